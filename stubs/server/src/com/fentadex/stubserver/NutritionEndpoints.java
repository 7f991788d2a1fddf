/*
 * The stand-in backend's nutrition endpoints: the patient's plans and diaries (sent inside every
 * PatientUserVO's recordVO), the diet scan score, meal logging, food search and the prakriti
 * (custom) plan. State lives under the data file's "nutrition" key:
 *   foods            the food catalogue: FoodVO fields plus "servingSizes" (ServingSizeVO list)
 *   dietScanScores   patientId → {score, riskMessage}
 *   patientRecords   patientId → the UserRecordVO lists in a short form (see the expand* methods):
 *                    dates are "yyyy-MM-dd", times of day "HH:mm", foods are referenced by foodId and
 *                    servingSizeId, and medication diaries by medicationId
 *   prakritiPlans    orgId → dosha ("v", "p", "k") → a nutrition plan template (short form, with
 *                    durationDays and, for an organisation not in "organisations", orgName)
 * Times of day go to the app as milliseconds of that local time on 1 January 1970, as the app itself
 * computes them from "h:mm a".
 */
package com.fentadex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static com.fentadex.stubserver.BackendServer.list;
import static com.fentadex.stubserver.BackendServer.responseVO;
import static com.fentadex.stubserver.BackendServer.send;
import static com.fentadex.stubserver.BackendServer.sendJson;

class NutritionEndpoints {

    private static final String NOT_AVAILABLE = "Diet scan score not available for the patient";

    private final BackendServer server;
    private final JsonObject data;
    private final JsonObject nutrition;

    NutritionEndpoints(BackendServer server, JsonObject data, Map<String, BackendServer.Route> routes,
                       Map<String, BackendServer.Route> prefixRoutes) {
        this.server = server;
        this.data = data;
        this.nutrition = data.getAsJsonObject("nutrition");
        prefixRoutes.put("GET /dietScanScore/", this::dietScanScore);
        routes.put("GET /patientNutritionWebservices/searchFood", this::searchFood);
        routes.put("POST /patientNutritionWebservices/logAMeal", this::logAMeal);
        routes.put("POST /patientNutritionWebservices/logAdvisedFoods", this::logAdvisedFoods);
        routes.put("POST /patientNutritionWebservices/getPrakritiCompliantPlan", this::getPrakritiCompliantPlan);
    }

    // ---------------------------------------------------------------- records in PatientUserVO

    /** Fills the PatientUserVO's recordVO lists from the patient's records in the data. */
    static JsonObject withRecords(JsonObject data, JsonObject patientUserVO) {
        JsonObject nutrition = data.getAsJsonObject("nutrition");
        JsonObject records = nutrition.getAsJsonObject("patientRecords").getAsJsonObject(BackendServer.text(patientUserVO, "patientId"));
        if (records == null) {
            return patientUserVO;
        }
        JsonObject recordVO = patientUserVO.getAsJsonObject("recordVO");
        long patientId = patientUserVO.get("patientId").getAsLong();
        for (JsonElement plan : list(records, "nutritionPlansList")) {
            recordVO.getAsJsonArray("nutritionPlansList").add(expandNutritionPlan(data, plan.getAsJsonObject(), patientId));
        }
        for (JsonElement plan : list(records, "exercisePlansList")) {
            recordVO.getAsJsonArray("exercisePlansList").add(expandExercisePlan(plan.getAsJsonObject(), patientId));
        }
        for (JsonElement medication : list(records, "medicationsList")) {
            recordVO.getAsJsonArray("medicationsList").add(expandMedication(medication.getAsJsonObject(), patientId));
        }
        for (JsonElement affirmation : list(records, "affirmationsList")) {
            recordVO.getAsJsonArray("affirmationsList").add(expandAffirmation(affirmation.getAsJsonObject(), patientId));
        }
        for (JsonElement diary : list(records, "nutritionDiaryList")) {
            recordVO.getAsJsonArray("nutritionDiaryList").add(expandNutritionDiary(nutrition, diary.getAsJsonObject(), patientId));
        }
        for (JsonElement diary : list(records, "exerciseDiaryList")) {
            recordVO.getAsJsonArray("exerciseDiaryList").add(expandExerciseDiary(records, diary.getAsJsonObject(), patientId));
        }
        for (JsonElement diary : list(records, "medicationDiaryList")) {
            recordVO.getAsJsonArray("medicationDiaryList").add(expandMedicationDiary(records, diary.getAsJsonObject(), patientId));
        }
        return patientUserVO;
    }

