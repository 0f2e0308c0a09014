package com.miroro.tmap.network;

import java.nio.channels.Selector;

/**
 * Receives the events of an AbstractSocket. Every method runs on the socket's own thread.
 */
public interface SocketListener {

	void onConnect(AbstractSocket socket);

	void onClose(AbstractSocket socket);

	/**
	 * Called after each wake-up of the socket's selector.
	 */
	int onSelect(AbstractSocket socket, Selector selector);

	void onReceive(AbstractSocket socket, ProtocolMessage message);

	/**
	 * Errors of the connection, and a Throwable with the message "reconnected" after a dropped
	 * connection was made again.
	 */
	void onThrow(AbstractSocket socket, Throwable e);
}
