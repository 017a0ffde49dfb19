package com.mivorio.dev375438.app351313;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Index screen for the photo gallery: shows the photos as thumbnails in a grid or list. A tap
 * opens the photo viewer, and the context menu offers "set as wallpaper" and "share". The
 * positions of the thumbnails are the photo ids used by every other method here.
 */
public class Gallery197271 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * If true then a wallpaper set request has been made and the broadcast receiver can send a confirmation message
     */
    private boolean wallpaperPending = false;

    /**
     * Configuration id, looked up on create if not set
     */
    int configId = -1;

    /**
     * Not read anywhere
     */
    private int unusedId = -1;

    /**
     * Adapter for RecyclerView
     */
    Gallery197271.PhotoAdapter photoAdapter;

    /**
     * RecyclerView
     */
    protected RecyclerView recyclerView;

    /**
     * Layout manager used for RecyclerView - a GridLayoutManager or a LinearLayoutManager depending on layoutMode
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * If true then optional wallpaper set feature is enabled
     */
    private static boolean wallpaperEnabled = !MarketHelper.isWallpaperDisabled();

    /**
     * If true then optional photo share feature is enabled
     */
    private static boolean shareEnabled = true;

    /**
     * Helper used to check if parent should be displayed
     */
    private static MivorioActivity.ParentHelper helper = new MivorioActivity.ParentHelper();

    /**
     * Request code used when the permission rationale dialog asks for permission
     */
    int permissionRequestCode;

    /**
     * Item to set as wallpaper once the storage permission has been granted
     */
    private int pendingItemId;

    //region Wallpaper Logic

    /**
     * Receiver used to confirm wallpaper set; handles the WALLPAPER_CHANGED action
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery197271.WallpaperReceiver();

    /**
     * Take image and save it to local storage as a wallpaper / picture so it can be used when set as wallpaper
     *
     * @param itemId Item to set
     * @param forWallpaper True if set as wallpaper
     * @return Uri of local image, null if the asset path is empty or the copy fails
     */
    private Uri copyPhotoToGallery(int itemId, boolean forWallpaper) {
        String assetPath = getPhotoPath(itemId);
        if (assetPath != "") {
            Uri source = Uri.parse(assetPath);
            if (source != null) {
                String lastSegment = source.getLastPathSegment();
                // The extension keeps its dot: "cat.png" gives ".png".
                String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                String fileName = "";
                if (forWallpaper) {
                    if ((lastSegment != null) && !("".equals(lastSegment))) {
                        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                        // Wallpaper copies share the base name "wallpaper" and keep the asset's
                        // extension. uniqueFilePath then numbers repeats, so older copies are
                        // never overwritten.
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if ((lastSegment != null) && !("".equals(lastSegment))) {
                        fileName = lastSegment;
                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File picturePath;
                // getExternalStoragePublicDirectory exists from API 8. Both branches resolve to a
                // "Cats Wallpapers" folder under the shared Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturePath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Cats Wallpapers");
                } else {
                    picturePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File
                            .separator + "Cats Wallpapers");
                }
                if (!picturePath.exists()) {
                    picturePath.mkdirs();
                }
                String newStoragePath = picturePath.getAbsolutePath();

                if (newStoragePath != null) {
                    newStoragePath = uniqueFilePath(newStoragePath, fileName, extension);
                }

                Uri newUri = null;
                File newFile = null;
                if (newStoragePath != null) {
                    newUri = Uri.parse(newStoragePath);
                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                }

                if (newFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise it throws, and the exception lands in the catch
                        // below.
                        AssetFileDescriptor data = getResources().getAssets().openFd(assetPath);
                        copyStream(data, newFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps and in the MediaStore lookup done by findOrInsertMediaUri.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    } catch (IOException e) {
                        // A failed copy is removed, and null tells the caller that nothing was
                        // saved.
                        e.printStackTrace();
                        newFile.delete();
                        newUri = null;
                    }
                }
                return newUri;
            }
        }
        return null;
    }

    /**
     * Find a media Uri, if it exists in the media service, or create a new one and return it
     *
     * @param context Context used to reach the content resolver
     * @param newFile File to look for
     * @return Uri of media object, null if not found or created
     */
    private static Uri findOrInsertMediaUri(Context context, File newFile) {
        String filePath = newFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        // Looks up the image row whose DATA column equals the absolute path, fetching only its
        // _ID.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The id is appended to the images content URI, e.g. id 42 gives
                // ".../images/media/42".
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (newFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Find a unique file path for a file
     *
     * @param basePath Directory the file goes into
     * @param fileName Base name of the file
     * @param extension File extension
     * @return file:// path of a file name which will not collide
     */

    private static String uniqueFilePath(String basePath, String fileName, String extension) {
        String file = fileName + extension;
        File existing = new File(basePath, file);
        int count = 0;
        // Numbers are appended straight after the name: cat.jpg, then cat1.jpg, cat2.jpg, and so
        // on, until a free name is found.
        while (existing.exists()) {
            count++;
            file = fileName + count + extension;
            existing = new File(basePath, file);
        }
        return "file://" + basePath + File.separator + file;
    }

    /**
     * Copy assets stream to a real file
     *
     * @param in Asset file descriptor
     * @param dst Path of local destination
     * @throws IOException If I/O error occurs
     */
    private static void copyStream(AssetFileDescriptor in, File dst) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(in.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dst));
            int size;
            while ((size = input.read(buf)) != -1) {
                output.write(buf, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller's catch still sees the failure.
            throw e;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Return the asset path for a photo
     *
     * @param photoId Photo to get for
     * @return Asset path as a String
     */
    private String getPhotoPath(int photoId) {
        // This prefix must stay identical to the one in PhotoAdapter.onBindViewHolder, because
        // both build paths into the same asset folder.
        String prefix = "Gallery197271/gallery_0/";
        // This array (photo_files) must have the same order and length as photo_index_files, which
        // the adapter uses for thumbnails. Adapter positions are used as indexes here, and an id
        // past the end throws ArrayIndexOutOfBoundsException.
        String[] files = getResources().getStringArray(R.array.Gallery197271_photo_files);
        if (files[photoId] != "") {
            return prefix + files[photoId];
        } else {
            return "";
        }
    }

    /**
     * Set a photo as wallpaper
     *
     * @param photoId Index of the photo
     */
    private void setWallpaper(int photoId) {
        if (wallpaperEnabled) {
            // On API levels below 9, the wallpaper is written directly through WallpaperManager
            // unless WallpaperHelper asks for the chooser. All other cases go through
            // setPictureAs.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersSetAsChooser()) {
                // On older versions use the built in wallpaper manager directly
                String assetPath = getPhotoPath(photoId);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream because setting the wallpaper fires
                        // WALLPAPER_CHANGED, and the receiver only confirms when this flag is set.
                        // It is lowered again if the stream cannot be opened.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            } else {
                // use the "set picture as" chooser
                setPictureAs(photoId);
            }
        }
    }

    /**
     * Offer a photo to other apps through the ATTACH_DATA ("set picture as") chooser, falling back to setting the
     * wallpaper directly when no app handles it
     *
     * @param photoId Photo to set
     */
    private void setPictureAs(int photoId) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(photoId);
            if (assetPath != "") {
                // Inside this branch wallpaperEnabled is always true, so the copy is always named
                // as a wallpaper ("wallpaper", "wallpaper1", ...).
                Uri newUri = copyPhotoToGallery(photoId, wallpaperEnabled);
                if (newUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File newFile = new File(newUri.getPath());

                Uri mediaUri = findOrInsertMediaUri(this, newFile);

                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app needs these grants to open the MediaStore content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // Needed for the chooser to start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", assetPath);
                    try {
                        startActivity(chooserIntent);

                        return;
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no app can handle ATTACH_DATA. Without a fallback
                        // handler, the wallpaper is set directly, as on old API levels.
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.handleFallback(this);

                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Same ordering as in setWallpaper: the pending flag must
                                        // be set before setStream triggers the broadcast.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);

                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }

                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Broadcast receiver used to confirm wallpaper set
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps also arrive here. The toast only appears when
            // this activity started the change, and the flag is cleared so one change gives one
            // toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    //endregion

    //region Photo Viewer Launch Logic

    /**
     * Start the photo view activity
     *
     * @param position ID of photo to view
     */
    @Override
    public final void openPhoto(int position) {
        try {
            // The viewer is looked up by name. If the class is absent, the tap does nothing.
            String activityToCall = "com.mivorio.dev375438.app351313.Gallery197271_Content";
            Class<?> cls = Class.forName(activityToCall);
            Intent cont = new Intent(this, cls);
            // CLEAR_TOP reuses a viewer already in the back stack instead of stacking another one
            // on top.
            cont.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cont.putExtra("index_position", position);
            ActivityLauncher.launch(this, cont);
        } catch (ClassNotFoundException cnf) {
            // The viewer activity class is not present
            return;
        }
    }

    //endregion

    //region Thumbnail Helper Classes

    /**
     * Adapter used to provide photos to RecyclerView
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        String[] photoFiles;
        /**
         * The item count comes from this thumbnail array, not from photo_files. The two must stay
         * aligned.
         */
        int photoFilesRes = R.array.Gallery197271_photo_index_files;
        Resources resources;
        private ViewerStateHelper viewerStateHelper = null;
        private int thumbSize;
        private OnPhotoClickListener itemListener;

        /**
         * @param context Context to use
         * @param thumbSize_ Thumbnail size in pixels
         * @param clickListener Click listener
         */
        public PhotoAdapter(Context context, int thumbSize_, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            viewerStateHelper = ViewerStateHelper.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            thumbSize = thumbSize_;
            itemListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            PhotoAdapter.ThumbnailHolder holder = (PhotoAdapter.ThumbnailHolder) vh;

            if (holder != null && holder.thumbnail != null) {
                // Work out the image path and tag the view with it while the thumbnail loads
                String prefix = "Gallery197271/gallery_0/";
                String assetPath = prefix + photoFiles[position];
                ThumbnailLoader task = new ThumbnailLoader(holder.thumbnail, assetPath);
                // The tag records which asset this recycled view is waiting for. It is cleared
                // below once a cached thumbnail has been applied.
                holder.thumbnail.setTag(assetPath);

                BitmapDrawable bitmap = viewerStateHelper.getThumbnail(assetPath, task);
                if (bitmap != null) {
                    // If we already have the image cached then just set the bitmap
                    holder.thumbnail.setImageDrawable(bitmap);
                    // Clear the tag - indicates that the thumbnail has been loaded
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.ThumbnailHolder(v, thumbSize, itemListener);
        }

        /**
         * View holder for a single thumbnail
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener = null;

            public ThumbnailHolder(View v, int thumbSize_, OnPhotoClickListener itemListener) {
                super(v);

                clickListener = itemListener;
                v.setOnClickListener(this);
                // The context menu listener is registered only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                // Reference image view for thumbnail
                thumbnail = v.findViewById(R.id.thumbnail);

                // Size the thumbnail as a square cell
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize_, thumbSize_));
                }
            }

            /**
             * Called when a thumbnail is clicked
             */
            @Override
            public final void onClick(View v) {

                // Forward the click to the listener, if specified
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or laid out. The value is passed on unchanged.
                    final int adapterPosition = getAdapterPosition();
                    clickListener.openPhoto(adapterPosition);
                }
            }

            /**
             * Called when context menu needs to be populated
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // Adapter position of the item whose context menu was requested
                final int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The group ids are the contract with onContextItemSelected: 1 means wallpaper
                    // and 3 means share. The item id carries the adapter position.
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    //endregion

    //region MivorioActivity Overrides

    /**
     * Return custom parent classes to display
     *
     * @return Array with all custom parent classes
     */

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Check if parent should be reachable or not
     *
     * @return Boolean indicating reachability
     */
    @Override
    protected final boolean isParentReachable() {
        return helper.isReachable(this, "material");
    }

    /**
     * Check if toolbar should be enabled or not
     *
     * @return Boolean indicating that toolbar should be enabled
     */
    @Override
    protected final boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Check if this is a detail activity
     *
     * @return Boolean indicating that activity is not a detail activity
     */
    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

    //endregion

    //region Menu Handling

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Create the options menu
     *
     * @return Boolean indicating that menu will be displayed
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when a menu item is selected
     *
     * @param item Menu item selected
     * @return Boolean indicating if call was successful or not
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the wallpaper and share context menu items
     *
     * @param item MenuItem selected
     * @return Boolean indicating whether item was handled or not
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A menu built while the position was NO_POSITION carries id -1. Such items, and unknown
        // groups, fall through to the superclass.
        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // This value must match the case in onRequestPermissionsResult. The
                        // dialog's listener reads this field when the button is pressed.
                        permissionRequestCode = 2;
                        // Kept in a field because the permission result arrives later, in
                        // onRequestPermissionsResult, without the menu item.
                        pendingItemId = id;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain to the user why we need the write permission.
                                String message =
                                        getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActivityCompat.requestPermissions(Gallery197271.this, new
                                                                    String[]{Manifest.permission
                                                                            .WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                }
                                            }
                                        };
                                // The same listener is passed for both dialog buttons. It only
                                // requests the permission on BUTTON_POSITIVE, so any other button
                                // just closes the dialog.
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener)
                                        .create().show();
                            } else {
                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                                                .WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set straight
                            // away.
                            setWallpaper(pendingItemId);
                        }
                    }
                    // The item is reported as handled even when wallpaper is disabled.
                    return true;
                case 2:
                    // Group 2 is consumed without any action.
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent overallIntent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is always image/jpeg, whatever the asset's real
                            // extension.
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(id);
                            if (assetPath != "") {
                                // The share Uri points at the app's FileAssetProvider, with the
                                // asset path appended, e.g.
                                // ".../FileAssetProvider/Gallery197271/gallery_0/cat.jpg". No copy
                                // to storage is made for sharing.
                                String fullUri = "content://com.mivorio.dev375438.app351313.provider" +
                                        ".FileAssetProvider/" +
                                        assetPath;
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fullUri));
                                overallIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        if (overallIntent != null) {
                            startActivity(overallIntent);
                        }
                    }
                    return true;
                default:
            }
        }
        return super.onContextItemSelected(item);
    }

    //endregion

    //region MivorioActivity Lifecycle Methods

    /**
     * Called when activity is created
     *
     * @param savedInstanceState Bundle for saved state of object to load values into
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Register the receiver used to confirm wallpaper set
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate and unregistered in onDestroy. The two calls must
        // stay paired, or Android reports a leaked receiver.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Look up the configuration id, if one hasn't been set
        if (configId == -1) {
            // ConfigHelper is only asked when no id was set before creation.
            configId = ConfigHelper.getConfigId(this);
        }

        setToolbarTitle(R.string.Gallery197271_activity_title);

        // Get RecyclerView reference
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Cell width of about a third of the smaller screen dimension

            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly, so the stretched
            // columns come out narrower than the first estimate, never wider.
            if (columnCount < ((double) display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }

            // Stretch the columns so they fill the display width evenly
            columnWidth = display.getWidth() / columnCount;

            // Item count does not change the RecyclerView's own size, which lets it skip
            // re-measuring itself on adapter updates.
            recyclerView.setHasFixedSize(true);

            // Set up layout manager dependant on layout being used

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Grid mode uses the column count computed above. The adapter sizes every cell
                    // as a columnWidth square.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            photoAdapter = new Gallery197271.PhotoAdapter(this, columnWidth, this);

            // Spacing between grid cells
            if (layoutMode == 1) {
                // Cell spacing is only added in grid mode. A linear list gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Load the content ad
        LinearLayout ad = findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, ad);
    }

    /**
     * Called when activity has been paused
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called when activity stops
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called when activity is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when activity is started
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Get the activity title used for analytics
     *
     * @return Activity title for use in Analytics
     */
    @Override
    protected final String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery197271_activity_title);
    }

    //endregion

    //region Activity Configuration

    @Override
    protected final void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected final boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Reloads the content ad
     */
    @Override
    public final void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout ad = findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, ad);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingItemId was stored when the wallpaper menu item was chosen.
                    setWallpaper(pendingItemId);
                }
                break;
            }

            default:
                // Fall back to super class handling if no case matches
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //endregion

    //region Layout State

    private int columnWidth = 0;

    private int columnCount = 0;

    /**
     * Field initializers run when the activity is constructed, so layoutMode and the column fields
     * are set before onCreate reads them, even though they are declared last.
     */
    private int layoutMode = 1; // 0 = linear, 1 = grid

    //endregion
}
