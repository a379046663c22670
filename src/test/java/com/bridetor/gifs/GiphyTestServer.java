package com.bridetor.gifs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A loopback server answering the Giphy calls the GIF screen makes, from a small catalogue:
 * categories, their subcategories, a search over GIF tags, and the GIF files themselves.
 */
public class GiphyTestServer {

    /** Category -> subcategories. */
    public final Map<String, String[]> categories = new LinkedHashMap<>();
    /** GIF id -> tag. */
    public final Map<String, String> gifs = new LinkedHashMap<>();
    /**
     * Full request URIs, path and raw query, in arrival order. The list is copy-on-write, so tests
     * can stream it while the server thread adds to it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The smallest GIF: one transparent pixel. */
    public static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
    private final HttpServer server;

    public GiphyTestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Pairs split on & and then on the first =, and only values are URL-decoded. A key without
        // = maps to an empty string, and a repeated key keeps its last value.
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        if (path.startsWith("/media/")) {
            send(exchange, "image/gif", GIF);
        } else if (path.equals("/v1/gifs/categories")) {
            send(exchange, "application/json", list(categoryJson(new ArrayList<>(categories.keySet()))).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/v1/gifs/categories/")) {
            // The segment is compared with each name after & becomes - and spaces are removed, so
            // Food & Drink answers to Food-Drink. No match gives an empty data list.
            String wanted = path.substring("/v1/gifs/categories/".length());
            List<String> subs = new ArrayList<>();
            for (Map.Entry<String, String[]> entry : categories.entrySet()) {
                if (entry.getKey().replace("&", "-").replace(" ", "").equals(wanted)) {
                    subs.addAll(java.util.Arrays.asList(entry.getValue()));
                }
            }
            send(exchange, "application/json", list(categoryJson(subs)).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/v1/gifs/search")) {
            List<String> items = new ArrayList<>();
            for (Map.Entry<String, String> gif : gifs.entrySet()) {
                // Tags match q ignoring case; a missing q is null and matches nothing.
                if (gif.getValue().equalsIgnoreCase(query.get("q"))) {
                    // Both image sizes point back at this server's /media/ path, so every GIF
                    // fetched returns the same bytes.
                    String file = url() + "/media/" + gif.getKey() + ".gif";
                    items.add("{\"type\":\"gif\",\"id\":\"" + gif.getKey() + "\",\"title\":\"" + gif.getValue() + "\",\"images\":{"
                            + "\"fixed_width\":{\"url\":\"" + file + "\",\"width\":\"1\",\"height\":\"1\"},"
                            + "\"original\":{\"url\":\"" + file + "\",\"width\":\"1\",\"height\":\"1\"}}}");
                }
            }
            send(exchange, "application/json", list(items).getBytes(StandardCharsets.UTF_8));
        } else {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static List<String> categoryJson(List<String> names) {
        List<String> items = new ArrayList<>();
        for (String name : names) {
            // name_encoded lowercases the name and turns spaces into hyphens, so Food & Drink
            // becomes food-&-drink.
            items.add("{\"name\":\"" + name + "\",\"name_encoded\":\"" + name.toLowerCase().replace(" ", "-") + "\"}");
        }
        return items;
    }

    private static String list(List<String> items) {
        // Wraps the items in a data, pagination and meta envelope. Count and total_count are both
        // the item count and offset is 0, so the client sees one complete page.
        return "{\"data\":[" + String.join(",", items) + "],\"pagination\":{\"total_count\":" + items.size() + ",\"count\":"
                + items.size() + ",\"offset\":0},\"meta\":{\"status\":200,\"msg\":\"OK\",\"response_id\":\"test\"}}";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is sent before the body, and closing the stream in try-with-resources ends
        // the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
