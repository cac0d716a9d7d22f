/*
 * Plugs the Bokeh theme into ThemePreviewActivity: the preview fragment is BokehPreviewFragment,
 * and the compose intent targets BokehFrameActivity, which puts BokheMainFragment on screen.
 */
package com.jaldadex.photostudiopicture.BokehEffect.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaldadex.photostudiopicture.BokehEffect.fragment.BokehPreviewFragment;
import com.jaldadex.photostudiopicture.activities.ThemePreviewActivity;

public class BokhePreviewActivity extends ThemePreviewActivity {

    @Override
    protected Fragment previewFragment() {
        return new BokehPreviewFragment();
    }

    @Override
    protected Intent composeIntent() {
        return new Intent(this, BokehFrameActivity.class);
    }
}
