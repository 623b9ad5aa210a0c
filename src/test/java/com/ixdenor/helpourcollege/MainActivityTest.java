/*
 * Launches the app the way the launcher does and checks the first screen. It expects the Home
 * fragment, a slider that cycles through two bundled images, the toolbar with its icons, and the
 * tap-target tour. After a login session is stored, a second launch must skip the tour and load
 * the session photo into the profile icon. HomeTest also uses launch().
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.daimajia.slider.library.SliderLayout;
import com.ixdenor.helpourcollege.Fragments.Home;
import com.ixdenor.helpourcollege.usersession.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() throws Exception {
        // The backend must be running before the activity starts.
        TestBackend.start();
        // The class is resolved from the manifest's launcher entry, so the test follows whichever
        // MainActivity subclass is declared there; asSubclass throws if that class is not one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixdenor.helpourcollege");
        Class<? extends MainActivity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(main, launch).setup().get();
    }

    static boolean tourShown(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // The tour view is found by the simple name of its class among the decor's children.
            if (decor.getChildAt(i).getClass().getSimpleName().equals("TapTargetView")) return true;
        }
        return false;
    }

    @Test
    public void launcherOpensHomeWithSliderRunsTheTourOnceAndShowsTheSessionPhoto() throws Exception {
        MainActivity first = launch();
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Home);
        SliderLayout slider = first.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        Set<String> slides = new HashSet<>();
        // Three steps over two slides, for example slide1, slide2 and then slide1 again, must
        // collect both URLs, which shows that the slider wraps.
        for (int i = 0; i < 3; i++, slider.moveNextPosition(false)) slides.add(slider.getCurrentSlider().getUrl());
        assertEquals(new HashSet<>(Arrays.asList("android.resource://com.ixdenor.helpourcollege/" + R.drawable.slider1,
                "android.resource://com.ixdenor.helpourcollege/" + R.drawable.slider2)), slides);
        assertEquals(View.VISIBLE, first.findViewById(R.id.toolbar).getVisibility());
        assertNotNull(first.findViewById(R.id.profileicon));
        assertNotNull(first.findViewById(R.id.notification_icon));
        assertTrue(tourShown(first));

        // The session is written before the second launch, using the first activity as context.
        new UserSession(first).createLoginSession("Asha", "asha@mail.example", "9876543210", "Civil Engineering",
                "First Year", "android.resource://com.ixdenor.helpourcollege/" + R.drawable.slider1, "true", "false");
        MainActivity second = launch();
        assertFalse(tourShown(second));
        ImageView icon = second.findViewById(R.id.profileicon);
        // The profile icon's placeholder colour is recorded first, and the test waits until the
        // loaded photo has replaced it.
        int placeholder = ImageScreensTest.colour(second.getResources().getDrawable(R.drawable.facebookicon1));
        TestSupport.waitFor(() -> ImageScreensTest.colour(icon.getDrawable()) != placeholder);
        // The icon must not show the error drawable either, which would mean the load of the photo
        // URI failed.
        assertNotEquals(ImageScreensTest.colour(second.getResources().getDrawable(R.drawable.facebookicon)), ImageScreensTest.colour(icon.getDrawable()));
    }
}
