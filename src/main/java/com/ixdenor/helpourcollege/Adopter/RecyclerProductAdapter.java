/*
 * Shows product listings as cards and opens ProductDetails for the tapped card. onBindViewHolder
 * fills the text, formats the price, toggles the verified badge, and marks cards whose seller
 * email matches the logged-in user from UserSession, while Glide loads the photo. The tap handler,
 * set once per holder, copies every field of the tapped ProductM into Intent extras under fixed
 * string keys.
 */
package com.ixdenor.helpourcollege.Adopter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdenor.helpourcollege.Model.ProductM;
import com.ixdenor.helpourcollege.ProductDetails;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.usersession.UserSession;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RecyclerProductAdapter extends RecyclerView.Adapter<RecyclerProductAdapter.MyViewHolder> {
    private Context mContext ;
    private List<ProductM> mData ;
    /**
     * Read on every bind to decide whether the YourProduct marker shows.
     */
    public UserSession session;
    /**
     * user and email are overwritten on each bind while logged in and serve only the owner check.
     */
    private HashMap<String,String> user;
    private String email;


    public RecyclerProductAdapter(Context mContext, List<ProductM> mData) {
        this.mContext = mContext;
        this.mData = mData;
        session = new UserSession(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_recycle_card,parent,false);
        final MyViewHolder viewHolder = new MyViewHolder(view) ;
        // Registered once per holder; the row is found at click time through getAdapterPosition,
        // so a recycled holder opens the product it currently shows.
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The nine extras are keyed title, details, price, branch, year, photo, email, id
                // and verified, so any screen that reads them must use those exact strings.
                Intent intent = new Intent(mContext , ProductDetails.class);

                intent.putExtra("title",mData.get(viewHolder.getAdapterPosition()).getTitle());
                intent.putExtra("details",mData.get(viewHolder.getAdapterPosition()).getDetails());
                intent.putExtra("price",mData.get(viewHolder.getAdapterPosition()).getPrice());
                intent.putExtra("branch",mData.get(viewHolder.getAdapterPosition()).getBranch());
                intent.putExtra("year",mData.get(viewHolder.getAdapterPosition()).getYear());
                intent.putExtra("photo",mData.get(viewHolder.getAdapterPosition()).getPhoto());
                intent.putExtra("email",mData.get(viewHolder.getAdapterPosition()).getEmail());
                intent.putExtra("id",mData.get(viewHolder.getAdapterPosition()).getId());
                intent.putExtra("verified",mData.get(viewHolder.getAdapterPosition()).getVerified());
                mContext.startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.Title.setText(mData.get(position).getTitle());
        holder.Details.setText(mData.get(position).getDetails());
        holder.Branch.setText(mData.get(position).getBranch());
        holder.Year.setText(mData.get(position).getYear());
        // A price is either the exact, case-sensitive "Free" or a whole number in text; any other
        // value makes Integer.valueOf throw NumberFormatException.
        if (mData.get(position).getPrice().equals("Free")){
            holder.Price.setText(mData.get(position).getPrice());
        } else {
            // Example: "12500" becomes "₹ 12,500"; Locale.US fixes the comma grouping whatever the
            // device locale.
            holder.Price.setText("\u20b9 " + NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(mData.get(position).getPrice())));
        }
        // Only the exact string "true" shows the badge; INVISIBLE keeps its space, so the card
        // layout does not shift between rows.
        if ( mData.get(position).getVerified().equals("true") ){
            holder.Verified.setVisibility(View.VISIBLE);
        } else {
            holder.Verified.setVisibility(View.INVISIBLE);
        }
        // Every branch sets YourProduct explicitly, since a recycled holder would otherwise keep
        // the previous row's state. Example: if the session email matches only the first of two
        // rows' seller emails, only the first card shows the marker.
        if (session.isLoggedIn()){
            user = session.getUserDetails();
            email = user.get("email");
            // The comparison is exact and case-sensitive, with no trimming.
            if (mData.get(position).getEmail().equals(email)){
                holder.YourProduct.setVisibility(View.VISIBLE);
            } else {
                holder.YourProduct.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.YourProduct.setVisibility(View.INVISIBLE);
        }
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.loadingnew)
                .error(R.drawable.imageloaderror);
        Glide.with(mContext)
                .load(mData.get(position).getPhoto())
                .apply(requestOptions)
                .into(holder.Photo);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * container1 is the tap target for the whole card; Verified and YourProduct are markers that
     * are toggled on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView Title;
        TextView Details;
        TextView Branch;
        TextView Year;
        TextView Price;
        ImageView Photo;
        LinearLayout view_container;
        TextView Verified;
        TextView YourProduct;

        public MyViewHolder(View itemView) {
            super(itemView);
            view_container = itemView.findViewById(R.id.container1);

            Title = itemView.findViewById(R.id.title_product);
            Details = itemView.findViewById(R.id.product_details);
            Branch = itemView.findViewById(R.id.branch_product);
            Year = itemView.findViewById(R.id.year_product);
            Photo = itemView.findViewById(R.id.product_image);
            Verified = itemView.findViewById(R.id.verified_product);
            Price = itemView.findViewById(R.id.product_price);
            YourProduct = itemView.findViewById(R.id.your_product);
        }
    }
}
