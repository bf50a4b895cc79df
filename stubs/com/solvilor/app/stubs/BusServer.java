package com.solvilor.app.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the bus-code server (it cannot be had here): a small HTTP server on 127.0.0.1.
 * POST qrcode/recSign (the form ServerApi sends) answers {"body":{"errorCode":"000000",
 * "recSign":…}} for a user of bus.json (stubs/data) whose token matches, the recSign an
 * HMAC-SHA256 of user, device and time; any other request gets errorCode 100001 and an empty
 * recSign. GET avatar.png serves a rider's photo.
 */
public class BusServer {
    private final HttpServer server;
    private final byte[] secret;
    private final Map<String, String> tokens = new HashMap<>();

    private BusServer(JSONObject data) throws IOException, JSONException {
        secret = data.getString("secret").getBytes(StandardCharsets.UTF_8);
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            tokens.put(users.getJSONObject(i).getString("userId"), users.getJSONObject(i).getString("token"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qrcode/recSign", this::recSign);
        server.createContext("/avatar.png", this::avatar);
        server.start();
    }

    /** Starts on a free port of 127.0.0.1 with the riders of bus.json. */
    public static BusServer start() throws IOException, JSONException {
        return new BusServer(new JSONObject(BankServer.resource("/bus.json")));
    }

    /** The serverUrl the bus-code screens take. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void recSign(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(BankServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String userId = form.get("userId");
        String errorCode = "100001";
        String recSign = "";
        if (userId != null && tokens.containsKey(userId) && tokens.get(userId).equals(form.get("token"))) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret, "HmacSHA256"));
                String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                byte[] sign = mac.doFinal((userId + "|" + form.get("deviceId") + "|" + time).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : sign) {
                    hex.append(String.format("%02X", b));
                }
                recSign = hex.toString();
                errorCode = "000000";
            } catch (GeneralSecurityException e) {
                errorCode = "999999";
            }
        }
        String body = "{\"body\":{\"errorCode\":\"" + errorCode + "\",\"recSign\":\"" + recSign + "\"}}";
        BankServer.send(exchange, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void avatar(HttpExchange exchange) throws IOException {
        try (InputStream in = BusServer.class.getResourceAsStream("/avatar.png")) {
            BankServer.send(exchange, "image/png", BankServer.readAll(in));
        }
    }
}
