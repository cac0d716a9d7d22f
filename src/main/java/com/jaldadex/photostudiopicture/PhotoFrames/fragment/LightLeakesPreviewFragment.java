/*
 * Shows a two-column grid of the "PhotoEffects" category rows read through DatabaseAdapter, and
 * downloads and extracts a row's zip when its cell is tapped. onCreateView builds the fragment's
 * views, which include a banner slot and a slide-in panel, and hands the list to the inner
 * PosterAdapter. Each cell previews either a local image, when the entry's extracted folder holds
 * def.json, or a remote preview. Tapping an extracted entry stores its name in AppPrefs and opens
 * the picker through LightLeakesPreviewActivity. Otherwise the position joins downloadQueue, the
 * panel slides in with a promoted app, and DownloadManager fetches the zip; the adapter's receiver
 * unzips it, updates the panel and starts the next queued position. The rewarded-video,
 * Facebook-interstitial and AdMob-interstitial callbacks form a fallback chain that ends in
 * unlockThemes.
 */
package com.jaldadex.photostudiopicture.PhotoFrames.fragment;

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
import com.jaldadex.photostudiopicture.PhotoFrames.activity.LightLeakesPreviewActivity;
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
 * Hosts the grid, the banner slot and the download panel, and handles taps on the panel's close
 * icon and its promoted-app area.
 */
public class LightLeakesPreviewFragment extends Fragment implements View.OnClickListener 
{
    /**
     * Set to the host activity on each onCreateView; the grid's layout manager is built from it.
     */
    public static Context mContext;
    /**
     * Set to 1 when a download starts and the panel slides in, and reset to 0 when the close icon
     * slides it out.
     */
    public static int DialogCounter = 0;

