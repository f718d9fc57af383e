/*
 * Runs a full-screen editor for a text sticker's text, colour, background, font, shadow and
 * alignment, and returns the edited settings to the calling activity. Settings arrive as a
 * serialized TextStickerInfo extra, or else are rebuilt from shared preferences. The radio tabs
 * switch between typing, with the soft keyboard shown, and option fragments that report picks back
 * through listener callbacks. Each callback updates both the edit box and mInfo. A global-layout
 * listener and a size-change callback keep the tab bar above the keyboard or the option panel.
 * Confirming with non-empty text sets the result and saves the style as the next default.
 */
package com.nordetix.text.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.finnalwin.fontlab.R;
import com.nordetix.analytics.Event;
import com.nordetix.fontphoto.util.SystemUtil;
import com.nordetix.fontphoto.util.Transfomer;
import com.nordetix.fontphoto.view.ViewWrap;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.text.fragment.FontTextColorFragment;
import com.nordetix.text.fragment.FontTextEffectFragment;
import com.nordetix.text.fragment.TextBgColorPickFragment;
import com.nordetix.text.fragment.TextFontPickFragment;
import com.nordetix.text.widget.MagicEditText;
import com.nordetix.text.widget.SizeChangeListenableFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextEditActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, SizeChangeListenableFrameLayout.OnSizeChangeListener,
		TextBgColorPickFragment.OnTextBgColorPickedListener, FontTextColorFragment.OnTextColorPickedListener,
		TextFontPickFragment.OnTextFontChangedListener, View.OnClickListener,
		FontTextEffectFragment.OnFontTextEffectChangeListener, TextWatcher {
	/**
	 * Key of the TextStickerInfo extra read in initData; when the extra is absent, the editor
	 * starts from the saved preferences.
	 */
	public final static String PARAM_KEY_TEXT_STICKER_INFO = "text_sticker_info";
	/**
	 * Key under which onClick stores the edited TextStickerInfo in the result intent.
	 */
	public final static String RESULT_KEY_TEXT_STICKER_INFO = "result_key_text_sticker_info";

	/**
	 * 默认的文字信息，提供一份新创建的文字信息。
	 */
	public static class TextStickerInfo implements Serializable {

		public TextStickerInfo() {
		}

		/**
		 * Copies field by field from another info; typeface is static, so every instance already
		 * shares it.
		 */
		public TextStickerInfo(TextStickerInfo info) {
			this.textColor = info.textColor;
			this.background = info.background;
			this.fontName = info.fontName;
			this.fontPath = info.fontPath;
			this.text = info.text;
			this.fontPath = info.fontPath;
			this.gravity = info.gravity;
			this.shadowColor = info.shadowColor;
			this.shadowRadius = info.shadowRadius;
			this.shadowDx = info.shadowDx;
		}

		private static final long serialVersionUID = 1L;
		public int textColor;
		public int background;
		public String fontName;
		public String fontPath;
		public String text;
		/**
		 * Boxed, so setNextGravity can find it with List.indexOf, which compares by equals.
		 */
		public Integer gravity = Gravity.LEFT;

		public int shadowColor = Color.BLACK;
		public float shadowRadius = 0f;
		public float shadowDx = 0f;
		/**
		 * Static fields are not serialized, so the typeface is not carried in the intent extra; it
		 * is shared through this field within the process instead.
		 */
		public static Typeface typeface;

	}

	private View mRootView;
	private RadioGroup mTabsEdit;
	private TextStickerInfo mInfo;
	private MagicEditText mEditText;
	private InputMethodManager mInputMethodManager;
	private ImageButton mIbGravity;
	private List<Integer> mGravitys = new ArrayList<Integer>();
	/**
	 * Stores the last confirmed style in a private preferences file so a new sticker starts with
	 * it; text and shadow settings are not stored.
	 */
	private static class TextPreference {
		private static final String PREF_NAME = "sticker_text.pref";
		private static final String PREF_KEY_FONT_NAME = "font_name";
		private static final String PREF_KEY_TEXT_COLOR = "text_color";
		private static final String PREF_KEY_BG_COLOR = "bg_color";
		private static final String PREF_KEY_GRAVITY = "gravity";
		private static final String PREF_KEY_FONT_PATH = "font_path";

		/**
		 * Every getter and setter reopens the same named file, and each setter commits
		 * synchronously.
		 */
		private static final SharedPreferences getPref(Context context) {
			return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}

		public static String getFontName(Context context) {
			// Falls back to the app's default font name string when no font has been saved yet.
			return getPref(context).getString(PREF_KEY_FONT_NAME,
					context.getResources().getString(R.string.font_default_name));
		}

		public static String getFontPath(Context context) {
			return getPref(context).getString(PREF_KEY_FONT_PATH, null);
		}

		public static int getBackground(Context context) {
			return getPref(context).getInt(PREF_KEY_BG_COLOR, Color.TRANSPARENT);
		}

		public static int getTextColor(Context context) {
			return getPref(context).getInt(PREF_KEY_TEXT_COLOR, Color.WHITE);
		}

		public static int getGravity(Context context) {
			return getPref(context).getInt(PREF_KEY_GRAVITY, Gravity.LEFT);
		}

		public static void setBackground(Context context, int color) {
			getPref(context).edit().putInt(PREF_KEY_BG_COLOR, color).commit();
		}

		public static void setTextColor(Context context, int color) {
			getPref(context).edit().putInt(PREF_KEY_TEXT_COLOR, color).commit();
		}

		public static void setGravity(Context context, int gravity) {
			getPref(context).edit().putInt(PREF_KEY_GRAVITY, gravity).commit();
		}

		public static void setFontName(Context context, String fontname) {
			getPref(context).edit().putString(PREF_KEY_FONT_NAME, fontname).commit();
		}

		public static void setFontPath(Context context, String fontpath) {
			getPref(context).edit().putString(PREF_KEY_FONT_PATH, fontpath).commit();
		}

		/**
		 * 记忆标记信息
		 * 
		 * @param info
		 *            本次编辑的文字信息
		 */
		public static void setTextStickerInfo(Context context, TextStickerInfo info) {
			// Writes five fields with five separate commits rather than one batched edit.
			setBackground(context, info.background);
			setTextColor(context, info.textColor);
			setGravity(context, info.gravity);
			setFontName(context, info.fontName);
			setFontPath(context, info.fontPath);
		}

		public static TextStickerInfo getTextStickerInfo(Context context) {
			// Defaults come from the getters: transparent background, white text, left gravity,
			// default font name and a null font path.
			TextStickerInfo info = new TextStickerInfo();
			info.background = getBackground(context);
			info.textColor = getTextColor(context);
			info.gravity = getGravity(context);
			info.fontName = getFontName(context);
			info.fontPath = getFontPath(context);
			return info;
		}
	}

	/**
	 * Opens the editor on an existing sticker so its settings are edited in place.
	 */
	public static final void startActivityForResult(Activity activity,
			TextStickerInfo info, int requestCode) {
		Intent intent = new Intent(activity, TextEditActivity.class);
		intent.putExtra(PARAM_KEY_TEXT_STICKER_INFO, info);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the editor with no extra, so initData builds the settings from preferences.
	 */
	public static final void startActivityForResult(Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, TextEditActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Gates onGlobalLayout; onSizeChanged turns it off while the option panel decides the tab
	 * bar's position.
	 */
	private boolean mIsListeningLayoutChange = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// initData must come first because initEditText reads mInfo when it sets up the edit box.
		initData();
		initViews();
		// initEditText sets the text before the TextWatcher is attached, so afterTextChanged never
		// sees the initial text; this check sets the starting enabled state of the font, colour
		// and gravity buttons instead.
		if("".equals(mEditText.getText().toString())){
			editFont.setEnabled(false);
			editColor.setEnabled(false);
			mIbGravity.setEnabled(false);
		}else{
			editFont.setEnabled(true);
			editColor.setEnabled(true);
			mIbGravity.setEnabled(true);
		}
		
	}

	/**
	 * Top margins in dp for the edit box; screens 480 px wide or less get the smaller one. A 720
	 * px screen gets 100 dp.
	 */
	private static final int MARGIN_ALL_TOP_DP = 100;
	private static final int MARGIN_480_TOP_DP = 30;

	/**
	 * A text size in pixels for screens 480 px wide or less; larger screens use 100 px, set in
	 * initEditText.
	 */
	private static final int TEXT_SIZE_480_PX = 50;

	private static final int MAX_HEIGHT_DP = 300;

	/**
	 * 初始化并设置界面控件
	 */
	private void initViews() {
		mEditText = (MagicEditText) findViewById(R.id.et_text);
		// 关闭硬件加速
		mEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		int margintop_dp = MARGIN_ALL_TOP_DP;
		if (SystemUtil.getScreenWidth(this) <= 480) {
			margintop_dp = MARGIN_480_TOP_DP;
		}
		// Converts the chosen dp margin to pixels before applying it.
		new ViewWrap(mEditText).setMarginTop(Transfomer.dip2px(this,
				margintop_dp));

		initEditText();
		/*
		 * 为主编辑框添加文本变换监听器
		 */
		mEditText.addTextChangedListener(this);
		mIbGravity = (ImageButton) findViewById(R.id.ib_text_gravity);
		mIbGravity.setOnClickListener(this);
		setTextGravity();

		SizeChangeListenableFrameLayout content = (SizeChangeListenableFrameLayout) findViewById(R.id.content);
		content.setOnSizeChangeListener(this);
		mTabsEdit = (RadioGroup) findViewById(R.id.tabs_edit);
		mRootView = findViewById(com.nordetix.ad.R.id.root);
		
		

		addGlobalOnLayoutListener();
		mTabsEdit.setOnCheckedChangeListener(this);
		// Checking the text tab fires onCheckedChanged at once, which makes the edit box focusable
		// and shows the keyboard.
		mTabsEdit.check(R.id.rb_edit_text);
		findViewById(R.id.ib_text_confirm).setOnClickListener(this);
		findViewById(R.id.ib_edit_cancel).setOnClickListener(this);

		// Assigned last, but before onCreate's enable check uses them.
		editFont = findViewById(R.id.btn_edit_font);
		editColor = findViewById(R.id.btn_edit_color);
	}
	
	private View editFont;
	private View editColor;

	/**
	 * 初始化 editText
	 */
	private void initEditText() {
		mEditText.setHorizontallyScrolling(true);

		mEditText.setVerticalScrollBarEnabled(true);

		mEditText.setVerticalFadingEdgeEnabled(true);

		int maxHeightPx = Transfomer.dip2px(this, MAX_HEIGHT_DP);
		float textSize = 100;
		if (SystemUtil.getScreenWidth(this) <= 480) {
			textSize = TEXT_SIZE_480_PX;
			// Both branches give maxHeightPx to setMaxHeight, which takes pixels, so both values
			// are converted from dp: MAX_HEIGHT_DP, or 100 dp on small screens.
			maxHeightPx = Transfomer.dip2px(this, 100);
		}
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mEditText.setMaxHeight(maxHeightPx);
		// Touch focus stays off here; onEditTextSelected turns it on only while the text tab is
		// checked.
		mEditText.setFocusableInTouchMode(false);
		mEditText.setClickable(false);
		mEditText.setTextColor(mInfo.textColor);
		mEditText.setBackgroundColor(mInfo.background);

		// for textEffect
		float textsize = SystemUtil.getScreenWidth(this);

		float shadowDx = mInfo.shadowDx;

		// shadowDx is passed as both the x and the y offset, so the shadow always falls along a
		// diagonal.
		mEditText.setShadowLayer(mInfo.shadowRadius, shadowDx, shadowDx, mInfo.shadowColor);

		mEditText.setGravity(mInfo.gravity);
		if (!TextUtils.isEmpty(mInfo.text)) {
			mEditText.setText(mInfo.text);
		}

		System.out.println("TextEdit info.fontPath:" + mInfo.fontPath);
		// The typeface is applied only when a font was picked earlier in this process, or was left
		// in the static field by the caller.
		if (null != TextStickerInfo.typeface) {
			try {
				mEditText.setTypeface(TextStickerInfo.typeface);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加虚拟键盘弹出监听器
	 */
	private void addGlobalOnLayoutListener() {
		// Each call registers the same listener object; onSizeChanged calls this again each time
		// the content height drops to zero.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				mGlobalLayoutListener);
	}

	/**
	 * 移除虚拟键盘弹出监听器
	 */
	@SuppressLint("NewApi")
	private void removeGlobalOnLayoutListener() {
		// The removal method was renamed in API 16, so older devices use the deprecated name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(
					mGlobalLayoutListener);
		} else {
			mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(
					mGlobalLayoutListener);
		}
	}

	/**
	 * 虚拟键盘弹出监听器
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() {
			// The height hidden from the window is treated as the keyboard height. For example, a
			// root view 1920 px tall with a visible frame from 60 to 1200 gives 1920 - 1140 = 780,
			// so the tabs are raised 780 px. The status bar height is only logged.
			if (mIsListeningLayoutChange) {
				Rect r = new Rect();
				mRootView.getWindowVisibleDisplayFrame(r);
				int rootViewHeight = mRootView.getRootView().getHeight();
				int heightDifference = rootViewHeight - (r.bottom - r.top);
				int statusbarHeight = RCAppUtils
						.getStatusBarHeight(getApplicationContext());
				Log.e("GLOBAL", "statusBarHeight " + statusbarHeight);
				Log.e("GLOBAL", "height different is " + heightDifference);
				applyTabsWithHeight(heightDifference);
			}
		}
	};

	/**
	 * 根据给出的键盘高度，让四个标签同步移动
	 * 
	 * @param height
	 */
	private void applyTabsWithHeight(int height) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mTabsEdit
				.getLayoutParams();
		// Layout params are set only when the margin changes; setting them requests a layout, and
		// each layout pass calls onGlobalLayout again.
		if (param.bottomMargin != height) {
			param.bottomMargin = height;
			mTabsEdit.setLayoutParams(param);
		}
	}

	/**
	 * 初始化Activity中获取的数据
	 */
	private void initData() {
		if (getIntent().hasExtra(PARAM_KEY_TEXT_STICKER_INFO)) {
			mInfo = (TextStickerInfo) getIntent().getSerializableExtra(
					PARAM_KEY_TEXT_STICKER_INFO);
		} else {
			// Without an extra, a new sticker starts from the remembered style. The static
			// typeface is cleared so a font object left over from an earlier session is not
			// applied.
			mInfo = TextPreference.getTextStickerInfo(getApplicationContext());

			TextStickerInfo.typeface = null;
			try {
				// On the day RCAppUtils reports as a birthday, the new sticker gets preset centred
				// text; any failure in that check is only printed.
				if (RCAppUtils.isBirthday()) {
					mInfo.gravity = Gravity.CENTER;
					mInfo.text = "Happy Birthday !!! :)";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The order of this list sets the cycle used by setNextGravity: left, centre, right.
		mGravitys.add(Gravity.LEFT);
		mGravitys.add(Gravity.CENTER);
		mGravitys.add(Gravity.RIGHT);
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, like cancel, but does not hide the keyboard first.
		finish();
	}

	/**
	 * 根据不同标签，显示不同界面
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		changeTabContent(checkedId);
		// Only the text tab keeps the keyboard open; every other tab hides it so its option panel
		// can be seen.
		switch (checkedId) {
		case R.id.rb_edit_text:
			showSoftInputKeyBoard();
			break;
		default:
			hideSoftInputKeyBoard();
			break;
		}
	}

	private void changeTabContent(int checkedId) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The text tab has no fragment, so any panel in the content frame is removed. Other tabs
		// replace the panel with a new fragment.
		boolean isEditText = checkedId == R.id.rb_edit_text;
		if (isEditText) { // 输入文本事件
			Fragment f = getSupportFragmentManager().findFragmentById(
					R.id.content);
			if (f != null) {
				// commitAllowingStateLoss avoids the exception thrown when committing after the
				// state is saved, but the change can be lost on restore.
				transaction.remove(f).commitAllowingStateLoss();
			}
		} else { // 其他编辑项
			Fragment fragment = createTextEditFragment(checkedId);
			if (fragment != null) {
				transaction.replace(R.id.content, fragment)
						.commitAllowingStateLoss();
			}
		}
		// Runs even when createTextEditFragment returns null for an unknown tab id.
		onEditTextSelected(isEditText);
	}

	/**
	 * 输入文本事件
	 * 
	 * @param isSelected
	 */
	private void onEditTextSelected(boolean isSelected) {
		mEditText.setFocusable(isSelected);
		mEditText.setFocusableInTouchMode(isSelected);
		mEditText.setCursorVisible(isSelected);

		if (isSelected) {
			// Moves the cursor to the end of the text. For example, "abc" has length 3, so the
			// cursor goes after the last character.
			mEditText.setSelection(getCursorLocation());
			mEditText.requestFocus();

		}
	}

	/**
	 * 获取光标焦点位置
	 * 
	 * @return 返回最后一个字符的位置
	 */
	private int getCursorLocation() {
		// 获取编辑框的字符数量
		int textlength = mEditText.getText().length();
		// 获取最后一个字符的位置
		return textlength;
	}

	/**
	 * Creates a fresh panel seeded from mInfo each time its tab is checked; it returns null for
	 * any other id.
	 */
	private Fragment createTextEditFragment(int type) {
		Fragment ret = null;
		switch (type) {
		case R.id.btn_edit_font:
			ret = TextFontPickFragment.newInstance(mInfo.fontName);

			break;
		case R.id.btn_edit_color:
			ret = FontTextColorFragment.getInstance(mInfo.textColor);

			break;
		case R.id.btn_edit_bg:
			// The effect panel gets the whole info object rather than a single value.
			ret = FontTextEffectFragment.getInstance(mInfo);
			break;
		}
		return ret;
	}

	public void showSoftInputKeyBoard() {
		// toggleSoftInput flips the keyboard's state, so it shows the keyboard only when it is
		// hidden at that moment.
		mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void hideSoftInputKeyBoard() {
		mInputMethodManager.hideSoftInputFromWindow(mRootView.getWindowToken(),
				0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeGlobalOnLayoutListener();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Zero height means the content frame has no panel, so the tabs drop back to the bottom
		// and keyboard tracking resumes. Any other height lifts the tabs by that height, with
		// keyboard tracking off so it cannot override it.
		if (h == 0) {
			applyTabsWithHeight(0);
			mIsListeningLayoutChange = true;
			addGlobalOnLayoutListener();
		} else {
			mIsListeningLayoutChange = false;
			removeGlobalOnLayoutListener();
			applyTabsWithHeight(h);
		}
	}

	@Override
	public void onTextBgColorPicked(int color) {
		mEditText.setBackgroundColor(color);
		mInfo.background = color;
	}

	@Override
	public void onTextColorPicked(int color) {
		mEditText.setTextColor(color);
		mInfo.textColor = color;
	}

	@Override
	public void onFontTextEffectChange(int shadowColor, float shadowRadius,
			float shadowDx) {
		// As in initEditText, one value is used for both shadow offsets.
		mEditText.setShadowLayer(shadowRadius, shadowDx, shadowDx, shadowColor);
		mInfo.shadowRadius = shadowRadius;

		System.out.println("界面上的shadowDx：" + shadowDx);
		mInfo.shadowDx = shadowDx;
		mInfo.shadowColor = shadowColor;
	}

	@Override
	public void onTextFontChanged(final String fontname, final String fontpath,
			Typeface typeface) {
		mEditText.setTypeface(typeface, fontpath, fontname);
		// Kept in the static field so the typeface outlives this activity and is reapplied when
		// the editor is opened again with an extra.
		TextStickerInfo.typeface = typeface;
		mInfo.fontName = fontname;
		mInfo.fontPath = fontpath;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// With no text, the font, colour and gravity controls are disabled; the tab that
		// btn_edit_bg points to is not affected.
		if("".equals(s.toString())){
			editFont.setEnabled(false);
			editColor.setEnabled(false);
			mIbGravity.setEnabled(false);
		}else{
			editFont.setEnabled(true);
			editColor.setEnabled(true);
			mIbGravity.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_text_confirm:
			Event.event(TextEditActivity.this, "Text3", "text_done");
			String text = mEditText.getText().toString();
			// Empty text finishes without setting a result, so the caller receives the default
			// result. Preferences are saved only on a confirmed, non-empty edit.
			if (!TextUtils.isEmpty(text)) {
				mInfo.text = text;
				Intent data = new Intent();
				data.putExtra(RESULT_KEY_TEXT_STICKER_INFO, mInfo);
				setResult(RESULT_OK, data);
				TextPreference.setTextStickerInfo(getApplicationContext(), mInfo);
			}
			hideSoftInputKeyBoard();
			finish();
			break;
		case R.id.ib_text_gravity:
			setNextGravity();
			break;
		case R.id.ib_edit_cancel:
			hideSoftInputKeyBoard();
			finish();
			break;
		}
	}

	private void setTextGravity() {
		mEditText.setGravity(mInfo.gravity);
		int res = R.drawable.ic_gravity_center;
		// Unboxes mInfo.gravity; any value other than left, centre or right keeps the centre icon.
		switch (mInfo.gravity) {
		case Gravity.LEFT:
			res = R.drawable.ic_gravity_left;
			break;
		case Gravity.CENTER:
			res = R.drawable.ic_gravity_center;
			break;
		case Gravity.RIGHT:
			res = R.drawable.ic_gravity_right;
			break;
		}
		mIbGravity.setImageResource(res);
	}

	private void setNextGravity() {
		// Steps to the next gravity in the list and wraps around. For example, RIGHT is at index
		// 2, so 3 equals the size and wraps to 0 (LEFT). A gravity not in the list gives -1, which
		// becomes 0, so LEFT.
		int index = mGravitys.indexOf(mInfo.gravity);
		++index;
		if (index == mGravitys.size()) {
			index = 0;
		}
		mInfo.gravity = mGravitys.get(index);
		setTextGravity();
	}
}
