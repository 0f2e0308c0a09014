package com.miroro.tmap.network;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * NIO client on a thread of its own. It connects to host and port, hands what it reads to
 * onRead, writes what write() queued from any thread, and after a dropped or refused connection
 * connects again.
 */
public abstract class AbstractSocket implements Runnable {

	private static final long RECONNECT_DELAY_MS = 1000;

	protected final List<SocketListener> mListeners = new CopyOnWriteArrayList<>();
	private final Queue<ByteBuffer> mWriteQueue = new ConcurrentLinkedQueue<>();
	private final String mHost;
	private final int mPort;
	private volatile Selector mSelector;
	private Thread mThread;

	public AbstractSocket(String host, int port) {
		mHost = host;
		mPort = port;
	}

	/**
	 * Starts the socket thread once; later calls do nothing.
	 */
	public synchronized void start() {
		if (mThread == null) {
			mThread = new Thread(this, getClass().getSimpleName());
			mThread.setDaemon(true);
			mThread.start();
		}
	}

	public void registerSocketListener(SocketListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterSocketListener(SocketListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Queues the bytes; the socket thread sends them, after the next connect if it is down.
	 */
	public void write(byte[] data) {
		mWriteQueue.add(ByteBuffer.wrap(data));
		Selector selector = mSelector;
		if (selector != null) {
			selector.wakeup();
		}
	}

	/**
	 * Takes what it can from the flipped buffer; what it leaves stays for the next read.
	 */
	protected abstract void onRead(ByteBuffer buffer);

	@Override
	public void run() {
		boolean connectedBefore = false;
		while (true) {
			try (Selector selector = Selector.open(); SocketChannel channel = SocketChannel.open()) {
				channel.connect(new InetSocketAddress(mHost, mPort));
				channel.configureBlocking(false);
				SelectionKey key = channel.register(selector, SelectionKey.OP_READ);
				mSelector = selector;
				for (SocketListener listener : mListeners) {
					listener.onConnect(this);
					if (connectedBefore) {
						listener.onThrow(this, new Throwable("reconnected"));
					}
				}
				connectedBefore = true;
				ByteBuffer in = ByteBuffer.allocate(8192);
				while (true) {
					key.interestOps(mWriteQueue.isEmpty() ? SelectionKey.OP_READ
							: SelectionKey.OP_READ | SelectionKey.OP_WRITE);
					int selected = selector.select();
					for (SocketListener listener : mListeners) {
						listener.onSelect(this, selector);
					}
					if (selected == 0) {
						continue;
					}
					selector.selectedKeys().clear();
					if (key.isReadable()) {
						if (channel.read(in) < 0) {
							throw new EOFException("closed by the server");
						}
						in.flip();
						onRead(in);
						in.compact();
						if (!in.hasRemaining()) {
							in = ByteBuffer.allocate(in.capacity() * 2).put(in.flip());
						}
					}
					if (key.isWritable()) {
						ByteBuffer out = mWriteQueue.peek();
						channel.write(out);
						if (!out.hasRemaining()) {
							mWriteQueue.poll();
						}
					}
				}
			} catch (IOException e) {
				mSelector = null;
				for (SocketListener listener : mListeners) {
					if (connectedBefore) {
						listener.onClose(this);
					}
					listener.onThrow(this, e);
				}
			}
			try {
				Thread.sleep(RECONNECT_DELAY_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
