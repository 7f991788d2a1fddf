/*
 * The stand-in backend's medicine, vitals and push-registration endpoints. State lives under the
 * data file's "healthData" key:
 *   medicineCatalogue  the medicines the app searches: MedicineSearchListVO fields (id, tradeName)
 *   vitalRecords       patientId → FitnessVitals records {startDate "yyyy-MM-dd HH:mm", healthRecord
 *                      {schema key → value text}}, oldest first
 *   gcmRegistrations   the push registrations saved with saveGCMInfo
 * Saved medications go into the patient's "nutrition.patientRecords" medicationsList (the short form
 * NutritionEndpoints expands), so every PatientUserVO the server sends carries them. The latest value
 * of each vital goes out as the recordVO's nutritionVitalsVO (see withVitals).
 */
package com.fentadex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static com.fentadex.stubserver.BackendServer.list;
import static com.fentadex.stubserver.BackendServer.responseVO;
import static com.fentadex.stubserver.BackendServer.sendJson;
import static com.fentadex.stubserver.BackendServer.signedInPatient;

class HealthEndpoints {

    private static final Gson GSON = new Gson();
    private static final String FITNESS_VITALS = "FitnessVitals";
    /** Dates of vital records in the data file. */
    private static final String RECORD_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    /** Vitals that NutritionVitalsVO keeps as text; metabolicAge is a whole number, the rest are doubles. */
    private static final String[] TEXT_VITALS = {"sleepTime", "wakeUpTime", "ECGReading"};

    private final BackendServer server;
    private final JsonObject data;
    private final JsonObject health;

    HealthEndpoints(BackendServer server, JsonObject data, Map<String, BackendServer.Route> routes) {
        this.server = server;
        this.data = data;
        this.health = data.getAsJsonObject("healthData");
        routes.put("GET /patientExerciseWebservices/searchMedicine", this::searchMedicine);
        routes.put("POST /patientExerciseWebservices/saveMedication", this::saveMedication);
        // Vaccination records share this path; ClinicEndpoints, registered after this, hands every
        // other record type to this route.
        routes.put("POST /webservices/addRecord", this::addVitalsRecord);
        routes.put("GET /healthRecordCollection/get", this::healthRecordCollection);
        routes.put("POST /webservices/saveGCMInfo", this::saveGcmInfo);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject parseObject(String json, String name) throws BackendServer.HttpError {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new BackendServer.HttpError(400, name + " is not a JSON object");
        }
    }

    private static JsonArray vitalRecords(JsonObject data, long patientId) {
        JsonObject all = data.getAsJsonObject("healthData").getAsJsonObject("vitalRecords");
        if (!all.has(String.valueOf(patientId))) {
            all.add(String.valueOf(patientId), new JsonArray());
        }
        return all.getAsJsonArray(String.valueOf(patientId));
    }

    private static Date recordDate(JsonObject record) {
        try {
            return new SimpleDateFormat(RECORD_DATE_FORMAT).parse(BackendServer.text(record, "startDate"));
        } catch (ParseException e) {
            throw new IllegalStateException("Bad startDate in vital record: " + record, e);
        }
    }

