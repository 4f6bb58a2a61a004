/*
 * Relays one download's status requests from a queue to the UI. enqueue offers a request and hands
 * this object to the shared dispatcher, either through schedule or as message 1 on the
 * dispatcher's handler. processNext later polls one request and lets finishStatus clear the task
 * on a finished status. It then either re-queues a wrapped request, updates the listener's
 * progress text, or on completion announces the saved file and shows a toast. Once downloadTask is
 * null, enqueue drops requests and processNext throws, so processNext calls must follow enqueue
 * and stop once the task is finished.
 */
package app.download;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import app.browser3.R;
import app.browser3.MainActivity;
import app.browser3.StringDecoder;
import app.browser.ActionClickListener2;
import common.StatusUtils;
import files.FileUtils;
import message.MessageSnapshot;
import message.BlockCompleteMessage;
import path.PathUtils;
import app.task.PermissionCallback;
import app.util.AppUtils;

/**
 * Holds the queued requests of one download and passes their status to the UI listener. downloadTask
 * becomes null once a finished status has been handled.
 */
public final class DownloadMessenger {
    /**
     * Raw-typed; every element is a MessageSnapshot, cast when polled or peeked.
     */
    public LinkedBlockingQueue pendingQueue;
    /**
     * Nulled by finishStatus; enqueue, processNext and toString all branch on it.
     */
    public DownloadTask downloadTask;
    /**
     * Reset before a status-4 inner request, or an error request, is queued again.
     */
    public DownloadTaskHunter runner;

    /**
     * Empty body: the arguments are ignored.
     */
    public static void logIgnored(String key, String value) {
    }

    public static String getSeed() {
        return "iubrvv394681s4ue1ihwrrq25uep056rgr30gibq8cu68qx";
    }

    /**
     * Same scheme as decodeEscapedText: the piece after the separator is unescaped, and any
     * failure returns the input unchanged.
     */
    public static String decodeBase64Text(String input) {
        String payload;
        try {
            // Decoded with the platform default charset, then split on the separator below.
            String decodedString = new String(Base64.decode(input, Base64.DEFAULT));
            getSeed();
            String[] parts = decodedString.split("\ue7c8b\u0109");
            Looper.getMainLooper();
            // Without a separator there is no index 1. The exception is caught and the input comes
            // back as it was, as it also does for malformed Base64.
            payload = parts[1];
        } catch (Exception e) {
            getSeed();
            return input;
        }
        Thread.yield();
        getSeed();
        logIgnored("\\'", "\\'");
        getSeed();
        logIgnored("'", "'");
        // Unescaping is done in a fixed order: \' becomes a quote, then \n becomes a newline. For
        // example, a payload a\nb ends as "a", a line break, then "b".
        String unquoted = payload.replace("\\'", "'");
        Resources.getSystem();
        getSeed();
        Collections.emptySet();
        getSeed();
        logIgnored("\n", "\n");
        String withNewlines = unquoted.replace("\\n", "\n");
        System.currentTimeMillis();
        getSeed();
        logIgnored("\\r", "\\r");
        getSeed();
        SystemClock.elapsedRealtime();
        // The two characters backslash and r are dropped rather than turned into a carriage
        // return.
        String unescaped = withNewlines.replace("\\r", "");
        getSeed();
        return unescaped;
    }

