package com.drateria.data;

import java.io.ByteArrayOutputStream;

import com.drateria.config.MatchLists;
import com.drateria.util.Logger;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ByteUtil;

/**
 * 主服务器上的比赛列表文件 (cmd 869).
 * 请求: valueA 1 本地无文件 / 2 本地有文件, valueB token, data 为 md5 (ASCII, dataLength 字节).
 * 回复: valueA 0 本地文件已是最新; valueA 1 文件的一段: data 中 dataLength 字节, num 为其后还有的段数 (最后一段为 0).
 * 文件齐全或已是最新时, 用 ConfigLoader 读入比赛列表.
 */
public final class MatchMessages {
	private static final ByteArrayOutputStream parts = new ByteArrayOutputStream();

	private MatchMessages() {
	}

	public static byte[] buildFileRequest(int token, int type, String md5) {
		GameMessage msg = new GameMessage();
		msg.flag = -1;
		msg.cmd = 869;
		msg.valueA = type;
		msg.valueB = token;
		byte[] text = md5.getBytes();
		ByteUtil.copyBytes(text, 0, msg.data, 0, text.length);
		msg.dataLength = (short) text.length;
		return ByteUtil.pack(msg);
	}

	public static void dealMessage(GameMessage msg) {
		Logger.log("869 valueA=" + msg.valueA + " num=" + msg.num + " dataLength=" + msg.dataLength);
		if (msg.valueA == 1) {
			parts.write(msg.data, 0, msg.dataLength);
			if (msg.num != 0)
				return;
			boolean saved = MatchFileManager.saveFile(parts.toByteArray());
			parts.reset();
			if (!saved)
				return;
		}
		MatchLists.load(MatchFileManager.getFile().getPath());
	}
}
