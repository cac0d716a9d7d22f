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

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {

    /** The data folder; read on every request, so tests may point it elsewhere or change files. */
    public static Path root = Paths.get(System.getProperty("stub.data", "stubs/server/data"));

    /** POST setdownload calls per "aId" seen by this class's server. */
    public static final Map<String, Integer> registrations = new ConcurrentHashMap<>();

    static final String[] THEME_CATEGORIES = {"PhotoEffects", "LightLeaks", "BokehEffects", "PhotoFilters"};

    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server once, on 127.0.0.1 at http.proxyPort (18080 by default). Returns at once
     * when it already runs, or when the port is taken (another class loader in this JVM started
     * it). It is made on a daemon thread, so its threads never hold the JVM open.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("http.proxyPort", 18080);
        IOException[] failed = new IOException[1];
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.createContext("/", StubServer::handle);
                s.start();
                server = s;
            } catch (IOException e) {
                failed[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed[0] != null && !(failed[0] instanceof BindException)) {
            throw new IllegalStateException("stub server did not start on port " + port, failed[0]);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("Stub server on 127.0.0.1:" + Integer.getInteger("http.proxyPort", 18080) + " serving " + root.toAbsolutePath());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = route(ex.getRequestURI().getPath(), ex);
            send(ex, body == null ? 404 : 200, body == null ? "not found".getBytes(StandardCharsets.UTF_8) : body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The answer to a path, or null for 404. */
    private static byte[] route(String path, HttpExchange ex) throws Exception {
        if (!path.startsWith("/appAdmin/")) {
            return null;
        }
        String rest = path.substring("/appAdmin/".length());
        String[] parts = rest.split("/");
        if (rest.equals("index.php/api/setdownload")) {
            String aId = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("aId");
            registrations.merge(aId, 1, Integer::sum);
            return "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
        } else if (rest.equals("index.php/api/getdata")) {
            return contentIndex(root).toString().getBytes(StandardCharsets.UTF_8);
        } else if (rest.equals("index.php/api/moreapps")) {
            return read(root.resolve("MoreApps/apps.json"));
        } else if (parts.length == 2 && parts[0].equals("MoreApps")) {
            return read(root.resolve(rest));
        } else if (parts.length == 3 && parts[1].equals("Previews")) {
            return read(root.resolve(parts[0]).resolve(parts[2].replace(".jpg", "")).resolve("preview.png"));
        } else if (parts.length == 3 && parts[1].equals("PhotoFrames")) {
            String theme = parts[2].replace(".zip", "");
            Path dir = root.resolve(parts[0]).resolve(theme);
            return Files.isDirectory(dir) ? themeZip(theme, dir) : null;
        } else if (parts.length == 3 && parts[0].equals("Stickers")) {
            return read(root.resolve(rest));
        } else if (parts.length == 4 && parts[0].equals("Stickers")) {
            byte[] png = read(root.resolve(rest.replace(".txt", ".png")));
            return png == null ? null : Base64.getEncoder().encode(png);
        }
        return null;
    }

    /** The index the app's Splash and DownloadService read, built from the data folder. */
    static JSONObject contentIndex(Path data) throws Exception {
        JSONObject index = new JSONObject();
        for (String category : THEME_CATEGORIES) {
            JSONArray themes = new JSONArray();
            for (String theme : list(data.resolve(category), true)) {
                themes.put(new JSONObject().put("Theme", theme + ".zip"));
            }
            index.put(category, themes);
        }
        index.put("ColorLensBokeh", groups(data.resolve("ColorLensBokeh"), "ColorLensBokeh", "Theme", ""));
        index.put("StickerCategories", groups(data.resolve("Stickers"), "StickerCategories", "Sticker", "256"));
        return index;
    }

    /** One entry per sub-folder: its name under nameKey and its files' DirNames under filesKey. */
    private static JSONArray groups(Path dir, String nameKey, String filesKey, String filesFolder) throws Exception {
        JSONArray groups = new JSONArray();
        for (String group : list(dir, true)) {
            JSONArray files = new JSONArray();
            for (String file : list(dir.resolve(group).resolve(filesFolder), false)) {
                // Stickers are kept as PNGs and served in the app's Base64 .txt form.
                files.put(new JSONObject().put("DirName", file.replace(".png", filesFolder.isEmpty() ? ".png" : ".txt")));
            }
            groups.put(new JSONObject().put(nameKey, group).put(filesKey, files));
        }
        return groups;
    }

    /** Zip of one theme folder: def.json, <Theme>.jpg (the preview) and one Base64 .txt per other PNG. */
    static byte[] themeZip(String theme, Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, theme + "/def.json", read(dir.resolve("def.json")));
            put(zip, theme + "/" + theme + ".jpg", read(dir.resolve("preview.png")));
            for (String png : list(dir, false)) {
                if (png.endsWith(".png") && !png.equals("preview.png")) {
                    put(zip, theme + "/" + png.replace(".png", ".txt"), Base64.getEncoder().encode(read(dir.resolve(png))));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    /** Sorted names of the sub-folders (or the files) of dir; empty when dir is missing. */
    private static List<String> list(Path dir, boolean folders) throws IOException {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                s.filter(p -> Files.isDirectory(p) == folders).forEach(p -> names.add(p.getFileName().toString()));
            }
        }
        Collections.sort(names);
        return names;
    }

    private static byte[] read(Path file) throws IOException {
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