    /**
     * The PatientUserVO with its recordVO's nutritionVitalsVO set to the newest non-empty value of
     * each vital in the patient's FitnessVitals records; unchanged when there are none.
     */
    static JsonObject withVitals(JsonObject data, JsonObject patientUserVO) {
        JsonArray records = vitalRecords(data, patientUserVO.get("patientId").getAsLong());
        if (records.size() == 0) {
            return patientUserVO;
        }
        JsonObject vitals = new JsonObject();
        for (JsonElement element : records) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().getAsJsonObject("healthRecord").entrySet()) {
                String value = entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString().trim();
                if (value.isEmpty()) {
                    continue;
                }
                String key = entry.getKey();
                if (java.util.Arrays.asList(TEXT_VITALS).contains(key)) {
                    vitals.addProperty(key, value);
                } else {
                    try {
                        double number = Double.parseDouble(value);
                        if ("metabolicAge".equals(key)) {
                            vitals.addProperty(key, (int) number);
                        } else {
                            vitals.addProperty(key, number);
                        }
                    } catch (NumberFormatException e) {
                        // Not a number: NutritionVitalsVO cannot hold it.
                    }
                }
            }
        }
        patientUserVO.getAsJsonObject("recordVO").add("nutritionVitalsVO", vitals);
        return patientUserVO;
    }

    // ---------------------------------------------------------------- medicines

    /** Query "query" → the catalogue's medicines whose trade name contains it (any case); all for an empty query. */
    private void searchMedicine(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.requireUser();
        String query = call.params.containsKey("query") ? call.params.get("query").trim().toLowerCase(Locale.ROOT) : "";
        JsonArray found = new JsonArray();
        for (JsonElement element : health.getAsJsonArray("medicineCatalogue")) {
            String tradeName = BackendServer.text(element.getAsJsonObject(), "tradeName");
            if (tradeName != null && tradeName.toLowerCase(Locale.ROOT).contains(query)) {
                found.add(element);
            }
        }
        sendJson(call.exchange, found);
    }

    /**
     * Form medicationVO (MedicationVO JSON, dates "EEE MMM d hh:mm:ss Z yyyy", times in epoch ms) →
     * ResponseVO code 0 with the patient (medications included); 404 unknown patient. The app sends
     * no token here, so the patient is the one named in the medication.
     */
    private void saveMedication(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        JsonObject medication = parseObject(call.required("medicationVO"), "medicationVO");
        String medicationName = BackendServer.text(medication, "medicationName");
        if (medicationName == null || medicationName.trim().isEmpty()) {
            throw new BackendServer.HttpError(400, "medicationName is required");
        }
        String patientId = BackendServer.text(medication, "patientId");
        JsonObject patient = server.find("patients", "patientId", patientId);
        if (patient == null) {
            throw new BackendServer.HttpError(404, "No patient " + patientId);
        }
        Gson appDates = new GsonBuilder().setDateFormat("EEE MMM d hh:mm:ss Z yyyy").create();
        SimpleDateFormat dataDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeOfDay = new SimpleDateFormat("HH:mm");
        JsonObject stored = new JsonObject();
        JsonObject allRecords = data.getAsJsonObject("nutrition").getAsJsonObject("patientRecords");
        if (!allRecords.has(patientId)) {
            allRecords.add(patientId, new JsonObject());
        }
        JsonArray medications = list(allRecords.getAsJsonObject(patientId), "medicationsList");
        long id = 1;
        for (Map.Entry<String, JsonElement> records : allRecords.entrySet()) {
            for (JsonElement existing : list(records.getValue().getAsJsonObject(), "medicationsList")) {
                id = Math.max(id, existing.getAsJsonObject().get("id").getAsLong() + 1);
            }
        }
        stored.addProperty("id", id);
        stored.addProperty("orgId", medication.has("orgId") ? medication.get("orgId").getAsLong() : 1);
        for (String field : new String[]{"medicationName", "route", "dosageType", "strength", "strengthMeasure",
                "drugId", "frequencyCode", "mealBeforeOrAfter", "remarks"}) {
            if (medication.has(field)) {
                stored.add(field, medication.get(field));
            }
        }
        try {
            stored.addProperty("startDate", dataDate.format(appDates.fromJson(medication.get("startDate"), Date.class)));
            stored.addProperty("endDate", dataDate.format(appDates.fromJson(medication.get("endDate"), Date.class)));
        } catch (JsonParseException | NullPointerException e) {
            throw new BackendServer.HttpError(400, "startDate and endDate must be \"EEE MMM d hh:mm:ss Z yyyy\" dates");
        }
        JsonArray times = new JsonArray();
        if (medication.has("times") && medication.get("times").isJsonArray()) {
            for (JsonElement time : medication.getAsJsonArray("times")) {
                times.add(timeOfDay.format(new Date(time.getAsLong())));
            }
        }
        stored.add("times", times);
        medications.add(stored);

        JsonObject reply = responseVO(0, medicationName + " added");
        JsonArray patients = new JsonArray();
        patients.add(withVitals(data, NutritionEndpoints.withRecords(data, BackendServer.patientUserVO(patient))));
        reply.add("patientUserVO", patients);
        sendJson(call.exchange, reply);
    }

    // ---------------------------------------------------------------- vitals

    /**
     * Form record (HealthRecordVO JSON of type FitnessVitals, startDate "EEE MMM d HH:mm:ss Z yyyy",
     * healthRecordMap key → value text) and patientId of the signed-in patient → ResponseVO code 0.
     */
    private void addVitalsRecord(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        JsonObject record = parseObject(call.required("record"), "record");
        if (!FITNESS_VITALS.equals(BackendServer.text(record, "recordType"))) {
            throw new BackendServer.HttpError(400, "Unknown record type " + BackendServer.text(record, "recordType"));
        }
        long patientId = signedInPatient(call);
        JsonElement map = record.get("healthRecordMap");
        if (map == null || !map.isJsonObject()) {
            sendJson(call.exchange, responseVO(-1, "The record has no values"));
            return;
        }
        Date startDate = new Date();
        if (record.has("startDate")) {
            try {
                startDate = new GsonBuilder().setDateFormat("EEE MMM d HH:mm:ss Z yyyy").create()
                        .fromJson(record.get("startDate"), Date.class);
            } catch (JsonParseException e) {
                throw new BackendServer.HttpError(400, "Bad startDate " + record.get("startDate"));
            }
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("startDate", new SimpleDateFormat(RECORD_DATE_FORMAT).format(startDate));
        stored.add("healthRecord", map.deepCopy());
        vitalRecords(data, patientId).add(stored);
        sendJson(call.exchange, responseVO(0, "Record saved"));
    }

    /**
     * Query patientId (signed-in patient), recordType FitnessVitals, max, offset → the newest records
     * first, as HealthRecordCollection JSON: startDate (Gson default date) and healthRecord.
     */
    private void healthRecordCollection(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = signedInPatient(call);
        if (!FITNESS_VITALS.equals(call.required("recordType"))) {
            sendJson(call.exchange, new JsonArray());
            return;
        }
        int max = call.params.containsKey("max") ? (int) call.requiredLong("max") : 20;
        int offset = call.params.containsKey("offset") ? (int) call.requiredLong("offset") : 0;
        JsonArray records = vitalRecords(data, patientId);
        JsonArray page = new JsonArray();
        for (int i = records.size() - 1 - offset; i >= 0 && page.size() < max; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            JsonObject collection = new JsonObject();
            collection.add("startDate", GSON.toJsonTree(recordDate(record)));
            collection.add("healthRecord", record.get("healthRecord"));
            page.add(collection);
        }
        sendJson(call.exchange, page);
    }

    // ---------------------------------------------------------------- push registration

    /**
     * Form registrationId, apiKey, userProfileId → ResponseVO code 0 after storing the registration
     * (with the signed-in patient, when a token came); 403 for a wrong apiKey.
     */
    private void saveGcmInfo(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        String registrationId = call.required("registrationId");
        if (!BackendServer.text(health, "apiKey").equals(call.required("apiKey"))) {
            throw new BackendServer.HttpError(403, "Unknown apiKey");
        }
        JsonObject user = call.user();
        JsonArray registrations = health.getAsJsonArray("gcmRegistrations");
        JsonObject registration = null;
        for (JsonElement element : registrations) {
            if (registrationId.equals(BackendServer.text(element.getAsJsonObject(), "registrationId"))) {
                registration = element.getAsJsonObject();
            }
        }
        if (registration == null) {
            registration = new JsonObject();
            registration.addProperty("registrationId", registrationId);
            registrations.add(registration);
        }
        registration.addProperty("userProfileId", call.requiredLong("userProfileId"));
        if (user != null) {
            registration.addProperty("patientId", BackendServer.text(user, "patientId"));
        }
        sendJson(call.exchange, responseVO(0, "Registration saved"));
    }
}
