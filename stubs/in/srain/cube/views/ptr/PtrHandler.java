package in.srain.cube.views.ptr;

// Stand-in for ultra-pull-to-refresh's PtrHandler (not served).
import android.view.View;

public interface PtrHandler {
    // Whether a pull may start a refresh: the content cannot scroll further up
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    // The refresh began; the handler reloads and later calls refreshComplete on the frame
    void onRefreshBegin(PtrFrameLayout frame);
}
