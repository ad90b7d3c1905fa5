/*
 * Builds a horizontally scrolling strip of pages from the static VimeoService.videoArray. Each
 * page stacks two video cards, for entries 2i and 2i+1, each holding a thumbnail, title, date,
 * fixed label and share button, and scrolling snaps to whole pages. setFeatureItems or
 * repopulateBlog builds the content, and each build also installs the touch listener and a fresh
 * GestureDetector. blankTheBlog clears the single child first so repopulateBlog can rebuild. While
 * dragging, MyGestureDetector.onScroll records the direction in scrollingDirection; a fling then
 * moves mActiveFeature one page that way, and a release without a fling snaps to the nearest page.
 */
package com.brilerex.newlifeapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Horizontal scroller showing the videos two per page, one card above the other
public class VimeoFeatureLayout extends HorizontalScrollView {
	
	 /**
	  * Both limits are printed in the fling log line next to the measured distance and speed.
	  */
	 private static final int SWIPE_MIN_DISTANCE = 5;
     private static final int SWIPE_THRESHOLD_VELOCITY = 100;
     /**
      * Each build replaces this after attaching the touch listener; the listener passes every
      * event to it before its own snapping logic.
      */
     private GestureDetector mGestureDetector;
     int countUp = 0;
     /**
      * Size bucket that picks the text sizes: small, normal, large or huge. Only setFeatureItems
      * assigns it, so repopulateBlog reuses whatever the last setFeatureItems call left, or normal
      * if that method never ran.
      */
     String screenSizeLocal = "normal";
     private ArrayList mItems = null;
     /**
      * Zero-based index of the page the strip is snapped to. The touch listener recomputes it from
      * the scroll offset on release, and onFling moves it by one, held between 0 and the last
      * page.
      */
     private int mActiveFeature = 0;
     /**
      * Direction of the latest horizontal drag, written only by onScroll: positive when distanceX
      * is 0 or more (finger moving left), negative otherwise. It is never set back, so it carries
      * over from one gesture to the next and reads none only before the first scroll.
      */
     String scrollingDirection = "none"; 
 	
	/**
	 * The three constructors only pass through to HorizontalScrollView; the view stays empty until
	 * setFeatureItems or repopulateBlog runs.
	 */
	public VimeoFeatureLayout(Context context) {
		super(context);
	}
	
	public VimeoFeatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VimeoFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds the pages once. The cards are read from VimeoService.videoArray; items is only stored
	 * in mItems. HorizontalScrollView accepts a single direct child, so a second call on a filled
	 * view throws at addView, and the catch leaves the old content in place. Use blankTheBlog to
	 * rebuild.
	 */
	public void setFeatureItems(ArrayList items)
	{
	   // MainActivity.width drives every pixel size below, so it has to hold the screen width
	   // before this runs; at 0 every page and card would be 0 wide.
	   Log.v("Creating", "Creating Vimeo Horiscroll with screen width: " + MainActivity.width/2);	
       
	   // The screen-size lookup has its own try, so a failure is swallowed and the build below
	   // still runs with the previous screenSizeLocal.
	   try{
       	// Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits, leaving one of the
       	// SCREENLAYOUT_SIZE_* constants to switch on.
       	int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            // Every case of the switch below, including default, assigns screenSizeLocal, so this
            // value is always replaced.
            screenSizeLocal = "large";
            switch(screenSize) {
              case Configuration.SCREENLAYOUT_SIZE_LARGE:
                Log.v("LARGE SCREEN","We have a large screen");
                screenSizeLocal = "large";
                break;
              case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            	  Log.v("NORMAL SCREEN","We have a normal screen");
            	  screenSizeLocal = "normal";
                break;
              case Configuration.SCREENLAYOUT_SIZE_SMALL:
            	  Log.v("SMALL SCREEN", "We have a small screen");
            	  screenSizeLocal = "small";
            	  break;
              // Extra-large screens and any other value, such as SCREENLAYOUT_SIZE_UNDEFINED, both
              // become huge, which gets the same text sizes as large.
              case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            	  Log.v("XLARGE SCREEN", "We have a XLARGE screen");
            	  screenSizeLocal = "huge";
            	  break;
              default:
            	  screenSizeLocal = "huge";
            	  break;
            }
       
       }catch(Exception e){
    	   
       }
       
       // All of the building sits in one try. An exception at any card ends the loop, keeps the
       // pages already added, and skips attaching the touch listener and creating the detector for
       // this build.
       try
	    {
		// This LinearLayout becomes the scroll view's one child. Its horizontal orientation lays
		// the pages side by side, so the scrollable width is the sum of the page widths and the
		// two gutter margins.
		LinearLayout internalWrapper = new LinearLayout(getContext());
		internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		addView(internalWrapper);
		// This is assigned only after addView succeeds, so a repeated call that throws there keeps
		// the earlier list.
		mItems = items;
		
		// Formats as month/day/year followed by 24-hour hours and minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");	
		String dateToParse = "empty";
		// Only a non-empty list updates the stored time. With no videos the preference keeps its
		// old value, and the placeholder in dateToParse is never written.
		if(VimeoService.videoArray.size() > 0){
			
		    try {
		        // The recorded time is the moment the strip is built, not a date taken from any
		        // video. MainActivity.lastVideoDate shares it with the rest of the app.
		        MainActivity.lastVideoDate = new Date();
		        dateToParse = sdf.format(MainActivity.lastVideoDate);

		    } 
		    catch(Exception ex){

		    }
			
			// Writes the formatted time under lastVideoDate in the app's private preferences.
			// commit writes synchronously on the calling thread.
			SharedPreferences.Editor userInfo = getContext().getSharedPreferences(
					"painesvillePrefs", Context.MODE_PRIVATE).edit();
			userInfo.putString("lastVideoDate", dateToParse);
		    userInfo.commit();	 
			
		}
		
		// Converts the dp sizes below to pixels; at density 2.0 the 25 dp logo becomes 50 px.
		float scale = getResources().getDisplayMetrics().density;
		
		      // Builds one page per pair of entries. size/2 rounds down, so with 5 videos i runs
		      // 0..1 and entries 0 to 3 are shown while entry 4 is not; with 0 or 1 video no page
		      // is built.
		      for (int i = 0; i < VimeoService.videoArray.size()/2; i++) {
               
		    	  // Page container. The two white cards inside it align to its top and bottom
		    	  // edges.
		    	  RelativeLayout featureLayout = new RelativeLayout(getContext());
                  
		    	  // Page width is 43% of MainActivity.width; at 1000 px that is (int)(860/2) = 430
		    	  // px. The touch listener's snap divides by the same value.
		    	  LinearLayout.LayoutParams featureParams = new LinearLayout.LayoutParams((int)((float)(MainActivity.width*0.86)/2), LayoutParams.FILL_PARENT);	
	    		  
	    		  // The first page gets a left gutter of 5% of the width (50 px at 1000), and the
	    		  // last page gets a matching right gutter.
	    		  if(i == 0){
	    			  Log.v("Adding Margin", "Should add margin");
	    			  featureParams.setMargins((int)((float)(MainActivity.width*0.10)/2), 0, 0, 0);
	    		  }
	    		  // With exactly one page both conditions hold and this setMargins replaces the
	    		  // earlier one, so that page keeps only the right gutter.
	    		  if(i == VimeoService.videoArray.size()/2 - 1){
	    			  featureParams.setMargins(0, 0, (int)((float)(MainActivity.width*0.10)/2), 0);
	    		  }
		    	  
                       RelativeLayout whiteMainContainer = new RelativeLayout(getContext());  		    
		    	  
					   // Each card is 40% of the width (400 px at 1000, 30 px narrower than its
					   // 430 px page) and height/5.3 tall, about 301 px for a height of 1600. A
					   // margin of 5% of fragmentHeight pads it above and below.
					   RelativeLayout.LayoutParams whiteContainerParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int)((float)(MainActivity.height/5.3)));
					   whiteContainerParams.setMargins(0, (int)((MainActivity.fragmentHeight*0.05)), 0, (int)((MainActivity.fragmentHeight*0.05)));
					   // The top card pins to the page top and the bottom card to the page bottom,
					   // so the gap between them grows with the page height.
					   whiteContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);					   
		    		   whiteMainContainer.setBackgroundResource(R.drawable.blog_box_background); 
		    		   // RelativeLayout resolves rules among siblings only, so these constant ids
		    		   // (1919, 2200, 990, 991) only need to be distinct within one parent, and
		    		   // every page reuses them.
		    		   whiteMainContainer.setId(1919);
		    		   featureLayout.addView(whiteMainContainer, whiteContainerParams);
		    		   
