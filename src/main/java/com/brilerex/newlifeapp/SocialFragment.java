/*
 * Runs a social screen with a feed panel and a full-screen photo viewer that reacts to swipes and
 * to the device's tilt. onActivityCreated sets everything up: a centred spinner, the animations,
 * density-scaled swipe thresholds, an orientation listener, and touch handlers. After a 700 ms
 * delay it adds the feed layout. The viewer shares state through the static
 * MainActivity.socialPosts list and MainActivity.bigPicInt index. Navigation walks that index
 * cyclically to the next entry whose "Type" is "Flickr" and puts its "Picture Data" bitmap into
 * two stacked ImageViews, flickrPicBig and flickrPicBigSwitch. showBigPic must run after bigPicInt
 * has been set, and rotations and vertical swipes then depend on currentlyFired and previousSide.
 */
package com.brilerex.newlifeapp;

import android.annotation.SuppressLint;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SocialFragment extends Fragment {

public Animation fadeIn;
public Animation fadeOut;
public Animation slideInRight;
public Animation slideInLeft;
public Animation slideOutLeft;
public Animation slideOutRight;
public Animation rotateLeft;
public Animation rotateRight;
public Animation rotateRightToNorm;
public Animation rotateLeftToNorm;
public Animation holdRight;
public Animation holdLeft;
OrientationEventListener orientationListener;
ProgressBar spinner;
/**
 * Rotation state last acted on: "Norm", "Left" or "Right"; onOrientationChanged compares against
 * it so each rotation animation starts once per change of state rather than on every sensor
 * reading.
 */
String currentlyFired = "Norm";
/**
 * Last tilted side, kept when the state returns to "Norm"; rotateBackRight uses it to choose the
 * reverse animation, and swipedUp and swipedDown use it to choose the index direction.
 */
String previousSide = "Right";
SocialFeatureLayout featureLayout;
/**
 * Pixel thresholds computed in onActivityCreated from screen density; of the three, only
 * REL_SWIPE_MIN_DISTANCE is read by the touch handlers.
 */
int REL_SWIPE_MIN_DISTANCE;
int REL_SWIPE_MAX_OFF_PATH;
int REL_SWIPE_THRESHOLD_VELOCITY;
@SuppressLint("NewApi")
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to container
    // itself.
    return inflater.inflate(R.layout.social_fragment,
            container,  false);
	}
