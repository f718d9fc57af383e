// Stand-in for GPUImage 1.x box blur filter: the editor only tests for this type and calls its setter,
// and never builds one, so it keeps the image as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBoxBlurFilter extends GPUImageFilter {

	public void setBlurSize(float blurSize) {
	}
}
