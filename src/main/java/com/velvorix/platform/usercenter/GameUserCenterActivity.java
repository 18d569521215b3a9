/*
 * Drives a user center screen with four panels laid over one layout: the base header, account
 * security, recharge records and password change. A single action field records which panel is
 * current, and changeUI sets view visibility from it. Data arrives asynchronously: onCreate and
 * successful bind or authentication child activities call requestAccountQuery, the record panel
 * runs GameNative.queryPay on a worker thread, and the submit button calls changePassword. Each
 * outcome comes back through handleResultFromHelper, keyed by Action.Request ordinal. Account
 * query results fill bindMobile, bindEmail and the two bind flags, which the security panel and
 * bind buttons read later, so the security text is only current after a query has succeeded.
 */
package com.velvorix.platform.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.adapter.TradeRecordAdapter;
import com.velvorix.platform.database.AccountStorage;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.support.base.Action;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 用户中心 */
public class GameUserCenterActivity extends GameBaseActivity implements View.OnClickListener {
    // for base UI
    private ConstraintLayout clUserCenterFrame;
    private ImageButton ibUserCenterClose;
    private ImageView ivUserCenterGuide, ivUserCenterHead;
    private AutoScaleMinSizeTextView asmstvUserCenterSecurity, asmstvUserCenterRechargeRecord;
    private ImageView ivUserCenterTopLine;
    private TextView tvUserCenterVersion, tvUserCenterNickname;
    private ImageView ivUserCenterBottomLine;
    private TextView tvUserCenterBottomTip;
    private ImageButton ibUserCenterBottomModify, ibUserCenterBottomContact;
    // for security UI
    private ImageView ivSecurityInfoBindMobileFrame, ivSecurityInfoBindMobileIcon;
    private AutoScaleMinSizeTextView asmstvSecurityInfoBindMobileTip, asmstvSecurityInfoBindMobileContent;
    private ImageButton ibSecurityInfoBindMobile;
    private ImageView ivSecurityInfoBindMailFrame, ivSecurityInfoBindMailIcon;
    private AutoScaleMinSizeTextView asmstvSecurityInfoBindMailTip, asmstvSecurityInfoBindMailContent;
    private ImageButton ibSecurityInfoBindMail;
    private ImageView ivSecurityInfoBindChannelFrame, ivSecurityInfoBindChannelIcon;
    private AutoScaleMinSizeTextView asmstvSecurityInfoBindChannelTip;
    // for recharge record UI
    private ListView lvRechargeRecordList;
    // for modify UI
    private ImageView ivModifyLock;
    private TextView tvModifyTitle;
    private ImageView ivModifyTopLine;
    private EditText etModifyOldPassword, etModifyNewPassword, etModifyRecheckPassword;
    private Button btnModifySubmit;
    private TextView tvModifyTip;
    // for identity UI
    private ImageView ivSecurityIdentityFrame, ivSecurityIdentityIcon;
    private AutoScaleMinSizeTextView asmstvSecurityIdentityTip, asmstvSecurityIdentityContent;
    private ImageButton ibSecurityIdentity;

    /**
     * Rebuilt from scratch on each successful pay query and set on the list view again, so older
     * rows are replaced rather than merged.
     */
    private TradeRecordAdapter mEglsRechargeRecordAdapter;

