/*
 * Shows a user's photos in a slider that does not auto-cycle. onCreate binds the views, reads the
 * user from the "user" extra, sets the toolbar title to "age, name" with a back control, then adds
 * one center-cropped slide for each URL in the user's comma-separated photo list.
 */
package com.dravonor.dateandrate;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnovan.android.R;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.models.User;

public class ProfilePhotos extends AnActivity {

    @BindView(R.id.textViewTitle) TextView textViewTitle;
    @BindView(R.id.sliderLayout) SliderLayout sliderLayout;

    private Gson gson;

    private User u;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photos);

        init();
    }

    private void init() {

        ButterKnife.bind(this);

        // The "user" extra must be present; both initActionBar and initPictureSlider read from u.
        u = (User) getIntent().getSerializableExtra("user");

        initActionBar();

        initPictureSlider();
    }

    private void initActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        textViewTitle.setText(u.getAge() + ", " + u.getName());

        ImageView imageViewCloseOrBack = (ImageView) toolbar.findViewById(R.id.imageViewCloseOrBack);
        imageViewCloseOrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initPictureSlider() {

        // Auto-cycling is stopped, so slides change only when the user swipes.
        sliderLayout.stopAutoCycle();

        // Uses the layout's own PagerIndicator in place of the slider's built-in one.
        sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.sliderLayoutIndicator));

        // A null photo list leaves the slider empty; otherwise each comma-separated entry becomes
        // one slide, e.g. "a,b" gives two slides in that order.
        if (u.getPhotos() != null) {
            for (String photoUrl : u.getPhotos().split(",")) {
                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView .image(photoUrl);
                sliderView .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                sliderLayout.addSlider(sliderView);
            }
        }
    }
}
