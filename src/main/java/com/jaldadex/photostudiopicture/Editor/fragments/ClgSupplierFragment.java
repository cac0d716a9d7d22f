package com.jaldadex.photostudiopicture.Editor.fragments;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The background supplier: its group grid and the panel its background list opens in. No screen
 * of this app shows it (nothing fills the background tables).
 */
public class ClgSupplierFragment extends Fragment {

    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;
}
