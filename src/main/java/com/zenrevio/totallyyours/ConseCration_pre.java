/*
 * Shows the consecration preparation text from the string resource consecration_pre in the asset
 * font. A back image replaces this fragment in R.id.retreatcontainer with RetreatcontentFirst.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ConseCration_pre extends Fragment {

	TextView tv;
	ImageView backbtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.consecration_preparation, container, false);
		tv=(TextView) v.findViewById(R.id.textView2);
		backbtn=(ImageView) v.findViewById(R.id.imageView2);
		tv.setText(R.string.consecration_pre);
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		ViewGroup gr=(ViewGroup) v;
		fontchange(gr, tf);
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replacing by container id drops this fragment, and with no back stack entry the
				// system back button cannot return to it.
				getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatcontentFirst(), "retreatcontentfirst").commit();
			}
		});
		
		return v;
	}

	/**
	 * Sets tf on every TextView in the tree, buttons and edit fields included since they extend
	 * TextView, and recurses into other ViewGroups.
	 */
	public void fontchange(ViewGroup group,Typeface tf)
	{
		for(int i=0;i<group.getChildCount();i++)
		{
			View child=group.getChildAt(i);
			if(child instanceof TextView)
			{
				((TextView)child).setTypeface(tf);
				
			}else if(child instanceof Button)
			{
				((Button)child).setTypeface(tf);
			}else if(child instanceof EditText)
			{
				((EditText)child).setTypeface(tf);
			}else if(child instanceof ViewGroup)
				
			{
				fontchange((ViewGroup)child, tf);
			}
		}
	}
}
