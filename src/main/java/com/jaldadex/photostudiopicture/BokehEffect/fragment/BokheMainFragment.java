/*
 * Builds a bokeh-style composition of the user's photo and lets the user pick effect themes to
 * apply on top of it. On creation the fragment takes one of two paths. It either masks the photo
 * over a blurred copy off screen with Square_doMasking1 and then calls Portrait_doMasking, or it
 * goes straight to Portrait_doMasking when BokehFrameActivity.Counter is 1. Portrait_doMasking
 * reads the selected theme's def.json into arrayList1 and places the background and frame decoded
 * from base64 text files. Through doMasking it then starts a chain of finalGPUAssignAsyncTask
 * runs, one per mask, and each run stacks a GPU-filtered, masked layer in RL_MagicEffect. The
 * steps pass their data through static fields and CommonUtilities bitmaps, so they must run in
 * this order on the UI thread. GridAdapter shows the theme strip, applies themes whose files are
 * present, and downloads absent ones one at a time through DownloadManager before unzipping them
 * into the frames folder.
 */
package com.jaldadex.photostudiopicture.BokehEffect.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldadex.photostudiopicture.BokehEffect.activity.BokehFrameActivity;
import com.jaldadex.photostudiopicture.Editor.activities.PhotoEditorActivity;
import com.jaldadex.photostudiopicture.MaskableFrameLayout.MaskableFrameLayout;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.AddOptimization;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.adapter.DatabaseAdapter;
import com.jaldadex.photostudiopicture.bean.PhotoFrameBeans1;
import com.jaldadex.photostudiopicture.bean.PosterizeBeans;
import com.jaldadex.photostudiopicture.bean.ThemeBeen;
import com.jaldadex.photostudiopicture.exit.services.Common;
import com.jaldadex.photostudiopicture.multiTouchLib.MultiTouchListener;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the bokeh editor screen: it handles clicks on the header buttons, the download
 * panel and the promo area in onClick, and its onTouch returns false, so it consumes no touch it
 * is given.
 */
