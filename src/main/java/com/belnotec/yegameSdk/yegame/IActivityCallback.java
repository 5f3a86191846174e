/*
 * Callbacks a component implements to follow an activity's lifecycle, with two onCreate forms, one
 * given the activity, plus new intents and activity results.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity生命周期回调
 */
public interface IActivityCallback {

    void onCreate(Activity activity);

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
