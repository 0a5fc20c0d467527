/*
 * Shows one user's profile details and its rating summary, with its layout and content set by
 * whether the profile is the signed-in user's own. onCreate calls initFormFields, which reads the
 * user from the intent, works out ownership, then fills the toolbar, the rating area and the
 * footer, and logs analytics events. Fewer than three endorsements gives a not-rated panel;
 * otherwise the endorsement is fetched and showEndorsement draws it in the callback. The options
 * menu, a top-up result and the back animation also branch on the same ownership flag.
 */
package com.dravonor.dateandrate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.garnovan.android.R;
import com.squareup.picasso.Picasso;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.listeners.SimpleActionListener;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.utils.Utils;

import java.util.HashMap;

public class ProfileDetailsActivity extends AnActivity {

    @BindView(R.id.layoutProfileDetails) RelativeLayout layoutProfileDetails;

    /**
     * Profile passed in the "user" extra; read once in initFormFields and used by every later init
     * step and by the endorsement callback.
     */
    private User u;
    /**
     * True when this profile's id equals the id stored in settings; it switches the menu, title,
     * rating text, footer, analytics flags and close animation.
     */
    private boolean isMyProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);

        initFormFields();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; animateClose runs right after so its pending transition
        // replaces the default exit animation.
        super.onBackPressed();
        animateClose();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the user's own profile gets menu items; it relies on initFormFields having already
        // set isMyProfile.
        if (isMyProfile) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.profile_details, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled, so every listed item reports true; only the default branch defers to
        // super.
        boolean handled = true;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_invite:
                intent = new Intent(this, InviteActivity.class);
                startActivity(intent);
                break;
            case R.id.action_about_app:
                intent = new Intent(this, AboutAppActivity.class);
                startActivity(intent);
                // Called straight after startActivity so the About screen uses the bottom-to-top
                // transition.
                overridePendingTransition(R.anim.enter_from_bottom_to_top, R.anim.exit_from_bottom_to_top);
                break;
            case R.id.action_terms:
                Utils.openWebPage(this, "http://www.site.example/pages/terms");
                break;
            case R.id.action_privacy:
                Utils.openWebPage(this, "http://www.site.example/pages/privacy");
                break;
            case R.id.action_contact_us:
                Utils.sendEmail(this, "support@mail.example", "Contacting to support", "");
                break;
            case R.id.action_logout:
                // Logging out waits for the dialog's positive button; the negative button has no
                // callback attached.
                getConfirmDialogBuilder()
                        .content(R.string.dialog_content_logout)
                        .positiveText(R.string.dialog_positive_button_yes)
                        .negativeText(R.string.dialog_negative_button_no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                logout();
                            }
                        })
                        .show();
                break;
            case R.id.action_deactivate:
                // Same confirmation flow as logout, but the positive button calls
                // logoutAsDeactivated.
                getConfirmDialogBuilder()
                        .content(R.string.dialog_content_deactivate)
                        .positiveText(R.string.dialog_positive_button_deactivate)
                        .negativeText(R.string.dialog_negative_button_deactivate)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                logoutAsDeactivated();
                            }
                        })
                        .show();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 220 is the request code the top-up button in initFooter uses. A RESULT_OK from
            // top-up is passed on to this screen's caller with an empty intent and the screen
            // closes; any other result leaves it open.
            case 220:
                if (resultCode == RESULT_OK) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                break;
        }
    }

    private void initFormFields() {

        // Binding must happen before initRatingDetails, which passes the bound
        // layoutProfileDetails on.
        ButterKnife.bind(this);

        u = (User) getIntent().getSerializableExtra("user");
        // If no id is stored, equals gets null and returns false, so the profile counts as someone
        // else's; a missing "user" extra throws here.
        isMyProfile = u.getTinderId().equals(settings.getString("tinder-id", null));

        // These run only after u and isMyProfile are set, since each one branches on them.
        initActionBar();
        initRatingDetails();
        initFooter();

        // Sets a different settings flag depending on whose profile is shown; viewing another
        // user's profile also logs an extra analytics event before the general page event below.
        if (isMyProfile) {
            settings.edit().putBoolean("rateapp_step3_passed", true).apply();
        } else {
            settings.edit().putBoolean("rateapp_step2_passed", true).apply();
            AppsFlyerLib.getInstance().trackEvent(this, "page_profile_details_opened_rate", new HashMap<String, Object>());
        }

        AppsFlyerLib.getInstance().trackEvent(this, "page_profile_details", new HashMap<String, Object>());
    }

    private void initActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));

        ImageView imageViewCloseOrBack = (ImageView) toolbar.findViewById(R.id.imageViewCloseOrBack);
        imageViewCloseOrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Own profile gets the back-arrow icon and the full name; others keep the layout's icon
        // and get "age, name", e.g. age 25 and name X gives "25, X".
        if (isMyProfile) {
            imageViewCloseOrBack.setImageResource(R.drawable.ic_button_back_on_action_bar);
            textViewTitle.setText(u.getFullName());
        } else {
            textViewTitle.setText(u.getAge() + ", " + u.getName());
        }
    }

    private void initRatingDetails() {

        int rateCount = u.getTotalEndorsersCount();
        // Below three endorsements no fetch is made: the photo and a not-rated message are shown,
        // the count filling the string's format placeholder (2 gives 2). At three or more, the
        // endorsement is fetched and showEndorsement runs in the callback.
        if (rateCount < 3) {
            ImageView imageViewProfile = (ImageView) findViewById(R.id.imageViewProfileNotRated);
            Picasso.with(this).load(u.getPhoto()).into(imageViewProfile);

            TextView textViewNotRated = (TextView) findViewById(R.id.textViewNotRated);
            textViewNotRated.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
            textViewNotRated.setText(Utils.fromHtml(String.format(getResources().getString(R.string.text_rate_details_not_rated), rateCount)));

            findViewById(R.id.layoutProfileDetailsNotRated).setVisibility(View.VISIBLE);
        } else {
            getEndorseWithoutCheckingBalanceOnClient(layoutProfileDetails, u, new SimpleActionListener() {
                @Override
                public void execute(){
                    showEndorsement();
                }
            });
        }
    }

    private void showEndorsement() {

        // Without an endorsement result or a top endorsement, it logs and returns before
        // layoutProfileDetails is made visible and animated.
        if (u.getEndorseRes() == null || u.getEndorseRes().getTopEndorsement() == null) {
            Log.w("--DATE&RATE--", "Failed to get Endorse for " + u);
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //============================ Show total rating icon ============================//
        final TextView textViewTotalRateIcon = (TextView) layoutInflater.inflate(R.layout.item_of_endorses_total_icon, null);
        // The icon text is drawn in the emoji font, then appended to layoutTotalRateIcon.
        textViewTotalRateIcon.setTypeface(getTypeFace(Font.EMOJIS));
        textViewTotalRateIcon.setText(u.getEndorseRes().getTopEndorsement().getIcon());
        LinearLayout layoutTotalRateIcon = (LinearLayout) findViewById(R.id.layoutTotalRateIcon);
        layoutTotalRateIcon.addView(textViewTotalRateIcon);

        //============================ Show description of total rating icon. Example: She is.. yes {{ GENDER }}==========================//
        TextView textViewTotalRateDescGender = (TextView) findViewById(R.id.textViewTotalRateDescGender);
        textViewTotalRateDescGender.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));

        // On the user's own profile this line keeps whatever text the layout gives it.
        if (!isMyProfile) {
            textViewTotalRateDescGender.setText(getSheHeIs(u.getGender()));
        }

        //============================ Set description of totla rating icon ============================//
        TextView textViewTotalRateDesc = (TextView) findViewById(R.id.textViewTotalRateDesc);
        textViewTotalRateDesc.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        textViewTotalRateDesc.setText(u.getEndorseRes().getTopEndorsement().getTitle());

        //============================ Show user profile picture ===================================//
        ImageView imageViewProfile = (ImageView) findViewById(R.id.imageViewProfile);
        Picasso.with(this).load(u.getPhoto()).placeholder(R.drawable.ic_placeholder_profile).into(imageViewProfile);

        //============================ Render endorsers icons =======================================//
        LinearLayout layoutEndorses = (LinearLayout) findViewById(R.id.layoutEndorses);
        // The inherited showEndorseResults fills layoutEndorses with the endorser icons.
        showEndorseResults(u, layoutInflater, layoutEndorses);

        // Shown and faded in only after every part above is filled.
        layoutProfileDetails.setVisibility(View.VISIBLE);
        layoutProfileDetails.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_profile_details));
    }

    private void initFooter() {

        // Footer and separator are made visible only for the user's own profile; otherwise they
        // keep the layout's visibility.
        if (isMyProfile) {
            findViewById(R.id.layoutFooter).setVisibility(View.VISIBLE);
            findViewById(R.id.viewSeparator).setVisibility(View.VISIBLE);

            TextView textViewPoints = (TextView) findViewById(R.id.textViewPoints);
            textViewPoints.setTypeface(getTypeFace(Font.AVENIER_BLACK));
            // Points come from the "user_points" setting, 0 if never saved, and are shown as a
            // plain number.
            textViewPoints.setText(String.valueOf(settings.getInt("user_points", 0)));

            TextView textViewPointsText = (TextView) findViewById(R.id.textViewPointsText);
            textViewPointsText.setTypeface(getTypeFace(Font.AVENIER_HEAVY));

            Button buttonTopUpBalance = (Button) findViewById(R.id.buttonTopUpBalance);
            buttonTopUpBalance.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
            buttonTopUpBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileDetailsActivity.this, TopupBalanceActivity.class);
                    // The request code 220 is what onActivityResult matches to pass a successful
                    // top-up back to this screen's caller.
                    startActivityForResult(intent, 220);
                    overridePendingTransition(R.anim.enter_from_bottom_to_top, R.anim.exit_from_bottom_to_top);
                }
            });
        }

    }

    private void animateClose() {
        // Must run right after the activity finishes: own profile slides out right-to-left, others
        // top-to-bottom.
        if (isMyProfile) {
            overridePendingTransition(R.anim.enter_from_right_to_left, R.anim.exit_from_right_to_left);
        } else {
            overridePendingTransition(R.anim.enter_from_top_to_bottom, R.anim.exit_from_top_to_bottom);
        }
    }
}
