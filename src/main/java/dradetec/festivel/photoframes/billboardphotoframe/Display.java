/*
 * Lets the user pick a gallery photo, show it under a chosen decorative frame, brighten it, apply
 * one of several image filters, add stickers and text, and save the composed layout as a JPEG
 * before opening a share screen. onCreate wires the tab buttons, which mostly toggle the seek bar,
 * the tool strip and the frame grid. onActivityResult decodes and scales the picked photo into
 * selectedBitmap and installs it in a new EffectView, whose image is later replaced by brightness
 * changes and FilterTask results. Both brightness and filters read selectedBitmap, so neither can
 * work until a photo has been picked. The interstitial ad is loaded in onCreate, reloaded in
 * onResume when not ready, and shown between saving and the share screen.
 */
package dradetec.festivel.photoframes.billboardphotoframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import unnamed.ActivityContext;
import unnamed.BackHandler;
import unnamed.BaseActivity;
import unnamed.EffectProcessor;
import unnamed.EffectView;
import unnamed.FrameAdapter;
import unnamed.ImageTouchListener;
import unnamed.OverlayHelper;
import unnamed.ShareHelper;
import unnamed.StickerHelper;

public class Display extends BaseActivity {

    ImageView tabPick, tabStickers, tabTools, tabBrightness, tabFrames;
    private ImageView saveButton, homeButton;
    /**
     * Public and static, so other classes can reach it without an instance; each new Display
     * overwrites it in onCreate with the image given by the "myarray" extra.
     */
    public static  ImageView mainImageView;
    private ImageView overlayImage;
    RelativeLayout topLayout;
    private RelativeLayout collageLayout,imageContainer;
    private HorizontalScrollView toolScrollView;
    private RelativeLayout textContainer;

    OverlayHelper frameHelper;
    BackHandler backHandler;
    /**
     * File path read from the media store DATA column for the last picked photo; it can be null,
     * in which case the photo is read through the content resolver stream instead.
     */
    String picturePath = "";
    private GridView frameGrid;
    /**
     * The 21 frame drawables shown in the grid; a tapped grid position indexes straight into this
     * array, so the order here is the order in the grid.
     */
    int[] frameResIds = {R.drawable.s1,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,
            R.drawable.s6,R.drawable.s7,R.drawable.s8,R.drawable.s9,R.drawable.s10,R.drawable.s11,R.drawable.s12,
            R.drawable.s13,R.drawable.s14,R.drawable.s15,R.drawable.s16,R.drawable.s17,R.drawable.s18,R.drawable.s19,
            R.drawable.s20,R.drawable.s21};
    LinearLayout bottomBar;
    /**
     * Set at save time to the external storage root; saved images go into its "picture" subfolder.
     */
    public static String storageDir = "";
    private ProgressDialog loadingDialog;
    /**
     * Gate for the photo picker: cleared as soon as the picker is launched and set again in
     * onActivityResult and onBackPressed, so repeated taps cannot open a second picker meanwhile.
     */
    public static boolean pickEnabled = true;
    /**
     * Reference to this activity, passed to the sticker helper
     */
    ActivityContext hostActivity = this;
    /**
     * The resource id of the container in which the text fragment is placed
     */
    int containerId = R.id.collage_text_view_fragment_container;
    /**
     * Image filter effects applied by {@link FilterTask}
     */
    EffectProcessor imageFilters = new EffectProcessor();
    /**
     * Snapshot of selectedBitmap taken in buttonClicked just before a FilterTask starts; the task
     * reads it on its background thread.
     */
    private Bitmap originalBitmap;
    private SeekBar brightnessSeekBar;
    private ArrayList<View> viewList;
    /**
     * One-element array so the anonymous seek bar listener can store the latest progress; it is
     * recreated on every tap of the brightness tab.
     */
    private int[] progressHolder;
    /**
     * Drawable id from the "myarray" extra, 0 when the extra is absent.
     */
    private int imageResId;
    /**
     * View that shows the picked photo; it stays null until the first successful pick and is
     * replaced on every later pick.
     */
    private EffectView filterView;

