package com.mivorio.dev337735.app646700;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public final void a(GlideBuilder builder) {
		// PREFER_ARGB_8888 takes four bytes per pixel, so a 1000 x 1000 image needs about 4 MB.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
