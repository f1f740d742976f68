/*
 * Wraps the game's login callback so that a successful login is first stored on the owning
 * JSMasterSDK, then passed to the game, and then the float view is shown. When the float view
 * later reports a uid, the UC session is logged out. Failures go straight to the wrapped callback.
 */
package com.lib.jsmaster.sdk;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.utils.LogUtil;
import com.lib.jsmaster.utils.FloatView;

class FloatLoginCallBack implements JSMasterCallBack<JSMasterGotUserInfo> {

	final JSMasterCallBack<JSMasterGotUserInfo> loginCallBack;
	final Activity context;
	final JSMasterSDK owner;

	FloatLoginCallBack(JSMasterSDK sdk, JSMasterCallBack<JSMasterGotUserInfo> loginCallBack,
			Activity context) {
		this.owner = sdk;
		this.loginCallBack = loginCallBack;
		this.context = context;
	}

	@Override
	public void onFailed(JSMasterErrorInfo masterErrorInfo) {
		if (loginCallBack != null) {
			loginCallBack.onFailed(masterErrorInfo);
		}
	}

	@Override
	public void onSuccess(JSMasterGotUserInfo gotUserInfo) {
		// PayDialogSureCallBack later reads the token from this field, and it is stored even when
		// the game gave no callback.
		owner.userInfo = gotUserInfo;
		if (loginCallBack != null) {
			// The global login flag is raised only when a game callback exists.
			JSMasterApplication.isLogin = true;
			loginCallBack.onSuccess(gotUserInfo);
		}
		LogUtil.e("test登录成功");
		FloatView.getInstance(context)
				.createFloatView(new JSMasterCallBack<String>() {

					@Override
					public void onFailed(JSMasterErrorInfo masterErrorInfo) {

					}

					@Override
					public void onSuccess(String uid) {
						LogUtil.e("uid is " + uid);
						try {
							// Any exception from the UC logout is printed and swallowed, so this
							// handler always returns normally.
							UCGameSdk.defaultSdk().logout(context, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
}
