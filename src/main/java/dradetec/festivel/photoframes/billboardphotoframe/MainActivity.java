/*
 * Home screen that shows fragment pages from PagerFragmentAdapter in a ViewPager with a
 * PagerSlidingTabStrip, plus a banner ad and a preloaded interstitial; the banner is paused,
 * resumed and destroyed along with the activity.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.PagerFragmentAdapter;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    private AdView bannerAd;
    private ImageView logoButton;


    @Override
    public void onPause() {
        if(bannerAd!=null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd!=null){
            bannerAd.resume();
        }

        // onCreate loads an interstitial before onResume runs, so the field is non-null here; a
        // new ad is requested whenever the current one is not loaded.
        if(!interstitialAd.isLoaded())
        {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onDestroy() {
        if(bannerAd!=null){
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        loadInterstitialAd();
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested once each time the activity is created.
        bannerAd.loadAd(adRequest);

        logoButton = (ImageView)findViewById(R.id.iv);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The strip reads its tabs from the pager, so the adapter has to be set first, as it is
        // above.
        tabs.setViewPager(pager);
        logoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping the logo acts like the back key.
        onBackPressed();
    }
}
