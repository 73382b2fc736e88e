package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a font from the app's assets.
 */
public final class FontLoader {

	private FontLoader() {
	}

	/** The asset's typeface, or null when it can't be loaded. */
	public static Typeface load(Context context, String assetPath) {
		try {
			return Typeface.createFromAsset(context.getAssets(), assetPath);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
