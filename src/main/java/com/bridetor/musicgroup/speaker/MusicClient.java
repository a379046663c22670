package com.bridetor.musicgroup.speaker;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Speaker end of the link to the DJ. Each message is the DJ's clock, the DJ-clock time at which
 * the track started, a start offset, the track's file name and length, then the track's bytes.
 * The track is stored in a folder of this device before it is handed on.
 */
public class MusicClient extends Thread {

    public interface Listener {
        void onClock(long djMillis);

        void onTrack(String path, long startAt, int offset);
    }

    public final InetAddress host;
    public final int port;
    public final File folder;
    public final Listener listener;
    public final Socket socket = new Socket();

    public MusicClient(InetAddress host, int port, File folder, Listener listener) {
        this.host = host;
        this.port = port;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                long djMillis = in.readLong();
                listener.onClock(djMillis);
                long startAt = in.readLong();
                int offset = in.readInt();
                File track = new File(folder, new File(in.readUTF()).getName());
                long left = in.readLong();
                OutputStream out = new FileOutputStream(track);
                byte[] buf = new byte[8192];
                while (left > 0) {
                    int len = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (len < 0) {
                        throw new IOException("track cut short");
                    }
                    out.write(buf, 0, len);
                    left -= len;
                }
                out.close();
                listener.onTrack(track.getPath(), startAt, offset);
            }
        } catch (IOException e) {
            Log.e("Speaker Mode Activity", "link to the DJ closed: " + e.getMessage());
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e("Speaker Mode Activity", e.getMessage());
        }
    }
}
