/*
 * Feeds a RecyclerView with at most ten entries from a CommonAllApp list. Each row inflates
 * more_app_adapter, shows the entry's name, and loads an icon with Picasso from Common.PreviewURL
 * joined with the icon path. Tapping either the icon or the name passes that entry's package name
 * to Common.getApp.
 */
package com.jaldadex.photostudiopicture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.exit.services.Common;
import com.jaldadex.photostudiopicture.exit.services.CommonAllApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppBannerAdapter extends RecyclerView.Adapter<MoreAppBannerAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list show once the adapter is
     * notified.
     */
    ArrayList<CommonAllApp> horizontalList;
    Context context;

    public MoreAppBannerAdapter(ArrayList<CommonAllApp> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_app_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        try {
            // The blink animation restarts on every bind, including when a recycled holder is
            // rebound.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink_animation);
            holder.imageView.startAnimation(animation);
            Picasso.with(context).load(Common.PreviewURL + horizontalList.get(position).getIcon()).into(holder.imageView);
            holder.textView.setText(horizontalList.get(position).getAppName());


            // Listeners capture this bind's position and are replaced on each bind, so a recycled
            // row never opens an earlier entry's app.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //click on icon show other app//
                    Common.getApp(context, horizontalList.get(position).getPackageName());
                }
            });

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //click on name show other app//
                    Common.getApp(context, horizontalList.get(position).getPackageName());
                }
            });

        } catch (Exception E) {
            // Any failure while binding is only printed, which can leave the row showing the
            // content of its previous binding.
            E.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // Caps the row count at ten: 14 entries give 10 rows and 3 entries give 3 rows, so entries
        // past index 9 are never shown.
        return horizontalList.size() < 10 ? horizontalList.size() : 10;
    }

    /**
     * Caches the two child views so that binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.imageview);
            textView = (TextView) view.findViewById(R.id.text_vertival_image);
        }
    }
}