public class BokheMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    public static boolean SPFlag = true;
    /**
     * Incremented at the start of every onClick call, whichever view was tapped; it is static, so
     * the count carries over when the fragment is replaced by a new instance.
     */
    public static int AddCounter = 1;
    /**
     * Set to 1 when a theme download starts and the download panel slides in, and set back to 0
     * when the panel's close button is tapped.
     */
    public static int DialogCounter = 0;
    Display display;
    /**
     * Horizontal strip of theme previews; static and looked up again in FindControls each time a
     * view is created, so it always refers to the newest fragment's strip.
     */
    public static RecyclerView Theme_recycler_view;
    /**
     * Rebuilt from scratch by each finalGPUAssignAsyncTask run for the current mask;
     * GPUImageFilterGroup applies its filters in the order they were added, so the order of the
     * effect blocks in that task is the order of the effects on the image.
     */
    public static GPUImageFilterGroup filterGroup;
    /**
     * Holds the category, pip name and pip id from which every path into the theme folders is
     * built, and the value that readFileAsBase64String removes from file text. It is static so the
     * static helpers can read it, and it is created anew in onCreateView.
     */
    public static AppPrefs appPrefs;
    /**
     * Index of the mask inside arrayList1.get(0) that the next finalGPUAssignAsyncTask run
     * processes; onPostExecute advances it and resets it to 0 when the last mask is done.
     */
    public static int counter = 0;
    /**
     * These static filter fields hold the instances made by the most recent
     * finalGPUAssignAsyncTask run for the matching effect; each run replaces them only when that
     * effect's status is ON.
     */
    public static GPUImagePosterizeFilter posterizeFilter;
    public static GPUImageSepiaFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageGaussianBlurFilter blurFilter;
    /**
     * Theme entries of the "BokehEffects" category read from DatabaseAdapter in onCreateView; the
     * same list object is handed to GridAdapter, so flag changes made by unlockThemes show up here
     * too.
     */
    private static ArrayList<PhotoFrameBeans1> arrayList;
    /**
     * Host activity, kept statically so showProgress and the two AsyncTasks can build dialogs,
     * inflate layouts and post work to its UI thread without a fragment reference.
     */
    private static Activity mContext;
    /**
     * Themes parsed from def.json by startDecodingPortraitFrameData; the rest of the code reads
     * only its first entry, for the background file, the frame file and the mask list.
     */
    private static ArrayList<ThemeBeen> arrayList1;
    /**
     * Container whose drawing cache becomes CommonUtilities.FinalBitmap when the done button opens
     * PhotoEditorActivity.
     */
    private static RelativeLayout FL_ImageFinal;
    /**
     * Manual placement area shown by the reset button; when editing ends its drawing cache becomes
     * the new CommonUtilities.bitmap used by the next composition.
     */
    private static RelativeLayout RL_EditView;
    /**
     * Off-screen composition host: Square_doMasking1 builds its masked layout here and reads it
     * back through the drawing cache, and Portrait_doMasking later puts the GPUImageView layout
     * here.
     */
    private static RelativeLayout RL_CPU;
    /**
     * Receives one masked layer per mask from finalGPUAssignAsyncTask, stacked in mask order;
     * Portrait_doMasking and Square_doMasking1 clear it before a new composition starts.
     */
    public static RelativeLayout RL_MagicEffect;
    private static ImageView imgBgMain;
    static ImageView imgframe;
    /**
     * Composition size in pixels, derived from the display width; DisplayHeight is 140 percent of
     * the width, e.g. a 1080 wide display gives 1080 * 140 / 100 = 1512.
     */
    static int DisplayWidth;
    static int DisplayHeight;
    /**
     * External storage root, evaluated once when the class loads; every theme folder is reached as
     * path + SDCardPath1 + frames + folder name.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Renders the current mask's filter group; its capture() output becomes that mask's layer.
     * Reassigned by each Portrait_doMasking call, so it is only valid after that call has run.
     */
    private static GPUImageView GPUImageViewCroppedImage;
    /**
     * Blocking "Please Wait" dialog; showProgress replaces this reference on each call and
     * dismissProgress closes whichever dialog it refers to one second later.
     */
    private static ProgressDialog progress;
    static ImageView imgframeMain;
    /**
     * Last DownloadManager request built by Download; the download receiver only changes its
     * description text.
     */
    DownloadManager.Request request;
    TextView AppName, AddAppName;
    ProgressBar progressBar2;
    LinearLayout LL_MainAddArea;
    TextView txtMessage, txtClose;
    /**
     * Names of the theme being downloaded: encodedDirName has spaces replaced by %20 for the URL,
     * pipname is the trimmed name of the temp zip file that the receiver unzips and deletes.
     */
    String encodedDirName, pipname;
    /**
     * Scratch holder for the theme object currently being parsed from the THEMES array.
     */
    JSONObject jsonObject;
    LinearLayoutManager linearLayoutManager;
    ImageView imgMain, imgReset, imgEdit, imgButtonImage, imgClose, imageview, fl_adplaceholder1;
    DownloadManager downloadManager;
    /**
     * Id returned by the most recent enqueue; the receiver queries DownloadManager with this id
     * alone.
     */
    long downloadId;
    LinearLayout LL_Stores, toolbar_area;
    RelativeLayout progress_dialog;
    GridAdapter gridAdapter;
    /**
     * Adapter positions waiting for download in tap order, the head being the one in progress;
     * rows whose position is in this list keep their progress overlay.
     */
    ArrayList<Integer> downloadQueue;
    DatabaseAdapter databaseAdapter;
    /**
     * Cleared by Square_doMasking1 just before it hands its composite to Portrait_doMasking.
     */
    boolean isSPFlag = true;

    /**
     * Attaches a horizontal LinearLayoutManager and a new GridAdapter over arrayList. FindControls
     * must run first, because Theme_recycler_view and downloadQueue are set there and
     * onBindViewHolder reads downloadQueue. The adapter is also kept in gridAdapter, which the
     * download receiver refreshes.
     */
    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }

    /**
     * Inflates the screen, loads the theme list, binds the controls, shows the progress dialog and
     * starts one of the two masking paths. All of the setup sits in one try block, so a failure
     * part way is logged and the inflated view is still returned with whatever had been bound up
     * to that point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.magic_fragment_main2, container, false);

        // The Facebook SDK is set up and app events activated here, before any GridAdapter ad code
        // can create Facebook ads.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        // arrayList is recreated on every view creation, so a fragment created by the reset button
        // starts with a fresh list read from the database rather than the previous instance's
        // list.
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());

        // mContext must be set before showProgress below, which builds its dialog on it, and
        // before either masking path inflates layouts through it.
        mContext = getActivity();
        arrayList.addAll(databaseAdapter.getAllcategorydata("BokehEffects"));

        try {
            // HeaderControls and FindControls must run before BindThemeData and the masking calls,
            // because these use the views and the display that the two methods find.
            HeaderControls(rootView);
            FindControls(rootView);
            BindThemeData();

            // Either masking path ends in finalGPUAssignAsyncTask, whose last task closes this
            // dialog through dismissProgress; without masks doMasking closes it itself.
            showProgress();
            // display comes from FindControls; e.g. a 720 pixel wide display gives DisplayWidth
            // 720 and DisplayHeight 720 * 140 / 100 = 1008.
            DisplayWidth = display.getWidth();
            DisplayHeight = DisplayWidth * 140 / 100;

            // Counter equal to 1 means the previous fragment ended manual editing and already
            // stored its snapshot in CommonUtilities.bitmap, so the blur pre-pass is skipped;
            // resetting it to 0 makes the next fresh start take the Square_doMasking1 path again.
            if (BokehFrameActivity.Counter == 1) {
                BokehFrameActivity.Counter = 0;
                try {
                    RL_CPU.removeAllViews();
                    Portrait_doMasking();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Square_doMasking1 composes the photo over its blur and then calls
                // Portrait_doMasking itself after a 1.5 second delay.
                new Square_doMasking1().execute();
            }

            // The download panel views are bound here; GridAdapter's click handler and download
            // receiver fill them in later, after the user taps a theme.
            progress_dialog = (RelativeLayout) rootView.findViewById(R.id.progress_dialog);
            LL_MainAddArea = (LinearLayout) rootView.findViewById(R.id.LL_MainAddArea);
            imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
            fl_adplaceholder1 = (ImageView) rootView.findViewById(R.id.fl_adplaceholder1);
            imageview = (ImageView) rootView.findViewById(R.id.imageview);
            progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
            txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
            txtClose = (TextView) rootView.findViewById(R.id.txtClose);
            AppName = (TextView) rootView.findViewById(R.id.AppName);
            AddAppName = (TextView) rootView.findViewById(R.id.AddAppName);

            // imgClose, the promo area and the panel itself all route to onClick; the panel's own
            // id has no case there, so tapping its background only increments AddCounter.
            imgClose.setOnClickListener(this);
            LL_MainAddArea.setOnClickListener(this);
            progress_dialog.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Makes the panel visible before starting the slide-in so the animation has a shown view to
     * move; when the animation ends, the listener is detached and the animation cleared, leaving
     * the panel in place and visible.
     */
    private void flyinQualityDialog(final View LL_QuallityDialog) {
        LL_QuallityDialog.setVisibility(View.VISIBLE);
        final Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);

        LL_QuallityDialog.startAnimation(slideAnim);

        slideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                slideAnim.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
            }
        });
    }

    /**
     * Slides the panel out; the view stays VISIBLE while the animation runs and is set to GONE
     * only in the end callback, so taps during the slide still reach it.
     */
    private void flyOutQualityDialog(final View LL_QuallityDialog) {
        final Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        LL_QuallityDialog.startAnimation(slideAnim);

        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                slideAnim.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
                LL_QuallityDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
            }
        });
    }

    /**
     * Sets the header title and shows the done button (imgButtonImage), the reset/edit button
     * (imgReset) and LL_Done; imgReset starts with the edit icon, and onClick swaps it to a tick
     * while manual editing is active.
     */
    private void HeaderControls(View view) {
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        imgBgMain = (ImageView) view.findViewById(R.id.imgBgMain);
        imgButtonImage.setVisibility(View.VISIBLE);

        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Bokeh Photo Effects");

        imgReset = (ImageView) view.findViewById(R.id.imgReset);
        imgReset.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        imgReset.setVisibility(View.VISIBLE);
        imgReset.setOnClickListener(this);

        LinearLayout LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);

        imgButtonImage.setOnClickListener(this);
    }

    /**
     * Finds the composition views and turns on drawing caches for RL_MagicEffect, RL_CPU and
     * FL_ImageFinal, since Square_doMasking1 and the done button read back pixels through
     * getDrawingCache. Everything after the strip lookup is in a try, so an absent view logs and
     * leaves the later fields unset.
     */
    private void FindControls(View view) {

        Theme_recycler_view = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);

        try {
            // display is used here for DisplayWidth and by the adapter, which takes its own
            // display from the activity.
            display = getActivity().getWindowManager().getDefaultDisplay();
            imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
            imgMain = (ImageView) view.findViewById(R.id.imgMain);
            imgframe = (ImageView) view.findViewById(R.id.imgframe);
            imgframeMain = (ImageView) view.findViewById(R.id.imgframeMain);

            imgEdit.setOnClickListener(this);

            RL_MagicEffect = (RelativeLayout) view.findViewById(R.id.RL_MagicEffect);
            RL_MagicEffect.setDrawingCacheEnabled(true);
            RL_MagicEffect.buildDrawingCache();

            RL_CPU = (RelativeLayout) view.findViewById(R.id.RL_CPU);
            RL_CPU.setDrawingCacheEnabled(true);
            RL_CPU.buildDrawingCache();

            FL_ImageFinal = (RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();

            RL_EditView = (RelativeLayout) view.findViewById(R.id.RL_EditView);

            // downloadQueue is created here, before BindThemeData attaches the adapter, because
            // every row bind checks it.
            downloadQueue = new ArrayList<>();
            LL_Stores = (LinearLayout) view.findViewById(R.id.LL_Stores);
            LL_Stores.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the selected theme's def.json into a string from frames/<pip name with spaces as
     * %20>/<pip id without .zip>/def.json. replaceAll reads ".zip" as a pattern whose dot matches
     * any character. Any failure, including an absent file, returns null; new JSONObject(null) in
     * startDecodingPortraitFrameData then throws, which leaves arrayList1 empty.
     */
    public String loadPortraitJSON() {
        String json = null;
        try {
            File file2 = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames +
                    appPrefs.getPipName().replace(" ", "%20") + "/" +
                    appPrefs.getPipId().replaceAll(".zip", "")
                    + "/def.json");

            FileInputStream is = new FileInputStream(file2);

            // available() serves as the file length here, and the single read call below fills the
            // buffer from it.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8 text before the JSON parser sees them.
            json = new String(buffer, "UTF-8");


        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return json;

    }

    /**
     * Stretches bitmap to exactly wantedWidth by wantedHeight with independent x and y factors, so
     * the aspect ratio is not kept; e.g. a 540x540 source drawn into 1080x1512 is scaled by 2.0
     * across and 2.8 down. The result is always a new ARGB_8888 bitmap, and FILTER_BITMAP_FLAG
     * gives smoothed sampling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Crops source to the smallest box that holds every pixel not equal to Color.TRANSPARENT,
     * which is 0, so a pixel with zero alpha but a non-zero colour still counts as content. Four
     * scans find the first column, first row, last column and last row with content, and lastX and
     * lastY are exclusive. On a 10x10 bitmap whose content spans x 2..5 and y 3..7 it returns the
     * 4x5 region starting at (2,3). A fully transparent source keeps the defaults and is returned
     * whole.
     */
    static Bitmap trim(Bitmap source) {
        int firstX = 0, firstY = 0;
        int lastX = source.getWidth();
        int lastY = source.getHeight();
        // All pixels are read once into a row-major array, where index x + y * width addresses (x,
        // y); for 1080x1512 that is 1,632,960 ints, about 6.5 MB.
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        loop:
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstX = x;
                    break loop;
                }
            }
        }
        // The row scan starts at firstX because no column left of firstX holds content.
        loop:
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = firstX; x < source.getWidth(); x++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstY = y;
                    break loop;
                }
            }
        }
        // The right-to-left scan stops at firstX and firstY; content never lies before them, so
        // the scan never misses a pixel.
        loop:
        for (int x = source.getWidth() - 1; x >= firstX; x--) {
            for (int y = source.getHeight() - 1; y >= firstY; y--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastX = x + 1;
                    break loop;
                }
            }
        }
        loop:
        for (int y = source.getHeight() - 1; y >= firstY; y--) {
            for (int x = source.getWidth() - 1; x >= firstX; x--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastY = y + 1;
                    break loop;
                }
            }
        }
        // Width and height come out as lastX - firstX and lastY - firstY, since both last values
        // are one past the final content pixel.
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX, lastY - firstY);
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bitmapback, with bitmapback drawn first and
     * bitmapmain drawn over it at the top-left corner; parts of bitmapmain beyond bitmapback's
     * size are clipped, and transparent areas of bitmapmain let the back show through.
     */
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapback.getWidth(), bitmapback.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapback, new Matrix(), null);
        canvas.drawBitmap(bitmapmain, 0, 0, null);
        Log.i("TAG", "Image Created");
        return bmOverlay;
    }

    /**
     * Builds the themed composition from the selected theme folder. It parses def.json, places the
     * GPUImageView layout in RL_CPU, sizes the edit, final and image views to DisplayWidth by
     * DisplayHeight, loads the first theme's background and frame, and then calls doMasking.
     * DisplayWidth, DisplayHeight, appPrefs and CommonUtilities.bitmap must be set beforehand, and
     * it must run on the UI thread because it changes views. Each stage has its own catch, so a
     * background or frame that cannot be found only hides that image.
     */
    public void Portrait_doMasking() throws IOException {

        try {
            // Both containers are cleared first so that applying another theme does not stack new
            // layers on the previous theme's layers.
            RL_MagicEffect.removeAllViews();
            RL_CPU.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Parsing comes first because the background and frame lookups below read
            // arrayList1.get(0); if parsing failed, get(0) throws inside each lookup's try and the
            // images keep their current state.
            startDecodingPortraitFrameData();
            View layout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);
            // GPUImageViewCroppedImage is reassigned on every call, so finalGPUAssignAsyncTask
            // always renders through the view added to RL_CPU here.
            GPUImageViewCroppedImage = (GPUImageView) layout.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout Portrait = (RelativeLayout) layout.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            Portrait.setLayoutParams(layoutParams1);
            Portrait.setDrawingCacheEnabled(true);
            Portrait.buildDrawingCache();
            RL_CPU.addView(layout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            RL_EditView.setLayoutParams(layoutParams);
            // The edit area starts hidden; only the reset button in onClick shows it.
            RL_EditView.setVisibility(View.GONE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap;
            // Background and frame files are looked up under <category>/<pip name without .zip>,
            // while def.json and the mask and overlay files come from <pip name with %20>/<pip id
            // without .zip>.
            String themeFolder = appPrefs.getCategoryName() + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "");

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    DisplayWidth, DisplayHeight);
            FL_ImageFinal.setLayoutParams(layoutParams2);

            try {
                // The BG file holds base64 text; readFileAsBase64String strips the preference
                // value from it before decoding, and the decoded image is stretched to the
                // composition size.
                File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG());
                if (file.exists()) {
                    RelativeLayout.LayoutParams layoutFrame3 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    byte[] bgBytes = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG()), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bgBytes, 0, bgBytes.length, options);
                    bitmap = scaleBitmap(bitmap, DisplayWidth, DisplayHeight);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgBgMain.setLayoutParams(layoutFrame3);
                    imgBgMain.setImageBitmap(bitmap);
                } else {
                    imgBgMain.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // The same frame bitmap is given to both imgframe and imgframeMain; if the frame
                // file is not found, both are hidden.
                File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getFrame());
                if (file.exists()) {
                    RelativeLayout.LayoutParams layoutFrame3 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    byte[] frameBytes = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath1 +
                            CommonUtilities.frames +
                            themeFolder + "/" + arrayList1.get(0).getFrame()), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length, options);
                    bitmap = scaleBitmap(bitmap, DisplayWidth, DisplayHeight);
                    imgframe.setVisibility(View.VISIBLE);
                    imgframeMain.setVisibility(View.VISIBLE);
                    imgframe.setLayoutParams(layoutFrame3);
                    imgframe.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams layoutFrame2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    imgframeMain.setLayoutParams(layoutFrame2);
                    imgframeMain.setImageBitmap(bitmap);
                } else {
                    imgframeMain.setVisibility(View.GONE);
                    imgframe.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // doMasking runs last, so the layout parameters set above are already in place
                // when the filter chain starts.
                doMasking(appPrefs.getPipName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces arrayList1 with the themes from def.json. Each THEMES entry gets BG, flag and
     * Frame, and each of its Masks becomes a PosterizeBeans holding the effects that entry names.
     * Every effect is read in its own try, so an absent effect object leaves those bean fields
     * unset. A failure on a theme's own keys stops the reading of its remaining masks, yet the
     * theme is still added with what was read; failure to load or parse the file leaves arrayList1
     * empty.
     */
    public void startDecodingPortraitFrameData() {

        ThemeBeen themeBeen;
        JSONArray jsonArray;
        arrayList1 = new ArrayList<>();
        try {

            if (arrayList1.size() > 0) {
                arrayList1.clear();
            }

            String loadJSON = loadPortraitJSON();
            JSONObject jObjMain = new JSONObject(loadJSON);
            JSONArray jsonArray1 = jObjMain.getJSONArray("THEMES");

            for (int i = 0; i < jsonArray1.length(); i++) {
                jsonObject = jsonArray1.getJSONObject(i);
                // Each theme starts with empty strings and an empty mask list, to which the masks
                // below are appended.
                themeBeen = new ThemeBeen("", "", "", new ArrayList<PosterizeBeans>());

                try {
                    themeBeen.setBG(jsonObject.getString("BG"));
                    themeBeen.setSflag(jsonObject.getString("flag"));
                    themeBeen.setFrame(jsonObject.getString("Frame"));

                    jsonArray = jsonObject.getJSONArray("Masks");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        PosterizeBeans posterizeBeans = new PosterizeBeans();
                        JSONObject maskJsonObject = jsonArray.getJSONObject(j);

                        try {
                            // Status is set before Value is read, so an effect object with a
                            // Status but no Value leaves only the status set on the bean; the same
                            // holds for the blend triples below.
                            posterizeBeans.setBlurStatus(maskJsonObject.getJSONObject("Blur").getString("Status"));
                            posterizeBeans.setBlurValue(maskJsonObject.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setPixelationStatus(maskJsonObject.getJSONObject("Pixelation").getString("Status"));
                            posterizeBeans.setPixelationValue(maskJsonObject.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setSepiaStatus(maskJsonObject.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setGrayscaleStatus(maskJsonObject.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setMonochromeStatus(maskJsonObject.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setSketchStatus(maskJsonObject.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {
                        }

                        try {
                            // MaskName names the mask image, read later as <MaskName>.txt from the
                            // theme folder by finalGPUAssignAsyncTask.
                            posterizeBeans.setMaskName(maskJsonObject.getString("MaskName"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setPosterizeStatus(maskJsonObject.getJSONObject("Posterize").getString("Status"));
                            posterizeBeans.setPosterizeValue(maskJsonObject.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setCurveStatus(maskJsonObject.getJSONObject("Curve").getString("Status"));
                            posterizeBeans.setCurveDefaultFile(maskJsonObject.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            // Each blend effect carries Status, Opacity and DefaultFile:
                            // DefaultFile names the overlay text file, and Opacity is later parsed
                            // with Integer.parseInt and passed to adjustOpacity.
                            posterizeBeans.setBlendDifferenceStatus(maskJsonObject.getJSONObject("BlendDifference").getString("Status"));
                            posterizeBeans.setBlendDifferenceOpacity(maskJsonObject.getJSONObject("BlendDifference").getString("Opacity"));
                            posterizeBeans.setBlendDifferenceDefaultFile(maskJsonObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendColorBurnStatus(maskJsonObject.getJSONObject("BlendColorBurn").getString("Status"));
                            posterizeBeans.setBlendColorBurnOpacity(maskJsonObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                            posterizeBeans.setBlendColorBurnDefaultFile(maskJsonObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendDodgeStatus(maskJsonObject.getJSONObject("BlendDodge").getString("Status"));
                            posterizeBeans.setBlendDodgeOpacity(maskJsonObject.getJSONObject("BlendDodge").getString("Opacity"));
                            posterizeBeans.setBlendDodgeDefaultFile(maskJsonObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendDarkenStatus(maskJsonObject.getJSONObject("BlendDarken").getString("Status"));
                            posterizeBeans.setBlendDarkenOpacity(maskJsonObject.getJSONObject("BlendDarken").getString("Opacity"));
                            posterizeBeans.setBlendDarkenDefaultFile(maskJsonObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            // This effect is read only under the key BlendDisolve, spelled as in
                            // the bean's setters.
                            posterizeBeans.setBlendDisolveStatus(maskJsonObject.getJSONObject("BlendDisolve").getString("Status"));
                            posterizeBeans.setBlendDisolveOpacity(maskJsonObject.getJSONObject("BlendDisolve").getString("Opacity"));
                            posterizeBeans.setBlendDisolveDefaultFile(maskJsonObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendExclusionStatus(maskJsonObject.getJSONObject("BlendExclusion").getString("Status"));
                            posterizeBeans.setBlendExclusionOpacity(maskJsonObject.getJSONObject("BlendExclusion").getString("Opacity"));
                            posterizeBeans.setBlendExclusionDefaultFile(maskJsonObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            // The JSON key BlendHardLight fills the bean's HeardLight fields,
                            // which finalGPUAssignAsyncTask reads for the hard light blend.
                            posterizeBeans.setBlendHeardLightStatus(maskJsonObject.getJSONObject("BlendHardLight").getString("Status"));
                            posterizeBeans.setBlendHeardLightOpacity(maskJsonObject.getJSONObject("BlendHardLight").getString("Opacity"));
                            posterizeBeans.setBlendHeardLightDefaultFile(maskJsonObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendLightenStatus(maskJsonObject.getJSONObject("BlendLighten").getString("Status"));
                            posterizeBeans.setBlendLightenOpacity(maskJsonObject.getJSONObject("BlendLighten").getString("Opacity"));
                            posterizeBeans.setBlendLightenDefaultFile(maskJsonObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendAddStatus(maskJsonObject.getJSONObject("BlendAdd").getString("Status"));
                            posterizeBeans.setBlendAddOpacity(maskJsonObject.getJSONObject("BlendAdd").getString("Opacity"));
                            posterizeBeans.setBlendAddDefaultFile(maskJsonObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendDivideStatus(maskJsonObject.getJSONObject("BlendDivide").getString("Status"));
                            posterizeBeans.setBlendDivideOpacity(maskJsonObject.getJSONObject("BlendDivide").getString("Opacity"));
                            posterizeBeans.setBlendDivideDefaultFile(maskJsonObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendMultiplyStatus(maskJsonObject.getJSONObject("BlendMultiply").getString("Status"));
                            posterizeBeans.setBlendMultiplyOpacity(maskJsonObject.getJSONObject("BlendMultiply").getString("Opacity"));
                            posterizeBeans.setBlendMultiplyDefaultFile(maskJsonObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendOverlayStatus(maskJsonObject.getJSONObject("BlendOverlay").getString("Status"));
                            posterizeBeans.setBlendOverlayOpacity(maskJsonObject.getJSONObject("BlendOverlay").getString("Opacity"));
                            posterizeBeans.setBlendOverlayDefaultFile(maskJsonObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendScreenStatus(maskJsonObject.getJSONObject("BlendScreen").getString("Status"));
                            posterizeBeans.setBlendScreenOpacity(maskJsonObject.getJSONObject("BlendScreen").getString("Opacity"));
                            posterizeBeans.setBlendScreenDefaultFile(maskJsonObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendAlphaStatus(maskJsonObject.getJSONObject("BlendAlpha").getString("Status"));
                            posterizeBeans.setBlendAlphaOpacity(maskJsonObject.getJSONObject("BlendAlpha").getString("Opacity"));
                            posterizeBeans.setBlendAlphaDefaultFile(maskJsonObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendColorStatus(maskJsonObject.getJSONObject("BlendColor").getString("Status"));
                            posterizeBeans.setBlendColorOpacity(maskJsonObject.getJSONObject("BlendColor").getString("Opacity"));
                            posterizeBeans.setBlendColorDefaultFile(maskJsonObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendHueStatus(maskJsonObject.getJSONObject("BlendHue").getString("Status"));
                            posterizeBeans.setBlendHueOpacity(maskJsonObject.getJSONObject("BlendHue").getString("Opacity"));
                            posterizeBeans.setBlendHueDefaultFile(maskJsonObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendSaturationStatus(maskJsonObject.getJSONObject("BlendSaturation").getString("Status"));
                            posterizeBeans.setBlendSaturationOpacity(maskJsonObject.getJSONObject("BlendSaturation").getString("Opacity"));
                            posterizeBeans.setBlendSaturationDefaultFile(maskJsonObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendLuminosityStatus(maskJsonObject.getJSONObject("BlendLuminosity").getString("Status"));
                            posterizeBeans.setBlendLuminosityOpacity(maskJsonObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                            posterizeBeans.setBlendLuminosityDefaultFile(maskJsonObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendLinearBurnStatus(maskJsonObject.getJSONObject("BlendLinearBurn").getString("Status"));
                            posterizeBeans.setBlendLinearBurnOpacity(maskJsonObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            posterizeBeans.setBlendLinearBurnDefaultFile(maskJsonObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendSoftLightStatus(maskJsonObject.getJSONObject("BlendSoftLight").getString("Status"));
                            posterizeBeans.setBlendSoftLightOpacity(maskJsonObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                            posterizeBeans.setBlendSoftLightDefaultFile(maskJsonObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendSubtractStatus(maskJsonObject.getJSONObject("BlendSubtract").getString("Status"));
                            posterizeBeans.setBlendSubtractOpacity(maskJsonObject.getJSONObject("BlendSubtract").getString("Opacity"));
                            posterizeBeans.setBlendSubtractDefaultFile(maskJsonObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        // Masks are appended in file order, which is the order in which
                        // finalGPUAssignAsyncTask processes them and stacks their layers.
                        themeBeen.arrayList.add(posterizeBeans);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even after a failure in the try above, so a partly read theme is still
                // added.
                arrayList1.add(themeBeen);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the composed bitmap in imgMain and starts the filter chain 1000 ms later, or, when
     * def.json gave no theme with masks, just closes the dialog then. The Handler binds to the
     * calling thread's looper, so this must be called from the UI thread.
     */
    public void doMasking(String pipName) throws IOException {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // CommonUtilities.Orizanal stays in imgMain while the mask layers are being built.
            imgMain.setImageBitmap(CommonUtilities.Orizanal);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Only the first theme is checked; if its mask list is empty the dialog is
                        // closed even when later themes in def.json have masks.
                        if (arrayList1.size() > 0 && arrayList1.get(0).getArrayList().size() > 0) {
                            new finalGPUAssignAsyncTask().execute();
                        } else {
                            dismissProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves every touch passed here to other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Dispatches the header, panel and promo taps; a view without a case here only increments
     * AddCounter.
     */
    @Override
    public void onClick(View v) {
        AddCounter++;
        switch (v.getId()) {
            case R.id.imgReset:
                // Counter 0 means manual editing is not active: the layered view is hidden,
                // imgMain shows the current FinalBitmap with a MultiTouchListener attached, and
                // the reset icon becomes a tick so the next tap ends editing.
                if (BokehFrameActivity.Counter == 0) {
                    BokehFrameActivity.Counter = 1;
                    RL_EditView.setVisibility(View.VISIBLE);
                    RL_MagicEffect.setVisibility(View.GONE);
                    imgBgMain.setVisibility(View.GONE);
                    imgMain.setVisibility(View.VISIBLE);
                    imgframe.setVisibility(View.VISIBLE);
                    imgButtonImage.setVisibility(View.GONE);
                    imgReset.setImageResource(R.drawable.ic_true);
                    imgMain.setImageBitmap(CommonUtilities.FinalBitmap);
                    imgMain.setOnTouchListener(new MultiTouchListener());
                } else {
                    // The second tap ends editing: the edit area is captured into
                    // CommonUtilities.bitmap, so the next composition starts from the photo as the
                    // user placed it.
                    imgframe.setVisibility(View.GONE);
                    RL_EditView.setDrawingCacheEnabled(true);
                    RL_EditView.buildDrawingCache();

                    // The capture is taken before destroyDrawingCache below releases the cache.
                    CommonUtilities.bitmap = Bitmap.createBitmap(RL_EditView.getDrawingCache());
                    RL_MagicEffect.setVisibility(View.VISIBLE);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgMain.setVisibility(View.GONE);
                    imgEdit.setImageResource(R.drawable.ic_edit);
                    imgMain.setOnTouchListener(null);

                    RL_EditView.destroyDrawingCache();

                    try {
                        RL_MagicEffect.removeAllViews();
                        RL_CPU.removeAllViews();
                    } catch (Exception e) {
                    }
                    // After 200 ms the fragment is replaced by a new instance; Counter is still 1,
                    // so its onCreateView goes straight to Portrait_doMasking with the captured
                    // bitmap and resets Counter to 0.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FragmentManager fm = BokheMainFragment.this.getActivity().getSupportFragmentManager();
                                BokheMainFragment mainFragment = new BokheMainFragment();
                                fm.beginTransaction().replace(R.id.Container, mainFragment).commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                }
                break;
            case R.id.imgButtonImage:

                try {
                    // The current pixels of FL_ImageFinal become FinalBitmap for
                    // PhotoEditorActivity; this activity is finished, so back navigation from the
                    // editor does not return here.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    appPrefs.setTitle("Bokeh Photo Effects");
                    Intent intent2 = new Intent(getActivity(), PhotoEditorActivity.class);
                    startActivity(intent2);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgClose:
                // DialogCounter is cleared before the panel slides out, marking that no download
                // panel is open.
                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;
            case R.id.LL_MainAddArea:
                // Uses the first entry of the banner list, falling back to the first entry of the
                // all-apps list; with both lists empty the tap does nothing.
                if (Common.withBannersArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                } else if (Common.commonAllAppsArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                }
                break;
        }

    }

    /**
     * Scales every pixel's alpha by opacity/255 by drawing a colour whose alpha is opacity in
     * DST_IN mode. Only the low 8 bits count, so 100 gives about 39 percent and 300 gives 300 &
     * 0xFF = 44. A mutable input is changed in place and returned; an immutable one is first
     * copied to a mutable ARGB_8888 bitmap.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the alpha byte is set and the colour bytes are zero, e.g. opacity 100 gives
        // 0x64000000; DST_IN keeps the destination colour and multiplies its alpha by this one.
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Creates and shows a new modal dialog on mContext on every call; it can be closed neither by
     * back nor by outside taps, so it stays until dismissProgress runs, and mContext must be set
     * before this is called.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Closes progress after 1000 ms. The Handler binds to the calling thread's looper, so callers
     * must be on a thread with one, such as the UI thread. Errors from dismiss, for instance on a
     * dialog already closed, are swallowed.
     */
    public static void dismissProgress() {
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        progress.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file as UTF-8 text and removes every match of the trimmed
     * appPrefs.getBIT128() value before the caller passes the result to Base64.decode. replaceAll
     * treats that value as a regular expression. If reading fails, json stays null and
     * json.replaceAll throws NullPointerException to the caller, whose catch then skips that
     * image. appPrefs must already be set.
     */
    public static String readFileAsBase64String(String path) {
        String json = null;
        try {
            FileInputStream fs = new FileInputStream(path);
            int size = fs.available();
            byte[] buffer = new byte[size];
            fs.read(buffer);
            fs.close();
            json = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String co = appPrefs.getBIT128().toString().trim();
        StringBuilder new_str = new StringBuilder();
        new_str.append("\n");
        new_str.append(co + "\r\n");
        String co_new = json.replaceAll(co.toString(), "");

        return co_new;
    }

    /**
     * Adapter for the theme strip. It shows local or remote previews and, on a tap, either applies
     * the theme or queues a download; it also holds the ad-based unlock helpers. downloadQueue holds the
     * queued positions in tap order.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        /**
         * Replaced by the parent's context in onCreateViewHolder; the ad objects and result
         * dialogs are built on it.
         */
        private Context mContext;
        private ArrayList<PhotoFrameBeans1> arrayList;
        private Activity activity;
        /**
         * Ad-loading dialog: the ad callbacks dismiss it once an ad loads or the chain gives up,
         * and the row click replaces it with a new instance before showing it.
         */
        public ProgressDialog progressDialog;
        Display display;
        int w, height, width;
        int pos;

        /**
         * context must be an Activity, since it is cast for the window display and later used for
         * registerReceiver in Download. w, height and width are fixed from the display here, e.g.
         * a width of 1080 gives w = 1080 * 28 / 100 = 302.
         */
        public GridAdapter(Context context, ArrayList<PhotoFrameBeans1> _arrayList) {
            mContext = context;
            arrayList = _arrayList;
            activity = (Activity) context;
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // mContext is switched to the RecyclerView's context, so later ads and dialogs use the
            // context of the view that holds the rows.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pipfilter_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {

                // CommonUtilities.Vidcounter grows on every bind, including rebinds after
                // notifyDataSetChanged.
                CommonUtilities.Vidcounter++;
                holder.download_icon.setVisibility(View.VISIBLE);
                String path = Environment.getExternalStorageDirectory().toString();
                // Relative folder of this row's theme under SDCardPath1 + frames;
                // CommonUtilities.isFileFound1 receives it without the storage root.
                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames +
                        appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                try {

                    holder.download_icon.setVisibility(View.VISIBLE);
                    // Finding bg.txt in the folder marks the theme as already unpacked: the
                    // preview comes from the local <dir name>.jpg and the download icon is hidden;
                    // otherwise the preview is loaded with Picasso from urlboek + Previews + <dir
                    // name>.jpg.
                    if (CommonUtilities.isFileFound1(path1, "bg.txt")) {
                        holder.download_icon.setVisibility(View.GONE);
                        File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames +
                                appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "")
                                + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        Picasso.with(mContext).load(CommonUtilities.urlboek + CommonUtilities.Previews +
                                arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).
                                into(holder.imageView);
                    }
                    // Rows whose position is queued in downloadQueue keep their progress overlay across
                    // rebinds.
                    if (downloadQueue.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    // The row position travels in the tag as a string and is parsed back on click.
                    holder.imageView.setTag(position + "");
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The tag was set from position at bind time, so pos equals
                                // position here; the folder check below uses position, while the
                                // queue and Download use pos.
                                int pos = Integer.parseInt(v.getTag().toString());
                                String pipname = arrayList.get(pos).getDirName();
                                pipname.trim().replaceAll(" ", "#20");

                                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames +
                                        appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                                // Both bg.txt and m1.txt must be found for the theme to be applied
                                // at once; otherwise the tap queues a download.
                                if (CommonUtilities.isFileFound1(path1, "bg.txt") && CommonUtilities.isFileFound1(path1, "m1.txt")) {

                                    showProgress();

                                    // PipId is stored before Portrait_doMasking because
                                    // loadPortraitJSON and finalGPUAssignAsyncTask build the
                                    // folder path from it. The dialog from showProgress above is
                                    // closed by dismissProgress at the end of the filter chain,
                                    // or by doMasking for a theme without masks.
                                    appPrefs.setPipId(arrayList.get(position).getDirName());
                                    // Recomputed from the adapter's display, which gives the same
                                    // 140 percent height as in onCreateView.
                                    DisplayWidth = display.getWidth();
                                    DisplayHeight = DisplayWidth * 140 / 100;

                                    try {
                                        RL_CPU.removeAllViews();
                                        Portrait_doMasking();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    // When CommonUtilities.loadcounter() returns true, an audience
                                    // ad is requested and a loading dialog is shown; the dialog is
                                    // closed 5 seconds later by a separate thread, and the tap
                                    // handler goes on at once to queue the download.
                                    if (CommonUtilities.loadcounter()) {

                                        progressDialog = new ProgressDialog(mContext);
                                        progressDialog.setMessage("Loading AD...");
                                        progressDialog.setTitle("Advertisement");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                        new Thread(new Runnable() {
                                            public void run() {

                                                try {
                                                    Thread.sleep(5000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                progressDialog.dismiss();
                                            }
                                        }).start();

                                        AddOptimization.loadADAudiounce();
                                    }

                                    // A position is queued only once; repeated taps on a queued
                                    // row only show its progress overlay again.
                                    if (!downloadQueue.contains(pos)) {
                                        downloadQueue.add(pos);
                                    }

                                    // currentDownloadingFlag keeps a single DownloadManager
                                    // request in flight. Taps made while it is set only add their
                                    // position to downloadQueue. The receiver starts those downloads in
                                    // tap order, since it always calls Download with downloadQueue.get(0).
                                    if (!currentDownloadingFlag) {
                                        currentDownloadingFlag = true;

                                        // Rows at positions 0, 3, 6 and so on also request an
                                        // audience ad when they start a download.
                                        if (position % 3 == 0) {
                                            AddOptimization.loadADAudiounce();
                                        }
                                        DialogCounter = 1;

                                        try {
                                            // The panel shows a random promo: the list is shuffled
                                            // and item 0 is used. When the banner list is empty
                                            // the all-apps list is used; if that is also empty,
                                            // get(0) throws into the catch, the panel stays hidden
                                            // and the download below still starts.
                                            if (Common.withBannersArrayList.size() > 0) {
                                                Collections.shuffle(Common.withBannersArrayList);
                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner()).into(fl_adplaceholder1);
                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);
                                                txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                                                AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());
                                                flyinQualityDialog(progress_dialog);
                                                // The close button stays hidden until the receiver
                                                // reports completion or an error.
                                                imgClose.setVisibility(View.INVISIBLE);
                                                progressBar2.setVisibility(View.VISIBLE);
                                                AppName.setText("Downloading...");
                                            } else {
                                                Collections.shuffle(Common.commonAllAppsArrayList);
                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getPromoBanner()).into(fl_adplaceholder1);
                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getIcon()).into(imageview);
                                                txtMessage.setText(Common.commonAllAppsArrayList.get(0).getShortDiscription());
                                                AddAppName.setText(Common.commonAllAppsArrayList.get(0).getAppName());
                                                flyinQualityDialog(progress_dialog);
                                                imgClose.setVisibility(View.INVISIBLE);
                                                progressBar2.setVisibility(View.VISIBLE);
                                                AppName.setText("Downloading...");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Only a tap made while no download is running starts a
                                        // download directly; the receiver starts every later
                                        // queued position.
                                        Download(pos);
                                    }

                                    // The overlay is shown right away; later rebinds keep it shown
                                    // while the position stays in downloadQueue.
                                    holder.LL_Progress.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Row views are looked up in field initializers, which run after super(view) has set
         * itemView. The icon sizes come from the adapter's display width; for 1080 the download
         * icon is 32 px, the lock 43 px, and the margins 10 px.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            protected ImageView lock = (ImageView) itemView.findViewById(R.id.lock);
            FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            CardView card_view;

            public ViewHolder(View view) {
                super(view);

                FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(width * 3 / 100, width * 3 / 100);
                param1.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
                download_icon.setLayoutParams(param1);

                FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
                param2.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
                lock.setLayoutParams(param2);

            }
        }

        /**
         * Counts the shared arrayList, so the number of rows follows that list's size at each
         * layout pass.
         */
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Each row's id is simply its position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * AdMob rewarded-video instance of the current ad run, fetched again by each
         * loadRewardedAdAM or loadRewardedAdAM1 call.
         */
        RewardedVideoAd mRewardedVideoAd;

        /**
         * Set true when a rewarded load starts, and false again when an AdMob interstitial fails
         * to load or a Facebook interstitial is dismissed.
         */
        public boolean AddLoadedFlag = false;

        /**
         * Start of the unlock ad chain: a Facebook rewarded video first, then AdMob rewarded, then
         * a Facebook interstitial, then an AdMob interstitial, each tried only when the one before
         * fails to load.
         */
        public void loadADRewarded() {
            AddLoadedFlag =true;
            loadRewardedAd();
        }

        /**
         * Whether the current ad run earned the unlock; each load resets it, and when a rewarded
         * video closes it decides between the success and the failure dialog.
         */
        boolean rewardFlag = false;
        com.facebook.ads.RewardedVideoAd mRewardedVideoAdFB;

        /**
         * Loads a Facebook rewarded video with the BG_REWARDED unit and shows it as soon as it
         * loads; a load error moves on to loadRewardedAdAM.
         */
        private void loadRewardedAd() {
            rewardFlag = false;
            mRewardedVideoAdFB = new com.facebook.ads.RewardedVideoAd(getActivity(), CommonUtilities.BG_REWARDED);
            mRewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    loadRewardedAdAM();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRewardedVideoAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                // Completing the video sets rewardFlag and unlocks the themes around the adapter's
                // pos field before the close callback reads the flag.
                @Override
                public void onRewardedVideoCompleted() {
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                // Closing without a completed video offers a retry that shows the loading dialog
                // and restarts the whole chain from loadADRewarded, or a cancel that requests an
                // audience ad instead.
                @Override
                public void onRewardedVideoClosed() {
                    if (!rewardFlag) {

                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(Integer.valueOf(R.drawable.header))
                                .setIcon(Integer.valueOf(R.drawable.ic_lock_outline_black_24dp))
                                .withDialogAnimation(Boolean.valueOf(true))
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {

                        MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(Integer.valueOf(R.drawable.header))
                                .setIcon(Integer.valueOf(R.drawable.ic_lock_open_black_24dp))
                                .withDialogAnimation(Boolean.valueOf(true))
                                .setTitle("Successfully Unlocked")
                                .setDescription("Congratulations! Your 3 Themes are now unlocked.")
                                .setNegativeText("OK");
                        dialogsuccess.show();
                    }
                }
            });
            mRewardedVideoAdFB.loadAd();
        }

        /**
         * AdMob rewarded fallback with the same success and failure dialogs as the Facebook step;
         * a load failure moves on to loadInterstitialAd.
         */
        private void loadRewardedAdAM() {
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRewardedVideoAd.show();

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e("vid", "onRewardedVideoAdOpened()");

                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (!rewardFlag) {

                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(Integer.valueOf(R.drawable.header))
                                .setIcon(Integer.valueOf(R.drawable.ic_lock_outline_black_24dp))
                                .withDialogAnimation(Boolean.valueOf(true))
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {

                        MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(Integer.valueOf(R.drawable.header))
                                .setIcon(Integer.valueOf(R.drawable.ic_lock_open_black_24dp))
                                .withDialogAnimation(Boolean.valueOf(true))
                                .setTitle("Successfully Unlocked")
                                .setDescription("Congratulations! Your 3 Themes are now unlocked.")
                                .setNegativeText("OK");
                        dialogsuccess.show();
                    }
                }

                // Earning the reward sets rewardFlag before onRewardedVideoAdClosed runs, so the
                // success dialog is the one shown.
                @Override
                public void onRewarded(RewardItem rewardItem) {
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        /**
         * Same flow as loadRewardedAdAM, except that a reward unlocks around pos + 1 and a load
         * failure only closes the dialog, which ends the chain.
         */
        private void loadRewardedAdAM1() {
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED, new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    progressDialog.dismiss();
                    mRewardedVideoAd.show();

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e("vid", "onRewardedVideoAdOpened()");

                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (!rewardFlag) {

                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(Integer.valueOf(R.drawable.header))
                                .setIcon(Integer.valueOf(R.drawable.ic_lock_outline_black_24dp))
                                .withDialogAnimation(Boolean.valueOf(true))
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {

                        MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(Integer.valueOf(R.drawable.header))
                                .setIcon(Integer.valueOf(R.drawable.ic_lock_open_black_24dp))
                                .withDialogAnimation(Boolean.valueOf(true))
                                .setTitle("Successfully Unlocked")
                                .setDescription("Congratulations! Your 3 Themes are now unlocked.")
                                .setNegativeText("OK");
                        dialogsuccess.show();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    rewardFlag = true;
                    // Passing pos + 1 shifts the unlocked rows one to the right, to pos, pos + 1
                    // and pos + 2.
                    unlockThemes(pos + 1);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Last step of this branch: the dialog is closed and no further ad is tried.
                    progressDialog.dismiss();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        /**
         * AdMob interstitial, the last step of the main chain. A successful load alone unlocks,
         * since onAdLoaded shows the ad and calls unlockThemes; a load failure closes the dialog
         * and clears AddLoadedFlag.
         */
        public void displayAdMobInAd() {
            try {
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {

                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("AM", "Add Error");
                    try{
                        progressDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    AddLoadedFlag = false;
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                // Unlocking happens on load rather than on close, so the themes open even if the
                // user dismisses the ad at once.
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("AM", "Add Loaded");
                    displayInterstitial();
                    try {
                        progressDialog.dismiss();
                        rewardFlag = true;
                        unlockThemes(pos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }

        /**
         * Variant reached from loadInterstitialAd1; on a load failure it closes the dialog and
         * tries loadRewardedAdAM1.
         */
        public void displayAdMobInAd1() {
            try {
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {

                public void onAdClosed() {
                    super.onAdClosed();
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("AM", "Add Error");
                    try{
                        progressDialog.dismiss();
                        loadRewardedAdAM1();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    AddLoadedFlag = false;
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("AM", "Add Loaded");
                    displayInterstitial();
                    try {
                        progressDialog.dismiss();
                        rewardFlag = true;
                        unlockThemes(pos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }

        /**
         * Shows the AdMob interstitial only if it has finished loading; any exception is ignored.
         */
        public void displayInterstitial() {
            try {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Facebook interstitial of the current chain, replaced by each loadInterstitialAd or
         * loadInterstitialAd1 call.
         */
        private com.facebook.ads.InterstitialAd interstitialAd;

        /**
         * Facebook interstitial fallback: showing it on load also unlocks, and an error moves on
         * to displayAdMobInAd.
         */
        public void loadInterstitialAd() {
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AddLoadedFlag = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FB", "Add Error");
                    displayAdMobInAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is shown and the themes unlocked in the same callback, without
                    // waiting for the user to close it.
                    interstitialAd.show();
                    try {
                        progressDialog.dismiss();
                        rewardFlag = true;
                        unlockThemes(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            });
            interstitialAd.loadAd();
        }

        /**
         * Same flow as loadInterstitialAd, but errors move on to displayAdMobInAd1, which leads to
         * loadRewardedAdAM1.
         */
        public void loadInterstitialAd1() {
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AddLoadedFlag = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FB", "Add Error");
                    displayAdMobInAd1();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                    try {
                        progressDialog.dismiss();
                        rewardFlag = true;
                        unlockThemes(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

            });
            interstitialAd.loadAd();
        }

        /**
         * AdMob interstitial shared by displayAdMobInAd, displayAdMobInAd1 and
         * displayInterstitial.
         */
        private InterstitialAd interstitial;

        /**
         * Sets flag "0" on postion and its two neighbours, writes their three ids through
         * DatabaseAdapter.updateToDatabase, and rebinds every row. postion must have a row on each
         * side: with postion 4, rows 3, 4 and 5 change, while 0 or the last index makes
         * ArrayList.get throw IndexOutOfBoundsException after postion's own flag has changed but
         * before the database call.
         */
        public void unlockThemes(int postion) {
            int currentPosition = postion;
            arrayList.get(currentPosition).setFlag("0");
            arrayList.get(currentPosition - 1).setFlag("0");
            arrayList.get(currentPosition + 1).setFlag("0");

            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID(),
                    "" + arrayList.get(currentPosition - 1).getID(),
                    "" + arrayList.get(currentPosition + 1).getID());
            // Rebinding every row refreshes all three changed rows in one call.
            notifyDataSetChanged();
        }

        /**
         * Returning the position gives each row its own view type, so RecyclerView never reuses a
         * holder across positions and every row inflates its own holder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * The zip is fetched from urlboek + PhotoFrames + dir name over Wi-Fi or mobile data,
         * never while roaming. It is saved in frames/temp/ under the dir name. downloadId keeps
         * only the newest id, and the receiver checks just that one.
         */
        private void Download(int position) {

            // Makes sure frames/temp/ exists before the request names it as the destination.
            File direct = new File(Environment.getExternalStorageDirectory() +
                    CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            // The system download service is fetched again on each call and kept in the fragment
            // field that the receiver queries.
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // encodedDirName and pipname are fields overwritten on each call, so the receiver
            // always uses the names of the latest download.
            encodedDirName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();
            Uri downloadUri = Uri.parse(CommonUtilities.urlboek + CommonUtilities.PhotoFrames
                    + encodedDirName);

            Log.e("Down uri", "Download Uri" + downloadUri);

            request = new DownloadManager.Request(downloadUri);
            // The request may use Wi-Fi or mobile data, and the title and description appear in
            // the system download notification.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath1 +
                            CommonUtilities.frames + "temp/", pipname);

            // The notification stays visible after the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // downloadId replaces the previous id; the receiver queries only this one.
            downloadId = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered each time a download starts. downloadReceiver unregisters itself once
            // downloadQueue is empty.
            activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * Runs on every download-complete broadcast while registered, but queries only downloadId,
         * so it reacts only to the download this adapter started last.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);

                Cursor cursor = downloadManager.query(q);
                // An empty cursor, for an id DownloadManager no longer knows, changes nothing, and
                // the queue stays as it is.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        try {
                            request.setDescription("Please Wait ...");
                            // The finished zip is found in temp/ under the same pipname that
                            // Download gave as its destination file name.
                            File file = new File(Environment.getExternalStorageDirectory() +
                                    CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);

                            // The target is frames/<pip name with spaces as %20>, the same root
                            // from which the row check and loadPortraitJSON read the theme
                            // folders.
                            String frames_path = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1
                                    + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20");

                            CommonUtilities.unzip(file, frames_path);

                            // The zip is deleted after unpacking; a zip that could not be deleted
                            // only changes the request description.
                            boolean deleted = file.delete();

                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);

                            if (!deleted) {
                                request.setDescription("Download Complete");
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException during unzip is treated like a failed download, so
                            // the failure branch below runs.
                            status = DownloadManager.STATUS_FAILED;
                        }
                    }
                    // The panel shows "Error" and gets its close button back; the row keeps its
                    // download icon because bg.txt was never unpacked.
                    if (status == DownloadManager.STATUS_FAILED) {

                        progressBar2.setVisibility(View.GONE);
                        AppName.setText("Error");
                        imgClose.setVisibility(View.VISIBLE);
                        txtClose.setVisibility(View.GONE);
                        request.setDescription("Download failed");
                    }
                    // Only final states advance the queue: the head is removed, then the next
                    // queued position starts or, with none left, the flag is cleared and the
                    // receiver unregistered. Other statuses leave the queue untouched.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        try {
                            // remove(0) on an ArrayList<Integer> removes by index, dropping the
                            // head, which is the position whose download just finished, since
                            // downloads start in queue order.
                            downloadQueue.remove(0);
                            if (downloadQueue.size() != 0) {
                                Download(downloadQueue.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                activity.unregisterReceiver(downloadReceiver);
                            }

                        } catch (Exception e) {
                        } finally {
                            // Rebinding in finally makes finished rows drop their progress overlay
                            // and show the local preview.
                            notifyDataSetChanged();
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                cursor.close();
            }
        };

        /**
         * True from the first queued tap until the receiver empties the queue.
         */
        public boolean currentDownloadingFlag = false;
    }

    /**
     * Processes one mask of the first theme per run. It builds that mask's filter group, renders
     * the photo through it, masks the result and adds it as a layer in RL_MagicEffect, and
     * onPostExecute then starts the next run. All view and GPU work happens in a Runnable posted
     * to the UI thread. The runs follow one another because each is started from the previous
     * run's onPostExecute.
     */
    public class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {

        PosterizeBeans beans;
        /**
         * Theme folder relative to frames, <pip name with %20>/<pip id without .zip>, from which
         * the overlay and mask files are read.
         */
        String PipName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PipName = appPrefs.getPipName().replace(" ", "%20") + "/" + appPrefs.getPipId().trim().replaceAll(".zip", "");
            // runOnUiThread from this worker thread queues the Runnable before doInBackground
            // returns, so it is queued on the main thread ahead of this run's onPostExecute.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {

                    // Each run starts again from CommonUtilities.bitmap, so the filters of one
                    // mask never feed into the next mask's layer.
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));

                    // A fresh group per run means no filter from an earlier mask carries over.
                    filterGroup = new GPUImageFilterGroup();

                    // Only the first theme from def.json is used, and counter picks the mask
                    // inside it. effectAdded records whether any filter was added. Further down, it
                    // decides whether the GPU capture or the plain bitmap is shown.
                    beans = arrayList1.get(0).getArrayList().get(counter);
                    boolean effectAdded = false;

                    try {
                        // Each effect sits in its own try, so a missing status, a bad number or an
                        // unreadable overlay skips just that effect; effectAdded is set before the
                        // risky steps, so a failing effect still counts as added.
                        if (beans.getBlurStatus().equals("ON")) {
                            effectAdded = true;
                            // The blur value is parsed as an int, so a value such as "2.5" throws
                            // and skips the blur.
                            blurFilter = new GPUImageGaussianBlurFilter(Integer.parseInt(beans.getBlurValue()));
                            filterGroup.addFilter(blurFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getGrayscaleStatus().equals("ON")) {
                            effectAdded = true;
                            // Saturation 0.0 removes all colour, which gives a grayscale image.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                            filterGroup.addFilter(grayscaleFilter);
                        }
                    } catch (Exception e) {
                    }

                    // Overlay files are base64 text at <PipName>/<DefaultFile>.txt; each is
                    // stretched to the composition size and faded by its Opacity before being set
                    // as the blend filter's second image. The blend blocks below follow the same
                    // steps.
                    try {
                        if (beans.getBlendScreenStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendScreenDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
                            // Opacity is taken modulo 256 by adjustOpacity, e.g. "128" keeps about
                            // half of the overlay's alpha.
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendScreenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getPixelationStatus().equals("ON")) {
                            effectAdded = true;
                            pixelationFilter = new GPUImagePixelationFilter();
                            // The pixelation value is parsed as a float, unlike the int values of
                            // blur and posterize.
                            pixelationFilter.setPixel(Float.parseFloat(beans.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getSepiaStatus().equals("ON")) {
                            effectAdded = true;
                            // Intensity 1.0 applies the sepia tone in full.
                            sepiaFilter = new GPUImageSepiaFilter(1.0f);
                            filterGroup.addFilter(sepiaFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getSketchStatus().equals("ON")) {
                            effectAdded = true;
                            sketchFilter = new GPUImageSketchFilter();
                            filterGroup.addFilter(sketchFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getPosterizeStatus().equals("ON")) {
                            effectAdded = true;
                            // The posterize value is parsed as an int and passed as the filter's
                            // constructor argument.
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(beans.getPosterizeValue()));
                            filterGroup.addFilter(posterizeFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendDifferenceStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendDifferenceDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDifferenceBlendFilter blendFilter = new GPUImageDifferenceBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendDifferenceOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendColorBurnStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendColorBurnDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageColorBurnBlendFilter blendFilter = new GPUImageColorBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendColorBurnOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendDodgeStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendDodgeDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageColorDodgeBlendFilter blendFilter = new GPUImageColorDodgeBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendDodgeOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendDarkenStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendDarkenDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDarkenBlendFilter blendFilter = new GPUImageDarkenBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendDarkenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendDisolveStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendDisolveDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDissolveBlendFilter blendFilter = new GPUImageDissolveBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendDisolveOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendExclusionStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendExclusionDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageExclusionBlendFilter blendFilter = new GPUImageExclusionBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendExclusionOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendHeardLightStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendHeardLightDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageHardLightBlendFilter blendFilter = new GPUImageHardLightBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendHeardLightOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendLightenStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendLightenDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);

                            // Rotating 180 degrees and then mirroring horizontally leaves the
                            // overlay flipped top to bottom: (x, y) goes to (-x, -y) and then to
                            // (x, -y).
                            Matrix matrix2 = new Matrix();
                            matrix2.setRotate(180);
                            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix2, true);

                            Matrix matrix = new Matrix();
                            matrix.preScale(-1, 1);
                            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

                            GPUImageLightenBlendFilter blendFilter = new GPUImageLightenBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendLightenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendAddStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendAddDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageAddBlendFilter blendFilter = new GPUImageAddBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendAddOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendDivideStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendDivideDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDivideBlendFilter blendFilter = new GPUImageDivideBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendDivideOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendMultiplyStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendMultiplyDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendMultiplyOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendOverlayStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendOverlayDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendOverlayOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendColorStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendColorDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageColorBlendFilter blendFilter = new GPUImageColorBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendColorOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendHueStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendHueDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageHueBlendFilter blendFilter = new GPUImageHueBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendHueOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendSaturationStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendSaturationDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageSaturationBlendFilter blendFilter = new GPUImageSaturationBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendSaturationOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendLuminosityStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendLuminosityDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageLuminosityBlendFilter blendFilter = new GPUImageLuminosityBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendLuminosityOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendLinearBurnStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendLinearBurnDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageLinearBurnBlendFilter blendFilter = new GPUImageLinearBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendLinearBurnOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (beans.getBlendSoftLightStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendSoftLightDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            // createScaledBitmap with filter false uses nearest-neighbour
                            // sampling, where the earlier blends stretch with scaleBitmap's
                            // smoothed drawing.
                            b = Bitmap.createScaledBitmap(b, DisplayWidth, DisplayHeight, false);
                            GPUImageSoftLightBlendFilter blendFilter = new GPUImageSoftLightBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendSoftLightOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }


                    try {
                        if (beans.getBlendSubtractStatus().equals("ON")) {
                            effectAdded = true;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = BokheMainFragment.readFileAsBase64String(
                                    path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName
                                            + "/" + beans.getBlendSubtractDefaultFile() + ".txt");
                            byte[] overlayBytes = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(overlayBytes, 0, overlayBytes.length, options);
                            b = Bitmap.createScaledBitmap(b, DisplayWidth, DisplayHeight, false);
                            GPUImageSubtractBlendFilter blendFilter = new GPUImageSubtractBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(beans.getBlendSubtractOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {

                        Bitmap croppedFilteredBitmap;

                        // Without any effect the GPU pass is skipped and the unfiltered photo is
                        // used for this layer.
                        if (effectAdded) {
                            GPUImageViewCroppedImage.setFilter(filterGroup);
                            // capture() returns what GPUImageViewCroppedImage renders with the new
                            // filter group.
                            croppedFilteredBitmap = Bitmap.createBitmap(GPUImageViewCroppedImage.capture());

                        } else {
                            croppedFilteredBitmap = CommonUtilities.bitmap;
                        }

                        View layout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);
                        ImageView img = (ImageView) layout.findViewById(R.id.imgCroppdImage);
                        ImageView view = (ImageView) layout.findViewById(R.id.blur);
                        // The image and the maskable frame are both sized to the composition, so
                        // the mask and the photo line up pixel for pixel.
                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        img.setLayoutParams(frameparams);
                        img.setAdjustViewBounds(true);
                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) layout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams frameparams1 = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        maskableFrameLayout.setLayoutParams(frameparams1);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        CommonUtilities.fastblur(croppedFilteredBitmap, 1f, 3);
                        img.setImageBitmap(croppedFilteredBitmap);

                        // A layer without effects can be moved by touch and hides the reset/edit
                        // button; a layer with any effect is fixed and shows it. The last mask
                        // processed decides the button's final state.
                        if (!effectAdded) {
                            img.setOnTouchListener(new MultiTouchListener());
                            imgReset.setVisibility(View.GONE);
                        } else {
                            img.setOnTouchListener(null);
                            imgReset.setVisibility(View.VISIBLE);

                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The mask comes from <PipName>/<MaskName>.txt; beans.MaskName is read
                        // directly as a field.
                        String maskBase64 = BokheMainFragment.readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + beans.MaskName + ".txt");

                        byte[] maskBytes = Base64.decode(maskBase64, Base64.DEFAULT);
                        CommonUtilities.mBitmapBrush = BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length, options);
                        // The mask is stretched to the composition size with nearest-neighbour
                        // sampling.
                        CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight, false);

                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);
                        // The shared static reference is cleared once the drawable holds the
                        // bitmap.
                        CommonUtilities.mBitmapBrush = null;
                        // Layers are added in mask order, so later masks draw above earlier ones.
                        RL_MagicEffect.addView(layout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // With 3 masks the runs use counter 0, 1 and 2; after the third run 3 > 3 fails, so
            // counter returns to 0 and the composition is finished.
            if (arrayList1.get(0).getArrayList().size() > counter + 1) {
                counter++;
                new finalGPUAssignAsyncTask().execute();
            } else {
                counter = 0;
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        DisplayWidth, DisplayHeight);
                // RL_MagicEffect is sized to the composition only after all layers are in it.
                RL_MagicEffect.setLayoutParams(layoutParams2);
                // The GPU view is hidden once the last layer is built.
                GPUImageViewCroppedImage.setVisibility(View.GONE);
                // Closes the dialog opened in onCreateView or by the row click.
                dismissProgress();

            }
        }
    }

    /**
     * Pre-pass for a fresh photo. It builds a layout in RL_CPU that shows CommonUtilities.bitmap
     * through the mask in CommonUtilities.mBitmapBrush over a blurred copy. After 1.5 seconds it
     * captures RL_CPU and lays the trimmed capture over a faded blur of BlurBitmap. The result
     * becomes CommonUtilities.bitmap and FinalBitmap, and Portrait_doMasking takes over from
     * there. CommonUtilities.bitmap, BlurBitmap and mBitmapBrush must be set before it runs.
     */
    public class Square_doMasking1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before doInBackground, so both containers are empty before
                // the new layout is added.
                RL_MagicEffect.removeAllViews();
                RL_CPU.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... objects) {

            // The worker only posts the view work to the UI thread; that Runnable is queued ahead
            // of onPostExecute.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {

                    try {
                        View layout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw2, null, false);
                        FrameLayout layout1 = (FrameLayout) layout.findViewById(R.id.FL_RAW_MAIN);
                        ImageView blur = (ImageView) layout.findViewById(R.id.blur);
                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) layout.findViewById(R.id.imgMaskableFrameLayout);
                        ImageView img = (ImageView) layout.findViewById(R.id.imgCroppdImage);

                        // One LayoutParams object is shared by the image, the blur view and the
                        // mask layout, all sized to the composition.
                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);

                        img.setAdjustViewBounds(true);
                        img.setLayoutParams(frameparams);
                        blur.setLayoutParams(frameparams);
                        maskableFrameLayout.setLayoutParams(frameparams);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        // The photo goes inside the maskable frame, so only the area the mask
                        // allows is drawn over the blur.
                        img.setImageBitmap(CommonUtilities.bitmap);

                        // The blur view gets CommonUtilities.fastblur of BlurBitmap at its current
                        // size, computed before BlurBitmap is rescaled below.
                        Bitmap bitmap = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 5);
                        blur.setImageBitmap(bitmap);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // BlurBitmap is replaced by its composition-size version, which the blur
                        // in onPostExecute then uses.
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayHeight);
                        // The mask is stretched to the composition size so that it lines up with
                        // the photo view.
                        CommonUtilities.mBitmapBrush = scaleBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight);
                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        // RL_CPU takes the composition size, so its drawing cache is captured at
                        // that size.
                        RL_CPU.setLayoutParams(layoutParams);

                        RL_CPU.addView(layout);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Handler handler = new Handler();
                // The 1500 ms delay gives RL_CPU time to lay out and draw before its drawing cache
                // is read.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // trim drops the fully transparent border of the capture, then scaleBitmap
                        // stretches the remaining content back to the full composition size.
                        Bitmap bitmap1 = RL_CPU.getDrawingCache();
                        bitmap1 = scaleBitmap(trim(bitmap1), DisplayWidth, DisplayHeight);

                        // A stronger fastblur of BlurBitmap (last argument 25, against 5 for the
                        // blur view) is stretched and faded to alpha 100 of 255, about 39 percent,
                        // to form the background.
                        Bitmap bitmap2 = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 25);
                        Bitmap bmp = adjustOpacity(scaleBitmap(bitmap2, DisplayWidth, DisplayHeight), 100);

                        // merge draws the masked capture over the faded blur, at the blur's size.
                        CommonUtilities.bitmap = merge(bitmap1, bmp);

                        // FinalBitmap and bitmap refer to the same composite, the starting point
                        // both for the reset edit and for every mask layer.
                        CommonUtilities.FinalBitmap = CommonUtilities.bitmap;
                        try {
                            isSPFlag = false;
                            RL_CPU.removeAllViews();
                            // Portrait_doMasking then applies the selected theme on top of this
                            // composite.
                            Portrait_doMasking();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }, 1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
