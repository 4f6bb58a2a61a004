/*
 * Runs a configurable browser screen built on a WebView. onCreate applies window, orientation and
 * screenshot settings from AppConfig and may request permissions. It wires the toolbar, popup menu
 * and start-page controls to small listener objects and can run update, expiry and device checks,
 * each switched on by AppConfig. Pages load through loadUrl, which sends a URL to x5WebView when
 * webContainer is a WebContentView and to systemWebView otherwise; the same test chooses the
 * engine for navigation state, back handling, upload callbacks and teardown. Pending upload
 * callbacks stay in fields until onActivityResult, handleFileChooserResult or cancelFileChooser
 * answers them and sets them to null.
 */
package app.browser3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.compat.DisplayCutoutHelper;

import app.config.AppConfig;
import app.config.PageHandler;

import app.browser.ActionClickListener;
import app.browser.CancelHandler;
import app.browser.AppDialog;
import app.browser.DialogChoiceListener;
import app.browser.DismissListener;
import app.browser.EnterKeyListener;
import app.browser.OverlayCountdown;
import app.browser.SearchTextWatcher;
import app.browser.DownloadConfirmTask;
import app.browser.FocusOnTouchListener;
import app.browser.ToolbarFocusListener;
import app.browser.ViewHideClickListener;

import app.browser2.InfoDialogClickListener;

import app.util.BusEvent;
import app.util.AppUtils;
import app.util.CacheHelper;
import app.util.CancelClickListener;
import app.util.ConfirmListener;
import app.util.MessageUtils;
import app.util.UpdateChecker;

import dispatch.TaskRunner;

import app.webview2.SwipeWebView;
import app.webview2.TouchWebView;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.ui.web.WebContentView;

// ======== MAIN ACTIVITY ========

public class MainActivity extends Activity {
    /**
     * Set to this activity at the start of onCreate; handleBackPress and applyFullscreen reach the
     * activity through it.
     */
    public MainActivity self;

    /**
     * Assigned in onCreate only when AppConfig.startPageEnabled is true, so it stays null when the
     * start page is off.
     */
    public WebView offlineWebView; // For Offline

    /**
     * Assigned only when the start page is enabled; onCreate then calls setOnClickListener and
     * setVisibility on it with no null check, so the layout must contain text_versionName in that
     * case.
     */
    public TextView versionText; // For Version
    /**
     * updateNavButtons dims this button and navForward to show whether the active web view can
     * move back or forward in history.
     */
    public ImageButton navBack; // Back Button
    public ImageButton navForward; // Forward Button
    /**
     * Two permission names, each decoded once when the class is initialised.
     */
    public static final String[] storagePermissions = new String[]{
            TextDecoder.decodeText(decodeString("")),
            TextDecoder.decodeText(decodeString("")),};

    /**
     * Static and set when the class loads, so the double-press timer in handleBackPress starts
     * then. For example, with the class loaded at t=1000 ms and a first back press at t=2500 ms,
     * the gap is 1500 ms, which is not over 2000, so the app exits on that first press.
     */
    public static long lastBackPressTime = System.currentTimeMillis();

    /**
     * The application-wide handler, shared so work can be posted to the main thread from anywhere.
     */
    public final Handler mainHandler = MainApplication.mainHandler; // Global main handler
    /**
     * Built by loadHomeUrl: one configured home address plus a query parameter that carries a
     * shortened device hash.
     */
    public String currentUrl = "";
    public EditText urlInput; // URL input bar
    public TextView downloadStatusText;
    public Button downloadStartButton;
    public Button downloadPauseButton;
    public Button downloadCloseButton;
    public View downloadPanel;
    public PopupWindow orientationPopup;
    public ImageButton reloadButton; // Reload Page Button
    public ImageButton shareButton; // Share Button
    public ImageButton clearButton;
    public ImageView logoView; // Logo
    public FrameLayout errorFrame; // Error Frame
    public LinearLayout loadingLayout; // Loading Layout
    /**
     * Null until initProgressBar looks up the view and sets its range.
     */
    public ProgressBar progressBar = null; // Main Progress Bar
    /**
     * Taken from the launch intent's data when that data parses as a URL; loadHomeUrl loads this
     * instead of the home address when it is set.
     */
    public URL intentUrl;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1, so
     * it holds the latest known answer from either path.
     */
    public boolean storagePermissionGranted = false;
    public FrameLayout offlineFrame;
    /**
     * Used only when webContainer is a WebContentView; each engine-specific method makes the same
     * instanceof test before touching it.
     */
    public SwipeWebView x5WebView; // X5 WebView
    /**
     * Used whenever webContainer is not a WebContentView, which includes the case where
     * webContainer is null.
     */
    public TouchWebView systemWebView; // System WebView
    /**
     * Its runtime type picks the engine for every later call. loadUrl and onNewIntent do nothing
     * while it is null.
     */
    public ViewGroup webContainer; // Container switching holder
    public ViewGroup contentContainer;
    /**
     * At most one permission dialog stays tracked: checkStoragePermission dismisses any earlier
     * one before it builds a new one.
     */
    public AlertDialog permissionDialog;
    /**
     * Receives message 1 shortly after onCreate; onDestroy removes all of its pending messages and
     * callbacks.
     */
    public final PageHandler uiHandler =
            new PageHandler(this);
    // Upload variables
    public Uri cameraImageUri;
    /**
     * Single-URI upload callback for the X5 engine, answered with one Uri or null.
     */
    public ValueCallback uploadMessage;
    /**
     * Multi-URI upload callback for the X5 engine, answered with a Uri array or null.
     */
    public ValueCallback uploadMessages;
    /**
     * Upload callback for the platform WebView, always answered with a Uri array or null.
     */
    public android.webkit.ValueCallback systemUploadMessages;

