/*
 * Defines the heartbeat texts for MINA's keep-alive filter. The client sends HEARTBEATREQ when
 * idle and treats an exact HEARTBEATRESP String as the reply.
 */
package cn.lanberen.mina.filter;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * Description: 客户端请求响应结果
 */

public class ClientKeepAliveMessageFactoryImp implements KeepAliveMessageFactory {
	public static final String PING_MESSAGE = "HEARTBEATREQ";
	public static final String REP_MESSAGE = "HEARTBEATRESP";
	@Override
	public boolean isRequest(IoSession session, Object message) {
		// Only decoded Strings can match; any other object type is never taken as a heartbeat.
		if (message instanceof String && message.equals(PING_MESSAGE)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isResponse(IoSession session, Object message) {
		if (message instanceof String && message.equals(REP_MESSAGE)) {
			return true;
		}
		return false;
	}

	@Override
	public Object getRequest(IoSession session) {
		return PING_MESSAGE;
	}

	@Override
	public Object getResponse(IoSession session, Object request) {
		// Returning null means no reply is written when the server sends a heartbeat request.
		return null;
	}

}
