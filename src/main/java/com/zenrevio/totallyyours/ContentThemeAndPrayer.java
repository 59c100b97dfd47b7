/*
 * Shows one theme's title and its text, given as a string resource id, and applies the app font
 * across the inflated tree. A back image swaps the retreat container to RetreatListView for the
 * stored position. All three values travel in the arguments and are read back in onCreateView, so
 * a recreated instance shows the same theme.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ContentThemeAndPrayer extends Fragment
{
	int position,themeContent;
	String themeTital;
	TextView title,content;
	ImageView backbtn;
	
	
	/**
	 * The system uses this constructor when it recreates the fragment; the values then come only
	 * from the arguments.
	 */
	public ContentThemeAndPrayer()
	{
	}

	/**
	 * themeContent is a string resource id, passed to setText(int) below. The values also go
	 * into the arguments, so the system can recreate the fragment.
	 */
	public ContentThemeAndPrayer(int position,String themeTitle,int themeContent)
	{
		this.themeTital=themeTitle;
		this.themeContent=themeContent;
		this.position=position;
		Bundle b=new Bundle();
		b.putInt("position", position);
		b.putString("themeTitle", themeTitle);
		b.putInt("themeContent", themeContent);
		setArguments(b);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
		position=getArguments().getInt("position");
		themeTital=getArguments().getString("themeTitle");
		themeContent=getArguments().getInt("themeContent");

		View v=inflater.inflate(R.layout.contentthemetextandprayer, null, false);
		title=(TextView) v.findViewById(R.id.textView1);
		content=(TextView) v.findViewById(R.id.textView2);
		
		title.setText(themeTital);
		// The int overload loads the string resource; an id that names no resource throws
		// Resources.NotFoundException.
		content.setText(themeContent);
		String fontPath = "fonts/font.TTF";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        ViewGroup gr=(ViewGroup)v;
        // The cast needs the layout's root to be a ViewGroup.
        fontchange(gr,tf);

		backbtn=(ImageView) v.findViewById(R.id.imageView2);
        
        backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction().replace(R.id.retreatcontainer,new RetreatListView(position),"Retreatlist").commit();
			}
		});
		
		
		
		return v;
	}
	
	/**
	 * Sets the typeface on text-bearing descendants of group, recursing into nested groups.
	 */
	public void fontchange(ViewGroup group, Typeface tf)
    {
    	int count=group.getChildCount();
    	for(int i=0;i<count;i++)
    	{
    		View v1=group.getChildAt(i);
    		if(v1 instanceof TextView)
    		{
    			((TextView) v1).setTypeface(tf);
    		}
    		else if(v1 instanceof Button)
    		{
    			((Button) v1).setTypeface(tf);
    		}
    		else if(v1 instanceof EditText)
    		{
    			((EditText) v1).setTypeface(tf);
    		}
    		else if(v1 instanceof ViewGroup)
    		{
    			fontchange((ViewGroup) v1, tf);
    		}
    		
    	}
    }
}
