/*
 * Checks a remote XML document for a different app version and, if one is found, shows a
 * non-cancelable dialog offering a download. run first returns early when not forced and a stored
 * date preference equals today's date. Otherwise it downloads the URL body, parses it with DOCTYPE
 * declarations disabled and compares one element's text with the installed version code. Because
 * Looper.prepare fails on a thread that already has a Looper, run needs a worker thread;
 * Looper.loop then keeps that thread serving the dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import app.browser3.R;
import app.browser.DialogClickListener;
import app.browser2.InfoDialogClickListener;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;

public final class UpdateChecker implements Runnable {
   /**
    * When true, the stored-date check is skipped and the download always happens.
    */
   public final boolean force;
   public final MainActivity host;
   public final String url;

   public UpdateChecker(boolean force, MainActivity host, String url) {
      this.force = force;
      this.host = host;
      this.url = url;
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
         Collections.emptyList();
         byte[] decodedBytes = Base64.decode(encoded, 0);
         ViewConfiguration.getLongPressTimeout();
         String decoded = new String(decodedBytes);
         emptyText();
         ignoreArgs("", "");
         String[] parts = decoded.split("");
         ViewConfiguration.getLongPressTimeout();
         segment = parts[1];
      } catch (Exception e) {
         emptyText();
         return encoded;
      }

      System.nanoTime();
      emptyText();
      Executors.defaultThreadFactory();
      emptyText();
      SystemClock.uptimeMillis();
      String unescaped = segment.replace("\\'", "'");
      Executors.defaultThreadFactory();
      emptyText();
      System.nanoTime();
      emptyText();
      ignoreArgs("\n", "\n");
      String withNewlines = unescaped.replace("", "\n");
      SystemClock.elapsedRealtime();
      emptyText();
      ignoreArgs("", "");
      emptyText();
      String result = withNewlines.replace("", "");
      emptyText();
      return result;
   }

   @Override
   public final void run() {
      Context context = this.host;
      boolean forced = this.force;
      emptyText();
      ignoreArgs("", "");
      // Without force, the check runs at most once per day
      if(!forced) {
         emptyText();
         SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.decodeText(decodeText("")), Context.MODE_PRIVATE);
         emptyText();
         ViewConfiguration.getPressedStateDuration();
         // The stored value is compared with today's date as formatted by
         // DateFormat.getDateInstance for the default locale; run only reads this preference.
         if(sharedPreferences.getString(StringDecoder.decodeText(decodeText("")), "").equals(DateFormat.getDateInstance().format(new Date()))) {
            emptyText();
            return;
         }
      }

      String address = this.url;
      // On any exception while connecting or reading, the labeled block is left early and response
      // stays the empty string it started as.
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      String response = "";

      download: {
         try (InputStream inputStream = ((HttpURLConnection)(new URL(address)).openConnection()).getInputStream()) {
            // The body is copied in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];

            while(true) {
               int read = inputStream.read(buffer);
               if(read == -1) {
                  break;
               }

               stream.write(buffer, 0, read);
            }
         } catch (Exception e) {
            break download;
         }

         // toString decodes the collected bytes with the platform default charset.
         response = stream.toString();
         emptyText();
         ViewConfiguration.getPressedStateDuration();
         if(response.startsWith(StringDecoder.decodeText(decodeText("")))) {
            // A response starting with the decoded prefix loses its first character before
            // parsing.
            response = response.substring(1);
         }
      }

      emptyText();
      ViewConfiguration.getLongPressTimeout();
      String versionTag = StringDecoder.decodeText(decodeText(""));
      // Parsing is attempted only when the response text contains the version element name.
      if(response.contains(versionTag)) {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         try {
            // Reject DOCTYPE declarations so the response cannot pull in external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         } catch (Exception e) {
            // the parser does not support this feature
         }

         try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(response));
            Document document = builder.parse(source);
            // NodeList.item returns null when no such element exists, so a missing element makes
            // getTextContent throw and the catch below skips the dialog.
            String latestVersion = document.getElementsByTagName(versionTag).item(0).getTextContent().trim();
            emptyText();
            ignoreArgs("", "");
            String exitOnCancel = document.getElementsByTagName(StringDecoder.decodeText(decodeText(""))).item(0).getTextContent().toLowerCase().trim();
            emptyText();
            ignoreArgs("", "");
            String updateNotes = document.getElementsByTagName(StringDecoder.decodeText(decodeText(""))).item(0).getTextContent().trim();
            emptyText();
            Resources.getSystem();
            String downloadUrl = document.getElementsByTagName(StringDecoder.decodeText(decodeText(""))).item(0).getTextContent().trim();
            StringBuilder versionText = new StringBuilder().append("");
            // If the package lookup fails, versionCode stays 0 and the comparison below uses "0".
            long versionCode = 0L;
            try {
               versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }

            // Versions are compared as text for equality, not order: installed 42 against
            // advertised "43" or "41" both show the dialog, while "42" does not.
            if(!versionText.append(versionCode).toString().equals(latestVersion)) {
               // Looper.prepare throws if this thread already has a Looper, which the catch below
               // only prints.
               Looper.prepare();
               AlertDialog dialog = new AlertDialog.Builder(context).create();
               emptyText();
               SystemClock.uptimeMillis();
               dialog.setTitle(StringDecoder.decodeText(decodeText("")));
               emptyText();
               ignoreArgs("", "");
               dialog.setMessage(StringDecoder.decodeText(decodeText("")) + updateNotes);
               // The positive button gets this checker and the download URL; the negative button
               // gets the lowercased, trimmed exit-on-cancel text.
               dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new InfoDialogClickListener(this, downloadUrl, 1));
               dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogClickListener(2, exitOnCancel));
               // With cancel disabled, the back key and outside taps do not dismiss the dialog,
               // and key events go to the attached DismissKeyListener.
               dialog.setCancelable(false);
               dialog.setOnKeyListener(new DismissKeyListener(0));
               dialog.show();
               // loop blocks this thread processing messages, so run does not return while the
               // looper keeps running.
               Looper.loop();
            }
         } catch (Exception e) {
            // Parser failures and missing elements end the check after printing the stack trace.
            e.printStackTrace();
         }
      }

      emptyText();
   }
}
