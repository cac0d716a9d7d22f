/*
 * Serves as the launcher hub. Four buttons open the preview screens of the filter, bokeh,
 * light-leak and editor features, and a horizontal list shows Common.commonAllAppsArrayList
 * through MoreAppBannerAdapter. Every button click goes to the shared onClick, which starts the
 * screen that matches the view's id. The list gets a new adapter on every onResume, not once in
 * onCreate.
 */
package com.jaldadex.photostudiopicture.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldadex.photostudiopicture.BokehEffect.activity.BokhePreviewActivity;
import com.jaldadex.photostudiopicture.PhotoEditor.activity.PhotoEditorPreviewActivity;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.PhotoFilterPreviewActivity;
import com.jaldadex.photostudiopicture.PhotoFrames.activity.LightLeakesPreviewActivity;

import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.adapter.MoreAppBannerAdapter;
import com.jaldadex.photostudiopicture.exit.services.Common;

/**
 * The home screen: the four effect screens and the promoted apps.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, which Android always runs before onResume, so onResume can attach the
     * adapter without a null check.
     */
    RecyclerView AppAddRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppAddRecyclerView = (RecyclerView) findViewById(R.id.AppAddRecyclerView);
        // Horizontal and not reversed, so the banners run left to right in list order.
        AppAddRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // All four buttons share this activity as their listener, and onClick tells them apart by
        // view id alone.
        findViewById(R.id.btnPhotoFilter).setOnClickListener(this);
        findViewById(R.id.btnBokeh).setOnClickListener(this);
        findViewById(R.id.btnPhotoEffects).setOnClickListener(this);
        findViewById(R.id.btnPhotoEditor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id outside these four cases matches no branch, so the click is ignored.
        switch (v.getId()) {
            case R.id.btnPhotoFilter:
                startActivity(new Intent(this, PhotoFilterPreviewActivity.class));
                break;
            case R.id.btnBokeh:
                startActivity(new Intent(this, BokhePreviewActivity.class));
                break;
            case R.id.btnPhotoEffects:
                startActivity(new Intent(this, LightLeakesPreviewActivity.class));
                break;
            case R.id.btnPhotoEditor:
                startActivity(new Intent(this, PhotoEditorPreviewActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SettingService may fill the list after this screen first shows.
        AppAddRecyclerView.setAdapter(new MoreAppBannerAdapter(Common.commonAllAppsArrayList, this));
    }
}
