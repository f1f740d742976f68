package com.midevio.master.entity.user;

/**
 * The signed-in user as the SDK server tells it; filled by Gson from the server's reply.
 */
public class JSMasterGotUserInfo {

    private String uid;
    private String token;
    private String extra;
    private String chanenelUid;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }

    public String getChanenelUid() {
        return chanenelUid;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }
}
