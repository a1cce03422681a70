/*
 * Sends one file as a single multipart/form-data part in an HTTP POST and returns the response
 * body as a UTF-8 string. The body is built by hand: a part header with the boundary, the raw file
 * bytes, then the closing boundary. The call blocks the calling thread, any IOException yields
 * null, and an opened connection is disconnected in the finally block.
 */
package com.huawei.android.knowledge.utility.tool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件：在调用线程上同步发送 multipart/form-data 的 POST 请求
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final int TIME_OUT = 30 * 1000;

    /**
     * @param file      要上传的文件
     * @param requestURL 上传地址
     * @param fileKey   表单中文件字段的名字
     * @return 服务端返回的内容，失败时返回 null
     */
    public String uploadFile(File file, String requestURL, String fileKey) {
        // A random UUID is used as the boundary so it is unlikely to occur inside the file bytes;
        // the same value must appear in the Content-Type header and in the body.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Part header: "--" plus the boundary, the form field name and file name, the content
            // type, then an empty line that separates the headers from the file bytes.
            out.write((PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            try {
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The CRLF ends the file data, and the boundary wrapped in "--" on both sides marks
            // the end of the whole body.
            out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Statuses from 400 up are read from the error stream, because getInputStream throws
            // for them; a null error stream gives an empty result string.
            InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (body != null) {
                while ((len = body.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                body.close();
            }
            SearchLog.i(TAG, "upload " + file.getName() + " response code: " + code);
            return result.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
