/*
 * Holds a destination Rect and an integer angle, both set only by the constructor and read back
 * through getters.
 */
package com.nordetix.nocrop.sticker.widget;

import android.graphics.Rect;

public class StickerDst {
    private Rect dst;
    private int angle;

    public Rect getDst() {
        return dst;
    }

    public int getAngle() {
        return angle;
    }

    public StickerDst(Rect dst, int angle) {
        this.dst = dst;
        this.angle = angle;
    }
}
