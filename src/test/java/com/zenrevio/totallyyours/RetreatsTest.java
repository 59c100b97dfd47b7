/*
 * Robolectric tests that drive NewRetreat, RetreatContent, MainActivity and CustomTabActivity
 * through real clicks and list-row taps, then check the "Retreat", "setting" and "DashBord"
 * preferences, the candle table, the shown text and the next started activity. Preferences and
 * candles are seeded through Screens helpers or leftovers before a screen is opened. Every
 * interaction goes through click or row, which idle the main looper so that posted work and
 * dialogs exist before the next assertion. Row positions and expected dates are worked out from
 * the current Calendar, so each test holds on any day of the year.
 */
package com.zenrevio.totallyyours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Choosing and starting a retreat (NewRetreat), the Contents (RetreatContent) and the Dashboard. */
@RunWith(RobolectricTestRunner.class)
public class RetreatsTest {
	/**
	 * A one-element JSON array: split on commas it gives 1 entry, so assertReset's count of 33
	 * only passes once a start has rewritten the slot.
	 */
	private static final String STALE = "[\"old\"]";

	/**
	 * Idling after the click lets anything the click posted to the main looper run before the
	 * caller asserts.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Screens.idle();
	}

	/**
	 * Builds the row's view from the adapter and passes it with the position as both position and
	 * id; the adapter must have at least position + 1 rows.
	 */
	private static void row(Activity screen, int list, int position) {
		ListView view = (ListView) screen.findViewById(list);
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		Screens.idle();
	}

	/** Picks today's row of the calendar list and adds it with Done: it is then the last row of listView1. */
	private static void chooseToday(NewRetreat screen) {
		click(screen, R.id.selectstart);
		// The calendar list begins at the 1st of the current month, so today is row DATE - 1: on
		// the 7th, row 6.
		row(screen, R.id.listView2, Calendar.getInstance().get(Calendar.DATE) - 1);
		click(screen, R.id.donebtn);
		// The count is read after Done, so it already includes the row Done added.
		row(screen, R.id.listView1, ((ListView) screen.findViewById(R.id.listView1)).getCount() - 1);
	}

	/** Picks a row of the recommended list and adds it with Done: with no retreat running it is row 0 of listView1. */
	private static void chooseRecommended(NewRetreat screen, int position) {
		click(screen, R.id.recommende);
		row(screen, R.id.listView2, position);
		click(screen, R.id.donebtn);
		row(screen, R.id.listView1, 0);
	}

	/**
	 * The day is not zero padded and the month uses the default locale, e.g. "Mar-7" on 7 March,
	 * which is the form a calendar start is stored in.
	 */
	private static String today() {
		Calendar now = Calendar.getInstance();
		return new SimpleDateFormat("MMM").format(now.getTime()) + "-" + now.get(Calendar.DATE);
	}

