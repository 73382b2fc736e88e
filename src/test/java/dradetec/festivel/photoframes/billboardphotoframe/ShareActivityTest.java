package dradetec.festivel.photoframes.billboardphotoframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's media provider, as far as MediaStore.Images.Media.insertImage uses it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Counts inserts, so the first stored image gets id 1, which the shared uri and the 1.jpg
         * file check rely on.
         */
        private int count;

        @Override public boolean onCreate() { return true; }
        /**
         * Appends the running count to the given uri, so the first insert into the external images
         * table returns a uri ending in /1.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++count); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public int delete(Uri uri, String where, String[] args) { return 1; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Cursor query(Uri uri, String[] p, String where, String[] args, String order) { return null; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Each inserted id maps to its own jpg in the cache dir, and opening with the parsed
            // mode lets the compressed bitmap be written there.
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".jpg");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** A media provider that cannot store the image. */
    public static class FullMediaProvider extends MediaProvider {
        /**
         * MediaStore.Images.Media.insertImage returns null when the insert gives no uri, so there
         * is no image uri to share.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    }

    @Before
    public void saveACollage() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A new collage for each test, since ShareActivity reads this static field.
        Display.collageBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    }

    /** Installs an app whose activity takes an image/* ACTION_SEND. */
    private void installSendApp(String packageName, String label) throws Exception {
        installSendApp(packageName, label, "image/*");
    }

    private void installSendApp(String packageName, String label, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // ApplicationInfo.name is set as the label the row shows as its text.
        info.applicationInfo.name = label;
        pm.installPackage(info);
        // Each row is expected to draw this icon as its top compound drawable.
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        ComponentName send = new ComponentName(packageName, packageName + ".Send");
        pm.addActivityIfNotPresent(send);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        // An activity only resolves an implicit intent if its filter has CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(send, filter);
    }

    @Test
    public void listsTheSendAppsButFacebookAndSharesToTheTappedOne() throws Exception {
        installSendApp("com.example.mail", "Mail");
        installSendApp("com.facebook.katana", "Facebook");
        installSendApp("com.example.chat", "Chat");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();

        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.image)).getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        NewClassTest.assertSeen(activity.findViewById(R.id.image));
        // The rows are children of the horizontal list's first child.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hListView1)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        int chatRow = -1;
        for (int i = 0; i < 2; i++) {
            TextView label = (TextView) row.getChildAt(i).findViewById(R.id.txt);
            // Index 1 of getCompoundDrawables is the top drawable.
            assertNotNull(label.getCompoundDrawables()[1]);
            chatRow = label.getText().toString().equals("Chat") ? i : chatRow;
        }
        assertEquals("Mail", ((TextView) row.getChildAt(1 - chatRow).findViewById(R.id.txt)).getText().toString());

        row.getChildAt(chatRow).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/*", shared.getType());
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.Send"), shared.getComponent());
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // Id 1 comes from the provider's first insert, so the collage was stored before the share
        // started.
        assertEquals("content://media/external/images/media/1", image.toString());
        assertTrue(new File(app.getCacheDir(), "1.jpg").length() > 0);

        // iv finishes the share screen.
        activity.findViewById(R.id.iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withOneSendAppItSharesAtOnce() throws Exception {
        installSendApp("com.facebook.katana", "Facebook");
        installSendApp("com.example.chat", "Chat");
        installSendApp("com.example.notes", "Notes", "text/plain"); // takes no image
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", shared.getPackage());
        assertEquals(0, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.hListView1)).getChildAt(0)).getChildCount());
    }

    @Test
    public void whenTheImageCannotBeStoredNoAppIsOffered() throws Exception {
        Robolectric.setupContentProvider(FullMediaProvider.class, "media");
        installSendApp("com.example.chat", "Chat");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
