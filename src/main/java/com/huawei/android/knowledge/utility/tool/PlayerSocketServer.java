package com.huawei.android.knowledge.utility.tool;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地播放代理：MediaPlayer向本地端口请求，代理带上单点登录的cookie去取远端媒体，原样回传。
 * The first bytes of each new source tell its real file type; a video type the listener does not
 * support is refused and reported through onError.
 */
public class PlayerSocketServer {
    private static final String TAG = PlayerSocketServer.class.getSimpleName();
    private static final String LOCAL_IP_ADDRESS = "127.0.0.1";
    private static final String HTTP_END = "\r\n\r\n";
    /**
     * Bytes read before anything is forwarded; the longest type check in getPostfix needs bytes 4
     * to 7.
     */
    private static final int SNIFF_LENGTH = 16;
    private static final String AUDIO_MP3 = "mp3";

    private static PlayerSocketServer mInstance;
    // Kept across release(), because the player sets it once while the screen releases and gets
    // the server again for every new source.
    private static IPlayerSocketServer mListener;

    /**
     * Bound to port 0 so the system picks a free port, with a backlog of 8, on loopback only.
     */
    private ServerSocket localServer;
    /**
     * Guarded by its own monitor, because the accept thread, the serving threads and closeClients
     * all change it.
     */
    private final List<Socket> clients = new ArrayList<Socket>();
    /**
     * Written by the caller of getLocalUrl and read by the serving threads, hence volatile.
     */
    private volatile String remoteUrl;
    private volatile String cookie;
    /**
     * Reset by each getLocalUrl, so the type is checked once per source.
     */
    private volatile boolean typeChecked;
    /**
     * Cleared by release, which ends the accept loop and silences errors from connections being
     * torn down.
     */
    private volatile boolean running;

    private PlayerSocketServer() {
        try {
            // If binding fails, localServer stays null and running stays false, so getLocalUrl
            // hands back the remote URL unchanged.
            localServer = new ServerSocket(0, 8, InetAddress.getByName(LOCAL_IP_ADDRESS));
            running = true;
            startAccept();
        } catch (IOException e) {
            Log.e(TAG, "e: " + e.getMessage());
        }
    }

    public static synchronized PlayerSocketServer getSingleTon() {
        if (mInstance == null) {
            mInstance = new PlayerSocketServer();
        }
        return mInstance;
    }

