/*
 * Sets up one SwipeWebView for the X5 engine and keeps the per-page state its callbacks share. The
 * constructor creates the web view client, X5ChromeClient and X5JsBridge with this controller and
 * registers the bridge. It then loads the text zoom from shared preferences, applies settings from
 * AppConfig, styles the progress bar and attaches the two clients last. X5ChromeClient later reads
 * and writes customView, customViewCallback, videoLoadingView and progress, and calls
 * animateProgress. MainApplication.onCreate must have set MainApplication.instance first, or the
 * constructor throws IllegalStateException.
 */
package app.browser2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.X5WebViewClient;
import app.config.AppConfig;
import app.browser3.MainActivity;
import app.browser3.MainApplication;
import app.browser3.StringDecoder;
import app.webview2.SwipeWebView;
import app.util.AppUtils;

public final class X5PageController {
   public final SwipeWebView webView;
   public final Activity activity;
   public final WebSettings settings;
   public final MainActivity host;
   /**
    * Holds the latest progress animator; animateProgress cancels a running one before replacing
    * it, so at most one is running.
    */
   public ValueAnimator progressAnimator;
   /**
    * Compared with 95 in X5ChromeClient.onProgressChanged to decide when the bar is run to 100.
    */
   public int progress = 0;
   public final ProgressBar progressBar;
   /**
    * Non-null exactly while X5ChromeClient has a full-screen video view attached to the decor
    * view.
    */
   public View customView;
   public View videoLoadingView;
   /**
    * The engine callback belonging to customView, signalled by onHideCustomView when the view is
    * removed.
    */
   public IX5WebChromeClient.CustomViewCallback customViewCallback;

   public X5PageController(MainActivity host, SwipeWebView webView, ProgressBar progressBar, Activity activity) {
      new ArrayList<>();
      X5WebViewClient webViewClient = new X5WebViewClient(1, this);
      // The chrome client's constructor only stores this reference, so creating it before the
      // fields below are set reads nothing uninitialised.
      X5ChromeClient chromeClient = new X5ChromeClient(this);
      this.host = host;
      this.webView = webView;
      this.progressBar = progressBar;
      this.activity = activity;
      this.settings = webView.getSettings();
      X5JsBridge jsBridge = new X5JsBridge(this);
      emptyText();
      // Page scripts reach X5JsBridge under the name passed here.
      webView.addJavascriptInterface(jsBridge, StringDecoder.decodeText(decodeText("")));
      this.settings.setBlockNetworkImage(false);
      Context appContext = MainApplication.instance;
      // MainApplication.onCreate sets this; a controller built before it throws here.
      if(appContext == null) {
         throw new IllegalStateException();
      }

      // The in-memory zoom is the fallback when the preference file holds no stored value.
      int storedZoom = AppUtils.textZoom;
      SharedPreferences prefs = AppUtils.prefs;
      emptyText();
      ignoreArgs("", "");
      // The preference file is opened once and cached in AppUtils.prefs for later calls.
      if(prefs == null) {
         AppUtils.prefs = appContext.getSharedPreferences("", 4);
      }

      prefs = AppUtils.prefs;
      emptyText();
      ignoreArgs("", "");
      AppUtils.textZoom = prefs.getInt("", storedZoom);
      // Values below 50 are reset to the default text zoom and saved back
      if(AppUtils.textZoom < 50) {
         AppUtils.textZoom = 100;
         Context currentContext = MainApplication.instance;
         if(currentContext == null) {
            throw new IllegalStateException();
         }

         int textZoom = AppUtils.textZoom;
         if(AppUtils.prefs == null) {
            AppUtils.prefs = currentContext.getSharedPreferences("", 4);
         }

         // commit writes synchronously, so a stored 30, for example, is already saved as 100
         // before the zoom is applied below.
         AppUtils.prefs.edit().putInt("", textZoom).commit();
      }

      // The applied zoom is always 50 or more after the check above.
      this.settings.setTextZoom(AppUtils.textZoom);
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setAllowFileAccess(true);
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      // Pinch and button zoom are off; only the text zoom above scales the text.
      webSettings.setSupportZoom(false);
      webSettings.setBuiltInZoomControls(false);
      webSettings.setDisplayZoomControls(false);
      webSettings.setUseWideViewPort(true);
      webSettings.setSupportMultipleWindows(false);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setMixedContentMode(1);
      String userAgent = AppConfig.userAgent;
      emptyText();
      TimeUnit.values();
      // The engine's default user agent is kept when AppConfig.userAgent is empty.
      if(!"".equals(userAgent)) {
         webSettings.setUserAgentString(AppConfig.userAgent);
      }

      // With caching on, the default cache mode (-1) is used; with it off, mode 2 loads from the
      // network without the cache, and the app cache below follows the same flag.
      if(AppConfig.cacheEnabled) {
         webView.getContext();
         webSettings.setCacheMode(-1);
      } else {
         webSettings.setCacheMode(2);
      }

      webSettings.setDatabaseEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setGeolocationEnabled(true);
      webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
      webSettings.setAppCacheEnabled(AppConfig.cacheEnabled);
      webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
      Context applicationContext = webView.getContext().getApplicationContext();
      emptyText();
      ignoreArgs("", "");
      // The app cache and database paths are directories of the application context, which getDir
      // creates when they are missing.
      webSettings.setAppCachePath(applicationContext.getDir(StringDecoder.decodeText(decodeText("")), 4).getPath());
      Context viewContext = webView.getContext();
      emptyText();
      ignoreArgs("", "");
      webSettings.setDatabasePath(viewContext.getDir(StringDecoder.decodeText(decodeText("")), 4).getPath());
      webSettings.setMixedContentMode(1);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
      // These engine options go through invokeMiscMethod only when the web view has an X5
      // extension; without one they are skipped.
      if(webView.getX5WebViewExtension() != null) {
         Bundle bundle = new Bundle();
         emptyText();
         ignoreArgs("", "");
         bundle.putBoolean(StringDecoder.decodeText(decodeText("")), true);
         emptyText();
         bundle.putBoolean(StringDecoder.decodeText(decodeText("")), false);
         emptyText();
         Resources.getSystem();
         bundle.putInt(StringDecoder.decodeText(decodeText("")), 1);
         IX5WebViewExtension extension = webView.getX5WebViewExtension();
         emptyText();
         ignoreArgs("", "");
         extension.invokeMiscMethod(StringDecoder.decodeText(decodeText("")), bundle);
      }

      IX5WebViewExtension x5Extension = webView.getX5WebViewExtension();
      if(x5Extension != null) {
         // Scroll bars stay visible instead of fading, again only when the extension exists.
         x5Extension.setScrollBarFadingEnabled(false);
      }

      webView.setEnabled(true);
      // Focus is requested several ways so the page can take key input without a first tap.
      webView.requestFocus();
      webView.requestFocus(View.FOCUS_DOWN);
      webView.requestFocusFromTouch();
      progressBar.setProgress(0);
      progressBar.setMax(100);
      progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
      progressBar.setPadding(-5, 0, -5, 0);
      progressBar.setSecondaryProgress(0);
      // The clients are attached only after every setting above is applied.
      webView.setWebViewClient(webViewClient);
      webView.setWebChromeClient(chromeClient);
      emptyText();
   }

