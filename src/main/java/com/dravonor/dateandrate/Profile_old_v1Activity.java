/*
 * Shows one matched user's profile and lets the current user endorse them by ticking endorsement
 * checkboxes. initFormFields reads the "user" extra and requests that user's endorse results, and
 * only on success runs initStatus and initEndorseByMe. initEndorseByMe fetches the endorsements on
 * offer, builds the checkbox grid and wires the reset, rate and edit controls. The grid listeners,
 * the reset button and the dialogs all edit one shared id set, selectedEndorsements. endorseInBg
 * posts that set, may send a follow-up message to the match, and closes with RESULT_OK.
 */
package com.dravonor.dateandrate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.squareup.picasso.Picasso;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.MyBoolean;
import com.dravonor.dateandrate.enums.UserStatus;
import com.dravonor.dateandrate.listeners.SimpleActionListener;
import com.dravonor.dateandrate.models.EndorseByMeRes;
import com.dravonor.dateandrate.models.EndorseCount;
import com.dravonor.dateandrate.models.EndorseRes;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The loaded user and the selection state live here, shared by the checkbox listeners, the reset
 * button and the submit request.
 */
public class Profile_old_v1Activity extends AnActivity {

    /**
     * Rate now is enabled only once at least this many grid checkboxes are ticked. The ignorant
     * option skips this check because it submits at once.
     */
    private static final int MIN_ENDORSEMENT_COUNT_4_ENDORSE = 5;

    /**
     * Profile on view. It comes from the "user" intent extra and is then filled with endorse data
     * from the first response. The open-endorsement path passes it back with RESULT_OK.
     */
    private User u;
    /**
     * Stays up across both loading requests. It is dismissed when the first request fails, or when
     * the second request ends in any way.
     */
    private AlertDialog progressBarDialog;
    private Gson gson = new Gson();
    /**
     * Server list of endorsements, null until the second request succeeds. Index 0 is handled as
     * the ignorant option and never gets a grid checkbox.
     */
    private List<Endorsement> availableEndorsements;
    /**
     * Ids currently chosen. This set is exactly what endorseInBg sends. Being a set, ticking the
     * same id twice keeps it only once.
     */
    private Set<Long> selectedEndorsements = new HashSet<>();
    /**
     * Endorsement id to grid checkbox. The index-0 id is never added, so lookups for it return
     * null and are skipped.
     */
    private Map<Long, CheckBox> selectedEndorsementsMap = new HashMap<>();
    /**
     * Built once per response and reused for every checkbox, the ignorant one included.
     */
    private Typeface tfEndorsementCheckbox;
    private LinearLayout.LayoutParams lpEndorsementCheckbox;

    /**
     * Bound by ButterKnife.bind in initFormFields and null before that call.
     */
    @BindView(R.id.imageViewRateFlame)
    ImageView imageViewRateFlame;
    @BindView(R.id.textViewEndorseStatus)
    TextView textViewEndorseStatus;
    @BindView(R.id.buttonOpenEndorsement)
    Button buttonOpenEndorsement;
    @BindView(R.id.textViewEndorseHint)
    TextView textViewEndorseHint;
    @BindView(R.id.textViewTotalRateIcon)
    TextView textViewTotalRateIcon;
    @BindView(R.id.textViewTotalRateDescGender)
    TextView textViewTotalRateDescGender;
    @BindView(R.id.textViewTotalRateDesc)
    TextView textViewTotalRateDesc;
    @BindView(R.id.imageViewReset)
    ImageView imageViewReset;
    @BindView(R.id.textViewEdit)
    TextView textViewEdit;
    @BindView(R.id.textViewIgnorantSelected)
    TextView textViewIgnorantSelected;
    @BindView(R.id.layoutIgnorant)
    LinearLayout layoutIgnorant;
    @BindView(R.id.layoutEndorses)
    LinearLayout layoutEndorses;
    @BindView(R.id.bottomPanel)
    LinearLayout bottomPanel;
    @BindView(R.id.buttonRateNow)
    Button buttonRateNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initFormFields, because binding and findViewById search
        // this content view.
        setContentView(R.layout.activity_profile_old_v1);

