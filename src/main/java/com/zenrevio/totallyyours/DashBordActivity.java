/*
 * Builds the retreat dashboard from three sources: intentions from the database, a JSON list of
 * retreats stored under "DashBordData", and the retreat start date in the "Retreat" preferences.
 * onCreateView does all the work in one pass. It scrolls the intentions still inside their
 * nine-day window, lists each stored retreat, and turns the start date into a current day and days
 * remaining. It then maps that day onto one of four themes. The day, partsize, imagepath and
 * candlebuy values it sets are read later by the click handlers, which show the large prayer image
 * or the theme panel, or leave for other screens.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hipmob.gifanimationdrawable.GifAnimationDrawable;
import com.zenrevio.databasehelper.DatabaseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBordActivity extends Fragment {

	ImageView backimage, bigimage, prayerimage, gifimageview;
	ArrayList<HashMap<String, String>> data;
	WebView webview;
	SharedPreferences sharepraf;
	private GifAnimationDrawable big;
	/**
	 * Asset path of the prayer image; after the retreat loop it holds the last retreat's path, and
	 * stays empty when the stored JSON can't be read, which selects the built-in drawable.
	 */
	String year, imagepath = "";
	// SharedPrefence
	SharedPreferences sp;
	static RelativeLayout imageshow, candleimage;
	RelativeLayout themeButton;
	RelativeLayout smallimage;
	TextView prayerforlable, bigprayerlable, themetext, lightcandletext;
	Button btncan, themecancel;
	/**
	 * Theme part from 1 to 4 chosen from the current day; stays 0 when the day is outside 1 to 33,
	 * and the theme button's switch then sets no header.
	 */
	int partsize;
	boolean candlebuy;
	// Dashboard labels..
	TextView lable1, lable2, lable3;
	// Theme Name Data..
	String themetextarray[] = { "Spirit of the World",
			"Knowledge Of Self", "Knowledge Of The Blessed Virgin",
			"Knowledge Of Jesus Christ" };
	String themetextarrayforContent[] = { "Part 1-Theme:Spirit of the World",
			"Part 2-Theme:Knowledge Of Self",
			"Part 3-Theme:Knowledge Of The Blessed Virgin",
			"Part 4-Theme:Knowledge Of Jesus Christ" };
	// Theme Layout and Content..
	RelativeLayout themelayout;
	TextView themeContenttext, HeaderText, HeaderTextMain;
	SimpleDateFormat ddmmyyformet;
	// Scroll View widgets..
	LinearLayout scrolview;
	TextView scrollText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.dashbordactivity, container, false);
		sharepraf = getActivity().getSharedPreferences("DashBord", Context.MODE_PRIVATE);
		sp = getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		// Read once here; both the candle animation and the candle click depend on it.
		candlebuy = sp.getBoolean("candle", false);
		webview = (WebView) v.findViewById(R.id.web);
		backimage = (ImageView) v.findViewById(R.id.imageView1);
		prayerforlable = (TextView) v.findViewById(R.id.lableprayingfor);
		scrolview = (LinearLayout) v.findViewById(R.id.scrollviewlayout);

		final String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);
		ViewGroup vg = (ViewGroup) v;
		fontchange(vg, tf);
		// Get Data From DatabaseHandler..
		data = new ArrayList<HashMap<String, String>>();
		// Each row is a map whose "day", "month", "year" and "intention" keys are read below.
		data = new DatabaseHandler(getActivity()).getAllData();
		StringBuilder bilder = new StringBuilder();
		ddmmyyformet = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
		year = sp.getString("year", "");
		// Retreat length in days; the end date is the start date plus this many days.
		int maxdate = 33;

		// Each intention's date is rebuilt from its separate day, month and year strings, parsed
		// as dd-MMM-yyyy and moved 9 days on; one dated day D therefore stays listed until
		// midnight at the start of day D+9.
		for (int i = 0; i < data.size(); i++) {
			SimpleDateFormat formet = new SimpleDateFormat("dd-MMM-yyyy");

			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try {
				c1.setTime(formet.parse(data.get(i).get("day") + "-"
						+ data.get(i).get("month") + "-"
						+ data.get(i).get("year")));
				c2 = (Calendar) c1.clone();
				c2.add(Calendar.DAY_OF_YEAR, 9);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// If parsing failed, c2 keeps the time it was created, which is never after the
			// current time read here, so that entry is left out.
			if (c2.after(Calendar.getInstance())) {
				// Only the list's last index is appended without the "..." separator.
				if (i == data.size() - 1) {
					bilder.append(data.get(i).get("intention"));
				} else {
					bilder.append(data.get(i).get("intention") + "...");
				}
			}

		}

		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The kept intentions go inside an HTML marquee tag, so the web view scrolls them as white
		// text.
		webview.loadData(
				String.format(
						"<marquee><font color='white' size='3'>%s</font></marquee>",
						bilder.toString()), "text/html", "UTF-8");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webview.setBackgroundColor(0x01000000);
		else
			webview.setBackgroundColor(Color.TRANSPARENT);
		webview.getSettings().setFixedFontFamily(tf.toString());
		lightcandletext = (TextView) v.findViewById(R.id.textView2);

		imageshow = (RelativeLayout) v.findViewById(R.id.fullscreen);
		smallimage = (RelativeLayout) v.findViewById(R.id.smallimage);
		candleimage = (RelativeLayout) v.findViewById(R.id.candleimage);
		prayerimage = (ImageView) v.findViewById(R.id.prayerimage);
		themetext = (TextView) v.findViewById(R.id.text4);
		btncan = (Button) v.findViewById(R.id.button1);
		bigprayerlable = (TextView) v.findViewById(R.id.textView4);
		// Dashboard label..
		lable1 = (TextView) v.findViewById(R.id.startdate);
		lable2 = (TextView) v.findViewById(R.id.currentday);
		lable3 = (TextView) v.findViewById(R.id.remainingday);
		// Dashboard Dialog..
		themeButton = (RelativeLayout) v.findViewById(R.id.themebutton);
		themeContenttext = (TextView) v.findViewById(R.id.themecontenttext);
		themecancel = (Button) v.findViewById(R.id.themecancel);
		themelayout = (RelativeLayout) v.findViewById(R.id.themelayout);
		HeaderText = (TextView) v.findViewById(R.id.textView5);
		HeaderTextMain = (TextView) v.findViewById(R.id.textView1);
		gifimageview = (ImageView) v.findViewById(R.id.gifimage);
		bigimage = (ImageView) v.findViewById(R.id.bigimage);

		// Retreat list from the stored dashboard data..
		try {
			JSONObject MainObject = new JSONObject(sharepraf.getString(
					"DashBordData", ""));
			JSONArray JArray = null;
			JArray = MainObject.getJSONArray("DashBord");

			ViewGroup parentGroup = scrolview;
			// Removes any children the layout defines before the retreat rows are added.
			parentGroup.removeAllViews();
			// Each retreat object must have Retreatimagepath, Retreatcontent, RetreatStart and
			// RetreatEnd; a missing key throws and ends the loop, keeping rows already added, and
			// an empty "DashBordData" fails in the JSONObject constructor, so no rows appear.
			for (int i = 0; i < JArray.length(); i++) {
				JSONObject temp = JArray.getJSONObject(i);

				imagepath = temp.getString("Retreatimagepath");

				LayoutInflater infleter = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v1 = infleter.inflate(R.layout.dashbordcustom, null, false);

				TextView tv = (TextView) v1.findViewById(R.id.textView1);
				TextView tv1 = (TextView) v1.findViewById(R.id.textView2);
				String s1 = temp.getString("Retreatcontent");
				// An empty content string falls back to a fixed title.
				if (s1.length() > 0) {
					tv.setText(s1);
				} else
					tv.setText("Total Consecration to Mary");
				tv1.setText("Start Date: " + temp.getString("RetreatStart")
						+ " - End Date: " + temp.getString("RetreatEnd"));

				parentGroup.addView(v1);
				// add font change for views..
				fontchange(parentGroup, tf);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The first two dash-separated parts of RetreatStart are taken as month abbreviation and
		// day and joined with the stored year to match the MMM-dd-yyyy format.
		if (sp.getString("RetreatStart", "").length() > 0) {

			// Date define for current date and start date and end date
			String arraystring[] = sp.getString("RetreatStart", "")
					.split("-");
			Calendar startdate = Calendar.getInstance();
			Calendar enddateCalendar = null;
			Calendar CurrentCalendar = Calendar.getInstance();
			try {
				startdate.setTime(ddmmyyformet
						.parse(arraystring[0] + "-" + arraystring[1] + "-"
								+ year));
				enddateCalendar = (Calendar) startdate.clone();
			} catch (ParseException e2) {
				e2.printStackTrace();
			}

			enddateCalendar.add(Calendar.DAY_OF_YEAR, maxdate);
			// Days Between the two dates
			int currentday = (int) ((CurrentCalendar.getTimeInMillis() - startdate
					.getTimeInMillis()) / (1000 * 60 * 60 * 24)) + 1;
			int remaining = (int) ((enddateCalendar.getTimeInMillis() - CurrentCalendar
					.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			Log.i("DayCurrent", remaining + "");
			lable1.setText(sp.getString("RetreatStart", ""));
			lable2.setText(currentday + "");
			lable3.setText(remaining + "");

		} else {
			lable1.setText("0");
			lable2.setText("0");
			lable3.setText("0");
		}

		// Part theme Task..
		int part = Integer.parseInt(lable2.getText().toString());

		// Days 1–12 give the first theme, 13–19 the second, 20–26 the third, 27–33 the fourth; day
		// 15, for example, gives "Knowledge Of Self" and partsize 2, and a day below 1 or above 33
		// matches no branch.
		if (part == 0) {
			themetext.setText("");
		} else if (part >= 1 && part <= 12) {
			themetext.setText(themetextarray[0]);
			themeContenttext.setText(R.string.themecontent1);
			partsize = 1;
		} else if (part >= 13 && part <= 19) {
			themetext.setText(themetextarray[1]);
			themeContenttext.setText(R.string.themecontent2);
			partsize = 2;
		} else if (part >= 20 && part <= 26) {
			themetext.setText(themetextarray[2]);
			themeContenttext.setText(R.string.themecontent3);
			partsize = 3;
		} else if (part >= 27 && part <= 33) {
			themetext.setText(themetextarray[3]);
			themeContenttext.setText(R.string.themecontent4);
			partsize = 4;
		}

		// Prayer image..
		if (imagepath.length() > 0) {
			prayerimage.setImageBitmap(load(imagepath, getActivity()));
		} else
			prayerimage.setImageResource(R.drawable.ourlady);

		// Animation Task.....
		gifimageview = (ImageView) v.findViewById(R.id.gifimage);
		// The animation is shown only when candlebuy is set and at least one intention is still
		// active.
		if (candlebuy && bilder.length() > 0) {

			lightcandletext.setVisibility(View.GONE);
			prayerforlable.setVisibility(View.VISIBLE);

			try {
				big = new GifAnimationDrawable(getResources()
						.openRawResource(R.raw.starrycandle));
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Loops the GIF instead of stopping after one pass; setVisible(true, true) restarts
			// it.
			big.setOneShot(false);

			// Show the candle animation
			gifimageview.setImageDrawable(big);
			big.setVisible(true, true);
		}
		// Candle opens the light candle screen..
		candleimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches open Lightcandle and close this activity; only the "tag" extra
				// differs, "Main" before a candle is bought and "dashboard" after.
				if (!candlebuy) {
					Intent i = new Intent(getActivity(), Lightcandle.class);
					i.putExtra("tag", "Main");
					startActivity(i);
					getActivity().finish();

				} else {

					Intent i = new Intent(getActivity(), Lightcandle.class);
					i.putExtra("tag", "dashboard");
					startActivity(i);
					getActivity().finish();

				}

			}
		});

		btncan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the full-screen image and hides its large label.
				imageshow.setVisibility(View.INVISIBLE);
				bigprayerlable.setVisibility(View.INVISIBLE);

			}
		});

		// Small to big image ...
		smallimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The large image is loaded from assets again on each tap, with the same fallback
				// as the small one.
				if (imagepath.length() > 0) {
					bigimage.setImageBitmap(load(imagepath, getActivity()));
				} else
					bigimage.setImageResource(R.drawable.ourlady);

				imageshow.setVisibility(View.VISIBLE);

			}
		});
		// Back Button for Go MainActivity
		backimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), MainActivity.class);
				startActivity(i);
				getActivity().finish();

			}
		});
		// Theme Content button for Dialog Showing..
		themeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens only when a theme content text is set; the header is then chosen by
				// partsize, which matches the theme picked from the day.
				if (themeContenttext.getText().length() > 0) {
					themelayout.setVisibility(View.VISIBLE);
					HeaderTextMain.setVisibility(View.GONE);
					HeaderText.setVisibility(View.VISIBLE);
					switch (partsize) {
					case 1:
						HeaderText.setText(themetextarrayforContent[0]);
						break;
					case 2:
						HeaderText.setText(themetextarrayforContent[1]);
						break;
					case 3:
						HeaderText.setText(themetextarrayforContent[2]);
						break;
					case 4:
						HeaderText.setText(themetextarrayforContent[3]);
						break;

					}
				}
			}
		});
		// Cancel Button for Dialog close...
		themecancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reverses the three visibility changes made by the theme button.
				themelayout.setVisibility(View.GONE);
				HeaderText.setVisibility(View.INVISIBLE);
				HeaderTextMain.setVisibility(View.VISIBLE);
			}
		});
		return v;
	}

	/**
	 * Opens the path as an asset and decodes it at full size (inSampleSize 1); returns null if the
	 * asset can't be opened or read, and callers pass the result straight to setImageBitmap.
	 */
	public Bitmap load(String urlString, Context c) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		Bitmap bitmap = null;

		AssetManager assetManager = c.getAssets();
		InputStream istr;

		try {
			istr = assetManager.open(urlString);
			bitmap = BitmapFactory.decodeStream(istr, new Rect(0, 0, 0, 0),
					options);
			istr.close();

		} catch (IOException e) {

		}

		return bitmap;

	}

	/**
	 * Walks the view tree depth-first, setting the typeface on each TextView and recursing into
	 * nested ViewGroups.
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
