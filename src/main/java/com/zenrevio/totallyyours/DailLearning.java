/*
 * Shows one day of a 33-day retreat, taken from the "Retreat" preferences: the start date and year
 * give today's day number and the days left, which choose one of four themes and the page that
 * opens. Each day is a ViewPager page holding three written thoughts. The thoughts are read from
 * three JSON arrays in preferences into the lists listone, listtwo and listthree. The inner
 * adapter edits both the lists and those arrays, and writes every change back to preferences. The
 * screen also scrolls recent prayer intentions from the database, can show a looping candle
 * animation, and offers share, navigation and theme panels.
 */
package com.zenrevio.totallyyours;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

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

/**
 * Builds all its views and listeners in onCreateView, and keeps in fields the state that the inner
 * page adapter and the click handlers read and change later.
 */
public class DailLearning extends Fragment {
	TextView tv, lable1, lable2, lable3, lightcandletext, prayerforlable, HeaderText, HeaderTextMain;
	ImageView leftarrow, rightarrow, settingimage, prayerimage, sharebtn;
	SharedPreferences sp, sharepraf;
	FullScreenImageAdapter adapter;
	ViewPager pager;
	TextView tv1, tv3;
	/**
	 * Parsed once in onCreateView and then changed in place by the page editor, so that a saved
	 * edit keeps every other day's entries in the stored array.
	 */
	JSONArray learningthought1, learningthought2, learningthought3;
	/**
	 * One entry per day from day 1 up to today; the index matches both the pager position and the
	 * index in the JSON arrays.
	 */
	ArrayList<String> listone, listtwo, listthree;
	String learning1, learning2, learning3, imagepath, year;
	ArrayList<HashMap<String, String>> data;
	private GifAnimationDrawable big;
	ImageView gifimageview,bigimage;
	RelativeLayout imageshow,candleimage,smallimage,themeButton,themelayout;
	EditText bigprayeredtext,ed;
	TextView bigprayerlable,themetext,themeContenttext;
	Button btncan,themecancel;
	boolean candlebuy;
	WebView webview;
	/**
	 * positiontap is 0 when no thought was tapped, otherwise 1 to 3 for the tapped slot; it is one
	 * field shared by every page. partsize is the theme number from 1 to 4, and stays 0 when the
	 * day matches no theme.
	 */
	int positiontap,partsize;
	SimpleDateFormat ddmmyyyformet;
	/**
	 * Both arrays are indexed by partsize minus one: the short name labels the screen and the long
	 * form titles the theme panel.
	 */
	String[] themetextarray={"Spirit of the World","Knowledge Of Self","Knowledge Of The Blessed Virgin","Knowledge Of Jesus Christ"};
	String[] themetextarrayforContent={"Part 1-Theme:Spirit of the World","Part 2-Theme:Knowledge Of Self","Part 3-Theme:Knowledge Of The Blessed Virgin","Part 4-Theme:Knowledge Of Jesus Christ"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.dailylearning, container, false);

		sharepraf = getActivity().getSharedPreferences("Retreat",
								Context.MODE_PRIVATE);
		
