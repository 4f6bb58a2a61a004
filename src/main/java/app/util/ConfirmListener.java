/*
 * Holds a host activity and two strings and, when the dialog button it is attached to is clicked,
 * passes them to AppUtils.showInfoDialog. It also offers a static helper that Base64-decodes text,
 * keeps the part after a fixed delimiter and unescapes it, handing back the input itself when any
 * step throws.
 */
package app.util;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Collections;

import app.browser3.MainActivity;

public final class ConfirmListener implements DialogInterface.OnClickListener {
   public final String primaryText;
   public final String secondaryText;
   public final MainActivity host;

   /**
    * The host and both strings are fixed at construction and passed unchanged on every click.
    */
   public ConfirmListener(MainActivity host, String primaryText, String secondaryText) {
      this.host = host;
      this.primaryText = primaryText;
      this.secondaryText = secondaryText;
      emptyText();
   }

   public static void ignoreArgs(String first, String second) {
   }

   // Base64-decodes the input, takes its second segment and unescapes it; returns the input unchanged on failure
   public static String decodeText(String encoded) {
      String segment;
      try {
         ViewConfiguration.getLongPressTimeout();
         byte[] decodedBytes = Base64.decode(encoded, 0);
         String decoded = new String(decodedBytes);
         emptyText();
         ignoreArgs("\ue7c8e\u0101", "\ue7c8e\u0101");
         // If the delimiter is absent, parts has one element and parts[1] throws, which the catch
         // turns into returning the original input; invalid Base64 is caught the same way.
         String[] parts = decoded.split("\ue7c8e\u0101");
         Looper.getMainLooper();
         segment = parts[1];
      } catch (Exception e) {
         emptyText();
         return encoded;
      }

      SystemClock.uptimeMillis();
      emptyText();
      ignoreArgs("\\'", "\\'");
      emptyText();
      ignoreArgs("'", "'");
      // Quote escapes are undone first, then literal backslash-n becomes a newline, then literal
      // backslash-r is dropped, so for example the segment a\nb\r comes out as a, a newline, then
      // b.
      String unescaped = segment.replace("\\'", "'");
      VelocityTracker.obtain();
      emptyText();
      ignoreArgs("\\n", "\\n");
      emptyText();
      Collections.emptySet();
      String withNewlines = unescaped.replace("\\n", "\n");
      Calendar.getInstance();
      emptyText();
      ignoreArgs("\\r", "\\r");
      emptyText();
      ignoreArgs("", "");
      String result = withNewlines.replace("\\r", "");
      Resources.getSystem();
      emptyText();
      return result;
   }

   public static String emptyText() {
      return "tw00h6quyaubnoudbjatjtgc7h2mdcg7wsq9n7";
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      AppUtils.showInfoDialog(this.host, this.primaryText, this.secondaryText);
      emptyText();
   }
}
