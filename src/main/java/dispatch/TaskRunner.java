package dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.browser3.R;
import app.config.AlertParams;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.task.PermissionCallback;
import app.dialog.AlertDialogBuilder;
import app.browser.DialogClickListener;
import app.browser.DismissListener;
import app.browser.WebDownloadListener;
import app.download.PendingQueue;
import app.util.AppUtils;
import app.browser2.BrowserChromeClient;
import app.browser2.CustomWebChromeClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

// Runnable that performs one of several tasks, selected by kind.
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunner(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void noop(String ignoredA, String ignoredB) {
    }

    // Decodes an encoded string; returns the input unchanged if it cannot be decoded.
    public static String decodeFromBase64(String rawEncoded) {
        String selected;
        try {
            Resources.getSystem();
            byte[] bytes = Base64.decode(rawEncoded, Base64.DEFAULT);
            Locale.getDefault();
            String decoded = new String(bytes);
            emptyString();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("");
            ViewConfiguration.getLongPressTimeout();
            selected = parts[1];
        } catch (Exception e) {
            emptyString();
            return rawEncoded;
        }
        SystemClock.elapsedRealtime();
        emptyString();
        Calendar.getInstance();
        emptyString();
        noop("'", "'");
        String unescaped = selected.replace("\\'", "'");
        Collections.emptySet();
        emptyString();
        Thread.yield();
        emptyString();
        Thread.yield();
        String withNewlines = unescaped.replace("", "\n");
        System.currentTimeMillis();
        emptyString();
        noop("", "");
        emptyString();
        TimeUnit.values();
        String result = withNewlines.replace("", "");
        emptyString();
        return result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                ((MainActivity) this.target).loadUrl((String) this.payload);
                emptyString();
                return;
            }
            case 2: {
                PermissionCallback pc = (PermissionCallback) this.target;
                MainActivity browserActivity = (MainActivity) pc.owner;
                if (!browserActivity.handleUrl(browserActivity.self, (String) this.payload)) {
                    ((MainActivity) pc.owner).mainHandler.post(new app.dispatch.TaskRunner(10, this));
                }
                emptyString();
                return;
            }
            case 3: {
                WebDownloadListener webDownloadListener = (WebDownloadListener) this.target;
                MainActivity browserActivity2 = webDownloadListener.host;
                if (!browserActivity2.handleUrl(browserActivity2.self, (String) this.payload)) {
                    webDownloadListener.host.mainHandler.post(new app.dispatch.TaskRunner(11, this));
                }
                emptyString();
                return;
            }
            case 4: {
                PermissionRequest permissionRequest = (PermissionRequest) this.payload;
                String[] resources = permissionRequest.getResources();
                BrowserChromeClient browserChromeClient = (BrowserChromeClient) this.target;
                browserChromeClient.getClass();
                int length = resources.length;
                emptyString();
                Runtime.getRuntime();
                String permissionsList = "";
                for (int i = 0; i < length; i++) {
                    String currentResourceValue = resources[i];
                    emptyString();
                    if (!currentResourceValue.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        noop("", "");
                        if (currentResourceValue.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            emptyString();
                            noop("", "");
                            permissionsList = StringDecoder.decodeText(decodeFromBase64(""));
                        }
                    } else {
                        emptyString();
                        noop("", "");
                        permissionsList = StringDecoder.decodeText(decodeFromBase64(""));
                    }
                    emptyString();
                    Parcel.obtain();
                    if (!currentResourceValue.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        noop("", "");
                        if (!currentResourceValue.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    noop("", "");
                    permissionsList = StringDecoder.decodeText(decodeFromBase64(""));
                }
                PermissionCallback check = new PermissionCallback(18, browserChromeClient);
                if (!"".equals(permissionsList)) {
                    AppUtils.checkPermissionsWithCallback(browserChromeClient.browserView.activity, check, permissionsList);
                }
                // Without the app's permission the page gets nothing
                if (Boolean.FALSE.equals(check.result)) {
                    permissionRequest.deny();
                    return;
                }
                permissionRequest.grant(permissionRequest.getResources());
                emptyString();
                return;
            }
            case 5: {
                com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest2 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.payload;
                String[] resources2 = permissionRequest2.getResources();
                CustomWebChromeClient customWebChromeClient = (CustomWebChromeClient) this.target;
                customWebChromeClient.getClass();
                int length2 = resources2.length;
                emptyString();
                Locale.getDefault();
                String permissionsList2 = "";
                for (int i2 = 0; i2 < length2; i2++) {
                    String currentResourceValue2 = resources2[i2];
                    emptyString();
                    noop("", "");
                    if (!currentResourceValue2.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        Calendar.getInstance();
                        if (currentResourceValue2.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            emptyString();
                            noop("", "");
                            permissionsList2 = StringDecoder.decodeText(decodeFromBase64(""));
                        }
                    } else {
                        emptyString();
                        noop("", "");
                        permissionsList2 = StringDecoder.decodeText(decodeFromBase64(""));
                    }
                    emptyString();
                    TimeUnit.values();
                    if (!currentResourceValue2.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                        emptyString();
                        noop("", "");
                        if (!currentResourceValue2.contains(StringDecoder.decodeText(decodeFromBase64("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    Looper.getMainLooper();
                    permissionsList2 = StringDecoder.decodeText(decodeFromBase64(""));
                }
                PermissionCallback check2 = new PermissionCallback(19, customWebChromeClient);
                if (!"".equals(permissionsList2)) {
                    AppUtils.checkPermissionsWithCallback(customWebChromeClient.host.activity, check2, permissionsList2);
                }
                if (Boolean.FALSE.equals(check2.result)) {
                    permissionRequest2.deny();
                    return;
                }
                permissionRequest2.grant(permissionRequest2.getResources());
                emptyString();
                return;
            }
            case 6: {
                File fileTarget = (File) this.target;
                Uri shareUri = Uri.parse(fileTarget.getAbsolutePath());
                emptyString();
                Looper.getMainLooper();
                String action = StringDecoder.decodeText(decodeFromBase64(""));
                Intent intent = new Intent(action, shareUri);
                Context context = (Context) this.payload;
                context.sendBroadcast(intent);
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
                AlertParams alertParams = (AlertParams) alertDialogBuilder.params;
                alertParams.title = alertParams.context.getText(R.string.image_menu_title);
                alertParams.message = String.format(context.getString(R.string.saved_message), fileTarget);
                DismissListener dismissListener = new DismissListener(5);
                alertParams.negativeText = alertParams.context.getText(R.string.cancel);
                alertParams.negativeListener = dismissListener;
                DialogClickListener openListener = new DialogClickListener(1, this);
                alertParams.positiveText = alertParams.context.getText(R.string.ok);
                alertParams.positiveListener = openListener;
                Dialog dialog = alertDialogBuilder.create();
                dialog.setCancelable(false);
                dialog.show();
                emptyString();
                return;
            }
            case 7: {
                String text = (String) this.target;
                Toast.makeText((Context) this.payload, text, 1).show();
                emptyString();
                return;
            }
        }
    }
}
