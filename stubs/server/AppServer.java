// Stand-in for the app's server: a small HTTP server on this machine (JDK's com.sun.net.httpserver)
// that keeps users, their task counts and open tasks, the ad units and the referral rates, loaded
// from data.txt beside it, and computes each answer of WebServices' URLs from them, in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {

    static final String[] TASKS = {"One", "Two", "Three", "Four", "Five", "Six"};
    static final String[] LEVELS = {"First", "Second", "Third", "Fourth", "Fifth"};

    static class User {
        String device, email, username, mobile, referCode, referredBy, date;
        char[] open;
        int[] counts = new int[18];
    }

    private final List<User> users = new ArrayList<>();
    private final Map<String, String[]> ads = new HashMap<>();
    private int[] rates = new int[5];
    private final HttpServer http;

    public AppServer(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] f = line.split("\\|");
            if (f[0].equals("rates")) {
                for (int i = 0; i < 5; i++) rates[i] = Integer.parseInt(f[i + 1]);
            } else if (f[0].equals("ads")) {
                ads.put(f[1], f);
            } else if (f[0].equals("user")) {
                User u = new User();
                u.device = f[1]; u.email = f[2]; u.username = f[3]; u.mobile = f[4];
                u.referCode = f[5]; u.referredBy = f[6]; u.date = f[7]; u.open = f[8].toCharArray();
                String[] c = f[9].split(",");
                for (int i = 0; i < 18; i++) u.counts[i] = Integer.parseInt(c[i]);
                users.add(u);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath().substring(1), p);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply.equals("404") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) {
        try {
            switch (path) {
                case "isUserPresent":
                    return find(u -> u.device, p.get("DeviceId")) != null ? p.get("DeviceId") : "Device ID Is Not Present";
                case "alldata":
                    return account(find(u -> u.device, p.get("device")));
                case "alltask": {
                    User u = find(x -> x.device, p.get("device"));
                    JSONObject o = new JSONObject();
                    String[] kinds = {"Impression", "Click", "Install"};
                    for (int i = 0; i < 18; i++) {
                        o.put("Task" + TASKS[i / 3] + kinds[i % 3], String.valueOf(u == null ? 0 : u.counts[i]));
                    }
                    return result(new JSONArray().put(o));
                }
                case "adcodedisplay": {
                    String[] f = ads.get(p.get("app"));
                    JSONArray a = new JSONArray();
                    if (f != null) {
                        a.put(new JSONObject().put("banner1", f[2]).put("banner2", f[3])
                                .put("interstitial1", f[4]).put("interstitial2", f[5]).put("admobappid", f[6]));
                    }
                    return result(a);
                }
                case "unblocktask": {
                    User u = find(x -> x.email, p.get("email"));
                    return u == null ? "000000" : new String(u.open);
                }
                case "taskupdate": {
                    User u = find(x -> x.email, p.get("email"));
                    for (int n = 0; u != null && n < 6; n++) {
                        if (String.valueOf(n + 1).equals(p.get("Task" + TASKS[n]))) {
                            u.counts[n * 3] = Integer.parseInt(p.get("taskimp"));
                            u.counts[n * 3 + 1] = Integer.parseInt(p.get("taskclk"));
                            u.counts[n * 3 + 2] = Integer.parseInt(p.get("taskinstall"));
                            u.open[n] = '0';
                        }
                    }
                    return u == null ? "No Such User" : "Task Updated";
                }
                case "referralsdisplay": {
                    JSONObject o = new JSONObject();
                    List<String> level = List.of(p.get("refercode"));
                    for (int k = 0; k < 5; k++) {
                        List<String> next = new ArrayList<>();
                        for (User u : users) if (level.contains(u.referredBy)) next.add(u.referCode);
                        o.put(LEVELS[k] + "ReferralIncome", String.valueOf(next.size() * rates[k]));
                        level = next;
                    }
                    return result(new JSONArray().put(o));
                }
                case "levelonereferral": {
                    JSONArray a = new JSONArray();
                    for (User u : users) {
                        if (u.referredBy.equals(p.get("refercode"))) {
                            a.put(new JSONObject().put("Username", u.username).put("DateOfReg", u.date));
                        }
                    }
                    return result(a);
                }
                case "registeruser": {
                    User u = new User();
                    u.device = p.get("device"); u.email = p.get("email"); u.username = p.get("username");
                    u.mobile = ""; u.referredBy = p.get("refercode"); u.date = LocalDate.now().toString();
                    u.open = "111111".toCharArray();
                    long code = 10000000;
                    for (User x : users) code = Math.max(code, Long.parseLong(x.referCode));
                    u.referCode = String.valueOf(code + 1);
                    users.add(u);
                    return account(u);
                }
                default:
                    return "404";
            }
        } catch (Exception e) {
            return "Error: " + e;
        }
    }

    private User find(java.util.function.Function<User, String> field, String value) {
        for (User u : users) if (field.apply(u).equals(value)) return u;
        return null;
    }

    private static String account(User u) throws Exception {
        JSONArray a = new JSONArray();
        if (u != null) {
            a.put(new JSONObject().put("ReferCode", u.referCode).put("Email", u.email)
                    .put("Username", u.username).put("MobileNumber", u.mobile));
        }
        return result(a);
    }

    private static String result(JSONArray a) throws Exception {
        return new JSONObject().put("result", a).toString();
    }
}
