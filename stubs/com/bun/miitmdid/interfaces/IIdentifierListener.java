// Stand-in for com.bun.miitmdid.interfaces.IIdentifierListener (device-identifier (OAID) service SDK, not served by any registry).
package com.bun.miitmdid.interfaces;

/** Told by MdidSdkHelper.InitSdk whether identifiers are supported on this device. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
