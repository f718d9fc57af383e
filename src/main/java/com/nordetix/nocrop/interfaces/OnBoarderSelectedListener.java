/*
 * Callbacks for a border picker: a chosen AbsBoarder, a color-pick request, a cancel, or a
 * removal.
 */
package com.nordetix.nocrop.interfaces;

import com.nordetix.nocrop.boarder.AbsBoarder;

public interface OnBoarderSelectedListener {
	public void onImageBoarderSelected(AbsBoarder absBoarders);

	public void onBoarderColorPickSelected();

	public void onBoarderSelectCanceled();

    public void onBoarderRemove();
}
