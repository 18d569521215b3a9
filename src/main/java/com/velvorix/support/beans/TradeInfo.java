/*
 * Mutable value holder for one purchase. The game sets the product, amount and order details,
 * along with role context and per-channel fields such as store request codes. Every field starts
 * from a non-null default, so a getter returns null only after a setter has stored null.
 * isTradeInfoReady lets a purchase proceed only once productId and amount are both set.
 */
package com.velvorix.support.beans;

import com.velvorix.support.utils.FormatUtil;

/**
 * 一次购买的交易信息.
 */
public class TradeInfo {

    private String productId = "";
    private String productName = "";
    private String amount = "";
    private String cpOrderInfo = "";
    private String otherParam = "";
    /**
     * Defaults to "inapp"; setPurchaseType accepts any string without checking it.
     */
    private String purchaseType = "inapp";
    private boolean sandBox = false;
    private int flag = 0;

    /**
     * Server and role ids default to "0" rather than empty; isTradeInfoReady does not look at
     * them.
     */
    private String serverId = "0";
    private String roleId = "0";
    private int roleLevel = 0;
    private int vipLevel = 0;

    private String eglsOrderInfo = "";
    /**
     * -1 means no request code has been assigned yet.
     */
    private int googlePlayRequestCode = -1;
    private int onestoreRequestCode = -1;

    /**
     * 产品id和支付金额都已设置时才可发起支付.
     */
    public boolean isTradeInfoReady() {
        // Amount is a string and is not parsed here, so any value that FormatUtil.isEmpty accepts
        // as non-empty passes, numeric or not.
        return !FormatUtil.isEmpty(productId) && !FormatUtil.isEmpty(amount);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCpOrderInfo() {
        return cpOrderInfo;
    }

    public void setCpOrderInfo(String cpOrderInfo) {
        this.cpOrderInfo = cpOrderInfo;
    }

    public void setOtherParam(String otherParam) {
        this.otherParam = otherParam;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public boolean isSandBox() {
        return sandBox;
    }

    public void setSandBox(boolean sandBox) {
        this.sandBox = sandBox;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getEglsOrderInfo() {
        return eglsOrderInfo;
    }

    public void setEglsOrderInfo(String eglsOrderInfo) {
        this.eglsOrderInfo = eglsOrderInfo;
    }

    public int getGooglePlayRequestCode() {
        return googlePlayRequestCode;
    }

    public void setGooglePlayRequestCode(int googlePlayRequestCode) {
        this.googlePlayRequestCode = googlePlayRequestCode;
    }

    public void setOnestoreRequestCode(int onestoreRequestCode) {
        this.onestoreRequestCode = onestoreRequestCode;
    }
}
