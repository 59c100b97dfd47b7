/*
 * Hosts a candle screen whose fragments share one container, and routes the Back key by which
 * fragment is showing. onCreate reads a tag extra, keeps it in the tag field and shows
 * Candlefirst, registered as "first". onBackPressed leaves the activity for the screen named by
 * that tag when "first" is visible, and otherwise swaps the container back to an earlier fragment.
 * onActivityResult passes results on to the visible "second" fragment.
 */
package com.zenrevio.totallyyours;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.crashlytics.android.Crashlytics;

public class Lightcandle extends Activity {
	/**
	 * Where this screen was opened from; set in onCreate and read by onBackPressed. It stays null
	 * when the extras carry no tag or a tag other than the seven handled values.
	 */
	String  tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightcandle);
		Crashlytics.start(this);
		// Each known tag value is stored and passed into Candlefirst; non-null extras without one
		// of the seven known tags add no fragment at all.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("tag") && b.getString("tag").equals("Main")) {
				tag = "Main";

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(tag), "first")
						.commit();

			}
			else if (b.containsKey("tag") && b.getString("tag").equals("New")) {
				tag = "New";

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(tag), "first")
						.commit();
			} 
			else if (b.containsKey("tag") && b.getString("tag")
					.equals("reflection")) {
				tag = "reflection";

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(tag), "first")
						.commit();
			} else if (b.containsKey("tag") && b.getString("tag").equals("prayer")) {
				tag = "prayer";

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(tag), "first")
						.commit();
			} else if (b.containsKey("tag") && b.getString("tag").equals("journal")) {
				tag = "journal";

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(tag), "first")
						.commit();
			} else if (b.containsKey("tag") && b.getString("tag")
					.equals("learning")) {
				tag = "learning";

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(tag), "first")
						.commit();
			}
			else if (b.containsKey("tag") && b.getString("tag")
					.equals("dashboard")) {
				tag = "dashboard";

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(tag), "first")
						.commit();
			}

		} else {
			// Without extras, Candlefirst is built with no tag, and Back leads home as its back
			// image does.
			tag = "Main";
			getFragmentManager().beginTransaction()
					.replace(R.id.lightcandle, new Candlefirst(), "first")
					.commit();
		}

	}

	@Override
	public void onBackPressed() {

		Fragment candleFirstFragment = getFragmentManager().findFragmentByTag(
				"first");
		// With "first" showing, Back leaves the activity: "Main" and "New" open MainActivity and
		// NewRetreat, and the other five tags reopen CustomTabActivity with that same tag passed
		// back, e.g. "journal" sends tag "journal".
		if (candleFirstFragment != null && candleFirstFragment.isVisible()) {
			if(tag.equals("Main"))
			{
				Log.i("visible", "true");
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
				finish();
				return;
			}
			else if(tag.equals("New"))
			{
				Log.i("visible", "true");
				Intent i = new Intent(this, NewRetreat.class);
				startActivity(i);
				finish();
				return;
			}
			else if(tag.equals("reflection"))
			{
				Log.i("visible", "true");
				Intent i = new Intent(this, CustomTabActivity.class);
				i.putExtra("tag", "reflection");
				startActivity(i);
				finish();
				return;
			}
			else if(tag.equals("prayer"))
			{
				Intent i = new Intent(this, CustomTabActivity.class);
				i.putExtra("tag", "prayer");
				startActivity(i);
				finish();
				return;
			}
			else if(tag.equals("journal"))
			{
				Intent i = new Intent(this, CustomTabActivity.class);
				i.putExtra("tag", "journal");
				startActivity(i);
				finish();
				return;
			}
			else if(tag.equals("learning"))
			{
				Intent i = new Intent(this, CustomTabActivity.class);
				i.putExtra("tag", "learning");
				startActivity(i);
				finish();
				return;
			}
			else if(tag.equals("dashboard"))
			{
				Intent i = new Intent(this, CustomTabActivity.class);
				i.putExtra("tag", "dashboard");
				startActivity(i);
				finish();
				return;
			}

		}
		// Fragments replaced in from Candlefirst return to it with an empty tag; the activity's
		// tag field is unchanged, so a later Back from "first" still goes to the original caller.
		Fragment candleSecondFragment = getFragmentManager()
				.findFragmentByTag("second");

		// Checks run in the order second, praynow, mycandles, praynowintention; when none is
		// visible Back does nothing, because super.onBackPressed is never called.
		if (candleSecondFragment != null && candleSecondFragment.isVisible()) {

			getFragmentManager().beginTransaction()
					.replace(R.id.lightcandle, new Candlefirst(""), "first")
					.commit();
		} else {
			Fragment praynowFiragment = getFragmentManager().findFragmentByTag(
					"praynow");
			if (praynowFiragment != null && praynowFiragment.isVisible()) {

				getFragmentManager()
						.beginTransaction()
						.replace(R.id.lightcandle, new Candlefirst(""), "first")
						.commit();
			} else {
				Fragment myCandlesFragment = getFragmentManager()
						.findFragmentByTag("mycandles");
				if (myCandlesFragment != null
						&& myCandlesFragment.isVisible()) {

					getFragmentManager().beginTransaction()
							.replace(R.id.lightcandle, new Candlefirst(""), "first")
							.commit();
				} else {
					Fragment praynowintentionfragment = getFragmentManager()
							.findFragmentByTag("praynowintention");
					// From "praynowintention" Back steps to PrayNow under the "praynow" tag, so a
					// further Back then reaches Candlefirst.
					if (praynowintentionfragment != null
							&& praynowintentionfragment.isVisible()) {
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.lightcandle,
										new PrayNow(), "praynow").commit();
					}

				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the visible "second" fragment receives results; the call goes to it directly before
		// the default activity handling runs.
		Fragment candleSecondFragment = getFragmentManager()
				.findFragmentByTag("second");

		if (candleSecondFragment != null && candleSecondFragment.isVisible())
		{
			candleSecondFragment.onActivityResult(requestCode, resultCode,
					data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
