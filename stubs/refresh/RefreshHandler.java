package refresh;

// Stand-in for ultra-pull-to-refresh's PtrHandler (not served).
import android.view.View;

import dispatch.RefreshView;

public abstract class RefreshHandler {
    // Whether a pull may start a refresh: the content cannot scroll further up
    public abstract boolean isAtTop(View content);

    // The refresh began; the handler reloads and later calls refreshComplete on the frame
    public abstract void scheduleReload(RefreshView frame);
}
