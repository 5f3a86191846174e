package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * STAND-IN for the OAID SDK (not served by any registry here): a device that answers on a background
 * thread, as such SDKs do. It reports no OAID unless a test's own call to setOaid gives one.
 */
public class MdidSdkHelper {

    private static volatile String oaid;

    public static void setOaid(String value) {
        oaid = value;
    }

    /**
     * Here context and logOn are never read and 0 is always returned, while the SDK's InitSdk
     * reports through its return code whether the device and its config can be served.
     */
    public static int InitSdk(Context context, boolean logOn, final IIdentifierListener listener) {
        final String answer = oaid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(answer != null, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return answer;
                    }
                });
            }
        }, "oaid").start();
        return 0;
    }
}
