/*
 * Shows the disclaimer screen in the app's asset font, with a contact line whose text comes from
 * an HTML string resource. Tapping that line offers a new message, through an app chooser,
 * addressed to a fixed contact.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Disclaimer extends Fragment {
	TextView contact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.disclaimer, null, false);
		final String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);
		ViewGroup gv = (ViewGroup) v;
		fontchange(gv, tf);
		contact = (TextView) v.findViewById(R.id.textView1);
		// Html.fromHtml turns the tags in the string resource into styled text.
		contact.setText(Html.fromHtml(getResources().getString(
				R.string.creditcontactus)));
		contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle email messages.
				emailIntent1.setType("message/rfc822");
				emailIntent1.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "contact@retreat.example" });
				startActivity(Intent.createChooser(emailIntent1,
						"Send email using"));
			}
		});
		return v;
	}

	/**
	 * Applies the typeface to each TextView in the tree, recursing into nested groups.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v1 = group.getChildAt(i);
			if (v1 instanceof TextView) {
				((TextView) v1).setTypeface(tf);
			} else if (v1 instanceof Button) {
				((Button) v1).setTypeface(tf);
			} else if (v1 instanceof EditText) {
				((EditText) v1).setTypeface(tf);
			} else if (v1 instanceof ViewGroup)
				fontchange((ViewGroup) v1, tf);
		}
	}

}
