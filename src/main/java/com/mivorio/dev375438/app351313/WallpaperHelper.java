/*
 * Both checks are true exactly on platforms below API 5 (ECLAIR) and false everywhere else, so
 * they always agree. handleFallback only shows the instructions as a long toast.
 */
package com.mivorio.dev375438.app351313;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

/**
 * Ways of setting the wallpaper where the platform has no WallpaperManager (before API 5)
 */
public final class WallpaperHelper {

    /**
     * @return True if the "set picture as" chooser is to be used instead of WallpaperManager
     */
    public static boolean prefersSetAsChooser() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * @return True if the wallpaper can't be set through WallpaperManager, so handleFallback is used
     */
    public static boolean hasFallbackHandler() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Tells the user how to set the saved copy as wallpaper by hand
     */
    public static void handleFallback(Activity activity) {
        Toast.makeText(activity, R.string.wallpaper_instructions, Toast.LENGTH_LONG).show();
    }
}
