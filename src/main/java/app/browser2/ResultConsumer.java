package app.browser2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the page progress bar when its animation ends at 100: kind 0 for a BrowserView, kind 1 for
 * a WebPageController.
 */
public final class ResultConsumer extends AnimatorListenerAdapter {
    public final int kind;
    public final Object host;

    public ResultConsumer(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int progress;
        ProgressBar progressBar;
        if (kind == 0) {
            progress = ((BrowserView) host).loadState;
            progressBar = ((BrowserView) host).progressBar;
        } else {
            progress = ((WebPageController) host).progress;
            progressBar = ((WebPageController) host).progressBar;
        }
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
