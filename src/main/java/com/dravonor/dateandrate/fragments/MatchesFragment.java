/*
 * Shows one tab of matched users, either all matches or only the matches the user has rated,
 * backed by a local database. loadMatches fetches matches from the remote updates endpoint and
 * replaces the stored users. loadRates then sends the stored ids to the rating API and copies
 * endorsement data onto those users. populateMatchesAndRates rebuilds the visible list from the
 * database on a background thread. A toolbar search field filters that list by name, and
 * swipe-to-refresh and results from launched screens re-run the load steps, with refresh disabled
 * from the start of a load until the list is rebuilt or rating fails.
 */
package com.dravonor.dateandrate.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garnovan.android.R;
import com.google.gson.Gson;
import com.dravonor.dateandrate.LoginActivity;
import com.dravonor.dateandrate.MainActivity;
import com.dravonor.dateandrate.ProfileActivity;
import com.dravonor.dateandrate.adapters.MatchesResultsAdapter;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.MatchesTabType;
import com.dravonor.dateandrate.enums.MyBoolean;
import com.dravonor.dateandrate.enums.UserStatus;
import com.dravonor.dateandrate.listeners.NetworkActionListener;
import com.dravonor.dateandrate.models.EndorseByMeRes;
import com.dravonor.dateandrate.models.EndorseRes;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.models.api.Res4EndorsesGetter;
import com.dravonor.dateandrate.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves the single tab named by its "matches_tab_type" argument; the rated-by-me
 * tab never calls the match endpoint and only reads what the matches tab stored.
 */
public class MatchesFragment extends AFragment {

    private TextView textViewInfo;
    private RecyclerView recyclerViewResults;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each adapter is built over one of the two lists below, so those lists are cleared and
     * refilled in place rather than reassigned, which keeps the adapters pointing at current data.
     */
    private MatchesResultsAdapter matchesResultsAdapter;
    private MatchesResultsAdapter searchResultsAdapter;
    /**
     * matchedUsers changes only in onPostExecute of populateMatchesAndRates; searchResults is
     * refilled from it on every search edit.
     */
    private ArrayList<User> matchedUsers = new ArrayList<>();
    private ArrayList<User> searchResults = new ArrayList<>();

    private Gson gson;
    /**
     * Shared by the chained load steps; each step creates a dialog only when none is showing, so
     * one fetch, rate and rebuild cycle normally shows a single dialog.
     */
    private AlertDialog progressBarDialog;