    /**
     * Stops serving: closes the local port and every open connection. The next getSingleTon opens
     * a new port, so local URLs given out earlier stop working.
     */
    public static synchronized void release() {
        if (mInstance != null) {
            // Set before the sockets close, so the exceptions this causes in other threads are
            // read as shutdown, not as errors.
            mInstance.running = false;
            try {
                if (mInstance.localServer != null) {
                    mInstance.localServer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInstance.closeClients();
        }
        mInstance = null;
    }

    public void setListener(IPlayerSocketServer listener) {
        mListener = listener;
    }

    /**
     * Returns the loopback URL the player reads remoteUrl through; the cookie goes with every
     * request to the remote host.
     */
    public String getLocalUrl(String remoteUrl, String cookie) {
        // Falls back to direct playback of the remote URL.
        if (localServer == null || TextUtils.isEmpty(remoteUrl)) {
            return remoteUrl;
        }
        this.remoteUrl = remoteUrl;
        this.cookie = cookie;
        this.typeChecked = false;
        String path = URI.create(remoteUrl).getRawPath();
        if (TextUtils.isEmpty(path)) {
            path = "/";
        }
        return "http://" + LOCAL_IP_ADDRESS + ":" + localServer.getLocalPort() + path;
    }

    /**
     * 播放结束：断开正在传输的连接
     */
    public void complete() {
        closeClients();
    }

    private void closeClients() {
        synchronized (clients) {
            for (Socket socket : clients) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            clients.clear();
        }
    }

    private void startAccept() {
        new Thread() {
            @Override
            public void run() {
                while (running) {
                    try {
                        // Registered before its thread starts, so closeClients can close it at any
                        // point.
                        final Socket client = localServer.accept();
                        synchronized (clients) {
                            clients.add(client);
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }.start();
                    } catch (IOException e) {
                        // The port was closed by release().
                        break;
                    }
                }
            }
        }.start();
    }

    private void serve(Socket client) {
        HttpURLConnection conn = null;
        try {
            // The request headers must be consumed before replying; only Range is passed on.
            String range = readRange(client.getInputStream());
            // Read once, so a getLocalUrl during this request cannot switch sources part way.
            String url = remoteUrl;
            OutputStream out = client.getOutputStream();
            // No source has been set yet.
            if (url == null) {
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close" + HTTP_END).getBytes());
                out.flush();
                return;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (range != null) {
                conn.setRequestProperty("Range", range);
            }
            int code = conn.getResponseCode();
            // The remote error code is echoed with an empty body, and the listener is told.
            if (code >= 400) {
                Log.e(TAG, "remote code: " + code);
                notifyError();
                out.write(("HTTP/1.1 " + code + " Error\r\nContent-Length: 0\r\nConnection: close" + HTTP_END)
                        .getBytes());
                out.flush();
                return;
            }
            InputStream in = conn.getInputStream();
            byte[] head = new byte[SNIFF_LENGTH];
            int headLength = 0;
            int read;
            // A single read may return fewer bytes, so this loops until 16 bytes or end of stream;
            // headLength can end below 16.
            while (headLength < SNIFF_LENGTH && (read = in.read(head, headLength, SNIFF_LENGTH - headLength)) != -1) {
                headLength += read;
            }
            // Only the start of the file shows its type; a range that starts later carries no header.
            String contentRange = conn.getHeaderField("Content-Range");
            // A full response, or a 206 whose Content-Range starts "bytes 0-", is checked; a
            // request for "bytes=1000-" is not, and leaves the check for a later request from byte
            // 0.
            if (!typeChecked && (code != HttpURLConnection.HTTP_PARTIAL
                    || (contentRange != null && contentRange.trim().startsWith("bytes 0-")))) {
                // Marked before the listener is asked, so a refused source is not asked about
                // again.
                typeChecked = true;
                String postfix = getPostfix(head, headLength, url);
                Log.i(TAG, "postfix: " + postfix);
                // The question concerns video types: audio, and a type not known, are played.
                IPlayerSocketServer listener = mListener;
                if (!AUDIO_MP3.equals(postfix) && postfix.length() > 0 && listener != null
                        && !listener.isSupportType(postfix)) {
                    notifyError();
                    // The socket is closed in finally without any response being sent.
                    return;
                }
            }
            StringBuilder header = new StringBuilder();
            // Echoes the remote status, for example "HTTP/1.1 206 Partial Content".
            header.append("HTTP/1.1 ").append(code).append(' ').append(conn.getResponseMessage()).append("\r\n");
            appendHeader(header, conn, "Content-Type");
            appendHeader(header, conn, "Content-Length");
            appendHeader(header, conn, "Content-Range");
            appendHeader(header, conn, "Accept-Ranges");
            // One request per connection, matching the close in finally.
            header.append("Connection: close").append(HTTP_END);
            out.write(header.toString().getBytes());
            // The sniffed bytes were already taken from the stream, so they go first to keep the
            // body whole.
            out.write(head, 0, headLength);
            byte[] buffer = new byte[8192];
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            // A connection closed by the player, complete() or release() is no failure.
            if (running && !client.isClosed()) {
                Log.e(TAG, "e: " + e.getMessage());
                notifyError();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Removal happens even on failure, so the list holds only live connections.
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }

    private void notifyError() {
        // A local copy, because another thread may change mListener.
        IPlayerSocketServer listener = mListener;
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Reads the request headers and returns the value of its Range header, or null.
     */
    private String readRange(InputStream in) throws IOException {
        StringBuilder request = new StringBuilder();
        int c;
        // Reads one byte at a time up to the blank line, so nothing past the headers is consumed;
        // each byte becomes one char.
        while ((c = in.read()) != -1) {
            request.append((char) c);
            if (request.length() >= 4 && request.lastIndexOf(HTTP_END) == request.length() - 4) {
                break;
            }
        }
        for (String line : request.toString().split("\r\n")) {
            int colon = line.indexOf(':');
            // Header names are matched without regard to case; the value, such as "bytes=0-", is
            // forwarded as is.
            if (colon > 0 && "range".equalsIgnoreCase(line.substring(0, colon).trim())) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private void appendHeader(StringBuilder header, HttpURLConnection conn, String name) {
        String value = conn.getHeaderField(name);
        if (value != null) {
            header.append(name).append(": ").append(value).append("\r\n");
        }
    }

    /**
     * The file type from its first bytes (lower case, no dot); a type not known from them is
     * taken from the URL's extension.
     */
    private static String getPostfix(byte[] head, int length, String url) {
        // Trims the buffer to the bytes actually read, so the hex covers only real data.
        byte[] bytes = new byte[length];
        System.arraycopy(head, 0, bytes, 0, length);
        String hex = SocketProxyUtil.bytesToHexString(bytes);
        if (hex != null) {
            // This check uses bytes 4 to 7; the others compare the leading bytes.
            if (hex.length() >= 16 && "66747970".equals(hex.substring(8, 16))) {
                return "mp4";
            }
            if (hex.startsWith("23455854")) {
                return "m3u8";
            }
            if (hex.startsWith("494433") || hex.startsWith("fffb") || hex.startsWith("fff3")
                    || hex.startsWith("fff2")) {
                return AUDIO_MP3;
            }
            if (hex.startsWith("464c56")) {
                return "flv";
            }
            if (hex.startsWith("3026b275")) {
                return "wmv";
            }
            if (hex.startsWith("52494646")) {
                return "avi";
            }
        }
        String path = URI.create(url).getPath();
        // An extension counts only if the last dot follows the last slash: "/v/A.MP4" gives "mp4",
        // and "/a.b/c" gives "".
        if (path != null && path.lastIndexOf('.') > path.lastIndexOf('/')) {
            return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        }
        return "";
    }

    /**
     * isSupportType receives the lower-case type without a dot; onError may be called from any
     * serving thread.
     */
    public interface IPlayerSocketServer {
        void onError();

        boolean isSupportType(String postfix);
    }
}
