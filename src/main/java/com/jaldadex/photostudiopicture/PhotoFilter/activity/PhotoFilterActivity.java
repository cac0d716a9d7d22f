/*
 * Hosts the photo filter screen: onCreate shows PhotoFilterMainFragment in R.id.Container and
 * wipes the shared DrawingView stroke lists and CommonUtilities.BitmapMask, so each session starts
 * blank. Back presses depend on which fragment is in the container. On the main fragment, a
 * confirmation dialog resets state and returns to MainActivity. On BokehFinalImageFragment, its
 * static Counter picks which open panel to close, and any other fragment gets the default
 * behavior. Low memory also sends the user back to MainActivity.
 */
package com.jaldadex.photostudiopicture.PhotoFilter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaldadex.photostudiopicture.BokehEffect.fragment.filter.BokehFinalImageFragment;
import com.jaldadex.photostudiopicture.PhotoFilter.fragment.PhotoFilterMainFragment;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.AppPrefs;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.activities.MainActivity;


public class PhotoFilterActivity extends AppCompatActivity {

    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static AppCompatActivity activity;

    public static Bitmap bmpBlend = null;

    AppPrefs appPrefs;

    /**
     * Starts this activity with the image URI carried as the intent data.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static int Counter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_activity_main2);
        activity = this;
        appPrefs = new AppPrefs(this);

        PhotoFilterMainFragment mainFragment = new PhotoFilterMainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();

        // The path lists are static, so without this clear strokes from an earlier session would
        // reappear in a new DrawingView.
        try {
            DrawingView.paths.clear();
            DrawingView.undonePaths.clear();
            CommonUtilities.BitmapMask = null;
        } catch (Exception e) {

        }
    }

    /**
     * When onLowMemory() Call. reset application
     */

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The edit in progress is dropped: MainActivity is started and this activity finished,
        // with the same slide animation used elsewhere.
        System.gc();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onBackPressed() {

        // The fragment now in the container decides how back is handled. If the container is empty
        // this returns null, which matches neither instanceof test and falls through to
        // super.onBackPressed.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.Container);
        FragmentManager manager = getSupportFragmentManager();

        if (f instanceof PhotoFilterMainFragment) {
            // While PhotoFilterMainFragment.DialogCounter equals 1, back does nothing at all;
            // otherwise the user is asked before changes are discarded.
            if (PhotoFilterMainFragment.DialogCounter != 1) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!").setCancelText("No").setConfirmText("Yes").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            // Confirming clears the static strokes and mask before leaving, the
                            // same reset onCreate performs; the dialog in the Bokeh branch below
                            // leaves for MainActivity without this step.
                            DrawingView.paths.clear();
                            DrawingView.undonePaths.clear();
                            CommonUtilities.BitmapMask = null;
                        } catch (Exception e) {

                        }
                        finish();
                        startActivity(new Intent(PhotoFilterActivity.this, MainActivity.class));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }
                }).show();
            }
        } else if (f instanceof BokehFinalImageFragment) {
            // Counter tracks which BokehFinalImageFragment panel is open, with 0 meaning the main
            // menu. Each case hands flyOut the open panel and its parent, then sets Counter to the
            // parent's value and picks the button icon: ic_next back at the main menu, ic_true
            // inside a sub-panel. For example, back from the sticker images panel (4) goes to the
            // sticker category (3), and another back goes to the main menu (0). Values without a
            // case, such as 10, change nothing.
            if (BokehFinalImageFragment.Counter != 0) {
                switch (BokehFinalImageFragment.Counter) {
                    case 1:///// FilterEffects

                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.LL_FilterMainMenu, BokehFinalImageFragment.LL_MainMenu);
                        BokehFinalImageFragment.Counter = 0;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 2://///// Blur Level
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.fragment_Blur, BokehFinalImageFragment.LL_MainMenu);
                        BokehFinalImageFragment.Counter = 0;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 3://////// Sticker Category
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.StickerCategory, BokehFinalImageFragment.LL_MainMenu);
                        BokehFinalImageFragment.Counter = 0;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 4:////////// Sticker Images
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.Sticker_recycler_view, BokehFinalImageFragment.StickerCategory);
                        BokehFinalImageFragment.Counter = 3;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 5://////// Text Main Layout
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.LL_TextMainLayout, BokehFinalImageFragment.LL_MainMenu);
                        BokehFinalImageFragment.Counter = 0;
                        BokehFinalImageFragment.imgTextClose.setVisibility(View.GONE);
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    // Cases 6, 7 and 8 are children of the text layout, so each one returns to
                    // Counter 5.
                    case 6://////// Top RecyclerView
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.top_recycler_view, BokehFinalImageFragment.LL_TextMainLayout);
                        BokehFinalImageFragment.Counter = 5;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 7:
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.fragment_Blur, BokehFinalImageFragment.LL_TextMainLayout);
                        BokehFinalImageFragment.Counter = 5;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 8://////////// Fonts
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.Fonts_recycler_view, BokehFinalImageFragment.LL_TextMainLayout);
                        BokehFinalImageFragment.Counter = 5;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 9:///Download Layout
                        // The download panel is shared by stickers and the ABC category.
                        // CategoryName picks which data method runs and which Counter, 3 or 11,
                        // the next back press starts from.
                        if (BokehFinalImageFragment.CategoryName.equals("Sticker")) {
                            BokehFinalImageFragment.flyOut(BokehFinalImageFragment.DownloadFragment, BokehFinalImageFragment.MainContainerArea);
                            BokehFinalImageFragment.Counter = 3;
                            BokehFinalImageFragment.StickerCategoryData();
                            BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);

                        } else {
                            BokehFinalImageFragment.flyOut(BokehFinalImageFragment.DownloadFragment, BokehFinalImageFragment.MainContainerArea);
                            BokehFinalImageFragment.Counter = 11;
                            BokehFinalImageFragment.ABCCategoryData();
                            BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        }
                        break;

                    // Reached from the download panel; back from here goes to the main menu.
                    case 11://// ABC Category
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.StickerCategory, BokehFinalImageFragment.LL_MainMenu);
                        BokehFinalImageFragment.Counter = 0;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;

                    case 12://// Filter Sub Menu
                        // The filter submenu returns to the filter menu at Counter 1, so a further
                        // back closes the filters through case 1.
                        BokehFinalImageFragment.flyOut(BokehFinalImageFragment.LL_FilterSubMenu, BokehFinalImageFragment.LL_FilterMenu);
                        BokehFinalImageFragment.Counter = 1;
                        BokehFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                }

            } else {

                // At the main menu (Counter 0), back asks for confirmation before leaving the
                // screen.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!").setCancelText("No").setConfirmText("Yes").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                        startActivity(new Intent(PhotoFilterActivity.this, MainActivity.class));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }
                }).show();
            }
        } else {

            // Any other fragment, or an empty container, gets the default back behavior.
            super.onBackPressed();

        }
    }
}
