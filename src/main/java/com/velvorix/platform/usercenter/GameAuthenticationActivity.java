/*
 * Collects a real name and an identity number, checks that both are non-empty and sends them to
 * SdkPlatform.requestIdentityVerify. The outcome comes back through handleResultFromHelper, which
 * sets an Action.Step result code and finishes. Closing by cross or back instead returns success
 * if isComplete is set, and cancel otherwise.
 */
package com.velvorix.platform.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.support.base.Action;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;

public class GameAuthenticationActivity extends GameBaseActivity implements
		View.OnClickListener {

	private LinearLayout llAuthenticationRoot;
	private ImageButton ibAuthenticationClose;
	private EditText etAuthenticationRealName;
	private EditText etAuthenticationNumber;
	private Button btnAuthenticationSubmit;

	private boolean isComplete = false;
	private boolean isHideRootBg = false;

	/**
	 * Kept from the last submit, so the value stored through GameNative on success is the one that
	 * was verified.
	 */
	private String realName = "";
	private String identityNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * States 0 and 2 count as failure whatever the request or response. Other states are acted on
	 * only for a REAL_NAME_AUTHENTICATION request, and other requests are not handled here.
	 */
	@Override
	protected void handleResultFromHelper(int state, int requestAction, int responseAction,
			String message) {
		// 子类完成处理逻辑
		if (state == 0
				|| state == 2) {
			hideProgress();
			setResult(Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal());
			closeSelf();
		} else {
			if (requestAction == Action.Request.REAL_NAME_AUTHENTICATION.ordinal()) {
				if (responseAction == Action.Response.SUCCESS.ordinal()) {
					hideProgress();
					setResult(Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS
							.ordinal());
					// Only a successful verification records the identity number in native code.
					GameNative.setUserIdentityNumber(identityNumber);
					LogUtil.toast(this, message);
					closeSelf();
				} else {
					hideProgress();
					setResult(Action.Step.REAL_NAME_AUTHENTICATION_FAILED
							.ordinal());
					LogUtil.toast(this, message);
					closeSelf();
				}
			}
		}
	}

	@Override
	protected void onPressCross(boolean isPressSystemBack) {
		if (isComplete) {
			setResult(Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal());
		} else {
			setResult(Action.Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal());
		}
		closeSelf();
	}

	@Override
	protected void changeUI(View view) {
		// The isHideRootBG extra makes the root layout transparent; otherwise the root keeps its
		// background.
		if (isHideRootBg) {
			llAuthenticationRoot.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.velvorix_agp_authentication_layout);

		llAuthenticationRoot = findViewById(R.id.ll_authentication_root);
		ibAuthenticationClose = findViewById(R.id.ib_authentication_close);
		ibAuthenticationClose.setOnClickListener(this);
		etAuthenticationRealName = findViewById(R.id.et_authentication_realname);
		etAuthenticationNumber = findViewById(R.id.et_authentication_number);
		btnAuthenticationSubmit = findViewById(R.id.btn_authentication_submit);
		btnAuthenticationSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		isHideRootBg = getIntent().getBooleanExtra("isHideRootBG",
				false);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ibAuthenticationClose)) {
			onPressCross(false);
		} else if (v.equals(btnAuthenticationSubmit)) {
			realName = etAuthenticationRealName.getText().toString();
			identityNumber = etAuthenticationNumber.getText().toString();

			// Empty fields are rejected with a toast before any request is sent. The name is
			// checked first, so with both fields empty only the name tip shows.
			if (FormatUtil.isEmpty(realName)) {
				LogUtil.toast(this,
						getString(R.string.velvorix_agp_sys_tip_62));
				return;
			}

			if (FormatUtil.isEmpty(identityNumber)) {
				LogUtil.toast(this,
						getString(R.string.velvorix_agp_sys_tip_63));
				return;
			}

			// Once isComplete is set, submitting sends nothing.
			if (!isComplete) {
				showProgress();
				SdkPlatform.getInstance().requestIdentityVerify(realName,
						identityNumber);
			}
		}
	}

	private void closeSelf() {
		finish();
	}
}