    /**
     * Copied from GameNative on each successful account query and passed to the bind activity as
     * extras. Either may hold the literal text "null", which the bind flags treat as unbound.
     */
    private String bindMobile, bindEmail;
    /**
     * True only when the matching value is non-empty and not the text "null". They decide between
     * bind and rebind requests, and which button image and text the security panel shows.
     */
    private boolean isBindMobile = false, isBindMail = false;
    /**
     * Ordinal of the current Action.UI panel. changeUI and onPressCross read only this, so it must
     * be set before changeUI is called. The 0 here is replaced by initData.
     */
    private int action = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The account query only runs when GameNative holds a user record. Otherwise action keeps
        // the value initData set, and no progress indicator is shown.
        if (GameNative.isHaveUserRecord()) {
            showProgress();
            SdkPlatform.getInstance().requestAccountQuery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are the Action.Step ordinals used in onClick. A success result re-queries
        // the account so bindMobile, bindEmail and the flags pick up the new binding before the
        // security panel redraws, while a cancel only shows the frame again. Any result code not
        // listed leaves the root frame hidden.
        if (requestCode == Action.Step.BIND_MOBILE.ordinal() || requestCode == Action.Step.REBIND_MOBILE.ordinal()) {
            if (resultCode == Action.Step.BIND_MOBILE_SUCCESS.ordinal() || resultCode == Action.Step.REBIND_MOBILE_SUCCESS.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);

                // The progress shown here is hidden in the QUERY_ACCOUNT branch of
                // handleResultFromHelper once the query answers.
                showProgress();
                if (GameNative.isHaveUserRecord()) {
                    SdkPlatform.getInstance().requestAccountQuery();
                }
            } else if (resultCode == Action.Step.BIND_CANCEL.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == Action.Step.BIND_EMAIL.ordinal() || requestCode == Action.Step.REBIND_EMAIL.ordinal()) {
            if (resultCode == Action.Step.BIND_EMAIL_SUCCESS.ordinal() || resultCode == Action.Step.REBIND_EMAIL_SUCCESS.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);

                showProgress();
                if (GameNative.isHaveUserRecord()) {
                    SdkPlatform.getInstance().requestAccountQuery();
                }
            } else if (resultCode == Action.Step.BIND_CANCEL.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == Action.Step.REAL_NAME_AUTHENTICATION.ordinal()) {
            if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);

                showProgress();
                if (GameNative.isHaveUserRecord()) {
                    SdkPlatform.getInstance().requestAccountQuery();
                }
            } else if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            } else if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal()) {
                clUserCenterFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void handleResultFromHelper(int state, int requestAction, int responseAction, String message) {
        if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // The mobile is stored on the saved account before the flag is computed. For
                // example, a value of "null" gives isBindMobile false, so the mobile button later
                // launches BIND_MOBILE rather than REBIND_MOBILE.
                bindMobile = GameNative.getUserMobile();
                SdkPlatform.getInstance().getSavedAccount().setSecondaryPhone(bindMobile, true);

                if (!TextUtils.isEmpty(bindMobile) && !bindMobile.equals("null")) {
                    isBindMobile = true;
                } else {
                    isBindMobile = false;
                }

                // Same rule as the mobile: the email is saved to the account first, then flagged
                // as bound only if it is non-empty and not the text "null".
                bindEmail = GameNative.getUserMail();
                SdkPlatform.getInstance().getSavedAccount().setEmail(bindEmail, true);

                if (!TextUtils.isEmpty(bindEmail) && !bindEmail.equals("null")) {
                    isBindMail = true;
                } else {
                    isBindMail = false;
                }

                hideProgress();

                // Switching to the security panel here is what renders the fresh bind state.
                // action must be set first, because changeUI ignores its argument.
                action = Action.UI.USER_CENTER_SECURITY.ordinal();
                changeUI(asmstvUserCenterSecurity);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);

                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
                }
                finish();
            } else if (responseAction == Action.Response.TOKEN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);

                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
                }
                finish();
            } else {
                hideProgress();
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Action.Request.QUERY_PAY.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // Charge detail holds one order per line, with comma-separated fields in this
                // order: order, date, cost, status.
                String rechargeRecord = GameNative.getChargeDetail();

                if (!TextUtils.isEmpty(rechargeRecord)) {
                    // String.split drops trailing empty strings, so a detail of only "\n" yields
                    // zero lines and reaches the empty-list toast below. Any other non-empty text
                    // yields at least one row.
                    String[] rechargeOrderArray = rechargeRecord.split("\n");

                    List<Map<String, Object>> recordList = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < rechargeOrderArray.length; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        String[] orderFields = rechargeOrderArray[i].split(",");

                        // A line such as "A1,X,6,ok" fills all four keys, and fields past the
                        // fourth are ignored. A line with fewer than four fields still becomes a
                        // row, with each text key set to an empty string, so the list keeps one
                        // row per line. channelType is 1 either way.
                        if (orderFields.length >= 4) {
                            map.put("channelType", 1);
                            map.put("purchaseOrder", orderFields[0]);
                            map.put("purchaseDate", orderFields[1]);
                            map.put("purchaseCost", orderFields[2]);
                            map.put("purchaseStatus", orderFields[3]);
                        } else {
                            map.put("channelType", 1);
                            map.put("purchaseOrder", "");
                            map.put("purchaseDate", "");
                            map.put("purchaseCost", "");
                            map.put("purchaseStatus", "");
                        }

                        recordList.add(map);
                    }

                    if (recordList.size() == 0) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_59));
                    } else {
                        mEglsRechargeRecordAdapter = new TradeRecordAdapter(this, recordList);
                        mEglsRechargeRecordAdapter.notifyDataSetChanged();
                        lvRechargeRecordList.setAdapter(mEglsRechargeRecordAdapter);
                    }
                } else {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_59));
                }

                // The progress started in setUserCenterUI4Record is hidden here on success and in
                // the else branch on failure.
                hideProgress();
            } else {
                hideProgress();
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Action.Request.CHANGE_PASSWORD.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // On success the saved password is cleared. The last-account record and player
                // entry are then rewritten from the saved account, with clearLastAccount before
                // saveLastAccount and close last.
                SdkPlatform.getInstance().getSavedAccount().setPassword("", false);

                AccountStorage storage = new AccountStorage(this);
                storage.clearLastAccount();
                storage.saveLastAccount(SdkPlatform.getInstance().getSavedAccount().getEglsAccount());
                storage.insertPlayer(SdkPlatform.getInstance().getSavedAccount());
                storage.close();

                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_53));

                // The handler is notified through the same onHandleTokenFailure call used for
                // login and token failures, before the screen closes.
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
                }

                closeSelf();
            } else {
                // A failed change only shows the message and leaves the password panel open.
                // Submit shows no progress, so none needs hiding here.
                LogUtil.toast(this, message);
            }
        }
    }

    @Override
    protected void onPressCross(boolean isPressSystemBack) {
        if (action == Action.UI.USER_CENTER_MODIFY.ordinal()) {
            action = Action.UI.USER_CENTER_SECURITY.ordinal();
            // The view passed to changeUI is not read; the new action value alone selects the
            // security panel.
            changeUI(ibUserCenterClose);
        } else if (action == Action.UI.USER_CENTER_RECORD.ordinal()) {
            closeSelf();
        } else if (action == Action.UI.USER_CENTER_SECURITY.ordinal() || action == Action.UI.USER_CENTER_BASE.ordinal()) {
            closeSelf();
        }
    }

    @Override
    protected void changeUI(View view) {
        // In the password panel the header is hidden. The close button, toggled by both Base and
        // Modify, stays shown because Modify runs after Base. Security ran last of the two tab
        // setters, so its tab keeps the highlight.
        if (action == Action.UI.USER_CENTER_MODIFY.ordinal()) {
            setUserCenterUI4Record(View.GONE);
            setUserCenterUI4Security(View.GONE);
            setUserCenterUI4Base(View.GONE);
            setUserCenterUI4Modify(View.VISIBLE);
        } else if (action == Action.UI.USER_CENTER_RECORD.ordinal()) {
            // Security(GONE) runs before Record(VISIBLE), so the record tab ends highlighted.
            // Record(VISIBLE) starts a new pay query each time this branch runs.
            setUserCenterUI4Modify(View.GONE);
            setUserCenterUI4Security(View.GONE);
            setUserCenterUI4Base(View.VISIBLE);
            setUserCenterUI4Record(View.VISIBLE);
        } else if (action == Action.UI.USER_CENTER_SECURITY.ordinal()) {
            setUserCenterUI4Modify(View.GONE);
            setUserCenterUI4Record(View.GONE);
            setUserCenterUI4Base(View.VISIBLE);
            setUserCenterUI4Security(View.VISIBLE);
        } else if (action == Action.UI.USER_CENTER_BASE.ordinal()) {
            setUserCenterUI4Base(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.velvorix_agp_usercenter_layout);

        clUserCenterFrame = findViewById(R.id.cl_usercenter_frame);
        ibUserCenterClose = findViewById(R.id.ib_usercenter_close);
        ibUserCenterClose.setOnClickListener(this);
        ivUserCenterGuide = findViewById(R.id.iv_usercenter_guide);
        ivUserCenterHead = findViewById(R.id.iv_usercenter_head);
        asmstvUserCenterSecurity = findViewById(R.id.asmstv_usercenter_security);
        asmstvUserCenterSecurity.setOnClickListener(this);
        asmstvUserCenterRechargeRecord = findViewById(R.id.asmstv_usercenter_rechargerecord);
        asmstvUserCenterRechargeRecord.setOnClickListener(this);
        ivUserCenterTopLine = findViewById(R.id.iv_usercenter_topline);
        tvUserCenterVersion = findViewById(R.id.tv_usercenter_version);
        tvUserCenterNickname = findViewById(R.id.tv_usercenter_nickname);
        ivUserCenterBottomLine = findViewById(R.id.iv_usercenter_bottomline);
        tvUserCenterBottomTip = findViewById(R.id.tv_usercenter_bottomtip);
        ibUserCenterBottomModify = findViewById(R.id.ib_usercenter_bottommodify);
        ibUserCenterBottomModify.setOnClickListener(this);
        ibUserCenterBottomContact = findViewById(R.id.ib_usercenter_bottomcontact);
        ibUserCenterBottomContact.setOnClickListener(this);
        ivSecurityInfoBindMobileFrame = findViewById(R.id.iv_security_infobind_mobile_frame);
        ivSecurityInfoBindMobileIcon = findViewById(R.id.iv_security_infobind_mobile_icon);
        asmstvSecurityInfoBindMobileTip = findViewById(R.id.asmstv_security_infobind_mobile_tip);
        asmstvSecurityInfoBindMobileContent = findViewById(R.id.asmstv_security_infobind_mobile_content);
        ibSecurityInfoBindMobile = findViewById(R.id.ib_security_infobind_mobile);
        ibSecurityInfoBindMobile.setOnClickListener(this);
        ivSecurityInfoBindMailFrame = findViewById(R.id.iv_security_infobind_mail_frame);
        ivSecurityInfoBindMailIcon = findViewById(R.id.iv_security_infobind_mail_icon);
        asmstvSecurityInfoBindMailTip = findViewById(R.id.asmstv_security_infobind_mail_tip);
        asmstvSecurityInfoBindMailContent = findViewById(R.id.asmstv_security_infobind_mail_content);
        ibSecurityInfoBindMail = findViewById(R.id.ib_security_infobind_mail);
        ibSecurityInfoBindMail.setOnClickListener(this);
        ivSecurityInfoBindChannelFrame = findViewById(R.id.iv_security_infobind_channel_frame);
        ivSecurityInfoBindChannelIcon = findViewById(R.id.iv_security_infobind_channel_icon);
        asmstvSecurityInfoBindChannelTip = findViewById(R.id.asmstv_security_infobind_channel_tip);
        // for identity UI
        ivSecurityIdentityFrame = findViewById(R.id.iv_security_identity_frame);
        ivSecurityIdentityIcon = findViewById(R.id.iv_security_identity_icon);
        asmstvSecurityIdentityTip = findViewById(R.id.asmstv_security_identity_tip);
        asmstvSecurityIdentityContent = findViewById(R.id.asmstv_security_identity_content);
        ibSecurityIdentity = findViewById(R.id.ib_security_identity);
        ibSecurityIdentity.setOnClickListener(this);
        // for recharge record UI
        lvRechargeRecordList = findViewById(R.id.lv_rechargerecord_list);
        // for modify UI
        ivModifyLock = findViewById(R.id.iv_modify_lock);
        tvModifyTitle = findViewById(R.id.tv_modify_title);
        ivModifyTopLine = findViewById(R.id.iv_modify_topline);
        etModifyOldPassword = findViewById(R.id.et_modify_old_password);
        etModifyNewPassword = findViewById(R.id.et_modify_new_password);
        etModifyRecheckPassword = findViewById(R.id.et_modify_recheck_password);
        btnModifySubmit = findViewById(R.id.btn_modify_submit);
        btnModifySubmit.setOnClickListener(this);
        tvModifyTip = findViewById(R.id.tv_modify_tip);
    }

    @Override
    protected void initData() {
        // Starts on the base panel. onCreate's account query moves to the security panel once it
        // succeeds.
        action = Action.UI.USER_CENTER_BASE.ordinal();
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view with a bound field; a view not matched here does
        // nothing.
        if (view.equals(ibUserCenterClose)) {
            onPressCross(false);
        } else if (view.equals(asmstvUserCenterSecurity)) {
            action = Action.UI.USER_CENTER_SECURITY.ordinal();
            changeUI(asmstvUserCenterSecurity);
        } else if (view.equals(asmstvUserCenterRechargeRecord)) {
            action = Action.UI.USER_CENTER_RECORD.ordinal();
            changeUI(asmstvUserCenterRechargeRecord);
        } else if (view.equals(ibSecurityIdentity)) {
            // The child activity is told to hide its root background, and this screen's root frame
            // is hidden until onActivityResult brings it back.
            Intent intent = new Intent(this, GameAuthenticationActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivityForResult(intent, Action.Step.REAL_NAME_AUTHENTICATION.ordinal());
            clUserCenterFrame.setVisibility(View.GONE);
        } else if (view.equals(ibSecurityInfoBindMobile)) {
            Intent intent = new Intent(this, GameInfoBindActivity.class);
            // An existing binding opens the bind screen in change mode with the REBIND_MOBILE
            // code; otherwise it uses BIND_MOBILE without change mode. Both current values go
            // along as extras either way, and the request code is the one onActivityResult checks.
            if (isBindMobile) {
                intent.putExtra("clientAction", Action.Step.REBIND_MOBILE.ordinal());
                intent.putExtra("isChangeBindMode", true);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                startActivityForResult(intent, Action.Step.REBIND_MOBILE.ordinal());
            } else {
                intent.putExtra("clientAction", Action.Step.BIND_MOBILE.ordinal());
                intent.putExtra("isChangeBindMode", false);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                startActivityForResult(intent, Action.Step.BIND_MOBILE.ordinal());
            }
            clUserCenterFrame.setVisibility(View.GONE);
        } else if (view.equals(ibSecurityInfoBindMail)) {
            Intent intent = new Intent(this, GameInfoBindActivity.class);
            // Mirrors the mobile branch: isBindMail picks REBIND_EMAIL in change mode or
            // BIND_EMAIL without it, and the frame is hidden until the result returns.
            if (isBindMail) {
                intent.putExtra("clientAction", Action.Step.REBIND_EMAIL.ordinal());
                intent.putExtra("isChangeBindMode", true);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                startActivityForResult(intent, Action.Step.REBIND_EMAIL.ordinal());
            } else {
                intent.putExtra("clientAction", Action.Step.BIND_EMAIL.ordinal());
                intent.putExtra("isChangeBindMode", false);
                intent.putExtra("bind_mobile", bindMobile);
                intent.putExtra("bind_email", bindEmail);
                startActivityForResult(intent, Action.Step.BIND_EMAIL.ordinal());
            }
            clUserCenterFrame.setVisibility(View.GONE);
        } else if (view.equals(ibUserCenterBottomModify)) {
            // Opens the password panel; onPressCross returns from it to the security panel.
            action = Action.UI.USER_CENTER_MODIFY.ordinal();
            changeUI(ibUserCenterBottomModify);
        } else if (view.equals(btnModifySubmit)) {
            String oldPassword = etModifyOldPassword.getText().toString();
            String newPassword = etModifyNewPassword.getText().toString();
            String recheckPassword = etModifyRecheckPassword.getText().toString();

            // Checks run in order and stop at the first failure: old empty, new empty, recheck
            // empty, then recheck different from new. For example, old "a", new "b" and recheck
            // "c" shows the mismatch tip.
            if (oldPassword == null || oldPassword.equals("")) {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_49));
                return;
            } else if (newPassword == null || newPassword.equals("")) {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_50));
                return;
            } else if (recheckPassword == null || recheckPassword.equals("")) {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_52));
                return;
            } else if (!recheckPassword.equals(newPassword)) {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_56));
                return;
            }

            // The stored password is decoded with DESUtil and compared with the typed old password
            // before any request is made. Only on a match does changePassword run, and its outcome
            // arrives in the CHANGE_PASSWORD branch of handleResultFromHelper.
            if (DESUtil.deCode(SdkPlatform.getInstance().getSavedAccount().getPassword()).equals(oldPassword)) {
                SdkPlatform.getInstance().changePassword(oldPassword, newPassword, null);
            } else {
                LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_55));
            }
        } else if (view.equals(ibUserCenterBottomContact)) {
            // Dials a fixed number through AppUtil; the contact button is only shown on the record
            // panel under CN publishment.
            AppUtil.makePhoneCall(this, "4000000000");
        }
    }

    /**
     * onPressCross and a successful password change leave the screen through here.
     */
    private void closeSelf() {
        finish();
    }

    /**
     * Shows or hides the password-change controls together with the close button; it leaves tab
     * colours alone.
     */
    private void setUserCenterUI4Modify(int flag) {
        ibUserCenterClose.setVisibility(flag);
        ivModifyLock.setVisibility(flag);
        tvModifyTitle.setVisibility(flag);
        ivModifyTopLine.setVisibility(flag);
        etModifyOldPassword.setVisibility(flag);
        etModifyNewPassword.setVisibility(flag);
        etModifyRecheckPassword.setVisibility(flag);
        btnModifySubmit.setVisibility(flag);
        tvModifyTip.setVisibility(flag);
    }

    private void setUserCenterUI4Record(int flag) {
        // Both tab backgrounds are set whatever flag is, so a call with GONE still moves the
        // highlight to the record tab. changeUI relies on call order for this.
        asmstvUserCenterRechargeRecord.setBackgroundColor(Color.parseColor("#ff6600"));
        asmstvUserCenterSecurity.setBackgroundColor(Color.TRANSPARENT);

        lvRechargeRecordList.setVisibility(flag);

        // Under CN publishment the bottom strip shows the tip and contact button, and the modify
        // button is hidden whatever flag is. Otherwise the bottom strip is left as it was.
        if (GameSupport.getInstance().isCNPublishment()) {
            ivUserCenterBottomLine.setVisibility(flag);
            tvUserCenterBottomTip.setVisibility(flag);
            ibUserCenterBottomModify.setVisibility(View.GONE);
            ibUserCenterBottomContact.setVisibility(flag);
        }

        // Each time the panel is shown, a new thread calls GameNative.queryPay. The progress
        // indicator stays up until the QUERY_PAY branch of handleResultFromHelper hides it. A GONE
        // call starts no query.
        if (flag == View.VISIBLE) {
            showProgress();
            new Thread(new Runnable() {
                public void run() {
                    GameNative.queryPay();
                }
            }).start();
        }
    }

    /**
     * Recolours both tabs whatever flag is, then lays out rows by login type. Account logins get
     * the mobile, mail and optional identity rows with bind buttons; other logins get a single
     * channel row naming the provider.
     */
    private void setUserCenterUI4Security(int flag) {
        asmstvUserCenterSecurity.setBackgroundColor(Color.parseColor("#ff6600"));
        asmstvUserCenterRechargeRecord.setBackgroundColor(Color.TRANSPARENT);

        // Account logins show the modify button in the bottom strip and hide the contact button,
        // the reverse of what the record panel does under CN publishment.
        if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeAccount()) {
            ivUserCenterBottomLine.setVisibility(flag);
            tvUserCenterBottomTip.setVisibility(flag);
            ibUserCenterBottomModify.setVisibility(flag);
            ibUserCenterBottomContact.setVisibility(View.GONE);

            if (GameSupport.getInstance().isCNPublishment()) {
                ivSecurityInfoBindMobileFrame.setVisibility(flag);
                ivSecurityInfoBindMobileIcon.setVisibility(flag);
                asmstvSecurityInfoBindMobileTip.setVisibility(flag);
                asmstvSecurityInfoBindMobileContent.setVisibility(flag);
                ibSecurityInfoBindMobile.setVisibility(flag);

                // With the government setting on, the identity row appears only while GameNative
                // has no identity number. Once one exists, the row stays hidden even when flag is
                // VISIBLE.
                if (LoginConfig.isGovernment()) {
                    if (FormatUtil.isEmpty(GameNative.getUserIdentityNumber())) {
                        ivSecurityIdentityFrame.setVisibility(flag);
                        ivSecurityIdentityIcon.setVisibility(flag);
                        asmstvSecurityIdentityTip.setVisibility(flag);
                        asmstvSecurityIdentityContent.setVisibility(flag);
                        ibSecurityIdentity.setVisibility(flag);
                    } else {
                        ivSecurityIdentityFrame.setVisibility(View.GONE);
                        ivSecurityIdentityIcon.setVisibility(View.GONE);
                        asmstvSecurityIdentityTip.setVisibility(View.GONE);
                        asmstvSecurityIdentityContent.setVisibility(View.GONE);
                        ibSecurityIdentity.setVisibility(View.GONE);
                    }
                }
            } else {
                // Outside CN publishment the mobile row follows flag only when mobile sign-in is
                // enabled; otherwise its visibility is not changed here.
                if (LoginConfig.isEnableMobileSignIn) {
                    ivSecurityInfoBindMobileFrame.setVisibility(flag);
                    ivSecurityInfoBindMobileIcon.setVisibility(flag);
                    asmstvSecurityInfoBindMobileTip.setVisibility(flag);
                    asmstvSecurityInfoBindMobileContent.setVisibility(flag);
                    ibSecurityInfoBindMobile.setVisibility(flag);
                }
            }

            ivSecurityInfoBindMailFrame.setVisibility(flag);
            ivSecurityInfoBindMailIcon.setVisibility(flag);
            asmstvSecurityInfoBindMailTip.setVisibility(flag);
            asmstvSecurityInfoBindMailContent.setVisibility(flag);
            ibSecurityInfoBindMail.setVisibility(flag);

            // Texts and button images are set even when flag is GONE, using isBindMobile and
            // isBindMail from the last account query. A bound mobile shows the formatted number;
            // outside CN publishment its button is hidden, so no rebind is offered there.
            if (isBindMobile) {
                asmstvSecurityInfoBindMobileContent.setText(
                        SdkPlatform.getInstance().getSavedAccount().getFormattedSecondaryPhone(true, getString(R.string.velvorix_agp_text_unbind)));
                ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_132);

                if (GameSupport.getInstance().isCNPublishment()) {
                    ibSecurityInfoBindMobile.setVisibility(flag);
                } else {
                    ibSecurityInfoBindMobile.setVisibility(View.GONE);
                }
            } else {
                asmstvSecurityInfoBindMobileContent.setText(getString(R.string.velvorix_agp_text_unbind));
                ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_131);
            }

            // A bound mail follows the same rule as a bound mobile: formatted address and the
            // bound image, with a button that follows flag only under CN publishment and is
            // otherwise GONE.
            if (isBindMail) {
                asmstvSecurityInfoBindMailContent.setText(
                        SdkPlatform.getInstance().getSavedAccount().getFormattedEmail(true, getString(R.string.velvorix_agp_text_unbind)));
                ibSecurityInfoBindMail.setImageResource(R.drawable.kr_132);
                ibSecurityInfoBindMail.setVisibility(View.INVISIBLE);

                if (GameSupport.getInstance().isCNPublishment()) {
                    ibSecurityInfoBindMail.setVisibility(flag);
                } else {
                    ibSecurityInfoBindMail.setVisibility(View.GONE);
                }
            } else {
                asmstvSecurityInfoBindMailContent.setText(getString(R.string.velvorix_agp_text_unbind));
                ibSecurityInfoBindMail.setImageResource(R.drawable.kr_129);
            }
        } else {
            // Third-party logins show only the channel row. Its tip text comes from the first
            // matching login type, and if none matches the text keeps its previous value.
            ivSecurityInfoBindChannelFrame.setVisibility(flag);
            ivSecurityInfoBindChannelIcon.setVisibility(flag);
            asmstvSecurityInfoBindChannelTip.setVisibility(flag);

            if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeWeChat()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_68));
            } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeQQ()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_69));
            } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeGoogle()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_70));
            } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeFacebook()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_71));
            } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeCr()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_76));
            } else if (SdkPlatform.getInstance().getSavedAccount().isLoginTypeLine()) {
                asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_80));
            }
        }
    }

    private void setUserCenterUI4Base(int flag) {
        // Toggles the header views and fills the nickname; the version text is a fixed literal set
        // on each call.
        ibUserCenterClose.setVisibility(flag);
        ivUserCenterGuide.setVisibility(flag);
        ivUserCenterHead.setVisibility(flag);
        asmstvUserCenterSecurity.setVisibility(flag);
        asmstvUserCenterRechargeRecord.setVisibility(flag);
        ivUserCenterTopLine.setVisibility(flag);

        tvUserCenterVersion.setVisibility(flag);
        // 显示版本号
        tvUserCenterVersion.setText("V4.8.947");
        tvUserCenterNickname.setVisibility(flag);
        // 获取用户名、昵称
        String userName = "";
        // The display name wins when non-empty; otherwise the account name is decoded with
        // DESUtil. For example, an empty display name shows the decoded account name instead.
        if (FormatUtil.isEmpty(SdkPlatform.getInstance().getSavedAccount().getFormattedDisplayName(true))) {
            userName = DESUtil.deCode(SdkPlatform.getInstance().getSavedAccount().getFormattedUserAccount(true, true));
        } else {
            userName = SdkPlatform.getInstance().getSavedAccount().getFormattedDisplayName(true);
        }
        tvUserCenterNickname.setText(userName);
    }
}
