/*
 * Declares the text side of a watermark on top of WatermarkWrapperInterface: background resource
 * control, the shown text, its paint and views, and alignment. Gravity maps alignments to the int
 * codes 1, 2 and 4 and back.
 */
package com.nordetix.nocrop.manager;

import android.text.TextPaint;
import android.widget.TextView;

/**
 * Description 文本水印的接口
 */
public interface TextWatermarkWrapperInterface extends  WatermarkWrapperInterface{


    //设置文案背景
    public void setWatermarkBackgroud(int bgResId);


    public void clearWatermarkBackgroud();

    public void restoreWatermarkBackgroud();

    /**
     * 文本背景框是否可用
     */
    public boolean isWatermarkBackgroudEnable();

    public int getWatermarkBackgroud();

    /**
     * 返回显示字符串
     * @return
     */
    public String getText();

    public TextPaint getTextPaint();

    public TextView[] getTextViews();

    /**
     * 获取当前文本的对齐方式
     * @return
     */
    public Gravity getTextGravity();


    public enum Gravity {

        CENTER(1), LEFT(2), RIGHT(4);

        int g = 0;

        Gravity(int gravityInt) {
            g = gravityInt;
        }

        /**
         * Scans every value for a matching code; any other code, such as 0 or 3, falls back to
         * LEFT.
         */
        public static Gravity getGravity(int gravityInt) {
            Gravity[] values = Gravity.values();
            for (Gravity gravity : values) {
                if (gravity.g == gravityInt) {
                    return gravity;
                }
            }
            return LEFT;
        }

        public int getGravityInt() {
            return g;
        }

    }
}
