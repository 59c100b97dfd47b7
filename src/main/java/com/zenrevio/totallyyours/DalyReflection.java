/*
 * Builds the daily reflection screen for a 33-day retreat from two preference files and a
 * database. onCreateView reads the saved retreat start and counts the current day and the days
 * left. That day number picks a theme, a day text resource and, on tap, a raw audio clip. Prayer
 * intentions saved within the last nine days scroll across a WebView marquee, and a handler loop
 * slowly scrolls the day text when a speed is set. Tapping the small picture opens a full-screen
 * copy, pauses scrolling and plays the day's audio; the cancel button, onPause and onResume stop
 * and restart these in turn.
 */
package com.zenrevio.totallyyours;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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

public class DalyReflection extends Fragment {
	TextView prayerforlable,HeaderText,HeaderTextMain,themetext,bigprayerlable;
	/**
	 * Static, so these views are shared by every instance of the fragment, and each onCreateView
	 * replaces them for all.
	 */
	static RelativeLayout imageshow,candleimage,themelayout;
	ImageView prayerimage,gifimageview,bigimage;
	ScrollingTextView1 candlefortext;
	RelativeLayout smallimage;
	ScrollView scroll;
	WebView webview;
	/**
	 * Rows from DatabaseHandler.getAllData, each a map read here by the keys day, month, year and
	 * intention.
	 */
	ArrayList<HashMap<String, String>> data;
	Runnable runnable;
	Button btncan,themecancel;
	Handler handle ;
	/**
	 * Looping candle GIF, set only when a candle was bought and at least one intention is still
	 * current.
	 */
	private GifAnimationDrawable big;
	boolean candlebuy;
	String imagepath;
	/**
	 * Short theme names in day order: index 0 covers days 1 to 12 and each later entry seven days,
	 * as chosen below.
	 */
	String[] themetextarray={"Spirit of the World","Knowledge Of Self", "Knowledge Of The Blessed Virgin","Knowledge Of Jesus Christ"};
	/**
	 * The same four themes with a part prefix, shown in the theme header and picked by partsize1
	 * minus one.
	 */
	String[] themetextarrayforContent={"Part 1-Theme:Spirit of the World","Part 2-Theme:Knowledge Of Self", "Part 3-Theme:Knowledge Of The Blessed Virgin","Part 4-Theme:Knowledge Of Jesus Christ"};
	EditText bigprayeredtext;
	ImageView sharebtn;
	TextView lightcandletext,scrollText;
	/**
	 * A single player in a static field, so a player started through any instance is released by
	 * stopPlaying from any other.
	 */
	static MediaPlayer mp;
	TextView lable1,lable2,lable3;
	String year,scrollspeed,fontSize;
	SharedPreferences sp;
	SharedPreferences sharepraf;
	RelativeLayout themeButton;
	TextView themeContenttext;
	/**
	 * Theme number 1 to 4 for the current day, left at 0 outside days 1 to 33; the theme button
	 * reads it to choose the header.
	 */
	int partsize1;
	SimpleDateFormat ddmmyyyformet;
	private static int SPLASH_TIME_OUT = 3000;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.dailyreflection, container, false);
			// setting holds scroll speed and font size; Retreat holds the start, year, candle
			// purchase flag and image path.
			sp=getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
			sharepraf=getActivity().getSharedPreferences("Retreat",Context.MODE_PRIVATE);
			webview=(WebView) view.findViewById(R.id.web);
			prayerforlable=(TextView) view.findViewById(R.id.lableprayingfor);
			String fontPath = "fonts/font.TTF";
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
			ddmmyyyformet=new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
			themeButton=(RelativeLayout) view.findViewById(R.id.themebutton);
			themeContenttext=(TextView) view.findViewById(R.id.themecontenttext);
			themecancel=(Button) view.findViewById(R.id.themecancel);
			themelayout=(RelativeLayout) view.findViewById(R.id.themelayout);
			HeaderText=(TextView) view.findViewById(R.id.textView5);
			HeaderTextMain=(TextView) view.findViewById(R.id.textView1);
			
			sharepraf.getString("candlefor", "").split(",");
			data=new ArrayList<HashMap<String,String>>();
			data=new DatabaseHandler(getActivity()).getAllData();
			StringBuilder bilder=new StringBuilder();
			
			for (int i = 0; i < data.size(); i++) {
				
				
				SimpleDateFormat formet=new SimpleDateFormat("dd-MMM-yyyy");
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				
				try {
					// The row's date is rebuilt as dd-MMM-yyyy and c2 is set nine days later at
					// midnight. Because c2 must be after now, an intention saved for day D shows
					// on D and the eight days after it, nine days in all. If parsing fails, c2
					// keeps the time it was created, which is not after the later now.
					c1.setTime(formet.parse(data.get(i).get("day")+"-"+data.get(i).get("month")+"-"+data.get(i).get("year")));
					c2=(Calendar) c1.clone();
				    c2.add(Calendar.DAY_OF_YEAR, 9);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(c2.after(Calendar.getInstance()))
				{
					// Rows are joined with three dots; only the row at the last index goes without
					// them.
					if (i==data.size()-1) {
						bilder.append(data.get(i).get("intention"));
					}else
					{
						bilder.append(data.get(i).get("intention")+"...");
					}
				}
				
			}
			webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null); 
			// Intentions are HTML-escaped before going into the marquee markup, so their
			// characters show as text and not as tags.
			webview.loadData(String.format("<marquee><font color='white' size='3'>%s</font></marquee>",TextUtils.htmlEncode(bilder.toString())), "text/html", "UTF-8");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// Black with an alpha of 1 out of 255, so the WebView is almost, but not fully,
				// transparent.
				webview.setBackgroundColor(0x01000000);
			}
			else
			{
				webview.setBackgroundColor(Color.TRANSPARENT);
			}
			webview.getSettings().setFixedFontFamily(tf.toString());
			candlebuy=sharepraf.getBoolean("candle", false);
			imagepath=sharepraf.getString("Retreatimagepath", "");
			lightcandletext=(TextView) view.findViewById(R.id.textView2);
			// Scroll speed stays the string OFF when never set, which turns off the scroll loop
			// here and in onResume.
			scrollspeed=sp.getString("scrollspeed", "OFF");
			fontSize=sp.getString("fontsize", "20");
			imageshow=(RelativeLayout) view.findViewById(R.id.fullscreen);
			smallimage=(RelativeLayout) view.findViewById(R.id.smallimage);
			candleimage=(RelativeLayout) view.findViewById(R.id.candleimage);
			prayerimage=(ImageView) view.findViewById(R.id.prayerimage);
			themetext=(TextView) view.findViewById(R.id.text4);
			bigprayeredtext=(EditText) view.findViewById(R.id.textView3);
			bigprayerlable=(TextView) view.findViewById(R.id.textView4);
			sharebtn=(ImageView) view.findViewById(R.id.sharebtn);
			lable1=(TextView) view.findViewById(R.id.startdate);
			lable2=(TextView) view.findViewById(R.id.currentday);
			lable3=(TextView) view.findViewById(R.id.remainingday);
			
			lable1.setText(sharepraf.getString("RetreatStart", ""));
			
			String arraystring[]=sharepraf.getString("RetreatStart", "").split("-");
			sharepraf.getString("RetreatEnd", "").split("-");
			
			 year =sharepraf.getString("year", "");
			Calendar c = Calendar.getInstance();
			new SimpleDateFormat("MMM");
			c.get(Calendar.DAY_OF_MONTH);
			c.get(Calendar.MONTH);
			c.getTime();
			
			Calendar.getInstance();
			new SimpleDateFormat("MMM");
			c.get(Calendar.DAY_OF_MONTH);
			c.get(Calendar.MONTH);
			c.getTime();
			
			 Calendar startdate = Calendar.getInstance();
			 Calendar enddateCalendar = null;
			 Calendar CurrentCalendar = Calendar.getInstance();
			 
			
			try {
				// arraystring holds month and day from RetreatStart; joined with the saved year
				// they fill the MMM-dd-yyyy pattern, giving midnight of day one.
				startdate.setTime(ddmmyyyformet.parse(arraystring[0]+"-"+arraystring[1]+"-"+year));
				enddateCalendar =(Calendar) startdate.clone();
				
			} catch (ParseException e) {
			
				e.printStackTrace();
			}
			
		    enddateCalendar.add(Calendar.DAY_OF_YEAR, 33);
			
			// Both counts divide milliseconds by one day and drop the fraction. For example, 5
			// days 14 hours after the start gives currentday 5+1 = 6, and the end, 33 days after
			// the start, is then 27 days 10 hours away, so remaining is 27.
			int currentday=(int) (((CurrentCalendar.getTimeInMillis() - startdate.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS)+1);
			int remaining=(int) ((enddateCalendar.getTimeInMillis() - CurrentCalendar.getTimeInMillis()) /DateUtils.DAY_IN_MILLIS);
			Log.i("DayCurrent", ""+remaining);
			 lable2.setText(currentday+"");
			 lable3.setText(remaining+"");
			// The day number is read back from the label, so it equals currentday.
			int part=Integer.parseInt(lable2.getText().toString());
			
			// Day 0 hides the theme; days outside 0 to 33 leave the theme views as laid out and
			// partsize1 at 0. For example, day 15 falls in 13 to 19 and gets the second theme with
			// partsize1 2.
			if (part==0) {
				themetext.setText("");
				themetext.setVisibility(View.INVISIBLE);
			}
			else if(part>=1 && part<=12)
			{
				themetext.setText(themetextarray[0]);
				themeContenttext.setText(R.string.themecontent1);
				partsize1=1;
			
			}
			else if(part>=13 && part<=19)
			{
				themetext.setText(themetextarray[1]);
				themeContenttext.setText(R.string.themecontent2);
				partsize1=2;
			}
			else if(part>=20 && part<=26){
				themetext.setText(themetextarray[2]);
				themeContenttext.setText(R.string.themecontent3);
				partsize1=3;
			}
			else if (part>=27 && part<=33) {
				themetext.setText(themetextarray[3]);
				themeContenttext.setText(R.string.themecontent4);
				partsize1=4;
			}

			if (imagepath.length()>0) {
				// load decodes the asset at half size; on an IOException it returns null and the
				// image is cleared.
				prayerimage.setImageBitmap(load(imagepath, getActivity()));

			}else
			{
				prayerimage.setImageResource(R.drawable.ourlady);
			}
			gifimageview=(ImageView) view.findViewById(R.id.gifimage);
			bigimage=(ImageView) view.findViewById(R.id.bigimage);
			scroll=(ScrollView) view.findViewById(R.id.scrollView1);
			btncan=(Button) view.findViewById(R.id.button1);
			scrollText=(TextView) view.findViewById(R.id.prayer);
			// setTextSize with a float uses scaled pixels, so the default of 20 means 20sp.
			scrollText.setTextSize(Float.parseFloat(fontSize));
			
			// Days 1-33 look up a string resource named "Day" plus the number, such as Day12. Day 34
			// gets the fixed consecration text, and any other day gets empty text.
			if (part>=1 && part<=33) {
				lable2.getText().toString();
				
				int resId = getActivity().getResources().getIdentifier("Day"+lable2.getText().toString(), "string", getActivity().getPackageName());
				scrollText.setText(resId);
			}
			else if(lable2.getText().toString().equals("34"))
			{
				scrollText.setText("Today is Consecration day! Take time to prayerfully read/write out the Consecration prayer. In addition, consider making a special offering to Mary as a sign of your Total Consecration to her.");
			}
			else
			{
				scrollText.setText("");
			}
			
			
			// The layout root is cast to ViewGroup so fontchange can walk every child and apply
			// the asset font.
			ViewGroup gr=(ViewGroup) view;
			fontchange(gr,tf);
			
			// scroll text thread
			if (!scrollspeed.equals("OFF")) {
				// Adding 0 to the string appends the digit 0, so a saved speed of 3 becomes 30,
				// the pixels scrolled each second.
				startRunnableMethod(sp.getString("scrollspeed", "1")+0);
				
			}
			
			sharebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Captures the full-screen layout, not the tapped button, and shares it as an
					// image.
					getViewBitmap(imageshow);
					
				}
			});
			smallimage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (imagepath.length()>0) 
					{
						bigimage.setImageBitmap(load(imagepath, getActivity()));
	
					}
					else
					{
						bigimage.setImageResource(R.drawable.ourlady);
					}
					
					imageshow.setVisibility(View.VISIBLE);
					
					// Scrolling stops while the full picture is shown; the cancel button starts it
					// again.
					if (runnable!=null) {
						handle.removeCallbacks(runnable);
					}
					
					// Any earlier clip is released before a new player is made, so repeated taps
					// do not stack players.
					stopPlaying();
					if(part>=1 && part<=33)
					{
						// The audio is looked up as a raw resource named "day" + number + "of33".
						// Other days have no recording and play nothing.
						int resid1=getActivity().getResources().getIdentifier("day"+lable2.getText().toString()+"of33", "raw", getActivity().getPackageName());
						Log.i("Filename", "day"+lable2.getText().toString()+"of33.m4a");
						
						try {
							mp=MediaPlayer.create(getActivity(), resid1);
							mp.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
			
			btncan.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					
					// Only a playing player is stopped here; a finished one stays until the next
					// tap or onPause calls stopPlaying.
					if (mp!=null && mp.isPlaying()) {
						stopPlaying();
					}
					imageshow.setVisibility(View.INVISIBLE);
					bigprayerlable.setVisibility(View.INVISIBLE);
					bigprayeredtext.setVisibility(View.INVISIBLE);
					// scroll text thread
					if (!scrollspeed.equals("OFF")) {
						startRunnableMethod(sp.getString("scrollspeed", "1")+0);

					}
				}
			}); 
			
			//candle imageview click display candle capture activity
			candleimage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Either value of candlebuy opens Lightcandle tagged reflection and finishes
					// the host activity.
					if(candlebuy==false)
					{
						Intent i=new Intent(getActivity(),Lightcandle.class);
						i.putExtra("tag", "reflection");
						startActivity(i);
						getActivity().finish();
					}
					else
					{
						Intent i=new Intent(getActivity(),Lightcandle.class);
						i.putExtra("tag", "reflection");
						startActivity(i);
						getActivity().finish();
					}
				}
			});
			
			// The candle GIF replaces the light-a-candle prompt only when a candle was bought and
			// some intention is still within its nine days.
			if (candlebuy==true && bilder.length()>0) {
				lightcandletext.setVisibility(View.GONE);
				prayerforlable.setVisibility(View.VISIBLE);
				
				try {
					big = new GifAnimationDrawable(getResources().openRawResource(R.raw.starrycandle));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				big.setOneShot(false);
				gifimageview.setImageDrawable(big);                                      
				big.setVisible(true,true);
				
			}
			
			themeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Theme content is set only for days 1 to 33, so on other days the button does
					// nothing. For example, day 21 gives partsize1 3 and the header shows Part 3.
					if (themeContenttext.getText().length()>0) {
						themelayout.setVisibility(View.VISIBLE);
						HeaderTextMain.setVisibility(View.GONE);
						HeaderText.setVisibility(View.VISIBLE);
						
						switch (partsize1) {
						case 1:HeaderText.setText(themetextarrayforContent[0]);
							break;
						case 2:HeaderText.setText(themetextarrayforContent[1]);
							break;
						case 3:HeaderText.setText(themetextarrayforContent[2]);
							break;
						case 4:HeaderText.setText(themetextarrayforContent[3]);
							break;
						default:
							break;
						}
						
					}
					
				}
			});
			
			themecancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					themelayout.setVisibility(View.GONE);
					HeaderText.setVisibility(View.INVISIBLE);
					HeaderTextMain.setVisibility(View.VISIBLE);
				}
			});
			return view;
		}
		
		/**
		 * urlString is an asset path, not a URL. inSampleSize 2 decodes at half width and half
		 * height, a quarter of the pixels; an IOException from open or close yields null.
		 */
		public Bitmap load(String urlString, Context c) {
			Bitmap bitmap;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			AssetManager assetManager = c.getAssets();
		
		
			InputStream istr;
			try {
				istr = assetManager.open(urlString);
				bitmap = BitmapFactory.decodeStream(istr, new Rect(0, 0, 0, 0), options);
				istr.close();
			} catch (IOException e) {
				bitmap = null;
			}
			return bitmap;
		}

		/**
		 * A new Handler is created on every call, and the field now points to the latest one. The
		 * scrolling an earlier call started is removed first, so only one copy runs.
		 */
		@SuppressLint("NewApi") public void startRunnableMethod(String speed)
		{
			 if (runnable!=null) {
				handle.removeCallbacks(runnable);
			 }
			 handle=new Handler();
			 // The speed string must hold an int; it is the pixel step of each scroll.
			 final int s=Integer.parseInt(speed);
			
			 runnable= new Runnable() {
			    	
				    public void run() 
				    {
				    	scroll.scrollBy(0, s);
					 	// The runnable posts itself again, so after a first step at 100 ms the
					 	// view moves s pixels every second until removeCallbacks is called.
					 	handle.postDelayed(runnable, 1000);
					 	
				    }
			    }; 
			    
			   handle.postDelayed(runnable, 100);
		}
		
		/**
		 * A playing player is stopped; any player, playing or finished, is released.
		 */
		public void stopPlaying() {
			if (mp!=null) {
				if (mp.isPlaying()) {
					mp.stop();
					// reset after stop returns the player to idle before release.
					mp.reset();
				}
				mp.release();
				mp = null;
			}
			
		}
		/**
		 * The system recreates fragments through this public no-argument constructor.
		 */
		public DalyReflection() {
		
		}
		/**
		 * Stores the given player in the static field, where stopPlaying will later release it.
		 */
		public DalyReflection(MediaPlayer mp) {
			DalyReflection.mp = mp;
		}
	
		
	//Fragment is going to be in background then stop the runnable and stop the audioplay and hide the image.
	@Override
	public void onPause() {
		super.onPause();
		if (runnable!=null) {
			handle.removeCallbacks(runnable);
		}
		stopPlaying();
		imageshow.setVisibility(View.INVISIBLE);
		
	}
	//Fragment is back in foreground then start the runnable method
	@Override
	public void onResume() {
		super.onResume();
		
		// The OFF check uses the value cached in onCreateView, while the speed itself is read
		// again from the settings.
		if (!scrollspeed.equals("OFF")) {
			startRunnableMethod(sp.getString("scrollspeed", "1")+0);

		}
	}
	
	/**
	 * Walks the tree depth first. Button and EditText both extend TextView, so the first branch
	 * sets their typeface; only ViewGroups that are not text views are searched further.
	 */
	public void fontchange(ViewGroup group,Typeface tf) {
		for (int i = 0; i <group.getChildCount(); i++) 
		{
         	View v1=group.getChildAt(i);
         	
         	if (v1 instanceof TextView) {
         		((TextView) v1).setTypeface(tf);
			}
         	
         	else if(v1 instanceof Button)
         	{
				((Button) v1).setTypeface(tf);
         	}
         	else if(v1 instanceof EditText)
         	{
				((EditText) v1).setTypeface(tf);
         	}
         	else if(v1 instanceof ViewGroup)
         	{
         		fontchange((ViewGroup)v1, tf);
         	}
		}
	}
	public void getViewBitmap(View view) {
	    // Measures the view at its current size and lays it out at the origin, so drawing starts
	    // at the top left of the bitmap.
	    int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
	    int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
	    view.measure(widthSpec, heightSpec);
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());


	    Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    view.draw(c);
	    try {

	        // insertImage stores the bitmap in the shared image store under the title "title" and
	        // returns its content URI as a string, which is sent as the stream of a share chooser.
	        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, "title", null);
	        Uri screenshotUri = Uri.parse(path);

	        final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        emailIntent1.putExtra(Intent.EXTRA_STREAM,  screenshotUri);
	        emailIntent1.setType("image/png");
	        startActivity(Intent.createChooser(emailIntent1, "Send email using"));
	    }
	    catch (Exception e) {
	        // Any failure, from storing the image to starting the chooser, is shown as a short
	        // toast with the exception message.
	        Toast.makeText(getActivity(), ""+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
	    }
	}

}
