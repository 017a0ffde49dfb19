/*
 * Reports the configuration id in use, which is the fixed value zero for every caller.
 */
package com.mivorio.dev375438.app351313;

import android.content.Context;

/**
 * Looks up the app's configuration
 */
public final class ConfigHelper {

    /**
     * @return Id of the configuration in use; the app ships one, id 0
     */
    public static int getConfigId(Context context) {
        return 0;
    }
}
