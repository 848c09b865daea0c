/*
 * Once started, the server reads the project file with its server placeholder filled in, collects
 * each item's texts, and builds the search database from them. It then passes every request to one
 * handler, which records the request with its fields before routing it by its first path segment.
 * Most routes compare an id from the path or fields with the project id and answer 403 when they
 * differ; any exception inside the handler becomes a 500 JSON error. Purchase requests fill a
 * per-uuid set that later project requests from the same uuid read, and the request log is handed
 * out only as copies. Call start before baseUrl, projectId or the routes are used, and call stop
 * to free the port.
 */
package com.allalin.stubs.server;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the distribution platform (TWXReaderSettings.serverUrl()) and the search platform
 * (TWXReaderSettings.searchUrl(), the "search/" below it), which can't be had here: a small HTTP
 * server on loopback that serves the project of one folder.
 *
 * The folder holds "project.json" (the project as the application call returns it, where
 * "{{server}}" stands for this server's base url), "custom-fonts/" and "content-templates/" (the
 * project resources) and "content/" with the file of each content item, named after the item id:
 * a folder (an article package, zipped when downloaded) or a file (a PDF, an image, a movie).
 * The receipts of "purchase/{id}" are kept per device (uuid): the project that device then asks for
 * has the collections and items of the bought products free. "entitlements" stands in for the
 * publisher's entitlements server of the project's entitlementsUrl: it shows the sign-in form of
 * "web/signin.html" and answers its sign-in with the subscriber code entered there as the token.
 * Each request is recorded with its decoded fields, see {@link #requests()}.
 * The search database is built with the SQLite of the process, so the server runs inside
 * Robolectric, as the app does.
 */
public class TWXLocalServer {

    public static final String INVALID_APP_KEY = "Invalid app key";

    /**
     * A request as it arrived: method, path (below the base url) and its fields (the form or JSON
     * body, or the query of a GET).
     */
    public static final class TWXReceivedRequest {
        public final String method;
        public final String path;
        public final Map<String, String> fields;

        TWXReceivedRequest(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File folder;
    private final List<TWXReceivedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String baseUrl;
    private byte[] projectJson;
    private String projectId;
    private Map<String, String> itemTexts;
    private byte[] searchDatabase;
    private final Map<String, Set<String>> purchases = new ConcurrentHashMap<>();

    public TWXLocalServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts the server on a free port of loopback.
     *
     * @return the base url, the value of the app's server setting
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String json = new String(Files.readAllBytes(new File(folder, "project.json").toPath()), StandardCharsets.UTF_8)
                .replace("{{server}}", baseUrl);
        projectJson = json.getBytes(StandardCharsets.UTF_8);
        readProject(JsonParser.parseString(json).getAsJsonObject());
        searchDatabase = buildSearchDatabase();

        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "application/json", error(String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String projectId() {
        return projectId;
    }

    /**
     * @return the requests received so far, oldest first
     */
    public List<TWXReceivedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * @return the requests received so far whose path starts with the given prefix
     */
    public List<TWXReceivedRequest> requests(String pathPrefix) {
        List<TWXReceivedRequest> found = new ArrayList<>();
        for (TWXReceivedRequest request : requests()) {
            if (request.path.startsWith(pathPrefix)) found.add(request);
        }
        return found;
    }

    /* The project */

    private void readProject(JsonObject root) {
        projectId = root.getAsJsonObject("project").get("id").getAsString();
        itemTexts = new LinkedHashMap<>();
        if (root.has("items")) {
            for (JsonElement element : root.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                StringBuilder text = new StringBuilder();
                for (String field : Arrays.asList("name", "title", "sharingText")) {
                    if (item.has(field) && !item.get(field).isJsonNull()) text.append(item.get(field).getAsString()).append(' ');
                }
                if (item.has("textLibrary") && item.get("textLibrary").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject("textLibrary").entrySet()) {
                        text.append(entry.getValue().getAsString()).append(' ');
                    }
                }
                itemTexts.put(item.get("id").getAsString(), text.toString().trim());
            }
        }
    }

    // The table that TWXDatabaseHelper.search queries: full text search over the item texts.
    private byte[] buildSearchDatabase() throws IOException {
        File file = File.createTempFile("search", ".sqlite");
        file.delete();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            database.execSQL("CREATE VIRTUAL TABLE search_index USING fts4(ContentItemUUID, Text, notindexed=ContentItemUUID)");
            for (Map.Entry<String, String> item : itemTexts.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("ContentItemUUID", item.getKey());
                values.put("Text", item.getValue());
                database.insert("search_index", null, values);
            }
        } finally {
            database.close();
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    // Like the search database: every word of the query starts a word of the item's texts.
    private List<String> search(String query) {
        List<String> found = new ArrayList<>();
        List<String> terms = words(query);
        for (Map.Entry<String, String> item : itemTexts.entrySet()) {
            List<String> words = words(item.getValue());
            boolean all = !terms.isEmpty();
            for (String term : terms) {
                boolean any = false;
                for (String word : words) any |= word.startsWith(term);
                all &= any;
            }
            if (all) found.add(item.getKey());
        }
        return found;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text == null ? new String[0] : text.toLowerCase(Locale.ROOT).split("[^\\p{Alnum}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    /* Requests */

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().substring(1);
        byte[] body = readAll(exchange);
        Map<String, String> fields = fields(exchange, body);
        requests.add(new TWXReceivedRequest(method, path, fields));
        String[] parts = path.split("/", -1);

        if (path.startsWith("search/")) {
            handleSearch(exchange, path.substring("search/".length()), fields);
        } else if (parts[0].equals("files")) {
            serveFile(exchange, path.substring("files/".length()));
        } else if (parts[0].equals("application") && parts.length == 2) {
            String id = parts[1].endsWith(".json") ? parts[1].substring(0, parts[1].length() - 5) : parts[1];
            if (checkAppKey(exchange, id)) sendWithEtag(exchange, projectJson(fields.get("uuid")), "application/json");
        } else if (parts[0].equals("resources") && parts.length == 2) {
            if (checkAppKey(exchange, parts[1])) sendWithEtag(exchange, resourcesZip(), "application/zip");
        } else if (parts[0].equals("download") && parts.length == 3) {
            if (checkAppKey(exchange, parts[1])) sendDownloadUrl(exchange, parts[2]);
        } else if (path.equals("report-a-problem")) {
            send(exchange, 200, "application/json", new byte[0]);
        } else if (parts[0].equals("purchase") && parts.length == 2) {
            if (checkAppKey(exchange, parts[1]) && checkAppKey(exchange, fields.get("app_key"))) {
                for (JsonElement transaction : JsonParser.parseString(fields.get("transactions")).getAsJsonArray()) {
                    purchases.computeIfAbsent(String.valueOf(fields.get("uuid")), uuid -> ConcurrentHashMap.newKeySet())
                            .add(transaction.getAsJsonObject().get("product_identifier").getAsString());
                }
                send(exchange, 200, "application/json", new byte[0]);
            }
        } else if ((parts[0].equals("register-test-device") || parts[0].equals("register-push-token")) && parts.length == 2) {
            if (checkAppKey(exchange, parts[1])) sendJson(exchange, 200, "result", "ok");
        } else if (path.equals("analytics-submit")) {
            if (checkAppKey(exchange, fields.get("appKey"))) sendJson(exchange, 200, "result", "ok");
        } else if (path.equals("entitlements") && method.equals("POST") && "signin".equals(fields.get("do"))) {
            String token = fields.get("token");
            if (token == null || token.trim().isEmpty()) {
                sendJson(exchange, 500, "error", "Enter your subscriber code");
            } else {
                sendJson(exchange, 200, "token", token.trim());
            }
        } else if (path.equals("entitlements")) {
            serveFile(exchange, "web/signin.html");
        } else {
            sendJson(exchange, 404, "error", "Not found: " + path);
        }
    }

    // The project as the device with this uuid gets it: what it bought is free.
    private byte[] projectJson(String uuid) {
        Set<String> bought = purchases.get(String.valueOf(uuid));
        if (bought == null) return projectJson;
        JsonObject root = JsonParser.parseString(new String(projectJson, StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : Arrays.asList("collections", "items")) {
            if (!root.has(list)) continue;
            for (JsonElement element : root.getAsJsonArray(list)) {
                JsonElement product = element.getAsJsonObject().get("productIdentifier");
                if (product != null && bought.contains(product.getAsString())) element.getAsJsonObject().addProperty("isFree", true);
            }
        }
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }

    // "search/{projectId}?q=" answers the matching item ids, "/{projectId}" the search database.
    private void handleSearch(HttpExchange exchange, String path, Map<String, String> fields) throws IOException {
        if (path.startsWith("search/")) {
            if (checkAppKey(exchange, path.substring("search/".length()))) {
                JsonObject answer = new JsonObject();
                answer.add("items", new com.google.gson.Gson().toJsonTree(search(fields.get("q"))));
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/")) {
            if (checkAppKey(exchange, path.substring(1))) send(exchange, 200, "application/x-sqlite3", searchDatabase);
        } else {
            sendJson(exchange, 404, "error", "Not found: search/" + path);
        }
    }

    private boolean checkAppKey(HttpExchange exchange, String id) throws IOException {
        if (projectId.equals(id)) return true;
        sendJson(exchange, 403, "error", INVALID_APP_KEY);
        return false;
    }

    private void sendDownloadUrl(HttpExchange exchange, String itemId) throws IOException {
        File content = new File(folder, "content");
        String[] names = content.list();
        if (itemTexts.containsKey(itemId) && names != null) {
            for (String name : names) {
                if (new File(content, name).isDirectory() ? name.equals(itemId) : name.startsWith(itemId + ".")) {
                    String file = new File(content, name).isDirectory() ? name + ".zip" : name;
                    sendJson(exchange, 200, "url", baseUrl + "files/content/" + file);
                    return;
                }
            }
        }
        sendJson(exchange, 404, "error", "No content for item " + itemId);
    }

    // A file of the folder, or a folder zipped when ".zip" is asked; honours "Range: bytes=N-".
    private void serveFile(HttpExchange exchange, String relativePath) throws IOException {
        File file = new File(folder, URLDecoder.decode(relativePath, "UTF-8")).getCanonicalFile();
        File zipped = new File(file.getPath().replaceAll("\\.zip$", ""));
        byte[] bytes;
        if (!file.getPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            bytes = null;
        } else if (file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        } else if (relativePath.endsWith(".zip") && zipped.isDirectory()) {
            bytes = zip(Collections.singletonMap("", zipped));
        } else {
            bytes = null;
        }
        if (bytes == null) {
            sendJson(exchange, 404, "error", "Not found: " + relativePath);
            return;
        }
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches()) {
            long start = Long.parseLong(matcher.group(1));
            long end = matcher.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(matcher.group(2)), bytes.length - 1);
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
            send(exchange, 206, type, Arrays.copyOfRange(bytes, (int) start, (int) end + 1));
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    private byte[] resourcesZip() throws IOException {
        Map<String, File> folders = new LinkedHashMap<>();
        folders.put("custom-fonts/", new File(folder, "custom-fonts"));
        folders.put("content-templates/", new File(folder, "content-templates"));
        return zip(folders);
    }

    // Zips folders under the given prefixes; entries are sorted and undated, so equal content
    // gives equal bytes (and Etag).
    private static byte[] zip(Map<String, File> folders) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, File> entry : folders.entrySet()) {
                addToZip(zip, entry.getKey(), entry.getValue());
            }
        }
        return out.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, String prefix, File dir) throws IOException {
        String[] names = dir.list();
        if (names == null) return;
        Arrays.sort(names);
        for (String name : names) {
            File file = new File(dir, name);
            if (file.isDirectory()) {
                addToZip(zip, prefix + name + "/", file);
            } else {
                ZipEntry entry = new ZipEntry(prefix + name);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    /* Answers */

    private static void sendWithEtag(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        String etag = "\"" + md5(bytes) + "\"";
        exchange.getResponseHeaders().set("Etag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    private static void sendJson(HttpExchange exchange, int code, String key, String value) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        send(exchange, code, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /* Reading requests */

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // The query, then the body: a form, or a JSON object whose members are kept as text.
    private static Map<String, String> fields(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), fields);
        String text = new String(body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            decodeForm(text, fields);
        }
        return fields;
    }

    private static void decodeForm(String form, Map<String, String> fields) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
