/*
 * Serializable record of one signed-in account: login type, identifiers, tokens, contact data,
 * verification states and the game role. userAccount, password, secondaryPhone and email can be
 * stored DES-encoded through their setters. The getFormatted methods decode them with DESUtil and
 * shape them for display: they split non-CN phone numbers into a five-character area part and the
 * rest, and mask a phone or email when asked. The isLoginType methods compare loginType against
 * fixed string codes.
 */
package com.velvorix.platform.userinfo;

import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    private String loginType;
    private String userName;
    /**
     * Holds what setUserAccount received, DES-encoded when isNeedEncrypt was true;
     * getFormattedUserAccount and getFormattedDisplayName both decode it, so they expect the
     * encoded form.
     */
    private String userAccount;
    private String eglsAccount;
    /**
     * Encoded or plain depending on the flag passed to setPassword; getPassword returns it as
     * stored, without decoding.
     */
    private String password;
    private String eglsUid;
    private String channelUid;
    private String eglsToken;
    private String channelToken;
    private String secondaryPhone;
    private String email;
    private String displayName;
    private String remark;
    private String openId;
    private String unionId;
    private String sessionId;
    private String extra;
    private int retryCount;
    private int authState, verifyState,bindState;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleBalance;
    private int vipLevel;

    public AccountInfo() {
        retryCount = 0;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    /**
     * Returns the decoded account for display. For a phone number in CN publishment only masking
     * applies, and isAppendPrefix is ignored. Elsewhere the first five characters are the area
     * part, so "0008112345678" splits into "00081" and "12345678", and the number part may be
     * masked. With isAppendPrefix the result is "+", the area passed through
     * FormatUtil.deleteFrontZero, a space and the number; without it, just the number. Emails are
     * masked by the same isHidePhoneNumber flag, and anything else comes back decoded but
     * otherwise unchanged.
     */
    public String getFormattedUserAccount(boolean isHidePhoneNumber, boolean isAppendPrefix) {
        String decodedAccount = DESUtil.deCode(userAccount);
        if (FormatUtil.isPhoneNumber(decodedAccount)) {
            if (GameSupport.getInstance().isCNPublishment()) {
                if (isHidePhoneNumber) {
                    decodedAccount = FormatUtil.hidePhoneNumber(decodedAccount);
                }
            } else {
                // A non-CN phone number needs at least five characters here, or substring throws
                // StringIndexOutOfBoundsException.
                String areaNum = decodedAccount.substring(0, 5);
                String phoneNum = decodedAccount.substring(5, decodedAccount.length());
                if (isHidePhoneNumber) phoneNum = FormatUtil.hidePhoneNumber(phoneNum);
                if (isAppendPrefix) {
                    decodedAccount = "+" + FormatUtil.deleteFrontZero(areaNum) + " " + phoneNum;
                } else {
                    decodedAccount = phoneNum;
                }
            }
        } else if (FormatUtil.isEmail(decodedAccount)) {
            if (isHidePhoneNumber) {
                decodedAccount = FormatUtil.hideEmail(decodedAccount);
            }
        }

        return decodedAccount;
    }

    /**
     * With isNeedEncrypt false the value is kept as given, so pass false only for a value that is
     * already DES-encoded, because getFormattedUserAccount decodes whatever is stored.
     */
    public void setUserAccount(String userAccount, boolean isNeedEncrypt) {
        if (isNeedEncrypt) {
            this.userAccount = DESUtil.enCode(userAccount);
        } else {
            this.userAccount = userAccount;
        }
    }

    public String getEglsAccount() {
        return eglsAccount;
    }

    public void setEglsAccount(String eglsAccount) {
        this.eglsAccount = eglsAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password, boolean isNeedEncrypt) {
        if (isNeedEncrypt) {
            this.password = DESUtil.enCode(password);
        } else {
            this.password = password;
        }
    }

    public String getEglsUid() {
        return eglsUid;
    }

    public void setEglsUid(String eglsUid) {
        this.eglsUid = eglsUid;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getEglsToken() {
        return eglsToken;
    }

    public void setEglsToken(String eglsToken) {
        this.eglsToken = eglsToken;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getSecondaryPhone() {
        return secondaryPhone;
    }

    /**
     * Uses the same five-character split as getFormattedUserAccount, but outside CN the "+" prefix
     * is always added. Any value FormatUtil.isPhoneNumber rejects yields defaultPhone instead.
     */
    public String getFormattedSecondaryPhone(boolean isHidePhoneNumber, String defaultPhone) {
        String dePhone = DESUtil.deCode(secondaryPhone);
        if (FormatUtil.isPhoneNumber(dePhone)) {
            if (GameSupport.getInstance().isCNPublishment()) {
                if (isHidePhoneNumber) {
                    dePhone = FormatUtil.hidePhoneNumber(dePhone);
                }
            } else {
                String areaNum = dePhone.substring(0, 5);
                String phoneNum = dePhone.substring(5, dePhone.length());
                if (isHidePhoneNumber) phoneNum = FormatUtil.hidePhoneNumber(phoneNum);
                dePhone = "+" + FormatUtil.deleteFrontZero(areaNum) + " " + phoneNum;
            }
        } else {
            dePhone = defaultPhone;
        }

        return dePhone;
    }

    /**
     * Same storage rule as setUserAccount: encoded when isNeedEncrypt is true, otherwise kept as
     * given, and getFormattedSecondaryPhone decodes either way.
     */
    public void setSecondaryPhone(String secondaryPhone, boolean isNeedEncrypt) {
        if (isNeedEncrypt) {
            this.secondaryPhone = DESUtil.enCode(secondaryPhone);
        } else {
            this.secondaryPhone = secondaryPhone;
        }
    }

    public String getEmail() {
        return email;
    }

    /**
     * Masks the decoded email when isHideEmail is true; any value FormatUtil.isEmail rejects is
     * replaced by defaultEmail.
     */
    public String getFormattedEmail(boolean isHideEmail, String defaultEmail) {
        String deEmail = DESUtil.deCode(email);
        if (FormatUtil.isEmail(deEmail)) {
            if (isHideEmail) deEmail = FormatUtil.hideEmail(deEmail);
        } else {
            deEmail = defaultEmail;
        }

        return deEmail;
    }

    /**
     * Same storage rule as setUserAccount; getFormattedEmail always decodes what is kept here.
     */
    public void setEmail(String email, boolean isNeedEncrypt) {
        if (isNeedEncrypt) {
            this.email = DESUtil.enCode(email);
        } else {
            this.email = email;
        }
    }

    /**
     * displayName is stored plain and is not decoded here. It is formatted as a phone only when it
     * also equals the decoded userAccount, using the same five-character split with an
     * always-added prefix outside CN. A phone number that differs from the account is returned
     * unchanged, and emails are masked when isHidePhoneNumber is true.
     */
    public String getFormattedDisplayName(boolean isHidePhoneNumber) {
        String formattedName = displayName;
        if (FormatUtil.isPhoneNumber(formattedName) && formattedName.equals(DESUtil.deCode(userAccount))) {
            if (GameSupport.getInstance().isCNPublishment()) {
                if (isHidePhoneNumber) {
                    formattedName = FormatUtil.hidePhoneNumber(formattedName);
                }
            } else {
                String areaNum = formattedName.substring(0, 5);
                String phoneNum = formattedName.substring(5, formattedName.length());
                if (isHidePhoneNumber) phoneNum = FormatUtil.hidePhoneNumber(phoneNum);
                formattedName = "+" + FormatUtil.deleteFrontZero(areaNum) + " " + phoneNum;
            }
        } else if (FormatUtil.isEmail(formattedName)) {
            if (isHidePhoneNumber) {
                formattedName = FormatUtil.hideEmail(formattedName);
            }
        }

        return formattedName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRemark() {
        // Returns "" whenever FormatUtil.isEmpty reports the remark empty, and the stored value
        // otherwise.
        return FormatUtil.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * loginType must be set before any isLoginType call, since equals is invoked on it directly;
     * the codes compared across these methods run from "0" to "9" except "7".
     */
    public boolean isLoginTypeGuest() {
        return loginType.equals("0");
    }

    public boolean isLoginTypeAccount() {
        return loginType.equals("1");
    }

    public boolean isLoginTypeWeChat() {
        return loginType.equals("4");
    }

    public boolean isLoginTypeQQ() {
        return loginType.equals("5");
    }

    public boolean isLoginTypeGoogle() {
        return loginType.equals("2");
    }

    public boolean isLoginTypeFacebook() {
        return loginType.equals("3");
    }

    public boolean isLoginTypeCr() {
        return loginType.equals("6");
    }

    public boolean isLoginTypeLine() {
        return loginType.equals("8");
    }

    public boolean isLoginTypeTicket() {
        return loginType.equals("9");
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
