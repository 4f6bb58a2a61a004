/*
 * Prepares process-wide state in onCreate, which runs before any activity: the application
 * context, a main-thread Handler and thread id, the screen width, a string copy of one preference
 * file, and the X5 engine. The context is set first, since X5PageController throws
 * IllegalStateException while it is missing. The X5 environment is started last, after the
 * preferences are cached.
 */
package app.browser3;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

import app.browser.ActionClickListener;
import app.util.CacheHelper;
import app.util.MessageUtils;

// The application: shared statics, the X5 engine and the cached settings, set up before any activity.
public class MainApplication extends Application {
    public static Context instance;
    public static Handler mainHandler;
    public static int mainThreadId;
    // Video orientation choice: portrait when true
    public static boolean videoPortrait;
    // Set while a video is in full screen
    public static boolean videoFullscreen;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so this records that thread's id.
        mainThreadId = Process.myTid();
        MessageUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The table holds what ActionClickListener stores in the same preferences file
        Map<String, ?> stored = getSharedPreferences(
                StringDecoder.decodeText(ActionClickListener.decode("")), Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : stored.entrySet()) {
            // Every value is stored in its string form, so an int 5 becomes "5" and a boolean true
            // becomes "true".
            CacheHelper.values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // With a null callback the app is not told when the engine finishes initialising.
        QbSdk.initX5Environment(this, null);
    }
}
