/*
 * Runs a password-recovery screen with three states kept in `action`: a base chooser, a mobile
 * branch and an email branch. The chooser buttons set `action` and call changeUI, which hides the
 * other view groups and shows the one for the new state. Close and back go from a branch to the
 * base state, and from the base state they finish the activity. In a branch, the verify button
 * checks the input, starts a countdown that locks the button and asks SdkPlatform to send a
 * captcha, while confirm sends the reset request. Results arrive in handleResultFromHelper, which
 * on a successful reset blanks the stored password of the matching local account and closes the
 * screen.
 */
package com.velvorix.platform.account;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.database.AccountStorage;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

/**
 * Acts as its own click listener, so one onClick handles every control by comparing the clicked
 * view against the stored fields.
 */
public class GameRetrieveActivity extends GameBaseActivity implements View.OnClickListener{
	/*-----------------------------------------UI Values Start------------------------------------------*/
	private ConstraintLayout clRetrieveFrame;
	private ImageButton ibRetrieveClose;
	/*-----------Base Start----------*/
	private TextView tvRetrieveTitle;
	private TextView tvRetrieveTip;
	private ImageView btnRetrieveMobile;
	private ImageView ivRetrieveMobile;
	private AutoScaleMinSizeTextView asmstvRetrieveMobile;
	private ImageView btnRetrieveEmail;
	private ImageView ivRetrieveEmail;
	private AutoScaleMinSizeTextView asmstvRetrieveEmail;
	/*-----------Base End----------*/

	/*-----------Account Start----------*/
	private ImageView ivRetrieveAccount;
	private TextView tvRetrieveAreaCode;
	private EditText etRetrieveAccount;
	private ImageView ivRetrieveVerify;
	private EditText etRetrieveVerify;
	private AutoScaleMinSizeTextView asmstvRetrieveVerify;
	private Button btnRetrieveConfirm;
	/*-----------Account End----------*/
	/*-----------------------------------------UI Values END--------------------------------------------*/
	
	/*—————————————————————————————————————— Hold Values Start——————————————————————————————————————————*/
	private int action = 0;
	/**
	 * Holds the account text read at the last verify or confirm click. In the mobile branch it is
	 * replaced by the formatted number, without the area code. handleResultFromHelper reads it
	 * after a successful reset, so it must still hold the value used for that request.
	 */
	private String userAccount = "";
	/*—————————————————————————————————————— Hold Values End——————————————————————————————————————————*/
	
	/*+++++++++++++++++++++++++++++++++++++++ Life Cycle Start++++++++++++++++++++++++++++++++++++++++++*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so later ticks do not update views of a finished activity.
		mVerifyViewCDT.cancel();
		super.onDestroy();
	}

	@Override
	protected void handleResultFromHelper(int state, int requestAction, int responseAction, String message) {
		if (requestAction == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal()){
			// A captcha-send result only shows the server message; the countdown was already
			// started when the request went out, whatever the outcome.
			LogUtil.toast(this,message);
		} else if (requestAction == Action.Request.RESET_PASSWORD.ordinal()){
			if (responseAction == Action.Response.SUCCESS.ordinal()){
				// update local account
				String key = null;
				Cursor cursor = null;
				// The local record is found by trying three columns in turn, each matched against
				// the DES-encoded account, and the first column whose query returns a row becomes
				// the column used by the update. For example, an account stored only under extra_1
				// gives no row for user_account, a row for extra_1, and the extra_2 query is then
				// skipped.
				AccountStorage accountStorage = new AccountStorage(GameRetrieveActivity.this);
				if (null == key){
					cursor = accountStorage.queryPlayer("user_account", DESUtil.enCode(userAccount));
					if (null!=cursor){
						if (cursor.moveToFirst()) {
							key = "user_account";
						}
						// Each cursor is closed before the variable is reused for the next query.
						cursor.close();
					}
				}
				if (null == key){
					cursor = accountStorage.queryPlayer("extra_1", DESUtil.enCode(userAccount));
					if (null!=cursor){
						if (cursor.moveToFirst()) {
							key = "extra_1";
						}
						cursor.close();
					}
				}
				if (null == key){
					cursor = accountStorage.queryPlayer("extra_2", DESUtil.enCode(userAccount));
					if (null!=cursor){
						if (cursor.moveToFirst()) {
							key = "extra_2";
						}
						cursor.close();
					}
				}
				// Only user_password is written, and it is set to an empty string, so the saved
				// password for that account is cleared after the server has reset it.
				ContentValues cv = new ContentValues();
				cv.put("user_password","");
				// The where argument is the same encoded account used for the lookup, applied to
				// whichever column matched.
				accountStorage.updatePlayer(cv, key, new String[]{DESUtil.enCode(userAccount)});
				accountStorage.close();
				// update ui
				hideProgress();
				LogUtil.toast(this,message);
				closeSelf();
			} else {
				// On failure the screen stays open so the user can correct the code or account and
				// confirm again.
				hideProgress();
				LogUtil.toast(this,message);
			}
		}
	}

	/*+++++++++++++++++++++++++++++++++++++++++ Life Cycle End+++++++++++++++++++++++++++++++++++++++++++*/
	
