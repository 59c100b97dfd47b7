// Small working replacement for the hipmob GifAnimationDrawable (not available from any package
// registry): an AnimationDrawable whose frame is decoded from the GIF by the platform's
// BitmapFactory, which gives the GIF's first frame.
package com.hipmob.gifanimationdrawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifAnimationDrawable extends AnimationDrawable {
	public GifAnimationDrawable(InputStream is) throws IOException {
		Bitmap frame = BitmapFactory.decodeStream(is);
		if (frame == null)
			throw new IOException("Cannot decode the GIF");
		addFrame(new BitmapDrawable(frame), 100);
	}
}
