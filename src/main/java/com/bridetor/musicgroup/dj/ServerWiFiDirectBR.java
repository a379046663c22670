/*
 * A broadcast receiver that turns Wi-Fi P2P broadcasts into calls on the DJ activity and on the
 * device-list fragment with id frag_djs_devices. State broadcasts set the activity's P2P flag and
 * reset the activity when P2P is off. Peer broadcasts ask the manager for the peer list, first
 * requesting location permissions if either is missing. Connection broadcasts ask for connection
 * info or reset the activity, and this-device broadcasts pass the local device to the fragment.
 * The manager, channel and activity come from the constructor and are reused for every broadcast.
 */
package com.bridetor.musicgroup.dj;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

import androidx.core.content.ContextCompat;

import com.bridetor.musicgroup.R;

import lib.core.permission.PermissionRequester;

import java.util.List;

public class ServerWiFiDirectBR extends BroadcastReceiver {
    public WifiP2pManager p2pManager;
    public WifiP2pManager.Channel p2pChannel;
    public DJActivity djActivity;

    public ServerWiFiDirectBR(WifiP2pManager p2pManager, WifiP2pManager.Channel p2pChannel, DJActivity djActivity) {
        this.p2pManager = p2pManager;
        this.p2pChannel = p2pChannel;
        this.djActivity = djActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // A missing state extra yields -1, which is not the enabled value and so falls into
            // the disabled branch.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                djActivity.setP2pEnabled(true);
            } else {
                // Any non-enabled state clears the flag and also resets the activity's state.
                djActivity.setP2pEnabled(false);
                djActivity.resetState();
            }

        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // A null manager makes peer broadcasts do nothing.
            if (null == p2pManager) return;
            if (shared.core.util.Connectivity.check(context)) {
                // Request available peers from the wifi p2p manager. This is an
                // asynchronous call and the calling activity is notified with a
                // callback on PeerListListener.onPeersAvailable()
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Both location permissions are requested together if either is missing, and
                    // the peer request then waits for the onGranted callback.
                    PermissionRequester.request(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionRequester.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // The fragment is cast to the listener that receives the peer
                                    // list once the asynchronous request finishes.
                                    p2pManager.requestPeers(p2pChannel, (WifiP2pManager.PeerListListener) djActivity.getFragmentManager().findFragmentById(R.id.frag_djs_devices));
                                }
                                @Override
                                public void onDenied() {
                                    // On denial no peers are requested; only the connectivity
                                    // check runs again.
                                    shared.core.util.Connectivity.check(context);
                                }
                            });
                } else {
                    p2pManager.requestPeers(p2pChannel, (WifiP2pManager.PeerListListener) djActivity.getFragmentManager().findFragmentById(R.id.frag_djs_devices));
                }



            }

        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            if (null == p2pManager) return;
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

            if (networkInfo.isConnected()) {
                // We are connected with the other device, request connection info

                ServerDeviceListFragment fragment = (ServerDeviceListFragment) djActivity.getFragmentManager().findFragmentById(R.id.frag_djs_devices);
                // The fragment is passed as the callback that receives the group's connection
                // info.
                p2pManager.requestConnectionInfo(p2pChannel, fragment);
            } else {
                djActivity.resetState();
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            ServerDeviceListFragment fragment = (ServerDeviceListFragment) djActivity.getFragmentManager().findFragmentById(R.id.frag_djs_devices);
            // The changed device from the broadcast's extra goes to the fragment, which updates
            // its view of this device.
            fragment.updateThisDevice(intent.getParcelableExtra(
                    WifiP2pManager.EXTRA_WIFI_P2P_DEVICE));

        }
    }
}
