package com.dravonor.dateandrate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dravonor.dateandrate.utils.Helper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubs.StubServer;

/**
 * Base of the app's tests: the replacement servers run on a free loopback port with the example
 * seed, and the app's daterate.server setting points every request at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedAppTest {

    protected StubServer server;

    @Before
    public void startServers() throws Exception {
        server = new StubServer(Path.of("stubs/seed.json"), 0);
        System.setProperty("daterate.server", server.address());
    }

    @After
    public void stopServers() {
        System.clearProperty("daterate.server");
        server.stop();
    }

    protected SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("daterate-preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stored sign-in as the app leaves it: a dating-service token the stub knows, the tinder id and
     * the own User row.
     */
    protected void signInAs(String tinderId) throws Exception {
        String token = UUID.randomUUID().toString();
        synchronized (server.state) {
            server.state.tokens.put(token, tinderId);
        }
        JSONObject user = new JSONObject(server.state.people.get(tinderId).user.toString());
        user.put("api_token", token);
        new Helper(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /** Runs the main looper until the condition holds, while requests go to the servers. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
