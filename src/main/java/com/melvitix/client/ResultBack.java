package com.melvitix.client;

public interface ResultBack {
    /**
     * 请求成功时调用的方法
     *
     * @param result
     */
    public void success(Object result);

    /**
     * 请求失败时调用的方法
     *
     * @param tip 失败提示
     */
    public void failed(String tip);
}
