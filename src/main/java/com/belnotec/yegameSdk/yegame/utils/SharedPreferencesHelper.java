/*
 * Wraps one private SharedPreferences file, chosen by name when the helper is built, with a string
 * get and put; each put is written at once with commit, and a null key is ignored.
 */
package com.belnotec.yegameSdk.yegame.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private Context context;
    private SharedPreferences sp;
    /**
     * One editor is made per helper and reused by every putString.
     */
    private SharedPreferences.Editor editor;

	public SharedPreferencesHelper(Context context, String name) {
        this.context = context;
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public String getString(String key, String value) {
        return sp.getString(key, value);
    }

    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        editor.putString(key, value);
        editor.commit();
    }
}
