/*
 * Lets the user paint or erase a mask over an image by touch, keeping every finished stroke in a
 * static list shared across instances. setTouchable or setTouchableeraser first builds the stroke
 * Paint and brush bitmap through draw or erase and sets Dflag. onTouchEvent then routes down, move
 * and up events to touch_start, touch_move and either touch_up or touch_up_eraser. Each finished
 * stroke is drawn into the offscreen mCanvas and stored with its own Paint, and onDraw replays the
 * stored list, the stroke in progress and the brush bitmap at the last point.
 */
package com.jaldadex.photostudiopicture.PhotoFilter.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldadex.photostudiopicture.BokehEffect.activity.new_path;
import com.jaldadex.photostudiopicture.R;

import java.util.ArrayList;

public class DrawingView extends ImageView {

    public Context context;
    public Paint mPaint;
    /**
     * Static, so strokes outlive a single view and can be cleared from elsewhere, as
     * PhotoFilterActivity.onCreate does; each entry pairs a Path with the Paint it was drawn with.
     */
    public static ArrayList<new_path> paths = new ArrayList<>();
    /**
     * Strokes removed by onClickUndo, given back last-in first-out by onClickRedo.
     */
    public static ArrayList<new_path> undonePaths = new ArrayList<>();
    public boolean isTouchable = true;
    public Canvas mCanvas;
    public Path mpath;
    public float mX, mY;
    /**
     * Minimum movement in pixels along either axis before touch_move extends the path.
     */
    public static final float TOUCH_TOLERENCE = 4;
    public Paint mBitmapPaint;
    public Bitmap mBitmap;
    private Bitmap mBitmapBrush;
    /**
     * True sends ACTION_UP to touch_up (paint), false to touch_up_eraser.
     */
    public boolean Dflag;
    private int brush_size = 20;
    public int brushSize = brush_size;
    /**
     * Vertical offset factor: touch points are shifted up by brushMove * 10 pixels, so a value of
     * 3 draws 30 px above the finger.
     */
    public int brushMove;

    Path.FillType ft = Path.FillType.WINDING;

    public boolean enablezoom = true;

    public DrawingView(Activity c) {
        super(c);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        this.context = c;

        mpath = new Path();
        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(Color.TRANSPARENT);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Sized to the full display rather than to the view; mCanvas draws committed strokes into
        // it.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

    }

