/*
 * Acts as a title bar, inflated from a layout, whose buttons change with the screen and which can
 * slide in or out through animators loaded from resources. init inflates the layout into this view
 * and looks up the title, the home layout and two image buttons. showShareLayout and
 * showEditLayout each show one of those two buttons and hide the other. showAnimation and
 * hideAnimation run an ObjectAnimator on this view and forward each frame's value, as an int, to
 * the ActionBarAnimationListener.
 */
package com.nordetix.fontphoto.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finnalwin.fontlab.R;

public class CustomActionBar extends RelativeLayout implements
		ValueAnimator.AnimatorUpdateListener {
	public static final int HOME = 0x00;
	public static final int EDIT = 0x01;
	public static final int STICKER = 0x02;

	private View mHomeLayout;
	private View mEditLayout;
	private View mStickerSetting;
	private ImageButton ib_pic_image ;
	private ImageButton ib_save_image;
	private View mAlbum;
	private TextView mTitle;

	private int mActionBarStyle;

	private ActionBarAnimationListener listener;

	public void setActionBarAnimationListener(
			ActionBarAnimationListener listener) {
		this.listener = listener;
	}

	/**
	 * A listener must be set before either animation runs, because every frame calls it. The cast
	 * to Float holds because both animation methods use setFloatValues, and the value is then
	 * truncated toward zero.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (Float) animation.getAnimatedValue();
		listener.onAnimationUpdate((int) value);
	}

	public CustomActionBar(Context context) {
		super(context);
		init();
	}

	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		View view = inflate(getContext(), R.layout.custom_action_bar, this);
		mTitle = (TextView) view.findViewById(com.nordetix.ad.R.id.title);
		mHomeLayout = view.findViewById(R.id.home_layout);
		// Searching this view finds the same button as searching the inflated view, because
		// inflating into a root returns that root.
		ib_save_image = (ImageButton) findViewById(R.id.save_image);
		ib_pic_image = (ImageButton) view
				.findViewById(R.id.ib_pic_image);
	}
	public void showShareLayout() {
		ib_pic_image.setVisibility(View.VISIBLE);
		ib_save_image.setVisibility(View.GONE);
	}

	public void showEditLayout() {
		ib_pic_image.setVisibility(View.GONE);
		ib_save_image.setVisibility(View.VISIBLE);
	}

	/**
	 * The animator resource must define an ObjectAnimator, or the cast fails. Its values are
	 * replaced by the given ones and its target by this view, and all listeners are attached
	 * before start.
	 */
	public void showAnimation(int animatorId, Animator.AnimatorListener listener,
			float... values) {
		ObjectAnimator animator = (ObjectAnimator) AnimatorInflater
				.loadAnimator(getContext(), animatorId);
		animator.addUpdateListener(this);
		animator.setTarget(this);
		animator.addListener(listener);
		animator.setFloatValues(values);
		animator.start();
	}

	/**
	 * Performs the same steps as showAnimation. Setting the values before adding the listener
	 * changes nothing, since both happen before start.
	 */
	public void hideAnimation(int animatorId, Animator.AnimatorListener listener,
			float... values) {
		ObjectAnimator animator = (ObjectAnimator) AnimatorInflater
				.loadAnimator(getContext(), animatorId);
		animator.addUpdateListener(this);
		animator.setTarget(this);
		animator.setFloatValues(values);
		animator.addListener(listener);
		animator.start();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }
	
	public void showHomeLayout() {
		mHomeLayout.setVisibility(View.VISIBLE);
	}

	public void showStickerLayout() {
		mHomeLayout.setVisibility(View.VISIBLE);
		mStickerSetting.setVisibility(View.VISIBLE);
		mEditLayout.setVisibility(View.GONE);
	}

	public void setAlbumVisable(boolean show) {
		if (show) {
			mAlbum.setVisibility(View.VISIBLE);
		} else {
			mAlbum.setVisibility(View.GONE);
		}

	}

	public void showNothing() {
		mHomeLayout.setVisibility(View.GONE);
		mEditLayout.setVisibility(View.GONE);
		mStickerSetting.setVisibility(View.GONE);
	}

	/**
	 * Gets the animated value every frame, truncated to an int.
	 */
	public interface ActionBarAnimationListener {
		void onAnimationUpdate(int value);
	}

	public interface CustomActionBarListener {
		void onHomeClick();

	}
}
