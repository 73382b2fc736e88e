package unnamed;

import android.app.Activity;
import android.view.View;

import dradetec.festivel.photoframes.billboardphotoframe.R;

/**
 * Hides the sticker container until the text tab shows it.
 */
public class StickerHelper {

    public StickerHelper(Activity activity) {
        activity.findViewById(R.id.sticker_view_container).setVisibility(View.INVISIBLE);
    }
}
