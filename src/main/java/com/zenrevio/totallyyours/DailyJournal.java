/*
 * Runs the daily journal screen of a 33-day retreat, driven by the "Retreat" SharedPreferences.
 * onCreateView works out the current retreat day and the days left from the stored start date. It
 * builds a scrolling banner of the still-active intentions from DatabaseHandler and wires every
 * control. Its ViewPager shows one page per elapsed day, and each page lists that day's thoughts
 * from the "journal" JSON array and the recording name from "journalaudio". Text typed into the
 * edit box is written back into "journal", and holding the speak button records audio for today's
 * page. Both saves rebuild the pager adapter so the page reloads from preferences.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.hipmob.gifanimationdrawable.GifAnimationDrawable;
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
import org.json.JSONException;

/**
 * Fragment whose state lives mostly in anonymous listeners created in onCreateView; they share the
 * fields below rather than passing values.
 */
public class DailyJournal extends Fragment implements OnClickListener {
	/**
	 * Animated candle, set only when a candle was bought and at least one intention is still
	 * active.
	 */
	private GifAnimationDrawable big;
	ImageView gifimageview, prayerimage, sharebtn, speak;
	TextView lable1, lable2, lable3, HeaderText, HeaderTextMain,
			prayerforlable;
	EditText bigprayeredtext, ed;
	TextView bigprayerlable;
	TextView lightcandletext;
	RelativeLayout smallimage, imageshow;
	RelativeLayout candleimage;
	RelativeLayout themeButton;
	TextView themeContenttext;
	Button btncan, themecancel;
	ImageView bigimage, leftarrow, rightarrow;
	/**
	 * Rows from DatabaseHandler; each map supplies "day", "month", "year" and "intention" keys.
	 */
	ArrayList<HashMap<String, String>> data;
	String imagepath, year;
	FullScreenImageAdapter adapterpager;
	ListViewAdapter adapter;
	Button b1;
	RelativeLayout themelayout;
	TextView themetext;
	/**
	 * Short theme titles, indexed by retreat part minus one.
	 */
	String[] themetextarray = { "Spirit of the World", "Knowledge Of Self",
			"Knowledge Of The Blessed Virgin", "Knowledge Of Jesus Christ" };
	String[] themetextarrayforContent = {
			"Part 1-Theme:Spirit of the World",
			"Part 2-Theme:Knowledge Of Self",
			"Part 3-Theme:Knowledge Of The Blessed Virgin",
			"Part 4-Theme:Knowledge Of Jesus Christ" };
	ViewPager pager;
	WebView webview;
	private MediaRecorder myAudioRecorder;
	private String outputFile = null;
	SharedPreferences sp;
	boolean candlebuy;
	SharedPreferences sharepraf;
	/**
	 * Index of the thought last tapped in the page list; only used while listviewclick is true.
	 */
	int positiontap = 0;
	/**
	 * Set by a list item tap so the next save replaces the tapped thought instead of appending;
	 * cleared after that save.
	 */
	boolean listviewclick = false;
	/**
	 * Despite its name, parses month-first dates such as "Mar-05-2024" with English month names.
	 */
	SimpleDateFormat ddmmyyyformet;
	/**
	 * Retreat part 1 to 4 picked from the current day; stays 0 when the day is outside 1..33, so
	 * the theme header switch sets nothing.
	 */
	int partsize1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dailyjournal, container, false);
		sharepraf = getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		// The year is stored on its own and joined to the month and day from RetreatStart below.
		year = sharepraf.getString("year", "");
		b1 = (Button) v.findViewById(R.id.button12);
		candlebuy = sharepraf.getBoolean("candle", false);
		imagepath = sharepraf.getString("Retreatimagepath", "");
		ddmmyyyformet = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
		gifimageview = (ImageView) v.findViewById(R.id.gifimage);
		prayerimage = (ImageView) v.findViewById(R.id.prayerimage);
		lable1 = (TextView) v.findViewById(R.id.startdate);
		lable2 = (TextView) v.findViewById(R.id.currentday);
		lable3 = (TextView) v.findViewById(R.id.remainingday);
		bigprayeredtext = (EditText) v.findViewById(R.id.textView3);
		bigprayerlable = (TextView) v.findViewById(R.id.textView4);
		prayerforlable = (TextView) v.findViewById(R.id.lableprayingfor);
		imageshow = (RelativeLayout) v.findViewById(R.id.fullscreen);
		ed = (EditText) v.findViewById(R.id.editText1);
		candleimage = (RelativeLayout) v.findViewById(R.id.candleimage);
		smallimage = (RelativeLayout) v.findViewById(R.id.smallimage);
		lightcandletext = (TextView) v.findViewById(R.id.textView2);
		bigimage = (ImageView) v.findViewById(R.id.bigimage);
		themetext = (TextView) v.findViewById(R.id.text4);
		imageshow = (RelativeLayout) v.findViewById(R.id.fullscreen);
		btncan = (Button) v.findViewById(R.id.button1);
		sharebtn = (ImageView) v.findViewById(R.id.sharebtn);
		pager = (ViewPager) v.findViewById(R.id.pager);
		leftarrow = (ImageView) v.findViewById(R.id.leftarrow);
		rightarrow = (ImageView) v.findViewById(R.id.rightarrow);
		HeaderText = (TextView) v.findViewById(R.id.textView5);
		HeaderTextMain = (TextView) v.findViewById(R.id.textView1);
		themeButton = (RelativeLayout) v.findViewById(R.id.themebutton);
		themeContenttext = (TextView) v.findViewById(R.id.themecontenttext);
		themecancel = (Button) v.findViewById(R.id.themecancel);
		themelayout = (RelativeLayout) v.findViewById(R.id.themelayout);
		lable1.setText(sharepraf.getString("RetreatStart", ""));
		data = new ArrayList<HashMap<String, String>>();
		// The database list replaces the empty list made on the line above.
		data = new DatabaseHandler(getActivity()).getAllData();
		String[] arraystring = sharepraf.getString("RetreatStart", "")
				.split("-");
		String[] arraystringEnd = sharepraf.getString("RetreatEnd", "").split(
				"-");
		webview = (WebView) v.findViewById(R.id.web);
		String candleflag[] = sharepraf.getString("candlefor", "").split(",");
		StringBuilder bilder = new StringBuilder();
		int lengthdata = data.size();
		// Each row's date is parsed and pushed nine days ahead. The intention joins the banner
		// only while that moment is still in the future, so a row dated day D shows until midnight
		// starting day D+9. If parsing fails, c2 keeps the time it was created, which is not after
		// the later "now", so the row is skipped.
		for (int i = 0; i < lengthdata; i++) {
			SimpleDateFormat formet = new SimpleDateFormat("dd-MMM-yyyy");
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try {
				c1.setTime(formet
						.parse("" + data.get(i).get("day") + "-"
								+ data.get(i).get("month") + "-"
								+ data.get(i).get("year") + ""));
				c2 = (Calendar) c1.clone();
				c2.add(Calendar.DAY_OF_YEAR, 9);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (c2.after(Calendar.getInstance())) {
				// The "..." separator is left off only after the final database row.
				if (i == lengthdata - 1) {
					bilder.append(data.get(i).get("intention"));
				} else {
					bilder.append(data.get(i).get("intention") + "...");
				}
			}
		}
		webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		// The joined intentions are inserted into a marquee so they scroll. The text is escaped,
		// so it shows as typed.
		String htmlData = "<marquee><font color='white' size='3'>%s</font></marquee>";
		webview.loadData(String.format(htmlData, bilder.toString()
				.replace("&", "&amp;").replace("<", "&lt;")), "text/html", "UTF-8");
		// On Honeycomb and later the background is ARGB with alpha 1 of 255, almost fully
		// transparent; older versions get plain transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webview.setBackgroundColor(0x01000000);
		} else {
			webview.setBackgroundColor(Color.TRANSPARENT);
		}
		SimpleDateFormat month_date;
		Calendar cal = Calendar.getInstance();
		month_date = new SimpleDateFormat("MMM");
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		String getmonth = Integer.toString(cal.get(Calendar.MONTH) + 1);
		Date DateString = cal.getTime();
		Calendar.getInstance();
		month_date = new SimpleDateFormat("MMM");
		date = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH) + 1;
		getmonth = Integer.toString(cal.get(Calendar.MONTH) + 1);
		DateString = cal.getTime();
		Calendar startdate = Calendar.getInstance();
		Calendar enddateCalendar = null;
		Calendar CurrentCalendar = Calendar.getInstance();
		try {
			// The start date is parsed from the first two "-" parts of RetreatStart plus the
			// separately stored year, using the "MMM-dd-yyyy" pattern with English month names.
			startdate.setTime(ddmmyyyformet.parse(arraystring[0] + "-"
					+ arraystring[1] + "-" + year));
			// The end date is the start plus 33 days, and the remaining-day count below is
			// measured to it.
			enddateCalendar = (Calendar) startdate.clone();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		enddateCalendar.add(Calendar.DAY_OF_YEAR, 33);
		// Elapsed milliseconds are divided by one day and truncated, then 1 is added. Three days
		// and five hours after the start gives day 4, and 33 days minus that elapsed time leaves
		// 29 days. Truncation toward zero also makes up to a day before the start count as day 1.
		long currentcal = CurrentCalendar.getTimeInMillis()
				- startdate.getTimeInMillis();
		long endcal = enddateCalendar.getTimeInMillis()
				- CurrentCalendar.getTimeInMillis();
		final int currentday = (int) (currentcal / (24 * 60 * 60 * 1000)) + 1;
		final int day = (int) (endcal / (24 * 60 * 60 * 1000));
		Log.i("DayCurrent", day + "");
		lable2.setText(currentday + "");
		lable3.setText(day + "");
		adapterpager = new FullScreenImageAdapter(getActivity());
		// The adapter is attached except on day 0 and day 34. The adapter has currentday pages, so
		// asking for index currentday lets ViewPager clamp to the last page, which is today's.
		if (!lable2.getText().toString().equals("0")
				&& !lable2.getText().toString().equals("34")) {
			pager.setAdapter(adapterpager);
			pager.setCurrentItem(Integer.parseInt(lable2.getText().toString()));
		}
		// The day picks a theme: 1–12 part 1, 13–19 part 2, 20–26 part 3, 27–33 part 4. Day 15,
		// for example, shows "Knowledge Of Self" with partsize1 = 2.
		int part = Integer.parseInt(lable2.getText().toString());
		if (part == 0) {
			themetext.setText("");
			themetext.setVisibility(View.INVISIBLE);
		} else if (part >= 1 && part <= 12) {
			themetext.setText(themetextarray[0]);
			themeContenttext.setText(R.string.themecontent1);
			partsize1 = 1;
		} else if (part >= 13 && part <= 19) {
			themetext.setText(themetextarray[1]);
			themeContenttext.setText(R.string.themecontent2);
			partsize1 = 2;
		} else if (part >= 20 && part <= 26) {
			themetext.setText(themetextarray[2]);
			themeContenttext.setText(R.string.themecontent3);
			partsize1 = 3;
		} else if (part >= 27 && part <= 33) {
			themetext.setText(themetextarray[3]);
			themeContenttext.setText(R.string.themecontent4);
			partsize1 = 4;
		}
		// A stored asset path shows that image at half size through load; otherwise the default
		// drawable is used.
		if (imagepath.length() > 0) {
			prayerimage.setImageBitmap(load(imagepath, getActivity()));
		} else {
			prayerimage.setImageResource(R.drawable.ourlady);
		}
		// The last saved recording path becomes the file for the fragment's own Play case in
		// onClick.
		outputFile = sharepraf.getString("recodingname", "");
		File file = new File(outputFile);
		if (file.exists()) {
			String[] split = outputFile.split("/");
		}
		speak = (ImageView) v.findViewById(R.id.imageView4);
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);
		ViewGroup gr = (ViewGroup) v;
		// Applies the asset font to every text view in the inflated tree.
		fontchange(gr, tf);
		new MediaRecorder().release();
		// Recording is only allowed on today's page, the page at index currentday − 1; browsing to
		// any other day disables the speak button.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (Integer.parseInt(lable2.getText().toString()) - 1 == position) {
					speak.setEnabled(true);
				} else {
					speak.setEnabled(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Keyboard Done saves the text field into "journal". That array holds one string per page
		// index, with the day's thoughts joined by "/". If the stored value is missing or not
		// JSON, the JSONException is caught and nothing is saved.
		ed.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handland = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (ed.getText().length() > 0) {
						// The entry for page p must already exist in the stored array; list.get(p)
						// does not grow it.
						int p = pager.getCurrentItem();
						try {
							JSONArray j = new JSONArray(sharepraf.getString(
									"journal", ""));
							ArrayList<String> list = new ArrayList<String>();
							int length = j.length();
							for (int i = 0; i < length; i++) {
								list.add(j.getString(i));
							}
							String[] array = list.get(p).split("/");
							String s = list.get(p);
							String s1;
							if (array.length >= 1) {
								// Edit mode rebuilds the day string, swapping in the typed text at
								// positiontap. With "a/b/c", tap index 1 and the text "x", the
								// result is "a/x/c".
								if (listviewclick) {
									for (int i = 0; i < array.length; i++) {
										if (i == 0) {
											if (i == positiontap) {
												array[i] = ed.getText()
														.toString();
												s = array[i];
											} else {
												s = array[i];
											}
										} else if (i == positiontap) {
											array[i] = ed.getText().toString();
											s = s + "/" + array[i];
										} else {
											s = s + "/" + array[i];
										}
									}
									list.set(p, s);
									listviewclick = false;
								} else {
									// Append mode adds the text after a "/", so "a/b" plus "c"
									// becomes "a/b/c"; an empty day just takes the text. A "/"
									// typed inside a thought becomes a separator the next time the
									// day is split.
									if (s.length() > 0) {
										s = s + "/" + ed.getText().toString();
										list.set(p, s);
									} else {
										s1 = ed.getText().toString();
										list.set(p, s1);
									}
								}
							} else {
								s1 = ed.getText().toString();
								list.set(p, s1);
							}
							JSONArray j1 = new JSONArray(list);
							Editor edit = sharepraf.edit();
							edit.putString("journal", j1.toString());
							edit.commit();
							// After the commit the keyboard is hidden and the field cleared. A
							// fresh adapter then rereads "journal" so the new thought appears, and
							// page p is reselected because setAdapter resets the position.
							getActivity().getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											getActivity().INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
							ed.setText("");
							pager.setAdapter(new FullScreenImageAdapter(
									getActivity()));
							pager.setCurrentItem(p);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					handland = true;
				}
				return handland;
			}
		});
		// The button runs the same save steps as the Done action, so a change to the storage
		// format must be made in both places.
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ed.getText().length() > 0) {
					int p = pager.getCurrentItem();
					try {
						JSONArray j = new JSONArray(sharepraf.getString(
								"journal", ""));
						ArrayList<String> list = new ArrayList<String>();
						int length = j.length();
						for (int i = 0; i < length; i++) {
							list.add(j.getString(i));
						}
						String[] array = list.get(p).split("/");
						String s = list.get(p);
						String s1;
						if (array.length >= 1) {
							if (listviewclick) {
								for (int i = 0; i < array.length; i++) {
									if (i == 0) {
										if (i == positiontap) {
											array[i] = ed.getText().toString();
											s = array[i];
										} else {
											s = array[i];
										}
									} else if (i == positiontap) {
										array[i] = ed.getText().toString();
										s = s + "/" + array[i];
									} else {
										s = s + "/" + array[i];
									}
								}
								list.set(p, s);
								listviewclick = false;
							} else {
								if (s.length() > 0) {
									s = s + "/" + ed.getText().toString();
									list.set(p, s);
								} else {
									s1 = ed.getText().toString();
									list.set(p, s1);
								}
							}
						} else {
							s1 = ed.getText().toString();
							list.set(p, s1);
						}
						JSONArray j1 = new JSONArray(list);
						Editor edit = sharepraf.edit();
						edit.putString("journal", j1.toString());
						edit.commit();
						getActivity().getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										getActivity().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
						ed.setText("");
						pager.setAdapter(new FullScreenImageAdapter(
								getActivity()));
						pager.setCurrentItem(p);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		final Handler handle = new Handler();
		// Runs one second after the speak button goes down. It builds
		// "journal<page+1>-<MMM,dd>.mp3" under TotallyYours on external storage, so page index 3
		// gives "journal4-…". The bare file name is stored at the page's index in "journalaudio",
		// and recording starts.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				File f = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/TotallyYours");
				f.mkdirs();
				JSONArray arrayjson = null;
				try {
					arrayjson = new JSONArray(sharepraf.getString(
							"journalaudio", ""));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Toast.makeText(getActivity(), "Start", Toast.LENGTH_SHORT)
						.show();
				myAudioRecorder = new MediaRecorder();
				myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				myAudioRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				myAudioRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				SimpleDateFormat dateformate = new SimpleDateFormat("MMM,dd");
				Calendar c1 = Calendar.getInstance();
				Date d1 = c1.getTime();
				outputFile = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/TotallyYours"
						+ "/journal"
						+ (pager.getCurrentItem() + 1)
						+ "-"
						+ dateformate.format(d1) + ".mp3";
				myAudioRecorder.setOutputFile(outputFile);
				try {
					// JSONArray.put with an index past the end pads the gaps with nulls; pages
					// with a null entry then show no recording name.
					arrayjson.put(pager.getCurrentItem(), "journal"
							+ ((pager.getCurrentItem() + 1)) + "-"
							+ dateformate.format(d1) + ".mp3");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Editor editot = sharepraf.edit();
				editot.putString("journalaudio", arrayjson.toString());
				editot.commit();
				try {
					myAudioRecorder.prepare();
					myAudioRecorder.start();
					// flag tells the touch-up handler that there is a started recorder to stop.
					flag = true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		// Press and hold to record. Returning true consumes ACTION_DOWN so ACTION_UP is delivered
		// here too.
		speak.setOnTouchListener(new OnTouchListener() {
			long time;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handle.postDelayed(runnable, 1000);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release before the delayed start leaves flag false, and removeCallbacks
					// drops the pending start, so a tap shorter than a second records nothing.
					if (flag == true) {
						Toast.makeText(getActivity(), "Stop",
								Toast.LENGTH_SHORT).show();
						myAudioRecorder.stop();
						myAudioRecorder.release();
						myAudioRecorder = null;
						String[] filestring = outputFile.split("/");
						int p = pager.getCurrentItem();
						// The adapter is rebuilt because FullScreenImageAdapter reads
						// "journalaudio" only when constructed; without this the new recording
						// name would not show.
						adapterpager = new FullScreenImageAdapter(getActivity());
						pager.setAdapter(adapterpager);
						pager.setCurrentItem(p);
						flag = false;
					}
					handle.removeCallbacks(runnable);
				}
				return true;
			}
		});
		// The looping candle and the "praying for" label replace the light-a-candle prompt only if
		// a candle was bought and the banner has text.
		if (candlebuy) {
			if (bilder.length() > 0) {
				lightcandletext.setVisibility(View.GONE);
				prayerforlable.setVisibility(View.VISIBLE);
				try {
					big = new GifAnimationDrawable(getResources()
							.openRawResource(R.raw.starrycandle));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				big.setOneShot(false);
				gifimageview.setImageDrawable(big);
				big.setVisible(true, true);
			}
		}
		smallimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (imagepath.length() > 0) {
					bigimage.setImageBitmap(load(imagepath, getActivity()));
				} else {
					bigimage.setImageResource(R.drawable.ourlady);
				}
				imageshow.setVisibility(View.VISIBLE);
			}
		});
		// Opens Lightcandle tagged "journal" and finishes the host activity, whether or not a
		// candle was bought.
		candleimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (candlebuy != true) {
					Intent i = new Intent(getActivity(), Lightcandle.class);
					i.putExtra("tag", "journal");
					startActivity(i);
					getActivity().finish();
				} else {
					Intent i = new Intent(getActivity(), Lightcandle.class);
					i.putExtra("tag", "journal");
					startActivity(i);
					getActivity().finish();
				}
			}
		});
		// Closes the full-screen overlay and hides the large prayer text views.
		btncan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageshow.setVisibility(View.INVISIBLE);
				bigprayerlable.setVisibility(View.INVISIBLE);
				bigprayeredtext.setVisibility(View.INVISIBLE);
			}
		});
		sharebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String jsondata = sharepraf.getString("journal", "");
				try {
					JSONArray array = new JSONArray(jsondata);
					// The current page's entry is split into thoughts, and each is sent as a
					// numbered "Thought n: …" line through the share chooser.
					String mainarray[] = array.getString(
							(pager.getCurrentItem())).split("/");
					// An empty day shows the "nothing to share" message instead.
					if (mainarray[0].length() > 0) {
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < mainarray.length; i++) {
							builder.append(
									"Thought " + ((i + 1) + ": " + mainarray[i]))
									.append("\n");
						}
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/*");
						share.putExtra(Intent.EXTRA_SUBJECT, "Thoughts");
						share.putExtra(Intent.EXTRA_TEXT, builder.toString());
						startActivity(Intent.createChooser(share, "Select.."));
					} else {
						Toast.makeText(getActivity(), "No Text to share....",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		leftarrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back unless already on the first page.
				if (pager.getCurrentItem() != 0) {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
			}
		});
		rightarrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves forward unless the current index is the last page.
				if (pager.getCurrentItem() != adapterpager.getCount() - 1) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
		});
		themeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The theme panel opens only when a content string was set, which happens only for
				// days 1 to 33. Its header is then chosen from partsize1.
				if (themeContenttext.getText().length() > 0) {
					themelayout.setVisibility(View.VISIBLE);
					HeaderTextMain.setVisibility(View.GONE);
					HeaderText.setVisibility(View.VISIBLE);
					sharebtn.setVisibility(View.GONE);
					switch (partsize1) {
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
		themecancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undoes the theme button: hides the panel and restores the main header and share
				// button.
				themelayout.setVisibility(View.GONE);
				HeaderText.setVisibility(View.INVISIBLE);
				HeaderTextMain.setVisibility(View.VISIBLE);
				sharebtn.setVisibility(View.VISIBLE);
			}
		});
		return v;
	}

	/**
	 * Decodes an asset by path with inSampleSize 2, halving each dimension so the bitmap holds a
	 * quarter of the pixels. If the asset cannot be opened the IOException is swallowed and null
	 * is returned.
	 */
	public Bitmap load(String urlString, Context c) {
		Bitmap yourImage = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		AssetManager assetManager = c.getAssets();
		InputStream istr;
		try {
			istr = assetManager.open(urlString);
			yourImage = BitmapFactory.decodeStream(istr, new Rect(0, 0, 0, 0),
					options);
			istr.close();

		} catch (IOException e) {
		}
		return yourImage;
	}

	/**
	 * Pager adapter with one page per elapsed retreat day. The page count is read back from the
	 * current-day label. The "journalaudio" array is captured at construction, so callers build a
	 * new adapter to pick up new recordings.
	 */
	public class FullScreenImageAdapter extends PagerAdapter {
		Context c;
		private LayoutInflater inflater;
		JSONArray arrayjson;

		public FullScreenImageAdapter(Context c) {
			this.c = c;
			try {
				arrayjson = new JSONArray(
						sharepraf.getString("journalaudio", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			// The count follows the lable2 text, so it equals currentday as set in onCreateView.
			return Integer.parseInt(lable2.getText().toString());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity because instantiateItem returns the inflated root view
			// itself.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.dailyjournallistview, container,
					false);
			final ListView lv = (ListView) v.findViewById(R.id.listView1);
			// The outer adapter field ends up holding the list adapter of whichever page was built
			// last.
			adapter = new ListViewAdapter(position);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// A tap copies the thought into the edit box and sets edit mode, so the next
					// save overwrites this entry.
					positiontap = position;
					listviewclick = true;
					ed.setText(lv.getAdapter().getItem(position).toString());
				}
			});
			final TextView recoding = (TextView) v.findViewById(R.id.recoding);
			try {
				// The recording name for this page comes from the same index in "journalaudio"; a
				// missing or null entry leaves the label empty.
				recoding.setText(arrayjson.getString(position));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ImageView playsound = (ImageView) v.findViewById(R.id.Play);
			ImageView stopsound = (ImageView) v.findViewById(R.id.Stop);
			playsound.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Plays the recording whose stored name the page shows, whatever day it was made.
					if (recoding.getText().length() > 0) {
						String s = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/TotallyYours/"
								+ recoding.getText();
						File file = new File(s);
						if (file.exists()) {
							if (mp != null) {
								// Any earlier player is released first, so only one MediaPlayer
								// exists through the shared mp field.
								mp.release();
							}
							mp = new MediaPlayer();
							try {
								mp.setDataSource(s);
							} catch (IllegalArgumentException e) {

								e.printStackTrace();
							} catch (SecurityException e) {

								e.printStackTrace();
							} catch (IllegalStateException e) {

								e.printStackTrace();
							} catch (IOException e) {

								e.printStackTrace();
							}
							try {
								mp.prepare();
							} catch (IllegalStateException | IOException e) {
								e.printStackTrace();
							}
							mp.start();
						}
					}
				}
			});
			stopsound.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Releases the shared player and clears mp, so onPause and later play taps see
					// no player.
					if (recoding.getText().length() > 0) {
						if (mp != null) {
							mp.reset();
							mp.stop();
							mp.release();
							mp = null;
						}
					}
				}
			});

			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}

	/**
	 * Shared by the page Play and Stop buttons, the fragment's onClick and onPause.
	 */
	MediaPlayer mp;

	/**
	 * Play and Stop by view id. Play uses outputFile, which holds the path restored from
	 * "recodingname" or the last recording started.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Play:
			File file = new File(outputFile);
			if (file.exists()) {
				mp = new MediaPlayer();
				try {
					mp.setDataSource(outputFile);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					mp.prepare();
				} catch (IllegalStateException | IOException e) {
					e.printStackTrace();
				}
				mp.start();
			}
			break;
		case R.id.Stop:
			if (mp != null) {
				mp.reset();
				mp.stop();
				mp.release();
				mp = null;
			}
			break;
		}
	}

	/**
	 * Lists one day's thoughts by splitting that day's "journal" string on "/". String.split drops
	 * trailing empty pieces, so "a/" gives a single row. An empty day gives a count of 0, so the
	 * unset mainarray is never indexed.
	 */
	class ListViewAdapter extends BaseAdapter {
		int countdata = 0;
		String mainarray[];

		public ListViewAdapter(int position) {
			String jsondata = sharepraf.getString("journal", "");
			try {
				JSONArray array = new JSONArray(jsondata);
				jsondata = array.getString(position);
				if (jsondata.length() > 0) {
					mainarray = jsondata.split("/");
					countdata = mainarray.length;
				} else {
					countdata = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return countdata;
		}

		@Override
		public Object getItem(int position) {
			return mainarray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			LayoutInflater inf = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View v = inf.inflate(R.layout.customlistview, null, false);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText(mainarray[position]);
			return v;
		}
	}

	/**
	 * Walks the view tree depth-first and sets the typeface on every TextView. Button and EditText
	 * extend TextView, so the first branch already covers them.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(tf);
			} else if (child instanceof Button) {
				((Button) child).setTypeface(tf);
			} else if (child instanceof EditText) {
				((EditText) child).setTypeface(tf);
			} else if (child instanceof ViewGroup) {
				fontchange((ViewGroup) child, tf);
			}
		}
	}

	/**
	 * True only between a successful recorder start and its stop on touch-up.
	 */
	boolean flag;

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen releases any playing journal audio and clears mp.
		if (mp != null) {
			mp.reset();
			mp.stop();
			mp.release();
			mp = null;
		}
	}
}
