/*
 * Shows the sticker categories stored in the local database as a three-column grid, along with a
 * toolbar and a banner ad. onCreateView finds the views and the database adapter and keeps them in
 * static fields, and the static BindData reads those fields to fill the grid, so onCreateView must
 * run before BindData. Each category icon is loaded from external storage when a local copy
 * exists, and otherwise from the sticker URL through Picasso. Tapping an icon hides the grid
 * layout, shows the frame beside it and passes the category id to ClgStickersDownloadFragment.
 */
package com.jaldadex.photostudiopicture.Editor.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.Editor.activities.PhotoEditorActivity;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.Utils.ImageUrl;
import com.jaldadex.photostudiopicture.adapter.DatabaseAdapter;
import com.jaldadex.photostudiopicture.bean.StickerCategoryBean1;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ClgStickerSupplierFragment extends Fragment {

    /**
     * These fields are static so that BindData and the static adapter can reach them. They are
     * overwritten each time onCreateView runs, so they always point at the most recently inflated
     * layout.
     */
    static Context mContext;
    /**
     * Public so the adapter's click handler can hide this layout when a category is chosen.
     */
    public static RelativeLayout RL_SupplierMainFragment;
    /**
     * The click handler makes this frame visible while it hides RL_SupplierMainFragment.
     */
    public static FrameLayout BackGroundFragment;
    static RecyclerView background_category_recycler;
    static GridLayoutManager gridLayoutManager;
    static DatabaseAdapter databaseAdapter;
    static ArrayList<StickerCategoryBean1> stickerCategoryBeans;
    public static StickerCategoryAdapter stickerCategoryAdapter;

    public ClgStickerSupplierFragment() {
        // Required empty public constructor
    }

    /**
     * The grid is left empty here; BindData fills it. All setup sits in one try, so if a step
     * throws, the steps after it are skipped and the partly wired view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.clg_fragment_sticker_supplier, container, false);
        try {
            mContext = getActivity();
            // setStatusBarColor only exists from API 21. The inner try keeps a failure here from
            // skipping the toolbar, view lookups and ad setup below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                } catch (Exception e) {
                }
            }
            // The toolbar is installed as the action bar before setTitle runs.
            ToolBarControl(rootView);
            getActivity().setTitle("Sticker Supplier");

            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment= (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            // Stored statically because BindData reads categories through it.
            databaseAdapter = new DatabaseAdapter(getActivity());
            AddContainer(rootView);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }
    /**
     * The banner is built in code and added to the container only from onAdLoaded. Until then the
     * container keeps whatever its layout defines.
     */
    private void AddContainer(View view) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(CommonUtilities.TestDeviceID)
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    try {
                        // Clearing the container first means a later onAdLoaded re-adds the same
                        // AdView instead of stacking a second child.
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(adView);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the static PhotoEditorActivity.activity rather than getActivity(), so that field must
     * already be set when this runs.
     */
    private void ToolBarControl(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        PhotoEditorActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.BLACK);

    }

    /**
     * Must run after onCreateView, since it relies on mContext, background_category_recycler and
     * databaseAdapter. Each call builds a fresh list and adapter. With 3 columns, seven categories
     * give rows of 3, 3 and 1.
     */
    public static void BindData() {
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());

        stickerCategoryBeans = new ArrayList<>();
        stickerCategoryBeans.addAll(databaseAdapter.getAllCategory());
        stickerCategoryAdapter = new StickerCategoryAdapter(stickerCategoryBeans, mContext);
        background_category_recycler.setAdapter(stickerCategoryAdapter);
    }

    /**
     * Binds StickerCategoryBean1 items to tiles. dataSet is the same list object that BindData
     * creates, so changes to that list appear here only after a notify call.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<StickerCategoryBean1> dataSet;
        private Context mContext;

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean1> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);

            return new MyViewHolder(view);
        }

        /**
         * Caches the tile's child views so each bind skips the findViewById lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView, download_icon;
            TextView txtThemeName, free;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
                this.free = (TextView) itemView.findViewById(R.id.free);

            }
        }

        /**
         * The SCID of the item, held in name, becomes the image tag, the label text and the folder
         * key for the icon.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {


                String ImageName = dataSet.get(listPosition).getSCNAME();
                final String name = dataSet.get(listPosition).getSCID();
                final String StickerName = dataSet.get(listPosition).getSCNAME();
                StickerName.trim().replaceAll(" ", "%20");

                holder.imageView.setTag("" + dataSet.get(listPosition).getSCID());
                holder.txtThemeName.setText("" + name);

                // Recycled holders keep their last visibility, so the download icon is reset to
                // visible on every bind and hidden again only when a local icon exists.
                holder.download_icon.setVisibility(View.VISIBLE);
                // Use the locally stored icon when present, otherwise load it from the server
                if (CommonUtilities.isStickersFound(name, "favicon.png")) {

                    holder.download_icon.setVisibility(View.GONE);
                    // The local icon path is the external storage root, then StickerSDCardPath,
                    // then the SCID, then "/favicon.png".
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.StickerSDCardPath + name + "/favicon.png");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else
                {
                    // The remote icon is fetched from StickerUrl, then the SCID, then
                    // "/favicon.png".
                    Picasso.with(mContext).load(ImageUrl.StickerUrl + name + "/favicon.png").into(holder.imageView);
                    Log.e("sticker",ImageUrl.StickerUrl + name + "/favicon.png");
                }
                holder.imageView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            String tag = v.getTag().toString();
                            // Reads the id from dataSet at the position captured when the holder
                            // was bound.
                            String name = dataSet.get(listPosition).getSCID();
                            if (CommonUtilities.isStickersFound(name, "favicon.png")) {

                            }

                            // Sets the shared counter and swaps the two containers before the
                            // download fragment is given the category. btnDownload and
                            // BindStickerDataByCategory are static members of
                            // ClgStickersDownloadFragment, so that fragment's views must already
                            // exist, or the call throws and the exception is caught below.
                            PhotoEditorFiltersFragment.Counter=10;
                            RL_SupplierMainFragment.setVisibility(View.GONE);
                            BackGroundFragment.setVisibility(View.VISIBLE);
                            ClgStickersDownloadFragment.btnDownload.setText("Free");
                            ClgStickersDownloadFragment.BindStickerDataByCategory(name);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Counts the same list that onBindViewHolder indexes, so every position passed to the bind
         * is valid.
         */
        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }
}
