/*
 * Shows the prayer titles of one of four retreat parts, chosen by position, under a header holding
 * the part title. Both values come from the fragment arguments, so a recreated instance shows the
 * same list. Tapping a row swaps the retreat container to ContentPrayerPager opened at that
 * prayer, passing the row index and the part index. The back image swaps it to RetreatListView for
 * the same part. The title arrays here must keep the pager's page order, because only indexes
 * cross over.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ContentPrayer extends Fragment
{
	String []textpart1={"Veni Creator","Ave Maris Stella","Magnificat","Glory Be"};
	String []textpart2={"Litany of the Holy Spirit","Litany of the Blessed Virgin","Ave Maris Stella"};
	String []textpart3={"Litany of the Holy Spirit","Litany of the Blessed Virgin","Ave Maris Stella","St.Louis-Prayer to Mary","Recitation of the Rosary"};
	String []textpart4={"Litany of the Holy Spirit","Ave Maris Stella","Litany of the Holy name of Jesus","St.Louis-Prayer to Jesus","O Jesus Living in Mary"};
	TextView header;
	ListViewCustomAdapter adapter;
	ListView lv;
	String title;
	int position;
	ImageView backbtn;
	
	/**
	 * The system recreates fragments through this no-argument constructor and restores the
	 * arguments, which onCreateView reads.
	 */
	public ContentPrayer()
	{
	}

	/**
	 * Title and position also go into the arguments, so the system can recreate the fragment.
	 */
	public ContentPrayer(String part,int position)
	{   
		this.title=part;
        this.position=position;		
		Bundle b=new Bundle();
		b.putString("title", part);
		b.putInt("position", position);
		setArguments(b);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		// Values are read from the arguments, not the fields, because a recreated instance has
		// only the arguments.
		title=getArguments().getString("title");
		position=getArguments().getInt("position");
		View v=inflater.inflate(R.layout.contentprayer, null,false);
		
		lv=(ListView) v.findViewById(R.id.listView1);
		backbtn=(ImageView) v.findViewById(R.id.imageView2);
		// Values 0 to 3 select a title array; any other value matches no case and leaves adapter
		// unassigned.
		switch(position)
		{
		case 0:
			adapter=new ListViewCustomAdapter(getActivity(), textpart1);
			break;
		case 1:
			adapter=new ListViewCustomAdapter(getActivity(), textpart2);
			break;
		case 2:
			adapter=new ListViewCustomAdapter(getActivity(), textpart3);
			break;
		case 3:
			adapter=new ListViewCustomAdapter(getActivity(), textpart4);
			break;
		}

		lv.setAdapter(adapter);
		
		String fontPath = "fonts/font.TTF";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        header=(TextView) v.findViewById(R.id.textView1);
        header.setText(title);
        header.setTypeface(tf);
        
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Inside onItemClick the parameter position shadows the field, so the part index
				// is taken as ContentPrayer.this.position. Tapping the third row of part 2 builds
				// ContentPrayerPager(title, 2, 2).
				getFragmentManager()
						.beginTransaction()
						.replace(
								R.id.retreatcontainer,
								new ContentPrayerPager(title, position,ContentPrayer.this.position),"PrayerPager")
						.commit();

			}
		});
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here position is the field, which holds the part index, because onClick has no
				// parameter of that name.
				getFragmentManager().beginTransaction().replace(R.id.retreatcontainer,new RetreatListView(position),"Retreatlist").commit();
				
			}
		});
		
	
		return v;
	}

	class ListViewCustomAdapter extends BaseAdapter
	{
		LayoutInflater infleter;
		String ArrayData[];
		public ListViewCustomAdapter(Context c,String ArrayData[])
		{
			infleter=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.ArrayData=ArrayData;

		}

		@Override
		public int getCount() {

			return ArrayData.length;
		}

		@Override
		public Object getItem(int position) {

			return ArrayData[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Each call inflates a fresh row and ignores convertView. The getActivity call below
			// needs the fragment to be attached while rows are drawn.
			View v=infleter.inflate(R.layout.customlistview, null);
			TextView tv=(TextView) v.findViewById(R.id.textView1);
			
			String fontPath = "fonts/font.TTF";
	        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
	        tv.setTypeface(tf);
	        
			tv.setText(ArrayData[position]);
			return v;
		}

	}
}
