/*
 * Main screen of the retreat app: a left slide-out menu drawer wraps a header, a settings button,
 * a menu/back button and a fragment container. On each creation, onCreate reads the stored retreat
 * from the "Retreat" preferences and works out the retreat day. On day 34 it archives the retreat
 * as JSON in the "DashBord" preferences, clears it and shows the consecration dialog; a copy kept
 * in "Blessother" later triggers a feedback prompt. With no retreat stored it may offer one
 * starting in three days, and it also prompts on first launch and for a candle on days 1, 3 and 7.
 * The drawer list, the menu/back button and onBackPressed share the tag field and the drawable id
 * stored as the button's view tag to decide where back leads.
 */
package com.zenrevio.totallyyours;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning about locale-less date formats is silenced for the whole class; only
 * ddmmyyyyformet and the offer lookup format pin Locale.ENGLISH.
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements View.OnClickListener {


	/**
	 * Bundle keys under which onSaveInstanceState stores the highlighted drawer item id and the
	 * drawer's own parcelable state; onCreate and onRestoreInstanceState read them back.
	 */
	private static final String STATE_ACTIVE_VIEW_ID = "net.simonvt.menudrawer.samples.WindowSample.activeViewId";
	private static final String STATE_MENUDRAWER = "net.simonvt.menudrawer.samples.WindowSample.menuDrawer";
	private MenuDrawer mMenuDrawer;
	private TextView mContentTextView;
	private TextView HeaderMain;
	/**
	 * View id of the highlighted drawer row, set by item clicks and onClick, saved and restored
	 * across recreation.
	 */
	private int mActiveViewId;
	/**
	 * Menu/back button; its view tag holds the drawable id it currently shows,
	 * R.drawable.slide_btn or R.drawable.backbtn, and the click and back handlers switch on it.
	 */
	ImageView iv;
	/**
	 * Drawer labels; a row's list position equals its index here, so the item-click switch, the
	 * header text and str[4] in ShowDialogConsecration all depend on this order.
	 */
	String str[]={"About the App","About the Author","About Us","Bless Others","Consecration","Contact Us",
			"Contents","Credits","Dashboard","Disclaimer","How to use the App","Light a Candle",
	"Passion of Jesus App"};
	FrameLayout fram;
	ImageView settingbtn;
	/**
	 * sp holds the active retreat under "Retreat"; blessotherpreference holds a copy of a finished
	 * retreat's start and the "open" flag for the feedback prompt.
	 */
	SharedPreferences sp,blessotherpreference;
	/**
	 * Loaded from "firsttime" and "firsttimeopenwith": whether the start-a-retreat prompt was
	 * already shown, and whether a dated retreat offer was accepted.
	 */
	boolean firsttimeopen,firsttimeopenwithout;
	DatabaseHandler db;
	/**
	 * Where the back arrow leads: "learning", "new", "main" or "slidemenu". Every path that shows
	 * the back arrow sets it first, so the back handlers never compare a null value.
	 */
	String tag;
	SimpleDateFormat ddmmyyyyformet;
	/**
	 * True once the consecration dialog's OK was pressed; while true, the day-34 archive step is
	 * skipped.
	 */
	boolean consecrationday;
	SharedPreferences DashBordPreference;
	/**
	 * Retreat day number from onCreate, 0 when no retreat is stored; day 34 triggers the archive,
	 * days 1, 3 and 7 the candle prompt.
	 */
	int currentday;
	String dashbordAvailable;
	RelativeLayout bottomlayout;
	
	/**
	 * Retreat titles; content[i] names the retreat that begins on start[i].
	 */
	public String[] content={"Our Lady of Lourdes","The Annunciation","Our Lady of Fatima","The Visitation","Our Lady of Mt. Carmel","The Assumption","Queenship of Mary","Nativity of Mary","Holy Name of Mary","Our Lady of Sorrows","Our Lady of the Rosary","Presentation of Mary","Immaculate Conception","Our Lady of Guadalupe","Mother of God","Presentation of the Lord"};



	/**
	 * Month and day in "MMM-dd" with English month abbreviations, in calendar order.
	 */
	public String[] start = {"Jan-09","Feb-20","Apr-10","Apr-28","Jun-13","Jul-13","Jul-20","Aug-06","Aug-10","Aug-13","Sep-04","Oct-19","Nov-05","Nov-09","Nov-29","Dec-31"};

	/**
	 * Year of the stored retreat; it is appended to both stored month-day strings before parsing
	 * and is not cleared at archive time, so the later bless-others check can still parse.
	 */
	String year;


	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		
		// Window features must be requested before any content is set, which is why this precedes
		// MenuDrawer.attach.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Only the active item id is read here; the drawer's own state is restored later in
		// onRestoreInstanceState.
		if (inState != null) {
			mActiveViewId = inState.getInt(STATE_ACTIVE_VIEW_ID);
		}
		// attach wraps the activity window, so both layouts are set through mMenuDrawer and the
		// findViewById calls below search inside them.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT,
				MenuDrawer.MENU_DRAG_WINDOW);
		
		mMenuDrawer.setContentView(R.layout.activity_main);
	    mMenuDrawer.setMenuView(R.layout.menu_scrollview);


		// The same asset font that each drawer row loads in Adapterclass.
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		int sdkVersion = Build.VERSION.SDK_INT;
		
		Crashlytics.start(this);
		sp = getSharedPreferences("Retreat", MODE_PRIVATE);
		DashBordPreference = getSharedPreferences("DashBord",MODE_PRIVATE);
		consecrationday = sp.getBoolean("consecrationday", false);
		firsttimeopen = sp.getBoolean("firsttime", false);
		firsttimeopenwithout=sp.getBoolean("firsttimeopenwith", false);
		iv   = (ImageView) findViewById(R.id.menubtn);
		settingbtn = (ImageView) findViewById(R.id.settingbtn);
		HeaderMain  = (TextView) findViewById(R.id.headermain);
		HeaderMain.setTypeface(tf);
		// Start state: the button shows the menu icon, so a click toggles the drawer.
		iv.setTag(R.drawable.slide_btn);
		db = new DatabaseHandler(MainActivity.this);
		fram  = (FrameLayout) findViewById(R.id.container);
		// The stored retreat start holds English month names, as in start below.
		ddmmyyyyformet= new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
		blessotherpreference = this.getSharedPreferences("Blessother",Context.MODE_PRIVATE);
		dashbordAvailable = DashBordPreference.getString("DashBordData", "");
		
		// Stored as "MMM-dd", for example "Feb-20", and split into month and day; an empty string
		// splits to a single element, so index 1 is used only after the length check below.
		String StartDate[] = sp.getString("RetreatStart", "").split("-");
		String enddate[] = sp.getString("RetreatEnd", "").split("-");
		year = sp.getString("year", "");
		
		final Calendar c = Calendar.getInstance();
		
		SimpleDateFormat date = new SimpleDateFormat("MMM");
		
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		Date Enddate = c.getTime();
		
		Calendar c2 = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("MMM");
		int day2 = c.get(Calendar.DAY_OF_MONTH);
		int month2 = c.get(Calendar.MONTH);
		Date StartDate2 = c.getTime();
		if(sp.getString("RetreatStart", "").length()>0){
			Calendar startdate=Calendar.getInstance(); 
			Calendar enddateCalendar =null;
			Calendar CurrentCalendar =Calendar.getInstance();
			try {
				// Rebuilds "MMM-dd-yyyy" from the parts and year; the parse gives midnight of the
				// start day, so 33 days and 5 hours later the count below is 33 + 1 = 34, the
				// partial day being dropped by integer division.
				startdate.setTime(ddmmyyyyformet.parse(StartDate[0] + "-" + StartDate[1] + "-" + year));
				enddateCalendar=(Calendar) startdate.clone();
				// Start plus 33 days is the consecration day, which is retreat day 34.
				enddateCalendar.add(Calendar.DAY_OF_YEAR, 33);
				// retreat day number, the start date being day 1
				currentday= (int) ((CurrentCalendar.getTimeInMillis()-startdate.getTimeInMillis())/(1000*60*60*24)+1);
				// Whole days left until that day; only logged.
				int remaining = (int) ((enddateCalendar.getTimeInMillis()-CurrentCalendar.getTimeInMillis())/(1000*60*60*24));
				Log.i("DayCurrent", remaining+"");
			}
			// If parsing failed, the catch only logs and currentday stays 0, as with no retreat.
			
			catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		// Runs while a copied start exists and "open" is still true; the copy is written on day 34
		// below, and "Share now" clears "open".
		if(blessotherpreference.getString("startdate", "").length()>0 && blessotherpreference.getBoolean("open", true)==true){
			String blesstother[] = blessotherpreference.getString("startdate", "").split("-");
			
			Calendar startdatecalender=Calendar.getInstance(); 
			Calendar enddateCalendar = null;
			Calendar CurrentCalendar =Calendar.getInstance();
			try {
				startdatecalender.setTime(ddmmyyyyformet.parse(blesstother[0]+"-"+blesstother[1]+"-"+year));
				enddateCalendar=(Calendar) startdatecalender.clone();
				enddateCalendar.add(Calendar.DAY_OF_YEAR, 33);
				// A local count that shadows the field, so the field currentday is not changed
				// here.
				int currentday = (int) ((CurrentCalendar.getTimeInMillis()-startdatecalender.getTimeInMillis())/(1000*60*60*24)+1);
			
				// Only a launch whose count is exactly 35, one day after consecration, shows the
				// prompt.
				if(currentday==35){
					ShowBlessohterDialog();
				}
			}
			
			catch (ParseException e) {
				e.printStackTrace();
			}
		}

		

		// Runs after the check above, so on day 34 the copy is written and the feedback prompt can
		// only appear on a later launch.
		if(sp.getString("RetreatStart", "").length()>0){
			if(currentday==34){
				
				// Skipped once "Share now" was chosen, so the feedback prompt is not set up again
				// for later retreats.
				if(blessotherpreference.getBoolean("open", true)){
					SharedPreferences.Editor blesseditor = blessotherpreference.edit();
					blesseditor.putString("startdate", sp.getString("RetreatStart", ""));
					blesseditor.putString("enddate", sp.getString("RetreatEnd", ""));
					blesseditor.putBoolean("open", true);
					blesseditor.commit();
				}
				
				// Set true by the OK button of ShowDialogConsecration; while true, neither the
				// archive nor the dialog runs.
				if(consecrationday==false){
					SharedPreferences.Editor edtor = sp.edit();
					
					// The archive is a JSON object {"DashBord": [entries]}; with nothing stored, a
					// new one-entry array is written, otherwise the stored array is parsed and the
					// entry appended, one entry per finished retreat.
					if(DashBordPreference.getString("DashBordData", "").length()==0){
						SharedPreferences.Editor dashbord = DashBordPreference.edit();
						JSONObject Mainobject = new JSONObject();
						try {
							JSONArray JArray = new JSONArray();
							JSONObject j = new JSONObject();
							j.put("RetreatStart", sp.getString("RetreatStart", ""));
							j.put("RetreatEnd", sp.getString("RetreatEnd", ""));
							j.put("Retreatcontent", sp.getString("Retreatcontent", ""));
							j.put("Retreatimagepath", sp.getString("Retreatimagepath", ""));
							j.put("year", sp.getString("year", ""));
							JArray.put(j);
							Mainobject.put("DashBord", JArray);
							dashbord.putString("DashBordData",Mainobject.toString() );
							dashbord.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						SharedPreferences.Editor dashbord = DashBordPreference.edit();
						JSONObject Mainobject;
						try {
							// If the stored text is not valid JSON or lacks "DashBord", the catch
							// only logs and nothing is appended.
							Mainobject = new JSONObject(DashBordPreference.getString("DashBordData", ""));
							JSONArray JArray = Mainobject.getJSONArray("DashBord");
							JSONObject j = new JSONObject();
							j.put("RetreatStart", sp.getString("RetreatStart", ""));
							j.put("RetreatEnd", sp.getString("RetreatEnd", ""));
							j.put("Retreatcontent", sp.getString("Retreatcontent", ""));
							j.put("Retreatimagepath", sp.getString("Retreatimagepath", ""));
							j.put("year", sp.getString("year", ""));
							JArray.put(j);
							dashbord.putString("DashBordData", Mainobject.toString());
							dashbord.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The keys are cleared whether or not the archive was written; with
					// "RetreatStart" empty the next launch takes the no-retreat branch, and
					// "firsttimeopenwith" false lets dated offers appear again.
					edtor.putString("RetreatStart","");
					edtor.putString("RetreatEnd","");
					edtor.putString("Retreatcontent","");
					edtor.putString("Retreatimagepath", "");
					edtor.putString("candlefor", "");
					edtor.putBoolean("firsttimeopenwith", false);
					edtor.putString("RetreatStart", "");
					edtor.putString("RetreatEnd","");
					edtor.putString("Retreatcontent","");
					edtor.putString("Retreatimagepath", "");
					edtor.commit();
					// commit writes synchronously, so the later reads of "candlefor" and
					// "RetreatStart" in this method already see empty values and the settings
					// button is disabled on this launch.
					db.deleteTableData();
					// Shown after the data is cleared; its OK button opens the consecration
					// content.
					ShowDialogConsecration();
					
				}
			}
		}else if(firsttimeopenwithout==false){
			SimpleDateFormat dateformat = new SimpleDateFormat("MMM-dd", Locale.ENGLISH);
			
			// offer a retreat that starts three days from now
			c.add(Calendar.DAY_OF_YEAR, 3);
			// c is the same calendar as above, now moved forward; for example three days before
			// Feb-20 the formatted value is "Feb-20", index 1, offering "The Annunciation".
			String newdate=dateformat.format(c.getTime());
			// The lookup matches exactly "MMM-dd" in English, the list's language, e.g. "Feb-20". The index
			// into start also selects the title in content, so both arrays must stay the same
			// length and order.
			if(Arrays.asList(start).contains(newdate)){
				 final	int po=Arrays.asList(start).indexOf(newdate);
				AlertDialog.Builder dd = new AlertDialog.Builder(MainActivity.this);
				dd.setMessage("A new retreat in honor of "+content[po]+" is starting soon "+start[po]+" Would you like to this retreat and Light a Candle for a special prayer intention?\nWould you like to do this retreat?");
				dd.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor edit = sp.edit();
						// Recording acceptance stops the offer on later launches until the retreat
						// is archived; "Maybe Later" records nothing, so the same offer returns on
						// the next launch that day.
						edit.putBoolean("firsttimeopenwith", true);
						edit.commit();
						Intent i = new Intent(MainActivity.this,NewRetreat.class);
						i.putExtra("selected", "selected");
						// NewRetreat receives the index into start and content as "position".
						i.putExtra("position", po);
						startActivity(i);
						finish();
						
					}
				});
				
				
				dd.setNegativeButton("Maybe Later", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
						
					}
				});
				
				dd.show();
			}
		}
		
		
		// On the very first launch this can stack over the offer dialog above; the flag is saved
		// as soon as the dialog is shown, so whichever button is pressed the prompt is not shown
		// on later launches.
		if(firsttimeopen==false){
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
			dialog.setMessage("Do you want to start a Retreat?");
			dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(MainActivity.this,NewRetreat.class);
					startActivity(i);
					finish();
					
				}
			});
			dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			dialog.show();
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("firsttime", true);
			edit.commit();
		}
		
		
		// Settings is enabled only while a candle or a retreat is stored.
		if(sp.getString("candlefor", "").length()>0 || sp.getString("RetreatStart", "").length()>0){
			
			settingbtn.setEnabled(true);
			// The candle prompt is for retreats without a candle, on retreat days 1, 3 and 7 only.
			if(sp.getString("candlefor", "").length()<=0){
				if(currentday==1 || currentday==3 || currentday==7){
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
					dialog.setMessage("Would you like to offer this retreat for a special prayer intention? You can light a candle and it will remain lit for 9 days. Would you like to do that now?");
					dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i1 = new Intent(MainActivity.this,Lightcandle.class);
							i1.putExtra("tag", "Main");
							startActivity(i1);
							finish();
						}
					});
					dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					
					dialog.show();
				}
			}
		}else{
			settingbtn.setEnabled(false);
		}

		
		

	// Launch extras choose the first screen: "tag" of "set" or "new" opens settings behind a back
	// arrow, "massage" shows home plus that text in a dialog, and no extras show home with a
	// "Home" header.
	Bundle b = getIntent().getExtras();
	if(b!=null){
			if (b.containsKey("tag") && b.getString("tag").equals("set")) {
				iv.setImageResource(R.drawable.backbtn);
				HeaderMain.setVisibility(View.VISIBLE);
				HeaderMain.setText("Setting");
				settingbtn.setVisibility(View.INVISIBLE);
				iv.setTag(R.drawable.backbtn);
				getFragmentManager().beginTransaction()
						.replace(R.id.container, new SettingActivity(), "setting").commit();
				// Back from here goes to CustomTabActivity with tag "learning".
				tag="learning";
				
			}else if (b.containsKey("tag") && b.getString("tag").equals("new")) {
				iv.setImageResource(R.drawable.backbtn);
				HeaderMain.setVisibility(View.VISIBLE);
				HeaderMain.setText("Setting");
				settingbtn.setVisibility(View.INVISIBLE);
				iv.setTag(R.drawable.backbtn);
				getFragmentManager().beginTransaction()
						.replace(R.id.container, new SettingActivity(), "setting").commit();
				
				// Back from here returns to NewRetreat.
				tag="new";
				String msgg = b.getString("futur");
				// The "futur" text, when non-empty, is shown in a dialog over settings.
				if(msgg.length()>0){
					AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
					alert.setTitle("'New Retreat-Future Date");
					alert.setMessage(msgg);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					
					alert.show();
				}
			}else if(b.containsKey("massage")){
				getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
				dialog.setMessage(b.getString("massage"));
				dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				dialog.show();
			}
	}else{
		getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
		HeaderMain.setText("Home");
		HeaderMain.setVisibility(View.VISIBLE);
	}
		
		// Rows come from str in order, so the click position is also an index into str.
		ListView lv= (ListView) findViewById(R.id.listView);
		lv.setAdapter(new Adapterclass(MainActivity.this, str));
		
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// b stays true unless the dashboard has no data; then the drawer stays open and
				// the header and button keep their state.
				boolean b=true;
				switch (position) {
				case 0:
					getFragmentManager().beginTransaction()
							.replace(R.id.container, new SlidemenuMasterFragment(R.string.aboutapp,0), "slidemenu")
							.commit();
					break;
				case 1:
					getFragmentManager().beginTransaction()
					.replace(R.id.container, new SlidemenuMasterFragment(R.string.abouttheauther,1), "slidemenu")
					.commit();

					break; 

				case 2:
					getFragmentManager().beginTransaction()
							.replace(R.id.container, new SlidemenuMasterFragment(R.string.aboutus,2), "slidemenu")
							.commit();

					break;

				case 3:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new BlessContent(R.string.blessother), "slidemenu").commit();

					break;

				case 4:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new ConsecrationContent(R.string.consecrationday), "slidemenu").commit();
					break;

				case 5:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new ContactUs(), "slidemenu").commit();
					break;

				case 6:
					// Cases 6 and 11 open another activity and finish this one; the header update
					// below still runs on the closing activity.
					Intent i = new Intent(MainActivity.this,
							RetreatContent.class);
					startActivity(i);
					finish();
					break;

				case 7:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new CreditPage(), "slidemenu").commit();
					break;

				case 8:
					// Read now, so a retreat archived at this launch counts.
					if(DashBordPreference.getString("DashBordData", "").length()!=0){
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new DashBordActivity(), "slidemenu").commit();
					}else{
						b=false;
					}
					break;

				case 9:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new Disclaimer(), "slidemenu").commit();
					break;

				case 10:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new SlidemenuMasterFragment(R.string.howtouse,8), "slidemenu").commit();
					break;

				case 11:
					Intent i1 = new Intent(MainActivity.this,
							Lightcandle.class);
					i1.putExtra("tag", "Main");
					startActivity(i1);
					finish();
					break;

				case 12:
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.container,
									new SlidemenuMasterFragment(R.string.passionofjesus,10), "slidemenu").commit();
					break;

				
				default:
					break;
				}
				
				if(b){
					HeaderMain.setVisibility(View.VISIBLE);
					// Only the consecration row gets " Day" appended, giving "Consecration Day".
					if(position==4){
						HeaderMain.setText(str[position]+" Day");	
					}else{
						HeaderMain.setText(str[position]);
					}
					tag="slidemenu";
					iv.setImageResource(R.drawable.backbtn);
					settingbtn.setVisibility(View.INVISIBLE);
					iv.setTag(R.drawable.backbtn);
					
					// Highlights the tapped row and keeps its id for onSaveInstanceState.
					mMenuDrawer.setActiveView(view);
					mMenuDrawer.closeMenu();
					mActiveViewId = view.getId();
				}

			}
		});
		
		
		

		// Re-highlights the row whose id came back from inState.
		TextView activeView = (TextView) findViewById(mActiveViewId);
		if (activeView != null) {
			mMenuDrawer.setActiveView(activeView);
			mContentTextView.setText("Active item: " + activeView.getText());
		}
		
		
		
		// Opens settings from the home screen; tag "main" makes back return to HomeFragment.
		settingbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tag="main";
				getFragmentManager().beginTransaction().replace(R.id.container, new SettingActivity(), "setting").commit();
				iv.setImageResource(R.drawable.backbtn);
				HeaderMain.setVisibility(View.VISIBLE);
				HeaderMain.setText("Setting");
				settingbtn.setVisibility(View.INVISIBLE);
				iv.setTag(R.drawable.backbtn);

			}
		});
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// the tag holds the drawable currently shown: back arrow or menu button
				switch ((Integer) iv.getTag()) {
				
				// Back arrow: reset to the menu icon and route by tag; "main" and "slidemenu" put
				// HomeFragment in the container, "learning" and "new" leave for another activity.
				case R.drawable.backbtn:
					iv.setImageResource(R.drawable.slide_btn);
					iv.setTag(R.drawable.slide_btn);
					settingbtn.setVisibility(View.VISIBLE);
					HeaderMain.setVisibility(View.VISIBLE);
					HeaderMain.setText("Home");
					if(tag.equals("learning")){
						Intent i = new Intent(MainActivity.this,CustomTabActivity.class);
						i.putExtra("tag", "learning");
						startActivity(i);
						finish();
					}else if(tag.equals("main")){
						getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
					}else if(tag.equals("slidemenu")){
						getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
					}else if(tag.equals("new")){
						Intent i = new Intent(MainActivity.this,NewRetreat.class);
						startActivity(i);
						finish();
						
					}
					break;
				// Menu icon: open or close the drawer.
				case R.drawable.slide_btn:
					mMenuDrawer.toggleMenu();
				default:
					break;
				}
				
			}
			
		});
		
	
		
		mMenuDrawer.peekDrawer();
	}

	/**
	 * Runs after onCreate and only when saved state exists, so the drawer already exists when its
	 * parcelable is restored.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		mMenuDrawer.restoreState(inState.getParcelable(STATE_MENUDRAWER));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the two values read back in onCreate and onRestoreInstanceState.
		super.onSaveInstanceState(outState);
		outState.putParcelable(STATE_MENUDRAWER, mMenuDrawer.saveState());
		outState.putInt(STATE_ACTIVE_VIEW_ID, mActiveViewId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back first closes an open or opening drawer; then a drawer-menu page returns to HomeFragment
	 * with the header hidden; then a settings page routes by tag like the menu/back button;
	 * otherwise the default back runs.
	 */
	@Override
	public void onBackPressed() {
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		} else {
			 // Fragments are found by the tag given to replace; HomeFragment is added without one,
			 // so on the home screen both lookups return null.
			 Fragment fragment = getFragmentManager().findFragmentByTag("slidemenu");
			 if(fragment!=null){
				 switch ((Integer) iv.getTag()) {
					
					case R.drawable.backbtn:
						iv.setImageResource(R.drawable.slide_btn);
						iv.setTag(R.drawable.slide_btn);
						settingbtn.setVisibility(View.VISIBLE);
						HeaderMain.setVisibility(View.INVISIBLE);
						getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
						break;
					case R.drawable.slide_btn:
						mMenuDrawer.toggleMenu();
					default:
						break;
					}
			 }else{
				 // There is no "slidemenu" route here, because a "slidemenu" fragment is already
				 // handled above.
				 Fragment fragment1 = getFragmentManager().findFragmentByTag("setting");
				 if(fragment1!=null){
					 switch ((Integer) iv.getTag()) {
						
						case R.drawable.backbtn:
							iv.setImageResource(R.drawable.slide_btn);
							iv.setTag(R.drawable.slide_btn);
							settingbtn.setVisibility(View.VISIBLE);
							HeaderMain.setVisibility(View.VISIBLE);
							HeaderMain.setText("Home");
							if(tag.equals("learning")){
								Intent i = new Intent(MainActivity.this,CustomTabActivity.class);
								i.putExtra("tag", "learning");
								startActivity(i);
								finish();
							}else if(tag.equals("main")){
								getFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
							}else if(tag.equals("new")){
								Intent i = new Intent(MainActivity.this,NewRetreat.class);
								startActivity(i);
								finish();
								
							}
							break;
						case R.drawable.slide_btn:
							mMenuDrawer.toggleMenu();
						default:
							break;
						}
				 }else{
					
					// The transactions in this class add nothing to the back stack, so the default
					// handling here finishes the activity.
					super.onBackPressed();
				}
				
				
				
			}
		}
	}

	/**
	 * Click handler for a drawer view: marks it active, closes the drawer and keeps its id for
	 * state saving.
	 */
	@Override
	public void onClick(View v) {
		mMenuDrawer.setActiveView(v);
		mMenuDrawer.closeMenu();
		mActiveViewId = v.getId();
	}
	
	
	/**
	 * Adapter over a string array for the drawer list; the item and its id are both the position.
	 */
	class Adapterclass extends BaseAdapter{

		String fontPath = "fonts/font.TTF";
		LayoutInflater infleter; 
		String[] data;
		Context c;public Adapterclass(Context c,String[] str ){
			this.data=str;
			this.c=c;
		
	}
		@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a new row and loads the font from assets, then sets the label, the font
	 * and the textcolor resource.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		 infleter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 View v = infleter.inflate(R.layout.customlistview, null);
		TextView tv = (TextView)v.findViewById(R.id.textView1);
		
		
		tv.setText(data[position]);
		tv.setTypeface(tf);
		tv.setTextColor(c.getResources().getColor(R.color.textcolor));
		return v;
	}

}
	
	/**
	 * Consecration is marked done only when OK is pressed, which then opens the consecration
	 * content as a "slidemenu" page, so back and the menu button return home.
	 */
	public void ShowDialogConsecration(){

		AlertDialog.Builder dialog  = new AlertDialog.Builder(MainActivity.this);
		dialog.setTitle("Today is Consecration Day\n(You made it-by His Grace)");
		dialog.setMessage("Today is the very special day you have been preparing for these 33 days. Prayerfully read/write the consecration prayer. If possible, make a special offering to Mary, attend Mass and receive Holy Communion.");
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("consecrationday", true);
				ed.commit();
				HeaderMain.setVisibility(View.VISIBLE);
				// The header reads "Consecration" here, without the " Day" the drawer click adds.
				HeaderMain.setText(str[4]);
				getFragmentManager()
				.beginTransaction()
				.replace(R.id.container,
						new ConsecrationContent(R.string.consecrationday), "slidemenu").commit();
			tag="slidemenu";
				iv.setImageResource(R.drawable.backbtn);
				settingbtn.setVisibility(View.INVISIBLE);
				iv.setTag(R.drawable.backbtn);
			}
		});
		dialog.show();
	}
	
	/**
	 * Feedback prompt for day 35 of a finished retreat.
	 */
	public void ShowBlessohterDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		
		alertDialog.setTitle("Bless Others");
		alertDialog.setMessage("If you have been blessed by this Retreat, would you consider blessing others by sharing your feedback");
		
		alertDialog.setPositiveButton("Share now", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Clearing "open" stops this prompt and keeps later retreats' starts from being
				// copied; "Maybe Later" clears nothing.
				SharedPreferences.Editor editor = blessotherpreference.edit();
				editor.putBoolean("open", false);
				editor.commit();
				// Opens this package's store listing through a chooser, so the user picks the app
				// that handles it.
				Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.zenrevio.totallyyours");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(Intent.createChooser(goToMarket, "Open with"));
			}
		});
		alertDialog.setNegativeButton("Maybe Later", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
		
		alertDialog.show();	
	}
	
}
