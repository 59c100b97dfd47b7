/*
 * Shows the days of one retreat part as a swipeable pager that opens at a chosen day. The
 * arguments carry a 0-based day index and a part index 0 to 3. The part selects a pair of parallel
 * arrays: string resource ids for the page text and labels for the header, plus the day count. A
 * page-change listener and two arrow images move between pages and keep the header on the current
 * day. The back image rebuilds the contents list for the same part.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RetreatPagerContent extends Fragment {
	ViewPager pager;
	TextView header;
	ImageView leftarrow, rightarrow,backbtn;
	/**
	 * position is the 0-based day within the part, and part is 0 to 3.
	 */
	int position,part;

	/**
	 * Number of days in the selected part: 12 for part 0 and 7 for the others.
	 */
	int count;

	FullScreenImageAdapter adapter;

	SharedPreferences sp;

	/**
	 * Page text resources. The index into each array matches the index into the partNtext label
	 * array of the same part.
	 */
	Integer[] part1 = { R.string.Day1, R.string.Day2, R.string.Day3,
			R.string.Day4, R.string.Day5, R.string.Day6, R.string.Day7,
			R.string.Day8, R.string.Day9, R.string.Day10, R.string.Day11,
			R.string.Day12 };

	Integer[] part2 = { R.string.Day13, R.string.Day14, R.string.Day15,
			R.string.Day16, R.string.Day17, R.string.Day18, R.string.Day19, };

	Integer[] part3 = { R.string.Day20, R.string.Day21, R.string.Day22,
			R.string.Day23, R.string.Day24, R.string.Day25, R.string.Day26, };

	Integer[] part4 = { R.string.Day27, R.string.Day28, R.string.Day29,
			R.string.Day30, R.string.Day31, R.string.Day32, R.string.Day33, };
	
	String[] part1text = { "Day 1","Day 2","Day 3","Day 4","Day 5","Day 6","Day 7","Day 8","Day 9","Day 10","Day 11","Day 12"};
	String[] part2text = {"Day 13","Day 14","Day 15","Day 16","Day 17","Day 18","Day 19"};
	String[] part3text = {"Day 20","Day 21","Day 22","Day 23","Day 24","Day 25","Day 26"};
	String[] part4text = {"Day 27","Day 28","Day 29","Day 30","Day 31","Day 32","Day 33"};
	
	/**
	 * No-argument constructor for platform recreation. The day and part then come only from the
	 * arguments.
	 */
	public RetreatPagerContent() {
	}

	/**
	 * Day and part also go into the arguments, so the system can recreate the fragment.
	 */
	public RetreatPagerContent(int position,int part) {
		this.position = position;
		this.part = part;
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putInt("part", part);
		setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		position = getArguments().getInt("position");
		part = getArguments().getInt("part");
		View v = inflater.inflate(R.layout.retreatpager, container, false);
		// Opens the same "Retreat" preferences file that the part picker writes the chosen part
		// into.
		sp = getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);

		pager = (ViewPager) v.findViewById(R.id.pager);
		header = (TextView) v.findViewById(R.id.textView1);
		rightarrow = (ImageView) v.findViewById(R.id.rightarrow);
		leftarrow = (ImageView) v.findViewById(R.id.leftarrow);
		backbtn = (ImageView)v.findViewById(R.id.imageView2);

		switch (part) {
		case 0:
			adapter = new FullScreenImageAdapter(getActivity(), part1);
			// position must lie within the chosen label array. For part 0 that is 0 to 11; for the
			// other parts it is 0 to 6.
			header.setText(part1text[position]);
			count = 12;
			break;
		case 1:
			adapter = new FullScreenImageAdapter(getActivity(), part2);
			header.setText(part2text[position]);
			count = 7;
			break;
		case 2:
			adapter = new FullScreenImageAdapter(getActivity(), part3);
			header.setText(part3text[position]);
			count = 7;
			break;
		case 3:
			adapter = new FullScreenImageAdapter(getActivity(), part4);
			header.setText(part4text[position]);
			count = 7;
			break;

		default:
			break;
		}

		pager.setAdapter(adapter);
		// The listener is attached after this call, so it does not set the header for the first
		// page. That is why the switch above sets it directly.
		pager.setCurrentItem(position);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (part) {
				case 0:
					header.setText(part1text[position]);
					break;
				case 1:
					header.setText(part2text[position]);
					break;
				case 2:
					header.setText(part3text[position]);
					break;
				case 3:
					header.setText(part4text[position]);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		rightarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves forward one page unless the current index equals count.
				if (pager.getCurrentItem()!=count) {
					pager.setCurrentItem(pager.getCurrentItem()+1);
				}	
			}
		});
		
		leftarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves back one page and stops at page 0.
				if (pager.getCurrentItem()!=0) {
					pager.setCurrentItem(pager.getCurrentItem()-1);
				}	
			}
		});
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back to the contents list of the same part, not to the part picker.
				getFragmentManager().beginTransaction().replace(R.id.retreatcontainer, new RetreatListView(part), "Retreatlist").commit();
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
	 * Pager adapter that turns each string resource id into one page.
	 */
	public class FullScreenImageAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		Context c;
		Integer[] list;

		// constructor
		public FullScreenImageAdapter(Context c, Integer[] list) {
			this.c = c;
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The cast expects the pageritem root to be a RelativeLayout. instantiateItem returns
			// that root as the page's key object.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(R.layout.pageritem, container, false);

			String fontPath = "fonts/font.TTF";
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
					fontPath);

			TextView tv = (TextView) v.findViewById(R.id.prayer);
			// setText(int) resolves the Integer as a string resource id rather than printing the
			// number.
			tv.setText(list[position]);
			tv.setTypeface(tf);

			((ViewPager) container).addView(v);

			// The returned view is the object the pager later hands to isViewFromObject and
			// destroyItem.
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);

		}

	}
	
	/**
	 * Applies the font the same way as in the list screen: depth-first over the children, with
	 * TextView subclasses caught by the first branch.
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

}
