/*
 * Drives the bottom navigation of a launched main screen and checks, after each tap, which
 * fragment fills the container and whether the slider and toolbar are shown. The tab helper clicks
 * a menu item, idles the main looper so the fragment change takes effect, then asserts all three
 * values. Both tests set the shared main field by launching first. A guest who taps profile stays
 * on Home while the login screen starts. Once a session is stored, the same tap shows the profile
 * with both the slider and the toolbar gone.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdenor.helpourcollege.Fragments.Home;
import com.ixdenor.helpourcollege.Fragments.Notes;
import com.ixdenor.helpourcollege.Fragments.Products;
import com.ixdenor.helpourcollege.Fragments.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private MainActivity main;

    private void tab(int id, Class<? extends Fragment> shown, int slider, int toolbar) {
        main.findViewById(R.id.navigation).findViewById(id).performClick();
        // Idling the main looper runs the posted fragment transaction, so findFragmentById returns
        // the newly shown fragment rather than the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        assertEquals(slider, main.findViewById(R.id.slider).getVisibility());
        assertEquals(toolbar, main.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void tabsSwapFragmentsAndSliderShowsOnlyOnHome() throws Exception {
        main = MainActivityTest.launch();
        // Each tab's small label must be visible without a tap, not only on the selected item.
        for (int id : new int[]{R.id.notes, R.id.products, R.id.profile}) {
            View label = main.findViewById(R.id.navigation).findViewById(id).findViewById(android.support.design.R.id.smallLabel);
            assertEquals(View.VISIBLE, label.getVisibility());
        }
        tab(R.id.notes, Notes.class, View.GONE, View.VISIBLE);
        tab(R.id.products, Products.class, View.GONE, View.VISIBLE);
        RecyclerView products = main.findViewById(R.id.product_list_recycleview);
        // The products list gets its adapter some time after the tab opens, so the test polls for
        // it before moving on to home.
        TestSupport.waitFor(() -> products.getAdapter() != null);
        tab(R.id.home, Home.class, View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void profileHidesToolbarWhenLoggedInAndOpensLoginForGuest() throws Exception {
        main = MainActivityTest.launch();
        // The result is dropped so that the next call reports the intent started by the profile
        // tap, not one left from launch.
        TestSupport.nextStarted();
        tab(R.id.profile, Home.class, View.VISIBLE, View.VISIBLE);
        assertEquals(Login.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        TestSupport.login("user@mail.example", "Civil Engineering", "First Year", "true", "false");
        tab(R.id.profile, Profile.class, View.GONE, View.GONE);
        // With a session stored, the profile tap starts no activity.
        assertNull(TestSupport.nextStarted());
        tab(R.id.home, Home.class, View.VISIBLE, View.VISIBLE);
    }
}
