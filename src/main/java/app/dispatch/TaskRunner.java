package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import androidx.activity.h_2;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.o_2;
import androidx.lifecycle.j_2;
import androidx.lifecycle.w_2;

import app.binarize.LocalBinarizer;
import app.browser.WebDownloadListener;
import app.browser.WebPageClient;
import app.browser.WebRefreshHandler;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.camera.activity.FlashActivity;
import app.common.Delegate;
import app.common.Wrapper;
import app.compat.ViewPoster;
import app.compat.ViewRegistry;
import app.config.AppConfig;
import app.config.BaseActivity;
import app.core.Analytics;
import app.core.ReportScheduler;
import app.decode.BadFormatException;
import app.decode.BinaryImage;
import app.decode.ChecksumMismatchException;
import app.decode.CodeNotFoundException;
import app.decode.HintKey;
import app.decode.ScanResult;
import app.download.ConnectionWatcher;
import app.download.DownloadCenter;
import app.download.DownloadHunter;
import app.download.DownloadItem;
import app.download.DownloadServiceApi;
import app.download.DownloadTask;
import app.download.ServiceProxies;
import app.download.TaskRegistry;
import app.event.DownloadRequest;
import app.file.PathUtils;
import app.graphics.StateDrawable;
import app.holder.HolderWrapper;
import app.image.BitmapSource;
import app.reader.QrReader;
import app.scroll.AutoScroller;
import app.scroll.ListScroller;
import app.scroll.ScrollRamp;
import app.util.AppUtils;
import app.widget.HoverListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One Runnable whose kind picks the branch in run(). Each branch casts payload to its own type, so
 * a mismatched payload throws ClassCastException when run. Kinds without a branch, including 17,
 * use the default branch and need a HolderWrapper.
 */
public final class TaskRunner implements Runnable{

    public final int kind;

    public final Object payload;

    public TaskRunner(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        getToken();
    }

    // Always runs as the holder task; the int argument is ignored.
    public TaskRunner(HolderWrapper wrapper, int flags) {
        this.kind = 17;
        this.payload = wrapper;
        getToken();
    }

