/*
 * Requests an order from the master server when a pay dialog is confirmed, using the token that
 * FloatLoginCallBack stored on the owning JSMasterSDK. The request carries an empty extra map. A
 * created order is only logged, and only a failure reaches the stored pay callback.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.utils.LogUtil;
import com.lib.jsmaster.utils.PayDialogCallBack;

import java.util.HashMap;

class PayDialogSureCallBack implements PayDialogCallBack {

	final JSMasterCallBack masterPayCallBack;
	final Context context;
	final JSMasterCpPayInfo masterCpPayInfo;
	final JSMasterSDK owner;
	
	PayDialogSureCallBack(JSMasterSDK sdk, Context context,
			JSMasterCpPayInfo masterCpPayInfo,
			JSMasterCallBack masterPayCallBack) {
		this.owner = sdk;
		this.context = context;
		this.masterCpPayInfo = masterCpPayInfo;
		this.masterPayCallBack = masterPayCallBack;
	}

	@Override
	public void onSure() {
		HashMap<String, Object> payMap = new HashMap<String, Object>();
		// Needs an earlier successful login through FloatLoginCallBack, which is what sets
		// owner.userInfo.
		owner.onGotOrderInfo(context, owner.getChannelName(), owner.userInfo.getToken(),
				masterCpPayInfo, payMap, new JSMasterCallBack<JSMasterGotPayInfo>() {

					@Override
					public void onSuccess(JSMasterGotPayInfo gotPayInfo) {
						LogUtil.e("order id is " + gotPayInfo.getOrderId());
					}

					@Override
					public void onFailed(JSMasterErrorInfo masterErrorInfo) {
						// If no pay callback was given, a failed order request is dropped without
						// notice.
						if (masterPayCallBack != null) {
							masterPayCallBack.onFailed(masterErrorInfo);
						}
					}

				});
	}

}
