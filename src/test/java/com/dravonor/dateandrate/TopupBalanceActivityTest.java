/*
 * Robolectric tests of the top-up screen, opened from Sam's own profile footer as the app opens
 * it, with the stub server's three point packages listed. A purchase goes through only if
 * PlayBilling's static paid flag is set, and the @After method resets that flag. Each test checks
 * the server's points or unlimited expiry and the result code the screen returns. The last test
 * then shows that, while unlimited points are active, an unlock asks for no confirm and costs
 * nothing.
 */
package com.dravonor.dateandrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravonor.dateandrate.models.User;
import com.google.play.billing.PlayBilling;
import com.garnovan.android.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TopupBalanceActivityTest extends StubbedAppTest {

    /**
     * The paid flag is a static field in PlayBilling, so it would carry over into the next test
     * unless reset here.
     */
    @After
    public void unpaid() {
        PlayBilling.setPaidForTest(false);
    }

    /** Opens top-up from the own profile's footer, as the app does. */
    private TopupBalanceActivity openFromOwnProfile() throws Exception {
        signInAs("t-sam");
        ProfileDetailsActivity details = start(ProfileDetailsActivity.class, new Intent().putExtra("user", storedUser("t-sam")));
        details.findViewById(R.id.buttonTopUpBalance).performClick();
        final TopupBalanceActivity topUp = start(TopupBalanceActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent);
        // The packages arrive from the server after the screen starts, so the test waits until all
        // 3 are bound.
        waitFor(() -> list(topUp).getAdapter().getItemCount() == 3);
        return topUp;
    }

    private static RecyclerView list(TopupBalanceActivity topUp) {
        return (RecyclerView) topUp.findViewById(R.id.recyclerViewResults);
    }

    private static View row(TopupBalanceActivity topUp, int position) {
        return row(list(topUp), position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void packagesAreListedAndUnpaidPurchaseChangesNothing() throws Exception {
        TopupBalanceActivity topUp = openFromOwnProfile();
        assertEquals("50", text(row(topUp, 0), R.id.textViewPointValue));
        assertEquals("50 points", text(row(topUp, 0), R.id.textViewPointValueDetails));
        assertEquals("4.99 USD", text(row(topUp, 0), R.id.textViewPointPrice));
        assertEquals("∞", text(row(topUp, 2), R.id.textViewPointValue));
        assertEquals("29.99 USD a year", text(row(topUp, 2), R.id.textViewPointPrice));

        row(topUp, 0).findViewById(R.id.buttonContinue).performClick();
        // Unpaid, the purchase gives no token. Nothing reaches the server, Sam keeps his seed 20
        // points, and the screen stays open.
        assertEquals("The purchase was not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(20, server.state.people.get("t-sam").points);
        assertFalse(topUp.isFinishing());
        topUp.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(topUp).getResultCode());
    }

    @Test
    public void paidPurchaseAddsPointsAndReturnsOk() throws Exception {
        final TopupBalanceActivity topUp = openFromOwnProfile();
        PlayBilling.setPaidForTest(true);
        row(topUp, 1).findViewById(R.id.buttonContinue).performClick();
        waitFor(topUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(topUp).getResultCode());
        // The package in row 1 adds 150 points: 20 + 150 = 170. The same total is saved locally as
        // user_points.
        assertEquals(170, server.state.people.get("t-sam").points);
        assertEquals(170, settings().getInt("user_points", 0));
    }

    @Test
    public void unlimitedPackageSkipsTheUnlockConfirm() throws Exception {
        final TopupBalanceActivity topUp = openFromOwnProfile();
        assertFalse(topUp.hasUnlimitedPoints());
        PlayBilling.setPaidForTest(true);
        row(topUp, 2).findViewById(R.id.buttonContinue).performClick();
        waitFor(topUp::isFinishing);
        assertTrue(topUp.hasUnlimitedPoints());
        // The server sets expiry = max(old expiry, now) + 365 days. Checking against 300 days
        // leaves slack for the test's run time. The long literal keeps 300 * 24 * 3600 * 1000 =
        // 25,920,000,000 from overflowing int.
        assertTrue(server.state.people.get("t-sam").pointsUnlimitExpire > System.currentTimeMillis() + 300L * 24 * 3600 * 1000);

        storeMatchesOf("t-sam");
        User ann = storedUser("t-ann");
        // A count of 3 makes the app treat Ann's results as locked results to be unlocked, rather
        // than as too few raters.
        ann.setTotalEndorsersCount(3);
        ProfileActivity profile = start(ProfileActivity.class, new Intent().putExtra("user", ann));
        waitFor(() -> shownMaterialDialog() == null);
        profile.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.buttonUnlock).performClick();
        // With unlimited points no confirm dialog is shown; the unlock request goes out directly.
        assertNull(shownMaterialDialog());
        waitFor(() -> server.state.people.get("t-sam").unlocked.contains("t-ann"));
        // The unlock is free while the unlimited expiry lies in the future, so Sam's points stay
        // at 20.
        assertEquals(20, server.state.people.get("t-sam").points);
    }
}
