// Stand-in for the ad network, which is not rebuilt here: no ad is loaded and the slot stays empty.
package com.mivorio.dev375438.app351313;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    public static void loadAd(Activity activity, LinearLayout adLayout, AdFormats.Format format) {
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdFormats.Format.BANNER);
    }
}
