package com.zenrevio.totallyyours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: opening screens as the app does, running the main looper, reading what is shown. */
final class Screens {
	private Screens() {
	}

	/**
	 * In paused looper mode nothing posted to the main looper runs until it is idled.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible. The
		// idle then runs what those posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The next activity the given one started, opened as the app would open it. */
	static Activity follow(Activity from) {
		// Takes the intent off the queue, so a later call sees the next one. If nothing was
		// started, the intent is null and this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Opened with the very intent the app built, so its extras reach the new screen.
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the steps with the device set to French, then gives the default locale back. */
	static void onAFrenchDevice(Runnable steps) {
		// Only the JVM default locale changes. It is global, so it is restored in finally, and a
		// failing assertion cannot leave French for later tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			steps.run();
		} finally {
			Locale.setDefault(locale);
		}
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Every text shown under the view, joined with " | ". */
	static String texts(View view) {
		StringBuilder all = new StringBuilder();
		collect(view, all);
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children are
		// collected.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) all.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
		}
	}

	/**
	 * The state FirstScreen and NewRetreat leave behind: a user named Ann, empty journal and learning
	 * slots, and a retreat that started the given number of days ago (day 1 when 0).
	 */
	static void retreatStarted(int daysAgo) {
		Calendar start = Calendar.getInstance();
		// add() carries over into the month and the year, so a start in the previous year keeps
		// that year.
		start.add(Calendar.DAY_OF_YEAR, -daysAgo);
		Calendar end = (Calendar) start.clone();
		// The end is the start plus 33 days.
		end.add(Calendar.DAY_OF_YEAR, 33);
		SimpleDateFormat day = new SimpleDateFormat("MMM-dd");
		StringBuilder blanks = new StringBuilder("["), empties = new StringBuilder("[");
		// 33 slots, the count assertReset checks. Learning slots hold a single space and journal
		// slots an empty string.
		for (int i = 0; i < 33; i++) {
			blanks.append(i > 0 ? "," : "").append("\" \"");
			empties.append(i > 0 ? "," : "").append("\"\"");
		}
		prefs("Retreat").edit().putString("RetreatStart", day.format(start.getTime()))
				.putString("RetreatEnd", day.format(end.getTime()))
				.putString("year", new SimpleDateFormat("yyyy").format(start.getTime()))
				.putString("Retreatcontent", "").putString("Retreatimagepath", "").putBoolean("makedata", true)
				.putString("name", "Ann").putString("nameenterdate", "01-12-2026").putBoolean("firsttime", true)
				.putString("learningfirst", blanks + "]").putString("learningsecond", blanks + "]")
				.putString("learningthird", blanks + "]").putString("journal", empties + "]")
				.putString("journalaudio", empties + "]").commit();
	}

	static Calendar daysAgo(int n) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -n);
		return day;
	}

	/** The row of a candle lit on the given day, as CandleSecond stores it: "end" is its ninth day. */
	static HashMap<String, String> candleRow(String intention, Calendar day) {
		Calendar ninth = (Calendar) day.clone();
		// The day of lighting is the first day, so the ninth is eight days on: lit on the 1st, it
		// ends on the 9th.
		ninth.add(Calendar.DAY_OF_YEAR, 8);
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("intention", intention);
		row.put("day", new SimpleDateFormat("dd").format(day.getTime()));
		row.put("month", new SimpleDateFormat("MMM").format(day.getTime()));
		row.put("year", new SimpleDateFormat("yyyy").format(day.getTime()));
		row.put("monthdate", new SimpleDateFormat("MMM-dd").format(day.getTime()));
		row.put("end", new SimpleDateFormat("MMM-dd-yyyy").format(ninth.getTime()));
		return row;
	}

	/** A candle lit on the given day, stored as CandleSecond stores it. */
	static void candleLit(String intention, Calendar day) {
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addData(candleRow(intention, day));
	}
}
