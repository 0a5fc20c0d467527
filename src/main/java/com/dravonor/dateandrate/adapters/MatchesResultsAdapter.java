/*
 * Binds a list of matched users into RecyclerView rows showing a photo, a "new" badge, age and
 * name, and a one-line rating summary. The summary is chosen in order: deactivated users first,
 * then users with fewer than three endorsers, then users without a visible top endorsement (shown
 * locked), and otherwise the top endorsement's title and icon. Tapping a row of a non-deactivated
 * user opens that user's profile through the owning MatchesFragment and records a
 * page_main_view_profile event with AppsFlyer. The holder keeps the bound user from setItem so
 * that its click handler knows which user was tapped.
 */
package com.dravonor.dateandrate.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.garnovan.android.R;
import com.squareup.picasso.Picasso;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.UserStatus;
import com.dravonor.dateandrate.fragments.MatchesFragment;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.utils.Helper;
import com.dravonor.dateandrate.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchesResultsAdapter extends RecyclerView.Adapter<MatchesResultsAdapter.MatchesViewHolder>
{
    private Context context;
    /**
     * Passed on to each holder so that row taps can reach MatchesFragment; a fragment of any other
     * type gets no profile navigation.
     */
    private Fragment fragment;

    private List<User> users;

    private Helper helper;

    public MatchesResultsAdapter(Context context, Fragment fragment, List<User> users)
    {
        this.context = context;
        this.users = users;
        this.fragment = fragment;

        helper = new Helper(context);
    }

    @Override
    public MatchesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_matches_results, viewGroup, false);

        return new MatchesViewHolder(context, fragment, v);
    }

    @Override
    public void onBindViewHolder(final MatchesViewHolder holder, int position)
    {
        // Get element from users at this position and replace the contents of the view with that item
        final User u = users.get(position);
        // This must run on every bind, since the holder's onClick reads the stored user to decide
        // what to open.
        holder.setItem(u);

        // Set cover image
        Picasso.with(context).load(u.getPhoto()).placeholder(R.drawable.ic_placeholder_profile).into(holder.imageViewProfile);

        // Set new
        holder.imageViewProfileIsNew.setVisibility(u.isNew() ? View.VISIBLE : View.GONE);

        holder.textViewTitle.setText(String.valueOf(u.getAge()) + ", " + u.getName());
        holder.textViewTitle.setTypeface(helper.getTypeFace(Font.AVENIER_MEDIUM));

        // The flame icon, grey text colour and rate icon are reset before branching because views
        // are recycled; each branch then re-shows only what it uses.
        holder.imageViewDescFlame.setVisibility(View.GONE);

        holder.textViewDesc.setTypeface(helper.getTypeFace(Font.AVENIER_HEAVY));
        holder.textViewDesc.setTextColor(Utils.getColor(context, R.color.textLightGrey));

        holder.textViewRateIcon.setVisibility(View.GONE);

        // This is checked first, so a deactivated user shows the not-want-rated text with no icon
        // whatever their endorser count.
        if(u.getStatus() == UserStatus.DEACTIVATED.getValue())
        {
            holder.textViewDesc.setText(
                    context.getResources().getString(R.string.text_rate_desc_not_want_rated));
        }
        else if(u.getTotalEndorsersCount() < 3) // Minimum required endorsement
        {
            // Reached when the count is below three. For example, 2 endorsers lands here with the
            // grey flame, while 3 endorsers goes on to the lock or rated branch depending on the
            // top endorsement title.
            holder.imageViewDescFlame.setVisibility(View.VISIBLE);

            holder.imageViewDescFlame.setImageResource(R.drawable.ic_flame_small_grey);

            holder.textViewDesc.setText(
                    context.getResources().getString(R.string.text_rate_desc_not_rated));
        }
        else if(u.getTopEndorsementTitle() == null) // No visible top endorsement, show locked state
        {
            // Three or more endorsers but a null top endorsement title gives the lock icon with
            // the monetization text.
            holder.imageViewDescFlame.setVisibility(View.VISIBLE);

            holder.imageViewDescFlame.setImageResource(R.drawable.ic_lock_grey);

            holder.textViewDesc.setText(
                    context.getResources().getString(R.string.text_rate_desc_monetization));
        }
        else
        {
            holder.imageViewDescFlame.setVisibility(View.VISIBLE);

            holder.imageViewDescFlame.setImageResource(R.drawable.ic_flame_small_rated);

            // Only the rated branch switches the description to the accent colour and fills the
            // rate icon.
            holder.textViewDesc.setTextColor(Utils.getColor(context, R.color.colorAccent));

            holder.textViewDesc.setText(u.getTopEndorsementTitle());

            // The endorsement icon is shown as text in a TextView, not as an image resource.
            holder.textViewRateIcon.setText(u.getTopEndorsementIcon());
            holder.textViewRateIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount()
    {
        return users.size();
    }

    private Drawable getDrawableFlame(int flameId)
    {
        return helper.getDrawableResource(flameId, 12);
    }

    public static class MatchesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private User u;

        private Context context;
        private Fragment fragment;

        private int imageViewRatePadding;

        CardView cardViewResults;

        ImageView imageViewProfile;
        ImageView imageViewProfileIsNew;
        TextView textViewTitle;
        ImageView imageViewDescFlame;
        TextView textViewDesc;
        TextView textViewRateIcon;

        public MatchesViewHolder(Context context, Fragment fragment, View itemView)
        {
            super(itemView);

            this.context = context;
            this.fragment = fragment;

            imageViewRatePadding = (int) Utils.getPixel(context, 12);

            cardViewResults = (CardView) itemView.findViewById(R.id.cardViewResults);

            imageViewProfile = (ImageView) itemView.findViewById(R.id.imageViewProfile);
            imageViewProfileIsNew = (ImageView) itemView.findViewById(R.id.imageViewProfileIsNew);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            imageViewDescFlame = (ImageView) itemView.findViewById(R.id.imageViewDescFlame);
            textViewDesc = (TextView) itemView.findViewById(R.id.textViewDesc);
            textViewRateIcon = (TextView) itemView.findViewById(R.id.textViewRateIcon);

            // The whole row is the tap target; taps are handled in onClick below.
            itemView.setOnClickListener(this);
        }

        public void setItem(User u)
        {
            this.u = u;
        }

        @Override
        public void onClick(View v)
        {
            // Taps on deactivated users do nothing, which matches their not-want-rated text; for
            // others the event is tracked even when the fragment is not a MatchesFragment.
            if(u.getStatus() != UserStatus.DEACTIVATED.getValue())
            {
                if(fragment instanceof MatchesFragment)
                {
                    ((MatchesFragment) fragment).showUserProfile(u);
                }

                // Track The custom event
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // An empty value map is sent, so the event carries only its name.
                AppsFlyerLib.getInstance().trackEvent(context, "page_main_view_profile", eventValue);
            }
        }
    }
}
