/*
 * Runs every request on one daemon worker thread, so calls go out one at a time in the order they
 * were made. request builds the parameters on the caller's thread, the worker sends them through
 * post(), Gson turns the body into the asked-for type, and a Handler hands either the result or
 * the exception back. The public methods only choose the path, the answer type and the extra name,
 * value pairs.
 */
package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valnonor.sdk.domain.AbResult;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.AlipayBuyPtbResult;
import com.valnonor.sdk.domain.MessageResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.ScheduleResult;
import com.valnonor.sdk.domain.ServerTipsResult;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.SupListResult;
import com.valnonor.sdk.domain.VoucherListResult;
import com.valnonor.sdk.domain.WindowResult;
import com.valnonor.sdk.domain.WindowsNumResult;
import com.valnonor.sdk.domain.WxpayBuyPtbResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The platform's API. Each call is a form-encoded POST to UConstants.API_HOST + its path, carrying
 * the signed-in user as "username"; the JSON answer reaches the callback on the main thread, and
 * any error (HTTP status not 2xx included) goes to onFailure.
 */
public class ApiClient {
    /**
     * One shared client, created when the class loads.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * A single thread means a slow call delays every later one; as a daemon thread it does not
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Used only from the worker thread.
     */
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void getWindowsNum(ApiCallback<WindowsNumResult> cb) {
        request("/api/windows-num", WindowsNumResult.class, cb);
    }

    public void realNameAuth(String username, String name, String idcode, ApiCallback<Result> cb) {
        // username is given explicitly here, so it replaces the signed-in user that request puts
        // in first.
        request("/api/real-name", Result.class, cb, "username", username, "name", name, "idcode", idcode);
    }

    public void getMessageList(int page, ApiCallback<MessageResult> cb) {
        // page is an int; post turns it into text with String.valueOf, so 2 is sent as "2".
        request("/api/messages", MessageResult.class, cb, "page", page);
    }

    public void readMessage(int id, ApiCallback<Result> cb) {
        request("/api/messages/read", Result.class, cb, "id", id);
    }

    public void setDefaultSubAccount(String id, ApiCallback<AbResult> cb) {
        request("/api/sub/default", AbResult.class, cb, "id", id);
    }

    public void switchSubAccount(ApiCallback<AbResult> cb) {
        // Reads UConstants.SUB_USERNAME at call time, so it must be set before this call.
        request("/api/sub/switch", AbResult.class, cb, "sub_username", UConstants.SUB_USERNAME);
    }

    public void renameSubAccount(String id, String name, ApiCallback<AbResult> cb) {
        request("/api/sub/rename", AbResult.class, cb, "id", id, "name", name);
    }

    public void addSubAccount(String name, ApiCallback<SupListResult> cb) {
        request("/api/sub/add", SupListResult.class, cb, "name", name);
    }

    public void getSubAccountList(ApiCallback<SupListResult> cb) {
        request("/api/sub/list", SupListResult.class, cb);
    }

    public void getStrategies(int type, int page, ApiCallback<StrategyResult> cb) {
        request("/api/strategies", StrategyResult.class, cb, "type", type, "page", page);
    }

    public void getVouchers(int page, int status, ApiCallback<VoucherListResult> cb) {
        request("/api/vouchers", VoucherListResult.class, cb, "page", page, "status", status);
    }

    public void getServerList(int page, int tab, ApiCallback<ScheduleResult> cb) {
        request("/api/servers", ScheduleResult.class, cb, "page", page, "tab", tab);
    }

    public void getServerTips(ApiCallback<ServerTipsResult> cb) {
        request("/api/server-tips", ServerTipsResult.class, cb);
    }

    public void reserveServer(String id, ApiCallback<AbcResult> cb) {
        request("/api/servers/reserve", AbcResult.class, cb, "id", id);
    }

    public void payByAlipay(String money, ApiCallback<AlipayBuyPtbResult> cb) {
        // money is sent as given; no check is made on it here.
        request("/api/pay/alipay", AlipayBuyPtbResult.class, cb, "money", money);
    }

    public void payByWxpay(String money, ApiCallback<WxpayBuyPtbResult> cb) {
        request("/api/pay/wxpay", WxpayBuyPtbResult.class, cb, "money", money);
    }

    public void getUserWindowInfo(ApiCallback<WindowResult> cb) {
        request("/api/user/window", WindowResult.class, cb);
    }

    public void switchAccount(String account, ApiCallback<AbResult> cb) {
        request("/api/user/switch", AbResult.class, cb, "account", account);
    }

    /**
     * keyValues are name, value pairs; a "username" among them replaces the signed-in user.
     */
    private <T> void request(final String path, final Class<T> type, final ApiCallback<T> cb, Object... keyValues) {
        // LinkedHashMap keeps insertion order, so username stays the first form field even when a
        // later pair replaces its value.
        final Map<String, Object> params = new LinkedHashMap<>();
        // Read now, on the caller's thread, so a later change to UConstants.USERNAME does not
        // touch a request already queued.
        params.put("username", UConstants.USERNAME);
        // A trailing key with no value is dropped: with ("page", 1, "x") the loop stops after i =
        // 0, since 2 + 1 < 3 is false. Keys must be Strings, or the cast throws on the caller's
        // thread before anything is queued.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        final String url = UConstants.API_HOST + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gson returns null for an empty body, which is turned into a failure below;
                    // malformed JSON throws from fromJson and is caught the same way.
                    final T result = gson.fromJson(post(url, params), type);
                    if (result == null) {
                        throw new IOException("Empty answer from " + url);
                    }
                    // Posting to the main looper lets callbacks touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception here, HTTP status, timeout or parse error alike, reaches
                    // onFailure on the main thread, never on the worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each key and value is URL-encoded as UTF-8 and joined with &: username "a b" and
            // page 2 give username=a+b&page=2, and a null value is sent as the text null.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds to connect and fifteen between reads; a timeout is an IOException and
            // ends in onFailure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes the body before the response code is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 / 100 is 2 and passes, 404 / 100
            // is 4 and fails.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Copies up to 4096 bytes at a time until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on every path, errors included.
            conn.disconnect();
        }
    }
}
