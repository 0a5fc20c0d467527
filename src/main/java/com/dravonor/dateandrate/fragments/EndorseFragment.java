/*
 * Shows the endorsement tab of a profile, where the current user picks endorsements for the user
 * passed in the "user" argument and submits them. onActivityCreated reads that user, then
 * checkEndorseByMe fetches my earlier endorsement of them. On success it chains to
 * initEndorseByMe, which fetches the catalogue of available endorsements and builds one checkbox
 * per entry. selectedEndorsements holds the chosen ids, and selectedEndorsementsMap links ids to
 * their checkboxes; the check listeners, reset, edit and populate steps all read and change these.
 * endorseInBg posts the selection, may send a message built from server text templates, and then
 * closes the screen.
 */
package com.dravonor.dateandrate.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.garnovan.android.R;
import com.google.gson.Gson;
import com.dravonor.dateandrate.ProfileActivity;
import com.dravonor.dateandrate.components.CustomTypefaceSpan;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.MyBoolean;
import com.dravonor.dateandrate.models.EndorseCount;
import com.dravonor.dateandrate.models.Endorsement;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.models.api.Res4EndorseAvailableList;
import com.dravonor.dateandrate.models.api.Res4EndorsesGetter;
import com.dravonor.dateandrate.models.api.Res4PutRate;
import com.dravonor.dateandrate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fragment whose UI only comes alive after two chained network calls; until the second succeeds,
 * the checkbox layout stays empty.
 */
public class EndorseFragment extends AFragment {

    /**
     * Minimum number of selected ids before Rate Now is enabled and the bottom panel is forced
     * visible; e.g. with four boxes checked the button stays disabled, and checking a fifth
     * enables it.
     */
    private static final int MIN_ENDORSEMENT_COUNT_4_ENDORSE = 5;

    @BindView(R.id.imageViewReset)
    ImageView imageViewReset;

    @BindView(R.id.layoutStatus)
    RelativeLayout layoutStatus;

    @BindView(R.id.textViewStatus)
    TextView textViewStatus;

    @BindView(R.id.layoutEndorses)
    LinearLayout layoutEndorses;

    @BindView(R.id.layoutIgnorant)
    LinearLayout layoutIgnorant;

    @BindView(R.id.textViewIgnorantSelected)
    TextView textViewIgnorantSelected;

    @BindView(R.id.textViewEdit)
    TextView textViewEdit;

    @BindView(R.id.buttonRateNow)
    Button buttonRateNow;

    @BindView(R.id.bottomPanel)
    LinearLayout bottomPanel;

