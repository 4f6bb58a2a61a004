/*
 * Handles page events for X5 WebViews in one of two modes, chosen by mode. In mode 0 it drives the
 * main activity's own X5 view: finished pages get the configured scripts, and each link is either
 * kept in the app, opened in the external browser or passed to MainActivity.parseIntent. In mode 1
 * it drives an X5PageController: the controller's progress bar, page view and the host's address
 * bar follow the load, and links with a scheme are either handed to another app by Intent or not
 * loaded at all. Both modes cancel the load when an SSL error occurs.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser2.X5PageController;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.config.AppConfig;

/**
 * The X5 twin of SystemWebViewClient: mode 0 serves the activity's X5 view (target MainActivity), mode 1 an
 * X5PageController (target). It uses SystemWebViewClient's hidden texts.
 */
public final class X5WebViewClient extends WebViewClient {
    /**
     * Selects the behaviour of every callback; 0 requires target to be a MainActivity and any
     * other value an X5PageController, and a mismatched pair fails with a ClassCastException at
     * the first callback.
     */
    public final int mode;
    public final Object target;

    public X5WebViewClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // One of SystemWebViewClient's hidden texts
    private static String hidden() {
        // Each call runs the same decode chain on SystemWebViewClient.blank(), so the URL prefix
        // tests and script pieces below all draw on these helpers.
        return StringDecoder.decodeText(SystemWebViewClient.decodeField(SystemWebViewClient.blank()));
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate problem stops the load instead of proceeding, in both modes.
        handler.cancel();
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (mode == 0) {
            super.onPageFinished(webView, url);
            MainActivity activity = (MainActivity) target;
            // Queues message 0 on the activity's handler 5 seconds after every finished page, so a
            // page that finishes twice queues two messages.
            activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
            // Build.VERSION.SDK is a string, so it is parsed before comparing; the nav buttons are
            // refreshed only on API 16 and later.
            if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                activity.updateNavButtons();
            }
            // The configured init script runs first and is skipped when it equals blank(); the
            // scripts that follow are evaluated after it.
            if (!SystemWebViewClient.blank().equals(AppConfig.initScript)) {
                activity.x5WebView.evaluateJavascript(AppConfig.initScript, null);
            }
            if (!AppConfig.scriptEnabled) {
                activity.x5WebView.evaluateJavascript(hidden(), null);
            }
            // Builds one script from three pieces, where the middle piece is replaced by blank()
            // when AppConfig.extraEnabled is false.
            activity.x5WebView.evaluateJavascript(hidden() + (AppConfig.extraEnabled ? hidden() : SystemWebViewClient.blank()) + hidden(), null);
            return;
        }
        // Mode 1: the load is done, so the spinner-style progress bar is hidden and the page view
        // is shown even if progress never reached 60.
        X5PageController page = (X5PageController) target;
        page.progressBar.setVisibility(View.GONE);
        page.webView.setVisibility(View.VISIBLE);
        MainActivity client = page.host;
        if (client != null) {
            client.showInAddressBar(webView.getTitle());
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (mode == 1) {
            // Mode 1 sends the request form through the string overload so both entry points apply
            // the same URL rules.
            return shouldOverrideUrlLoading(webView, request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (mode == 0) {
            MainActivity activity = (MainActivity) target;
            // URLs accepted by matchesSpecialScheme load in the app unless a host list is
            // configured; all other URLs go to parseIntent and the WebView does not load them.
            if (MainActivity.matchesSpecialScheme(activity, url.toLowerCase())) {
                String hosts = AppConfig.externalHosts;
                if (!hosts.equals(SystemWebViewClient.blank())) {
                    // A listed host, or a subdomain of it, stays in the app
                    String urlHost = String.valueOf(Uri.parse(url).getHost()).toLowerCase();
                    for (String host : hosts.split(",")) {
                        if (urlHost.equals(host.toLowerCase()) || urlHost.endsWith("." + host.toLowerCase())) {
                            return false;
                        }
                    }
                    // A host outside the list is opened externally and the WebView load is
                    // cancelled by returning true.
                    MainActivity.openInBrowser(activity.self, url);
                    return true;
                }
                return false;
            }
            MainActivity.parseIntent(activity, url);
            return true;
        }
        X5PageController page = (X5PageController) target;
        // Matching URLs are handed to another app; the rest, and any failure, load in the WebView
        try {
            Uri uri = Uri.parse(url);
            // Only URLs that have a scheme and pass the three leading prefix tests reach the
            // Intent check; the rest fall through to a normal WebView load.
            if (!url.startsWith(hidden()) && !url.startsWith(hidden()) && !url.startsWith("ftp")
                    && !TextUtils.isEmpty(uri.getScheme())) {
                String secondPrefix = hidden();
                if (url.startsWith(hidden()) || url.startsWith(hidden()) || url.startsWith(SystemWebViewClient.blank())
                        || url.startsWith(hidden()) || url.startsWith(hidden()) || url.startsWith(hidden())
                        || url.startsWith(hidden()) || url.startsWith(hidden()) || url.startsWith(secondPrefix)
                        || url.startsWith(hidden())) {
                    // startActivity throws when no app can take the Intent, and the catch below
                    // then lets the WebView load the URL instead.
                    page.activity.startActivity(new Intent(hidden(), uri));
                }
                // Returned even when no prefix matched, so such a URL is neither launched nor
                // loaded.
                return true;
            }
        } catch (Exception ignored) {
            // fall back to loading the URL in the WebView
        }
        // Progress is reset before the animation so ProgressHideListener does not see a stale 100
        // and hide the bar; the bar then runs from 0 to 95 over 400 ms while the page loads.
        page.progress = 0;
        ProgressBar progressBar = page.progressBar;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        page.animateProgress(0, 95, 400);
        // False lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Mode 1 shows the starting URL in the host's address bar and skips the base class call;
        // mode 0 only calls the base class.
        if (mode == 1) {
            MainActivity client = ((X5PageController) target).host;
            if (client != null) {
                client.showInAddressBar(url);
            }
            return;
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mode == 1) {
            // Null tells the WebView to fetch the resource itself, so mode 1 never substitutes
            // responses.
            return null;
        }
        return super.shouldInterceptRequest(view, url);
    }
}
