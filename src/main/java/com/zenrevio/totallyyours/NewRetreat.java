/*
 * Lets the user choose a 33-day retreat, from a fixed recommended list or from a calendar of start
 * days, and then either start it or be sent back with a reminder to return on its start date. The
 * top list (lv1) shows selecteddata: the running retreat stored in the "Retreat" preferences, if
 * there is one, followed by rows the user has added. The second list (lv2) shows either the
 * recommended rows or the rows built by setCalendarData. Tapping an lv2 row parses its joined
 * string into the shared map field with day counts, and the done button appends that map to
 * selecteddata. Tapping an lv1 row sets positionofretreat, and the start button compares the row's
 * month and day with today. It then either writes the row into the preferences, resets the retreat
 * data and opens CustomTabActivity, or opens MainActivity with a reminder message. Row pictures
 * come from assets through Image, which keeps one static LRU cache and loads uncached pictures in
 * background tasks.
 */
package com.zenrevio.totallyyours;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenrevio.databasehelper.DatabaseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

/**
 * The activity is its own click listener. onClick dispatches by view id for all seven views
 * registered in onCreate.
 */
public class NewRetreat extends Activity implements View.OnClickListener
{
	
	/**
	 * StartDate and EndDate are parallel lists filled only by setCalendarData: entry i of each
	 * describes calendar row i, as "MMM-d" start and end labels.
	 */
	ArrayList<String> StartDate = new ArrayList<String>();
	ArrayList<String> EndDate = new ArrayList<String>();
	RelativeLayout lay1, lay2, lay3, current, second, candlelightbtn;
	ImageView backbtn, settingbtn;
	ListView lv1,lv2;
	Button done, startretreatbtn;
	int startetreatdate;
	static AssetManager assetManager;
	/**
	 * The arrays start, end and content run in parallel: index i in each describes the same
	 * retreat, and all three must keep the same length and order. A "position" extra indexes into
	 * all three, and its picture is image_<position+1>.jpg, as in the list and CreditPage.
	 */
	public String[] start = {"Jan-09","Feb-20","Apr-10","Apr-28","Jun-13","Jul-13","Jul-20","Aug-06","Aug-10","Aug-13","Sep-4","Oct-19","Nov-05","Nov-09","Nov-29","Dec-31"};
	/**
	 * An end date can fall in the following year: "Nov-29" runs to "Jan-01" and "Dec-31" runs to
	 * "Feb-02", while the year added to each row stays the current one.
	 */
	public String[] end = {"Feb-11","Mar-25","May-13","May-31","Jul-16","Aug-15","Aug-22","Sep-08","Sep-12","Sep-15","Oct-07","Nov-21","Dec-08","Dec-12","Jan-01","Feb-02"};
	/**
	 * No title contains "-". That keeps the row string from getItem at exactly six pieces when the
	 * lv2 click handler splits it, and six pieces is how ListSize tells recommended rows from
	 * calendar rows.
	 */
	public String[] content = {"Our Lady of Lourdes","The Annunciation","Our Lady of Fatima","The Visitation","Our Lady of Mt. Carmel","The Assumption","Queenship of Mary","Nativity of Mary","Holy Name of Mary","Our Lady of Sorrows","Our Lady of the Rosary","Presentation of Mary","Immaculate Conception","Our Lady of Guadalupe","Mother of God","Presentation of the Lord"};
	
