// Stand-in for the app's servers (every http://<name>.example/... address the app builds): answers from data files.
package com.example.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small HTTP server on 127.0.0.1 that stands in for all the app's servers. The app reaches it as its HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=start()'s port; {@link #useAsProxy()} sets both), so each request comes
 * with its absolute address, e.g. {@code GET http://gateway.example/m/Service/MEAPRESTServlet?service=knowledge&...}.
 *
 * <h3>Routes</h3>
 * Every request is turned into a route: {@code <base>/<path>} plus its query parameters.
 * <ul>
 * <li>Gateway form: a query that starts with {@code service=} (e.g. {@code .../MEAPRESTServlet?service=S&method=M&
 * rest/group/info?gid=1}). The leading {@code name=value} pairs (service, method, upLoad ...) are dropped, the next
 * part is the inner path, what follows its '?' (or further '&amp;' parts) is the query. Base is {@code gateway},
 * whatever the host. Example: route {@code gateway/rest/group/info}, query {@code gid=1}.</li>
 * <li>Plain form: base is the host, path is the URL path. Example: {@code http://app.example/mm/msl/www/service4Video
 * ?f_id=7&type=0} is route {@code app.example/mm/msl/www/service4Video}, query {@code f_id=7&type=0}.</li>
 * </ul>
 * Paths are percent-decoded and lose their leading '/'; an empty path is {@code index}.
 *
 * <h3>Answers</h3>
 * Keys are tried from the most specific: first {@code <route>/<name>=<value>} for each query parameter in the order
 * of the query, then {@code <route>}. For each key in turn: an error set by {@link #putError}, an answer set by
 * {@link #putAnswer}, then the data files {@code <dataDir>/<key>.json} (sent as JSON, any method) and
 * {@code <dataDir>/<key>.png|.jpg|.gif} (sent as the image). The data folder is {@code stubs/data} (relative to the
 * working folder, i.e. the project root under Maven) or the system property {@code stubserver.data}.
 * Examples: {@code stubs/data/gateway/services/appDataSupportService/findCardList/role/-1/cn.json};
 * {@code stubs/data/gateway/service4Video/type=6.json} answers only requests with {@code type=6}.
 * When no key answers: an image route gets a small grey PNG, anything else 404. Image routes: a path or query
 * ending in .png/.jpg/.jpeg/.gif/.bmp/.webp, the gateway method {@code getStream}, the query {@code method=GETPHOTO},
 * and {@code service4Video} with {@code type=0} (video thumbnails).
 *
 * <h3>Recorded requests</h3>
 * Every request other than GET (POST, PUT, DELETE ...) is kept in memory (method, host, route, query, body) for a
 * test to read through {@link #getRequests()}; it is answered like a GET of its route. GETs are kept apart, for
 * {@link #getGetRequests()}.
 */
public class StubServer {

    public static final String DATA_DIR_PROPERTY = "stubserver.data";

    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp"};

    /** One request the server received, as the app sent it. */
    public static final class RecordedRequest {
        public final String method;
        public final String host;
        /** e.g. gateway/rest/mgroup/group/apply or mobile.example/m/Service/PersonServlet */
        public final String route;
        /** decoded query parameters, in their order */
        public final Map<String, String> query;
        public final String contentType;
        /** the body as UTF-8 text ("" when none) */
        public final String body;

        RecordedRequest(String method, String host, String route, Map<String, String> query, String contentType,
                String body) {
            this.method = method;
            this.host = host;
            this.route = route;
            this.query = Collections.unmodifiableMap(query);
            this.contentType = contentType;
            this.body = body;
        }

        /** Decoded fields of a form-urlencoded body (empty for other bodies). */
        public Map<String, String> form() {
            if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                return Collections.emptyMap();
            }
            return parseQuery(body);
        }

        /** A query parameter, else a form field, else null. */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form().get(name);
        }

        @Override
        public String toString() {
            return method + " " + route + " " + query + " " + body;
        }
    }

    private final File dataDir;
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private final List<RecordedRequest> gets = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> errors = new ConcurrentHashMap<String, Integer>();
    private HttpServer server;
    private ExecutorService executor;
    private boolean proxySet;
    private byte[] placeholderImage;

    public StubServer() {
        this(new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/data")));
    }

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts listening on 127.0.0.1 at a free port and returns the port. */
    public synchronized int start() throws IOException {
        if (server != null) {
            return getPort();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return getPort();
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Makes Java's HTTP client go through this server (http.proxyHost / http.proxyPort); stop() undoes it. */
    public synchronized void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        proxySet = true;
    }

    public synchronized void stop() {
        if (proxySet) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxySet = false;
        }
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The requests other than GET received so far, oldest first. */
    public List<RecordedRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<RecordedRequest>(requests);
        }
    }

    /** The GET requests received so far, oldest first. */
    public List<RecordedRequest> getGetRequests() {
        synchronized (gets) {
            return new ArrayList<RecordedRequest>(gets);
        }
    }

    public void clearRequests() {
        requests.clear();
        gets.clear();
    }

    /** Answers {@code key} (a route, or route/name=value) with this JSON text, before any data file. */
    public void putAnswer(String key, String json) {
        errors.remove(key);
        answers.put(key, json);
    }

    /** Makes {@code key} (a route, or route/name=value) answer with this HTTP status. */
    public void putError(String key, int status) {
        answers.remove(key);
        errors.put(key, status);
    }

    public void clearAnswers() {
        answers.clear();
        errors.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        host = host == null ? "localhost" : host.toLowerCase(Locale.ROOT);
        String rawQuery = uri.getRawQuery();

        String base;
        String path;
        String innerQuery;
        String gatewayMethod = null;
        if (rawQuery != null && rawQuery.startsWith("service=")) {
            base = "gateway";
            int q = rawQuery.indexOf('?');
            String head = q < 0 ? rawQuery : rawQuery.substring(0, q);
            String tail = q < 0 ? null : rawQuery.substring(q + 1);
            String[] parts = head.split("&", -1);
            int i = 0;
            while (i < parts.length && parts[i].indexOf('=') > 0 && parts[i].indexOf('/') < 0) {
                if (parts[i].startsWith("method=")) {
                    gatewayMethod = decode(parts[i].substring(7));
                }
                i++;
            }
            path = i < parts.length ? parts[i] : "";
            StringBuilder rest = new StringBuilder();
            for (int j = i + 1; j < parts.length; j++) {
                if (parts[j].length() > 0) {
                    rest.append(rest.length() > 0 ? "&" : "").append(parts[j]);
                }
            }
            if (tail != null && tail.length() > 0) {
                rest.append(rest.length() > 0 ? "&" : "").append(tail);
            }
            innerQuery = rest.toString();
        } else {
            base = host;
            path = uri.getRawPath() == null ? "" : uri.getRawPath();
            innerQuery = rawQuery == null ? "" : rawQuery;
        }
        path = percentDecode(path);
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.length() == 0) {
            path = "index";
        }
        String route = base + "/" + path;
        Map<String, String> query = parseQuery(innerQuery);

        byte[] requestBody = readAll(exchange.getRequestBody());
        ("GET".equals(method) ? gets : requests).add(new RecordedRequest(method, host, route, query,
                exchange.getRequestHeaders().getFirst("Content-Type"), new String(requestBody, "UTF-8")));

        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, String> p : query.entrySet()) {
            keys.add(route + "/" + p.getKey() + "=" + p.getValue());
        }
        keys.add(route);
        for (String key : keys) {
            Integer status = errors.get(key);
            if (status != null) {
                send(exchange, status, "application/json; charset=UTF-8",
                        ("{\"error\":" + status + "}").getBytes("UTF-8"));
                return;
            }
            String answer = answers.get(key);
            if (answer != null) {
                send(exchange, 200, "application/json; charset=UTF-8", answer.getBytes("UTF-8"));
                return;
            }
            File json = dataFile(key, ".json");
            if (json != null) {
                send(exchange, 200, "application/json; charset=UTF-8", Files.readAllBytes(json.toPath()));
                return;
            }
            for (String ext : new String[] {".png", ".jpg", ".gif"}) {
                File image = dataFile(key, ext);
                if (image != null) {
                    send(exchange, 200, ".png".equals(ext) ? "image/png" : ".jpg".equals(ext) ? "image/jpeg" : "image/gif",
                            Files.readAllBytes(image.toPath()));
                    return;
                }
            }
        }
        if (isImageRoute(path, innerQuery, query, gatewayMethod)) {
            send(exchange, 200, "image/png", placeholderImage());
            return;
        }
        System.err.println("stub server: no answer for " + route + " " + query);
        send(exchange, 404, "text/plain; charset=UTF-8", ("no answer for " + route).getBytes("UTF-8"));
    }

    private File dataFile(String key, String ext) throws IOException {
        File file = new File(dataDir, key + ext);
        String root = dataDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(root) || !file.isFile()) {
            return null;
        }
        return file;
    }

    private static boolean isImageRoute(String path, String rawQuery, Map<String, String> query, String gatewayMethod) {
        String lowerPath = path.toLowerCase(Locale.ROOT);
        String lowerQuery = percentDecode(rawQuery).toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lowerPath.endsWith(ext) || lowerQuery.endsWith(ext)) {
                return true;
            }
        }
        return "getStream".equalsIgnoreCase(gatewayMethod)
                || "GETPHOTO".equalsIgnoreCase(query.get("method"))
                || (path.endsWith("service4Video") && "0".equals(query.get("type")));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null || query.length() == 0) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** %XX decoding only ('+' stays), for paths. */
    private static String percentDecode(String text) {
        if (text.indexOf('%') < 0) {
            return text;
        }
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** A 16x16 grey PNG, made once. */
    private synchronized byte[] placeholderImage() throws IOException {
        if (placeholderImage == null) {
            int size = 16;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0; y < size; y++) {
                int row = y * (1 + size * 3);
                raw[row] = 0;
                for (int x = 0; x < size * 3; x++) {
                    raw[row + 1 + x] = (byte) 0xC0;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (!deflater.finished()) {
                idat.write(chunk, 0, deflater.deflate(chunk));
            }
            deflater.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
            pngChunk(png, "IHDR", ihdr);
            pngChunk(png, "IDAT", idat.toByteArray());
            pngChunk(png, "IEND", new byte[0]);
            placeholderImage = png.toByteArray();
        }
        return placeholderImage;
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
