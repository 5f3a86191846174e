/*
 * Writes messages to the Android log under the fixed tag MergeSDK, one method per log priority,
 * and drops them unless GameSdkManager reports debug mode.
 */
package com.belnotec.yegameSdk.yegame.log;

import android.util.Log;

import com.belnotec.yegameSdk.yegame.GameSdkManager;

/**
 * 日志类
 */
public class LogUtil {
    public static void e(String msg){
        // The debug flag is read on every call, so a change to it applies from the next message
        // on.
        if(GameSdkManager.getInstance().isDebugMode()){
            Log.e("MergeSDK", msg);
        }
    }


    public static void i(String msg){
        if(GameSdkManager.getInstance().isDebugMode()){
            Log.i("MergeSDK", msg);
        }
    }

    public static  void d(String msg){
        if(GameSdkManager.getInstance().isDebugMode()){
            Log.d("MergeSDK", msg);
        }
    }

    public static void v(String msg){
        if(GameSdkManager.getInstance().isDebugMode()){
            Log.v("MergeSDK", msg);
        }

    }

    public static void w(String msg){
        if(GameSdkManager.getInstance().isDebugMode()){
            Log.w("MergeSDK", msg);
        }
    }

}