	/**
	 * Calendar year taken once in onCreate and appended to every lv2 row string. It becomes the
	 * "year" value of a chosen row.
	 */
	int year;
	/**
	 * futureretreatdate is set only when the activity was opened with the "selected" extra, and it
	 * sends the start button straight to the reminder path.
	 */
	boolean currentmonth = false,futureretreatdate=false;
	/**
	 * The row built by the latest lv2 tap, or by the "selected" extra. The done button adds this
	 * same object to selecteddata.
	 */
	HashMap<String, Object> map;
	/**
	 * Number of "-"-separated pieces in the last lv2 row tapped: 5 for a calendar row, 6 for a
	 * recommended one, 0 before any tap. The start button reads it, not the kind of row chosen in
	 * lv1.
	 */
	int ListSize ;
	/**
	 * selectedstart is the day of the retreat that today falls on, and selectedend is the days
	 * left, which add up to 33. positionofretreat is the lv1 index picked by the last tap there.
	 */
	int selectedend, selectedstart,positionofretreat;
	/**
	 * Rows shown in lv1. Each map holds startdate, enddate, content, imagepath, currentday,
	 * remaining and, for rows built from lv2, year.
	 */
	ArrayList<HashMap<String, Object>> selecteddata;
	/**
	 * sp ("Retreat") holds the running retreat and its per-day data. sharepreference ("setting")
	 * holds "futured", a "MMM-dd" deadline written when a future retreat is chosen.
	 */
	SharedPreferences sp,sharepreference;
	String Retreatstart,Retreatend,Retreatcontent,Retreatimagepath,tag;
	int Retreatcurrentday,Retreatremainingday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newretreat);
		Crashlytics.start(this);
		lv1 = (ListView) findViewById(R.id.listView1);
		lv2 = (ListView) findViewById(R.id.listView2);
		lay1 = (RelativeLayout) findViewById(R.id.recommende);
		lay2 = (RelativeLayout) findViewById(R.id.selectstart);
		lay3 = (RelativeLayout) findViewById(R.id.done);
		startretreatbtn = (Button)findViewById(R.id.startretreatbtn);
		candlelightbtn = (RelativeLayout)findViewById(R.id.lightcandlebtn);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Both files are private to the app. The keys read below are the same ones the start
		// button writes.
		sp = getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		sharepreference = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// fmonth uses the default locale, as does the format that writes "futured"; both sides of
		// that comparison must keep the same locale to match.
		fmonth =new SimpleDateFormat("MMM");
		fday = new SimpleDateFormat("dd");
		Retreatstart = sp.getString("RetreatStart", "");
		Retreatend = sp.getString("RetreatEnd", "");
		Retreatcontent = sp.getString("Retreatcontent", "");
		Retreatimagepath = sp.getString("Retreatimagepath", "");
		// Missing ints default to 0 and missing strings to "", so a fresh install shows no stored
		// row.
		Retreatcurrentday = sp.getInt("Retreatcurrentday", 0);
		Retreatremainingday = sp.getInt("Retreatremainingday", 0);
		done = (Button) findViewById(R.id.donebtn);

		backbtn = (ImageView) findViewById(R.id.backbtn);
		settingbtn = (ImageView) findViewById(R.id.settingbtn);

		current = (RelativeLayout) findViewById(R.id.currentview);

		second = (RelativeLayout) findViewById(R.id.secondview);
		selecteddata = new ArrayList<HashMap<String,Object>>();
		StartDate= new ArrayList<String>();
		EndDate= new ArrayList<String>();

		// Only a stored retreat with both dates becomes row 0 of lv1. Picking that row later
		// matches RetreatStart and gives the "Already Running" toast.
		if (Retreatstart.length() > 0 && Retreatend.length() > 0)
		{
			map = new HashMap<String, Object>();
			map.put("startdate",Retreatstart);
			map.put("currentday", Retreatcurrentday);
			map.put("remaining", Retreatremainingday);
			map.put("enddate",Retreatend);
			map.put("content", Retreatcontent);
			map.put("imagepath", Retreatimagepath);
			selecteddata.add(map);
			}
		String fontPath = "fonts/font.TTF";
		// One Typeface is created here from the bundled font, and fontchange applies it to every
		// text view already in the layout.
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		ViewGroup group = (ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content);
		fontchange(group, tf);
		// The adapter reads selecteddata on each getView, so it is set again after rows are added
		// in order to refresh the list.
		lv1.setAdapter(new ListviewCustomAdapter1(NewRetreat.this));
		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		settingbtn.setOnClickListener(this);
		done.setOnClickListener(this);
		candlelightbtn.setOnClickListener(this);
		startretreatbtn.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("selected")) {
				// Another screen opens this activity with "selected" and an int "position". The
				// position indexes start, end and content, and its picture is
				// image_<position+1>.jpg.
				if (bundle.getString("selected").equals("selected")) {
					if (done.isEnabled()) {
						// done stays disabled until a row in lv2 is tapped, so a stale map cannot
						// be added from this path.
						done.setEnabled(false);
					}
					lv2.setAdapter(new ListviewCustomAdapter(
							getApplicationContext()));
					current.setVisibility(View.VISIBLE);

					second.setVisibility(View.GONE);
					Uri path = Uri.parse("images/image_" + (bundle.getInt("position")+1) + ".jpg");
					  String newPath = path.toString();
					// A row chosen from the extra carries 0 current and 0 remaining days and no
					// year. Its start never goes through the date checks because futureretreatdate
					// diverts it.
					map = new HashMap<String, Object>();
					map.put("startdate",start[bundle.getInt("position")]);
					map.put("currentday",0);
					map.put("remaining", 0);
					map.put("enddate",end[bundle.getInt("position")]);
					map.put("content",content[bundle.getInt("position")]);
					map.put("imagepath",newPath);
					selecteddata.add(map);
					lv1.setAdapter(new ListviewCustomAdapter1(NewRetreat.this));
					futureretreatdate = true;

				}
			}

		}

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any lv1 row, including the stored one, enables the start button.
				// positionofretreat must be set before that button's handler reads selecteddata.
				startretreatbtn.setEnabled(true);
				positionofretreat=position;
			}
		});
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				  // newPath is only meaningful for recommended rows, whose position matches the
				  // asset numbering; calendar rows store "" as their image path.
				  Uri path = Uri.parse("images/image_" + (position+1) + ".jpg");
				  String newPath = path.toString();
				// Both counts are cleared so a tap whose branch sets neither leaves them at 0.
				selectedend = selectedstart = 0;
					done.setEnabled(true);
					// A calendar row such as "Mar-5-Apr-7-2024" splits into 5 pieces, and a
					// recommended row such as "Apr-10-May-13-Our Lady of Fatima-2024" splits into
					// 6. Index 4 is the year in the first and the title in the second.
					String a[] = lv2.getAdapter().getItem(position).toString().split("-");
					ListSize = a.length;
					if (a.length == 5) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat formate = new SimpleDateFormat("MMM", Locale.ENGLISH);
						int currentdate = c.get(Calendar.DATE);
						int currentmonthint = c.get(Calendar.MONTH);
						Date d = c.getTime();
						// Compares month abbreviations as text in English, the lists' own
						// language.
						if (formate.format(d).equals(a[0])) {

							// A start later this month has not begun: day 0 with all 33 days
							// remaining.
							if (currentdate < Integer.parseInt(a[1])) {
								map = new HashMap<String, Object>();
								map.put("startdate",a[0] + "-" + a[1]);
								map.put("currentday", 0);
								map.put("remaining", 33);
								map.put("enddate",a[2] + "-" + a[3]);
								map.put("content","");
								map.put("imagepath","");
								map.put("year",a[4]);
							} else {
								currentmonth = true;
								// A start already reached this month: start Jan-5 with today Jan
								// 10 gives day 10-5+1 = 6 and 33-6 = 27 days remaining.
								selectedstart = currentdate- Integer.parseInt(a[1]) + 1;
								selectedend = 33 - selectedstart;
								map = new HashMap<String, Object>();
								map.put("startdate",a[0] + "-" + a[1]);
								map.put("currentday", selectedstart);
								map.put("remaining", selectedend);
								map.put("enddate",a[2] + "-" + a[3]);
								map.put("content","");
								map.put("imagepath","");
								map.put("year",a[4]);
							}

						
							} else {
								try {
								
								// Parsing only "MMM" yields a date whose getMonth is the 0-based
								// month, matching Calendar.MONTH. So a later month index for today
								// means the row started in an earlier month.
								Date parsedDate = formate.parse(a[0]);
								if (currentmonthint > parsedDate.getMonth()) {
									if (formate.format(d).equals(a[2])) {
										// The retreat started last month and ends this month: days
										// are counted back from the end day.
										if (d.getDate() < Integer.parseInt(a[3])) {
											map = new HashMap<String, Object>();
											// Example: Jan-20 to Feb-22 with today Feb 10 gives
											// 22-10+1 = 13 remaining and 33-13 = 20 as the current
											// day.
											selectedend = Integer.parseInt(a[3]) - d.getDate() + 1;
											selectedstart = 33 - selectedend;
											map.put("startdate",a[0] + "-" + a[1]);
											map.put("currentday", selectedstart);
											map.put("remaining", selectedend);
											map.put("enddate",a[2] + "-" + a[3]);
											map.put("content","");
											map.put("imagepath","");
											map.put("year",a[4]);
										} else {
											// The end day has passed, so both counts are 0.
											map = new HashMap<String, Object>();
											map.put("startdate",a[0] + "-" + a[1]);
											map.put("currentday", 0);
											map.put("remaining", 0);
											map.put("enddate",a[2] + "-" + a[3]);
											map.put("content","");
											map.put("imagepath","");
											map.put("year",a[4]);
										}
									} else {
										map = new HashMap<String, Object>();
										map.put("startdate",a[0] + "-" + a[1]);
										map.put("currentday", 0);
										map.put("remaining", 0);
										map.put("enddate",a[2] + "-" + a[3]);
										map.put("content","");
										map.put("imagepath","");
										map.put("year",a[4]);
									}

								} else {
									// The start month is later than today's, so the retreat has
									// not begun: 0 current, 33 remaining.
									map = new HashMap<String, Object>();
									map.put("startdate",a[0] + "-" + a[1]);
									map.put("currentday", 0);
									map.put("remaining", 33);
									map.put("enddate",a[2] + "-" + a[3]);
									map.put("content","");
									map.put("imagepath","");
									map.put("year",a[4]);
								}

							} catch (ParseException e) 
							{
								// On a parse failure map is not reassigned and keeps whatever row
								// it held before.
								e.printStackTrace();
							}
						}
						

					} else {

						// Same day arithmetic as the five-piece branch. Here a[4] is the title and
						// a[5] the year, and the asset picture is kept.
						Calendar c = Calendar.getInstance();
						SimpleDateFormat formate = new SimpleDateFormat("MMM", Locale.ENGLISH);
						int currentdate = c.get(Calendar.DATE);
						int currentmonthint = c.get(Calendar.MONTH);
						Date d = c.getTime();
						if (formate.format(d).equals(a[0])) {
							currentmonth = true;
							// A start later this month has not begun: day 0, all 33 remaining.
							selectedstart = Math.max(0, currentdate- Integer.parseInt(a[1]) + 1);
							selectedend = 33 - selectedstart;
							map = new HashMap<String, Object>();
							map.put("startdate",a[0] + "-" + a[1]);
							map.put("currentday", selectedstart);
							map.put("remaining", selectedend);
							map.put("enddate",a[2] + "-" + a[3]);
							map.put("content",a[4]);
							map.put("imagepath",newPath);
							map.put("year",a[5]);

						
							} else {
							try 
							{
								Date parsedDate = formate.parse(a[0]);
								if (currentmonthint > parsedDate.getMonth()) {
									if (formate.format(d).equals(a[2])) {
										if (d.getDate() < Integer.parseInt(a[3])) {
											map = new HashMap<String, Object>();
											selectedend = Integer.parseInt(a[3]) - d.getDate() + 1;
											selectedstart = 33 - selectedend;
											map.put("startdate",a[0] + "-" + a[1]);
											map.put("currentday", selectedstart);
											map.put("remaining", selectedend);
											map.put("enddate",a[2] + "-" + a[3]);
											map.put("content",a[4]);
											map.put("imagepath",newPath);
											map.put("year",a[5]);
										} else {
											map = new HashMap<String, Object>();
											map.put("startdate",a[0] + "-" + a[1]);
											map.put("currentday", 0);
											map.put("remaining", 0);
											map.put("enddate",a[2] + "-" + a[3]);
											map.put("content",a[4]);
											map.put("imagepath",newPath);
											map.put("year",a[5]);
										}
									} else {
										map = new HashMap<String, Object>();
										map.put("startdate",a[0] + "-" + a[1]);
										map.put("currentday", 0);
										map.put("remaining", 0);
										map.put("enddate",a[2] + "-" + a[3]);
										map.put("content",a[4]);
										map.put("imagepath",newPath);
										map.put("year",a[5]);
									}

								} else {
									map = new HashMap<String, Object>();
									map.put("startdate",a[0] + "-" + a[1]);
									map.put("currentday", 0);
									map.put("remaining", 33);
									map.put("enddate",a[2] + "-" + a[3]);
									map.put("content",a[4]);
									map.put("imagepath",newPath);
									map.put("year",a[5]);
								}

							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
		});
	}

	/**
	 * Adapter for the recommended retreats, one row per index of the parallel arrays.
	 */
	class ListviewCustomAdapter extends BaseAdapter 
	{
		LayoutInflater infleterlay;
		Context c;

		public ListviewCustomAdapter(Context c) {
			this.c = c;
			infleterlay = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{

			return start.length;
		}

		@Override
		public Object getItem(int position) {

			// Joins the row as start-end-title-year, the string the lv2 click handler splits on
			// "-".
			return start[position] + "-" + end[position] + "-" + content[position]+ "-" + String.valueOf(year);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder = null;
			View v = null;
			if (convertView == null) {

				// Inflating against parent without attaching lets the row take its layout
				// parameters from the ListView.
				v = infleterlay.inflate(R.layout.newretreatcustomlayout, parent, false);
				holder = new Holder();
				holder.startH = (TextView) v.findViewById(R.id.text1);
				holder.endH = (TextView) v.findViewById(R.id.text2);
				holder.content = (TextView) v.findViewById(R.id.text3);
				holder.image = (ImageView) v.findViewById(R.id.tempimage);
				
				// A Typeface is created from assets for each newly inflated row; recycled rows
				// keep the one already set.
				String fontPath = "fonts/font.TTF";
				Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
				holder.startH.setTypeface(tf);
				holder.endH.setTypeface(tf);
				holder.content.setTypeface(tf);
				v.setTag(holder);

			} else {

				v = convertView;
				holder = (Holder) v.getTag();

			}
			holder.startH.setText(start[position]);
			holder.endH.setText(end[position]);
			holder.content.setText(content[position]);
			// A relative path parses to a Uri whose path is the same text, so getPath gives the
			// asset name image_<position+1>.jpg.
			Uri path = Uri.parse("images/image_" + (position+1) + ".jpg");
			 path.toString();
			if (holder.image != null)
			{
                // Loads asynchronously unless cached. The view tag set by Image decides which
                // request may still draw into this recycled view.
                Image.loadToView(path.getPath(), holder.image,c);
			}
			return v;
		}
	}
	/**
	 * Shared by all three adapters. It caches the row's views in the row's tag, so findViewById
	 * runs only when a row is inflated.
	 */
	class Holder {
		TextView startH;
		TextView endH;
		TextView content;
		ImageView image;
	}

	/**
	 * Walks the view tree depth first and gives every TextView the typeface. ViewGroups are
	 * entered recursively, so nested layouts are covered.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(tf);
			} else if (v instanceof Button) {
				((Button) v).setTypeface(tf);
			} else if (v instanceof EditText) {
				((EditText) v).setTypeface(tf);
			} else if (v instanceof ViewGroup) {
				fontchange((ViewGroup) v, tf);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click on this screen arrives here and is routed by the id of the view that was
		// clicked.
		switch (v.getId()) {
		case R.id.settingbtn:
		{
			// Settings opens MainActivity with an empty reminder message, and this activity
			// finishes.
			Intent i = new Intent(NewRetreat.this, MainActivity.class);
			i.putExtra("tag", "new");
			i.putExtra("futur", "");
			startActivity(i);
			finish();
			break;
		}
		case R.id.backbtn:
			Intent ii = new Intent(NewRetreat.this, MainActivity.class);
			startActivity(ii);
			finish();
			break;
		// Shows the recommended list in the second view. done is disabled again until a new lv2
		// row is tapped, so map matches what the user sees.
		case R.id.recommende:
			if (done.isEnabled()) {
				done.setEnabled(false);
			}
			lv2.setAdapter(new ListviewCustomAdapter(getApplicationContext()));
			current.setVisibility(View.GONE);
			second.setVisibility(View.VISIBLE);
			
			break;
		// Rebuilds the calendar rows from today and shows them in the same second view.
		case R.id.selectstart:
			if (done.isEnabled()) {
				done.setEnabled(false);
			}
			setCalendarData();
			current.setVisibility(View.GONE);
			second.setVisibility(View.VISIBLE);
			break;
		case R.id.donebtn:
			// Compares the stored start label with the row being added. If they match, the toast
			// is shown and nothing is added.
			if (sp.getString("RetreatStart", "").equals(map.get("startdate")))
			{
				Toast.makeText(NewRetreat.this, "Retreat Already Selected..",Toast.LENGTH_LONG).show();
			} 
			else 
			{
				current.setVisibility(View.VISIBLE);
				second.setVisibility(View.GONE);
			
				// map is added by reference. The next lv2 tap builds a new map, so this row is not
				// changed by it.
				selecteddata.add(map);
				 lv1.setAdapter(new ListviewCustomAdapter1(getApplicationContext()));
				done.setEnabled(false);
			}

			break;
	    case R.id.startretreatbtn:
	    	SimpleDateFormat simpleformate = new SimpleDateFormat("MMM", Locale.ENGLISH);
	    	new SimpleDateFormat("dd");
	    	SimpleDateFormat normaldate = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
	    	// Row positionofretreat of selecteddata is read here. A start label equal to the
	    	// stored one means that retreat is already running, and nothing is written.
	    	if (sp.getString("RetreatStart", "").equals(selecteddata.get(positionofretreat).get("startdate").toString())) 
			{
				Toast.makeText(NewRetreat.this, "Retreat Already Running..",Toast.LENGTH_LONG).show();
			}
	    	else if(futureretreatdate)
	    	{
	    		// A retreat chosen from another screen is not started. A deadline ten days away is
	    		// saved and the reminder is shown.
	    		SharedPreferences.Editor edit = sharepreference.edit();
	    		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM-dd");
	    		Calendar c1 = Calendar.getInstance();
	    		try 
	    		{
	    			// Formatting and parsing back "MMM-dd" drops the year, and ten days are then
	    			// added. Today Mar-25 is stored as "Apr-04".
	    			c1.setTime(monthDayFormat.parse(monthDayFormat.format(c1.getTime())));
	    			c1.add(Calendar.DAY_OF_YEAR, 10);
				} catch (ParseException e) {
					e.printStackTrace();
				}
	    		edit.putString("futured", monthDayFormat.format(c1.getTime()));
	    		// commit writes synchronously, so MainActivity sees "futured" once it starts.
	    		edit.commit();
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("tag", "new");
				// For a future retreat the message names the row that was tapped.
				i.putExtra("futur", "Please remember to come back on "+selecteddata.get(positionofretreat).get("startdate")+" to begin the retreat. You may also wish to set the Date/Time reminder in 'Settings'.");
				startActivity(i);
				finish();
	    		
	    		
	    	}
	    	else if(ListSize==6)
			{
				
				// The start label is split into month and day, such as "Apr" and "10".
				String arraydata[] = selecteddata.get(positionofretreat).get("startdate").toString().split("-");
				// Only a recommended retreat starting in the current month gets past here. Rows in
				// other months get the reminder message.
				if (arraydata[0].equals(simpleformate.format(Calendar.getInstance().getTime()))) 
				{
					Calendar c1 = Calendar.getInstance();
					try {
						// The start date is placed in the current year. If parsing fails, c1 stays
						// at the present moment.
						c1.setTime(normaldate.parse(arraydata[0]+"-"+arraydata[1]+"-"+String.valueOf(c1.get(Calendar.YEAR))));
					} catch (ParseException e)
					{
						e.printStackTrace();
					}
					// The start can be taken from its start day through the sixth day after it.
					// Example: start Jan-09 allows Jan 9 to Jan 15, while on Jan 16 weekLater is
					// not after now and neither branch runs.
					Calendar weekLater = (Calendar) c1.clone();
					weekLater.add(Calendar.DAY_OF_YEAR, 7);
					if(c1.get(Calendar.DATE) >= Integer.parseInt(arraydata[1]) &&
							weekLater.after(Calendar.getInstance()))
					{
							// Today is on or after the start day, so the retreat has begun and may
							// be started now.
							if(Calendar.getInstance().get(Calendar.DATE) >= Integer.parseInt(arraydata[1]))
							{
								// A retreat is already running, so replacing it needs the user's
								// confirmation.
								if (sp.getString("RetreatStart", "").length()>0)
								{
									sharepreference.getString("futured", "");
									AlertDialog.Builder alert = new AlertDialog.Builder(NewRetreat.this);
									 alert.setTitle("New Retreat...");
									 alert.setMessage("Do you really want to stop the current retreat and start a new one?..");
									 alert.setPositiveButton("Yes",new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
										// Parses currentday before any edit, so a value that is
										// not an int throws before any preference is written.
										Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString());
										SharedPreferences.Editor ed = sp.edit();
										ed.putString("RetreatStart", selecteddata.get(positionofretreat).get("startdate").toString());
										ed.putString("RetreatEnd", selecteddata.get(positionofretreat).get("enddate").toString());
										ed.putString("Retreatcontent", selecteddata.get(positionofretreat).get("content").toString());
										ed.putString("Retreatimagepath", selecteddata.get(positionofretreat).get("imagepath").toString());
										ed.putInt("Retreatcurrentday", Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString()));
										ed.putInt("Retreatremainingday", Integer.parseInt(selecteddata.get(positionofretreat).get("remaining").toString()));
										// Candle state belongs to the old retreat and is cleared
										// along with it.
										ed.putBoolean("candle", false);
										ed.putString("candlefor", "");
										ed.putString("year", selecteddata.get(positionofretreat).get("year").toString());
										// resetRetreatData puts its keys into the same editor, so
										// one commit stores the new retreat and its blank day data
										// together.
										resetRetreatData(ed);
										ed.commit();
										Intent i = new Intent(NewRetreat.this, CustomTabActivity.class);
										startActivity(i);
										finish();
										}
									});
									    // "No" has an empty handler, so the dialog closes and
									    // nothing changes.
									    alert.setNegativeButton("No",new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which) 
										{
										}
									});
								alert.show();
								}
								else
								{
									// With no running retreat, a saved "futured" deadline decides
									// whether the start is allowed.
									String futued = sharepreference.getString("futured", "");
									// No deadline is pending, so the retreat starts at once.
									if (futued.length()==0) 
									{
										Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString());
										SharedPreferences.Editor ed = sp.edit();
										ed.putString("RetreatStart", selecteddata.get(positionofretreat).get("startdate").toString());
										ed.putString("RetreatEnd", selecteddata.get(positionofretreat).get("enddate").toString());
										ed.putString("Retreatcontent", selecteddata.get(positionofretreat).get("content").toString());
										ed.putString("Retreatimagepath", selecteddata.get(positionofretreat).get("imagepath").toString());
										ed.putInt("Retreatcurrentday", Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString()));
										ed.putInt("Retreatremainingday", Integer.parseInt(selecteddata.get(positionofretreat).get("remaining").toString()));
										ed.putBoolean("candle", false);
										ed.putString("candlefor", "");
										ed.putString("year", selecteddata.get(positionofretreat).get("year").toString());
										resetRetreatData(ed);
										ed.commit();
										Intent i = new Intent(NewRetreat.this, CustomTabActivity.class);
										startActivity(i);
										finish();
									}
									else
									{
										             // The deadline is "MMM-dd" in the default locale, so
										             // it is compared using fmonth, which uses the same
										             // locale.
										             String array[] = futued.split("-");
										             Calendar c = Calendar.getInstance();
										             if (array[0].equals(fmonth.format(c.getTime())))
													{
														// Starts only up to the deadline day: with "Apr-04",
														// Apr 3 and Apr 4 start the retreat and Apr 5 does
														// not. When the month differs or the day is past, no
														// branch runs here.
														if(c.get(Calendar.DATE) <=Integer.parseInt(array[1]))
														{
															Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString());
															SharedPreferences.Editor ed = sp.edit();
															ed.putString("RetreatStart", selecteddata.get(positionofretreat).get("startdate").toString());
															ed.putString("RetreatEnd", selecteddata.get(positionofretreat).get("enddate").toString());
															ed.putString("Retreatcontent", selecteddata.get(positionofretreat).get("content").toString());
															ed.putString("Retreatimagepath", selecteddata.get(positionofretreat).get("imagepath").toString());
															ed.putInt("Retreatcurrentday", Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString()));
															ed.putInt("Retreatremainingday", Integer.parseInt(selecteddata.get(positionofretreat).get("remaining").toString()));
															ed.putBoolean("candle", false);
															ed.putString("candlefor", "");
															ed.putString("year", selecteddata.get(positionofretreat).get("year").toString());
															resetRetreatData(ed);
															ed.commit();
															// Clears the deadline once it has been used, so the
															// next start without a running retreat takes the
															// immediate path.
															SharedPreferences.Editor edit = sharepreference.edit();
													    		edit.putString("futured","");
													    		edit.putString("futurdate","");
													    		edit.commit();
															Intent i = new Intent(this, CustomTabActivity.class);
															startActivity(i);
															finish();
														}
													
												}
										             								            
									}
								}
							}
							else
							{
								// The start is within the week but today is before the start day,
								// so the user is asked to come back.
								Intent i = new Intent(this, MainActivity.class);
								i.putExtra("tag", "new");
								i.putExtra("futur", "Please remember to come back on "+selecteddata.get(positionofretreat).get("startdate")+" to begin the retreat. You may also wish to set the Date/Time reminder in 'Settings'.");
								startActivity(i);
								finish();
							}
						  
					}
				}
				else
				{
					// The start is in another month, so the reminder path is taken.
					Intent i = new Intent(this, MainActivity.class);
					i.putExtra("tag", "new");
					i.putExtra("futur", "Please remember to come back on "+selecteddata.get(positionofretreat).get("startdate")+" to begin the retreat. You may also wish to set the Date/Time reminder in 'Settings'.");
					startActivity(i);
					finish();
				}
			}
	    	else 
	    	{
	    		// This branch covers calendar rows and the case where no lv2 row has been tapped.
	    		if (sp.getString("RetreatStart", "").length()>0) 
	    		{
	    			
	    			String arraydata[] = selecteddata.get(positionofretreat).get("startdate").toString().split("-");
	    			// A calendar row has begun when it starts in this month, on or before today;
	    			// a row of a later month has not.
	    			if(arraydata[0].equals(simpleformate.format(Calendar.getInstance().getTime())) && Calendar.getInstance().get(Calendar.DATE) >= Integer.parseInt(arraydata[1]))
	    			{
	    			// The same confirmation as for recommended rows. Yes overwrites the running
	    			// retreat and resets its data.
	    			AlertDialog.Builder alert = new AlertDialog.Builder(NewRetreat.this);
	    			 alert.setTitle("New Retreat...");
	    			 alert.setMessage("Do you really want to stop the current retreat and start a new one?..");
	    			 alert.setPositiveButton("Yes",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{

							Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString());
							SharedPreferences.Editor ed = sp.edit();
							ed.putString("RetreatStart", selecteddata.get(positionofretreat).get("startdate").toString());
							ed.putString("RetreatEnd", selecteddata.get(positionofretreat).get("enddate").toString());
							ed.putString("Retreatcontent", selecteddata.get(positionofretreat).get("content").toString());
							ed.putString("Retreatimagepath", selecteddata.get(positionofretreat).get("imagepath").toString());
							ed.putInt("Retreatcurrentday", Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString()));
							ed.putInt("Retreatremainingday", Integer.parseInt(selecteddata.get(positionofretreat).get("remaining").toString()));
							ed.putBoolean("candle", false);
							ed.putString("candlefor", "");
							ed.putString("year", selecteddata.get(positionofretreat).get("year").toString());
							resetRetreatData(ed);
							ed.commit();
							Intent i = new Intent(NewRetreat.this, CustomTabActivity.class);
							startActivity(i);
							finish();
						}
					});
					    alert.setNegativeButton("No", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which) 
						{
						}
					});
	    			 alert.show();
	    			}
	    			else
	    			{
						// A running retreat plus a row that has not begun gives the reminder, and
						// the running retreat is left in place.
						Intent i = new Intent(this, MainActivity.class);
						i.putExtra("tag", "new");
						i.putExtra("futur", "Please remember to come back on "+selecteddata.get(positionofretreat).get("startdate")+" to begin the retreat. You may also wish to set the Date/Time reminder in 'Settings'.");
						startActivity(i);
						finish();
					}
	    		}
	    		else
				{
	    			// With no running retreat, a pending deadline takes priority over the start
	    			// date.
	    			String arraydata[] = selecteddata.get(positionofretreat).get("startdate").toString().split("-");
	    			String futued = sharepreference.getString("futured", "");
	    			// No deadline: the row starts if it began this month on or before today;
	    			// otherwise the user is reminded.
	    			if (futued.length()==0) 
	    			{
	    			if(arraydata[0].equals(simpleformate.format(Calendar.getInstance().getTime())) && Calendar.getInstance().get(Calendar.DATE) >= Integer.parseInt(arraydata[1]))
					{
					Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString());
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("RetreatStart", selecteddata.get(positionofretreat).get("startdate").toString());
					ed.putString("RetreatEnd", selecteddata.get(positionofretreat).get("enddate").toString());
					ed.putString("Retreatcontent", selecteddata.get(positionofretreat).get("content").toString());
					ed.putString("Retreatimagepath", selecteddata.get(positionofretreat).get("imagepath").toString());
					ed.putInt("Retreatcurrentday", Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString()));
					ed.putInt("Retreatremainingday", Integer.parseInt(selecteddata.get(positionofretreat).get("remaining").toString()));
					ed.putBoolean("candle", false);
					ed.putString("candlefor", "");
					ed.putString("year", selecteddata.get(positionofretreat).get("year").toString());
					resetRetreatData(ed);
					ed.commit();
					Intent i = new Intent(NewRetreat.this, CustomTabActivity.class);
					startActivity(i);
					finish();
					}
					else
					{
						// Not begun yet, so the reminder path is taken and nothing is written.
						Intent i = new Intent(this, MainActivity.class);
						i.putExtra("tag", "new");
						i.putExtra("futur", "Please remember to come back on "+selecteddata.get(positionofretreat).get("startdate")+" to begin the retreat. You may also wish to set the Date/Time reminder in 'Settings'.");
						startActivity(i);
						finish();
					}
	    			}
	    			else
	    			{
	    				 // The deadline is checked first. Within it, the selected row starts
	    				 // whatever its own date, and the deadline is then cleared.
	    				 String array[] = futued.split("-");
			             Calendar c = Calendar.getInstance();
			             if (array[0].equals(fmonth.format(c.getTime()))) 
							{
								if(c.get(Calendar.DATE) <=Integer.parseInt(array[1])) 
								{
									Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString());
									SharedPreferences.Editor ed = sp.edit();
									ed.putString("RetreatStart", selecteddata.get(positionofretreat).get("startdate").toString());
									ed.putString("RetreatEnd", selecteddata.get(positionofretreat).get("enddate").toString());
									ed.putString("Retreatcontent", selecteddata.get(positionofretreat).get("content").toString());
									ed.putString("Retreatimagepath", selecteddata.get(positionofretreat).get("imagepath").toString());
									ed.putInt("Retreatcurrentday", Integer.parseInt(selecteddata.get(positionofretreat).get("currentday").toString()));
									ed.putInt("Retreatremainingday", Integer.parseInt(selecteddata.get(positionofretreat).get("remaining").toString()));
									ed.putBoolean("candle", false);
									ed.putString("year", selecteddata.get(positionofretreat).get("year").toString());
									ed.putString("candlefor", "");
									resetRetreatData(ed);
									ed.commit();
									SharedPreferences.Editor edit = sharepreference.edit();
						    		edit.putString("futured","");
						    		edit.putString("futurdate","");
						    		edit.commit();
									Intent i = new Intent(this, CustomTabActivity.class);
									startActivity(i);
									finish();
								}
								else 
								{
									// Past the deadline day in its month, so only the reminder is
									// shown.
									Intent i = new Intent(this, MainActivity.class);
									i.putExtra("tag", "new");
									i.putExtra("futur", "Please remember to come back on "+selecteddata.get(positionofretreat).get("startdate")+" to begin the retreat. You may also wish to set the Date/Time reminder in 'Settings'.");
									startActivity(i);
									finish();
								}
								
							}
							else
							{
								// The deadline is in another month, so the reminder is shown.
								Intent i = new Intent(this, MainActivity.class);
								i.putExtra("tag", "new");
								i.putExtra("futur", "Please remember to come back on "+selecteddata.get(positionofretreat).get("startdate")+" to begin the retreat. You may also wish to set the Date/Time reminder in 'Settings'.");
								startActivity(i);
								finish();
							}
	    				
	    			}
	    		
					
				}
	    	}
	            break;
		// Opens Lightcandle with tag "New" and finishes this screen.
		case R.id.lightcandlebtn:
			Intent candle = new Intent(this, Lightcandle.class);
			candle.putExtra("tag", "New");
			startActivity(candle);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to MainActivity instead of to whatever screen was below, and closes this
		// activity.
		Intent i = new Intent(NewRetreat.this, MainActivity.class);
		startActivity(i);
		finish();
	}

	
	/**
	 * Lists every day from the 1st of the current month to Dec 31 as a start, each paired with the
	 * date 33 days later, then shows the rows in lv2.
	 */
	public void setCalendarData() {
		StartDate.clear();
		EndDate.clear();
		Calendar firstcalendar = Calendar.getInstance();
		// One entry per month to year end. With Calendar.MONTH 9 (October) there are 12-9 = 3
		// months.
		int count = (12 - firstcalendar.get(Calendar.MONTH));
		int[] months = new int[count];
		Calendar temp = Calendar.getInstance();
		for (int k = 0; k < months.length; k++) {
			// temp moves forward one month per step, and getActualMaximum gives that month's
			// length, such as 29 for February in a leap year.
			months[k] = temp.getActualMaximum(Calendar.DAY_OF_MONTH);
			Log.i("Mon", "" + months[k]);
			temp.add(Calendar.MONTH, 1);

		}
		Calendar cal = Calendar.getInstance();
		// The rows begin on the 1st, so days already past this month are listed too.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
		Calendar.getInstance();
		for (int i = 0; i < months.length; i++) {
			for (int j = 1; j <= months[i]; j++) {
				
				Calendar end = (Calendar) cal.clone();
				// Setting a day beyond the month rolls forward because Calendar is lenient. Jan 1
				// gives day 34, which is Feb 3, and Dec 31 rolls into February of the next year.
				end.set(Calendar.DATE, cal.get(Calendar.DATE) + 33);

				SimpleDateFormat format1 = new SimpleDateFormat("MMM", Locale.ENGLISH);
				String startMonth = format1.format(cal.getTime());

				String endString = format1.format(end.getTime());
				// j counts the month's days in step with cal, so "Jan-" + j labels the date cal
				// holds.
				StartDate.add(startMonth +  "-" + j);
				EndDate.add(endString +  "-" + end.get(Calendar.DATE));
				cal.add(Calendar.DATE, 1);

			}
		}
		// A new adapter is set on each call, so lv2 shows the rebuilt lists.
		lv2.setAdapter(new ListviewCustomAdapter2(NewRetreat.this));

	}
	/**
	 * Adapter over StartDate and EndDate, read live from the two lists.
	 */
	class ListviewCustomAdapter2 extends BaseAdapter 
	{
		LayoutInflater infleterlay;
		Context c;

		public ListviewCustomAdapter2(Context c) {
			this.c = c;
			infleterlay = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return StartDate.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns start-end-year, five pieces when split on "-", which marks the row as a
			// calendar row.
			return StartDate.get(position) + "-" + EndDate.get(position) + "-" + String.valueOf(year);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			View v = null;
			if (convertView == null) {

				v = infleterlay.inflate(R.layout.newretreatcustomlayout, null);
				holder = new Holder();
				holder.startH = (TextView) v.findViewById(R.id.text1);
				holder.endH = (TextView) v.findViewById(R.id.text2);
				holder.content = (TextView) v.findViewById(R.id.text3);
				holder.image = (ImageView) v.findViewById(R.id.tempimage);
				
				String fontPath = "fonts/font.TTF";
				Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
				holder.startH.setTypeface(tf);
				holder.endH.setTypeface(tf);
				holder.content.setTypeface(tf);
				v.setTag(holder);

			} else {
				v = convertView;
				holder = (Holder) v.getTag();
			}
			// Only the two dates are set; the title view is left as it was.
			holder.startH.setText(StartDate.get(position));
			holder.endH.setText(EndDate.get(position));
			return v;
		}
	}
	/**
	 * Adapter over selecteddata, the rows shown in lv1.
	 */
	class ListviewCustomAdapter1 extends BaseAdapter 
	{
		LayoutInflater infleterlay;
		Context c;

		public ListviewCustomAdapter1(Context c) {
			this.c = c;
			infleterlay = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{

			return selecteddata.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the row map itself, so callers that change it change the list's data.
			return selecteddata.get(position);

		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder = null;
			View v = null;
			if (convertView == null) {

				v = infleterlay.inflate(R.layout.newretreatcustomlayout, null);
				holder = new Holder();
				ViewGroup group = (ViewGroup) v;
				String fontPath = "fonts/font.TTF";
				Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
				
				// the holder keeps the row's views for reuse
				holder.startH = (TextView) v.findViewById(R.id.text1);
				holder.endH = (TextView) v.findViewById(R.id.text2);
				holder.content = (TextView) v.findViewById(R.id.text3);
				holder.image = (ImageView) v.findViewById(R.id.tempimage);
				
				holder.startH.setTypeface(tf);
				holder.endH.setTypeface(tf);
				holder.content.setTypeface(tf);
				v.setTag(holder);

			} else {
				v = convertView;
				holder = (Holder) v.getTag();
			}
			// Values are converted with toString, so every row must hold startdate, enddate and
			// content.
			holder.startH.setText(selecteddata.get(position).get("startdate").toString());
			holder.endH.setText(selecteddata.get(position).get("enddate").toString());
			holder.content.setText(selecteddata.get(position).get("content").toString());
			if (holder.image != null)
			{
                // Calendar rows store "" as their image path, and loadToView returns at once for
                // that case.
                Image.loadToView(selecteddata.get(position).get("imagepath").toString(), holder.image,c);
			}

			return v;
		}
	}
	
	/**
	 * Loads asset pictures into ImageViews through one static cache shared by every adapter.
	 */
	public static class Image 
	{  
		private static LruCache<String, Bitmap> mMemoryCache = null;
		/**
		 * Limit measured in bytes by sizeOf: 10485760 is 10 × 1024 × 1024, about ten MiB of
		 * decoded pixels.
		 */
		private static int cacheSize=10485760;
		/**
		 * Opens the asset at the given path and decodes it downsampled. It returns null if the
		 * asset cannot be opened.
		 */
		public static Bitmap load(String urlString,Context c) 
		{

			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 keeps a quarter of the width and height, so an 800×600 picture
			// decodes to 200×150.
			options.inSampleSize=4;
			assetManager = c.getAssets();
			InputStream istr;
			try 
			{
				istr = assetManager.open(urlString);
				bitmap = BitmapFactory.decodeStream(istr,new Rect(0,0,0,0), options);
				istr.close();

				return bitmap;
			} catch(IOException e) 
			{

				// A missing asset is not an error here: the caller gets null and the view keeps
				// its content.
				return bitmap;

			}

		}
		/**
		 * Shows a cached bitmap at once; otherwise it starts a task and tags the view with it.
		 * Only the task whose tag is still on the view may set the result.
		 */
		@SuppressLint("NewApi")
		public static void loadToView(String url, ImageView view,Context c) 
		{

			// An empty or null path returns without touching the view or its tag.
			if (url == null || url.length() == 0)
				return;
			
			// Cache the image
			if (mMemoryCache == null)
			{
			// The cache is created on first use, so later calls to getBitmapFromMemCache find it.
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
				{
			@Override
	        protected int sizeOf(String key, Bitmap bitmap) 
			{

		// The cache size will be measured in bytes rather than number of items.
		return bitmap.getRowBytes() * bitmap.getHeight();
		}
	
				};
			}

			// Try getting bitmap from cache first
			Bitmap image = getBitmapFromMemCache(url);
			if (image == null) 
			{
				// Each miss starts a new task, so the same picture can be loaded twice if two
				// requests come before either finishes.
				imageDownloaderTask task = new imageDownloaderTask(c,view);
				view.setTag(task);
				task.execute(url);

			} else {
				// A cached image also ends an older task's claim on the view.
				view.setTag(null);
				view.setImageBitmap(image);
			}

		}
		/**
		 * Needs the cache to exist, which loadToView ensures before it calls this.
		 */
		@SuppressLint("NewApi")
		public static Bitmap getBitmapFromMemCache(String key) 
		{
			return mMemoryCache.get(key);
		}

		/**
		 * Decodes one asset off the main thread, caches it and sets it on its view only if the
		 * view still belongs to this task.
		 */
		private static class imageDownloaderTask extends AsyncTask<String, Void, Bitmap> 
		{
			private ImageView mTarget;
			Context c;

			public imageDownloaderTask(Context c,ImageView target) {
				this.mTarget = target;
				this.c=c;
			}

			@Override
			protected void onPreExecute() 
			{
				// Tags the view again on the main thread before loading starts.
				mTarget.setTag(this);
			}

			@SuppressLint("NewApi")
			@Override
			protected Bitmap doInBackground(String... urls) 
			{
				Bitmap result = null;
				String url = urls[0];
				if (url != null) {
					// Runs on a worker thread. Successful decodes go into the shared cache under
					// their path.
					result = load(url,c);
					if (result != null) {
						mMemoryCache.put(url, result);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Bitmap result) {

				// A recycled view that has since been given a newer task, or a cached image, no
				// longer carries this task as its tag, so this result is dropped.
				if (mTarget.getTag() == this) {
					mTarget.setTag(null);

					if (result != null) {
						mTarget.setImageBitmap(result);
					}

				}

			}
		}

	}
	
	/**
	 * Created in onCreate. fmonth is read only when the start button compares "futured".
	 */
	SimpleDateFormat fmonth,fday;
	/**
	 * The reset every start does: 33 empty slots per day list, so later code can index by day, and
	 * no consecration day, candles or recordings left from an earlier retreat.
	 */
	void resetRetreatData(SharedPreferences.Editor ed)
	{
		// The three learning lists are filled with single spaces and the journal lists with empty
		// strings, 33 entries each.
		JSONArray blanks = new JSONArray(), empties = new JSONArray();
		for(int a = 0 ; a < 33 ; a++ )
		{
			blanks.put(" ");
			empties.put("");
		}
		ed.putString("learningfirst", blanks.toString());
		ed.putString("learningsecond", blanks.toString());
		ed.putString("learningthird", blanks.toString());
		ed.putString("journal", empties.toString());
		ed.putString("journalaudio", empties.toString());
		ed.putBoolean("consecrationday", false);
		// Clears the tables of the app's database helper so no records from the previous retreat
		// carry over.
		new DatabaseHandler(NewRetreat.this).deleteTableData();
		// Removes the TotallyYours folder on external storage and everything in it.
		DeleteRecursive(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/TotallyYours"));
	}
	/**
	 * Deletes children before their directory, because File.delete removes a directory only when
	 * it is empty.
	 */
	void DeleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);

	    // For a path that does not exist, isDirectory is false and delete returns false, so
	    // nothing happens.
	    fileOrDirectory.delete();
	}
	class ViewHolder 
	{
		TextView dName,dateNTime;
		ImageView iView;
	}
}
