/*
 * Shows sticker thumbnails read from external storage and, on tap, adds the full sticker bitmap to
 * the editor through PhotoEditorFiltersFragment.AddStickers. Each bind checks whether the sticker
 * file exists for its trimmed category name and file name. The click check repeats at tap time, so
 * the bind result is never trusted later. Only one Toast object is kept for the whole adapter.
 */
package com.jaldadex.photostudiopicture.Editor.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaldadex.photostudiopicture.Editor.fragments.PhotoEditorFiltersFragment;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.bean.StickerBean1;

import java.io.File;
import java.util.ArrayList;

public class ClgStickerAdapter extends RecyclerView.Adapter<ClgStickerAdapter.MyViewHolder> {
    public ArrayList<StickerBean1> dataSet;
    private Context mContext ;
    /**
     * Created lazily on the first missing file and then reused, so many missing rows re-show the
     * same short message instead of queueing one per row.
     */
    private Toast toast;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon,download_icon;
        FrameLayout LL_progressBar;
        ProgressBar horizontalProgressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon =  (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon =  (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_progressBar = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
            this.horizontalProgressBar = (ProgressBar)itemView.findViewById(R.id.progressBar2);
        }
    }

    public ClgStickerAdapter(ArrayList<StickerBean1> data,Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
    }
    @Override
    public ClgStickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_sticker_card_row, parent, false);
        return new ClgStickerAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClgStickerAdapter.MyViewHolder holder, final int listPosition) {

        try {
            String StickerCName = dataSet.get(listPosition).getSCNAME();
            String Filename= dataSet.get(listPosition).getIMAGENAME();
            StickerCName = StickerCName.trim();
            // The tag holds the row position as text; the click handler reads its data from the
            // captured position, not from this tag.
            holder.imageViewIcon.setTag("" + listPosition);
            // Reset to visible on every bind so a recycled row that was local does not hide the
            // badge for a missing sticker.
            holder.download_icon.setVisibility(View.VISIBLE);
            // Unlike the background check, this one takes the file name, so it decides per sticker
            // rather than per folder.
            if (CommonUtilities.isStickersFound(StickerCName, Filename)) {

                holder.download_icon.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory().toString();
                // The local path is storage root + StickerSDCardPath + trimmed category + "/" +
                // file name, with spaces left as they are.
                File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);

                Log.e("File Found", " " + Filename);
            } else {
                // A missing file only clears the row and shows the adapter's one short Toast;
                // nothing is downloaded from here.
                holder.imageViewIcon.setImageDrawable(null);
                if (toast == null) {
                    toast = Toast.makeText(mContext, "New Theme Updated", Toast.LENGTH_SHORT);
                }
                toast.show();
            }
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Names are re-read and the file re-checked at tap time, so a sticker
                        // removed since the bind is skipped without any message.
                        String StickerCName = dataSet.get(listPosition).getSCNAME();
                        String Filename= dataSet.get(listPosition).getIMAGENAME();
                        StickerCName = StickerCName.trim();

                        if (CommonUtilities.isStickersFound(StickerCName, Filename)) {

                            String path = Environment.getExternalStorageDirectory().toString();
                            File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                            Uri fileuri = Uri.fromFile(file);
                            // MediaStore.Images.Media.getBitmap decodes the whole file at full
                            // size on the UI thread before it is handed to the editor.
                            PhotoEditorFiltersFragment.AddStickers(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));

                        }
                    }
                    catch (Exception e)
                    {
                        // A decode or I/O error is only logged, and no sticker is added.
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            // A null category name lands here, after which the row keeps the image and listener of
            // its previous binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
