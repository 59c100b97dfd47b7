/*
 * Shows the day's prayers for a 33-day retreat whose start date, year and image are kept in the
 * "Retreat" shared preferences. onCreateView works out the current retreat day, picks one of four
 * prayer parts by day range, and builds two views for that part: a list of prayer titles and a
 * full-screen ViewPager of PagerItem pages holding the prayer text. Tapping a row opens the pager
 * at the same index. The play button, page changes, closing the pager and onPause all share the
 * one mp field through playaudio and stopaudio. It also scrolls the intentions whose nine-day
 * candle is still lit across a WebView, shows a candle animation, and shares a snapshot of the
 * image overlay.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.app.FragmentManager;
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
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * partsize (0 to 4) is the key the listeners, playaudio and the theme header use to pick which
 * part's tables apply.
 */
public class DailyPrayers extends Fragment{
	RelativeLayout smallimage,imageshow,candleimage;
	ImageView bigimage;
	String[] textpart0={};
	/**
	 * Row titles for a part. Entry i lines up with index i of the matching partN audio array and
	 * prayertextpartN text array, so the three arrays of a part must keep the same order, and the
	 * audio array must be at least as long as the titles.
	 */
	String[] textpart1={"Veni Creator","Ave Maris Stella","Magnificat","Glory Be"};
	String[] textpart2={"Litany of the Holy Spirit","Litany of the Blessed Virgin","Ave Maris Stella"};
	
	/**
	 * Indexed by partsize minus one to label the current theme.
	 */
	String[] themetextarray={"Spirit of the World","Knowledge Of Self","Knowledge Of The Blessed Virgin","Knowledge Of Jesus Christ"};
	String[] textpart3={"Litany of the Holy Spirit","Litany of the Blessed Virgin","Ave Maris Stella","St.Louis-Prayer to Mary","Recitation of the Rosary"};
	String[] textpart4={"Litany of the Holy Spirit","Ave Maris Stella","Litany of the Holy name of Jesus","St.Louis-Prayer to Jesus","O Jesus Living in Mary"};
	/**
	 * Header text for the theme panel, chosen by partsize when the theme button is tapped.
	 */
	String[] themetextarrayforContent={"Part 1-Theme:Spirit of the World","Part 2-Theme:Knowledge Of Self","Part 3-Theme:Knowledge Of The Blessed Virgin","Part 4-Theme:Knowledge Of Jesus Christ"};
	
	/**
	 * Raw audio resources. playaudio picks from these by the pager's current page, so their order
	 * must match the pages.
	 */
	Integer[] part1={R.raw.venicreator,R.raw.avemarisstella,R.raw.magnificat,R.raw.glorybe};
	Integer[] part2={R.raw.litanyoftheholyspirit,R.raw.litanyoftheblessedvirgin,R.raw.avemarisstella};
	Integer[] part3={R.raw.litanyoftheholyspirit,R.raw.litanyoftheblessedvirgin,R.raw.avemarisstella,R.raw.stlouisprayertomary,R.raw.stlouisprayertomary};
	Integer[] part4={R.raw.litanyoftheholyspirit,R.raw.avemarisstella,R.raw.litanyoftheholynameofjesus,R.raw.stlouisprayertojesus,R.raw.ojesuslivinginmary};
	
