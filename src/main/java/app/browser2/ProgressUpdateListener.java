package app.browser2;

import android.animation.ValueAnimator;

/**
 * Moves the page progress bar with the animation: kind 0 for a BrowserView (kept in loadState),
 * kind 1 for a WebPageController (kept in progress).
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object host;

    public ProgressUpdateListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            BrowserView browserView = (BrowserView) host;
            browserView.loadState = value;
            browserView.progressBar.setProgress(value);
        } else {
            WebPageController page = (WebPageController) host;
            page.progress = value;
            page.progressBar.setProgress(value);
        }
    }
}
