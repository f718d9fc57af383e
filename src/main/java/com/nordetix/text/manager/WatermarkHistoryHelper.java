/*
 * Records watermark edits reported by the controller into a bounded undo/redo list and replays
 * them through the controller. The registered listener turns beforeChanged followed by onChanged
 * into a single-index item, and onSwaped into a two-index item or an update of the latest one.
 * undo and redo move a cursor through EditHistory and call replace or swap on the controller.
 * mIsUndoOrRedo is raised around each such call so that the callbacks it triggers are not recorded
 * a second time. Items before the cursor can be undone, and items from the cursor on can be
 * redone.
 */
package com.nordetix.text.manager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WatermarkHistoryHelper {
	public interface WatermarkChangeListener {
		void onChanged(WatermarkWrapperInterface wrapper, int index);

		void beforeChanged(WatermarkWrapperInterface before);

		void onSwaped(int beforeIndex,WatermarkWrapperInterface before,int afterIndex,WatermarkWrapperInterface after);
	}

	@Deprecated
	public enum ChangeAction {
		ACTION_ADD, ACTION_REMOVE, ACTION_SWAP
	}

	private WatermarkChangeListener listener = new WatermarkChangeListener() {

		// Holds the wrapper from the last beforeChanged; onChanged pairs it with the new wrapper,
		// so beforeChanged has to come first for the recorded item to be right.
		private WatermarkWrapperInterface mmBefore;
		private WatermarkWrapperInterface mmAfter;

		@Override
		public void beforeChanged(WatermarkWrapperInterface before) {

			if (!mIsUndoOrRedo) {
				this.mmBefore = before;
			}
		}

		@Override
		public void onChanged(WatermarkWrapperInterface after, int index) {
			if (!mIsUndoOrRedo) {
				mmAfter = after;
				mEditHistory.add(new EditItem(index, mmBefore, mmAfter));
			}

		}

		@Override
		public void onSwaped(int beforeIndex, WatermarkWrapperInterface before, int afterIndex,
				WatermarkWrapperInterface after) {
			if (!mIsUndoOrRedo) {
				EditItem current = mEditHistory.getCurrent();
				// When the latest applied item already involves the same two wrappers, in either
				// order, it is rewritten in place, so repeated swaps of one pair collapse into a
				// single history entry.
				if (current != null && ((current.mmBefore == before && current.mmAfter == after)
						|| (current.mmBefore == after && current.mmAfter == before))) {
					current.mmAfter = after;
					current.mmBefore = before;
					current.mmIndex = afterIndex;
					current.mmBeforeIndex = beforeIndex;
				} else {
					mEditHistory.add(new EditItem(beforeIndex, afterIndex, before, after));
				}
			}
		}
	};

	private EditHistory mEditHistory = new EditHistory();

	/**
	 * True only while undo or redo is calling the controller; the listener ignores every callback
	 * during that time.
	 */
	private boolean mIsUndoOrRedo = false;

	public WatermarkHistoryHelper(CustomeWatermarkController mgr) {
		mgr.addWatermarkChangedListener(listener);
	}

	public void disconnect() {
	}

	public void undo() {
		try {
			EditItem edit = mEditHistory.getPrevious();
			if (edit != null) {
				CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
				int beforeIndex = edit.mmBeforeIndex;
				int index = edit.mmIndex;
				// Items built by onChanged carry equal indices, so they are replayed with replace;
				// redo passes the same two wrappers in the opposite order.
				if (beforeIndex >= 0 && beforeIndex == index) {
					mIsUndoOrRedo = true;
					mgr.replace(index, edit.mmBefore, edit.mmAfter);
					mIsUndoOrRedo = false;
				} else if (edit.mmBefore != null && edit.mmAfter != null) {
					mIsUndoOrRedo = true;
					mgr.swap(index, edit.mmBefore, beforeIndex, edit.mmAfter);
					mIsUndoOrRedo = false;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Collects the wrappers of every stored item, redoable ones included, after-wrapper before
	 * before-wrapper; a wrapper shared by several items appears more than once. The result is
	 * never null, since getHistory returns a final field.
	 */
	public List<WatermarkWrapperInterface> getHistoryWatermarks() {
		List<EditItem> history = mEditHistory.getHistory();
		List<WatermarkWrapperInterface> list = null;
		if (history != null) {
			list = new ArrayList<WatermarkWrapperInterface>();
			for (EditItem e : history) {
				if (e.mmAfter != null) {
					list.add(e.mmAfter);
				}
				if (e.mmBefore != null) {
					list.add(e.mmBefore);
				}
			}
		}
		return list;
	}

	public void redo() {
		try {
			EditItem edit = mEditHistory.getNext();
			if (edit != null) {
				CustomeWatermarkController mgr = CustomeWatermarkController.getInstance();
				int beforeIndex = edit.mmBeforeIndex;
				int index = edit.mmIndex;
				if (beforeIndex >= 0 && beforeIndex == index) {
					mIsUndoOrRedo = true;
					mgr.replace(index, edit.mmAfter, edit.mmBefore);
					mIsUndoOrRedo = false;
				} else if (edit.mmBefore != null && edit.mmAfter != null) {
					mIsUndoOrRedo = true;
					mgr.swap(beforeIndex, edit.mmBefore, index, edit.mmAfter);
					mIsUndoOrRedo = false;
				}

			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public boolean canRedo() {
		return mEditHistory.mmPosition < mEditHistory.mmHistory.size();
	}

	public boolean canUndo() {
		return mEditHistory.mmPosition > 0;
	}

	public void clearHistory() {
		mEditHistory.clear();
	}

	private final class EditItem {
		/**
		 * -1 marks an unset index; undo and redo require beforeIndex >= 0 before choosing replace.
		 */
		private int mmBeforeIndex = -1;
		private int mmIndex = -1;
		private WatermarkWrapperInterface mmBefore;
		private WatermarkWrapperInterface mmAfter;

		public EditItem(int beforeIndex, int afterIndex, WatermarkWrapperInterface before,
				WatermarkWrapperInterface after) {
			super();
			this.mmBeforeIndex = beforeIndex;
			this.mmIndex = afterIndex;
			this.mmBefore = before;
			this.mmAfter = after;
		}

		/**
		 * Sets both indices to the same value, which undo and redo read as a replace rather than a
		 * swap.
		 */
		public EditItem(int index, WatermarkWrapperInterface before, WatermarkWrapperInterface after) {
			this(index, index, before, after);
		}

		@Override
		public String toString() {
			return "EditItem{mmBeforeIndex=" + mmBeforeIndex + ", mmIndex=" + mmIndex + ", mmBefore="
					+ ((mmBefore == null) ? "null" : mmBefore.hashCode()) + ", mmAfter="
					+ ((mmAfter == null) ? "null" : mmAfter.hashCode()) + '}';
		}

	}

	private final class EditHistory {
		/**
		 * Count of applied items: the item at mmPosition - 1 is the next to undo, and the one at
		 * mmPosition is the next to redo.
		 */
		private int mmPosition = 0;
		/**
		 * Maximum number of stored items; a negative value turns trimming off.
		 */
		private int mmMaxHistorySize = 12;
		private final LinkedList<EditItem> mmHistory = new LinkedList<EditItem>();

		private void clear() {
			mmPosition = 0;
			mmHistory.clear();
		}

		private void add(EditItem item) {
			// A new edit first drops every redoable item past the cursor, so no redo is possible
			// after it.
			while (mmHistory.size() > mmPosition) {
				mmHistory.removeLast();
			}
			mmHistory.add(item);
			mmPosition++;
			if (mmMaxHistorySize >= 0) {
				trimHistory();
			}
		}

		@SuppressWarnings("unused")
		private void setMaxHistorySize(int maxHistorySize) {
			mmMaxHistorySize = maxHistorySize;
			if (mmMaxHistorySize >= 0) {
				trimHistory();
			}

		}

		private void trimHistory() {
			// Drops the oldest items and moves the cursor back with them; with 12 items at
			// position 12, adding one gives 13 at 13, and trimming leaves 12 at 12. The floor of 0
			// covers a shrink below the cursor, e.g. 5 items at position 2 trimmed to 0 would give
			// -3.
			while (mmHistory.size() > mmMaxHistorySize) {
				mmHistory.removeFirst();
				mmPosition--;
			}
			if (mmPosition < 0) {
				mmPosition = 0;
			}
		}

		private EditItem getCurrent() {
			return mmPosition == 0 ? null : mmHistory.get(mmPosition - 1);
		}

		private EditItem getPrevious() {
			// Moves the cursor back one and returns the item it now points at, or null when
			// nothing is left to undo.
			return mmPosition == 0 ? null : mmHistory.get(--mmPosition);
		}

		private List<EditItem> getHistory() {
			return mmHistory;
		}

		private EditItem getNext() {
			// Returns the item at the cursor and then advances it, or null when nothing is left to
			// redo.
			return mmPosition >= mmHistory.size() ? null : mmHistory.get(mmPosition++);
		}

		@Override
		public String toString() {
			return "EditHistory [mmPosition=" + mmPosition + ", mmHistory(" + mmHistory.size() + ")=" + mmHistory + "]";
		}
	}
}
