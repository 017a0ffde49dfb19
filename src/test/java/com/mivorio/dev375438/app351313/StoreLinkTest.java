/*
 * Robolectric tests of the store link entry. They cover the viewer's menu, a device with no
 * handler at all, one with only a browser, an Amazon device, and a sublink that names no package.
 * Googleplay_1587885768_00dbb2a35e is driven through runIntent(Context), the way MivorioActivity
 * runs non-activity entries.
 */
package com.mivorio.dev375438.app351313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void viewerParentEntryOpensGooglePlay() {
        Gallery197271_Content viewer = ViewerTest.openFromIndex(0).get();
        ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // Item id 1 is the second parent entry; the intent it started is the market link.
        Intent market = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.mivorio.dev375438.app351313", market.getDataString());
    }

    @Test
    public void webPageOpensWhenNoAppTakesMarketLinksAndToastWhenNothingDoes() {
        // Makes startActivity throw ActivityNotFoundException for intents that nothing resolves,
        // so MarketHelper's fallbacks are exercised.
        shadowOf(app).checkActivities(true);
        new Googleplay_1587885768_00dbb2a35e().runIntent(app);
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
        // Neither the market link nor the web link was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        String web = "http://play.google.com/store/apps/details?id=com.mivorio.dev375438.app351313";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        new Googleplay_1587885768_00dbb2a35e().runIntent(app);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void amazonDevicesOpenAmazonAppStore() {
        // MarketHelper reads Build.MANUFACTURER, so this switches the device to Amazon.
        ShadowBuild.setManufacturer("Amazon");
        new Googleplay_1587885768_00dbb2a35e().runIntent(app);
        assertEquals("amzn://apps/android?p=com.mivorio.dev375438.app351313",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void amazonLinkWithoutPackageShowsToast() {
        ShadowBuild.setManufacturer("Amazon");
        // A sublink that names no package
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only the store entry's sublink string is replaced, with a developer page; every
                // other id is answered as usual.
                return id == R.string.Googleplay_1587885768_00dbb2a35e_sublink ? "developer?id=Mivorio" : super.getString(id);
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning itself keeps calls through getApplicationContext() on the wrapper and
                // its overridden resources.
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
        new Googleplay_1587885768_00dbb2a35e().runIntent(context);
        // A sublink without details?id= gives no Amazon path, and the entry ends in the toast
        // without starting anything.
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
