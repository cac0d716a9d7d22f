/*
 * Lists background groups as rows with a preview image, the group name and a price label, using
 * the local preview file when the group is on storage and the remote one otherwise. Tapping a
 * preview switches the editor to the group's background list. It does this through static members:
 * it sets PhotoEditorActivity.Counter, toggles two static panels of ClgSupplierFragment and calls
 * a static loader on ClgBackgroundImageDownloadFragment. Those static views must exist before a
 * row is tapped.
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
import android.widget.TextView;

import com.jaldadex.photostudiopicture.Editor.activities.PhotoEditorActivity;
import com.jaldadex.photostudiopicture.Editor.fragments.ClgBackgroundImageDownloadFragment;
import com.jaldadex.photostudiopicture.Editor.fragments.ClgSupplierFragment;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.Utils.ImageUrl;
import com.jaldadex.photostudiopicture.bean.BackgroundGroupBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ClgBackgroundSupplierAdapter extends RecyclerView.Adapter<ClgBackgroundSupplierAdapter.MyViewHolder> {
    /**
     * Read by position both on bind and later inside click handlers, so it must not shrink between
     * a bind and a tap without the adapter being refreshed.
     */
    public ArrayList<BackgroundGroupBean> dataSet;
    private Context mContext ;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView,download_icon;
        TextView txtThemeName,free;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageView =  (ImageView) itemView.findViewById(R.id.country_photo);
            this.download_icon =  (ImageView) itemView.findViewById(R.id.download_icon);
            this.txtThemeName = (TextView)itemView.findViewById(R.id.txtThemeName);
            this.free = (TextView)itemView.findViewById(R.id.free);
        }
    }

    public ClgBackgroundSupplierAdapter(ArrayList<BackgroundGroupBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
    }
    @Override
    public ClgBackgroundSupplierAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_supplier_list, parent, false);
        return new ClgBackgroundSupplierAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClgBackgroundSupplierAdapter.MyViewHolder holder, final int listPosition) {
        try {
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();
            String NewBCategoryName = CategoryName.replaceAll(" ", "%20");
            String NewGroupName = GroupName.replaceAll(" ", "%20");

            holder.imageView.setTag(""+dataSet.get(listPosition).getBGMID());
            holder.txtThemeName.setText(""+GroupName);
            // The price is compared as text against exactly "0"; a value such as "0.0" does not
            // match and is shown as the price instead of "Free".
            if (dataSet.get(listPosition).getPrice().toString().equals("0")) {
                holder.free.setText("Free");
            }
            else
            {
                holder.free.setText(""+dataSet.get(listPosition).getPrice().toString());
            }

            // Shown by default and hidden only in the local branch, so a recycled row cannot keep
            // a hidden badge for a group that is not on storage.
            holder.download_icon.setVisibility(View.VISIBLE);
            if (CommonUtilities.isBackgroundFound(CategoryName, GroupName)) {


                holder.download_icon.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory().toString();
                // The group's favicon name is the preview file name, in both the local path and
                // the remote URL.
                File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/" + GroupName + "/" + dataSet.get(listPosition).getFavicon());
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            }
            else
            {
                // The URL uses the %20-encoded names, while the local branch above uses the
                // trimmed names with plain spaces.
                Picasso.with(mContext).load(ImageUrl.Background +NewBCategoryName+"/"+NewGroupName+"/"+ dataSet.get(listPosition).getFavicon()).into(holder.imageView);
            }

            // The listener captures listPosition from this bind, so a tap reads the entry that was
            // at that index when the row was bound.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        String ms = v.getTag().toString();
                        // Counter is set to 7 before the panels switch; it is a shared static
                        // value that other screens read.
                        PhotoEditorActivity.Counter = 7;
                        ClgSupplierFragment.RL_SupplierMainFragment.setVisibility(View.GONE);
                        ClgSupplierFragment.BackGroundFragment.setVisibility(View.VISIBLE);

                        // The download button is labelled "Free" whatever the group's price,
                        // before the group's backgrounds are bound by its trimmed BGMName.
                        ClgBackgroundImageDownloadFragment.btnDownload.setText("Free");
                        ClgBackgroundImageDownloadFragment.BindStickerDataByCategory(dataSet.get(listPosition).getBGMName().trim());
                    }
                    catch (Exception e)
                    {
                        // A null static view or a failing loader only logs, and the screen stays
                        // as it was.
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

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
