package dradetec.festivel.photoframes.billboardphotoframe;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the exit handlers with a cleared task: it finishes at once, leaving nothing behind.
 */
public class Exiter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
