/*
 * Keeps one TCP connection to a local host through Apache MINA, using a UTF-8 text codec, and
 * sends string commands to it one at a time. The constructor blocks until the connection attempt
 * ends. addTask queues a command, placing the login message ahead of it while not logged in, and
 * writes the head of the queue if connected. Every received message writes the next queued entry,
 * so the queue drains at one command per reply. Incoming messages are posted to EventBus and
 * broadcast inside this app's package. Send confirmations and exceptions are broadcast with the
 * client id as well.
 */
package cn.lanberen.living.controller;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.entities.MsgEvent;
import cn.lanberen.living.utils.CustomTextCodecFactory;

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
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.greenrobot.eventbus.EventBus;

public class LocalMinaClient {

	public static final String OTA = "ota";
	public static final String OTA_REQ = "ota_req";
	public static final String OTA_FINISH = "ota_finish";

	// 连接超时时间
	public static final long SOCKET_CONNECT_TIMEOUT = 30000;
	// 保活时间间隔
	public static final int KEEP_ALIVE_TIME_INTERVAL = 10;
	// 保活响应超时
	public static final int KEEP_ALIVE_RESPONSE_TIMEOUT = 5;

	private static final String TAG = LocalMinaClient.class.getSimpleName();

	private Context mContext;
	// 远程连接器
	private NioSocketConnector mConnector;
	// 远程连接
	private ConnectFuture mConnectFuture;
	private static ExecutorService executorService = Executors.newSingleThreadExecutor();
	// 连接主机ID
	private String mClientId;
	private boolean mLogin = false;
	// 待发送命令
	private LinkedList<String> mCommandList = new LinkedList<String>();

	/**
	 * Blocks the calling thread until the connection succeeds, fails or reaches the 30 s timeout.
	 * On failure the object is still built and isConnected() returns false.
	 */
	public LocalMinaClient(Context context, String clientId, InetSocketAddress address) {
		mContext = context;
		mClientId = clientId;
		mConnector = new NioSocketConnector();
		mConnector.setConnectTimeoutMillis(SOCKET_CONNECT_TIMEOUT);
		mConnector.setHandler(new CustomIOHandler());
		DefaultIoFilterChainBuilder fcc = mConnector.getFilterChain();
		CustomTextCodecFactory textCodecfactory = new CustomTextCodecFactory(Charset.forName("UTF-8"));
		// A limit of 10240 bytes per message in both directions.
		textCodecfactory.setDecoderMaxLength(10240);// 设置该codec可以解码的最大的字节数
		textCodecfactory.setEncoderMaxLength(10240);
		// The codec is added before connect() so the session that opens already encodes and
		// decodes text.
		fcc.addLast("codec", new ProtocolCodecFilter(textCodecfactory));
		mConnectFuture = mConnector.connect(address);
		mConnectFuture.awaitUninterruptibly();
		LogUtils.d(TAG, "mConnectFuture.isConnected() " + mConnectFuture.isConnected());
	}

	/**
	 * Cancels, disposes and nulls both fields, so later isConnected() returns false and addTask
	 * only queues. A second call is harmless because of the null checks.
	 */
	public void release() {
		if (mConnectFuture != null && !mConnectFuture.isCanceled()) {
			mConnectFuture.cancel();
			mConnectFuture = null;
		}

		if (mConnector != null && !mConnector.isDisposed()) {
			mConnector.dispose();
			mConnector = null;
		}

		// 清空任务
		mCommandList.clear();
	}

	// 是否已连接
	public boolean isConnected() {
		return mConnectFuture != null && mConnectFuture.isConnected();
	}

	// 登录成功
	public synchronized void loginSuccess() {
		mLogin = true;
	}

