/*
 * Stand-in for the YouTube Data API's search (a server that can't be reached here): a local HTTP
 * server answering GET /youtube/v3/search?channelId=ID&pageToken=TOKEN from a videos file that
 * maps each channel id to its items, PAGE_SIZE items a page, with nextPageToken while more remain.
 */
package youtube.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchServer {
    /**
     * Fixed in this stub. The real search takes maxResults, which defaults to 5.
     */
    static final int PAGE_SIZE = 3;

    /** Starts the server on a free loopback port; returns the app's search URL format for it. */
    public static String start(String videosFile) throws Exception {
        final JSONObject channels = new JSONObject(new String(Files.readAllBytes(new File(videosFile).toPath()), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/search", exchange -> answer(exchange, channels));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/search?channelId=%s&pageToken=";
    }

    private static void answer(HttpExchange exchange, JSONObject channels) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        int status = 200;
        String page;
        try {
            JSONArray videos = channels.optJSONArray(query.getOrDefault("channelId", ""));
            if (videos == null) {
                videos = new JSONArray();
            }
            String token = query.getOrDefault("pageToken", "");
            // In this stub the token is the offset of the page's first item. The real API's tokens
            // are opaque strings.
            int start = token.isEmpty() ? 0 : Integer.parseInt(token);
            JSONArray items = new JSONArray();
            for (int i = start; i < Math.min(start + PAGE_SIZE, videos.length()); i++) {
                items.put(videos.get(i));
            }
            JSONObject answer = new JSONObject().put("items", items);
            if (start + PAGE_SIZE < videos.length()) {
                answer.put("nextPageToken", String.valueOf(start + PAGE_SIZE));
            }
            page = answer.toString();
        } catch (Exception e) {
            status = 400;
            page = JSONObject.quote(String.valueOf(e));
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
