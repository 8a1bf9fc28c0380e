/*
 * Stand-in for the cloud TCP server that the app's MinaClient logs in to. It reads the app's
 * framed messages (cn.lanberen.mina.codec, empty delimiter, as MinaClient writes them), answers a
 * login (AppProtocol with api "01" and msg {devId}) and answers each HEARTBEATREQ with
 * HEARTBEATRESP. It listens on 127.0.0.1 only.
 */
package standin;

import cn.lanberen.mina.codec.CustomTextCodecFactory;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MinaCloudServer {

    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final List<String> logins = new ArrayList<String>();
    private int heartbeats;

    /**
     * Starts listening on a free port of 127.0.0.1 and returns it.
     */
    public int start() throws IOException {
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(
                new CustomTextCodecFactory(Charset.forName("UTF-8"), new byte[]{})));
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) throws Exception {
                String text = message.toString();
                if ("HEARTBEATREQ".equals(text)) {
                    synchronized (MinaCloudServer.this) {
                        heartbeats++;
                    }
                    session.write("HEARTBEATRESP");
                    return;
                }
                JSONObject request = new JSONObject(text);
                if ("01".equals(request.optString("api"))) {
                    session.write(login(request).toString());
                } else {
                    System.out.println("cloud TCP server ignores " + text);
                }
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) {
                System.out.println("cloud TCP server drops a client: " + cause);
                session.closeNow();
            }
        });
        acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
        return acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
    }

    public synchronized List<String> getLogins() {
        return new ArrayList<String>(logins);
    }

    public synchronized int getHeartbeats() {
        return heartbeats;
    }

    /**
     * The reply carries the request's id and, as its msg, {"code":0} or {"code":1,"error":...}.
     */
    private JSONObject login(JSONObject request) throws Exception {
        String devId = new JSONObject(request.getString("msg")).optString("devId");
        JSONObject result = new JSONObject();
        if (devId.isEmpty()) {
            result.put("code", 1).put("error", "devId missing");
        } else {
            result.put("code", 0);
            synchronized (this) {
                logins.add(devId);
            }
        }
        return new JSONObject().put("id", request.optString("id")).put("st", System.currentTimeMillis())
                .put("api", "01").put("msg", result.toString());
    }
}
