/*
 * Full-screen photo viewer in which a ViewPager swipes through the photos listed in a string-array
 * resource, with one PhotoViewerFragment per page built from an asset path, a title and a caption.
 * The captionsVisible flag is shared by the activity and its fragments: the options menu toggles
 * it, refreshPhotoFragment and the adapter's weak fragment map push it to the pages, and it is
 * saved in and restored from the instance state. Setting a wallpaper runs checkStoragePermission,
 * then setAsWallpaper (directly, or after onRequestPermissionsResult), then usually setPictureAs,
 * which exports the asset to the public pictures folder, resolves its media store Uri and opens a
 * set-as chooser. The wallpaperSetPending flag links the direct WallpaperManager path to the
 * receiver that onCreate registers and onDestroy unregisters. Sharing copies the asset into
 * internal storage and hands it out through a file provider Uri.
 */
package com.mivorio.dev375438.app351313;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery197271_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Bundle key for captionsVisible, written in onSaveInstanceState and read back in both
     * onCreate and onRestoreInstanceState.
     */
    private static final String KEY_CAPTION_STATE = "CaptionState";
    /**
     * The pager widget, which handles animation and allows swiping horizontally between photos.
     */
    PhotoViewPager pager;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    /**
     * Static, so every instance shares it; its only use is isParentReachable, which passes it the
     * string "material".
     */
    private static MivorioActivity.ParentHelper parentChecker = new MivorioActivity.ParentHelper();

    /**
     * Whether to start at the index passed in the intent extras.
     */
    private boolean useIntentIndex = true;
    /**
     * Should the share option be shown.
     */
    private boolean shareSupported = true;
    /**
     * Should the wallpaper option be shown.
     */
    private boolean wallpaperSupported = !MarketHelper.isWallpaperDisabled();
    /**
     * Should the captions option be shown.
     */
    private boolean captionsAvailable = true;

    /**
     * Broadcast receiver to detect changes to the wallpaper.
     * The Android WallpaperManager sends an Intent when the wallpaper has been changed.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Has a wallpaper set been initiated so we can display a Toast when it has been applied successfully.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Whether or not to show the caption details overlay.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Viewer state shared with the photo fragments.
     */
    private ViewerStateHelper viewerStateHelper = null;
    /**
     * checkStoragePermission sets this to 2, the request code that onRequestPermissionsResult
     * matches before it resumes setAsWallpaper.
     */
    private int permissionRequestCode;

    /**
     * Export photo to a file in the public pictures directory.
     * @param index
     * @param isWallpaper Use the generic "wallpaper" filename instead of the original one
     * @return Uri to file
     */
    private Uri exportPhoto(int index, boolean isWallpaper) {
        // Returns null when the index has no asset, or when the copy fails: the failed copy is then
        // removed.
        String assetPath = getPhotoAssetPath(index);
        Uri contentUri = null;
        File dest = null;
        if (assetPath != "") {
            String filename;
            String extension;

            // Parsing the asset path as a Uri lets getLastPathSegment give the bare file name,
            // e.g. "Gallery197271/gallery_0/a.jpg" gives "a.jpg".
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                String path  = assetUri.getLastPathSegment();
                // The extension runs from the last dot, dot included, e.g. "a.jpg" gives ".jpg".
                extension    = path.substring(path.lastIndexOf("."));
                // Wallpaper exports use a fixed base name, so repeated exports become
                // wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileName.
                if (isWallpaper) {
                    filename = "wallpaper";
                    extension = (path == null || "".equals(path)) ? ".jpg" : path.substring(path.lastIndexOf("."));
                } else {
                    filename = (path == null || "".equals(path)) ? "image" : path;
                    extension = (path == null || "".equals(path)) ? ".jpg" : path.substring(path.lastIndexOf("."));
                }
                File directory;
                // From API 8 (FROYO) the platform's public pictures directory is used; older
                // releases build the same folder under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cats Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cats Wallpapers");
                }

                // mkdirs also creates missing parent folders. Its result is not checked, so a
                // failure shows up later as an IOException from the copy, which is handled below.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String uniqueFilename = directory.getAbsolutePath();

                if(uniqueFilename != null) {
                    uniqueFilename = uniqueFileName(uniqueFilename, filename, extension);
                }

                if (uniqueFilename != null) {
                    contentUri = Uri.parse(uniqueFilename);
                    if (contentUri != null) {
                        // getPath removes the file scheme, so dest is the plain filesystem path.
                        dest = new File(contentUri.getPath());
                    }
                }

                if (dest != null) {
                    try {
                        // The asset is opened as a descriptor for copyAssetToFile. The scanner
                        // broadcast then asks the media scanner to index the new file, so gallery
                        // apps can see it.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), dest);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        // The partial file is removed and null is returned, which setPictureAs
                        // reports with a failure toast.
                        dest.delete();
                        contentUri = null;
                    }
                }
            }
        }
        return contentUri;
    }
    /**
     * Finds the media store Uri of the file, inserting the file into the media store if it isn't there yet.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        Uri uri = null;

        String path = file.getAbsolutePath();
        // Queries the external images table for the row whose DATA column equals the file's
        // absolute path, selecting only its _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID },
                                                            MediaStore.Images.Media.DATA + "=? ", new String[]
        {
            path
        }, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The row id is appended to the external images content Uri to form the item Uri, e.g.
            // id 42 gives ".../images/media/42".
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (file.exists())
        {
            // With no matching row, a new one holding only the path is inserted. If the file does
            // not exist, nothing is inserted and null is returned.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, after any id has been read.
        if (cursor != null)
        {
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFileName(String basePath, String filename, String extension) {
        int count = 0;
        String proposedFilename = filename + extension;
        File file = null;
        do {
            file = new File(basePath, proposedFilename);
            if (!file.exists()) {
                return "file://" + basePath + File.separator +  proposedFilename;
            } else {
                count++;
                proposedFilename = filename + count + extension;
            }

        } while (true);
    }

    /**
     * Gates setAsWallpaper on WRITE_EXTERNAL_STORAGE. If the permission is held, the current page
     * is set at once. Otherwise it is requested, after a rationale dialog when the platform
     * suggests one, and onRequestPermissionsResult continues the flow on a grant.
     */
    private void checkStoragePermission(){
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // OK and Cancel share this listener, so only OK goes on to the request;
                        // Cancel just dismisses the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery197271_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                // The literal 2 matches permissionRequestCode and the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Refresh a fragment's caption visibility.
     * @param position
     * @param visible The visibility to set the xml caption fields to
     * @param changeState Call to notify fragment as a result of a state change
     */
    private void refreshPhotoFragment(int position, boolean visible, boolean changeState)
    {
        // The range check lets callers such as onPageScrolled pass position + 1 beyond the last
        // page without harm.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the fragment the adapter already holds for this position, or
            // builds one through getItem. The override records it in the weak fragments map.
            PhotoViewerFragment selectedFragment = ((PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position));
            if (selectedFragment != null)
            {
                selectedFragment.setCaptionsVisible(visible, changeState);
            }
        }
    }

    /**
     * Copies asset to file
     * @param FD
     * @param file
     * @throws IOException If copy fails
     */
    private static void copyAssetToFile(AssetFileDescriptor FD, File file) throws IOException {
        // Streams the descriptor's bytes into the file in 8 KB chunks, creating or truncating the
        // file, and rethrows any IOException so the caller can clean up.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(FD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[8192];
            int bytesRead = -1;
            // read returns -1 at end of stream; each pass writes only the bytesRead bytes it
            // filled.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
            // Closing the buffered output flushes its last bytes to the file, so a close failure
            // is rethrown as a failed copy.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
        }
    }
    /**
     * Shows the message with OK and Cancel buttons wired to one listener, which tells them apart
     * by its which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }
    /**
     * Creates an Intent for sharing the photo at the given position.
     */
    private Intent createShareIntent(int index)
    {
        // Returns null when sharing is off, when the index has no asset, or when any step of the
        // copy or Uri lookup throws.
        if (shareSupported)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // The copy is named by the current time in milliseconds plus the asset's
                // extension, e.g. time 123456 with ".jpg" gives "123456.jpg", so each share writes
                // a new file under getFilesDir.
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                final String filename = System.currentTimeMillis() + extension;
                File sendFile = new File(getFilesDir(), filename);
                try
                {
                    InputStream is    = getAssets().open(assetPath);
                    byte[]      buffer = new byte[1024];
                    int         size    = 0;
                    FileOutputStream fileOutputStream = new FileOutputStream(sendFile);
                    // Each pass copies up to 1024 bytes, and the loop stops when read reports no
                    // more bytes.
                    while ((size = is.read(buffer, 0, 1024)) > 0) {
                        fileOutputStream.write(buffer, 0, size);
                    }
                    fileOutputStream.close();
                    is.close();

                    // Other apps can't open files in internal storage directly, so the copy is
                    // exposed through the file provider with authority "<package>.provider". The
                    // read grant lets the receiving app open it.
                    final Uri aboutToShareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sendFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, aboutToShareUri);
                    return shareIntent;
                } catch (Exception e)
                {
                }
            }
        }
        return null;
    }

    /**
     * Creates an Intent that opens the system chooser for sharing the photo.
     */
    private Intent createShareChooser(int index)
    {
        if (shareSupported)
        {
            // Wraps the share intent in a system chooser titled with share_using; a null intent
            // leads to a null result.
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null)
            {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path under "Gallery197271/gallery_0/", the same layout the
     * adapter's getItem uses; e.g. an entry "a.jpg" gives "Gallery197271/gallery_0/a.jpg". An
     * index outside the array gives an empty string.
     */
    private String getPhotoAssetPath(int index) {
        final String[] imagefilenames = getResources().getStringArray(R.array.Gallery197271_photo_files);
        if(index >= 0 && index < imagefilenames.length && imagefilenames[index] != "") {
            return "Gallery197271/" + "gallery_0" + "/" + imagefilenames[index];
        }
        return "";
    }
    /**
     * Sets the photo asset as the current wallpaper, either directly through the Android Wallpaper Manager
     * or through the system "set as" chooser.
     * @param index position of the image
     */
    private void setAsWallpaper(final int index) {
        if (wallpaperSupported) {
            // From API 9 (GINGERBREAD), or wherever WallpaperHelper prefers the chooser,
            // setPictureAs handles the request; only older devices without that preference stream
            // the asset straight into WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsChooser()) {
                setPictureAs(index);
            } else {
                String assetPath = getPhotoAssetPath(index);
                if(assetPath != "") {
                    InputStream in;
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast shows the
                        // success toast. It is cleared on IOException so that an unrelated later
                        // change shows nothing.
                        wallpaperSetPending = true;
                        in = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                    } catch (IOException io) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void setPictureAs(final int index) {
        if (wallpaperSupported) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // wallpaperSupported is always true here, so the export uses the fixed "wallpaper"
                // base name.
                Uri contentUri = exportPhoto(index, wallpaperSupported);
                if (contentUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                Intent intent;

                // The exported path is mapped to a media store Uri, so the set-as target receives
                // a content Uri for the image.
                contentUri = findOrInsertMediaUri(this, new File(contentUri.getPath()));
                if (contentUri != null) {
                    // launch chooser/editor
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with an image type offers the apps that can use a
                    // picture, such as wallpaper or contact-photo setters.
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grants let whichever app is chosen read and write the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", assetPath);
                    try {
                        // If no activity can handle the chooser, WallpaperHelper's fallback runs
                        // when it has one; otherwise the asset is set directly, as setAsWallpaper
                        // does on old devices.
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // last ditch fallback
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.handleFallback(this);
                        } else {
                            try {
                                // set the wallpaper directly; the receiver shows a toast on completion
                                if(assetPath != "") {
                                    InputStream in;
                                    try {
                                        // As in setAsWallpaper, the flag lets the receiver toast
                                        // on success and is cleared on failure.
                                        wallpaperSetPending = true;
                                        in = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                                    } catch (IOException io) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    //region View Pager Callbacks
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Only two pages are visible at a time, so refresh only the current and the next one
        refreshPhotoFragment(position, captionsVisible, false);
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Clear the pager's fragment reference and keep the caption details overlay state
        // the same for the fragment at this position.
        pager.activeFragment = null;
        refreshPhotoFragment(position, captionsVisible, false);
    }
    //endregion

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery197271_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo"; }

    @Override
    protected int getDetailOverridesResId()
    {
        // For example, DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage.
        int defaultValue = super.getDetailOverridesResId();
        // switch unpinned detail overrides to their pinned detail counterparts
        if (defaultValue == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (defaultValue == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        // Styles other than the two unpinned ones are returned unchanged.
        return defaultValue;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int currentPosition = this.pager.getCurrentItem();
        if (currentPosition == -1) {
            return super.onContextItemSelected(item);
        }
        // The group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
        // consumed with no action.
        switch (item.getGroupId())
        {
            case 1:
                if (wallpaperSupported) {
                    checkStoragePermission();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareSupported) {
                    Intent intent = createShareChooser(currentPosition);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    //region Lifecycle Callbacks
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Apply activity title
        setToolbarTitle(R.string.Gallery197271_activity_title);
        // A saved bundle takes priority over the captionsAvailable default, and a missing key
        // gives true. This runs before the adapter exists, so getItem hands the restored value to
        // every new fragment.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean(KEY_CAPTION_STATE, true) : captionsAvailable;
        if (viewerStateHelper == null)
        {
           viewerStateHelper = ViewerStateHelper.getInstance(this);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity; onDestroy unregisters it.
        registerReceiver(wallpaperChangeReceiver, filter);
        // Instantiate a ViewPager and a PagerAdapter.
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The 16 dp margin becomes 32 px at density 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // The "index_position" extra chooses the first page; with no extras or a value of -1, the
        // pager stays on page 0.
        if (useIntentIndex) {
            int intentIndex = -1;
            Bundle extras = getIntent().getExtras();
            if(extras != null)
                intentIndex = extras.getInt("index_position", -1);
            if (intentIndex != -1)
            {
                // Passing false jumps straight to the page, without the smooth-scroll animation.
                this.pager.setCurrentItem(intentIndex, false);
            }
        }
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdFormats.Format.BANNER);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu,  View view,  ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported)
        {
            // onContextItemSelected switches on group ids 1 and 3; the item id is 0 for both.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareSupported)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsAvailable)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareSupported)
        {
            // Share is added in code, with the R.id.share id that onOptionsItemSelected matches,
            // so it appears only when shareSupported is true.
            MenuItem opt = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (opt != null)
            {
                // SHOW_AS_ACTION_ALWAYS keeps share on the toolbar.
                opt.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                opt.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdFormats.Format.BANNER);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
                captionsVisible = !captionsVisible;
                // user has set new value, need to notify our fragments
                int currentPosition = pager.getCurrentItem();
                // notify current so we can update FIRST, or it may appear to be 'lagging'
                refreshPhotoFragment(currentPosition, captionsVisible, true);
                // notify all fragments so our newly activated state applies to
                // all when visiting them
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    // Only fragments that the adapter still references are updated. Pages whose
                    // references were cleared or collected are rebuilt by getItem, which reads
                    // captionsVisible.
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                    PhotoViewerFragment fragment = reference != null ? (PhotoViewerFragment)reference.get() : null;
                    if (i != currentPosition && fragment != null)
                    {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults) {
        switch (requestCode) {
            case 2:
                // An empty results array means the request was cancelled; only a grant resumes the
                // wallpaper flow, on the page shown now.
                if (grantedResults.length > 0 && grantedResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantedResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // This runs after onCreate and sets the same flag again from the same bundle.
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the caption flag under KEY_CAPTION_STATE for onCreate and
            // onRestoreInstanceState to restore.
            outState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }
    //endregion

    /**
     * Broadcast receiver for when the wallpaper is changed to show a toast message when a wallpaper we set succeeds.
     * {@link Intent#ACTION_WALLPAPER_CHANGED}
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The broadcast arrives for any wallpaper change. The pending flag limits the toast to
            // direct sets started by this activity, and clearing it means the toast appears once.
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps a position to a weak reference to the fragment instantiateItem last returned for
         * it, so this map does not keep alive fragments the state adapter has let go.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragments = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The entry stays in the map, but its referent is cleared, so later lookups see null.
            WeakReference<Fragment> fragment = fragments.get(position);
            if (fragment != null)
            {
                fragment.clear();
            }
        }

        @Override
        public final int getCount() { return getResources().getStringArray(R.array.Gallery197271_photo_files).length; }

        @Override
        public final Fragment getItem(int position)
        {
            Fragment frag = null;
            Resources res = getResources();
            if (res != null)
            {
                String[] imageFilenames = res.getStringArray(R.array.Gallery197271_photo_files);
                String[] imageTitles = res.getStringArray(R.array.Gallery197271_photo_titles);
                String[] imageCaptions = res.getStringArray(R.array.Gallery197271_photo_captions);

                String assetPath = "";
                if (imageFilenames != null) {
                    if (imageTitles != null) {
                        if (imageCaptions != null) {
                            // The same path layout as getPhotoAssetPath.
                            assetPath = "Gallery197271/" + "gallery_0" + "/" + imageFilenames[position];
                            // The current captionsVisible value sets the new page's starting
                            // caption state.
                            frag = PhotoViewerFragment.newInstance(assetPath, imageTitles[position], imageCaptions[position], captionsVisible, viewerStateHelper);
                        }
                    }
                }
            }
            return frag;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object created = super.instantiateItem(container, position);
            if (created != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)created;
                // Any older reference for this position is cleared before the current fragment
                // replaces it.
                WeakReference<Fragment> exists = fragments.get(position);
                if (exists != null)
                {
                    exists.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return created;
        }
    }

}
