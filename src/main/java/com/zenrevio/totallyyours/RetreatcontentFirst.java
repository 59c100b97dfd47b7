/*
 * Entry screen of the retreat. It has four part rows, a final row and a back image, and every
 * click goes to one onClick that switches on the view id. Choosing a part stores its index, 0 to
 * 3, as "Retreatpart" in the "Retreat" preferences, then swaps in the contents list for that part.
 * The final row opens the consecration fragment, and the back image returns to MainActivity.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RetreatcontentFirst extends Fragment implements View.OnClickListener{

	/**
	 * part1 to part4 stand for part indexes 0 to 3, and last is the consecration entry.
	 */
	RelativeLayout part1,part2,part3,part4,last;
	ImageView backbtn;
	
	SharedPreferences sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.retreatcontent, container,false);
		
		// The preferences must be opened here, before any click, because onClick edits sp.
		sp = getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		part1 = (RelativeLayout)v.findViewById(R.id.part1);
		part2 = (RelativeLayout)v.findViewById(R.id.part2);
		part3 = (RelativeLayout)v.findViewById(R.id.part3);
		part4 = (RelativeLayout)v.findViewById(R.id.part4);
		last = (RelativeLayout)v.findViewById(R.id.last);
		backbtn = (ImageView)v.findViewById(R.id.imageView2);
		
		// All six views share this fragment as their listener, so each needs a distinct id that
		// onClick can match.
		part1.setOnClickListener(this);
		part2.setOnClickListener(this);
		part3.setOnClickListener(this);
		part4.setOnClickListener(this);
		last.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);
		ViewGroup gr = (ViewGroup) v;
		fontchange(gr, tf);
		
		return v;
	}
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor ed = sp.edit();
		switch (v.getId()) {
		case R.id.part1:
			ed.putInt("Retreatpart", 0);
			// commit writes the chosen part synchronously before the list fragment is shown.
			ed.commit();
			getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatListView(0), "Retreatlist").commit();
			break;
		case R.id.part2:
			ed.putInt("Retreatpart", 1);
			ed.commit();
			getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatListView(1), "Retreatlist").commit();
			break;
		case R.id.part3:
			ed.putInt("Retreatpart", 2);
			ed.commit();
			getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatListView(2), "Retreatlist").commit();
			break;
		case R.id.part4:
			ed.putInt("Retreatpart", 3);
			ed.commit();
			getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatListView(3), "Retreatlist").commit();
			break;	
		case R.id.last:
			// Opening the consecration page leaves the stored part unchanged.
			getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ConseCration_pre(), "consecration").commit();
			break;
		case R.id.imageView2:
			// Starts MainActivity and finishes the hosting activity, so this screen is left rather
			// than kept under it.
			Intent i = new Intent(getActivity(), MainActivity.class);
			startActivity(i);
			getActivity().finish();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Recursive font walk over the children. Buttons and EditTexts get the font through the
	 * TextView branch.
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
			} else if (v1 instanceof ViewGroup) {
				fontchange((ViewGroup) v1, tf);
			}
		}
	}

}
