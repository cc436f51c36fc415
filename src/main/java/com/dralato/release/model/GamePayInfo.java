/*
 * Filled by the game and passed to doPay. OrderGenerateService sends cpOrderId, money, productId,
 * productName, notifyUrl, extInfo (as ext) and sign as form fields, and the platform receives the
 * whole object in pay.
 */
package com.dralato.release.model;

/**
 * One purchase: what the game sells, for how much (money in cents) and its own order id.
 */
public class GamePayInfo {
    private String extInfo;
    /**
     * Text in cents, for example "600" for 6.00; nothing in the shown code parses it.
     */
    private String money;
    private String notifyUrl;
    private String cpOrderId;
    /**
     * Stays 0 when never set.
     */
    private int productCount;
    private String productId;
    private String productName;
    private String ratio;
    /**
     * Sent as the caller set it; the shown code does not compute it.
     */
    private String sign;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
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

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
