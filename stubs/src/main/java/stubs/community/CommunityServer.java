/*
 * Every request goes through handle, which splits the path and then runs answer under a lock on
 * this instance, so the user, upload and session counters change one request at a time. Any
 * RuntimeException thrown inside answer becomes ERR11, and every reply, whether an answer or an
 * error, is sent with HTTP status 200. Users and uploads take their ids from the current count
 * plus one, so the first user is 1 with the nick user1 and the first upload is ima1.
 */
package stubs.community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the community image server that support.ServerApi and BaseServerApi talk to: a
 * loopback HTTP server answering GET (POST for an upload) <base>/ima/<cmd>/<checksum>/<params>,
 * params as ";KEY=value" pairs, with "OK.<fields>" or "ERR<code>.<text>". It keeps users, uploads
 * and likes in memory for its run: u03 creates a user, u01 logs in, w20 stores an upload, w21 sets
 * or clears a like, w07 ranks the uploads of a period, w01 answers an image.
 * start() binds 127.0.0.1 at a free port and returns the base URL, which the app takes from the
 * system property "paintmandalas.server".
 */
public class CommunityServer implements HttpHandler {

	static class User {
		int id;
		String nick;
		String pass;
	}

	static class Upload {
		int seq;
		String code;
		int owner;
		String userName;
		int dateKey;
		int tpl;
		byte[] data;
		Set<Integer> likes = new HashSet<Integer>();
	}

	private HttpServer server;
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private final List<Upload> uploads = new ArrayList<Upload>();
	private final Random random = new Random();
	private int sessions = 0;

	/** starts serving on 127.0.0.1 at a free port; returns the base URL "http://127.0.0.1:port" */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ima/", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		// <cmd>/<checksum>/<params>
		String[] parts = exchange.getRequestURI().getPath().substring("/ima/".length()).split("/", 3);
		Object answer;
		synchronized (this) {
			try {
				answer = answer(parts, body);
			} catch (RuntimeException e) {
				answer = "ERR11.Bad parameter";
			}
		}
		byte[] out = answer instanceof byte[] ? (byte[]) answer : ((String) answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	/** the answer text, or the image bytes of w01 */
	private Object answer(String[] parts, byte[] body) throws IOException {
		if (parts.length < 3) return "ERR1.Bad request";
		if (!parts[1].equals("" + checksum(parts[2]))) return "ERR14.Bad checksum";
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : parts[2].split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		String cmd = parts[0];
		if (cmd.equals("u03")) {
			User u = new User();
			u.id = users.size() + 1;
			u.nick = "user" + u.id;
			u.pass = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
			users.put(u.id, u);
			return "OK.;SESSIONID=" + (++sessions) + ";USERID=" + u.id + ";NICK=" + u.nick + ";PASS=" + u.pass + ";";
		}
		if (cmd.equals("u01")) {
			for (User u : users.values()) {
				if (u.nick.equals(p.get("NIK"))) {
					if (!u.pass.equals(p.get("PAS"))) return "ERR305.Wrong password";
					return "OK.;SESSIONID=" + (++sessions) + ";USERID=" + u.id + ";";
				}
			}
			return "ERR302.No such nick";
		}
		User user = users.get(number(p.get("USERID")));
		if (user == null) return "ERR102.No such user";
		if (cmd.equals("w20")) {
			if (body.length != number(p.get("BYTES"))) return "ERR420.Incomplete image";
			Upload up = new Upload();
			up.seq = uploads.size() + 1;
			up.code = "ima" + up.seq;
			up.owner = user.id;
			up.userName = p.get("USERNAME");
			up.dateKey = key(LocalDate.now());
			up.tpl = number(p.get("TPL"));
			up.data = body;
			uploads.add(up);
			return "OK.;IMACODE=" + up.code + ";";
		}
		Upload up = find(p.get("IMACODE"));
		if (cmd.equals("w21")) {
			if (up == null) return "ERR423.No image";
			if ("1".equals(p.get("ISVOTE"))) up.likes.add(user.id);
			else up.likes.remove(user.id);
			return "OK.;VT=" + up.likes.size() + ";";
		}
		if (cmd.equals("w01")) {
			if (up == null) return "ERR423.No image";
			return "1".equals(p.get("QUALITY")) ? smallCopy(up.data) : up.data;
		}
		if (cmd.equals("w07")) return ranking(user.id, number(p.get("RANK")), number(p.get("WHAT")), number(p.get("PERIOD")));
		return "ERR1.Bad request";
	}

	/**
	 * Uploads of the category's period (1 all time, 2 the year, 3 the month yyyymm, 4 the week
	 * from the Monday yyyymmdd, 5 the day yyyymmdd), by rank type: 1 newest, 2 most liked, 3 the
	 * user's own.
	 */
	private String ranking(final int userId, int rank, int category, int period) {
		List<Upload> list = new ArrayList<Upload>();
		for (Upload up : uploads) {
			int d = up.dateKey;
			boolean in = category == 1
					|| (category == 2 && d / 10000 == period)
					|| (category == 3 && d / 100 == period)
					|| (category == 4 && d >= period && d < key(day(period).plusDays(7)))
					|| (category == 5 && d == period);
			if (in && (rank != 3 || up.owner == userId)) list.add(0, up);
		}
		if (rank == 2) list.sort((a, b) -> b.likes.size() - a.likes.size());
		StringBuilder sb = new StringBuilder("OK.;T=1;TOT=" + list.size() + ";");
		for (int i = 0; i < list.size(); i++) {
			Upload up = list.get(i);
			sb.append("|;T=2;IC=").append(up.code).append(";UI=").append(up.owner)
					.append(";UN=").append(up.userName).append(";DA=").append(up.dateKey)
					.append(";SZ=").append(up.data.length).append(";VT=").append(up.likes.size())
					.append(";RK=").append(i + 1).append(";UV=").append(up.likes.contains(userId) ? 1 : 0).append(";");
		}
		return sb.toString();
	}

	private Upload find(String code) {
		for (Upload up : uploads) {
			if (up.code.equals(code)) return up;
		}
		return null;
	}

	/** the image scaled to at most 160 pixels a side, as PNG; bytes that are no image stay as they are */
	private static byte[] smallCopy(byte[] data) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
		if (src == null) return data;
		float f = Math.min(1f, 160f / Math.max(src.getWidth(), src.getHeight()));
		int w = Math.max(1, Math.round(src.getWidth() * f)), h = Math.max(1, Math.round(src.getHeight() * f));
		BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(dst, "png", out);
		return out.toByteArray();
	}

	/** the request checksum: printable ASCII summed, then a per-character remainder added */
	static int checksum(String s) {
		long accum = 13;
		for (char c : s.toCharArray()) {
			if (c >= 32 && c < 127) accum += c;
		}
		for (char c : s.toCharArray()) {
			if (c >= 32 && c < 127) accum += c % 3 == 0 ? c % 77 : c % 3 == 1 ? c % 29 : 3;
		}
		return (int) (accum % 99999);
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static LocalDate day(int key) {
		return LocalDate.of(key / 10000, key / 100 % 100, key % 100);
	}

	private static int key(LocalDate date) {
		return date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
	}
}
