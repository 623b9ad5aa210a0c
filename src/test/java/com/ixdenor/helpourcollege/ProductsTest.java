/*
 * Tests selling, listing, viewing, buying and deleting products against the running backend,
 * through the UserListsTest helpers that post forms and read JSON lists. stored posts a product
 * directly under a unique title, and product looks it up by title, so a test can check what the
 * server holds after the UI acts. details logs in as a given user and opens the details screen
 * with each EXTRAS key copied from a product's JSON. The list test checks that the products tab
 * sends these same extras. The last test points the backend port property at a closed port to
 * reach the load-failure toast, then restores it.
 */
package com.ixdenor.helpourcollege;

import static com.ixdenor.helpourcollege.UserListsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    /**
     * The extras the products tab puts on the details intent; details copies these keys from a
     * product's JSON, and the list test compares the same keys.
     */
    private static final String[] EXTRAS = {"title", "details", "price", "branch", "year", "photo", "email", "id", "verified"};

    /**
     * Searches the server's full product list by title; the tests rely on it returning null once
     * no product has that title.
     */
    private static JSONObject product(String title) throws Exception {
        return find(list("products/productslist.php"), "title", title);
    }

    /** A product put straight into the backend. */
    private static JSONObject stored(String email, String verified) throws Exception {
        // System.nanoTime makes the title unique on each run, so a lookup by title finds only this
        // product.
        String title = "Old Books " + System.nanoTime();
        // The form names the seller username, while the list reports the seller back under email.
        post("products/sellproduct.php", "title", title, "details", "Set of five", "price", "300", "username", email,
                "verified", verified, "branch", "Civil Engineering", "year", "First Year", "photo", "");
        return product(title);
    }

    private static ProductDetails details(String user, JSONObject p) throws Exception {
        // The session decides who views the screen, and with it whether delete is offered, so it
        // is stored before the activity is built.
        TestSupport.login(user, "Civil Engineering", "Second Year", "true", "false");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class);
        for (String k : EXTRAS) open.putExtra(k, p.getString(k));
        return Robolectric.buildActivity(ProductDetails.class, open).setup().get();
    }

    @Test
    public void sellWithFreePaidAndPickedImage() throws Exception {
        TestSupport.login("student@mail.example", "Civil Engineering", "Second Year", "true", "false");
        SellProduct sell = Robolectric.buildActivity(SellProduct.class).setup().get();
        EditText price = sell.findViewById(R.id.price_enter);
        // Free fills the price with Free and locks the field; Paid empties it and unlocks it
        // again.
        sell.findViewById(R.id.free).performClick();
        assertEquals("Free", price.getText().toString());
        assertFalse(price.isEnabled());
        sell.findViewById(R.id.paid).performClick();
        assertEquals("", price.getText().toString());
        assertTrue(price.isEnabled());

        String title = "Desk Lamp " + System.nanoTime();
        ((EditText) sell.findViewById(R.id.title23)).setText(title);
        EditText description = sell.findViewById(R.id.description);
        description.setText("LED, barely used");
        price.setText("800");
        ((Spinner) sell.findViewById(R.id.branch)).setSelection(2);
        ((Spinner) sell.findViewById(R.id.year)).setSelection(3);
        // Every field is filled but no image is picked, so submission stops at the image toast.
        sell.findViewById(R.id.sign_up).performClick();
        assertEquals("Please select a product image !", ShadowToast.getTextOfLatestToast());

        // The permission is granted first so the avatar tap starts the picker, which the next
        // lines expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        sell.findViewById(R.id.avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sell).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // An 8x8 PNG is served for a made-up content URI, and receiveResult hands that URI back as
        // the picker's answer, so the screen can read a real image.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        shadowOf(sell.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image.toByteArray()));
        shadowOf(sell).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // With the image picked, the empty description is the only failing field: it sets an
        // error, opens no dialog, keeps the screen open and posts nothing to the server.
        description.setText("");
        sell.findViewById(R.id.sign_up).performClick();
        assertEquals("Details can't be empty", description.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(sell.isFinishing());
        assertNull(product(title));
        description.setText("LED, barely used");

        sell.findViewById(R.id.sign_up).performClick();
        // The sale completes some time after the click, so the test polls until the screen
        // finishes.
        TestSupport.waitFor(sell::isFinishing);
        assertEquals("Sold Successfully", ShadowToast.getTextOfLatestToast());
        JSONObject p = product(title);
        // Spinner positions 2 and 3 arrive at the server as Information Technology and Third Year,
        // and the seller comes from the session.
        String[][] expected = {{"details", "LED, barely used"}, {"price", "800"}, {"branch", "Information Technology"},
                {"year", "Third Year"}, {"email", "student@mail.example"}, {"verified", "true"}};
        for (String[] e : expected) assertEquals(e[1], p.getString(e[0]));
        assertTrue(p.getString("photo").startsWith("https://app.example/photos/"));
    }

    @Test
    public void productsTabNewestFirstWithPriceBadgeOwnerAndDetailsExtras() throws Exception {
        // Stored just before the tab loads, this product is the newest, so it must be the top row.
        JSONObject newest = stored("newbie@mail.example", "false");
        TestSupport.login("student@mail.example", "Civil Engineering", "Second Year", "true", "false");
        MainActivity main = MainActivityTest.launch();
        // Drops intents started at launch so that the later call returns the one the row click
        // starts.
        TestSupport.nextStarted();
        main.findViewById(R.id.navigation).findViewById(R.id.products).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.product_list_recycleview) != null);
        RecyclerView list = shown(main, R.id.product_list_recycleview);
        List<View> rows = rows(list);
        // The row count equals the server list's length, so the tab shows every product the server
        // returns.
        assertEquals(list("products/productslist.php").length(), rows.size());
        View top = rows.get(0), laptop = row(list, R.id.title_product, "Used Laptop"), kit = row(list, R.id.title_product, "Drawing Kit");
        assertEquals(newest.getString("title"), text(top, R.id.title_product));
        // The kit sits above the laptop, so rows are ordered newest first.
        assertTrue(rows.indexOf(kit) < rows.indexOf(laptop));
        // A price of 12500 shows with a currency sign and a grouping comma; a free product shows
        // Free.
        assertEquals("\u20b9 12,500", text(laptop, R.id.product_price));
        assertEquals("Free", text(kit, R.id.product_price));
        // The verified badge shows for the laptop and is hidden for the product stored with
        // verified false.
        assertEquals(View.VISIBLE, laptop.findViewById(R.id.verified_product).getVisibility());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.verified_product).getVisibility());
        // The own-product mark shows only on the kit, so the kit belongs to the signed-in student
        // and the laptop does not.
        assertEquals(View.INVISIBLE, laptop.findViewById(R.id.your_product).getVisibility());
        assertEquals(View.VISIBLE, kit.findViewById(R.id.your_product).getVisibility());

        laptop.performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(ProductDetails.class.getName(), open.getComponent().getClassName());
        JSONObject p = product("Used Laptop");
        // Each extra on the details intent matches the server's value for the same key.
        for (String k : EXTRAS) assertEquals(p.getString(k), open.getStringExtra(k));
    }

    @Test
    public void detailsShowFieldsAndDeleteOnlyToOwnerAndModerator() throws Exception {
        JSONObject laptop = product("Used Laptop");
        // The first account is the laptop's seller, as the buy test reads its profile; the second
        // is a moderator, and the student owns no laptop, so only the first two see delete.
        String[] users = {"admin@mail.example", "moderator@campus-market.example", "student@mail.example"};
        int[] delete = {View.VISIBLE, View.VISIBLE, View.INVISIBLE};
        ProductDetails d = null;
        for (int i = 0; i < users.length; i++) {
            d = details(users[i], laptop);
            // users[i] is the failure message, so a failing assertion names the user it failed
            // for.
            assertEquals(users[i], delete[i], d.findViewById(R.id.delete_product).getVisibility());
        }
        // After the loop d is the student's screen; the shown fields are checked there.
        View screen = d.getWindow().getDecorView();
        assertEquals("Used Laptop", text(screen, R.id.product_title));
        assertEquals("i5, 8 GB RAM, works well", text(screen, R.id.product_details));
        assertEquals("\u20b9 12,500", text(screen, R.id.product_price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.verified_product).getVisibility());
    }

    /**
     * Opens the product as the student who stored it, taps delete and accepts the confirmation
     * dialog through confirm.
     */
    private static ProductDetails deleteConfirmed(JSONObject p) throws Exception {
        ProductDetails d = details("student@mail.example", p);
        d.findViewById(R.id.delete_product).performClick();
        confirm("Delete");
        return d;
    }

    @Test
    public void deleteAfterConfirmRemovesTheProductThenDeletingItAgainShowsTheServersMessage() throws Exception {
        JSONObject p = stored("student@mail.example", "true");
        ProductDetails d = deleteConfirmed(p);
        TestSupport.waitFor(d::isFinishing);
        assertEquals("Product Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(product(p.getString("title")));

        // The same id is deleted again: the server refuses it, its message appears as a toast, and
        // the screen stays open.
        ProductDetails again = deleteConfirmed(p); // error path: the id is gone now
        waitForToast("No such product");
        assertFalse(again.isFinishing());
    }

    @Test
    public void buyShowsSellerThenCallDialsAndChatNeedsWhatsapp() throws Exception {
        ProductDetails d = details("student@mail.example", product("Used Laptop"));
        // Buying reveals the contact layout only after the seller's profile loads, hence the wait.
        d.findViewById(R.id.buy_this_product).performClick();
        TestSupport.waitFor(() -> d.findViewById(R.id.contact_layout).getVisibility() == View.VISIBLE);
        // The expected seller fields are read from the server's profile of the laptop's seller
        // rather than written into the test.
        JSONObject seller = post("login/refreshedprofile.php", "username", "admin@mail.example");
        View screen = d.getWindow().getDecorView();
        assertEquals(seller.getString("full_name"), text(screen, R.id.name2));
        assertEquals(seller.getString("branch"), text(screen, R.id.branch2));
        assertEquals(seller.getString("year"), text(screen, R.id.year2));
        assertEquals(View.VISIBLE, d.findViewById(R.id.seller_info).getVisibility());

        d.findViewById(R.id.call_now).performClick();
        Intent dial = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries tel: followed by the seller's phone.
        assertEquals("tel:" + seller.getString("phone"), dial.getDataString());
        d.findViewById(R.id.whatsapp_chat).performClick();
        // No chat app is installed under Robolectric, so the chat button only shows this toast.
        assertEquals("Whatsapp is not installed !", ShadowToast.getTextOfLatestToast());
    }

    // --- error paths ---
    @Test
    public void productsTabSaysUnableToLoadWhenTheServerIsDown() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // The current port is saved so the finally block can restore it; later tests would
        // otherwise reach the closed port.
        String port = System.getProperty("helpourcollege.backend.port");
        // Binding port 0 picks a free port, and closing the socket when the try ends leaves
        // nothing listening there, so requests to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("helpourcollege.backend.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            main.findViewById(R.id.navigation).findViewById(R.id.products).performClick();
            waitForToast("Unable to load !");
        } finally {
            System.setProperty("helpourcollege.backend.port", port);
        }
    }
}
