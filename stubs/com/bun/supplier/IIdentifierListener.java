package com.bun.supplier;

/**
 * STAND-IN for the OAID SDK's answer listener (the OAID SDK is not served by any registry here).
 */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
