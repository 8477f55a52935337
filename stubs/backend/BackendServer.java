// Stand-in for the app's servers (not available): game-data backend, search suggestions and a plain file host, run as the JVM's HTTP proxy.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Requests arrive as they would at a proxy: absolute URLs, with the Host of the code's real URL.
 * <ul>
 * <li>{@code www.backend.example} (ServerDataHelper): gameData/query, add, modify (by imei),
 * delete (soft, by imei), cleanDeleted (purge); app/version answers from what app/publish stored.
 * Rows live in memory.</li>
 * <li>{@code suggestion.baidu.com/su?wd=}: JSONP {@code window.baidu.sug({q:..,p:false,s:[..]});}
 * with earlier queries it has seen that start with the typed text.</li>
 * <li>anything else: the file of that path in the files folder (GET/HEAD, single byte range).</li>
 * </ul>
 * Run: {@code java backend.BackendServer <port> [filesDir]}, then start the app's JVM with
 * {@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>}.
 */
public class BackendServer {
    static final String GAME_HOST = "www.backend.example";
    static final String SUGGEST_HOST = "suggestion.baidu.com";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final File filesDir;
    private final List<Row> rows = new ArrayList<>();
    /** Suggestion queries seen, newest first, each once. */
    private final LinkedList<String> queries = new LinkedList<>();
    private Map<String, Object> version = new LinkedHashMap<>();

    private static class Row {
        String gameType;
        boolean deleted;
        Map<String, Object> data = new LinkedHashMap<>();
    }

    private BackendServer(int port, File filesDir) throws IOException {
        this.filesDir = filesDir;
        filesDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        BackendServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("backend stand-in on 127.0.0.1:" + s.getPort() + ", files from " + s.filesDir.getAbsolutePath());
    }

