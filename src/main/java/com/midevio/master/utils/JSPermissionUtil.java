/*
 * Drives the runtime-permission flow for a host activity. initPermission scans the registered
 * permission groups for ones not yet granted, then weighs stored preferences, the channel, the
 * sub-channel and the remote clz_perm setting to decide whether to prompt; when it doesn't prompt,
 * or nothing is missing, it may start activation reporting through DataAnalysis. Prompts go
 * through requestPermission, and the host must forward results to onRequestPermissionsResult,
 * which records refusals, starts activation, dismisses the side dialogs and fires the stored
 * callback. All state is static and shared across calls: the last activity, channel and callback,
 * the group list and its scan cursors. initPermission must therefore run before any path that
 * reads mActivity.
 */
package com.midevio.master.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.callback.JSPermissionCallBack;
import com.midevio.master.widget.JSMasterPermissionSyncDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

public class JSPermissionUtil {
    public static final String TAG = "JSPermUtil";
    /**
     * Request code for the single phone-state prompt; its result branch always goes on to ask for
     * storage.
     */
    private static final int READ_PHONE_STATE_CODE = 10288;//读取手机的权限
    /**
     * Request code for the read/write storage prompt; its result branch is where the callback
     * fires after the chained prompts.
     */
    private static final int WRITER_READ_EXTERNAL_STORAGE_CODE = 10289;//读写外部存储
    /**
     * Read by onRequestPermissionsResult to decide whether activation runs, so it holds the
     * channel of the latest initPermission call that got past the isOpenAccredit check.
     */
    private static String mChannel;
    /**
     * Set only by initPermission once prompting is enabled; kuaishouReqPermission, openAppDetails,
     * initMiuiPermission and the result handler dereference it, so calling them first would throw.
     */
    private static Activity mActivity;
    /**
     * Set only by the three-argument initPermission and never cleared, so a callback from an
     * earlier call can still fire after a later two-argument call.
     */
    private static JSPermissionCallBack mPermissionCallBack;
    /**
     * Ordered permission groups scanned by initPermission; the static block seeds storage then
     * phone, and addPermissionGroup appends more.
     */
    private static ArrayList<String[]> arrayList = new ArrayList<>();
    private static boolean inited = false;
    /**
     * Scan cursors: index is the group to resume from and seconds the position inside it, so each
     * permission is visited once per process rather than once per call.
     */
    private static int index = 0;
    private static int seconds = 0;
    /**
     * Built on first use and then reused, so later calls re-show the same dialog with the message
     * captured the first time.
     */
    private static AlertDialog openAppDetDialog = null;
    /**
     * When false, initPermission never prompts and onRequestPermissionsResult ignores every
     * result.
     */
    public static boolean isOpenAccredit = true;//是否开启授权
    public static boolean isStorePermission = false;


    /**
     * Explanatory dialogs shown next to the system prompt; the result handler dismisses whichever
     * references are non-null.
     */
    private static JSMasterPermissionSyncDialog readPhoneStateDialog;
    private static JSMasterPermissionSyncDialog rwExternalStorageDialog;

    static {
        // The static block runs once per class load, so the flag only keeps the seeding to a
        // single pass and fixes the order as storage before phone.
        if (!inited) {
            arrayList.add(JSPermissionGroup.STORAGE);
            arrayList.add(JSPermissionGroup.PHONE);

            inited = true;
        }
    }


