package com.ixdenor.helpourcollege.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ixdenor.helpourcollege.Adopter.RecyclerNoteListAdapter;
import com.ixdenor.helpourcollege.Model.Users;
import com.ixdenor.helpourcollege.MySingleton;
import com.ixdenor.helpourcollege.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the notes of the "branch" and "year" extras and lists them with RecyclerNoteListAdapter.
 */
public class NotesListActivity extends AppCompatActivity {
    private String JSON_URL = "https://campus-portal.example/notes/noteslist.php";
    private List<Users> lstNotes = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userslistmain);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recyclerView = (RecyclerView) findViewById(R.id.user_list_recycle);
        String url = Uri.parse(JSON_URL).buildUpon()
                .appendQueryParameter("branch", getIntent().getStringExtra("branch"))
                .appendQueryParameter("year", getIntent().getStringExtra("year")).toString();
        jsonrequest(url);
    }

    private void jsonrequest(String url) {
        final KProgressHUD progressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response.length() == 0) {
                    Toasty.error(getApplicationContext(), "No Record found !", Toast.LENGTH_LONG, true).show();
                }
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // Note fields go into the Users fields that RecyclerNoteListAdapter reads.
                        JSONObject jsonObject = response.getJSONObject(i);
                        Users note = new Users();
                        note.setName(jsonObject.getString("title"));
                        note.setDescription(jsonObject.getString("details"));
                        note.setRating(jsonObject.getString("name"));
                        note.setNb_episode(jsonObject.getString("url"));
                        note.setImage_url(jsonObject.getString("photo"));
                        lstNotes.add(note);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(NotesListActivity.this));
                recyclerView.setAdapter(new RecyclerNoteListAdapter(NotesListActivity.this, lstNotes));
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toasty.error(getApplicationContext(), "Unable to load !", Toast.LENGTH_LONG, true).show();
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
}
