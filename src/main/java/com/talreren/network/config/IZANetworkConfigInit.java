/*
 * Callback interface whose implementers supply the no-argument configInitAgain.
 */
package com.talreren.network.config;

public interface IZANetworkConfigInit {
    public void configInitAgain();
}
