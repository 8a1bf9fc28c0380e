/*
 * Stand-in for a gateway (a device). It joins the MQTT broker, runs the commands the app
 * publishes on living/<deviceNum>/cmd ({id, method, params}) and reports on
 * living/<deviceNum>/report, as the app's MqttManager reads them. It keeps the state of each panel
 * (key bits, backlight, dimming levels), each W1 button and each infrared code it is told about,
 * its settings and its firmware version (from the factory: baud rate 9600, code 10, V1.0.0): an
 * online upgrade (ctlType 777) fetches the package of the given MD5 from the cloud's file store
 * (FirmwareFunctions) over HTTP and runs it once its size and MD5 check out. The cloud stand-in
 * (DeviceLinkFunctions) hands it relayed commands directly.
 */
package standin;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GatewayDevice {

    private static final Map<String, GatewayDevice> ONLINE = new HashMap<String, GatewayDevice>();

    /**
     * The gateway of that number that is on line, or null.
     */
    public static synchronized GatewayDevice find(String deviceNum) {
        return ONLINE.get(deviceNum);
    }

    /**
     * A switch panel: type 1 light (master key, loads, scenes), 2 dimming, 3 curtain. Bit n of key
     * is key position n as the app counts them.
     */
    public static class Panel {
        public final String addr;
        public final int type;
        public final int master;
        public final int load;
        public final int scene;
        public int light = 50;
        public int key;
        public int val1;
        public int val2;

        public Panel(String addr, int type, int master, int load, int scene) {
            this.addr = addr;
            this.type = type;
            this.master = master;
            this.load = load;
            this.scene = scene;
        }
    }

    /**
     * Runs a relayed command and tells whether the gateway carried it out.
     */
    public interface RelayCallback {
        void done(boolean success);
    }

    private final String deviceNum;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Map<String, Panel> panels = new LinkedHashMap<String, Panel>();
    private final Map<String, String> learnedCodes = new HashMap<String, String>();
    private final Map<String, Integer> w1Buttons = new LinkedHashMap<String, Integer>();
    private final List<String> sentInfrared = new ArrayList<String>();
    private final List<String> sentUart = new ArrayList<String>();
    private final Map<String, Object> settings = new HashMap<String, Object>();
    private MqttClient client;
    private boolean binding;
    private String addingW1;
    private String learning;
    // the firmware and the RS485 baud rate it was made with
    private int firmwareCode = 10;
    private String firmwareName = "V1.0.0";

    public GatewayDevice(String deviceNum) {
        this.deviceNum = deviceNum;
        settings.put("baud", "9600");
    }

    /**
     * Connects to the broker and goes on line.
     */
    public void start(String brokerUri) throws MqttException {
        client = new MqttClient(brokerUri, "gateway-" + deviceNum, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                System.out.println("gateway " + deviceNum + " lost the broker: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                final String text = new String(message.getPayload(), "UTF-8");
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        onCommand(text);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        client.subscribe("living/" + deviceNum + "/cmd", 1);
        synchronized (GatewayDevice.class) {
            ONLINE.put(deviceNum, this);
        }
    }

    public void stop() {
        synchronized (GatewayDevice.class) {
            ONLINE.remove(deviceNum);
        }
        worker.shutdownNow();
        try {
            if (client != null) {
                client.disconnectForcibly(0, 1000);
                client.close();
            }
        } catch (MqttException e) {
            System.out.println("gateway " + deviceNum + " stop: " + e);
        }
    }

    // ---- what a person does at the gateway, and what a test reads ----

    /**
     * A panel already bound to this gateway.
     */
    public synchronized Panel addPanel(String addr, int type, int master, int load, int scene) {
        Panel panel = new Panel(addr, type, master, load, scene);
        panels.put(addr, panel);
        return panel;
    }

    /**
     * A panel's pairing key is pressed: it joins only while the gateway is in bind mode.
     */
    public boolean pairPanel(final String addr, final int type, final int master, final int load, final int scene) {
        synchronized (this) {
            if (!binding) {
                return false;
            }
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                report(status(5, addPanel(addr, type, master, load, scene)));
            }
        });
        return true;
    }

    /**
     * A remote control is pointed at the gateway and a key pressed: the signal is learned when a
     * learn command is waiting.
     */
    public void receiveInfrared(final String signal) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String objectId;
                synchronized (GatewayDevice.this) {
                    objectId = learning;
                    if (objectId == null) {
                        return;
                    }
                    learning = null;
                    learnedCodes.put(objectId, signal);
                }
                try {
                    report(new JSONObject().put("objectId", objectId).put("code", signal));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * The firmware the gateway runs from now on.
     */
    public synchronized void setFirmware(int code, String name) {
        firmwareCode = code;
        firmwareName = name;
    }

    public synchronized int getFirmwareCode() {
        return firmwareCode;
    }

    public synchronized String getFirmwareName() {
        return firmwareName;
    }

    public synchronized Panel getPanel(String addr) {
        return panels.get(addr);
    }

    public synchronized boolean isBinding() {
        return binding;
    }

    public synchronized String getLearnedCode(String objectId) {
        return learnedCodes.get(objectId);
    }

    public synchronized List<String> getSentInfrared() {
        return new ArrayList<String>(sentInfrared);
    }

    public synchronized List<String> getSentUart() {
        return new ArrayList<String>(sentUart);
    }

    /**
     * The state of a W1 button, or null when it was never added.
     */
    public synchronized Integer getW1Button(int keytype, int num) {
        return w1Buttons.get(keytype + "/" + num);
    }

    /**
     * A setting relayed through the cloud or sent over MQTT: "channel", "baud", "upgrade".
     */
    public synchronized Object getSetting(String name) {
        return settings.get(name);
    }

    // ---- commands ----

    /**
     * A command the cloud relays: {ctlType, deviceNum, ctlData}.
     */
    public void relay(final JSONObject command, final RelayCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = execute(command);
                } catch (JSONException e) {
                    System.out.println("gateway " + deviceNum + " refused " + command + ": " + e);
                    done = false;
                }
                callback.done(done);
            }
        });
    }

    private void onCommand(String text) {
        try {
            JSONObject message = new JSONObject(text);
            String method = message.getString("method");
            String params = message.getString("params");
            if ("exe".equals(method)) {
                execute(new JSONObject(params));
            } else if ("ir".equals(method)) {
                synchronized (this) {
                    sentInfrared.add(params);
                }
            } else if ("uart".equals(method)) {
                synchronized (this) {
                    sentUart.add(params);
                }
            } else {
                System.out.println("gateway " + deviceNum + " ignores method " + method);
            }
        } catch (JSONException e) {
            System.out.println("gateway " + deviceNum + " cannot read " + text + ": " + e);
        }
    }

    /**
     * Carries out one command; false when the gateway cannot.
     */
    private boolean execute(JSONObject command) throws JSONException {
        int ctlType = command.getInt("ctlType");
        Object ctlData = command.opt("ctlData");
        switch (ctlType) {
            case 1:
                return pressKey((JSONObject) ctlData);
            case 2:
                return backlight((JSONObject) ctlData);
            case 4:
                return set("channel", command.getInt("ctlData"));
            case 6:
            case 7:
                synchronized (this) {
                    binding = ctlType == 6;
                }
                return true;
            case 8:
                report(query(ctlData instanceof JSONArray ? (JSONArray) ctlData : new JSONArray()));
                return true;
            case 9:
                return set("baud", ((JSONObject) ctlData).getString("baud"));
            case 10:
                return addW1Button((JSONObject) ctlData);
            case 11:
                return controlW1Button((JSONObject) ctlData);
            case 444:
                // the unlock code goes down the serial line to the lock
                synchronized (this) {
                    sentUart.add(ctlData.toString());
                }
                return true;
            case 555:
                return set("upgrade", ctlData.toString());
            case 777:
                return upgrade(ctlData instanceof JSONObject ? (JSONObject) ctlData : new JSONObject(String.valueOf(ctlData)));
            case 666:
                synchronized (this) {
                    learning = ctlData.toString();
                }
                return true;
            default:
                System.out.println("gateway " + deviceNum + " has no command " + ctlType);
                return false;
        }
    }

    /**
     * {packSize, md5}: the package of that MD5 is fetched from the cloud and run when it has that
     * size and MD5.
     */
    private boolean upgrade(JSONObject ctlData) throws JSONException {
        String md5 = ctlData.getString("md5");
        int packSize = ctlData.getInt("packSize");
        FirmwareFunctions.Release release = FirmwareFunctions.of(LeanCloudBackend.get()).findRelease(md5);
        if (release == null) {
            System.out.println("gateway " + deviceNum + " finds no firmware " + md5);
            return false;
        }
        byte[] pack;
        try {
            pack = fetch(release.url);
        } catch (IOException e) {
            System.out.println("gateway " + deviceNum + " cannot fetch " + release.url + ": " + e);
            return false;
        }
        if (pack.length != packSize || !md5.equalsIgnoreCase(FirmwareFunctions.md5(pack))) {
            return false;
        }
        setFirmware(release.verCode, release.verName);
        return true;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private synchronized boolean set(String name, Object value) {
        settings.put(name, value);
        return true;
    }

    private boolean pressKey(JSONObject ctlData) throws JSONException {
        JSONObject report;
        synchronized (this) {
            Panel panel = panels.get(ctlData.getString("addr"));
            if (panel == null) {
                return false;
            }
            int num = ctlData.getInt("num");
            int actdata = ctlData.getInt("actdata");
            if (panel.type == 1) {
                pressLightKey(panel, num - 1, actdata == 1);
            } else if (panel.type == 2) {
                dim(panel, num, actdata);
            } else {
                moveCurtain(panel, num, actdata);
            }
            report = status(3, panel);
        }
        report(report);
        return true;
    }

    /**
     * The master key (position 0 when there is one) switches every load; a load key switches its
     * own and the master follows whether any load is on.
     */
    private static void pressLightKey(Panel panel, int position, boolean on) {
        if (panel.master > 0 && position == 0) {
            for (int i = 0; i <= panel.load; i++) {
                panel.key = switchBit(panel.key, i, on);
            }
            return;
        }
        panel.key = switchBit(panel.key, position, on);
        if (panel.master > 0 && position <= panel.load) {
            boolean anyOn = false;
            for (int i = 1; i <= panel.load; i++) {
                anyOn |= (panel.key & (1 << i)) != 0;
            }
            panel.key = switchBit(panel.key, 0, anyOn);
        }
    }

    /**
     * Channel 1 is keys 0-2 (bit 1 on while lit), channel 2 keys 3-5 (bit 4); 999 lights, 888
     * puts out, any other value is the level.
     */
    private static void dim(Panel panel, int channel, int actdata) {
        int bit = channel == 1 ? 1 : 4;
        if (actdata == 888) {
            panel.key = switchBit(panel.key, bit, false);
            return;
        }
        panel.key = switchBit(panel.key, bit, true);
        if (actdata != 999) {
            if (channel == 1) {
                panel.val1 = actdata;
            } else {
                panel.val2 = actdata;
            }
        }
    }

    /**
     * Curtain 1 is keys 0-2, curtain 2 keys 3-5: 1 opens, 0 closes (the middle bit set while
     * moving), 2 stops.
     */
    private static void moveCurtain(Panel panel, int curtain, int actdata) {
        int first = curtain == 1 ? 0 : 3;
        panel.key &= ~(7 << first);
        if (actdata == 1) {
            panel.key |= (1 << first) | (1 << (first + 1));
        } else if (actdata == 0) {
            panel.key |= (1 << (first + 2)) | (1 << (first + 1));
        }
    }

    private static int switchBit(int key, int bit, boolean on) {
        return on ? key | (1 << bit) : key & ~(1 << bit);
    }

    private boolean backlight(JSONObject ctlData) throws JSONException {
        JSONObject report;
        synchronized (this) {
            Panel panel = panels.get(ctlData.getString("addr"));
            if (panel == null) {
                return false;
            }
            panel.light = ctlData.getInt("light");
            report = status(3, panel);
        }
        report(report);
        return true;
    }

    /**
     * The status of each panel asked for, or of every panel when none is named.
     */
    private synchronized JSONArray query(JSONArray addresses) throws JSONException {
        JSONArray reports = new JSONArray();
        for (Panel panel : panels.values()) {
            boolean asked = addresses.length() == 0;
            for (int i = 0; i < addresses.length() && !asked; i++) {
                asked = panel.addr.equals(addresses.getString(i));
            }
            if (asked) {
                reports.put(status(8, panel));
            }
        }
        return reports;
    }

    /**
     * order 1 starts adding the button, 2 saves it and 3 drops it.
     */
    private synchronized boolean addW1Button(JSONObject ctlData) throws JSONException {
        int order = ctlData.getInt("order");
        if (order == 1) {
            addingW1 = ctlData.getInt("keytype") + "/" + ctlData.getInt("num");
            return true;
        }
        if (addingW1 == null) {
            return false;
        }
        if (order == 2 && !w1Buttons.containsKey(addingW1)) {
            w1Buttons.put(addingW1, 0);
        }
        addingW1 = null;
        return true;
    }

    private synchronized boolean controlW1Button(JSONObject ctlData) throws JSONException {
        String key = ctlData.getInt("keytype") + "/" + ctlData.getInt("num");
        if (!w1Buttons.containsKey(key)) {
            return false;
        }
        w1Buttons.put(key, ctlData.getInt("actdata"));
        return true;
    }

    private JSONObject status(int reportType, Panel panel) {
        try {
            JSONObject data = new JSONObject();
            data.put("addr", panel.addr);
            data.put("type", panel.type);
            data.put("master", panel.master);
            data.put("load", panel.load);
            data.put("scene", panel.scene);
            if (reportType != 5) {
                data.put("light", panel.light);
                data.put("key", Integer.toHexString(panel.key));
                data.put("Val1", panel.val1);
                data.put("Val2", panel.val2);
            }
            return new JSONObject().put("reportType", reportType).put("devId", deviceNum).put("reportData", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(Object json) {
        try {
            client.publish("living/" + deviceNum + "/report", json.toString().getBytes("UTF-8"), 1, false);
        } catch (Exception e) {
            System.out.println("gateway " + deviceNum + " cannot report: " + e);
        }
    }
}
