/*
 * Handles the scan screen's buttons according to the action number given at construction. 0 closes
 * the screen. 1 flips flashOn and applies it. Any other value builds an intent whose action, type
 * and chooser title are decoded at click time, first by decodeText and then by
 * StringDecoder.decodeText, and starts the chooser for a result. decodeText keeps only the text
 * after its delimiter and returns its input unchanged on any failure.
 */
package app.share;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import java.util.Locale;

import app.browser3.StringDecoder;
import app.camera.activity.FlashActivity;

public final class ScannerButtonListener implements View.OnClickListener {

    public static String marker() { return "agzb8y6aoiwbecl57ysmk375u1nub7c0aczxsuxm0t2e"; }
    public static void trace(String source, String reference) { }
    // Base64-decodes the input, keeps the part after the delimiter and unescapes it; returns the input unchanged if that fails.
    public static String decodeText(String src) { String res; try { byte[] bytes = Base64.decode(src, Base64.DEFAULT); VelocityTracker.obtain(); res = new String(bytes); marker(); trace("dc\u0115", "dc\u0115"); String[] parts = res.split("dc\u0115"); Locale.getDefault(); res = parts[1]; } catch (Exception e) { marker(); return src; } marker(); trace("\\'", "\\'"); marker(); trace("'", "'"); res = res.replace("\\'", "'"); Thread.yield(); marker(); trace("\\n", "\\n"); marker(); trace("\n", "\n"); res = res.replace("\\n", "\n"); marker(); marker(); trace("", ""); res = res.replace("\\r", ""); Looper.getMainLooper(); marker(); return res; }
    // STATE
    public final FlashActivity host;
    /**
     * Picks the branch in onClick; values other than 0 and 1 all take the default branch.
     */
    public final int action;

    // ============================================================================================
    // LIFECYCLE
    // ============================================================================================

    public ScannerButtonListener(FlashActivity host, int action) {
        this.action = action;
        this.host = host;
        marker();
    }

    // ============================================================================================
    // OVERRIDDEN METHODS
    // ============================================================================================

    @Override
    public final void onClick(View view) {
        // Each case returns, so none falls through to the next.
        switch (this.action) {
            case 0:
                this.host.finish();
                marker();
                return;
            case 1:
                FlashActivity flashActivity = this.host;
                // The flag is flipped before toggleFlash, so toggleFlash sees the new state.
                flashActivity.flashOn = !flashActivity.flashOn;
                flashActivity.toggleFlash();
                marker();
                return;
            default:
                marker();
                trace("Zu6fiMSBZGPElXc3bkhtc1NQeDVSbHhJTmhibVJ5YjJsa0xtbHVkR1Z1ZEM1aFkzUnBiMjR1UjBWVVgwTlBUbFJGVGxUSGxHWEVnOGVXWmNTUGRjxJVhYcSD", "Zu6fiMSBZGPElXc3bkhtc1NQeDVSbHhJTmhibVJ5YjJsa0xtbHVkR1Z1ZEM1aFkzUnBiMjR1UjBWVVgwTlBUbFJGVGxUSGxHWEVnOGVXWmNTUGRjxJVhYcSD");
                Intent intent = new Intent(StringDecoder.decodeText(decodeText("Zu6fiMSBZGPElXc3bkhtc1NQeDVSbHhJTmhibVJ5YjJsa0xtbHVkR1Z1ZEM1aFkzUnBiMjR1UjBWVVgwTlBUbFJGVGxUSGxHWEVnOGVXWmNTUGRjxJVhYcSD")));
                marker();
                System.currentTimeMillis();
                intent.setType(StringDecoder.decodeText(decodeText("YsecxINkY8SVdzdudW40akVrY2VVWmNTRGFXMWhaMlV2S3NlVVpjU0R4YXZEdk1TUmRjxJVkxavEhQ==")));
                marker();
                trace("YmPEhWRjxJV3N3JEdk1TVHg1Umx4SVBwZ0lubWk2bmt1b3pudTdUbm9JSGxtNzduaVlmSGxHWEVnMk5teEpNPWRjxJVi7p+IxIc=", "YmPEhWRjxJV3N3JEdk1TVHg1Umx4SVBwZ0lubWk2bmt1b3pudTdUbm9JSGxtNzduaVlmSGxHWEVnMk5teEpNPWRjxJVi7p+IxIc=");
                // Started with request code 100, so the reply reaches the host's onActivityResult
                // under that code.
                this.host.startActivityForResult(Intent.createChooser(intent, StringDecoder.decodeText(decodeText("YmPEhWRjxJV3N3JEdk1TVHg1Umx4SVBwZ0lubWk2bmt1b3pudTdUbm9JSGxtNzduaVlmSGxHWEVnMk5teEpNPWRjxJVi7p+IxIc="))), 100);
                marker();
                return;
        }
    }
}
