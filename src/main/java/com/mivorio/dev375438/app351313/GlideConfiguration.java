package com.mivorio.dev375438.app351313;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2
{
    @Override
    public final void a(GlideBuilder builder)
    {
        // PREFER_ARGB_8888 favours 32-bit colour with alpha, at 4 bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
