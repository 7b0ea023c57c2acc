package app.stub;

import app.core.CryptoUtil;
import app.core.RandomGenerator;
import app.net.ApiClient;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, for runs and tests on this machine only: the REST host
 * (/restapi/app/action) and the lambda host (/lambda/app/action) that app.net.ApiClient posts to,
 * and the lecture material files it holds (/content/path, from contentDir). A small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) running in the app's JVM and using the app's own
 * envelope: the body is CryptoUtil AES text under ApiClient.buildKey(), the reply
 * {status, message, data} is sent back the same way. What it receives is kept in memory per product
 * key (the Bearer header) and every answer is computed from it. The AI tutor's model is a plain
 * rule-based stand-in (see chatReply). PIN activation is always refused; payment orders are recorded
 * but stay unpaid (its payment page, /pay/ref, takes no payment); it never sends the pif, prcv or
 * uname commands.
 * Start: ApiServer.start() points ApiClient.baseUrl and lambdaUrl at it.
 */
public class ApiServer {
    private static ApiServer instance;
    public static File contentDir = new File("stubs/content");

    private final HttpServer server;
    private final String address;
    private final File mediaDir;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, Map> users = new HashMap<>();
    private final Map<String, Map<String, Map>> scores = new LinkedHashMap<>();
    private final Map<String, Map<String, Double>> usage = new HashMap<>();
    private final Map<String, List> chats = new HashMap<>();
    public final List feedback = new ArrayList(), errorReports = new ArrayList(), notices = new ArrayList(), orders = new ArrayList();
    private final Map<Integer, Map<String, Map>> rounds = new HashMap<>();
    private final Map<Integer, Map<String, Map>> submissions = new HashMap<>();
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private int callCount = 0;

    /** Starts the server once and points the app's ApiClient at it. */
    public static synchronized ApiServer start() throws IOException {
        if (instance == null) instance = new ApiServer();
        ApiClient.baseUrl = instance.address + "/restapi/app/";
        ApiClient.lambdaUrl = instance.address + "/lambda/app/";
        return instance;
    }

    private ApiServer() throws IOException {
        mediaDir = Files.createTempDirectory("stand-in-media").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/content/")) {
                serveFile(ex, path.substring("/content/".length()));
                return;
            }
            if (path.startsWith("/pay/")) {
                synchronized (this) {
                    servePaymentPage(ex, path.substring("/pay/".length()));
                }
                return;
            }
            String action = path.replaceFirst("^/(restapi|lambda)/app/", "");
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String productKey = auth.replaceFirst("^Bearer ", "");
            String key = keyFor(productKey);
            Map request;
            try {
                request = gson.fromJson(CryptoUtil.decryptAes(readAll(ex.getRequestBody()), key), Map.class);
            } catch (Exception e) {
                send(ex, 400, "The request could not be read.");
                return;
            }
            Map reply;
            synchronized (this) {
                remember(productKey, request);
                reply = answer(action, productKey, request);
            }
            send(ex, 200, CryptoUtil.encryptAes(gson.toJson(reply), key));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    // ApiClient.buildKey() derives the key from the product key through StringShuffler, whose
    // generator keeps static seeds, so it runs once per product key and under the generator's lock.
    private String keyFor(String productKey) {
        synchronized (RandomGenerator.class) {
            return keys.computeIfAbsent(productKey, k -> new ApiClient().buildKey());
        }
    }

