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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InviteActivityTest extends StubbedAppTest {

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
            titles.add(((TextView) row(invite, i).findViewById(R.id.textViewTitle)).getText().toString().replaceAll("^\\d+, ", ""));
        }
        return titles;
    }

    @Test
    public void statusesAreGroupedAndEarnedPointsShown() throws Exception {
        Map<String, Integer> invites = server.state.people.get("t-sam").invites;
        invites.put("t-cid", 0);
        invites.put("t-ann", 0);
        server.state.people.get("t-sam").pointsForInvite = 15;
        InviteActivity invite = openInvite();
        // not invited, already users, accepted, pending
        assertEquals(Arrays.asList("Bea", "Dee", "Ann", "Cid"), titles(invite));
        assertEquals("Earned by invites: 15 points", ((TextView) invite.findViewById(R.id.textViewEarnedPoints)).getText().toString());
        assertEquals("Pending", ((TextView) row(invite, 3).findViewById(R.id.textViewDesc)).getText().toString());

        click(shownMaterialDialog(), DialogAction.POSITIVE);
        assertTrue(settings().getBoolean("invite_tips_gotted", false));
    }

    @Test
    public void inviteSelectedSendsOnlyTickedAndMessagesEach() throws Exception {
        InviteActivity invite = openInvite();
        invite.findViewById(R.id.layoutInviteAll).performClick();
        assertEquals(Arrays.asList("Bea", "Cid"), titles(invite));
        CheckBox all = (CheckBox) invite.findViewById(R.id.checkboxInviteAll);
        assertTrue(all.isChecked());

        row(invite, 1).findViewById(R.id.checkboxInviteSelected).performClick();
        assertEquals("1 selected", all.getText().toString());
        assertFalse(all.isChecked());
        row(invite, 1).findViewById(R.id.checkboxInviteSelected).performClick();
        assertEquals("All", all.getText().toString());
        assertTrue(all.isChecked());
        row(invite, 1).findViewById(R.id.checkboxInviteSelected).performClick();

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
        server.state.tokens.clear();
        Robolectric.buildActivity(InviteActivity.class).setup();
        waitFor(() -> "Unknown error, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
