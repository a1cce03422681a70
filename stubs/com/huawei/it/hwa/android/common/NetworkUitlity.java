// Stand-in for the HWA analytics SDK's uploader: POSTs a JSON text to the collector.
package com.huawei.it.hwa.android.common;

import com.huawei.it.hwa.android.objects.BaseMessage;
import com.huawei.it.hwa.android.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUitlity {

    private NetworkUitlity() {
    }

    /** Success is a 2xx answer; the message is the answer's body or the failure. */
    public static BaseMessage post(String url, String json) {
        HttpURLConnection conn = null;
        try {
            byte[] body = json.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String answer = "";
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                in.close();
                answer = buf.toString("UTF-8");
            }
            return new BaseMessage(status >= 200 && status < 300, answer);
        } catch (IOException e) {
            LogUtil.error("post " + url + " failed: " + e);
            return new BaseMessage(false, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
