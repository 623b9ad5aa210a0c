package com.ixdenor.helpourcollege;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixdenor.helpourcollege.usersession.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the tests.
 */
final class TestSupport {

    static {
        TestBackend.start(); // the app's URLs reach the stand-in backend, never the network
    }

    /**
     * Runs the main looper until the condition holds: network answers arrive from Volley's and
     * Glide's own threads. Fails after 10 s.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a login session as Login does. */
    static UserSession login(String email, String branch, String year, String verified, String admin) {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        session.createLoginSession("Test User", email, "9876543210", branch, year,
                "https://app.example/photos/none.jpg", verified, admin);
        return session;
    }

    /** The next activity started from the app, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
