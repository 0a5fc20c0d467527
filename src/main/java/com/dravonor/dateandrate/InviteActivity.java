/*
 * Shows the invite status of each of the user's stored matches and lets the user pick not-invited
 * ones and send invites through a remote API. onCreate builds the views and adapter, then
 * loadInvites posts the match ids, stores the returned points and refills the shared users list
 * grouped by status. The users list and the checksForInvite map of id to selected flag are shared
 * state: the adapter receives both, onInviteMatchesButtonClick narrows users to not-invited
 * matches and seeds the flags, and the checkbox handlers read and rewrite the flags. invite posts
 * every flagged id and closes the activity after success, while inviteOneByOne posts one id and
 * drops that user from the list. For each invite URL returned, a message is sent on a background
 * thread.
 */
package com.dravonor.dateandrate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.garnovan.android.R;
import com.google.gson.Gson;
import com.dravonor.dateandrate.adapters.InvitedUsersStatusesResultsAdapter;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.InviteStatus;
import com.dravonor.dateandrate.listeners.NetworkActionListener;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.models.api.Res;
import com.dravonor.dateandrate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that shows invite statuses of the user's matches and lets
 * not invited matches be selected and invited.
 */
public class InviteActivity extends AnActivity {

    /**
     * Shows the cached invite points and is rewritten once loadInvites receives the server value.
     */
    private TextView textViewEarnedPoints;
    private RecyclerView recyclerViewResults;
    /**
     * Sets every flag in checksForInvite at once and also serves as the label for the selected
     * count; loadInvites passes it as the view to executeNetworkAction.
     */
    private CheckBox checkboxInviteAll;

    //matches list for invite
    private List<User> users = new ArrayList<>();

    //TinderId => Boolean(Selected for invite)
    private Map<String, Boolean> checksForInvite = new HashMap<>(users.size());

