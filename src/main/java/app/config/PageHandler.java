/*
 * Routes messages on the main thread according to which kind of activity it was built for. For the
 * scan screen it first dismisses any progress dialog. It then either posts the decoded text as a
 * bus event and closes the screen, or shows a toast. For the main screen it hides the loading
 * layout or wires up the chosen web view: its page controller, client, download and long-press
 * listeners, the pull-to-refresh handler and a clipboard task. It then loads the home page when
 * the start page is off.
 */
package app.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import app.browser.X5WebViewClient;
import app.browser.SystemWebViewClient;
import app.browser.ClipboardClearTask;
import app.browser.WebDownloadListener;
import app.browser.WebRefreshHandler;
import app.browser2.SystemPageController;
import app.browser2.X5PageController;
import app.browser3.MainActivity;
import app.browser3.R;
import app.camera.activity.FlashActivity;
import app.task.PermissionCallback;
import app.util.BusEvent;
import app.util.ImageLongClickListener;
import app.util.WebImageLongClickListener;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The activity's main-thread handler. For MainActivity: 1 builds the browser, 0 hides the loading
 * layout. For FlashActivity: 101 loads the text decoded from a picture, 102 reports that none was.
 */
public class PageHandler extends Handler {
    /**
     * Typed as Object, so handleMessage tells the two activity kinds apart with instanceof before
     * casting.
     */
    public final Object target;

    public PageHandler(Activity target) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message; the view changes below depend on that.
        super(Looper.getMainLooper());
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        if (target instanceof FlashActivity) {
            FlashActivity scanner = (FlashActivity) target;
            // The dialog is dismissed for every message to the scan screen, including codes other
            // than 101 and 102.
            if (scanner.progressDialog != null) {
                scanner.progressDialog.dismiss();
            }
            if (msg.what == 101) {
                BusEvent event = new BusEvent(33221);
                // msg.obj must be a String here, or the cast throws.
                event.url = (String) msg.obj;
                EventBus.getDefault().post(event);
                scanner.finish();
            } else if (msg.what == 102) {
                Toast.makeText(scanner, R.string.scan_no_code, Toast.LENGTH_LONG).show();
            }
            // Keeps a FlashActivity from reaching the MainActivity cast below.
            return;
        }
        // Any other activity type would throw ClassCastException at this cast.
        MainActivity activity = (MainActivity) target;
        if (msg.what == 0) {
            activity.loadingLayout.setVisibility(View.GONE);
        } else if (msg.what == 1 && !activity.isFinishing()) {
            buildBrowser(activity);
        }
    }

    private void buildBrowser(MainActivity activity) {
        activity.initProgressBar();
        PtrClassicFrameLayout refreshLayout = activity.findViewById(R.id.refresh_layout);
        // Only one engine stays visible. The other view is set to GONE, and webContainer points at
        // the one in use.
        if (AppConfig.useX5) {
            activity.x5WebView = activity.findViewById(R.id.web_x5);
            activity.findViewById(R.id.web_system).setVisibility(View.GONE);
            activity.webContainer = activity.x5WebView;
            new X5PageController(activity, activity.x5WebView, activity.progressBar, activity);
            activity.x5WebView.setWebViewClient(new X5WebViewClient(0, activity));
            activity.x5WebView.setDownloadListener(new PermissionCallback(2, activity));
            activity.x5WebView.setOnLongClickListener(new WebImageLongClickListener(activity, activity.x5WebView));
            activity.configureX5Extension();
        } else {
            activity.systemWebView = activity.findViewById(R.id.web_system);
            activity.findViewById(R.id.web_x5).setVisibility(View.GONE);
            activity.webContainer = activity.systemWebView;
            new SystemPageController(activity, activity.systemWebView, activity.progressBar, activity);
            activity.systemWebView.setWebViewClient(new SystemWebViewClient(0, activity));
            activity.systemWebView.setDownloadListener(new WebDownloadListener(activity));
            activity.systemWebView.setOnLongClickListener(new ImageLongClickListener(activity, activity.systemWebView));
        }
        // The last argument tells the refresh handler which view is active: 0 for X5, 1 for the
        // system view.
        refreshLayout.setPtrHandler(new WebRefreshHandler(this, refreshLayout, AppConfig.useX5 ? 0 : 1));
        // post queues the task on this handler, so it runs after buildBrowser has returned and the
        // views are wired.
        post(new ClipboardClearTask(activity, this, 0));
        // With the start page enabled, the home URL is not loaded here.
        if (!AppConfig.startPageEnabled) {
            activity.loadHomeUrl();
        }
    }
}
