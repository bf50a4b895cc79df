package com.melvitix.client;

public interface SDKResultBack {
    /**
     * 回调时调用的方法
     *
     * @param result
     */
    public void onBack(String result);
}
