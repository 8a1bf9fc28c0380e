/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import standin.LeanCloudBackend;

/**
 * A file uploaded to the backend's files table; its URL is known once it is saved.
 */
public class AVFile {
    private String name;
    private String localPath;
    private String objectId;
    private String url;

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws FileNotFoundException {
        if (absoluteLocalPath == null || !new File(absoluteLocalPath).isFile()) {
            throw new FileNotFoundException(absoluteLocalPath);
        }
        AVFile file = new AVFile();
        file.name = name;
        file.localPath = absoluteLocalPath;
        return file;
    }

    public void saveInBackground(SaveCallback callback) {
        AVException error = null;
        try {
            // The upload runs on the calling thread before saveInBackground returns, unlike the
            // SDK, which uploads in the background.
            LeanCloudBackend.StoredFile stored = LeanCloudBackend.get().saveFile(name, readBytes(localPath));
            objectId = stored.objectId;
            url = stored.url;
        } catch (IOException e) {
            error = new AVException("Could not read " + localPath, e);
        } catch (AVException e) {
            error = e;
        }
        AVOSCloud.deliver(callback, null, error);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return url;
    }

    private static byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
