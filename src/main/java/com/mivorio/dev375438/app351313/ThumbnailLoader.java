/*
 * The loader is built on the caller's thread, where it captures the view's resources, the shared
 * cache and the view's width. It then decodes twice in the background: once for the bounds, and
 * once at the chosen sample size. Back on the UI thread, the result always goes into the shared
 * cache. It goes into the view only if the view's tag still equals this asset path, which is how a
 * rebound recycled view is detected.
 */
package com.mivorio.dev375438.app351313;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail asset, scaled down to its view, off the UI thread, caches it and shows it
 * in the view if the view still waits for it
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    private final Resources resources;
    private final ViewerStateHelper viewerStateHelper;
    /**
     * Width the view is laid out at, 0 if not known
     */
    private final int size;

    public ThumbnailLoader(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        resources = view.getResources();
        viewerStateHelper = ViewerStateHelper.getInstance(view.getContext());
        // A negative width such as MATCH_PARENT or WRAP_CONTENT also fails the size > 0 test, so
        // the asset is then decoded at full size.
        size = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            // Halve the size while the result stays at least as large as the view
            options.inSampleSize = 1;
            // For example, a 1000×800 asset for a 200 px view: the factor goes from 1 to 2
            // (500×400) to 4 (250×200) and stops there, since the next step (125×100) would be
            // smaller than the view.
            while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return new BitmapDrawable(resources, decode(options));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // The asset is opened anew on each call, because the bounds pass consumes its stream.
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable thumbnail) {
        // A failed decode leaves both the view and the cache as they were.
        if (thumbnail == null) {
            return;
        }
        viewerStateHelper.putThumbnail(assetPath, thumbnail);
        // A recycled view now tagged with another photo keeps that one
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(thumbnail);
            // Clearing the tag marks the view as served, so no other pending result matches it
            // afterwards.
            view.setTag(null);
        }
    }
}
