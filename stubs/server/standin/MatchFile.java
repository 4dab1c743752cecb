/*
 * Part of the game-server stand-in (GameServer): answers the client's match-list file request (cmd 869) with
 * stubs/data/matchlist.xml, sent as GB2312 in 240-byte parts (valueA 1, num = parts still to come, dataLength at
 * offset 262), or valueA 0 when the client's md5 of its stored file is that of the current file.
 */
package standin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class MatchFile {
	static final short CMD = 869;
	static String path = "stubs/data/matchlist.xml";

	private MatchFile() {
	}

	static void answer(GameServer.Session s, GameServer.Frame f) {
		try {
			send(s, f);
		} catch (IOException | NoSuchAlgorithmException e) {
			s.close();
		}
	}

	static void send(GameServer.Session s, GameServer.Frame f) throws IOException, NoSuchAlgorithmException {
		byte[] file = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).getBytes(Charset.forName("GB2312"));
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
			md5.append(String.format("%02x", b));
		}
		int parts = f.valueA == 2 && md5.toString().equalsIgnoreCase(f.text(0, 32)) ? 0 : (file.length + 239) / 240;
		for (int i = 0; i < Math.max(1, parts); i++) {
			GameServer.Frame r = new GameServer.Frame(CMD);
			r.valueA = parts == 0 ? 0 : 1;
			r.num = Math.max(0, parts - 1 - i);
			int len = parts == 0 ? 0 : Math.min(240, file.length - 240 * i);
			System.arraycopy(file, 240 * i, r.data, 0, len);
			synchronized (s) {
				r.index = ++s.index;
				byte[] b = r.encode();
				GameServer.writeShort(b, 262, (short) len);
				s.out.write(b);
				s.out.flush();
			}
		}
	}
}
