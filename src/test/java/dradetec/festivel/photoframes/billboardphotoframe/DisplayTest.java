/*
 * Drives both photo editors, Display and Display2, through the same Robolectric checks. Each test
 * starts an editor with a frame resource in its intent, picks a photo through the Photos provider,
 * then clicks tabs and effect buttons, drags views or saves, and asserts on pixels, visibility,
 * toasts and started activities. setUp writes a one-colour PNG, registers Photos under the "media"
 * authority so every pick resolves to that file, and resets the static Display fields that carry
 * over between tests. A photo must be picked through tab1 before the effect and brightness checks
 * read its pixels.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.TextEditActivity;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    /**
     * Every looping test runs over both editors, so a behaviour that one editor has and the other
     * lacks fails the loop at that class.
     */
    private static final List<Class<? extends Activity>> EDITORS = List.of(Display.class, Display2.class);
    /**
     * The single colour of the test photo; the inverted value expected later, 205,155,55, is 255
     * minus each of 50,100,200.
     */
    private static final int PHOTO = Color.rgb(50, 100, 200);
    /**
     * Static because Robolectric creates the provider itself, and the provider must still read the
     * path the current test wrote.
     */
    static String photoPath;

    /**
     * Answers as the media store: each query returns one row whose DATA column holds the test
     * photo's path, or null when the uri ends in "cloud", and openFile always streams the same
     * file, so both the path route and the stream route load the photo.
     */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {u.getLastPathSegment().equals("cloud") ? null : photoPath}); // no file path
            return c;
        }
        /**
         * Ignores the uri and mode, so even the "cloud" row, which has no path, can still be read
         * as a stream.
         */
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(photoPath), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // These statics outlive each test; resetting them keeps one test's pick flag or saved
        // collage from reaching the next.
        Display.pickEnabled = true;
        Display.collageBitmap = null;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Display's scale size: LEGACY graphics drops the pixels when it really scales
        Bitmap b = Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(PHOTO);
        // PNG at quality 100 is lossless, so every pixel read back is exactly PHOTO, which the
        // exact colour assertions need.
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photoPath = f.getAbsolutePath();
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI uses the "media" authority, so the editor's
        // resolver calls on picked uris reach Photos.
        Robolectric.setupContentProvider(Photos.class, "media");
    }

    private Activity start(Class<? extends Activity> c) {
        // The editor reads its frame resource from the "myarray" extra; setup() runs it through
        // create, start and resume.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("myarray", R.drawable.billboard1);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private ImageView pickPhoto(Activity a) {
        return pickPhoto(a, "7");
    }

    /**
     * tab1 has to start an ACTION_PICK for a result; the helper answers with a media uri ending in
     * the given id, idles the main looper so the result's work finishes, and expects exactly one
     * child, the photo view, inside image1.
     */
    private ImageView pickPhoto(Activity a, String id) {
        a.findViewById(R.id.tab1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(getMainLooper()).idle();
        RelativeLayout image1 = a.findViewById(R.id.image1);
        assertEquals(1, image1.getChildCount());
        return (ImageView) image1.getChildAt(0);
    }

    /**
     * Reads only the top-left pixel, which is enough because the photo and its filtered forms are
     * one colour throughout.
     */
    private static int pixel(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * The short sleep lets background work post its result, and the idle then runs it; callers
     * repeat this up to a cap.
     */
    private static void idleSoon() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Takes the next entry from the shadow's queue of started activities, so each call uses up one
     * start.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Drags a finger by (20, 30) on v; returns how far its image moved. */
    private static float[] drag(ImageView v) {
        float[] m0 = new float[9], m1 = new float[9];
        v.getImageMatrix().getValues(m0);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 25, 35, 0));
        v.getImageMatrix().getValues(m1);
        // Entries 2 and 5 of the matrix values are the x and y translations, so their differences
        // are how far the image moved.
        return new float[] {m1[2] - m0[2], m1[5] - m0[5]};
    }

    @Test
    public void showsTheFrameAndThePickedPhotoWhichMovesWithTheBorderShowing() {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c);
            ImageView frame = a.findViewById(R.id.imageView2);
            // The frame view's drawable must come from the resource id sent in the intent.
            assertEquals(R.drawable.billboard1, shadowOf(frame.getDrawable()).getCreatedFromResId());
            ImageView photo = pickPhoto(a);
            assertEquals(PHOTO, pixel(photo));
            View border = a.findViewById(R.id.border);
            assertEquals(View.INVISIBLE, border.getVisibility());
            assertArrayEquals(new float[] {20, 30}, drag(photo), 0.01f);
            assertEquals(View.VISIBLE, border.getVisibility());
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 25, 35, 0));
            assertEquals(View.INVISIBLE, border.getVisibility());
            // picking again, from a provider that gives no file path, replaces the photo
            assertEquals(PHOTO, pixel(pickPhoto(a, "cloud")));
        }
    }

    @Test
    public void effectButtonsFilterThePhotoOrAskForOne() throws Exception {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c);
            a.findViewById(R.id.effect17).performClick();
            assertEquals("Please Select at least one image :", ShadowToast.getTextOfLatestToast());
            ImageView photo = pickPhoto(a);
            a.findViewById(R.id.tab4).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.horizontalScrollView).getVisibility());
            boolean invert = c == Display.class;
            Object shown = photo.getDrawable();
            a.findViewById(invert ? R.id.effect17 : R.id.effect19).performClick();
            // The filter's result arrives later as a new drawable object, so the loop waits up to
            // 1500 rounds of about 10 ms for the shown drawable to change before reading it.
            for (int i = 0; i < 1500 && photo.getDrawable() == shown; i++) {
                idleSoon();
            }
            int p = pixel(photo);
            if (invert) {
                assertEquals(Color.rgb(205, 155, 55), p);
            } else { // sepia turns the blue photo brown
                assertTrue(Color.red(p) > Color.green(p) && Color.green(p) > Color.blue(p));
            }
            shown = photo.getDrawable();
            a.findViewById(R.id.effect8).performClick(); // no effect of its own: the photo shows
            for (int i = 0; i < 1500 && photo.getDrawable() == shown; i++) {
                idleSoon();
            }
            assertEquals(PHOTO, pixel(photo));
        }
    }

    @Test
    public void brightnessAddsTheBarValueToEachChannel() throws Exception {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c);
            Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
            src.setPixel(0, 0, Color.argb(128, 10, 20, 30));
            src.setPixel(1, 0, Color.rgb(250, 200, 100));
            Bitmap out = c == Display.class ? ((Display) a).adjustBrightness(src, 50)
                    : ((Display2) a).adjustBrightness(src, 50);
            assertEquals(Color.argb(128, 60, 70, 80), out.getPixel(0, 0));
            assertEquals(Color.rgb(255, 250, 150), out.getPixel(1, 0));

            ImageView photo = pickPhoto(a);
            a.findViewById(R.id.tab5).performClick();
            SeekBar bar = a.findViewById(R.id.seekBar1);
            assertEquals(View.VISIBLE, bar.getVisibility());
            bar.setProgress(100);
            // Read straight after setProgress, so this value is applied at once: 100 is added to
            // 50,100,200 and blue clamps to 255.
            assertEquals(Color.rgb(150, 200, 255), pixel(photo));
            bar.setProgress(90); // a drag: one wait dialog at a time
            // Counts only dialogs still showing, so ones dismissed earlier don't count.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
            // end the app's 2 s "Set Brightness" task in this test
            Dialog wait = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 800 && wait.isShowing(); i++) {
                idleSoon();
            }
        }
    }

    @Test
    public void framesTabLaysAnOverlayThatMovesByTouch() {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c);
            GridView gv = a.findViewById(R.id.gv);
            assertNotEquals(View.VISIBLE, gv.getVisibility());
            a.findViewById(R.id.tab6).performClick();
            assertEquals(View.VISIBLE, gv.getVisibility());
            // getView with a null convertView builds a fresh cell for position 2 to pass as the
            // clicked view.
            gv.performItemClick(gv.getAdapter().getView(2, null, gv), 2, 2);
            ImageView overlay = a.findViewById(R.id.imageView4);
            assertEquals(R.drawable.s3, shadowOf(overlay.getDrawable()).getCreatedFromResId());
            assertNotEquals(View.VISIBLE, gv.getVisibility());
            assertArrayEquals(new float[] {20, 30}, drag(overlay), 0.01f);
        }
    }

    @Test
    public void textTabOpensTheTextEditorAndBackLeaves() {
        Activity a = start(Display.class);
        a.findViewById(R.id.tab3).performClick();
        assertEquals(TextEditActivity.class.getName(), started(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // Robolectric starts "removed"
        // Saves go into a "picture" folder under external storage; files left from the previous
        // editor are deleted first so exactly one new file is counted.
        File dir = new File(Environment.getExternalStorageDirectory(), "picture");
        for (Class<? extends Activity> c : EDITORS) {
            for (File old : dir.exists() ? dir.listFiles() : new File[0]) {
                old.delete();
            }
            Activity a = start(c);
            a.findViewById(R.id.iv1).performClick();
            File[] saved = dir.listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
            assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
            assertEquals(ShareActivity.class.getName(), started(a));
            View rl = a.findViewById(R.id.rl); // the freshly drawn collage
            // The collage handed to the share screen is a different bitmap object from rl's
            // drawing cache, yet has rl's width.
            assertNotSame(rl.getDrawingCache(), Display.collageBitmap);
            assertEquals(rl.getWidth(), Display.collageBitmap.getWidth());
        }
    }

    @Test
    public void saveWithoutStorageSaysNotSaved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (Class<? extends Activity> c : EDITORS) {
            // With storage unmounted, the save button only toasts "Not Saved".
            start(c).findViewById(R.id.iv1).performClick();
            assertEquals("Not Saved", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void homeOpensTheFramesAndBackLeaves() {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c);
            // iv starts MainActivity; back then finishes the editor.
            a.findViewById(R.id.iv).performClick();
            assertEquals(MainActivity.class.getName(), started(a));
            a.onBackPressed();
            assertTrue(a.isFinishing());
        }
    }
}
