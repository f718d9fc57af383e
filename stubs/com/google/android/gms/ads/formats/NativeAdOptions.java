/* Stand-in for the AdMob SDK's NativeAdOptions (an ad service that is not rebuilt): the builder the ad library calls. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
	public static final int ORIENTATION_PORTRAIT = 1;

	public static class Builder {
		public Builder setImageOrientation(int orientation) {
			return this;
		}

		public Builder setVideoOptions(VideoOptions videoOptions) {
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions();
		}
	}
}
