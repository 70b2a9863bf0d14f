/*
 * Stand-in for the two servers the SDK talks to, which are not here: the SDK's API server (form
 * posts, JSON answers with code and msg) and the game's login and order server (JSON posts). It
 * runs on a port of this machine with TLS, keeps its state in memory and computes each answer
 * from the request. config.json's url and the okhttputils.baseUrl property point the code at it.
 * There is no translation service here either: sys/translate gives back the text it was sent,
 * marked with the request's lang.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    private static class Account {
        long userId;
        String password;
        String token;
        boolean bound;
        boolean invited;
    }

    private final Gson gson = new Gson();
    private final HttpsServer server;
    private final String baseUrl;
    private final Map<String, Account> accounts = new HashMap<>();
    /** The game server's orders by order number: what order/add was sent. */
    private final Map<String, JsonObject> gameOrders = new HashMap<>();
    /** The SDK's orders by order number: the game order each belongs to, until it is paid. */
    private final Map<String, String> sdkOrders = new HashMap<>();
    private long nextId = 1000;

    /** Serves TLS with the key in the keystore that the property standin.keystore names. */
    private StandInServer(int port) throws IOException, GeneralSecurityException {
        baseUrl = "https://localhost:" + port + "/";
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("standin.keystore.password").toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) throws IOException, GeneralSecurityException {
        return new StandInServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        String type = "application/json";
        synchronized (this) {
            if (path.startsWith("login/check/")) {
                answer = json(checkLogin(JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.equals("order/add")) {
                answer = json(addOrder(JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.equals("img/invitation.png")) {
                answer = picture();
                type = "image/png";
            } else {
                String query = exchange.getRequestURI().getRawQuery();
                Map<String, Object> reply = api(path, form(query != null ? query : body));
                answer = reply == null ? null : json(reply);
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private byte[] json(Object reply) {
        return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> ok(Object... data) {
        Map<String, Object> reply = reply(0, "ok");
        for (int i = 0; i < data.length; i += 2) {
            reply.put((String) data[i], data[i + 1]);
        }
        return reply;
    }

    private static Map<String, Object> map(Object... entries) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put((String) entries[i], entries[i + 1]);
        }
        return map;
    }

    /** The account whose current token the request carries, or null. */
    private Account session(Map<String, String> p) {
        for (Account account : accounts.values()) {
            if (account.token != null && account.token.equals(p.get("token"))) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> api(String path, Map<String, String> p) {
        String loginName = p.get("loginName");
        switch (path) {
            case "sdk/sgmjzsg/init.json":
                return ok("data", baseUrl);
            case "sys/init":
                return ok("protocolUrl", baseUrl + "protocol");
            case "user/platformLogin": {
                Account account = accounts.get(loginName);
                if (account == null) {
                    account = new Account();
                    account.userId = nextId++;
                    account.password = p.get("password");
                    accounts.put(loginName, account);
                } else if (!account.password.equals(p.get("password"))) {
                    return reply(1, "Wrong password for " + loginName);
                }
                account.token = UUID.randomUUID().toString();
                return ok("data", map("userId", account.userId, "token", account.token, "loginName", loginName));
            }
            case "user/loginInit":
                return ok("data", map("lgFlag", session(p) != null));
            case "user/loginOut": {
                Account account = session(p);
                if (account != null) {
                    account.token = null;
                }
                return reply(0, "ok");
            }
            case "sys/translate":
                return ok("data", "[" + p.get("lang") + "] " + p.get("txt"));
            case "message/push/reportPushObject":
                return reply(0, "ok");
            case "order/v2/doGooglePay": {
                String gameOrder = sdkOrders.remove(p.get("orderNo"));
                if (gameOrder == null) {
                    return ok("result", 0);
                }
                JsonObject order = gameOrders.containsKey(gameOrder) ? gameOrders.get(gameOrder) : new JsonObject();
                return ok("result", 1, "amount", order.has("price") ? order.get("price").getAsDouble() : 0,
                        "currency", order.has("currencyType") ? order.get("currencyType").getAsString() : "",
                        "productId", p.get("productId"),
                        "isMonthCard", 0, "monthSuffix", "", "isDot", 0, "dotName", "");
            }
            default:
                break;
        }
        Account account = session(p);
        if (account == null) {
            return reply(1, "Please log in first");
        }
        switch (path) {
            case "user/bindingCheck":
                return ok("data", map("bgFlag", !account.bound));
            case "user/binding":
                account.bound = true;
                return reply(0, "Bound to " + p.get("email"));
            case "user/settingUserInfo":
            case "user/updateRoleName":
            case "invite/toReward":
            case "activity/toShare":
            case "user/doFbShare":
                return reply(0, "ok");
            case "invite/getInviteActivitys":
                return ok("data", map("firstRow", map("id", 1, "status", account.invited ? 1 : 0)));
            case "invite/toInvite":
                account.invited = true;
                return reply(0, "ok");
            case "user/getShare":
                return ok("data", map("content", p.get("roleName") + " is playing, join in!",
                        "linkUrl", baseUrl + "share/" + account.userId));
            case "activity/getAllActivitys": {
                List<Object> activitys = new ArrayList<>();
                for (int id = 1; id <= 2; id++) {
                    activitys.add(map("id", id, "content", "Activity " + id + " for " + p.get("roleName"),
                            "linkUrl", baseUrl + "activity/" + id + "?user=" + account.userId));
                }
                return ok("data", activitys);
            }
            case "activity/toInvitation":
                return ok("data", map("content", p.get("roleName") + " invites you, code " + account.userId,
                        "linkUrl", baseUrl + "invite/" + account.userId, "imgUrl", baseUrl + "img/invitation.png"));
            case "order/v2/getOrderNo": {
                String orderNo = "SDK" + nextId++;
                sdkOrders.put(orderNo, p.get("extendInfo"));
                return ok("orderNo", orderNo, "time", String.valueOf(System.currentTimeMillis()),
                        "orderSign", UUID.randomUUID().toString().replace("-", ""));
            }
            case "order/v2/paymentTips":
                return reply(0, "Several payments failed today: please check your payment method");
            default:
                return null;
        }
    }

    private Map<String, Object> checkLogin(JsonObject request) {
        Account account = accounts.get(request.get("loginName").getAsString());
        if (account == null || account.token == null || !account.token.equals(request.get("token").getAsString())) {
            return map("errcode", "1", "errinfo", "login refused");
        }
        return map("errcode", "0", "account", request.get("loginName").getAsString(),
                "token", UUID.randomUUID().toString(), "sdkuuid", String.valueOf(account.userId),
                "time", System.currentTimeMillis() / 1000);
    }

    private Map<String, Object> addOrder(JsonObject request) {
        String order = "G" + nextId++;
        gameOrders.put(order, request);
        return map("order", order, "extra", "null");
    }

    /** The invitation's picture: one solid square. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0x2e7d32);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
