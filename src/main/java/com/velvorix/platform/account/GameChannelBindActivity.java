/*
 * Lets a signed-in user attach a third-party channel or a mail or mobile account to the current
 * game account, using one screen with two views switched by the action field. The base view shows
 * one button per enabled, not-yet-bound channel; channel buttons hand off to SdkPlatform, while
 * the Egls button swaps in a form for account, verification code and password. Results from every
 * request come back through handleResultFromHelper, which closes the screen, resets the code timer
 * or reports the error. VerifyViewCDT is created in initData and locks the get-code button while a
 * code request is pending or cooling down.
 */
package com.velvorix.platform.account;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

/**
 * Activity for binding a channel or account, with base and form views chosen by action; handles
 * its own clicks and gets request results through handleResultFromHelper.
 */
public class GameChannelBindActivity extends GameBaseActivity implements View.OnClickListener {

    /**
     * Root of the inflated layout; it is looked up but not otherwise used by the code here.
     */
    private LinearLayout llChannelBindRoot;

    /**
     * ConstraintLayout holding the form; the account watcher clones its constraints to change the
     * width of the account field.
     */
    private ConstraintLayout clGuestBindFrame;

    private TextView tvGuestBindTitle;
    private TextView tvGuestBindTip;
    private ImageButton ibGuestBindClose;
    private ImageButton ibGuestBindEgls;
    private ImageButton ibGuestBindWeChat;
    private ImageButton ibGuestBindQQ;
    private ImageButton ibGuestBindGoogle;
    private ImageButton ibGuestBindFacebook;
    private ImageButton ibGuestBindCR;
    private ImageButton ibGuestBindLINE;

    private ImageView ivGuestBindInput1;
    private TextView tvGuestBindAreaCode;
    private EditText etGuestBindInput1;
    private ImageView ivGuestBindInput2;
    private EditText etGuestBindInput2;
    /**
     * Get-code button; VerifyViewCDT makes it unclickable and shows the remaining seconds while a
     * countdown runs.
     */
    private AutoScaleMinSizeTextView asmstvGuestBindGetVerifyCode;

    private ImageView ivGuestBindInput3;
    private EditText etGuestBindInput3;
    private Button btnGuestBindConfirm;

    private LinearLayout llGuestBindAgreement;
    private ImageButton ibGuestBindCheck;
    private TextView tvGuestBindAgreement2;

    private int action = -1;// Action.UI ordinal: base or egls view.
    private VerifyViewCDT mVerifyViewCDT;
    private boolean isAgreementChecked = true;// must agree to the agreement before binding.

