// Stand-in for the analytics service, which can't be had here: it writes each event to the log.
package com.mivorio.dev375438.app351313;

import android.util.Log;

public final class Analytics {

    public static void logEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
