package com.miroro.tmap.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The connection to the dispatch server: cuts the stream into ProtocolMessage frames and hands
 * each to every registered listener.
 */
public class TmobileSocket extends AbstractSocket {

	public TmobileSocket(String host, int port) {
		super(host, port);
	}

	@Override
	protected void onRead(ByteBuffer buffer) {
		while (buffer.remaining() >= 4 && buffer.remaining() - 4 >= buffer.getInt(buffer.position())) {
			byte[] body = new byte[buffer.getInt()];
			buffer.get(body);
			ProtocolMessage message = new ProtocolMessage(new String(body, StandardCharsets.UTF_8));
			for (SocketListener listener : mListeners) {
				listener.onReceive(this, message);
			}
		}
	}
}
