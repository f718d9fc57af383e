/*
 * A sticker backed by a MagicTextView. When it is built, it takes a snapshot of the view's
 * gravity, background color, text color, stroke color, typeface name and text. Each setter writes
 * both the cached field and the view, and the getters return the cached fields. The alpha,
 * current-color and line methods pass straight through to the view. The constructor throws
 * UnsupportedOperationException when the wrapped view is not a MagicTextView.
 */
package com.nordetix.nocrop.sticker.bean;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

import com.nordetix.nocrop.sticker.widget.StickerView;
import com.nordetix.nocrop.widget.MagicTextView;

public class TextSticker extends Sticker {
    private int gravity;
    /**
     * Stays 0 when the view's background is not a ColorDrawable.
     */
    private int backgroundColor=0;
    private int textColor;
    private int strokeColor;

    private String text;
    private String typefaceName;

    public TextSticker(StickerView.ViewImage viewImage) {
        // The superclass stores viewImage first, so the type check below runs on a Sticker that is
        // already set up.
        super(viewImage);
        if (!(viewImage.getView() instanceof MagicTextView)) {
            throw new UnsupportedOperationException();
        } else {
            MagicTextView textView = (MagicTextView) viewImage.getView();
            init(textView);
        }
    }

    private void init(MagicTextView textView) {
        this.gravity = textView.getGravity();
        // instanceof is false for a null background, so a view with no background leaves
        // backgroundColor at 0.
        if (textView.getBackground() instanceof ColorDrawable) {
            ColorDrawable drawable = (ColorDrawable) textView.getBackground();
            this.backgroundColor = drawable.getColor();
        }
        this.textColor = textView.getCurrentTextColor();
        this.strokeColor = textView.getStrokeColor();

        this.typefaceName = textView.getTypefaceName();
        // Kept as a String snapshot; text set straight on the view is not seen here until setText
        // is called.
        this.text = textView.getText().toString();
    }


    /**
     * Returns the cached gravity, which can differ from the view's own value if the view was
     * changed directly.
     */
    public int getGravityInt() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        getView().setGravity(gravity);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        getView().setText(text);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        getView().setBackgroundColor(backgroundColor);
    }

    public String getTypefaceName() {
        return typefaceName;
    }

    /**
     * Changes only the cached name; the view keeps its typeface, while setTypeface below updates
     * both.
     */
    public void setTypefaceName(String typefaceName) {
        this.typefaceName = typefaceName;
    }

    public void setTypeface(Typeface typeface, String typefaceName) {
        getView().setTypeface(typeface,typefaceName);
        setTypefaceName(typefaceName);
    }

    /**
     * The cast cannot fail, because the constructor rejects every view that is not a
     * MagicTextView.
     */
    @Override
    public MagicTextView getView() {
        return (MagicTextView) super.getView();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        getView().setTextColor(textColor);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        getView().setStrokeColor(strokeColor);
    }

    /**
     * Reads the view's color rather than the cached textColor, so the two differ if the view was
     * changed without setTextColor.
     */
    public int getCurrentTextColor() {
        return getView().getCurrentTextColor();
    }

    public int getStrokeColorAlpha(){
        return getView().getStrokeColorAlpha();
    }

    public int getTextColorAlpha(){
        return getView().getTextColorAlpha();
    }

    /**
     * The view works out the new color with the given alpha; storing what it returns keeps
     * getTextColor in step with the view.
     */
    public int setColorAlpha(int alpha){
        int nextColor=getView().setColorAlpha(alpha);
        this.textColor=nextColor;
        return nextColor;
    }

    public int setStrokeColorAlpha(int alpha){
        int nextColor=getView().setStrokeColorAlpha(alpha);
        this.strokeColor=nextColor;
        return nextColor;
    }

    /**
     * Leaves the cached strokeColor as it is, so getStrokeColor still returns the last color that
     * was set.
     */
    public void clearStrokeColor() {
        getView().clearStrokeColor();
    }

    public void enableStrokeColor() {
        getView().enableStrokeColor();
    }

    public void setMaxLines(int maxLines) {
        getView().setMaxLines(maxLines);
    }

    public void setMinLines(int minLines) {
        getView().setMinLines(minLines);
    }

    public void setLines(int lines) {
        getView().setLines(lines);
    }

    public void setSingleLine(boolean singleLine) {
        getView().setSingleLine(singleLine);
    }
}