	/*——————————————————————————————————————— Customer Override Start———————————————————————————————————————*/
	@Override
	protected void onPressCross(boolean isPressSystemBack) {
		// Back behaves in two levels: from either branch it returns to the chooser, and from the
		// chooser it closes the activity.
		if (action == Action.UI.RETRIEVE_BASE.ordinal()){
			closeSelf();
		}else if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()){
			action = Action.UI.RETRIEVE_BASE.ordinal();
			changeUI(ibRetrieveClose);
		}else if (action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()){
			action = Action.UI.RETRIEVE_BASE.ordinal();
			changeUI(ibRetrieveClose);
		}
	}
	
	@Override
	protected void changeUI(View v){
		// The shown group is always set last because all three setters change shared views such as
		// tvRetrieveTitle, and the last call decides their final visibility. The email and mobile
		// setters also clear the account field even when hiding, so every state change empties it.
		if (action == Action.UI.RETRIEVE_BASE.ordinal()){
			setRetrieveUI4Email(View.GONE);
			setRetrieveUI4Mobile(View.GONE);
			setRetrieveUI4Base(View.VISIBLE);
		}else if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()){
			setRetrieveUI4Email(View.GONE);
			setRetrieveUI4Base(View.GONE);
			setRetrieveUI4Mobile(View.VISIBLE);
		}else if (action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()){
			setRetrieveUI4Mobile(View.GONE);
			setRetrieveUI4Base(View.GONE);
			setRetrieveUI4Email(View.VISIBLE);
		}
	}

	@Override
	protected void initViews() {
		// The layout must be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.velvorix_agp_retrieve_layout);
		clRetrieveFrame = findViewById(R.id.cl_retrieve_frame);
		ibRetrieveClose = findViewById(R.id.ib_retrieve_close);
		ibRetrieveClose.setOnClickListener(this);
		/*-----------Base Start----------*/
		tvRetrieveTitle = findViewById(R.id.tv_retrieve_title);
		tvRetrieveTip = findViewById(R.id.tv_retrieve_tip);
		btnRetrieveMobile = findViewById(R.id.btn_retrieve_mobile);
		btnRetrieveMobile.setOnClickListener(this);
		ivRetrieveMobile = findViewById(R.id.iv_retrieve_mobile);
		asmstvRetrieveMobile = findViewById(R.id.asmstv_retrieve_mobile);
		btnRetrieveEmail = findViewById(R.id.btn_retrieve_email);
		btnRetrieveEmail.setOnClickListener(this);
		ivRetrieveEmail = findViewById(R.id.iv_retrieve_email);
		asmstvRetrieveEmail = findViewById(R.id.asmstv_retrieve_email);
		/*-----------Base End----------*/
		/*-----------Account Start----------*/
		ivRetrieveAccount = findViewById(R.id.iv_retrieve_account);
		tvRetrieveAreaCode = findViewById(R.id.tv_retrieve_area_code);
		tvRetrieveAreaCode.setOnClickListener(this);
		etRetrieveAccount = findViewById(R.id.et_retrieve_account);
		etRetrieveAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Width changes only in the mobile state. When the text is a phone number, and the
				// build is not a CN publishment with mobile sign-in enabled, the area-code label
				// is shown and the field narrows to the dp_150 size. Otherwise the label is hidden
				// and the field widens to the dp_180 size.
				if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()){
					if (FormatUtil.isPhoneNumber(s.toString())){
						if (!GameSupport.getInstance().isCNPublishment()
								&& LoginConfig.isEnableMobileSignIn) {
							tvRetrieveAreaCode.setVisibility(View.VISIBLE);
							// Clones the current constraints, changes only the account field's
							// width, then applies the set back, so all other constraints stay as
							// they are.
							ConstraintSet set = new ConstraintSet();
							set.clone(clRetrieveFrame);
							set.constrainWidth(etRetrieveAccount.getId(),
									getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
							set.applyTo(clRetrieveFrame);
						}
					}else{
						if (!GameSupport.getInstance().isCNPublishment()
								&& LoginConfig.isEnableMobileSignIn) {
							tvRetrieveAreaCode.setVisibility(View.GONE);
							ConstraintSet set = new ConstraintSet();
							set.clone(clRetrieveFrame);
							set.constrainWidth(etRetrieveAccount.getId(),
									getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
							set.applyTo(clRetrieveFrame);
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ivRetrieveVerify = findViewById(R.id.iv_retrieve_verify);
		etRetrieveVerify = findViewById(R.id.et_retrieve_verify);
		asmstvRetrieveVerify = findViewById(R.id.asmstv_retrieve_verify);
		asmstvRetrieveVerify.setOnClickListener(this);
		btnRetrieveConfirm = findViewById(R.id.btn_retrieve_confirm);
		btnRetrieveConfirm.setOnClickListener(this);
		/*-----------Account End----------*/
	}

	@Override
	protected void initData() {
		/* Hold Value */
		action = Action.UI.RETRIEVE_BASE.ordinal();
		// The countdown lasts LoginConfig.verifyIntervalTime seconds and ticks once a second. For
		// example, a value of 60 gives 60000 ms in total with 1000 ms ticks.
		mVerifyViewCDT = new VerifyViewCDT(LoginConfig.verifyIntervalTime*1000,1000);
	}
	/*——————————————————————————————————————— Customer Override End ———————————————————————————————————————*/
	
	/*——————————————————————————————————————— View.OnClickListener Start——————————————————————————————————————*/
	@Override
	public void onClick(View view) {
		if(view.equals(btnRetrieveConfirm)){
			userAccount =  etRetrieveAccount.getText().toString();
			String inputCode = etRetrieveVerify.getText().toString();
			// The account is checked for emptiness first, then the code, then the format for the
			// current branch. In the base state neither branch check matches, so no request is
			// sent.
			if (TextUtils.isEmpty(userAccount)){
				LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_10));
			}else{
				if (!TextUtils.isEmpty(inputCode)){
					// These are separate ifs rather than else-if, but `action` holds a single
					// value, so at most one of them runs.
					if (action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()){
						if (FormatUtil.isEmail(userAccount)){
							SdkPlatform.getInstance().resetPassword(userAccount, inputCode, null);
							showProgress();
						}else{
							LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
						}
					}
					if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()){
						if (FormatUtil.isPhoneNumber(userAccount)){
							// 处理成后台格式
							userAccount = SdkPlatform.getInstance().formatPhoneNumber(userAccount);
							// The area code is prefixed to the number in the request only;
							// userAccount, which is used later for the local lookup, keeps the
							// number without it.
							etRetrieveAccount.setText(userAccount);
							SdkPlatform.getInstance().resetPassword(
									SdkPlatform.getInstance().getAreaCode() + userAccount,
									inputCode, null);
							showProgress();
						}else{
							LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
						}
					}
				}else{
					LogUtil.toast(GameRetrieveActivity.this, getString(R.string.velvorix_agp_sys_tip_11));
				}
			}
		}else if(view.equals(asmstvRetrieveVerify)) {
			// 发送验证码
			userAccount =  etRetrieveAccount.getText().toString();
			if (!TextUtils.isEmpty(userAccount)){
				// email
				if (action == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()){
					if (FormatUtil.isEmail(userAccount)){
						// The countdown starts before the captcha request, so the button stays
						// locked for the full interval even if sending fails.
						mVerifyViewCDT.start();
						SdkPlatform.getInstance().sendPasswordResetCaptcha(userAccount, null);
					}else{
						LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
					}
				}
				// mobile
				if (action == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()){
					if (FormatUtil.isPhoneNumber(userAccount)){
						mVerifyViewCDT.start();
						// 处理成后台格式
						userAccount = SdkPlatform.getInstance().formatPhoneNumber(userAccount);
						etRetrieveAccount.setText(userAccount);
						SdkPlatform.getInstance().sendPasswordResetCaptcha(
								SdkPlatform.getInstance().getAreaCode() + userAccount, null);
					}else{
						LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
					}
				}
			}else{
				LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_10));
			}
		}else if(view.equals(btnRetrieveEmail)) {
			action = Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal();
			changeUI(view);
		}else if(view.equals(btnRetrieveMobile)) {
			action = Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal();
			changeUI(view);
		}else if(view.equals(ibRetrieveClose)) {
			onPressCross(false);
		}else if (view.equals(tvRetrieveAreaCode)){
			showPopSelectorDialog(new GameBaseActivity.PopSelectorListener() {
				@Override
				public void onItemClicked(Dialog dialog, int position) {
					// The picked position is applied only when area-code data is loaded; the
					// dialog is dismissed either way.
					if (null != GameSettings.areaCodeInfos) {
						// The position is stored as SdkPlatform's area-code index, and the label
						// is then refreshed from SdkPlatform's display form of that code.
						SdkPlatform.getInstance().setAreaCodeIndex(position);
						tvRetrieveAreaCode.setText(SdkPlatform.getInstance().getAreaCodeForUi());
					}
					dialog.dismiss();
				}

				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();
				}
			});
		}
	}
	/*——————————————————————————————————————— View.OnClickListener End ——————————————————————————————————————*/
	
	/*+++++++++++++++++++++++++++++++++++++++++ Part Part Start++++++++++++++++++++++++++++++++++++++++++++*/
	private void closeSelf(){
		this.finish();
	}
	
	/**
	 * Toggles the email branch views, sets their icons and clears the account text on every call,
	 * whether the group is being shown or hidden.
	 */
	private void setRetrieveUI4Email(int visibility){
		tvRetrieveTitle.setVisibility(visibility);
		ivRetrieveAccount.setVisibility(visibility);
		ivRetrieveAccount.setImageResource(R.drawable.kr_114_1);
		etRetrieveAccount.setVisibility(visibility);
		etRetrieveAccount.setText("");
		ivRetrieveVerify.setVisibility(visibility);
		ivRetrieveVerify.setImageResource(R.drawable.kr_118_1);
		etRetrieveVerify.setVisibility(visibility);
		asmstvRetrieveVerify.setVisibility(visibility);
		asmstvRetrieveVerify.setVisibility(visibility);
		btnRetrieveConfirm.setVisibility(visibility);
		btnRetrieveConfirm.setVisibility(visibility);
	}
	
	private void setRetrieveUI4Mobile(int visibility){
		tvRetrieveTitle.setVisibility(visibility);
		// The area-code label is changed only outside CN publishment, with mobile sign-in enabled
		// and area-code data loaded; otherwise its visibility is not touched here.
		if (!GameSupport.getInstance().isCNPublishment()
				&& LoginConfig.isEnableMobileSignIn) {
			if (null != GameSettings.areaCodeInfos){
				tvRetrieveAreaCode.setVisibility(visibility);
				tvRetrieveAreaCode.setText(FormatUtil.getUnderLineSpanned
						(SdkPlatform.getInstance().getAreaCodeForUi()));
			}
		}
		ivRetrieveAccount.setVisibility(visibility);
		ivRetrieveAccount.setImageResource(R.drawable.kr_117_1);
		etRetrieveAccount.setVisibility(visibility);
		etRetrieveAccount.setText("");
		ivRetrieveVerify.setVisibility(visibility);
		ivRetrieveVerify.setImageResource(R.drawable.kr_112_1);
		etRetrieveVerify.setVisibility(visibility);
		asmstvRetrieveVerify.setVisibility(visibility);
		asmstvRetrieveVerify.setVisibility(visibility);
		btnRetrieveConfirm.setVisibility(visibility);
		btnRetrieveConfirm.setVisibility(visibility);
	}
	
	private void setRetrieveUI4Base(int visibility){
		tvRetrieveTitle.setVisibility(visibility);
		tvRetrieveTip.setVisibility(visibility);
		// When mobile sign-in is disabled, the mobile option button is forced GONE even while the
		// base group is shown, but its icon and label still follow the requested visibility.
		if (LoginConfig.isEnableMobileSignIn) {
			btnRetrieveMobile.setVisibility(visibility);
		}else{
			btnRetrieveMobile.setVisibility(View.GONE);
		}
		ivRetrieveMobile.setVisibility(visibility);
		asmstvRetrieveMobile.setVisibility(visibility);
		btnRetrieveEmail.setVisibility(visibility);
		ivRetrieveEmail.setVisibility(visibility);
		asmstvRetrieveEmail.setVisibility(visibility);
	}

	/*+++++++++++++++++++++++++++++++++++++++++++ Part Part End++++++++++++++++++++++++++++++++++++++++++++*/
	/*------------------------------------- Instance variable STart -----------------------------------------*/
	private VerifyViewCDT mVerifyViewCDT;
	/**
	 * Verify the count down timer.
	 */
	private class VerifyViewCDT extends CountDownTimer{

		/**
		 * Set true on the first tick and false in onFinish, so isStarted() reports whether a
		 * countdown is running.
		 */
		private boolean isStarted = false;

		public VerifyViewCDT(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public boolean isStarted(){
			return isStarted;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Returns early if the view is not yet bound, which leaves isStarted unchanged.
			if (null == asmstvRetrieveVerify){
				return;
			}
			isStarted = true;
			asmstvRetrieveVerify.setClickable(false);
			asmstvRetrieveVerify.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
			// Shows whole seconds left by integer division: 59400 ms remaining displays 59, and
			// the last tick before finish can show 0.
			asmstvRetrieveVerify.setText(getString(R.string.velvorix_agp_sys_tip_34) + millisUntilFinished/1000
					+ getString(R.string.velvorix_agp_sys_tip_35));
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again and restores its normal background and label so
			// another captcha can be requested.
			asmstvRetrieveVerify.setClickable(true);
			asmstvRetrieveVerify.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
			asmstvRetrieveVerify.setText(getString(R.string.velvorix_agp_newaccount_text_3));
			isStarted = false;
		}
	}
}
