/*
 * Builds one list row per element of a details array and makes each row report horizontal swipes.
 * Every getView call recomputes the swipe distance from screen density, makes a fresh touch
 * listener, and attaches it to the row's four child views. A drag past that distance sends a
 * SWIPED_LEFT or SWIPED_RIGHT broadcast through the context. The static scrolling flag is shared
 * by every listener of every instance, so a cancelled gesture on any row blocks the next swipe.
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

public class FacebookArrayAdapter extends ArrayAdapter<FacebookDetails> implements View.OnTouchListener, AdapterView.OnItemClickListener {
	Context context;
	int layoutResourceId;
	public View.OnTouchListener gestureListener;
	public static boolean scrolling=false;
	FacebookDetails data[] = null;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public FacebookArrayAdapter(Context ctx, int layoutResourceId, FacebookDetails[] data) {
		super(ctx, layoutResourceId, data);
		this.context = ctx;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		// Scales a base distance in density-independent pixels to pixels, rounding by adding 0.5
		// before truncation: at 240 dpi, 120 * 240 / 160 + 0.5 = 180.5, giving 180.
		REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
		gestureListener = new View.OnTouchListener() {
			private int padding=0;
			private int initialx=0;//tulisan yang pertama kali di sentuh
			private int currentx=0;//posisi saat ini setelah di gerakkan
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue=false;
				// Each gesture starts from the DOWN position, and initialx and currentx stay equal
				// until a MOVE arrives, so a plain tap gives a difference of 0 and no broadcast.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					padding=0;
					initialx=(int)event.getX();
					currentx=(int)event.getX();
				}
				
				if (event.getAction()==MotionEvent.ACTION_MOVE){
					
					currentx=(int)event.getX();

				}
				// No UP follows ACTION_CANCEL, so scrolling stays set until the next gesture's UP,
				// which then takes the last branch and clears it instead of broadcasting.
				if (event.getAction()==MotionEvent.ACTION_CANCEL){
					scrolling=true;
					initialx=0;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					// A positive difference means the finger moved left: down at x = 400 and last
					// move at x = 150 gives 250, a left swipe when the minimum is 180.
					if (initialx-currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_LEFT");
						context.sendBroadcast(broadcastIntent);
						returnValue = true;
						padding=0;
						initialx=0;
						currentx=0;
						
					}else if (initialx-currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling){
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_RIGHT");
						context.sendBroadcast(broadcastIntent);
						returnValue = true;
						padding=0;
						initialx=0;
						currentx=0;
						
					}else{
						if(scrolling == true){
							scrolling = false;
						}
						padding=0;
						initialx=0;
						currentx=0;
					}

				}
				
				return returnValue;
			}


			
		};
		// Requires the adapter's context to be an Activity; any other Context fails this cast.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View row = inflater.inflate(layoutResourceId,parent,false);
		FacebookHolder holder = new FacebookHolder();
		holder.imgIcon = (ImageView)row.findViewById(R.id.symbol);
		holder.message = (TextView)row.findViewById(R.id.message);
		holder.date = (TextView)row.findViewById(R.id.date);
		holder.img = (ImageView)row.findViewById(R.id.picture);
			
		if(MainActivity.whiteBackground){
			
			holder.message.setTextColor(Color.parseColor("#595959"));
			holder.date.setTextColor(Color.parseColor("#787878"));
			holder.imgIcon.setImageResource(R.drawable.android_icon);
		}
			
		holder.imgIcon.setOnTouchListener(gestureListener);
		holder.message.setOnTouchListener(gestureListener);
		holder.date.setOnTouchListener(gestureListener);
		holder.img.setOnTouchListener(gestureListener);
		row.setTag(holder);
        FacebookDetails facebookDetails = data[position];
              
        holder.imgIcon.setImageResource(facebookDetails.icon);       
        // Lets links in the HTML message respond to taps.
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());
        holder.message.setText(Html.fromHtml(facebookDetails.message));
        holder.date.setText(facebookDetails.date);
        holder.img.setImageBitmap(facebookDetails.img);
        // Rows without a bitmap collapse the picture view so it takes no space.
        holder.img.setVisibility(facebookDetails.img == null ? View.GONE : View.VISIBLE);
		 
		return row;
	}
	
	static class FacebookHolder{
		ImageView imgIcon;
		TextView message;
        TextView date;
        ImageView img;
	}

	/**
	 * Only the array that getView and getCount read is replaced; the array passed to the
	 * superclass is kept, and the adapter itself sends no change notification.
	 */
	public void reload(FacebookDetails[] fDetails){ 
		this.data = fDetails;

	}
	/**
	 * The rows are those of the array last given to reload, not the one the adapter was made with.
	 */
	@Override
	public int getCount() {
		return data.length;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {


	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
