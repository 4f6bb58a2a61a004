/*
 * Drives pull-to-refresh for the host's web page. checkCanDoRefresh allows a pull only when the
 * page is scrolled to its top. onRefreshBegin then reloads either the X5 web view (mode 0) or the
 * system web view (any other mode), and one second later posts a TaskRunner with code 8 or 9. When
 * the current URL ends with a decoded suffix, the host's currentUrl is loaded instead of a plain
 * reload. holder.target must be a MainActivity.
 */
package app.browser;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import app.config.PageHandler;
import app.dispatch.TaskRunner;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;

public final class WebRefreshHandler implements PtrHandler {
    public final PageHandler holder;
    public final PtrClassicFrameLayout refreshLayout;
    /**
     * 0 uses x5WebView with task code 8; any other value uses systemWebView with task code 9.
     */
    public final int mode;

    public WebRefreshHandler(PageHandler holder, PtrClassicFrameLayout refreshLayout, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.refreshLayout = refreshLayout;
        WebRefreshHandler.tag();
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View view, View header) {
        switch (mode) {
            case 0:
                // canScrollVertically(-1) is true while the content can still scroll up. A pull
                // therefore starts a refresh only at the top, so scrolling up inside the page is
                // not taken as a refresh.
                return !view.canScrollVertically(-1);
            default:
                return !view.canScrollVertically(-1);
        }
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout poster) {
        switch (mode) {
            case 0:
                // A ClassCastException is thrown here if holder.target is not a MainActivity.
                MainActivity x5Host = (MainActivity) this.holder.target;
                // With no web container nothing is reloaded, but the delayed task below is still
                // posted.
                if (x5Host.webContainer != null) {
                    String url = x5Host.x5WebView.getUrl();
                    WebRefreshHandler.tag();
                    Runtime.getRuntime();
                    // The suffix comes from decodeWrapped and then StringDecoder.decode. A match
                    // loads currentUrl rather than reloading the matching page. A null URL,
                    // meaning nothing has loaded yet, takes the reload path.
                    if (url != null && url.endsWith(StringDecoder.decode(decodeWrapped("x5rDusSLw7nHlMSHeGF2SGxzU0Z4NVJseElOME4yOHhMbWgwYmNlVVpjU0Q3cCtJdzduRWh3PT3DuceUxIdmZcSL")))) {
                        ((MainActivity) this.holder.target).x5WebView.loadUrl(((MainActivity) this.holder.target).currentUrl);
                    } else {
                        ((MainActivity) this.holder.target).x5WebView.reload();
                    }
                }

                // The TaskRunner runs on the frame's message queue after 1000 ms, even if nothing
                // was reloaded.
                poster.postDelayed(new TaskRunner(8, this), 1000L);
                WebRefreshHandler.tag();
                return;

            default:
                // Same steps as mode 0 but against systemWebView, with task code 9.
                MainActivity systemHost = (MainActivity) this.holder.target;
                if (systemHost.webContainer != null) {
                    String url = systemHost.systemWebView.getUrl();
                    WebRefreshHandler.tag();
                    ignore("x5plxInDuceUxIc3cCtJeDV6RWc4ZVVaY1NEZERkdk1TNW9kRzNIbEdYRWc4ZVVZY1NGw7nHlMSHYseYxIk=",
                            "x5plxInDuceUxIc3cCtJeDV6RWc4ZVVaY1NEZERkdk1TNW9kRzNIbEdYRWc4ZVVZY1NGw7nHlMSHYseYxIk=");
                    // Same suffix test as mode 0, with its own encoded input.
                    if (url != null && url.endsWith(StringDecoder.decode(decodeWrapped("x5plxInDuceUxIc3cCtJeDV6RWc4ZVVaY1NEZERkdk1TNW9kRzNIbEdYRWc4ZVVZY1NGw7nHlMSHYseYxIk=")))) {
                        ((MainActivity) this.holder.target).systemWebView.loadUrl(((MainActivity) this.holder.target).currentUrl);
                    } else {
                        ((MainActivity) this.holder.target).systemWebView.reload();
                    }
                }

                // Posted unconditionally, like the mode 0 task.
                poster.postDelayed(new TaskRunner(9, this), 1000L);
                WebRefreshHandler.tag();
                return;
        }
    }

    // Base64-decodes the value, takes the part after the separator and unescapes quotes and line breaks;
    // returns the value unchanged if it is not in that form.
    public static String decodeWrapped(String value) {
        String payload;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(value, 0);
            String decoded = new String(bytes);
            tag();
            // Any failure, such as bad Base64 or a missing separator (parts[1] out of bounds),
            // goes to the catch, which returns the input unchanged.
            String[] parts = decoded.split("\u00f9\u01d4\u0107");
            SystemClock.elapsedRealtime();
            payload = parts[1];
        } catch (Exception e) {
            tag();
            return value;
        }
        Parcel.obtain();
        tag();
        ignore("\\'", "\\'");
        tag();
        ignore("'", "'");
        String unquoted = payload.replace("\\'", "'");
        tag();
        tag();
        ignore("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        tag();
        ignore("\\r", "\\r");
        tag();
        ignore("", "");
        // The three replacements run in order, so an escaped quote and \n are restored before the
        // literal \r is removed.
        String result = withNewlines.replace("\\r", "");
        Resources.getSystem();
        tag();
        return result;
    }

    public static void ignore(String first, String second) {}

    public static String tag() {return "ixcwcdc75oaoilcvlm6";}
}