    /**
     * Counts, across all calls to setGuestBindUI4Base, the channel buttons that were given the
     * passed visibility rather than forced GONE; the shown code only increments it.
     */
    private int shownChannelCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a local user record there is no account to bind to, so the activity finishes at
        // once; onCreate still returns normally and the activity closes afterwards.
        if(!GameNative.isHaveUserRecord())
        {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer updates the get-code button after the
        // activity is gone.
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The LINE result is forwarded only when GamePlatform.isEnableLineSignIn is set, which is
        // a different flag from the LoginConfig one that controls the LINE button.
        if (GamePlatform.isEnableLineSignIn) {
            LINEHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Routes each request's outcome by request type and then by response code. Code requests only
     * need the timer fixed on failure, mail and mobile binds handle several failure kinds, and any
     * other request (the channel binds) closes on success or on an already-bound response.
     */
    @Override
    protected void handleResultFromHelper(int state, int requestAction, int responseAction, String msg) {

        // Runs first so the spinner started by showProgress is cleared on every outcome, including
        // ones that close the screen.
        hideProgress();

        if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
            } else {
                // onFinish is called directly to restore the get-code button and clear isStarted
                // at once, then cancel stops any later tick from locking it again; the user can
                // then request a new code right away.
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
                LogUtil.toast(this, msg);
            }
        } else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
            } else {
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
                LogUtil.toast(this, msg);
            }
        } else if (requestAction == Action.Request.BIND_MOBILE.ordinal() || requestAction == Action.Request.BIND_MAIL.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // The step ordinal becomes this activity's result code, so the caller can tell a
                // mobile bind from a mail bind.
                if(requestAction == Action.Request.BIND_MOBILE.ordinal()){
                    setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
                } else if(requestAction == Action.Request.BIND_MAIL.ordinal()){
                    setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
                }
                LogUtil.toast(this, msg);
                closeSelf();
            } else if (responseAction == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                // A wrong code clears and focuses the code field, keeping the account and
                // password, so only the code has to be typed again.
                hideProgress();
                etGuestBindInput2.setFocusable(true);
                etGuestBindInput2.requestFocus();
                etGuestBindInput2.setText("");
                etGuestBindInput2.setSelection(0);
                LogUtil.toast(this, msg);
                if(GameSupport.getInstance().isHaveSDKActionHandler()){
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, null, null, msg);
                }
            } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                hideProgress();
                LogUtil.toast(this, msg);
                if(GameSupport.getInstance().isHaveSDKActionHandler()){
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, null, null, msg);
                }
            } else if(responseAction == Action.Response.MAIL_BOUND.ordinal() || responseAction == Action.Response.MOBILE_BOUND.ordinal() || responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()){
                hideProgress();
                closeSelf();
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
                if(GameSupport.getInstance().isHaveSDKActionHandler()){
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, null, null, msg);
                }
            }

        } else {
            // This branch covers the channel binds started by the WeChat, QQ, Google, Facebook, CR
            // and LINE buttons; other failures only toast and leave the screen open.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
                closeSelf();
            } else if (responseAction == Action.Response.MAIL_BOUND.ordinal() || responseAction == Action.Response.MOBILE_BOUND.ordinal() || responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()){
                hideProgress();
                closeSelf();
            } else {
                LogUtil.toast(this, msg);
            }
        }
    }

    /**
     * Back and close act as a two-step state machine: from the form it returns to the base view;
     * from the base view it reports a cancel (1, "cancel") to the SDK action handler, if any, and
     * closes. Other action values do nothing.
     */
    @Override
    protected void onPressCross(boolean isPressSystemBack) {
        if(action == Action.UI.GUEST_BIND_EGLS.ordinal()){
            action = Action.UI.GUEST_BIND_BASE.ordinal();
            changeUI(ibGuestBindClose);
        } else if (action == Action.UI.GUEST_BIND_BASE.ordinal()) {
            if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(1, null, null, "cancel");
            }
            closeSelf();
        }
    }

    /**
     * Shows the view that matches action, hiding the other group first; the clicked view passed in
     * is not used.
     */
    @Override
    protected void changeUI(View v) {
        if (action == Action.UI.GUEST_BIND_BASE.ordinal()) {
            setGuestBindUI4Egls(View.GONE);
            setGuestBindUI4Base(View.VISIBLE);
        } else if (action == Action.UI.GUEST_BIND_EGLS.ordinal()) {
            setGuestBindUI4Base(View.GONE);
            setGuestBindUI4Egls(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout, keeps references to its views and registers this activity as click
     * listener. The account watcher and hint depend on LoginConfig.isEnableMobileSignIn at the
     * time this runs.
     */
    @Override
    protected void initViews() {

        setContentView(R.layout.velvorix_agp_channelbind_layout);

        llChannelBindRoot = findViewById(R.id.ll_channelbind_root);

        clGuestBindFrame = findViewById(R.id.cl_guestbind_frame);

        tvGuestBindTitle = findViewById(R.id.tv_guestbind_title);
        tvGuestBindTip = findViewById(R.id.tv_guestbind_tip);
        ibGuestBindClose = findViewById(R.id.ib_guestbind_close);
        ibGuestBindClose.setOnClickListener(this);
        ibGuestBindEgls = findViewById(R.id.ib_guestbind_egls);
        ibGuestBindEgls.setOnClickListener(this);
        ibGuestBindWeChat = findViewById(R.id.ib_guestbind_wechat);
        ibGuestBindWeChat.setOnClickListener(this);
        ibGuestBindQQ = findViewById(R.id.ib_guestbind_qq);
        ibGuestBindQQ.setOnClickListener(this);
        ibGuestBindGoogle = findViewById(R.id.ib_guestbind_google);
        ibGuestBindGoogle.setOnClickListener(this);
        ibGuestBindFacebook = findViewById(R.id.ib_guestbind_facebook);
        ibGuestBindFacebook.setOnClickListener(this);
        ibGuestBindCR = findViewById(R.id.ib_guestbind_cr);
        ibGuestBindCR.setOnClickListener(this);
        ibGuestBindLINE = findViewById(R.id.ib_guestbind_line);
        ibGuestBindLINE.setOnClickListener(this);

        ivGuestBindInput1 = findViewById(R.id.iv_guestbind_input1);
        tvGuestBindAreaCode = findViewById(R.id.tv_guestbind_area_code);
        tvGuestBindAreaCode.setOnClickListener(this);
        etGuestBindInput1 = findViewById(R.id.et_guestbind_input1);
        // With mobile sign-in on, the account field takes either a phone number or an email, and a
        // watcher adapts icons and layout as the user types; otherwise it gets a different hint
        // and no watcher.
        if(LoginConfig.isEnableMobileSignIn) {
            etGuestBindInput1.setHint(getString(R.string.easygame_agp_accountLogin_hint_1));
            // Only onTextChanged does work; the watcher also fires on the setText calls that write
            // back a formatted phone number.
            etGuestBindInput1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // ivGuestBindInput2 is assigned after this watcher is registered, so the null
                    // check skips any text change that happens before that assignment.
                    if (null != s && null != ivGuestBindInput2) {
                        if (FormatUtil.isPhoneNumber(s.toString())) {
                            ivGuestBindInput1.setImageResource(R.drawable.kr_117_1);
                            ivGuestBindInput2.setImageResource(R.drawable.kr_112_1);
                            // Outside CN publishment the area-code label is shown only for phone
                            // input, and the account field is narrowed to the dp_150 dimension to
                            // make room for it.
                            if(!GameSupport.getInstance().isCNPublishment() && LoginConfig.isEnableMobileSignIn) {
                                tvGuestBindAreaCode.setVisibility(View.VISIBLE);
                                ConstraintSet guestBindInput1CS = new ConstraintSet();
                                guestBindInput1CS.clone(clGuestBindFrame);
                                // The ConstraintSet is cloned from the current frame so that only
                                // the width of the account field changes when it is applied back.
                                guestBindInput1CS.constrainWidth(etGuestBindInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
                                guestBindInput1CS.applyTo(clGuestBindFrame);
                            }
                        } else if (FormatUtil.isEmail(s.toString())) {
                            ivGuestBindInput1.setImageResource(R.drawable.kr_114_1);
                            ivGuestBindInput2.setImageResource(R.drawable.kr_118_1);
                            if(!GameSupport.getInstance().isCNPublishment() && LoginConfig.isEnableMobileSignIn) {
                                tvGuestBindAreaCode.setVisibility(View.GONE);
                                ConstraintSet guestBindInput1CS = new ConstraintSet();
                                guestBindInput1CS.clone(clGuestBindFrame);
                                guestBindInput1CS.constrainWidth(etGuestBindInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                guestBindInput1CS.applyTo(clGuestBindFrame);
                            }
                        } else {
                            ivGuestBindInput1.setImageResource(R.drawable.kr_115_1);
                            if(!GameSupport.getInstance().isCNPublishment() && LoginConfig.isEnableMobileSignIn) {
                                tvGuestBindAreaCode.setVisibility(View.GONE);
                                ConstraintSet guestBindInput1CS = new ConstraintSet();
                                guestBindInput1CS.clone(clGuestBindFrame);
                                guestBindInput1CS.constrainWidth(etGuestBindInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                guestBindInput1CS.applyTo(clGuestBindFrame);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // Without mobile sign-in the field gets only a hint, and the confirm and get-code
            // checks still decide what input is accepted.
            etGuestBindInput1.setHint(getString(R.string.velvorix_agp_accountLogin_hint_3));
        }
        ivGuestBindInput2 = findViewById(R.id.iv_guestbind_input2);
        etGuestBindInput2 = findViewById(R.id.et_guestbind_input2);
        asmstvGuestBindGetVerifyCode = findViewById(R.id.asmstv_guestbind_getverifycode);
        asmstvGuestBindGetVerifyCode.setOnClickListener(this);

        ivGuestBindInput3 = findViewById(R.id.iv_guestbind_input3);
        etGuestBindInput3 = findViewById(R.id.et_guestbind_input3);
        btnGuestBindConfirm = findViewById(R.id.btn_guestbind_confirm);
        btnGuestBindConfirm.setOnClickListener(this);

        llGuestBindAgreement = findViewById(R.id.ll_guestbind_agreement);
        ibGuestBindCheck = findViewById(R.id.ib_guestbind_check);
        ibGuestBindCheck.setOnClickListener(this);
        tvGuestBindAgreement2 = findViewById(R.id.tv_guestbind_agreement2);
        tvGuestBindAgreement2.setOnClickListener(this);
    }

    /**
     * Starts in the base view and sets up the code countdown to last
     * LoginConfig.verifyIntervalTime seconds, ticking once per second.
     */
    @Override
    protected void initData() {
        action = Action.UI.GUEST_BIND_BASE.ordinal();
        // Seconds are converted to milliseconds; for example, a value of 60 gives 60000 ms, which
        // shows 59, 58 and so on down to the finish.
        mVerifyViewCDT = new VerifyViewCDT(LoginConfig.verifyIntervalTime * 1000, 1000);
    }

    /**
     * Dispatches every click by comparing the clicked view to each stored reference; only one
     * branch runs for each click.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(ibGuestBindClose)) {
            onPressCross(false);
        } else if (v.equals(ibGuestBindEgls)) {
            action = Action.UI.GUEST_BIND_EGLS.ordinal();
            changeUI(v);
        } else if (v.equals(ibGuestBindWeChat)) {
            showProgress();
            SdkPlatform.getInstance().bindWeChatChannel(this);
        } else if (v.equals(ibGuestBindQQ)) {
            showProgress();
            SdkPlatform.getInstance().bindQQChannel(this);
        } else if (v.equals(ibGuestBindGoogle)) {
            showProgress();
            SdkPlatform.getInstance().bindGoogleChannel(this);
        } else if (v.equals(ibGuestBindFacebook)) {
            showProgress();
            SdkPlatform.getInstance().bindFacebookChannel(this);
        } else if (v.equals(ibGuestBindCR)) {
            showProgress();
            SdkPlatform.getInstance().bindCrChannel(this);
        } else if (v.equals(ibGuestBindLINE)) {
            showProgress();
            SdkPlatform.getInstance().bindLineChannel(this);
        } else if (v.equals(ibGuestBindCheck)) {
            if (isAgreementChecked) {
                isAgreementChecked = false;
                ibGuestBindCheck.setImageResource(R.drawable.kr_39);
            } else {
                isAgreementChecked = true;
                ibGuestBindCheck.setImageResource(R.drawable.kr_40);
            }
        } else if (v.equals(tvGuestBindAgreement2)) {
            Intent intent = new Intent(this, GameAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);
        } else if (v.equals(asmstvGuestBindGetVerifyCode)) {
            String account = etGuestBindInput1.getText().toString();
            // isStarted becomes true only in the first onTick, which runs shortly after start
            // rather than inside it.
            if (!mVerifyViewCDT.isStarted()) {
                if (TextUtils.isEmpty(account)) {
                    if (GameSupport.getInstance().isCNPublishment()) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_75));
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_20));
                    }
                } else {
                    boolean isPhoneNumber = FormatUtil.isPhoneNumber(account);
                    boolean isEmailAddress = FormatUtil.isEmail(account);
                    if (GameSupport.getInstance().isCNPublishment()) {
                        if (!isPhoneNumber && !isEmailAddress) {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_74));
                        } else {
                            // The countdown is started before the request is sent so the button
                            // locks at once; a failed send unlocks it again through
                            // handleResultFromHelper.
                            mVerifyViewCDT.start();
                            if (isPhoneNumber) {
                                // A phone number is normalized, written back into the field and
                                // sent with the selected area code as prefix; a phone match is
                                // tried before an email match.
                                String phoneNumber = SdkPlatform.getInstance().formatPhoneNumber(account);
                                etGuestBindInput1.setText(phoneNumber);
                                SdkPlatform.getInstance().sendMobileAuthCode(SdkPlatform.getInstance().getAreaCode() + phoneNumber, null);
                            } else if (isEmailAddress) {
                                SdkPlatform.getInstance().sendMailAuthCode(account, null);
                            }
                        }
                    } else {
                        // Outside CN publishment only an email address is accepted here, even when
                        // mobile sign-in is on.
                        if (!isEmailAddress) {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                        } else {
                            mVerifyViewCDT.start();
                            SdkPlatform.getInstance().sendMailAuthCode(account, null);
                        }
                    }
                }
            }
        } else if (v.equals(btnGuestBindConfirm)) {
            String account = etGuestBindInput1.getText().toString();
            String authCode = etGuestBindInput2.getText().toString();
            String password = etGuestBindInput3.getText().toString();
            boolean isPhoneNumber = false;
            boolean isEmailAddress = false;
            if (TextUtils.isEmpty(account)) {
                if (GameSupport.getInstance().isCNPublishment()) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_75));
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_20));
                }
            } else {
                isPhoneNumber = FormatUtil.isPhoneNumber(account);
                isEmailAddress = FormatUtil.isEmail(account);
                if (GameSupport.getInstance().isCNPublishment()) {
                    if (!isPhoneNumber && !isEmailAddress) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_74));
                    }
                } else {
                    if (!isEmailAddress) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                    }
                }
                // Repeats the format checks from above, so an account already rejected there gets
                // its toast and nothing more.
                if(!TextUtils.isEmpty(account) && ((GameSupport.getInstance().isCNPublishment() && (isPhoneNumber || isEmailAddress)) || (!GameSupport.getInstance().isCNPublishment() && isEmailAddress))) {
                    if (TextUtils.isEmpty(authCode)) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                    } else {
                        if (TextUtils.isEmpty(password)) {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_2));
                        } else {
                            if (!isAgreementChecked) {
                                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_27));
                            } else {
                                showProgress();
                                // isPhoneNumber is tested first, so input matching both formats
                                // binds as mobile, with the formatted number written back and
                                // prefixed by the area code.
                                if(isPhoneNumber){
                                    String phoneNumber = SdkPlatform.getInstance().formatPhoneNumber(account);
                                    etGuestBindInput1.setText(phoneNumber);
                                    SdkPlatform.getInstance().bindMobile(SdkPlatform.getInstance().getAreaCode() + phoneNumber, authCode, password);
                                } else if(isEmailAddress){
                                    SdkPlatform.getInstance().bindMail(account, authCode, password);
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.equals(tvGuestBindAreaCode)) {
            showPopSelectorDialog(new PopSelectorListener() {
                @Override
                public void onItemClicked(Dialog dialog, int position) {
                    // The index is stored only when area code data exists; the dialog is dismissed
                    // either way.
                    if(null != GameSettings.areaCodeInfos) {
                        SdkPlatform.getInstance().setAreaCodeIndex(position);
                        tvGuestBindAreaCode.setText(SdkPlatform.getInstance().getAreaCodeForUi());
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

    /**
     * Countdown that locks the get-code button and shows the remaining seconds; isStarted lets
     * onClick ignore repeat requests while it runs.
     */
    private class VerifyViewCDT extends CountDownTimer {

        /**
         * Set in onTick and cleared in onFinish, so it is true from the first tick until the
         * countdown finishes or onFinish is called directly.
         */
        private boolean isStarted = false;

        public VerifyViewCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isStarted() {
            return isStarted;
        }

        /**
         * Each tick disables the button and rewrites its label; the first tick also marks the
         * timer as started.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (null != asmstvGuestBindGetVerifyCode) {
                isStarted = true;
                asmstvGuestBindGetVerifyCode.setClickable(false);
                asmstvGuestBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
                // Seconds are found by integer division, so 59800 ms remaining is shown as 59
                // between the two tip strings.
                asmstvGuestBindGetVerifyCode.setText(getString(R.string.velvorix_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.velvorix_agp_sys_tip_35));
            }
        }

        /**
         * Restores the button's clickability, background and label and clears isStarted;
         * handleResultFromHelper also calls it directly on a failed code request.
         */
        @Override
        public void onFinish() {
            asmstvGuestBindGetVerifyCode.setClickable(true);
            asmstvGuestBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            asmstvGuestBindGetVerifyCode.setText(getString(R.string.velvorix_agp_newaccount_text_3));
            isStarted = false;
        }
    }

    /**
     * Single exit point for the screen, used by both success and cancel paths.
     */
    private void closeSelf(){
        finish();
    }

    /**
     * Shows or hides every form view at once. Outside CN publishment with mobile sign-in and area
     * code data, it also sets the area-code label to the selected entry, underlined.
     */
    private void setGuestBindUI4Egls(int visibility) {
        ivGuestBindInput1.setVisibility(visibility);
        // Only when areaCodeInfos is non-null; the label is filled from the selected entry.
        if(!GameSupport.getInstance().isCNPublishment() && LoginConfig.isEnableMobileSignIn && null != GameSettings.areaCodeInfos) {
            tvGuestBindAreaCode.setText(FormatUtil.getUnderLineSpanned(SdkPlatform.getInstance().getAreaCodeForUi()));
        }
        etGuestBindInput1.setVisibility(visibility);
        ivGuestBindInput2.setVisibility(visibility);
        etGuestBindInput2.setVisibility(visibility);
        asmstvGuestBindGetVerifyCode.setVisibility(visibility);

        ivGuestBindInput3.setVisibility(visibility);
        etGuestBindInput3.setVisibility(visibility);
        btnGuestBindConfirm.setVisibility(visibility);

        llGuestBindAgreement.setVisibility(visibility);
        // The agreement link text depends on the publisher; if neither check matches, the layout's
        // text is kept.
        if(LoginConfig.isEglsPublisher()) {
            tvGuestBindAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_5));
        } else if(LoginConfig.isELivePublisher()) {
            tvGuestBindAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_11));
        }
        // Each time the form is shown or hidden, the agreement resets to checked and the label
        // shows the selected area code entry.
        isAgreementChecked = true;
        ibGuestBindCheck.setImageResource(R.drawable.kr_40);
    }

    /**
     * Shows or hides the title, tip and channel buttons. The buttons offered depend on the
     * publishment: CN offers Egls, WeChat and QQ, KR offers Google and Facebook, and others offer
     * Egls, Google, Facebook, CR and LINE.
     */
    private void setGuestBindUI4Base(int visibility) {
        tvGuestBindTitle.setVisibility(visibility);
        tvGuestBindTip.setVisibility(visibility);
        // A channel whose LoginConfig flag is off is never touched here, so it keeps the
        // visibility set by the layout.
        if (GameSupport.getInstance().isCNPublishment()) {
            if (LoginConfig.isEnableEglsSignIn) {
                // In multi-bind mode a channel already bound to this account is forced GONE, even
                // when the caller asks for VISIBLE, so it cannot be bound twice.
                if (LoginConfig.isMultiBind()) {
                    // The Egls button stands for both mail and mobile binding, so it is hidden
                    // once either one is bound.
                    if (GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()) {
                        ibGuestBindEgls.setVisibility(View.GONE);
                    } else {
                        ibGuestBindEgls.setVisibility(visibility);
                        shownChannelCount++;
                    }
                } else {
                    ibGuestBindEgls.setVisibility(visibility);
                    shownChannelCount++;
                }
            }
            if (LoginConfig.isEnableWeChatSignIn) {
                if (LoginConfig.isMultiBind()) {
                    if (GameNative.isMultiBindWechat()) {
                        ibGuestBindWeChat.setVisibility(View.GONE);
                    } else {
                        ibGuestBindWeChat.setVisibility(visibility);
                        shownChannelCount++;
                    }
                } else {
                    ibGuestBindWeChat.setVisibility(visibility);
                    shownChannelCount++;
                }
            }
            if (LoginConfig.isEnableQQSignIn) {
                if (LoginConfig.isMultiBind()) {
                    if (GameNative.isMultiBindQQ()) {
                        ibGuestBindQQ.setVisibility(View.GONE);
                    } else {
                        ibGuestBindQQ.setVisibility(visibility);
                        shownChannelCount++;
                    }
                } else {
                    ibGuestBindQQ.setVisibility(visibility);
                    shownChannelCount++;
                }
            }
        } else {
            // KR publishment offers only Google and Facebook, using the same multi-bind rule as
            // the other channels.
            if (GameSupport.getInstance().isKRPublishment()) {
                if (LoginConfig.isEnableGoogleSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (GameNative.isMultiBindGoogle()) {
                            ibGuestBindGoogle.setVisibility(View.GONE);
                        } else {
                            ibGuestBindGoogle.setVisibility(visibility);
                            shownChannelCount++;
                        }
                    } else {
                        ibGuestBindGoogle.setVisibility(visibility);
                        shownChannelCount++;
                    }
                }
                if (LoginConfig.isEnableFacebookSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (GameNative.isMultiBindFacebook()) {
                            ibGuestBindFacebook.setVisibility(View.GONE);
                        } else {
                            ibGuestBindFacebook.setVisibility(visibility);
                            shownChannelCount++;
                        }
                    } else {
                        ibGuestBindFacebook.setVisibility(visibility);
                        shownChannelCount++;
                    }
                }
            } else {
                if (LoginConfig.isEnableEglsSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()) {
                            ibGuestBindEgls.setVisibility(View.GONE);
                        } else {
                            ibGuestBindEgls.setVisibility(visibility);
                            shownChannelCount++;
                        }
                    } else {
                        ibGuestBindEgls.setVisibility(visibility);
                        shownChannelCount++;
                    }
                }
                if (LoginConfig.isEnableGoogleSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (GameNative.isMultiBindGoogle()) {
                            ibGuestBindGoogle.setVisibility(View.GONE);
                        } else {
                            ibGuestBindGoogle.setVisibility(visibility);
                            shownChannelCount++;
                        }
                    } else {
                        ibGuestBindGoogle.setVisibility(visibility);
                        shownChannelCount++;
                    }
                }
                if (LoginConfig.isEnableFacebookSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (GameNative.isMultiBindFacebook()) {
                            ibGuestBindFacebook.setVisibility(View.GONE);
                        } else {
                            ibGuestBindFacebook.setVisibility(visibility);
                            shownChannelCount++;
                        }
                    } else {
                        ibGuestBindFacebook.setVisibility(visibility);
                        shownChannelCount++;
                    }
                }
                if (LoginConfig.isEnableCRSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (GameNative.isMultiBindCR()) {
                            ibGuestBindCR.setVisibility(View.GONE);
                        } else {
                            ibGuestBindCR.setVisibility(visibility);
                            shownChannelCount++;
                        }
                    } else {
                        ibGuestBindCR.setVisibility(visibility);
                        shownChannelCount++;
                    }
                }
                if (LoginConfig.isEnableLineSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (GameNative.isMultiBindLINE()) {
                            ibGuestBindLINE.setVisibility(View.GONE);
                        } else {
                            ibGuestBindLINE.setVisibility(visibility);
                            shownChannelCount++;
                        }
                    } else {
                        ibGuestBindLINE.setVisibility(visibility);
                        shownChannelCount++;
                    }
                }
            }
        }
    }
}
