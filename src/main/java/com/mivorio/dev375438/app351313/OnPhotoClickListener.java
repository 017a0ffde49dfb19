/*
 * Callback that takes the position of the tapped photo.
 */
package com.mivorio.dev375438.app351313;

/**
 * Receives taps on the photos of the index
 */
public interface OnPhotoClickListener {
    void openPhoto(int position);
}
