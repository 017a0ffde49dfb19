/*
 * Each page keeps its whole state in its arguments Bundle. newInstance fills it, onCreateView
 * reads it to load the photo with Glide and fill the texts, and setCaptionsVisible writes the
 * overlay state back into it. The framework restores arguments on recreation, so a recreated page
 * comes back with the last overlay state. The overlay view reference lives only between
 * onCreateView and onDestroyView.
 */
package com.mivorio.dev375438.app351313;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, with its title and caption in an overlay that can be
 * hidden
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private View captionOverlay;

    /**
     * @param viewerStateHelper Viewer state shared by the pages
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ViewerStateHelper viewerStateHelper) {
        // Fragments must be created through this factory, because the other methods read
        // getArguments() without a null check.
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_ASSET_PATH)).into(photo);
        // Long-press on the photo opens the activity's context menu
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionOverlay = view.findViewById(R.id.caption_overlay);
        // Applies the stored state to the freshly inflated overlay; the Bundle write inside
        // rewrites the same value.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that a later setCaptionsVisible on a page without a view only updates the
        // arguments and holds no dead view.
        captionOverlay = null;
    }

    /**
     * Shows or hides the caption overlay; the page keeps the state when it is recreated
     *
     * @param visible True to show the overlay
     * @param changeState True when the user changed the state, false when the page is brought in line
     */
    public void setCaptionsVisible(boolean visible, boolean changeState) {
        // Written first, so the state is kept even when the page has no view yet, or no longer has
        // one.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionOverlay != null) {
            captionOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
