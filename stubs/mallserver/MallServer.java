/*
 * Stand-in for the servers that the app talks to and that can't be had here: the mall API
 * (hosts mall.example and m.catalog.example) and the voice upload server. Each GET path that
 * the mall screens call is answered from the data file mall.json beside this class, with code
 * "40000". The paged lists (company/index, product/index, circle/indexNew; "page", three to a
 * page) answer code 40000 with an empty list for a page past the end, and product/index does the
 * same for an unknown "cid". index/index serves whole stored pages and answers code 40004 past
 * its last one; company/detail answers 40004 for an unknown "id", as does an unknown path.
 * A multipart POST is stored in the upload folder, and the answer is the stored file's name.
 * Start it with `main` (port, default 8080) and point the app at it with the standard proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), or post to it directly.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MallServer {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private final HttpServer server;
    private final File uploadDir;
    private final AtomicInteger uploads = new AtomicInteger();
    private final JsonObject data;

    public MallServer(int port, File uploadDir) throws IOException {
        this.uploadDir = uploadDir;
        try (InputStream in = MallServer.class.getResourceAsStream("mall.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                upload(exchange);
            } else {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                JsonElement list = mall(exchange.getRequestURI().getPath(), query);
                JsonObject body = new JsonObject();
                body.addProperty("code", list == null ? "40004" : "40000");
                if (list != null) body.add("list", list);
                answer(exchange, 200, body.toString());
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, String.valueOf(e));
        }
    }

    /** The "list" that answers a mall path, or null when there is none. */
    private JsonElement mall(String path, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonObject list = new JsonObject();
        switch (path) {
            case "/apps/company/index":
                list.add("company_list", page(data.getAsJsonArray("companies"), page));
                return list;
            case "/apps/company/detail": {
                JsonObject company = find(data.getAsJsonArray("companies"), "company_id", query.get("id"));
                if (company == null) return null;
                list.add("company_info", company);
                list.add("product_list", filter(data.getAsJsonArray("products"), "company_id", query.get("id")));
                return list;
            }
            case "/apps/index/index": {
                JsonArray pages = data.getAsJsonArray("index");
                return page >= 1 && page <= pages.size() ? pages.get(page - 1) : null;
            }
            case "/apps/product/category":
                list.add("category", data.getAsJsonArray("categories"));
                return list;
            case "/apps/product/index":
                list.add("product_list", page(filter(data.getAsJsonArray("products"), "cid", query.get("cid")), page));
                return list;
            case "/apps/circle/indexNew":
                list.add("circle_list", page(data.getAsJsonArray("posts"), page));
                return list;
            default:
                return null;
        }
    }

    private JsonArray page(JsonArray all, int page) {
        int size = data.get("page_size").getAsInt();
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) out.add(all.get(i));
        return out;
    }

    private static JsonArray filter(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (value == null || value.isEmpty() || e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    private static JsonObject find(JsonArray all, String key, String value) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Stores the multipart upload's file part; answers its stored name. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find()) {
            answer(exchange, 400, "multipart body expected");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            if (next < 0) break;
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (headersEnd < 0 || headersEnd > next) break;
            Matcher name = NAME.matcher(text.substring(at, headersEnd));
            if (name.find()) {
                byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                if (name.group(2) != null) {
                    fileName = name.group(2);
                    file = value;
                } else {
                    fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
        if (file == null) {
            answer(exchange, 400, "no file part");
            return;
        }
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String stored = fields.getOrDefault("guestId", "guest") + "_" + fields.getOrDefault("serviceId", "service")
                + "_" + uploads.incrementAndGet() + ext;
        uploadDir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(uploadDir, stored))) {
            out.write(file);
        }
        answer(exchange, 200, stored);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File uploadDir = new File(args.length > 1 ? args[1] : "target/uploads");
        MallServer server = new MallServer(port, uploadDir);
        System.out.println("Stand-in server on 127.0.0.1:" + server.getPort() + ", uploads in " + uploadDir);
    }
}
