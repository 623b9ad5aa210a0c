/*
 * Tests registration and holds helpers that ProfileEditTest reuses. filled builds the sign-up
 * screen, sets both spinners, optionally picks a photo through pickPhoto, and types a name, the
 * email, a phone and PASSWORD into both password fields. register submits such a screen and
 * expects success. The main test registers a unique address, logs in, checks the session fields
 * and that the stored photo starts with JPEG bytes, then shows that a second registration with the
 * same address is refused. The field test shows that a missing photo or a branch at position 0
 * stops the request with a toast.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Shared with ProfileEditTest, which logs in with the password registered here.
     */
    static final String PASSWORD = "secret12";

    /** The Sign up screen filled for email (branch Civil Engineering at 3, Second Year), with a picked photo if asked. */
    static SignUpActivity filled(String email, int branch, boolean photo) {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.branch)).setSelection(branch, false);
        ((Spinner) a.findViewById(R.id.year)).setSelection(2, false);
        if (photo) pickPhoto(a);
        View root = a.getWindow().getDecorView();
        LoginTest.type(root, R.id.name, "Nila Fresh");
        LoginTest.type(root, R.id.emailid, email);
        LoginTest.type(root, R.id.phone, "9123400000");
        LoginTest.type(root, R.id.password, PASSWORD);
        LoginTest.type(root, R.id.re_password, PASSWORD);
        return a;
    }

    static void pickPhoto(Activity a) {
        // The permission is granted first so the photo tap goes straight to the picker intent
        // checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.imagepick).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // An 8x8 red PNG is served for a made-up content URI, and receiveResult delivers that URI
        // as the picker's answer, so the screen reads a real image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.ixdenor.test.gallery/avatar.png");
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Registers email through the Sign up screen. */
    static void register(String email) {
        // Branch 3 together with a photo passes every field check, so submit must send the
        // request.
        assertTrue(LoginTest.submit(filled(email, 3, true).findViewById(R.id.sign_up)));
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredUserCanLogInWithTheUploadedPhotoAndNotTwice() throws Exception {
        // System.nanoTime keeps the address unique, so the first registration cannot collide with
        // an earlier run.
        String email = "nila" + System.nanoTime() + "@mail.example";
        SignUpActivity a = filled(email, 3, true);
        assertTrue(LoginTest.submit(a.findViewById(R.id.sign_up)));
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        // Success opens the login screen and finishes the sign-up screen.
        LoginTest.opened(Login.class);
        assertTrue(a.isFinishing());

        LoginTest.logIn(email, PASSWORD);
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> user = LoginTest.session();
        assertEquals("Nila Fresh", user.get("name"));
        assertEquals("9123400000", user.get("mobile"));
        assertEquals("Civil Engineering", user.get("branch"));
        assertEquals("Second Year", user.get("year"));
        assertEquals("false", user.get("verified"));
        // The picked image was a PNG, yet the photo URL returned after login serves JPEG bytes.
        try (InputStream photo = new URL(user.get("photo")).openStream()) {
            assertEquals(0xFF, photo.read()); // a JPEG starts FF D8
            assertEquals(0xD8, photo.read());
        }

        // The same address again passes the field checks and reaches the server, whose refusal
        // shows a toast and an error on the email field.
        SignUpActivity again = filled(email, 3, true);
        assertTrue(LoginTest.submit(again.findViewById(R.id.sign_up)));
        assertEquals("Email Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals("Please Login with this email", ((EditText) again.findViewById(R.id.emailid)).getError().toString());
    }

    @Test
    public void fieldChecksStopTheRequestAndLoginLinkOpensLogin() {
        // Without a photo the request is never sent and the image toast shows.
        SignUpActivity a = filled("nophoto@mail.example", 3, false);
        assertFalse(LoginTest.submit(a.findViewById(R.id.sign_up)));
        assertEquals("Please select a profile image !", ShadowToast.getTextOfLatestToast());
        // Branch position 0 counts as no branch, even with a photo picked.
        a = filled("nobranch@mail.example", 0, true);
        assertFalse(LoginTest.submit(a.findViewById(R.id.sign_up)));
        assertEquals("Please select your Branch !", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.login_now).performClick();
        LoginTest.opened(Login.class);
    }
}
