// Stand-in for GPUImage 1.x 3x3 convolution filter: the editor only tests for this type and calls its setter,
// and never builds one, so it keeps the image as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

	public void setLineSize(float lineSize) {
	}
}
