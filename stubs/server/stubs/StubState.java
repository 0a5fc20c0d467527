package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The replacement servers' shared state, in memory: loaded from a seed file (see stubs/seed.json)
 * and changed only by requests.
 */
public class StubState {

    /** A person on the dating service; an app user also has an account on the app's back end. */
    public static class Person {
        public final JsonObject user;
        public final long facebookId;
        public final String facebookToken;
        public boolean appUser;
        public int points;
        public int pointsForInvite;
        public String status = "ACTIVE";
        public int termsApprovedId;
        public long pointsUnlimitExpire;
        public final Set<String> unlocked = new HashSet<>();
        /** Invited tinder id to the InviteStatus value. */
        public final Map<String, Integer> invites = new HashMap<>();
        /** Rated tinder id to how often this person endorsed them. */
        public final Map<String, Integer> endorseReqCounts = new HashMap<>();

        Person(JsonObject seed) {
            user = seed.getAsJsonObject("user");
            facebookId = seed.has("facebookId") ? seed.get("facebookId").getAsLong() : -1;
            facebookToken = seed.has("facebookToken") ? seed.get("facebookToken").getAsString() : null;
            appUser = seed.has("appUser") && seed.get("appUser").getAsBoolean();
            points = seed.has("points") ? seed.get("points").getAsInt() : 0;
            pointsUnlimitExpire = seed.has("pointsUnlimitExpire") ? seed.get("pointsUnlimitExpire").getAsLong() : 0;
            if (seed.has("status")) {
                status = seed.get("status").getAsString();
            }
        }

        public String id() {
            return user.get("_id").getAsString();
        }
    }

    public static class Match {
        public final String id;
        public final String[] users;
        public final String createdDate;
        public final List<String> messages = new ArrayList<>();

        Match(JsonObject seed) {
            id = seed.get("_id").getAsString();
            JsonArray pair = seed.getAsJsonArray("users");
            users = new String[]{pair.get(0).getAsString(), pair.get(1).getAsString()};
            createdDate = seed.get("created_date").getAsString();
        }
    }

    public final JsonObject terms;
    public final JsonArray catalogue;
    public final JsonArray pointPackages;
    public final int unlockCost;
    /** Points that each inviter earns when an invited person first signs in. */
    public final int invitePoints;
    public final Map<String, Person> people = new LinkedHashMap<>();
    public final Map<String, Match> matches = new LinkedHashMap<>();
    /** The dating service's tokens to the tinder id they sign in. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Rated tinder id, then rater's tinder id, to the endorsement ids given. */
    public final Map<String, Map<String, List<Integer>>> endorsements = new HashMap<>();

    StubState(JsonObject seed) {
        terms = seed.getAsJsonObject("terms");
        catalogue = seed.getAsJsonArray("endorsements");
        pointPackages = seed.getAsJsonArray("points");
        unlockCost = seed.get("unlockCost").getAsInt();
        invitePoints = seed.get("invitePoints").getAsInt();
        for (JsonElement p : seed.getAsJsonArray("people")) {
            Person person = new Person(p.getAsJsonObject());
            people.put(person.id(), person);
        }
        for (JsonElement m : seed.getAsJsonArray("matches")) {
            Match match = new Match(m.getAsJsonObject());
            matches.put(match.id, match);
        }
        if (seed.has("endorsed")) {
            for (JsonElement e : seed.getAsJsonArray("endorsed")) {
                JsonObject given = e.getAsJsonObject();
                List<Integer> ids = new ArrayList<>();
                for (JsonElement id : given.getAsJsonArray("endorsementIdList")) {
                    ids.add(id.getAsInt());
                }
                endorsements.computeIfAbsent(given.get("for").getAsString(), k -> new HashMap<>())
                        .put(given.get("by").getAsString(), ids);
            }
        }
    }

    /** The tinder id that a dating-service token signs in, or null. */
    String signedIn(String token) {
        return token == null ? null : tokens.get(token);
    }
}
