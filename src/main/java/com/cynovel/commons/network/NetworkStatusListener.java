/*
 * Callback that receives whether the device is online after a network status change.
 */
package com.cynovel.commons.network;

public interface NetworkStatusListener {
    void onNetworkStatusChanged(boolean isOnline);
}
