/*
 * Shows note entries, each carried in a Users object, as cards with a title, details, a name line
 * and an image loaded by Glide. The link stored under getNb_episode feeds two buttons: one opens
 * it with any app that handles ACTION_VIEW, and the other queues it with the system
 * DownloadManager. Click handlers are set once per holder in onCreateViewHolder and read the row's
 * data at click time, while onBindViewHolder only fills the views.
 */
package com.ixdenor.helpourcollege.Adopter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.List;

public class RecyclerNoteListAdapter extends RecyclerView.Adapter<RecyclerNoteListAdapter.MyViewHolder> {
    private Context mContext ;
    private List<Users> mData ;
    public UserSession session;
    private String DownloadUrl ;

    public RecyclerNoteListAdapter(Context mContext, List<Users> mData) {
        this.mContext = mContext;
        this.mData = mData;
        session = new UserSession(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notes_recycle_card,parent,false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        // Listeners are attached once per created holder, not on each bind, so a recycled holder
        // keeps them.
        // The URL is read from the clicked row, not from DownloadUrl, which holds the last row bound.
        viewHolder.Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index; while a removal is pending it
                // is RecyclerView.NO_POSITION, -1, which mData.get does not accept.
                Uri url = Uri.parse(mData.get(viewHolder.getAdapterPosition()).getNb_episode());
                // Uri.parse does no checking, so a link that no installed app can open makes
                // startActivity throw ActivityNotFoundException.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, url));
            }
        });
        viewHolder.DirectDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri url = Uri.parse(mData.get(viewHolder.getAdapterPosition()).getNb_episode());
                // DownloadManager.Request accepts only http and https URIs and throws
                // IllegalArgumentException for any other scheme.
                DownloadManager.Request request = new DownloadManager.Request(url);
                // The system notification shows while the file downloads and stays after it
                // completes, so the file can be opened from there.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Fields appear under other view names: getName fills Title, getDescription fills Details
        // and getRating fills the Name view.
        holder.Title.setText(mData.get(position).getName());
        holder.Details.setText(mData.get(position).getDescription());
        holder.Name.setText(mData.get(position).getRating());
        DownloadUrl = mData.get(position).getNb_episode();
        // Glide shows the placeholder while loading and the error image if the load fails;
        // centerCrop fills the ImageView and crops what overflows.
        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.loadingnew)
                .error(R.drawable.imageloaderror);
        Glide.with(mContext)
                .load(mData.get(position).getImage_url())
                .apply(requestOptions)
                .into(holder.Photo);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Caches the card's views once per inflated card, so binding does not search the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView Name;
        TextView Title;
        TextView Details;
        ImageView Photo;
        LinearLayout view_container;
        TextView Download;
        TextView DirectDownload;

        public MyViewHolder(View itemView) {
            super(itemView);
            view_container = itemView.findViewById(R.id.container);
            Name = itemView.findViewById(R.id.seller_name);
            Title = itemView.findViewById(R.id.title_product);
            Details = itemView.findViewById(R.id.product_details);
            Photo = itemView.findViewById(R.id.product_image);
            Download = itemView.findViewById(R.id.download);
            DirectDownload = itemView.findViewById(R.id.direct_download);
        }
    }
}
