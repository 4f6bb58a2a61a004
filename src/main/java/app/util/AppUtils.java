package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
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
import app.permission.PermissionStatus;
import app.share.IntentHelper;

public abstract class AppUtils {
   public static int retryLimit = 100;
   public static final Object lock;
   public static final Object sharedLock;
   public static PermissionCallback helper;
   public static SharedPreferences prefs;
   public static Toast toast;
   // Scratch array for the colour conversion in applyStatusBarColor
   private static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();

   static {
      placeholder();
      lock = new Object();
      sharedLock = new Object();
   }

   public static String decodeString(String s) {
      String base64;
      String java;
      try {
         ViewConfiguration.getLongPressTimeout();
         base64 = new String(Base64.decode(s, 0));
         placeholder();
         debugLog("", "");
         String[] parts = base64.split("");
         TimeUnit.values();
         java = parts[1];
      } catch (Exception ex) {
         placeholder();
         return s;
      }

      SystemClock.uptimeMillis();
      placeholder();
      debugLog("\\'", "\\'");
      placeholder();
      java = java.replace("\\'", "'");
      Executors.defaultThreadFactory();
      placeholder();
      debugLog("", "");
      placeholder();
      debugLog("\n", "\n");
      base64 = java.replace("", "\n");
      ViewConfiguration.getLongPressTimeout();
      placeholder();
      debugLog("", "");
      placeholder();
      debugLog("", "");
      java = base64.replace("", "");
      Locale.getDefault();
      placeholder();
      return java;
   }

