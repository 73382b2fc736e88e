package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import dradetec.festivel.photoframes.billboardphotoframe.Display;

/**
 * Hands the freshly drawn collage to the share screen, which reads it when created.
 */
public class ShareHelper {

    public static void shareBitmap(Bitmap bitmap, Activity activity) {
        Display.collageBitmap = bitmap;
    }
}