	// 添加任务，未登录时先排入登录消息
	public synchronized void addTask(String loginMessage, String messageId) {
		// Example: not logged in, addTask(L, M) makes the queue [L, M]. If connected, L is written
		// now and M waits until a reply arrives. Each call made before loginSuccess() queues the
		// login message again.
		if (!mLogin) {
			mCommandList.add(loginMessage);
		}

		mCommandList.add(messageId);
		// When not connected the messages stay queued; sessionOpened later writes the head.
		if (mConnectFuture != null && mConnectFuture.isConnected()) {
			String message = mCommandList.remove(0);
			LogUtils.d(TAG, "message " + message);
			mConnectFuture.getSession().write(message);
		}
	}

	// 登录
	public void login(String message) {
		// Writes directly, bypassing the queue, and does not set mLogin; the caller must call
		// loginSuccess() itself.
		if (mConnectFuture != null && mConnectFuture.isConnected()) {
			LogUtils.d(TAG, "message " + message);
			mConnectFuture.getSession().write(message);
		}
	}

	public boolean isLogin() {
		return mLogin;
	}

	// 执行命令
	private synchronized void nextTask() {
		if (!mCommandList.isEmpty()) {
			String message = mCommandList.remove(0);
			LogUtils.d(TAG, "message " + message);
			mConnectFuture.getSession().write(message);
		}
	}

	/**
	 * Ordinary broadcast limited to this app's package, carrying the text and the client id so
	 * receivers can tell connections apart.
	 */
	private void sendBroadcast(String action, String msg) {
		Intent intent = new Intent(action);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("message_extra", msg);
		intent.putExtra("client_id", mClientId);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The Throwable travels as a Serializable extra, and this variant uses an ordered broadcast.
	 */
	private void sendBroadcast(String action, Throwable throwable) {
		Intent intent = new Intent(action);
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("message_exception", throwable);
		intent.putExtra("client_id", mClientId);
		mContext.sendOrderedBroadcast(intent, null);
	}

	class CustomIOHandler extends IoHandlerAdapter {
		@Override
		public void sessionCreated(IoSession session) throws Exception {
			super.sessionCreated(session);
			Log.i("sessionCreated", "---->sessionCreated");
		}

		@Override
		public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
			super.sessionIdle(session, status);
			Log.i("sessionIdle", "---->sessionIdle");
		}

		@Override
		public void sessionOpened(IoSession session) throws Exception {
			super.sessionOpened(session);
			Log.i("sessionOpened", "---->sessionOpened");
			// Flushes a command queued before the session was ready.
			nextTask();
		}

		@Override
		public void sessionClosed(IoSession session) throws Exception {
			super.sessionClosed(session);
			Log.i("sessionClosed", "---->sessionClosed");
		}

		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			super.messageReceived(session, message);
			Log.i("messageReceived", "---->messageReceived");
			Log.i("messageReceived", message.toString());
			if (message != null) {
				// Each message is both posted as a MsgEvent tagged 3 and sent as a broadcast.
				EventBus.getDefault().post(new MsgEvent(3, message));
				sendBroadcast("cn.lanberen.mina.MESSAGE_RECEIVED", message.toString());
			}
			// Runs after every reply, which paces queued commands one reply at a time.
			nextTask();
		}

		@Override
		public void messageSent(IoSession session, Object message) throws Exception {
			super.messageSent(session, message);
			Log.i("messageSent", "---->messageSent");
			Log.i("messageSent", message.toString());
			if (message != null) {
				// Fires for every written message, including login messages.
				sendBroadcast("cn.lanberen.mina.MESSAGE_SEND_SUCCESS", message.toString());
			}
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
			// Only reports the error; the session is not closed here.
			Log.i("exceptionCaught", "---->exceptionCaught");
			sendBroadcast("cn.lanberen.mina.MESSAGE_EXCEPTION", cause);
		}
	}

	public ConnectFuture getmConnectFuture() {
		return mConnectFuture;
	}

	/**
	 * Replacing the future changes which connection isConnected(), addTask and login use.
	 */
	public void setmConnectFuture(ConnectFuture mConnectFuture) {
		this.mConnectFuture = mConnectFuture;
	}

}
