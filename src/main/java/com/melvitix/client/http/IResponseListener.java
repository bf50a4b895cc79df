package com.melvitix.client.http;

/**
 * 网络请求事件监听接口
 */

public interface IResponseListener {

    /**
     * 网络错误处理
     *
     * @param isShowLoading 是否显示正在加载
     */
    void netWorkError(boolean isShowLoading);

    /**
     * 普通错误
     *
     * @param isShowLoading 是否显示正在加载
     * @param errmsg        错误信息
     */
    void publicErrorAlert(boolean isShowLoading, String errmsg);

    /**
     * session 失效
     *
     * @param errmsg 错误信息
     */
    void sessionTimeOut(String errmsg);

    /**
     * 显示加载等待动画
     *
     * @param tip 等待提示语
     */
    void showLoading(String tip);

    /**
     * 取消加载
     *
     * @param tip 等待提示语
     */
    void dismissLoading(String tip);

}
