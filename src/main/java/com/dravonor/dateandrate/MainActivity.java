/*
 * Builds the main screen: a search box with a clear button, a button to the signed-in user's own
 * profile, and a two-tab pager of MatchesFragment pages linked to a TabLayout. On creation it also
 * asks the app's back end for the caller's profile, and copies the answer into the settings
 * through saveUserServerInfo and into the own User row. The own row is found by the id stored in
 * the settings at sign-in, so the profile button and the endorsement update both do nothing until
 * a signed-in user has been saved. Results with request code 220 are handed on to the attached
 * fragments.
 */
package com.dravonor.dateandrate;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garnovan.android.R;
import com.google.gson.Gson;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.MatchesTabType;
import com.dravonor.dateandrate.fragments.MatchesFragment;
import com.dravonor.dateandrate.models.EndorseRes;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.models.api.Res4Profile;
import com.dravonor.dateandrate.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Main screen: the matches and rated-by-me tabs under a search toolbar.
 */
public class MainActivity extends AnActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initFormFields();
        initUserServerInfo();
    }

    private void initFormFields() {
        // Declared final so the clear button's listener can empty this same field.
        final EditText editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        editTextSearch.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSearch.setText("");
            }
        });
        findViewById(R.id.imageViewMyProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up again on each click, so it reflects the latest save; with
                // no stored own row the click does nothing.
                User me = getMyUser();
                if (me != null) {
                    showProfileDetailsActivity(me);
                }
            }
        });

        // The two arrays line up by index: position 0 is MATCHES titled tab_matches, position 1 is
        // RATED_BY_ME titled tab_rated_by_me. Adding a tab means extending both, or getPageTitle
        // runs past the end.
        final MatchesTabType[] tabTypes = {MatchesTabType.MATCHES, MatchesTabType.RATED_BY_ME};
        final int[] tabTitles = {R.string.tab_matches, R.string.tab_rated_by_me};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is a new MatchesFragment told its tab type through the
                // "matches_tab_type" argument. FragmentPagerAdapter calls getItem only when it
                // holds no fragment for that position, so this runs once per position while those
                // fragments live.
                Bundle args = new Bundle();
                args.putSerializable("matches_tab_type", tabTypes[position]);
                MatchesFragment fragment = new MatchesFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return tabTypes.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    private User getMyUser() {
        // Compares the id column with the id saved at sign-in. When several rows match, the first
        // is taken; when none match, the result is null.
        List<User> users = User.find(User.class, "tinder_id=?", settings.getString("tinder-id", ""));
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the screens opened from here (own profile, top-up) reload the tabs.
        if (requestCode == 220) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Fetches the caller's account from the back end: stores its points in the settings and its
     * ratings on the own User row.
     */
    public void initUserServerInfo() {
        // A null body makes this a GET. The shared queue delivers the answer to the listeners
        // below.
        Utils.getRequestQueue(this).add(new JsonObjectRequest("https://www.matchservice.example/api/v1/user/profile", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Res4Profile res = new Gson().fromJson(response.toString(), Res4Profile.class);
                // Any answer without an OK error code leaves both the settings and the own row
                // untouched.
                if (isSuccessResFromMyApi(res)) {
                    saveUserServerInfo(res.getUser());
                    User me = getMyUser();
                    EndorseRes endorseRes = res.getEndorseRes();
                    // The endorsement summary is optional: without it, or without an own row, only
                    // the settings change. A missing top endorsement sets both title and icon to
                    // null instead of keeping the old values.
                    if (me != null && endorseRes != null) {
                        me.setTotalEndorsersCount(endorseRes.getTotalEndorsersCount());
                        me.setTopEndorsementTitle(endorseRes.getTopEndorsement() != null ? endorseRes.getTopEndorsement().getTitle() : null);
                        me.setTopEndorsementIcon(endorseRes.getTopEndorsement() != null ? endorseRes.getTopEndorsement().getIcon() : null);
                        me.save();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the settings and the row keep what they held before.
                Log.e("--DATE&RATE--", "Failed to get user profile", error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same headers as every call to the app's own API: the stored auth token and
                // the stored dating-service id.
                return getMyApiHeaders();
            }
        });
    }

    /**
     * Shown once: showing it marks it seen.
     */
    public void showFirstTimeTips() {
        // The flag is written before the dialog shows, so even a dialog dismissed at once, or a
        // second call meanwhile, never shows it again.
        if (!settings.getBoolean("first_time_tips_gotted", false)) {
            settings.edit().putBoolean("first_time_tips_gotted", true).apply();
            getConfirmDialogBuilder()
                    .title(R.string.dialog_title_tips)
                    .content(R.string.dialog_content_first_time_tips)
                    .positiveText(R.string.dialog_positive_button_okay_got_it)
                    .negativeText(null)
                    .show();
        }
    }
}
