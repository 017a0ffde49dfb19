/*
 * Starts the given intent from the given activity, a single place for screen launches.
 */
package com.mivorio.dev375438.app351313;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens
 */
public final class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
