/*
 * Robolectric tests of the profile details screen and its menu, run against the stub server that
 * StubbedAppTest starts for each test. Each test first makes the state it needs: a sign-in,
 * matches stored on the device or stored settings. It then starts the screen with a User in the
 * "user" extra, acts on views, menu items or dialogs, and checks the views, the intents the screen
 * started, the shared preferences and the server's state. signInAs has to run before storedUser,
 * because the User row it reads is only saved at sign-in.
 */
package com.dravonor.dateandrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.dravonor.dateandrate.models.TermsAndCondition;
import com.dravonor.dateandrate.models.User;
import com.garnovan.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfileDetailsActivityTest extends StubbedAppTest {

    private ProfileDetailsActivity details(User u) {
        return start(ProfileDetailsActivity.class, new Intent().putExtra("user", u));
    }

    /**
     * Signs Sam in and opens his own details. The stored points of 20 are set before the activity
     * starts, which is why the footer later shows "20".
     */
    private ProfileDetailsActivity myDetails() throws Exception {
        signInAs("t-sam");
        settings().edit().putInt("user_points", 20).apply();
        // storedUser takes the first row found, so it fails with an index error unless signInAs
        // has saved Sam's row.
        return details(storedUser("t-sam"));
    }

    private int menuSize(Activity activity) throws Exception {
        // A condition that is already true still makes waitFor idle the main looper once, so the
        // toolbar's menu is built before its items are counted.
        waitFor(() -> true);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void matchDetailsOpenOnceItsResultsAreUnlockedInTheProfile() throws Exception {
        settings().edit().putBoolean("first_time_tips_gotted", true).putBoolean("balance_will_be_deducted_tips_gotted", true).apply();
        MainActivity main = startMain();
        ProfileActivity profile = openProfile(main, "Ann");
        // Unlock costs points. The assert at the end expects Sam's points to drop from the seed's
        // 20 to 10, one unlock cost of 10.
        unlock(profile);
        close(main, profile);
        // The main screen, reloaded after close, starts the details for a result. The test takes
        // that intent and starts the activity itself, since Robolectric does not start it.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        final ProfileDetailsActivity activity = start(ProfileDetailsActivity.class, opened);
        assertEquals("t-ann", ((User) opened.getSerializableExtra("user")).getTinderId());
        waitFor(() -> activity.findViewById(R.id.layoutProfileDetails).isShown());
        assertEquals("Funny", text(activity, R.id.textViewTotalRateDesc));
        assertEquals("She is…", text(activity, R.id.textViewTotalRateDescGender));
        // The expected 6 is the number of endorsement rows the screen shows for Ann's unlocked
        // results.
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.layoutEndorses)).getChildCount());
        assertFalse(activity.findViewById(R.id.layoutFooter).isShown());
        // Someone else's details show no footer and no menu items; the own details in the next
        // test show 7.
        assertEquals(0, menuSize(activity));
        assertEquals(10, server.state.people.get("t-sam").points);
    }

    @Test
    public void fewerThanThreeRatersShowTheCount() throws Exception {
        signInAs("t-sam");
        // storeMatchesOf saves the users of Sam's matches on the device; without it
        // storedUser("t-bea") finds no row.
        storeMatchesOf("t-sam");
        User bea = storedUser("t-bea");
        // The count is changed on the object passed in the extra, so the screen sees 2 raters
        // whatever the server holds. Fewer than 3 raters gives the "not rated" layout with the
        // count.
        bea.setTotalEndorsersCount(2);
        ProfileDetailsActivity activity = details(bea);
        assertTrue(activity.findViewById(R.id.layoutProfileDetailsNotRated).isShown());
        assertTrue(text(activity, R.id.textViewNotRated).startsWith("Rated by 2 people"));
    }

    @Test
    public void ownDetailsHaveFullNamePointsFooterAndMenu() throws Exception {
        ProfileDetailsActivity activity = myDetails();
        assertEquals("Sam Field", text(activity, R.id.textViewTitle));
        assertTrue(activity.findViewById(R.id.layoutFooter).isShown());
        assertEquals("20", text(activity, R.id.textViewPoints));
        assertEquals(7, menuSize(activity));
        assertTrue(settings().getBoolean("rateapp_step3_passed", false));

        activity.findViewById(R.id.buttonTopUpBalance).performClick();
        Intent topUp = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TopupBalanceActivity.class.getName(), topUp.getComponent().getClassName());
        // Sending RESULT_OK back from top-up makes the details screen finish with RESULT_OK too.
        shadowOf(activity).receiveResult(topUp, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void menuOpensInviteAboutWebPagesAndEmail() throws Exception {
        ProfileDetailsActivity activity = myDetails();
        // nextStarted takes one started intent off the queue. Each menu click is therefore read
        // right away, so that each intent is checked against its own item.
        shadowOf(activity).clickMenuItem(R.id.action_invite);
        assertEquals(InviteActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_about_app);
        AboutAppActivity about = start(AboutAppActivity.class, nextStarted(activity));
        assertEquals("Rate your dating matches, ver 1.0", text(about, R.id.textViewAppDesc));

        shadowOf(activity).clickMenuItem(R.id.action_terms);
        Intent terms = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.site.example/pages/terms", terms.getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        assertEquals("http://www.site.example/pages/privacy", nextStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_contact_us);
        Intent email = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@mail.example", email.getDataString());
        assertEquals("Contacting to support", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void signOutRemovesTokenAndOpensLauncher() throws Exception {
        ProfileDetailsActivity activity = myDetails();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        // Sign-out needs the positive button of its confirm dialog; only after that is the
        // launcher started and the token removed.
        click(shownMaterialDialog(), DialogAction.POSITIVE);
        Intent launcher = nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(null, settings().getString("tinder-x-auth-token", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deactivateMarksAccountDeletesTermsAndSignsOut() throws Exception {
        final ProfileDetailsActivity activity = myDetails();
        // One saved terms row, so the test can check that deactivation deletes it (count 0
        // afterwards).
        new TermsAndCondition().save();
        shadowOf(activity).clickMenuItem(R.id.action_deactivate);
        click(shownMaterialDialog(), DialogAction.POSITIVE);
        waitFor(activity::isFinishing);
        assertEquals("DEACTIVATED", server.state.people.get("t-sam").status);
        assertEquals(0, TermsAndCondition.count(TermsAndCondition.class));
        assertEquals(null, settings().getString("tinder-x-auth-token", null));
    }

    @Test
    public void refusedDeactivationShowsUnknownErrorAndChangesNothing() throws Exception {
        final ProfileDetailsActivity activity = myDetails();
        new TermsAndCondition().save();
        // With the stub's tokens cleared, Sam's stored token is no longer known to it, so the
        // deactivation request is refused. The screen then shows the generic error and keeps the
        // token, the terms row and the ACTIVE status.
        server.state.tokens.clear();
        shadowOf(activity).clickMenuItem(R.id.action_deactivate);
        click(shownMaterialDialog(), DialogAction.POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown error, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("ACTIVE", server.state.people.get("t-sam").status);
        assertEquals(1, TermsAndCondition.count(TermsAndCondition.class));
        assertNotNull(settings().getString("tinder-x-auth-token", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oldProfileScreenEndorses() throws Exception {
        signInAs("t-sam");
        storeMatchesOf("t-sam");
        final Profile_old_v1Activity old = start(Profile_old_v1Activity.class, new Intent().putExtra("user", storedUser("t-cid")));
        final ViewGroup rows = (ViewGroup) old.findViewById(R.id.layoutEndorses);
        // The catalogue fills two rows of checkboxes. The test also waits until no dialog is
        // shown, so that the clicks reach the checkboxes.
        waitFor(() -> rows.getChildCount() == 2 && shownMaterialDialog() == null);
        assertEquals("Not rated enough yet", text(old, R.id.textViewEndorseStatus));
        assertNotNull(findText(old, "\uD83D\uDE14 I don't know him well enough"));
        // i / 3 picks the row and i % 3 the column. i = 0..4 gives (0,0), (0,1), (0,2), (1,0) and
        // (1,1), which is exactly the five endorsements the server requires at least.
        for (int i = 0; i < 5; i++) {
            ((CheckBox) ((ViewGroup) rows.getChildAt(i / 3)).getChildAt(i % 3)).performClick();
        }
        old.findViewById(R.id.buttonRateNow).performClick();
        waitFor(old::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(old).getResultCode());
        // The five checkboxes clicked arrive at the server as ids 2 to 6, stored under Cid and
        // then the rater Sam.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), server.state.endorsements.get("t-cid").get("t-sam"));
    }
}
