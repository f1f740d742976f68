/*
 * Hosts a web game inside a WebView and ties it to a channel SDK reached through GameApi. Startup
 * runs in a fixed order: onCreate sets up the window and views and calls the SDK init. A
 * successful init triggers the SDK login. A successful login supplies the game URL, which is then
 * loaded while the splash view is hidden. Work that must touch views is funnelled through one
 * main-thread Handler keyed by small integer message codes. The page talks back through a
 * JavaScript bridge for payment, role events and logout, and every Activity lifecycle callback is
 * forwarded to GameApi.
 */
package com.renribex.mengwan.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renribex.sdkproxy.GameApi;
import com.renribex.sdkproxy.config.GameConfig;
import com.renribex.sdkproxy.config.SdkConfig;
import com.renribex.sdkproxy.entity.AuthEntity;
import com.renribex.sdkproxy.entity.ChanelConfig;
import com.renribex.sdkproxy.entity.PayParam;
import com.renribex.sdkproxy.entity.RoleEntity;
import com.renribex.sdkproxy.entity.RoleParam;
import com.renribex.sdkproxy.listener.SdkExitListener;
import com.renribex.sdkproxy.listener.SdkInitListener;
import com.renribex.sdkproxy.listener.SdkLoginListener;
import com.renribex.sdkproxy.listener.SdkPayListener;
import com.renribex.sdkproxy.util.ToastUtil;
import com.renribex.shyycs3.my.InjectUtil;
import com.renribex.shyycs3.my.NotchScreenUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the payment and login listener handed to GameApi, so SDK results arrive through the
 * callback methods below and are turned into Handler messages or view changes.
 */
public class MainActivity extends Activity implements SdkPayListener, SdkLoginListener {

    private Activity mContext = null;
    private WebView mGame;
    private LinearLayout clRoot;
    private LinearLayout clSplash;
    private LinearLayout clLoading;
    private String mUrl;
    private View mChildOfContent;
    /**
     * Last visible display height seen by the layout listener; starting at 0 makes the first
     * global layout always run the resize branch.
     */
    private int usableHeightPrevious;
    /**
     * Holds the same LayoutParams object as the content child, so writing its height and then
     * calling requestLayout resizes that child directly.
     */
    private FrameLayout.LayoutParams constantLayoutParams;

    private boolean menuLogout = false;
    /**
     * Tap lock for the splash view: set on a tap and cleared by message 9 three seconds later, so
     * repeated taps inside that window start no further logins.
     */
    private boolean isClick = false;

    public final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * 屏幕为刘海需要偏移的高度
     */
    private int heightNotch = 0;

    /**
     * 刘海屏全屏显示FLAG
     */
    public static final int NOTCH_IN_SCREEN_VIVO_MARK = 0x00000020;
    /**
     * 圆角屏
     */
    public static final int ROUNDED_IN_SCREEN_VIVO_MARK = 0x00000008;

    /**
     * 判断是否已经初始化成功
     */
    private boolean isInitSuccess = false;

    private FrameLayout clGameParent;

