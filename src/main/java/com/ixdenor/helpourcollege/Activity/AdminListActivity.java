package com.ixdenor.helpourcollege.Activity;

import android.os.Bundle;

/**
 * The users list, loaded from the list of admins.
 */
public class AdminListActivity extends UsersListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JSON_URL = "https://campus-portal.example/memberlist/adminlist.php";
        super.onCreate(savedInstanceState);
    }
}
