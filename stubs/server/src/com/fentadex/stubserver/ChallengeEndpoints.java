/*
 * The stand-in backend's challenge endpoints: challenge groups, joining and leaving them,
 * a member's daily challenge logs with the per-group score, percentile and Q&A counts, status
 * updates, and the groups' Q&A forums as pages at /{forumId}/questions. State lives under the data
 * file's "challenges" key (its "_about" describes it). A group's challenge of the day and each
 * member's log of it are created when that member's challenges are fetched.
 */
package com.fentadex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;

import static com.fentadex.stubserver.BackendServer.responseVO;
import static com.fentadex.stubserver.BackendServer.send;
import static com.fentadex.stubserver.BackendServer.sendJson;

/**
 * Handlers that the constructor registers answer group, membership, daily-log and status requests
 * by reading and changing, in place, the JSON object held under "challenges", with linear scans
 * for lookups and new ids taken as the largest existing id plus one. Each patient-facing handler
 * first passes through patientOfCall, which answers 403 when a given patientId differs from the
 * signed-in user's. A day's challenge and the patient's log of it are added only by
 * getPatientChallenges, so that call must come before updateStatus can find that log. The day's
 * challenge is taken from the group's rotation at index epochDay modulo its length.
 */
class ChallengeEndpoints {

    private static final Gson GSON = new Gson();
    private static final int STATUS_NEW = 1;
    private static final int STATUS_COMPLETED = 5;

    private final JsonObject challenges;

