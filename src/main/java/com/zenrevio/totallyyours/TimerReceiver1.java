/*
 * Runs on a broadcast and, when the "DLreminder" setting is ON, sends one daily thought for the
 * current retreat day. Three JSON arrays of thoughts are read from the "Retreat" preferences and
 * indexed by that day, which is computed from the stored start and end month-day pairs the same
 * way TimerReceiver computes it. Entries equal to a single space count as empty. When the first
 * array's entry is present it is pooled with the others and one is picked at random; otherwise the
 * first non-empty of the rest is sent. A JSON or date-parse failure ends the call without a
 * notice.
 */
package com.zenrevio.totallyyours;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class TimerReceiver1 extends BroadcastReceiver {
	SharedPreferences sp,shareprefrenceretreat;
	NotificationManager nm;	
	String message;
	/**
	 * Rebuilt at the start of each onReceive, so the day's thoughts never mix with an earlier
	 * call's.
	 */
	ArrayList<String>listone;
	
	/**
	 * Parallel arrays holding one entry per retreat day, at index day - 1.
	 */
	JSONArray learningthought1,learningthought2,learningthought3; 
	ArrayList<String>listtwo;
	ArrayList<String>listthree;


	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getExtras();
		sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		listone=new ArrayList<String>();
		shareprefrenceretreat=context.getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		// Split before the setting check; an empty stored value yields a single empty element.
		String[] arraystring=shareprefrenceretreat.getString("RetreatStart", "").split("-");
		String[] arrayend=shareprefrenceretreat.getString("RetreatEnd", "").split("-");
		if (sp.getString("DLreminder", "OFF").equals("ON")) 
		{
			try 
			{
				 // An absent key gives an empty string, which new JSONArray rejects with
				 // JSONException, so nothing is sent until the thoughts are stored.
				 learningthought1=new JSONArray(shareprefrenceretreat.getString("learningfirst", ""));
				 learningthought2=new JSONArray(shareprefrenceretreat.getString("learningsecond", ""));
				 learningthought3=new JSONArray(shareprefrenceretreat.getString("learningthird", ""));
				 Calendar c = Calendar.getInstance();
				 SimpleDateFormat formate=new SimpleDateFormat("MMM");
                int currentdate=c.get(Calendar.DAY_OF_MONTH);
                int currentmonthint=c.get(Calendar.MONTH);
				Date d=c.getTime();
				Calendar calanderendate=Calendar.getInstance();
				// English month names keep the comparison with the stored abbreviations
				// independent of device language.
				formate=new SimpleDateFormat("MMM", Locale.ENGLISH);
					
				int _currentdate=c.get(Calendar.DAY_OF_MONTH);
				int _currentmonthint=c.get(Calendar.MONTH);
				Date _d=c.getTime();
				if (formate.format(_d).equals(arraystring[0])&& (_currentdate>=Integer.parseInt(arraystring[1])))
				{
					// Day 1 is the start day, so start 24 and today 26 read index 2 of each array;
					// an index past an array's end throws JSONException, caught below.
					int selectedstart = _currentdate- Integer.parseInt(arraystring[1]) + 1;
					int selectedend = 33 - (_currentdate - Integer.parseInt(arraystring[1]) + 1);
					{
						 
							listone.add(learningthought1.getString(selectedstart - 1));
							listone.add(learningthought2.getString(selectedstart - 1));
							listone.add(learningthought3.getString(selectedstart - 1));
							// " " marks an empty entry: the first non-marker of the second
							// and third is sent when the first is a marker.
							if (listone.get(0).equals(" ")) 
							{
									if (listone.get(1).equals(" "))
									{
										if (!listone.get(2).equals(" ")) 
										{
											sendNotifi(context, listone.get(2));
										}
									}
									else 
									{
										sendNotifi(context, listone.get(1));
									}
							}
							else 
							{
										// " " markers are dropped, so one of the day's thoughts is
										// sent.
										listone.removeAll(Collections.singleton(" "));
										// Because the first entry was not a marker, at least one
										// item remains after removal, so get(0) always has an
										// element.
										Collections.shuffle(listone);
										sendNotifi(context, listone.get(0));
							}
					}
				}
				else
				{
					try 
					{
						// A later month than the start month, or a later year (a December start seen in January)
						if(_currentmonthint>formate.parse(arraystring[0]).getMonth() || c.get(Calendar.YEAR)>Integer.parseInt(shareprefrenceretreat.getString("year", "")))
						{
							// Counts back from day 34 on the end day: end 27, today 20 gives day
							// 27, so index 26 is read.
							if (formate.format(d).equals(arrayend[0])&& d.getDate() < Integer.parseInt(arrayend[1])) 
							{
								int selectedend = (Integer.parseInt(arrayend[1]) - d.getDate()) - 1;
								int selectedstart = 33 - selectedend;
								{
									// Same selection as the start-month branch: a marker in the
									// first entry defers to the second, then the third.
									listone.add(learningthought1.getString(selectedstart - 1));
									listone.add(learningthought2.getString(selectedstart - 1));
									listone.add(learningthought3.getString(selectedstart - 1));
									if (listone.get(0).equals(" ")) 
									{
											if (listone.get(1).equals(" "))
											{
												if (!listone.get(2).equals(" ")) 
												{
													sendNotifi(context, listone.get(2));
												}
											}
											else 
											{
												sendNotifi(context, listone.get(1));
											}
									}
									else 
									{
												listone.removeAll(Collections.singleton(" "));
												Collections.shuffle(listone);
												sendNotifi(context, listone.get(0));
									}
								}
							}
							else
							{
								if (formate.format(d).equals(arrayend[0])&& d.getDate() == Integer.parseInt(arrayend[1])) 
								{
								}
							}
						}
					} catch (ParseException e) 
					{
						e.printStackTrace();
					}
				}
				Collections.shuffle(listone);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same notification id 1 as TimerReceiver, so a thought and a prayer reminder replace
	 * each other rather than stacking; the tap extra uses the same "massage" key.
	 */
	public void sendNotifi(Context context, String masg) {
		nm = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		message = masg;
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra("massage", message);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notif = new Notification(R.drawable.ic_launcher,
				"Totally Yours..", System.currentTimeMillis());
		notif.setLatestEventInfo(context, "Totally Yours", message,
				contentIntent);
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(1, notif);

	}
}
