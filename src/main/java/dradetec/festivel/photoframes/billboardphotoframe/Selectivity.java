/*
 * Runs a screen that promotes other apps in a grid, lets the user skip ahead to NewClass and asks
 * for confirmation before leaving. onCreate hashes the signing certificate, starts an interstitial
 * load, asks for the storage permission and launches FetchAppsTask. That task posts this package
 * name to a catalog service on a background thread and appends the returned entries to apps. When
 * it finishes, the grid is filled from apps on the main thread, and taps open store pages. Back
 * press shows an exit dialog whose form depends on whether a connection is up.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityPermissions;
import unnamed.AppDialog;
import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.BaseActivity;
import unnamed.ContextPermissions;
import unnamed.DialogButton;

public class Selectivity extends BaseActivity {

    private static final String TAG = Selectivity.class.getSimpleName();

    GridView adGrid;
    Context appContext;
    Animation blinkAnimation;
    private Context activityContext;
    boolean dialogShowing = false;
    /**
     * Shared between onCreate, the background fetch that appends to it and the grid adapter built
     * afterwards.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    AppDialog exitDialog;
    /**
     * Filled in onCreate from computeSignatureHash; stays empty if hashing fails before any
     * signature is processed.
     */
    String signatureHash = "";
    private LayoutInflater layoutInflater;
    private DisplayMetrics displayMetrics;

    private InterstitialAd interstitialAd;
    public String placementId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectivity);
        appContext = Selectivity.this;
        activityContext = Selectivity.this;

        signatureHash = computeSignatureHash();

        loadInterstitialAd();

        displayMetrics = new DisplayMetrics();

        boolean permissionGranted = ContextPermissions.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            ActivityPermissions.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);
        }

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // When online, apps is seeded from AppItem.getAppList() before the fetch adds to it. When
        // offline, the no-internet view is shown instead.
        if (isNetworkAvailable()) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            apps = AppItem.getAppList();
        } else {
            findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
        }
        // The task starts whether or not a connection exists. Its background step checks again and
        // skips the request when offline, so the grid is then built from whatever apps already
        // holds.
        new FetchAppsTask().execute("");

        // From here on appContext is the application context rather than the activity; the exit
        // dialog's Exiter intent is built from it.
        appContext = getApplicationContext();

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blink);
        findViewById(R.id.skipImg).startAnimation(blinkAnimation);

    }

    /**
     * Has the View-parameter signature that an XML onClick handler needs; opens NewClass on top of
     * this screen.
     */
    public void goNext(View view) {
        startActivity(new Intent(Selectivity.this, NewClass.class));
    }

    /**
     * True only when an active network exists and is connected. It is also called from the worker
     * thread of FetchAppsTask.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Hashes each signing certificate with MD5 and Base64-encodes the digest. When several
     * signatures exist, only the last one's value is kept. Any failure, such as an unknown
     * package, is printed, and the value built so far, possibly empty, is returned.
     */
    private String computeSignatureHash() {
        String hashSig = "";
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(),
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(signature.toByteArray());
                // Base64 flag 0 is DEFAULT, which ends the output with a newline; the trim after
                // the loop removes it.
                hashSig = new String(Base64.encode(messageDigest.digest(), 0));
            }
            hashSig = hashSig.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashSig;
    }

    /**
     * Runs on the FetchAppsTask worker thread, so it must not touch views. It posts the package
     * name as form field pid, parses the JSON reply and appends one AppItem per entry of its
     * app_list array. Each entry needs app_name, package_name and infinity_icon. If entries 0 and
     * 1 are complete and entry 2 lacks package_name, items 0 and 1 are added and the JSONException
     * from entry 2 ends the loop.
     */
    public void fetchAppList() {
        HttpClient client = new DefaultHttpClient();
        try {

            HttpPost post = new HttpPost("https://catalog.example/www/apps.php");
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("pid", getPackageName()));

            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            try {
                // If the request throws, response stays null and reading its entity throws. The
                // final catch for Exception then ends the method, and this call adds nothing to
                // apps.
                response = client.execute(post);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String responseBody = EntityUtils.toString(response.getEntity());

            // The raw reply is logged at warn level under the tag msg.
            Log.w("msg", "" + responseBody);

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray array = jsonObject.getJSONArray("app_list");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String appName = object.getString("app_name");

                String packageName = object.getString("package_name");
                String iconUrl = object.getString("infinity_icon");

                AppItem item = new AppItem();
                item.setAppName(appName);
                item.setPackageName(packageName);
                item.setIconUrl(iconUrl);

                apps.add(item);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * While the write permission is still denied, request 112 is issued again, unless the user
     * chose not to be asked again. The prompt therefore reappears after each plain refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 112 is handled; results for any other code are ignored here.
        switch (requestCode) {
            case 112: {
                boolean permissionGranted = ContextPermissions.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!permissionGranted && shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityPermissions.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            112);
                }

                break;
            }
        }
    }

    /**
     * Runs fetchAppList off the main thread, then builds the grid in onPostExecute, which
     * AsyncTask calls on the main thread after doInBackground returns.
     */
    class FetchAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (isNetworkAvailable()) {
                fetchAppList();
            }
            // The result is always null; showAppGrid does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showAppGrid(result);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Builds the grid only when apps holds at least one item; with none, the grid is left
         * untouched. The adapter gets the same list instance, so it sees every item appended
         * before this point.
         */
        protected void showAppGrid(String result) {
            if (apps.size() > 0) {
                AppGridAdapter adapter = new AppGridAdapter(Selectivity.this, apps);

                adGrid = (GridView) findViewById(R.id.adGrid);
                adGrid.setAdapter(adapter);

                adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v,
                                            final int position, long id) {

                        // A tap is acted on only when the list holds two or more apps; with a
                        // single app, taps do nothing.
                        if (apps.size() > 1) {
                            // The market scheme is tried first. If no app handles it, the same
                            // package page is opened as a web link instead.
                            try {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id="
                                                + apps.get(position).getPackageName()));
                                startActivity(intent);

                                return;
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + apps.get(position).getPackageName()));
                                startActivity(intent);
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Online, a custom-layout dialog with a native ad and exit and cancel labels is shown.
     * Offline, a plain dialog with an Exit button is built instead.
     */
    @Override
    public void onBackPressed() {
        if (isNetworkAvailable()) {
            exitDialog = new AppDialog.Builder(this)
                    .customView(R.layout.dailog_exit, false).build();
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A transparent window background means only the custom layout draws what is behind
            // the dialog content.
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            NativeExpressAdView adView = (NativeExpressAdView) exitDialog.getCustomView().findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());

            TextView tv_exit = (TextView) exitDialog.getContentView().findViewById(R.id.exit);
            TextView tv_cancel = (TextView) exitDialog.getContentView().findViewById(R.id.cancel);
            tv_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit finishes this activity and, from API 21, also removes its task from
                    // recents. It then moves the task back and ends the process.
                    finish();
                    if (Build.VERSION.SDK_INT >= 21) {
                        finishAndRemoveTask();
                    }
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    Intent i = new Intent(appContext, Exiter.class)
                            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses the dialog and leaves the activity running.
                    exitDialog.dismiss();
                }
            });

            exitDialog.show();

        } else {
            new AppDialog.Builder(this)
                    .title(R.string.app_name)
                    .content("Are you sure to dailog_exit ?")
                    .positiveText("Exit")
                    .negativeText(android.R.string.cancel)
                    .onPositive(new AppDialog.ButtonCallback() {
                        @Override
                        public void onClick(AppDialog dialog, DialogButton which) {
                            // Same exit sequence as the exit label of the online dialog.
                            finish();
                            if (Build.VERSION.SDK_INT >= 21) {
                                finishAndRemoveTask();
                            }
                            moveTaskToBack(true);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            Intent i = new Intent(Selectivity.this, Exiter.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }).build().show();
        }
    }

    boolean pending = false;

    /**
     * Each call creates a new InterstitialAd for the placement read from the string resource and
     * requests it. Its close listener calls this method again, so a new ad starts loading right
     * after one is dismissed.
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

    private final Runnable resetPending = new Runnable() {
        @Override
        public void run() {
            pending = false;
        }
    };
}
