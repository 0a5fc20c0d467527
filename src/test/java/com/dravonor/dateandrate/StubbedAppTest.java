package com.dravonor.dateandrate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.utils.Helper;
import com.garnovan.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubs.StubServer;
import stubs.StubState;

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

    /** Saves the signed-in user's matches on this device, as the matches tab does. */
    protected void storeMatchesOf(String tinderId) throws Exception {
        Helper helper = new Helper(RuntimeEnvironment.getApplication());
        for (StubState.Match match : server.state.matches.values()) {
            String other = match.users[0].equals(tinderId) ? match.users[1] : match.users[0];
            User u = helper.getUserFromJson(new JSONObject(server.state.people.get(other).user.toString()));
            u.setMatchId(match.id);
            u.setMatchDate(match.createdDate);
            u.save();
        }
    }

    protected User storedUser(String tinderId) {
        return User.find(User.class, "tinder_id=?", tinderId).get(0);
    }

    /** Signs Sam in and starts the main screen once its four matches are listed. */
    protected MainActivity startMain() throws Exception {
        signInAs("t-sam");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> matches(main).getAdapter().getItemCount() == 4);
        return main;
    }

    private static RecyclerView matches(MainActivity main) {
        return (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerViewResults);
    }

    /** Opens a match's profile the way the app does: a tap on its row in the matches list. */
    protected static ProfileActivity openProfile(MainActivity main, String name) {
        for (int i = 0; i < matches(main).getAdapter().getItemCount(); i++) {
            View row = row(matches(main), i);
            if (((TextView) row.findViewById(R.id.textViewTitle)).getText().toString().endsWith(", " + name)) {
                row.performClick();
            }
        }
        return start(ProfileActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    protected static Fragment page(ProfileActivity profile, int position) {
        return profile.getSupportFragmentManager().getFragments().get(position);
    }

    /** Unlocks the profile's results, the confirm already answered, and waits for them. */
    protected void unlock(ProfileActivity profile) throws Exception {
        waitFor(() -> shownMaterialDialog() == null);
        page(profile, 1).getView().findViewById(R.id.buttonUnlock).performClick();
        final ViewGroup rows = (ViewGroup) page(profile, 1).getView().findViewById(R.id.layoutEndorses);
        waitFor(() -> rows.getChildCount() > 0);
    }

    /** Closes the profile as its back button does; the main screen gets its result and reloads. */
    protected void close(MainActivity main, ProfileActivity profile) throws Exception {
        profile.findViewById(R.id.imageViewCloseOrBack).performClick();
        shadowOf(main).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        final View refresh = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipeRefreshLayout);
        waitFor(refresh::isEnabled);
    }

    /** A list's row at the position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first shown view under root whose text contains the given text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The newest shown MaterialDialog, or null. */
    protected static MaterialDialog shownMaterialDialog() {
        MaterialDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                shown = (MaterialDialog) dialog;
            }
        }
        return shown;
    }

    protected static void click(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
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
