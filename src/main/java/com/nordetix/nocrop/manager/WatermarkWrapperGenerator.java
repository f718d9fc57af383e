/*
 * Builds the views that carry movable watermarks and the wrapper views that hold them. Image
 * watermarks become ImageViews. Text watermarks become MagicTextViews inflated from one shared
 * layout and placed in a wrapper tagged with a Category and an id. Text wrappers read their text
 * and paint back from their child TextViews, then take colour, stroke, background and font from
 * the saved text preferences. Later edits go through resetTextWatermark, which either updates the
 * first TextView in place or rebuilds the child group for a new typeface.
 */
package com.nordetix.nocrop.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.text.bean.FontBean;
import com.nordetix.nocrop.widget.BoarderImageView;
import com.nordetix.nocrop.widget.MagicTextView;
import com.nordetix.nocrop.widget.RelativeWatermarkWrapper;
import com.nordetix.nocrop.widget.ViewGroupTextWatermarkWrapper;
import com.nordetix.nocrop.widget.ViewGroupWatermarkWrapper;

/**
 * This class is responsible for generating view(normally the view which has
 * {@link WatermarkWrapperInterface} interface)
 */
public final class WatermarkWrapperGenerator {
    /**
     * The constants equal the layout's own resource ids, so the setId calls in newRelativeWrapper
     * keep the ids unchanged and callers can find the controls through these constants.
     */
    public static final int ID_WM_CTRL_DELETE = R.id.ctrl_delete;
    public static final int ID_WM_CTRL_EDIT = R.id.ctrl_edit;
    public static final int ID_WM_CTRL_ROTATE = R.id.ctrl_rotate;
    public static final float MAX_SCALE = 15.0f;
    public static final float MIN_SCALE = 0.3f;

    /**
     * Get {@link WatermarkWrapperInterface} object by given watermark layout
     *
     * @param ctx             Context
     * @param watermarkLayout Id of the layout to inflate
     * @param category        Category of the watermark.It will be set to
     *                        {@link WatermarkWrapperInterface#getCategoryId()}
     * @param id              Id of the watermark view.It will be set to
     *                        {@link WatermarkWrapperInterface#getWatermarkId()}
     * @param editable        {@code true} means user can edit it
     */
    @Deprecated
    public static WatermarkWrapperInterface wrap(Context ctx, int watermarkLayout, Category category, int id, boolean editable) {
        // The layout is inflated with no root, so its root element gets no parent layout params
        // until wrapView adds it to a new wrapper.
        View watermark = View.inflate(ctx, watermarkLayout, null);
        return wrapView(ctx, watermark, category, id, editable);
    }

    @Deprecated
    public static WatermarkWrapperInterface wrap2(Context ctx, View watermark, Category category, int id) {
        // The inflated wrapper layout contains a container with id watermark. It is emptied before
        // the given view is added, so that view ends up as the container's only child.
        RelativeWatermarkWrapper wrapper = newRelativeWrapper(ctx, category, id);
        ViewGroup parent = (ViewGroup) wrapper.getWrapperView().findViewById(R.id.watermark);
        parent.removeAllViews();
        parent.addView(watermark);
        // The wrapper also keeps a direct reference to the view, besides holding it inside the
        // container.
        wrapper.setWatermarkView(watermark);
        return wrapper;
    }

    public static WatermarkWrapperInterface wrapView(Context ctx, View watermark, Category category, int id,
                                                     boolean editable) {
        // A new wrapper takes the watermark as its child and starts with its decoration hidden. It
        // is tagged with the category and id that callers later read back through getCategoryId
        // and getWatermarkId.
        ViewGroupWatermarkWrapper wrapper = new ViewGroupWatermarkWrapper(ctx);
        wrapper.addWatermarkView(watermark);
        wrapper.setEditable(editable);
        wrapper.setDecorViewVisible(false);
        wrapper.setCategoryId(category);
        wrapper.setWatermarkId(id);
        return wrapper;
    }

