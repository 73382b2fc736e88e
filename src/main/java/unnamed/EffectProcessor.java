/*
 * Implements pixel-level photo effects in plain Java over ARGB int arrays. Per-pixel effects pass
 * a PixelOp to map, which reads every pixel of the source, transforms it and writes the result
 * into a fresh ARGB_8888 bitmap. The 3x3 filters go through convolve with a kernel, a divisor and
 * an offset, and flipping rearranges pixels by index. The source bitmap is only read, and channel
 * results pass through clamp to stay within 0 to 255.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The editor's photo effects: each returns a new bitmap computed from the source's pixels,
 * keeping the source's alpha.
 */
public class EffectProcessor {

    private interface PixelOp {
        int apply(int color);
    }

    public Bitmap applyGrayscale(Bitmap src) {
        return map(src, c -> {
            // Luma weights: pure red (255, 0, 0) gives grey 76.
            int g = clamp((int) (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)));
            return Color.argb(Color.alpha(c), g, g, g);
        });
    }

    /** Channel 1 red, 2 green, 3 blue becomes c * (1 + percent), at most 255. */
    public Bitmap boostColor(Bitmap src, final int channel, final float percent) {
        return map(src, c -> {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            if (channel == 1) {
                // percent is a fraction: 0.5 turns red 200 into 300, clamped to 255. A channel
                // number other than 1 to 3 leaves the pixel as it is.
                r = clamp((int) (r * (1 + percent)));
            } else if (channel == 2) {
                g = clamp((int) (g * (1 + percent)));
            } else if (channel == 3) {
                b = clamp((int) (b * (1 + percent)));
            }
            return Color.argb(Color.alpha(c), r, g, b);
        });
    }

    public Bitmap applyContrast(Bitmap src, double value) {
        // k is the slope around mid-grey. Value 100 gives k 4, turning 160 into 255 and 100 into
        // 17; value -100 gives k 0, making every channel 127.
        final double k = Math.pow((100 + value) / 100, 2);
        return map(src, c -> Color.argb(Color.alpha(c),
                clamp((int) (((Color.red(c) / 255.0 - 0.5) * k + 0.5) * 255)),
                clamp((int) (((Color.green(c) / 255.0 - 0.5) * k + 0.5) * 255)),
                clamp((int) (((Color.blue(c) / 255.0 - 0.5) * k + 0.5) * 255))));
    }

    /** Each channel is multiplied by given / 255. */
    public Bitmap applyColorFilter(Bitmap src, final double red, final double green, final double blue) {
        // A given value of 255 keeps a channel as it is; 128 turns 200 into 100.
        return map(src, c -> Color.argb(Color.alpha(c),
                clamp((int) (Color.red(c) * red / 255)),
                clamp((int) (Color.green(c) * green / 255)),
                clamp((int) (Color.blue(c) * blue / 255))));
    }

    /** Posterize: c becomes (c + offset / 2) rounded down to a multiple of offset, minus 1. */
    public Bitmap reduceColorDepth(Bitmap src, final int bitOffset) {
        // bitOffset must not be 0, because the % below would then throw. With 64, channel 100
        // becomes 127, 0 becomes -1 and is clamped to 0, and 240 becomes 255.
        final int half = bitOffset / 2;
        return map(src, c -> Color.argb(Color.alpha(c),
                clamp(Color.red(c) + half - (Color.red(c) + half) % bitOffset - 1),
                clamp(Color.green(c) + half - (Color.green(c) + half) % bitOffset - 1),
                clamp(Color.blue(c) + half - (Color.blue(c) + half) % bitOffset - 1)));
    }

    /** Shading by a constant depth: each channel times (255 - depth) / 255, rounded down. */
    public Bitmap applyShading(Bitmap src, double depth) {
        // Depth 0 keeps the image and 255 makes it black; above 255, k turns negative and clamp
        // also gives black.
        final double k = (255 - depth) / 255;
        return map(src, c -> Color.argb(Color.alpha(c),
                clamp((int) (Color.red(c) * k)),
                clamp((int) (Color.green(c) * k)),
                clamp((int) (Color.blue(c) * k))));
    }

    public Bitmap applyEmboss(Bitmap src) {
        // The weights sum to 0, so flat areas become the offset grey 127 and only edges differ.
        return convolve(src, new double[][] {{-1, 0, -1}, {0, 4, 0}, {-1, 0, -1}}, 1, 127);
    }

    public Bitmap applyEngrave(Bitmap src) {
        // These weights also sum to 0, so flat areas become 95.
        return convolve(src, new double[][] {{-2, 0, 0}, {0, 2, 0}, {0, 0, 0}}, 1, 95);
    }

    public Bitmap applySharpen(Bitmap src) {
        // The weights sum to 3, matching the divisor, so flat areas keep their colour while edges
        // are sharpened.
        return convolve(src, new double[][] {{0, -2, 0}, {-2, 11, -2}, {0, -2, 0}}, 3, 0);
    }

    public Bitmap applyBlur(Bitmap src) {
        // The weights sum to 16, the divisor, making this a weighted average of the 3x3
        // neighbourhood.
        return convolve(src, new double[][] {{1, 2, 1}, {2, 4, 2}, {1, 2, 1}}, 16, 0);
    }

    public Bitmap applyInvert(Bitmap src) {
        // 255 - c always stays within 0 to 255, so no clamp is needed.
        return map(src, c -> Color.argb(Color.alpha(c),
                255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c)));
    }

    /** Rotates each pixel's hue by degree degrees. */
    public Bitmap applyTint(Bitmap src, final int degree) {
        return map(src, c -> {
            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(c), Color.green(c), Color.blue(c), hsv);
            // Adding 360 after the first % brings negative results back into range: hue 30 with
            // degree -90 gives 300.
            hsv[0] = ((hsv[0] + degree) % 360 + 360) % 360;
            return Color.HSVToColor(Color.alpha(c), hsv);
        });
    }

    public Bitmap applySepia(Bitmap src) {
        return map(src, c -> {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            // White (255, 255, 255) maps to (255, 255, 238) after clamping.
            return Color.argb(Color.alpha(c),
                    clamp((int) (0.393 * r + 0.769 * g + 0.189 * b)),
                    clamp((int) (0.349 * r + 0.686 * g + 0.168 * b)),
                    clamp((int) (0.272 * r + 0.534 * g + 0.131 * b)));
        });
    }

    /** Type 1 mirrors left-right, type 2 top-bottom; any other type copies. */
    public Bitmap applyFlip(Bitmap src, int type) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Mirror index: with width 4, x 0 reads column 3.
                int sx = type == 1 ? w - 1 - x : x;
                int sy = type == 2 ? h - 1 - y : y;
                out[y * w + x] = in[sy * w + sx];
            }
        }
        return toBitmap(out, w, h);
    }

    private Bitmap map(Bitmap src, PixelOp op) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        // Pixels come out row by row with stride w, so pixel (x, y) sits at index y * w + x.
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.apply(pixels[i]);
        }
        return toBitmap(pixels, w, h);
    }

    /** 3x3 convolution: channel = clamp(sum / factor + offset); edge pixels stay as in src. */
    private Bitmap convolve(Bitmap src, double[][] kernel, double factor, double offset) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // Reads come only from in, so filtered pixels never feed their neighbours. The clone keeps
        // the one-pixel border as it is in the source, and images under 3 pixels wide or high come
        // back unchanged.
        int[] out = in.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                double r = 0, g = 0, b = 0;
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        // i steps over rows and j over columns, so kernel[i][j] weighs the
                        // neighbour at offset (j - 1, i - 1).
                        int p = in[(y + i - 1) * w + x + j - 1];
                        r += Color.red(p) * kernel[i][j];
                        g += Color.green(p) * kernel[i][j];
                        b += Color.blue(p) * kernel[i][j];
                    }
                }
                // Alpha is taken from the centre pixel only.
                out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]),
                        clamp((int) (r / factor + offset)),
                        clamp((int) (g / factor + offset)),
                        clamp((int) (b / factor + offset)));
            }
        }
        return toBitmap(out, w, h);
    }

    private static Bitmap toBitmap(int[] pixels, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(int v) {
        // For example, -3 becomes 0 and 300 becomes 255.
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}
