/*
 * A WebViewClient used by two screens, with mode choosing the behaviour. In mode 0, target is the
 * MainActivity; in any other mode, it is a SystemPageController. SSL errors always cancel the
 * load. In mode 0, a finished page schedules a UI message, refreshes the navigation buttons and
 * runs the configured and built-in scripts, while links are checked against special schemes and an
 * external host list. In the other mode, the client drives a progress bar, shows the URL and then
 * the title in the host's address bar, and hands some URLs to other apps. blank() returns an empty
 * string and ignore() does nothing.
 */
package app.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.config.AppConfig;
import app.browser2.SystemPageController;

/**
 * target must match mode. Each callback casts it, so the cast throws ClassCastException if, for
 * example, mode 0 is given a SystemPageController.
 */
public final class SystemWebViewClient extends WebViewClient {
    public final int mode;
    public final Object target;

    public SystemWebViewClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void ignore(String first, String second) {
        return;
    }

    // Base64-decodes the payload and takes its second segment; returns the input unchanged if that fails
    public static String decodeField(String encoded) {
        String value;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws, and the catch returns the input
            // unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            System.nanoTime();
            String decoded = new String(bytes);
            blank();
            ignore("", "");
            String[] parts = decoded.split("");
            Collections.emptySet();
            value = parts[1];
        } catch (Exception ignored) {
            blank();
            return encoded;
        }
        Thread.currentThread();
        blank();
        Runtime.getRuntime();
        blank();
        Resources.getSystem();
        value = value.replace("\\'", "'");
        Executors.defaultThreadFactory();
        blank();
        ignore("", "");
        blank();
        Collections.emptyList();
        value = value.replace("", "\n");
        Looper.getMainLooper();
        blank();
        Executors.defaultThreadFactory();
        blank();
        ignore("", "");
        value = value.replace("", "");
        System.currentTimeMillis();
        blank();
        return value;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 0: {
                // cancel() stops the load, so in both modes a page with any certificate error is
                // never shown.
                handler.cancel();
                blank();
                return;
            }
            default: {
                handler.cancel();
                blank();
                return;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(webView, url);
                MainActivity activity = (MainActivity) target;
                // Message 0 reaches uiHandler 5000 ms later, and each finished page queues another
                // one.
                activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
                // Build.VERSION.SDK is the API level as a string, and parseInt makes it a number,
                // so API 16 and up refresh the buttons.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    activity.updateNavButtons();
                }
                // The configured init script runs only when it is not empty.
                if (!blank().equals(AppConfig.initScript)) {
                    activity.systemWebView.evaluateJavascript(AppConfig.initScript, null);
                }
                // When scripting is disabled in AppConfig, an extra built-in script runs before
                // the main one.
                if (!AppConfig.scriptEnabled) {
                    blank();
                    ignore(blank(), blank());
                    activity.systemWebView.evaluateJavascript(StringDecoder.decodeText(decodeField(blank())), null);
                }
                Parcel.obtain();
                // One script is built from three decoded parts. The middle part is added only when
                // AppConfig.extraEnabled is set; otherwise an empty string takes its place.
                activity.systemWebView.evaluateJavascript(new StringBuilder(StringDecoder.decodeText(decodeField(blank()))).append(AppConfig.extraEnabled ? StringDecoder.decodeText(decodeField(blank())) : blank()).append(StringDecoder.decodeText(decodeField(blank()))).toString(), null);
                blank();
                return;
            }
            default: {
                final SystemPageController pageController = (SystemPageController) target;
                // Once the page is done, the progress bar is hidden and the WebView is shown.
                pageController.progressBar.setVisibility(View.GONE);
                pageController.webView.setVisibility(View.VISIBLE);
                MainActivity client = pageController.host;
                // host may be null, and then no title is shown.
                if (client != null) {
                    client.showInAddressBar(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                blank();
                return;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (mode) {
            case 1: {
                // Mode 1 forwards the request form to the String overload, so both entry points
                // follow the same URL rules.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }
            default: {
                return super.shouldOverrideUrlLoading(webView, request);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (mode) {
            case 0: {
                String lowerUrl = url.toLowerCase();
                final MainActivity activity = (MainActivity) target;
                // A URL that matches a special scheme is decided by the host list alone. Any other
                // URL goes to parseIntent, and true keeps the WebView from loading it.
                if (MainActivity.matchesSpecialScheme(activity, lowerUrl)) {
                    String hosts = AppConfig.externalHosts;
                    blank();
                    ignore(blank(), blank());
                    // An empty host list lets every special-scheme URL load in the WebView.
                    if (!hosts.equals(blank())) {
                        String hostList = AppConfig.externalHosts;
                        blank();
                        ignore(",", ",");
                        // A listed host, or a subdomain of it, stays in the app
                        String urlHost = String.valueOf(Uri.parse(url).getHost()).toLowerCase();
                        for (String host : hostList.split(",")) {
                            // With example.com listed, a.example.com matches through the
                            // leading-dot suffix, while badexample.com does not.
                            if (urlHost.equals(host.toLowerCase()) || urlHost.endsWith("." + host.toLowerCase())) {
                                return false;
                            }
                        }
                        // Any host not on the list opens outside the app, and true stops the
                        // WebView from loading the URL.
                        MainActivity.openInBrowser(activity.self, url);
                        return true;
                    }
                    return false;
                }
                MainActivity.parseIntent(activity, url);
                return true;
            }
            default: {
                final SystemPageController pageController = (SystemPageController) target;
                // Matching URLs are handed to another app; the rest, and any failure, load in the WebView
                loadInView: {
                    Uri uri;
                    boolean startsWithFirst;
                    try {
                        blank();
                        System.nanoTime();
                        // A URL that starts with either of the first two decoded prefixes, starts
                        // with ftp, has no scheme, or makes one of these checks throw goes
                        // straight to loading in the WebView.
                        if (url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                            break loadInView;
                        }
                        blank();
                        ignore(blank(), blank());
                        if (url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                            break loadInView;
                        }
                        blank();
                        Looper.getMainLooper();
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        // uri is parsed here and reused as the Intent's data further down.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        blank();
                        ignore(blank(), blank());
                        // When startsWithFirst is true, the prefix checks below are skipped and
                        // control goes straight to the Intent.
                        startsWithFirst = url.startsWith(StringDecoder.decodeText(decodeField(blank())));
                    } catch (Exception ignored) {
                        break loadInView;
                    }
                    blank();
                    VelocityTracker.obtain();
                    String secondPrefix = StringDecoder.decodeText(decodeField(blank()));
                    try {
                        if (!startsWithFirst) {
                            blank();
                            ignore(blank(), blank());
                            if (!url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                                blank();
                                ViewConfiguration.getPressedStateDuration();
                                if (!url.startsWith(blank())) {
                                    blank();
                                    System.nanoTime();
                                    if (!url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                                        blank();
                                        Looper.getMainLooper();
                                        if (!url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                                            blank();
                                            ignore(blank(), blank());
                                            if (!url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                                                blank();
                                                ViewConfiguration.getLongPressTimeout();
                                                if (!url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                                                    blank();
                                                    Runtime.getRuntime();
                                                    if (!url.startsWith(StringDecoder.decodeText(decodeField(blank())))
                                                            && !url.startsWith(secondPrefix)) {
                                                        blank();
                                                        ignore(blank(), blank());
                                                        if (!url.startsWith(StringDecoder.decodeText(decodeField(blank())))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(secondPrefix);
                        blank();
                        ignore(blank(), blank());
                        // The Intent carries the parsed URI as its data and takes its action from
                        // a decoded string. It is started from the page controller's activity, and
                        // true keeps the WebView from loading the URL.
                        Intent intent = new Intent(StringDecoder.decodeText(decodeField(blank())), uri);
                        pageController.activity.startActivity(intent);
                        return true;
                    } catch (Exception ignored) {
                        // fall back to loading the URL in the WebView
                    }
                }
                // Progress is reset and the bar shown before returning false, which lets the
                // WebView load the URL itself. onPageFinished hides the bar again.
                pageController.progress = 0;
                ProgressBar progressBar = pageController.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                pageController.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (mode) {
            case 1: {
                // The URL is shown as loading starts, and onPageFinished later replaces it with
                // the page title.
                MainActivity client = ((SystemPageController) target).host;
                if (client != null) {
                    client.showInAddressBar(url);
                }
                blank();
                return;
            }
            default: {
                super.onPageStarted(webView, url, favicon);
                blank();
                return;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 1: {
                blank();
                // Returning null lets the WebView fetch every resource itself.
                return null;
            }
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                blank();
                return response;
            }
        }
    }
}
