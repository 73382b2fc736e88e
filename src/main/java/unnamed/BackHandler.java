package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

/**
 * Opens the text editor from an editor screen, and leaves that screen on back.
 */
public class BackHandler {

    public void open(ActivityContext activity, FrameLayout container, int containerId) {
        activity.startActivity(new Intent(activity, TextEditActivity.class));
    }

    public void handleBack(Activity activity) {
        activity.finish();
    }
}
