/*
 * FmStubServer: a stand-in for the music service's server, which cannot be had.
 * A single-file Java 17 program on the JDK's own HTTP server (com.sun.net.httpserver), bound to
 * 127.0.0.1 only. Run from the project root:
 *
 *     java stubs/FmStubServer.java <port> [dataFile]
 *
 * dataFile defaults to stubs/stub-data.properties (resolved from the working directory).
 *
 * What it serves (JSON bodies; the session key would come in header X-Key, nothing checks it):
 * - POST /api/auth/key, POST /api/auth/key-by-code: a licence server's stand-in. Both ALWAYS
 *   refuse (403) with a Russian error text. No key is ever made or accepted.
 * - POST /api/auth/code-by-phone: a sign-in stand-in. It checks the number's form (optional "+",
 *   then 10-15 digits) and answers success, sending nothing; a bad number gets a Russian error.
 * - GET /api/place, /api/queue: from the data file.
 * - GET /api/tracks/<id>/audio.wav: a generated sine tone (PCM 16-bit mono 22050 Hz), a
 *   different pitch per track, exactly the track's length.
 * - GET /api/playlists/<id>/cover.png: a generated one-colour PNG (colour from the id's hash).
 * - GET /api/config: newest version and update file from the data file; the update file's bytes
 *   are generated deterministically from its name and size, GET /api/update/<fileName>.
 * - GET /api/ping.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FmStubServer {

    private static final int SAMPLE_RATE = 22050;
    private static final String KEY_REFUSED = "Лицензионный ключ не принят: это тестовый сервер-заглушка, ключи не выдаются и не принимаются";
    private static final String CODE_REFUSED = "Код не принят: это тестовый сервер-заглушка, ключи по коду не выдаются";
    private static final String BAD_PHONE = "Неверный формат номера телефона: допустим «+» в начале и от 10 до 15 цифр";
    private static final String NOT_FOUND = "Не найдено";
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{10,15}");

    private static Properties data;
    private static List<String> trackIds;
    private static byte[] updateBytes;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length < 1) {
            System.err.println("usage: java stubs/FmStubServer.java <port> [dataFile]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/stub-data.properties");
        data = new Properties();
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(r);
        }
        trackIds = list("tracks");
        updateBytes = generateUpdateBytes(get("config.updateFileName"), Integer.parseInt(get("config.updateFileSize")));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", FmStubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("FmStubServer listening on " + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m;
            if (method.equals("POST") && path.equals("/api/auth/key")) {
                json(ex, 403, "{\"success\":0,\"error\":" + q(KEY_REFUSED) + "}");
            } else if (method.equals("POST") && path.equals("/api/auth/key-by-code")) {
                json(ex, 403, "{\"success\":0,\"error\":" + q(CODE_REFUSED) + "}");
            } else if (method.equals("POST") && path.equals("/api/auth/code-by-phone")) {
                String phone = jsonField(body, "phone");
                if (phone != null && PHONE.matcher(phone.trim()).matches()) {
                    json(ex, 200, "{\"success\":1}");
                } else {
                    json(ex, 400, "{\"success\":0,\"error\":" + q(BAD_PHONE) + "}");
                }
            } else if (!method.equals("GET")) {
                json(ex, 405, "{\"success\":0,\"error\":" + q("Метод не поддерживается") + "}");
            } else if (path.equals("/api/ping")) {
                json(ex, 200, "{\"success\":1}");
            } else if (path.equals("/api/place")) {
                json(ex, 200, "{\"id\":" + q(get("place.id")) + ",\"name\":" + q(get("place.name"))
                        + ",\"address\":" + q(get("place.address")) + "}");
            } else if (path.equals("/api/queue")) {
                json(ex, 200, queueJson());
            } else if (path.equals("/api/config")) {
                String name = get("config.updateFileName");
                json(ex, 200, "{\"newestVersionName\":" + q(get("config.newestVersionName"))
                        + ",\"updateAppFileInfo\":{\"fileName\":" + q(name)
                        + ",\"url\":" + q("/api/update/" + name)
                        + ",\"size\":" + updateBytes.length
                        + ",\"sha256\":" + q(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(updateBytes))) + "}}");
            } else if ((m = Pattern.compile("/api/tracks/([^/]+)/audio\\.wav").matcher(path)).matches()
                    && trackIds.contains(m.group(1))) {
                String id = m.group(1);
                long durationMs = Long.parseLong(get("track." + id + ".durationSec")) * 1000L;
                send(ex, 200, "audio/wav", wav(durationMs, 220.0 + 110.0 * trackIds.indexOf(id)));
            } else if ((m = Pattern.compile("/api/playlists/([^/]+)/cover\\.png").matcher(path)).matches()
                    && list("playlists").contains(m.group(1))) {
                send(ex, 200, "image/png", png(m.group(1)));
            } else if (path.equals("/api/update/" + get("config.updateFileName"))) {
                send(ex, 200, "application/octet-stream", updateBytes);
            } else {
                json(ex, 404, "{\"success\":0,\"error\":" + q(NOT_FOUND) + "}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, "{\"success\":0,\"error\":" + q("Внутренняя ошибка сервера-заглушки") + "}");
        } finally {
            ex.close();
        }
    }

    private static String queueJson() {
        StringBuilder sb = new StringBuilder("[");
        for (String id : trackIds) {
            String p = "track." + id + ".";
            String plId = get(p + "playlist");
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append("{\"queueId\":").append(q(get(p + "queue")))
                    .append(",\"playerTrack\":{\"id\":").append(q(id))
                    .append(",\"title\":").append(q(get(p + "title")))
                    .append(",\"artist\":").append(q(get(p + "artist")))
                    .append(",\"durationMs\":").append(Long.parseLong(get(p + "durationSec")) * 1000L)
                    .append(",\"audioUrl\":").append(q("/api/tracks/" + id + "/audio.wav"))
                    .append(",\"audioOrder\":").append(Boolean.parseBoolean(get(p + "audioOrder")))
                    .append(",\"playlist\":{\"id\":").append(q(plId))
                    .append(",\"title\":").append(q(get("playlist." + plId + ".title")))
                    .append(",\"coverUrl\":").append(q("/api/playlists/" + plId + "/cover.png"))
                    .append("}}}");
        }
        return sb.append(']').toString();
    }

    // A sine tone with short fades at both ends, as a complete WAV file.
    private static byte[] wav(long durationMs, double freq) {
        int samples = (int) (durationMs * SAMPLE_RATE / 1000L);
        int dataSize = samples * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        int fade = SAMPLE_RATE / 20;
        for (int i = 0; i < samples; i++) {
            double gain = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 8000 * gain));
        }
        return b.array();
    }

    private static byte[] png(String playlistId) throws IOException {
        BufferedImage img = new BufferedImage(104, 104, BufferedImage.TYPE_INT_RGB);
        int rgb = playlistId.hashCode() & 0xFFFFFF;
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // Blocks of sha256(name + ":" + blockIndex), cut to size: the same name and size give the same bytes.
    private static byte[] generateUpdateBytes(String name, int size) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] out = new byte[size];
        for (int off = 0, i = 0; off < size; off += 32, i++) {
            byte[] block = md.digest((name + ":" + i).getBytes(StandardCharsets.UTF_8));
            System.arraycopy(block, 0, out, off, Math.min(32, size - off));
        }
        return out;
    }

    private static void json(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // Reads a top-level string field from a small JSON object (enough for the stand-in's requests).
    private static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    private static String get(String key) {
        String v = data.getProperty(key);
        if (v == null) {
            throw new IllegalStateException("missing key in data file: " + key);
        }
        return v.trim();
    }

    private static List<String> list(String key) {
        List<String> out = new ArrayList<>();
        for (String s : get(key).split(",")) {
            if (!s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }
}
