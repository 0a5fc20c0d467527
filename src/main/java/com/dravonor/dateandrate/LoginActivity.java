package com.dravonor.dateandrate;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garnovan.android.R;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.dravonor.dateandrate.components.TourGuideSliderView;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.listeners.NetworkActionListener;
import com.dravonor.dateandrate.models.TermsAndCondition;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.models.api.Res4TermsAndConditions;
import com.dravonor.dateandrate.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AnActivity {

    @BindView(R.id.buttonLogin)
    Button buttonLogin;
    @BindView(R.id.layoutSplashScreen)
    LinearLayout layoutSplashScreen;
    @BindView(R.id.layoutTourGuide)
    LinearLayout layoutTourGuide;
    @BindView(R.id.sliderLayout)
    SliderLayout sliderLayout;

    /**
     * Set only by checkTermsAndConditions when the fetched terms id has no local row; null means
     * nothing to approve, so the login button goes straight to Facebook sign-in.
     */
    private TermsAndCondition tc4Approve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initFormFields();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 210 is the request code the login button uses to open the terms screen; only an
        // approving result continues to Facebook sign-in, and any other result leaves the user on
        // this screen.
        switch (requestCode) {
            case 210:
                if (resultCode == RESULT_OK) {
                    startLoginWithFB();
                }
                break;
        }
    }

    private void initFormFields() {
        ButterKnife.bind(this);

        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            // Kept in the listener instance and never reset, so every tap from the seventh on
            // shows the toast again.
            int clickCount = 0;

            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount >= 7) {
                    Toast.makeText(LoginActivity.this, "Android and Backend was developed by John Sample.\nHe is owner 10% of this project.\njohn.sample@mail.example", Toast.LENGTH_LONG).show();
                }
            }
        });

        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        TextView textViewDesc = (TextView) findViewById(R.id.textViewDesc);
        textViewDesc.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));


        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonLogin.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeNetworkAction(buttonLogin, new NetworkActionListener() {
                    @Override
                    public void preExecute() {

                    }

                    @Override
                    public void execute() {
                        // Pending terms must be approved first, and the answer comes back through
                        // onActivityResult with code 210; with nothing pending, sign-in starts
                        // directly.
                        if (tc4Approve != null) {
                            Utils.logVerbose("User should approve new TC with id=" + tc4Approve.getId() + " and title=" + tc4Approve.getTitle());
                            Intent i = new Intent(LoginActivity.this, TermsAndConditionActivity.class);
                            i.putExtra("tc", tc4Approve);
                            startActivityForResult(i, 210);
                            overridePendingTransition(R.anim.enter_from_bottom_to_top, R.anim.exit_from_bottom_to_top);
                        } else {
                            startLoginWithFB();
                        }
                    }
                });
            }
        });

        checkAndAuthOnTinderInBGLikeAsSplashScreen();
    }

    private void checkAndAuthOnTinderInBGLikeAsSplashScreen() {
        String xAuthToken = settings.getString("tinder-x-auth-token", null);
        final String facebookAccessToken = settings.getString("facebook-access-token", null);
        final long facebookId = settings.getLong("facebook-id", -1l);

        // All three values must be present to try the silent login; -1 marks a missing Facebook
        // id, because getLong needs a default.
        if (xAuthToken != null && facebookAccessToken != null && facebookId != -1l) {
            Utils.logVerbose("User already logged in. Try to auth on Tinder before forwarding user to MainActivity");
            authOnTinder(facebookAccessToken, facebookId);
        } else {
            checkTermsAndConditions();
        }
    }

    /**
     * Reuses the stored Facebook token and id to get a fresh Tinder session. On success the
     * returned user JSON is saved through helper and MainActivity replaces this screen; a missing
     * user object or a network error falls back to the terms check and the normal login UI
     * instead.
     */
    private void authOnTinder(String accessToken, long facebookId) {
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("facebook_token", accessToken);
            jsonParams.put("facebook_id", facebookId);
        } catch (Exception e) {
            Log.e("--DATE&RATE--", "Failed to prepare tinder Auth req params", e);
            checkTermsAndConditions();
        }

        executeNetworkAction(layoutSplashScreen, new NetworkActionListener() {
            @Override
            public void preExecute() {

            }

            @Override
            public void execute() {
                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, "https://api.gotinder.com/auth", jsonParams, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.logVerbose("Auth on Tinder response = " + response);
                        try {
                            JSONObject jsonUser = response.getJSONObject("user");
                            User u = helper.saveUser(jsonUser);
                            Utils.logVerbose("Auth on Tinder in BG on SplashScree(LoginActivity) user=>" + u);

                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Finishing here keeps back navigation from MainActivity from landing
                            // on the splash screen.
                            finish();
                        } catch (JSONException e) {
                            Log.e("--DATE&RATE--", "Failed to parse and get user id x-auth token from " + response, e);
                            checkTermsAndConditions();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("--DATE&RATE--", "Failed to get user id x-auth token", error.getCause());
                        checkTermsAndConditions();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getTinderHeaders();
                    }
                };

                Utils.getRequestQueue(LoginActivity.this).add(jor);
            }
        });
    }

    /**
     * tc4Approve is forwarded so LoginFacebookActivity can post the approval once sign-in
     * succeeds. This screen is finished either way; a failed approval there opens a fresh
     * LoginActivity.
     */
    private void startLoginWithFB() {
        Intent i = new Intent(this, LoginFacebookActivity.class);
        if (tc4Approve != null) {
            i.putExtra("tc", tc4Approve);
        }
        startActivity(i);
        finish();
    }

    /**
     * Builds the three tour slides, turns off auto cycling and binds the custom indicator. The
     * page listener then stops the looping slider from wrapping between the last and first slide,
     * which makes the tour behave as a bounded list.
     */
    private void initTourGuide() {
        final List<TourGuideSliderView> slides = new ArrayList<TourGuideSliderView>() {{
            add(getTourGuideSliderView(R.drawable.tour_guide_1, R.string.text_tour_guide_1));
            add(getTourGuideSliderView(R.drawable.tour_guide_2, R.string.text_tour_guide_2));
            add(getTourGuideSliderView(R.drawable.tour_guide_3, R.string.text_tour_guide_3));
        }};

        for (TourGuideSliderView slide : slides) {
            sliderLayout.addSlider(slide);
        }


        sliderLayout.stopAutoCycle();

        sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.sliderLayoutIndicator));

        sliderLayout.setCurrentPosition(0);

        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            private int previousPosition = 0;
            // With three slides this is 2; indices 0 and lastPosition are the only wrap points the
            // listener watches.
            private int lastPosition = slides.size() - 1;
            private float sumPositionAndPositionOffset;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                boolean isFromRightToLeft = false;
                // A growing position plus offset means the swipe is heading toward the next page.
                // Example: dragging from page 1 toward 2 reports sums such as 1.2 and then 1.5,
                // each above the last one stored.
                if ((position + positionOffset) > sumPositionAndPositionOffset) {
                    isFromRightToLeft = true;
                }

                // Hide the slide on the far side so the wrap-around jump is not visible
                if (isFromRightToLeft && previousPosition == lastPosition) {
                    slides.get(0).setVisibility(View.GONE);
                } else if (!isFromRightToLeft && previousPosition == 0) {
                    slides.get(lastPosition).setVisibility(View.GONE);
                }

                sumPositionAndPositionOffset = position + positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                // A selection jumping from last to first, or from first to last, is a wrap and is
                // undone by moving one page the other way. previousPosition is deliberately not
                // updated then, so the edge stays recorded. Example with three slides: from 2 the
                // pager selects 0, so movePrevPosition steps back toward 2.
                if ((previousPosition == lastPosition && position == 0)) {
                    sliderLayout.movePrevPosition();
                } else if (previousPosition == 0 && position == lastPosition) {
                    sliderLayout.moveNextPosition();
                } else {
                    // Only ordinary moves inside the range update the remembered page.
                    previousPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle is reached once a scroll settles. Slides hidden during the drag are shown
                // again.
                if (state == ViewPagerEx.SCROLL_STATE_IDLE) {
                    for (TourGuideSliderView view : slides) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The tour becomes visible only here, which is reached only from a successful terms
        // response.
        layoutTourGuide.setVisibility(View.VISIBLE);
    }

    private TourGuideSliderView getTourGuideSliderView(int imageResId, int stringId) {
        TourGuideSliderView sliderView = new TourGuideSliderView(this, helper);
        sliderView.image(imageResId);
        // Each slide crops its image to fill the view and shows the localized string as its
        // description.
        sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
        sliderView.description(getString(stringId));
        return sliderView;
    }

    /**
     * Fetches the current terms and conditions with getMyApiHeaders; Volley sends a GET because
     * the body is null. A response ends the splash state by hiding the splash layout and showing
     * the login button and tour. An error keeps the splash visible and shows an indefinite
     * Snackbar whose retry calls this method again.
     */
    private void checkTermsAndConditions() {
        final View progressBarLoading = findViewById(R.id.progressBarLoading);
        executeNetworkAction(buttonLogin, new NetworkActionListener() {
            @Override
            public void preExecute() {
                progressBarLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void execute() {
                Utils.getRequestQueue(LoginActivity.this).add(new JsonObjectRequest("https://www.datingservice.example/api/v1/user/terms-and-conditions", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBarLoading.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        Res4TermsAndConditions res = gson.fromJson(response.toString(), Res4TermsAndConditions.class);
                        try {
                            // The id from the JSON is copied into id_ by hand; if that fails the
                            // error is only logged and the lookup below uses whatever id_ the Gson
                            // parse left.
                            res.getTermsAndCondition().setId_(response.getJSONObject("termsAndCondition").getInt("id"));
                        } catch (Exception e) {
                            Log.e("--DATE&RATE--", "Failed to get terms and cond. id", e);
                        }
                        // A locally saved terms row with this id means the user approved it
                        // before; otherwise the fetched terms become pending. Example: server id 4
                        // with no row where id_=4 sets tc4Approve.
                        List<TermsAndCondition> tcFromDB = TermsAndCondition.find(TermsAndCondition.class, "id_=?", String.valueOf(res.getTermsAndCondition().getId_()));
                        if (tcFromDB == null || tcFromDB.size() == 0) {
                            tc4Approve = res.getTermsAndCondition();
                        }

                        layoutSplashScreen.setVisibility(View.GONE);
                        buttonLogin.setVisibility(View.VISIBLE);

                        initTourGuide();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBarLoading.setVisibility(View.GONE);
                        Log.e("--DATE&RATE--", error.getMessage(), error);

                        Snackbar.make(buttonLogin, R.string.msg_error_network_connection_not_found, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.button_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkTermsAndConditions();
                                    }
                                })
                                .setActionTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorAccent))
                                .show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getMyApiHeaders();
                    }
                });
            }
        });
    }
}
