/*
 * Hosts the retreat screens as fragments in one container, opening on the fragment tagged
 * "retreatcontentfirst", and handles the back button itself. On back it finds which tagged
 * fragment is visible and replaces it with the screen before it. The saved "Retreatpart" index
 * picks the part that the list and prayer screens reopen on.
 */
package com.zenrevio.totallyyours;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.crashlytics.android.Crashlytics;

public class RetreatContent extends Activity{
	 SharedPreferences sp;
	int part;
	String parttext;

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, as requesting a window feature after content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retreatcontener);
		Crashlytics.start(this);
		 sp=getSharedPreferences("Retreat", MODE_PRIVATE);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.retreatcontainer, new RetreatcontentFirst(), "retreatcontentfirst");
		fragmentTransaction.commit();
	}
	@Override
	public void onBackPressed() {
		
		// Read on each back press so it follows the part last saved; values 0 to 3 map to part
		// labels, and any other value leaves parttext unchanged, null until first set.
		part=sp.getInt("Retreatpart", 0);
		switch (part) {
		case 0:
			parttext="Prayer Part-I";
			break;
		case 1:
			parttext="Prayer Part-II";
			break;
		case 2:
			parttext="Prayer Part-III";
			break;
		case 3:
			parttext="Prayer Part-IV";
			break;

		default:
			break;
		}
		// Checked in order: the first screen exits to MainActivity; the list and consecration
		// screens go back to the first screen; the pager goes back to this part's list; the prayer
		// pager goes back to this part's pager. If none is visible nothing happens, because
		// super.onBackPressed is never called.
		Fragment	fragment = getFragmentManager().findFragmentByTag(
				"retreatcontentfirst"); 
		if (fragment != null && fragment.isVisible()) {
			
			Intent i=new Intent(this,MainActivity.class);
			startActivity(i);
			// Closes this activity once MainActivity has been started.
			finish();
		}else{
			 fragment = getFragmentManager().findFragmentByTag(
					"Retreatlist"); 
			if (fragment != null && fragment.isVisible()) {
				
			
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.retreatcontainer, new RetreatcontentFirst(), "retreatcontentfirst");
				fragmentTransaction.commit();
			}
			else{
				 fragment = getFragmentManager().findFragmentByTag(
						"pager"); 
				if (fragment != null && fragment.isVisible()) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.retreatcontainer, new RetreatListView(part), "Retreatlist");
					fragmentTransaction.commit();
				}else{
					 fragment = getFragmentManager().findFragmentByTag(
								"consecration");
				if (fragment != null && fragment.isVisible()) {

					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.replace(R.id.retreatcontainer, new RetreatcontentFirst(), "retreatcontentfirst");
					fragmentTransaction.commit();
				}else{
					 fragment = getFragmentManager().findFragmentByTag(
								"PrayerPager");
				if (fragment != null && fragment.isVisible()) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// The new fragment is tagged "pager", so the next back press takes the branch
					// that returns to the list.
					fragmentTransaction.replace(R.id.retreatcontainer, new ContentPrayer(parttext, part), "pager");
					fragmentTransaction.commit();
				}
				}
				}
			}
		}
		}
}
