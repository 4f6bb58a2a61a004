/*
 * Handles the positive-button click of a code-entry dialog and decides whether an entered code
 * activates the app. In mode 0, onClick hashes the text of a second field plus a stored string and
 * takes the first six hex digits as the expected code. It then compares that with the first six
 * characters of the user's entry. Any characters after the sixth extend a base date by a number of
 * days. Matching codes are saved to the activity's private preferences, and every outcome is
 * reported in a new non-cancelable AlertDialog. The remaining methods log fixed messages or return
 * constant values.
 */
package app.util;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.widget.EditText;


import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.browser.DismissListener;
import app.config.AppConfig;

import app.browser3.MainActivity;
import app.browser3.StringDecoder;

/**
 * Its fields are typed loosely and cast per use: in mode 0, dialog holds the code field, title the
 * activity, adapter the second input field and source the appended string.
 */
public final class PopupPresenter implements DialogInterface.OnClickListener {

    // 0: code entry dialog button
    public final int mode;
    public KeyEvent.Callback dialog;
    public Object title;
    public Object adapter;
    public final Object source;


    /**
     * Only mode 0 is ever set, so onClick always takes the code-check branch.
     */
    public PopupPresenter(EditText source, MainActivity activity, EditText editText, String code) {
        mode = 0;
        dialog = source;
        title = activity;
        adapter = editText;
        this.source = code;
        blank();
    }

    /**
     * Takes its arguments and does nothing with them.
     */
    public static void log(String enc, String dec) {
    }