@SuppressLint("NewApi")
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	   this.getActivity();
	// Activity-level lookup, which also finds views inside this fragment's layout once it is
	// attached to the window.
	RelativeLayout spinnerHolder = (RelativeLayout) getActivity().findViewById(R.id.spinnerHolder);
	ContextThemeWrapper cw;
	// The ProgressBar created from cw takes its spinner style from this theme: a Holo dialog theme
	// from API 11 on, the older light theme below that.
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	 	
    } else{
    	cw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar);
    }
	   spinner = new ProgressBar(cw);
       RelativeLayout.LayoutParams layoutParamsForSpinner = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       layoutParamsForSpinner.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
       spinnerHolder.addView(spinner,layoutParamsForSpinner);
	   Log.v("New Message Social Count", "New Social Message Count: "+MainActivity.newSocialMessages);
	   // The shared unread counter is logged and then zeroed every time this fragment's activity
	   // is created.
	   MainActivity.newSocialMessages = 0;
	   currentlyFired = "Norm";
	fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
	fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
	slideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right); //Slides content in from the right
	slideOutLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left); //Slides content out to the left
	
	slideInLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.show_twitter); //reuses the Twitter animation
	slideOutRight = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_facebook); //reuses the Facebook animation
	
	rotateLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_left_ninety);
	rotateRight = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_right_ninety);
	rotateRightToNorm = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_right_to_norm);
	rotateLeftToNorm = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_left_to_norm);
	
	holdRight = AnimationUtils.loadAnimation(getActivity(), R.anim.hold_right);
	holdLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.hold_left);
	
	DisplayMetrics dm = this.getResources().getDisplayMetrics();
	// Converts the dp value to pixels with rounding: at 240 dpi, 120 * 240 / 160 = 180.0, plus 0.5
	// gives 180 px; at 320 dpi it gives 240 px.
	REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5); //120
	REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm.densityDpi / 160.0f + 0.5); //250
	REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dm.densityDpi / 160.0f + 0.5); //200
	
	// Receives the device orientation in degrees 0 to 359, or ORIENTATION_UNKNOWN when the device
	// lies flat; the reading decides whether the viewer image is tilted left, right or back to
	// upright.
	orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL){
	    @Override
	    public void onOrientationChanged(int orientation){
	        Log.v("Orientation","Rotation1 orientation is "+orientation);
	        if(orientation != ORIENTATION_UNKNOWN){
	        	// Worked bands: 90 goes to "Right", 270 goes to "Left", 10 or 350 goes to "Norm",
	        	// and 180 changes nothing. The exact values 45, 135, 225 and 315 match no inner
	        	// test, so they also leave the state unchanged.
	        	if(orientation<= 315 && orientation>=45){
	        		if(orientation >45 && orientation < 135){
	        			Log.v("180","Rotation1 at 180");
	        			 // slide content right
		        		if(!currentlyFired.equals("Right")){
		        			rotateRight();
		        		}
		        		currentlyFired = "Right";
		        		previousSide = "Right";
	        		}else{
	        			if(orientation >135 && orientation < 225){
	        				Log.v("270","Rotation1 at 270");
	        				// do nothing
	        			}else{
	        				if(orientation >225 && orientation < 315){
	        					Log.v("-180","Rotation1 at -180");
			        			//slide content left
			        			if(!currentlyFired.equals("Left")){
			        				rotateLeft();
			        			}
			        			currentlyFired = "Left";
			        			previousSide = "Left";
	        				}
	        			}
	        		}
	        	}else{
	        		Log.v("0","Rotation1 at 0");
	        		//Rotate static image to 0
		        	if(!currentlyFired.equals("Norm")){
		        		rotateBackRight();
		        	}
		        	currentlyFired = "Norm";
	        	}
	        }
	    }
	};
