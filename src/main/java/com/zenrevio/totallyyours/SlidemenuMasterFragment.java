/*
 * Shows one page of a slide menu: the layout is inflated, the text view gets content chosen by
 * position, and the image and play-button views are shown or hidden to suit that position. id
 * holds a string resource id, and position decides how it is used: as plain text, as HTML, or set
 * aside for a fixed resource. Both values come from the two-argument constructor or, after
 * re-creation, from the saved-state Bundle written in onSaveInstanceState. Once the content is
 * set, fontchange walks the view tree and applies one asset font to every TextView it reaches.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SlidemenuMasterFragment extends Fragment {

	/**
	 * String resource id rendered into tv, and saved and restored under the key "id".
	 */
	int id;
	/**
	 * Toggled per position; the two in-scroll images also carry click listeners that open a video.
	 */
	ImageView outofscroll,inscrollimage1,inscrollimage2;
	/**
	 * Selects the switch branch in onCreateView; only the values 0, 1, 2, 5, 8 and 10 change
	 * anything on screen.
	 */
	int position;
	TextView tv;
	RelativeLayout upperlay;
	ImageView palaybutton;
	String consecrationdata = "Day 34: Consecration day \n\n  Consecration Prayer     \n\n   O Eternal and incarnate Wisdom! O sweetest and most adorable Jesus! True God and true man, only Son of the Eternal Father, and of Mary, always virgin! I adore Thee profoundly in the bosom and splendors of Thy Father during eternity; and I adore Thee also in the virginal bosom of Mary, Thy most worthy Mother, in the time of Thine incarnation.\n    I give Thee thanks for that Thou hast annihilated Thyself, taking the form of a slave in order to rescue me from the cruel slavery of the devil. I praise and glorify Thee for that Thou hast been pleased to submit Thyself to Mary, Thy holy Mother, in all things, in order to make me Thy faithful slave through her. But, alas! Ungrateful and faithless as I have been, I have not kept the promises which I made so solemnly to Thee in my Baptism; I have not fulfilled my obligations; I do not deserve to be called Thy child, nor yet Thy slave; and as there is nothing in me which does not merit Thine anger and Thy repulse, I dare not come by myself before Thy most holy and august Majesty. It is on this account that I have recourse to the intercession of Thy most holy Mother, whom Thou hast given me for a mediatrix with Thee. It is through her that I hope to obtain of Thee contrition, the pardon of my sins, and the acquisition and preservation of wisdom.\n    Hail, then, O immaculate Mary, living tabernacle of the Divinity, where the Eternal Wisdom willed to be hidden and to be adored by angels and by men! Hail, O Queen of Heaven and earth, to whose empire everything is subject which is under God. Hail, O sure refuge of sinners, whose mercy fails no one. Hear the desires which I have of the Divine Wisdom; and for that end receive the vows and offerings which in my lowliness I present to thee.\n    I, god, a faithless sinner, renew and ratify today in thy hands the vows of my Baptism; I renounce forever Satan, his pomps and works; and I give myself entirely to Jesus Christ, the Incarnate Wisdom, to carry my cross after Him all the days of my life, and to be more faithful to Him than I have ever been before. In the presence of all the heavenly court I choose thee this day for my Mother and Mistress. I deliver and consecrate to thee, as thy slave, my body and soul, my goods, both interior and exterior, and even the value of all my good actions, past, present and future; leaving to thee the entire and full right of disposing of me, and all that belongs to me, without exception, according to thy good pleasure, for the greater glory of God in time and in eternity.\n    Receive, O benignant Virgin, this little offering of my slavery, in honor of, and in union with, that subjection which the Eternal Wisdom deigned to have to thy maternity; in homage to the power which both of you have over this poor sinner, and in thanksgiving for the privileges with which the Holy Trinity has favored thee. I declare that I wish henceforth, as thy true slave, to seek thy honor and to obey thee in all things.\n    O admirable Mother, present me to thy dear Son as His eternal slave, so that as He has redeemed me by thee, by thee He may receive me! O Mother of mercy, grant me the grace to obtain the true Wisdom of God; and for that end receive me among those whom thou lovest and teachest, whom thou leadest, nourishest and protectest as thy children and thy slaves.\n    O faithful Virgin, make me in all things so perfect a disciple, imitator and slave of the Incarnate Wisdom, Jesus Christ thy Son, that I may attain, by thine intercession and by thine example, to the fullness of His age on earth and of His glory in Heaven. Amen. \n\nHello\n------------------------------- \n(Sign your name here)\n\n26/9/2014\n---------------------\n                            (Date) \n\nAfter Consecration\n     Once you have consecrated yourself to Jesus through Mary, live that consecration. St. Louis-Marie de Montfort recommended the following:\n Keep praying to develop a \"great contempt\" for the spirit of this world\n Maintain a special devotion to the Mystery of the Incarnation (e.g., through meditation; spiritual reading; focusing on Feasts centering around the Incarnation, such as the Annunciation and the Nativity, etc.)\n Frequently recite the Ave, Rosary, and the Magnificat\n Recite, every day if it is not inconvenient, the \"Little Crown of the Blessed Virgin\" -- a series of Paters, Aves, and Glorias -- one Ave for each star in the Virgin's Crown. St. Louis has a special way of praying the Little Crown, which is recommended.\n Do everything through, with, in and for Mary for the sake of Jesus, with the prayer, \"I am all thine Immaculate One, with all that I have: in time and in eternity\" in your heart and on your lips\n Associate yourself with Mary in a special way before, during, and after Communion (see Supplement of the book, \"True Devotion to the Blessed Virgin Mary\" above)\n Wear a little iron chain (around the neck, arm, waist, or ankle) as an outward sign and reminder of holy slavery. This practice is optional, but very recommended by St. Louis. The appearance of this chain is not further specified.\n Renew the consecration once a year on the same date chosen above, and by following the same 33-day period of exercises. If desired, also renew the consecration monthly with the prayer, \"I am all thine and all I have is thine, O dear Jesus, through Mary, Thy holy Mother.";

	/**
	 * Framework re-creation goes through this no-argument constructor; id and position are then
	 * restored from saved state.
	 */
	public SlidemenuMasterFragment() {
	}

	/**
	 * Used when the page is first built; the pair is later written to the state Bundle so a
	 * restored instance renders the same page.
	 */
	public SlidemenuMasterFragment(int id,int position) {
		this.id = id;
		this.position=position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v  = inflater.inflate(R.layout.slidemenumasterlayout, container, false);
		// A re-created fragment starts with both fields at 0, so they must be read back here,
		// before the switch below uses them.
		if (savedInstanceState != null) { 
			id = savedInstanceState.getInt("id");
			position = savedInstanceState.getInt("position");
		}
		outofscroll=(ImageView) v.findViewById(R.id.outofscroll);
		inscrollimage1=(ImageView) v.findViewById(R.id.inscrollimage1);
		inscrollimage2=(ImageView) v.findViewById(R.id.inscrollimage2);
		tv = (TextView) v.findViewById(R.id.textView2);
		upperlay=(RelativeLayout) v.findViewById(R.id.upperlayout);
		palaybutton=(ImageView) v.findViewById(R.id.playbutton);
		
		// Both scroll images launch the same view intent wrapped in a chooser, so the user is
		// offered the list of apps each time instead of a default handler opening it directly.
		inscrollimage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://www.youtube.com/watch?v=KItwIt9Vrgk");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				Intent chooser= Intent.createChooser(i,"Open with");
				startActivity(chooser);
			}
		});
		inscrollimage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://www.youtube.com/watch?v=KItwIt9Vrgk");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				Intent chooser = Intent.createChooser(i,"Open with");
				startActivity(chooser);
			}
		});
		
		// Positions other than 0, 1, 2, 5, 8 and 10 leave every view at its layout default and set
		// no text. For example, position 1 differs from 0 only by showing outofscroll.
		switch (position) {
		case 0:
			outofscroll.setVisibility(View.GONE);
			inscrollimage1.setVisibility(View.GONE);
			inscrollimage2.setVisibility(View.GONE);
			// setText(int) looks id up as a string resource, so id must be a valid resource id,
			// not a number to display.
			tv.setText(id);
			break;
		case 1:
			outofscroll.setVisibility(View.VISIBLE);
			inscrollimage1.setVisibility(View.GONE);
			inscrollimage2.setVisibility(View.GONE);
			tv.setText(id);
			break;
		case 2:
			outofscroll.setVisibility(View.GONE);
			inscrollimage1.setVisibility(View.GONE);
			inscrollimage2.setVisibility(View.GONE);
			tv.setText(id);
			break;
		case 5:
			outofscroll.setVisibility(View.GONE);
			inscrollimage1.setVisibility(View.GONE);
			inscrollimage2.setVisibility(View.GONE);
			// The resource is read as a raw string and passed through Html.fromHtml, so tags in it
			// render as styling rather than literal text.
			tv.setText(Html.fromHtml(getActivity().getResources().getString(id)));
			break;
		case 8:
			outofscroll.setVisibility(View.GONE);
			inscrollimage1.setVisibility(View.GONE);
			inscrollimage2.setVisibility(View.GONE);
			tv.setText(id);
			break;
		case 10:
			// Only this position turns on upperlay and the play button; the others leave them as
			// the layout declares.
			upperlay.setVisibility(View.VISIBLE);
			outofscroll.setVisibility(View.GONE);
			inscrollimage1.setVisibility(View.VISIBLE);
			inscrollimage2.setVisibility(View.VISIBLE);
			getActivity().getResources().getString(id);
			palaybutton.setVisibility(View.VISIBLE);
			tv = (TextView) v.findViewById(R.id.textView2);
			// The text shown here is always the passionofjesus resource, whatever id holds.
			tv.setText(Html.fromHtml(getActivity().getResources().getString(R.string.passionofjesus)));
			// LinkMovementMethod makes links in the HTML respond to taps; without it they are
			// styled but inert.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		default:
			break;
		}
		 // The font is applied only after all text is set, and the path is resolved inside the
		 // app's assets.
		 String  fontPath =  "fonts/font.TTF";
		 Typeface  tf =  Typeface.createFromAsset(getActivity().getAssets(),fontPath);
		 // The cast requires the inflated layout's root to be a ViewGroup.
		 ViewGroup gr=(ViewGroup) v;
		 fontchange(gr,tf);
		return v; 
	}

	/**
	 * Recurses depth-first through group: each TextView child gets tf, and each ViewGroup child is
	 * descended into, so text nested at any depth is covered.
	 */
	public void fontchange(ViewGroup group,Typeface tf) 
	{
		for (int i = 0; i < group.getChildCount(); i++) 
		{
			View v = group.getChildAt(i);
			if( v instanceof TextView )
			{
				((TextView)v).setTypeface(tf);
			}else if (v instanceof Button) 
			{
				((Button)v).setTypeface(tf);
			}
			else if( v instanceof EditText )
			{
				((EditText)v).setTypeface(tf);
			}
			else if( v instanceof ViewGroup )
			{
				fontchange((ViewGroup)v,tf);
			}
		}
	}

	/**
	 * Stores the same two fields the constructor set, so a re-created page shows identical
	 * content.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) { 
		// The keys must match the ones read in onCreateView.
		outState.putInt("id", id); 
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}
}
