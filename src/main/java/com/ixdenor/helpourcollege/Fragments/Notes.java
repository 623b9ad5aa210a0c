/*
 * Lets the user pick a branch and a year from two spinners and opens the notes list for that pair,
 * with a separate card that opens a fixed list. onViewCreated fills both spinners with a
 * placeholder at index 0 followed by the choices. If a user is signed in, it then preselects the
 * entries that match the stored branch and year. The find button passes the selected texts to
 * checkfields and starts NotesListActivity only when neither spinner is still on its placeholder,
 * sending the texts as the branch and year extras.
 */
package com.ixdenor.helpourcollege.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenor.helpourcollege.Activity.NotesListActivity;
import com.ixdenor.helpourcollege.R;
import com.ixdenor.helpourcollege.usersession.UserSession;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Notes extends Fragment {

    /**
     * Both spinner lists are built in code, and the session preselection below relies on their
     * indexes.
     */
    private  Spinner branch,year;
    private TextView FindNotes;
    private CardView APSH_Book;
    /**
     * Branch and year from the stored session; they are read only while signed in.
     */
    private String branch1,year1;

    @Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notes_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {

        session = new UserSession(getContext());

        // The button and the book card are looked up through the host activity, while the spinners
        // come from this fragment's own view.
        FindNotes =getActivity().findViewById(R.id.find_notes);
        APSH_Book =getActivity().findViewById(R.id.apsh_book);

        // Spinner element
        branch = v.findViewById(R.id.branch);
        year = v.findViewById(R.id.year);
        // Spinner Drop down elements

        List<String> yearlist = new ArrayList<>();
        // The placeholder must stay at index 0, because checkfields compares against this exact
        // text and the setSelection indexes below assume the real choices start at 1.
        yearlist.add("--Choose your Year--");

        List<String> branchlist = new ArrayList<>();
        branchlist.add("--Choose your Branch--");

        yearlist.add("First Year");
        yearlist.add("Second Year");
        yearlist.add("Third Year");
        yearlist.add("Final Year");

        // Order matters, because setSelection(1), (2) and (3) below map to these entries in this
        // order.
        branchlist.add("Electrical Engineering");
        branchlist.add("Information Technology");
        branchlist.add("Civil Engineering");

        ArrayAdapter<String> branchAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, branchlist);
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, yearlist);

        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        branch.setAdapter(branchAdapter);
        year.setAdapter(yearAdapter);

        if(session.isLoggedIn()){
            user = session.getUserDetails();

            branch1 = user.get("branch");
            year1 = user.get("year");

            // A stored branch that is not in the list leaves the spinner on the placeholder, so
            // the user must pick one before searching.
            if(branch1.equals("Electrical Engineering")) {
                branch.setSelection(1);
            }else if(branch1.equals("Information Technology")){
                branch.setSelection(2);
            }else if(branch1.equals("Civil Engineering")){
                branch.setSelection(3);
            }


            if(year1.equals("First Year")) {
                year.setSelection(1);
            }else if(year1.equals("Second Year")){
                year.setSelection(2);
            }else if(year1.equals("Third Year")){
                year.setSelection(3);
            }else if(year1.equals("Final Year")){
                year.setSelection(4);
            }else if(year1.equals("Pass Out")){
                year.setSelection(4);
            }

        }



        FindNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The selections are read at click time, so any change the user made after the
                // preselection is used.
                if(checkfields(branch.getSelectedItem().toString(),year.getSelectedItem().toString())) {
                    Intent i = new Intent(getActivity(), NotesListActivity.class);
                    i.putExtra("branch", branch.getSelectedItem().toString());
                    i.putExtra("year", year.getSelectedItem().toString());

                    startActivity(i);
                }
            }
        });

        APSH_Book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent i = new Intent(getActivity(), NotesListActivity.class);
                    // This card skips both the spinners and checkfields and always sends the fixed
                    // pair "AP" and "sh".
                    i.putExtra("branch", "AP");
                    i.putExtra("year", "sh");

                    startActivity(i);
            }
        });
    }

    /**
     * Returns false with an error toast on the first placeholder it finds, checking branch before
     * year; for example, if neither is chosen, only the branch message appears.
     */
    private boolean checkfields(String b,String y){
        if(b.equals("--Choose your Branch--")){
            Toasty.error(getContext(),"Please select your Branch ",Toast.LENGTH_LONG,true).show();
            return false;
        }
        else if(y.equals("--Choose your Year--")){
            Toasty.error(getContext(),"Please select your Year !",Toast.LENGTH_LONG,true).show();
            return false;
        }else {
            return true;
        }
    }
    /**
     * Set in onViewCreated each time the view is created.
     */
    public UserSession session;
    private HashMap<String, String> user;
}
