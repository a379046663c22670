package com.bridetor.musicgroup.speaker;

import android.app.Activity;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Bundle;

import com.bridetor.musicgroup.DeviceListFragment;
import com.bridetor.musicgroup.R;

import app.player.PlaybackTimer;

/**
 * The speaker's peer list. Tapping a peer joins its group; once the group is formed with the DJ as
 * owner, a {@link MusicClient} connects to the DJ and hands each track to the activity.
 */
public class ClientDeviceListFragment extends DeviceListFragment implements MusicClient.Listener {

    /**
     * What the hosting activity does for the list.
     */
    public interface DeviceActionListener {
        void requestLocationAndDiscover();

        void cancelConnect();

        void onDeviceChanged(WifiP2pDevice device);

        void connectToDevice(WifiP2pConfig config);

        void disconnect();

        void onConnectionInfo(WifiP2pInfo info);

        void resetPlayback();

        PlaybackTimer getSpeakerClock();

        void updateSongInfo(String path, long startAt, int offset);
    }

    public MusicClient musicClient;
    public int port;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        port = getResources().getInteger(R.integer.group_port);
    }

    public DeviceActionListener getListener() {
        return (DeviceActionListener) getActivity();
    }

    /**
     * A connected peer is left, an invited one is cancelled, any other one is joined.
     */
    @Override
    public void onPeerClicked(WifiP2pDevice peer, WifiP2pConfig config) {
        if (peer.status == WifiP2pDevice.CONNECTED) {
            getListener().disconnect();
        } else if (peer.status == WifiP2pDevice.INVITED) {
            getListener().cancelConnect();
        } else {
            getListener().connectToDevice(config);
        }
    }

    @Override
    public void updateThisDevice(WifiP2pDevice thisDevice) {
        super.updateThisDevice(thisDevice);
        getListener().onDeviceChanged(thisDevice);
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        getListener().onConnectionInfo(info);
        if (info.groupFormed && !info.isGroupOwner && musicClient == null) {
            musicClient = new MusicClient(info.groupOwnerAddress, port, getActivity().getCacheDir(), this);
            musicClient.start();
        }
    }

    @Override
    public void resetViews() {
        super.resetViews();
        if (musicClient != null) {
            musicClient.close();
            musicClient = null;
        }
    }

    /**
     * Called on the link thread when the DJ's clock arrives.
     */
    @Override
    public void onClock(long djMillis) {
        Activity activity = getActivity();
        if (activity != null) {
            getListener().getSpeakerClock().setPlayedMillis(djMillis);
        }
    }

    /**
     * Called on the link thread once a track is stored; playback starts on the main thread.
     */
    @Override
    public void onTrack(final String path, final long startAt, final int offset) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> getListener().updateSongInfo(path, startAt, offset));
        }
    }
}
