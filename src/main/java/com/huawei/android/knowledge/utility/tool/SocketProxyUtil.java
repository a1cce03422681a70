/*
 * Runs an HTTP relay on a loopback port that serves one client connection at a time, so a URL can
 * be fetched through this process. getInstance builds the single instance, which binds the
 * listening socket, and starts the relay thread; getLocalURL then rewrites a remote URL to point
 * at that port and records the host and port the relay must restore. Those fields and the resolved
 * address are shared between the caller's thread and the relay thread, so a later getLocalURL call
 * changes the target of every following request. release stops the loop and clears the instance,
 * so the next getInstance binds afresh.
 */
package com.huawei.android.knowledge.utility.tool;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

public class SocketProxyUtil {
    private static final String TAG = SocketProxyUtil.class.getSimpleName();
    private static final String LOCAL_IP_ADDRESS_1 = "127.0.0.1";
    private static final String LOCAL_IP_ADDRESS_2 = "10.0.2.2";
    private static final String HTTP_END = "\r\n\r\n";
    private static final int HTTP_PORT = 80;
    private static volatile SocketProxyUtil mInstance;
    private ServerSocket localServer = null;
    private Socket sckPlayer = null;
    private Socket sckServer = null;
    /**
     * Written by the resolving thread started in getLocalURL and read by the relay thread; null
     * until the first resolution completes.
     */
    private volatile SocketAddress address;
    private String remoteHost;
    private String localHost;
    private String original_ip_port;
    private int proxy_ip_port;
    private volatile boolean flag;

    public SocketProxyUtil() {

        try {
            _HttpGetProxy(LOCAL_IP_ADDRESS_1);
        } catch (Exception e) {
            try {
                _HttpGetProxy(LOCAL_IP_ADDRESS_2);
            } catch (Exception ee) {
                System.exit(0);
            }
        }
    }

    /**
     * Double-checked locking on the volatile mInstance makes construction and the relay thread
     * start happen once per instance, even when first calls are concurrent.
     */
    public static SocketProxyUtil getInstance() {
        if (mInstance == null) {
            synchronized (SocketProxyUtil.class) {
                if (mInstance == null) {
                    mInstance = new SocketProxyUtil();
                    mInstance.asynStartProxy();
                }
            }
        }

        return mInstance;
    }

    private void _HttpGetProxy(String lOCAL_IP_ADDRESS) throws UnknownHostException, IOException {

        flag = true;
        // Port 0 lets the system pick a free port, which is read back into proxy_ip_port; the
        // backlog of 1 matches a relay that serves one client at a time.
        localServer = new ServerSocket(0, 1, InetAddress.getByName(lOCAL_IP_ADDRESS));
        proxy_ip_port = localServer.getLocalPort();
        localHost = lOCAL_IP_ADDRESS;

    }

