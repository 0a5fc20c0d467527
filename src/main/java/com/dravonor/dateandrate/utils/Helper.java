/*
 * Collects work shared by the screens, built around a Context and a SharedPreferences store. The
 * headers for both remote APIs are read from the settings that saveUser writes, so requests carry
 * credentials only after a sign-in has stored them. Fonts are cached in one static map shared by
 * every instance. The other members build dialogs, gendered strings and sized drawables, send
 * messages to the dating service, turn its user JSON into User rows and query the locally stored
 * matches.
 */
package com.dravonor.dateandrate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garnovan.android.R;
import com.dravonor.dateandrate.enums.Errors;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.Rates;
import com.dravonor.dateandrate.listeners.NetworkActionListener;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.models.api.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared work of the screens: settings-backed headers, dialogs, fonts, the signed-in user and the
 * local matches.
 */
public class Helper {

    /**
     * Static, so every Helper reuses the same Typeface objects; access is guarded by synchronizing
     * on the map itself.
     */
    private static final Map<Font, Typeface> typefaces = new HashMap<>();

    private Context context;
    private SharedPreferences settings;

    public Helper(Context context) {
        // Uses the app's private preferences file "daterate-preferences".
        this(context, context.getSharedPreferences("daterate-preferences", Context.MODE_PRIVATE), Utils.getLocale(context));
    }

