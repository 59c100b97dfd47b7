package com.zenrevio.totallyyours;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The scrolling text view that DalyReflection declares for the lit intentions. */
public class ScrollingTextView1 extends TextView {
	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public ScrollingTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