		year=sharepraf.getString("year", "");
		candlebuy=sharepraf.getBoolean("candle", false);
		learning1=sharepraf.getString("Learning1", "Thoughts");
		learning2=sharepraf.getString("Learning2", "Thoughts");
		learning3=sharepraf.getString("Learning3", "Thoughts");
		imagepath=sharepraf.getString("Retreatimagepath", "");
		pager = (ViewPager) v.findViewById(R.id.pager);
		leftarrow = (ImageView) v.findViewById(R.id.leftarrow);
		rightarrow = (ImageView) v.findViewById(R.id.rightarrow);
		listone=new ArrayList<String>();
		listtwo=new ArrayList<String>();
		listthree=new ArrayList<String>();
		// The English locale lets English month abbreviations parse on any device language.
		ddmmyyyformet=new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
		settingimage = (ImageView) v.findViewById(R.id.imageView2);
		prayerimage = (ImageView) v.findViewById(R.id.prayerimage);
		lable1 = (TextView) v.findViewById(R.id.startdate);
		lable2 = (TextView) v.findViewById(R.id.currentday);
		lable3 = (TextView) v.findViewById(R.id.remainingday);
		themetext=(TextView)v.findViewById(R.id.text4);
		imageshow=(RelativeLayout)v.findViewById(R.id.fullscreen);
		candleimage=(RelativeLayout)v.findViewById(R.id.candleimage);
		smallimage=(RelativeLayout)v.findViewById(R.id.smallimage);
		gifimageview=(ImageView)v.findViewById(R.id.gifimage);
		bigimage=(ImageView)v.findViewById(R.id.bigimage);
		bigprayeredtext=(EditText)v.findViewById(R.id.textView3);
		bigprayerlable=(TextView)v.findViewById(R.id.textView4);
		prayerforlable=(TextView)v.findViewById(R.id.lableprayingfor);
		btncan=(Button)v.findViewById(R.id.button1);
		lable1.setText(sharepraf.getString("RetreatStart", ""));
		lightcandletext=(TextView)v.findViewById(R.id.textView2);
		sharebtn=(ImageView)v.findViewById(R.id.sharebtn);
		themeButton=(RelativeLayout)v.findViewById(R.id.themebutton);
		themeContenttext=(TextView)v.findViewById(R.id.themecontenttext);
		themecancel=(Button)v.findViewById(R.id.themecancel);
		themelayout=(RelativeLayout)v.findViewById(R.id.themelayout);
		// RetreatStart is expected as "MMM-dd" with an English month, e.g. "Mar-05". It is combined
		// with the stored year to match the MMM-dd-yyyy format, which parses it in English.
		String [] arraystring=sharepraf.getString("RetreatStart", "").split("-");
		String [] datearrayend=sharepraf.getString("RetreatEnd", "").split("-");
		HeaderText=(TextView)v.findViewById(R.id.textView5);
		HeaderTextMain=(TextView)v.findViewById(R.id.textView1);
		webview=(WebView)v.findViewById(R.id.web);
		String candlefor=sharepraf.getString("candlefor", "");
		candlefor.split(",");
		data=new ArrayList<HashMap<String,String>>();
		// Each row is read as a map with the keys day, month, year and intention.
		data = (new DatabaseHandler(getActivity())).getAllData();
		StringBuilder bilder = new StringBuilder();
		// Collect the intentions entered within the last nine days
		for(int i=0;i<data.size();i++){
			// Unlike ddmmyyyformet, this uses the device's default locale to read the month name.
			SimpleDateFormat formet=new SimpleDateFormat("dd-MMM-yyyy");
			Calendar c1=Calendar.getInstance();
			Calendar c2=Calendar.getInstance();
			try {
				c1.setTime(formet.parse(data.get(i).get("day") + "-" + data.get(i).get("month")+ "-" +data.get(i).get("year")));
				c2=(Calendar) c1.clone();
				c2.add(Calendar.DAY_OF_YEAR, 9);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// A row is kept while its date plus nine days is still ahead, which means rows from
			// today back to eight days ago. A row from nine days ago ends at today's midnight,
			// which has passed, so it is dropped. If parsing fails, c2 holds a time from before
			// the loop began, so that row is skipped too.
			if(c2.after(Calendar.getInstance())){
				// Rows are joined with "..." between them. The row at the last index gets no
				// separator.
				if (i == data.size() - 1) {
				    bilder.append(data.get(i).get("intention"));
				} else {
				    bilder.append(data.get(i).get("intention") +"...");
				}
			}
		}
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		
		
		// The kept intentions scroll across the screen as a marquee inside the WebView, as text.
		webview.loadData(String.format(
				"<marquee><font color=\'white\' size=\'3\'>%s</font></marquee>",
				bilder.toString().replace("&", "&amp;").replace("<", "&lt;")), "text/html", "UTF-8");
		// From Honeycomb on, a colour with almost no alpha is set in place of fully transparent,
		// so the marquee shows over the screen's background.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		    webview.setBackgroundColor(0x01000000);
		} else {
		    webview.setBackgroundColor(Color.TRANSPARENT);
		}
		Calendar c = Calendar.getInstance();
		
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		java.util.Date curDate = c.getTime();
		
