/*
 * Decides by name alone whether a file is audio: it must be an existing regular file whose name
 * ends, ignoring case, in one of six extensions.
 */
package com.common.music.utils;

import java.io.File;
import java.util.Locale;

public class AudioFileChecker {

    private static final String[] EXTENSIONS = {".mp3", ".m4a", ".flac", ".wav", ".wma", ".aac"};

    public static boolean isAudioFile(File file) {
        if (!file.isFile()) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so "TRACK.MP3" always
        // matches ".mp3".
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
