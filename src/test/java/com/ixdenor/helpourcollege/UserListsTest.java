package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.TextView;

import com.ixdenor.helpourcollege.Activity.AdminListActivity;
import com.ixdenor.helpourcollege.Activity.MakeAdminActivity;
import com.ixdenor.helpourcollege.Activity.NotesListActivity;
import com.ixdenor.helpourcollege.Activity.UsersListActivity;
import com.ixdenor.helpourcollege.Activity.VerifiyUsersActivity;
import com.ixdenor.helpourcollege.Adopter.RecyclerUnadminUsersAdapter;
import com.ixdenor.helpourcollege.Adopter.RecyclerUsersAdapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    // --- shared with ProductsTest: the backend as the server sees it, and list rows ---
    private static URL url(String path) throws Exception {
        TestBackend.start();
        return new URL("http://app.example/" + path);
    }

    static JSONArray list(String path) throws Exception {
        return new JSONArray(read(url(path).openStream()));
    }

    static JSONObject post(String path, String... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) body.put(keyValues[i], keyValues[i + 1]);
        HttpURLConnection c = (HttpURLConnection) url(path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(read(c.getInputStream()));
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) { return new String(s.readAllBytes(), "UTF-8"); }
    }

    static JSONObject find(JSONArray a, String key, String value) throws Exception {
        for (int i = 0; i < a.length(); i++) if (value.equals(a.getJSONObject(i).getString(key))) return a.getJSONObject(i);
        return null;
    }

    static RecyclerView shown(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Lays the list out tall enough for every row and returns the rows, top first. */
    static List<View> rows(RecyclerView list) {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static View row(RecyclerView list, int id, String text) {
        for (View r : rows(list)) if (text.equals(text(r, id))) return r;
        throw new AssertionError("no row " + text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void confirm(String label) {
        Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(label, yes.getText().toString());
        yes.performClick();
    }

    static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // --- user screens ---
    private static RecyclerView screen(Class<? extends Activity> c) {
        return screen(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    private static RecyclerView screen(Class<? extends Activity> c, Intent intent) {
        return shown(Robolectric.buildActivity(c, intent).setup().get(), R.id.user_list_recycle);
    }

    /** A new unverified user whose full name is its email. */
    private static String register() throws Exception {
        String email = "fresh" + System.nanoTime() + "@mail.example";
        post("login/register.php", "username", email, "password", "pw123456", "full_name", email, "phone", "9000000099",
                "branch", "Civil Engineering", "year", "First Year", "photo", "");
        return email;
    }

    private static int vis(boolean shown) {
        return shown ? View.VISIBLE : View.GONE;
    }

    /** Rows match the server's list newest first, with badge and "your account" as each user is. */
    private static void usersShown(RecyclerView list, String path, String me) throws Exception {
        JSONArray server = list(path);
        List<View> rows = rows(list);
        assertEquals(server.length(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            JSONObject u = server.getJSONObject(server.length() - 1 - i);
            View r = rows.get(i);
            assertEquals(u.getString("name"), text(r, R.id.name2));
            assertEquals(vis(u.getString("verified").equals("true") || u.getString("admin").equals("true")),
                    r.findViewById(R.id.verified2).getVisibility());
            assertEquals(vis(u.getString("email").equals(me)), r.findViewById(R.id.account_match).getVisibility());
        }
    }

    @Test
    public void allUsersNewestFirstWithBadgesAndYourAccount() throws Exception {
        String me = register();
        TestSupport.login(me, "Civil Engineering", "First Year", "false", "false");
        RecyclerView list = screen(UsersListActivity.class);
        usersShown(list, "memberlist/alluser.php", me);
        assertEquals(me, text(rows(list).get(0), R.id.name2));
    }

    @Test
    public void reusedRowDropsTheBadgeOfItsFormerUser() throws Exception {
        register();
        RecyclerView list = screen(UsersListActivity.class);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1); // the founder, an admin, stored first
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.verified2).getVisibility());
        adapter.bindViewHolder(holder, 0); // the unverified user just registered
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.verified2).getVisibility());
    }

    /** Taps the user's row, confirms, waits for the toast: the badge then goes with that user, not with the row. */
    private static void tapAndConfirm(RecyclerView list, String email, String button, String toast) {
        View row = row(list, R.id.email_id_dmm, email);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        int at = holder.getAdapterPosition();
        row.findViewById(R.id.container).performClick();
        confirm(button);
        waitForToast(toast);
        list.getAdapter().bindViewHolder(holder, at == 0 ? 1 : 0); // the row reused for another user
        assertEquals(View.GONE, row.findViewById(R.id.verified2).getVisibility());
        list.getAdapter().bindViewHolder(holder, at);
        assertEquals(View.VISIBLE, row.findViewById(R.id.verified2).getVisibility());
    }

    @Test
    public void adminVerifiesAnUnverifiedUser() throws Exception {
        String email = register();
        TestSupport.login("admin@mail.example", "Information Technology", "Third Year", "true", "true");
        RecyclerView list = screen(VerifiyUsersActivity.class);
        JSONArray all = list("memberlist/alluser.php");
        for (View r : rows(list)) assertEquals("false", find(all, "email", text(r, R.id.email_id_dmm)).getString("verified"));
        tapAndConfirm(list, email, "Yes Verify", "User Verified");
        assertEquals("true", find(list("memberlist/alluser.php"), "email", email).getString("verified"));
    }

    @Test
    public void founderMakesANonAdminAnAdmin() throws Exception {
        String email = register();
        TestSupport.login("founder@mail.example", "Electrical Engineering", "Final Year", "true", "true");
        RecyclerView list = screen(MakeAdminActivity.class);
        assertTrue(list.getAdapter() instanceof RecyclerUnadminUsersAdapter);
        JSONArray admins = list("memberlist/adminlist.php");
        for (View r : rows(list)) assertNull(find(admins, "email", text(r, R.id.email_id_dmm)));
        tapAndConfirm(list, email, "Make Admin", "User is now an Admin");
        assertNotNull(find(list("memberlist/adminlist.php"), "email", email));
    }

    @Test
    public void adminListShowsOnlyAdmins() throws Exception {
        RecyclerView list = screen(AdminListActivity.class);
        assertEquals(RecyclerUsersAdapter.class, list.getAdapter().getClass());
        usersShown(list, "memberlist/adminlist.php", null);
    }

    private static List<String> noteTitles(String branch, String year) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NotesListActivity.class)
                .putExtra("branch", branch).putExtra("year", year);
        List<String> titles = new ArrayList<>();
        for (View r : rows(screen(NotesListActivity.class, i))) titles.add(text(r, R.id.title_product));
        return titles;
    }

    @Test
    public void notesListShowsOnlyThatBranchAndYear() {
        assertEquals(Arrays.asList("Basic Electrical Engineering", "Engineering Physics"), noteTitles("Electrical Engineering", "First Year"));
        assertEquals(Arrays.asList("Operating Systems"), noteTitles("Information Technology", "Third Year"));
        assertEquals(Arrays.asList("Applied Mathematics I"), noteTitles("AP", "sh"));
    }

    @Test
    public void emptyNotesListSaysNoRecord() {
        assertEquals(Arrays.asList(), noteTitles("Civil Engineering", "Final Year"));
        assertEquals("No Record found !", ShadowToast.getTextOfLatestToast());
    }
}
