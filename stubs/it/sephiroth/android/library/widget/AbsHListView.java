// Stand-in for HListView's AbsHListView (it.sephiroth.android.library.widget), which is not served:
// the base of HListView and the layout params the app's adapters set on item views.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
