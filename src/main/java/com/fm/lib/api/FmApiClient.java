/*
 * Sends the player's requests to the music server as JSON over java.net.http and turns the replies
 * into model objects. The three auth calls POST a JSON body and accept a reply only when the
 * status is 200 and its "success" field is 1. Any other reply throws an ErrorTextException
 * subclass that carries the server's "error" text or a generic HTTP-status text. A failed
 * connection throws with NO_CONNECTION_TEXT instead. The place, queue and config reads GET with
 * the session key via getOk, and any status other than 200 becomes an IOException. Every path is
 * resolved against the trimmed base URL.
 */
package com.fm.lib.api;

import com.fm.core.ConfigSetting;
import com.fm.core.GetCodeByPhoneResponse;
import com.fm.core.GetKeyByCodeResponse;
import com.fm.core.TotalMainQTrack;
import com.fm.lib.api.model.PlaceInfo;
import com.fm.lib.api.model.PrivateSession;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player's HTTP client for the music service's server (JSON over HTTP, session key in header
 * X-Key). See stubs/FmStubServer.java for the stand-in server.
 */
public class FmApiClient {
    public final static String NO_CONNECTION_TEXT = "Нет соединения с сервером";
    private final static String HEADER_KEY = "X-Key";
    /**
     * Bounds the TCP connect of every request, and the whole ping request.
     */
    private final static Duration CONNECT_TIMEOUT = Duration.ofSeconds(5);
    /**
     * Bounds each request, from send to the full response, for the auth calls, the reads and
     * downloads.
     */
    private final static Duration REQUEST_TIMEOUT = Duration.ofSeconds(15);

    private final String baseUrl;
    private final HttpClient httpClient;
    private final Gson gson = new Gson();

