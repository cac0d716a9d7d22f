package com.jaldadex.photostudiopicture.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaldadex.photostudiopicture.PhotoFilter.activity.DrawingView;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;

/**
 * A compose screen, hosting its main fragment as PhotoFilterActivity does: Back asks before it
 * resets and returns home, and low memory returns home.
 */
public abstract class ComposeActivity extends AppCompatActivity {

    protected abstract Fragment mainFragment();

    /** The main fragment's DialogCounter: 1 while its download panel is open, when Back does nothing. */
    protected abstract int dialogCounter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_activity_main2);
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, mainFragment()).commit();
        resetStrokes();
    }

    /** A new session starts with no strokes, undo history or mask from an earlier one. */
    private static void resetStrokes() {
        DrawingView.paths.clear();
        DrawingView.undonePaths.clear();
        CommonUtilities.BitmapMask = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        goHome();
    }

    private void goHome() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onBackPressed() {
        if (dialogCounter() != 1) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?")
                    .setContentText("You want to Reset All Changes ...!").setCancelText("No").setConfirmText("Yes").showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            resetStrokes();
                            goHome();
                        }
                    }).show();
        }
    }
}