    // Unwraps a Base64-encoded string literal
    public static String decodeString(String s) {
        // Decodes the Base64 input into text using the platform's default charset, splits that
        // text and keeps the second piece, then applies the replacements below. Any exception
        // returns the input unchanged, so invalid Base64 and a split that yields fewer than two
        // pieces both leave the argument as it came in.
        String body;
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            String decoded = new String(bytes);
            body = decoded.split("")[1];
        } catch (Exception e) {
            return s;
        }
        // A backslash followed by a single quote becomes a plain single quote; the two
        // replacements after this step operate on the result.
        String unescaped = body.replace("\\'", "'");
        String withBreaks = unescaped.replace("", "\n");
        return withBreaks.replace("", "");
    }

    public static boolean matchesSpecialScheme(MainActivity activity, String url) {
        // True when the URL starts with any of four decoded prefixes, tested in order; a null url
        // throws NullPointerException because nothing guards it.
        return url.startsWith(TextDecoder.decodeText(decodeString("")))
                || url.startsWith(TextDecoder.decodeText(decodeString("")))
                || url.startsWith(TextDecoder.decodeText(decodeString("")))
                || url.startsWith(TextDecoder.decodeText(decodeString("")));
    }

    public static void parseIntent(MainActivity activity, String url) {
        // Parses an intent-scheme URI into an Intent, strips what would let the URI choose a
        // target or carry grants, and starts it. Any failure, including no matching activity, is
        // only logged.
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and, below, the selector leaves the intent to be resolved
            // only by its action, category and data.
            intent.setComponent(null);
            // Intent.setSelector exists only from API 15, hence the version check.
            if (Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }
            // Masks out all four URI-grant flags so the launched activity receives no read, write,
            // persistable or prefix URI permission through this intent.
            intent.setFlags(intent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // When nothing can handle the parsed intent, it is replaced by a new intent built from
            // one of two decoded actions with the raw URL as data; which action is used depends on
            // whether the URL contains a decoded marker.
            if (activity.getPackageManager()
                    .resolveActivity(intent, 0) == null) {
                if (url.contains(TextDecoder.decodeText(decodeString("")))) {
                    String action = TextDecoder.decodeText(decodeString(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                } else {
                    String action = TextDecoder.decodeText(decodeString(""));
                    Uri data = Uri.parse(url);
                    intent = new Intent(action, data);
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("==", e.getMessage());
        }
    }

    public static void openInBrowser(Activity activity, String url) {
        // Lists the activities that match a decoded action and category, then opens the URL in the
        // first one whose application label contains any of three decoded substrings. When none
        // matches, it falls back to a system chooser.
        PackageManager packageManager = activity.getPackageManager();
        String queryAction = TextDecoder.decodeText(decodeString(""));
        Intent query = new Intent(queryAction, null);
        query.addCategory(TextDecoder.decodeText(decodeString("")));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(query, PackageManager.MATCH_DEFAULT_ONLY);
        String viewAction = TextDecoder.decodeText(decodeString(""));
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo info : activities) {
                // Lowercasing with Locale.ROOT keeps the label comparison independent of the
                // device's language settings.
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                if (label.contains(TextDecoder.decodeText(decodeString("")))
                        || label.contains(TextDecoder.decodeText(decodeString("")))
                        || label.contains(TextDecoder.decodeText(decodeString("")))) {
                    Intent target = new Intent();
                    target.setAction(viewAction);
                    target.setData(Uri.parse(url));
                    ActivityInfo activityInfo = info.activityInfo;
                    // Sets an explicit package and class name, so the URL goes straight to the
                    // matched app with no chooser.
                    target.setClassName(activityInfo.packageName, activityInfo.name);
                    activity.startActivity(target);
                    return;
                }
            }
        }
        // No matching browser found, fall back to a chooser
        Intent fallback = new Intent();
        fallback.setAction(viewAction);
        fallback.setData(Uri.parse(url));
        // The resolve check prevents startActivity from throwing ActivityNotFoundException. When
        // no app can view the URL, the method returns without doing anything or reporting it.
        if (fallback.resolveActivity(activity.getPackageManager()) != null) {
            fallback.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(fallback, activity.getString(R.string.chooser_title)));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, because requestWindowFeature
        // has to run before content is added. The method returns early when the intent says an
        // existing task was brought to front and, further down, when the start page is disabled.
        super.onCreate(savedInstanceState);
        self = this;

        // Fullscreen mode setup
        if (AppConfig.fullscreen) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations so the
            // content can draw under the system bars.
            int sdkVersion = Build.VERSION.SDK_INT;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The display-cutout setting exists only from Android P, so older devices skip it.
            if (sdkVersion >= Build.VERSION_CODES.P) {
                DisplayCutoutHelper.applyCutoutMode(params);
            }
            getWindow().setAttributes(params);
            // These immersive-sticky flags hide the status and navigation bars;
            // onWindowFocusChanged applies the same set again whenever the window regains focus.
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        // Set status bar color
        if (!"".equals(AppConfig.statusBarColor)) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
            // AppConfig.statusBarColor must be a valid color string whenever it is non-empty.
            AppUtils.applyStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }

        // Orientation setup
        if (!"".equals(AppConfig.orientation)) {
            // Portrait when the configured value equals one decoded value; any other non-empty
            // value gives landscape.
            int orientation = decodeString("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setRequestedOrientation(orientation);
        }

        // Finish when brought to front from an existing task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing here, before setContentView, lets the instance already in that task stay
            // in front, and none of the setup below runs for this copy.
            finish();
            return;
        }

        // Check cached status
        Hashtable cache = CacheHelper.values;
        // The status comes from the shared CacheHelper table, with a decoded default when the key
        // is missing. isPro becomes true when the status equals a decoded value, and always when
        // the start page is disabled.
        String statusKey = TextDecoder.decodeText(decodeString(""));
        String status;
        if (cache.containsKey(statusKey)) {
            status = (String) cache.get(statusKey);
        } else {
            status = decodeString("");
        }
        boolean isPro = status.equals(decodeString(""));
        if (!AppConfig.startPageEnabled) {
            isPro = true;
        }

        if (isPro) {
            // Permission requests and analytics start-up run only for the isPro case.
            requestPermissionsIfNeeded();
        }

        // Setup layout
        setContentView(R.layout.activity_main);

        // The popup menu sizes itself to its content; its two entries dispatch actions 3 and 6
        // through ActionClickListener.
        View popupView = getLayoutInflater().inflate(R.layout.custom_popup, null);
        orientationPopup = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        orientationPopup.setOutsideTouchable(true);

        popupView.findViewById(R.id.menu_search).setOnClickListener(new ActionClickListener(this, 3));

        popupView.findViewById(R.id.menu_profile).setOnClickListener(new ActionClickListener(this, 6));

        // Setup event bus
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws when a subscriber is registered twice, so registration happens only
        // after isRegistered reports false.
        boolean registered;
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }


        Intent launchIntent = getIntent();
        // When the intent has no data, getData() returns null and the resulting
        // NullPointerException falls into the generic catch. A scheme that java.net.URL does not
        // know raises MalformedURLException. In both cases intentUrl stays null.
        if (launchIntent != null) {
            try {
                String dataUrl = launchIntent.getData().toString();
                intentUrl = new URL(dataUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }

        // Hardware acceleration for API 11+
        try {
            // Build.VERSION.SDK is the API level as a string; a parse failure is ignored and
            // hardware acceleration is then left as it was.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVersion >= 11) {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {

        }

        contentContainer = findViewById(R.id.content_container);
        loadingLayout = findViewById(R.id.loading_layout);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if (!AppConfig.screenshotsAllowed) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // Prevent screenshots
        }



        // Initialize UI elements
        navBack = findViewById(R.id.button_nav_back);
        navForward = findViewById(R.id.button_nav_forward);
        reloadButton = findViewById(R.id.button_nav_refresh);
        shareButton = findViewById(R.id.button_nav_share);
        urlInput = findViewById(R.id.url_input);
        clearButton = findViewById(R.id.button_nav_clear);
        logoView = findViewById(R.id.icon_logo);
        findViewById(R.id.button_pro_tabs).setVisibility(AppConfig.tabsButtonVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_pro_bar).setVisibility(AppConfig.barButtonVisible ? View.VISIBLE : View.GONE);

        // Navigation listeners
        navBack.setOnClickListener(new ActionClickListener(this, 4));
        // The integer given to each ActionClickListener selects the action it runs. The codes used
        // in this method are 0 and 3 through 14, each tied to one control.
        navForward.setOnClickListener(new ActionClickListener(this, 5));
        urlInput.setOnKeyListener(new EnterKeyListener(this));
        clearButton.setOnClickListener(new ActionClickListener(this, 7));
        urlInput.setOnFocusChangeListener(new ToolbarFocusListener(this, 0));
        urlInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        shareButton.setOnClickListener(new ActionClickListener(this, 8));
        reloadButton.setOnClickListener(new ActionClickListener(this, 9));
        logoView.setOnClickListener(new ActionClickListener(this, 10));

        // Queues message 1 on uiHandler with a 10 ms delay.
        uiHandler.sendEmptyMessageDelayed(1, 10);

        // App update info dialog
        String url;
        // The update notice has an exit button driven by CancelClickListener with the force flag,
        // and a confirm button that passes the update URL to InfoDialogClickListener with code 2.
        if (AppConfig.updateDialogEnabled) {
            String updateMessage = AppConfig.updateMessage;
            url = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(updateMessage)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.alert_button_exit), new CancelClickListener(forceUpdate))
                    .setPositiveButton(getString(R.string.alert_button_confirm), new InfoDialogClickListener(url, 2, this));
            AlertDialog updateDialog = builder.create();
            // The builder has already marked the dialog as not cancelable, so it stays that way
            // whether or not the update is forced.
            if (!forceUpdate) {
                updateDialog.setCancelable(false);
            }
            updateDialog.show();
        }

        // Check for app updates
        if (AppConfig.updateCheckEnabled) {
            // On API levels above Lollipop, two decoded permissions are requested under request
            // code 1 when the second is not granted. The answer arrives in
            // onRequestPermissionsResult, which sets storagePermissionGranted from the first
            // result only.
            url = AppConfig.updateCheckUrl;
            boolean showNotification = AppConfig.updateCheckNotify;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String permission2 = TextDecoder.decodeText(decodeString(""));
                int permissionState = checkSelfPermission(permission2);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    String permission1 = TextDecoder.decodeText(decodeString(""));
                    requestPermissions(new String[]{permission1, permission2}, 1);
                }
            }
            // The check runs on a new background thread so the network work does not block
            // onCreate.
            UpdateChecker updateChecker = new UpdateChecker(showNotification, this, url);
            Thread updateThread = new Thread(updateChecker);
            updateThread.start();
        }

        // Check expiry date
        if (AppConfig.expiryCheckEnabled) {
            // Values come from this activity's private preferences. A stored date is checked only
            // when the value under spKey is non-empty, and the app counts as expired when that
            // date is at or before now.
            String buttonUrl2 = AppConfig.expiryButtonUrl;
            String expiryUrl = AppConfig.expiryUrl;
            String dateKey = TextDecoder.decodeText(decodeString(""));
            SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
            String spKey = TextDecoder.decodeText(decodeString(""));

            boolean isExpired = false;
            if (!sharedPref.getString(spKey, "").equals("")) {
                String prefDate = sharedPref.getString(dateKey, "");
                // new Date(String) parses with the legacy date parser; compareTo returns 0 or less
                // when the stored moment is not later than the current time.
                isExpired = new Date(prefDate).compareTo(new Date()) <= 0;
                if (isExpired) {
                    // The expiry alert cannot be cancelled and has only a negative button;
                    // ConfirmListener gets both configured URLs to act on when it is pressed.
                    AlertDialog alert = new AlertDialog.Builder(this).create();
                    String MESSAGE = TextDecoder.decodeText(decodeString(""));
                    alert.setMessage(MESSAGE);
                    String TITLE = TextDecoder.decodeText(decodeString(""));
                    alert.setTitle(TITLE);
                    alert.setCancelable(false);
                    ConfirmListener listener = new ConfirmListener(this, buttonUrl2, expiryUrl);
                    String EXIT = TextDecoder.decodeText(decodeString(""));
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, EXIT, listener);
                    alert.show();
                } else {
                    // When the date has not passed yet, a long toast shows it in a decoded date
                    // format between a decoded prefix and suffix.
                    String pre = TextDecoder.decodeText(decodeString(""));
                    String dateFormat = TextDecoder.decodeText(decodeString(""));
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    pre = pre + sdf.format(new Date(sharedPref.getString(dateKey, "")));
                    CharSequence TOAST_TEXT = pre + TextDecoder.decodeText(decodeString(""));
                    Toast.makeText(this, TOAST_TEXT, Toast.LENGTH_LONG).show();
                }
            }
            if (!isExpired) {
                // When not expired, the stored value under a decoded key must equal a decoded
                // value, and the stored device value must equal AppUtils.getDeviceHash. A mismatch
                // at either step opens the info dialog.
                String key = TextDecoder.decodeText(decodeString(""));
                String ex = sharedPref.getString(key, "");
                if (ex.equals(decodeString(""))) {
                    key = TextDecoder.decodeText(decodeString(""));
                    if (!sharedPref.getString(key, "").equals(AppUtils.getDeviceHash(this))) {
                        AppUtils.showInfoDialog(this, buttonUrl2, expiryUrl);
                    }
                } else {
                    AppUtils.showInfoDialog(this, buttonUrl2, expiryUrl);
                }
            }
        }

        // The start-page container is shown only when the start page is enabled; loadHomeUrl hides
        // it again once a page starts loading.
        contentContainer
                .setVisibility(AppConfig.startPageEnabled ? View.VISIBLE : View.GONE);
        new EditText(this).setOnTouchListener(new FocusOnTouchListener(0));

        // Offline Page Init
        downloadStatusText = findViewById(R.id.text_menu_header);
        // Controls for the download panel, looked up before the early return so they exist whether
        // or not the start page is enabled.
        downloadStartButton = findViewById(R.id.button_menu_left);
        downloadPauseButton = findViewById(R.id.button_menu_right);
        downloadCloseButton = findViewById(R.id.button_menu_center);
        downloadPanel = findViewById(R.id.layout_splash);
        if (!AppConfig.screenshotsAllowed) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // Prevent screenshots
        }
        if (!AppConfig.startPageEnabled) {
            // With the start page disabled, none of the start-page views below are looked up, so
            // their fields stay null.
            return;
        }
        RelativeLayout bgLayout =
                findViewById(R.id.layout_background);
        ImageView logoImage = findViewById(R.id.image_logo);
        offlineWebView = findViewById(R.id.web_offline);
        offlineFrame = findViewById(R.id.frame_offline);
        TextView sendButton =
                findViewById(R.id.button_send);
        TextView callButton =
                findViewById(R.id.button_call);
        errorFrame =
                findViewById(R.id.frame_errorMsg);
        versionText =
                findViewById(R.id.text_versionName);

        // When not isPro and offline mode is enabled, the offline frame is shown and the version
        // label hidden. Otherwise the offline frame is hidden.
        if (!isPro && AppConfig.offlineModeEnabled) {
            if (versionText != null) versionText.setVisibility(View.GONE);
            if (offlineFrame != null) offlineFrame.setVisibility(View.VISIBLE);
        } else {
            if (offlineFrame != null) offlineFrame.setVisibility(View.GONE);
            // Restart when the cached value changed
            if (AppConfig.offlineModeEnabled) {
                // When a second cached value differs from a decoded expected value, a new
                // MainActivity is started and this one is finished.
                Hashtable cacheValues = CacheHelper.values;
                String psKey = TextDecoder.decodeText(decodeString(""));
                String ps;
                if (cacheValues.containsKey(psKey)) {
                    ps = (String) cacheValues.get(psKey);
                } else {
                    ps = decodeString("");
                }
                if (!ps.equals(decodeString(""))) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        // Click listeners for buttons
        sendButton.setOnClickListener(new ActionClickListener(this, 11));
        // Each listener's integer selects its action; ViewHideClickListener also receives isPro
        // together with an index of 0 or 1.
        callButton.setOnClickListener(new ActionClickListener(this, 12));
        logoImage.setOnClickListener(new ViewHideClickListener(this, isPro, 0));
        versionText.setOnClickListener(new ViewHideClickListener(this, isPro, 1));

        findViewById(R.id.text_info_privacy).setOnClickListener(new ActionClickListener(this, 13));
        findViewById(R.id.text_info_terms).setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.button_error_close).setOnClickListener(new ActionClickListener(this, 0));

        // The version label starts hidden and is shown only when offline mode is off or isPro is
        // true and AppConfig.versionVisible is set; the same condition starts OverlayCountdown
        // mode 0.
        versionText.setVisibility(View.GONE);
        if (!AppConfig.offlineModeEnabled || isPro) {
            boolean hideVersion = !AppConfig.versionVisible;
            versionText.setVisibility(hideVersion ? View.GONE : View.VISIBLE);
            OverlayCountdown timer = new OverlayCountdown(this, 0);
            timer.start();
        }

    }

    public final void updateNavButtons() {
        // If using X5 WebView
        if (webContainer instanceof WebContentView) {
            // Alpha is on the 0 to 255 scale, so 255 is fully opaque and 120 is about 47%
            // (120/255), which shows the button as inactive without disabling its click listener.
            if (x5WebView.canGoBack()) {
                navBack.setAlpha(255); // Enable
            } else {
                navBack.setAlpha(120); // Disable (visually)
            }

            if (x5WebView.canGoForward()) {
                navForward.setAlpha(255); // Enable
            } else {
                navForward.setAlpha(120); // Disable
            }
        } else {
            // The platform WebView is queried whenever webContainer is not a WebContentView,
            // including when it is null.
            if (systemWebView.canGoBack()) {
                navBack.setAlpha(255); // Enable
            } else {
                navBack.setAlpha(120); // Disable (visually)
            }

            if (systemWebView.canGoForward()) {
                navForward.setAlpha(255); // Enable
            } else {
                navForward.setAlpha(120); // Disable
            }
        }
    }
    // ======== CRITICAL PERMISSION ========


    public final boolean checkStoragePermission() {
        // Resets the flag, then checks by API level. On R and above it asks whether the app has
        // all-files access and, if not, shows a dialog whose confirm action is
        // DialogChoiceListener mode 0. On levels above M it checks one decoded permission and
        // offers a dialog with mode 1. Lower levels, M included, count as granted. The return
        // value is false whenever a dialog was shown, because any grant arrives later.
        storagePermissionGranted = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.app_name);
                alertBuilder.setMessage(R.string.alert_permission_storage);
                DismissListener cancelListener = new DismissListener(0);
                alertBuilder.setNegativeButton(R.string.alert_button_exit, cancelListener);
                DialogChoiceListener settingsListener = new DialogChoiceListener(this, 0);
                alertBuilder.setPositiveButton(R.string.alert_button_confirm, settingsListener);
                permissionDialog = alertBuilder.create();
                permissionDialog.show();
            } else {
                storagePermissionGranted = true;
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            boolean needReadPermission = checkSelfPermission(TextDecoder.decodeText(decodeString(""))) != PackageManager.PERMISSION_GRANTED;
            if (needReadPermission) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(R.string.app_name);
                alertBuilder.setMessage(R.string.alert_permission_storage);
                DialogChoiceListener requestListener = new DialogChoiceListener(this, 1);
                alertBuilder.setPositiveButton(R.string.alert_button_confirm, requestListener);
                permissionDialog = alertBuilder.create();
                permissionDialog.show();
            } else {
                storagePermissionGranted = true;
            }
        } else storagePermissionGranted = true;

        return storagePermissionGranted;
    }

    public final void clearClipboard() {
        // Looks up the clipboard by a decoded service name, writes the current primary clip back,
        // then replaces the content with empty text. Any exception is swallowed, so a failure
        // leaves the clipboard unchanged and is not reported.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(TextDecoder.decodeText(decodeString("")));
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText("");
            } catch (Exception e) {
            }
        }
    }


    //  ======== SETUP X5EXTENSION FOR BROWSER ========

    public final void configureX5Extension() {
        // Runs only when the X5 engine's extension object is present. It passes a Bundle with two
        // boolean flags and the integer 2 to invokeMiscMethod under a decoded method name.
        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
            Bundle params = new Bundle();
            params.putBoolean(TextDecoder.decodeText(decodeString("")), true);
            params.putBoolean(TextDecoder.decodeText(decodeString("")), false);
            params.putInt(TextDecoder.decodeText(decodeString("")), 2);
            x5WebView.getX5WebViewExtension().invokeMiscMethod(TextDecoder.decodeText(decodeString("")), params);
        }
    }

    /**
     * Without confirmExit, a first back press shows a toast and records the time, and a second
     * press within 2000 ms finishes the activity and ends the process. For example, presses at
     * 7000 ms and 10000 ms are 3000 ms apart, so only a toast appears; a press at 11500 ms is 1500
     * ms later and exits.
     */
    public final void handleBackPress() {
        if (!AppConfig.confirmExit) {
            // Press back twice within two seconds to exit
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                Thread.yield();
                // System.exit(0) ends the whole process, not just this activity.
                System.exit(0);
            }
            return;
        }

        // Show dialog to ask before exiting the app.
        AppDialog dialog = new AppDialog(this);
        // When confirmExit is set, an AppDialog asks first: confirm goes to DialogChoiceListener
        // mode 3 and cancel to DismissListener mode 1.
        dialog.title = self.getString(R.string.app_name);
        dialog.message = getString(R.string.alert_confirm_close);
        String confirmText = self.getString(R.string.alert_button_confirm);
        DialogChoiceListener confirmListener = new DialogChoiceListener(this, 3);
        dialog.positiveText = confirmText;
        dialog.positiveListener = confirmListener;
        String cancelText = getString(R.string.alert_cancel);
        DismissListener cancelListener = new DismissListener(1);
        dialog.negativeText = cancelText;
        dialog.negativeListener = cancelListener;
        dialog.show();
    }

    /**
     * The analytics SDK is initialised with UMConfigure.init only when an app key is configured.
     */
    public final void requestPermissionsIfNeeded() {
        boolean umengConfigured = !AppConfig.umengAppKey.equals("");
        if (umengConfigured) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        if (AppConfig.permissionRequestEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // permissionFlags must hold exactly four comma-separated booleans: read, write, camera
            // and location. Any other count requests nothing. Boolean.parseBoolean accepts only
            // "true" in any case, so " true" with a leading space counts as false.
            String flagList = AppConfig.permissionFlags;
            String[] flags = flagList.split(",");
            List<String> requested = new ArrayList<>();
            boolean needPermission = false;
            if (flags.length == 4) {
                boolean read = Boolean.parseBoolean(flags[0]);
                boolean write = Boolean.parseBoolean(flags[1]);
                boolean camera = Boolean.parseBoolean(flags[2]);
                boolean location = Boolean.parseBoolean(flags[3]);
                // Every permission for each enabled flag is added to the request, but the request
                // is sent only when at least one of them is missing. For example,
                // "true,false,true,false" with only the camera permission missing still asks for
                // both read permissions and the camera permission, all under request code 1.
                if (read) {
                    String permission1 = TextDecoder.decodeText(decodeString(""));
                    boolean hasPermission = checkSelfPermission(permission1) == PackageManager.PERMISSION_GRANTED;
                    String permission2 = TextDecoder.decodeText(decodeString(""));
                    hasPermission = hasPermission && checkSelfPermission(permission2) == PackageManager.PERMISSION_GRANTED;
                    needPermission = !hasPermission;
                    requested.add(permission1);
                    requested.add(permission2);
                }
                if (write) {
                    String permission = TextDecoder.decodeText(decodeString(""));
                    needPermission = needPermission || checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
                    requested.add(permission);
                }
                if (camera) {
                    String permission = TextDecoder.decodeText(decodeString(""));
                    needPermission = needPermission || checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
                    requested.add(permission);
                }
                if (location) {
                    String permission1 = TextDecoder.decodeText(decodeString(""));
                    String permission2 = TextDecoder.decodeText(decodeString(""));
                    needPermission = needPermission
                            || checkSelfPermission(permission2) != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(permission1) != PackageManager.PERMISSION_GRANTED;
                    requested.add(permission2);
                    requested.add(permission1);
                }
            }
            if (needPermission) {
                requestPermissions(requested.toArray(new String[0]), 1);
            }
        }
    }

    // ======== INTERACT COMPONENT ========
    public final void initProgressBar() {
        // Progress Bar Initiate
        progressBar = findViewById(R.id.progress_loading);
        // A range of 100 matches a page-load progress given as a percentage; a failure to load the
        // custom drawable keeps the default look.
        progressBar.setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar));
        } catch (Exception ignored) {
        }
    }

    public final boolean handleUrl(Activity activity, String url) {
        // Returns true when it has taken over the URL, either as a special-scheme link or as a
        // download prompt, and false when link handling is off, the headers cannot be read, or the
        // response is filtered out.
        if (!AppConfig.linkHandlingEnabled) {
            AppUtils.showToastOnUiThread(activity, activity.getString(R.string.alert_unsupport));
            return false;
        }
        // URLs with a first decoded prefix only show a toast. Those that also start with a second
        // prefix get the URL embedded twice inside decoded text, and that text is posted to
        // webContainer as TaskRunner mode 1.
        if (url.startsWith(TextDecoder.decodeText(decodeString("")))) {
            AppUtils.showToastOnUiThread(this, activity.getString(R.string.direct));
            if (url.startsWith(TextDecoder.decodeText(decodeString("")))) {
                String start = TextDecoder.decodeText(decodeString(""));
                StringBuilder builder = new StringBuilder(start).append(url);
                builder.append(TextDecoder.decodeText(decodeString(""))).append(url);
                String body = builder.append(TextDecoder.decodeText(decodeString(""))).toString();
                String head = TextDecoder.decodeText(decodeString(""));
                String target = new StringBuilder(head).append(body).toString();
                webContainer.post(new TaskRunner(this, 1, target));
            }
            return true;
        }
        try {
            URL parsedUrl = new URL(url);
            // getHeaderFields performs the request. Android throws on network I/O from the main
            // thread, and here that exception, like any other failure, ends in the catch and
            // returns false.
            HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();
            connection.setRequestMethod("GET");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> headerList = headerFields.get(TextDecoder.decodeText(decodeString("")));
            // A response missing the first decoded header is not treated as a download, and
            // neither is one whose header values contain a decoded marker.
            if (headerList == null) {
                connection.disconnect();
                return false;
            }

            String headerValues = headerList.toString();
            if (headerValues.contains(TextDecoder.decodeText(decodeString("")))) {
                connection.disconnect();
                return false;
            }

            // When a second decoded header is present, its values are handed to
            // MessageUtils.recordFileName with the URL.
            headerList = headerFields.get(TextDecoder.decodeText(decodeString("")));
            if (headerList != null) {
                MessageUtils.recordFileName(url, headerList.toString());
            }

            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        DownloadConfirmTask downloadPrompt = new DownloadConfirmTask(this, activity, url);
        // Comparing the main thread id with the current thread id runs the prompt inline on the
        // main thread and posts it there from any other thread.
        if (MainApplication.mainThreadId == android.os.Process.myTid()) {
            downloadPrompt.run();
        } else {
            MainApplication.mainHandler.post(downloadPrompt);
        }

        return true;

    }

    public final void loadHomeUrl() {
        // Picks the home address, adds a query parameter holding a device code, and loads either
        // the launch intent's URL or that address. The built address is kept in currentUrl even
        // when intentUrl is loaded instead.
        String homeUrl = currentUrl = AppConfig.homeUrl;
        // Pick one address at random when several are configured
        if (homeUrl.contains(",")) {
            String[] urls = currentUrl.split(",");
            currentUrl = urls[new Random()
                    .nextInt(urls.length)];
        }
        StringBuilder urlBuilder = new StringBuilder().append(currentUrl);
        String separator = "?";
        // Keeps the query string valid: "home" becomes "home?" and "home?x=1" becomes "home?x=1&"
        // before the decoded parameter name is added.
        if (currentUrl.contains("?")) {
            separator = "&";
        }
        urlBuilder.append(separator);
        urlBuilder.append(TextDecoder.decodeText(decodeString("")));
        // The device code joins a secure-settings value, the package name and Build.SERIAL. It is
        // hashed and cut to its first 10 hex characters. If the digest algorithm is unavailable,
        // the unhashed joined string is appended instead.
        String deviceCode = Settings.Secure.getString(getContentResolver(),
                TextDecoder.decodeText(decodeString(""))) + getPackageName() + Build.SERIAL;
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("");
            byte[] hash = digest.digest(deviceCode.getBytes());
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < hash.length; ++i) {
                // Masking with 0xFF reads the signed byte as 0 to 255, and single digits get a
                // leading zero: byte 0x0A gives "a", which becomes "0a", so each byte always adds
                // two hex characters.
                String hexByte = Integer.toHexString(hash[i] & 0xFF);
                if (hexByte.length() < 2) {
                    hex.append(0);
                }
                hex.append(hexByte);
            }
            deviceCode = hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        currentUrl = urlBuilder.append(deviceCode).toString();

        // The loading layout is shown before the load starts and the start-page container is
        // hidden after it.
        loadingLayout.setVisibility(View.VISIBLE);
        if (intentUrl == null) {
            loadUrl(currentUrl);
        } else {
            loadUrl(intentUrl.toString());
        }
        contentContainer.setVisibility(View.GONE);
    }

    // ======== SYSTEM ========
    public final void loadUrl(String url) {
        // Returns quietly while webContainer is null and swallows any exception from the engine.
        // requestFocus afterwards sends key input to the web view.
        try {
            if (webContainer == null) {
                return;
            }
            if (webContainer instanceof WebContentView) {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            webContainer.requestFocus();
        } catch (Exception e) {
        }
    }

    /**
     * Handles only request code 10000 with a pending callback for the active engine. A
     * multi-select result arrives as ClipData, one Uri per item, so three picked files give a Uri
     * array of length 3. A single pick arrives as the data string. A cancelled result or missing
     * data delivers null. The callback is always cleared afterwards so it is answered once.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (webContainer instanceof WebContentView) {
            if (requestCode != 10000 || uploadMessages == null) {
                return;
            }
            String dataString = null;
            ClipData clipData = null;
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK && data != null) {
                dataString = data.getDataString();
                clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            uploadMessages.onReceiveValue(results);
            uploadMessages = null;
        } else {
            if (requestCode != 10000 || systemUploadMessages == null) {
                return;
            }
            String dataString = null;
            ClipData clipData = null;
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK && data != null) {
                dataString = data.getDataString();
                clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            systemUploadMessages.onReceiveValue(results);
            systemUploadMessages = null;
        }
    }

    // ======== APP FUNCTION ========

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(BusEvent event) {
        // Delivered on the main thread because of ThreadMode.MAIN. Code 33221 loads the event's
        // URL and code 332341 starts OverlayCountdown mode 1. Each test stands alone, and other
        // codes are ignored.
        boolean isScanResult = event.code == 33221;
        if (isScanResult) {
            String url = event.url;
            loadUrl(url);
        }
        if (event.code == 332341) {
            OverlayCountdown countdown = new OverlayCountdown(this, 1);
            countdown.start();
        }

    }

    /**
     * Shows the URL in the address bar, then checks four decoded substrings in order; the first
     * one the URL contains decides which decoded address is loaded. When none matches, nothing is
     * loaded.
     */
    public final void showInAddressBar(String url) {
        urlInput.setText(url);
        if (url.contains(TextDecoder.decodeText(decodeString("")))) {
            loadUrl(TextDecoder.decodeText(decodeString("")));
        } else if (url.contains(TextDecoder.decodeText(decodeString("")))) {
            loadUrl(TextDecoder.decodeText(decodeString("")));
        } else if (url.contains(TextDecoder.decodeText(decodeString("")))) {
            loadUrl(TextDecoder.decodeText(decodeString("")));
        } else if (url.contains(TextDecoder.decodeText(decodeString("")))) {
            loadUrl(TextDecoder.decodeText(decodeString("")));
        }
    }


    // ======== FILE CHOOSER ========


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera captures use request code 11 and are answered with cameraImageUri. For the X5
        // engine the array callback is preferred over the single one.
        Log.e("==", TextDecoder.decodeText(decodeString("")) + requestCode + TextDecoder.decodeText(decodeString("")) + resultCode + TextDecoder.decodeText(decodeString("")) + intent);
        if (resultCode == RESULT_OK) {
            if (webContainer instanceof WebContentView) {
                if (requestCode == 11) {
                    if (uploadMessages != null) {
                        uploadMessages.onReceiveValue(new Uri[]{cameraImageUri});
                        uploadMessages = null;
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(cameraImageUri);
                        uploadMessage = null;
                    }
                }
            } else {
                if (requestCode == 11) {
                    if (systemUploadMessages != null) {
                        systemUploadMessages.onReceiveValue(new Uri[]{cameraImageUri});
                        systemUploadMessages = null;
                    }
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            cancelFileChooser();
        }

        // For the X5 engine, array callbacks go through handleFileChooserResult and a single
        // callback gets the intent's data Uri. The platform engine always goes through
        // handleFileChooserResult.
        if (requestCode == 10000) {
            if (webContainer instanceof WebContentView) {
                if (uploadMessage == null && uploadMessages == null) {
                    return;
                }
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (uploadMessages != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            } else {
                if (systemUploadMessages == null) {
                    return;
                }
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (systemUploadMessages != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                }
            }
        }

    }

    /**
     * History navigation comes first. When webContainer is null, the instanceof test fails and the
     * platform branch's null check fails too, so the press goes to handleBackPress.
     */
    @Override
    public final void onBackPressed() {
        if (webContainer instanceof WebContentView) {
            if (webContainer != null && x5WebView.canGoBack()) {
                x5WebView.goBack(); // Function handled back
            } else {
                handleBackPress(); // return system
            }
        } else {
            if (webContainer != null && systemWebView.canGoBack()) {
                systemWebView.goBack(); // Function handled back
            } else {
                handleBackPress(); // return system
            }
        }

        return;
    }



    // NOTE: Destroy all
    @Override
    public final void onDestroy() {
        // Pending uiHandler work is removed and the EventBus subscription dropped before the
        // active web view is destroyed, so no queued message or event reaches a destroyed view.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        // Destroy WebView
        if (webContainer != null) {
            if (webContainer instanceof WebContentView) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }

        super.onDestroy();
        return;
    }

    //Handles back button
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts back only while a video is fullscreen: it clears that flag, restores the
        // configured orientation and fullscreen state, and, if back navigation is enabled, steps
        // back in history. Any other key, including a plain back press, goes to the platform
        // handling, which for back leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.videoFullscreen) {
            MainApplication.videoFullscreen = false;
            // Handle orientation
            String orientationSetting = AppConfig.orientation;
            if (!"".equals(orientationSetting)) {
                orientationSetting = AppConfig.orientation;
                int orientation = decodeString("").equals(orientationSetting) ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                setRequestedOrientation(orientation);
            }
            // Handle fullscreen
            boolean fullscreen = AppConfig.fullscreen;
            applyFullscreen(fullscreen);
            if (!AppConfig.backNavigationEnabled) {
                return super.onKeyDown(keyCode, event);
            }
            if (webContainer instanceof WebContentView) {
                if (webContainer != null && x5WebView.canGoBack()) {
                    x5WebView.goBack();
                    // updateNavButtons is called only on API 16 and above after going back.
                    if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                        updateNavButtons();
                    }
                    return true; // Function handled back
                } else {
                    return super.onKeyDown(keyCode, event); // return system
                }
            } else {
                if (webContainer != null && systemWebView.canGoBack()) {
                    systemWebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                        updateNavButtons();
                    }
                    return true; // Function handled back
                } else {
                    return super.onKeyDown(keyCode, event); // return system
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new intent that carries data is loaded into the existing web view; intents without data,
     * or arriving before webContainer exists, are ignored.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null) {
            if (webContainer != null) {
                String data = intent.getData() != null ? intent.getData().toString() : null;
                if (data != null) {
                    loadUrl(data);
                }
            }
        }
        return;
    }

    // NOTE: Pause all
    @Override
    public final void onPause() {
        super.onPause();
        return;
    }

    /**
     * For request code 1 only the first result counts, so grantResults of granted then denied
     * still sets the flag to true, and an empty array sets it to false.
     */
    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            storagePermissionGranted =
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        return;
    }

    // / Resume all
    @Override
    public final void onResume() {
        super.onResume();
        return;
    }

    /**
     * Losing focus to a dialog or the system can bring the bars back, so immersive mode is applied
     * again each time the window regains focus while fullscreen is configured.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (AppConfig.fullscreen && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        return;
    }

    /**
     * Asks AppUtils for permissions, then offers three choices whose indexes 0 to 2 go to
     * DialogChoiceListener mode 2. Backing out of the list goes to CancelHandler.
     */
    public final void showFileSourceChooser() {
        AppUtils.requestPermissions(this);
        String[] sources = new String[]{
                getString(R.string.menu_download),
                getString(R.string.menu_share),
                getString(R.string.menu_turnback),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogChoiceListener sourceListener = new DialogChoiceListener(this, 2);
        builder.setItems(sources, sourceListener);
        builder.setOnCancelListener(new CancelHandler(this));
        builder.create().show();
    }

    /**
     * Every pending callback for the active engine is answered with null and cleared, because a
     * web view's file chooser must receive an answer before it will open another one.
     */
    public final void cancelFileChooser() {
        if (webContainer instanceof WebContentView) {
            if (uploadMessages != null) {
                uploadMessages.onReceiveValue(null);
                uploadMessages = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        } else {
            if (systemUploadMessages != null) {
                systemUploadMessages.onReceiveValue(null);
                systemUploadMessages = null;
            }
        }
    }

    /**
     * The tabs and bar buttons change only if configured visible, so a button hidden by
     * configuration never appears. Passing false gives flags 0 with FLAG_FULLSCREEN as the mask,
     * which clears that flag; true sets it.
     */
    public final void applyFullscreen(boolean fullscreen) {
        if (AppConfig.tabsButtonVisible) findViewById(R.id.button_pro_tabs).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        if (AppConfig.barButtonVisible) findViewById(R.id.button_pro_bar).setVisibility(fullscreen ?
                View.GONE :
                View.VISIBLE);
        findViewById(R.id.progress_loading).setVisibility(fullscreen ? View.GONE :
                View.VISIBLE);

        int flags = fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        self.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
