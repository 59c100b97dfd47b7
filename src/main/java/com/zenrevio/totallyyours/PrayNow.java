/*
 * Shows the candle-lighting screen for the user's nine-day retreats. It reads every retreat row
 * from the database and works out each row's elapsed and remaining days into a parallel list. It
 * then adds one numbered item per saved intention; clicking an item shows that retreat's dates and
 * intention. The "candle" preference decides between the animated candle with sharing and a third
 * candle view shown instead; the pray button toggles two scroll panels, two buttons swap the
 * prayer text, and the other buttons replace this fragment in the lightcandle container.
 */
package com.zenrevio.totallyyours;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hipmob.gifanimationdrawable.GifAnimationDrawable;
import com.zenrevio.databasehelper.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PrayNow extends Fragment{
	DatabaseHandler db;
	/**
	 * Rows from the database, read by the keys "month", "day", "year" and "end"; the end value is
	 * split on "-" into month, day and year, in that order.
	 */
	ArrayList<HashMap<String, String>> data;
	/**
	 * Parallel to data: entry i holds the elapsed ("start") and remaining ("end") day counts of
	 * row i as strings, so click handlers can look them up by index.
	 */
	ArrayList<HashMap<String, String>> startAndEnd;
	TextView prayerintention,prayerintention1,lable1,lable2,lable3,prayertext,prayertext1,prayerfor,prayerfor1;
	ScrollView scroll,scroll1;
	RelativeLayout candle3,button1,button2,button1_1,button2_1,candleview,candleview2;
	/**
	 * Saved "candle" preference, false by default; when true the intentions are shown joined, the
	 * candle animates and sharing is enabled.
	 */
	boolean candlebuy;
	ImageView gifimage;
	String[] candlecountarray;
	SharedPreferences sp;
	String candlecountdata;
	ImageView praybutton,backbtn,sharebtn;
	/**
	 * Looping GIF drawable for the lit candle, created only when candlebuy is true.
	 */
	private GifAnimationDrawable big;
	LinearLayout Buttonview1,Buttonview2;
	LinearLayout scrollgroup; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.praynow, container, false);
		// The "candle" and "candlefor" keys are read from this "Retreat" preferences file.
		sp=getActivity().getSharedPreferences("Retreat", Activity.MODE_PRIVATE);
		db=new DatabaseHandler(getActivity());
		data=new ArrayList<HashMap<String,String>>();
		startAndEnd=new ArrayList<HashMap<String,String>>();
		data=db.getAllData();
		candlebuy=sp.getBoolean("candle", false);
		
		gifimage=(ImageView)v.findViewById(R.id.lightcandlegifimage);
		praybutton=(ImageView)v.findViewById(R.id.buttonpray);
		scroll=(ScrollView)v.findViewById(R.id.scrollviewcandle);
		scroll1=(ScrollView)v.findViewById(R.id.scrollviewcandle1);
		prayerintention=(TextView)v.findViewById(R.id.prayerintentions);
		prayerfor=(TextView)v.findViewById(R.id.textView4);
		prayerfor1=(TextView)v.findViewById(R.id.textView42);
		backbtn=(ImageView)v.findViewById(R.id.imageView2);
		lable1=(TextView)v.findViewById(R.id.startedon);
		lable2=(TextView)v.findViewById(R.id.currentday);
		sharebtn=(ImageView)v.findViewById(R.id.imageView1);
		lable3=(TextView)v.findViewById(R.id.remainingday);
		
		candleview=(RelativeLayout)v.findViewById(R.id.candleviewlay);
		candleview2=(RelativeLayout)v.findViewById(R.id.candleviewlaysecond);
		candle3=(RelativeLayout)v.findViewById(R.id.candleviewlaythird);
		button1=(RelativeLayout)v.findViewById(R.id.relativelayout1);
		button2=(RelativeLayout)v.findViewById(R.id.relativelayout2);
		button1_1=(RelativeLayout)v.findViewById(R.id.relativelayout1_1);
		button2_1=(RelativeLayout)v.findViewById(R.id.relativelayout2_1);
		prayertext=(TextView)v.findViewById(R.id.praytextfromcandlelight);
		prayertext1=(TextView)v.findViewById(R.id.praytextfromcandlelight2);
		scrollgroup=(LinearLayout)v.findViewById(R.id.lightcandlecount);
		Buttonview1=(LinearLayout)v.findViewById(R.id.buttonnew);
		Buttonview2=(LinearLayout)v.findViewById(R.id.buttonnew1);
		
		Calendar c=Calendar.getInstance();
		// Short month name in the default locale, compared below with the stored "month" value and
		// the first part of "end", so those must be written the same way.
		SimpleDateFormat formate=new SimpleDateFormat("MMM");
		int currentdate=c.get(Calendar.DATE);
		String monthcurrent=formate.format(c.getTime());
		// Work out the elapsed and remaining days of each nine-day retreat
		for(int i=0;i<data.size();i++){
			HashMap<String, String> map=new HashMap<String, String>();
			int startday = 0;
			int endday = 0;
			String[] enddata=data.get(i).get("end").split("-");
			// Same-month branch: the retreat started this month of this year on or before today and
			// also ends this month, so days can be counted from the start day directly.
			if(monthcurrent.equals(data.get(i).get("month")) && data.get(i).get("year").equals(String.valueOf(c.get(Calendar.YEAR))) && currentdate >= Integer.parseInt(data.get(i).get("day")) && monthcurrent.equals(enddata[0])){
				// Example: start day 8, end day 16 and today 12 give startday 12 - 8 + 1 = 5 and
				// endday 9 - 5 = 4; today 17 gives 0 and 0.
				if(currentdate > Integer.parseInt(enddata[1])){
					startday=0;
					endday=0;
				}else{
					startday = currentdate - Integer.parseInt(data.get(i).get("day"))+1;
					endday=9 - startday;
				}
			}else{
				// Every other case, such as a retreat crossing a month end, counts whole days from
				// today to the end date; if parsing fails both counts stay 0.
				SimpleDateFormat formet=new SimpleDateFormat("dd-MMM-yyyy");
				Calendar c1=Calendar.getInstance();
				Calendar c2=Calendar.getInstance();
				try {
					// Formatting and reparsing today drops the time of day, so the difference
					// below is between two midnights.
					c1.setTime(formet.parse(formet.format(c1.getTime())));
					c2.setTime(formet.parse(enddata[1]+"-"+enddata[0]+"-"+enddata[2]));
							// Rounded, as a daylight-saving change makes a day 23 or 25 hours.
							long diffInDays = Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
							Log.i("Diffrent",""+diffInDays);
							// Example: an end date three days away gives endday 3 and startday 9 -
							// 3 = 6.
							endday=(int) diffInDays;
							startday=9-endday;
							// A past end date counts 0 and 0, as in the same-month branch.
							if(endday<0){
								startday=0;
								endday=0;
							}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Both keys are written on every pass, so startAndEnd gets one entry per data row in
			// the same order.
			map.put("start", String.valueOf(startday));
			map.put("end", String.valueOf(endday));
			startAndEnd.add(map);
		}
		final ViewGroup parent=scrollgroup;
		
		// Read again into a final local so the click listeners below can reach it.
		final ArrayList<HashMap<String, String>> list= new DatabaseHandler(getActivity()).getAllData();
		// "candlefor" holds the intentions joined by commas; a missing or empty value splits into
		// one empty string, so at least one numbered item is added whenever list is non-empty.
		final String[] s11 = sp.getString("candlefor", "").split(",");
		
			if(list.size() > 0){
				// The labels show the first retreat until a numbered item is clicked.
				lable1.setText(list.get(0).get("month")+"-"+list.get(0).get("day"));
				lable2.setText(startAndEnd.get(0).get("start"));
				lable3.setText(startAndEnd.get(0).get("end"));
				if(s11.length >= 1){
					for(int i=0;i<s11.length;i++){
						LayoutInflater infleter=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v1=infleter.inflate(R.layout.customcandleitemforpraynow, null,false);
							TextView tv=(TextView) v1.findViewById(R.id.textView1);
							tv.setText((i+1)+"");
							// The tag packs the date label, intention and index as
							// "label,intention,index"; an intention containing a comma would shift
							// the index field. Row i must exist for every intention.
							tv.setTag(list.get(i).get("month") + "-" + list.get(i).get("day")+","+s11[i]+","+i);
							tv.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									String[] s=v.getTag().toString().split(",");
									lable1.setText(s[0]);
									lable2.setText(startAndEnd.get(Integer.parseInt(s[2])).get("start"));
									lable3.setText(startAndEnd.get(Integer.parseInt(s[2])).get("end"));
									SimpleDateFormat formet=new SimpleDateFormat("dd-MMM-yyyy");
									Calendar c=Calendar.getInstance();
									Calendar c2=Calendar.getInstance();
									try {
										// Rebuilds the start date as "dd-MMM-yyyy" and sets c2
										// nine days later; if parsing fails c2 keeps the moment it
										// was created, which is not after the fresh time below, so
										// the intention is cleared.
										c.setTime(formet.parse(list.get(Integer.parseInt(s[2])).get("day")+ "-" + list.get(Integer.parseInt(s[2])).get("month") + "-" + list.get(Integer.parseInt(s[2])).get("year")));
										c2=(Calendar) c.clone();
										c2.add(Calendar.DATE, 9);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// Example: a retreat starting 8 March puts c2 at midnight on
									// 17 March, so the intention shows through 16 March and is
									// blank from then on.
									if(c2.after(Calendar.getInstance())){
										prayerfor.setText(s[1]);
									}else{
										prayerfor.setText("");
									}
								}
							});
							// Items are appended in intention order, numbered from 1.
							parent.addView(v1);
						
					}
				}
			}
		
		String[] s1 = sp.getString("candlefor", "").split(",");
		StringBuilder bilder=new StringBuilder();
		// Joins the intentions with "..." between them, e.g. A, B, C becomes "A...B...C", and puts
		// the same text in both intention views.
		if(candlebuy){
			for(int i=0;i<s1.length;i++){
				if(i==s1.length-1)
					bilder.append(s1[i]);
				else
					bilder.append(s1[i]+"...");
			}
			prayerfor.setText(bilder.toString());
			prayerfor1.setText(bilder.toString()); 
		}
		if(candlebuy){
			try {
				big= new GifAnimationDrawable(getResources().openRawResource(R.raw.starrycandle));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Repeats the animation rather than stopping after one pass, then shows it restarted.
			big.setOneShot(false);
			gifimage.setImageDrawable(big);
			big.setVisible(true, true);
			
			sharebtn.setEnabled(true);
		}else{
			// Without a candle the two lit candle views leave the layout, the third is shown and
			// the share button is disabled, so it cannot reach getViewBitmap.
			candleview.setVisibility(View.GONE);
			candleview2.setVisibility(View.GONE);
			candle3.setVisibility(View.VISIBLE);
			sharebtn.setEnabled(false);
			
		}
		praybutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each panel and its button row flip between VISIBLE and INVISIBLE on their own;
				// any other state, such as GONE, counts as shown and becomes INVISIBLE.
				if(scroll.getVisibility() == View.INVISIBLE){
					scroll.setVisibility(View.VISIBLE);
					Buttonview1.setVisibility(View.VISIBLE);
				}else{
					scroll.setVisibility(View.INVISIBLE);
					Buttonview1.setVisibility(View.INVISIBLE);
				}
				if(scroll1.getVisibility() == View.INVISIBLE){
					scroll1.setVisibility(View.VISIBLE);
					Buttonview2.setVisibility(View.VISIBLE);					
				}else{
					scroll1.setVisibility(View.INVISIBLE);
					Buttonview2.setVisibility(View.INVISIBLE);
				}
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both prayer text views always show the same string.
				prayertext.setText(R.string.praynow1);
				prayertext1.setText(R.string.praynow1);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prayertext.setText(R.string.praynow2);
				prayertext1.setText(R.string.praynow2);
			}
		});
		prayerintention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// The replacement is not added to the back stack, so coming back means replacing
				// again, as the back button below does.
				fragmentTransaction.replace(R.id.lightcandle, new CandleSecond("praynow"), "praynowintention");
				fragmentTransaction.commit();
			}
		});
		String fontPath = "fonts/font.TTF";
        // Loaded from the app's assets and applied to the whole inflated tree.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		ViewGroup gr=(ViewGroup)v;
		fontchange(gr, tf);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.lightcandle, new Candlefirst(""), "first");
				fragmentTransaction.commit();
			}
		});
		sharebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getViewBitmap(candleview);
			}
		});
		return v;
	}
	 /**
	  * Walks the view tree depth first, setting the typeface on each TextView it finds and
	  * descending into any other ViewGroup.
	  */
	 public void fontchange(ViewGroup g,Typeface tf){  
	        for(int i=0;i<g.getChildCount();i++){  
	            View v=g.getChildAt(i);  
	            if(v instanceof TextView ){  
	                ((TextView)v).setTypeface(tf);                  
	            }else if(v instanceof Button){  
	                ((Button)v).setTypeface(tf);    
	            }else if(v instanceof EditText ){  
	                ((EditText)v).setTypeface(tf);  
	            }else if(v instanceof ViewGroup){  
	                fontchange((ViewGroup)v,tf);  
	            }  
	        }  
	    }  
	 /**
	  * Draws v into an ARGB bitmap of its current size, writes it as a full-quality JPEG to
	  * TotallyYours/temp.jpg on external storage, replacing the previous file, and opens a send
	  * chooser with it attached.
	  */
	 public void getViewBitmap(View v) {
	        int width = v.getWidth();
	        int height = v.getHeight();
	        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.draw(c);
	        try {
				File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "TotallyYours");
				// Creates the folder when needed; if it still cannot be made, opening the stream
				// below fails and the catch logs it and shows a toast.
				f.mkdirs();
							
				OutputStream fop=new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TotallyYours/temp.jpg");
				b.compress(Bitmap.CompressFormat.JPEG, 100, fop);
				fop.close();
				Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT,"I've lit a candle for your special intentions");
				// Attaches the file just written as a file Uri, with the HTML string resource as
				// the body text.
				emailIntent1.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(new File(f, "temp.jpg")));
				emailIntent1.putExtra(android.content.Intent.EXTRA_TEXT,Html.fromHtml(getActivity().getResources().getString(R.string.emailcontent)));
				emailIntent1.setType("image/jpeg");
				startActivity(Intent.createChooser(emailIntent1, "Send email using"));
			} catch (Exception e) {
				Log.i("error msg",e.getMessage()+"");
				Toast.makeText(getActivity(), "Unable to share the picture", Toast.LENGTH_SHORT).show();
			}
	       
	    }
}
