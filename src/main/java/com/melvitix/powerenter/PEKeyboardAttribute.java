/*
 * Holds the settings for one password keyboard: integer codes for encryption modes, key-press
 * switching modes and starting layouts, plus public fields with defaults that a caller edits
 * before use. PEEditTextFloat.initialise reads one instance. It copies name, maxLength, minLength,
 * accept, encryptType and kbdRandom into a new PEJniLib and applies textColor to the view. It then
 * passes the whole object to its dialog helper. The native settings are sent only during that
 * single call, so changing fields on the object afterwards does not send new values to the native
 * layer through initialise.
 */
package com.melvitix.powerenter;

import android.graphics.Color;

/**
 * 键盘属性，用以描述具有指定个性化的设置的键盘
 */
public class PEKeyboardAttribute {
    /**
     * 标准加密算法
     */
    public static final int ENCRYPT_STANDARD = 0x0000;
    /**
     * 双重加密算法加密
     */
    public static final int ENCRYPT_TWICE_CRYPTO = 0x0001;
    /**
     * keyou公钥加密
     */
    public static final int ENCRYPT_KEYOU = 0x0002;
    /**
     * PKCS#11加密算法
     */
    public static final int ENCRYPT_PKCS11 = 0x0003;
    /**
     * keyou公钥PKCS#1加密
     */
    public static final int ENCRYPT_KEYOU_PKCS1 = 0x0004;
    /**
     * keyou其他PKCS#1加密算法
     */
    public static final int ENCRYPT_KEYOU_OTHER_PKCS1 = 0x0005;
    /**
     * keyou的SM2加密算法
     */
    public static final int ENCRYPT_SM2_KEOU_OTHER = 0x0006;
    /**
     * 标准加密算法PKCS#1加密模式
     */
    public static final int ENCRYPT_STANDARD_PKCS1 = 0x0007;
    /**
     * 标准加密算法PKCS#1 X9.8加密模式
     */
    public static final int ENCRYPT_STANDARD_PKCS1_X98 = 0x0008;
    /**
     * 标准加密算法PKCS#1 X9.8 ACCNO算法
     */
    public static final int ENCRYPT_STANDARD_PKCS1_X98_ACCNO = 0x0009;
    /**
     * 标准加密算法SM2无填充加密模式
     */
    public static final int ENCRYPT_SM2_NO_PADDING = 0x000A;
    /**
     * 标准加密算法的SM2PKCS#1加密模式
     */
    public static final int ENCRYPT_SM2_KEOU_PKCS1 = 0x000B;
    /**
     * 标准加密算法SM2加密模式
     */
    public static final int ENCRYPT_SM2_NCBANK = 0x000C;

    /**
     * keyou零填充加密，支持small exp
     */
    public static final int ENCRYPT_KEYOU_ZERO_PADDING_SMALL_EXP = 0x000D;
    /**
     * keyou公钥PKCS#1加密，支持small exp
     */
    public static final int ENCRYPT_KEYOU_PKCS1_SMALL_EXP = 0x000E;
    /**
     * 标准加密算法 PKCS#1带填充加密模式
     */
    public static final int ENCRYPT_STANDARD_PKCS1_WITH_PADDING = 0x000F;
    /**
     * 登录加密模式
     */
    public static final int ENCRYPT_GDHX_LOGIN_ENCRYPT = 0x0010;
    /**
     * 交易加密模式
     */
    public static final int ENCRYPT_GDHX_TRADE_ENCRYPT = 0x0011;
    /**
     * 使用标准加密方式PKCS#1 base64 输出
     */
    public static final int ENCRYPT_STANDARD_PKCS1_WITH_BASE64 = 0x0012;

    /**
     * 标准加密算法SM2无填充X9.8 PIN加密模式
     */
    public static final int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_PIN = 0x0013;

    /**
     * 标准加密算法 {@code PKCS#1 NOLENGTH X9.8 }加密模式
     */
    public static final int ENCRYPT_STANDARD_PKCS1_NOLENGTH_X98 = 0x0014;