    /** Files come from the folder named by -Dbackend.files, else {tmpdir}/backend-files. */
    public static BackendServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("backend.files", new File(System.getProperty("java.io.tmpdir"), "backend-files").getPath())));
    }

    public static BackendServer start(int port, File filesDir) throws IOException {
        return new BackendServer(port, filesDir);
    }

    /** Makes this server the HTTP proxy of the running JVM. */
    public BackendServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public File getFilesDir() {
        return filesDir;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> params = parse(uri.getRawQuery());
            params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            if (GAME_HOST.equals(host) && (path.startsWith("/gameData/") || path.startsWith("/app/"))) {
                String answer = game(path.substring(1), params);
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            } else if (SUGGEST_HOST.equals(host) && "/su".equals(path)) {
                String q = params.containsKey("wd") ? params.get("wd") : "";
                String body = "window.baidu.sug({q:" + GSON.toJson(q) + ",p:false,s:" + GSON.toJson(suggest(q)) + "});";
                send(ex, 200, "text/javascript; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ game data

    /** The JSON answer, or null for an unknown endpoint. */
    private synchronized String game(String endpoint, Map<String, String> p) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("timestamp", System.currentTimeMillis());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String gameType = p.containsKey("gameType") ? p.get("gameType") : "";
        int count = 0;
        switch (endpoint) {
            case "gameData/query": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Row r : rows) {
                    if (!r.deleted && r.gameType.equals(gameType)) {
                        list.add(r.data);
                    }
                }
                list.sort((a, b) -> Integer.compare((Integer) b.get("scores"), (Integer) a.get("scores")));
                answer.put("dataList", list);
                return GSON.toJson(answer);
            }
            case "gameData/add": {
                Row r = new Row();
                r.gameType = gameType;
                for (String key : new String[]{"name", "scores", "imei", "mobileVersion", "mobileType", "mobileResolution", "appVersion", "appChannel", "appType"}) {
                    r.data.put(key, "scores".equals(key) ? toInt(p.get(key)) : p.getOrDefault(key, ""));
                }
                r.data.put("createdAt", now);
                r.data.put("rowUpdateTime", now);
                rows.add(r);
                count = 1;
                break;
            }
            case "gameData/modify":
                for (Row r : rows) {
                    if (!r.deleted && r.gameType.equals(gameType) && r.data.get("imei").equals(p.get("imei"))) {
                        r.data.put("scores", toInt(p.get("scores")));
                        for (String key : new String[]{"appType", "appVersion"}) {
                            if (p.containsKey(key)) {
                                r.data.put(key, p.get(key));
                            }
                        }
                        r.data.put("rowUpdateTime", now);
                        count++;
                    }
                }
                break;
            case "gameData/delete": {
                List<String> imeis = Arrays.asList(p.getOrDefault("imeis", "").split(","));
                for (Row r : rows) {
                    if (!r.deleted && r.gameType.equals(gameType) && imeis.contains(r.data.get("imei"))) {
                        r.deleted = true;
                        count++;
                    }
                }
                break;
            }
            case "gameData/cleanDeleted":
                for (Iterator<Row> it = rows.iterator(); it.hasNext(); ) {
                    if (it.next().deleted) {
                        it.remove();
                        count++;
                    }
                }
                break;
            case "app/version":
                // Nothing published yet gives version 0, which no installed app is older than.
                answer.put("versionCode", 0);
                answer.putAll(version);
                return GSON.toJson(answer);
            case "app/publish": {
                // versionCode, versionName, description, file (a name in the files folder) and
                // channel_<name>=<highest allowed version code> for each channel limit.
                Map<String, Object> v = new LinkedHashMap<>();
                Map<String, Object> channels = new LinkedHashMap<>();
                v.put("versionCode", toInt(p.get("versionCode")));
                v.put("versionName", p.getOrDefault("versionName", ""));
                v.put("description", p.getOrDefault("description", ""));
                v.put("url", "http://" + GAME_HOST + "/" + p.getOrDefault("file", ""));
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (e.getKey().startsWith("channel_")) {
                        channels.put(e.getKey().substring("channel_".length()), toInt(e.getValue()));
                    }
                }
                if (!channels.isEmpty()) {
                    v.put("key_channel", channels);
                }
                version = v;
                return GSON.toJson(v);
            }
            default:
                return null;
        }
        answer.put("count", count);
        return GSON.toJson(answer);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ suggestions

    /**
     * Earlier queries that extend the typed text, newest first, at most 10. A query that only
     * led to a longer one (a keystroke on the way) is left out. The typed text is then remembered.
     */
    private synchronized List<String> suggest(String q) {
        List<String> result = new ArrayList<>();
        if (!q.isEmpty()) {
            for (String seen : queries) {
                // Suggestions come only from queries this server itself has received. The public
                // suggestion service answers from its own search data, so a query never seen
                // before gets an empty list here but usually a filled one there.
                if (seen.startsWith(q) && !seen.equals(q) && !isPrefixOfOther(seen) && result.size() < 10) {
                    result.add(seen);
                }
            }
            queries.remove(q);
            queries.addFirst(q);
        }
        return result;
    }

    private boolean isPrefixOfOther(String s) {
        for (String other : queries) {
            if (other.length() > s.length() && other.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ files

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File file = new File(filesDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.matches("bytes=\\d*-\\d*");
        if (partial) {
            String[] parts = range.substring(6).split("-", -1);
            if (!parts[0].isEmpty()) {
                from = Long.parseLong(parts[0]);
                if (!parts[1].isEmpty()) {
                    to = Math.min(to, Long.parseLong(parts[1]));
                }
            } else if (!parts[1].isEmpty()) {
                from = Math.max(0, length - Long.parseLong(parts[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        long count = to - from + 1;
        ex.sendResponseHeaders(partial ? 206 : 200, head ? -1 : (count == 0 ? -1 : count));
        if (!head && count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[8192];
                for (int n; count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= n) {
                    out.write(buf, 0, n);
                }
            }
        }
    }

    // ------------------------------------------------------------------ plumbing

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