    private final void process() {
        final DownloadHunter hunter = (DownloadHunter) payload;
        launch: {
            // Only a hunter with status 10 is launched. Any other status is logged with the hunter
            // id and status, and nothing else happens.
            if (hunter.status != 10) {
                getToken();
                TimeUnit.values();
                AppConfig.debug(hunter,
                        StringDecoder.decodeText(decodeString("x5zun4jEk2HHlMSTWnNlWXhJWEhsR1hFZzBocFoyZ2dZMjl1WTNWeWNtVnVkQ0JqWVhWelpTd2dkR2hwY3lCMFlYTnJJQ1ZrSUhkcGJHd2dibTkwSUhOMFlYSjBMQ0JpWldOaGRYTmxJSFJvWlNCdlppQnpkR0YwZFhNZ2FYTnVYQ2QwSUhSdlRHRjFibU5vVUc5dmJEb2dKV1RIbEdYRWc4ZVV3N3JFaFE9PWHHlMSTxatixJU=")),
                        hunter.getId(), hunter.status);
            } else {
                final DownloadItem task = hunter.task;
                final ConnectionWatcher watcher = DownloadCenter.instance.getConnectionWatcher();
                try {
                    // When handleStart returns true, this runner does nothing further: no status
                    // change and no registry entry.
                    if (!watcher.handleStart(task)) {
                        synchronized (hunter.lock) {
                            // Re-check under hunter.lock, because the status may have changed
                            // since the unlocked check above. Only a runner that still sees 10
                            // here moves the hunter to 11, so two runners cannot both launch it.
                            if (hunter.status != 10) {
                                getToken();
                                Calendar.getInstance();
                                AppConfig.debug(hunter,
                                        StringDecoder.decodeText(decodeString("x5THlMSBYceUxJNaTzZmaU1TSHg1Umx4SU5JYVdkb0lHTnZibU4xY25KbGJuUWdZMkYxYzJVc0lIUm9hWE1nZEdGemF5QWxaQ0IzYVd4c0lHNXZkQ0J6ZEdGeWRDd2dkR2hsSUhOMFlYUjFjeUJqWVc1Y0ozUWdZWE56YVdkdUlIUnZJSFJ2Um1sc1pVUnZkMjVzYjJGa1UyVnlkbWxqWlN3Z1ltVmpZWFZ6WlNCMGFHVWdjM1JoZEhWeklHbHpibHduZENCMGIweGhkVzVqYUZCdmIydzZJQ1ZreDVSbHhJTm1aY1NIYceUxJPDuseaxIM=")),
                                        hunter.getId(), hunter.status);
                                break launch;
                            }
                            hunter.status = 11;
                        }
                        final Analytics list = TaskRegistry.list;
                        list.add(task);
                        int id = task.getId();
                        String path = task.path;
                        boolean isDirectory = task.isDirectory;
                        String fileName = task.fileName;
                        int pathMode = PathUtils.pathMode;
                        // A directory path only counts together with its file name.
                        if (path != null && isDirectory) {
                            if (fileName != null) {
                                path = PathUtils.join(path, fileName);
                            } else {
                                path = null;
                            }
                        }
                        // The joined path is used only for this check. start() still receives the
                        // unjoined task.path and the isDirectory flag.
                        if (!AppConfig.isDownloaded(id, path, false, true)) {
                            final Delegate proxy = ServiceProxies.proxy;
                            boolean started = ((DownloadServiceApi) proxy.target).start(task.url, task.path,
                                    task.isDirectory, task.progressTimes);
                            // Status -2 may be set while start() is running. In that case a start
                            // that did succeed is paused right away by hunter id.
                            if (hunter.status == -2) {
                                getToken();
                                Collections.emptyList();
                                AppConfig.debug(hunter,
                                        StringDecoder.decodeText(decodeString("xatkxINhx5TEk1llNmZpTVNKeDVSbHhJTklhV2RvSUdOdmJtTjFjbkpsYm5RZ1kyRjFjMlVzSUhSb2FYTWdkR0Z6YXlBbFpDQjNhV3hzSUdKbElIQmhkWE5sWkN4aVpXTmhkWE5sSUc5bUlIUm9aU0J6ZEdGMGRYTWdhWE1nY0dGMWMyVmtMQ0J6YnlCMGFHVWdjR0YxYzJVZ1lXTjBhVzl1SUcxMWMzUWdZbVVnWVhCd2JHbGxaTWVVWmNTRHg1cGp4SWs9YceUxJPDuWXEhQ==")),
                                        hunter.getId());
                                if (started) {
                                    proxy.pause(hunter.getId());
                                }
                            } else if (!started) {
                                if (!watcher.handleStart(task)) {
                                    getToken();
                                    discardPair("ZmXEhWHHlMSTdzdwbHhJdkhsR1hFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1eDVSbHhJUHVuNGhpeElzPWHHlMSTw7rDusSH",
                                            "ZmXEhWHHlMSTdzdwbHhJdkhsR1hFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1eDVSbHhJUHVuNGhpeElzPWHHlMSTw7rDusSH");
                                    String message = StringDecoder.decodeText(decodeString("ZmXEhWHHlMSTdzdwbHhJdkhsR1hFZzA5alkzVnlJRlZ1YTI1dmQyNGdSWEp5YjNJc0lIZG9aVzRnY21WeGRXVnpkQ0IwYnlCemRHRnlkQ0J0WVhsaVpTQnpiMjFsSUhCeWIySnNaVzBnYVc0Z1ltbHVaR1Z5TENCdFlYbGlaU0IwYUdVZ2NISnZZMlZ6Y3lCM1lYTWdhMmxzYkdWa0lHbHVJSFZ1Wlhod1pXTjBaV1F1eDVSbHhJUHVuNGhpeElzPWHHlMSTw7rDusSH"));
                                    DownloadRequest snapshot = hunter.toErrorSnapshot(new RuntimeException(message));
                                    ArrayList tasks = list.tasks;
                                    // The task is re-added, with the watcher told it is working,
                                    // when the list lacks it. This gives the remove below an entry
                                    // to take out together with the error snapshot.
                                    if (tasks.isEmpty() || !tasks.contains(task)) {
                                        watcher.onTaskWorking(task);
                                        list.add(task);
                                    }
                                    list.remove(task, snapshot);
                                }
                            } else {
                                watcher.onTaskWorking(task);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    TaskRegistry.list.remove(task, hunter.toErrorSnapshot(e));
                }
            }
        }
        getToken();
    }

    @Override
    public boolean equals(Object o) {
        switch (kind) {
            case 16:
                // For kind 16 the runner also equals its own DownloadHunter, so a lookup by hunter
                // matches this runner. The cast throws if a kind-16 payload is not a
                // DownloadHunter.
                return super.equals(o) || o == (DownloadHunter) payload;
            default:
                return super.equals(o);
        }
    }

    @Override
    public final void run() {
        ScanResult scanResult = null;
        BitmapSource source = null;
        switch (kind){
            case 0: {
                final RefreshFrameLayout pullToRefresh = (RefreshFrameLayout) payload;
                // Status 4 is set before completion is notified. The notify is skipped only while
                // the scroll checker runs during an auto refresh.
                pullToRefresh.status = 4;
                if ((!pullToRefresh.scrollChecker.isRunning || !pullToRefresh.isAutoRefresh())) {
                    pullToRefresh.notifyRefreshComplete();
                }
                getToken();
                return;
            }

            case 1: {
                final AutoScroller helper = (AutoScroller) payload;
                if (helper.animating) {
                    final ScrollRamp scroller = helper.scroller;
                    if (helper.needsReset) {
                        helper.needsReset = false;
                        // Restarts the ramp from now with no stop time set, so the stop test below
                        // cannot fire until a stop time is assigned.
                        long start = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.lastTime = start;
                        scroller.stopValue = 0.5F;
                    }

                    // This parses as (stop time set and ramp-down over) or not shouldAnimate().
                    // Either one ends the animation without posting again.
                    if (scroller.stopTime > 0 &&
                            AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime
                                    + scroller.rampDownDuration || !helper.shouldAnimate()) {
                        helper.animating = false;
                    } else {
                        final View target = helper.target;
                        if (helper.needsCancel) {
                            helper.needsCancel = false;
                            long now = SystemClock.uptimeMillis();
                            // Send a cancel event to the target view.
                            MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                            target.onTouchEvent(cancel);
                            cancel.recycle();
                        }

                        // A lastTime of 0 means the ramp was never started, and this throws
                        // instead of computing a delta from time zero.
                        if (scroller.lastTime == 0) {
                            getToken();
                            discardPair("YseUxIthx5TEk1lXUEVrY2VVWmNTRFEyRnVibTkwSUdOdmJYQjFkR1VnYzJOeWIyeHNJR1JsYkhSaElHSmxabTl5WlNCallXeHNhVzVuSUhOMFlYSjBLQ25IbEdYRWcyVml4SkU9YceUxJPHlGHEjQ==",
                                    "YseUxIthx5TEk1lXUEVrY2VVWmNTRFEyRnVibTkwSUdOdmJYQjFkR1VnYzJOeWIyeHNJR1JsYkhSaElHSmxabTl5WlNCallXeHNhVzVuSUhOMFlYSjBLQ25IbEdYRWcyVml4SkU9YceUxJPHlGHEjQ==");
                            throw new RuntimeException(StringDecoder.decodeText(decodeString("YseUxIthx5TEk1lXUEVrY2VVWmNTRFEyRnVibTkwSUdOdmJYQjFkR1VnYzJOeWIyeHNJR1JsYkhSaElHSmxabTl5WlNCallXeHNhVzVuSUhOMFlYSjBLQ25IbEdYRWcyVml4SkU9YceUxJPHlGHEjQ==")));
                        }

                        long time = AnimationUtils.currentAnimationTimeMillis();
                        float t = scroller.valueAt(time);
                        long l = time - scroller.lastTime;
                        scroller.lastTime = time;
                        // dx is elapsed ms × (4t − 4t²) × velocity. The factor is 0 at t = 0 and t
                        // = 1 and peaks at 1 when t = 0.5. For example, 16 ms at t = 0.5 with
                        // velocity 2 gives 32, while t = 0.25 gives 16 × 0.75 × 2 = 24. The int
                        // cast truncates, so very small products scroll 0.
                        int dx = (int) (l * (t * 4.0f + -4.0f * t * t) * scroller.velocity);

                        ListScroller.scrollListBy(helper.listTarget, dx);

                        WeakHashMap animatorMap = ViewRegistry.animatorMap;
                        // Keep going by posting ourselves again.
                        ViewPoster.postOnAnimation(target, this);
                    }
                }
                getToken();
                return;
            }

            case 2: {
                final ReportScheduler analytics=(ReportScheduler)payload;
                while (true) {
                    final long timeToSleep = analytics.runDue(System.nanoTime());

                    // -1 ends the loop and the thread's work. 0 runs the due reports again at once
                    // without waiting.
                    if (timeToSleep == -1) {
                        getToken();
                        return;
                    }

                    if (timeToSleep > 0) {
                        // timeToSleep is in nanoseconds and is split for wait(). For example,
                        // 2,500,000 ns becomes 2 ms plus 500,000 ns, and nanos always stays in
                        // 0..999999 as wait() requires.
                        long millis = timeToSleep / 1000000L;
                        int nanos = (int) (timeToSleep - 1000000L * millis);
                        // wait() needs the scheduler's monitor. A notify on it ends the sleep
                        // early, and an interrupt is ignored, so the loop simply re-evaluates.
                        synchronized (analytics) {
                            try {
                                analytics.wait(millis, nanos);
                            } catch (InterruptedException e) {
                                // Ignore.
                            }
                        }
                    }
                }
            }

            case 3: {
                try{
                    h_2.d((BaseActivity)payload);
                }catch (IllegalStateException e) {
                    getToken();
                    discardPair("ZMeWxIlhx5TEk3g1Um14SS9IbEdYRWcwTmhiaUJ1YjNRZ2NHVnlabTl5YlNCMGFHbHpJR0ZqZEdsdmJpQmhablJsY2lCdmJsTmhkbVZKYm5OMFlXNWpaVk4wWVhSbHg1Umx4SU5seDV6RWp3PT1hx5TEk+6fiMeWxIs=",
                            "ZMeWxIlhx5TEk3g1Um14SS9IbEdYRWcwTmhiaUJ1YjNRZ2NHVnlabTl5YlNCMGFHbHpJR0ZqZEdsdmJpQmhablJsY2lCdmJsTmhkbVZKYm5OMFlXNWpaVk4wWVhSbHg1Umx4SU5seDV6RWp3PT1hx5TEk+6fiMeWxIs=");
                    // Only the IllegalStateException whose message matches the decoded text is
                    // swallowed. Any other one is rethrown.
                    if (!TextUtils.equals(e.getMessage(), StringDecoder.decodeText(decodeString("ZMeWxIlhx5TEk3g1Um14SS9IbEdYRWcwTmhiaUJ1YjNRZ2NHVnlabTl5YlNCMGFHbHpJR0ZqZEdsdmJpQmhablJsY2lCdmJsTmhkbVZKYm5OMFlXNWpaVk4wWVhSbHg1Umx4SU5seDV6RWp3PT1hx5TEk+6fiMeWxIs=")))) {
                        throw e;
                    }
                }
                getToken();
                return;
            }

            case 4:
                ((o_2) payload).e(true);
                getToken();
                break;

            case 5: {
                final w_2 lifecycleOwner=(w_2)payload;
                if( lifecycleOwner.b == 0) {
                    lifecycleOwner.c = true;
                    lifecycleOwner.f.d(j_2.ON_PAUSE);
                }
                // ON_STOP needs c to be set, so when both fire in one run, ON_PAUSE is dispatched
                // first.
                if(lifecycleOwner.a == 0 && lifecycleOwner.c) {
                    lifecycleOwner.f.d(j_2.ON_STOP);
                    lifecycleOwner.d = true;
                }
                getToken();
                break;
            }

            case 6: {
                final StateDrawable drawable = (StateDrawable) payload;
                drawable.applyState(true);
                drawable.invalidateSelf();
                getToken();
            }
            break;

            case 7: {
                ((WebPageClient) ((Delegate) payload).target).page.progressView.setVisibility(8);
                getToken();
            }
            break;

            // Kinds 8 and 9 run identical code on a WebRefreshHandler.
            case 8:{
                PtrClassicFrameLayout ptrFrameLayout = ((WebRefreshHandler) payload).refreshLayout;
                // Remaining delay is loadingMinTime minus time since loadingStart. For example, a
                // minimum of 500 ms with 200 ms elapsed posts completeRunnable after 300 ms. With
                // 600 ms elapsed, the result is -100 and completion happens now.
                int newDelay = (int) ((ptrFrameLayout.loadingMinTime) - (System.currentTimeMillis()-
                        ptrFrameLayout.loadingStartTime));
                if (newDelay <= 0) {
                    ptrFrameLayout.status = 4;
                    if ((!ptrFrameLayout.scrollChecker.isRunning || !ptrFrameLayout.isAutoRefresh())) {
                        ptrFrameLayout.notifyRefreshComplete();
                    }
                } else {
                    ptrFrameLayout.postDelayed(ptrFrameLayout.completeRunnable, newDelay);
                }
                getToken();
                break;
            }

            case 9: {
                PtrClassicFrameLayout ptrFrameLayout = ((WebRefreshHandler) payload).refreshLayout;
                int newDelay = (int) ((ptrFrameLayout.loadingMinTime) - (System.currentTimeMillis()-
                        ptrFrameLayout.loadingStartTime));
                if (newDelay <= 0) {
                    ptrFrameLayout.status = 4;
                    if ((!ptrFrameLayout.scrollChecker.isRunning || !ptrFrameLayout.isAutoRefresh())) {
                        ptrFrameLayout.notifyRefreshComplete();
                    }
                } else {
                    ptrFrameLayout.postDelayed(ptrFrameLayout.completeRunnable, newDelay);
                }
                getToken();
                break;
            }

            case 10: {
                Context context = ((MainActivity) ((Delegate) ((Wrapper) payload).inner).target).self;
                AppUtils.showToast(context, context.getString(2131492940));
                getToken();
                break;
            }

            case 11: {
                Context context = ((WebDownloadListener) ((Wrapper) payload).inner).host.context;
                AppUtils.showToast(context, context.getString(2131492940));
                getToken();
                break;
            }

            case 12: {
                final HoverListView listView=(HoverListView)payload;
                // hoverRunnable is cleared before the state refresh, so the refresh sees no
                // pending hover.
                listView.hoverRunnable = null;
                listView.drawableStateChanged();
                getToken();
                break;
            }

            case 13: {
                final ActionMenuView menuView = ((Toolbar) payload).a;
                if (menuView != null && menuView.t != null) {
                    menuView.t.showOverflowMenu();
                }
                getToken();
                break;
            }

            // Decode a code from the image file and report the result to the activity's handler.
            case 14: {
                String result=null;
                FlashActivity activity = (FlashActivity) payload;
                if (!TextUtils.isEmpty(activity.imagePath)) {
                    Hashtable<HintKey, Object> hints = new Hashtable<HintKey, Object>();
                    getToken();
                    discardPair("w7pmxIdhx5TEk1pjZVl4STNIbEdYRWcxVlVSampIbEdYRWc4Tzh4NXpFalE9PWHHlMSTYmTEiQ==",
                            "w7pmxIdhx5TEk1pjZVl4STNIbEdYRWcxVlVSampIbEdYRWc4Tzh4NXpFalE9PWHHlMSTYmTEiQ==");
                    hints.put(HintKey.CHARACTER_SET, StringDecoder.decodeText(decodeString("w7pmxIdhx5TEk1pjZVl4STNIbEdYRWcxVlVSampIbEdYRWc4Tzh4NXpFalE9PWHHlMSTYmTEiQ==")));
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outHeight without allocating pixels.
                    options.inJustDecodeBounds = true; // 先获取原大小
                    bitmap = BitmapFactory.decodeFile(activity.imagePath, options);
                    options.inJustDecodeBounds = false; // 获取新的大小
                    // The sample size is the height divided by 200, truncated. For example, a
                    // height of 1000 gives 5. Heights under 200, and a failed bounds read, give 0
                    // or less and fall back to 1.
                    int sampleSize = (int) (options.outHeight / (float) 200);
                    if (sampleSize <= 0)
                        sampleSize = 1;
                    options.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeFile(activity.imagePath, options);
                    source = new BitmapSource(bitmap);
                    BinaryImage binaryBitmap = new BinaryImage(new LocalBinarizer(source));

                    QrReader mr = new QrReader();
                    try {
                        scanResult = mr.decode(binaryBitmap, hints);
                    } catch (CodeNotFoundException e) {
                        e.printStackTrace();
                    } catch (ChecksumMismatchException e) {
                        e.printStackTrace();
                    } catch (BadFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Exactly one message is sent per run: 101 carries the decoded text, and 102 has
                // no obj. An empty image path or any of the three caught decode failures ends in
                // 102.
                if (scanResult !=null){
                    result =scanResult.text;
                    Message m =  new Message();
                    m.what = 101;
                    m.obj = result;
                    activity.delegate.sendMessage(m);
                }else {
                    Message m =  new Message();
                    m.what = 102;
                    activity.delegate.sendMessage(m);
                }
                getToken();
                break;
            }

            case 15:
                ((DownloadTask) payload).processNext();
                getToken();
                break;

            case 16: {
                process();
                getToken();
                break;
            }
            default: {
                final HolderWrapper myWrapper = (HolderWrapper) payload;
                Object held = myWrapper.held;
                getToken();
                break;
            }
        }
    }

    public static String getToken() {
        return "mwlvyd3lkg5awaeep06vljk58uy76xwft412c1";
    }

    public static void discardPair(final String first, final String second){}

    // Base64-decodes the text, keeps the part after the marker and unescapes it.
    public static String decodeString(final String encoded) {
        final String finalData;
        try {
            System.nanoTime();
            byte[] ras = Base64.decode(encoded, 0);
            Parcel.obtain();
            // Bytes are read with the platform default charset.
            final String decodedStr = new String(ras);
            getToken();
            discardPair("a\u01d4\u0113", "a\u01d4\u0113");
            final String prefix = "a\u01d4\u0113";
            // The marker has no regex metacharacters, so split treats it literally. Element 1 is
            // the text between the first and second marker. A missing marker or invalid Base64
            // throws, and the input is then returned unchanged.
            final String[] finalstr = decodedStr.split(prefix);
            Parcel.obtain();
            finalData = finalstr[1];
        } catch (Exception e) {
            getToken();
            return encoded;
        }
        Collections.emptyList();
        getToken();
        discardPair("\\'", "\\'");
        getToken();
        Parcel.obtain();
        // The unescapes run in this order: \' becomes ', \n becomes a newline, and \r is dropped.
        // For example, the chars a\nb\r become "a", a newline, and "b".
        final String newString1 = finalData.replace("\\'", "'");
        Runtime.getRuntime();
        getToken();
        Executors.defaultThreadFactory();
        getToken();
        ViewConfiguration.getPressedStateDuration();
        String newString3 = newString1.replace("\\n", "\n");
        Thread.currentThread();
        getToken();
        discardPair("\\r", "\\r");
        getToken();
        Looper.getMainLooper();
        final String newString4 = newString3.replace("\\r", "");
        Looper.getMainLooper();
        getToken();
        return newString4;
    }

}
