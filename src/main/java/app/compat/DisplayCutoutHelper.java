/*
 * Sets a window's layout params so its content may extend into the display cutout along both short
 * screen edges.
 */
package app.compat;

import android.view.WindowManager;

public class DisplayCutoutHelper {
    // Lets the window reach into the display cutout on the short edges
    public static void applyCutoutMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
