package com.melvitix.powerenter.listener;

/**
 * 密码键盘状态监听
 */
public interface PEKeyboardState {
    /**
     * 输入内容变化
     *
     * @param length 当前密码长度
     */
    void onTextChanged(int length);

    /**
     * 键盘隐藏
     *
     * @param reason 隐藏原因：0失去焦点，1完成键，2返回键，3达到最大长度，4主动关闭
     * @param length 当前密码长度
     */
    void onKeyboardHided(int reason, int length);

    /**
     * 键盘显示
     */
    void onKeyboardShowed();
}
