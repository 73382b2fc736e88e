/*
 * Lets the user pick a gallery photo, restyle it, lay a frame drawable over it, and then save or
 * share the composed screen. The pick tab starts the system picker, and onActivityResult decodes
 * the choice into selectedBitmap and rebuilds the EffectView that displays it. Effect buttons copy
 * selectedBitmap into originalBitmap and run an EffectTask. The brightness seek bar recomputes
 * from selectedBitmap on every change, so neither kind of edit stacks on an earlier one. Saving
 * captures canvasLayout's drawing cache as a JPEG, publishes it through static fields, opens
 * ShareActivity (after an interstitial ad when one is ready) and then calls shareCanvas.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

public class Display2 extends BaseActivity {
    private SeekBar brightnessSeekBar;
    private ImageView saveButton;
    /**
     * Set to the external storage root on each save while storage is mounted, and empty until
     * then; it is public and static so other classes can read it without a reference to this
     * activity.
     */
    public static String storagePath = "";

    /**
     * Holds the canvasLayout image captured by the save button; the same object is also assigned
     * to Display.collageBitmap once the JPEG has been written.
     */
    public static Bitmap savedBitmap;

    ImageView mainImage;
    String imagePath = "";
    ActivityContext host = this;
    ImageView pickTab, effectsTab, brightnessTab, framesTab;
    private HorizontalScrollView effectScroll;
    /**
     * originalBitmap is the input EffectTask reads, and buttonClicked sets it to selectedBitmap
     * just before each task. previewBitmap is a 150-wide, 200-tall copy made on each pick.
     */
    private Bitmap originalBitmap, previewBitmap;
    private ProgressDialog brightnessDialog;
    /**
     * Null until the first successful pick; onActivityResult replaces it with a new instance each
     * time, and the brightness and effect code call clearImage and setImage on it.
     */
    private EffectView effectView;
    private RelativeLayout imageContainer;
    EffectProcessor effectProcessor = new EffectProcessor();

    /**
     * Full-size decode of the last picked image, or null before any pick; buttonClicked checks it
     * for null, while the brightness path shows its toast through the exception a null value
     * causes.
     */
    public Bitmap selectedBitmap;
    int collageContainerId = R.id.collage_text_view_fragment_container;
    LinearLayout bottomBar;
    private GridView frameGrid;
    /**
     * Created at the end of onCreate; EffectTask shows it, and both EffectTask and the catch in
     * buttonClicked dismiss it.
     */
    private ProgressDialog loadingDialog;
    private ImageView homeButton;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * Builds a new interstitial for the placement id in resources and starts loading it; the save
     * button shows it only if isLoaded reports true at that moment.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }



    @Override
    public void onPause() {
        if(bannerAd!=null){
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
        // interstitialAd is non-null here because onCreate, which runs before onResume, calls
        // loadInterstitialAd; a fresh ad is requested whenever the current one is not loaded.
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

    /**
     * Twenty-eight colour strings in #RRGGBB form.
     */
    String[] colorPalette = {"#E74C3C", "#FF7C6C", "#B71C0C",
            "#ffbcd8", "#ea4c88", "#9a0038",
            "#5e147d", "#DCC6E0", "#7e349d",
            "#00bfff", "#0077c0", "#003780",
            "#5efaf7", "#17bbb0", "#106b60",
            "#a4c639", "#5efca1", "#006c11",
            "#ffa500", "#FDE3A7", "#e67e22",
            "#ffa27b", "#ff926b", "#b3421b",
            "#f6c4a3", "#be8c6b", "#6e3c1b", "#2787A4"};
    /**
     * Drawable resource id passed by the starting activity under "myarray", or 0 when the extra is
     * missing.
     */
    private int arrayId;

    private TextView infoText;
    OverlayHelper overlayHelper;
    private int screenWidth;
    private int screenHeight;

    BackHandler backHandler;

    FrameLayout stickerContainer;
    FrameLayout stickerFrame;
    /**
     * Twenty-one frame drawables; a GridView position is used as the index into this array, so the
     * order here is the order shown in the grid.
     */
    private int[] frameDrawables;

    private RelativeLayout borderLayout;
    private RelativeLayout canvasLayout;
    ImageView resultImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galleryto);
        // Must run before onResume, which calls isLoaded on this field.
        loadInterstitialAd();
        homeButton = (ImageView) findViewById(R.id.iv);
        saveButton = (ImageView) findViewById(R.id.iv1);
        mainImage = (ImageView) findViewById(R.id.imageView2);
        canvasLayout = (RelativeLayout) findViewById(R.id.rl);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        resultImage = (ImageView) findViewById(R.id.imageView4);
        frameGrid = (GridView) findViewById(R.id.gv);
        effectScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        imageContainer = (RelativeLayout) findViewById(R.id.image1);
        borderLayout = (RelativeLayout) findViewById(R.id.border);

        frameDrawables = new int[]{R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4,
                R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9,

                R.drawable.s10, R.drawable.s11, R.drawable.s12, R.drawable.s13,
                R.drawable.s14, R.drawable.s15, R.drawable.s16, R.drawable.s17,
                R.drawable.s18, R.drawable.s19, R.drawable.s20, R.drawable.s21};

        infoText = (TextView) findViewById(R.id.info);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        overlayHelper = new OverlayHelper(this);
        Intent intent = getIntent();

        // Getting the intent value

        arrayId = intent.getIntExtra("myarray", 0);
        assert brightnessSeekBar != null;
        // Progress 0..255 is the amount added to each colour channel, so the bar can only
        // brighten; at 255 every red, green and blue value saturates to 255.
        brightnessSeekBar.setMax(255);

        // Shows the drawable passed in arrayId; with the default of 0, no image is set.
        mainImage.setImageResource(arrayId);


        brightnessSeekBar.setVisibility(View.INVISIBLE);


        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        assert stickerContainer != null;
        // Raised above its siblings so that stickers are drawn over the rest of the layout.
        stickerContainer.bringToFront();

        android.view.Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        pickTab = (ImageView) findViewById(R.id.tab1);
        effectsTab = (ImageView) findViewById(R.id.tab4);
        brightnessTab = (ImageView) findViewById(R.id.tab5);
        framesTab = (ImageView) findViewById(R.id.tab6);


        pickTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 0 is the only one onActivityResult handles.
                startActivityForResult(intent, 0);
            }
        });


        effectScroll.setVisibility(View.INVISIBLE);


        new StickerHelper(this);
        // Same view id as stickerContainer, so both fields refer to one FrameLayout.
        stickerFrame = (FrameLayout) findViewById(R.id.sticker_view_container);


        // Shows the effect strip and hides the seek bar; the frame grid's visibility is left as it
        // was.
        effectsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                brightnessSeekBar.setVisibility(View.INVISIBLE);
                effectScroll.setVisibility(View.VISIBLE);


            }
        });


        // Each tap installs a new seek bar listener, which replaces the one from the previous tap.
        brightnessTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
                effectScroll.setVisibility(View.INVISIBLE);

                // One-element array, so the anonymous listener can write the level while the local
                // reference itself stays final.
                final int[] level = new int[1];


                brightnessSeekBar
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {
                                if (selectedBitmap == null) {
                                }

                                try {
                                    // BrightnessTask only shows a "Set Brightness" dialog for two
                                    // seconds ("2" is parsed as seconds); the actual adjustment
                                    // below runs synchronously on this thread.
                                    BrightnessTask bt = new BrightnessTask();
                                    level[0] = progress;
                                    bt.execute("2");

                                    // Always starts from selectedBitmap, so moving the bar to 100
                                    // and then to 50 gives +50 over the original rather than +150.
                                    // A null selectedBitmap or a missing effectView throws here,
                                    // and the catch handles it.
                                    Bitmap b = adjustBrightness(selectedBitmap, level[0]);
                                    BitmapDrawable drawable = new BitmapDrawable(
                                            getResources(), b);
                                    effectView.clearImage();
                                    effectView.setImage(getApplicationContext(), drawable);


                                } catch (Exception e) {
                                    // The dialog already exists because execute runs onPreExecute
                                    // before it returns.
                                    brightnessDialog.dismiss();
                                    e.printStackTrace();
                                    Toast toast = Toast.makeText(Display2.this,
                                            "Please Select at least one image :",
                                            Toast.LENGTH_SHORT);
                                    toast.show();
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

        // Hides the other panels and shows the frame grid; each tap also attaches a new touch
        // listener to resultImage.
        framesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                brightnessSeekBar.setVisibility(View.INVISIBLE);
                effectScroll.setVisibility(View.INVISIBLE);
                frameGrid.setVisibility(View.VISIBLE);

                resultImage.setDrawingCacheEnabled(true);
                resultImage.setOnTouchListener(new ImageTouchListener(Display2.this));
            }
        });


        frameGrid.setAdapter(new FrameAdapter(this, frameDrawables));


        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // position indexes frameDrawables directly, so tapping the third cell shows s3.
                resultImage.setImageResource(frameDrawables[position]);
                frameGrid.setVisibility(View.INVISIBLE);
                // Raises the chosen frame above the photo so it is drawn on top.
                resultImage.bringToFront();
            }
        });




        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                brightnessSeekBar.setVisibility(View.INVISIBLE);
                effectScroll.setVisibility(View.INVISIBLE);


                // Capturing, writing and the ad or share step happen only while external storage
                // is mounted; otherwise a "Not Saved" toast appears, although shareCanvas still
                // runs afterwards.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    // Takes borderLayout out of canvasLayout before the capture, so it is not part
                    // of the saved image.
                    canvasLayout.removeView(borderLayout);

                    canvasLayout.setDrawingCacheEnabled(true);
                    savedBitmap = canvasLayout.getDrawingCache();
                    storagePath = Environment.getExternalStorageDirectory().toString();
                    // Files go to a "picture" folder under the storage root, and mkdirs creates it
                    // only when it is absent.
                    File directory = new File(storagePath + "/picture");
                    directory.mkdirs();
                    Random rand = new Random();
                    // Names are a random number 0..9999 followed by ".jpg", for example 4217.jpg;
                    // if that file exists, new numbers are drawn until a free name is found.
                    int n = rand.nextInt(10000);
                    String name = n + ".jpg";

                    File file = new File(directory, name);
                    while (file.exists()) file = new File(directory, rand.nextInt(10000) + ".jpg");
                    String path = file.getAbsolutePath();

                    Log.i("Path of saved image.", path);
                    System.err.print("Path of saved image." + path);
                    // try-with-resources closes the stream even when compress or flush throws; the
                    // JPEG quality is 90 out of 100.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        savedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        // Reached only after compress and flush succeed, so Display.collageBitmap
                        // changes only on a successful write.
                        Display.collageBitmap = savedBitmap;
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Photo Saved", Toast.LENGTH_SHORT);
                        toast.show();

                        out.close();
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Photo not Saved", Toast.LENGTH_SHORT);
                        toast.show();
                        Log.e("Exception", e.toString());
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.toByteArray();
                    // When an ad is ready, ShareActivity opens from onAdClosed, after the user
                    // dismisses the ad; otherwise it opens at once.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(Display2.this, ShareActivity.class);
                                startActivity(i);
                            }
                        });
                        interstitialAd.show();
                    } else {
                        Intent i = new Intent(Display2.this, ShareActivity.class);
                        startActivity(i);
                    }

                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Not Saved", Toast.LENGTH_SHORT);
                    toast.show();}
                // Runs after either branch, rendering canvasLayout again at its current size and
                // passing it to ShareHelper.
                shareCanvas();

            }
        });



        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new MainActivity; this activity is not finished here.
                Intent i = new Intent(Display2.this, MainActivity.class);
                startActivity(i);
            }
        });

        // Non-cancelable, so the user cannot dismiss it while an effect is being computed.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
    }


    /**
     * Set to true on every back press; it is public and static so that other classes can read or
     * clear it.
     */
    public static boolean isReset = true;


    /**
     * A non-null backHandler takes over back handling entirely; otherwise the default behaviour
     * applies.
     */
    @Override
    public void onBackPressed() {
        if (backHandler != null)
            backHandler.handleBack(this);
        else
            super.onBackPressed();

        isReset = true;
    }

    /**
     * Returns a new bitmap of the same size and config, with value added to each red, green and
     * blue channel and alpha kept. For example, value 100 turns (200, 50, 0) into (255, 150, 100),
     * and negative values darken, clamping at 0. The source is not modified, and the time taken
     * grows with width × height because every pixel is read and written singly.
     */
    public Bitmap adjustBrightness(Bitmap src, int value) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = src.getPixel(x, y);
                int A = Color.alpha(pixel);
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);

                // increase/decrease each channel
                R += value;
                // Clamping keeps each channel inside 0..255, the range Color.argb expects for its
                // components.
                if (R > 255)
                    R = 255;
                else if (R < 0)
                    R = 0;

                G += value;
                if (G > 255)
                    G = 255;
                else if (G < 0)
                    G = 0;

                B += value;
                if (B > 255)
                    B = 255;
                else if (B < 0)
                    B = 0;

                // apply new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }


        return bmOut;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a picker result started with request code 0, returned with RESULT_OK and carrying
        // data, is handled; a cancelled pick leaves the current image as it is.
        if (requestCode == 0)
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    Uri dataUri = data.getData();
                    // Reads the file path from the DATA column; if the provider gives no path,
                    // imagePath is null and the image is decoded from the content stream instead.
                    String[] imageForegroundProjection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(dataUri, imageForegroundProjection, null, null, null);
                    assert cursor != null;
                    cursor.moveToFirst();
                    imagePath = cursor.getString(cursor.getColumnIndex(imageForegroundProjection[0]));
                    cursor.close();

                    try {
                        selectedBitmap = imagePath != null ? BitmapFactory.decodeFile(imagePath)
                                : BitmapFactory.decodeStream(getContentResolver().openInputStream(dataUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // If the stream cannot be opened, the method returns before any view
                        // changes, and selectedBitmap keeps its previous value.
                        return;
                    }


                    // The arguments are height then width, so the copy is 150 px wide and 200 px
                    // tall.
                    previewBitmap = scaleBitmap(selectedBitmap, 200, 150);

                    Bitmap b;
                    BitmapDrawable drawable;

                    // If wrapping the full bitmap runs out of memory, a 150×200 copy is shown
                    // instead; selectedBitmap still holds the full image used by the effects and
                    // brightness.
                    try {
                        drawable = new BitmapDrawable(
                                getResources(), selectedBitmap);

                    } catch (OutOfMemoryError e) {

                        b = scaleBitmap(selectedBitmap, 200, 150);
                        drawable = new BitmapDrawable(getResources(), b);
                    }


                    // Swaps out the previous EffectView for a fresh one tied to borderLayout, so
                    // the view from the last pick is discarded.
                    imageContainer.removeView(effectView);
                    effectView = new EffectView(this, null, borderLayout);
                    imageContainer.addView(effectView);
                    effectView.setImage(getApplicationContext(), drawable);

                    // Restores the z-order after adding the new view: the frame image, overlay
                    // frame and border sit above the photo, and the effect strip is raised within
                    // the bottom bar.
                    mainImage.bringToFront();
                    resultImage.bringToFront();
                    borderLayout.bringToFront();
                    bottomBar.bringChildToFront(effectScroll);


                }


            }
    }



    /**
     * Stretches to exactly newWidth × newHeight without keeping the aspect ratio, and takes height
     * before width. For example, an 800×1000 (w×h) source with (200, 150) scales by 150/800 =
     * 0.1875 horizontally and 200/1000 = 0.2 vertically, giving 150×200. Filtering is turned off.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);

        return resizedBitmap;
    }

    /**
     * Maps the clicked view id effect1..effect20 to EffectTask(1..20); ids with no case in
     * doInBackground (8, 9 and 16) show the picked image unchanged. Without a picked image, only a
     * toast appears.
     */
    public void buttonClicked(View v) {

        if (selectedBitmap == null) {
            Toast toast = Toast.makeText(this, "Please Select at least one image :", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            try {
                // Resets the effect input to the picked photo, so a new effect replaces the
                // previous one instead of stacking on it.
                originalBitmap = selectedBitmap;
                if (v.getId() == R.id.effect1) {
                    EffectTask effectTask = new EffectTask(1);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect2) {
                    EffectTask effectTask = new EffectTask(2);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect3) {
                    EffectTask effectTask = new EffectTask(3);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect4) {
                    EffectTask effectTask = new EffectTask(4);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect5) {
                    EffectTask effectTask = new EffectTask(5);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect6) {
                    EffectTask effectTask = new EffectTask(6);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect7) {
                    EffectTask effectTask = new EffectTask(7);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect8) {
                    EffectTask effectTask = new EffectTask(8);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect9) {
                    EffectTask effectTask = new EffectTask(9);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect10) {
                    EffectTask effectTask = new EffectTask(10);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect11) {
                    EffectTask effectTask = new EffectTask(11);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect12) {
                    EffectTask effectTask = new EffectTask(12);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect13) {
                    EffectTask effectTask = new EffectTask(13);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect14) {
                    EffectTask effectTask = new EffectTask(14);
                    effectTask.execute();


                } else if (v.getId() == R.id.effect15) {
                    EffectTask effectTask = new EffectTask(15);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect16) {
                    EffectTask effectTask = new EffectTask(16);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect17) {
                    EffectTask effectTask = new EffectTask(17);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect18) {
                    EffectTask effectTask = new EffectTask(18);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect19) {
                    EffectTask effectTask = new EffectTask(19);
                    effectTask.execute();

                } else if (v.getId() == R.id.effect20) {
                    EffectTask effectTask = new EffectTask(20);
                    effectTask.execute();

                }

            } catch (Exception e) {
                // Dismisses the loading dialog in case onPreExecute already showed it.
                loadingDialog.dismiss();
                e.printStackTrace();
                Toast toast = Toast.makeText(this, "Please Select at least one image :", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Draws canvasLayout into a new ARGB_8888 bitmap of its current size and hands it to
     * ShareHelper; createBitmap throws if the layout still has zero width or height.
     */
    private void shareCanvas() {
        Bitmap finalBitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvasLayout.draw(canvas);

        ShareHelper.shareBitmap(finalBitmap, this);
    }

    /**
     * Shows a "Set Brightness" progress dialog, waits on a background thread for the number of
     * seconds given as the first parameter, then dismisses the dialog; it does no image work.
     */
    class BrightnessTask extends AsyncTask<String, String, String> {
        private String resp;

        protected void onPreExecute() {
            // Dismisses any earlier task's dialog first, since each seek bar change starts a new
            // task.
            if (brightnessDialog != null) brightnessDialog.dismiss();
            brightnessDialog = ProgressDialog.show(Display2.this,
                    "Set Brightness",
                    "Please wait");
        }

        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // "2" gives 2000 ms; a non-numeric value throws NumberFormatException, which is
                // caught below, so onPostExecute still closes the dialog.
                Thread.sleep(Integer.parseInt(params[0]) * 1000);
                resp = "Slept for " + params[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String result) {

            brightnessDialog.dismiss();

        }
    }


    /**
     * Runs the effect chosen by effectId on originalBitmap off the main thread while loadingDialog
     * is showing, then puts the result into effectView on the main thread.
     */
    class EffectTask extends AsyncTask<Void, Void, Void> {
        int effectId;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to onPostExecute.
         */
        Bitmap resultBitmap = null;

        EffectTask(int effectId) {
            this.effectId = effectId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... p) {
            // Cases 8, 9 and 16 have no branch, so they fall through to default.
            switch (effectId) {
                case 1:
                    resultBitmap = effectProcessor
                            .applyGrayscale(originalBitmap);
                    break;

                case 2:
                    resultBitmap = effectProcessor.boostColor(originalBitmap,
                            1, 1.0F);
                    break;

                case 3:
                    resultBitmap = effectProcessor.boostColor(
                            originalBitmap, 2, 1.0F);
                    break;

                case 4:
                    resultBitmap = effectProcessor.boostColor(originalBitmap,
                            3, 3.0F);
                    break;

                case 5:
                    resultBitmap = effectProcessor.applyContrast(originalBitmap,
                            80);
                    break;

                case 6:
                    resultBitmap = effectProcessor.applyColorFilter(
                            originalBitmap, 255.0, 0.0, 0.0);
                    break;

                case 7:
                    resultBitmap = effectProcessor.applyColorFilter(
                            originalBitmap, 0.0, 255.0, 0.0);
                    break;

                case 10:
                    resultBitmap = effectProcessor.reduceColorDepth(
                            originalBitmap, 32);
                    break;

                case 11:
                    resultBitmap = effectProcessor.applyShading(originalBitmap,
                            70.0);
                    break;
                case 12:
                    resultBitmap = effectProcessor.applyEmboss(originalBitmap);
                    break;
                case 13:
                    resultBitmap = effectProcessor.applyEngrave(originalBitmap);
                    break;
                case 14:
                    resultBitmap = effectProcessor.applySharpen(originalBitmap);
                    break;
                case 15:
                    resultBitmap = effectProcessor.applyBlur(originalBitmap);
                    break;
                case 17:
                    resultBitmap = effectProcessor.applyInvert(originalBitmap);
                    break;
                case 18:
                    resultBitmap = effectProcessor.applyTint(originalBitmap, 2);
                    break;
                case 19:
                    resultBitmap = effectProcessor.applySepia(originalBitmap);
                    break;
                case 20:
                    resultBitmap = effectProcessor.applyFlip(originalBitmap, 1);
                    break;
                default:
                    // Hands back the very same bitmap object, not a copy.
                    resultBitmap = originalBitmap;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);


            BitmapDrawable drawable = new BitmapDrawable(
                    getResources(), resultBitmap);

            // Clears the old image before showing the result.
            effectView.clearImage();
            effectView.setImage(getApplicationContext(), drawable);

            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }
}
