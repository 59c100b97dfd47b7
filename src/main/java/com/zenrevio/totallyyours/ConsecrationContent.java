/*
 * Fills textView2 with the consecration prayer in the asset font. The "name" saved in the
 * "Retreat" preferences goes into the vow and above the signature line, and "nameenterdate" goes
 * above the date line. Taps on the play image run a two-state toggle: one state starts or resumes
 * R.raw.consecrationprayer, the other pauses it and records the position. Tapping puase stops and
 * releases a playing player. onPause and onDestroy both read mp, and onPause also resets play, so
 * they rely on the views and listeners that onCreateView sets up.
 */
package com.zenrevio.totallyyours;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the consecration prayer with the saved name and date, and plays its recording. The player
 * state lives in mp, pausedPosition and the play image's tag.
 */
public class ConsecrationContent extends Fragment {

	TextView tv;
	int id;
	/**
	 * Preferences file "Retreat"; only "name" and "nameenterdate" are read.
	 */
	SharedPreferences sp;
	/**
	 * play is the toggle whose tag holds the state; a tap on puase stops playback.
	 */
	ImageView play,puase;
	/**
	 * Null until the first play, and null again after a stop or after onPause releases a playing
	 * player; otherwise it may hold a paused or finished player.
	 */
	MediaPlayer mp;
	/**
	 * Playback position in milliseconds saved at the last pause. Zero means there is no player to
	 * resume, so the play branch creates a new one; stop and onPause set it back to zero.
	 */
	int pausedPosition;

	public ConsecrationContent(int id) {

		this.id = id;
	}

	/**
	 * The system recreates fragments through this public no-argument constructor.
	 */
	public ConsecrationContent() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.consecration, container, false);
		sp = getActivity().getSharedPreferences("Retreat", Context.MODE_PRIVATE);
		tv = (TextView) v.findViewById(R.id.textView2);

		String prayer = "Day 34: Consecration day "
				+ "\n\n"
				+ "  On the day of consecration, either fast, give alms, or offer a votive candle for the good of another (or all of the above); do some spiritual penance and approach consecration in the spirit of mortification."
				+ "\n\n"
				+ "   Now go to Confession (or, if that is not possible, go during the 8 days prior) and then receive Communion with the intention of giving yourself to Jesus, as a slave of love, by the hands of Mary. Try to receive Communion per the method described in the Supplement of the book, \"True Devotion to the Blessed Virgin Mary\" above."
				+ "\n\n"
				+ "    Now pray the words of the consecration. Copy them and have them with you at church, read them after the Mass (in front of the tabernacle would be nice), and sign your copy of the Act of Consecration."
				+ "\n\n             Consecration Prayer     \n\n   O Eternal and incarnate Wisdom! O sweetest and most adorable Jesus! True God and true man, only Son of the Eternal Father, and of Mary, always virgin! I adore Thee profoundly in the bosom and splendors of Thy Father during eternity; and I adore Thee also in the virginal bosom of Mary, Thy most worthy Mother, in the time of Thine incarnation."
				+ "\n\n    I give Thee thanks for that Thou hast annihilated Thyself, taking the form of a slave in order to rescue me from the cruel slavery of the devil. I praise and glorify Thee for that Thou hast been pleased to submit Thyself to Mary, Thy holy Mother, in all things, in order to make me Thy faithful slave through her. But, alas! Ungrateful and faithless as I have been, I have not kept the promises which I made so solemnly to Thee in my Baptism; I have not fulfilled my obligations; I do not deserve to be called Thy child, nor yet Thy slave; and as there is nothing in me which does not merit Thine anger and Thy repulse, I dare not come by myself before Thy most holy and august Majesty. It is on this account that I have recourse to the intercession of Thy most holy Mother, whom Thou hast given me for a mediatrix with Thee. It is through her that I hope to obtain of Thee contrition, the pardon of my sins, and the acquisition and preservation of wisdom."
				+ "\n\n    Hail, then, O immaculate Mary, living tabernacle of the Divinity, where the Eternal Wisdom willed to be hidden and to be adored by angels and by men! Hail, O Queen of Heaven and earth, to whose empire everything is subject which is under God. Hail, O sure refuge of sinners, whose mercy fails no one. Hear the desires which I have of the Divine Wisdom; and for that end receive the vows and offerings which in my lowliness I present to thee."
				+ "\n\n    I, god, a faithless sinner, renew and ratify today in thy hands the vows of my Baptism; I renounce forever Satan, his pomps and works; and I give myself entirely to Jesus Christ, the Incarnate Wisdom, to carry my cross after Him all the days of my life, and to be more faithful to Him than I have ever been before. In the presence of all the heavenly court I choose thee this day for my Mother and Mistress. I deliver and consecrate to thee, as thy slave, my body and soul, my goods, both interior and exterior, and even the value of all my good actions, past, present and future; leaving to thee the entire and full right of disposing of me, and all that belongs to me, without exception, according to thy good pleasure, for the greater glory of God in time and in eternity."
				+ "\n\n    Receive, O benignant Virgin, this little offering of my slavery, in honor of, and in union with, that subjection which the Eternal Wisdom deigned to have to thy maternity; in homage to the power which both of you have over this poor sinner, and in thanksgiving for the privileges with which the Holy Trinity has favored thee. I declare that I wish henceforth, as thy true slave, to seek thy honor and to obey thee in all things."
				+ "\n\n    O admirable Mother, present me to thy dear Son as His eternal slave, so that as He has redeemed me by thee, by thee He may receive me! O Mother of mercy, grant me the grace to obtain the true Wisdom of God; and for that end receive me among those whom thou lovest and teachest, whom thou leadest, nourishest and protectest as thy children and thy slaves."
				+ "\n\n    O faithful Virgin, make me in all things so perfect a disciple, imitator and slave of the Incarnate Wisdom, Jesus Christ thy Son, that I may attain, by thine intercession and by thine example, to the fullness of His age on earth and of His glory in Heaven. Amen. "
				+ "\n\n"
				+ sp.getString("name", "")
				+ "\n------------------------------- \n(Sign your name here)"
				+ "\n\n"
				+ sp.getString("nameenterdate", "")
				+ "\n---------------------\n(Date)"
				+ "\n\n"
				+"After Consecration\n     Once you have consecrated yourself to Jesus through Mary, live that consecration. St. Louis-Marie de Montfort recommended the following:\n\n"
