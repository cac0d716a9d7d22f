// Stand-in base for the GPUImage blend filters: stores the second image given by setBitmap.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

abstract class BlendFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
