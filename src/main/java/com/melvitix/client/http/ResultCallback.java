/*
 * Typed receiver for a request result: the constructors read T from the subclass's generic
 * superclass, so MyHttpTask knows what to map the reply to.
 */
package com.melvitix.client.http;

import android.app.Activity;

import com.melvitix.client.util.AlertUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {
    public Type mType;
    public String mListKey;
    public boolean dealFailedSelf;

    public ResultCallback() {
        try {
            // Works only for a subclass that names T, as in new ResultCallback<UserBean>(){};
            // otherwise the cast fails, the exception is ignored and mType stays null, which
            // MyHttpTask treats as String.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } catch (Exception ignored) {
        }
        dealFailedSelf = false;
    }

    public void onComplete() {

    }

    public void onSmsError(Activity activity, String msg) {

    }

    public void failed(Activity activity, String errMsg) {
        AlertUtil.showTip(activity, errMsg);
    }

    public void complete() {

    }

    public void failed(String errmsg) {

    }

    public ResultCallback(String listKey) {
        try {
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } catch (Exception ignored) {
        }
        mListKey = listKey;
        dealFailedSelf = false;
    }

    public abstract void success(T t);
}