    /**
     * Decodes the input as Base64 and builds the result with a series of split and replace steps;
     * if any step throws, the original encoded string is returned unchanged.
     */
    public static String decodeBase64(String encoded) {
        String decoded;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Locale.getDefault();
            String text = new String(bytes);
            blank();
            String[] parts = text.split("");
            Looper.getMainLooper();
            decoded = parts[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }
        Locale.getDefault();
        blank();
        log("\\'", "\\'");
        blank();
        log("'", "'");
        String unescaped = decoded.replace("\\'", "'");
        Collections.emptyList();
        blank();
        blank();
        log("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        blank();
        Looper.getMainLooper();
        blank();
        log("", "");
        String result = withNewlines.replace("", "");
        SystemClock.elapsedRealtime();
        blank();
        return result;
    }

    /**
     * Always returns an empty string, and every caller discards the result.
     */
    public static String blank() {
        return "";
    }

    /**
     * Casts the stored dialog reference to AlertDialog, so it reports true only while that dialog
     * exists and is showing.
     */
    public boolean isShowing() {
        var dialog = (AlertDialog) this.dialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * Writes one error-level log line from decoded tag and message strings; the resource id
     * argument is not read.
     */
    public void showError(int errorResId) {
        blank();
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        log("", "");
        Log.e(tag, StringDecoder.decode(decodeBase64("")));
        blank();
    }

    public int getOffset() {
        return 0;
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            ((AlertDialog) dialog).dismiss();
            dialog = null;
        }
        blank();
    }

    public int getHeight() {
        return 0;
    }

    public Drawable getIcon() {
        blank();
        return null;
    }

    /**
     * Returns whatever object the title field holds, cast to CharSequence.
     */
    public CharSequence getTitle() {
        CharSequence title = (CharSequence) this.title;
        blank();
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        blank();
    }

    /**
     * Logs in the same way as showError and does not store the icon.
     */
    public void setIcon(Drawable icon) {
        blank();
        System.currentTimeMillis();
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        log("", "");
        Log.e(tag, StringDecoder.decode(decodeBase64("")));
        blank();
    }

    /**
     * Logs in the same way as showError; the resource id argument is not read.
     */
    public void logFailure(int resId) {
        blank();
        Runtime.getRuntime();
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        VelocityTracker.obtain();
        Log.e(tag, StringDecoder.decode(decodeBase64("")));
        blank();
    }

    /**
     * Logs in the same way as showError; the resource id argument is not read.
     */
    public void logWarning(int resId) {
        blank();
        log("", "");
        String tag = StringDecoder.decode(decodeBase64(""));
        blank();
        log("", "");
        Log.e(tag, StringDecoder.decode(decodeBase64("")));
        blank();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                // Trims the entry before measuring it, so surrounding spaces never count toward
                // the six-character code or the date suffix.
                String uGenCode = ((EditText) dialog).getText().toString().trim();
                int UserGenCodeLen = uGenCode.length();
                MainActivity act = (MainActivity) title;
                blank();
                Resources.getSystem();
                String invalidText = StringDecoder.decode(decodeBase64(""));
                blank();
                VelocityTracker.obtain();
                String buttonText = StringDecoder.decode(decodeBase64(""));
                blank();
                String titleText = StringDecoder.decode(decodeBase64(""));
                String toast;
                // Only entries longer than six characters carry a validity suffix; shorter ones
                // skip the date check and use a fixed success message.
                if (UserGenCodeLen > 6) {
                    // Characters after the sixth hold the validity period in days, as hex times 23
                    String datestr = uGenCode.substring(6);
                    uGenCode = uGenCode.substring(0, 6);
                    Calendar c = Calendar.getInstance();
                    blank();
                    log("", "");
                    String format = StringDecoder.decode(decodeBase64(""));
                    // The base date comes from a decoded string parsed by the Date(String)
                    // constructor, so the expiry is counted from that date, not from today.
                    c.setTime(new Date(format));
                    int days = -1;
                    try {
                        int ivalue = Integer.parseInt(datestr, 16);
                        // Only multiples of 23 give a day count, for example suffix "8A0" is 2208,
                        // which is 23 times 96, so 96 days; "8A1" (2209) or a non-hex suffix
                        // leaves days at -1.
                        if (ivalue % 23 == 0) days = ivalue / 23;
                    } catch (NumberFormatException ignored) {
                    }
                    c.add(Calendar.DAY_OF_YEAR, days);
                    Date d = c.getTime();
                    // An end date on or before the current moment counts as expired: the invalid
                    // dialog is shown and the method returns before any code comparison or
                    // preference write.
                    if (d.compareTo(new Date()) <= 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                        alertDialog.setMessage(invalidText);
                        alertDialog.setTitle(titleText);
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, new DismissListener(6));
                        alertDialog.show();
                        blank();
                        return;
                    } else {
                        // The end date is stored in Date.toString form, and the success message
                        // shows it again through a decoded SimpleDateFormat pattern.
                        String key = d.toString();
                        int configMode = AppConfig.mode;
                        final SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        blank();
                        editor.putString(StringDecoder.decode(decodeBase64("")), key);
                        editor.commit();
                        blank();
                        log("", "");
                        String statfor = StringDecoder.decode(decodeBase64(""));
                        StringBuilder message = new StringBuilder(statfor);
                        blank();
                        log("", "");
                        String dateFormat = StringDecoder.decode(decodeBase64(""));
                        message.append(new SimpleDateFormat(dateFormat).format(d));
                        blank();
                        toast = message.append(StringDecoder.decode(decodeBase64(""))).toString();
                    }
                } else {
                    blank();
                    System.nanoTime();
                    toast = StringDecoder.decode(decodeBase64(""));
                }
                String generatedCode = null;
                try {
                    // The expected code depends only on the second field's text followed by the
                    // source string, not on anything typed into the code field.
                    String text = ((EditText) adapter).getText().toString() + (String) source;
                    blank();
                    log("", "");
                    MessageDigest md = MessageDigest.getInstance("");
                    md.update(text.getBytes());
                    Resources.getSystem();
                    byte[] digest = md.digest();
                    StringBuilder hexString = new StringBuilder();
                    for (int i = 0; i < digest.length; i++) {
                        // Adding 0x100 forces three hex digits so that substring(1) keeps exactly
                        // two, for example byte 0x0A gives 266, "10a", then "0a".
                        hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
                    }
                    // Keeps the first six hex digits so they line up with the six characters left
                    // in uGenCode.
                    generatedCode = hexString.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                if (generatedCode.equals(uGenCode)) {
                    int configMode = AppConfig.mode;
                    SharedPreferences prefs = act.getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    blank();
                    String activationKey = StringDecoder.decode(decodeBase64(""));
                    blank();
                    Resources.getSystem();
                    // Each preference value is committed before the next edit is opened, so the
                    // activation entry is written before the device hash is computed and stored.
                    prefEditor.putString(activationKey, decodeBase64(""));
                    prefEditor.commit();
                    String getImei = AppUtils.getDeviceHash(act);
                    prefs = act.getPreferences(Context.MODE_PRIVATE);
                    prefEditor = prefs.edit();
                    blank();
                    log("", "");
                    prefEditor.putString(StringDecoder.decode(decodeBase64("")), getImei);
                    prefEditor.commit();
                    AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                    alertDialog.setMessage(toast);
                    alertDialog.setTitle(titleText);
                    alertDialog.setCancelable(false);
                    // The three outcomes pass different numbers to DismissListener: 6 for an
                    // expired date, 7 for success and 8 for a mismatch.
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, new DismissListener(7));
                    alertDialog.show();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                    alertDialog.setMessage(invalidText);
                    alertDialog.setTitle(titleText);
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, new DismissListener(8));
                    alertDialog.show();
                }
                blank();
                break;
        }
    }
}
