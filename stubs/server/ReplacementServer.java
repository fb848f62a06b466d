/*
 * Stands in for the HTTP hosts the app calls, which cannot be reached from here: the weather API
 * (prefectures, forecast points of a prefecture, recent and weekly forecasts of a point), the
 * version text of the settings screen, the stamp-search report and the receipt and
 * subscription-state checks. One server on 127.0.0.1 (JDK com.sun.net.httpserver); the app is
 * pointed at it by the SERVER_BASE_URL setting (PreferenceStore.resolveServerUrl), which keeps
 * each call's path. Forecasts are computed from weather-points.csv beside this file (per-point
 * base values) and today's date, so they are always "this week". Receipt and state checks always
 * refuse (not paid / expired).
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class ReplacementServer {
    /** Where main (and tests) find the data file unless -Dserver.data says otherwise. */
    public static final String DEFAULT_DATA = "stubs/server/weather-points.csv";

    /** Weather codes (drawables stamp_weather_<code>) and their text, driest first. */
    private static final String[][] WEATHERS = {
            {"100", "晴れ"}, {"101", "晴れ時々くもり"}, {"201", "くもり時々晴れ"}, {"200", "くもり"},
            {"203", "くもり時々雨"}, {"300", "雨"}, {"302", "雨時々止む"}};
    private static final String[][] SNOWS = {{"400", "雪"}, {"401", "雪時々くもり"}};

    private final HttpServer http;
    private final String version;
    private final List<String[]> points = new ArrayList<>();
    private final List<String> searchWords = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    /** port 0 takes a free port; version is the text served as the latest app version. */
    public ReplacementServer(int port, String version, Path dataFile) throws IOException {
        this.version = version;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) points.add(line.trim().split(","));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public ReplacementServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's SERVER_BASE_URL setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Words received by the stamp-search report, oldest first. */
    public List<String> getSearchWords() {
        return new ArrayList<>(searchWords);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.endsWith("/prefectures")) {
                send(ex, 200, "application/json", gson.toJson(prefectures()));
            } else if (path.endsWith("/points")) {
                send(ex, 200, "application/json", gson.toJson(pointsOf(q.get("prefecture_code"))));
            } else if (path.endsWith("/weather/recent") || path.endsWith("/weather/weekly")) {
                String[] p = point(q.get("point_area_code"));
                if (p == null) {
                    send(ex, 404, "text/plain", "unknown point");
                } else {
                    send(ex, 200, "application/json", gson.toJson(path.endsWith("recent") ? recent(p) : weekly(p)));
                }
            } else if (path.endsWith("/help/version/android.txt")) {
                send(ex, 200, "text/plain", version + "\n");
            } else if (path.endsWith("/search") && "POST".equals(ex.getRequestMethod())) {
                searchWords.add(String.valueOf(q.get("word")));
                send(ex, 200, "text/plain", "");
            } else if (path.endsWith("/checkReceipt.php")) {
                send(ex, 200, "application/json", "{\"isOk\":false,\"error\":\"\"}");
            } else if (path.endsWith("/checkState.php")) {
                send(ex, 200, "application/json",
                        "{\"isHold\":false,\"isPause\":false,\"isExpired\":true,\"error\":\"\"}");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private List<Map<String, Object>> prefectures() {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String[] p : points) {
            if (seen.contains(p[0])) continue;
            seen.add(p[0]);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("prefecture_name", p[1]);
            m.put("prefecture_code", Integer.parseInt(p[0]));
            list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> pointsOf(String prefectureCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] p : points) {
            if (!p[0].equals(prefectureCode)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("prefecture_name", p[1]);
            m.put("prefecture_code", Integer.parseInt(p[0]));
            m.put("wide_area_name", p[3]);
            m.put("wide_area_code", Integer.parseInt(p[2]));
            m.put("point_area_name", p[5]);
            m.put("point_area_code", Integer.parseInt(p[4]));
            list.add(m);
        }
        return list;
    }

    private String[] point(String pointAreaCode) {
        for (String[] p : points) {
            if (p[4].equals(pointAreaCode)) return p;
        }
        return null;
    }

    /** Today and tomorrow, with the rain chance of four six-hour spans. */
    private List<Map<String, Object>> recent(String[] p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int day = 0; day <= 1; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            Random r = random(p, date);
            Map<String, Object> m = forecast(p, date, r);
            int rain = (Integer) m.remove("rain");
            m.put("rainy_percent_0_6", String.valueOf(tens(rain - 10 + r.nextInt(3) * 10)));
            m.put("rainy_percent_6_12", String.valueOf(rain));
            m.put("rainy_percent_12_18", String.valueOf(tens(rain - 10 + r.nextInt(3) * 10)));
            m.put("rainy_percent_18_24", String.valueOf(tens(rain - 10 + r.nextInt(3) * 10)));
            m.put("date_and_time", m.remove("date"));
            list.add(m);
        }
        return list;
    }

    /** The seven days after today. */
    private List<Map<String, Object>> weekly(String[] p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            Map<String, Object> m = forecast(p, date, random(p, date));
            m.put("rainy_percent", String.valueOf(m.remove("rain")));
            m.put("date_and_time", m.remove("date"));
            list.add(m);
        }
        return list;
    }

    /** The same point and date always give the same forecast, around the point's base values. */
    private Map<String, Object> forecast(String[] p, LocalDate date, Random r) {
        int rain = tens(Integer.parseInt(p[8]) - 30 + r.nextInt(7) * 10);
        int max = Integer.parseInt(p[6]) - 2 + r.nextInt(5);
        int min = Math.min(Integer.parseInt(p[7]) - 2 + r.nextInt(5), max - 1);
        String[] weather = max <= 5 && rain >= 50 ? SNOWS[r.nextInt(SNOWS.length)]
                : WEATHERS[Math.min(rain / 15, WEATHERS.length - 1)];
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prefecture_name", p[1]);
        m.put("point_area_name", p[5]);
        m.put("weather", weather[1]);
        m.put("weather_image_name", weather[0]);
        m.put("rain", rain);
        m.put("max_temperature", String.valueOf(max));
        m.put("min_temperature", String.valueOf(min));
        m.put("date", date.toString());
        return m;
    }

    private static Random random(String[] p, LocalDate date) {
        return new Random(Long.parseLong(p[4]) * 100003L + date.toEpochDay());
    }

    /** Rounded to tens within 0..90. */
    private static int tens(int percent) {
        return Math.max(0, Math.min(90, percent / 10 * 10));
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Starts the server: args[0] the port (default 8080, 0 = free), -Dserver.version the version
     * text (default 2.63), -Dserver.data the data file (default stubs/server/weather-points.csv).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = new ReplacementServer(port, System.getProperty("server.version", "2.63"),
                Paths.get(System.getProperty("server.data", DEFAULT_DATA))).start();
        System.out.println("Replacement server at " + server.getBaseUrl());
    }
}