    private Map answer(String action, String pk, Map req) throws Exception {
        switch (action) {
            case "sync": return sync(pk, req);
            case "leaderboard": return leaderboard(str(req.get("tag")), str(req.get("subject")));
            case "content_download": return contentDownload((List) req.get("filenames"));
            case "feedback":
                feedback.add(req.get("feedback"));
                return reply(true, "Thank you. Your feedback has been received.", null);
            case "error_report":
                errorReports.add(req.get("report"));
                return reply(true, "Thank you. Your report has been received and will be reviewed.", null);
            case "challenge_start": return challengeStart(pk, toInt(req.get("round")), req.get("subjects"));
            case "challenge_submit": return challengeSubmit(pk, req);
            case "challenge_scoreboard": {
                List rows = scoreboard(toInt(req.get("round")));
                return reply(true, rows.size() + " results.", rows);
            }
            case "chat_completion_v2": return chatCompletion(pk, (Map) req.get("chat_data"));
            case "chat_media": return chatMedia(str(req.get("media")), str(req.get("extension")));
            case "verify_token_account": return verifyAccount(pk, (Map) req.get("user"));
            case "reset_token_account": return resetAccount(pk, str(req.get("auth_key")));
            case "fetch_token_history": {
                Map<String, Object> acct = account(pk);
                Map data = tokens(acct);
                data.put("history", acct.get("history"));
                return reply(true, String.format("Balance: %s free and %s paid tokens.", acct.get("free_token"), acct.get("paid_token")), data);
            }
            case "buy_token": {
                Map purchase = new LinkedHashMap();
                purchase.put("quantity", toInt(req.get("quantity")));
                purchase.put("paid", false);
                ((List) account(pk).get("history")).add(purchase);
                return reply(false, "Payment not received: the " + toInt(req.get("quantity")) + " tokens are unpaid.", null);
            }
            case "pin_activation": return reply(false, "The PIN " + str(req.get("pin")) + " is not valid.", null);
            case "pay_online": {
                Map order = order(pk, "online");
                for (String f : new String[]{"email", "phone", "coupon"}) order.put(f, str(req.get(f)));
                // OnlinePayment reads ref and url beside status and message.
                Map r = reply(true, "Your order " + order.get("ref") + " has been recorded.", null);
                r.put("ref", order.get("ref"));
                r.put("url", address + "/pay/" + order.get("ref"));
                return r;
            }
            case "google_start_billing":
                return reply(true, "Your order " + order(pk, "google").get("ref") + " has been recorded.", null);
            case "google_process_billing":
                return reply(false, "Payment not received: this purchase is unpaid.", null);
            default:
                if (!action.startsWith("notify/")) return reply(false, "Unknown action: " + action, null);
                // A notification's action button: the form's name in the path, its title under "form".
                Map notice = new LinkedHashMap();
                notice.put("form", action.substring("notify/".length()));
                notice.put("title", str(req.get("form")));
                notices.add(notice);
                Map data = new LinkedHashMap();
                data.put("info", "Your response to \"" + notice.get("title") + "\" has been recorded.");
                data.put("info_type", "text");
                return reply(true, "Recorded.", data);
        }
    }

    // A payment order, recorded unpaid: this stand-in takes no payment.
    private Map order(String pk, String method) {
        Map order = new LinkedHashMap();
        order.put("ref", "QR" + (100000 + orders.size()));
        order.put("product_key", pk);
        order.put("method", method);
        order.put("paid", false);
        orders.add(order);
        return order;
    }

    // The payment page of an online order: it takes no payment, so the order stays unpaid.
    private void servePaymentPage(HttpExchange ex, String ref) throws IOException {
        boolean known = false;
        for (Object o : orders) known |= ref.equals(((Map) o).get("ref"));
        String page = known ? "<html><body><h3>Order " + ref + "</h3><p>This stand-in server takes no payment: the order stays unpaid and nothing is activated.</p></body></html>"
                : "<html><body><p>There is no such order.</p></body></html>";
        send(ex, known ? 200 : 404, "text/html", page);
    }

    // Every request carries the user and the device; the latest are kept for rankings.
    private void remember(String pk, Map req) {
        Map user = req.get("user") instanceof Map ? new LinkedHashMap((Map) req.get("user")) : new LinkedHashMap();
        Map device = req.get("device") instanceof Map ? (Map) req.get("device") : new HashMap();
        user.put("platform", str(device.get("platform")));
        users.put(pk, user);
    }

