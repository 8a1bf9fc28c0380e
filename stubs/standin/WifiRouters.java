/*
 * Stand-in for the Wi-Fi access points around the phone and the cameras (devices): each network's
 * name and password. A camera that the phone's Wi-Fi setup tells a network's name and password
 * joins it only when the network is there and the password is its own.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class WifiRouters {

    private static WifiRouters sInstance = new WifiRouters();

    public static synchronized WifiRouters get() {
        return sInstance;
    }

    /**
     * No networks around (tests start from none).
     */
    public static synchronized void reset() {
        sInstance = new WifiRouters();
    }

    private final Map<String, String> passwords = new HashMap<String, String>();

    /**
     * A network; an open one has the password "".
     */
    public synchronized void add(String ssid, String password) {
        passwords.put(ssid, password == null ? "" : password);
    }

    public synchronized boolean accepts(String ssid, String password) {
        String own = ssid == null ? null : passwords.get(ssid);
        return own != null && own.equals(password == null ? "" : password);
    }
}
