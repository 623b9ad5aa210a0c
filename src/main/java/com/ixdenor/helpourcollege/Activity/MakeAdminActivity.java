package com.ixdenor.helpourcollege.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ixdenor.helpourcollege.Adopter.RecyclerUnadminUsersAdapter;
import com.ixdenor.helpourcollege.Model.Users;

import java.util.Collections;
import java.util.List;

/**
 * The users who are not admins, newest first; tapping one offers to make that user an admin.
 */
public class MakeAdminActivity extends UsersListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JSON_URL = "https://campus-portal.example/memberlist/unadminusers.php";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setuprecyclerview(List<Users> lstUsers) {
        Collections.reverse(lstUsers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerUnadminUsersAdapter(this, lstUsers));
    }
}
