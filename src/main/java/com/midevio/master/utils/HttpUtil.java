/*
 * Each post builds a form from params and enqueues it on a new OkHttpClient, so the network work
 * runs off the calling thread. Every outcome goes through deliver, which posts to the main looper.
 * Callers therefore never get their callback on the OkHttp thread.
 */
package com.midevio.master.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a form to the SDK server. A reply with code "1" hands its data, parsed by Gson, to the
 * callback; any other code, or a failure, hands a JSMasterErrorInfo. Either runs on the main thread.
 */
public class HttpUtil {
    public static final String HOST = "https://sdk.gamesdk.example";

    public static <T> void post(String path, Map<String, ?> params, final Class<T> type,
                                final JSMasterCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values become empty strings and others go through String.valueOf, so the number
            // 6 is sent as "6".
            form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(HOST + path).post(form.build()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null, new JSMasterErrorInfo(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body that is not JSON, or a null body, throws into the catch below and
                    // becomes a -1 error.
                    JSONObject object = new JSONObject(response.body().string());
                    // optString turns a numeric 1 into "1", so both {"code":1} and {"code":"1"}
                    // count as success.
                    if ("1".equals(object.optString("code"))) {
                        // data is turned back into text and parsed by Gson into type; a missing or
                        // null data becomes "null", which Gson parses to null, so onSuccess
                        // receives null.
                        deliver(callBack, new Gson().fromJson(String.valueOf(object.opt("data")), type), null);
                    } else {
                        // optInt reads both 0 and "0" as 0, and a code that is not a number falls
                        // back to -1.
                        deliver(callBack, null, new JSMasterErrorInfo(object.optInt("code", -1), object.optString("msg")));
                    }
                } catch (Exception e) {
                    deliver(callBack, null, new JSMasterErrorInfo(-1, e.toString()));
                }
            }
        });
    }

    private static <T> void deliver(final JSMasterCallBack<T> callBack, final T data, final JSMasterErrorInfo error) {
        // Runs the callback on the main thread, so callers may update views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFailed(error);
                }
            }
        });
    }
}
