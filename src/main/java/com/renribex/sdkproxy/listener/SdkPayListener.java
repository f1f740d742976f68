/*
 * Pay callbacks; errors arrive as a code with a message, a code alone, or a message alone.
 */
package com.renribex.sdkproxy.listener;

public interface SdkPayListener {

    void payError(int code, String msg);

    void paySucess();

    void payCancel();

    void onError(int code);

    void payError(String msg);
}
