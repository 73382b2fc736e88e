/*
 * Checks EffectProcessor's bitmap effects under Robolectric by building tiny bitmaps with known
 * colours and comparing the output pixels with hand-computed values. Per-pixel effects run on one
 * half-transparent pixel. The 3x3 convolutions run on a flat image and on one with a brighter
 * centre. Flips run on a 2x2 image whose source must stay unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectProcessorTest {

    private final EffectProcessor fx = new EffectProcessor();
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh pixel, and alpha 128
     * lets every check confirm that the effect keeps the source alpha.
     */
    private final Bitmap pixel = bitmap(1, 1, Color.argb(128, 100, 150, 200));

    /**
     * colors is read row by row with stride w, so it needs exactly w * h entries.
     */
    private static Bitmap bitmap(int w, int h, int... colors) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(colors, 0, w, 0, 0, w, h);
        return b;
    }

    private static void assertPixel(int a, int r, int g, int b, Bitmap bmp, int x, int y) {
        assertEquals(Integer.toHexString(Color.argb(a, r, g, b)), Integer.toHexString(bmp.getPixel(x, y)));
    }

    private void assertPixel(int r, int g, int b, Bitmap bmp) {
        assertPixel(128, r, g, b, bmp, 0, 0);
    }

    @Test
    public void perPixelColourEffectsFollowTheirRules() {
        assertPixel(140, 140, 140, fx.applyGrayscale(pixel));
        assertPixel(155, 105, 55, fx.applyInvert(pixel));
        // 192, 171 and 133 are the usual sepia matrix sums, truncated; for red, 0.393*100 +
        // 0.769*150 + 0.189*200 = 192.45.
        assertPixel(192, 171, 133, fx.applySepia(pixel));
        // The second argument picks red, green or blue as 1, 2 or 3 and scales that channel by 1 +
        // the factor: 150 * 1.5 = 225, and 200 * 4 = 800 clamps to 255.
        assertPixel(200, 150, 200, fx.boostColor(pixel, 1, 1.0F));
        assertPixel(100, 225, 200, fx.boostColor(pixel, 2, 0.5F));
        assertPixel(100, 150, 255, fx.boostColor(pixel, 3, 3.0F));
        assertPixel(100, 0, 0, fx.applyColorFilter(pixel, 255.0, 0.0, 0.0));
        // The arguments scale the channels out of 255: green 150 * 51 / 255 = 30, and a scale of 0
        // blanks the channel.
        assertPixel(100, 30, 0, fx.applyColorFilter(pixel, 255.0, 51.0, 0.0));
    }

    @Test
    public void toneEffectsFollowTheirRules() {
        // contrast 80: k = 3.24; 100 -> 38.4, 150 -> 200.4, 200 -> 362 clamped
        assertPixel(38, 200, 255, fx.applyContrast(pixel, 80));
        assertPixel(0, 0, 0, fx.applyContrast(bitmap(1, 1, Color.argb(128, 0, 0, 0)), 80));
        // posterize 32: (c + 16) down to a multiple of 32, minus 1; 0 -> -1 clamped
        assertPixel(95, 159, 191, fx.reduceColorDepth(pixel, 32));
        assertPixel(0, 0, 0, fx.reduceColorDepth(bitmap(1, 1, Color.argb(128, 0, 0, 0)), 32));
        // shading 70: c * 185 / 255
        assertPixel(72, 108, 145, fx.applyShading(pixel, 70.0));
        // hue rotation: red + 120 degrees is green
        assertPixel(128, 0, 255, 0, fx.applyTint(bitmap(1, 1, Color.argb(128, 255, 0, 0)), 120), 0, 0);
    }

    @Test
    public void convolutionsOnFlatAndBumpedColour() {
        int c = Color.rgb(60, 90, 120);
        Bitmap flat = bitmap(3, 3, c, c, c, c, c, c, c, c, c);
        // Blur and sharpen keep a flat colour because their weights sum to their divisor (16 and
        // 3). Emboss and engrave give the greys 127 and 95 because their weights cancel and only
        // the offset is left.
        assertPixel(255, 60, 90, 120, fx.applyBlur(flat), 1, 1);
        assertPixel(255, 60, 90, 120, fx.applySharpen(flat), 1, 1);
        assertPixel(255, 127, 127, 127, fx.applyEmboss(flat), 1, 1);
        assertPixel(255, 95, 95, 95, fx.applyEngrave(flat), 1, 1);

        int g = Color.rgb(60, 60, 60);
        Bitmap bump = bitmap(3, 3, g, g, g, g, Color.rgb(90, 90, 90), g, g, g, g);
        // 1080 / 16 = 67.5, which truncates to 67.
        assertPixel(255, 67, 67, 67, fx.applyBlur(bump), 1, 1); // (4*90 + 12*60) / 16
        assertPixel(255, 170, 170, 170, fx.applySharpen(bump), 1, 1); // (11*90 - 8*60) / 3
        assertPixel(255, 247, 247, 247, fx.applyEmboss(bump), 1, 1); // 4*90 - 4*60 + 127
        assertPixel(255, 155, 155, 155, fx.applyEngrave(bump), 1, 1); // 2*90 - 2*60 + 95
        assertPixel(255, 60, 60, 60, fx.applyEmboss(bump), 0, 0); // edges kept
        assertPixel(255, 60, 60, 60, fx.applyBlur(bump), 2, 1);
    }

    @Test
    public void flipSwapsPixels() {
        int a = Color.RED, b = Color.GREEN, c = Color.BLUE, d = Color.WHITE;
        Bitmap src = bitmap(2, 2, a, b, c, d);
        // With a b over c d, mode 1 mirrors left to right and mode 2 mirrors top to bottom.
        Bitmap lr = fx.applyFlip(src, 1);
        Bitmap tb = fx.applyFlip(src, 2);
        assertEquals(b, lr.getPixel(0, 0));
        assertEquals(a, lr.getPixel(1, 0));
        assertEquals(d, lr.getPixel(0, 1));
        assertEquals(c, tb.getPixel(0, 0));
        assertEquals(d, tb.getPixel(1, 0));
        assertEquals(a, tb.getPixel(0, 1));
        // The source still holds a, so a flip returns a new bitmap and leaves its input as it was.
        assertEquals(a, src.getPixel(0, 0));
    }
}