    /**
     * Non-cancelable "Please wait..." dialog shown while a FilterTask runs; separate from
     * loadingDialog, which SleepTask manages.
     */
    ProgressDialog progressDialog;

    /**
     * selectedBitmap is the 150 wide by 200 tall copy of the pick that every effect starts from;
     * decodedBitmap is the full-size decode it was scaled from.
     */
    public Bitmap selectedBitmap, decodedBitmap;

    /**
     * Drawing cache of collageLayout captured when the user saves.
     */
    public static Bitmap collageBitmap;
    /**
     * Passed to each new EffectView and removed from collageLayout right before the save capture,
     * so it is absent from the saved image.
     */
    public static RelativeLayout borderLayout;

    FrameLayout stickerContainer,stickerLayout;


    private InterstitialAd interstitialAd;
    private AdView bannerAd;


    /**
     * Builds a new InterstitialAd on every call, replacing the previous one, and starts loading
     * it; isLoaded() stays false until loading completes.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(interstitialRequest);
    }


    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        // interstitialAd is never null here because onCreate, which creates it, always runs before
        // onResume.
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // Starts a fresh load only when the current ad is not ready, so a loaded ad is kept for
        // the next save.
        if (!interstitialAd.isLoaded()) {
            loadInterstitialAd();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.gallery);

        // Load the interstitial ad.
        loadInterstitialAd();

        frameGrid = (GridView) findViewById(R.id.gv);
        homeButton = (ImageView) findViewById(R.id.iv);
        saveButton = (ImageView) findViewById(R.id.iv1);
        mainImageView = (ImageView) findViewById(R.id.imageView2);
        textContainer = (RelativeLayout) findViewById(R.id.collage_text_view_fragment_container);
        collageLayout = (RelativeLayout) findViewById(R.id.rl);
        topLayout = (RelativeLayout) findViewById(R.id.rl1);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        overlayImage = (ImageView) findViewById(R.id.imageView4);
        toolScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        imageContainer = (RelativeLayout) findViewById(R.id.image1);
        borderLayout = (RelativeLayout) findViewById(R.id.border);

        frameHelper = new OverlayHelper(this);


           /* For load Image From Main Front Screen to Collage Image View*/
        Intent intent = getIntent();
        imageResId = intent.getIntExtra("myarray", 0);

        assert brightnessSeekBar != null;
        // Range 0..255 so progress can be added directly to each colour channel; progress is never
        // negative, so the slider only brightens.
        brightnessSeekBar.setMax(255);

        mainImageView.setImageResource(imageResId);


        brightnessSeekBar.setVisibility(View.INVISIBLE);

        // sticker init
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        // Same id as stickerContainer, so both fields refer to the same view.
        stickerLayout = (FrameLayout) findViewById(R.id.sticker_view_container);

        // tab buttons init
        tabPick = (ImageView) findViewById(R.id.tab1);
        tabStickers = (ImageView) findViewById(R.id.tab3);
        tabTools = (ImageView) findViewById(R.id.tab4);
        tabBrightness = (ImageView) findViewById(R.id.tab5);
        tabFrames = (ImageView) findViewById(R.id.tab6);



