/*
 * Concrete task that acts as its own IResponseListener, showing network, request and session
 * errors as tips, and that converts decrypted replies into the type its ResultCallback declares.
 */
package com.melvitix.client.http;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.melvitix.client.dialog.LoadingDialog;
import com.melvitix.client.util.AlertUtil;
import com.melvitix.client.util.JSONUtil;
import com.melvitix.client.util.LogUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHttpTask extends HttpTask implements IResponseListener {
    public Dialog dialog;
    public long lastonclickTime = 0;

    public MyHttpTask(Activity activity) {
        super(activity);
        listener = this;
    }

    @Override
    public void netWorkError(boolean isShowLoading) {
        AlertUtil.showTip(activity, "网络连接失败，请检查网络后重试");
    }

    @Override
    public void publicErrorAlert(boolean isShowLoading, String errmsg) {
        AlertUtil.showTip(activity, errmsg);
    }

    @Override
    public void sessionTimeOut(String errmsg) {
        AlertUtil.showTip(activity, errmsg);
    }

    @Override
    public void showLoading(String tip) {
        // super.dialog is HttpTask's LoadingDialog, which this class's own dialog field hides;
        // these two methods show and hide it without touching requestCount.
        if (super.dialog == null) {
            super.dialog = new LoadingDialog(activity);
        }
        super.dialog.show();
    }

    @Override
    public void dismissLoading(String tip) {
        if (super.dialog != null && super.dialog.isShowing()) {
            super.dialog.dismiss();
        }
    }

    @Override
    public void analysisResponse(boolean isShowLoading, String result, ResultCallback callBack) {

        LogUtil.e("=======返回报文=======", result);
        if (callBack == null) {
            return;
        }
        // An empty reply is reported through normalFailed. A reply whose jsonError array has
        // entries falls through with no callback at all, since HttpTask has already shown that
        // error.
        if (TextUtils.isEmpty(result)) {
            normalFailed(isShowLoading, callBack, "请求结果解析失败");
            return;
        }
        JSONObject jsonObject = JSONUtil.getJSONObject(result);
        JSONArray jsonArray = JSONUtil.getJSONArray(jsonObject, "jsonError");
        if (jsonArray == null || jsonArray.length() == 0) {
            Type mType = callBack.mType;
            // Conversion follows mType: null or String passes the text, JSONObject passes the
            // parsed object, and any other type goes through Gson. For ResultCallback<UserBean>,
            // the whole reply maps to UserBean.
            if (mType == null || mType == String.class) {
                callBack.success(result);
            } else if (mType == JSONObject.class) {
                callBack.success(jsonObject);
            } else {
                // With a list key such as items, only that field's value is mapped, so for
                // {"items":[...]} Gson sees just the array.
                if (callBack.mListKey != null) {
                    result = JSONUtil.getString(jsonObject, callBack.mListKey);
                    Gson gson = new Gson();
                    callBack.success(gson.fromJson(result, callBack.mType));
                } else {
                    Gson gson = new Gson();
                    callBack.success(gson.fromJson(result, callBack.mType));
                }
            }
        }
    }
}