    /** "HH:mm" → milliseconds of that local time on 1 January 1970. */
    static long timeOfDay(String hhmm) {
        try {
            return new SimpleDateFormat("HH:mm").parse(hhmm).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("Bad time in data file: " + hhmm, e);
        }
    }

    private static JsonArray times(JsonObject object, String field) {
        JsonArray times = new JsonArray();
        for (JsonElement time : object.getAsJsonArray(field)) {
            times.add(timeOfDay(time.getAsString()));
        }
        return times;
    }

    /** A copy with the named "yyyy-MM-dd" fields turned into Gson dates. */
    private static JsonObject withDates(JsonObject shortForm, String... fields) {
        JsonObject vo = shortForm.deepCopy();
        for (String field : fields) {
            vo.add(field, BackendServer.gsonDate(BackendServer.text(shortForm, field)));
        }
        return vo;
    }

    private static JsonObject food(JsonObject nutrition, String foodId) {
        for (JsonElement element : nutrition.getAsJsonArray("foods")) {
            if (foodId.equals(BackendServer.text(element.getAsJsonObject(), "foodId"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject servingSize(JsonObject food, String servingSizeId) {
        for (JsonElement element : food.getAsJsonArray("servingSizes")) {
            if (servingSizeId.equals(BackendServer.text(element.getAsJsonObject(), "servingSizeId"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The FoodVO without its serving sizes (a plan or diary entry names its one serving size). */
    private static JsonObject foodVO(JsonObject food) {
        JsonObject vo = food.deepCopy();
        vo.remove("servingSizes");
        return vo;
    }

    /** Energy (per 100 g) × servings × serving weight / 100, and the same for protein. */
    private static double amount(JsonObject food, String nutrient, JsonObject servingSize, double servings) {
        double per100g = "energy".equals(nutrient) ? food.get("energy").getAsDouble()
                : food.getAsJsonObject("macroNutrients").get(nutrient).getAsDouble();
        return per100g * servings * servingSize.get("weight").getAsDouble() / 100;
    }

    /** Short plan: foods as {foodId, servingSizeId, noOfServings, remarks}, times as "time": "HH:mm". */
    static JsonObject expandNutritionPlan(JsonObject data, JsonObject plan, long patientId) {
        JsonObject nutrition = data.getAsJsonObject("nutrition");
        JsonObject vo = withDates(plan, "startDate", "endDate");
        vo.addProperty("patientId", patientId);
        JsonObject org = findIn(data.getAsJsonArray("organisations"), "orgId", BackendServer.text(plan, "orgId"));
        JsonObject organisation = new JsonObject();
        organisation.add("orgId", plan.get("orgId"));
        organisation.addProperty("orgName", BackendServer.text(org == null ? plan : org, "orgName"));
        vo.add("organisation", organisation);
        // createdBy names a member (userProfileId) of the plan's organisation.
        vo.remove("createdBy");
        if (org != null && plan.has("createdBy")) {
            vo.add("createdBy", findIn(org.getAsJsonArray("members"), "userProfileId", BackendServer.text(plan, "createdBy")));
        }
        JsonObject dayPlans = new JsonObject();
        for (Map.Entry<String, JsonElement> day : plan.getAsJsonObject("dayPlans").entrySet()) {
            JsonObject dayPlan = new JsonObject();
            dayPlan.addProperty("dayPlanId", day.getKey());
            dayPlan.add("dayPlanName", day.getValue().getAsJsonObject().get("dayPlanName"));
            JsonArray timePlans = new JsonArray();
            for (JsonElement element : day.getValue().getAsJsonObject().getAsJsonArray("nutritionTimePlanVOs")) {
                JsonObject time = element.getAsJsonObject();
                long timeOfDay = timeOfDay(BackendServer.text(time, "time"));
                JsonObject timePlan = new JsonObject();
                timePlan.add("planId", plan.get("planId"));
                timePlan.addProperty("dayPlanId", day.getKey());
                timePlan.add("timePlanId", time.get("timePlanId"));
                timePlan.addProperty("timeConsumed", new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(timeOfDay)));
                timePlan.addProperty("timeConsumedTimeStamp", timeOfDay);
                timePlan.add("timeConsumedDescription", time.get("timeConsumedDescription"));
                timePlan.add("description", time.get("description"));
                double calories = 0;
                double protein = 0;
                JsonArray timeFoods = new JsonArray();
                for (JsonElement foodElement : time.getAsJsonArray("timeFoods")) {
                    JsonObject timeFood = foodElement.getAsJsonObject();
                    JsonObject food = food(nutrition, BackendServer.text(timeFood, "foodId"));
                    JsonObject servingSize = servingSize(food, BackendServer.text(timeFood, "servingSizeId"));
                    double servings = timeFood.get("noOfServings").getAsDouble();
                    calories += amount(food, "energy", servingSize, servings);
                    protein += amount(food, "protein", servingSize, servings);
                    JsonObject timeFoodVO = new JsonObject();
                    timeFoodVO.add("food", foodVO(food));
                    timeFoodVO.addProperty("noOfServings", servings);
                    timeFoodVO.add("servingSize", servingSize);
                    timeFoodVO.add("remarks", timeFood.get("remarks"));
                    timeFoods.add(timeFoodVO);
                }
                timePlan.addProperty("targetCalorie", Math.round(calories));
                timePlan.addProperty("targetProtein", Math.round(protein));
                timePlan.add("timeFoods", timeFoods);
                timePlans.add(timePlan);
            }
            dayPlan.add("nutritionTimePlanVOs", timePlans);
            dayPlans.add(day.getKey(), dayPlan);
        }
        vo.add("dayPlans", dayPlans);
        return vo;
    }

    private static JsonObject findIn(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (value != null && value.equals(BackendServer.text(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Short exercise plan: "preferredTime": "HH:mm"; dayPlans as ExerciseDayPlanVO JSON. */
    private static JsonObject expandExercisePlan(JsonObject plan, long patientId) {
        JsonObject vo = withDates(plan, "startDate", "endDate");
        vo.addProperty("patientId", patientId);
        vo.addProperty("preferredTime", timeOfDay(BackendServer.text(plan, "preferredTime")));
        return vo;
    }

    /** Short medication: "times": ["HH:mm", ...]. */
    private static JsonObject expandMedication(JsonObject medication, long patientId) {
        JsonObject vo = withDates(medication, "startDate", "endDate");
        vo.addProperty("patientId", patientId);
        vo.add("times", times(medication, "times"));
        return vo;
    }

    private static JsonObject expandAffirmation(JsonObject affirmation, long patientId) {
        JsonObject vo = withDates(affirmation, "startDate", "endDate");
        vo.addProperty("patientId", patientId);
        vo.add("times", times(affirmation, "times"));
        return vo;
    }

    /**
     * Short nutrition diary entry: {nutritionDiaryId, planId, dayPlanId, dateConsumed, timeKey,
     * timeConsumed (milliseconds text as the app sends it, or "HH:mm"), foodId, servingSizeId, noOfServings}.
     */
    private static JsonObject expandNutritionDiary(JsonObject nutrition, JsonObject diary, long patientId) {
        JsonObject vo = withDates(diary, "dateConsumed");
        JsonObject food = food(nutrition, BackendServer.text(diary, "foodId"));
        vo.addProperty("patientId", patientId);
        String time = BackendServer.text(diary, "timeConsumed");
        if (time != null && time.contains(":")) {
            vo.addProperty("timeConsumed", String.valueOf(timeOfDay(time)));
        }
        vo.remove("servingSizeId");
        vo.add("foodName", food.get("foodName"));
        vo.add("foodGroup", food.get("foodGroup"));
        vo.add("macroNutrients", food.get("macroNutrients"));
        vo.add("energy", food.get("energy"));
        vo.add("servingSize", servingSize(food, BackendServer.text(diary, "servingSizeId")));
        return vo;
    }

    /** Short exercise diary entry: {id, planId, dayPlanId, exerciseId, dateOfExercise}; the exercise comes from the plan. */
    private static JsonObject expandExerciseDiary(JsonObject records, JsonObject diary, long patientId) {
        JsonObject vo = withDates(diary, "dateOfExercise");
        vo.addProperty("patientId", String.valueOf(patientId));
        vo.remove("exerciseId");
        for (JsonElement plan : list(records, "exercisePlansList")) {
            for (JsonElement day : plan.getAsJsonObject().getAsJsonArray("dayPlans")) {
                for (JsonElement exercise : day.getAsJsonObject().getAsJsonArray("exerciseList")) {
                    JsonObject collection = exercise.getAsJsonObject().getAsJsonObject("exerciseCollectionVO");
                    if (BackendServer.text(collection, "exerciseId").equals(BackendServer.text(diary, "exerciseId"))) {
                        JsonObject exerciseVO = exercise.getAsJsonObject().deepCopy();
                        exerciseVO.add("exerciseId", collection.get("exerciseId"));
                        vo.add("exerciseVO", exerciseVO);
                    }
                }
            }
        }
        return vo;
    }

    /** Short medication diary entry: {id, medicationId, dateConsumed, timeConsumed "HH:mm"}. */
    private static JsonObject expandMedicationDiary(JsonObject records, JsonObject diary, long patientId) {
        JsonObject vo = withDates(diary, "dateConsumed");
        vo.addProperty("patientId", patientId);
        vo.addProperty("timeConsumed", timeOfDay(BackendServer.text(diary, "timeConsumed")));
        JsonObject medication = findIn(list(records, "medicationsList"), "id", BackendServer.text(diary, "medicationId"));
        for (String field : new String[]{"medicationName", "route", "dosageType", "strength", "strengthMeasure",
                "mealBeforeOrAfter", "frequencyCode", "drugId"}) {
            vo.add(field, medication.get(field));
        }
        return vo;
    }

    // ---------------------------------------------------------------- replies

    /** The signed-in user's patient records; 401 without a known token, 403 for another patient's id. */
    private JsonObject records(BackendServer.Call call, long patientId) throws BackendServer.HttpError {
        JsonObject user = call.requireUser();
        if (!String.valueOf(patientId).equals(BackendServer.text(user, "patientId"))) {
            throw new BackendServer.HttpError(403, "Patient " + patientId + " is not the signed-in patient");
        }
        JsonObject all = nutrition.getAsJsonObject("patientRecords");
        if (!all.has(String.valueOf(patientId))) {
            all.add(String.valueOf(patientId), new JsonObject());
        }
        return all.getAsJsonObject(String.valueOf(patientId));
    }

    /** ResponseVO code 0 with the patient's PatientUserVO, records included. */
    private JsonObject patientReply(BackendServer.Call call, String message) {
        JsonObject reply = responseVO(0, message);
        JsonArray patients = new JsonArray();
        patients.add(withRecords(data, BackendServer.patientUserVO(server.patientOf(call.user()))));
        reply.add("patientUserVO", patients);
        return reply;
    }

    // ---------------------------------------------------------------- endpoints

    /** Path /dietScanScore/{patientId} → {score, riskMessage}, or the "not available" text; 403 without the patient's token. */
    private void dietScanScore(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        String patientId = call.path.substring("/dietScanScore/".length());
        JsonObject user = call.user();
        if (user == null || !patientId.equals(BackendServer.text(user, "patientId"))) {
            throw new BackendServer.HttpError(403, "Not allowed to read the score of patient " + patientId);
        }
        JsonObject score = nutrition.getAsJsonObject("dietScanScores").getAsJsonObject(patientId);
        if (score == null) {
            send(call.exchange, "text/plain; charset=UTF-8", NOT_AVAILABLE.getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(call.exchange, score);
        }
    }

    /** Query foodName → JSON array of the FoodVOs (with servingSizes) whose name contains it, ignoring case. */
    private void searchFood(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.requireUser();
        String query = call.required("foodName").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement food : nutrition.getAsJsonArray("foods")) {
            if (BackendServer.text(food.getAsJsonObject(), "foodName").toLowerCase(Locale.ROOT).contains(query)) {
                found.add(food);
            }
        }
        sendJson(call.exchange, found);
    }

    /**
     * Form dateConsumed (dd/MM/yyyy), planId, dayPlanId, timeKey, foodId, noOfServings, servingSizeId,
     * patientId, timeConsumed → a new diary entry; code 0, or 404 with an unknown food or serving size.
     */
    private void logAMeal(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        JsonObject records = records(call, call.requiredLong("patientId"));
        String foodId = call.required("foodId");
        String servingSizeId = call.required("servingSizeId");
        JsonObject food = food(nutrition, foodId);
        if (food == null || servingSize(food, servingSizeId) == null) {
            sendJson(call.exchange, responseVO(404, "No food " + foodId + " with serving size " + servingSizeId));
            return;
        }
        Date date;
        double servings;
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse(call.required("dateConsumed"));
            servings = Double.parseDouble(call.required("noOfServings"));
        } catch (ParseException | NumberFormatException e) {
            throw new BackendServer.HttpError(400, "Bad dateConsumed or noOfServings: " + e.getMessage());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("nutritionDiaryId", nextDiaryId());
        entry.addProperty("planId", call.required("planId"));
        entry.addProperty("dayPlanId", call.required("dayPlanId"));
        entry.addProperty("dateConsumed", new SimpleDateFormat("yyyy-MM-dd").format(date));
        entry.addProperty("timeKey", call.required("timeKey"));
        entry.addProperty("timeConsumed", call.required("timeConsumed"));
        entry.addProperty("foodId", Long.parseLong(foodId));
        entry.addProperty("servingSizeId", servingSizeId);
        entry.addProperty("noOfServings", servings);
        list(records, "nutritionDiaryList").add(entry);
        sendJson(call.exchange, responseVO(0, BackendServer.text(food, "foodName") + " logged"));
    }

    private long nextDiaryId() {
        long max = 0;
        for (Map.Entry<String, JsonElement> patient : nutrition.getAsJsonObject("patientRecords").entrySet()) {
            for (JsonElement diary : list(patient.getValue().getAsJsonObject(), "nutritionDiaryList")) {
                max = Math.max(max, diary.getAsJsonObject().get("nutritionDiaryId").getAsLong());
            }
        }
        return max + 1;
    }

    /**
     * Form nutritionTimePlanVO (JSON; dateConsumed as "EEE MMM d hh:mm:ss Z yyyy", timeConsumed in
     * milliseconds, timePlanId, timeFoods with the servings taken as noOfServings), patientId,
     * dayPlanId, id (the plan) → each food's entry for that day and meal is set to the servings
     * taken (0 included, so an untaken food reads 0); code 0 with the PatientUserVO.
     */
    private void logAdvisedFoods(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        JsonObject records = records(call, call.requiredLong("patientId"));
        JsonObject timePlan;
        String date;
        try {
            timePlan = new JsonParser().parse(call.required("nutritionTimePlanVO")).getAsJsonObject();
            date = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("EEE MMM d hh:mm:ss Z yyyy", Locale.US)
                    .parse(BackendServer.text(timePlan, "dateConsumed")));
        } catch (RuntimeException | ParseException e) {
            throw new BackendServer.HttpError(400, "Bad nutritionTimePlanVO: " + e.getMessage());
        }
        String timeKey = BackendServer.text(timePlan, "timePlanId");
        JsonArray diaries = list(records, "nutritionDiaryList");
        for (JsonElement element : timePlan.getAsJsonArray("timeFoods")) {
            JsonObject timeFood = element.getAsJsonObject();
            String foodId = BackendServer.text(timeFood.getAsJsonObject("food"), "foodId");
            JsonObject entry = null;
            for (JsonElement diary : diaries) {
                JsonObject existing = diary.getAsJsonObject();
                if (date.equals(BackendServer.text(existing, "dateConsumed")) && timeKey.equals(BackendServer.text(existing, "timeKey"))
                        && foodId.equals(BackendServer.text(existing, "foodId"))) {
                    entry = existing;
                }
            }
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("nutritionDiaryId", nextDiaryId());
                diaries.add(entry);
            }
            entry.addProperty("planId", call.required("id"));
            entry.addProperty("dayPlanId", call.required("dayPlanId"));
            entry.addProperty("dateConsumed", date);
            entry.addProperty("timeKey", timeKey);
            entry.add("timeConsumed", timePlan.get("timeConsumed"));
            entry.addProperty("foodId", Long.parseLong(foodId));
            entry.add("servingSizeId", timeFood.getAsJsonObject("servingSize").get("servingSizeId"));
            entry.add("noOfServings", timeFood.get("noOfServings"));
        }
        sendJson(call.exchange, patientReply(call, "Foods logged"));
    }

    /**
     * Form patientId, prakritiDoshaMap (JSON {"questionNo": "v"|"p"|"k"}), orgId → the dosha with the
     * most answers picks the organisation's plan template; the new plan starts today and the patient's
     * running nutrition plans end yesterday. Code 0 with the PatientUserVO; 1410 when the answers tie
     * or the organisation has no plan for that dosha.
     */
    private void getPrakritiCompliantPlan(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        JsonObject records = records(call, call.requiredLong("patientId"));
        String orgId = call.required("orgId");
        int[] counts = new int[3];
        String doshas = "vpk";
        try {
            for (Map.Entry<String, JsonElement> answer : new JsonParser().parse(call.required("prakritiDoshaMap")).getAsJsonObject().entrySet()) {
                int index = doshas.indexOf(answer.getValue().getAsString());
                if (index < 0) {
                    throw new BackendServer.HttpError(400, "Unknown dosha " + answer.getValue());
                }
                counts[index]++;
            }
        } catch (RuntimeException e) {
            throw new BackendServer.HttpError(400, "Bad prakritiDoshaMap: " + e.getMessage());
        }
        int best = 0;
        for (int i = 1; i < 3; i++) {
            best = counts[i] > counts[best] ? i : best;
        }
        int ties = 0;
        for (int count : counts) {
            ties += count == counts[best] ? 1 : 0;
        }
        JsonObject templates = nutrition.getAsJsonObject("prakritiPlans").getAsJsonObject(orgId);
        JsonObject template = templates == null ? null : templates.getAsJsonObject(String.valueOf(doshas.charAt(best)));
        if (ties > 1) {
            sendJson(call.exchange, responseVO(1410, "Your answers do not point to one prakriti. Please answer more questions."));
            return;
        }
        if (template == null) {
            sendJson(call.exchange, responseVO(1410, "No prakriti compliant plan is available for your prakriti yet."));
            return;
        }
        String today = BackendServer.today();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long planId = 0;
        for (Map.Entry<String, JsonElement> patient : nutrition.getAsJsonObject("patientRecords").entrySet()) {
            for (JsonElement plan : list(patient.getValue().getAsJsonObject(), "nutritionPlansList")) {
                planId = Math.max(planId, plan.getAsJsonObject().get("planId").getAsLong());
            }
        }
        planId++;
        for (JsonElement element : list(records, "nutritionPlansList")) {
            JsonObject plan = element.getAsJsonObject();
            if (BackendServer.text(plan, "endDate").compareTo(today) >= 0) {
                plan.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()));
            }
        }
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, template.get("durationDays").getAsInt() - 1);
        JsonObject plan = template.deepCopy();
        plan.remove("durationDays");
        plan.addProperty("planId", planId);
        plan.addProperty("orgId", Long.parseLong(orgId));
        plan.addProperty("startDate", today);
        plan.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        // The template's day and time ids are made unique to this plan.
        JsonObject dayPlans = new JsonObject();
        for (Map.Entry<String, JsonElement> day : plan.getAsJsonObject("dayPlans").entrySet()) {
            for (JsonElement time : day.getValue().getAsJsonObject().getAsJsonArray("nutritionTimePlanVOs")) {
                time.getAsJsonObject().addProperty("timePlanId", planId + "-" + BackendServer.text(time.getAsJsonObject(), "timePlanId"));
            }
            dayPlans.add(planId + "-" + day.getKey(), day.getValue());
        }
        plan.add("dayPlans", dayPlans);
        for (Map.Entry<String, JsonElement> weekday : plan.getAsJsonObject("planForWeek").entrySet()) {
            weekday.setValue(new JsonPrimitive(planId + "-" + weekday.getValue().getAsString()));
        }
        list(records, "nutritionPlansList").add(plan);
        sendJson(call.exchange, patientReply(call, "Your prakriti compliant plan is ready"));
    }
}
