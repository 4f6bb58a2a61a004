/*
 * Starts MainActivity through AppTest's startMain under Robolectric and checks what happens during
 * start. It checks the permission request sent with code 1 and how its result sets
 * storagePermissionGranted. It checks the storage dialog that checkStoragePermission shows, and
 * the settings or request that its buttons lead to on each API level. It also checks the Umeng and
 * window settings that start applies from AppConfig. Every case is set up through static state
 * (AppConfig fields, UMConfigure.initialized, Build.VERSION.SDK_INT) before the activity is
 * started.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.config.AppConfig;

// Start permissions, the storage-permission dialog, Umeng and the window settings at start.
public class StartPermissionTest extends AppTest {
    @Test
    public void startRequestsTheFlaggedPermissionsWithCode1AndRecordsTheGrant() {
        MainActivity activity = startMain();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result callback below is fed the same code 1, so the grant is only recorded when the
        // result comes back under the code the request used.
        assertEquals(1, request.requestCode);
        // read 2, write 1, camera 1, location 2: the names are hidden strings, the code yields ""
        assertArrayEquals(new String[] {"", "", "", "", "", ""}, request.requestedPermissions);
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED. Only one grant
        // entry is passed, and the flag follows it both ways, so a later denial clears an earlier
        // grant.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {0});
        assertTrue(activity.storagePermissionGranted);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {-1});
        assertFalse(activity.storagePermissionGranted);

        // With all four flags false, start sends no request at all, so the shadow has nothing
        // recorded and returns null.
        AppConfig.permissionFlags = "false,false,false,false";
        assertNull(shadowOf(startMain()).getLastRequestedPermission());
    }

    @Test
    public void storageDialogOpensSettingsOrClosesTheApp() {
        MainActivity activity = startMain();
        // The host's part: a device has a primary external storage, and all-files access is off
        // until granted (isExternalStorageManager reads both)
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The check returns false and shows the dialog as it does so, which is why the next line
        // can take the latest dialog.
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Browser", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(app.browser3.R.string.alert_permission_storage),
                shadowOf(dialog).getMessage().toString());
        // On the real API level the positive button opens a settings screen instead of requesting
        // permissions; the level-29 test below shows the other branch.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // The settings action is a hidden string: the code yields ""
        assertEquals("", shadowOf(activity).getNextStartedActivity().getAction());
        // A second call builds a fresh dialog, and getLatestAlertDialog picks that one, so its
        // negative button is the one that finishes the activity.
        activity.checkStoragePermission();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());

        // Once MANAGE_EXTERNAL_STORAGE is granted, the MODE_DEFAULT app-op set above falls back to
        // that permission, so the same check now returns true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        assertTrue(activity.checkStoragePermission());
    }

    @Test
    public void beforeApi30TheStorageDialogRequestsThePermissions() {
        MainActivity activity = startMain();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is patched by reflection and restored in finally.
        // Other tests keep the real level even if the assertion throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertFalse(activity.checkStoragePermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The click comes after SDK_INT is restored, yet the request below follows the level-29
        // branch, so the button's action is fixed when the dialog is built.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Below API 30 the positive button requests MainActivity.storagePermissions under the same
        // code 1 that the start request uses.
        assertArrayEquals(MainActivity.storagePermissions, request.requestedPermissions);
    }

    @Test
    public void umengAndWindowSettingsApplyAtStart() {
        // initialized is a static flag shared by every test, so it is cleared before start to
        // observe the init and cleared again after so no other test sees it set.
        UMConfigure.initialized = false;
        AppConfig.umengAppKey = "key";
        AppConfig.statusBarColor = "#FFFFFF";
        AppConfig.orientation = "portrait";
        AppConfig.fullscreen = true;
        MainActivity activity = startMain();
        assertTrue(UMConfigure.initialized);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Masking with FLAG_FULLSCREEN ignores every other window flag that start or the theme may
        // set.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The short-edges cutout mode is expected together with fullscreen, so the content also
        // spreads into the cutout area.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        // The portrait value is a hidden string (""): any other setting gives landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        UMConfigure.initialized = false;
    }
}
