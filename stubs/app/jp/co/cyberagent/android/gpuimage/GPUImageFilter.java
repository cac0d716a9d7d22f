// Stand-in for the GPUImage filter base: filters only hold their settings, nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
