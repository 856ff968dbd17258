// Stand-in for the DK platform server (com.bridetra.platform.singlezbs): a plain HTTP server on
// loopback. Each request is a JSON object POSTed to /standalone/<name> (see the SDK's
// request.RequestBuilder); each reply is a JSON object {"errorcode":0,"errormsg":"","servertime":ms,...}
// (see net.DefaultResponseStore and net.result.*). It answers from what it was sent and what it
// keeps in memory: the competition of a JSON data file (competition.json beside this file), running for
// its seconds from the start and then ended, with each account's place and award; accounts and
// nicknames, scores and ranks, orders (always unpaid), the channel amount table and online time; the
// account service (login, password, verification codes, phone binding; the password-setup SMS is
// handed over with receiveSms) and the rank lists. Its accounts and its competition's end can be
// written to a JSON file and read back (save, restore), so they last from one start to the next.
// Start: DkPlatformServer.load(file, 18790), or main.
package com.bridetra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class DkPlatformServer implements HttpHandler {

	public static final int PORT = 18790;

	/** higher score ranks higher (rule 2) */
	static final int RANK_RULE = 2;

	static class Account {
		String userId, loginName, nickname = "", phone = "", sessionId, token, udid;
		/** 1: created on the device, no password yet; 2: has a password */
		int accountType = 1;
		String password = "";
		/** the last verification code sent, the phone it went to and when; the password-setup code */
		String verifyCode = "", verifyPhone = "", verifyTime = "", setupCode = "";
		int best = -1;
		String awardMobile = "";
	}

	static class Order {
		String orderId, udid, itemId, price, channel;
		int status = 1;
	}

	private static HttpServer server;
	private static DkPlatformServer running;

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Order> orders = new HashMap<String, Order>();
	final Map<String, Long> onlineTime = new HashMap<String, Long>();
	final ArrayList<String> activeDevices = new ArrayList<String>();
	/** the competition of the data file, and when it ends */
	final JSONObject competition;
	long end;
	private int nextUser = 10001;
	/** password-setup SMS received: random code -> {sender phone, password} */
	static final Map<String, String[]> setupSms = new HashMap<String, String[]>();

	/** The SMS "randomCode#password" a phone sent to the platform's number (the host hands it over). */
	public static synchronized void receiveSms(String fromPhone, String body) {
		int split = body.indexOf('#');
		if (split > 0)
			setupSms.put(body.substring(0, split), new String[] { fromPhone, body.substring(split + 1) });
	}

	DkPlatformServer(JSONObject competition) {
		this.competition = competition;
		end = System.currentTimeMillis() + competition.optLong("seconds") * 1000;
	}

	/**
	 * Starts the server with the competition of a JSON file {"item": the competition as the SDK reads
	 * it, without its status; "seconds": how long it runs from now; "awards": what each first place wins}.
	 */
	public static synchronized void load(String file, int port) throws Exception {
		if (server != null)
			return;
		JSONObject competition = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		running = new DkPlatformServer(competition);
		server.createContext("/", running);
		server.start();
	}

	/**
	 * Writes to a JSON file what the running server keeps of its accounts (ids, sessions, nicknames,
	 * best scores, award phones) and when its competition ends.
	 */
	public static synchronized void save(String file) throws Exception {
		JSONArray list = new JSONArray();
		synchronized (running) {
			for (Account a : running.accounts.values())
				list.put(user(a).put("udid", a.udid).put("password", a.password).put("best", a.best)
						.put("awardmobile", a.awardMobile));
			JSONObject kept = new JSONObject().put("accounts", list).put("nextuser", running.nextUser)
					.put("end", running.end);
			Files.write(Paths.get(file), kept.toString(1).getBytes("UTF-8"));
		}
	}

	/** Reads what save wrote into the running server, if the file is there. */
	public static synchronized void restore(String file) throws Exception {
		if (!Files.exists(Paths.get(file)))
			return;
		JSONObject kept = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		synchronized (running) {
			JSONArray list = kept.getJSONArray("accounts");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Account a = new Account();
				a.userId = o.getString("userid");
				a.loginName = o.getString("loginname");
				a.nickname = o.getString("nickname");
				a.phone = o.getString("phone");
				a.sessionId = o.getString("sessionid");
				a.token = o.getString("token");
				a.udid = o.getString("udid");
				a.accountType = o.getInt("accounttype");
				a.password = o.getString("password");
				a.best = o.getInt("best");
				a.awardMobile = o.getString("awardmobile");
				running.accounts.put(a.userId, a);
			}
			running.nextUser = kept.getInt("nextuser");
			running.end = kept.getLong("end");
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			running = null;
		}
	}

	/** Args: competition JSON file, optional port. */
	public static void main(String[] args) throws Exception {
		load(args[0], args.length > 1 ? Integer.parseInt(args[1]) : PORT);
		System.out.println("DK platform stand-in server on 127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			String text = buf.toString("UTF-8");
			JSONObject request = text.length() == 0 ? new JSONObject() : new JSONObject(text);
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			JSONObject reply;
			synchronized (this) {
				reply = answer(name, request);
			}
			if (!reply.has("errorcode"))
				reply.put("errorcode", 0);
			if (!reply.has("errormsg"))
				reply.put("errormsg", "");
			reply.put("servertime", String.valueOf(System.currentTimeMillis()));
			byte[] out = reply.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("errorcode", code).put("errormsg", msg);
	}

	JSONObject answer(String name, JSONObject req) throws JSONException {
		String udid = req.optString("udid");
		if ("clientActive".equals(name)) {
			if (!activeDevices.contains(udid))
				activeDevices.add(udid);
			return new JSONObject();
		}
		if ("initEntrance".equals(name)) {
			Account a = account(req.optString("userid"), udid);
			JSONObject competition = new JSONObject().put("user", user(a)).put("rank", rank(a))
					.put("points", a.best).put("coins", awardStatus(a)).put("bonus", RANK_RULE)
					.put("item", competitionItem()).putOpt("award", awardItem(a));
			return new JSONObject().put("competition", competition);
		}
		if ("initEntranceNoCompete".equals(name))
			return user(account(req.optString("userid"), udid));
		if ("getNickName".equals(name)) {
			JSONArray ids = req.optJSONArray("userids");
			JSONArray names = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				Account a = accounts.get(ids.optString(i));
				names.put(a == null ? "" : a.nickname);
			}
			return new JSONObject().put("nicknames", names);
		}
		if ("changeNickname".equals(name)) {
			Account a = accounts.get(req.optString("userid"));
			if (a == null || !(a.token.equals(req.optString("token")) || a.sessionId.equals(req.optString("token"))))
				return error(1004, "session invalid");
			JSONObject bad = checkNickname(a, req.optString("nickname"));
			if (bad != null)
				return bad;
			a.nickname = req.optString("nickname");
			return new JSONObject();
		}
		if ("ackAward".equals(name)) {
			Account a = accounts.get(req.optString("userid"));
			if (a == null || !(a.token.equals(req.optString("token")) || a.sessionId.equals(req.optString("token"))))
				return error(1004, "session invalid");
			if (awardItem(a) == null)
				return error(-10001, "no award");
			a.awardMobile = req.optString("mobile");
			return new JSONObject();
		}
		if ("submitScore".equals(name) || "uploadNickname".equals(name)) {
			Account a = accounts.get(req.optString("userid"));
			String session = req.optString("sessionid");
			if (a == null || !(a.sessionId.equals(session) || a.token.equals(session)))
				return error(1004, "session invalid");
			if (!competitionId().equals(req.optString("competitionid")))
				return error(1001, "no such competition");
			if ("uploadNickname".equals(name)) {
				JSONObject bad = checkNickname(a, req.optString("nickname"));
				if (bad != null)
					return bad;
				a.nickname = req.optString("nickname");
			}
			int score = req.optInt("score");
			if (a.best < 0 || (RANK_RULE == 2 ? score > a.best : score < a.best))
				a.best = score;
			return new JSONObject().put("ranking", rank(a));
		}
		if ("queryNonconsumerEquipment".equals(name)) {
			// orders are never paid here, so no device owns a non-consumable item
			return new JSONObject().put("items", new JSONArray());
		}
		if ("queryPayChannel".equals(name)) {
			return new JSONObject().put("paychannels", channelAmounts());
		}
		if ("makeOrder".equals(name)) {
			String orderId = req.optString("orderid");
			Order o = orders.get(orderId);
			if (o != null && !udid.equals(o.udid))
				return new JSONObject().put("orderstatus", 4).put("date", now());
			if (o == null) {
				o = new Order();
				o.orderId = orderId;
				o.udid = udid;
				o.itemId = req.optString("itemid");
				o.price = req.optString("price");
				o.channel = req.optString("paychannel");
				orders.put(orderId, o);
			}
			return new JSONObject().put("orderstatus", o.status).put("orderid", orderId).put("date", now());
		}
		if ("queryOrderById".equals(name)) {
			// no payment ever reaches this server: an order asked after is failed
			Order o = orders.get(req.optString("orderid"));
			if (o != null)
				o.status = 2;
			return new JSONObject().put("orderid", req.optString("orderid")).put("orderstatus", 2);
		}
		if ("cardRecharge".equals(name)) {
			// no card is accepted: the order fails unpaid
			Order o = orders.get(req.optString("orderid"));
			if (o != null)
				o.status = 2;
			return new JSONObject().put("orderid", req.optString("orderid")).put("orderstatus", 2);
		}
		if ("recordGameTimes".equals(name)) {
			JSONArray records = req.optJSONArray("records");
			long total = onlineTime.containsKey(udid) ? onlineTime.get(udid) : 0;
			for (int i = 0; records != null && i < records.length(); i++)
				total += Long.parseLong(records.getJSONObject(i).optString("duration", "0"));
			onlineTime.put(udid, total);
			return new JSONObject();
		}
		if (name.equals("nonchessRankList") || name.equals("queryAttends") || name.equals("queryAward")) {
			Account a = accounts.get(req.optString("userid"));
			if (a == null || !a.sessionId.equals(req.optString("sessionid")))
				return error(1004, "session invalid");
			if (!competitionId().equals(req.optString("competitionid")))
				return error(1001, "no such competition");
			ArrayList<Account> ranked = ranked();
			if (name.equals("nonchessRankList"))
				return new JSONObject().put("ranks", ranks(ranked, ranked.size())).put("myrank",
						Math.max(0, ranked.indexOf(a)));
			if (name.equals("queryAttends")) {
				// the account's entry in the event, with its award status
				JSONArray list = new JSONArray();
				if (a.best >= 0)
					list.put(new JSONObject().put("eventid", competitionId() + "-1").put("eventdate", now().substring(0, 10))
							.put("name", "第1场").put("rank", rank(a)).put("score", String.valueOf(a.best))
							.put("status", awardStatus(a)));
				return new JSONObject().put("orders", list);
			}
			if (awardItem(a) == null)
				return error(-10001, "no award");
			return new JSONObject().put("award", awardItem(a));
		}
		if (name.equals("nonchessTopRank") || name.equals("chessTopRank")) {
			if (!competitionId().equals(req.optString("competitionid")))
				return error(1001, "no such competition");
			int count = req.has("count") ? req.optInt("count") : req.optInt("pagesize");
			JSONObject reply = new JSONObject().put("ranks", ranks(ranked(), count));
			if (name.equals("chessTopRank"))
				reply.put("title", competitionItem().optString("title")).put("message", req.optString("name"));
			return reply;
		}
		if (name.equals("login")) {
			for (Account each : accounts.values())
				if (each.loginName.equals(req.optString("loginname")) && each.password.length() > 0
						&& each.password.equals(req.optString("password"))) {
					each.udid = udid;
					return user(each);
				}
			return error(1011, "wrong account or password");
		}
		// the rest belong to the account of the session sent
		Account a = null;
		for (Account each : accounts.values())
			if (each.sessionId.equals(req.optString("sessionid")))
				a = each;
		if (a == null)
			return error(1004, "session invalid");
		if (name.equals("refreshUserInfo"))
			return user(a);
		if (name.equals("modifyPassword")) {
			if (!a.password.equals(req.optString("oldpassword")))
				return error(1003, "wrong password");
			a.password = req.optString("newpassword");
			return new JSONObject();
		}
		if (name.equals("requestVerifyCode")) {
			String phone = req.optString("phone");
			if (req.optInt("kind") == 1 ? !phone.equals(a.phone) : boundTo(phone) != null)
				return error(req.optInt("kind") == 1 ? 1009 : 1012, "phone");
			a.verifyCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
			a.verifyPhone = phone;
			a.verifyTime = String.valueOf(System.currentTimeMillis());
			return new JSONObject().put("code", a.verifyCode).put("phone", phone).put("lastaccesstime", a.verifyTime);
		}
		if (name.equals("checkVerifyCode") || name.equals("bindPhone")) {
			if (a.verifyCode.length() == 0 || !a.verifyCode.equals(req.optString("code"))
					|| !a.verifyTime.equals(req.optString("lastaccesstime"))
					|| System.currentTimeMillis() - Long.parseLong(a.verifyTime) > 30 * 60 * 1000L)
				return error(1008, "verify code expired");
			if (name.equals("bindPhone")) {
				if (!a.verifyPhone.equals(req.optString("phone")))
					return error(1008, "verify code expired");
				if (boundTo(a.verifyPhone) != null)
					return error(1012, "phone bound");
				a.phone = a.verifyPhone;
			}
			a.verifyCode = "";
			return new JSONObject();
		}
		if (name.equals("requestPasswordSetup")) {
			a.setupCode = String.valueOf(1000 + new java.util.Random().nextInt(9000));
			return new JSONObject().put("randomcode", a.setupCode);
		}
		if (name.equals("checkSmsCode")) {
			String[] sms = setupSms.get(req.optString("randomcode"));
			if (sms == null || !req.optString("randomcode").equals(a.setupCode))
				return error(1013, "sms not received");
			Account other = boundTo(sms[0]);
			if (other != null && other != a)
				return error(1012, "phone bound");
			a.phone = sms[0];
			a.password = sms[1];
			a.accountType = 2;
			setupSms.remove(a.setupCode);
			return new JSONObject().put("phone", a.phone);
		}
		return error(1001, "unknown request " + name);
	}

	Account boundTo(String phone) {
		for (Account each : accounts.values())
			if (phone.length() > 0 && phone.equals(each.phone))
				return each;
		return null;
	}

	/** accounts with a score, best first */
	ArrayList<Account> ranked() {
		ArrayList<Account> list = new ArrayList<Account>();
		for (Account each : accounts.values())
			if (each.best >= 0)
				list.add(each);
		java.util.Collections.sort(list, new java.util.Comparator<Account>() {
			public int compare(Account x, Account y) {
				return RANK_RULE == 2 ? y.best - x.best : x.best - y.best;
			}
		});
		return list;
	}

	JSONArray ranks(ArrayList<Account> ranked, int count) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < ranked.size() && i < count; i++) {
			Account each = ranked.get(i);
			list.put(new JSONObject().put("ranking", rank(each)).put("userid", each.userId)
					.put("nickname", each.nickname).put("score", String.valueOf(each.best)));
		}
		return list;
	}

	/** the account asked for, else the device's account, else a new one */
	Account account(String userId, String udid) {
		Account a = accounts.get(userId);
		if (a != null)
			return a;
		for (Account each : accounts.values())
			if (each.udid.equals(udid))
				return each;
		a = new Account();
		a.userId = String.valueOf(nextUser++);
		a.loginName = "dk" + a.userId;
		a.sessionId = UUID.randomUUID().toString();
		a.token = UUID.randomUUID().toString();
		a.udid = udid;
		accounts.put(a.userId, a);
		return a;
	}

	JSONObject checkNickname(Account a, String nickname) throws JSONException {
		if (nickname.length() == 0)
			return error(-10001, "nickname empty");
		if (nickname.length() < 2 || nickname.length() > 12)
			return error(-10005, "nickname length");
		for (Account each : accounts.values())
			if (each != a && nickname.equals(each.nickname))
				return error(-10002, "nickname taken");
		return null;
	}

	/** 1-based place of the account's best score, -1 without a score */
	int rank(Account a) {
		if (a.best < 0)
			return -1;
		int place = 1;
		for (Account each : accounts.values())
			if (each != a && each.best >= 0 && (RANK_RULE == 2 ? each.best > a.best : each.best < a.best))
				place++;
		return place;
	}

	static JSONObject user(Account a) throws JSONException {
		return new JSONObject().put("userid", a.userId).put("loginname", a.loginName).put("nickname", a.nickname)
				.put("phone", a.phone).put("sessionid", a.sessionId).put("token", a.token)
				.put("accounttype", a.accountType);
	}

	String competitionId() throws JSONException {
		return competition.getJSONObject("item").optString("competitionid");
	}

	/** the file's competition: running (status 1) until its end, then ended (3) */
	JSONObject competitionItem() throws JSONException {
		return new JSONObject(competition.getJSONObject("item").toString()).put("status",
				System.currentTimeMillis() < end ? 1 : 3);
	}

	/** once ended, the award of the account's place (id: the place), if the file awards it; else null */
	JSONObject awardItem(Account a) throws JSONException {
		JSONArray awards = competition.getJSONArray("awards");
		if (System.currentTimeMillis() < end || a.best < 0 || rank(a) > awards.length())
			return null;
		return new JSONObject().put("awardid", rank(a)).put("content", awards.getString(rank(a) - 1))
				.put("mobile", a.awardMobile);
	}

	/** 0 no award, 1 an award without a phone number, 2 one with it */
	int awardStatus(Account a) throws JSONException {
		return awardItem(a) == null ? 0 : a.awardMobile.length() == 0 ? 1 : 2;
	}

	static JSONArray channelAmounts() throws JSONException {
		JSONArray rows = new JSONArray();
		String[][] table = { { "cm", "mm" }, { "cu", "cuhj" }, { "ct", "sfdx" } };
		for (int i = 0; i < table.length; i++) {
			JSONObject amounts = new JSONObject();
			for (int price : new int[] { 2, 4, 6, 8, 10 })
				amounts.put(String.valueOf(price), new JSONObject().put("code", table[i][1] + price)
						.put("number", "1066" + (i + 1) + "000"));
			rows.put(new JSONObject().put("operator", table[i][0]).put("channel", table[i][1])
					.put("amount", amounts.toString()).put("isvalid", "1").put("valid_start", "")
					.put("valid_end", ""));
		}
		JSONObject cards = new JSONObject();
		for (int price : new int[] { 2, 4, 6, 8, 10 })
			cards.put(String.valueOf(price), new JSONObject().put("carriers", "cm,cu,ct"));
		rows.put(new JSONObject().put("operator", "").put("channel", "yeepay").put("amount", cards.toString())
				.put("isvalid", "1").put("valid_start", "").put("valid_end", ""));
		return rows;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
