package unnamed;

/**
 * Asset paths of the fonts offered by the text editor.
 */
public final class FontNames {

	public static final String[] names = { "fonts/DejaVuSans.ttf",
			"fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf",
			"fonts/DejaVuSans-Bold.ttf" };

	private FontNames() {
	}
}