// Sensor callbacks start now and continue until onDestroy disables the listener.
orientationListener.enable();
	
	// An exception anywhere in this block abandons the rest of the viewer setup, and execution
	// continues with the delayed feed setup below.
	try{
	RelativeLayout surface = (RelativeLayout) getActivity().findViewById(R.id.largeFlickrSwipeCatch);
	// Vertical swipe catcher for the viewer. It only consumes events while the image is rotated
	// "Left" or "Right"; in "Norm" it returns false so touches pass on.
	surface.setOnTouchListener(new OnTouchListener() {
		private int padding = 0; 
		private int initialy = 0;
		private int currenty = 0;
	    public boolean onTouch(View v, MotionEvent event) {
	    	if(currentlyFired.equals("Right")||currentlyFired.equals("Left")){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				padding = 0;
		          initialy = (int) event.getY();
		          currenty = (int) event.getY();

		       }
		       // Only the latest y is kept; the swipe is judged from the start and end points, not
		       // the path taken.
		       if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    	   currenty = (int) event.getY(); 
		          

		       }
		       if (event.getAction() == MotionEvent.ACTION_CANCEL) {

		          initialy = 0;

		       }
		       if (event.getAction() == MotionEvent.ACTION_UP) {
		    	   // Screen y grows downward, so a positive initialy - currenty means the finger
		    	   // moved up. At 240 dpi with a threshold of 180, going from y 600 to 400 gives
		    	   // 200 and calls swipedUp.
		    	   if (initialy - currenty  > REL_SWIPE_MIN_DISTANCE) {
		    		  swipedUp();
		    		   padding = 0; 
		  		          initialy = 0;
		  		          currenty = 0;
		           return true;
		       } else if (-initialy +currenty  > REL_SWIPE_MIN_DISTANCE) {
		    	  swipedDown();
		    	   padding = 0; 
		  		          initialy = 0;
		  		          currenty = 0;
		           return true;
		       }else{
		    	   padding = 0; 
		          initialy = 0;
		          currenty = 0;
		       }
		       }
		       // While rotated, every event is consumed, including gestures too short to count as
		       // swipes.
		       return true;
	       }
	       return false;
	    }
	  });
	
	/*
	  * Make flickr image viewer unclickable click, so one can't click through image viewer
	  */
	RelativeLayout bigFlickrContainer = (RelativeLayout) getActivity().findViewById(R.id.largeFlickr);
	// The overlay starts hidden; showBigPic makes it visible.
	bigFlickrContainer.setVisibility(View.GONE);
	bigFlickrContainer.setOnTouchListener(new OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
	       // Consuming every touch keeps taps from reaching views under the overlay.
	       return true;
	    }
	  });
	
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	ImageView bigPicFlip = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	// Height follows MainActivity.width at 211/640: a width of 640 gives 211 px and 1280 gives 422
	// px. The same params object, centred in the parent, is given to both image views.
	RelativeLayout.LayoutParams bigPicLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (MainActivity.width*211/640f));
	bigPic.setAdjustViewBounds(true);
	bigPic.setScaleType( ScaleType.FIT_XY);
	bigPicLayout.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	bigPic.setLayoutParams(bigPicLayout);
	bigPicFlip.setLayoutParams(bigPicLayout);
	
	
	// Horizontal swipe on the top image view. Leftward motion (initialx - currentx above the
	// threshold) calls swipePicLeft, rightward motion calls swipePicRight; shorter gestures reset
	// the positions and return false.
	bigPicFlip.setOnTouchListener(new OnTouchListener(){
		private int padding = 0; 
		private int initialx = 0;
		private int currentx = 0;
	    public boolean onTouch( View v,  MotionEvent event) {  
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			padding = 0;
	          initialx = (int) event.getX();
	          currentx = (int) event.getX();

	       }
	       if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    	   currentx = (int) event.getX(); 
	          

	       }
	       if (event.getAction() == MotionEvent.ACTION_CANCEL) {

	          initialx = 0;

	       }
	       if (event.getAction() == MotionEvent.ACTION_UP) {
	    	   // For example, at 320 dpi the threshold is 240, so releasing at x 100 after
	    	   // pressing at x 400 gives 300 and steps forward.
	    	   if (initialx - currentx  > REL_SWIPE_MIN_DISTANCE) {
	    		   Log.v("Swiped!","Swiped Pic Left");
	    		  swipePicLeft();
	    		   padding = 0; 
	  		          initialx = 0;
	  		          currentx = 0;
	           return true;
	       } else if (-initialx +currentx  > REL_SWIPE_MIN_DISTANCE) {
	    	   Log.v("Swiped!","Swiped Pic Right");
	    	   swipePicRight();
	    	   padding = 0; 
	  		          initialx = 0;
	  		          currentx = 0;
	           return true;
	       }else{
	    	   padding = 0; 
	          initialx = 0;
	          currentx = 0;
	    	   return false;
	       }
	     
	      }
	       return false;
	    }}	);
	}catch (Exception e) 
		{
		}
	// The feed layout is added 700 ms later on the main thread. The getActivity() check skips it
	// if the fragment has been detached by then.
	Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
         public void run() {
          if(getActivity() != null){
           featureLayout = new SocialFeatureLayout(getActivity());
           android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
           featureLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
           
           featureLayout.setHorizontalScrollBarEnabled(false);
           
           RelativeLayout relLayout = (RelativeLayout) getActivity().findViewById(R.id.horizantolScroll);
           relLayout.addView(featureLayout,layoutParams);

        	  featureLayout.setFeatureItems(null);
          }
         }
         
    }, 700);
	
}
/**
 * featureLayout is assigned only by the delayed runnable in onActivityCreated, so this must not be
 * called before that has run.
 */
public void reloadSocial(){
	featureLayout.blankTheBlog();

}
/**
 * This takes a flickr image that is clicked on and initiates all the UI elements for showing a larger image.
 * It takes in variables from the Main Activity, so it knows what image to present when being called!
 */
