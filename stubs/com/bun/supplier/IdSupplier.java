package com.bun.supplier;

/**
 * STAND-IN for the OAID SDK's identifier supplier (the OAID SDK is not served by any registry here).
 */
public interface IdSupplier {
    /**
     * Only getOAID is declared here; the SDK's supplier also has isSupported and getters for the
     * VAID and AAID.
     */
    String getOAID();
}
