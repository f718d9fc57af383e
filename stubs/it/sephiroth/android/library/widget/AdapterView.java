// Stand-in for HListView's AdapterView (it.sephiroth.android.library.widget), which is not served:
// the adapter, item lookup and item-click listener the app uses.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public Object getItemAtPosition(int position) {
		T adapter = getAdapter();
		return adapter == null || position < 0 ? null : adapter.getItem(position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Reports a tap on the item at position to the listener; false when there is none. */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		// Sends no click sound or accessibility event, unlike HListView's.
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
