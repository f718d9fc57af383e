// Stand-in for GPUImage 1.x highlight/shadow filter: the editor only tests for this type and calls its
// setters, and never builds one, so it keeps the image as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {

	public void setShadows(float shadows) {
	}

	public void setHighlights(float highlights) {
	}
}
