/*
 * A small stand-in for the Steam Web API (api.steampowered.com) and its image hosts
 * (media.steampowered.com, cdn.dota2.com, avatars.steamstatic.com), for tests and local runs.
 *
 * It serves only the calls the app makes, routed by path alone (the app swaps scheme and host for
 * baseUrl()). Every answer is computed from one data file, stubs/steamapi/steam-data.json
 * (system property steam.stub.data overrides it), by lookup, filter and paging; the PNGs come
 * from the "images" folder beside that file (system property steam.stub.images overrides it).
 * The key parameter is ignored. Like the real GetHeroes and GetGameItems, those two give
 * localized_name only for a language they know: the data file's names are English, so "en..." codes.
 * Uses only the JDK and org.json.
 */
package com.cyvoza.stats.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the data file once in the constructor into lookup maps and a match list sorted newest
 * first, then answers each request on a daemon thread pool through handle. handle sends image
 * paths to PNG files and sends /Interface/Method/vN paths to endpoint methods, which build JSON
 * from those maps without changing them. An instance comes only from start, which also begins
 * serving; stop shuts down the HTTP server and its threads, and main runs the stub on its own
 * until the process exits.
 */
public class SteamApiServer {

    /** 64-bit Steam id = this offset + 32-bit account id. */
    public static final long STEAM64_OFFSET = 76561197960265728L;
    /** account_id of a player who hides it (all 32 bits set). */
    public static final long ANONYMOUS_ACCOUNT = 4294967295L;
    /**
     * Page size of GetMatchHistory when matches_requested is absent. The real API's default is
     * larger (it returns up to 100 per page); 5 here makes a dozen matches take several pages.
     */
    public static final int DEFAULT_MATCHES_REQUESTED = 5;
    /** Largest page the real API gives. */
    public static final int MAX_MATCHES_REQUESTED = 100;

    private static final String DEFAULT_DATA = "stubs/steamapi/steam-data.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File imagesDir;

    // Lookups built once from the data file; read-only afterwards, so safe across threads.
    private final Map<Long, JSONObject> playersByAccount = new LinkedHashMap<Long, JSONObject>();
    private final Map<String, JSONObject> playersByVanity = new HashMap<String, JSONObject>();
    /** Avatar URL path (e.g. "/alpha_medium.png") to file name in images/avatars/. */
    private final Map<String, String> avatarFiles = new HashMap<String, String>();
    private final JSONArray heroes;
    private final JSONArray items;
    /** Full match details, newest (highest match_id) first. */
    private final List<JSONObject> matches = new ArrayList<JSONObject>();
    private final Map<Long, JSONObject> matchesById = new HashMap<Long, JSONObject>();

