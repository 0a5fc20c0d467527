package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * Stand-in for Facebook sign-in's Graph API: GET /me?access_token=... answers the id of the account
 * whose token it is, else an error. Its OAuth dialog is not rebuilt: under Robolectric the WebView
 * loads nothing, so runs and tests hand the dialog's redirect to the app themselves.
 */
public class FacebookStub implements StubServer.Route {

    private final StubState state;

    FacebookStub(StubState state) {
        this.state = state;
    }

    @Override
    public StubServer.Answer handle(HttpExchange exchange, JsonObject body) {
        String query = exchange.getRequestURI().getQuery();
        String token = query != null && query.startsWith("access_token=") ? query.substring("access_token=".length()) : null;
        for (StubState.Person person : state.people.values()) {
            if (token != null && token.equals(person.facebookToken)) {
                return new StubServer.Answer(200, Map.of("id", String.valueOf(person.facebookId),
                        "name", person.user.get("name").getAsString()));
            }
        }
        return new StubServer.Answer(400, Map.of("error", Map.of("message", "Invalid OAuth access token.", "code", 190)));
    }
}
