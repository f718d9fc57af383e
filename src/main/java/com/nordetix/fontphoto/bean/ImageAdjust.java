/*
 * Holds six image-adjustment settings as fractions and turns each into an integer value inside its
 * own MIN..MAX range. Each fraction starts at its PERCENT_DEFAULT, and reset() puts all six back.
 * The int getters work out their value from the stored fraction every time they are called.
 * Equality compares only the six fractions, and those six floats are the only instance state that
 * gets serialized.
 */
package com.nordetix.fontphoto.bean;

import java.io.Serializable;

public class ImageAdjust implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int BRIGHTNESS_DEFAULT = 100; // 默认

    public static final int BRIGHTNESS_MIN = 40;

    public static final int BRIGHTNESS_MAX = 160;

    public static final String BRIGHTNESS = "brightness";

    /**
     * 0.5 lies halfway between MIN and MAX, so getBrightness() gives (160-40)*0.5+40 = 100, which
     * equals BRIGHTNESS_DEFAULT; the saturation, contrast and temperature halves work out to 100
     * in the same way.
     */
    public static final float BRIGHTNESS_PERCENT_DEFAULT = 0.5f;

    public static final int SATURATION_DEFAULT = 100; // 默认

    public static final int SATURATION_MIN = 0;

    public static final int SATURATION_MAX = 200;

    public static final String SATURATION = "saturation";

    public static final float SATURATION_PERCENT_DEFAULT = 0.5f;

    public static final int CONTRAST_DEFAULT = 100; // 默认

    public static final int CONTRAST_MIN = 50;

    public static final int CONTRAST_MAX = 150;

    public static final String CONTRAST = "contrast";

    public static final float CONTRAST_PERCENT_DEFAULT = 0.5f;

    public static final int TEMPERATURE_DEFAULT = 100; // 默认

    public static final int TEMPERATURE_MIN = 0;

    public static final int TEMPERATURE_MAX = 200;

    public static final String TEMPERATURE = "temperature";

    public static final float TEMPERATURE_PERCENT_DEFAULT = 0.5f;

    /**
     * A fraction of 0 maps to SHARPEN_MIN, which is 0 and equals SHARPEN_DEFAULT; blur uses the
     * same pairing.
     */
    public static final float SHARPEN_PERCENT_DEFAULT = 0; // 默认

    public static final int SHARPEN_MIN = 0;

    public static final int SHARPEN_MAX = 100;

    public static final int SHARPEN_DEFAULT = 0;

    public static final String SHARPEN = "sharpen";

    public static final float BLUR_PERCENT_DEFAULT = 0; // 默认

    public static final int BLUR_MIN = 0;

    public static final int BLUR_MAX = 50;

    public static final int BLUR_DEFAULT = 0;

    public static final String BLUR = "blur";

    private float saturationPercent = SATURATION_PERCENT_DEFAULT;

    private float brightnessPercent = BRIGHTNESS_PERCENT_DEFAULT;

    private float contrastPercent = CONTRAST_PERCENT_DEFAULT;

    private float temperaturePercent = TEMPERATURE_PERCENT_DEFAULT;

    private float sharpenPercent = SHARPEN_PERCENT_DEFAULT;

    private float blurPercent = BLUR_PERCENT_DEFAULT;

    /**
     * Sets all six fractions, including sharpen and blur at 0, so afterwards equals() matches a
     * freshly built instance.
     */
    public void reset() {
        brightnessPercent = BRIGHTNESS_PERCENT_DEFAULT;
        saturationPercent = SATURATION_PERCENT_DEFAULT;
        contrastPercent = CONTRAST_PERCENT_DEFAULT;
        temperaturePercent = TEMPERATURE_PERCENT_DEFAULT;
        blurPercent = BLUR_PERCENT_DEFAULT;
        sharpenPercent = SHARPEN_PERCENT_DEFAULT;
    }

    public float getSaturationPercent() {
        return saturationPercent;
    }

    /**
     * The setters do not clamp, so a fraction outside 0..1 gives a getter result outside MIN..MAX.
     */
    public void setSaturationPercent(float saturationPercent) {
        this.saturationPercent = saturationPercent;
    }

    public float getBrightnessPercent() {
        return brightnessPercent;
    }

    public void setBrightnessPercent(float brightnessPercent) {
        this.brightnessPercent = brightnessPercent;
    }

    public float getContrastPercent() {
        return contrastPercent;
    }

    public void setContrastPercent(float contrastPercent) {
        this.contrastPercent = contrastPercent;
    }

    public float getTemperaturePercent() {
        return temperaturePercent;
    }

    public void setTemperaturePercent(float temperaturePercent) {
        this.temperaturePercent = temperaturePercent;
    }

    public float getSharpenPercent() {
        return sharpenPercent;
    }

    public void setSharpenPercent(float sharpenPercent) {
        this.sharpenPercent = sharpenPercent;
    }

    public float getBlurPercent() {
        return blurPercent;
    }

    public void setBlurPercent(float blurPercent) {
        this.blurPercent = blurPercent;
    }

    /**
     * Computes MIN + (MAX-MIN)*fraction, and the int cast truncates toward zero: a fraction of
     * 0.333 gives 120*0.333 = 39.96, which becomes 39, plus 40 = 79. The getters below all use
     * this same formula.
     */
    public int getBrightness() {
        return (int) ((BRIGHTNESS_MAX - BRIGHTNESS_MIN) * brightnessPercent) + BRIGHTNESS_MIN;
    }

    public int getSharpen() {
        return (int) ((SHARPEN_MAX - SHARPEN_MIN) * sharpenPercent) + SHARPEN_MIN;
    }

    public int getSaturation() {
        return (int) ((SATURATION_MAX - SATURATION_MIN) * saturationPercent) + SATURATION_MIN;
    }

    public int getBlur() {
        return (int) ((BLUR_MAX - BLUR_MIN) * blurPercent) + BLUR_MIN;
    }

    public int getTemperature() {
        return (int) ((TEMPERATURE_MAX - TEMPERATURE_MIN) * temperaturePercent) + TEMPERATURE_MIN;
    }

    public int getContrast() {
        return (int) ((CONTRAST_MAX - CONTRAST_MIN) * contrastPercent) + CONTRAST_MIN;
    }

    @Override
    public boolean equals(Object o) {
        // Null or an object of any other type fails the instanceof test, so the result stays
        // false.
        boolean result = false;
        if (o instanceof ImageAdjust) {
            ImageAdjust compare = (ImageAdjust) o;
            // Float == is exact, so two fractions that differ only by rounding count as unequal.
            if (compare.getBrightnessPercent() == brightnessPercent
                    && compare.getBlurPercent() == blurPercent
                    && compare.getContrastPercent() == contrastPercent
                    && compare.getSaturationPercent() == saturationPercent
                    && compare.getSharpenPercent() == sharpenPercent
                    && compare.getTemperaturePercent() == temperaturePercent) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

}
