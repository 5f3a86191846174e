/*
 * Static helpers shared across the SDK: manifest meta-data lookup, a network check, a blank-string
 * test, a preference write, a persisted device id, and the storage permission check and request.
 */
package com.belnotec.yegameSdk.yegame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.utils.DeviceIdUtils;
import com.belnotec.yegameSdk.yegame.utils.SharedPreferencesHelper;

import java.util.UUID;

/**
 * SDK工具类
 */
public class SDKTools {

    /**
     * Request code sent with the storage permission request; the grant result comes back to the
     * activity's onRequestPermissionsResult under this code.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * 读取manifest中的meta-data, 没有则返回null
     */
    public static String getMetaData(Context context, String key) {
        // Null comes back when the package lookup fails, the app declares no meta-data, or the key
        // is absent; any stored type becomes text through String.valueOf, so an integer meta-data
        // 5 returns "5".
        Bundle metaData = SdkConfigLoader.getInstance().getMetaBundle(context);
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        return String.valueOf(metaData.get(key));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNullOrEmpty(String str) {
        // True for null, for the empty string and for text that trims to nothing, so a string of
        // only spaces or tabs counts as empty.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    public static void setSharePreferences(Context context, String key, String value) {
        new SharedPreferencesHelper(context, "yesdk").putString(key, value);
    }

    /**
     * 设备唯一标识: 已保存的udid, 没有则生成并保存
     */
    public static String creatUUID(Context context) {
        // Reuses any id DeviceIdUtils already holds; only when none is found is a random UUID made
        // and saved, so later calls return that same value as long as the save holds.
        String udid = DeviceIdUtils.getUdid(context);
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            DeviceIdUtils.saveUdid(context, udid);
        }
        return udid;
    }

    public static boolean isPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkPermission(Activity activity) {
        // The request is asynchronous: this returns at once, and isPermission stays false until
        // the user grants it.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
}