    /**
     * Takes one request off the queue and acts on its status code. finishStatus runs before the
     * callback is used and may clear downloadTask, so the local copy keeps the listener and file
     * details reachable.
     */
    public final void processNext() {
        // Expects at least one queued request; on an empty queue poll gives null and the next line
        // throws NullPointerException.
        MessageSnapshot request = (MessageSnapshot) this.pendingQueue.poll();
        byte statusCode = request.getStatus();
        DownloadTask info = this.downloadTask;
        // Without task info the request can't be routed, so this throws with a message holding the
        // status code and the number of requests still queued.
        if (info == null) {
            int size = this.pendingQueue.size();
            int pathMode = PathUtils.mode;
            Locale locale = Locale.ENGLISH;
            getSeed();
            logIgnored("ZGbEje6fiGLEiTdwK0k3cCtJeElQSGxHWEVnMk5oYmx3bmRDQm9ZVzVrYjNabGNpQjBhR1VnYldWemMyRm5aU3dnYm04Z2JXRnpkR1Z5SUhSdklISmxZMlZwZG1VZ2RHaHBjeUJ0WlhOellXZGxLSE4wWVhSMWMxdkhsR1hFZzhlY1k4U0Tun4hixIlkx5TEjw==",
                    "ZGbEje6fiGLEiTdwK0k3cCtJeElQSGxHWEVnMk5oYmx3bmRDQm9ZVzVrYjNabGNpQjBhR1VnYldWemMyRm5aU3dnYm04Z2JXRnpkR1Z5SUhSdklISmxZMlZwZG1VZ2RHaHBjeUJ0WlhOellXZGxLSE4wWVhSMWMxdkhsR1hFZzhlY1k4U0Tun4hixIlkx5TEjw==");
            String header = decodeBase64Text("ZGbEje6fiGLEiTdwK0k3cCtJeElQSGxHWEVnMk5oYmx3bmRDQm9ZVzVrYjNabGNpQjBhR1VnYldWemMyRm5aU3dnYm04Z2JXRnpkR1Z5SUhSdklISmxZMlZwZG1VZ2RHaHBjeUJ0WlhOellXZGxLSE4wWVhSMWMxdkhsR1hFZzhlY1k4U0Tun4hixIlkx5TEjw==");
            // The message reads: the first decoded text, the status as a number, the second
            // decoded text, the queue size, then a closing bracket.
            StringBuilder sb = new StringBuilder(StringDecoder.decodeText(header));
            sb.append((int) statusCode);
            getSeed();
            SystemClock.elapsedRealtime();
            sb.append(StringDecoder.decodeText(decodeBase64Text("x5zFq8SP7p+IYsSJeGF0aXhJWEhsR1hFZzEwcElITnBlbVZieDVSbHhJUER1dTZmaU1TRu6fiGLEiWTun4jEkQ==")));
            sb.append(size);
            getSeed();
            logIgnored("]", "]");
            sb.append("]");
            throw new IllegalArgumentException(sb.toString());
        }
        PermissionCallback permissionCallback = info.callback;
        // Runs for every request, with or without a callback, so a finished status has always
        // cleared downloadTask before any branch below.
        finishStatus(statusCode);
        if (permissionCallback != null) {
            // Status 4 carries a wrapped request. Its inner request is queued again after the
            // runner is reset. Any throwable from this becomes an error request that is queued
            // in its place.
            if (statusCode == 4) {
                try {
                    MessageSnapshot inner = ((BlockCompleteMessage) request).inner;
                    // If finishStatus has just cleared downloadTask, enqueue drops the inner
                    // request.
                    this.runner.reset();
                    enqueue(inner);
                } catch (Throwable throwable) {
                    MessageSnapshot errorRequest = info.runner.fromThrowable(throwable);
                    this.runner.reset();
                    enqueue(errorRequest);
                }
            } else {
                // The owner must be an ActionClickListener2 for every status but 4, or this cast
                // throws.
                ActionClickListener2 listener = (ActionClickListener2) permissionCallback.owner;
                // Status -3 is the completion branch at the bottom. Only 3 updates the UI among
                // the other codes here; the rest just read request fields.
                if (statusCode != -3) {
                    if (statusCode != -2) {
                        if (statusCode == -1) {
                            request.getThrowable();
                        } else if (statusCode != 1) {
                            DownloadTaskHunter hunter = info.runner;
                            if (statusCode == 2) {
                                request.getHeaders();
                                request.isResuming();
                                long receivedBytes = hunter.contentLength;
                                request.getTotalBytes();
                            } else if (statusCode == 3) {
                                int current = request.getSoFarBytes();
                                long totalLength = hunter.totalLength;
                                // The total size is clamped to the int range
                                int maxLength;
                                // For example, a total of 3,000,000,000 bytes becomes
                                // 2,147,483,647, so both the size text and the percent are
                                // measured against that cap.
                                if (totalLength > Integer.MAX_VALUE) {
                                    maxLength = Integer.MAX_VALUE;
                                } else {
                                    maxLength = (int) totalLength;
                                }
                                long currentLong = current;
                                String currentString = AppUtils.formatFileSize(currentLong);
                                String separator = "/";
                                getSeed();
                                logIgnored("/", "/");
                                long maxLong = maxLength;
                                String maxString = AppUtils.formatFileSize(maxLong);
                                // Reads as the current size, a slash, then the total, each
                                // formatted by AppUtils.formatFileSize.
                                String progressText = currentString + separator + maxString;
                                String percentText = "";
                                // A zero or negative total falls back to a fixed text instead of
                                // dividing by it.
                                if (maxLength > 0) {
                                    getSeed();
                                    ViewConfiguration.getLongPressTimeout();
                                    String rawPercentFormat = decodeBase64Text("x5bDvMSJ7p+IYsSJWVdYRWs4ZVVaY1NESXk0d01NZVVaY1NEWXNXcnhKTT3un4hixIljYsSL");
                                    String percentFormat = StringDecoder.decodeText(rawPercentFormat);
                                    DecimalFormat percentFormatter = new DecimalFormat(percentFormat);
                                    // Long arithmetic keeps current * 100 from overflowing int.
                                    // For example, 512 of 2048 bytes gives 25.
                                    long percent = (currentLong * 100) / maxLong;
                                    // The division truncates, so 2047 of 2048 bytes shows 99, not
                                    // 100.
                                    String formatted = percentFormatter.format(percent);
                                    getSeed();
                                    Collections.emptySet();
                                    percentText = formatted + "%";
                                } else {
                                    String rawEmptyPercent = "ZsWrxIvun4hixIl4NWJEdXNTVng1Umx4SU13TGpBd0pjZVVaY1NEN3ArSXg1ckVnUT097p+IYsSJYceYxI0=";
                                    String unusedEmptyPercent = "ZsWrxIvun4hixIl4NWJEdXNTVng1Umx4SU13TGpBd0pjZVVaY1NEN3ArSXg1ckVnUT097p+IYsSJYceYxI0=";
                                    getSeed();
                                    logIgnored(rawEmptyPercent, unusedEmptyPercent);
                                    percentText = StringDecoder.decodeText(decodeBase64Text(rawEmptyPercent));
                                }
                                TextView progressView = listener.owner.downloadStatusText;
                                String fileName = info.saveName;
                                getSeed();
                                // The resource format takes three values in order: progress text,
                                // percent text, then speed.
                                String valueFormat = listener.owner.getString(R.string.download_progress);
                                // The file name is on the first line and the formatted values on
                                // the second. Speed is multiplied by 1024 before it reaches the
                                // same byte formatter as the sizes, so 5 becomes 5120.
                                String progress = fileName + "\n" + String.format(valueFormat, progressText, percentText,
                                        AppUtils.formatFileSize(hunter.speedMonitor.speed * 1024L));
                                progressView.setText(progress);
                            } else if (statusCode == 5) {
                                request.getThrowable();
                                request.getRetryCount();
                                request.getSoFarBytes();
                            }
                        } else {
                            request.getSoFarBytes();
                            request.getTotalBytes();
                        }
                    } else {
                        request.getSoFarBytes();
                        request.getTotalBytes();
                    }
                } else {
                    // Completion: the listener's action runs on the UI thread, then the saved file
                    // is announced and a toast is shown.
                    listener.owner.runOnUiThread(new app.dispatch.TaskRunner(7, permissionCallback));
                    MainActivity activity = listener.owner;
                    MainActivity context = activity.self;
                    String filePath = info.filePath;
                    boolean keepName = info.keepName;
                    String saveName = info.saveName;
                    int pathMode = PathUtils.mode;
                    String targetPath = filePath;
                    // With keepName set, the target is saveName inside filePath, and a missing
                    // saveName leaves no path. Without keepName, filePath is used as it is. With
                    // no path there is no file to announce.
                    if (targetPath != null && keepName) {
                        if (saveName != null) {
                            // The path comes from PathUtils.join, with filePath as the directory
                            // and saveName as the file name.
                            targetPath = PathUtils.join(targetPath, saveName);
                        } else {
                            targetPath = null;
                        }
                    }
                    if (targetPath != null) {
                        FileUtils.notifySaved(context, new File(targetPath));
                    }
                    String successTemplate = activity.getString(R.string.saved_toast);
                    String toastPath = info.filePath;
                    boolean keepDisplayName = info.keepName;
                    String displayName = info.saveName;
                    String name = null;
                    // The toast name follows the same rules as the target path. It is null when
                    // filePath is null, or when keepName is set with no saveName.
                    if (toastPath != null) {
                        if (keepDisplayName) {
                            if (displayName != null) {
                                name = PathUtils.join(toastPath, displayName);
                            }
                        } else {
                            name = toastPath;
                        }
                    }
                    // Shown even when no file was announced above.
                    AppUtils.showToast(activity, String.format(successTemplate, name));
                }
            }
        }
        getSeed();
    }

