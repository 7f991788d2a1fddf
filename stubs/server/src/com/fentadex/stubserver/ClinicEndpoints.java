/*
 * The stand-in backend's clinic endpoints: the organisation's doctors and practice
 * locations, appointment slots, booking and the patient's appointments, uploaded reports with their
 * files and comments, the vaccination schedule, the payment checksum and the radio archive. State
 * lives under the data file's "clinic" key (its "_about" describes it); doctors are the members of
 * "organisations".
 */
package com.fentadex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static com.fentadex.stubserver.BackendServer.responseVO;
import static com.fentadex.stubserver.BackendServer.send;
import static com.fentadex.stubserver.BackendServer.sendJson;
import static com.fentadex.stubserver.BackendServer.signedInPatient;

/**
 * Serves the clinic routes entirely from the in-memory "clinic" JSON and the "organisations" and
 * "patients" arrays, so bookings, saved comments and attended vaccination dates only change that
 * JSON and are lost when the process ends. Every file it returns is generated on request, not a
 * stored upload: report images are solid-colour PNGs, PDF reports are a single page showing the
 * title, and radio recordings are one second of silence.
 */
class ClinicEndpoints {

    private static final Gson GSON = new Gson();
    /** Role id of a patient's own comment (the app's Constants.ROLE_PATIENT). */
    private static final long ROLE_PATIENT = 16;
    /** Record type of a vaccination in the HealthRecordVO the app sends back to addRecord. */
    private static final String VACCINATION = "Vaccination";

    private final BackendServer server;
    private final JsonObject data;
    private final JsonObject clinic;

    ClinicEndpoints(BackendServer server, JsonObject data, Map<String, BackendServer.Route> routes,
                    Map<String, BackendServer.Route> prefixRoutes) {
        this.server = server;
        this.data = data;
        this.clinic = data.getAsJsonObject("clinic");
        routes.put("GET /webservices/getOrgMemberList", this::getOrgMemberList);
        routes.put("GET /rest/userPracticeLocation/list", this::practiceLocations);
        routes.put("GET /patientWebservices/getAppointmentSlots", this::appointmentSlots);
        routes.put("POST /patientWebservices/bookAppointment", this::bookAppointment);
        routes.put("GET /patientWebservices/getPatientAppointmentsList", this::patientAppointments);
        routes.put("GET /patientWebservices/getPatientFileCollections", this::reports);
        routes.put("GET /recordComments/list", this::comments);
        routes.put("POST /recordComments/save", this::saveComment);
        // The thumbnail is fetched with setDoOutput(true), which turns the GET into a POST.
        routes.put("GET /patientWebservices/getImageThumbnail", this::thumbnail);
        routes.put("POST /patientWebservices/getImageThumbnail", this::thumbnail);
        routes.put("GET /rest/webservices/searchQuestions/webservices/getPatientAttachment", this::attachment);
        routes.put("POST /rest/webservices/searchQuestions/webservices/getPatientAttachment", this::attachment);
        routes.put("GET /patientWebservices/getMedicationSchedule", this::vaccinationSchedule);
        // addRecord is shared with the vitals records: vaccinations are handled here, any other
        // record type goes to the route registered before this one.
        final BackendServer.Route otherRecords = routes.get("POST /webservices/addRecord");
        routes.put("POST /webservices/addRecord", call -> addRecord(call, otherRecords));
        routes.put("POST /paytmPayment/generateMobileRequest", this::paymentChecksum);
        routes.put("GET /radioArchive/list", this::radioArchive);
        prefixRoutes.put("GET /radioArchive/audio/", this::radioAudio);
    }

    // ---------------------------------------------------------------- helpers

