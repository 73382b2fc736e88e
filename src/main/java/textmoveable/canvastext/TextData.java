package textmoveable.canvastext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import unnamed.FontLoader;

/**
 * One piece of text on the canvas: its words, position, paint and font asset.
 */
public class TextData {

	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public float x, y;
	public String text;
	private String fontName;

	public TextData(float size) {
		paint.setTextSize(size);
		paint.setColor(Color.BLACK);
	}

	public String fontName() {
		return fontName;
	}

	public void setFont(String name, Context context) {
		fontName = name;
		paint.setTypeface(FontLoader.load(context, name));
	}
}
