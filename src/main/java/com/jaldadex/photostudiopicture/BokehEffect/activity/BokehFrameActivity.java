package com.jaldadex.photostudiopicture.BokehEffect.activity;

import android.support.v4.app.Fragment;

import com.jaldadex.photostudiopicture.BokehEffect.fragment.BokheMainFragment;
import com.jaldadex.photostudiopicture.activities.ComposeActivity;

/**
 * The Bokeh compose screen.
 */
public class BokehFrameActivity extends ComposeActivity {

    /** Edit mode of the compose fragments: 0 shows the composite, 1 the photo being moved. */
    public static int Counter = 0;

    @Override
    protected Fragment mainFragment() {
        return new BokheMainFragment();
    }

    @Override
    protected int dialogCounter() {
        return BokheMainFragment.DialogCounter;
    }
}
