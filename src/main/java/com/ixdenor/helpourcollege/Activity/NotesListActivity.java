package com.ixdenor.helpourcollege.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ixdenor.helpourcollege.Adopter.RecyclerNoteListAdapter;
import com.ixdenor.helpourcollege.Model.Users;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users list screen, loaded with the notes of the "branch" and "year" extras and shown with
 * RecyclerNoteListAdapter in the order the server sends them.
 */
public class NotesListActivity extends UsersListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JSON_URL = Uri.parse("https://campus-portal.example/notes/noteslist.php").buildUpon()
                .appendQueryParameter("branch", getIntent().getStringExtra("branch"))
                .appendQueryParameter("year", getIntent().getStringExtra("year")).toString();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Users record(JSONObject jsonObject) throws JSONException {
        // Note fields go into the Users fields that RecyclerNoteListAdapter reads.
        Users note = new Users();
        note.setName(jsonObject.getString("title"));
        note.setDescription(jsonObject.getString("details"));
        note.setRating(jsonObject.getString("name"));
        note.setNb_episode(jsonObject.getString("url"));
        note.setImage_url(jsonObject.getString("photo"));
        return note;
    }

    @Override
    protected void setuprecyclerview(List<Users> lstNotes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerNoteListAdapter(this, lstNotes));
    }
}