    private Map sync(String pk, Map req) {
        Map<String, Map> perf = req.get("performance") instanceof Map ? (Map) req.get("performance") : new HashMap();
        scores.computeIfAbsent(pk, k -> new LinkedHashMap<>()).putAll(perf);
        Map<String, Double> counts = usage.computeIfAbsent(pk, k -> new HashMap<>());
        Map<String, Object> sent = req.get("usage") instanceof Map ? (Map) req.get("usage") : new HashMap();
        for (Map.Entry<String, Object> e : sent.entrySet()) counts.merge(e.getKey(), toDouble(e.getValue()), Math::max);
        List chat = req.get("chat") instanceof List ? (List) req.get("chat") : new ArrayList();
        chats.computeIfAbsent(pk, k -> new ArrayList()).addAll(chat);
        // The app reads usage back as a JSON string of string counts.
        Map<String, String> merged = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : counts.entrySet()) merged.put(e.getKey(), String.valueOf(e.getValue().intValue()));
        Map data = new LinkedHashMap();
        data.put("usage", gson.toJson(merged));
        return reply(true, String.format("Synchronized %d scores, %d usage counts and %d chat messages.", perf.size(), sent.size(), chat.size()), data);
    }

    private Map leaderboard(String tag, String subject) {
        List<Map> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Map>> e : scores.entrySet()) {
            for (Map s : e.getValue().values()) {
                if (!tag.equals(str(s.get("tag"))) || !subject.equals(str(s.get("subject")))) continue;
                Map row = userRow(e.getKey());
                row.put("score", s.get("score"));
                row.put("time", s.get("time"));
                row.put("percent", s.get("percent"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingDouble((Map r) -> -toDouble(r.get("score"))).thenComparingDouble(r -> toDouble(r.get("time"))));
        return reply(true, rows.size() + " ranked.", rows);
    }

    private Map userRow(String pk) {
        Map user = users.getOrDefault(pk, new HashMap());
        Map row = new LinkedHashMap();
        for (String f : new String[]{"username", "name", "state", "country", "school", "platform"}) row.put(f, str(user.get(f)));
        return row;
    }

    private Map contentDownload(List names) throws IOException {
        for (Object n : names == null ? new ArrayList() : names) {
            if (fileFor(str(n)) == null) return reply(false, "This material is not available for download: " + n, null);
        }
        Map data = new LinkedHashMap();
        data.put("content_path", address + "/content/");
        return reply(true, "Ready for download.", data);
    }

    private File fileFor(String name) throws IOException {
        File root = contentDir.getCanonicalFile();
        File f = new File(root, name.replace("\\", "/")).getCanonicalFile();
        return f.isFile() && f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = fileFor(java.net.URLDecoder.decode(name, "UTF-8"));
        if (f == null) {
            send(ex, 404, "Not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map challengeStart(String pk, int round, Object subjects) {
        if (submissions.getOrDefault(round, new HashMap<>()).containsKey(pk))
            return reply(false, "You have already submitted your result for round " + round + ".", null);
        Map<String, Map> players = rounds.computeIfAbsent(round, k -> new LinkedHashMap<>());
        Map player = userRow(pk);
        player.put("subjects", subjects);
        players.put(pk, player);
        Map data = new LinkedHashMap();
        data.put("round", round);
        data.put("participants", players.size());
        return reply(true, "You have joined round " + round + ".", data);
    }

    private Map challengeSubmit(String pk, Map req) {
        int round = toInt(req.get("round"));
        if (!rounds.getOrDefault(round, new HashMap<>()).containsKey(pk))
            return reply(false, "You have not started round " + round + ".", null);
        Map<String, Map> done = submissions.computeIfAbsent(round, k -> new LinkedHashMap<>());
        if (done.containsKey(pk)) return reply(false, "Your result for round " + round + " has already been submitted.", null);
        Map s = new LinkedHashMap();
        s.put("total_score", toDouble(req.get("total_score")));
        s.put("total_time", toInt(req.get("total_time")));
        s.put("results", req.get("results"));
        done.put(pk, s);
        List<String> ranked = ranked(round);
        int rank = ranked.indexOf(pk) + 1;
        Map data = new LinkedHashMap();
        data.put("rank", rank);
        data.put("participants", ranked.size());
        return reply(true, "Your result has been submitted. You are number " + rank + " of " + ranked.size() + ".", data);
    }

    // Product keys of a round's submissions, best score first, then least time.
    private List<String> ranked(int round) {
        Map<String, Map> done = submissions.getOrDefault(round, new HashMap<>());
        List<String> keys = new ArrayList<>(done.keySet());
        keys.sort(Comparator.comparingDouble((String k) -> -toDouble(done.get(k).get("total_score"))).thenComparingDouble(k -> toDouble(done.get(k).get("total_time"))));
        return keys;
    }

    // Rows as StudentResult.fill reads them; results travel as a JSON string.
    private List<Map> scoreboard(int round) {
        List<Map> rows = new ArrayList<>();
        for (String pk : ranked(round)) {
            Map s = submissions.get(round).get(pk);
            Map row = new LinkedHashMap(rounds.get(round).get(pk));
            row.remove("subjects");
            row.put("round", round);
            row.put("results", gson.toJson(s.get("results")));
            row.put("total_score", s.get("total_score"));
            row.put("total_time", s.get("total_time"));
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> account(String pk) {
        return accounts.computeIfAbsent(pk, k -> {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("auth_key", "");
            a.put("email", "");
            a.put("free_token", 5000);
            a.put("paid_token", 0);
            a.put("history", new ArrayList());
            return a;
        });
    }

    private Map tokens(Map<String, Object> acct) {
        Map data = new LinkedHashMap();
        data.put("free_token", acct.get("free_token"));
        data.put("paid_token", acct.get("paid_token"));
        return data;
    }

    private String newKey() {
        return String.format("%016x", random.nextLong());
    }

    // The app compares the code on the device, so it travels in the reply.
    private Map verifyAccount(String pk, Map user) {
        String email = user == null ? "" : str(user.get("email"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return reply(false, "Enter a valid email address to verify your account.", null);
        Map<String, Object> acct = account(pk);
        acct.put("email", email);
        if (str(acct.get("auth_key")).isEmpty()) acct.put("auth_key", newKey());
        Map data = tokens(acct);
        data.put("verify_code", String.format("%06d", random.nextInt(1000000)));
        data.put("auth_key", acct.get("auth_key"));
        return reply(true, "A verification code has been sent to " + email + ".", data);
    }

    private Map resetAccount(String pk, String authKey) {
        Map<String, Object> acct = account(pk);
        if (!str(acct.get("auth_key")).isEmpty() && !acct.get("auth_key").equals(authKey))
            return reply(false, "This account key is not valid.", null);
        acct.put("auth_key", newKey());
        Map data = tokens(acct);
        data.put("auth_key", acct.get("auth_key"));
        return reply(true, "Your account has been reset.", data);
    }

    private Map chatCompletion(String pk, Map chatData) {
        Map<String, Object> acct = account(pk);
        int free = toInt(acct.get("free_token")), paid = toInt(acct.get("paid_token"));
        if (free + paid <= 0) return reply(false, "You have used up your tokens. Buy more tokens to continue.", tokens(acct));
        List<Map> messages = chatData == null ? new ArrayList<>() : (List) chatData.get("messages");
        List<Map> tools = chatData == null ? null : (List) chatData.get("tools");
        Map message = chatReply(messages, tools);
        // About four characters a token, taken from the free tokens first.
        int cost = (gson.toJson(messages).length() + gson.toJson(message).length()) / 4 + 1;
        int fromFree = Math.min(free, cost);
        acct.put("free_token", free - fromFree);
        acct.put("paid_token", Math.max(0, paid - (cost - fromFree)));
        Map data = tokens(acct);
        data.put("chat_message", message);
        return reply(true, "ok", data);
    }

    /**
     * The model stand-in. The newest non-system message decides: a user message with tools offered
     * gets a call to the tool whose name and description share the most words with it, its
     * arguments filled from the text by the tool's schema; a tool result gets a reply built from
     * that result; anything else a reply built from the user's question.
     */
    private Map chatReply(List<Map> messages, List<Map> tools) {
        Map last = null;
        for (Map m : messages) if (!"system".equals(str(m.get("role")))) last = m;
        if (last == null) return assistant("Ask me a question and I will help.");
        String role = str(last.get("role"));
        if ("user".equals(role) && tools != null) {
            String text = str(last.get("content"));
            Map function = bestTool(tools, text);
            if (function != null) {
                Map fn = new LinkedHashMap();
                fn.put("name", function.get("name"));
                fn.put("arguments", gson.toJson(fillArguments(function, text)));
                Map call = new LinkedHashMap();
                call.put("id", "call_" + (++callCount));
                call.put("type", "function");
                call.put("function", fn);
                List calls = new ArrayList();
                calls.add(call);
                Map m = new LinkedHashMap();
                m.put("role", "assistant");
                m.put("tool_calls", calls);
                return m;
            }
        }
        if ("tool".equals(role)) return assistant(replyFromTools(messages));
        return assistant(replyToQuestion(messages));
    }

    private Map assistant(String content) {
        Map m = new LinkedHashMap();
        m.put("role", "assistant");
        m.put("content", content);
        return m;
    }

    private static final Set<String> COMMON = new java.util.HashSet<>(java.util.Arrays.asList("the", "and", "for", "are",
            "what", "how", "who", "why", "which", "with", "from", "about", "this", "that", "you", "your", "have", "has",
            "was", "were", "can", "all", "any", "give", "show", "tell", "please", "over", "into", "when", "will"));

    // Lower-case words of three letters or more, common ones left out, a plural's "s" dropped.
    private static Set<String> words(String text) {
        Set<String> set = new LinkedHashSet<>();
        // Splits camel case too, so SearchQuestion gives "search" and "question".
        for (String w : text.replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase().split("[^a-z0-9]+")) {
            if (w.length() < 3 || COMMON.contains(w)) continue;
            set.add(w.endsWith("s") && w.length() > 3 ? w.substring(0, w.length() - 1) : w);
        }
        return set;
    }

    // The words of a tool's name, description, property names and enum options.
    private static Set<String> toolWords(Map fn) {
        StringBuilder text = new StringBuilder(str(fn.get("name")) + " " + str(fn.get("description")));
        Map params = fn.get("parameters") instanceof Map ? (Map) fn.get("parameters") : new HashMap();
        if (params.get("properties") instanceof Map) {
            for (Object p : ((Map) params.get("properties")).entrySet()) {
                Map.Entry e = (Map.Entry) p;
                text.append(" ").append(str(e.getKey()).replace("_", " "));
                Object options = e.getValue() instanceof Map ? ((Map) e.getValue()).get("enum") : null;
                if (options instanceof List) for (Object o : (List) options) text.append(" ").append(str(o));
            }
        }
        return words(text.toString());
    }

    private Map bestTool(List<Map> tools, String text) {
        Set<String> asked = words(text);
        Map best = null;
        int bestScore = 0;
        for (Map tool : tools) {
            Map fn = (Map) tool.get("function");
            if (fn == null) continue;
            Set<String> own = toolWords(fn);
            own.retainAll(asked);
            if (own.size() > bestScore) {
                bestScore = own.size();
                best = fn;
            }
        }
        return best;
    }

    /**
     * Per schema property: a value written after the property's name ("subject Biology",
     * "season: 2019", quoted for several words); else an enum option the text names; else, for a
     * number, the first number left in the text. A required string still without a value gets the
     * words left in the text that are not the tool's own words. Other properties are left out.
     */
    private Map fillArguments(Map function, String text) {
        Map params = function.get("parameters") instanceof Map ? (Map) function.get("parameters") : new HashMap();
        Map<String, Map> props = params.get("properties") instanceof Map ? (Map) params.get("properties") : new HashMap();
        List required = params.get("required") instanceof List ? (List) params.get("required") : new ArrayList();
        Map<String, String> values = new LinkedHashMap<>();
        String rest = text;
        for (Map.Entry<String, Map> p : props.entrySet()) {
            String name = p.getKey(), type = str(p.getValue().get("type"));
            String value = null;
            Matcher m = Pattern.compile("(?i)\\b" + Pattern.quote(name).replace("_", "\\E[ _]\\Q") + "s?\\b\\s*(?::|=|\\bis\\b|\\bof\\b)?\\s*(?:\"([^\"]*)\"|([\\w.,+-]+))").matcher(rest);
            if (m.find()) {
                value = m.group(1) != null ? m.group(1) : m.group(2).replaceAll("[.,]+$", "");
                rest = rest.substring(0, m.start()) + " " + rest.substring(m.end());
            }
            if (value == null && p.getValue().get("enum") instanceof List) {
                for (Object option : (List) p.getValue().get("enum"))
                    if (rest.toLowerCase().contains(str(option).toLowerCase())) { value = str(option); break; }
            }
            if (value == null && ("integer".equals(type) || "number".equals(type))) {
                Matcher n = Pattern.compile("-?\\d+(?:\\.\\d+)?").matcher(rest);
                if (n.find()) {
                    value = n.group();
                    rest = rest.substring(0, n.start()) + " " + rest.substring(n.end());
                }
            }
            if (value != null) values.put(name, value);
        }
        Set<String> own = toolWords(function);
        StringBuilder left = new StringBuilder();
        for (String w : rest.split("\\s+")) {
            String bare = w.replaceAll("[^\\w-]", "");
            Set<String> ws = words(bare);
            if (ws.isEmpty() || own.containsAll(ws)) continue;
            left.append(left.length() > 0 ? " " : "").append(bare);
        }
        Map args = new LinkedHashMap();
        for (Map.Entry<String, Map> p : props.entrySet()) {
            String name = p.getKey(), type = str(p.getValue().get("type")), value = values.get(name);
            if (value == null && "string".equals(type) && required.contains(name))
                value = left.length() > 0 ? left.toString() : text.trim();
            if (value == null) continue;
            try {
                if ("integer".equals(type)) args.put(name, Long.parseLong(value.split("\\.")[0]));
                else if ("number".equals(type)) args.put(name, Double.parseDouble(value));
                else if ("boolean".equals(type)) args.put(name, value.matches("(?i)true|yes|1"));
                else args.put(name, value);
            } catch (NumberFormatException e) {
                // a number property named with a word is left out
            }
        }
        return args;
    }

    // Builds the reply from the trailing tool results, naming each by its call.
    private String replyFromTools(List<Map> messages) {
        Map<String, String> callNames = new HashMap<>();
        for (Map m : messages) {
            if (!(m.get("tool_calls") instanceof List)) continue;
            for (Map c : (List<Map>) m.get("tool_calls")) callNames.put(str(c.get("id")), str(((Map) c.get("function")).get("name")));
        }
        int first = messages.size();
        while (first > 0 && !"assistant".equals(str(messages.get(first - 1).get("role")))) first--;
        StringBuilder out = new StringBuilder();
        for (Map m : messages.subList(first, messages.size())) {
            if (!"tool".equals(str(m.get("role")))) continue;
            String tool = callNames.getOrDefault(str(m.get("tool_call_id")), "the tool");
            Map result;
            try {
                result = gson.fromJson(str(m.get("content")), Map.class);
            } catch (Exception e) {
                result = null;
            }
            if (result == null) {
                out.append(tool).append(" returned: ").append(clip(str(m.get("content")), 300)).append("\n\n");
            } else if (Boolean.FALSE.equals(result.get("success"))) {
                out.append(tool).append(" could not help: ").append(str(result.get("message"))).append("\n\n");
            } else {
                out.append("From ").append(tool).append(": ").append(str(result.get("message"))).append("\n").append(summary(result.get("data"))).append("\n\n");
            }
        }
        return out.toString().trim();
    }

    private String summary(Object data) {
        if (data instanceof List) {
            List list = (List) data;
            StringBuilder s = new StringBuilder(list.size() + (list.size() == 1 ? " item" : " items") + ".");
            for (int i = 0; i < Math.min(3, list.size()); i++) s.append("\n- ").append(clip(line(list.get(i)), 160));
            return s.toString();
        }
        if (data instanceof Map) {
            StringBuilder s = new StringBuilder();
            int i = 0;
            for (Object e : ((Map) data).entrySet()) {
                if (i++ == 5) break;
                Map.Entry en = (Map.Entry) e;
                s.append("\n- ").append(en.getKey()).append(": ").append(clip(line(en.getValue()), 160));
            }
            return s.toString().trim();
        }
        return data == null ? "" : str(data);
    }

    private String line(Object value) {
        return value instanceof String ? (String) value : gson.toJson(value);
    }

    private static String clip(String s, int n) {
        return s.length() <= n ? s : s.substring(0, n) + "…";
    }

    private String replyToQuestion(List<Map> messages) {
        String question = "";
        String image = null;
        for (Map m : messages) {
            if (!"user".equals(str(m.get("role")))) continue;
            String c = str(m.get("content"));
            if (c.startsWith("media://image/")) image = c.substring("media://image/".length());
            else question = c;
        }
        StringBuilder out = new StringBuilder("You asked: \"" + clip(question.trim(), 300) + "\"");
        Set<String> topics = words(question);
        if (!topics.isEmpty()) out.append("\nThe key words in your question are: ").append(String.join(", ", topics)).append(".");
        if (image != null) {
            File f = new File(mediaDir, image);
            out.append(f.isFile() ? "\nI have your image " + image + " (" + f.length() + " bytes)." : "\nI could not find the image " + image + ".");
        }
        out.append("\nI am the local stand-in for the tutor's model, so I answer from the app's own tools: ask me about your past questions or your practice results.");
        return out.toString();
    }

    private Map chatMedia(String media, String extension) throws Exception {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(media.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return reply(false, "The image could not be read.", null);
        if (!extension.matches("\\.\\w+")) extension = ".png";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) hex.append(String.format("%02x", b));
        String name = "img" + hex.substring(0, 16) + extension;
        Files.write(new File(mediaDir, name).toPath(), bytes);
        Map data = new LinkedHashMap();
        data.put("filename", name);
        return reply(true, "The image has been uploaded.", data);
    }

    private static Map reply(boolean status, String message, Object data) {
        Map r = new LinkedHashMap();
        r.put("status", status);
        r.put("message", message);
        if (data != null) r.put("data", data);
        return r;
    }

    private static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    private static double toDouble(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(Object o) {
        return (int) toDouble(o);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain", text);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
