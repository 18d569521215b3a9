/*
 * Shows one promotional campaign screen, picked by the "activityType" intent extra: app rating, a
 * two-tab Facebook panel (join fan page or share an image), or a LINE promotion. initData reads
 * that extra and the enable flags and builds image pager adapters from GameNative image lists.
 * changeUI then makes the current type's views visible and sets their titles, adapters and
 * confirm-button state. Confirm buttons either open GameBrowserAcitivity for a result or share a
 * cached bitmap through FacebookHelper, and a completed step is reported to an SdkPlatform
 * callback before the activity finishes. activityType and currentImageIndex are the state that
 * clicks, page changes and results all read.
 */
package com.velvorix.platform.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.adapter.GameSimpleUriPagerAdapter;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.platform.views.GameAutoPlayViewPager;
import com.velvorix.support.R;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.base.Action;
import com.velvorix.support.facebook.FacebookHelper;

public class GameOperationActivity extends GameBaseActivity implements
		View.OnClickListener {

	private ImageButton ibOperationClose;

	private TextView tvRateTitle;
	private GameAutoPlayViewPager rateImagePager;
	private Button btnRateConfirm;
	private TextView tvRateDescription;

	private ImageView ivFbHyphen;
	private Button btnFbJoinFans;
	private Button btnFbDailyShare;
	private GameAutoPlayViewPager fbImagePager;
	private Button btnFbConfirm;
	private ImageButton ibFbLeft;
	private ImageButton ibFbRight;

	private TextView tvLineTitle;
	private GameAutoPlayViewPager linePager;
	private Button btnLineConfirm;

	/**
	 * Key of the panel on screen; the Facebook tab buttons rewrite it, so confirm and page-change
	 * handling act on the visible tab.
	 */
	private String activityType;
	/**
	 * Gate the Facebook confirm button per tab: when false the button is unclickable and gets the
	 * grey shape background.
	 */
	private boolean isEnableJoin = false;
	private boolean isEnableShare = false;
	/**
	 * Position of the share image on screen in fbImagePager; it indexes the share adapter's bitmap
	 * cache when sharing.
	 */
	private int currentImageIndex = 0;

	/**
	 * initData creates only the adapters for the launched type; the fans and share adapters exist
	 * only for a FACEBOOK_OPERATION launch.
	 */
	private GameSimpleUriPagerAdapter rateAdapter;
	private GameSimpleUriPagerAdapter fansAdapter;
	private GameSimpleUriPagerAdapter shareAdapter;
	private GameSimpleUriPagerAdapter lineAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes are the Action.Step ordinals passed to startActivityForResult in onClick.
		// Only the matching *_FINISH result code closes the screen; any other result leaves it
		// open with the confirm button still clickable.
		if (requestCode == Action.Step.APP_RATING.ordinal()) {
			if (resultCode == Action.Step.APP_RATING_FINISH.ordinal()) {
				btnRateConfirm.setClickable(false);
				// Each step reports through a different SdkPlatform callback, each with code 0 and
				// "finished": rating through the login callback, fans through the unbind callback
				// and LINE through the cancel-bind callback. A null callback is skipped.
				if (null != SdkPlatform.getInstance().getLoginCallback())
					SdkPlatform.getInstance().getLoginCallback()
							.onAction(0, "finished");
				finish();
			}
		} else if (requestCode == Action.Step.FACEBOOK_JOIN_FANS.ordinal()) {
			if (resultCode == Action.Step.FACEBOOK_JOIN_FANS_FINISH.ordinal()) {
				btnFbConfirm.setClickable(false);
				if (null != SdkPlatform.getInstance().getUnbindCallback())
					SdkPlatform.getInstance().getUnbindCallback()
							.onAction(0, "finished");
				finish();
			}
		} else if (requestCode == 64207) {
			btnFbConfirm.setClickable(false);
		} else if (requestCode == Action.Step.LINE_PROMOTION.ordinal()) {
			if (resultCode == Action.Step.LINE_PROMOTION_FINISH.ordinal()) {
				btnLineConfirm.setClickable(false);
				if (null != SdkPlatform.getInstance().getCancelBindCallback())
					SdkPlatform.getInstance().getCancelBindCallback()
							.onAction(0, "finished");
				finish();
			}
		}
	}

	@Override
	protected void handleResultFromHelper(int state, int requestAction, int responseAction,
			String message) {
	}

	@Override
	protected void onPressCross(boolean isPressSystemBack) {
		finish();
	}

	@Override
	protected void changeUI(View view) {
		// Reads activityType and the adapters built in initData, so this must run after initData.
		// A type that matches no branch changes nothing.
		if (activityType.equals("APP_RATING")) {
			tvRateTitle.setVisibility(View.VISIBLE);
			rateImagePager.setVisibility(View.VISIBLE);
			btnRateConfirm.setVisibility(View.VISIBLE);
			tvRateDescription.setVisibility(View.VISIBLE);

			tvRateTitle.setText(GameNative.getActivityTitle(activityType));
			tvRateDescription.setText(GameNative
					.getActivityDescription(activityType));

			rateImagePager.setAdapter(rateAdapter);

			btnRateConfirm.setClickable(true);
			btnRateConfirm
					.setBackgroundResource(R.drawable.velvorix_support_selector_common_button_r12);
		} else if (activityType.equals("FACEBOOK_FANS")) {
			ivFbHyphen.setVisibility(View.VISIBLE);
			btnFbJoinFans.setVisibility(View.VISIBLE);
			btnFbDailyShare.setVisibility(View.VISIBLE);
			fbImagePager.setVisibility(View.VISIBLE);
			btnFbConfirm.setVisibility(View.VISIBLE);
			ibFbLeft.setVisibility(View.GONE);
			ibFbRight.setVisibility(View.GONE);

			// Dark text marks the selected tab and grey marks the other; the share branch swaps
			// the two colours.
			btnFbJoinFans.setTextColor(Color.parseColor("#464646"));
			btnFbDailyShare.setTextColor(Color.parseColor("#9f9f9f"));

			// Fans images auto-play, can't be swiped and have no arrows. The share tab turns
			// auto-play off, allows swiping and uses the arrows.
			fbImagePager.setAutoPlay(true);
			fbImagePager.setEnableSlide(false);

			fbImagePager.setAdapter(fansAdapter);

			btnFbConfirm.setText(getString(com.velvorix.platform.R.string.velvorix_agp_operation_text_5));
			btnFbConfirm.setClickable(isEnableJoin);

			if (isEnableJoin) {
				btnFbConfirm
						.setBackgroundResource(R.drawable.velvorix_support_selector_common_button_r12);
			} else {
				btnFbConfirm
						.setBackgroundResource(R.drawable.velvorix_support_shape_r12_666666);
			}
		} else if (activityType.equals("FACEBOOK_SHARE")) {
			ivFbHyphen.setVisibility(View.VISIBLE);
			btnFbJoinFans.setVisibility(View.VISIBLE);
			btnFbDailyShare.setVisibility(View.VISIBLE);
			fbImagePager.setVisibility(View.VISIBLE);
			btnFbConfirm.setVisibility(View.VISIBLE);

			// setAdapter below puts the pager back on its first image.
			currentImageIndex = 0;
			// With no images both arrows are hidden. Otherwise the index is 0 here, so only the
			// right arrow shows. selectSharePage applies the same rules on later page changes.
			if (GameNative.getActivityImages(activityType).length == 0) {
				ibFbLeft.setVisibility(View.GONE);
				ibFbRight.setVisibility(View.GONE);
			} else if (currentImageIndex == 0) {
				ibFbLeft.setVisibility(View.GONE);
				ibFbRight.setVisibility(View.VISIBLE);
			} else if (currentImageIndex == GameNative.getActivityImages(
					activityType).length - 1) {
				ibFbLeft.setVisibility(View.VISIBLE);
				ibFbRight.setVisibility(View.GONE);
			} else {
				ibFbLeft.setVisibility(View.VISIBLE);
				ibFbRight.setVisibility(View.VISIBLE);
			}

			btnFbJoinFans.setTextColor(Color.parseColor("#9f9f9f"));
			btnFbDailyShare.setTextColor(Color.parseColor("#464646"));

			fbImagePager.setAutoPlay(false);
			fbImagePager.setEnableSlide(true);

			fbImagePager.setAdapter(shareAdapter);

			btnFbConfirm
					.setText(getString(com.velvorix.platform.R.string.velvorix_agp_operation_text_7));
			btnFbConfirm.setClickable(isEnableShare);

			if (isEnableShare) {
				btnFbConfirm
						.setBackgroundResource(R.drawable.velvorix_support_selector_common_button_r12);
			} else {
				btnFbConfirm
						.setBackgroundResource(R.drawable.velvorix_support_shape_r12_666666);
			}
		} else if (activityType.equals("LINE_PROMOTION")) {
			tvLineTitle.setVisibility(View.VISIBLE);
			linePager.setVisibility(View.VISIBLE);
			btnLineConfirm.setVisibility(View.VISIBLE);

			tvLineTitle.setText(GameNative.getActivityTitle(activityType));
			linePager.setAdapter(lineAdapter);

			btnLineConfirm.setClickable(true);
			btnLineConfirm
					.setBackgroundResource(R.drawable.velvorix_support_selector_common_button_r12);
		}
	}

	@Override
	protected void initViews() {
		// Every clickable control routes to this activity's onClick. The Facebook pager also
		// reports page selections to selectSharePage, so currentImageIndex and the arrows follow
		// swipes and arrow scrolls.
		setContentView(com.velvorix.platform.R.layout.velvorix_agp_operation_layout);

		ibOperationClose = findViewById(com.velvorix.platform.R.id.ib_operation_close);
		ibOperationClose.setOnClickListener(this);

		tvRateTitle = findViewById(com.velvorix.platform.R.id.tv_rate_title);
		rateImagePager = findViewById(com.velvorix.platform.R.id.apvp_rate_image);
		btnRateConfirm = findViewById(com.velvorix.platform.R.id.btn_rate_confirm);
		btnRateConfirm.setOnClickListener(this);
		tvRateDescription = findViewById(com.velvorix.platform.R.id.tv_rate_description);

		ivFbHyphen = findViewById(com.velvorix.platform.R.id.iv_fb_hyphen);
		btnFbJoinFans = findViewById(com.velvorix.platform.R.id.btn_fb_joinfans);
		btnFbJoinFans.setOnClickListener(this);
		btnFbDailyShare = findViewById(com.velvorix.platform.R.id.btn_fb_dailyshare);
		btnFbDailyShare.setOnClickListener(this);
		fbImagePager = findViewById(com.velvorix.platform.R.id.apvp_fb_image);
		fbImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectSharePage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		btnFbConfirm = findViewById(com.velvorix.platform.R.id.btn_fb_confirm);
		btnFbConfirm.setOnClickListener(this);
		ibFbLeft = findViewById(com.velvorix.platform.R.id.ib_fb_left);
		ibFbLeft.setOnClickListener(this);
		ibFbRight = findViewById(com.velvorix.platform.R.id.ib_fb_right);
		ibFbRight.setOnClickListener(this);

		tvLineTitle = findViewById(com.velvorix.platform.R.id.tv_line_title);
		linePager = findViewById(com.velvorix.platform.R.id.apvp_line_image);
		btnLineConfirm = findViewById(com.velvorix.platform.R.id.btn_line_confirm);
		btnLineConfirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The extra must be present, because equals is called on it at once and again in changeUI
		// and onClick.
		activityType = getIntent().getStringExtra("activityType");

		if (activityType.equals("APP_RATING")) {
			rateAdapter = new GameSimpleUriPagerAdapter(this,
					GameNative.getActivityImages("APP_RATING"));
		} else if (activityType.equals("FACEBOOK_OPERATION")) {
			// 该类型同时包含加入粉丝团与分享两部分，默认先显示加入粉丝团
			activityType = "FACEBOOK_FANS";
			// Both Facebook adapters are built here, so switching tabs in changeUI reuses them.
			fansAdapter = new GameSimpleUriPagerAdapter(this,
					GameNative.getActivityImages("FACEBOOK_FANS"));
			shareAdapter = new GameSimpleUriPagerAdapter(this,
					GameNative.getActivityImages("FACEBOOK_SHARE"));
		} else if (activityType.equals("LINE_PROMOTION")) {
			lineAdapter = new GameSimpleUriPagerAdapter(this,
					GameNative.getActivityImages("LINE_PROMOTION"));
		}

		// A missing flag defaults to false, which leaves that tab's confirm button disabled.
		isEnableJoin = getIntent().getBooleanExtra("isEnableJoin", false);
		isEnableShare = getIntent().getBooleanExtra("isEnableShare", false);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ibOperationClose)) {
			finish();
		} else if (v.equals(btnRateConfirm)) {
			// The browser gets the campaign link and the step ordinal as clientAction; the same
			// ordinal is the request code that onActivityResult matches.
			Intent rateIntent = new Intent(this, GameBrowserAcitivity.class);
			rateIntent.putExtra("url", GameNative.getActivityLink(activityType));
			rateIntent.putExtra("clientAction", Action.Step.APP_RATING.ordinal());
			startActivityForResult(rateIntent, Action.Step.APP_RATING.ordinal());
		} else if (v.equals(btnFbJoinFans)) {
			// Switching tabs changes only activityType; changeUI then redraws the shared Facebook
			// views for that tab.
			activityType = "FACEBOOK_FANS";
			changeUI(null);
		} else if (v.equals(btnFbDailyShare)) {
			activityType = "FACEBOOK_SHARE";
			changeUI(null);
		} else if (v.equals(btnFbConfirm)) {
			if (activityType.equals("FACEBOOK_FANS")) {
				Intent fbIntent = new Intent(this, GameBrowserAcitivity.class);
				fbIntent.putExtra("url", GameNative.getActivityLink(activityType));
				fbIntent.putExtra("clientAction", Action.Step.FACEBOOK_JOIN_FANS.ordinal());
				startActivityForResult(fbIntent, Action.Step.FACEBOOK_JOIN_FANS.ordinal());
			} else if (activityType.equals("FACEBOOK_SHARE")) {
				try {
					// Shares the cached bitmap for the image on screen. A null bitmap makes the
					// tap do nothing, and any exception from the cache lookup is only printed.
					Bitmap bitmap = shareAdapter.getCache().getBitmaps()[currentImageIndex];
					if (null != bitmap) {
						// The button stays unclickable while the share runs, which blocks repeat
						// taps. Error and cancel restore it from isEnableShare, and success
						// reports through the rebind callback and finishes.
						btnFbConfirm.setClickable(false);
						FacebookHelper
								.getInstance()
								.shareImage(
										GameOperationActivity.this,
										bitmap,
										new FacebookHelper.FacebookShareCallback() {
											@Override
											public void onSuccess() {
												if (null != SdkPlatform
														.getInstance()
														.getRebindCallback())
													SdkPlatform
															.getInstance()
															.getRebindCallback()
															.onAction(
																	0,
																	"finished");
												closeSelf();
											}

											@Override
											public void onError(String msg) {
												btnFbConfirm
														.setClickable(isEnableShare);
											}

											@Override
											public void onCancel() {
												btnFbConfirm
														.setClickable(isEnableShare);
											}
										});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (v.equals(btnLineConfirm)) {
			Intent lineIntent = new Intent(this, GameBrowserAcitivity.class);
			lineIntent.putExtra("url", GameNative.getActivityLink(activityType));
			lineIntent.putExtra("clientAction", Action.Step.LINE_PROMOTION.ordinal());
			startActivityForResult(lineIntent, Action.Step.LINE_PROMOTION.ordinal());
		} else if (v.equals(ibFbLeft)) {
			// arrowScroll moves one page; the onPageSelected that follows updates
			// currentImageIndex and the arrows.
			fbImagePager.arrowScroll(View.FOCUS_BACKWARD);
		} else if (v.equals(ibFbRight)) {
			fbImagePager.arrowScroll(View.FOCUS_FORWARD);
		}
	}

	/**
	 * Acts only while the share tab is shown. Example with three images: index 0 shows only the
	 * right arrow, index 1 shows both, and index 2 shows only the left arrow.
	 */
	private void selectSharePage(int index) {
		if (activityType == "FACEBOOK_SHARE") {
			currentImageIndex = index;
			if (GameNative.getActivityImages(activityType).length == 0) {
				ibFbLeft.setVisibility(View.GONE);
				ibFbRight.setVisibility(View.GONE);
			} else if (currentImageIndex == 0) {
				ibFbLeft.setVisibility(View.GONE);
				ibFbRight.setVisibility(View.VISIBLE);
			} else if (currentImageIndex == GameNative.getActivityImages(
					activityType).length - 1) {
				ibFbLeft.setVisibility(View.VISIBLE);
				ibFbRight.setVisibility(View.GONE);
			} else {
				ibFbLeft.setVisibility(View.VISIBLE);
				ibFbRight.setVisibility(View.VISIBLE);
			}
		}
	}

	private void closeSelf() {
		finish();
	}
}
