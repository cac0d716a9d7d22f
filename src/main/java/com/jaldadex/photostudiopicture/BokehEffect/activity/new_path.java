package com.jaldadex.photostudiopicture.BokehEffect.activity;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One stroke of DrawingView with the paint it was drawn with.
 */
public class new_path {

    public Path path;
    public Paint p;

    public new_path(Path path, Paint p) {
        this.path = path;
        this.p = p;
    }
}
