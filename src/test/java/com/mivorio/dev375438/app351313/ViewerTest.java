/*
 * Robolectric tests of the photo viewer Gallery197271_Content, always reached the way a user
 * reaches it. openFromIndex taps a cell of a real index and builds the viewer from the intent that
 * the tap started. The tests cover the opened position and its Glide image, the caption toggle
 * across pages and recreation, and the parent menu entries.
 */
package com.mivorio.dev375438.app351313;

import static com.mivorio.dev375438.app351313.IndexTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    static View page(Gallery197271_Content viewer, int position) {
        // Reaches into the viewer's pager adapter; the fragment reference must still hold, and the
        // page must have a view.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    static ActivityController<Gallery197271_Content> openFromIndex(int position) {
        Gallery197271 index = Robolectric.buildActivity(Gallery197271.class).setup().get();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // The tap only records the intent in Robolectric, so the viewer is built from it
        // explicitly below.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery197271_Content.class, intent).setup();
    }

    @Test
    public void tappedThumbnailOpensItsPhotoWithGlide() throws Exception {
        Gallery197271_Content viewer = openFromIndex(1).get();
        // Opening cell 1 puts the pager on page 1.
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green Cat", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
        ImageView photo = page(viewer, 1).findViewById(R.id.photo);
        // Glide decodes off the main thread, so the test polls until a drawable of its type
        // arrives.
        waitFor(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        // GlideConfiguration's format; Glide's own default decodes JPEGs as RGB_565
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery197271_Content> controller = openFromIndex(0);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.caption_overlay).getVisibility());
        // Page 1, the neighbour of page 0, already has a view and must follow the toggle too.
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.caption_overlay).getVisibility());
        // Recreation relies on the state that each PhotoViewerFragment stored in its arguments.
        controller.recreate();
        assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.caption_overlay).getVisibility());
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.caption_overlay).getVisibility());
    }

    @Test
    public void parentEntriesStartTheIndexButNotFromItself() {
        Gallery197271_Content viewer = openFromIndex(0).get();
        Menu menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Photos", menu.findItem(0).getTitle());
        assertEquals("Rate this app", menu.findItem(1).getTitle());
        // Item 0 is the index's entry, an activity, so it is started rather than run.
        menu.performIdentifierAction(0, 0);
        assertEquals(Gallery197271.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        Gallery197271 index = Robolectric.buildActivity(Gallery197271.class).setup().get();
        Menu indexMenu = ((Toolbar) index.findViewById(R.id.toolbar)).getMenu();
        // On the index itself, its own entry is left out, while the store entry keeps id 1.
        assertNull(indexMenu.findItem(0));
        assertNotNull(indexMenu.findItem(1));
    }
}