    public Helper(Context context, SharedPreferences settings, Locale locale) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Fonts are read once from assets/fonts/NAME.ttf.
     */
    public Typeface getTypeFace(Font font) {
        // The check and the insert run under one lock, so two threads asking for the same new font
        // create it only once; a font loads from "fonts/" plus its value plus ".ttf".
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(font);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font.getValue() + ".ttf");
                typefaces.put(font, typeface);
            }
            return typeface;
        }
    }

    public void executeNetworkAction(View fireFrom, NetworkActionListener action) {
        executeNetworkAction(false, fireFrom, action);
    }

    /**
     * Runs the action when the device is online, or always when it supports offline use (its
     * requests then fail and it works from local data). Otherwise offers a retry.
     */
    public void executeNetworkAction(final boolean isOfflineSupport, final View fireFrom, final NetworkActionListener action) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Actions that work offline skip the check entirely. Otherwise both a missing network and
        // one that is not connected count as offline.
        if (isOfflineSupport || (networkInfo != null && networkInfo.isConnected())) {
            // preExecute always runs immediately before execute, on the calling thread.
            action.preExecute();
            action.execute();
        } else {
            // The snackbar stays until dismissed. Its retry repeats the whole check with the same
            // arguments, so a device that is still offline gets a new snackbar.
            Snackbar.make(fireFrom, R.string.msg_error_network_connection_not_found, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.button_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executeNetworkAction(isOfflineSupport, fireFrom, action);
                        }
                    })
                    .show();
        }
    }

    /**
     * The dating service's headers: its token of the signed-in user.
     */
    public Map<String, String> getTinderHeaders() {
        Map<String, String> headers = new HashMap<>();
        // An absent token adds no header at all, never an empty one, so before sign-in the map is
        // empty.
        putIfSet(headers, "X-Auth-Token", settings.getString("tinder-x-auth-token", null));
        return headers;
    }

    /**
     * The app's own API knows the caller by the signed-in token and tinder id.
     */
    public Map<String, String> getMyApiHeaders() {
        // Starts from the dating-service headers, so the app's API also gets the token. Each call
        // builds a fresh map, so callers may change it freely.
        Map<String, String> headers = getTinderHeaders();
        putIfSet(headers, "Tinder-Id", settings.getString("tinder-id", null));
        return headers;
    }

    private void putIfSet(Map<String, String> headers, String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    /**
     * A shown, modal progress dialog; the caller dismisses it.
     */
    public AlertDialog getProgressBarDialog() {
        // Back and outside touches cannot close it, and it is already showing when returned.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A dialog builder in the app's fonts and colours with OK and Cancel buttons.
     */
    public MaterialDialog.Builder getConfirmDialogBuilder() {
        // The builder is returned unbuilt, so callers may override any setting; showFirstTimeTips,
        // for example, clears the Cancel text. Titles and content both use AVENIER_MEDIUM.
        return new MaterialDialog.Builder(context)
                .typeface(getTypeFace(Font.AVENIER_MEDIUM), getTypeFace(Font.AVENIER_MEDIUM))
                .positiveText(R.string.dialog_positive_button_ok)
                .negativeText(R.string.dialog_negative_button_cancel)
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.textDialogGrey);
    }

    public boolean isSuccessResFromMyApi(Res res) {
        // Success needs an answer, an error object and a code equal to Errors.OK's. A null answer
        // or a missing error object both count as failure.
        return res != null && res.getError() != null && res.getError().getCode() == Errors.OK.getCode();
    }

    /**
     * Sends a message to a match on the dating service.
     */
    public void sendTinderMessage(String matchId, final String message) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("message", message);
        } catch (JSONException e) {
            Log.e("--DATE&RATE--", "Failed to prepare the message", e);
        }
        // Posts a body of the form {"message": text} to the match's path. The outcome is only
        // logged, so callers get no signal of success or failure.
        Utils.getRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST, "https://api.gotinder.com/user/matches/" + matchId, reqJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Utils.logVerbose("Message sent res=" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("--DATE&RATE--", "Failed to send message", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getTinderHeaders();
            }
        });
    }

    public String getRateNameByGender(int gender, Rates rateName) {
        return getRateNameByGender(gender, rateName.getValue());
    }

    public String getRateNameNounByGender(int gender, Rates rateName) {
        // Builds a string resource name. A rate whose value is V gives "text_V_noun_female" for
        // gender 1, and "text_V_noun_male" otherwise.
        return Utils.getStringByKeyName(context, "text_" + rateName.getValue() + "_noun" + getGenderSuffix(gender));
    }

    public String getRateNameByGender(int gender, String rateNameAsString) {
        // The same scheme without "_noun": "text_V_female" or "text_V_male".
        return Utils.getStringByKeyName(context, "text_" + rateNameAsString + getGenderSuffix(gender));
    }

    /**
     * The dating service's gender: 1 is female, otherwise male.
     */
    private String getGenderSuffix(int gender) {
        // Any value other than 1, including 0 and unknown codes, falls back to male.
        return gender == 1 ? "_female" : "_male";
    }

    public String getSheHeIs(int gender) {
        return context.getString(gender == 1 ? R.string.text_she_is : R.string.text_he_is);
    }

    public String getSheHe(int gender) {
        return context.getString(gender == 1 ? R.string.text_she : R.string.text_he);
    }

    public Drawable getDrawableResource(int drawableResId, int sizeDp) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        // Converts dp to pixels and truncates to int; the bounds then form a square of that size
        // starting at (0,0).
        int size = (int) Utils.getPixel(context, sizeDp);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Stores the signed-in user's dating-service token and id, and saves the user's own row.
     */
    public User saveUser(JSONObject jsonUser) throws JSONException {
        // Parsing comes first, so a missing "_id" throws before anything is stored. A missing
        // "api_token" throws before apply, so neither the settings nor the row change.
        User u = getUserFromJson(jsonUser);
        settings.edit()
                .putString("tinder-x-auth-token", jsonUser.getString("api_token"))
                .putString("tinder-id", u.getTinderId())
                .apply();
        // The row is saved after the id is stored, so a lookup by the stored id, as in
        // MainActivity.getMyUser, finds it.
        u.save();
        return u;
    }

    /**
     * A User from the dating service's user JSON; photo is the first photo's url, photos all of
     * them comma-joined.
     */
    public User getUserFromJson(JSONObject jsonUser) throws JSONException {
        User u = new User();
        // Only "_id" is required. The other fields use opt getters, so a missing name or bio
        // becomes an empty string, full_name and birth_date become null, and gender becomes 0.
        u.setTinderId(jsonUser.getString("_id"));
        u.setName(jsonUser.optString("name"));
        u.setFullName(jsonUser.optString("full_name", null));
        u.setBio(jsonUser.optString("bio"));
        u.setGender(jsonUser.optInt("gender"));
        u.setBirthDate(jsonUser.optString("birth_date", null));
        JSONArray photos = jsonUser.optJSONArray("photos");
        // With no photos, or an empty array, photo and photos stay unset. Otherwise each entry
        // must have a "url"; urls a and b give photo a and photos "a,b", which ProfileActivity
        // reads as more than one photo.
        if (photos != null && photos.length() > 0) {
            List<String> urls = new ArrayList<>(photos.length());
            for (int i = 0; i < photos.length(); i++) {
                urls.add(photos.getJSONObject(i).getString("url"));
            }
            u.setPhoto(urls.get(0));
            u.setPhotos(TextUtils.join(",", urls));
        }
        return u;
    }

    /**
     * Every stored user but the given one (the signed-in user), newest match first.
     */
    public List<User> getMatchesFromLocalDb(String tinderId) {
        // Excludes the given id with <> and sorts by match_date descending, with no limit on the
        // number of rows.
        return User.find(User.class, "tinder_id<>?", new String[]{tinderId}, null, "match_date desc", null);
    }
}
