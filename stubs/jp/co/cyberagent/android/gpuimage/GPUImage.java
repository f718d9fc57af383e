// Stand-in for GPUImage 1.x: only the scale type that ThirdVersionEditActivity hands to GPUImageView.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {

	public enum ScaleType {
		CENTER_INSIDE
	}
}
