package com.zenrevio.totallyyours;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that always reports focus, so a marquee in it keeps scrolling. */
public class ScrollingTextView1 extends TextView {
	public ScrollingTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
