package unnamed;

import android.app.Activity;

/**
 * Runtime permission request through the platform's own call; the result reaches
 * Activity.onRequestPermissionsResult.
 */
public class ActivityPermissions {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
