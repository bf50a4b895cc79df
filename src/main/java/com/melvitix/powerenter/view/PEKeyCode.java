/*
 * Numeric key codes that onDraw, PEKeyboard.getDeleteKey and releaseKeyboard compare with
 * key.codes[0] to choose backgrounds, find the delete key and decide which keys to blank.
 */
package com.melvitix.powerenter.view;

/**
 * @title: 键盘码
 */
public class PEKeyCode {
    // 删除键
    public final static int KEY_CODE_NUMBER_DELETE = 102;
    public final static int KEY_CODE_SYMBOL_DELETE = 103;
    public final static int KEY_CODE_LETTER_DELETE = 101;
    // 切换键
    public final static int KEY_CODE_LOWERCASE_SHIFT = 104;
    public final static int KEY_CODE_CAPITAL_SHIFT = 105;
    public final static int KEY_CODE_NUMBER_SHIFT = 106;
    public final static int KEY_CODE_SYMBOL_SHIFT = 107;
    public final static int KEY_CODE_CAPITAL_SHIFT_2 = 135;
    public final static int KEY_CODE_LOWERCASE_SHIFT_2 = 134;
    public final static int KEY_CODE_NUMBER_SHIFT_2 = 136;
    public final static int KEY_CODE_LETTER_SHIFT = 108;
    public final static int KEY_CODE_LETTER_SHIFT_2 = 138;

    /**
     * The only code here above 200, so releaseKeyboard blanks the space key along with other keys
     * coded above 200.
     */
    public final static int KEY_CODE_SPACE = 126100;

    public final static int KEY_CODE_FINISH = 110;
    public final static int KEY_CODE_EMPTY = 111;

}
