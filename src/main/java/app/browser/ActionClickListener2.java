/*
 * Handles one button click in one of two ways, chosen by the mode fixed at construction. Mode 0
 * builds a download task from the payload string, configures its file path, naming, interval and
 * speed limit, starts it, and then disables the owner's start button and enables its pause button.
 * Any other mode copies the text of the payload field to the clipboard and shows a short toast.
 * Constant strings go through unwrapText and then StringDecoder.decodeText before use. unwrapText
 * Base64-decodes a string and keeps the segment between the first two separators.
 */
package app.browser;

import android.content.res.Resources;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import java.util.Collections;
import java.util.Locale;

import app.browser3.MainActivity;

/**
 * Click listener with two modes:
 * - Mode 0: configures and starts a download task for the text held in the payload
 * - Any other mode: copies the payload EditText's content to the clipboard and shows a toast
 */
public final class ActionClickListener2 implements View.OnClickListener
{
    /**
     * Set once in the constructor and read on every click; 0 selects the download branch and every
     * other value selects the clipboard branch.
     */
    public final int mode;
    public final MainActivity owner;
    /**
     * Its type must match the mode: onClick casts it to String for mode 0 and to EditText
     * otherwise, so a mismatch throws ClassCastException only when the view is clicked.
     */
    public final java.lang.Object payload;

    public ActionClickListener2(MainActivity owner, java.lang.Object payload, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        tag();
    }

    @Override
    public final void onClick(View view)
    {
        android.app.Activity activity;
        android.content.ClipboardManager clipboard;
        switch (mode) {
            case 0: {
                app.download.DownloadTask task = new app.download.DownloadTask((String) payload);
                tag();
                tag("Y8O8xIXFq8O6xJN4NWJEdk1TUHg1Umx4SU12YzJSallYSmtMMUJwWTNSMWNtVnp4NVJseElQSG1zZVd4SkU9xavDusSTw7rDucSF",
                        "Y8O8xIXFq8O6xJN4NWJEdk1TUHg1Umx4SU12YzJSallYSmtMMUJwWTNSMWNtVnp4NVJseElQSG1zZVd4SkU9xavDusSTw7rDucSF");
                // If unwrapText cannot decode or split the constant, it returns the constant
                // unchanged, and that raw string is what reaches decodeText.
                task.filePath = app.browser3.StringDecoder.decodeText(unwrapText("Y8O8xIXFq8O6xJN4NWJEdk1TUHg1Umx4SU12YzJSallYSmtMMUJwWTNSMWNtVnp4NVJseElQSG1zZVd4SkU9xavDusSTw7rDucSF"));
                task.keepName = true;
                task.saveName = null;
                // The shown code does not give units for the interval or for the speed monitor
                // limit; both are plain integers written straight into the task.
                task.interval = 300;
                task.runner.speedMonitor.limit = 400;
                // The callback keeps a reference to this listener, so the listener stays reachable
                // for as long as the task holds the callback.
                task.callback = new app.task.PermissionCallback(16, this);
                // A task that is already running must not be started again
                if (task.running) {
                    tag();
                    tag("x5jun4jEh8Wrw7rEk3g1VER1Y1NSeDVSbHhJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXg1Umx4SVBIbk82ZmlNU1TFq8O6xJPHnMeaxIc=",
                            "x5jun4jEh8Wrw7rEk3g1VER1Y1NSeDVSbHhJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXg1Umx4SVBIbk82ZmlNU1TFq8O6xJPHnMeaxIc=");
                    // The message is decoded only on this path, just before throwing; the
                    // exception is not caught here, so it propagates out of onClick.
                    String message = app.browser3.StringDecoder.decodeText(unwrapText("x5jun4jEh8Wrw7rEk3g1VER1Y1NSeDVSbHhJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXg1Umx4SVBIbk82ZmlNU1TFq8O6xJPHnMeaxIc="));
                    throw new IllegalStateException(message);
                }
                // The task is started before the buttons change, so if start throws, both buttons
                // keep their previous enabled state.
                task.start();
                owner.downloadStartButton.setEnabled(false);
                owner.downloadPauseButton.setEnabled(true);
                tag();
                break;
            }
            default: {
                 // This cast throws ClassCastException when a non-EditText payload is used with a
                 // nonzero mode.
                 EditText field = (EditText)payload;
                 activity = owner;
                 tag();
                 Locale.getDefault();
	             // The service name is produced at run time by the same unwrap-and-decode path,
	             // and the result is cast to ClipboardManager before use.
	             clipboard = (android.content.ClipboardManager) activity.getSystemService(app.browser3.StringDecoder.decodeText(unwrapText("xatixJXFq8O6xJNaY2VheEl2SGxHWEVnMk5zYVhCaWIyRnlaTWVVWmNTRFptSEVqUT09xavDusSTZWLEgQ==")));
	             // The field's text is passed as both the clip label and the clip content; getText
	             // is read twice, once for each.
	             clipboard.setPrimaryClip(android.content.ClipData.newPlainText(field.getText(), field.getText()));  
                 tag();
                 Locale.getDefault();
                 // The toast text is decoded the same way and shown with LENGTH_SHORT on the
                 // owning activity.
                 android.widget.Toast.makeText(activity, app.browser3.StringDecoder.decodeText(unwrapText("x5zDvMSDxavDusSTdzduRnE4U054NVJseElQbW5McmxtYWpub0lIbHQ3TG51NC9taTdmb3RKM2xpTERsaWFybGlJZm1uYi9IbEdYRWc4V3J3N3pFanc9PcWrw7rEk8ec7p+IxIM=")),  
                                  android.widget.Toast.LENGTH_SHORT).show();
                 tag();
            }
        }
    }

