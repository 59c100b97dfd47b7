/*
 * Settings screen as a Fragment: onCreateView loads saved values from the "setting" preferences,
 * shows them in spinners and labels, and routes taps on the row layouts to the matching spinner or
 * to date and time pickers. onItemSelected and the picker callbacks write each choice back with
 * commit and then schedule broadcasts through AlarmManager: a daily alarm to TimerReceiver, a
 * repeating minute-interval alarm to TimerReceiver1 and a one-shot alarm to Future_Retreat_Alarm.
 * The fields firsttimeopen and settimepicker are shared state that gate when those schedulers run,
 * and fequency and timeduration carry the interval inputs from the spinners to setalarmnew.
 */
package com.zenrevio.totallyyours;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as the listener for every spinner and row layout, so onItemSelected and onClick both
 * dispatch on the id of the view that fired.
 */
public class SettingActivity extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	TextView tv, secondtext, thirdtext, fourtext, fivetext, sixtext, seventext, eighttext, ninetext, lasttext, firsttext;

	Spinner sp, sp1, sp2, sp3, sp4, sp5, sp6, sp7, sp8;
	/**
	 * Read from preferences in onCreateView; they only seed the initial spinner positions and
	 * labels and are not updated as the user picks.
	 */
	String RNremider, RNtime, RNremidertype, DLreminder, DLfrequency;
	String DLtime, DLremidertype, futuredate, fontsize, scrollSpeed;
	RelativeLayout firstlay, secondlay, thirdlay, fourlay, fivlay, sixlay, sevenlay, eightlay, ninelay, lastlay;

	SharedPreferences sharepre;
	/**
	 * Hold the current date and time captured when the future-date row is tapped, used as the
	 * starting values of its date and time dialogs.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;

	public static final String TIMEPICKER_TAG = "timepicker";
	public static final String DATEPICKER_TAG = "datepicker";

	/**
	 * Divisor and dividend for the interval in setalarmnew; they are set only in onItemSelected
	 * from the sp4 and sp5 positions.
	 */
	int fequency, timeduration;

	/**
	 * Option lists shown by the spinners. The chosen string itself is what gets stored, so a saved
	 * value is restored only if it equals one of these entries exactly; otherwise getIndex falls
	 * back to the first entry.
	 */
	String[] s = { "ON", "OFF" };
	String[] s1 = { "Text", "Audio" };
	String[] s2 = { "Random", "1-3 Times", "4-6 Times" };
	String[] s3 = { "Every hour", "Every 2 hour" };
	String[] s4 = { "OFF", "1", "2", "3", "4", "5" };
	String[] s5 = new String[57];

	android.app.AlarmManager am1, am;
	String tag;
	/**
	 * One-shot guard shared by both picker flows: set when a pick starts saving, cleared by
	 * setOneTimeAlarm, setFutureRetreatAlarm or the time dialog's dismiss listener.
	 */
	boolean settimepicker = false;
	/**
	 * Stays true until the user taps one of the three reminder-interval rows, so selection
	 * callbacks delivered while the screen is being set up do not reschedule the TimerReceiver1
	 * alarm.
	 */
	boolean firsttimeopen=true;

	/**
	 * Preferences are read before the spinners are built because the saved strings choose each
	 * spinner's starting position through getIndex. Listeners are attached after setSelection, yet
	 * the callbacks for these initial positions still reach onItemSelected, and firsttimeopen
	 * keeps them from rescheduling alarms.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Calendar	calendar = Calendar.getInstance();
		SimpleDateFormat f=new SimpleDateFormat("HH : mm");

		View v = inflater.inflate(R.layout.settingactivity, container, false);

		// Keys read here must match the ones onItemSelected and the pickers write, including case,
		// for example "Rnreminder".
		sharepre = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		scrollSpeed = sharepre.getString("scrollspeed", "OFF");
		fontsize = sharepre.getString("fontsize", "15");
		RNremider = sharepre.getString("Rnreminder", "OFF");
		// Without a saved value the label shows the current time in the same form the time picker
		// writes, e.g. 9:05 gives "09 : 05 Daily".
		RNtime = sharepre.getString("RNtime",f.format(calendar.getTime())+" Daily" );
		RNremidertype = sharepre.getString("RNremidertype", "Text");
		DLreminder = sharepre.getString("DLreminder", "OFF");
		DLfrequency = sharepre.getString("DLfrequency", "Random");
		DLtime = sharepre.getString("DLtime", "Every hour");
		DLremidertype = sharepre.getString("DLremidertype", "Text");
		futuredate = sharepre.getString("futuredate", "OFF");

		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		ViewGroup gr = (ViewGroup) v;
		
		// Font sizes 15..71
		for (int i = 0; i < s5.length; i++) {
			// Integer addition runs before the string concatenation, so i = 0 yields "15" rather
			// than "015".
			s5[i] = i + 15 + "";
		}

		sp = (Spinner) v.findViewById(R.id.sp1);
		sp1 = (Spinner) v.findViewById(R.id.sp2);
		sp3 = (Spinner) v.findViewById(R.id.sp4);
		sp4 = (Spinner) v.findViewById(R.id.sp5);
		sp5 = (Spinner) v.findViewById(R.id.sp6);
		sp7 = (Spinner) v.findViewById(R.id.sp8);
		sp8 = (Spinner) v.findViewById(R.id.sp9);
		tv = (TextView) v.findViewById(R.id.text1);
		// Custom Layout
		firstlay = (RelativeLayout) v.findViewById(R.id.firstspinnerlay);
		secondlay = (RelativeLayout) v.findViewById(R.id.secondspinnerlay);
		fourlay = (RelativeLayout) v.findViewById(R.id.fourspinnerlay);
		fivlay = (RelativeLayout) v.findViewById(R.id.fivespinnerlay);
		sixlay = (RelativeLayout) v.findViewById(R.id.sixspinnerlay);
		eightlay = (RelativeLayout) v.findViewById(R.id.eightspinnerlay);
		ninelay = (RelativeLayout) v.findViewById(R.id.ninespinnerlay);
		lastlay = (RelativeLayout) v.findViewById(R.id.lastspinnerlay);
		// Textview's

		firsttext = (TextView) v.findViewById(R.id.firstspinnnerText);
		secondtext = (TextView) v.findViewById(R.id.secondspinnnerText);
		secondtext.setText(RNtime);
		fourtext = (TextView) v.findViewById(R.id.fourspinnnerText);
		fivetext = (TextView) v.findViewById(R.id.fivespinnnerText);
		sixtext = (TextView) v.findViewById(R.id.sixspinnnerText);
		eighttext = (TextView) v.findViewById(R.id.eightspinnnerText);
		ninetext = (TextView) v.findViewById(R.id.ninespinnnerText);
		lasttext = (TextView) v.findViewById(R.id.lastspinnnerText);
		lasttext.setText(futuredate);

		sp.setAdapter(new SpinnerCustom(getActivity(), s));
		sp3.setAdapter(new SpinnerCustom(getActivity(), s));
		sp4.setAdapter(new SpinnerCustom(getActivity(), s2));
		sp5.setAdapter(new SpinnerCustom(getActivity(), s3));
		sp7.setAdapter(new SpinnerCustom(getActivity(), s5));
		sp8.setAdapter(new SpinnerCustom(getActivity(), s4));

		// Each spinner starts at the position of its saved string, e.g. fontsize "20" selects
		// index 5 of s5.
		sp.setSelection(getIndex(sp, RNremider));
		sp1.setSelection(getIndex(sp1, RNtime));
		sp3.setSelection(getIndex(sp3, DLreminder));
		sp4.setSelection(getIndex(sp4, DLfrequency));
		sp5.setSelection(getIndex(sp5, DLtime));
		sp8.setSelection(getIndex(sp8, scrollSpeed));
		sp7.setSelection(getIndex(sp7, fontsize));

		sp.setOnItemSelectedListener(this);
		sp1.setOnItemSelectedListener(this);
		sp3.setOnItemSelectedListener(this);
		sp4.setOnItemSelectedListener(this);
		sp5.setOnItemSelectedListener(this);
		sp7.setOnItemSelectedListener(this);
		sp8.setOnItemSelectedListener(this);

		firstlay.setOnClickListener(this);
		secondlay.setOnClickListener(this);
		fourlay.setOnClickListener(this);
		fivlay.setOnClickListener(this);
		sixlay.setOnClickListener(this);
		eightlay.setOnClickListener(this);
		ninelay.setOnClickListener(this);
		lastlay.setOnClickListener(this);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the tap so the label opens sp1's dropdown.
				sp1.performClick();
			}
		});
		// Applies the asset font to the text widgets inside the inflated layout; spinner item
		// views get it separately in SpinnerCustom.getView.
		fontchange(gr, tf);
		return v;
	}

	/**
	 * Walks the view tree depth-first, setting tf on text widgets and recursing into any
	 * ViewGroup; other leaf views are left unchanged.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {
		for (int i = 0; i < group.getChildCount(); ++i) {
			View v1 = group.getChildAt(i);

			if (v1 instanceof TextView) {
				((TextView) v1).setTypeface(tf);
			} else if (v1 instanceof android.widget.Button) {
				((android.widget.Button) v1).setTypeface(tf);
			} else if (v1 instanceof EditText) {
				((EditText) v1).setTypeface(tf);
			} else if (v1 instanceof ViewGroup) {
				fontchange((ViewGroup) v1, tf);
			}
		}
	}

	/**
	 * Adapter over a fixed string array whose item id is the array index; getItem returns the
	 * string that onItemSelected saves. BaseAdapter's default dropdown view comes from getView, so
	 * both the closed spinner and its list use customspinner with the asset font.
	 */
	class SpinnerCustom extends BaseAdapter {
		Context c;
		String str[];
		LayoutInflater infleter;

		public SpinnerCustom(Context c, String str[]) {
			this.c = c;
			this.str = str;
			infleter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return str.length;
		}

		@Override
		public Object getItem(int position) {
			return str[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String fontPath = "fonts/font.TTF";
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

			// A new view is inflated on every call and the font is loaded from the asset each
			// time; convertView is not reused.
			View v = infleter.inflate(R.layout.customspinner, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText(str[position]);
			tv.setTypeface(tf);
			return v;
		}

	}

	/**
	 * Each case takes the chosen string from the spinner's adapter, mirrors it into the row's
	 * label and saves it with commit, which writes synchronously; that order matters because
	 * setRepetAlarm reads DLreminder back from the same preferences right afterwards.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences.Editor edit = sharepre.edit();
		switch (parent.getId()) {
		case R.id.sp1:
			firsttext.setText(sp.getAdapter().getItem(position).toString());
			edit.putString("Rnreminder", sp.getAdapter().getItem(position).toString());
			edit.commit();
			break;
		case R.id.sp2:
			edit.putString("RNtime", sp1.getAdapter().getItem(position).toString());
			edit.commit();
			break;
		case R.id.sp4:
			fourtext.setText(sp3.getAdapter().getItem(position).toString());
			edit.putString("DLreminder", sp3.getAdapter().getItem(position).toString());
			edit.commit();
			// Skipped until the user has tapped one of the reminder rows in onClick, so restoring
			// saved selections when the screen opens does not reschedule the alarm.
			if(!firsttimeopen)
			{
				setRepetAlarm();
			}
			
			break;
		case R.id.sp5:
			fivetext.setText(sp4.getAdapter().getItem(position).toString());
			edit.putString("DLfrequency", sp4.getAdapter().getItem(position).toString());
			edit.commit();
			
			// Maps the option position to the divisor used by setalarmnew: Random gives 2, 1-3
			// Times gives 3, 4-6 Times gives 6.
			if (position == 0) {
				fequency = 2;
			} else if (position == 1) {
				fequency = 3;
			} else if (position == 2) {
				fequency = 6;
			}
			
			if(!firsttimeopen)
			{	setRepetAlarm();
				}
			break;
		case R.id.sp6:
			sixtext.setText(sp5.getAdapter().getItem(position).toString());
			edit.putString("DLtime", sp5.getAdapter().getItem(position).toString());
			edit.commit();
			// Every hour gives 6 and Every 2 hour gives 12; with Random the interval becomes 6 / 2
			// = 3 minutes, with 4-6 Times and Every 2 hour it is 12 / 6 = 2 minutes.
			if (position == 0) {
				timeduration = 6;
			} else if (position == 1) {
				timeduration = 12;
			}
			
			if(!firsttimeopen)
			{
				setRepetAlarm();
			}
			break;
		case R.id.sp8://font
			eighttext.setText(sp7.getAdapter().getItem(position).toString());
			edit.putString("fontsize", sp7.getAdapter().getItem(position).toString());
			edit.commit();
			break;
		case R.id.sp9://scroll
			ninetext.setText(sp8.getAdapter().getItem(position).toString());
			edit.putString("scrollspeed", sp8.getAdapter().getItem(position).toString());
			edit.commit();

			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Most rows forward the tap to their spinner with performClick, which opens its dropdown; the
	 * second and last rows open time and date pickers instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.firstspinnerlay:
			sp.performClick();
			break;

		case R.id.secondspinnerlay:
			TimePickerDialog timepicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					// The flag lets only one time selection through per pick. setOneTimeAlarm
					// clears it again.
					if (!settimepicker) {
						settimepicker = true;
						String hour = "";
						String minut = "";
						// Pads to two digits, e.g. hour 7 and minute 5 give "07 : 05 Daily",
						// matching the default format built in onCreateView.
						if (hourOfDay <= 9) {
							hour = ("0" + hourOfDay);
						} else {
							hour = (hourOfDay + "");
						}

						if (minute <= 9) {
							minut = ("0" + minute);
						} else {
							minut = (minute + "");
						}
						String timetext = hour + " : " + minut + " Daily";
						SharedPreferences.Editor edit = sharepre.edit();
						edit.putString("RNtime", timetext);
						edit.commit();

						secondtext.setText(timetext);
						// Builds today's date at the chosen time with seconds zeroed;
						// setOneTimeAlarm moves it to the next day if that moment is already past.
						Calendar c = Calendar.getInstance();
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minute);
						c.set(Calendar.SECOND, 0);
						setOneTimeAlarm(c);

					}

				}
			}, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
			timepicker.show();
			break;

		case R.id.fourspinnerlay:
			// Marks that the user has opened a reminder-interval spinner, so the selection that
			// follows reschedules the repeating alarm.
			firsttimeopen=false;
			sp3.performClick();
			break;

		case R.id.fivespinnerlay:
			firsttimeopen=false;
			sp4.performClick();
			break;

		case R.id.sixspinnerlay:
			firsttimeopen=false;
			sp5.performClick();
			break;

		case R.id.eightspinnerlay:
			sp7.performClick();
			break;

		case R.id.ninespinnerlay:
			sp8.performClick();
			break;

		case R.id.lastspinnerlay:
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);

			DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
					// Uses the same one-shot flag as the time picker. setFutureRetreatAlarm clears
					// it once the alarm is set, and so does dismissing the time dialog.
					if (!settimepicker) {
						settimepicker = true;
						// The time dialog opens only after a date is chosen; its callback reads
						// year, monthOfYear and dayOfMonth from the enclosing listener, which Java
						// requires to be final. It shows a 12-hour clock, but hourOfDay still
						// arrives as 0 to 23.
						TimePickerDialog tpd = new TimePickerDialog(getActivity(),
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										// DatePicker months start at 0, so monthOfYear 2 is shown
										// as "03"; Calendar.set below takes the raw 0-based value.
										int montint = monthOfYear + 1;
										String day = "";
										String month = "";
										String hour = "";
										String minut = "";
										if (dayOfMonth <= 9) {
											day = ("0" + dayOfMonth);
										} else {
											day = (dayOfMonth + "");
										}

										if (montint <= 9) {
											month = ("0" + montint);
										} else {
											month = (montint + "");
										}

										if (hourOfDay <= 9) {
											hour = ("0" + hourOfDay);
										} else {
											hour = (hourOfDay + "");
										}

										if (minute <= 9) {
											minut = ("0" + minute);
										} else {
											minut = (minute + "");
										}

										// Shown as day-month-year, hours:minutes; the same text is
										// stored as futuredate and reappears in lasttext the next
										// time the screen opens.
										lasttext.setText(day + "-" + month + "-" + year + ", " + hour + ":" + minut);

										Calendar c = Calendar.getInstance();

										c.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
										SharedPreferences.Editor edit = sharepre.edit();
										edit.putString("futuredate", lasttext.getText().toString());
										edit.commit();
										// Alarm
										setFutureRetreatAlarm(c);
									}
								}, mHour, mMinute, false);
						// Dismissal follows both a completed pick and a cancel, so the flag is
						// cleared even when no time is chosen and the date row works again.
						tpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								settimepicker = false;
							}
						});
						tpd.show();
					}
				}
			}, mYear, mMonth, mDay);
			dpd.show();

			break;

		default:
			break;
		}

	}

	
	public void getTimepicker() {
		
	}
	
	
	/**
	 * Linear scan comparing each item with equals; it returns the last match, or 0 when nothing
	 * matches, e.g. fontsize "20" gives 5 and an unknown value gives 0.
	 */
	private int getIndex(Spinner spinner, String myString) {
		int index = 0;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(myString)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Decides ON or OFF from the Rnreminder value in preferences at call time, not from the sp
	 * spinner's current position.
	 */
	public void setOneTimeAlarm(Calendar c) {

		if (sharepre.getString("Rnreminder", "OFF").equals("ON")) {
			Intent intent = new Intent(getActivity(), TimerReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 1, intent, 0);
			am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			// Cancelling both the alarm and the PendingIntent removes any earlier daily alarm
			// before a new one is built with the same request code 1.
			am.cancel(pendingIntent);
			pendingIntent.cancel();
			Log.i("Time", "" + c.getTime());
			Intent i = new Intent(getActivity(), TimerReceiver.class);

			PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 1, i, 0);

			// The alarm repeats daily from the chosen time today, or tomorrow if that time has
			// already passed.
			if (c.before(Calendar.getInstance())) c.add(Calendar.DAY_OF_YEAR, 1);
			// Example: picking 09:30 at 14:00 fires at 09:30 the next day and then every
			// INTERVAL_DAY.
			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

			settimepicker = false;// Allow the picker callback to run again

		} else {
			// Cancels with request code 1, the one the ON branch schedules with.
			Intent intent = new Intent(getActivity(), TimerReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
			settimepicker = false;// Allow the picker callback to run again
		}
	}

	/**
	 * Both branches first cancel the TimerReceiver1 alarm with request code 0; only when
	 * DLreminder is ON is a fresh one scheduled from the current fequency and timeduration.
	 */
	public void setRepetAlarm() {

		if (sharepre.getString("DLreminder", "OFF").equals("ON")) {

			Intent intent = new Intent(getActivity(), TimerReceiver1.class);

			PendingIntent pendingintent = PendingIntent.getBroadcast(getActivity(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am12 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			am12.cancel(pendingintent);// cancel if already running

			setalarmnew();

		} else {
			Intent intent = new Intent(getActivity(), TimerReceiver1.class);

			PendingIntent pendingintent = PendingIntent.getBroadcast(getActivity(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am12 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			am12.cancel(pendingintent);// cancel if already running
		}
	}

	/**
	 * The first fire and the repeat interval are both timeduration / fequency minutes in integer
	 * division, e.g. 6 / 3 = 2 gives a start two minutes from now and 120000 ms between fires.
	 */
	public void setalarmnew() {
		Calendar c1n = Calendar.getInstance();
		c1n.add(Calendar.MINUTE, timeduration / fequency);
		AlarmManager am12 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getActivity(), TimerReceiver1.class);

		PendingIntent pendingintent = PendingIntent.getBroadcast(getActivity(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		am12.setRepeating(AlarmManager.RTC_WAKEUP, c1n.getTimeInMillis(), // Start time in milliseconds since 1970
				((timeduration / fequency) * 60 * 1000), // repeat interval in milliseconds
				pendingintent);

	}

	/**
	 * Daily repeating broadcast to TimerReceiver starting at c1; its request code 0 differs from
	 * the 1 used by setOneTimeAlarm, so the two are separate PendingIntents and cancelling one
	 * leaves the other.
	 */
	public void setalarmnew1(Calendar c1) {
		AlarmManager am12 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getActivity(), TimerReceiver.class);

		PendingIntent pendingintent = PendingIntent.getBroadcast(getActivity(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		am12.setRepeating(AlarmManager.RTC_WAKEUP, c1.getTimeInMillis(), // Start time in milliseconds since 1970
				AlarmManager.INTERVAL_DAY, // repeat interval in milliseconds
				pendingintent);

	}

	/**
	 * One-shot alarm at the chosen moment; because the intent and request code 0 stay the same,
	 * AlarmManager replaces any earlier future-date alarm instead of adding another.
	 */
	public void setFutureRetreatAlarm(Calendar c) {
		AlarmManager am12 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getActivity(), Future_Retreat_Alarm.class);

		PendingIntent pendingintent = PendingIntent.getBroadcast(getActivity(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am12.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingintent);
		settimepicker = false;// Allow the picker callback to run again

	}

}
