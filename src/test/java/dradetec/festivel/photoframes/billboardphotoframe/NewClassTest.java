/*
 * Checks the start screen NewClass and the frames screen MainActivity under Robolectric. NewClass
 * is built with storage write permission granted; its tests cover the showcase view hiding when
 * online and staying when offline, the three image buttons that open the frames, share the app's
 * text and open its store page, and the toast when no store app resolves. The last test walks
 * MainActivity's two pager tabs, finds each page's fragment by the tag FragmentPagerAdapter gives
 * it, and checks that the first frame in each grid opens its own editor with that frame's
 * resource.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewClassTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private NewClass start() {
        // Granted before the activity is built, so the permission state is settled when its
        // creation runs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(NewClass.class, new Intent(app, NewClass.class)).setup().get();
    }

    /** The view takes room on the screen, where the user can see and touch it. */
    static void assertSeen(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen; the height
        // check rules out a rect with no height.
        assertTrue(view.getGlobalVisibleRect(rect));
        assertTrue(rect.height() > 0);
    }

    @Test
    public void startSharesAndRate() {
        NewClass activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.beauty_show_case).getVisibility());
        // Idling runs the posted layout work so imageView5 has its size before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSeen(activity.findViewById(R.id.imageView5));

        activity.findViewById(R.id.imageView5).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.imageView6).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text has to end with this app's package name, the id of its store page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));

        activity.findViewById(R.id.imageView7).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateWithoutAStoreAppOnlyToasts() {
        NewClass activity = start();
        // checkActivities(true) makes a start throw when no activity resolves the intent, as
        // happens here to the market: uri, so the only outcome is the toast and no started
        // activity.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.imageView7).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheShowcaseStays() {
        // With no active network the screen treats itself as offline, and the showcase stays
        // visible.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, start().findViewById(R.id.beauty_show_case).getVisibility());
    }

    @Test
    public void eachTabsFramesOpenItsEditor() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab strip is the first child of the tabs view; its second child shows the second
        // title of PagerFragmentAdapter.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("City", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        Class<?>[] editors = {Display.class, Display2.class};
        int[] firstFrames = {R.drawable.billboard1, R.drawable.billboard4};
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup pageView = (ViewGroup) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
            GridView grid = (GridView) pageView.getChildAt(0);
            if (page == 0) {
                assertSeen(grid);
            }
            assertEquals(3, grid.getAdapter().getCount());
            // Position 0 is each tab's first frame, whose resource is listed in firstFrames.
            grid.performItemClick(null, 0, 0);
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[page].getName(), editor.getComponent().getClassName());
            assertEquals(firstFrames[page], editor.getIntExtra("myarray", 0));
        }
        // On the frames screen, iv finishes the activity.
        activity.findViewById(R.id.iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
