/*
 * Runs before a download. It works out a short display name for the URL and shows a confirmation
 * dialog that cannot be cancelled. run() first checks storage permission. It then tries a name
 * recorded in DownloadFileNames.namesByUrl, and otherwise cuts a name at a keyword or a known
 * suffix. If that cut still holds query characters, an MD5-based name is used instead. Every
 * failure while naming is swallowed and leaves displayName as it was, usually the full URL. The
 * name is shortened and placed in the dialog message. OK hands this task to DialogClickListener,
 * while Cancel only dismisses. marker() and ignore() have no effect.
 */
package app.browser;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import app.browser3.R;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.download.DownloadFileNames;

/**
 * kind 0 builds a short file name from url and asks for confirmation in a dialog.
 */
public final class DownloadConfirmTask implements Runnable {
    /**
     * Only kind 0 exists. The constructor always sets it, and run() does nothing for any other
     * value.
     */
    public final int kind;
    /**
     * These fields are typed Object and are cast back where they are read.
     */
    public Object owner;
    public Object activity;
    public Object url;

    /**
     * The positive button later reads activity and url back from this object and casts activity to
     * MainActivity.
     */
    public DownloadConfirmTask(MainActivity owner, Activity activity, String url) {
        this.kind = 0;
        this.owner = owner;
        this.activity = activity;
        this.url = url;
        marker();
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.owner;
                // Without storage permission nothing is shown.
                if (mainActivity.checkStoragePermission()) {
                    // Starts as the URL and ends as the file name shown in the dialog
                    String displayName = (String) this.url;
                    marker();
                    Calendar.getInstance();
                    // The keyword is unpacked in two steps: decodeText in this class first, then
                    // StringDecoder.decodeText.
                    String keyword = StringDecoder.decodeText(decodeText("x5Tun4jEgcO6w7rElVp1NmZpTVNUeDVSbHhJTXVZWEJyeDVSbHhJTmt4NXJFa3c9PcO6w7rElceaZcSD"));
                    marker();
                    VelocityTracker.obtain();
                    // Works out a short file name from the URL
                    try {
                        // A name already recorded for this exact URL wins over any computed one.
                        HashMap namesByUrl = DownloadFileNames.namesByUrl;
                        if (namesByUrl != null && namesByUrl.containsKey(displayName)) {
                            displayName = (String) DownloadFileNames.namesByUrl.get(displayName);
                        } else {
                            // Default is everything from the last slash on; a URL with no slash
                            // makes substring throw, and the outer catch keeps the whole URL.
                            String fileName = displayName.substring(displayName.lastIndexOf("/"));
                            // The full URL is hashed, so the same URL always gives the same
                            // fallback name. getBytes uses the default charset.
                            byte[] bytes = displayName.getBytes();
                            char[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
                            String hash = null;
                            try {
                                marker();
                                ignore("MD5", "MD5");
                                SystemClock.elapsedRealtime();
                                // MD5 serves here only to build a stable name from the URL.
                                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                                System.nanoTime();
                                messageDigest.update(bytes);
                                SystemClock.uptimeMillis();
                                byte[] digest = messageDigest.digest();
                                int length = digest.length;
                                // Each digest byte becomes two table chars, high nibble first, so
                                // a 16-byte MD5 digest gives 32 chars. If MD5 fails, hash stays
                                // null and a fallback name starts with the text null.
                                char[] hexChars = new char[length * 2];
                                int pos = 0;
                                for (int index = 0; index < length; index++) {
                                    byte value = digest[index];
                                    // next is the slot right after pos, so byte i fills positions
                                    // 2i and 2i+1.
                                    int next = pos + 1;
                                    // A negative byte is sign-extended by the shift, but & 15
                                    // keeps only the 4 bits of the high nibble.
                                    hexChars[pos] = hexDigits[(value >>> 4) & 15];
                                    pos += 2;
                                    hexChars[next] = hexDigits[value & 15];
                                }
                                hash = new String(hexChars);
                            } catch (Exception ignored) {
                            }
                            // The keyword is tried first, then the 5 main suffixes in order, then
                            // the 18 others; the first match wins. Matching and cutting use the
                            // lowercased URL, so the name comes out lowercase.
                            boolean hasKeyword = displayName.toLowerCase().contains(keyword);
                            marker();
                            ignore("&", "&");
                            marker();
                            try {
                                boolean found = false;
                                if (hasKeyword) {
                                    String lowerUrl = displayName.toLowerCase();
                                    // Keeps the URL up to the end of the keyword's first
                                    // occurrence and cuts it at the URL's last slash:
                                    // .../dir/Name<kw>?a=1 gives /name<kw>. If the last slash lies
                                    // past that point, substring throws and the URL is kept.
                                    fileName = (lowerUrl.substring(0, lowerUrl.indexOf(keyword)) + keyword).substring(displayName.lastIndexOf("/"));
                                    // A cut that still holds query characters is replaced by the
                                    // hash plus the keyword.
                                    if (fileName.contains("=") || fileName.contains("&")) {
                                        // The hash holds no slash, so this name survives the later
                                        // slash removal. With a 4-char keyword it is 36 chars long
                                        // and is cut to its last 30, which drops 6 hex chars.
                                        fileName = hash + keyword;
                                    }
                                    // found skips both suffix searches, including when the hash
                                    // name was used.
                                    found = true;
                                }
                                if (!found) {
                                    // Fixed counts: mainSuffixes needs at least 5 entries and
                                    // otherSuffixes at least 18; a shorter array throws and the
                                    // URL is kept.
                                    for (int i = 0; i < 5; i++) {
                                        String lowerUrl = displayName.toLowerCase();
                                        String[] suffixes = DownloadFileNames.mainSuffixes;
                                        // Suffixes are tried in array order. A match can sit
                                        // anywhere in the URL, not only at its end.
                                        String suffix = suffixes[i];
                                        if (lowerUrl.contains(suffix)) {
                                            // This is the same cut as for the keyword. indexOf
                                            // finds the first occurrence, so the cut ends where
                                            // the suffix first appears.
                                            fileName = (lowerUrl.substring(0, lowerUrl.indexOf(suffix)) + suffixes[i]).substring(displayName.lastIndexOf("/"));
                                            if (fileName.contains("=") || fileName.contains("&")) {
                                                fileName = hash + suffix;
                                            }
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                if (!found) {
                                    // If no suffix matches here either, fileName stays the part
                                    // from the last slash onward, in its original case.
                                    for (int i = 0; i < 18; i++) {
                                        String lowerUrl = displayName.toLowerCase();
                                        String[] suffixes = DownloadFileNames.otherSuffixes;
                                        String suffix = suffixes[i];
                                        if (lowerUrl.contains(suffix)) {
                                            fileName = (lowerUrl.substring(0, lowerUrl.indexOf(suffix)) + suffixes[i]).substring(displayName.lastIndexOf("/"));
                                            if (fileName.contains("=") || fileName.contains("&")) {
                                                fileName = hash + suffix;
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Keeps the tail, which holds the matched suffix; a 45-char name
                                // loses its first 15 chars.
                                if (fileName.length() > 30) {
                                    fileName = fileName.substring(fileName.length() - 30);
                                }
                                marker();
                                // Slashes are removed after trimming, so the name can end up
                                // shorter than 30.
                                displayName = fileName.replace("/", "");
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // A computed name is at most 30 chars, so this only cuts a mapped name or a
                    // URL kept after a failure: a 50-char text becomes two dots plus its last 40,
                    // 42 chars.
                    if (displayName.length() > 40) {
                        marker();
                        ignore("..", "..");
                        displayName = ".." + displayName.substring(displayName.length() - 40);
                    }
                    Activity host = (Activity) this.activity;
                    // The constructor already sizes the window and sets the cancel flags. The
                    // fields are then reset here and set again in the try block below.
                    AppDialog dialog = new AppDialog(host, 2131558753);
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.title = null;
                    dialog.message = null;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    // A window setup error is shown as a message, but the dialog is still filled
                    // in and shown.
                    try {
                        // This repeats the constructor's window setup and also stores the
                        // resulting sizes in width and height.
                        dialog.activity = host;
                        host.getResources();
                        Window window = dialog.getWindow();
                        int width = dialog.width = host.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                        // Fixed width from a dimension, height fitting the
                        // content.
                        dialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = width;
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(attributes);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception e) {
                        // showMessage shows the error text as a toast.
                        AppDialog.showMessage(host, e.getLocalizedMessage());
                    }

                    dialog.title = mainActivity.getString(R.string.download_title);
                    // Overrides the earlier setCancelable(true); with it false, neither back nor
                    // an outside touch dismisses the dialog.
                    dialog.setCancelable(false);
                    // displayName is the only argument passed to the format string from
                    // download_message.
                    dialog.message = String.format(host.getString(R.string.download_message), displayName);
                    String okText = host.getString(R.string.ok);
                    // Passing this hands url and activity to the positive button.
                    DialogClickListener dialogClickListener = new DialogClickListener(0, this);
                    dialog.positiveText = okText;
                    dialog.positiveListener = dialogClickListener;
                    String cancelText = host.getString(R.string.cancel);
                    // Kind 2 is not among the kinds that close the app, so Cancel only closes the
                    // dialog.
                    DismissListener dismissListener = new DismissListener(2);
                    dialog.negativeText = cancelText;
                    dialog.negativeListener = dismissListener;
                    // show() builds the layout from the fields set above, with Cancel on the left
                    // and OK on the right.
                    dialog.show();
                }
                marker();
                return;
        }
    }

    public static void ignore(String first, String second) {

    }

    // Base64-decodes the text and returns the part after the separator; on any error returns the input
    public static String decodeText(String encoded) {
        String text;
        try {
            Looper.getMainLooper();
            // Malformed Base64 throws here, and the catch returns the encoded input as it is.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            Looper.getMainLooper();
            String decoded = new String(bytes);
            marker();
            SystemClock.elapsedRealtime();
            // This class's own separator; only strings built with it decode here.
            String[] parts = decoded.split("\u00fa\u00fa\u0115");
            text = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        Thread.yield();
        marker();
        Locale.getDefault();
        marker();
        Thread.currentThread();

        // The unescaping runs in a fixed order: quotes first, then literal backslash-n to a
        // newline, then literal backslash-r removed.
        text = text.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        marker();
        System.nanoTime();
        marker();
        Collections.emptyList();

        text = text.replace("\\n", "\n");
        System.nanoTime();
        marker();
        Thread.currentThread();
        marker();
        ignore("", "");

        text = text.replace("\\r", "");
        marker();

        return text;
    }

    /**
     * Returns a fixed string and has no side effect; calls in this class discard it.
     */
    public static String marker() {
        String value = "sxr0plzgcdop8tgkioinmbv53ac08roitjccrxzi9gxv0yy3";
        return value;
    }
}
