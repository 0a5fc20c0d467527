/*
 * Exercises the main screen against the test server. It covers the matches tab with its ratings,
 * order and markers, the rated-by-me tab, name search, the rate-app prompt and sign-out on a
 * refused token. Tabs are reached as fragments from the fragment manager, and their rows through
 * each tab's RecyclerView, with titles stripped of a leading number. Tests change server.state,
 * inside synchronized on it once the app is running. They then reload through an activity result,
 * or through a pull-to-refresh fired by reaching the layout's private listener.
 */
package com.dravonor.dateandrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravonor.dateandrate.models.User;
import com.garnovan.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivityTest extends StubbedAppTest {

    private static Fragment tab(MainActivity main, int position) {
        // The tests treat the fragment manager's list as tab order: 0 is the matches tab and 1 the
        // rated-by-me tab.
        return main.getSupportFragmentManager().getFragments().get(position);
    }

    private static RecyclerView list(Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.recyclerViewResults);
    }

    /** The rows that the tab's list shows. */
    private static List<View> rows(Fragment tab) {
        List<View> rows = new ArrayList<>();
        // Fetches every adapter position through row, so the list includes rows that are not
        // currently bound on screen.
        for (int i = 0; i < list(tab).getAdapter().getItemCount(); i++) {
            rows.add(row(list(tab), i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(Fragment tab) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(tab)) {
            titles.add(text(row, R.id.textViewTitle).replaceAll("^\\d+, ", ""));
        }
        return titles;
    }

    private void pullToRefresh(Fragment tab) throws Exception {
        // SwipeRefreshLayout gives no public way to fire its listener. Reflection therefore reads
        // the private mListener field and calls onRefresh, as a swipe would. The field name must
        // match the support library's.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    @Test
    public void matchesTabLoadsMatchesAndRatingsAndOpensProfile() throws Exception {
        final MainActivity main = startMain();
        // Row 1 is Ann, whose result is locked. Loading the matches also stores 20 points in
        // settings and shows the first-time Welcome tips, whose flag is set once shown.
        assertEquals("Rated! Unlock to see", text(rows(tab(main, 0)).get(1), R.id.textViewDesc));
        assertEquals(20, settings().getInt("user_points", 0));
        MaterialDialog tips = shownMaterialDialog();
        assertEquals("Welcome", tips.getTitleView().getText().toString());
        assertTrue(settings().getBoolean("first_time_tips_gotted", false));

        // A row click starts ProfileActivity for a result, with the row's User as the user extra.
        // t-ann confirms that row 1 is Ann.
        rows(tab(main, 0)).get(1).performClick();
        Intent profile = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("t-ann", ((User) profile.getSerializableExtra("user")).getTinderId());

        // the results were unlocked in the profile: its RESULT_OK reloads the ratings
        server.state.people.get("t-sam").unlocked.add("t-ann");
        // RESULT_OK from the profile makes the tab reload the ratings. Once Ann's results are
        // unlocked on the server, her row shows "Funny" instead of the locked text.
        shadowOf(main).receiveResult(profile, Activity.RESULT_OK, new Intent());
        waitFor(() -> titles(tab(main, 0)).size() == 4 && text(rows(tab(main, 0)).get(1), R.id.textViewDesc).equals("Funny"));

        // a refresh after a match is gone: the shown list changes only when the rebuilt one is
        // handed over on the main thread, not while it is rebuilt in the background
        List<Runnable> background = new ArrayList<>();
        // Async tasks are diverted into background, so the list rebuild runs only when the test
        // runs it. Right after that run the adapter still counts 4, because the new list is handed
        // over later on the main thread. Only then does the count drop to 3.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        synchronized (server.state) {
            server.state.matches.remove("m-dee");
        }
        pullToRefresh(tab(main, 0));
        waitFor(() -> background.size() == 1);
        background.get(0).run();
        assertEquals(4, list(tab(main, 0)).getAdapter().getItemCount());
        waitFor(() -> titles(tab(main, 0)).size() == 3);
    }

    @Test
    public void matchesAreOrderedLockedFirstAndMarked() throws Exception {
        // The stored new-match date is set before the matches load. The assertions then show that
        // the newest match, Bea, is marked new, and that the stored date is replaced by the newest
        // match's date.
        settings().edit().putString("new_match_added_date", "2026-11-10T00:00:00").apply();
        MainActivity main = startMain();
        // Bea and Ann have three raters and a locked result; then the others, newest match first
        assertEquals(Arrays.asList("Bea", "Ann", "Cid", "Dee"), titles(tab(main, 0)));
        List<View> rows = rows(tab(main, 0));
        // Only Bea carries the new marker. Cid has no ratings yet, and Dee has opted out of being
        // rated.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.imageViewProfileIsNew).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.imageViewProfileIsNew).getVisibility());
        assertEquals("Not rated yet", text(rows.get(2), R.id.textViewDesc));
        assertEquals("Does not want to be rated", text(rows.get(3), R.id.textViewDesc));
        assertEquals("2026-11-20T18:30:00.000Z", settings().getString("new_match_added_date", null));

        // a deactivated person's row opens nothing
        rows.get(3).performClick();
        // Dee's row is deactivated, so clicking it starts no activity.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void ratedByMeTabShowsEndorsedMatchesOrEmptyText() throws Exception {
        final MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        final Fragment rated = tab(main, 1);
        // The rated-by-me tab starts empty and shows its info text. Once t-sam's endorsement of
        // Bea exists on the server and the tab refreshes, one row replaces the text.
        waitFor(() -> rated.getView().findViewById(R.id.textViewInfo).isShown());
        assertEquals(0, rows(rated).size());

        synchronized (server.state) {
            server.state.endorsements.get("t-bea").put("t-sam", Arrays.asList(2, 3, 4, 5, 6));
        }
        pullToRefresh(rated);
        waitFor(() -> rows(rated).size() == 1 && !rated.getView().findViewById(R.id.textViewInfo).isShown());
        assertEquals(Arrays.asList("Bea"), titles(rated));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClearRestores() throws Exception {
        MainActivity main = startMain();
        ((EditText) main.findViewById(R.id.editTextSearch)).setText("aN");
        // Setting the text filters at once: "aN" matches only Ann, so case is ignored. The close
        // icon clears the field and brings back all four rows.
        assertEquals(Arrays.asList("Ann"), titles(tab(main, 0)));
        main.findViewById(R.id.imageViewClose).performClick();
        assertEquals("", ((EditText) main.findViewById(R.id.editTextSearch)).getText().toString());
        assertEquals(4, titles(tab(main, 0)).size());
    }

    @Test
    public void rateAppPromptAfterThreeStepsAndNotNowPostponesTenDays() throws Exception {
        // Both tip flags are preset so that no tip dialog covers the dialogs the test clicks.
        settings().edit().putBoolean("first_time_tips_gotted", true).putBoolean("balance_will_be_deducted_tips_gotted", true).apply();
        MainActivity main = startMain();
        // step 1: endorse a match
        ProfileActivity cid = openProfile(main, "Cid");
        final ViewGroup ignorant = (ViewGroup) page(cid, 0).getView().findViewById(R.id.layoutIgnorant);
        // Waits for the ignorant choice to be built and for any dialog to be gone. The test then
        // ticks that choice and confirms it, which counts as step 1.
        waitFor(() -> ignorant.getChildCount() > 0 && shownMaterialDialog() == null);
        ignorant.getChildAt(0).performClick();
        click(shownMaterialDialog(), DialogAction.POSITIVE);
        waitFor(cid::isFinishing);
        close(main, cid);
        // step 2: a match's results unlocked; closing its profile opens its details
        ProfileActivity ann = openProfile(main, "Ann");
        // Unlocking Ann's results and closing her profile starts her details, which counts as step
        // 2.
        unlock(ann);
        close(main, ann);
        start(ProfileDetailsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        // step 3: one's own profile
        main.findViewById(R.id.imageViewMyProfile).performClick();
        start(ProfileDetailsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        // No prompt appears on the running main screen even after all three steps. It appears only
        // when the main screen is started again.
        assertNull(shownMaterialDialog());

        startMain();
        waitFor(() -> shownMaterialDialog() != null);
        MaterialDialog prompt = shownMaterialDialog();
        assertEquals("Do you like the app?", prompt.getTitleView().getText().toString());
        // "Not now" stores rateapp_next_shown_date ten days ahead. Only its first eight
        // characters, the yyyyMMdd part, are compared, so the time of day does not matter.
        click(prompt, DialogAction.NEGATIVE);
        Calendar tenDays = Calendar.getInstance();
        tenDays.add(Calendar.DATE, 10);
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(tenDays.getTime()),
                settings().getString("rateapp_next_shown_date", "").substring(0, 8));
    }

    @Test
    public void toolbarOpensOwnProfileDetails() throws Exception {
        synchronized (server.state) {
            // computeIfAbsent creates t-sam's rater map if needed. Three raters are added so that
            // the stored user reaches 3 endorsers before the toolbar icon is clicked.
            Map<String, List<Integer>> rated = server.state.endorsements.computeIfAbsent("t-sam", k -> new HashMap<>());
            for (String rater : Arrays.asList("t-x1", "t-x2", "t-x3")) {
                rated.put(rater, Arrays.asList(3, 4, 5, 6, 7));
            }
        }
        MainActivity main = startMain();
        waitFor(() -> storedUser("t-sam").getTotalEndorsersCount() == 3);
        main.findViewById(R.id.imageViewMyProfile).performClick();
        // Own details start as a plain activity rather than for a result, so nextStarted is used
        // here.
        Intent details = nextStarted(main);
        assertEquals("t-sam", ((User) details.getSerializableExtra("user")).getTinderId());
        final ProfileDetailsActivity own = start(ProfileDetailsActivity.class, details);
        waitFor(() -> own.findViewById(R.id.layoutProfileDetails).isShown());
        // The own details screen shows the "You are…" heading.
        assertEquals("You are…", ((TextView) own.findViewById(R.id.textViewTotalRateDescGender)).getText().toString());
    }

    @Test
    public void refusedTokenSignsOutToLauncher() throws Exception {
        // Signing in stores a token, and clearing the server's tokens then makes it refused. The
        // main screen finishes, starts the launcher and removes the stored auth token.
        signInAs("t-sam");
        synchronized (server.state) {
            server.state.tokens.clear();
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(settings().getString("tinder-x-auth-token", null));
    }
}
