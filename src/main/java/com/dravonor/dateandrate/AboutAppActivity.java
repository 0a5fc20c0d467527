/*
 * Shows a fixed about screen. onCreate inflates the layout before calling initFormFields, because
 * that method looks up views in it. initFormFields then sets fonts on the toolbar title and three
 * text views, fills in the description and details text, and logs an AppsFlyer event. Closing the
 * screen, by the toolbar icon or the back key, goes through onBackPressed, which plays a
 * top-to-bottom slide.
 */
package com.dravonor.dateandrate;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.garnovan.android.R;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.utils.Utils;

import java.util.HashMap;

public class AboutAppActivity extends AnActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        initFormFields();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after super.onBackPressed, so it replaces the default
        // transition for this close.
        overridePendingTransition(R.anim.enter_from_top_to_bottom, R.anim.exit_from_top_to_bottom);
    }

    public void initFormFields() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        ImageView imageViewClose = (ImageView) toolbar.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed, so it gets the same slide-down animation as
                // the back key.
                onBackPressed();
            }
        });

        TextView textViewAppName = (TextView) findViewById(R.id.textViewAppName);
        textViewAppName.setTypeface(getTypeFace(Font.AVENIER_HEAVY));

        TextView textViewAppDesc = (TextView) findViewById(R.id.textViewAppDesc);
        textViewAppDesc.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        // The version name from Utils is appended to the resource text, giving text like
        // "<description>, ver 1.2".
        textViewAppDesc.setText(getResources().getString(R.string.text_app_desc) + ", ver " + Utils.getVersionName(this));

        TextView textViewAppDetails = (TextView) findViewById(R.id.textViewAppDetails);
        textViewAppDetails.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        // The details resource holds markup, so it is passed through Utils.fromHtml before
        // display.
        textViewAppDetails.setText(Utils.fromHtml(getResources().getString(R.string.text_app_details)));

        // The event carries an empty attribute map and fires once per onCreate.
        AppsFlyerLib.getInstance().trackEvent(this, "page_about_app", new HashMap<String, Object>());
    }
}
