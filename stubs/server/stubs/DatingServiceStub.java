package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the dating service's API (api.gotinder.com): sign-in with a Facebook token
 * (POST /auth), the signed-in user's matches (POST /updates) and messages to a match
 * (POST /user/matches/{matchId}). Requests after sign-in carry its token as X-Auth-Token.
 */
public class DatingServiceStub implements StubServer.Route {

    private final StubState state;

    DatingServiceStub(StubState state) {
        this.state = state;
    }

    @Override
    public StubServer.Answer handle(HttpExchange exchange, JsonObject body) {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/auth")) {
            return auth(body);
        }
        String me = state.signedIn(exchange.getRequestHeaders().getFirst("X-Auth-Token"));
        if (me == null) {
            return error(401, "unauthorized");
        }
        if (path.equals("/updates")) {
            return updates(me);
        }
        StubState.Match match = state.matches.get(path.substring("/user/matches/".length()));
        if (match == null || !(match.users[0].equals(me) || match.users[1].equals(me))) {
            return error(404, "match not found");
        }
        String message = body.get("message").getAsString();
        match.messages.add(message);
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("_id", UUID.randomUUID().toString());
        sent.put("match_id", match.id);
        sent.put("from", me);
        sent.put("message", message);
        return new StubServer.Answer(200, sent);
    }

    /**
     * A known Facebook id with its token signs in: the person becomes a user of the app. At the
     * first sign-in, each person who invited them earns the seed's invitePoints.
     */
    private StubServer.Answer auth(JsonObject body) {
        if (!body.has("facebook_id") || !body.has("facebook_token")) {
            return error(400, "facebook_token and facebook_id are required");
        }
        for (StubState.Person person : state.people.values()) {
            if (person.facebookId == body.get("facebook_id").getAsLong()
                    && body.get("facebook_token").getAsString().equals(person.facebookToken)) {
                String token = UUID.randomUUID().toString();
                state.tokens.put(token, person.id());
                if (!person.appUser) {
                    for (StubState.Person inviter : state.people.values()) {
                        if (inviter.invites.containsKey(person.id())) {
                            inviter.pointsForInvite += state.invitePoints;
                            inviter.points += state.invitePoints;
                        }
                    }
                }
                person.appUser = true;
                JsonObject user = person.user.deepCopy();
                user.addProperty("api_token", token);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("token", token);
                answer.put("user", user);
                return new StubServer.Answer(200, answer);
            }
        }
        return error(401, "facebook sign-in refused");
    }

    private StubServer.Answer updates(String me) {
        List<Object> matches = new ArrayList<>();
        for (StubState.Match match : state.matches.values()) {
            String other = match.users[0].equals(me) ? match.users[1] : match.users[1].equals(me) ? match.users[0] : null;
            if (other != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", match.id);
                m.put("created_date", match.createdDate);
                m.put("person", state.people.get(other).user);
                matches.add(m);
            }
        }
        return new StubServer.Answer(200, Map.of("matches", matches));
    }

    private static StubServer.Answer error(int status, String message) {
        return new StubServer.Answer(status, Map.of("status", status, "error", message));
    }
}
