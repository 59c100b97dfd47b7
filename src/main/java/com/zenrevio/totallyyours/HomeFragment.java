/*
 * Builds a home screen of five tappable tiles, decides which tiles are enabled from two private
 * preference files, and gives every text view in the layout one font loaded from assets.
 * onCreateView reads the stored retreat start, retreat end and dashboard values, sets each tile's
 * enabled state and background, then registers the fragment as the click listener for all five
 * tiles. A click starts the activity tied to that tile and finishes the hosting activity.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeFragment extends Fragment implements View.OnClickListener {
	RelativeLayout fist, second, third, four, five;
	SharedPreferences sp,DashBord;
	/**
	 * Raw stored strings; an empty value means nothing has been saved under that key.
	 */
	String retreatavailable, dashbordAvailable;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.homefragment, container,
				false);
		sp = getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		DashBord = getActivity().getSharedPreferences("DashBord", Context.MODE_PRIVATE);
		String[] arraystart = sp.getString("RetreatStart", "")
				.split("-");
		dashbordAvailable = DashBord.getString("DashBordData", "");
		Log.i("DashBord",""+dashbordAvailable);
		String[] arrayend = sp.getString("RetreatEnd", "").split("-");

		Calendar c = Calendar.getInstance();
		// Formats only the month as its short name in the default locale, e.g. "Mar", to compare
		// with the first part of the stored end date.
		SimpleDateFormat formate = new SimpleDateFormat("MMM");
		int currentDate = c.get(Calendar.DATE);
		int currentmonth = c.get(Calendar.MONTH);
		Date d = c.getTime();

		fist = (RelativeLayout) v.findViewById(R.id.firstLay);
		second = (RelativeLayout) v.findViewById(R.id.secondlay);
		third = (RelativeLayout) v.findViewById(R.id.thirdlay);
		four = (RelativeLayout) v.findViewById(R.id.fourlay);
		five = (RelativeLayout) v.findViewById(R.id.fivelay);
		retreatavailable = sp.getString("RetreatStart", "");
		
		// The stored end date is expected as a month name, a dash and a day number; with
		// RetreatEnd "Mar-15" and today 15 March, both parts match and the third tile is enabled.
		if (formate.format(d).equals(arrayend[0])
				&& d.getDate() == Integer.parseInt(arrayend[1])) {
			third.setEnabled(true);
			third.setBackgroundResource(R.drawable.bottombar);
		} else {
			third.setEnabled(false);
			third.setBackgroundResource(R.drawable.bottombarclick);
		}
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);

		ViewGroup gr = (ViewGroup) v;

		fontchange(gr, tf);
		// Without a stored retreat start, the first and fourth tiles are disabled and drawn with
		// the clicked background; the second and fifth tiles are never disabled here.
		if (retreatavailable.length() > 0) {
		
		} else {
			fist.setEnabled(false);
			fist.setBackgroundResource(R.drawable.bottombarclick);
			four.setEnabled(false);
			four.setBackgroundResource(R.drawable.bottombarclick);
		}
		
		// This check runs after the date check and sets the third tile in both branches, so a
		// saved dashboard value alone decides its final state.
		if (dashbordAvailable.length() > 0) {
			third.setEnabled(true);
			third.setBackgroundResource(R.drawable.bottombar);		
		}
		else
		{
			third.setEnabled(false);
			third.setBackgroundResource(R.drawable.bottombarclick);
		}

		// A disabled tile still gets this listener, but Android does not deliver clicks to
		// disabled views.
		fist.setOnClickListener(this);
		second.setOnClickListener(this);
		third.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);

		return v;
	}

	/**
	 * Walks the view tree depth first: text views get the typeface, and any other ViewGroup is
	 * searched recursively so labels nested at any depth are reached.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {

		final int count = group.getChildCount();

		for (int i = 0; i < count; ++i) {
			final View v = group.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(tf);
			} else if (v instanceof Button) {
				((Button) v).setTypeface(tf);
			} else if (v instanceof EditText) {
				((EditText) v).setTypeface(tf);
			} else if (v instanceof ViewGroup)
				fontchange((ViewGroup) v, tf);

		}
	}

	@Override
	public void onClick(View v) {
		// Every branch finishes the hosting activity after starting the next one, so Back from the
		// new screen does not return here. The tag extra is passed on to the started activity;
		// Lightcandle uses "Main" to route its Back press to MainActivity.
		switch (v.getId()) {
		
		case R.id.secondlay:
			Intent i = new Intent(getActivity(), NewRetreat.class);
			startActivity(i);
			getActivity().finish();
			break;
		// The first tile opens CustomTabActivity with no tag extra, unlike the third and fourth
		// tiles.
		case R.id.firstLay:
			Intent i1 = new Intent(getActivity(), CustomTabActivity.class);
			startActivity(i1);
			getActivity().finish();
			break;
		case R.id.fourlay:
			Intent i2 = new Intent(getActivity(), CustomTabActivity.class);
			i2.putExtra("tag", "learning");
			startActivity(i2);
			getActivity().finish();
			break;
		case R.id.thirdlay:
			Intent i3 = new Intent(getActivity(), CustomTabActivity.class);
			i3.putExtra("tag", "dashboard");
			startActivity(i3);
			getActivity().finish();
			break;
		case R.id.fivelay:
			Intent i4 = new Intent(getActivity(), Lightcandle.class);
			i4.putExtra("tag", "Main");
			startActivity(i4);
			getActivity().finish();
		// The fifth tile has no break and falls into default, which only breaks.
		default:
			break;
		}
	}
}
