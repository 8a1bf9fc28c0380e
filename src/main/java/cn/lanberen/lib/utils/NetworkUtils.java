/*
 * Reads the connection state from ConnectivityManager and Wi-Fi details from WifiManager, both
 * looked up through the application context by two private helpers. The public queries start from
 * the active network: getNetworkType maps it to a name, and isWifiConnected gates the SSID and
 * BSSID getters, which then read WifiInfo and treat the platform's placeholder values as unknown.
 * checkIsCurrentWifiHasPassword checks scan results first, then saved configurations, and
 * otherwise answers true. removeQuotes strips the quotes around SSIDs.
 */
package cn.lanberen.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Network state and Wi-Fi helpers.
 */
public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();
    /**
     * Placeholder SSID reported when the real name is withheld; it is compared both before and
     * after quotes are removed.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * Placeholder BSSID reported when the real one is withheld; it is treated the same as an empty
     * BSSID.
     */
    private static final String UNKNOWN_BSSID = "02:00:00:00:00:00";

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // When no manager is available, the result is a null NetworkInfo rather than an exception,
        // and callers treat that as no connection.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static WifiInfo getConnectionInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /**
     * "WIFI", "MOBILE", "ETHERNET", another upper-case type name, or "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting or is disconnected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                // Other types use the platform type name upper-cased with Locale.US, so the result
                // does not depend on the device language; a missing name gives "UNKNOWN".
                return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase(Locale.US);
        }
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * SSID of the connected Wi-Fi without the surrounding quotes, or null when Wi-Fi is not
     * connected or the SSID cannot be read.
     */
    public static String getWifiConnectedSsid(Context context) {
        // Returns null unless the active network is a connected Wi-Fi, even when WifiInfo still
        // holds an SSID.
        if (!isWifiConnected(context)) {
            return null;
        }
        WifiInfo wifiInfo = getConnectionInfo(context);
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            // Without location access newer systems hide the SSID from WifiInfo; the network
            // info's extra often still carries it.
            NetworkInfo info = getActiveNetworkInfo(context);
            ssid = info == null ? null : info.getExtraInfo();
        }
        // Applied after both sources, so a quoted value from either one becomes bare; for example
        // "\"Home\"" becomes Home.
        ssid = removeQuotes(ssid);
        // Checked again because the extra info can also be empty or the placeholder.
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        return ssid;
    }

    /**
     * BSSID of the connected Wi-Fi, or null when Wi-Fi is not connected or the BSSID is hidden.
     */
    public static String getWifiConnectedBssid(Context context) {
        if (!isWifiConnected(context)) {
            return null;
        }
        WifiInfo wifiInfo = getConnectionInfo(context);
        String bssid = wifiInfo == null ? null : wifiInfo.getBSSID();
        if (TextUtils.isEmpty(bssid) || UNKNOWN_BSSID.equals(bssid)) {
            return null;
        }
        return bssid;
    }

    /**
     * Whether the Wi-Fi with this SSID is secured, read from the scan results and then from the
     * saved networks. A network found in neither counts as secured.
     */
    public static boolean checkIsCurrentWifiHasPassword(Context context, String ssid) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no Wi-Fi service or an empty ssid, the network is reported as secured.
        if (manager == null || TextUtils.isEmpty(ssid)) {
            return true;
        }
        try {
            // Scan results take priority, and the first result whose SSID matches exactly decides.
            // Any security keyword in its capabilities makes it secured: "[WPA2-PSK-CCMP][ESS]"
            // gives true, "[ESS]" gives false.
            List<ScanResult> scanResults = manager.getScanResults();
            if (scanResults != null) {
                for (ScanResult result : scanResults) {
                    if (ssid.equals(result.SSID)) {
                        String capabilities = result.capabilities == null ? "" : result.capabilities;
                        return capabilities.contains("WEP") || capabilities.contains("WPA")
                                || capabilities.contains("PSK") || capabilities.contains("EAP")
                                || capabilities.contains("SAE");
                    }
                }
            }
            // Reached only when no scan result matches. Saved SSIDs are stored in quotes, so they
            // are stripped before comparing.
            List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
            if (configurations != null) {
                for (WifiConfiguration configuration : configurations) {
                    if (ssid.equals(removeQuotes(configuration.SSID))) {
                        // A saved network counts as open only when it allows key management NONE
                        // and has no first WEP key.
                        return !configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
                                || (configuration.wepKeys != null && configuration.wepKeys[0] != null);
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from missing permissions ends the search, and the method then
            // reports secured.
            LogUtils.w(TAG, "checkIsCurrentWifiHasPassword " + e.toString());
        }
        return true;
    }

    private static String removeQuotes(String text) {
        // The text changes only if it has at least two characters and starts and ends with a
        // quote. A lone quote, a quote on one side or null passes through unchanged.
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
