/*
 * Shows the notifications that NotificationDatabase holds as a vertical list when the screen is
 * created.
 */
package com.ixdenor.helpourcollege.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixdenor.helpourcollege.Adopter.NotificationAdapter;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.database.NotificationDatabase;

/**
 * Lists the notifications stored in NotificationDatabase.
 */
public class NotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        RecyclerView recyclerView = findViewById(R.id.notification_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is read once here, in the database's insertion order, so rows stored later are
        // not in this adapter's list.
        recyclerView.setAdapter(new NotificationAdapter(this, new NotificationDatabase(this).listNotifications()));
    }
}
