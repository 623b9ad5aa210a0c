/*
 * Wraps one private preferences file with a single Editor shared by every writer, and each writer
 * commits before it returns. createLoginSession stores all eight detail keys and sets the login
 * flag. UpdateSession rewrites only four of those keys and leaves the others and the flag as they
 * were. getUserDetails reads every key back. The first-launch flag and the notification count live
 * in the same file but do not depend on login.
 */
package com.ixdenor.helpourcollege.usersession;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Login session, first-launch flag and notification count, kept in SharedPreferences. The user
 * details come back from getUserDetails under the keys name, email, mobile, photo, branch, year,
 * verified and admin.
 */
public class UserSession {
    private static final String PREF_NAME = "UserSessionPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_NOTIFICATIONS = "notifications";
    /**
     * The order must match createLoginSession's parameters. If a key is added here without also
     * adding it to that method's values array, the loop indexes past the end of the array.
     */
    private static final String[] KEYS = {"name", "email", "mobile", "branch", "year", "photo", "verified", "admin"};

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public UserSession(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One Editor serves every call; each method commits its own puts.
        editor = pref.edit();
    }

    /**
     * Values are taken in the order of KEYS.
     */
    public void createLoginSession(String name, String email, String mobile, String branch, String year, String photo, String verified, String admin) {
        String[] values = {name, email, mobile, branch, year, photo, verified, admin};
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], values[i]);
        }
        editor.putBoolean(IS_LOGIN, true);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    /**
     * Email, photo, verified, admin and the login flag are left unchanged.
     */
    public void UpdateSession(String name, String mobile, String branch, String year) {
        editor.putString("name", name);
        editor.putString("mobile", mobile);
        editor.putString("branch", branch);
        editor.putString("year", year);
        editor.commit();
    }

    public boolean isLoggedIn() {
        // This is false until a login session has been written.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            // A key that was never written comes back as null.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    public boolean isFirstTimeLaunch() {
        // This is true until setFirstTimeLaunch(false) has been stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public int getNotification() {
        return pref.getInt(KEY_NOTIFICATIONS, 0);
    }

    public void setNotifications(int count) {
        editor.putInt(KEY_NOTIFICATIONS, count);
        editor.commit();
    }

    public void increaseNotification() {
        // For example, a stored 2 becomes 3, and with nothing stored the count becomes 1.
        setNotifications(getNotification() + 1);
    }
}