    public static WatermarkWrapperInterface wrapTextView(Context ctx, View watermark, Category category, int id,
                                                         TextWatermarkWrapperInterface.Gravity gravity) {
        ViewGroupTextWatermarkWrapper wrapper = new ViewGroupTextWatermarkWrapper(ctx);
        wrapper.addWatermarkView(watermark);
        wrapper.setEditable(false);
        wrapper.setDecorViewVisible(false);
        wrapper.setCategoryId(category);
        wrapper.setWatermarkId(id);
        // extractText and extractPaint cast the watermark view to a ViewGroup of TextViews. The
        // passed view must have that shape and at least one child, or the cast or the first-child
        // lookup fails.
        String text = extractText(wrapper);
        TextPaint paint = extractPaint(wrapper);
        wrapper.setText(text);
        wrapper.setTextPaint(paint);
        wrapper.setTextGravity(gravity);
        // The preferences are applied after setText and setTextPaint, so the saved colour, stroke,
        // background and font override the styling the inflated views carried.
        applyPrefForText(wrapper);

        return wrapper;
    }

    /**
     * Joins each child's text with a newline between children and none at the end. For children
     * reading "Hello" and "World" the result is "Hello\nWorld"; a group with no children gives an
     * empty string.
     */
    public static String extractText(WatermarkWrapperInterface wrapper) {
        ViewGroup parent = (ViewGroup) wrapper.getWatermarkView();
        int childCount = parent.getChildCount();
        TextView tv;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < childCount; i++) {
            tv = (TextView) parent.getChildAt(i);
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(tv.getText().toString());
        }
        return sb.toString();
    }

    /**
     * Only the first child's paint is read. getPaint returns that view's own TextPaint, so
     * changing it, as resetTextWatermark does with the typeface, also changes that view.
     */
    private static TextPaint extractPaint(WatermarkWrapperInterface wrapper) {
        ViewGroup parent = (ViewGroup) wrapper.getWatermarkView();
        TextView tv = (TextView) parent.getChildAt(0);
        return tv.getPaint();
    }

    private static TextPaint getDefaultPaint(Context context) {
        MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
        return textView.getPaint();
    }

    /**
     * The text size is forced to 28 sp after inflation, overriding whatever size the layout sets.
     */
    public static View createView(Context context, String text, int gravity) {
        MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
        textView.setGravity(gravity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        return textView;
    }

    /**
     * Compute bounds of a bunch of lines using TextPaint
     *
     * @param lines        Lines which the bounds are computed from
     * @param paint        Paint text measurement
     * @param textPaddingH Extra text width
     * @param textPaddingV Extra text height
     * @return {@code int[]} result:{width,height}
     */
    private static int[] computeLineSize(String[] lines, TextPaint paint, int textPaddingH, int textPaddingV) {
        int len = lines.length;
        float r, maxLineWidth = 0;
        for (int index = 0; index < len; index++) {
            String line = lines[index];
            r = paint.measureText(line);
            if (r > maxLineWidth) {
                maxLineWidth = r;
            }
        }
        // The height comes from a StaticLayout of the first line alone, wrapped at the widest
        // line's rounded-up width. It is therefore one line tall unless that first line itself
        // wraps.
        StaticLayout layout = new StaticLayout(lines[0], paint, (int) Math.ceil(maxLineWidth),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int textHeight = layout.getHeight();

        // The width is the widest measured line plus horizontal padding on both sides. Lines
        // measuring 80 and 120 px with textPaddingH 10 give 10*2 + 120 = 140.
        int width = (int) (textPaddingH * 2 + maxLineWidth);
        float fontSpacing = paint.getFontSpacing();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int fontHeight = (int) Math.ceil(fm.bottom - fm.top);
        int spacedHeight = (int) (fontSpacing * lines.length + textPaddingV * 2);

        return new int[]{width, textHeight};
    }

    /**
     * Each line is a fresh MagicTextView from the shared layout, forced to a single line and sized
     * to wrap its content.
     */
    private static TextView createSingleLineText(Context context, String text, int gravity, int[] size) {
        MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
        textView.setText(text);
        textView.setSingleLine();
        textView.setGravity(gravity);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Stacks one single-line TextView per input line, top to bottom, in input order. extractText
     * later rebuilds the original text by joining these children with newlines.
     */
    private static LinearLayout createCompundText(Context context, String[] lines, int gravity, int[] size) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv;
        int len = lines.length;
        for (int i = 0; i < len; i++) {
            tv = createSingleLineText(context, lines[i], gravity, size);
            linearLayout.addView(tv);
        }
        if (lines.length > 1) {
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    /**
     * Gravity is computed as if there were two lines. Even single-line text therefore keeps the
     * chosen left, right or centre gravity instead of being forced to CENTER.
     */
    private static LinearLayout createMultilineTextWrapper(Context context, String text,
                                                           TextWatermarkWrapperInterface.Gravity gravity) {
        String[] lines = text.split("\n");
        int[] size = new int[]{-2, -2};
        int gravityInt = computeTextviewGravity(2, gravity);
        return createMultilineText(context, lines, gravityInt, size);
    }

    // create multi-line TextView
    private static LinearLayout createMultilineText(Context context, String[] lines, int gravity, int[] size) {

        // Unlike createCompundText, this joins the lines back into one string and shows it in a
        // single TextView, so the returned layout has exactly one child.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv;
        int len = lines.length;
        //create a multi-line TextView which content is multi line
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(lines[i]);
        }
        tv = createSingleLineText(context, sb.toString(), gravity, size);
        // setSingleLine(false) must follow the setSingleLine() call inside createSingleLineText so
        // the embedded newlines can break. setMaxLines and setLines then fix the height at exactly
        // lines.length lines.
        tv.setSingleLine(false);
        tv.setMaxLines(lines.length);
        tv.setLines(lines.length);

        linearLayout.addView(tv);

        if (lines.length > 1) {
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    /**
     * Text colour goes to every text view. Stroke goes only when hasStroke is set, and background
     * only when hasBackGround is set.
     */
    private static void applyPrefForText(ViewGroupTextWatermarkWrapper wrapper) {
        CustomPrefManager mgr = CustomPrefManager.getInstance();
        CustomPrefManager.TextPref textPref = mgr.loadTextPref();
        TextView[] textViews = wrapper.getTextViews();
        int i;
        MagicTextView tv;
        for (i = 0; i < textViews.length; i++) {
            tv = (MagicTextView) textViews[i];
            tv.setTextColor(textPref.textColor);
        }

        if (textPref.hasStroke) {
            int textStrokeColor = textPref.strokeColor;
            for (i = 0; i < textViews.length; i++) {
                tv = (MagicTextView) textViews[i];
                tv.setStrokeColor(textStrokeColor);
                tv.enableStrokeColor();
            }
        }

        if (textPref.hasBackGround) {
            wrapper.setWatermarkBackgroud(textPref.backgroundColor);
        }
        Typeface tf = null;
        FontBean fontBean = LocalFontManager.instance().getFontBeanByName(textPref.fontName);
        // A font is used only when LocalFontManager knows its name and reports status 0. The
        // typeface is taken from the cache first and loaded from the font path on a miss.
        boolean fontCanUse = fontBean != null && fontBean.getStatus() == 0;
        if (fontCanUse) {
            if (textPref.fontName != null && textPref.fontPath != null) {
                CustomeWatermarkController customCtrl = CustomeWatermarkController.getInstance();
                FontCacheManager fontCache = FontCacheManager.getInstance();
                tf = fontCache.getTypefaceFromCache(textPref.fontPath);
                if (tf == null) {
                    tf = FontCacheManager.getTypeface(textPref.fontPath);
                }
                // The controller is told the font name whenever both a name and a path are saved,
                // even if both typeface lookups return null. The views change typeface only when a
                // typeface was obtained.
                customCtrl.setTextWatermarkFont(wrapper, textPref.fontName);
            }
        }
        if (tf != null) {
            for (i = 0; i < textViews.length; i++) {
                tv = (MagicTextView) textViews[i];
                tv.setTypeface(tf);
            }
        }
    }

    /**
     * Updates one TextView in place instead of rebuilding views. The minimum, maximum and exact
     * line counts are all set to the line count. Because split drops trailing empty strings, "A\n"
     * counts as one line and gets single-line mode, while "A\nB\nC" is three lines tall.
     */
    private static void updateMultilineText(TextView textView, String text,
                                            TextWatermarkWrapperInterface.Gravity gravity) {
        String[] lines = text.split("\n");
        int gravityInt = computeTextviewGravity(2, gravity);
        textView.setText(text);
        if (lines.length == 1) {
            textView.setSingleLine(true);
        } else {
            textView.setSingleLine(false);
        }
        textView.setMinLines(lines.length);
        textView.setMaxLines(lines.length);
        textView.setLines(lines.length);
        textView.setGravity(gravityInt);
    }

    public static View createTextWatermark(Context context, String text, TextWatermarkWrapperInterface.Gravity gravity) {
        return createMultilineTextWrapper(context, text, gravity);
    }

    /**
     * This is private method to create ViewGroup wrapper for TextView.ViewGrop
     * is used as parent layout of TextView. Compund text watermark is a
     * ViewGroup with one TextView per line as its children.
     *
     * @param context Context
     * @param text    Text content
     * @param gravity Orientation of text layout
     * @param paint   Paint used to measure the lines
     */
    private static View createCompundTextViewParent(Context context, String text,
                                                    TextWatermarkWrapperInterface.Gravity gravity, TextPaint paint) {
        String[] lines = text.split("\n");
        // Gravity here follows the real line count, so a single line is always centred.
        int gravityInt = computeTextviewGravity(lines.length, gravity);
        int[] size;
        if (lines.length == 1) {
            int len = lines[0].length();
            int paddingV = 10;
            // For one line, the horizontal padding shrinks as the text grows: length 2 gives
            // (5-2)*10 = 30, length 5 gives 0, and any length above 5 gives 10. Several lines get
            // no padding.
            size = computeLineSize(lines, paint, len > 5 ? 10 : (5 - len) * 10, paddingV);
        } else {
            size = computeLineSize(lines, paint, 0, 0);
        }
        return createCompundText(context, lines, gravityInt, size);
    }

    /**
     * Recomputes the size from the wrapper's current text and the given paint. Only the width is
     * used, as a minimum width on every child, and then the parent is marked for a new layout.
     * Several lines use padding 10 by 2 here, where createCompundTextViewParent uses 0 by 0.
     */
    private static void updateTextViewFontParent(TextWatermarkWrapperInterface wrapper, TextPaint paint) {
        String[] lines = wrapper.getText().split("\n");
        int[] size;
        if (lines.length == 1) {
            int len = lines[0].length();
            int paddingV = 10;
            size = computeLineSize(lines, paint, len > 5 ? 10 : (5 - len) * 10, paddingV);
        } else {
            size = computeLineSize(lines, paint, 10, 2);
        }
        ViewGroup parent = (ViewGroup) wrapper.getWatermarkView();
        int childCount = parent.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            ViewGroup.LayoutParams lastParam = child.getLayoutParams();
            child.setMinimumWidth(size[0]);

        }
        parent.forceLayout();
    }

    /**
     * One line discards the given gravity for CENTER. More lines clear the TOP and BOTTOM bits and
     * add CENTER_VERTICAL, keeping the horizontal part, so TOP|RIGHT becomes
     * CENTER_VERTICAL|RIGHT. A count of 0 or less returns the gravity unchanged.
     */
    private static int computeTextviewGravity(int lineSize, int gravity) {
        if (lineSize == 1) {
            gravity = Gravity.CENTER;
        } else if (lineSize > 1) {
            gravity = gravity & (~Gravity.TOP) & (~Gravity.BOTTOM);
            gravity = gravity | Gravity.CENTER_VERTICAL;
        }
        return gravity;
    }

    /**
     * One line always centres. More lines keep the chosen horizontal side and centre vertically. A
     * count below 1, or an enum value with no case, falls back to LEFT.
     */
    private static int computeTextviewGravity(int lineSize, TextWatermarkWrapperInterface.Gravity gravity) {
        int gravityInt = Gravity.LEFT;
        if (lineSize == 1) {
            gravityInt = Gravity.CENTER;
        } else if (lineSize > 1) {
            switch (gravity) {
                case LEFT:
                    gravityInt = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    break;
                case RIGHT:
                    gravityInt = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    break;
                case CENTER:
                    gravityInt = Gravity.CENTER;
                    break;
                default:
                    break;
            }
        }
        return gravityInt;
    }

    /**
     * Edits only the first TextView, which suits wrappers holding one multi-line TextView as built
     * by createMultilineTextWrapper. The wrapper view must be a ViewGroupTextWatermarkWrapper or
     * the cast fails.
     */
    public static void resetTextWatermark(TextWatermarkWrapperInterface wrapper, String text,
                                          TextWatermarkWrapperInterface.Gravity gravity) {
        ViewGroupTextWatermarkWrapper wrapperView = (ViewGroupTextWatermarkWrapper) wrapper.getWrapperView();
        Context context = wrapperView.getContext();
        TextView tv = wrapper.getTextViews()[0];
        updateMultilineText(tv, text, gravity);
        wrapperView.setTextGravity(gravity);
    }

    public static void resetTextWatermark(TextWatermarkWrapperInterface wrapper, Typeface tf) {
        ViewGroupWatermarkWrapper wrapperView = (ViewGroupWatermarkWrapper) wrapper.getWrapperView();
        ViewGroup oldParent = (ViewGroup) wrapperView.getWatermarkView();
        TextPaint oldPaint = extractPaint(wrapper);
        // The typeface is set on the old paint before measuring, so the new sizes reflect the new
        // font. The old group is then replaced by one single-line TextView per line of text.
        oldPaint.setTypeface(tf);
        View newParent = createCompundTextViewParent(wrapperView.getContext(), wrapper.getText(), wrapper.getTextGravity(), oldPaint);
        wrapperView.removeView(oldParent);
        wrapperView.replaceWatermarkView(newParent);

        // The typeface is set again on the new views because createCompundTextViewParent inflates
        // fresh ones that do not share the measured paint; they also take the saved colour and
        // stroke, as in applyPrefForText.
        CustomPrefManager.TextPref textPref = CustomPrefManager.getInstance().loadTextPref();
        TextView[] textViews = wrapper.getTextViews();
        for (TextView tv2 : textViews) {
            tv2.setTypeface(tf);
            tv2.setTextColor(textPref.textColor);
            if (textPref.hasStroke) {
                ((MagicTextView) tv2).setStrokeColor(textPref.strokeColor);
                ((MagicTextView) tv2).enableStrokeColor();
            }
        }
    }

    /**
     * Only changes the first TextView's typeface, leaving layout, colour and any other children
     * untouched.
     */
    public static void resetTextWatermark2(TextWatermarkWrapperInterface wrapper, Typeface tf) {
        TextView textView = wrapper.getTextViews()[0];
        textView.setTypeface(tf);
    }

    /**
     * The view takes a fixed pixel size of w by h through its layout params; the two-argument
     * createView wraps the bitmap's own size instead.
     */
    public static View createView(Context context, Bitmap bmp, int w, int h) {
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bmp);
        return imageView;
    }

    /**
     * Same as the fixed-size createView, but builds a BoarderImageView.
     */
    public static View createBgView(Context context, Bitmap bmp, int w, int h) {
        BoarderImageView imageView = new BoarderImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bmp);
        return imageView;
    }

    public static View createView(Context context, Bitmap bmp) {
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bmp);
        return imageView;
    }

    /**
     * Inflates the relative wrapper layout and registers its delete and rotate controls with the
     * wrapper. The layout must contain views with those ids, or findViewById returns null and
     * setId fails.
     */
    private static RelativeWatermarkWrapper newRelativeWrapper(Context ctx, Category category, int id) {
        RelativeWatermarkWrapper wrapper = (RelativeWatermarkWrapper) View.inflate(ctx,
                R.layout.watermark_wrapper2, null);
        View ctrlDelete = wrapper.findViewById(R.id.ctrl_delete);
        View ctrlRotate = wrapper.findViewById(R.id.ctrl_rotate);
        ctrlDelete.setId(ID_WM_CTRL_DELETE);
        ctrlRotate.setId(ID_WM_CTRL_ROTATE);
        wrapper.setRotateView(ctrlRotate);
        wrapper.setDeleteVie(ctrlDelete);

        wrapper.setDecorViewVisible(false);
        wrapper.setCategoryId(category);
        wrapper.setWatermarkId(id);
        return wrapper;
    }

    public static int getCtrlDeleteId() {
        return ID_WM_CTRL_DELETE;
    }

    public static int getCtrlRotateId() {
        return ID_WM_CTRL_ROTATE;
    }

    public static int getCtrlEditId() {
        return ID_WM_CTRL_EDIT;
    }

    /**
     * Every constant passes isLocal true and uses the same text colour and string resources. Only
     * STICKER uses a different image, and the numeric codes run from 10000 to 10006 without 10001.
     */
    public enum Category {

        EDIT(true, 10003, R.drawable.tab_edit, R.drawable.tab_btn_text_color,
                com.nordetix.ad.R.string.app_name),
        FILTER(true, 10004, R.drawable.tab_edit, R.drawable.tab_btn_text_color,
                com.nordetix.ad.R.string.app_name),
        BACKGROUND(true, 10005, R.drawable.tab_edit, R.drawable.tab_btn_text_color,
                com.nordetix.ad.R.string.app_name),
        TEXT(true, 10000, R.drawable.tab_edit, R.drawable.tab_btn_text_color, com.nordetix.ad.R.string.app_name),
        STICKER(true, 10002, R.drawable.tab_sticker, R.drawable.tab_btn_text_color,
                com.nordetix.ad.R.string.app_name),
        BOARDER(true, 10006, R.drawable.tab_edit, R.drawable.tab_btn_text_color, com.nordetix.ad.R.string.app_name),;
        private int categoryInt;
        private int imageRes;
        private int textColorRes;
        private int textRes;
        private boolean isLocal = false;

        Category(boolean isLocal, int categoryInt, int imageRes, int textColorRes, int textRes) {
            init(isLocal, categoryInt, imageRes, textColorRes, textRes);
        }

        /**
         * This form defaults isLocal to false, but every constant here uses the five-argument
         * form.
         */
        Category(int categoryInt, int imageRes, int textColorRes, int textRes) {
            this(false, categoryInt, imageRes, textColorRes, textRes);
        }

        private void init(boolean isLocal, int categoryInt, int imageRes, int textColor, int textRes) {
            this.isLocal = isLocal;
            this.categoryInt = categoryInt;
            this.imageRes = imageRes;
            textColorRes = textColor;
            this.textRes = textRes;
        }

        public boolean isLocal() {
            return isLocal;
        }

        public int getCategoryInt() {
            return categoryInt;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getTextColorRes() {
            return textColorRes;
        }

        public int getTextRes() {
            return textRes;
        }

    }

    /**
     * Generic result callback: isSuccess reports the outcome and result carries the loaded value.
     */
    public interface LoadCallBack<T> {
        public void onFinishLoad(boolean isSuccess, T result);
    }
}