    /**
     * Bound to the main looper, so SDK callbacks and JavaScript bridge calls from other threads
     * post a code here and the view work runs on the UI thread. Codes 2, 3, 4, 6, 7, 8 and 9 are
     * handled; any other code falls through to the default handling.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Sent one second after a login that reports the game open. The WebView must be
                // configured before loadUrl, and mUrl must already hold the URL stored by
                // onLoginSuccess.
                case 2:
                    initWebView();
                    mGame.setVisibility(View.VISIBLE);
                    mGame.loadUrl(mUrl);
                    clSplash.setVisibility(View.GONE);
                    break;


                case 6:
                    GameApi.getInstance().onResume(MainActivity.this);
                    break;


                case 7:
                    GameApi.getInstance().sdkLogout(MainActivity.this);
                    break;
                // Sent by init success and by a splash tap; hides the loading view and starts the
                // SDK login with true as the third argument.
                case 8:
                    clLoading.setVisibility(View.GONE);
                    GameApi.getInstance().sdkLogin(MainActivity.this, MainActivity.this, true);

                    break;
                case 9:
                    isClick = false;
                    break;

                // Sent when login succeeds but the game is not open; shows the entity's open
                // content as a short toast instead of loading the page.
                case 3:
                    AuthEntity authEntity = (AuthEntity) msg.obj;
                    ToastUtil.showToastShort(mContext, authEntity.getOpenContent());
                    break;

                case 4:
                    ToastUtil.showToastShort(mContext, (String) msg.obj);
                    break;


            }
            super.handleMessage(msg);
        }
    };


    /**
     * The SDK's onCreate is called before the window flags and content view are set, and
     * gameApiInit comes last, once the views and layout listener it depends on exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
        GameApi.getInstance().onCreate(this);//activity创建
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // programmatically enable hardware acceleration
        try {
            // Any failure while parsing the SDK string is swallowed, so the hardware acceleration
            // flag is simply not set and startup carries on.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }


        setContentView(R.layout.activity_main);

//游戏父容器
        clGameParent = findViewById(android.R.id.content);
        clRoot = findViewById(R.id.cl_root);
        clSplash = findViewById(R.id.cl_splash);
        clLoading = findViewById(R.id.cl_loading);
        // The splash view acts as a retry-login button; it does nothing until init has succeeded.
        clSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 如果初始化没有成功禁止所有的按钮操作
                 * */
                if (isClick || !isInitSuccess) {
                    return;
                }