         /*tab pick features*/
        tabPick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (pickEnabled) {
                    tabPick.setEnabled(true);

                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Request code 0 is the one onActivityResult checks for.
                    startActivityForResult(i, 0);
                    pickEnabled = false;
                }
            }
        });

        toolScrollView.setVisibility(View.INVISIBLE);


        /* tab Sticker features implementation*/
        tabStickers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                stickerContainer.setVisibility(View.VISIBLE);
                textContainer.setVisibility(View.VISIBLE);
                // Created once and reused; once it exists, onBackPressed hands back presses to it
                // instead of the default behaviour.
                if (backHandler == null) {
                    backHandler = new BackHandler();
                }
                backHandler.open(hostActivity, stickerContainer, containerId);
                brightnessSeekBar.setVisibility(View.INVISIBLE);
                toolScrollView.setVisibility(View.INVISIBLE);
            }
        });


        tabTools.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                brightnessSeekBar.setVisibility(View.INVISIBLE);
                toolScrollView.setVisibility(View.VISIBLE);

            }
        });

        viewList = new ArrayList<View>();

        /*Brightness*/

        tabBrightness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
                toolScrollView.setVisibility(View.INVISIBLE);
                // A fresh holder and a fresh listener replace the previous ones on each tap of
                // this tab.
                progressHolder = new int[1];

                brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (selectedBitmap == null) {
                        }
                        try {

                            // Shows the "Set Brightness" dialog; the argument "2" is read as
                            // seconds, so the dialog stays up for 2000 ms.
                            SleepTask s = new SleepTask();
                            progressHolder[0] = progress;
                            s.execute("2");

                            // Brightness is always computed from selectedBitmap rather than from
                            // the image already on screen, so changes do not pile up: moving from
                            // 50 to 30 yields the photo plus 30, not plus 80.
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), adjustBrightness(selectedBitmap, progressHolder[0]));
                            filterView.clearImage();
                            filterView.setImage(getApplicationContext(), drawable);
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(Display.this, "Please Select at least one image :", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

            }
        });

        // ------- sticker view --------

        new StickerHelper(this);

        tabFrames.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                brightnessSeekBar.setVisibility(View.INVISIBLE);
                toolScrollView.setVisibility(View.INVISIBLE);
                frameGrid.setVisibility(View.VISIBLE);
                // Allows you to directly access the bitmap of a
                // View.

                overlayImage.setDrawingCacheEnabled(true);
                overlayImage.setOnTouchListener(new ImageTouchListener(Display.this));

            }
        });

        frameGrid.setAdapter(new FrameAdapter(this, frameResIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // position indexes frameResIds directly; bringing the overlay to the front keeps
                // the frame drawn above the photo.
                overlayImage.setImageResource(frameResIds[position]);

                frameGrid.setVisibility(View.INVISIBLE);

                overlayImage.bringToFront();
            }});

   /* Save and  home bottons  */

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                brightnessSeekBar.setVisibility(View.INVISIBLE);
                toolScrollView.setVisibility(View.INVISIBLE);

                // Saving needs mounted external storage; otherwise only the "Not Saved" toast
                // appears.
                boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                if (isSDPresent) {
                    collageLayout.removeView(borderLayout);
                    collageLayout.setDrawingCacheEnabled(true);

                    // get the data from data cache
                    collageBitmap = collageLayout.getDrawingCache();


                    // root of the external storage
                    storageDir = Environment.getExternalStorageDirectory().toString();

                    // Images go to a "picture" folder under the storage root, which is created
                    // when missing.
                    File file = new File(storageDir + "/" + "picture");
                    file.mkdirs();
                    Random generator = new Random();
                    int n = 10000;
                    // The name is a random number from 0 to 9999; while a file of that name
                    // exists, for example 4821.jpg, another number is drawn.
                    n = generator.nextInt(n);
                    String filename = n + ".jpg";

                    File outputFile = new File(file, filename);
                    while (outputFile.exists()) outputFile = new File(file, generator.nextInt(10000) + ".jpg");
                    String path = outputFile.getAbsolutePath();
                    Log.i("Path of saved image.", path);
                    System.err.print("Path of saved image." + path);
                    // JPEG quality 90; try-with-resources closes the stream, and any exception
                    // during writing shows "Photo not Saved" instead of "Photo Saved".
                    try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                        collageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();

                        Toast.makeText(getApplicationContext(), "Photo Saved", Toast.LENGTH_SHORT).show();
                        outputStream.close();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Photo not Saved", Toast.LENGTH_SHORT).show();
                        Log.e("Exception", e.toString());
                    }

                    // Convert bitmap to byte array
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    collageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] byteArray = bos.toByteArray();

                    // When the ad is ready, the share screen opens only after the user closes it;
                    // otherwise it opens straight away.
                    if(interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(Display.this, ShareActivity.class);
                                startActivity(i);
                            }
                        });

                        interstitialAd.show();
                    }
                    else {
                        Intent i = new Intent(Display.this, ShareActivity.class);
                        startActivity(i);
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),"Not Saved", Toast.LENGTH_SHORT).show();
                }
                // Runs on every save tap, including when storage is not mounted, and hands a fresh
                // capture of the layout to ShareHelper.
                captureCollage();
            }
        });

        /**Home bottons*/

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Display.this,MainActivity.class);
                startActivity(intent);

            }
        });
        // Created last in onCreate; FilterTask and buttonClicked rely on it being present.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Once the sticker tab has created a BackHandler, it decides what back does; in either
        // case the picker is unlocked again.
        if (backHandler != null) {
            backHandler.handleBack(this);
        } else {
            super.onBackPressed();
        }
        pickEnabled = true;
    }


    // Brightness: adds value to each colour channel, clamped to 0..255
    public Bitmap adjustBrightness(Bitmap src, int value) {
        int width = src.getWidth();
        int height = src.getHeight();

        int A, R, G, B;

        int pixel;
        Bitmap dest = Bitmap.createBitmap(width, height, src.getConfig());
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                pixel = src.getPixel(i, j);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);

                // increase/decrease each channel
                R += value;
                if (R > 255) {
                    R = 255;
                } else if (R < 0) {
                    R = 0;
                }

                G += value;
                if (G > 255) {
                    G = 255;
                } else if (G < 0) {
                    G = 0;
                }

                B += value;
                if (B > 255) {
                    B = 255;
                } else if (B < 0) {
                    B = 0;
                }
                dest.setPixel(i, j, Color.argb(A, R, G, B));
            }
        }

        return dest;
    }

    /**
     * Background task that only sleeps; it exists to show and then dismiss the brightness dialog.
     */
    class SleepTask extends AsyncTask<String, String, String> {

        private String message;

        private SleepTask() {
        }

        @Override
        protected String doInBackground(String... args) {

            return sleepAndReport(args);
        }

        /**
         * Sleeps for the specified amount of time then returns a message.
         *
         * @param args expects one element which is an int
         * @return a message indicating how long the task slept, as a String
         */
        protected String sleepAndReport(String... args) {
            this.publishProgress("Sleeping...");
            try {
                // args[0] is parsed as whole seconds; a non-numeric argument throws
                // NumberFormatException, which the generic catch turns into the returned message.
                Thread.sleep(Integer.parseInt(args[0]) * 1000);
                message = "Slept for " + args[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                message = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
            }
            return message;
        }

        /**
         * Forwards progress updates to {@link #updateProgress(String...)}
         */
        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread with the "Sleeping..." update published from doInBackground.
            updateProgress(values);
        }

        /**
         * Progress updates are ignored.
         *
         * @param values
         */
        protected void updateProgress(String... values) {
        }

        /**
         * Dismisses the progress dialog once the sleep has finished
         *
         * @param result the result of the doInBackground method
         */
        protected void onPostExecute(String result) {
            dismissDialog(result);
        }

        /**
         * Shows the brightness progress dialog
         *
         * @see AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Dismisses any dialog left from an earlier task so quick slider moves do not stack
            // dialogs; because the field is shared, each task's onPostExecute dismisses whatever
            // dialog it holds at that moment.
            if (loadingDialog != null) loadingDialog.dismiss();
            loadingDialog = ProgressDialog.show(Display.this, "Set Brightness", "Please wait");
        }

        /**
         * Dismisses the progress dialog
         *
         * @param result the message result of the operation
         */
        protected void dismissDialog(String result) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Unlocked for every result, including a cancelled pick.
        pickEnabled = true;

        // Only a successful pick from request 0 with returned data is handled; anything else
        // leaves the current photo in place.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Asks the media store for the file path of the picked item; getString yields null
            // when the provider has no path.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePath,
                    null, null, null);

            assert cursor != null;
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePath[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();

            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.frm);

            try {
                // Falls back to the content stream when no path is known; if the stream cannot be
                // opened, the pick is abandoned and the previous photo stays.
                decodedBitmap = picturePath != null ? BitmapFactory.decodeFile(picturePath)
                        : BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }


            // Arguments are height 200 then width 150, so every photo becomes 150×200 whatever its
            // aspect ratio; a 3000×2000 photo is scaled by 0.05 across and 0.1 down.
            selectedBitmap = scaleBitmap(decodedBitmap, 200, 150);

            BitmapDrawable drawable;

            try {

                drawable = new BitmapDrawable(getResources(), selectedBitmap);
            } catch(OutOfMemoryError e) {

                Bitmap scaledBitmap = scaleBitmap(selectedBitmap, 200, 150);
                drawable = new BitmapDrawable(getResources(), scaledBitmap);
            }



            // Each pick builds a new EffectView bound to borderLayout in place of the old one.
            imageContainer.removeView(filterView);
            filterView = new EffectView(this, null, borderLayout);
            imageContainer.addView(filterView);
            filterView.setImage(getApplicationContext(), drawable);
            // Order matters: each call lifts its view above the others, so the top layout ends
            // uppermost, then the border, then the frame overlay above the photo.
            mainImageView.bringToFront();
            overlayImage.bringToFront();
            borderLayout.bringToFront();
            topLayout.bringToFront();
        }


    }


    /**
     * Scales by independent factors so the result is reqWidth by reqHeight; a 600×800 bitmap gets
     * 150/600 = 0.25 and 200/800 = 0.25 and comes out 150×200. Filtering is off, so pixels are
     * sampled without smoothing.
     */
    public Bitmap scaleBitmap(Bitmap bit, int reqHeight, int reqWidth) {
        int width = bit.getWidth();
        int height = bit.getHeight();

        Matrix matrix = new Matrix();

        float scaleWidth = ((float) reqWidth) / width;
        float scaleHeight = ((float) reqHeight) / height;

        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bit, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Maps the views effect1 to effect20 onto FilterTask codes 1 to 20; any other view starts
     * nothing. Without a picked photo only the toast appears.
     */
    public void buttonClicked(View v) {

        if (selectedBitmap == null) {
            Toast.makeText(this, "Please Select at least one image :", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Every filter starts from the unfiltered pick, so filters replace one another
                // instead of stacking: sepia followed by blur shows the blurred original.
                originalBitmap = selectedBitmap;

                if (v.getId() == R.id.effect1) {
                    new FilterTask(1).execute();
                } else if (v.getId() == R.id.effect2) {
                    new FilterTask(2).execute();
                } else if (v.getId() == R.id.effect3) {
                    new FilterTask(3).execute();
                } else if (v.getId() == R.id.effect4) {
                    new FilterTask(4).execute();
                } else if (v.getId() == R.id.effect5) {
                    new FilterTask(5).execute();
                } else if (v.getId() == R.id.effect6) {
                    new FilterTask(6).execute();
                } else if (v.getId() == R.id.effect7) {
                    new FilterTask(7).execute();
                } else if (v.getId() == R.id.effect8) {
                    new FilterTask(8).execute();
                } else if (v.getId() == R.id.effect9) {
                    new FilterTask(9).execute();
                } else if (v.getId() == R.id.effect10) {
                    new FilterTask(10).execute();
                } else if (v.getId() == R.id.effect11) {
                    new FilterTask(11).execute();
                } else if (v.getId() == R.id.effect12) {
                    new FilterTask(12).execute();
                } else if (v.getId() == R.id.effect13) {
                    new FilterTask(13).execute();
                } else if (v.getId() == R.id.effect14) {
                    new FilterTask(14).execute();
                } else if (v.getId() == R.id.effect15) {
                    new FilterTask(15).execute();
                } else if (v.getId() == R.id.effect16) {
                    new FilterTask(16).execute();
                } else if (v.getId() == R.id.effect17) {
                    new FilterTask(17).execute();
                } else if (v.getId() == R.id.effect18) {
                    new FilterTask(18).execute();
                } else if (v.getId() == R.id.effect19) {
                    new FilterTask(19).execute();
                } else if (v.getId() == R.id.effect20) {
                    new FilterTask(20).execute();
                }
            } catch (Exception e) {
                // Anything thrown while starting the task dismisses the filter dialog and shows
                // the toast.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, "Please Select at least one image :", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Computes filteredBitmap off the UI thread from originalBitmap and puts it in filterView in
     * onPostExecute, which runs on the UI thread.
     */
    class FilterTask extends AsyncTask<Void, String, Void> {

        Bitmap filteredBitmap = null;
        int effectType;

        FilterTask(int effectType) {
            this.effectType = effectType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts and dismissed in onPostExecute.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), filteredBitmap);
            // The EffectView image is swapped rather than the view rebuilt, so its position and
            // the overlays stay as they are.
            filterView.clearImage();
            filterView.setImage(getApplicationContext(), drawable);

            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each case passes fixed arguments to the EffectProcessor call for its code.
            switch (effectType) {

                case 1:
                    filteredBitmap = imageFilters.applyGrayscale(originalBitmap);
                    break;
                case 2:
                    filteredBitmap = imageFilters.boostColor(originalBitmap, 1, 1.0F);
                    break;
                case 3:
                    filteredBitmap = imageFilters.boostColor(originalBitmap, 2, 1.0F);
                    break;
                case 4:
                    filteredBitmap = imageFilters.boostColor(originalBitmap, 3, 3.0F);
                    break;
                case 5:
                    filteredBitmap = imageFilters.applyContrast(originalBitmap, 80);
                    break;
                case 6:
                    filteredBitmap = imageFilters.applyColorFilter(originalBitmap, 255.0, 0.0, 0.0);
                    break;
                case 7:
                    filteredBitmap = imageFilters.applyColorFilter(originalBitmap, 0.0, 255.0, 0.0);
                    break;
                case 10:
                    filteredBitmap = imageFilters.reduceColorDepth(originalBitmap, 32);
                    break;
                case 11:
                    filteredBitmap = imageFilters.applyShading(originalBitmap, 70.0);
                    break;
                case 12:
                    filteredBitmap = imageFilters.applyEmboss(originalBitmap);
                    break;
                case 13:
                    filteredBitmap = imageFilters.applyEngrave(originalBitmap);
                    break;
                case 14:
                    filteredBitmap = imageFilters.applySharpen(originalBitmap);
                    break;
                case 15:
                    filteredBitmap = imageFilters.applyBlur(originalBitmap);
                    break;
                case 17:
                    filteredBitmap = imageFilters.applyInvert(originalBitmap);
                    break;
                case 18:
                    filteredBitmap = imageFilters.applyTint(originalBitmap, 2);
                    break;
                case 19:
                    filteredBitmap = imageFilters.applySepia(originalBitmap);
                    break;
                case 20:
                    filteredBitmap = imageFilters.applyFlip(originalBitmap, 1);
                    break;
                // Codes without a case leave the image unchanged by showing originalBitmap itself.
                default:
                    filteredBitmap = originalBitmap;
            }
            return null;
        }

    }

    private void captureCollage(){

        // Sized to the layout's current dimensions, so it needs the layout to be measured; a zero
        // width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(collageLayout.getWidth(), collageLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        collageLayout.draw(c);

        ShareHelper.shareBitmap(b, this);
    }


}
