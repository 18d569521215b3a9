/*
 * Runs the sign-in screen. initData picks the first page from whether a saved account exists, the
 * publishment and the enable flags, or opens GameCheckRulesActivity and finishes. initViews
 * inflates and wires the layout only after isNeedCheckRules has been cleared, and changeUI draws
 * the page whose Action.UI ordinal is on top of pageActionStack. Clicks start login, code or
 * register calls on SdkPlatform. Their outcomes come back through handleResultFromHelper, which
 * hides progress, toasts, redraws or closes. VerifyViewCDT shares the verify-code label with the
 * click handler and locks it while a countdown runs.
 */
package com.velvorix.platform.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.adapter.PlayerListAdapter;
import com.velvorix.platform.components.FloatViewManager;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.LoginConfig;
import com.velvorix.platform.components.SdkPlatform;
import com.velvorix.platform.database.AccountStorage;
import com.velvorix.platform.userinfo.AccountInfo;
import com.velvorix.platform.usercenter.GameAuthenticationActivity;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.components.GameTracker;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Every clickable widget registers this activity as its listener, so onClick tells widgets apart
 * by comparing the clicked view with the fields below.
 */
public class GameSignInActivity extends GameBaseActivity implements View.OnClickListener {

    /**
     * changeUI hides this root while auto or fast login runs in the background and shows it again
     * when the overlay is shown or a password has to be reentered.
     */
    private LinearLayout llSigninRoot;
    private ConstraintLayout clSignInFrame;
    private ImageButton ibSignInClose;
    private ImageView ivSignInConfirm;
    private ImageView ivSignInGuest;
    private TextView tvSignInConfirm;
    private Button btnSignInChannel;
    private TextView tvSignInHyphen1;
    private Button btnSignInRegister;
    private TextView tvSignInHyphen2;
    private Button btnSignInForget;
    private Button btnSignInGoogle;
    private Button btnSignInFacebook;
    private ImageView ivSignInInput1;
    private ImageView ivSigninInputFrame1;
    private TextView tvSignInAreaCode;
    /**
     * One field serves several pages. It takes the account on the account page, the email or phone
     * on the register page, and the digits that follow the "010" label on the base page when
     * isEnableGamePlusSignIn is set.
     */
    private EditText etSignInInput1;
    private ImageView ivSignInInput2;
    /**
     * Holds the email or SMS verification code. An AUTH_CODE_WRONG response clears it.
     */
    private EditText etSignInInput2;
    /**
     * Acts as the get-code button and shows the countdown text. VerifyViewCDT turns its
     * clickability off and on.
     */
    private AutoScaleMinSizeTextView asmstvSignInGetVerifyCode;
    private ImageView ivSignInInput3;
    /**
     * Holds the password on the account, register-verify and register-info pages. setSignInUI4Egls
     * and setSignInUI4RegisterInfo empty it on every call.
     */
    private EditText etSignInInput3;
    private LinearLayout llSignInAgreement;
    private ImageButton ibSignInCheck;
    private TextView tvSignInAgreement2;
    private ImageView ivSignInHead;
    private TextView tvSignInNickName;
    private TextView tvSignInTip;
    private ImageButton ibSignInGuest;
    private ImageButton ibSignInEgls;
    private ImageButton ibSignInGoogle;
    private ImageButton ibSignInFacebook;
    private ImageButton ibSignInCR;
    private ImageButton ibSignInLine;
    private ListView lvSignInList;
    private Button btnSignInAdd;
    private ImageView ivSignInAdd;
    private ImageButton ibSignInWeChat;
    private ImageButton ibSignInQQ;
    private ImageView ivSignInLineLeft;
    private ImageView ivSignInLineRight;
    private TextView tvSignInOR;
    private Button btnSignInGuestKR;
    private ImageView ivSignInLineKR;
    private TextView tvSignInWarningKR;

    /**
     * Accounts read from AccountStorage in initData. It stays null when the cursor is null or
     * empty, and while it is null ibSignInEgls leads to the account page instead of the list, and
     * setSignInUI4PlayerList does nothing.
     */
    private ArrayList<AccountInfo> eglsAgpPlayerList = null;
    /**
     * Assigned only in initData, just before GameCheckRulesActivity is started.
     */
    private Intent checkRulesIntent = null;
    /**
     * When true, setSignInUI4Egls refills the account field from the pending account, and changeUI
     * keeps the root visible even during auto or fast login. An AUTHENTICATION_FAIL login response
     * sets it, and closeSelf resets it.
     */
    private boolean isPasswordChanged = false;
    /**
     * Toggled by ibSignInCheck and checked before a register request. Every call of
     * setSignInUI4RegisterVerify sets it back to true, so any page change re-ticks the box.
     */
    private boolean isAgreementChecked = true;
    /**
     * Starts true, and only initData clears it. While it stays true, initViews inflates nothing,
     * changeUI draws nothing and onCreate starts no login.
     */
    private boolean isNeedCheckRules = true;

