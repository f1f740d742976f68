package com.renribex.sdkproxy.entity;

/**
 * The game's pay request, parsed by Gson from the JSON the game page sends.
 */
public class PayParam {
    private String amount;
    private String productId;
    private String productName;
    private String cpOrderId;
    private String ext;

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }
}
