/*
 * Stand-in for the JPush push server: an app's SDK registers and gets a registration ID, sets the
 * alias (and tags) it is reached by, and a sender (the app's backend, a person or a test) pushes a
 * custom message or a notification to an alias. The server hands each push to the SDK of every
 * registration with that alias, over the connection the SDK opened, on the main thread.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class PushService {

    public static final int ALIAS_TIMEOUT = 6002;
    public static final int ALIAS_INVALID = 6003;
    private static final Pattern ALIAS = Pattern.compile("[\\w@!#$&*+=.|]{0,40}");

    /**
     * The SDK's end of a registration: it turns what the server sends into the SDK's broadcasts.
     */
    public interface Connection {
        void message(String message, String extras);

        void notification(String title, String alert, String extras);
    }

    private static class Registration {
        String packageName;
        String alias = "";
        Set<String> tags = new HashSet<String>();
        Connection connection;
    }

    private static final PushService INSTANCE = new PushService();

    public static PushService get() {
        return INSTANCE;
    }

    private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();
    private boolean reachable = true;

    /**
     * Connects an app's SDK: the registration of the ID it kept, or a new one (a new install: the
     * app's older registration on this phone is dropped). Returns the registration ID.
     */
    public synchronized String register(String registrationId, String packageName, Connection connection) {
        Registration registration = registrationId == null ? null : registrations.get(registrationId);
        if (registration == null || !registration.packageName.equals(packageName)) {
            for (String id : new ArrayList<String>(registrations.keySet())) {
                if (registrations.get(id).packageName.equals(packageName)) {
                    registrations.remove(id);
                }
            }
            registration = new Registration();
            registration.packageName = packageName;
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            registrations.put(registrationId, registration);
        }
        registration.connection = connection;
        return registrationId;
    }

    /**
     * Sets the alias ("" removes it) and the tags of a registration; null leaves either as it is.
     * Returns 0, or the SDK's error code.
     */
    public synchronized int setAliasAndTags(String registrationId, String alias, Set<String> tags) {
        Registration registration = registrations.get(registrationId);
        if (!reachable || registration == null) {
            return ALIAS_TIMEOUT;
        }
        if (alias != null && !ALIAS.matcher(alias).matches()) {
            return ALIAS_INVALID;
        }
        if (alias != null) {
            registration.alias = alias;
        }
        if (tags != null) {
            registration.tags = new HashSet<String>(tags);
        }
        return 0;
    }

    public synchronized String getAlias(String registrationId) {
        Registration registration = registrations.get(registrationId);
        return registration == null ? null : registration.alias;
    }

    /**
     * While false, the phone cannot reach the server: alias requests time out.
     */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /**
     * A custom message (not shown by the SDK) to every registration with that alias; returns how
     * many it went to.
     */
    public int pushMessage(String alias, final String message, final String extras) {
        List<Connection> to = connectionsOf(alias);
        for (final Connection connection : to) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    connection.message(message, extras);
                }
            });
        }
        return to.size();
    }

    /**
     * A notification (shown by the SDK) to every registration with that alias; returns how many
     * it went to.
     */
    public int pushNotification(String alias, final String title, final String alert, final String extras) {
        List<Connection> to = connectionsOf(alias);
        for (final Connection connection : to) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    connection.notification(title, alert, extras);
                }
            });
        }
        return to.size();
    }

    private synchronized List<Connection> connectionsOf(String alias) {
        List<Connection> to = new ArrayList<Connection>();
        for (Registration registration : registrations.values()) {
            if (alias != null && !alias.isEmpty() && alias.equals(registration.alias)) {
                to.add(registration.connection);
            }
        }
        return to;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
