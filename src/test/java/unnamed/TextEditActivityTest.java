/*
 * Drives TextEditActivity under Robolectric through its real widgets and checks the shared state
 * they update. Typing, taps on the font and colour grids, and the toolbar's align and panel
 * buttons must reach both the input views and the TextData behind the canvas text. Other tests
 * build a separate CanvasTextView to tap its remove corner and drag its scale corner, and check
 * font loading from assets.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import dradetec.festivel.photoframes.billboardphotoframe.R;
import dradetec.festivel.photoframes.billboardphotoframe.TypefaceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import textmoveable.canvastext.TextData;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

	private TextEditActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist, and @Before gives each test a new activity.
		activity = Robolectric.buildActivity(TextEditActivity.class).setup().get();
	}

	/**
	 * The event has down and event times of 0 and no meta state, and it goes through
	 * dispatchTouchEvent like a real touch.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// Typing

	@Test
	public void typingSetsPreviewAndCanvasTextAndClearingShowsPreviewText() {
		assertEquals("Preview Text", activity.canvasText.textData.text); // before any typing
		activity.inputEditText.setText("Hello");
		assertEquals("Hello", activity.previewTextView.getText().toString());
		assertEquals("Hello", activity.canvasText.textData.text);
		// Clearing the input falls back to the placeholder in both the preview and the canvas
		// text.
		activity.inputEditText.setText("");
		assertEquals("Preview Text", activity.previewTextView.getText().toString());
		assertEquals("Preview Text", activity.canvasText.textData.text);
	}

	// Font and colour grids

	@Test
	public void tappingAFontSetsItsTypefaceEverywhere() {
		// The click listener gets a null view here, so it must work from the position alone;
		// position 1 maps to FontNames.names[1].
		activity.fontGrid.performItemClick(null, 1, 1);
		TextData data = activity.canvasText.textData;
		assertEquals(FontNames.names[1], data.fontName());
		assertNotNull(data.paint.getTypeface());
		// The same typeface must end up on the paint, the preview and the input.
		assertEquals(data.paint.getTypeface(), activity.previewTextView.getTypeface());
		assertEquals(data.paint.getTypeface(), activity.inputEditText.getTypeface());
	}

	@Test
	public void tappingAColourSetsItOnInputAndPaint() {
		// The adapter's colour is read before the click so it can serve as the expected value.
		int color = (Integer) activity.colorGrid.getItemAtPosition(3);
		activity.colorGrid.performItemClick(null, 3, 3);
		assertEquals(color, activity.inputEditText.getCurrentTextColor());
		assertEquals(color, activity.canvasText.textData.paint.getColor());
	}

	// Toolbar

	@Test
	public void alignButtonCyclesLeftCentreRight() {
		View align = activity.findViewById(R.id.text_lib_align);
		Paint paint = activity.canvasText.textData.paint;
		// The first click gives centre, so the cycle starts at left and returns to it after three
		// clicks. The gravity is masked so that vertical bits don't count.
		Paint.Align[] aligns = { Paint.Align.CENTER, Paint.Align.RIGHT, Paint.Align.LEFT };
		int[] gravities = { Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.LEFT };
		for (int i = 0; i < 3; i++) {
			align.performClick();
			assertEquals(aligns[i], paint.getTextAlign());
			assertEquals(gravities[i],
					activity.inputEditText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		}
	}

	@Test
	public void toolbarButtonsSwitchThePanels() {
		// The colour and font panels exclude each other, and the keyboard button hides both.
		activity.findViewById(R.id.text_lib_color).performClick();
		assertEquals(View.VISIBLE, activity.colorGrid.getVisibility());
		assertEquals(View.GONE, activity.fontGrid.getVisibility());
		activity.findViewById(R.id.text_lib_font).performClick();
		assertEquals(View.GONE, activity.colorGrid.getVisibility());
		assertEquals(View.VISIBLE, activity.fontGrid.getVisibility());
		activity.findViewById(R.id.text_lib_keyboard).performClick();
		assertEquals(View.GONE, activity.colorGrid.getVisibility());
		assertEquals(View.GONE, activity.fontGrid.getVisibility());
	}

	// Canvas text

	@Test
	public void draggingMovesTheText() {
		TextData data = activity.canvasText.textData;
		float x = data.x, y = data.y;
		touch(activity.canvasText, MotionEvent.ACTION_DOWN, 5, 5);
		touch(activity.canvasText, MotionEvent.ACTION_MOVE, 35, 45);
		touch(activity.canvasText, MotionEvent.ACTION_UP, 35, 45);
		// The text moves by the drag's offset (30, 40), not to the touch point.
		assertEquals(x + 30, data.x, 0.01);
		assertEquals(y + 40, data.y, 0.01);
	}

	@Test
	public void tappingTheRemoveIconCallsTheRemoveListener() {
		TextData data = new TextData(40);
		data.text = "Hi";
		data.x = 100;
		data.y = 200;
		Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// An array lets the lambda count calls, because captured locals must be effectively final.
		final int[] removed = { 0 };
		CanvasTextView view = new CanvasTextView(activity, data, icon, icon,
				() -> removed[0]++, null, null);
		view.setTextSelected(true);
		RectF box = view.textBounds();
		// The remove icon's hit area covers the top-left corner of the text box, and a down
		// followed by an up must remove the text exactly once.
		touch(view, MotionEvent.ACTION_DOWN, box.left, box.top);
		touch(view, MotionEvent.ACTION_UP, box.left, box.top);
		assertEquals(1, removed[0]);
	}

	@Test
	public void draggingTheScaleIconResizesTheText() {
		// The growth check below compares the text size against this 40.
		TextData data = new TextData(40);
		data.text = "Hello there";
		data.x = 100;
		data.y = 200;
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		CanvasTextView view = new CanvasTextView(activity, data, icon, icon, null, null, null);
		view.setTextSelected(true);
		RectF box = view.textBounds();
		// Dragging the bottom-right corner out by 50 grows the text during the move while x stays
		// at 100; no up event is needed.
		touch(view, MotionEvent.ACTION_DOWN, box.right, box.bottom);
		touch(view, MotionEvent.ACTION_MOVE, box.right + 50, box.bottom + 50);
		assertTrue(data.paint.getTextSize() > 40);
		assertEquals(100, data.x, 0.01);
	}

	// Fonts

	@Test
	public void typefaceUtilLoadsItsFontAndMissingAssetsGiveNull() {
		assertNotNull(new TypefaceUtil(activity).getTypeface());
		// A missing asset path must give null from FontLoader.load rather than an exception.
		assertNull(FontLoader.load(activity, "fonts/missing.ttf"));
	}
}
