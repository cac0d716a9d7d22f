/*
 * Preview screen of the Photo Effects flow: it supplies LightLeakesPreviewFragment, and its
 * compose intent opens LightLeakesFrameActivity without the "PhotoEditor" extra, so that screen
 * uses LightLeakesMainFragment.
 */
package com.jaldadex.photostudiopicture.PhotoFrames.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaldadex.photostudiopicture.PhotoFrames.fragment.LightLeakesPreviewFragment;
import com.jaldadex.photostudiopicture.activities.ThemePreviewActivity;

public class LightLeakesPreviewActivity extends ThemePreviewActivity {

    @Override
    protected Fragment previewFragment() {
        return new LightLeakesPreviewFragment();
    }

    @Override
    protected Intent composeIntent() {
        return new Intent(this, LightLeakesFrameActivity.class);
    }
}
