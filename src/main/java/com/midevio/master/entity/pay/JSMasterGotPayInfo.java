package com.midevio.master.entity.pay;

/**
 * The order the SDK server made; filled by Gson from the server's reply.
 */
public class JSMasterGotPayInfo {

    private String orderId;
    private String ext;
    private String notify_url;
    private String extra;

    public String getOrderId() {
        return orderId;
    }

    public String getExt() {
        return ext;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getExtra() {
        return extra;
    }
}
