/*
 * Handles long presses on the web view. When storage permission is available and the pressed
 * element is an image or image link, it shows a single-choice menu of save options, and the choice
 * is handled by LongClickMenuListener with the hit-test result. decodeText Base64-decodes, keeps
 * the text after a fixed separator and unescapes quotes, newlines and carriage returns, returning
 * the input unchanged on any failure.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.browser3.R;
import app.browser3.MainActivity;
import app.config.AppConfig;
import app.webview2.SwipeWebView;

public final class WebImageLongClickListener implements View.OnLongClickListener {
   public final Activity activity;
   public final SwipeWebView webView;

   public WebImageLongClickListener(Activity activity, SwipeWebView webView) {
      this.activity = activity;
      this.webView = webView;
      getConstantKey();
   }

   public static void debugLog(String first, String second) {
   }

   public static String decodeText(String encoded) {
      String decoded;
      try {
         Collections.emptySet();
         String text = new String(Base64.decode(encoded, 0));
         getConstantKey();
         debugLog("\u00fc\u00fc\u0113", "\u00fc\u00fc\u0113");
         String[] parts = text.split("\u00fc\u00fc\u0113");
         Thread.currentThread();
         decoded = parts[1];
      } catch (Exception e) {
         getConstantKey();
         return encoded;
      }

      Locale.getDefault();
      getConstantKey();
      Calendar.getInstance();
      getConstantKey();
      debugLog("'", "'");
      String unescaped = decoded.replace("\\'", "'");
      getConstantKey();
      debugLog("\\n", "\\n");
      getConstantKey();
      SystemClock.elapsedRealtime();
      // Example: a literal backslash-n in the kept text becomes a real newline, and backslash-r is
      // then removed entirely.
      String withNewlines = unescaped.replace("\\n", "\n");
      ViewConfiguration.getLongPressTimeout();
      getConstantKey();
      debugLog("\\r", "\\r");
      getConstantKey();
      debugLog("", "");
      String result = withNewlines.replace("\\r", "");
      getConstantKey();
      return result;
   }

   public static String getConstantKey() {
      return "n4eki9e7ox2hp7ocqcp2yzhq9kiam3h39nokzsbb2wt30d";
   }

   @Override
   public final boolean onLongClick(View view) {
      Activity activity = this.activity;
      boolean allowed = ((MainActivity)activity).checkStoragePermission();
      // Returning false leaves the event unconsumed.
      if (!allowed) {
         return false;
      } else {
         WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
         // Only image results (5) and image links (8) get the menu
         if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
         }

         // With the menu turned off the press is still consumed by returning true.
         if (!AppConfig.imageMenuEnabled) {
            return true;
         } else {
            // Permissions are requested but not awaited; the menu appears straight away.
            AppUtils.requestPermissions(activity);
            String[] items = new String[]{activity.getString(R.string.image_save), activity.getString(R.string.image_save_png), activity.getString(R.string.image_save_jpeg), activity.getString(R.string.cancel)};
            // Item 0 is preselected. Any choice goes to LongClickMenuListener, which receives this
            // listener and the hit-test result.
            AlertDialog dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new LongClickMenuListener(this, hitTestResult)).create();
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.image_menu_title));
            dialog.show();
            return true;
         }
      }
   }
}
