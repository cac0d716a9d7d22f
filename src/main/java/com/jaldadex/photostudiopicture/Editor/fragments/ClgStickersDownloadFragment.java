/*
 * Views, context and current category are kept in static fields so that the static
 * BindStickerDataByCategory can be called from outside, but only after onCreateView has run;
 * before that those fields are null. Binding reads the category's stickers from DatabaseAdapter
 * and checks the files on storage to decide whether to list them or show btnDownload. The download
 * task saves the files on a background thread and then binds again on the UI thread.
 */
package com.jaldadex.photostudiopicture.Editor.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldadex.photostudiopicture.Editor.adapter.StickerAdapter1;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.Utils.ImageUrl;
import com.jaldadex.photostudiopicture.adapter.DatabaseAdapter;
import com.jaldadex.photostudiopicture.bean.StickerBean;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * The stickers of one category, inside ClgStickerSupplierFragment: listed once their files are on
 * the device, fetched from the server by btnDownload before that.
 */
public class ClgStickersDownloadFragment extends Fragment {

    public static Button btnDownload;
    static RecyclerView sticker_recycler;
    static Context mContext;
    static String categoryName;
    /**
     * Stickers of the category last bound; every bind replaces it with a fresh copy, while a
     * running download task keeps the list it was created with.
     */
    static ArrayList<StickerBean> stickers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.clg_fragment_stickers_download, container, false);
        // Set before anything binds, since BindStickerDataByCategory builds both DatabaseAdapter
        // and StickerAdapter1 from it.
        mContext = getActivity();
        sticker_recycler = (RecyclerView) rootView.findViewById(R.id.sticker_recycler);
        sticker_recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text changes at once; onPostExecute sets it to "Free" whether or not the
                // files were saved.
                btnDownload.setText("Downloading...");
                new DownloadStickers().execute();
            }
        });
        return rootView;
    }

    /** The folder StickerAdapter1 reads a category's stickers from. */
    private static File stickerFolder(String category) {
        // Example: category " Love Pack " is trimmed and its spaces become %20, giving
        // <storage>/PhotoStudio/Stickers/Love%20Pack/256/, the same segment the download URL uses.
        return new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.Stickers
                + category.trim().replaceAll(" ", "%20") + "/256/");
    }

    public static void BindStickerDataByCategory(String category) {
        categoryName = category;
        stickers = new ArrayList<>(new DatabaseAdapter(mContext).getStickersByCategory(category));
        // Only the last sticker's file is checked: the download saves files in list order, so its
        // presence counts the whole category as downloaded. An empty category counts as not
        // downloaded.
        boolean downloaded = !stickers.isEmpty() && new File(stickerFolder(category), stickers.get(stickers.size() - 1).getStickerName()).exists();
        btnDownload.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        // Until the category is downloaded the grid gets an empty list, so only the button shows.
        sticker_recycler.setAdapter(new StickerAdapter1(downloaded ? stickers : new ArrayList<StickerBean>(), mContext));
    }

    /** Fetches the category's favicon and sticker files, then lists the category. */
    static class DownloadStickers extends AsyncTask<Void, Void, Void> {

        /**
         * Category and list are captured when the task is created on click, so a later bind of
         * another category does not change what this task fetches or rebinds.
         */
        final String category = categoryName;
        final ArrayList<StickerBean> files = stickers;

        @Override
        protected Void doInBackground(Void... voids) {
            // Example: StickerUrl + "Love%20Pack/", then "256/" + the file name for each sticker,
            // mirroring the local folder.
            String url = ImageUrl.StickerUrl + category.trim().replaceAll(" ", "%20") + "/";
            // A failure stops at that file: files saved before it stay, the rest are skipped, and
            // onPostExecute still runs.
            try {
                CommonUtilities.save(new URL(url + "favicon.png").openStream(), new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + category, "favicon.png"));
                for (StickerBean sticker : files) {
                    CommonUtilities.save(new URL(url + "256/" + sticker.getStickerName()).openStream(), new File(stickerFolder(category), sticker.getStickerName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread. Rebinding checks the last sticker's file again, so after a
            // partial download the button stays visible and the grid stays empty.
            btnDownload.setText("Free");
            BindStickerDataByCategory(category);
        }
    }
}