    public FmApiClient(String baseUrl) {
        // A null base becomes "". All trailing slashes are stripped so that resolve never makes a
        // double slash: a base ending in "//" loses both.
        String url = baseUrl == null ? "" : baseUrl.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.baseUrl = url;
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT)
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
    }

    /**
     * Checks a licence key. A refusal, or no connection, throws with the text to show.
     */
    public PrivateSession authorizeByKey(String key) throws AuthorizeException {
        HttpResponse<String> response;
        try {
            // A null key is sent as "" because Map.of rejects null values.
            response = postJson("/api/auth/key", Map.of("key", key == null ? "" : key));
        } catch (IOException ex) {
            throw new AuthorizeException(NO_CONNECTION_TEXT, ex);
        }
        JsonObject obj = parseObject(response.body());
        // All three conditions must hold: a 200 with {"success":0,"error":"X"} throws with "X",
        // and a 200 whose body is not a JSON object throws with the HTTP-status text.
        if (response.statusCode() == 200 && obj != null && intField(obj, "success") == 1) {
            String sessionKey = stringField(obj, "key");
            // When the reply carries no "key" string, the submitted key becomes the session key.
            return new PrivateSession(sessionKey != null ? sessionKey : key);
        }
        throw new AuthorizeException(errorText(response, obj), null);
    }

    /**
     * Asks the server to send a one-time code to the phone number by SMS.
     */
    public GetCodeByPhoneResponse getCodeByPhoneCommand(String phone) throws GetCodeByPhoneNumberException {
        HttpResponse<String> response;
        try {
            response = postJson("/api/auth/code-by-phone", Map.of("phone", phone == null ? "" : phone));
        } catch (IOException ex) {
            throw new GetCodeByPhoneNumberException(NO_CONNECTION_TEXT, ex);
        }
        // parse returns null for a body that is not valid JSON for this type, so a garbled 200
        // counts as a refusal. The body is then parsed again as a plain object only to read its
        // "error" field.
        GetCodeByPhoneResponse result = parse(response.body(), GetCodeByPhoneResponse.class);
        if (response.statusCode() == 200 && result != null && result.success == 1) {
            return result;
        }
        throw new GetCodeByPhoneNumberException(errorText(response, parseObject(response.body())), null);
    }

    /**
     * Exchanges a code received by SMS for a licence key.
     */
    public GetKeyByCodeResponse getKeyByCodeCommand(String code) throws GetKeyByCodeException {
        HttpResponse<String> response;
        try {
            response = postJson("/api/auth/key-by-code", Map.of("code", code == null ? "" : code));
        } catch (IOException ex) {
            throw new GetKeyByCodeException(NO_CONNECTION_TEXT, ex);
        }
        GetKeyByCodeResponse result = parse(response.body(), GetKeyByCodeResponse.class);
        if (response.statusCode() == 200 && result != null && result.success == 1) {
            return result;
        }
        throw new GetKeyByCodeException(errorText(response, parseObject(response.body())), null);
    }

    public PlaceInfo getPlace(PrivateSession session) throws Exception {
        // Gson gives null for a body that is the JSON null, so callers must handle a null
        // PlaceInfo.
        return gson.fromJson(getOk("/api/place", session), PlaceInfo.class);
    }

    public List<TotalMainQTrack> getQueue(PrivateSession session) throws Exception {
        List<TotalMainQTrack> queue = gson.fromJson(getOk("/api/queue", session),
                new TypeToken<List<TotalMainQTrack>>() {}.getType());
        // A null result from Gson becomes an empty list, so callers never get null here.
        return queue != null ? queue : new ArrayList<>();
    }

    public ConfigSetting getConfig(PrivateSession session) throws Exception {
        return gson.fromJson(getOk("/api/config", session), ConfigSetting.class);
    }

    /**
     * Downloads a URL (a path starting with "/" is taken relative to the base URL) into target,
     * through a temporary file beside it, so target is either complete or untouched.
     */
    public void downloadToFile(String urlOrPath, Path target) throws Exception {
        Path parent = target.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // The temporary file is made in the target's own directory, so the move below stays on one
        // file system. Its name starts with the target's name and ends in ".part".
        Path tmp = Files.createTempFile(parent, target.getFileName().toString(), ".part");
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(resolve(urlOrPath)))
                    .timeout(REQUEST_TIMEOUT).GET().build();
            HttpResponse<Path> response = httpClient.send(request,
                    HttpResponse.BodyHandlers.ofFile(tmp));
            if (response.statusCode() != 200) {
                throw new IOException("HTTP " + response.statusCode() + " for " + urlOrPath);
            }
            // REPLACE_EXISTING lets a completed download overwrite an older target.
            Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // This runs on success too, but by then the move has taken the part file away, so it
            // only removes leftovers after a failed or non-200 download.
            Files.deleteIfExists(tmp);
        }
    }

    /**
     * True when the server answers its ping.
     */
    public boolean ping() {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(resolve("/api/ping")))
                    .timeout(CONNECT_TIMEOUT).GET().build();
            // Only a 200 counts as an answer. The body is discarded, and any exception, a bad URL
            // included, gives false.
            return httpClient.send(request, HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
        } catch (InterruptedException ex) {
            // The interrupt flag is restored, so the caller's thread still sees the interruption.
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    private String resolve(String urlOrPath) {
        // Only a leading "/" marks a relative path. Anything else, such as "api/x", is used as a
        // full URL.
        if (urlOrPath.startsWith("/")) {
            return baseUrl + urlOrPath;
        }
        return urlOrPath;
    }

    // Sends a JSON POST. Interruption and connection failures come out as IOException.
    private HttpResponse<String> postJson(String path, Object body) throws IOException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(resolve(path)))
                .timeout(REQUEST_TIMEOUT)
                .header("Content-Type", "application/json; charset=utf-8")
                .POST(HttpRequest.BodyPublishers.ofString(gson.toJson(body), StandardCharsets.UTF_8))
                .build();
        return send(request);
    }

    // GETs a path with the session key; anything but 200 throws with the server's error text.
    private String getOk(String path, PrivateSession session) throws IOException {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(resolve(path)))
                .timeout(REQUEST_TIMEOUT).GET();
        // Without a session or key, the request goes out with no X-Key header at all.
        if (session != null && session.key != null) {
            builder.header(HEADER_KEY, session.key);
        }
        HttpResponse<String> response = send(builder.build());
        if (response.statusCode() != 200) {
            throw new IOException(errorText(response, parseObject(response.body())));
        }
        return response.body();
    }

    private HttpResponse<String> send(HttpRequest request) throws IOException {
        try {
            return httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (InterruptedException ex) {
            // The interrupt flag is set again before wrapping, so that code above the IOException
            // can still see it.
            Thread.currentThread().interrupt();
            // Wrapping as IOException lets the auth calls report this as no connection.
            throw new IOException(ex);
        } catch (IllegalArgumentException ex) {
            // a bad base URL
            throw new IOException(ex);
        }
    }

    private <T> T parse(String body, Class<T> type) {
        try {
            return gson.fromJson(body, type);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement el = JsonParser.parseString(body);
            // Arrays, primitives and JSON null give null, so errorText falls back to the
            // HTTP-status text.
            return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static String errorText(HttpResponse<String> response, JsonObject obj) {
        String error = obj != null ? stringField(obj, "error") : null;
        // A blank "error" is treated like a missing one. For example, a 502 with {"error":" "}
        // gives the generic text ending in "(HTTP 502)".
        if (error != null && !error.isBlank()) {
            return error;
        }
        return "Ошибка сервера (HTTP " + response.statusCode() + ")";
    }

    private static String stringField(JsonObject obj, String name) {
        JsonElement el = obj.get(name);
        // Objects, arrays and JSON null give null. A number comes back as its text.
        return el != null && el.isJsonPrimitive() ? el.getAsString() : null;
    }

    private static int intField(JsonObject obj, String name) {
        try {
            JsonElement el = obj.get(name);
            // The string "1" also counts as 1. A non-numeric value such as "yes" throws inside
            // getAsInt and gives 0, so the reply reads as a refusal.
            return el != null && el.isJsonPrimitive() ? el.getAsInt() : 0;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /** A refusal (or no connection) whose getErrorText() is the text to show. */
    public abstract static class ErrorTextException extends Exception {
        private final String errorText;

        protected ErrorTextException(String errorText, Throwable cause) {
            // The error text also serves as the exception's message.
            super(errorText, cause);
            this.errorText = errorText;
        }

        public String getErrorText() {
            return errorText;
        }
    }

    /** A refused licence key. */
    public static class AuthorizeException extends ErrorTextException {
        public AuthorizeException(String errorText, Throwable cause) {
            super(errorText, cause);
        }
    }

    /** A refused SMS code request. */
    public static class GetCodeByPhoneNumberException extends ErrorTextException {
        public GetCodeByPhoneNumberException(String errorText, Throwable cause) {
            super(errorText, cause);
        }
    }

    /** A refused key-by-code exchange. */
    public static class GetKeyByCodeException extends ErrorTextException {
        public GetKeyByCodeException(String errorText, Throwable cause) {
            super(errorText, cause);
        }
    }
}