    // Init header views.....
    RelativeLayout RL_BannerAd, progress_dialog;
    RecyclerView AppAddRecyclerView;
    /**
     * Shared with PosterAdapter as the same list object, so the adapter's unlockThemes edits are
     * seen here.
     */
    ArrayList<PhotoFrameBeans1> arrayList;
    AdView adView;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    LinearLayout LL_MainAddArea;
    ImageView imgClose, fl_adplaceholder1, imageview;
    TextView txtMessage, txtClose, AppName, AddAppName;
    ProgressBar progressBar2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,    Bundle savedInstanceState) 
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_frame, container, false);
       mContext=getActivity();
        // Any exception from view lookup or SDK setup is only printed; the grid setup below runs
        // either way.
        try {
            findControls(rootView);
           
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization optimization = new AddOptimization(getActivity());
            optimization.loadADAudiounce();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two columns; every cell is inflated from the same item layout.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,2);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);
        // Each row's getDirName is the zip file name, and it is reused for the preview URL, the
        // download URL, the temp file and the extracted folder.
        arrayList.addAll(databaseAdapter.getAllcategorydata("PhotoEffects"));
        // getActivity is passed because PosterAdapter's constructor casts its context to Activity.
        AppAddRecyclerView.setAdapter(new PosterAdapter(getActivity(),arrayList));

       
        return rootView;
    }
    /**
     * The view is made visible before the animation starts so the slide-in is drawn; at the end
     * the listener detaches itself and the finished animation is cleared.
     */
    private void flyinQualityDialog(final View LL_QuallityDialog) {
        LL_QuallityDialog.setVisibility(View.VISIBLE);
        //load the animation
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
     * Unlike the fly-in, the view stays visible while right_out plays and is hidden only when the
     * animation ends, so it does not vanish before sliding off.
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
                // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
                LL_QuallityDialog.setVisibility(View.GONE);
            }
        });

    }

    // Init Views....
    private void findControls(View rootView) {
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
       AppAddRecyclerView = (RecyclerView) rootView.findViewById(R.id.AppAddRecyclerView);
        TextView heading= (TextView) rootView.findViewById(R.id.txtHeaderName);
        heading.setText("Photo Frames");
       
        // The banner is requested before the remaining fields are assigned; its callbacks use only
        // RL_BannerAd, which is already set by then.
        BannerAdd(rootView);

        // A fresh list on every view creation, so the addAll in onCreateView does not append the
        // category twice when the view is rebuilt.
        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        progress_dialog= (RelativeLayout) rootView.findViewById(R.id.progress_dialog);
        LL_MainAddArea = (LinearLayout) rootView.findViewById(R.id.LL_MainAddArea);
        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
        fl_adplaceholder1 = (ImageView) rootView.findViewById(R.id.fl_adplaceholder1);
        imageview = (ImageView) rootView.findViewById(R.id.imageview);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        txtClose = (TextView) rootView.findViewById(R.id.txtClose);
        AppName = (TextView) rootView.findViewById(R.id.AppName);
        AddAppName = (TextView) rootView.findViewById(R.id.AddAppName);
       
        // All three views route to onClick; progress_dialog has no case there, so its taps reach
        // the default branch and the panel consumes them because the listener makes it clickable.
        imgClose.setOnClickListener(this);
       
        LL_MainAddArea.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);
    }

    // Facebook banner, falls back to an AdMob banner on error....
    private void BannerAdd(View rootView){

        // Looked up again here so that BannerAdd works on its own for the given root view.
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        try {
            // Facebook banner of height 50 for the BG_BANNER_ON_HOME placement; it is added to the
            // container only once it loads.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The fallback runs only when the failing ad is this placement; the
                    // empty-string concatenation turns the constant into a String for equals.
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                        final AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                        // SMART_BANNER lets AdMob size the banner to the screen width.
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // The container is cleared first, so it holds only the AdMob
                                    // banner after the fallback loads.
                                    RL_BannerAd.removeAllViews();
                                    RL_BannerAd.addView(adView);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    RL_BannerAd.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Any exception while building or loading the Facebook banner is swallowed, and the
            // container stays empty.
            adView.loadAd();
        } catch (Exception e) {

        }
    }
  
    @Override
    public void onClick(View view) {
        // imgClose ends the panel session, and LL_MainAddArea opens the app that the panel is
        // promoting.
        switch (view.getId()) {
            case R.id.imgClose:
                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;
            case R.id.LL_MainAddArea:
                // Index 0 is used because the download start shuffles the same list and fills the
                // panel from its index 0, so the tap matches what is shown unless the list changes
                // in between; withBannersArrayList takes priority, then commonAllAppsArrayList,
                // and if both are empty nothing happens.
                if (Common.withBannersArrayList.size()>0) {
                    Common.getDataSetDown(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                }else if (Common.commonAllAppsArrayList.size() > 0) {
                    Common.getDataSetDown(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-static inner class, so it reads and writes the fragment's panel views (progressBar2,
     * AppName, imgClose and others) directly.
     */
    public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.ViewHolder> {
        /**
         * Trimmed dir name with spaces as %20, used only to build the download URL.
         */
        String encodedDirName;
        /**
         * Trimmed dir name used as the temp zip's file name; each Download call overwrites it, and
         * the receiver reads it to find the file just downloaded.
         */
        String pipname;
        ArrayList<PhotoFrameBeans1> arrayList;
        public Context mContext;
        AppPrefs appPrefs;
        ConnectionDetector connectionDetector;
        DatabaseAdapter databaseAdapter;

        /**
         * Adapter positions waiting for download, in tap order; the head is the position being
         * downloaded.
         */
        ArrayList<Integer> downloadQueue;

        /**
         * getItemViewType returns these two values, but onCreateViewHolder inflates the same
         * layout for both.
         */
        static final int TYPE_HEADER = 0;
        static final int TYPE_CELL = 1;
        /**
         * Reset when a rewarded video is requested and set once a reward arrives or a fallback
         * interstitial loads; onRewardedVideoAdClosed reads it to choose between the failure and
         * success dialogs.
         */
        boolean rewardFlag = false;
        /**
         * Set when a rewarded video is requested and cleared when a fallback interstitial is
         * dismissed or fails to load.
         */
        public boolean AddLoadedFlag = false;
        int pos;
        public Bundle bundle;
        RewardedVideoAd mRewardedVideoAd;
        DownloadManager downloadManager;
        /**
         * True while a download chain runs; taps made meanwhile only append to downloadQueue, and
         * the receiver starts them in turn.
         */
        boolean currentDownloadingFlag = false;
        /**
         * Replaced with a new "Loading AD..." dialog on cell taps when loadcounter allows; the ad
         * callbacks dismiss whichever instance is current.
         */
        public ProgressDialog progressDialog;
        DownloadManager.Request request;
        /**
         * Id returned by the latest enqueue; the receiver filters its status query to this id.
         */
        long downloadId;
        private Activity activity;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private InterstitialAd interstitial;

        // Unzips a finished download and starts the next queued one
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
        {
            // This receiver gets every ACTION_DOWNLOAD_COMPLETE broadcast. Only the status of the
            // id in downloadId is read, so each check concerns the most recently enqueued
            // download.
            @Override
            public void onReceive(Context arg0, Intent arg1)
            {
                // The broadcast's own extra id is not read; the query targets downloadId.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                // An id that DownloadManager no longer knows gives an empty cursor, and nothing
                // but the close below happens.
                if (c.moveToFirst())
                {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL)
                    {
                        try {

                            request.setDescription("Please Wait ...");
                            // Same path as the destination set in Download, where
                            // setDestinationInExternalPublicDir resolves SDCardPath1 + frames +
                            // "temp/" under external storage and pipname is the file name.
                            File file = new File(Environment.getExternalStorageDirectory()
                                    + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);

                            // Extracts into the pip folder with spaces written as %20, which is
                            // the folder onBindViewHolder searches for an entry's def.json.
                            CommonUtilities.unzip(file,
                                    Environment.getExternalStorageDirectory()
                                            + CommonUtilities.SDCardPath1
                                            + CommonUtilities.frames
                                            + (appPrefs.getPipName()).replace(" ", "%20"));
                            // The temp zip is removed after extraction; the result is kept only to
                            // decide the description below.
                            boolean deletedFlag = file.delete();

                            // The panel switches from its spinner to "Completed" and shows its
                            // close icon so the user can dismiss it.
                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);

                            if (!deletedFlag) {
                                request.setDescription("Download Complete");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed unzip is turned into a failed download, so the error branch
                            // below runs and the queue still advances.
                            status = DownloadManager.STATUS_FAILED;
                        }

                    }
                    // Reached for a failure reported by DownloadManager or for the unzip failure
                    // set above; pending, running or paused statuses skip both branches and leave
                    // the queue alone.
                    if (status == DownloadManager.STATUS_FAILED)
                    {

                        // On failure the panel shows "Error" with its close icon.
                        progressBar2.setVisibility(View.GONE);
                        AppName.setText("Error");
                        imgClose.setVisibility(View.VISIBLE);
                        txtClose.setVisibility(View.GONE);

                        request.setDescription("Download failed");

                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                    {
                        // downloadQueue is a first-in, first-out list of adapter positions, and its
                        // head is the item being downloaded. The head is dropped here and the
                        // next one starts. When nothing is left, the flag is cleared and the
                        // receiver unregistered.
                        try {
                            downloadQueue.remove(0);
                            if (downloadQueue.size() != 0) {
                                Download(downloadQueue.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                activity.unregisterReceiver(downloadReceiver);
                            }
                        } catch (Exception e) {
                            return;
                        } finally {
                            // This runs even after the early return, so progress overlays are
                            // always rebound from the updated downloadQueue.
                            notifyDataSetChanged();
                        }
                    }

                }
                c.close();

            }
        };


        /**
         * The context must be an Activity, because the receiver is registered and unregistered on
         * it.
         */
        public PosterAdapter(Context mContext, ArrayList<PhotoFrameBeans1> _arrayList) {

            activity = (Activity) mContext;
            this.mContext = mContext;
            this.arrayList = _arrayList;

            // A spinner dialog that cannot be cancelled; the ad callbacks dismiss it once an ad
            // loads or fails.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            appPrefs = new AppPrefs(mContext);

            // Starts empty, so no cell shows a progress overlay until a tap queues a position.
            downloadQueue = new ArrayList<>();

            databaseAdapter = new DatabaseAdapter(mContext);
            connectionDetector = new ConnectionDetector(mContext);

            // The Facebook SDK setup from onCreateView is repeated here with the adapter's
            // context.
            FacebookSdk.sdkInitialize(mContext);
            AppEventsLogger.activateApp(mContext);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization optimization = new AddOptimization(mContext);
            optimization.loadADAudiounce();
        }



        @Override
        public int getItemViewType(int position) {
            // Only position 0 is a header; every other position is a cell.
            switch (position) {
                case 0:
                    return TYPE_HEADER;
                default:
                    return TYPE_CELL;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final android.view.View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bokeh_list_item, parent, false);
            // Anonymous subclass with an empty body, so it behaves exactly like ViewHolder.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try  {


                // Incremented on every bind, including rebinds caused by notifyDataSetChanged.
                CommonUtilities.Vidcounter++;


                holder.download_icon.setVisibility(View.VISIBLE);

                final String  path =Environment.getExternalStorageDirectory().toString();

                // Relative folder of an extracted entry; for pip name "My Pack" and dir name
                // "Frame1.zip" it is SDCardPath1 + frames + "My%20Pack/Frame1".
                String CheckPath= CommonUtilities.SDCardPath1 + CommonUtilities.frames + (appPrefs.getPipName()).replace(" ", "%20")
                        + "/" +  arrayList.get(position).getDirName().replaceAll(".zip", "");

                holder.download_icon.setVisibility(View.VISIBLE);

                // def.json in that folder marks the entry as downloaded: the download icon is
                // hidden and the local Frame1.jpg inside the folder is shown; otherwise the remote
                // image urlphotoeffects + Previews + "Frame1.jpg" is loaded.
                if ((CommonUtilities.isFileFound1(CheckPath,"def.json"))) {
                    holder.download_icon.setVisibility(View.GONE);
                    File imgFile = new File(path+ CommonUtilities.SDCardPath1 + CommonUtilities.frames + (appPrefs.getPipName()).replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "")
                            + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));

                    final Uri bmpUriFrame = Uri.fromFile(imgFile);
                    holder.imageView.setImageURI(bmpUriFrame);
                }else {
                    Log.e("Bokhe",CommonUtilities.urlphotoeffects + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                    Picasso.with(mContext).load(CommonUtilities.urlphotoeffects + CommonUtilities.Previews
                            + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                }

                // The progress overlay follows downloadQueue membership, so a rebound cell keeps showing
                // progress while its position is queued or downloading.
                if (downloadQueue.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The position is stored as text on the view so the click handler can read it back
                // with parseInt.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = (Integer.parseInt(v.getTag().toString()));
                            String pipname = arrayList.get(pos).getDirName();
                            // Spaces become %20 before the name is stored as the pip id, matching
                            // the encoding used in folder names.
                            pipname = pipname.trim().replaceAll(" ", "%20");
                            // The folder is checked again at tap time, so a download that finished
                            // after this cell was bound is found without a rebind.
                            if ((CommonUtilities.isFileFound1(CommonUtilities.SDCardPath1 + CommonUtilities.frames + (appPrefs.getPipName()).replace(" ", "%20")
                                    + "/" +  arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json"))) {

                                // Stores the chosen entry, sets LightLeakesPreviewActivity's
                                // static counter and Cat fields, then calls its static
                                // pickFromGallery.
                                appPrefs.setPipId(pipname);
                                LightLeakesPreviewActivity.counter = 2;
                                LightLeakesPreviewActivity.Cat = 1;
                                LightLeakesPreviewActivity.pickFromGallery();

                            }else {
                                // When loadcounter returns true, a non-cancelable "Loading AD..."
                                // dialog is shown, a background thread dismisses it after 5000 ms,
                                // and the audience ad is requested.
                                if (CommonUtilities.loadcounter()) {
                                    progressDialog=new ProgressDialog(mContext);
                                    progressDialog.setMessage("Loading AD...");
                                    progressDialog.setTitle("Advertisement");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                Thread.sleep(5000);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            progressDialog.dismiss();
                                        }
                                    }).start();

                                    AddOptimization.loadADAudiounce();
                                }



                                // A second tap on an entry already queued does not queue it twice,
                                // so it is downloaded only once.
                                if (!downloadQueue.contains(pos)) {
                                    downloadQueue.add(pos);
                                }

                                // Only the first tap of a chain fills the panel, slides it in and
                                // calls Download; later taps wait in downloadQueue until the
                                // receiver reaches them.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    DialogCounter=1;
                                        try {
                                            if (Common.withBannersArrayList.size()>0) {
                                                // Shuffling picks a random promoted app at index 0,
                                                // the same index onClick uses for LL_MainAddArea.
                                                Collections.shuffle(Common.withBannersArrayList);
                                                // A cached banner at external storage +
                                                // "/.Banner/.Prev/<package>/Banner.jpg" is used when
                                                // found; otherwise Glide loads it from PreviewURL
                                                // and onResourceReady saves it under that package,
                                                // so later downloads can use the cached copy.
                                                if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(),"Banner.jpg")){

                                                    File imgFile = new  File(path+"/.Banner/.Prev/"+ Common.withBannersArrayList.get(0).getPackageName()+ "/Banner.jpg");

                                                    Uri bmpUriFrame = Uri.fromFile(imgFile);
                                                    fl_adplaceholder1.setImageURI(bmpUriFrame);
                                                }else {
                                                    Glide.with(mContext).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                            // Returning false from either callback lets Glide
                                                            // finish its normal handling, so the loaded bitmap
                                                            // still reaches fl_adplaceholder1.
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            CommonUtilities.saveImageToSD(resource, Common.withBannersArrayList.get(0).getPackageName(),
                                                                    "Banner.jpg", Bitmap.CompressFormat.JPEG);
                                                            return false;
                                                        }
                                                    }).into(fl_adplaceholder1);
                                                }
                                                Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);
                                                txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                                                AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());

                                            } else {
                                                // If this list is also empty, get(0) throws, the
                                                // exception is printed, and the panel still slides
                                                // in without a promoted app.
                                                Collections.shuffle(Common.commonAllAppsArrayList);
                                                if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(),"Banner.jpg")){

                                                    File imgFile = new  File(path+"/.Banner/.Prev/"+ Common.commonAllAppsArrayList.get(0).getPackageName()+ "/Banner.jpg");

                                                    Uri bmpUriFrame = Uri.fromFile(imgFile);
                                                    fl_adplaceholder1.setImageURI(bmpUriFrame);
                                                }else {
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
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        // The close icon stays hidden while downloading and the
                                        // spinner shows until the receiver reports success or
                                        // failure.
                                        flyinQualityDialog(progress_dialog);
                                        imgClose.setVisibility(View.INVISIBLE);
                                        progressBar2.setVisibility(View.VISIBLE);
                                        AppName.setText("Downloading...");
                                    Download(pos);


                                }
                                // Shows this cell's overlay at once for an active or queued entry;
                                // later rebinds keep it from downloadQueue membership.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }


                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        private void Download(int position){
            // The temp folder is created on first use so DownloadManager has a destination
            // directory.
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            // Kept in a field because the receiver queries the same DownloadManager by downloadId.
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // For a dir name " My Frame.zip ", encodedDirName is "My%20Frame.zip" for the URL,
            // while pipname is "My Frame.zip" for the local file.
            encodedDirName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");

            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();

            // The URL uses that %20 form, while the local file name uses the trimmed pipname.
            Uri downloadUri = Uri.parse(CommonUtilities.urlphotoeffects+ CommonUtilities.PhotoFrames + encodedDirName);

            Log.e("Down uri","Download Uri"+downloadUri);

            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data but not while roaming, with a system notification that stays
            // after completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/", pipname);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The returned id replaces downloadId, so only this download's completion is checked
            // from now on.
            downloadId = downloadManager.enqueue(request);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered on the activity for ACTION_DOWNLOAD_COMPLETE and
            // unregistered by the receiver once downloadQueue empties.
            activity.registerReceiver(downloadReceiver, filter);
        }

        /**
         * Entry point used by the "Show Again" button: marks an ad as requested and starts a fresh
         * rewarded-video load.
         */
        public void loadADRewarded() {
            AddLoadedFlag=true;
            loadRewardedAd();
        }

        private void loadRewardedAd() {
            // Cleared before each load, so closing a video that gave no reward leads to the
            // "Unlock Failed" dialog.
            rewardFlag=false;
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

                    // Without a reward the failure dialog offers Cancel, which only requests the
                    // audience ad, or Show Again, which shows the waiting dialog and reloads the
                    // video; with a reward the success dialog is shown.
                    if (!rewardFlag) {
                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad" + "\n" +
                                        "Kindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes." + "\n")
                                .setNegativeText("Cancel")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        AddOptimization optimization = new AddOptimization(mContext);
                                        optimization.loadADAudiounce();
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
                    // The flag is set before unlocking so that the later close callback shows the
                    // success dialog.
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // First fallback: a failed rewarded video leads to a Facebook interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });

        }

        public void loadInterstitialAd()
        {

            // The Facebook interstitial unlocks on load rather than on close: when it loads, it is
            // shown, the waiting dialog is dismissed and unlockThemes runs.
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AddLoadedFlag=false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("FB", "Add Error");
                    // Second fallback: a Facebook error leads to an AdMob interstitial.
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

        public void displayAdMobInAd() {

            try {
                // If creating the ad throws, the error is printed and the load below still runs on
                // whatever interstitial holds.
                interstitial = new InterstitialAd(mContext);
                interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            interstitial.loadAd(adRequest1);
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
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
                    AddLoadedFlag=false;
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    // As with the Facebook interstitial, a loaded AdMob ad is shown and counts as
                    // the reward, so unlockThemes runs right away.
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

        public void displayInterstitial() {

            try {
                // show is called only when the ad reports loaded; any exception is ignored.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception ignored) {

            }
        }

        public void unlockThemes(int currentPosition) {
            // The row is updated in the database by its id, the bean's flag is set to "0" in the
            // shared list, and notifyDataSetChanged rebinds every cell.
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            arrayList.get(currentPosition).setFlag("0");
            notifyDataSetChanged();
        }

        /**
         * Holds one grid cell: the preview image, download and lock icons, and the progress
         * overlay that follows downloadQueue membership.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected android.widget.ImageView imageView, download_icon, img_lock;
            FrameLayout LL_Progress;
            CardView card_view;

            /**
             * Looks up each view once from the inflated bokeh_list_item layout, so binds reuse
             * these fields without calling findViewById again.
             */
            public ViewHolder(View view) {
                super(view);
                imageView = (android.widget.ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (android.widget.ImageView) itemView.findViewById(R.id.download_icon);
                img_lock = (android.widget.ImageView) itemView.findViewById(R.id.img_lock);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
            }
        }
    }


}
