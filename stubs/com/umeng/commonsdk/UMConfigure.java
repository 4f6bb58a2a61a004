package com.umeng.commonsdk;

// Stand-in for the Umeng analytics SDK (not served): an outside analytics service, not rebuilt here.
import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        // Only sets the flag and ignores every argument.
        initialized = true;
    }
}
