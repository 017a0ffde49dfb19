/*
 * A Glide module that sets Glide's preferred bitmap decode format to ARGB_8888, which uses four
 * bytes per pixel including alpha, and registers no extra components.
 */
package com.mivorio.dev375438.app351313;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
