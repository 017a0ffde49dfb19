/*
 * Subclasses supply the layout, analytics names, parent entries and flags through the abstract
 * hooks, and onCreate calls these in a fixed order. The parent entries are class names. The
 * options menu turns them into items by index, and a chosen item is resolved by reflection into
 * either an activity to start or an object whose runIntent(Context) is invoked. A Handler owned by
 * the activity carries the single delayed ad callback and is cleared on destroy.
 */
package com.mivorio.dev375438.app351313;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets up the content view and toolbar from the hooks below, reports the
 * screen to analytics, schedules the delayed ad load and lists the parent screen's entries in the
 * options menu.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Menu group of the parent entries; the item id is the entry's index in getParentClassNamesArray
     */
    private static final int PARENT_MENU_GROUP = 10;

    /**
     * Time after creation at which onDelayedAdLoad is called
     */
    private static final long AD_RELOAD_DELAY_MS = 30000;

    /**
     * Created with the creating thread's looper, the main thread here, so onDelayedAdLoad runs on
     * the UI thread.
     */
    private final Handler adHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overriding style must be applied before super.onCreate and setContentView, so
            // that every view inflated afterwards sees its attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (!getHandleCustomWindowColor()) {
            // Skipped when the subclass colours its own window, so that colour is not overwritten.
            getWindow().setBackgroundDrawableResource(R.color.window_background);
        }
        // The layout must be set before the toolbar lookup below, which finds R.id.toolbar in it.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        Analytics.logEvent("Screen", getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
        // Runs once, about 30 s after creation, unless the activity is destroyed first.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, AD_RELOAD_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending ad callback, so onDelayedAdLoad is never called on a destroyed
        // activity.
        adHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets the title shown in the toolbar
     *
     * @param titleResId String resource of the title
     */
    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Called a while after creation so the screen can reload its ads
     */
    public void onDelayedAdLoad() {
    }

    /**
     * @return Style applied over the theme of a detail activity
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Lists the parent entries, all but this screen, where the parent is reachable
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isParentReachable()) {
            String[] classNames = getParentClassNamesArray();
            String[] titles = getResources().getStringArray(R.array.activity_000_titles);
            // classNames and the titles array are read by the same index, so the titles array
            // needs at least as many entries. The item id is the index i, which
            // onOptionsItemSelected uses to find the class again; on the viewer, for example,
            // "Photos" and "Rate this app" get ids 0 and 1.
            for (int i = 0; i < classNames.length; i++) {
                // The current screen's own entry is left out, so the index screen shows no item 0
                // but still has item id 1.
                if (!classNames[i].equals(getClass().getName())) {
                    menu.add(PARENT_MENU_GROUP, i, Menu.CATEGORY_SECONDARY, titles[i]);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts a chosen parent entry: an activity through ActivityLauncher, any other class through
     * its runIntent(Context)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == PARENT_MENU_GROUP) {
            try {
                // The item id is the index into the same array that built the menu.
                Class<?> cls = Class.forName(getParentClassNamesArray()[item.getItemId()]);
                if (Activity.class.isAssignableFrom(cls)) {
                    ActivityLauncher.launch(this, new Intent(this, cls));
                } else {
                    // Non-activity entries need a public no-argument constructor and a public
                    // runIntent(Context); each tap makes a fresh instance.
                    cls.getMethod("runIntent", Context.class).invoke(cls.newInstance(), this);
                }
            } catch (ReflectiveOperationException e) {
                // A missing class or method only prints the trace, and the tap is still reported
                // as handled.
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * @return True if the activity colours its own window, false to use the app's window colour
     */
    protected abstract boolean getHandleCustomWindowColor();

    /**
     * @return Class names of the parent screen's entries
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    /**
     * Decides whether a screen's parent entries are offered
     */
    public static class ParentHelper {

        /**
         * @param activity Screen asking
         * @param style Navigation style of the screen
         * @return True if the parent entries name a screen other than the one asking
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            // Stops at the first entry that names another class; an empty array, or one that names
            // only the asking screen, gives false.
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    return true;
                }
            }
            return false;
        }
    }
}
