/*
 * Stand-in for the Google Drive v3 server, which no run or test may reach: a small HTTP server on
 * loopback that keeps each account's files in a folder on this machine. It serves the calls the
 * app makes: files.create with a resumable media upload, and files.get with alt=media (by ranges
 * of bytes). The bearer token names the account (see the GoogleAccountCredential stand-in): a
 * request without one is refused, and an account reaches only its own files. The app's Drive
 * client is pointed at it by the system property "drive.root.url" set to url().
 */
package com.google.api.services.drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public final class LocalDriveServer {

    private static final String FILES = "/drive/v3/files/";
    private static final String UPLOAD = "/upload/drive/v3/files";

    private final HttpServer server;
    private final File dir;

    private LocalDriveServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, error(500, e.toString()));
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts a server on a free loopback port keeping its files under dir. */
    public static LocalDriveServer start(File dir) throws IOException {
        LocalDriveServer drive = new LocalDriveServer(dir);
        drive.server.start();
        return drive;
    }

    /** The root URL for Drive.Builder.setRootUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            reply(exchange, 401, error(401, "Login Required."));
            return;
        }
        // Unlike Drive, which checks an OAuth token, this server takes the token text as the
        // account name and, URL-encoded, as the name of that account's folder.
        File owner = new File(dir, URLEncoder.encode(auth.substring(7), "UTF-8"));
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        // Only resumable uploads are served here; Drive's uploadType=media and multipart uploads
        // fall through to the 404 below.
        if (path.equals(UPLOAD) && "resumable".equals(query.get("uploadType"))) {
            if (method.equals("POST")) {
                startUpload(exchange, owner);
                return;
            }
            if (method.equals("PUT") && query.containsKey("upload_id")) {
                putChunk(exchange, owner, query.get("upload_id"));
                return;
            }
        }
        // Only media downloads are served: a files.get without alt=media, which Drive answers with
        // the file's metadata, gets a 404 here.
        if (method.equals("GET") && path.startsWith(FILES) && "media".equals(query.get("alt"))) {
            download(exchange, new File(owner, path.substring(FILES.length())));
            return;
        }
        reply(exchange, 404, error(404, "Not found: " + method + " " + path));
    }

    /** Keeps the file's metadata and opens an upload session at a new Location. */
    private void startUpload(HttpExchange exchange, File owner) throws Exception {
        String body = new String(readBody(exchange), StandardCharsets.UTF_8);
        JSONObject meta = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
        if (!meta.has("mimeType") && type != null) meta.put("mimeType", type);
        String session = UUID.randomUUID().toString().replace("-", "");
        owner.mkdirs();
        Files.write(new File(owner, session + ".upload.json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Location", url() + UPLOAD.substring(1) + "?uploadType=resumable&upload_id=" + session);
        reply(exchange, 200, "");
    }

    /** Writes one chunk ("Content-Range: bytes a-b/total") and ends the upload on its last byte. */
    private void putChunk(HttpExchange exchange, File owner, String session) throws Exception {
        File meta = new File(owner, session + ".upload.json");
        if (!meta.exists()) {
            reply(exchange, 404, error(404, "No upload session " + session));
            return;
        }
        File data = new File(owner, session + ".upload");
        byte[] chunk = readBody(exchange);
        String range = exchange.getRequestHeaders().getFirst("Content-Range").substring("bytes ".length());
        long total = Long.parseLong(range.substring(range.indexOf('/') + 1));
        long start = range.startsWith("*") ? data.length() : Long.parseLong(range.substring(0, range.indexOf('-')));
        try (RandomAccessFile out = new RandomAccessFile(data, "rw")) {
            out.seek(start);
            out.write(chunk);
        }
        if (data.length() < total) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (data.length() - 1));
            reply(exchange, 308, "");
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        JSONObject file = new JSONObject(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8));
        // The stored metadata is returned whole, with kind, id and size added; no fields parameter
        // is read, as Drive would read it.
        file.put("kind", "drive#file").put("id", id).put("size", String.valueOf(data.length()));
        Files.write(new File(owner, id + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(data.toPath(), new File(owner, id).toPath());
        meta.delete();
        reply(exchange, 200, file.toString());
    }

    /** Sends the file's bytes, or the range asked for ("Range: bytes=a-b") as a 206. */
    private void download(HttpExchange exchange, File file) throws Exception {
        if (!file.isFile() || !new File(file.getPath() + ".json").isFile()) {
            reply(exchange, 404, error(404, "File not found: " + file.getName() + "."));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            reply(exchange, 200, bytes);
            return;
        }
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(ends[0]);
        int end = ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(bytes, start, part, 0, part.length);
        reply(exchange, 206, part);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        if (!json.isEmpty()) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        reply(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
