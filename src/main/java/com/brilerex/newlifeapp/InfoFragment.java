/*
 * Shows an info page whose buttons hand off to other apps. onActivityCreated picks a start
 * location from MainActivity's static fields or from fixed fallback coordinates, computes
 * density-scaled swipe thresholds, and wires image views to open social pages, an email draft, the
 * dialer and map directions. onPause and onResume flip flags that a self-reposting runnable reads,
 * so it cross-fades a rotating picture every five seconds while the fragment is shown. A static
 * helper switches a bitmap background to tiling.
 */
package com.brilerex.newlifeapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class InfoFragment extends Fragment 
{
	Button viewMap;
	Button viewCalendar;
	Button visitSite;
	Button requestPrayer;
	Button emailUs;
	Button callUs;
	
	ScrollView sv;
	
	ImageView frontRotater;
	ImageView backRotater;
	
	/**
	 * Index into the rotater's three-entry picture array; it is incremented before use, so the
	 * first image shown is index 1, not 0.
	 */
	int pictureInt = 0;
	
	/**
	 * Set when the rotater runs, and cleared when it stops rescheduling itself because the
	 * fragment is hidden.
	 */
	boolean rotaterCreated = false;
	boolean switching = false;
	/**
	 * True between onPause and onResume; the rotater checks it to skip the cross-fade and stop
	 * reposting.
	 */
	boolean hidingFragment = false;
	boolean fromPause = false;
	boolean waitingForRotation = false;
	public static boolean scrolling = false;
	
	float scrollPosition = 0f;
	float oldScroll = 0f;
	
	double latitude;
	double longitude;
	
	boolean wantAddress;
	boolean gotAddress;
	
	public View.OnTouchListener gestureListener;
	
	/**
	 * Swipe thresholds in pixels, scaled from density-independent values in onActivityCreated.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        return inflater.inflate(R.layout.info_fragment, container, false);
    }    

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        Log.v("Firing", "HERE");
        
        //Get Address:
        if(MainActivity.gotAddress)
        {
        	latitude = MainActivity.latitude;
        	longitude = MainActivity.longitude;
        }
        else
        {
        	latitude = 40.15307;
        	longitude = -83.0159102 ;
        }
    	
    	
    	DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts dp to px as dp * densityDpi / 160, rounded by adding 0.5 before truncating; at
        // 240 dpi the three values come out as 180, 375 and 300, and at 160 dpi they equal the dp
        // values.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
        
        // Views are looked up on the activity rather than on this fragment's root, so these ids
        // must be in the activity's hierarchy by the time it is created.
        ImageView facebookButton = (ImageView) getActivity().findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/Harbor-Chapel/100000000000"));
				// createChooser makes the system ask which app to open the page with each time,
				// instead of using a saved default.
				getActivity().startActivity( Intent.createChooser(facebookIntent, "View Facebook with...") );
			}
        });
        
        ImageView twitterButton = (ImageView) getActivity().findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/harborchapel"));
				getActivity().startActivity( Intent.createChooser(twitterIntent, "View Twitter with...") );
			}
        });
        
        ImageView emailButton = (ImageView) getActivity().findViewById(R.id.emailButton);
        emailButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				// ACTION_SENDTO with a mailto URI limits the choice to email apps, and
				// EXTRA_SUBJECT prefills the subject line.
				Intent gmailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto","info@harborchapel.example", null));				
				gmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Question for Harbor Chapel");
				startActivity(Intent.createChooser(gmailIntent, "Send email with..."));
			}
        });		
        
        ImageView callButton = (ImageView) getActivity().findViewById(R.id.callButton);
        callButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed and the user places the call.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1-555-555-0100"));
				startActivity(phoneIntent);
			}
        });		
        
        ImageView getDirectionsButton = (ImageView) getActivity().findViewById(R.id.getDirectionsButton);
        getDirectionsButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{			
				// A zero latitude is taken to mean no known location, so only a destination is
				// sent and the maps app chooses the start point.
				if(latitude == 0)
				{
					Log.v("Couldn't get Location", "Have Google do the Heavy Lifting");
					//do google do all the guessing
					Intent getDirectionsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=43.0000000,-79.0000000"));

					
					// When the maps app is present, the intent is pinned to its activity;
					// otherwise the URL goes to whatever app handles it, such as a browser.
					if(isAppInstalled("com.google.android.apps.maps"))
						getDirectionsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						
					startActivity(getDirectionsIntent);
				}
				else
				{
					Log.v("Got Location To Use", "Lat: " + latitude + " Long: " + longitude);
					
					//use location information as the starting point
					Intent getDirectionsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com?saddr=" + latitude + "," + longitude + "&daddr=43.0000000,-79.0000000"));

					if(isAppInstalled("com.google.android.apps.maps"))
						getDirectionsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						
						
					startActivity(getDirectionsIntent);	
				}
			}
        });		

    }
    
    
    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the next
     * line means it is installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
       try {
               pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
               app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
               app_installed = false;
        }
        return app_installed ;
   }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	hidingFragment = false;
    	
    	// Only marks a rotation as pending when no rotater cycle is live; the rotater itself
    	// clears the flag and sets it again.
    	if(rotaterCreated == false && waitingForRotation == false)
    	{
    		waitingForRotation = true;
    	}
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	// Makes the rotater skip the fade at its next run and stop reposting.
    	hidingFragment = true;
    	
    	fromPause = true;
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
    }
    
    /**
     * Each run cross-fades the next picture onto the front view over one second, then copies it to
     * the back view and hides the front view so the next fade starts from it. It reposts itself
     * five seconds later while the fragment is shown.
     */
    private Runnable rotater = new Runnable()
    {
	public void run()
	{
		rotaterCreated = true;
		
		if(hidingFragment == false)
		{
			Integer[] pics = {R.drawable.default_c3, R.drawable.default_c3, R.drawable.default_c3};
	    	
	    	// Cycles 1, 2, 0, 1 and so on, because the increment after index 2 yields 3, which
	    	// wraps to 0.
	    	pictureInt++;
	    	
	    	if(pictureInt > 2)
	    	{
	    		pictureInt = 0;
	    	}
	    	
	    	frontRotater.setImageResource(pics[pictureInt]);
	    	frontRotater.setVisibility(View.VISIBLE);
	    	
	    	switching = true;
	    	AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
	        aa.setDuration(1000);
	        frontRotater.startAnimation(aa);
	        
	        // Runs when the one-second fade ends, leaving the back view showing the same image.
	        frontRotater.postDelayed(new Runnable()
	        {
	    		@Override
	    		public void run() 
	    		{
	    			switching = false;
	    			backRotater.setImageResource(pics[pictureInt]);
	    			frontRotater.setVisibility(View.INVISIBLE);
	    		}
	        }, 1000);
		}
		
		waitingForRotation = false;
		if(hidingFragment == false)
		{
			waitingForRotation = true;
			frontRotater.postDelayed(rotater, 5000);
		}
		else
		{
			// Lets onResume see that no cycle is running any more.
			rotaterCreated = false;
		}
	}
    };
    	
	public void backIntercepted()
	{
		// Broadcast with a custom action; only receivers registered for GO_HOME react to it.
		Intent i = new Intent();
		i.setAction("GO_HOME");
		getActivity().sendBroadcast(i);
	}
	
	public void checkForActive()
	{
		RelativeLayout actualVideo = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualVideo);
		actualVideo.setVisibility(View.VISIBLE);
	}
	
	public static void fixBackgroundRepeat(View view) 
	{
	    // Backgrounds that are null or not bitmaps are left as they are.
	    Drawable bg = view.getBackground();
	    if (bg != null) 
	    {
	        if (bg instanceof BitmapDrawable) 
	        {
	            BitmapDrawable bmp = (BitmapDrawable) bg;
	            bmp.mutate(); // make sure that we aren't sharing state anymore
	            // REPEAT on both axes tiles the bitmap instead of stretching it across the view.
	            bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	        }
	    }
	}
	
}
