/*
 * Lets an exit flow report whether the user quit or cancelled.
 */
package com.midevio.master.callback;

public interface JSMasterQuitCallBack {

    void quit();

    void cancel();
}
