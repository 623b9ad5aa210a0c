/*
 * Shows a list of every user record returned by a server endpoint. On creation the activity
 * prepares an empty list and its RecyclerView, then sends one Volley request for a JSON array
 * while a spinner that the user cannot cancel covers the screen. Each array element becomes a
 * Users object through record. The filled list is reversed and handed to RecyclerUsersAdapter, and
 * the spinner closes on success or on error. The request queue made for the request is stopped in
 * onDestroy.
 */
package com.ixdenor.helpourcollege.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.Adopter.RecyclerUsersAdapter;
import com.ixdenor.helpourcollege.Model.Users;
import com.ixdenor.helpourcollege.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersListActivity extends AppCompatActivity {
    protected String JSON_URL="https://campus-portal.example/memberlist/alluser.php";
    private JsonArrayRequest request ;
    private RequestQueue requestQueue ;
    /**
     * Filled only by the response listener; setuprecyclerview reverses this same list object in
     * place before the adapter receives it.
     */
    private List<Users> lstUsers ;
    protected RecyclerView recyclerView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userslistmain);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lstUsers = new ArrayList<>();
        recyclerView = findViewById(R.id.user_list_recycle);
        // Must run after recyclerView is found, because the response handler calls
        // setuprecyclerview, which uses it.
        jsonrequest();
    }

    private void jsonrequest() {
        final KProgressHUD progressDialog =  KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        request = new JsonArrayRequest(JSON_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // An empty array shows the toast but still falls through: the loop adds nothing
                // and an empty adapter is installed.
                if(response.length() == 0){
                    Toasty.error(getApplicationContext(), "No Record found !", Toast.LENGTH_LONG, true).show();
                }
                JSONObject jsonObject = null ;
                for(int i= 0 ; i< response.length() ; i++) {
                    try {
                        jsonObject = response.getJSONObject(i) ;
                        lstUsers.add(record(jsonObject)) ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                setuprecyclerview(lstUsers);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is bound and no message is shown, so the list stays blank.
                progressDialog.dismiss();
            }
        });
        // A new queue is built on each call, and this field is the one onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
    /**
     * Copies one JSON record into Users under differently named setters: email goes to setName,
     * name to setDescription, admin to setRating, branch to setNb_episode, year to setCategorie,
     * verified to setStudio and photo to setImage_url. Any absent key throws JSONException to the
     * caller.
     */
    protected Users record(JSONObject jsonObject) throws JSONException {
        Users users = new Users() ;
        users.setName(jsonObject.getString("email"));
        users.setDescription(jsonObject.getString("name"));
        users.setRating(jsonObject.getString("admin"));
        users.setNb_episode(jsonObject.getString("branch"));
        users.setCategorie(jsonObject.getString("year"));
        users.setStudio(jsonObject.getString("verified"));
        users.setImage_url(jsonObject.getString("photo"));
        return users ;
    }
    protected void setuprecyclerview(List<Users> lstUsers) {
        // Reverses in place, so server order [A, B, C] is displayed as C, B, A.
        Collections.reverse(lstUsers);
        RecyclerUsersAdapter myadapter = new RecyclerUsersAdapter(this,lstUsers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myadapter);
    }
}