        initFormFields();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back, or by the toolbar arrow that calls this, always reports RESULT_CANCELED
        // with an empty intent.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);

        super.onBackPressed();
    }

    private void initFormFields() {
        // The caller must put a User under "user". It is dereferenced on the next line.
        this.u = (User) getIntent().getSerializableExtra("user");
        Utils.logVerbose(u.toString());
        // Binding must precede initActionBar and every later use of the bound views.
        ButterKnife.bind(this);
        initActionBar();

        this.progressBarDialog = getProgressBarDialog();
        // If building the JSON fails, reqJson stays null. Volley then sends this request as a GET
        // with no body instead of a POST.
        JSONObject reqJson = null;
        try {
            // A one-element list run through Gson and reparsed, so the body is
            // {"tinderIdList":[<id>]}.
            List<String> tinderIdList = new ArrayList<>(1);
            tinderIdList.add(u.getTinderId());

            reqJson = new JSONObject()
                    .put("tinderIdList", new JSONArray(gson.toJson(tinderIdList)));
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
        }
        // No method is given, so Volley posts when reqJson is non-null. The progress dialog stays
        // open until initEndorseByMe's request finishes.
        Utils.getRequestQueue(this).add(new JsonObjectRequest("https://api.sample-service.example/api/v1/endorse/list", reqJson
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Res4EndorsesGetter res = gson.fromJson(response.toString(), Res4EndorsesGetter.class);
                Utils.logVerbose("loadRates res=" + res.toString());
                if(helper.isSuccessResFromMyApi(res)) {
                    // A result is taken only from a list of exactly one, matching the single id
                    // sent. Empty or larger lists leave u unchanged.
                    if(res.getEndorses() != null && res.getEndorses().size() == 1)
                        u.setEndorseRes(res.getEndorses().get(0));
                    if(res.getEndorsesByMe() != null && res.getEndorsesByMe().size() == 1)
                        u.setEndorseByMe(res.getEndorsesByMe().get(0));
                    // The order matters: initStatus reads the endorse data set just above, and
                    // initEndorseByMe then starts the second request.
                    initStatus();

                    initEndorseByMe();
                }
                else {
                    // On failure the second request is never made, so the dialog must be closed
                    // here.
                    progressBarDialog.dismiss();
                    Toast.makeText(Profile_old_v1Activity.this, R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("--DATE&RATE--", error.getMessage(), error);
                Toast.makeText(Profile_old_v1Activity.this, R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                progressBarDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from the inherited helper, which is asked again for each request.
                return helper.getMyApiHeaders();
            }
        });
        // Analytics event, logged when the page loads regardless of the request outcome.
        AppsFlyerLib.getInstance().trackEvent(this, "page_profile", new HashMap());
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView)toolbar.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        // The title reads as age, then name, e.g. "27, Anna".
        textViewTitle.setText(u.getAge() + ", " + u.getName());

        ImageView imageViewBack = (ImageView)toolbar.findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView imageViewProfile = (ImageView)findViewById(R.id.imageViewProfile);
        Picasso.with(this).load(u.getPhoto()).into(imageViewProfile);
        // getPhotos is handled as a comma-separated string. A comma means more than one photo, and
        // only then does tapping the main photo open ProfilePhotos for the same user.
        if(u.getPhotos() != null && u.getPhotos().indexOf(',') > -1) {
            imageViewProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent profilePhotosIntent = new Intent(Profile_old_v1Activity.this, ProfilePhotos.class);
                    profilePhotosIntent.putExtra("user", u);
                    startActivity(profilePhotosIntent);
                }
            });
        }
    }

    private void initStatus() {
        // Shared padding for the flame image in both the unrated and the opened states.
        int padding = (int) Utils.getPixel(this, 12);

        textViewEndorseStatus.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        textViewEndorseHint.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        // The hint text changes only when getIsEndorsedByMe equals the MyBoolean.TRUE value.
        // Otherwise the layout's own text stays.
        if(u.getIsEndorsedByMe() == MyBoolean.TRUE.getValue())
            textViewEndorseHint.setText(getResources().getString(R.string.text_endorse_hint_endorsed_by_me));
        buttonOpenEndorsement.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        // A deactivated user closes the screen without setting a result here. initEndorseByMe
        // still runs after this returns.
        if(u.getStatus() == UserStatus.DEACTIVATED.getValue())
            finish();
        else
        if(u.getTotalEndorsersCount() < 3) {
            textViewEndorseStatus.setText(getResources().getString(R.string.text_endorse_status_not_rated_enough));
            imageViewRateFlame.setBackgroundResource(R.drawable.ic_rate_no_rating);
            imageViewRateFlame.setImageResource(R.drawable.ic_rate_flame_grey);
            imageViewRateFlame.setPadding(padding, padding, padding, padding);
            imageViewRateFlame.setVisibility(View.VISIBLE);
        } else {
            // Enough endorsers but no top title: the rating stays hidden behind a button. That
            // button runs the inherited paid reveal and, when it completes, returns RESULT_OK
            // carrying u.
            if(u.getTopEndorsementTitle() == null) {
                textViewEndorseStatus.setText(getResources().getString(R.string.text_endorse_status_hidden));
                buttonOpenEndorsement.setVisibility(View.VISIBLE);
                buttonOpenEndorsement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getRateForFirstTimeAndDeductBalance(view, u, new SimpleActionListener() {
                            @Override
                            public void execute() {
                                finishWithOkResult(u);
                            }
                        });
                    }
                });
            } else {
                textViewEndorseStatus.setText(getResources().getString(R.string.text_endorse_status_show_rate_details));

                // This relies on the first response having set exactly one endorse result, because
                // getEndorseRes is read without a null check.
                textViewTotalRateIcon.setText(u.getEndorseRes().getTopEndorsement().getIcon());
                textViewTotalRateIcon.setTypeface(getTypeFace(Font.EMOJIS));
                textViewTotalRateIcon.setVisibility(View.VISIBLE);

                imageViewRateFlame.setBackgroundResource(R.drawable.ic_rate_opened);
                imageViewRateFlame.setImageResource(R.drawable.ic_rate_flame_red);
                imageViewRateFlame.setPadding(padding, padding, padding, padding);
                imageViewRateFlame.setVisibility(View.VISIBLE);
                // Once the rating is open, tapping the flame opens the inherited details screen
                // for u.
                imageViewRateFlame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProfileDetailsActivity(u);
                    }
                });

                textViewTotalRateDescGender.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
                textViewTotalRateDescGender.setText(getSheHeIs(u.getGender()));
                textViewTotalRateDescGender.setVisibility(View.VISIBLE);

                textViewTotalRateDesc.setTypeface(getTypeFace(Font.AVENIER_BLACK));
                textViewTotalRateDesc.setText(u.getEndorseRes().getTopEndorsement().getTitle());
                textViewTotalRateDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initEndorseByMe() {
        // A null body makes Volley send a GET. The listeners wired at the end of this method are
        // set right away, before this response arrives.
        Utils.getRequestQueue(this).add(new JsonObjectRequest("https://api.sample-service.example/api/v1/endorse/available/list", null
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The shared dialog is dismissed on any outcome of this request, since it ends the
                // loading sequence.
                if(progressBarDialog != null)
                    progressBarDialog.dismiss();
                Res4EndorseAvailableList res = gson.fromJson(response.toString(), Res4EndorseAvailableList.class);
                Utils.logVerbose("loadAvailableEndorsements res=" + res.toString());
                if(!helper.isSuccessResFromMyApi(res))
                    Toast.makeText(Profile_old_v1Activity.this, R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
                else {
                    availableEndorsements = res.getEndorsements();
                    // Every stored Endorsement is deleted, then the fresh list is saved in one
                    // transaction, so the stored copy mirrors this response.
                    Endorsement.deleteAll(Endorsement.class);
                    Endorsement.saveInTx(availableEndorsements);
                    LinearLayout rowsLayout = null;
                    tfEndorsementCheckbox = getTypeFace(Font.AVENIER_HEAVY);
                    int textViewMargin = (int) Utils.getPixel(Profile_old_v1Activity.this, 4);
                    LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpEndorsementCheckbox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Utils.getPixel(Profile_old_v1Activity.this, 40));
                    lpEndorsementCheckbox.setMargins(textViewMargin, textViewMargin, textViewMargin, textViewMargin);
                    // Starting at 1 skips the ignorant option at index 0. A new row opens when i %
                    // 3 == 1, so i = 1, 2, 3 fill row one and i = 4 opens row two. A list of size
                    // one creates no rows.
                    for (int i = 1; i < availableEndorsements.size(); i++) {
                        if(i % 3 == 1) {
                            rowsLayout = new LinearLayout(Profile_old_v1Activity.this);
                            rowsLayout.setLayoutParams(lpRow);
                            layoutEndorses.addView(rowsLayout);
                        }

                        Endorsement e = availableEndorsements.get(i);
                        // The view is inflated without a parent, so its layout params are set by
                        // hand on the next line.
                        CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.item_of_endorsement, null);
                        cb.setLayoutParams(lpEndorsementCheckbox);
                        cb.setText(e.getTitle());
                        // The tag carries the id. The listener reads it back through toString and
                        // Long.parseLong.
                        cb.setTag(e.getId());
                        cb.setTypeface(tfEndorsementCheckbox);
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                Long selectedEndorsementId = Long.parseLong(compoundButton.getTag().toString());
                                if(isChecked)
                                    selectedEndorsements.add(selectedEndorsementId);
                                else
                                    selectedEndorsements.remove(selectedEndorsementId);

                                // With the minimum at 5, four ticks keep the button disabled and
                                // the fifth enables it and shows the panel. Dropping below five
                                // disables the button again but does not hide the panel.
                                buttonRateNow.setEnabled(selectedEndorsements.size() >= MIN_ENDORSEMENT_COUNT_4_ENDORSE);
                                if(selectedEndorsements.size() >= MIN_ENDORSEMENT_COUNT_4_ENDORSE) {
                                    bottomPanel.setVisibility(View.VISIBLE);
                                    layoutIgnorant.setVisibility(View.GONE);
                                }
                            }
                        });
                        selectedEndorsementsMap.put(e.getId(), cb);
                        rowsLayout.addView(cb);
                    }
                    // A previous endorsement whose first entry is the ignorant id means the user
                    // was rated as ignorant before. In that case only the notice and the bottom
                    // panel are shown, and the grid stays hidden.
                    if (u.getIsEndorsedByMe() == MyBoolean.TRUE.getValue()
                            && u.getEndorseByMe().getEndorses().get(0).getEndorsementId() == res.getEndorsements().get(0).getId()) {
                        textViewIgnorantSelected.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
                        textViewIgnorantSelected.setText(Utils.fromHtml(getResources().getString(R.string.text_endorse_endorsed_by_me_as_ignorant)));
                        textViewIgnorantSelected.setVisibility(View.VISIBLE);
                        bottomPanel.setVisibility(View.VISIBLE);
                    } else {
                        if (u.getIsEndorsedByMe() == MyBoolean.TRUE.getValue()) {
                            // Earlier picks are preloaded, so populateCheckedEndorsements can tick
                            // them.
                            for (EndorseCount e : u.getEndorseByMe().getEndorses())
                                selectedEndorsements.add((long) e.getEndorsementId());
                        }
                        // Someone not endorsed before also gets the ignorant checkbox, the reset
                        // icon and the rate now label.
                        if (u.getIsEndorsedByMe() == MyBoolean.FALSE.getValue()) {
                            final CheckBox cbIgnorant = (CheckBox) getLayoutInflater().inflate(R.layout.item_of_endorsement, null);
                            cbIgnorant.setLayoutParams(lpEndorsementCheckbox);
                            cbIgnorant.setText(String.format(getResources().getString(R.string.text_endorsement_ignorant)
                                    , "\uD83D\uDE14 ", getSheHe(u.getGender())));
                            // Tagged with the index-0 id, the same id the check above compares
                            // against.
                            cbIgnorant.setTag(availableEndorsements.get(0).getId());
                            cbIgnorant.setTypeface(tfEndorsementCheckbox);
                            cbIgnorant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    // Only ticking opens the dialog. Cancelling unticks the box,
                                    // which calls this listener again with false and does nothing.
                                    if (isChecked)
                                        getConfirmDialogBuilder()
                                                .title(R.string.dialog_title_warning)
                                                .content(R.string.dialog_endorse_as_ignorant)
                                                .negativeText(R.string.dialog_negative_button_cancel)
                                                .positiveText(R.string.dialog_positive_button_ok)
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        // Confirming replaces any grid picks with the single
                                                        // ignorant id and submits at once, without the
                                                        // minimum count.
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
                            });
                            layoutIgnorant.addView(cbIgnorant);

                            textViewEdit.setVisibility(View.GONE);
                            imageViewReset.setVisibility(View.VISIBLE);
                            buttonRateNow.setText(getResources().getString(R.string.button_rate_now));
                        } else
                            changeEndorsements(false);
                        populateCheckedEndorsements();
                        layoutEndorses.setVisibility(View.VISIBLE);

                        buttonRateNow.setEnabled(false);
                    }
                    // From two earlier endorse requests on, the bottom panel is hidden, so no
                    // further edit or submit is offered. A count of 1 keeps it.
                    if(u.getEndorseByMe() != null && u.getEndorseByMe().getEndorseReqCount() >= 2)
                        bottomPanel.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("--DATE&RATE--", error.getMessage(), error);
                if(progressBarDialog != null)
                    progressBarDialog.dismiss();
                Toast.makeText(Profile_old_v1Activity.this, R.string.msg_get_rate_failed, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return helper.getMyApiHeaders();
            }
        });

        // Reset empties the set, and populateCheckedEndorsements then unticks every grid box. Each
        // untick also runs its listener.
        imageViewReset = (ImageView) findViewById(R.id.imageViewReset);
        imageViewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonRateNow.setEnabled(false);
                selectedEndorsements.clear();
                populateCheckedEndorsements();
            }
        });

        buttonRateNow.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        buttonRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits whatever is in the set at the time of the click.
                endorseInBg();
            }
        });

        textViewEdit.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming unlocks the grid for a new pick and swaps the edit link for the reset
                // icon.
                getConfirmDialogBuilder()
                        .title(R.string.dialog_title_warning)
                        .content(R.string.dialog_content_edit_endorse)
                        .negativeText(R.string.dialog_negative_button_no)
                        .positiveText(R.string.dialog_positive_button_yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //show endorsements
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
        // The ignorant row shows only for a user not endorsed before.
        layoutIgnorant.setVisibility(u.getIsEndorsedByMe() == MyBoolean.FALSE.getValue() ? View.VISIBLE : View.GONE);
        // Each grid box is ticked exactly when its id is in the set, and index 0 is skipped
        // through the null lookup. The panel is shown when the set is non-empty but never hidden
        // here.
        for(Endorsement e : availableEndorsements) {
            CheckBox cb = selectedEndorsementsMap.get(e.getId());
            if(cb != null)
                cb.setChecked(selectedEndorsements.contains(e.getId()));
        }
        if(selectedEndorsements.size() > 0)
            bottomPanel.setVisibility(View.VISIBLE);
    }

    private void changeEndorsements(boolean enable) {
        // Locks or unlocks the grid boxes only. The ignorant checkbox is not in the map, so it is
        // left alone.
        for(Endorsement e : availableEndorsements) {
            CheckBox cb = selectedEndorsementsMap.get(e.getId());
            if(cb != null)
                cb.setEnabled(enable);
        }
    }

    private void endorseInBg() {
        final AlertDialog progressBar = getProgressBarDialog();
        JSONObject reqJson = null;
        try {
            // Gson turns the set into a JSON array of ids, e.g. {5, 9} becomes [5,9], in the
            // HashSet's iteration order.
            reqJson = new JSONObject()
                    .put("endorsementIdList", new JSONArray(gson.toJson(selectedEndorsements)));
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed convert from json string to json object", e);
        }
        // An explicit POST to a URL built from the user's getTinderId value, formatted with the
        // inherited locale.
        Utils.getRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST
                , String.format(locale, "https://api.sample-service.example/api/v1/endorse/user/%s", this.u.getTinderId()), reqJson
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.dismiss();
                Utils.logVerbose("Endorse User res="+response);
                Res4PutRate res = gson.fromJson(response.toString(), Res4PutRate.class);
                // A failed response shows the server's own error message and keeps the screen
                // open.
                if (!isSuccessResFromMyApi(res))
                    Toast.makeText(Profile_old_v1Activity.this, res.getError().getMessage(), Toast.LENGTH_SHORT).show();
                else {
                    //send to tinder
                    String msg = null;
                    try {
                        // One of four templates is chosen. An invitation URL selects the new-user
                        // templates, which take the name, the invitation URL and the deactivation
                        // URL. Otherwise the existing-user templates take only the name. An
                        // endorse request count above zero picks the edited variant.
                        if(res.getInvitationUrl() != null) {
                            if(u.getEndorseByMe() != null && u.getEndorseByMe().getEndorseReqCount() > 0) {
                                if(res.getTexts().getProperty("msg_to_tinder_endorse_edited_new_user") != null)
                                    msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorse_edited_new_user")
                                            , u.getName(), res.getInvitationUrl(), res.getDeactivationUrl());
                            } else if(res.getTexts().getProperty("msg_to_tinder_endorsed_new_user") != null)
                                msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorsed_new_user")
                                        , u.getName(), res.getInvitationUrl(), res.getDeactivationUrl());
                        } else if(u.getEndorseByMe() != null && u.getEndorseByMe().getEndorseReqCount() > 0) {
                            if(res.getTexts().getProperty("msg_to_tinder_endorse_edited_existing_user") != null)
                                msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorse_edited_existing_user")
                                        , u.getName());
                        } else if(res.getTexts().getProperty("msg_to_tinder_endorsed_existing_user") != null)
                            msg = String.format(res.getTexts().getProperty("msg_to_tinder_endorsed_existing_user")
                                    , u.getName());
                    } catch (Exception e) {
                        // Format or lookup errors are only logged. msg stays null, so no message
                        // is sent, and the screen still closes.
                        Log.w("--DATE&RATE--", e.getMessage());
                    }
                    if(msg != null)
                        sendTinderMessage(u.getMatchId(), msg);
                    // This flag is stored in the inherited settings after every successful
                    // endorse.
                    settings.edit().putBoolean("rateapp_step1_passed", true).apply();
                    // Returns RESULT_OK without the user extra.
                    finishWithOkResult();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.dismiss();
                // On network failure the dialog closes, the screen stays open, and the selection
                // is kept for a retry.
                Toast.makeText(Profile_old_v1Activity.this, R.string.msg_set_rate_failed, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getMyApiHeaders();
            }
        });
        // This event is logged when the request is queued, before any response.
        AppsFlyerLib.getInstance().trackEvent(this, "page_profile_endorsed", new HashMap());
    }

    private void finishWithOkResult() {
        finishWithOkResult(null);
    }

    /**
     * The user is put under "user" only when non-null. Either way the caller gets RESULT_OK.
     */
    private void finishWithOkResult(User u) {
        Intent returnIntent = new Intent();
        if(u != null)
            returnIntent.putExtra("user", u);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
