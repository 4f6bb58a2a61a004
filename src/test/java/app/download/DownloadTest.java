/*
 * Exercises downloads end to end with a real local HTTP server and the app's worker thread.
 * DownloadConfirmTask shows the confirm dialog, and its positive listener queues a DownloadTask in
 * ActiveDownloads.tasks. Progress reaches the download panel through the main looper. Tests point
 * each task's filePath at a temporary folder before releasing the held response, so the transfer
 * writes there. waitFor alternates real sleeps with looper idling, because the transfer runs off
 * the main thread but reports on it. Data-URL saves go through the page bridges, and the image
 * menu through the web view's long-click listener.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.browser.ActionClickListener2;
import app.browser.AppDialog;
import app.browser.DownloadConfirmTask;
import app.browser.WebDownloadListener;
import app.browser2.SystemJsBridge;
import app.browser2.X5JsBridge;
import app.browser3.AppTest;
import app.browser3.MainActivity;
import app.browser3.R;
import app.config.AppConfig;
import app.task.PermissionCallback;
import app.util.AppUtils;
import message.MessageSnapshot;

// Downloads and file saving: web downloads, data-URL saves from the page, the image long-press menu.
public class DownloadTest extends AppTest {
    /**
     * Gives each download its own folder, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Twelve fixed bytes used as the content for data-URL saves and served images; tests compare
     * only their length and encoded form.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};

    @Before
    public void storageGranted() {
        // Environment.isExternalStorageManager needs an external dir and the permission (API 30+)
        ShadowEnvironment.addExternalDir("ext");
        // Granted on the application, so every activity started in the test sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep plus 10 ms of looper time, about 10 s of wall time;
        // the final assert fails the test if done never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // Waits until no download runs, then lets its last report reach the messenger
    static void waitDownloads() throws InterruptedException {
        // An empty task list does not mean the final status has reached the UI yet, so a short
        // sleep and idle follow.
        waitFor(ActiveDownloads.tasks::isEmpty);
        Thread.sleep(50);
        idle(50);
    }

    // Serves body at path, holding the headers until go opens and the second half until rest opens
    String hold(String path, byte[] body, CountDownLatch go, CountDownLatch rest) throws Exception {
        // serve creates the server on first use, so it must run before a context is added
        // directly.
        serve("/", "text/plain", new byte[0]);
        server.createContext(path, exchange -> {
            try {
                go.await();
                exchange.sendResponseHeaders(200, body.length);
                // Half the body and then a flush, so the client shows progress before rest opens;
                // with rest at count 0 the second half follows at once.
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                rest.await();
                exchange.getResponseBody().write(body, body.length / 2, body.length - body.length / 2);
            } catch (Exception ignored) {
            }
            // The close runs even after an exception, so an exchange the client dropped is still
            // closed.
            exchange.close();
        });
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    // DownloadConfirmTask (the first call past handleUrl's hidden prefix check) shows the confirm dialog
    static AppDialog confirm(MainActivity a, String url) {
        // run on the test thread shows the dialog at once, so the latest dialog is this one.
        new DownloadConfirmTask(a, a, url).run();
        return (AppDialog) ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bothDownloadListenersHandTheUrlToHandleUrl() throws Exception {
        // The same checks run for the system listener and then the X5 listener.
        for (boolean x5 : new boolean[]{false, true}) {
            AppConfig.useX5 = x5;
            MainActivity a = startMain();
            DownloadListener listener = shadowOf(pageView(a)).getDownloadListener();
            // Only the system view uses WebDownloadListener; the X5 view's listener is another
            // type.
            assertEquals(!x5, listener instanceof WebDownloadListener);
            AppConfig.linkHandlingEnabled = false;
            // With link handling off, the URL is refused with a toast and nothing loads.
            listener.onDownloadStart("http://localhost/f.apk", "", "", "", 1);
            waitFor(() -> a.getString(R.string.link_unsupported).equals(toast()));
            assertNull(lastUrl(a));
            AppConfig.linkHandlingEnabled = true;
            listener.onDownloadStart("http://localhost/f.apk", "", "", "", 1);
            // The hidden prefix is "": every URL passes, the page is sent to url+url
            waitFor(() -> lastUrl(a) != null);
            assertEquals("http://localhost/f.apkhttp://localhost/f.apk", lastUrl(a));
            // The toast reports that the URL was handled directly.
            assertEquals(a.getString(R.string.direct), toast());
        }
    }

    @Test
    public void confirmDialogNamesTheFileFromTheUrl() throws Exception {
        MainActivity a = startMain();
        String query = "http://h/get?file=a.apk&x=1";
        // The expected name for a query URL is the hex MD5 of the whole URL, padded to 32 digits,
        // minus its first 6, so 26 digits, then ".apk" from the file parameter.
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(query.getBytes())));
        String mapped = "http://h/mapped";
        // The mapped name is 54 characters; the dialog is expected to show ".." and its last 40
        // characters.
        DownloadFileNames.namesByUrl.put(mapped, "0123456789" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMN.pdf");
        // More examples: the name is lowercased, the query is dropped, a bare path segment is kept
        // without an extension, and a 37-character name is shown as its last 30.
        String[][] cases = {
                {"http://h/files/Report.PDF", "report.pdf"},
                {"http://h/docs/notes.docx?v=2", "notes.docx"},
                {"http://h/download/item", "item"},
                {"http://h/a-very-long-release-build-name-v1.zip", "long-release-build-name-v1.zip"},
                {query, hash.substring(6) + ".apk"},
                {mapped, "..efghijklmnopqrstuvwxyzABCDEFGHIJKLMN.pdf"},
        };
        try {
            for (String[] c : cases) {
                AppDialog dialog = confirm(a, c[0]);
                assertEquals(a.getString(R.string.download_title), dialog.title);
                assertEquals(c[0], a.getString(R.string.download_message, c[1]), dialog.message);
            }
        } finally {
            // Removed in finally so the static map does not carry into other tests.
            DownloadFileNames.namesByUrl.remove(mapped);
        }
    }

    @Test
    public void confirmedDownloadShowsProgressThenTheSavedDialogOpensTheFile() throws Exception {
        MainActivity a = startMain();
        // 300000 zero bytes; only the length is checked.
        byte[] body = new byte[300000];
        CountDownLatch go = new CountDownLatch(1);
        // rest is already open, so only go holds the response back.
        String url = hold("/files/report.pdf", body, go, new CountDownLatch(0));
        AppDialog dialog = confirm(a, url);
        dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // Before go opens, the panel shows with start disabled and pause enabled.
        assertEquals(View.VISIBLE, a.downloadPanel.getVisibility());
        assertFalse(a.downloadStartButton.isEnabled());
        assertTrue(a.downloadPauseButton.isEnabled());
        // ActionClickListener2's directory is a hidden string: its inner text, a relative path.
        // The transfer is sent to a temporary directory instead of the working directory.
        DownloadTask task = ActiveDownloads.tasks.get(0);
        assertFalse(new File(task.filePath).isAbsolute());
        assertTrue(task.keepName);
        File dir = tmp.newFolder();
        // The folder is swapped in before go opens, so the transfer writes into tmp.
        task.filePath = dir.getPath();
        go.countDown();
        // The panel hides once the download completes.
        waitFor(() -> a.downloadPanel.getVisibility() == View.GONE);
        File file = new File(dir, "report.pdf");
        assertEquals(body.length, file.length());
        String size = AppUtils.formatFileSize(body.length);
        String header = a.downloadStatusText.getText().toString();
        // Name, size/total, percent (the DecimalFormat pattern is a hidden string: its inner text
        // comes before the number) and speed
        assertTrue(header, header.matches(Pattern.quote("report.pdf\n")
                + a.getString(R.string.download_progress, Pattern.quote(size + "/" + size), "\\S+100%", "\\S+")));
        assertEquals(a.getString(R.string.saved_toast, file.getPath()), toast());
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.saved_message, file.getPath()), shadowOf(saved).getMessage());
        // OK on the saved dialog starts an intent that views the file through a content Uri.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // The action and the authority's suffix are hidden strings (their inner texts)
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().getAuthority().startsWith(a.getPackageName()));
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        // The viewer gets read access to the content Uri.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // keepName set with no saveName leaves no file to announce; the saved toast still shows
    @Test
    public void completionWithoutASaveNameStillToasts() {
        MainActivity a = startMain();
        DownloadTask info = new DownloadTask("http://localhost/f.zip");
        info.keepName = true;
        // The callback is built with 16 and an ActionClickListener2 for the task's URL; the
        // messenger reports the finished task to it.
        info.callback = new PermissionCallback(16, new ActionClickListener2(a, info.url, 0));
        DownloadMessenger task = new DownloadMessenger();
        task.pendingQueue = new LinkedBlockingQueue();
        task.downloadTask = info;
        task.runner = info.runner;
        // A snapshot with status byte -3 is enqueued by hand, with no transfer; the toast path
        // then formats a null name as "null".
        task.enqueue(new MessageSnapshot(info.getId(), (byte) -3, 0, 0, null));
        idle(10);
        assertEquals(a.getString(R.string.saved_toast, "null"), toast());
    }

    // A toast asked for on a thread without a message loop shows from the main thread; the thread ends
    @Test
    public void toastFromAWorkerThreadShowsAndTheWorkerEnds() throws Exception {
        AppUtils.toast = null;
        // The worker has no message loop of its own; it must end within the 2 s join while the
        // toast appears on the main thread afterwards.
        Thread worker = new Thread(() -> AppUtils.showToast(RuntimeEnvironment.getApplication(), "from a worker"));
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        idle(10);
        assertEquals("from a worker", toast());
    }

    @Test
    public void cancelAndPauseStopTheTransfer() throws Exception {
        MainActivity a = startMain();
        byte[] body = new byte[400000];
        // One pass per button, close and then pause, each with its own held URL and folder.
        for (View button : new View[]{a.downloadCloseButton, a.downloadPauseButton}) {
            String name = button == a.downloadCloseButton ? "cancel.zip" : "pause.zip";
            CountDownLatch go = new CountDownLatch(1);
            CountDownLatch rest = new CountDownLatch(1);
            AppDialog dialog = confirm(a, hold("/files/" + name, body, go, rest));
            dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            File dir = tmp.newFolder();
            ActiveDownloads.tasks.get(0).filePath = dir.getPath();
            go.countDown();
            // Waits until the header names the file, meaning the first half has arrived, then
            // clicks before the rest is released.
            waitFor(() -> a.downloadStatusText.getText().toString().startsWith(name + "\n"));
            button.performClick();
            // Releasing the rest lets the server finish; the client has already stopped, so the
            // file stays short.
            rest.countDown();
            waitDownloads();
            assertTrue(a.downloadStartButton.isEnabled());
            assertFalse(a.downloadPauseButton.isEnabled());
            // Cancel (1) hides the panel, pause (2) keeps it; neither completes the file
            assertEquals(button == a.downloadCloseButton ? View.GONE : View.VISIBLE, a.downloadPanel.getVisibility());
            assertTrue(new File(dir, name).length() < body.length);
            // String.valueOf turns a missing toast into "null", so the prefix check never meets a
            // null.
            assertFalse(String.valueOf(toast()).startsWith(a.getString(R.string.saved_toast, "")));
        }
    }

    @Test
    public void failedDownloadEndsInErrorAndWritesNothing() throws Exception {
        MainActivity a = startMain();
        String missing = serve("/", "text/plain", new byte[0]) + "missing.zip";
        server.createContext("/missing.zip", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // Lists the working directory before the attempts, to compare after each one.
        Set<String> here = new TreeSet<>(Arrays.asList(new File("").getAbsoluteFile().list()));
        // A 404 first, then a refused connection on port 1.
        for (String url : new String[]{missing, "http://localhost:1/refused.zip"}) {
            AppDialog dialog = confirm(a, url);
            dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            waitDownloads();
            // Status -1: the app leaves the panel and the buttons as they are, shows no progress
            assertEquals(View.VISIBLE, a.downloadPanel.getVisibility());
            assertFalse(a.downloadStartButton.isEnabled());
            // No progress text is written for a failed download.
            assertEquals("", a.downloadStatusText.getText().toString());
            assertEquals(here, new TreeSet<>(Arrays.asList(new File("").getAbsoluteFile().list())));
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T bridge(WebView view, Class<T> type) {
        // Reads the shadow's private map of registered interfaces and takes the first of the
        // wanted type, whatever name it is under.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(view), "javascriptInterfaces");
        return (T) bridges.values().stream().filter(type::isInstance).findFirst().get();
    }

    @Test
    public void dataUrlSaveFromTheSystemViewWritesTheFileToastsAndOpensIt() throws Exception {
        AppConfig.useX5 = false;
        MainActivity a = startMain();
        // DownloadSaveTask's directory and prefix are hidden strings (""): the bare name is written
        // relative to the working directory, and the "" temporary suffix makes the rename put the
        // found extension between every character of the name.
        String saved = "dl-save.png".replace("", ".png");
        try {
            bridge(pageView(a), SystemJsBridge.class).down("data:image/png;base64," + Base64.getEncoder().encodeToString(PNG), "dl-save.png");
            assertEquals(a.getString(R.string.saved_toast, saved), toast());
            assertEquals(PNG.length, new File(saved).length());
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(new File(saved).getAbsolutePath(), open.getData().getPath());
        } finally {
            // Deletes both the renamed file and the bare name, in case the rename did not happen.
            new File(saved).delete();
            new File("dl-save.png").delete();
        }
    }

    @Test
    public void dataUrlSaveFromTheX5ViewToastsABadTypeOrName() {
        MainActivity a = startMain();
        X5JsBridge bridge = bridge(pageView(a), X5JsBridge.class);
        String png = "data:image/png;base64," + Base64.getEncoder().encodeToString(PNG);
        // Registers png, so the MIME lookup for image/png finds an extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // Bad MIME type, no extension, no name, and a name made from the MIME type (its hidden
        // character set is "", so picking a character throws): each toasts its hidden text, ""
        String[][] cases = {{"data:foo/bar;base64,AAAA", ""}, {png, "shot"}, {png, null}, {png, ""}};
        for (String[] c : cases) {
            // Counting toasts makes each case prove it showed exactly one.
            int shown = ShadowToast.shownToastCount();
            bridge.down(c[0], c[1]);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("", toast());
        }
        // The next started activity has no data, so none of the cases opened a file.
        assertNull(shadowOf(a).getNextStartedActivity().getData());
    }

    static boolean longClick(View view) {
        // A web view's performLongClick goes to its renderer; the renderer hands it to the listener
        Object info = ReflectionHelpers.callInstanceMethod(View.class, view, "getListenerInfo");
        return ReflectionHelpers.<View.OnLongClickListener>getField(info, "mOnLongClickListener").onLongClick(view);
    }

    @Test
    public void imageLongPressMenuSavesTheImageInBothViews() throws Exception {
        for (boolean x5 : new boolean[]{false, true}) {
            AppConfig.useX5 = x5;
            MainActivity a = startMain();
            WebView view = pageView(a);
            String url = serve("/img/cat" + x5, "image/png", PNG);
            shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, url));
            // On an anchor hit the listener returns false and shows no menu.
            assertFalse(longClick(view));
            shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
            // On an image hit it returns true and shows a menu whose first item saves the image.
            assertTrue(longClick(view));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.image_menu_title), shadowOf(menu).getTitle());
            assertEquals(a.getString(R.string.image_save), shadowOf(menu).getItems()[0]);
            shadowOf(menu).clickOnItem(0);
            // A new alert replacing the menu means the save has finished.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
            // The image is saved into the app's external Pictures folder, and exactly one png is
            // expected there.
            File[] files = a.getExternalFilesDir("Pictures").listFiles((d, n) -> n.endsWith(".png"));
            assertEquals(1, files.length);
            assertEquals(PNG.length, files[0].length());
            assertEquals(a.getString(R.string.saved_message, files[0].getPath()),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // Deleted so the X5 pass also finds just one file.
            files[0].delete();
        }
    }
}
