/*
 * Lists picture credits, where each row pairs a title from content with an image from the app's
 * assets and a credit line. Row 0 shows a PNG and one credit text; every later row n loads
 * images/image_n.jpg and shows the private-collection text. Rows are recycled through a Holder
 * tag. Images are decoded on a background AsyncTask into one static LRU cache, keyed by asset path
 * and shared by all instances. Each ImageView's tag holds its newest load task, so a task that
 * finishes after its row has been rebound is ignored.
 */
package com.zenrevio.totallyyours;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class CreditPage extends Fragment
{    
	/**
	 * The field is static and reassigned on each decode, so all instances share the asset manager
	 * of the last context used.
	 */
	static AssetManager assetManager;
	ListView lv;

	/**
	 * Seventeen titles give seventeen rows, so rows 1 to 16 need images/image_1.jpg through
	 * images/image_16.jpg in the assets.
	 */
	public String[] content={"Madonna with sleeping Christ child","Our Lady of Lourdes","The Annunciation","Our Lady of Fatima",
			"The Visitation","Our Lady of Mt. Carmel","The Assumption","Queenship of Mary","Nativity of Mary","Holy Name of Mary","Our Lady of Sorrows",
			"Our Lady of the Rosary","Presentation of Mary","Immaculate Conception","Our Lady of Guadalupe","Mother of God","Presentation of the Lord"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.creditpage, null,false);
		lv=(ListView) v.findViewById(R.id.listView1);
		
		String fontPath = "fonts/font.TTF";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        ViewGroup gv=(ViewGroup)v;
        // fontchange runs before setAdapter, so no rows exist yet; each row gets its typeface in
        // getView instead.
        fontchange(gv,tf);
		
		
		lv.setAdapter(new ListviewCustom(getActivity()));
		
		return v;
	}
	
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
	
	/**
	 * Caches a row's views in the row's tag; privateCollection is set again on every bind.
	 */
	class Holder
	{
		TextView content,content1;
		ImageView image;
		boolean privateCollection;		
	}
	
	
	class ListviewCustom extends BaseAdapter
	{
		LayoutInflater infleterlay;
		Context c;
		public ListviewCustom(Context c)
		{
			this.c=c;
			 infleterlay=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{   
			return content.length;
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the index, not the title.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder;
			// A row is inflated and given the typeface only when no recycled view is offered;
			// otherwise the row's cached Holder is reused.
			if(convertView==null)
			{
				View v=infleterlay.inflate(R.layout.customcredit, parent, false);
				holder=new Holder();
				holder.content=(TextView) v.findViewById(R.id.textView1);
				holder.content1=(TextView) v.findViewById(R.id.textView2);
				holder.image=(ImageView) v.findViewById(R.id.imageView1);
				
				String fontPath = "fonts/font.TTF";
		        Typeface tf = Typeface.createFromAsset(c.getAssets(), fontPath);
		        holder.content.setTypeface(tf);
		        holder.content1.setTypeface(tf);

				convertView=v;
				convertView.setTag(holder);
			}
			else
			{
				holder=(Holder) convertView.getTag();
			}
			holder.content.setText(content[position]);
			
			Uri path;
			// Row 0 is the only one credited differently; privateCollection records which credit
			// line to show.
			if(position==0)
			{
			 path=Uri.parse("images/ourlady.png");
			Image.loadToView(path.toString(), holder.image, c);
			holder.privateCollection=false;
			}
			else
			{
			 // For position 3 the path is images/image_3.jpg.
			 path=Uri.parse("images/image_"+position+".jpg");
			Image.loadToView(path.toString(), holder.image, c);
			holder.privateCollection=true;
			}
			
			
			// The credit text follows the flag set just above, so row 0 gets the first text and
			// every other row gets the second.
			if(!holder.privateCollection)
			{
				holder.content1.setText("(Giovanni Battista Salvi)");
			}
			else
			{
				holder.content1.setText("(Private collection)");
			}
			
			return convertView;
		}

	}
	
	
	private static class Image
	{
		private static LruCache<String, Bitmap> mMemoryCache=null;
		/**
		 * 10 × 1024 × 1024 = 10,485,760; sizeOf below counts bytes, so this is the cache's byte
		 * limit.
		 */
		private static int cacheSize = 1024 * 1024 * 10; // 10MiB
		public static Bitmap load(String urlString,Context c)
		{
			Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension, which is a sixteenth of the pixels: a 2000 ×
		// 1600 image comes out 500 × 400.
		options.inSampleSize = 4;
		assetManager=c.getAssets();
		
		try 
		{
			// A missing asset makes open throw IOException, which is caught so null is returned;
			// decodeStream also returns null for data it cannot decode.
			InputStream istr = assetManager.open(urlString);
			 bitmap= BitmapFactory.decodeStream(istr,new Rect(0, 0, 0, 0), options);
			 istr.close();
		} 
		catch (IOException e) 
		{			
		}
		
			return bitmap;
		}
		
		   @SuppressLint("NewApi")
		public static void loadToView(String url, ImageView view,Context c)
		   {   
		        // A null or empty path returns without touching the view, so the view keeps
		        // whatever image it had.
		        if (url == null || url.length() == 0)
		            return;
		         
		        // The cache is created here on first use, so getBitmapFromMemCache must not run
		        // before the first loadToView.
		        if (mMemoryCache == null)
		        {
		            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		                @Override
		                protected int sizeOf(String key, Bitmap bitmap) {
		                    // Counts the bytes the bitmap holds. A 500 × 400 ARGB_8888 bitmap has
		                    // 2000 row bytes, giving 800,000 bytes, so about thirteen such bitmaps
		                    // fit in the limit.
		                    return bitmap.getRowBytes() * bitmap.getHeight();
		                }
		            };
		        }   
		         
		        Bitmap bitmap = getBitmapFromMemCache(url);
		        if (bitmap == null)
		        {
		            imageDownloaderTask task = new imageDownloaderTask(c, view);
		            // The tag marks this task as the view's newest request, which onPostExecute
		            // checks.
		            view.setTag(task);
		            task.execute(url);
		        }
		        else
		        {
		            // No task is the newest request now, so an older one still running drops its
		            // result.
		            view.setTag(null);
		            view.setImageBitmap(bitmap);
		        }
		    }
		   @SuppressLint("NewApi")
		public static Bitmap getBitmapFromMemCache(String key) {
		        // Returns null on a miss, which makes loadToView start a background task.
		        return mMemoryCache.get(key);
		    }
		   
		   private static class imageDownloaderTask extends AsyncTask<String, Void, Bitmap>
		   {
			   private ImageView mTarget;
			   Context c;
			   public imageDownloaderTask(Context c, ImageView target)
				{
					mTarget = target;
					this.c=c;
				}
			   
			   @Override
			   protected void onPreExecute() 
			   {
			   mTarget.setTag(this);
			   }
			   
			   @SuppressLint("NewApi")
			   @Override
			   protected Bitmap doInBackground(String... params)
			   {
				   String url = params[0];
				   Bitmap result = null;
				   if (url != null)
				   {
				   // This runs on a worker thread. LruCache synchronizes get and put, so this
				   // insert can overlap reads on the main thread.
				   result = load(url,c);
				   if (result != null)
				   {
					   mMemoryCache.put(url, result);
				   }
				   }       
				   return result;
			   }
			   @Override
			   protected void onPostExecute(Bitmap result)
			   {
				   // If the view was reused for another request, this result is dropped and the
				   // newer request left to finish.
				   if (mTarget.getTag() == this)
				   {
				   // The tag is cleared so that no later completion matches; a null result leaves
				   // the view's earlier image in place.
				   mTarget.setTag(null);
				   if (result != null)
				   mTarget.setImageBitmap(result);
				   }
			   }
	   }
		   
			
	}
}