		Calendar c1 = Calendar.getInstance();
		SimpleDateFormat month_date1 = new SimpleDateFormat("MMM");
		int day1 = c1.get(Calendar.DAY_OF_MONTH);
		int month1 = c1.get(Calendar.MONTH);
		java.util.Date curDate1 = c1.getTime();
		Calendar startdate = Calendar.getInstance();
		Calendar enddateCalendar = null;
		Calendar CurrentCalendar = Calendar.getInstance();
		try {
			// The start is parsed to midnight of that day, while CurrentCalendar holds the current
			// time of day.
			startdate.setTime(ddmmyyyformet.parse(arraystring[0]+"-"+arraystring[1]+"-"+year));
			enddateCalendar=(Calendar)startdate.clone();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The retreat ends 33 days after its start, at midnight.
		enddateCalendar.add(Calendar.DAY_OF_YEAR, 33);
		
		// Whole days since the start, plus one. Started 13 days ago at some hour → 13 days and
		// some hours → truncated to 13 → day 14.
		int currentday = (int) ((CurrentCalendar.getTimeInMillis() - startdate
				.getTimeInMillis()) / (1000 * 60 * 60 * 24)+1);
		// Truncated days to the end. For the same case, 33 minus 13 days minus the hours already
		// gone gives 19.x, shown as 19; it gives 20 only at exactly midnight.
		int remaining = (int) ((enddateCalendar.getTimeInMillis() - CurrentCalendar
				.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		Log.i("DayCurrent", new StringBuilder().append(remaining).toString());
		lable2.setText(new StringBuilder().append(currentday).toString());
		lable3.setText(new StringBuilder().append(remaining).toString());
		int part=Integer.parseInt(lable2.getText().toString());
		// Days 1–12, 13–19, 20–26 and 27–33 map to themes 1 to 4. Day 0 hides the label. Any other
		// value matches no branch, so partsize stays 0 and the label keeps its layout text.
		if(part==0)
		{
			themetext.setText("");
			themetext.setVisibility(View.INVISIBLE);
		}
		else if(part>=1 && part<=12)
		{
			themetext.setText(themetextarray[0]);
			themeContenttext.setText(R.string.themecontent1);
			partsize=1;
		}
		else if(part>=13 && part<=19)
		{
			themetext.setText(themetextarray[1]);
			themeContenttext.setText(R.string.themecontent2);
			partsize=2;
		}
		else if(part>=20 && part<=26)
		{
			themetext.setText(themetextarray[2]);
			themeContenttext.setText(R.string.themecontent3);
			partsize=3;

		}
		else if(part>=27 && part<=33)
		{
			themetext.setText(themetextarray[3]);
			themeContenttext.setText(R.string.themecontent4);
			partsize=4;

		}
		// A non-empty stored path is loaded from the app's assets; otherwise the built-in image is
		// used.
		if (imagepath.length() > 0) {
			prayerimage.setImageBitmap(load(imagepath, getActivity()));
		}else{
			prayerimage.setImageResource(R.drawable.ourlady);
		}

		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);
		ViewGroup gr = (ViewGroup) v;
		// Walks the whole inflated tree, so every text view on the screen gets the asset font.
		fontchange(gr, tf);
		try {
			learningthought1=new JSONArray(sharepraf.getString("learningfirst", ""));
			learningthought2=new JSONArray(sharepraf.getString("learningsecond", ""));
			learningthought3=new JSONArray(sharepraf.getString("learningthird", ""));
			// Copies the first currentday entries of each array. If an array is shorter, getString
			// throws and the lists stop short. A day of 0 or less copies nothing, so the pager has
			// no pages.
			for(int i=0;i<Integer.parseInt(lable2.getText().toString());i++)
			{
				listone.add(learningthought1.getString(i));
				listtwo.add(learningthought2.getString(i));
				listthree.add(learningthought3.getString(i));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		adapter = new FullScreenImageAdapter(getActivity());
		
		// Day 0 (before the start) and day 34 (after the end) leave the pager without an adapter,
		// so no pages are shown.
		if(lable2.getText().toString().equals("0") || lable2.getText().toString().equals("34"))
		{
			
		}
		else 
		{
			pager.setAdapter(adapter);
			if(lable2.getText().equals("0"))
			{
				pager.setCurrentItem(0);
			}
			else
			{
				// Opens on today's page, for example page index 13 for day 14.
				pager.setCurrentItem(Integer.parseInt(lable2.getText().toString()) - 1);
			}
		}

		settingimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces this screen with the main activity and passes the tag "set".
				Intent i = new Intent(getActivity(), MainActivity.class);
				i.putExtra("tag", "set");
				startActivity(i);
				getActivity().finish();
			}
		});
		

		sharebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					JSONArray firstarray=new JSONArray(sharepraf.getString("learningfirst", ""));
					JSONArray secondarray=new JSONArray(sharepraf.getString("learningsecond", ""));
					JSONArray thirdarray=new JSONArray(sharepraf.getString("learningthird", ""));
					StringBuilder builder=new StringBuilder();
					// The arrays are parsed fresh from preferences and read at the page now shown.
					// A single space marks an empty thought, so sharing is refused only when all
					// three are empty.
					if(firstarray.getString(pager.getCurrentItem()).equals(" ")&&secondarray.getString(pager.getCurrentItem()).equals(" ")&&thirdarray.getString(pager.getCurrentItem()).equals(" "))
					{
						Toast.makeText(getActivity(), "Please enter Learning for share..", Toast.LENGTH_SHORT).show();
					}
					else
					{
						builder.append("Thought 1: "+firstarray.getString(pager.getCurrentItem())).append("\n").append("Thought 2: "+secondarray.getString(pager.getCurrentItem())).append("\n").append("Thought 3: "+thirdarray.getString(pager.getCurrentItem()));
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/*");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Thoughts");
						sharingIntent.putExtra(Intent.EXTRA_TEXT,builder.toString());
						startActivity(Intent.createChooser(sharingIntent, "Select.."));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// The candle animation runs only when a candle was bought and at least one intention from
		// the last nine days was found.
		if(candlebuy && bilder.length()>0)
		{
			lightcandletext.setVisibility(View.GONE);
			prayerforlable.setVisibility(View.VISIBLE);
			try {
				big = new GifAnimationDrawable(getResources().openRawResource(R.raw.starrycandle));
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Loops the animation instead of playing it once.
			big.setOneShot(false);
			gifimageview.setImageDrawable(big);
			big.setVisible(true, true);
		}
		smallimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fills the full-screen overlay with the same image as the small one before
				// showing it.
				if (imagepath.length() > 0) {
					bigimage.setImageBitmap(load(imagepath, getActivity()));
				}else{
					bigimage.setImageResource(R.drawable.ourlady);
				}
				imageshow.setVisibility(View.VISIBLE);
			}
		});
		
		candleimage.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Both branches open the candle screen with the tag "learning" and close this one.
				if (!candlebuy) 
				{
					Intent i = new Intent(getActivity(), Lightcandle.class);
					i.putExtra("tag", "learning");
					startActivity(i);
					getActivity().finish();
				}else{
					Intent i = new Intent(getActivity(), Lightcandle.class);
					i.putExtra("tag", "learning");
					startActivity(i);
					getActivity().finish();
				}
				
			}
		});
		
		// Hides the full-screen overlay together with its prayer label and text field.
		btncan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageshow.setVisibility(View.INVISIBLE);
				bigprayerlable.setVisibility(View.INVISIBLE);
				bigprayeredtext.setVisibility(View.INVISIBLE);
			}
		});
		
		leftarrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stops at the first page.
				if (pager.getCurrentItem() != 0) {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
			}
		});

		rightarrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Moves one page forward unless the index equals the number of days.
				if (pager.getCurrentItem() != listone.size()) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
		});
		
		themeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens only when a theme was chosen for the day. It swaps the main header for the
				// theme title and hides settings and share while the panel is open.
				if(themeContenttext.getText().length()>0)
				{
					themelayout.setVisibility(View.VISIBLE);
					HeaderTextMain.setVisibility(View.GONE);
					HeaderText.setVisibility(View.VISIBLE);
					settingimage.setVisibility(View.GONE);
					sharebtn.setVisibility(View.GONE);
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

					default:
						break;
					}
				}
			}
		});
		
		// Restores the header, settings and share controls that the theme panel hid.
		themecancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				themelayout.setVisibility(View.GONE);
				HeaderText.setVisibility(View.INVISIBLE);
				HeaderTextMain.setVisibility(View.VISIBLE);
				settingimage.setVisibility(View.VISIBLE);
				sharebtn.setVisibility(View.VISIBLE);
			}
		});

		return v;
	}

	/**
	 * Decodes an image from the app's assets at full size, since inSampleSize is 1. It returns
	 * null when the asset cannot be opened or decoded, and the caller passes that on to the image
	 * view.
	 */
	public Bitmap load(String urlString,Context c) {

		InputStream istr;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		AssetManager assetManager = c.getAssets();

		Bitmap bitmap = null;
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
	 * Builds one page per day from the shared lists. Each page shows three thought slots and one
	 * input field, which either fills the next empty slot or replaces a slot that was tapped.
	 */
	public class FullScreenImageAdapter extends PagerAdapter {

		Context c;
		private LayoutInflater inflater;
		public FullScreenImageAdapter(Context c) {

			this.c = c;

		}

		@Override
		public int getCount() {
			// The number of pages is the number of days copied into listone.
			return listone.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are compared as LinearLayout, and destroyItem casts the same way, so the root
			// of customlearningpager must be a LinearLayout.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v=inflater.inflate(R.layout.customlearningpager, container, false);
			final RelativeLayout l1=(RelativeLayout)v.findViewById(R.id.firstthoughtLay);
			LinearLayout l2=(LinearLayout)v.findViewById(R.id.secondthoughtLay);
			LinearLayout l3=(LinearLayout)v.findViewById(R.id.thirdthoughtLay);
			final FrameLayout templable=(FrameLayout)v.findViewById(R.id.tempLableinLearning);
			final EditText ed = (EditText) v.findViewById(R.id.editText);
            final TextView tv = (TextView) v.findViewById(R.id.firstThought);
            final TextView tv1 = (TextView) v.findViewById(R.id.secondThought);
            final TextView tv3 = (TextView) v.findViewById(R.id.thirdThought);
            // A stored "null" is shown as a single space, so empty slots match the " " marker
            // that the editor and click handlers test for.
            tv.setText(listone.get(position).replaceAll("^null$", " "));
            // The placeholder over the first slot is hidden as soon as the first thought has text.
            if(!tv.getText().toString().equals(" "))
            {
            	templable.setVisibility(View.INVISIBLE);
            }
            tv1.setText(listtwo.get(position).replaceAll("^null$", " "));
            tv3.setText(listthree.get(position).replaceAll("^null$", " "));
            
            
            ed.setOnEditorActionListener(new OnEditorActionListener() 
			{
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
				{
					// Returning false for any other action lets the field handle it in its usual
					// way.
					boolean handled = false;
					SharedPreferences.Editor editor=sharepraf.edit();
			        if (actionId == EditorInfo.IME_ACTION_DONE) 
			        {
			        	// Empty input saves nothing, but the steps after this block still hide the
			        	// keyboard and clear the field.
			        	if(ed.getText().length()>0)
						{
			        		// positiontap is set when an existing thought was tapped for editing
			        		if(positiontap>0)
			        		{
			        			// A tapped slot is overwritten in three places that must stay in
			        			// step: the view, the list and the stored JSON array.
			        			if(positiontap==1)
			        			{
			        				tv.setText(ed.getText().toString());
			        				listone.set(position, ed.getText().toString());
			        				try {
										// The day's entry is put into the stored JSON array, which
										// is stored again, so the preference key always holds
										// every day's entry for that thought.
										learningthought1.put(position, ed.getText().toString());
										editor.putString("learningfirst", learningthought1.toString());
										editor.commit();
									} catch (JSONException e) {
										e.printStackTrace();
									}
			        				templable.setVisibility(View.INVISIBLE);
				        			// Clears the tap, so the next Done fills an empty slot instead
				        			// of overwriting this one again.
				        			positiontap=0;
			        			}
			        			else if(positiontap==2)
			        			{
			        				tv1.setText(ed.getText().toString());
			        				listtwo.set(position, ed.getText().toString());
			        				try {
										learningthought2.put(position, ed.getText().toString());
										editor.putString("learningsecond", learningthought2.toString());
										editor.commit();
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        			positiontap=0;
			        			}
			        			else if(positiontap==3)
			        			{
			        				tv3.setText(ed.getText().toString());
			        				listthree.set(position, ed.getText().toString());
			        				try {
										learningthought3.put(position, ed.getText().toString());
										editor.putString("learningthird", learningthought3.toString());
										editor.commit();
									} catch (JSONException e) 
			        				{
										e.printStackTrace();
									}
				        			positiontap=0;
				        			
			        			}
			        		}
			        		else
			        		{
			        			// With no slot tapped, the text goes into the first of the three
			        			// slots that holds the single-space marker, checked in order 1, 2,
			        			// 3.
			        			if(tv.getText().toString().equals(" "))
				        		{
			        				templable.setVisibility(View.INVISIBLE);
				        			tv.setText(ed.getText().toString());
				        			listone.set(position, ed.getText().toString());
				        			try {
										learningthought1.put(position, ed.getText().toString());
										editor.putString("learningfirst", learningthought1.toString());
										editor.commit();
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
				        		}
				        		else if(tv1.getText().toString().equals(" "))
				        		{
				        			tv1.setText(ed.getText().toString());
				        			listtwo.set(position, ed.getText().toString());
				        			try {
										learningthought2.put(position, ed.getText().toString());
										editor.putString("learningsecond", learningthought2.toString());
										editor.commit();
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        		}
				        		else if(tv3.getText().toString().equals(" "))
				        		{
				        			tv3.setText(ed.getText().toString());
				        			listthree.set(position, ed.getText().toString());
				        			try {
										learningthought3.put(position, ed.getText().toString());
										editor.putString("learningthird", learningthought3.toString());
										editor.commit();
									} catch (JSONException e) {
										e.printStackTrace();
									}
				        		}
				        		else
				        		{
				        			// All three slots are full, so the text is not saved and the
				        			// dialog points to editing by tapping.
				        			setDialog();
				        		}
			        		}
			        		
				        	
						}
			        	// Hides the keyboard both by the window's soft-input mode and by calling
			        	// the input manager directly.
			        	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						  InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
									      Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
						ed.setText("");
						// Tells the pager that the data changed after the page was updated.
						adapter.notifyDataSetChanged();
			            handled = true;
			        }
			        return handled;
				}
			});
            
            // Only a slot that already has text can be tapped for editing. Its text is copied into
            // the field and its number stored in positiontap for the next Done.
            l1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!tv.getText().toString().equals(" "))
	        		{
	        			ed.setText(tv.getText().toString());
	        			positiontap=1;
					}
				}
			});
            
            // Same as the first slot, for the second thought (positiontap 2).
            l2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!tv1.getText().toString().equals(" "))
	        		{
	        			ed.setText(tv1.getText().toString());
	        			positiontap=2;
					}
				}
			});
            