    private static void sendText(HttpExchange exchange, String text) throws IOException {
        send(exchange, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The member of any organisation with that profile id, or null. */
    private JsonObject doctor(String profileId) {
        for (JsonElement org : data.getAsJsonArray("organisations")) {
            for (JsonElement member : org.getAsJsonObject().getAsJsonArray("members")) {
                if (profileId.equals(BackendServer.text(member.getAsJsonObject(), "userProfileId"))) {
                    return member.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject findIn(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            if (value.equals(BackendServer.text(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static long nextId(JsonArray list, String field) {
        long max = 0;
        for (JsonElement element : list) {
            max = Math.max(max, element.getAsJsonObject().get(field).getAsLong());
        }
        return max + 1;
    }

    /** "HH:mm" as milliseconds of the day, the GMT time of day the app formats slotTime with. */
    private static long slotMillis(String slot) {
        String[] parts = slot.split(":");
        return (Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60000L;
    }

    /** "HH:mm" as the app shows a slot, e.g. "9:30 AM". */
    private static String slotTiming(String slot) {
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(slotMillis(slot)));
    }

    private int bookedCount(String profileId, String date, String slot) {
        int count = 0;
        for (JsonElement element : clinic.getAsJsonArray("appointments")) {
            JsonObject appointment = element.getAsJsonObject();
            if (profileId.equals(BackendServer.text(appointment, "profileId")) && date.equals(BackendServer.text(appointment, "date"))
                    && slot.equals(BackendServer.text(appointment, "slot"))) {
                count++;
            }
        }
        return count;
    }

    /** "dd-MM-yyyy" (the app's form) as the data file's "yyyy-MM-dd". */
    private static String dataDate(String appDate) throws BackendServer.HttpError {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            format.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(format.parse(appDate));
        } catch (ParseException e) {
            throw new BackendServer.HttpError(400, "date must be dd-MM-yyyy: " + appDate);
        }
    }

    // ---------------------------------------------------------------- doctors and appointments

    /** Query orgId → the organisation's members as OrgMembersVO. */
    private void getOrgMemberList(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.requireUser();
        JsonObject org = server.find("organisations", "orgId", String.valueOf(call.requiredLong("orgId")));
        if (org == null) {
            throw new BackendServer.HttpError(404, "No organisation " + call.params.get("orgId"));
        }
        sendJson(call.exchange, org.getAsJsonArray("members"));
    }

    /** Query profileId → that doctor's practice locations (UserPracticeLocation: name, address). */
    private void practiceLocations(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.requireUser();
        String profileId = String.valueOf(call.requiredLong("profileId"));
        JsonArray locations = new JsonArray();
        for (JsonElement element : clinic.getAsJsonArray("practiceLocations")) {
            JsonObject location = element.getAsJsonObject();
            if (profileId.equals(BackendServer.text(location, "profileId"))) {
                JsonObject vo = new JsonObject();
                vo.add("name", location.get("name"));
                vo.add("address", location.get("address"));
                locations.add(vo);
            }
        }
        sendJson(call.exchange, locations);
    }

    /** Query profileId, date (dd-MM-yyyy) → AppointmentSlotSessionsVO list with each slot's free places. */
    private void appointmentSlots(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.requireUser();
        String profileId = String.valueOf(call.requiredLong("profileId"));
        if (doctor(profileId) == null) {
            throw new BackendServer.HttpError(404, "No doctor " + profileId);
        }
        String date = dataDate(call.required("date"));
        int perSlot = clinic.get("patientsPerSlot").getAsInt();
        JsonArray sessions = new JsonArray();
        for (JsonElement element : clinic.getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject();
            JsonArray slots = new JsonArray();
            for (JsonElement slot : session.getAsJsonArray("slots")) {
                JsonObject vo = new JsonObject();
                vo.addProperty("slotTime", slotMillis(slot.getAsString()));
                vo.addProperty("slotTiming", slotTiming(slot.getAsString()));
                vo.addProperty("noOfApptsAvailable", Math.max(0, perSlot - bookedCount(profileId, date, slot.getAsString())));
                slots.add(vo);
            }
            JsonObject vo = new JsonObject();
            vo.add("session", session.get("session"));
            vo.add("slotsVOList", slots);
            sessions.add(vo);
        }
        sendJson(call.exchange, sessions);
    }

    /** The AppointmentQueueVO of a stored appointment. */
    private JsonObject appointmentVO(JsonObject appointment) {
        JsonObject patient = server.find("patients", "patientId", BackendServer.text(appointment, "patientId"));
        JsonObject doctor = doctor(BackendServer.text(appointment, "profileId"));
        String slot = BackendServer.text(appointment, "slot");
        JsonObject vo = new JsonObject();
        vo.add("appointmentId", appointment.get("appointmentId"));
        vo.add("patientId", appointment.get("patientId"));
        vo.add("firstName", patient.get("firstName"));
        vo.add("lastName", patient.get("lastName"));
        vo.add("gender", patient.get("gender"));
        vo.add("phoneNumber", patient.get("phoneNumber"));
        vo.addProperty("status", 1);
        vo.add("appointmentWithDisplayName", doctor == null ? null : doctor.get("displayName"));
        try {
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(BackendServer.text(appointment, "date") + " " + slot);
            vo.add("timeOfAppointment", GSON.toJsonTree(time));
        } catch (ParseException e) {
            throw new IllegalStateException("Bad appointment " + appointment, e);
        }
        vo.add("dateCreated", BackendServer.gsonDate(BackendServer.text(appointment, "bookedOn")));
        vo.add("orgId", clinic.getAsJsonObject("branch").get("orgId"));
        vo.addProperty("slotTime", slotMillis(slot));
        vo.addProperty("slotTiming", slotTiming(slot));
        JsonObject branch = clinic.getAsJsonObject("branch").deepCopy();
        branch.remove("orgId");
        vo.add("orgBranch", branch);
        return vo;
    }

    /** Form patientId, profileId, date (dd-MM-yyyy), slotTime → ResponseVO code 0 with the booked appointment; 1 full. */
    private void bookAppointment(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = signedInPatient(call);
        String profileId = String.valueOf(call.requiredLong("profileId"));
        String date = dataDate(call.required("date"));
        long slotTime = call.requiredLong("slotTime");
        if (doctor(profileId) == null) {
            throw new BackendServer.HttpError(404, "No doctor " + profileId);
        }
        String slot = null;
        for (JsonElement session : clinic.getAsJsonArray("sessions")) {
            for (JsonElement candidate : session.getAsJsonObject().getAsJsonArray("slots")) {
                if (slotMillis(candidate.getAsString()) == slotTime) {
                    slot = candidate.getAsString();
                }
            }
        }
        if (slot == null) {
            throw new BackendServer.HttpError(400, "No slot at " + slotTime);
        }
        JsonObject reply;
        if (bookedCount(profileId, date, slot) >= clinic.get("patientsPerSlot").getAsInt()) {
            reply = responseVO(1, "This slot is full");
        } else {
            JsonArray appointments = clinic.getAsJsonArray("appointments");
            JsonObject appointment = new JsonObject();
            appointment.addProperty("appointmentId", nextId(appointments, "appointmentId"));
            appointment.addProperty("patientId", patientId);
            appointment.addProperty("profileId", Long.parseLong(profileId));
            appointment.addProperty("date", date);
            appointment.addProperty("slot", slot);
            appointment.addProperty("bookedOn", BackendServer.today());
            appointments.add(appointment);
            reply = responseVO(0, "Appointment booked");
            JsonArray booked = new JsonArray();
            booked.add(appointmentVO(appointment));
            reply.add("appointments", booked);
        }
        sendJson(call.exchange, reply);
    }

    /** Query patientId → ResponseVO code 0 with the patient's appointments. */
    private void patientAppointments(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = signedInPatient(call);
        JsonArray list = new JsonArray();
        for (JsonElement element : clinic.getAsJsonArray("appointments")) {
            if (String.valueOf(patientId).equals(BackendServer.text(element.getAsJsonObject(), "patientId"))) {
                list.add(appointmentVO(element.getAsJsonObject()));
            }
        }
        JsonObject reply = responseVO(0, null);
        reply.add("appointments", list);
        sendJson(call.exchange, reply);
    }

    // ---------------------------------------------------------------- reports

    /** Query patientId → the patient's uploaded reports (PatientFileCollectionVO), newest first. */
    private void reports(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = signedInPatient(call);
        List<JsonObject> reports = new ArrayList<>();
        for (JsonElement element : clinic.getAsJsonArray("reports")) {
            if (String.valueOf(patientId).equals(BackendServer.text(element.getAsJsonObject(), "patientId"))) {
                reports.add(element.getAsJsonObject());
            }
        }
        reports.sort(Comparator.comparing((JsonObject report) -> BackendServer.text(report, "uploadedDate")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject report : reports) {
            JsonObject vo = report.deepCopy();
            vo.remove("patientId");
            vo.add("uploadedDate", BackendServer.gsonDate(BackendServer.text(report, "uploadedDate")));
            list.add(vo);
        }
        sendJson(call.exchange, list);
    }

    /** The patient's report whose field has that value; 404 otherwise. */
    private JsonObject report(String patientId, String field, String value) throws BackendServer.HttpError {
        for (JsonElement element : clinic.getAsJsonArray("reports")) {
            JsonObject report = element.getAsJsonObject();
            if (patientId.equals(BackendServer.text(report, "patientId")) && value.equals(BackendServer.text(report, field))) {
                return report;
            }
        }
        throw new BackendServer.HttpError(404, "Patient " + patientId + " has no report with " + field + " " + value);
    }

    /** Query patientFileCollectionId, patientId → RecordCommentsVO list, or the text "Comments not found". */
    private void comments(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = signedInPatient(call);
        String collectionId = String.valueOf(call.requiredLong("patientFileCollectionId"));
        report(String.valueOf(patientId), "id", collectionId);
        JsonArray list = new JsonArray();
        for (JsonElement element : clinic.getAsJsonArray("reportComments")) {
            JsonObject comment = element.getAsJsonObject();
            if (collectionId.equals(BackendServer.text(comment, "patientFileCollectionId"))) {
                JsonObject vo = comment.deepCopy();
                vo.remove("patientFileCollectionId");
                JsonElement date = comment.get("commentedDate");
                // Seeded comments carry a day, saved ones an instant in milliseconds.
                vo.add("commentedDate", date.getAsJsonPrimitive().isNumber()
                        ? GSON.toJsonTree(new Date(date.getAsLong())) : BackendServer.gsonDate(date.getAsString()));
                list.add(vo);
            }
        }
        if (list.size() == 0) {
            sendText(call.exchange, "Comments not found");
        } else {
            sendJson(call.exchange, list);
        }
    }

    /** Form patientId, patientFileCollectionId, recordComment → "Comment saved"; "Error in saving comment" if blank. */
    private void saveComment(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = signedInPatient(call);
        String collectionId = String.valueOf(call.requiredLong("patientFileCollectionId"));
        report(String.valueOf(patientId), "id", collectionId);
        String text = call.params.get("recordComment");
        if (text == null || text.trim().isEmpty()) {
            sendText(call.exchange, "Error in saving comment");
            return;
        }
        JsonObject patient = server.find("patients", "patientId", String.valueOf(patientId));
        JsonObject comment = new JsonObject();
        comment.addProperty("patientFileCollectionId", Long.parseLong(collectionId));
        comment.addProperty("comment", text.trim());
        comment.addProperty("commentedDate", System.currentTimeMillis());
        comment.addProperty("userName", BackendServer.text(patient, "firstName") + " " + BackendServer.text(patient, "lastName"));
        comment.add("profilePicId", patient.has("picId") ? patient.get("picId") : null);
        comment.addProperty("roleId", ROLE_PATIENT);
        clinic.getAsJsonArray("reportComments").add(comment);
        sendText(call.exchange, "Comment saved");
    }

    /** A 64×64 PNG in one colour derived from the file id, standing in for an uploaded image. */
    private static byte[] png(String fileId, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(fileId.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, size, size);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Query id (file id), patientId → a thumbnail PNG of that report's image. Sent without app headers. */
    private void thumbnail(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        String fileId = String.valueOf(call.requiredLong("id"));
        report(String.valueOf(call.requiredLong("patientId")), "fileId", fileId);
        send(call.exchange, "image/png", png(fileId, 64));
    }

    /** Query id (file id), patientId → the report's file: a PNG image or a one-page PDF with its title. */
    private void attachment(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        String fileId = String.valueOf(call.requiredLong("id"));
        JsonObject report = report(String.valueOf(call.requiredLong("patientId")), "fileId", fileId);
        if (BackendServer.text(report, "contentType").contains("pdf")) {
            send(call.exchange, "application/pdf", pdf(BackendServer.text(report, "title")));
        } else {
            send(call.exchange, BackendServer.text(report, "contentType"), png(fileId, 512));
        }
    }

    /** A minimal one-page PDF showing the title. */
    private static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- vaccinations

    /** Query patientId → the patient's vaccinations as HealthRecordVO (healthRecordMap.Name, dates). */
    private void vaccinationSchedule(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = signedInPatient(call);
        JsonArray list = new JsonArray();
        for (JsonElement element : clinic.getAsJsonArray("vaccinations")) {
            JsonObject vaccination = element.getAsJsonObject();
            if (String.valueOf(patientId).equals(BackendServer.text(vaccination, "patientId"))) {
                JsonObject vo = new JsonObject();
                vo.add("id", vaccination.get("id"));
                vo.add("patientId", vaccination.get("patientId"));
                vo.addProperty("recordType", VACCINATION);
                JsonObject map = new JsonObject();
                map.add("Name", vaccination.get("name"));
                vo.add("healthRecordMap", map);
                vo.add("startDate", BackendServer.gsonDate(BackendServer.text(vaccination, "startDate")));
                vo.add("endDate", BackendServer.gsonDate(BackendServer.text(vaccination, "endDate")));
                JsonElement attended = vaccination.get("attendedDate");
                if (attended != null) {
                    vo.add("attendedDate", attended.getAsJsonPrimitive().isNumber()
                            ? GSON.toJsonTree(new Date(attended.getAsLong())) : BackendServer.gsonDate(attended.getAsString()));
                }
                list.add(vo);
            }
        }
        sendJson(call.exchange, list);
    }

    /**
     * Form record (HealthRecordVO JSON, dates "EEE MMM d HH:mm:ss Z yyyy"), patientId. A vaccination
     * record stores its attendedDate → ResponseVO code 0; other record types go to otherRecords.
     */
    private void addRecord(BackendServer.Call call, BackendServer.Route otherRecords) throws IOException, BackendServer.HttpError {
        JsonObject record;
        try {
            record = new com.google.gson.JsonParser().parse(call.required("record")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new BackendServer.HttpError(400, "record is not a JSON object");
        }
        if (!VACCINATION.equals(BackendServer.text(record, "recordType"))) {
            if (otherRecords == null) {
                throw new BackendServer.HttpError(400, "Unknown record type " + BackendServer.text(record, "recordType"));
            }
            otherRecords.handle(call);
            return;
        }
        long patientId = signedInPatient(call);
        JsonObject vaccination = findIn(clinic.getAsJsonArray("vaccinations"), "id", String.valueOf(record.get("id").getAsLong()));
        if (vaccination == null || !String.valueOf(patientId).equals(BackendServer.text(vaccination, "patientId"))) {
            sendJson(call.exchange, responseVO(404, "No such vaccination for the patient"));
            return;
        }
        String attended = BackendServer.text(record, "attendedDate");
        if (attended == null) {
            vaccination.remove("attendedDate");
        } else {
            try {
                Date date = new GsonBuilder().setDateFormat("EEE MMM d HH:mm:ss Z yyyy").create().fromJson('"' + attended + '"', Date.class);
                vaccination.addProperty("attendedDate", date.getTime());
            } catch (JsonParseException e) {
                throw new BackendServer.HttpError(400, "Bad attendedDate " + attended);
            }
        }
        sendJson(call.exchange, responseVO(0, "Record saved"));
    }

    // ---------------------------------------------------------------- payment and radio

    /** Form of the Paytm order → its checksum: SHA-256 (hex) of the sorted "name=value|" pairs and the merchant key. */
    private void paymentChecksum(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.requireUser();
        call.required("ORDER_ID");
        call.required("TXN_AMOUNT");
        // This stub's checksum is a plain SHA-256 over the sorted "name=value|" pairs followed by
        // the merchant key, with no salt and no encryption; Paytm's own checksum utility adds a
        // random salt and AES-encrypts the digest with the merchant key, so a value from here will
        // not verify against Paytm.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(call.params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('|');
        }
        text.append(BackendServer.text(clinic, "paytmMerchantKey"));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            sendText(call.exchange, hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The archived radio programmes: title, airDate and the path of the recording. */
    private void radioArchive(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement element : clinic.getAsJsonArray("radioArchive")) {
            JsonObject programme = element.getAsJsonObject();
            JsonObject vo = new JsonObject();
            vo.add("title", programme.get("title"));
            vo.add("airDate", BackendServer.gsonDate(BackendServer.text(programme, "airDate")));
            vo.addProperty("audioUrl", "/radioArchive/audio/" + BackendServer.text(programme, "id"));
            list.add(vo);
        }
        sendJson(call.exchange, list);
    }

    /** Path /radioArchive/audio/{id} → a one-second silent WAV standing in for the recording. */
    private void radioAudio(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        String id = call.path.substring("/radioArchive/audio/".length());
        if (findIn(clinic.getAsJsonArray("radioArchive"), "id", id) == null) {
            throw new BackendServer.HttpError(404, "No programme " + id);
        }
        int rate = 8000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 36 + rate, 4);
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);        // PCM
        writeInt(wav, 1, 2);        // mono
        writeInt(wav, rate, 4);
        writeInt(wav, rate, 4);     // bytes per second
        writeInt(wav, 1, 2);        // block align
        writeInt(wav, 8, 2);        // bits per sample
        wav.write("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, rate, 4);
        for (int i = 0; i < rate; i++) {
            wav.write(0x80);
        }
        send(call.exchange, "audio/wav", wav.toByteArray());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }
}
