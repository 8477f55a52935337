package unnamed;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * Content URIs of the app's files, for sharing them with other apps (through the utility
 * library's FileProvider, authority "<package>.utilcode.fileprovider").
 */
public class FileUriUtils {

    /**
     * The shareable URI of the file, or null when the file does not exist.
     */
    public static Uri getUri(File file) {
        return UriUtils.file2Uri(file);
    }
}
