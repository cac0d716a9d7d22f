package com.jaldadex.photostudiopicture.Editor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaldadex.photostudiopicture.Editor.fragments.ClgStickerSupplierFragment;
import com.jaldadex.photostudiopicture.Editor.fragments.PhotoEditorFiltersFragment;
import com.jaldadex.photostudiopicture.R;

/**
 * The editor: the composed picture under its title, with the sticker panels.
 */
public class PhotoEditorActivity extends AppCompatActivity {

    /** Set before the panels' views are made; the sticker supplier sets its toolbar on it. */
    public static AppCompatActivity activity;
    public static int Counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_activity_main2);
        activity = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new PhotoEditorFiltersFragment()).commit();
    }

    /** Closes the open panel first: a category's stickers go back to the categories, those to the picture. */
    @Override
    public void onBackPressed() {
        if (PhotoEditorFiltersFragment.Counter == 10) {
            ClgStickerSupplierFragment.BackGroundFragment.setVisibility(View.GONE);
            ClgStickerSupplierFragment.RL_SupplierMainFragment.setVisibility(View.VISIBLE);
            PhotoEditorFiltersFragment.Counter = 1;
        } else if (PhotoEditorFiltersFragment.Counter != 0) {
            PhotoEditorFiltersFragment.closePanel();
        } else {
            super.onBackPressed();
        }
    }
}
