// Stand-in for a GPUImage blend filter: holds its blend image only.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHardLightBlendFilter extends BlendFilter {
}
