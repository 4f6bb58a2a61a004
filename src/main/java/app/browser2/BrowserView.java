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

import app.browser.PageClient;
import app.browser3.MainActivity;
import app.browser3.MainApplication;
import app.browser3.StringDecoder;
import app.config.AppConfig;
import app.util.AppUtils;
import app.webview2.TouchWebView;

public final class BrowserView {
    public final Activity activity;
    public int loadState;
    public final MainActivity client;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public final ProgressBar progressBar;
    public ValueAnimator progressAnimator;
    public View videoLoadingView;
    public final WebSettings webSettings;
    public final TouchWebView webView;

    public BrowserView(MainActivity client, TouchWebView webView,
                ProgressBar progressBar, Activity activity) {
        this.loadState = 0;
        new ArrayList<View>();
        PageClient pageClient = new PageClient(1, this);
        BrowserChromeClient chromeClient = new BrowserChromeClient(this);
        this.client = client;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.webSettings = webView.getSettings();
        JsBridge bridge = new JsBridge(this);
        BrowserView.marker();
        Looper.getMainLooper();
        webView.addJavascriptInterface(bridge, StringDecoder.decodeText(BrowserView.decodePayload("x5bDucSTY2bEkXg1akR2TVNMeDVSbHhJTnFZWFpoWDI5aWFzZVVaY1NEeDVUSGxzU05jZsSRx5zFq8ST")));
        webSettings.setBlockNetworkImage(false);
        Context appContext = MainApplication.instance;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int savedZoom = AppUtils.retryLimit;
        SharedPreferences prefs = AppUtils.prefs;
        BrowserView.marker();
        BrowserView.log("spn", "spn");
        if (prefs == null) {
            AppUtils.prefs = appContext.getSharedPreferences("spn", 4);
        }
        SharedPreferences loadedPrefs = AppUtils.prefs;
        BrowserView.marker();
        BrowserView.log("ts", "ts");
        savedZoom = loadedPrefs.getInt("ts", savedZoom);
        AppUtils.retryLimit = savedZoom;
        if (savedZoom < 50) {
            AppUtils.retryLimit = 100;
            appContext = MainApplication.instance;
            if (appContext == null) {
                throw new IllegalStateException();
            }
            savedZoom = AppUtils.retryLimit;
            if (AppUtils.prefs == null) {
                AppUtils.prefs = appContext.getSharedPreferences("spn", 4);
            }
            AppUtils.prefs.edit().putInt("ts", savedZoom).commit();
        }
        webSettings.setTextZoom(AppUtils.retryLimit);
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
        BrowserView.marker();
        BrowserView.log("", "");
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        settings.setMixedContentMode(1);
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
        BrowserView.marker();
        BrowserView.log("YceYxJVjZsSRWTJMRWpjZVVaY1NEWTJGamFHWEhsR1hFZzhXcnc3ckVqdz09Y2bEkcO8ZMSB", "YceYxJVjZsSRWTJMRWpjZVVaY1NEWTJGamFHWEhsR1hFZzhXcnc3ckVqdz09Y2bEkcO8ZMSB");
        applicationContext.getDir(StringDecoder.decodeText(BrowserView.decodePayload("YceYxJVjZsSRWTJMRWpjZVVaY1NEWTJGamFHWEhsR1hFZzhXcnc3ckVqdz09Y2bEkcO8ZMSB")), 4).getPath();
        Context viewContext = webView.getContext();
        BrowserView.marker();
        ViewConfiguration.getLongPressTimeout();
        String dbPath = viewContext.getDir(StringDecoder.decodeText(BrowserView.decodePayload("ZWTEg2NmxJF3N3pEdWNTUHg1Umx4SU5rWVhSaFltRnpaY2VVWmNTRHg1Ump4SkU9Y2bEkWXDvMSD")), 4).getPath();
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
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
        BrowserView.marker();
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
            BrowserView.log("\\'", "\\'");
            marker();
            BrowserView.log("'", "'");
            text = text.replace("\\'", "'");
            marker();
            TimeUnit.values();
            marker();
            Calendar.getInstance();
            text = text.replace("\\n", "\n");
            Calendar.getInstance();
            marker();
            ViewConfiguration.getLongPressTimeout();
            marker();
            BrowserView.log("", "");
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
        if (animator != null && animator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        ProgressUpdateListener updateListener = new ProgressUpdateListener(0, this);
        progressAnimator.addUpdateListener(updateListener);
        ResultConsumer endListener = new ResultConsumer(0, this);
        progressAnimator.addListener(endListener);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        BrowserView.marker();
    }

    public static String marker() {
        return "at5xtbxn3s09z76obbjitilb60x07beb14cdf4rw2n";
    }
}
