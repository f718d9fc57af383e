/*
 * Accumulates translation, rotation and scale for a rectangle given by left, top, width and
 * height, and rebuilds an android Matrix from them after each change. Rotation and scale pivot on
 * the rectangle's centre, and the matrix scales a point first, then rotates it, then translates
 * it. Rotation can snap to a multiple of 90 degrees when it falls within an offset of one, and
 * each scale axis is clamped between configurable limits. The constructor leaves the matrix as
 * identity until set or one of the add methods runs, and getMatrix hands out copies.
 */
package com.nordetix.nocrop.sticker.widget;

import android.graphics.Matrix;

public class ViewMatrixHelper implements Cloneable {
    /**
     * Default half-width, in degrees, of the window around each snap angle.
     */
    private static final float DEFAULT_ADSORPTION_OFFSET = 5.0f;
    private float[] mAdsorptionAngles = {-360f, -270f, -180f, -90f, 0f,
            90f, 180f, 270f, 360f};
    /**
     * Snapping is off until setRotationAdsorption turns it on.
     */
    private boolean isRotationAdsorption = false;

    private float maxScaleX = Float.MAX_VALUE;
    private float maxScaleY = Float.MAX_VALUE;
    /**
     * Lower scale bounds default to 0, so without setMinScale a scale can shrink all the way to
     * zero.
     */
    private float minScaleX;
    private float minScaleY;
    private int width;

    private float left;
    private float top;
    private int height;
    private float mAdsorptionAngleOffset = DEFAULT_ADSORPTION_OFFSET;

    private float translateX;
    private float translateY;
    private float rotation;
    /**
     * Snapped rotation used by the matrix; rotation keeps the unsnapped sum, so further drags can
     * move the angle back out of a snap window.
     */
    private float rotationActual;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private Matrix matrix = new Matrix();

    public ViewMatrixHelper(int left, int top, int width, int height) {
        this.width = width;
        this.left = left;
        this.top = top;
        this.height = height;
    }

    public void set(int left, int top, int width, int height) {
        this.width = width;
        this.left = left;
        this.top = top;
        this.height = height;
        updateMatrix();
    }


    private void updateMatrix() {
        matrix.reset();
        // Pivot is the rectangle's centre, e.g. left 10 and width 100 give px 60.
        float px = left + width / 2f, py = top + height / 2f;
        // setTranslate then preRotate then preScale yields T·R·S, so translation is applied last
        // and stays in unrotated view coordinates.
        matrix.setTranslate(translateX, translateY);
        rotationActual = getActualRotationAngle();
        matrix.preRotate(rotationActual, px, py);
        matrix.preScale(scaleX, scaleY, px, py);
    }

    private float getActualRotationAngle() {
        float actualAngle = rotation;
        if (isRotationAdsorption) {
            // The first angle whose open window contains rotation wins; with the default offset of
            // 5 the windows do not overlap. E.g. 87 snaps to 90, while 85 stays 85 because both
            // bounds are strict.
            for (float baseAngle : mAdsorptionAngles) {
                if (isBetween(rotation, baseAngle, mAdsorptionAngleOffset)) {
                    actualAngle = baseAngle;
                    break;
                }
            }
        }

        return actualAngle;
    }

    private boolean isBetween(float num, float numBase, float offset) {
        return num > numBase - offset && num < numBase + offset;
    }

    public void addTranslate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
        // The matrix is rebuilt only when something actually moved.
        if (dx != 0 || dy != 0)
            updateMatrix();
    }

    /**
     * Keeps rotation inside (-360, 360) with one correction per call, e.g. 350 + 20 = 370 becomes
     * 10.
     */
    public void addRotation(float angle) {
        rotation += angle;
        if (rotation >= 360f)
            rotation -= 360f;
        else if (rotation <= -360f)
            rotation += 360f;
        if (angle != 0)
            updateMatrix();
    }

    /**
     * Factors multiply the current scale, then each axis is clamped: current 2, factor 2, max 3
     * gives 4, which is stored as 3.
     */
    public void addScale(float scaleX, float scaleY) {
        float sx = this.scaleX * scaleX, sy = this.scaleY * scaleY;
        if (sx >= maxScaleX) {
            this.scaleX = maxScaleX;
        } else if (sx <= minScaleX) {
            this.scaleX = minScaleX;
        } else {
            this.scaleX = sx;
        }
        if (sy >= maxScaleY) {
            this.scaleY = maxScaleY;
        } else if (sy <= minScaleY) {
            this.scaleY = minScaleY;
        } else {
            this.scaleY = sy;
        }

        // scaleX and scaleY here are the factors passed in, which shadow the fields, so the
        // rebuild runs unless both factors are 0.
        if (scaleX != 0 || scaleY != 0)
            updateMatrix();
    }

    /**
     * Returns a copy, so callers cannot change the stored matrix.
     */
    public Matrix getMatrix() {
        return new Matrix(matrix);
    }

    public int getWidth() {
        return width;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public int getHeight() {
        return height;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotationActual() {
        return rotationActual;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * New limits take effect on the next addScale; the current scale is not re-clamped here.
     */
    public void setMaxScale(float maxScaleX, float maxScaleY) {
        this.maxScaleX = maxScaleX;
        this.maxScaleY = maxScaleY;
    }

    public void setMinScale(float minScaleX, float minScaleY) {
        this.minScaleX = minScaleX;
        this.minScaleY = minScaleY;
    }

    /**
     * Neither overload rebuilds the matrix, so a new snap setting shows only after the next set or
     * add call.
     */
    public void setRotationAdsorption(boolean isAdsorption,
                                      float mAdsorptionAngleOffset) {
        isRotationAdsorption = isAdsorption;
        this.mAdsorptionAngleOffset = mAdsorptionAngleOffset;
    }

    public void setRotationAdsorption(boolean isAdsorption) {
        isRotationAdsorption = isAdsorption;
    }
}
