/*
 * Preview screen of the Photo Filter flow: it supplies PhotoFilterPreviewFragment to
 * ThemePreviewActivity, and its compose intent targets PhotoFilterActivity in the same package,
 * with no extras.
 */
package com.jaldadex.photostudiopicture.PhotoFilter.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaldadex.photostudiopicture.PhotoFilter.fragment.PhotoFilterPreviewFragment;
import com.jaldadex.photostudiopicture.activities.ThemePreviewActivity;

public class PhotoFilterPreviewActivity extends ThemePreviewActivity {

    @Override
    protected Fragment previewFragment() {
        return new PhotoFilterPreviewFragment();
    }

    @Override
    protected Intent composeIntent() {
        return new Intent(this, PhotoFilterActivity.class);
    }
}
