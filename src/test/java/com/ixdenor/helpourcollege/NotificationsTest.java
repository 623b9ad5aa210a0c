/*
 * Follows stored notifications from the main screen's badge to the notifications list. Two
 * NotificationUpdate calls on one main instance are counted by a second, freshly launched
 * instance, so the count is held in storage shared across activities. Tapping the bell hides the
 * badge, a new launch keeps it hidden, and the tap starts the list screen. That screen lists both
 * entries, and its delete button removes one row from the adapter and from the database. A model
 * built from "Exam/" shows the title Exam with empty details.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdenor.helpourcollege.Activity.NotificationsActivity;
import com.ixdenor.helpourcollege.Model.NotificationModel;
import com.ixdenor.helpourcollege.database.NotificationDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void storedNotificationsAreCountedListedAndDeletedOneAtATime() throws Exception {
        MainActivity first = MainActivityTest.launch();
        // Each call stores one entry, which is why the badge below reads 2.
        first.NotificationUpdate();
        first.NotificationUpdate();
        first.NotificationCount(); // the badge that a zero count hid shows again
        assertEquals(View.VISIBLE, ((TextView) first.findViewById(R.id.notification_count)).getVisibility());
        MainActivity main = MainActivityTest.launch();
        TextView badge = main.findViewById(R.id.notification_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.notification_icon).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        // A new launch also hides the badge, so opening the list clears the stored unread count,
        // while the entries remain, as the list below still holds two.
        assertEquals(View.GONE, ((TextView) MainActivityTest.launch().findViewById(R.id.notification_count)).getVisibility());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), open.getComponent().getClassName());

        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.notification_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Alex Sample Posted New App", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Help me to find out Book Of quota", ((TextView) row.findViewById(R.id.notification_details)).getText().toString());
        row.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // The database agrees with the adapter, so delete removes the stored entry, not only the
        // view row.
        assertEquals(1, new NotificationDatabase(screen).listNotifications().size());

        new NotificationDatabase(screen).addNotification(new NotificationModel("Exam/", 12));
        // Rebuilding the screen reloads from the database; the new entry comes second, after the
        // one left from the delete.
        list = Robolectric.buildActivity(NotificationsActivity.class, open).setup().get().findViewById(R.id.notification_recycle);
        row = list.getChildAt(1); // empty details
        assertEquals("Exam", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.notification_details)).getText().toString());
    }
}