    /**
     * Checks and, if needed, requests the missing permissions, or starts activation when nothing
     * has to be asked.
     */
    public static void initPermission(final Activity activity, String channel) {

        LogUtil.d("isOpenAccredit:" + isOpenAccredit);
        // With prompting disabled, activation starts at once for every channel except the excluded
        // one, and mChannel and mActivity stay unset.
        if (!isOpenAccredit) {
            Log.i("mengwan libMaster", "请求初始化激活数据 not open accredit");
            if (!"93wgames".equals(channel)) {
                DataAnalysis.initActivation(activity, channel, false);//初始化埋点接口,核心
            }
            return;
        }

        // Stored before any request, because the result handler and kuaishouReqPermission read
        // them later, outside this call.
        mChannel = channel;
        mActivity = activity;
        //低于6.0默认是允许的
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i("mengwan libMaster", "请求初始化激活数据 < 23");
            if (!"93wgames".equals(channel)) {
                DataAnalysis.initActivation(activity, mChannel, false);//初始化埋点接口,核心
            }
        } else {
            ArrayList<String> leftPers = new ArrayList<>();
            // The cursors advance as permissions are visited. For a group of 2 starting at index
            // 0, seconds 0: j=0 makes seconds 1; j=1 makes seconds 2, which reaches the length, so
            // index becomes 1 and seconds 0. After one full scan index equals arrayList.size(), so
            // later calls in the same process find nothing to check unless addPermissionGroup
            // appended a group, and they fall through to the all-granted branch.
            for (int i = index; i < arrayList.size(); i++) {
                String[] arrayGroup = arrayList.get(i);
                for (int j = seconds; j < arrayGroup.length; j++) {
                    seconds++;
                    if (seconds >= arrayGroup.length) {
                        index++;
                        seconds = 0;
                    }
                    //判断是否权限
                    if (!checkPermission(activity, arrayGroup[j])) {
                        leftPers.add(arrayGroup[j]);
                    }
                }
            }

            // Copied into an array because requestPermissions takes String[].
            String[] pers = new String[leftPers.size()];
            for (int x = 0; x < leftPers.size(); x++) {
                pers[x] = leftPers.get(x);
            }
            if (pers.length > 0) {
                LogUtil.d("拒绝授权:" + SharedPreferenceUtil.getPreference(activity, "cs_is_permission_reject", false));
                boolean rejectPer = (boolean) SharedPreferenceUtil.getPreference(activity, "cs_is_permission_reject", false);
                // storage_permission defaults to "0", so it only changes the outcome below if
                // another part of the program stores a different value.
                String rejectPerNotSDK = (String) SharedPreferenceUtil.getPreference(activity, "storage_permission", "0");
                boolean executePreFrist = (boolean) SharedPreferenceUtil.getPreference(activity, "cs_is_permission_not_frist", false);//第一次拒绝，第二次无需弹窗申请的情况

                //分包处理
                if ("93wgames".equals(channel)) {
                    // Skips the batch prompt when an earlier launch already made it (the
                    // cs_is_permission_not_frist flag) and storage_permission is still "0".
                    // Example: first launch, the flag is false, so unless a sub-channel or
                    // clz_perm rule applies, the flag is saved and the prompt is shown; next
                    // launch, the flag is true and the value is "0", so no batch prompt is made.
                    boolean isCsPermissionNotFrist = executePreFrist && !TextUtils.isEmpty(rejectPerNotSDK) && rejectPerNotSDK.equals("0");
                    if (!isCsPermissionNotFrist) {
                        // These two sub-channel values always skip the batch prompt on this
                        // channel.
                        if ("taptap".equals(ConfigUtil.getSubChannel(activity)) || "kuaishou".equals(ConfigUtil.getSubChannel(activity))) {
                            isCsPermissionNotFrist = true;
                        }
                    }

                    if (!isCsPermissionNotFrist) {
                        //添加中央的配置项clz_perm进行控制
                        String clz_perm = ConfigUtil.getSWP(activity, "clz_perm");//1.不启用这个,2.kuaishouTaptap
                        if ("1".equals(clz_perm) || "2".equals(clz_perm)) {
                            isCsPermissionNotFrist = true;
                        }
                    }

                    if (isCsPermissionNotFrist) {
                        LogUtil.d("不申请权限2");
                        //kuaishouTaptap弹窗
                        if ("kuaishou".equals(ConfigUtil.getSubChannel(activity))
                                || "2".equals(ConfigUtil.getSWP(activity, "clz_perm"))) {
                            kuaishouReqPermission();
                        }
                    } else {
                        LogUtil.d("requestPermission第2次");
                        // Saved before the request, so even a cancelled prompt counts as the first
                        // attempt on the next launch.
                        SharedPreferenceUtil.savePreference(activity, "cs_is_permission_not_frist", true);
                        requestPermission(activity, pers, 1001);
                    }

                } else {
                    // The non-93wgames path asks only until a phone-state or write-storage denial
                    // sets cs_is_permission_reject. A clz_perm of "1" or "2" suppresses asking as
                    // well.
                    if (!rejectPer) {
                        String clz_perm = ConfigUtil.getSWP(activity, "clz_perm");//1.不启用这个,2.kuaishouTaptap
                        if ("1".equals(clz_perm) || "2".equals(clz_perm)) {
                            rejectPer = true;
                        }
                    }
                    //拒绝过授权则不再申请
                    if (rejectPer) {
                        LogUtil.d("不申请权限1");
                        //kuaishouTaptap弹窗
                        if ("kuaishou".equals(ConfigUtil.getSubChannel(activity))
                                || "2".equals(ConfigUtil.getSWP(activity, "clz_perm"))) {
                            kuaishouReqPermission();
                        }
                    } else {
                        LogUtil.d("requestPermission第一次");
                        requestPermission(activity, pers, 1001);
                    }
                }

            } else {
                // Every scanned permission is granted (or was already scanned), so the
                // brearcatinited preference is set and activation starts outside the excluded
                // channel.
                AppPreference.getInstance(activity).putBoolean("brearcatinited", true);
                Log.i("mengwan libMaster", "请求初始化激活数据 > 23");
                if (!"93wgames".equals(channel)) {
                    DataAnalysis.initActivation(activity, mChannel, false);//初始化埋点接口,核心
                }
            }
        }
    }

    /**
     * Same flow as the two-argument overload, but it also reports completion through
     * permissionCallBack, which must be non-null on the early-return paths. When a request is
     * made, the callback is kept in mPermissionCallBack and fired from onRequestPermissionsResult.
     */
    public static void initPermission(final Activity activity, String channel, JSPermissionCallBack permissionCallBack) {

        LogUtil.d("isOpenAccredit:" + isOpenAccredit);
        // Stored before the early return, so the result handler can still reach this callback if a
        // prompt was started elsewhere.
        mPermissionCallBack = permissionCallBack;
        if (!isOpenAccredit) {
            Log.i("mengwan libMaster", "请求初始化激活数据 not open accredit");
            if (!"93wgames".equals(channel)) {
                DataAnalysis.initActivation(activity, channel, false);//初始化埋点接口,核心
            }
            // Fired straight away because no prompt will produce a result.
            permissionCallBack.onPermission();
            return;
        }

        mChannel = channel;
        mActivity = activity;
        //低于6.0默认是允许的
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i("mengwan libMaster", "请求初始化激活数据 < 23");
            if (!"93wgames".equals(channel)) {
                DataAnalysis.initActivation(activity, mChannel, false);//初始化埋点接口,核心
            }
            permissionCallBack.onPermission();
        } else {
            ArrayList<String> leftPers = new ArrayList<>();
            for (int i = index; i < arrayList.size(); i++) {
                String[] arrayGroup = arrayList.get(i);
                for (int j = seconds; j < arrayGroup.length; j++) {
                    seconds++;
                    if (seconds >= arrayGroup.length) {
                        index++;
                        seconds = 0;
                    }
                    //判断是否权限
                    if (!checkPermission(activity, arrayGroup[j])) {
                        leftPers.add(arrayGroup[j]);
                    }
                }
            }

            String[] pers = new String[leftPers.size()];
            for (int x = 0; x < leftPers.size(); x++) {
                pers[x] = leftPers.get(x);
            }
            if (pers.length > 0) {
                LogUtil.d("拒绝授权:" + SharedPreferenceUtil.getPreference(activity, "cs_is_permission_reject", false));
                boolean rejectPer = (boolean) SharedPreferenceUtil.getPreference(activity, "cs_is_permission_reject", false);
                String rejectPerNotSDK = (String) SharedPreferenceUtil.getPreference(activity, "storage_permission", "0");
                boolean executePreFrist = (boolean) SharedPreferenceUtil.getPreference(activity, "cs_is_permission_not_frist", false);//第一次拒绝，第二次无需弹窗申请的情况

                //分包处理
                if ("93wgames".equals(channel)) {
                    boolean isCsPermissionNotFrist = executePreFrist && !TextUtils.isEmpty(rejectPerNotSDK) && rejectPerNotSDK.equals("0");
                    if (!isCsPermissionNotFrist) {
                        if ("taptap".equals(ConfigUtil.getSubChannel(activity)) || "kuaishou".equals(ConfigUtil.getSubChannel(activity))) {
                            isCsPermissionNotFrist = true;
                        }
                    }

                    if (!isCsPermissionNotFrist) {
                        //添加中央的配置项clz_perm进行控制
                        String clz_perm = ConfigUtil.getSWP(activity, "clz_perm");//1.不启用这个,2.kuaishouTaptap
                        if ("1".equals(clz_perm) || "2".equals(clz_perm)) {
                            isCsPermissionNotFrist = true;
                        }
                    }

                    // Same choice as the two-argument overload; here the callback fires at once
                    // when no single-permission prompt follows, and otherwise it waits for the
                    // chained prompt results.
                    if (isCsPermissionNotFrist) {
                        LogUtil.d("不申请权限2");
                        //kuaishouTaptap弹窗
                        if ("kuaishou".equals(ConfigUtil.getSubChannel(activity))
                                || "2".equals(ConfigUtil.getSWP(activity, "clz_perm"))) {
                            kuaishouReqPermission();
                        } else {
                            permissionCallBack.onPermission();
                        }
                    } else {
                        LogUtil.d("requestPermission第2次");
                        SharedPreferenceUtil.savePreference(activity, "cs_is_permission_not_frist", true);
                        requestPermission(activity, pers, 1001);
                    }

                } else {
                    if (!rejectPer) {
                        String clz_perm = ConfigUtil.getSWP(activity, "clz_perm");//1.不启用这个,2.kuaishouTaptap
                        if ("1".equals(clz_perm) || "2".equals(clz_perm)) {
                            rejectPer = true;
                        }
                    }
                    //拒绝过授权则不再申请
                    if (rejectPer) {
                        LogUtil.d("不申请权限1");
                        //kuaishouTaptap弹窗
                        permissionCallBack.onPermission();
                        if ("kuaishou".equals(ConfigUtil.getSubChannel(activity))
                                || "2".equals(ConfigUtil.getSWP(activity, "clz_perm"))) {
                            kuaishouReqPermission();
                        }
                    } else {
                        LogUtil.d("requestPermission第一次");
                        requestPermission(activity, pers, 1001);
                    }
                }

            } else {
                // The all-granted path fires the callback here, since no result will arrive to
                // fire it.
                AppPreference.getInstance(activity).putBoolean("brearcatinited", true);
                Log.i("mengwan libMaster", "请求初始化激活数据 > 23");
                if (!"93wgames".equals(channel)) {
                    DataAnalysis.initActivation(activity, mChannel, false);//初始化埋点接口,核心
                }
                permissionCallBack.onPermission();
            }
        }
    }

    /**
     * 快手tapTap渠道申请权限
     */
    private static void kuaishouReqPermission() {
        //权限处理,申请的权限是安卓6.0之后的
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {


                //查看之前是否拒绝过该权限
                boolean flag = (boolean) SharedPreferenceUtil.getPreference(mActivity, "mw_refuse_read_phone_permission", false);
                if (!flag) {
                    Log.e(TAG, "mengw读取手机权限");
                    requestPermission(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_CODE);
                } else {
                    //激活再申请的使用下面的逻辑
                    boolean isActivate = (boolean) SharedPreferenceUtil.getPreference(mActivity, "mw_pop_permission", false);
                    if (isActivate) {
                        Log.e(TAG, "mengw读取手机权限");
                        requestPermission(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_CODE);
                    }
                }

            }
        }

        // Unlike the phone check, storage is asked here only after a recorded refusal and with
        // mw_pop_permission true; a first storage prompt comes instead from the phone-state result
        // chain.
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //查看之前是否拒绝过该权限
                boolean flag = (boolean) SharedPreferenceUtil.getPreference(mActivity, "mw_refuse_write_permission", false);
                if (flag) {
                    //激活再申请的使用下面的逻辑
                    boolean isActivate = (boolean) SharedPreferenceUtil.getPreference(mActivity, "mw_pop_permission", false);
                    if (isActivate) {
                        Log.e(TAG, "mengw读写权限");
                        requestPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITER_READ_EXTERNAL_STORAGE_CODE);
                    }

                }
            }
        }
    }

    /**
     * Below API 23 the group is dropped, since nothing is requested there. A group added after a
     * full scan is still checked on the next initPermission call, because index points at the end
     * of the list.
     */
    public static void addPermissionGroup(String[] groupPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            arrayList.add(groupPermission);
        }
    }


    public static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts the request to the main looper with a 1 ms delay, so callers on any thread end up
     * calling requestPermissions on the main thread after the current message.
     */
    public static void requestPermission(final Activity activity, final String[] permissions, final int requestCode) {
        LogUtil.d("requestPermission");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);

                // The side dialog is shown right after the system prompt is requested, and only
                // for the matching sub-channel or clz_perm "2".
                if ("kuaishou".equals(ConfigUtil.getSubChannel(activity)) || "2".equals(ConfigUtil.getSWP(activity, "clz_perm"))) {
                    // The phone dialog needs a request made of exactly the phone-state permission,
                    // as kuaishouReqPermission sends.
                    if (permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                        readPhoneStateDialog = new JSMasterPermissionSyncDialog(activity, "信息标识\n允许APP取设备ID，方便您找回丢失的账号密码，为您的游戏账号获得更安全的数据保障");
                        readPhoneStateDialog.show();
                    }
                    // The storage dialog matches on the first entry only, so it also shows for a
                    // batch whose first permission is write-storage.
                    if (permissions.length >= 1 && permissions[0].contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        rwExternalStorageDialog = new JSMasterPermissionSyncDialog(activity, "储存空间\n用于访问您的储存空间，向您提供游戏资源缓存、下载游戏资源包等基础服务");
                        rwExternalStorageDialog.show();
                    }
                }
            }
        }, 1);
    }

    /**
     * The host activity must forward its permission results here; the request code decides which
     * chain step runs.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        if (!isOpenAccredit) {
            return;
        }

        switch (requestCode) {
            case 1001:
                // An empty result array, as from a cancelled prompt, records no refusal.
                // Activation and the callback below still run. Only the phone-state and
                // write-storage results are inspected, wherever they stand in the request.
                int phone = Arrays.asList(permissions).indexOf(Manifest.permission.READ_PHONE_STATE);
                int write = Arrays.asList(permissions).indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (grantResults.length > 0) {
                    if (phone >= 0 && grantResults[phone] != PackageManager.PERMISSION_GRANTED) {
                        // One refusal of either permission sets the batch flag that stops the
                        // non-excluded channel path from asking again, and it also sets the
                        // per-permission flag read by kuaishouReqPermission.
                        SharedPreferenceUtil.savePreference(activity, "cs_is_permission_reject", true);
                        SharedPreferenceUtil.savePreference(mActivity, "mw_refuse_read_phone_permission", true);
                    }

                    if (write >= 0 && grantResults[write] != PackageManager.PERMISSION_GRANTED) {
                        SharedPreferenceUtil.savePreference(activity, "cs_is_permission_reject", true);
                        SharedPreferenceUtil.savePreference(mActivity, "mw_refuse_write_permission", true);
                    }
                }
                Log.i("mengwan libMaster", "请求授权完激活数据");
                if (!"93wgames".equals(mChannel)) {
                    DataAnalysis.initActivation(activity, mChannel, false);
                }

                // Null only when no three-argument call has ever been made.
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                if (rwExternalStorageDialog != null) {
                    rwExternalStorageDialog.dimiss();
                }

                if (readPhoneStateDialog != null) {
                    readPhoneStateDialog.dimiss();
                }

                break;
            // Either outcome goes on to the one storage request below.
            case READ_PHONE_STATE_CODE://读取手机权限

                // The dialog is dismissed first, whatever the outcome, so it never outlives the
                // system prompt.
                if (readPhoneStateDialog != null) {
                    readPhoneStateDialog.dimiss();
                }
                if (grantResults.length > 0) {
                    // Index 0 is safe to read here, since this code is only used for single
                    // phone-state requests.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("tag", "===授权激活===");
                        SharedPreferenceUtil.savePreference(mActivity, "permission_active_game", true);

                    } else {
                        Log.e(TAG, "拒绝读取手机权限");
                        //保存对应信息，记住已经拒绝了该权限
                        SharedPreferenceUtil.savePreference(mActivity, "mw_refuse_read_phone_permission", true);
                    }
                }



                // Asks for storage when either read or write is missing, sending both together;
                // with write first, the storage side dialog appears on matching channels.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    Log.e("9377", "9377读写权限-one---监听手机识别码后申请存储权限");
                    requestPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            }, WRITER_READ_EXTERNAL_STORAGE_CODE);
                }

                break;
            case WRITER_READ_EXTERNAL_STORAGE_CODE://读写外部存储
                if (rwExternalStorageDialog != null) {
                    rwExternalStorageDialog.dimiss();
                }

                // Only the first entry, write-storage, is inspected; a read-storage refusal alone
                // records nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "mengw拒绝读写权限");
                    //保存对应信息，记住已经拒绝了该权限
                    SharedPreferenceUtil.savePreference(mActivity, "mw_refuse_write_permission", true);
                }
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows a non-cancelable prompt whose positive button opens this package's application details
     * settings screen; the negative button only closes the dialog.
     */
    private static void openAppDetails() {

        Log.i("mengwan libMaster", "openAppDetails");

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(new DevicesUtil().getAppName(mActivity, mActivity.getPackageName()) + "需要访问 \"设备信息\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                // The settings screen opens in a new task and stays out of history and recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mActivity.startActivity(intent);
            }
        });

        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Created once; the show guard keeps a second call from stacking another show on a visible
        // dialog.
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        if (openAppDetDialog != null) {
            if (!openAppDetDialog.isShowing()) {
                openAppDetDialog.show();
            }
        }
    }

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * Detects the vendor ROM by an exact manufacturer match, then looks for any of three vendor
     * keys in the system build.prop; a read failure returns false.
     */
    private static boolean isMIUI() {
        boolean isMIUI = false;
        String manufacturer = Build.MANUFACTURER;
        Log.i("mengwan libMaster", "isMIUI" + manufacturer);
        if ("Xiaomi".equals(manufacturer)) {
            Properties prop = new Properties();
            try {
                // Any read failure, including missing access to the file, takes the catch branch
                // and gives false.
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("mengwan libMaster", e.toString());
                return isMIUI;
            }
            isMIUI = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        }
        return isMIUI;
    }

    /**
     * The result is true only when none of the three ops is ignored, with each later op checked
     * only if the earlier ones passed.
     */
    private static boolean initMiuiPermission() {

        boolean result = false;

        Log.i("mengwan libMaster", "initMiuiPermission");

        try {
            AppOpsManager ops = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);

            // Each op defaults to 0, which equals AppOpsManager.MODE_ALLOWED, so below KITKAT an
            // unchecked op counts as allowed.
            int op1 = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Outside a binder call, Binder.getCallingUid returns this process's own uid, so
                // this checks the app's own ops.
                op1 = ops.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), mActivity.getPackageName());
            }

            if (op1 != AppOpsManager.MODE_IGNORED) {
                int op2 = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    op2 = ops.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
                }
                if (op2 != AppOpsManager.MODE_IGNORED) {
                    int op3 = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        op3 = ops.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
                    }
                    if (op3 != AppOpsManager.MODE_IGNORED) {
                        result = true;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing service or an unknown op name, is treated as
            // permitted.
            result = true;
        }

        return result;
    }
}
