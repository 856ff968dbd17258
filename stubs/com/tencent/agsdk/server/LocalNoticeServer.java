/*
 * Stand-in for the AGSDK notice server: a plain HTTP server on 127.0.0.1 that answers
 * POST /notice/gather_data/ in the protocol's form (body and reply TEA-encrypted with the
 * msdk key, request signed with md5(appKey + timestamp)) with the notices it holds, and serves
 * the pictures it holds under /pic/NAME. Its caller sets the notices; main() loads them from a
 * JSON file.
 */
package com.tencent.agsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.agsdk.libware.encrypt.TEACoding;
import com.tencent.agsdk.libware.tools.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalNoticeServer {
    /** The port agsdkconf.ini's AGSDK_URL names. */
    public static final int PORT = 18614;

    private final TEACoding tea = new TEACoding("msdkmsdkmsdkmsdk".getBytes());
    private final HttpServer server;
    private final Map<String, String> appKeys = new HashMap<>();
    private JSONArray notices = new JSONArray();
    private JSONArray invalidIds = new JSONArray();
    private final Map<String, byte[]> pictures = new HashMap<>();

    public LocalNoticeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/notice/gather_data/", this::gather);
        server.createContext("/pic/", ex -> {
            byte[] pic = pictures.get(ex.getRequestURI().getPath().substring(5));
            reply(ex, pic == null ? 404 : 200, pic == null ? new byte[0] : pic);
        });
    }

    public LocalNoticeServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests of this app must carry sig = md5(appKey + timestamp). */
    public synchronized void setAppKey(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** The notice list items, as the reply's "list" carries them. */
    public synchronized void setNotices(JSONArray list) {
        notices = list;
    }

    /** Ids sent back as "invalidMsgid", for the client to delete. */
    public synchronized void setInvalidIds(String... ids) {
        invalidIds = new JSONArray();
        for (String id : ids) {
            invalidIds.put(new JSONObject(Map.of("invalidMsgid", id)));
        }
    }

    public synchronized void putPicture(String name, byte[] data) {
        pictures.put(name, data);
    }

    private void gather(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            JSONObject req = new JSONObject(new String(tea.decode(readAll(ex.getRequestBody())), "UTF-8"));
            String appId = query.get("appid");
            JSONObject resp = new JSONObject();
            synchronized (this) {
                String key = appKeys.get(appId);
                String sig = HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5")
                        .digest((key + query.get("timestamp")).getBytes())).toLowerCase();
                if (key == null || !sig.equals(query.get("sig")) || !appId.equals(req.optString("appid"))) {
                    resp.put("ret", 1).put("msg", "sig error").put("error_code", 1);
                } else {
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < notices.length(); i++) {
                        JSONObject n = notices.getJSONObject(i);
                        if (appId.equals(n.optString("appid", appId))) {
                            list.put(n);
                        }
                    }
                    resp.put("ret", 0).put("msg", "success").put("error_code", 0)
                            .put("sendTime", "" + System.currentTimeMillis() / 1000)
                            .put("appid", appId).put("invalidMsgid", invalidIds).put("list", list);
                }
            }
            System.out.println("[notice server] " + req + " -> ret " + resp.getInt("ret"));
            reply(ex, 200, tea.encode(resp.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            System.out.println("[notice server] bad request: " + e);
            reply(ex, 400, new byte[0]);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Starts a server holding the app key and notices of a JSON file
     * {"appid":..., "appkey":..., "list":[notice items]}.
     */
    public static LocalNoticeServer load(String file, int port) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        LocalNoticeServer s = new LocalNoticeServer(port);
        s.setAppKey(data.getString("appid"), data.getString("appkey"));
        s.setNotices(data.getJSONArray("list"));
        return s.start();
    }

    /** Args: notices JSON file, optional port. */
    public static void main(String[] args) throws Exception {
        load(args[0], args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        System.out.println("[notice server] listening on 127.0.0.1:" + (args.length > 1 ? args[1] : "" + PORT));
    }
}
