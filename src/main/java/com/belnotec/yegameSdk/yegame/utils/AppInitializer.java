/*
 * Lets the app load the assets config at startup; because SdkConfigLoader reads only once,
 * repeated init calls and any later getSdkParams reuse the same map.
 */
package com.belnotec.yegameSdk.yegame.utils;

import android.content.Context;

import com.belnotec.yegameSdk.yegame.SdkConfigLoader;

/**
 * 应用启动时的初始化: 预先读取SDK配置
 */
public class AppInitializer {

    private static AppInitializer instance;

    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        SdkConfigLoader.getInstance().loadConfig(context);
    }
}
