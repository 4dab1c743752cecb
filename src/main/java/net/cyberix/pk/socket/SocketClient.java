package net.cyberix.pk.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.drateria.util.Logger;

/**
 * The link to the game server: one TCP socket carrying whole 272-byte frames both ways.
 */
public class SocketClient {
	/** The game server's address (a setting; runs and tests point it at 127.0.0.1). */
	public static String host = "127.0.0.1";
	public static int port = 8500;
	public static final int FRAME_SIZE = 272;
	static final int RECONNECT_TRIES = 10;

	public boolean reconnecting = false;
	private boolean closed = false;
	private Socket socket;
	private DataInputStream input;
	private OutputStream output;
	private SocketListener listener;

	public SocketClient() {
		open();
	}

	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	private synchronized boolean open() {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 5000);
			socket = s;
			input = new DataInputStream(s.getInputStream());
			output = s.getOutputStream();
			Logger.log("连接游戏服务器成功 " + host + ":" + port);
			return true;
		} catch (IOException e) {
			Logger.log("连接游戏服务器失败 " + e.toString());
			return false;
		}
	}

	public boolean isConnected() {
		return socket != null && !closed && !socket.isClosed();
	}

	/** Sends a frame; refused while the link is being opened again. */
	public boolean send(byte[] data) {
		if (reconnecting) {
			return false;
		}
		return write(data);
	}

	/** Sends a frame while reconnecting (the reconnect request itself). */
	public boolean sendReconnect(byte[] data) {
		return write(data);
	}

	private synchronized boolean write(byte[] data) {
		if (!isConnected() || data == null) {
			return false;
		}
		try {
			output.write(data);
			output.flush();
			return true;
		} catch (IOException e) {
			Logger.log("发送失败 " + e.toString());
			return false;
		}
	}

	/** Blocks until one whole frame has arrived; null when the link is closed or broken. */
	public byte[] readFrame() {
		DataInputStream in = input;
		if (!isConnected() || in == null) {
			return null;
		}
		byte[] frame = new byte[FRAME_SIZE];
		try {
			in.readFully(frame);
			return frame;
		} catch (IOException e) {
			Logger.log("接收失败 " + e.toString());
			if (!closed && !reconnecting) {
				reconnect();
			}
			return null;
		}
	}

	/** The link dropped: tells the listener, then opens it again on a thread of its own. */
	public synchronized void reconnect() {
		if (closed || reconnecting) {
			return;
		}
		reconnecting = true;
		closeSocket();
		if (listener != null) {
			listener.onDisconnected();
		}
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				for (int i = 0; i < RECONNECT_TRIES && !closed && !ok; i++) {
					try {
						sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ok = open();
				}
				if (!closed && listener != null) {
					listener.reconnect(ok);
				}
			}
		}.start();
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		closed = true;
		closeSocket();
	}
}
