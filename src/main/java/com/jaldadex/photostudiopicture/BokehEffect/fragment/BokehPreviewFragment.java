/*
 * Shows the bokeh frame packs stored in the local database under "BokehEffects" as a two-column
 * grid and installs a pack on demand. The inner PosterAdapter binds each row from a list it shares
 * with the fragment. A pack counts as installed when def.json is found in its folder under
 * frames/<pip name>; then its local preview is shown and a tap hands off to BokhePreviewActivity,
 * and otherwise a tap queues it for download. DownloadManager runs the downloads one at a time
 * into frames/temp/, and a broadcast receiver unzips each finished zip, drops the queue head and
 * starts the next. While a job runs, the fragment's slide-in overlay shows a promoted app taken
 * from the shared Common lists, alongside a banner ad and a chain of ad fallbacks that unlock a
 * pack in the database.
 */
package com.jaldadex.photostudiopicture.BokehEffect.fragment;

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
import com.jaldadex.photostudiopicture.BokehEffect.activity.BokhePreviewActivity;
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
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment that holds the grid and two fixed panels from fragment_frame: a banner container and
 * the progress_dialog overlay. It also handles clicks for the overlay's controls. The adapter is a
 * non-static inner class, so it updates the overlay's views directly while downloads run.
 */
public class BokehPreviewFragment extends Fragment implements View.OnClickListener{

    /**
     * Static flag shared across instances: set to 1 when a download starts and the overlay opens,
     * and reset to 0 when the overlay's close image is tapped.
     */
    public static int DialogCounter = 0;

    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;
    AdView adView;
    /**
     * Static copy of the hosting activity, assigned on each onCreateView. The adapter has its own
     * mContext field that shadows this one.
     */
    public static Context mContext;
    RecyclerView AppAddRecyclerView;
    ArrayList<PhotoFrameBeans1> arrayList;
    RelativeLayout RL_BannerAd,progress_dialog;
    LinearLayout LL_MainAddArea;
    ImageView imgClose,fl_adplaceholder1,imageview;
    ProgressBar progressBar2;
    TextView txtMessage,txtClose,AppName,AddAppName;

    public BokehPreviewFragment() {

    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_frame, container, false);
        mContext=getActivity();

        // Failures in view lookup or SDK setup are only logged here, and the grid setup below
        // still runs.
        try {

            // findControls must run before the grid setup below, because it also creates arrayList
            // and databaseAdapter.
            findControls(rootView);

            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);


