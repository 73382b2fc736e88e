/*
 * Shows the photo in an ImageView whose image matrix is driven by an ImageTouchListener, and
 * forwards every touch event to that listener. Alongside, it shows the given border layout while a
 * finger is down and hides it on release or cancel.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows the picked photo, moved and scaled by touch; the border shows while it is touched.
 */
public class EffectView extends ImageView {

    private final RelativeLayout border;
    private final ImageTouchListener mover;

    public EffectView(Context context, AttributeSet attrs, RelativeLayout border) {
        super(context, attrs);
        this.border = border;
        // Passes null when the context isn't an Activity.
        mover = new ImageTouchListener(context instanceof Activity ? (Activity) context : null);
        // Matrix scaling lets the listener's image matrix decide where the image is placed.
        setScaleType(ScaleType.MATRIX);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImage(Context context, Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void clearImage() {
        setImageDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (border != null) {
            // Every other action, moves included, keeps the border shown.
            boolean released = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            border.setVisibility(released ? View.INVISIBLE : View.VISIBLE);
        }
        // The listener consumes every event, so this view keeps receiving the whole gesture.
        return mover.onTouch(this, event);
    }
}
