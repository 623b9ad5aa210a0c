/*
 * Holds the views of one notification row, looked up once when the row is inflated so that each
 * bind reuses them. delete and share are LinearLayouts that serve as click targets.
 */
package com.ixdenor.helpourcollege.Adopter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenor.helpourcollege.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder{

    public TextView Title,Details;
    public LinearLayout delete,share;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        this.delete=itemView.findViewById(R.id.delete);
        this.Title=itemView.findViewById(R.id.notification_title);
        this.Details=itemView.findViewById(R.id.notification_details);
        this.share=itemView.findViewById(R.id.share);

    }
}
