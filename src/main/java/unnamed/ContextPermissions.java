package unnamed;

import android.content.Context;
import android.os.Process;

/**
 * Runtime permission check through the platform's own call.
 */
public class ContextPermissions {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
