/*
 * Robolectric tests of the two image screens. The first test taps the product image in
 * ProductDetails and checks that FullScreenImageViewActivity is started with a one-item list at
 * page 0. It then reuses that intent with two URIs at page 1, finds the second page's
 * TouchImageView and replays a two-finger pinch to check the new scale. The second test checks
 * that FullImage loads the "photo" extra into its PhotoView instead of the loading or error
 * drawable. Helpers compare drawables by their centre pixel, read the scale out of the image
 * matrix and build multi-pointer MotionEvents.
 */
package com.ixdenor.helpourcollege;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.welvorix.fullscreenimageview.library.FullScreenImageViewActivity;
import com.github.welvorix.fullscreenimageview.library.ImageFragment;
import com.github.welvorix.fullscreenimageview.library.TouchImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    /**
     * Resource URIs for the app's own drawables let images load without the network.
     */
    private static final String SLIDE1 = "android.resource://com.ixdenor.helpourcollege/" + R.drawable.slider1;
    private static final String SLIDE2 = "android.resource://com.ixdenor.helpourcollege/" + R.drawable.slider2;

    @Test
    public void productImageOpensThePagerAtTheGivenPageAndThePageZooms() {
        Bundle product = new Bundle();
        // Each of these extras holds its own key name, which is just a distinct non-empty value.
        for (String key : new String[]{"title", "details", "branch", "year", "email", "id"}) product.putString(key, key);
        product.putString("price", "Free");
        product.putString("verified", "false");
        product.putString("photo", SLIDE1);
        ProductDetails details = Robolectric.buildActivity(ProductDetails.class, new Intent().putExtras(product)).setup().get();
        details.findViewById(R.id.img_product).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(FullScreenImageViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList(SLIDE1), open.getStringArrayListExtra("URI_LIST_DATA"));
        assertEquals(0, open.getIntExtra("IMAGE_FULL_SCREEN_CURRENT_POS", -1));

        // The same intent gets a second URI and page 1, so the pager has to honour both extras.
        open.putExtra("URI_LIST_DATA", new ArrayList<>(Arrays.asList(SLIDE1, SLIDE2))).putExtra("IMAGE_FULL_SCREEN_CURRENT_POS", 1);
        FullScreenImageViewActivity pager = Robolectric.buildActivity(FullScreenImageViewActivity.class, open).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        TouchImageView page = null;
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            // The page is found by its EXTRA_URI argument, not by its position, and its root view
            // is the TouchImageView.
            if (f instanceof ImageFragment && SLIDE2.equals(f.getArguments().getString("EXTRA_URI"))) page = (TouchImageView) f.getView();
        }
        final ImageView shown = page;
        // The image loads asynchronously; once the drawable is set, fitImage has fixed the base
        // scale that is read next.
        TestSupport.waitFor(() -> shown.getDrawable() != null);
        float before = scale(page);
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // ACTION_POINTER_DOWN with index 1 shifted into the action bits adds a second finger 200
        // px from the first.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 300, 200));
        // The first move spreads the fingers to 300 px and starts the pinch, which yields a factor
        // of 1. The next move, at 400 px, gives 400/300 ≈ 1.33, inside the 1x to 4x clamp.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 350, 200));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 200, 400, 200));
        assertEquals(before * 400 / 300, scale(page), 0.01f); // the pinch widened from 300 to 400 px once begun
    }

    @Test
    public void fullImageShowsThePhotoExtraInThePhotoView() {
        FullImage screen = Robolectric.buildActivity(FullImage.class, new Intent().putExtra("photo", SLIDE2)).setup().get();
        final PhotoView photo = screen.findViewById(R.id.img_product1);
        // The placeholder's centre colour is recorded, so that a change shows the real image has
        // replaced it.
        final int loading = colour(screen.getResources().getDrawable(R.drawable.loadingnew));
        TestSupport.waitFor(() -> colour(photo.getDrawable()) != loading);
        // The new image must also differ from the error drawable, which would mean the load
        // failed.
        assertNotEquals(colour(screen.getResources().getDrawable(R.drawable.imageloaderror)), colour(photo.getDrawable()));
        // The loaded drawable's intrinsic width must equal the PhotoView's width.
        assertEquals(photo.getWidth(), photo.getDrawable().getIntrinsicWidth());
    }

    static int colour(Drawable drawable) {
        // The drawable must be a BitmapDrawable, or this cast throws.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A single centre pixel is a cheap fingerprint; two images with the same centre colour
        // would compare as equal.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the horizontal scale is read; the fit and the pinch both scale the two axes
        // equally.
        return values[Matrix.MSCALE_X];
    }

    private static MotionEvent touch(int action, float... xy) {
        // The arguments are x,y pairs, one pair per pointer; with an odd count, the last value is
        // dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 to count-1 match their indexes, which ACTION_POINTER_DOWN's index
            // relies on.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event has down time and event time 0, precision 1, and no meta state, device, edge
        // flags, source or flags.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
