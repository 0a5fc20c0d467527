/*
 * Strips the /api/v1/ prefix and answers the terms route without checks; every other route needs
 * both headers and a token that StubState maps to that tinder id, and is then dispatched on its
 * first two path segments. The helpers read and change the shared StubState: people's points,
 * status and terms approval, the endorsements given per rated person, unlocked results and
 * invites. Answers built by ok and error both use HTTP 200 with an "error" object, and an
 * unmatched route gets 404.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the app's own back end (the /api/v1/ routes of its several host names). Every
 * answer is computed from the state and the request and carries "error" {code, message}: code 0 is
 * OK, the others are those of the app's enums/Errors. The caller is known by the dating-service
 * token and tinder id that the app sends as X-Auth-Token and Tinder-Id.
 */
public class BackEndStub implements StubServer.Route {

    private static final long YEAR_MILLIS = 365L * 24 * 60 * 60 * 1000;

    private final StubState state;

    BackEndStub(StubState state) {
        this.state = state;
    }

    @Override
    public StubServer.Answer handle(HttpExchange exchange, JsonObject body) {
        String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        if (path.equals("user/terms-and-conditions")) {
            return ok(Map.of("termsAndCondition", state.terms));
        }
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        String tinderId = exchange.getRequestHeaders().getFirst("Tinder-Id");
        if (token == null || tinderId == null) {
            return error(-8, "Incorrect/Insufficient Header. Please check API docs.");
        }
        if (!tinderId.equals(state.signedIn(token))) {
            return error(-7, "Incorrect Access Token");
        }
        StubState.Person me = state.people.get(tinderId);
        String[] parts = path.split("/");
        switch (parts[0] + "/" + parts[1]) {
            case "user/terms-and-conditions":
                if (Integer.parseInt(parts[3]) != state.terms.get("id").getAsInt()) {
                    return error(-10, "Incorrect Parameters. Please check API docs.");
                }
                me.termsApprovedId = Integer.parseInt(parts[3]);
                return ok(Map.of());
            case "user/change":
                if (!parts[3].equals("ACTIVE") && !parts[3].equals("DEACTIVATED")) {
                    return error(-10, "Incorrect Parameters. Please check API docs.");
                }
                me.status = parts[3];
                return ok(Map.of());
            case "user/profile":
                return ok(Map.of("user", account(me), "endorseRes", endorseRes(tinderId, true)));
            case "endorse/available":
                return ok(Map.of("endorsements", state.catalogue));
            case "endorse/list":
                return endorseList(me, ids(body, "tinderIdList"));
            case "endorse/user":
                return endorse(exchange, me, parts[2], ids(body, "endorsementIdList"));
            case "endorse/for":
                return endorseFor(me, parts[2]);
            case "user/invitation":
                return parts.length > 3 ? inviteStatus(me, ids(body, "tinderIdList")) : invite(exchange, me, ids(body, "tinderIdList"));
            case "point/available":
                return ok(Map.of("points", state.pointPackages));
            case "point/topup":
                return topup(me, body);
            default:
                return new StubServer.Answer(404, Map.of("error", Map.of("code", -404, "message", "Not found")));
        }
    }

    private static List<String> ids(JsonObject body, String name) {
        List<String> ids = new ArrayList<>();
        if (body.has(name)) {
            for (JsonElement id : body.getAsJsonArray(name)) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private Map<String, Object> account(StubState.Person p) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("tinderId", p.id());
        user.put("points", p.points);
        user.put("pointsForInvite", p.pointsForInvite);
        user.put("status", p.status.equals("ACTIVE") ? 1 : -1);
        user.put("termsAndConditionApprovedId", p.termsApprovedId);
        user.put("pointsUnlimitExpire", p.pointsUnlimitExpire);
        return user;
    }

    /** Per endorsement id, how many raters gave it, in catalogue order. */
    private List<Map<String, Object>> counts(Map<String, List<Integer>> given) {
        List<Map<String, Object>> counts = new ArrayList<>();
        for (JsonElement e : state.catalogue) {
            JsonObject endorsement = e.getAsJsonObject();
            int id = endorsement.get("id").getAsInt();
            int count = 0;
            for (List<Integer> ids : given.values()) {
                count += ids.contains(id) ? 1 : 0;
            }
            if (count > 0) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("endorsementId", id);
                c.put("title", endorsement.get("title").getAsString());
                c.put("icon", endorsement.get("icon").getAsString());
                c.put("count", count);
                counts.add(c);
            }
        }
        counts.sort(Comparator.comparingInt(c -> -(Integer) c.get("count")));
        return counts;
    }