    public String getLocalURL(String url) {
        final URI originalURI = URI.create(url);
        remoteHost = originalURI.getHost();
        // InetSocketAddress resolves the host name when it is built, so resolution runs off the
        // calling thread; until it finishes, address is null and the relay skips requests.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (originalURI.getPort() != -1) {
                    address = new InetSocketAddress(remoteHost, originalURI.getPort());
                } else {
                    address = new InetSocketAddress(remoteHost, HTTP_PORT);
                }
            }
        }).start();
        // With an explicit port, host:port is replaced by localHost:proxy_ip_port. Without one,
        // every occurrence of the host text is replaced, and original_ip_port is left empty so the
        // relay drops the local port instead of restoring one.
        if (originalURI.getPort() != -1) {
            original_ip_port = originalURI.getPort() + "";
            url = url.replace(remoteHost + ":" + originalURI.getPort(),
                    localHost + ":" + proxy_ip_port);
        } else {
            original_ip_port = "";
            url = url.replace(remoteHost, localHost + ":" + proxy_ip_port);
        }
        return url;
    }

    public void asynStartProxy() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                int bytes_read;
                // server这个服务端是长时间的连接着的
                byte[] local_request = new byte[1024];
                byte[] remote_reply = new byte[1024];
                // flag is volatile so release can end the loop from another thread; closing
                // localServer makes the blocked accept throw, the exception is caught, and control
                // returns to this check.
                while (flag) {
                    try {
                        // 阻塞
                        sckPlayer = localServer.accept();

                        String lineStr = "";
                        String tempStr;
                        // Reads 1024-byte chunks until the text holds GET and the blank line that
                        // ends the headers, or until the client closes; each chunk is decoded
                        // separately with the default charset.
                        while ((bytes_read = sckPlayer.getInputStream()
                                .read(local_request)) != -1) {
                            byte[] tmpBuffer = new byte[bytes_read];
                            System.arraycopy(local_request, 0, tmpBuffer, 0,
                                    bytes_read);
                            tempStr = new String(tmpBuffer);
                            lineStr += tempStr;
                            if (lineStr.contains("GET")
                                    && lineStr.contains(HTTP_END)) {
                                break;
                            }
                        }
                        // Undoes getLocalURL in the request text: the local host becomes the
                        // remote host, then :proxy_ip_port is removed or replaced by the original
                        // port, so the request names the real server.
                        lineStr = lineStr
                                .replace(localHost, remoteHost);
                        if (TextUtils.isEmpty(original_ip_port)) {
                            lineStr = lineStr
                                    .replace(":" + proxy_ip_port, "");
                        } else {
                            lineStr = lineStr.replace(":"
                                    + proxy_ip_port, ":" + original_ip_port);
                        }

                        // 跟服务器连接
                        sckServer = new Socket();
                        // If the address is not resolved yet, the client is closed and only this
                        // request is skipped.
                        if (address == null) {
                            if (sckPlayer != null) {
                                sckPlayer.close();
                                sckPlayer = null;
                            }
                            continue;
                        }

                        sckServer.connect(address);
                        // With a 2-second read timeout, an upstream that stalls raises an
                        // IOException in the copy loop below, which ends the relay of this
                        // response.
                        sckServer.setSoTimeout(2000);
                        // 把请求转发给服务器
                        sckServer.getOutputStream().write(lineStr.getBytes());
                        String responseStr = "";
                        boolean isCaptured = false;
                        int len = 0;
                        try {
                            // Each chunk from the server goes to the client unchanged; decoding
                            // only collects the status line and headers, cut at the blank line,
                            // and stops once isCaptured is set.
                            while (sckServer.isConnected() && !sckServer.isClosed() && (bytes_read = sckServer.getInputStream()
                                    .read(remote_reply)) != -1) {
                                byte[] tmpBuffer = new byte[bytes_read];
                                System.arraycopy(remote_reply, 0, tmpBuffer, 0,
                                        bytes_read);

                                if (!isCaptured) {
                                    tempStr = new String(tmpBuffer);
                                    responseStr += tempStr;
                                    if (responseStr.contains("HTTP/")
                                            && responseStr.contains(HTTP_END)) {
                                        len = responseStr.indexOf(HTTP_END, 0);
                                        responseStr = responseStr.substring(0, len);

                                        isCaptured = true;
                                    }
                                }
                                sckPlayer.getOutputStream().write(tmpBuffer);
                                sckPlayer.getOutputStream().flush();

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (sckPlayer != null) {
                            sckPlayer.close();
                        }
                        sckServer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.e(TAG, "e: " + e.getMessage());
                    } finally {
                        // The finally block closes both sockets on every exit path, including the
                        // skipped request and exceptions; closing an already closed socket has no
                        // effect.
                        closeQuietly(sckPlayer);
                        closeQuietly(sckServer);
                    }
                }
            }
        }.start();
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * flag goes false before the server socket is closed, so the failed accept leads the loop to
     * exit instead of accepting again; mInstance is cleared even when no socket exists.
     */
    public static void release() {
        if (mInstance != null && mInstance.localServer != null) {
            mInstance.flag = false;
            // 关闭代理服务
            try {
                mInstance.localServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mInstance = null;
    }

    /**
     * Returns null, not an empty string, for null or empty input. Each byte becomes two lowercase
     * hex digits: & 0xFF keeps negative bytes in 0..255, so (byte) -1 gives ff, and single digits
     * are zero-padded, so 10 gives 0a.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();

    }

    /**
     * Makes one request with redirects disabled and returns the Location header of a 301 or 302
     * reply; other status codes and any exception return the input url unchanged, and a redirect
     * without a Location header returns null.
     */
    public static String getRedirectUrl(String url) {
        HttpURLConnection conn = null;
        try {
            //建立一个远程连接句柄，此时尚未真正连接
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            //不自动跟随重定向
            conn.setInstanceFollowRedirects(false);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                url = conn.getHeaderField("Location");
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                url = conn.getHeaderField("Location");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return url;
    }
}
