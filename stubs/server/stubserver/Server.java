/*
 * Stand-in for the company's web service (and the outside hosts the app names): a small working
 * replacement on this machine, built on the JDK's com.sun.net.httpserver. It keeps its state in
 * memory, seeded from the files in stubs/data, and answers each method from that state.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Server {
    /** The key of the app's "EN" field encryption (NOTE.encryptEN). */
    static final String KEY_EN = "YOUR_AES_KEY_001";
    static final String SEPARATOR = "[[ENCRYPT]]";

    /** A web method or path: gets the request, returns the reply text. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** One call: its form or query fields and, for an "EN" method, the decrypted positional fields. */
    public static class Request {
        public final String method;
        public final Map<String, String> form;
        public final List<String> fields;
        public final String body;

        Request(String method, Map<String, String> form, List<String> fields, String body) {
            this.method = method;
            this.form = form;
            this.fields = fields;
            this.body = body;
        }

        /** Positional field i of an EN call, or the named form field of a plain call. */
        public String get(int i, String name) {
            if (fields != null) {
                return i < fields.size() ? fields.get(i) : "";
            }
            String value = form.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> methods = new HashMap<>();
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Map<String, Handler>> kinds = new HashMap<>();
    public JSONObject data;

    private Server(int port) throws IOException, JSONException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        LoginMethods.register(this);
        GoogleMethods.register(this);
        ProfileMethods.register(this);
        MenuMethods.register(this);
        LoginScreensMethods.register(this);
        ReceiptMethods.register(this);
        BookingDataMethods.register(this);
        TripMethods.register(this);
        BookingMethods.register(this);
        RateMethods.register(this);
        MenuScreenMethods.register(this);
        VehicleOnDemandMethods.register(this);
        http.start();
    }

    /** Starts on the port (0: a free one) with the seeded state. */
    public static Server start(int port) throws IOException, JSONException {
        return new Server(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Back to the seeded state: the top-level keys of every stubs/data/*.json file. */
    public synchronized void reset() throws IOException, JSONException {
        data = new JSONObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(System.getProperty("stubs.dir", "stubs"), "data"), "*.json")) {
            for (Path file : files) {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                for (Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, seed.get(key));
                }
            }
        }
    }

    /** Registers a web-service method; its EN twin (name + "EN") is served by the same handler. */
    public void method(String name, Handler handler) {
        methods.put(name, handler);
        methods.put(name + "EN", handler);
    }

    /**
     * Registers one kind of a method that several areas share: the kind is the text of field i (EN)
     * or of the named form field, up to its first ":".
     */
    public void kind(String method, int field, String formName, String kind, Handler handler) {
        if (!kinds.containsKey(method)) {
            kinds.put(method, new HashMap<>());
            method(method, request -> {
                String value = request.get(field, formName);
                Handler byKind = kinds.get(method).get(value.split(":")[0]);
                return byKind == null ? result(1, "Unknown " + formName + " " + value + ".") : byKind.handle(request);
            });
        }
        kinds.get(method).put(kind, handler);
    }

    /** Registers the list that getDataListFor (EN fields: sUIUD, sRequestType, sUserID, sValue) gives for a type. */
    public void dataList(String requestType, Handler handler) {
        kind("getDataListFor", 1, "sRequestType", requestType, handler);
    }

    /** Registers an outside host's path, such as "/maps/api/place/details/json", or a folder ending in "/". */
    public void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    public JSONArray table(String name) throws JSONException {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The first row of the table whose field equals the value (case-insensitive), or null. */
    public JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equalsIgnoreCase(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    public int nextId(String table, String field) throws JSONException {
        int max = 0;
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt(field));
        }
        return max + 1;
    }

    private void serve(HttpExchange exchange) throws IOException {
        // "//a/b" is a path here, though java.net.URI would read "a" as a host
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.startsWith("{")) {
            form.putAll(parseForm(body));
        }
        String method = path.substring(path.lastIndexOf('/') + 1);
        Handler handler = paths.get(path.substring(0, path.lastIndexOf('/') + 1));
        handler = handler != null ? handler : paths.get(path);
        List<String> fields = null;
        if (handler == null) {
            handler = methods.get(method);
            if (method.endsWith("EN") && form.containsKey("TokenizedParams")) {
                fields = decryptFields(form.get("TokenizedParams"));
            }
        }
        int status = 200;
        String reply;
        if (handler == null) {
            status = 404;
            reply = "Unknown method " + method;
        } else {
            try {
                synchronized (this) {
                    reply = handler.handle(new Request(method, form, fields, body));
                }
            } catch (Exception e) {
                status = 500;
                reply = e.toString();
            }
        }
        byte[] bytes = reply.getBytes(reply.startsWith(PNG) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    /** "102_" + encrypted "f1[[ENCRYPT]]f2[[ENCRYPT]]" -> [f1, f2]. */
    static List<String> decryptFields(String token) {
        String plain = decrypt(token.substring(token.indexOf('_') + 1), KEY_EN);
        List<String> fields = new ArrayList<>(Arrays.asList(plain.split("\\[\\[ENCRYPT\\]\\]", -1)));
        // most requests end with a marker, whose empty tail is no field; a few end with their last field
        if (plain.endsWith("[[ENCRYPT]]")) {
            fields.remove(fields.size() - 1);
        }
        return fields;
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    /** The house scheme: AES/CBC, zero IV, Base64, with "+" and "&" written as [[ADD]] and [[AMPERSAND]]. */
    public static String encrypt(String text, String key) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(bytes).replace("+", "[[ADD]]").replace("&", "[[AMPERSAND]]");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] bytes = java.util.Base64.getDecoder().decode(text.replace("[[ADD]]", "+").replace("[[AMPERSAND]]", "&"));
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("undecryptable field", e);
        }
    }

    /** {"Result": code, "ErrorMessage": message}. */
    public static String result(int code, String message) throws JSONException {
        return new JSONObject().put("Result", code).put("ErrorMessage", message).toString();
    }

    /** The rows as XML: <NewDataSet><rowTag><field>text</field>...</rowTag>...</NewDataSet>. */
    public static String xml(String rowTag, JSONArray rows) throws JSONException {
        StringBuilder sb = new StringBuilder("<NewDataSet>");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            sb.append('<').append(rowTag).append('>');
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String text = row.get(key).toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                sb.append('<').append(key).append('>').append(text).append("</").append(key).append('>');
            }
            sb.append("</").append(rowTag).append('>');
        }
        return sb.append("</NewDataSet>").toString();
    }

    static final String PNG = "\u0089PNG";

    /** A picture of one solid colour, as a PNG file's bytes (one char per byte, sent as they are). */
    public static String png(int width, int height, int rgb) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row, 0, row.length);
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[raw.size() + 64];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return new String(png.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        byte[] length = java.nio.ByteBuffer.allocate(4).putInt(data.length).array();
        out.write(length, 0, 4);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(data, 0, data.length);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
