/*
 * Shows a user's endorsement results on a profile tab. onActivityCreated reads the user from the
 * arguments and picks one outcome. A deactivated user's activity is closed. With fewer than 3
 * endorsers a note is shown. With no top endorsement title, a paid unlock button is offered.
 * Otherwise the results are fetched directly. Both fetch paths call into the host AnActivity and
 * render through showEndorseResults in their callbacks, and every outcome is logged as an
 * AppsFlyer event.
 */
package com.dravonor.dateandrate.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.garnovan.android.R;
import com.dravonor.dateandrate.AnActivity;
import com.dravonor.dateandrate.ProfileActivity;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.UserStatus;
import com.dravonor.dateandrate.listeners.SimpleActionListener;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.utils.Utils;

import java.util.HashMap;

public class EndorseResultsFragment extends AFragment {

    @BindView(R.id.textViewEndorseStatus)
    TextView textViewEndorseStatus;
    @BindView(R.id.buttonUnlock)
    Button buttonUnlock;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.layoutEndorses)
    LinearLayout layoutEndorses;
    /**
     * Set from the "user" argument in onActivityCreated and read by every later step, including
     * the click and fetch callbacks.
     */
    private User u;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_endorse_results, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with a Serializable under "user". Without it u is null and
        // checkEndorseResults throws on u.getStatus().
        u = (User) getArguments().getSerializable("user");
        // This runs after onCreateView has bound the views, because it writes to them.
        checkEndorseResults();
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "page_profile_results_tab", new HashMap<String, Object>());
    }

    private void checkEndorseResults() {
        textViewEndorseStatus.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        // For a deactivated user the hosting activity is closed, and no tab content or
        // tab-specific event follows.
        if (u.getStatus() == UserStatus.DEACTIVATED.getValue()) {
          getActivity().finish();
        }
        else if (u.getTotalEndorsersCount() < 3) {
            textViewEndorseStatus.setText(Utils.fromHtml(getResources().getString(R.string.text_endorse_status_not_rated_enough)));
            textViewEndorseStatus.setVisibility(View.VISIBLE);
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "page_profile_results_tab_not_rated_enough", new HashMap<String, Object>());
        } else {
            // A null top title is treated as hidden results, so the user must unlock by paying. A
            // non-null title means the results are fetched without a client-side balance check.
            if (u.getTopEndorsementTitle() == null) {
          textViewEndorseStatus.setText(getResources().getString(R.string.text_endorse_status_hidden));
          textViewEndorseStatus.setVisibility(View.VISIBLE);
                buttonUnlock.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
                buttonUnlock.setVisibility(View.VISIBLE);
                buttonUnlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AnActivity) getActivity()).getRateForFirstTimeAndDeductBalance(layoutEndorses, u, new SimpleActionListener() {
                            @Override
                            public void execute() {
                                // Runs only once the host reports a successful unlock, and it
                                // hides the prompt and button before rendering so they do not stay
                                // above the results.
                                textViewEndorseStatus.setVisibility(View.GONE);
                                buttonUnlock.setVisibility(View.GONE);
                                // Only a ProfileActivity host records RESULT_OK, and other hosts
                                // just render the results.
                                if (getActivity() instanceof ProfileActivity) {
                                    ((ProfileActivity) getActivity()).setActivityResult(Activity.RESULT_OK);
                                }
                                showEndorseResults();
                            }
                        });
                        AppsFlyerLib.getInstance().trackEvent(getActivity(), "page_profile_results_tab_unlock_clicked", new HashMap<String, Object>());
                    }
                });
                AppsFlyerLib.getInstance().trackEvent(getActivity(), "page_profile_results_tab_locked", new HashMap<String, Object>());
            } else {
                ((AnActivity) getActivity()).getEndorseWithoutCheckingBalanceOnClient(layoutEndorses, u, new SimpleActionListener() {
                    @Override
                    public void execute() {
                        // The same rendering used after an unlock, reached here without any prompt
                        // to hide.
                        showEndorseResults();
                    }
                });
                AppsFlyerLib.getInstance().trackEvent(getActivity(), "page_profile_results_tab_unlocked_rate", new HashMap<String, Object>());
            }
        }
    }

    private void showEndorseResults() {
        // The inflater is passed to AnActivity.showEndorseResults, which fills layoutEndorses.
        // Both containers are made visible only after that call.
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ((AnActivity) getActivity()).showEndorseResults(u, li, layoutEndorses);
        layoutEndorses.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }
}
