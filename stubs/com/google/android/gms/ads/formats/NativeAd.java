/* Stand-in for the AdMob SDK's native NativeAd (an ad service that is not rebuilt): the base of the two formats,
 * with its Image. No instance is ever made, since the stand-in loaders load no ad. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
