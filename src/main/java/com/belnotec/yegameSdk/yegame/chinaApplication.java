/*
 * Application entry point that forwards its lifecycle to an optional proxy. The proxy is a class
 * named in the APPLICATION_PROXY_NAME meta-data, created by reflection in attachBaseContext.
 * onCreate notifies the proxy, starts the identifier library unless OAID_NOT_INIT is set, and then
 * runs AppInitializer; onTerminate shuts down log dispatch.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.belnotec.yegameSdk.yegame.log.LogDispatcher;
import com.belnotec.yegameSdk.yegame.utils.AppInitializer;

/**
 * china应用入口点
 */
public class chinaApplication extends Application {
    private static final String DEFAULT_PKG_NAME = "com.belnotec.bggameSdk.bggame";
    private static final String PROXY_NAME = "APPLICATION_PROXY_NAME";
    /**
     * Null when no proxy is named or its creation failed; every forwarder checks it before use.
     */
    private IApplicationListener listener;

    /**
     * 初始化ProxyApplication
     */
    private IApplicationListener initProxyApplication() {
        //读取manifest中的ProxyApplication类名
        String metaDataAppName = SDKTools.getMetaData(this, PROXY_NAME);

        //如果没有设置，返回null
        if (metaDataAppName == null || SDKTools.isNullOrEmpty(metaDataAppName)) {
            Log.d("MergeSDK", "No ProxyApplication");
            return null;
        } else {
            try {
                // The named class needs an accessible no-argument constructor and must implement
                // IApplicationListener. The three caught failures end in a null return.
                Class<?> delegateClass = Class.forName(metaDataAppName);
                return (IApplicationListener) delegateClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //初始化ProxyApplication
        this.listener = this.initProxyApplication();
        Log.d("MergeSDK", "ProxyApplication:" + this.listener);
        if (this.listener != null) {
            this.listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.listener != null) {
            this.listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("MergeSDK", "chinaApplication onCreate:");
        if (this.listener != null) {
            listener.onProxyCreate();
        }
        // Failures in the identifier library or AppInitializer are caught so that Application
        // creation still completes.
        try{
            String uninit =  SDKTools.getMetaData(this, "OAID_NOT_INIT");
            // GameSdkManager.initSdk reads the same key, so both sides agree on whether the OAID
            // path is used.
            if (TextUtils.isEmpty(uninit)) {
                //初始化获取oaid 接口
                JLibrary.InitEntry(this);
            }
            AppInitializer.getInstance().init(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        LogDispatcher.shutdown();
        super.onTerminate();
    }
}
