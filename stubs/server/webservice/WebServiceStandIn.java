// Stand-in for the app's web service (roadwatch.example, service.example, maps.example), which can't be reached from here: one small server on 127.0.0.1:80 serving the same calls.
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class WebServiceStandIn {

    static class Type { int id; String name; String description; }

    static class Sign {
        long id; long typeId; double latitude; double longitude;
        double speed; double direction; double radius; int directionType;
    }

    static class Data { List<Type> types = new ArrayList<>(); List<Sign> locations = new ArrayList<>(); }

    private static final String SEED = "stubs/server/seed.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Color[] PALETTE = {
        new Color(0xD32F2F), new Color(0x1976D2), new Color(0x388E3C), new Color(0xF57C00),
        new Color(0x7B1FA2), new Color(0x00838F), new Color(0xFBC02D), new Color(0x5D4037)
    };

    private static Data data;
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        try {
            Data seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), Data.class);
            if (seed == null || seed.types == null || seed.locations == null) throw new IOException("bad seed file");
            data = seed;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + Paths.get(SEED).toAbsolutePath() + ": " + e.getMessage(), e);
        }
        final HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (IOException e) {
            System.out.println("WebServiceStandIn: 127.0.0.1:80 not available (" + e.getMessage() + "), assuming a stand-in is already running");
            return;
        }
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ws-stand-in"); t.setDaemon(true); return t; }));
        s.createContext("/", WebServiceStandIn::handle);
        // The dispatcher thread inherits daemon status from the thread that calls start().
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        server = s;
        System.out.println("WebServiceStandIn: listening on http://127.0.0.1:80/");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        while (true) Thread.sleep(Long.MAX_VALUE);
    }

    private static void handle(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] p = path.split("/", -1); // "/a/b" -> ["", "a", "b"]
            if (path.equals("/data/all")) {
                if (!method.equals("GET")) { text(ex, 405, "method not allowed"); return; }
                String json;
                synchronized (WebServiceStandIn.class) { json = GSON.toJson(data); }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (p.length == 5 && p[1].equals("data") && p[2].equals("typeicon") && p[3].equals("id")) {
                if (!method.equals("GET")) { text(ex, 405, "method not allowed"); return; }
                Long id = parseLong(p[4]);
                if (id == null || findType(id) == null) { text(ex, 404, "unknown type"); return; }
                Integer w = parseInt(q.get("width")), h = parseInt(q.get("height"));
                if (w == null || h == null || w < 1 || h < 1) { text(ex, 400, "bad width/height"); return; }
                send(ex, 200, "image/png", png(id.intValue(), w, h));
            } else if (path.equals("/location/manual")) {
                if (!method.equals("POST")) { text(ex, 405, "method not allowed"); return; }
                Sign s = addSign(q);
                if (s == null) text(ex, 400, "bad or missing parameter");
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(s).getBytes(StandardCharsets.UTF_8));
            } else if (p.length == 4 && p[1].equals("location") && (p[2].equals("seen") || p[2].equals("unseen"))) {
                if (!method.equals("POST")) { text(ex, 405, "method not allowed"); return; }
                Long id = parseLong(p[3]);
                if (id == null || findSign(id) == null) text(ex, 404, "unknown sign");
                else text(ex, 200, "ok");
            } else {
                text(ex, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { text(ex, 500, "error"); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static synchronized Sign addSign(Map<String, String> q) {
        Double lat = parseDouble(q.get("point.latitude")), lng = parseDouble(q.get("point.longitude"));
        Double dir = parseDouble(q.get("point.direction")), speed = parseDouble(q.get("point.speed"));
        Double radius = parseDouble(q.get("point.radius"));
        Long typeId = parseLong(q.get("point.typeId"));
        if (lat == null || lng == null || dir == null || speed == null || radius == null || typeId == null) return null;
        if (findType(typeId) == null) return null;
        Sign s = new Sign();
        long max = 0;
        for (Sign o : data.locations) max = Math.max(max, o.id);
        s.id = max + 1; s.typeId = typeId; s.latitude = lat; s.longitude = lng;
        s.direction = dir; s.speed = speed; s.radius = radius; s.directionType = 1;
        data.locations.add(s);
        return s;
    }

    private static synchronized Type findType(long id) {
        for (Type t : data.types) if (t.id == id) return t;
        return null;
    }

    private static synchronized Sign findSign(long id) {
        for (Sign s : data.locations) if (s.id == id) return s;
        return null;
    }

    private static byte[] png(int typeId, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = PALETTE[Math.floorMod(typeId - 1, PALETTE.length)].getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) { /* skip malformed pair */ }
        }
        return m;
    }

    private static Double parseDouble(String s) {
        try { double d = Double.parseDouble(s.trim()); return Double.isFinite(d) ? d : null; } catch (Exception e) { return null; }
    }

    private static Long parseLong(String s) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return null; }
    }

    private static Integer parseInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return null; }
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
