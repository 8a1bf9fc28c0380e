/*
 * Stand-in for a gateway (a device) as it sits in a home, and the Wi-Fi networks within its reach.
 * A gateway has a serial and a model kind; it is on line (reachable by the cloud) once it has
 * joined one of those networks with the right password. A gateway without a network listens for
 * ESP-Touch (smart config): the SSID and password a phone broadcasts on that network.
 * GatewayFunctions asks it whether a gateway exists and is on line; the ESP-Touch stand-in
 * (com.espressif.iot.esptouch) talks to the listening ones.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeGateway {

    /**
     * The kind number of a gateway model, as the cloud reports it (deviceKindNum).
     */
    public static final int KIND_GATEWAY = 1003;

    private static final Map<String, HomeGateway> GATEWAYS = new LinkedHashMap<String, HomeGateway>();
    /**
     * The Wi-Fi networks in reach: SSID to password ("" for an open network).
     */
    private static final Map<String, String> NETWORKS = new HashMap<String, String>();

    public final String serial;
    public final int kind;
    private String network;

    private HomeGateway(String serial, int kind) {
        this.serial = serial;
        this.kind = kind;
    }

    /**
     * No gateways and no networks (tests start from this).
     */
    public static synchronized void reset() {
        GATEWAYS.clear();
        NETWORKS.clear();
    }

    /**
     * A Wi-Fi network within the gateways' reach.
     */
    public static synchronized void addNetwork(String ssid, String password) {
        NETWORKS.put(ssid, password == null ? "" : password);
    }

    /**
     * A gateway is plugged in: it has no network yet and listens for smart config.
     */
    public static synchronized HomeGateway plugIn(String serial, int kind) {
        HomeGateway gateway = new HomeGateway(serial, kind);
        GATEWAYS.put(serial, gateway);
        return gateway;
    }

    public static synchronized HomeGateway find(String serial) {
        return serial == null ? null : GATEWAYS.get(serial);
    }

    /**
     * Joins the network when it is in reach and the password is its own; false otherwise, and the
     * gateway keeps listening.
     */
    public boolean join(String ssid, String password) {
        synchronized (HomeGateway.class) {
            String expected = NETWORKS.get(ssid);
            if (expected == null || !expected.equals(password == null ? "" : password)) {
                return false;
            }
            network = ssid;
            return true;
        }
    }

    /**
     * The person holds the gateway's config key until it beeps: it leaves its network and listens
     * for smart config.
     */
    public void pressConfigKey() {
        synchronized (HomeGateway.class) {
            network = null;
        }
    }

    /**
     * The network the gateway has joined, or null while it listens for smart config.
     */
    public String getNetwork() {
        synchronized (HomeGateway.class) {
            return network;
        }
    }

    public boolean isOnline() {
        synchronized (HomeGateway.class) {
            return network != null && NETWORKS.containsKey(network);
        }
    }

    /**
     * A phone broadcasts a network's SSID and password by smart config: each listening gateway
     * tries to join; the ones that did are returned, at most count of them.
     */
    public static synchronized List<HomeGateway> hearSmartConfig(String ssid, String password, int count) {
        List<HomeGateway> joined = new ArrayList<HomeGateway>();
        for (HomeGateway gateway : GATEWAYS.values()) {
            if (joined.size() >= count) {
                break;
            }
            if (gateway.network == null && gateway.join(ssid, password)) {
                joined.add(gateway);
            }
        }
        return joined;
    }
}
