/*
 * Opens one TCP connection to a server with Apache MINA, frames text through
 * CustomTextCodecFactory, keeps the link alive with heartbeats, and relays the traffic to the app
 * as Android broadcasts. The constructor builds the filter chain and blocks until the connect
 * attempt finishes. addTask puts outgoing strings in mCommandList and writes one at once when
 * connected. The handler writes the next one each time the session opens or a message arrives, so
 * commands go out one per reply. Received, sent and error events become broadcasts restricted to
 * the app's package and tagged with mClientId.
 */
package cn.lanberen.mina.client;

import android.content.Context;
import android.content.Intent;

import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.mina.codec.CustomTextCodecFactory;
import cn.lanberen.mina.constant.BroadcastConstant;
import cn.lanberen.mina.filter.ClientKeepAliveMessageFactoryImp;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Description:客户端连接信息
 */

public class MinaClient {

    private static final String TAG = MinaClient.class.getSimpleName();
    /** socket connect timeout, unit: millisecond */
    public static final long SOCKET_CONNECT_TIMEOUT = 30000L;

    /** idle time for reading, unit: second */
    public static final int KEEP_ALIVE_TIME_INTERVAL = 10;

    /** request message reply timeout, unit: second */
    public static final int KEEP_ALIVE_RESPONSE_TIMEOUT = 5;

    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private String mClientId;// 客户端标识
    private Context mContext;
    private NioSocketConnector mConnector;
    private ConnectFuture mConnectFuture;
    /**
     * Set only by loginSuccess and never cleared here; while false, addTask queues the login
     * string ahead of each message.
     */
    private boolean mLogin = false;
    /**
     * FIFO of strings waiting to be written; addTask and nextTask both touch it under this
     * object's monitor.
     */
    private LinkedList<String> mCommandList = new LinkedList<String>();

    public MinaClient(Context context, String clientId, InetSocketAddress inetSocketAddress) {
        // 创建一个非阻塞的客户端程序
        mContext = context;
        mClientId = clientId;
        mConnector = new NioSocketConnector();
        // 设置链接超时时间
        mConnector.setConnectTimeoutMillis(SOCKET_CONNECT_TIMEOUT);
        // 添加消息处理器
        mConnector.setHandler(new CustomIOHandler());
        DefaultIoFilterChainBuilder filterChainBuilder = mConnector.getFilterChain();
        // 设置编码过滤器
        CustomTextCodecFactory customTextCodecFactory = new CustomTextCodecFactory(
                Charset.forName("UTF-8"), new byte[] { });
        
        // Both limits are 10240 bytes; the encoder rejects a frame longer than that, not counting
        // the delimiter.
        customTextCodecFactory.setDecoderMaxLength(1024 * 10);
        
        customTextCodecFactory.setEncoderMaxLength(1024 * 10);
        filterChainBuilder.addLast("codec", new ProtocolCodecFilter(customTextCodecFactory));

        // Sends a heartbeat once the session has received nothing for 10 seconds, then waits up to
        // 5 seconds for the reply.
        KeepAliveFilter heartBeat = new KeepAliveFilter(new ClientKeepAliveMessageFactoryImp(),
                IdleStatus.READER_IDLE, KeepAliveRequestTimeoutHandler.DEAF_SPEAKER,
                KEEP_ALIVE_TIME_INTERVAL, KEEP_ALIVE_RESPONSE_TIMEOUT);
        // Added after the codec, so the keep-alive filter compares decoded Strings against the
        // heartbeat texts and its own requests go through the encoder.
        filterChainBuilder.addLast("keepalive", heartBeat);

        // connect returns at once, so the first isConnected log can show false;
        // awaitUninterruptibly then blocks the caller for up to the 30-second connect timeout.
        mConnectFuture = mConnector.connect(inetSocketAddress);
        // 查看连接状态
        LogUtils.d(TAG, "mConnectFuture.isConnected() " + mConnectFuture.isConnected());
        // 阻塞的方式
        mConnectFuture.awaitUninterruptibly();
        LogUtils.d(TAG, "mConnectFuture.isConnected() " + mConnectFuture.isConnected());
    }

