/* Stand-in for the AdMob SDK's VideoOptions (an ad service that is not rebuilt): the builder the ad library calls. */
package com.google.android.gms.ads;

public class VideoOptions {
	public static class Builder {
		public Builder setStartMuted(boolean startMuted) {
			return this;
		}

		public VideoOptions build() {
			return new VideoOptions();
		}
	}
}
