package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Lights a candle: the intention entered is stored with today's date and burns for nine days.
 * The tag passed to the constructor ("first" or "praynow") is the screen it returns to.
 */
public class CandleSecond extends Fragment implements View.OnClickListener {

	EditText intention;
	Button light;
	String tag;

	/**
	 * A tag of "praynow" returns to PrayNow after lighting; any other value returns to the first
	 * menu.
	 */
	public CandleSecond(String s) {
		this.tag = s;
	}
	/**
	 * The platform rebuilds a fragment with this constructor, which leaves tag null, so such a
	 * fragment returns to the first menu.
	 */
	public CandleSecond() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.candlesecond, container, false);
		intention = (EditText) v.findViewById(R.id.intention);
		light = (Button) v.findViewById(R.id.lightbutton);
		light.setOnClickListener(this);
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		intention.setTypeface(tf);
		light.setTypeface(tf);
		return v;
	}

	@Override
	public void onClick(View v) {
		// "candlefor" and the rows that read it are comma-joined, so an intention keeps no comma.
		String s = intention.getText().toString().trim().replace(",", " ");
		// The check comes before any write, so an intention of only spaces stores nothing.
		if (s.length() == 0) {
			Toast.makeText(getActivity(), "Please enter your intention", Toast.LENGTH_LONG).show();
			return;
		}
		Calendar c = Calendar.getInstance();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("intention", s);
		map.put("day", new SimpleDateFormat("dd").format(c.getTime()));
		map.put("month", new SimpleDateFormat("MMM").format(c.getTime()));
		map.put("year", new SimpleDateFormat("yyyy").format(c.getTime()));
		map.put("monthdate", new SimpleDateFormat("MMM-dd").format(c.getTime()));
		// "end" is the ninth and last day it burns, as PrayNow counts it.
		c.add(Calendar.DAY_OF_YEAR, 8);
		map.put("end", new SimpleDateFormat("MMM-dd-yyyy").format(c.getTime()));
		new DatabaseHandler(getActivity()).addData(map);

		SharedPreferences sp = getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		String candlefor = sp.getString("candlefor", "");
		// The first intention is stored without a leading comma. commit writes synchronously,
		// before the next screen reads the value.
		sp.edit().putString("candlefor", candlefor.length() > 0 ? candlefor + "," + s : s)
				.putBoolean("candle", true).commit();

		// The replacing fragment is given the tag "praynow" or "first", which later lookups by tag
		// rely on.
		if ("praynow".equals(tag))
			getFragmentManager().beginTransaction().replace(R.id.lightcandle, new PrayNow(), "praynow").commit();
		else
			getFragmentManager().beginTransaction().replace(R.id.lightcandle, new Candlefirst(""), "first").commit();
	}
}
