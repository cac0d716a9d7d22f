/*
 * Strokes live in DrawingView's static paths list as new_path pairs of a path and its paint, and
 * Done replays them onto a blank bitmap of the view's size. The screen expects
 * CommonUtilities.bitmap to hold the picked photo, and the starting intent to carry the next
 * screen's Intent as the parcelable extra "next". The buttons switch DrawingView between drawing
 * and erasing or step undo and redo, and the seek bar sets the brush width.
 */
package com.jaldadex.photostudiopicture.PhotoFilter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jaldadex.photostudiopicture.BokehEffect.activity.new_path;
import com.jaldadex.photostudiopicture.R;
import com.jaldadex.photostudiopicture.Utils.CommonUtilities;

/**
 * Subject selection: the user paints over the subject of the picked photo. Done turns the strokes
 * into the mask (CommonUtilities.mBitmapBrush, opaque where painted) and opens the compose
 * activity given as "next".
 */
public class cropimage extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** Hints over the photo; DrawingView hides them on the first touch. */
    public static ImageView main_mageview1, main_mageview2;
    DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        main_mageview1 = (ImageView) findViewById(R.id.main_mageview1);
        main_mageview2 = (ImageView) findViewById(R.id.main_mageview2);

        // The same size the compose screens stretch the mask to, so that mask and photo line up.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Made in code and added at index 0, so it is drawn beneath FL_Drawing's other children.
        drawingView = new DrawingView(this);
        drawingView.setImageBitmap(CommonUtilities.bitmap);
        // Starts in draw mode, the same state btnDraw sets.
        drawingView.setTouchable(true);
        ((FrameLayout) findViewById(R.id.FL_Drawing)).addView(drawingView, 0, new FrameLayout.LayoutParams(width, width * 140 / 100));

        for (int id : new int[]{R.id.btnDraw, R.id.btnErase, R.id.btnUndo, R.id.btnRedo, R.id.btnDone}) {
            findViewById(id).setOnClickListener(this);
        }
        SeekBar brushSize = (SeekBar) findViewById(R.id.seekBrushSize);
        // The bar starts at DrawingView's current brush size.
        brushSize.setProgress(drawingView.brushSize);
        brushSize.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDraw:
                drawingView.setTouchable(true);
                break;
            case R.id.btnErase:
                drawingView.setTouchableeraser(true);
                break;
            case R.id.btnUndo:
                drawingView.onClickUndo();
                break;
            case R.id.btnRedo:
                drawingView.onClickRedo();
                break;
            case R.id.btnDone:
                drawingView.touch_up2();
                // The mask has the view's size; for example, a width of 1080 gives 1080×1512
                // (width × 140 / 100). A new ARGB_8888 bitmap starts fully transparent, so only
                // painted pixels are opaque.
                Bitmap mask = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mask);
                // Each stroke is drawn with its own paint, in the order it was made, so later
                // strokes draw over earlier ones.
                for (new_path fp : DrawingView.paths) {
                    canvas.drawPath(fp.path, fp.p);
                }
                CommonUtilities.mBitmapBrush = mask;
                drawingView.touch_up3();
                // finish removes this screen, so Back from the next screen does not return to the
                // selection.
                startActivity((Intent) getIntent().getParcelableExtra("next"));
                finish();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress of 0 is raised to 1, so the brush is never zero wide.
        drawingView.setBrushSize(Math.max(1, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
