package com.jaldadex.photostudiopicture.Editor.fragments;

import android.support.v4.app.Fragment;
import android.widget.Button;

/**
 * The background list of one group, inside ClgSupplierFragment. No screen of this app shows it
 * (nothing fills the background tables).
 */
public class ClgBackgroundImageDownloadFragment extends Fragment {

    public static Button btnDownload;

    /** Lists a group's backgrounds; there are none while the background tables stay empty. */
    public static void BindStickerDataByCategory(String groupName) {
    }
}
