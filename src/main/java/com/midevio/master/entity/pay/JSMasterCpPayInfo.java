/*
 * A mutable holder for the game's pay request. Every field is a String, the amount included, so no
 * format or unit is checked here. GameApi fills it from a PayParam, and onGotOrderInfo sends each
 * field under the same-named form key. Fields left unset go out as empty values.
 */
package com.midevio.master.entity.pay;

/**
 * What the game asks to pay.
 */
public class JSMasterCpPayInfo {

    private String amount;
    private String productId;
    private String productName;
    private String cpOrderId;
    private String ext;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
