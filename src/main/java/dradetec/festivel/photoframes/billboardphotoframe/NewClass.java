/*
 * Shows a start screen with start, share and rate buttons and keeps an interstitial ad ready
 * between visits. onCreate asks for the storage permission and starts the first interstitial load.
 * When a connection is up, it also loads a native ad into the layout and hides the showcase image.
 * The start button shows a loaded interstitial and opens MainActivity once it closes, or opens
 * MainActivity at once when no ad is ready. The share and rate buttons both build on the package
 * name stored in onCreate.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import unnamed.ActivityPermissions;
import unnamed.AppItem;
import unnamed.BaseActivity;
import unnamed.ContextPermissions;

public class NewClass extends BaseActivity implements View.OnClickListener {
    private ImageView startButton;
    ImageView showcaseImage;

    Context context;

    private String packageName;

    /**
     * Replaced in onCreate by AppItem.getAppList() only when a connection is available; otherwise
     * it stays as this empty list.
     */
    ArrayList<AppItem> items = new ArrayList<>();

    ImageView shareButton, rateButton;

    private InterstitialAd interstitialAd;
    public String placementId;

    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newclass);
        context = this;

        showcaseImage = (ImageView) findViewById(R.id.beauty_show_case);

        displayMetrics = new DisplayMetrics();

        // 112 is the request code the permission result arrives under. The request is made only
        // while the permission is still missing.
        boolean permissionGranted = ContextPermissions.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            ActivityPermissions.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);
        }

        loadInterstitialAd();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (isNetworkAvailable()) {
            items = AppItem.getAppList();
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
            // The showcase image is hidden only when online, so the native ad takes its place;
            // offline it keeps the visibility the layout gives it.
            showcaseImage.setVisibility(View.GONE);
        }

        startButton = (ImageView) findViewById(R.id.imageView5);
        shareButton = (ImageView) findViewById(R.id.imageView6);
        rateButton = (ImageView) findViewById(R.id.imageView7);
        startButton.setOnClickListener(this);

        // Read before the share and rate listeners can run, since both build store links from it.
        packageName = getPackageName();

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The text is a store link ending in this app's package name, sent to whatever app
                // the user picks for plain text.
                sendIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Hey check out my app at: https://play.google.com/store/apps/details?id="
                                        + packageName);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMarket();
            }
        });

    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the store page through the market scheme. If no installed app handles that scheme, a
     * toast is shown instead of letting the exception escape.
     */
    private void openMarket() {
        String url = "market://details?id=" + packageName;
        Uri marketUri = Uri.parse(url);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // interstitialAd is set in onCreate before any click can arrive, so it is non-null here.
        if (interstitialAd.isLoaded()) {
            // This listener replaces the one set in loadInterstitialAd, so closing this ad opens
            // MainActivity rather than starting a new load.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(NewClass.this, MainActivity.class);
                    startActivity(intent);
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(context, MainActivity.class));
        }
    }

    /**
     * Each call creates a fresh InterstitialAd for the placement in the string resource and
     * requests it. Its close listener calls this method again, so another ad starts loading as
     * soon as one is dismissed.
     */
    private void loadInterstitialAd() {
        placementId = getString(R.string.inst_placement);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(placementId);
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                super.onAdClosed();
            }
        });

    }
}
