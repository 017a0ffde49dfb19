/*
 * Turns a file into a content Uri through the support FileProvider; the authority must match a
 * provider the app declares with a path that covers the file's folder.
 */
package com.mivorio.dev375438.app351313;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content Uris for the app's files, served by the support FileProvider
 */
public final class FileProviderWrapper {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
