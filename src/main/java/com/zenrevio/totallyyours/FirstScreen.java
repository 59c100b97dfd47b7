/*
 * Runs the entry screen that, on first use, seeds the retreat's stored data and asks for the
 * user's name. Tapping the enter button checks the makedata flag in the "Retreat" preferences.
 * When it is unset, the tap writes 33-item JSON arrays for the three thought lists and the journal
 * text and audio lists, then shows a name dialog. A non-empty name sets makedata, saves the name
 * and today's date, and opens MainActivity. When the flag is already set, the tap goes straight to
 * MainActivity.
 */
package com.zenrevio.totallyyours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class FirstScreen extends Activity {
	String s = "Total Consecration to jesus through Mary\n"
			+ "by ST.louis de Montfort";
	TextView tv1, tv2, tv3, tv4;
	RelativeLayout enterbtn;
	SharedPreferences sp;
	ArrayList<String> firstthought, secondthought, thirdthought,
			dailyJournal, dailyJournalAudio;
	boolean makedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstscreen);
		Crashlytics.start(this);
		sp = getSharedPreferences("Retreat", MODE_PRIVATE);

		// Read once here and not refreshed while this screen stays open.
		makedata = sp.getBoolean("makedata", false);

		enterbtn = (RelativeLayout) findViewById(R.id.enterbtn);

		// Only these three labels are set to the asset font.
		final String fontPath = "fonts/font.TTF";
		Typeface tf1 = Typeface.createFromAsset(getAssets(), fontPath);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv1.setTypeface(tf1);
		tv2.setTypeface(tf1);
		tv4.setTypeface(tf1);
		// First entry prepares the stored data and asks for the name..
		enterbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("null")
			@Override
			public void onClick(View arg0) {
				// makedata is read once in onCreate and stored with the name, so until a name is
				// entered each tap seeds the data again and asks for the name.
				if (!makedata) {
					firstthought = new ArrayList<String>();
					secondthought = new ArrayList<String>();
					thirdthought = new ArrayList<String>();
					dailyJournal = new ArrayList<String>();
					dailyJournalAudio = new ArrayList<String>();
					// One slot per retreat day, 33 in all; the thought lists hold a single space
					// and the journal lists an empty string, so each saved value is a JSON array
					// of 33 strings.
					for (int i = 0; i < 33; i++) {
						firstthought.add(" ");
						secondthought.add(" ");
						thirdthought.add(" ");
						dailyJournal.add("");
						dailyJournalAudio.add("");
					}

					JSONArray first = new JSONArray(firstthought);
					JSONArray second = new JSONArray(secondthought);
					JSONArray third = new JSONArray(thirdthought);
					JSONArray journal = new JSONArray(dailyJournal);
					JSONArray journalaudio = new JSONArray(dailyJournalAudio);

					Log.i("json", "" + first.toString());
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("learningfirst", first.toString());
					ed.putString("learningsecond", second.toString());
					ed.putString("learningthird", third.toString());
					ed.putString("journal", journal.toString());
					ed.putString("journalaudio", journalaudio.toString());
					// Each seeding resets the consecration-day flag to false.
					ed.putBoolean("consecrationday", false);
					// commit writes synchronously, so the seeded lists are stored before the
					// dialog appears.
					ed.commit();

					AlertDialog.Builder dialog1 = new AlertDialog.Builder(
							FirstScreen.this);
					dialog1.setTitle("Name...");

					LinearLayout layout = new LinearLayout(FirstScreen.this);
					layout.setOrientation(LinearLayout.VERTICAL);

					TextView tv = new TextView(FirstScreen.this);
					tv.setText("(Required for Consecration Prayer)");
					final EditText edname = new EditText(FirstScreen.this);
					edname.setHint("Enter name");

					layout.addView(tv);
					layout.addView(edname);

					dialog1.setView(layout);
					dialog1.setPositiveButton("Add",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// With an empty name the dialog closes without saving,
									// makedata stays false and the next tap seeds again.
									if (edname.getText().length() > 0) {
										SimpleDateFormat f = new SimpleDateFormat(
												"dd-MM-yyyy");
										SharedPreferences.Editor editor=sp.edit();
									editor.putBoolean("makedata", true);
										editor.putString("name", edname
												.getText().toString());
										
										editor.putString("nameenterdate",
												f.format(Calendar.getInstance()
														.getTime()));
										editor.commit();
										Intent i = new Intent(FirstScreen.this,
												MainActivity.class);
										startActivity(i);
										// Finishing removes this screen, so Back from MainActivity
										// doesn't return here.
										finish();
									}
								}
							});
					dialog1.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								// Cancel keeps the seeded lists but saves no name.
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});
					dialog1.show();

				} else {
					Intent i = new Intent(FirstScreen.this, MainActivity.class);
					startActivity(i);
					finish();
				}

			}
		});

	}

	/**
	 * Applies the typeface to each TextView in the tree, recursing into nested groups.
	 */
	public void fontchange(ViewGroup group, Typeface tf) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v1 = group.getChildAt(i);
			if (v1 instanceof TextView) {
				((TextView) v1).setTypeface(tf);
			} else if (v1 instanceof Button) {
				((Button) v1).setTypeface(tf);
			} else if (v1 instanceof EditText) {
				((EditText) v1).setTypeface(tf);
			} else if (v1 instanceof ViewGroup)
				fontchange((ViewGroup) v1, tf);
		}
	}

}
