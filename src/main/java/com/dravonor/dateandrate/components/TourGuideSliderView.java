/*
 * Supplies one page of a tour-guide image slider: getView inflates the page layout, styles its
 * caption with the medium font, sets the caption text from the slide's description, and passes the
 * page and its image view to the base class's bindEventAndShow. setVisibility acts on the view
 * that getView last created.
 */
package com.dravonor.dateandrate.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.android.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.utils.Helper;

public class TourGuideSliderView extends BaseSliderView {

    private Helper helper;
    public TourGuideSliderView(Context context, Helper helper) {
        super(context);
        this.helper = helper;
    }

    /**
     * Set only by getView, so setVisibility may be called only after getView has run at least
     * once.
     */
    private View view;
    @Override
    public View getView() {

        // A new view is inflated on every call, replacing the one stored earlier.
        view = LayoutInflater.from(getContext()).inflate(R.layout.item_of_tour_guide, null);
        ImageView target = (ImageView)view.findViewById(R.id.imageViewTourGuide);

        TextView textViewTourGuide = (TextView) view.findViewById(R.id.textViewTourGuide);
        textViewTourGuide.setTypeface(helper.getTypeFace(Font.AVENIER_MEDIUM));
        textViewTourGuide.setText(getDescription());

        bindEventAndShow(view, target);
        return view;
    }

    public void setVisibility(int visibility){
        view.setVisibility(visibility);
    }
}