+" Keep praying to develop a \"great contempt\" for the spirit of this world\n\n"
+" Maintain a special devotion to the Mystery of the Incarnation (e.g., through meditation; spiritual reading; focusing on Feasts centering around the Incarnation, such as the Annunciation and the Nativity, etc.)\n\n"
+" Frequently recite the Ave, Rosary, and the Magnificat\n\n"
+" Recite, every day if it is not inconvenient, the \"Little Crown of the Blessed Virgin\" -- a series of Paters, Aves, and Glorias -- one Ave for each star in the Virgin's Crown. St. Louis has a special way of praying the Little Crown, which is recommended.\n\n"
+" Do everything through, with, in and for Mary for the sake of Jesus, with the prayer, \"I am all thine Immaculate One, with all that I have: in time and in eternity\" in your heart and on your lips\n\n"
+" Associate yourself with Mary in a special way before, during, and after Communion (see Supplement of the book, \"True Devotion to the Blessed Virgin Mary\" above)\n\n"
+" Wear a little iron chain (around the neck, arm, waist, or ankle) as an outward sign and reminder of holy slavery. This practice is optional, but very recommended by St. Louis. The appearance of this chain is not further specified.\n\n"
+" Renew the consecration once a year on the same date chosen above, and by following the same 33-day period of exercises. If desired, also renew the consecration monthly with the prayer, \"I am all thine and all I have is thine, O dear Jesus, through Mary, Thy holy Mother.";

		

		// The saved name is inserted twice, after "I," in the vow and above the signature line,
		// and the saved date above the date line. Missing preferences become empty strings, so the
		// text still builds.
		String newprayer = "O Eternal and incarnate Wisdom! O sweetest and most adorable Jesus! True God and true man, only Son of the Eternal Father, and of Mary, always virgin! I adore You profoundly in the bosom and splendours of Your Father during eternity; and I adore You also in the virginal bosom of Mary, Your most worthy Mother, in the time of Your incarnation.\n\nI give You thanks for that You have annihilated Yourself, taking the form of a slave in order to rescue me from the cruel slavery of the devil. I praise and glorify You for that You have been pleased to submit Yourself to Mary, Your holy Mother, in all things, in order to make me Your faithful slave through her. But, alas! Ungrateful and faithless as I have been, I have not kept the promises which I made so solemnly to You in my Baptism; I have not fulfilled my obligations; I do not deserve to be called Your child, nor yet Your slave; and as there is nothing in me which does not merit Your anger and Your repulse, I dare not come by myself before Your most holy and august Majesty. It is on this account that I have recourse to the intercession of Your most holy Mother, whom You have given me for a mediatrix with You. It is through her that I hope to obtain of You contrition, the pardon of my sins, and the acquisition and preservation of wisdom.\n\nHail, then, O immaculate Mary, living tabernacle of the Divinity, where the Eternal Wisdom willed to be hidden and to be adored by angels and by men! Hail, O Queen of Heaven and earth, to whose empire everything is subject which is under God. Hail, O sure refuge of sinners, whose mercy fails no one. Hear the desires which I have of the Divine Wisdom; and for that end receive the vows and offerings which in my lowliness I present to You.\n    I,"
				+ sp.getString("name", "")
				+ ", a faithless sinner, renew and ratify today in Your hands the vows of my Baptism; I renounce forever Satan, his pomps and works; and I give myself entirely to Jesus Christ, the Incarnate Wisdom, to carry my cross after Him all the days of my life, and to be more faithful to Him than I have ever been before. In the presence of all the heavenly court I choose You this day for my Mother and Mistress. I deliver and consecrate to You, as Your slave, my body and soul, my goods, both interior and exterior, and even the value of all my good actions, past, present and future; leaving to You the entire and full right of disposing of me, and all that belongs to me, without exception, according to Your good pleasure, for the greater glory of God in time and in eternity.\n\nReceive, O benignant Virgin, this little offering of my slavery, in honor of, and in union with, that subjection which the Eternal Wisdom deigned to have to Your maternity; in homage to the power which both of you have over this poor sinner, and in thanksgiving for the privileges with which the Holy Trinity has favoured You. I declare that I wish henceforth, as Your true slave, to seek Your honour and to obey You in all things.\n\nO admirable Mother, present me to Your dear Son as His eternal slave, so that as He has redeemed me by You, by You He may receive me! O Mother of mercy, grant me the grace to obtain the true Wisdom of God; and for that end receive me among those whom you love and teach, whom you lead, nourish and protect as Your children and Your slaves.\n\nO faithful Virgin, make me in all things so perfect a disciple, imitator and slave of the Incarnate Wisdom, Jesus Christ Your Son, that I may attain, by your intercession and by your example, to the fullness of His age on earth and of His glory in Heaven. Amen.\n\n"
				+ sp.getString("name", "")
				+ "\n------------------------------- \n(Sign your name here)"
				+ "\n\n"
				+ sp.getString("nameenterdate", "")
				+ "\n---------------------\n(Date)";
		play=(ImageView) v.findViewById(R.id.playimage);
		// The tag starts as "play", so the first tap takes the start branch of the toggle below.
		play.setTag("play");
		puase=(ImageView) v.findViewById(R.id.pauseimage);
		
		
		tv.setText(newprayer);
		String fontPath = "fonts/font.TTF";
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
		ViewGroup gr=(ViewGroup) v;
		// fontchange walks the whole inflated tree, so the prayer text and every other text view
		// get the asset font.
		fontchange(gr, tf);
		
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The tag, not mp.isPlaying(), decides the action. After the recording plays to
				// its end the tag still reads "pause", so the next tap only flips it back to
				// "play" and a second tap is needed to play again.
				if(play.getTag().toString().equals("play"))
				{
				    // Tag and image switch before the player starts, so the next tap takes the
				    // pause branch.
				    play.setTag("pause");
				    play.setImageResource(R.drawable.pausebig);	
					// A non-zero pausedPosition means a paused player still exists, so it resumes from
					// where it stopped instead of starting over.
					if(pausedPosition!=0)
					{
						// After a pause the player's current position equals pausedPosition, so
						// seeking there and starting resumes where it stopped; for a pause at
						// 42000 ms, playback continues from 42000 ms.
						mp.seekTo(mp.getCurrentPosition());
						mp.start();
						
					}else{
						// A player that played to its end is released first.
						if(mp!=null) mp.release();
						// Creates a fresh player for the raw recording. This path runs on the
						// first play and after a stop, or after onPause has reset pausedPosition, or
						// after the recording has played to its end.
						mp=MediaPlayer.create(getActivity(), R.raw.consecrationprayer);
				    	mp.start();
				    	}
				    
			}else if(play.getTag().toString().equals("pause")){
				// Reached only while the tag reads "pause". The toggle flips back even when
				// nothing is playing, so after this tap the image always shows play.
				play.setTag("play");
				play.setImageResource(R.drawable.playbig);
				// The position is saved only if audio was actually playing. If the clip has
				// finished, pausedPosition keeps its old value.
				if(mp.isPlaying())
					{
					// Pausing keeps the player alive, and the non-zero position stored next routes
					// the following play tap to the resume branch instead of creating a new
					// player.
					mp.pause();
					pausedPosition=mp.getCurrentPosition();
					Log.i("x",""+pausedPosition);
					}
				}
			}
		});	
		// Stop releases the player and clears pausedPosition, so the next play starts from the
		// beginning with a new player. It does nothing unless audio is playing, so a paused player
		// is kept.
		puase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mp!=null && mp.isPlaying())
				{
				// Stop, reset and release free the player in that order. Setting mp to null
				// afterwards keeps the play branch from touching the released object, since it
				// only releases a non-null mp.
				mp.stop();
				mp.reset();
				mp.release();
				mp=null;
				// Resetting tag, image and pausedPosition together returns the toggle to its
				// starting state, so the next tap creates a fresh player from the beginning.
				play.setTag("play");
				play.setImageResource(R.drawable.playbig);
				pausedPosition=0;
				}
			}
		});

	
		return v;
	}

	/**
	 * Leaving the screen releases a playing player, so audio does not continue in the background.
	 * A paused player is kept for resuming and released in onDestroy.
	 */
	@Override
	public void onPause() {
		// The framework requires the superclass call in this lifecycle method.
		super.onPause();
		// isPlaying is read only after the null check, since mp is null before the first play and
		// after a stop.
		if(mp!=null && mp.isPlaying())
		{
		mp.stop();
		mp.reset();
		mp.release();
		mp=null;
		// the player is gone, so the play button must start a new one
		play.setTag("play");
		play.setImageResource(R.drawable.playbig);
		pausedPosition=0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases a paused or finished player that onPause kept; if a stop or onPause already
		// released it, mp is null and nothing happens.
		if(mp!=null)
		{
		mp.release();
		}
	}
	
	
	/**
	 * Sets tf on every TextView in the tree, buttons and edit fields included since they extend
	 * TextView, and recurses into other ViewGroups.
	 */
	public void fontchange(ViewGroup group,Typeface tf)
	{
		for(int i=0;i<group.getChildCount();i++)
		{
			View child=group.getChildAt(i);
			if(child instanceof TextView)
			{
				((TextView)child).setTypeface(tf);
				
			}else if(child instanceof Button)
			{
				((Button)child).setTypeface(tf);
			}else if(child instanceof EditText)
			{
				((EditText)child).setTypeface(tf);
			}else if(child instanceof ViewGroup)
				
			{
				fontchange((ViewGroup)child, tf);
			}
		}
	}
}
