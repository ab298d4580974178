/*
 * Turns a picked-image uri into a readable local file. A file uri is used as it is; any other uri
 * is streamed through the content resolver into a new file in the app's cache.
 */
package priledex;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for images the user picks: a private copy of a picked image, and the path behind a uri.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Copies the image behind uri into a new cache file and returns that file. */
    public static File copyToCacheFile(Context context, Uri uri) throws IOException {
        // The name comes from the current time in milliseconds and always ends in .jpg, whatever
        // the content type.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("Cannot read " + uri);
            byte[] buffer = new byte[8192];
            int read;
            // read may fill less than the whole buffer, so only the count it returns is written;
            // -1 marks the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    /** The file path of a uri: its own path for a file uri, else the path of a cache copy. */
    public static String getFilePath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every call with a non-file uri makes a new copy.
        return copyToCacheFile(context, uri).getPath();
    }
}
