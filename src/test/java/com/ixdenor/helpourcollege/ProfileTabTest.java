/*
 * Stores a session, opens the profile tab and checks that its name, email, phone, branch and year
 * views show the session's values, then that the sell button starts the sell screen.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @Test
    public void profileTabShowsSessionAndOpensSellProduct() throws Exception {
        TestSupport.login("user@mail.example", "Civil Engineering", "Second Year", "true", "false");
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.navigation).findViewById(R.id.profile).performClick();
        // Idling the main looper commits the fragment change, so the container holds the profile
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The fields are looked up in the fragment's own view, where the profile layout lives.
        View profile = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        int[] ids = {R.id.name, R.id.email, R.id.phone, R.id.branch, R.id.year};
        String[] shown = {"Test User", "user@mail.example", "9876543210", "Civil Engineering", "Second Year"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
        }
        // Drops earlier intents so the next call returns the one the sell button starts.
        TestSupport.nextStarted();
        profile.findViewById(R.id.sell_product).performClick();
        assertEquals(SellProduct.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
