/*
 * Runs a countdown whose tick and finish actions depend on a kind set by the constructor. With
 * kind 0 the activity's versionText shows the seconds left, and the home page loads at the end.
 * With kind 1 the orientation from MainApplication.videoPortrait is reapplied on each tick. The
 * PopupWindow constructor sets kind 2, which only dismisses the window when the countdown ends.
 * The target is stored as Object and cast in each branch, so the constructor used must fit the
 * kind.
 */
package app.browser;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.util.Base64;
import android.widget.PopupWindow;

import app.browser3.MainActivity;
import app.browser3.MainApplication;

public final class OverlayCountdown extends CountDownTimer {
    /**
     * Holds the MainActivity or the PopupWindow given to the constructor.
     */
    public final Object target;
    public final int kind;

    public OverlayCountdown(MainActivity activity, int kind) {
        
        // Kind 1 runs 1500 ms with 500 ms ticks; any other kind runs 3000 ms with 1000 ms ticks.
        super(kind == 1 ? 1500 : 3000, kind == 1 ? 500 : 1000);
        this.kind = kind;
        this.target = activity;
    }

    public OverlayCountdown(PopupWindow popupWindow) {
        
        // Runs 3000 ms with 1500 ms ticks; onTick has no branch for kind 2, so only onFinish acts.
        super(3000, 1500);
        this.kind = 2;
        this.target = popupWindow;
    }

    private void noop() {
        tag();
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decode(String encoded) {
        String part;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            String text = new String(bytes);
            // Index 1 is the text after the first occurrence of the three-character separator;
            // with no separator the index access throws and the catch returns the input.
            String[] parts = text.split("\u00f9\u01dc\u0111");
            part = parts[1];
        } catch (Exception e) {
            return encoded;
        }
        String unquoted = part.replace("\\'", "'");
        // Literal backslash-n sequences become real line breaks and literal backslash-r sequences
        // are removed.
        String withBreaks = unquoted.replace("\\n", "\n");
        return withBreaks.replace("\\r", "");
    }

    private void noop(long millis) {
        tag();
    }

    public static String tag() {
        return "r57wcxq15io9rt";
    }

    public static void ignore(String first, String second) {}

    @Override
    public void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0:
                
                // Integer division truncates, so 2999 ms left shows 2.
                long seconds = millisUntilFinished / 1000;
                ((MainActivity) target).versionText.setText(seconds + "");
                break;
            case 1:
                
                // The flag is read again on every tick, so a change during the countdown applies
                // at the next tick.
                boolean portrait = MainApplication.videoPortrait;
                int orientation = portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                ((MainActivity) target).setRequestedOrientation(orientation);
                break;
        }
        
    }

    @Override
    public void onFinish() {
        switch (kind) {
            case 0:
                
                ((MainActivity) target).loadHomeUrl();
                break;
            case 1:
                
                // Kind 1 has no finish action; the orientation set by the last tick stays in
                // place.
                break;
            // Reached by kind 2 from the popup constructor, where the target is the PopupWindow to
            // dismiss.
            default:
                
                ((PopupWindow) target).dismiss();
                break;
        }
        
    }

}
