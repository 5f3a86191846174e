/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as 32 lowercase hex
 * characters, or an empty string if MD5 or UTF-8 is unavailable.
 */
package com.belnotec.yegameSdk.yegame.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

  public static String getMD5(String content) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(content.getBytes("UTF-8"));
      byte[] byteArray = digest.digest();
      StringBuffer md5StrBuff = new StringBuffer();
      for (int i = 0; i < byteArray.length; i++) {
        // Integer.toHexString drops leading zeros, so the byte 0x0a gives a and gets a 0 in front;
        // every byte then takes exactly two characters.
        if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
          md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
        else
          md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
      }
      return md5StrBuff.toString();
    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
      return "";
    }
  }
}
