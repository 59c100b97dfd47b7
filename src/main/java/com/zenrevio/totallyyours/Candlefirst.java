/*
 * Builds the candle menu shown inside R.id.lightcandle: a back image, a light-candle area, pray
 * now, my candles and a map entry. onCreateView reads the "Retreat" preferences and the database.
 * It grays out and disables pray now when no "candlefor" value is saved, and my candles when no
 * stored entry is more than nine days old. It also disables the light-candle area on the saved end
 * day when the start-month check fails. onClick then swaps another fragment into R.id.lightcandle,
 * opens the map activity when online, or leaves for the activity chosen by the tag and finishes
 * the host.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevio.databasehelper.ConnectionDetector;
import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Candlefirst extends Fragment implements View.OnClickListener {

	
	RelativeLayout bottom,praynow,mycandles,mapcandle;
	SharedPreferences sharepraf;
	ImageView iv;
	String tag;
	ConnectionDetector cd;
	DatabaseHandler db;
	/**
	 * Preferences file "Retreat", read here for "candlefor", "RetreatStart", "RetreatEnd" and
	 * "year".
	 */
	SharedPreferences sp;
	 /**
	  * The tag is compared in onClick against "Main", "New", "reflection", "prayer", "journal",
	  * "learning" and "dashboard". Any other value, or none, goes back to MainActivity. It is kept
	  * in the arguments, so a fragment the system recreates keeps it.
	  */
	 public Candlefirst(String s) {
		this.tag=s;
		Bundle b=new Bundle();
		b.putString("tag", s);
		setArguments(b);
		}
	 /**
	  * The system recreates fragments through this public no-argument constructor, so the field
	  * starts unset and onCreateView restores it from the arguments.
	  */
	 public Candlefirst() {
	 
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.candlefirst, container, false);
		// Replaces the constructor's value with the one in the arguments; with no arguments the
		// empty string keeps the equals calls in onClick from meeting null.
		tag=getArguments()!=null?getArguments().getString("tag"):"";
		sp=getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		bottom = (RelativeLayout) v.findViewById(R.id.bottomcandlefirst);
		praynow=(RelativeLayout) v.findViewById(R.id.praynow);
		mycandles=(RelativeLayout) v.findViewById(R.id.mycandles);
		mapcandle=(RelativeLayout) v.findViewById(R.id.mapcandle);
		db=new DatabaseHandler(getActivity());
		iv = (ImageView) v.findViewById(R.id.imageView1);
		cd=new ConnectionDetector(getActivity());
		bottom.setOnClickListener(this);
		praynow.setOnClickListener(this);
		iv.setOnClickListener(this);
		mycandles.setOnClickListener(this);
		mapcandle.setOnClickListener(this);
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		ViewGroup gr=(ViewGroup) v;
		fontchange(gr, tf);
		
		// Pray now stays usable only when a non-empty "candlefor" value is saved; otherwise it is
		// tinted with moralpha and disabled, so its click never arrives.
		if(sp.getString("candlefor", "").length()>0)
		{
			
		}else{
			
			praynow.setBackgroundResource(R.color.moralpha);
			praynow.setEnabled(false);
		}
		
		// Fetching All Data from Database....
		ArrayList<HashMap<String, String>> list=db.getAllData();
		ArrayList<HashMap<String, String>> filterdata =new ArrayList<HashMap<String,String>>();
		// Collects entries whose day-month-year date plus 9 days is already in the past. For
		// example, 1-Jan-2024 becomes 10-Jan-2024 and is counted once the current time is later
		// than that. The pattern expects day-MMM-yyyy parts such as "1", "Jan", "2024"; an entry
		// that doesn't parse is not counted.
		for(int i = 0; i < list.size(); i++){
			SimpleDateFormat formet = new SimpleDateFormat("dd-MMM-yyyy");
			 Calendar c1 = Calendar.getInstance(); // today
			 Calendar c2 = Calendar.getInstance(); // today
			try{
			 c1.setTime(formet.parse(list.get(i).get("day")+"-"+list.get(i).get("month")+"-"+list.get(i).get("year")));
			  c2=(Calendar) c1.clone();
			  c2.add(Calendar.DAY_OF_YEAR, 9);
			  
		}catch(NumberFormatException e){
			e.printStackTrace();
			// Either parse failure skips the entry, so an unparsable date is never compared
			// against now.
			continue;
		}catch(ParseException e){
			 e.printStackTrace();
			 continue;
		}
			if(c2.before(Calendar.getInstance()))
			{
				filterdata.add(list.get(i));
				
			}
		}
		
		// Stays empty when the database has no entries or none is old enough, and that disables my
		// candles.
		if(filterdata.size()>0)
		{
			
		}else{
			
			mycandles.setBackgroundResource(R.color.moralpha);
			mycandles.setEnabled(false);
		}
		
		
		
		// The retreat start and end are stored as "MMM-d", such as "Mar-5", so splitting on "-"
		// gives the month name at [0] and the day at [1]. Month names are English, so they are
		// formatted and parsed in English.
		String[] arraystring=sp.getString("RetreatStart", "").split("-");
		String[] arrayend=sp.getString("RetreatEnd", "").split("-");
		Calendar c=Calendar.getInstance();
		SimpleDateFormat formate=new SimpleDateFormat("MMM", Locale.ENGLISH);
		c.get(c.DATE);
		c.get(c.MONTH);
		Date d=c.getTime();
		Calendar cr=Calendar.getInstance();
		SimpleDateFormat _formate=new SimpleDateFormat("MMM");
		int _currentdate=c.get(c.DATE);
		int _currentmonthint=c.get(c.MONTH);
		Date _d=c.getTime();
		// Taken when today is in the start month on or after the start day. For a start of
		// "Mar-5", March 12 takes this branch and the end-day check below is skipped, while March
		// 3 goes to the else branch.
		if((formate.format(_d)).equals(arraystring[0]) && _currentdate>=Integer.parseInt(arraystring[1]))
				{
					int selectedstart=_currentdate-Integer.parseInt(arraystring[1])+1;
					int selectdays= 34 - selectedstart;
				}else{
					// With no saved start, "" splits into one empty element. The month test above
					// then fails before index 1 is read, and parse("") here throws ParseException,
					// which is caught below and leaves the light-candle area enabled.
					try{
					// The current month is past the start month, or the year past the start's year
					// (a December start seen in January), so only the end month is checked.
					if(_currentmonthint>(formate.parse(arraystring[0])).getMonth() || c.get(Calendar.YEAR)>Integer.parseInt(sp.getString("year", "0")))
					{
						if((formate.format(d)).equals(arrayend[0]) && (d.getDate()<Integer.parseInt(arrayend[1])))
						{
							int selectedend=Integer.parseInt(arrayend[1]) - d.getDate();
							int selectdays=34-selectedend;
						}else if((formate.format(d)).equals(arrayend[0]) && (d.getDate()==Integer.parseInt(arrayend[1])))
						{
							// On the end day itself, such as April 7 for an end of "Apr-7", the
							// light-candle area is disabled; earlier days of the end month leave
							// it enabled.
							bottom.setEnabled(false);
						}
					}
					
					}catch(ParseException e)
					{
						e.printStackTrace();
					}
					
					
				}
		
		
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			// Each branch starts its activity and finishes the host, so the back button doesn't
			// return here; CustomTabActivity receives the same tag string as its "tag" extra.
			if(tag.equals("Main"))
			{
				Intent i=new Intent(getActivity(),MainActivity.class);
				startActivity(i);
				getActivity().finish();
			}else if(tag.equals("New"))
			{
				Intent i=new Intent(getActivity(),NewRetreat.class);
				startActivity(i);
				getActivity().finish();
				
			}else if(tag.equals("reflection"))
			{
				Log.i("visible", "true");
				Intent i=new Intent(getActivity(),CustomTabActivity.class);
				i.putExtra("tag", "reflection");
				startActivity(i);
				getActivity().finish();
				
			}else if(tag.equals("prayer"))
			{
				Intent i=new Intent(getActivity(),CustomTabActivity.class);
				i.putExtra("tag", "prayer");
				startActivity(i);
				getActivity().finish();
				
			}else if(tag.equals("journal"))
			{
				Intent i=new Intent(getActivity(),CustomTabActivity.class);
				i.putExtra("tag", "journal");
				startActivity(i);
				getActivity().finish();
				
			}
			else if(tag.equals("learning"))
			{
				Intent i=new Intent(getActivity(),CustomTabActivity.class);
				i.putExtra("tag", "learning");
				startActivity(i);
				getActivity().finish();
				
			}else if(tag.equals("dashboard"))
			{
				Intent i=new Intent(getActivity(),CustomTabActivity.class);
				i.putExtra("tag", "dashboard");
				startActivity(i);
				getActivity().finish();
				
			}
			else{
				Intent i=new Intent(getActivity(),MainActivity.class);
				startActivity(i);
				getActivity().finish();
			}
			break;
		case R.id.bottomcandlefirst:
			// No addToBackStack call is made, so the back button doesn't bring this menu back;
			// CandleSecond gets "first" and the fragment tag "second".
			FragmentManager f=getFragmentManager();
			FragmentTransaction ft=f.beginTransaction();
			ft.replace(R.id.lightcandle, new CandleSecond("first"), "second");
			ft.commit();
			break;
		case R.id.praynow:
			FragmentManager praynowfm=getFragmentManager();
			FragmentTransaction praynowft=praynowfm.beginTransaction();
			praynowft.replace(R.id.lightcandle, new PrayNow(), "praynow");
			praynowft.commit();
			break;
		case R.id.mycandles:
			FragmentManager mycandlefm=getFragmentManager();
			FragmentTransaction mycandleft=mycandlefm.beginTransaction();
			
			mycandleft.replace(R.id.lightcandle, new MyCandles(), "mycandles");
			mycandleft.commit();
			break;
		case R.id.mapcandle:
			// The map opens only when ConnectionDetector reports a connection; otherwise a long
			// toast is shown and the screen stays as is.
			if(cd.isConnectingToInternet())
			{
				Intent i =new Intent(getActivity(),CandleMap.class);
				startActivity(i);
			}else{
				Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
				
			}
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Walks the view tree depth first and sets tf on every TextView, which includes buttons and
	 * edit fields since both extend TextView; any other ViewGroup is searched recursively.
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
