/*
 * Builds a layered photo-effect preview: a composite of the user's image is run through a per-mask
 * GPUImage filter chain, and the masked layers are stacked over a background and frame read from a
 * downloaded theme folder. On first entry Square_doMasking1 assembles a masked, blurred composite
 * in RL_CPU, snapshots it into CommonUtilities.bitmap, then calls Portrait_doMasking, which parses
 * def.json, loads the BG and frame assets and schedules one finalGPUAssignAsyncTask per mask,
 * chained through the static counter. GridAdapter lists theme packs from the database; tapping an
 * extracted pack reruns Portrait_doMasking, otherwise the pack is queued for DownloadManager, a
 * promo panel is shown, and the zip is unzipped when the download completes. Most views, sizes and
 * parsed data are static, shared by the fragment, its inner tasks and CommonUtilities. Views must
 * be found before any masking step, and arrayList1 must be parsed before a filter task reads it.
 */
package com.jaldadex.photostudiopicture.PhotoFrames.fragment;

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
import com.jaldadex.photostudiopicture.Editor.activities.PhotoEditorActivity;
import com.jaldadex.photostudiopicture.MaskableFrameLayout.MaskableFrameLayout;
import com.jaldadex.photostudiopicture.PhotoFrames.activity.LightLeakesFrameActivity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
 * Handles clicks for the header buttons and the promo panel through onClick. The OnTouchListener
 * it implements always returns false, so it never consumes a touch.
 */
