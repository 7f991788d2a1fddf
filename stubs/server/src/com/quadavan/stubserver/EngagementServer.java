/*
 * A stand-in for the engagement library's servers (com.quadavan: the API host and the events
 * host): a small HTTP server on 127.0.0.1 that keeps its state in memory, seeded from
 * stubs/server/engagement-data.json (read relative to the working directory, the project root).
 * It routes on the path only; the library sends every request to one base URL (AppState
 * serverBaseUrl, set from the setting "engagement_base_url"). It answers with the
 * {"statusCode":200} success the library's ResponseParser checks, keeps what it is sent so that
 * tests can read it, and serves the activities, inbox messages, push packages and tutorial
 * images of the data file. Like a campaign server, it stops serving an activity to a user once
 * that user has answered it (SetActivityResponse) or skipped it (event subEvent 124).
 */
package com.quadavan.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class EngagementServer {

    /** The seed data, relative to the working directory (the project root for tests and README). */
    public static final String DATA_FILE = "stubs/server/engagement-data.json";

    /** The API paths (ApiEndpoints' API base ends in /webservices/v1/; the events base is "/"). */
    public static final String API = "/webservices/v1/";
    public static final String INIT = API + "user/init.json";
    public static final String UPDATE_INFO = API + "user/updateInfo.json";
    public static final String CRASH_UPLOAD = API + "user/crashUpload.json";
    public static final String GET_ACTIVITY = API + "activity/getActivity.json";
    public static final String SET_ACTIVITY_RESPONSE = API + "Activity/SetActivityResponse.json";
    public static final String GET_INBOX = API + "notification/getInbox.json";
    public static final String GET_NOTIFICATION = API + "notification/GetNotification.json";
    public static final String SET_NOTIFICATION_STATUS = API + "notification/SetNotificationStatus.json";
    public static final String GET_IMAGE = API + "mediaLibrary/getImage.json";
    public static final String EVENTS = "/";
    public static final String PUSH_PREFIX = "/push/";
    public static final String TUTORIAL_PREFIX = "/tutorial/";

    private static final Gson GSON = new Gson();

    /** One endpoint. */
    private interface Route {
        JsonObject handle(Map<String, String> params, HttpExchange exchange) throws IOException;
    }

    private final HttpServer server;
    private final JsonObject data;
    private final long startSeconds = System.currentTimeMillis() / 1000L;
    private final Map<String, Route> routes = new HashMap<>();
    /** path → the parameters of every call to it, in order */
    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    /** every event received at the events root, in order */
    private final List<JsonObject> events = new ArrayList<>();
    /** appuid (or userId while it has none) → fieldKey → fieldValue */
    private final Map<String, Map<String, String>> userInfo = new HashMap<>();
    /** userId → appuid given by init */
    private final Map<String, String> appUids = new HashMap<>();
    /** message id → status set with SetNotificationStatus */
    private final Map<String, String> messageStatus = new HashMap<>();
    /** activity responses received */
    private final List<JsonObject> activityResponses = new ArrayList<>();
    /** appuid → ids of the activities that user answered or skipped, which are not served to it again */
    private final Map<String, Set<String>> doneActivities = new HashMap<>();
    /** crash upload file contents received */
    private final List<String> crashLogs = new ArrayList<>();
    /** paths that answer a failure */
    private final Set<String> failing = new HashSet<>();

    private EngagementServer(int port) throws IOException {
        Path path = Paths.get(DATA_FILE);
        if (!Files.isRegularFile(path)) {
            throw new IOException("Seed data not found: " + path.toAbsolutePath() + " (run from the project root)");
        }
        data = new JsonParser().parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();

        routes.put(INIT, this::init);
        routes.put(UPDATE_INFO, this::updateInfo);
        routes.put(CRASH_UPLOAD, this::crashUpload);
        routes.put(GET_ACTIVITY, this::getActivity);
        routes.put(SET_ACTIVITY_RESPONSE, this::setActivityResponse);
        routes.put(GET_INBOX, (params, exchange) -> inbox(0L));
        routes.put(GET_NOTIFICATION, (params, exchange) -> inbox(parseLong(params.get("msgId"))));
        routes.put(SET_NOTIFICATION_STATUS, this::setNotificationStatus);
        routes.put(EVENTS, this::events);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts a server with fresh state from the data file; port 0 picks a free port. */
    public static EngagementServer start(int port) throws IOException {
        return new EngagementServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        EngagementServer engagement = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("EngagementServer listening on http://127.0.0.1:" + engagement.port());
    }

    // ---------------------------------------------------------------- what tests read

    /** The form parameters of every call to that path so far. */
    public synchronized List<Map<String, String>> calls(String path) {
        List<Map<String, String>> list = calls.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** Every event received at the events root. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The user info fields stored for an appuid. */
    public synchronized Map<String, String> userInfo(String appuid) {
        Map<String, String> fields = userInfo.get(appuid);
        return fields == null ? new HashMap<String, String>() : new HashMap<>(fields);
    }

    /** The status a message was given with SetNotificationStatus, or null. */
    public synchronized String messageStatus(String msgId) {
        return messageStatus.get(msgId);
    }

    public synchronized List<JsonObject> activityResponses() {
        return new ArrayList<>(activityResponses);
    }

    public synchronized List<String> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    /** While on, calls to the path are answered {"statusCode":500} (and nothing is kept). */
    public synchronized void setFailing(String path, boolean fail) {
        if (fail) {
            failing.add(path);
        } else {
            failing.remove(path);
        }
    }

    // ---------------------------------------------------------------- routing

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(PUSH_PREFIX) && path.endsWith(".zip")) {
                servePushPackage(exchange, path.substring(PUSH_PREFIX.length(), path.length() - 4));
                return;
            }
            if (path.startsWith(TUTORIAL_PREFIX)) {
                serveTutorialImage(exchange, path.substring(TUTORIAL_PREFIX.length()));
                return;
            }
            Map<String, String> params = readParams(exchange);
            if (path.equals(GET_IMAGE)) {
                record(path, params);
                serveImage(exchange, params.get("mediaId"));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                sendJson(exchange, 404, status(404, "No endpoint " + path));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                record(path, params);
                reply = failing.contains(path) ? status(500, "Failing on request") : route.handle(params, exchange);
            }
            sendJson(exchange, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, status(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private synchronized void record(String path, Map<String, String> params) {
        List<Map<String, String>> list = calls.get(path);
        if (list == null) {
            list = new ArrayList<>();
            calls.put(path, list);
        }
        list.add(params);
    }

    private static JsonObject status(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** Query parameters, then url-encoded form fields, or the fields (and file, as "file") of a multipart body. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseEncoded(exchange.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseEncoded(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params);
        }
        return params;
    }

    private static void parseEncoded(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String body, String boundary, Map<String, String> params) {
        for (String part : body.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---------------------------------------------------------------- endpoints

    /** Known ids answer their app status and the user's appuid (given on the first init). */
    private JsonObject init(Map<String, String> params, HttpExchange exchange) {
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (text(app, "appId").equals(params.get("appId")) && text(app, "ownerId").equals(params.get("ownerId"))) {
                String userId = params.get("userId") == null ? "" : params.get("userId");
                String appuid = appUids.get(userId);
                if (appuid == null) {
                    appuid = "appuid-" + (appUids.size() + 1);
                    appUids.put(userId, appuid);
                }
                JsonObject reply = status(200, "success");
                reply.addProperty("appStatus", app.get("appStatus").getAsBoolean());
                reply.addProperty("appuid", appuid);
                return reply;
            }
        }
        return status(401, "Unknown application");
    }

    /** data: a JSON array of {fieldKey, fieldValue, fieldType, fieldDataType, appuid}. */
    private JsonObject updateInfo(Map<String, String> params, HttpExchange exchange) {
        JsonArray fields = new JsonParser().parse(params.get("data")).getAsJsonArray();
        for (JsonElement element : fields) {
            JsonObject field = element.getAsJsonObject();
            String appuid = text(field, "appuid");
            if (appuid == null || appuid.isEmpty()) {
                appuid = params.get("userId");
            }
            Map<String, String> stored = userInfo.get(appuid);
            if (stored == null) {
                stored = new HashMap<>();
                userInfo.put(appuid, stored);
            }
            stored.put(text(field, "fieldKey"), text(field, "fieldValue"));
        }
        return status(200, "success");
    }

    private JsonObject crashUpload(Map<String, String> params, HttpExchange exchange) {
        String file = params.get("file");
        if (file == null) {
            return status(400, "No file part");
        }
        crashLogs.add(file);
        return status(200, "success");
    }

    /**
     * The first activity of the asked type (any when absent) that has the asked tag (any when absent)
     * and that the user (appuid) has neither answered nor skipped.
     */
    private JsonObject getActivity(Map<String, String> params, HttpExchange exchange) {
        String type = params.get("activityType");
        String tag = params.get("tag");
        Set<String> done = doneActivities.get(params.get("appuid"));
        for (JsonElement element : data.getAsJsonArray("activities")) {
            JsonObject activity = element.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(text(activity, "activityType"))) {
                continue;
            }
            if (done != null && done.contains(text(activity.getAsJsonObject("data"), "id"))) {
                continue;
            }
            JsonArray tags = activity.getAsJsonObject("data").getAsJsonArray("tags");
            if (tag != null && !tag.isEmpty() && (tags == null || !tags.toString().contains("\"" + tag + "\""))) {
                continue;
            }
            JsonObject reply = activity.deepCopy();
            reply.addProperty("statusCode", 200);
            String dirPath = text(reply.getAsJsonObject("data"), "actDirPath");
            if (dirPath != null && dirPath.startsWith("/")) {
                // The tutorial's images, on this server as the app reaches it.
                String host = exchange.getRequestHeaders().getFirst("Host");
                reply.getAsJsonObject("data").addProperty("actDirPath", "http://" + (host != null ? host : "127.0.0.1:" + port()) + dirPath);
            }
            return reply;
        }
        return status(404, "No activity");
    }

    private JsonObject setActivityResponse(Map<String, String> params, HttpExchange exchange) {
        JsonObject response = new JsonParser().parse(params.get("data")).getAsJsonObject();
        activityResponses.add(response);
        markDone(text(response, "appuid"), text(response, "activityId"));
        return status(200, "success");
    }

    private void markDone(String appuid, String activityId) {
        doneActivities.computeIfAbsent(appuid, user -> new HashSet<>()).add(activityId);
    }

    /** data: a JSON array of events, each kept as sent; an activity skipped (subEvent 124, param1 its ids) is done for its user. */
    private JsonObject events(Map<String, String> params, HttpExchange exchange) {
        JsonArray array = new JsonParser().parse(params.get("data")).getAsJsonArray();
        for (JsonElement element : array) {
            JsonObject event = element.getAsJsonObject();
            events.add(event);
            if (event.get("subEvent").getAsInt() == 124 && event.get("param1").isJsonObject()) {
                markDone(params.get("appuid"), text(event.getAsJsonObject("param1"), "activityId"));
            }
        }
        return status(200, "success");
    }

    /** The inbox messages dated after since (Unix seconds), each activity with its activityData. */
    private JsonObject inbox(long since) {
        JsonArray messages = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("inbox")) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            long date = message.has("date") ? message.get("date").getAsLong()
                    : startSeconds - 60L * message.get("ageMinutes").getAsLong();
            if (date <= since) {
                continue;
            }
            message.remove("ageMinutes");
            message.addProperty("date", date);
            String status = messageStatus.get(text(message, "msgId"));
            if (status != null) {
                message.addProperty("msgStatus", status);
            }
            for (JsonElement item : message.getAsJsonArray("activities")) {
                JsonObject activity = item.getAsJsonObject();
                JsonObject stored = findActivity(text(activity, "actId"));
                if (stored != null) {
                    activity.addProperty("activityData", GSON.toJson(stored));
                }
            }
            messages.add(message);
        }
        JsonObject reply = status(200, "success");
        reply.add("messages", messages);
        return reply;
    }

    private JsonObject findActivity(String id) {
        for (JsonElement element : data.getAsJsonArray("activities")) {
            JsonObject activity = element.getAsJsonObject();
            if (id != null && id.equals(text(activity.getAsJsonObject("data"), "id"))) {
                return activity;
            }
        }
        return null;
    }

    private JsonObject setNotificationStatus(Map<String, String> params, HttpExchange exchange) {
        messageStatus.put(params.get("msgId"), params.get("status"));
        return status(200, "success");
    }

    /** A 64x64 PNG whose colour follows the media id. */
    private static void serveImage(HttpExchange exchange, String mediaId) throws IOException {
        if (mediaId == null || mediaId.isEmpty()) {
            sendJson(exchange, 404, status(404, "No mediaId"));
            return;
        }
        send(exchange, 200, "image/png", png(new Color(mediaId.hashCode() & 0xFFFFFF), "png"));
    }

    /** A 64x64 image of one colour in that ImageIO format ("png" or "gif"). */
    private static byte[] png(Color color, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A tutorial unit's image: a 64x64 PNG in its colour of the data file's tutorialImages. */
    private void serveTutorialImage(HttpExchange exchange, String name) throws IOException {
        JsonElement colour = data.getAsJsonObject("tutorialImages").get(name);
        if (colour == null) {
            sendJson(exchange, 404, status(404, "No tutorial image " + name));
            return;
        }
        send(exchange, 200, "image/png", png(Color.decode(colour.getAsString()), "png"));
    }

    /** The zip of a push package: <name>/json.txt and <name>/<image> (a GIF when it ends in .gif) for each image of the data file. */
    private void servePushPackage(HttpExchange exchange, String name) throws IOException {
        JsonObject packages = data.getAsJsonObject("pushPackages");
        if (!packages.has(name)) {
            sendJson(exchange, 404, status(404, "No push package " + name));
            return;
        }
        JsonObject pushPackage = packages.getAsJsonObject(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/json.txt"));
            zip.write(GSON.toJson(pushPackage.get("json")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Map.Entry<String, JsonElement> image : pushPackage.getAsJsonObject("images").entrySet()) {
                zip.putNextEntry(new ZipEntry(name + "/" + image.getKey()));
                zip.write(png(Color.decode(image.getValue().getAsString()), image.getKey().endsWith(".gif") ? "gif" : "png"));
                zip.closeEntry();
            }
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }
}
