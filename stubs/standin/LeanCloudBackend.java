/*
 * Stand-in for the app's LeanCloud backend (a server): users, SMS codes, installations, the file
 * store (served over HTTP on 127.0.0.1) and the app's cloud functions, held in memory in this
 * process. The SDK stand-in in com.avos.avoscloud talks to it.
 */
package standin;

import com.avos.avoscloud.AVException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.ConnectException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeanCloudBackend {

    /**
     * The user's own field that holds the LPP code the backend gives every user it makes.
     */
    public static final String LPP_CODE = "gtsno";

    private static LeanCloudBackend sInstance = new LeanCloudBackend();

    public static synchronized LeanCloudBackend get() {
        return sInstance;
    }

    /**
     * A new, empty server (tests start from one).
     */
    public static synchronized void reset() {
        sInstance = new LeanCloudBackend();
    }

    public static class User {
        public String objectId;
        public String username;
        public String mobilePhoneNumber;
        public String password;
        public boolean mobilePhoneVerified;
        public String sessionToken;
        /**
         * The record's own fields (nickName, gender, avatar, ...), as the app saved them.
         */
        public final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    }

    /**
     * An uploaded file: its bytes, and the http:// URL it is served at (by the file store's server
     * on 127.0.0.1; the URL's path is the file's copy in the files folder).
     */
    public static class StoredFile {
        public String objectId;
        public String name;
        public byte[] data;
        public String url;
    }

    private static File sFileRoot = new File(System.getProperty("java.io.tmpdir"), "leancloud_files");
    private static HttpServer sFileServer;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /**
     * The folder whose copies of the uploaded files their URLs point at.
     */
    public static synchronized void serveFilesFrom(File directory) {
        sFileRoot = directory;
    }

    /**
     * A REST reply: its body, and the failure when the request failed.
     */
    public static class Reply {
        public final String body;
        public final Throwable error;

        Reply(String body, Throwable error) {
            this.body = body;
            this.error = error;
        }
    }

    /**
     * A cloud function: its result, or an AVException whose code and message the reply carries.
     */
    public interface CloudFunction {
        Object call(JSONObject params, User caller) throws AVException, JSONException;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, JSONObject> installations = new LinkedHashMap<String, JSONObject>();
    private final List<String> analytics = new ArrayList<String>();
    private final List<String[]> feedback = new ArrayList<String[]>();
    private final Map<String, CloudFunction> functions = new HashMap<String, CloudFunction>();
    private boolean reachable = true;
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

    private LeanCloudBackend() {
        functions.put("setInstallationAndroid", new CloudFunction() {
            @Override
            public Object call(JSONObject params, User caller) throws AVException, JSONException {
                String userId = params.getJSONObject("userId").getString("objectId");
                if (getUser(userId) == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "user not found");
                }
                JSONObject installation = new JSONObject();
                installation.put("id", params.getString("id"));
                installation.put("userId", userId);
                installation.put("deviceInfo", params.optJSONObject("deviceInfo"));
                installations.put(params.getString("id"), installation);
                return installation;
            }
        });
        functions.put("clearInstallationAndroid", new CloudFunction() {
            @Override
            public Object call(JSONObject params, User caller) throws AVException, JSONException {
                JSONObject installation = installations.get(params.getString("id"));
                if (installation != null) {
                    installation.remove("userId");
                }
                return JSONObject.NULL;
            }
        });
        registerAccountFunctions();
        HelpCentreFunctions.register(this, functions);
        SettingsFunctions.register(this, functions);
        DeviceLinkFunctions.register(this, functions);
        ClanFunctions.register(this, functions);
        GatewayFunctions.register(this, functions);
        AreaFunctions.register(this, functions);
        CameraFunctions.register(this, functions);
        SwitchFunctions.register(this, functions);
        CameraSettingsFunctions.register(this, functions);
        SceneFunctions.register(this, functions);
        FirmwareFunctions.register(this, functions);
        RemoteFunctions.register(this, functions);
        MessageFunctions.register(this, functions);
        PushFunctions.register(this, functions);
    }

    private void registerAccountFunctions() {
        functions.put("userRegisterSms", new CloudFunction() {
            @Override
            public Object call(JSONObject params, User caller) throws AVException, JSONException {
                String mobile = params.getString("mobile");
                if (findUserByPhone(mobile) != null) {
                    throw new AVException(AVException.USER_MOBILE_PHONENUMBER_TAKEN, "该手机号已注册");
                }
                sendSms(mobile);
                return JSONObject.NULL;
            }
        });
        functions.put("userRegister", new CloudFunction() {
            @Override
            public Object call(JSONObject params, User caller) throws AVException, JSONException {
                String mobile = params.getString("mobile");
                if (findUserByPhone(mobile) != null) {
                    throw new AVException(AVException.USER_MOBILE_PHONENUMBER_TAKEN, "该手机号已注册");
                }
                checkSmsCode(mobile, params.getString("verifycode"));
                return toJson(addUser(mobile, params.getString("pwd")));
            }
        });
        functions.put("userResetPasswordSms", new CloudFunction() {
            @Override
            public Object call(JSONObject params, User caller) throws AVException, JSONException {
                String mobile = params.getString("mobile");
                if (findUserByPhone(mobile) == null) {
                    throw new AVException(AVException.USER_WITH_MOBILEPHONE_NOT_FOUND, "该手机号尚未注册");
                }
                sendSms(mobile);
                return JSONObject.NULL;
            }
        });
        functions.put("userResetPassword", new CloudFunction() {
            @Override
            public Object call(JSONObject params, User caller) throws AVException, JSONException {
                String mobile = params.getString("mobilePhoneNumber");
                User user = findUserByPhone(mobile);
                if (user == null) {
                    throw new AVException(AVException.USER_WITH_MOBILEPHONE_NOT_FOUND, "该手机号尚未注册");
                }
                checkSmsCode(mobile, params.getString("verifycode"));
                user.password = params.getString("pwd");
                user.sessionToken = newId();
                return JSONObject.NULL;
            }
        });
    }

    /**
     * A code is good once, for the phone it was sent to.
     */
    private void checkSmsCode(String mobile, String code) throws AVException {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new AVException(603, "无效的短信验证码");
        }
        smsCodes.remove(mobile);
    }

    private static JSONObject toJson(User user) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("objectId", user.objectId);
        json.put("username", user.username);
        json.put("mobilePhoneNumber", user.mobilePhoneNumber);
        json.put("mobilePhoneVerified", user.mobilePhoneVerified);
        json.put("sessionToken", user.sessionToken);
        return json;
    }

    // ---- the server's own tables, for a person or a test to read and seed ----

    public synchronized User addUser(String mobilePhoneNumber, String password) {
        User user = new User();
        user.objectId = newId();
        user.username = mobilePhoneNumber;
        user.mobilePhoneNumber = mobilePhoneNumber;
        user.password = password;
        user.mobilePhoneVerified = true;
        user.sessionToken = newId();
        user.fields.put(LPP_CODE, newLppCode());
        users.put(user.objectId, user);
        return user;
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User getUser(String objectId) {
        return objectId == null ? null : users.get(objectId);
    }

    public synchronized User findUserByPhone(String mobilePhoneNumber) {
        for (User user : users.values()) {
            if (user.mobilePhoneNumber != null && user.mobilePhoneNumber.equals(mobilePhoneNumber)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Map<String, Object> getUserFields(String objectId) {
        User user = getUser(objectId);
        return user == null ? new HashMap<String, Object>() : new HashMap<String, Object>(user.fields);
    }

    public synchronized StoredFile findFileByUrl(String url) {
        for (StoredFile file : files.values()) {
            if (file.url.equals(url)) {
                return file;
            }
        }
        return null;
    }

    public synchronized JSONObject getInstallation(String id) {
        return installations.get(id);
    }

    public synchronized String getSmsCode(String mobilePhoneNumber) {
        return smsCodes.get(mobilePhoneNumber);
    }

    /**
     * Each feedback comment as {userId, contact, comment}.
     */
    public synchronized List<String[]> getFeedback() {
        return new ArrayList<String[]>(feedback);
    }

    public synchronized List<String> getAnalytics() {
        return new ArrayList<String>(analytics);
    }

    /**
     * While false, every request fails as when the network is down.
     */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    // ---- the REST API that the SDK stand-in calls ----

    public synchronized void recordAnalytics(String kind, String name) {
        analytics.add(kind + ":" + name);
    }

    public synchronized void addFeedback(String userId, String contact, String comment) {
        feedback.add(new String[]{userId, contact, comment});
    }

    public synchronized User loginByMobilePhone(String phone, String password) throws AVException {
        User user = findUserByPhone(phone);
        if (user == null) {
            throw new AVException(AVException.USER_WITH_MOBILEPHONE_NOT_FOUND, "Could not find user with the mobile phone number");
        }
        if (password == null || !password.equals(user.password)) {
            throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
        }
        return user;
    }

    /**
     * The user of a session the server holds (users/me), as a fetch asks with the held token.
     */
    public synchronized User fetchUser(String sessionToken) throws AVException {
        User user = findUserBySession(sessionToken);
        if (user == null) {
            throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
        }
        return user;
    }

    public synchronized User signUp(String username, String phone, String password) throws AVException {
        if (username == null || username.isEmpty()) {
            throw new AVException(200, "Username is missing or empty");
        }
        if (password == null || password.isEmpty()) {
            throw new AVException(201, "Password is missing or empty");
        }
        if (phone != null && findUserByPhone(phone) != null) {
            throw new AVException(AVException.USER_MOBILE_PHONENUMBER_TAKEN, "Mobile phone number has already been taken");
        }
        for (User other : users.values()) {
            if (username.equals(other.username)) {
                throw new AVException(202, "Username has already been taken");
            }
        }
        User user = addUser(phone, password);
        user.username = username;
        user.mobilePhoneVerified = false;
        if (phone != null) {
            sendSms(phone);
        }
        return user;
    }

    public synchronized void requestMobilePhoneVerify(String phone) throws AVException {
        if (findUserByPhone(phone) == null) {
            throw new AVException(AVException.USER_WITH_MOBILEPHONE_NOT_FOUND, "Could not find user with the mobile phone number");
        }
        sendSms(phone);
    }

    public synchronized void verifyMobilePhone(String code) throws AVException {
        for (Map.Entry<String, String> entry : smsCodes.entrySet()) {
            if (entry.getValue().equals(code)) {
                User user = findUserByPhone(entry.getKey());
                if (user != null) {
                    user.mobilePhoneVerified = true;
                    smsCodes.remove(entry.getKey());
                    return;
                }
            }
        }
        throw new AVException(603, "Invalid SMS code.");
    }

    public synchronized void updatePassword(String sessionToken, String oldPassword, String newPassword) throws AVException {
        User user = findUserBySession(sessionToken);
        if (user == null) {
            throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user");
        }
        if (oldPassword == null || !oldPassword.equals(user.password)) {
            throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
        }
        user.password = newPassword;
    }

    /**
     * Stores the signed-in user's own fields.
     */
    public synchronized void updateUser(String sessionToken, Map<String, Object> changes) throws AVException {
        User user = findUserBySession(sessionToken);
        if (user == null) {
            throw new AVException(AVException.SESSION_MISSING, "The user cannot be altered by a client without the session.");
        }
        user.fields.putAll(changes);
    }

    public synchronized StoredFile saveFile(String name, byte[] data) throws AVException {
        StoredFile file = new StoredFile();
        file.objectId = newId();
        file.name = name;
        file.data = data.clone();
        File copy = new File(new File(sFileRoot, file.objectId), name);
        FileOutputStream out = null;
        try {
            if (!copy.getParentFile().isDirectory() && !copy.getParentFile().mkdirs()) {
                throw new IOException("cannot create " + copy.getParent());
            }
            out = new FileOutputStream(copy);
            out.write(file.data);
        } catch (IOException e) {
            throw new AVException("Could not store the file " + name, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        try {
            file.url = fileServerAddress() + copy.getAbsolutePath();
        } catch (IOException e) {
            throw new AVException("Could not serve the file " + name, e);
        }
        files.put(file.objectId, file);
        return file;
    }

    /**
     * The file store's HTTP server on a free port of 127.0.0.1 (started on first use), as
     * http://127.0.0.1:<port>.
     */
    private static synchronized String fileServerAddress() throws IOException {
        if (sFileServer == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serveFile(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            sFileServer = server;
        }
        return "http://127.0.0.1:" + sFileServer.getAddress().getPort();
    }

    /**
     * GET or HEAD of a stored file by its URL, whole or one byte range ("Range: bytes=a-b").
     */
    private static void serveFile(HttpExchange exchange) throws IOException {
        try {
            StoredFile file = get().findFileByUrl(fileServerAddress() + exchange.getRequestURI().getPath());
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (file == null || !(head || "GET".equals(exchange.getRequestMethod()))) {
                exchange.sendResponseHeaders(file == null ? 404 : 405, -1);
                return;
            }
            int from = 0;
            int to = file.data.length - 1;
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
            if (matcher != null && matcher.matches()) {
                from = Integer.parseInt(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    to = Math.min(to, Integer.parseInt(matcher.group(2)));
                }
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.data.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.data.length);
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("ETag", "\"" + file.objectId + "\"");
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, to - from + 1);
            OutputStream out = exchange.getResponseBody();
            out.write(file.data, from, to - from + 1);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /**
     * POST <path> with a JSON body; "functions/<name>" runs a cloud function, whose reply is
     * {"code":0,"result":...} or {"code":N,"error":"..."}.
     */
    public synchronized Reply post(String path, String body, String sessionToken) {
        if (!reachable) {
            return new Reply(null, new ConnectException("failed to connect to the LeanCloud server"));
        }
        String name = path.startsWith("functions/") ? path.substring("functions/".length()) : null;
        CloudFunction function = name == null ? null : functions.get(name);
        if (function == null) {
            AVException e = new AVException(1, "Cloud function not found: " + path);
            return new Reply(errorBody(e), e);
        }
        try {
            JSONObject params = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
            Object result = function.call(params, findUserBySession(sessionToken));
            JSONObject reply = new JSONObject();
            reply.put("code", 0);
            reply.put("result", result == null ? JSONObject.NULL : result);
            return new Reply(reply.toString(), null);
        } catch (AVException e) {
            // a cloud function's error comes back as a failed request carrying {"code","error"}
            return new Reply(errorBody(e), e);
        } catch (JSONException e) {
            AVException error = new AVException(AVException.INVALID_JSON, "Invalid parameters: " + e.getMessage());
            return new Reply(errorBody(error), error);
        }
    }

    // ---- helpers ----

    private User findUserBySession(String sessionToken) {
        if (sessionToken == null) {
            return null;
        }
        for (User user : users.values()) {
            if (sessionToken.equals(user.sessionToken)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Makes up a code for the phone and prints it, so a person can type it.
     */
    private void sendSms(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        // A code here never expires: it stays good until it is checked or a new one replaces it
        // for the same phone, unlike the LeanCloud service, whose SMS codes expire after a time
        // limit.
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    /**
     * A new user's own LPP code: eight digits no other user has.
     */
    private String newLppCode() {
        while (true) {
            String code = String.valueOf(10000000 + random.nextInt(90000000));
            boolean taken = false;
            for (User user : users.values()) {
                taken |= code.equals(user.fields.get(LPP_CODE));
            }
            if (!taken) {
                return code;
            }
        }
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static String errorBody(AVException e) {
        try {
            return new JSONObject().put("code", e.getCode()).put("error", e.getMessage()).toString();
        } catch (JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
    }
}
