// Stand-in for com.bun.miitmdid.interfaces.IdSupplier (device-identifier (OAID) service SDK, not served by any registry).
package com.bun.miitmdid.interfaces;

/** Hands out the device identifiers once the service supports them. */
public interface IdSupplier {
    String getOAID();
}
