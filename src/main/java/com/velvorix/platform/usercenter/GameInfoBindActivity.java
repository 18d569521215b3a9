/*
 * Runs a dialog-style screen that binds a phone number or email to the saved account, or replaces
 * one already bound. initData reads the requested step, the change-bind flag, any already bound
 * phone and email, and a captcha from the intent, then sets isPassCaptcha. That flag splits the
 * work into two phases: first the user proves control of an existing contact by entering a code
 * sent to it, then they enter the new contact and its code. onClick sends requests through
 * SdkPlatform, and handleResultFromHelper gets the replies, advancing the phase or saving the new
 * contact to the saved account and the account table before finishing. One countdown timer, shared
 * by both phases, locks the get-code button between sends.
 */
package com.velvorix.platform.usercenter;

import android.app.Dialog;
import android.content.ContentValues;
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
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.platform.database.AccountStorage;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

/**
 * A single onClick serves all five clickable views (close, area code, get code, submit, switch)
 * and tells them apart by comparing the clicked view with each field.
 */
public class GameInfoBindActivity extends GameBaseActivity implements View.OnClickListener {

    private ConstraintLayout clInfoBindRoot; // 绑定容器
    private ImageButton ibInfoBindClose; // 关闭
    private TextView tvInfoBindTitle; // 绑定标题
    private TextView tvInfoBindAreaCode; // 手机区号选择
    private EditText etInfoBindInputFirst; // 邮箱或手机号输入
    private ImageView ivInfoBindInputFirst; // 邮箱或手机号样式
    private EditText etInfoBindInputSecond;// 验证码输入
    private ImageView ivInfoBindInputSecond; // 验证码样式
    private AutoScaleMinSizeTextView asmstvInfoBindGetVerifyCode; // 发送验证码
    private Button btnInfoBindSubmit; // 确定按钮
    private TextView tvInfoBindChange; // 切换绑定类型

    /**
     * Holds an Action.Step ordinal from the intent extra "clientAction", or 0 when the extra is
     * absent; it picks the phone or email branch of every handler.
     */
    private int clientAction = 0; //用户执行的动作
    /**
     * Chooses between the rebind and first-bind server calls in onClick, independently of whether
     * clientAction names a bind or a rebind step.
     */
    private boolean isChangeBindMode = false; // 是否是换绑模式
    /**
     * False means the first phase, where the second field takes the code sent to an existing
     * contact; true means the user enters and verifies the new contact. It is set in initData and
     * turned true only by a successful CAPTCHA_VALIDATE reply.
     */
    private boolean isPassCaptcha = false; // 是否已通过图片验证码校验
    private boolean isBindFinished = false; // 是否绑定完成

