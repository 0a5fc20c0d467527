/*
 * Builds the RecyclerView rows that list invited users with their invite state, and can turn each
 * row into a selectable checkbox. The caller's checksForInvite map is shared and changed in place.
 * When it is non-empty, rows enter selection mode: each row reads its ticked state from the map by
 * user id, writes toggles back to it, and asks the hosting InviteActivity to refresh its selected
 * count. Otherwise each row shows a status text and icon chosen from the user's invite status. For
 * users not yet invited, the invite icon hands that user to InviteActivity.inviteOneByOne. Both
 * callbacks reach the activity only when the Context given to the constructor is an
 * InviteActivity.
 */
package com.dravonor.dateandrate.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovan.android.R;
import com.squareup.picasso.Picasso;
import com.dravonor.dateandrate.InviteActivity;
import com.dravonor.dateandrate.enums.Font;
import com.dravonor.dateandrate.enums.InviteStatus;
import com.dravonor.dateandrate.models.User;
import com.dravonor.dateandrate.utils.Helper;
import com.dravonor.dateandrate.utils.Utils;

import java.util.List;
import java.util.Map;

/*
 * This adapter is for the invite screen to show invite statuses
 * */
public class InvitedUsersStatusesResultsAdapter extends RecyclerView.Adapter<InvitedUsersStatusesResultsAdapter.InvitedUserStatusViewHolder>
{
    private Context context;
    private List<User> users;
    /**
     * Held by reference from the caller and keyed by user id, with true meaning the user is ticked
     * for a bulk invite; an empty map means rows show statuses instead of checkboxes.
     */
    private Map<String, Boolean> checksForInvite;
    private Helper helper;

    public InvitedUsersStatusesResultsAdapter(Context context, List<User> users, Map<String, Boolean> checksForInvite)
    {
        this.context = context;
        this.users = users;
        this.checksForInvite = checksForInvite;
        // Supplies the typefaces applied to the title and description on every bind.
        this.helper = new Helper(context);
    }

    @Override
    public InvitedUserStatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_invite_statuses_results, viewGroup, false);

        return new InvitedUserStatusViewHolder(context, v);
    }

    @Override
    public void onBindViewHolder(final InvitedUserStatusViewHolder holder, int position)
    {
        // Get element from users at this position and replace the contents of the view with that item
        final User u = users.get(position);
        holder.setItem(u);

        // The mode is decided from the map's size on each bind, so filling or clearing the map and
        // then rebinding switches rows between checkbox and status display.
        if(checksForInvite.size() > 0)
        {
            holder.layoutStatus.setVisibility(View.GONE);
            holder.checkboxInviteSelected.setVisibility(View.VISIBLE);

            // The listener is detached before setChecked so that restoring a recycled row's state
            // does not fire the previous row's listener and write that earlier user's entry into
            // the map.
            holder.checkboxInviteSelected.setOnCheckedChangeListener(null);

            // The stored Boolean is unboxed here, so the map is expected to hold an entry for
            // every user shown while in selection mode.
            holder.checkboxInviteSelected.setChecked(checksForInvite.get(u.getTinderId()));

            holder.checkboxInviteSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    buttonView.setChecked(isChecked);

                    // Writing back to the shared map keeps the tick across view recycling and lets
                    // the activity count the selected entries.
                    checksForInvite.put(u.getTinderId(), isChecked);

                    if(context instanceof InviteActivity)
                    {
                        ((InviteActivity) context).showSelectedInviteCount();
                    }
                }
            });
        }

        // Set cover image
        Picasso.with(context).load(u.getPhoto()).into(holder.imageViewProfile);

        holder.textViewTitle.setText(String.valueOf(u.getAge()) + ", " + u.getName());
        holder.textViewTitle.setTypeface(helper.getTypeFace(Font.AVENIER_MEDIUM));

        holder.textViewDesc.setTypeface(helper.getTypeFace(Font.AVENIER_HEAVY));
        // The accent colour is set on every bind because the pending branch below overrides it,
        // and a recycled view would otherwise keep the pending colour.
        holder.textViewDesc.setTextColor(Utils.getColor(context, R.color.colorAccent));

        // Both icons start hidden because recycled views keep the previous row's visibility; each
        // branch below re-shows only the icon it needs.
        holder.imageViewStatus.setVisibility(View.GONE);
        holder.imageViewInvite.setVisibility(View.GONE);

        // Statuses are compared by their int values; any value other than the three matched here
        // falls through to the pending branch.
        if(u.getInviteStatus() == InviteStatus.NOT_INVITED.getValue())
        {
            holder.textViewDesc.setText(R.string.text_invite_and_earn);

            holder.imageViewInvite.setVisibility(View.VISIBLE);

            // A fresh listener is set per bind so that it captures this row's user rather than a
            // user bound earlier to the same holder.
            holder.imageViewInvite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(context instanceof InviteActivity)
                    {
                        ((InviteActivity)context).inviteOneByOne(u);
                    }
                }
            });
        }
        else if(u.getInviteStatus() == InviteStatus.JOINED_INSTALLED.getValue())
        {
            holder.textViewDesc.setText(R.string.text_invite_accepted);

            holder.imageViewStatus.setVisibility(View.VISIBLE);

            holder.imageViewStatus.setImageResource(R.drawable.ic_invite_status_accepted);
        }
        else if(u.getInviteStatus() == InviteStatus.ALREDY_JOINED_WITHOUT_MY_INVITATION.getValue())
        {
            holder.textViewDesc.setText(R.string.text_invite_already_user);
        }
        else
        {
            // Pending is the only branch that replaces the accent colour, using the pending text
            // colour and the pending icon.
            holder.textViewDesc.setText(R.string.text_invite_pending);
            holder.textViewDesc.setTextColor(Utils.getColor(context, R.color.textPending));

            holder.imageViewStatus.setVisibility(View.VISIBLE);

            holder.imageViewStatus.setImageResource(R.drawable.ic_invite_status_pending);
        }
    }

    @Override
    public int getItemCount()
    {
        return users.size();
    }

    public static class InvitedUserStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Holds the user last bound through setItem.
         */
        private User u;

        private Context context;

        CardView cardViewResults;

        ImageView imageViewProfile;
        TextView textViewTitle;
        TextView textViewDesc;
        ImageView imageViewStatus;
        ImageView imageViewInvite;
        CheckBox checkboxInviteSelected;

        LinearLayout layoutStatus;

        /**
         * Looks up every child view once, so binding only touches the cached references.
         */
        public InvitedUserStatusViewHolder(Context context, View itemView)
        {
            super(itemView);

            this.context = context;

            cardViewResults = (CardView) itemView.findViewById(R.id.cardViewResults);

            imageViewProfile = (ImageView) itemView.findViewById(R.id.imageViewProfile);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            textViewDesc = (TextView) itemView.findViewById(R.id.textViewDesc);
            imageViewStatus = (ImageView) itemView.findViewById(R.id.imageViewStatus);
            imageViewInvite = (ImageView) itemView.findViewById(R.id.imageViewInvite);
            checkboxInviteSelected = (CheckBox) itemView.findViewById(R.id.checkboxInviteSelected);

            layoutStatus = (LinearLayout) itemView.findViewById(R.id.layoutStatus);

            itemView.setOnClickListener(this);
        }

        public void setItem(User u)
        {
            this.u = u;
        }

        @Override
        public void onClick(View v)
        {
        }
    }
}
