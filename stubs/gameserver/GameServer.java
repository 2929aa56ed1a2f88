/*
 * Stand-in for the game's web server (the base address Url.WEBSITE_APPS()), which cannot be had
 * here: the app's own pages under games/bramevel.calculmental/ (online rankings, coins ranking,
 * score items) and the maker's library pages (users, account, app information, ads settings,
 * free ad removal, suggested app, purchase log). It runs on this machine, keeps what is posted in
 * memory and answers from it.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small HTTP server bound to 127.0.0.1. Every page is a POST of form fields answered by a JSON
 * array of objects with string values; one handler dispatches on the path. Rankings hold each
 * player's best score of the asked period (sprint: fewer ms is better, rally: more points),
 * ties going to the earlier score; positions past the top 100 are answered as 101.
 */
public class GameServer {
    private static final String GAME = "games/bramevel.calculmental/";
    private static final String ICON = "autopromotion/icon.png";
    private static final int TOP = 100;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** A 16x16 blue PNG. */
    private static final String ICON_PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNQnPaZJMQwqmFUw/DVAACnNaoQKUqkeAAAAABJRU5ErkJggg==";
    /** The ad settings' names and default values. */
    private static final String[] AD_SETTINGS = {"interstitialFrequence", "3", "scoreMinToDisplayAds", "0",
            "adViewPosition", "1", "removeAdsForFreeActive", "1", "similarAppActive", "1"};

    /** One posted score; value is in ms for sprint, in points for rally. */
    private static class Score {
        String id, nickname, countryCode, type;
        int serie, difficulty;
        long value, time;
    }

    private final HttpServer server;
    private final List<Score> scores = new ArrayList<Score>();
    private final Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
    private final Map<String, Long> userTimes = new HashMap<String, Long>();
    private final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
    private final Map<String, Integer> versionCodes = new HashMap<String, Integer>();
    private final Map<String, Map<String, String>> adSettings = new HashMap<String, Map<String, String>>();
    private final Map<String, String> removeAdsStatus = new HashMap<String, String>();
    /** Packages in the order of their latest request, the latest last. */
    private final LinkedHashMap<String, Long> packagesSeen = new LinkedHashMap<String, Long>();
    private final List<Map<String, String>> purchases = new ArrayList<Map<String, String>>();

