package common.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a JPEG file into a public directory (for example "Pictures" or
 * "Pictures/MotionDetect") and lets the media scanner know about it.
 */
public class ImageSaver {

    public static File saveImage(Context context, Bitmap bitmap, String displayName, String publicDirectory) throws IOException {
        if (bitmap == null) {
            throw new IOException("No image to save");
        }
        File dir = Environment.getExternalStoragePublicDirectory(publicDirectory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, displayName + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        return file;
    }
}