    /**
     * Built over the same users list and checksForInvite map, so each change to either below is
     * followed by notifyDataSetChanged.
     */
    private InvitedUsersStatusesResultsAdapter invitedUsersStatusesResultsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFormFields, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_invite);
        initFormFields();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        // The toolbar home item acts as back; any other item goes to the superclass, whose result
        // is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ok = true;
                break;
            default:
                ok = super.onOptionsItemSelected(item);
                break;
        }
        return ok;
    }

    /**
     * Inits all fields on form
     */
    private void initFormFields() {
        initActionBar();

        TextView textViewInvitreAll = (TextView) findViewById(R.id.textViewInvitreAll);
        textViewInvitreAll.setTypeface(getTypeFace(Font.AVENIER_HEAVY));

        textViewEarnedPoints = (TextView) findViewById(R.id.textViewEarnedPoints);
        textViewEarnedPoints.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        textViewEarnedPoints.setText(getEarnedPointsText());

        // Assigned before loadInvites runs at the end of this method, which hands this view to
        // executeNetworkAction.
        checkboxInviteAll = (CheckBox) findViewById(R.id.checkboxInviteAll);
        checkboxInviteAll.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        checkboxInviteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMatchesForInvite();
            }
        });

        Button buttonInvite = (Button) findViewById(R.id.buttonInvite);
        buttonInvite.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        buttonInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });

        // Passes a new empty list, so the size check in onInviteMatchesButtonClick is not 1, the
        // checkbox is checked and every not-invited match is flagged true.
        findViewById(R.id.layoutInviteAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInviteMatchesButtonClick(new ArrayList<>(users.size()));
            }
        });

        // Created before loadInvites, which calls notifyDataSetChanged on it right after the
        // request is set up.
        invitedUsersStatusesResultsAdapter = new InvitedUsersStatusesResultsAdapter(this, users, checksForInvite);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerViewResults = (RecyclerView) findViewById(R.id.recyclerViewResults);
        recyclerViewResults.setLayoutManager(linearLayoutManager);
        recyclerViewResults.setAdapter(invitedUsersStatusesResultsAdapter);

        loadInvites();

        // The tips dialog appears on each visit until its positive button stores
        // invite_tips_gotted.
        if (!settings.getBoolean("invite_tips_gotted", false)) {
            showInviteTipsDialog();
        }

        // Records a page_invite tracking event through AppsFlyerLib, with no extra values, each
        // time the screen is built.
        AppsFlyerLib.getInstance().trackEvent(this, "page_invite", new HashMap<String, Object>());
    }

    /**
     * Inits action bar.
     */
    private void initActionBar() {
        // The toolbar becomes the support action bar, so its home item reaches
        // onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        textViewTitle.setText(R.string.title_invite);

        ImageView imageViewCloseOrBack = (ImageView) toolbar.findViewById(R.id.imageViewCloseOrBack);
        imageViewCloseOrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The info icon reuses the confirm builder and sets its negative text to null, leaving the
        // acknowledgement text as the positive button.
        ImageView imageViewInfo = (ImageView) toolbar.findViewById(R.id.imageViewInfo);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getConfirmDialogBuilder()
                        .content(R.string.dialog_content_invite_info)
                        .positiveText(R.string.dialog_positive_button_okay_got_it)
                        .negativeText(null).show();
            }
        });
    }

    /**
     * Returns earned points text.
     */
    private String getEarnedPointsText() {
        // Fills text_earned_points with the cached user_points_for_invite, or 0 if nothing was
        // stored; a stored 15, for example, fills the placeholder with 15.
        return String.format(getResources().getString(R.string.text_earned_points), settings.getInt("user_points_for_invite", 0));
    }

    /**
     * Loads sent invites and parses response data. Populates data.
     */
    private void loadInvites() {
        // The request is built inside execute of a NetworkActionListener, which is handed to
        // executeNetworkAction together with the checkbox view; preExecute does nothing.
        executeNetworkAction(checkboxInviteAll, new NetworkActionListener() {

            private AlertDialog progressBarLoading;

            public void preExecute() {

            }

            public void execute() {
                // Kept in a listener field so both response callbacks can dismiss it.
                progressBarLoading = getProgressBarDialog();

                final Gson gson = new Gson();

                // Matches come from the local database for the id stored under tinder-id.
                final List<User> matches = helper.getMatchesFromLocalDb(settings.getString("tinder-id", null));

                // Indexes matches by id so status results can be written back onto the same User
                // objects; if an id repeats, the map keeps only the last User with it.
                final Map<String, User> tinderIdMap = new HashMap<>(matches.size());
                for (User u : matches) {
                    tinderIdMap.put(u.getTinderId(), u);
                }

                // Gson turns the key set into a JSON array string, giving a body of
                // {"tinderIdList": [ids]}. If building fails, reqJson stays null and the request
                // is still queued with it.
                JSONObject reqJson = null;
                try {
                    reqJson = new JSONObject()
                            .put("tinderIdList", new JSONArray(gson.toJson(tinderIdMap.keySet())));
                } catch (Exception e) {
                    Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
                }

                Utils.getRequestQueue(InviteActivity.this)
                        .add(new JsonObjectRequest(Request.Method.POST, "https://www.service.example/api/v1/user/invitation/invite/status", reqJson, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The loading dialog is dismissed first in both the success and
                                // the error callback.
                                progressBarLoading.dismiss();
                                Utils.logVerbose("get invited user status res=" + response);
                                Res res = gson.fromJson(response.toString(), Res.class);
                                // A reply that isSuccessResFromMyApi rejects only shows a toast,
                                // and the list stays empty.
                                if (!isSuccessResFromMyApi(res)) {
                                    Toast.makeText(InviteActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                                } else {

                                    try {
                                        // The server value is stored first so that
                                        // getEarnedPointsText, called next, reads it.
                                        settings.edit().putInt("user_points_for_invite", response.getJSONObject("me").getInt("pointsForInvite")).apply();
                                        textViewEarnedPoints.setText(getEarnedPointsText());

                                        JSONArray invStatusJsonArr = response.getJSONArray("inviteStatusResults");
                                        for (int i = 0; i < invStatusJsonArr.length(); i++) {
                                            // Each result has to name an id that was sent. An
                                            // unknown id makes get return null and throw, and the
                                            // catch below then ends parsing before anything is
                                            // added to users.
                                            tinderIdMap.get(invStatusJsonArr.getJSONObject(i).getString("tinderId"))
                                                    .setInviteStatus(
                                                            invStatusJsonArr.getJSONObject(i).getInt("status"));
                                        }

                                        // The four buckets fix the display order: not invited,
                                        // then joined without my invitation, then
                                        // joined/installed, then pending or URL opened. For
                                        // example, statuses PENDING, NOT_INVITED, JOINED_INSTALLED
                                        // are shown as NOT_INVITED, JOINED_INSTALLED, PENDING.
                                        final List<User> notInvitedList = new ArrayList<>(matches.size());
                                        final List<User> alreadyUserWithoutMyInviteList = new ArrayList<>(matches.size());
                                        final List<User> invitedAndAcceptedList = new ArrayList<>(matches.size());
                                        final List<User> invitedAndPendingList = new ArrayList<>(matches.size());

                                        for (User u : matches) {
                                            // Statuses are compared as plain ints against each
                                            // InviteStatus getValue.
                                            if (u.getInviteStatus() == InviteStatus.NOT_INVITED.getValue()) {
                                                notInvitedList.add(u);
                                            } else if (u.getInviteStatus() == InviteStatus.JOINED_INSTALLED.getValue()) {
                                                invitedAndAcceptedList.add(u);
                                            } else if (u.getInviteStatus() == InviteStatus.PENDING.getValue() || u.getInviteStatus() == InviteStatus.URL_OPENED.getValue()) {
                                                invitedAndPendingList.add(u);
                                            } else if (u.getInviteStatus() == InviteStatus.ALREDY_JOINED_WITHOUT_MY_INVITATION.getValue()) {
                                                alreadyUserWithoutMyInviteList.add(u);
                                            } else {
                                                // A status that fits no bucket is logged, and that
                                                // match is left out of the list.
                                                Log.w("--DATE&RATE--", "Unknown STATUS found => " + u.getInviteStatus());
                                            }
                                        }

                                        // Appends rather than replaces. loadInvites is only called
                                        // from initFormFields, so the list starts empty here.
                                        InviteActivity.this.users.addAll(notInvitedList);
                                        InviteActivity.this.users.addAll(alreadyUserWithoutMyInviteList);
                                        InviteActivity.this.users.addAll(invitedAndAcceptedList);
                                        InviteActivity.this.users.addAll(invitedAndPendingList);
                                    } catch (Exception e) {
                                        Log.e("--DATE&RATE--", "Failed while parsing response=" + response, e);
                                    }
                                    // Runs after the try block, so the list is redrawn even when
                                    // parsing stopped part way.
                                    invitedUsersStatusesResultsAdapter.notifyDataSetChanged();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network or HTTP failure only a toast is shown and the list
                                // stays empty.
                                progressBarLoading.dismiss();
                                Log.e("--DATE&RATE--", error.getMessage(), error);
                                Toast.makeText(InviteActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                // Every request in this class gets its headers from
                                // getMyApiHeaders.
                                return getMyApiHeaders();
                            }
                        });
            }
        });

        // Runs once executeNetworkAction returns, which need not wait for the response, so it may
        // redraw the list before it is filled; the response listener notifies again afterwards.
        invitedUsersStatusesResultsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows invite tips dialog to user.
     */
    private void showInviteTipsDialog() {
        getConfirmDialogBuilder()
                .title(R.string.dialog_title_invite)
                .content(R.string.dialog_content_invite)
                .negativeText(null)
                .positiveText(R.string.dialog_positive_button_okay_got_it)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button stores the flag. If the dialog is closed any
                        // other way, the flag stays unset and the tips show again on the next
                        // visit.
                        settings.edit().putBoolean("invite_tips_gotted", true).apply();
                    }
                })
                .show();
    }

    /**
     * Switches the list to not invited matches and marks them for invite.
     */
    public void onInviteMatchesButtonClick(List<User> usersForInvite) {

        // A one-element list names a match to preselect; any other size means invite all and
        // checks the header checkbox. The passed list is then cleared and reused to collect
        // not-invited matches, so the caller's list is changed.
        String tinderIdSelectedForInvite = null;
        if (usersForInvite.size() == 1) {
            tinderIdSelectedForInvite = usersForInvite.get(0).getTinderId();
        } else {
            checkboxInviteAll.setChecked(true);
        }

        usersForInvite.clear();

        //selecting not invited users for invitation
        for (User u : users) {
            if (u.getInviteStatus() == InviteStatus.NOT_INVITED.getValue()) {
                usersForInvite.add(u);
            }
        }


        // If there are no not-invited matches, nothing else changes; the checkbox may already have
        // been checked above.
        if (usersForInvite.size() != 0) {
            // Filled in place instead of reassigned, because this list instance was handed to the
            // adapter's constructor.
            users.clear();
            users.addAll(usersForInvite);

            for (User u : users) {
                // With invite all, every entry is flagged true. With a preselected match, all are
                // flagged false and then that one is set true. For example, matches A, B, C with B
                // preselected give A=false, B=true, C=false.
                checksForInvite.put(u.getTinderId(), tinderIdSelectedForInvite == null);
            }
            if (tinderIdSelectedForInvite != null) {
                checksForInvite.put(tinderIdSelectedForInvite, true);
            }


            // Swaps the header to the selection variant and shows the footer that holds the invite
            // button.
            findViewById(R.id.layoutHeaderSubInviteAll).setVisibility(View.GONE);
            findViewById(R.id.layoutHeaderSubInviteSelected).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutFooter).setVisibility(View.VISIBLE);

            invitedUsersStatusesResultsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects all available matches for invite action and refreshes data list.
     */
    private void selectMatchesForInvite() {
        // Only the values of existing keys are replaced, which leaves the map's structure
        // unchanged, so writing while iterating the key set is allowed.
        for (String tinderId : checksForInvite.keySet()) {
            checksForInvite.put(tinderId, checkboxInviteAll.isChecked());
        }
        // Refreshes the checkbox label so it matches the flags just written.
        showSelectedInviteCount();
        invitedUsersStatusesResultsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows selected invite count on check box text.
     */
    public void showSelectedInviteCount() {
        // An empty map, as before any selection has been seeded, leaves the label untouched.
        if (checksForInvite.size() != 0) {
            int count = 0;
            for (boolean isChecked : checksForInvite.values()) {
                if (isChecked) ++count;
            }

            checkboxInviteAll.setText(String.format(getResources().getString(R.string.text_invite_selected_checkbox), count));
            // The box starts unchecked and is checked with the all text only when every flag is
            // true. For example, 2 of 3 flagged shows the count 2 unchecked, while 3 of 3 checks
            // the box and shows text_invite_all_checkbox.
            checkboxInviteAll.setChecked(false);
            if (count == checksForInvite.size()) {
                checkboxInviteAll.setChecked(true);
                checkboxInviteAll.setText(getResources().getString(R.string.text_invite_all_checkbox));
            }
        }
    }

    /**
     * Send invitation to myapi.
     */
    private void invite() {
        final Gson gson = new Gson();

        JSONObject reqJson = null;
        try {
            JSONArray reqJsonArr = new JSONArray();
            // Collects only ids whose flag is true; if none are flagged, the empty array is still
            // posted.
            for (String tinderId : checksForInvite.keySet()) {
                if (checksForInvite.get(tinderId)) {
                    reqJsonArr.put(tinderId);
                }
            }
            reqJson = new JSONObject()
                    .put("tinderIdList", reqJsonArr);

            Utils.logVerbose("Invite users reqJson=" + reqJson);
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
        }

        // Opened before the request is queued and dismissed in both callbacks.
        final AlertDialog progressBarLoading = getProgressBarDialog();

        Utils.getRequestQueue(InviteActivity.this)
                .add(new JsonObjectRequest(Request.Method.POST, "https://www.service.example/api/v1/user/invitation/invite", reqJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBarLoading.dismiss();

                        // The whole reply is parsed into Res only to check success; the invite
                        // data is read from the raw JSON.
                        Res res = gson.fromJson(response.toString(), Res.class);
                        if (!isSuccessResFromMyApi(res)) {
                            Toast.makeText(InviteActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                        } else {

                            try {
                                // inviteResults is an array of objects that map ids to invite
                                // URLs. All pairs are merged into inviteUrls, and a later
                                // duplicate id overwrites an earlier one.
                                JSONArray jsonArray = response.getJSONArray("inviteResults");
                                final Map<String, String> inviteUrls = new HashMap<>(jsonArray.length());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Iterator<String> invites = jsonArray.getJSONObject(i).keys();
                                    while (invites.hasNext()) {
                                        String tinderId = invites.next();
                                        inviteUrls.put(tinderId, jsonArray.getJSONObject(i).getString(tinderId));
                                    }
                                }

                                // Messages go out on a new thread so sendTinderMessage does not
                                // run in the response callback. Each user in users that got a URL
                                // receives msg_you_invited, formatted with the name and then the
                                // URL; users without a URL get no message.
                                new Thread(new Runnable() {
                                    public void run() {
                                        for (User u : users) {
                                            String inviteUrl = inviteUrls.get(u.getTinderId());
                                            if (inviteUrl != null) {
                                                sendTinderMessage(u.getMatchId(), String.format(getResources().getString(R.string.msg_you_invited), u.getName(), inviteUrl));
                                            }
                                        }
                                    }
                                }).start();

                            } catch (Exception e) {
                                Log.e("--DATE&RATE--", "Failed while parsing response=" + response, e);
                            }

                            // The activity closes after any success reply, even after a parse
                            // failure, while the started thread keeps sending; on an error reply
                            // it stays open.
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBarLoading.dismiss();
                        Log.e("--DATE&RATE--", error.getMessage(), error);
                        Toast.makeText(InviteActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getMyApiHeaders();
                    }
                });
    }

    /**
     * Invites a single match.
     */
    public void inviteOneByOne(final User u) {
        final Gson gson = new Gson();

        JSONObject reqJson = null;
        try {
            JSONArray reqJsonArr = new JSONArray();
            // The body carries only this match's id, in the same tinderIdList shape that invite
            // uses.
            reqJsonArr.put(u.getTinderId());
            reqJson = new JSONObject()
                    .put("tinderIdList", reqJsonArr);

            Utils.logVerbose("Invite users reqJson=" + reqJson);
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
        }

        final AlertDialog progressBarLoading = getProgressBarDialog();

        Utils.getRequestQueue(InviteActivity.this)
                .add(new JsonObjectRequest(Request.Method.POST, "https://www.service.example/api/v1/user/invitation/invite", reqJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBarLoading.dismiss();

                        Res res = gson.fromJson(response.toString(), Res.class);
                        if (!isSuccessResFromMyApi(res)) {
                            Toast.makeText(InviteActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                        } else {

                            try {
                                JSONArray jsonArray = response.getJSONArray("inviteResults");
                                // Parsed the same way as in invite, although only this match's
                                // entry is used.
                                final Map<String, String> inviteUrls = new HashMap<>(jsonArray.length());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Iterator<String> invites = jsonArray.getJSONObject(i).keys();
                                    while (invites.hasNext()) {
                                        String tinderId = invites.next();
                                        inviteUrls.put(tinderId, jsonArray.getJSONObject(i).getString(tinderId));
                                    }
                                }

                                new Thread(new Runnable() {
                                    public void run() {
                                        String inviteUrl = inviteUrls.get(u.getTinderId());
                                        if (inviteUrl != null) {
                                            String msg = null;
                                            try {
                                                // Unlike invite, the message template comes from the
                                                // response's text.value field and is formatted with
                                                // the name and then the URL. If that field is
                                                // missing or unreadable, a warning is logged and no
                                                // message is sent.
                                                if (response.has("text") && response.get("text") != null) {
                                                    msg = response.getJSONObject("text").getString("value");
                                                }
                                            } catch (Exception e) {
                                                Log.w("--DATE&RATE--", e.getMessage());
                                            }
                                            if (msg != null) {
                                                sendTinderMessage(u.getMatchId(), String.format(msg, u.getName(), inviteUrl));
                                            }
                                        }
                                    }
                                }).start();

                            } catch (Exception e) {
                                Log.e("--DATE&RATE--", "Failed while parsing response=" + response, e);
                            }

                            // The match leaves the list after any success reply, even if parsing
                            // failed, so the row disappears once the list is notified.
                            users.remove(u);

                            invitedUsersStatusesResultsAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBarLoading.dismiss();
                        Log.e("--DATE&RATE--", error.getMessage(), error);
                        Toast.makeText(InviteActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getMyApiHeaders();
                    }
                });
        // Tracked as soon as the request is queued, whatever the server later answers.
        AppsFlyerLib.getInstance().trackEvent(this, "page_invite_invited_someone", new HashMap<String, Object>());
    }

}
