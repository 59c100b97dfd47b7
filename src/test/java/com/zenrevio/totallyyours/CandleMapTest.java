/*
 * Drives CandleMap under Robolectric against a candle server that runs as a separate Java process
 * and reads a temporary tab-separated file written before each test. startServer writes five rows,
 * starts the process and waits until it accepts connections. stopServer stops the process and
 * deletes the file, so every test begins from the same rows. The main test waits for the
 * asynchronous load, checks the counts and both list dialogs, then prays once and reads the file
 * back. The other test swaps in a map fragment that yields no map.
 */
package com.zenrevio.totallyyours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CandleMap against the candle server's replacement (stubs/candleserver), started on this test's data. */
@RunWith(RobolectricTestRunner.class)
public class CandleMapTest {
	private Process server;
	private File data;

	@Before
	public void startServer() throws Exception {
		data = File.createTempFile("candles", ".tsv");
		LocalDate today = LocalDate.now();
		// Rows are dated from today: 0, 3 and 8 days ago fall inside the nine days a candle burns,
		// and 9 and 30 days ago do not, so three markers are expected. The last field is the
		// prayer count the test reads back.
		Files.write(data.toPath(), Arrays.asList(
				"1\tPeace\tFrance\t48.8\t2.3\t" + today + "\t2",
				"2\tPeace\tFrance\t45.7\t4.8\t" + today.minusDays(3) + "\t0",
				"3\tHealth\tKenya\t-1.3\t36.8\t" + today.minusDays(8) + "\t5",
				"4\tWork\tPeru\t-12.0\t-77.0\t" + today.minusDays(9) + "\t1",
				"5\tWork\tPeru\t-13.5\t-71.9\t" + today.minusDays(30) + "\t4"));
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/candleserver/CandleServer.java", data.getPath()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Polls up to 300 times at 100 ms, about 30 seconds. A process that has exited fails at
		// once instead of waiting out the loop.
		for (int i = 0; i < 300; i++) {
			assertTrue("candle server stopped", server.isAlive());
			try (Socket s = new Socket("candles.example", 80)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	@After
	public void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
		data.delete();
	}

	/** AsyncHttpClient keeps its handler only weakly once a request ends, so its messages are run at once. */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before every idle pass. The final assertion fails the test if
		// the 20-second deadline passes first.
		while (!done.call() && System.currentTimeMillis() < end) {
			Screens.idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void mapShowsRecentCandlesAndPraysOncePerIntention() throws Exception {
		// The load starts in onCreate: its answer is awaited before the rest of the start.
		ActivityController<CandleMap> screen = Robolectric.buildActivity(CandleMap.class).create();
		CandleMap map = screen.get();
		final GoogleMap google = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Only rows 1 to 3 are within the nine days, so three markers mean the load has finished.
		idleUntil(() -> google.markers.size() == 3);
		screen.start().resume().visible();
		assertEquals("3 Candles Currently lit", ((TextView) map.findViewById(R.id.textView2)).getText().toString());
		// Lit candles are counted per country: two in France, one in Kenya.
		map.country(null);
		assertEquals(Arrays.asList("France(2)", "Kenya(1)"), items());
		// One entry per marker, each with its intention's count, so Peace appears twice.
		map.frequntly(null);
		assertEquals(Arrays.asList("Peace(2)", "Peace(2)", "Health(1)"), items());

		final Marker kenya = google.markers.get(2);
		assertEquals("Health", kenya.getTitle());
		// Row 3 holds 5 prayers. The click sends one, and the marker is replaced, so waiting for
		// the old one to vanish waits for the answer.
		google.onInfoWindowClickListener.onInfoWindowClick(kenya);
		idleUntil(() -> !google.markers.contains(kenya));
		// File line index 2 is row 3, now 5 + 1 = 6.
		assertTrue(Files.readAllLines(data.toPath()).get(2).endsWith("\t6"));
		Marker prayed = google.markers.get(2);
		TextView prayers = (TextView) google.infoWindowAdapter.getInfoContents(prayed).findViewById(R.id.textView2);
		assertEquals("6 Prayed", prayers.getText().toString());
		assertEquals(map.getString(R.string.praynow1),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());

		// A second prayer for the same intention only shows a notice. After 300 ms the file must
		// still read 6, so no request went out.
		google.onInfoWindowClickListener.onInfoWindowClick(prayed);
		Screens.idle();
		assertEquals("Thank you! You've already prayed for this intention",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Thread.sleep(300);
		assertTrue(Files.readAllLines(data.toPath()).get(2).endsWith("\t6"));
	}

	/** Without Play services the fragment gives no map: the screen says so and resumes. */
	@Test
	@Config(shadows = NoMap.class)
	public void noMapShowsTheToast() {
		Robolectric.buildActivity(CandleMap.class).setup();
		assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
	}

	@Implements(MapFragment.class)
	public static class NoMap {
		/**
		 * A null from getMap is what the screen sees when Play services give no map.
		 */
		@Implementation
		protected GoogleMap getMap() {
			return null;
		}
	}

	/**
	 * Reads the latest alert dialog's list entries as strings, in order.
	 */
	private static List<String> items() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) texts[i] = items[i].toString();
		return Arrays.asList(texts);
	}
}
