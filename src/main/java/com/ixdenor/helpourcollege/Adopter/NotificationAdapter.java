/*
 * Binds stored notifications to rows and lets each row delete its own notification. Each
 * NotificationModel name holds a title and details joined by "/", which onBindViewHolder splits
 * into the row's two text views. Deleting removes the entry from NotificationDatabase by that full
 * name, then from the in-memory list, and redraws the rows.
 */
package com.ixdenor.helpourcollege.Adopter;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdenor.helpourcollege.Model.NotificationModel;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.database.NotificationDatabase;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    /**
     * The caller's list object itself, not a copy, so removeItem also shrinks the list the caller
     * passed in.
     */
    private List<NotificationModel> ListNotification;
    /**
     * Opened with the constructor's context and used only by the delete button.
     */
    private NotificationDatabase mDatabase;

    public NotificationAdapter(Context c, List<NotificationModel> ListNotification) {
        this.ListNotification = ListNotification;
        mDatabase = new NotificationDatabase(c);
    }


    @Override
    public NotificationViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {


        final NotificationModel notification = ListNotification.get(position);

        // Stored name has the form "title/details"
        String [] titleDetails=notification.getName().split("/", -1);
        // The name must contain at least one "/", or index 1 below does not exist. An empty details
        // part is kept, so "Exam/" shows empty details. With "Exam/Hall B/Room 2", only "Exam" and
        // "Hall B" are shown.
        holder.Title.setText(titleDetails[0]);
        holder.Details.setText(titleDetails[1]);


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole "title/details" string, not the title alone.
                mDatabase.removeNotification(notification.getName());
                // position was captured at bind time; the notifyDataSetChanged in removeItem
                // rebinds every visible row, so each delete listener is given its new position
                // again.
                removeItem(position);
                Snackbar.make(view, "Notification Removed!", Snackbar.LENGTH_LONG)
                        .show();

            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

    public void removeItem(int position) {
        this.ListNotification.remove(position);
        // A full refresh rather than a single-item notice, which is what re-runs onBindViewHolder
        // and renews the positions captured by the delete listeners.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return  this.ListNotification.size();
    }



}
