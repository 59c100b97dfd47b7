/*
 * Runs on a broadcast and, when the "Rnreminder" setting is ON, posts at most one reminder. It
 * first collects intentions from database rows whose date plus nine days is still ahead, then
 * compares today with the retreat start and end, stored as month-day pairs in the "Retreat"
 * preferences. Inside the 33-day retreat the message names the day number, the end day is day 34,
 * and active intentions switch either to combined wording. Outside the retreat only active
 * intentions lead to a candle reminder. sendNotifi builds and posts the notification; the fields
 * are reassigned on each call.
 */
package com.zenrevio.totallyyours;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimerReceiver extends BroadcastReceiver {
	SharedPreferences sp, shareprefrenceretreat;
	NotificationManager nm;
	String message;
	ArrayList<HashMap<String, String>> data;
	int candleavailableornot;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
		sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		shareprefrenceretreat = context.getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		// With the default "OFF", nothing happens until the setting is stored as "ON".
		if (sp.getString("Rnreminder", "OFF").equals("ON")) {
			// RetreatStart and RetreatEnd are expected as month abbreviation, a dash, then day, as
			// in "Sep-24"; a dashless value makes index 1 throw below.
			String[] arraystring = shareprefrenceretreat
					.getString("RetreatStart", "").split("-");
			String[] arrayend = shareprefrenceretreat.getString("RetreatEnd",
					"").split("-");
			data = new ArrayList<HashMap<String, String>>();
			// Each row is a map read here by the keys "day", "month", "year" and "intention"; the
			// list allocated on the line above is replaced.
			data = new DatabaseHandler(context).getAllData();

			StringBuilder bilder = new StringBuilder();

			for (int i = 0; i < data.size(); i++) {
				// Rows are joined as "dd-MMM-yyyy", so month must hold an abbreviation the default
				// locale can parse.
				SimpleDateFormat formet = new SimpleDateFormat("dd-MMM-yyyy");
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				try {
					c1.setTime(formet.parse(data.get(i).get("day") + "-"
							+ data.get(i).get("month") + "-"
							+ data.get(i).get("year")));
					c2 = (Calendar) c1.clone();
					// Parsed dates fall at midnight, so an intention dated day 1 ends at midnight
					// of day 10 and counts through day 9.
					c2.add(Calendar.DAY_OF_YEAR, 9);
				} catch (NumberFormatException e) {

					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// If parsing failed, c2 is still the instance made at the top of this pass, which
				// is not after the fresh one, so the row is normally skipped.
				if (c2.after(Calendar.getInstance())) {
					if (i == (data.size() - 1)) {
						bilder.append(data.get(i).get("intention"));
					} else {
						bilder.append(data.get(i).get("intention")
								+ "" + "...");
					}

				}
			}
			// Only whether anything was appended matters: nonzero selects the candle wording in
			// every branch below.
			candleavailableornot = bilder.length();
			Calendar c = Calendar.getInstance();
			SimpleDateFormat formate = new SimpleDateFormat("MMM");

			int currentdate = c.get(Calendar.DAY_OF_MONTH);
			int currentmonthint = c.get(Calendar.MONTH);
			Date d = c.getTime();
			Calendar.getInstance();
			// The English locale keeps the formatted month comparable with the stored abbreviation
			// whatever the device language.
			formate = new SimpleDateFormat("MMM", Locale.ENGLISH);

			int _currentdate = c.get(Calendar.DAY_OF_MONTH);
			int _currentmonthint = c.get(Calendar.MONTH);
			Date _d = c.getTime();
			// With no retreat stored, arraystring is a single empty string that never equals a
			// formatted month, so index 1 is not read. Otherwise, in the start month on or after
			// the start day, day = today - startDay + 1: start 24, today 26 gives day 3.
			if (formate.format(_d).equals(arraystring[0])
					&& _currentdate >= Integer.parseInt(arraystring[1])) {
				int selectedstart = _currentdate
						- Integer.parseInt(arraystring[1]) + 1;
				int selectedend = 33 - (_currentdate - Integer.parseInt(arraystring[1]) + 1);
				// Active intentions take precedence, and the combined message omits the day
				// number.
				if (candleavailableornot != 0) {
					sendNotifi(context,
							"Its time for your daily Consecration & Candle Prayer");
				} else
					sendNotifi(context,
							"Its time for your daily Consecration Prayer(Day "
									+ selectedstart + "/33)");
			}

			else
				try {
					// Date.getMonth is 0-based like Calendar.MONTH, so a later calendar month than
					// the start month, or a later year (a December start seen in January), takes this
					// branch. With no retreat stored only candles are reminded of.
					if (arraystring[0].length() > 0 && (_currentmonthint > formate.parse(arraystring[0])
							.getMonth() || c.get(Calendar.YEAR) > Integer.parseInt(shareprefrenceretreat.getString("year", "")))) {
						// In the end month before the end day, the count runs back from day 34 on
						// the end day: end 27, today 20 gives selectedend 6 and day 27.
						if (formate.format(d).equals(arrayend[0])
								&& d.getDate() < Integer.parseInt(arrayend[1])) {
							int selectedend = (Integer.parseInt(arrayend[1]) - d
									.getDate()) - 1;
							int selectedstart = 33 - selectedend;
							if (candleavailableornot != 0) {
								sendNotifi(context,
										"Its time for your daily Consecration & Candle Prayer");
							} else{
								sendNotifi(context,
										"Its time for your daily Consecration Prayer(Day "
												+ selectedstart + "/33)");
								}
						} else {
							// On the end day itself the prayer is day 34.
							if (formate.format(d).equals(arrayend[0])
									&& d.getDate() == Integer
											.parseInt(arrayend[1])) {
								if (candleavailableornot != 0) {
									sendNotifi(
											context,
											"Its time for your daily Consecration & Candle Prayer");
								} else
									sendNotifi(context,
											"Its time for your daily Consecration Prayer(Day 34)");
							} else {
								// Any other day reaching here, such as after the end day, gets
								// only the candle reminder, or nothing if no intentions are
								// active.
								if (candleavailableornot != 0) {
									sendNotifi(context,
											"Its time for your daily Candle Prayer intention");
								}
							}
						}
					} else {
						// Before the start, in the start month before its day, or with no retreat
						// stored, only active intentions trigger a notice.
						if (candleavailableornot != 0) {
							sendNotifi(context,
									"Its time for your daily Candle Prayer intention");
						}
					}
				} catch (ParseException e) {
					// An unparsable start month drops the notice for this broadcast.
					e.printStackTrace();
				}
		}
	}

	/**
	 * Posts under the fixed id 1, so a newer reminder replaces the one showing.
	 * FLAG_UPDATE_CURRENT with request code 0 refreshes the extra on the existing PendingIntent,
	 * so a tap delivers the latest message.
	 */
	public void sendNotifi(Context context, String masg) {
		nm = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		message = masg;
		Intent i = new Intent(context, MainActivity.class);
		// The extra's key is spelled "massage"; the receiving side has to use that exact string.
		i.putExtra("massage", message);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notif = new Notification(R.drawable.ic_launcher,
				"Totally Yours..", System.currentTimeMillis());
		notif.setLatestEventInfo(context, "Totally Yours", message,
				contentIntent);
		// Tapping removes the notification; sound and vibration use the system defaults.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(1, notif);

	}
}
