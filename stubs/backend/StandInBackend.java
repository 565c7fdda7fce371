// Stand-in for the SDK's backend (sign-in, account binding, orders and billing), which can't be
// had here: a small HTTP server on 127.0.0.1 that serves one app. It reads each request as the
// SDK writes it and computes each answer from it. Billing answers unpaid; only setBillingPaid,
// called by a test, makes it answer paid.
package backend;

import cn.com.wali.basetool.utils.AESEncryption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInBackend {
    private static final int OK = 200;
    private static final int UNPAID = 402;
    private static final int BAD_TOKEN = 401;
    private static final int NOT_FOUND = 404;
    private static final int WRONG_APP = 403;

    private final String appId;
    private final String appKey;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final Map<Long, Long> bindings = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private volatile boolean billingPaid;

    private StandInBackend(String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts serving the app on a free port of 127.0.0.1.
     */
    public static StandInBackend start(String appId, String appKey) throws IOException {
        return new StandInBackend(appId, appKey);
    }

    /**
     * The address for migame.cfg's "server" key.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * For a test's own call only: billing answers paid instead of unpaid.
     */
    public void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            JSONObject rsp = ProDefine.INIT_METHOD.equals(method) ? init(form) : answer(method, decode(form.get("p"), ProDefine.AES_KEY));
            answer = AESEncryption.encrypt(rsp.toString().getBytes(StandardCharsets.UTF_8), ProDefine.AES_KEY).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject answer(String method, JSONObject req) throws Exception {
        if (req.optLong("devAppId") != Long.parseLong(appId)) {
            return new JSONObject().put("retCode", WRONG_APP).put("code", WRONG_APP);
        }
        switch (method) {
            case "gamesdk.account.anonymouslogin.v2": {
                String deviceNo = req.getString("deviceNo");
                long fuid = derive("fuid:" + deviceNo);
                return new JSONObject().put("retCode", OK).put("fuid", fuid).put("openId", derive("openId:" + deviceNo))
                        .put("session", token(fuid)).put("unionId", Long.toHexString(derive("union:" + deviceNo)));
            }
            case "gamesdk.account.login": {
                long uuid = derive("platform:" + req.optString("imeiMd5") + req.optString("ua"));
                return new JSONObject().put("code", OK).put("uuid", uuid).put("st", token(uuid))
                        .put("nickname", "player" + uuid % 10000).put("headimgurl", "");
            }
            case "bsgsdk.account.isbindmid": {
                Long bound = bindings.get(req.getLong("openId"));
                return new JSONObject().put("retCode", OK).put("alreadyBind", bound != null).put("alreadyBindFuid", bound == null ? 0 : bound);
            }
            case "bsgsdk.account.bindmid": {
                long toBind = req.getLong("toBindFuid");
                if (!validToken(req.optString("bindMidToke"), toBind)) {
                    return new JSONObject().put("retCode", BAD_TOKEN);
                }
                bindings.put(req.getLong("openId"), toBind);
                return new JSONObject().put("retCode", OK).put("serviceToken", token(toBind));
            }
            case "gamesdk.pay.order": {
                if (!validToken(req.optString("serviceToken"), null)) {
                    return new JSONObject().put("retCode", BAD_TOKEN);
                }
                String orderId = String.valueOf(derive("order:" + req.optString("serviceToken") + ":" + req.optString("cpOrderId")));
                String product = req.optString("productCode");
                orders.put(orderId, req);
                return new JSONObject().put("retCode", OK).put("orderId", orderId)
                        .put("displayName", product.isEmpty() ? "fee " + req.optInt("feeValue") : product).put("feeValue", req.optInt("feeValue"));
            }
            case "gamesdk.pay.pay": {
                JSONObject order = orders.get(req.optString("orderId"));
                if (order == null || !order.optString("serviceToken").equals(req.optString("serviceToken"))) {
                    return new JSONObject().put("retCode", NOT_FOUND);
                }
                return new JSONObject().put("retCode", billingPaid ? OK : UNPAID).put("orderId", req.optString("orderId"));
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /**
     * The app check: true only for the app served here, signed with its key.
     */
    private JSONObject init(Map<String, String> form) throws Exception {
        String p = form.get("p");
        JSONObject req = decode(p, ProDefine.INIT_AES_KEY);
        boolean valid = appId.equals(form.get("devAppId")) && appId.equals(req.optString("devAppId"))
                && new MilinkLoginEncipher().sign(p.getBytes(), appKey).equals(form.get("sign"));
        return new JSONObject().put("retCode", OK).put("validateResult", valid);
    }

    /**
     * A token names the app and the uid: "appId:uid:nonce".
     */
    private String token(long uid) {
        StringBuilder nonce = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            nonce.append((char) ('a' + random.nextInt(26)));
        }
        nonces.add(nonce.toString());
        return appId + ":" + uid + ":" + nonce;
    }

    private boolean validToken(String token, Long uid) {
        String[] parts = token.split(":");
        return parts.length == 3 && parts[0].equals(appId) && nonces.contains(parts[2])
                && (uid == null || parts[1].equals(String.valueOf(uid)));
    }

    private static long derive(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return new BigInteger(1, digest).mod(BigInteger.valueOf(9_000_000_000L)).longValue() + 1_000_000_000L;
    }

    private static JSONObject decode(String p, String key) throws Exception {
        return new JSONObject(AESEncryption.decrypt(p, key));
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
