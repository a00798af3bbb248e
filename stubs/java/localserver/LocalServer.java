// Stand-in for the project's outside servers, on loopback: the Directus material catalogue
// (GET /items/{collection}[/{id}] with limit, offset, sort, filter[field][_eq|_in] and fields), the
// static resource host (every other GET path is a file under files/), the online music catalogue
// (/music/home/, /music/items/{group id}, /music/tracks/... and /music/recommend/...), the GIF
// search (/v1/gifs/search) and the order verification server (/api/myMovie/isExistOrder,
// /api/myMovie/deleteOrder). Its data lies in
// stubs/server-data. AppConfig.serverBaseUrl is the one setting the app reads; start() binds the
// port named there, or a free one when that is taken, and writes the address it got back.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import config.AppConfig;

/**
 * One instance per process serves every route from a single catch-all context, which dispatches by
 * path prefix. Each request rereads its JSON files from the data folder, so edits to them show up
 * without a restart. The orders are the exception: they are read once at construction and then
 * changed only in memory by deleteOrder.
 */
public final class LocalServer {

    private static final String METADATA_FILE = "complete_music_metadata";

    private static LocalServer instance;

    private final File dataDir;
    private final File filesDir;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonArray orders;

    private LocalServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.orders = readArray("orders/orders.json");
        HttpServer bound;
        try {
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        server = bound;
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * Starts the server once and points AppConfig.serverBaseUrl at it; later calls return the
     * running one's address.
     */
    public static synchronized String start() throws IOException {
        if (instance == null) {
            int port = URI.create(AppConfig.serverBaseUrl).getPort();
            instance = new LocalServer(findDataDir(), port < 0 ? 80 : port);
            AppConfig.serverBaseUrl = "http://127.0.0.1:" + instance.server.getAddress().getPort();
        }
        return AppConfig.serverBaseUrl;
    }

    private static File findDataDir() throws IOException {
        String configured = System.getProperty("localserver.data");
        File dir = configured != null ? new File(configured)
                : new File(System.getProperty("user.dir"), "stubs/server-data");
        if (!dir.isDirectory()) {
            throw new IOException("No server data at " + dir.getAbsolutePath());
        }
        return dir;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // Every method but GET gets 405 here, whereas Directus also accepts POST, PATCH and
            // DELETE on /items.
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendJson(exchange, 405, errors("Method not allowed"));
            } else if (path.startsWith("/items/")) {
                handleItems(exchange, path.substring("/items/".length()), query);
            } else if (path.startsWith("/api/myMovie/")) {
                handleOrders(exchange, path.substring("/api/myMovie/".length()), query);
            } else if (path.equals("/music/home/") || path.equals("/music/home")) {
                sendJson(exchange, 200, musicGroups());
            } else if (path.startsWith("/music/items/")) {
                handleMusicItems(exchange, path.substring("/music/items/".length()));
            } else if (path.startsWith("/music/tracks/" + METADATA_FILE)) {
                sendJson(exchange, 200, musicMetadata());
            } else if (path.startsWith("/music/tracks/") || path.startsWith("/music/recommend/")) {
                handleTrack(exchange, path);
            } else if (path.equals("/v1/gifs/search")) {
                handleGifSearch(exchange, query);
            } else {
                sendFile(exchange, resolve(filesDir, path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, errors(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    // ---- Directus items ----

    private void handleItems(HttpExchange exchange, String rest, Map<String, String> query) throws IOException {
        String[] parts = rest.split("/", 2);
        File file = resolve(new File(dataDir, "directus"), "/" + parts[0] + ".json");
        if (file == null || !file.isFile()) {
            sendJson(exchange, 403, errors("You don't have permission to access this."));
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : readArray("directus/" + file.getName())) {
            rows.add(withAbsolutePaths(element.getAsJsonObject().deepCopy(), baseUrl(exchange)));
        }
        JsonObject body = new JsonObject();
        if (parts.length == 2 && !parts[1].isEmpty()) {
            String id = decode(parts[1]);
            for (JsonObject row : rows) {
                if (row.has("id") && row.get("id").getAsString().equals(id)) {
                    body.add("data", select(row, query.get("fields")));
                    sendJson(exchange, 200, body);
                    return;
                }
            }
            sendJson(exchange, 403, errors("You don't have permission to access this."));
            return;
        }
        rows.removeIf(row -> !matches(row, query));
        String sort = query.get("sort");
        if (sort != null && !sort.isEmpty()) {
            rows.sort(comparator(sort.split(",")));
        }
        // Only offset and limit page the rows, and page, search, meta and Directus's other query
        // parameters are ignored. A negative limit such as -1 returns every row, as in Directus.
        int offset = parseInt(query.get("offset"), 0);
        int limit = parseInt(query.get("limit"), 100);
        JsonArray data = new JsonArray();
        for (int i = offset; i < rows.size() && (limit < 0 || i < offset + limit); i++) {
            data.add(select(rows.get(i), query.get("fields")));
        }
        body.add("data", data);
        sendJson(exchange, 200, body);
    }

    /**
     * Paths kept relative in the data ("/vlogu_material/...") are files of this server, so they are
     * handed out under the address the request came to.
     */
    private static JsonObject withAbsolutePaths(JsonObject row, String base) {
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            JsonElement value = entry.getValue();
            if (entry.getKey().endsWith("_path") && value.isJsonPrimitive()
                    && value.getAsString().startsWith("/")) {
                entry.setValue(new com.google.gson.JsonPrimitive(base + value.getAsString()));
            }
        }
        return row;
    }

    private static boolean matches(JsonObject row, Map<String, String> query) {
        for (Map.Entry<String, String> entry : query.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith("filter[")) {
                continue;
            }
            String[] parts = key.substring("filter[".length(), key.length() - 1).split("]\\[");
            if (parts.length != 2) {
                continue;
            }
            JsonElement value = row.get(parts[0]);
            String actual = value == null || value.isJsonNull() ? null : value.getAsString();
            // Only _eq and _in are applied. Any other operator such as _neq or _contains, and any
            // nested key like filter[a][b][_eq] (three parts), is skipped, so the row still
            // matches, where Directus would apply the filter.
            if ("_eq".equals(parts[1])) {
                if (actual == null || !actual.equals(entry.getValue())) {
                    return false;
                }
            } else if ("_in".equals(parts[1])) {
                if (actual == null || !Arrays.asList(entry.getValue().split(",")).contains(actual)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Comparator<JsonObject> comparator(String[] fields) {
        Comparator<JsonObject> result = (a, b) -> 0;
        for (String field : fields) {
            boolean descending = field.startsWith("-");
            String name = descending ? field.substring(1) : field;
            Comparator<JsonObject> one = (a, b) -> compareValues(a.get(name), b.get(name));
            result = result.thenComparing(descending ? one.reversed() : one);
        }
        return result;
    }

    /** Nulls come first, numbers compare as numbers, the rest as text. */
    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return Boolean.compare(!aNull, !bNull);
        }
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    /**
     * Field names match only top-level keys exactly. Dotted relation paths and wildcards other
     * than a lone "*" (for example "*.*") select nothing, unlike Directus, which expands them.
     */
    private static JsonObject select(JsonObject row, String fields) {
        if (fields == null || fields.isEmpty() || fields.equals("*")) {
            return row;
        }
        JsonObject selected = new JsonObject();
        for (String field : fields.split(",")) {
            if (row.has(field)) {
                selected.add(field, row.get(field));
            }
        }
        return selected;
    }

    // ---- order verification ----

    private void handleOrders(HttpExchange exchange, String action, Map<String, String> query) throws IOException {
        String productId = query.get("productId");
        String orderId = query.get("orderId");
        JsonObject body = new JsonObject();
        if (productId == null || orderId == null) {
            body.addProperty("code", "400");
            body.addProperty("msg", "productId and orderId are required");
            body.addProperty("data", false);
            sendJson(exchange, 200, body);
            return;
        }
        boolean found = false;
        synchronized (orders) {
            for (int i = 0; i < orders.size(); i++) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (productId.equals(order.get("productId").getAsString())
                        && orderId.equals(order.get("orderId").getAsString())) {
                    found = true;
                    if ("deleteOrder".equals(action)) {
                        orders.remove(i);
                    }
                    break;
                }
            }
        }
        if (!"isExistOrder".equals(action) && !"deleteOrder".equals(action)) {
            sendJson(exchange, 404, errors("Unknown action " + action));
            return;
        }
        body.addProperty("code", "200");
        body.addProperty("msg", found ? "ok" : "no such order");
        body.addProperty("data", found);
        sendJson(exchange, 200, body);
    }

    // ---- music catalogue ----

    private JsonObject musicGroups() throws IOException {
        JsonArray groups = readArray("music/groups.json");
        JsonObject body = new JsonObject();
        body.addProperty("md5", md5(gson.toJson(groups)));
        body.add("data", groups);
        return body;
    }

    private void handleMusicItems(HttpExchange exchange, String groupId) throws IOException {
        JsonObject group = findGroup("id", decode(groupId));
        if (group == null) {
            sendJson(exchange, 404, errors("No music group " + groupId));
            return;
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : readArray("music/tracks.json")) {
            JsonObject track = element.getAsJsonObject();
            if (track.get("group").getAsInt() == group.get("id").getAsInt()) {
                JsonObject item = new JsonObject();
                item.add("id", track.get("id"));
                item.add("name", track.get("name"));
                item.add("duration", track.get("duration"));
                data.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        sendJson(exchange, 200, body);
    }

    /** Every track of the catalogue, as the "hot music" list reads it. */
    private JsonArray musicMetadata() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement element : readArray("music/tracks.json")) {
            JsonObject track = element.getAsJsonObject();
            JsonObject group = findGroup("id", track.get("group").getAsString());
            String[] time = track.get("duration").getAsString().split(":");
            JsonObject item = new JsonObject();
            item.add("name", track.get("name"));
            item.add("author", track.get("author"));
            item.addProperty("duration", (Integer.parseInt(time[0]) * 60L + Integer.parseInt(time[1])) * 1000L);
            item.addProperty("path", "/" + group.get("name").getAsString().toLowerCase(Locale.US)
                    + "/" + track.get("name").getAsString() + ".mp3");
            item.add("license", track.get("license"));
            item.add("license_url", track.get("license_url"));
            item.add("source", track.get("source"));
            list.add(item);
        }
        return list;
    }

    /**
     * /music/tracks/{group name}/{track name}[.mp3] and /music/recommend/{track name}: the audio
     * file the track row names.
     */
    private void handleTrack(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring(1).split("/");
        String group = parts.length == 4 ? decode(parts[2]) : null;
        String name = decode(parts[parts.length - 1]);
        if (name.endsWith(".mp3")) {
            name = name.substring(0, name.length() - 4);
        }
        for (JsonElement element : readArray("music/tracks.json")) {
            JsonObject track = element.getAsJsonObject();
            JsonObject trackGroup = findGroup("id", track.get("group").getAsString());
            boolean inGroup = group == null
                    ? track.has("recommended") && track.get("recommended").getAsBoolean()
                    : trackGroup.get("name").getAsString().equalsIgnoreCase(group);
            if (inGroup && track.get("name").getAsString().equals(name)) {
                sendFile(exchange, resolve(filesDir, "/" + track.get("file").getAsString()));
                return;
            }
        }
        sendJson(exchange, 404, errors("No track " + path));
    }

    private JsonObject findGroup(String field, String value) throws IOException {
        for (JsonElement element : readArray("music/groups.json")) {
            JsonObject group = element.getAsJsonObject();
            if (group.get(field).getAsString().equals(value)) {
                return group;
            }
        }
        return null;
    }

    // ---- GIF search ----

    /**
     * /v1/gifs/search?api_key=...&q=...[&limit=...&offset=...]: the GIFs of giphy/index.json whose
     * title or tags hold every word of q, each with the address of its file on this server.
     */
    private void handleGifSearch(HttpExchange exchange, Map<String, String> query) throws IOException {
        String key = query.get("api_key");
        // Any non-empty api_key is accepted, where GIPHY rejects keys it does not know.
        if (key == null || key.isEmpty()) {
            sendJson(exchange, 401, errors("No API key found in request"));
            return;
        }
        String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.US);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : readArray("giphy/index.json")) {
            JsonObject gif = element.getAsJsonObject();
            String text = (gif.get("title").getAsString() + " " + gif.get("tags").getAsString()).toLowerCase(Locale.US);
            boolean all = !q.isEmpty();
            // Words match as plain substrings, so "cat" also hits "category", and hits keep index
            // order, whereas GIPHY ranks its search results by relevance.
            for (String word : q.split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                hits.add(gif);
            }
        }
        int offset = parseInt(query.get("offset"), 0);
        int limit = parseInt(query.get("limit"), 25);
        JsonArray data = new JsonArray();
        for (int i = offset; i < hits.size() && i < offset + limit; i++) {
            // Each result carries only an original rendition with a url. GIPHY's objects carry
            // many renditions, such as fixed_height and downsized, with their sizes, plus fields
            // such as slug and url.
            JsonObject original = new JsonObject();
            original.addProperty("url", baseUrl(exchange) + "/" + hits.get(i).get("file").getAsString());
            JsonObject images = new JsonObject();
            images.add("original", original);
            JsonObject item = new JsonObject();
            item.addProperty("type", "gif");
            item.add("id", hits.get(i).get("id"));
            item.add("title", hits.get(i).get("title"));
            item.add("images", images);
            data.add(item);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", hits.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        meta.addProperty("msg", "OK");
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("pagination", pagination);
        body.add("meta", meta);
        sendJson(exchange, 200, body);
    }

    // ---- plumbing ----

    private JsonArray readArray(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** The file under root for a request path, or null when the path leaves root. */
    private static File resolve(File root, String path) throws IOException {
        File file = new File(root, decode(path)).getCanonicalFile();
        return file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            sendJson(exchange, 404, errors("Not found"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream output = exchange.getResponseBody()) {
            Files.copy(file.toPath(), output);
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    /**
     * Directus error objects also carry extensions.code, for example FORBIDDEN. These carry only
     * the message.
     */
    private static JsonObject errors(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray list = new JsonArray();
        list.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", list);
        return body;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.US);
        Map<String, String> types = new LinkedHashMap<>();
        types.put(".png", "image/png");
        types.put(".webp", "image/webp");
        types.put(".gif", "image/gif");
        types.put(".jpg", "image/jpeg");
        types.put(".mp3", "audio/mpeg");
        types.put(".mp4", "video/mp4");
        types.put(".zip", "application/zip");
        types.put(".json", "application/json");
        types.put(".ttf", "font/ttf");
        for (Map.Entry<String, String> entry : types.entrySet()) {
            if (lower.endsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "application/octet-stream";
    }

    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            query.put(decode(equals < 0 ? pair : pair.substring(0, equals)),
                    equals < 0 ? "" : decode(pair.substring(equals + 1)));
        }
        return query;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
