package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the SDK's sign-in and billing server (https://api.example/), which can't be had here.
 * An HTTP server on 127.0.0.1 that checks each request's sign with the app's key and answers
 * us.info.channel, us.login.check, cp.pay.create, us.info.user and us.pay.checkPay from its own
 * small config and from what it was sent. Every request is recorded and printed as "[server] ...".
 */
public class SdkServer {

    /** appID -> key, sdkChannelID, gameUrl, real appid, isCheckAccountPwd */
    private static final Map<String, String[]> APPS = new HashMap<>();

    static {
        APPS.put("1001", new String[]{"k9d2f7a1c3e5b8", "5", "https://h5.example/sample/index.html", "20001", "0"});
        APPS.put("1002", new String[]{"k9d2f7a1c3e5b8", "5", "https://h5.example/sample/index.html", "20002", "1"});
    }

    private final HttpServer http;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();

    public SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The form of each request, with "answer" set to the state code it got. */
    public List<Map<String, String>> getRequests() {
        return requests;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        JSONObject data = new JSONObject();
        String msg;
        try {
            msg = answer(form, data);
        } catch (JSONException | RuntimeException e) {
            msg = "bad request";
            data = new JSONObject();
        }
        try {
            answer.put("state", new JSONObject().put("code", msg.isEmpty() ? 1 : 0).put("msg", msg));
            answer.put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        form.put("answer", msg.isEmpty() ? "1" : "0");
        requests.add(form);
        System.out.println("[server] " + form.get("service") + " " + form.get("extension")
                + (msg.isEmpty() ? " -> ok" : " -> refused: " + msg));
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Fills data and returns "" when the request is accepted, else the reason it is refused. */
    private String answer(Map<String, String> form, JSONObject data) throws JSONException {
        String[] app = APPS.get(form.get("appID"));
        if (app == null) {
            return "unknown app";
        }
        String service = form.get("service");
        String channel = form.containsKey("channelID") ? "channelID=" + form.get("channelID") : "";
        String signed = "service=" + service + "appID=" + form.get("appID") + channel
                + "extension=" + form.get("extension") + app[0];
        if (!md5(signed).equalsIgnoreCase(form.get("sign"))) {
            return "sign error";
        }
        JSONObject ext = new JSONObject(form.get("extension"));
        switch (String.valueOf(service)) {
            case "us.info.channel":
                data.put("sdkChannelID", Integer.parseInt(app[1]));
                data.put("isCheckAccountPwd", app[4]);
                data.put("extension", new JSONObject().put("gameUrl", app[2]).put("appid", app[3]));
                return "";
            case "us.login.check":
                String account = ext.optString("account");
                if (account.isEmpty() || ext.optString("token").isEmpty()) {
                    return "invalid sid";
                }
                JSONObject user = users.get(account);
                if (user == null) {
                    String userID = String.valueOf(10001 + users.size());
                    user = new JSONObject().put("userID", userID).put("username", "ye" + userID);
                    users.put(account, user);
                }
                data.put("userID", user.getString("userID"));
                data.put("sdkUserID", account);
                data.put("username", user.getString("username"));
                data.put("sdkUserName", account);
                data.put("token", UUID.randomUUID().toString().replace("-", ""));
                data.put("extension", new JSONObject().put("user", user.getString("username")).toString());
                return "";
            case "cp.pay.create":
                if (!knownUser(ext.optString("uid"))) {
                    return "unknown user";
                }
                if (ext.optDouble("money", 0) <= 0) {
                    return "bad money";
                }
                String orderID = form.get("appID") + String.format("%08d", orders.size() + 1);
                orders.put(orderID, new JSONObject().put("orderID", orderID)
                        .put("total", ext.optDouble("total")).put("state", "created"));
                data.put("orderID", orderID);
                data.put("extension", "");
                return "";
            case "us.info.user":
                return knownUser(ext.optString("userID")) ? "" : "unknown user";
            case "us.pay.checkPay":
                JSONObject order = orders.get(ext.optString("orderID"));
                if (order == null) {
                    return "unknown order";
                }
                data.put("orderID", order.getString("orderID"));
                data.put("state", order.getString("state"));
                return "";
            default:
                return "unknown service";
        }
    }

    private boolean knownUser(String userID) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("userID").equals(userID)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
