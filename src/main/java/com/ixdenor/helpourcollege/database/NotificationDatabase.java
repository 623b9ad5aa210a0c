/*
 * Keeps notifications in one SQLite table with a column for the model's name and a column for its
 * id. An autoincrement _id records the order of insertion. addNotification appends a row,
 * removeNotification deletes the earliest row with a given name, and listNotifications returns
 * every row in _id order. Duplicate names are allowed and are removed one at a time.
 */
package com.ixdenor.helpourcollege.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdenor.helpourcollege.Model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the notifications shown in NotificationsActivity.
 */
public class NotificationDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "notifications";

    public NotificationDatabase(Context context) {
        // onCreate runs only when this file has no schema yet; the version is 1.
        super(context, "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The model's id has its own column, apart from _id, so two rows may share it.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addNotification(NotificationModel notification) {
        ContentValues values = new ContentValues();
        values.put("name", notification.getName());
        values.put("id", notification.getId());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Removes the oldest stored notification with this name.
     */
    public void removeNotification(String name) {
        // For example, if rows with _id 3 and 7 both have the name, only row 3 is deleted. If no
        // row matches, MIN gives NULL, the comparison matches nothing, and nothing is deleted.
        getWritableDatabase().delete(TABLE, "_id = (SELECT MIN(_id) FROM " + TABLE + " WHERE name = ?)", new String[]{name});
    }

    /**
     * Stored notifications, oldest first.
     */
    public List<NotificationModel> listNotifications() {
        List<NotificationModel> list = new ArrayList<>();
        // The indexes 0 and 1 used below follow this projection's order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name", "id"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(new NotificationModel(cursor.getString(0), cursor.getInt(1)));
        }
        cursor.close();
        return list;
    }
}
