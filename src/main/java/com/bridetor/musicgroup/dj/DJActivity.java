/*
 * Creates a Wi-Fi Direct group with this device as owner on each resume. It lists the songs found
 * by SongLibrary and plays the tapped one through a single MediaPlayer tied to djClock, a
 * PlaybackTimer started in onCreate. Once the group forms with this device as owner,
 * ServerDeviceListFragment calls startServer, which opens a MusicServer on group_port. playSong
 * then passes each track and its DJ-clock start time to that server. resetState closes the server
 * and clears the peer list, both on destroy and when the channel is lost.
 */
package com.bridetor.musicgroup.dj;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridetor.musicgroup.R;

import app.player.MediaUtils;
import app.player.PlaybackTimer;
import app.player.SongLibrary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The DJ mode activity: owns the Wi-Fi Direct group, plays the song picked from the music folder
 * on its own clock and serves the song and the clock to the speakers that joined.
 */
public class DJActivity extends Activity implements WifiP2pManager.ChannelListener {

    public WifiP2pManager wifiP2pManager;
    public WifiP2pManager.Channel channel;
    /**
     * Filled with the four P2P actions in onCreate and reused by every registration in onResume.
     */
    public final IntentFilter intentFilter = new IntentFilter();
    public BroadcastReceiver p2pReceiver = null;
    public boolean p2pEnabled = false;
    public PlaybackTimer djClock;
    public MediaPlayer mediaPlayer;
    public MusicServer musicServer;
    public int port;
    public ArrayList<HashMap<String, String>> songs;
    public TextView timeDisplay;
    public final Handler handler = new Handler();
    public final MediaUtils timeFormatter = new MediaUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_activity_dj);

        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        // The activity is the ChannelListener, so a lost channel reaches onChannelDisconnected.
        channel = wifiP2pManager.initialize(this, getMainLooper(), this);
        port = getResources().getInteger(R.integer.group_port);
        mediaPlayer = new MediaPlayer();
        // 1000L / 40 evaluates to 25. The timer starts here, so the DJ clock runs from screen
        // creation whether or not a song is playing.
        djClock = new PlaybackTimer(1000L / 40);
        djClock.startTimer();
        timeDisplay = findViewById(R.id.txt_dj_time);

        // Each song is a map: the list shows its songTitle and playSong reads its songPath, so
        // every entry needs both keys.
        songs = new SongLibrary().scanSongs();
        ListView songList = findViewById(R.id.frag_dj_music);
        songList.setAdapter(new SimpleAdapter(this, songs, android.R.layout.simple_list_item_1,
                new String[]{"songTitle"}, new int[]{android.R.id.text1}));
        songList.setOnItemClickListener((parent, view, position, id) -> playSong(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume and paired with the unregister in onPause.
        p2pReceiver = new ServerWiFiDirectBR(wifiP2pManager, channel, this);
        registerReceiver(p2pReceiver, intentFilter);
        // Tried again on every resume; a failure is only logged.
        createGroup();
        // Starts the time label refresh; onPause removes it so it does not run while the screen is
        // hidden.
        handler.post(timeUpdater);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(p2pReceiver);
        handler.removeCallbacks(timeUpdater);
    }

    @Override
    public void onDestroy() {
        // The server and the peer list are cleared first, then the group is removed and the
        // clock's timer and the player are released.
        resetState();
        wifiP2pManager.removeGroup(channel, null);
        djClock.timer.cancel();
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Makes this device the owner of a new group, so speakers can find and join it.
     */
    public void createGroup() {
        // Without fine location permission no group is created and nothing is reported; the next
        // onResume tries again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        wifiP2pManager.createGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                Log.e("DJ Mode Activity", "creating the group failed: " + reason);
            }
        });
    }

    public void setP2pEnabled(boolean enabled) {
        p2pEnabled = enabled;
    }

    /**
     * Clears the peers and drops the speakers.
     */
    public void resetState() {
        ServerDeviceListFragment fragment = (ServerDeviceListFragment) getFragmentManager()
                .findFragmentById(R.id.frag_djs_devices);
        if (fragment != null) {
            fragment.clearPeers();
            fragment.resetViews();
        }
        if (musicServer != null) {
            musicServer.close();
            musicServer = null;
        }
    }

    /**
     * Invites a peer; the MODE extra is this side's group owner intent (15: always the owner).
     */
    public void connectToDevice(WifiP2pConfig config) {
        // Without a MODE extra the intent is 15, the highest value, which asks to be the owner; a
        // lower value from the launching intent leaves the owner to negotiation.
        config.groupOwnerIntent = getIntent().getIntExtra("MODE", 15);
        // With a null listener, the result of the invitation is not reported here.
        wifiP2pManager.connect(channel, config, null);
    }

    public void startServer() {
        // Repeated calls with this device as owner keep the one running server instead of binding
        // the port again.
        if (musicServer != null) {
            return;
        }
        try {
            musicServer = new MusicServer(port, djClock);
            musicServer.start();
        } catch (IOException e) {
            // If binding fails, musicServer stays null, so songs play only locally and a later
            // call can try again.
            Log.e("DJ Mode Activity", "cannot serve on port " + port, e);
        }
    }

    /**
     * Plays the song from now on the DJ clock and sends it to the speakers.
     */
    public void playSong(int index) {
        File song = new File(songs.get(index).get("songPath"));
        try {
            // reset returns the player to idle, so a new source can be set even while a song is
            // playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("DJ Mode Activity", "cannot play " + song, e);
            return;
        }
        // startAt is the DJ clock's current reading; played at 90000 ms, the song's start maps to
        // clock time 90000, and speakers receive that same value with offset 0.
        long startAt = djClock.getPlayedMillis();
        djClock.attach(mediaPlayer, startAt, 0);
        // A song started before any server exists is not sent to speakers that join afterwards.
        if (musicServer != null) {
            musicServer.play(song, startAt);
        }
    }

    public final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            // Shows the player's own position, not the DJ clock, and reposts itself every 500 ms
            // until onPause removes it.
            timeDisplay.setText(timeFormatter.formatDuration(mediaPlayer.getCurrentPosition()));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onChannelDisconnected() {
        resetState();
        // A new channel replaces the lost one, and the receiver, which still holds the old
        // channel, is given the new one.
        channel = wifiP2pManager.initialize(this, getMainLooper(), this);
        if (p2pReceiver != null) {
            ((ServerWiFiDirectBR) p2pReceiver).p2pChannel = channel;
        }
    }
}
