/*
 * Shows one match's profile: a title with age and name, the main photo, a close button, and a
 * two-tab pager holding an EndorseFragment and an EndorseResultsFragment that are given the same
 * User. The User comes from the "user" intent extra and must be present, since the title is built
 * from it at once. Two public methods let other code act on this screen:
 * progressEndorsementSelection moves the endorsement progress bar, and setActivityResult decides
 * what the opener receives.
 */
package com.dravonor.dateandrate;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovan.android.R;
import com.squareup.picasso.Picasso;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.fragments.EndorseFragment;
import com.dravonor.dateandrate.fragments.EndorseResultsFragment;
import com.dravonor.dateandrate.models.User;

/**
 * A match's profile: the endorse and results tabs for the User of the "user" extra.
 */
public class ProfileActivity extends AnActivity {

    /**
     * The match shown. It is set once in initFormFields, and the photo click and setActivityResult
     * read it later.
     */
    private User u;
    private ProgressBar progressBarEndorsement;
    /**
     * Running total of the changes passed in. It starts at 0 and is neither clamped nor reset
     * here.
     */
    private int selectedEndorsementCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initFormFields();
    }

    private void initFormFields() {
        u = (User) getIntent().getSerializableExtra("user");

        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        // For example, age 27 gives a title of the form "27, " followed by the name.
        textViewTitle.setText(u.getAge() + ", " + u.getName());

        findViewById(R.id.imageViewCloseOrBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView imageViewProfile = (ImageView) findViewById(R.id.imageViewProfile);
        Picasso.with(this).load(u.getPhoto()).placeholder(R.drawable.ic_placeholder_profile).into(imageViewProfile);
        // Photos are comma-separated: a comma means more than one, which opens the gallery.
        if (u.getPhotos() != null && u.getPhotos().indexOf(',') > -1) {
            imageViewProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ProfileActivity.this, ProfilePhotos.class);
                    // The whole User is handed to the gallery screen under the same "user" key.
                    i.putExtra("user", u);
                    startActivity(i);
                }
            });
        }

        progressBarEndorsement = (ProgressBar) findViewById(R.id.progressBarEndorsement);

        // Both fragments are created up front, and getItem returns these instances as they are.
        // Their arguments must be set before the pager attaches them, which is why the loop runs
        // before setAdapter.
        final Fragment[] pages = {new EndorseFragment(), new EndorseResultsFragment()};
        // Lines up by index with pages: the endorse tab first, then results.
        final int[] pageTitles = {R.string.tab_endorse, R.string.tab_results};
        for (Fragment page : pages) {
            Bundle args = new Bundle();
            args.putSerializable("user", u);
            page.setArguments(args);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(pageTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    /**
     * The result that the opener receives when this screen closes. Once the match's results are
     * unlocked (its top endorsement is known), the match goes with it, so that its details open.
     */
    public void setActivityResult(int resultCode) {
        Intent data = new Intent();
        // Without a top endorsement the Intent carries no extra, so the opener gets only the
        // result code and an empty Intent.
        if (u.getEndorseRes() != null && u.getEndorseRes().getTopEndorsement() != null) {
            data.putExtra("user", u);
        }
        setResult(resultCode, data);
    }

    /**
     * +1 or -1 per ticked or unticked endorsement; the bar shows the count against the minimum.
     */
    public void progressEndorsementSelection(int change) {
        // For example, ticking three and unticking one sets the bar to 2.
        selectedEndorsementCount += change;
        progressBarEndorsement.setProgress(selectedEndorsementCount);
    }
}
