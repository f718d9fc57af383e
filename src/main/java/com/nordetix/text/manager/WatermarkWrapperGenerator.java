/*
 * Builds the views that carry placed watermarks and keeps text watermarks in step with their
 * TextStickerInfo. Content comes from the createView and createBgView variants, or for text from
 * createTextWatermark, which puts one multi-line MagicTextView inside a vertical LinearLayout.
 * wrapView and wrapTextView put that content in a ViewGroup wrapper tagged with a Category and a
 * watermark id, with its decoration hidden. resetTextWatermark and resetTextWatermark2 later
 * change the first text view of an existing text wrapper in place. Category lists the editor tabs,
 * each with a numeric id plus icon, text color and label resources.
 */
package com.nordetix.text.manager;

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
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.text.activity.TextEditActivity;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.utils.NoCropUtils;
import com.nordetix.nocrop.manager.CustomPrefManager;
import com.nordetix.nocrop.widget.EditAbleImageView;
import com.nordetix.text.widget.MagicTextView;
import com.nordetix.nocrop.widget.RelativeWatermarkWrapper;
import com.nordetix.nocrop.widget.ViewGroupTextWatermarkWrapper;
import com.nordetix.nocrop.widget.ViewGroupWatermarkWrapper;

public final class WatermarkWrapperGenerator {
	public interface LoadCallBack<T> {
		void onFinishLoad(boolean success, T result);
	}

	public static enum Category {
		/**
		 * Every constant passes true for isLocal through the five-argument constructor; the
		 * four-argument form would default it to false.
		 */
		EDIT(true, 10003, R.drawable.tab_edit, R.drawable.tab_btn_text_color, com.nordetix.ad.R.string.app_name), ADJUST(true, 10007, R.drawable.tab_adjust, R.drawable.tab_btn_text_color,
				com.nordetix.ad.R.string.app_name), FILTER(true, 10004, R.drawable.tab_filter, R.drawable.tab_btn_text_color, com.nordetix.ad.R.string.app_name), BACKGROUND(true, 10005,
				R.drawable.tab_background, R.drawable.tab_btn_text_color, com.nordetix.ad.R.string.app_name), TEXT(true, 10000, R.drawable.tab_text, R.drawable.tab_btn_text_color, com.nordetix.ad.R.string.app_name), STICKER(
				true, 10002, R.drawable.tab_sticker, R.drawable.tab_btn_text_color, com.nordetix.ad.R.string.app_name);
		private int categoryInt;
		private int imageRes;

		private int textColorRes;
		private int textRes;
		private boolean isLocal = false;

		private void init(boolean isLocal, int categoryInt, int imageRes, int textColor, int textRes) {
			this.isLocal = isLocal;
			this.categoryInt = categoryInt;
			this.imageRes = imageRes;
			this.textColorRes = textColor;
			this.textRes = textRes;
		}

		Category(int categoryInt, int imageRes, int textColor, int textRes) {
			this(false, categoryInt, imageRes, textColor, textRes);
		}

