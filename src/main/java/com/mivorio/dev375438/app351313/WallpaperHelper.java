package com.mivorio.dev375438.app351313;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
        return Build.VERSION.SDK_INT < 5;
    }

    /**
     * @return True if the wallpaper can't be set through WallpaperManager, so handleFallback is used
     */
    public static boolean hasFallbackHandler() {
        return Build.VERSION.SDK_INT < 5;
    }

    /**
     * Opens the system's wallpaper picker
     */
    public static void handleFallback(Activity activity) {
        try {
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                    activity.getString(R.string.set_as_chooser_title)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
