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

import app.config.AlertParams;
import app.browser.core.BrowserActivity;
import app.browser.core.StringDecoder;
import compat.ActivityCallbacks;
import compat.PermissionResultCallback;
import compat.ReflectionCache;
import dialog.AlertDialogBuilder;
import holder.HolderWrapper;
import app.browser.DialogClickListener;
import app.browser.DismissListener;
import app.browser.WebDownloadListener;
import app.download.PendingQueue;
import requests.DownloadRequest;
import requests.RequestRegistry;
import requests.RequestSink;
import result.ResultHolder;
import runnables.DeferredTask;
import typeface.TypefaceCallback;
import app.util.AppUtils;
import app.util.ResultSource;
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

    public TaskRunner(EventBus bus) {
        this.kind = 0;
        this.target = bus;
        this.payload = new ResultSource(9, false);
        emptyString();
    }

    public TaskRunner(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        emptyString();
    }

    public TaskRunner(Object payload, Object target, int kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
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
            case 0: {
                InfoDialogClickListener decoded = ((ResultSource) this.payload).poll();
                if (decoded == null) {
                    emptyString();
                    Collections.emptyList();
                    String message = StringDecoder.decodeText(decodeFromBase64(""));
                    throw new IllegalStateException(message);
                }
                ((EventBus) this.target).post(decoded);
                emptyString();
                return;
            }
            case 1: {
                ((BrowserActivity) this.target).loadUrl((String) this.payload);
                emptyString();
                return;
            }
            case 2: {
                PermissionCallback pc = (PermissionCallback) this.target;
                BrowserActivity browserActivity = (BrowserActivity) pc.owner;
                if (!browserActivity.handleUrl(browserActivity.self, (String) this.payload)) {
                    ((BrowserActivity) pc.owner).mainHandler.post(new DeferredTask(10, this));
                }
                emptyString();
                return;
            }
            case 3: {
                WebDownloadListener webDownloadListener = (WebDownloadListener) this.target;
                BrowserActivity browserActivity2 = webDownloadListener.host;
                if (!browserActivity2.handleUrl(browserActivity2.self, (String) this.payload)) {
                    webDownloadListener.host.mainHandler.post(new DeferredTask(11, this));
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
                if (!"".equals(permissionsList)) {
                    AppUtils.checkPermissionsWithCallback(browserChromeClient.host.activity, new PermissionCallback(18, browserChromeClient), permissionsList);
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
                if (!"".equals(permissionsList2)) {
                    AppUtils.checkPermissionsWithCallback(customWebChromeClient.host.activity, new PermissionCallback(19, customWebChromeClient), permissionsList2);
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
                alertParams.title = alertParams.context.getText(2131492933);
                alertParams.message = String.format(context.getString(2131492916), fileTarget);
                DismissListener dismissListener = new DismissListener(5);
                alertParams.negativeText = alertParams.context.getText(2131492909);
                alertParams.negativeListener = dismissListener;
                DialogClickListener openListener = new DialogClickListener(1, this);
                alertParams.positiveText = alertParams.context.getText(2131492911);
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
            case 8: {
                String[] permissions = (String[]) this.payload;
                int[] grantResults = new int[permissions.length];
                Activity activity = (Activity) this.target;
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                int permissionCount = permissions.length;
                for (int i3 = 0; i3 < permissionCount; i3++) {
                    grantResults[i3] = packageManager.checkPermission(permissions[i3], packageName);
                }
                ((PermissionResultCallback) activity).onRequestPermissionsResult(1, permissions, grantResults);
                emptyString();
                return;
            }
            case 9: {
                ((ActivityCallbacks) this.payload).activity = this.target;
                emptyString();
                return;
            }
            case 10: {
                Application application = (Application) this.payload;
                ActivityCallbacks callbacks = (ActivityCallbacks) this.target;
                SystemClock.elapsedRealtime();
                application.unregisterActivityLifecycleCallbacks(callbacks);
                emptyString();
                return;
            }
            case 11: {
                try {
                    Method method = ReflectionCache.threeArgMethod;
                    Object callbackArg = this.target;
                    Object receiver = this.payload;
                    if (method != null) {
                        Object[] args = new Object[3];
                        args[0] = callbackArg;
                        args[1] = Boolean.FALSE;
                        emptyString();
                        System.nanoTime();
                        args[2] = StringDecoder.decodeText(decodeFromBase64(""));
                        Locale.getDefault();
                        method.invoke(receiver, args);
                    } else {
                        Method fallback = ReflectionCache.twoArgMethod;
                        Object[] args = {callbackArg, Boolean.FALSE};
                        Calendar.getInstance();
                        fallback.invoke(receiver, args);
                    }
                } catch (RuntimeException e) {
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        emptyString();
                        if (message.startsWith(StringDecoder.decodeText(decodeFromBase64("")))) {
                            throw e;
                        }
                    }
                } catch (Throwable th) {
                    emptyString();
                    noop("", "");
                    String tag = StringDecoder.decodeText(decodeFromBase64(""));
                    emptyString();
                    noop("", "");
                    Log.e(tag, StringDecoder.decodeText(decodeFromBase64("")), th);
                }
                emptyString();
                return;
            }
            case 12: {
                PendingQueue pendingQueue = (PendingQueue) this.target;
                kotlinx.coroutines.scheduling.h_2 task = (kotlinx.coroutines.scheduling.h_2) this.payload;
                emptyString();
                Locale.getDefault();
                String groupIdentifier = StringDecoder.decodeText(decodeFromBase64(""));
                LinkedList linkedList3 = (LinkedList) ((HashMap) pendingQueue.queues).get(groupIdentifier);
                if (linkedList3 == null) {
                    synchronized (groupIdentifier.intern()) {
                        linkedList3 = (LinkedList) ((HashMap) pendingQueue.queues).get(groupIdentifier);
                    }
                }
                if (linkedList3 != null) {
                    PendingQueue.deliver(linkedList3, task);
                }
                emptyString();
                return;
            }
            case 13: {
                RequestRegistry requestRegistry = (RequestRegistry) this.target;
                RequestSink sink = (RequestSink) requestRegistry.manager.sink;
                DownloadRequest downloadRequest = (DownloadRequest) this.payload;
                sink.finish(downloadRequest);
                requestRegistry.pending.remove(Integer.valueOf(downloadRequest.id));
                emptyString();
                return;
            }
            case 14: {
                TypefaceCallback callback = (TypefaceCallback) ((HolderWrapper) this.payload).callback;
                if (callback != null) {
                    callback.onTypefaceLoaded((Typeface) this.target);
                }
                emptyString();
                return;
            }
            default: {
                ((ResultHolder) this.payload).set(this.target);
                emptyString();
                return;
            }
        }
    }
}
