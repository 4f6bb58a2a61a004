/*
 * Sets up one system WebView page and holds its state: the progress bar, the current progress
 * value, the full-screen custom view and its callback, and the lazily made video loading view. The
 * constructor registers the JS bridge, loads or repairs the saved text zoom, applies the
 * WebSettings and only then attaches the page and chrome clients, which read and change these
 * public fields. animateProgress runs the bar between two values with ProgressUpdateListener and
 * ProgressHideListener; only one progress animation runs at a time.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.browser.SystemWebViewClient;
import app.browser3.MainActivity;
import app.browser3.MainApplication;
import app.browser3.StringDecoder;
import app.config.AppConfig;
import app.util.AppUtils;
import app.webview2.TouchWebView;

public final class SystemPageController {
    public final Activity activity;
    /**
     * Last value written by ProgressUpdateListener, from 0 to 100; ProgressHideListener hides the
     * bar only when it is exactly 100.
     */
    public int progress;
    public final MainActivity host;
    /**
     * Non-null only while a full-screen video view is attached to the window.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public final ProgressBar progressBar;
    /**
     * The current progress animation; replaced on every animateProgress call.
     */
    public ValueAnimator progressAnimator;
    public View videoLoadingView;
    public final WebSettings webSettings;
    public final TouchWebView webView;

    public SystemPageController(MainActivity host, TouchWebView webView,
                ProgressBar progressBar, Activity activity) {
        this.progress = 0;
        new ArrayList<View>();
        // The clients only keep this reference here; they are attached at the end, after every
        // setting is applied.
        SystemWebViewClient pageClient = new SystemWebViewClient(1, this);
        SystemChromeClient chromeClient = new SystemChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.webSettings = webView.getSettings();
        SystemJsBridge bridge = new SystemJsBridge(this);
        SystemPageController.marker();
        Looper.getMainLooper();
        // Page scripts reach getSource, openImage and down through the name this decode chain
        // yields.
        webView.addJavascriptInterface(bridge, StringDecoder.decodeText(SystemPageController.decodePayload("x5bDucSTY2bEkXg1akR2TVNMeDVSbHhJTnFZWFpoWDI5aWFzZVVaY1NEeDVUSGxzU05jZsSRx5zFq8ST")));
        webSettings.setBlockNetworkImage(false);
        Context appContext = MainApplication.instance;
        // Throws IllegalStateException if the application instance is not set yet, since the
        // preferences need a Context.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int savedZoom = AppUtils.textZoom;
        SharedPreferences prefs = AppUtils.prefs;
        SystemPageController.marker();
        SystemPageController.log("spn", "spn");
        if (prefs == null) {
            // Mode 4 is Context.MODE_MULTI_PROCESS; the preferences are opened once and shared
            // through AppUtils.prefs.
            AppUtils.prefs = appContext.getSharedPreferences("spn", 4);
        }
        SharedPreferences loadedPrefs = AppUtils.prefs;
        SystemPageController.marker();
        SystemPageController.log("ts", "ts");
        // The saved "ts" value wins; when it is absent, the current AppUtils.textZoom is kept.
        savedZoom = loadedPrefs.getInt("ts", savedZoom);
        AppUtils.textZoom = savedZoom;
        // Example: a saved 30 is below the floor of 50, so the zoom becomes 100 and 100 is written
        // back with a blocking commit.
        if (savedZoom < 50) {
            AppUtils.textZoom = 100;
            appContext = MainApplication.instance;
            if (appContext == null) {
                throw new IllegalStateException();
            }
            savedZoom = AppUtils.textZoom;
            if (AppUtils.prefs == null) {
                AppUtils.prefs = appContext.getSharedPreferences("spn", 4);
            }
            AppUtils.prefs.edit().putInt("ts", savedZoom).commit();
        }
        webSettings.setTextZoom(AppUtils.textZoom);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        String userAgent = AppConfig.userAgent;
        SystemPageController.marker();
        SystemPageController.log("", "");
        // An empty configured user agent leaves the WebView's default in place.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        // Mode 1 is MIXED_CONTENT_NEVER_ALLOW.
        settings.setMixedContentMode(1);
        // -1 is LOAD_DEFAULT; 2 is LOAD_NO_CACHE, which always fetches from the network.
        if (AppConfig.cacheEnabled) {
            webView.getContext();
            settings.setCacheMode(-1);
        } else {
            settings.setCacheMode(2);
        }
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Context applicationContext = webView.getContext().getApplicationContext();
        SystemPageController.marker();
        SystemPageController.log("YceYxJVjZsSRWTJMRWpjZVVaY1NEWTJGamFHWEhsR1hFZzhXcnc3ckVqdz09Y2bEkcO8ZMSB", "YceYxJVjZsSRWTJMRWpjZVVaY1NEWTJGamFHWEhsR1hFZzhXcnc3ckVqdz09Y2bEkcO8ZMSB");
        // getDir creates the directory if it is missing; the returned path is not kept.
        applicationContext.getDir(StringDecoder.decodeText(SystemPageController.decodePayload("YceYxJVjZsSRWTJMRWpjZVVaY1NEWTJGamFHWEhsR1hFZzhXcnc3ckVqdz09Y2bEkcO8ZMSB")), 4).getPath();
        Context viewContext = webView.getContext();
        SystemPageController.marker();
        ViewConfiguration.getLongPressTimeout();
        String dbPath = viewContext.getDir(StringDecoder.decodeText(SystemPageController.decodePayload("ZWTEg2NmxJF3N3pEdWNTUHg1Umx4SU5rWVhSaFltRnpaY2VVWmNTRHg1Ump4SkU9Y2bEkWXDvMSD")), 4).getPath();
        // Database storage uses the second private directory created just above.
        settings.setDatabasePath(dbPath);
        settings.setMixedContentMode(1);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // The clients are attached last, after the settings and bar are ready.
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        SystemPageController.marker();
    }

    public static void log(String first, String second) {}

    // Base64-decodes the input, keeps the part after the separator and unescapes it;
    // returns the input unchanged if it cannot be decoded.
    public static String decodePayload(String encoded) {
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(encoded, 0);
            Locale.getDefault();
            String decoded = new String(bytes);
            marker();
            TimeUnit.values();
            String[] parts = decoded.split("cf\u0111");
            Resources.getSystem();
            String text = parts[1];
            TimeUnit.values();
            marker();
            SystemPageController.log("\\'", "\\'");
            marker();
            SystemPageController.log("'", "'");
            text = text.replace("\\'", "'");
            marker();
            TimeUnit.values();
            marker();
            Calendar.getInstance();
            // Example: "a\\nb\\r" becomes "a", a newline, then "b".
            text = text.replace("\\n", "\n");
            Calendar.getInstance();
            marker();
            ViewConfiguration.getLongPressTimeout();
            marker();
            SystemPageController.log("", "");
            text = text.replace("\\r", "");
            Thread.currentThread();
            marker();
            return text;
        } catch (Exception e) {
            marker();
            return encoded;
        }
    }

    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator animator = progressAnimator;
        // Update listeners are removed before cancel so the old run stops writing progress, while
        // its end listener still runs once on cancel.
        if (animator != null && animator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // Example: animateProgress(0, 95, 400) sets the bar from 0 to 95 over 400 ms, fast at
        // first and slowing down; the bar stays visible because 95 is not 100.
        progressAnimator = ValueAnimator.ofInt(from, to);
        ProgressUpdateListener updateListener = new ProgressUpdateListener(0, this);
        progressAnimator.addUpdateListener(updateListener);
        ProgressHideListener endListener = new ProgressHideListener(0, this);
        // The hide check runs at the end of every run, so only a run ending at 100 hides the bar.
        progressAnimator.addListener(endListener);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        SystemPageController.marker();
    }

    public static String marker() {
        return "at5xtbxn3s09z76obbjitilb60x07beb14cdf4rw2n";
    }
}
