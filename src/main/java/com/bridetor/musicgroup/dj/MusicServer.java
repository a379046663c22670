/*
 * Runs on its own thread, accepting speaker sockets on the given port until the server socket
 * closes. play stores the current track and its DJ-clock start time, then starts one thread per
 * known speaker to send it. The accept loop sends that same stored track to each newcomer. The
 * speakers list and the current track are guarded by the server's monitor, while each socket's own
 * monitor keeps two sends to one speaker from interleaving.
 */
package com.bridetor.musicgroup.dj;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.player.PlaybackTimer;

/**
 * DJ end of the link: accepts the speakers of the group and sends each of them the DJ's clock and
 * the current track (see speaker.MusicClient for the message). A speaker that joins late gets the
 * current track at once.
 */
public class MusicServer extends Thread {

    public final ServerSocket serverSocket;
    public final PlaybackTimer clock;
    public final List<Socket> speakers = new ArrayList<>();
    public File song;
    public long songStart;

    public MusicServer(int port, PlaybackTimer clock) throws IOException {
        serverSocket = new ServerSocket(port);
        this.clock = clock;
    }

    @Override
    public void run() {
        // close() ends the loop: accept throws, the catch logs the error, and the closed check
        // then exits.
        while (!serverSocket.isClosed()) {
            try {
                Socket speaker = serverSocket.accept();
                File current;
                long start;
                // The track and its start time are read together under the lock so a concurrent
                // play cannot mix an old track with a new start time.
                synchronized (this) {
                    speakers.add(speaker);
                    current = song;
                    start = songStart;
                }
                if (current != null) {
                    // Sent on the accept thread, so later speakers wait until this file has gone
                    // out.
                    send(speaker, current, start);
                }
            } catch (IOException e) {
                Log.e("DJ Mode Activity", "server stopped: " + e.getMessage());
            }
        }
    }

    /**
     * Sends the track to every speaker, each on its own thread.
     */
    public synchronized void play(final File track, final long startAt) {
        song = track;
        songStart = startAt;
        for (final Socket speaker : speakers) {
            new Thread(() -> send(speaker, track, startAt)).start();
        }
    }

    public void send(Socket speaker, File track, long startAt) {
        synchronized (speaker) {
            try {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(speaker.getOutputStream()));
                // The clock is read at send time, so a send held up behind another still carries
                // the current time.
                out.writeLong(clock.getPlayedMillis());
                out.writeLong(startAt);
                // The offset is always 0 from this side.
                out.writeInt(0);
                out.writeUTF(track.getName());
                // The length is taken before streaming, and the speaker reads exactly that many
                // bytes as the file.
                out.writeLong(track.length());
                InputStream in = new FileInputStream(track);
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.flush();
            } catch (IOException e) {
                Log.e("DJ Mode Activity", "speaker left: " + e.getMessage());
                synchronized (this) {
                    // A speaker whose send fails is dropped and gets no further tracks.
                    speakers.remove(speaker);
                }
            }
        }
    }

    public synchronized void close() {
        try {
            serverSocket.close();
            for (Socket speaker : speakers) {
                speaker.close();
            }
        } catch (IOException e) {
            Log.e("DJ Mode Activity", e.getMessage());
        }
        // Cleared even when a close throws partway, so the list never keeps stale sockets.
        speakers.clear();
    }
}
