package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * The support-library activity that the app's screens and the text editor build on.
 */
public class ActivityContext extends FragmentActivity {
}
