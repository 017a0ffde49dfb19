/*
 * A single lazily created instance holds an LruCache of thumbnails, keyed by asset path and sized
 * in bytes. Callers pass getThumbnail a ready loader. A miss starts that loader, which later
 * stores its result back through putThumbnail.
 */
package com.mivorio.dev375438.app351313;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * State shared by the app's screens: the decoded thumbnails, kept while memory allows
 */
public final class ViewerStateHelper {

    private static ViewerStateHelper instance;

    private final LruCache<String, BitmapDrawable> thumbnails;

    private ViewerStateHelper() {
        // Up to an eighth of the heap, counted in bytes
        thumbnails = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ViewerStateHelper getInstance(Context context) {
        // synchronized ensures the instance is created only once, even with concurrent first
        // callers.
        if (instance == null) {
            instance = new ViewerStateHelper();
        }
        return instance;
    }

    /**
     * @param assetPath Asset of the thumbnail
     * @param loader Loader started when the thumbnail is not cached
     * @return The cached thumbnail, or null when the loader has been started
     */
    public BitmapDrawable getThumbnail(String assetPath, ThumbnailLoader loader) {
        BitmapDrawable thumbnail = thumbnails.get(assetPath);
        if (thumbnail == null) {
            // An AsyncTask can be executed only once, so every call needs a new loader; on a hit,
            // the loader is not started.
            loader.execute();
        }
        return thumbnail;
    }

    void putThumbnail(String assetPath, BitmapDrawable thumbnail) {
        // A second thumbnail for the same path replaces the first.
        thumbnails.put(assetPath, thumbnail);
    }
}
