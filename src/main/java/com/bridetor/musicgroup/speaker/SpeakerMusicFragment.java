/*
 * Plays one audio track at a time for the speaker screen and shows its progress, its title and
 * track details fetched from a web lookup. playTrack resets the shared MediaPlayer and prepares
 * the new path asynchronously. On preparation it hands the player to the host activity's clock and
 * starts a 100 ms handler loop that refreshes the seek bar and time labels. The same call turns
 * the file name into a display title and a URL-encoded query, which a background task sends to the
 * lookup URL. The parsed reply lands in trackInfo, which the playlist button shows in a dialog;
 * onDestroy releases the player, which stops the loop.
 */
package com.bridetor.musicgroup.speaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridetor.musicgroup.R;

import app.player.MediaUtils;
import app.player.PlaybackTimer;
import app.player.SongLibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpeakerMusicFragment extends Fragment {

    /**
     * Holds the display title taken from the file path, then is overwritten with its URL-encoded
     * query form before the lookup starts.
     */
    public String songTitle = "default SongTitle";
    /**
     * Text shown by the playlist dialog; it keeps this placeholder until a lookup task writes its
     * result or failure message.
     */
    public String trackInfo = "Sorry, web service is steamming now....";
    /**
     * Base URL read from resources in onCreateView; the encoded title is appended to it with no
     * separator, and a call made before onCreateView would append to null.
     */
    public String lookupUrl;
    /**
     * Created in onCreateView and reused for every track through reset; set to null in onDestroy,
     * which progressUpdater and pausePlayback check for.
     */
    public MediaPlayer mediaPlayer = null;

    public SeekBar progressBar;
    public TextView totalTimeLabel;
    public TextView currentTimeLabel;
    public TextView titleView;
    public Handler handler = new Handler();
    public MediaUtils timeFormatter;
    /**
     * Fetched from the host activity on each playTrack call, then given the prepared player with
     * the start time and offset.
     */
    public PlaybackTimer playbackController = null;
    public SpeakerActivity speakerActivity = null;
    public View rootView = null;

    /**
     * Last known position in milliseconds; only progressUpdater refreshes it, and only while
     * playing, so after a pause it holds the paused position.
     */
    public int playbackPosition = 0;

    public SpeakerMusicFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a SpeakerActivity, otherwise ClassCastException is
        // thrown here; playTrack later asks this reference for its clock.
        speakerActivity = (SpeakerActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_speakermusic, null);
        lookupUrl = getString(R.string.group_track_lookup_url);

        progressBar = rootView.findViewById(R.id.songProgressBar);
        titleView = rootView.findViewById(R.id.songTitle);
        currentTimeLabel = rootView.findViewById(R.id.songCurrentDurationLabel);
        totalTimeLabel = rootView.findViewById(R.id.songTotalDurationLabel);
        mediaPlayer = new MediaPlayer();
        final SongLibrary songLibrary = new SongLibrary();
        timeFormatter = new MediaUtils();

        ImageButton btnPlaylist = rootView.findViewById(R.id.btnPlaylist);
        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads trackInfo at click time, so the placeholder text appears while a lookup is
                // still running.
                AlertDialog alertDialog = new AlertDialog.Builder(speakerActivity, AlertDialog.THEME_HOLO_DARK).create();
                alertDialog.setTitle("Music Info from Spotify");
                alertDialog.setMessage(trackInfo);
                alertDialog.show();

            }
        });

        return rootView;
    }

    public void searchSpotifyTrack() {
        SpotifyTrackLookupTask spotifyTrackLookupTask = new SpotifyTrackLookupTask();
        // The task runs off the main thread with the joined URL as its only parameter and reports
        // through trackInfo instead of a return value.
        spotifyTrackLookupTask.execute(lookupUrl + this.songTitle);
    }


    public void playTrack(String path, long startAt, int offset) {

        try {
            // reset returns the player to idle so a new data source can be set even while a track
            // is playing.
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // the start time and offset are only applied once the duration is known
                    playbackController.attach(mediaPlayer, startAt, offset);
                    // Seeds the labels from the stored playbackPosition and posts the first
                    // progressUpdater run, which then reschedules itself.
                    updateProgress();
                }

            });
            // AudioAttributes exist only from API 21; older releases fall back to the stream type,
            // and both select music playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build());
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer.setDataSource(path);
            // Returns at once; the onPrepared callback above runs once preparation completes and
            // reads playbackController, which is assigned on the next line.
            mediaPlayer.prepareAsync();

            playbackController = speakerActivity.getSpeakerClock();

            // Resets the bar to a 0 to 100 scale for the percentages that progressUpdater feeds
            // it.
            progressBar.setProgress(0);
            progressBar.setMax(100);

            // For /sdcard/music/07 Blue (live).mp3 the last segment is 07 Blue (live).mp3, the dot
            // split gives [07 Blue (live), mp3], and the loop yields " 07 Blue (live)" with a
            // leading space; a name with no dot yields an empty title.
            String[] temp = path.split("/");
            songTitle = temp[temp.length - 1];
            String[] temp1 = songTitle.split("\\.");
            songTitle = "";
            // join the file name's dot-separated parts, leaving out the extension
            for (int i = 0; i < temp1.length - 1; i++) {
                songTitle = songTitle + " " + temp1[i];
            }
            titleView.setText(this.getString(R.string.adm_mg_now_playing)
                            + songTitle
            );

            try {
                // Continuing the example, digits and brackets become spaces, giving "    Blue
                // live ", which form encoding turns into ++++Blue++live+.
                songTitle = songTitle.replaceAll("[0-9-_(){}]", " "); //got rid of special characters
                songTitle = URLEncoder.encode(songTitle, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("Speaker Music Player", e.getMessage());
            }

            // If setDataSource throws, control jumps to the catches below, so no lookup is started
            // for that path.
            searchSpotifyTrack();

        } catch (IllegalArgumentException e) {
            Log.e("Speaker Music Player", "IllegalArgumentException");
        } catch (IllegalStateException e) {
            Log.e("Speaker Music Player", "illeagalStateException");
        } catch (IOException e) {
            Log.e("Speaker Music Player", "IOexception");
        }
    }

    public void pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void updateProgress() {

        long totalDuration = mediaPlayer.getDuration();
        //update the time label
        totalTimeLabel.setText("" + timeFormatter.formatDuration(totalDuration));
        currentTimeLabel.setText("" + timeFormatter.formatDuration(playbackPosition));
        int progress2 = timeFormatter.progressPercent(playbackPosition, totalDuration);
        progressBar.setProgress(progress2);
        // schedule a callback to update 100 ms in the future:
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Runs every 100 ms on the handler's thread; while playing it copies the current position into
     * playbackPosition and refreshes the labels and bar, and while paused it only reschedules
     * itself.
     */
    public Runnable progressUpdater = new Runnable() {
        // this method will be called by the handler once the specified interval has elapsed (100ms)
        public void run() {
            // Returning here without reposting ends the loop once onDestroy has released and
            // cleared the player.
            if (mediaPlayer == null) return;

            if (mediaPlayer.isPlaying()) {
                long totalDuration = mediaPlayer.getDuration();
                playbackPosition = mediaPlayer.getCurrentPosition();
                //update the time labels
                totalTimeLabel.setText("" + timeFormatter.formatDuration(totalDuration));
                currentTimeLabel.setText("" + timeFormatter.formatDuration(playbackPosition));
                int progress = timeFormatter.progressPercent(playbackPosition, totalDuration);
                // set the progress value:
                progressBar.setProgress(progress);
            }
            // schedule another callback after 100ms:
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        // The null lets progressUpdater and pausePlayback tell that the player is gone.
        mediaPlayer = null;

    }

    /**
     * Fetches the lookup URL on a background thread, parses the reply as XML and writes a
     * four-line summary of the first track element into trackInfo.
     */
    public class SpotifyTrackLookupTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            String url = params[0];

            try {
                URL myURL = new URL(url);

                HttpURLConnection connection = (HttpURLConnection) myURL.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                // Any network, HTTP or parse failure throws and reaches the catch at the end,
                // which stores the not-found message.
                connection.connect();
                InputStream inputStream = connection.getInputStream();

                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(inputStream);

                String trackTitle = "Title: ";
                String trackArtist = "Artist: ";
                String albumName = "Album: ";
                String popularityStr = "Popularity: ";

                // Only the first track element is read; its direct children named name, artist,
                // album and popularity fill the four prefixed strings, and a missing child leaves
                // just the prefix, such as "Album: ".
                NodeList tracks = doc.getElementsByTagName("track");

                if (tracks == null) {
                    trackInfo = "Sorry, no information found on Spotify.";
                } else {
                    Node track = tracks.item(0);
                    NodeList trackNodes = track.getChildNodes();
                    for (int trackNodeCount = 0; trackNodeCount < trackNodes.getLength(); trackNodeCount++) {
                        if (trackNodes.item(trackNodeCount).getNodeName().equals("name")) {
                            trackTitle += trackNodes.item(trackNodeCount).getTextContent();
                        }
                        if (trackNodes.item(trackNodeCount).getNodeName().equals("artist")) {
                            // For artist and album, only the child at index 1 is checked for a
                            // name element.
                            NodeList tnodes = trackNodes.item(trackNodeCount).getChildNodes();
                            if (tnodes.item(1).getNodeName().equals("name")) {
                                trackArtist += tnodes.item(1).getTextContent();
                            }
                        }
                        if (trackNodes.item(trackNodeCount).getNodeName().equals("album")) {
                            NodeList album = trackNodes.item(trackNodeCount).getChildNodes();
                            if (album.item(1).getNodeName().equals("name")) {
                                albumName += album.item(1).getTextContent();
                            }
                        }
                        if (trackNodes.item(trackNodeCount).getNodeName().equals("popularity")) {
                            popularityStr += trackNodes.item(trackNodeCount).getTextContent();
                            // The popularity text is treated as a fraction and shown as a whole
                            // percent: "Popularity: 0.42" splits into [Popularity:, 0.42] and
                            // becomes 42%. A value that does not parse keeps the raw text.
                            String[] split = popularityStr.split(" ");
                            try {
                                double pop = Double.parseDouble(split[1]);
                                int popint = (int) (pop * 100);
                                popularityStr = "Popularity: " + String.valueOf(popint) + "%";
                            } catch (NumberFormatException e) {
                                Log.e("Speaker Music Player", "Cannot convert popularity to %");
                            }

                        }
                    }

                    trackInfo = trackTitle + "\n" + trackArtist + "\n" + albumName + "\n" + popularityStr + "\n";

                    inputStream.close();
                }

            } catch (Exception e) {
                Log.e("Speaker Music Player", url + " returned null data.", e);
                trackInfo = "Sorry, no information found on Spotify.";
            }
            // The actual result is trackInfo; this constant carries no data.
            return "default http response";

        }
    }

}
