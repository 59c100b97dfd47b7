/*
 * Hosts a tabbed screen where four tabs swap reflection, prayer, journal and learning fragments
 * into the container R.id.fram, while the fifth tab, like the back key, opens MainActivity and
 * finishes this activity. onCreate builds one instance of each fragment and applies a bundled font
 * to every text view. It then picks the first fragment from the saved "tag" on recreation, else
 * from the launching intent's "tag" extra, else reflection. onSaveInstanceState records the tag of
 * the fragment found by getVisibleFragment, so that choice survives recreation. The reflection
 * fragment receives the activity's MediaPlayer when it is constructed.
 */
package com.zenrevio.totallyyours;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

public class CustomTabActivity extends Activity implements View.OnClickListener {

	LinearLayout tablayout;
	RelativeLayout prayerTab, reflectionTab, homeTab, journalTab, learningTab;
	LinearLayout mainlayout;
	Fragment prayerFragment, reflectionFragment, dashboardFragment;
	Fragment learningFragment, journalFragment;
	/**
	 * Player handed to the reflection fragment built in onCreate; it is replaced with a new player
	 * when the reflection tab is restored from saved state.
	 */
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView; Android throws if it is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabactivity);
        Crashlytics.start(this);
		// Created before the fragments because DalyReflection takes it as a constructor argument.
		mp = new MediaPlayer();
		reflectionFragment = new DalyReflection(mp);
		prayerFragment = new DailyPrayers();
		journalFragment = new DailyJournal();
		learningFragment = new DailLearning();
		dashboardFragment = new DashBordActivity();
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content);
		// Runs after setContentView, so the inflated layout's views are already under the content
		// root and all receive the font.
		fontchange(rootView, tf);

		homeTab = (RelativeLayout) findViewById(R.id.l1);
		reflectionTab = (RelativeLayout) findViewById(R.id.l2);
		prayerTab = (RelativeLayout) findViewById(R.id.l3);
		journalTab = (RelativeLayout) findViewById(R.id.l4);
		learningTab = (RelativeLayout) findViewById(R.id.l5);
		tablayout = (LinearLayout) findViewById(R.id.tablayout);

		homeTab.setOnClickListener(this);
		reflectionTab.setOnClickListener(this);
		prayerTab.setOnClickListener(this);
		journalTab.setOnClickListener(this);
		learningTab.setOnClickListener(this);

		// Restored state takes precedence over the intent; a saved tag that matches none of the
		// branches below commits no fragment here.
		if (savedInstanceState != null) {
			
			Bundle b = savedInstanceState;
			if (b.containsKey("tag")
					&& b.getString("tag").equals("learning")) {
				learningTab.setBackgroundResource(R.color.sel);
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.fram, learningFragment, "learning")
						.commit();
			} else if (b.containsKey("tag")
					&& b.getString("tag").equals("reflection")) {
				reflectionTab.setBackgroundResource(R.color.sel);
				// On restore, the reflection tab gets a fresh MediaPlayer and a new DalyReflection
				// instance instead of the one built above, whose player is released.
				mp.release();
				mp = new MediaPlayer();
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.fram,new DalyReflection(mp), "reflection")
						.commit();
				
			} else if (b.containsKey("tag") && b.getString("tag").equals("prayer")) {
				prayerTab.setBackgroundResource(R.color.sel);
				getFragmentManager().beginTransaction()
							.replace(R.id.fram, prayerFragment, "prayer").commit();
			} else if (b.containsKey("tag") && b.getString("tag").equals("journal")) {
				journalTab.setBackgroundResource(R.color.sel);
				getFragmentManager().beginTransaction()
							.replace(R.id.fram, journalFragment, "journal").commit();
			}else if (b.containsKey("tag") && b.getString("tag").equals("dashbord")) {
				// The dashboard is shown without the tab bar, so no tab is highlighted for it.
				tablayout.setVisibility(LinearLayout.GONE);
				getFragmentManager().beginTransaction()
						.replace(R.id.fram, dashboardFragment, "dashbord").commit();
			}
			
		} else {
			// The intent path matches the extra "dashboard" but commits that fragment under the
			// tag "dashbord", which is the spelling the restore branch above compares with.
			Bundle bundle1 = getIntent().getExtras();
			
		
			if (bundle1 != null) {
				if (bundle1.containsKey("tag")
						&& bundle1.getString("tag").equals("learning")) {
					learningTab.setBackgroundResource(R.color.sel);
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.fram, learningFragment, "learning")
							.commit();
				} else if (bundle1.containsKey("tag")
						&& bundle1.getString("tag").equals("reflection")) {
					reflectionTab.setBackgroundResource(R.color.sel);
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.fram, reflectionFragment, "reflection")
							.commit();
				} else if (bundle1.containsKey("tag") && bundle1.getString("tag").equals("prayer")) {
					prayerTab.setBackgroundResource(R.color.sel);
					getFragmentManager().beginTransaction()
							.replace(R.id.fram, prayerFragment, "prayer").commit();
				} else if (bundle1.containsKey("tag") && bundle1.getString("tag").equals("journal")) {
					journalTab.setBackgroundResource(R.color.sel);
					getFragmentManager().beginTransaction()
							.replace(R.id.fram, journalFragment, "journal").commit();
				}else if (bundle1.containsKey("tag") && bundle1.getString("tag").equals("dashboard")) {
					tablayout.setVisibility(LinearLayout.GONE);
					getFragmentManager().beginTransaction()
							.replace(R.id.fram, dashboardFragment, "dashbord").commit();
				}
			} else {
				// With no extras at all, the reflection tab is selected and shown by default;
				// extras with an unknown or missing tag select nothing.
				reflectionTab.setBackgroundResource(R.color.sel);
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.fram, reflectionFragment, "reflection")
						.commit();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// The tag of whichever fragment getVisibleFragment reports is stored under "tag", and
		// onCreate reads it back on recreation to pick the same tab and fragment. With none
		// shown, no tag is stored.
		Fragment visible = getVisibleFragment();
		if (visible != null) {
			outState.putString("tag", visible.getTag());
		}
	
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction();
		// Each fragment case resets all five tab backgrounds to R.color.nor and then marks its own
		// tab with R.color.sel, so one tab appears selected after the click.
		switch (v.getId()) {
		// The home tab swaps no fragment; it starts MainActivity and finishes this activity so
		// that it is not left on the back stack.
		case R.id.l1:
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			this.finish();
			break;

		case R.id.l2:
			homeTab.setBackgroundResource(R.color.nor);
			reflectionTab.setBackgroundResource(R.color.sel);
			prayerTab.setBackgroundResource(R.color.nor);
			journalTab.setBackgroundResource(R.color.nor);
			learningTab.setBackgroundResource(R.color.nor);
			// replace removes whatever fragment sits in R.id.fram and adds the chosen one under
			// its tag, which is the tag getVisibleFragment later searches for.
			getFragmentManager().beginTransaction()
					.replace(R.id.fram, reflectionFragment, "reflection")
					.commit();
			break;
		case R.id.l3:
			homeTab.setBackgroundResource(R.color.nor);
			reflectionTab.setBackgroundResource(R.color.nor);
			prayerTab.setBackgroundResource(R.color.sel);
			journalTab.setBackgroundResource(R.color.nor);
			learningTab.setBackgroundResource(R.color.nor);
			getFragmentManager().beginTransaction()
					.replace(R.id.fram, prayerFragment, "prayer").commit();
			break;
		case R.id.l4:
			homeTab.setBackgroundResource(R.color.nor);
			reflectionTab.setBackgroundResource(R.color.nor);
			prayerTab.setBackgroundResource(R.color.nor);
			journalTab.setBackgroundResource(R.color.sel);
			learningTab.setBackgroundResource(R.color.nor);
			getFragmentManager().beginTransaction()
					.replace(R.id.fram, journalFragment, "journal").commit();
			break;
		case R.id.l5:
			homeTab.setBackgroundResource(R.color.nor);
			reflectionTab.setBackgroundResource(R.color.nor);
			prayerTab.setBackgroundResource(R.color.nor);
			journalTab.setBackgroundResource(R.color.nor);
			learningTab.setBackgroundResource(R.color.sel);
			getFragmentManager().beginTransaction()
					.replace(R.id.fram, learningFragment, "learning").commit();
			break;

		default:
			break;
		}

	}

	/**
	 * Walks the view tree depth-first from rootView, setting tf on each TextView-derived child and
	 * recursing into nested ViewGroups; views added after the call keep their own typeface.
	 */
	public void fontchange(ViewGroup rootView, Typeface tf) {

		for (int i = 0; i < rootView.getChildCount(); i++) {
			View view = rootView.getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTypeface(tf);
			} else if (view instanceof Button) {
				((Button) view).setTypeface(tf);
			} else if (view instanceof EditText) {
				((EditText) view).setTypeface(tf);
			} else if (view instanceof ViewGroup) {
				fontchange((ViewGroup) view, tf);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always goes to MainActivity and finishes this activity, instead of popping
		// fragments or returning to whatever screen launched it.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		this.finish();
	}
	/**
	 * Acts on the static player field of DalyReflection, not on this activity's mp field. Only a
	 * player that is currently playing is stopped, reset, released and set to null; a paused or
	 * idle player is left as it is.
	 */
	public void stopPlaying() {
		
		if (DalyReflection.mp != null) {
			
			if(DalyReflection.mp.isPlaying())
			{
				DalyReflection.mp.stop();
				DalyReflection.mp.reset();
				DalyReflection.mp.release();
				DalyReflection.mp = null;
			}
		}
	}
	/**
	 * Checks the tags in a fixed order (reflection, prayer, journal, learning, dashbord) and
	 * returns the first fragment that is both found and visible. Example: after the journal tab is
	 * tapped, the reflection and prayer lookups find nothing visible, so the journal fragment is
	 * returned.
	 */
	public Fragment getVisibleFragment(){
	    Fragment fragment = getFragmentManager().findFragmentByTag("reflection");
	    if(fragment!=null && fragment.isVisible())
	        return fragment;
	    
	    Fragment other=getFragmentManager().findFragmentByTag("prayer");
	    if(other!=null && other.isVisible())
	        return other;
	    
	    other=getFragmentManager().findFragmentByTag("journal");
	    if(other!=null && other.isVisible())
	        return other;
	    
	    other=getFragmentManager().findFragmentByTag("learning");
	    if(other!=null && other.isVisible())
	        return other;
	    
	    other=getFragmentManager().findFragmentByTag("dashbord");
	    if(other!=null && other.isVisible())
	        return other;
	    
	    // nothing visible: fall back to the reflection lookup
	    return fragment;
	}

}
