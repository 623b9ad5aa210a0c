/*
 * Checks the profile edit screen against the backend. The first test registers and logs in a fresh
 * user through the SignUpTest and LoginTest helpers, so the form starts filled from that session.
 * It then edits name and phone and expects the session updated, the cache directory emptied and
 * the main screen opened; logging in again shows that the server stored the change and kept the
 * photo. The second test stores a session for an address the server does not know: a short phone
 * number blocks the request, a valid one reaches the server and is refused, and back finishes the
 * screen.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private static String text(ProfileEdit a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void updateChangesTheServerAndTheSessionThenOpensMain() throws Exception {
        // A unique address keeps registration off the server's already-exists path.
        String email = "edit" + System.nanoTime() + "@mail.example";
        SignUpTest.register(email);
        LoginTest.logIn(email, SignUpTest.PASSWORD);
        String photo = LoginTest.session().get("photo");
        // Drops the intent from the login so later checks see only what the update starts.
        TestSupport.nextStarted();

        ProfileEdit a = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        assertEquals("Nila Fresh", text(a, R.id.user_name));
        assertEquals("9123400000", text(a, R.id.mobile_number));
        assertEquals(email, text(a, R.id.emailid));
        assertEquals("Civil Engineering", ((Spinner) a.findViewById(R.id.branch)).getSelectedItem());
        assertEquals("Second Year", ((Spinner) a.findViewById(R.id.year)).getSelectedItem());
        View root = a.getWindow().getDecorView();
        LoginTest.type(root, R.id.user_name, "Nila Edited");
        LoginTest.type(root, R.id.mobile_number, "9000011111");
        // A file placed in the cache directory lets the test see that a successful update clears
        // the cache.
        File cached = new File(a.getCacheDir(), "stale");
        assertTrue(cached.createNewFile());
        // As its uses here show, submit returns true when the request went out and false when a
        // field check stopped it.
        assertTrue(LoginTest.submit(a.findViewById(R.id.update)));
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Nila Edited", LoginTest.session().get("name"));
        assertEquals("9000011111", LoginTest.session().get("mobile"));
        assertFalse(cached.exists());
        LoginTest.opened(MainActivity.class);

        LoginTest.logIn(email, SignUpTest.PASSWORD); // the server's answer overwrites the session
        HashMap<String, String> stored = LoginTest.session();
        assertEquals("Nila Edited", stored.get("name"));
        assertEquals("9000011111", stored.get("mobile"));
        assertEquals(photo, stored.get("photo")); // no new image keeps the old one
    }

    @Test
    public void badPhoneStopsTheRequestUnknownUserIsRefusedAndBackFinishes() {
        TestSupport.login("ghost" + System.nanoTime() + "@mail.example", "Civil Engineering", "First Year", "true", "false");
        ProfileEdit a = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        EditText phone = a.findViewById(R.id.mobile_number);
        // Five digits fail the phone check; the ten-digit number below passes it.
        phone.setText("12345");
        assertFalse(LoginTest.submit(a.findViewById(R.id.update)));
        assertNotNull(phone.getError());
        phone.setText("9876543210");
        assertTrue(LoginTest.submit(a.findViewById(R.id.update)));
        assertEquals("Unable to Update", ShadowToast.getTextOfLatestToast());
        // A refused update starts no activity.
        assertNull(TestSupport.nextStarted());
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