		    		   ImageView shadow = new ImageView(getContext());
		    		   shadow.setAdjustViewBounds(true);
		    		   
		    		   // The shadow follows the card width but is capped at 665 px: a width of
		    		   // 2000 gives 800, cut to 665, while 1000 keeps 400.
		    		   int widthToUse = (int)(MainActivity.width*0.8/2);
		    		   if((int)(MainActivity.width*0.8/2) > 665){
		    			   widthToUse = 665;
		    		   }
		    		   RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(widthToUse, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    		   // With BELOW, RelativeLayout starts the shadow after the card's bottom
		    		   // margin. This negative top margin of the same size pulls the shadow back
		    		   // up against the card's lower edge.
		    		   shadowParams.setMargins((0) , (int)(MainActivity.fragmentHeight*0.05*-1), 0, 0);    
		    		   shadowParams.addRule(RelativeLayout.BELOW, 1919);
		    		   shadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    		   shadow.setImageResource(R.drawable.socialshadow3);
		    		   featureLayout.addView(shadow, shadowParams);		    		  
		    		   
			  	       ImageView logo = new ImageView(getContext());
			   			logo.setAdjustViewBounds(true);
			   			logo.setId(2200);
			   			
		    			  // The 25 dp logo sits in the card's bottom-left corner with 15 dp
		    			  // insets. It anchors the label (to its right, top-aligned), the date (to
		    			  // its right, bottom-aligned) and the title (above it).
		    			  RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(25*scale), (int)(25*scale));
				  		  logoParams.setMargins((int)(15*scale), (int)(15*scale), 0, (int)(15*scale)); 
				  		  logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		    			  
				  		logo.setImageResource(R.drawable.social_butterfly_ipad);		    			  
			   			whiteMainContainer.addView(logo, logoParams);	
			   			
			   			TextView churchText = new TextView(getContext());
		    		    
				  		  RelativeLayout.LayoutParams churchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
				  		  // The -3 dp top margin lifts the label slightly relative to the logo's
				  		  // top edge.
				  		  churchParams.setMargins((int)(7*scale), (int)(-3*scale),0,0);
				  		  churchParams.addRule(RelativeLayout.RIGHT_OF, 2200);
				  		  churchParams.addRule(RelativeLayout.ALIGN_TOP, 2200);
			    		    