    /**
     * 输入框中显示的内容
     */
    private String bindInfo; // 是邮箱还是手机号
    /**
     * Read from the second field at submit time in the second phase and passed with captcha to the
     * bind or rebind call.
     */
    private String authCode = ""; // 验证码
    /**
     * Comes from the intent or, in the first phase, from the second field. It is passed along
     * unchanged with the final bind or rebind request.
     */
    private String captcha = ""; // 图片验证码
    /**
     * Created in initData, so initData must run before onClick or onDestroy use it.
     */
    private BindInfoCDT mBindInfoCDT;// 获取验证码
    /**
     * Overwritten in initData by the intent extra, which getStringExtra returns as null when
     * absent; the FormatUtil.isEmpty checks treat that case as not bound.
     */
    private String bindMobile = ""; // 绑定的手机号
    private String bindEmail = ""; // 绑定的邮箱

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no later onTick or onFinish touches this activity's views after it is
        // destroyed.
        mBindInfoCDT.cancel();
        super.onDestroy();
    }

    /**
     * Dispatches on the request action's ordinal. A successful bind or rebind writes the value into
     * the saved account and the account table, sets the step result and finishes. A failure only
     * hides the progress and shows the message.
     */
    @Override
    protected void handleResultFromHelper(int state, int requestAction, int responseAction, String msg) {
        // 图片验证码验证
        if (requestAction == Action.Request.CAPTCHA_VALIDATE.ordinal()) {

            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                isPassCaptcha = true;

                // 取消倒计时
                mBindInfoCDT.cancel();
                // CountDownTimer.cancel does not call onFinish, so it is called here directly to
                // re-enable the get-code button and restore its label for the second phase.
                mBindInfoCDT.onFinish();

                // 图片验证码验证通过，应该更新UI，让用户输入手机号或邮箱
                changeUI(null);
            } else {
                // The screen stays in the first phase and the timer keeps counting, so the user
                // can retry only after it finishes.
                isPassCaptcha = false;
                LogUtil.toast(this, msg);
            }
        }
        // 手机绑定 发送验证码
        else if (requestAction == Action.Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal()
                || requestAction == Action.Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal()) {
            // No send request in this class calls showProgress, so these replies only show the
            // server message.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
            } else {
                LogUtil.toast(this, msg);
            }
        }
        // 邮箱绑定 发送验证码
        else if (requestAction == Action.Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal()
                || requestAction == Action.Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
            } else {
                LogUtil.toast(this, msg);
            }
        }
        // 发送短信验证码
        else if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
            } else {
                LogUtil.toast(this, msg);
            }
        }
        // 发送邮箱验证码
        else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, msg);
            } else {
                LogUtil.toast(this, msg);
            }
        }
        // 绑定手机
        else if (requestAction == Action.Request.BIND_MOBILE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // Read before any setter runs and used as the key of the table row to update.
                String accountName = SdkPlatform.getInstance().getSavedAccount().getEglsAccount();

                // 保存绑定的手机号
                SdkPlatform.getInstance().getSavedAccount().setSecondaryPhone(this.bindInfo, true);

                // 更新数据库用户绑定信息
                ContentValues cv = new ContentValues();
                // The value stored is read back from the saved account rather than taken from
                // bindInfo, so the table gets whatever form setSecondaryPhone stored.
                cv.put("extra_1", SdkPlatform.getInstance().getSavedAccount().getSecondaryPhone());

                //数据表中更新已经绑定了手机号
                AccountStorage dataBase = new AccountStorage(this);
                // Updates only the row whose account column equals accountName; the connection is
                // closed right after the single update.
                dataBase.updatePlayer(cv, "egls_account", new String[]{accountName});
                dataBase.close();

                //绑定手机成功，通知业务
                setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, msg);
                this.finish();
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
            }
        }
        // 换绑手机
        else if (requestAction == Action.Request.MOBILE_REBIND.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // 换绑成功后，如果user_account字段是手机号且与新手机号不同，就更新user_account字段为新手机号
                ContentValues cv = new ContentValues();

                String accountName = SdkPlatform.getInstance().getSavedAccount().getEglsAccount();

                // The stored login name is decoded with DESUtil.deCode first because it is
                // compared with the plain bindInfo value.
                String user_account = DESUtil.deCode(SdkPlatform.getInstance().getSavedAccount().getUserAccount());
                if (FormatUtil.isPhoneNumber(user_account)) {
                    if (user_account.equals(bindInfo)) {
                    } else {
                        SdkPlatform.getInstance().getSavedAccount().setUserAccount(this.bindInfo, true);
                        // The value put in the row is read back through getUserAccount, so the
                        // table holds the same stored form the saved account now keeps.
                        cv.put("user_account", SdkPlatform.getInstance().getSavedAccount().getUserAccount());

                        SdkPlatform.getInstance().getSavedAccount().setDisplayName(this.bindInfo);

                        // extra_3更新为新手机号
                        cv.put("extra_3", SdkPlatform.getInstance().getSavedAccount().getDisplayName());
                    }
                }

                // 保存换绑的手机号
                SdkPlatform.getInstance().getSavedAccount().setSecondaryPhone(this.bindInfo, true);

                // 更新数据库用户绑定信息
                cv.put("extra_1", SdkPlatform.getInstance().getSavedAccount().getSecondaryPhone());

                //数据表中更新新的手机号信息
                AccountStorage dataBase = new AccountStorage(this);
                dataBase.updatePlayer(cv, "egls_account", new String[]{accountName});
                dataBase.close();

                //换绑手机成功，通知业务
                setResult(Action.Step.REBIND_MOBILE_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, msg);
                this.finish();
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
            }
        }
        // 绑定邮箱
        else if (requestAction == Action.Request.BIND_MAIL.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                String accountName = SdkPlatform.getInstance().getSavedAccount().getEglsAccount();

                // 保存绑定的邮箱
                SdkPlatform.getInstance().getSavedAccount().setEmail(this.bindInfo, true);

                // 更新数据库用户绑定信息
                ContentValues cv = new ContentValues();
                cv.put("extra_2", SdkPlatform.getInstance().getSavedAccount().getEmail());

                //数据表中更新已经绑定了邮箱
                AccountStorage dataBase = new AccountStorage(this);
                dataBase.updatePlayer(cv, "egls_account", new String[]{accountName});
                dataBase.close();

                //绑定邮箱成功，通知业务
                setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, msg);
                this.finish();
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
            }
        }
        // 换绑邮箱
        else if (requestAction == Action.Request.MAIL_REBIND.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // 换绑成功后，如果user_account字段是邮箱且与新邮箱不同，就更新user_account字段为新邮箱
                ContentValues cv = new ContentValues();

                String accountName = SdkPlatform.getInstance().getSavedAccount().getEglsAccount();

                final String user_account = DESUtil.deCode(SdkPlatform.getInstance().getSavedAccount().getUserAccount());
                if (FormatUtil.isEmail(user_account)) {
                    if (user_account.equals(bindInfo)) {
                    } else {
                        SdkPlatform.getInstance().getSavedAccount().setUserAccount(this.bindInfo, true);
                        cv.put("user_account", SdkPlatform.getInstance().getSavedAccount().getUserAccount());

                        SdkPlatform.getInstance().getSavedAccount().setDisplayName(this.bindInfo);

                        // extra_3更新为新邮箱
                        cv.put("extra_3", SdkPlatform.getInstance().getSavedAccount().getDisplayName());
                    }
                }

                // 保存换绑的邮箱
                SdkPlatform.getInstance().getSavedAccount().setEmail(this.bindInfo, true);

                // 更新数据库用户绑定信息
                cv.put("extra_2", SdkPlatform.getInstance().getSavedAccount().getEmail());

                //数据表中更新新的邮箱号信息
                AccountStorage dataBase = new AccountStorage(this);
                dataBase.updatePlayer(cv, "egls_account", new String[]{accountName});
                dataBase.close();

                //换绑邮箱成功，通知业务
                setResult(Action.Step.REBIND_EMAIL_SUCCESS.ordinal());
                hideProgress();
                LogUtil.toast(this, msg);
                this.finish();
            } else {
                hideProgress();
                LogUtil.toast(this, msg);
            }
        }
    }

    @Override
    protected void onPressCross(boolean isPressSystemBack) {
        // When isBindFinished is set, only BIND_MOBILE and BIND_EMAIL map to a success code and
        // other steps set no result here. Otherwise BIND_CANCEL is reported. Either way the
        // activity finishes.
        if (isBindFinished){
            if (clientAction == Action.Step.BIND_MOBILE.ordinal()) {
                setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
            }else if (clientAction == Action.Step.BIND_EMAIL.ordinal()) {
                setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
            }
        }else {
            setResult(Action.Step.BIND_CANCEL.ordinal());
        }
        finish();
    }

    @Override
    protected void changeUI(View view) {
        // 初始化UI
        if (null == view) {

            // 手机和邮箱都已绑定时，显示切换按钮
            if (!FormatUtil.isEmpty(bindMobile) && !FormatUtil.isEmpty(bindEmail)) {
                tvInfoBindChange.setVisibility(View.VISIBLE);
                tvInfoBindChange.setText(getString(R.string.velvorix_agp_bindinfo_text_3));
            } else {
                tvInfoBindChange.setVisibility(View.GONE);
            }

            if (clientAction == Action.Step.BIND_MOBILE.ordinal()
                    || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {

                // 手机绑定或者换绑都有的，如果图片验证码验证通过，一定显示可编辑的手机号码输入框
                if (this.isPassCaptcha) {
                    tvInfoBindChange.setVisibility(View.GONE);
                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_4));

                    // The area code is shown only outside the CN publishment with mobile sign-in
                    // enabled. It shows the selected entry, so a non-null areaCodeInfos must
                    // have at least one element.
                    if (!GameSupport.getInstance().isCNPublishment()) {
                        if (LoginConfig.isEnableMobileSignIn) {
                            // 设置国家
                            if (null != GameSettings.areaCodeInfos) {
                                tvInfoBindAreaCode.setText(FormatUtil.getUnderLineSpanned(SdkPlatform.getInstance().getAreaCodeForUi()));
                            }
                        }
                    }

                    // 验证码输入框样式
                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);

                    // Enabling and clearing the field, setting the hint and requesting focus turns
                    // the read-only display from the first phase into an input for the new number.
                    etInfoBindInputFirst.setEnabled(true);
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.velvorix_agp_bindemobile_hint_1));
                    etInfoBindInputFirst.setFocusable(true);
                    etInfoBindInputFirst.requestFocus();
                    etInfoBindInputFirst.setSelection(0);
                    etInfoBindInputSecond.setText("");

                } else {

                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_1));

                    // 未通过图片验证码时，显示已绑定的信息
                    if (FormatUtil.isEmpty(bindEmail)) {
                        bindInfo = bindMobile;
                        // 验证码输入框样式
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                        // Only the masked text is displayed; bindInfo keeps the full value, and
                        // that is what sendBindCaptcha or sendRebindCaptcha receives.
                        etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                    } else {
                        bindInfo = bindEmail;
                        // 验证码输入框样式
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                        etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                    }
                    // Disabled because in the first phase the code is sent to an existing contact;
                    // submit reads only the second field then.
                    etInfoBindInputFirst.setEnabled(false);
                    etInfoBindInputSecond.setText("");
                }

            } else if (clientAction == Action.Step.BIND_EMAIL.ordinal()
                    || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {

                // 邮箱绑定或者换绑都有的，如果图片验证码验证通过，一定显示可编辑的邮箱输入框
                if (this.isPassCaptcha) {
                    tvInfoBindChange.setVisibility(View.GONE);
                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_5));

                    // 验证码输入框样式
                    ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                    ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);

                    etInfoBindInputFirst.setEnabled(true);
                    etInfoBindInputFirst.setText("");
                    etInfoBindInputFirst.setHint(getString(R.string.velvorix_agp_bindemail_hint_1));
                    etInfoBindInputFirst.setFocusable(true);
                    etInfoBindInputFirst.requestFocus();
                    etInfoBindInputFirst.setSelection(0);
                    etInfoBindInputSecond.setText("");

                } else {
                    tvInfoBindTitle.setText(getString(R.string.velvorix_agp_bindinfo_text_1));

                    // 未通过图片验证码时，显示已绑定的信息
                    if (FormatUtil.isEmpty(bindMobile)) {
                        bindInfo = bindEmail;
                        // 验证码输入框样式
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                        // The email flows use the saved account's formatted getters for display,
                        // while the phone flows above mask with FormatUtil.
                        etInfoBindInputFirst.setText(SdkPlatform.getInstance().getSavedAccount().getFormattedEmail(true, ""));
                    } else {
                        bindInfo = bindMobile;
                        // 验证码输入框样式
                        ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                        ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                        etInfoBindInputFirst.setText(SdkPlatform.getInstance().getSavedAccount().getFormattedSecondaryPhone(true, ""));
                    }
                    etInfoBindInputFirst.setEnabled(false);
                    etInfoBindInputSecond.setText("");
                }
            }

        }
        // 更新UI，切换手机号或邮箱输入
        else if (view.equals(tvInfoBindChange)) {
            // Re-styles the form for the value onClick just swapped into bindInfo. If bindInfo is
            // neither an email nor a phone number, the form is left as it was.
            if (FormatUtil.isEmail(bindInfo)) {
                // 验证码输入框样式
                ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_114_1);
                ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_118_1);
                etInfoBindInputFirst.setText(FormatUtil.hideEmail(bindInfo));
                etInfoBindInputSecond.setText("");
            } else if (FormatUtil.isPhoneNumber(bindInfo)) {
                // 验证码输入框样式
                ivInfoBindInputFirst.setBackgroundResource(R.drawable.kr_117_1);
                ivInfoBindInputSecond.setBackgroundResource(R.drawable.kr_112_1);
                etInfoBindInputFirst.setText(FormatUtil.hidePhoneNumber(bindInfo));
                etInfoBindInputSecond.setText("");
            }
        }
    }

    @Override
    protected void initViews() {
        // Inflates the layout and binds every view field; changeUI and the timer callbacks
        // dereference these fields, so this must run before them.
        setContentView(R.layout.velvorix_agp_infobind_layout);

        clInfoBindRoot = findViewById(R.id.cl_infobind_root);
        ibInfoBindClose = findViewById(R.id.ib_infobind_close);
        ibInfoBindClose.setOnClickListener(this);
        tvInfoBindTitle = findViewById(R.id.tv_infobind_title);
        tvInfoBindAreaCode = findViewById(R.id.tv_infobind_area_code);
        tvInfoBindAreaCode.setOnClickListener(this);
        etInfoBindInputFirst = findViewById(R.id.et_infobind_input_first);
        etInfoBindInputFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only in the phone flows, outside the CN publishment and with mobile sign-in enabled:
            // a valid phone number shows the area code and narrows the input to the 150dp
            // dimension, and any other text hides it and widens the input to the 180dp dimension.
            // The check runs on every edit, including programmatic setText calls.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 绑定手机和换绑手机界面，当输入一个有效的手机号后，需要显示出手机号前的区号
                if (clientAction == Action.Step.BIND_MOBILE.ordinal()
                        || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                    if (FormatUtil.isPhoneNumber(s.toString())) {
                        if (!GameSupport.getInstance().isCNPublishment()){
                            if (LoginConfig.isEnableMobileSignIn) {
                                tvInfoBindAreaCode.setVisibility(View.VISIBLE);
                                // 缩短输入框长度，并且显示出区号控件
                                ConstraintSet constraintSet = new ConstraintSet();
                                // Cloning the current constraints first means applyTo changes only
                                // the input's width and leaves the rest of the layout as it is.
                                constraintSet.clone(clInfoBindRoot);
                                constraintSet.constrainWidth(etInfoBindInputFirst.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
                                constraintSet.applyTo(clInfoBindRoot);
                            }
                        }
                    } else {
                        if (!GameSupport.getInstance().isCNPublishment()){
                            if (LoginConfig.isEnableMobileSignIn) {
                                tvInfoBindAreaCode.setVisibility(View.GONE);
                                // 拉长输入框长度，并且隐藏区号控件
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(clInfoBindRoot);
                                constraintSet.constrainWidth(etInfoBindInputFirst.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                constraintSet.applyTo(clInfoBindRoot);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivInfoBindInputFirst = findViewById(R.id.iv_infobind_input_first);
        etInfoBindInputSecond = findViewById(R.id.et_infobind_input_second);
        ivInfoBindInputSecond = findViewById(R.id.iv_infobind_input_second);
        asmstvInfoBindGetVerifyCode = findViewById(R.id.asmstv_infobind_get_verifycode);
        asmstvInfoBindGetVerifyCode.setOnClickListener(this);
        btnInfoBindSubmit = findViewById(R.id.btn_infobind_submit);
        btnInfoBindSubmit.setOnClickListener(this);
        tvInfoBindChange = findViewById(R.id.tv_infobind_change);
        tvInfoBindChange.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        clientAction = getIntent().getIntExtra("clientAction", 0);
        isChangeBindMode = getIntent().getBooleanExtra("isChangeBindMode", false);
        this.bindMobile = getIntent().getStringExtra("bind_mobile");
        this.bindEmail = getIntent().getStringExtra("bind_email");
        this.captcha = getIntent().getStringExtra("captcha");
        // Normalizes a missing or empty captcha to "" so the later bind and rebind calls never
        // receive null from this field.
        if (FormatUtil.isEmpty(captcha)) {
            captcha = "";
        }

        // The interval is configured in seconds and converted to milliseconds, ticking once per
        // second. Example: a verifyIntervalTime of 60 gives a 60000 ms countdown with about one
        // tick per second.
        mBindInfoCDT = new BindInfoCDT(LoginConfig.verifyIntervalTime * 1000, 1000);

        // 版本为4.3时，已有绑定信息需要先校验图片验证码
        if (SdkPlatform.getInstance().checkVersion("4.3")) {
            if (FormatUtil.isEmpty(bindEmail) && FormatUtil.isEmpty(bindMobile)) {
                isPassCaptcha = true;
            } else {
                isPassCaptcha = false;
            }
        } else {
            isPassCaptcha = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(tvInfoBindChange)) {
            // 在已绑定的手机号和邮箱之间切换
            if (FormatUtil.isPhoneNumber(bindInfo)) {
                bindInfo = bindEmail;
            } else if (FormatUtil.isEmail(bindInfo)) {
                bindInfo = bindMobile;
            }
            changeUI(tvInfoBindChange);
        } else if (view.equals(btnInfoBindSubmit)) {
            if (!this.isPassCaptcha) {// 校验图片验证码
                // In the first phase the second field holds the code sent to the existing contact.
                // validateCaptcha sends it, and the reply comes back as CAPTCHA_VALIDATE in
                // handleResultFromHelper.
                captcha = etInfoBindInputSecond.getText().toString();
                if (!TextUtils.isEmpty(captcha)) {
                    SdkPlatform.getInstance().validateCaptcha(captcha);
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                }
            } else {
                //当前的绑定信息编辑框上面的文字
                bindInfo = etInfoBindInputFirst.getText().toString();
                if (TextUtils.isEmpty(bindInfo)) {
                    String msg = "";
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal()
                            || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        msg = getString(R.string.velvorix_agp_sys_tip_19);
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal()
                            || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        msg = getString(R.string.velvorix_agp_sys_tip_20);
                    }
                    LogUtil.toast(this, msg);
                    return;
                } else {
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal()
                            || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        if (!FormatUtil.isPhoneNumber(bindInfo)) {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
                            return;
                        }
                    }else if (clientAction == Action.Step.BIND_EMAIL.ordinal()
                            || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        if (!FormatUtil.isEmail(bindInfo)) {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                            return;
                        }
                    }
                }

                authCode = etInfoBindInputSecond.getText().toString();
                if (!TextUtils.isEmpty(authCode)) {
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal()
                            || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        // showProgress runs before each bind or rebind request, and both the
                        // success and failure replies for those requests call hideProgress.
                        showProgress();
                        if (isChangeBindMode) {
                            // The boolean picks phone (true) or email (false), and
                            // isChangeBindMode, not clientAction, picks rebind over first bind.
                            SdkPlatform.getInstance().rebindContact(true, authCode, captcha);
                        } else {
                            SdkPlatform.getInstance().bindOrRegisterMobile(true, "", authCode, captcha);
                        }
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal()
                            || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        showProgress();
                        if (isChangeBindMode) {
                            SdkPlatform.getInstance().rebindContact(false, authCode, captcha);
                        } else {
                            SdkPlatform.getInstance().bindOrRegisterMobile(false, "", authCode, captcha);
                        }
                    }
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                }
            }
        } else if (view.equals(asmstvInfoBindGetVerifyCode)) {

            // In the first phase the code goes to bindInfo, the existing contact chosen by
            // changeUI or the switch. The timer starts before the request, so the button stays
            // locked even if sending fails.
            if (!this.isPassCaptcha) {
                mBindInfoCDT.start();
                if (isChangeBindMode) {
                    SdkPlatform.getInstance().sendRebindCaptcha(bindInfo);
                } else {
                    SdkPlatform.getInstance().sendBindCaptcha(bindInfo);
                }
            } else {
                //当前的绑定信息编辑框上面的文字
                bindInfo = etInfoBindInputFirst.getText().toString();
                if (!TextUtils.isEmpty(bindInfo)) {
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal()
                            || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        if (FormatUtil.isPhoneNumber(bindInfo)) {
                            mBindInfoCDT.start();
                            // The number is normalized by formatPhoneNumber and written back into
                            // the field, which also re-runs the TextWatcher. The request target is
                            // the area code string placed directly in front of that number.
                            bindInfo = SdkPlatform.getInstance().formatPhoneNumber(bindInfo);
                            etInfoBindInputFirst.setText(bindInfo);
                            SdkPlatform.getInstance().sendMobileAuthCode(SdkPlatform.getInstance().getAreaCode() + bindInfo, null);
                        }else {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_21));
                        }
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal()
                            || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        if (FormatUtil.isEmail(bindInfo)) {
                            mBindInfoCDT.start();
                            SdkPlatform.getInstance().sendMailAuthCode(bindInfo, null);
                        }else {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                        }
                    }
                } else {
                    // An empty first field in the second phase shows the flow's prompt and sends
                    // nothing; the timer is not started.
                    String msg = "";
                    if (clientAction == Action.Step.BIND_MOBILE.ordinal()
                            || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
                        msg = getString(R.string.velvorix_agp_sys_tip_19);
                    } else if (clientAction == Action.Step.BIND_EMAIL.ordinal()
                            || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
                        msg = getString(R.string.velvorix_agp_sys_tip_20);
                    }
                    LogUtil.toast(this, msg);
                }
            }
        } else if (view.equals(ibInfoBindClose)) {
            // onPressCross then replaces this result: BIND_CANCEL when isBindFinished is false, or
            // a success code for the bind steps when it is true.
            setResult(Action.Step.BIND_CANCEL.ordinal());
            onPressCross(false);
        } else if (view.equals(tvInfoBindAreaCode)) {
            // The chosen position becomes the stored area code index and the label is refreshed
            // from it. Both callbacks dismiss the dialog, including when areaCodeInfos is null and
            // the choice is ignored.
            this.showPopSelectorDialog(new PopSelectorListener() {
                @Override
                public void onItemClicked(Dialog dialog, int pos) {
                    if (null != GameSettings.areaCodeInfos) {
                        SdkPlatform.getInstance().setAreaCodeIndex(pos);
                        tvInfoBindAreaCode.setText(SdkPlatform.getInstance().getAreaCodeForUi());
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
     * Drives the get-code button: it stays disabled while the countdown runs and is restored when
     * it ends, either naturally or through the direct onFinish call after a passed captcha.
     */
    private class BindInfoCDT extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        public BindInfoCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled and greyed on every tick. Its label is a prefix, the whole
            // seconds left, and a suffix; integer division means 59999 ms shows 59.
            asmstvInfoBindGetVerifyCode.setClickable(false);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.velvorix_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.velvorix_agp_sys_tip_35));
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores the normal background and the get-code label.
            asmstvInfoBindGetVerifyCode.setClickable(true);
            asmstvInfoBindGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            asmstvInfoBindGetVerifyCode.setText(getString(R.string.velvorix_agp_bindinfo_text_2));
        }
    }
}
