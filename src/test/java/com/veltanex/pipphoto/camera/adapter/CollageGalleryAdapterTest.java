/*
 * Builds CollageGalleryAdapter on a plain activity and checks it has one item per collage
 * drawable. It then waits for row 1's image, which arrives through ImageLoader on a background
 * thread.
 */
package com.veltanex.pipphoto.camera.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltanex.pipphoto.camera.R;
import com.veltanex.pipphoto.camera.utils.DrawableArrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollageGalleryAdapterTest {

    @After
    public void resetImageLoader() {
        // Destroying the ImageLoader singleton keeps its state from carrying into the next test.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void showsOneRowPerCollageDrawableThroughImageLoader() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollageGalleryAdapter adapter = new CollageGalleryAdapter(activity);
        assertEquals(DrawableArrays.collageDrawables.length, adapter.getCount());
        // With no convertView to reuse, the row is built fresh; the FrameLayout only stands in as
        // the parent.
        ImageView row = adapter.getView(1, null, new FrameLayout(activity))
                .findViewById(R.id.gallery_collage_preview_item);
        // Up to 400 sleeps of 25 ms, idling the main looper each time so the loader's posted
        // display runs.
        for (int i = 0; i < 400 && row.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(row.getDrawable());
    }
}
