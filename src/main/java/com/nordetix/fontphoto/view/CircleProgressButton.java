/*
 * Draws a round download button whose progress shows as an arc and which turns into a filled
 * finished state once progress reaches the maximum. init loads both icon bitmaps and reads the
 * ring width and colors from XML attributes into three paints. onSizeChanged derives the centre,
 * the radii and the arc bounds, and onDraw uses all of them. setProgress stores the value and
 * redraws at once, while setMax only stores its value, so a new maximum shows on the next redraw.
 */
package com.nordetix.fontphoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.finnalwin.fontlab.R;

public class CircleProgressButton extends View {

	/**
	 * 画笔对象
	 */
	private Paint progressCirclePaint;
	
	private Paint circlePaint;
	
	private Paint bigCirclePaint;

	/**
	 * 圆环的颜色
	 */
	private int roundColor = 0xFF0000FF;

	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor = 0xFFFF0000;

	/**
	 * 圆环的宽度
	 */
	private float roundWidth;

	/**
	 * 当前进度
	 */
	private int currentProgress = 0;
	
	/**
	 * 最大进度
	 */
	private int maxProgress = 100;

	

	private RectF oval;

	private int centre;

	private int internalRadius;

	private int radius;

	private int centreY;
	
	Bitmap downloadIcon;
	Bitmap finishIcon;
	
	int iconWidth;
	int iconHeight;
	
	int finishIconWidth;
	int finishIconHeight;

	public CircleProgressButton(Context context) {
		super(context);
		init(context, null);
	}

	public CircleProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleProgressButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		downloadIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ft_icon_shop_cover_download);
		iconWidth = downloadIcon.getWidth();
		iconHeight = downloadIcon.getHeight();
		
		finishIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ft_btn_edit_right);
		finishIconWidth = finishIcon.getWidth();
		finishIconHeight = finishIcon.getHeight();
		
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressButton);

		// Defaults when the attributes are absent are a ring width of 5 px, a blue ring and a
		// green progress color; these values replace the field initialisers.
		roundWidth = mTypedArray.getDimension(R.styleable.CircleProgressButton_roundWidth, 5);
		roundColor = mTypedArray.getColor(R.styleable.CircleProgressButton_roundColor, 0xFF0000FF);
		roundProgressColor = mTypedArray.getColor(R.styleable.CircleProgressButton_roundProgressColor, 0xFF00FF00);

		mTypedArray.recycle();
		
		progressCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressCirclePaint.setStyle(Paint.Style.STROKE);
		// The arc is stroked at half the ring width, so it fills only the band between the inner
		// circle and the outer disc.
		progressCirclePaint.setStrokeWidth(roundWidth / 2);
		progressCirclePaint.setColor(roundProgressColor);
		
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(roundColor);
		
		bigCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bigCirclePaint.setStyle(Paint.Style.FILL);
		bigCirclePaint.setColor(Color.GRAY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centre = w / 2;
		centreY = h / 2;
		// All of the geometry comes from the width. For w = 100 and roundWidth = 8: centre is 50,
		// radius is 46 and internalRadius is 42. The oval is inset by 2 and spans 6..94, so its 4
		// px stroke sits 44 from the centre and covers 42..46.
		radius = (int) (centre - roundWidth / 2); // 圆环的半径
		oval = new RectF(centre - radius + roundWidth / 4, centre - radius + roundWidth / 4, centre + radius
				- roundWidth / 4, centre + radius - roundWidth / 4);
		internalRadius = (int) (centre - roundWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At or past the maximum, the whole disc is filled with the progress color and the finish
		// icon is drawn on it. Otherwise the gray disc, the inner circle and the download icon are
		// drawn, with the arc on top.
		if(currentProgress >= maxProgress){
			bigCirclePaint.setColor(roundProgressColor);
			canvas.drawCircle(centre, centre, radius, bigCirclePaint);
			// The icons are drawn at their decoded size and centered, not scaled to the view.
			canvas.drawBitmap(finishIcon, null, new RectF(centre - finishIconWidth / 2f,  centre - finishIconHeight / 2f, centre + finishIconWidth / 2f, centre + finishIconHeight / 2f),null);
		}else {
			bigCirclePaint.setColor(Color.GRAY);
			canvas.drawCircle(centre, centre, radius, bigCirclePaint);
			canvas.drawCircle(centre, centre, internalRadius, circlePaint);
			canvas.drawBitmap(downloadIcon, null,
					new RectF(centre - iconWidth / 2f, centre - iconHeight / 2f, centre + iconWidth / 2f, centre + iconHeight / 2f), null);
			// The cast to float happens before the division so the ratio is not truncated.
			// Progress 25 of 100 sweeps 90 degrees clockwise from -90, which is twelve o'clock.
			float sweepAngel = (float) currentProgress / maxProgress * 360;
			canvas.drawArc(oval, -90, sweepAngel, false, progressCirclePaint);
		}
		
	}


	public void setMax(int max) {
		this.maxProgress = max;
	}

	public void setProgress(int progress) {
		this.currentProgress = progress;
		invalidate();
	}

}