                // Message 8 performs the login, and message 9 re-enables taps after 3000 ms,
                // whatever the login outcome.
                isClick = true;
                mHandler.sendEmptyMessage(8);//  调用登录
                mHandler.sendEmptyMessageDelayed(9, 3000);

            }

        });


        // Chooses the notch query by the brand code from NotchScreenUtil; a brand code with no
        // branch, or a device reporting no notch, leaves heightNotch at 0.
        int deviceBrand = NotchScreenUtil.getDeviceBrand();
        if (deviceBrand == 0) {//manu_brands.xiaomi
            if (NotchScreenUtil.hasNotchInScreenAtXIAOMI(this)) {
                heightNotch = NotchScreenUtil.getNotchSizeAtXiaomi(this);
            }
        } else if (deviceBrand == 2) {//BRAND_HUAWEI
            if (NotchScreenUtil.hasNotchInScreenAtHuawei(mContext)) {
                heightNotch = NotchScreenUtil.getNotchSizeAtHuawei(mContext);
            }
        } else if (deviceBrand == 1) {//BRAND_OPPO
            if (NotchScreenUtil.hasNotchInScreenAtOppo(mContext)) {//oppo 带刘海手机
                heightNotch = NotchScreenUtil.getNotchSizeAtOppo(mContext);
            }
        } else if (deviceBrand == 3) {//BRAND_VIVO
            if (NotchScreenUtil.hasNotchInScreenAtVivo(this)) {//vivo刘海手机
                heightNotch = NotchScreenUtil.getNotchSizeAtVivo(this);
            }
        } else if (deviceBrand == 4) {
            if (NotchScreenUtil.hasNotchInScreenAtSamsung(this)) {
                heightNotch = NotchScreenUtil.getNotchSizeAtSamsung(this);
            }
        }


        //解决虚拟键盘问题
        mChildOfContent = clGameParent.getChildAt(0);
        // Re-checks the visible height on every global layout of the decor view so the content
        // child follows the soft keyboard.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // Captured after the child is fetched; possiblyResizeChildOfContent assumes both
        // mChildOfContent and these params are non-null.
        constantLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            InjectUtil.closeAndroidPDialog();
        }
        // Starts the init, login and page-load chain that ends in message 2.
        gameApiInit();
    }

    /**
     * Clears the WebView cache, history and the two WebView databases before each load, so every
     * login starts the page without stored data from earlier sessions.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        //初始化WebView
        mGame = null;
        mGame = findViewById(R.id.gameweb);
        mGame.clearCache(true);
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        mGame.clearHistory();
        initWebViewSettings();
        mGame.setWebViewClient(new GameClient());
        mGame.getSettings().setJavaScriptEnabled(true);
        // The page must use this exact object name to reach GameInterface's methods.
        mGame.addJavascriptInterface(new GameInterface(), "andriod");

    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewSettings() {
        WebSettings mWebSettings = mGame.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);//设置允许访问文件数据
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAppCacheEnabled(true);//开启应用缓存
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Builds the channel config from manifest meta-data and starts the SDK init. Only a successful
     * init moves the flow forward, by setting isInitSuccess and sending message 8. onError and
     * onSplashEnd do nothing, and the SDK's systemExit request ends the process.
     */
    private void gameApiInit() {
        /**
         *启动页和屏幕方向
         * */
        SdkConfig sdkConfig = new SdkConfig();

        sdkConfig.setAssit_showing(2);//是否添加悬浮按钮

        sdkConfig.setScrren_oritentation(1);//设置屏幕方向

        final ChanelConfig chanelConfig = new ChanelConfig();
        chanelConfig.setGameid(getMetaData(this, "gankgameid"));
        chanelConfig.setChannelid(getMetaData(this, "gankchannelid"));
        chanelConfig.setAppid(getMetaData(this, "gankappid"));
        chanelConfig.setChannelGameid(getMetaData(this, "gankchannelgameid"));
        chanelConfig.setChannelGameName(getMetaData(this, "gankchannelgamename"));
        chanelConfig.setAppkey(getMetaData(this, "gankappkey"));
        chanelConfig.setSdkConfig(sdkConfig);

        GameApi.getInstance().sdkInit(mContext, chanelConfig, new SdkInitListener() {
            @Override
            public void onSucceed(Context context) {

                isInitSuccess = true;
                mHandler.sendEmptyMessage(8);

            }

            @Override
            public void onError(Context context) {
            }

            @Override
            public void onSplashEnd() {

            }

            @Override
            public void systemExit() {
                killAppProcess();
            }
        });
    }

    /**
     * Reads a manifest meta-data value as a string; if the package lookup throws
     * NameNotFoundException, the method logs it and returns an empty string.
     */
    public String getMetaData(Activity context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return info.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";

    }


    /**
     * Same-origin links, meaning the same scheme and authority as mUrl, are loaded in this
     * WebView. Returning true in both branches means the WebView never handles a navigation
     * itself.
     */
    private class GameClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri target = Uri.parse(url), game = Uri.parse(mUrl);
            if (!Objects.equals(target.getScheme(), game.getScheme()) || !Objects.equals(target.getAuthority(), game.getAuthority())) {
                // Pages of other origins open in the browser, away from the game's JS bridge.
                startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            }
            view.loadUrl(url);
            Log.e("res", "fins");
            return true;
        }
    }

    /**
     * Worked example: with a root height of 2000 and a visible height of 1200, the difference of
     * 800 is more than 2000/4 = 500, so the child is set to 1200. With a visible height of 1900,
     * the difference of 100 is below 500, so the child goes back to the full 2000. Nothing happens
     * while the visible height is unchanged.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard =
                    mChildOfContent.getRootView().getHeight();
            int heightDifference =
                    usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                constantLayoutParams.height =
                        usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                constantLayoutParams.height = usableHeightSansKeyboard;

            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Visible height is the window's visible frame, which shrinks when the soft keyboard covers
     * part of the window.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * Methods marked JavascriptInterface are called from the page on a WebView thread rather than
     * the main thread; gameLogout therefore goes through the Handler.
     */
    private class GameInterface {

        @JavascriptInterface
        public void requestGamePay(String info) {

            gamePay(info);
            Log.e("resPAY", info);
        }


        /**
         * Receives a JSON role event from the page, converts it into a RoleEntity and reports it
         * to the SDK. Input that fails to parse is dropped.
         */
        @JavascriptInterface
        public void setGameLoad(String info) {
            Log.e("resPAY", info);
            roleParam = parseRoleObj(info);
            if (roleParam == null) {
                return;
            }
            RoleEntity roleEntity = new RoleEntity();
            roleEntity.setServerid(roleParam.getServerid() + "");
            roleEntity.setServername(roleParam.getServername());
            roleEntity.setRoleid(roleParam.getRoleid() + "");
            roleEntity.setRolename(roleParam.getRolename());
            roleEntity.setLevel(roleParam.getRolelevel() + "");
            roleEntity.setPower(roleParam.getRolepower() + "");
            roleEntity.setVip("1");
            // An empty create time is sent as 0; any other value must parse as a long.
            if (roleParam.getRoleCreatTime().equals("")) {
                roleEntity.setRoleCreatTime(0);
            } else {
                roleEntity.setRoleCreatTime(Long.parseLong(roleParam.getRoleCreatTime()));
            }

            // Event names map to SDK codes: login becomes 0, levelup becomes 1 and createRole
            // becomes 2. Any other name builds the entity but sends nothing.
            if (roleParam.getEventName().equals("login")) {
                GameApi.getInstance().getSign(MainActivity.this, roleEntity, 0);
            } else if (roleParam.getEventName().equals("createRole")) {

                GameApi.getInstance().getSign(MainActivity.this, roleEntity, 2);
            } else if (roleParam.getEventName().equals("levelup")) {
                GameApi.getInstance().getSign(MainActivity.this, roleEntity, 1);

            }


        }


        /**
         * 游戏重新登录js触发此方法
         */
        @JavascriptInterface
        public void gameLogout() {
            // Logout is posted as message 7 so the SDK call runs on the main thread.
            mHandler.sendEmptyMessage(7);
        }
    }


    /**
     * Kept after each pay request: the raw JSON in mParam and the parsed object in payEventParam,
     * each overwritten by the next request.
     */
    PayParam payEventParam;
    String mParam;

    /**
     * A payment is started only when the JSON parses into a PayParam; otherwise the request ends
     * silently. Results come back through the pay listener methods of this class.
     */
    private void gamePay(String param) {
        mParam = param;
        payEventParam = parsePayObj(param);
        if (payEventParam == null) {
            return;
        }
        GameApi.getInstance().sdkPayPrice(payEventParam, MainActivity.this, this);
    }

    /**
     * Returns null when Gson throws, and gamePay treats null as a reason to stop.
     */
    private PayParam parsePayObj(String json) {
        PayParam resultBean = null;
        try {
            Gson gson = new Gson();
            resultBean = gson.fromJson(json, PayParam.class);
            Log.e("res", json);
        } catch (Exception e) {
            Log.e("res", e.getMessage());
        }
        return resultBean;
    }

    RoleParam roleParam;


    private RoleParam parseRoleObj(String json) {
        RoleParam resultBean = null;
        try {
            Gson gson = new Gson();
            resultBean = gson.fromJson(json, RoleParam.class);
        } catch (Exception e) {
            Log.e("res", e.getMessage());
        }
        return resultBean;

    }

    /**
     * SDK error text is shown as a toast through message 4, since this callback may not arrive on
     * the UI thread.
     */
    @Override
    public void onError(int code, String msg) {
        Message message = new Message();
        message.what = 4;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    /**
     * Stores the game URL for message 2. Both outcomes are delayed by 1000 ms: an open game loads
     * the page, and a closed one shows the open content toast.
     */
    @Override
    public void onLoginSuccess(AuthEntity data, String url) {

        mUrl=url;
        if (data.isOpen()) {
            mHandler.sendEmptyMessageDelayed(2, 1000);
        } else {
            Message message = new Message();
            message.what = 3;
            message.obj = data;
            mHandler.sendMessageDelayed(message, 1000);

        }

    }

    @Override
    public void payError(int code, String msg) {

    }

    @Override
    public void paySucess() {

    }

    @Override
    public void payCancel() {

    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void payError(String msg) {

    }

    /**
     * On an account switch the splash view returns and the game view is hidden. Login is then
     * rerun with false as the third argument, unlike the true used after init.
     */
    @Override
    public void accoutSwitch() {


        clSplash.setVisibility(View.VISIBLE);
        mGame.setVisibility(View.GONE);
        clLoading.setVisibility(View.GONE);
        GameApi.getInstance().sdkLogin(this, this, false);
    }

    @Override
    public void onLoginCancel() {

    }

    /**
     * 后台返回调用此方法
     */
    @Override
    public void onLoginBack() {


        // Same reset as accoutSwitch: the splash view returns, the game is hidden and login is
        // requested again.
        clSplash.setVisibility(View.VISIBLE);
        mGame.setVisibility(View.GONE);
        clLoading.setVisibility(View.GONE);
        GameApi.getInstance().sdkLogin(this, this, false);
    }

    /**
     * Only the first Back press event, with repeat count 0, is consumed and handed to the SDK exit
     * flow. Confirming exit kills the process, and cancelling leaves the game running; held-key
     * repeats go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            GameApi.getInstance().sdkExit(new SdkExitListener() {
                @Override
                public void onExit(Activity activity) {
                    killAppProcess();
                }

                @Override
                public void cancelExit() {

                }
            }, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Kills every listed running process except its own pid first, then its own process, with
     * System.exit(0) as the last step.
     */
    public void killAppProcess() {
        //注意，不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        List<ActivityManager.RunningAppProcessInfo> procInfos =
                ((ActivityManager)
                        mContext.getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }

    /**
     * Posts the app id, channel id and device code as a form to the bind-login endpoint. The
     * response is handled on OkHttp's callback thread, so view changes go through runOnUiThread or
     * showError.
     */
    public void bindLogin() {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("appid", GameConfig.GAMEID)
                .add("channelid", GameConfig.CHANNEL_ID)
                .add("device_code", getDeviceID())
                .build();
        MediaType JSON = MediaType.parse("application/json"); // 数据类型为json格式，
        Request request = new Request.Builder()
                .url("https://sdk.gamesdk.example/c/bind_login.php")
                .post(formBody)
                .addHeader("content-type", "application/json")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                showError(e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String res = response.body().string();

                    JSONObject object = new JSONObject(res);
                    String code = object.optString("code");
                    String msg = object.optString("msg");
                    // A code of "2" means failure and its msg is shown. Any other code, including
                    // a missing one that optString returns as an empty string, hides the loading
                    // view and starts login.
                    if (!code.equals("2")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clLoading.setVisibility(View.GONE);
                                GameApi.getInstance().sdkLogin(MainActivity.this, MainActivity.this, true);
                            }
                        });

                    } else {

                        showError(msg);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Posts the text as message 4 so the toast is shown on the main thread from any caller thread.
     */
    public void showError(String msg) {
        Message message = new Message();
        message.obj = msg;
        message.what = 4;
        mHandler.sendMessage(message);
    }

    /**
     * On Android Q and later, returns the ANDROID_ID setting. On earlier versions it returns the
     * IMEI on O and later or the telephony device id below O, and falls back to ANDROID_ID when
     * the device id is null. Any exception is logged and the value set so far is returned, which
     * is an empty string if none was set.
     */
    public String getDeviceID() {
        String deviceId = "";
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    checkSelfPermission("android.permission.READ_PHONE_STATE");
                }
                if (null != tm.getDeviceId()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        deviceId = tm.getImei();
                    } else {
                        //noinspection deprecation
                        deviceId = tm.getDeviceId();
                    }
                } else {
                    deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
                }
            }
            Log.d("deviceId", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    /**
     * Each lifecycle and system callback from here on runs the framework step first, then passes
     * the same event to GameApi.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GameApi.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameApi.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameApi.getInstance().onRestart(this);
    }

    /**
     * The WebView is destroyed and dropped, and pending Handler messages are removed. This keeps
     * delayed codes such as 2, 3 and 9 from touching views after the Activity is gone; the SDK is
     * told last.
     */
    @Override
    protected void onDestroy() {
        if (mGame != null) {
            mGame.removeAllViews();
            mGame.destroy();
            mGame = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        GameApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * Reapplies the bar hiding from InjectUtil on every focus change, since regaining focus can
     * bring the system bars back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
//隐藏虚拟按键
        InjectUtil.NavigationBarStatusBar(MainActivity.this, hasFocus);
        GameApi.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameApi.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameApi.getInstance().onNewIntent(this, intent);
    }
}
