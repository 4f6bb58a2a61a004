package app.permission;

// Stand-in for androidx ContextCompat.checkSelfPermission (not served).

import android.content.Context;
import android.os.Process;

// Grant state of one permission for this process: 0 granted, -1 denied
public class PermissionStatus {
    public static int check(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
