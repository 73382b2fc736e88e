/*
 * Shows the collage image, saves it to the media store and offers, in a horizontal list, the apps
 * that accept an image share. onCreate loads a banner and an interstitial, inserts the bitmap and,
 * if that gives a URI, calls loadShareTargets. That method builds two index-aligned lists of
 * package names and resolve entries. ShareAdapter turns each package into a row, and a tap calls
 * shareToApp with the matching entry; with only one candidate, the share starts at once. The
 * banner follows the activity's pause, resume and destroy calls.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;

/**
 * Lists the installed apps that can receive the saved image and shares the
 * image to the selected one
 */
public class ShareActivity extends BaseActivity implements
        View.OnClickListener {

    HListView shareList;
    ShareAdapter shareAdapter;
    ImageView imageView;
    ImageView closeButton;
    /**
     * Read from Display's static field when this activity instance is created, so that field must
     * be set before the activity starts.
     */
    Bitmap bitmap = Display.collageBitmap;
    Bitmap secondBitmap = Display2.savedBitmap;
    private AdView adView;
    private InterstitialAd interstitial;
    /**
     * Holds the content URI string from insertImage, or null after a failed insert; shareToApp
     * parses it for EXTRA_STREAM.
     */
    private String insertedImageUri = "";

    /**
     * Builds a new interstitial for the placement in the string resource and starts its request.
     */
    private void loadInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.inst_placement));
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // interstitial is set in onCreate, which runs before onResume, so it is non-null here. A
        // new request is made on every resume until an ad has loaded.
        if (!interstitial.isLoaded()) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.save);
        loadInterstitialAd();
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        shareList = (HListView) findViewById(R.id.hListView1);
        imageView = (ImageView) findViewById(R.id.image);
        closeButton = (ImageView) findViewById(R.id.iv);
        assert imageView != null;
        imageView.setImageBitmap(bitmap);

        // Every onCreate inserts another copy of the bitmap into MediaStore. The returned content
        // URI string is what shareToApp sends. insertImage returns null if the insert fails, and
        // then no targets are offered.
        insertedImageUri = MediaStore.Images.Media.insertImage(getContentResolver(),
                bitmap, "title", "description");

        if (insertedImageUri != null)
            loadShareTargets();
        closeButton.setOnClickListener(this);
    }

    /**
     * Targets the chosen activity by package and class name, so no chooser appears, and attaches
     * the saved image as EXTRA_STREAM. After the activity is started, the static flags
     * Display.pickEnabled and Display2.isReset are set to true.
     */
    private void shareToApp(String packageName, ResolveInfo resolveInfo) {
        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName(packageName,
                resolveInfo.activityInfo.name));
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.parse(insertedImageUri));
        shareIntent.setPackage(packageName);
        startActivity(shareIntent);
        Display.pickEnabled = true;
        Display2.isReset = true;
    }

    /**
     * Candidates are the activities that accept an image/* ACTION_SEND.
     */
    public void loadShareTargets() {
        // packages and resolveInfosList must stay index-aligned, since a row's position picks both
        // its name and its resolve entry.
        List<String> packages = new ArrayList<String>();
        Intent prototype = new Intent();
        prototype.setAction(Intent.ACTION_SEND);
        prototype.setType("image/*");
        // index tracks where the current entry sits in resolveInfosList after earlier removals.
        // For entries A, X, B where X is excluded: A is kept and index becomes 1. X is then
        // removed at 1, leaving A, B. B is kept and index becomes 2, so both lists read A, B.
        int index = 0;
        List<ResolveInfo> resolveInfosList = new ArrayList<ResolveInfo>();
        List<ResolveInfo> resolveInfos = getPackageManager()
                .queryIntentActivities(prototype, 0);
        resolveInfosList.addAll(resolveInfos);
        if (!resolveInfos.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo resInfo : resolveInfos) {
                String packageName = resInfo.activityInfo.packageName;
                // Any package whose name contains this string is dropped from both lists.
                if (packageName.contains("com.facebook.katana")) {
                    resolveInfosList.remove(index);
                } else {
                    packages.add(packageName);
                    index++;
                }

            }
        }
        // Two or more candidates fill the horizontal list. Exactly one is shared to directly
        // without showing a list. None leaves the list empty.
        if (packages.size() > 1) {
            new AppArrayAdapter(this,
                    android.R.layout.select_dialog_item,
                    android.R.id.text1, packages);

            shareAdapter = new ShareAdapter(this,
                    android.R.layout.select_dialog_item,
                    android.R.id.text1, packages, resolveInfosList);
            shareList.setAdapter(shareAdapter);
        } else if (packages.size() == 1) {
            shareToApp(packages.get(0), resolveInfosList.get(0));
        }
    }

    /**
     * The close button acts like the back key.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Row with the app icon left of its label.
     */
    public class AppArrayAdapter extends ArrayAdapter<String> {

        PackageManager packageManager;
        List<String> packageNames;
        int textViewResId;

        public AppArrayAdapter(Context context, int resource,
                               int textViewResId, List<String> packages) {
            super(context, resource, textViewResId, packages);
            packageManager = context.getPackageManager();
            this.textViewResId = textViewResId;
            packageNames = packages;
        }

        /**
         * If a package can no longer be found, the row keeps the text set by ArrayAdapter's own
         * getView. The 12 dp padding is converted to pixels for the screen, so at a density of 2.0
         * it becomes 24 px.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String packageName = packageNames.get(position);
            View view = super.getView(position, convertView, parent);
            try {
                ApplicationInfo appInfo = packageManager
                        .getApplicationInfo(packageName, 0);
                CharSequence appName = packageManager
                        .getApplicationLabel(appInfo);
                Drawable drawable = packageManager
                        .getApplicationIcon(packageName);
                TextView textView = (TextView) view.findViewById(textViewResId);
                textView.setText(appName);
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                        null, null);
                textView.setCompoundDrawablePadding((int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                                getContext().getResources()
                                        .getDisplayMetrics()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Backs the horizontal share list. packageNames and resolveInfos must be the index-aligned
     * lists from loadShareTargets.
     */
    public class ShareAdapter extends BaseAdapter {

        PackageManager packageManager;
        List<String> packageNames;
        int textViewResId;
        Context context;
        List<ResolveInfo> resolveInfos;
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public ShareAdapter(Context context, int resource,
                            int textViewResId, List<String> packages,
                            List<ResolveInfo> resolveList) {
            packageManager = context.getPackageManager();
            this.textViewResId = textViewResId;
            packageNames = packages;
            this.context = context;
            resolveInfos = resolveList;

        }

        @Override
        public int getCount() {
            return packageNames.size();
        }

        @Override
        public Object getItem(int position) {
            return packageNames.get(position);
        }

        /**
         * Every row reports id 0; rows are told apart by position only.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. The icon is drawn
            // above the label, with 12 dp of padding converted to pixels.
            final String packageName = packageNames.get(position);

            View view = inflater.inflate(R.layout.itemshare, null);
            try {
                ApplicationInfo appInfo = packageManager
                        .getApplicationInfo(packageName, 0);
                CharSequence appName = packageManager
                        .getApplicationLabel(appInfo);
                Drawable drawable = packageManager
                        .getApplicationIcon(packageName);
                TextView textView = (TextView) view.findViewById(R.id.txt);
                textView.setText(appName);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                        null, null);
                textView.setCompoundDrawablePadding((int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context
                                .getResources().getDisplayMetrics()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The row captures its position, so the tap uses the resolve entry at the same index
            // as the package name.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareToApp(packageName, resolveInfos.get(position));
                }
            });
            return view;
        }

    }
}
