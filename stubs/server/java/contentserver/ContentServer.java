/*
 * Stands in for the app's content server, for running and testing the app on this machine.
 * Every answer is computed from the files in the data directory: episodes/<N>.json and
 * adv-episodes/<N>.json (number, date yyyyMMdd, flashcard, segments), users.json, faq.html,
 * silence.mp3 (served for every known MP3 path) and flashcards.pdf.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    // R.string.programme and R.string.advancedShort of the app
    private static final String PROGRAMME = "nsg";
    private static final String ADVANCED_SHORT = "cop";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern PDF = Pattern.compile("download/(\\d+)/free-flashcards/");

    private final HttpServer server;
    private final File data;

    private ContentServer(HttpServer server, File data) {
        this.server = server;
        this.data = data;
    }

    public static ContentServer start(int port, File dataDir) {
        try {
            ContentServer cs = new ContentServer(HttpServer.create(new InetSocketAddress(port), 0), dataDir);
            cs.server.createContext("/", cs::handle);
            cs.server.start();
            return cs;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        // The HTTP server's own thread keeps the process alive.
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String method = ex.getRequestMethod();
            boolean post = method.equals("POST");
            boolean get = method.equals("GET") || method.equals("HEAD");
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if (post)
                p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Matcher pdf = PDF.matcher(path);

            if (post && (path.equals("app/v2/list") || path.equals("app/v2/adv-list")))
                send(ex, 200, JSON, list(path.equals("app/v2/adv-list")));
            else if (post && (path.equals("app/v2/episode") || path.equals("app/v2/adv-episode")))
                episode(ex, path.equals("app/v2/adv-episode"), p.get("episode"));
            else if (get && (path.startsWith("audio/") || path.startsWith("adv-audio/")) && isMp3(path))
                send(ex, 200, "audio/mpeg", file("silence.mp3"));
            else if (get && pdf.matches() && hasFlashcard(pdf.group(1)) && (!p.containsKey("switch_lang") || p.get("switch_lang").matches("\\d+")))
                send(ex, 200, "application/pdf", file("flashcards.pdf"));
            else if (post && path.equals("app/faq/android"))
                send(ex, 200, "text/html; charset=utf-8", file("faq.html"));
            else if (post && path.equals("app/login"))
                send(ex, 200, JSON, login(user(p)));
            else if (post && path.equals("app/language"))
                send(ex, user(p) != null ? 200 : 401, JSON, "{\"ok\": " + (user(p) != null) + "}");
            else
                send(ex, 404, "text/plain", "Not found");
        } finally {
            ex.close();
        }
    }

    private JsonArray list(boolean advanced) throws IOException {
        List<JsonObject> episodes = episodes(advanced);
        episodes.sort(Comparator.comparing((JsonObject e) -> e.get("date").getAsString())
                .thenComparing(e -> e.get("number").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject e : episodes) {
            JsonObject item = new JsonObject();
            item.add("number", e.get("number"));
            item.add("date", e.get("date"));
            list.add(item);
        }
        return list;
    }

    // Also answers upgrade requests (upgrade_level): the data keeps one text per segment.
    private void episode(HttpExchange ex, boolean advanced, String number) throws IOException {
        JsonObject e = find(advanced, number);
        if (e == null) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        JsonObject json = new JsonObject();
        json.add("segments", e.get("segments"));
        json.add("flashcard", e.get("flashcard"));
        send(ex, 200, JSON, json);
    }

    // Builds every MP3 path of the level the way Episode.webMp3 and AdvEpisode.webMp3 do.
    private boolean isMp3(String path) throws IOException {
        boolean advanced = path.startsWith("adv-audio/");
        for (JsonObject e : episodes(advanced)) {
            int n = e.get("number").getAsInt();
            String dir = (advanced ? "adv-audio/" : "audio/") + LocalDate.parse(e.get("date").getAsString(), DateTimeFormatter.BASIC_ISO_DATE)
                    .format(DateTimeFormatter.ofPattern("y/MMMddyy", Locale.US)).toLowerCase(Locale.US) + "/";
            for (JsonElement s : e.getAsJsonArray("segments")) {
                String id = s.getAsJsonObject().get("segment").getAsString();
                String k = id.startsWith("news-") ? String.valueOf(Integer.parseInt(id.substring(5)) + 1) : null;
                String name = advanced ? (k != null ? ADVANCED_SHORT + n + "-" + k : id)
                        : PROGRAMME + n + "-" + (id.equals("intro") ? "news0" : k != null ? "news" + k : id);
                if (path.equals(dir + name + ".mp3"))
                    return true;
            }
        }
        return false;
    }

    // Flashcards exist for intermediate episodes only.
    private boolean hasFlashcard(String number) throws IOException {
        JsonObject e = find(false, number);
        return e != null && e.get("flashcard").getAsBoolean();
    }

    private JsonObject login(JsonObject user) {
        JsonObject json;
        if (user != null) {
            json = user.deepCopy();
            json.remove("username");
            json.remove("password");
            json.addProperty("reason", 0);
            json.addProperty("message", "");
        } else {
            // User.tryLogin unboxes user and reason and reads groups and subscriptions unchecked.
            json = new JsonObject();
            json.addProperty("user", false);
            json.addProperty("advanced", false);
            json.addProperty("reason", 1);
            json.addProperty("message", "Wrong username or password");
            json.add("groups", new JsonArray());
            json.add("subscriptions", new JsonObject());
        }
        return json;
    }

    private JsonObject user(Map<String, String> p) throws IOException {
        for (JsonElement u : JsonParser.parseString(new String(file("users.json"), StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("username").getAsString().equals(p.get("username")) && user.get("password").getAsString().equals(p.get("password")))
                return user;
        }
        return null;
    }

    private JsonObject find(boolean advanced, String number) throws IOException {
        for (JsonObject e : episodes(advanced))
            if (e.get("number").getAsString().equals(number))
                return e;
        return null;
    }

    private List<JsonObject> episodes(boolean advanced) throws IOException {
        List<JsonObject> episodes = new ArrayList<>();
        for (File f : new File(data, advanced ? "adv-episodes" : "episodes").listFiles((d, name) -> name.endsWith(".json")))
            episodes.add(JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject());
        return episodes;
    }

    private byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(data, name).toPath());
    }

    private static Map<String, String> params(String s) {
        Map<String, String> p = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return p;
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            // HttpServer sends no length for HEAD by itself.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }
}
