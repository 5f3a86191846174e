/*
 * Reads key-value SDK settings once per process from a properties file in the app's assets and
 * serves them as SDKParams. Separately, it fetches the app's manifest meta-data bundle, which
 * SDKTools.getMetaData reads.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.param.SDKParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取assets中的SDK配置和manifest中的meta-data
 */
public class SdkConfigLoader {

    private static final String CONFIG_FILE = "yesdk_config.properties";
    private static SdkConfigLoader instance;
    /**
     * Null until the first loadConfig; after that it is never null again, even when the file was
     * missing.
     */
    private Map<String, String> configs;

    public static SdkConfigLoader getInstance() {
        if (instance == null) {
            instance = new SdkConfigLoader();
        }
        return instance;
    }

    public void loadConfig(Context context) {
        if (configs != null) {
            return;
        }
        // The map is set before reading, so a missing or unreadable file leaves it empty and later
        // calls do not retry.
        configs = new HashMap<>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            Properties properties = new Properties();
            // Properties.load on a stream reads ISO-8859-1, so other characters in the file need
            // backslash-u escapes; values are trimmed but keys are kept as written.
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key).trim());
            }
        } catch (IOException e) {
            Log.e("MergeSDK", "no " + CONFIG_FILE + " in assets");
        }
    }

    public SDKParams getSdkParams(Context context) {
        // Loads on demand, so this works whether or not AppInitializer ran first.
        loadConfig(context);
        return new SDKParams(configs);
    }

    public Bundle getMetaBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the app declares no meta-data.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
