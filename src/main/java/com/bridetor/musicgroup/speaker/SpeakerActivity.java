/*
 * Speaker-side Wi-Fi Direct activity that builds the P2P channel, registers a ClientWiFiDirectBR
 * while resumed so system P2P broadcasts come back as calls on this activity and the devices
 * fragment, and turns the device list fragment's connect, cancel and disconnect requests into
 * WifiP2pManager calls. Playback requests are handed on to SpeakerMusicFragment, and one shared
 * PlaybackTimer started in onCreate is exposed through getSpeakerClock. While resumed, a
 * self-restarting 5-second timer keeps asking for Wi-Fi to be switched on. onCreate must run
 * before onResume, because the manager, channel, intent filter and timers are all created there.
 */
package com.bridetor.musicgroup.speaker;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bridetor.musicgroup.R;

import androidx.core.content.ContextCompat;

import lib.core.permission.PermissionRequester;
import app.player.PlaybackTimer;
import shared.core.util.Connectivity;

import java.util.List;

/**
 * The speaker mode activity.
 */
public class SpeakerActivity extends Activity implements WifiP2pManager.ChannelListener,
		ClientDeviceListFragment.DeviceActionListener {

	/**
	 * Read directly and through the static getters; every P2P call below passes it together with
	 * the current channel.
	 */
	public WifiP2pManager wifiP2pManager;
	/**
	 * Replaced in onChannelDisconnected, so code reading it later may get a newer channel than the
	 * one it started with.
	 */
	public WifiP2pManager.Channel channel;
	/**
	 * Lets onChannelDisconnected re-create the channel only once; startDiscovery sets it back to
	 * false so a later loss can re-create it again.
	 */
	public boolean channelLost = false;
	/**
	 * Filled once in onCreate with the four P2P actions the receiver handles, then reused on every
	 * onResume registration.
	 */
	public final IntentFilter intentFilter = new IntentFilter();
	/**
	 * Created and started once in onCreate, so it keeps running through pause and resume;
	 * getSpeakerClock returns this same instance.
	 */
	public PlaybackTimer speakerClock;
	/**
	 * Both the duration and the interval are 5000 ms, so onTick does no real work; each onFinish
	 * re-enables Wi-Fi and starts the timer again, which repeats every 5 s until onPause cancels
	 * it.
	 */
	public CountDownTimer wifiKeepAliveTimer;
	/**
	 * Stays null until the first onResume; a new receiver replaces it on every resume.
	 */
	public BroadcastReceiver p2pReceiver = null;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker);

		// Indicates a change in the Wi-Fi P2P status.
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);

		// Indicates a change in the list of available peers.
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

		// Indicates the state of Wi-Fi P2P connectivity has changed.
		intentFilter
				.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

		// Indicates this device's details have changed.
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);


		wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
		// Passing this as the ChannelListener makes the framework call onChannelDisconnected when
		// the channel is lost; callbacks run on the main looper.
		channel = wifiP2pManager.initialize(this, getMainLooper(), this);
		TextView timeDisplay = findViewById(R.id.txt_speaker_time);
		// 1000L / 40 evaluates to exactly 25.
		speakerClock = new PlaybackTimer(1000L / 40);
		speakerClock.startTimer();
		wifiKeepAliveTimer = new CountDownTimer(5000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {		
			}
			@Override
			public void onFinish() {
				enableWifi();
				// Restarting from inside onFinish is what turns the one-shot countdown into a
				// repeating loop.
				wifiKeepAliveTimer.start();
			}
		};

		
		
	}

	/** register the BroadcastReceiver with the intent values to be matched */
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is built with the channel as it is now; onChannelDisconnected updates the
		// receiver's copy if the channel is replaced later.
		p2pReceiver = new ClientWiFiDirectBR(wifiP2pManager, channel, this);
		registerReceiver(p2pReceiver, intentFilter);
		// Discovery is started again on every resume, after the receiver is registered so the
		// peer-change broadcasts are not missed.
		requestLocationAndDiscover();
		wifiKeepAliveTimer.start();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the registration in onResume; Android throws if a receiver is unregistered
		// without first being registered.
		unregisterReceiver(p2pReceiver);
		wifiKeepAliveTimer.cancel();
	}

	public void setP2pEnabled(boolean wifiEnabled) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wifidirect, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.atn_direct_enable) {
			if (wifiP2pManager != null && channel != null) {		
				// Open the system Wi-Fi Direct settings.
				Intent intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiP2pSettingsActivity");
				startActivity(intent);
			} else {
				Log.e("Speaker Mode Activity", "channel or manager is null");
			}
			return true;
		} else if (id == R.id.atn_direct_discover) {
			requestLocationAndDiscover();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Ask for location permission for device identification purpose
	 * in order to request for the available peers.
	 * If both permissions are granted, the {@link #startDiscovery()} method is executed.
	 */
	@Override
	public void requestLocationAndDiscover() {
		// Both permissions must already be granted to start discovery straight away. Otherwise
		// both are requested: onGranted starts discovery and onDenied shows Connectivity's
		// permission-denied message.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			startDiscovery();
		} else {
			PermissionRequester.request(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					new PermissionRequester.PermissionCallback() {
						@Override
						public void onGranted() {
							startDiscovery();
						}

						@Override
						public void onDenied() {
							Connectivity.showPermissionDenied(SpeakerActivity.this);
						}
					});
		}
	}

	@Override
	public void cancelConnect() {
		if (wifiP2pManager != null) {
			final ClientDeviceListFragment fragment = (ClientDeviceListFragment) getFragmentManager()
					.findFragmentById(R.id.frag_speakers_devices);

			String someoneRequested = getString(R.string.adm_mg_someone_req_cancel_connect);

			
			// With no selected device, or one already CONNECTED, nothing happens. Only AVAILABLE
			// or INVITED devices cause a cancelConnect; any other status also falls through with
			// no action.
			if (fragment.getDevice() == null || fragment.getDevice().status == WifiP2pDevice.CONNECTED) {
				// Nothing to cancel.
			} else if (fragment.getDevice().status == WifiP2pDevice.AVAILABLE
					|| fragment.getDevice().status == WifiP2pDevice.INVITED) {

				wifiP2pManager.cancelConnect(channel, new WifiP2pManager.ActionListener() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure(int reasonCode) {
						Log
						.e("Speaker Mode Activity",
								SpeakerActivity.this.getString(R.string.adm_mg_not_abort_connect)
										+ reasonCode);
					}
				});
			}

		}

	}

	@Override
	public void onDeviceChanged(WifiP2pDevice device) {
		SpeakerMusicFragment fragment = (SpeakerMusicFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_speakermusic);
	}

	@Override
	public void connectToDevice(WifiP2pConfig config) {
		if(wifiP2pManager==null){
			return;
		}
		// On Android's 0–15 scale, 1 makes this device strongly prefer to be the client, leaving
		// the group-owner role to the peer.
		config.groupOwnerIntent = 1;
		
		// The call goes ahead if either location permission is granted. If neither is granted it
		// returns silently, with no callback and no log.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		wifiP2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {

			@Override
			public void onSuccess() {
				// The broadcast receiver is notified of the connection.
			}

			@Override
			public void onFailure(int reason) {
				Log.e("Speaker Mode Activity",
								SpeakerActivity.this
										.getString(R.string.adm_mg_wifi_direct_connect_failed)+ reason);
			}
		});
	}

	@Override
	public void disconnect() {
		if (wifiP2pManager == null) {
			return;
		}
		// removeGroup is asynchronous. The view reset and playback pause below run at once,
		// without waiting for the success or failure callback.
		wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {

			@Override
			public void onFailure(int reasonCode) {
				Log.e("Speaker Mode Activity",
						SpeakerActivity.this.getString(R.string.adm_mg_disconnect_failed) + reasonCode);
			}

			@Override
			public void onSuccess() {
				SpeakerActivity.this.getString(R.string.adm_mg_disconnected_from_device);
			}

		});

		// removes the list of devices in the ClientDeviceListFragment
		ClientDeviceListFragment fragment = (ClientDeviceListFragment) getFragmentManager()
				.findFragmentById(R.id.frag_speakers_devices);
		if (fragment != null) {
			fragment.resetViews();
		}
		// Pauses the music fragment so audio does not continue after the group is left.
		resetPlayback();
	}

	@Override
	public void onConnectionInfo(WifiP2pInfo p2pInfo) {
		SpeakerMusicFragment fragment = (SpeakerMusicFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_speakermusic);
		
	}

	@Override
	public void resetPlayback() {
		SpeakerMusicFragment fragment = (SpeakerMusicFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_speakermusic);
		if (fragment != null) {
			fragment.pausePlayback();
		} 
	}

	@Override
	public PlaybackTimer getSpeakerClock() {
		
		return speakerClock;
	}

	@Override
	public void updateSongInfo(String path, long startAt, int offset) {
		SpeakerMusicFragment fragment = (SpeakerMusicFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_speakermusic);
		if (fragment != null) {
			// Forwards path, startAt and offset unchanged; if the music fragment is not present,
			// the request is dropped.
			fragment.playTrack(path, startAt, offset);
		}

	}

	/**
	 * Asks for Wi-Fi to be switched on before discovering, and clears channelLost so a later
	 * channel loss can re-initialise the channel again.
	 */
	public void startDiscovery() {
		((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setWifiEnabled(true);
		channelLost = false;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		wifiP2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int reasonCode) {
				// On failure it logs the reason, stops any discovery in progress, and then tries
				// discoverPeers one more time. If that retry also fails, it only logs, so the
				// retries never loop.
				Log.e("Speaker Mode Activity", SpeakerActivity.this
								.getString(R.string.adm_mg_discovery_failed)
								+ reasonCode);
                // Stop the current discovery and try once more.
                WifiP2pManager wifiP2pManager = SpeakerActivity.getWifiP2pManager(SpeakerActivity.this);
                // Uses the static getters, so the retry runs on whatever manager and channel the
                // activity holds when this callback fires.
                WifiP2pManager.Channel channel = SpeakerActivity.getChannel(SpeakerActivity.this);
                wifiP2pManager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onFailure(int reason) {
                        Log.e("Speaker Mode Activity", SpeakerActivity.this.getString(R.string.adm_mg_stopping_discovery_failed) + reason);
                    }
                    @Override
                    public void onSuccess() {
                        // Permissions are checked again because this callback runs later, and they
                        // may have been revoked in between.
                        if (ContextCompat.checkSelfPermission(SpeakerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SpeakerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        WifiP2pManager wifiP2pManager = getWifiP2pManager(SpeakerActivity.this);
                        WifiP2pManager.Channel channel = getChannel(SpeakerActivity.this);
                        wifiP2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                SpeakerActivity.this.getString(R.string.adm_mg_discovery_initiated);
                            }

                            @Override
                            public void onFailure(int reasonCode) {
                                Log.e("Speaker Mode Activity", SpeakerActivity.this
                                        .getString(R.string.adm_mg_discovery_failed)
                                        + reasonCode);
                            }
                        });
                    }
                });
			}
		});
	}

	public void enableWifi() {
		((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setWifiEnabled(true);
	}

	public void clearDevices() {
		ClientDeviceListFragment fragment = (ClientDeviceListFragment) getFragmentManager()
				.findFragmentById(R.id.frag_speakers_devices);
		if (fragment != null) {
			fragment.clearPeers();
		}
	}

	@Override
	public void onChannelDisconnected() {
		// Re-initialising happens only while channelLost is false. A second loss before the next
		// startDiscovery skips it but still resets the views below.
		if(wifiP2pManager != null && !channelLost){
			clearDevices();
			channelLost = true;
			// The receiver keeps its own channel field for requestPeers and requestConnectionInfo,
			// so without this update it would keep using the lost channel.
			channel = wifiP2pManager.initialize(this, getMainLooper(), this);			
			// the registered receiver asks for peers and connection info on the new channel too
			if (p2pReceiver != null) {
				((ClientWiFiDirectBR) p2pReceiver).channel = channel;
			}
		}
		ClientDeviceListFragment fragment = (ClientDeviceListFragment) getFragmentManager()
				.findFragmentById(R.id.frag_speakers_devices);
		if (fragment != null) {
			fragment.resetViews();
		}

	}

	@Override
	public void onDestroy() {
		// Leaves the P2P group and pauses playback before the activity is torn down.
		disconnect();
		super.onDestroy();
	}

	/**
	 * The static getters return whatever the fields hold at call time, including a channel that
	 * was replaced after a loss.
	 */
	public static WifiP2pManager getWifiP2pManager(SpeakerActivity speakerActivity) {
		return speakerActivity.wifiP2pManager;
	}

	public static WifiP2pManager.Channel getChannel(SpeakerActivity speakerActivity) {
		return speakerActivity.channel;
	}

	public static CountDownTimer getWifiKeepAliveTimer(
			SpeakerActivity speakerActivity) {
		return speakerActivity.wifiKeepAliveTimer;
	}

}
