/*
 * Tests MainActivity's start-up expiry and activation dialogs. With no stored date the activation
 * dialog shows; a past date shows an expiry dialog that leads to it; a future date shows a toast
 * and activation still appears. Codes are entered and dialogs dismissed through dialog buttons,
 * and the activation view's children are inspected by index.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.config.AppConfig;

// Expiry and activation at start: in force, no code can pass.
public class ActivationTest extends AppTest {
    // Stores a date in MainActivity's preferences under the key the code reads (hidden: it yields "")
    static void storeDate(Date date) {
        // Only built: its preferences are all that is needed, and getPreferences is named after
        // the activity class, so the MainActivity started later reads the same file.
        MainActivity before = Robolectric.buildActivity(MainActivity.class).get();
        // commit writes synchronously, so the date is stored before startMain runs.
        before.getPreferences(0).edit().putString("", date.toString()).commit();
    }

    static LinearLayout activationView() {
        // The activation dialog's custom layout: child 0 is the label, 2 the device text and 4 the
        // code input.
        return (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Lets any dialog the click leads to appear before the next assertion.
        idle(10);
    }

    @Test
    public void withoutActivationTheDialogShowsTheDeviceHash() {
        AppConfig.expiryButtonUrl = "Contact us";
        MainActivity activity = startMain();
        LinearLayout view = activationView();
        assertEquals("Contact us", ((TextView) view.getChildAt(0)).getText().toString());
        // MessageDigest.getInstance("") throws, so the "hash" is the undigested id and serial
        String id = Settings.Secure.getString(activity.getContentResolver(), "");
        assertEquals(id + Build.SERIAL, ((EditText) view.getChildAt(2)).getText().toString());
        // The copy tap (ActionClickListener2 kind 1) asks for a hidden service name: no clipboard, NPE
        assertThrows(NullPointerException.class, () -> view.getChildAt(2).performClick());
    }

    @Test
    public void anEnteredCodeCannotPass() {
        MainActivity activity = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) activationView().getChildAt(4);
        // Six characters: the digest name "" throws, the code stays null and its compare throws
        input.setText("123456");
        assertThrows(NullPointerException.class, () -> click(dialog, DialogInterface.BUTTON_POSITIVE));
        // More than six: the hidden start date "" makes new Date("") throw first
        input.setText("123456789");
        assertThrows(IllegalArgumentException.class, () -> click(dialog, DialogInterface.BUTTON_POSITIVE));
        // No failed attempt may leave anything stored.
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
    }

    @Test
    public void cancelLeadsToTheExitAlertWhichClosesTheApp() {
        MainActivity activity = startMain();
        AlertDialog activation = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of activation opens a second, separate exit alert.
        click(activation, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(activation, exit);
        assertTrue(exit.isShowing());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredDateShowsTheExpiryDialogWhoseButtonOpensActivation() {
        // 86400000 ms is one day, so the stored date has already passed.
        storeDate(new Date(System.currentTimeMillis() - 86400000L));
        startMain();
        AlertDialog expiry = ShadowAlertDialog.getLatestAlertDialog();
        // Unlike the activation dialog, the expiry dialog has no custom view.
        assertNull(shadowOf(expiry).getView());
        click(expiry, DialogInterface.BUTTON_NEGATIVE);
        assertNotSame(expiry, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activationView().getChildAt(2) instanceof EditText);
    }

    @Test
    public void aLaterDateToastsAndActivationStillShows() {
        // Ten days ahead, so the date has not yet passed.
        storeDate(new Date(System.currentTimeMillis() + 10 * 86400000L));
        startMain();
        // Prefix, date format and suffix are hidden strings: the toast text the code yields is ""
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(activationView().getChildAt(2) instanceof EditText);
    }
}
