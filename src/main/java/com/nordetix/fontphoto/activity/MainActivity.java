/*
 * Runs the home screen. Unless started with the exit flag, it picks one of five background and
 * drawer image pairs by a rotating launch counter, wires the buttons and drawer, and loads a
 * native ad plus a full-screen ad, with an Appodeal interstitial as a timed fallback. The flags
 * adLoadedInFiveSeconds, hasAdLoaded and hasInitializeAdInit are shared by the full-screen ad
 * callbacks, the five-second runnable and the Appodeal callbacks, so the first interstitial to
 * load is shown and Appodeal is started once. Picking an image goes album, then picker (request
 * 7), then crop, then the edit screen. A cancelled crop reopens the picker.
 */
package com.nordetix.fontphoto.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.finnalwin.fontlab.R;
import com.nordetix.ad.RCAd;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;
import com.nordetix.ad.inf.SimpleNativeAdStateChangeListener;
import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.analytics.Event;
import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.apps.update.ApplicationUpdate;
import com.nordetix.filtereditor.activity.ImageCropActivity;
import com.nordetix.filtereditor.prefs.ApplicationPerferences;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.fontphoto.util.IntentUtil;
import com.nordetix.fontphoto.util.PrefsUtil;
import com.nordetix.fontphoto.util.SettingUtils;
import com.nordetix.fontphoto.util.SystemUtil;
import com.nordetix.fontphoto.util.ToastUtil;
import com.nordetix.fontphoto.util.Transfomer;
import com.nordetix.gallery.activity.LocalImagesPickActivity;
import com.nordetix.gallery.util.MaterialUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.nocrop.manager.AppDataInitManager;
import com.nordetix.nocrop.net.FontUpdateManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Main Activity of the app.
 */

public class MainActivity extends BaseActivity implements View.OnClickListener, OnNativeAdStateChangeListener {

	/**
	 * Boolean extra. When true, onCreate finishes before inflating any layout, so no views, ads or
	 * counters are touched.
	 */
	public static final String KEY_EXIT = "key_exit";

	protected static final String EVENT_CATEGORY_HOME = "Home3";
	/**
	 * Request code for the crop screen, matched in onActivityResult. mContext is just this
	 * activity, used as a Context.
	 */
	static final private int REQUEST_CODE_CROP_IMAGE = 1000;	private Context mContext = this;
	private AsyncTask<Void, Void, ApplicationUpdate> mUpdateTask;
	private AlertDialog mSdDialog;
	private Button mAdBtn;
	private Uri mImageUri;

	private Bitmap mBgBitmap;
	private ImageView mChooseBg;
	private ImageView mPickerSlidingImage;
	private Bitmap mSlidingBigmap;
	private boolean mInit;
	private int picker_instagramWidth;
	private int picker_giftWidth;
	private RCExitAdDialog mExitDialog;
	private DrawerLayout mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	private View mInstgramRed;

	private Bitmap slidingImage;
	/**
	 * Evaluated once when the class loads: a "photo" directory under the external storage root.
	 */
	public static final File CAMERA_IMAGE_FILE_DIR = new File(Environment.getExternalStorageDirectory(), "photo");	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 300;

	private View mPickerHead;

	private RCAd mFullScreenAd;
	private RCAd mNativeAd;
	private View nativeAdLayer;
	private View closeAd;
	private ImageView ivAdIcon;
	private ImageView ivAdImage;
	private View vAdChoicesContainer;
	/**
	 * Delays opening the gallery from album(). It is cancelled in onDestroy and cannot be
	 * scheduled again after that.
	 */
	private Timer timer = new Timer();
	private View ratingBar;
	private boolean fromEdit;
	private MaterialDialog dialog;
	/**
	 * Stays true until the five-second runnable in loadAd runs. While true, a full-screen load
	 * failure starts Appodeal at once.
	 */
	private boolean adLoadedInFiveSeconds=true;
	/**
	 * Set by whichever interstitial shows first, so later loads from either source skip showing
	 * and only refresh the native ad.
	 */
	private boolean hasAdLoaded=false;
	/**
	 * Set when onAdLoadFailed has already initialized Appodeal, so the delayed runnable does not
	 * initialize it a second time.
	 */
	private boolean hasInitializeAdInit=false;
	/**
	 * Time of the last accepted album click. Starting at 0 lets the first click through.
	 */
	private long lastClickTime = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning right after finish() skips setContentView and every later step, so nothing
		// below may assume the views exist in that case.
		boolean isExit = getIntent().getBooleanExtra(KEY_EXIT, false);
		if(isExit){
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		mInit = PrefsUtil.getBoolean(mContext, Constant.PREFS_FILE, Constant.INIT, false);
		Intent intent = getIntent();
		if (intent != null) {
			fromEdit= intent.getBooleanExtra("fromEdit", false);
		}
		AppDataInitManager.getInstance().init(this);
		FontUpdateManager.getInstance().startRequest();
		initAcionBar();
		initView();
		loadAd();
		// The start count is bumped before showCommentDialog reads it, so the count includes the
		// current launch.
		ApplicationPerferences.addApplicationStartTime(getApplicationContext());
		showCommentDialog();
	}


