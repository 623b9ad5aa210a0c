/*
 * Lists users read-only. Each card shows text fields, a YourAccount label on the logged-in user's
 * own row, a role badge and a Glide-loaded photo. The click listener set in onCreateViewHolder has
 * an empty body, so tapping a row sends nothing and changes no data.
 */
package com.ixdenor.helpourcollege.Adopter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdenor.helpourcollege.Model.Users;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.usersession.UserSession;

import java.util.HashMap;
import java.util.List;

public class RecyclerUsersAdapter extends RecyclerView.Adapter<RecyclerUsersAdapter.MyViewHolder> {


    private HashMap<String, String> user;
    private String email;


    private Context mContext;
    /**
     * The list is stored as given. Its size and entries are read on each bind.
     */
    private List<Users> mData;
    public UserSession session;
    RequestOptions option;

    public RecyclerUsersAdapter(Context context, List<Users> data) {
        mContext = context;
        mData = data;
        session = new UserSession(mContext);
        // These are the same Glide options as the other user lists: crop to fill, a loading
        // placeholder and an error image.
        option = new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.imageloaderror);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.users_recycle_card, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // No view shows getName() here, yet it is still used below to spot the logged-in user's
        // row.
        holder.Name.setText(mData.get(position).getDescription());
        holder.Branch.setText(mData.get(position).getNb_episode());
        holder.Year.setText(mData.get(position).getCategorie());

        if (session.isLoggedIn()) {
            // get user data from session
            user = session.getUserDetails();

            // email of the logged-in user
            email = user.get("email");
            // For example, a row whose getName() equals the session email shows YourAccount. A
            // null email never matches.
            if (mData.get(position).getName().equals(email)) {
                holder.YourAccount.setVisibility(View.VISIBLE);
            } else {
                holder.YourAccount.setVisibility(View.GONE);
            }
        }

        // A recycled holder may still show the badge of the row it held before.
        holder.Verified.setVisibility(View.GONE);
        // The two checks run in order, so the admin check wins. A user with both values "true"
        // shows the admin icon. A user with only studio "true" shows the verify icon, and one with
        // neither has no badge.
        if (mData.get(position).getStudio().equals("true")) {
            holder.Verified.setVisibility(View.VISIBLE);
            holder.Verified.setImageResource(R.mipmap.verify);
        }
        if (mData.get(position).getRating().equals("true")) {
            holder.Verified.setVisibility(View.VISIBLE);
            holder.Verified.setImageResource(R.mipmap.admin);
        }

        // Glide drops any earlier load aimed at this view, so a reused row shows only the photo of
        // the user it now holds.
        Glide.with(mContext)
                .load(mData.get(position).getImage_url())
                .apply(option)
                .into(holder.Photo);

    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Name;
        TextView Branch;
        TextView Year;
        TextView YourAccount;
        ImageView Photo;
        ImageView Verified;
        LinearLayout view_container;

        public MyViewHolder(View itemView) {
            super(itemView);

            view_container = itemView.findViewById(R.id.container);
            Name = itemView.findViewById(R.id.name2);
            Branch = itemView.findViewById(R.id.branch2);
            Year = itemView.findViewById(R.id.year2);
            YourAccount = itemView.findViewById(R.id.account_match);
            Photo = itemView.findViewById(R.id.profile_image2);
            Verified = itemView.findViewById(R.id.verified2);

        }
    }
}