public void showBigPic(){
	Log.v("SHould Fade in","Fade in pic Show Big");
	
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	ImageView bigPicFlip = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	// Both views get the same bitmap so either one can be the one animated or rotated.
	bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	bigPicFlip.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	RelativeLayout rl = (RelativeLayout) getActivity()
			  .findViewById(R.id.largeFlickr);
			 rl.setVisibility(RelativeLayout.VISIBLE); 
			 rl.startAnimation(fadeIn);
			 fadeIn.setFillAfter(true);
	
}

/**
 * Fades out the larger image viewer and hides it once the animation is over.
 */
public void hideBigPic(){
	Log.v("SHould Fade in","Fade in pic Show Big");
	
	RelativeLayout rl = (RelativeLayout) getActivity()
			  .findViewById(R.id.largeFlickr);
			 // The overlay stays visible while fadeOut plays, and the posted runnable sets it to
			 // GONE 401 ms later; backIntercepted relies on that GONE state.
			 rl.setVisibility(RelativeLayout.VISIBLE); 
			 rl.startAnimation(fadeOut);
			 fadeOut.setFillAfter(false);
			 rl.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	RelativeLayout rl = (RelativeLayout) getActivity()
	         			  .findViewById(R.id.largeFlickr);
	         			 rl.setVisibility(RelativeLayout.GONE); 
	                }
	            }, 401);
			 
}

/**
 * Steps bigPicInt backward with wraparound, skipping non-"Flickr" entries; with 5 posts, index 0
 * becomes 4. The front image plays slideOutRight while the switch view shows the new bitmap with
 * slideInLeft. After 600 ms the front view is also given the new bitmap, so both views match
 * again.
 */
public void swipePicRight(){
	boolean switched = false;
	while(!switched){
		MainActivity.bigPicInt--;
		if(MainActivity.bigPicInt < 0){
			MainActivity.bigPicInt = MainActivity.socialPosts.size()-1;
		}
		if(MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
			switched = true;
		}

	}
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setVisibility(ImageView.VISIBLE);
	bigPic.startAnimation(slideOutRight);
	slideOutRight.setFillAfter(true);
	bigPic.postDelayed(new Runnable() {
        @Override
        public void run() {
		ImageView	bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
			bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
        }
    }, 600);
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	bigPicSwitch.startAnimation(slideInLeft);
	
	slideInLeft.setFillAfter(true);

}
/**
 * Mirror of swipePicRight, stepping forward with wraparound: with 5 posts, index 4 becomes 0. The
 * front image slides out left while the switch view slides the new bitmap in from the right.
 */
public void swipePicLeft(){
	
	boolean switched = false;
	while(!switched){
		MainActivity.bigPicInt++;
		if(MainActivity.bigPicInt > MainActivity.socialPosts.size()-1){
			MainActivity.bigPicInt = 0;
		}
		if(MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
			switched = true;
		}
		
	}
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setVisibility(ImageView.VISIBLE);
	bigPic.startAnimation(slideOutLeft);
	slideOutLeft.setFillAfter(true);
	bigPic.postDelayed(new Runnable() {
        @Override
        public void run() {
		ImageView	bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
			bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
        }
    }, 600);
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	bigPicSwitch.startAnimation(slideInRight);
	slideInRight.setFillAfter(true);
	
	
}
/**
 * The front image is hidden and only the switch copy is rotated, so the tilted picture is always
 * flickrPicBigSwitch.
 */
public void rotateLeft(){
	final ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setVisibility(ImageView.INVISIBLE);
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	
	
	bigPicSwitch.startAnimation(rotateLeft);
	rotateLeft.setFillAfter(true);
}
public void rotateRight(){
	final ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setVisibility(ImageView.INVISIBLE);
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.startAnimation(rotateRight);
	rotateRight.setFillAfter(true);
}
/**
 * A picture last tilted "Left" plays rotateRightToNorm; any other previousSide plays
 * rotateLeftToNorm.
 */
