/*
 * Opens the owner's game socket on a worker thread, then either posts a connection-failure message
 * to the owner's UI handler or sends a login built from the owner's credentials.
 */
package com.drateria;

import android.os.Message;

import com.drateria.msg.MsgBuilder;
import com.drateria.net.GameSocket;
import com.drateria.net.OutPacket;

final class ConnectThread extends Thread {
	final DayMatchHall owner;

	ConnectThread(final DayMatchHall dayMatchHall) {
		super();
		this.owner = dayMatchHall;
	}

	/**
	 * Runs off the UI thread. If the socket connects, the login is sent on it one second later.
	 */
	@Override
	public final void run() {
		owner.msgRec = new OutPacket();
		owner.socket = new GameSocket(ServerConfig.port,
				ServerConfig.host);
		owner.socket.setListener(owner);
		if (!owner.socket.isConnected()) {
			// With no handler, nothing is posted.
			if (owner.uiHandler != null) {
				Message msg = new Message();
				msg.obj = "连接竞技场服务器失败,请检查网络重新连接!";
				msg.what = owner.matchEventWhat;
				msg.arg1 = 1;
				owner.uiHandler.sendMessage(msg);
			}
		} else {
			try {
				sleep(1000L);
				// 登录
				byte[] loginPack = MsgBuilder.buildLogin(owner.userId,
						owner.userName, owner.userPwd, owner.imei,
						ServerConfig.protocolVersion);
				owner.sendBytes(loginPack);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Set even after an interrupted sleep; the receive loop treats 28 seconds past this
			// stamp as a lost link.
			owner.lastMsgTime = System.currentTimeMillis();
		}

	}
}
