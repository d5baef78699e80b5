// Stand-in for the app's member server (and game server), used by the tests. It listens on
// 127.0.0.1 (port 18080 by default: the app's server_domain "http://127.0.0.1:18080/"; the game
// server is "http://127.0.0.1:18080/game"), takes the app's form POST of trnNum and trnData,
// decodes trnData with the app's own cipher (TrnCodec) and answers plain JSON from the data it
// keeps in memory (MemberState, seeded from seed.json).
//   in a test:  StubServer s = StubServer.start(18080); ... s.state().setForceUpdate(true); ... s.stop();
//   alone:      java -cp <test classes, classes, gson, android-all> stubserver.StubServer [port] [seed.json]
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /** One request as the server understood it, kept for tests. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        /** The decoded trnData, or null. */
        public final String json;
        public final String result;

        Request(String path, Map<String, String> params, String json, String result) {
            this.path = path;
            this.params = params;
            this.json = json;
            this.result = result;
        }

        @Override
        public String toString() {
            return path + " " + json + " -> " + result;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final MemberState state;
    private final MemberApi api;
    private final TrnCodec codec;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(int port, String seedText, String secret) throws IOException {
        state = new MemberState(seedText);
        api = new MemberApi(state);
        codec = new TrnCodec(secret);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1:port with the seed file and secret found as TrnCodec/MemberState say. */
    public static StubServer start(int port) {
        return start(port, null, TrnCodec.findSecret());
    }

    /** seedPath null: the default seed; secret: the app's trn_secret. */
    public static StubServer start(int port, String seedPath, String secret) {
        try {
            return new StubServer(port, MemberState.loadSeed(seedPath), secret);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot listen on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to put in server_domain: "http://127.0.0.1:port/". */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    /** The data behind the answers; tests read and change it. */
    public MemberState state() {
        return state;
    }

    /** The cipher, for tests that post to the server themselves. */
    public TrnCodec codec() {
        return codec;
    }

    /** Back to the seed, and forget the requests seen. */
    public void reset() {
        state.reset();
        requests.clear();
    }

    /** The requests seen since the start or the last reset, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            if (path.startsWith("img/")) {
                image(ex, path);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = params(ex, body);
            MemberApi.RawHandler route = api.routeOf(path);
            if (route != null && !api.knows(path)) {
                MemberApi.RawReply reply = route.handle(new MemberApi.Raw(ex.getRequestMethod(), path, params, body, base(ex)));
                raw(ex, reply, path, params, new String(body, StandardCharsets.UTF_8));
                return;
            }
            if (!api.knows(path)) {
                answer(ex, 404, Reply.error(Reply.UNKNOWN_PATH, "找不到此服務：/" + path), path, params, null);
                return;
            }
            String json = codec.decode(params.get("trnNum"), params.get("trnData"));
            if (json == null) {
                answer(ex, 200, Reply.error(Reply.BAD_REQUEST, "資料格式錯誤，無法解密"), path, params, null);
                return;
            }
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(json);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed == null || !parsed.isJsonObject()) {
                answer(ex, 200, Reply.error(Reply.BAD_REQUEST, "資料格式錯誤"), path, params, json);
                return;
            }
            JsonObject reply = api.handle(new MemberApi.Call(path, parsed.getAsJsonObject(), base(ex)));
            answer(ex, 200, reply, path, params, json);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(ex, 500, Reply.error(Reply.SERVER_ERROR, "系統忙碌中，請稍後再試"), path, Collections.emptyMap(), null);
        }
    }

    private void answer(HttpExchange ex, int status, JsonObject reply, String path,
                        Map<String, String> params, String json) throws IOException {
        requests.add(new Request(path, params, json, reply.get("result").getAsString()));
        byte[] body = state.gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** "http://host:port/" as the app reached us. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : http.getAddress().getAddress().getHostAddress() + ":" + port()) + "/";
    }

    /** A raw route's answer; the request is kept with the status as its result. */
    private void raw(HttpExchange ex, MemberApi.RawReply reply, String path, Map<String, String> params,
                     String body) throws IOException {
        requests.add(new Request(path, params, body, String.valueOf(reply.status)));
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The query string and a form body (application/x-www-form-urlencoded, UTF-8). */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> map = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, map);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && (type == null || type.contains("form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), map);
        }
        return map;
    }

    static void parseForm(String text, Map<String, String> map) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** img/<name>: a picture drawn for the name (a band of colour), for the seed's relative images. */
    private void image(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = path.hashCode();
        g.setColor(new Color(0x40 | (h & 0x7f), 0x40 | ((h >> 8) & 0x7f), 0x40 | ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 320, 160);
        g.setColor(Color.WHITE);
        g.fillRect(0, 70, 320, 20);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    // ---------------------------------------------------------------- alone

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String seed = args.length > 1 ? args[1] : null;
        StubServer s = start(port, seed, TrnCodec.findSecret());
        System.out.println("stubserver: member server at " + s.baseUrl() + ", game server at " + s.baseUrl() + "game");
        System.out.println("stubserver: paths " + s.api.paths());
        Thread.currentThread().join();
    }
}
