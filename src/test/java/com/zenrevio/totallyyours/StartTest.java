/*
 * Renders FirstScreen at a fixed 360x640 dp extra-high-density configuration with native graphics,
 * saves the drawn decor view as target/start.png, and prints every visible non-empty text. The
 * only assertion is that "Enter" is among those texts.
 */
package com.zenrevio.totallyyours;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: launches FirstScreen as the host would, with the host's audio device given, writes
 * target/start.png of the screen and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	@Test
	public void startShowsFirstScreen() throws Exception {
		// Gives every media source a 1000 ms duration so the screen's audio can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		FirstScreen activity = Robolectric.buildActivity(FirstScreen.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size from the layout that setup() ran; a zero size
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// Creates the target directory if it is missing, since FileOutputStream does not.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("FirstScreen shows: " + texts + " (picture: " + png.getAbsolutePath() + ")");
		assertTrue(texts.toString(), texts.contains("Enter"));
	}

	/**
	 * Walks the tree depth-first; an invisible or gone view is skipped along with all its
	 * children, so hidden texts are never reported.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