public class LightLeakesMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    public static boolean SPFlag = true;

    /**
     * Incremented once per onClick call, whichever view was tapped.
     */
    public static int AddCounter = 1;
    /**
     * Set to 1 when the download promo panel is shown from a tile tap and back to 0 when imgClose
     * hides it.
     */
    public static int DialogCounter = 0;
    /**
     * Both frame views get the same scaled frame bitmap in Portrait_doMasking; imgframe is also
     * shown over the edit view when the user enters edit mode.
     */
    static ImageView imgframe;
    static ImageView imgframeMain;
    /**
     * Every layer (background, frame, GPU view, masks, edit view) is sized to this box so the
     * stacked views line up pixel for pixel. The height is always 140 percent of the width, e.g.
     * 1080 wide gives 1512 high.
     */
    static int DisplayWidth, DisplayHeight;
    public static RecyclerView Theme_recycler_view;
    public static RelativeLayout RL_MagicEffect;
    /**
     * Static so the static readFileAsBase64String can read the key string from it; onCreateView
     * must assign it before any asset is decoded.
     */
    public static com.jaldadex.photostudiopicture.Utils.AppPrefs appPrefs;
    boolean isSPFlag = true;
    /**
     * Index of the mask entry within arrayList1.get(0) that the next finalGPUAssignAsyncTask will
     * process. It grows by one per finished task and goes back to 0 after the last mask, so a new
     * run always starts at the first mask.
     */
    public static int counter = 0;
    private static RelativeLayout FL_ImageFinal;
    private static ImageView imgBgMain;
    private static RelativeLayout RL_EditView;
    private static RelativeLayout RL_CPU;
    /**
     * A single static slot: showProgress overwrites it with a new dialog and dismissProgress
     * dismisses whichever dialog it holds at that moment.
     */
    private static ProgressDialog progress;
    /**
     * Static Activity reference used by the static helpers and by the tasks' runOnUiThread and
     * layout inflation.
     */
    private static Activity mContext;
    /**
     * Themes parsed from def.json by startDecodingPortraitFrameData. Only the entry at index 0 is
     * read, for the BG file, the frame file and its list of masks.
     */
    private static ArrayList<ThemeBeen> arrayList1;
    /**
     * GPU view inflated by Portrait_doMasking into RL_CPU; each filter task sets the base image
     * and filter group on it and reads the result back with capture().
     */
    private static GPUImageView GPUImageViewCroppedImage;
    /**
     * External storage root, computed once when the class loads; every asset, JSON and download
     * path is built by appending to it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * These filter fields hold the most recent instance built by a filter task; filterGroup is
     * replaced with a fresh group for every mask.
     */
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    public static GPUImageSepiaFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImageFilterGroup filterGroup;
    ImageView imgEdit, imgMain, imgButtonImage, imgReset, imgClose;
    LinearLayout LL_MainAddArea;
    TextView txtMessage, txtClose, AppName, AddAppName;
    RelativeLayout progress_dialog;
    /**
     * Queue of adapter positions waiting to download. The head is the download in progress; the
     * receiver removes it on success and starts the next one.
     */
    ArrayList<Integer> downloadQueue;
    ProgressBar progressBar2;
    JSONObject jsonObject;
    DatabaseAdapter databaseAdapter;
    Display display;
    LinearLayoutManager linearLayoutManager;
    GridAdapter gridAdapter;
    String encodedDirName, pipname;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * ID returned by DownloadManager.enqueue; the receiver queries only this ID, so each
     * completion broadcast is checked against the latest enqueued download.
     */
    long downloadId;
    ImageView fl_adplaceholder1, imageview;
    LinearLayout toolbar_area;
    /**
     * Theme packs of the "PhotoEffects" category from the database. GridAdapter gets the same list
     * reference, so flag changes made by unlockThemes are visible to both.
     */
    private static ArrayList<PhotoFrameBeans1> arrayList;

    /**
     * Attaches a horizontal list of theme tiles. It must run after FindControls has found
     * Theme_recycler_view and after arrayList has been filled, or the adapter starts empty.
     */
    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }


    /**
     * Sets up the SDKs, loads the theme list and views, then starts one of two render paths. If
     * LightLeakesFrameActivity.Counter is 1 (set when the user leaves edit mode, which replaces
     * this fragment), it renders directly from the edited CommonUtilities.bitmap; otherwise
     * Square_doMasking1 first builds the base composite. The promo panel views are looked up after
     * masking starts, which works because every step that touches them runs later on the main
     * thread. Any exception during setup is only printed and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lightmagic_fragment_main, container, false);
        // The Facebook SDK is initialised with the application context before activateApp logs the
        // app event.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        // Filled before BindThemeData so the adapter has its items at the first layout pass.
        arrayList.addAll(databaseAdapter.getAllcategorydata("PhotoEffects"));
        try {
            HeaderControls(rootView);
            FindControls(rootView);
            BindThemeData();
            // The wait dialog stays up until the last finalGPUAssignAsyncTask calls
            // dismissProgress, or doMasking does for a theme without masks.
            showProgress();
            DisplayWidth = display.getWidth();
            // Example: a 720 pixel wide display gives DisplayHeight = 720 * 140 / 100 = 1008.
            DisplayHeight = (DisplayWidth * 140) / 100;
            if (LightLeakesFrameActivity.Counter == 1) {
                // Cleared right away so the next fragment created by other paths takes the square
                // path again unless edit mode sets it once more.
                LightLeakesFrameActivity.Counter = 0;
                try {
                    // RL_CPU is emptied before Portrait_doMasking adds the GPU layout to it.
                    RL_CPU.removeAllViews();
                    Portrait_doMasking();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The square pass ends by calling Portrait_doMasking itself once its snapshot is
                // ready.
                new Square_doMasking1().execute();
            }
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
            // onClick has cases for imgClose and LL_MainAddArea; progress_dialog has none, so a
            // tap on the panel body only increments AddCounter.
            imgClose.setOnClickListener(this);
            LL_MainAddArea.setOnClickListener(this);
            progress_dialog.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Sets up the header: the title comes from AppPrefs, and imgReset gets the edit icon because
     * onClick uses it to toggle edit mode. imgButtonImage continues to the editor.
     */
    private void HeaderControls(View rootView) {
        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        imgBgMain = (ImageView) rootView.findViewById(R.id.imgBgMain);
        imgButtonImage.setVisibility(View.VISIBLE);
        TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText(appPrefs.getFrameName());
        imgReset = (ImageView) rootView.findViewById(R.id.imgReset);
        imgReset.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        imgReset.setVisibility(View.VISIBLE);
        imgReset.setOnClickListener(this);
        LinearLayout LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);
        imgButtonImage.setOnClickListener(this);
    }

    /* Quallity dialog animation*/
    private void flyinQualityDialog(final View LL_QuallityDialog) {

        LL_QuallityDialog.setVisibility(View.VISIBLE);
        final Animation animation;
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();

            }
        });
    }

    /**
     * Visibility is set to GONE only in onAnimationEnd, so the slide-out plays fully before the
     * panel disappears.
     */
    private void flyOutQualityDialog(final View LL_QuallityDialog) {

        final Animation animation;
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
                LL_QuallityDialog.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Finds the preview views and keeps the Display used for sizing. Drawing cache is enabled on
     * RL_MagicEffect, RL_CPU and FL_ImageFinal because later steps read getDrawingCache() from
     * them: the square pass snapshots RL_CPU and the continue button snapshots FL_ImageFinal.
     * Failures are only printed, so a missing view shows up later as an exception in the caller.
     */
    private void FindControls(View rootView) {
        Theme_recycler_view = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        try {
            display = getActivity().getWindowManager().getDefaultDisplay();
            imgEdit = (ImageView) rootView.findViewById(R.id.imgEdit);
            imgMain = (ImageView) rootView.findViewById(R.id.imgMain);
            imgframe = (ImageView) rootView.findViewById(R.id.imgframe);
            imgframeMain = (ImageView) rootView.findViewById(R.id.imgframeMain);
            imgEdit.setOnClickListener(this);
            RL_MagicEffect = (RelativeLayout) rootView.findViewById(R.id.RL_MagicEffect);
            RL_MagicEffect.setDrawingCacheEnabled(true);
            RL_MagicEffect.buildDrawingCache();
            RL_CPU = (RelativeLayout) rootView.findViewById(R.id.RL_CPU);
            RL_CPU.setDrawingCacheEnabled(true);
            RL_CPU.buildDrawingCache();
            FL_ImageFinal = (RelativeLayout) rootView.findViewById(R.id.FL_ImageFinal);
            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();
            RL_EditView = (RelativeLayout) rootView.findViewById(R.id.RL_EditView);
            // Fresh download queue for this fragment instance; GridAdapter reads and changes it.
            downloadQueue = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole def.json of the selected pack as UTF-8 text. The folder is root +
     * SDCardPath1 + frames + pip name with spaces turned into %20 + pip id without ".zip".
     * Example: pip name "Leak Set" and id "l1.zip" give ".../Leak%20Set/l1/def.json". Any failure
     * returns null, and the JSONObject constructor in startDecodingPortraitFrameData then throws;
     * that is caught there and arrayList1 stays empty.
     */
    public String loadPortraitJSON() {
        String json = null;
        try {
            // replaceAll takes a regular expression, so the dot in ".zip" matches any character
            // followed by "zip".
            File fs1 = (new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + appPrefs.getPipId().replaceAll(".zip", "") + "/def.json"));
            FileInputStream is = new FileInputStream(fs1);
            // available() is used as the file length, and a single read is expected to fill the
            // whole buffer.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }
        return json;

    }

    /**
     * Stretches a bitmap to exactly newWidth by newHeight, with independent X and Y factors, onto
     * a new ARGB_8888 bitmap. Example: 540x756 to 1080x1512 gives scaleX = 2.0 and scaleY = 2.0;
     * 600x600 to 1080x1512 gives 1.8 and 2.52, so the aspect ratio is not kept. The pivot at 0,0
     * anchors the image at the top-left corner, and FILTER_BITMAP_FLAG smooths the resampling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }


    /**
     * Crops away borders whose pixels are exactly 0 (fully transparent black). Each edge is found
     * by a labeled scan that breaks out of both loops at the first non-zero pixel: left by
     * columns, top by rows starting at the left edge, then right and bottom scanning inward.
     * Example: a 10x10 bitmap with non-zero pixels only in columns 2..5 and rows 3..6 gives start
     * 2,3 and end 6,7, so the result is 4x4 starting at column 2, row 3. A bitmap with no non-zero
     * pixel keeps the defaults 0,0 and full size and comes back uncropped.
     */
    static Bitmap trim(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int[] pixels = new int[imgWidth * imgHeight];
        // All pixels are copied into one array with stride imgWidth, so pixel (x, y) is at x + y *
        // imgWidth.
        bmp.getPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

        //TRIM WIDTH - LEFT
        int startWidth = 0;
        left:
        for (int x = 0; x < imgWidth; x++) {
            for (int y = 0; y < imgHeight; y++) {
                if (pixels[x + (y * imgWidth)] != 0) {
                    startWidth = x;
                    break left;
                }
            }
        }

        //TRIM HEIGHT - TOP
        int startHeight = 0;
        // The top scan starts at startWidth because the columns left of it are already known to be
        // all zero.
        top:
        for (int y = 0; y < imgHeight; y++) {
            for (int x = startWidth; x < imgWidth; x++) {
                if (pixels[x + (y * imgWidth)] != 0) {
                    startHeight = y;
                    break top;
                }
            }
        }

        //TRIM WIDTH - RIGHT
        int endWidth = imgWidth;
        // The right and bottom scans stop at startWidth and startHeight, since nothing beyond
        // those bounds can be non-zero.
        right:
        for (int x = imgWidth - 1; x >= startWidth; x--) {
            for (int y = imgHeight - 1; y >= startHeight; y--) {
                if (pixels[x + (y * imgWidth)] != 0) {
                    endWidth = x + 1;
                    break right;
                }
            }
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = imgHeight;
        bottom:
        for (int y = imgHeight - 1; y >= startHeight; y--) {
            for (int x = imgWidth - 1; x >= startWidth; x--) {
                if (pixels[x + (y * imgWidth)] != 0) {
                    endHeight = y + 1;
                    break bottom;
                }
            }
        }

        // endWidth and endHeight are one past the last non-zero column and row, so the width and
        // height passed here are end minus start.
        return Bitmap.createBitmap(bmp, startWidth, startHeight, endWidth - startWidth, endHeight - startHeight);
    }

    /**
     * Creates an ARGB_8888 bitmap the size of bitmapback, draws bitmapback first and then
     * bitmapmain at the top-left corner over it. Parts of bitmapmain beyond bitmapback's size are
     * clipped; transparent parts of bitmapmain let the back layer show through.
     */
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {


        Bitmap bmOverlay = Bitmap.createBitmap(
                bitmapback.getWidth(),
                bitmapback.getHeight(), Bitmap.Config.ARGB_8888);  //creates a second layer


        Canvas canvas = new Canvas(bmOverlay);   //creates a canvas to merge images for layers

        canvas.drawBitmap(bitmapback, new Matrix(), null);  //lower layer

        canvas.drawBitmap(bitmapmain, 0, 0, null);

        Log.i("TAG", "Image Created");

        return bmOverlay;
    }

    /**
     * Rebuilds the portrait preview: clears both containers, parses def.json, places the GPU
     * render layout in RL_CPU, hides the edit view, loads the theme background and frame at the
     * display size, then calls doMasking to schedule the per-mask filter tasks. Every stage has
     * its own catch, so a missing BG or frame only hides that layer and the filters still run. The
     * IOException in the signature is never thrown from inside, because all exceptions are caught
     * here.
     */
    public void Portrait_doMasking() throws IOException {
        try {
            RL_MagicEffect.removeAllViews();
            RL_CPU.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Must run first: the BG and frame lookups below and the filter tasks all read
            // arrayList1.get(0).
            startDecodingPortraitFrameData();
            View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);

            GPUImageViewCroppedImage = (GPUImageView) inflatedLayout.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout Portrait = (RelativeLayout) inflatedLayout.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            Portrait.setLayoutParams(layoutParams1);
            Portrait.setDrawingCacheEnabled(true);
            Portrait.buildDrawingCache();

            // RL_CPU now holds GPUImageViewCroppedImage, so the view is in the hierarchy when the
            // filter tasks set images on it and capture from it.
            RL_CPU.addView(inflatedLayout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            RL_EditView.setLayoutParams(layoutParams);
            RL_EditView.setVisibility(View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Asset folder for BG and frame: category/pipName/pipId, with ".zip" matches removed.
            // Example: category "Light", pip "Pack1.zip", id "p7.zip" give "Light/Pack1/p7".
            String themeFolder = appPrefs.getCategoryName() + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "") + "/" + appPrefs.getPipId().replaceAll(".zip", "");
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            FL_ImageFinal.setLayoutParams(layoutParams2);
            try {
                // Checks that the BG file exists before decoding it; if not, imgBgMain is hidden
                // and the preview shows no theme background.
                File imgFile = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG());
                if (imgFile.exists()) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    // Theme images are stored as base64 text; readFileAsBase64String strips the
                    // key string from the text before it is decoded into bitmap bytes.
                    String datafile = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG());
                    byte[] decodedString = Base64.decode(datafile, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
                            decodedString.length, options);
                    // Stretched to the DisplayWidth by DisplayHeight box so it lines up with the
                    // mask and frame layers.
                    bitmap = scaleBitmap(bitmap, DisplayWidth, DisplayHeight);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgBgMain.setLayoutParams(params1);
                    imgBgMain.setImageBitmap(bitmap);
                } else {
                    imgBgMain.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The frame is loaded the same way as the BG; if the file is missing both frame
                // views are hidden.
                File imgFile = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getFrame());

                if (imgFile.exists()) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    String datafile = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getFrame());
                    byte[] decodedString = Base64.decode(datafile, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
                            decodedString.length, options);
                    bitmap = scaleBitmap(bitmap, DisplayWidth, DisplayHeight);
                    imgframe.setVisibility(View.VISIBLE);
                    imgframeMain.setVisibility(View.VISIBLE);
                    imgframe.setLayoutParams(params1);
                    imgframe.setImageBitmap(bitmap);
                    RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    imgframeMain.setLayoutParams(params11);
                    // The same bitmap instance is shown in both frame views.
                    imgframeMain.setImageBitmap(bitmap);
                } else {
                    imgframeMain.setVisibility(View.GONE);
                    imgframe.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Schedules the filter chain after a delay; the task reads the pip name and id
                // from AppPrefs on its own.
                doMasking(appPrefs.getPipName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses def.json into arrayList1, starting from a new list each call. For each entry of the
     * "THEMES" array it reads BG, flag and Frame, then every item of "Masks" into a
     * PosterizeBeans. If BG, flag, Frame or Masks is missing, the inner catch ends that theme's
     * mask loop, but the partly filled theme is still added. If the JSON cannot be read or has no
     * THEMES array, arrayList1 stays empty.
     */
    public void startDecodingPortraitFrameData() {
        arrayList1 = new ArrayList<>();
        try {
            if (arrayList1.size() > 0) {
                arrayList1.clear();
            }
            JSONObject parentJsonObject = new JSONObject(loadPortraitJSON());
            JSONArray parentJsonArray = parentJsonObject.getJSONArray("THEMES");
            for (int i = 0; i < parentJsonArray.length(); i++) {
                // Each theme object is also kept in the jsonObject field, which ends up holding
                // the last theme parsed.
                jsonObject = parentJsonArray.getJSONObject(i);
                // Created with empty strings and an empty mask list; the setters below fill in the
                // parsed values.
                ThemeBeen tempObject = new ThemeBeen("", "", "", new ArrayList<PosterizeBeans>());
                try {

                    tempObject.setBG(jsonObject.getString("BG"));
                    tempObject.setSflag(jsonObject.getString("flag"));
                    tempObject.setFrame(jsonObject.getString("Frame"));

                    JSONArray jsonArray = jsonObject.getJSONArray("Masks");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);

                        PosterizeBeans posterizeBeans = new PosterizeBeans();

                        // Each effect group is parsed in its own try, so a mask that lacks e.g.
                        // "Blur" keeps the bean's default for that effect and the remaining groups
                        // are still read.
                        try {
                            posterizeBeans.setBlurStatus(jsonObject1.getJSONObject("Blur").getString("Status"));
                            posterizeBeans.setBlurValue(jsonObject1.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setPixelationStatus(jsonObject1.getJSONObject("Pixelation").getString("Status"));
                            posterizeBeans.setPixelationValue(jsonObject1.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setSepiaStatus(jsonObject1.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setGrayscaleStatus(jsonObject1.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setMonochromeStatus(jsonObject1.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setSketchStatus(jsonObject1.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {
                        }

                        try {
                            // MaskName names the mask image file (MaskName + ".txt") that the
                            // filter task loads for this layer.
                            posterizeBeans.setMaskName(jsonObject1.getString("MaskName"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setPosterizeStatus(jsonObject1.getJSONObject("Posterize").getString("Status"));
                            posterizeBeans.setPosterizeValue(jsonObject1.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setCurveStatus(jsonObject1.getJSONObject("Curve").getString("Status"));
                            posterizeBeans.setCurveDefaultFile(jsonObject1.getJSONObject("Curve").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }

                        // Every Blend group has the same three keys: Status ("ON" enables it),
                        // Opacity (an integer the filter task passes to adjustOpacity) and
                        // DefaultFile (the texture file name without ".txt").
                        try {
                            posterizeBeans.setBlendDifferenceStatus(jsonObject1.getJSONObject("BlendDifference").getString("Status"));
                            posterizeBeans.setBlendDifferenceOpacity(jsonObject1.getJSONObject("BlendDifference").getString("Opacity"));
                            posterizeBeans.setBlendDifferenceDefaultFile(jsonObject1.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception ex) {
                        }

                        try {
                            posterizeBeans.setBlendColorBurnStatus(jsonObject1.getJSONObject("BlendColorBurn").getString("Status"));
                            posterizeBeans.setBlendColorBurnOpacity(jsonObject1.getJSONObject("BlendColorBurn").getString("Opacity"));
                            posterizeBeans.setBlendColorBurnDefaultFile(jsonObject1.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendDodgeStatus(jsonObject1.getJSONObject("BlendDodge").getString("Status"));
                            posterizeBeans.setBlendDodgeOpacity(jsonObject1.getJSONObject("BlendDodge").getString("Opacity"));
                            posterizeBeans.setBlendDodgeDefaultFile(jsonObject1.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendDarkenStatus(jsonObject1.getJSONObject("BlendDarken").getString("Status"));
                            posterizeBeans.setBlendDarkenOpacity(jsonObject1.getJSONObject("BlendDarken").getString("Opacity"));
                            posterizeBeans.setBlendDarkenDefaultFile(jsonObject1.getJSONObject("BlendDarken").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendDisolveStatus(jsonObject1.getJSONObject("BlendDisolve").getString("Status"));
                            posterizeBeans.setBlendDisolveOpacity(jsonObject1.getJSONObject("BlendDisolve").getString("Opacity"));
                            posterizeBeans.setBlendDisolveDefaultFile(jsonObject1.getJSONObject("BlendDisolve").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendExclusionStatus(jsonObject1.getJSONObject("BlendExclusion").getString("Status"));
                            posterizeBeans.setBlendExclusionOpacity(jsonObject1.getJSONObject("BlendExclusion").getString("Opacity"));
                            posterizeBeans.setBlendExclusionDefaultFile(jsonObject1.getJSONObject("BlendExclusion").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            // The JSON key is "BlendHardLight" while the bean setters are spelled
                            // HeardLight; the filter task reads the value back through the
                            // matching HeardLight getters.
                            posterizeBeans.setBlendHeardLightStatus(jsonObject1.getJSONObject("BlendHardLight").getString("Status"));
                            posterizeBeans.setBlendHeardLightOpacity(jsonObject1.getJSONObject("BlendHardLight").getString("Opacity"));
                            posterizeBeans.setBlendHeardLightDefaultFile(jsonObject1.getJSONObject("BlendHardLight").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendLightenStatus(jsonObject1.getJSONObject("BlendLighten").getString("Status"));
                            posterizeBeans.setBlendLightenOpacity(jsonObject1.getJSONObject("BlendLighten").getString("Opacity"));
                            posterizeBeans.setBlendLightenDefaultFile(jsonObject1.getJSONObject("BlendLighten").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendAddStatus(jsonObject1.getJSONObject("BlendAdd").getString("Status"));
                            posterizeBeans.setBlendAddOpacity(jsonObject1.getJSONObject("BlendAdd").getString("Opacity"));
                            posterizeBeans.setBlendAddDefaultFile(jsonObject1.getJSONObject("BlendAdd").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendDivideStatus(jsonObject1.getJSONObject("BlendDivide").getString("Status"));
                            posterizeBeans.setBlendDivideOpacity(jsonObject1.getJSONObject("BlendDivide").getString("Opacity"));
                            posterizeBeans.setBlendDivideDefaultFile(jsonObject1.getJSONObject("BlendDivide").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendMultiplyStatus(jsonObject1.getJSONObject("BlendMultiply").getString("Status"));
                            posterizeBeans.setBlendMultiplyOpacity(jsonObject1.getJSONObject("BlendMultiply").getString("Opacity"));
                            posterizeBeans.setBlendMultiplyDefaultFile(jsonObject1.getJSONObject("BlendMultiply").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendOverlayStatus(jsonObject1.getJSONObject("BlendOverlay").getString("Status"));
                            posterizeBeans.setBlendOverlayOpacity(jsonObject1.getJSONObject("BlendOverlay").getString("Opacity"));
                            posterizeBeans.setBlendOverlayDefaultFile(jsonObject1.getJSONObject("BlendOverlay").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendScreenStatus(jsonObject1.getJSONObject("BlendScreen").getString("Status"));
                            posterizeBeans.setBlendScreenOpacity(jsonObject1.getJSONObject("BlendScreen").getString("Opacity"));
                            posterizeBeans.setBlendScreenDefaultFile(jsonObject1.getJSONObject("BlendScreen").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendAlphaStatus(jsonObject1.getJSONObject("BlendAlpha").getString("Status"));
                            posterizeBeans.setBlendAlphaOpacity(jsonObject1.getJSONObject("BlendAlpha").getString("Opacity"));
                            posterizeBeans.setBlendAlphaDefaultFile(jsonObject1.getJSONObject("BlendAlpha").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendColorStatus(jsonObject1.getJSONObject("BlendColor").getString("Status"));
                            posterizeBeans.setBlendColorOpacity(jsonObject1.getJSONObject("BlendColor").getString("Opacity"));
                            posterizeBeans.setBlendColorDefaultFile(jsonObject1.getJSONObject("BlendColor").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendHueStatus(jsonObject1.getJSONObject("BlendHue").getString("Status"));
                            posterizeBeans.setBlendHueOpacity(jsonObject1.getJSONObject("BlendHue").getString("Opacity"));
                            posterizeBeans.setBlendHueDefaultFile(jsonObject1.getJSONObject("BlendHue").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendSaturationStatus(jsonObject1.getJSONObject("BlendSaturation").getString("Status"));
                            posterizeBeans.setBlendSaturationOpacity(jsonObject1.getJSONObject("BlendSaturation").getString("Opacity"));
                            posterizeBeans.setBlendSaturationDefaultFile(jsonObject1.getJSONObject("BlendSaturation").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendLuminosityStatus(jsonObject1.getJSONObject("BlendLuminosity").getString("Status"));
                            posterizeBeans.setBlendLuminosityOpacity(jsonObject1.getJSONObject("BlendLuminosity").getString("Opacity"));
                            posterizeBeans.setBlendLuminosityDefaultFile(jsonObject1.getJSONObject("BlendLuminosity").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendLinearBurnStatus(jsonObject1.getJSONObject("BlendLinearBurn").getString("Status"));
                            posterizeBeans.setBlendLinearBurnOpacity(jsonObject1.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            posterizeBeans.setBlendLinearBurnDefaultFile(jsonObject1.getJSONObject("BlendLinearBurn").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendSoftLightStatus(jsonObject1.getJSONObject("BlendSoftLight").getString("Status"));
                            posterizeBeans.setBlendSoftLightOpacity(jsonObject1.getJSONObject("BlendSoftLight").getString("Opacity"));
                            posterizeBeans.setBlendSoftLightDefaultFile(jsonObject1.getJSONObject("BlendSoftLight").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        try {
                            posterizeBeans.setBlendSubtractStatus(jsonObject1.getJSONObject("BlendSubtract").getString("Status"));
                            posterizeBeans.setBlendSubtractOpacity(jsonObject1.getJSONObject("BlendSubtract").getString("Opacity"));
                            posterizeBeans.setBlendSubtractDefaultFile(jsonObject1.getJSONObject("BlendSubtract").getString("DefaultFile"));

                        } catch (Exception ex) {
                        }
                        // The mask is added even if none of its groups parsed; such a mask
                        // produces an unfiltered layer.
                        tempObject.arrayList.add(posterizeBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arrayList1.add(tempObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows CommonUtilities.Orizanal in imgMain, then starts the first finalGPUAssignAsyncTask
     * after 1000 ms, or then closes the wait dialog when the theme has no masks. The Handler is
     * bound to the calling thread's looper, so the task is started from the thread that called
     * doMasking, here the main thread. The pipName parameter is not read; the task takes the pip
     * name and id from AppPrefs.
     */
    public void doMasking(String pipName) throws IOException {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            imgMain.setImageBitmap(CommonUtilities.Orizanal);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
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
     * Dispatches header and promo clicks. imgReset toggles edit mode through the shared
     * LightLeakesFrameActivity.Counter: 0 means preview and 1 means editing, and leaving edit mode
     * recreates this fragment so onCreateView sees 1 and renders from the edited bitmap.
     */
    @Override
    public void onClick(View v) {
        AddCounter++;
        switch (v.getId()) {
            case R.id.imgReset:

                // Entering edit mode: the effect layers and background are hidden and imgMain
                // shows CommonUtilities.FinalBitmap with a MultiTouchListener, so the user can
                // drag and scale it under the visible frame. The header button becomes a check
                // mark.
                if (LightLeakesFrameActivity.Counter == 0) {
                    LightLeakesFrameActivity.Counter = 1;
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
                    // Leaving edit mode: the frame overlay is hidden before the snapshot so it is
                    // not baked into the image. RL_EditView is then captured into
                    // CommonUtilities.bitmap, the views are reset, and the fragment is replaced
                    // after 200 ms; the new instance sees Counter still at 1 and rebuilds the
                    // effect from this snapshot.
                    imgframe.setVisibility(View.GONE);
                    RL_EditView.setDrawingCacheEnabled(true);
                    RL_EditView.buildDrawingCache();
                    // The snapshot is taken while the drawing cache exists, before
                    // destroyDrawingCache runs a few steps later.
                    CommonUtilities.bitmap = Bitmap.createBitmap(RL_EditView.getDrawingCache());
                    RL_MagicEffect.setVisibility(View.VISIBLE);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgMain.setVisibility(View.GONE);
                    imgEdit.setImageResource(R.drawable.ic_edit);
                    imgMain.setOnTouchListener(null);
                    RL_EditView.destroyDrawingCache();
                    try {
                        // Exceptions here are ignored, so a failed clear does not stop the
                        // fragment replacement.
                        RL_MagicEffect.removeAllViews();
                        RL_CPU.removeAllViews();
                    } catch (Exception e) {
                    }

                    /**
                     * Handler for screen navigation
                     */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Replacing with a new instance reruns onCreateView; any failure,
                                // such as the fragment no longer being attached, is only printed.
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                final Fragment mainFragment = new LightLeakesMainFragment();
                                fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                }

                break;

            // Captures the finished preview from FL_ImageFinal's drawing cache (enabled in
            // FindControls) into CommonUtilities.FinalBitmap, then opens PhotoEditorActivity and
            // finishes the current activity with a slide transition.
            case R.id.imgButtonImage:
                try {
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    appPrefs.setTitle("Photo Frames");
                    Intent i = new Intent(getActivity(), PhotoEditorActivity.class);
                    startActivity(i);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgClose:
                // Resets the promo state and slides the panel out; the panel becomes GONE when the
                // animation ends.
                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;
            // Opens the app at index 0 of the banner list, or of the all-apps list if there are no
            // banners. The tile click shuffles the same list and shows index 0 in the panel, so
            // the click targets the app that was displayed.
            case R.id.LL_MainAddArea:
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
     * Reads the whole file as UTF-8 text and removes every occurrence of the AppPrefs BIT128 value
     * before returning the text for Base64.decode. replaceAll treats that value as a regular
     * expression. If the read fails, json stays null and the replaceAll call throws a
     * NullPointerException, which reaches the caller's own try block.
     */
    public static String readFileAsBase64String(String d) {
        String json = null;
        try {
            FileInputStream fs1 = new FileInputStream(d);

            int size = fs1.available();

            byte[] buffer = new byte[size];
            fs1.read(buffer);
            fs1.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // appPrefs is static and set in onCreateView, which lets this static method use it.
        String co = appPrefs.getBIT128().toString().trim();
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(co + "\r\n");
        json = json.replaceAll(co.toString(), "");
        return json;

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Scales every pixel's alpha by opacity / 255 and returns the bitmap. Drawing a colour whose
     * alpha byte is opacity in DST_IN mode keeps the destination pixels multiplied by that alpha.
     * Example: opacity 100 turns a fully opaque pixel into alpha 100, about 39 percent. Only the
     * low 8 bits count, so 300 acts as 44. A mutable input is changed in place; an immutable one
     * is first copied to a mutable ARGB_8888 bitmap. Bitmaps from scaleBitmap are mutable, so they
     * are changed in place.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Creates and shows a non-cancelable wait dialog using the static mContext. The static
     * progress field then refers to this new dialog.
     */
    public static void showProgress() {
        /* Create a progress dialog */
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Dismisses the current dialog after 1000 ms through a Handler on the calling thread's looper;
     * errors during dismissal are ignored.
     */
    public static void dismissProgress() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progress.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds theme pack tiles, queues downloads of packs that are not yet extracted, and runs the
     * ad chains that unlock packs three at a time. It shares arrayList, downloadQueue, the promo panel
     * views and the render methods with the enclosing fragment.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        private ArrayList<PhotoFrameBeans1> arrayList;
        public ProgressDialog progressDialog;

        /**
         * pos is the index that the ad callbacks pass to unlockThemes.
         */
        int w, pos;

        Display display;
        /**
         * Display size read in the constructor; ViewHolder uses width to size the tile icons.
         */
        int width, height;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon, lock;
            CardView card_view;
            FrameLayout LL_Progress;

            /**
             * Icon sizes are percentages of the screen width: the download icon is 3 percent
             * square and the lock is 4 percent, each with a 1 percent margin. Example: width 1080
             * gives a 32 px download icon, a 43 px lock and 10 px margins. The ViewHolder reads
             * the adapter's width, which the constructor sets before any holder exists.
             */
            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((width * 3) / 100, (width * 3) / 100);
                params.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);
                download_icon.setLayoutParams(params);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((width * 4) / 100, (width * 4) / 100);
                params1.setMargins((width * 1) / 100, (width * 1) / 100, (width * 1) / 100, 0);
                lock.setLayoutParams(params1);
            }
        }

        // Constructor
        public GridAdapter(Context mContext, ArrayList<PhotoFrameBeans1> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            activity = (Activity) mContext;

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pipfilter_buttom_sub_adapter_layout, parent, false);
            // From here on mContext holds the RecyclerView's context, which Picasso, Glide and the
            // ad dialogs use.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        /**
         * Chooses the preview source for a tile: if bg.txt exists in the extracted pack folder,
         * the download icon is hidden and a local jpg named after the pack (".zip" replaced by
         * ".jpg") is shown; otherwise the preview is loaded with Picasso from the remote previews
         * URL. A progress overlay is shown while the position is in the download queue.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                CommonUtilities.Vidcounter++;
                holder.download_icon.setVisibility(View.VISIBLE);
                String path = Environment.getExternalStorageDirectory().toString();
                // The same relative folder is checked by isFileFound1 here and in the click
                // handler; the path uses the pip name with spaces as %20 and the pack directory
                // name without ".zip".
                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    holder.download_icon.setVisibility(View.VISIBLE);
                    if (CommonUtilities.isFileFound1(path1, "bg.txt")) {
                        holder.download_icon.setVisibility(View.GONE);
                        File imgFileFrame = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        Uri bmpUriFrame = Uri.fromFile(imgFileFrame);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        Picasso.with(mContext).load(CommonUtilities.urlphotoeffects + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                    }
                    // Rebinding keeps the overlay in step with the queue, so a tile scrolled back
                    // into view still shows that its download is pending.
                    if (downloadQueue.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    // The position is stored as text in the tag and parsed back on click into the
                    // local pos used for queueing and downloading.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                int pos = Integer.parseInt(v.getTag().toString());
                                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                                // A pack counts as ready only if both bg.txt and m1.txt exist.
                                // Then it becomes the selected pip id, the display box is
                                // recomputed, and the preview is rebuilt with Portrait_doMasking
                                // under a fresh wait dialog.
                                if (CommonUtilities.isFileFound1(path1, "bg.txt") && CommonUtilities.isFileFound1(path1, "m1.txt")) {
                                    showProgress();
                                    appPrefs.setPipId(arrayList.get(position).getDirName());
                                    DisplayWidth = display.getWidth();
                                    DisplayHeight = (DisplayWidth * 140) / 100;
                                    try {
                                        RL_CPU.removeAllViews();
                                        Portrait_doMasking();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // When CommonUtilities.loadcounter() returns true, an ad
                                    // loading dialog is shown; a worker thread sleeps 5000 ms and
                                    // then dismisses it, and AddOptimization.loadADAudiounce is
                                    // called.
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

                                    // A position is queued once, so repeated taps on the same tile
                                    // do not add it twice.
                                    if (!downloadQueue.contains(pos)) {
                                        downloadQueue.add(pos);
                                    }
                                    // Only one DownloadManager download runs at a time. Later taps
                                    // only queue their position and show the overlay, and the
                                    // receiver starts them in order. The flag is cleared only when
                                    // the queue empties, so when it is false the queue was empty
                                    // and the position just added is its head.
                                    if (!currentDownloadingFlag) {
                                        currentDownloadingFlag = true;
                                        // Positions divisible by three start an extra ad load,
                                        // e.g. 0, 3 and 6 do while 1, 2 and 4 do not.
                                        if (position % 3 == 0) {
                                            AddOptimization.loadADAudiounce();
                                        }
                                        DialogCounter = 1;
                                        try {
                                            if (Common.withBannersArrayList.size() > 0) {
                                                // The list is shuffled so the panel shows a random
                                                // app; index 0 then supplies the banner, icon,
                                                // description and name, and the LL_MainAddArea click
                                                // opens that same app.
                                                Collections.shuffle(Common.withBannersArrayList);
                                                // A banner cached under
                                                // .Banner/.Prev/<package>/Banner.jpg is shown from
                                                // disk; otherwise Glide fetches it and
                                                // onResourceReady saves it for next time. Returning
                                                // false from both callbacks lets Glide still put the
                                                // image into fl_adplaceholder1.
                                                if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                    File imgFile = new File(path + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                    Uri bmpUri = Uri.fromFile(imgFile);
                                                    fl_adplaceholder1.setImageURI(bmpUri);
                                                } else {
                                                    Glide.with(mContext).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                                                                isFirstResource) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap>
                                                                target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            CommonUtilities.saveImageToSD(resource, Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg", Bitmap.CompressFormat.JPEG);
                                                            return false;
                                                        }
                                                    }).into(fl_adplaceholder1);
                                                }
                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);
                                                txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                                                AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());
                                            } else {
                                                Collections.shuffle(Common.commonAllAppsArrayList);
                                                if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                    File imgFile = new File(path + "/.Banner/.Prev/" + Common.commonAllAppsArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                    Uri bmpUri = Uri.fromFile(imgFile);
                                                    fl_adplaceholder1.setImageURI(bmpUri);
                                                } else {
                                                    Glide.with(mContext).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getPromoBanner()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                                                                isFirstResource) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap>
                                                                target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            CommonUtilities.saveImageToSD(resource, Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg", Bitmap.CompressFormat.JPEG);
                                                            return false;
                                                        }
                                                    }).into(fl_adplaceholder1);
                                                }
                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getIcon()).into(imageview);
                                                txtMessage.setText(Common.commonAllAppsArrayList.get(0).getShortDiscription());
                                                AddAppName.setText(Common.commonAllAppsArrayList.get(0).getAppName());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The close button is hidden and the spinner shown until
                                        // the receiver reports success or failure.
                                        flyinQualityDialog(progress_dialog);
                                        imgClose.setVisibility(View.INVISIBLE);
                                        progressBar2.setVisibility(View.VISIBLE);
                                        AppName.setText("Downloading...");
                                        Download(pos);
                                    }
                                    // The tile overlay is shown whether this tap started a
                                    // download or only queued it.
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Declared after its first use in onBindViewHolder, which Java permits for fields.
         */
        boolean currentDownloadingFlag = false;

        /**
         * Runs on ACTION_DOWNLOAD_COMPLETE broadcasts and checks the status of the download with
         * ID downloadId. On success it extracts temp/<pipname> into the pack folder (spaces as
         * %20), deletes the zip and marks the panel "Completed"; on failure, or if extraction
         * fails, it marks the panel "Error". Either way it removes the head of the queue and
         * either starts the next download or unregisters itself.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                Cursor c = downloadManager.query(q);
                // moveToFirst is false when no row matches the ID, and then nothing is updated.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {

                            request.setDescription("Please Wait ...");
                            File zipFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);
                            // Extraction goes into the same folder that onBindViewHolder checks
                            // for bg.txt, so after the refresh below the tile shows as ready.
                            CommonUtilities.unzip(zipFile, (Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20")));
                            boolean zipDeleted = zipFile.delete();
                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);

                            if (!zipDeleted) {
                                request.setDescription("Download Complete");
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            status = DownloadManager.STATUS_FAILED;
                        }

                    }
                    if (status == DownloadManager.STATUS_FAILED) {
                        progressBar2.setVisibility(View.GONE);
                        AppName.setText("Error");
                        imgClose.setVisibility(View.VISIBLE);
                        request.setDescription("Download failed");
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        try {
                            // Any exception while popping or starting the next download is
                            // ignored, but the finally block still refreshes the tiles.
                            downloadQueue.remove(0);

                            if (downloadQueue.size() != 0) {
                                Download(downloadQueue.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                activity.unregisterReceiver(downloadReceiver);
                            }
                        } catch (Exception e) {
                        } finally {
                            // Rebinding drops the progress overlay of the finished position
                            // and switches its preview to the local jpg.
                            notifyDataSetChanged();
                            gridAdapter.notifyDataSetChanged();

                        }
                    }
                }
                c.close();
            }
        };

        /**
         * Enqueues the pack zip for the given position. It makes sure the temp folder exists,
         * downloads from urlphotoeffects + PhotoFrames + the %20 directory name, and saves the file
         * under the trimmed directory name in that temp folder. The trimmed name is kept in
         * pipname because the receiver rebuilds the zip path from it. Downloads may use Wi-Fi or
         * mobile data but not roaming, and the notification stays visible after completion. The
         * returned ID is stored and the completion receiver is registered.
         */
        private void Download(int position) {
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            encodedDirName = ((arrayList.get(position).getDirName()).trim()).replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();
            Uri downloadUri = Uri.parse(CommonUtilities.urlphotoeffects + CommonUtilities.PhotoFrames + encodedDirName);
            Log.e("Down uri", "Download Uri" + downloadUri);
            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading").setDescription("Themes Downloading, Please Wait ...").setDestinationInExternalPublicDir(CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/", pipname);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(request);
            IntentFilter iFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

            activity.registerReceiver(downloadReceiver, iFilter);
        }


        /**
         * Ad state shared by both unlock chains. rewardFlag is cleared when a rewarded load
         * starts, set when a reward or unlock happens, and read when the video closes to pick the
         * result dialog.
         */
        RewardedVideoAd mRewardedVideoAd;
        com.facebook.ads.RewardedVideoAd mRewardedVideoAdFB;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private InterstitialAd interstitial;
        boolean rewardFlag = false;
        public boolean AddLoadedFlag = false;

        /**
         * Entry point of the first unlock chain; AddLoadedFlag stays true until an interstitial is
         * dismissed or fails to load.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        /**
         * First step of the chain: a Facebook rewarded video. On error it falls back to the AdMob
         * rewarded video, then a Facebook interstitial, then an AdMob interstitial. A completed
         * video unlocks the three themes around pos. When the video closes, the user sees either a
         * success dialog or a failure dialog with Show Again, which restarts this chain.
         */
        private void loadRewardedAd() {
            rewardFlag = false;
            mRewardedVideoAdFB = new com.facebook.ads.RewardedVideoAd(getActivity(), CommonUtilities.BG_REWARDED);
            mRewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Falls through to the next provider in the chain.
                    loadRewardedAdAM();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        // The loading dialog is dismissed before the video is shown; a dismissal
                        // error does not stop the video.
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    mRewardedVideoAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                    // Set before the close callback so that callback shows the success dialog.
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoClosed() {
                    // If the video closed without completing, rewardFlag is still false from
                    // loadRewardedAd.
                    if (!rewardFlag) {
                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Cancel starts the separate AddOptimization ad load.
                                        new AddOptimization(mContext);
                                        AddOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Show Again shows the loading dialog again and restarts
                                        // the chain at the Facebook rewarded video.
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_open_black_24dp)
                                .withDialogAnimation(true)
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
         * Second step of the first chain: an AdMob rewarded video. It unlocks the themes around
         * pos on onRewarded, shows the same result dialogs on close, and falls back to
         * loadInterstitialAd if loading fails.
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
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        new AddOptimization(mContext);
                                        AddOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_open_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Successfully Unlocked")
                                .setDescription("Congratulations! Your 3 Themes are now unlocked.")
                                .setNegativeText("OK");
                        dialogsuccess.show();
                    }
                }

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
                    // Continues the fallback chain with the Facebook interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        /**
         * AdMob rewarded step of the second chain, reached when displayAdMobInAd1 fails to load.
         * Unlike loadRewardedAdAM it unlocks around pos + 1, and a load failure only dismisses the
         * dialog, so this is the last step of that chain.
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
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \nKindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        new AddOptimization(mContext);
                                        AddOptimization.loadADAudiounce();
                                    }
                                })
                                .setPositiveText("Show Again")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        progressDialog.show();
                                        loadADRewarded();
                                    }
                                });
                        dialogfailed.show();
                    } else {
                        MaterialStyledDialog.Builder dialogsuccess = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_open_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Successfully Unlocked")
                                .setDescription("Congratulations! Your 3 Themes are now unlocked.")
                                .setNegativeText("OK");
                        dialogsuccess.show();
                    }

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    rewardFlag = true;
                    // Example: pos 4 unlocks the themes at indexes 4, 5 and 6.
                    unlockThemes(pos + 1);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    progressDialog.dismiss();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        /**
         * AdMob interstitial, the last step of the first chain. If it loads, it is shown and the
         * themes around pos are unlocked right away, without waiting for the ad to close. If it
         * fails, the dialog is dismissed and AddLoadedFlag cleared.
         */
        public void displayAdMobInAd() {
            try {
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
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
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }

        /**
         * Same as displayAdMobInAd, except that a load failure moves on to loadRewardedAdAM1.
         */
        public void displayAdMobInAd1() {
            try {
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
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
                    try {
                        progressDialog.dismiss();
                        loadRewardedAdAM1();
                    } catch (Exception e) {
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
                    } catch (Exception e) {
                        e.printStackTrace();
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
         * Facebook interstitial step of the first chain: on load it shows the ad and unlocks the
         * themes around pos; on error it moves on to displayAdMobInAd.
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
         * Start of the second chain: a Facebook interstitial that falls back to displayAdMobInAd1
         * on error.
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
         * Clears the lock flag ("0") on the themes at pos - 1, pos and pos + 1, saves the three
         * IDs through DatabaseAdapter.updateToDatabase and redraws the tiles. pos must be between
         * 1 and size - 2, otherwise a get call throws before anything is saved. Example: pos 3
         * unlocks indexes 2, 3 and 4.
         */
        public void unlockThemes(int pos) {

            arrayList.get(pos).setFlag("0");
            arrayList.get(pos - 1).setFlag("0");
            arrayList.get(pos + 1).setFlag("0");
            databaseAdapter.updateToDatabase("" + arrayList.get(pos).getID(), "" + arrayList.get(pos - 1).getID(), "" + arrayList.get(pos + 1).getID());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            // Stable IDs equal positions; the list order never changes in this code, so they stay
            // consistent.
            return position;
        }

        /**
         * Each position has its own view type, so RecyclerView never reuses a holder from one
         * position for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Renders one mask layer, the entry at index counter of arrayList1.get(0). All view and GPU
     * work is posted to the main thread through runOnUiThread. That Runnable is queued before
     * doInBackground returns, so it runs before onPostExecute, which then starts the next task or
     * finishes the run.
     */
    public class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {
        PosterizeBeans currentBean;
        String PipName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The pack folder for this mask's textures, the same folder loadPortraitJSON reads
            // from. Example: pip name "Leak Set" and id "l1.zip" give "Leak%20Set/l1".
            PipName = appPrefs.getPipName().replace(" ", "%20") + "/" + appPrefs.getPipId().trim().replaceAll(".zip", "");

            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                public void run() {
                    // Every mask starts from the same base image, CommonUtilities.bitmap, so the
                    // layers are independent filtered versions of the same picture.
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));
                    filterGroup = new GPUImageFilterGroup();
                    // Throws if arrayList1 is empty or counter is past the mask list; the Runnable
                    // has no surrounding catch at this point.
                    currentBean = arrayList1.get(0).getArrayList().get(counter);
                    // Becomes true when any effect is turned on. It decides whether the layer is
                    // the GPU-filtered capture or the raw base image, and whether the layer can be
                    // dragged.
                    boolean effectAdded = false;
                    try {

                        // Each effect sits in its own try: a missing status, or a value that does
                        // not parse, skips only that effect. Status must equal "ON" exactly.
                        if (currentBean.getBlurStatus().equals("ON")) {
                            effectAdded = true;
                            // The blur value must be an integer string; e.g. "4" gives a blur of
                            // 4.0f, while "2.5" fails to parse and the blur is skipped.
                            blurFilter = new GPUImageGaussianBlurFilter(Integer.parseInt(currentBean.getBlurValue()));
                            filterGroup.addFilter(blurFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {

                        if (currentBean.getGrayscaleStatus().equals("ON")) {
                            effectAdded = true;
                            // Saturation 0.0 removes all colour, which gives the grayscale effect.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0f);
                            filterGroup.addFilter(grayscaleFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {

                        // Blend effects share one pattern: decode <DefaultFile>.txt from the pack
                        // folder, stretch it to the display box, scale its alpha by the Opacity
                        // integer with adjustOpacity, and set it as the blend filter's second
                        // image. Filters are applied in the order they are added to filterGroup,
                        // which is the order of these blocks, not the order in the JSON.
                        if (currentBean.getBlendScreenStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendScreenDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendScreenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (currentBean.getPixelationStatus().equals("ON")) {
                            effectAdded = true;
                            pixelationFilter = new GPUImagePixelationFilter();
                            // The pixel size is parsed as a float, so decimal values are accepted
                            // here.
                            pixelationFilter.setPixel(Float.parseFloat(currentBean.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getSepiaStatus().equals("ON")) {
                            effectAdded = true;
                            // Full sepia intensity is always used; the JSON has no sepia value.
                            sepiaFilter = new GPUImageSepiaFilter(1.0f);
                            filterGroup.addFilter(sepiaFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getSketchStatus().equals("ON")) {
                            effectAdded = true;
                            sketchFilter = new GPUImageSketchFilter();
                            filterGroup.addFilter(sketchFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getPosterizeStatus().equals("ON")) {
                            effectAdded = true;
                            // The posterize value is parsed as an integer colour-level count, e.g.
                            // "6".
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(currentBean.getPosterizeValue()));
                            filterGroup.addFilter(posterizeFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (currentBean.getBlendDifferenceStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDifferenceDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDifferenceBlendFilter blendFilter = new GPUImageDifferenceBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendDifferenceOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendColorBurnStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendColorBurnDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageColorBurnBlendFilter blendFilter = new GPUImageColorBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendColorBurnOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDodgeStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDodgeDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageColorDodgeBlendFilter blendFilter = new GPUImageColorDodgeBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendDodgeOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDarkenStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDarkenDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDarkenBlendFilter blendFilter = new GPUImageDarkenBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendDarkenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDisolveStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDisolveDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDissolveBlendFilter blendFilter = new GPUImageDissolveBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendDisolveOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendExclusionStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendExclusionDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageExclusionBlendFilter blendFilter = new GPUImageExclusionBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendExclusionOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendHeardLightStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendHeardLightDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageHardLightBlendFilter blendFilter = new GPUImageHardLightBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendHeardLightOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendLightenStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLightenDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            // The Lighten texture is rotated 180 degrees and then mirrored
                            // horizontally; together this flips it top to bottom only. Example:
                            // the top-left pixel ends up at the bottom-left.
                            Matrix matrix = new Matrix();
                            matrix.setRotate(180.0f);
                            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

                            Matrix matrix1 = new Matrix();
                            matrix1.preScale(-1, 1);
                            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix1, true);

                            GPUImageLightenBlendFilter blendFilter = new GPUImageLightenBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendLightenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendAddStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendAddDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageAddBlendFilter blendFilter = new GPUImageAddBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendAddOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDivideStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDivideDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageDivideBlendFilter blendFilter = new GPUImageDivideBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendDivideOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendMultiplyStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendMultiplyDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendMultiplyOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendOverlayStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendOverlayDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendOverlayOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendColorStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendColorDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageColorBlendFilter blendFilter = new GPUImageColorBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendColorOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendHueStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendHueDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageHueBlendFilter blendFilter = new GPUImageHueBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendHueOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendSaturationStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSaturationDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageSaturationBlendFilter blendFilter = new GPUImageSaturationBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendSaturationOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendLuminosityStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLuminosityDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageLuminosityBlendFilter blendFilter = new GPUImageLuminosityBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendLuminosityOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendLinearBurnStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLinearBurnDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            GPUImageLinearBurnBlendFilter blendFilter = new GPUImageLinearBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendLinearBurnOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendSoftLightStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSoftLightDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            // Soft Light and Subtract stretch their texture with
                            // createScaledBitmap without filtering, instead of scaleBitmap; the
                            // size is the same display box.
                            b = Bitmap.createScaledBitmap(b, DisplayWidth, DisplayHeight, false);
                            GPUImageSoftLightBlendFilter blendFilter = new GPUImageSoftLightBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendSoftLightOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendSubtractStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSubtractDefaultFile() + ".txt");
                            byte[] decodedString = Base64.decode(overlayBase64, Base64.DEFAULT);
                            Bitmap b = BitmapFactory.decodeByteArray(decodedString, 0,
                                    decodedString.length, options);
                            b = Bitmap.createScaledBitmap(b, DisplayWidth, DisplayHeight, false);
                            GPUImageSubtractBlendFilter blendFilter = new GPUImageSubtractBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendSubtractOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        Bitmap croppedFilteredBitmap;
                        // With at least one effect, the filter group is applied and the rendered
                        // result is captured. With none, the unfiltered base bitmap is used
                        // directly.
                        if (effectAdded) {
                            GPUImageViewCroppedImage.setFilter(filterGroup);
                            croppedFilteredBitmap = Bitmap.createBitmap(GPUImageViewCroppedImage.capture());
                        } else {
                            croppedFilteredBitmap = CommonUtilities.bitmap;
                        }
                        // A new masked layer is inflated for every mask and appended to
                        // RL_MagicEffect, so later masks in the JSON are drawn above earlier ones.
                        View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);
                        ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);
                        ImageView view = (ImageView) inflatedLayout.findViewById(R.id.blur);

                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        img.setLayoutParams(frameparams);
                        img.setAdjustViewBounds(true);

                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflatedLayout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams frameparams1 = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        maskableFrameLayout.setLayoutParams(frameparams1);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        CommonUtilities.fastblur(croppedFilteredBitmap, 1f, 3);
                        img.setImageBitmap(croppedFilteredBitmap);

                        // An unfiltered layer can be dragged and scaled and the edit button is
                        // hidden; a filtered layer stays fixed and the button is shown. With
                        // several masks, the last one processed decides the button's visibility.
                        if (!effectAdded) {
                            img.setOnTouchListener(new MultiTouchListener());
                            imgReset.setVisibility(View.GONE);
                        } else {
                            img.setOnTouchListener(null);
                            imgReset.setVisibility(View.VISIBLE);
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The mask image for this layer is <MaskName>.txt in the pack folder. It
                        // is decoded, stretched to the display box without filtering and set as
                        // the MaskableFrameLayout mask.
                        String datafile = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.MaskName + ".txt");


                        byte[] decodedString = Base64.decode(datafile, Base64.DEFAULT);
                        CommonUtilities.mBitmapBrush = BitmapFactory.decodeByteArray(decodedString, 0,
                                decodedString.length, options);
                        CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight, false);
                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);
                        // The shared brush field is cleared once its bitmap is wrapped in the
                        // Drawable used as the mask.
                        CommonUtilities.mBitmapBrush = null;
                        RL_MagicEffect.addView(inflatedLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return null;
        }

        /**
         * Chains the tasks: if another mask remains, counter moves forward and a new task instance
         * is started, since an AsyncTask runs only once. Example: with 3 masks the tasks run with
         * counter 0, 1 and 2, and then counter resets to 0. After the last mask, RL_MagicEffect is
         * sized to the display box, the GPU view is hidden and the wait dialog is dismissed.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (arrayList1.get(0).getArrayList().size() > counter + 1) {
                counter++;
                new finalGPUAssignAsyncTask().execute();
            } else {
                counter = 0;

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                RL_MagicEffect.setLayoutParams(params2);
                GPUImageViewCroppedImage.setVisibility(View.GONE);
                dismissProgress();
            }
        }
    }

    /**
     * First render pass. It puts CommonUtilities.bitmap, masked by CommonUtilities.mBitmapBrush,
     * over a blurred copy of CommonUtilities.BlurBitmap inside RL_CPU. After a delay it snapshots
     * RL_CPU, trims transparent borders and merges the result over a more strongly blurred,
     * translucent backdrop. That result becomes both CommonUtilities.bitmap and FinalBitmap before
     * the portrait pass runs on it.
     */
    public class Square_doMasking1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Both containers are cleared before the new layout is added, so nothing from an
                // earlier render ends up in the snapshot.
                RL_MagicEffect.removeAllViews();
                RL_CPU.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // All view work is posted to the main thread; it is queued before doInBackground
            // returns, so the layout is in place before onPostExecute runs.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                public void run() {
                    try {

                        View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw2, null, false);
                        FrameLayout layout = (FrameLayout) inflatedLayout.findViewById(R.id.FL_RAW_MAIN);
                        ImageView blur = (ImageView) inflatedLayout.findViewById(R.id.blur);

                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflatedLayout.findViewById(R.id.imgMaskableFrameLayout);
                        ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);

                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        img.setAdjustViewBounds(true);
                        img.setLayoutParams(frameparams);
                        // img, blur and the mask layout share one LayoutParams object, so all
                        // three are sized to the display box.
                        blur.setLayoutParams(frameparams);


                        maskableFrameLayout.setLayoutParams(frameparams);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        img.setImageBitmap(CommonUtilities.bitmap);

                        // The on-screen backdrop is blurred from BlurBitmap at its original size
                        // with a third argument of 5; BlurBitmap is rescaled only after this call.
                        Bitmap bitmap = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 5);
                        blur.setImageBitmap(bitmap);

                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The rescaled BlurBitmap is stored back into the shared field and used
                        // for the stronger blur in onPostExecute.
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayHeight);
                        // The mask must already be in CommonUtilities.mBitmapBrush before this
                        // pass; the filter tasks later set that field to null after using it.
                        CommonUtilities.mBitmapBrush = scaleBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight);
                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        // RL_CPU is fixed to the display box so its drawing cache snapshot is
                        // exactly DisplayWidth by DisplayHeight before trimming.
                        RL_CPU.setLayoutParams(layoutParams);
                        RL_CPU.addView(inflatedLayout);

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
                // Waits 1500 ms so the layout added to RL_CPU can be measured and drawn before its
                // drawing cache is read.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap1 = RL_CPU.getDrawingCache();

                        // Transparent borders with pixel value 0 are cropped away, and the
                        // remaining content is stretched back to the full display box.
                        bitmap1 = trim(bitmap1);
                        bitmap1 = scaleBitmap(bitmap1, DisplayWidth, DisplayHeight);

                        Bitmap bitmap;
                        // Blurred with a third argument of 25, stronger than the on-screen
                        // backdrop, then stretched to the display box.
                        bitmap = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 25);
                        bitmap = scaleBitmap(bitmap, DisplayWidth, DisplayHeight);
                        // Opacity 100 scales every alpha by 100 / 255, so fully opaque backdrop
                        // pixels end up at alpha 100, about 39 percent.
                        Bitmap translucentBackdrop = adjustOpacity(bitmap, 100);

                        // The trimmed composite is drawn over the translucent backdrop; both are
                        // the display size, so they cover each other exactly.
                        CommonUtilities.bitmap = merge(bitmap1, translucentBackdrop);

                        CommonUtilities.FinalBitmap = CommonUtilities.bitmap;
                        try {
                            isSPFlag = false;
                            // The snapshot has already been taken, so RL_CPU can be cleared before
                            // Portrait_doMasking adds the GPU layout to it.
                            RL_CPU.removeAllViews();
                            Portrait_doMasking();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1500);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
