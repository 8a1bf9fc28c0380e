package cn.lanberen.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers. The shared folders (Video, Capture_Picture, share, ...) live under
 * &lt;external storage&gt;/lanberen/. LogUtils reads one of them while it loads, so nothing here may
 * use LogUtils during class initialisation.
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    private static final String ROOT_DIRECTORY = "lanberen";

    public static boolean isExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Path of the named folder on external storage, created if missing. Null when external
     * storage is not mounted or the folder cannot be created.
     */
    public static String getDirectory(String name) {
        return getDirectory(name, true);
    }

    /**
     * Path of the named folder on external storage; create false only builds the path, so it may
     * not exist. Null when external storage is not mounted, or when create is true and the folder
     * cannot be made.
     */
    public static String getDirectory(String name, boolean create) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File directory = new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIRECTORY), name);
        if (create && !directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        return directory.getAbsolutePath();
    }

    /**
     * Path of the named folder in the app's own files area (external when available, otherwise
     * internal), created if missing. Null when it cannot be created.
     */
    public static String getDirectory(Context context, String name) {
        File directory = context.getExternalFilesDir(name);
        if (directory == null) {
            directory = new File(context.getFilesDir(), name);
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        return directory.getAbsolutePath();
    }

    /**
     * The app's external cache folder, or the internal one when external storage is unavailable.
     */
    public static File getCacheDirectory(Context context) {
        File directory = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = context.getExternalCacheDir();
        }
        if (directory == null) {
            directory = context.getCacheDir();
        }
        return directory;
    }

    /**
     * Writes the bitmap to path at quality 100, creating parent folders. Returns the path, or null
     * when nothing could be written.
     */
    public static String saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (TextUtils.isEmpty(path) || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.w(TAG, "saveBitmap " + path + " " + e.toString());
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!saved) {
            file.delete();
            return null;
        }
        return file.getPath();
    }

    /**
     * Asks the media scanner to index path: the file itself, or each visible file in a folder.
     */
    public static void scannerFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        List<String> paths = new ArrayList<>();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isFile() && !child.isHidden()) {
                        paths.add(child.getAbsolutePath());
                    }
                }
            }
        } else if (file.isFile()) {
            paths.add(file.getAbsolutePath());
        }
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths.toArray(new String[paths.size()]), null, null);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left at path.
     */
    public static boolean deleteFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
