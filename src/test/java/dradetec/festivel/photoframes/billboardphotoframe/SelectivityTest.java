/*
 * Tests the launcher screen Selectivity, which lists other apps from a fetched catalog, asks for
 * storage write permission, and offers skip and exit paths. Each test starts it from the package's
 * launch intent, so the manifest's launcher entry is checked too; online, launch waits until the
 * grid has an adapter, because the fetch appends to AppItem's app-wide list, which the @Before
 * method clears. Offline runs remove the active network, and the permission tests answer each
 * request by hand with the extras Android sends back.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import unnamed.AppDialog;
import unnamed.AppItem;

@RunWith(RobolectricTestRunner.class)
public class SelectivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearAppList() {
        // The list is static and each fetch appends to it, so without clearing, one test's items
        // would be added to the previous test's.
        AppItem.getAppList().clear();
    }

    /** Starts the manifest's launcher activity the way the launcher does. */
    private Selectivity launch() throws Exception {
        // The launch intent comes from the package manager, so the test fails if the launcher
        // entry names another class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        Selectivity activity = (Selectivity) Robolectric.buildActivity(
                launcher.asSubclass(Activity.class), intent).setup().get();
        if (activity.isNetworkAvailable()) {
            // The catalog fetch appends to the app-wide list: let it end within its own test.
            GridView grid = (GridView) activity.findViewById(R.id.adGrid);
            await(() -> grid.getAdapter() != null);
        }
        return activity;
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s, idling the main looper each time so
     * posted results land, then asserts once more so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void onlineTheGridListsTheCatalogAppsWithIcons() throws Exception {
        // Granted first so no permission request is queued, and the next started activity after a
        // tap is the store intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Selectivity activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.adGrid);
        // The catalog gives two items here; the loop below checks that none of them is this app
        // itself.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nointernet).getVisibility());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Garden Photo Frames", ((TextView) cell.findViewById(R.id.app_name)).getText());
        ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
        await(() -> icon.getDrawable() != null);
        for (AppItem item : AppItem.getAppList()) {
            assertNotEquals(app.getPackageName(), item.getPackageName());
        }

        // Tapping item 1 opens a market: details uri for that item's package.
        grid.performItemClick(null, 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.gardenframes", store.getDataString());

        // Nothing handles market: URIs: the web store page opens instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "https://play.google.com/store/apps/details?id=com.example.lakeframes"));
        // A resolver for the web uri lets that start go through while checkActivities makes the
        // market: start fail, so item 0 falls back to its web store page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        grid.performItemClick(null, 0, 0);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        // With only one app listed, a tap does nothing.
        AppItem.getAppList().remove(1);
        grid.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineShowsNoInternetAndLeavesTheGridEmpty() throws Exception {
        goOffline();
        Selectivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nointernet).getVisibility());
        // Gives any late background work time to post, then runs it, so an adapter set late would
        // show up here.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((GridView) activity.findViewById(R.id.adGrid)).getAdapter());
    }

    @Test
    public void skipOpensTheStartScreen() throws Exception {
        Selectivity activity = launch();
        // skipImg starts the NewClass start screen.
        activity.findViewById(R.id.skipImg).performClick();
        assertEquals(NewClass.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnlineShowsTheExitDialogWhoseCancelDismissesIt() throws Exception {
        Selectivity activity = launch();
        // Online, back shows an AppDialog holding an adView; its cancel dismisses the dialog and
        // the activity keeps running.
        activity.onBackPressed();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getCustomView().findViewById(R.id.adView));
        dialog.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOfflineShowsTheConfirmDialog() throws Exception {
        goOffline();
        Selectivity activity = launch();
        // Offline, back shows a confirm dialog whose negative button dismisses it; the text is
        // compared exactly as the screen shows it.
        activity.onBackPressed();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure to dailog_exit ?",
                ((TextView) dialog.getContentView().findViewById(R.id.dialog_content)).getText());
        dialog.getContentView().findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Answers the pending permission request as Android does, and returns the next request. */
    private static Intent answer(Selectivity activity, Intent request, int result) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aRefusedStoragePermissionIsAskedForAgain() throws Exception {
        Selectivity activity = launch();
        // Without the permission granted, the first thing the screen starts is a permission
        // request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // With the rationale flag true, a denial is followed by a fresh request.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        request = answer(activity, request, PackageManager.PERMISSION_DENIED);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, no further request follows.
        assertNull(answer(activity, request, PackageManager.PERMISSION_GRANTED));

        // Refused with "don't ask again": Android answers at once, so the app stops asking
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // A fresh launch makes a new request while the rationale flag is off.
        activity = launch();
        // A denial then starts no new request.
        assertNull(answer(activity, shadowOf(activity).getNextStartedActivity(), PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void exiterFinishesAtOnce() {
        // create() alone is enough, since Exiter finishes while it is being created.
        assertTrue(Robolectric.buildActivity(Exiter.class).create().get().isFinishing());
    }
}
