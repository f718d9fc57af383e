/*
 * Extends the watermark wrapper contract with text access: the text string, the TextViews and
 * TextPaint that draw it, and a background resource that can be set, cleared and restored.
 */
package com.nordetix.text.manager;

import android.text.TextPaint;
import android.widget.TextView;

public interface TextWatermarkWrapperInterface extends  WatermarkWrapperInterface{


    public String getText();
    
    public boolean isWatermarkBackgroudEnable();

    public int getWatermarkBackgroud();
    public TextView[] getTextViews();
    public TextPaint getTextPaint();
    public void setWatermarkBackgroud(int res);
    public void clearWatermarkBackgroud();
    public void restoreWatermarkBackgroud();

}