		Category(boolean isLocal, int categoryInt, int imageRes, int textColor, int textRes) {
			init(isLocal, categoryInt, imageRes, textColor, textRes);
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

	public static final int ID_WM_CTRL_DELETE = R.id.ctrl_delete;
	public static final int ID_WM_CTRL_EDIT = R.id.ctrl_edit;
	public static final int ID_WM_CTRL_ROTATE = R.id.ctrl_rotate;
	public static final float MAX_SCALE = 15f;
	public static final float MIN_SCALE = 0.3f;

	public static int getCtrlDeleteId() {
		return ID_WM_CTRL_DELETE;
	}

	public static int getCtrlEditId() {
		return ID_WM_CTRL_EDIT;
	}

	public static int getCtrlRotateId() {
		return ID_WM_CTRL_ROTATE;
	}

	/**
	 * @deprecated use
	 *             {@link #wrapView(Context, View, Category, int, boolean)}
	 */
	@Deprecated
	public static WatermarkWrapperInterface wrap(Context ctx, int watermarkLayout, Category category, int watermarkId,
			boolean editable) {
		// Inflates with no parent, so the layout's root view is handed to wrapView unattached.
		View watermark = View.inflate(ctx, watermarkLayout, null);
		return wrapView(ctx, watermark, category, watermarkId, editable);
	}

	/**
	 * @deprecated use
	 *             {@link #wrapView(Context, View, Category, int, boolean)}
	 */
	@Deprecated
	public static WatermarkWrapperInterface wrap2(Context ctx, View watermark, Category category, int watermarkId) {
		RelativeWatermarkWrapper wrapper = newRelativeWrapper(ctx, category, watermarkId);
		// Whatever sits in the wrapper's watermark container is cleared, so the given view becomes
		// its only child.
		ViewGroup parent = (ViewGroup) wrapper.getWrapperView().findViewById(R.id.watermark);
		parent.removeAllViews();
		parent.addView(watermark);
		wrapper.setWatermarkView(watermark);
		return wrapper;
	}

	public static WatermarkWrapperInterface wrapView(Context ctx, View watermark, Category category, int watermarkId,
			boolean editable) {
		ViewGroupWatermarkWrapper wrapper = new ViewGroupWatermarkWrapper(ctx);
		wrapper.addWatermarkView(watermark);
		wrapper.setEditable(editable);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(category);
		wrapper.setWatermarkId(watermarkId);
		return wrapper;
	}

	public static WatermarkWrapperInterface wrapTextView(Context ctx, View watermark, Category category,
			int watermarkId, TextEditActivity.TextStickerInfo info) {
		// Text wrappers are always created non-editable, whatever the caller wants.
		ViewGroupTextWatermarkWrapper wrapper = new ViewGroupTextWatermarkWrapper(ctx);
		wrapper.addWatermarkView(watermark);
		wrapper.setEditable(false);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(category);
		wrapper.setWatermarkId(watermarkId);
		wrapper.setText(info.text);
		// The cast needs the first text view to be a MagicTextView, as built by
		// createTextWatermark.
		MagicTextView tv = (MagicTextView) wrapper.getTextViews()[0];

		applyTextInfo(tv, info);
		return wrapper;
	}

	public static String extractText(WatermarkWrapperInterface wrapper) {
		// Every child of the watermark view has to be a TextView; their texts are joined with
		// newlines, and an empty group yields an empty string.
		ViewGroup parent = (ViewGroup) wrapper.getWatermarkView();
		int childCount = parent.getChildCount();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < childCount; i++) {
			TextView tv = (TextView) parent.getChildAt(i);
			if (i > 0) {
				sb.append("\n");// split!
			}
			sb.append(tv.getText().toString());
		}
		return sb.toString();
	}

	private static TextPaint extractPaint(WatermarkWrapperInterface wrapper) {
		ViewGroup parent = ((ViewGroup) wrapper.getWatermarkView());
		TextView tv = (TextView) parent.getChildAt(0);
		return tv.getPaint();// TextView#getPaint never return null
	}

	private static TextPaint getDefaultPaint(Context context) {
		// Inflates a throwaway view only to borrow the paint that magic_layout configures.
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		TextPaint paint = textView.getPaint();
		return paint;
	}

	public static View createView(Context context, String s, int gravity) {
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		textView.setGravity(gravity);
		textView.setText(s);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

		return textView;
	}

	/**
	 * Returns {width, height}: width is the widest measured line plus twice paddingH, truncated to
	 * int, e.g. lines of 20 and 41.5 px with paddingH 10 give 61. Height is that of a StaticLayout
	 * holding just the first line at the widest line's width, so it covers one line only.
	 */
	private static int[] computeLineSize(String[] lines, TextPaint paint, int textPaddingH, int textPaddingV) {
		float maxLineWidth = 0;
		int w = 0;
		int len = lines.length;

		for (int index = 0; index < len; index++) {
			String line = lines[index];
			float lineWidth = paint.measureText(line);
			if (lineWidth > maxLineWidth) {
				maxLineWidth = lineWidth;
			}
		}
		w = (int) (maxLineWidth + textPaddingH * 2);

		StaticLayout layout = new StaticLayout(lines[0], paint, (int) Math.ceil(maxLineWidth), Layout.Alignment.ALIGN_NORMAL,
				1, 0, false);
		int textHeight = layout.getHeight();
		float lineSpace = paint.getFontSpacing();

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int fontHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);

		int spacedHeight = (int) (lineSpace * (lines.length) + textPaddingV * 2);
		return new int[] { w, textHeight };
	}