    /**
     * Only statuses that StatusUtils.isFinished accepts end the task. Requests still queued then
     * are reported with the next request's id, the queue size and its status. downloadTask is then
     * cleared, so later enqueue calls are dropped.
     */
    public final void finishStatus(int statusCode) {
        // A status that is not finished leaves downloadTask and the queue untouched.
        if (!StatusUtils.isFinished(statusCode)) {
            getSeed();
            return;
        }
        if (!this.pendingQueue.isEmpty()) {
            MessageSnapshot nextRequest = (MessageSnapshot) this.pendingQueue.peek();
            // Passing this lets the warning include toString, which starts with the task id.
            Object[] args = new Object[]{this, nextRequest.id, this.pendingQueue.size(), Byte.valueOf(nextRequest.getStatus())};
            String encodedWarning = "Y2bEke6fiGLEiXg1aGp4SWZIbEdYRWczUm9aU0J0WlhOelpXNW5aWEpiSlhOZEtIZHBkR2dnYVdSYkpXUmRLU0JvWVhNZ1lXeHlaV0ZrZVNCaFkyTnZiWEJzYVhOb1pXUWdZV3hzSUdocGN5QnFiMklzSUdKMWRDQjBhR1Z5WlNCemRHbHNiQ0JoY21VZ2MyOXRaU0J0WlhOellXZGxjeUJwYmlCd1lYSmpaV3dnY1hWbGRXVmJKV1JkSUhGMVpYVmxMWFJ2Y0MxemRHRjBkWE5iSldSZHg1Umx4SVBEdk1PNXhJYz3un4hixInHmu6fiMST";
            getSeed();
            Resources.getSystem();
            StatusUtils.warn(this, StringDecoder.decodeText(decodeBase64Text(encodedWarning)), args);
        }
        // Cleared whether or not requests remained; any left stay in pendingQueue and are not
        // processed here.
        this.downloadTask = null;
        getSeed();
    }

