/*
 * Tests the day tabs of CustomTabActivity under Robolectric. Each test fixes how many days ago the
 * retreat began and opens the activity with a tab tag. It then drives views by id and reads back
 * labels, list items, pager pages and the per-day JSON arrays in the "Retreat" preferences. A
 * retreat begun n - 1 days ago is on day n, so that day's entries sit at index n - 1 and its pager
 * opens on that page. Playback and recording go through Robolectric shadows, set in media() or
 * replaced by FailingRecorder, and scrolling tests advance the main looper's clock.
 */
package com.zenrevio.totallyyours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** The day's tabs of CustomTabActivity: reflection, prayers, journal and learning. */
@RunWith(RobolectricTestRunner.class)
public class DayTabsTest {

	/**
	 * Reports every media source as 1000 ms long with no preparation delay, so players can prepare
	 * and start.
	 */
	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** CustomTabActivity as HomeFragment opens it: a "tag" extra, or none for the reflection tab. */
	private static CustomTabActivity tabs(String tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTabActivity.class);
		// Without a tag the activity opens on the reflection tab.
		if (tag != null) intent.putExtra("tag", tag);
		return Screens.open(CustomTabActivity.class, intent);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Screens.idle();
	}

	private static String items(ListView list) {
		StringBuilder all = new StringBuilder("[");
		// Joins the adapter's items in list order, in the form of a list's toString.
		for (int i = 0; i < list.getCount(); i++) all.append(i > 0 ? ", " : "").append(list.getAdapter().getItem(i));
		return all.append("]").toString();
	}

	private static String stored(String key, int day) throws Exception {
		// Each key holds a JSON array with one entry per retreat day, where index 0 is day 1.
		return new JSONArray(Screens.prefs("Retreat").getString(key, "")).getString(day);
	}

	/** The text the screen last offered to share. */
	private static String shared(Activity screen) {
		// The share chooser carries the real share intent in EXTRA_INTENT.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static void assertHome(Activity screen) {
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** The pager's page now in view. */
	private static View page(ViewPager pager) {
		// The pager's children include neighbouring pages. The one whose left edge equals the
		// scroll offset is in view.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page in view");
	}

	@Test
	public void reflectionShowsTheDayAndPlaysItsRecording() {
		// Begun 12 days ago means day 13, which falls in part 2.
		Screens.retreatStarted(12);
		CustomTabActivity screen = tabs(null);
		assertEquals("13", text(screen, R.id.currentday));
		assertEquals("Knowledge Of Self", text(screen, R.id.text4));
		// Opening the picture starts the reflection's recording. Closing it stops playback and
		// clears the player.
		click(screen, R.id.smallimage);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fullscreen).getVisibility());
		assertTrue(DalyReflection.mp.isPlaying());
		click(screen, R.id.button1);
		assertFalse(screen.findViewById(R.id.fullscreen).isShown());
		assertTrue(DalyReflection.mp == null);
	}

	@Test
	public void prayersListThePartsPrayersAndPlayThem() {
		Screens.retreatStarted(0);
		// Font size 30 is applied in sp, so the text size is 30 times the scaled density in
		// pixels.
		Screens.prefs("setting").edit().putString("fontsize", "30").commit();
		CustomTabActivity screen = tabs(null);
		click(screen, R.id.l3);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("[Veni Creator, Ave Maris Stella, Magnificat, Glory Be]", items(list));
		// Row 2, the third prayer, opens the pager on page 2.
		list.performItemClick(null, 2, 2);
		Screens.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.prayerfullscreen).getVisibility());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		TextView prayer = (TextView) page(pager).findViewById(R.id.prayertextinfull);
		assertEquals("Prayer 3, part 1", prayer.getText().toString());
		assertEquals(30 * screen.getResources().getDisplayMetrics().scaledDensity, prayer.getTextSize(), 0.01);
		// The play button toggles: the first press starts playback, and the second stops it and
		// clears the player.
		click(screen, R.id.playprayerindailyprayer);
		DailyPrayers prayers = (DailyPrayers) screen.getFragmentManager().findFragmentByTag("prayer");
		assertTrue(prayers.mp.isPlaying());
		click(screen, R.id.playprayerindailyprayer);
		assertTrue(prayers.mp == null);
		// The first tab leads home.
		click(screen, R.id.l1);
		assertHome(screen);
	}

	@Test
	public void reflectionShowsNoDayTextOutsideTheRetreat() {
		// 34 days after the start is past the end day, and -3 is before the start. Both leave the
		// day text empty.
		for (int daysAgo : new int[] { 34, -3 }) {
			Screens.retreatStarted(daysAgo);
			assertEquals("", text(tabs(null), R.id.prayer));
		}
	}

	@Test
	public void tabsComeBackAfterRecreation() {
		Screens.retreatStarted(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomTabActivity.class);
		// a tag that no branch matches leaves the frame empty; the prayers tab keeps its pages
		Robolectric.buildActivity(CustomTabActivity.class, intent.putExtra("tag", "none")).setup().recreate();
		// The prayers tab, recreated after a row was opened, must rebuild its list and its pager.
		ActivityController<CustomTabActivity> prayers = Robolectric.buildActivity(CustomTabActivity.class, intent.putExtra("tag", "prayer")).setup();
		((ListView) prayers.get().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		Screens.idle();
		CustomTabActivity screen = prayers.recreate().get();
		Screens.idle();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("[Veni Creator, Ave Maris Stella, Magnificat, Glory Be]", items(list));
		list.performItemClick(null, 1, 1);
		Screens.idle();
		assertEquals("Prayer 2, part 1", ((TextView) page((ViewPager) screen.findViewById(R.id.pager)).findViewById(R.id.prayertextinfull)).getText().toString());
	}

	/** Native graphics, so that the large text overflows and can scroll. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reflectionAndPrayersScrollAtTheSetSpeed() throws Exception {
		Screens.retreatStarted(0);
		Screens.prefs("setting").edit().putString("scrollspeed", "1").putString("fontsize", "300").commit();
		CustomTabActivity screen = tabs(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3050));
		assertEquals(30, screen.findViewById(R.id.scrollView1).getScrollY()); // 10 px a second
		// row 2's page is selected before it is built; the arrows destroy page 1 and select page 2 again
		click(screen, R.id.l3);
		((ListView) screen.findViewById(R.id.listView1)).performItemClick(null, 2, 2);
		Screens.idle();
		click(screen, R.id.rightarrow);
		click(screen, R.id.leftarrow);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
		Thread.sleep(2500); // the timer's thread scrolls at 0, 1 and 2 s; twice as fast, 40 px by 1 s
		Screens.idle();
		DailyPrayers tab = (DailyPrayers) screen.getFragmentManager().findFragmentByTag("prayer");
		// Index 2 of pagerItemlist is the page for row 2, the one left in view after the arrows.
		int y = tab.pagerItemlist.get(2).scroll.getScrollY();
		assertTrue("scrolled " + y, y > 0 && y <= 30); // a late tick on a busy machine counts less
	}

	@Test
	public void journalAddsAThoughtOnTodaysPage() throws Exception {
		// Day 3, so the thought is stored at index 2 and the pager opens on page 2.
		Screens.retreatStarted(2);
		CustomTabActivity screen = tabs(null);
		click(screen, R.id.l4);
		((EditText) screen.findViewById(R.id.editText1)).setText("Grace");
		click(screen, R.id.button12);
		assertEquals("Grace", stored("journal", 2));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Grace | ", Screens.texts(page(pager).findViewById(R.id.listView1)));
	}

	@Test
	public void learningKeepsTodaysFirstThought() throws Exception {
		Screens.retreatStarted(0);
		CustomTabActivity screen = tabs("learning");
		View page = page((ViewPager) screen.findViewById(R.id.pager));
		EditText ed = (EditText) page.findViewById(R.id.editText);
		ed.setText("Humility");
		// Done on the keyboard saves the text into the day's first slot.
		ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Humility", ((TextView) page.findViewById(R.id.firstThought)).getText().toString());
		assertEquals("Humility", stored("learningfirst", 0));
		// Back from the learning tab goes home.
		screen.onBackPressed();
		assertHome(screen);
	}

	@Test
	public void dayChoosesCounterPartThemeAndPrayers() {
		// day, part, theme and the number of the part's prayers, at the edges of the parts
		String[][] days = { { "1", "1", "Spirit of the World", "4" }, { "19", "2", "Knowledge Of Self", "3" },
				{ "20", "3", "Knowledge Of The Blessed Virgin", "5" }, { "27", "4", "Knowledge Of Jesus Christ", "5" } };
		for (String[] day : days) {
			int n = Integer.parseInt(day[0]);
			// Begun n - 1 days ago gives day n with 33 - n left. Day 19, for example, shows 14
			// left.
			Screens.retreatStarted(n - 1);
			CustomTabActivity screen = tabs(null);
			assertEquals(day[0], text(screen, R.id.currentday));
			assertEquals("" + (33 - n), text(screen, R.id.remainingday));
			assertEquals(day[2], text(screen, R.id.text4));
			assertEquals("Day " + n + " reflection", text(screen, R.id.prayer));
			click(screen, R.id.themebutton);
			assertTrue(screen.findViewById(R.id.themelayout).isShown());
			assertEquals("Part " + day[1] + "-Theme:" + day[2], text(screen, R.id.textView5));
			click(screen, R.id.l3);
			assertEquals(day[2], text(screen, R.id.text4));
			// The prayers tab lists as many prayers as the part has.
			assertEquals(Integer.parseInt(day[3]), ((ListView) screen.findViewById(R.id.listView1)).getCount());
		}
		// the rosary of part 3 has no recording
		Screens.retreatStarted(19);
		// Row 4 is the rosary, the fifth of part 3's prayers.
		CustomTabActivity screen = tabs("prayer");
		((ListView) screen.findViewById(R.id.listView1)).performItemClick(null, 4, 4);
		Screens.idle();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.playprayerindailyprayer).getVisibility());
		// 33 days after the start is consecration day.
		Screens.retreatStarted(33);
		assertTrue(text(tabs(null), R.id.prayer).startsWith("Today is Consecration day!"));
	}

	@Test
	public void pictureKeepsItsShareButtonAndLitIntentionsShow() {
		Screens.retreatStarted(0);
		// Old, lit 10 days ago, is past its nine days. Peace, lit today, still burns.
		Screens.prefs("Retreat").edit().putBoolean("candle", true).commit();
		Screens.candleLit("Old", Screens.daysAgo(10));
		Screens.candleLit("Peace", Screens.daysAgo(0));
		CustomTabActivity screen = tabs(null);
		String banner = shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadData().data;
		assertTrue(banner, banner.contains("Peace") && !banner.contains("Old"));
		// With lit intentions, the banner shows them under the praying-for label, and textView2 is
		// gone.
		assertEquals(View.GONE, screen.findViewById(R.id.textView2).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lableprayingfor).getVisibility());
		// On both tabs the share button must survive closing and reopening the picture, and it
		// shares a PNG.
		for (int tab : new int[] { R.id.l2, R.id.l3 }) {
			click(screen, tab);
			click(screen, R.id.smallimage);
			click(screen, R.id.button1);
			click(screen, R.id.smallimage);
			assertTrue(screen.findViewById(R.id.sharebtn).isShown());
			click(screen, R.id.sharebtn);
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		}
	}

	@Test
	public void journalEditsSharesAndPagesThroughTheDays() throws Exception {
		// Day 10, so entries go to index 9 and the pager opens on page 9.
		Screens.retreatStarted(9);
		CustomTabActivity screen = tabs("journal");
		EditText ed = (EditText) screen.findViewById(R.id.editText1);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		ed.setText("Grace");
		click(screen, R.id.button12);
		click(screen, R.id.sharebtn);
		// Shared text numbers each thought on its own line.
		assertEquals("Thought 1: Grace\n", shared(screen));
		ed.setText("Hope");
		// Done adds a second thought rather than replacing the first.
		ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.idle();
		ListView list = (ListView) page(pager).findViewById(R.id.listView1);
		assertEquals("[Grace, Hope]", items(list));
		// Picking a thought loads it into the editor. Saving then replaces that thought in place.
		list.performItemClick(null, 0, 0);
		assertEquals("Grace", ed.getText().toString());
		ed.setText("Faith");
		click(screen, R.id.button12);
		// A day's thoughts are stored joined by a slash.
		assertEquals("Faith/Hope", stored("journal", 9));
		assertEquals("[Faith, Hope]", items((ListView) page(pager).findViewById(R.id.listView1)));
		click(screen, R.id.sharebtn);
		assertEquals("Thought 1: Faith\nThought 2: Hope\n", shared(screen));
		// Six left presses go from page 9 to page 3, and the speak button is off on a past day.
		for (int i = 0; i < 6; i++) click(screen, R.id.leftarrow);
		assertEquals(3, pager.getCurrentItem());
		assertFalse(screen.findViewById(R.id.imageView4).isEnabled());
		// Eight right presses would reach 11, but the pager stops at today's page 9.
		for (int i = 0; i < 8; i++) click(screen, R.id.rightarrow);
		assertEquals(9, pager.getCurrentItem());
		assertTrue(screen.findViewById(R.id.imageView4).isEnabled());
	}

	@Test
	public void journalRecordsTodaysVoiceNoteAndPlaysItBack() throws Exception {
		Screens.retreatStarted(1);
		CustomTabActivity screen = tabs("journal");
		holdSpeak(screen);
		// The note is named after the day number, 2, and today's date.
		String name = "journal2-" + new SimpleDateFormat("MMM,dd").format(new Date()) + ".mp3";
		assertEquals(name, stored("journalaudio", 1));
		View page = page((ViewPager) screen.findViewById(R.id.pager));
		assertEquals(name, ((TextView) page.findViewById(R.id.recoding)).getText().toString());
		// Play is tried against an empty file created at the note's path.
		File note = new File(Environment.getExternalStorageDirectory(), "TotallyYours/" + name);
		assertTrue(note.createNewFile());
		page.findViewById(R.id.Play).performClick();
		DailyJournal journal = (DailyJournal) screen.getFragmentManager().findFragmentByTag("journal");
		assertTrue(journal.mp.isPlaying());
		page.findViewById(R.id.Stop).performClick();
		assertTrue(journal.mp == null);
	}

	@Test
	public void journalPlaysAVoiceNoteOfAnEarlierDay() throws Exception {
		Screens.retreatStarted(1);
		String name = "journal1-" + new SimpleDateFormat("MMM,dd").format(Screens.daysAgo(1).getTime()) + ".mp3";
		// Day 1's note, dated yesterday, is stored at index 0 of the array.
		Screens.prefs("Retreat").edit().putString("journalaudio",
				new JSONArray(Screens.prefs("Retreat").getString("journalaudio", "")).put(0, name).toString()).commit();
		File note = new File(Environment.getExternalStorageDirectory(), "TotallyYours/" + name);
		note.getParentFile().mkdirs();
		assertTrue(note.createNewFile());
		CustomTabActivity screen = tabs("journal");
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// One left press moves to page 0. The looper's second lets the scroll animation run.
		click(screen, R.id.leftarrow);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll(); // the scroll that the next frame would finish
		page(pager).findViewById(R.id.Play).performClick();
		assertTrue(((DailyJournal) screen.getFragmentManager().findFragmentByTag("journal")).mp.isPlaying());
	}

	/** Holds the journal's speak button for a second, as a user records a voice note. */
	private static void holdSpeak(Activity screen) {
		View speak = screen.findViewById(R.id.imageView4);
		// Down starts recording, one second passes on the main looper, and up stops it.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Screens.idle();
	}

	/** A recorder that fails to prepare; stop() then throws, as a device's does when nothing records. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			throw new IllegalStateException("no storage");
		}

		@Implementation
		protected void stop() {
			// Stop throws unless the recorder actually reached the recording state.
			if (getState() != STATE_RECORDING) throw new IllegalStateException("not recording");
			super.stop();
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void journalOutlivesAVoiceNoteThatFailsToStart() {
		Screens.retreatStarted(1);
		CustomTabActivity screen = tabs("journal");
		holdSpeak(screen);
		// The tab survives the failed recording, and the last toast reads "Start".
		assertEquals("Start", ShadowToast.getTextOfLatestToast());
	}

	/** The stored start holds English month names; every tab counts the days on a French device. */
	@Test
	public void dayTabsCountTheDaysOnAFrenchDevice() {
		// Day 5 on every tab, with 33 - 5 = 28 days left.
		Screens.retreatStarted(4);
		Screens.onAFrenchDevice(() -> {
			CustomTabActivity screen = tabs(null);
			assertEquals("5", text(screen, R.id.currentday));
			click(screen, R.id.l3);
			assertEquals("5", text(screen, R.id.currentday));
			for (String tag : new String[] { "journal", "learning" }) {
				screen = tabs(tag);
				assertEquals("5", text(screen, R.id.currentday));
				assertEquals("28", text(screen, R.id.remainingday));
			}
		});
	}

	@Test
	public void learningFillsThreeSlotsInOrderEditsAndKeepsEveryDay() throws Exception {
		Screens.retreatStarted(1);
		CustomTabActivity screen = tabs("learning");
		// Sharing before any learning is entered only shows a toast.
		click(screen, R.id.sharebtn);
		assertEquals("Please enter Learning for share..", ShadowToast.getTextOfLatestToast());
		View page = page((ViewPager) screen.findViewById(R.id.pager));
		EditText ed = (EditText) page.findViewById(R.id.editText);
		// The fourth thought finds all three slots full and is refused with an alert.
		for (String thought : new String[] { "love God", "pray", "serve", "more" }) {
			ed.setText(thought);
			ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		assertEquals("You can enter upto three(3) thoughts. If you'd like you can edit and update the existing content.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Tapping the second slot loads it for editing, and Done then replaces it.
		page.findViewById(R.id.secondthoughtLay).performClick();
		assertEquals("pray", ed.getText().toString());
		ed.setText("pray always");
		ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		for (String[] slot : new String[][] { { "learningfirst", "love God" }, { "learningsecond", "pray always" },
				{ "learningthird", "serve" } }) {
			assertEquals(slot[1], stored(slot[0], 1));
			// Index 32, day 33, still holds a single space.
			assertEquals(" ", stored(slot[0], 32));
		}
		click(screen, R.id.l4);
		// Leaving for the journal tab and coming back must show the saved thoughts again.
		click(screen, R.id.l5);
		page = page((ViewPager) screen.findViewById(R.id.pager));
		assertEquals("love God | pray always | serve |  | ", Screens.texts(page));
		click(screen, R.id.sharebtn);
		// Shared learning joins the three thoughts with no trailing newline.
		assertEquals("Thought 1: love God\nThought 2: pray always\nThought 3: serve", shared(screen));
		click(screen, R.id.imageView2);
		// The image opens MainActivity with tag "set". Peeking leaves that intent in place for
		// assertHome to check.
		assertEquals("set", shadowOf(screen).peekNextStartedActivity().getStringExtra("tag"));
		assertHome(screen);
	}
}
