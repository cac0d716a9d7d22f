/*
 * Binds background entries to thumbnail rows, showing each image from external storage when its
 * category/group folder is present and otherwise fetching it from the remote background URL with
 * Picasso while showing a download badge. The list passed to the constructor is read by position
 * on every bind, and its size is the row count. Rows get no click handling here; each thumbnail is
 * only tagged with its entry's BMID.
 */
package com.jaldadex.photostudiopicture.Editor.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.Utils.ImageUrl;
import com.jaldadex.photostudiopicture.bean.BackgroundBean1;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ClgBackgroundDownloadAdapter extends RecyclerView.Adapter<ClgBackgroundDownloadAdapter.MyViewHolder> {
    /**
     * Public and held by reference, so changes made to this list elsewhere reach the screen only
     * after the adapter is notified.
     */
    public ArrayList<BackgroundBean1> dataSet;
    private Context mContext ;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon,download_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon =  (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon =  (ImageView) itemView.findViewById(R.id.download_icon);
        }
    }

    public ClgBackgroundDownloadAdapter(ArrayList<BackgroundBean1> data,Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
    }
    @Override
    public ClgBackgroundDownloadAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_background_download, parent, false);
        return new ClgBackgroundDownloadAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClgBackgroundDownloadAdapter.MyViewHolder holder, final int listPosition) {

        try {
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            String FileName = dataSet.get(listPosition).getImageName();
            // Names are trimmed once and then used two ways: raw for the local path, %20-encoded
            // for the URL. For example, " Nature Art " becomes "Nature Art/" on disk and
            // "Nature%20Art/" in the URL; the file name is neither trimmed nor encoded.
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();
            String NewBCategoryName = CategoryName.replaceAll(" ", "%20");
            String NewGroupName = GroupName.replaceAll(" ", "%20");

            holder.imageViewIcon.setTag(""+dataSet.get(listPosition).getBMID());

            // Recycled holders may still show the badge from an earlier row, so it is reset before
            // the branch decides.
            holder.download_icon.setVisibility(View.GONE);
            // The check receives only the category and group, not the file name, so a present
            // folder selects the local path for every file in it.
            if (CommonUtilities.isBackgroundFound(CategoryName, GroupName)) {


                holder.download_icon.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/" + GroupName + "/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            }
            else
            {
                holder.download_icon.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously into the view, so the thumbnail fills in after the
                // bind returns.
                Picasso.with(mContext).load(ImageUrl.Background +NewBCategoryName+"/"+NewGroupName+"/"+ FileName).into(holder.imageViewIcon);
            }

        }
        catch (Exception e)
        {
            // Any failure, such as a null name, is only logged and leaves the recycled row showing
            // whatever it held before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
