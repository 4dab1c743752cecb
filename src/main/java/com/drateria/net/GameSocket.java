package com.drateria.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.drateria.util.ByteReader;
import com.drateria.util.Logger;

/**
 * 竞技场服务器的 TCP 连接. 构造时同步连接; 收到的字节按帧头 (偏移 2 的小端长度, 含 12 字节帧头) 切成整帧.
 * send 在重连期间返回 false, sendDirect 不受重连限制. reconnect 在新线程上重新连接并通知 ReconnectListener.
 */
public final class GameSocket {
	/** 连接超时, 毫秒 */
	private static final int CONNECT_TIMEOUT = 10000;

	public boolean closed = true;
	public boolean reconnecting = false;

	private final String host;
	private final short port;
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private ReconnectListener listener;
	private byte[] buffer = new byte[4096];
	private int buffered = 0;

	public GameSocket(short port, String host) {
		this.port = port;
		this.host = host;
		open();
	}

	private synchronized boolean open() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port & 0xFFFF), CONNECT_TIMEOUT);
			socket = s;
			in = s.getInputStream();
			out = s.getOutputStream();
			buffered = 0;
			closed = false;
			Logger.log("竞技场服务器连接成功 " + host + ":" + port);
			return true;
		} catch (IOException e) {
			Logger.log("竞技场服务器连接失败 " + e.toString());
			return false;
		}
	}

	public void setListener(ReconnectListener listener) {
		this.listener = listener;
	}

	public boolean isConnected() {
		return !closed && socket != null && socket.isConnected();
	}

	public synchronized void close() {
		closed = true;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Logger.log("GameSocket close " + e.toString());
			}
		}
	}

	/**
	 * Closes the socket and opens it again on a new thread, then reports the outcome. reconnecting
	 * stays true until the listener clears it.
	 */
	public void reconnect() {
		reconnecting = true;
		new Thread() {
			@Override
			public void run() {
				close();
				boolean ok = open();
				if (listener != null)
					listener.onReconnect(ok);
			}
		}.start();
	}

	/** Reads what has arrived and tells whether a whole frame is buffered. */
	public synchronized boolean hasPacket() {
		try {
			int n = in == null ? 0 : in.available();
			if (n > 0) {
				if (buffered + n > buffer.length) {
					byte[] bigger = new byte[Math.max(buffer.length * 2, buffered + n)];
					System.arraycopy(buffer, 0, bigger, 0, buffered);
					buffer = bigger;
				}
				buffered += in.read(buffer, buffered, n);
			}
		} catch (IOException e) {
			Logger.log("GameSocket read " + e.toString());
		}
		return buffered >= 12 && buffered >= frameLength();
	}

	/** Takes one whole frame, header included, off the buffer; null if none is complete. */
	public synchronized byte[] readPacket() {
		if (buffered < 12 || buffered < frameLength())
			return null;
		int len = frameLength();
		byte[] frame = new byte[len];
		System.arraycopy(buffer, 0, frame, 0, len);
		System.arraycopy(buffer, len, buffer, 0, buffered - len);
		buffered -= len;
		return frame;
	}

	private int frameLength() {
		return ByteReader.readShort(buffer, 2) & 0xFFFF;
	}

	public boolean send(byte[] data) {
		if (reconnecting)
			return false;
		return sendDirect(data);
	}

	public synchronized boolean sendDirect(byte[] data) {
		if (closed || out == null)
			return false;
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.log("GameSocket send " + e.toString());
			return false;
		}
	}
}
