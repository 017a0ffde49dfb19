/*
 * Detects the device's store from the manufacturer and turns Google Play style sublinks into
 * Amazon or AppGallery links. openMarketUrl then starts a view intent for the chosen link. If
 * nothing handles it, the method falls back to a second link and finally to a toast.
 */
package com.mivorio.dev375438.app351313;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Tells which app store the device uses and opens store links
 */
public final class MarketHelper {

    private static final String DETAILS_PREFIX = "details?id=";

    /**
     * @return True where the store forbids apps that set the wallpaper (Amazon devices)
     */
    public static boolean isWallpaperDisabled() {
        return isAmazonMarket();
    }

    public static boolean isAmazonMarket() {
        // The compare ignores case, so "amazon" or "AMAZON" also match.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * @param link Store sublink, such as details?id=com.example
     * @return Amazon app path of the package, such as android?p=com.example, or "" if the link names none
     */
    public static String getAmazonAppPath(String link) {
        // Only the part after "details?id=" is kept; any other sublink, such as a developer page,
        // yields "".
        return link.startsWith(DETAILS_PREFIX) ? "android?p=" + link.substring(DETAILS_PREFIX.length()) : "";
    }

    /**
     * @return True on Huawei devices, whose store is AppGallery
     */
    public static boolean isAlternateMarket() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * @return AppGallery URL of the sublink, or null if the link names no package
     */
    public static String getAlternateMarketUrl(Context context, String link) {
        return link.startsWith(DETAILS_PREFIX) ? "appmarket://" + link : null;
    }

    /**
     * Opens url, or altUrl if no app handles url; shows a toast if neither opens
     */
    public static void openMarketUrl(Context context, String url, String altUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(altUrl)));
            } catch (ActivityNotFoundException e2) {
                // Reached only when neither link has a handler, so nothing has been started.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
