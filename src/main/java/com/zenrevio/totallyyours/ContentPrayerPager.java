/*
 * Pages through the prayer texts of one retreat part in a ViewPager, with the header naming the
 * prayer on screen. partposition picks two arrays: a resource-id array that supplies each page's
 * body, and a title array that supplies the header. itemposition picks the first page shown. Both
 * indexes come from the arguments, so a recreated instance opens the same page. Arrow images step
 * one page either way, and the back image returns to the ContentPrayer list of the same part.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContentPrayerPager extends Fragment {

	Integer[] part0 = {};
	/**
	 * These are string resource ids of prayer bodies. Page i of a part shows entry i here and
	 * title i of the matching textpart array, so the two arrays must stay in the same order.
	 */
	Integer[] prayertextpart1 = { R.string.prayer1part_1, R.string.prayer2part_1, R.string.prayer3part_1, R.string.prayer4part_1 };
	Integer[] prayertextpart2 = { R.string.prayer1part_2, R.string.prayer2part_2, R.string.prayer3part_2 };
	Integer[] prayertextpart3 = { R.string.prayer1part_2, R.string.prayer2part_2, R.string.prayer3part_3,R.string.prayer4part_3, R.string.prayer5part_3 };
	Integer[] prayertextpart4 = { R.string.prayer1part_3, R.string.prayer2part_4, R.string.prayer3part_4, R.string.prayer4part_4, R.string.prayer5part_4 };
	String[] textpart1 = { "Veni Creator", "Ave Maris Stella", "Magnificat", "Glory Be" };
	String[] textpart2 = { "Litany of the Holy Spirit", "Litany of the Blessed Virgin", "Ave Maris Stella" };
	String[] textpart3 = { "Litany of the Holy Spirit","Litany of the Blessed Virgin", "Ave Maris Stella", "St.Louis-Prayer to Mary","Recitation of the Rosary" };
	String[] textpart4 = { "Litany of the Holy Spirit", "Ave Maris Stella","Litany of the Holy name of Jesus", "St.Louis-Prayer to Jesus","O Jesus Living in Mary" };
	ViewPager pager;
	/**
	 * count is the page total of the selected part and is set in the switch below.
	 */
	int itemposition, partposition, count;
	String title;
	TextView header;
	ImageView Backbtn, rightarrow, leftarrow;

	public ContentPrayerPager() {
	}

	/**
	 * The values also go into the arguments, so the system can recreate the fragment.
	 */
	public ContentPrayerPager(String title, int itemposition, int partposition) {
		this.itemposition = itemposition;
		this.partposition = partposition;
		this.title = title;
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putInt("itemposition", itemposition);
		b.putInt("partposition", partposition);
		setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Values are read from the arguments, because an instance recreated through the
		// no-argument constructor has only these.
		title = getArguments().getString("title");
		itemposition = getArguments().getInt("itemposition");
		partposition = getArguments().getInt("partposition");
		View v = inflater.inflate(R.layout.retreatpager, null, false);
		pager = (ViewPager) v.findViewById(R.id.pager);
		Backbtn = (ImageView) v.findViewById(R.id.imageView2);
		rightarrow = (ImageView) v.findViewById(R.id.rightarrow);
		leftarrow = (ImageView) v.findViewById(R.id.leftarrow);
		header=(TextView) v.findViewById(R.id.textView1);
		
		// For partposition 1 the pager gets three pages, count becomes 3 and the header shows
		// textpart2[itemposition]. An itemposition beyond the title array throws
		// ArrayIndexOutOfBoundsException here.
		switch (partposition) 
		{
		case 0:
			pager.setAdapter(new FullScreenImageAdapter(getActivity(),prayertextpart1));
			count = prayertextpart1.length;
			header.setText(textpart1[itemposition]);
			break;
		case 1:
			pager.setAdapter(new FullScreenImageAdapter(getActivity(),prayertextpart2));
			count = prayertextpart2.length;
			header.setText(textpart2[itemposition]);
			break;
		case 2:
			pager.setAdapter(new FullScreenImageAdapter(getActivity(),prayertextpart3));
			count = prayertextpart3.length;
			header.setText(textpart3[itemposition]);
			break;
		case 3:
			pager.setAdapter(new FullScreenImageAdapter(getActivity(),prayertextpart4));
			count = prayertextpart4.length;
			header.setText(textpart4[itemposition]);
			break;
		}
		// This runs after setAdapter so the pages exist, and ViewPager clamps the index into the
		// adapter's range.
		pager.setCurrentItem(itemposition);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) 
			{
				// arg0 is the newly selected page index, looked up in the same part's title array
				// as above.
				switch (partposition) 
				{
				case 0:
					header.setText(textpart1[arg0]);
					break;
				case 1:
					header.setText(textpart2[arg0]);
					break;
				case 2:
					header.setText(textpart3[arg0]);
					break;
				case 3:
					header.setText(textpart4[arg0]);
					break;
				}

			}

			// These bodies are empty, but the listener interface requires the methods.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {


			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		Backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager()
						.beginTransaction()
						.replace(
								R.id.retreatcontainer,
								new ContentPrayer(title, partposition),
								"pager").commit();
			}
		});

		// Steps forward one page. ViewPager clamps a request past the last page, so the last page
		// stays shown.
		rightarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if (pager.getCurrentItem() == count)
				{
				} else {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}

			}
		});
		leftarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// On page 0 nothing happens; on any other page the pager moves back one.
				if (pager.getCurrentItem() == 0) 
				{
				} else 
				{
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}

			}
		});

		return v;
	
	}

	
	public class FullScreenImageAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		Context c;
		Integer[] list;

		public FullScreenImageAdapter(Context c, Integer[] list) 
		{
			this.c = c;
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// instantiateItem returns the page view itself as the key, so this compares identity.
			// The cast requires the root of pageritem to be a RelativeLayout.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The page is inflated against container for its layout parameters but not attached,
			// since it is added to the pager explicitly afterwards.
			View v = inflater.inflate(R.layout.pageritem, container, false);
			
			String fontPath = "fonts/font.TTF";
	        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
	        TextView tv=(TextView) v.findViewById(R.id.prayer);
			// list holds resource ids, so this setText(int) loads the string resource.
			tv.setText(list[position]);
			tv.setTypeface(tf);
			((ViewPager) container).addView(v);
			return v;

		}

		/**
		 * Removes the same view that instantiateItem added and returned for this page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			((ViewPager) container).removeView((RelativeLayout) object);

		}

	}

}