    /**
     * 断开连接
     */
    public void release() {
        // Nulling the future makes isConnected return false and makes addTask only queue;
        // disposing the connector releases its resources.
        if (mConnectFuture != null && !mConnectFuture.isCanceled()) {
            mConnectFuture.cancel();
            mConnectFuture = null;
        }
        if (mConnector != null && !mConnector.isDisposed()) {
            mConnector.dispose();
            mConnector = null;
        }
        mCommandList.clear();
    }

    public boolean isConnected() {
        return mConnectFuture != null && mConnectFuture.isConnected();
    }

    public synchronized void loginSuccess() {
        mLogin = true;
    }

    /**
     * Example: not logged in, empty queue, addTask(L, M) gives [L, M]; if connected, L is written
     * now and M waits for the next received message. If not connected, both stay queued.
     */
    public synchronized void addTask(String login, String message) {
        if (!mLogin) mCommandList.add(login);
        mCommandList.add(message);

        if (mConnectFuture != null && mConnectFuture.isConnected()) {
            // 向服务器端发送数据
            String msg = mCommandList.remove(0);
            LogUtils.d(TAG, "message " + msg);
            mConnectFuture.getSession().write(msg);
        }
    }
    
    /**
     * Writes directly, bypassing the queue and the login flag; when not connected nothing is sent
     * or kept.
     */
    public void login(String msg) {
        if (mConnectFuture != null && mConnectFuture.isConnected()) {
            LogUtils.d(TAG, "message " + msg);
            mConnectFuture.getSession().write(msg);
        }
    }

    public boolean isLogin() {
        return mLogin;
    }

    // 向服务器端发送下一次数据
    private synchronized void nextTask() {
        // Writes at most one queued string per call; with an empty queue nothing is sent.
        if (!mCommandList.isEmpty()) {
            String message = mCommandList.remove(0);
            LogUtils.d(TAG, "message " + message);
            mConnectFuture.getSession().write(message);
        }
    }

    private void sendBroadcast(String action, String bodyMessage) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName()); // 防止广播泄露
        intent.putExtra(BroadcastConstant.KEY_MESSAGE_EXTRA, bodyMessage);
        // The client id lets receivers tell which MinaClient produced the event.
        intent.putExtra(BroadcastConstant.KEY_CLIENT_ID, mClientId);
        mContext.sendBroadcast(intent);
    }

    private void sendBroadcast(String action, Throwable exception) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName()); // 防止广播泄露
        intent.putExtra(BroadcastConstant.KEY_MESSAGE_EXCEPTION, exception);
        intent.putExtra(BroadcastConstant.KEY_CLIENT_ID, mClientId);
        // The Throwable goes in as a Serializable extra, and this variant sends an ordered
        // broadcast with no receiver permission.
        mContext.sendOrderedBroadcast(intent, null);
    }

    /**
     * Non-static inner class, so its callbacks can reach the outer queue, context and client id.
     */
    class CustomIOHandler extends IoHandlerAdapter {

        @Override
        public void sessionCreated(IoSession session) throws Exception {
            super.sessionCreated(session);
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            super.sessionIdle(session, status);
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
            super.sessionOpened(session);
            // Anything queued before the session opened gets its first item written here.
            nextTask();
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            super.sessionClosed(session);
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            super.messageReceived(session, message);
            // Heartbeats handled by the keep-alive filter do not reach this method; every other
            // decoded message is broadcast, then the next queued string is sent.
            if (message != null) sendBroadcast(BroadcastConstant.MESSAGE_RECEIVED, message.toString());
            nextTask();
        }

        @Override
        public void messageSent(IoSession session, Object message) throws Exception {
            super.messageSent(session, message);
            // Runs after a write completes and broadcasts the text of the object that was sent.
            if (message != null) sendBroadcast(BroadcastConstant.MESSAGE_SEND_SUCCESS, message.toString());
        }
        
        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            // The session is not closed here; the exception broadcast is the only action.
            sendBroadcast(BroadcastConstant.MESSAGE_EXCEPTION, cause);
        }

    }

}
