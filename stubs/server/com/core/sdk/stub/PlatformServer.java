/*
 * Stand-in for the SDK's platform server (its sign-in and billing service), for the tests and the
 * example only: the JDK's HttpServer on 127.0.0.1 at the manifest's sdkurl port. It keeps accounts,
 * tokens, roles and orders in memory and answers {"code":…,"msg":…,"data":…}. Orders stay unpaid
 * until a test's own call marks one paid.
 */
package com.core.sdk.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {
    public static final int PORT = 18765;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    public static final String CODE_ERROR = "0";
    public static final String CODE_ORDER_AUTH = "2";

    /** Config a test may change: the init answer and the auth list's rule. */
    public String notice = "欢迎来到游戏，祝您游戏愉快！";
    public List<Integer> payTypes = new ArrayList<>(Arrays.asList(103, 105));
    public int versionCode = 1;
    public String versionUrl = BASE + "download";
    public int authStatus = 0;
    public int popupnum = 2;

    /** account → {password, openid} */
    public final Map<String, String[]> accounts = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Set<String> verified = new HashSet<>();
    public final Map<String, Map<String, String>> roles = new HashMap<>();
    private final Map<String, String> orderBills = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void markPaid(String ordernum) {
        paidOrders.add(ordernum);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? body : body + "&" + query).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] out = answer(path, p).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.equals("h5pay") ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String path, Map<String, String> p) throws IOException {
        String openid = p.get("openid");
        boolean known = openid != null && tokens.containsValue(openid);
        switch (path) {
            case "init":
                Map<String, Object> data = new HashMap<>();
                data.put("notice", Map.of("content", notice));
                List<Object> paylist = new ArrayList<>();
                for (int type : payTypes) {
                    paylist.add(Map.of("type", type));
                }
                data.put("paylist", paylist);
                data.put("version", Map.of("code", versionCode, "url", versionUrl));
                return ok(data);
            case "role":
                if (!known) {
                    return error(CODE_ERROR, "用户不存在");
                }
                roles.put(openid, p);
                return ok(Map.of());
            case "login":
                String account = p.getOrDefault("account", "");
                String[] user = accounts.get(account);
                if (user == null) {
                    user = new String[]{p.get("password"), "op" + (accounts.size() + 1001)};
                    accounts.put(account, user);
                } else if (!user[0].equals(p.get("password"))) {
                    return error(CODE_ERROR, "密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user[1]);
                return ok(userData(account, user[1], token));
            case "tokenlogin":
                String id = tokens.get(p.get("token"));
                for (Map.Entry<String, String[]> e : accounts.entrySet()) {
                    if (e.getValue()[1].equals(id)) {
                        return ok(userData(e.getKey(), id, p.get("token")));
                    }
                }
                return error(CODE_ERROR, "登录已失效，请重新登录");
            case "iden":
                if (!known || p.getOrDefault("name", "").isEmpty() || p.getOrDefault("idcard", "").length() != 18) {
                    return error(CODE_ERROR, "身份信息有误");
                }
                verified.add(openid);
                return ok(Map.of());
            case "order":
                if (!known) {
                    return error(CODE_ERROR, "用户不存在");
                }
                if (authStatus == 2 && !verified.contains(openid)) {
                    return error(CODE_ORDER_AUTH, "请先实名认证");
                }
                String ordernum = "NO" + (orderBills.size() + 10001);
                orderBills.put(ordernum, p.get("paybill"));
                String page = "105".equals(p.get("type"))
                        ? "<html><body><a href=\"alipays://platformapi/startapp?ordernum=" + ordernum + "\">支付宝支付</a></body></html>"
                        : BASE + "h5pay?ordernum=" + ordernum;
                return ok(Map.of("params", URLEncoder.encode(page, "UTF-8"), "ordernum", ordernum));
            case "checkorder":
                String bill = orderBills.get(p.get("ordernum"));
                if (bill == null) {
                    return error(CODE_ERROR, "订单不存在");
                }
                return ok(Map.of("status", paidOrders.contains(p.get("ordernum")) ? 1 : 0, "platform", 0,
                        "amount", Integer.parseInt(bill) / 100));
            case "h5pay":
                return "<html><body><a href=\"weixin://wap/pay?ordernum=" + p.get("ordernum") + "\">微信支付</a></body></html>";
            default:
                return error(CODE_ERROR, "未知请求");
        }
    }

    private Map<String, Object> userData(String account, String openid, String token) {
        Map<String, Object> data = new HashMap<>();
        data.put("openid", openid);
        data.put("userid", openid.substring(2));
        data.put("token", token);
        data.put("username", account);
        data.put("isauth", verified.contains(openid) ? 1 : 0);
        data.put("timestamp", System.currentTimeMillis() / 1000);
        data.put("authtype", "0");
        Map<String, Integer> rule = Map.of("status", authStatus, "popupnum", popupnum);
        data.put("auth", List.of(rule, rule));
        return data;
    }

    private String ok(Object data) {
        return gson.toJson(Map.of("code", 1, "msg", "", "data", data));
    }

    private String error(String code, String msg) {
        return gson.toJson(Map.of("code", Integer.parseInt(code), "msg", msg));
    }
}
