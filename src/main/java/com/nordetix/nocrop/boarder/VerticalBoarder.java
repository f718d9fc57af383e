/*
 * A border type built on AbsBoarder that passes its id, resource names and packaged flag to the
 * base constructor, while its drawing and release steps do nothing.
 */
package com.nordetix.nocrop.boarder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class VerticalBoarder extends AbsBoarder {

	public VerticalBoarder(int id, String[] boarderRes, boolean isPackaged) {
		super(id, boarderRes, isPackaged);
	}

	@Override
	public void draw(Context ctx, Canvas canvas, Rect boarderRect) {

	}

	@Override
	public void recyle() {

	}

}
