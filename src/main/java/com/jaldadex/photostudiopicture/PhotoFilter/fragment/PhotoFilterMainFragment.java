/*
 * Builds a photo-filter preview from the picture held in CommonUtilities bitmaps, and lets the
 * user pick, download and apply themes from a horizontal list. A fresh view either renders
 * straight through Portrait_doMasking or first runs Square_doMasking1, which masks, trims and
 * merges the picture into CommonUtilities.bitmap. Portrait_doMasking parses the theme's def.json
 * into arrayList1 and places the background and frame images. doMasking then starts a chain of
 * finalGPUAssignAsyncTask runs, one per mask; they share the static counter, and each adds a
 * filtered, masked layer to RL_MagicEffect. GridAdapter queues theme zip downloads behind one
 * DownloadManager receiver and runs ad fallbacks that call unlockThemes.
 */
package com.jaldadex.photostudiopicture.PhotoFilter.fragment;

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

public class PhotoFilterMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Preview size in pixels, shared as statics by every layout the render code builds. Both are
     * set in onCreateView and again on a theme tap, before any masking step reads them, and the
     * height is always 140% of the display width.
     */
    static int DisplayHeight;
    static int DisplayWidth;
    /**
     * The hosting activity, set in onCreateView. The static showProgress and the async tasks use
     * it for the dialog, for runOnUiThread and for layout inflation, so they always reach the
     * activity of the most recently created fragment.
     */
    private static Activity mContext;
    /**
     * Receives one inflated, masked layer per finalGPUAssignAsyncTask run. Portrait_doMasking and
     * Square_doMasking1 empty it first, so layers from an earlier theme do not remain underneath.
     * It is hidden while the imgReset edit mode is on.
     */
    public static RelativeLayout RL_MagicEffect;
    /**
     * Working container. Square_doMasking1 puts the masked raw layout here and later reads its
     * drawing cache; Portrait_doMasking then replaces that layout with the one holding
     * GPUImageViewCroppedImage.
     */
    private static RelativeLayout RL_CPU;
    /**
     * The imgButtonImage click turns this layout's drawing cache, enabled in FindControls, into
     * CommonUtilities.FinalBitmap for the editor.
     */
    private static RelativeLayout FL_ImageFinal;
    /**
     * GPU view that each finalGPUAssignAsyncTask run loads with CommonUtilities.bitmap and a
     * filter group and then captures. The last run of a chain hides it.
     */
    private static GPUImageView GPUImageViewCroppedImage;
    /**
     * Rebuilt for every mask, so filters never carry over from one mask to the next. It is static
     * only so the posted runnable can assign it.
     */
    public static GPUImageFilterGroup filterGroup;
    public static boolean SPFlag = true;
    public static int AddCounter = 1;
    /**
     * Set to 1 when a download starts and the promo panel slides in, and back to 0 when imgClose
     * slides the panel out.
     */
    public static int DialogCounter = 0;
    /**
     * Index of the mask the next finalGPUAssignAsyncTask run renders. Only onPostExecute changes
     * it: it steps up while masks remain and returns to 0 after the last. A new chain therefore
     * starts at mask 0, and two chains running at once would share this one index.
     */
    public static int counter = 0;
    /**
     * Each field holds the filter created by the latest mask that switched that effect ON. The GPU
     * view uses the filter group, not these fields.
     */
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaFilter sepiaFilter;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    /**
     * Shared by Download and the receiver. Each enqueue overwrites downloadId and request, so the
     * receiver only ever queries the most recent download, which is the head of the queue.
     */
    DownloadManager downloadManager;
    long downloadId;
    DownloadManager.Request request;
    LinearLayout LL_Stores;
    ImageView fl_adplaceholder1;
    ImageView imageview;
    TextView txtMessage;
    TextView txtClose;
    TextView AppName;
    TextView AddAppName;
    /**
     * Slide-in panel showing download progress and a promoted app; flyinQualityDialog and
     * flyOutQualityDialog move it in and out.
     */
    RelativeLayout progress_dialog;
    ProgressBar progressBar2;
    ImageView imgClose;
    LinearLayout LL_MainAddArea;
    DatabaseAdapter databaseAdapter;
    /**
     * Static so that the static readFileAsBase64String can read the BIT128 value. It also supplies
     * the pip name, pip id and category name that every theme path is built from.
     */
    public static AppPrefs appPrefs;
    ImageView imgEdit, imgMain;
    public static RecyclerView Theme_recycler_view;
    LinearLayoutManager linearLayoutManager;
    GridAdapter gridAdapter;
    /**
     * Theme rows from the database's PhotoFilters category. GridAdapter holds this same list
     * object, so the flag changes made by unlockThemes show up here too.
     */
    private static ArrayList<PhotoFrameBeans1> arrayList;
    Display display;
    static ImageView imgframe;
    ImageView imgReset;
    private static ImageView imgBgMain;
    static ImageView imgframeMain;
    /**
     * Themes parsed from def.json. The render code reads only the entry at index 0 and its mask
     * list.
     */
    private static ArrayList<ThemeBeen> arrayList1;
    JSONObject jsonObject;
    String encodedDirName;
    private static RelativeLayout RL_EditView;
    /**
     * Adapter positions waiting to download, in tap order. The head is the download in progress,
     * and every row whose position is in this list shows its progress overlay.
     */
    ArrayList<Integer> downloadQueue;
    boolean isSPFlag = true;
    ImageView imgButtonImage;
    /**
     * Trimmed zip name of the latest download. The receiver uses it to find the file in the temp
     * folder; only Download assigns it, and only when no other download is running.
     */
    String pipname;
    /**
     * Only the dialog from the latest showProgress call is referenced, so dismissProgress closes
     * that dialog alone.
     */
    private static ProgressDialog progress;
    LinearLayout toolbar_area;
    /**
     * External storage root, read once when the class loads. Theme, overlay and mask paths all
     * start from it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public PhotoFilterMainFragment() {
    }

    /**
     * Needs Theme_recycler_view from FindControls and a filled arrayList. Rows run horizontally,
     * and the adapter binds straight from that list.
     */
    public void BindThemeData() {

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }

    /**
     * Inflates magic_fragment_main2 and starts the render. mContext, appPrefs and arrayList are
     * static, so creating a new instance replaces them for all code that reads them, the adapter
     * and async tasks included.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_main2, container, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        // Rows for the PhotoFilters category. They must be loaded before BindThemeData hands the
        // list to the adapter.
        arrayList.addAll(databaseAdapter.getAllcategorydata("PhotoFilters"));
        try {


            // HeaderControls and FindControls must run first, because the masking code below needs
            // the imgBgMain, display, containers and downloadQueue they set up. An exception
            // thrown from any step in this try jumps to the catch at its end, so every later step
            // is skipped, the panel listeners included.
            HeaderControls(rootView);
            FindControls(rootView);
            BindThemeData();

            // The dialog opened here stays up until the last finalGPUAssignAsyncTask of the chain
            // calls dismissProgress, or doMasking does for a theme without masks.
            showProgress();

            // Example: a display 1080 pixels wide gives a 1080 × 1512 preview, since 1080 * 140 /
            // 100 is 1512. Integer division drops any fraction, so a width of 1079 gives a height
            // of 1510.
            DisplayWidth = display.getWidth();
            DisplayHeight = DisplayWidth * 140 / 100;


            // Counter is 1 after the second tap in onClick's imgReset branch. That tap stores the
            // edited picture in CommonUtilities.bitmap and replaces this fragment, and the new
            // instance resets the counter and renders from that bitmap directly. Otherwise
            // Square_doMasking1 builds CommonUtilities.bitmap first and then calls
            // Portrait_doMasking itself.
            if (BokehFrameActivity.Counter == 1) {

                BokehFrameActivity.Counter = 0;

                try {

                    RL_CPU.removeAllViews();

                    Portrait_doMasking();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                new Square_doMasking1().execute();
            }

            // The panel views are looked up only now. The render code above never touches them;
            // only the adapter's download code and the receiver use them.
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

            imgClose.setOnClickListener(this);
            // progress_dialog has no case in onClick, so a click on it only increments AddCounter
            // and is consumed by the panel.
            LL_MainAddArea.setOnClickListener(this);
            progress_dialog.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * The view is made visible before the slide-in starts so the animation gets drawn. When it
     * ends, the listener removes itself and clears the animation, leaving the panel shown.
     */
    private void flyinQualityDialog(final View LL_QuallityDialog) {
        LL_QuallityDialog.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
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
     * Visibility becomes GONE only in onAnimationEnd, so the panel stays drawn while it slides
     * out. The imgClose click calls this.
     */
    private void flyOutQualityDialog(final View LL_QuallityDialog) {

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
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

    private void HeaderControls(View rootView) {
        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        // imgBgMain is bound here rather than in FindControls, so this method must run before
        // Portrait_doMasking sets its image.
        imgBgMain = (ImageView) rootView.findViewById(R.id.imgBgMain);

        imgButtonImage.setVisibility(View.VISIBLE);

        TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Photo Filter");

        imgReset = (ImageView) rootView.findViewById(R.id.imgReset);
        // imgReset starts with the edit icon. The first imgReset tap in onClick swaps it to
        // ic_true; the second tap replaces the fragment, and the new fragment's HeaderControls
        // sets the edit icon again.
        imgReset.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
        imgReset.setVisibility(View.VISIBLE);
        imgReset.setOnClickListener(this);


        LinearLayout LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);
        imgButtonImage.setOnClickListener(this);
    }

    /**
     * Drawing caches are enabled here because later code reads them: RL_CPU after
     * Square_doMasking1, FL_ImageFinal when the result goes to the editor. downloadQueue is created here,
     * before the adapter can bind rows that call downloadQueue.contains.
     */
    private void FindControls(View rootView) {
        Theme_recycler_view = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        try {
            // Source of the display width that sizes the preview; onCreateView reads it right
            // after FindControls returns.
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

            downloadQueue = new ArrayList<>();

            LL_Stores = (LinearLayout) rootView.findViewById(R.id.LL_Stores);
            LL_Stores.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads def.json from frames/<pip name with spaces as %20>/<pip id without .zip>/. Example:
     * pip name "Old Film" and pip id "f1.zip" give .../Old%20Film/f1/def.json. On any failure it
     * returns null, which makes the parse in startDecodingPortraitFrameData throw and leaves
     * arrayList1 empty.
     */
    public String loadPortraitJSON() {
        String json = null;
        try {
            // replaceAll treats ".zip" as a regular expression, so its dot matches any character,
            // not only a literal dot.
            File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + appPrefs.getPipId().replaceAll(".zip", "") + "/def.json");
            FileInputStream is = new FileInputStream(file);

            // The buffer is sized from available() and filled by a single read, and the bytes are
            // then decoded as UTF-8.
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
     * Scales x and y separately to exactly newWidth × newHeight, so the aspect ratio is not kept.
     * Example: a 500 × 500 source stretched to 1080 × 1512 uses scale factors 2.16 and 3.024. The
     * pivot at the origin keeps the top-left corner fixed, FILTER_BITMAP_FLAG smooths the
     * stretched pixels, and the output is a new ARGB_8888 bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = (float) newWidth / bitmap.getWidth();
        float scaleY = (float) newHeight / bitmap.getHeight();
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }


    // Crops the fully transparent border off the bitmap.
    static Bitmap trim(Bitmap source) {
        // The defaults cover the whole image. If every pixel is transparent, no loop below breaks
        // and the result has the full source size.
        int firstX = 0, firstY = 0;
        int lastX = source.getWidth();
        int lastY = source.getHeight();
        // Pixels are stored row by row, so pixel (x, y) sits at index x + y * width.
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        // Left edge: columns are scanned from the left, stopping at the first column with any
        // pixel not exactly 0x00000000. A pixel with zero alpha but non-zero colour therefore
        // still counts as content.
        loop:
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstX = x;
                    break loop;
                }
            }
        }
        // Top edge: rows are scanned from the top. Each row starts at firstX, because everything
        // to its left is already known to be empty.
        loop:
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = firstX; x < source.getWidth(); x++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstY = y;
                    break loop;
                }
            }
        }
        // Right edge: columns are scanned from the right, and lastX is exclusive, hence x + 1.
        // Example: in a 100 × 80 bitmap whose content spans columns 10 to 59 and rows 5 to 44,
        // firstX is 10, lastX 60, firstY 5 and lastY 45.
        loop:
        for (int x = source.getWidth() - 1; x >= firstX; x--) {
            for (int y = source.getHeight() - 1; y >= firstY; y--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastX = x + 1;
                    break loop;
                }
            }
        }
        // Bottom edge: rows are scanned from the bottom, and lastY is likewise one past the last
        // content row.
        loop:
        for (int y = source.getHeight() - 1; y >= firstY; y--) {
            for (int x = source.getWidth() - 1; x >= firstX; x--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastY = y + 1;
                    break loop;
                }
            }
        }
        // Width and height are the exclusive ends minus the starts. In the example above this
        // gives a 50 × 40 crop at (10, 5).
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX, lastY - firstY);
    }


    /**
     * The result has bitmapback's size. bitmapback is drawn first and bitmapmain on top of it at
     * the origin, so the main image covers the back wherever it is opaque, and any part of it
     * beyond the back's bounds is cut off.
     */
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {
        Bitmap bmOverlay = Bitmap.createBitmap(bitmapback.getWidth(), bitmapback.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmapback, new Matrix(), null);
        canvas.drawBitmap(bitmapmain, 0f, 0f, null);
        Log.i("TAG", "Image Created");
        return bmOverlay;
    }

    /**
     * Renders the chosen theme around CommonUtilities.bitmap: it parses def.json, sizes the
     * containers, shows or hides the background and frame, then hands off to doMasking for the
     * mask layers. A part whose file is absent is hidden; an exception in one part is printed and
     * the later parts still run.
     */
    public void Portrait_doMasking() throws IOException {
        try {

            try {
                // Both containers are emptied, so a re-render starts without the previous theme's
                // layers or working layout.
                RL_MagicEffect.removeAllViews();

                RL_CPU.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run before every arrayList1.get(0) below. If def.json cannot be parsed,
            // arrayList1 is empty, both get(0) calls throw into their catch blocks, and
            // doMasking's check then closes the progress dialog.
            startDecodingPortraitFrameData();

            View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);
            // The static field now points at this newly inflated GPU view, which the
            // finalGPUAssignAsyncTask runs use.
            GPUImageViewCroppedImage = (GPUImageView) inflatedLayout.findViewById(R.id.GPUImageViewCroppedImage);

            RelativeLayout Portrait = (RelativeLayout) inflatedLayout.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            Portrait.setLayoutParams(layoutParams1);
            Portrait.setDrawingCacheEnabled(true);
            Portrait.buildDrawingCache();


            RL_CPU.addView(inflatedLayout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            // RL_EditView takes the preview size but stays hidden until onClick's edit mode shows
            // it.
            RL_EditView.setLayoutParams(layoutParams);
            RL_EditView.setVisibility(View.GONE);


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Background and frame images live under <category name>/<pip name, trimmed, without
            // .zip>. This path is built differently from the folder that def.json, overlays and
            // masks are read from.
            String themeFolder = appPrefs.getCategoryName() + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "");


            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            FL_ImageFinal.setLayoutParams(layoutParams2);

            try {
                // Only the first parsed theme's BG file is used; if that file is absent, imgBgMain
                // is hidden.
                File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG());
                if (file.exists()) {


                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);

                    // Every load decodes and rescales again; nothing is cached.
                    byte[] bgDecode = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG()), Base64.DEFAULT);
                    // The file holds Base64 text. readFileAsBase64String reads it and
                    // Base64.decode turns it back into image bytes before they are decoded as a
                    // bitmap.
                    Bitmap b = BitmapFactory.decodeByteArray(bgDecode, 0, bgDecode.length, options);
                    b = scaleBitmap(b, DisplayWidth, DisplayHeight);

                    imgBgMain.setVisibility(View.VISIBLE);
                    imgBgMain.setLayoutParams(params1);
                    imgBgMain.setImageBitmap(b);
                } else {
                    imgBgMain.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // The frame image goes through the same steps. One scaled bitmap feeds both
                // imgframe and imgframeMain, and a missing file hides both.
                File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getFrame());
                if (file.exists()) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);

                    byte[] frameDecode = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getFrame()), Base64.DEFAULT);
                    Bitmap b = BitmapFactory.decodeByteArray(frameDecode, 0, frameDecode.length, options);
                    b = scaleBitmap(b, DisplayWidth, DisplayHeight);

                    imgframe.setVisibility(View.VISIBLE);
                    imgframeMain.setVisibility(View.VISIBLE);
                    imgframe.setLayoutParams(params1);
                    imgframe.setImageBitmap(b);

                    RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    imgframeMain.setLayoutParams(params11);
                    imgframeMain.setImageBitmap(b);

                } else {
                    imgframeMain.setVisibility(View.GONE);
                    imgframe.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Runs even if the background or frame step threw, because each of those steps has
                // its own catch.
                doMasking(appPrefs.getPipName());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses def.json's THEMES array into a new arrayList1, one ThemeBeen per theme, with its
     * Masks entries stored as PosterizeBeans. Every effect group is read in its own try, so an
     * absent key leaves only that group unset. A failure outside those inner tries is printed, and
     * arrayList1 keeps the themes added before it.
     */
    public void startDecodingPortraitFrameData() {
        arrayList1 = new ArrayList<>();
        try {

            if (arrayList1.size() > 0) {
                arrayList1.clear();
            }

            // A missing or malformed file, or a missing THEMES key, throws here and leaves
            // arrayList1 empty.
            JSONArray jsonArray = new JSONObject(loadPortraitJSON()).getJSONArray("THEMES");

            for (int i = 0; i < jsonArray.length(); i++) {

                jsonObject = jsonArray.getJSONObject(i);

                // Each theme starts with empty strings and an empty mask list, which the setters
                // below fill in.
                ThemeBeen tempObject = new ThemeBeen("", "", "", new ArrayList<PosterizeBeans>());
                try {


                    tempObject.setBG(jsonObject.getString("BG"));
                    tempObject.setSflag(jsonObject.getString("flag"));
                    tempObject.setFrame(jsonObject.getString("Frame"));
                    // Without a Masks array this throws into the catch below, but the theme is
                    // still added afterwards with no masks. If it is the first theme, doMasking
                    // finds no masks and just closes the progress dialog.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("Masks");

                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        PosterizeBeans posterizeBeans = new PosterizeBeans();

                        // Each effect group sits in its own try. A missing group throws at
                        // getJSONObject and all its setters are skipped. A group that lacks a
                        // later key keeps the setters that already ran, so Status can be set
                        // without Value.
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
                            // MaskName names the mask image that the render reads as
                            // <MaskName>.txt from the theme folder.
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
                        } catch (Exception e) {
                        }

                        // All blend groups share one shape: Status, Opacity and DefaultFile, where
                        // DefaultFile names the overlay image read as <DefaultFile>.txt.
                        try {
                            posterizeBeans.setBlendDifferenceStatus(jsonObject1.getJSONObject("BlendDifference").getString("Status"));
                            posterizeBeans.setBlendDifferenceOpacity(jsonObject1.getJSONObject("BlendDifference").getString("Opacity"));
                            posterizeBeans.setBlendDifferenceDefaultFile(jsonObject1.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendColorBurnStatus(jsonObject1.getJSONObject("BlendColorBurn").getString("Status"));
                            posterizeBeans.setBlendColorBurnOpacity(jsonObject1.getJSONObject("BlendColorBurn").getString("Opacity"));
                            posterizeBeans.setBlendColorBurnDefaultFile(jsonObject1.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendDodgeStatus(jsonObject1.getJSONObject("BlendDodge").getString("Status"));
                            posterizeBeans.setBlendDodgeOpacity(jsonObject1.getJSONObject("BlendDodge").getString("Opacity"));
                            posterizeBeans.setBlendDodgeDefaultFile(jsonObject1.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendDarkenStatus(jsonObject1.getJSONObject("BlendDarken").getString("Status"));
                            posterizeBeans.setBlendDarkenOpacity(jsonObject1.getJSONObject("BlendDarken").getString("Opacity"));
                            posterizeBeans.setBlendDarkenDefaultFile(jsonObject1.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendDisolveStatus(jsonObject1.getJSONObject("BlendDisolve").getString("Status"));
                            posterizeBeans.setBlendDisolveOpacity(jsonObject1.getJSONObject("BlendDisolve").getString("Opacity"));
                            posterizeBeans.setBlendDisolveDefaultFile(jsonObject1.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendExclusionStatus(jsonObject1.getJSONObject("BlendExclusion").getString("Status"));
                            posterizeBeans.setBlendExclusionOpacity(jsonObject1.getJSONObject("BlendExclusion").getString("Opacity"));
                            posterizeBeans.setBlendExclusionDefaultFile(jsonObject1.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            // The JSON key is BlendHardLight, while the bean setters are named
                            // BlendHeardLight.
                            posterizeBeans.setBlendHeardLightStatus(jsonObject1.getJSONObject("BlendHardLight").getString("Status"));
                            posterizeBeans.setBlendHeardLightOpacity(jsonObject1.getJSONObject("BlendHardLight").getString("Opacity"));
                            posterizeBeans.setBlendHeardLightDefaultFile(jsonObject1.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendLightenStatus(jsonObject1.getJSONObject("BlendLighten").getString("Status"));
                            posterizeBeans.setBlendLightenOpacity(jsonObject1.getJSONObject("BlendLighten").getString("Opacity"));
                            posterizeBeans.setBlendLightenDefaultFile(jsonObject1.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendAddStatus(jsonObject1.getJSONObject("BlendAdd").getString("Status"));
                            posterizeBeans.setBlendAddOpacity(jsonObject1.getJSONObject("BlendAdd").getString("Opacity"));
                            posterizeBeans.setBlendAddDefaultFile(jsonObject1.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendDivideStatus(jsonObject1.getJSONObject("BlendDivide").getString("Status"));
                            posterizeBeans.setBlendDivideOpacity(jsonObject1.getJSONObject("BlendDivide").getString("Opacity"));
                            posterizeBeans.setBlendDivideDefaultFile(jsonObject1.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendMultiplyStatus(jsonObject1.getJSONObject("BlendMultiply").getString("Status"));
                            posterizeBeans.setBlendMultiplyOpacity(jsonObject1.getJSONObject("BlendMultiply").getString("Opacity"));
                            posterizeBeans.setBlendMultiplyDefaultFile(jsonObject1.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendOverlayStatus(jsonObject1.getJSONObject("BlendOverlay").getString("Status"));
                            posterizeBeans.setBlendOverlayOpacity(jsonObject1.getJSONObject("BlendOverlay").getString("Opacity"));
                            posterizeBeans.setBlendOverlayDefaultFile(jsonObject1.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendScreenStatus(jsonObject1.getJSONObject("BlendScreen").getString("Status"));
                            posterizeBeans.setBlendScreenOpacity(jsonObject1.getJSONObject("BlendScreen").getString("Opacity"));
                            posterizeBeans.setBlendScreenDefaultFile(jsonObject1.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendAlphaStatus(jsonObject1.getJSONObject("BlendAlpha").getString("Status"));
                            posterizeBeans.setBlendAlphaOpacity(jsonObject1.getJSONObject("BlendAlpha").getString("Opacity"));
                            posterizeBeans.setBlendAlphaDefaultFile(jsonObject1.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendColorStatus(jsonObject1.getJSONObject("BlendColor").getString("Status"));
                            posterizeBeans.setBlendColorOpacity(jsonObject1.getJSONObject("BlendColor").getString("Opacity"));
                            posterizeBeans.setBlendColorDefaultFile(jsonObject1.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendHueStatus(jsonObject1.getJSONObject("BlendHue").getString("Status"));
                            posterizeBeans.setBlendHueOpacity(jsonObject1.getJSONObject("BlendHue").getString("Opacity"));
                            posterizeBeans.setBlendHueDefaultFile(jsonObject1.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendSaturationStatus(jsonObject1.getJSONObject("BlendSaturation").getString("Status"));
                            posterizeBeans.setBlendSaturationOpacity(jsonObject1.getJSONObject("BlendSaturation").getString("Opacity"));
                            posterizeBeans.setBlendSaturationDefaultFile(jsonObject1.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendLuminosityStatus(jsonObject1.getJSONObject("BlendLuminosity").getString("Status"));
                            posterizeBeans.setBlendLuminosityOpacity(jsonObject1.getJSONObject("BlendLuminosity").getString("Opacity"));
                            posterizeBeans.setBlendLuminosityDefaultFile(jsonObject1.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendLinearBurnStatus(jsonObject1.getJSONObject("BlendLinearBurn").getString("Status"));
                            posterizeBeans.setBlendLinearBurnOpacity(jsonObject1.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            posterizeBeans.setBlendLinearBurnDefaultFile(jsonObject1.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendSoftLightStatus(jsonObject1.getJSONObject("BlendSoftLight").getString("Status"));
                            posterizeBeans.setBlendSoftLightOpacity(jsonObject1.getJSONObject("BlendSoftLight").getString("Opacity"));
                            posterizeBeans.setBlendSoftLightDefaultFile(jsonObject1.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setBlendSubtractStatus(jsonObject1.getJSONObject("BlendSubtract").getString("Status"));
                            posterizeBeans.setBlendSubtractOpacity(jsonObject1.getJSONObject("BlendSubtract").getString("Opacity"));
                            posterizeBeans.setBlendSubtractDefaultFile(jsonObject1.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        tempObject.arrayList.add(posterizeBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added even when the inner block threw, keeping whatever fields were set before
                // the failure.
                arrayList1.add(tempObject);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the original picture in imgMain and starts the first finalGPUAssignAsyncTask 1000 ms
     * later, or then closes the progress dialog when the theme has no masks. The Handler is bound
     * to the calling thread's looper, so this must be called on the main thread.
     */
    public void doMasking(String pipName) throws IOException {

        try {


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // CommonUtilities.Orizanal goes into imgMain before the delayed start; the mask layers
            // are drawn from CommonUtilities.bitmap instead.
            imgMain.setImageBitmap(CommonUtilities.Orizanal);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both size checks run inside the delayed runnable, so arrayList1 only has
                        // to be filled by the time it fires. The chain begins at the current
                        // counter, which a finished chain leaves at 0.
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
     * AddCounter is incremented for every click routed here, including ids with no case below.
     */
    @Override
    public void onClick(View v) {


        AddCounter++;

        switch (v.getId()) {
            case R.id.imgReset:
                // First tap (Counter 0) enters edit mode: the effect layers and background are
                // hidden, imgMain shows CommonUtilities.FinalBitmap with a MultiTouchListener, and
                // imgReset shows ic_true. Setting Counter to 1 also tells the next fragment's
                // onCreateView to skip Square_doMasking1.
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
                    // Second tap: the edit view is captured into CommonUtilities.bitmap, the views
                    // are restored, both containers are emptied, and the fragment is replaced so
                    // the new one renders the captured picture.
                    imgframe.setVisibility(View.GONE);
                    // The cache is built just before it is read, and destroyed once the picture
                    // has been taken from it.
                    RL_EditView.setDrawingCacheEnabled(true);
                    RL_EditView.buildDrawingCache();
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

                    // The replacement runs 200 ms later on this thread's looper. If the fragment
                    // has been detached by then, getActivity returns null, and the resulting
                    // exception is caught.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                Fragment fragment = new PhotoFilterMainFragment();
                                fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);

                }

                break;

            // FinalBitmap is taken from FL_ImageFinal's drawing cache, enabled in FindControls.
            // PhotoEditorActivity then opens and this activity finishes, so the user does not come
            // back to this preview.
            case R.id.imgButtonImage:

                try {
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    appPrefs.setTitle("Photo Filter");
                    Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case R.id.imgClose:

                // Closing the panel resets DialogCounter. The download itself carries on, and the
                // receiver still updates the panel.
                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;

            case R.id.LL_MainAddArea:
                // The adapter shuffles these lists and shows element 0 in the panel, so acting on
                // element 0 here targets the app on display, provided no reshuffle came in
                // between. The banner list wins whenever it has entries.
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
     * Reads the file as UTF-8 text and strips every match of appPrefs' BIT128 value, returning
     * Base64 text that callers decode into image bytes. A read failure is printed and leaves json
     * null, so the replaceAll step throws. Every caller runs this method inside a try.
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

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The BIT128 value is trimmed and then passed to replaceAll as a regular expression. Any
        // regex metacharacters in it act as such, and every occurrence is removed, not just the
        // first.
        String co = appPrefs.getBIT128().toString().trim();

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(co + "\r\n");

        json = json.replaceAll(co.toString(), "");

        return json;
    }

    /**
     * Returning false leaves every touch unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Scales every pixel's alpha by opacity / 255 and returns the result. A mutable input is
     * changed in place; an immutable one is first copied as a mutable ARGB_8888 bitmap.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low byte counts, and it lands in the alpha channel over black: opacity 100
        // gives 0x64000000, and 300 wraps to 44.
        int colour = (opacity & 0xFF) << 24;
        // DST_IN keeps the bitmap's colours and multiplies their alpha by the drawn colour's
        // alpha. With opacity 100, a fully opaque pixel ends at 100 / 255, about 39%.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Needs mContext from onCreateView. The dialog cannot be cancelled by back or by a touch
     * outside, so it stays up until dismissProgress runs.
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
     * Dismisses one second later on a Handler tied to the calling thread's looper; every caller
     * runs on the main thread. A dismiss that fails, for instance because the dialog's window is
     * gone, is ignored.
     */
    public static void dismissProgress() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
     * Binds theme rows and handles taps. A theme whose bg.txt and m1.txt are on disk is rendered
     * at once; otherwise its position joins downloadQueue, and a download starts if none is
     * running. The ad methods form two fallback chains, switching between the com.facebook.ads and
     * Google Mobile Ads SDKs on errors, and call unlockThemes when a reward or an interstitial
     * arrives.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        /**
         * w is 28% of the display width, for example 302 for a 1080-pixel display. height and
         * width hold the display size, and ViewHolder sizes the row icons from width.
         */
        int w;
        Display display;
        int height, width;
        /**
         * Set by loadADRewarded and cleared when an interstitial is dismissed or a Google
         * interstitial fails to load.
         */
        public boolean AddLoadedFlag = false;
        /**
         * Reset at the start of each rewarded load, and set once a reward arrives or an
         * interstitial stands in for one. The close callbacks use it to choose between the failure
         * and success dialogs.
         */
        boolean rewardFlag = false;
        /**
         * True while a download is in progress. A tap starts a download only when this is false,
         * and the receiver clears it when the queue empties.
         */
        boolean currentDownloadingFlag = false;
        private ArrayList<PhotoFrameBeans1> arrayList;
        private Activity activity;
        /**
         * Replaced by the parent's context each time a holder is created; the ad and dialog code
         * use whichever context is current.
         */
        private Context mContext;
        private InterstitialAd interstitial;
        private com.facebook.ads.InterstitialAd interstitialAd;
        /**
         * Shown by the Show Again buttons and closed by the ad callbacks. A tap for which
         * loadcounter returns true replaces it with a Loading AD dialog.
         */
        public ProgressDialog progressDialog;
        RewardedVideoAd mRewardedVideoAd;
        com.facebook.ads.RewardedVideoAd mRewardedVideoAdFB;
        int pos;

        /**
         * One receiver serves all queued downloads. It looks only at downloadId, unzips the
         * finished zip and deletes it. It then pops the queue head and starts the next download,
         * or unregisters itself when the queue is empty.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                // Only the download whose ID is downloadId is examined.
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(q);

                // An id the manager no longer knows gives an empty cursor, and then the broadcast
                // only closes the cursor.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            request.setDescription("Please Wait ...");

                            // The zip in temp/ named by pipname is unpacked into the folder for
                            // the current pip name, with spaces as %20, and then deleted.
                            File source = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);
                            CommonUtilities.unzip(source, Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20"));
                            boolean deleted = source.delete();

                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");

                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);

                            if (!deleted) {
                                request.setDescription("Download Complete");
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // An unzip failure is turned into the failed status, so the branch
                            // below reports it and the queue still advances.
                            status = DownloadManager.STATUS_FAILED;
                        }

                    }
                    // A failure shows Error and the close icon in the panel, then reaches the
                    // queue step below just like a success.
                    if (status == DownloadManager.STATUS_FAILED) {

                        progressBar2.setVisibility(View.GONE);
                        AppName.setText("Error");

                        imgClose.setVisibility(View.VISIBLE);
                        txtClose.setVisibility(View.GONE);

                        request.setDescription("Download failed");
                    }
                    // Only a finished download, successful or failed, moves the queue on; any
                    // other status leaves the queue untouched.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        try {
                            // downloadQueue holds Integer positions, but remove(0) uses the int
                            // overload and drops the head by index, which is the download that
                            // just finished. Passing an Integer object would instead remove
                            // that position value wherever it sits in the queue.
                            downloadQueue.remove(0);
                            // The new head starts at once and reuses this receiver.
                            if (downloadQueue.size() != 0) {
                                Download(downloadQueue.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                // With the queue empty, the receiver unregisters itself; the next
                                // download registers it again in Download.
                                activity.unregisterReceiver(downloadReceiver);
                            }
                        } catch (Exception e) {

                        } finally {
                            // Runs even if starting the next download throws, so rows repaint with
                            // their new overlays and download icons. gridAdapter normally refers
                            // to this same adapter, set up in BindThemeData.
                            notifyDataSetChanged();
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                cursor.close();
            }
        };

        public GridAdapter(Context context, ArrayList<PhotoFrameBeans1> arrayList) {
            this.mContext = context;
            this.arrayList = arrayList;
            // The context must be an Activity, because it is cast here and used for the window
            // manager and for registering the receiver.
            activity = (Activity) context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            // The display width and height are read once, when the adapter is created.
            display = activity.getWindowManager()
                    .getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

                final String path = Environment.getExternalStorageDirectory().toString();
                // Relative theme folder: frames/<pip name with spaces as %20>/<row dir name
                // without .zip>. Example: pip name "Old Film" and dir "f1.zip" give
                // .../Old%20Film/f1.
                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {

                    holder.download_icon.setVisibility(View.VISIBLE);
                    // If bg.txt is present, the theme counts as downloaded: the download icon
                    // hides and the preview comes from <dir name with .zip as .jpg> in that
                    // folder, such as f1.jpg. Otherwise Picasso loads the same file name from the
                    // remote preview folder.
                    if (CommonUtilities.isFileFound1(path1, "bg.txt")) {

                        holder.download_icon.setVisibility(View.GONE);
                        File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        Picasso.with(mContext).load(CommonUtilities.urlphotofilter + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                    }

                    // Holders get rebound, so the else branch is needed to hide an overlay left
                    // over from an earlier bind.
                    if (downloadQueue.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    // The tag carries the position as text so the click can read it back; for this
                    // bind it equals the captured position.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Any error during the tap is printed, and the tap does nothing
                            // further.
                            try {
                                int pos = Integer.parseInt(v.getTag().toString());

                                String pipname = arrayList.get(pos).getDirName();
                                pipname.trim().replaceAll(" ", "#20");

                                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                                // Applying a theme needs both bg.txt and m1.txt on disk, while the
                                // bind shows a theme as downloaded when bg.txt alone is present.
                                if (CommonUtilities.isFileFound1(path1, "bg.txt") && CommonUtilities.isFileFound1(path1, "m1.txt")) {


                                    showProgress();

                                    // setPipId must come before Portrait_doMasking, because the
                                    // def.json path and every mask path are built from the pip id.
                                    appPrefs.setPipId(arrayList.get(position).getDirName());

                                    // Recomputed from the adapter's display with the same 140%
                                    // ratio as in onCreateView.
                                    DisplayWidth = display.getWidth();
                                    DisplayHeight = DisplayWidth * 140 / 100;

                                    try {

                                        RL_CPU.removeAllViews();

                                        Portrait_doMasking();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                } else {


                                    // When loadcounter returns true, a Loading AD dialog shows for
                                    // 5 s: a background thread sleeps and then calls dismiss,
                                    // which a Dialog accepts from any thread.
                                    if (CommonUtilities.loadcounter()) {

                                        progressDialog = new ProgressDialog(mContext);
                                        progressDialog.setMessage("Loading AD...");
                                        progressDialog.setTitle("Advertisement");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                        new Thread(new Runnable() {
                                            @Override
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

                                    // A theme is queued only once, even if it is tapped again
                                    // while waiting.
                                    if (!downloadQueue.contains(pos))
                                        downloadQueue.add(pos);

                                    // Only a tap made while nothing is downloading starts a
                                    // download; otherwise the queued position waits until the
                                    // receiver reaches it.
                                    if (!currentDownloadingFlag) {


                                        currentDownloadingFlag = true;

                                        // Every third position (0, 3, 6 …) calls loadADAudiounce
                                        // one more time.
                                        if (position % 3 == 0) {
                                            AddOptimization.loadADAudiounce();
                                        }
                                        DialogCounter = 1;

                                        try {


                                            // The panel advertises entry 0 after a shuffle,
                                            // preferring the banner list. The banner image comes
                                            // from /.Banner/.Prev/<package>/Banner.jpg when found.
                                            // Otherwise Glide fetches it, and onResourceReady
                                            // saves it there for next time, returning false so
                                            // Glide still puts it into the view.
                                            if (Common.withBannersArrayList.size() > 0) {

                                                Collections.shuffle(Common.withBannersArrayList);

                                                if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                    File file = new File(path + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                    Uri bmpUriFrame = Uri.fromFile(file);
                                                    fl_adplaceholder1.setImageURI(bmpUriFrame);
                                                } else {
                                                    Glide.with(mContext).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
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
                                                    File file = new File(path + "/.Banner/.Prev/" + Common.commonAllAppsArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                    Uri bmpUriFrame = Uri.fromFile(file);
                                                    fl_adplaceholder1.setImageURI(bmpUriFrame);
                                                } else {
                                                    Glide.with(mContext).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getPromoBanner()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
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


                                        flyinQualityDialog(progress_dialog);


                                        // INVISIBLE hides imgClose but keeps its space in the
                                        // layout until the receiver shows it again at the end.
                                        imgClose.setVisibility(View.INVISIBLE);
                                        progressBar2.setVisibility(View.VISIBLE);


                                        AppName.setText("Downloading...");


                                        // pos comes from the row's tag. It is the position just
                                        // queued and, with nothing downloading, the head of the
                                        // queue, so this download matches what the receiver will
                                        // remove.
                                        Download(pos);
                                    }
                                    // The overlay is shown for the tapped row whether its download
                                    // starts now or waits in the queue.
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
         * Starts the first fallback chain: a com.facebook.ads rewarded video, then a Google
         * rewarded video, then a com.facebook.ads interstitial, then a Google interstitial. Each
         * step is taken when the one before it fails to load.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            rewardFlag = false;
            // A new ad object is created on every call, and the listener is set before loadAd.
            mRewardedVideoAdFB = new com.facebook.ads.RewardedVideoAd(getActivity(), CommonUtilities.BG_REWARDED);

            mRewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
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
                    // The video shows as soon as it loads, after the waiting dialog has closed.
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
                    // A completed video sets rewardFlag before the close callback reads it, then
                    // unlocks the three themes around pos.
                    rewardFlag = true;


                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");

                }

                @Override
                public void onRewardedVideoClosed() {

                    // A close without a reward offers two choices: Show Again restarts the whole
                    // chain through loadADRewarded, and Cancel makes a new AddOptimization and
                    // calls loadADAudiounce.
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


            });

            mRewardedVideoAdFB.loadAd();
        }


        /**
         * Second step of the first chain; if loading fails, it moves on to loadInterstitialAd.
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

                // Chooses the same failure or success dialogs as the com.facebook.ads close
                // callback, based on rewardFlag.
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
                    // Same unlock as the com.facebook.ads reward: rewardFlag is set first, then
                    // unlockThemes(pos) runs.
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
         * Last step of the second chain, which loadInterstitialAd1 starts. A load failure here
         * only closes the dialog.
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

                    // Passes pos + 1, so unlockThemes covers pos, pos + 1 and pos + 2, while the
                    // other callbacks cover pos - 1 to pos + 1. Example: pos 4 unlocks rows 4, 5
                    // and 6.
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
         * Fourth step of the first chain. A loaded interstitial is shown and counts as the reward
         * at once: the dialog closes, rewardFlag is set and the themes unlock without waiting for
         * the ad to close. A load failure ends the chain with AddLoadedFlag false.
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
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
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

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();


                }

                @Override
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

                @Override
                public void onAdOpened() {
                    super.onAdOpened();


                }
            });
        }


        /**
         * Second step of the second chain. It works like displayAdMobInAd, except that a load
         * failure continues to loadRewardedAdAM1.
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
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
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

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();


                }

                @Override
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


                @Override
                public void onAdOpened() {
                    super.onAdOpened();


                }
            });
        }

        /**
         * Shows the interstitial only if it has loaded; any exception is ignored.
         */
        public void displayInterstitial() {

            try {

                if (interstitial.isLoaded()) {
                    interstitial.show();
                }

            } catch (Exception ex) {
            }

        }


        /**
         * Third step of the first chain: a com.facebook.ads interstitial. On error it falls back
         * to displayAdMobInAd; on load it is shown and unlocks at once, as in displayAdMobInAd.
         */
        public void loadInterstitialAd() {

            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // A dismissed interstitial clears AddLoadedFlag.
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
         * Start of the second chain. It works like loadInterstitialAd, but its error path goes to
         * displayAdMobInAd1.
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
         * Sets flag "0" on the row and both neighbours, writes the three IDs to the database in
         * the order position, position - 1, position + 1, then repaints. Example: position 4
         * updates rows 4, 3 and 5. position must lie between 1 and size - 2; otherwise a get
         * throws after some flags have changed in memory and before the database write.
         */
        public void unlockThemes(int position) {

            arrayList.get(position).setFlag("0");
            arrayList.get(position - 1).setFlag("0");
            arrayList.get(position + 1).setFlag("0");

            databaseAdapter.updateToDatabase("" + arrayList.get(position).getID(), "" + arrayList.get(position - 1).getID(), "" + arrayList.get(position + 1).getID());

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fetches <urlphotofilter><PhotoFrames><dir name, trimmed, spaces as %20> and saves it
         * under the trimmed dir name in the public folder SDCardPath1 + frames + temp/, where the
         * receiver later unzips it. Example: "Old Film.zip" is requested as Old%20Film.zip and
         * saved as Old Film.zip.
         */
        private void Download(int position) {

            // The temp folder must exist before DownloadManager writes into it.
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            encodedDirName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();

            pipname = pipname.trim();

            Uri downloadUri = Uri.parse(CommonUtilities.urlphotofilter + CommonUtilities.PhotoFrames + encodedDirName);
            Log.e("Down uri", "Download Uri" + downloadUri);
            request = new DownloadManager.Request(downloadUri);
            // Allowed over Wi-Fi or mobile data but not while roaming; the notification stays
            // visible during the download and remains after it completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/", pipname);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id the receiver filters on, replacing the previous id. The
            // receiver is registered for download-complete broadcasts, which can also come from
            // other downloads.
            downloadId = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);

        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView never hands one row's holder to
            // another position.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            protected ImageView lock;
            FrameLayout LL_Progress;
            CardView card_view;

            public ViewHolder(View view) {
                super(view);

                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

                // The icons scale with the display width: the download icon is a 3% square and the
                // lock a 4% square, each with 1% margins on the left, top and right. For a width
                // of 1080 that is 32, 43 and 10 pixels after integer division.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 3 / 100, width * 3 / 100);
                params.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
                download_icon.setLayoutParams(params);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
                params1.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
                lock.setLayoutParams(params1);

            }
        }
    }

    /*********************************** LONG Operations ************************************/

    public class Square_doMasking1 extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the main thread before anything else, so both containers are empty when the new
         * layout is added.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                RL_MagicEffect.removeAllViews();

                RL_CPU.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // All the work here touches views, so it is posted to the main thread and
            // doInBackground returns at once. onPostExecute is queued on the main thread after
            // this runnable, so it runs only once the layout has been added.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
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
                        blur.setLayoutParams(frameparams);

                        maskableFrameLayout.setLayoutParams(frameparams);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        // The image is the current CommonUtilities.bitmap.
                        img.setImageBitmap(CommonUtilities.bitmap);

                        // The blur view gets the result of CommonUtilities.fastblur on BlurBitmap
                        // with 5, taken before BlurBitmap is rescaled just below.
                        Bitmap bitmap = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1.0f, 5);
                        blur.setImageBitmap(bitmap);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // Both shared bitmaps are replaced by display-sized versions, and the
                        // rescaled brush becomes the mask of the raw layout.
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayHeight);
                        CommonUtilities.mBitmapBrush = scaleBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight);
                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);


                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        // RL_CPU takes the preview size before the layout is added to it.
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
                // The drawing cache is read 1500 ms later, after the layout added in
                // doInBackground has had frames in which to be laid out and drawn.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bitmap1 = RL_CPU.getDrawingCache();
                        // The transparent border is trimmed off, and the rest is stretched back to
                        // the full preview size so the masked picture fills the frame.
                        bitmap1 = scaleBitmap(trim(bitmap1), DisplayWidth, DisplayHeight);

                        // Background: BlurBitmap runs through fastblur with 25, is stretched to
                        // the preview, then faded to opacity 100, about 39% of its alpha.
                        Bitmap bitmap2 = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1.0f, 25);
                        bitmap2 = scaleBitmap(bitmap2, DisplayWidth, DisplayHeight);
                        Bitmap bmp = adjustOpacity(bitmap2, 100);

                        // The captured picture goes over the faded background; bitmap and
                        // FinalBitmap then refer to the same merged bitmap.
                        CommonUtilities.bitmap = merge(bitmap1, bmp);

                        CommonUtilities.FinalBitmap = CommonUtilities.bitmap;

                        try {
                            // Portrait_doMasking renders the theme over the merged picture, while
                            // the progress dialog shown in onCreateView stays up.
                            isSPFlag = false;
                            RL_CPU.removeAllViews();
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

    /**
     * Renders the mask at index counter of the first theme. It builds a GPUImage filter group from
     * that mask's ON effects, captures the filtered picture, and adds it to RL_MagicEffect inside
     * a MaskableFrameLayout given the mask image. onPostExecute starts the next run until every
     * mask is done.
     */
    public class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {

        PosterizeBeans currentBean;
        String PipName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Theme folder for overlays and masks: <pip name, spaces as %20>/<pip id, trimmed,
            // without .zip>. It matches the def.json folder, except that the pip id is trimmed
            // here.
            PipName = appPrefs.getPipName().replace(" ", "%20") + "/" + appPrefs.getPipId().trim().replaceAll(".zip", "");
            // Every view and GPU call is posted to the main thread. counter is read inside this
            // runnable, and onPostExecute, queued behind it, is the only place that changes
            // counter.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    // Every mask filters the same CommonUtilities.bitmap, not the output of the
                    // previous mask.
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));

                    filterGroup = new GPUImageFilterGroup();
                    currentBean = arrayList1.get(0).getArrayList().get(counter);
                    // Stays false unless some effect is ON; when it becomes true, the GPU capture
                    // below replaces the unfiltered picture.
                    boolean effectAdded = false;

                    // Each effect has its own try, so a null status or a value that does not parse
                    // skips only that effect. Filters join the group in code order, blur first and
                    // subtract last, and GPUImageFilterGroup applies them in that order.
                    try {
                        if (currentBean.getBlurStatus().equals("ON")) {
                            effectAdded = true;
                            // The blur Value is parsed as an int, so text such as "2.5" throws and
                            // skips the blur, although effectAdded has already been set.
                            blurFilter = new GPUImageGaussianBlurFilter(Integer.parseInt(currentBean.getBlurValue()));
                            filterGroup.addFilter(blurFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (currentBean.getGrayscaleStatus().equals("ON")) {
                            effectAdded = true;
                            // Saturation 0 removes all colour, which is how the grayscale effect
                            // is produced.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0f);
                            filterGroup.addFilter(grayscaleFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        // Pattern for every blend below: read <DefaultFile>.txt from the theme
                        // folder, Base64-decode it, stretch it to the preview, fade it by the JSON
                        // Opacity through adjustOpacity, and set it as the blend filter's second
                        // image. Example: Opacity "128" leaves the overlay at about half its
                        // alpha.
                        if (currentBean.getBlendScreenStatus().equals("ON")) {
                            effectAdded = true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendScreenDefaultFile() + ".txt");
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            // The pixel size comes from Value, parsed as a float.
                            pixelationFilter.setPixel(Float.parseFloat(currentBean.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (currentBean.getSepiaStatus().equals("ON")) {
                            effectAdded = true;
                            // Sepia is applied at full intensity 1.0.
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
                            // The posterize Value is parsed as an int and passed as the number of
                            // colour levels.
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                            b = scaleBitmap(b, DisplayWidth, DisplayHeight);
                            // The lighten overlay is rotated 180° and then mirrored left to right,
                            // which together flip it upside down: its top row ends at the bottom.
                            // No other overlay gets this transform.
                            Matrix matrix2 = new Matrix();
                            matrix2.setRotate(180);

                            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix2, true);

                            Matrix matrix = new Matrix();

                            matrix.preScale(-1.0f, 1.0f);

                            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                            // The soft light and subtract overlays stretch with createScaledBitmap
                            // with filtering off, which samples the nearest pixel, while the other
                            // overlays use the smoothed scaleBitmap.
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
                            byte[] bytes = Base64.decode(overlayBase64, Base64.DEFAULT);

                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                            b = Bitmap.createScaledBitmap(b, DisplayWidth, DisplayHeight, false);
                            GPUImageSubtractBlendFilter blendFilter = new GPUImageSubtractBlendFilter();
                            Bitmap bmp = adjustOpacity(b, Integer.parseInt(currentBean.getBlendSubtractOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        Bitmap croppedFilteredBitmap = null;
                        // With an effect, the filter group is set on the GPU view and its output
                        // captured; otherwise the unfiltered shared bitmap is used as it is.
                        if (effectAdded) {
                            GPUImageViewCroppedImage.setFilter(filterGroup);
                            croppedFilteredBitmap = Bitmap.createBitmap(GPUImageViewCroppedImage.capture());
                        } else {
                            croppedFilteredBitmap = CommonUtilities.bitmap;
                        }

                        // Each mask gets a freshly inflated layer at the preview size.
                        View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);

                        ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);
                        ImageView blur = (ImageView) inflatedLayout.findViewById(R.id.blur);

                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        img.setLayoutParams(frameparams);
                        img.setAdjustViewBounds(true);

                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflatedLayout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams frameparams1 = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        maskableFrameLayout.setLayoutParams(frameparams1);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();

                        CommonUtilities.fastblur(croppedFilteredBitmap, 1.0f, 3);

                        img.setImageBitmap(croppedFilteredBitmap);

                        // Without effects, the layer can be dragged through MultiTouchListener and
                        // imgReset is hidden; with effects, the layer is fixed and imgReset is
                        // shown. Each run overwrites imgReset's state, so the last mask decides
                        // it.
                        if (!effectAdded) {
                            img.setOnTouchListener(new MultiTouchListener());
                            imgReset.setVisibility(View.GONE);
                        } else {
                            img.setOnTouchListener(null);
                            imgReset.setVisibility(View.VISIBLE);
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // The mask image is <MaskName>.txt in the theme folder, decoded like the
                        // overlays and stretched to the preview with nearest-pixel sampling. The
                        // shared mBitmapBrush is cleared once the drawable holds the image.
                        String maskString = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.MaskName + ".txt");
                        byte[] bytes = Base64.decode(maskString, Base64.DEFAULT);
                        CommonUtilities.mBitmapBrush = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight, false);
                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);
                        CommonUtilities.mBitmapBrush = null;
                        // Layers stack in mask order, so a later mask's layer is drawn over the
                        // earlier ones.
                        RL_MagicEffect.addView(inflatedLayout);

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
            // Another run follows while masks remain. Example with 3 masks: runs happen at counter
            // 0, 1 and 2. After the third, 3 > 3 is false, so counter returns to 0, RL_MagicEffect
            // takes the preview size, the GPU view hides and the dialog closes a second later.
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
}
