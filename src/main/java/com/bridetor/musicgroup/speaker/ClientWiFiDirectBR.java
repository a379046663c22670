package com.bridetor.musicgroup.speaker;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.bridetor.musicgroup.R;

import androidx.core.content.ContextCompat;

/**
 * Routes the four Wi-Fi P2P broadcasts that SpeakerActivity's filter registers to the activity and
 * to the device list fragment at R.id.frag_speakers_devices. A new instance is created on every
 * resume.
 */
public class ClientWiFiDirectBR extends BroadcastReceiver {


	public WifiP2pManager wifiP2pManager;
	public WifiP2pManager.Channel channel;
	public SpeakerActivity speakerActivity;

	/**
	 * 
	 * @param manager the {@link WifiP2pManager} system service.
	 * @param channel the {@link WifiP2pManager.Channel} for Wifi P2P communication.
	 * @param speakerActivity the {@link SpeakerActivity}.
	 */
	public ClientWiFiDirectBR(WifiP2pManager manager, WifiP2pManager.Channel channel,
			SpeakerActivity speakerActivity) {
		super();
		wifiP2pManager = manager;
		this.channel = channel;
		this.speakerActivity = speakerActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Detect state change.
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			// A missing extra yields -1, which falls into the disabled branch, so the device list
			// is cleared.
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
				speakerActivity.setP2pEnabled(true);
			} else {
				speakerActivity.setP2pEnabled(false);
				speakerActivity.clearDevices();
			}

		}

		// Detect peers change.
		else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {

			/*
			 * An intent with this action is received whenever the peer list has
			 * changed.
			 */
			if (wifiP2pManager != null) {
				// Peers can only be requested with a location permission.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					return;
				}
				// The fragment at R.id.frag_speakers_devices must implement PeerListListener, or
				// this cast throws ClassCastException.
				wifiP2pManager
						.requestPeers(
								channel,
								(WifiP2pManager.PeerListListener) speakerActivity
										.getFragmentManager()
										.findFragmentById(
												R.id.frag_speakers_devices));
			}
		}

		// Detect when we are connected or disconnected.
		else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

			if (wifiP2pManager == null) {
				return;
			}
			NetworkInfo networkInfo = intent
					.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

			if (networkInfo.isConnected()) {

				// Let the device list fragment receive the connection info.
				ClientDeviceListFragment fragment = (ClientDeviceListFragment) speakerActivity
						.getFragmentManager().findFragmentById(
								R.id.frag_speakers_devices);
				// The list fragment receives the connection info asynchronously as the listener.
				wifiP2pManager.requestConnectionInfo(channel, fragment);
			} else {
				// Disconnect from the group.
				speakerActivity.clearDevices();
				// Removes the group, resets the list views and pauses playback.
				speakerActivity.disconnect();
			}

		}

		// Detect when this device changes.
		else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION
				.equals(action)) {
			ClientDeviceListFragment fragment = (ClientDeviceListFragment) speakerActivity
					.getFragmentManager().findFragmentById(
							R.id.frag_speakers_devices);
			// Passes this device's updated details straight to the list fragment.
			fragment.updateThisDevice(intent
					.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE));
		}
	}

}
