/*
 * Stand-in for the app's admin/content server (http://photostudio-admin.example), which can't be
 * had: a small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080). It serves, from a data folder read anew on
 * every request:
 *   GET  /appAdmin/index.php/api/getdata       content index built from the folders
 *   POST /appAdmin/index.php/api/setdownload   body {"aId": package}; counted in registrations
 *   GET  /appAdmin/index.php/api/moreapps      MoreApps/apps.json as it is
 *   GET  /appAdmin/MoreApps/<file>             promoted apps' icons and banners
 *   GET  /appAdmin/<Category>/Previews/<Theme>.jpg     <Category>/<Theme>/preview.png
 *   GET  /appAdmin/<Category>/PhotoFrames/<Theme>.zip  packed at request time from <Category>/<Theme>/
 *   GET  /appAdmin/Stickers/<cat>/favicon.png          Stickers/<cat>/favicon.png
 *   GET  /appAdmin/Stickers/<cat>/256/<name>.txt       Base64 text of Stickers/<cat>/256/<name>.png
 * Category is one of PhotoEffects, LightLeaks, BokehEffects, PhotoFilters. Anything else is 404.
 * Theme zips hold <Theme>/def.json as it is, <Theme>/<Theme>.jpg (the preview bytes) and
 * <Theme>/<name>.txt, the plain Base64 text of each other PNG <name>.png of the theme folder,
 * which is the form the app's readFileAsBase64String reads. Plain JDK only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

    /** The data folder; read on every request, so tests may point it elsewhere or change files. */
    public static Path root = Paths.get(System.getProperty("stub.data", "stubs/server/data"));

    /** POST setdownload calls per "aId" seen by this class's server. */
    public static final Map<String, Integer> registrations = new ConcurrentHashMap<>();

    static final String BASE = "/appAdmin/";
    static final String[] THEME_CATEGORIES = {"PhotoEffects", "LightLeaks", "BokehEffects", "PhotoFilters"};
    private static final Pattern AID = Pattern.compile("\"aId\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server once, on 127.0.0.1 at http.proxyPort (18080 by default). Returns at once
     * when it already runs, or when the port is taken (another class loader in this JVM started
     * it). Its threads are daemons, so it never holds the JVM open.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("http.proxyPort", 18080);
        final HttpServer[] made = new HttpServer[1];
        final IOException[] failed = new IOException[1];
        // Built and started on a daemon thread: the dispatcher thread inherits its daemon status.
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                s.setExecutor(pool);
                s.createContext("/", StubServer::handle);
                s.start();
                made[0] = s;
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (failed[0] instanceof BindException) {
            return;
        }
        if (failed[0] != null) {
            throw new IllegalStateException("stub server did not start on port " + port, failed[0]);
        }
        server = made[0];
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        if (server == null) {
            System.err.println("Port " + Integer.getInteger("http.proxyPort", 18080) + " is already in use");
            System.exit(1);
        }
        System.out.println("Stub server on 127.0.0.1:" + Integer.getInteger("http.proxyPort", 18080)
                + " serving " + root.toAbsolutePath());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Path data = root;
        if (path == null || !path.startsWith(BASE)) {
            notFound(ex);
            return;
        }
        String rest = path.substring(BASE.length());

        if (rest.equals("index.php/api/setdownload")) {
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Matcher m = AID.matcher(body);
            if (m.find()) {
                registrations.merge(unescape(m.group(1)), 1, Integer::sum);
                sendJson(ex, "{\"status\":\"1\",\"message\":\"Success\"}");
            } else {
                send(ex, 400, "application/json; charset=utf-8",
                        "{\"status\":\"0\",\"message\":\"aId missing\"}".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (rest.equals("index.php/api/getdata")) {
            sendJson(ex, contentIndex(data));
            return;
        }
        if (rest.equals("index.php/api/moreapps")) {
            sendFile(ex, inside(data, "MoreApps/apps.json"), "application/json; charset=utf-8");
            return;
        }
        String[] parts = rest.split("/", -1);
        if (parts.length == 2 && parts[0].equals("MoreApps") && !parts[1].equals("apps.json")) {
            sendFile(ex, inside(data, "MoreApps/" + parts[1]), "image/png");
            return;
        }
        if (parts.length == 3 && isThemeCategory(parts[0])) {
            if (parts[1].equals("Previews") && parts[2].endsWith(".jpg")) {
                String theme = parts[2].substring(0, parts[2].length() - 4);
                sendFile(ex, inside(data, parts[0] + "/" + theme + "/preview.png"), "image/png");
                return;
            }
            if (parts[1].equals("PhotoFrames") && parts[2].endsWith(".zip")) {
                String theme = parts[2].substring(0, parts[2].length() - 4);
                Path dir = inside(data, parts[0] + "/" + theme);
                if (dir == null || theme.isEmpty() || !Files.isRegularFile(dir.resolve("def.json"))) {
                    notFound(ex);
                    return;
                }
                send(ex, 200, "application/zip", themeZip(theme, dir));
                return;
            }
        }
        if (parts.length == 3 && parts[0].equals("Stickers") && parts[2].equals("favicon.png")) {
            sendFile(ex, inside(data, "Stickers/" + parts[1] + "/favicon.png"), "image/png");
            return;
        }
        if (parts.length == 4 && parts[0].equals("Stickers") && parts[2].equals("256") && parts[3].endsWith(".txt")) {
            String name = parts[3].substring(0, parts[3].length() - 4);
            Path png = inside(data, "Stickers/" + parts[1] + "/256/" + name + ".png");
            if (png == null || !Files.isRegularFile(png)) {
                notFound(ex);
                return;
            }
            send(ex, 200, "text/plain; charset=utf-8", base64(Files.readAllBytes(png)));
            return;
        }
        notFound(ex);
    }

    /** The index the app's Splash and DownloadService read, built from the data folder. */
    static String contentIndex(Path data) throws IOException {
        StringBuilder sb = new StringBuilder("{");
        for (String category : THEME_CATEGORIES) {
            sb.append(quote(category)).append(":[");
            List<String> themes = folders(data.resolve(category));
            for (int i = 0; i < themes.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append("{\"Theme\":").append(quote(themes.get(i) + ".zip")).append('}');
            }
            sb.append("],");
        }
        sb.append("\"ColorLensBokeh\":[");
        List<String> lensCats = folders(data.resolve("ColorLensBokeh"));
        for (int i = 0; i < lensCats.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            String cat = lensCats.get(i);
            sb.append("{\"ColorLensBokeh\":").append(quote(cat)).append(",\"Theme\":[");
            List<String> files = files(data.resolve("ColorLensBokeh").resolve(cat), "");
            for (int j = 0; j < files.size(); j++) {
                if (j > 0) {
                    sb.append(',');
                }
                sb.append("{\"DirName\":").append(quote(files.get(j))).append('}');
            }
            sb.append("]}");
        }
        sb.append("],\"StickerCategories\":[");
        List<String> stickerCats = folders(data.resolve("Stickers"));
        for (int i = 0; i < stickerCats.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            String cat = stickerCats.get(i);
            sb.append("{\"StickerCategories\":").append(quote(cat)).append(",\"Sticker\":[");
            List<String> pngs = files(data.resolve("Stickers").resolve(cat).resolve("256"), ".png");
            for (int j = 0; j < pngs.size(); j++) {
                if (j > 0) {
                    sb.append(',');
                }
                String png = pngs.get(j);
                sb.append("{\"DirName\":").append(quote(png.substring(0, png.length() - 4) + ".txt")).append('}');
            }
            sb.append("]}");
        }
        sb.append("]}");
        return sb.toString();
    }

    /** Zip of one theme folder: <Theme>/ then def.json, <Theme>.jpg and one .txt per other PNG. */
    static byte[] themeZip(String theme, Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(theme + "/"));
            zip.closeEntry();
            put(zip, theme + "/def.json", Files.readAllBytes(dir.resolve("def.json")));
            Path preview = dir.resolve("preview.png");
            if (Files.isRegularFile(preview)) {
                put(zip, theme + "/" + theme + ".jpg", Files.readAllBytes(preview));
            }
            for (String png : files(dir, ".png")) {
                if (png.equals("preview.png")) {
                    continue;
                }
                String name = png.substring(0, png.length() - 4);
                put(zip, theme + "/" + name + ".txt", base64(Files.readAllBytes(dir.resolve(png))));
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    private static byte[] base64(byte[] content) {
        return Base64.getEncoder().encode(content);
    }

    private static boolean isThemeCategory(String name) {
        for (String c : THEME_CATEGORIES) {
            if (c.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** rel resolved under data, or null when it would leave the data folder. */
    private static Path inside(Path data, String rel) {
        Path base = data.toAbsolutePath().normalize();
        Path p = base.resolve(rel).normalize();
        return p.startsWith(base) && !p.equals(base) ? p : null;
    }

    /** Names of the sub-folders of dir, sorted; empty when dir is missing. */
    private static List<String> folders(Path dir) throws IOException {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                s.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
            }
        }
        Collections.sort(names);
        return names;
    }

    /** Names of the regular files of dir ending with suffix, sorted; empty when dir is missing. */
    private static List<String> files(Path dir, String suffix) throws IOException {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                s.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                        .filter(n -> n.endsWith(suffix) && !n.startsWith(".")).forEach(names::add);
            }
        }
        Collections.sort(names);
        return names;
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }
}