    /**
     * Does nothing once downloadTask is cleared. Without a callback nothing is queued, and the status
     * is only checked for completion.
     */
    public final void enqueue(MessageSnapshot request) {
        DownloadTask info = this.downloadTask;
        Handler uiHandler;
        DownloadMessenger waitingTask;
        // Requests that arrive after the task finished are dropped without a trace.
        if (info == null) {
            getSeed();
            return;
        } else if (info.callback == null) {
            info.getClass();
            // With no callback nothing is queued, but a finished status still clears downloadTask.
            finishStatus(request.getStatus());
        } else {
            // Offered before the dispatcher is involved, so the request is already queued when
            // processing starts.
            this.pendingQueue.offer(request);
            ThreadPoolExecutor executor = DownloadDispatcher.executor;
            DownloadDispatcher dispatcherInstance = DispatcherHolder.INSTANCE;
            dispatcherInstance.getClass();
            this.downloadTask.getClass();
            // A task already queued with the dispatcher is not submitted again, so repeated offers
            // share one submission.
            if (!DownloadDispatcher.isQueued(this)) {
                // With no positive parallelCount, parked tasks are posted before this one, which
                // keeps them ahead of it. The list is checked again under the lock because another
                // thread may have emptied it.
                if (DownloadDispatcher.parallelCount <= 0 && !dispatcherInstance.waitingTasks.isEmpty()) {
                    Object lock = dispatcherInstance.lock;
                    synchronized (lock) {
                        if (!dispatcherInstance.waitingTasks.isEmpty()) {
                            Iterator iterator = dispatcherInstance.waitingTasks.iterator();
                            while (iterator.hasNext()) {
                                waitingTask = (DownloadMessenger) iterator.next();
                                uiHandler = dispatcherInstance.handler;
                                // Waiting tasks are posted with the same what value, 1, as this
                                // task below, so the handler treats them alike.
                                Message msg = uiHandler.obtainMessage(1, waitingTask);
                                uiHandler.sendMessage(msg);
                            }
                        }
                        // Cleared while the lock is still held, so each waiting task is posted
                        // only once.
                        dispatcherInstance.waitingTasks.clear();
                    }
                }
                // A positive parallelCount goes through schedule. Otherwise the task is posted
                // straight to the handler as message 1.
                if (DownloadDispatcher.parallelCount > 0) {
                    dispatcherInstance.schedule(this);
                } else {
                    uiHandler = dispatcherInstance.handler;
                    Message msg = uiHandler.obtainMessage(1, this);
                    uiHandler.sendMessage(msg);
                }
            }
        }
        getSeed();
    }

    @Override
    public final String toString() {
        DownloadTask info = this.downloadTask;
        // The form is "id:" followed by Object.toString(), with id -1 once downloadTask is cleared.
        int id = info == null ? -1 : info.getId();
        String objectString = super.toString();
        int pathMode = PathUtils.mode;
        Locale locale = Locale.ENGLISH;
        getSeed();
        SystemClock.elapsedRealtime();
        StringBuilder sb = new StringBuilder();
        // For example, a task with id 7 gives "7:" followed by the class name, "@", and the hash
        // code in hex.
        sb.append(id);
        sb.append(":");
        sb.append(objectString);
        String result = sb.toString();
        getSeed();
        return result;
    }
}