	/**
	 * Opens a new handler on the application context for each call; it is used both to add a
	 * candle and to count them.
	 */
	private static DatabaseHandler candles() {
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/** What a retreat leaves behind: old thoughts, its consecration day passed, a candle in the table. */
	private static void leftovers(String reminder) {
		// Writes the slots and flag a finished retreat leaves; a start is expected to reset all of
		// them.
		Screens.prefs("Retreat").edit().putString("learningfirst", STALE).putString("journal", STALE)
				.putBoolean("consecrationday", true).commit();
		Screens.prefs("setting").edit().putString("futured", reminder).commit();
		HashMap<String, String> candle = new HashMap<String, String>();
		candle.put("intention", "Peace");
		candles().addData(candle);
	}

	/**
	 * The path text names the branch in any failure message. Each slot must hold 33
	 * comma-separated entries, and the candle table and the reminder must be empty.
	 */
	private static void assertReset(String path) {
		assertEquals(path, 33, Screens.prefs("Retreat").getString("learningfirst", "").split(",").length);
		assertEquals(path, 33, Screens.prefs("Retreat").getString("journal", "").split(",").length);
		// The default is true, so a missing key fails; only an explicit false passes.
		assertFalse(path, Screens.prefs("Retreat").getBoolean("consecrationday", true));
		assertEquals(path, 0, candles().getAllData().size());
		assertEquals(path, "", Screens.prefs("setting").getString("futured", ""));
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so a later call sees the activity
	 * started after it.
	 */
	private static Class<?> started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// Null means nothing was started, which assertNull relies on after the dialog's No.
			return next == null ? null : Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startsTodaysRetreatFromTheCalendar() {
		NewRetreat screen = Screens.open(NewRetreat.class);
		chooseToday(screen);
		assertTrue(screen.findViewById(R.id.startretreatbtn).isEnabled());
		click(screen, R.id.startretreatbtn);
		assertEquals(today(), Screens.prefs("Retreat").getString("RetreatStart", ""));
		assertEquals(1, Screens.prefs("Retreat").getInt("Retreatcurrentday", 0));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
				Screens.prefs("Retreat").getString("year", ""));
		assertEquals(CustomTabActivity.class, started(screen));
	}

	/** On a French device the lists, their parsing and the stored start stay in English. */
	@Test
	public void aFrenchDeviceChoosesAndStartsInEnglish() {
		SimpleDateFormat english = new SimpleDateFormat("MMM", Locale.ENGLISH);
		// Picks row 1 when the current month is Jan and row 0 otherwise, the same choice the test
		// of a recommended retreat in another month makes.
		int other = english.format(Calendar.getInstance().getTime()).equals("Jan") ? 1 : 0;
		Screens.onAFrenchDevice(() -> {
			NewRetreat screen = Screens.open(NewRetreat.class);
			chooseRecommended(screen, other);
			ListView chosen = (ListView) screen.findViewById(R.id.listView1);
			// The chosen row's "startdate" must be the screen's start entry itself, not
			// reformatted in French.
			assertEquals(screen.start[other], ((HashMap<?, ?>) chosen.getItemAtPosition(0)).get("startdate"));
			chooseToday(screen);
			click(screen, R.id.startretreatbtn);
			// Even with French as the default locale, the stored start uses the English month
			// abbreviation and the unpadded day.
			assertEquals(english.format(Calendar.getInstance().getTime()) + "-" + Calendar.getInstance().get(Calendar.DATE),
					Screens.prefs("Retreat").getString("RetreatStart", ""));
		});
	}

	/** Each tap on the calendar option lists every day once; a running retreat is not replaced by a later month's row. */
	@Test
	public void calendarListsEachDayOnceAndALaterMonthWaits() {
		Screens.retreatStarted(5);
		NewRetreat screen = Screens.open(NewRetreat.class);
		click(screen, R.id.selectstart);
		// The option is tapped twice to show that a second tap does not duplicate the days.
		click(screen, R.id.selectstart);
		Calendar now = Calendar.getInstance();
		// Counts the rows from the 1st of this month to 31 December. For example, on 10 March of a
		// 365-day year: 365 - 69 + 10 = 306 rows.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) + now.get(Calendar.DATE),
				((ListView) screen.findViewById(R.id.listView2)).getCount());
		if (now.get(Calendar.MONTH) == Calendar.DECEMBER) return; // December lists no later month
		// Row 0 is the 1st of this month, so the row at the month's length is the next month's
		// 1st: in April, row 30 is 1 May.
		row(screen, R.id.listView2, now.getActualMaximum(Calendar.DAY_OF_MONTH)); // the 1st of next month
		click(screen, R.id.donebtn);
		// With a retreat running, that retreat is row 0 and the added day is row 1.
		row(screen, R.id.listView1, 1);
		click(screen, R.id.startretreatbtn);
		// Instead of opening CustomTabActivity, as a started retreat does, the start leads back to
		// MainActivity.
		assertEquals(MainActivity.class, started(screen));
	}