				    		 churchText.setText("Riverside Chapel");
				    		 churchText.setTypeface(MainActivity.openSans); 
				    		 // Both size branches set 12 dp, so the label has the same size in
				    		 // every bucket.
				    		 if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					 	    		churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					  	    	}
					  	    	if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					  	    		churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					  	    	}
				    		 churchText.setTextColor(Color.parseColor("#AAAAAA"));		    		    
				    				 whiteMainContainer.addView(churchText, churchParams);
		    		    
				    				TextView titleText = new TextView(getContext());
				   		    		
								   RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
								   // With ABOVE, the title's bottom sits at the logo's top minus
								   // the logo's 15 dp top margin minus this -10 dp margin, so the
								   // title ends 5 dp above the logo.
								   titleParams.setMargins((int)(17*scale), (int)(15*scale), (int)(17*scale), (int)(-10*scale));
								   titleParams.addRule(RelativeLayout.ABOVE, 2200);
								   
								   // Single-line text with an end ellipsis keeps a long title from
								   // wrapping and growing the card.
								   titleText.setSingleLine(true);    				   		
								   titleText.setEllipsize(TruncateAt.END);    		
								   // Html.fromHtml renders markup and entities in the title.
								   // String.valueOf turns a missing title into the text null
								   // instead of throwing.
								   titleText.setText(Html.fromHtml(String.valueOf(VimeoService.videoArray.get(i*2).get("title"))));
								   // Only the top card's title gets LinkMovementMethod, so links
								   // inside it respond to taps; the bottom title does not set it.
								   titleText.setMovementMethod(LinkMovementMethod.getInstance());
								   titleText.setId(990);
								   titleText.setTypeface(MainActivity.openSans);
								   titleText.setBackgroundColor(Color.TRANSPARENT);
								   
				   		    	  // Titles are 20 dp on small and normal screens and 35 dp on
				   		    	  // large and huge ones.
				   		    	  if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
				   			    		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				   		    	  }
				   		    	  if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
				   		    		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
				   		    	  }		    		    
				   		             titleText.setTextColor(Color.parseColor("#003880"));		    		   
				   		                	 whiteMainContainer.addView(titleText, titleParams);		    		     
		    		    
				   		                	 TextView dateText = new TextView(getContext());
						    		   		   RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
						    		   		   dateParams.setMargins((int)(7*scale), 0, 0, (int)(-3*scale));   		
						    		   		   // Shows whatever object is stored under date,
						    		   		   // converted with String.valueOf and not reformatted.
						    		   		   dateText.setText((String.valueOf(VimeoService.videoArray.get(i*2).get("date"))));
						    		   		   dateText.setTypeface(MainActivity.openSans);
						    		   		   dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2200);
						    		   		   dateParams.addRule(RelativeLayout.RIGHT_OF,2200);
						    		   		   
						    		   		   if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
						    		   			   dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						    		   		   }
						    		   		   if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
						    		   			  dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						    		   		   }
						    		   		   // The bottom card's date reuses 991; no layout rule
						    		   		   // in this class refers to it.
						    		   		   dateText.setId(991);
						    		   				   		             
						    		   		   dateText.setTextColor(Color.parseColor("#AAAAAA"));		    		   
						    		   		        		 whiteMainContainer.addView(dateText, dateParams);
		    		    
						    		   		        		 ImageView postImage = new ImageView(getContext());
						 	    					    	   postImage.setAdjustViewBounds(true);				    		   
						 	    					    	   // The thumbnail fills the card above the title
						 	    					    	   // (ABOVE 990), inset 12 dp at the sides and top. Its
						 	    					    	   // -10 dp bottom margin partly offsets the title's 15
						 	    					    	   // dp top margin.
						 	    					    	   RelativeLayout.LayoutParams postParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);				    		 				    		     
						 	    					    	   postParams.setMargins((int)(12*scale), (int)(12*scale), (int)(12*scale), (int)(-10*scale));
						 	    					    	   postParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						 	    					    	   postParams.addRule(RelativeLayout.ABOVE,990);
						 	    					    	   
						 	    					    	   // the view id carries the video index, read back in the click listeners
						 	    					    	   postImage.setId(i*2+995);
						 	    					    	  // The stored object is cast straight to Bitmap.
						 	    					    	  // FIT_XY below stretches it to the view's bounds
						 	    					    	  // without keeping its aspect ratio.
						 	    					    	  postImage.setImageBitmap((Bitmap)VimeoService.videoArray.get(i*2).get("bitmap"));
						 	    					    	 postImage.setAdjustViewBounds(true);
						 	 				    	 postImage.setScaleType(ScaleType.FIT_XY);
						 	 				    	 postImage.setPadding(0, (int)(-30*scale), 0, (int)(-30*scale));
		    		    
						 	    					    	  postImage.setOnClickListener(new View.OnClickListener() {
								    			 	    		    @Override
								    			 	    		    public void onClick(View v) {
								    			 	    		    	// Recovers the video index from the view id. The top
								    			 	    		    	// thumbnail of page i has id 995 + 2i, so page 3's
								    			 	    		    	// id 1001 gives 6. The entry is looked up at tap
								    			 	    		    	// time, so it reflects the list's contents at that
								    			 	    		    	// moment.
								    			 	    		    	int pressedInt = v.getId() - 995;
								    			 	                           // The entry's id is appended as is to a YouTube
								    			 	                           // mobile watch URL. Sending ACTION_VIEW through a
								    			 	                           // chooser lets the user pick the app that opens it.
								    			 	                           Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString()));   
								    			 	                           getContext().startActivity(Intent.createChooser(websiteIntent, "View video with..."));
								    			 	    		    }
								    			 	    		});
						 	    					    	  
					 	    						   	      whiteMainContainer.addView(postImage, postParams);
					 	    						   	      
					 	    						   	     // A second shadow strip sits just below the
					 	    						   	     // thumbnail, anchored to its id 995 + 2i and inset
					 	    						   	     // 17 dp on each side.
					 	    						   	     ImageView imageShadow = new ImageView(getContext());
					 	    						   	     imageShadow.setAdjustViewBounds(true);
					 	    						  		  RelativeLayout.LayoutParams shadowImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					 	    						  	  shadowImageParams.setMargins((int)(17*scale), (int)(10*scale), (int)(17*scale), (int)(0*scale));  
					 	    						  		shadowImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					 	    						  		shadowImageParams.addRule(RelativeLayout.BELOW, i*2+995);
					 	    						  		imageShadow.setImageResource(R.drawable.socialshadow3);
					 	    						  	whiteMainContainer.addView(imageShadow, shadowImageParams);
					 	    						  	
					   	   		   		          ImageView shareButton = new ImageView(getContext());
							    				     shareButton.setAdjustViewBounds(true);
							    				   // The 68 x 25 dp share button sits in the card's
							    				   // bottom-right corner, 15 dp in from the right and
							    				   // bottom edges.
							    				   RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams((int)(68*scale), (int)(25*scale));
							    				   shareParams.setMargins(0, 0, (int)(15*scale), (int)(15*scale));
							    				   shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							    				   shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							    				   
							    		    	   shareButton.setImageResource(R.drawable.share_button_ipad);     
							    		    	  // 2500 + 2i carries the same video index for the
							    		    	  // share listener; page 2's top button gets 2504.
							    		    	  shareButton.setId(i*2+2500);
							    		    	  
							    		    	  shareButton.setOnClickListener(new View.OnClickListener() {
							    			 	    		    @Override
							    			 	    		    public void onClick(View v) {
							    			 	    		      // Subtracting 2500 recovers 2i, so 2504 gives entry
							    			 	    		      // 4. The message embeds the same watch URL the
							    			 	    		      // thumbnail opens.
							    			 	    		      int pressedInt = v.getId() - 2500;
							    			 	    		     	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							    			 	    		 		String shareBody = "Here's a video I like from Riverside Chapel. http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString();
							    			 	    		 		// The text/plain type with EXTRA_TEXT lets any app
							    			 	    		 		// that accepts shared text appear in the chooser.
							    			 	    		 		sharingIntent.setType("text/plain");
							    			 	    		 		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
							    			 	    		 		getContext().startActivity(Intent.createChooser(sharingIntent, "Share Video Using..."));
							    			 	    		    }
							    			 	    		});
							    		    	   
							    	   		    	whiteMainContainer.addView(shareButton, shareParams);
				   		                	
				   		    // The bottom card mirrors the top one for entry 2i + 1. It uses its
				   		    // own anchor ids 19191, 22200 and 1990 in place of 1919, 2200 and 990.
				   		    RelativeLayout whiteMainContainerBottom = new RelativeLayout(getContext());    		    
		    		    
				   			RelativeLayout.LayoutParams whiteContainerBottomParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int)((float)(MainActivity.height/5.3)));
				   			whiteContainerBottomParams.setMargins(0, (int)((MainActivity.fragmentHeight*0.05)), 0, (int)((MainActivity.fragmentHeight*0.05)));
				   			// Pinned to the page bottom, while the top card is pinned to the page
				   			// top.
				   			whiteContainerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);					   
				   			whiteMainContainerBottom.setBackgroundResource(R.drawable.blog_box_background); 
				   			whiteMainContainerBottom.setId(19191);
				   			featureLayout.addView(whiteMainContainerBottom, whiteContainerBottomParams);
				   		
				   		ImageView shadowBottom = new ImageView(getContext());
			    		   shadowBottom.setAdjustViewBounds(true);
			    		  		    		   
			    		   // Reuses widthToUse from the top shadow, so both shadows share the 665
			    		   // px cap.
			    		   RelativeLayout.LayoutParams shadowParamsBottom = new RelativeLayout.LayoutParams(widthToUse, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    		   shadowParamsBottom.setMargins((0) , (int)(MainActivity.fragmentHeight*0.05*-1), 0, 0);    
			    		   // Anchored to the bottom card through 19191, with the same negative
			    		   // margin that closes the gap left by the card's bottom margin.
			    		   shadowParamsBottom.addRule(RelativeLayout.BELOW, 19191);
			    		   shadowParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
			    		   shadowBottom.setImageResource(R.drawable.socialshadow3);
			    		   featureLayout.addView(shadowBottom, shadowParamsBottom);	
				   		
				   		 ImageView logoBottom = new ImageView(getContext());
				   			logoBottom.setAdjustViewBounds(true);
				   			logoBottom.setId(22200);
				   			
				   			  RelativeLayout.LayoutParams logoBottomParams = new RelativeLayout.LayoutParams((int)(25*scale), (int)(25*scale));
						  		  logoBottomParams.setMargins((int)(15*scale), (int)(15*scale), 0, (int)(15*scale)); 
						  		  logoBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		    			  
						  		logoBottom.setImageResource(R.drawable.social_butterfly_ipad);		    			  
				   			whiteMainContainerBottom.addView(logoBottom, logoBottomParams);	
				   		
				   			TextView churchTextBottom = new TextView(getContext());
			    		    
					  		  RelativeLayout.LayoutParams churchBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
					  		churchBottomParams.setMargins((int)(7*scale), (int)(-3*scale),0,0);
					  	    churchBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
					  		churchBottomParams.addRule(RelativeLayout.ALIGN_TOP, 22200);
				    		    
					    		 churchTextBottom.setText("Riverside Chapel");
					    		 churchTextBottom.setTypeface(MainActivity.openSans); 
					    		 if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
						 	    		churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						  	    	}
						  	    	if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
						  	    		churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						  	    	}
					    		 churchTextBottom.setTextColor(Color.parseColor("#AAAAAA"));		    		    
					    				 whiteMainContainerBottom.addView(churchTextBottom, churchBottomParams);
			    		    
					    				TextView titleTextBottom = new TextView(getContext());
					   		    		
									   RelativeLayout.LayoutParams titleBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
									   titleBottomParams.setMargins((int)(17*scale), (int)(15*scale), (int)(17*scale), (int)(-10*scale));
									   titleBottomParams.addRule(RelativeLayout.ABOVE, 22200);
									   
									   // Entry 2i + 1 supplies the bottom title, date, bitmap and
									   // id; with 4 videos, page 1 shows entries 2 and 3.
									   titleTextBottom.setText(Html.fromHtml(String.valueOf(VimeoService.videoArray.get((i*2) + 1).get("title"))));
									   titleTextBottom.setId(1990);
									   titleTextBottom.setTypeface(MainActivity.openSans);
									   titleTextBottom.setSingleLine(true);    				   		
									   titleTextBottom.setEllipsize(TruncateAt.END); 
									   
					   		    	  if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					   		    		titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					   		    	  }
					   		    	  if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					   		    		titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
					   		    	  }
					   		          titleTextBottom.setTextColor(Color.parseColor("#003880"));		    		   
					   		                	 whiteMainContainerBottom.addView(titleTextBottom, titleBottomParams);
			    		    
					   		                	 TextView dateTextBottom = new TextView(getContext());
							    		   		   RelativeLayout.LayoutParams dateBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
							    		   		   dateBottomParams.setMargins((int)(7*scale), 0, 0, (int)(-3*scale));   		
							    		   		   dateTextBottom.setText((String.valueOf(VimeoService.videoArray.get((i*2) + 1).get("date"))));
							    		   		   dateTextBottom.setTypeface(MainActivity.openSans);
							    		   		   dateBottomParams.addRule(RelativeLayout.ALIGN_BOTTOM, 22200);
							    		   		   dateBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
							    		   		   
							    		   		   if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
							    		   			   dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							    		   		   }
							    		   		   if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
							    		   			  dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							    		   		   }
							    		   		   // Same id as the top card's date, but the two sit in
							    		   		   // different parent cards.
							    		   		   dateTextBottom.setId(991);
							    		   				   		             
							    		   		   dateTextBottom.setTextColor(Color.parseColor("#AAAAAA"));		    		   
							    		   		        		 whiteMainContainerBottom.addView(dateTextBottom, dateBottomParams);
					    		    
							    		   		        		 ImageView postImage1 = new ImageView(getContext());
							 	    					    	   postImage1.setAdjustViewBounds(true);				    		   
							 	    					    	   RelativeLayout.LayoutParams postParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);				    		 				    		     
							 	    					    	   postParams1.setMargins((int)(12*scale), (int)(12*scale), (int)(12*scale), (int)(-10*scale));
							 	    					    	   postParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
							 	    					    	   // The bottom thumbnail anchors on its own card's
							 	    					    	   // title id 1990, not the top card's 990.
							 	    					    	   postParams1.addRule(RelativeLayout.ABOVE, 1990);
							 	    					    	   
							 	    					    	   // 995 + 2i + 1 gives the bottom thumbnail an even
							 	    					    	   // id; page 3's is 1002.
							 	    					    	   postImage1.setId(i*2+995+1);
									 	    					    	   postImage1.setImageBitmap((Bitmap)VimeoService.videoArray.get((i*2) + 1).get("bitmap"));
									 	    					    	   postImage1.setPadding(0, (int)(-30*scale), 0, (int)(-30*scale));
									 	    					    	   postImage1.setAdjustViewBounds(true);
									 	 				    	 postImage1.setScaleType(ScaleType.FIT_XY);
							 	    					    	   
							 	    					    	  postImage1.setOnClickListener(new View.OnClickListener() {
									    			 	    		    @Override
									    			 	    		    public void onClick(View v) {
									    			 	    		    	// The same subtraction as the top thumbnail: 1002 -
									    			 	    		    	// 995 = 7, the bottom entry of page 3.
									    			 	    		    	int pressedInt = v.getId() - 995;
									    			 	                           Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString()));   
									    			 	                           getContext().startActivity(Intent.createChooser(websiteIntent, "View video with..."));
									    			 	    		    }
									    			 	    		});
							 	    					    	  
						 	    						   	      whiteMainContainerBottom.addView(postImage1, postParams1);
						 	    						   	      
						 	    						   	     ImageView imageShadow1 = new ImageView(getContext());
						 	    						   	     imageShadow1.setAdjustViewBounds(true);
						 	    						  		  RelativeLayout.LayoutParams shadowImageParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						 	    						  	  shadowImageParams1.setMargins((int)(17*scale), (int)(10*scale), (int)(17*scale), (int)(0*scale));  
						 	    						  		shadowImageParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
						 	    						  		// The bottom shadow anchors to the bottom
						 	    						  		// thumbnail's odd-index id, 996 + 2i.
						 	    						  		shadowImageParams1.addRule(RelativeLayout.BELOW, i*2+995+1);
						 	    						  		imageShadow1.setImageResource(R.drawable.socialshadow3);
						 	    						  	whiteMainContainerBottom.addView(imageShadow1, shadowImageParams1);
						 	    						  	
						   	   		   		          ImageView shareButtonBottom = new ImageView(getContext());
								    				     shareButtonBottom.setAdjustViewBounds(true);
								    				   RelativeLayout.LayoutParams shareBottomParams = new RelativeLayout.LayoutParams((int)(68*scale), (int)(25*scale));
								    				   shareBottomParams.setMargins(0, 0, (int)(15*scale), (int)(15*scale));
								    				   shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								    				   shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								    				   
								    		    	   shareButtonBottom.setImageResource(R.drawable.share_button_ipad);     
								    		    	  // 2501 + 2i, so subtracting 2500 in the listener
								    		    	  // gives the odd index 2i + 1.
								    		    	  shareButtonBottom.setId(i*2+2500+1);
								    		    	  
								    		    	  shareButtonBottom.setOnClickListener(new View.OnClickListener() {
								    			 	    		    @Override
								    			 	    		    public void onClick(View v) {
								    			 	    		      // For page 3's bottom button, 2507 - 2500 = 7.
								    			 	    		      int pressedInt = v.getId() - 2500;
								    			 	    		     	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
								    			 	    		 		String shareBody = "Here's a video I like from Riverside Chapel. http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString();
								    			 	    		 		sharingIntent.setType("text/plain");
								    			 	    		 		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
								    			 	    		 		getContext().startActivity(Intent.createChooser(sharingIntent, "Share Video Using..."));
								    			 	    		    }
								    			 	    		});
								    		    	   
								    	   		    	whiteMainContainerBottom.addView(shareButtonBottom, shareBottomParams);

                // A page is attached only after both of its cards are complete, so a failure
                // partway through leaves that page out while the earlier pages stay.
                internalWrapper.addView(featureLayout, featureParams);
              }

              // The listener is attached to this scroll view, so v below is the view itself and
              // v.getMeasuredWidth() is the whole view's width, not one page.
              setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                  // The detector sees each event first and returns true here when onFling pages
                  // the strip. Because onDown and onScroll return false, downs and drags fall
                  // through to the scroll view's own scrolling.
                  if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                  } else {
                    // A release or cancel that was not a fling snaps to the nearest page.
                    // Returning true keeps HorizontalScrollView from also handling that up event
                    // with its own momentum.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                      int scrollX = getScrollX();
                      int featureWidth = v.getMeasuredWidth();
                      // Rounds scrollX to the nearest page index. With width 1000 a page is 430
                      // px, so scrollX 700 gives (700 + 215) / 430 = 2.
                      mActiveFeature = ((scrollX + ((int)(MainActivity.width*0.86/2)/2)) / (int)(MainActivity.width*0.86/2));
                       // Each page step is featureWidth minus 7% of MainActivity.width. When the
                       // view measures half the width (500 of 1000) that is 500 - 70 = 430, one
                       // page width, so page 2 scrolls to 860.
                       int scrollTo = mActiveFeature*featureWidth - (int)(MainActivity.width*mActiveFeature*0.14/2);
                      smoothScrollTo(scrollTo, 0);
                      return true;
                    }
                  }
                  return false;
                }
              });
              // The listener reads mGestureDetector only when a touch arrives, so creating it
              // after the listener is attached is enough; each build installs a new one.
              mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
            } catch(Exception e){
    	    	
    	    }
	}
	
	/**
	 * Removing the one child lets repopulateBlog's addView succeed. This order matters: building
	 * on a filled view fails at addView and changes nothing.
	 */
	public void blankTheBlog(){
		Log.v("Trying to update", "Should Update Blog in blank stage");
    	removeAllViews();
    	repopulateBlog();
		
	}
	
	/**
	 * Rebuilds the same pages from the current VimeoService.videoArray as setFeatureItems does,
	 * but skips the screen-size lookup and leaves mItems alone. The view must be empty first,
	 * which blankTheBlog arranges.
	 */
	public void repopulateBlog(){
		Log.v("Trying to update", "Should Update Social in repopulate stage with title count: "+VimeoService.videoArray.size());
		 
		   // As in setFeatureItems, any exception ends the rebuild silently and keeps whatever
		   // pages were already added.
		   try{
			LinearLayout internalWrapper = new LinearLayout(getContext());
			internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
			// Throws if a child is still attached; the catch then leaves the view as it was.
			addView(internalWrapper);
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");	
			String dateToParse = "empty";
			// Every rebuild with a non-empty list also refreshes the stored last-video time and
			// MainActivity.lastVideoDate.
			if(VimeoService.videoArray.size() > 0){
				
			    try {
			        MainActivity.lastVideoDate = new Date();
			        dateToParse = sdf.format(MainActivity.lastVideoDate);

			    } 
			    catch(Exception ex){

			    }
				
				SharedPreferences.Editor userInfo = getContext().getSharedPreferences(
						"painesvillePrefs", Context.MODE_PRIVATE).edit();
				userInfo.putString("lastVideoDate", dateToParse);
			    userInfo.commit();	 
				
			}
			
			// Density is read again so dp sizes follow the current display metrics on each
			// rebuild.
			float scale = getResources().getDisplayMetrics().density;
			
			      // The page count is again size/2 rounded down, so an odd final entry gets no
			      // card.
			      for (int i = 0; i < VimeoService.videoArray.size()/2; i++) {
                     
			    	  RelativeLayout featureLayout = new RelativeLayout(getContext());
                      
			    	  // Same 43% page width the touch listener and onFling assume; changing it
			    	  // here alone would throw off snapping.
			    	  LinearLayout.LayoutParams featureParams = new LinearLayout.LayoutParams((int)((float)(MainActivity.width*0.86)/2), LayoutParams.FILL_PARENT);	
		    		  
		    		  if(i == 0){
		    			  Log.v("Adding Margin", "Should add margin");
		    			  featureParams.setMargins((int)((float)(MainActivity.width*0.10)/2), 0, 0, 0);
		    		  }
		    		  // The last-page test uses the current list size, matching the loop bound.
		    		  if(i == VimeoService.videoArray.size()/2 - 1){
		    			  featureParams.setMargins(0, 0, (int)((float)(MainActivity.width*0.10)/2), 0);
		    		  }
			    	  
                          RelativeLayout whiteMainContainer = new RelativeLayout(getContext());  		    
			    	  
							   // Card size and margins repeat setFeatureItems: 40% of the width
							   // wide and height/5.3 tall.
							   RelativeLayout.LayoutParams whiteContainerParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int)((float)(MainActivity.height/5.3)));
							   whiteContainerParams.setMargins(0, (int)((MainActivity.fragmentHeight*0.05)), 0, (int)((MainActivity.fragmentHeight*0.05)));
							   whiteContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);					   
				    		   whiteMainContainer.setBackgroundResource(R.drawable.blog_box_background); 
				    		   whiteMainContainer.setId(1919);
				    		   featureLayout.addView(whiteMainContainer, whiteContainerParams);
				    		   
				    		   ImageView shadow = new ImageView(getContext());
				    		   shadow.setAdjustViewBounds(true);
				    		   
				    		   int widthToUse = (int)(MainActivity.width*0.8/2);
				    		   // Same 665 px cap on the shadow width as in the first build.
				    		   if((int)(MainActivity.width*0.8/2) > 665){
				    			   widthToUse = 665;
				    		   }
				    		   RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(widthToUse, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    		   // The negative top margin again cancels the card's bottom margin so
				    		   // the shadow touches the card.
				    		   shadowParams.setMargins((0) , (int)(MainActivity.fragmentHeight*0.05*-1), 0, 0);    
				    		   shadowParams.addRule(RelativeLayout.BELOW, 1919);
				    		   shadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    		   shadow.setImageResource(R.drawable.socialshadow3);
				    		   featureLayout.addView(shadow, shadowParams);		    		  
				    		   
				  	       ImageView logo = new ImageView(getContext());
				   			logo.setAdjustViewBounds(true);
				   			logo.setId(2200);
				   			
			    			  // Logo, label, title and date again hang off the 2200 anchor within
			    			  // this top card.
			    			  RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(25*scale), (int)(25*scale));
					  		  logoParams.setMargins((int)(15*scale), (int)(15*scale), 0, (int)(15*scale)); 
					  		  logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		    			  
					  		logo.setImageResource(R.drawable.social_butterfly_ipad);		    			  
				   			whiteMainContainer.addView(logo, logoParams);	
				   			
				   			TextView churchText = new TextView(getContext());
			    		    
					  		  RelativeLayout.LayoutParams churchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
					  		  churchParams.setMargins((int)(7*scale), (int)(-3*scale),0,0);
					  		  churchParams.addRule(RelativeLayout.RIGHT_OF, 2200);
					  		  churchParams.addRule(RelativeLayout.ALIGN_TOP, 2200);
				    		    
					    		 churchText.setText("Riverside Chapel");
					    		 churchText.setTypeface(MainActivity.openSans); 
					    		 if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
						 	    		churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						  	    	}
						  	    	if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
						  	    		churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						  	    	}
					    		 churchText.setTextColor(Color.parseColor("#AAAAAA"));		    		    
					    				 whiteMainContainer.addView(churchText, churchParams);
			    		    
					    				TextView titleText = new TextView(getContext());
					   		    		
									   RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
									   // The title ends 5 dp above the logo, since this -10 dp
									   // margin offsets part of the logo's 15 dp top margin.
									   titleParams.setMargins((int)(17*scale), (int)(15*scale), (int)(17*scale), (int)(-10*scale));
									   titleParams.addRule(RelativeLayout.ABOVE, 2200);
									   
									   titleText.setSingleLine(true);    				   		
									   titleText.setEllipsize(TruncateAt.END);    		
									   // The top card reads entry 2i: page 0 shows entries 0 and
									   // 1, page 1 shows entries 2 and 3.
									   titleText.setText(Html.fromHtml(String.valueOf(VimeoService.videoArray.get(i*2).get("title"))));
									   titleText.setMovementMethod(LinkMovementMethod.getInstance());
									   titleText.setId(990);
									   titleText.setTypeface(MainActivity.openSans);
									   titleText.setBackgroundColor(Color.TRANSPARENT);
									   
					   		    	  // The title sizes depend on screenSizeLocal from the last
					   		    	  // setFeatureItems call, or the field's starting value of
					   		    	  // normal.
					   		    	  if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					   			    		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					   		    	  }
					   		    	  if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					   		    		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
					   		    	  }		    		    
					   		             titleText.setTextColor(Color.parseColor("#003880"));		    		   
					   		                	 whiteMainContainer.addView(titleText, titleParams);		    		     
			    		    
					   		                	 TextView dateText = new TextView(getContext());
							    		   		   RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
							    		   		   dateParams.setMargins((int)(7*scale), 0, 0, (int)(-3*scale));   		
							    		   		   // Date text is shown exactly as stored, through
							    		   		   // String.valueOf.
							    		   		   dateText.setText((String.valueOf(VimeoService.videoArray.get(i*2).get("date"))));
							    		   		   dateText.setTypeface(MainActivity.openSans);
							    		   		   dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2200);
							    		   		   dateParams.addRule(RelativeLayout.RIGHT_OF,2200);
							    		   		   
							    		   		   if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
							    		   			   dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							    		   		   }
							    		   		   if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
							    		   			  dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							    		   		   }
							    		   		   dateText.setId(991);
							    		   				   		             
							    		   		   dateText.setTextColor(Color.parseColor("#AAAAAA"));		    		   
							    		   		        		 whiteMainContainer.addView(dateText, dateParams);
					    		    
							    		   		        		 ImageView postImage = new ImageView(getContext());
							 	    					    	   postImage.setAdjustViewBounds(true);				    		   
							 	    					    	   // The thumbnail again fills the space above title
							 	    					    	   // 990 with 12 dp side and top insets.
							 	    					    	   RelativeLayout.LayoutParams postParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);				    		 				    		     
							 	    					    	   postParams.setMargins((int)(12*scale), (int)(12*scale), (int)(12*scale), (int)(-10*scale));
							 	    					    	   postParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							 	    					    	   postParams.addRule(RelativeLayout.ABOVE,990);
							 	    					    	   
							 	    					    	   // the view id carries the video index, read back in the click listeners
							 	    					    	   postImage.setId(i*2+995);
							 	    					    	  // FIT_XY stretches this bitmap to the view's bounds,
							 	    					    	  // as in the first build.
							 	    					    	  postImage.setImageBitmap((Bitmap)VimeoService.videoArray.get(i*2).get("bitmap"));
							 	    					    	 postImage.setAdjustViewBounds(true);
							 	 				    	 postImage.setScaleType(ScaleType.FIT_XY);
							 	 				    	 postImage.setPadding(0, (int)(-30*scale), 0, (int)(-30*scale));
			    		    
							 	    					    	  postImage.setOnClickListener(new View.OnClickListener() {
									    			 	    		    @Override
									    			 	    		    public void onClick(View v) {
									    			 	    		    	// Decoding matches setFeatureItems because the ids
									    			 	    		    	// use the same 995 + 2i scheme; page 0's top
									    			 	    		    	// thumbnail, id 995, opens entry 0.
									    			 	    		    	int pressedInt = v.getId() - 995;
									    			 	                           Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString()));   
									    			 	                           getContext().startActivity(Intent.createChooser(websiteIntent, "View video with..."));
									    			 	    		    }
									    			 	    		});
							 	    					    	  
						 	    						   	      whiteMainContainer.addView(postImage, postParams);
						 	    						   	      
						 	    						   	     ImageView imageShadow = new ImageView(getContext());
						 	    						   	     imageShadow.setAdjustViewBounds(true);
						 	    						  		  RelativeLayout.LayoutParams shadowImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						 	    						  	  shadowImageParams.setMargins((int)(17*scale), (int)(10*scale), (int)(17*scale), (int)(0*scale));  
						 	    						  		shadowImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						 	    						  		// The shadow is tied to the thumbnail's per-page id,
						 	    						  		// so each page's shadow follows its own image.
						 	    						  		shadowImageParams.addRule(RelativeLayout.BELOW, i*2+995);
						 	    						  		imageShadow.setImageResource(R.drawable.socialshadow3);
						 	    						  	whiteMainContainer.addView(imageShadow, shadowImageParams);
						 	    						  	
						   	   		   		          ImageView shareButton = new ImageView(getContext());
								    				     shareButton.setAdjustViewBounds(true);
								    				   RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams((int)(68*scale), (int)(25*scale));
								    				   shareParams.setMargins(0, 0, (int)(15*scale), (int)(15*scale));
								    				   shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								    				   shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								    				   
								    		    	   shareButton.setImageResource(R.drawable.share_button_ipad);     
								    		    	  // Share ids follow 2500 + 2i; page 0's top button is
								    		    	  // 2500, which decodes to entry 0.
								    		    	  shareButton.setId(i*2+2500);
								    		    	  
								    		    	  shareButton.setOnClickListener(new View.OnClickListener() {
								    			 	    		    @Override
								    			 	    		    public void onClick(View v) {
								    			 	    		      // The entry is fetched at tap time from the current
								    			 	    		      // list.
								    			 	    		      int pressedInt = v.getId() - 2500;
								    			 	    		     	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
								    			 	    		 		String shareBody = "Here's a video I like from Riverside Chapel. http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString();
								    			 	    		 		sharingIntent.setType("text/plain");
								    			 	    		 		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
								    			 	    		 		getContext().startActivity(Intent.createChooser(sharingIntent, "Share Video Using..."));
								    			 	    		    }
								    			 	    		});
								    		    	   
								    	   		    	whiteMainContainer.addView(shareButton, shareParams);
					   		                	
					   		    RelativeLayout whiteMainContainerBottom = new RelativeLayout(getContext());    		    
			    		    
					   			// Bottom card for entry 2i + 1, pinned to the page bottom.
					   			RelativeLayout.LayoutParams whiteContainerBottomParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int)((float)(MainActivity.height/5.3)));
					   			whiteContainerBottomParams.setMargins(0, (int)((MainActivity.fragmentHeight*0.05)), 0, (int)((MainActivity.fragmentHeight*0.05)));
					   			whiteContainerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);					   
					   			whiteMainContainerBottom.setBackgroundResource(R.drawable.blog_box_background); 
					   			whiteMainContainerBottom.setId(19191);
					   			featureLayout.addView(whiteMainContainerBottom, whiteContainerBottomParams);
					   		
					   		ImageView shadowBottom = new ImageView(getContext());
				    		   shadowBottom.setAdjustViewBounds(true);
				    		  		    		   
				    		   // Shares widthToUse with the top shadow.
				    		   RelativeLayout.LayoutParams shadowParamsBottom = new RelativeLayout.LayoutParams(widthToUse, RelativeLayout.LayoutParams.WRAP_CONTENT);
				    		   shadowParamsBottom.setMargins((0) , (int)(MainActivity.fragmentHeight*0.05*-1), 0, 0);    
				    		   shadowParamsBottom.addRule(RelativeLayout.BELOW, 19191);
				    		   shadowParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    		   shadowBottom.setImageResource(R.drawable.socialshadow3);
				    		   featureLayout.addView(shadowBottom, shadowParamsBottom);	
					   		
					   		 ImageView logoBottom = new ImageView(getContext());
					   			logoBottom.setAdjustViewBounds(true);
					   			// 22200 anchors the bottom card's label, date and title, mirroring
					   			// 2200 in the top card.
					   			logoBottom.setId(22200);
					   			
					   			  RelativeLayout.LayoutParams logoBottomParams = new RelativeLayout.LayoutParams((int)(25*scale), (int)(25*scale));
							  		  logoBottomParams.setMargins((int)(15*scale), (int)(15*scale), 0, (int)(15*scale)); 
							  		  logoBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		    			  
							  		logoBottom.setImageResource(R.drawable.social_butterfly_ipad);		    			  
					   			whiteMainContainerBottom.addView(logoBottom, logoBottomParams);	
					   		
					   			TextView churchTextBottom = new TextView(getContext());
				    		    
						  		  RelativeLayout.LayoutParams churchBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
						  		churchBottomParams.setMargins((int)(7*scale), (int)(-3*scale),0,0);
						  	    churchBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
						  		churchBottomParams.addRule(RelativeLayout.ALIGN_TOP, 22200);
					    		    
						    		 churchTextBottom.setText("Riverside Chapel");
						    		 churchTextBottom.setTypeface(MainActivity.openSans); 
						    		 if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
							 	    		churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							  	    	}
							  	    	if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
							  	    		churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							  	    	}
						    		 churchTextBottom.setTextColor(Color.parseColor("#AAAAAA"));		    		    
						    				 whiteMainContainerBottom.addView(churchTextBottom, churchBottomParams);
				    		    
						    				TextView titleTextBottom = new TextView(getContext());
						   		    		
										   RelativeLayout.LayoutParams titleBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
										   titleBottomParams.setMargins((int)(17*scale), (int)(15*scale), (int)(17*scale), (int)(-10*scale));
										   titleBottomParams.addRule(RelativeLayout.ABOVE, 22200);
										   
										   // Entry 2i + 1; with 6 videos, page 2 shows entries 4
										   // and 5.
										   titleTextBottom.setText(Html.fromHtml(String.valueOf(VimeoService.videoArray.get((i*2) + 1).get("title"))));
										   titleTextBottom.setId(1990);
										   titleTextBottom.setTypeface(MainActivity.openSans);
										   titleTextBottom.setSingleLine(true);    				   		
										   titleTextBottom.setEllipsize(TruncateAt.END); 
										   
						   		    	  if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
						   		    		titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						   		    	  }
						   		    	  if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
						   		    		titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
						   		    	  }
						   		          titleTextBottom.setTextColor(Color.parseColor("#003880"));		    		   
						   		                	 whiteMainContainerBottom.addView(titleTextBottom, titleBottomParams);
				    		    
						   		                	 TextView dateTextBottom = new TextView(getContext());
								    		   		   RelativeLayout.LayoutParams dateBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			    		    
								    		   		   dateBottomParams.setMargins((int)(7*scale), 0, 0, (int)(-3*scale));   		
								    		   		   // String.valueOf shows a missing date as the text
								    		   		   // null.
								    		   		   dateTextBottom.setText((String.valueOf(VimeoService.videoArray.get((i*2) + 1).get("date"))));
								    		   		   dateTextBottom.setTypeface(MainActivity.openSans);
								    		   		   dateBottomParams.addRule(RelativeLayout.ALIGN_BOTTOM, 22200);
								    		   		   dateBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
								    		   		   
								    		   		   if(screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
								    		   			   dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
								    		   		   }
								    		   		   if(screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
								    		   			  dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
								    		   		   }
								    		   		   // Duplicates the top date's id inside a different
								    		   		   // parent card.
								    		   		   dateTextBottom.setId(991);
								    		   				   		             
								    		   		   dateTextBottom.setTextColor(Color.parseColor("#AAAAAA"));		    		   
								    		   		        		 whiteMainContainerBottom.addView(dateTextBottom, dateBottomParams);
						    		    
								    		   		        		 ImageView postImage1 = new ImageView(getContext());
								 	    					    	   postImage1.setAdjustViewBounds(true);				    		   
								 	    					    	   RelativeLayout.LayoutParams postParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);				    		 				    		     
								 	    					    	   postParams1.setMargins((int)(12*scale), (int)(12*scale), (int)(12*scale), (int)(-10*scale));
								 	    					    	   postParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
								 	    					    	   // The bottom thumbnail sits above its own card's
								 	    					    	   // title id 1990.
								 	    					    	   postParams1.addRule(RelativeLayout.ABOVE, 1990);
								 	    					    	   
								 	    					    	   // Gives 996 + 2i, so page 1's bottom thumbnail is
								 	    					    	   // 998 and opens entry 3.
								 	    					    	   postImage1.setId(i*2+995+1);
										 	    					    	   postImage1.setImageBitmap((Bitmap)VimeoService.videoArray.get((i*2) + 1).get("bitmap"));
										 	    					    	   postImage1.setPadding(0, (int)(-30*scale), 0, (int)(-30*scale));
										 	    					    	   postImage1.setAdjustViewBounds(true);
										 	 				    	 postImage1.setScaleType(ScaleType.FIT_XY);
								 	    					    	   
								 	    					    	  postImage1.setOnClickListener(new View.OnClickListener() {
										    			 	    		    @Override
										    			 	    		    public void onClick(View v) {
										    			 	    		    	// 998 - 995 = 3, the bottom entry of page 1.
										    			 	    		    	int pressedInt = v.getId() - 995;
										    			 	                           Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString()));   
										    			 	                           getContext().startActivity(Intent.createChooser(websiteIntent, "View video with..."));
										    			 	    		    }
										    			 	    		});
								 	    					    	  
							 	    						   	      whiteMainContainerBottom.addView(postImage1, postParams1);
							 	    						   	      
							 	    						   	     ImageView imageShadow1 = new ImageView(getContext());
							 	    						   	     imageShadow1.setAdjustViewBounds(true);
							 	    						  		  RelativeLayout.LayoutParams shadowImageParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							 	    						  	  shadowImageParams1.setMargins((int)(17*scale), (int)(10*scale), (int)(17*scale), (int)(0*scale));  
							 	    						  		shadowImageParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
							 	    						  		// Anchored to the bottom thumbnail's id, 996 + 2i.
							 	    						  		shadowImageParams1.addRule(RelativeLayout.BELOW, i*2+995+1);
							 	    						  		imageShadow1.setImageResource(R.drawable.socialshadow3);
							 	    						  	whiteMainContainerBottom.addView(imageShadow1, shadowImageParams1);
							 	    						  	
							   	   		   		          ImageView shareButtonBottom = new ImageView(getContext());
									    				     shareButtonBottom.setAdjustViewBounds(true);
									    				   RelativeLayout.LayoutParams shareBottomParams = new RelativeLayout.LayoutParams((int)(68*scale), (int)(25*scale));
									    				   shareBottomParams.setMargins(0, 0, (int)(15*scale), (int)(15*scale));
									    				   shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									    				   shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									    				   
									    		    	   shareButtonBottom.setImageResource(R.drawable.share_button_ipad);     
									    		    	  // 2501 + 2i; page 1's bottom button is 2503.
									    		    	  shareButtonBottom.setId(i*2+2500+1);
									    		    	  
									    		    	  shareButtonBottom.setOnClickListener(new View.OnClickListener() {
									    			 	    		    @Override
									    			 	    		    public void onClick(View v) {
									    			 	    		      // 2503 - 2500 = 3.
									    			 	    		      int pressedInt = v.getId() - 2500;
									    			 	    		     	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
									    			 	    		 		String shareBody = "Here's a video I like from Riverside Chapel. http://m.youtube.com/watch?v="+VimeoService.videoArray.get(pressedInt).get("id").toString();
									    			 	    		 		sharingIntent.setType("text/plain");
									    			 	    		 		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
									    			 	    		 		getContext().startActivity(Intent.createChooser(sharingIntent, "Share Video Using..."));
									    			 	    		    }
									    			 	    		});
									    		    	   
									    	   		    	whiteMainContainerBottom.addView(shareButtonBottom, shareBottomParams);

	                // The page is added only once both cards are built.
	                internalWrapper.addView(featureLayout, featureParams);
	              }

	              // Reinstalled on every rebuild with the same page-snapping logic as in
	              // setFeatureItems.
	              setOnTouchListener(new View.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                  // A fling handled by onFling ends processing here; everything else continues
	                  // to the snap check.
	                  if (mGestureDetector.onTouchEvent(event)) {
	                    return true;
	                  } else {
	                    // Snapping on both up and cancel means an interrupted drag also settles on
	                    // a page.
	                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	                      int scrollX = getScrollX();
	                      int featureWidth = v.getMeasuredWidth();
	                      // Nearest-page rounding; with width 1000, scrollX 200 gives (200 + 215)
	                      // / 430 = 0.
	                      mActiveFeature = ((scrollX + ((int)(MainActivity.width*0.86/2)/2)) / (int)(MainActivity.width*0.86/2));
	                       // The page offset formula must stay identical to onFling's so both
	                       // paths land on the same positions.
	                       int scrollTo = mActiveFeature*featureWidth - (int)(MainActivity.width*mActiveFeature*0.14/2);
	                      smoothScrollTo(scrollTo, 0);
	                      return true;
	                    }
	                  }
	                  return false;
	                }
	              });
	              // A new detector is made on each rebuild, but mActiveFeature is not reset, so
	              // paging continues from the previous index.
	              mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
	            } catch(Exception e){
	    	    	
	    	    }
		
	}
	
	 /**
	  * Turns gestures into page steps: onScroll records the drag direction and onFling moves
	  * mActiveFeature one page that way. As an inner class it reads and writes the scroll view's
	  * fields and calls smoothScrollTo directly.
	  */
	 class MyGestureDetector extends SimpleOnGestureListener {
         @Override
         public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
           try {
        	   Log.v("Swipe Details", "Swipe details: "+scrollingDirection+" difference: " + (e1.getX() - e2.getX()) + " and: " + velocityX + "With absolute value: " + Math.abs(velocityX) + " and for Distance Measurements, is "+(e1.getX() - e2.getX())+" larger than "+ SWIPE_MIN_DISTANCE+", and is "+Math.abs(velocityX)+" greater than "+SWIPE_THRESHOLD_VELOCITY);
        	   // Positive when the finger ended left of where the gesture began.
        	   int difference = (int) (e1.getX() - e2.getX());
        	   // Compares the integer sign of the distance with the float sign of the velocity. A
        	   // zero distance divides the int by zero and throws ArithmeticException, which the
        	   // catch turns into the same page step. A zero velocity gives NaN, so the test is
        	   // false.
        	   if(difference/Math.abs(difference) == velocityX/Math.abs(velocityX)){
        		   // When the signs match, difference is flipped to agree with scrollingDirection;
        		   // the page step below is chosen from scrollingDirection alone.
        		   if(scrollingDirection.equals("positive") && difference < 0){
        			   difference = difference*-1;
        		   }else if(scrollingDirection.equals("negative") && difference > 0){
        			   difference = difference*-1;
        		   }
        	   }
        	   // Positive pages forward and stops at the last page: with 6 videos (3 pages), index
        	   // 2 stays 2. With no videos the limit is -1, so the index becomes -1.
        	   if(scrollingDirection.equals("positive")){
        		     int featureWidth = getMeasuredWidth();
                     mActiveFeature = (mActiveFeature < (VimeoService.videoArray.size()/2 - 1))? mActiveFeature + 1 : VimeoService.videoArray.size()/2 - 1;
                     // Same offset formula as the touch listener; with width 1000 and a 500 px
                     // view, index 1 scrolls to 500 - 70 = 430.
                     int scrollTo = mActiveFeature*featureWidth - (int)(MainActivity.width*mActiveFeature*0.14/2);
                     smoothScrollTo(scrollTo, 0);
                     return true;
        	   }else if(scrollingDirection.equals("negative")){
        		     int featureWidth = getMeasuredWidth();
                     mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                     int scrollTo = mActiveFeature*featureWidth - (int)(MainActivity.width*mActiveFeature*0.14/2);
                     smoothScrollTo(scrollTo, 0);
                     return true;
        	   }
             
           } catch (Exception e) {
             // The catch repeats the direction-based step, so a fling that throws in the checks
             // above, such as a zero distance, still changes page.
             Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
             if(scrollingDirection.equals("positive")){
	     		     int featureWidth = getMeasuredWidth();
	                 mActiveFeature = (mActiveFeature < (VimeoService.videoArray.size()/2 - 1))? mActiveFeature + 1 : VimeoService.videoArray.size()/2 - 1;
	                 int scrollTo = mActiveFeature*featureWidth - (int)(MainActivity.width*mActiveFeature*0.14/2);
	                 smoothScrollTo(scrollTo, 0);
	                 return true;
     	   }else if(scrollingDirection.equals("negative")){
     		     int featureWidth = getMeasuredWidth();
                  mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                  int scrollTo = mActiveFeature*featureWidth - (int)(MainActivity.width*mActiveFeature*0.14/2);
                  smoothScrollTo(scrollTo, 0);
                  return true;
     	   }
           }
           // With scrollingDirection still none, nothing pages; returning false lets the touch
           // listener snap to the nearest page instead.
           return false;
         }

         @Override
         public boolean onDown(MotionEvent e) {
           // Returning false leaves the down event unclaimed, so onTouch returns false and the
           // scroll view receives it to begin its own drag.
           return false;
         }
         
         @Override
         public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                 float distanceY) {
             Log.v("Scrolled", "Scrolled the distance: "+distanceX);
             // GestureDetector gives distanceX as the previous x minus the current x, so a finger
             // moving left is positive; zero also counts as positive here.
             if(distanceX < 0){
            	 scrollingDirection = "negative";
             }else{
            	 scrollingDirection = "positive";
             }
             // Returning false passes the move event to HorizontalScrollView, which does the
             // scrolling while this method only records the direction.
             return false;
         }
         
     }
	
}
