package com.solvilor.app.stubs;

import com.melvitix.aesencryption.PEJniLib;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the bank's server (it cannot be had here): a small HTTP server on 127.0.0.1 for
 * the payment SDK's request layer. It reads the body HttpManager posts (data, ChannelId,
 * PhoneType), decrypts data with the request cipher, and answers the reply JSON encrypted and
 * quoted as a JSON string, or a refusal as plain {"jsonError":[…]}. Users, their channel, cards
 * and trade password come from bank.json (stubs/data). Transactions: GetTransToken.do,
 * TimeStampGet.do, CheckUserInfoChannelBySdk.do, UserLoginNew.do (starts a cookie session), the
 * pay transaction that bank.json names, and a refusal for any other name.
 */
public class BankServer {
    private static final String SESSION_COOKIE = "SDKSESSION";

    private final HttpServer server;
    private final String aesKey;
    private final String publicKey;
    private final String payTransaction;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger orders = new AtomicInteger();

    private static class Session {
        final JSONObject user;
        volatile String timeStamp;

        Session(JSONObject user) {
            this.user = user;
        }
    }

    /** A refusal, answered as jsonError. */
    private static class Refusal extends Exception {
        final String code;
        final String field;

        Refusal(String message, String code, String field) {
            super(message);
            this.code = code;
            this.field = field;
        }
    }

    private BankServer(JSONObject data) throws IOException, JSONException {
        aesKey = data.getString("aesKey");
        publicKey = data.getString("publicKey");
        payTransaction = data.getString("payTransaction");
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            users.put(list.getJSONObject(i).getString("LoginId"), list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port of 127.0.0.1 with the users of bank.json. */
    public static BankServer start() throws IOException, JSONException {
        return new BankServer(new JSONObject(resource("/bank.json")));
    }

    /** The address Setting.MainUrl takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The name of the pay transaction the cashier's H5 body gives as TranName. */
    public String payTransaction() {
        return payTransaction;
    }

    public void stop() {
        server.stop(0);
    }

    static String resource(String name) throws IOException {
        try (InputStream in = BankServer.class.getResourceAsStream(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        try {
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject params;
            try {
                params = new JSONObject(PEJniLib.crypt(Cipher.DECRYPT_MODE, body.getString("data"), aesKey));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new Refusal("报文解密失败", "DECRYPT_FAILED", "data");
            }
            answer = "\"" + PEJniLib.crypt(Cipher.ENCRYPT_MODE, answer(exchange, name, params).toString(), aesKey) + "\"";
        } catch (Refusal refusal) {
            answer = refusal(refusal);
        } catch (JSONException | GeneralSecurityException e) {
            answer = refusal(new Refusal("报文格式错误", "BAD_REQUEST", ""));
        }
        send(exchange, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static String refusal(Refusal refusal) {
        JSONObject error = new JSONObject();
        try {
            error.put("_exceptionMessage", refusal.getMessage());
            error.put("_exceptionMessageCode", refusal.code);
            error.put("_exceptionFieldName", refusal.field);
            return new JSONObject().put("jsonError", new JSONArray().put(error)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject answer(HttpExchange exchange, String name, JSONObject params) throws Refusal, JSONException {
        JSONObject reply = new JSONObject();
        if ("GetTransToken.do".equals(name)) {
            String token = newId();
            tokens.add(token);
            return reply.put("_tokenName", token);
        }
        if ("TimeStampGet.do".equals(name)) {
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            Session session = session(exchange);
            if (session != null) {
                session.timeStamp = timeStamp;
            }
            return reply.put("TimeStamp", timeStamp);
        }
        if ("CheckUserInfoChannelBySdk.do".equals(name)) {
            JSONObject user = user(params);
            return reply.put("ReturnCode", "000000").put("ChannelId", user.getString("ChannelId"));
        }
        if ("UserLoginNew.do".equals(name)) {
            useToken(params);
            JSONObject user = user(params);
            if (!user.getString("ChannelId").equals(params.optString("ChannelId"))) {
                throw new Refusal("登录渠道不符", "CHANNEL_MISMATCH", "ChannelId");
            }
            String sessionId = newId();
            sessions.put(sessionId, new Session(user));
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly");
            for (String key : new String[]{"LoginId", "UserId", "UserName", "NickName", "ChannelId", "PayCardList"}) {
                reply.put(key, user.get(key));
            }
            return reply.put("Phone", user.getString("LoginId")).put("Token", newId()).put("ReturnCode", "000000");
        }
        if (payTransaction.equals(name)) {
            return pay(exchange, params);
        }
        throw new Refusal("交易" + name + "不存在", "UNKNOWN_TRANSACTION", "");
    }

    private JSONObject pay(HttpExchange exchange, JSONObject params) throws Refusal, JSONException {
        Session session = session(exchange);
        if (session == null) {
            throw new Refusal("会话已超时，请重新登录", "SESSION_TIMEOUT", "");
        }
        useToken(params);
        String account = params.optString("PayerAcNo");
        JSONArray cards = session.user.getJSONArray("PayCardList");
        boolean own = false;
        for (int i = 0; i < cards.length(); i++) {
            own |= cards.getJSONObject(i).getString("payCardNo").equals(account);
        }
        if (!own) {
            throw new Refusal("付款账户不属于当前用户", "ACCOUNT_INVALID", "PayerAcNo");
        }
        String password;
        try {
            password = session.timeStamp == null ? null
                    : com.melvitix.powerenter.PEJniLib.decryptValue(params.optString("TransPwd"), publicKey, session.timeStamp);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            password = null;
        }
        if (!session.user.getString("TransPwd").equals(password)) {
            throw new Refusal("交易密码错误", "TRANS_PWD_ERROR", "TransPwd");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", orders.incrementAndGet());
        return new JSONObject().put("ReturnCode", "000000").put("OrderNo", orderNo)
                .put("PayAmount", params.optString("PayAmount")).put("PayerAcNo", account);
    }

    private JSONObject user(JSONObject params) throws Refusal {
        JSONObject user = users.get(params.optString("LoginId"));
        if (user == null) {
            throw new Refusal("该手机号未开通服务", "USER_NOT_FOUND", "LoginId");
        }
        return user;
    }

    private void useToken(JSONObject params) throws Refusal {
        if (!tokens.remove(params.optString("_tokenName"))) {
            throw new Refusal("交易令牌无效，请重新操作", "TOKEN_INVALID", "_tokenName");
        }
    }

    private Session session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE) && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    private String newId() {
        return new java.math.BigInteger(80, random).toString(16);
    }
}
