package in.srain.cube.views.ptr;

// Stand-in for ultra-pull-to-refresh's PtrClassicFrameLayout (not served); the work is in RefreshView.
import android.content.Context;
import android.util.AttributeSet;

import dispatch.RefreshView;

public class PtrClassicFrameLayout extends RefreshView {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