    private SteamApiServer(File dataFile, File imagesDir, int port) throws IOException {
        this.imagesDir = imagesDir;
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            heroes = data.getJSONArray("heroes");
            items = data.getJSONArray("items");
            loadPlayers(data.getJSONArray("players"));
            loadMatches(data.getJSONArray("match_player_columns"), data.getJSONArray("matches"));
        } catch (JSONException e) {
            throw new IOException("Bad stub data file " + dataFile + ": " + e.getMessage(), e);
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "steam-api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stub on 127.0.0.1:port (0 = any free port), reading the data file. */
    public static SteamApiServer start(int port) {
        File dataFile = new File(System.getProperty("steam.stub.data", DEFAULT_DATA));
        String imagesProp = System.getProperty("steam.stub.images");
        File imagesDir = imagesProp != null ? new File(imagesProp)
                : new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        try {
            return new SteamApiServer(dataFile, imagesDir, port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the Steam API stub (data file "
                    + dataFile.getAbsolutePath() + ", set -Dsteam.stub.data to move it): " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT", with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the stub on its own: port from args[0] (default 8080); prints the base URL. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final SteamApiServer stub = start(port);
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stub.stop();
            stopped.countDown();
        }));
        System.out.println(stub.baseUrl());
        System.out.flush();
        stopped.await();
    }

    // ------------------------------------------------------------------ data

    private void loadPlayers(JSONArray players) throws JSONException {
        for (int i = 0; i < players.length(); i++) {
            JSONObject p = players.getJSONObject(i);
            playersByAccount.put(p.getLong("account_id"), p);
            if (p.has("vanity")) {
                playersByVanity.put(p.getString("vanity").toLowerCase(Locale.ROOT), p);
            }
            if (p.has("avatar_file")) {
                for (String field : new String[] {"avatar", "avatarmedium", "avatarfull"}) {
                    if (p.has(field)) {
                        avatarFiles.put(URI.create(p.getString(field)).getPath(), p.getString("avatar_file"));
                    }
                }
            }
        }
    }

    private void loadMatches(JSONArray columns, JSONArray list) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject source = list.getJSONObject(i);
            JSONObject match = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (!k.equals("players")) {
                    match.put(k, source.get(k));
                }
            }
            JSONArray rows = source.getJSONArray("players");
            JSONArray players = new JSONArray();
            for (int r = 0; r < rows.length(); r++) {
                Object row = rows.get(r);
                if (row instanceof JSONObject) {
                    players.put(row);
                    continue;
                }
                // A row lists values in the order of match_player_columns; an extra trailing
                // object adds further fields such as additional_units.
                JSONArray values = (JSONArray) row;
                JSONObject player = new JSONObject();
                for (int c = 0; c < columns.length(); c++) {
                    player.put(columns.getString(c), values.get(c));
                }
                for (int extra = columns.length(); extra < values.length(); extra++) {
                    JSONObject more = values.getJSONObject(extra);
                    Iterator<String> mk = more.keys();
                    while (mk.hasNext()) {
                        String k = mk.next();
                        player.put(k, more.get(k));
                    }
                }
                players.put(player);
            }
            match.put("players", players);
            matches.add(match);
            matchesById.put(match.getLong("match_id"), match);
        }
        Collections.sort(matches, (a, b) -> Long.compare(b.optLong("match_id"), a.optLong("match_id")));
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                sendText(ex, 405, "Method Not Allowed");
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());

            if (path.startsWith("/apps/dota2/images/heroes/")) {
                sendPng(ex, new File(imagesDir, "heroes"), path.substring("/apps/dota2/images/heroes/".length()));
                return;
            }
            if (path.startsWith("/apps/dota2/images/items/")) {
                sendPng(ex, new File(imagesDir, "items"), path.substring("/apps/dota2/images/items/".length()));
                return;
            }
            if (avatarFiles.containsKey(path)) {
                sendPng(ex, new File(imagesDir, "avatars"), avatarFiles.get(path));
                return;
            }

            // Web API paths are /Interface/Method/vNNNN/ ; any version is taken.
            String[] parts = path.replaceAll("^/+|/+$", "").split("/+");
            if (parts.length != 3 || !parts[2].matches("(?i)v\\d+")) {
                sendText(ex, 404, "Not Found");
                return;
            }
            String call = parts[0] + "/" + parts[1];
            switch (call) {
                case "ISteamUser/GetPlayerSummaries":
                    sendJson(ex, 200, playerSummaries(q.get("steamids")));
                    break;
                case "ISteamUser/ResolveVanityURL":
                    sendJson(ex, 200, resolveVanity(q.get("vanityurl")));
                    break;
                case "ISteamUser/GetFriendList":
                    JSONObject friends = friendList(q.get("steamid"));
                    if (friends == null) {
                        sendHtml(ex, 401, "<html><head><title>Unauthorized</title></head><body>"
                                + "<h1>Unauthorized</h1>Access is denied. Retrying will not help."
                                + "</body></html>");
                    } else {
                        sendJson(ex, 200, friends);
                    }
                    break;
                case "IEconDOTA2_570/GetHeroes":
                    sendJson(ex, 200, new JSONObject().put("result", new JSONObject()
                            .put("heroes", localized(heroes, q.get("language"))).put("status", 200)
                            .put("count", heroes.length())));
                    break;
                case "IEconDOTA2_570/GetGameItems":
                    sendJson(ex, 200, new JSONObject().put("result", new JSONObject()
                            .put("items", localized(items, q.get("language"))).put("status", 200)));
                    break;
                case "IDOTA2Match_570/GetMatchHistory":
                    sendJson(ex, 200, new JSONObject().put("result", matchHistory(q)));
                    break;
                case "IDOTA2Match_570/GetMatchDetails":
                    sendJson(ex, 200, new JSONObject().put("result", matchDetails(q.get("match_id"))));
                    break;
                default:
                    sendText(ex, 404, "Not Found");
            }
        } catch (Exception e) {
            try {
                sendText(ex, 500, "Internal Server Error");
            } catch (IOException alreadySent) {
                // the answer had begun; closing it is all that is left
            }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ endpoints

    private JSONObject playerSummaries(String steamIds) throws JSONException {
        JSONArray list = new JSONArray();
        if (steamIds != null) {
            for (String s : steamIds.split(",")) {
                Long id64 = parseLong(s.trim());
                // Like the real API, only 64-bit ids are looked up.
                if (id64 == null || id64 < STEAM64_OFFSET) {
                    continue;
                }
                JSONObject p = playersByAccount.get(id64 - STEAM64_OFFSET);
                if (p != null) {
                    list.put(summary(p));
                }
            }
        }
        return new JSONObject().put("response", new JSONObject().put("players", list));
    }

    private static JSONObject summary(JSONObject p) throws JSONException {
        JSONObject s = new JSONObject();
        s.put("steamid", Long.toString(p.getLong("account_id") + STEAM64_OFFSET));
        for (String f : new String[] {"communityvisibilitystate", "profilestate", "personaname",
                "profileurl", "avatar", "avatarmedium", "avatarfull", "personastate", "lastlogoff"}) {
            if (p.has(f)) {
                s.put(f, p.get(f));
            }
        }
        return s;
    }

    /** The list as stored, less localized_name unless the language is English. */
    private static JSONArray localized(JSONArray list, String language) throws JSONException {
        JSONArray out = new JSONArray(list.toString());
        if (language == null || !language.toLowerCase(Locale.ROOT).startsWith("en")) {
            for (int i = 0; i < out.length(); i++) {
                out.getJSONObject(i).remove("localized_name");
            }
        }
        return out;
    }

    private JSONObject resolveVanity(String name) throws JSONException {
        JSONObject p = name == null ? null : playersByVanity.get(name.trim().toLowerCase(Locale.ROOT));
        JSONObject r = new JSONObject();
        if (p == null) {
            r.put("success", 42).put("message", "No match");
        } else {
            r.put("steamid", Long.toString(p.getLong("account_id") + STEAM64_OFFSET)).put("success", 1);
        }
        return new JSONObject().put("response", r);
    }

    /** Null means HTTP 401: unknown id or private friend list. */
    private JSONObject friendList(String steamId) throws JSONException {
        Long id64 = parseLong(steamId);
        if (id64 == null || id64 < STEAM64_OFFSET) {
            return null;
        }
        JSONObject p = playersByAccount.get(id64 - STEAM64_OFFSET);
        if (p == null || p.optBoolean("friend_list_private")) {
            return null;
        }
        JSONArray ids = p.optJSONArray("friends");
        JSONObject since = p.optJSONObject("friend_since");
        JSONArray friends = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            long account = ids.getLong(i);
            friends.put(new JSONObject()
                    .put("steamid", Long.toString(account + STEAM64_OFFSET))
                    .put("relationship", "friend")
                    .put("friend_since", since == null ? 0 : since.optLong(Long.toString(account), 0)));
        }
        return new JSONObject().put("friendslist", new JSONObject().put("friends", friends));
    }

    private JSONObject matchHistory(Map<String, String> q) throws JSONException {
        JSONObject result = new JSONObject();
        Long account = parseLong(q.get("account_id"));
        if (account != null && account >= STEAM64_OFFSET) {
            account -= STEAM64_OFFSET;
        }
        // Neither a 32-bit account id nor a 64-bit individual id.
        if (account != null && (account < 0 || account > ANONYMOUS_ACCOUNT)) {
            return result.put("status", 8).put("statusDetail", "'account_id' is invalid");
        }
        if (account != null) {
            JSONObject p = playersByAccount.get(account);
            if (account == ANONYMOUS_ACCOUNT || (p != null && p.optBoolean("match_history_private"))) {
                return result.put("status", 15)
                        .put("statusDetail", "Cannot get match history for a user that hasn't allowed it");
            }
        }
        Long startAt = parseLong(q.get("start_at_match_id"));
        Long minPlayers = parseLong(q.get("min_players"));
        Long requested = parseLong(q.get("matches_requested"));
        int pageSize = requested == null || requested <= 0 ? DEFAULT_MATCHES_REQUESTED
                : (int) Math.min(requested, MAX_MATCHES_REQUESTED);

        // All of the account's matches that pass the filters, newest first.
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject m : matches) {
            JSONArray players = m.getJSONArray("players");
            boolean mine = false;
            for (int i = 0; i < players.length(); i++) {
                if (account != null && players.getJSONObject(i).optLong("account_id", -1) == account) {
                    mine = true;
                }
            }
            if (account != null && !mine) continue;
            if (minPlayers != null && players.length() < minPlayers) continue;
            found.add(m);
        }

        // start_at_match_id is inclusive: the page starts at that id or the next older one.
        int first = 0;
        if (startAt != null) {
            while (first < found.size() && found.get(first).getLong("match_id") > startAt) {
                first++;
            }
        }
        int end = Math.min(found.size(), first + pageSize);
        JSONArray page = new JSONArray();
        for (int i = first; i < end; i++) {
            page.put(historyEntry(found.get(i)));
        }
        return result.put("status", 1)
                .put("num_results", page.length())
                .put("total_results", found.size())
                .put("results_remaining", found.size() - end)
                .put("matches", page);
    }

    private static JSONObject historyEntry(JSONObject m) throws JSONException {
        JSONArray players = new JSONArray();
        JSONArray all = m.getJSONArray("players");
        for (int i = 0; i < all.length(); i++) {
            JSONObject pl = all.getJSONObject(i);
            players.put(new JSONObject()
                    .put("account_id", pl.get("account_id"))
                    .put("player_slot", pl.get("player_slot"))
                    .put("hero_id", pl.get("hero_id")));
        }
        // Both team ids are always 0 in this stub, unlike the real GetMatchHistory, which fills
        // them in for matches between registered teams.
        return new JSONObject()
                .put("match_id", m.get("match_id"))
                .put("match_seq_num", m.get("match_seq_num"))
                .put("start_time", m.get("start_time"))
                .put("lobby_type", m.get("lobby_type"))
                .put("radiant_team_id", 0)
                .put("dire_team_id", 0)
                .put("players", players);
    }

    private JSONObject matchDetails(String matchId) throws JSONException {
        Long id = parseLong(matchId);
        JSONObject m = id == null ? null : matchesById.get(id);
        if (m == null) {
            return new JSONObject().put("error", "Match ID not found");
        }
        // A copy, so a caller can never change the stored match.
        return new JSONObject(m.toString());
    }

    // ------------------------------------------------------------------ helpers

    private static Long parseLong(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // keep the raw text
            }
            if (!q.containsKey(k)) {
                q.put(k, v);
            }
        }
        return q;
    }

    private void sendPng(HttpExchange ex, File dir, String name) throws IOException {
        // Plain file names only, so a request cannot leave the images folder.
        File f = new File(dir, name);
        if (!name.matches("[A-Za-z0-9_.-]+") || name.contains("..") || !f.isFile()) {
            sendText(ex, 404, "Not Found");
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange ex, int status, String body) throws IOException {
        sendHtml(ex, status, "<html><body><h1>" + body + "</h1></body></html>");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
