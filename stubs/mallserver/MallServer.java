/*
 * Stand-in for the servers that the app talks to and that can't be had here: the voice
 * upload server. A multipart POST is stored in the upload folder, and the answer is the
 * stored file's name.
 * Start it with `main` (port, default 8080) and point the app at it with the standard proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), or post to it directly.
 */
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

    public MallServer(int port, File uploadDir) throws IOException {
        this.uploadDir = uploadDir;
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
                answer(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            answer(exchange, 500, String.valueOf(e));
        }
    }

    /** Stores the multipart upload's file part; answers its stored name. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find()) {
            answer(exchange, 400, "multipart body expected");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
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
