package com.melvitix.powerenter.util;

import com.melvitix.powerenter.PEJniLib;

/**
 * 序列密码加密
 */
public class PEEncryptUtil {

    /**
     * 标准单次加密
     * @param rand 随机因子
     * @param key 密钥
     * @return Encrypted String
     */
    public static String getTextStandardEncrypt(String rand, String key) {return PEJniLib.getNativeTextStandardEncrypt(rand, key);}

    //双次加密
    public static String getTextOfDoubleEncrypt(String oneOlddata, String oneCurrentData, String twoData, int i) {

        // Passes all four arguments, the int included, straight to the native library.
        return PEJniLib.getNativeTextOfDoubleEncrypt(oneOlddata, oneCurrentData, twoData, i);
    }

}
