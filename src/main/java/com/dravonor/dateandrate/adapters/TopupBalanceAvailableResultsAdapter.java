/*
 * Fills RecyclerView rows with top-up packages, each showing a point amount, a detail line, a
 * localized price and a continue button. A Point whose value is zero or less stands for an
 * unlimited package and shows ∞ with the unlimited text. The price template is looked up by a
 * resource key built from the package's purchase type, then filled with the formatted price and
 * the currency. Pressing continue passes the row's Point to TopupBalanceActivity.purchase when the
 * context is that activity.
 */
package com.dravonor.dateandrate.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.android.R;
import com.dravonor.dateandrate.TopupBalanceActivity;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.models.Point;
import com.dravonor.dateandrate.utils.Helper;
import com.dravonor.dateandrate.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class TopupBalanceAvailableResultsAdapter extends RecyclerView.Adapter<TopupBalanceAvailableResultsAdapter.TopupPointsViewHolder>
{
    private Context context;
    private List<Point> points;

    private Helper helper;

    private NumberFormat numberFormat;

    public TopupBalanceAvailableResultsAdapter(Context context, List<Point> points)
    {
        this.context = context;
        this.points = points;

        this.helper = new Helper(context);

        // This pattern keeps at most two fraction digits and drops trailing zeros: 4.5 gives
        // "4.5", 2.0 gives "2", and 9.999 rounds to "10".
        this.numberFormat = new DecimalFormat("###.##");
    }

    @Override
    public TopupPointsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_purchase_balance, viewGroup, false);

        return new TopupPointsViewHolder(context, v);
    }

    @Override
    public void onBindViewHolder(TopupPointsViewHolder holder, int position)
    {
        // Get element from points at this position and replace the contents of the view with that item
        final Point p = points.get(position);
        holder.setItem(p);

        // Set coin point value
        holder.textViewPointValue.setText(String.valueOf(p.getValue()));
        holder.textViewPointValue.setTypeface(helper.getTypeFace(Font.AVENIER_BLACK));
        // A value of 100 shows "100", while 0 or a negative value shows ∞; the detail line below
        // uses the same test to choose between the points text and the unlimited text.
        holder.textViewPointValue.setText(p.getValue() > 0 ? String.valueOf(p.getValue()) : "∞");

        // Detailed value
        holder.textViewPointValueDetails.setText(p.getValue() > 0 ?
                (String.format(context.getResources().getString(R.string.text_points), p.getValue()))
                : context.getResources().getString(R.string.text_unlimited));
        holder.textViewPointValueDetails.setTypeface(helper.getTypeFace(Font.AVENIER_HEAVY));

        // Update price text with currency
        String pointPriceText = Utils.getStringByKeyName(context, "text_price_usd_" + p.getPurchaseType());
        // The key is "text_price_usd_" followed by the purchase type; when no string matches and
        // null comes back, the price text is left unchanged.
        if(pointPriceText != null)
        {
            // The template receives the formatted price first and the currency second.
            holder.textViewPointPrice.setText(String.format(pointPriceText, numberFormat.format(p.getPrice()), p.getCurrency()));
        }

        holder.textViewPointPrice.setTypeface(helper.getTypeFace(Font.AVENIER_HEAVY));

        holder.buttonContinue.setTypeface(helper.getTypeFace(Font.AVENIER_HEAVY));
        // A new listener is set on each bind so that it captures this row's Point, and a recycled
        // holder purchases the package it currently shows.
        holder.buttonContinue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(context instanceof TopupBalanceActivity)
                {
                    ((TopupBalanceActivity)context).purchase(p);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return points.size();
    }

    public static class TopupPointsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private Point p;

        private Context context;

        CardView cardViewResults;

        TextView textViewPointValue;
        TextView textViewPointValueDetails;
        TextView textViewPointPrice;
        Button buttonContinue;

        public TopupPointsViewHolder(Context context, View itemView)
        {
            super(itemView);

            this.context = context;

            cardViewResults = (CardView) itemView.findViewById(R.id.cardViewResults);

            textViewPointValue = (TextView) itemView.findViewById(R.id.textViewPointValue);
            textViewPointValueDetails = (TextView) itemView.findViewById(R.id.textViewPointValueDetails);
            textViewPointPrice = (TextView) itemView.findViewById(R.id.textViewPointPrice);
            buttonContinue = (Button) itemView.findViewById(R.id.buttonContinue);

            itemView.setOnClickListener(this);
        }

        /**
         * Stores the bound package; taps on the row itself do nothing, and purchases go only
         * through the continue button.
         */
        public void setItem(Point p)
        {
            this.p = p;
        }

        @Override
        public void onClick(View v)
        {
        }
    }
}
