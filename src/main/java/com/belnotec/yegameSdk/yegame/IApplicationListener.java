/*
 * Hooks a proxy application calls at base-context attach, at create and on configuration changes.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 接入方的ProxyApplication
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration config);
}
