/*
 * Drives the settings fragment that MainActivity's settingbtn opens, and the three broadcast
 * receivers behind its reminders, under Robolectric. Settings tests open the screen with
 * settings() and change rows through choose, pickTime or pickDate. They then check the "setting"
 * preferences, the row texts, or the alarms the shadow AlarmManager holds, filtered by target
 * receiver with alarms(). Receiver tests instead seed the "setting" and "Retreat" preferences,
 * call onReceive directly through receive(), and read the text of notification 1. Because receive
 * cancels all notifications after reading, each call sees only what its own broadcast posted.
 */
package com.zenrevio.totallyyours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings (SettingActivity, shown by MainActivity's settingbtn) and the reminders its alarms post. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndRemindersTest {
	/**
	 * Built for each test instance; the notification manager is read back through its shadow to
	 * find what a receiver posted.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Each call opens a new MainActivity and clicks settingbtn. The fragment tagged "setting" is
	 * looked up only after idling, because the click's fragment transaction runs on the main
	 * looper.
	 */
	private static View settings() {
		MainActivity main = Screens.open(MainActivity.class);
		main.findViewById(R.id.settingbtn).performClick();
		Screens.idle();
		return main.getFragmentManager().findFragmentByTag("setting").getView();
	}

	/** Taps a settings row; its hidden spinner's choice dialog is the latest one, and the item is picked there. */
	private static void choose(View screen, int row, int item) {
		screen.findViewById(row).performClick();
		Screens.idle();
		// The item is a position in the dialog's list; on firstspinnerlay, 0 turns the reminder ON
		// and 1 turns it OFF.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Screens.idle();
	}

	private static void pickTime(int hour, int minute) {
		// Takes the newest dialog, so the caller must have just opened a TimePickerDialog, either
		// from a row or from the date pick that leads to one; any other dialog type fails the
		// cast.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		// Clicking the positive button runs the listener the screen attached, the same as a user
		// tap would.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	/**
	 * Only the year varies; the day is fixed at 4 March, which the future-retreat test expects to
	 * see as "04-03-year". The caller must then answer the time dialog that follows, either with
	 * pickTime or by cancelling it.
	 */
	private static void pickDate(View screen, int year) {
		screen.findViewById(R.id.lastspinnerlay).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, Calendar.MARCH, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The alarms set for the given receiver. */
	private List<ScheduledAlarm> alarms(Class<?> receiver) {
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Each alarm's PendingIntent saves an explicit intent, and its component class name
			// decides which receiver the alarm belongs to.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) found.add(alarm);
		}
		return found;
	}

	/** Runs the receiver and returns the text it posted, or null; the notification is then cleared. */
	private String receive(BroadcastReceiver receiver) {
		receiver.onReceive(app, new Intent(app, receiver.getClass()));
		// Id 1 is where this helper expects all three receivers to post; a receiver that posted
		// nothing leaves it null.
		Notification posted = shadowOf(notifications).getNotification(1);
		// Cancelling here keeps one call's notification from being read as the result of the next
		// call.
		notifications.cancelAll();
		return posted == null ? null : shadowOf(posted).getContentText().toString();
	}

	@Test
	public void settingsAreStoredAndShownOnReopening() {
		Screens.retreatStarted(1);
		View screen = settings();
		choose(screen, R.id.firstspinnerlay, 0);
		choose(screen, R.id.fivespinnerlay, 2);
		choose(screen, R.id.eightspinnerlay, 5);
		choose(screen, R.id.ninespinnerlay, 3);
		SharedPreferences stored = Screens.prefs("setting");
		// The stored values are the texts of the chosen items: item 2 of the frequency list is
		// "4-6 Times", item 5 of font size is "20", and item 3 of scroll speed is "3".
		assertEquals(Arrays.asList("ON", "4-6 Times", "20", "3"), Arrays.asList(stored.getString("Rnreminder", ""),
				stored.getString("DLfrequency", ""), stored.getString("fontsize", ""), stored.getString("scrollspeed", "")));
		// A new MainActivity and a new settings screen show that these texts come from
		// preferences, not from the first screen's views.
		screen = settings();
		assertEquals(Arrays.asList("ON", "4-6 Times", "20", "3"), Arrays.asList(text(screen, R.id.firstspinnnerText),
				text(screen, R.id.fivespinnnerText), text(screen, R.id.eightspinnnerText), text(screen, R.id.ninespinnnerText)));
	}

	@Test
	public void reminderNotificationOpensMainWithItsMessage() {
		// Started today, so the reminder counts Day 1.
		Screens.retreatStarted(0);
		Screens.prefs("setting").edit().putString("Rnreminder", "ON").commit();
		new TimerReceiver().onReceive(app, new Intent(app, TimerReceiver.class));
		Notification posted = shadowOf(notifications).getNotification(1);
		assertEquals("Its time for your daily Consecration Prayer(Day 1/33)", shadowOf(posted).getContentText().toString());
		// The notification's content intent is used as MainActivity's launch intent, and the same
		// message must reappear in the dialog MainActivity shows.
		Screens.open(MainActivity.class, shadowOf(posted.contentIntent).getSavedIntent());
		assertEquals("Its time for your daily Consecration Prayer(Day 1/33)",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Now start new retreat..", receive(new Future_Retreat_Alarm()));
	}

	@Test
	public void dailyReminderTimeIsShownAndSchedulesTimerReceiverDailyWhenOn() {
		Screens.retreatStarted(1);
		View screen = settings();
		// Picked while the reminder is off: stored, nothing scheduled, and the next pick must still count.
		screen.findViewById(R.id.secondspinnerlay).performClick();
		pickTime(8, 0);
		// RNtime is stored as zero-padded "HH : mm Daily" text even while the reminder is off.
		assertEquals("08 : 00 Daily", Screens.prefs("setting").getString("RNtime", ""));
		assertTrue(alarms(TimerReceiver.class).isEmpty());
		// Turned on, the next time picked is shown and the reminder set for it, repeating daily.
		choose(screen, R.id.firstspinnerlay, 0);
		screen.findViewById(R.id.secondspinnerlay).performClick();
		pickTime(7, 5);
		assertEquals("07 : 05 Daily", text(screen, R.id.secondspinnnerText));
		List<ScheduledAlarm> set = alarms(TimerReceiver.class);
		assertEquals(1, set.size());
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 7);
		at.set(Calendar.MINUTE, 5);
		at.set(Calendar.SECOND, 0);
		// The expected trigger is today at 07:05:00, or tomorrow if that moment has passed; at
		// 10:00, for example, it is tomorrow at 07:05.
		if (at.before(Calendar.getInstance())) at.add(Calendar.DAY_OF_YEAR, 1);
		// Only SECOND is zeroed, so whole seconds are compared to drop the milliseconds that
		// Calendar.getInstance takes from now.
		assertEquals(at.getTimeInMillis() / 1000, set.get(0).getTriggerAtMs() / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, set.get(0).getIntervalMs());
		// Turned off, the next time picked cancels it.
		choose(screen, R.id.firstspinnerlay, 1);
		screen.findViewById(R.id.secondspinnerlay).performClick();
		pickTime(9, 0);
		assertTrue(alarms(TimerReceiver.class).isEmpty());
	}

	@Test
	public void learningReminderRepeatsAtTheChosenIntervalAndOffCancelsIt() {
		Screens.retreatStarted(1);
		View screen = settings();
		// Nothing is scheduled for TimerReceiver1 until a learning reminder row is changed.
		assertTrue(alarms(TimerReceiver1.class).isEmpty());
		choose(screen, R.id.fourspinnerlay, 0);
		assertRepeatsEvery(3);
		// Each later change of duration (sixspinnerlay) or frequency (fivespinnerlay) replaces the
		// alarm, since exactly one alarm is expected after each step.
		choose(screen, R.id.sixspinnerlay, 1);
		assertRepeatsEvery(6);
		choose(screen, R.id.fivespinnerlay, 2);
		assertRepeatsEvery(2);
		choose(screen, R.id.fourspinnerlay, 1);
		assertTrue(alarms(TimerReceiver1.class).isEmpty());
	}

	/** One learning alarm, first due one interval from now (timeduration / fequency minutes, as the code counts). */
	private void assertRepeatsEvery(int minutes) {
		List<ScheduledAlarm> set = alarms(TimerReceiver1.class);
		assertEquals(1, set.size());
		assertEquals(minutes * 60000L, set.get(0).getIntervalMs());
		long wait = set.get(0).getTriggerAtMs() - System.currentTimeMillis();
		// The first trigger must fall within the 10 seconds before one interval from now; for 3
		// minutes, the wait must be above 170000 ms and at most 180000 ms.
		assertTrue("due in " + wait, wait > minutes * 60000L - 10000 && wait <= minutes * 60000L);
	}

	@Test
	public void futureRetreatDateSchedulesItsNoticeAndIsShownAgain() {
		Screens.retreatStarted(1);
		View screen = settings();
		// Next year keeps the picked date in the future whatever today is.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// A date whose time dialog is dismissed leaves the next pick free.
		pickDate(screen, year);
		ShadowDialog.getLatestDialog().cancel();
		Screens.idle();
		pickDate(screen, year);
		pickTime(8, 15);
		List<ScheduledAlarm> set = alarms(Future_Retreat_Alarm.class);
		assertEquals(1, set.size());
		Calendar at = Calendar.getInstance();
		// Expected time is 4 March of that year at 08:15:00; the milliseconds are dropped by the
		// division below.
		at.set(year, Calendar.MARCH, 4, 8, 15, 0);
		assertEquals(at.getTimeInMillis() / 1000, set.get(0).getTriggerAtMs() / 1000);
		// An interval of 0 makes this a one-shot alarm.
		assertEquals(0, set.get(0).getIntervalMs());
		// The text is read from a newly opened settings screen, so it comes from storage:
		// day-month-year, then the 24-hour time.
		assertEquals("04-03-" + year + ", 08:15", text(settings(), R.id.lastspinnnerText));
	}

	@Test
	public void dailyReminderNamesTheRetreatDayUnlessACandleBurns() {
		Screens.prefs("setting").edit().putString("Rnreminder", "ON").commit();
		// With no retreat and no candle, ON alone posts nothing.
		assertNull(receive(new TimerReceiver()));
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Started on the 1st, so today is day `day`; a candle lit nine days ago has burnt out.
		Screens.retreatStarted(day - 1);
		Screens.candleLit("Peace", Screens.daysAgo(9));
		assertEquals("Its time for your daily Consecration Prayer(Day " + day + "/33)", receive(new TimerReceiver()));
		Screens.candleLit("Peace", Screens.daysAgo(8));
		// A candle lit eight days ago still burns, and the candle wording replaces the day count.
		assertEquals("Its time for your daily Consecration & Candle Prayer", receive(new TimerReceiver()));
		Screens.prefs("setting").edit().putString("Rnreminder", "OFF").commit();
		// OFF posts nothing, even with a retreat running and a candle burning.
		assertNull(receive(new TimerReceiver()));
	}

	@Test
	public void remindersWithoutARetreatAndIntoALaterMonth() throws Exception {
		Screens.prefs("setting").edit().putString("Rnreminder", "ON").putString("DLreminder", "ON").commit();
		// No retreat yet: a burning candle is still reminded of.
		Screens.candleLit("Peace", Screens.daysAgo(0));
		assertEquals("Its time for your daily Candle Prayer intention", receive(new TimerReceiver()));
		// The next assertion expects no candle wording, so the database table is emptied first.
		new DatabaseHandler(app).deleteTableData();
		// Started in an earlier month (in January, last December), the retreat is still counted.
		Screens.retreatStarted(33);
		// Started 33 days ago means day 34, whose text carries no "/33".
		assertEquals("Its time for your daily Consecration Prayer(Day 34)", receive(new TimerReceiver()));
		Screens.retreatStarted(32);
		// Index 32 is day 33's slot; JSONArray.put(index, value) replaces the entry already there.
		JSONArray first = new JSONArray(Screens.prefs("Retreat").getString("learningfirst", "")).put(32, "Love");
		Screens.prefs("Retreat").edit().putString("learningfirst", first.toString()).commit();
		// Day 33 ends tomorrow; on a month's last day that is in the next month, which no branch reaches.
		assertEquals(Screens.daysAgo(-1).get(Calendar.DAY_OF_MONTH) > 1 ? "Love" : null, receive(new TimerReceiver1()));
	}

	@Test
	public void learningReminderPostsOneOfTodaysThoughtsAndNoBlank() throws Exception {
		Screens.prefs("setting").edit().putString("DLreminder", "ON").commit();
		// With DLreminder ON but no retreat started, nothing is posted.
		assertNull(receive(new TimerReceiver1()));
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Screens.retreatStarted(day - 1);
		// The slots FirstScreen seeds (" ") are empty: no blank notification.
		assertNull(receive(new TimerReceiver1()));
		List<String> thoughts = Arrays.asList("Love", "Hope", "Faith");
		String[] keys = { "learningfirst", "learningsecond", "learningthird" };
		for (int i = 0; i < 3; i++) {
			JSONArray slots = new JSONArray();
			// In each of the three arrays, only today's slot (index day - 1) holds that array's
			// thought; every other slot holds "Other day".
			for (int d = 0; d < 33; d++) slots.put(d == day - 1 ? thoughts.get(i) : "Other day");
			Screens.prefs("Retreat").edit().putString(keys[i], slots.toString()).commit();
		}
		String posted = receive(new TimerReceiver1());
		// Which of the three thoughts gets posted is not fixed, so any one of them passes.
		assertTrue(posted, thoughts.contains(posted));
		Screens.prefs("setting").edit().putString("DLreminder", "OFF").commit();
		assertNull(receive(new TimerReceiver1()));
	}
}