    /**
     * The logged-in user's id from settings, used to keep that user when stored users are deleted
     * and to query that user's local matches.
     */
    private String tinderId;
    /**
     * Baseline for the "new" flag; read once in onActivityCreated, so flags in this session
     * compare against the value stored at start even after a rebuild saves a new one.
     */
    private String newMatchAddedDate;
    /**
     * Null until onActivityCreated reads it from the arguments, which is why the lifecycle log
     * lines can print null.
     */
    private MatchesTabType matchesTabType;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Utils.logVerbose(matchesTabType + ">> setUserVisibleHint");
        // Fills the rated tab lazily on any visibility hint while its list is empty; the null
        // check covers hints that arrive before the tab type is known. The visibility value itself
        // is not checked.
        if (matchesTabType != null && matchesTabType == MatchesTabType.RATED_BY_ME && matchedUsers.size() == 0) {
            populateMatchesAndRates();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.logVerbose(matchesTabType + ">> onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.logVerbose(matchesTabType + ">> onCreateView");

        // The info text holds the "not rated any match" message and stays hidden until the rated
        // tab turns out to be empty.
        View view = inflater.inflate(R.layout.fragment_matches, container, false);
        textViewInfo = (TextView) view.findViewById(R.id.textViewInfo);
        textViewInfo.setText(Utils.fromHtml(getResources().getString(R.string.text_i_not_rated_any_match)));
        textViewInfo.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        matchesResultsAdapter = new MatchesResultsAdapter(getContext(), this, matchedUsers);
        searchResultsAdapter = new MatchesResultsAdapter(getContext(), this, searchResults);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewResults = (RecyclerView) view.findViewById(R.id.recyclerViewResults);
        recyclerViewResults.setLayoutManager(linearLayoutManager);
        // The list starts on the full-match adapter; the search watcher swaps adapters.
        recyclerViewResults.setAdapter(matchesResultsAdapter);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        final ImageView imageViewClose = (ImageView) toolbar.findViewById(R.id.imageViewClose);
        // The search field and close icon belong to the host activity's toolbar, so every fragment
        // instance that creates its view adds its own watcher to the same field.
        final EditText editTextSearch = (EditText) toolbar.findViewById(R.id.editTextSearch);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString();

                // An empty query greys the close icon and returns to the unfiltered adapter.
                if(searchText.length() == 0){
                    imageViewClose.setImageResource(R.drawable.ic_button_close_white_disabled_on_action_bar);
                    recyclerViewResults.setAdapter(matchesResultsAdapter);
                    matchesResultsAdapter.notifyDataSetChanged();
                }else{
                    imageViewClose.setImageResource(R.drawable.ic_button_close_white_on_action_bar);
                    // Case-insensitive substring match on the name; for example "an" keeps both
                    // "Anna" and "Dan". The filter runs over matchedUsers as it is at the moment
                    // of the edit.
                    searchResults.clear();
                    for(User u: matchedUsers){
                        if(u.getName().toLowerCase().contains(searchText.toLowerCase())){
                            searchResults.add(u);
                        }
                    }
                    recyclerViewResults.setAdapter(searchResultsAdapter);
                    searchResultsAdapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.logVerbose(matchesTabType + ">> onActivityCreated");
        // Tab type and id are read here, after onCreateView, so the views already exist when they
        // are configured below.
        matchesTabType = (MatchesTabType) getArguments().getSerializable("matches_tab_type");
        tinderId = settings.getString("tinder-id", null);

        textViewInfo.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The matches tab re-runs the whole fetch chain, while the rated tab only reloads
                // rates; passing true lets that reload pass the tab guard in loadRates.
                if(matchesTabType == MatchesTabType.MATCHES){
                    loadMatches();
                }else{
                    loadRates(true);
                }

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).initUserServerInfo();
                }
            }
        });

        gson = new Gson();

        String now  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale).format(new Date());
        // With nothing stored, the current time is the baseline, so only matches whose date string
        // sorts after now are marked new.
        newMatchAddedDate = settings.getString("new_match_added_date", now);
        // For the rated tab this only disables refresh; population comes from setUserVisibleHint.
        loadMatches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 200 is the profile screen opened by showUserProfile; on OK, rates
            // reload and, if a user is returned, the activity opens that user's details.
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    detectedRateChanges();
                    if (data.hasExtra("user") && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showProfileDetailsActivity((User)data.getSerializableExtra("user"));
                    }
                }
                break;
            // On OK for request code 220, only the rates are reloaded.
            case 220:
                if (resultCode == Activity.RESULT_OK) {
                    detectedRateChanges();
                }
                break;
        }
    }

    private void loadMatches() {
        // Refresh is turned off before the tab check, so the pull gesture stays off until
        // populateMatchesAndRates or the rating failure path enables it again.
        swipeRefreshLayout.setEnabled(false);
        if (matchesTabType != MatchesTabType.RATED_BY_ME){
            executeNetworkAction(true, recyclerViewResults, new NetworkActionListener() {
                @Override
                public void preExecute() {
                    // Stops the pull spinner, since the progress dialog now shows the load.
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if(progressBarDialog == null || !progressBarDialog.isShowing()){
                        progressBarDialog = getProgressBarDialog();
                    }
                }

                @Override
                public void execute() {
                    RequestQueue queue = Utils.getRequestQueue(getContext());
                    // Posts an empty JSON body; each match in the "matches" array that has a
                    // "person" object becomes a User carrying that match's "_id" and
                    // "created_date", and entries without a person are skipped.
                    queue.add(new JsonObjectRequest(Request.Method.POST, "https://api.gotinder.com/updates", new JSONObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Utils.logVerbose("Get Matches response => " + response);

                            try {
                                JSONArray matchesJsonArr = response.getJSONArray("matches");
                                List<User> users = new ArrayList<>(matchesJsonArr.length());

                                for (int i = 0; i < matchesJsonArr.length(); i++) {
                                    if(matchesJsonArr.getJSONObject(i).has("person")){
                                        JSONObject jsonUser = matchesJsonArr.getJSONObject(i).getJSONObject("person");
                                        Utils.logVerbose("Get Matches jsonUser => " + jsonUser);
                                        User u = helper.getUserFromJson(jsonUser);
                                        u.setMatchId(matchesJsonArr.getJSONObject(i).getString("_id"));
                                        u.setMatchDate(matchesJsonArr.getJSONObject(i).getString("created_date"));
                                        users.add(u);
                                    }
                                }

                                // Every stored user except the logged-in one is removed before the
                                // fresh list is saved, so matches gone from the server disappear
                                // locally. Both happen after the loop, so an exception on any entry
                                // keeps the stored matches and saves none of the parsed users.
                                User.deleteAll(User.class, "tinder_id<>?", tinderId);
                                User.saveInTx(users);
                            } catch (Exception e) {
                                Log.e("--DATE&RATE--", "Failed to parse and get matches", e);
                            }

                            // Rates load whether or not parsing succeeded, so the list is still
                            // built from whatever is stored.
                            loadRates();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("--DATE&RATE--", "Get Matches failed, reason is " + error.getMessage(), error);
                            // logout if the token is not valid or expired
                            if (error instanceof AuthFailureError || (error.getMessage() != null && error.getMessage().contains("authentication"))) {
                                logout();
                            } else {
                                loadRates();
                            }
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return getTinderHeaders();
                        }
                    });
                }
            });
        }
    }

    /**
     * Used after the match fetch; passing false keeps the rated tab from running it.
     */
    public void loadRates() {
        loadRates(false);
    }

    public void loadRates(boolean isDetectedRateChanges) {
        swipeRefreshLayout.setEnabled(false);
        // Runs for a rate-change reload on any tab, or for any load on a tab other than
        // rated-by-me.
        if(isDetectedRateChanges || matchesTabType != MatchesTabType.RATED_BY_ME){
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            // A dialog is created here only for rate-change reloads, because on the fetch path
            // loadMatches has already shown one in preExecute.
            if(isDetectedRateChanges && (progressBarDialog == null || !progressBarDialog.isShowing())){
                progressBarDialog = getProgressBarDialog();
            }

            List<User> matches = helper.getMatchesFromLocalDb(tinderId);
            List<String> tinderIdList = new ArrayList<>(matches.size());
            // The map lets each response entry find its stored User by id; users absent from the
            // response keep their saved values.
            final Map<String, User> matchesMap = new HashMap<>(matches.size());
            for (User u : matches) {
                tinderIdList.add(u.getTinderId());
                matchesMap.put(u.getTinderId(), u);
            }

            JSONObject reqJson = null;
            try {
                // Gson serialises the id list to a JSON array string, which is parsed back into a
                // JSONArray under "tinderIdList"; if this throws, reqJson stays null.
                reqJson = new JSONObject().put("tinderIdList", new JSONArray(gson.toJson(tinderIdList)));
            } catch (Exception e) {
                Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
            }

            RequestQueue queue = Utils.getRequestQueue(getContext());
            // With no method argument, Volley sends a POST when the body is non-null and a GET
            // when it is null.
            queue.add(new JsonObjectRequest("https://www.ratingservice.example/api/v1/endorse/list", reqJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Res4EndorsesGetter res = gson.fromJson(response.toString(), Res4EndorsesGetter.class);
                    Utils.logVerbose("loadRates res=" + res.toString());
                    if (helper.isSuccessResFromMyApi(res)) {
                        for (EndorseRes endorseRes : res.getEndorses()) {
                            User u = matchesMap.get(endorseRes.getTinderId());
                            if (u != null) {
                                u.setTotalEndorsersCount(endorseRes.getTotalEndorsersCount());
                                // A missing top endorsement clears both the title and the icon.
                                u.setTopEndorsementTitle(endorseRes.getTopEndorsement() != null ? endorseRes.getTopEndorsement().getTitle() : null);
                                u.setTopEndorsementIcon(endorseRes.getTopEndorsement() != null ? endorseRes.getTopEndorsement().getIcon() : null);
                            }
                        }
                        // Only users listed here are set to TRUE; users not listed keep their
                        // earlier endorsed-by-me value.
                        for (EndorseByMeRes endorseRes : res.getEndorsesByMe()) {
                            User u = matchesMap.get(endorseRes.getTinderId());
                            if (u != null) {
                                u.setIsEndorsedByMe(MyBoolean.TRUE.getValue());
                            }
                        }

                        // Saves every match in the request, changed or not, in one transaction.
                        User.saveInTx(matchesMap.values());
                        if (res.getDeactivatedUsers() != null && res.getDeactivatedUsers().size() > 0) {
                            // one placeholder per deactivated id, values are bound as arguments
                            String whereClause = "";
                            for (String tinderId : res.getDeactivatedUsers()) {
                                // Builds one ",?" per id and then drops the leading comma, so two
                                // ids give "in (?,?)" with the ids bound as arguments.
                                whereClause += ",?";
                            }
                            User.executeQuery("update users set status = " + UserStatus.DEACTIVATED.getValue() + " where tinder_id in (" + whereClause.substring(1) + ")",
                                    res.getDeactivatedUsers().toArray(new String[0]));
                        }
                        // The rebuild reads the rows just saved and updated.
                        populateMatchesAndRates();
                    } else {
                        Toast.makeText(getContext(), R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                        // On this path populateMatchesAndRates is not called, so refresh is
                        // turned back on here.
                        progressBarDialog.dismiss();
                        swipeRefreshLayout.setEnabled(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure still rebuilds the list, so previously stored rates stay
                    // visible.
                    Log.e("--DATE&RATE--", error.getMessage(), error);
                    Toast.makeText(getContext(), R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                    populateMatchesAndRates();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Uses this app's own API headers rather than the match service headers.
                    return helper.getMyApiHeaders();
                }
            });
        }
    }

    /**
     * Rebuilds the list from the local database off the main thread. matchedUsers, the adapter and
     * views are touched only in onPostExecute.
     */
    private void populateMatchesAndRates(){
        new AsyncTask<Void, Void, Void>() {
            // Filled on the background thread and moved into matchedUsers only in onPostExecute on
            // the main thread.
            private final List<User> rebuilt = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(progressBarDialog == null || !progressBarDialog.isShowing()){
                    progressBarDialog = getProgressBarDialog();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                List<User> matches = helper.getMatchesFromLocalDb(tinderId);
                if (matches.size() > 0) {
                    // Stores the date of the first match returned by the helper as the baseline
                    // for the next start of the fragment.
                    settings.edit().putString("new_match_added_date", matches.get(0).getMatchDate()).apply();
                }

                if (matchesTabType == MatchesTabType.MATCHES){
                    List<User> matchesNotLocked = new ArrayList<>(matches.size());
                    for (User u : matches) {
                        // matches with at least 3 rates but no top rate come first
                        if (u.getTotalEndorsersCount() >= 3 && u.getTopEndorsementTitle() == null) {
                            rebuilt.add(u);
                        }
                        else {
                            matchesNotLocked.add(u);
                        }
                    }

                    // put the remaining matches at the end
                    rebuilt.addAll(matchesNotLocked);
                }

                for (User u : matches) {
                    // Match dates are compared with the baseline as strings, not parsed, and every
                    // match is flagged regardless of tab.
                    u.setNew(u.getMatchDate().compareTo(newMatchAddedDate) > 0);
                }

                if(matchesTabType == MatchesTabType.RATED_BY_ME){
                    for (User u : matches) {
                        // The rated tab keeps only matches marked endorsed by me, in database
                        // order.
                        if (u.getIsEndorsedByMe() == MyBoolean.TRUE.getValue()) {
                            rebuilt.add(u);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Clearing and refilling the list keeps the adapter's list reference valid; the
                // search adapter is not refreshed here.
                matchedUsers.clear();
                matchedUsers.addAll(rebuilt);
                matchesResultsAdapter.notifyDataSetChanged();
                if(progressBarDialog != null){
                    progressBarDialog.dismiss();
                }
                swipeRefreshLayout.setEnabled(true);

                // Checked after every rebuild, so the prompt can appear once its conditions and
                // date are met.
                rateAppSuggestion();

                // Show first time tips
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showFirstTimeTips();
                }

                // Only the rated tab swaps the list for the info text when it is empty.
                if(matchesTabType == MatchesTabType.RATED_BY_ME){
                    if(matchedUsers.size() == 0){
                        swipeRefreshLayout.setVisibility(View.GONE);
                        textViewInfo.setVisibility(View.VISIBLE);
                    }else{
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        textViewInfo.setVisibility(View.GONE);
                    }
                }
            }
        }.execute();
    }

    private void rateAppSuggestion(){
        // The prompt needs the app not yet rated and all three step flags set.
        if(!settings.getBoolean("rateapp_rated", false)
                && settings.getBoolean("rateapp_step1_passed", false)
                && settings.getBoolean("rateapp_step2_passed", false)
                && settings.getBoolean("rateapp_step3_passed", false)){
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", locale);
            String now  = sdf.format(new Date());
            // Times are "yyyyMMddHHmm" strings compared lexically; the default "200001010101"
            // sorts before any current time, so the first eligible check shows the dialog.
            if(now.compareTo(settings.getString("rateapp_next_shown_date", "200001010101")) >= 0){
                helper.getConfirmDialogBuilder()
                        .title(R.string.dialog_title_rateapp)
                        .content(Utils.fromHtml(getResources().getString(R.string.dialog_content_rateapp)))
                        .negativeText(R.string.dialog_negative_button_rateapp_notnow)
                        .positiveText(R.string.dialog_positive_button_rateapp_now)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // "Not now" passes the current date, Calendar.DATE and 10 to
                                // Utils.changeTime and stores the formatted result as the next
                                // allowed time.
                                settings.edit().putString("rateapp_next_shown_date", sdf.format(Utils.changeTime(new Date(), Calendar.DATE, 10))).apply();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Rated is recorded before the store opens, so the prompt is not
                                // shown again even if the launch fails.
                                settings.edit().putBoolean("rateapp_rated", true).apply();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    // Falls back to the Play Store web page when no app handles
                                    // the market URI.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                                }
                            }
                        })
                        .show();
            }
        }
    }

    public void detectedRateChanges(){
        // Passing true makes the reload run on both tabs and show its own dialog; the activity's
        // server info is then refreshed too.
        loadRates(true);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).initUserServerInfo();
        }
    }


    public void showUserProfile(User u) {
        Intent i = new Intent(getContext(), ProfileActivity.class);
        i.putExtra("user", u);
        // Request code 200 routes the result to the first case of onActivityResult; the User
        // travels as a Serializable extra.
        startActivityForResult(i, 200);
    }

    private void logout() {
        // The dialog is dismissed before the host activity finishes so it is not left attached to
        // a closed window.
        if (progressBarDialog != null) {
            progressBarDialog.dismiss();
        }

        // Removing the saved auth token before opening the login screen means later requests from
        // this app need a new login.
        settings.edit().remove("tinder-x-auth-token").apply();
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

}