	/**
	 * Order matters. Ad views are looked up first, Appodeal callbacks are registered before any
	 * Appodeal initialize, then both ads are built with this activity as the full-screen ad's
	 * listener. Any exception skips the rest, which can leave mExitDialog null so that back press
	 * exits directly.
	 */
	private void loadAd() {
		loadAdView();
		Log.i("zuo", "广告初始化");
		initializeListener();
		try{
			mNativeAd= RCAd.buildHomePageNativeAd(this,new PreAdListener(),new MainAdListener());
			mFullScreenAd= RCAd.buildFullScreenAd(this,"001",RCAppUtils.getMetaDataString(this,getString(com.nordetix.ad.R.string.facebook_key_interstitial)), null,false,false,this,this,this);

			mFullScreenAd.loadAd();
			Handler h = new Handler();
			// Fall back to Appodeal if the full screen ad has not failed within five seconds
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example: if the full-screen ad fails at 2s, onAdLoadFailed starts and shows
					// Appodeal, and this runnable skips the initialize. If it loads at 2s,
					// Appodeal is still initialized here, but its load callback finds hasAdLoaded
					// true and only reloads the native ad. A failure after 5s does nothing.
					adLoadedInFiveSeconds=false;
					if(!hasInitializeAdInit){
						Appodeal.confirm(2);
						Appodeal.initialize(MainActivity.this,getString(R.string.appodeal_key),3);
					}
				}
			}, 5000);
			mExitDialog=new RCExitAdDialog(this,RCExitAdDialog.STYLE_FULLSCREEN);
			// Choosing exit in the exit-ad dialog ends the whole application through
			// FontApplication, not just this screen.
			mExitDialog.setExitClickListener(new RCExitAdDialog.ExitClickListener() {
				@Override
				public void onClick(RCExitAdDialog dialog) {
					((FontApplication) getApplication()).exit();
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Registers the Appodeal interstitial callbacks. Only the load callback acts: it shows the
	 * interstitial if nothing has been shown yet, then reloads and shows the native ad. Exceptions
	 * from the native ad are printed and ignored.
	 */
	private void initializeListener(){
		Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {

			@Override
			public void onInterstitialLoaded(boolean isPrecache) {
				//Called when interstitial was loaded (isPrecache, if precache loaded)
				if(!hasAdLoaded){
					Appodeal.show(MainActivity.this, 1);
					hasAdLoaded=true;
				}
				try{
					if(mNativeAd!=null){
						mNativeAd.loadAd();
						mNativeAd.show();
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			@Override
			public void onInterstitialFailedToLoad() {
				//Called when interstitial failed to load
			}
			@Override
			public void onInterstitialShown() {
				//Called when interstitial is shown
			}
			@Override
			public void onInterstitialClicked() {
				//Called when interstitial is clicked
			}
			@Override
			public void onInterstitialClosed() {
				//Called when interstitial is closed
			}

		});
	}

	/**
	 * The icon, image, button, rating and ad-choices views are looked up inside the native ad
	 * layout, so the listeners can apply a loaded ad to that layout. The close button comes from
	 * the activity root and is handled in onClick.
	 */
	private void loadAdView() {
		nativeAdLayer= findViewById(R.id.native_ad_layout);
		vAdChoicesContainer=nativeAdLayer.findViewById(R.id.facebook_native_ad_choices_container);
		ivAdIcon=(ImageView) nativeAdLayer.findViewById(R.id.facebook_native_ad_icon);
		ivAdImage=(ImageView) nativeAdLayer.findViewById(R.id.facebook_native_ad_image);
		mAdBtn=(Button) nativeAdLayer.findViewById(R.id.facebook_native_ad_btn);
		ratingBar= nativeAdLayer.findViewById(R.id.facebook_native_ad_rating);
		closeAd= findViewById(R.id.iv_delete);
		closeAd.setOnClickListener(this);
	}

	/**
	 * Full-screen ad loaded: it is shown only if no interstitial has been shown yet. Each load
	 * also reloads and shows the native ad, so the native ad is refreshed on every interstitial
	 * load.
	 */
	@Override
	public void onAdLoaded() {
		if(!hasAdLoaded){
			mFullScreenAd.show();
			hasAdLoaded=true;
		}
		try{
			if(mNativeAd!=null){
				mNativeAd.loadAd();
				mNativeAd.show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onAdOpened() {

	}

	@Override
	public void onAdClosed() {

	}

	/**
	 * Only acts inside the first five seconds. It shows the Appodeal interstitial right after
	 * initializing it and records the initialize so the delayed runnable skips it.
	 */
	@Override
	public void onAdLoadFailed(int errorCode) {
		if(adLoadedInFiveSeconds){
			Appodeal.confirm(2);
			Appodeal.initialize(this,getString(R.string.appodeal_key),3);
			Appodeal.show(this, 1);
			hasInitializeAdInit=true;
		}

	}

	@Override
	public void onAdCannotShow(int code) {

	}

	/**
	 * Native ads are not rendered through this callback. PreAdListener and MainAdListener apply
	 * them to the layout.
	 */
	@Override
	public void onAdLoaded(NativeAd nativeAd) {

	}

	/**
	 * Shown only on the 3rd and 5th recorded start, and only while the user has not chosen "no
	 * more". On start 4 nothing shows. Rating now opens the score screen but does not mark the app
	 * as commented, so the dialog can appear again on start 5.
	 */
	private void showCommentDialog() {
		int count = ApplicationPerferences.getApplicationStartTime(getApplicationContext());
		if((count==3||count==5)&&!ApplicationPerferences.isCommented(getApplicationContext())){
			dialog=MaterialUtil.buildDialog(this).setMessage(R.string.ft_home_comment_msg)
					.setPositiveButton(R.string.ft_home_comment_now, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SettingUtils.score(MainActivity.this);
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.ft_home_comment_no_more, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApplicationPerferences.setCommented(getApplicationContext());
							dialog.dismiss();
						}
					});

			dialog.show();
		}
	}

	private void initAcionBar() {
	}

	/**
	 * Besides finding the views and setting fonts, this rotates the background images and sizes
	 * the divider line between the Instagram and gift buttons once their widths are measured.
	 */
	private void initView() {
		mInstgramRed = findViewById(R.id.instagram_red);
		if (PrefsUtil.getBoolean(mContext, Constant.PREFS_FILE, Constant.KEY_INSTAGRAM_RED, false)) {
			mInstgramRed.setVisibility(View.GONE);
		}
		mChooseBg = (ImageView) findViewById(R.id.choose_bg);
		BitmapFactory.Options options = new BitmapFactory.Options();
		int screenWidth = SystemUtil.getScreenWidth(mContext);
		int screenHeight = SystemUtil.getScreenHeight(mContext);
		//如果屏幕宽度为1080或更大则用原分辨率，否则缩放
		if (screenWidth >= 1080) {
			options.inSampleSize = 1;
		} else {
			// Integer division: a 720px-wide screen gives 1 (full size), 540px gives 2 and 360px
			// gives 3, so each bitmap is decoded at 1/n of its width and height.
			options.inSampleSize = 1080 / screenWidth;
		}
		// The stored counter selects image pair count+1. A value outside 0..4 matches no case and
		// leaves both bitmaps null.
		int count = PrefsUtil.getInt(mContext, Constant.PREFS_FILE, Constant.KEY_LAUNCH_COUNT, 0);
		switch (count) {
		case 0:
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_picker_bg1, options);
			slidingImage = BitmapFactory.decodeResource(getResources(), R.drawable.ft_bg_sideslip_picture_1, options);
			break;
		case 1:
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_picker_bg2, options);
			slidingImage = BitmapFactory.decodeResource(getResources(), R.drawable.ft_bg_sideslip_picture_2, options);
			break;
		case 2:
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_picker_bg3, options);
			slidingImage = BitmapFactory.decodeResource(getResources(), R.drawable.ft_bg_sideslip_picture_3, options);
			break;
		case 3:
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_picker_bg4, options);
			slidingImage = BitmapFactory.decodeResource(getResources(), R.drawable.ft_bg_sideslip_picture_4, options);
			break;
		case 4:
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_picker_bg5, options);
			slidingImage = BitmapFactory.decodeResource(getResources(), R.drawable.ft_bg_sideslip_picture_5, options);
			break;

		default:
			break;
		}
		// Writes the next index mod 5. For example, a stored 4 shows pair 5 and writes 0, so the
		// next launch shows pair 1 again.
		count++;
		count %= 5;
		PrefsUtil.setInt(mContext, Constant.PREFS_FILE, Constant.KEY_LAUNCH_COUNT, count);
		mChooseBg.setImageBitmap(mBgBitmap);

		mPickerHead = findViewById(R.id.picker_head);
		mPickerSlidingImage = (ImageView) findViewById(R.id.picker_sliding_img);
		mPickerSlidingImage.setImageBitmap(slidingImage);
		mPickerSlidingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		mDrawer = (DrawerLayout) findViewById(R.id.my_drawer_layout);

		final ImageButton picker_instagram = (ImageButton) findViewById(R.id.picker_instagram);
		picker_instagram.setOnClickListener(this);

		final ImageButton picker_gift = (ImageButton) findViewById(R.id.picker_gift);
		picker_gift.setOnClickListener(this);

		findViewById(R.id.picker_slidingmenu_toggle).setOnClickListener(this);
		findViewById(R.id.sliding_menu_rate).setOnClickListener(this);
		findViewById(R.id.sliding_menu_feedback).setOnClickListener(this);
		findViewById(R.id.sliding_menu_share).setOnClickListener(this);
		TextView textRate = (TextView) findViewById(R.id.photo_picker_text_rate);
		TextView textFeedback = (TextView) findViewById(R.id.photo_picker_text_feedback);
		TextView textShare = (TextView) findViewById(R.id.photo_picker_text_share);

		Typeface roboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		textRate.setTypeface(roboto);
		textFeedback.setTypeface(roboto);
		textShare.setTypeface(roboto);

		View rv_insta = findViewById(R.id.rv_insta);
		View rv_gift = findViewById(R.id.rv_gift);

		final View bg_line = findViewById(R.id.bg_line);

		final RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) bg_line.getLayoutParams();

		// The line fills the space left between the instagram and gift buttons
		picker_instagram.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;
					public void onGlobalLayout() {
						if(isFirst){
							isFirst= false;
							picker_instagramWidth = picker_instagram.getMeasuredWidth();
							System.out.println("picker_instagramWidth"+picker_instagramWidth);
							lineLp.width = SystemUtil.getScreenWidth(MainActivity.this)-
									getResources().getDimensionPixelSize(R.dimen.home_btn_margin)*2 - Transfomer.dip2px(MainActivity.this, 15)*2
									- picker_giftWidth - picker_instagramWidth;
							System.out.println("lineLp.width"+lineLp.width);
							bg_line.setLayoutParams(lineLp);
						}
					}
				});

		picker_gift.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;
					public void onGlobalLayout() {
						if(isFirst){
							isFirst= false;
							picker_giftWidth = picker_gift.getMeasuredWidth();
							System.out.println("picker_giftWidth"+picker_giftWidth);
							lineLp.width = SystemUtil.getScreenWidth(MainActivity.this)-
									getResources().getDimensionPixelSize(R.dimen.home_btn_margin)*2 - Transfomer.dip2px(MainActivity.this, 15)*2
									- picker_giftWidth - picker_instagramWidth;
							System.out.println("lineLp.width"+lineLp.width);
							bg_line.setLayoutParams(lineLp);
						}
					}
				});
	}

	/**
	 * Clicks within 1000ms of the last accepted one are ignored. An accepted click opens the
	 * picker 400ms later on the Timer's background thread.
	 */
	public void album(View v) {
		long nowTime=System.currentTimeMillis();
		System.out.println("nowTime-lastClickTime"+(nowTime-lastClickTime));
		if(!(nowTime-lastClickTime>1000)){
			return;
		}
		lastClickTime=nowTime;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				goImagePicker();
			}
		}, 400);

	}

	// 保存次数+1，达到提醒次数时标记延迟评分
	private void addSaveCount() {
		// Counting happens only while REMIND_RANK is true, its default. Once the count reaches the
		// remind count, RATE_DELAY is set and stays set. For example, with a remind count of 3,
		// the third save sets it.
		boolean remindRank = PrefsUtil.getBoolean(mContext, Constant.PREFS_FILE, Constant.REMIND_RANK, true);
		if (remindRank) {
			int count = PrefsUtil.getInt(mContext, Constant.PREFS_FILE, Constant.SAVE_COUNT, 0);
			int remindCount = PrefsUtil.getInt(mContext, Constant.PREFS_FILE, Constant.REMIND_COUNT, Constant.DEFAULT_REMIND_COUNT);
			count++;
			PrefsUtil.setInt(mContext, Constant.PREFS_FILE, Constant.SAVE_COUNT, count);
			if (count >= remindCount) {
				PrefsUtil.setBoolean(mContext, Constant.PREFS_FILE, Constant.RATE_DELAY, true);
			}
		}
	}

	// 检查是否要提示mark，条件：
	// 1. 是否不再提示
	// 2. 提示时机是否到了
	private void checkShowRateDelay() {
		// Reads the same counters as addSaveCount but changes none of them, so once the threshold
		// is reached the rate dialog appears on every call until REMIND_RANK turns false.
		boolean remindRank = PrefsUtil.getBoolean(mContext, Constant.PREFS_FILE, Constant.REMIND_RANK, true);
		if (remindRank) {
			int count = PrefsUtil.getInt(mContext, Constant.PREFS_FILE, Constant.SAVE_COUNT, 0);
			int remindCount = PrefsUtil.getInt(mContext, Constant.PREFS_FILE, Constant.REMIND_COUNT, Constant.DEFAULT_REMIND_COUNT);
			if (count >= remindCount) {
				// show mark
				AlertDialog.Builder ratebuilder = SystemUtil.getRateBuilder(mContext);
				ratebuilder.show();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	public void spread() {
		Intent intent = new Intent(this, AndroidApplicationsActivity.class);
		startActivity(intent);
		Event.event(mContext, EVENT_CATEGORY_HOME, "home_more");
	}

	/**
	 * Request code 7 is matched in onActivityResult. The "single" type and fromEdit extra are
	 * passed to the picker.
	 */
	public void goImagePicker() {
		Event.event(this, EVENT_CATEGORY_HOME, "home_gallery");
		Intent intent = new Intent(mContext, LocalImagesPickActivity.class);
		intent.setType("single");
		intent.putExtra("fromEdit", true);
		startActivityForResult(intent, 7);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The Instagram and gift actions run 400ms later through a main-thread Handler. The
		// Instagram one also saves KEY_INSTAGRAM_RED, so initView hides the red marker on later
		// launches.
		case R.id.picker_slidingmenu_toggle:
			Event.event(this, EVENT_CATEGORY_HOME, "home_menu");
			mDrawer.openDrawer(Gravity.LEFT);
			break;
		case R.id.picker_instagram:
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Event.event(MainActivity.this, EVENT_CATEGORY_HOME, "home_followus");
					PrefsUtil.setBoolean(mContext, Constant.PREFS_FILE, Constant.KEY_INSTAGRAM_RED, true);
					RCAppUtils.startInstagramUserProfile(MainActivity.this, "example_account");
					mInstgramRed.setVisibility(View.GONE);
				}
			}, 400);
			break;

		case R.id.picker_gift:
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Event.event(MainActivity.this, EVENT_CATEGORY_HOME, "home_more");
					Intent intent = new Intent(MainActivity.this, AndroidApplicationsActivity.class);
					startActivity(intent);
				}
			}, 400);
			break;

		// Only hides the ad and its close button. The native ad stays loaded until onDestroy
		// releases it.
		case R.id.iv_delete:
			Log.e("SHEN", "影藏了");
			closeAd.setVisibility(View.GONE);
			nativeAdLayer.setVisibility(View.GONE);
			break;

		case R.id.sliding_menu_rate:
			IntentUtil.showMyAppInMarket(this);
			Event.event(MainActivity.this, EVENT_CATEGORY_HOME, "home_menu_rateus");
			break;

		case R.id.sliding_menu_feedback:
			Event.event(this, EVENT_CATEGORY_HOME, "home_menu_feedback");
			try {
				IntentUtil.sendEmail(mContext);
			} catch (Exception e1) {
				e1.printStackTrace();
				ToastUtil.showToast(MainActivity.this, "You have no install mail client");
			}
			break;

		case R.id.sliding_menu_share:
			Event.event(this, EVENT_CATEGORY_HOME, "home_menu_share");
			String shareMsg = getResources().getString(R.string.ft_share_msg);
			// Appends a fixed short link, padded with spaces, to the localized share message.
			shareMsg = shareMsg + " http://bit.ly/1eZFrzA ";
			IntentUtil.shareText(mContext, shareMsg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops a picker launch still waiting on its 400ms delay. Below,
		// bitmaps are only detached and dereferenced, not recycled, and each ad object is
		// released.
		timer.cancel();
		if (mUpdateTask != null) {
			mUpdateTask.cancel(true);
		}
		if (mSdDialog != null && mSdDialog.isShowing()) {
			mSdDialog.dismiss();
		}
		if (mChooseBg != null) {
			mChooseBg.setImageBitmap(null);
		}
		if (mBgBitmap != null) {
			mBgBitmap = null;
		}
		if (mPickerSlidingImage != null) {
			mPickerSlidingImage.setImageBitmap(null);
		}
		if (mSlidingBigmap != null) {
			mSlidingBigmap = null;
		}
		if(mNativeAd!=null){
			mNativeAd.release();
		}
		if(mExitDialog!=null){
			mExitDialog.release();
		}

		if(mFullScreenAd!=null){
			mFullScreenAd.release();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker does nothing, but a cancelled crop reopens the picker so the user can
		// choose another image. An OK crop with null data is ignored.
		switch (requestCode) {
		case 7:
			if (resultCode == RESULT_OK) {
				handleAlbumResult(data);
			}
			break;
		case REQUEST_CODE_CROP_IMAGE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri imageUri = data.getData();
					showMain(imageUri);

				}
			} else {
				goImagePicker();
			}
			break;

		default:

			break;
		}
	}

	/**
	 * Called from {@link #onActivityResult(int, int, Intent)} to deal with the album result. The uri of a
	 * chosen image is passed on to the crop screen.
	 */
	private void handleAlbumResult(Intent data) {
		// Null data shows a load-failure toast. Data without a uri is ignored silently. A valid
		// uri is kept in mImageUri before cropping.
		if (data != null) {
			Uri resultData = data.getData();
			if (resultData != null) {
				mImageUri = resultData;
				onImageLoaded(mImageUri);
			}
		} else {
			ToastUtil.showToast(this, com.nordetix.rcres.R.string.rc_load_fail);
		}
	}

	/** Method is called when one image is loaded. Opens the crop screen for it. */
	private void onImageLoaded(Uri uri) {
		onCrop(uri);
	}

	/**
	 * The uri travels as EXTRA_STREAM, and the cropped result comes back under
	 * REQUEST_CODE_CROP_IMAGE.
	 */
	public void onCrop(Uri imageUri) {
		Intent intent = new Intent(this, ImageCropActivity.class);
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	
	/**
	 * The cropped uri is passed under the "uri" extra. No result is expected back.
	 */
	public void showMain(Uri uri) {
		Intent i = new Intent(this, ThirdVersionEditActivity.class);
		i.putExtra("uri", uri);
		startActivity(i);
	}


	@Override
	public void onBackPressed() {
		// The default back handling is not called. Back shows the exit-ad dialog when it is ready,
		// otherwise it ends the application outright.
		if(mExitDialog!=null&&mExitDialog.isReadyToShow()){
			mExitDialog.show();
		}else{
			((FontApplication) getApplication()).exit();
		}

	}

	/**
	 * Passed first to buildHomePageNativeAd. It clears images left from an earlier ad before
	 * applying the new one, hides the ad-choices container and rating bar, and sets the button to
	 * the install label.
	 */
	class PreAdListener extends SimpleNativeAdStateChangeListener{
		@Override
		public void onAdLoaded(NativeAd ad) {
			super.onAdLoaded(ad);
			ivAdIcon.setImageBitmap(null);
			ivAdImage.setImageBitmap(null);
			vAdChoicesContainer.setVisibility(View.GONE);
			ad.applyAdView(nativeAdLayer);
			ratingBar.setVisibility(View.GONE);
			mAdBtn.setText(R.string.native_install);
		}
	}

	/**
	 * Like PreAdListener, but it shows the ad-choices container and leaves the rating bar and
	 * button text as they were.
	 */
	class MainAdListener extends SimpleNativeAdStateChangeListener{
		@Override
		public void onAdLoaded(NativeAd ad) {
			super.onAdLoaded(ad);
			ivAdIcon.setImageBitmap(null);
			ivAdImage.setImageBitmap(null);
			vAdChoicesContainer.setVisibility(View.VISIBLE);
			ad.applyAdView(nativeAdLayer);
		}
	}
}
