/*
 * Drives the invite screen against the test server. Each test signs in as t-sam, stores that
 * person's matches, builds the activity and waits for its list, then checks what the rows show and
 * what server.state holds after clicks. openInvite fixes that setup order. titles strips a leading
 * number and comma from each row title so rows compare by name alone. Server state is read and
 * changed directly, both before the activity opens and while it runs.
 */
package com.dravonor.dateandrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.garnovan.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InviteActivityTest extends StubbedAppTest {

    /**
     * Signs in and stores the matches before the activity is built. The wait returns once the
     * adapter holds at least one row, so callers never assert against a list that is still empty.
     */
    private InviteActivity openInvite() throws Exception {
        signInAs("t-sam");
        storeMatchesOf("t-sam");
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        waitFor(() -> list(invite).getAdapter().getItemCount() > 0);
        return invite;
    }

    private static RecyclerView list(InviteActivity invite) {
        return (RecyclerView) invite.findViewById(R.id.recyclerViewResults);
    }

    private static View row(InviteActivity invite, int position) {
        return row(list(invite), position);
    }

    private static List<String> titles(InviteActivity invite) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(invite).getAdapter().getItemCount(); i++) {
            // The regex drops only a prefix such as "27, ", so "27, Bea" compares as "Bea". A
            // title without that prefix is kept whole.
            titles.add(((TextView) row(invite, i).findViewById(R.id.textViewTitle)).getText().toString().replaceAll("^\\d+, ", ""));
        }
        return titles;
    }

    @Test
    public void statusesAreGroupedAndEarnedPointsShown() throws Exception {
        // Marks Cid and Ann as already invited, with 0 earned points, before the screen opens.
        // This splits the rows into the four groups that the next assertion expects.
        Map<String, Integer> invites = server.state.people.get("t-sam").invites;
        invites.put("t-cid", 0);
        invites.put("t-ann", 0);
        InviteActivity invite = openInvite();
        // not invited, already users, accepted, pending
        assertEquals(Arrays.asList("Bea", "Dee", "Ann", "Cid"), titles(invite));
        assertEquals("Earned by invites: 0 points", earned(invite));
        assertEquals("Pending", desc(invite, 3));

        // Confirming the tips dialog stores invite_tips_gotted, which the next line reads back
        // from settings.
        click(shownMaterialDialog(), DialogAction.POSITIVE);
        assertTrue(settings().getBoolean("invite_tips_gotted", false));

        // Cid signs in to the dating service on their own phone, as the app's launcher does
        HttpURLConnection auth = (HttpURLConnection) new URL(server.address() + "/auth").openConnection();
        // Posting Cid's Facebook id and token to /auth makes Cid a user on the server. A fresh
        // activity is then built so the list is loaded again, and it should show Cid as accepted
        // with 5 points earned.
        auth.setDoOutput(true);
        auth.getOutputStream().write(new JSONObject().put("facebook_id", 1004).put("facebook_token", "fb-token-cid").toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, auth.getResponseCode());
        final InviteActivity again = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // Polls until the reload answers, because the points text changes only after that request
        // returns.
        waitFor(() -> earned(again).equals("Earned by invites: 5 points"));
        assertEquals("Accepted", desc(again, 3));
    }

    private static String earned(InviteActivity invite) {
        return ((TextView) invite.findViewById(R.id.textViewEarnedPoints)).getText().toString();
    }

    private static String desc(InviteActivity invite, int position) {
        return ((TextView) row(invite, position).findViewById(R.id.textViewDesc)).getText().toString();
    }

    @Test
    public void inviteSelectedSendsOnlyTickedAndMessagesEach() throws Exception {
        InviteActivity invite = openInvite();
        // Invite-all mode narrows the list to Bea and Cid and ticks the all checkbox.
        invite.findViewById(R.id.layoutInviteAll).performClick();
        assertEquals(Arrays.asList("Bea", "Cid"), titles(invite));
        CheckBox all = (CheckBox) invite.findViewById(R.id.checkboxInviteAll);
        assertTrue(all.isChecked());

        // Unticking row 1 (Cid) turns the all box's label into a count and clears the box. Ticking
        // it again restores "All". The third click leaves only Bea ticked for the send.
        row(invite, 1).findViewById(R.id.checkboxInviteSelected).performClick();
        assertEquals("1 selected", all.getText().toString());
        assertFalse(all.isChecked());
        row(invite, 1).findViewById(R.id.checkboxInviteSelected).performClick();
        assertEquals("All", all.getText().toString());
        assertTrue(all.isChecked());
        row(invite, 1).findViewById(R.id.checkboxInviteSelected).performClick();

        // After sending, the activity finishes and the server records one invite, t-bea with 0
        // points. Bea's match then receives one message carrying the invite link, while Cid's
        // match stays empty.
        invite.findViewById(R.id.buttonInvite).performClick();
        waitFor(invite::isFinishing);
        assertEquals(Map.of("t-bea", 0), server.state.people.get("t-sam").invites);
        waitFor(() -> server.state.matches.get("m-bea").messages.size() == 1);
        assertTrue(server.state.matches.get("m-bea").messages.get(0).contains("/invite/t-sam/t-bea"));
        assertTrue(server.state.matches.get("m-cid").messages.isEmpty());
    }

    @Test
    public void inviteOneRemovesItsRow() throws Exception {
        InviteActivity invite = openInvite();
        // The invite icon on row 0 invites Bea alone. Her row leaves the list, taking the count
        // from 4 to 3.
        row(invite, 0).findViewById(R.id.imageViewInvite).performClick();
        waitFor(() -> list(invite).getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Cid", "Ann", "Dee"), titles(invite));
        assertEquals(Integer.valueOf(0), server.state.people.get("t-sam").invites.get("t-bea"));
        waitFor(() -> server.state.matches.get("m-bea").messages.size() == 1);
        assertTrue(server.state.matches.get("m-bea").messages.get(0).startsWith("Hi Bea, rate me back"));
    }

    @Test
    public void backEndErrorShowsUnknownError() throws Exception {
        signInAs("t-sam");
        storeMatchesOf("t-sam");
        // Clearing the server's tokens makes the stored sign-in token unknown. The screen's load
        // therefore fails, and the generic error toast is what the wait looks for.
        server.state.tokens.clear();
        Robolectric.buildActivity(InviteActivity.class).setup();
        waitFor(() -> "Unknown error, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
