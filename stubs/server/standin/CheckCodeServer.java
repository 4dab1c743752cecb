/*
 * A stand-in for the SMS check-code service, which cannot be had here. A plain HTTP server on 127.0.0.1
 * (CheckCodeController.SERVER points at it). GET /send?phone=N makes a code (DeskGlobals.CODE_PREFIX + 4 random
 * digits) and, in place of the SMS, writes "SMS <phone> <code>" to its own output; GET /verify?phone=N&code=C
 * checks the code last sent to N (valid for VALID_MS, used once). Each answers one line: "ok" or the reason it
 * refuses. Start it with `main` (optional argument: port, default 8093) or from a test with its constructor/stop().
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.cyberix.pk.util.DeskGlobals;

public final class CheckCodeServer
{
	public static long					VALID_MS	= 5 * 60 * 1000;

	private final HttpServer			server;
	private final PrintStream			out;
	private final SecureRandom			random		= new SecureRandom();
	private final Map<String, String>	codes		= new HashMap<String, String>();
	private final Map<String, Long>		sentAt		= new HashMap<String, Long>();

	public CheckCodeServer(int port, PrintStream out) throws IOException
	{
		this.out = out;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/send", this::send);
		server.createContext("/verify", this::verify);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void send(HttpExchange ex) throws IOException
	{
		String phone = query(ex).get("phone");
		if (phone == null || !phone.matches("1\\d{10}"))
		{
			answer(ex, "手机号不正确");
			return;
		}
		String code = DeskGlobals.CODE_PREFIX + String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		sentAt.put(phone, System.currentTimeMillis());
		out.println("SMS " + phone + " " + code);
		out.flush();
		answer(ex, "ok");
	}

	private synchronized void verify(HttpExchange ex) throws IOException
	{
		Map<String, String> q = query(ex);
		String phone = q.get("phone");
		String code = codes.get(phone);
		if (code == null || !code.equals(q.get("code")))
		{
			answer(ex, "验证码错误,请重新输入");
		}
		else if (System.currentTimeMillis() - sentAt.get(phone) > VALID_MS)
		{
			answer(ex, "验证码已过期,请重新获取");
		}
		else
		{
			codes.remove(phone);
			answer(ex, "ok");
		}
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException
	{
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static void answer(HttpExchange ex, String text) throws IOException
	{
		byte[] body = (text + "\n").getBytes("UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException
	{
		new CheckCodeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093, System.out);
	}
}