	/** A recycled row's picture: a newer load or a cached picture wins over an older load still running. */
	@Test
	public void aRecycledRowShowsItsOwnPicture() {
		List<Runnable> loads = new ArrayList<Runnable>();
		// Async loads are collected instead of run, so the test decides when each load finishes.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		NewRetreat.Image.loadToView("images/image_11.jpg", view, RuntimeEnvironment.getApplication());
		NewRetreat.Image.loadToView("images/image_12.jpg", view, RuntimeEnvironment.getApplication());
		// Both loads run in the order requested; image_12 was asked for last, so it must be the
		// one shown.
		for (Runnable load : loads) load.run();
		// Clearing the list means the second round runs only its own two loads.
		loads.clear();
		Screens.idle();
		assertEquals(NewRetreat.Image.getBitmapFromMemCache("images/image_12.jpg"), ((BitmapDrawable) view.getDrawable()).getBitmap());
		NewRetreat.Image.loadToView("images/image_13.jpg", view, RuntimeEnvironment.getApplication());
		// image_11 is already in the memory cache from the first round; when the still-pending
		// image_13 load runs afterwards, image_11 must stay shown.
		NewRetreat.Image.loadToView("images/image_11.jpg", view, RuntimeEnvironment.getApplication());
		for (Runnable load : loads) load.run();
		Screens.idle();
		assertEquals(NewRetreat.Image.getBitmapFromMemCache("images/image_11.jpg"), ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void contentsLeadThroughPartsDaysPrayersAndBack() {
		// Fourteen days ago makes today day 15 of the retreat.
		Screens.retreatStarted(14);
		MainActivity home = Screens.open(MainActivity.class);
		row(home, R.id.listView, 6);
		RetreatContent contents = (RetreatContent) Screens.follow(home);
		click(contents, R.id.part2);
		assertTrue(shown(contents), shown(contents).contains("Contents-Part II | Knowledge Of Self | Theme for 7 days"));
		row(contents, R.id.listView1, 0);
		assertTrue(shown(contents), shown(contents).contains("Knowledge Of Self | Theme 2 content"));
		// Back returns from the theme page to Part II's list; the later backs step out one page at
		// a time.
		contents.onBackPressed();
		Screens.idle();
		row(contents, R.id.listView1, 2);
		assertTrue(shown(contents), shown(contents).startsWith("Day 14 | Day 14 reflection"));
		// The right arrow moves from the day's page to the following day.
		click(contents, R.id.rightarrow);
		assertTrue(shown(contents), shown(contents).startsWith("Day 15 | "));
		contents.onBackPressed();
		Screens.idle();
		row(contents, R.id.listView1, 8);
		assertTrue(shown(contents), shown(contents).contains("Prayer Part-II | Litany of the Holy Spirit"));
		row(contents, R.id.listView1, 1);
		assertTrue(shown(contents), shown(contents).startsWith("Litany of the Blessed Virgin | Prayer 2, part 2"));
		contents.onBackPressed();
		Screens.idle();
		assertTrue(shown(contents), shown(contents).startsWith("Prayer Part-II | "));
		// Two backs go from the prayer page's list to Part II, then to the part buttons.
		contents.onBackPressed();
		Screens.idle();
		contents.onBackPressed();
		Screens.idle();
		click(contents, R.id.last);
		assertTrue(shown(contents), shown(contents).contains("Preparing for consecration"));
		contents.onBackPressed();
		Screens.idle();
		assertTrue(shown(contents), shown(contents).contains("Part IV: Knowledge of Jesus Christ"));
		// Back from the top of the contents starts MainActivity.
		contents.onBackPressed();
		assertEquals(MainActivity.class, started(contents));
	}

	private static String shown(Activity screen) {
		// Only visible views count, joined with " | " as Screens.texts does.
		return Screens.texts(screen.findViewById(R.id.retreatcontainer));
	}

	/** A part's list, its theme, a day, its prayer list and a prayer page, each through a rotation. */
	@Test
	public void contentsPagesSurviveRecreation() {
		// Each path lists the rows tapped after opening Part II: none (the part's list), 0 (the
		// theme), 2 (a day), 8 (the prayer list), and 8 then 1 (a prayer page).
		for (int[] path : new int[][] { {}, { 0 }, { 2 }, { 8 }, { 8, 1 } }) {
			ActivityController<RetreatContent> controller = Robolectric.buildActivity(RetreatContent.class).setup();
			click(controller.get(), R.id.part2);
			for (int position : path) row(controller.get(), R.id.listView1, position);
			// Recreation stands in for a rotation; the rebuilt page must still show some text.
			controller.recreate();
			Screens.idle();
			assertFalse(shown(controller.get()).isEmpty());
		}
	}

	/** The dashboard of a first retreat (no finished ones) on a French device: the stored start is in English. */
	@Test
	public void dashboardOfAFirstRetreatOnAFrenchDevice() {
		// The start is written before the locale switch, so its month is not French, while the
		// dashboard reads it under French; day 15 and the theme must still show.
		Screens.retreatStarted(14);
		Screens.onAFrenchDevice(() -> {
			Intent dashboard = new Intent(RuntimeEnvironment.getApplication(), CustomTabActivity.class).putExtra("tag", "dashboard");
			String shown = Screens.texts(Screens.open(CustomTabActivity.class, dashboard).findViewById(R.id.fram));
			assertTrue(shown, shown.contains(" | 15 | ") && shown.contains("Knowledge Of Self"));
		});
	}

	@Test
	public void dashboardShowsFinishedRetreatsDayAndTheme() {
		Screens.retreatStarted(14);
		// One finished retreat stored as JSON; the dashboard must list it with its content and
		// both dates.
		Screens.prefs("DashBord").edit().putString("DashBordData", "{\"DashBord\":[{\"RetreatStart\":\"Jan-09\","
				+ "\"RetreatEnd\":\"Feb-11\",\"Retreatcontent\":\"Our Lady of Lourdes\",\"Retreatimagepath\":\"\",\"year\":\"2025\"}]}")
				.commit();
		MainActivity home = Screens.open(MainActivity.class);
		click(home, R.id.thirdlay);
		Activity tabs = Screens.follow(home);
		String shown = Screens.texts(tabs.findViewById(R.id.fram));
		assertTrue(shown, shown.contains(" | 15 | ") && shown.contains("Knowledge Of Self"));
		assertTrue(shown, shown.contains("Our Lady of Lourdes | Start Date: Jan-09 - End Date: Feb-11"));
		click(tabs, R.id.candleimage);
		// The candle image starts Lightcandle with the tag "Main".
		Intent candle = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Lightcandle.class.getName(), candle.getComponent().getClassName());
		assertEquals("Main", candle.getStringExtra("tag"));
		click(tabs, R.id.imageView1);
		assertEquals(MainActivity.class, started(tabs));
	}

	/** Each start-now branch with no retreat running: calendar or recommended row, with or without a pending reminder date. */
	@Test
	public void startNowResetsTheLeftoversOfAFinishedRetreat() {
		SimpleDateFormat day = new SimpleDateFormat("MMM-dd");
		// Two passes: one with no pending reminder and one with a reminder dated today in "MMM-dd"
		// form.
		for (String pending : new String[] { "", day.format(Calendar.getInstance().getTime()) }) {
			leftovers(pending);
			// An empty start means no retreat is running, so Start proceeds without the
			// confirmation dialog.
			Screens.prefs("Retreat").edit().putString("RetreatStart", "").commit();
			NewRetreat screen = Screens.open(NewRetreat.class);
			chooseToday(screen);
			click(screen, R.id.startretreatbtn);
			assertEquals(today(), Screens.prefs("Retreat").getString("RetreatStart", ""));
			assertReset("calendar, reminder date '" + pending + "'");

			leftovers(pending);
			Screens.prefs("Retreat").edit().putString("RetreatStart", "").commit();
			screen = Screens.open(NewRetreat.class);
			// Sets the first recommended row to start today; a start in another month would take
			// the reminder path instead.
			screen.start[0] = day.format(Calendar.getInstance().getTime());
			chooseRecommended(screen, 0);
			click(screen, R.id.startretreatbtn);
			assertEquals(screen.start[0], Screens.prefs("Retreat").getString("RetreatStart", ""));
			assertEquals("images/image_1.jpg", Screens.prefs("Retreat").getString("Retreatimagepath", "")); // the row's picture
			assertReset("recommended, reminder date '" + pending + "'");
		}
	}

	@Test
	public void futureStartReturnsAReminderToSettings() {
		Screens.prefs("Retreat").edit().putBoolean("firsttime", true).putBoolean("firsttimeopenwith", true).commit();
		Intent offer = new Intent(RuntimeEnvironment.getApplication(), NewRetreat.class);
		offer.putExtra("selected", "selected");
		offer.putExtra("position", 14);
		NewRetreat screen = Screens.open(NewRetreat.class, offer);
		row(screen, R.id.listView1, 0);
		click(screen, R.id.startretreatbtn);
		// A start in the future stores no start date; it stores the reminder in "futured" instead.
		assertEquals("", Screens.prefs("Retreat").getString("RetreatStart", ""));
		Calendar remind = Calendar.getInstance();
		remind.set(Calendar.YEAR, 1970); // the stored "MMM-dd" keeps no year: ten days on, counted in 1970
		remind.add(Calendar.DAY_OF_YEAR, 10);
		assertEquals(new SimpleDateFormat("MMM-dd").format(remind.getTime()), Screens.prefs("setting").getString("futured", ""));
		MainActivity settings = (MainActivity) Screens.follow(screen);
		assertTrue(settings.getFragmentManager().findFragmentByTag("setting") instanceof SettingActivity);
		assertEquals("Please remember to come back on Nov-29 to begin the retreat. You may also wish to set the Date/Time "
				+ "reminder in 'Settings'.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With a retreat running, the offer is row 1 and its date is the one named.
		Screens.retreatStarted(new SimpleDateFormat("MMM-dd").format(Screens.daysAgo(5).getTime()).equals("Nov-29") ? 6 : 5);
		screen = Screens.open(NewRetreat.class, offer);
		row(screen, R.id.listView1, 1);
		click(screen, R.id.startretreatbtn);
		// The reminder text travels as the "futur" extra of the started intent.
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("futur").startsWith("Please remember to come back on Nov-29 "));
	}

	@Test
	public void recommendedRetreatOfAnotherMonthReturnsAReminderToSettings() {
		// Uses the default locale's month, the same form NewRetreat compares against.
		int other = new SimpleDateFormat("MMM").format(Calendar.getInstance().getTime()).equals("Jan") ? 1 : 0;
		NewRetreat screen = Screens.open(NewRetreat.class);
		chooseRecommended(screen, other);
		click(screen, R.id.startretreatbtn);
		assertEquals("", Screens.prefs("Retreat").getString("RetreatStart", ""));
		// The started activity, opened as the app would open it, shows the "setting" fragment.
		assertTrue(Screens.follow(screen).getFragmentManager().findFragmentByTag("setting") instanceof SettingActivity);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Please remember to come back on " + screen.start[other] + " to begin the retreat."));
	}

	@Test
	public void runningRetreatIsRefusedOrReplacedOnlyAfterYes() {
		Screens.retreatStarted(5);
		leftovers("");
		String running = Screens.prefs("Retreat").getString("RetreatStart", "");
		NewRetreat screen = Screens.open(NewRetreat.class);
		// Row 0 is the running retreat itself, so starting it only shows a toast.
		row(screen, R.id.listView1, 0);
		click(screen, R.id.startretreatbtn);
		assertEquals("Retreat Already Running..", ShadowToast.getTextOfLatestToast());
		chooseToday(screen);
		// Today's row is a different retreat, so Start now asks before replacing the running one.
		click(screen, R.id.startretreatbtn);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to stop the current retreat and start a new one?..", shadowOf(ask).getMessage().toString());
		// No must leave the running start and its candle as they were, and start nothing.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertEquals(running, Screens.prefs("Retreat").getString("RetreatStart", ""));
		assertEquals(1, candles().getAllData().size());
		assertNull(started(screen));
		click(screen, R.id.startretreatbtn);
		// A second Start asks again; Yes replaces the retreat, resets the leftovers and opens the
		// tabs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(today(), Screens.prefs("Retreat").getString("RetreatStart", ""));
		assertReset("replaced");
		assertEquals(CustomTabActivity.class, started(screen));
	}
}
