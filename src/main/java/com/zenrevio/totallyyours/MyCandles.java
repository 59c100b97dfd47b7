/*
 * Shows a history of lit candles: records from DatabaseHandler whose date plus nine days is
 * already past are grouped by year into parallel lists (years in totalydata, per-year counts, and
 * comma-joined intentions and monthdates), and one row per year with twelve month labels is added
 * to parent. The candle panel imagescroll is filled for the first year when the view is built, for
 * a whole year when its year label is tapped (onClick, reading the parallel lists), and for one
 * month when a month label is tapped (setLayout, querying the database again). Each panel view
 * holds up to three entries, and its candle image depends on how many it holds. The filter button
 * counts all stored records by intention and lists the totals in a dialog.
 */
package com.zenrevio.totallyyours;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MyCandles extends Fragment implements View.OnClickListener 
{
	LinearLayout imagescroll,parent;
	ImageView backbtn;
	/**
	 * Distinct years of the filtered records in first-seen order; index i here matches index i in
	 * count, intention and monthdate.
	 */
	ArrayList<String>totalydata;
	DatabaseHandler db;
	RelativeLayout filterbutton,line1,line2;
	Button btncan;
	/**
	 * Number of records per year, kept as decimal strings and parsed back with Integer.parseInt
	 * wherever it is used.
	 */
	ArrayList<String>count;
	/**
	 * Lines shown in the filter dialog; cleared and rebuilt on each tap of the filter button.
	 */
	ArrayList<String>frequentlylist;
	/**
	 * Per year, the intentions of all its records joined with commas, in the same order as the
	 * matching monthdate entry.
	 */
	ArrayList<String>intention;
	ArrayList<String>monthdate;
	String month[]=new String[]
			{
			"jan",
			"feb",
			"mar",
			"apr",
			"may",
			"jun",
			"jul",
			"aug",
			"sep",
			"oct",
			"nov"
			};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.mycandles,container,false);
		frequentlylist=new ArrayList<String>();
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);		
		ViewGroup gr = (ViewGroup) v;
		fontchange(gr, tf);
		parent=(LinearLayout)v.findViewById(R.id.parentLay);
		imagescroll=(LinearLayout)v.findViewById(R.id.prayerimage);
		filterbutton=(RelativeLayout)v.findViewById(R.id.filterbutton);
		line1=(RelativeLayout)v.findViewById(R.id.line1);
		line2=(RelativeLayout)v.findViewById(R.id.line2);
		backbtn=(ImageView)v.findViewById(R.id.imageView1);
		db=new DatabaseHandler(getActivity());
		ArrayList<HashMap<String,String>> list=db.getAllData();
		ArrayList<HashMap<String,String>> filterdata=new ArrayList<HashMap<String,String>>();
		// keep only candles whose date lies more than nine days in the past
		for(int i=0;i<list.size();i++)
		{	
			// The month part is parsed as a short month name, so the stored "month" value must
			// match that form in the default locale or the record is skipped.
			SimpleDateFormat formet = new SimpleDateFormat("dd-MMM-yyyy");
			Calendar c1 = Calendar.getInstance(); 
			Calendar c2 = Calendar.getInstance(); 
			
			try { 
				c1.setTime(formet.parse(list.get(i).get("day")+"-"+list.get(i).get("month")+"-"+list.get(i).get("year"))); 
				// c2 starts as a copy of the parsed date so c1 keeps the original day; a record
				// whose date doesn't parse is dropped.
				c2 = (Calendar) c1.clone();
				int days = 9;
				c2.add(Calendar.DAY_OF_YEAR, days);
			    }
			catch (NumberFormatException e) 
			{
						e.printStackTrace();
						continue;
			}
			catch (ParseException e)
			{
						e.printStackTrace();
						continue;
			}	
					
			// The parsed date has a midnight time, so c2 is midnight nine days later; for example
			// a record dated nine calendar days back gives today's midnight, which is before now,
			// and is kept.
			if(c2.before(Calendar.getInstance()))
			{
				filterdata.add(list.get(i));
			}
		}
		ArrayList<String> temp=new ArrayList<String>();
		count=new ArrayList<String>();
		intention=new ArrayList<String>();
		monthdate=new ArrayList<String>();
		// Groups records by year in the order getAllData returns them; the first record and any
		// year not yet seen open a new group with count "1", and later records of that year add
		// one to the count and append their intention and monthdate after a comma.
		for (int i=0;i<filterdata.size();i++) 
		{
			HashMap<String,String>map=filterdata.get(i);
			if(i==0)
		    {
		    	temp.add(map.get("year"));
		    	count.add("1");
		    	intention.add(map.get("intention"));
		    	monthdate.add(map.get("monthdate"));
			}
		    else
		    {
		    	if(temp.contains(map.get("year")))
		    	{
		    		int p=temp.indexOf(map.get("year"));
		    		int c=Integer.parseInt(count.get(p));
		    		String s=intention.get(p);
		    		s=s+","+map.get("intention");
		    		String m=monthdate.get(p);
		    		m=m+","+map.get("monthdate");
		    		count.set(p, ""+(c+1));
		    		intention.set(p, s);
		    		monthdate.set(p, m);
		    	}
		    	else
		    	{
		    		temp.add(map.get("year"));
		    		count.add("1");
		    		intention.add(map.get("intention"));
			    	monthdate.add(map.get("monthdate"));
		    	}
		    	
		    }		
		   }
		totalydata=temp;
		// The rows, the filter button handler and the first panel are only set up when at least
		// one record passed the date filter; otherwise the two divider layouts are hidden and the
		// filter button gets no handler.
		if(intention.size()>0)
		{
			ViewGroup parentgroup=parent;
			for(int i=0;i<temp.size();i++)
			{	
				LayoutInflater infleter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v1=inflater.inflate(R.layout.candlecustomitem,null,false);
				Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
				
				TextView jan=(TextView)v1.findViewById(R.id.jan);
				TextView feb=(TextView)v1.findViewById(R.id.feb);
				TextView mar=(TextView)v1.findViewById(R.id.mar);
				TextView apr=(TextView)v1.findViewById(R.id.apr);
				TextView may=(TextView)v1.findViewById(R.id.may);
				TextView jun=(TextView)v1.findViewById(R.id.jun);
				TextView jul=(TextView)v1.findViewById(R.id.jul);
				TextView aug=(TextView)v1.findViewById(R.id.aug);
				TextView sep=(TextView)v1.findViewById(R.id.sep);
				TextView oct=(TextView)v1.findViewById(R.id.oct);
				TextView nov=(TextView)v1.findViewById(R.id.nov);
				TextView dec=(TextView)v1.findViewById(R.id.dec);
				TextView year=(TextView)v1.findViewById(R.id.year);
				TextView total=(TextView)v1.findViewById(R.id.total);
				
				// onClick splits this tag back into the group index and its record count.
				year.setTag(i+","+count.get(i));
				year.setText(temp.get(i));
				total.setText(count.get(i));
				// Each month tag is "Mon,year"; setLayout splits it and queries the database with
				// the year and month.
				feb.setTag("Feb,"+temp.get(i));
				jan.setTag("Jan,"+temp.get(i));
				mar.setTag("Mar,"+temp.get(i));
				apr.setTag("Apr,"+temp.get(i));
				may.setTag("May,"+temp.get(i));
				jun.setTag("Jun,"+temp.get(i));
				jul.setTag("Jul,"+temp.get(i));
				aug.setTag("Aug,"+temp.get(i));
				sep.setTag("Sep,"+temp.get(i));
				oct.setTag("Oct,"+temp.get(i));
				nov.setTag("Nov,"+temp.get(i));
				dec.setTag("Dec,"+temp.get(i));
				feb.setTypeface(tf1);
				jan.setTypeface(tf1);
				mar.setTypeface(tf1);
				apr.setTypeface(tf1);
				may.setTypeface(tf1);
				jun.setTypeface(tf1);
				jul.setTypeface(tf1);
				aug.setTypeface(tf1);
				sep.setTypeface(tf1);
				oct.setTypeface(tf1);
				nov.setTypeface(tf1);
				dec.setTypeface(tf1);
				year.setTypeface(tf1);
				total.setTypeface(tf1);
				jan.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				feb.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				mar.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				apr.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				may.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				jun.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				jul.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				aug.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				sep.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				oct.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				nov.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				dec.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						setLayout(v);
					}
				});
				// The year label uses the fragment's own onClick, which redraws the panel for this
				// year's group.
				year.setOnClickListener(this);
				parentgroup.addView(v1);
			}
			
			filterbutton.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Counts every stored record, not only the date-filtered ones shown in the
					// rows.
					DatabaseHandler db=new DatabaseHandler(getActivity());
					ArrayList<HashMap<String,String>> data=db.getAllData();
					ArrayList<String> temp=new ArrayList<String>();
					ArrayList<String> count=new ArrayList<String>();
					frequentlylist.clear();
					for(int i=0;i<data.size();i++)
					{
						String frequently=data.get(i).get("intention");
				
				
					if(i==0)
					{
						temp.add(frequently);
						count.add("1");
					}
					else
					{
						if(temp.contains(frequently))
						{
							int p=temp.indexOf(frequently);
							int c=Integer.parseInt(count.get(p));
							
							count.set(p, ""+(c+1));
						}
						else
						{
							temp.add(frequently);
							count.add("1");
						}
							
						}		
					}
					// The heading holds the number of distinct intentions, not the number of
					// records; each following line is one intention with its record count.
					frequentlylist.add("Total("+temp.size()+")");
					for(int i=0;i<temp.size();i++)
					{
						frequentlylist.add(temp.get(i)+"("+count.get(i)+")");
					}
					CharSequence[] items = frequentlylist.toArray(new CharSequence[frequentlylist.size()]);
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					// No click listener is given, so the entries are only for display.
					dialog.setItems(items, null);
					AlertDialog alertDialog = dialog.create();
					alertDialog.setCancelable(true);
					alertDialog.show();
				}
			});
			ViewGroup imageGroup = imagescroll;
			imageGroup.removeAllViews();
			// Intentions and monthdates of a group were joined with commas, so the same index in
			// both split arrays belongs to the same record; a comma inside a stored value would
			// shift the pairing. The -1 keeps trailing empty values, one per record.
			String array1[]=intention.get(0).split(",",-1);
			String array2[]=monthdate.get(0).split(",",-1);
			int totalsizeoflay;
			// Number of panel views is the record count divided by three, rounded up; for example
			// 7 records give 3 views, with 7 % 3 = 1 entry in the last one.
			if(Integer.parseInt(count.get(0))%3==0)
			{
				totalsizeoflay=Integer.parseInt(count.get(0))/3;
			}
			else
			{
				totalsizeoflay=(Integer.parseInt(count.get(0))/3)+1;
			}
			int lastlayimage=Integer.parseInt(count.get(0))%3;
			// c indexes the split arrays and runs on across views, so each view takes the next up
			// to three entries.
			int c=0;          
			for(int i=1;i<=totalsizeoflay;i++)
			{
				LayoutInflater infleter1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v1=inflater.inflate(R.layout.customcandleview,null,false);
				
				ImageView candle=(ImageView)v1.findViewById(R.id.imageView1);
				TextView tv1=(TextView)v1.findViewById(R.id.textView1);
				TextView tv2=(TextView)v1.findViewById(R.id.textView2);
				TextView tv3=(TextView)v1.findViewById(R.id.textView3);
				TextView tv5=(TextView)v1.findViewById(R.id.textView5);
				
				tv1.setTypeface(tf);
				tv2.setTypeface(tf);
				tv3.setTypeface(tf);
				tv5.setTypeface(tf);
				
				TextView txt[]=new TextView[3];
		  		txt[0]=tv1;
		  		txt[1]=tv2;
		  		txt[2]=tv3;
		  		
		  		for(int j=0;j<3&&c<Integer.parseInt(count.get(0));j++,c++)
		    	{
		    		txt[j].setText(array1[c]+"\n"+array2[c]);
		    	}
				// A full view shows cand3; a last view with one entry shows cand1 and hides the
				// second and third labels, one with two entries shows cand2 and hides the third.
				// When the count is a multiple of three the last view is left as inflated.
				if(i==totalsizeoflay)
				{
					if(lastlayimage==0)
						{}
					else
					{
						switch(lastlayimage)
						{
						case 1: candle.setImageResource(R.drawable.cand1);tv2.setVisibility(View.INVISIBLE);tv3.setVisibility(View.INVISIBLE);break;
						case 2: candle.setImageResource(R.drawable.cand2);tv3.setVisibility(View.INVISIBLE);break;
						 }
					}
				}
				else
				{
					candle.setImageResource(R.drawable.cand3);
				}
				// The initial panel always shows the first year group, temp index 0.
				tv5.setText(temp.get(0));   	
		    	imageGroup.addView(v1);
			}
		}
		else
		{
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
		}
		backbtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Replaces the container R.id.lightcandle with a new Candlefirst under the tag
				// "first".
				getFragmentManager().beginTransaction().replace(R.id.lightcandle,new Candlefirst(""),"first")
				.commit();
			}
		});
		
		return v;
	}
	private TextView setTypeface(Typeface tf)
	{
		return null;
	}
	
	/**
	 * Walks the view tree depth-first and sets the typeface on every TextView descendant; buttons
	 * and edit fields extend TextView, so they are caught by the first branch.
	 */
	public void fontchange(ViewGroup group,Typeface tf)
	{
		for (int i = 0;i<group.getChildCount();i++)
		{
			View v1 = group.getChildAt(i);
			if (v1 instanceof TextView)
			{
				((TextView) v1).setTypeface(tf);
			} 
			else if (v1 instanceof Button)
			{
				((Button) v1).setTypeface(tf);
			} 
			else if (v1 instanceof EditText)
			{
				((EditText) v1).setTypeface(tf);
			} 
			else if (v1 instanceof ViewGroup) 
			{
				fontchange((ViewGroup) v1, tf);
			}
		}
	}
	/**
	 * Handles taps on a year label: rebuilds imagescroll from that year's joined intentions and
	 * monthdates, using the same three-per-view layout as the initial panel.
	 */
	@Override
	public void onClick(View v) 
	{
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		String data=v.getTag().toString();
		String x[]=data.split(",");
		// Index into the parallel lists for the tapped year; the count in x[1] equals
		// count.get(iv) because both came from the same entry when the tag was set.
		int iv=Integer.parseInt(x[0]);
		// As in the initial panel, same-position entries of the two split arrays belong to the
		// same record.
		String array1[]=intention.get(iv).split(",",-1);
		String array2[]=monthdate.get(iv).split(",",-1);
		ViewGroup imageGroup = imagescroll;
		imageGroup.removeAllViews();
		int totalsizeoflay;
		if(Integer.parseInt(x[1])%3==0)
		{
			totalsizeoflay=Integer.parseInt(count.get(iv))/3;
		}
		else
		{
			totalsizeoflay=(Integer.parseInt(count.get(iv))/3)+1;
		}
		int lastlayimage=Integer.parseInt(count.get(iv))%3;
		int c=0;    
		for(int i=1;i<=totalsizeoflay;i++)
		{
			LayoutInflater infleter1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v1=infleter1.inflate(R.layout.customcandleview,null,false);
			
			ImageView candle=(ImageView)v1.findViewById(R.id.imageView1);
			TextView tv1=(TextView)v1.findViewById(R.id.textView1);
			TextView tv2=(TextView)v1.findViewById(R.id.textView2);
			TextView tv3=(TextView)v1.findViewById(R.id.textView3);
			TextView tv5=(TextView)v1.findViewById(R.id.textView5);
			tv5.setText(totalydata.get(iv));
			tv1.setTypeface(tf);
			tv2.setTypeface(tf);
			tv3.setTypeface(tf);
			tv5.setTypeface(tf);
			TextView txt[]=new TextView[3];
	  		txt[0]=tv1;
	  		txt[1]=tv2;
	  		txt[2]=tv3;
	  		for(int j=0;j<3&&c<Integer.parseInt(x[1]);j++,c++)
	    	{
	    		txt[j].setText(array1[c]+"\n"+array2[c]);
	    	}
			if(i==totalsizeoflay)
			{
				if(lastlayimage==0)
					{}
				else
				{
					switch(lastlayimage)
					{
					case 1: candle.setImageResource(R.drawable.cand1);tv2.setVisibility(View.INVISIBLE);tv3.setVisibility(View.INVISIBLE);break;
					case 2: candle.setImageResource(R.drawable.cand2);tv3.setVisibility(View.INVISIBLE);break;
					 }
				}
			}
			else
			{
				candle.setImageResource(R.drawable.cand3);
			}   	
	    	imageGroup.addView(v1);
		}
	}
	
	/**
	 * Handles taps on a month label: clears imagescroll, loads that month's records for the row's
	 * year from the database and lays them out three per view like the year panels.
	 */
	public void setLayout(View v)
	{	
		ViewGroup imageGroup = imagescroll;
		imageGroup.removeAllViews();
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		String data=v.getTag().toString();
		String x[]=data.split(",");
		// Tag x is {month, year}, passed here as year first and month second.
		ArrayList<HashMap<String,String>> list=db.getSelectedData(x[1],x[0]);
		int size=list.size();
	    try
	    {
	    	// When the month has no records the panel stays empty after the removeAllViews above.
	    	if(size>0)
	    	{
	    		int totalsizeoflay;
				if(list.size()%3==0)
				{
					totalsizeoflay=list.size()/3;
				}
				else
				{
					totalsizeoflay=(list.size()/3)+1;
				}
				int lastlayimage=list.size()%3;
				int c=0;          
				for(int i=1;i<=totalsizeoflay;i++)
				{
					LayoutInflater infleter1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v1=infleter1.inflate(R.layout.customcandleview,null,false);
					
					ImageView candle=(ImageView)v1.findViewById(R.id.imageView1);
					TextView tv1=(TextView)v1.findViewById(R.id.textView1);
					TextView tv2=(TextView)v1.findViewById(R.id.textView2);
					TextView tv3=(TextView)v1.findViewById(R.id.textView3);
					TextView tv5=(TextView)v1.findViewById(R.id.textView5);
					// Every view is labelled with the year of the first returned record.
					tv5.setText(list.get(0).get("year"));
					tv1.setTypeface(tf);
					tv2.setTypeface(tf);
					tv3.setTypeface(tf);
					tv5.setTypeface(tf);
					TextView txt[]=new TextView[3];
			  		txt[0]=tv1;
			  		txt[1]=tv2;
			  		txt[2]=tv3;
			  		// c runs on across views, so view i shows records 3*(i-1) to 3*(i-1)+2 of the
			  		// list.
			  		for(int j=0;j<3&&c<list.size();j++,c++)
			    	{
			    		txt[j].setText(list.get(c).get("intention")+"\n"+list.get(c).get("monthdate"));
			    	}
					if(i==totalsizeoflay)
					{
						if(lastlayimage==0)
							{}
						else
						{
							switch(lastlayimage)
							{
							case 1: candle.setImageResource(R.drawable.cand1);tv2.setVisibility(View.INVISIBLE);tv3.setVisibility(View.INVISIBLE);break;
							case 2: candle.setImageResource(R.drawable.cand2);tv3.setVisibility(View.INVISIBLE);break;
							 }
						}
					}
					else
					{
						candle.setImageResource(R.drawable.cand3);
					}
			    	imageGroup.addView(v1);
				}
	    	}
	    }
		catch(Exception e)
		{
			// Any failure while building the month panel is shown as a short toast with the
			// exception message instead of being thrown.
			Toast.makeText(getActivity(), ""+e.getMessage(),Toast.LENGTH_SHORT).show();
		}
	}
}
