/*
 * Finds storage roots. It reports the primary external directory and lists readable volume folders
 * under /storage plus those named in SECONDARY_STORAGE, and compares two directory listings by
 * their entry names.
 */
package com.common.storage;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class StorageUtils {

    public static String getPrimaryStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The mounted volume roots under /storage (SD cards, USB drives), plus SECONDARY_STORAGE.
     */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                // /storage/self is skipped even when readable, so it is never listed as a volume.
                if (volume.isDirectory() && volume.canRead() && !"self".equals(volume.getName())) {
                    paths.add(volume.getAbsolutePath());
                }
            }
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // Entries are split on the path separator; empty parts and paths already found under
            // /storage (matched as exact strings) are skipped.
            for (String path : secondary.split(File.pathSeparator)) {
                if (!path.isEmpty() && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    /** True when both listings hold the same entry names (the same volume seen twice). */
    public static boolean haveSameEntries(String[] first, String[] second) {
        // Order and repeats are ignored, so {"a", "b"} and {"b", "a", "a"} count as the same.
        return new HashSet<>(Arrays.asList(first)).equals(new HashSet<>(Arrays.asList(second)));
    }
}
