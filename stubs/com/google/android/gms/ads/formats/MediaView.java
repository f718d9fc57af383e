/* Stand-in for the AdMob SDK's native MediaView (an ad service that is not rebuilt): an empty frame for layouts. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
