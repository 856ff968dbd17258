// Stand-in for the game's rank server: a plain HTTP server on 127.0.0.1 (string rank_server_url).
// GameState.uploadRankScore POSTs the form fields data = {"name":..,"score":..,"head":..} and
// sign = md5(data) in hex; the server keeps the last score each name sent and answers with
// {"position":sender's place,"list":[{"rank","name","score","head"},...]}, all kept rows by score,
// highest first (equal scores in the order first sent). A bad sign or data gets 400.
// Each start begins with the game's other players of a data file (rank.json beside this file, a list
// of {"name","score","head"}). Start: RankServer.start(file, RankServer.PORT) and RankServer.stop(),
// or main file [port].
package com.raldador.rankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RankServer {

	public static final int PORT = 18795;

	private static HttpServer server;

	/** name -> {score, head}, in the order the names first came */
	private static final Map<String, int[]> scores = new LinkedHashMap<String, int[]>();

	public static synchronized void start(String file, int port) throws Exception {
		if (server != null)
			return;
		scores.clear();
		JSONArray players = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		for (int i = 0; i < players.length(); i++) {
			JSONObject player = players.getJSONObject(i);
			scores.put(player.getString("name"), new int[] { player.getInt("score"), player.getInt("head") });
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/rank", RankServer::upload);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : PORT);
		System.out.println("rank stand-in server on 127.0.0.1:" + server.getAddress().getPort());
	}

	static void upload(HttpExchange exchange) {
		int status = 200;
		String body = "";
		try {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			String data = form.get("data");
			if (data == null || !md5(data).equals(form.get("sign")))
				throw new IllegalArgumentException("bad sign");
			JSONObject row = new JSONObject(data);
			body = answer(row.getString("name"), row.getInt("score"), row.getInt("head")).toString();
		} catch (Exception e) {
			status = 400;
			body = String.valueOf(e);
		}
		try {
			byte[] out = body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Keeps the sender's score and gives the list with the sender's place. */
	static synchronized JSONObject answer(String name, int score, int head) throws Exception {
		scores.put(name, new int[] { score, head });
		List<String> names = new ArrayList<String>(scores.keySet());
		names.sort((a, b) -> scores.get(b)[0] - scores.get(a)[0]);
		JSONArray list = new JSONArray();
		for (int i = 0; i < names.size(); i++) {
			int[] kept = scores.get(names.get(i));
			list.put(new JSONObject().put("rank", i + 1).put("name", names.get(i)).put("score", kept[0]).put("head", kept[1]));
		}
		return new JSONObject().put("position", names.indexOf(name) + 1).put("list", list);
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
