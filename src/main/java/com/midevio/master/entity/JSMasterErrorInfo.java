/*
 * An immutable error with a numeric code and a message; HttpUtil uses -1 for network failures,
 * parse failures and codes that are not numbers.
 */
package com.midevio.master.entity;

public class JSMasterErrorInfo {

    private final int code;
    private final String msg;

    public JSMasterErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
