/*
 * Checks two update paths that MainActivity runs at start. The first is the configured update-info
 * dialog, whose confirm button opens AppConfig.updateUrl and whose exit button closes the app only
 * when forceUpdate is set. The second is UpdateChecker, which fetches an XML file from the local
 * test server. It skips the fetch when today's date is already stored, unless it is forced, and
 * shows nothing when the fetch or parse fails. serveXml counts fetches so the tests can wait for
 * and assert on the checker's network work. The two dialog finders scan every shown dialog,
 * because start can show more than one.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.DialogClickListener;
import app.browser2.InfoDialogClickListener;
import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.browser3.R;
import app.config.AppConfig;

// The update-info dialog at start and the XML update check.
public class UpdateTest extends AppTest {
    /**
     * The text begins with a byte-order mark, which the UTF-8 encoding below turns into three
     * bytes ahead of the XML declaration.
     */
    static final String XML = "\uFEFF<?xml version=\"1.0\"?><update><version>999</version><force>false</force>"
            + "<notes>New things</notes><url>http://localhost/app.apk</url></update>";
    /**
     * Only requests to /counted.xml are counted. The handler may run on a server thread rather
     * than the test's thread, hence an atomic counter.
     */
    final AtomicInteger fetches = new AtomicInteger();

    // Serves the update XML and counts the fetches
    String serveXml() throws Exception {
        // The URL that serve returns is used only as a base, so the counted path gets the same
        // host and port.
        String url = serve("/update.xml", "text/xml", XML.getBytes(StandardCharsets.UTF_8));
        server.createContext("/counted.xml", exchange -> {
            // The count rises before the body is sent, so a test polling fetches can see it before
            // the checker has read or parsed anything.
            fetches.incrementAndGet();
            byte[] body = XML.getBytes(StandardCharsets.UTF_8);
            // The exact body length is declared first, then the body is written and the exchange
            // closed so the client's read ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return url.replace("/update.xml", "/counted.xml");
    }

    static AlertDialog dialogWithMessage(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        // Null means no showing AlertDialog has exactly this message.
        return null;
    }

    static boolean updateCheckDialogShown(MainActivity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getButton gives null when a dialog has no positive button, so that is checked before
            // its label is compared with R.string.ok.
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && activity.getString(R.string.ok).contentEquals(
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void updateDialogShowsAtStartAndConfirmOpensTheUpdateUrl() {
        AppConfig.updateDialogEnabled = true;
        AppConfig.updateMessage = "Version 2 is out";
        AppConfig.updateUrl = "http://localhost/app.apk";
        MainActivity activity = startMain();
        AlertDialog dialog = dialogWithMessage("Version 2 is out");
        assertNotNull(dialog);
        assertEquals("Browser", shadowOf(dialog).getTitle().toString());
        // Not cancelable, so back or an outside touch cannot get past the dialog; only its buttons
        // close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // Confirm starts an activity whose data is the configured URL and also dismisses the
        // dialog.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/app.apk", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitButtonDismissesUnlessTheUpdateIsForced() {
        AppConfig.updateDialogEnabled = true;
        AppConfig.updateMessage = "Update";
        MainActivity activity = startMain();
        AlertDialog dialog = dialogWithMessage("Update");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The second start reads forceUpdate afresh, and now the same exit button finishes the
        // activity instead of only dismissing.
        AppConfig.forceUpdate = true;
        activity = startMain();
        dialogWithMessage("Update").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }

    // The hidden strings: startsWith("") cuts the first character (here the BOM), then every
    // getElementsByTagName("") finds nothing, so the parse fails and no dialog shows.
    @Test
    public void updateCheckAtStartFetchesTheXmlButHiddenTagNamesStopTheDialog() throws Exception {
        AppConfig.updateCheckEnabled = true;
        AppConfig.updateCheckNotify = true;
        AppConfig.updateCheckUrl = serveXml();
        MainActivity activity = startMain();
        // Polls up to 500 times at 10 ms, about 5 s, for the checker's first request.
        for (int i = 0; i < 500 && fetches.get() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, fetches.get());
        // Any thread with an UpdateChecker frame is joined for up to 5 s, so the parse has ended
        // before the dialog is looked for. A thread that has already finished is not listed and
        // needs no wait.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(UpdateChecker.class.getName())) {
                    thread.join(5000);
                }
            }
        }
        idle(10);
        assertFalse(updateCheckDialogShown(activity));
    }

    @Test
    public void storedDateSkipsTheCheckUnlessForcedAndAFailedFetchShowsNothing() throws Exception {
        String url = serveXml();
        MainActivity activity = startMain();
        // The preference name and key are hidden strings: the code yields "" for both
        activity.getSharedPreferences("", 0).edit()
                .putString("", DateFormat.getDateInstance().format(new Date())).commit();
        // run is called directly, so each check completes on the test thread before the count is
        // read. With today's date stored, the unforced check makes no request.
        new UpdateChecker(false, activity, url).run();
        assertEquals(0, fetches.get());
        // The forced check ignores the stored date and fetches once.
        new UpdateChecker(true, activity, url).run();
        assertEquals(1, fetches.get());
        // No handler here serves /missing.xml and it is not counted; the failed fetch must end
        // without an update-check dialog.
        new UpdateChecker(true, activity, url.replace("/counted.xml", "/missing.xml")).run();
        idle(10);
        assertFalse(updateCheckDialogShown(activity));
    }

    // The update-check dialog cannot show (see above): its two buttons are driven as it builds them.
    @Test
    public void downloadHandsTheUrlToHandleUrlAndCancelOnlyReturns() {
        AppConfig.startPageEnabled = false;
        AppConfig.useX5 = false;
        MainActivity activity = startMain();
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        UpdateChecker checker = new UpdateChecker(true, activity, "");
        // -1 is DialogInterface.BUTTON_POSITIVE. The listener shows the R.string.direct toast and
        // passes the URL to handleUrl, whose result is read back through lastUrl.
        new InfoDialogClickListener(checker, "http://localhost/app.apk", 1).onClick(dialog, -1);
        idle(10);
        assertEquals(activity.getString(R.string.direct), ShadowToast.getTextOfLatestToast());
        // handleUrl's hidden prefixes ("") make the target the URL twice
        assertEquals("http://localhost/app.apkhttp://localhost/app.apk", lastUrl(activity));
        // -2 is BUTTON_NEGATIVE. With these arguments the click leaves the activity running.
        new DialogClickListener(2, "false").onClick(dialog, -2);
        assertFalse(activity.isFinishing());
    }
}
