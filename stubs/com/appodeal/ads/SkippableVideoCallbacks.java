/* Stand-in for the Appodeal ad SDK: the skippable-video callbacks. No video ever loads. */
package com.appodeal.ads;

public interface SkippableVideoCallbacks {
	void onSkippableVideoLoaded();

	void onSkippableVideoFailedToLoad();

	void onSkippableVideoShown();

	void onSkippableVideoFinished();

	void onSkippableVideoClosed();
}
