/*
 * Base for screen-bound request tasks: sendAync adds device and channel fields to the parameters,
 * encrypts them with the native AES cipher into a data field, and posts the wrapper through
 * HttpManager. It then decrypts the reply and passes it to the subclass's analysisResponse on the
 * main thread. A shared loading dialog is shown for each request and closed when requestCount
 * falls back to zero. Errors go either to the callback's own failed method or to the
 * IResponseListener, which subclasses must set.
 */
package com.melvitix.client.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.melvitix.aesencryption.PEJniLib;
import com.melvitix.client.bean.JsonErrorValueBean;
import com.melvitix.client.constant.Constant;
import com.melvitix.client.dialog.LoadingDialog;
import com.melvitix.client.setting.Setting;
import com.melvitix.client.util.AlertUtil;
import com.melvitix.client.util.DeviceUtil;
import com.melvitix.client.util.JSONUtil;
import com.melvitix.client.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTask {
    /**
     * Bound to the main Looper, so each posted Runnable runs on the UI thread even though
     * HttpManager calls back from OkHttp's worker thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public IResponseListener listener;
    public LoadingDialog dialog;
    public Activity activity;
    /**
     * Counts outstanding requests that asked for the loading dialog: showLoading adds one and
     * closeLoading subtracts one, both on the UI thread, so with three overlapping calls the
     * dialog stays up until the third finishes.
     */
    public int requestCount = 0;
    public Gson gson;
    public PEJniLib peJniLib;

    public HttpTask(Activity activity) {
        this.activity = activity;
        gson = new Gson();
        peJniLib = new PEJniLib();
    }

    /**
     * 分析返回数据
     *
     * @param isShowLoading 是否显示正在加载
     * @param result        待分析的数据字符串
     * @param callBack      回调函数
     */
    public abstract void analysisResponse(boolean isShowLoading, String result,
                                          ResultCallback callBack);

    /**
     * 请求结束
     *
     * @param isShowLoading 是否显示正在加载
     * @param callBack      回调函数
     */
    private void complete(boolean isShowLoading, final ResultCallback callBack) {
        // Only the dialog close moves to the UI thread; callBack.complete runs on the calling
        // thread, which for sendAync is OkHttp's worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoading(isShowLoading);
            }
        });
        if (callBack != null) {
            callBack.complete();
        }
    }

    /**
     * 关闭正在加载对话框
     *
     * @param isShowLoading 是否需要显示正在加载
     */
    private void closeLoading(boolean isShowLoading) {
        if (isShowLoading) {
            requestCount--;
            // The dialog is hidden but kept, so the next showLoading reuses it.
            if (requestCount <= 0 && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 普通错误
     *
     * @param isShowLoading 是否显示正在加载
     * @param callBack      回调函数
     * @param errmsg        错误信息
     */
    public void normalFailed(final boolean isShowLoading, final ResultCallback callBack,
                             final String errmsg) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A callback with dealFailedSelf set handles its own message; otherwise the
                    // shared listener shows it, and with neither the error is dropped.
                    if (callBack != null && callBack.dealFailedSelf) {
                        callBack.failed(errmsg);
                    } else if (listener != null) {
                        listener.publicErrorAlert(isShowLoading, errmsg);
                    }
                }
            });
        }
    }

    /**
     * 网络错误处理
     *
     * @param isShowLoading 是否显示正在加载
     */
    private void netWorkError(final boolean isShowLoading) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.netWorkError(isShowLoading);
                    }
                }
            });
        }
    }

    /**
     * 显示正在加载
     *
     * @param isShowLoading 是否显示
     */
    private void showLoading(boolean isShowLoading) {
        // Requests with isShowLoading false neither change the count nor touch the dialog.
        if (isShowLoading) {
            requestCount++;
            if (dialog == null) {
                dialog = new LoadingDialog(activity);
                dialog.setCancelable(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 异步请求数据
     *
     * @param path          路径
     * @param params        请求参数
     * @param callBack      callBack
     * @param isShowLoading 是否显示加载对话框
     */
    public void sendAync(String path, Map<String, String> params, final ResultCallback callBack,
                         final boolean isShowLoading) {

        final String url = Setting.MainUrl + path;

        LogUtil.e(url + "请求参数", params + "");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(isShowLoading);
            }
        });
        if (params == null) {
            params = new HashMap<>();
        }
        // Only paths containing UserLoginNew use the configurable Constant.ChannelId; every other
        // path sends M, and both cases overwrite any ChannelId the caller supplied.
        if (path.contains("UserLoginNew")) {
            params.put("ChannelId", Constant.ChannelId);
        } else {
            params.put("ChannelId", "M");
        }
        // For app version 2.1, release 10 and brand B, the value is
        // version-2.1,phoneVersion-10,phone-B.
        params.put("Android", "version-" + DeviceUtil.getVersionName(activity)
                + ",phoneVersion-" + Build.VERSION.RELEASE
                + ",phone-" + Build.BRAND);
        params.put("SdkLoginChannel", "E");
        String paramsJson = gson.toJson(params);
        JSONObject jsonObject = new JSONObject();
        LogUtil.e("tag普通", paramsJson);
        // One-shot flag: the first request after it is set re-applies the cipher's key format and
        // clears the flag, so later requests skip this step.
        if (Setting.isoldInitialization) {
            LogUtil.e("tag普通初始化前", paramsJson);
            Setting.isoldInitialization = false;
            PEJniLib.setTelecomAesKeyFormat(1, false);
            LogUtil.e("tag普通初始化后", paramsJson);
        }
        LogUtil.e("tag1", paramsJson);
        // The body carries the parameters only in encrypted form under data, beside a plain
        // ChannelId M and PhoneType A.
        if (paramsJson != null) {
            if (peJniLib == null)
                peJniLib = new PEJniLib();
            paramsJson = peJniLib.telecomAesEncrypt(paramsJson, "YOUR_AES_KEY");
            JSONUtil.setString(jsonObject, "data", paramsJson);
            JSONUtil.setString(jsonObject, "ChannelId", "M");
            JSONUtil.setString(jsonObject, "PhoneType", "A");
        }

        HttpManager.sendPostAync(url, jsonObject, new HttpManager.ResultBack() {
            @Override
            public void success(Response response) {
                LogUtil.e("tag", response.message() + "---" + response.toString());
                // Non-2xx statuses skip parsing and report 请求失败; a null callBack also skips
                // reading the body, but complete still runs below.
                if (response.isSuccessful()) {
                    if (callBack != null) {
                        try {
                            String result = response.body().string();
                            LogUtil.e("请求：" + url + "\t返回报文", result);
                            // A reply containing jsonError is read as plain JSON rather than
                            // ciphertext: the first entry's exception message is shown as a tip,
                            // and the raw text still reaches analysisResponse afterwards.
                            if (result.contains("jsonError")) {
                                if (callBack != null && handler != null) {
                                    final String finalResult = result;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject jsonObject = new JSONObject(finalResult);
                                                final List< JsonErrorValueBean > jsonErrorValueBean = gson
                                                        .fromJson(JSONUtil.getString(jsonObject, "jsonError"), new TypeToken<List< JsonErrorValueBean >>() {
                                                                }.getType()
                                                        );
                                                if (callBack != null && handler != null && jsonErrorValueBean != null
                                                        && !jsonErrorValueBean.isEmpty()) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AlertUtil.showTip(
                                                                    activity,
                                                                    jsonErrorValueBean.get(0).get_exceptionMessage()
                                                            );
                                                        }
                                                    });
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A body shorter than two characters makes substring throw
                                // StringIndexOutOfBoundsException, which the catch below turns
                                // into 数据解析出错.
                                if (result != null) {
                                    if (peJniLib == null)
                                        peJniLib = new PEJniLib();
                                    // 去掉报文首尾的引号后解密
                                    result = peJniLib.telecomAesDecrypt(result.substring(1, result.length() - 1));
                                    LogUtil.e("=======返回报文=======", result);
                                }
                            }
                            final String finalResult1 = result;
                            // Parsing is posted to the main handler so that analysisResponse and
                            // the callbacks it fires can touch views.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    analysisResponse(isShowLoading, finalResult1, callBack);
                                }
                            });
                        } catch (IOException | StringIndexOutOfBoundsException e) {
                            // Read failures and too-short bodies become a normal failure instead
                            // of escaping on the OkHttp thread.
                            normalFailed(isShowLoading, callBack, "数据解析出错");
                        }
                    }
                } else {
                    normalFailed(isShowLoading, callBack, "请求失败");
                }
                // complete runs once on every response path, so the loading count drops once per
                // request whatever the outcome.
                complete(isShowLoading, callBack);

            }

            @Override
            public void failed(String msg) {
                // Transport failures always show the listener's network error and never reach the
                // callback's failed method, even when dealFailedSelf is set.
                netWorkError(isShowLoading);
                complete(isShowLoading, callBack);
            }
        });
    }

    /**
     * Shorthand that always shows the loading dialog.
     */
    public void sendAync(String path, Map<String, String> params, final ResultCallback callBack) {
        sendAync(path, params, callBack, true);
    }
}
