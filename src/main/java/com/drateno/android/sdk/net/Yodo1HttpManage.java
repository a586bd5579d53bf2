/*
 * A single-thread executor runs the requests one after another, in call order. Each request parses
 * the whole body as one JSON object and passes on its error_code and error fields; any exception
 * becomes onFailure with -1.
 */
package com.drateno.android.sdk.net;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

/** POSTs JSON on a worker thread and answers on the main thread. */
public class Yodo1HttpManage {
    private static final Yodo1HttpManage instance = new Yodo1HttpManage();
    /**
     * Because there is only one thread, a request that hangs up to its connect and read timeouts
     * delays every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Listener callbacks run on the main Looper, so they may touch the UI.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static Yodo1HttpManage getInstance() {
        return instance;
    }

    public void post(final String url, final String json, final HttpYodo1Listener listener) {
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Both timeouts are 10000 ms.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int status = conn.getResponseCode();
                // Statuses from 400 up are read from the error stream, which may be null; the
                // loop's null check covers that.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                conn.disconnect();
                // A 4xx or 5xx status becomes onFailure(-1, "HTTP 500") (for a 500), and the body
                // is dropped.
                if (status >= 400) throw new Exception("HTTP " + status);
                final JSONObject answer = new JSONObject(body.toString("UTF-8"));
                // optInt gives 0 when error_code is absent, so an answer without it counts as
                // error_code 0. For example, {"error_code":0} gives onSuccess(0, "", answer).
                main.post(() -> listener.onSuccess(answer.optInt("error_code"), answer.optString("error"), answer));
            } catch (final Exception e) {
                // A body that is not a JSON object throws here too. A null exception message
                // arrives as the text "null".
                main.post(() -> listener.onFailure(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