    ChallengeEndpoints(BackendServer server, JsonObject data, Map<String, BackendServer.Route> routes,
                       Map<String, BackendServer.Route> prefixRoutes) {
        this.challenges = data.getAsJsonObject("challenges");
        routes.put("GET /groupChallenge/getGroups", this::getGroups);
        routes.put("POST /groupChallenge/joinGroup", this::joinGroup);
        routes.put("PUT /groupChallenge/leaveGroup", this::leaveGroup);
        routes.put("GET /groupChallenge/getPatientChallenges", this::getPatientChallenges);
        routes.put("PUT /groupChallenge/updateStatus", this::updateStatus);
        for (JsonElement forum : list("forums")) {
            final JsonObject f = forum.getAsJsonObject();
            routes.put("GET /" + BackendServer.text(f, "id") + "/questions", call -> forumPage(call, f));
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray list(String name) {
        return challenges.getAsJsonArray(name);
    }

    private JsonObject byId(String listName, long id) {
        for (JsonElement element : list(listName)) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private long nextId(String listName) {
        long max = 0;
        for (JsonElement element : list(listName)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }

    private static long patientOfCall(BackendServer.Call call) throws BackendServer.HttpError {
        JsonObject user = call.requireUser();
        String patientId = BackendServer.text(user, "patientId");
        String asked = call.params.get("patientId");
        if (asked != null && !asked.trim().equals(patientId)) {
            throw new BackendServer.HttpError(403, "Patient " + asked + " is not the signed-in patient");
        }
        return Long.parseLong(patientId);
    }

    private JsonObject group(BackendServer.Call call) throws BackendServer.HttpError {
        JsonObject group = byId("groups", call.requiredLong("groupId"));
        if (group == null) {
            throw new BackendServer.HttpError(404, "No group " + call.params.get("groupId"));
        }
        return group;
    }

    private JsonObject membership(long groupId, long patientId) {
        for (JsonElement element : list("memberships")) {
            JsonObject membership = element.getAsJsonObject();
            if (membership.get("groupId").getAsLong() == groupId && membership.get("patientId").getAsLong() == patientId) {
                return membership;
            }
        }
        return null;
    }

    private int memberCount(long groupId) {
        int count = 0;
        for (JsonElement element : list("memberships")) {
            if (element.getAsJsonObject().get("groupId").getAsLong() == groupId) {
                count++;
            }
        }
        return count;
    }

    private static Date day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            throw new IllegalStateException("Bad date " + date, e);
        }
    }

    /** The group as the app's Group model: organisation with logo, owner, forum and counts. */
    private JsonObject groupJson(JsonObject group) {
        JsonObject vo = new JsonObject();
        for (String field : new String[]{"id", "name", "description", "complexity", "minAge", "maxAge"}) {
            vo.add(field, group.get(field));
        }
        long groupId = group.get("id").getAsLong();
        vo.addProperty("subscribersCount", memberCount(groupId));
        JsonObject org = byId("organizations", group.get("orgId").getAsLong());
        JsonObject organization = new JsonObject();
        organization.add("id", org.get("id"));
        organization.add("name", org.get("name"));
        JsonObject logo = new JsonObject();
        logo.add("id", org.get("orgLogoId"));
        organization.add("orgLogo", logo);
        vo.add("organization", organization);
        JsonObject owner = byId("owners", group.get("ownerId").getAsLong());
        vo.add("owner", owner.deepCopy());
        JsonObject forum = byId("forums", group.get("forumId").getAsLong());
        if (forum != null) {
            JsonObject forumVo = new JsonObject();
            forumVo.add("id", forum.get("id"));
            forumVo.add("displayName", forum.get("displayName"));
            forumVo.add("description", forum.get("description"));
            vo.add("forum", forumVo);
            vo.addProperty("forumQuestionsCount", forum.getAsJsonArray("questions").size());
        }
        return vo;
    }

    /** The group's daily challenge of that day, created from its rotation when missing. */
    private JsonObject dailyChallenge(JsonObject group, LocalDate date) {
        long groupId = group.get("id").getAsLong();
        for (JsonElement element : list("dailyChallenges")) {
            JsonObject daily = element.getAsJsonObject();
            if (daily.get("groupId").getAsLong() == groupId && date.toString().equals(BackendServer.text(daily, "date"))) {
                return daily;
            }
        }
        JsonArray rotation = group.getAsJsonArray("challengeIds");
        JsonObject daily = new JsonObject();
        daily.addProperty("id", nextId("dailyChallenges"));
        daily.addProperty("groupId", groupId);
        daily.add("challengeId", rotation.get((int) (date.toEpochDay() % rotation.size())));
        daily.addProperty("date", date.toString());
        list("dailyChallenges").add(daily);
        return daily;
    }

    /** The patient's logs whose daily challenge belongs to the group. */
    private int countLogs(long patientId, long groupId, boolean completedOnly) {
        int count = 0;
        for (JsonElement element : list("logs")) {
            JsonObject log = element.getAsJsonObject();
            JsonObject daily = byId("dailyChallenges", log.get("dailyChallengeId").getAsLong());
            if (log.get("patientId").getAsLong() == patientId && daily.get("groupId").getAsLong() == groupId
                    && (!completedOnly || log.get("status").getAsInt() == STATUS_COMPLETED)) {
                count++;
            }
        }
        return count;
    }

    /** Share (0-100) of the group's members who completed no more challenges than the patient. */
    private int percentile(long patientId, long groupId) {
        int mine = countLogs(patientId, groupId, true);
        int members = 0;
        int notAhead = 0;
        for (JsonElement element : list("memberships")) {
            JsonObject membership = element.getAsJsonObject();
            if (membership.get("groupId").getAsLong() == groupId) {
                members++;
                if (countLogs(membership.get("patientId").getAsLong(), groupId, true) <= mine) {
                    notAhead++;
                }
            }
        }
        return members == 0 ? 0 : Math.round(100f * notAhead / members);
    }

    private JsonObject logJson(JsonObject log) {
        JsonObject daily = byId("dailyChallenges", log.get("dailyChallengeId").getAsLong());
        JsonObject group = byId("groups", daily.get("groupId").getAsLong());
        int accepted = 0;
        int completed = 0;
        for (JsonElement element : list("logs")) {
            JsonObject other = element.getAsJsonObject();
            if (other.get("dailyChallengeId").getAsLong() == daily.get("id").getAsLong()) {
                int status = other.get("status").getAsInt();
                accepted += status == 3 || status == STATUS_COMPLETED ? 1 : 0;
                completed += status == STATUS_COMPLETED ? 1 : 0;
            }
        }
        JsonObject dailyVo = new JsonObject();
        dailyVo.add("id", daily.get("id"));
        dailyVo.add("date", GSON.toJsonTree(day(BackendServer.text(daily, "date"))));
        dailyVo.addProperty("countAccepted", accepted);
        dailyVo.addProperty("countCompleted", completed);
        dailyVo.add("group", groupJson(group));
        dailyVo.add("challenge", byId("challenges", daily.get("challengeId").getAsLong()).deepCopy());
        JsonObject vo = new JsonObject();
        vo.add("id", log.get("id"));
        vo.add("status", log.get("status"));
        vo.add("date", dailyVo.get("date"));
        vo.add("dailyChallenge", dailyVo);
        return vo;
    }

    // ---------------------------------------------------------------- endpoints

    /** All groups as PatientGroupVo: the group, its member count and whether the signed-in patient joined. */
    private void getGroups(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        long patientId = patientOfCall(call);
        JsonArray reply = new JsonArray();
        for (JsonElement element : list("groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject vo = new JsonObject();
            vo.add("group", groupJson(group));
            vo.addProperty("subscribersCount", memberCount(group.get("id").getAsLong()));
            vo.addProperty("joined", membership(group.get("id").getAsLong(), patientId) != null);
            reply.add(vo);
        }
        sendJson(call.exchange, reply);
    }

    /** Form groupId, patientId → the patient becomes a member (once). */
    private void joinGroup(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.required("patientId");
        long patientId = patientOfCall(call);
        JsonObject group = group(call);
        long groupId = group.get("id").getAsLong();
        if (membership(groupId, patientId) == null) {
            JsonObject membership = new JsonObject();
            membership.addProperty("groupId", groupId);
            membership.addProperty("patientId", patientId);
            list("memberships").add(membership);
        }
        sendJson(call.exchange, responseVO(0, "Joined " + BackendServer.text(group, "name")));
    }

    /** Query patientId, groupId → the patient is no longer a member; its logs of the group are no longer listed. */
    private void leaveGroup(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.required("patientId");
        long patientId = patientOfCall(call);
        JsonObject group = group(call);
        JsonObject membership = membership(group.get("id").getAsLong(), patientId);
        if (membership != null) {
            list("memberships").remove(membership);
        }
        sendJson(call.exchange, responseVO(0, "Left " + BackendServer.text(group, "name")));
    }

    /**
     * Query patientId → PatientChallengeVo: the patient's logs in the groups it belongs to (today's
     * created as new when missing) and per group the percentile, total and completed counts and
     * the forum's question count.
     */
    private void getPatientChallenges(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.required("patientId");
        long patientId = patientOfCall(call);
        LocalDate today = LocalDate.now();
        JsonArray logs = new JsonArray();
        JsonObject percentile = new JsonObject();
        JsonObject total = new JsonObject();
        JsonObject completed = new JsonObject();
        JsonObject questions = new JsonObject();
        for (JsonElement element : list("groups")) {
            JsonObject group = element.getAsJsonObject();
            long groupId = group.get("id").getAsLong();
            if (membership(groupId, patientId) == null) {
                continue;
            }
            JsonObject daily = dailyChallenge(group, today);
            boolean hasToday = false;
            for (JsonElement logElement : list("logs")) {
                JsonObject log = logElement.getAsJsonObject();
                hasToday |= log.get("patientId").getAsLong() == patientId
                        && log.get("dailyChallengeId").getAsLong() == daily.get("id").getAsLong();
            }
            if (!hasToday) {
                JsonObject log = new JsonObject();
                log.addProperty("id", nextId("logs"));
                log.addProperty("patientId", patientId);
                log.add("dailyChallengeId", daily.get("id"));
                log.addProperty("status", STATUS_NEW);
                list("logs").add(log);
            }
            for (JsonElement logElement : list("logs")) {
                JsonObject log = logElement.getAsJsonObject();
                if (log.get("patientId").getAsLong() == patientId
                        && byId("dailyChallenges", log.get("dailyChallengeId").getAsLong()).get("groupId").getAsLong() == groupId) {
                    logs.add(logJson(log));
                }
            }
            String key = String.valueOf(groupId);
            percentile.addProperty(key, percentile(patientId, groupId));
            total.addProperty(key, countLogs(patientId, groupId, false));
            completed.addProperty(key, countLogs(patientId, groupId, true));
            JsonObject forum = byId("forums", group.get("forumId").getAsLong());
            if (forum != null) {
                questions.addProperty(key, forum.getAsJsonArray("questions").size());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("patientChallenges", logs);
        reply.add("groupPercentile", percentile);
        reply.add("groupTotalChallengeCount", total);
        reply.add("groupCompletedChallengeCount", completed);
        reply.add("groupForumQuestionsCount", questions);
        sendJson(call.exchange, reply);
    }

    /** Query patientId, status (1-5), challengeLogId, groupId → the patient's log in that group gets the status. */
    private void updateStatus(BackendServer.Call call) throws IOException, BackendServer.HttpError {
        call.required("patientId");
        long patientId = patientOfCall(call);
        long status = call.requiredLong("status");
        if (status < 1 || status > 5) {
            throw new BackendServer.HttpError(400, "status must be 1 to 5: " + status);
        }
        long groupId = group(call).get("id").getAsLong();
        JsonObject log = byId("logs", call.requiredLong("challengeLogId"));
        if (log == null || log.get("patientId").getAsLong() != patientId
                || byId("dailyChallenges", log.get("dailyChallengeId").getAsLong()).get("groupId").getAsLong() != groupId) {
            throw new BackendServer.HttpError(404, "No challenge log " + call.params.get("challengeLogId")
                    + " of patient " + patientId + " in group " + groupId);
        }
        log.addProperty("status", status);
        sendJson(call.exchange, responseVO(0, "Status updated"));
    }

    /** The forum's questions and answers as a plain HTML page (what the Q&A web views show). */
    private void forumPage(BackendServer.Call call, JsonObject forum) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(BackendServer.text(forum, "displayName"))).append("</title></head><body><h1>")
                .append(escape(BackendServer.text(forum, "displayName"))).append("</h1><ol>");
        for (JsonElement element : forum.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            html.append("<li><p><b>").append(escape(BackendServer.text(question, "question"))).append("</b></p><p>")
                    .append(escape(BackendServer.text(question, "answer"))).append("</p></li>");
        }
        html.append("</ol></body></html>");
        send(call.exchange, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
