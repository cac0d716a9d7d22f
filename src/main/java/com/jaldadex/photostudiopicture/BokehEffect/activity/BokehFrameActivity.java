package com.jaldadex.photostudiopicture.BokehEffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaldadex.photostudiopicture.BokehEffect.fragment.BokheMainFragment;
import com.jaldadex.photostudiopicture.PhotoFilter.activity.DrawingView;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;
import com.jaldadex.photostudiopicture.activities.MainActivity;

/**
 * The Bokeh compose screen, hosting BokheMainFragment as PhotoFilterActivity hosts its fragment.
 */
public class BokehFrameActivity extends AppCompatActivity {

    /** Edit mode of the compose fragments: 0 shows the composite, 1 the photo being moved. */
    public static int Counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_activity_main2);
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new BokheMainFragment()).commit();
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
        if (!(getSupportFragmentManager().findFragmentById(R.id.Container) instanceof BokheMainFragment)) {
            super.onBackPressed();
        } else if (BokheMainFragment.DialogCounter != 1) {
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