	/**
	 * The empty part for day 0, which yields a list with no rows.
	 */
	Integer[] part0={};
	/**
	 * String resource ids handed to each PagerItem as its "pray" argument.
	 */
	Integer[] prayertextpart1={R.string.prayer1part_1,R.string.prayer2part_1,R.string.prayer3part_1,R.string.prayer4part_1};
	Integer[] prayertextpart2={R.string.prayer1part_2,R.string.prayer2part_2,R.string.prayer3part_2};
	Integer[] prayertextpart3={R.string.prayer1part_2,R.string.prayer2part_2,R.string.prayer3part_3,R.string.prayer4part_3,R.string.prayer5part_3};
	Integer[] prayertextpart4={R.string.prayer1part_3,R.string.prayer2part_4,R.string.prayer3part_4,R.string.prayer4part_4,R.string.prayer5part_4};
	ImageView gifimageview,prayerimage;
	ListviewCustomAdapter adapter;
	ListView lv;
	Handler handler;
	Runnable runnable;
	Button btncan,btncan1;
	ImageView sharebtn;
	int position;
	TextView lable1,lable2,lable3,lightcandletext,prayerforlable;
	ArrayList<HashMap<String,String>> data;
	SharedPreferences sharepraf,sp;
	ViewPager pager;
	MyAdapter pageradapter;
	/**
	 * Set to 1 to 4 by the day range, or 0 on day 0. It stays 0 when the day is outside 0 to 33.
	 */
	int partsize,partsize1;
	RelativeLayout fullprayer,themeButton;
	public static boolean fragscroll=false;
	TextView HeaderText,HeaderTextMain;
	 MediaPlayer mp;
	 EditText bigprayeredtext;
	 TextView bigprayerlable,themetext,themeContenttext;
	 /**
	  * Font size kept as text in the "setting" preferences and parsed to a float where it is
	  * applied.
	  */
	 String fontSize;
	 /**
	  * The pages of the current part. Both MyAdapter and ListviewCustomAdapter take their counts
	  * from this list, so list rows and pager pages always match in number.
	  */
	 ArrayList<PagerItem> pagerItemlist;
	 Button themecancel;
	 RelativeLayout themelayout;
	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container, 
	    Bundle savedInstanceState) 
	{
		final View v=inflater.inflate(R.layout.dailyprayer, container,false);
		// Two preference files: "Retreat" holds the retreat and candle data, and "setting" holds
		// display settings.
		sharepraf=getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		sp=getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
		imagepath=sharepraf.getString("Retreatimagepath","");
		bigimage=(ImageView)v.findViewById(R.id.bigimage);
		imageshow=(RelativeLayout)v.findViewById(R.id.fullscreen);
		candleimage=(RelativeLayout)v.findViewById(R.id.candleimage);
		smallimage=(RelativeLayout)v.findViewById(R.id.smallimage);
		themetext=(TextView)v.findViewById(R.id.text4);
		bigprayeredtext=(EditText)v.findViewById(R.id.textView3);
		bigprayerlable=(TextView)v.findViewById(R.id.textView4);
		pager=(ViewPager)v.findViewById(R.id.pager);
		playimage=(ImageView)v.findViewById(R.id.playprayerindailyprayer);
		rightarrow=(ImageView)v.findViewById(R.id.rightarrow);
		leftarrow=(ImageView)v.findViewById(R.id.leftarrow);
		year = sharepraf.getString("year", "");
		btncan=(Button)v.findViewById(R.id.button1);
		btncan1=(Button)v.findViewById(R.id.button1prayer);
		sharebtn=(ImageView)v.findViewById(R.id.sharebtn);
		HeaderText=(TextView)v.findViewById(R.id.textView5);
		HeaderTextMain=(TextView)v.findViewById(R.id.textView1);
		themeButton=(RelativeLayout)v.findViewById(R.id.themebutton);
		themeContenttext=(TextView)v.findViewById(R.id.themecontenttext);
		themecancel=(Button)v.findViewById(R.id.themecancel);
		themelayout=(RelativeLayout)v.findViewById(R.id.themelayout);
		playimage.setTag("play");
		prayerforlable=(TextView)v.findViewById(R.id.lableprayingfor);
		fullprayer=(RelativeLayout)v.findViewById(R.id.prayerfullscreen);
		
		fontSize=sp.getString("fontsize","20");
		
		// Later paths release mp and set it to null, so the code that follows checks it for null
		// before use.
		mp=new MediaPlayer();
		
		candlebuy=sharepraf.getBoolean("candle", false);
		
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),fontPath);
		ViewGroup gr=(ViewGroup)v;
		// Applies the asset font to every text view in the inflated tree.
		fontchange(gr, tf);
		
		webview=(WebView)v.findViewById(R.id.web);
		// English locale, so the stored month abbreviations parse the same way on any device
		// language.
		ddmmyyyformet=new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
		String candlefor[]=sharepraf.getString("candlefor","").split(",");
		
		StringBuilder stb=new StringBuilder();
		
		data=new ArrayList<HashMap<String,String>>();
		
		DatabaseHandler db=new DatabaseHandler(getActivity());
		// Each map is read for the keys day, month, year and intention.
		data=db.getAllData();
		
		// collect the intentions whose nine-day candle is still burning
		for(int i=0;i<data.size();i++)
		{
			SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy");
			Calendar CandleStart=Calendar.getInstance();
			Calendar CandleEnd=Calendar.getInstance();
			try {
				// The row's day, month abbreviation and year are joined with dashes to match the
				// dd-MMM-yyyy pattern. The end is 9 days later, so a candle started 3 days ago is
				// listed, and one started 10 days ago is not.
				CandleStart.setTime(f.parse((data.get(i).get("day"))+"-"+data.get(i).get("month")+"-"+data.get(i).get("year")));
				CandleEnd=(Calendar)CandleStart.clone();
				
				CandleEnd.add(Calendar.DAY_OF_YEAR, 9);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(CandleEnd.after(Calendar.getInstance()))
			{
				// The "..." separator depends on the row's place in data, not among listed rows.
				// When the last row is not listed, the text ends with "...".
				if(i==data.size()-1){
					
					stb.append(data.get(i).get("intention"));
				}
				else{
					stb.append(data.get(i).get("intention")+"...");
				}
			}
		}
		
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// Listed intentions go into a marquee element so the WebView scrolls them sideways in
		// white text.
		webview.loadData(String.format("<marquee><font color='white' size='3'>%s</font></marquee>",stb.toString()), "text/html", "UTF-8");

		
		// On Honeycomb and later the background gets an alpha of 1 out of 255 rather than full
		// transparency.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webview.setBackgroundColor(0x01000000);} else {
			webview.setBackgroundColor(Color.TRANSPARENT);}
		
		gifimageview = (ImageView) v.findViewById(R.id.gifimage);
		prayerimage=(ImageView)v.findViewById(R.id.prayerimage);
		lable1=(TextView)v.findViewById(R.id.startdate);
		lable2=(TextView)v.findViewById(R.id.currentday);
		lable3=(TextView)v.findViewById(R.id.remainingday);
		lightcandletext=(TextView)v.findViewById(R.id.textView2);
		
		// RetreatStart holds a month abbreviation and a day joined by a dash. Those two parts,
		// plus the stored year, rebuild the full date below.
		lable1.setText(sharepraf.getString("RetreatStart",""));
		String arraystring[]=sharepraf.getString("RetreatStart","").split("-");
		String arraystring1[]=sharepraf.getString("RetreatEnd","").split("-");
		
		Calendar c=Calendar.getInstance();
		SimpleDateFormat f=new SimpleDateFormat("MMM");
		int date=c.get(Calendar.DATE);
		int month=c.get(Calendar.MONTH);
		Date da=c.getTime();
		Calendar c3=Calendar.getInstance();
		SimpleDateFormat f3=new SimpleDateFormat("MMM");
		int date3=c.get(Calendar.DATE);
		int month3=c.get(Calendar.MONTH);
		Date da3=c.getTime();
		
		Calendar startdate=Calendar.getInstance();
		Calendar enddateCalendar=null;
		Calendar CurrentCalendar=Calendar.getInstance();
		try {
			// Joins the parts into the MMM-dd-yyyy form parsed by ddmmyyyformet. The parsed start
			// falls at midnight.
			startdate.setTime(ddmmyyyformet.parse(arraystring[0]+"-"+arraystring[1]+"-"+year));
			enddateCalendar=(Calendar)startdate.clone();
			
		} catch (ParseException e1) {
			e1.printStackTrace();
		}	
		
		// the retreat lasts 33 days from its start date
		enddateCalendar.add(Calendar.DAY_OF_YEAR, 33);
		// Whole days since the start plus one. For example, 10 a.m. two days after the start gives
		// 2 days 10 hours, which truncates to 2, so day 3. Division truncates toward zero, so the
		// whole day before the start also gives 1. Day 0 comes only 24 to 48 hours before it.
		int currentday=(int) (((CurrentCalendar.getTimeInMillis()-startdate.getTimeInMillis())/(1000*60*60*24))+1);
		// Whole days left until start plus 33. On day 3 at 10 a.m. that is 33 days minus 2 days 10
		// hours, which is 30 days 14 hours, so 30.
		int remaining=(int) (((enddateCalendar.getTimeInMillis()-CurrentCalendar.getTimeInMillis())/(1000*60*60*24)));
		
		Log.i("DayCurrent",""+remaining);
		lable2.setText(""+currentday);
		lable3.setText(""+remaining);
		
		pagerItemlist=new ArrayList<DailyPrayers.PagerItem>();
		
		// The day is read back from the label it was just written to.
		int part=Integer.parseInt(lable2.getText().toString());
		
		// Day ranges pick the part: 0 is empty, 1 to 12 is part 1, 13 to 19 is part 2, 20 to 26 is
		// part 3, and 27 to 33 is part 4. Any other day takes no branch, so no list or pager
		// adapter is built.
		if(part==0)
		{
			partsize=0;
			adapter=new ListviewCustomAdapter(getActivity(),textpart0,part0,partsize);
			themetext.setText("");
			themetext.setVisibility(View.INVISIBLE);
		}
		
		else if(part>=1 && part<=12){
			
		partsize=1;
		adapter=new ListviewCustomAdapter(getActivity(),textpart1,part1,partsize);
		
		// One PagerItem per prayer, each carrying its text resource id as "pray". Bundle arguments
		// survive the fragment being recreated.
		pagerItemlist.clear();
		
		for(int i=0;i<part1.length;i++){
			Bundle b=new Bundle();
			b.putInt("pray", prayertextpart1[i]);
			PagerItem fm=new PagerItem();
			fm.setArguments(b);
			pagerItemlist.add(fm);
		}
		
		// count is set to the number of pages and is later compared with the current page by the
		// right arrow.
		pageradapter=new MyAdapter(getFragmentManager(),getActivity(),(part1),(prayertextpart1));
		count=prayertextpart1.length;
		themetext.setText(themetextarray[0]);
		themeContenttext.setText(R.string.themecontent1);
		}
	else if(part>=13 && part<=19){
		
		partsize=2;
		adapter=new ListviewCustomAdapter(getActivity(),textpart2,part2,partsize);
		pagerItemlist.clear();
		for(int i=0;i<part2.length;i++){
			Bundle b=new Bundle();
			b.putInt("pray", prayertextpart2[i]);
			PagerItem fm=new PagerItem();
			fm.setArguments(b);
			pagerItemlist.add(fm);
		}
		pageradapter=new MyAdapter(getFragmentManager(),getActivity(),(part2),(prayertextpart2));
		count=prayertextpart2.length;
		
		themetext.setText(themetextarray[1]);
		themeContenttext.setText(R.string.themecontent2);
	}
	else if(part>=20 && part<=26){
		
		partsize=3;
		adapter=new ListviewCustomAdapter(getActivity(),textpart3,part3,partsize);
		
		pagerItemlist.clear();
		for(int i=0;i<part3.length;i++){
			Bundle b=new Bundle();
			b.putInt("pray", prayertextpart3[i]);
			PagerItem fm=new PagerItem();
			fm.setArguments(b);
			pagerItemlist.add(fm);
		}
		pageradapter=new MyAdapter(getFragmentManager(),getActivity(),(part3),(prayertextpart3));
		count=prayertextpart3.length;
		themetext.setText(themetextarray[2]);
		themeContenttext.setText(R.string.themecontent3);
	}
	else if(part>=27 && part<=33){
		partsize=4;
		adapter=new ListviewCustomAdapter(getActivity(),textpart4,part4,partsize);
		pagerItemlist.clear();
		for(int i=0;i<part4.length;i++){
			Bundle b=new Bundle();
			b.putInt("pray", prayertextpart4[i]);
			PagerItem fm=new PagerItem();
			fm.setArguments(b);
			pagerItemlist.add(fm);
		}
		pageradapter=new MyAdapter(getFragmentManager(),getActivity(),(part4),(prayertextpart4));
		count=prayertextpart4.length;
	
		themetext.setText(themetextarray[3]);
		themeContenttext.setText(R.string.themecontent4);
	}

		pager.setAdapter(pageradapter);
		
		// imagepath is an asset path, decoded at reduced size by load. With no path the built-in
		// image is shown.
		if(imagepath.length()>0)
			prayerimage.setImageBitmap(load(imagepath,getActivity()));
		else
			prayerimage.setImageResource(R.drawable.ourlady);
		lv=(ListView)v.findViewById(R.id.listView1);
		
		lv.setAdapter(adapter);
		
		// Each case only records the tapped index. The pager then jumps to that same index, which
		// works because rows and pages share one order.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch(partsize){
				case 1:{DailyPrayers.this.position=position;
					break;
					
				}
				case 2:{DailyPrayers.this.position=position;
					break;
				}
				case 3:{DailyPrayers.this.position=position;
					break;}
				case 4:{DailyPrayers.this.position=position;
				break;
				}
			}
				pager.setCurrentItem(position);
				fullprayer.setVisibility(View.VISIBLE);
			
			}
			
		});

		
		// Selecting a page resets the play button, restarts that page's auto-scroll from the top
		// and stops any audio. Playback then starts again only on a tap.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				playimage.setTag("play");
				playimage.setImageResource(R.drawable.playbig);
				// A page whose view does not exist has a null timer, so StartTimer does nothing
				// for it.
				pagerItemlist.get(arg0).StartTimer();
				stopaudio();
				
				// the rosary page of part 3 has no audio
				switch(partsize){
				// Only part 3 changes the button's visibility here. In other parts, closing the
				// pager makes it visible again.
				case 3:{
					
					if(arg0==4){
						playimage.setVisibility(View.INVISIBLE);
						
					}else{
						
						playimage.setVisibility(View.VISIBLE);
					}
				}
					
				}
				
			}
		});
		
		// The animated candle replaces the "light a candle" text only when a candle was bought and
		// at least one intention is still lit.
		if(candlebuy)
		{
			
			if(stb.length()>0){
				
				lightcandletext.setVisibility(View.GONE);
				prayerforlable.setVisibility(View.VISIBLE);
				try {
					big = new GifAnimationDrawable(getResources().openRawResource(R.raw.starrycandle));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				 // Not one-shot, so the animation loops. setVisible with restart true starts it
				 // from its first frame.
				 big.setOneShot( false );
				 gifimageview.setImageDrawable( big );
				 big.setVisible( true, true );
			}
			
		}
		
		// Opens the full-screen overlay with the same image used in the small view.
		smallimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(imagepath.length()>0)
					bigimage.setImageBitmap(load(imagepath,getActivity()));
				else
					bigimage.setImageResource(R.drawable.ourlady);
			
				imageshow.setVisibility(View.VISIBLE);
			}
		});
		
		// Both branches open Lightcandle tagged "prayer" and finish the hosting activity.
		candleimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if(!candlebuy)
				{
					
					Intent i=new Intent(getActivity(),Lightcandle.class);
					i.putExtra("tag", "prayer");
					startActivity(i);
					getActivity().finish();
				}
				else
				{
					Intent i=new Intent(getActivity(),Lightcandle.class);
					i.putExtra("tag", "prayer");
					startActivity(i);
					getActivity().finish();
				}
				
				
			}
		});
		
		// Shares a snapshot of the full-screen image overlay.
		sharebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getViewBitmap(imageshow);
			}
		});
		
		btncan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageshow.setVisibility(View.INVISIBLE);
				bigprayerlable.setVisibility(View.INVISIBLE);
				bigprayeredtext.setVisibility(View.INVISIBLE);
			}
		});
		
		// Closing the pager restores the play button to its idle state. It releases the player
		// only when audio is playing.
		btncan1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(playimage.getVisibility()==View.INVISIBLE){playimage.setVisibility(View.VISIBLE);}
				
				fullprayer.setVisibility(View.GONE);
				playimage.setTag("play");
				playimage.setImageResource(R.drawable.playbig);
				if(mp!=null && mp.isPlaying()){
					mp.stop();
				    mp.reset();
				    mp.release();
				    mp = null;
				
				
			}
			}
		});
		
		playimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The tag records the button state: "play" means idle, and "stop" means audio is
				// running.
				if(playimage.getTag().equals("play"))
				{
					playimage.setTag("stop");
					playimage.setImageResource(R.drawable.stopbig);
					playaudio();
				}
				else
				{
					playimage.setTag("play");
					playimage.setImageResource(R.drawable.playbig);
					stopaudio();
				}
				
			}
		});
		
		rightarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// ViewPager clamps setCurrentItem to its last page, so a tap on the last page
				// leaves it in place.
				if(pager.getCurrentItem()!=count){
					pager.setCurrentItem(pager.getCurrentItem()+1);
				}
				
			}
		});
		
		leftarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pager.getCurrentItem()!=0)
					pager.setCurrentItem(pager.getCurrentItem()-1);
			}
		});
		
		themeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The theme text is empty on day 0, so the panel opens only when a part is active.
				if(themeContenttext.getText().length()>0){
				themelayout.setVisibility(View.VISIBLE);
				HeaderTextMain.setVisibility(View.GONE);
				HeaderText.setVisibility(View.VISIBLE);
				switch(partsize){
				case 1:HeaderText.setText(themetextarrayforContent[0]);
						break;
				case 2:HeaderText.setText(themetextarrayforContent[1]);
				break;
				case 3:HeaderText.setText(themetextarrayforContent[2]);
				break;
				case 4:HeaderText.setText(themetextarrayforContent[3]);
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
		
		return v;
	}
	
	/**
	 * Stops and frees playing audio so it does not continue once the fragment is left.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mp!=null && mp.isPlaying()){
			mp.stop();
			mp.reset();
			mp.release();
			mp = null;
		}
	}
	
	class Holder
	{
		ScrollView scroll;
		 TextView prayertextfull;
	}
	
	  /**
	   * One page of prayer text in the full-screen pager. It auto-scrolls on a timer when a scroll
	   * speed is set. It is static so that the system can recreate it.
	   */
	  public static class PagerItem extends Fragment {
		  /**
		   * scroll and timer are set when the view is built and used later by StartTimer.
		   */
		  ScrollView scroll;
		  Timer timer;
		  SharedPreferences sp;
		  int lastY=0;
		 
		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup
		    container, Bundle savedInstanceState) {
			  
			  View v=inflater.inflate(R.layout.dailyprayerpagerlayout, container,false);
				sp=getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
				TextView prayertextfull=(TextView)v.findViewById(R.id.prayertextinfull);
				
				scroll=(ScrollView)v.findViewById(R.id.scrollView1);
				// Each newly built page starts at the top of its text.
				scroll.fullScroll(ScrollView.FOCUS_UP);
				String fontPath = "fonts/font.TTF";
				Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),fontPath);
				prayertextfull.setTypeface(tf);
				
				// The "pray" argument is required. It is a string resource id resolved to the
				// prayer text.
				prayertextfull.setText(getResources().getString(getArguments().getInt("pray")));
				// The size comes from the "setting" preferences, default 20, and is applied in
				// scaled pixels.
				prayertextfull.setTextSize(Float.parseFloat(sp.getString("fontsize","20")));
				
				// A non-null timer lets StartTimer run, so auto-scroll begins as soon as the view
				// exists.
				timer=new Timer();
				StartTimer();
				
				return v;
		  }
		  

		@Override
		public void onStart() {
			super.onStart();
		}
		@Override
		public void onDestroyView(){
			super.onDestroyView();
			timer.cancel();
			timer=null;
				
		}
		// auto-scrolls the prayer text once a second when a scroll speed is set
		public void StartTimer()
		{
			// "OFF" disables auto-scroll. Any other value is treated as a speed. A page without
			// its view (timer null) has nothing to scroll.
			if(timer!=null && !sp.getString("scrollspeed", "OFF").equals("OFF"))
			{
				// A fresh timer replaces the one an earlier start scheduled on.
				timer.cancel();
				final Timer t=timer=new Timer();
				scroll.fullScroll(ScrollView.FOCUS_UP);
				// Waits 1 second after jumping to the top, then scrolls once every second from
				// then on, unless the page was started again or destroyed meanwhile.
				scroll.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(t==timer)
						t.scheduleAtFixedRate(new TimerTask() {
						
							@Override
							public void run(){
						
									scroll.post(new Runnable() {
						
										@Override
										public void run() {
											// Timer tasks run off the UI thread, so the scroll is
											// posted to the view. A "0" is appended to the speed
											// text: speed "2" scrolls 20 pixels a second, and the
											// default "1" scrolls 10.
											scroll.scrollBy(0, Integer.parseInt(sp.getString("scrollspeed","1")+0));
										}
									});
								}

						}, 0, 1*1000);	
					}
				}, 1*1000);
				
			}
		}
	  }
	
	/**
	 * Retreat year, appended to RetreatStart when parsing the start date.
	 */
	String year;
	 private GifAnimationDrawable big;
	
		
		/**
		 * Page count and pages come from the outer pagerItemlist, so that list must be filled
		 * before the adapter is set on the pager.
		 */
		public class MyAdapter extends FragmentPagerAdapter{
			Integer []list;
			Integer []prayertext;
			Context c;
			public MyAdapter(FragmentManager fm,Context c,Integer [] list,Integer [] prayertext) {
				super(fm);
				this.c=c;
				this.list=list;
				this.prayertext=prayertext;
			}

			@Override
			public int getCount() {
				return pagerItemlist.size();
			}
			

			@Override
			public Fragment getItem(int position) {
				return	pagerItemlist.get(position);
			}
			
		}
		
		/**
		 * Builds each page as a plain view holding the prayer text for that position, with the
		 * page count taken from the audio array.
		 */
		public class FullScreenImageAdapter extends PagerAdapter{
			private LayoutInflater inflater;
			Context c;
			Integer []list;
			Integer []prayertext;
			public FullScreenImageAdapter(Context c,Integer [] list,Integer [] prayertext) {
				this.c=c;
				this.list=list;
				this.prayertext=prayertext;
			}

			@Override
			public int getCount() {
				return list.length;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes ViewPager rebuild every page when the data set changes.
				return POSITION_NONE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==((RelativeLayout)object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// stop any pending scrolling before a new page is built
				if(handler!=null){
					handler.removeCallbacks(runnable);
					handler=null;
				}
				inflater=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v=inflater.inflate(R.layout.dailyprayerpagerlayout, container,false);
				TextView prayertextfull=(TextView)v.findViewById(R.id.prayertextinfull);
				((ScrollView)v.findViewById(R.id.scrollView1)).fullScroll(ScrollView.FOCUS_UP);
				String fontPath = "fonts/font.TTF";
				Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),fontPath);
				prayertextfull.setTypeface(tf);
				// The prayer text is a string resource id, set directly.
				prayertextfull.setText(prayertext[position]);
				prayertextfull.setTextSize(Float.parseFloat(fontSize));
				((ViewPager)container).addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager)container).removeView((RelativeLayout)object);
			}
		}
	
	/**
	 * Per-row state: playpuse is true while that row's audio is marked as playing.
	 */
	class ItemClass
	{
		boolean playpuse;
		String value;
		int audiofile;
	}
	
	ImageView playimage;
	ImageView rightarrow,leftarrow;
	/**
	 * Feeds the title list. Rows hold ItemClass state built from the titles and audio ids.
	 */
	class ListviewCustomAdapter extends BaseAdapter
	{
		String[] str={"Prayer1","Prayer2","Prayer3","Prayer4","Prayer5"};
		Integer [] audi;
		ArrayList<ItemClass> listdata=new ArrayList<ItemClass>();
		LayoutInflater l;
		
		public ListviewCustomAdapter(Context c,String[] str,Integer [] audi,int parts)
		{
			this.audi=audi;
			
			// The constructor reads audi[i] for every title, so audi must not be shorter than str.
			for(int i=0;i<str.length;i++)
			{
				ItemClass temp=new ItemClass();
				temp.playpuse=false;
				temp.value=str[i];
				temp.audiofile=audi[i];
				listdata.add(temp);
			}
			this.c=c;
			this.str=str;
		}


		@Override
		public int getCount() {
			// The row count matches the pager's page count, not the length of the title array.
			return pagerItemlist.size();
		}

		@Override
		public Object getItem(int position) {
			return str[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		Context c;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemClass itemclass=listdata.get(position);
			
			final String fontPath = "fonts/font.TTF";
			Typeface tf=Typeface.createFromAsset(getActivity().getAssets(),fontPath);
			
			l=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v=l.inflate(R.layout.customlistview, null);
			final TextView tv=(TextView)v.findViewById(R.id.textView1);
			tv.setText(itemclass.value);
			tv.setTypeface(tf);
			
			
			final ImageView iv=(ImageView)v.findViewById(R.id.imageView1);
			// The tag carries the row index into the click handler, which uses it to pick the
			// audio and the row to toggle.
			iv.setTag(position);
			if(!itemclass.playpuse)
			{
				iv.setImageResource(R.drawable.playbig);
			}
			else
			{
				iv.setImageResource(R.drawable.stopbig);
			}
			
			iv.setVisibility(View.GONE);
			
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// For an idle row, any current player is stopped and freed, and a new one is
					// created for that row's audio. For a playing row, playback stops. Either way
					// setselction then flips the row state.
					if(!itemclass.playpuse)
					{
						if(mp!=null && mp.isPlaying()){
							   mp.stop();
								mp.reset();
								
								mp.release();
							 
								mp = null;
							 
						}
						if(mp!=null) mp.release();
						// MediaPlayer.create returns a prepared player, so start can follow at
						// once.
						mp=MediaPlayer.create(c,audi[Integer.parseInt(iv.getTag().toString())]);
						mp.start();
						
						
					}
					else
					{
						if(mp!=null && mp.isPlaying()){
							   mp.stop();
								mp.reset();
								
								mp.release();
							 
								mp = null;
							 
						}
					}
					setselction(Integer.parseInt(iv.getTag().toString()));
				}
			});
		
			return v;
		}
		
		// toggles the chosen row and clears every other row
		public void setselction(int position)
		{
			// For rows [idle, playing, idle], setselction(1) makes all three idle, and
			// setselction(2) makes only the third playing. notifyDataSetChanged redraws the icons.
			for(int i=0;i<listdata.size();i++)
			{
				ItemClass dataclass=listdata.get(i);
				
				if(i==position)
				{
					if(!dataclass.playpuse)
					{
						dataclass.playpuse=true;
					}
					else
					{
						dataclass.playpuse=false;
					}
				}
				else
				{
					dataclass.playpuse=false;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	int count;
	public void playaudio()
	{
		// A stopped or finished player from an earlier play is freed before the new one.
		if(mp!=null) mp.release();
	// Plays the audio at the current page's index in the active part. For part 2 on page 1, that
	// is part2[1].
	switch(partsize){
		
		case 1:mp=MediaPlayer.create(getActivity(),part1[pager.getCurrentItem()]);
				break;
		case 2:mp=MediaPlayer.create(getActivity(),part2[pager.getCurrentItem()]);
		        break;
		case 3:mp=MediaPlayer.create(getActivity(),part3[pager.getCurrentItem()]);
	            break;
		case 4:mp=MediaPlayer.create(getActivity(),part4[pager.getCurrentItem()]);
	        	break;
		
	}
		mp.start();
	}
	
	/**
	 * Acts only while audio is playing. A player that has finished stays allocated until playaudio
	 * frees it.
	 */
	public void stopaudio()
	{
		if(mp!=null && mp.isPlaying()){
		   mp.stop();
			mp.reset();
			
			mp.release();
		 
			mp = null;
		 
	     	}
	}
	 
	   
	   WebView webview;
	   boolean candlebuy;
		/**
		 * Opens urlString as an asset and decodes it with inSampleSize 2, which halves width and
		 * height for a quarter of the pixels. On an IOException it returns null.
		 */
		public Bitmap load(String urlString,Context c)  {
			
			Bitmap bitmap=null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			AssetManager assetManager = c.getAssets();
		InputStream istr;
		 try {
			 istr = assetManager.open(urlString);
		bitmap = BitmapFactory.decodeStream(istr, new Rect(0,0,0,0), options);
		istr.close();
		} catch (IOException e) {
		}
		return bitmap;
		}
		String imagepath;
		SimpleDateFormat ddmmyyyformet;
		/**
		 * Walks the view tree depth-first. Button and EditText are subclasses of TextView, so the
		 * first branch sets their font too.
		 */
		public void fontchange(ViewGroup group,Typeface tf)
		{
			for(int i=0;i<group.getChildCount();i++)
			{
				View v=group.getChildAt(i);
				if(v instanceof TextView)
				{
					((TextView) v).setTypeface(tf);
				}
				else if(v instanceof Button)
				{
					((Button) v).setTypeface(tf);
				}
				else if(v instanceof EditText)
				{
					((EditText) v).setTypeface(tf);
				}
				else if(v instanceof ViewGroup)
				{
					ViewGroup gr=(ViewGroup)v;
					fontchange(gr, tf);
				}
			}
		}
		public void startRunnableMethod(final String s,final ScrollView scroll)
		{
		}
		
		public void getViewBitmap(View view) 
	    {
	        // The snapshot uses the view's current on-screen size.
	        int width = view.getWidth();
	        int height = view.getHeight();

	       
	        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
	        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

	       
	        // Measures and lays out the view at exactly that size so it draws fully into the
	        // bitmap.
	        view.measure(measuredWidth, measuredHeight);

	       
	        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

	        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);

	        view.draw(c);
	        
	        try
	        {  
	        // insertImage saves the bitmap to the shared image store and returns the content URI
	        // string that is then shared.
	        String path = android.provider.MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, "title", null);
	        Uri screenshotUri = Uri.parse(path);
	    	final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
	   		
	    	emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	
	    	emailIntent1.putExtra(Intent.EXTRA_STREAM, screenshotUri);
	    	emailIntent1.setType("image/png");
	    	
	    	// A chooser lets the user pick the sharing app. Any failure while saving or sharing is
	    	// shown as a toast with the exception message.
	    	startActivity(Intent.createChooser(emailIntent1, "Send email using"));
	        } catch (Exception e) {
	        Toast.makeText(getActivity(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
	   		}
	        
	    }
	 
}
