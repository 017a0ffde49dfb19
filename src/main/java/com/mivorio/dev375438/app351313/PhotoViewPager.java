/*
 * A ViewPager with one extra package-visible field that holds one of its pages; code outside this
 * class sets and clears the field.
 */
package com.mivorio.dev375438.app351313;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the photo viewer
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Page the user is working with, cleared when another page is selected
     */
    PhotoViewerFragment activeFragment;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
