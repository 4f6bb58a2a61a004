package app.share;

// Stand-in for androidx ActivityCompat.requestPermissions (not served), request code 1.

import android.app.Activity;

// Asks the user for the permissions; the answer reaches onRequestPermissionsResult with request code 1
public class IntentHelper {
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
