package com.drateria.data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.drateria.util.Logger;

/**
 * 本地的比赛列表文件. loadFile 读入 content 供 md5 比对; MatchMessages 写入新文件.
 */
public final class MatchFileManager {
	/** 存放比赛列表文件的目录, DayMatchHall 设为应用的文件目录 */
	public static String dir;
	/** 上次读入的文件内容, 没有文件时为 null */
	public static byte[] content;
	static String fileName = "datax_lzddz.xml";

	private MatchFileManager() {
	}

	/** Reads the file into content; null when it does not exist or cannot be read. */
	public static Object loadFile(String name) {
		fileName = name;
		content = null;
		File file = getFile();
		if (!file.exists())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			in.close();
			content = bytes.toByteArray();
		} catch (IOException e) {
			Logger.log("读取比赛列表文件失败 " + e.toString());
		}
		return content;
	}

	static boolean saveFile(byte[] bytes) {
		try {
			FileOutputStream out = new FileOutputStream(getFile());
			out.write(bytes);
			out.close();
			content = bytes;
			return true;
		} catch (IOException e) {
			Logger.log("保存比赛列表文件失败 " + e.toString());
			return false;
		}
	}

	static File getFile() {
		return new File(dir, fileName);
	}
}
