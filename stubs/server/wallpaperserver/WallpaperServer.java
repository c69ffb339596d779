/*
 * Stand-in for the app's wallpaper web service, which can't be had. It answers the requests of
 * com.soltara.a4kanime.api.ApiService with JSON in the shape of the app's model classes, computing
 * every answer from the catalogue beside it (catalogue.txt), and serves the images as PNGs of the
 * asked size, filled with the colour of the wallpaper's placeholder in images/.
 *
 * Run: java stubs/server/wallpaperserver/WallpaperServer.java [port [catalogue]]
 * (port 8080 and stubs/server/wallpaperserver/catalogue.txt by default, from the project folder).
 * Tests: HttpServer server = WallpaperServer.start(port); ... server.stop(0);
 * It listens on the loopback address only.
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class WallpaperServer {
    public static final String CATALOGUE = "stubs/server/wallpaperserver/catalogue.txt";
    static final int PAGE_SIZE = 15;
    // Sizes of links.image and links.thumbnail, each capped by the original's size.
    static final int DISPLAY_WIDTH = 1080, DISPLAY_HEIGHT = 1920;
    static final int THUMB_WIDTH = 300, THUMB_HEIGHT = 533;

    record Category(int id, String name) {
    }

    record Wallpaper(int id, int categoryId, int width, int height, String colour, List<String> words) {
    }

    private final List<Category> categories = new ArrayList<>();
    private final List<Wallpaper> wallpapers = new ArrayList<>();
    private final Path images;

    private WallpaperServer(Path catalogue) throws IOException {
        images = catalogue.toAbsolutePath().getParent().resolve("images");
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("category")) {
                categories.add(new Category(Integer.parseInt(f[1]), String.join(" ", Arrays.asList(f).subList(2, f.length))));
            } else if (f[0].equals("wallpaper")) {
                String[] size = f[3].split("x");
                wallpapers.add(new Wallpaper(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(size[0]),
                        Integer.parseInt(size[1]), f[4], Arrays.asList(f).subList(5, f.length)));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : CATALOGUE));
        System.out.println("Wallpaper service on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the service with the default catalogue, relative to the working directory. Port 0
     * picks a free port; server.getAddress().getPort() tells which. Stop it with server.stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        return start(port, Paths.get(CATALOGUE));
    }

    public static HttpServer start(int port, Path catalogue) throws IOException {
        System.setProperty("java.awt.headless", "true");
        WallpaperServer service = new WallpaperServer(catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort());
            try {
                if (!exchange.getRequestMethod().equals("GET")) {
                    send(exchange, 405, "text/plain", new byte[0]);
                } else if (path.length == 1 && path[0].equals("categories")) {
                    StringBuilder json = new StringBuilder("{\"categories\":[");
                    for (Category category : categories) {
                        json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                                .append("{\"id\":").append(category.id()).append(",\"name\":").append(quote(category.name())).append('}');
                    }
                    sendJson(exchange, json.append("],\"total\":").append(categories.size()).append('}'));
                } else if (path.length == 3 && path[0].equals("categories") && path[2].equals("wallpapers")) {
                    int id = Integer.parseInt(path[1]);
                    if (categories.stream().noneMatch(c -> c.id() == id)) {
                        send(exchange, 404, "text/plain", new byte[0]);
                        return;
                    }
                    List<Wallpaper> all = wallpapers.stream().filter(w -> w.categoryId() == id).toList();
                    int start = Integer.parseInt(query.getOrDefault("start", "0"));
                    List<Wallpaper> page = all.subList(Math.min(start, all.size()), Math.min(start + PAGE_SIZE, all.size()));
                    sendJson(exchange, images(base, page, 0, 0, all.size()));
                } else if (path.length == 1 && path[0].equals("search")) {
                    // A wallpaper matches when one of its words equals the query, ignoring case.
                    String word = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                    List<Wallpaper> found = wallpapers.stream().filter(w -> w.words().contains(word)).toList();
                    int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(found.size())));
                    sendJson(exchange, images(base, found.subList(0, Math.min(limit, found.size())), 0, 0, found.size()));
                } else if (path.length == 2 && path[0].equals("wallpapers") && path[1].equals("size")) {
                    Wallpaper wallpaper = find(Integer.parseInt(query.get("id")));
                    int width = Integer.parseInt(query.get("width"));
                    int height = Integer.parseInt(query.get("height"));
                    if (wallpaper == null) {
                        send(exchange, 404, "text/plain", new byte[0]);
                    } else {
                        // A size larger than the original, on either side, is one the wallpaper doesn't have.
                        boolean has = wallpaper.width() >= width && wallpaper.height() >= height;
                        List<Wallpaper> list = has ? List.of(wallpaper) : List.of();
                        sendJson(exchange, images(base, list, width, height, list.size()));
                    }
                } else if (path.length == 3 && path[0].equals("images") && path[2].matches("\\d+x\\d+\\.png")) {
                    Wallpaper wallpaper = find(Integer.parseInt(path[1]));
                    String[] size = path[2].replace(".png", "").split("x");
                    int width = Integer.parseInt(size[0]);
                    int height = Integer.parseInt(size[1]);
                    if (wallpaper == null || width < 1 || height < 1 || width > wallpaper.width() || height > wallpaper.height()) {
                        send(exchange, 404, "text/plain", new byte[0]);
                    } else {
                        send(exchange, 200, "image/png", png(wallpaper, width, height));
                    }
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                // Missing or malformed numbers in the path or the query.
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private Wallpaper find(int id) {
        return wallpapers.stream().filter(w -> w.id() == id).findFirst().orElse(null);
    }

    /**
     * An ImageResponse. With a width and height, links.image points at that size instead of the
     * display size.
     */
    private StringBuilder images(String base, List<Wallpaper> list, int width, int height, int total) {
        StringBuilder json = new StringBuilder("{\"images\":[");
        for (Wallpaper w : list) {
            int imageWidth = width > 0 ? width : Math.min(DISPLAY_WIDTH, w.width());
            int imageHeight = height > 0 ? height : Math.min(DISPLAY_HEIGHT, w.height());
            String prefix = base + "/images/" + w.id() + "/";
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"id\":").append(w.id()).append(",\"links\":{")
                    .append("\"image\":").append(link(prefix, imageWidth, imageHeight))
                    .append(",\"original\":").append(link(prefix, w.width(), w.height()))
                    .append(",\"thumbnail\":{\"url\":").append(quote(prefix + Math.min(THUMB_WIDTH, w.width()) + "x"
                            + Math.min(THUMB_HEIGHT, w.height()) + ".png")).append("}}}");
        }
        return json.append("],\"total\":").append(total).append('}');
    }

    private static String link(String prefix, int width, int height) {
        return "{\"url\":" + quote(prefix + width + "x" + height + ".png")
                + ",\"dimension\":{\"width\":" + width + ",\"height\":" + height + "}}";
    }

    /**
     * The placeholder is one solid colour, so scaling it up fills the size with that colour. A
     * one-bit palette keeps the largest sizes small in memory.
     */
    private byte[] png(Wallpaper wallpaper, int width, int height) throws IOException {
        int rgb = ImageIO.read(images.resolve(wallpaper.colour() + ".png").toFile()).getRGB(0, 0);
        byte[] r = {(byte) (rgb >> 16)}, g = {(byte) (rgb >> 8)}, b = {(byte) rgb};
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 1, r, g, b));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void sendJson(HttpExchange exchange, CharSequence json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
