/*
 * Stand-in for the EZVIZ open API over HTTP (a server), answering from standin.EzvizCloud: the
 * signed method call token/getAccessToken (POST /api/method, the app's JSON envelope) and the
 * device state (POST /api/lapp/device/info, a form). It listens on 127.0.0.1 only; the app is
 * pointed at it with the setting EZTokenController.OPEN_API_ADDRESS ("living.ezviz.openapi").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EzvizOpenApiServer {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static HttpServer sServer;

    /**
     * Starts the server once (later calls find it running) and returns its address,
     * "http://127.0.0.1:<port>".
     */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
            sServer = server;
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        JSONObject reply;
        int status = 200;
        try {
            if ("/api/method".equals(path)) {
                reply = method(new JSONObject(body));
            } else if ("/api/lapp/device/info".equals(path)) {
                reply = deviceInfo(form(body));
            } else {
                status = 404;
                reply = error("404", "no such API: " + path);
            }
        } catch (JSONException e) {
            status = 400;
            reply = error("10001", "参数错误: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * {"system": {"key", "sign", "time", "ver"}, "method", "params", "id"}: the sign is the MD5 of
     * the sorted "key:value" params, then "method:M", "time:T" and "secret:S", comma-joined.
     * Replies {"id", "result": {"code", "msg", "data"}}.
     */
    private static JSONObject method(JSONObject request) throws JSONException {
        JSONObject system = request.getJSONObject("system");
        String method = request.getString("method");
        JSONObject params = request.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        JSONObject result;
        String secret = EzvizCloud.get().secretOf(system.optString("key"));
        if (secret == null) {
            result = error("10005", "appKey异常");
        } else if (!sign(params, method, system.optString("time"), secret).equals(system.optString("sign"))) {
            result = error("10008", "签名错误");
        } else if ("token/getAccessToken".equals(method)) {
            try {
                String token = EzvizCloud.get().accessToken(params.optString("phone", null));
                result = new JSONObject().put("code", "200").put("msg", "操作成功").put("data",
                        new JSONObject().put("accessToken", token)
                                .put("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
            } catch (EzvizCloud.Failure f) {
                result = error(String.valueOf(f.code), f.getMessage());
            }
        } else {
            result = error("10001", "不支持的方法: " + method);
        }
        return new JSONObject().put("id", request.opt("id")).put("result", result);
    }

    /**
     * accessToken and deviceSerial; replies {"code", "msg", "data": {"deviceSerial", "status",
     * "isEncrypt"}}.
     */
    private static JSONObject deviceInfo(Map<String, String> form) throws JSONException {
        try {
            EzvizCloud.Camera camera = EzvizCloud.get().deviceInfo(form.get("accessToken"), form.get("deviceSerial"));
            return new JSONObject().put("code", "200").put("msg", "操作成功").put("data", new JSONObject()
                    .put("deviceSerial", camera.deviceSerial)
                    .put("status", camera.online ? 1 : 0)
                    .put("isEncrypt", camera.encrypted ? 1 : 0));
        } catch (EzvizCloud.Failure f) {
            return error(String.valueOf(f.code), f.getMessage());
        }
    }

    private static JSONObject error(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    private static String sign(JSONObject params, String method, String time, String secret) {
        List<String> pairs = new ArrayList<String>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            pairs.add(key + ":" + params.opt(key));
        }
        Collections.sort(pairs);
        StringBuilder text = new StringBuilder();
        for (String pair : pairs) {
            text.append(pair).append(",");
        }
        text.append("method:").append(method).append(",");
        text.append("time:").append(time).append(",");
        text.append("secret:").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException impossible) {
                    throw new IllegalStateException(impossible);
                }
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), UTF_8);
    }
}
