/*
 * Stand-in of the platform's API server, which can't be had: a small working replacement on the
 * JDK's HttpServer. Its state lives in memory, seeded from seed.json beside this class; every answer
 * is computed from that state and the request. Pay pages always say unpaid (billing stand-in).
 */
package com.valnonor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The API under /api/ (form-encoded POST or query string, the user in "username"; an unknown user
 * gets HTTP 401), plus /logo.png, /page (the pages the seed's URLs name) and /pay (an order's page).
 */
public class ApiStubServer {
    private static final int PAGE_SIZE = 10;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private JsonObject seed;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Set<String>> reserved = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>();
    private int nextSubId = 1;

    private ApiStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        seed = gson.fromJson(new String(resource("seed.json"), StandardCharsets.UTF_8).replace("{host}", url()), JsonObject.class);
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(str(u, "username"), u.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("subs").entrySet()) {
            for (JsonElement s : e.getValue().getAsJsonArray()) {
                nextSubId = Math.max(nextSubId, s.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiStubServer start(int port) {
        try {
            return new ApiStubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("API stub server at " + start(8765).url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.equals("/logo.png")) {
                send(ex, 200, "image/png", resource("logo.png"));
            } else if (path.equals("/page")) {
                html(ex, 200, "Page: " + ex.getRequestURI().getQuery());
            } else if (path.equals("/pay")) {
                String[] order = orders.get(p.get("order"));
                html(ex, order == null ? 404 : 200, order == null ? "No such order"
                        : "Order " + p.get("order") + ": " + order[1] + " yuan by " + order[2] + ". 未支付 (unpaid)");
            } else if (path.startsWith("/api/")) {
                Object answer = users.containsKey(p.get("username")) ? api(path.substring(5), p.get("username"), p) : null;
                if (!users.containsKey(p.get("username"))) {
                    json(ex, 401, map("status", 0, "msg", "unknown user"));
                } else {
                    json(ex, answer == null ? 404 : 200, answer == null ? map("status", 0, "msg", "no such call") : answer);
                }
            } else {
                html(ex, 404, "Not found");
            }
        } catch (RuntimeException e) {
            json(ex, 500, map("status", 0, "msg", String.valueOf(e)));
        }
    }

    /** The 18 calls; null for an unknown one. */
    private Object api(String call, String u, Map<String, String> p) {
        String id = p.getOrDefault("id", "");
        String name = p.getOrDefault("name", "").trim();
        switch (call) {
            case "windows-num": {
                int unread = 0;
                for (JsonElement m : list("messages", u)) {
                    unread += m.getAsJsonObject().get("isRead").getAsBoolean() ? 0 : 1;
                }
                return map("c", map("welfareNum", "" + where(seed.getAsJsonArray("activities"), "type", "0").size(),
                        "rebateNum", "" + where(seed.getAsJsonArray("activities"), "type", "1").size(), "systemMsgNum", "" + unread));
            }
            case "real-name": {
                String why = name.isEmpty() ? "请输入真实姓名" : validId(p.getOrDefault("idcode", "")) ? null : "身份证号码不正确";
                return map("status", 1, "z", why == null ? 1 : 0, "b", why == null ? "实名认证成功" : why);
            }
            case "messages":
                return page(list("messages", u), p, "current_page", "last_page", "data");
            case "messages/read": {
                JsonObject m = find(list("messages", u), id);
                if (m != null) {
                    m.addProperty("isRead", true);
                }
                return map("status", m == null ? 0 : 1, "b", m == null ? "没有这条消息" : "已读");
            }
            case "sub/list":
                return map("code", 1, "data", list("subs", u));
            case "sub/add": {
                if (name.isEmpty()) {
                    return map("code", 0, "msg", "请输入小号名称");
                }
                JsonObject sub = gson.toJsonTree(map("id", nextSubId, "name", name, "isdefault", 0,
                        "loginTime", "" + System.currentTimeMillis() / 1000, "sign", Integer.toHexString((u + nextSubId++).hashCode()))).getAsJsonObject();
                list("subs", u).add(sub);
                return map("code", 1, "msg", "添加成功", "data", list("subs", u));
            }
            case "sub/rename": {
                JsonObject sub = find(list("subs", u), id);
                if (sub == null || name.isEmpty()) {
                    return map("status", 0, "code", "0", "msg", sub == null ? "没有这个小号" : "请输入小号名称");
                }
                sub.addProperty("name", name);
                if (users.containsKey(id)) {
                    users.get(id).addProperty("nickname", name);
                }
                return map("status", 1, "code", "1", "msg", "修改成功");
            }
            case "sub/default": {
                JsonObject sub = find(list("subs", u), id);
                if (sub == null && !id.isEmpty()) {
                    return map("status", 0, "code", "0", "msg", "没有这个小号");
                }
                for (JsonElement s : list("subs", u)) {
                    s.getAsJsonObject().addProperty("isdefault", s == sub ? 1 : 0);
                }
                return map("status", 1, "code", "1", "msg", sub == null ? "已取消默认小号" : "已设为默认小号");
            }
            case "sub/switch": {
                String subId = p.getOrDefault("sub_username", "");
                JsonObject sub = find(list("subs", u), subId);
                if (sub == null) {
                    return map("status", 0, "code", "0", "msg", "不能切换到这个小号");
                }
                users.putIfAbsent(subId, gson.toJsonTree(map("username", subId, "uid", subId, "nickname", str(sub, "name"))).getAsJsonObject());
                return map("status", 1, "code", "1", "msg", "切换成功");
            }
            case "strategies":
                return page(where(seed.getAsJsonArray("activities"), "type", p.get("type")), p, "current", "pageCount", "list");
            case "vouchers":
                return map("c", page(where(list("vouchers", u), "status", p.get("status")), p, "current_page", "last_page", "data"));
            case "servers": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : where(seed.getAsJsonArray("openings"), "tab", p.get("tab"))) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    String time = str(row, "time");
                    row.addProperty("day", time.substring(5, 10));
                    row.addProperty("hour", time.substring(11));
                    row.addProperty("isReservated", reservations(u).contains(str(row, "id")) ? "1" : "0");
                    rows.add(row);
                }
                return page(rows, p, "current_page", "last_page", "data");
            }
            case "server-tips":
                return map("list", seed.getAsJsonArray("tips"));
            case "servers/reserve": {
                if (find(seed.getAsJsonArray("openings"), id) == null) {
                    return map("a", 0, "b", "没有这个开服");
                }
                Set<String> mine = reservations(u);
                boolean now = !mine.contains(id);
                if (now) {
                    mine.add(id);
                } else {
                    mine.remove(id);
                }
                return map("a", 1, "b", now ? "预约成功" : "已取消预约");
            }
            case "pay/alipay":
            case "pay/wxpay": {
                String money = p.getOrDefault("money", "");
                if (!money.matches("0*[1-9][0-9]{0,7}")) {
                    return map("a", "0", "b", "充值金额须为正整数");
                }
                String type = call.substring(4);
                String order = "" + (orders.size() + 1);
                orders.put(order, new String[]{u, "" + Integer.parseInt(money), type});
                String link = url() + "/pay?order=" + order + "&type=" + type;
                return map("a", "1", "b", "下单成功", "c", type.equals("alipay") ? map("alipaydata", link) : map("paydata", map("mweb_url", link)));
            }
            case "user/window":
                return map("c", map("uinfo", map("nicename", str(users.get(u), "nickname"))));
            case "user/switch":
                return map("status", 1, "code", "1", "msg", "已退出");
            default:
                return null;
        }
    }

