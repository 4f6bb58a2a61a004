/*
 * Requests focus for the touched view on press or release when it does not already have focus, and
 * returns false so the view's own touch handling still runs.
 */
package app.browser;

import android.view.MotionEvent;
import android.view.View;

// Gives a touched view the focus, so a page's input fields get the keyboard; the touch is not consumed.
public final class FocusOnTouchListener implements View.OnTouchListener {
    public final int kind;

    public FocusOnTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
