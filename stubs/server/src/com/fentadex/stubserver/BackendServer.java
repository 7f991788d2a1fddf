/*
 * A stand-in for the app's backend: a small HTTP server on 127.0.0.1 that keeps its state in
 * memory, seeded from stubs/server/backend-data.json (read relative to the working directory, the
 * project root). It routes on the request path only; the app rewrites every host to one base URL.
 * Replies use the field names of the app's value objects and Gson's default Date format, because
 * the app parses them with new Gson().
 */
package com.fentadex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {

    /** The seed data, relative to the working directory (the project root for tests and README). */
    public static final String DATA_FILE = "stubs/server/backend-data.json";

    /** Dates in the data file. */
    private static final String DATA_DATE_FORMAT = "yyyy-MM-dd";

    /** The fields of a PatientUserVO that are copied from a patient record. */
    private static final String[] PATIENT_USER_FIELDS = {"userProfileId", "patientId", "firstName", "lastName",
            "gender", "eventLogId", "status", "patientAccessId", "phoneNumber", "relationship", "picId", "picName",
            "fileName", "role", "underEmergency", "emergencyTokenUrl", "emergencyAPIKEY"};

    /** The plain (non-date, non-derived) fields of a UserInfoVO that are copied from a patient record. */
    private static final String[] USER_INFO_FIELDS = {"patientId", "userProfileId", "firstName", "lastName",
            "relationship", "role", "address", "companyName", "city", "state", "country", "pinCode", "phoneNumber",
            "phoneNumberIsdCode", "altPhoneNumber", "altPhoneNumberIsdCode", "gender", "emailId", "emergencyLevel",
            "financialStatus", "familyHistory", "habits", "remarks", "bloodDonation", "organDonation",
            "maritalStatus", "foodHabits", "bloodGroup", "createdBy", "updatedBy", "preferredAmbulancePhoneNo"};

    /** The list fields of a UserRecordVO. */
    private static final String[] USER_RECORD_LISTS = {"nutritionDiaryList", "nutritionPlansList",
            "exercisePlansList", "exerciseDiaryList", "medicationsList", "affirmationsList", "medicationDiaryList"};

    /** Account states of a user in the data file. */
    static final String ACTIVE = "ACTIVE";
    static final String PASSWORD_EXPIRED = "PASSWORD_EXPIRED";      // HTTP 461 at /api/login
    static final String UPDATE_PASSWORD = "UPDATE_PASSWORD";        // code 206 at verifyLogin
    static final String INCOMPLETE_PROFILE = "INCOMPLETE_PROFILE";  // code 207 at verifyLogin
    // Any other state (e.g. "BLOCKED") gives code 400 at verifyLogin.

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One endpoint. */
    interface Route {
        void handle(Call call) throws IOException, HttpError;
    }

    /** Ends a call with an HTTP error status and a JSON error body. */
    static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path, query and form parameters, raw body and the signed-in user. */
    final class Call {
        final HttpExchange exchange;
        final String path;
        final String body;
        final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            parseParams(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(body);
            }
        }

        private void parseParams(String encoded) {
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

        /** A parameter that must be present and not blank, trimmed. */
        String required(String name) throws HttpError {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new HttpError(400, "Missing parameter " + name);
            }
            return value.trim();
        }

        long requiredLong(String name) throws HttpError {
            String value = required(name);
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Parameter " + name + " is not a number: " + value);
            }
        }

        /** The user whose token came in "Authorization: Bearer <token>", or null. */
        JsonObject user() {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return null;
            }
            String username = tokens.get(header.substring(7).trim());
            return username == null ? null : find("users", "username", username);
        }

        JsonObject requireUser() throws HttpError {
            JsonObject user = user();
            if (user == null) {
                throw new HttpError(401, "Missing or unknown bearer token");
            }
            return user;
        }
    }

    private final HttpServer server;
    private final JsonObject data;
    /** token → username */
    private final Map<String, String> tokens = new HashMap<>();
    /** "METHOD /exact/path" → route */
    private final Map<String, Route> routes = new HashMap<>();
    /** "METHOD /path/prefix/" → route, for paths that end in an id */
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    private BackendServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8)).getAsJsonObject();

        // Sign-in and account
        routes.put("POST /api/login", this::login);
        routes.put("POST /patientNutritionWebservices/verifyLogin", this::verifyLogin);
        routes.put("POST /patientNutritionWebservices/changePassword", this::changePassword);
        routes.put("POST /patientNutritionWebservices/forgotPassword", this::forgotPassword);
        routes.put("POST /patientNutritionWebservices/registerPatient", this::registerPatient);
        routes.put("POST /patientNutritionWebservices/updateProfile", this::updateProfile);
        // Organisations
        routes.put("POST /patientAccess/checkOrgAccess", this::checkOrgAccess);
        routes.put("POST /patientAccess/addOrgAccess", this::addOrgAccess);
        // Schemas, profile, images
        routes.put("POST /webservices/getSchemaKeys", this::getSchemaKeys);
        routes.put("GET /patientWebservices/getUserProfile", this::getUserProfile);
        prefixRoutes.put("GET /webservices/getUploadedImage/", this::getUploadedImage);
        new NutritionEndpoints(this, data, routes, prefixRoutes); // plans, diaries, meals, diet score, custom plan
        new HealthEndpoints(this, data, routes); // medicines, vitals records, push registrations (before Clinic: addRecord)
        new ClinicEndpoints(this, data, routes, prefixRoutes); // doctors, appointments, reports, vaccines, payment, radio
        new ChallengeEndpoints(this, data, routes, prefixRoutes); // challenge groups, daily challenges, group Q&A pages

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // No executor: calls run one at a time on the server thread, so the state needs no locks.
        server.createContext("/", this::dispatch);
        server.start();
    }

    private static Path dataFile() throws IOException {
        Path path = Paths.get(DATA_FILE);
        if (!Files.isRegularFile(path)) {
            throw new IOException("Seed data not found: " + path.toAbsolutePath() + " (run from the project root)");
        }
        return path;
    }

    /** Starts a server with fresh state from the data file; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The push registrations saveGCMInfo has stored (registrationId, userProfileId, patientId). */
    public JsonArray gcmRegistrations() {
        return data.getAsJsonObject("healthData").getAsJsonArray("gcmRegistrations");
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("BackendServer listening on http://127.0.0.1:" + backend.port());
    }

    // ---------------------------------------------------------------- routing and replies

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            String key = exchange.getRequestMethod() + " " + call.path;
            Route route = routes.get(key);
            if (route == null) {
                for (Map.Entry<String, Route> entry : prefixRoutes.entrySet()) {
                    if (key.startsWith(entry.getKey()) && key.length() > entry.getKey().length()) {
                        route = entry.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                throw new HttpError(404, "No endpoint " + key);
            }
            route.handle(call);
        } catch (HttpError e) {
            sendJson(exchange, e.status, error(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        sendJson(exchange, 200, body);
    }

    static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        send(exchange, 200, contentType, body);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A ResponseVO with a code and an optional response text. */
    static JsonObject responseVO(int code, String response) {
        JsonObject vo = new JsonObject();
        vo.addProperty("code", code);
        if (response != null) {
            vo.addProperty("response", response);
        }
        return vo;
    }

    // ---------------------------------------------------------------- state helpers

    /** The array under that name, added empty when missing. */
    static JsonArray list(JsonObject object, String name) {
        if (!object.has(name)) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }

    /** The signed-in user's patient id, which must equal the patientId parameter; 403 for another patient. */
    static long signedInPatient(Call call) throws HttpError {
        long patientId = call.requiredLong("patientId");
        JsonObject user = call.requireUser();
        if (!String.valueOf(patientId).equals(text(user, "patientId"))) {
            throw new HttpError(403, "Patient " + patientId + " is not the signed-in patient");
        }
        return patientId;
    }

    /** The first element of the named top-level list whose field equals value (compared as text). */
    JsonObject find(String list, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject object = element.getAsJsonObject();
            if (value != null && value.equals(text(object, field))) {
                return object;
            }
        }
        return null;
    }

    /** One more than the largest value of the field in the named list. */
    long nextId(String list, String field) {
        long max = 0;
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonElement value = element.getAsJsonObject().get(field);
            if (value != null && !value.isJsonNull()) {
                max = Math.max(max, value.getAsLong());
            }
        }
        return max + 1;
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    JsonObject patientOf(JsonObject user) {
        return find("patients", "patientId", text(user, "patientId"));
    }

    /** A data-file date ("yyyy-MM-dd") as Gson's default Date JSON, or null. */
    static JsonElement gsonDate(String dataDate) {
        if (dataDate == null) {
            return null;
        }
        try {
            return GSON.toJsonTree(new SimpleDateFormat(DATA_DATE_FORMAT).parse(dataDate));
        } catch (ParseException e) {
            throw new IllegalStateException("Bad date in data file: " + dataDate, e);
        }
    }

    static String today() {
        return new SimpleDateFormat(DATA_DATE_FORMAT).format(new Date());
    }

    /** Gender as the app sends or stores it: 1 = male, 2 = female. */
    static int gender(String value) throws HttpError {
        if ("1".equals(value) || "male".equalsIgnoreCase(value)) {
            return 1;
        }
        if ("2".equals(value) || "female".equalsIgnoreCase(value)) {
            return 2;
        }
        throw new HttpError(400, "Unknown gender " + value);
    }

    /** A PatientUserVO of the patient record, with an empty UserRecordVO. */
    static JsonObject patientUserVO(JsonObject patient) {
        JsonObject vo = new JsonObject();
        for (String field : PATIENT_USER_FIELDS) {
            if (patient.has(field)) {
                vo.add(field, patient.get(field));
            }
        }
        // Plans, diaries, medications and vitals of the patient go into these lists.
        JsonObject recordVO = new JsonObject();
        for (String list : USER_RECORD_LISTS) {
            recordVO.add(list, new JsonArray());
        }
        vo.add("recordVO", recordVO);
        return vo;
    }

    // ---------------------------------------------------------------- sign-in

    /** JSON {username, password} → {access_token, token_type} (a token of no user for bad credentials); 461 password expired. */
    private void login(Call call) throws IOException, HttpError {
        JsonObject body;
        try {
            body = new JsonParser().parse(call.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "Body must be a JSON object with username and password");
        }
        String username = text(body, "username");
        String password = text(body, "password");
        JsonObject user = find("users", "username", username == null ? null : username.trim());
        // Wrong credentials still get a token, one that stands for no user: verifyLogin answers it with 202.
        if (user == null || password == null || !password.equals(text(user, "password"))) {
            user = null;
        } else if (PASSWORD_EXPIRED.equals(text(user, "accountState"))) {
            throw new HttpError(461, "The password must be changed");
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        if (user != null) {
            tokens.put(token.toString(), text(user, "username"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token.toString());
        reply.addProperty("token_type", "Bearer");
        sendJson(call.exchange, 200, reply);
    }

    /** ResponseVO: 0 with patientUserVO, version, defaultRegId; 202 unknown user; 206/207/400 by state; 501 on failure. */
    private void verifyLogin(Call call) throws IOException {
        JsonObject reply;
        try {
            JsonObject user = call.user();
            String state = user == null ? null : text(user, "accountState");
            if (user == null) {
                reply = responseVO(202, "Wrong username or password");
            } else if (UPDATE_PASSWORD.equals(state)) {
                reply = responseVO(206, "Please update your password");
            } else if (INCOMPLETE_PROFILE.equals(state)) {
                reply = responseVO(207, "Please complete your profile");
            } else if (!ACTIVE.equals(state)) {
                reply = responseVO(400, "Access denied");
            } else {
                reply = responseVO(0, null);
                JsonArray patients = new JsonArray();
                patients.add(HealthEndpoints.withVitals(data, NutritionEndpoints.withRecords(data, patientUserVO(patientOf(user)))));
                reply.add("patientUserVO", patients);
                reply.add("version", gsonDate(text(data.getAsJsonObject("schemas")
                        .getAsJsonObject("FitnessVitals"), "version")));
                reply.addProperty("defaultRegId", text(user, "defaultRegId"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = responseVO(501, "Internal server error");
        }
        sendJson(call.exchange, 200, reply);
    }

    // ---------------------------------------------------------------- account

    /** Form username, oldPassword, newPassword → code 0; 202 unknown user or wrong old password. */
    private void changePassword(Call call) throws IOException, HttpError {
        JsonObject user = find("users", "username", call.required("username"));
        String oldPassword = call.params.get("oldPassword");
        String newPassword = call.required("newPassword");
        if (user == null || !text(user, "password").equals(oldPassword)) {
            sendJson(call.exchange, 200, responseVO(202, "Wrong username or old password"));
            return;
        }
        user.addProperty("password", newPassword);
        String state = text(user, "accountState");
        if (PASSWORD_EXPIRED.equals(state) || UPDATE_PASSWORD.equals(state)) {
            user.addProperty("accountState", ACTIVE);
        }
        sendJson(call.exchange, 200, responseVO(0, "Your password has been changed"));
    }

    /** Form username → code 0 with a text saying a reset was sent; 202 unknown user. */
    private void forgotPassword(Call call) throws IOException, HttpError {
        String username = call.required("username");
        if (find("users", "username", username) == null) {
            sendJson(call.exchange, 200, responseVO(202, "No account found for " + username));
            return;
        }
        sendJson(call.exchange, 200, responseVO(0, "Password reset instructions have been sent to " + username));
    }

    /** Form firstName, lastName, username, password, gender → new user and patient (profile incomplete); 203 exists. */
    private void registerPatient(Call call) throws IOException, HttpError {
        String username = call.required("username");
        String password = call.required("password");
        String firstName = call.required("firstName");
        String lastName = call.required("lastName");
        int gender = gender(call.required("gender"));
        if (find("users", "username", username) != null) {
            sendJson(call.exchange, 200, responseVO(203, "An account already exists for " + username));
            return;
        }
        long patientId = nextId("patients", "patientId");
        JsonObject patient = new JsonObject();
        patient.addProperty("patientId", patientId);
        patient.addProperty("userProfileId", nextId("patients", "userProfileId"));
        patient.addProperty("firstName", firstName);
        patient.addProperty("lastName", lastName);
        patient.addProperty("gender", gender);
        patient.addProperty("relationship", "Self");
        patient.addProperty("role", "Patient");
        patient.addProperty("status", "Active");
        patient.addProperty(username.contains("@") ? "emailId" : "phoneNumber", username);
        patient.addProperty("createdDate", today());
        data.getAsJsonArray("patients").add(patient);

        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("patientId", patientId);
        user.addProperty("accountState", INCOMPLETE_PROFILE);
        data.getAsJsonArray("users").add(user);
        sendJson(call.exchange, 200, responseVO(0, "Registration successful. Please sign in."));
    }

    /** Form username, firstName, lastName, gender, dateOfBirth (dd/MM/yyyy) → code 0, profile complete; 202 unknown. */
    private void updateProfile(Call call) throws IOException, HttpError {
        JsonObject user = find("users", "username", call.required("username"));
        String firstName = call.required("firstName");
        String lastName = call.required("lastName");
        int gender = gender(call.required("gender"));
        String dateOfBirth = call.required("dateOfBirth");
        Date birth;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            format.setLenient(false);
            birth = format.parse(dateOfBirth);
        } catch (ParseException e) {
            throw new HttpError(400, "dateOfBirth must be dd/MM/yyyy: " + dateOfBirth);
        }
        if (user == null) {
            sendJson(call.exchange, 200, responseVO(202, "No account found"));
            return;
        }
        JsonObject patient = patientOf(user);
        patient.addProperty("firstName", firstName);
        patient.addProperty("lastName", lastName);
        patient.addProperty("gender", gender);
        patient.addProperty("dateOfBirth", new SimpleDateFormat(DATA_DATE_FORMAT).format(birth));
        patient.addProperty("updatedDate", today());
        if (INCOMPLETE_PROFILE.equals(text(user, "accountState"))) {
            user.addProperty("accountState", ACTIVE);
        }
        sendJson(call.exchange, 200, responseVO(0, "Your profile has been updated"));
    }

    // ---------------------------------------------------------------- organisations

    private JsonObject findAccess(String patientId, String orgId) {
        for (JsonElement element : data.getAsJsonArray("orgAccess")) {
            JsonObject access = element.getAsJsonObject();
            if (patientId.equals(text(access, "patientId")) && orgId.equals(text(access, "orgId"))) {
                return access;
            }
        }
        return null;
    }

    /** Form patientId, orgId → 200 ResponseVO when the patient has access to the organisation, else 403. */
    private void checkOrgAccess(Call call) throws IOException, HttpError {
        call.requireUser();
        long patientId = call.requiredLong("patientId");
        long orgId = call.requiredLong("orgId");
        if (findAccess(String.valueOf(patientId), String.valueOf(orgId)) == null) {
            throw new HttpError(403, "Patient " + patientId + " has no access to organisation " + orgId);
        }
        sendJson(call.exchange, 200, responseVO(0, "Patient " + patientId + " has access to organisation " + orgId));
    }

    /** Form patientId, orgId, profileId → 200 ResponseVO after granting access; 404 unknown patient/org/profile. */
    private void addOrgAccess(Call call) throws IOException, HttpError {
        call.requireUser();
        long patientId = call.requiredLong("patientId");
        long orgId = call.requiredLong("orgId");
        long profileId = call.requiredLong("profileId");
        if (find("patients", "patientId", String.valueOf(patientId)) == null) {
            throw new HttpError(404, "No patient " + patientId);
        }
        JsonObject org = find("organisations", "orgId", String.valueOf(orgId));
        if (org == null) {
            throw new HttpError(404, "No organisation " + orgId);
        }
        boolean member = false;
        for (JsonElement element : org.getAsJsonArray("members")) {
            member |= String.valueOf(profileId).equals(text(element.getAsJsonObject(), "userProfileId"));
        }
        if (!member) {
            throw new HttpError(404, "No profile " + profileId + " in organisation " + orgId);
        }
        if (findAccess(String.valueOf(patientId), String.valueOf(orgId)) == null) {
            JsonObject access = new JsonObject();
            access.addProperty("patientId", patientId);
            access.addProperty("orgId", orgId);
            access.addProperty("profileId", profileId);
            data.getAsJsonArray("orgAccess").add(access);
        }
        sendJson(call.exchange, 200, responseVO(0, "Organisation " + orgId + " added for patient " + patientId));
    }

    // ---------------------------------------------------------------- schemas, profile, images

    /** Query recordType (version ignored) → ResponseVO code 0, schemaAttributeList, labelDictionary, version. */
    private void getSchemaKeys(Call call) throws IOException, HttpError {
        call.requireUser();
        String recordType = call.required("recordType");
        JsonObject schema = data.getAsJsonObject("schemas").getAsJsonObject(recordType);
        if (schema == null) {
            sendJson(call.exchange, 200, responseVO(400, "No schema for record type " + recordType));
            return;
        }
        JsonArray attributes = new JsonArray();
        JsonObject labels = new JsonObject();
        for (JsonElement element : schema.getAsJsonArray("attributes")) {
            JsonObject attribute = element.getAsJsonObject().deepCopy();
            JsonElement label = attribute.remove("label");
            labels.add(text(attribute, "attributeKey"), label);
            attributes.add(attribute);
        }
        JsonObject reply = responseVO(0, null);
        reply.add("schemaAttributeList", attributes);
        reply.add("labelDictionary", labels);
        reply.add("version", gsonDate(text(schema, "version")));
        sendJson(call.exchange, 200, reply);
    }

    /** Query patientId → the patient's UserInfoVO JSON; 404 unknown patient. */
    private void getUserProfile(Call call) throws IOException, HttpError {
        call.requireUser();
        long patientId = call.requiredLong("patientId");
        JsonObject patient = find("patients", "patientId", String.valueOf(patientId));
        if (patient == null) {
            throw new HttpError(404, "No patient " + patientId);
        }
        JsonObject info = new JsonObject();
        for (String field : USER_INFO_FIELDS) {
            if (patient.has(field)) {
                info.add(field, patient.get(field));
            }
        }
        if (patient.has("picId")) {
            info.addProperty("picFileId", text(patient, "picId"));
            info.add("picFileName", patient.get("picName"));
        }
        String dateOfBirth = text(patient, "dateOfBirth");
        if (dateOfBirth != null) {
            info.addProperty("age", Period.between(LocalDate.parse(dateOfBirth), LocalDate.now(ZoneId.systemDefault())).getYears());
        }
        info.add("dateOfBirth", gsonDate(dateOfBirth));
        info.add("createdDate", gsonDate(text(patient, "createdDate")));
        info.add("updatedDate", gsonDate(text(patient, "updatedDate")));
        sendJson(call.exchange, 200, info);
    }

    /** Path /webservices/getUploadedImage/{id} → a 64×64 PNG in one colour derived from the id. */
    private void getUploadedImage(Call call) throws IOException {
        String id = call.path.substring("/webservices/getUploadedImage/".length());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(id.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(call.exchange, 200, "image/png", png.toByteArray());
    }
}