    /** One page of rows as a paginator gives it: a page below 1 is page 1, last page at least 1. */
    private static Map<String, Object> page(JsonArray rows, Map<String, String> p, String current, String last, String key) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException ignored) {
        }
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            slice.add(rows.get(i));
        }
        return map(key, slice, current, page, last, Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /** The user's list under key (created empty when the user has none). */
    private JsonArray list(String key, String user) {
        JsonObject byUser = seed.getAsJsonObject(key);
        if (!byUser.has(user)) {
            byUser.add(user, new JsonArray());
        }
        return byUser.getAsJsonArray(user);
    }

    private Set<String> reservations(String user) {
        return reserved.computeIfAbsent(user, k -> new HashSet<>());
    }

    private static JsonArray where(JsonArray rows, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement r : rows) {
            if (str(r, field).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonObject find(JsonArray rows, String id) {
        JsonArray found = where(rows, "id", id);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String str(JsonElement o, String field) {
        return o.getAsJsonObject().get(field).getAsString();
    }

    /** An 18-character resident ID whose last character is its ISO 7064 MOD 11-2 check digit. */
    static boolean validId(String id) {
        if (!id.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiStubServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int code, String text) throws IOException {
        String safe = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        send(ex, code, "text/html; charset=utf-8", ("<html><body><p>" + safe + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
