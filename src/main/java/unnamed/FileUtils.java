package unnamed;

import com.blankj.utilcode.util.ResourceUtils;

import java.io.File;

/**
 * File helpers: delete, test, copy (also from a raw resource), make folders and take the name
 * from a path.
 */
public class FileUtils {

    /**
     * Deletes the file, or the folder with everything in it.
     *
     * @return whether nothing is left at the path
     */
    public static boolean deleteFile(String path) {
        return com.blankj.utilcode.util.FileUtils.delete(path);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Copies the file, creating the folders of the destination.
     *
     * @return whether the copy was written
     */
    public static boolean copyFile(String srcPath, String destPath) {
        return com.blankj.utilcode.util.FileUtils.copy(srcPath, destPath);
    }

    /**
     * Writes the raw resource to the path.
     *
     * @return whether the file was written
     */
    public static boolean copyRawFile(int rawResId, String destPath) {
        return ResourceUtils.copyFileFromRaw(rawResId, destPath);
    }

    /**
     * Creates the folder and its parents when missing.
     *
     * @return whether the folder exists afterwards
     */
    public static boolean createDir(File dir) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
    }

    /**
     * The last part of a path or URL, after its last separator.
     */
    public static String getFileName(String path) {
        return com.blankj.utilcode.util.FileUtils.getFileName(path);
    }
}