public void rotateBackRight(){
	final ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setVisibility(ImageView.INVISIBLE);
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	if(previousSide.equals("Left")){
		bigPicSwitch.startAnimation(rotateRightToNorm);
	rotateRightToNorm.setFillAfter(true);
	}else{
		bigPicSwitch.startAnimation(rotateLeftToNorm);
		rotateLeftToNorm.setFillAfter(true);
	}
}
/**
 * Index direction depends on the tilt: previousSide "Left" steps forward and anything else steps
 * backward, each with wraparound and skipping non-"Flickr" entries. Both views then get the new
 * bitmap, and the hold animation for previousSide replays on the switch view.
 */
public void swipedUp(){
	boolean switched = false;
	while(!switched){
	if(previousSide.equals("Left")){
		MainActivity.bigPicInt++;
		if(MainActivity.bigPicInt > MainActivity.socialPosts.size()-1){
			MainActivity.bigPicInt = 0;
		}
	}else{
		MainActivity.bigPicInt--;
		if(MainActivity.bigPicInt < 0){
			MainActivity.bigPicInt = MainActivity.socialPosts.size()-1;
		}
	}
	if(MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
		switched = true;
	}
}
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	if(previousSide.equals("Right")){
		bigPicSwitch.startAnimation(holdRight);
		holdRight.setFillAfter(true);
	}else{
		bigPicSwitch.startAnimation(holdLeft);
		holdLeft.setFillAfter(true);
	}
}
/**
 * Opposite mapping to swipedUp: previousSide "Right" steps forward and anything else steps
 * backward. The bitmap update and hold animation follow the same steps.
 */
public void swipedDown(){
	boolean switched = false;
	while(!switched){
	if(previousSide.equals("Right")){
		MainActivity.bigPicInt++;
		if(MainActivity.bigPicInt > MainActivity.socialPosts.size()-1){
			MainActivity.bigPicInt = 0;
		}
	}else{
		MainActivity.bigPicInt--;
		if(MainActivity.bigPicInt < 0){
			MainActivity.bigPicInt = MainActivity.socialPosts.size()-1;
		}
	}
	if(MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Type").equals("Flickr")){
		switched = true;
	}
}
	ImageView bigPic = (ImageView) getActivity().findViewById(R.id.flickrPicBig);
	bigPic.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	ImageView bigPicSwitch = (ImageView) getActivity().findViewById(R.id.flickrPicBigSwitch);
	bigPicSwitch.setImageBitmap((Bitmap) MainActivity.socialPosts.get(MainActivity.bigPicInt).get("Picture Data"));
	if(previousSide.equals("Right")){
		bigPicSwitch.startAnimation(holdRight);
		holdRight.setFillAfter(true);
	}else{
		bigPicSwitch.startAnimation(holdLeft);
		holdLeft.setFillAfter(true);
	}
}
/**
 * Back handling: when the viewer overlay is GONE, a broadcast with action "GO_HOME" is sent.
 * Otherwise the overlay fades out and is set to GONE 401 ms later, as in hideBigPic.
 */
public void backIntercepted(){
	RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.largeFlickr);
	
	 if(rl.getVisibility() == RelativeLayout.GONE){
		
			Intent i = new Intent();
		    i.setAction("GO_HOME");
		    getActivity().sendBroadcast(i);
			
		}else{
			rl.startAnimation(fadeOut);
			 fadeOut.setFillAfter(false);
			 rl.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	RelativeLayout rl = (RelativeLayout) getActivity()
	         			  .findViewById(R.id.largeFlickr);
	         			 rl.setVisibility(RelativeLayout.GONE); 
	                }
	            }, 401);
		}
}
/**
 * Sets the blog main container to visible each time it is called.
 */
public void checkForActive(){
	RelativeLayout blogLayout = (RelativeLayout) getActivity().findViewById(R.id.blogMainContainer);
	    blogLayout.setVisibility(RelativeLayout.VISIBLE);

	
	
}	
/**
 * Disabling the listener stops orientation callbacks that would call the rotation methods after
 * the fragment is destroyed.
 */
@Override
public void onDestroy() {
    super.onDestroy();
    orientationListener.disable();
    Log.v("Destroying Social", "Social Destruction Triggered");
}
}