            // The AddOptimization instance is created before its static loadADAudiounce is called.
            // The adapter and the dialog callbacks repeat the same pair of calls in the same
            // order.
            new AddOptimization(getActivity());
            AddOptimization.loadADAudiounce();

        }catch (Exception e)
        {
            e.printStackTrace();
        }


        // Two columns. Rows from the "BokehEffects" category are appended to the fresh list that
        // findControls created, so re-creating the view starts from an empty list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);
        arrayList.addAll(databaseAdapter.getAllcategorydata("BokehEffects"));

        // The adapter stores this same list object, so edits made through unlockThemes are seen by
        // the fragment as well.
        AppAddRecyclerView.setAdapter(new PosterAdapter(getActivity(), arrayList));

        return rootView;


    }


    /**
     * Looks up the overlay and grid views, makes the fragment their click handler, starts the
     * banner, and creates the list, preferences and database helper. imgClose and progress_dialog
     * are registered twice, which sets the same listener again. txtClose and progress_dialog have
     * no case in onClick, so taps on them are taken by the view and do nothing.
     */
    private void findControls(View rootView) {
        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        AppAddRecyclerView=(RecyclerView)rootView.findViewById(R.id.AppAddRecyclerView);
        progress_dialog=(RelativeLayout)rootView.findViewById(R.id.progress_dialog);
        LL_MainAddArea=(LinearLayout)rootView.findViewById(R.id.LL_MainAddArea);
        imgClose=(ImageView)rootView.findViewById(R.id.imgClose);
        fl_adplaceholder1=(ImageView)rootView.findViewById(R.id.fl_adplaceholder1);
        imageview=(ImageView)rootView.findViewById(R.id.imageview);
        progressBar2=(ProgressBar)rootView.findViewById(R.id.progressBar2);
        txtMessage=(TextView)rootView.findViewById(R.id.txtMessage);
        txtClose=(TextView)rootView.findViewById(R.id.txtClose);
        AppName=(TextView)rootView.findViewById(R.id.AppName);
        AddAppName=(TextView)rootView.findViewById(R.id.AddAppName);

        imgClose.setOnClickListener(this);
        LL_MainAddArea.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);

        BannerAdd(rootView);


        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        imgClose.setOnClickListener(this);
        txtClose.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);

    }


    /**
     * Makes the overlay visible before starting the slide-in so the animation can be seen. When it
     * ends, the listener is detached and the animation is cleared, and the view stays visible in
     * place.
     */
    private void flyinQualityDialog(View LL_QuallityDialog) {
        LL_QuallityDialog.setVisibility(View.VISIBLE);

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_qualitydialog);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();

            }
        });


    }

    /**
     * The view stays visible while the slide-out runs and becomes GONE only in onAnimationEnd.
     * Hiding it first would mean the animation is never drawn.
     */
    private void flyOutQualityDialog(View LL_QuallityDialog) {

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
        LL_QuallityDialog.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                LL_QuallityDialog.clearAnimation();
                LL_QuallityDialog.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Requests a Facebook banner for the ad container. If it fails for this placement, an AdMob
     * smart banner is requested instead. Each success handler puts its own view into the
     * container; the AdMob handler clears the container first.
     */
    private void BannerAdd(View rootView) {

        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        try {

            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The placement id is compared as a string, so the fallback runs only for
                    // errors reported for this banner's placement.
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {

                        final AdView adViewAM = new AdView(getActivity());
                        adViewAM.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adViewAM.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adViewAM.loadAd(adRequest);

                        adViewAM.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                                try {
                                    // removeAllViews before addView keeps the container to the
                                    // single AdMob view. The try guards against the container
                                    // being unusable by the time the ad arrives.
                                    RL_BannerAd.removeAllViews();
                                    RL_BannerAd.addView(adViewAM);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // The Facebook view is added without clearing the container first.
                    RL_BannerAd.addView(adView);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgClose:
                // imgClose is INVISIBLE while a download runs, so this close path opens only after
                // the receiver shows it again on success or failure.
                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;

            case R.id.LL_MainAddArea:

                // Uses the same list choice as the overlay, so the click opens the app that was
                // shown. If both lists are empty, the click does nothing.
                if(Common.withBannersArrayList.size()>0) {

                    // getDataSetDown is called before getApp, each with the package name of entry
                    // 0 of the chosen list.
                    Common.getDataSetDown(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());

                }

                else if(Common.commonAllAppsArrayList.size()>0)
                {

                    Common.getDataSetDown(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(),Common.commonAllAppsArrayList.get(0).getPackageName());

                }
                break;
        }


    }


    /**
     * Binds the pack rows and owns the download queue and the ad fallback chain. Its appPrefs,
     * databaseAdapter, arrayList and mContext shadow the fragment's fields of the same names. The
     * overlay views it updates belong to the enclosing fragment.
     */
    public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.ViewHolder> {


        /**
         * Set true when loadADRewarded starts a rewarded load. Set false when a Facebook
         * interstitial is dismissed or an AdMob interstitial fails to load.
         */
        public boolean AddLoadedFlag = false;
        public Context mContext;

        public ProgressDialog progressDialog;
        public Bundle bundle;
        AppPrefs appPrefs;
        /**
         * Reset at the start of each rewarded load and set by the reward callbacks. When the ad
         * closes, it decides between the unlock-failed and unlocked dialogs.
         */
        boolean rewardFlag = false;
        /**
         * Read by the ad callbacks as the row passed to unlockThemes. The click handler uses its
         * own local pos.
         */
        int pos;
        /**
         * encodedDirName, pipname and request describe the job most recently started by Download.
         * The receiver reads pipname to find the zip to unpack, which is why these are fields.
         */
        String encodedDirName;
        String pipname;
        DatabaseAdapter databaseAdapter;
        ArrayList<PhotoFrameBeans1> arrayList;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private InterstitialAd interstitial;
        RewardedVideoAd mRewardedVideoAd;
        com.facebook.ads.RewardedVideoAd mRewardedVideoAdFB;

        private Activity activity;
        /**
         * True from the first download started until the receiver finds downloadQueue empty. While
         * it is true, taps only add to the queue.
         */
        boolean currentDownloadingFlag = false;

        DownloadManager.Request request;
        DownloadManager downloadManager;
        /**
         * Id of the job enqueued last; each Download call replaces it.
         */
        long downloadId;
        ArrayList<Integer> downloadQueue;
        ConnectionDetector connectionDetector;
        /**
         * getItemViewType returns TYPE_HEADER for position 0 and TYPE_CELL for every other
         * position, for example 0 for row 0 and 1 for row 5. onCreateViewHolder ignores the type
         * and inflates bokeh_list_item for both.
         */
        static final int TYPE_CELL = 1;
        static final int TYPE_HEADER = 0;

        public PosterAdapter(Context context, ArrayList<PhotoFrameBeans1> _arrayList) {
            activity = (Activity) context;
            this.mContext = context;
            arrayList = _arrayList;

            // The constructor builds this dialog but does not show it. The Show Again buttons show
            // it before restarting the rewarded chain, and the ad callbacks dismiss it once an ad
            // loads or the last fallback fails. A tap that passes loadcounter replaces it with a
            // new dialog.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            appPrefs = new AppPrefs(mContext);
            downloadQueue = new ArrayList<>();
            databaseAdapter = new DatabaseAdapter(mContext);
            connectionDetector = new ConnectionDetector(mContext);


            // Repeats the SDK setup from onCreateView, using the adapter's context.
            FacebookSdk.sdkInitialize(mContext);
            AppEventsLogger.activateApp(mContext);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            new AddOptimization(mContext);
            AddOptimization.loadADAudiounce();

        }

        @Override
        public int getItemViewType(int position) {
            int viewType = TYPE_HEADER;
            switch (position) {
                case 0:
                    viewType = TYPE_HEADER;
                    break;
                default:
                    viewType = TYPE_CELL;
                    break;
            }
            return viewType;
        }


        @Override
        public PosterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bokeh_list_item, parent, false);
            return new PosterAdapter.ViewHolder(view);


        }


        @Override
        public void onBindViewHolder(final PosterAdapter.ViewHolder holder, final int position) {
            try {

                // Incremented on every bind, including rebinds of the same row while scrolling and
                // after notifyDataSetChanged.
                CommonUtilities.Vidcounter++;

                holder.download_icon.setVisibility(View.VISIBLE);
                // Storage root, which is prepended to the relative pack path only when the local
                // preview file is built.
                String path = Environment.getExternalStorageDirectory().toString();
                // Relative pack folder, without the storage root. Spaces in the pip name are
                // written as %20 to match the receiver's unzip target. For pip name "My Pack" and
                // dir name "Leaf.zip", it ends in frames + "My%20Pack/Leaf".
                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ","%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                holder.download_icon.setVisibility(View.VISIBLE);
                // A def.json in the pack folder marks the pack as installed. The download icon is
                // then hidden and the preview is read from <folder>/Leaf.jpg on external storage.
                if (CommonUtilities.isFileFound1(path1, "def.json")) {
                    holder.download_icon.setVisibility(View.GONE);
                    File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ","%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Not installed: the preview is fetched from the remote Previews path, using
                    // the dir name with .zip replaced by .jpg, and the same URL is logged first.
                    Log.e("Bokhe",CommonUtilities.urlboek + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                    Picasso.with(mContext).load(CommonUtilities.urlboek + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);

                }



                // downloadQueue holds every position that is queued or downloading, head first. Rows
                // rebound while scrolling therefore keep their progress overlay.
                if (downloadQueue.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }



                // The position is stored as a string tag and parsed back inside the click handler.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int pos = Integer.parseInt(view.getTag().toString());

                            String pipname = arrayList.get(pos).getDirName();
                            // Spaces in the dir name become %20. For an installed pack, this
                            // encoded name is what setPipId stores.
                            pipname = pipname.trim().replaceAll(" ", "%20");
                            // Same def.json test as the bind above, so a pack unzipped since the
                            // last bind counts as installed.
                            if (CommonUtilities.isFileFound1(CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ","%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {

                                appPrefs.setPipId(pipname);
                                // Static fields on BokhePreviewActivity are set before its static
                                // pickFromGallery is called.
                                BokhePreviewActivity.counter = 2;
                                BokhePreviewActivity.Cat=1;
                                BokhePreviewActivity.pickFromGallery();
                            } else {

                                // When loadcounter allows it, an ad-loading dialog is shown and a
                                // background thread dismisses it after 5000 ms, whether or not an
                                // ad appeared. The ad audience is then loaded again.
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
                                // contains compares Integer values, so tapping the same row again
                                // does not queue its position twice.
                                if (!downloadQueue.contains(pos)) {
                                    downloadQueue.add(pos);
                                }

                                // Only one DownloadManager job runs at a time. Further taps only
                                // add their position to downloadQueue. After each success the receiver
                                // starts the next head, and it clears this flag once downloadQueue is
                                // empty.
                                if (currentDownloadingFlag == false) {
                                    currentDownloadingFlag = true;
                                    DialogCounter = 1;

                                    try {

                                        // The promo in the overlay comes from withBannersArrayList
                                        // when it has entries, otherwise from
                                        // commonAllAppsArrayList. The chosen list is shuffled in
                                        // place, so its entry 0 is a random app for every reader
                                        // of that shared list.
                                        if (Common.withBannersArrayList.size() > 0) {
                                            Collections.shuffle(Common.withBannersArrayList);

                                            // A cached Banner.jpg under /.Banner/.Prev/<package>/
                                            // is used when isBannerFound reports it. Otherwise
                                            // Glide fetches the promo banner, and onResourceReady
                                            // passes the bitmap to saveImageToSD with the package
                                            // name and Banner.jpg. Returning false from both
                                            // listener methods lets Glide still set the result
                                            // into fl_adplaceholder1.
                                            if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                File file = new File(Environment.getExternalStorageDirectory() + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                Uri bmpUriFrame = Uri.fromFile(file);
                                                fl_adplaceholder1.setImageURI(bmpUriFrame);
                                            } else {

                                                Glide.with(mContext)
                                                        .load(Common.PreviewURL+Common.withBannersArrayList.get(0).getPromoBanner())
                                                        .asBitmap()
                                                        .listener(new RequestListener<String, Bitmap>() {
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

                                            // Icon, short description and app name of the same
                                            // entry 0 fill the rest of the overlay.
                                            Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);

                                            txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                                            AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());


                                        } else {
                                            // Same steps using the all-apps list. If that list is
                                            // empty, get(0) throws and the catch below only logs
                                            // it, so the overlay still opens showing whatever it
                                            // held before.
                                            Collections.shuffle(Common.commonAllAppsArrayList);

                                            if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                File file = new File(Environment.getExternalStorageDirectory() + "/.Banner/.Prev/" + Common.commonAllAppsArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                Uri bmpUriFrame = Uri.fromFile(file);
                                                fl_adplaceholder1.setImageURI(bmpUriFrame);
                                            } else {


                                                Glide.with(mContext)
                                                        .load(Common.PreviewURL+Common.commonAllAppsArrayList.get(0).getPromoBanner())
                                                        .asBitmap()
                                                        .listener(new RequestListener<String, Bitmap>() {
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
                                    // The overlay opens with the close image hidden and the
                                    // spinner shown. The receiver reverses both when the job ends.
                                    flyinQualityDialog(progress_dialog);
                                    imgClose.setVisibility(View.INVISIBLE);
                                    progressBar2.setVisibility(View.VISIBLE);
                                    AppName.setText("Downloading...");


                                    // Only a tap that finds no job running starts a download here.
                                    // Later jobs are started by the receiver.
                                    Download(pos);


                                }


                                // The tapped row shows its progress overlay at once, whether its
                                // job started or was only queued.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // One row per pack, counting row 0 even though it carries the header type.
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves.
            return position;
        }


        /**
         * Holds the views of one bokeh_list_item row. LL_Progress is the overlay shown while the
         * row's pack is queued or downloading.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, img_lock;
            FrameLayout LL_Progress;
            CardView card_view;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                img_lock = (ImageView) itemView.findViewById(R.id.img_lock);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                card_view = (CardView) itemView.findViewById(R.id.card_view);

            }
        }

        /**
         * Enqueues the zip for the given position into frames/temp/ and registers the completion
         * receiver. The id of the new job replaces downloadId.
         */
        private void Download(int position) {
            // Creates the temp folder before the request points its destination there.
            File direct = new File(Environment.getExternalStorageDirectory()
                    + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The URL uses the trimmed name with spaces as %20, while the saved file keeps the
            // plain trimmed name. For "Leaf Pack.zip", the request goes to PhotoFrames +
            // "Leaf%20Pack.zip" and the file becomes temp/Leaf Pack.zip, the path the receiver
            // later unzips.
            encodedDirName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();
            Uri downloadUri = Uri.parse(CommonUtilities.urlboek + CommonUtilities.PhotoFrames + encodedDirName);
            Log.e("Down uri", "" + downloadUri);
            request = new DownloadManager.Request(downloadUri);

            //Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            //Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(false);
            //Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle("Themes Downloading");
            //Set a description of this download, to be displayed in notifications (if enabled)
            request.setDescription("Themes Downloading, Please Wait ...");
            //Set the local destination for the downloaded file to a path within the public external storage directory
            request.setDestinationInExternalPublicDir(
                    CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/", pipname);

            // The system notification shows while the job runs and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // enqueue returns at once; completion arrives later through ACTION_DOWNLOAD_COMPLETE.
            downloadId = downloadManager.enqueue(request);
            IntentFilter downloadFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);

            // The receiver is registered on each call and unregisters itself only when the queue
            // is empty.
            activity.registerReceiver(downloadReceiver, downloadFilter);

        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query query = new DownloadManager.Query();
                // The status read here is always that of downloadId, the job enqueued last. The
                // broadcast's own download id is not checked, so any completed download wakes this
                // receiver and reports this job's state.
                query.setFilterById(downloadId);
                Cursor cur = downloadManager.query(query);
                // If no row matches the id, nothing changes and the cursor is only closed.
                if (cur.moveToFirst()) {

                    int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // STATUS_SUCCESSFUL and STATUS_FAILED are the only statuses handled below.
                    int status = cur.getInt(columnIndex);
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        try {

                            request.setDescription("Please Wait ...");

                            File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);
                            // Unzips into frames/<pip name with %20>, the root under which
                            // onBindViewHolder looks for each pack's def.json. The temp zip is
                            // then deleted.
                            CommonUtilities.unzip(file, Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames+ appPrefs.getPipName().replace(" ","%20"));
                            boolean isSuccessful = file.delete();

                            // On success the spinner is hidden, the status text is set and the
                            // close image is shown, so the overlay can be dismissed.
                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);

                            if (!isSuccessful)
                                request.setDescription("Download Complete");

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed unzip is treated as a failed download, so the error UI
                            // below runs and the queue still advances.
                            status = DownloadManager.STATUS_FAILED;
                        }
                    }
                    // download fail
                    if (DownloadManager.STATUS_FAILED == status) {
                        progressBar2.setVisibility(View.GONE);
                        AppName.setText("Error");
                        imgClose.setVisibility(View.VISIBLE);
                        txtClose.setVisibility(View.GONE);


                        request.setDescription("Download failed");
                    }
                    // Pending, running or paused states leave the queue and the receiver as they
                    // are. Only a final status advances the queue.
                    if (DownloadManager.STATUS_SUCCESSFUL == status || DownloadManager.STATUS_FAILED == status) {
                        try {

                            // downloadQueue is an ArrayList<Integer>, so remove(0) removes by index,
                            // not the value 0. It drops the head, which is the download that
                            // just finished.
                            downloadQueue.remove(0);
                            if (downloadQueue.size() != 0) {
                                // Starts the new head's download, which replaces downloadId,
                                // pipname and request before the next broadcast.
                                Download(downloadQueue.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                activity.unregisterReceiver(downloadReceiver);
                            }

                        } catch (Exception e) {
                        } finally {
                            // Runs even if the queue step throws. Every row is rebound, so the
                            // finished row loses its progress overlay and an installed pack hides
                            // its download icon.
                            notifyDataSetChanged();
                        }
                    }
                }
                cur.close();
            }

        };

        public void loadADRewarded() {
            // Marks an ad load in progress, then starts the rewarded chain.
            AddLoadedFlag = true;
            loadRewardedAd();

        }

        /**
         * The fallback chain tries a Facebook rewarded video first. On error it tries an AdMob
         * rewarded video, then a Facebook interstitial, then an AdMob interstitial. Each ad that
         * loads dismisses progressDialog and is shown. A completed rewarded video sets rewardFlag
         * and unlocks pos.
         */
        private void loadRewardedAd() {
            rewardFlag = false;
            mRewardedVideoAdFB = new com.facebook.ads.RewardedVideoAd(getActivity(), CommonUtilities.BG_REWARDED);
            mRewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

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
                    mRewardedVideoAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onRewardedVideoClosed() {
                    // If the reward was not earned, the unlock-failed dialog opens: Cancel reloads
                    // the ad audience, and Show Again shows progressDialog and restarts the chain
                    // from the Facebook rewarded ad. If it was earned, the unlocked dialog opens.
                    if (!rewardFlag) {
                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \n" +
                                        "Kindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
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

        private void loadRewardedAdAM() {
            rewardFlag = false;
            // getRewardedVideoAdInstance returns the single rewarded instance for the context, so
            // each call replaces its listener.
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
                    // Same close handling as the Facebook rewarded listener, keyed on rewardFlag.
                    if (!rewardFlag) {
                        MaterialStyledDialog.Builder dialogfailed = new MaterialStyledDialog.Builder(mContext)
                                .setHeaderDrawable(R.drawable.header)
                                .setIcon(R.drawable.ic_lock_outline_black_24dp)
                                .withDialogAnimation(true)
                                .setTitle("Unlock Failed")
                                .setDescription("Sorry! Do Not Skip Video Ad \n" +
                                        "Kindly complete Video Ad to Unlock Themes. Skip Video Ad will Not Unlock 3 Themes.\n")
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
                    // An AdMob rewarded failure moves the chain on to the Facebook interstitial.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");
                }
            });
        }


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

                    // The interstitial path grants the unlock as soon as the ad has loaded and
                    // been shown, without waiting for a completion callback.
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

            // Load ads into Interstitial Ads
            interstitialAd.loadAd();
        }

        /**
         * Last step of the chain. If it fails to load, the progress dialog is closed and
         * AddLoadedFlag is cleared, and nothing is unlocked.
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
                    // displayInterstitial shows the ad only if isLoaded reports true. As in the
                    // Facebook interstitial path, the unlock follows straight after.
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
            // Exceptions from the check or from show are swallowed.
            try {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            } catch (Exception e) {
            }


        }

        public void unlockThemes(int currentPosition) {
            // Saves the unlock by row ID through updateToDatabase, sets the in-memory flag to "0"
            // and rebinds every row. The list is shared with the fragment, so the fragment sees
            // the change as well.
            databaseAdapter.updateToDatabase("" + arrayList.get(currentPosition).getID());
            arrayList.get(currentPosition).setFlag("0");
            notifyDataSetChanged();
        }
    }

}
