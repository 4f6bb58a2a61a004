/*
 * Gives one object three jobs: an X5 DownloadListener that forwards each download start, a slot
 * for a permission answer, and a front to one thread pool shared by every instance. kind and owner
 * are fixed at construction; result stays null until setResult writes it.
 */
package app.task;

import com.tencent.smtt.sdk.DownloadListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.util.AppUtils;

/**
 * One holder for several roles, chosen by kind: 2 is the X5 download listener of the activity in
 * owner; 16 holds the download overlay listener in owner; 18 and 19 receive a permission check
 * result; 23 runs work on the shared background threads.
 */
public class PermissionCallback implements DownloadListener {
    /**
     * Static, so submit and execute on any instance feed the same pool, which reuses idle threads
     * and adds new ones when all are busy.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    public final int kind;
    public final Object owner;
    public Boolean result;

    public PermissionCallback(int kind) {
        this(kind, null);
    }

    public PermissionCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void setResult(Boolean granted) {
        result = granted;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        // Always passes code 2 whatever kind holds, and forwards only url; the other download
        // details are dropped.
        AppUtils.getWorker().submit(new dispatch.TaskRunner(this, 2, url));
    }
}
