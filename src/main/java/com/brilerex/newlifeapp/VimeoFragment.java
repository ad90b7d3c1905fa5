/*
 * Shows a video feature layout and a full-screen picture viewer on top of the host activity's
 * views, driven by touch gestures. onActivityCreated loads the animations, converts swipe
 * thresholds to pixels, adds a spinner, and wires touch listeners on the big-picture views. After
 * 700 ms it adds a VimeoFeatureLayout to the horizantolScroll container. The picture viewer moves
 * the shared MainActivity.bigPicInt index over MainActivity.socialPosts, landing only on entries
 * whose "Type" is "Flickr", and shows that entry's "Picture Data" bitmap on two stacked
 * ImageViews. currentlyFired and previousSide decide whether vertical swipes are handled and which
 * way up and down step.
 */
package com.brilerex.newlifeapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class VimeoFragment extends Fragment {
	
	/**
	 * Loaded once in onActivityCreated and reused by every show, hide and swipe method; each
	 * caller sets fill-after on the animation right after starting it.
	 */
	public Animation fadeIn, fadeOut, slideInRight, slideOutLeft, slideInLeft, slideOutRight, rotateLeft, rotateRight,rotateRightToNorm, rotateLeftToNorm, holdRight, holdLeft;
	/**
	 * Pixel values derived from dp in onActivityCreated; the touch listeners here read only
	 * REL_SWIPE_MIN_DISTANCE.
	 */
	int REL_SWIPE_MIN_DISTANCE , REL_SWIPE_MAX_OFF_PATH , REL_SWIPE_THRESHOLD_VELOCITY;
	/**
	 * Holds "Norm", "Right" or "Left"; the vertical swipe listener acts only for "Right" or
	 * "Left", and in this class it is only ever set to "Norm".
	 */
	String currentlyFired = "Norm";
	OrientationEventListener orientationListener;
	ProgressBar spinner;
	/**
	 * Picks the stepping direction in swipedUp and swipedDown and which hold animation they play;
	 * this class never reassigns it from "Right".
	 */
	String previousSide="Right";
	/**
	 * Stays null until the delayed runnable in onActivityCreated runs; reloadVideos swallows the
	 * resulting exception if called before then.
	 */
	VimeoFeatureLayout featureLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.vimeo_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Every view below is looked up through getActivity(), so these ids must exist in the
		// activity's view hierarchy at this point.
		super.onActivityCreated(savedInstanceState);
		
		
		getActivity();
		
		currentlyFired="Norm";
		// Resets the shared MainActivity.newVideoMessages counter to zero each time this fragment
		// is set up.
		MainActivity.newVideoMessages = 0;
		
		RelativeLayout bigPicSwipeDetector;
		
		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		
		slideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
		
		slideOutLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
		
		// slideInLeft and slideOutRight reuse the show_twitter and hide_facebook animation
		// resources.
		slideInLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.show_twitter);
		
		slideOutRight = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_facebook);
		
		rotateLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_left_ninety);
		
		rotateRight = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_right_ninety);
		
		rotateRightToNorm = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_right_to_norm);
		
		rotateLeftToNorm = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_left_to_norm);
		
		holdRight = AnimationUtils.loadAnimation(getActivity(), R.anim.hold_right);
		
		holdLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.hold_left);
		

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Swipe thresholds converted from dp to pixels
		REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
		// Adding 0.5 before the int cast rounds to the nearest pixel; at 320 dpi the factor is 2,
		// so the minimum distance is 240 px, this off-path limit 500 px and the velocity 400 px.
		REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);

		// This lookup sits outside the try below, so a missing spinnerHolder stops the rest of
		// this method.
		final RelativeLayout rlm = (RelativeLayout) getActivity().findViewById(R.id.spinnerHolder);
		
		ContextThemeWrapper themedContext;
		// Holo themes exist only from Honeycomb on, so older devices fall back to the plain light
		// theme; the themed context sets the spinner's look.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
		}
		
		spinner = new ProgressBar(themedContext);
		
		RelativeLayout.LayoutParams layoutParamsForSpinner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsForSpinner.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlm.addView(spinner, layoutParamsForSpinner);
		
		
		// Its callback only logs the angle; this class disables it in onDestroy.
		orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {


			public void onOrientationChanged(int orientation) {

				Log.v("Orientation",
						"Rotation1 orientation is " + orientation);

			}

		};
		
		// The whole picture-viewer setup shares one try, so an exception at any step silently
		// skips the steps after it, while the delayed feature layout below is still scheduled.
		try {
			bigPicSwipeDetector = (RelativeLayout) getActivity().findViewById(R.id.largeFlickrSwipeCatch);
			// Example: down at y=600, up at y=300 with a 240 px threshold gives 300 > 240, so
			// swipedUp runs. Returning true while rotated keeps the gesture's events coming here;
			// returning false in "Norm" lets touches pass on.
			bigPicSwipeDetector.setOnTouchListener(new View.OnTouchListener() {

				   private int padding = 0;
				   private int initialy = 0;
				   private int currenty = 0;

				   @Override
				   public boolean onTouch(View v, MotionEvent event)
				   {
					   // Vertical swipes are only handled while the picture is rotated to a side
					   if (currentlyFired.equals("Right") || currentlyFired.equals("Left")){
						    
						if (event.getAction() == MotionEvent.ACTION_DOWN){
					     padding = 0;
					     initialy = (int)event.getY();
					     currenty = (int)event.getY();
					    }
					    
						if (event.getAction() == MotionEvent.ACTION_MOVE){
					     currenty = (int)event.getY();
						}
					    
					    // A cancelled gesture zeroes the start point, so the following UP compares
					    // against 0 rather than the real start.
					    if (event.getAction() == MotionEvent.ACTION_CANCEL){
					     initialy = 0;
						}
					    
					    if (event.getAction() == MotionEvent.ACTION_UP)
					    {
					     // Screen y grows downward, so a larger start than end y means the finger
					     // moved up.
					     if (initialy - currenty > REL_SWIPE_MIN_DISTANCE)
					     {
					    	 swipedUp();
					     padding = 0;
					     initialy = 0;
					     currenty = 0;
					     }
					     else if (-initialy + currenty > REL_SWIPE_MIN_DISTANCE)
					     {
					    	 swipedDown();
					     padding = 0;
					     initialy = 0;
					     currenty = 0;
					     }
					     else
					     {
					      padding = 0;
					      initialy = 0;
					      currenty = 0;
					     }
					    }
					    return true;
					   }else{
						   return false;
					   }
				   }
				  });
			
			
			// Starts hidden, and while shown its listener consumes every touch so nothing beneath
			// it reacts.
			final RelativeLayout bigPicContainer = (RelativeLayout) getActivity().findViewById(R.id.largeFlickr);
			bigPicContainer.setVisibility(View.GONE);
			bigPicContainer.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
			ImageView bigPicFlip = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
			
			// Height keeps a 640:211 ratio to MainActivity.width; for a width of 720 it is 720 ×
			// 211 / 640 = 237.375, truncated to 237 px.
			RelativeLayout.LayoutParams bigPicLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.width*211/640F));
			
			bigPic.setAdjustViewBounds(true);
			bigPic.setScaleType(ImageView.ScaleType.FIT_XY);
			
			bigPicLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			bigPic.setLayoutParams(bigPicLayout);
			// Both image views share one params object, so they stay the same size and both
			// centred.
			bigPicFlip.setLayoutParams(bigPicLayout);
			
			// Swipe left (finger moves left past the threshold) advances to the next picture and
			// swipe right goes back; true is returned only when an UP completes one of these
			// swipes.
			bigPicFlip.setOnTouchListener(new View.OnTouchListener() {
				
			    private int padding = 0;
			    private int initialx = 0;
			    private int currentx = 0;

			    @Override
			    public boolean onTouch(View v, MotionEvent event)
			    {
			     if (event.getAction() == MotionEvent.ACTION_DOWN)
			     {
			      padding = 0;
			      initialx = (int)event.getX();
			      currentx = (int)event.getX();
			     }
			     if (event.getAction() == MotionEvent.ACTION_MOVE){
			      currentx = (int)event.getX();
			     }

			     if (event.getAction() == MotionEvent.ACTION_CANCEL){
			      initialx = 0;
			     }

			     if (event.getAction()==MotionEvent.ACTION_UP)
			     {
			      if (initialx - currentx > REL_SWIPE_MIN_DISTANCE)
			      {
			    	  Log.v("Swiped!", "Swiped Pic Left");
			    	  swipePicLeft();
				      padding = 0;
				      initialx = 0;
				      currentx = 0;
			    	  return true;
			      }
			      else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE)
			      {
			    	  Log.v("Swiped!", "Swiped Pic Right");
			    	  swipePicRight();
				      padding = 0;
				      initialx = 0;
				      currentx = 0;
			    	  return true;
			      }
			      else {
				      padding = 0;
				      initialx = 0;
				      currentx = 0;
			      }
			     }
				return false;
			    }
			});


		} catch (Exception e) {
			
		

		}
        
        // The handler belongs to the thread running onActivityCreated, and the null check covers
        // the fragment being detached during the 700 ms wait.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
     	   
		           public void run(){
		        	  if(getActivity() != null){
		        	   featureLayout = new VimeoFeatureLayout(getActivity());
		     		RelativeLayout.LayoutParams featureParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		     		featureLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
		     		featureLayout.setHorizontalScrollBarEnabled(false);
		     		RelativeLayout mainContainer = (RelativeLayout) getActivity().findViewById(R.id.horizantolScroll);
		     		mainContainer.addView(featureLayout, featureParams);
		     		
		     		featureLayout.setFeatureItems(null);
		        	  }
		           }
		       }, 700);   

	}
	
	/**
	 * Any exception from blankTheBlog, including a null featureLayout before the delayed setup, is
	 * swallowed, so the call then does nothing.
	 */
	public void reloadVideos(){
		Log.v("Starting Blank", "Blanking in Vimeo Fragment");
		try{
		featureLayout.blankTheBlog();
		}catch(Exception e){}
		
	}
	
	/**
	 * Requires bigPicInt to index a socialPosts entry whose "Picture Data" is a Bitmap; both
	 * layers get the same image so either can be on top.
	 */
	public void showBigPic(){
		Log.v("SHould Fade in", "Fade in pic Show Big");
		ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
		ImageView bigPicFlip = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
		
		bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
		bigPicFlip.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	    
		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.largeFlickr);
		
		rl.setVisibility(View.VISIBLE);
		rl.startAnimation(fadeIn);
	    fadeIn.setFillAfter(true);

	}
	
	public void hideBigPic(){
		Log.v("SHould Fade in", "Fade in pic Show Big");
	    
		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.largeFlickr);
		
		// Made visible first so the fade-out is drawn. Fill-after is off so the view does not keep
		// the faded state, and GONE then removes it from layout.
		rl.setVisibility(View.VISIBLE);
		rl.startAnimation(fadeOut);
	    fadeOut.setFillAfter(false);
	    // Hide the container once the fade-out has finished
	    rl.postDelayed(new Runnable(){
	     
         public void run(){
          if(getActivity() != null) ((RelativeLayout) getActivity().findViewById(R.id.largeFlickr)).setVisibility(View.GONE);}
       }, 401);

	}

    /**
     * The search stops only on an entry whose Type is "Flickr", so socialPosts must contain one.
     * Example: types [Flickr, Twitter, Flickr] at index 0 step to -1, wrap to 2, and stop there.
     */
    public void swipePicRight(){
    	// Step back to the previous Flickr post, wrapping around
    	boolean foundPic=false;
    	while (!foundPic){
    	MainActivity.bigPicInt--;
    	if (MainActivity.bigPicInt<0){
    		MainActivity.bigPicInt = MainActivity.socialPosts.size()-1;
    	}
    	if (MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
    		foundPic = true;
    	}
    	}
    	
		ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
    	bigPic.setVisibility(View.VISIBLE);
    	// The current picture slides out and stays where the animation ends. 600 ms later the
    	// hidden view gets the new bitmap, so both layers match again.
    	bigPic.startAnimation(slideOutRight);
		slideOutRight.setFillAfter(true);
    	bigPic.postDelayed(new Runnable(){
    		
		     
            public void run(){
             if(getActivity() == null) return;
             ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
             bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
          }
       }, 600);
    	
    	// The switch view shows the new picture at once and slides it in from the left over the
    	// outgoing one.
    	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
    	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
    	bigPicSwitch.startAnimation(slideInLeft);
		slideInLeft.setFillAfter(true);
    }
    
    /**
     * Example: types [Flickr, Twitter, Flickr] at index 2 step to 3, which is past the end, wrap
     * to 0, and stop there.
     */
    public void swipePicLeft(){
    	// Advance to the next Flickr post, wrapping around
    	boolean foundPic=false;
    	while (!foundPic){
    	MainActivity.bigPicInt++;
    	if (MainActivity.bigPicInt>MainActivity.socialPosts.size()-1){
    		MainActivity.bigPicInt = 0;
    	}
    	if (MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
    		foundPic = true;
    	}
    	}
    	
		ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
    	bigPic.setVisibility(View.VISIBLE);
    	bigPic.startAnimation(slideOutLeft);
		slideOutLeft.setFillAfter(true);
    	bigPic.postDelayed(new Runnable(){
    	     
         public void run(){
          if(getActivity() == null) return;
          ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
          bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
       }
    }, 600);

	// Mirrors swipePicRight with the slide directions reversed, so the new picture enters from the
	// right.
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	bigPicSwitch.startAnimation(slideInRight);
	slideInRight.setFillAfter(true);
    }

    /**
     * With previousSide "Left" this steps forward, otherwise backward, wrapping at both ends and
     * stopping only on a "Flickr" entry. Both layers change image at once with no slide, and a
     * hold animation chosen by previousSide plays on the switch view.
     */
    public void swipedUp() {
 	   
    	boolean foundPic=false;
    	while (!foundPic){
    		if (previousSide.equals("Left")){
    			MainActivity.bigPicInt++;
        		if (MainActivity.bigPicInt>MainActivity.socialPosts.size()-1){
        			MainActivity.bigPicInt = 0;
        		}
    		}else{
    			MainActivity.bigPicInt--;
        		if (MainActivity.bigPicInt<0){
        			MainActivity.bigPicInt = MainActivity.socialPosts.size()-1;
        		}
    		}
    		if (MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
    		foundPic = true;
    	}
    	}
    	
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	
	if (previousSide.equals("Right")){
		bigPicSwitch.startAnimation(holdRight);
		holdRight.setFillAfter(true);
	}else{
		bigPicSwitch.startAnimation(holdLeft);
		holdLeft.setFillAfter(true);
	}
    }
    
    /**
     * Mirrors swipedUp: with previousSide "Right" this steps forward, otherwise backward, so up
     * and down always move in opposite directions.
     */
    public void swipedDown() {
    	boolean foundPic=false;
    	while (!foundPic){
    		if (previousSide.equals("Right")){
    			MainActivity.bigPicInt++;
        		if (MainActivity.bigPicInt>MainActivity.socialPosts.size()-1){
        			MainActivity.bigPicInt = 0;
        		}
    		}else{
    			MainActivity.bigPicInt--;
        		if (MainActivity.bigPicInt<0){
        			MainActivity.bigPicInt = MainActivity.socialPosts.size()-1;
        		}
    		}
    		if (MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
    		foundPic = true;
    	}
    	}
    	
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	
	if (previousSide.equals("Right")){
		bigPicSwitch.startAnimation(holdRight);
		holdRight.setFillAfter(true);
	}else{
		bigPicSwitch.startAnimation(holdLeft);
		holdLeft.setFillAfter(true);
	}
    }
    
    /**
     * Sends a broadcast with the GO_HOME action; whatever receivers are registered for that action
     * respond to it.
     */
    public void backIntercepted() {
 	    Intent broadcastIntent = new Intent();
 	    broadcastIntent.setAction("GO_HOME");
 	    getActivity().sendBroadcast(broadcastIntent);
 	}
	
	/**
	 * Makes the activity's blogMainContainer visible.
	 */
	public void checkForActive(){
		
		RelativeLayout stopListening = (RelativeLayout) getActivity().findViewById(R.id.blogMainContainer);
		stopListening.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		orientationListener.disable();
		Log.v("Destroying Social", "Social Destruction Triggered");
	}

}
