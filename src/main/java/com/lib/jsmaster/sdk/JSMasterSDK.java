/*
 * Adapts the master SDK base class to the UC game SDK: lifecycle hooks set up the UC SDK, and
 * login, pay, role reporting, logout and quit are forwarded to it. Results arrive asynchronously
 * through an SDKEventReceiver. Its handlers update shared fields (inited, token, accountId) and
 * call callbacks held by the base class or by this class. initGameActivity must run before
 * onCreate, because onCreate uses the ucGameSdk it assigns. Login stores the account id and token
 * that channelPay sends with each order, so pay depends on an earlier successful login.
 */
package com.lib.jsmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSMasterSDK extends JSMasterBaseSDK {

	/**
	 * Lazily created singleton, set only by getInstance.
	 */
	private static JSMasterSDK masterSDK;
	private final String CHANNEL_NAME = "aligame";
	private UCGameSdk ucGameSdk;
	/**
	 * Set and cleared only by the init-success and init-failure handlers. While it is false,
	 * initFinished starts another init attempt.
	 */
	private boolean inited;
	private JSMasterCallBack<JSMasterGotUserInfo> floatCallBack;
	private SDKEventReceiver receiver;
	/**
	 * Token from the master server's reply to a UC login. channelPay sends it with every order
	 * request.
	 */
	private String token;
	/**
	 * Taken from the login reply's extra field. It becomes the channel uid the game sees and the
	 * accountId sent to UC pay.
	 */
	private String accountId;
	/**
	 * Set by setFloatViewSwitchAccountListener. The logout-success handler fails it to tell the
	 * game that the user is no longer valid.
	 */
	private JSMasterCallBack<JSMasterGotUserInfo> switchCallBack;
	private JSMasterCallBack<String> logoutCallBack;
	private JSMasterCpPayInfo mPayInfo;
	/** User info stored by the float-view login callback. */
	JSMasterGotUserInfo userInfo;

	public JSMasterSDK() {
		receiver = new SDKEventReceiver() {

			/**
			 * @Title: onInitSucc
			 * @Description: SDK初始化成功的回调
			 */
			@Subscribe(event = 1)
			private void onInitSucc() {
				inited = true;
				Log.e("libMaster", "初始化成功");
			}

			/**
			 * @Title: onInitFailed
			 * @Description: SDK初始化失败的回调
			 * @param data
			 */
			@Subscribe(event = 2)
			private void onInitFailed(String data) {
				inited = false;
				Log.e("libMaster", "初始化失败");
			}

			/**
			 * @Title: onLoginSucc
			 * @Description: 登录成功的回调
			 * @param sid
			 */
			@Subscribe(event = 4)
			private void onLoginSucc(final String sid) {
				// The UC session id is sent to the master server under the key "sid". The server's
				// reply supplies the token and account id used by later pay requests.
				HashMap<String, String> loginMap = new HashMap<String, String>();
				loginMap.put("sid", sid);
				onGotUserInfo(mActivity, getChannelName(), loginMap,
						new JSMasterCallBack<JSMasterGotUserInfo>() {

							@Override
							public void onSuccess(
									JSMasterGotUserInfo gotUserInfo) {
								// token and accountId are overwritten on every successful login,
								// so channelPay always uses the most recent session.
								token = gotUserInfo.getToken();
								accountId = gotUserInfo.getExtra();
								gotUserInfo.setChanenelUid(accountId);
								loginCallBack.onSuccess(gotUserInfo);
							}

							@Override
							public void onFailed(
									JSMasterErrorInfo masterErrorInfo) {
								loginCallBack.onFailed(masterErrorInfo);
							}

						});
			}

			/**
			 * @Title: onLoginFailed
			 * @Description: 登录失败的回调
			 * @param desc
			 */
			@Subscribe(event = 5)
			private void onLoginFailed(String desc) {
				// The desc text from UC is dropped. The game gets the same code and message that
				// login() uses when the UC call throws.
				loginCallBack.onFailed(new JSMasterErrorInfo(-100103, "登录失败"));
			}

			/**
			 * @Title: onLogoutSucc
			 * @Description: 注销成功的回调
			 */
			@Subscribe(event = 13)
			private void onLogoutSucc() {
				Log.e("libMaster", "注销成功");
				// Only a game that registered a switch-account listener hears about the logout. It
				// gets a failure, not a new user.
				if (switchCallBack != null) {
					switchCallBack.onFailed(new JSMasterErrorInfo(-1000103,
							"用户失效"));
				}

			}

			/**
			 * @Title: onLogoutFailed
			 * @Description: 注销失败的回调
			 */
			@Subscribe(event = 14)
			private void onLogoutFailed() {
				Log.e("libMaster", "注销失败");
			}

			/**
			 * @Title: onExitSucc
			 * @Description: 退出SDK成功的回调
			 * @param desc
			 */
			@Subscribe(event = 15)
			private void onExitSucc(String desc) {
				// The exit steps run only if quit() stored a callback. The game is told first,
				// then the activity is finished, the home screen is brought up and the process is
				// killed, so nothing after killProcess runs.
				if (quitCallBack != null) {
					LogUtil.d("退出成功");
					quitCallBack.quit();
					mActivity.finish();
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(home);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}

			/**
			 * @Title: onExitCanceled
			 * @Description: 取消退出的回调
			 * @param desc
			 */
			@Subscribe(event = 16)
			private void onExitCanceled(String desc) {
				// A cancelled exit leaves the app running and only informs the game.
				if (quitCallBack != null) {
					quitCallBack.cancel();
				}
			}

			/**
			 * @Title: onCreateOrderSucc
			 * @Description: 获取订单成功的回调
			 * @param orderInfo
			 */
			@Subscribe(event = 7)
			private void onCreateOrderSucc(OrderInfo orderInfo) {
				Log.e("libMaster", "生成订单成功");
			}

			/**
			 * @Title: onPayUserExit
			 * @Description: SDK支付页面关闭的回调
			 * @param orderInfo
			 */
			@Subscribe(event = 8)
			private void onPayUserExit(OrderInfo orderInfo) {
				Log.e("libMaster", "支付页面关闭");
			}
		};
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from creating two instances.
	 */
	public static JSMasterSDK getInstance() {
		if (masterSDK == null)
			synchronized (JSMasterSDK.class) {
				if (masterSDK == null)
					masterSDK = new JSMasterSDK();
			}
		return masterSDK;
	}

	@Override
	public void initGameActivity(Activity activity) {
		super.initGameActivity(activity);
		// Only fetches the UC SDK instance. Initialization waits until onCreate.
		ucGameSdk = UCGameSdk.defaultSdk();
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		// The init result is not returned here. It arrives later at the receiver's handlers, which
		// set inited.
		ucSdkInit();
		ucGameSdk.registerSDKEventReceiver(receiver);
	}

	/**
	 * @Title: ucSdkInit
	 * @Description: UC SDK的初始化
	 */
	private void ucSdkInit() {
		ParamInfo gameParamInfo = new ParamInfo();
		// gameid is read from the channel config map as text. A missing key or a non-numeric value
		// makes Integer.valueOf throw here.
		gameParamInfo.setGameId(Integer.valueOf(configInfo
				.getSdkConfigMap().get("gameid")));
		// The UC screens follow the game's configured orientation.
		if (masterConfig.isLandscape()) {
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		} else {
			gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		}
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		// Only AliLackActivityException is caught. It is printed, inited keeps its value, and a
		// later initFinished call retries.
		try {
			ucGameSdk.initSdk(mActivity, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: login
	 * @Description: 登录的接口
	 * @param context
	 * @param callBack
	 */
	@Override
	public void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
		// The game's callback is wrapped in FloatLoginCallBack before it reaches the base class.
		// The login result arrives later through the receiver's login handlers.
		super.login(context, new FloatLoginCallBack(this, callBack, mActivity));
		try {
			ucGameSdk.login(mActivity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			// The two UC exceptions are reported at once, with the same code and message as the
			// login-failure handler.
			loginCallBack.onFailed(new JSMasterErrorInfo(-100103, "登录失败"));
		} catch (AliNotInitException e) {
			e.printStackTrace();
			loginCallBack.onFailed(new JSMasterErrorInfo(-100103, "登录失败"));
		}
	}

	@Override
	public void doPayBySDK(Context context,
			JSMasterCpPayInfo masterCpPayInfo, JSMasterCallBack<Bundle> masterPayCallBack) {
		// If timeOut(startTime) returns false, the request is only logged and the game's pay
		// callback is never called.
		if(timeOut(startTime)){
			super.doPayBySDK(context, masterCpPayInfo,  masterPayCallBack);
			// super.doPayBySDK runs before channelPay, whose failures are reported through
			// payCallBack.
			channelPay(masterCpPayInfo);
		}else{
			Log.e("libMaster", "支付操作频繁");
		}
	}

	/**
	 * @Title: channelPay
	 * @Description: 调用渠道支付SDK支付的接口
	 * @param masterCpPayInfo
	 */
	private void channelPay(final JSMasterCpPayInfo masterCpPayInfo) {
		Map<String, Object> payMap = new HashMap<String, Object>();
		// accountId and token come from the last login. Before any login they are still null.
		payMap.put("accountId", accountId);
		payMap.put("amount", masterCpPayInfo.getAmount());
		payMap.put("gameId", configInfo.getSdkConfigMap().get("gameid"));
		onGotOrderInfo(mActivity, getChannelName(), token, masterCpPayInfo,
				payMap, new JSMasterCallBack<JSMasterGotPayInfo>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(JSMasterGotPayInfo gotPayInfo) {
						// A fresh raw map is built for the UC pay call. The outer payMap went only
						// to the order request.
						Map payMap = new HashMap<String, String>();
						payMap.put("callbackInfo",
								gotPayInfo.getExt());
						try {
							// getExt() must be JSON with a "sign" field produced by the server. If
							// parsing fails or "sign" is absent, pay is not started and the pay
							// callback gets the failure.
							JSONObject json = new JSONObject(
									gotPayInfo.getExt());
							payMap.put("notifyUrl", gotPayInfo.getNotify_url());
							payMap.put("amount",
									masterCpPayInfo.getAmount());
							payMap.put("cpOrderId",
									gotPayInfo.getOrderId());
							payMap.put("accountId", accountId);
							payMap.put("signType", "MD5");
							// This replaces the callbackInfo put above from getExt, because a
							// HashMap keeps one value per key. UC therefore receives getExtra.
							payMap.put("callbackInfo",
									gotPayInfo.getExtra());
							SDKParams sdkParams = new SDKParams();
							// The map entries are copied in before "sign" is added, and sign is
							// the last parameter set before pay starts.
							sdkParams.putAll(payMap);
							// 获取后台服务器签名
							String sign = json.getString("sign");
							sdkParams.put("sign", sign);
							UCGameSdk.defaultSdk()
									.pay(mActivity, sdkParams);
							
						} catch (Exception e) {
							Log.e("libMaster", e.toString());
							e.printStackTrace();
							// The game sees error code -1, with the exception's text as the
							// message.
							payCallBack.onFailed(new JSMasterErrorInfo(-1, e.toString()));
						}
					}

					@Override
					public void onFailed(JSMasterErrorInfo masterErrorInfo) {
						// Order-request failures are forwarded unchanged to the game's pay
						// callback.
						payCallBack.onFailed(masterErrorInfo);
					}

				});
	}

	@Override
	public void submitUserInfo(Context context,
			JSMasterGameAction masterGameAction, JSMasterPlatformSubUserInfo masterPlatformSubUserInfo) {
		super.submitUserInfo(context, masterGameAction, masterPlatformSubUserInfo);
		// Only ENTER_SERVER, CREATE_ROLE and LEVEL_UP reach uploadUserData. Any other action ends
		// after the base class call.
		if (masterGameAction == JSMasterGameAction.ENTER_SERVER) {
			uploadUserData(masterPlatformSubUserInfo, 1);
		} else if (masterGameAction == JSMasterGameAction.CREATE_ROLE) {
			uploadUserData(masterPlatformSubUserInfo, 2);
		} else if (masterGameAction == JSMasterGameAction.LEVEL_UP) {
			uploadUserData(masterPlatformSubUserInfo, 3);
		}
	}

	/**
	 * @Title: uploadUserData
	 * @Description: 上传用户相关信息
	 * @param masterPlatformSubUserInfo
	 * @param type
	 */
	private void uploadUserData(JSMasterPlatformSubUserInfo masterPlatformSubUserInfo, int type) {
		// Copies the game's role info into the keys that UC's submitRoleData reads. Init and
		// activity exceptions are printed and dropped, so the game never learns that an upload
		// failed.
		SDKParams params = new SDKParams();
		params.put("roleId", masterPlatformSubUserInfo.getRoleId());
		params.put("roleName", masterPlatformSubUserInfo.getRoleName());
		params.put("roleLevel", masterPlatformSubUserInfo.getGameLevel());
		params.put("roleCTime", masterPlatformSubUserInfo.getRoleCTime());
		params.put("zoneId", masterPlatformSubUserInfo.getZoneId());
		params.put("zoneName", masterPlatformSubUserInfo.getZoneName());
		try {
			ucGameSdk.submitRoleData(mActivity, params);
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
		super.setFloatViewSwitchAccountListener(context, callBack);
		// Kept so that the logout-success handler can report the lost session to this callback.
		switchCallBack = callBack;
	}

	@Override
	public boolean initFinished() {
		// Returns true only after the init-success handler has run. Each call made before then
		// starts another init attempt and returns false.
		if (!inited) {
			ucSdkInit();
			return false;
		}
		return inited;
	}

	/**
	 * @Title: quit
	 * @Description: 显示退出框
	 * @param context
	 * @param quitCallBack
	 */
	@Override
	public void quit(Context context, JSMasterQuitCallBack quitCallBack) {
		LogUtil.i("==========quit==========");
		// Stored before exit is requested so the exit handlers can reach it. If UC throws, the
		// game is told the quit was cancelled.
		this.quitCallBack = quitCallBack;
		try {
			ucGameSdk.exit(mActivity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			quitCallBack.cancel();
		} catch (AliNotInitException e) {
			e.printStackTrace();
			quitCallBack.cancel();
		}
	}

	/**
	 * @Title: logout
	 * @Description: 注销的接口
	 * @param context
	 * @param callBack
	 */
	@Override
	public void logout(Context context, JSMasterCallBack<String> callBack) {
		LogUtil.i("==========logout==========");
		logoutCallBack = callBack;
		try {
			// The game is told of success whether or not the UC logout throws, with the same
			// message in both branches.
			ucGameSdk.logout(mActivity, null);
			logoutCallBack.onSuccess("注销成功");
		} catch (Exception e) {
			logoutCallBack.onSuccess("注销成功");
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Context context) {
		super.onStart(context);
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		super.onNewIntent(context, intent);
	}

	@Override
	public void onStop(Context context) {
		super.onStop(context);
	}

	@Override
	public void onRestart(Context context) {
		super.onRestart(context);
	}

	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
	}

	@Override
	public void destroySDK(Context context) {
		// Unregisters the receiver before the base class cleanup and then drops the reference.
		ucGameSdk.unregisterSDKEventReceiver(receiver);
		receiver = null;
		super.destroySDK(context);
	}

	@Override
	public void onDestroy(Context context) {
		ucGameSdk.unregisterSDKEventReceiver(receiver);
		receiver = null;
		super.onDestroy(context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean hadPlatformQuitUI() {
		// quit() hands the exit prompt to ucGameSdk.exit.
		return true;
	}

	@Override
	public String[] getConfigKeys() {
		// gameid is the only config key. ucSdkInit and channelPay both read it from the SDK config
		// map.
		return new String[] { "gameid" };
	}

	@Override
	public String getChannelName() {
		return CHANNEL_NAME;
	}

	@Override
	public String getUsername() {
		// Always returns an empty string, whatever the login state.
		return "";
	}

	@Override
	public String getPlatformVersion() {
		return "9.3.5.6";
	}

}