    /**
     * Created at the start of initData. It locks the get-code label for
     * GamePlatform.verifyIntervalTime seconds after a code is requested.
     */
    private GameSignInActivity.VerifyViewCDT mVerifyViewCDT = null;
    /**
     * A history of Action.UI ordinals whose top is the page on screen. Clicks push pages,
     * onPressCross pops them, and a size of 1 means the root page, where the close button finishes
     * the activity.
     */
    private Stack<Integer> pageActionStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isNeedCheckRules and the saved account are read only after the base class call returns.
        super.onCreate(savedInstanceState);
        // With a saved account, both fast login and auto login resume the session through
        // autoLogin. This is skipped while the overlay is shown, so a visible sign-in overlay is
        // not replaced by a background login.
        if (SdkPlatform.getInstance().getSavedAccount() != null) {
            if (GamePlatform.isFastLogin()) {
                if (!SdkPlatform.getInstance().isOverlayShown()) {
                    showProgress();
                    SdkPlatform.getInstance().autoLogin(this, true);
                }
            } else {
                // When neither fast login nor auto login is on, no call is made and the page drawn
                // by changeUI waits for a click.
                if (GamePlatform.isAutoLogin()) {
                    if (!SdkPlatform.getInstance().isOverlayShown()) {
                        showProgress();
                        SdkPlatform.getInstance().autoLogin(this, true);
                    }
                }
            }
        } else {
            // Without a saved account, this runs only when initData found the rules accepted.
            // Otherwise initData has already finished the activity and left isNeedCheckRules true.
            if (!isNeedCheckRules) {
                // The tracking event fires whether or not fast login is on. Only the guest login
                // below depends on isFastLogin.
                GameTracker.getAppsFlyerHelper().trackEventOneCallLogin();
                if (GamePlatform.isFastLogin()) {
                    if (!SdkPlatform.getInstance().isOverlayShown()) {
                        showProgress();
                        // The result returns as a LOGIN_QUICK or QUERY_ACCOUNT response to
                        // handleResultFromHelper, which hides the progress shown above.
                        SdkPlatform.getInstance().loginAsGuest(this, true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks so onTick no longer updates the label of a destroyed
        // activity. The timer is created at the top of initData, before its early returns.
        mVerifyViewCDT.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The LINE helper receives activity results only when LINE sign-in is enabled. Other
        // request codes are left to the base class.
        if (GamePlatform.isEnableLineSignIn) {
            LINEHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void handleResultFromHelper(int state, int requestAction, int responseAction, String message) {
        // requestAction and responseAction are compared against enum ordinals of Action.Request and
        // Action.Response. Reordering those enums changes which branch a result takes.
        if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // A successful account query opens GameAuthenticationActivity when three
                // conditions hold: the native identity number is empty, the publishment is CN and
                // isGovernment is set. This activity still closes below, so that screen is left on
                // top.
                if (FormatUtil.isEmpty(GameNative.getUserIdentityNumber()) && GameSupport.getInstance().isCNPublishment() && GamePlatform.isGovernment()) {
                    Intent intent = new Intent(this, GameAuthenticationActivity.class);
                    intent.putExtra("isHideRootBG", false);
                    startActivity(intent);
                }
                // From here on, getSavedAccount must be non-null, because the banner text is read
                // from it.
                hideProgress();
                String signInAccount = "";
                // The banner prefers the formatted display name. When that is empty, it falls back
                // to the stored account string after DESUtil.deCode, the same choice that
                // setNickName makes.
                if (FormatUtil.isEmpty(SdkPlatform.getInstance().getSavedAccount().getFormattedDisplayName(true))) {
                    signInAccount = DESUtil.deCode(SdkPlatform.getInstance().getSavedAccount().getFormattedUserAccount(true, true));
                } else {
                    signInAccount = SdkPlatform.getInstance().getSavedAccount().getFormattedDisplayName(true);
                }
                // tip_72 is prepended, so the banner reads as that prefix followed by the name,
                // for example prefix + "player01".
                signInAccount = getString(R.string.velvorix_agp_sys_tip_72) + signInAccount;
                SdkPlatform.getInstance().setBannerConfig(true, signInAccount);
                // Clears the overlay flag before the float icon is shown, so a later onCreate or
                // changeUI no longer treats the screen as an overlay.
                SdkPlatform.getInstance().setOverlayShown(false);
                FloatViewManager.getInstance().showFloatIcon(this);
                LogUtil.toast(this, message);
                closeSelf();
            } else {
                // On a failed query without auto or fast login, the screen stays open so the user
                // can choose another way in. With either mode on, it closes, because the page
                // behind it may be hidden.
                if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                    hideProgress();
                    LogUtil.toast(this, message);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                    closeSelf();
                }
            }
        } else if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            // Successful quick logins are not handled here. Failures redraw the current page when
            // the screen is in manual mode and close it otherwise.
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                if ((!GamePlatform.isFastLogin()) && (!GamePlatform.isAutoLogin())) {
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                    closeSelf();
                }
            }
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                // A wrong password sends the user to the account page. Page and flag work
                // together: isPasswordChanged makes setSignInUI4Egls fill the account field from
                // the pending account, and changeUI keeps the root visible even under auto login.
                if (responseAction == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                    // If the account page is already on top, only the server message is shown.
                    // Otherwise tip_9 is shown and the page is pushed, so the back button returns
                    // to the page the attempt came from.
                    if (pageActionStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                        LogUtil.toast(this, message);
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_9));
                        pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
                    }
                    isPasswordChanged = true;
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                } else {
                    if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                        hideProgress();
                        LogUtil.toast(this, message);
                    } else {
                        hideProgress();
                        LogUtil.toast(this, message);
                        closeSelf();
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            // The WeChat, QQ, Google and Facebook branches below share one pattern: success is
            // ignored here, LOGIN_FAIL redraws, and other failures close only in auto or fast
            // mode.
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                } else {
                    if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                        hideProgress();
                        LogUtil.toast(this, message);
                    } else {
                        hideProgress();
                        LogUtil.toast(this, message);
                        closeSelf();
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                } else {
                    if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                        hideProgress();
                        LogUtil.toast(this, message);
                    } else {
                        hideProgress();
                        LogUtil.toast(this, message);
                        closeSelf();
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                } else {
                    if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                        hideProgress();
                        LogUtil.toast(this, message);
                    } else {
                        hideProgress();
                        LogUtil.toast(this, message);
                        closeSelf();
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    hideProgress();
                    LogUtil.toast(this, message);
                    changeUI(null);
                } else {
                    if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                        hideProgress();
                        LogUtil.toast(this, message);
                    } else {
                        hideProgress();
                        LogUtil.toast(this, message);
                        closeSelf();
                    }
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            // This empty block does not return, so SUCCESS is not LOGIN_FAIL and goes on to the
            // else branch below. There progress is hidden, the message toasted and the screen
            // closed when auto or fast login is on.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {

            }
            if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
            } else {
                if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                    hideProgress();
                    LogUtil.toast(this, message);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                    closeSelf();
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            // LINE results follow the same path as the branch above, with SUCCESS also reaching
            // the else branch.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {

            }
            if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                LogUtil.toast(this, message);
                changeUI(null);
            } else {
                if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                    hideProgress();
                    LogUtil.toast(this, message);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                    closeSelf();
                }
            }
        } else if (requestAction == Action.Request.LOGIN_THIRD_GAMEPLUS.ordinal()) {
            // Every status but success hides progress and shows the Game Plus dialog.
            // Dismissing the dialog clears the phone field.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {

            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                hideProgress();
                showGamePlusDialog();
            } else {
                if ((!GamePlatform.isAutoLogin()) && (!GamePlatform.isFastLogin())) {
                    hideProgress();
                    showGamePlusDialog();
                } else {
                    hideProgress();
                    showGamePlusDialog();
                }
            }
        } else if (requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            // The countdown keeps running after a successful send, so the label stays locked until
            // the interval ends.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, message);
            } else {
                // On failure, onFinish is called directly to restore the label text, background
                // and clickability, and cancel then stops the remaining ticks. The user can
                // request a new code at once.
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, message);
            } else {
                mVerifyViewCDT.onFinish();
                mVerifyViewCDT.cancel();
                LogUtil.toast(this, message);
            }
        } else if (requestAction == Action.Request.REGISTER_MOBILE.ordinal()) {
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                // A wrong code moves focus to the code field and empties it, leaving the address
                // and password as typed. Any other failure only hides progress and toasts.
                if (responseAction == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                    hideProgress();
                    etSignInInput2.setFocusable(true);
                    etSignInInput2.requestFocus();
                    etSignInInput2.setText("");
                    etSignInInput2.setSelection(0);
                    LogUtil.toast(this, message);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                }
            }
        } else if (requestAction == Action.Request.REGISTER_MAIL.ordinal()) {
            if (responseAction != Action.Response.SUCCESS.ordinal()) {
                // Mail registration handles a wrong code exactly as mobile registration does.
                if (responseAction == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                    hideProgress();
                    etSignInInput2.setFocusable(true);
                    etSignInInput2.requestFocus();
                    etSignInInput2.setText("");
                    etSignInInput2.setSelection(0);
                    LogUtil.toast(this, message);
                } else {
                    hideProgress();
                    LogUtil.toast(this, message);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each branch matches one widget by identity. Page changes push an Action.UI ordinal and
        // then call changeUI, while login buttons show progress and leave the outcome to
        // handleResultFromHelper.
        if (v.equals(ibSignInClose)) {
            onPressCross(false);
        } else if (v.equals(ibSignInEgls)) {
            // The saved-player list is offered only when initData loaded at least one row.
            // Otherwise the account page opens.
            if (null != eglsAgpPlayerList) {
                pageActionStack.push(Action.UI.SIGN_IN_PLAYER_LIST.ordinal());
            } else {
                pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            }
            changeUI(v);
        } else if (v.equals(btnSignInChannel)) {
            // From the base page this opens the account page, and from the player-info page it
            // opens the channel chooser. On any other page nothing is pushed, so changeUI just
            // redraws the current page.
            if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                pageActionStack.push(Action.UI.SIGN_IN_CHANNEL_SELECT.ordinal());
            }
            changeUI(v);
        } else if (v.equals(btnSignInRegister)) {
            // On the base page, setSignInUI4Base labels this button as CR or LINE sign-in,
            // checking CR first, and this branch checks the flags in the same order. On other
            // pages the same button opens the register-verify page.
            if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                if (GamePlatform.isEnableCRSignIn) {
                    showProgress();
                    SdkPlatform.getInstance().markNeedLogout("6");
                    SdkPlatform.getInstance().loginWithCr(this, true);
                } else if (GamePlatform.isEnableLineSignIn) {
                    showProgress();
                    SdkPlatform.getInstance().markNeedLogout("8");
                    SdkPlatform.getInstance().loginWithLine(this, true);
                }
            } else {
                pageActionStack.push(Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal());
                changeUI(v);
            }
        } else if (v.equals(btnSignInForget)) {
            // Retrieval runs in its own activity, so the stack and this page stay unchanged.
            Intent intent = new Intent(this, GameRetrieveActivity.class);
            startActivity(intent);
        } else if (v.equals(ibSignInCheck)) {
            // The icon switches between kr_39 and kr_40 to match the flag. kr_40 is also the icon
            // that setSignInUI4RegisterVerify sets when it re-ticks the box.
            if (isAgreementChecked) {
                isAgreementChecked = false;
                ibSignInCheck.setImageResource(R.drawable.kr_39);
            } else {
                isAgreementChecked = true;
                ibSignInCheck.setImageResource(R.drawable.kr_40);
            }
        } else if (v.equals(tvSignInAgreement2)) {
            Intent intent = new Intent(this, GameAgreementActivity.class);
            // The agreement screen is told to hide its root background, while
            // GameAuthenticationActivity in handleResultFromHelper is given false.
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);
        } else if (v.equals(asmstvSignInGetVerifyCode)) {
            // Clicks while a countdown runs are ignored. isStarted becomes true on the first tick,
            // not when start() is called.
            if (!mVerifyViewCDT.isStarted()) {
                String emailOrPhone = etSignInInput1.getText().toString();
                // The empty-field prompt asks for a phone or an email when mobile sign-in is
                // enabled, and for an email otherwise.
                if (TextUtils.isEmpty(emailOrPhone)) {
                    if (LoginConfig.isEnableMobileSignIn) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_73));
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_18));
                    }
                    return;
                } else {
                    boolean isPhoneNumber = FormatUtil.isPhoneNumber(emailOrPhone);
                    boolean isEmail = FormatUtil.isEmail(emailOrPhone);
                    // With mobile sign-in enabled, a phone number or an email is accepted.
                    // Otherwise only an email is, and a phone number gets the tip_22 prompt.
                    if (LoginConfig.isEnableMobileSignIn) {
                        if (isPhoneNumber || isEmail) {
                            // The countdown starts before the request, so the label locks at once.
                            // A failed send resets it through onFinish in handleResultFromHelper.
                            mVerifyViewCDT.start();
                            if (isPhoneNumber) {
                                // The number is normalised by formatPhoneNumber and written back
                                // into the field, then sent with the selected area code in front.
                                // For example, area code A and input N produce the string A
                                // followed by formatPhoneNumber(N).
                                emailOrPhone = SdkPlatform.getInstance().formatPhoneNumber(emailOrPhone);
                                etSignInInput1.setText(emailOrPhone);
                                SdkPlatform.getInstance().requestMobileRegisterCode(SdkPlatform.getInstance().getAreaCode() + emailOrPhone, null);
                            } else {
                                if (isEmail) {
                                    SdkPlatform.getInstance().sendMailRegisterCode(emailOrPhone, null);
                                }
                            }
                        } else {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_74));
                            return;
                        }
                    } else {
                        if (isEmail) {
                            mVerifyViewCDT.start();
                            SdkPlatform.getInstance().sendMailRegisterCode(emailOrPhone, null);
                        } else {
                            LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                            return;
                        }
                    }
                }
            }
        } else if (v.equals(btnSignInAdd)) {
            pageActionStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            changeUI(v);
        } else if (v.equals(ivSignInConfirm)) {
            // The confirm button's action depends on the page on top: a ticket or guest login on
            // the base page, resuming the saved session on player info, an account login on the
            // account page, and registration on the register-verify page.
            if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                showProgress();
                if (LoginConfig.isEnableGamePlusSignIn) {
                    // When isEnableGamePlusSignIn is set, the typed digits are prefixed with
                    // "010", the text that setSignInUI4Base puts in the area-code label. For
                    // example, the input 12345678 becomes the ticket 01012345678, and a null
                    // Editable becomes an empty ticket.
                    SdkPlatform.getInstance().loginWithTicket(this, etSignInInput1.getText() == null ? "" : "010" + etSignInInput1.getText().toString(), true);
                } else {
                    SdkPlatform.getInstance().loginAsGuest(this, true);
                }
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                showProgress();
                SdkPlatform.getInstance().autoLogin(this, true);
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                String account = etSignInInput1.getText().toString();
                String password = etSignInInput3.getText().toString();
                // Checks run in order: account first, then spaces are removed, then the password.
                // The first failing check shows its prompt and returns before any progress is
                // shown.
                if (FormatUtil.isEmpty(account)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_1));
                    return;
                }
                // When spliteWithSpace returns more than one part, the parts are joined with no
                // separator and written back to the field. For example, the parts "ab" and "cd"
                // become "abcd". A single part leaves the account as typed.
                String[] accountParts = FormatUtil.spliteWithSpace(account);
                String joinedAccount = "";
                if (accountParts.length > 1) {
                    for (int i = 0; i < accountParts.length; i++) {
                        joinedAccount = joinedAccount + accountParts[i];
                    }
                    account = joinedAccount.trim();
                    etSignInInput1.setText(account);
                }
                if ((null == password) || (password.equals(""))) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_2));
                    return;
                } else {
                    showProgress();
                    // A phone-shaped account is formatted and sent with the area code in front, as
                    // in the code request above. Any other account is sent unchanged.
                    if (FormatUtil.isPhoneNumber(account)) {
                        account = SdkPlatform.getInstance().formatPhoneNumber(account);
                        etSignInInput1.setText(account);
                        SdkPlatform.getInstance().loginWithAccount(this, SdkPlatform.getInstance().getAreaCode() + account, password, true);
                    } else {
                        SdkPlatform.getInstance().loginWithAccount(this, account, password, true);
                    }
                }
            } else if (pageActionStack.peek() == Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal()) {
                // Registration checks run in this order: the address is present, it is a phone or
                // an email allowed by the mobile flag, the code is present, the password is
                // present, and the agreement is ticked. Only then are progress and the request
                // started.
                String emailOrPhone = etSignInInput1.getText().toString();
                String mailOrPhoneVerifyCode = etSignInInput2.getText().toString();
                String password = etSignInInput3.getText().toString();
                if (TextUtils.isEmpty(emailOrPhone)) {
                    // The empty-address prompt depends on the CN publishment here, while the
                    // get-code branch above depends on LoginConfig.isEnableMobileSignIn.
                    if (GameSupport.getInstance().isCNPublishment()) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_73));
                    } else {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_18));
                    }
                    return;
                }
                boolean isPhoneNumber = FormatUtil.isPhoneNumber(emailOrPhone);
                boolean isEmail = FormatUtil.isEmail(emailOrPhone);
                if (LoginConfig.isEnableMobileSignIn) {
                    if (!isPhoneNumber && !isEmail) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_74));
                        return;
                    }
                } else {
                    if (!isEmail) {
                        LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_22));
                        return;
                    }
                }
                if (TextUtils.isEmpty(mailOrPhoneVerifyCode)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_11));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_2));
                    return;
                }
                if (isAgreementChecked == false) {
                    LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_27));
                    return;
                }
                showProgress();
                // Phone numbers are formatted and given the area code as in the code request, and
                // emails are sent unchanged. A value that is both phone and email takes the phone
                // path.
                if (isPhoneNumber) {
                    emailOrPhone = SdkPlatform.getInstance().formatPhoneNumber(emailOrPhone);
                    etSignInInput1.setText(emailOrPhone);
                    SdkPlatform.getInstance().registerWithMobile(SdkPlatform.getInstance().getAreaCode() + emailOrPhone, mailOrPhoneVerifyCode, password);
                } else if (isEmail) {
                    SdkPlatform.getInstance().registerWithMail(emailOrPhone, mailOrPhoneVerifyCode, password);
                }
            }
        } else if (v.equals(ibSignInGuest) || v.equals(btnSignInGuestKR)) {
            // The KR base-page guest button and the channel-chooser guest icon share the same
            // guest login.
            showProgress();
            SdkPlatform.getInstance().loginAsGuest(this, true);
        } else if (v.equals(ibSignInWeChat)) {
            showProgress();
            // Each third-party login first passes a provider-specific string to markNeedLogout.
            // The same strings appear as loginType values in setHeadImage.
            SdkPlatform.getInstance().markNeedLogout("4");
            SdkPlatform.getInstance().loginWithWeChat(this, true);
        } else if (v.equals(ibSignInQQ)) {
            showProgress();
            SdkPlatform.getInstance().markNeedLogout("5");
            SdkPlatform.getInstance().loginWithQQ(this, true);
        } else if (v.equals(btnSignInGoogle) || v.equals(ibSignInGoogle)) {
            showProgress();
            SdkPlatform.getInstance().markNeedLogout("2");
            SdkPlatform.getInstance().loginWithGoogle(this, true);
        } else if (v.equals(btnSignInFacebook) || v.equals(ibSignInFacebook)) {
            showProgress();
            SdkPlatform.getInstance().markNeedLogout("3");
            SdkPlatform.getInstance().loginWithFacebook(this, true);
        } else if (v.equals(ibSignInCR)) {
            showProgress();
            SdkPlatform.getInstance().markNeedLogout("6");
            SdkPlatform.getInstance().loginWithCr(this, true);
        } else if (v.equals(ibSignInLine)) {
            showProgress();
            SdkPlatform.getInstance().markNeedLogout("8");
            SdkPlatform.getInstance().loginWithLine(this, true);
        } else if (v.equals(tvSignInAreaCode)) {
            // The chooser opens only when GamePlatform.isEnableMobileSignIn is set, while the page
            // setters test LoginConfig.isEnableMobileSignIn before writing the label.
            if (GamePlatform.isEnableMobileSignIn) {
                showPopSelectorDialog(new PopSelectorListener() {
                    @Override
                    public void onItemClicked(Dialog dialog, int position) {
                        // The index is stored only if the area-code list is loaded. Here the label
                        // gets the plain text, while the page setters wrap it with
                        // getUnderLineSpanned. The dialog closes either way.
                        if (null != GameSettings.areaCodeInfos) {
                            SdkPlatform.getInstance().setAreaCodeIndex(position);
                            tvSignInAreaCode.setText(SdkPlatform.getInstance().getAreaCodeForUi());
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
    }

    @Override
    protected void onPressCross(boolean isPressSystemBack) {
        // At the root page, the close button reports a login result of 1 to the registered SDK
        // action handler, if one exists, and then finishes. Deeper in the stack it pops one page
        // and redraws the page below.
        if (pageActionStack.size() == 1) {
            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleLogin(1, null, null, null, null, "");
            }
            closeSelf();
        } else {
            // Popping before changeUI makes the redraw show the previous page. Without the pop,
            // the same page would be drawn again.
            pageActionStack.pop();
            changeUI(ibSignInClose);
        }
    }

    @Override
    protected void changeUI(View v) {
        // Nothing is drawn while the rules check is pending, because initViews has inflated no
        // layout and every widget field is still null.
        if (!isNeedCheckRules) {
            // Overlay mode and a pending password reentry force the root visible. Fast login hides
            // it, and auto login hides it only when a saved account exists. In any other case its
            // visibility is left unchanged.
            if ((SdkPlatform.getInstance().isOverlayShown() == true) || (isPasswordChanged == true)) {
                llSigninRoot.setVisibility(View.VISIBLE);
            } else {
                if (GamePlatform.isFastLogin()) {
                    llSigninRoot.setVisibility(View.GONE);
                } else {
                    if (GamePlatform.isAutoLogin()) {
                        if (SdkPlatform.getInstance().getSavedAccount() != null) {
                            llSigninRoot.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The page setters share widgets such as ivSignInConfirm, etSignInInput1 and
            // btnSignInRegister. Each branch therefore hides all other pages first and calls the
            // setter of the top page last, so that the top page's visibility wins.
            if (pageActionStack.size() > 0) {
                // A top value that matches no Action.UI page listed here leaves every widget as it
                // was.
                if (pageActionStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Base(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4Egls(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterVerify(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_REGISTER_INFO.ordinal()) {
                    setSignInUI4Base(View.GONE);
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4RegisterInfo(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4PlayerInfo(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_CHANNEL_SELECT.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4PlayerList(View.GONE);
                    setSignInUI4ChannelSelect(View.VISIBLE);
                } else if (pageActionStack.peek() == Action.UI.SIGN_IN_PLAYER_LIST.ordinal()) {
                    setSignInUI4Egls(View.GONE);
                    setSignInUI4RegisterVerify(View.GONE);
                    setSignInUI4RegisterInfo(View.GONE);
                    setSignInUI4Base(View.GONE);
                    setSignInUI4PlayerInfo(View.GONE);
                    setSignInUI4ChannelSelect(View.GONE);
                    setSignInUI4PlayerList(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // The layout is inflated only once initData has cleared isNeedCheckRules. If this ran
        // before initData, every widget field would stay null.
        if (!isNeedCheckRules) {
            setContentView(R.layout.velvorix_agp_signin_layout);
            llSigninRoot = findViewById(R.id.ll_signin_root);
            clSignInFrame = findViewById(R.id.cl_signin_frame);
            ibSignInClose = findViewById(R.id.ib_signin_close);
            ibSignInClose.setOnClickListener(this);
            ivSignInConfirm = findViewById(R.id.iv_signin_confirm);
            ivSignInConfirm.setOnClickListener(this);
            ivSignInGuest = findViewById(R.id.iv_signin_guest);
            tvSignInConfirm = findViewById(R.id.tv_signin_confirm);
            btnSignInChannel = findViewById(R.id.btn_signin_channel);
            btnSignInChannel.setOnClickListener(this);
            tvSignInHyphen1 = findViewById(R.id.tv_signin_hyphen1);
            btnSignInRegister = findViewById(R.id.btn_signin_register);
            btnSignInRegister.setOnClickListener(this);
            tvSignInHyphen2 = findViewById(R.id.tv_signin_hyphen2);
            btnSignInForget = findViewById(R.id.btn_signin_forget);
            btnSignInForget.setOnClickListener(this);
            btnSignInGoogle = findViewById(R.id.btn_signin_google);
            btnSignInGoogle.setOnClickListener(this);
            btnSignInFacebook = findViewById(R.id.btn_signin_facebook);
            btnSignInFacebook.setOnClickListener(this);
            tvSignInTip = findViewById(R.id.tv_signin_tip);
            ibSignInGuest = findViewById(R.id.ib_signin_guest);
            ibSignInGuest.setOnClickListener(this);
            ibSignInEgls = findViewById(R.id.ib_signin_egls);
            ibSignInEgls.setOnClickListener(this);
            ibSignInGoogle = findViewById(R.id.ib_signin_google);
            ibSignInGoogle.setOnClickListener(this);
            ibSignInFacebook = findViewById(R.id.ib_signin_facebook);
            ibSignInFacebook.setOnClickListener(this);
            ibSignInCR = findViewById(R.id.ib_signin_cr);
            ibSignInCR.setOnClickListener(this);
            ibSignInLine = findViewById(R.id.ib_signin_line);
            ibSignInLine.setOnClickListener(this);
            lvSignInList = findViewById(R.id.lv_signin_list);
            btnSignInAdd = findViewById(R.id.btn_signin_add);
            btnSignInAdd.setOnClickListener(this);
            ivSignInAdd = findViewById(R.id.iv_signin_add);
            ivSignInInput1 = findViewById(R.id.iv_signin_input1);
            ivSigninInputFrame1 = findViewById(R.id.iv_signin_input_frame1);
            tvSignInAreaCode = findViewById(R.id.tv_signin_area_code);
            tvSignInAreaCode.setOnClickListener(this);
            etSignInInput1 = findViewById(R.id.et_signin_input1);
            // With mobile sign-in enabled, the field accepts a phone or an email, and the watcher
            // below adapts the icons and the width as the user types. Otherwise the field takes an
            // email and no watcher is added.
            if (LoginConfig.isEnableMobileSignIn) {
                etSignInInput1.setHint(getString(R.string.easygame_agp_accountLogin_hint_1));
                etSignInInput1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The watcher is attached before ivSignInInput2 is looked up further down,
                        // so this check skips any text change that happens before that field is
                        // assigned.
                        if (null != s) {
                            if (null != ivSignInInput2) {
                                // A phone-shaped input shows the area-code label and narrows the
                                // field to dp_150 so the label fits beside it. Email and other
                                // text hide the label and widen the field back to dp_180. Both
                                // changes apply only outside the CN publishment.
                                if (FormatUtil.isPhoneNumber(s.toString())) {
                                    ivSignInInput1.setImageResource(R.drawable.kr_117_1);
                                    ivSignInInput2.setImageResource(R.drawable.kr_112_1);
                                    if (!(GameSupport.getInstance().isCNPublishment()) && LoginConfig.isEnableMobileSignIn) {
                                        tvSignInAreaCode.setVisibility(View.VISIBLE);
                                        ConstraintSet mySet = new ConstraintSet();
                                        mySet.clone(clSignInFrame);
                                        mySet.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_150));
                                        mySet.applyTo(clSignInFrame);
                                    }
                                } else if (FormatUtil.isEmail(s.toString())) {
                                    ivSignInInput1.setImageResource(R.drawable.kr_114_1);
                                    ivSignInInput2.setImageResource(R.drawable.kr_118_1);
                                    if (!(GameSupport.getInstance().isCNPublishment()) && LoginConfig.isEnableMobileSignIn) {
                                        tvSignInAreaCode.setVisibility(View.GONE);
                                        ConstraintSet mySet = new ConstraintSet();
                                        mySet.clone(clSignInFrame);
                                        mySet.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                        mySet.applyTo(clSignInFrame);
                                    }
                                } else {
                                    // Text that is neither phone nor email changes only the first
                                    // icon and keeps the second icon as it was last set.
                                    ivSignInInput1.setImageResource(R.drawable.kr_115_1);
                                    if (!(GameSupport.getInstance().isCNPublishment()) && LoginConfig.isEnableMobileSignIn) {
                                        tvSignInAreaCode.setVisibility(View.GONE);
                                        ConstraintSet mySet = new ConstraintSet();
                                        mySet.clone(clSignInFrame);
                                        mySet.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_180));
                                        mySet.applyTo(clSignInFrame);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                etSignInInput1.setHint(getString(R.string.velvorix_agp_accountLogin_hint_3));
            }
            if (LoginConfig.isEnableGamePlusSignIn) {
                // setFilters replaces the field's whole filter array, so this digit filter is the
                // only InputFilter on the field afterwards.
                etSignInInput1.setFilters(new InputFilter[]{new GameSignInActivity.GamePlusInputFilter()});
            }
            ivSignInInput2 = findViewById(R.id.iv_signin_input2);
            etSignInInput2 = findViewById(R.id.et_signin_input2);
            asmstvSignInGetVerifyCode = findViewById(R.id.asmstv_signin_getverifycode);
            asmstvSignInGetVerifyCode.setOnClickListener(this);
            ivSignInInput3 = findViewById(R.id.iv_signin_input3);
            etSignInInput3 = findViewById(R.id.et_signin_input3);
            llSignInAgreement = findViewById(R.id.ll_signin_agreement);
            ibSignInCheck = findViewById(R.id.ib_signin_check);
            ibSignInCheck.setOnClickListener(this);
            tvSignInAgreement2 = findViewById(R.id.tv_signin_agreement2);
            tvSignInAgreement2.setOnClickListener(this);
            ivSignInHead = findViewById(R.id.iv_signin_head);
            tvSignInNickName = findViewById(R.id.tv_signin_nickname);

            ibSignInWeChat = findViewById(R.id.ib_signin_wechat);
            ibSignInWeChat.setOnClickListener(this);
            ibSignInQQ = findViewById(R.id.ib_signin_qq);
            ibSignInQQ.setOnClickListener(this);
            ivSignInLineLeft = findViewById(R.id.iv_signin_line_left);
            ivSignInLineRight = findViewById(R.id.iv_signin_line_right);
            tvSignInOR = findViewById(R.id.tv_signin_or);
            btnSignInGuestKR = findViewById(R.id.btn_signin_guest_kr);
            btnSignInGuestKR.setOnClickListener(this);
            ivSignInLineKR = findViewById(R.id.iv_signin_line_kr);
            tvSignInWarningKR = findViewById(R.id.tv_signin_warning_kr);
        }
    }

    @Override
    protected void initData() {
        // The total is verifyIntervalTime seconds converted to milliseconds, with one tick per
        // second. For example, 60 gives 60000 ms and about 60 label updates.
        mVerifyViewCDT = new GameSignInActivity.VerifyViewCDT(GamePlatform.verifyIntervalTime * 1000, 1000L);
        if (SdkPlatform.getInstance().getSavedAccount() != null) {
            // A saved account skips the rules check. KR starts on the base page, and other
            // publishments start on player info with the stored player list loaded.
            isNeedCheckRules = false;
            if (GameSupport.getInstance().isKRPublishment()) {
                pageActionStack.push(Action.UI.SIGN_IN_BASE.ordinal());
            } else {
                pageActionStack.push(Action.UI.SIGN_IN_PLAYER_INFO.ordinal());
                AccountStorage accountStorage = new AccountStorage(this);
                Cursor cursor = accountStorage.queryAccountPlayers();
                // Each row becomes one AccountInfo, in cursor order. That is the order the
                // PlayerListAdapter receives and the order item positions refer to in
                // setSignInUI4PlayerList.
                if ((null != cursor) && cursor.moveToFirst()) {
                    eglsAgpPlayerList = new ArrayList<>();
                    do {
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setLoginType(cursor.getString(cursor.getColumnIndex("account_type")));
                        accountInfo.setUserName(cursor.getString(cursor.getColumnIndex("login_type")));
                        accountInfo.setUserAccount(cursor.getString(cursor.getColumnIndex("user_account")), false);
                        accountInfo.setEglsAccount(cursor.getString(cursor.getColumnIndex("egls_account")));
                        accountInfo.setPassword(cursor.getString(cursor.getColumnIndex("user_password")), false);
                        accountInfo.setEglsUid(cursor.getString(cursor.getColumnIndex("egls_uid")));
                        accountInfo.setChannelUid(cursor.getString(cursor.getColumnIndex("channel_uid")));
                        accountInfo.setEglsToken(cursor.getString(cursor.getColumnIndex("egls_token")));
                        accountInfo.setChannelToken(cursor.getString(cursor.getColumnIndex("channel_token")));
                        accountInfo.setDisplayName(cursor.getString(cursor.getColumnIndex("extra_3")));
                        accountInfo.setRemark(cursor.getString(cursor.getColumnIndex("extra_4")));
                        eglsAgpPlayerList.add(accountInfo);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed whether or not it had rows. An empty cursor leaves
                // eglsAgpPlayerList null.
                if (null != cursor) {
                    cursor.close();
                }
            }
        } else {
            if (GameSupport.getInstance().isKRPublishment()) {
                // KR requires both the agreement and the policy to be accepted, while other
                // publishments check only the agreement. If the check fails, the rules screen
                // opens and this activity finishes with an empty page stack.
                if ((GamePlatform.isCheckedAgreement == true) && (GamePlatform.isCheckedPolicy == true)) {

                } else {
                    isNeedCheckRules = true;
                    checkRulesIntent = new Intent(this, GameCheckRulesActivity.class);
                    startActivity(checkRulesIntent);
                    finish();
                    // Returning here keeps isNeedCheckRules true and pushes no page, so changeUI
                    // and initViews do nothing for this instance.
                    return;
                }
            } else {
                if (GamePlatform.isCheckedAgreement) {

                } else {
                    isNeedCheckRules = true;
                    checkRulesIntent = new Intent(this, GameCheckRulesActivity.class);
                    startActivity(checkRulesIntent);
                    finish();
                    return;
                }
            }

            isNeedCheckRules = false;
            // Without a saved account, the first page is always the base page.
            pageActionStack.push(Action.UI.SIGN_IN_BASE.ordinal());
        }
    }


    /**
     * Locks and relabels asmstvSignInGetVerifyCode during a countdown. The isStarted flag lets the
     * click handler ignore code requests until onFinish releases the label.
     */
    private class VerifyViewCDT extends CountDownTimer {

        private boolean isStarted = false;

        public boolean isStarted() {
            return isStarted;
        }

        public VerifyViewCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The null check covers ticks that arrive when initViews has not assigned the label.
            if (null != asmstvSignInGetVerifyCode) {
                isStarted = true;
                asmstvSignInGetVerifyCode.setClickable(false);
                asmstvSignInGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_shape_r12_666666);
                // The seconds come from integer division, so 59999 ms left is shown as 59, between
                // the tip_34 and tip_35 strings.
                asmstvSignInGetVerifyCode.setText(getString(R.string.velvorix_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.velvorix_agp_sys_tip_35));
            }
        }


        @Override
        public void onFinish() {
            // handleResultFromHelper also calls this on a failed send to reset the label before
            // the timer runs out. No null check is made here, unlike onTick.
            asmstvSignInGetVerifyCode.setClickable(true);
            asmstvSignInGetVerifyCode.setBackgroundResource(com.velvorix.support.R.drawable.velvorix_support_selector_common_button_r12);
            asmstvSignInGetVerifyCode.setText(getString(R.string.velvorix_agp_newaccount_text_3));
            isStarted = false;
        }
    }

    public int getAction() {
        // Stack.peek throws EmptyStackException when the stack is empty, which is the state
        // initData leaves when it sends the user to the rules screen.
        return pageActionStack.peek();
    }

    public void setAction(int action) {
        // Pushes a page from outside this class and redraws at once. Like a click, the new page
        // can be popped with the close button.
        pageActionStack.push(action);
        changeUI(null);
    }

    public void setPasswordChanged(boolean passwordChanged) {
        // Read by setSignInUI4Egls and changeUI on the next redraw, so set it before calling
        // setAction.
        this.isPasswordChanged = passwordChanged;
    }

    private void closeSelf() {
        // Clearing the flag before finish keeps a pending password reentry from forcing the root
        // visible if changeUI runs again during teardown.
        isPasswordChanged = false;
        finish();
    }

    /**
     * The nickname prefers the display name and otherwise shows the decoded stored account. Without
     * a saved account the text is left as it is.
     */
    private void setNickName() {
        // The decoded fallback uses the same DESUtil.deCode path as the sign-in banner in
        // handleResultFromHelper.
        if (SdkPlatform.getInstance().getSavedAccount() != null) {
            String displayName = SdkPlatform.getInstance().getSavedAccount().getFormattedDisplayName(true);
            if (FormatUtil.isEmpty(displayName)) {
                tvSignInNickName.setText(DESUtil.deCode(SdkPlatform.getInstance().getSavedAccount().getFormattedUserAccount(true, true)));
            } else {
                tvSignInNickName.setText(displayName);
            }
        }

    }

    private void setHeadImage() {
        if (SdkPlatform.getInstance().getSavedAccount() != null) {
            // Each known loginType string selects a header drawable. An unknown or null type keeps
            // the previous image, because equals is called on the literal and tolerates null.
            String loginType = SdkPlatform.getInstance().getSavedAccount().getLoginType();
            if ("0".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_76);
            } else if ("1".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_75);
            } else if ("4".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_111);
            } else if ("5".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_102);
            } else if ("2".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_70_1);
            } else if ("3".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_69);
            } else if ("6".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_136);
            } else if ("8".equals(loginType)) {
                ivSignInHead.setImageResource(R.drawable.kr_137);
            }
        }
    }

    private void setSignInUI4PlayerInfo(int visibility) {
        // The header image and nickname are refreshed even when the page is being hidden, because
        // changeUI calls every setter on each redraw.
        setHeadImage();
        ivSignInHead.setVisibility(visibility);
        setNickName();
        tvSignInNickName.setVisibility(visibility);
        ivSignInConfirm.setVisibility(visibility);
        // The confirm label and the channel and register texts are set whatever the visibility,
        // and the page drawn last in changeUI overwrites them.
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_newaccount_text_7));
        btnSignInChannel.setVisibility(visibility);
        btnSignInChannel.setText(R.string.velvorix_agp_loggedin_text_2);
        // The register button, labelled loggedin_text_3 here, is shown only when
        // LoginConfig.isEnableEglsSignIn is set. Its click then opens the register-verify page,
        // because this is not the base page.
        if (LoginConfig.isEnableEglsSignIn) {
            tvSignInHyphen1.setVisibility(visibility);
            btnSignInRegister.setVisibility(visibility);
            btnSignInRegister.setText(R.string.velvorix_agp_loggedin_text_3);
        }
    }

    private void setSignInUI4RegisterInfo(int visibility) {
        // The first two inputs and the code label are hidden even when this page is shown, since
        // this page asks only for a password.
        ivSignInInput1.setVisibility(View.GONE);
        etSignInInput1.setVisibility(View.GONE);
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        // The password is cleared on every call, including the hide calls that changeUI makes for
        // other pages.
        etSignInInput3.setText("");
        ivSignInConfirm.setVisibility(visibility);
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_newaccount_text_7));
    }

    private void setSignInUI4PlayerList(int visibility) {
        // The page exists only when saved players were loaded. A fresh adapter and click listener
        // are attached on every call, including hides.
        if (null != eglsAgpPlayerList) {
            lvSignInList.setVisibility(visibility);
            lvSignInList.setAdapter(new PlayerListAdapter(this, eglsAgpPlayerList));
            lvSignInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tapped row logs in with its stored AccountInfo. The result returns to
                    // handleResultFromHelper under the matching request ordinal.
                    if (null != eglsAgpPlayerList) {
                        if (null != eglsAgpPlayerList.get(position)) {
                            showProgress();
                            SdkPlatform.getInstance().loginWithAccountInfo(GameSignInActivity.this, true, eglsAgpPlayerList.get(position));
                        }
                    }
                }
            });
            btnSignInAdd.setVisibility(visibility);
            ivSignInAdd.setVisibility(visibility);
        }
    }

    /**
     * Nothing is shown without a saved account. The guest entry appears only when isLoginTypeGuest
     * is false, and the provider icons depend on publishment and on each enable flag.
     */
    private void setSignInUI4ChannelSelect(int visibility) {
        if (null != SdkPlatform.getInstance().getSavedAccount()) {
            tvSignInTip.setVisibility(visibility);
            // Hiding works the same way as showing: icons whose flag is off are left untouched,
            // because the same conditions guard both.
            if (!SdkPlatform.getInstance().getSavedAccount().isLoginTypeGuest()) {
                ibSignInGuest.setVisibility(visibility);
            }
            if (LoginConfig.isEnableEglsSignIn) {
                ibSignInEgls.setVisibility(visibility);
            }
            // CN offers WeChat and QQ, and KR offers Google and Facebook. Other publishments offer
            // Google, Facebook, CR and LINE, each only when its GamePlatform flag is set.
            if (GameSupport.getInstance().isCNPublishment()) {
                if (GamePlatform.isEnableWeChatSignIn) {
                    ibSignInWeChat.setVisibility(visibility);
                }
                if (GamePlatform.isEnableQQSignIn) {
                    ibSignInQQ.setVisibility(visibility);
                }
            } else if (GameSupport.getInstance().isKRPublishment()) {
                if (GamePlatform.isEnableGoogleSignIn) {
                    ibSignInGoogle.setVisibility(visibility);
                }
                if (GamePlatform.isEnableFacebookSignIn) {
                    ibSignInFacebook.setVisibility(visibility);
                }
            } else {
                if (GamePlatform.isEnableGoogleSignIn) {
                    ibSignInGoogle.setVisibility(visibility);
                }
                if (GamePlatform.isEnableFacebookSignIn) {
                    ibSignInFacebook.setVisibility(visibility);
                }
                if (GamePlatform.isEnableCRSignIn) {
                    ibSignInCR.setVisibility(visibility);
                }
                if (GamePlatform.isEnableLineSignIn) {
                    ibSignInLine.setVisibility(visibility);
                }
            }
        }
    }

    private void setSignInUI4RegisterVerify(int visibility) {
        // The area-code label text is refreshed only outside the CN publishment, with mobile
        // sign-in enabled and the area-code list loaded. Its visibility is left to the text
        // watcher in initViews.
        ivSignInInput1.setVisibility(visibility);
        ivSigninInputFrame1.setVisibility(visibility);
        // The area-code label shows the selected entry each time this page is drawn or hidden.
        if (!(GameSupport.getInstance().isCNPublishment()) && LoginConfig.isEnableMobileSignIn && (null != GameSettings.areaCodeInfos)) {
            tvSignInAreaCode.setText(FormatUtil.getUnderLineSpanned(SdkPlatform.getInstance().getAreaCodeForUi()));
        }
        etSignInInput1.setVisibility(visibility);
        // The address and code fields are emptied on every call, so leaving and returning to this
        // page starts a fresh form.
        etSignInInput1.setText("");
        ivSignInInput2.setVisibility(visibility);
        etSignInInput2.setVisibility(visibility);
        etSignInInput2.setText("");
        asmstvSignInGetVerifyCode.setVisibility(visibility);
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        ivSignInConfirm.setVisibility(visibility);
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_register_text_4));
        llSignInAgreement.setVisibility(visibility);
        // The agreement label depends on the publisher flags. If neither matches, the text from
        // the layout stays.
        if (GamePlatform.isEglsPublisher()) {
            tvSignInAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_5));
        } else if (GamePlatform.isELivePublisher()) {
            tvSignInAgreement2.setText(getString(R.string.velvorix_agp_newaccount_text_11));
        }
        // Every redraw ticks the agreement box again, whichever page ends up shown.
        isAgreementChecked = true;
        ibSignInCheck.setImageResource(R.drawable.kr_40);
    }

    private void setSignInUI4Egls(int visibility) {
        // Shares the first input row, its frame and the area-code label with the register-verify
        // page, but hides the code field and its button.
        ivSignInInput1.setVisibility(visibility);
        ivSigninInputFrame1.setVisibility(visibility);
        if (!(GameSupport.getInstance().isCNPublishment()) && LoginConfig.isEnableMobileSignIn && (null != GameSettings.areaCodeInfos)) {
            tvSignInAreaCode.setText(FormatUtil.getUnderLineSpanned(SdkPlatform.getInstance().getAreaCodeForUi()));
        }
        etSignInInput1.setVisibility(visibility);
        // After a wrong password, the account field is refilled from the pending account through
        // DESUtil.deCode, with the cursor at its end. Otherwise the field is cleared.
        // getPendingAccount must then be non-null.
        if (isPasswordChanged) {
            etSignInInput1.setText(DESUtil.deCode(SdkPlatform.getInstance().getPendingAccount().getFormattedUserAccount(false, false)));
            etSignInInput1.setFocusable(true);
            etSignInInput1.requestFocus();
            etSignInInput1.setSelection(etSignInInput1.getText().toString().length());
        } else {
            etSignInInput1.setText("");
        }
        ivSignInInput2.setVisibility(View.GONE);
        etSignInInput2.setVisibility(View.GONE);
        asmstvSignInGetVerifyCode.setVisibility(View.GONE);
        ivSignInInput3.setVisibility(visibility);
        etSignInInput3.setVisibility(visibility);
        // The password is cleared on every redraw, so a failed attempt never leaves it filled in.
        etSignInInput3.setText("");
        ivSignInConfirm.setVisibility(visibility);
        tvSignInConfirm.setText(getString(R.string.velvorix_agp_accountLogin_text_1));
        // Both branches set the same visibilities: the channel link is hidden, and register and
        // forget follow the page visibility.
        if (SdkPlatform.getInstance().getSavedAccount() != null) {
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(visibility);
            tvSignInHyphen2.setVisibility(visibility);
            btnSignInForget.setVisibility(visibility);
        } else {
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(visibility);
            tvSignInHyphen2.setVisibility(visibility);
            btnSignInForget.setVisibility(visibility);
        }
    }

    private void setSignInUI4Base(int visibility) {
        // KR has two base layouts. When GamePlatform.isEnableGamePlusSignIn is set, it shows an
        // inline phone row built from a new ConstraintSet. Otherwise it shows Google, Facebook and
        // guest buttons by flag. Both variants hide the channel, register and forget links.
        if (GameSupport.getInstance().isKRPublishment()) {
            // modify layout constraint.
            if (GamePlatform.isEnableGamePlusSignIn) {
                ivSignInInput1.setVisibility(visibility);
                ivSignInInput1.setBackgroundColor(Color.TRANSPARENT);
                ivSignInInput1.setImageBitmap(null);
                ivSigninInputFrame1.setVisibility(visibility);
                ivSigninInputFrame1.setBackground(getDrawable(R.drawable.velvorix_agp_shape_1));
                tvSignInAreaCode.setVisibility(visibility);
                // The fixed "010" label matches the prefix that the confirm click puts before the
                // digits typed in etSignInInput1.
                tvSignInAreaCode.setText("010");
                tvSignInAreaCode.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tvSignInAreaCode.setTextColor(Color.parseColor("#464646"));
                tvSignInAreaCode.setTextSize(16);
                etSignInInput1.setVisibility(visibility);
                etSignInInput1.setHint(getString(R.string.velvorix_agp_bindemobile_text_2));
                etSignInInput1.setTextSize(16);
                int etPadding = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_8);
                etSignInInput1.setPadding(etPadding, etPadding, etPadding, etPadding);
                ivSignInInput2.setVisibility(View.GONE);
                ivSignInInput2.setBackgroundColor(Color.TRANSPARENT);
                ivSignInInput2.setImageBitmap(null);
                etSignInInput2.setVisibility(View.GONE);
                etSignInInput2.setBackground(getDrawable(R.drawable.velvorix_agp_shape_1));
                etSignInInput2.setTextSize(16);
                int et2Padding = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_8);
                etSignInInput2.setPadding(et2Padding, et2Padding, et2Padding, et2Padding);
                asmstvSignInGetVerifyCode.setVisibility(View.GONE);
                asmstvSignInGetVerifyCode.setBackground(getDrawable(R.drawable.velvorix_agp_shape_3));
                asmstvSignInGetVerifyCode.setTextColor(Color.parseColor("#ffffff"));
                ivSignInConfirm.setVisibility(visibility);
                ivSignInConfirm.setBackground(getDrawable(R.drawable.velvorix_agp_shape_3));
                tvSignInConfirm.setVisibility(visibility);
                tvSignInConfirm.setText(getString(R.string.velvorix_agp_accountLogin_text_1));
                tvSignInConfirm.setTextColor(Color.parseColor("#ffffff"));
                // The guest button is made INVISIBLE rather than GONE, so it still takes up its
                // space in the layout.
                btnSignInGuestKR.setVisibility(View.INVISIBLE);
                btnSignInGuestKR.setText("");
                // A fixed Korean prompt replaces the warning text, asking for the phone number
                // registered with the ticket login service.
                tvSignInWarningKR.setText("Game Plus 가입하신 핸드폰 번호를 입력해주세요");
                // set layout constraint
                ConstraintSet mySet = new ConstraintSet();
                mySet.clone(clSignInFrame);

                // ivSignInInput1 becomes the row container, centred vertically in the frame. The
                // other four views are laid out inside its bounds.
                mySet.constrainWidth(ivSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_240));
                mySet.constrainHeight(ivSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                mySet.setMargin(ivSignInInput1.getId(), ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.egls_support_dp_20));
                mySet.centerVertically(ivSignInInput1.getId(), clSignInFrame.getId());

                // The input frame runs from the row's start to the confirm button's start and
                // shares the row's top and bottom.
                mySet.constrainWidth(ivSigninInputFrame1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_168));
                mySet.constrainHeight(ivSigninInputFrame1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                mySet.connect(ivSigninInputFrame1.getId(), ConstraintSet.TOP, ivSignInInput1.getId(), ConstraintSet.TOP);
                mySet.connect(ivSigninInputFrame1.getId(), ConstraintSet.START, ivSignInInput1.getId(), ConstraintSet.START);
                mySet.connect(ivSigninInputFrame1.getId(), ConstraintSet.END, ivSignInConfirm.getId(), ConstraintSet.START);
                mySet.connect(ivSigninInputFrame1.getId(), ConstraintSet.BOTTOM, ivSignInInput1.getId(), ConstraintSet.BOTTOM);
                mySet.centerVertically(ivSigninInputFrame1.getId(), ivSignInInput1.getId());

                // Inside the frame, the area-code label sits at the start and the edit field
                // follows it up to the frame's end.
                mySet.constrainWidth(tvSignInAreaCode.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_36));
                mySet.constrainHeight(tvSignInAreaCode.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                mySet.connect(tvSignInAreaCode.getId(), ConstraintSet.TOP, ivSigninInputFrame1.getId(), ConstraintSet.TOP);
                mySet.connect(tvSignInAreaCode.getId(), ConstraintSet.START, ivSigninInputFrame1.getId(), ConstraintSet.START);
                mySet.connect(tvSignInAreaCode.getId(), ConstraintSet.END, etSignInInput1.getId(), ConstraintSet.START);
                mySet.connect(tvSignInAreaCode.getId(), ConstraintSet.BOTTOM, ivSigninInputFrame1.getId(), ConstraintSet.BOTTOM);
                mySet.centerVertically(tvSignInAreaCode.getId(), ivSigninInputFrame1.getId());

                mySet.constrainWidth(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_132));
                mySet.constrainHeight(etSignInInput1.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                mySet.connect(etSignInInput1.getId(), ConstraintSet.TOP, ivSigninInputFrame1.getId(), ConstraintSet.TOP);
                mySet.connect(etSignInInput1.getId(), ConstraintSet.START, tvSignInAreaCode.getId(), ConstraintSet.END);
                mySet.connect(etSignInInput1.getId(), ConstraintSet.END, ivSigninInputFrame1.getId(), ConstraintSet.END);
                mySet.connect(etSignInInput1.getId(), ConstraintSet.BOTTOM, ivSigninInputFrame1.getId(), ConstraintSet.BOTTOM);
                mySet.centerVertically(etSignInInput1.getId(), ivSigninInputFrame1.getId());


                // The confirm button fills the gap between the frame's end and the row's end, so
                // the frame and the button together span the row.
                mySet.constrainWidth(ivSignInConfirm.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_56));
                mySet.constrainHeight(ivSignInConfirm.getId(), getResources().getDimensionPixelSize(R.dimen.egls_support_dp_44));
                mySet.connect(ivSignInConfirm.getId(), ConstraintSet.TOP, ivSignInInput1.getId(), ConstraintSet.TOP);
                mySet.connect(ivSignInConfirm.getId(), ConstraintSet.START, ivSigninInputFrame1.getId(), ConstraintSet.END);
                mySet.connect(ivSignInConfirm.getId(), ConstraintSet.END, ivSignInInput1.getId(), ConstraintSet.END);
                mySet.connect(ivSignInConfirm.getId(), ConstraintSet.BOTTOM, ivSignInInput1.getId(), ConstraintSet.BOTTOM);
                mySet.centerVertically(ivSignInConfirm.getId(), ivSignInInput1.getId());

                // Applying the set replaces the constraints of every view in the frame with the
                // cloned and edited copy. The page setters then only change visibility.
                mySet.applyTo(clSignInFrame);
            } else {
                // Without the ticket login, each provider button appears only when its flag is
                // set. When the guest flag is off, the guest button is kept INVISIBLE so its space
                // is kept.
                if (GamePlatform.isEnableGoogleSignIn) {
                    btnSignInGoogle.setVisibility(visibility);
                }
                if (GamePlatform.isEnableFacebookSignIn) {
                    btnSignInFacebook.setVisibility(visibility);
                }
                if (GamePlatform.isEnableGuestSignIn) {
                    btnSignInGuestKR.setVisibility(visibility);
                } else {
                    btnSignInGuestKR.setVisibility(View.INVISIBLE);
                }
            }
            // The divider and warning follow the page visibility in both KR variants.
            ivSignInLineKR.setVisibility(visibility);
            tvSignInWarningKR.setVisibility(visibility);
            btnSignInChannel.setVisibility(View.GONE);
            tvSignInHyphen1.setVisibility(View.GONE);
            btnSignInRegister.setVisibility(View.GONE);
            tvSignInHyphen2.setVisibility(View.GONE);
            btnSignInForget.setVisibility(View.GONE);
        } else {
            // CN shows a tip, icon buttons and an "or" divider around the confirm button, which
            // acts as guest or quick login here, with every text link hidden.
            if (GameSupport.getInstance().isCNPublishment()) {
                tvSignInTip.setVisibility(visibility);
                if (LoginConfig.isEnableEglsSignIn) {
                    ibSignInEgls.setVisibility(visibility);
                }
                if (GamePlatform.isEnableWeChatSignIn) {
                    ibSignInWeChat.setVisibility(visibility);
                }
                if (GamePlatform.isEnableQQSignIn) {
                    ibSignInQQ.setVisibility(visibility);
                }
                ivSignInLineLeft.setVisibility(visibility);
                ivSignInLineRight.setVisibility(visibility);
                tvSignInOR.setVisibility(visibility);
                ivSignInConfirm.setVisibility(visibility);
                tvSignInConfirm.setText(R.string.velvorix_agp_index_text_1);
                ivSignInGuest.setVisibility(visibility);
                // The confirm label is made VISIBLE regardless of the visibility argument, and
                // other pages that share it only change its text.
                tvSignInConfirm.setVisibility(View.VISIBLE);
                btnSignInChannel.setVisibility(View.GONE);
                tvSignInHyphen1.setVisibility(View.GONE);
                btnSignInRegister.setVisibility(View.GONE);
                tvSignInHyphen2.setVisibility(View.GONE);
                btnSignInForget.setVisibility(View.GONE);
            } else {
                if (GamePlatform.isEnableGoogleSignIn) {
                    btnSignInGoogle.setVisibility(visibility);
                }
                if (GamePlatform.isEnableFacebookSignIn) {
                    btnSignInFacebook.setVisibility(visibility);
                }
                ivSignInConfirm.setVisibility(visibility);
                tvSignInConfirm.setText(R.string.velvorix_agp_index_text_1);
                ivSignInGuest.setVisibility(visibility);
                tvSignInConfirm.setVisibility(View.VISIBLE);
                // The channel link, which opens the account page from here, is shown only with
                // LoginConfig.isEnableEglsSignIn.
                if (LoginConfig.isEnableEglsSignIn) {
                    btnSignInChannel.setVisibility(visibility);
                    btnSignInChannel.setText(getString(R.string.velvorix_agp_index_text_2));
                }
                // CR is checked before LINE, in the same order that the register button's click
                // uses on the base page. With neither flag set, the register link is hidden.
                if (GamePlatform.isEnableCRSignIn) {
                    tvSignInHyphen1.setVisibility(visibility);
                    btnSignInRegister.setVisibility(visibility);
                    btnSignInRegister.setText(getString(R.string.velvorix_agp_index_text_6));
                } else if (GamePlatform.isEnableLineSignIn) {
                    tvSignInHyphen1.setVisibility(visibility);
                    btnSignInRegister.setVisibility(visibility);
                    btnSignInRegister.setText(getString(R.string.velvorix_agp_index_text_7));
                } else {
                    btnSignInRegister.setVisibility(View.GONE);
                }
                tvSignInHyphen2.setVisibility(View.GONE);
                btnSignInForget.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Limits the ticket-login phone field to digits and caps it by the length of the current text.
     */
    private class GamePlusInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The check uses the existing text, not the text after the edit. Typing one digit at a
            // time stops at 8 characters, and an empty source, as in a deletion, still yields an
            // empty replacement.
            if (dest.toString().length() >= 8) {
                return "";
            } else {
                // Non-numeric input is replaced by an empty string, so letters and symbols are
                // dropped while digits pass unchanged.
                if (FormatUtil.isNumber(source.toString())) {
                    return source;
                } else {
                    return "";
                }

            }
        }
    }

    /**
     * A fixed Korean notice asks the user to enter the phone number registered for the ticket
     * login and explains how to join that service.
     */
    private void showGamePlusDialog() {
        String title = "게임플러스 안내";
        String message = "게임 플러스에 등록된 휴대폰 번호를 정확히 입력해주세요\n게임플러스 회원이 아닌 경우 www.gameplus.kr 에서\n가입하실 수 있습니다.";
        String buttonOK = "확인";
        GameDialog.Builder builder = new GameDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog cannot be dismissed without the button, so the field is always cleared before
        // the user retries.
        builder.setCancelable(false);
        builder.setPositiveButton(buttonOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing the field after dismissal makes the next attempt start from an empty
                // number, and the GamePlusInputFilter length cap then begins again from zero.
                etSignInInput1.setText("");
            }
        });
        builder.create().show();
    }
}
