/*
 * Robolectric tests for the app's entry flow: FirstScreen's name prompt, MainActivity's home
 * tiles, the launch dialogs that depend on retreat day and stored flags, the slide-menu pages,
 * picture loading in the credit list, and the consecration prayer's audio. Each test sets state
 * through preferences and the Screens helpers, opens an activity, and reads the result from the
 * latest AlertDialog, the next started activity, or the fragment in R.id.container. newDialog
 * resets the shadow's record and started consumes the next started intent, so each check sees only
 * what happened after the previous one.
 */
package com.zenrevio.totallyyours;

import static com.zenrevio.totallyyours.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevio.databasehelper.DatabaseHandler;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** FirstScreen, MainActivity's home tiles, launch prompts and slide menu, and the consecration prayer. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
	/** One finished retreat, as day 34 archives it. */
	private static final String DASH = "{\"DashBord\":[{\"RetreatStart\":\"Jan-09\",\"RetreatEnd\":\"Feb-11\","
			+ "\"Retreatcontent\":\"\",\"Retreatimagepath\":\"\",\"year\":\"2025\"}]}";

	@Before
	public void audio() {
		// Every media source gets a duration of 1000 ms and no preparation delay, so the screens'
		// players can be prepared and played to their end; ShadowMediaPlayer rejects a source it
		// has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The dialog shown since the last call, or null. */
	private static AlertDialog newDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting here is what lets a later null mean that no new dialog appeared, rather than
		// pointing at one from an earlier step.
		ShadowAlertDialog.reset();
		return d;
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Yields, for example, ".MainActivity null": the class name is short, relative to the
		// package, and "null" stands where no tag extra was set.
		return i == null ? null : i.getComponent().getShortClassName() + " " + i.getStringExtra("tag");
	}

	private static Fragment shown(Activity a) {
		// The fragment currently in the main container; menu pages and home are read from here.
		return a.getFragmentManager().findFragmentById(R.id.container);
	}

	private static void menu(MainActivity a, int position) {
		ListView lv = a.findViewById(R.id.listView);
		// The list is measured and laid out by hand at 600x4000 px so its rows exist as children;
		// without this, getChildAt(position) would return null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 600, 4000);
		// performItemClick fires the list's item-click listener with the same index as position
		// and id.
		lv.performItemClick(lv.getChildAt(position), position, position);
		idle();
	}

	private static String header(Activity a) {
		return ((TextView) a.findViewById(R.id.headermain)).getText().toString();
	}

	@Test
	public void firstEntryAsksNameThenLaterEntriesGoHome() {
		FirstScreen first = open(FirstScreen.class);
		first.findViewById(R.id.enterbtn).performClick();
		AlertDialog d = newDialog();
		// Tapping Enter has already seeded learningfirst with 33 comma-separated slots, before any
		// name is given.
		assertEquals(33, prefs("Retreat").getString("learningfirst", "").split(",").length);
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(1)).setText("Ann");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ann", prefs("Retreat").getString("name", ""));
		// nameenterdate is today's date in dd-MM-yyyy form.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()),
				prefs("Retreat").getString("nameenterdate", ""));
		assertEquals(".MainActivity null", started(first));
		assertTrue(first.isFinishing());

		FirstScreen again = open(FirstScreen.class);
		again.findViewById(R.id.enterbtn).performClick();
		// With a name already stored, Enter skips the dialog and goes straight to MainActivity.
		assertNull(newDialog());
		assertEquals(".MainActivity null", started(again));
	}

	@Test
	public void emptyNameKeepsUserOnFirstScreen() {
		FirstScreen first = open(FirstScreen.class);
		first.findViewById(R.id.enterbtn).performClick();
		// Confirming with the field empty stores no name and starts nothing.
		press(newDialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs("Retreat").contains("name"));
		assertNull(started(first));
		assertFalse(first.isFinishing());
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		retreatStarted(1);
		MainActivity home = open(MainActivity.class);
		// Day 2 of a retreat is not an offer day, so no launch dialog appears.
		assertNull(newDialog());
		View tiles = shown(home).getView();
		int[] ids = { R.id.firstLay, R.id.secondlay, R.id.thirdlay, R.id.fourlay, R.id.fivelay };
		String[] opens = { ".CustomTabActivity null", ".NewRetreat null", ".CustomTabActivity dashboard",
				".CustomTabActivity learning", ".Lightcandle Main" };
		String enabled = "";
		for (int i = 0; i < ids.length; i++) {
			// Each tile is recorded as + or -. performClick runs the listener even on a disabled
			// view, so the disabled dashboard tile still starts its screen.
			enabled += tiles.findViewById(ids[i]).isEnabled() ? "+" : "-";
			tiles.findViewById(ids[i]).performClick();
			assertEquals(opens[i], started(home));
		}
		assertEquals("++-++", enabled);
		// Leaving home through a tile finishes MainActivity.
		assertTrue(home.isFinishing());
	}

	@Test
	public void tilesFollowStoredRetreatAndDashboard() {
		// With no retreat running, these flags disable the first and fourth tiles, while the
		// stored DASH enables the dashboard tile.
		prefs("Retreat").edit().putBoolean("firsttime", true).putBoolean("firsttimeopenwith", true).commit();
		prefs("DashBord").edit().putString("DashBordData", DASH).commit();
		View tiles = shown(open(MainActivity.class)).getView();
		assertFalse(tiles.findViewById(R.id.firstLay).isEnabled());
		assertFalse(tiles.findViewById(R.id.fourlay).isEnabled());
		assertTrue(tiles.findViewById(R.id.thirdlay).isEnabled());
	}

	@Test
	public void firstLaunchOffersARetreatOnce() {
		// With no preferences stored, the first launch offers a retreat.
		MainActivity home = open(MainActivity.class);
		AlertDialog d = newDialog();
		assertEquals("Do you want to start a Retreat?", shadowOf(d).getMessage().toString());
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(".NewRetreat null", started(home));
		// Once that offer has been answered, the next launch shows nothing.
		open(MainActivity.class);
		assertNull(newDialog());
	}

	@Test
	public void candleOfferOnlyOnDays137WithoutCandle() {
		String offered = "";
		for (int day = 1; day <= 8; day++) {
			// The retreat is restarted on each pass so the day runs from 1 to 8; a day is appended
			// only when a dialog appeared, which builds "137".
			retreatStarted(day - 1);
			open(MainActivity.class);
			offered += newDialog() != null ? day : "";
		}
		assertEquals("137", offered);
		// Day 3, which is an offer day.
		retreatStarted(2);
		MainActivity home = open(MainActivity.class);
		press(newDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(".Lightcandle Main", started(home));
		// Once candlefor is stored, the day-3 offer no longer appears.
		prefs("Retreat").edit().putString("candlefor", "Peace").commit();
		open(MainActivity.class);
		assertNull(newDialog());
	}

	@Test
	public void day34ArchivesRetreatAndShowsConsecration() throws Exception {
		retreatStarted(33);
		String start = prefs("Retreat").getString("RetreatStart", "");
		// An empty row is added so the archive's clearing of the table can be seen below.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addData(new HashMap<String, String>());
		MainActivity home = open(MainActivity.class);
		JSONObject first = new JSONObject(prefs("DashBord").getString("DashBordData", "")).getJSONArray("DashBord")
				.getJSONObject(0);
		assertEquals(start, first.getString("RetreatStart"));
		assertEquals(prefs("Retreat").getString("year", "x"), first.getString("year"));
		// Both are read with the default "x", so they must be stored as empty strings, not
		// removed.
		assertEquals("", prefs("Retreat").getString("RetreatStart", "x"));
		assertEquals("", prefs("Retreat").getString("RetreatEnd", "x"));
		assertTrue(new DatabaseHandler(home).getAllData().isEmpty());
		// The start date is kept in Blessother, where the day-35 bless-others prompt looks for it.
		assertEquals(start, prefs("Blessother").getString("startdate", ""));
		AlertDialog d = newDialog();
		assertTrue(shadowOf(d).getTitle().toString().startsWith("Today is Consecration Day"));
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs("Retreat").getBoolean("consecrationday", false));
		assertTrue(shown(home) instanceof ConsecrationContent);

		// Running day 34 a second time appends to the archive, so it then holds two entries.
		retreatStarted(33);
		prefs("Retreat").edit().putBoolean("consecrationday", false).commit();
		open(MainActivity.class);
		assertEquals(2, new JSONObject(prefs("DashBord").getString("DashBordData", "")).getJSONArray("DashBord")
				.length());
	}

	@Test
	public void day35AsksToBlessOthersUntilShared() {
		retreatStarted(34);
		// Sets up the state that day 34 leaves behind: the start date in Blessother and an empty
		// RetreatStart.
		prefs("Blessother").edit().putString("startdate", prefs("Retreat").getString("RetreatStart", "")).commit();
		prefs("Retreat").edit().putString("RetreatStart", "").putBoolean("firsttimeopenwith", true).commit();
		MainActivity home = open(MainActivity.class);
		AlertDialog d = newDialog();
		assertEquals("Bless Others", shadowOf(d).getTitle().toString());
		press(d, AlertDialog.BUTTON_POSITIVE);
		// Accepting shares through a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
		open(MainActivity.class);
		// After sharing, the prompt does not return.
		assertNull(newDialog());
	}

	/** Opens MainActivity with its recommended-retreat list holding the given date at position 5 only. */
	private static MainActivity withFeastOn(int daysAhead) {
		// buildActivity does not run onCreate, so the public start array can be rewritten before
		// setup() runs create, start and resume.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, daysAhead);
		String[] start = c.get().start;
		// Every other entry is "-", so only position 5 can match; the date is formatted as an
		// English month and day such as "Aug-15".
		for (int i = 0; i < start.length; i++) start[i] = "-";
		start[5] = new SimpleDateFormat("MMM-dd", Locale.ENGLISH).format(day.getTime());
		c.setup();
		idle();
		return c.get();
	}

	@Test
	public void recommendedRetreatOfferedThreeDaysBefore() {
		prefs("Retreat").edit().putBoolean("firsttime", true).commit();
		// Two or four days ahead offers nothing; only three days ahead does.
		withFeastOn(2);
		withFeastOn(4);
		assertNull(newDialog());
		Screens.onAFrenchDevice(() -> withFeastOn(3)); // the list's dates are English on any device
		// Declining does not stop the next launch from offering again.
		press(newDialog(), AlertDialog.BUTTON_NEGATIVE);
		MainActivity home = withFeastOn(3);
		AlertDialog d = newDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("The Assumption"));
		press(d, AlertDialog.BUTTON_POSITIVE);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(5, i.getIntExtra("position", -1));
		assertEquals("selected", i.getStringExtra("selected"));
		withFeastOn(3);
		// After accepting, the same feast is not offered again.
		assertNull(newDialog());
	}

	@Test
	public void menuOpensEachPageAndReturnsHome() {
		retreatStarted(1);
		prefs("DashBord").edit().putString("DashBordData", DASH).commit();
		MainActivity home = open(MainActivity.class);
		// Indexed by menu position. The nulls at 6 and 11 mark entries that start activities
		// instead of swapping fragments; those are checked after the loop.
		String[] pages = { "SlidemenuMasterFragment", "SlidemenuMasterFragment", "SlidemenuMasterFragment",
				"BlessContent", "ConsecrationContent", "ContactUs", null, "CreditPage", "DashBordActivity",
				"Disclaimer", "SlidemenuMasterFragment", null, "SlidemenuMasterFragment" };
		for (int p = 0; p < pages.length; p++) {
			if (pages[p] == null) continue;
			menu(home, p);
			assertEquals(pages[p], shown(home).getClass().getSimpleName());
			// The header is the menu label from home.str, with " Day" appended for position 4.
			assertEquals(home.str[p] + (p == 4 ? " Day" : ""), header(home));
			// Even positions return through menubtn and odd ones through the back key, so both
			// routes home are covered.
			if (p % 2 == 0) home.findViewById(R.id.menubtn).performClick();
			else home.onBackPressed();
			idle();
			assertTrue(p + "", shown(home) instanceof HomeFragment);
			assertFalse(p + "", home.isFinishing());
		}
		menu(home, 6);
		assertEquals(".RetreatContent null", started(home));
		menu(home, 11);
		assertEquals(".Lightcandle Main", started(home));
	}

	@Test
	public void blessOthersPageSurvivesRecreation() {
		retreatStarted(1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		menu(c.get(), 3);
		// recreate destroys and rebuilds the activity; the BlessContent page from position 3 must
		// still have a view afterwards.
		c.recreate();
		idle();
		assertNotNull(shown(c.get()).getView());
	}

	@Test
	public void creditRowsKeepTheirOwnPictureWhenRecycled() throws Exception {
		// The pictures' cache outlives a test: start with it empty.
		Field cache = Class.forName(CreditPage.class.getName() + "$Image").getDeclaredField("mMemoryCache");
		cache.setAccessible(true);
		// The field is static, so null is passed as the target object.
		cache.set(null, null);
		List<Runnable> loads = new ArrayList<Runnable>();
		// Every AsyncTask is captured in loads instead of running, so the test decides the order
		// in which picture loads finish.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		retreatStarted(1);
		MainActivity home = open(MainActivity.class);
		menu(home, 7);
		ListView list = shown(home).getView().findViewById(R.id.listView1);
		ListAdapter rows = list.getAdapter();
		// A row still loading row 14's picture is reused for row 13, whose picture is cached.
		View cached = rows.getView(13, null, list);
		// Running row 13's load puts its picture in the cache.
		loads.get(loads.size() - 1).run();
		idle();
		View row = rows.getView(14, null, list);
		Runnable older = loads.get(loads.size() - 1);
		rows.getView(13, row, list);
		older.run();
		idle();
		assertSame(picture(cached), picture(row));
		// A row still loading row 15's picture is reused for row 16, which loads after it.
		row = rows.getView(15, null, list);
		older = loads.get(loads.size() - 1);
		rows.getView(16, row, list);
		Runnable newer = loads.get(loads.size() - 1);
		older.run();
		idle();
		newer.run();
		idle();
		View fresh = rows.getView(16, null, list);
		loads.get(loads.size() - 1).run();
		idle();
		// After both loads finish, the reused row must hold the same bitmap as a freshly built row
		// 16.
		assertSame(picture(fresh), picture(row));
	}

	private static Bitmap picture(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	@Test
	public void runningRetreatCountsItsDaysOnAFrenchDevice() {
		// Day 3 is an offer day, so the candle offer is expected.
		retreatStarted(2);
		Screens.onAFrenchDevice(() -> {
			open(MainActivity.class);
			assertTrue(shadowOf(newDialog()).getMessage().toString().startsWith("Would you like to offer this retreat"));
			// A start that can't be read counts as no retreat day.
			prefs("Retreat").edit().putString("year", "").commit();
			open(MainActivity.class);
			assertNull(newDialog());
		});
	}

	@Test
	public void menuDashboardNeedsDataAndBackReturnsHome() {
		retreatStarted(1);
		MainActivity home = open(MainActivity.class);
		// Without dashboard data, position 8 leaves home showing with the header "Home".
		menu(home, 8);
		assertTrue(shown(home) instanceof HomeFragment);
		assertEquals("Home", header(home));
		prefs("DashBord").edit().putString("DashBordData", DASH).commit();
		home = open(MainActivity.class);
		menu(home, 8);
		assertTrue(shown(home) instanceof DashBordActivity);
		home.onBackPressed();
		idle();
		assertTrue(shown(home) instanceof HomeFragment);
		assertFalse(home.isFinishing());
	}

	@Test
	public void consecrationPrayerWithNamePlaysPausesResumesAndStops() {
		retreatStarted(1);
		MainActivity home = open(MainActivity.class);
		menu(home, 4);
		ConsecrationContent page = (ConsecrationContent) shown(home);
		String prayer = texts(page.getView());
		assertTrue(prayer.contains("I,Ann, a faithless sinner"));
		assertTrue(prayer.contains("Ann\n---"));
		assertTrue(prayer.contains("01-12-2026\n---"));
		View play = page.getView().findViewById(R.id.playimage);
		// The play image toggles: the first click starts playback, and the second, after 300 ms of
		// looper time, pauses it at a position above zero.
		play.performClick();
		assertTrue(page.mp.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		play.performClick();
		assertFalse(page.mp.isPlaying());
		int at = page.mp.getCurrentPosition();
		assertTrue(at > 0);
		MediaPlayer player = page.mp;
		// The third click resumes the same player from at least the paused position.
		play.performClick();
		assertSame(player, page.mp);
		assertTrue(page.mp.isPlaying() && page.mp.getCurrentPosition() >= at);
		// pauseimage stops playback, drops the player and resets the play tag.
		page.getView().findViewById(R.id.pauseimage).performClick();
		assertNull(page.mp);
		assertEquals("play", play.getTag());
		// Played to its end, then pause and play: the finished player is released for the new one.
		play.performClick();
		MediaPlayer ended = page.mp;
		// 1100 ms runs past the 1000 ms duration set in @Before, so playback completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		play.performClick();
		play.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
		assertTrue(page.mp.isPlaying());
	}
}
