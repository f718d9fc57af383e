// Stand-in for GPUImage 1.x sepia filter: the editor only tests for this type and calls its setter,
// and never builds one, so it keeps the image as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

	public void setIntensity(float intensity) {
	}
}
