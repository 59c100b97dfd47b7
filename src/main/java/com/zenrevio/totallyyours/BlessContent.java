/*
 * Shows one string resource in a font loaded from the app's assets, and offers two actions: open
 * the app's store page through a chooser, or start MainActivity and finish the host activity. The
 * id is stored in the arguments bundle, and onCreateView reads it back from there rather than from
 * the field.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fragment that shows one string resource and offers two actions: open the store listing, or go
 * back to the main screen. The resource id is kept in the arguments, so the framework can
 * recreate it through the no-argument constructor.
 */
public class BlessContent extends Fragment {
	RelativeLayout sharenow, maybelater;
	TextView tv;
	int id;

	public BlessContent() {
	}

	public BlessContent(int id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reading from the arguments rather than the field covers a fragment rebuilt through the
		// empty constructor, whose field would still be 0.
		id = getArguments().getInt("id");
		View v = inflater.inflate(R.layout.blesscontent, container, false);
		sharenow = (RelativeLayout) v.findViewById(R.id.sharenow);
		maybelater = (RelativeLayout) v.findViewById(R.id.maybelater);
		tv = (TextView) v.findViewById(R.id.textView1);
		// The int overload of setText treats the value as a string resource id, so id must name an
		// existing string.
		tv.setText(id);

		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface
				.createFromAsset(getActivity().getAssets(), fontPath);
		ViewGroup gr = (ViewGroup) v;
		// The cast assumes the layout's root is a ViewGroup.
		fontchange(gr, tf);
		sharenow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("http://play.google.com/store/apps/details?id=com.zenrevio.totallyyours");
				Intent intent;
				intent = new Intent(Intent.ACTION_VIEW, uri);
				// The chooser makes the system ask which app should open the link.
				Intent chooser = Intent.createChooser(intent, "Open with");
				startActivity(chooser);
			}
		});
		maybelater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), MainActivity.class);
				startActivity(i);
				// Finishing the host removes it from the back stack, so pressing back in
				// MainActivity does not return here.
				getActivity().finish();

			}
		});
		return v;
	}

	/**
	 * Walks the view tree depth-first and recurses only into nested groups, so a leaf of any other
	 * type keeps its typeface.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(tf);
			} else if (child instanceof Button) {
				((Button) child).setTypeface(tf);
			} else if (child instanceof EditText) {
				((EditText) child).setTypeface(tf);
			} else if (child instanceof ViewGroup) {
				fontchange((ViewGroup) child, tf);
			}
		}
	}

}
