/*
 * Copies each animated value into a page's progress field and its progress bar, keeping the two in
 * step during a progress animation. The kind picks whether host is read as a SystemPageController
 * or an X5PageController, and the stored progress is what ProgressHideListener and the chrome
 * client read later.
 */
package app.browser2;

import android.animation.ValueAnimator;

/**
 * Moves the page progress bar with the animation: kind 0 for a SystemPageController, kind 1
 * for an X5PageController (each keeps it in progress).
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
        // The animator is built with ValueAnimator.ofInt, so the animated value is always an
        // Integer.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            SystemPageController pageController = (SystemPageController) host;
            // The field is written before the bar so a progress check made between the two writes
            // already sees the new value.
            pageController.progress = value;
            pageController.progressBar.setProgress(value);
        } else {
            X5PageController page = (X5PageController) host;
            page.progress = value;
            page.progressBar.setProgress(value);
        }
    }
}
