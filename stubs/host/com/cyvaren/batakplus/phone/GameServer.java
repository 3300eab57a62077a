/*
 * Stand-in for the game server (test source, see README): an HttpServer on 127.0.0.1 that the phone
 * points the app at (system properties batak.server.url and batak.graph.url). It keeps users, tokens
 * and totals in memory: login finds or makes the user, setScore decodes and adds the scores,
 * getTopScores ranks the totals, and /{id}/picture draws a PNG of the asked size coloured from the id.
 */
package com.cyvaren.batakplus.phone;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GameServer {
    private static GameServer shared;

    public static class User {
        public String id, authType, authId, name, token;
        public long total;
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public volatile int appVersion = 29;
    public volatile int requests;
    /** When set, every answer is this text instead (a broken server). */
    public volatile String brokenAnswer;
    private int port;
    private HttpServer http;

    private GameServer(int port) {
        this.port = port;
    }

    /** One server per JVM: the app reads its address once, when BatakGame is loaded. */
    public static synchronized GameServer shared() {
        if (shared == null) {
            String url = System.getProperty("batak.server.url");
            shared = new GameServer(url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")));
            shared.setOnline(true);
            System.setProperty("batak.server.url", "http://127.0.0.1:" + shared.port() + "/OnlineGame/api/");
            System.setProperty("batak.graph.url", "http://127.0.0.1:" + shared.port() + "/");
        }
        return shared;
    }

    public int port() {
        return http != null ? http.getAddress().getPort() : port;
    }

    /** Starts or stops answering; offline, connections are refused. */
    public synchronized void setOnline(boolean online) {
        try {
            if (online && http == null) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
                http.createContext("/", this::handle);
                http.start();
                port = http.getAddress().getPort(); // server on again answers where the app was pointed
            } else if (!online && http != null) {
                http.stop(0);
                http = null;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        try (InputStream in = exchange.getRequestBody()) {
            String request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (brokenAnswer != null) {
                body = brokenAnswer.getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/picture")) {
                body = picture(path.substring(1, path.length() - "/picture".length()), exchange.getRequestURI().getQuery());
                type = "image/png";
            } else if (path.endsWith("/login")) {
                body = login(new JsonReader().parse(request)).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/gameservis")) {
                body = gameService(new JsonReader().parse(request)).getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (Exception e) {
            body = "{\"success\":false,\"status\":false}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String login(JsonValue request) throws Exception {
        String authType = request.getString("autoSignin", "Disable");
        String authId = request.getString("authId", null);
        String userId = request.getString("userId", null);
        boolean social = authId != null && !authType.equals("Disable") && !authType.equals("Select");
        User user = null;
        for (User each : users.values()) {
            if (social ? authType.equals(each.authType) && authId.equals(each.authId) : each.id.equals(userId)) {
                user = each;
            }
        }
        if (user == null && !social && request.getBoolean("userCheck", false) && userId != null && !userId.isEmpty()) {
            return new JSONObject().put("status", false).toString();
        }
        if (user == null) {
            user = new User();
            user.id = String.valueOf(users.size() + 1);
            user.authType = social ? authType : "Disable";
            user.authId = social ? authId : null;
            user.name = social ? request.getString("authName", "Oyuncu") : "Oyuncu" + user.id;
            users.put(user.id, user);
        }
        user.token = UUID.randomUUID().toString();
        int version = Integer.parseInt(request.getString("appVersion", "0"));
        return new JSONObject().put("status", true).put("update", version < appVersion).put("userId", user.id)
                .put("score", user.total).put("token", user.token).put("userName", user.name).toString();
    }

    private synchronized String gameService(JsonValue request) throws Exception {
        String channel = request.getString("channel", "");
        if (channel.equals("getTopScores")) {
            List<User> ranked = new ArrayList<User>(users.values());
            Collections.sort(ranked, (a, b) -> Long.compare(b.total, a.total));
            JSONArray scores = new JSONArray();
            for (int i = 0; i < Math.min(25, ranked.size()); i++) {
                User user = ranked.get(i);
                scores.put(new JSONObject().put("id", user.id).put("fId", user.authId == null ? "" : user.authId).put("name", user.name)
                        .put("score", String.valueOf(user.total)).put("position", i + 1)
                        .put("authType", "Facebook".equals(user.authType) ? 1 : "Google".equals(user.authType) ? 2 : 0));
            }
            return new JSONObject().put("success", true).put("scores", scores).toString();
        }
        User user = users.get(request.getString("userId", ""));
        if (!channel.equals("setScore") || user == null || !user.token.equals(request.getString("token", null))) {
            return new JSONObject().put("success", false).toString();
        }
        String key = request.getString("deviceId") + request.getString("deviceKey");
        for (JsonValue score : request.get("scores")) {
            user.total += Long.parseLong(decode(score.getString("score"), key));
        }
        return new JSONObject().put("success", true).put("score", user.total).toString();
    }

    /** XorEncoder's steps backwards: URL-decode, XOR with the key, Base64-decode. */
    static String decode(String value, String key) {
        byte[] bytes = URLDecoder.decode(value, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return new String(Base64Coder.decode(new String(bytes, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static byte[] picture(String id, String query) throws IOException {
        int size = Integer.parseInt(query.replaceAll(".*width=(\\d+).*", "$1"));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(id.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
