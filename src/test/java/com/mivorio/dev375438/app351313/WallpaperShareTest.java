/*
 * Robolectric tests of setting a wallpaper and sharing a photo, from the index's context menu and
 * from the viewer's menus. Two test doubles replace platform parts: a WallpaperManager shadow that
 * records the stream it receives, and a MediaStore provider that accepts rows by file path,
 * registered before each index is built. Context menu group 1 sets the wallpaper and group 3
 * shares. Wallpaper copies land in Pictures/Cats Wallpapers under numbered names. The tests check
 * the chooser, the direct WallpaperManager path, the permission refusal, Amazon devices and both
 * share providers.
 */
package com.mivorio.dev375438.app351313;

import static com.mivorio.dev375438.app351313.ViewerTest.openFromIndex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShareTest.RecordingWallpaperManager.class)
public class WallpaperShareTest {

    /** Keeps the wallpaper set; Robolectric's own WallpaperManager shadow needs classes of SDK 36 */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static, so it outlives the shadow instance; it is read only after a test has set a
         * wallpaper.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // Reads the whole stream, so its bytes can be compared with the asset.
            wallpaper = data.readAllBytes();
            return 1;
        }
    }

    private Gallery197271 index;

    /**
     * MediaStore as an app with legacy storage (target 28) sees it, which takes rows by file path;
     * Robolectric's own refuses the DATA column
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * A path's list position plus one is its row id, so ids start at 1 and follow insertion
         * order.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            // Only selectionArgs[0] is read, taken as the file path. A known path gives one row
            // with its id, and an unknown path gives an empty cursor; after one insert, for
            // example, querying that path gives _ID 1.
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The returned Uri ends with the new row id, the list size after the add, which
            // matches what query later reports.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void startIndex() {
        // Registered before the index starts, so every MediaStore call from the app reaches this
        // provider.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        index = Robolectric.buildActivity(Gallery197271.class).setup().get();
    }

    private static File wallpapers() {
        // The public Pictures subfolder where the tests expect the saved wallpaper copies.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cats Wallpapers");
    }

    /** Long-presses a view and chooses the context menu item of the group */
    static boolean chooseFromContextMenu(Activity activity, View view, int group) {
        // A real ContextMenuBuilder, filled by the view's own context menu listener as a long
        // press would fill it.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The first item of the group is chosen, and onContextItemSelected's result is
            // returned so tests can check that it was handled.
            if (item.getGroupId() == group) {
                return activity.onContextItemSelected(item);
            }
        }
        throw new AssertionError("no item in group " + group);
    }

    private View thumbnailCell(int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Reads the packaged asset as the reference bytes.
            return in.readAllBytes();
        }
    }

    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // Reads through the content resolver, so the bytes come from whichever provider serves
            // the Uri.
            return in.readAllBytes();
        }
    }

    private static void grantStorage() {
        // Without this grant, the index asks for WRITE_EXTERNAL_STORAGE instead of saving, as
        // refusedPermissionSetsNothing shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Checks the started "set picture as" chooser and the copy it offers */
    private static void assertSetAsChooser(Activity activity, String fileName, String asset) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser must offer a MediaStore images Uri, which LegacyMediaStore issues.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // The saved copy must match the asset byte for byte.
        assertArrayEquals(asset(asset), Files.readAllBytes(new File(wallpapers(), fileName).toPath()));
    }

    @Test
    public void indexSetsWallpaperThroughChooserWithNumberedCopies() throws Exception {
        grantStorage();
        assertTrue(chooseFromContextMenu(index, thumbnailCell(0), 1));
        // The first copy is named wallpaper.jpg.
        assertSetAsChooser(index, "wallpaper.jpg", "Gallery197271/gallery_0/cat_1.jpg");
        chooseFromContextMenu(index, thumbnailCell(2), 1);
        // The second copy takes the next free number, wallpaper1.jpg, and the first copy is kept.
        assertSetAsChooser(index, "wallpaper1.jpg", "Gallery197271/gallery_0/cat_3.jpg");
        assertTrue(new File(wallpapers(), "wallpaper.jpg").exists());
    }

    @Test
    public void indexSetsWallpaperDirectlyWithoutChooserAppAndConfirmsOnce() throws Exception {
        grantStorage();
        // With activity checks on, the chooser cannot start, so the index sets the wallpaper
        // through WallpaperManager instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseFromContextMenu(index, thumbnailCell(1), 1);
        assertArrayEquals(asset("Gallery197271/gallery_0/cat_2.jpg"), RecordingWallpaperManager.wallpaper);
        // The system announces the change
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation comes from the broadcast, not from the set call.
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast adds no toast, so the confirmation is shown only once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedPermissionSetsNothing() {
        // Forces the rationale dialog to appear before any permission request.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        chooseFromContextMenu(index, thumbnailCell(0), 1);
        // The rationale dialog: its other button only closes, the positive one asks
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No request was made after the negative button.
        assertNull(shadowOf(index).getLastRequestedPermission());
        chooseFromContextMenu(index, thumbnailCell(0), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 is the one this wallpaper action uses, and its denied result is delivered
        // below.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Drops anything started so far, so the next check sees only what the denied result
        // starts.
        shadowOf(index).clearNextStartedActivities();
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        // No copy was written either.
        assertFalse(new File(wallpapers(), "wallpaper.jpg").exists());
    }

    @Test
    public void amazonDevicesOfferNoWallpaper() {
        ShadowBuild.setManufacturer("Amazon");
        // Built without an intent, since only the menu is checked.
        Gallery197271_Content viewer = Robolectric.buildActivity(Gallery197271_Content.class).setup().get();
        Menu menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }

    @Test
    public void indexSharesAssetThroughFileAssetProvider() throws Exception {
        // Group 3 is the context menu's share item.
        chooseFromContextMenu(index, thumbnailCell(2), 3);
        // The started intent is a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri path is the asset path itself, which FileAssetProvider opens with no copy made.
        assertEquals("content://com.mivorio.dev375438.app351313.provider.FileAssetProvider/Gallery197271/gallery_0/cat_3.jpg",
                uri.toString());
        // The type is guessed from the .jpg name.
        assertEquals("image/jpeg", index.getContentResolver().getType(uri));
        assertArrayEquals(asset("Gallery197271/gallery_0/cat_3.jpg"), read(uri));
    }

    @Test
    public void viewerSetsWallpaperFromOptionsAndContextMenu() throws Exception {
        grantStorage();
        Gallery197271_Content viewer = openFromIndex(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooser(viewer, "wallpaper.jpg", "Gallery197271/gallery_0/cat_2.jpg");
        // Long-pressing the photo of the open page, page 1, offers the same action through the
        // context menu.
        chooseFromContextMenu(viewer, ViewerTest.page(viewer, 1).findViewById(R.id.photo), 1);
        // A second save of the same photo still gets a new numbered name.
        assertSetAsChooser(viewer, "wallpaper1.jpg", "Gallery197271/gallery_0/cat_2.jpg");
    }

    @Test
    public void viewerSharesCopyThroughFileProvider() throws Exception {
        Gallery197271_Content viewer = openFromIndex(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The receiving app needs this read grant to open the FileProvider Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // This is the support FileProvider's authority, unlike the asset provider used by the
        // index's share.
        assertEquals("com.mivorio.dev375438.app351313.provider", uri.getAuthority());
        // The shared copy holds the asset's bytes.
        assertArrayEquals(asset("Gallery197271/gallery_0/cat_3.jpg"), read(uri));
    }

    @Test
    public void viewerShareWithoutStorageStartsNothing() throws Exception {
        Gallery197271_Content viewer = openFromIndex(2).get();
        // The files folder can't be written: the copy to share fails
        File files = viewer.getFilesDir();
        // Files.delete removes only an empty directory, so the files folder must still be empty
        // here; a regular file then takes its place.
        Files.delete(files.toPath());
        assertTrue(files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // The failed copy starts no share chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
