/*
 * Shows a three-column grid of photo filter packs read from the local database under the
 * "PhotoFilters" category, and lets the user open an installed pack or download a missing one. A
 * cell counts as installed when its folder under the current pip name holds def.json. Tapping an
 * installed pack stores its name in AppPrefs and calls PhotoFilterPreviewActivity.pickFromGallery.
 * Tapping a missing pack queues its position in the adapter, which downloads one zip at a time
 * through DownloadManager and unzips each result in a broadcast receiver. While a download runs, a
 * sliding panel shows a promoted app from Common's shared lists and reports progress. The adapter
 * also holds a fallback chain of rewarded and interstitial ads that ends in unlockThemes, and the
 * fragment loads a banner at the top.
 */
package com.jaldadex.photostudiopicture.PhotoFilter.fragment;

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
import com.jaldadex.photostudiopicture.PhotoFilter.activity.PhotoFilterPreviewActivity;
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

public class PhotoFilterPreviewFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in every onCreateView. Being static, it is shared by all instances
     * of this fragment and keeps pointing at the last activity that created one.
     */
    public static Context mContext;
    RecyclerView AppAddRecyclerView;
    ArrayList<PhotoFrameBeans1> arrayList;
    DatabaseAdapter databaseAdapter;
    RelativeLayout progress_dialog;
    ImageView imgClose, fl_adplaceholder1, imageview;
    /**
     * Static panel state: a tap that starts the first download sets it to 1, and tapping the close
     * icon sets it back to 0. It is shared across instances.
     */
    public static int DialogCounter = 0;
    LinearLayout LL_MainAddArea;
    TextView AppName, txtHeaderName, txtClose, txtMessage, AddAppName;
    ProgressBar progressBar2;
    AppPrefs appPrefs;
    RelativeLayout RL_BannerAd;
    AdView adView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_frame, container, false);
        mContext = getActivity();


        try {
            findControls(rootView);

            // SDK start-up and the audience ad load are wrapped in a try, so a failure there is
            // printed and the grid is still built.
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

            AppEventsLogger.activateApp(getActivity());

            // Registers the configured test device with the Facebook ad SDK before any Facebook ad
            // in this screen loads.
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization addOptimization = new AddOptimization(getActivity());
            addOptimization.loadADAudiounce();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three cells per row. Every position, including the header type at position 0, takes one
        // span, because no span size lookup is set.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);

        AppAddRecyclerView.setLayoutManager(gridLayoutManager);
        // The same list object is handed to the adapter, so changes the adapter makes to its
        // items, such as setFlag in unlockThemes, show up in this list too.
        arrayList.addAll(databaseAdapter.getAllcategorydata("PhotoFilters"));
        PosterAdapter posterAdapter = new PosterAdapter(getActivity(), arrayList);
        AppAddRecyclerView.setAdapter(posterAdapter);
        return rootView;
    }


    /**
     * Binds the panel and grid views, sets the header title, wires click listeners and starts the
     * banner load. The list, preferences and database helper are created at the end, after
     * BannerAdd. That order works because BannerAdd only touches RL_BannerAd.
     */
    private void findControls(View rootView) {
        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);

        AppAddRecyclerView = rootView.findViewById(R.id.AppAddRecyclerView);
        progress_dialog = rootView.findViewById(R.id.progress_dialog);
        LL_MainAddArea = rootView.findViewById(R.id.LL_MainAddArea);
        imgClose = rootView.findViewById(R.id.imgClose);
        fl_adplaceholder1 = rootView.findViewById(R.id.fl_adplaceholder1);
        imageview = rootView.findViewById(R.id.imageview);
        progressBar2 = rootView.findViewById(R.id.progressBar2);
        txtMessage = rootView.findViewById(R.id.txtMessage);
        txtHeaderName = rootView.findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("Photo Filter");
        txtClose = rootView.findViewById(R.id.txtClose);
        AppName = rootView.findViewById(R.id.AppName);
        AddAppName = rootView.findViewById(R.id.AddAppName);
        imgClose.setOnClickListener(this);
        LL_MainAddArea.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);


        // Starts the asynchronous banner request. The ad views are added to RL_BannerAd later,
        // from the ad callbacks.
        BannerAdd(rootView);


        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        // imgClose and progress_dialog get this listener a second time. A view keeps only one
        // OnClickListener, so each still calls onClick once per tap.
        imgClose.setOnClickListener(this);
        txtClose.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                // Marks the panel as dismissed before it slides out. Tapping close does not cancel
                // a running download, and the receiver keeps working through the queue.
                DialogCounter = 0;
                flyOutQualityDialog(progress_dialog);
                break;
            case R.id.LL_MainAddArea:

                // Index 0 is the promo last shuffled to the front when a download started, so the
                // tap opens the app shown in the panel. With both lists empty the tap does nothing.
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
     * Makes the view visible before starting the slide-in, so the animation has something to draw.
     * On end, the listener detaches itself and clears the animation, leaving the view visible in
     * its laid-out position.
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
     * The view is hidden only in onAnimationEnd. Setting GONE before the animation would remove it
     * at once and the slide-out would never be seen.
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

    /**
     * Binds each filter pack to a grid cell and owns the download queue, the DownloadManager state
     * and the ad chain that can unlock packs. It must be built with an Activity, because the
     * constructor casts the context and later registers the download receiver on it.
     */
    public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.ViewHolder> {
        public Context mContext;
        ArrayList<PhotoFrameBeans1> arrayList;
        /**
         * The click handler replaces this dialog with a new one on each ad-gated tap. Ad callbacks
         * dismiss whichever instance the field holds at that moment.
         */
        public ProgressDialog progressDialog;

        /**
         * The ad callbacks pass this field to unlockThemes as the position to unlock.
         */
        int pos;
        public Bundle bundle;
        AppPrefs appPrefs;

        // Positions queued for download; the first entry is the one currently downloading
        ArrayList<Integer> downloadQueue;
        DatabaseAdapter databaseAdapter;
        ConnectionDetector connectionDetector;
        private Activity activity;

        public PosterAdapter(Context context, ArrayList<PhotoFrameBeans1> arrayList) {
            // Throws ClassCastException unless the context is an Activity. The activity is needed
            // for getSystemService and for registering the receiver.
            this.activity = (Activity) context;
            this.mContext = context;
            this.arrayList = arrayList;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable, so the user cannot dismiss the spinner by tapping back. Only the ad
            // callbacks or code close it.
            progressDialog.setCancelable(false);


            appPrefs = new AppPrefs(context);

            downloadQueue = new ArrayList<>();
            databaseAdapter = new DatabaseAdapter(context);
            connectionDetector = new ConnectionDetector(context);

            FacebookSdk.sdkInitialize(context);

            AppEventsLogger.activateApp(context);

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization addOptimization = new AddOptimization(context);
            addOptimization.loadADAudiounce();
        }

        /**
         * Position 0 reports TYPE_HEADER and every other position TYPE_CELL. onCreateViewHolder
         * ignores the type and inflates the same layout, so the split only keeps the first cell's
         * holder in its own recycled pool.
         */
        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return TYPE_HEADER;
                default:
                    return TYPE_CELL;
            }
        }

        static final int TYPE_HEADER = 0;
        static final int TYPE_CELL = 1;

        /**
         * Returns an anonymous subclass with an empty body, which behaves exactly like ViewHolder.
         * Its views are looked up in ViewHolder's field initializers.
         */
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bokeh_list_item, parent, false);
            return new ViewHolder(view) {
            };
        }

        /**
         * Chooses the preview source and overlay state for one cell. Any exception is printed and
         * leaves the cell partly bound rather than crashing the list.
         */
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Counts every bind, including rebinds after scrolling and after each
                // notifyDataSetChanged.
                CommonUtilities.Vidcounter++;
                holder.download_icon.setVisibility(View.VISIBLE);
                // The external storage root is added only when building the File. isFileFound1 is
                // given the path without it.
                final String path = Environment.getExternalStorageDirectory().toString();
                // Example: with pip name "Photo Filter" and dir name "Warm.zip", the folder part
                // becomes "Photo%20Filter/Warm". The zip suffix is stripped to get the pack
                // folder.
                String path1 = CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                holder.download_icon.setVisibility(View.VISIBLE);
                // def.json in the pack folder is what marks a pack as unpacked. The download icon
                // is hidden and the preview is read from disk as "<pack>/<pack>.jpg", for example
                // "Warm/Warm.jpg".
                if (CommonUtilities.isFileFound1(path1, "def.json")) {
                    holder.download_icon.setVisibility(View.GONE);
                    File file = new File(path + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                    android.net.Uri bmpUriFrame = android.net.Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Log.e("filter", CommonUtilities.urlphotofilter + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                    // Pack not on disk yet: the preview comes from the server as urlphotofilter +
                    // Previews + the dir name with .zip changed to .jpg, and the download icon
                    // stays visible.
                    Picasso.with(mContext).load(CommonUtilities.urlphotofilter + CommonUtilities.Previews + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                }


                // The overlay follows downloadQueue membership rather than holder state, so recycled views
                // show progress only for positions still queued.
                if (downloadQueue.contains(position))
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                else
                    holder.LL_Progress.setVisibility(View.GONE);

                // The position is kept on the view as a string, so the click handler reads back
                // the position this holder was last bound to.
                holder.imageView.setTag(position + "");
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // Equal to the captured position, because the tag and this listener
                            // are set in the same bind. The installed check below uses the
                            // captured value, and pipname uses this one.
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            // Example: " Warm Tone.zip " becomes "Warm%20Tone.zip". That encoded
                            // name, with its .zip suffix, is what setPipId stores.
                            pipname = pipname.trim().replaceAll(" ", "%20");
                            // Runs the same def.json check as the bind, so a pack unpacked since
                            // its last bind opens directly instead of downloading again.
                            if (CommonUtilities.isFileFound1(CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {

                                appPrefs.setPipId(pipname);
                                // These static fields on the activity are assigned before
                                // pickFromGallery, so they are already in place when that call
                                // runs.
                                PhotoFilterPreviewActivity.counter = 2;
                                PhotoFilterPreviewActivity.Cat = 1;



                                PhotoFilterPreviewActivity.pickFromGallery();

                            } else {
                                // When loadcounter returns true, the download waits behind an ad.
                                // A fresh non-cancelable "Loading AD..." dialog is shown and an
                                // audience ad load starts. The download itself is queued below
                                // either way.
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
                                                // The 5000 ms sleep runs off the main thread. After
                                                // it, the dialog is dismissed whether or not an ad
                                                // appeared.
                                                Thread.sleep(5000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            progressDialog.dismiss();


                                        }
                                    }).start();
                                    AddOptimization addOptimization = new AddOptimization(mContext);
                                    addOptimization.loadADAudiounce();
                                }
                                // Keeps each position in the queue only once. Tapping a pack that
                                // is already waiting or downloading adds nothing.
                                if (!downloadQueue.contains(pos)) {
                                    downloadQueue.add(pos);
                                }
                                // Only one download runs at a time. Later taps only append to
                                // downloadQueue, and the receiver starts them one after another. The flag
                                // is cleared only when the queue empties.
                                if (!currentDownloadingFlag) {
                                    // Reached only when no download is active. It fills and opens
                                    // the panel and starts this position's download. Later taps
                                    // skip this block, and the receiver picks their positions up
                                    // from the queue.
                                    currentDownloadingFlag = true;
                                    DialogCounter = 1;

                                    try {
                                        // Banner-bearing promos are preferred. Shuffling and then
                                        // reading index 0 picks a random promo, and that index-0
                                        // entry is also what the panel's tap target opens later.
                                        if (Common.withBannersArrayList.size() > 0) {
                                            // Shuffles the shared list in place, which changes the
                                            // order every other reader of
                                            // Common.withBannersArrayList sees.
                                            Collections.shuffle(Common.withBannersArrayList);


                                            // The banner is cached on disk at
                                            // root/.Banner/.Prev/<package>/Banner.jpg. When it is
                                            // there, it is shown without a network request.
                                            if (CommonUtilities.isBannerFound(Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg")) {

                                                File file = new File(path + "/.Banner/.Prev/" + Common.withBannersArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                android.net.Uri bmpUriFrame = android.net.Uri.fromFile(file);
                                                fl_adplaceholder1.setImageURI(bmpUriFrame);
                                            } else {


                                                // Not cached yet: Glide fetches the banner.
                                                // onResourceReady writes it to the cache path so the
                                                // next download can use the local file. Returning
                                                // false lets Glide still put the bitmap into the
                                                // view.
                                                Glide.with(mContext).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getPromoBanner()).asBitmap().listener(new RequestListener<String, Bitmap>() {

                                                    @Override
                                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                        // Returning false hands failures back to Glide's
                                                        // default handling, so the banner view is simply
                                                        // left without the new image.
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        CommonUtilities.saveImageToSD(resource, Common.withBannersArrayList.get(0).getPackageName(), "Banner.jpg", Bitmap.CompressFormat.JPEG);
                                                        return false;
                                                    }
                                                }).into(fl_adplaceholder1);


                                            }


                                            // Icon, short description and app name all come from
                                            // the same index-0 entry as the banner, so the panel
                                            // describes one app.
                                            Picasso.with(getActivity()).load(Common.PreviewURL + Common.withBannersArrayList.get(0).getIcon()).into(imageview);
                                            txtMessage.setText(Common.withBannersArrayList.get(0).getShortDiscription());
                                            AddAppName.setText(Common.withBannersArrayList.get(0).getAppName());
                                        } else {

                                            // This branch reads index 0 without a size check. With
                                            // an empty list, get(0) throws, the catch below prints
                                            // it, and the panel still opens with whatever content
                                            // it held before.
                                            Collections.shuffle(Common.commonAllAppsArrayList);
                                            if (CommonUtilities.isBannerFound(Common.commonAllAppsArrayList.get(0).getPackageName(), "Banner.jpg")) {
                                                File file = new File(path + "/.Banner/.Prev/" + Common.commonAllAppsArrayList.get(0).getPackageName() + "/Banner.jpg");
                                                android.net.Uri bmpUriFrame = android.net.Uri.fromFile(file);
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
                                    // Slides the panel in after its content is set. The progress
                                    // views below change while the animation runs.
                                    flyinQualityDialog(progress_dialog);

                                    // Hides the close icon for the whole download. The receiver
                                    // makes it visible again on completion or error.
                                    imgClose.setVisibility(View.INVISIBLE);
                                    progressBar2.setVisibility(View.VISIBLE);
                                    AppName.setText("Downloading...");
                                    // Only the first queued download is started here. Every later
                                    // one is started by the receiver after the previous one
                                    // finishes.
                                    Download(pos);


                                }

                                // Shows the overlay on the tapped cell straight away. The next
                                // rebind keeps it only while the position is still in
                                // downloadQueue.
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
        }


        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Ids are the positions themselves, so an item's id changes if the list order changes.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Both are written by Download and read by the receiver. They always describe the most
         * recent enqueue, which is the head of downloadQueue.
         */
        String encodedDirName;
        String pipname;

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initializers run after super(view) has set itemView, so these lookups see the
             * inflated cell.
             */
            protected ImageView imageView = itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = itemView.findViewById(R.id.download_icon);
            protected ImageView img_lock = itemView.findViewById(R.id.img_lock);
            FrameLayout LL_Progress = itemView.findViewById(R.id.LL_Progress);
            CardView card_view = itemView.findViewById(R.id.card_view);

            public ViewHolder(View view) {
                super(view);
            }
        }

        DownloadManager downloadManager;
        DownloadManager.Request request;
        /**
         * Id of the one active download. The receiver queries only this id, whatever download the
         * broadcast was about.
         */
        long downloadId;

        /**
         * Makes sure the temp folder exists, enqueues the zip for the given position and registers
         * the completion receiver. It needs downloadQueue to hold the position at index 0, because
         * the receiver removes index 0 when this download ends.
         */
        private void Download(int position) {

            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Example: " Sepia Mood.zip" gives "Sepia%20Mood.zip" for the URL, while pipname keeps
            // the space as "Sepia Mood.zip" for the file name on disk.
            encodedDirName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();
            Uri downloadUri = Uri.parse(CommonUtilities.urlphotofilter + CommonUtilities.PhotoFrames + encodedDirName);
            Log.e("Down uri", "" + downloadUri);
            request = new DownloadManager.Request(downloadUri);
            // Allows Wi-Fi or mobile data but not roaming. The file goes into the public temp
            // folder under the raw trimmed name, which the receiver rebuilds to find it.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/", pipname);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites downloadId and request. A broadcast that arrives for the previous id
            // after this point is checked against this new id instead.
            downloadId = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on every call. The receiver unregisters only when the queue empties.
            activity.registerReceiver(downloadReceiver, intentFilter);
        }

        /**
         * True from the first queued tap until the receiver finds the queue empty. It keeps a
         * second download from starting while one is running.
         */
        boolean currentDownloadingFlag = false;

        // Unzips a finished download and starts the next queued one
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {


            // Any download-complete broadcast on the device lands here. Querying the current
            // downloadId means only a finished current download moves the queue on.
            public void onReceive(Context arg0, Intent arg1) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);

                Cursor cursor = downloadManager.query(q);
                // With no row for the id, for example after it was removed from DownloadManager,
                // nothing happens except closing the cursor.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        try {
                            request.setDescription("Please Wait ...");
                            // Rebuilds the same temp path that Download passed to
                            // setDestinationInExternalPublicDir, using the pipname field from the
                            // latest enqueue.
                            File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + "temp/" + pipname);
                            // The zip is unpacked into the pip folder first and deleted only
                            // afterwards. If unzip throws an IOException, the download counts
                            // as failed.
                            CommonUtilities.unzip(file, Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath1 + CommonUtilities.frames + appPrefs.getPipName().replace(" ", "%20"));
                            boolean deleted = file.delete();

                            // Updates the panel: the spinner is hidden, "Completed" is shown, and
                            // the close icon comes back.
                            progressBar2.setVisibility(View.GONE);

                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            txtClose.setVisibility(View.GONE);

                            // A failed delete is not treated as a download error. The zip stays in
                            // temp and the panel still shows Completed.
                            if (!deleted)
                                request.setDescription("Download Complete");

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Turning an unzip failure into STATUS_FAILED sends it through the
                            // error block and the dequeue below, so the queue still moves on.
                            status = DownloadManager.STATUS_FAILED;
                        }
                    }
                    // Also reached by an unzip failure, because status was changed above. The
                    // panel shows "Error" and gets its close icon back.
                    if (status == DownloadManager.STATUS_FAILED) {
                        progressBar2.setVisibility(View.GONE);

                        AppName.setText("Error");
                        imgClose.setVisibility(View.VISIBLE);
                        txtClose.setVisibility(View.GONE);
                        request.setDescription("Download failed");
                    }
                    // Pending, running or paused statuses skip this block. That is the case when
                    // another download's broadcast arrives while the current one is still in
                    // progress, and the queue is left as it is.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        try {
                            // With an int literal, ArrayList.remove picks the remove-by-index
                            // overload, so this removes the head entry and not the value 0.
                            downloadQueue.remove(0);
                            if (downloadQueue.size() != 0) {
                                // Starts the next queued position. Download overwrites downloadId,
                                // request and pipname, so the next broadcast is checked against
                                // the new item.
                                Download(downloadQueue.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                // With the queue empty, the flag clears so the next tap can start
                                // a download, and the receiver is unregistered until Download
                                // registers it again.
                                activity.unregisterReceiver(downloadReceiver);
                            }
                        } catch (Exception e) {

                        } finally {
                            // Runs whether or not starting the next download threw, so
                            // download icons and progress overlays are rebound from the new
                            // downloadQueue contents.
                            notifyDataSetChanged();
                        }
                    }
                }
                // Closed on every path, including when no row matched the id.
                cursor.close();

            }

        };
        /**
         * Reset to false when a rewarded load starts. Set true when a reward is earned or a
         * fallback interstitial loads. On close, it decides between the unlock-failed and
         * unlock-success dialogs.
         */
        boolean rewardFlag = false;


        /**
         * Set true when the rewarded chain starts. Set false when the Facebook interstitial is
         * dismissed or the AdMob interstitial fails to load.
         */
        public boolean AddLoadedFlag = false;

        /**
         * Entry point of the ad chain: Facebook rewarded first, then AdMob rewarded, then Facebook
         * interstitial, then AdMob interstitial, each tried only after the one before it fails.
         */
        public void loadADRewarded() {
            AddLoadedFlag = true;
            loadRewardedAd();
        }

        com.facebook.ads.RewardedVideoAd mRewardedVideoAdFB;

        /**
         * Loads a Facebook rewarded video and shows it as soon as it loads. Any error moves on to
         * the AdMob rewarded video.
         */
        private void loadRewardedAd() {

            rewardFlag = false;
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
                        // The dismiss is guarded, because the dialog may not be showing or its
                        // window may already be gone when the ad loads.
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
                public void onRewardedVideoCompleted() {
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                    rewardFlag = true;
                    // The reward is granted on completion, before the video is closed. The close
                    // callback then sees rewardFlag true and shows the success dialog.
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoClosed() {
                    // Closing without completing shows the failure dialog. Show Again brings back
                    // the spinner and restarts the whole chain from the Facebook rewarded video.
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
                                        // Cancel gives up on the unlock and only starts an
                                        // audience ad load.
                                        AddOptimization addOptimization = new AddOptimization(mContext);
                                        addOptimization.loadADAudiounce();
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

        RewardedVideoAd mRewardedVideoAd;

        /**
         * Second step of the chain: an AdMob rewarded video with the configured test device. It
         * shows as soon as it loads, and a load failure moves on to the Facebook interstitial.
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
                    // Same dialogs as the Facebook path. Show Again restarts from loadADRewarded,
                    // not from this AdMob step.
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
                                        addOptimization.loadADAudiounce();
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
                    // The reward callback sets the flag before the close callback runs, so closing
                    // after a reward shows the success dialog.
                    rewardFlag = true;
                    unlockThemes(pos);
                    Log.e("vid", "onRewarded(RewardItem rewardItem)");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Third step: when the rewarded video cannot load, an interstitial is tried
                    // instead, and it unlocks on load rather than on completion.
                    loadInterstitialAd();
                    Log.e("vid", "onRewardedVideoAdFailedToLoad()");

                }
            });

        }

        private com.facebook.ads.InterstitialAd interstitialAd;

        /**
         * Loads a Facebook interstitial. As soon as it loads, it is shown, the spinner is
         * dismissed and the pack is unlocked without waiting for dismissal. An error moves on to
         * the AdMob interstitial.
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
                        // The unlock runs right after show, so closing the interstitial early
                        // still keeps the unlock.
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

        private InterstitialAd interstitial;

        /**
         * Last step: an AdMob interstitial that unlocks on load. If it fails to load, the spinner
         * is dismissed and the chain ends with nothing unlocked.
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
            // The request includes the configured AdMob test device. The outcome arrives through
            // the listener set just below.
            interstitial.loadAd(adRequest);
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
                    // Shows the ad and unlocks in the same callback, the same way the Facebook
                    // interstitial step does.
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
         * Shows the AdMob interstitial only when it reports loaded. Any exception, including one
         * from a null interstitial, is swallowed.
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
         * Writes the unlock to the database by the item's ID and sets the in-memory flag to "0".
         * The list is shared with the fragment, so both see it. currentPosition must be a valid
         * index, or get throws IndexOutOfBoundsException.
         */
        public void unlockThemes(int currentPosition) {
            databaseAdapter.updateToDatabase(arrayList.get(currentPosition).getID() + "");
            arrayList.get(currentPosition).setFlag("0");
            // Rebinds every cell, which also refreshes the download icons and progress overlays.
            notifyDataSetChanged();
        }

    }


    // Shows a Facebook banner, falling back to an AdMob banner on error
    private void BannerAdd(View rootView) {
        // Looks the container up again from rootView, so this works even when called before
        // findControls sets the field.
        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);

        try {
            // The 50dp Facebook banner is added to the container only once it loads. An error
            // hands over to an AdMob smart banner.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The fallback runs only for the home banner's own placement id, which is the
                    // id passed to this AdView.
                    if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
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
                                    // Clears the container before adding the AdMob banner, so the
                                    // fallback ends up as its only child.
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
                    // Adds the Facebook banner without clearing the container first. This path
                    // runs only when the load succeeds, so the fallback banner is never added
                    // alongside it.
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
}
