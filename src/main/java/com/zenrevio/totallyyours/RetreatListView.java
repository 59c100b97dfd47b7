/*
 * Shows the contents list for one of four retreat parts: a theme row, the day rows and a prayers
 * row, under a part header and a theme label. onCreateView reads the part index from the fragment
 * arguments and uses it as the shared index into the row arrays, headertext and themetextarray. A
 * tapped row replaces the fragment in retreatcontainer with a theme page, a prayer page or a day
 * pager opened at the tapped day. The back image returns to the part picker. After inflation, one
 * asset font is applied down the whole view tree.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class RetreatListView extends Fragment {

	ListView list;
	ImageView backbtn;
	TextView header,theme;
	listviewadapter adapter;
	
	/**
	 * Each array has the same shape: row 0 is the theme title, the last row is "Prayers", and the
	 * rows between are days. part1 has 14 rows and the others have 9. The click handler depends on
	 * this layout to choose a page by row position.
	 */
	String[] part1 = {"Theme for first 12 days: Spirit of the World","Day 1","Day 2","Day 3","Day 4","Day 5","Day 6","Day 7","Day 8","Day 9","Day 10","Day 11","Day 12","Prayers"};
	String[] part2 = {"Theme for 7 days: Knowledge of Self","Day 13","Day 14","Day 15","Day 16","Day 17","Day 18","Day 19","Prayers"};
	String[] part3 = {"Theme for 7 days: Knowledge of the Blessed Virgin","Day 20","Day 21","Day 22","Day 23","Day 24","Day 25","Day 26","Prayers"};
	String[] part4 = {"Theme for 7 days: Knowledge of Jesus Christ","Day 27","Day 28","Day 29","Day 30","Day 31","Day 32","Day 33","Prayers"};
	
	/**
	 * Both arrays are indexed by part (0 to 3), in the same order as the switch cases.
	 */
	String[] themetextarray = {"Spirit of the World","Knowledge Of Self","Knowledge Of The Blessed Virgin","Knowledge Of Jesus Christ"};
	String[] headertext = {"Contents-Part I","Contents-Part II","Contents-Part III","Contents-Part IV"};
	
	int part;
	
	/**
	 * The platform needs this no-argument constructor to recreate the fragment. An instance built
	 * this way has no arguments, so onCreateView can only run on one created through the int
	 * constructor.
	 */
	public RetreatListView() {
	}
	/**
	 * The part also goes into the arguments, so the system can recreate the fragment.
	 */
	public RetreatListView(int position) {
		this.part = position;
		Bundle b = new Bundle();
		b.putInt("position", position);
		setArguments(b);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The part is read back from the arguments rather than trusted from the field, because a
		// recreated instance only keeps the Bundle.
		part = getArguments().getInt("position");
		View v = inflater.inflate(R.layout.retreatlistview,container,false);
		
		header = (TextView)v.findViewById(R.id.textView1);
		theme = (TextView)v.findViewById(R.id.textView2);
		backbtn = (ImageView)v.findViewById(R.id.imageView2);
		// A part outside 0 to 3 leaves adapter null and keeps the layout's own header and theme
		// text.
		switch (part) {
		case 0:
			adapter = new listviewadapter(getActivity(),part1);
			header.setText(headertext[0]);
			theme.setText(themetextarray[0]);
			break;
		case 1:
			adapter = new listviewadapter(getActivity(),part2);
			header.setText(headertext[1]);
			theme.setText(themetextarray[1]);
			break;
		case 2:
			adapter = new listviewadapter(getActivity(),part3);
			header.setText(headertext[2]);
			theme.setText(themetextarray[2]);
			break;
		case 3:
			adapter = new listviewadapter(getActivity(),part4);
			header.setText(headertext[3]);
			theme.setText(themetextarray[3]);
			break;

		default:
			break;
		}
		
		list = (ListView)v.findViewById(R.id.listView1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// First row opens the theme, last row the prayers, the rest the day pages
				if (position==0) {
					// Each case passes the part, its theme name and that part's themecontent
					// string resource to the theme page.
					switch (part) {
					case 0:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentThemeAndPrayer(part,themetextarray[0],R.string.themecontent1), "pager").commit();
						break;
					case 1:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentThemeAndPrayer(part,themetextarray[1],R.string.themecontent2), "pager").commit();
						break;
					case 2:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentThemeAndPrayer(part,themetextarray[2],R.string.themecontent3), "pager").commit();
						break;
					case 3:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentThemeAndPrayer(part,themetextarray[3],R.string.themecontent4), "pager").commit();
						break;

					default:
						break;
					}
				}else if(position==parent.getCount()-1) {
					switch (part) {
					case 0:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentPrayer("Prayer Part-I",part), "pager").commit();
						break;
					case 1:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentPrayer("Prayer Part-II",part), "pager").commit();
						break;
					case 2:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentPrayer("Prayer Part-III",part), "pager").commit();
						break;
					case 3:
						getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new ContentPrayer("Prayer Part-IV",part), "pager").commit();
						break;
					default:
						break;
					}
				}else {
					// Subtracting 1 drops the theme row to give a 0-based day within the part. For
					// example, in part 1 the "Day 13" row is position 1, which becomes index 0 and
					// maps to the first day of that part in the pager.
					getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatPagerContent(position-1,part), "pager").commit();
				}			
			}
		});
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back to the part picker. The list's own part is not passed, because the
				// picker starts fresh.
				getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatcontentFirst(), "retreatcontentfirst").commit();
			}
		});
		
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				fontPath);
		ViewGroup gr = (ViewGroup) v;
		fontchange(gr, tf);
		
		return v;
	}
	
	/**
	 * Recursively walks only the children of group, depth-first. Button and EditText both extend
	 * TextView, so the first branch already handles them. Only ViewGroups that are not TextViews
	 * are descended into.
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
			} else if (v1 instanceof ViewGroup) {
				fontchange((ViewGroup) v1, tf);
			}
		}
	}
	
	/**
	 * Row adapter over a fixed string array; the row index is both the item and its id.
	 */
	class listviewadapter extends BaseAdapter{
		
		Context c;
		String[] str;
		LayoutInflater infleter;
		
		public listviewadapter(Context c,String[] str) {
			this.c = c;
			this.str = str;
			infleter = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The row count is what the click handler's last-row test reads through
			// parent.getCount().
			return str.length;
		}

		@Override
		public Object getItem(int position) {
			return str[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new customlistview row on every call and loads the asset font for each
			// row. Because it calls the enclosing fragment's getActivity, it must only run while
			// the fragment is attached.
			View v = infleter.inflate(R.layout.customlistview, null);
			TextView tv = (TextView)v.findViewById(R.id.textView1);
			tv.setText(str[position]);
			
			String fontPath = "fonts/font.TTF";
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),fontPath);
			tv.setTypeface(tf);
			
			return v;
		}
		
	}

}
