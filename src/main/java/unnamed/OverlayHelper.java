package unnamed;

import android.app.Activity;
import android.view.View;

import dradetec.festivel.photoframes.billboardphotoframe.R;

/**
 * Hides the overlay frame grid until the frames tab shows it.
 */
public class OverlayHelper {

    public OverlayHelper(Activity activity) {
        activity.findViewById(R.id.gv).setVisibility(View.INVISIBLE);
    }
}
