/*
 * Shows terms and conditions passed in the "tc" extra and lets the user accept or decline them.
 * The body is rendered from HTML in a scrolling text view. Agree returns RESULT_OK to the caller;
 * Disagree and the close icon go through onBackPressed, which sets no result. Every exit uses the
 * same top-to-bottom transition.
 */
package com.dravonor.dateandrate;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.android.R;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.models.TermsAndCondition;

public class TermsAndConditionActivity extends AnActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        initFormFields();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; animateClose runs after it so its transition replaces the
        // default exit.
        super.onBackPressed();
        animateClose();
    }

    private void initFormFields() {

        // The "tc" extra must be present; its body is read below without a null check.
        final TermsAndCondition tc4Approve = (TermsAndCondition) getIntent().getSerializableExtra("tc");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textViewTitle = (TextView) toolbar.findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));

        ImageView imageViewClose = (ImageView) toolbar.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);

        TextView textViewTC = (TextView) findViewById(R.id.textViewTC);
        // The body is parsed as HTML; setting a ScrollingMovementMethod below lets a long text
        // scroll inside the view.
        textViewTC.setText(Html.fromHtml(tc4Approve.getBody()));
        textViewTC.setTypeface(getTypeFace(Font.AVENIER_MEDIUM));
        textViewTC.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView textViewDisAgree = (TextView) findViewById(R.id.textViewDisAgree);
        textViewDisAgree.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        textViewDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining sets no result, so the caller receives the default RESULT_CANCELED.
                onBackPressed();
            }
        });

        TextView textViewAgree = (TextView) findViewById(R.id.textViewAgree);
        textViewAgree.setTypeface(getTypeFace(Font.AVENIER_HEAVY));
        textViewAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives RESULT_OK, and the
                // transition is applied straight after finish.
                setResult(RESULT_OK);
                finish();
                animateClose();
            }
        });
    }

    private void animateClose() {
        overridePendingTransition(R.anim.enter_from_top_to_bottom, R.anim.exit_from_top_to_bottom);
    }
}
