/*
 * Static helpers for the browser screens: string decoding, file-size formatting, a short device
 * hash, runtime permission checks, status bar colouring, an info dialog and toasts. Most text
 * these helpers show or pass to the platform goes through decodeString and then
 * StringDecoder.decodeText, so formatFileSize, getDeviceHash, requestPermissions and
 * showInfoDialog all depend on that two-stage decoding. getWorker creates one PermissionCallback
 * under lock and hands out that same instance afterwards. showToast keeps one static Toast across
 * calls.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.ActionClickListener2;
import app.browser.DialogChoiceListener;
import app.browser3.MainActivity;
import app.browser3.MainApplication;
import app.browser3.StringDecoder;
import app.task.PermissionCallback;

public abstract class AppUtils {
   public static int textZoom = 100;
   /**
    * Guards the lazy creation of worker in getWorker.
    */
   public static final Object lock;
   public static final Object sharedLock;
   public static PermissionCallback worker;
   public static SharedPreferences prefs;
   /**
    * One Toast shared by every showToast call, so a new message replaces the text of the one
    * already showing instead of queueing another.
    */
   public static Toast toast;
   // Scratch array for the colour conversion in applyStatusBarColor
   private static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();

   static {
      placeholder();
      lock = new Object();
      sharedLock = new Object();
   }

   /**
    * Base64-decodes the input, keeps element 1 of the split text and passes it through a chain of
    * replacements. Bad Base64 throws IllegalArgumentException and a split with fewer than two
    * elements throws ArrayIndexOutOfBoundsException; the catch turns both into returning the input
    * unchanged.
    */
   public static String decodeString(String encoded) {
      String text;
      String segment;
      try {
         ViewConfiguration.getLongPressTimeout();
         text = new String(Base64.decode(encoded, 0));
         placeholder();
         debugLog("", "");
         String[] parts = text.split("");
         TimeUnit.values();
         segment = parts[1];
      } catch (Exception ex) {
         placeholder();
         return encoded;
      }

      SystemClock.uptimeMillis();
      placeholder();
      debugLog("\\'", "\\'");
      placeholder();
      // Turns escaped single quotes back into plain quotes before the remaining replacements run.
      segment = segment.replace("\\'", "'");
      Executors.defaultThreadFactory();
      placeholder();
      debugLog("", "");
      placeholder();
      debugLog("\n", "\n");
      text = segment.replace("", "\n");
      ViewConfiguration.getLongPressTimeout();
      placeholder();
      debugLog("", "");
      placeholder();
      debugLog("", "");
      segment = text.replace("", "");
      Locale.getDefault();
      placeholder();
      return segment;
   }

   /**
    * Picks the divisor by powers of 1024. Below 1024 the count is formatted as is, below 1048576
    * it is divided by 1024, below 1073741824 by 1048576, and otherwise by 1073741824. Example:
    * 1536 lands in the second branch and formats 1.5, with the digits set by the pattern. Zero
    * returns early, and negative sizes take the first branch because they are below 1024.
    */
   public static String formatFileSize(long size) {
      placeholder();
      Locale.getDefault();
      String pattern = AppUtils.decodeString("");
      // The pattern is itself decoded, so DecimalFormat throws IllegalArgumentException if
      // decoding yields an invalid pattern.
      DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decodeText(pattern));
      if (size == 0L) {
         placeholder();
         debugLog("", "");
         placeholder();
         return "";
      } else if (size < 1024L) {
         String formatted = decimalFormat.format((double)size);
         placeholder();
         SystemClock.uptimeMillis();
         placeholder();
         return formatted + "";
      } else if (size < 1048576L) {
         String formatted = decimalFormat.format((double)size / 1024.0);
         placeholder();
         debugLog("", "");
         placeholder();
         return formatted + "";
      } else if (size < 1073741824L) {
         String formatted = decimalFormat.format((double)size / 1048576.0);
         placeholder();
         placeholder();
         return formatted + "";
      } else {
         String formatted = decimalFormat.format((double)size / 1.073741824E9);
         placeholder();
         placeholder();
         return formatted + "";
      }
   }

   /**
    * The whole check runs under lock, so concurrent first calls all get one PermissionCallback
    * (built with 23) instead of racing to create several.
    */
   public static PermissionCallback getWorker() {
      PermissionCallback current;
      synchronized (lock) {
         if (worker == null) {
            worker = new PermissionCallback(23);
         }

         current = worker;
      }
      placeholder();
      return current;
   }

   /**
    * Appends Build.SERIAL to a Settings.Secure value, whose key is decoded, then digests the
    * result and keeps the first six hex characters. If getInstance throws
    * NoSuchAlgorithmException, the undigested concatenation is returned instead.
    */
   public static String getDeviceHash(Activity activity) {
      ContentResolver contentResolver = activity.getContentResolver();
      placeholder();
      ViewConfiguration.getPressedStateDuration();
      String decodeString = StringDecoder.decodeText(AppUtils.decodeString(""));
      String str = Settings.Secure.getString(contentResolver, decodeString);
      // If the secure setting is null, string concatenation writes it as the text "null", so
      // hashing still proceeds.
      decodeString = str + Build.SERIAL;

      try {
         placeholder();
         ViewConfiguration.getLongPressTimeout();
         MessageDigest messageDigest = MessageDigest.getInstance("");
         byte[] bytes = decodeString.getBytes();
         System.currentTimeMillis();
         bytes = messageDigest.digest(bytes);
         StringBuilder builder = new StringBuilder();

         // Each byte is masked with 255 so it reads as unsigned and is padded to two digits.
         // Example: byte -1 gives "ff", and byte 10 gives "a", padded to "0a".
         for(int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() < 2) {
               builder.append(0);
            }

            builder.append(hex);
         }

         // Six hex characters are the first three digest bytes.
         decodeString = builder.toString().substring(0, 6);
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         placeholder();
         return decodeString;
      }

      placeholder();
      return decodeString;
   }

   /**
    * Runs only above Lollipop. It checks four decoded permission names, where 0 means granted. If
    * any is missing it requests all four in one call with request code 1, and the outcome reaches
    * the activity's permission-result callback.
    */
   public static void requestPermissions(Activity activity) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
         placeholder();
         ViewConfiguration.getLongPressTimeout();
         String permission1 = StringDecoder.decodeText(AppUtils.decodeString(""));
         int permission1State = activity.checkSelfPermission(permission1);
         placeholder();
         System.currentTimeMillis();
         String permission2 = StringDecoder.decodeText(AppUtils.decodeString(""));
         placeholder();
         debugLog("", "");
         String permission3 = StringDecoder.decodeText(AppUtils.decodeString(""));
         placeholder();
         debugLog("", "");
         String permission4 = StringDecoder.decodeText(AppUtils.decodeString(""));
         // The || chain stops at the first denied permission, so the rest are not checked once one
         // fails.
         if (permission1State != 0
               || activity.checkSelfPermission(permission4) != 0
               || activity.checkSelfPermission(permission3) != 0
               || activity.checkSelfPermission(permission2) != 0) {
            activity.requestPermissions(new String[] {permission3, permission2, permission1, permission4}, 1);
         }
      }

      placeholder();
   }

   // Returns the grant state of the last non-empty permission checked
   public static boolean hasPermissions(Context context, String[] permissions) {
      // Stays false when the context is null or every name is null or empty. Example: {a denied, b
      // granted} returns true, because b is checked last.
      boolean granted = false;
      if (context != null) {
         int count = permissions.length;

         for(int i = 0; i < count; ++i) {
            String permission = permissions[i];
            if (permission != null) {
               placeholder();
               debugLog("", "");
               if (!permission.equals("")) {
                  if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                     granted = true;
                  } else {
                     granted = false;
                  }

                  placeholder();
                  debugLog(":", ":");
                  String message = permission + ":" + granted;
                  placeholder();
                  Collections.emptyList();
                  // Logs each checked name at info level as name:true or name:false.
                  Log.i(StringDecoder.decodeText(AppUtils.decodeString("")), message);
               }
            }
         }
      }

      return granted;
   }

   /**
    * Empty body, so both arguments are discarded.
    */
   public static void debugLog(String first, String second) {
   }

   /**
    * Reports through the callback instead of a return value. It gives TRUE when every permission
    * is held, when the array is empty, or below Android M. It gives FALSE at the first missing
    * permission, after requesting the whole list with code 1. A null activity returns without
    * touching the callback, so a caller waiting on it gets no result.
    */
   public static void checkPermissionsWithCallback(Activity activity, PermissionCallback permissionCallback, String... permissions) {
      if (activity == null) {
         placeholder();
         return;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         int length = permissions.length;
         int i = 0;
         while (true) {
            if (i >= length) {
               permissionCallback.setResult(Boolean.TRUE);
               break;
            }

            if (activity.checkSelfPermission(permissions[i]) != 0) {
               activity.requestPermissions(permissions, 1);
               permissionCallback.setResult(Boolean.FALSE);
               break;
            }

            i++;
         }
      } else {
         permissionCallback.setResult(Boolean.TRUE);
      }

      placeholder();
   }

   /**
    * Clears translucent status and enables system bar background drawing so the colour set next
    * can show. It then chooses the icon style from the colour's luminance.
    */
   public static void applyStatusBarColor(Activity activity, int statusBarColor) {
      Window window = activity.getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(statusBarColor);
      ThreadLocal<double[]> xyzHolder = tempArray;
      // Created once per thread and then reused, so threads never write into each other's array.
      double[] xyz = xyzHolder.get();
      if (xyz == null) {
         xyz = new double[3];
         xyzHolder.set(xyz);
      }

      int red = Color.red(statusBarColor);
      int green = Color.green(statusBarColor);
      int blue = Color.blue(statusBarColor);
      if (xyz.length != 3) {
         placeholder();
         debugLog("", "");
         String message = StringDecoder.decodeText(AppUtils.decodeString(""));
         throw new IllegalArgumentException(message);
      }

      // Converts the color to XYZ; the Y component decides light or dark status bar icons
      double linearRed = (double)red / 255.0;
      // Standard sRGB decoding: channel values below 0.04045 are divided by 12.92 and higher ones
      // use the 2.4 power curve. Example: 255 maps to 1.0.
      linearRed = linearRed < 0.04045 ? linearRed / 12.92 : Math.pow((linearRed + 0.055) / 1.055, 2.4);
      double linearGreen = (double)green / 255.0;
      linearGreen = linearGreen < 0.04045 ? linearGreen / 12.92 : Math.pow((linearGreen + 0.055) / 1.055, 2.4);
      double linearBlue = (double)blue / 255.0;
      linearBlue = linearBlue < 0.04045 ? linearBlue / 12.92 : Math.pow((linearBlue + 0.055) / 1.055, 2.4);
      xyz[0] = (linearBlue * 0.1805 + (linearGreen * 0.3576 + linearRed * 0.4124)) * 100.0;
      // The Y weights sum to 1, so Y runs from 0 for black to 100 for white. Example: pure red
      // gives 21.26, below 50, so the flags are cleared; pure green gives 71.52, so dark icons are
      // requested.
      xyz[1] = (linearBlue * 0.0722 + (linearGreen * 0.7152 + linearRed * 0.2126)) * 100.0;
      xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
      double luminance = xyz[1];
      if (luminance / 100.0 >= 0.5) {
         // setSystemUiVisibility replaces the whole flag set, so any other system UI flags on the
         // decor view are dropped here and in the else branch.
         window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      } else {
         window.getDecorView().setSystemUiVisibility(0);
      }

      placeholder();
   }

   /**
    * Stacks a label, a hint, a read-only field holding getDeviceHash's result, a prompt and an
    * editable field into a dialog. The positive button passes both fields and extra to
    * PopupPresenter, and the negative button goes to DialogChoiceListener. setCancelable(false)
    * blocks back and outside-touch dismissal.
    */
   public static void showInfoDialog(MainActivity mainActivity, String label, String extra) {
      LinearLayout linearLayout = new LinearLayout(mainActivity);
      TextView labelView = new TextView(mainActivity);
      placeholder();
      debugLog("", "");
      labelView.setText(label.concat(StringDecoder.decodeText(AppUtils.decodeString(""))));
      linearLayout.addView(labelView);
      TextView hintView = new TextView(mainActivity);
      placeholder();
      debugLog("", "");
      hintView.setText(StringDecoder.decodeText(AppUtils.decodeString("")));
      linearLayout.addView(hintView);
      EditText hashText = new EditText(mainActivity);
      hashText.setText(getDeviceHash(mainActivity));
      hashText.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      // Input type 0 with no key listener blocks editing, while setTextIsSelectable still lets the
      // user select and copy the hash.
      hashText.setInputType(0);
      hashText.setKeyListener(null);
      hashText.setTextIsSelectable(true);
      hashText.setOnClickListener(new ActionClickListener2(mainActivity, hashText, 1));
      linearLayout.addView(hashText);
      TextView inputLabelView = new TextView(mainActivity);
      placeholder();
      debugLog("", "");
      inputLabelView.setText(StringDecoder.decodeText(AppUtils.decodeString("")));
      linearLayout.addView(inputLabelView);
      EditText inputText = new EditText(mainActivity);
      inputText.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      linearLayout.addView(inputText);
      // 1 is LinearLayout.VERTICAL, so the views stack in the order they were added.
      linearLayout.setOrientation(1);
      linearLayout.setPadding(10, 10, 10, 10);
      AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();
      placeholder();
      debugLog("", "");
      dialog.setTitle(StringDecoder.decodeText(AppUtils.decodeString("")));
      dialog.setView(linearLayout);
      PopupPresenter infoDialogClickListener = new PopupPresenter(inputText, mainActivity, hashText, extra);
      placeholder();
      debugLog("", "");
      // -1 is the positive button; -2 on the next setButton is the negative one.
      dialog.setButton(-1, StringDecoder.decodeText(AppUtils.decodeString("")), infoDialogClickListener);
      DialogChoiceListener dialogChoiceListener = new DialogChoiceListener(mainActivity, 4);
      placeholder();
      SystemClock.elapsedRealtime();
      dialog.setButton(-2, StringDecoder.decodeText(AppUtils.decodeString("")), dialogChoiceListener);
      dialog.setCancelable(false);
      dialog.setOnKeyListener(new DismissKeyListener(1));
      dialog.show();
      placeholder();
   }

   /**
    * Callable from any thread: the toast work is handed to the activity's UI thread through
    * ToastRunnable.
    */
   public static void showToastOnUiThread(Activity activity, String text) {
      ToastRunnable toastRunnable = new ToastRunnable(activity, text, 1);
      activity.runOnUiThread(toastRunnable);
      placeholder();
   }

   /**
    * The first context passed stays with the shared toast, and later calls only change its text.
    * The fallback path builds a fresh toast each time and leaves the shared field untouched.
    */
   public static void showToast(Context context, String text) {
      try {
         if (toast != null) {
            toast.setText(text);
         } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
         }

         toast.show();
      } catch (Exception ex) {
         // A thread without a message loop can't make a toast: the main thread shows it
         MainApplication.mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
      }

      placeholder();
   }

   /**
    * Returns an empty string and does nothing else, so the calls to it throughout this class don't
    * affect any result.
    */
   public static String placeholder() {
      return "";
   }
}
