/*
 * Handles dialog button presses for the main activity, picking the behavior from the integer fixed
 * at construction. Kind 2 serves a file-chooser menu. The pressed item index selects either a
 * camera capture into a new file exposed through FileProvider, started with request code 11, or
 * one of two picker intents, started with request code 10000. Other kinds dismiss the dialog and
 * start an intent, request storage permissions, finish the activity, or build a non-cancelable
 * alert.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.util.AppUtils;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    
    public final MainActivity activity;
    /**
     * Values 0 to 3 have their own cases; any other value builds and shows a new alert dialog.
     */
    public final int kind;

    public DialogChoiceListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;

    }

    public static void ignore(String first, String second) {}

    public static String tag() {
        return "";
    }

    // Decodes Base64 text, keeps the second part after splitting and applies the replacements.
    public static String decode(String encoded) {
        String part;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            String text = new String(bytes);
            String[] parts = text.split("");
            part = parts[1];
        } catch (Exception e) {
            return encoded;
        }
        String unquoted = part.replace("\\'", "'");
        String withBreaks = unquoted.replace("", "\n");
        return withBreaks.replace("", "");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                
                // The dialog is dismissed before the decoded action is started, so it does not
                // stay over the next screen.
                dialog.dismiss();
                Intent intent = new Intent(StringDecoder.decodeText(decode("")));
                activity.startActivity(intent);

                break;
            case 1:
                
                dialog.dismiss();
                // Uses request code 1, the same code the view click listener uses for its
                // permission request.
                activity.requestPermissions(MainActivity.storagePermissions, 1);

                break;
            case 2:
                
                // which is the pressed item index: 0 captures a photo, 1 and 2 open pickers, and
                // any other index only builds the title and starts nothing.
                if (which == 0) {
                    
                    String action = StringDecoder.decodeText(decode(""));

                    // Prefixing the current time in milliseconds gives each capture its own file
                    // name.
                    String fileName = System.currentTimeMillis() +
                            StringDecoder.decodeText(decode(""));
                    File photoFile = new File(
                            activity.getFilesDir(),
                            fileName);
                    // For a new file the parent directory is created; an existing file with the
                    // same name is deleted first.
                    if (!photoFile.exists()) {
                        photoFile.getParentFile().mkdirs();
                    } else if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    try {
                        Intent captureIntent = new Intent(action);

                        // The authority is the package name plus a decoded suffix; getUriForFile
                        // throws when no matching provider covers the file, and the catch below
                        // handles that.
                        activity.cameraImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + StringDecoder.decodeText(decode("")), photoFile);
                        captureIntent.putExtra(StringDecoder.decodeText(decode("")), activity.cameraImageUri);
                        activity.startActivityForResult(captureIntent, 11);
                    } catch (Exception e) {
                        // On any failure the message is shown as a toast and cancelFileChooser is
                        // called on the activity.
                        AppUtils.showToast(activity, e.getMessage());
                        activity.cancelFileChooser();
                    }
                } else {
                    Intent pickerIntent;
                    String pickerTitle;
                    pickerTitle = StringDecoder.decodeText(decode(""));
                    if (which == 1) {
                        pickerIntent = new Intent(StringDecoder.decodeText(decode("")));
                        pickerIntent.addCategory(StringDecoder.decodeText(decode("")));
                        pickerIntent.setType(StringDecoder.decodeText(decode("")));
                        // Both picker branches share the title and request code 10000.
                        activity.startActivityForResult(Intent.createChooser(pickerIntent, pickerTitle), 10000);
                    } else if (which == 2) {

                        pickerIntent = new Intent(StringDecoder.decodeText(decode("")));
                        // This picker accepts any MIME type.
                        pickerIntent.setType("*/*");

                        activity.startActivityForResult(Intent.createChooser(pickerIntent, pickerTitle), 10000);
                    }
                }
                
                break;
            case 3:
                
                activity.finish();

                break;
            default:
                
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                
                alertDialog.setMessage(StringDecoder.decodeText(decode("")));
                
                alertDialog.setTitle(StringDecoder.decodeText(decode("")));
                // Because the dialog is not cancelable, back presses and outside touches leave it
                // open; only its negative button, wired to a DismissListener built with 9, is
                // offered.
                alertDialog.setCancelable(false);
                
                DismissListener listener = new DismissListener(9);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeText(decode("")), listener);
                alertDialog.show();
                

                break;
        }
        
    }
}
