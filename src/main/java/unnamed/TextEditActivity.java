/*
 * Edits one text item drawn on a canvas view: typed text, the chosen font, color and alignment are
 * written into a shared TextData, and the CanvasTextView is invalidated to redraw it. onCreate
 * builds or reuses that TextData, creates the canvas view, and wires the toolbar icons, font grid,
 * color grid and text watcher to it. showPanel switches the area under the editor between the font
 * grid, the color grid and the bare keyboard. A global layout listener sizes that panel container
 * to the measured keyboard height, so the grids fill the space the keyboard occupies.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dradetec.festivel.photoframes.billboardphotoframe.R;

import java.util.ArrayList;

import textmoveable.canvastext.TextData;

public class TextEditActivity extends ActivityContext {

	FontGridAdapter fontAdapter;
	GridView fontGrid, colorGrid;
	EditText inputEditText;
	TextView previewTextView;
	/**
	 * Panel identifiers passed to showPanel; they must stay distinct because showPanel tests them
	 * in turn and acts on the first match.
	 */
	int colorMode = 2, fontMode = 1, keyboardMode = 0;
	String tag = TextEditActivity.class.getSimpleName();
	Activity activity = this;

	/**
	 * Counts alignment taps; modulo 3 cycles left, center, right. Example: from 0, the first tap
	 * gives 1 (center) and the third gives 3 % 3 = 0 (left).
	 */
	int alignIndex = 0;
	CanvasTextView canvasText;
	ArrayList<CanvasTextView> canvasTexts;
	ArrayList<TextData> textDataList;
	RelativeLayout canvasContainer;
	/**
	 * Position in canvasTexts of the selected item; onRemove resets it to the last remaining
	 * entry.
	 */
	int selectedIndex = 0;
	int fieldIndex = 0;

	TextData textData;

	View.OnClickListener toolbarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int itemId = v.getId();
			// The keyboard is hidden first so the font grid is seen in its place.
			if (itemId == R.id.text_lib_font) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
				showPanel(fontMode);
			} else if (itemId == R.id.text_lib_keyboard) {
				// Hides both grids, then toggles the soft keyboard into the freed space.
				showPanel(keyboardMode);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			} else if (itemId == R.id.text_lib_color) {
				showPanel(colorMode);
				Log.e(tag, "collor");
			} else if (itemId == R.id.textview_font) {
				// Tapping the preview focuses the edit field and shows the keyboard. The preview
				// text is copied in only when it is not the placeholder (compared ignoring case),
				// so the placeholder never becomes editable content.
				inputEditText.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputEditText, 0);
				String currentText = previewTextView.getText().toString();
				if (currentText.compareToIgnoreCase("Preview Text") != 0) {
					inputEditText.setText(currentText);
					inputEditText.setSelection(inputEditText.getText().length());
				} else
					inputEditText.setText("");

				// simulate a tap so the cursor lands in the edit field
				Handler handlerTimer = new Handler();
				// Runs 200 ms later on the looper of the thread that created the Handler. The
				// cursor is moved back to the end after the synthetic touch at (0,0).
				handlerTimer.postDelayed(new Runnable() {
					@Override
					public void run() {
						inputEditText.dispatchTouchEvent(MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_DOWN, 0, 0, 0));
						inputEditText.dispatchTouchEvent(MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_UP, 0, 0, 0));
						inputEditText.setSelection(inputEditText.getText()
								.length());
					}
				}, 200);

			} else if (itemId == R.id.text_lib_align) {
				alignIndex++;
				// The remainder picks one of three cases; the edit field's gravity and the paint's
				// alignment are kept in step.
				int align = alignIndex % 3;
				int gravity = Gravity.LEFT;
				Paint.Align textAlign = Paint.Align.LEFT;
				if (align == 1) {
					textAlign = Paint.Align.CENTER;
					gravity = Gravity.CENTER;
				}
				if (align == 2) {
					textAlign = Paint.Align.RIGHT;
					gravity = Gravity.RIGHT;
				}
				inputEditText.setGravity(gravity);
				textData.paint.setTextAlign(textAlign);
				canvasText.invalidate();

			}
		}
	};

	RemovableText.OnRemoveListener removeListener = new RemovableText.OnRemoveListener() {

		@Override
		public void onRemove() {
			// Removes the selected view from the container and both lists, then selects the last
			// remaining item. When the list becomes empty the index is -1, but both isEmpty checks
			// keep it from being used.
			if (!canvasTexts.isEmpty()) {
				CanvasTextView removed = canvasTexts.get(selectedIndex);
				canvasContainer.removeView(removed);
				canvasTexts.remove(removed);
				textDataList.remove(removed.textData);
				selectedIndex = canvasTexts.size() - 1;
				if (!canvasTexts.isEmpty()) {
					canvasTexts.get(selectedIndex).setTextSelected(true);
				}
			}
		}
	};

	TextEditCallback textEditCallback = new TextEditCallback() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature is requested before setContentView, since Android only accepts
		// window features before content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_canvas);

		previewTextView = (TextView) findViewById(R.id.textview_font);
		previewTextView.setPaintFlags(previewTextView.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG);
		previewTextView.setOnClickListener(toolbarClickListener);

		inputEditText = ((EditText) findViewById(R.id.edittext_font));
		// Adds flags that turn off keyboard suggestions while keeping the existing input type.
		inputEditText.setInputType(inputEditText.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_VARIATION_FILTER);

		if (textData == null) {
			// The font size comes from a dimension resource. x centers the placeholder
			// horizontally: with a 1080 px screen and 300 px text bounds, x = 540 − 150 = 390. y
			// is fixed at 700.
			textData = new TextData(activity.getResources().getDimension(
					R.dimen.myFontSize));
			float width = this.getResources().getDisplayMetrics().widthPixels;
			float height = this.getResources().getDisplayMetrics().heightPixels;
			Rect rect = new Rect();
			textData.paint.getTextBounds("Preview Text", 0, "Preview Text".length(),
					rect);
			textData.x = (width / 2) - (rect.width() / 2);
			textData.y = 700;


			Log.e(tag, "textData==null");
			inputEditText.setText("");
			previewTextView.setText(this.getString(R.string.preview_text));
			// The placeholder is stored as the text so the canvas has something to draw before
			// anything is typed.
			textData.text = "Preview Text";
		} else {
			// With an existing TextData, its text, color and font are restored into the edit
			// field.
			if (!textData.text.equals("Preview Text"))
				inputEditText.setText(textData.text, TextView.BufferType.EDITABLE);
			Log.e(tag, textData.text);
			inputEditText.setTextColor(textData.paint.getColor());
			inputEditText.setText(textData.text);

			if (textData.fontName() != null) {
				Typeface currentTypeFace = FontLoader
						.load(activity, textData.fontName());
				if (currentTypeFace != null) {
					inputEditText.setTypeface(currentTypeFace);
				}
			}

		}

		// The canvas view draws textData, using the remove and scale bitmaps for its handles; the
		// last three arguments are passed as null.
		canvasText = new CanvasTextView(activity, textData,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.remove_text), BitmapFactory.decodeResource(
						getResources(), R.drawable.scale_text), null, null,
				null);

		canvasText.setTextSelected(true);

		fontGrid = ((GridView) findViewById(R.id.gridview_font));

		fontAdapter = new FontGridAdapter(this, R.layout.row_grid,
				FontNames.names);
		fontGrid.setAdapter(fontAdapter);
		// The clicked position indexes FontNames.names. The preview typeface changes only when
		// loading succeeds, while the edit field receives the result even if it is null. setFont
		// records the font in textData for the canvas to draw.
		fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				Typeface currentTypeFace = FontLoader.load(activity,
						FontNames.names[position]);
				if (currentTypeFace != null) {
					previewTextView.setTypeface(currentTypeFace);
				}
				inputEditText.setTypeface(currentTypeFace);
				textData.setFont(FontNames.names[position], activity);
				canvasText.setTextSelected(true);
				canvasText.invalidate();

			}
		});

		ImageView textFont = (ImageView) findViewById(R.id.text_lib_font);
		ImageView textColor = (ImageView) findViewById(R.id.text_lib_color);
		ImageView textAlign = (ImageView) findViewById(R.id.text_lib_align);
		ImageView textKeyboard = (ImageView) findViewById(R.id.text_lib_keyboard);

		textKeyboard.setOnClickListener(toolbarClickListener);

		textFont.setOnClickListener(toolbarClickListener);
		textColor.setOnClickListener(toolbarClickListener);
		textAlign.setOnClickListener(toolbarClickListener);

		final View toolbar = findViewById(R.id.text_lib_toolbar);
		final RelativeLayout container = (RelativeLayout) findViewById(R.id.text_lib_container);

		final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.text_lib_main_layout);
		// The canvas view is inserted at child index 0 with a fixed height of 800 px.
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 800);
		mainLayout.addView(canvasText, 0, rp);

		// resize the panel container to the keyboard height when the keyboard shows
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Keyboard height is estimated as the layout height minus the visible
						// display frame. Example: 1800 − 1100 = 700, so the container becomes 700
						// px tall. Differences of 150 or less are ignored as non-keyboard insets.
						// The equality check stops requestLayout from re-triggering this listener
						// endlessly.
						int heightDiff = mainLayout.getHeight();
						Log.w(tag, String.format("layout height: %d",
								heightDiff));
						final Rect rect = new Rect();
						mainLayout.getWindowVisibleDisplayFrame(rect);
						final int visibleHeight = rect.bottom - rect.top;
						Log.w(tag, String.format("visible height: %d",
								visibleHeight));
						Log.w(tag, String.format("keyboard height: %d",
								heightDiff - visibleHeight));

						heightDiff = heightDiff - visibleHeight;
						Log.e(tag, "keybuard heightDiff " + heightDiff);
						Log.e(tag, "toolbar height " + toolbar.getHeight());

						if (heightDiff > 150
								&& container.getLayoutParams().height != heightDiff) {

							container.getLayoutParams().height = heightDiff;
							container.requestLayout();

						}
					}
				});

		inputEditText.requestFocus();
		// Every edit is mirrored into the preview, and textData.text is read back from the
		// preview. Clearing the field therefore makes the canvas show the placeholder rather than
		// nothing.
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().compareToIgnoreCase("") != 0) {
					previewTextView.setText(s.toString());
				} else {
					previewTextView.setText("Preview Text");
				}
				textData.text = previewTextView.getText().toString();
				canvasText.invalidate();
				// The cursor is pinned to the end after every change; afterTextChanged repeats
				// this.
				inputEditText.setSelection(inputEditText.getText().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				inputEditText.setSelection(inputEditText.getText().length());
			}
		});

		inputEditText.setFocusableInTouchMode(true);
		// The keyboard is shown at startup with the keyboard panel as the default view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

		colorGrid = (GridView) findViewById(R.id.gridViewColor);
		colorGrid.setAdapter(new ColorGridAdapter(activity));
		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The color grid's items are Integer colors. Each choice goes to both the edit
				// field and the paint the canvas draws with.
				Integer color = (Integer) colorGrid
						.getItemAtPosition(position);
				inputEditText.setTextColor(color);
				textData.paint.setColor(color);
				canvasText.invalidate();

			}
		});

	}

	@Override
	public void onDestroy() {
		// Clears every font slot and then drops the array, so the adapter stops holding the font
		// items after the activity ends.
		if(fontAdapter!=null){
			if(fontAdapter.items!=null){
				int len = fontAdapter.items.length;
				for (int i = 0; i < len; i++) {
					fontAdapter.items[i] = null;
				}
			}
			fontAdapter.items = null;
		}

		super.onDestroy();
	}

	/**
	 * A tab number matching none of the three modes leaves both grids as they are.
	 */
	void showPanel(int tabNumber) {
		if (tabNumber == keyboardMode) {
			fontGrid.setVisibility(View.GONE);
			colorGrid.setVisibility(View.GONE);
		} else if (tabNumber == fontMode) {
			fontGrid.setVisibility(View.VISIBLE);
			colorGrid.setVisibility(View.GONE);
		} else if (tabNumber == colorMode) {
			fontGrid.setVisibility(View.GONE);
			colorGrid.setVisibility(View.VISIBLE);
		}
	}

}