            // Same as the first slot, for the third thought (positiontap 3).
            l3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!tv3.getText().toString().equals(" "))
	        		{
	        			ed.setText(tv3.getText().toString());
	        			positiontap=3;
					}
				}
			});
            
            

			((ViewPager) container).addView(v);

			return v;
		}

		/**
		 * Removes the page view that instantiateItem added to the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((LinearLayout) object);

		}
	}

	/**
	 * Sets the typeface on every TextView in the tree by recursing into nested groups, depth
	 * first. Buttons and edit fields extend TextView, so the first test catches them.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {

		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);

			if (v instanceof TextView) {
				((TextView) v).setTypeface(tf);

			} else if (v instanceof Button) {
				((Button) v).setTypeface(tf);
			} else if (v instanceof EditText) {
				((EditText) v).setTypeface(tf);
			} else if (v instanceof ViewGroup) {
				// Nested groups are handled by calling this method again, so views at any depth
				// get the font.
				fontchange((ViewGroup) v, tf);
			}
		}

	}
	//Dialog
	public void setDialog()
	{
		// Shown when all three thoughts for the day are filled; OK only closes it.
		AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
		dialog.setMessage("You can enter upto three(3) thoughts. If you'd like you can edit and update the existing content.");
		dialog.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.show();
	}

       
}
