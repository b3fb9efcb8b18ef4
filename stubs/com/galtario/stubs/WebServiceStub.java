// Stand-in for the app's web service (Constants.Urls), run on this machine: a small HTTP server on
// 127.0.0.1 that does the real work of login, the MD5 set and uploads, keeping its accounts in memory.
// Point the app at it with the system properties mediasynclite.basic_url and mediasynclite.sync_url.
package com.galtario.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStub {

    /**
     * A user of the service: found or created by the Facebook profile's id.
     */
    public static final class Account {
        public final long id;
        public final String token = UUID.randomUUID().toString();
        public final Set<String> md5 = ConcurrentHashMap.newKeySet();

        private Account(long id) {
            this.id = id;
        }
    }

    private static final String[][] SUPPORTED = {
            {".mp3", "MP3 audio"}, {".m4a", "AAC audio"}, {".ogg", "Ogg Vorbis audio"},
            {".flac", "FLAC audio"}, {".wav", "WAVE audio"}, {".wma", "Windows Media audio"}};

    private final Map<String, Account> accountsByProfile = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private HttpServer server;

    /**
     * Listens on 127.0.0.1 at a free port.
     */
    public WebServiceStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Account account(String profileId) {
        return accountsByProfile.computeIfAbsent(profileId, p -> new Account(nextId.incrementAndGet()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        try {
            if (exchange.getRequestURI().getPath().endsWith("/status")) {
                answer(exchange, 200, login(body));
            } else if (contentType.startsWith("multipart/form-data")) {
                upload(exchange, body, contentType.substring(contentType.indexOf("boundary=") + 9));
            } else {
                md5Set(exchange, parseForm(new String(body, StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, result(false, "Bad request: " + e.getMessage()));
        }
    }

    private JsonObject login(byte[] body) {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String accessToken = stringAt(request, "fbtoken", "authResponse", "accessToken");
        String profileId = stringAt(request, "fbuser", "id");
        if (accessToken == null || accessToken.isEmpty() || profileId == null || profileId.isEmpty()) {
            return result(false, "Facebook login failed: no token or profile");
        }
        Account account = account(profileId);
        JsonObject answer = result(true, "Logged in");
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("token", account.token);
        answer.add("user", user);
        JsonArray supported = new JsonArray();
        for (String[] type : SUPPORTED) {
            JsonObject supportedType = new JsonObject();
            supportedType.addProperty("extension", type[0]);
            supportedType.addProperty("description", type[1]);
            supported.add(supportedType);
        }
        answer.add("supported", supported);
        return answer;
    }

    private void md5Set(HttpExchange exchange, Map<String, String> form) throws IOException {
        Account account = authorized(form);
        if (account == null) {
            answer(exchange, 403, result(false, "Forbidden"));
            return;
        }
        JsonObject answer = result(true, "");
        answer.add("md5", new Gson().toJsonTree(account.md5));
        answer(exchange, 200, answer);
    }

    private void upload(HttpExchange exchange, byte[] body, String boundary) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] fileBytes = null;
        // ISO-8859-1 keeps every byte as one char, so the file's bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(part);
            if (headersEnd < 0 || !matcher.find() || matcher.start() > headersEnd) {
                continue;
            }
            String value = part.substring(headersEnd + 4, part.length() - 2);
            if (matcher.group(3) != null) {
                fileName = matcher.group(3);
                fileBytes = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(matcher.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        Account account = authorized(fields);
        if (account == null) {
            answer(exchange, 403, result(false, "Forbidden"));
        } else if (fileBytes == null) {
            answer(exchange, 200, result(false, "No file was sent"));
        } else {
            account.md5.add(md5(fileBytes));
            answer(exchange, 200, result(true, "Uploaded " + fileName));
        }
    }

    private Account authorized(Map<String, String> fields) {
        for (Account account : accountsByProfile.values()) {
            if (String.valueOf(account.id).equals(fields.get("user_id")) && account.token.equals(fields.get("token"))) {
                return account;
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject result(boolean result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("message", message);
        return answer;
    }

    private static String stringAt(JsonObject object, String... keys) {
        JsonElement element = object;
        for (String key : keys) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(key);
        }
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
