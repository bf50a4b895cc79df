/*
 * Holds process-wide login state: Login replaces the shared User by mapping the server's JSON with
 * Gson, and HttpTask reads ChannelId when the request path contains UserLoginNew.
 */
package com.melvitix.client.constant;

import com.melvitix.client.bean.UserBean;
import com.google.gson.Gson;

import org.json.JSONObject;

public class Constant {
    /**
     * 全局登录用户信息
     */
    public static UserBean User = new UserBean();

    public static boolean isCancel = false;
    //登录渠道
    public static String ChannelId = "M";
    /**
     * 全局登录数据处理
     *
     * @param data 登录返回的用户数据
     */
    public static void Login(JSONObject data) {
        Gson gson = new Gson();
        User = gson.fromJson(data.toString(), UserBean.class);
    }

    public static final String PWD_DIALOG_TYPE = "trs_type";
}
