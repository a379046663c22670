/*
 * Exercises the music group feature through Robolectric: the entry screen's GPS and permission
 * checks, the menu, a DJ and a speaker linked over loopback sockets, and the speaker's track
 * lookup. Each test starts an HTTP server on a free loopback port and records the last query it
 * gets. The server answers any query containing Blue with one known track and answers all others
 * with an empty list. The link and the lookup run on their own threads, while players and timers
 * follow two different clocks. So waitFor polls a condition, and sync keeps the looper's clock
 * level with the wall clock.
 */
package com.bridetor.musicgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.bridetor.musicgroup.dj.DJActivity;
import com.bridetor.musicgroup.speaker.ClientDeviceListFragment;
import com.bridetor.musicgroup.speaker.SpeakerActivity;
import com.bridetor.musicgroup.speaker.SpeakerMusicFragment;
import com.selvaren.smartkitapp.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicGroupTest {
    /**
     * Reply for a found track; trackInfoIsLookedUpByTitle expects its popularity of 0.45 to be
     * shown as 45%.
     */
    private static final String FOUND = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<tracks>\n<track>\n"
            + "<name>Blue Sky</name>\n<artist>\n<name>The Band</name>\n</artist>\n"
            + "<album>\n<name>Summer</name>\n</album>\n<popularity>0.45</popularity>\n</track>\n</tracks>\n";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer lookup;
    /**
     * Written on the server's thread by each request, and read by tests only after waitFor has
     * seen the lookup's effect.
     */
    private String lastQuery;
    /**
     * Set when the test instance is created, so the first sync advances the looper by all the time
     * since then.
     */
    private long lastReal = System.currentTimeMillis();

    /** Loopback stand-in of the track lookup service: knows one title. */
    @Before
    public void startLookup() throws Exception {
        // Port 0 lets the system choose a free port, and lookupUrl reads the real one back.
        lookup = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        lookup.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            // Any query naming Blue gets FOUND; every other query gets an empty tracks element,
            // which the speaker reports as nothing found.
            byte[] body = (lastQuery.contains("Blue") ? FOUND : "<tracks>\n</tracks>\n")
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count, not the character count, so UTF-8 text is sent
            // whole.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        lookup.start();
    }

    @After
    public void stopLookup() {
        lookup.stop(0);
    }

    private String lookupUrl() {
        // Built on each call because the port changes with every server; the speaker appends its
        // query after q=.
        return "http://127.0.0.1:" + lookup.getAddress().getPort() + "/search/1/track?q=";
    }

    private void setGps(boolean on) {
        // The entry screen opens its dialog or goes on depending on this GPS provider's state.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock on as far as the wall clock since the last call: the players'
     * timers read the wall clock, the players' positions the looper's clock.
     */
    private void sync() {
        long now = System.currentTimeMillis();
        // For example, 120 ms of wall time since the last call runs the looper's tasks due within
        // 120 ms and moves the players' positions on by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastReal));
        lastReal = now;
    }

    /** Runs the main looper until the condition holds; the link and the lookup run on their own threads. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, about five seconds of wall time, each followed by
        // sync so that posted work and timers move on.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            sync();
        }
        // Fails the test if the condition never held within those rounds.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void gpsOffAsksAndNoClosesTheScreen() {
        // With GPS off, the entry screen opens its dialog instead of going on.
        setGps(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(com.selvaren.smartkitapp.R.id.btn_music_group).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Built from the intent that the main menu click recorded.
        MusicGroupActivity activity = Robolectric.buildActivity(MusicGroupActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.adm_mg_gps_not_enabled), shadowOf(dialog).getTitle());

        // Declining shows the warning toast and finishes the screen; idle runs what the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.adm_mg_gps_not_enabled_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsYesOpensLocationSettingsAndReturningWithGpsOnGoesOn() {
        setGps(false);
        // All permissions are granted, so that once GPS is on nothing else stops the screen from
        // going on.
        shadowOf(app).grantPermissions(MusicGroupActivity.READ_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        MusicGroupActivity activity = Robolectric.buildActivity(MusicGroupActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        setGps(true);
        // The result is delivered after GPS is turned on, so the screen's recheck finds it enabled
        // and opens the music group menu.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertEquals(MusicGroupMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionClosesWithAMessage() {
        setGps(true);
        MusicGroupActivity activity = Robolectric.buildActivity(MusicGroupActivity.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Only the first result is denied; the rest stay 0, which is PERMISSION_GRANTED, so a
        // single denial is enough to close the screen.
        int[] results = new int[request.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        assertEquals(activity.getString(R.string.adm_mg_permissions_not_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuReadsMoreAndOpensDjOrSpeaker() {
        MusicGroupMainActivity activity = Robolectric.buildActivity(MusicGroupMainActivity.class).setup().get();
        // text3 stays hidden until read more is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.text3).getVisibility());
        activity.findViewById(R.id.readMore).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text5).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.readMoreLayout).getVisibility());

        activity.findViewById(R.id.btn_DJ).performClick();
        Intent dj = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJActivity.class.getName(), dj.getComponent().getClassName());
        // The DJ screen is started with MODE 15 and the speaker screen with MODE 1.
        assertEquals(15, dj.getIntExtra("MODE", 0));
        activity.findViewById(R.id.btn_Speaker).performClick();
        Intent speaker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeakerActivity.class.getName(), speaker.getComponent().getClassName());
        assertEquals(1, speaker.getIntExtra("MODE", 0));
    }

    @Test
    public void speakerGetsTheDjsSongAndPlaysInStep() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "music");
        folder.mkdirs();
        File song = new File(folder, "Blue_Sky.mp3");
        // 200,000 zero bytes; the player is shadowed, so only the file's name and length matter
        // here.
        Files.write(song.toPath(), new byte[200_000]);
        // the speaker's player takes two seconds to prepare the received copy, so it starts well after the DJ
        DataSource copy = DataSource.toDataSource(new File(app.getCacheDir(), song.getName()).getPath());
        // Every source lasts 60 seconds. Only the speaker's received copy in the cache folder
        // takes 2000 ms to prepare; the DJ's original takes none.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(60_000, source.equals(copy) ? 2000 : 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // the DJ owns the group that formed
        ActivityController<DJActivity> djController = Robolectric.buildActivity(DJActivity.class).setup();
        DJActivity dj = djController.get();
        // Port 0 makes the DJ's server bind a free port, which is later read from its socket for
        // the speaker.
        dj.port = 0;
        WifiP2pInfo ownerInfo = new WifiP2pInfo();
        ownerInfo.groupFormed = true;
        ownerInfo.isGroupOwner = true;
        ownerInfo.groupOwnerAddress = InetAddress.getLoopbackAddress();
        // Connection info is set on the DJ's own channel before the broadcast, so when the screen
        // asks for it after the change, it finds itself group owner at loopback.
        shadowOf((WifiP2pManager) dj.getSystemService(Context.WIFI_P2P_SERVICE)).setConnectionInfo(dj.channel, ownerInfo);
        dj.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(
                WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED)));
        // The server is created while the broadcast is handled, so musicServer exists once the
        // looper is idle.
        idle();
        assertNotNull(dj.musicServer);

        // the speaker joined it as a client
        ActivityController<SpeakerActivity> controller = Robolectric.buildActivity(SpeakerActivity.class).create().start();
        SpeakerActivity speaker = controller.get();
        ClientDeviceListFragment devices = (ClientDeviceListFragment) speaker.getFragmentManager()
                .findFragmentById(R.id.frag_speakers_devices);
        SpeakerMusicFragment music = (SpeakerMusicFragment) speaker.getFragmentManager()
                .findFragmentById(R.id.fragment_speakermusic);
        // Both fields are set before the connection, so the speaker reaches the DJ's real port and
        // looks titles up at this test's server.
        music.lookupUrl = lookupUrl();
        devices.port = dj.musicServer.serverSocket.getLocalPort();
        WifiP2pInfo clientInfo = new WifiP2pInfo();
        clientInfo.groupFormed = true;
        clientInfo.groupOwnerAddress = InetAddress.getLoopbackAddress();
        // Called directly with client info, where isGroupOwner is left false, unlike the DJ's
        // info.
        devices.onConnectionInfoAvailable(clientInfo);
        // The link is set up on other threads, so the test polls until the DJ's server lists
        // exactly one speaker.
        waitFor(() -> dj.musicServer.speakers.size() == 1);

        ListView songs = dj.findViewById(R.id.frag_dj_music);
        View row = songs.getAdapter().getView(0, null, songs);
        // Brings the looper's clock level just before the tap, so the DJ's start and the positions
        // compared below share a base.
        sync();
        songs.performItemClick(row, 0, 0);
        File received = new File(speaker.getCacheDir(), song.getName());
        // Once the title shows, the received copy must have the source's full length.
        waitFor(() -> music.titleView.getText().toString().contains("Blue"));
        assertEquals(song.length(), received.length());

        waitFor(() -> music.mediaPlayer.isPlaying());
        assertTrue(dj.mediaPlayer.isPlaying());
        int djAt = dj.mediaPlayer.getCurrentPosition();
        int speakerAt = music.mediaPlayer.getCurrentPosition();
        // the timers read the wall clock and the players the looper's clock, which follows it only
        // roughly here; a speaker out of step would be two seconds off
        assertTrue("speaker at " + speakerAt, speakerAt >= 1500);
        assertTrue("DJ at " + djAt + ", speaker at " + speakerAt, Math.abs(djAt - speakerAt) <= 500);
        // The speaker plays its received copy, not the DJ's file.
        assertEquals(DataSource.toDataSource(received.getPath()), shadowOf(music.mediaPlayer).getDataSource());
        djController.pause().stop().destroy();
        controller.stop().destroy();
    }

    @Test
    public void aLostChannelIsReplacedForTheConnectionBroadcasts() {
        ActivityController<SpeakerActivity> controller = Robolectric.buildActivity(SpeakerActivity.class).setup();
        SpeakerActivity speaker = controller.get();
        // Simulates losing the Wi-Fi Direct channel. speaker.channel is read only afterwards, so
        // the info below is attached to whichever channel the screen now holds.
        speaker.onChannelDisconnected();
        WifiP2pInfo clientInfo = new WifiP2pInfo();
        clientInfo.groupFormed = true;
        clientInfo.groupOwnerAddress = InetAddress.getLoopbackAddress();
        shadowOf(speaker.wifiP2pManager).setConnectionInfo(speaker.channel, clientInfo);
        // musicClient appears only if the screen asks for connection info on that current channel
        // while handling this broadcast.
        speaker.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(
                WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED)));
        idle();
        assertNotNull(((ClientDeviceListFragment) speaker.getFragmentManager()
                .findFragmentById(R.id.frag_speakers_devices)).musicClient);
        controller.pause().stop().destroy();
    }

    @Test
    public void trackInfoIsLookedUpByTitle() throws Exception {
        SpeakerMusicFragment music = startSpeakerMusic();
        music.playTrack(new File(app.getCacheDir(), "Blue_Sky.mp3").getPath(), 0, 0);
        // Waits for both the lookup answer and the duration label, which arrive separately.
        waitFor(() -> music.trackInfo.startsWith("Title") && music.totalTimeLabel.length() > 0);
        assertTrue(lastQuery, lastQuery.contains("Blue"));
        assertEquals("Title: Blue Sky\nArtist: The Band\nAlbum: Summer\nPopularity: 45%\n", music.trackInfo);
        // 3,725,000 ms from startSpeakerMusic is 3725 s, that is 62 min 5 s, shown as 1:02:05.
        assertEquals("1:02:05", music.totalTimeLabel.getText().toString());

        // The playlist button shows the same track info in a dialog.
        music.rootView.findViewById(R.id.btnPlaylist).performClick();
        assertEquals(music.trackInfo, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void unknownTrackSaysNothingWasFound() throws Exception {
        SpeakerMusicFragment music = startSpeakerMusic();
        music.playTrack(new File(app.getCacheDir(), "Nobody_Knows.mp3").getPath(), 0, 0);
        // The empty tracks reply makes the info start with Sorry, no.
        waitFor(() -> music.trackInfo.startsWith("Sorry, no"));
        assertTrue(lastQuery.contains("Nobody"));
    }

    private SpeakerMusicFragment startSpeakerMusic() {
        // Set before the activity is built, so every player in it reports 3,725,000 ms and
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_725_000, 0));
        SpeakerActivity speaker = Robolectric.buildActivity(SpeakerActivity.class).create().start().get();
        SpeakerMusicFragment music = (SpeakerMusicFragment) speaker.getFragmentManager()
                .findFragmentById(R.id.fragment_speakermusic);
        // Points the fragment's lookup at this test's server before any track plays.
        music.lookupUrl = lookupUrl();
        return music;
    }
}
