/*
 * Robolectric tests of the home-screen cards for three kinds of session: a guest, an account with
 * the admin flag set, and a founder account whose admin flag is false. Each test may log in first,
 * then launches MainActivity, clears the intent started during the launch, and checks which cards
 * are visible. It then checks which activity, toast or chat intent each tap produces.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.ixdenor.helpourcollege.Activity.AdminListActivity;
import com.ixdenor.helpourcollege.Activity.MakeAdminActivity;
import com.ixdenor.helpourcollege.Activity.UsersListActivity;
import com.ixdenor.helpourcollege.Activity.VerifiyUsersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;

    private void home(String email, String admin) throws Exception {
        // A null email leaves the app without a session; the branch, year and verified values are
        // fixed, so the tests differ only by email and admin flag.
        if (email != null) TestSupport.login(email, "Civil Engineering", "First Year", "true", admin);
        main = MainActivityTest.launch();
        // This takes the intent queued by the launch, so that each tap() afterwards reads the
        // intent its own click started.
        TestSupport.nextStarted();
    }

    private void shown(int founder, int makeAdmin, int verify) {
        assertEquals(founder, main.findViewById(R.id.contact_founder_card).getVisibility());
        assertEquals(makeAdmin, main.findViewById(R.id.make_admin).getVisibility());
        assertEquals(verify, main.findViewById(R.id.verify_layout).getVisibility());
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        // Running the main looper lets any work posted by the click finish before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.nextStarted();
    }

    private void opens(int id, Class<?> screen) {
        assertEquals(screen.getName(), tap(id).getComponent().getClassName());
    }

    @Test
    public void guestCards() throws Exception {
        home(null, null);
        shown(View.VISIBLE, View.GONE, View.GONE);
        opens(R.id.allusers, UsersListActivity.class);
        opens(R.id.admin, AdminListActivity.class);
        opens(R.id.sell_card, Login.class);
        assertEquals("You are not login !", ShadowToast.getTextOfLatestToast());
        // With no WhatsApp package installed, the tap starts nothing and only shows a toast.
        assertNull(tap(R.id.send_pdf));
        assertEquals("Whatsapp is not installed !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminCards() throws Exception {
        home("admin@mail.example", "true");
        // With the admin flag set, the verify card appears and the founder card stays; make-admin
        // stays hidden.
        shown(View.VISIBLE, View.GONE, View.VISIBLE);
        opens(R.id.verify_user_card, VerifiyUsersActivity.class);
        opens(R.id.sell_card, SellProduct.class);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a fake package lets the same tap build a chat intent aimed at it.
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        Intent chat = tap(R.id.send_pdf);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
    }

    @Test
    public void founderCardsWithoutAdminFlag() throws Exception {
        home("founder@mail.example", "false");
        // The founder account sees make-admin, and the founder card is hidden, even though its
        // admin flag is false.
        shown(View.GONE, View.VISIBLE, View.GONE);
        opens(R.id.make_admin, MakeAdminActivity.class);
    }
}