    // Does nothing.
    public static void tag(String s1, String s2) {}

    // Returns a fixed marker string; callers ignore the result.
    public static String tag() {
        return "xx0b5k0zqmujumdmzzg73nez9rsi5ninbmcl8kyi67ob123nn";
    }

    // Base64-decodes the text, takes the segment after the separator and unescapes quotes and line breaks;
    // returns the input unchanged if decoding or splitting fails.
    public static String unwrapText(String text) {
        // Declared outside the try so that the segment chosen inside it can be processed after the
        // catch.
        String part;
        try {
            ViewConfiguration.getLongPressTimeout();
            // Bad Base64 throws IllegalArgumentException, which the catch below turns into
            // returning the input unchanged.
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            // Builds the string with the platform default charset, so the separator must survive
            // that decoding to be found.
            String decoded = new String(data);
            tag();
            // split returns the pieces around each separator; for a decoded value "A<sep>B<sep>C"
            // it gives ["A","B","C"], and parts[1] picks "B".
            String[] parts = decoded.split("\u016b\u00fa\u0113");
            Resources.getSystem();
            // If the separator is absent, split returns one element, so this index throws and the
            // catch returns the original text.
            part = parts[1];
        } catch (Exception e) {
            tag();
            return text;
        }
        Resources.getSystem();
        tag();
        Resources.getSystem();
        tag();
        Collections.emptySet();
        // The steps run in a fixed order: quotes are unescaped first, then backslash-n pairs
        // become real line breaks, then backslash-r pairs are dropped. For example, a\'b\nc\r
        // becomes a'b, a line break, then c.
        String unescaped = part.replace("\\'", "'");
        Collections.emptySet();
        tag();
        tag("\\n", "\\n");
        tag();
        ViewConfiguration.getPressedStateDuration();
        String withNewlines = unescaped.replace("\\n", "\n");
        System.nanoTime();
        tag();
        tag("\\r", "\\r");
        tag();
        tag("", "");
        // Backslash-r pairs are removed outright rather than turned into carriage returns.
        String result = withNewlines.replace("\\r", "");
        Parcel.obtain();
        tag();
        return result;
    }
}
