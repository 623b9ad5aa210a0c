/*
 * Exercises the notes tab and the notes list adapter. notesTab stores a session with a branch and
 * year, launches the main screen and taps the notes tab, so the spinners start from that session.
 * tap clicks a view, idles the main looper and returns the next started intent, or null when
 * nothing opened. The find and book buttons must start the notes list with branch and year extras,
 * and find refuses with a toast while either spinner sits at position 0. The adapter test lays out
 * a two-row list by hand and checks that the first row's buttons use that row's own URL.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.ixdenor.helpourcollege.Activity.NotesListActivity;
import com.ixdenor.helpourcollege.Adopter.RecyclerNoteListAdapter;
import com.ixdenor.helpourcollege.Model.Users;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private MainActivity main;

    /**
     * The session is stored before launch so the notes fragment can preset its spinners from it
     * when it is created.
     */
    private void notesTab(String branch, String year) throws Exception {
        TestSupport.login("user@mail.example", branch, year, "true", "false");
        main = MainActivityTest.launch();
        tap(R.id.notes);
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.nextStarted();
    }

    private Spinner spinner(int id) {
        return main.findViewById(id);
    }

    /**
     * Taps the button and checks that the started intent targets the notes list and carries
     * exactly the given branch and year extras.
     */
    private void opensNotes(int id, String branch, String year) {
        Intent list = tap(id);
        assertEquals(NotesListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(branch, list.getStringExtra("branch"));
        assertEquals(year, list.getStringExtra("year"));
    }

    @Test
    public void spinnersPresetFromSessionAndFindOpensNotesList() throws Exception {
        notesTab("Information Technology", "Third Year");
        assertEquals("Information Technology", spinner(R.id.branch).getSelectedItem());
        assertEquals("Third Year", spinner(R.id.year).getSelectedItem());
        opensNotes(R.id.find_notes, "Information Technology", "Third Year");
        // The book button sends AP and sh whatever the spinners show, since they still hold
        // Information Technology and Third Year here.
        opensNotes(R.id.apsh_book, "AP", "sh");
    }

    @Test
    public void findChecksBranchThenYear() throws Exception {
        notesTab("Mechanical Engineering", "Pass Out");
        // Mechanical Engineering leaves the branch spinner at position 0, while Pass Out is shown
        // as Final Year, so only the branch check can fail first.
        assertEquals(0, spinner(R.id.branch).getSelectedItemPosition());
        assertEquals("Final Year", spinner(R.id.year).getSelectedItem());
        assertNull(tap(R.id.find_notes));
        assertEquals("Please select your Branch ", ShadowToast.getTextOfLatestToast());

        // With a branch chosen and the year moved back to position 0, the year check is the one
        // left to fail.
        spinner(R.id.branch).setSelection(1);
        spinner(R.id.year).setSelection(0);
        assertNull(tap(R.id.find_notes));
        assertEquals("Please select your Year !", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds one row model for the adapter; the download URL travels in the nb_episode field.
     */
    private static Users note(String url) {
        Users n = new Users();
        n.setName("Note");
        n.setNb_episode(url);
        return n;
    }

    @Test
    public void downloadButtonsUseTheClickedRowsUrl() throws Exception {
        main = MainActivityTest.launch();
        List<Users> notes = new ArrayList<>();
        notes.add(note("https://campus-portal.example/notes/first.pdf"));
        notes.add(note("https://campus-portal.example/notes/second.pdf"));
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(new RecyclerNoteListAdapter(main, notes));
        main.setContentView(list);
        // Measuring and laying out at fixed sizes makes the RecyclerView create its child views;
        // the next assertion relies on both rows fitting in 4000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        // Clears earlier started intents so the next call returns the one the download button
        // starts.
        TestSupport.nextStarted();

        first.findViewById(R.id.download).performClick();
        Intent view = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://campus-portal.example/notes/first.pdf", view.getDataString());

        // The direct button starts no activity; it queues a request with the system download
        // manager, which the shadow records, so a count of 1 means one enqueue for this row.
        first.findViewById(R.id.direct_download).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("https://campus-portal.example/notes/first.pdf", shadowOf(request).getUri().toString());
    }
}
