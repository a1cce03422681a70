// Stand-in for the w3 mobile SDK's HTTP manager: sends a Request with HttpURLConnection on a worker thread
// and calls back on the main thread.
package com.huawei.w3.mobile.core.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MPHttpManager {

    private static final String TAG = "MPHttpManager";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mp-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private MPHttpManager() {
    }

    public static void asyncRequest(final Request<?> request, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MPHttpResult result = null;
                MPHttpException error = null;
                try {
                    result = execute(request);
                } catch (MPHttpException e) {
                    error = e;
                } catch (RuntimeException e) {
                    Log.w(TAG, request.getMethodName() + " " + request.getUrl() + " not sent: " + e);
                    error = new MPHttpException(MPHttpException.ERROR_UNKNOWN, "request not sent: " + e, e);
                }
                final MPHttpResult finalResult = result;
                final MPHttpException finalError = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (finalError != null) {
                            callback.onFailure(request, finalError);
                        } else {
                            callback.onResponse(finalResult);
                        }
                    }
                });
            }
        });
    }

    private static MPHttpResult execute(Request<?> request) throws MPHttpException {
        HttpURLConnection conn = null;
        int status;
        String text;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod(request.getMethodName());
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            RequestHeader headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.getProperties().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            byte[] body = encodeBody(request.getBody(), conn);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            text = in == null ? "" : readAll(in, charsetOf(conn.getContentType()));
        } catch (SocketTimeoutException e) {
            Log.w(TAG, request.getMethodName() + " " + request.getUrl() + " timed out");
            throw new MPHttpException(MPHttpException.ERROR_TIMEOUT, "timeout", e);
        } catch (IOException e) {
            Log.w(TAG, request.getMethodName() + " " + request.getUrl() + " failed: " + e);
            throw new MPHttpException(MPHttpException.ERROR_NO_NETWORK, "network unreachable: " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (status < 200 || status >= 300) {
            throw new MPHttpException(MPHttpException.ERROR_HTTP_NOT_OK, "HTTP " + status);
        }
        MPHttpResult result = new MPHttpResult(status, text);
        try {
            result.setEntity(request.parseRequestResult(result));
        } catch (Exception e) {
            throw new MPHttpException(MPHttpException.ERROR_PARSE, "cannot parse answer: " + e, e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static byte[] encodeBody(Object body, HttpURLConnection conn) throws IOException {
        if (body == null) {
            return null;
        }
        if (body instanceof Map) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : ((Map<String, String>) body).entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            if (conn.getRequestProperty("Content-Type") == null) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            return form.toString().getBytes("UTF-8");
        }
        return body.toString().getBytes("UTF-8");
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString(charset);
        } finally {
            in.close();
        }
    }
}
