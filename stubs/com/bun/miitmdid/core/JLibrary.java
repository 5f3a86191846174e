package com.bun.miitmdid.core;

import android.content.Context;

/**
 * STAND-IN for the OAID SDK's library loader (the OAID SDK is not served by any registry here).
 * The real one loads native code; this device has none to load.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
        System.out.println("[oaid] library loaded");
    }
}
