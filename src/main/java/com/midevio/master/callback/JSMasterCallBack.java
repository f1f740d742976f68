/*
 * A result callback: onSuccess with the value, or onFailed with an error.
 */
package com.midevio.master.callback;

import com.midevio.master.entity.JSMasterErrorInfo;

public interface JSMasterCallBack<T> {

    void onSuccess(T t);

    void onFailed(JSMasterErrorInfo masterErrorInfo);
}
