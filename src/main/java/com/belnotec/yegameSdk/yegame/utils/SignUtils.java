/*
 * The signature is MD5Utils.getMD5 of the content, with no key mixed in.
 */
package com.belnotec.yegameSdk.yegame.utils;

/**
 * 请求签名
 */
public class SignUtils {

    public static String sign(String content) {
        return MD5Utils.getMD5(content);
    }
}
