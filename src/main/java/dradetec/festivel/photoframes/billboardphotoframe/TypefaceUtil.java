/*
 * Makes a TextView that sets its typeface to an OTF font from the app's assets when constructed.
 * All three constructors store the context and then call applyFont, so the font is read from
 * assets for every instance. A missing asset makes construction fail.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Class to apply font for TextView
 */
public class TypefaceUtil extends TextView {

    Context context;

    public TypefaceUtil(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyFont();
    }

    public TypefaceUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyFont();
    }

    public TypefaceUtil(Context context) {
        super(context);
        this.context = context;
        applyFont();
    }

    private void applyFont() {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
                "font/HelveticaNeueLTStd-Lt.otf");

        this.setTypeface(myTypeface);
    }
}
