/*
 * Hides a page's progress bar once a progress animation ends, but only if that page's progress
 * field has reached exactly 100. The kind picks whether host is read as a SystemPageController or
 * an X5PageController; a run from 0 to 95 therefore leaves the bar showing until a later run
 * reaches 100.
 */
package app.browser2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the page progress bar when its animation ends at 100: kind 0 for a SystemPageController, kind 1 for
 * an X5PageController.
 */
public final class ProgressHideListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object host;

    public ProgressHideListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int progress;
        ProgressBar progressBar;
        if (kind == 0) {
            progress = ((SystemPageController) host).progress;
            progressBar = ((SystemPageController) host).progressBar;
        } else {
            progress = ((X5PageController) host).progress;
            progressBar = ((X5PageController) host).progressBar;
        }
        // Example: a run cancelled at 70 leaves progress at 70 and the bar stays visible; only a
        // run that reached 100 hides it.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
