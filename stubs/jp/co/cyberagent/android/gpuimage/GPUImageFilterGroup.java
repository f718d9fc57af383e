// Stand-in for GPUImage 1.x: a filter chain applied in list order on the CPU.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
	private final List<GPUImageFilter> mFilters;

	public GPUImageFilterGroup(List<GPUImageFilter> filters) {
		mFilters = filters;
	}

	@Override
	void apply(int[] px, int w, int h) {
		for (GPUImageFilter f : mFilters) {
			f.apply(px, w, h);
		}
	}

	@Override
	public void destroy() {
		for (GPUImageFilter f : mFilters) {
			f.destroy();
		}
	}
}