	/**
	 * The size argument is not read; the view keeps WRAP_CONTENT and a stroke color of 0.
	 */
	private static TextView createSingleLineText(Context context, String s, int gravity, int[] size) {
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		textView.setStrokeColor(0);
		textView.setText(s);
		textView.setSingleLine();
		textView.setGravity(gravity);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		return textView;
	}

	/**
	 * Builds one single-line TextView per line and stacks them vertically.
	 */
	private static LinearLayout createCompundText(Context context, String[] lines, int gravity, int[] size) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		int len = lines.length;
		for (int i = 0; i < len; i++) {
			TextView tv = createSingleLineText(context, lines[i], gravity, size);
			linearLayout.addView(tv);
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(lp);
		return linearLayout;
	}

	private static LinearLayout createMultilineTextWrapper(Context context, TextEditActivity.TextStickerInfo info) {
		// The limit -1 keeps trailing empty lines.
		String[] lines = info.text.split("\n", -1);
		// The size is not read downstream.
		return createMultilineText(context, lines, info.gravity,
				new int[] { ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT });
	}

	private static LinearLayout createMultilineText(Context context, String[] lines, int gravity, int[] size) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		int len = lines.length;

		StringBuffer sb = new StringBuffer();
		// Joins the lines back with newlines, so the view shows the same text that was split.
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append("\n");// split!
			}
			sb.append(lines[i]);
		}
		TextView textView = createSingleLineText(context, sb.toString(), gravity, size);
		textView.setSingleLine(false);
		// Fixing the line count to the array length keeps trailing empty lines visible, e.g. "a\n"
		// splits into two lines and the view shows two rows.
		textView.setMaxLines(lines.length);
		textView.setLines(lines.length);// fix line
		linearLayout.addView(textView);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(lp);
		return linearLayout;
	}

	private static RelativeWatermarkWrapper newRelativeWrapper(Context ctx, Category category, int watermarkId) {
		RelativeWatermarkWrapper wrapper = (RelativeWatermarkWrapper) View.inflate(ctx, R.layout.watermark_wrapper2,
				null);
		View ctrlDelete = wrapper.findViewById(R.id.ctrl_delete);
		View ctrlRotate = wrapper.findViewById(R.id.ctrl_rotate);
		ctrlDelete.setId(ID_WM_CTRL_DELETE);
		ctrlRotate.setId(ID_WM_CTRL_ROTATE);
		wrapper.setRotateView(ctrlRotate);
		wrapper.setDeleteVie(ctrlDelete);
		wrapper.setDecorViewVisible(false);
		wrapper.setCategoryId(category);
		wrapper.setWatermarkId(watermarkId);
		return wrapper;
	}

	private static void applyPrefForText(ViewGroupTextWatermarkWrapper wrapper) {
		CustomPrefManager mgr = CustomPrefManager.getInstance();
		// Applies the saved text preferences to every text view of the wrapper: color always,
		// stroke and background only when the preference enables them.
		CustomPrefManager.TextPref textPref = mgr.loadTextPref();
		TextView[] textViews = wrapper.getTextViews();
		int i = 0;
		for (i = 0; i < textViews.length; i++) {
			MagicTextView tv = (MagicTextView) textViews[i];
			tv.setTextColor(textPref.textColor);
		}
		if (textPref.hasStroke) {
			int textStrokeColor = textPref.strokeColor;
			for (i = 0; i < textViews.length; i++) {
				MagicTextView tv = (MagicTextView) textViews[i];
				tv.setStrokeColor(textStrokeColor);
				tv.enableStrokeColor();
			}
		}
		if (textPref.hasBackGround) {
			wrapper.setWatermarkBackgroud(textPref.backgroundColor);
		}
		Typeface tf = null;
		FontBean fontBean = LocalFontManager.instance().getFontBeanByName(textPref.fontName);
		boolean fontCanUse = fontBean != null && fontBean.getStatus() == 0;
		// A font is used only if LocalFontManager knows the name with status 0 and both name and
		// path are set; the cached typeface is tried before loading from the path.
		if (fontCanUse && textPref.fontName != null && textPref.fontPath != null) {
			CustomeWatermarkController customCtrl = CustomeWatermarkController.getInstance();
			FontCacheManager fontCache = FontCacheManager.getInstance();
			tf = fontCache.getTypefaceFromCache(textPref.fontPath);
			if (tf == null) {
				tf = FontCacheManager.getTypeface(FontApplication.getApplication(), textPref.fontPath);
			}
			customCtrl.setTextWatermarkFont(wrapper, textPref.fontName);
		}
		if (tf != null) {
			for (i = 0; i < textViews.length; i++) {
				MagicTextView tv = (MagicTextView) textViews[i];
				tv.setTypeface(tf);
			}
		}

	}

	private static void updateMultilineText(TextView textView, TextEditActivity.TextStickerInfo info) {

		String[] lines = info.text.split("\n", -1);
		// Passing 2 always takes the multi-line branch, so vertical gravity becomes centered while
		// horizontal gravity is kept.
		int gravityInt = computeTextviewGravity(2, info.gravity);
		textView.setText(info.text);
		// Single-line mode is chosen by line count; min, max and exact lines are all pinned to
		// that count, so the height follows the number of lines.
		if (lines.length == 1) {
			textView.setSingleLine(true);
		} else {
			textView.setSingleLine(false);
		}
		textView.setMinLines(lines.length);
		textView.setMaxLines(lines.length);
		textView.setLines(lines.length);// fix line
		textView.setGravity(gravityInt);
	}

	public static View createTextWatermark(Context context, TextEditActivity.TextStickerInfo info) {
		return createMultilineTextWrapper(context, info);
	}

	private static void updateTextViewFontParent(TextWatermarkWrapperInterface wrapper, TextPaint paint) {
		// Unlike the other splits here, this one drops trailing empty lines.
		String[] lines = wrapper.getText().split("\n");
		int size[] = null;
		if (lines.length == 1) {
			int len = lines[0].length();
			int paddingH = len > 5 ? 10 : (5 - len) * 10;
			int paddingV = 10;
			size = computeLineSize(lines, paint, paddingH, paddingV);
		} else {
			int paddingH = 10;
			int paddingV = 2;
			size = computeLineSize(lines, paint, paddingH, paddingV);
		}
		ViewGroup parent = (ViewGroup) wrapper.getWatermarkView();
		int childCount = parent.getChildCount();
		// Only the computed width is applied, as the minimum width of each child; the height is
		// not used.
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			child.getLayoutParams();
			child.setMinimumWidth(size[0]);
		}
		parent.forceLayout();
	}

	/**
	 * lineSize 1 forces full centering; above 1, clearing the TOP and BOTTOM bits removes every
	 * vertical bit, so LEFT|TOP (0x33) becomes LEFT|CENTER_VERTICAL (0x13). Zero or less leaves
	 * the gravity unchanged.
	 */
	private static int computeTextviewGravity(int lineSize, int gravity) {
		if (lineSize == 1) {
			gravity = Gravity.CENTER;
		} else if (lineSize > 1) {
			gravity = (gravity & ~Gravity.TOP & ~Gravity.BOTTOM) | Gravity.CENTER_VERTICAL;
		}
		return gravity;
	}

	public static void resetTextWatermark(TextWatermarkWrapperInterface wrapper, TextEditActivity.TextStickerInfo info) {
		TextView tv = wrapper.getTextViews()[0];// text-watermark has only one textview
		// The text and line layout are updated before color, background and typeface are applied.
		updateMultilineText(tv, info);
		applyTextInfo((MagicTextView) tv, info);
	}

	private static void applyTextInfo(MagicTextView tv, TextEditActivity.TextStickerInfo info) {
		tv.setTextColor(info.textColor);
		tv.setBackgroundColor(info.background);
		// The font name and path go to the view together with the loaded typeface.
		Typeface typeFaceByName = NoCropUtils.loadTypeFaceByName(info.fontName, info.fontPath);
		tv.setTypeface(typeFaceByName, info.fontName, info.fontPath);
	}

	public static void resetTextWatermark2(TextWatermarkWrapperInterface wrapper, Typeface tf) {
		// Changes only the typeface and leaves text, color and layout as they are.
		TextView textView = wrapper.getTextViews()[0];
		textView.setTypeface(tf);
	}

	public static View createView(Context context, Bitmap bmp, int w, int h) {
		ImageView imageView = new ImageView(context);
		// Fixed width and height in pixels, unlike the wrap-content overload below.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bmp);
		return imageView;
	}

	public static View createBgView(Context context, Bitmap bmp, int w, int h) {
		// Same as the fixed-size createView but uses EditAbleImageView for a background image.
		EditAbleImageView imageView = new EditAbleImageView(context);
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
}
