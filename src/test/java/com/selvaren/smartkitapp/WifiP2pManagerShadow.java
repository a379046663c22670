package com.selvaren.smartkitapp;

import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * The Wi-Fi Direct of the phone AppStart plays (Robolectric's has no peer discovery): discovery
 * starts and finds no peers.
 */
@Implements(WifiP2pManager.class)
public class WifiP2pManagerShadow extends ShadowWifiP2pManager {

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