    private GameServer(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static GameServer start(int port) {
        try {
            return new GameServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves on the port given (default 8080) until killed. */
    public static void main(String[] args) {
        GameServer gameServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server at " + gameServer.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.equals(ICON)) {
                send(exchange, 200, "image/png", Base64.getDecoder().decode(ICON_PNG));
                return;
            }
            Map<String, String> params = readParams(exchange);
            String reply = answer(path, params);
            if (reply == null)
                send(exchange, 404, "text/plain", ("No page " + path).getBytes(StandardCharsets.UTF_8));
            else
                send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON reply of a page, or null for an unknown page. */
    private String answer(String path, Map<String, String> p) throws Exception {
        String id = value(p.get("id"));
        String pkg = value(p.get("package"));
        noteRequest(pkg, p.get("versionCode"));
        switch (path) {
            case "users/createUser.php":
            case "users/sendUser.php":
                if (!users.containsKey(id))
                    users.put(id, new HashMap<String, String>());
                users.get(id).putAll(p);
                userTimes.put(id, System.currentTimeMillis());
                return json(row("id", id));
            case "users/sendAccount.php":
                accounts.put(id, new HashMap<String, String>(p));
                return json(row("id", id));
            case "apps/getAppInfos.php":
                Integer versionCode = versionCodes.get(pkg);
                return json(row("package", pkg, "versionCode", versionCode == null ? "0" : versionCode.toString()));
            case "ads/getAdsInfos.php":
                return json(adSettings(pkg));
            case "ads/setAdsInfos.php":
                Map<String, String> settings = adSettings(pkg);
                for (int i = 0; i < AD_SETTINGS.length; i += 2)
                    if (p.containsKey(AD_SETTINGS[i]))
                        settings.put(AD_SETTINGS[i], p.get(AD_SETTINGS[i]));
                return json(settings);
            case "ads/removeAdForFree.php":
                return removeAdForFree(id, value(p.get("action")));
            case "autopromotion/getSimilarApp.php":
                String similar = null;
                for (String seen : packagesSeen.keySet())
                    if (!seen.equals(pkg))
                        similar = seen;
                return similar == null ? "[]" : json(row("package", similar, "urlIcon", baseUrl() + ICON));
            case "inapp/buy.php":
                Map<String, String> purchase = new HashMap<String, String>(p);
                purchase.put("time", String.valueOf(System.currentTimeMillis()));
                purchases.add(purchase);
                return json(row("id", id));
            case GAME + "addScore.php":
                return addScore(p);
            case GAME + "getScores.php":
                return getScores(p);
            case GAME + "getChampion.php":
                List<Score> rows = ranking(p.get("typeGame"), p.get("serie"), p.get("difficulty"), p.get("date"));
                return rows.isEmpty() ? "[]" : json(scoreRow(rows.get(0)));
            case GAME + "getUserScores.php":
                return getUserScores(p.get("idUserSelected"), p.get("nickname"));
            case GAME + "getCoins.php":
                return getCoins(p.get("date"));
            case GAME + "inAppConsume.php":
                return inAppConsume(p);
            case GAME + "getAutoCorrection.php":
                return "[]";
            default:
                return null;
        }
    }

    /** Keeps the highest versionCode of each package and the order of the packages' requests. */
    private void noteRequest(String pkg, String versionCode) {
        if (pkg.isEmpty())
            return;
        packagesSeen.remove(pkg);
        packagesSeen.put(pkg, System.currentTimeMillis());
        try {
            int code = Integer.parseInt(versionCode.trim());
            if (!versionCodes.containsKey(pkg) || versionCodes.get(pkg) < code)
                versionCodes.put(pkg, code);
        } catch (RuntimeException e) {
            // no versionCode in this request
        }
    }

    private Map<String, String> adSettings(String pkg) {
        if (!adSettings.containsKey(pkg)) {
            Map<String, String> settings = new LinkedHashMap<String, String>();
            for (int i = 0; i < AD_SETTINGS.length; i += 2)
                settings.put(AD_SETTINGS[i], AD_SETTINGS[i + 1]);
            adSettings.put(pkg, settings);
        }
        return adSettings.get(pkg);
    }

    /** "send" asks (unless already granted), "reset" gives up, "grant" grants, "get" only reads. */
    private String removeAdForFree(String id, String action) {
        String status = removeAdsStatus.containsKey(id) ? removeAdsStatus.get(id) : "none";
        if (action.equals("send") && !status.equals("granted"))
            status = "requested";
        else if (action.equals("reset"))
            status = "none";
        else if (action.equals("grant"))
            status = "granted";
        removeAdsStatus.put(id, status);
        return json(row("status", status));
    }

    /** Stores the decrypted score and answers its position in the ranking of the period. */
    private String addScore(Map<String, String> p) throws Exception {
        String pkg = value(p.get("package"));
        Score score = new Score();
        score.id = value(p.get("id"));
        score.nickname = decrypt(p.get("nickname"), pkg, p.get("iv"));
        score.countryCode = value(p.get("countryCode"));
        score.type = value(p.get("typeGame")).toLowerCase();
        score.serie = number(p.get("serie"), 0);
        score.difficulty = number(p.get("difficulty"), 0);
        score.value = parseScore(decrypt(p.get("score"), pkg, p.get("iv")));
        score.time = System.currentTimeMillis();
        scores.add(score);

        // Other players' rows as good or better (earlier on a tie) come first.
        int position = 1;
        for (Score other : ranking(score.type, p.get("serie"), p.get("difficulty"), p.get("date")))
            if (!other.id.equals(score.id) && !better(score, other))
                position++;
        return json(row("position", position(position)));
    }

    private String getScores(Map<String, String> p) {
        List<Score> rows = ranking(p.get("typeGame"), p.get("serie"), p.get("difficulty"), p.get("date"));
        int limit = number(p.get("limit"), TOP);
        List<Map<String, String>> reply = new ArrayList<Map<String, String>>();
        for (int i = 0; i < rows.size() && i < limit; i++)
            reply.add(scoreRow(rows.get(i)));
        return json(reply);
    }

    /** The player's best score of each ranking, all time, as ranking "sprint2010" and score. */
    private String getUserScores(String idUserSelected, String nickname) {
        Map<String, Score> best = new TreeMap<String, Score>();
        for (Score score : scores) {
            boolean isPlayer = idUserSelected != null && !idUserSelected.isEmpty()
                    ? idUserSelected.equals(score.id) : displayNickname(score).equals(nickname);
            if (!isPlayer)
                continue;
            String ranking = score.type + String.format("%02d%02d", score.serie, score.difficulty);
            if (!best.containsKey(ranking) || better(score, best.get(ranking)))
                best.put(ranking, score);
        }
        List<Map<String, String>> reply = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Score> entry : best.entrySet())
            reply.add(row("ranking", entry.getKey(), "score", scoreText(entry.getValue())));
        return json(reply);
    }

    /** The players sent (createUser/sendUser) during the period, the most coins first. */
    private String getCoins(String days) {
        long since = since(days);
        List<Map<String, String>> players = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Map<String, String>> user : users.entrySet())
            if (userTimes.get(user.getKey()) >= since)
                players.add(user.getValue());
        Collections.sort(players, (a, b) -> Long.compare(number(b.get("coins"), 0), number(a.get("coins"), 0)));
        List<Map<String, String>> reply = new ArrayList<Map<String, String>>();
        for (int i = 0; i < players.size() && i < TOP; i++) {
            Map<String, String> user = players.get(i);
            String code = value(user.get("countryCode"));
            reply.add(row("nickname", value(user.get("nickname")), "country", code.isEmpty() ? value(user.get("country")) : code,
                    "coins", String.valueOf(number(user.get("coins"), 0)), "id", value(user.get("id"))));
        }
        return json(reply);
    }

    /**
     * Changes the chosen row of the ranking by the item (improve/decrease by 1 s, 0.5 s or 1
     * point). updateDone is "1" when done, "0" when an improvement would reach the best score,
     * "-1" when the row or the item is unknown.
     */
    private String inAppConsume(Map<String, String> p) throws Exception {
        String pkg = value(p.get("package"));
        String nickname = decrypt(p.get("nicknameAndCountry"), pkg, p.get("iv"));
        String item = decrypt(p.get("item"), pkg, p.get("iv"));
        String type = value(p.get("typeGame")).toLowerCase();
        List<Score> rows = ranking(type, p.get("serie"), p.get("difficulty"), p.get("date"));

        int lastPosition = number(p.get("lastPosition"), 0);
        Score target = null;
        if (lastPosition >= 1 && lastPosition <= rows.size() && displayNickname(rows.get(lastPosition - 1)).equals(nickname))
            target = rows.get(lastPosition - 1);
        for (int i = 0; target == null && i < rows.size(); i++)
            if (displayNickname(rows.get(i)).equals(nickname))
                target = rows.get(i);
        long change = itemChange(item, type);
        if (target == null || change == 0)
            return json(row("newScore", "", "position", "", "updateDone", "-1"));

        Score changed = new Score();
        changed.type = type;
        changed.value = target.value + change;
        if (item.startsWith("improve") && !better(rows.get(0), changed))
            return json(row("newScore", scoreText(target), "position", position(rows.indexOf(target) + 1), "updateDone", "0"));

        target.value = changed.value;
        rows = ranking(type, p.get("serie"), p.get("difficulty"), p.get("date"));
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).id.equals(target.id))
                return json(row("newScore", scoreText(rows.get(i)), "position", position(i + 1), "updateDone", "1"));
        return json(row("newScore", scoreText(target), "position", position(TOP + 1), "updateDone", "1"));
    }

    /** How an item changes a score: ms for sprint, points for rally; 0 for another item. */
    private static long itemChange(String item, String type) {
        if (type.equals("rally"))
            return item.equals("improve1rally") ? 1 : item.equals("decrease1rally") ? -1 : 0;
        switch (item) {
            case "improve1": return -1000;
            case "improve0.5": return -500;
            case "decrease1": return 1000;
            case "decrease0.5": return 500;
            default: return 0;
        }
    }

    /** Each player's best score of the ranking in the last days given (all time if none), best first. */
    private List<Score> ranking(String typeGame, String serie, String difficulty, String days) {
        String type = value(typeGame).toLowerCase();
        int serieValue = number(serie, 0);
        int difficultyValue = number(difficulty, 0);
        long since = since(days);
        Map<String, Score> best = new HashMap<String, Score>();
        for (Score score : scores) {
            if (score.type.equals(type) && score.serie == serieValue && score.difficulty == difficultyValue && score.time >= since
                    && (!best.containsKey(score.id) || better(score, best.get(score.id))))
                best.put(score.id, score);
        }
        List<Score> rows = new ArrayList<Score>(best.values());
        Collections.sort(rows, (a, b) -> better(a, b) ? -1 : better(b, a) ? 1 : Long.compare(a.time, b.time));
        return rows;
    }

    private static boolean better(Score a, Score b) {
        return a.type.equals("rally") ? a.value > b.value : a.value < b.value;
    }

    private static Map<String, String> scoreRow(Score score) {
        return row("id", score.id, "nickname", displayNickname(score), "score", scoreText(score),
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(score.time)));
    }

    /** The nickname with its country code, as "Bob[FR]" ("[###]" without code). */
    private static String displayNickname(Score score) {
        return score.nickname + "[" + (score.countryCode.isEmpty() ? "###" : score.countryCode) + "]";
    }

    /** Rally points as they are, sprint ms as "m:ss:SSS" (12500 gives "0:12:500"). */
    private static String scoreText(Score score) {
        if (score.type.equals("rally"))
            return String.valueOf(score.value);
        return String.format("%d:%02d:%03d", score.value / 60000, score.value / 1000 % 60, score.value % 1000);
    }

    /** A score sent as a number (ms or points) or as a time "m:ss:SSS". */
    private static long parseScore(String text) {
        String[] parts = text.trim().split(":");
        if (parts.length == 3)
            return (Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 1000 + Long.parseLong(parts[2]);
        return Long.parseLong(text.trim());
    }

    private static String position(int position) {
        return String.valueOf(Math.min(position, TOP + 1));
    }

    private static long since(String days) {
        try {
            return System.currentTimeMillis() - Long.parseLong(days.trim()) * DAY_MS;
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    private static int number(String text, int orElse) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return orElse;
        }
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }

    /** AES/CBC/PKCS5Padding, key = MD5 of Base64(package), IV = MD5 of the iv string. */
    private static String decrypt(String base64, String pkg, String iv) throws Exception {
        String key = Base64.getEncoder().encodeToString(pkg.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(md5(value(iv))));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value(base64))), StandardCharsets.UTF_8);
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    private static String json(Map<String, String> row) {
        return json(Collections.singletonList(row));
    }

    private static String json(List<Map<String, String>> rows) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            boolean first = true;
            for (Map.Entry<String, String> entry : row.entrySet()) {
                if (!first)
                    json.append(',');
                first = false;
                quote(json, entry.getKey());
                json.append(':');
                quote(json, value(entry.getValue()));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static void quote(StringBuilder json, String text) {
        json.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\')
                json.append('\\').append(c);
            else if (c < 0x20)
                json.append(String.format("\\u%04x", (int) c));
            else
                json.append(c);
        }
        json.append('"');
    }

    /** The form fields of the query string and of the body (x-www-form-urlencoded). */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        addForm(params, exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer))
            body.write(buffer, 0, n);
        addForm(params, new String(body.toByteArray(), StandardCharsets.UTF_8));
        return params;
    }

    private static void addForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (pair.isEmpty())
                continue;
            params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
