package com.jaldadex.photostudiopicture.BokehEffect.fragment.filter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jaldadex.photostudiopicture.R;

/**
 * The final-image panels that PhotoFilterActivity's Back steps through: Counter is the open
 * panel. No screen of this app puts the fragment on screen.
 */
public class BokehFinalImageFragment extends Fragment {

    public static int Counter = 0;
    public static String CategoryName = "";
    public static View LL_MainMenu, LL_FilterMainMenu, LL_FilterMenu, LL_FilterSubMenu, fragment_Blur, StickerCategory,
            Sticker_recycler_view, LL_TextMainLayout, top_recycler_view, Fonts_recycler_view, DownloadFragment, MainContainerArea;
    public static ImageView imgButtonImage, imgTextClose;

    /** Slides the open panel out and shows the one under it. */
    public static void flyOut(View out, View in) {
        out.startAnimation(AnimationUtils.loadAnimation(out.getContext(), R.anim.right_out));
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }

    /** Reloads the sticker categories panel; it has no content while the fragment is never shown. */
    public static void StickerCategoryData() {
    }

    /** Reloads the other categories panel; it has no content while the fragment is never shown. */
    public static void ABCCategoryData() {
    }
}
