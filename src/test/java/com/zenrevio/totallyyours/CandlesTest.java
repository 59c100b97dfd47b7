/*
 * Exercises the candle screens of Lightcandle through their fragments, found by tag: the menu
 * "first", lighting as "second" or "praynowintention", "praynow" and "mycandles". Candles are
 * seeded the way CandleSecond stores them: a database row plus the comma-joined "candlefor"
 * preference and the "candle" flag. Their dates are counted back from today, so the nine-day
 * window falls the same on every run. Every click or Back is followed by an idle pass, so fragment
 * transactions and dialogs settle before the assertions. Leaving a screen is checked through the
 * next started activity and the screen's finishing state.
 */
package com.zenrevio.totallyyours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrevio.totallyyours.Screens.daysAgo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The candle screens in Lightcandle: the menu, lighting a candle, Pray Now and My Candles. */
@RunWith(RobolectricTestRunner.class)
public class CandlesTest {

	@Test
	public void menuOffersItsChoicesAndBackLeavesForTheOpener() {
		Lightcandle screen = menu("journal");
		View first = shown(screen, "first");
		// With no candles lit, Pray Now and My Candles are both disabled.
		assertFalse(first.findViewById(R.id.praynow).isEnabled());
		assertFalse(first.findViewById(R.id.mycandles).isEnabled());
		click(first, R.id.mapcandle);
		assertEquals(CandleMap.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(first, R.id.bottomcandlefirst);
		assertTrue(screen.getFragmentManager().findFragmentByTag("second") instanceof CandleSecond);
		// Back from the lighting screen returns to the menu. Back from the menu leaves for the
		// activity named by the tag.
		back(screen);
		shown(screen, "first");
		back(screen);
		assertLeftFor(screen, CustomTabActivity.class, "journal");
	}

	/** On the retreat's end day lighting is off; the stored dates are English on a French device too. */
	@Test
	public void menuTurnsLightingOffOnTheRetreatsEndDay() {
		// 33 days after the start is the retreat's end day, when the menu disables lighting.
		Screens.retreatStarted(33);
		Screens.onAFrenchDevice(() ->
				assertFalse(shown(menu("Main"), "first").findViewById(R.id.bottomcandlefirst).isEnabled()));
	}

	@Test
	public void lightingStoresTodayAndAnEmptyIntentionIsRefused() {
		Lightcandle screen = menu("Main");
		click(shown(screen, "first"), R.id.bottomcandlefirst);
		View second = shown(screen, "second");
		// Blank input trims to empty, so a toast appears and no row is written.
		light(second, "  ");
		assertEquals("Please enter your intention", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db().getAllData().size());
		light(second, "Peace");
		assertEquals(Screens.candleRow("Peace", daysAgo(0)), db().getAllData().get(0));
		assertEquals("Peace", Screens.prefs("Retreat").getString("candlefor", ""));
		View first = shown(screen, "first");
		assertTrue(first.findViewById(R.id.praynow).isEnabled());
		// A candle lit today still burns, so My Candles has no past candle to show yet.
		assertFalse(first.findViewById(R.id.mycandles).isEnabled());
	}

	@Test
	public void prayNowShowsEachIntentionsDaysThePrayersAndAddsOne() {
		lit("Peace", daysAgo(2));
		lit("Health", daysAgo(0));
		Lightcandle screen = menu("Main");
		click(shown(screen, "first"), R.id.praynow);
		View pray = shown(screen, "praynow");
		assertNotNull(((ImageView) pray.findViewById(R.id.lightcandlegifimage)).getDrawable());
		// Reads the start date, then the day of the nine and the days left. Lit two days ago, that
		// is day 3 with 9 - 3 = 6 left.
		assertEquals(f("MMM-dd", daysAgo(2)) + " | 3 | 6 | ", days(pray));
		assertEquals("Peace...Health", text(pray, R.id.textView4));
		intention(pray, 1);
		// Health, lit today, is on day 1 with 8 left.
		assertEquals(f("MMM-dd", daysAgo(0)) + " | 1 | 8 | ", days(pray));
		assertEquals("Health", text(pray, R.id.textView4));
		click(pray, R.id.buttonpray);
		assertEquals(View.VISIBLE, pray.findViewById(R.id.scrollviewcandle).getVisibility());
		// The two layouts switch the prayer text between its two strings.
		click(pray, R.id.relativelayout2);
		assertEquals(screen.getString(R.string.praynow2), text(pray, R.id.praytextfromcandlelight));
		click(pray, R.id.relativelayout1);
		assertEquals(screen.getString(R.string.praynow1), text(pray, R.id.praytextfromcandlelight));
		click(pray, R.id.prayerintentions);
		// From Pray Now, lighting runs CandleSecond with the "praynow" tag, so it returns to Pray
		// Now rather than the menu.
		light(shown(screen, "praynowintention"), "Work");
		pray = shown(screen, "praynow");
		assertEquals(3, items(pray).getChildCount());
		assertEquals("Peace...Health...Work", text(pray, R.id.textView4));
		intention(pray, 2);
		assertEquals(f("MMM-dd", daysAgo(0)) + " | 1 | 8 | ", days(pray));
	}

	@Test
	public void myCandlesGroupsPastCandlesByYearAndMonthAndCountsIntentions() {
		// Candles from the two previous years are all past their nine days, so only My Candles
		// lists them.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String lastYear = "" + (year - 1), yearBefore = "" + (year - 2);
		lit("Peace", new GregorianCalendar(year - 1, Calendar.JUNE, 15));
		lit("Health", new GregorianCalendar(year - 1, Calendar.JULY, 20));
		lit("Peace", new GregorianCalendar(year - 2, Calendar.JUNE, 10));
		Lightcandle screen = menu("Main");
		click(shown(screen, "first"), R.id.mycandles);
		View mine = shown(screen, "mycandles");
		ViewGroup years = (ViewGroup) mine.findViewById(R.id.parentLay);
		assertEquals(2, years.getChildCount());
		// Year rows run newest first, each with its candle count.
		assertEquals(lastYear + "/2", yearRow(years, 0));
		assertEquals(yearBefore + "/1", yearRow(years, 1));
		// By default the newest year's candles are listed in the order lit, each intention
		// followed by its month and day.
		assertEquals(lastYear + " | Peace\nJun-15 | Health\nJul-20 | ", candles(mine));
		click(years.getChildAt(1), R.id.year);
		assertEquals(yearBefore + " | Peace\nJun-10 | ", candles(mine));
		// The month button in a year row narrows the list to that month.
		click(years.getChildAt(0), R.id.jun);
		assertEquals(lastYear + " | Peace\nJun-15 | ", candles(mine));
		click(mine, R.id.filterbutton);
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		// The filter dialog still counts both of last year's candles after the June filter.
		assertEquals("[Total(2), Peace(2), Health(1)]", Arrays.toString(items));
	}

	/** A past candle with an empty intention, the last of its year, still gets its place. */
	@Test
	public void myCandlesShowsAnEmptyIntention() {
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		lit("Peace", new GregorianCalendar(lastYear, Calendar.JUNE, 15));
		Screens.candleLit("", new GregorianCalendar(lastYear, Calendar.JULY, 20));
		Lightcandle screen = menu("Main");
		click(shown(screen, "first"), R.id.mycandles);
		View mine = shown(screen, "mycandles");
		// The empty intention leaves its entry with only the newline and the date.
		String both = lastYear + " | Peace\nJun-15 | \nJul-20 | ";
		assertEquals(both, candles(mine));
		click(((ViewGroup) mine.findViewById(R.id.parentLay)).getChildAt(0), R.id.year);
		assertEquals(both, candles(mine));
	}

	/** A candle burns nine days: lit 8 days ago it still burns, lit 9 days ago it is past. */
	@Test
	public void nineDayWindowAsTheScreensSeeIt() {
		lit("Burning", daysAgo(8));
		// Lit 8 days ago, the candle is on its ninth and last day, so My Candles stays off.
		assertFalse(shown(menu("Main"), "first").findViewById(R.id.mycandles).isEnabled());
		lit("Past", daysAgo(9));
		Lightcandle screen = menu("Main");
		View first = shown(screen, "first");
		assertTrue(first.findViewById(R.id.mycandles).isEnabled());
		click(first, R.id.praynow);
		View pray = shown(screen, "praynow");
		intention(pray, 0);
		// The burning candle reads day 9 with 0 left.
		assertEquals(f("MMM-dd", daysAgo(8)) + " | 9 | 0 | ", days(pray));
		assertEquals("Burning", text(pray, R.id.textView4));
		intention(pray, 1);
		// The past candle is listed in Pray Now too, but its intention text stays empty.
		assertEquals("", text(pray, R.id.textView4));
		back(screen);
		click(shown(screen, "first"), R.id.mycandles);
		View mine = shown(screen, "mycandles");
		ViewGroup years = (ViewGroup) mine.findViewById(R.id.parentLay);
		assertEquals(1, years.getChildCount());
		// My Candles lists only the past candle, under the year it was lit.
		assertEquals(f("yyyy", daysAgo(9)) + "/1", yearRow(years, 0));
		assertEquals(f("yyyy", daysAgo(9)) + " | Past\n" + f("MMM-dd", daysAgo(9)) + " | ", candles(mine));
	}

	/** Each intention shows its own start date and day counts, whatever month it was lit in. */
	@Test
	public void prayNowCountsEveryDayOfTheNine() {
		lit("Old", daysAgo(40));
		// Old is lit first, so it takes index 0, and I8 down to I0 follow at indexes 1 to 9.
		for (int k = 8; k >= 0; k--) lit("I" + k, daysAgo(k));
		Lightcandle screen = menu("Main");
		click(shown(screen, "first"), R.id.praynow);
		View pray = shown(screen, "praynow");
		assertEquals(10, items(pray).getChildCount());
		for (int k = 8; k >= 0; k--) {
			intention(pray, 9 - k);
			// Index 9 - k holds Ik on day k + 1 with 8 - k left. For k = 8 that is day 9 with 0
			// left.
			assertEquals(f("MMM-dd", daysAgo(k)) + " | " + (k + 1) + " | " + (8 - k) + " | ", days(pray));
			assertEquals("I" + k, text(pray, R.id.textView4));
		}
		intention(pray, 0);
		// Forty days back is always in an earlier month, and that past candle still shows its own
		// start date.
		assertEquals(f("MMM-dd", daysAgo(40)), text(pray, R.id.startedon));
		assertEquals("", text(pray, R.id.textView4));
	}

	@Test
	public void backReturnsToTheOpenerFromEveryCandleScreen() {
		// Main leads to MainActivity, New to NewRetreat, and every other tag to CustomTabActivity
		// with the tag passed on. Both Back and the back image are checked.
		for (String tag : new String[] { "Main", "New", "reflection", "prayer", "journal", "learning", "dashboard" }) {
			Class<?> opener = tag.equals("Main") ? MainActivity.class : tag.equals("New") ? NewRetreat.class
					: CustomTabActivity.class;
			Lightcandle screen = menu(tag);
			back(screen);
			assertLeftFor(screen, opener, tag);
			screen = menu(tag);
			click(shown(screen, "first"), R.id.imageView1);
			assertLeftFor(screen, opener, tag);
		}
		// A past candle enables My Candles, so its Back can be tried.
		lit("Peace", daysAgo(10));
		Lightcandle screen = menu("prayer");
		click(shown(screen, "first"), R.id.mycandles);
		back(screen);
		click(shown(screen, "first"), R.id.praynow);
		click(shown(screen, "praynow"), R.id.prayerintentions);
		// Two Backs undo the lighting screen and then Pray Now, ending on the menu without leaving
		// it.
		back(screen);
		back(screen);
		shown(screen, "first");
		assertNull(shadowOf(screen).getNextStartedActivity());
		back(screen);
		assertLeftFor(screen, CustomTabActivity.class, "prayer");
	}

	/** Opened with no tag, the menu's Back and back image lead home. */
	@Test
	public void menuWithoutATagLeadsHome() {
		Lightcandle screen = Screens.open(Lightcandle.class);
		back(screen);
		assertLeftFor(screen, MainActivity.class, null);
		screen = Screens.open(Lightcandle.class);
		click(shown(screen, "first"), R.id.imageView1);
		assertLeftFor(screen, MainActivity.class, null);
	}

	@Test
	public void mapNeedsAConnection() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Lightcandle screen = menu("Main");
		click(shown(screen, "first"), R.id.mapcandle);
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Without a network the map activity is not started, and a toast explains why.
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	/** A new retreat empties the candle table (as NewRetreat does) but not the map's prayers. */
	@Test
	public void emptiedTableLeavesNoCandlesAndKeepsMapPrayers() {
		lit("Peace", daysAgo(12));
		db().addmapdata("Health");
		// deleteTableData clears only the candle table, so the map list keeps Health.
		db().deleteTableData();
		assertFalse(shown(menu("Main"), "first").findViewById(R.id.mycandles).isEnabled());
		assertEquals(Arrays.asList("Health"), db().getallmapData());
	}

	/**
	 * A fresh handler for each call. Each DatabaseHandler method closes the database when it is
	 * done.
	 */
	private static DatabaseHandler db() {
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/**
	 * Uses the default locale, the same way the expected labels are built.
	 */
	private static String f(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** A candle lit on the given day, as CandleSecond lights one. */
	private static void lit(String intention, Calendar day) {
		Screens.candleLit(intention, day);
		// Appends to the comma-joined list, with no leading comma when the list is empty.
		String all = Screens.prefs("Retreat").getString("candlefor", "");
		Screens.prefs("Retreat").edit().putString("candlefor", all.isEmpty() ? intention : all + "," + intention)
				.putBoolean("candle", true).commit();
	}

	/**
	 * The tag chooses where Back and the back image lead.
	 */
	private static Lightcandle menu(String tag) {
		return Screens.open(Lightcandle.class, new Intent(RuntimeEnvironment.getApplication(), Lightcandle.class)
				.putExtra("tag", tag));
	}

	private static View shown(Activity screen, String tag) {
		Fragment fragment = screen.getFragmentManager().findFragmentByTag(tag);
		// Fails, naming the tag, if the fragment is missing or not visible.
		assertTrue(tag, fragment != null && fragment.isVisible());
		return fragment.getView();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idles after each click so the resulting transaction or dialog has run.
		Screens.idle();
	}

	private static void light(View second, String intention) {
		((EditText) second.findViewById(R.id.intention)).setText(intention);
		click(second, R.id.lightbutton);
	}

	private static void back(Activity screen) {
		screen.onBackPressed();
		Screens.idle();
	}

	/**
	 * Only CustomTabActivity is checked for the tag, since the tag picks its tab.
	 */
	private static void assertLeftFor(Activity screen, Class<?> opener, String tag) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(opener.getName(), next.getComponent().getClassName());
		if (opener == CustomTabActivity.class) assertEquals(tag, next.getStringExtra("tag"));
		assertTrue(screen.isFinishing());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The start date's parent holds the start date, the day and the days-left labels, read in that
	 * order.
	 */
	private static String days(View pray) {
		return Screens.texts((View) pray.findViewById(R.id.startedon).getParent());
	}

	private static void intention(View pray, int i) {
		click(items(pray).getChildAt(i), R.id.textView1);
	}

	private static ViewGroup items(View pray) {
		return (ViewGroup) pray.findViewById(R.id.lightcandlecount);
	}

	private static String yearRow(ViewGroup years, int i) {
		return text(years.getChildAt(i), R.id.year) + "/" + text(years.getChildAt(i), R.id.total);
	}

	private static String candles(View mine) {
		return Screens.texts(mine.findViewById(R.id.prayerimage));
	}
}
