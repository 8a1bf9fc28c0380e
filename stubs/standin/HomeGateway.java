/*
 * Stand-in for a gateway (a device) as it sits in a home, and the Wi-Fi networks within its reach.
 * A gateway has a serial, a model kind and a MAC address; it is on line (reachable by the cloud)
 * once it has joined one of those networks with the right password, which then leases it an IP
 * address, and it hears that network at some signal strength. A gateway without a network listens for
 * ESP-Touch (smart config): the SSID and password a phone broadcasts on that network.
 * GatewayFunctions asks it whether a gateway exists and is on line; the ESP-Touch stand-in
 * (com.espressif.iot.esptouch) talks to the listening ones.
 */
package standin;

import java.security.SecureRandom;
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
    /**
     * The model printed on gateways of KIND_GATEWAY.
     */
    public static final String MODEL_GATEWAY = "LJ-GW1003";

    private static final Map<String, HomeGateway> GATEWAYS = new LinkedHashMap<String, HomeGateway>();
    /**
     * The Wi-Fi networks in reach: SSID to password ("" for an open network).
     */
    private static final Map<String, String> NETWORKS = new HashMap<String, String>();
    /**
     * The addresses each network has leased so far.
     */
    private static final Map<String, Integer> LEASES = new HashMap<String, Integer>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String serial;
    public final int kind;
    /**
     * Made up when the gateway is plugged in, as a manufacturer burns one in.
     */
    public final String macAddress;
    private String network;
    private String ipAddress;
    private int signal = -50;

    private HomeGateway(String serial, int kind) {
        this.serial = serial;
        this.kind = kind;
        byte[] mac = new byte[6];
        RANDOM.nextBytes(mac);
        mac[0] = (byte) ((mac[0] & 0xfc) | 0x02);
        StringBuilder text = new StringBuilder();
        for (byte b : mac) {
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
        }
        macAddress = text.toString();
    }

    /**
     * No gateways and no networks (tests start from this).
     */
    public static synchronized void reset() {
        GATEWAYS.clear();
        NETWORKS.clear();
        LEASES.clear();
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
            if (!ssid.equals(network)) {
                int leased = LEASES.containsKey(ssid) ? LEASES.get(ssid) + 1 : 1;
                LEASES.put(ssid, leased);
                ipAddress = "192.168.1." + (100 + leased);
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
            ipAddress = null;
        }
    }

    /**
     * The address its network leased it, or null without a network.
     */
    public String getIpAddress() {
        synchronized (HomeGateway.class) {
            return ipAddress;
        }
    }

    /**
     * How strongly it hears its network, in dBm.
     */
    public int getSignal() {
        synchronized (HomeGateway.class) {
            return signal;
        }
    }

    /**
     * The person moves the gateway: it hears its network at the given strength (dBm).
     */
    public void setSignal(int dbm) {
        synchronized (HomeGateway.class) {
            signal = dbm;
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

    /**
     * The gateway's model, by its kind; null for a kind of no known model.
     */
    public String model() {
        return kind == KIND_GATEWAY ? MODEL_GATEWAY : null;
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