    /**
     * Progress dialog opened by checkEndorseByMe; it stays up across both loading requests and is
     * dismissed by whichever step ends the chain, whether by success or failure.
     */
    private AlertDialog progressBarDialog;
    /**
     * User being endorsed, read from the fragment arguments; checkEndorseByMe may overwrite its
     * endorse result and endorse-by-me fields before the UI is built.
     */
    private User u;
    private Gson gson = new Gson();
    /**
     * Catalogue from the available-list response, in server order; index 0 is the ignorant entry
     * and the rest become regular checkboxes. It is assigned only inside that response handler.
     */
    private List<Endorsement> availableEndorsements;
    private Typeface tfEndorsementCheckbox;
    /**
     * Ids currently chosen, serialized as endorsementIdList by endorseInBg; being a set, re-adding
     * an id is ignored and iteration order is unspecified.
     */
    private Set<Long> selectedEndorsements = new HashSet<>();
    /**
     * Maps endorsement id to its checkbox for regular entries only; the ignorant checkbox is never
     * put here, so lookups for it return null and are skipped.
     */
    private Map<Long, CheckBox> selectedEndorsementsMap = new HashMap<>();
    /**
     * One shared params object, 40dp tall with 8dp margins on every side, reused by every
     * endorsement checkbox including the ignorant one.
     */
    private LinearLayout.LayoutParams lpEndorsementCheckbox;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_endorse, container, false);
        // Binds the @BindView fields and the @OnClick handler to this inflated view; the fields
        // are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before init and the request, because checkEndorseByMe reads u.getTinderId() for
        // its body.
        u = (User) getArguments().getSerializable("user");
        init();
        checkEndorseByMe();
        // Logs a page-view analytics event each time the fragment's activity is created.
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "page_profile_endorse_tab", new HashMap<String, Object>());
    }

    private void init() {
        textViewStatus.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        // Hides the tips panel once closeStatusPanel has stored the flag, so the tip shows only
        // until dismissed once.
        if (settings.getBoolean("select_and_endorse_tips_gotted", false)) {
            layoutStatus.setVisibility(View.GONE);
        }
    }

    /**
     * First step of the loading chain: asks for endorsement data for this single user, stores what
     * comes back on u, and only then calls initEndorseByMe, so the catalogue request always sees
     * the updated u.
     */
    private void checkEndorseByMe() {
        progressBarDialog = getProgressBarDialog();
        JSONObject reqJson = null;
        try {
            // A one-element list serialized through Gson, giving a body like
            // {"tinderIdList":["id"]}.
            List<String> tinderIdList = new ArrayList<>(1);
            tinderIdList.add(u.getTinderId());
            reqJson = new JSONObject().put("tinderIdList", new org.json.JSONArray(gson.toJson(tinderIdList)));
        } catch (Exception e) {
            // If building the body fails, reqJson stays null and Volley sends the request as a GET
            // with no body instead of a POST.
            Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
        }
        RequestQueue queue = Utils.getRequestQueue(getActivity());
        JsonObjectRequest myReq = new JsonObjectRequest(
                "https://www.rating-service.example/api/v1/endorse/list",
                reqJson,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        Res4EndorsesGetter res = gson.fromJson(response.toString(), Res4EndorsesGetter.class);
                        Utils.logVerbose("loadRates res=" + res.toString());
                        if (helper.isSuccessResFromMyApi(res)) {
                            // Only one id was asked for, so only a list of exactly one entry is
                            // applied; any other size leaves the values already on u untouched.
                            if (res.getEndorses() != null && res.getEndorses().size() == 1) {
                                u.setEndorseRes(res.getEndorses().get(0));
                            }
                            if (res.getEndorsesByMe() != null && res.getEndorsesByMe().size() == 1) {
                                u.setEndorseByMe(res.getEndorsesByMe().get(0));
                            }
                            // The progress dialog is deliberately left open here;
                            // initEndorseByMe's response handler dismisses it.
                            initEndorseByMe();
                        } else {
                            // On an unsuccessful response the chain stops, and the catalogue and
                            // checkboxes are never loaded.
                            progressBarDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Log.e("--DATE&RATE--", error.getMessage(), error);
                        Toast.makeText(getActivity(), R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                        progressBarDialog.dismiss();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this fragment sends the same API headers from helper.
                return helper.getMyApiHeaders();
            }
        };
        queue.add(myReq);
    }

    /**
     * Queues the catalogue request, a GET because its body is null, and wires the reset, Rate Now
     * and Edit click listeners right away, before the response arrives. The response handler
     * builds the checkbox grid and then picks one of three layouts: ignorant already given,
     * first-time endorsing, or an earlier endorsement shown read-only.
     */
    private void initEndorseByMe() {
        final LayoutInflater layoutInflater
                = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Utils.getRequestQueue(getActivity())
                .add(new JsonObjectRequest(
                        "https://www.rating-service.example/api/v1/endorse/available/list",
                        null,
                        new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {
                                // Null-checked because it is only set by checkEndorseByMe.
                                if (progressBarDialog != null) {
                                    progressBarDialog.dismiss();
                                }
                                Res4EndorseAvailableList res = gson.fromJson(response.toString(), Res4EndorseAvailableList.class);
                                Utils.logVerbose("loadAvailableEndorsements res=" + res.toString());
                                if (!helper.isSuccessResFromMyApi(res)) {
                                    Toast.makeText(getActivity(), R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                                } else {
                                    availableEndorsements = res.getEndorsements();
                                    // Replaces the stored copy of the catalogue with the fresh
                                    // list: first delete everything, then save the new list in one
                                    // transaction.
                                    Endorsement.deleteAll(Endorsement.class);
                                    Endorsement.saveInTx(availableEndorsements);
                                    LinearLayout rowsLayout = null;
                                    tfEndorsementCheckbox = getTypeFace(Font.AVENIER_HEAVY);
                                    Typeface tfEmojis = getTypeFace(Font.EMOJIS);
                                    // 8dp converted to pixels, used as every checkbox margin.
                                    int textViewMargin = (int) Utils.getPixel(getActivity(), 8);
                                    LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lpEndorsementCheckbox = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Utils.getPixel(getActivity(), 40));
                                    lpEndorsementCheckbox.setMargins(textViewMargin, textViewMargin, textViewMargin, textViewMargin);
                                    // idx=0 is the ignorant endorsement, so regular ones start at i=1, two per row
                                    for (int i = 1; i < availableEndorsements.size(); i++) {
                                        // Odd indexes open a new row, so each row holds two
                                        // entries: with indexes 0 to 5, the rows hold 1 and 2, 3
                                        // and 4, then 5 alone.
                                        if (i % 2 == 1) {
                                            rowsLayout = new LinearLayout(getActivity());
                                            rowsLayout.setLayoutParams(lpRow);
                                            layoutEndorses.addView(rowsLayout);
                                        }
                                        final Endorsement e = availableEndorsements.get(i);
                                        final CheckBox cb = (CheckBox) layoutInflater.inflate(R.layout.item_of_endorsement, null);
                                        cb.setLayoutParams(lpEndorsementCheckbox);
                                        // When the icon is non-empty, the label is the icon in the
                                        // emoji typeface followed by a space and the title in the
                                        // heavy typeface; otherwise it is the plain title.
                                        cb.setText(e.getIcon().length() > 0 ? getTextWIth2DifferentTypeFace(e.getIcon(), tfEmojis, " " + e.getTitle(), tfEndorsementCheckbox) : e.getTitle());
                                        // The id travels in the tag; the listener reads it back
                                        // through toString() and Long.parseLong.
                                        cb.setTag(e.getId());
                                        cb.setTypeface(tfEndorsementCheckbox);
                                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                                final Long selectedEndorsementId = Long.parseLong(compoundButton.getTag().toString());
                                                if (isChecked) {
                                                    selectedEndorsements.add(selectedEndorsementId);
                                                } else {
                                                    selectedEndorsements.remove(selectedEndorsementId);
                                                }
                                                // The enabled state is recomputed on every toggle,
                                                // so dropping below five disables the button again,
                                                // while the panel and ignorant layout shown below
                                                // are not reverted.
                                                buttonRateNow.setEnabled(selectedEndorsements.size() >= MIN_ENDORSEMENT_COUNT_4_ENDORSE);
                                                if (selectedEndorsements.size() >= MIN_ENDORSEMENT_COUNT_4_ENDORSE) {
                                                    bottomPanel.setVisibility(View.VISIBLE);
                                                    layoutIgnorant.setVisibility(View.GONE);
                                                }
                                                // Reports each toggle to the host as +1 or -1,
                                                // including toggles caused by
                                                // populateCheckedEndorsements and reset calling
                                                // setChecked.
                                                if (getActivity() instanceof ProfileActivity) {
                                                    ((ProfileActivity) getActivity()).progressEndorsementSelection(isChecked ? 1 : -1);
                                                }
                                            }
                                        });
                                        selectedEndorsementsMap.put(e.getId(), cb);
                                        rowsLayout.addView(cb);
                                    }
                                    // idx=0 is the ignorant endorsement: show it as already given by me
                                    if (u.getIsEndorsedByMe() == MyBoolean.TRUE.getValue()
                                            && u.getEndorseByMe().getEndorses().get(0).getEndorsementId() == res.getEndorsements().get(0).getId()) {
                                        // My earlier endorsement is the ignorant one, so a text
                                        // notice replaces the checkboxes; layoutEndorses stays
                                        // hidden until Edit is confirmed.
                                        textViewIgnorantSelected.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
                                        textViewIgnorantSelected.setText(Utils.fromHtml(getResources().getString(R.string.text_endorse_endorsed_by_me_as_ignorant)));
                                        textViewIgnorantSelected.setVisibility(View.VISIBLE);
                                        bottomPanel.setVisibility(View.VISIBLE);
                                        layoutStatus.setVisibility(View.GONE);
                                    } else {
                                        // Preloads the ids of my earlier endorsement so
                                        // populateCheckedEndorsements checks their boxes.
                                        if (u.getIsEndorsedByMe() == MyBoolean.TRUE.getValue()) {
                                            for (EndorseCount e : u.getEndorseByMe().getEndorses()) {
                                                selectedEndorsements.add((long) e.getEndorsementId());
                                            }
                                        }
                                        if (u.getIsEndorsedByMe() == MyBoolean.FALSE.getValue()) {
                                            final CheckBox cbIgnorant = (CheckBox) layoutInflater.inflate(R.layout.item_of_endorsement, null);
                                            cbIgnorant.setLayoutParams(lpEndorsementCheckbox);
                                            cbIgnorant.setText(
                                                    getTextWIth2DifferentTypeFace(
                                                            "\uD83D\uDE14",
                                                            tfEmojis,
                                                            String.format(getResources().getString(R.string.text_endorsement_ignorant),
                                                                    " ",
                                                                    helper.getSheHe(u.getGender())),
                                                            tfEndorsementCheckbox));
                                            // Its tag is the id of catalogue entry 0, the ignorant
                                            // entry.
                                            cbIgnorant.setTag(availableEndorsements.get(0).getId());
                                            cbIgnorant.setTypeface(tfEndorsementCheckbox);
                                            cbIgnorant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                                    // Only checking opens the dialog. On confirm, the
                                                    // whole selection is replaced by the ignorant id and
                                                    // submitted at once, skipping the five-item minimum;
                                                    // on cancel, the box is unchecked again, and that
                                                    // unchecking reaches this listener with false and
                                                    // does nothing.
                                                    if (isChecked) {
                                                        helper.getConfirmDialogBuilder()
                                                                .title(R.string.dialog_title_warning)
                                                                .content(R.string.dialog_endorse_as_ignorant)
                                                                .negativeText(R.string.dialog_negative_button_cancel)
                                                                .positiveText(R.string.dialog_positive_button_ok_proceed)
                                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                    @Override
                                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                        selectedEndorsements.clear();
                                                                        selectedEndorsements.add(Long.parseLong(cbIgnorant.getTag().toString()));
                                                                        endorseInBg();
                                                                    }
                                                                })
                                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                    @Override
                                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                        cbIgnorant.setChecked(false);
                                                                        selectedEndorsements.remove(Long.parseLong(cbIgnorant.getTag().toString()));
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                }
                                            });
                                            layoutIgnorant.addView(cbIgnorant);
                                            // In the first-time layout, the Edit link is hidden
                                            // and Reset is offered, since there is nothing earlier
                                            // to edit.
                                            textViewEdit.setVisibility(View.GONE);
                                            imageViewReset.setVisibility(View.VISIBLE);
                                            buttonRateNow.setText(getResources().getString(R.string.button_rate_now));
                                        } else {
                                            // Earlier regular endorsement: the boxes stay disabled
                                            // until the Edit dialog is confirmed.
                                            changeEndorsements(false);
                                        }
                                        // Applies selectedEndorsements to the boxes; setChecked
                                        // fires the check listeners for any box whose state
                                        // changes.
                                        populateCheckedEndorsements();
                                        layoutEndorses.setVisibility(View.VISIBLE);
                                        // Runs after populateCheckedEndorsements, so it cancels
                                        // any enabling done by listeners fired for preloaded ids;
                                        // the button becomes enabled only after a user toggle.
                                        buttonRateNow.setEnabled(false);
                                    }
                                    // Once my endorse request count reaches two, the bottom panel
                                    // is hidden, so Rate Now is no longer offered.
                                    if (u.getEndorseByMe() != null && u.getEndorseByMe().getEndorseReqCount() >= 2) {
                                        bottomPanel.setVisibility(View.GONE);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                Log.e("--DATE&RATE--", error.getMessage(), error);
                                // Dismisses the dialog that checkEndorseByMe opened, then reports
                                // the failure.
                                if (progressBarDialog != null) {
                                    progressBarDialog.dismiss();
                                }
                                Toast.makeText(getActivity(), R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                            }
                        }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return helper.getMyApiHeaders();
                    }
                });
        // Reset clears the selection, then unchecks every box; each unchecking fires the listener,
        // which disables the button and reports -1 to the host.
        imageViewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonRateNow.setEnabled(false);
                selectedEndorsements.clear();
                populateCheckedEndorsements();
            }
        });
        buttonRateNow.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        buttonRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endorseInBg();
            }
        });
        textViewEdit.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        // Edit asks for confirmation first; on yes it hides the ignorant notice, shows and enables
        // the grid, and switches to the Reset and Rate Now layout.
        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.getConfirmDialogBuilder()
                        .title(R.string.dialog_title_warning)
                        .content(R.string.dialog_content_edit_endorse)
                        .negativeText(R.string.dialog_negative_button_no)
                        .positiveText(R.string.dialog_positive_button_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                textViewIgnorantSelected.setVisibility(View.GONE);
                                layoutEndorses.setVisibility(View.VISIBLE);
                                changeEndorsements(true);
                                textViewEdit.setVisibility(View.GONE);
                                imageViewReset.setVisibility(View.VISIBLE);
                                buttonRateNow.setText(getResources().getString(R.string.button_rate_now));
                            }
                        })
                        .show();
            }
        });
    }

    private void populateCheckedEndorsements() {
        layoutIgnorant.setVisibility(u.getIsEndorsedByMe() == MyBoolean.FALSE.getValue() ? View.VISIBLE : View.GONE);
        for (Endorsement e : availableEndorsements) {
            CheckBox cb = selectedEndorsementsMap.get(e.getId());
            if (cb != null) {
                cb.setChecked(selectedEndorsements.contains(e.getId()));
            }
        }
        if (selectedEndorsements.size() > 0) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables or disables every grid checkbox found in the map; the ignorant checkbox is not
     * affected.
     */
    private void changeEndorsements(boolean enable) {
        for (Endorsement e : availableEndorsements) {
            CheckBox cb = selectedEndorsementsMap.get(e.getId());
            if (cb != null) {
                cb.setEnabled(enable);
            }
        }
    }

    /**
     * Posts the current selection for this user. On success it may send a message built from
     * server templates to the match, records that the first rate step has passed, returns
     * RESULT_OK to a ProfileActivity host and goes back. On failure it shows a toast and the
     * screen stays open.
     */
    private void endorseInBg() {
        final AlertDialog progressBar = getProgressBarDialog();
        JSONObject reqJson = null;
        try {
            // e.g. selected ids 3 and 7 give {"endorsementIdList":[3,7]}, in whatever order the
            // set iterates.
            reqJson = new JSONObject().put("endorsementIdList", new org.json.JSONArray(gson.toJson(selectedEndorsements)));
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
        }
        RequestQueue queue = Utils.getRequestQueue(getActivity());
        JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.POST,
                String.format(locale, "https://www.rating-service.example/api/v1/endorse/user/%s", u.getTinderId()),
                reqJson,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        progressBar.dismiss();
                        Utils.logVerbose("Endorse User res=" + response);
                        Res4PutRate res = gson.fromJson(response.toString(), Res4PutRate.class);
                        if (!helper.isSuccessResFromMyApi(res)) {
                            // A failed API result shows the server's own error message instead of
                            // a fixed string.
                            Toast.makeText(getActivity(), res.getError().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = null;
                            try {
                                if (res.getInvitationUrl() != null) {
                                    if (u.getEndorseByMe() != null && u.getEndorseByMe().getEndorseReqCount() > 0) {
                                        if (res.getTexts().getProperty("msg_to_tinder_endorse_edited_new_user") != null) {
                                            msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorse_edited_new_user"),
                                                    u.getName(),
                                                    res.getInvitationUrl(),
                                                    res.getDeactivationUrl());
                                        }
                                    } else {
                                        if (res.getTexts().getProperty("msg_to_tinder_endorsed_new_user") != null) {
                                            msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorsed_new_user"),
                                                    u.getName(),
                                                    res.getInvitationUrl(),
                                                    res.getDeactivationUrl());
                                        }
                                    }
                                } else {
                                    if (u.getEndorseByMe() != null && u.getEndorseByMe().getEndorseReqCount() > 0) {
                                        if (res.getTexts().getProperty("msg_to_tinder_endorse_edited_existing_user") != null) {
                                            msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorse_edited_existing_user"),
                                                    u.getName());
                                        }
                                    } else {
                                        if (res.getTexts().getProperty("msg_to_tinder_endorsed_existing_user") != null) {
                                            msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorsed_existing_user"),
                                                    u.getName());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while building the message, such as missing texts or
                                // a bad format, is only logged; the endorsement still counts as
                                // done and the screen still closes.
                                Log.w("--DATE&RATE--", e.getMessage());
                            }
                            if (msg != null) {
                                helper.sendTinderMessage(u.getMatchId(), msg);
                            }
                            // Stored as soon as any endorsement succeeds, whether or not a message
                            // was sent.
                            settings.edit().putBoolean("rateapp_step1_passed", true).apply();
                            if (getActivity() instanceof ProfileActivity) {
                                ((ProfileActivity) getActivity()).setActivityResult(Activity.RESULT_OK);
                            }
                            // Leaves the tab through the activity's back handling after the result
                            // has been set.
                            getActivity().onBackPressed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        progressBar.dismiss();
                        Toast.makeText(getActivity(), R.string.msg_set_rate_failed, Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return helper.getMyApiHeaders();
            }
        };
        queue.add(myReq);
        // Logged when the request is queued, before the outcome is known, so it also counts failed
        // submissions.
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "page_profile_endorsed", new HashMap<String, Object>());
    }

    /**
     * Concatenates both strings and gives each range its own typeface. For example, a text1 of
     * length 2 and a text2 of " Kind" (length 5) give spans [0,2) and [2,7). Exclusive bounds keep
     * text inserted at an edge from taking either typeface.
     */
    private Spannable getTextWIth2DifferentTypeFace(String text1, Typeface typeFace1, String text2, Typeface typeFace2) {
        Spannable spannable = new SpannableString(text1 + text2);
        spannable.setSpan(new CustomTypefaceSpan("", typeFace1), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CustomTypefaceSpan("", typeFace2), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @OnClick(R.id.imageViewClose)
    public void closeStatusPanel() {
        // Persists the flag that init checks, so the tips panel stays hidden on later visits.
        settings.edit().putBoolean("select_and_endorse_tips_gotted", true).apply();
        layoutStatus.setVisibility(View.GONE);
    }

}
