/*
 * Shows a light-leak theme editor screen: a horizontal list of theme packs that are downloaded on
 * demand, and a preview that stacks a background image, one filtered and masked copy of the user's
 * photo per mask layer, and a frame image. On creation it either runs Square_doMasking1 first,
 * which composites the masked photo over a blurred copy into CommonUtilities.bitmap and then calls
 * Portrait_doMasking, or goes straight to Portrait_doMasking when LightLeakesFrameActivity.Counter
 * is 1. Portrait_doMasking reads the selected pack's def.json into arrayList1 and starts a chain
 * of finalGPUAssignAsyncTask runs, one per mask, that share the static counter and end with
 * dismissProgress. Much state is static (layer views, arrayList1, mContext and the bitmaps in
 * CommonUtilities), so the fresh instance created when leaving edit mode picks it up. GridAdapter
 * drives pack downloads, a promotional banner dialog shown while downloading, and the ad chain
 * that unlocks themes.
 */
package com.jaldadex.photostudiopicture.PhotoEditor.fragment;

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
 * Acts as its own click listener for the header buttons and the banner dialog; every click goes
 * through onClick, which bumps AddCounter before dispatching on the view id. The touch handler at
 * the end of the class always returns false, so touches reaching it are never consumed.
 */
public class PhotoEDiotrMainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Frame overlays: both receive the same scaled frame bitmap in Portrait_doMasking, and
     * imgframe is the one onClick shows over the edit view when edit mode starts and hides again
     * when it ends.
     */
    static ImageView imgframe;
    static ImageView imgframeMain;
    /**
     * GPU view used only to render a mask layer's filter group: each finalGPUAssignAsyncTask run
     * loads CommonUtilities.bitmap into it and captures the filtered result, and the last run sets
     * it GONE.
     */
    private static GPUImageView GPUImageViewCroppedImage;
    /**
     * These filter fields are static and overwritten by each layer run that enables the effect, so
     * after the chain they refer to the last layer that used each one.
     */
    public static GPUImageGaussianBlurFilter blurFilter;
    public static GPUImagePixelationFilter pixelationFilter;
    public static GPUImageSepiaFilter sepiaFilter;
    /**
     * Rebuilt from scratch for every mask layer; a layer with no effect switched on never installs
     * it on the GPU view.
     */
    public static GPUImageFilterGroup filterGroup;
    public static GPUImageSketchFilter sketchFilter;
    public static GPUImagePosterizeFilter posterizeFilter;
    public static RecyclerView Theme_recycler_view;
    public static AppPrefs appPrefs;
    public static boolean SPFlag = true;
    public static RelativeLayout RL_MagicEffect;
    /**
     * AddCounter starts at 1 and grows by one on every click handled by onClick; DialogCounter is
     * set to 1 when the download banner dialog opens and back to 0 when the user closes it.
     */
    public static int AddCounter = 1;
    public static int DialogCounter = 0;
    /**
     * Index of the mask layer the current finalGPUAssignAsyncTask renders; onPostExecute advances
     * it and resets it to 0 after the last layer, so only one chain can run at a time without the
     * runs mixing up indexes.
     */
    public static int counter = 0;
    /**
     * Preview size in pixels: DisplayWidth is the screen width and DisplayHeight is 140 percent of
     * it. Every layer, mask, background and overlay bitmap is stretched to this size so they line
     * up pixel for pixel.
     */
    static int DisplayHeight;
    static int DisplayWidth;
    private static ProgressDialog progress;
    private static RelativeLayout RL_EditView;
    private static RelativeLayout FL_ImageFinal;
    private static RelativeLayout RL_CPU;
    private static ImageView imgBgMain;
    /**
     * Root of external storage, computed once when the class loads; every pack path is built as
     * this root plus CommonUtilities.SDCardPath1 plus CommonUtilities.frames plus the pack
     * subfolders.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Themes parsed from the selected pack's def.json by startDecodingPortraitFrameData; only the
     * first entry is read later, for its background, frame and list of mask layers.
     */
    private static ArrayList<ThemeBeen> arrayList1;
    /**
     * Activity captured in onCreateView; the static showProgress and both masking tasks inflate
     * layouts and post UI work through it, so it must be set before any of them run.
     */
    private static Activity mContext;
    boolean isSPFlag = true;
    GridAdapter gridAdapter;
    LinearLayout toolbar_area;
    LinearLayoutManager linearLayoutManager;
    DatabaseAdapter databaseAdapter;
    /**
     * Theme records for the LightLeaks category read from DatabaseAdapter; the same list object is
     * handed to GridAdapter, so flag changes made by unlockThemes are seen by both.
     */
    private static ArrayList<PhotoFrameBeans1> arrayList;
    /**
     * Needs Theme_recycler_view from FindControls and arrayList from onCreateView, so it must run
     * after both; the list scrolls horizontally and is not reversed.
     */
    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lightmagic_fragment_main, container, false);
        // SDK setup and the test device registration happen on every view creation, before the
        // adapter can request any ad.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        databaseAdapter = new DatabaseAdapter(getActivity());
        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        mContext=getActivity();
        // The pack list is filled before BindThemeData gives it to the adapter, so the first
        // layout already shows every theme.
        arrayList.addAll(databaseAdapter.getAllcategorydata("LightLeaks"));
        try {
            // Order matters here: HeaderControls reads appPrefs set above, FindControls sets
            // display and the shared layer layouts, BindThemeData needs the recycler view found
            // there, and the progress dialog is shown before the masking work that later dismisses
            // it.
            HeaderControls(rootView);
            FindControls(rootView);
            BindThemeData();
            showProgress();
            // For a 1080-pixel-wide screen DisplayWidth is 1080 and DisplayHeight is 1080 * 140 /
            // 100 = 1512; integer division drops any fraction.
            DisplayWidth = display.getWidth();
            DisplayHeight= (DisplayWidth*140)/100;
            // Counter equal to 1 means this instance was created by leaving edit mode, when
            // CommonUtilities.bitmap already holds the edited composite, so the square pass is
            // skipped; resetting it to 0 makes the next fresh instance run the full sequence
            // again.
            if (LightLeakesFrameActivity.Counter == 1) {
                LightLeakesFrameActivity.Counter = 0;
                try {
                    RL_CPU.removeAllViews();
                    Portrait_doMasking();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                // The square pass builds the masked-over-blur composite and, after a delay, calls
                // Portrait_doMasking itself, so both paths end in the same per-mask chain.
                new Square_doMasking1().execute();
            }
            // Neither masking path reads these banner dialog views; they are used by GridAdapter's
            // click handler and download receiver and by onClick, which only run after this method
            // returns.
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
            LL_MainAddArea.setOnClickListener(this);
            progress_dialog.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    ImageView imgButtonImage;
    /**
     * Shows the done area and the image button, titles the header with the stored frame name, and
     * turns imgReset into the edit-mode toggle that onClick handles.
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


    /**
     * Makes the view visible before starting the slide-in so the animation is drawn; when it ends
     * the listener detaches itself and clears the animation, leaving the view visible.
     */
    private void flyinQualityDialog(final View LL_QuallityDialog) {
        LL_QuallityDialog.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }


            public void onAnimationRepeat(Animation arg0) {
            }


            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
            }
        });
    }

    ImageView imgClose;
    ImageView fl_adplaceholder1;
    /**
     * Unlike the fly-in, visibility changes only in onAnimationEnd, so the view stays on screen
     * while it slides out and is set GONE afterwards.
     */
    private void flyOutQualityDialog(final View LL_QuallityDialog) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation arg0) {
            }


            public void onAnimationRepeat(Animation arg0) {
            }


            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
                LL_QuallityDialog.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Finds the preview layers and enables drawing caches on the three layouts whose pixels are
     * read back later: RL_CPU by the square pass and FL_ImageFinal by the image button.
     */
    private void FindControls(View rootView) {
        Theme_recycler_view = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        try {
            // The display read here is used by onCreateView for DisplayWidth; GridAdapter fetches
            // its own display in its constructor.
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
            // The download queue is created with the fragment's views and read by GridAdapter's
            // click handler and receiver, so it must exist before the list is bound.
            downloadQueue = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole def.json of the selected pack as UTF-8 text. The pack folder is the pip name
     * with spaces replaced by %20, then the pip id with .zip removed; replaceAll treats ".zip" as
     * a regular expression. On any read error it logs and returns null, the JSONObject constructor
     * in startDecodingPortraitFrameData then throws, and that method catches it, leaving
     * arrayList1 empty.
     */
    public String loadPortraitJSON() {
        File file2;
        FileInputStream is;
        String s = null;
        try {
            file2 = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + appPrefs.getPipId().replaceAll(".zip", "") + "/def.json");
            is = new FileInputStream(file2);
            // The buffer is sized from available() and filled by a single read call before
            // decoding.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            s = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * Stretches to the exact target size without keeping the aspect ratio by scaling the canvas
     * about the origin and drawing with bitmap filtering. Example: 500 by 700 to 1080 by 1512 uses
     * factors 2.16 and 2.16, while 1000 by 1000 uses 1.08 and 1.512 and is stretched vertically.
     * The result is always a new ARGB_8888 bitmap and the input is not drawn into.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight(), 0, 0);
        canvas.setMatrix(m);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels.
    static Bitmap trim(Bitmap source) {
        // A pixel counts as content when its packed ARGB int is nonzero, so only pixels that are
        // fully zero are treated as empty. Each scan stops at its first content pixel, and the
        // later scans start from firstX and firstY because the ground before them is already known
        // to be empty.
        int width = source.getWidth();
        int height = source.getHeight();
        int firstX = 0;
        int firstY = 0;
        int lastX = width;
        int lastY = height;
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // Column-by-column scan from the left edge: the first column holding any nonzero pixel
        // becomes firstX.
        scanLeft:
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (pixels[width * y + x] != 0) {
                    firstX = x;
                    break scanLeft;
                }
            }
        }
        // Row-by-row scan from the top, limited to columns from firstX on: the first row with
        // content becomes firstY.
        scanTop:
        for (int y = 0; y < height; y++) {
            for (int x = firstX; x < width; x++) {
                if (pixels[width * y + x] != 0) {
                    firstY = y;
                    break scanTop;
                }
            }
        }
        // Scans columns from the right edge back to firstX; lastX becomes one past the rightmost
        // column with content.
        scanRight:
        for (int x = width - 1; x >= firstX; x--) {
            for (int y = height - 1; y >= firstY; y--) {
                if (pixels[width * y + x] != 0) {
                    lastX = x + 1;
                    break scanRight;
                }
            }
        }
        // Scans rows from the bottom back to firstY; lastY becomes one past the lowest row with
        // content.
        scanBottom:
        for (int y = height - 1; y >= firstY; y--) {
            for (int x = width - 1; x >= firstX; x--) {
                if (pixels[width * y + x] != 0) {
                    lastY = y + 1;
                    break scanBottom;
                }
            }
        }
        // Width and height are lastX - firstX and lastY - firstY. Example: a 10 by 10 bitmap with
        // content only in columns 3 to 6 and rows 2 to 5 gives firstX 3, firstY 2, lastX 7, lastY
        // 6 and a 4 by 4 result starting at (3, 2). If every pixel is zero no scan breaks, lastX
        // and lastY keep width and height, and the whole bitmap comes back.
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX, lastY - firstY);
    }

    // Draws bitmapmain over bitmapback into a new bitmap of the background's size.
    public static Bitmap merge(Bitmap bitmapmain, Bitmap bitmapback) {
        // The background sets the output size and is drawn first; bitmapmain is drawn on top at
        // the origin without scaling, so any part beyond the background's bounds is clipped and a
        // smaller main image leaves the background visible around it.
        Bitmap result = Bitmap.createBitmap(bitmapback.getWidth(), bitmapback.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmapback, new Matrix(), null);
        canvas.drawBitmap(bitmapmain, 0, 0, null);
        Log.i("TAG", "Image Created");
        return result;
    }

    Display display;
    ImageView imageview;
    ProgressBar progressBar2;
    TextView txtMessage, txtClose;
    ImageView imgEdit;
    ImageView imgMain;
    /**
     * Binds the horizontal theme list, queues pack downloads so only one runs at a time through
     * DownloadManager, turns the banner dialog into a download progress view, and holds the
     * rewarded and interstitial ad chain that unlocks themes.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<PhotoFrameBeans1> arrayList;
        private Activity activity;
        int w, width, height;

        /**
         * The context must be an Activity, since it is cast here and later used for the window
         * manager and for registering the download receiver. w is 28 percent of the screen width,
         * for example 302 on a 1080-pixel screen, and width sizes the row icons in ViewHolder.
         */
        public GridAdapter(Context c, ArrayList<PhotoFrameBeans1> themes) {
            mContext = c;
            arrayList = themes;
            activity = (Activity) mContext;
            // Created up front so the ad callbacks always have a dialog to dismiss, even before
            // any click replaces it with a new one.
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
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pipfilter_buttom_sub_adapter_layout, viewGroup, false);
            // mContext is replaced with the RecyclerView's context, which later Picasso, Glide, ad
            // and dialog calls use.
            mContext = viewGroup.getContext();

            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                CommonUtilities.Vidcounter++;
                holder.download_icon.setVisibility(View.VISIBLE);
                String path1, path;


                path = Environment.getExternalStorageDirectory().toString();
                path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    holder.download_icon.setVisibility(View.VISIBLE);


                    File file;
                    Uri previewUri;
                    if (CommonUtilities.isFileFound1(path1, "bg.txt")) {
                        holder.download_icon.setVisibility(View.GONE);
                        file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        previewUri = Uri.fromFile(file);
                        holder.imageView.setImageURI(previewUri);
                    } else {
                        Picasso.with(mContext).load(CommonUtilities.urllight + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                    }


                    if (downloadQueue.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    // The tag carries the row position into the click handler, where it is parsed
                    // back into pos for the download queue.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                final int pos = Integer.parseInt(view.getTag().toString());
                                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                                // Applying a pack needs both bg.txt and m1.txt; with only bg.txt
                                // present the click falls through to the download branch.
                                if (CommonUtilities.isFileFound1(path1, "bg.txt") && CommonUtilities.isFileFound1(path1, "m1.txt")) {
                                    showProgress();
                                    // The pip id is saved before masking because loadPortraitJSON,
                                    // Portrait_doMasking and the layer task all build the pack
                                    // folder from it.
                                    appPrefs.setPipId(arrayList.get(position).getDirName());
                                    DisplayWidth = display.getWidth();
                                    DisplayHeight = (DisplayWidth * 140) / 100;

                                    try {
                                        // Both layer containers are emptied so the new pack's
                                        // layers replace the old ones instead of stacking on them.
                                        RL_CPU.removeAllViews();
                                        Portrait_doMasking();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    // When CommonUtilities.loadcounter() returns true, a
                                    // non-cancelable ad dialog is shown and a background thread
                                    // sleeps five seconds and then dismisses it, while an ad is
                                    // requested alongside.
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
                                    // Each position is queued once even if tapped repeatedly;
                                    // queued rows show the progress overlay whenever they are
                                    // rebound.
                                    if (!downloadQueue.contains(pos))
                                        downloadQueue.add(pos);

                                    // Only the click that finds no download running starts one and
                                    // opens the banner dialog; later clicks just queue, and
                                    // downloadReceiver starts them in order as each one finishes.
                                    if (currentDownloadingFlag == false) {
                                        currentDownloadingFlag = true;
                                        // Positions 0, 3, 6 and so on also trigger an extra ad
                                        // request when a download starts.
                                        if (position % 3 == 0) {
                                            AddOptimization.loadADAudiounce();
                                        }

                                        PhotoEDiotrMainFragment.DialogCounter = 1;
                                        try {
                                            // Shuffling and then taking index 0 picks a random
                                            // promoted app; onClick's banner handler uses the same
                                            // index 0, so tapping the banner opens the app that is
                                            // shown. A cached Banner.jpg is used when present,
                                            // otherwise Glide loads the remote banner and the
                                            // listener saves it for later binds.
                                            if (Common.withBannersArrayList.size() > 0) {
                                                Collections.shuffle(Common.withBannersArrayList);
                                                if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                    File file = new File(path + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                    Uri uri = Uri.fromFile(file);
                                                    fl_adplaceholder1.setImageURI(uri);
                                                } else {
                                                    Glide.with(mContext).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            // Returning false lets Glide still deliver the
                                                            // bitmap into the target after it has been saved.
                                                            CommonUtilities.saveImageToSD(resource, Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg", Bitmap.CompressFormat.JPEG);
                                                            return false;
                                                        }
                                                    }).into(fl_adplaceholder1);
                                                }


                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);
                                                txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                                                AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());

                                            } else {
                                                // Fallback when no app with a banner exists; if
                                                // commonAllAppsArrayList is empty, get(0) throws and
                                                // the catch below leaves the dialog with its
                                                // previous content.
                                                Collections.shuffle(Common.commonAllAppsArrayList);
                                                if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                    File file = new File(path + "/.Banner/.Prev/" + Common.commonAllAppsArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                    Uri uri = Uri.fromFile(file);
                                                    fl_adplaceholder1.setImageURI(uri);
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

                                        // The banner dialog becomes the download progress view:
                                        // the close button stays hidden until downloadReceiver
                                        // reports completion or failure.
                                        flyinQualityDialog(progress_dialog);
                                        imgClose.setVisibility(View.INVISIBLE);
                                        progressBar2.setVisibility(View.VISIBLE);
                                        AppName.setText("Downloading...");
                                        // Download starts the transfer for this position, which is
                                        // also the head of downloadQueue because the queue was empty when
                                        // currentDownloadingFlag was false.
                                        GridAdapter.this.Download(pos);
                                    }

                                    // The overlay is shown right away so the tapped row reflects
                                    // the queue without waiting for a rebind.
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
         * Set false whenever an ad load starts and true once the user earns the reward or an
         * interstitial loads; the close callbacks read it to pick the success or failure dialog.
         */
        boolean rewardFlag = false;
        /**
         * Set true when the rewarded chain starts and false when an interstitial fails to load or
         * is dismissed.
         */
        public boolean AddLoadedFlag = false;
        RewardedVideoAd mRewardedVideoAd;
        com.facebook.ads.RewardedVideoAd mRewardedVideoAdFB;
        /**
         * Theme index the ad chain unlocks; unlockThemes clears this position and both of its
         * neighbours.
         */
        int pos;
        /**
         * First link of the unlock chain started by loadADRewarded: requests a Facebook rewarded
         * video and shows it as soon as it loads. An error falls back to loadRewardedAdAM, and
         * completing the video unlocks around pos. Closing without completion offers Show Again,
         * which restarts the whole chain, or Cancel, which requests a different ad instead.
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

                    Log.e("vid","onRewardedVideoAdLoaded()");
                    try{
                        progressDialog.dismiss();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The video is shown from the load callback, so nothing appears until loading
                    // finishes and the waiting dialog is gone.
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

                    rewardFlag = true;
                    // Completion sets rewardFlag before the close event arrives, which is what
                    // selects the success dialog in onRewardedVideoClosed.
                    unlockThemes(pos);
                    Log.e("vid","onRewarded(RewardItem rewardItem)");

                }

                @Override
                public void onRewardedVideoClosed() {
                    if (rewardFlag == false) {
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
         * Second link of the chain: an AdMob rewarded video shown as soon as it loads. onRewarded
         * sets rewardFlag and unlocks around pos, closing picks the success or failure dialog the
         * same way as the Facebook video, and a load failure moves on to the Facebook interstitial
         * in loadInterstitialAd.
         */
        private void loadRewardedAdAM() {
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED,
                    new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                    Log.e("vid", "onRewardedVideoAdLoaded()");
                        try{
                            progressDialog.dismiss();
                        }catch (Exception e)
                        {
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
                    if (rewardFlag == false) {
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
                    // Falling back to an interstitial still unlocks, because loadInterstitialAd's
                    // load callback calls unlockThemes itself.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        /**
         * Variant reached when displayAdMobInAd1 fails: the same AdMob rewarded flow, except the
         * reward unlocks around pos + 1 and a load failure only dismisses the dialog, which ends
         * this chain.
         */
        private void loadRewardedAdAM1() {
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED,
                    new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                    Log.e("vid","onRewardedVideoAdLoaded()");
                    progressDialog.dismiss();
                    mRewardedVideoAd.show();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e("vid","onRewardedVideoAdOpened()");
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (rewardFlag == false) {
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

                    // Centring on pos + 1 clears positions pos, pos + 1 and pos + 2.
                    unlockThemes(pos + 1);
                    Log.e("vid","onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    progressDialog.dismiss();
                    Log.e("vid","onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        private com.facebook.ads.InterstitialAd interstitialAd;
        /**
         * Last link of the main chain: an AdMob interstitial. Its load callback shows it through
         * displayInterstitial and unlocks around pos straight away, so the unlock does not wait
         * for the ad to be closed; a load failure dismisses the dialog and ends the chain.
         */
        public void displayAdMobInAd() {
            try {
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest =
                    new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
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
                    }catch (Exception e)
                    {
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

                    // displayInterstitial checks isLoaded, which is true inside this callback, so
                    // the ad is shown before the dialog is dismissed and the themes are unlocked.
                    displayInterstitial();
                    try {
                        progressDialog.dismiss();
                        rewardFlag = true;
                        unlockThemes(pos);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        }
        /**
         * Same as displayAdMobInAd except that a load failure falls back to loadRewardedAdAM1,
         * which unlocks around pos + 1.
         */
        public void displayAdMobInAd1() {
            try {
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest =
                    new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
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
                   }catch (Exception e)
                   {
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
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        }
        private InterstitialAd interstitial;
        /**
         * Shows only when the AdMob interstitial has finished loading; any exception, including
         * one from interstitial never having been created, is swallowed.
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
         * Third link of the main chain: a Facebook interstitial shown as soon as it loads, which
         * also unlocks around pos; an error hands over to displayAdMobInAd.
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
         * Alternative entry for a second chain: a Facebook interstitial whose error leads to
         * displayAdMobInAd1 and from there to loadRewardedAdAM1.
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

        public ProgressDialog progressDialog;

        /**
         * Entry point of the unlock chain, also used by the Show Again buttons: Facebook rewarded,
         * then AdMob rewarded, then Facebook interstitial, then AdMob interstitial, each tried
         * only when the one before it fails to load.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;

            loadRewardedAd();


        }

        /**
         * Marks three adjacent themes as unlocked by setting their flag to "0" in memory and in
         * the database, then redraws the list. Example: currentPosition 4 clears indexes 3, 4 and
         * 5. It expects a neighbour on each side, that is 1 <= currentPosition <= size - 2; any
         * other value makes get throw IndexOutOfBoundsException before the database is touched.
         */
        public void unlockThemes(int currentPosition) {
            final int lockPosition = currentPosition;

            arrayList.get(lockPosition).setFlag("0");
            arrayList.get(lockPosition - 1).setFlag("0");
            arrayList.get(lockPosition + 1).setFlag("0");
            // The database update receives the three ids as strings in the order centre, previous,
            // next.
            databaseAdapter.updateToDatabase(arrayList.get(lockPosition).getID() + "",
                    arrayList.get(lockPosition - 1).getID() + "",
                    arrayList.get(lockPosition + 1).getID() + "");

            notifyDataSetChanged();
        }
        Display display;

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Using the position as both the item id and the view type means a holder is only ever
         * reused for the same row.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Handles ACTION_DOWNLOAD_COMPLETE for the current download only, by querying
         * downloadId. On success it unzips the temp zip into the pack folder, deletes the zip,
         * marks the banner dialog completed, removes the finished head of downloadQueue and either starts
         * the next queued position or clears currentDownloadingFlag and unregisters itself. On
         * failure it reports Error and leaves the queue unchanged.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(q);

                // An empty cursor, for example when the download entry was removed, makes the
                // broadcast do nothing.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        try {
                            request.setDescription("Please Wait ...");
                            File downloadedFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);
                            //code to unzip donwloaded zip file to pip directory
                            CommonUtilities.unzip(downloadedFile, Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20"));
                            // The zip is deleted only after unzip returns; if unzip throws an
                            // IOException, the catch below skips the dialog update and the queue
                            // advance, so currentDownloadingFlag stays true.
                            boolean deleted = downloadedFile.delete();
                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);
                            if (!deleted) {
                                request.setDescription("Download Complete");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            status = DownloadManager.STATUS_FAILED;
                        }
                    }
                    if (status == DownloadManager.STATUS_FAILED) {
                        // A failed download leaves its position at the head of downloadQueue and
                        // currentDownloadingFlag set, and the close button reappears so the dialog
                        // can be dismissed.
                        progressBar2.setVisibility(View.GONE);
                        AppName.setText("Error");
                        imgClose.setVisibility(View.VISIBLE);
                        request.setDescription("Download failed");
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        try {
                            // remove(0) removes by index, dropping the head, which is the
                            // position that just finished downloading.
                            downloadQueue.remove(0);
                            if (downloadQueue.size() != 0) {
                                Download(downloadQueue.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                // The receiver is unregistered only when the queue is empty,
                                // so it keeps listening while further queued downloads run.
                                activity.unregisterReceiver(downloadReceiver);
                            }
                        } catch (Exception e) {
                        } finally {

                            // Rebinding lets finished rows find bg.txt, hide their badge and
                            // progress overlay and switch to the local preview.
                            notifyDataSetChanged();
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                cursor.close();
            }
        };
        /**
         * True from the click that starts the first download until the queue empties; while it is
         * true, new clicks only add to downloadQueue.
         */
        boolean currentDownloadingFlag = false;

        /**
         * Enqueues the pack zip for the given position into a temp folder under the frames path,
         * keeps the file name in pipname for the receiver, and registers downloadReceiver. The URL
         * is CommonUtilities.urllight + PhotoFrames + the %20 dir name, allowed over Wi-Fi or mobile
         * data but not while roaming.
         */
        private void Download(int position) {
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            // The temp folder is created on demand so DownloadManager has a destination directory
            // to write into.
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            encodedDirName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();

            Uri uri = Uri.parse(CommonUtilities.urllight + CommonUtilities.PhotoFrames + encodedDirName);
            Log.e("Down uri", "Download Uri" + uri);
            request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/", pipname);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // downloadId is overwritten on every enqueue, so the receiver only ever tracks the
            // newest download.
            downloadId = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * Sizes the download badge and lock icons from the screen width: 3 and 4 percent squares
         * with 1 percent margins, giving 32 and 43 pixels with 10-pixel margins on a 1080-pixel
         * screen.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;
            protected ImageView download_icon;
            protected ImageView lock;
            CardView card_view;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 3 / 100, width * 3 / 100);
                params.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
                download_icon.setLayoutParams(params);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
                params1.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
                lock.setLayoutParams(params1);
            }
        }

    }

    /**
     * Builds the portrait preview for the pack named in appPrefs: clears both layer containers,
     * parses def.json, adds the GPU layout to RL_CPU, sizes every layer to DisplayWidth by
     * DisplayHeight, loads the first theme's background and frame, and calls doMasking to start
     * the per-mask chain. A missing background or frame file hides the matching view instead of
     * failing, and every step is wrapped in catch blocks, so despite the throws clause errors are
     * only logged.
     */
    public void Portrait_doMasking() throws IOException {
        try {
            RL_MagicEffect.removeAllViews();
            RL_CPU.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            startDecodingPortraitFrameData();
            // The GPU layout lives in RL_CPU while the masks render; finalGPUAssignAsyncTask draws
            // each layer through GPUImageViewCroppedImage and hides it after the last one.
            View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_portratit, null, false);
            GPUImageViewCroppedImage = (GPUImageView) inflatedLayout.findViewById(R.id.GPUImageViewCroppedImage);
            RelativeLayout Portrait = (RelativeLayout) inflatedLayout.findViewById(R.id.RL_GPU);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            Portrait.setLayoutParams(layoutParams1);
            Portrait.setDrawingCacheEnabled(true);
            Portrait.buildDrawingCache();
            RL_CPU.addView(inflatedLayout);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            RL_EditView.setLayoutParams(layoutParams);
            // The edit view is sized like the preview but stays hidden until imgReset switches to
            // edit mode.
            RL_EditView.setVisibility(View.GONE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Background and frame paths use category name, then pip name, then pip id, with .zip
            // removed from the last two.
            String themeFolder = appPrefs.getCategoryName() + "/" + appPrefs.getPipName().trim().replaceAll(".zip", "") + "/" + appPrefs.getPipId().replaceAll(".zip", "");

            byte[] b;
            Bitmap bitmapmain;


            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
            FL_ImageFinal.setLayoutParams(layoutParams2);


            File imageFile;
            try {
                imageFile = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG());
                if (imageFile.exists()) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    // Pack images are stored as base64 text: readFileAsBase64String returns the
                    // cleaned text, which is decoded to bytes, then to an ARGB_8888 bitmap, and
                    // stretched to the preview size.
                    b = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getBG()), Base64.DEFAULT);
                    bitmapmain = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                    bitmapmain = scaleBitmap(bitmapmain, DisplayWidth, DisplayHeight);
                    imgBgMain.setVisibility(View.VISIBLE);
                    imgBgMain.setLayoutParams(params1);
                    imgBgMain.setImageBitmap(bitmapmain);
                } else {
                    // A pack without a background file shows no background, so the layers sit on
                    // whatever lies below imgBgMain.
                    imgBgMain.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                imageFile = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getFrame());
                if (imageFile.exists()) {
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    b = Base64.decode(readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + themeFolder + "/" + arrayList1.get(0).getFrame()), Base64.DEFAULT);
                    bitmapmain = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                    bitmapmain = scaleBitmap(bitmapmain, DisplayWidth, DisplayHeight);
                    imgframe.setVisibility(View.VISIBLE);
                    // The same scaled frame bitmap goes into both frame views; only imgframe is
                    // toggled by edit mode in onClick.
                    imgframeMain.setVisibility(View.VISIBLE);
                    imgframe.setLayoutParams(params1);
                    imgframe.setImageBitmap(bitmapmain);

                    RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                    imgframeMain.setLayoutParams(params11);
                    imgframeMain.setImageBitmap(bitmapmain);
                } else {

                    imgframeMain.setVisibility(View.GONE);
                    imgframe.setVisibility(View.GONE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                doMasking(appPrefs.getPipName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the THEMES array into ThemeBeen objects in arrayList1, with one PosterizeBeans per
     * entry of each theme's Masks array. Each effect is read in its own try block, so a missing or
     * malformed effect object skips only that effect's setters and the bean keeps its constructed
     * values. A theme whose BG, flag, Frame or Masks fails to parse is still added with whatever
     * was read before the failure.
     */
    public void startDecodingPortraitFrameData() {
        // A fresh list on every call, so themes from a previously opened pack never carry over.
        arrayList1 = new ArrayList<>();
        try {
            if (arrayList1.size() > 0) {
                arrayList1.clear();
            }
            JSONObject jsonRootObject = new JSONObject(loadPortraitJSON());
            JSONArray jsonArray = jsonRootObject.getJSONArray("THEMES");
            for (int i = 0; i < jsonArray.length(); i++) {

                PosterizeBeans posterizeBeans;
                jsonObject = jsonArray.getJSONObject(i);

                ThemeBeen thms = new ThemeBeen("", "","", new ArrayList<PosterizeBeans>());
                try {

                    thms.setBG(jsonObject.getString("BG"));
                    // The JSON key "flag" is stored through setSflag on the theme.
                    thms.setSflag(jsonObject.getString("flag"));
                    thms.setFrame(jsonObject.getString("Frame"));
                    JSONArray jsonArrayLayers = jsonObject.getJSONArray("Masks");
                    for (int j = 0; j < jsonArrayLayers.length(); j++) {
                        JSONObject jsonMaskObject = jsonArrayLayers.getJSONObject(j);
                        posterizeBeans = new PosterizeBeans();
                        try {
                            posterizeBeans.setBlurStatus(jsonMaskObject.getJSONObject("Blur").getString("Status"));
                            posterizeBeans.setBlurValue(jsonMaskObject.getJSONObject("Blur").getString("Value"));
                        } catch (Exception e) {

                        }
                        try {
                            posterizeBeans.setPixelationStatus(jsonMaskObject.getJSONObject("Pixelation").getString("Status"));
                            posterizeBeans.setPixelationValue(jsonMaskObject.getJSONObject("Pixelation").getString("Value"));
                        } catch (Exception e) {
                        }

                        try {
                            posterizeBeans.setSepiaStatus(jsonMaskObject.getJSONObject("Sepia").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setGrayscaleStatus(jsonMaskObject.getJSONObject("Grayscale").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setMonochromeStatus(jsonMaskObject.getJSONObject("Monochrome").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setSketchStatus(jsonMaskObject.getJSONObject("Sketch").getString("Status"));
                        } catch (Exception e) {
                        }
                        try {
                            // MaskName names the mask file, read later as MaskName plus .txt from
                            // the pack folder.
                            posterizeBeans.setMaskName(jsonMaskObject.getString("MaskName"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setPosterizeStatus(jsonMaskObject.getJSONObject("Posterize").getString("Status"));
                            posterizeBeans.setPosterizeValue(jsonMaskObject.getJSONObject("Posterize").getString("Value"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setCurveStatus(jsonMaskObject.getJSONObject("Curve").getString("Status"));
                            posterizeBeans.setCurveDefaultFile(jsonMaskObject.getJSONObject("Curve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendDifferenceStatus(jsonMaskObject.getJSONObject("BlendDifference").getString("Status"));
                            posterizeBeans.setBlendDifferenceOpacity(jsonMaskObject.getJSONObject("BlendDifference").getString("Opacity"));
                            posterizeBeans.setBlendDifferenceDefaultFile(jsonMaskObject.getJSONObject("BlendDifference").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendColorBurnStatus(jsonMaskObject.getJSONObject("BlendColorBurn").getString("Status"));
                            posterizeBeans.setBlendColorBurnOpacity(jsonMaskObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                            posterizeBeans.setBlendColorBurnDefaultFile(jsonMaskObject.getJSONObject("BlendColorBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendDodgeStatus(jsonMaskObject.getJSONObject("BlendDodge").getString("Status"));
                            posterizeBeans.setBlendDodgeOpacity(jsonMaskObject.getJSONObject("BlendDodge").getString("Opacity"));
                            posterizeBeans.setBlendDodgeDefaultFile(jsonMaskObject.getJSONObject("BlendDodge").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendDarkenStatus(jsonMaskObject.getJSONObject("BlendDarken").getString("Status"));
                            posterizeBeans.setBlendDarkenOpacity(jsonMaskObject.getJSONObject("BlendDarken").getString("Opacity"));
                            posterizeBeans.setBlendDarkenDefaultFile(jsonMaskObject.getJSONObject("BlendDarken").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendDisolveStatus(jsonMaskObject.getJSONObject("BlendDisolve").getString("Status"));
                            posterizeBeans.setBlendDisolveOpacity(jsonMaskObject.getJSONObject("BlendDisolve").getString("Opacity"));
                            posterizeBeans.setBlendDisolveDefaultFile(jsonMaskObject.getJSONObject("BlendDisolve").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendExclusionStatus(jsonMaskObject.getJSONObject("BlendExclusion").getString("Status"));
                            posterizeBeans.setBlendExclusionOpacity(jsonMaskObject.getJSONObject("BlendExclusion").getString("Opacity"));
                            posterizeBeans.setBlendExclusionDefaultFile(jsonMaskObject.getJSONObject("BlendExclusion").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendHeardLightStatus(jsonMaskObject.getJSONObject("BlendHardLight").getString("Status"));
                            posterizeBeans.setBlendHeardLightOpacity(jsonMaskObject.getJSONObject("BlendHardLight").getString("Opacity"));
                            posterizeBeans.setBlendHeardLightDefaultFile(jsonMaskObject.getJSONObject("BlendHardLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendLightenStatus(jsonMaskObject.getJSONObject("BlendLighten").getString("Status"));
                            posterizeBeans.setBlendLightenOpacity(jsonMaskObject.getJSONObject("BlendLighten").getString("Opacity"));
                            posterizeBeans.setBlendLightenDefaultFile(jsonMaskObject.getJSONObject("BlendLighten").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendAddStatus(jsonMaskObject.getJSONObject("BlendAdd").getString("Status"));
                            posterizeBeans.setBlendAddOpacity(jsonMaskObject.getJSONObject("BlendAdd").getString("Opacity"));
                            posterizeBeans.setBlendAddDefaultFile(jsonMaskObject.getJSONObject("BlendAdd").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendDivideStatus(jsonMaskObject.getJSONObject("BlendDivide").getString("Status"));
                            posterizeBeans.setBlendDivideOpacity(jsonMaskObject.getJSONObject("BlendDivide").getString("Opacity"));
                            posterizeBeans.setBlendDivideDefaultFile(jsonMaskObject.getJSONObject("BlendDivide").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendMultiplyStatus(jsonMaskObject.getJSONObject("BlendMultiply").getString("Status"));
                            posterizeBeans.setBlendMultiplyOpacity(jsonMaskObject.getJSONObject("BlendMultiply").getString("Opacity"));
                            posterizeBeans.setBlendMultiplyDefaultFile(jsonMaskObject.getJSONObject("BlendMultiply").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendOverlayStatus(jsonMaskObject.getJSONObject("BlendOverlay").getString("Status"));
                            posterizeBeans.setBlendOverlayOpacity(jsonMaskObject.getJSONObject("BlendOverlay").getString("Opacity"));
                            posterizeBeans.setBlendOverlayDefaultFile(jsonMaskObject.getJSONObject("BlendOverlay").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendScreenStatus(jsonMaskObject.getJSONObject("BlendScreen").getString("Status"));
                            posterizeBeans.setBlendScreenOpacity(jsonMaskObject.getJSONObject("BlendScreen").getString("Opacity"));
                            posterizeBeans.setBlendScreenDefaultFile(jsonMaskObject.getJSONObject("BlendScreen").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendAlphaStatus(jsonMaskObject.getJSONObject("BlendAlpha").getString("Status"));
                            posterizeBeans.setBlendAlphaOpacity(jsonMaskObject.getJSONObject("BlendAlpha").getString("Opacity"));
                            posterizeBeans.setBlendAlphaDefaultFile(jsonMaskObject.getJSONObject("BlendAlpha").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendColorStatus(jsonMaskObject.getJSONObject("BlendColor").getString("Status"));
                            posterizeBeans.setBlendColorOpacity(jsonMaskObject.getJSONObject("BlendColor").getString("Opacity"));
                            posterizeBeans.setBlendColorDefaultFile(jsonMaskObject.getJSONObject("BlendColor").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendHueStatus(jsonMaskObject.getJSONObject("BlendHue").getString("Status"));
                            posterizeBeans.setBlendHueOpacity(jsonMaskObject.getJSONObject("BlendHue").getString("Opacity"));
                            posterizeBeans.setBlendHueDefaultFile(jsonMaskObject.getJSONObject("BlendHue").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendSaturationStatus(jsonMaskObject.getJSONObject("BlendSaturation").getString("Status"));
                            posterizeBeans.setBlendSaturationOpacity(jsonMaskObject.getJSONObject("BlendSaturation").getString("Opacity"));
                            posterizeBeans.setBlendSaturationDefaultFile(jsonMaskObject.getJSONObject("BlendSaturation").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendLuminosityStatus(jsonMaskObject.getJSONObject("BlendLuminosity").getString("Status"));
                            posterizeBeans.setBlendLuminosityOpacity(jsonMaskObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                            posterizeBeans.setBlendLuminosityDefaultFile(jsonMaskObject.getJSONObject("BlendLuminosity").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendLinearBurnStatus(jsonMaskObject.getJSONObject("BlendLinearBurn").getString("Status"));
                            posterizeBeans.setBlendLinearBurnOpacity(jsonMaskObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                            posterizeBeans.setBlendLinearBurnDefaultFile(jsonMaskObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {

                            posterizeBeans.setBlendSoftLightStatus(jsonMaskObject.getJSONObject("BlendSoftLight").getString("Status"));
                            posterizeBeans.setBlendSoftLightOpacity(jsonMaskObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                            posterizeBeans.setBlendSoftLightDefaultFile(jsonMaskObject.getJSONObject("BlendSoftLight").getString("DefaultFile"));
                        } catch (Exception e) {
                        }
                        try {
                            posterizeBeans.setBlendSubtractStatus(jsonMaskObject.getJSONObject("BlendSubtract").getString("Status"));
                            posterizeBeans.setBlendSubtractOpacity(jsonMaskObject.getJSONObject("BlendSubtract").getString("Opacity"));
                            posterizeBeans.setBlendSubtractDefaultFile(jsonMaskObject.getJSONObject("BlendSubtract").getString("DefaultFile"));
                        } catch (Exception e) {
                        }

                        // The bean is added even when every effect failed to parse, so the mask
                        // count always matches the length of the Masks array.
                        thms.arrayList.add(posterizeBeans);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                arrayList1.add(thms);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts CommonUtilities.Orizanal into imgMain and, one second later on the main thread, starts
     * the first finalGPUAssignAsyncTask, which renders the mask at the current counter value, or
     * only dismisses the progress dialog when arrayList1 holds no masks.
     */
    public void doMasking(String pipName) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            imgMain.setImageBitmap(CommonUtilities.Orizanal);
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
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
     * Renders one mask layer per run. doInBackground only computes PipName and posts all the work
     * to the UI thread, where GPUImageView and inflation happen. The posted runnable is queued
     * before the task's completion, so it reads counter before onPostExecute advances it and
     * starts the next run for the following mask.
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
            // Layer files are read from pip name (spaces as %20) then pip id without .zip.
            PipName = appPrefs.getPipName().replace(" ", "%20") + "/" + appPrefs.getPipId().trim().replaceAll(".zip", "");
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    // Every layer starts from CommonUtilities.bitmap loaded into the GPU view, and
                    // only a new filter group is applied to it, so effects never accumulate from
                    // one layer to the next.
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));
                    filterGroup = new GPUImageFilterGroup();
                    // Only the first theme's masks are used; counter picks which one this run
                    // renders.
                    currentBean = arrayList1.get(0).getArrayList().get(counter);
                    Bitmap overlayBitmap = null;
                    // Records whether any effect is ON; it decides between capturing the GPU
                    // render and using the plain bitmap, and whether the layer may be dragged.
                    boolean effectAdded=false;
                    try {
                        // A status that is null or not exactly "ON" leaves the effect out; any
                        // exception from a missing value or a bad number is swallowed by the
                        // effect's own catch, so one broken effect does not stop the others.
                        if (currentBean.getBlurStatus().equals("ON")) {
                            effectAdded=true;
                            // The integer Value becomes the blur size, so "4" gives 4.0f.
                            blurFilter = new GPUImageGaussianBlurFilter(Integer.parseInt(currentBean.getBlurValue()));
                            filterGroup.addFilter(blurFilter);
                        }

                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getGrayscaleStatus().equals("ON")) {

                            effectAdded=true;
                            // Saturation 0 removes all colour, which gives the grayscale effect.
                            GPUImageSaturationFilter grayscaleFilter = new GPUImageSaturationFilter(0.0F);
                            filterGroup.addFilter(grayscaleFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendScreenStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // Each blend effect reads DefaultFile plus .txt from the pack folder
                            // as base64, stretches it to the preview size and fades it with
                            // adjustOpacity before handing it to the blend filter as its second
                            // image. Example: Opacity "128" keeps about half of each pixel's
                            // alpha.
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendScreenDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendScreenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getPixelationStatus().equals("ON")) {
                            effectAdded=true;
                            pixelationFilter = new GPUImagePixelationFilter();
                            // The pixel size is parsed as a float, so a value like "12.5" is
                            // accepted, while the opacity and posterize values must be whole
                            // numbers.
                            pixelationFilter.setPixel(Float.parseFloat(currentBean.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getSepiaStatus().equals("ON")) {
                            effectAdded=true;
                            // Intensity 1.0 applies the full sepia tone.
                            sepiaFilter = new GPUImageSepiaFilter(1.0f);
                            filterGroup.addFilter(sepiaFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getSketchStatus().equals("ON")) {
                            effectAdded=true;
                            sketchFilter = new GPUImageSketchFilter();
                            filterGroup.addFilter(sketchFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getPosterizeStatus().equals("ON")) {
                            effectAdded=true;
                            // The value is passed to the posterize filter as its number of colour
                            // levels.
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(currentBean.getPosterizeValue()));
                            filterGroup.addFilter(posterizeFilter);
                        }
                    } catch (Exception e) {
                    }
                    // Effects join the group in this fixed order whatever order their keys have in
                    // the JSON: blur, grayscale, screen, pixelation, sepia, sketch, posterize,
                    // then the remaining blends.
                    try {
                        if (currentBean.getBlendDifferenceStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDifferenceDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageDifferenceBlendFilter blendFilter = new GPUImageDifferenceBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendDifferenceOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendColorBurnStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendColorBurnDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageColorBurnBlendFilter blendFilter = new GPUImageColorBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendColorBurnOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDodgeStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDodgeDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageColorDodgeBlendFilter blendFilter = new GPUImageColorDodgeBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendDodgeOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDarkenStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDarkenDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageDarkenBlendFilter blendFilter = new GPUImageDarkenBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendDarkenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDisolveStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDisolveDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageDissolveBlendFilter blendFilter = new GPUImageDissolveBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendDisolveOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendExclusionStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendExclusionDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageExclusionBlendFilter blendFilter = new GPUImageExclusionBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendExclusionOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendHeardLightStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendHeardLightDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageHardLightBlendFilter blendFilter = new GPUImageHardLightBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendHeardLightOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendLightenStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLightenDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);


                            // Rotating by 180 degrees and then mirroring horizontally leaves this
                            // overlay flipped top to bottom only; no other blend overlay is turned
                            // this way.
                            Matrix m2 = new Matrix();
                            m2.setRotate(180);
                            overlayBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), m2, true);

                            Matrix m1 = new Matrix();
                            m1.preScale(-1, 1);
                            overlayBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), m1, true);

                            GPUImageLightenBlendFilter blendFilter = new GPUImageLightenBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendLightenOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendAddStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendAddDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageAddBlendFilter blendFilter = new GPUImageAddBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendAddOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendDivideStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendDivideDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageDivideBlendFilter blendFilter = new GPUImageDivideBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendDivideOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendMultiplyStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendMultiplyDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendMultiplyOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendOverlayStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendOverlayDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendOverlayOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendColorStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendColorDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageColorBlendFilter blendFilter = new GPUImageColorBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendColorOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendHueStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendHueDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageHueBlendFilter blendFilter = new GPUImageHueBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendHueOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendSaturationStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSaturationDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageSaturationBlendFilter blendFilter = new GPUImageSaturationBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendSaturationOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendLuminosityStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLuminosityDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageLuminosityBlendFilter blendFilter = new GPUImageLuminosityBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendLuminosityOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendLinearBurnStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendLinearBurnDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = scaleBitmap(overlayBitmap, DisplayWidth, DisplayHeight);
                            GPUImageLinearBurnBlendFilter blendFilter = new GPUImageLinearBurnBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendLinearBurnOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendSoftLightStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSoftLightDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            // Soft light and subtract overlays are resized with createScaledBitmap
                            // without filtering, unlike the filtered scaleBitmap used for the
                            // other blends.
                            overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, DisplayWidth, DisplayHeight, false);
                            GPUImageSoftLightBlendFilter blendFilter = new GPUImageSoftLightBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendSoftLightOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (currentBean.getBlendSubtractStatus().equals("ON")) {
                            effectAdded=true;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            String overlayBase64 = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.getBlendSubtractDefaultFile() + ".txt");
                            byte[] b = Base64.decode(overlayBase64, Base64.DEFAULT);
                            overlayBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                            overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, DisplayWidth, DisplayHeight, false);
                            GPUImageSubtractBlendFilter blendFilter = new GPUImageSubtractBlendFilter();
                            Bitmap bmp = adjustOpacity(overlayBitmap, Integer.parseInt(currentBean.getBlendSubtractOpacity()));
                            blendFilter.setBitmap(bmp);
                            filterGroup.addFilter(blendFilter);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        Bitmap CroppedFilteredBitmap;
                        // With no effect on, the layer uses CommonUtilities.bitmap itself rather
                        // than a GPU capture.
                        if (effectAdded) {
                            GPUImageViewCroppedImage.setFilter(filterGroup);
                            // capture returns the GPU view's current render with the filter group
                            // applied.
                            CroppedFilteredBitmap = Bitmap.createBitmap(GPUImageViewCroppedImage.capture());
                        } else {
                            CroppedFilteredBitmap = CommonUtilities.bitmap;

                        }
                        View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw1, null, false);
                        ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);
                        ImageView view = (ImageView) inflatedLayout.findViewById(R.id.blur);

                        // Image and mask container both take the preview size, so the mask lines
                        // up with the same pixels of the image.
                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        img.setLayoutParams(frameparams);
                        img.setAdjustViewBounds(true);

                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflatedLayout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout.LayoutParams frameparams1 = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        maskableFrameLayout.setLayoutParams(frameparams1);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();


                        CommonUtilities. fastblur(CroppedFilteredBitmap,1.0f,3);
                        img.setImageBitmap(CroppedFilteredBitmap);


                        // Unfiltered layers can be dragged and pinched with MultiTouchListener;
                        // filtered layers stay fixed and show imgReset instead, which opens edit
                        // mode.
                        if (!effectAdded) {
                            img.setOnTouchListener(new MultiTouchListener());
                            imgReset.setVisibility(View.GONE);
                        } else {

                            img.setOnTouchListener(null);
                            imgReset.setVisibility(View.VISIBLE);

                        }


                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // The mask named by MaskName plus .txt is decoded and stretched to the
                        // preview size; MaskableFrameLayout uses it to cut out the layer's shape.
                        String MaskString = readFileAsBase64String(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + PipName + "/" + currentBean.MaskName + ".txt");
                        byte[] b = Base64.decode(MaskString, Base64.DEFAULT);
                        CommonUtilities.mBitmapBrush = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                        CommonUtilities.mBitmapBrush = Bitmap.createScaledBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight, false);

                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);
                        // The static brush is cleared once the drawable holds it;
                        // Square_doMasking1 also reads CommonUtilities.mBitmapBrush, so it relies
                        // on that field being set again before it runs.
                        CommonUtilities.mBitmapBrush = null;

                        // Layers are appended in mask order, so later masks draw above earlier
                        // ones.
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
            // Example with three masks: runs happen with counter 0, 1 and 2; after the third, size
            // 3 is not greater than 3, so counter resets to 0, the preview is sized, the GPU view
            // is hidden and the progress dialog is dismissed one second later.
            if (arrayList1.get(0).getArrayList().size() > counter + 1) {
                counter = counter + 1;
                new finalGPUAssignAsyncTask().execute();
            } else {
                counter=0;
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                RL_MagicEffect.setLayoutParams(params2);
                GPUImageViewCroppedImage.setVisibility(View.GONE);
                dismissProgress();

            }

        }
    }
    /**
     * First pass used when not returning from edit mode: composites the sharp
     * CommonUtilities.bitmap, cut by mBitmapBrush, over a lightly blurred BlurBitmap inside
     * RL_CPU, reads that back, places it over a strongly blurred faded copy, and hands the merged
     * result to Portrait_doMasking as the new CommonUtilities.bitmap.
     */
    public class Square_doMasking1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Clearing both containers first keeps old layers out of the RL_CPU drawing cache
                // read later.
                RL_MagicEffect.removeAllViews();
                RL_CPU.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // As in the per-mask task, all view work is posted to the UI thread and doInBackground
            // returns at once.
            mContext.runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {

                    try {
                        View inflatedLayout = mContext.getLayoutInflater().inflate(R.layout.clg_layout_mask_raw2, null, false);
                        FrameLayout layout = (FrameLayout) inflatedLayout.findViewById(R.id.FL_RAW_MAIN);
                        ImageView blur = (ImageView) inflatedLayout.findViewById(R.id.blur);
                        final MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) inflatedLayout.findViewById(R.id.imgMaskableFrameLayout);
                        ImageView img = (ImageView) inflatedLayout.findViewById(R.id.imgCroppdImage);
                        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        img.setAdjustViewBounds(true);
                        img.setLayoutParams(frameparams);
                        blur.setLayoutParams(frameparams);
                        maskableFrameLayout.setLayoutParams(frameparams);
                        maskableFrameLayout.setDrawingCacheEnabled(true);
                        maskableFrameLayout.buildDrawingCache();
                        img.setImageBitmap(CommonUtilities.bitmap);




                        // Blur radius 5 for the background shown behind the masked image; the
                        // returned bitmap is what the blur view displays.
                        Bitmap bitmap = CommonUtilities. fastblur(CommonUtilities.BlurBitmap,1.0f,5);
                        blur.setImageBitmap(bitmap);


                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        // BlurBitmap and mBitmapBrush are replaced with versions stretched to the
                        // preview size, and the stretched brush becomes the mask drawable.
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayHeight);
                        CommonUtilities.mBitmapBrush = scaleBitmap(CommonUtilities.mBitmapBrush, DisplayWidth, DisplayHeight);


                        Drawable d = new BitmapDrawable(mContext.getResources(), CommonUtilities.mBitmapBrush);
                        maskableFrameLayout.setMask(d);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight);
                        RL_CPU.setLayoutParams(layoutParams);

                        // RL_CPU now holds only this composite, which is what its drawing cache
                        // returns in onPostExecute.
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
                // The drawing cache of RL_CPU is read 1.5 seconds after the composite was added,
                // on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap1 = RL_CPU.getDrawingCache();
                        // The captured cache loses its all-zero edge rows and columns in trim and
                        // is then stretched back to DisplayWidth by DisplayHeight.
                        bitmap1 = scaleBitmap(trim(bitmap1), DisplayWidth, DisplayHeight);

                        Bitmap bitmap2 = CommonUtilities. fastblur(CommonUtilities.BlurBitmap,1.0f,25);
                        // The backdrop uses blur radius 25 and opacity 100 out of 255, about 39
                        // percent of the original alpha.
                        bitmap2 = adjustOpacity(scaleBitmap(bitmap2, DisplayWidth, DisplayHeight), 100);

                        // CommonUtilities.bitmap and FinalBitmap end up as the same merged bitmap,
                        // which the portrait layers and the edit mode then start from.
                        CommonUtilities.bitmap = merge(bitmap1, bitmap2);
                        CommonUtilities.FinalBitmap = CommonUtilities.bitmap;

                        try {
                            isSPFlag = false;
                            RL_CPU.removeAllViews();
                            // RL_CPU is emptied again so Portrait_doMasking can put the GPU layout
                            // there.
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
    @Override
    public void onClick(View v) {
        AddCounter++;
        switch (v.getId()) {

            case R.id.imgReset:

                // LightLeakesFrameActivity.Counter doubles as the edit-mode flag: 0 means preview
                // mode, so this click enters edit mode, showing FinalBitmap in imgMain with drag
                // and pinch and the frame on top.
                if (LightLeakesFrameActivity.Counter == 0) {
                    LightLeakesFrameActivity.Counter = 1;
                    RL_EditView.setVisibility(View.VISIBLE);
                    RL_MagicEffect.setVisibility(View.GONE);
                    imgBgMain.setVisibility(View.GONE);
                    imgMain.setVisibility(View.VISIBLE);
                    imgframe.setVisibility(View.VISIBLE);
                    imgButtonImage.setVisibility(View.GONE);
                    // The toggle icon changes to a check mark while edit mode is active.
                    imgReset.setImageResource(R.drawable.ic_true);
                    imgMain.setImageBitmap(CommonUtilities.FinalBitmap);
                    imgMain.setOnTouchListener(new MultiTouchListener());
                } else {
                    // Leaving edit mode captures the edited view into CommonUtilities.bitmap,
                    // clears the layer containers and, 200 ms later, replaces this fragment with a
                    // new instance; Counter is still 1, so that instance skips the square pass and
                    // rebuilds the layers from the captured bitmap.
                    imgframe.setVisibility(View.GONE);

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
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FragmentManager fragmentManager;
                                PhotoEDiotrMainFragment mainFragment;
                                fragmentManager = getActivity().getSupportFragmentManager();
                                mainFragment = new PhotoEDiotrMainFragment();
                                // The new instance goes into the activity's R.id.Container, which
                                // this fragment is expected to occupy.
                                fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);

                }
                break;

            case R.id.imgButtonImage:
                try {
                    // The composed preview in FL_ImageFinal reaches PhotoEditorActivity through
                    // the static CommonUtilities.FinalBitmap, and this activity is finished
                    // afterwards.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    appPrefs.setTitle("Photo Frames");
                    Intent intent = new Intent(getActivity(), PhotoEditorActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgClose:
                DialogCounter = 0;
                // Closing the banner dialog does not cancel anything; the download queue keeps
                // running through downloadReceiver.
                flyOutQualityDialog(progress_dialog);

                break;
            case R.id.LL_MainAddArea:

                // Uses index 0 of the same list the click handler shuffled and displayed, so the
                // opened app matches the banner.
                if (Common.withBannersArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                } else if (Common.commonAllAppsArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                }

                break;
            default:
                break;
        }
    }
    ImageView imgReset;
    JSONObject jsonObject;

    /**
     * Reads the whole file as UTF-8 text, then removes every occurrence of the trimmed
     * appPrefs.getBIT128() value before callers base64-decode the result; replaceAll treats that
     * value as a regular expression. If the read fails, json stays null and the replaceAll call
     * throws NullPointerException, which callers catch in their own try blocks.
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
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(co + "\r\n");

        return json.replaceAll(co.toString(), "");
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Scales each pixel's alpha by opacity / 255 by drawing a black colour with that alpha in
     * DST_IN mode; only the low 8 bits of opacity count, so 300 acts as 44. A mutable input is
     * changed in place and returned, an immutable one is copied first. Example: opacity 128 turns
     * alpha 255 into about 128.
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
     * Creates a new non-cancelable dialog on the static mContext every time and replaces the
     * stored reference, so dismissProgress only closes the most recent one.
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
     * Dismisses the current dialog one second later on the thread that calls it; any exception,
     * for example from a dialog whose window is gone, is ignored.
     */
    public static void dismissProgress() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progress.dismiss();
                    } catch (Exception ee) {
                    }
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * FIFO queue of adapter positions waiting to download; the head is the one currently in
     * progress.
     */
    ArrayList<Integer> downloadQueue;
    TextView AppName;
    TextView AddAppName;
    LinearLayout LL_MainAddArea;

    RelativeLayout progress_dialog;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * DownloadManager id of the current download, matched by downloadReceiver's query.
     */
    long downloadId;
    /**
     * pipname is the file name of the current zip in the temp folder, which the receiver unzips
     * and deletes.
     */
    String encodedDirName, pipname;
}
