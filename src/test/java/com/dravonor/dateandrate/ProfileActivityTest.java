/*
 * Tests the profile screen opened from the matches tab. Page 0 holds the endorse catalogue and
 * page 1 the results. checkboxes flattens the catalogue's rows of checkboxes into screen order.
 * waitForCatalogue waits for all six boxes and for no dialog, so that clicks reach the page. Each
 * test then clicks, confirms dialogs, and checks the activity's result, the server's endorsements,
 * points, unlocks and messages, and flags in settings.
 */
package com.dravonor.dateandrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.garnovan.android.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileActivityTest extends StubbedAppTest {

    private ProfileActivity openFromMatches(String name) throws Exception {
        // Starts the main screen first, so the profile is opened the way a user would from its
        // matches tab.
        return openProfile(startMain(), name);
    }

    /** The endorse page's catalogue checkboxes, in screen order. */
    private static List<CheckBox> checkboxes(ProfileActivity profile) {
        List<CheckBox> boxes = new ArrayList<>();
        // Every child of each row group is cast to CheckBox, so any other view inside
        // layoutEndorses would throw ClassCastException.
        ViewGroup rows = (ViewGroup) page(profile, 0).getView().findViewById(R.id.layoutEndorses);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                boxes.add((CheckBox) row.getChildAt(c));
            }
        }
        return boxes;
    }

    private List<CheckBox> waitForCatalogue(final ProfileActivity profile) throws Exception {
        // Six is the catalogue size this test server yields. A shown dialog, such as a tip, would
        // catch the clicks, so the wait also requires none.
        waitFor(() -> checkboxes(profile).size() == 6 && shownMaterialDialog() == null);
        return checkboxes(profile);
    }

    private View endorsePageView(ProfileActivity profile, int id) {
        return page(profile, 0).getView().findViewById(id);
    }

    @Test
    public void endorsingFiveOrMoreSendsThemAndMessagesTheMatch() throws Exception {
        // Presetting the first-time tip flag keeps the welcome dialog from opening over the page.
        settings().edit().putBoolean("first_time_tips_gotted", true).apply();
        final ProfileActivity profile = openFromMatches("Cid");
        List<CheckBox> boxes = waitForCatalogue(profile);
        View rateNow = endorsePageView(profile, R.id.buttonRateNow);
        // Four ticks keep the rate button disabled with the progress bar at 4. The fifth tick, on
        // box 5, enables the button, so five is the least that can be sent.
        for (int i = 0; i < 4; i++) {
            boxes.get(i).performClick();
        }
        assertFalse(rateNow.isEnabled());
        assertEquals(4, ((ProgressBar) profile.findViewById(R.id.progressBarEndorsement)).getProgress());
        boxes.get(5).performClick();
        assertTrue(rateNow.isEnabled());

        rateNow.performClick();
        waitFor(profile::isFinishing);
        // Sending finishes with RESULT_OK but without a user extra, because Cid's results stay
        // locked.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // results still locked: no match is handed on, so no details open
        assertFalse(shadowOf(profile).getResultIntent().hasExtra("user"));
        // Boxes 0 to 3 and box 5 map to ids 2, 3, 4, 5 and 7. The list is sorted so the check does
        // not depend on send order. Cid's match then gets one message with the invite link, and
        // rate-app step 1 is flagged.
        assertEquals(Arrays.asList(2, 3, 4, 5, 7), sorted(server.state.endorsements.get("t-cid").get("t-sam")));
        waitFor(() -> server.state.matches.get("m-cid").messages.size() == 1);
        String message = server.state.matches.get("m-cid").messages.get(0);
        assertTrue(message, message.startsWith("Hi Cid") && message.contains("/invite/t-sam/t-cid"));
        assertTrue(settings().getBoolean("rateapp_step1_passed", false));
    }

    @Test
    public void ignorantChoiceIsSentAlone() throws Exception {
        settings().edit().putBoolean("first_time_tips_gotted", true).apply();
        final ProfileActivity profile = openFromMatches("Cid");
        List<CheckBox> boxes = waitForCatalogue(profile);
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        CheckBox ignorant = (CheckBox) ((LinearLayout) endorsePageView(profile, R.id.layoutIgnorant)).getChildAt(0);
        // Two boxes are ticked first, then the ignorant choice is ticked and confirmed. Only id 1
        // reaches the server, so the earlier ticks are dropped.
        ignorant.performClick();
        click(shownMaterialDialog(), DialogAction.POSITIVE);
        waitFor(profile::isFinishing);
        assertEquals(Arrays.asList(1), server.state.endorsements.get("t-cid").get("t-sam"));
    }

    @Test
    public void earlierEndorsementIsTickedAndLockedUntilEditThenResetClears() throws Exception {
        // An earlier endorsement of Bea, together with an endorseReqCounts entry of 1, makes the
        // page show it as done. The five stored ids are ticked, and every box is disabled.
        synchronized (server.state) {
            server.state.endorsements.get("t-bea").put("t-sam", Arrays.asList(2, 3, 4, 5, 6));
            server.state.people.get("t-sam").endorseReqCounts.put("t-bea", 1);
        }
        settings().edit().putBoolean("first_time_tips_gotted", true).apply();
        ProfileActivity profile = openFromMatches("Bea");
        List<CheckBox> boxes = waitForCatalogue(profile);
        for (int i = 0; i < 6; i++) {
            assertEquals(i < 5, boxes.get(i).isChecked());
            assertFalse(boxes.get(i).isEnabled());
        }
        // Edit, once its dialog is confirmed, enables the boxes. Reset then unticks all six.
        endorsePageView(profile, R.id.textViewEdit).performClick();
        click(shownMaterialDialog(), DialogAction.POSITIVE);
        assertTrue(boxes.get(5).isEnabled());

        endorsePageView(profile, R.id.imageViewReset).performClick();
        for (CheckBox box : boxes) {
            assertFalse(box.isChecked());
        }

        // Closing the status tip stores select_and_endorse_tips_gotted and hides layoutStatus.
        endorsePageView(profile, R.id.imageViewClose).performClick();
        assertTrue(settings().getBoolean("select_and_endorse_tips_gotted", false));
        assertEquals(View.GONE, endorsePageView(profile, R.id.layoutStatus).getVisibility());
    }

    @Test
    public void resultsNeedThreeRaters() throws Exception {
        final ProfileActivity profile = openFromMatches("Cid");
        // Cid's result page shows "Not rated enough" and hides the unlock button, as the test name
        // puts it, for fewer than three raters.
        waitFor(() -> findText(page(profile, 1).getView(), "Not rated enough") != null);
        assertFalse(page(profile, 1).getView().findViewById(R.id.buttonUnlock).isShown());
    }

    @Test
    public void unlockTakesPointsAndShowsResults() throws Exception {
        settings().edit().putBoolean("first_time_tips_gotted", true).apply();
        final ProfileActivity profile = openFromMatches("Ann");
        View results = page(profile, 1).getView();
        waitFor(() -> shownMaterialDialog() == null);
        // With the tips already seen, the unlock button is visible. Its confirm dialog carries a
        // don't-show-again checkbox. Confirming takes t-sam from 20 to 10 points, shows results
        // such as "Funny" and sets RESULT_OK, which makes the matches tab reload.
        assertTrue(results.findViewById(R.id.buttonUnlock).isShown());
        results.findViewById(R.id.buttonUnlock).performClick();
        MaterialDialog confirm = shownMaterialDialog();
        assertNotNull(confirm.getCustomView().findViewById(R.id.checkboxDontShowAgain));
        click(confirm, DialogAction.POSITIVE);

        final ViewGroup rows = (ViewGroup) results.findViewById(R.id.layoutEndorses);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(10, server.state.people.get("t-sam").points);
        assertNotNull(findText(rows, "Funny"));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    @Test
    public void unlockWithTooFewPointsChangesNothingAndOffersTopUp() throws Exception {
        // With only 5 points, the unlock ends in the "Sorry" dialog, and the server's points and
        // unlocks stay unchanged. Its positive button starts the top-up screen for a result and
        // finishes the profile.
        server.state.people.get("t-sam").points = 5;
        settings().edit().putBoolean("first_time_tips_gotted", true).putBoolean("balance_will_be_deducted_tips_gotted", true).apply();
        final ProfileActivity profile = openFromMatches("Ann");
        waitFor(() -> shownMaterialDialog() == null);
        page(profile, 1).getView().findViewById(R.id.buttonUnlock).performClick();
        waitFor(() -> shownMaterialDialog() != null);
        MaterialDialog sorry = shownMaterialDialog();
        assertEquals("Sorry", sorry.getTitleView().getText().toString());
        assertEquals(5, server.state.people.get("t-sam").points);
        assertFalse(server.state.people.get("t-sam").unlocked.contains("t-ann"));

        click(sorry, DialogAction.POSITIVE);
        assertEquals(TopupBalanceActivity.class.getName(),
                shadowOf(profile).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void unlimitedPointsSkipTheConfirmOnlyWhileAhead() throws Exception {
        // An expiry one second in the past does not count as unlimited, so the confirm still
        // appears and is cancelled. An expiry one minute ahead skips the confirm and unlocks Bea
        // without taking points, leaving 20.
        server.state.people.get("t-sam").pointsUnlimitExpire = System.currentTimeMillis() - 1000;
        settings().edit().putBoolean("first_time_tips_gotted", true).apply();
        ProfileActivity profile = openFromMatches("Ann");
        waitFor(() -> shownMaterialDialog() == null);
        assertFalse(profile.hasUnlimitedPoints());
        page(profile, 1).getView().findViewById(R.id.buttonUnlock).performClick();
        click(shownMaterialDialog(), DialogAction.NEGATIVE);

        server.state.people.get("t-sam").pointsUnlimitExpire = System.currentTimeMillis() + 60000;
        final ProfileActivity unlimited = openFromMatches("Bea");
        waitFor(() -> shownMaterialDialog() == null && unlimited.hasUnlimitedPoints());
        page(unlimited, 1).getView().findViewById(R.id.buttonUnlock).performClick();
        assertNull(shownMaterialDialog());
        final ViewGroup rows = (ViewGroup) page(unlimited, 1).getView().findViewById(R.id.layoutEndorses);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(20, server.state.people.get("t-sam").points);
    }

    @Test
    public void photoOpensTheGalleryTitledAgeAndName() throws Exception {
        ProfileActivity profile = openFromMatches("Ann");
        profile.findViewById(R.id.imageViewProfile).performClick();
        ProfilePhotos photos = start(ProfilePhotos.class, nextStarted(profile));
        assertTrue(findText(photos, ", Ann").getText().toString().matches("\\d+, Ann"));
        // SliderLayout exposes no getter for its adapter, so reflection reads mSliderAdapter. The
        // count of 2 is the number of slides the gallery holds for Ann.
        Field adapter = SliderLayout.class.getDeclaredField("mSliderAdapter");
        adapter.setAccessible(true);
        assertEquals(2, ((SliderAdapter) adapter.get(photos.findViewById(R.id.sliderLayout))).getCount());
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorts a copy so the list held in server state is left unchanged. A null comparator sorts
        // the ids in natural ascending order.
        List<Integer> copy = new ArrayList<>(ids);
        copy.sort(null);
        return copy;
    }
}
