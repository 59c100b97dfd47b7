/*
 * Builds a contact screen. It inflates the layout and fills three text views with an intro
 * message, a site address and an email address. Tapping the site address opens a browser, and
 * tapping the email address opens an email app chooser. After the listeners are set, one typeface
 * from the app's assets is applied to every text view in the inflated tree by the recursive
 * fontchange walk.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ContactUs extends Fragment
{
	TextView tv1,tv2,tv3;
	String data="If you'd like to reach us to provide feedback or suggestions for new feature,you can reach us through our website or email below:\n";
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		// attachToRoot is false because the fragment system adds the returned view to its
		// container itself.
		View v=inflater.inflate(R.layout.contactus, null, false);
		tv1=(TextView) v.findViewById(R.id.textView1);
		tv2=(TextView) v.findViewById(R.id.textView2);
		tv3=(TextView) v.findViewById(R.id.textView3);
		
		tv1.setText(data);
		tv2.setText("www.website.example");
		tv3.setText("contact@website.example");
		tv2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String url = "http://www.website.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW with an http URI lets the system pick an app that opens web links.
				i.setData(Uri.parse(url));
				startActivity(i);				
			}
		});
		
		tv3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);   
				// The message/rfc822 type limits the chooser to apps that accept email messages,
				// and EXTRA_EMAIL takes an array of recipients.
				emailIntent1.setType("message/rfc822");
				emailIntent1.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@website.example"});
 
				startActivity(Intent.createChooser(emailIntent1,"Send email using"));
				
			}
		});
		
		
		String fontPath = "fonts/font.TTF";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        // The cast needs the layout's root to be a ViewGroup, or it throws ClassCastException.
        ViewGroup vg=(ViewGroup)v;
        fontchange(vg,tf);
		
		return v;
	}
	
	/**
	 * Walks the descendants of group depth-first. Text-bearing children get the typeface and
	 * nested groups are walked in turn, while group itself and other leaf views are left alone.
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
