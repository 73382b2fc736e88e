/*
 * Keeps a gesture's state across touch events: the image matrix at the gesture's start, the first
 * finger's point, and for pinches the midpoint and the starting finger distance. Each move
 * rebuilds the matrix from that saved start, so transforms don't compound between events, and then
 * sets it on the view.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the touched ImageView's image with one finger and scales it with two, through its image matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    /**
     * The activity argument is not used.
     */
    public ImageTouchListener(Activity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Forced on every touch so that setImageMatrix takes effect.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(view.getImageMatrix());
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers under 10 pixels apart stay in drag mode, which keeps startDistance,
                // later used as a divisor, away from tiny values.
                if (startDistance > 10f) {
                    savedMatrix.set(view.getImageMatrix());
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts from the saved matrix each time, so offsets are totals since the gesture
                // began.
                Matrix matrix = new Matrix(savedMatrix);
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Fingers 100 pixels apart at the start and 150 apart now scale the image by
                    // 1.5 about the midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else {
                    break;
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting either finger ends the gesture, and the image stays where it is until a
                // new press.
                mode = NONE;
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
