package com.belnotec.yegameSdk.yegame.utils;

/**
 * RSA 安全工具类
 */
public class RSAUtils {

  /**
   * 非对称加密密钥算法
   */
  public static final String KEY_ALGORITHM = "RSA";

  /**
   * 签名算法
   */
  public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

}
