package in.srain.cube.views.ptr;

// Stand-in for ultra-pull-to-refresh's PtrClassicFrameLayout (not served); the work is in PtrFrameLayout.
import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        // Adds no header, unlike the library.
        super(context, attrs);
    }
}
