/*
 * Robolectric tests of Login against a local backend started through TestBackend. Failed field
 * checks stop the request. A plain user's details are stored in UserSession and MainActivity opens
 * with CLEAR_TOP. An admin first sees a dialog whose OK button opens main. A blocked account, a
 * wrong password and an unreachable server each leave no session. The helpers type into fields,
 * submit and wait for the progress HUD to close, and read back the stored session.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenor.helpourcollege.usersession.UserSession;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks; if that showed the "Please wait" HUD (a request went out), waits for the answer to dismiss it. */
    static boolean submit(View button) {
        TestBackend.start();
        // Comparing the latest dialog before and after the click shows whether the click opened a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Dialog hud = ShadowDialog.getLatestDialog();
        // No new HUD means validation rejected the input and no request was sent.
        if (hud == null || hud == before) return false;
        // The response dismisses the HUD, and after that its toast or dialog can be checked.
        TestSupport.waitFor(() -> !hud.isShowing());
        return true;
    }

    static Login logIn(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.email, email);
        type(root, R.id.password, password);
        // logIn requires the request to go out, so it fails the test if validation stops it.
        assertTrue(submit(login.findViewById(R.id.login)));
        return login;
    }

    static HashMap<String, String> session() {
        // This reads the same preferences file that the app writes.
        return new UserSession(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    static void opened(Class<?> screen) {
        assertEquals(screen.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void fieldChecksStopTheRequestAndRegisterOpensSignUp() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View root = login.getWindow().getDecorView();
        EditText password = login.findViewById(R.id.password);
        type(root, R.id.email, "student@mail.example");
        // With only an email filled in, the password check stops the request.
        assertFalse(submit(login.findViewById(R.id.login)));
        assertEquals("Please enter a password", password.getError().toString());
        // A password plus an email without an @ now fails the email check instead.
        type(root, R.id.email, "student-at-mail");
        type(root, R.id.password, "student123");
        assertFalse(submit(login.findViewById(R.id.login)));
        assertEquals("Please enter a valid email", ((EditText) login.findViewById(R.id.email)).getError().toString());
        // Validation errors appear on the fields only, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.register_now).performClick();
        opened(SignUpActivity.class);
        // Opening sign-up also finishes Login.
        assertTrue(login.isFinishing());
    }

    @Test
    public void plainUserIsStoredInTheSessionAndOpensMain() {
        logIn("moderator@campus-market.example", "moderator123");
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> user = session();
        assertEquals("Market Moderator", user.get("name"));
        assertEquals("moderator@campus-market.example", user.get("email"));
        assertEquals("9555512345", user.get("mobile"));
        assertEquals("Information Technology", user.get("branch"));
        assertEquals("Pass Out", user.get("year"));
        // A missing photo is stored as an empty string, not null.
        assertEquals("", user.get("photo"));
        assertEquals("true", user.get("verified"));
        assertEquals("false", user.get("admin"));
        Intent main = TestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The CLEAR_TOP bit must be set on the main intent.
        assertNotEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void adminSeesTheAdminDialogWhoseOkOpensMain() {
        logIn("admin@mail.example", "admin123");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are now a Admin !", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("true", session().get("admin"));
        // Nothing opens until the dialog's OK button is pressed.
        assertNull(TestSupport.nextStarted());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        opened(MainActivity.class);
    }

    @Test
    public void blockedWrongPasswordAndNetworkErrorStoreNoSession() throws Exception {
        Login login = logIn("blocked@mail.example", "blocked123");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A blocked account gets a dialog titled with R.string.blocked and no toast.
        assertEquals(login.getString(R.string.blocked), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        logIn("student@mail.example", "wrong-password");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());

        String port = System.getProperty("helpourcollege.backend.port");
        // Binding port 0 and then closing the socket gives a port with nothing listening, so the
        // login request fails to connect and takes the error path.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("helpourcollege.backend.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            logIn("student@mail.example", "student123");
        } finally {
            // The old port is put back in finally, so that later tests reach the running backend
            // again.
            System.setProperty("helpourcollege.backend.port", port);
        }
        assertEquals("Some error occurred !", ShadowToast.getTextOfLatestToast());
        // None of the three failed logins set the login flag.
        assertFalse(new UserSession(login).isLoggedIn());
        // No screen is left queued to open after the failures.
        assertNull(TestSupport.nextStarted());
    }
}
