/* Stand-in for the SDK maker's user-center and payment server (not rebuilt): a small HTTP server on a
 * free local port, started in the same JVM; start() points the basic config's drateno_ops_url at it. */
package com.drateno.stubs;

import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONObject;

public class UserCenterServer {
    private static HttpServer server;
    private static final Set<String> knownUids = new HashSet<>();

    public static synchronized String start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/uc/login/device", e -> answer(e, login(read(e), "device_id", null)));
            server.createContext("/uc/login/channel", e -> answer(e, login(read(e), "uid", "token")));
            server.createContext("/payment/order/sync", e -> answer(e, sync(read(e))));
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        YPropertiesUtils.getInstance().setBasicConfigValue("drateno_ops_url", url);
        return url;
    }

    private static JSONObject read(HttpExchange e) {
        try (InputStream in = e.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            return new JSONObject(body.toString("UTF-8")).getJSONObject("data");
        } catch (Exception ex) {
            return new JSONObject();
        }
    }

    private static synchronized JSONObject login(JSONObject data, String idField, String tokenField) {
        JSONObject answer = new JSONObject();
        try {
            String id = data.optString(idField);
            if (id.isEmpty() || (tokenField != null && data.optString(tokenField).isEmpty())) {
                return answer.put("error_code", 1).put("error", "missing " + (id.isEmpty() ? idField : tokenField));
            }
            String uid = YEncodeUtil.MD5Encode(data.optString("channel_code") + ":" + id).substring(0, 16);
            boolean isNew = knownUids.add(uid);
            JSONObject user = new JSONObject().put("uid", uid).put("yid", "y" + uid)
                    .put("token", YEncodeUtil.MD5Encode(uid + System.nanoTime()))
                    .put("isnewuser", isNew ? 1 : 0).put("test_user", 0).put("extra", data.optString("extra"));
            return answer.put("error_code", 0).put("data", user);
        } catch (Exception ex) {
            return answer;
        }
    }

    private static JSONObject sync(JSONObject data) {
        JSONObject answer = new JSONObject();
        try {
            String status = YSDKApi.orderStatus(data.optString("orderid"));
            if (status == null) return answer.put("error_code", 10).put("error", "order not found");
            return answer.put("error_code", 0).put("status", status);
        } catch (Exception ex) {
            return answer;
        }
    }

    private static void answer(HttpExchange e, JSONObject json) throws java.io.IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().add("Content-Type", "application/json");
        e.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
