package com.bridetor.musicgroup.dj;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import com.bridetor.musicgroup.DeviceListFragment;

/**
 * The DJ's peer list. Tapping a peer invites it into the DJ's group; once this device owns the
 * formed group, the DJ starts serving music.
 */
public class ServerDeviceListFragment extends DeviceListFragment {

    @Override
    public void onPeerClicked(WifiP2pDevice peer, WifiP2pConfig config) {
        ((DJActivity) getActivity()).connectToDevice(config);
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        if (info.groupFormed && info.isGroupOwner) {
            ((DJActivity) getActivity()).startServer();
        }
    }
}
