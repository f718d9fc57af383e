/*
 * Lets the user set the background color and opacity of the selected text sticker. A color grid
 * picks the RGB, a seek bar picks transparency, and a clear button pushes the bar to full
 * transparency. Each change is written straight onto the TextSticker returned by
 * getOperateTextView, and finished changes are persisted through CustomPrefManager by
 * saveBackgroundColor. The seek bar is inverted: progress 0 means opaque and the maximum means
 * fully transparent, so onCreateView and onProgressChanged convert between progress and alpha in
 * opposite directions. Dragging over the grid previews the color in sampleView and forwards it to
 * an optional OnColorPickerCallback.
 */
package com.nordetix.nocrop.sticker.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;
import com.nordetix.nocrop.manager.CustomPrefManager;
import com.nordetix.nocrop.sticker.bean.TextSticker;
import com.nordetix.nocrop.widget.ColorPickerGrid;

public final class StickerTextBgColorPickerFragment extends StickerColorPickerFragment implements
        ColorPickerGrid.OnGridCallback, View.OnClickListener {

    private static final String TAG = "TextBgColorPickerFragment";
    private String KEY_HAS_BACKGROUND = "has_backgorund";

    private ColorGridAdapter colorGridAdapter;
    private Context context;

    /**
     * The container id is stored through passArgs in the arguments bundle, which the framework
     * keeps when it recreates the fragment.
     */
    public static StickerTextBgColorPickerFragment newInstance(int containerId) {
        StickerTextBgColorPickerFragment fragment = new StickerTextBgColorPickerFragment();
        Bundle args = new Bundle();
        fragment.passArgs(args, containerId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The notify flag is false while the finger is still moving over the grid, and true for a
     * final selection.
     */
    public interface OnColorPickerCallback {
        void onColorSelected(int color, boolean notify);
    }

    @Override
    public final void onAttach(Activity activity) {
        // Kept so onCreateView, which runs after attach, can build the ColorGridAdapter.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The base class inflates the shared picker layout; the inherited widgets used below are
        // touched only after this call.
        View view = super.inflateLayout(inflater, parent);
        view.findViewById(R.id.text_color_seprator).setVisibility(View.INVISIBLE);
        mButtonStrokeColorClear.setVisibility(View.VISIBLE);
        colorTypeRadioGroup.setVisibility(View.GONE);
        colorGridAdapter = new ColorGridAdapter(context);
        colorGridAdapter.setLandType(false);
        gridView.setAdapter(colorGridAdapter);
        gridView.setOnGridCallback(this);
        // Defaults are opaque and enabled, and the sticker's real alpha is read only on a fresh
        // creation, so after recreation the bar starts at 0.
        int alpha = 255;
        boolean hasBackground = true;
        if (savedInstanceState == null) {
            alpha = getCurrentBackgroudAlpha();
            hasBackground = isCurrentBackgroudEnable();
        }

        // Maps alpha onto the inverted 0-100 bar: alpha 255 gives 0, alpha 128 gives 127*100/255f
        // = 49.8, truncated to 49, and alpha 0 gives 100.
        int progress = (int) ((255 - alpha) * 100 / 255f);
        colorSeekBar.setProgress(progress);
        colorSeekBar.setEnabled(hasBackground);
        mButtonStrokeColorClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving the bar to its maximum fires onProgressChanged, which sets alpha 0 on the
                // sticker before the result is saved.
                colorSeekBar.setProgress(colorSeekBar.getMax());
                saveBackgroundColor();
            }
        });

        view.setOnClickListener(this);
        // Highlights the sticker's current background in the grid, with removeAlpha set so its
        // opacity is stripped first.
        setCurrentColor(getCurrentBackgroundColor(true));
        // Registered after the initial setProgress so that setting up the bar does not rewrite the
        // sticker's alpha.
        colorSeekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int max = seekBar.getMax();
        // Inverts progress into an opacity fraction: with max 100, progress 25 gives 0.75 and the
        // maximum gives 0. Programmatic changes are applied here too, but saving is left to
        // onStopTrackingTouch and the other callers.
        float f = (max - progress) * 1.0f / max;
        applyAlpha(f);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Persists once when the drag ends, rather than on every progress step.
        saveBackgroundColor();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            restoreBackgroundColor();
            colorSeekBar.setEnabled(true);
        } else {
            clearBackgroundColor();
            colorSeekBar.setEnabled(false);
        }
        saveHasBackgroundColor(isChecked);
    }

    /**
     * Returns 255 when no text sticker is selected.
     */
    private int getCurrentBackgroudAlpha() {
        TextSticker tv = getOperateTextView();
        int alpha = 255;
        if (tv != null) {
            int bgColor = getTextBgColor(tv);
            alpha = Color.alpha(bgColor);
        }
        return alpha;
    }

    /**
     * Returns 0 when no text sticker is selected.
     */
    private int getCurrentBackgroundColor(boolean removeAlpha) {
        int bgColor = 0;
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            bgColor = getTextBgColor(tv);
            if (removeAlpha) {
                bgColor = removeColorAlpha(bgColor);
            }
        }
        return bgColor;
    }

    private int getTextBgColor(TextSticker tv) {
        return tv.getBackgroundColor();
    }

    private boolean isCurrentBackgroudEnable() {
        return true;
    }


    private void restoreBackgroundColor() {
        TextSticker tv = getOperateTextView();
    }

    private void clearBackgroundColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            tv.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void applyAlpha(float alpha) {
        // Scales the 0-1 fraction to 0-255 and clamps it; for example 0.75 gives 191.25, truncated
        // to 191. Only the alpha changes, and the RGB is kept from the sticker's current
        // background.
        int alphaint = (int) (alpha * 255);

        if (alphaint > 255) {
            alphaint = 255;
        } else if (alphaint < 0) {
            alphaint = 0;
        }

        TextSticker tv = getOperateTextView();
        if (tv != null) {

            int color = getTextBgColor(tv);
            color = Color.argb(alphaint, Color.red(color), Color.green(color), Color.blue(color));

            tv.setBackgroundColor(color);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void setOnGridCallback(OnColorPickerCallback onGridCallback) {
        coolerPickerCallback = onGridCallback;
    }

    private OnColorPickerCallback coolerPickerCallback;

    private int getColor(int position) {
        return colorGridAdapter.getItem(position);
    }

    @Override
    protected void setCurrentColor(int color) {
        colorGridAdapter.setCurrentColor(color);
        colorGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGridColorMove(int position) {
        if (coolerPickerCallback != null) {
            coolerPickerCallback.onColorSelected(getColor(position), false);
        }
        if (sampleView.getVisibility() != View.VISIBLE) {
            sampleView.setVisibility(View.VISIBLE);
        }
        sampleView.setBackgroundColor(getColor(position));
    }

    @Override
    public void onGridColorSelected(int position) {
        // Ends the preview. Nothing is applied while the bar is disabled, which is the state
        // onCheckedChanged sets when the background is switched off.
        sampleView.setVisibility(View.GONE);
        boolean enable = colorSeekBar.isEnabled();
        if (enable) {
            int color = getColor(position);
            if (coolerPickerCallback != null) {
                coolerPickerCallback.onColorSelected(color, true);
            }
            // If the bar was at full transparency it is reset to 0. That fires onProgressChanged,
            // which makes the current background opaque before its alpha is read below, so a
            // freshly picked color becomes visible.
            int progress = colorSeekBar.getProgress();
            if (progress == colorSeekBar.getMax()) {
                colorSeekBar.setProgress(0);
            }
            int alpha = getCurrentBackgroudAlpha();
            // Combines the picked RGB with the sticker's current alpha, so the chosen opacity is
            // kept.
            int newColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

            TextSticker tv = getOperateTextView();
            if (tv != null) {
                tv.setBackgroundColor(newColor);
                saveBackgroundColor();
                setCurrentColor(color);
            }
        }

    }

    @Override
    public void onGridMoveCancelled() {
        sampleView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Stores the full ARGB background, alpha included. Nothing is saved when no text sticker is
     * selected.
     */
    private void saveBackgroundColor() {
        TextSticker tv = getOperateTextView();
        if (tv != null) {
            int bgColor = getTextBgColor(tv);
            CustomPrefManager cpm = CustomPrefManager.getInstance();
            cpm.saveTextBackgroundColor(bgColor);
        }
    }

    private void saveHasBackgroundColor(boolean hasBgColor) {
        CustomPrefManager cpm = CustomPrefManager.getInstance();
        cpm.saveHasTextBackground(hasBgColor);

    }
}
