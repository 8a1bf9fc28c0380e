/*
 * Stand-in for the EZVIZ open platform (a server): the cameras on the account and their state,
 * held in memory in this process. The SDK stand-in in com.videogo talks to it.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class EzvizCloud {

    private static EzvizCloud sInstance = new EzvizCloud();

    public static synchronized EzvizCloud get() {
        return sInstance;
    }

    /**
     * A new, empty platform (tests start from one).
     */
    public static synchronized void reset() {
        sInstance = new EzvizCloud();
    }

    public static class Camera {
        public final String deviceSerial;
        public final int cameraNo;
        public boolean online;
        public boolean encrypted;

        Camera(String deviceSerial, int cameraNo) {
            this.deviceSerial = deviceSerial;
            this.cameraNo = cameraNo;
        }
    }

    private final Map<String, Camera> cameras = new HashMap<String, Camera>();

    public synchronized Camera addCamera(String deviceSerial, int cameraNo, boolean online, boolean encrypted) {
        Camera camera = new Camera(deviceSerial, cameraNo);
        camera.online = online;
        camera.encrypted = encrypted;
        cameras.put(deviceSerial, camera);
        return camera;
    }

    public synchronized Camera getCamera(String deviceSerial) {
        return cameras.get(deviceSerial);
    }
}
