/*
 * Base list fragment for the Wi-Fi Direct peer screens. Discovery results passed to
 * onPeersAvailable replace the contents of peers, the list behind peerAdapter, and each row shows
 * a peer's name and a status label. A tap records the peer in device, builds a WifiP2pConfig
 * holding only its address and passes both to the subclass through onPeerClicked. updateThisDevice
 * writes this device's own name and status into the header views once onCreateView has inflated
 * them.
 */
package com.bridetor.musicgroup;

import android.app.ListFragment;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Peer list shared by the DJ and the speaker screens: shows this device and the peers that
 * discovery found, and hands a tapped peer to {@link #onPeerClicked(WifiP2pDevice, WifiP2pConfig)}.
 */
public abstract class DeviceListFragment extends ListFragment implements WifiP2pManager.PeerListListener,
        WifiP2pManager.ConnectionInfoListener {

    /**
     * The adapter is built over this same list, so the list is changed in place and
     * notifyDataSetChanged follows each change.
     */
    public final List<WifiP2pDevice> peers = new ArrayList<>();
    /**
     * The peer the user picked last, null until one is picked or after resetViews.
     */
    public WifiP2pDevice device;
    public View rootView;
    public ArrayAdapter<WifiP2pDevice> peerAdapter;

    public abstract void onPeerClicked(WifiP2pDevice peer, WifiP2pConfig config);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows reuse a recycled view when the list offers one and inflate group_row_device only
        // when it does not.
        peerAdapter = new ArrayAdapter<WifiP2pDevice>(getActivity(), R.layout.group_row_device, peers) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.group_row_device, parent, false);
                }
                WifiP2pDevice peer = getItem(position);
                ((TextView) view.findViewById(R.id.device_name)).setText(peer.deviceName);
                ((TextView) view.findViewById(R.id.device_details)).setText(statusText(peer.status));
                return view;
            }
        };
        setListAdapter(peerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.group_fragment_devices, container, false);
        return rootView;
    }

    public String statusText(int status) {
        String[] names = getResources().getStringArray(R.array.group_device_status);
        // Status codes index the group_device_status array; any code that is negative or not below
        // the array's length falls back to the UNAVAILABLE entry.
        return status >= 0 && status < names.length ? names[status] : names[WifiP2pDevice.UNAVAILABLE];
    }

    public WifiP2pDevice getDevice() {
        return device;
    }

    public void updateThisDevice(WifiP2pDevice thisDevice) {
        // Calls made before onCreateView, or with no device, are ignored and the header keeps its
        // previous text.
        if (thisDevice == null || rootView == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.my_name)).setText(thisDevice.deviceName);
        ((TextView) rootView.findViewById(R.id.my_status)).setText(statusText(thisDevice.status));
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList peerList) {
        // Replaces rather than merges, so peers missing from the latest discovery result drop out
        // of the list.
        peers.clear();
        peers.addAll(peerList.getDeviceList());
        peerAdapter.notifyDataSetChanged();
    }

    public void clearPeers() {
        peers.clear();
        peerAdapter.notifyDataSetChanged();
    }

    public void resetViews() {
        // Only the picked peer is forgotten; the list and the header are left as they are.
        device = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes peers directly, because the adapter shows that list in order.
        device = peers.get(position);
        WifiP2pConfig config = new WifiP2pConfig();
        // Only the address is set and the other fields keep their defaults; a subclass may change
        // them before connecting, as the DJ does with groupOwnerIntent.
        config.deviceAddress = device.deviceAddress;
        onPeerClicked(device, config);
    }
}