    public void draw() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // ADD mode blends the stroke color with what lies beneath instead of replacing it.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        mPaint.setDither(true);
        mPaint.setColor(Color.parseColor("#A6FF4066"));
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(brushSize);
        mBitmapBrush = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.brush);
    }

    private void erase() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // CLEAR mode wipes the pixels under the stroke to transparent, so the color set below has
        // no effect on the result.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setDither(true);
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setMaskFilter(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(brushSize);
        mBitmapBrush = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.brush);
    }

    /**
     * setTouchable or setTouchableeraser must run first, because they create the mPaint and
     * mBitmapBrush used here. Stored strokes are drawn before the live path so the current stroke
     * appears on top, and the brush bitmap is placed 50 px up and left of the last point.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (new_path fp : paths) {
            Paint p = fp.p;
            Path path = fp.path;
            path.setFillType(ft);

            canvas.drawPath(path, p);
        }
        canvas.drawPath(mpath, mPaint);
        canvas.drawBitmap(this.mBitmapBrush, mX - 50, mY - 50, null);
    }

    public void touch_start(float x, float y) {
        mpath.moveTo(x, y);
        mpath.setFillType(ft);
        mX = x;
        mY = y;
    }

    public void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Small jitters are ignored: from (100,100), a move to (102,103) gives dx 2 and dy 3, both
        // under 4, so nothing changes. A move to (105,100) adds a quadratic curve with control
        // point (100,100) ending at the midpoint (102.5,100), which smooths the line.
        if (dx >= TOUCH_TOLERENCE || dy >= TOUCH_TOLERENCE) {
            mpath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            mCanvas.drawPath(mpath, mPaint);
        }
    }

    public void setBrushSize(int size) {
        brushSize = size;
        // mPaint must already exist. Only strokes drawn from now on get the new width, since
        // stored strokes keep their own Paint.
        mPaint.setStrokeWidth(size);
    }

    public boolean isTouchable() {
        return isTouchable;
    }

    /**
     * Switches to paint mode: rebuilds mPaint with the add-blend settings and makes ACTION_UP go
     * to touch_up.
     */
    public void setTouchable(boolean touchable) {
        Dflag = true;
        this.draw();
        isTouchable = touchable;
    }

    /**
     * Eraser mode: Dflag false sends ACTION_UP to touch_up_eraser.
     */
    public void setTouchableeraser(boolean touchable) {
        this.erase();
        Dflag = false;
        isTouchable = touchable;
    }

    public void touch_up() {

        // Ends the stroke at the last accepted point, so the stretch after the final quadTo is
        // kept.
        mpath.lineTo(mX, mY);

        // commit the path to our offscreen
        mCanvas.drawPath(mpath, mPaint);
        // A fresh Paint is stored with the path instead of mPaint, so later changes to mPaint's
        // size or mode don't alter strokes already finished.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        p.setColor(Color.parseColor("#A6FF4066"));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(brushSize);
        paths.add(new new_path(mpath, p));
        // kill this so we don't double draw
        mpath = new Path();
        // Parks the brush position far off screen, so onDraw places the brush bitmap at -10050,
        // out of view, until the next touch.
        mX = -10000;
        mY = -10000;
    }

    /**
     * Same steps as touch_up, but the stroke is stored with a CLEAR paint, so replaying it in
     * onDraw erases what earlier strokes painted.
     */
    private void touch_up_eraser() {
        mpath.lineTo(mX, mY);

        // commit the path to our offscreen
        mCanvas.drawPath(mpath, mPaint);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        p.setColor(Color.TRANSPARENT);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(brushSize);
        paths.add(new new_path(mpath, p));
        mpath = new Path();
        mX = -10000;
        mY = -10000;
    }

    /**
     * Sets every stored stroke's Paint to black and draws all strokes into mCanvas. Because these
     * Paint objects are the ones held in paths, onDraw also renders the strokes in black from then
     * on.
     */
    public void touch_up2() {
        for (new_path fp : paths) {
            Paint p = fp.p;
            Path path = fp.path;

            p.setColor(Color.BLACK);

            path.setFillType(ft);

            mCanvas.drawPath(path, p);
        }
    }

    /**
     * Counterpart to touch_up2: puts the stroke color back on every stored Paint and redraws all
     * strokes into mCanvas.
     */
    public void touch_up3() {
        for (new_path fp : paths) {
            Paint p = fp.p;
            Path path = fp.path;

            p.setColor(Color.parseColor("#A6FF4066"));

            path.setFillType(ft);

            mCanvas.drawPath(path, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true only when the event was used for drawing. When the view is not touchable
        // the event goes to ImageView but false is still returned, and with enablezoom false
        // nothing happens.
        boolean handled = false;
        if (!isTouchable) {
            super.onTouchEvent(event);
        } else if (enablezoom) {
            float x = event.getX();
            float y = event.getY();

            // Hides the two cropimage views as soon as any drawing touch arrives.
            cropimage.main_mageview1.setVisibility(GONE);
            cropimage.main_mageview2.setVisibility(GONE);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y - brushMove * 10);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y - brushMove * 10);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (Dflag)
                        touch_up();
                    else
                        touch_up_eraser();
                    invalidate();
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /***
     * Moves the last drawn path to the redo list
     */
    public void onClickUndo() {
        // On an empty list a toast is shown instead.
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        } else {
            Toast.makeText(context, "not Undo More", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * Restores the last undone path
     */
    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        } else {
            Toast.makeText(context, "not Redo More", Toast.LENGTH_LONG).show();
        }
    }
}
