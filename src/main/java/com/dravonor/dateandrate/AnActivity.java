/*
 * Base activity that the app's screens extend. onCreate opens the private preference store, reads
 * the locale and builds a Helper from both. Most protected methods only forward to that Helper. On
 * top of this it runs the paid-rating flow: getRateForFirstTimeAndDeductBalance decides whether to
 * warn about a point deduction, getEndorseWithoutCheckingBalanceOnClient fetches the rating over
 * Volley and stores it on the User, and an insufficient-balance reply opens a dialog that leads to
 * the invite or top-up screens. The preference store is the shared state: it holds the auth keys
 * cleared by logout, the points saved by saveUserServerInfo and the unlimited-points expiry read
 * by hasUnlimitedPoints. It also offers static helpers for the write-storage permission and draws
 * a User's rating counts as animated bars.
 */
package com.dravonor.dateandrate;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.dravonor.dateandrate.enums.Errors;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.Rates;
import com.dravonor.dateandrate.enums.UserStatus;
import com.dravonor.dateandrate.listeners.NetworkActionListener;
import com.dravonor.dateandrate.listeners.SimpleActionListener;
import com.dravonor.dateandrate.models.EndorseCount;
import com.dravonor.dateandrate.models.TermsAndCondition;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.models.UserOnMyServer;
import com.dravonor.dateandrate.models.api.Res;
import com.dravonor.dateandrate.models.api.Res4EndorseGetter;
import com.dravonor.dateandrate.utils.ConstantHolder;
import com.dravonor.dateandrate.utils.Helper;
import com.dravonor.dateandrate.utils.Utils;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AnActivity extends AppCompatActivity implements ConstantHolder {

    /**
     * Backed by the private file "daterate-preferences". It stays null until onCreate has run;
     * subclasses and the methods below read and write account state through it.
     */
    protected SharedPreferences settings;
    private Dialog dialog;
    protected Locale locale;
    protected Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = getSharedPreferences("daterate-preferences", MODE_PRIVATE);
        locale = Utils.getLocale(this);
        super.onCreate(savedInstanceState);
        // Built only after settings and locale are assigned, because Helper takes both. Any
        // forwarding method called before onCreate would find helper null.
        helper = new Helper(this, settings, locale);
        // Every screen extending this class is locked to portrait here.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * This method and the rest up to sendTinderMessage, plus the gender-based text methods further
     * down, only forward to helper and add no logic of their own.
     */
    protected Typeface getTypeFace(Font font) {
        return helper.getTypeFace(font);
    }

    protected void executeNetworkAction(View fireFrom, NetworkActionListener action) {
        helper.executeNetworkAction(fireFrom, action);
    }

    protected Map<String, String> getTinderHeaders() {
        return helper.getTinderHeaders();
    }

    protected Map<String, String> getMyApiHeaders() {
        return helper.getMyApiHeaders();
    }

    protected AlertDialog getProgressBarDialog() {
        return helper.getProgressBarDialog();
    }

    protected MaterialDialog.Builder getConfirmDialogBuilder() {
        return helper.getConfirmDialogBuilder();
    }

    protected boolean isSuccessResFromMyApi(Res res) {
        return helper.isSuccessResFromMyApi(res);
    }

    protected void sendTinderMessage(String matchId, String message) {
        helper.sendTinderMessage(matchId, message);
    }

    /**
     * Three paths lead to the rating. Holders of unexpired unlimited points, and users who ticked
     * "don't show again", fetch at once. Everyone else first sees an info dialog, and the fetch
     * runs only from its positive button; cancelling leaves actionListener uncalled.
     */
    public void getRateForFirstTimeAndDeductBalance(final View v, final User u, final SimpleActionListener actionListener) {
        boolean isUnlimited = hasUnlimitedPoints();
        if (isUnlimited) {
            getEndorseWithoutCheckingBalanceOnClient(v, u, actionListener);
        } else if (settings.getBoolean("balance_will_be_deducted_tips_gotted", false)) {
            getEndorseWithoutCheckingBalanceOnClient(v, u, actionListener);
        } else {
            // The dialog is built rather than shown at once, so its custom view's text and
            // checkbox can be wired before show().
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .typeface(getTypeFace(Font.AVENIER_MEDIUM), getTypeFace(Font.AVENIER_MEDIUM))
                    .title(R.string.dialog_title_info)
                    .customView(R.layout.dialog_with_dont_show_again, true)
                    .positiveText(R.string.dialog_positive_button_okay)
                    .negativeText(R.string.dialog_negative_button_cancel)
                    .negativeColorRes(R.color.textDialogGrey)
                    .positiveColorRes(R.color.colorAccent)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getEndorseWithoutCheckingBalanceOnClient(v, u, actionListener);
                        }
                    })
                    .build();
            View dialogCustomContent = dialog.getCustomView();
            TextView textViewContent = (TextView) dialogCustomContent.findViewById(R.id.textViewContent);
            textViewContent.setText(
                    getResources().getString(R.string.dialog_content_show_rate_and_details)
            );

            CheckBox checkboxDontShowAgain = (CheckBox) dialogCustomContent.findViewById(R.id.checkboxDontShowAgain);
            // The flag is saved on every toggle, not on a button press. Ticking it and then
            // cancelling still skips the dialog next time.
            checkboxDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    settings.edit().putBoolean("balance_will_be_deducted_tips_gotted", isChecked).apply();
                }
            });
            dialog.show();
        }
    }

    /**
     * No balance is checked on the device; a short balance is learned only from the
     * INSUFFICIENT_BALANCE error code in the reply.
     */
    public void getEndorseWithoutCheckingBalanceOnClient(View v, final User u, final SimpleActionListener actionListener) {
        final Gson gson = new Gson();

        executeNetworkAction(v, new NetworkActionListener() {
            // Set in preExecute and dismissed in both the success and the error callback, so the
            // dialog closes whichever way the request ends.
            AlertDialog progressBarDialog = null;

            @Override
            public void preExecute() {
                progressBarDialog = getProgressBarDialog();
            }

            @Override
            public void execute() {
                // get rate and fire callback
                RequestQueue queue = Utils.getRequestQueue(AnActivity.this);
                // With a null body this Volley constructor sends a GET. The path carries the value
                // of u.getTinderId().
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                        String.format("https://www.matchservice.example/api/v1/endorse/for/%s", u.getTinderId()),
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBarDialog.dismiss();

                        Utils.logVerbose("Get rate by Tinder id res=" + response);

                        // Gson fills Res4EndorseGetter from the raw JSON. On success the endorse
                        // data and the caller's own endorsement are written onto u before
                        // actionListener runs, so the callback can read them from u.
                        Res4EndorseGetter res = gson.fromJson(response.toString(), Res4EndorseGetter.class);
                        if (isSuccessResFromMyApi(res)) {
                            u.setEndorseRes(res.getEndorse());
                            u.setEndorseByMe(res.getEndorseByMe());
                            actionListener.execute();
                        } else {
                            // Only INSUFFICIENT_BALANCE opens a dialog. Any other error code ends
                            // with the progress dialog closed and no callback.
                            if (res.getError().getCode() == Errors.INSUFFICIENT_BALANCE.getCode()) {
                                showInsufficientBalanceDialog(u);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBarDialog.dismiss();
                        Toast.makeText(
                                AnActivity.this,
                                R.string.msg_get_rate_by_tinder_id_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getMyApiHeaders();
                    }
                };
                queue.add(jsObjRequest);
            }
        });
    }

    /**
     * There are three exits. The negative button opens InviteActivity to earn points, the positive
     * button opens TopupBalanceActivity for a result with request code 220, and the neutral button
     * just dismisses.
     */
    private void showInsufficientBalanceDialog(final User u) {
        getConfirmDialogBuilder()
                .title(R.string.dialog_title_sorry)
                .content(Utils.fromHtml(getResources().getString(R.string.dialog_content_insufficient_points)))
                .negativeText(R.string.dialog_negative_button_earn_points)
                .positiveText(R.string.dialog_positive_button_topup_balance)
                .neutralText(R.string.dialog_neutral_button_close)
                .negativeColorRes(R.color.colorAccent)
                .neutralColorRes(R.color.textDialogGrey)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(AnActivity.this, InviteActivity.class));
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivityForResult(new Intent(AnActivity.this, TopupBalanceActivity.class), 220);
                        overridePendingTransition(R.anim.enter_from_bottom_to_top, R.anim.exit_from_bottom_to_top);
                        // When shown from ProfileActivity, that screen is finished right after the
                        // top-up screen starts, so leaving top-up does not return to it.
                        if (AnActivity.this instanceof ProfileActivity) {
                            finish();
                        }
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Starts the details screen for a result with request code 220, the same code the top-up
     * screen uses.
     */
    public void showProfileDetailsActivity(final User u) {
        Intent i = new Intent(AnActivity.this, ProfileDetailsActivity.class);
        i.putExtra("user", u);
        startActivityForResult(i, 220);
        // Compares u's id with the one stored under "tinder-id". The user's own profile slides in
        // left to right and anyone else's from the bottom. If no id is stored, equals(null) is
        // false and the bottom animation is used.
        if (u.getTinderId().equals(settings.getString("tinder-id", null))) {
            overridePendingTransition(R.anim.enter_from_left_to_right, R.anim.exit_from_left_to_right);
        } else {
            overridePendingTransition(R.anim.enter_from_bottom_to_top, R.anim.exit_from_bottom_to_top);
        }
    }

    protected String getRateNameByGender(int gender, Rates rateName) {
        return helper.getRateNameByGender(gender, rateName);
    }

    protected String getRateNameNounByGender(int gender, Rates rateName) {
        return helper.getRateNameNounByGender(gender, rateName);
    }

    protected String getRateNameByGender(int gender, String rateNameAsString) {
        return helper.getRateNameByGender(gender, rateNameAsString);
    }

    protected String getSheHeIs(int gender) {
        return helper.getSheHeIs(gender);
    }

    protected String getSheHe(int gender) {
        return helper.getSheHe(gender);
    }

    /**
     * Only the auth token and "sign" keys are removed; points and other preferences stay.
     * finishAffinity then closes this activity and those below it in the task, leaving
     * LoginActivity alone.
     */
    protected void logout() {
        settings.edit()
                .remove("tinder-x-auth-token")
                .remove("sign")
                .apply();

        Intent i = new Intent(AnActivity.this, LoginActivity.class);
        startActivity(i);
        finishAffinity();
    }

    /**
     * POSTs with no body to mark the account DEACTIVATED. Only a success reply deletes every
     * stored TermsAndCondition row through Sugar ORM and then logs out. An unsuccessful reply
     * shows the unknown-error toast, while a network error is only reported to Firebase Crash and
     * logged, so the user stays signed in.
     */
    protected void logoutAsDeactivated() {
        RequestQueue queue = Utils.getRequestQueue(this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                String.format("https://www.matchservice.example/api/v1/user/change/status/%s", UserStatus.DEACTIVATED.name()),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Res res = new Gson().fromJson(response.toString(), Res.class);
                if (isSuccessResFromMyApi(res)) {
                    TermsAndCondition.deleteAll(TermsAndCondition.class);

                    logout();
                } else {
                    showMessageUnknownError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FirebaseCrash.report(error);
                Log.e("--DATE&RATE--", error.getMessage(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getMyApiHeaders();
            }
        };
        queue.add(jsObjRequest);
    }

    protected void showMessageUnknownError() {
        Toast.makeText(AnActivity.this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates folderDir first when it is non-null and missing, whatever the permission state.
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
     * permission with code 101 and returns false, so the caller has to retry after
     * onRequestPermissionsResultImpl reports the outcome.
     */
    public static boolean check4WriteExternalPermission(Activity activity, File folderDir) {
        if (folderDir != null && !folderDir.exists())
            folderDir.mkdirs();

        boolean isAllowed = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        if (isAllowed) {
            return true;
        } else {
            Toast.makeText(activity, "Allow If you want to download and save mp3/music files", Toast.LENGTH_LONG).show();
            Log.w("--DATE&RATE--", "WRITE_EXTERNAL_STORAGE Permission not granted. Show grant dialog");
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
            return false;
        }
    }

    /**
     * Takes the arguments of onRequestPermissionsResult and reacts only to code 101, the code
     * check4WriteExternalPermission uses. The congratulation text appears only when the first
     * result is granted; an empty grantResults keeps the default message.
     */
    public static void onRequestPermissionsResultImpl(Context context, int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                String msg = "You should allow/permit to download musics/mp3!";
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    msg = "Congrats. Now you can download any music from Shazam!";
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the caller's account, as the back end returned it, where the screens read it.
     */
    protected void saveUserServerInfo(UserOnMyServer user) {
        // apply writes to disk asynchronously, but the in-memory values change at once, so
        // hasUnlimitedPoints sees the new expiry right away.
        settings.edit()
                .putInt("user_points", user.getPoints())
                .putInt("user_points_for_invite", user.getPointsForInvite())
                .putLong("user_points_unlimit_expire", user.getPointsUnlimitExpire())
                .apply();
    }

    /**
     * With no stored expiry, the default 0 lies in the past, so this reports expired even for an
     * account that never had unlimited points. hasUnlimitedPoints treats 0 separately.
     */
    public boolean isUnlimitedPointsExpired() {
        long expireTime = settings.getLong("user_points_unlimit_expire", 0);
        return isUnlimitedPointsExpired(expireTime);
    }

    /**
     * Compared with System.currentTimeMillis, so expireTime is in epoch milliseconds. A value
     * equal to now counts as not expired.
     */
    public boolean isUnlimitedPointsExpired(long expireTime) {
        return expireTime < System.currentTimeMillis();
    }

    public boolean hasUnlimitedPoints() {
        long expireTime = settings.getLong("user_points_unlimit_expire", 0);
        // 0 means no unlimited plan and gives false. Otherwise, an expiry one hour ahead is not
        // expired and gives true, and one hour ago gives false.
        return expireTime == 0 ? false : !isUnlimitedPointsExpired(expireTime);
    }

    /**
     * Adds one row per EndorseCount to layoutEndorses, after any views it already holds. All rows
     * share one LayoutParams whose top margin is 24 passed through Utils.getPixel.
     */
    public void showEndorseResults(User u, LayoutInflater layoutInflater, LinearLayout layoutEndorses) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) Utils.getPixel(AnActivity.this, 24), 0, 0);

        Typeface typeFaceEmojis = getTypeFace(Font.EMOJIS);
        Typeface typefaceRateName = getTypeFace(Font.AVENIER_HEAVY);

        for (EndorseCount ec : u.getEndorseRes().getEndorses()) {
            View layoutEndorse = layoutInflater.inflate(R.layout.item_of_endorses, null);
            layoutEndorse.setLayoutParams(params);

            TextView textViewRateName = (TextView) layoutEndorse.findViewById(R.id.textViewRateName);
            textViewRateName.setTypeface(typefaceRateName);
            textViewRateName.setText(ec.getTitle());

            TextView textViewRateIcon = (TextView) layoutEndorse.findViewById(R.id.textViewRateIcon);
            textViewRateIcon.setTypeface(typeFaceEmojis);
            textViewRateIcon.setText(ec.getIcon());
            // An empty icon is set to GONE, so its view takes no space in the row.
            if (ec.getIcon().length() == 0) {
                textViewRateIcon.setVisibility(View.GONE);
            }

            ProgressBar progressBarRate = (ProgressBar) layoutEndorse.findViewById(R.id.progressBarRate);
            // Progress is set to 1 before the animation, so the bar grows from almost empty to its
            // share.
            progressBarRate.setProgress(1);
            // The share of all endorsers as a percentage. It is computed in long so count*100
            // cannot overflow int, then truncated: 3 of 8 gives 300/8 = 37.
            int progressValue = (int) ((ec.getCount() * 100L) / u.getTotalEndorsersCount());
            Utils.logVerbose(ec.getCount() + "/" + u.getTotalEndorsersCount() + "=>" + progressValue);
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBarRate, "progress", progressValue);
            animation.setDuration(700);
            animation.setInterpolator(new DecelerateInterpolator());
            // Each row animates on its own over 700 ms with a decelerating curve.
            animation.start();

            layoutEndorses.addView(layoutEndorse);
        }
    }

}
