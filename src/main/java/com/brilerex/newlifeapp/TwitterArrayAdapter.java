/*
 * Builds tweet rows from the TwitterDetails array last given to reload, each row an icon, an HTML
 * message with clickable links and a date. Each getView call inflates a row, scales the swipe
 * distance to screen density and puts one new touch listener on the row's three views. That
 * listener compares where a touch went down with where it last moved, and when the horizontal
 * distance passes the minimum it broadcasts SWIPED_LEFT or SWIPED_RIGHT. The static scrolling flag
 * is shared by every row: a cancelled touch sets it and blocks the next swipe, and the next touch
 * that ends without a swipe clears it.
 */
package com.brilerex.newlifeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class TwitterArrayAdapter extends ArrayAdapter<TwitterDetails> implements View.OnTouchListener, AdapterView.OnItemClickListener {

	Context context;
	int layoutResourceId;
	/**
	 * Rows read by getCount and getView; reload replaces it, after which it can differ from the
	 * list the superclass was built with.
	 */
	TwitterDetails data[] = null;
	
	public TwitterArrayAdapter(Context context, int layoutResourceId, TwitterDetails[] data){
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * Static and public, so one flag serves every instance; while it is set, an ACTION_UP ends
	 * without a swipe and clears it.
	 */
	public static boolean scrolling = false;
	/**
	 * Swipe thresholds in pixels, recomputed from display density on every getView call.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public View.OnTouchListener gestureListener;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts 120 dp to pixels, adding 0.5 so the cast rounds instead of truncating: at 480
		// dpi this is 120 * 480 / 160 = 360 pixels, and at 160 dpi exactly 120.
		REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dm.densityDpi / 160.0f + 0.5);
		
		// Horizontal swipes on a row are broadcast as SWIPED_LEFT / SWIPED_RIGHT
		gestureListener = new View.OnTouchListener() {
			// Per-listener state; each row gets its own listener, so positions from one row never
			// mix with another's.
			private int padding = 0;
			private int initialx = 0;
			private int currentx = 0;
		    public boolean onTouch(View v, final MotionEvent event) {
		    	boolean returnBool = false;
		    	if(event.getAction() == MotionEvent.ACTION_DOWN){
		    		padding = 0;
		    		initialx = (int) event.getX();
		    		currentx = (int) event.getX();
		    	}
		    	if(event.getAction() == MotionEvent.ACTION_MOVE){
		    		currentx = (int) event.getX();
		    	}
		    	// A cancel, as when the list takes over the gesture to scroll, marks scrolling so
		    	// the following ACTION_UP is not read as a swipe.
		    	if(event.getAction() == MotionEvent.ACTION_CANCEL){
		    		scrolling = true;
		    		initialx = 0;
		        }else if(event.getAction() == MotionEvent.ACTION_UP){
		        	// Finger moved left: with a 120-pixel minimum, a start at x=400 and a last
		        	// move at x=200 give 200 > 120 and broadcast SWIPED_LEFT.
		        	if(initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
			    		Intent broadcastIntent = new Intent();
			            	broadcastIntent.setAction("SWIPED_LEFT");
			            context.sendBroadcast(broadcastIntent);
			            padding = 0;
			            initialx = 0;
			            currentx = 0;
			            returnBool = true;
			    	}else if(initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling){
			    		Intent broadcastIntent = new Intent();
			            	broadcastIntent.setAction("SWIPED_RIGHT");
			            context.sendBroadcast(broadcastIntent);
			            padding = 0;
			            initialx = 0;
			            currentx = 0;
			            returnBool = true;
			    	}else{
		        		// A short or blocked gesture clears scrolling so the next touch can swipe
		        		// again.
		        		if(scrolling == true){
		        			scrolling = false;
		        		}
			            padding = 0;
			            initialx = 0;
			            currentx = 0;
		        	}
		    	}
		    	
		    	// True only after a swipe, consuming the ACTION_UP; otherwise the view handles the
		    	// event itself, so link taps in the message still work.
		    	return returnBool;
		    	
		    }
			
		};
		
		
		
		View row;
		TwitterHolder holder;
		
		// The context must be an Activity, or this cast throws ClassCastException.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		// A fresh row is inflated on every call; convertView is not consulted.
		row = inflater.inflate(layoutResourceId, parent, false);
		
		holder = new TwitterHolder();
		holder.imgIcon = (ImageView)row.findViewById(R.id.symbol);
		holder.message = (TextView)row.findViewById(R.id.message);
		holder.date = (TextView)row.findViewById(R.id.date);
		if(MainActivity.whiteBackground){
			holder.message.setTextColor(Color.parseColor("#595959"));
			holder.date.setTextColor(Color.parseColor("#787878"));
		}
		
		// The same listener sits on all three views, so a swipe that starts on any of them counts.
		holder.imgIcon.setOnTouchListener(gestureListener);
		holder.message.setOnTouchListener(gestureListener);
		holder.date.setOnTouchListener(gestureListener);
		
		
		row.setTag(holder);
		
		// Indexes the array last set by reload(), which getCount also counts.
		TwitterDetails twitterDetails = data[position];
		holder.imgIcon.setImageResource(twitterDetails.icon);
		// Makes the anchors built by Html.fromHtml respond to taps; without it they render but
		// ignore them.
		holder.message.setMovementMethod(LinkMovementMethod.getInstance());
		holder.message.setText(Html.fromHtml(twitterDetails.message));
		holder.date.setText(twitterDetails.date);
		
		return row;
	}
	
	/**
	 * Swaps in the array that getCount and getView read from then on; the superclass's own list is
	 * not changed.
	 */
	public void reload(TwitterDetails[] newTweets){
		data = newTweets;
	}
	
	/**
	 * The rows are those of the array last given to reload, not the one the adapter was made with.
	 */
	@Override
	public int getCount() {
		return data.length;
	}
	
	static class TwitterHolder{
		ImageView imgIcon;
		TextView message;
		TextView date;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
