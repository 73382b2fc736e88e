/*
 * Renders one movable text item and turns touches on it into moves, resizes, taps and remove
 * requests. Every touch event recomputes the text's box from the current TextData. While the text
 * is selected, the icons sit centred on the box's top-left and bottom-right corners. ACTION_DOWN
 * picks a mode from where the finger lands, ACTION_MOVE applies that mode, and ACTION_UP fires the
 * remove listener or a click.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import textmoveable.canvastext.TextData;

/**
 * Draws one TextData; a drag moves it, a drag on the scale icon resizes it and a tap on the
 * remove icon tells the remove listener. The icons show while the text is selected.
 */
public class CanvasTextView extends View {

	/**
	 * Touch modes; one is chosen on ACTION_DOWN and kept until the next press.
	 */
	private static final int MOVE = 0, REMOVE = 1, SCALE = 2;
	/**
	 * Smallest text size a resize can reach, so the text can't shrink to nothing.
	 */
	private static final float MIN_SIZE = 8;

	public TextData textData;
	private final Bitmap removeIcon, scaleIcon;
	private final RemovableText.OnRemoveListener removeListener;
	private boolean selected;
	private int mode;
	/**
	 * lastX and lastY hold the previous event's point; downSize and downSpan hold the text size
	 * and the corner distance at the moment a resize began.
	 */
	private float lastX, lastY, downSize, downSpan;
	private boolean moved;

	// The callback has no methods yet; the click listener hears taps on the text.
	public CanvasTextView(Context context, TextData textData, Bitmap remove,
			Bitmap scale, RemovableText.OnRemoveListener removeListener,
			View.OnClickListener clickListener, TextEditCallback callback) {
		super(context);
		this.textData = textData;
		this.removeIcon = remove;
		this.scaleIcon = scale;
		this.removeListener = removeListener;
		setOnClickListener(clickListener);
	}

	public void setTextSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	/** The text's box, from its top-left to its bottom-right. */
	RectF textBounds() {
		Paint paint = textData.paint;
		String text = textData.text == null ? "" : textData.text;
		float width = paint.measureText(text);
		float left = textData.x;
		// With CENTER alignment x is the middle of the text: x 100 and width 80 give left 60 and
		// right 140.
		if (paint.getTextAlign() == Paint.Align.CENTER) {
			left -= width / 2;
		} else if (paint.getTextAlign() == Paint.Align.RIGHT) {
			left -= width;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so the top lies above the baseline y, and the bottom lies below it
		// by the descent.
		return new RectF(left, textData.y + fm.ascent, left + width, textData.y + fm.descent);
	}

	/** Where an icon centred on (cx, cy) lies. */
	private static RectF iconBounds(Bitmap icon, float cx, float cy) {
		// A 32 by 32 icon centred at (60, 20) spans from (44, 4) to (76, 36).
		return new RectF(cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f,
				cx + icon.getWidth() / 2f, cy + icon.getHeight() / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (textData.text != null) {
			canvas.drawText(textData.text, textData.x, textData.y, textData.paint);
		}
		if (selected) {
			RectF box = textBounds();
			canvas.drawBitmap(removeIcon, null, iconBounds(removeIcon, box.left, box.top), null);
			canvas.drawBitmap(scaleIcon, null, iconBounds(scaleIcon, box.right, box.bottom), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float ex = event.getX(), ey = event.getY();
		RectF box = textBounds();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = MOVE;
			moved = false;
			// Icons are only hit-tested while the text is selected; otherwise every press starts a
			// move.
			if (selected && iconBounds(removeIcon, box.left, box.top).contains(ex, ey)) {
				mode = REMOVE;
			} else if (selected && iconBounds(scaleIcon, box.right, box.bottom).contains(ex, ey)) {
				mode = SCALE;
				downSize = textData.paint.getTextSize();
				// Kept at 1 or more so that the ratio in ACTION_MOVE never divides by zero.
				downSpan = Math.max(1, (float) Math.hypot(ex - box.left, ey - box.top));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moved = true;
			if (mode == SCALE) {
				float span = (float) Math.hypot(ex - box.left, ey - box.top);
				// The size scales with the finger's distance from the box's top-left corner: size
				// 40 at span 100, now at span 150, gives 60.
				textData.paint.setTextSize(Math.max(MIN_SIZE, downSize * span / downSpan));
			} else if (mode == MOVE) {
				textData.x += ex - lastX;
				textData.y += ey - lastY;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A remove needs both the press and the release on the icon; sliding off the icon
			// cancels it.
			if (mode == REMOVE && iconBounds(removeIcon, box.left, box.top).contains(ex, ey)) {
				if (removeListener != null) {
					removeListener.onRemove();
				}
			} else if (mode == MOVE && !moved) {
				performClick();
			}
			break;
		default:
			break;
		}
		// Stored after every event, so the first move's delta is measured from the press point.
		lastX = ex;
		lastY = ey;
		return true;
	}
}
