/*
 * Stand-in for the EZVIZ open platform (a server that holds users and cameras and commands the
 * cameras), held in memory in this process. The SDK stand-in in com.videogo talks to it, and so
 * does the open API's HTTP stand-in (EzvizOpenApiServer).
 *
 * Apps (addApp) sign their token requests with their secret. A phone's user gets an access token
 * once it has opened the EZVIZ service (openService, or the SMS code from sendServiceSms); other
 * phones get "10011". Cameras (addCamera) have a serial number, a verify code, channels, an online
 * state, an owner and the recordings on their storage card. A camera that is offline has no
 * network: it listens for the phone's Wi-Fi setup (joinWifi) and comes online once it has joined.
 * A camera also streams its video (openStream) at a picture quality, runs a firmware version that
 * the platform may offer to upgrade, and sounds a voice prompt on alarms or not.
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
        /** The six capital letters on the camera's label. */
        public String verifyCode;
        /** Phone of the user the camera is added to; null when not added. */
        public String ownerPhone;
        /** Recordings on the storage card: {begin, end}, ms since the epoch. */
        public final List<long[]> records = new ArrayList<long[]>();
        /** Picture quality streamed: 0 fluent, 1 balanced, 2 HD. */
        public int videoLevel = 2;
        public String version = "V5.1.2 build 170401";
        /** Firmware the platform offers and what it brings; null when up to date. */
        public String newVersion;
        public String upgradeDesc;
        /** While the new firmware is written; online on it again after finishUpgrade. */
        public boolean upgrading;
        /** Whether the camera sounds a voice prompt when it raises an alarm. */
        public boolean alarmSound = true;
        /**
         * The defence plan: start "HH:mm", stop "HH:mm" ("nHH:mm" on the next day), days as digits
         * ("0,4": 0 Monday to 6 Sunday) and whether it is on; no start while none is set.
         */
        public String defenceStart;
        public String defenceStop;
        public String defencePeriod;
        public boolean defenceEnabled;

        Camera(String deviceSerial, int cameraNo) {
            this.deviceSerial = deviceSerial;
            this.cameraNo = cameraNo;
        }
    }

    /** A refused request: the platform's error code and its description. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Camera> cameras = new HashMap<String, Camera>();
    private final Map<String, String> appSecrets = new HashMap<String, String>();
    private final Set<String> serviceUsers = new HashSet<String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> tokensByPhone = new HashMap<String, String>();
    private final Map<String, String> phonesByToken = new LinkedHashMap<String, String>();

    // ------------------------------------------------------------------ seeding and inspection

    public synchronized Camera addCamera(String deviceSerial, int cameraNo, boolean online, boolean encrypted) {
        Camera camera = new Camera(deviceSerial, cameraNo);
        camera.online = online;
        camera.encrypted = encrypted;
        cameras.put(deviceSerial, camera);
        return camera;
    }

    /**
     * A camera with one channel, its video encrypted with its verify code, not added to anyone.
     */
    public synchronized Camera addCamera(String deviceSerial, String verifyCode, boolean online) {
        Camera camera = addCamera(deviceSerial, 1, online, true);
        camera.verifyCode = verifyCode;
        return camera;
    }

    public synchronized Camera getCamera(String deviceSerial) {
        return cameras.get(deviceSerial);
    }

    /**
     * An app of the platform, whose token requests are signed with secret.
     */
    public synchronized void addApp(String appKey, String secret) {
        appSecrets.put(appKey, secret);
    }

    public synchronized String secretOf(String appKey) {
        return appSecrets.get(appKey);
    }

    /**
     * The phone's user has opened the EZVIZ service.
     */
    public synchronized void openService(String phone) {
        serviceUsers.add(phone);
    }

    public synchronized boolean hasOpenedService(String phone) {
        return serviceUsers.contains(phone);
    }

    /**
     * The SMS code last sent to the phone for opening the service and not yet used, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ------------------------------------------------------------------ users and tokens

    /**
     * The access token of the phone's user; "10011" while the user has not opened the service.
     */
    public synchronized String accessToken(String phone) throws Failure {
        if (phone == null || !serviceUsers.contains(phone)) {
            throw new Failure(10011, "未开通萤石服务");
        }
        String token = tokensByPhone.get(phone);
        if (token == null) {
            token = String.format(Locale.US, "at.%016x%016x", random.nextLong(), random.nextLong());
            tokensByPhone.put(phone, token);
            phonesByToken.put(token, phone);
        }
        return token;
    }

    public synchronized void sendServiceSms(String phone) throws Failure {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Failure(410022, "手机号码不合法");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("EZVIZ SMS to " + phone + ": " + code);
    }

    public synchronized void openService(String phone, String smsCode) throws Failure {
        if (smsCode == null || smsCode.length() == 0) {
            throw new Failure(410023, "验证码为空");
        }
        if (!smsCode.equals(smsCodes.get(phone))) {
            throw new Failure(101011, "验证码错误");
        }
        smsCodes.remove(phone);
        serviceUsers.add(phone);
    }

    private String user(String accessToken) throws Failure {
        String phone = accessToken == null ? null : phonesByToken.get(accessToken);
        if (phone == null) {
            throw new Failure(110002, "accessToken异常或失效");
        }
        return phone;
    }

    // ------------------------------------------------------------------ cameras

    /**
     * Whether the token's user can add the camera now: nothing when it is online and added to no
     * one, else the code that says how it stands (1200xx).
     */
    public synchronized Camera probe(String accessToken, String deviceSerial) throws Failure {
        String phone = user(accessToken);
        Camera camera = cameras.get(deviceSerial);
        if (camera == null) {
            throw new Failure(120002, "设备不存在");
        }
        boolean mine = phone.equals(camera.ownerPhone);
        boolean others = camera.ownerPhone != null && !mine;
        if (camera.online) {
            if (mine) {
                throw new Failure(120020, "设备在线，已经被自己添加");
            }
            if (others) {
                throw new Failure(120022, "设备在线，已经被别的用户添加");
            }
            return camera;
        }
        if (mine) {
            throw new Failure(120029, "设备不在线，已经被自己添加");
        }
        if (others) {
            throw new Failure(120024, "设备不在线，已经被别的用户添加");
        }
        throw new Failure(120023, "设备不在线，未被用户添加");
    }

    /**
     * Adds the camera to the token's user, who must give its verify code.
     */
    public synchronized void addDevice(String accessToken, String deviceSerial, String verifyCode) throws Failure {
        String phone = user(accessToken);
        Camera camera = cameras.get(deviceSerial);
        if (camera == null) {
            throw new Failure(120002, "设备不存在");
        }
        if (camera.ownerPhone != null) {
            throw new Failure(phone.equals(camera.ownerPhone) ? 120017 : 120013,
                    phone.equals(camera.ownerPhone) ? "设备已被自己添加" : "设备已被别人添加");
        }
        if (verifyCode == null || !verifyCode.equalsIgnoreCase(camera.verifyCode)) {
            throw new Failure(120010, "设备验证码错误");
        }
        if (!camera.online) {
            throw new Failure(120007, "设备不在线");
        }
        camera.ownerPhone = phone;
    }

    /**
     * The state of a camera added to the token's user.
     */
    public synchronized Camera deviceInfo(String accessToken, String deviceSerial) throws Failure {
        String phone = user(accessToken);
        Camera camera = cameras.get(deviceSerial);
        if (camera == null) {
            throw new Failure(120002, "设备不存在");
        }
        if (!phone.equals(camera.ownerPhone)) {
            throw new Failure(120018, "该用户不拥有该设备");
        }
        return camera;
    }

    /**
     * Whether the token's user may watch the camera's channel now: the camera, or 400902 (bad
     * token), 120002 (unknown), 120018 (not the user's), 400901 (offline), 400035 (encrypted and
     * no verify code given), 400036 (wrong verify code).
     */
    public synchronized Camera openStream(String accessToken, String deviceSerial, int cameraNo, String verifyCode) throws Failure {
        String phone = accessToken == null ? null : phonesByToken.get(accessToken);
        if (phone == null) {
            throw new Failure(400902, "accessToken异常或失效");
        }
        Camera camera = deviceInfo(accessToken, deviceSerial);
        if (cameraNo != camera.cameraNo) {
            throw new Failure(120002, "通道不存在");
        }
        if (!camera.online || camera.upgrading) {
            throw new Failure(400901, "设备不在线");
        }
        if (camera.encrypted) {
            if (verifyCode == null || verifyCode.length() == 0) {
                throw new Failure(400035, "设备已加密，需要输入验证码");
            }
            if (!verifyCode.equalsIgnoreCase(camera.verifyCode)) {
                throw new Failure(400036, "播放验证码错误");
            }
        }
        return camera;
    }

    /**
     * The token's user sets the picture quality the camera streams (0 to 2).
     */
    public synchronized void setVideoLevel(String accessToken, String deviceSerial, int cameraNo, int level) throws Failure {
        Camera camera = deviceInfo(accessToken, deviceSerial);
        if (cameraNo != camera.cameraNo || level < 0 || level > 2) {
            throw new Failure(10001, "参数错误");
        }
        if (!camera.online) {
            throw new Failure(120007, "设备不在线");
        }
        camera.videoLevel = level;
    }

    /**
     * Offers the camera newVersion, described by desc.
     */
    public synchronized void offerUpgrade(String deviceSerial, String newVersion, String desc) {
        Camera camera = cameras.get(deviceSerial);
        camera.newVersion = newVersion;
        camera.upgradeDesc = desc;
    }

    /**
     * The token's user starts the offered upgrade; the camera is off line until finishUpgrade.
     */
    public synchronized void upgrade(String accessToken, String deviceSerial) throws Failure {
        Camera camera = deviceInfo(accessToken, deviceSerial);
        if (!camera.online) {
            throw new Failure(120007, "设备不在线");
        }
        if (camera.newVersion == null || camera.upgrading) {
            throw new Failure(120016, "设备无需升级");
        }
        camera.upgrading = true;
    }

    /**
     * An upgrading camera comes back on its new firmware.
     */
    public synchronized void finishUpgrade(String deviceSerial) {
        Camera camera = cameras.get(deviceSerial);
        if (camera.upgrading) {
            camera.version = camera.newVersion;
            camera.newVersion = null;
            camera.upgradeDesc = null;
            camera.upgrading = false;
        }
    }

    /**
     * The cameras without a network that hear the phone's Wi-Fi setup and can join that network
     * (see WifiRouters); each comes online on the platform once it has joined.
     */
    public synchronized List<Camera> camerasJoining(String ssid, String password) {
        List<Camera> joining = new ArrayList<Camera>();
        if (WifiRouters.get().accepts(ssid, password)) {
            for (Camera camera : cameras.values()) {
                if (!camera.online) {
                    joining.add(camera);
                }
            }
        }
        return joining;
    }

    public synchronized void setOnline(String deviceSerial, boolean online) {
        Camera camera = cameras.get(deviceSerial);
        if (camera == null) {
            throw new IllegalArgumentException("no camera " + deviceSerial);
        }
        camera.online = online;
    }

    /**
     * The recordings of the camera's card that overlap begin..end (ms), oldest first.
     */
    public synchronized List<long[]> records(String deviceSerial, long begin, long end) {
        List<long[]> found = new ArrayList<long[]>();
        Camera camera = cameras.get(deviceSerial);
        if (camera != null) {
            for (long[] record : camera.records) {
                if (record[1] >= begin && record[0] <= end) {
                    found.add(record);
                }
            }
        }
        Collections.sort(found, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
            }
        });
        return found;
    }
}
