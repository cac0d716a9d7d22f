/*
 * Shows a two-column grid of "LightLeaks" frames read from the local database. Each cell shows
 * either a local preview image, when its unzipped folder already holds def.json, or a remote
 * preview loaded with Picasso. Tapping a local frame stores its pip id and opens the gallery
 * picker through PhotoEditorPreviewActivity. Tapping a missing frame queues its position and, if
 * no download is running, slides in an overlay promoting another app while DownloadManager fetches
 * the zip. A broadcast receiver unzips each finished download, updates the overlay and starts the
 * next queued position. Banner, rewarded and interstitial ad loaders run alongside, each falling
 * back to another network when a load fails.
 */
package com.jaldadex.photostudiopicture.PhotoEditor.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.jaldadex.photostudiopicture.PhotoEditor.activity.PhotoEditorPreviewActivity;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.AddOptimization;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.Utils.ConnectionDetector;
import com.jaldadex.photostudiopicture.adapter.DatabaseAdapter;
import com.jaldadex.photostudiopicture.bean.PhotoFrameBeans1;
import com.jaldadex.photostudiopicture.exit.services.Common;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment that owns the grid and the shared overlay views (progress_dialog and its children). The
 * inner PosterAdapter is not static, so it writes to these same overlay views and calls
 * flyinQualityDialog directly.
 */
public class PhotoEdiotrPreviewFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the hosting activity in onCreateView before anything else uses it. Being static, it
     * holds whichever activity created the most recent instance of this fragment.
     */
    public static Context mContext;
    TextView AppName,AddAppName,txtMessage,txtClose;
    RecyclerView AppAddRecyclerView;
    ArrayList<PhotoFrameBeans1> arrayList;
    RelativeLayout RL_BannerAd,progress_dialog;
    LinearLayout LL_MainAddArea;
    /**
     * fl_adplaceholder1 receives the promoted app's banner image and imageview receives its icon;
     * both sit inside the download overlay.
     */
    ImageView imgClose, fl_adplaceholder1, imageview;
    ProgressBar progressBar2;

    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    AdView adView;
    /**
     * Set to 1 when the download overlay opens and reset to 0 when the close icon is tapped.
     * Because it is public static, its value is shared by every instance of this fragment.
     */
    public static int DialogCounter = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frame, container, false);

        // Stored before findControls runs, because the grid set up below passes mContext to its
        // GridLayoutManager.
        mContext = getActivity();

        // findControls must run before the grid setup further down, because it creates arrayList
        // and databaseAdapter. The SDK and audience-ad initialisation that follows only needs the
        // activity. A failure anywhere in this block is printed, and view creation carries on.
        try {
            findControls(rootView);
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization addOptimization = new AddOptimization(getActivity());
            AddOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two columns per row; each cell is inflated from bokeh_list_item by the adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);
        // The same list object is handed to the adapter. When unlockThemes changes an item's flag,
        // this fragment's list therefore sees the change too.
        arrayList.addAll(databaseAdapter.getAllcategorydata("LightLeaks"));
        PosterAdapter adapter = new PosterAdapter(getActivity(), arrayList);
        AppAddRecyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Makes the view visible before the slide-in starts, so the animation is drawn from its first
     * frame. When the animation ends, the listener detaches itself and the view keeps its final
     * VISIBLE state.
     */
    private void flyinQualityDialog(final View LL_QuallityDialog) {
        LL_QuallityDialog.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Unlike the fly-in, this sets the view to GONE only once the right_out animation ends, so the
     * slide-out stays on screen for its whole run. GONE also frees the overlay's layout space.
     */
    private void flyOutQualityDialog(final View LL_QuallityDialog) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
                LL_QuallityDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Binds the header, the banner container, the grid and every overlay view, and creates the
     * list, prefs and database helpers that onCreateView and the adapter depend on.
     */
    private void findControls(View rootView) {
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        AppAddRecyclerView = (RecyclerView) rootView.findViewById(R.id.AppAddRecyclerView);
        TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Photo Editor");

        // Requests the banner early, so the ad load runs while the rest of the view is bound.
        BannerAdd(rootView);
        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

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


        // The fragment handles these clicks in onClick. Clicks on progress_dialog fall to the
        // default case and do nothing. Setting a listener still makes the overlay clickable, so
        // its touches do not reach the grid underneath.
        imgClose.setOnClickListener(this);
        LL_MainAddArea.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);
    }


    /**
     * Requests a Facebook banner into adViewContainer. If that placement reports an error, an
     * AdMob smart banner is built in its place, and it is swapped into the container once it has
     * loaded.
     */
    private void BannerAdd(View rootView) {
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        try {

            final com.facebook.ads.AdView adView;
            adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // fall back to an AdMob banner when the Facebook banner fails
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                        // This local AdMob view hides both the Facebook local and the fragment's
                        // adView field. The listener below adds exactly this instance to the
                        // container.
                        final AdView adView = new AdView(getActivity());
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // Clears the container first, so the AdMob banner replaces
                                    // anything already added rather than stacking beside it.
                                    RL_BannerAd.removeAllViews();
                                    RL_BannerAd.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The Facebook banner enters the container only after it has loaded, so a
                    // failed request leaves the container empty until the AdMob fallback fills it.
                    RL_BannerAd.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // The listener is attached before the request starts, so load and error callbacks are
            // not missed.
            adView.loadAd();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                // Closing the overlay resets the counter the adapter set to 1, then slides the
                // overlay out and sets it to GONE.
                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;
            case R.id.LL_MainAddArea:
                // Uses the same list choice as the download overlay: banner apps when any exist,
                // otherwise all apps. With both lists empty the click does nothing.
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


    /**
     * Binds the frame cells and runs the download queue. downloadQueue and currentDownloadingFlag
     * together make sure one DownloadManager request is active at a time. The ad helpers end by
     * calling unlockThemes, which marks an item unlocked in the database and in the shared list.
     */
    public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.ViewHolder> {

        /**
         * getItemViewType returns TYPE_HEADER for position 0 and TYPE_CELL for all others.
         * onCreateViewHolder inflates the same layout for both.
         */
        static final int TYPE_HEADER = 0;
        static final int TYPE_CELL = 1;
        public Context mContext;
        private Activity activity;
        ArrayList<PhotoFrameBeans1> arrayList;
        boolean rewardFlag = false;
        public Bundle bundle;
        public ProgressDialog progressDialog;
        public boolean AddLoadedFlag = false;
        RewardedVideoAd mRewardedVideoAd;
        AppPrefs appPrefs;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        long downloadId;
        /**
         * Adapter positions that are waiting or downloading. Index 0 is the position currently
         * being fetched. onBindViewHolder shows a cell's progress frame whenever its position is
         * in this list.
         */
        ArrayList<Integer> downloadQueue;
        private InterstitialAd interstitial;
        private com.facebook.ads.InterstitialAd interstitialAd;
        /**
         * Both are written by each Download call. The receiver reads pipname to find the zip, so
         * both always describe the most recent request.
         */
        String encodedDirName, pipname;
        DatabaseAdapter databaseAdapter;
        ConnectionDetector connectionDetector;
        /**
         * Set to true when the first queued download starts, and back to false only when the
         * receiver empties the queue. While it is true, further taps only add to the queue.
         */
        boolean currentDownloadingFlag = false;
        /**
         * Position handed to unlockThemes by the rewarded and interstitial callbacks.
         */
        int pos;

        /**
         * The context is cast to Activity because Download and the receiver need registerReceiver
         * and getSystemService. Passing a non-Activity context throws ClassCastException here.
         */
        public PosterAdapter(Context mContext, ArrayList<PhotoFrameBeans1> arrayList) {
            this.activity = (Activity) mContext;
            this.mContext = mContext;
            this.arrayList = arrayList;
            // This dialog is shown by the rewarded flow's "Show Again" button and dismissed once a
            // video or interstitial loads or fails.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            appPrefs = new AppPrefs(mContext);
            downloadQueue = new ArrayList<>();

            databaseAdapter = new DatabaseAdapter(mContext);
            connectionDetector = new ConnectionDetector(mContext);

            FacebookSdk.sdkInitialize(mContext);
            AppEventsLogger.activateApp(mContext);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization addOptimization = new AddOptimization(mContext);
            AddOptimization.loadADAudiounce();

        }

        @Override
        public int getItemViewType(int position) {

            switch (position) {
                case 0:
                    return TYPE_HEADER;
                default:
                    return TYPE_CELL;
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bokeh_list_item, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Each bind increments CommonUtilities.Vidcounter and resets the cell's icon, image,
         * progress frame and click handler. This matters because recycled holders keep the
         * previous row's state.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                {
                    CommonUtilities.Vidcounter++;
                    holder.download_icon.setVisibility(View.VISIBLE);
                    final String path = Environment.getExternalStorageDirectory().toString();
                    // Path relative to external storage: SDCardPath1 + frames + pip name with
                    // spaces as %20 + "/" + the dir name without ".zip". For pip name "My Pip" and
                    // dir "Leak1.zip", that gives …frames…My%20Pip/Leak1.
                    String path2 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                    holder.download_icon.setVisibility(View.VISIBLE);

                    // def.json in that folder means the frame is already unzipped. The download
                    // icon is hidden and the local jpg that shares the folder's name is shown; for
                    // example, "Leak1.zip" shows Leak1/Leak1.jpg.
                    if (CommonUtilities.isFileFound1(path2, "def.json")) {
                        holder.download_icon.setVisibility(View.GONE);
                        File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));

                        android.net.Uri bmpUriFrame = android.net.Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        Log.e("Photoediot", CommonUtilities.urllight + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        // The remote preview URL is urllight + Previews + the dir name with ".zip"
                        // swapped for ".jpg", so "Leak1.zip" loads …Leak1.jpg.
                        Picasso.with(mContext).load(CommonUtilities.urllight + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                    }
                    // The progress frame follows queue membership. After the receiver calls
                    // notifyDataSetChanged, finished positions lose their spinner and waiting ones
                    // keep it.
                    if (downloadQueue.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    // The position is stored as a string tag, and the click handler parses it
                    // back.
                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // pipname is trimmed and has its spaces replaced with %20; for
                                // example, " Leak 1.zip " becomes "Leak%201.zip". It becomes the
                                // pip id when the frame is already on disk.
                                int pos = Integer.parseInt(v.getTag().toString());
                                String pipname = arrayList.get(pos).getDirName();
                                pipname = pipname.trim();
                                pipname = pipname.replaceAll(" ", "%20");

                                // The same def.json check as in the bind, repeated at click time.
                                // A download that finished after the bind then opens the editor
                                // instead of downloading again.
                                if (CommonUtilities.isFileFound1(CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                    // Stores the chosen frame, sets PhotoEditorPreviewActivity's
                                    // static counter to 2 and Cat to 1, and then opens the gallery
                                    // picker.
                                    appPrefs.setPipId(pipname);
                                    PhotoEditorPreviewActivity.counter = 2;
                                    PhotoEditorPreviewActivity.Cat = 1;
                                    PhotoEditorPreviewActivity.pickFromGallery();
                                } else {
                                    {
                                        // When loadcounter returns true, a non-cancelable "Loading
                                        // AD..." dialog is shown. A worker thread dismisses it
                                        // after sleeping 5000 ms, while loadADAudiounce starts
                                        // loading an ad.
                                        if (CommonUtilities.loadcounter()) {
                                            progressDialog = new ProgressDialog(mContext);
                                            progressDialog.setMessage("Loading AD...");
                                            progressDialog.setTitle("Advertisement");
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            // To dismiss the dialog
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

                                        // Tapping a queued position again does not enqueue it
                                        // twice, so the receiver removes each position once.
                                        if (!downloadQueue.contains(pos)) {
                                            downloadQueue.add(pos);
                                        }
                                        // Only a tap made while no download is running opens the
                                        // overlay and calls Download. Taps during a download only
                                        // join the queue and show the cell's spinner.
                                        if (!currentDownloadingFlag) {
                                            currentDownloadingFlag = true;
                                            DialogCounter = 1;
                                            try {
                                                // Picks the promoted app. The banner list is used
                                                // when it is non-empty, otherwise the list of all
                                                // apps. Each list is shuffled so that index 0 is a
                                                // random app. If both lists are empty, get(0)
                                                // throws, the catch below prints it, and the overlay
                                                // still opens without promo content.
                                                if (Common.withBannersArrayList.size() > 0) {
                                                    Collections.shuffle(Common.withBannersArrayList);
                                                    if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                        // The cached banner path is external storage +
                                                        // /.Banner/.Prev/<package>/Banner.jpg, the same file
                                                        // isBannerFound checks for.
                                                        File file = new File(path + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                        android.net.Uri bmpUriFrame = android.net.Uri.fromFile(file);
                                                        fl_adplaceholder1.setImageURI(bmpUriFrame);
                                                    } else {
                                                        Glide.with(mContext).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner())
                                                                .asBitmap().listener(new RequestListener<String, Bitmap>() {
                                                            @Override
                                                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                                // Returning false lets Glide handle the failure
                                                                // itself, so the placeholder view is left as it is.
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                                // Saves the downloaded banner under the package
                                                                // name, so the next overlay for this app takes the
                                                                // cached-file branch above. Returning false still
                                                                // lets Glide set the bitmap into fl_adplaceholder1.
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
                                                        android.net.Uri bmpUriFrame = android.net.Uri.fromFile(file);
                                                        fl_adplaceholder1.setImageURI(bmpUriFrame);
                                                    } else {
                                                        Glide.with(mContext).load(Common.PreviewURL + Common.commonAllAppsArrayList.get(0).getPromoBanner())
                                                                .asBitmap().listener(new RequestListener<String, Bitmap>() {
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

                                            // The close icon stays hidden while the download runs.
                                            // The receiver shows it again on success or failure,
                                            // together with a "Completed" or "Error" label.
                                            flyinQualityDialog(progress_dialog);
                                            imgClose.setVisibility(View.INVISIBLE);

                                            progressBar2.setVisibility(View.VISIBLE);
                                            AppName.setText("Downloading...");
                                            // Starts the request for the tapped position, which is
                                            // also at index 0 of the queue at this point.
                                            Download(pos);
                                        }
                                        // Shows the spinner on the tapped cell at once, without
                                        // waiting for a rebind.
                                        holder.LL_Progress.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // One cell per database row, including position 0, which getItemViewType reports as
            // the header type.
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is the adapter position, so ids change whenever rows shift.
            return position;
        }

        /**
         * Holds the preview image, lock and download icons, card and progress frame of one cell.
         * onBindViewHolder sets their visibility on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, img_lock;
            protected ImageView download_icon;
            CardView card_view;
            FrameLayout LL_Progress;

            public ViewHolder(View v) {
                super(v);

                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                img_lock = (ImageView) itemView.findViewById(R.id.img_lock);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
            }
        }

        /**
         * Creates the temp folder if needed and builds the zip URL from the position's dir name.
         * It enqueues the request with DownloadManager, saves its id in downloadId and registers
         * downloadReceiver for completion broadcasts.
         */
        private void Download(int position) {
            final File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            encodedDirName = arrayList.get(position).getDirName();
            // The URL uses a %20-encoded name while the saved file keeps the plain trimmed name.
            // For example, " Leak 1.zip" is fetched as …Leak%201.zip and saved as temp/Leak 1.zip.
            encodedDirName = encodedDirName.trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();
            final Uri downloadUri;
            {
                downloadUri = Uri.parse(CommonUtilities.urllight + CommonUtilities.PhotoFrames + encodedDirName);
            }
            Log.e("Down uri", "Download Uri" + downloadUri);
            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi and mobile data are allowed, roaming is not. The file is written to the same
            // temp path that the receiver later unzips.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...").setDestinationInExternalPublicDir(
                    CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/", pipname);
            {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            // Overwrites any earlier id, so the receiver only ever queries the latest request.
            downloadId = downloadManager.enqueue(request);

            IntentFilter filter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered for each queued download and unregistered once the queue
            // empties.
            activity.registerReceiver(downloadReceiver, filter);
        }

        /**
         * ACTION_DOWNLOAD_COMPLETE can arrive for other downloads too. The receiver always queries
         * downloadId, so another completion only acts if the current download has already
         * reached a final status.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                //check status of the download
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                // An id unknown to DownloadManager yields an empty cursor, so nothing happens
                // apart from closing the cursor.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String message = "Please Wait ...";
                        try {
                            request.setDescription(message);
                            File imgFile = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);
                            // Unzips the temp file into the frames folder for the current pip name
                            // (spaces as %20), then deletes the temp zip. A later bind finds
                            // def.json through the same folder path and shows the local preview.
                            CommonUtilities.unzip(imgFile, Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20"));
                            boolean deleted = imgFile.delete();
                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);
                            if (!deleted) {
                                message = "Download Complete";
                                request.setDescription(message);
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
                        txtClose.setVisibility(View.GONE);
                        request.setDescription("Download failed");
                    }
                    // Either final status moves the queue on. The head is removed, then the next
                    // head is downloaded, or the flag is cleared and the receiver unregistered.
                    // For example, with queue [3, 5]: when 3 finishes the queue becomes [5] and
                    // Download(5) runs; when 5 finishes it is empty.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        try {
                            // continue with the next queued download, or stop listening
                            downloadQueue.remove(0);
                            if (downloadQueue.size() != 0)
                                Download(downloadQueue.get(0));
                            else {
                                currentDownloadingFlag = false;
                                activity.unregisterReceiver(downloadReceiver);
                            }

                        } catch (Exception e) {
                        } finally {
                            // Rebinds every cell even if advancing the queue threw, so spinners
                            // and download icons match the queue and the files on disk.
                            notifyDataSetChanged();
                        }
                    }
                }
                // The cursor is closed on every path, including when moveToFirst finds no row.
                c.close();
            }
        };

        /**
         * Marks an ad as in progress, then loads a rewarded video. The interstitial dismiss and
         * AdMob failure callbacks set AddLoadedFlag back to false.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            // Reset at the start of every attempt. onRewarded sets it, and onRewardedVideoAdClosed
            // reads it to choose between the failure and success dialogs.
            rewardFlag = false;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);

            mRewardedVideoAd.loadAd(CommonUtilities.AM_REWARDED,
                    new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e("vid", "onRewardedVideoAdLoaded()");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The video is shown as soon as it loads, after the waiting dialog is
                    // dismissed.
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
                    // Closing without a reward offers "Show Again", which shows the waiting dialog
                    // and loads a fresh rewarded video. "Cancel" only starts another audience-ad
                    // load.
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
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        AddOptimization.loadADAudiounce();
                                    }
                                }).setPositiveText("Show Again")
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
                    // The unlock happens here, when the reward is granted, before the close
                    // callback shows the success dialog.
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // A rewarded load failure falls back to a Facebook interstitial. Its error
                    // callback falls back in turn to an AdMob interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }

        /**
         * Loads a Facebook interstitial and shows it as soon as it loads. On error it hands over
         * to displayAdMobInAd.
         */
        public void loadInterstitialAd() {

            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
            // Set listeners for the Interstitial Ad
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
                    // The interstitial is shown and the themes are unlocked as soon as it loads,
                    // without waiting for dismissal.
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
         * Loads an AdMob interstitial. On load it shows it through displayInterstitial and
         * unlocks; on failure it dismisses the waiting dialog and clears AddLoadedFlag.
         */
        public void displayAdMobInAd() {

            try {
                interstitial = new InterstitialAd(mContext);
                // Insert the Ad Unit ID
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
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
                    // Showing and unlocking both happen in the load callback, as in the Facebook
                    // path.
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

        public void displayInterstitial() {
            // If Ads are loaded, show Interstitial else show nothing.
            try {
                // show is called only for a loaded ad; any exception, such as a null interstitial,
                // is swallowed.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception e) {

            }
        }

        /**
         * Updates the row by its ID in the database, sets the shared list item's flag to "0" and
         * rebinds all cells, so the grid reflects the unlocked state.
         */
        public void unlockThemes(int currentPosition) {
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            arrayList.get(currentPosition).setFlag("0");
            notifyDataSetChanged();
        }
    }
}
