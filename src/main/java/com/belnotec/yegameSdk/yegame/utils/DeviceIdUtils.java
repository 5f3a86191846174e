/*
 * Keeps one device identifier in three places, so it can be read back from any copy that survives:
 * app-private preferences, a hidden file on shared storage and the system settings table. getUdid
 * checks them in that order and returns the first non-empty value, or an empty string if none has
 * one. saveUdid writes the given value to every store the app has permission for, and preferences
 * are written whenever a context is given.
 */
package com.belnotec.yegameSdk.yegame.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

public class DeviceIdUtils {

    public static String getUdid(Context context) {
        SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(context, "sdk_udid");
        // An empty default means a missing preference counts the same as an empty one, and the
        // search goes on to the next store.
        String udid = preferencesHelper.getString("sdk_udid", "");
        if (!TextUtils.isEmpty(udid))
            return udid;
        // The file copy is tried only while storage permission is granted; without it the lookup
        // falls through to system settings.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            udid = FileUtils.readFile("/sdcard/Android/.gamesdk");
            if (!TextUtils.isEmpty(udid))
                return udid;
        }
        // Any exception from the settings check or read is dropped, and the method goes on to
        // return an empty string.
        try{
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PermissionChecker.PERMISSION_GRANTED){
                udid = Settings.System.getString(context.getContentResolver(), "sdk_udid");
                if (!TextUtils.isEmpty(udid))
                    return udid;
            }
        }catch (Exception ignored) {
        }

        return "";
    }

    public static void saveUdid(Context context, String udid) {
        // A null context returns before anything is written, so none of the three stores is
        // touched.
        if (context == null)
            return;
        try{
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PermissionChecker.PERMISSION_GRANTED){
                Settings.System.putString(context.getContentResolver(), "sdk_udid", udid);
            }
        }catch (Exception ignored) {
        }

        SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(context, "sdk_udid");
        preferencesHelper.putString("sdk_udid", udid);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            FileUtils.writeFile("/sdcard/Android/.gamesdk", udid);
        }
    }
}