    /**
     * A person's ratings; the top endorsement only when shown (three raters or more, unlocked).
     */
    private Map<String, Object> endorseRes(String tinderId, boolean unlocked) {
        Map<String, List<Integer>> given = state.endorsements.getOrDefault(tinderId, Map.of());
        List<Map<String, Object>> counts = counts(given);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("tinderId", tinderId);
        res.put("totalEndorsersCount", given.size());
        if (unlocked && given.size() >= 3) {
            for (JsonElement e : state.catalogue) {
                if (e.getAsJsonObject().get("id").getAsInt() == (Integer) counts.get(0).get("endorsementId")) {
                    res.put("topEndorsement", e);
                }
            }
            res.put("endorses", counts);
        }
        return res;
    }

    private Map<String, Object> endorseByMe(StubState.Person me, String tinderId) {
        List<Integer> mine = state.endorsements.getOrDefault(tinderId, Map.of()).get(me.id());
        if (mine == null) {
            return null;
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("tinderId", tinderId);
        res.put("endorseReqCount", me.endorseReqCounts.getOrDefault(tinderId, 1));
        res.put("endorses", counts(Map.of(me.id(), mine)));
        return res;
    }

    private boolean shown(StubState.Person me, String tinderId) {
        return tinderId.equals(me.id()) || me.unlocked.contains(tinderId);
    }

    private StubServer.Answer endorseList(StubState.Person me, List<String> tinderIds) {
        List<Object> endorses = new ArrayList<>();
        List<Object> byMe = new ArrayList<>();
        List<String> deactivated = new ArrayList<>();
        for (String id : tinderIds) {
            endorses.add(endorseRes(id, shown(me, id)));
            Map<String, Object> mine = endorseByMe(me, id);
            if (mine != null) {
                byMe.add(mine);
            }
            StubState.Person p = state.people.get(id);
            if (p != null && p.status.equals("DEACTIVATED")) {
                deactivated.add(id);
            }
        }
        return ok(Map.of("endorses", endorses, "endorsesByMe", byMe, "deactivatedUsers", deactivated));
    }

    /**
     * Records (or replaces) the caller's endorsement: the "ignorant" one (catalogue index 0) alone,
     * or five or more others.
     */
    private StubServer.Answer endorse(HttpExchange exchange, StubState.Person me, String tinderId, List<String> idList) {
        String ignorant = state.catalogue.get(0).getAsJsonObject().get("id").getAsString();
        List<String> known = new ArrayList<>();
        for (JsonElement e : state.catalogue) {
            known.add(e.getAsJsonObject().get("id").getAsString());
        }
        boolean valid = known.containsAll(idList)
                && (idList.equals(List.of(ignorant)) || (!idList.contains(ignorant) && idList.size() >= 5));
        StubState.Person rated = state.people.get(tinderId);
        if (!valid || rated == null || tinderId.equals(me.id())) {
            return error(-10, "Incorrect Parameters. Please check API docs.");
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : idList) {
            ids.add(Integer.parseInt(id));
        }
        state.endorsements.computeIfAbsent(tinderId, k -> new LinkedHashMap<>()).put(me.id(), ids);
        me.endorseReqCounts.merge(tinderId, 1, Integer::sum);

        Map<String, Object> res = new LinkedHashMap<>();
        if (!rated.appUser) {
            res.put("invitationUrl", inviteUrl(exchange, me, tinderId));
            res.put("deactivationUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/deactivate/" + tinderId);
        }
        Map<String, String> texts = new LinkedHashMap<>();
        texts.put("msg_to_tinder_endorsed_new_user", "Hi %s, I rated you on Date & Rate. See how you are rated: %s (opt out: %s)");
        texts.put("msg_to_tinder_endorse_edited_new_user", "Hi %s, I changed my rating of you on Date & Rate: %s (opt out: %s)");
        texts.put("msg_to_tinder_endorsed_existing_user", "Hi %s, I rated you on Date & Rate.");
        texts.put("msg_to_tinder_endorse_edited_existing_user", "Hi %s, I changed my rating of you on Date & Rate.");
        res.put("texts", texts);
        return ok(res);
    }

    /**
     * Unlocks a person's results: free once unlocked, for one's own and while unlimited points run;
     * otherwise it costs points, and without enough of them nothing changes.
     */
    private StubServer.Answer endorseFor(StubState.Person me, String tinderId) {
        int raters = state.endorsements.getOrDefault(tinderId, Map.of()).size();
        boolean free = shown(me, tinderId) || raters < 3 || me.pointsUnlimitExpire > System.currentTimeMillis();
        if (!free) {
            if (me.points < state.unlockCost) {
                return error(-15, "Insuffusient balance/points");
            }
            me.points -= state.unlockCost;
        }
        if (raters >= 3) {
            me.unlocked.add(tinderId);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("endorse", endorseRes(tinderId, true));
        Map<String, Object> mine = endorseByMe(me, tinderId);
        if (mine != null) {
            res.put("endorseByMe", mine);
        }
        return ok(res);
    }

    /** NOT_INVITED -1, PENDING 0, JOINED_INSTALLED 2, ALREDY_JOINED_WITHOUT_MY_INVITATION 111. */
    private int inviteStatus(StubState.Person me, String tinderId) {
        Integer invited = me.invites.get(tinderId);
        StubState.Person p = state.people.get(tinderId);
        boolean user = p != null && p.appUser;
        if (invited == null) {
            return user ? 111 : -1;
        }
        return user ? 2 : invited;
    }

    private StubServer.Answer inviteStatus(StubState.Person me, List<String> tinderIds) {
        List<Object> results = new ArrayList<>();
        for (String id : tinderIds) {
            results.add(Map.of("tinderId", id, "status", inviteStatus(me, id)));
        }
        return ok(Map.of("me", account(me), "inviteStatusResults", results));
    }

    /** The link that a message from me asks the invited person to open. */
    private static String inviteUrl(HttpExchange exchange, StubState.Person me, String tinderId) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/invite/" + me.id() + "/" + tinderId;
    }

    private StubServer.Answer invite(HttpExchange exchange, StubState.Person me, List<String> tinderIds) {
        JsonArray results = new JsonArray();
        for (String id : tinderIds) {
            if (state.people.containsKey(id) && inviteStatus(me, id) == -1) {
                me.invites.put(id, 0);
                JsonObject result = new JsonObject();
                result.addProperty(id, inviteUrl(exchange, me, id));
                results.add(result);
            }
        }
        return ok(Map.of("inviteResults", results,
                "text", Map.of("value", "Hi %s, rate me back on Date & Rate: %s")));
    }

    /**
     * A paid package (it must carry Play's purchase token) adds its points, or for an unlimited one
     * sets the unlimited expiry a year ahead.
     */
    private StubServer.Answer topup(StubState.Person me, JsonObject body) {
        if (!body.has("purchaseToken") || body.get("purchaseToken").getAsString().isEmpty()) {
            return error(-9, "Incorrect/Insufficient Body. Please check API docs.");
        }
        for (JsonElement e : state.pointPackages) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("value").getAsInt() == body.get("value").getAsInt()
                    && p.get("purchaseType").getAsInt() == body.get("purchaseType").getAsInt()) {
                if (p.get("value").getAsInt() > 0) {
                    me.points += p.get("value").getAsInt();
                } else {
                    me.pointsUnlimitExpire = Math.max(me.pointsUnlimitExpire, System.currentTimeMillis()) + YEAR_MILLIS;
                }
                return ok(Map.of("user", account(me)));
            }
        }
        return error(-10, "Incorrect Parameters. Please check API docs.");
    }

    private static StubServer.Answer ok(Map<String, ?> fields) {
        Map<String, Object> answer = new LinkedHashMap<>(fields);
        answer.put("error", Map.of("code", 0, "message", "No Error"));
        return new StubServer.Answer(200, answer);
    }

    private static StubServer.Answer error(int code, String message) {
        return new StubServer.Answer(200, Map.of("error", Map.of("code", code, "message", message)));
    }
}
