package in.srain.cube.views.ptr;

// Stand-in for ultra-pull-to-refresh's PtrFrameLayout (not served): a frame that reloads its content
// when pulled down at the top, and ends the refresh no sooner than loadingMinTime after it began.
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {
    public int loadingMinTime = 500;
    public long loadingStartTime;
    public boolean refreshing;
    public PtrHandler handler;
    public float pullDistance = 120;
    public final Runnable completeRunnable = () -> refreshing = false;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The content never follows the finger, and checkCanDoRefresh gets a null header. The
        // library moves its header and content with the pull and passes its header view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && handler != null
                && event.getY() - downY >= pullDistance && getChildCount() > 0
                && handler.checkCanDoRefresh(this, content(), null)) {
            refreshing = true;
            loadingStartTime = SystemClock.uptimeMillis();
            handler.onRefreshBegin(this);
        }
        return super.dispatchTouchEvent(event);
    }

    // The first shown child is the content; this frame draws no header
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                return getChildAt(i);
            }
        }
        return getChildAt(0);
    }

    public void refreshComplete() {
        long delay = loadingMinTime - (SystemClock.uptimeMillis() - loadingStartTime);
        if (delay <= 0) {
            completeRunnable.run();
        } else {
            postDelayed(completeRunnable, delay);
        }
    }
}
