/*
 * Shows stickers stored as encoded text files and adds a decoded one to the editor when tapped.
 * For each row, readFileAsBase64String loads the file from the category's "256" folder and removes
 * the key held in AppPrefs. The remaining text is Base64-decoded and turned into a bitmap with
 * BitmapFactory, once on bind and again on tap. The same Options object from the bind is reused by
 * that row's click handler.
 */
package com.jaldadex.photostudiopicture.Editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldadex.photostudiopicture.Editor.fragments.PhotoEditorFiltersFragment;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.bean.StickerBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter1 extends RecyclerView.Adapter<StickerAdapter1.MyViewHolder> {
    public ArrayList<StickerBean> dataSet;
    private Context mContext ;
    /**
     * Static, so each new adapter replaces the instance that all instances then use; it must be
     * set before any file is read.
     */
    static AppPrefs appPrefs;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        FrameLayout LL_Progress;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon =  (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.LL_Progress =  (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }

    public StickerAdapter1(ArrayList<StickerBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
    }
    @Override
    public StickerAdapter1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_sticker_card_row, parent, false);
        return new StickerAdapter1.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerAdapter1.MyViewHolder holder, final int listPosition) {

        // Created per bind and captured by that row's click handler, so both decodes use
        // ARGB_8888.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        holder.imageViewIcon.setTag(""+listPosition);

        String StickerCName = dataSet.get(listPosition).getCategoryName();
        StickerCName = StickerCName.trim();
        // The encoded name is used in a local path, so the folder on disk must itself contain
        // "%20". For example, "Love Birds" is looked up as ".../Love%20Birds/256/<sticker>".
        StickerCName = StickerCName.replaceAll(" ", "%20");
        // The path is storage root + SDCardPath + Stickers + encoded category + "/256/" + sticker
        // name.
        String frame = readFileAsBase64String(Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath + CommonUtilities.Stickers + StickerCName + "/256/" + dataSet.get(listPosition).getStickerName());
        // When the bytes form no image, decodeByteArray returns null and the view is cleared.
        byte[] frameDecode = Base64.decode(frame, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(frameDecode, 0, frameDecode.length, options);
        holder.imageViewIcon.setImageBitmap(bitmap);
        // This listener, like the bitmap above, is bound to the position captured here.
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        String StickerCName = dataSet.get(listPosition).getCategoryName();
                        StickerCName = StickerCName.trim();
                        // On tap, the path is rebuilt in the same %20 form as on bind. The file is
                        // decoded again instead of reusing the bound bitmap.
                        StickerCName = StickerCName.replaceAll(" ", "%20");
                        String frame = readFileAsBase64String(Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath + CommonUtilities.Stickers + StickerCName + "/256/" + dataSet.get(listPosition).getStickerName());
                        byte[] frameDecode = Base64.decode(frame, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(frameDecode, 0, frameDecode.length, options);
                        // The decoded bitmap goes to the editor's static AddStickers; if decoding
                        // yields null, that null is passed on.
                        PhotoEditorFiltersFragment.AddStickers(bitmap);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }

    // Reads the file as text and strips the stored key from its contents.
    public String readFileAsBase64String(String path)
    {
        String json = null;

        try {
            File file = new File(path);
            FileInputStream inputStream = new FileInputStream(file);
            InputStream is = inputStream;
            // The buffer is sized from available() and filled with a single read() call, so the
            // whole content is taken as what one read returns.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are read as UTF-8 text because the content is Base64, which is plain
            // ASCII.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The key comes from AppPrefs on every call, so a changed preference affects the next
        // read.
        String bit128Key = appPrefs.getBIT128().toString();

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(bit128Key + "\r\n");

        // replaceAll treats the key as a regular expression and removes every match. The callers
        // then Base64-decode the remaining text.
        return json.replaceAll(""+ bit128Key, "");
    }


    @Override
    public int getItemCount() {
        // The row count is always the live list size, and every row triggers one file read and
        // decode on bind.
        return dataSet.size();
    }
    }