   public static void ignoreArgs(String first, String second) {
   }

   public static String emptyText() {
      return "";
   }

   // Base64-decodes the input, takes its second segment and unescapes it; returns the input unchanged on failure
   public static String decodeText(String encoded) {
      String segment;
      try {
         Calendar.getInstance();
         byte[] decodedBytes = Base64.decode(encoded, 0);
         Collections.emptyList();
         String decoded = new String(decodedBytes);
         emptyText();
         ignoreArgs("", "");
         segment = decoded.split("")[1];
      } catch (Exception e) {
         emptyText();
         return encoded;
      }

      Looper.getMainLooper();
      emptyText();
      Thread.yield();
      emptyText();
      ViewConfiguration.getPressedStateDuration();
      String unescaped = segment.replace("\\'", "'");
      Executors.defaultThreadFactory();
      emptyText();
      ignoreArgs("", "");
      emptyText();
      ignoreArgs("\n", "\n");
      String withNewlines = unescaped.replace("", "\n");
      ViewConfiguration.getPressedStateDuration();
      emptyText();
      VelocityTracker.obtain();
      emptyText();
      ignoreArgs("", "");
      String result = withNewlines.replace("", "");
      Parcel.obtain();
      emptyText();
      return result;
   }

   /**
    * A running animator first loses its update listeners and is then cancelled, so only the new
    * one moves the bar; cancel still delivers an end event to its ProgressHideListener, which
    * stays attached.
    */
   public final void animateProgress(int from, int to, int duration) {
      ValueAnimator current = this.progressAnimator;
      if(current != null && current.isRunning()) {
         this.progressAnimator.removeAllUpdateListeners();
         this.progressAnimator.cancel();
      }

      // Integer values run from "from" to "to" over duration ms, slowing toward the end under
      // DecelerateInterpolator; X5ChromeClient's call runs, for example, 96 to 100 over 100 ms.
      ValueAnimator animator = ValueAnimator.ofInt(from, to);
      this.progressAnimator = animator;
      ProgressUpdateListener updateListener = new ProgressUpdateListener(1, this);
      this.progressAnimator.addUpdateListener(updateListener);
      ProgressHideListener endListener = new ProgressHideListener(1, this);
      this.progressAnimator.addListener(endListener);
      this.progressAnimator.setDuration(duration);
      DecelerateInterpolator interpolator = new DecelerateInterpolator();
      this.progressAnimator.setInterpolator(interpolator);
      this.progressAnimator.start();
      emptyText();
   }
}