    /**
     * 标准加密算法定制模式
     */
    public static final int ENCRYPT_STANDARD_CCB = 0x0015;
    /**
     * SM2无填充加密模式
     */
    public static final int ENCRYPT_GRCB_SM2_NO_PADDING = 0x0016;
    /**
     * 标准加密算法 PKCS#1带填充HEX字符串加密模式
     */
    public static final int ENCRYPT_STANDARD_PKCS1_WITH_HEX_PADDING = 0x0017;

    /**
     * 标准加密算法SM2无填充X9.8 ACCNO加密模式（32位）
     */
    public static final int ENCRYPT_STANDARD_SM2_NO_PADDING_X98_ACCNO_32 = 0x0018;


    /**
     * keyou SM2 PIN填充加密模式
     */
    public static final int ENCRYPT_SM2_KEYOU_PIN_PADDING = 0x0019;

    /**
     * SM2文本加密模式
     */
    public static final int ENCRYPT_STANDARD_SM2_TEXT = 0x001E;

    // 键盘按键后的切换模式
    public static final short SOFT_KBD_MODE_KDOWN_CHANGE = 0;
    /**
     * The switching modes are short constants 0, 1 and 2. The names suggest the keyboard changes
     * layout after a key press, stays on the same layout, or changes only for some buttons, but
     * they are not given meaning here beyond their values.
     */
    public static final short SOFT_KBD_MODE_KDOWN_NOCHANGE = 1;
    /**
     * Like the other two modes, this fits the int keyboardMode field without a cast because a
     * short widens automatically to int.
     */
    public static final short SOFT_KBD_MODE_KDOWN_CHANGE_ONLY_BUTTON = 2;


    /**
     * 当前需要加载的键盘布局为字母键盘1
     */
    public static final int KEYBOARD_TYPE_LETTER = 0;

    /**
     * 当前需要加载的键盘布局为纯数字键盘1
     */
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
    /**
     * 当前需要加载的键盘布局为数字键盘1
     */
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    /**
     * 当前需要加载的键盘布局为符号键盘
     */
    public static final int KEYBOARD_TYPE_SYMBOL = 3;

    /**
     * 当前需要加载的键盘布局为字母键盘2
     */
    public static final int KEYBOARD_TYPE_LETTER_2 = 10;

    /**
     * 当前需要加载的键盘布局为数字键盘2
     */
    public static final int KEYBOARD_TYPE_NUMBER_2 = 12;

    /**
     * 密码控件的名称
     */
    public String name = "CSII-password";
    /**
     * 字体颜色
     */
    public int textColor = Color.BLACK;
    /**
     * 掩码字符
     */
    public char maskchar = '*';
    /**
     * 字符串中的字符允许的范围
     */
    public String accept = "[:print:]+";
    /**
     * 允许字符串的最大长度
     */
    public int maxLength = 12;
    /**
     * 允许字符串的最小长度
     */
    public int minLength = 6;
    /**
     * 加密算法
     */
    public int encryptType = ENCRYPT_STANDARD;
    /**
     * 键盘的随机属性：为true时，键盘随机， 为false时，键盘不随机。
     */
    public boolean kbdRandom = true;
    /**
     * 键盘是否振动
     */
    public boolean kbdVibrator = false;
    /**
     * 每次打开键盘清空密码
     */
    public boolean clearWhenOpenKbd = true;
    /**
     * 输满密码关闭键盘，default false
     */
    public boolean whenMaxCloseKbd = false;
    /**
     * 键盘弹出时不上移布局
     */
    public boolean notScrollUp = false;
    /**
     * 键盘初始化布局类型
     */
    public int keyboardType = KEYBOARD_TYPE_LETTER;

    /**
     * Defaults to 0, the same value as SOFT_KBD_MODE_KDOWN_CHANGE. It is declared int while the
     * mode constants are short, so assigning one of them widens it implicitly.
     */
    public int keyboardMode = 0;
}
