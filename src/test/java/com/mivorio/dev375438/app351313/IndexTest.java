/*
 * Robolectric tests of the photo index. Each test builds Gallery197271 and lets the background
 * thumbnail loads post back through waitFor. They then check the grid, the cache, and the
 * ThumbnailLoader rule that a view tagged with another path is left alone.
 */
package com.mivorio.dev375438.app351313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    /** Runs the main looper until the condition holds, for background work that posts back to it */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static ImageView thumbnail(RecyclerView recycler, int position) {
        // Casts to the adapter's holder to reach its thumbnail view; the position must already be
        // laid out, or the holder is null.
        return ((Gallery197271.PhotoAdapter.ThumbnailHolder) recycler.findViewHolderForAdapterPosition(position)).thumbnail;
    }

    @Test
    public void indexShowsTitleAndEveryThumbnailInSquareCells() throws Exception {
        Gallery197271 index = Robolectric.buildActivity(Gallery197271.class).setup().get();
        assertEquals("Cat Photos", index.getSupportActionBar().getTitle().toString());
        RecyclerView recycler = index.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        waitFor(() -> {
            for (int i = 0; i < 3; i++) {
                if (thumbnail(recycler, i).getDrawable() == null) return false;
            }
            return true;
        });
        ImageView first = thumbnail(recycler, 0);
        assertEquals(first.getLayoutParams().width, first.getLayoutParams().height);
        // A null tag shows that the loader served this view.
        assertNull(first.getTag());
        // A second bind of the same photo takes the cached thumbnail at once
        first.setImageDrawable(null);
        // Binds the same holder again with its drawable cleared; a non-null drawable right
        // afterwards shows that the cache answered without waiting for a loader.
        recycler.getAdapter().onBindViewHolder(recycler.findViewHolderForAdapterPosition(0), 0);
        assertNotNull(first.getDrawable());
    }

    @Test
    public void recycledViewTaggedWithAnotherPhotoKeepsIt() throws Exception {
        Gallery197271 index = Robolectric.buildActivity(Gallery197271.class).setup().get();
        ImageView view = new ImageView(index);
        // Simulates a recycled view that now waits for cat_2 while a loader for cat_3 runs.
        view.setTag("Gallery197271/gallery_0/cat_2_thumb.jpg");
        ThumbnailLoader loader = new ThumbnailLoader(view, "Gallery197271/gallery_0/cat_3_thumb.jpg");
        loader.execute();
        waitFor(() -> loader.getStatus() == AsyncTask.Status.FINISHED);
        // The loader has finished, yet the view stays empty and keeps its tag.
        assertNull(view.getDrawable());
        assertEquals("Gallery197271/gallery_0/cat_2_thumb.jpg", view.getTag());
    }
}
