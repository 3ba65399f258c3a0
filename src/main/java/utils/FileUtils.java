package utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {

    /**
     * Tells the media scanner that the file was written or deleted, so the gallery shows it or
     * drops it.
     */
    public static void refreshGallery(Context context, File file) {
        // With no MIME types and no callback, the scanner infers the type from the file extension,
        // and the scan is not awaited.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