   public static String formatFileSize(long l) {
      placeholder();
      Locale.getDefault();
      String decodeString = AppUtils.decodeString("");
      DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decodeText(decodeString));
      if (l == 0L) {
         placeholder();
         debugLog("", "");
         placeholder();
         return "";
      } else if (l < 1024L) {
         String formatted = decimalFormat.format((double)l);
         placeholder();
         SystemClock.uptimeMillis();
         placeholder();
         return formatted + "";
      } else if (l < 1048576L) {
         String formatted = decimalFormat.format((double)l / 1024.0);
         placeholder();
         debugLog("", "");
         placeholder();
         return formatted + "";
      } else if (l < 1073741824L) {
         String formatted = decimalFormat.format((double)l / 1048576.0);
         placeholder();
         placeholder();
         return formatted + "";
      } else {
         String formatted = decimalFormat.format((double)l / 1.073741824E9);
         placeholder();
         placeholder();
         return formatted + "";
      }
   }

   public static PermissionCallback getHelper() {
      PermissionCallback current;
      synchronized (lock) {
         if (helper == null) {
            helper = new PermissionCallback(23);
         }

         current = helper;
      }
      placeholder();
      return current;
   }

   public static String getDeviceHash(Activity activity) {
      ContentResolver contentResolver = activity.getContentResolver();
      placeholder();
      ViewConfiguration.getPressedStateDuration();
      String decodeString = StringDecoder.decodeText(AppUtils.decodeString(""));
      String str = Settings.Secure.getString(contentResolver, decodeString);
      decodeString = str + Build.SERIAL;

      try {
         placeholder();
         ViewConfiguration.getLongPressTimeout();
         MessageDigest messageDigest = MessageDigest.getInstance("");
         byte[] bytes = decodeString.getBytes();
         System.currentTimeMillis();
         bytes = messageDigest.digest(bytes);
         StringBuilder builder = new StringBuilder();

         for(int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() < 2) {
               builder.append(0);
            }

            builder.append(hex);
         }

         decodeString = builder.toString().substring(0, 6);
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         placeholder();
         return decodeString;
      }

      placeholder();
      return decodeString;
   }

   public static void requestPermissions(Activity activity) {
      if (Build.VERSION.SDK_INT > 21) {
         placeholder();
         ViewConfiguration.getLongPressTimeout();
         String decodeString = StringDecoder.decodeText(AppUtils.decodeString(""));
         int result = PermissionStatus.check(activity, decodeString);
         placeholder();
         System.currentTimeMillis();
         String decodeString2 = StringDecoder.decodeText(AppUtils.decodeString(""));
         placeholder();
         debugLog("", "");
         String decodeString3 = StringDecoder.decodeText(AppUtils.decodeString(""));
         placeholder();
         debugLog("", "");
         String decodeString4 = StringDecoder.decodeText(AppUtils.decodeString(""));
         if (result != 0
               || PermissionStatus.check(activity, decodeString4) != 0
               || PermissionStatus.check(activity, decodeString3) != 0
               || PermissionStatus.check(activity, decodeString2) != 0) {
            IntentHelper.requestPermissions(activity, new String[] {decodeString3, decodeString2, decodeString, decodeString4});
         }
      }

      placeholder();
   }

   // Returns the grant state of the last non-empty permission checked
   public static boolean hasPermissions(Context context, String[] permissions) {
      boolean granted = false;
      if (context != null) {
         int count = permissions.length;

         for(int i = 0; i < count; ++i) {
            String permission = permissions[i];
            if (permission != null) {
               placeholder();
               debugLog("", "");
               if (!permission.equals("")) {
                  if (context.checkSelfPermission(permission) == 0) {
                     granted = true;
                  } else {
                     granted = false;
                  }

                  placeholder();
                  debugLog(":", ":");
                  String message = permission + ":" + granted;
                  placeholder();
                  Collections.emptyList();
                  Log.i(StringDecoder.decodeText(AppUtils.decodeString("")), message);
               }
            }
         }
      }

      return granted;
   }

   public static void debugLog(String first, String second) {
   }

   public static void checkPermissionsWithCallback(Activity activity, PermissionCallback permissionCallback, String... permissions) {
      if (activity == null) {
         placeholder();
         return;
      }

      if (Build.VERSION.SDK_INT >= 23) {
         int length = permissions.length;
         int i = 0;
         while (true) {
            if (i >= length) {
               permissionCallback.setResult(Boolean.TRUE);
               break;
            }

            if (PermissionStatus.check(activity, permissions[i]) != 0) {
               IntentHelper.requestPermissions(activity, permissions);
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

   public static void applyStatusBarColor(Activity activity, int statusBarColor) {
      Window window = activity.getWindow();
      window.clearFlags(67108864);
      window.addFlags(Integer.MIN_VALUE);
      window.setStatusBarColor(statusBarColor);
      ThreadLocal<double[]> threadLocal = tempArray;
      double[] array = (double[])threadLocal.get();
      if (array == null) {
         array = new double[3];
         threadLocal.set(array);
      }

      int red = Color.red(statusBarColor);
      int green = Color.green(statusBarColor);
      int blue = Color.blue(statusBarColor);
      if (array.length != 3) {
         placeholder();
         debugLog("", "");
         String decodeString = StringDecoder.decodeText(AppUtils.decodeString(""));
         throw new IllegalArgumentException(decodeString);
      }

      // Converts the color to XYZ; the Y component decides light or dark status bar icons
      double v = (double)red / 255.0;
      v = v < 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
      double v2 = (double)green / 255.0;
      v2 = v2 < 0.04045 ? v2 / 12.92 : Math.pow((v2 + 0.055) / 1.055, 2.4);
      double v3 = (double)blue / 255.0;
      v3 = v3 < 0.04045 ? v3 / 12.92 : Math.pow((v3 + 0.055) / 1.055, 2.4);
      array[0] = (v3 * 0.1805 + (v2 * 0.3576 + v * 0.4124)) * 100.0;
      array[1] = (v3 * 0.0722 + (v2 * 0.7152 + v * 0.2126)) * 100.0;
      array[2] = (v3 * 0.9505 + (v2 * 0.1192 + v * 0.0193)) * 100.0;
      double v4 = array[1];
      if (v4 / 100.0 >= 0.5) {
         window.getDecorView().setSystemUiVisibility(8192);
      } else {
         window.getDecorView().setSystemUiVisibility(0);
      }

      placeholder();
   }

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

   public static void showToastOnUiThread(Activity activity, String text) {
      ToastRunnable toastRunnable = new ToastRunnable(activity, text, 1);
      activity.runOnUiThread(toastRunnable);
      placeholder();
   }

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
         MainApplication.mainHandler.post(() -> Toast.makeText(context, text, 0).show());
      }

      placeholder();
   }

   public static String placeholder() {
      return "";
   }
}
