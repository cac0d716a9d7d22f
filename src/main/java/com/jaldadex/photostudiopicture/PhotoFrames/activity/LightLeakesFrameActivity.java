package com.jaldadex.photostudiopicture.PhotoFrames.activity;

import android.support.v4.app.Fragment;

import com.jaldadex.photostudiopicture.PhotoEditor.fragment.PhotoEDiotrMainFragment;
import com.jaldadex.photostudiopicture.PhotoFrames.fragment.LightLeakesMainFragment;
import com.jaldadex.photostudiopicture.activities.ComposeActivity;

/**
 * The compose screen of the Photo Effects flow, and of the Photo Editor flow when started with
 * the extra "PhotoEditor".
 */
public class LightLeakesFrameActivity extends ComposeActivity {

    /** Edit mode of the compose fragments: 0 shows the composite, 1 the photo being moved. */
    public static int Counter = 0;

    private boolean photoEditor() {
        return getIntent().getBooleanExtra("PhotoEditor", false);
    }

    @Override
    protected Fragment mainFragment() {
        return photoEditor() ? new PhotoEDiotrMainFragment() : new LightLeakesMainFragment();
    }

    @Override
    protected int dialogCounter() {
        return photoEditor() ? PhotoEDiotrMainFragment.DialogCounter : LightLeakesMainFragment.DialogCounter;
    }
}
