/*
 * Stand-in for a gateway in Wi-Fi hotspot mode (a device), as the manual firmware upgrade reaches
 * it at the setting living.gateway.hotspot: a TCP server on 127.0.0.1 speaking the gateway's OTA
 * protocol. The app sends the line {"jsonrpc":"2.0","method":"ota","params":{"size":N,"md5":"..."}};
 * the gateway asks for each chunk with the line
 * {"method":"ota_req","params":"{"seq":n,"persize":1024}"} (params a quoted object, as the gateway
 * writes it) and reads that many raw bytes (fewer for the last chunk). Once it holds size bytes it
 * checks their MD5 against the announced one and answers {"method":"ota_finish","params":"0"}
 * when it flashed them, "1" when they do not check out. It is the hotspot of a GatewayDevice, which
 * runs the release it flashed afterwards.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class GatewayHotspot {

    /**
     * The chunk size the gateway asks for.
     */
    public static final int PER_SIZE = 1024;

    private final GatewayDevice gateway;
    private ServerSocket server;
    private byte[] flashed;
    private int requests;

    public GatewayHotspot(GatewayDevice gateway) {
        this.gateway = gateway;
    }

    /**
     * Starts listening on a free port of 127.0.0.1 and returns it.
     */
    public int start() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        try {
                            serve(socket);
                        } finally {
                            socket.close();
                        }
                    } catch (SocketException closed) {
                        return;
                    } catch (IOException | JSONException e) {
                        System.out.println("gateway hotspot drops a client: " + e);
                    }
                }
            }
        }, "gateway-hotspot");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The firmware the gateway flashed last, or null.
     */
    public synchronized byte[] getFlashed() {
        return flashed;
    }

    /**
     * How many chunks the gateway has asked for.
     */
    public synchronized int getRequests() {
        return requests;
    }

    private void serve(Socket socket) throws IOException, JSONException {
        socket.setSoTimeout(15000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        String line;
        while ((line = readLine(in)) != null) {
            JSONObject command = new JSONObject(line);
            if (!"ota".equals(command.optString("method"))) {
                System.out.println("gateway hotspot ignores " + line);
                continue;
            }
            JSONObject params = command.getJSONObject("params");
            int size = params.getInt("size");
            String md5 = params.getString("md5");
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            for (int seq = 0; received.size() < size; seq++) {
                synchronized (this) {
                    requests++;
                }
                send(out, "{\"method\":\"ota_req\",\"params\":\"{\"seq\":" + seq + ",\"persize\":" + PER_SIZE + "}\"}");
                byte[] chunk = new byte[Math.min(PER_SIZE, size - received.size())];
                in.readFully(chunk);
                received.write(chunk);
            }
            byte[] firmware = received.toByteArray();
            boolean good = md5.equalsIgnoreCase(FirmwareFunctions.md5(firmware));
            if (good) {
                synchronized (this) {
                    flashed = firmware;
                }
                FirmwareFunctions.Release release = FirmwareFunctions.of(LeanCloudBackend.get()).findRelease(md5);
                gateway.setFirmware(release.verCode, release.verName);
            }
            send(out, "{\"method\":\"ota_finish\",\"params\":\"" + (good ? "0" : "1") + "\"}");
        }
    }

    /**
     * A line up to "\n" (the app's text codec), or null at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }
}
