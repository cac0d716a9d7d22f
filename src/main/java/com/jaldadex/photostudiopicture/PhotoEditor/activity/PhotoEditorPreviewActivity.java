/*
 * Preview screen of the Photo Editor flow: it supplies PhotoEdiotrPreviewFragment, and its compose
 * intent reuses LightLeakesFrameActivity with "PhotoEditor" set to true, so that screen picks
 * PhotoEDiotrMainFragment and that fragment's DialogCounter.
 */
package com.jaldadex.photostudiopicture.PhotoEditor.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaldadex.photostudiopicture.PhotoEditor.fragment.PhotoEdiotrPreviewFragment;
import com.jaldadex.photostudiopicture.PhotoFrames.activity.LightLeakesFrameActivity;
import com.jaldadex.photostudiopicture.activities.ThemePreviewActivity;

public class PhotoEditorPreviewActivity extends ThemePreviewActivity {

    @Override
    protected Fragment previewFragment() {
        return new PhotoEdiotrPreviewFragment();
    }

    @Override
    protected Intent composeIntent() {
        return new Intent(this, LightLeakesFrameActivity.class).putExtra("PhotoEditor", true);
    }
}
