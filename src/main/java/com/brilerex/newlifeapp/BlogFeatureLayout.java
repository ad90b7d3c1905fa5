/*
 * Builds a horizontally scrolling strip of blog cards from the static lists in BlogService and
 * moves it one card at a time. setFeatureItems picks text sizes from the screen-size bucket and
 * saves the current time as the last-articles date in shared preferences. It then adds one wrapper
 * LinearLayout holding a card per title. blankTheBlog removes that wrapper, and repopulateBlog
 * rebuilds the same cards with the text sizes already chosen. Tapping a card's image or read-more
 * button stores the card's index in MainActivity.blogActiveIndex and sends a SHOW_BLOG_DETAILS
 * broadcast. A touch listener feeds a GestureDetector: its onScroll records the drag direction, a
 * fling moves one card that way, and any other release rounds getScrollX() to the nearest card.
 */
package com.brilerex.newlifeapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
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

/**
 * Holds one child, the horizontal LinearLayout made by each build, because HorizontalScrollView
 * accepts only one direct child. Cards sit in it in slots 43% of MainActivity.width wide, and
 * every snap and fling scrolls by that same slot width.
 */
public class BlogFeatureLayout extends HorizontalScrollView {
	
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    private GestureDetector mGestureDetector;
    int countUp = 0;
    /**
     * Screen-size bucket that picks text sizes: "small" and "normal" get the smaller sizes,
     * "large" and "huge" the bigger ones. Only setFeatureItems sets it, so repopulateBlog reuses
     * the value the last setFeatureItems chose, or "normal" if setFeatureItems never ran.
     */
    String screenSizeLocal = "normal";
    private ArrayList mItems = null;
    /**
     * Index of the card the strip is snapped to. The release snap and both fling branches write it
     * and then scroll to slot width times it; flings clamp it to 0..titles.size()-1.
     */
    private int mActiveFeature = 0;
    /**
     * Direction of the latest onScroll call, read by onFling. "positive" means the finger moved
     * left toward later cards and "negative" means it moved right. It stays "none" until the first
     * scroll, and in that state onFling moves nothing.
     */
    String scrollingDirection = "none";

    /**
     * None of the constructors builds content, so the strip stays empty until setFeatureItems is
     * called.
     */
    public BlogFeatureLayout(Context context) {
        super(context);
    }

    public BlogFeatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);    
    }

    public BlogFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);       
    }
    
    /**
     * Cards come from BlogService's static lists rather than from items. titles sets the count, so
     * dates, speaker, descriptions and seriesImage must each hold at least titles.size() entries.
     * The view must have no child yet, because the wrapper is added without removing anything.
     */
    public void setFeatureItems(ArrayList items){    	
		Log.v("Creating", "Creating Blog Horiscroll with screen width: "+MainActivity.width/2);
		
		try{   
			
			// The mask keeps only the size bits of screenLayout, giving one of the
			// SCREENLAYOUT_SIZE_ constants. The preset "large" survives only if reading the
			// configuration throws, since every switch branch overwrites it; unknown or undefined
			// sizes fall to "huge".
			int screenSize = getResources().getConfiguration().screenLayout &
			    	Configuration.SCREENLAYOUT_SIZE_MASK;
			screenSizeLocal = "large";
			    	switch(screenSize) {
			    	case Configuration.SCREENLAYOUT_SIZE_LARGE:
			    	    Log.v("LARGE SCREEN", "We have a large screen");
			    	    screenSizeLocal = "large";
			    	    break;
			    	case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			    		Log.v("NORMAL SCREEN", "We have a normal screen");
			    		screenSizeLocal = "normal";
			    	    break;
			    	case Configuration.SCREENLAYOUT_SIZE_SMALL:  	    
			    	    Log.v("SMALL SCREEN", "We have a small screen");
			    	    screenSizeLocal = "small";
			    	    break;
			    	case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			    		Log.v("XLARGE SCREEN", "We have a XLARGE screen");
			    		screenSizeLocal = "huge";
			    		break;
			    	default:
			    		screenSizeLocal = "huge";
			    		break;
			    	}
			    	
			    	}
			    	catch(Exception e){			    		
			    	}
			    	
					try{			
						 // Runs only when at least one title exists. MainActivity.lastArticlesDate
						 // becomes now and is saved under "lastArticlesDate" in the
						 // "painesvillePrefs" preferences, in MM/dd/yyyy HH:mm form. If formatting
						 // throws, the literal "empty" is saved instead; with no titles nothing is
						 // written.
						 SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				         String dateToParse = "empty";
				         if(BlogService.titles.size() > 0){
				         try{
				        	 MainActivity.lastArticlesDate = new Date();
				        	 dateToParse = sdf.format(MainActivity.lastArticlesDate);
				         }
				         catch(Exception e){
				         }
					        SharedPreferences settings = getContext().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
		    				SharedPreferences.Editor editor = settings.edit();
		    				editor.putString("lastArticlesDate", dateToParse);
		    				// commit writes the preference to storage before returning, on the
		    				// calling thread.
		    				editor.commit();
					  }
		            
					}
					catch(Exception e){	
					}

    	try{
        // The single child of this scroll view; cards are appended to it left to right.
        LinearLayout internalWrapper = new LinearLayout(getContext());
        internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        addView(internalWrapper);

        mItems = items;
        
        float pixelDensity = getResources().getDisplayMetrics().density;
        
        // One card per title. Each card is a slot RelativeLayout 43% of width wide, holding a
        // centered white box 40% of width wide and a shadow under it. With width 1080 the slot is
        // 464 px and the box 432 px, leaving 16 px on each side.
        for(int i = 0; i < BlogService.titles.size(); i++){
        	
        	final RelativeLayout featureLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams featureLayoutParams = new LinearLayout.LayoutParams((int)((MainActivity.width*0.86)/2), LayoutParams.MATCH_PARENT);
            if(i==0){
            	Log.v("Adding Margin", "Should add margin");
            	// The first card gets a leading margin and the last card a trailing one, each 3.5%
            	// of width, so the row starts and ends with a gap; with width 1080 each is 37 px.
            	featureLayoutParams.setMargins((int) (MainActivity.width*0.07/2), 0, 0, 0);
            }
            if(i == BlogService.titles.size()-1){
            	featureLayoutParams.setMargins(0, 0, (int) (MainActivity.width*0.07/2), 0);
            }
        	
            RelativeLayout whiteMainContainer = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams whiteMainContainerParam = new RelativeLayout.LayoutParams((int)((MainActivity.width*0.8)/2), LayoutParams.MATCH_PARENT);
            // The white box is inset by 5% of MainActivity.fragmentHeight at top and bottom and
            // centered in its slot.
            whiteMainContainerParam.setMargins(0,(int) (MainActivity.fragmentHeight*0.05),0,(int) (MainActivity.fragmentHeight*0.05));
    		whiteMainContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    				
    		whiteMainContainer.setBackgroundResource(R.drawable.blog_box_background);
    		whiteMainContainer.setId(1919);
    		featureLayout.addView(whiteMainContainer, whiteMainContainerParam);

    		ImageView cardShadow = new ImageView(getContext());   			
            cardShadow.setAdjustViewBounds(true);            
            int widthToUse;
            // The shadow width is the white box width capped at 665 px. Width 1080 gives 432;
            // width 2000 gives 800, which is capped to 665.
            if((int)((MainActivity.width*0.8)/2)>665) widthToUse = 665; else widthToUse = (int)((MainActivity.width*0.8)/2); 
            RelativeLayout.LayoutParams shadowPos = new RelativeLayout.LayoutParams(widthToUse,LayoutParams.WRAP_CONTENT);
    		// A top margin of 95% of fragmentHeight starts the shadow where the white box's 5%
    		// bottom inset begins, when the slot is as tall as the fragment.
    		shadowPos.setMargins(0,(int) (MainActivity.fragmentHeight*0.95),0,0);
    		shadowPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		cardShadow.setImageResource(R.drawable.socialshadow3);
    		featureLayout.addView(cardShadow, shadowPos);
    		
            TextView mainTitle = new TextView(getContext());    		
    		RelativeLayout.LayoutParams mainTitlePos = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		mainTitlePos.setMargins((int) (17*pixelDensity),(int) (15*pixelDensity),(int) (17*pixelDensity),0);
    		mainTitle.setText(String.valueOf(BlogService.titles.get(i)));
    		// IDs 990, 991 and 992 repeat in every card. The BELOW and ABOVE rules still work
    		// because each rule is resolved among siblings inside the same white box.
    		mainTitle.setId(990);
    		mainTitle.setTypeface(MainActivity.openSans);
    		
    		// Titles use 25 dp on small or normal screens and 45 dp on large or huge ones. The
    		// date line and the description follow the same split with 14/24 dp and 16/26 dp.
    		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
    		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
    		
    		mainTitle.setTextColor(Color.parseColor("#003880")); 	 
    		whiteMainContainer.addView(mainTitle, mainTitlePos);  		  		
    		
    		TextView datePosted = new TextView(getContext());
    		RelativeLayout.LayoutParams datePostedPos = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		datePostedPos.setMargins((int) (17*pixelDensity),(int) (5*pixelDensity),(int) (17*pixelDensity),0);
    		// String concatenation turns a null date or speaker into the text "null" rather than
    		// throwing.
    		datePosted.setText(String.valueOf(BlogService.dates.get(i)+" | "+BlogService.speaker.get(i))); 
    		datePosted.setTypeface(MainActivity.openSans);
    		datePostedPos.addRule(RelativeLayout.BELOW, 990);
    		
    		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) datePosted.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) datePosted.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    		datePosted.setId(991);
    		datePosted.setTextColor(Color.parseColor("#AAAAAA")); 	 
    		whiteMainContainer.addView(datePosted, datePostedPos);
    		
    		Boolean hasImage = false;
    		
    		// A card gets a banner only if its seriesImage entry is a Bitmap. "N/A", or any value
    		// whose toString lacks the Bitmap class name that Object.toString puts before the "@",
    		// leaves hasImage false. The Bitmap cast below is reached only for entries that pass
    		// this test.
    		if(BlogService.seriesImage.get(i).equals("N/A") || !(BlogService.seriesImage.get(i).toString().contains("android.graphics.Bitmap"))){
    		}
    		else{
    			hasImage = true;
    			ImageView blogImage = new ImageView(getContext());   			
    			blogImage.setAdjustViewBounds(true);
    			RelativeLayout.LayoutParams bannerPos = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    			bannerPos.setMargins((int) (17*pixelDensity),(int) (5*pixelDensity),(int) (17*pixelDensity),0);
    			bannerPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			bannerPos.addRule(RelativeLayout.BELOW, 991);
    			// The image ID is 995 plus the card index, unique across cards, so the click
    			// handler recovers the index as getId() - 995; card 3 gets ID 998. This card's
    			// banner shadow and description are anchored below this ID.
    			blogImage.setId(i+995);
    			blogImage.setImageBitmap((Bitmap) (BlogService.seriesImage.get(i)));  			
    			blogImage.setAdjustViewBounds(true);
    			blogImage.setScaleType(ScaleType.FIT_XY);
    			
    			blogImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                           
                    	// The index is stored before broadcasting because the SHOW_BLOG_DETAILS
                    	// intent carries no extras. MainActivity.blogActiveIndex is the only
                    	// record of which card was tapped.
                    	MainActivity.blogActiveIndex = v.getId()-995;

            			Log.v("Changing Index", "Changing to New Blog Index: "+MainActivity.blogActiveIndex);
                		
            			Intent i = new Intent();	
            			i.setAction("SHOW_BLOG_DETAILS");
            						
            			// The intent names no component, so any receiver registered for this
            			// action gets it.
            			getContext().sendBroadcast(i);
                    }
               });    			
    			whiteMainContainer.addView(blogImage, bannerPos);
    			
    			ImageView imgBottomShadow = new ImageView(getContext());
    			imgBottomShadow.setAdjustViewBounds(true);
    			RelativeLayout.LayoutParams imgBottomShadowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    			imgBottomShadowParams.setMargins((int) (17*pixelDensity),0,(int) (17*pixelDensity),0);
    			imgBottomShadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			imgBottomShadowParams.addRule(RelativeLayout.BELOW, i+995);
    			imgBottomShadow.setImageResource(R.drawable.socialshadow3);
    			whiteMainContainer.addView(imgBottomShadow, imgBottomShadowParams);
        		}

            ImageView learnMore = new ImageView(getContext());   			
            learnMore.setAdjustViewBounds(true);            
            // The read-more button is 120 by 32 dp and pinned 15 dp above the box bottom, so its
            // top sits 47 dp up. With density 2 the button is 240 by 64 px.
            RelativeLayout.LayoutParams learnMorePos = new RelativeLayout.LayoutParams((int) (120*pixelDensity),(int) (32*pixelDensity));				
		    learnMorePos.setMargins(0,0,0,(int) (15*pixelDensity));
		    learnMorePos.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    learnMorePos.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    learnMore.setImageResource(R.drawable.blog_read_more);
		    // The button ID is 2500 plus the card index and is decoded in the click handler as
		    // getId() - 2500; card 0 gets 2500 and card 4 gets 2504.
		    learnMore.setId(i+2500);
		    
		    learnMore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                       
                	MainActivity.blogActiveIndex = v.getId()-2500;

        			Log.v("Changing Index", "Changing to New Blog Index: "+MainActivity.blogActiveIndex);
            		
        			Intent i = new Intent();	
        			i.setAction("SHOW_BLOG_DETAILS");
        						
        			getContext().sendBroadcast(i);
                }
            });
            
		    whiteMainContainer.addView(learnMore,learnMorePos);
		    
		    ImageView iphoneDivider = new ImageView(getContext());
		    iphoneDivider.setAdjustViewBounds(true);
		    iphoneDivider.setId(992);
    		RelativeLayout.LayoutParams iphoneDividerPos = new RelativeLayout.LayoutParams((int)((MainActivity.width*0.85)/2),LayoutParams.WRAP_CONTENT);
    		// The divider sits 62 dp above the bottom, leaving a 15 dp gap above the read-more
    		// button's top at 47 dp.
    		iphoneDividerPos.setMargins(0,0,0,(int) (62*pixelDensity));
    		iphoneDividerPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		iphoneDividerPos.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		iphoneDivider.setImageResource(R.drawable.iphone_divider);
    		whiteMainContainer.addView(iphoneDivider, iphoneDividerPos);
    		
            TextView contentDescription = new TextView(getContext());    		
    		// The description is MATCH_PARENT both ways, but its rules bound it vertically. It
    		// starts below the date line, or below the banner when hasImage is true, and ends just
    		// above the divider with ID 992.
    		RelativeLayout.LayoutParams contentDescriptionPos = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		
    		contentDescriptionPos.setMargins((int) (17*pixelDensity),(int) (15*pixelDensity),(int) (17*pixelDensity),(int) (5*pixelDensity));
    		contentDescription.setText(String.valueOf(BlogService.descriptions.get(i)));  
    		contentDescription.setTypeface(MainActivity.openSans);
    		
    		if(!hasImage){ 
    		contentDescriptionPos.addRule(RelativeLayout.BELOW, 991);
    		}
    		else
    		{
    			contentDescriptionPos.addRule(RelativeLayout.BELOW, i+995);
    		}
    		
    		contentDescriptionPos.addRule(RelativeLayout.ABOVE, 992);
    		
    		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) contentDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) contentDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
    		
    		contentDescription.setEllipsize(TruncateAt.END);   		
    		   		
    		contentDescription.setTextColor(Color.parseColor("#555555")); 	 
    		whiteMainContainer.addView(contentDescription, contentDescriptionPos);
            
        	// The slot is added with the LinearLayout params that carry the 43% width and the edge
        	// margins computed above.
        	internalWrapper.addView(featureLayout, featureLayoutParams);
        }
        
        // Every touch goes to the gesture detector first. If the detector consumes the event (a
        // fling that moved a card), the scroll view's own handling of that event is skipped.
        // Otherwise a finger-up or cancel rounds the scroll to the nearest card, and any other
        // event returns false so HorizontalScrollView scrolls normally.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Snap to the nearest feature once the finger is lifted
                    int scrollX = getScrollX();
                    int featureWidth = (int)((MainActivity.width*0.86)/2);
                    // Adding half a slot before the integer division rounds to the nearest card.
                    // With width 1080 (slot 464, half 232), scrollX 600 gives 832/464 = 1 and
                    // scrollX 700 gives 932/464 = 2.
                    mActiveFeature = ((scrollX + ((int)((MainActivity.width*0.86)/2)/2)) / (int)((MainActivity.width*0.86)/2));
                    // n card widths: with width 1080 and n 2 this gives 928, so card 2 (which
                    // starts at 37 + 2*464 = 965) shows after the same 37 px gap the first card has.
                    smoothScrollTo(featureWidth * mActiveFeature, 0);
                    return true;
                }
                else {
                    return false;
                }
            }
        });
        
        // The detector is created after the listener is installed. The listener reads
        // mGestureDetector only when a touch arrives, so this field must be set before the view
        // can be touched; each rebuild replaces both.
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());     
        
    	}
    	catch(Exception e){
    	}
    }

    /**
     * Inner listener that shares the outer fields: onScroll records the drag direction and onFling
     * turns it into a one-card move. Only a fling that moves a card is reported as consumed, so
     * drags are left to HorizontalScrollView.
     */
    class MyGestureDetector extends SimpleOnGestureListener {
    	@Override
        public boolean onDown( MotionEvent e ) {
    		// Returning false makes the detector report ACTION_DOWN as unconsumed, so the scroll
    		// view still receives the down event and starts tracking the drag.
    		return false;
    	}
    	
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	
			Log.v("Scrolled", "Scrolled the distance: "+distanceX);
    		
    		// distanceX is the previous x minus the current x. It is positive when the finger
    		// moves left toward later cards and negative when it moves right; zero counts as
    		// positive.
    		if(distanceX<0){	    			
    			scrollingDirection = "negative";
    		}
    		else{
    			scrollingDirection = "positive";
    		}
    	
    		
    		// Returning false keeps the move events flowing to HorizontalScrollView, which scrolls
    		// the content under the finger.
    		return false;
    	}
    	
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
            	
            	Log.v("Swipe Details", "Swipe details: "+(e1.getX()-e2.getX())+" and: "+Math.abs(velocityX));
            	
            	// Start x minus end x, positive for a leftward swipe. When the start and end x are
            	// equal, the integer division below divides by zero and throws
            	// ArithmeticException. That lands in the catch, which makes the same move from
            	// scrollingDirection.
            	int scrolledDistance = (int) (e1.getX()-e2.getX());
            	
            	if(scrolledDistance/Math.abs(scrolledDistance) == (int)(velocityX/Math.abs(velocityX))){
            		if(scrollingDirection.equals("positive")){
            			velocityX = velocityX*-1;
            		}            		
            	}
            	
                // The step is chosen from scrollingDirection as left by the last onScroll call.
                if (scrollingDirection.equals("positive")) {            		
                    int featureWidth = (int)((MainActivity.width*0.86)/2);
                    // Advance one card, clamped to the last index: with 5 titles and
                    // mActiveFeature 4 the index stays 4. The strip then scrolls to slot width
                    // times the index, so card 3 at width 1080 is at 1392 px.
                    mActiveFeature = (mActiveFeature < (BlogService.titles.size() - 1))? mActiveFeature + 1:BlogService.titles.size() -1;
                    smoothScrollTo((featureWidth * mActiveFeature), 0);
                    return true;
                }     
                else if(scrollingDirection.equals("negative")){      
                    int featureWidth = (int)((MainActivity.width*0.86)/2);
                    // Step back one card, never below 0, and scroll there; going from 4 to 3 at
                    // width 1080 scrolls to 1392 px.
                    mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                    smoothScrollTo((featureWidth * mActiveFeature), 0);
                    return true;
                }
            } catch (Exception e) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());

                // Makes the same one-card move after any exception.
                if (scrollingDirection.equals("positive")) {            		
                    int featureWidth = (int)((MainActivity.width*0.86)/2);
                    mActiveFeature = (mActiveFeature < (BlogService.titles.size() - 1))? mActiveFeature + 1:BlogService.titles.size() -1;
                    smoothScrollTo((featureWidth * mActiveFeature), 0);
                    return true;
                }     
                else if(scrollingDirection.equals("negative")){      
                    int featureWidth = (int)((MainActivity.width*0.86)/2);
                    mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                    smoothScrollTo((featureWidth * mActiveFeature), 0);
                    return true;
                }
            }
            // With scrollingDirection still "none", nothing moves and false is returned. The touch
            // listener then falls through to its release snap for that ACTION_UP.
            return false;
        }
    }
	
	
	
	/**
	 * Clears the current wrapper and builds a fresh one. The removal must come first because
	 * HorizontalScrollView throws IllegalStateException when a second direct child is added.
	 */
	public void blankTheBlog(){
		
		Log.v("Trying to update", "Should Update Blog in blank stage");
		this.removeAllViews();
		repopulateBlog();
}
	/**
	 * Rebuilds the cards from BlogService the way setFeatureItems does, but without re-reading the
	 * screen size, so text sizes follow screenSizeLocal as last set. The wrapper is added outside
	 * any try, so calling this while a child is still attached throws. blankTheBlog removes the
	 * old child before calling it.
	 */
	public void repopulateBlog(){    	

		Log.v("Trying to update", "Should Update Blog in repopulate stage with title count: "+ BlogService.titles.size());
        LinearLayout internalWrapper = new LinearLayout(getContext());
        internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        addView(internalWrapper);
        
    	try{			
			 // With a non-empty title list, stamps MainActivity.lastArticlesDate with the current
			 // time and saves it, formatted, under "lastArticlesDate", as in the first build.
			 SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	         String dateToParse = "empty";
	         if(BlogService.titles.size() > 0){
	         try{
	        	 MainActivity.lastArticlesDate = new Date();
	        	 dateToParse = sdf.format(MainActivity.lastArticlesDate);
	         }
	         catch(Exception e){
	         }
		        SharedPreferences settings = getContext().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("lastArticlesDate", dateToParse);
				editor.commit();
		  }
            
		}
		catch(Exception e){	
		}
        
        float pixelDensity = getResources().getDisplayMetrics().density;
        
        // The loop body mirrors the one in setFeatureItems. A change to card layout, IDs or click
        // handling has to be made in both for the two builds to stay alike.
        for (int i = 0; i < BlogService.titles.size(); i++) {
        	
        	Log.v("Adding Item", "Should Update is adding item #"+i+" which is "+String.valueOf(BlogService.titles.get(i)));
        	
        	final RelativeLayout featureLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams featureLayoutParams = new LinearLayout.LayoutParams((int)((MainActivity.width*0.86)/2), LayoutParams.MATCH_PARENT);
            if(i==0){
            	Log.v("Adding Margin", "Should add margin");
            	featureLayoutParams.setMargins((int) (MainActivity.width*0.07/2), 0, 0, 0);
            }
            if(i == BlogService.titles.size()-1){
            	featureLayoutParams.setMargins(0, 0, (int) (MainActivity.width*0.07/2), 0);
            }
            
            Log.v("Adding Item", "Should Update checkpoint 1");
            
            RelativeLayout whiteMainContainer = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams whiteMainContainerParam = new RelativeLayout.LayoutParams((int)((MainActivity.width*0.8)/2), LayoutParams.MATCH_PARENT);
            whiteMainContainerParam.setMargins(0,(int) (MainActivity.fragmentHeight*0.05),0,(int) (MainActivity.fragmentHeight*0.05));
    		whiteMainContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    				
    		whiteMainContainer.setBackgroundResource(R.drawable.blog_box_background);
    		whiteMainContainer.setId(1919);
    		featureLayout.addView(whiteMainContainer, whiteMainContainerParam);
      
    		ImageView cardShadow = new ImageView(getContext());   			
            cardShadow.setAdjustViewBounds(true);            
            int widthToUse;
            if((int)((MainActivity.width*0.8)/2)>665) widthToUse = 665; else widthToUse = (int)((MainActivity.width*0.8)/2); 
            RelativeLayout.LayoutParams shadowPos = new RelativeLayout.LayoutParams(widthToUse,LayoutParams.WRAP_CONTENT);
    		shadowPos.setMargins(0,(int) (MainActivity.fragmentHeight*0.95),0,0);
    		shadowPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		cardShadow.setImageResource(R.drawable.socialshadow3);
    		featureLayout.addView(cardShadow, shadowPos);
    		
    		Log.v("Adding Item", "Should Update checkpoint 2");
    		
            TextView mainTitle = new TextView(getContext());    		
    		RelativeLayout.LayoutParams mainTitlePos = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		mainTitlePos.setMargins((int) (17*pixelDensity),(int) (15*pixelDensity),(int) (17*pixelDensity),0);
    		mainTitle.setText(String.valueOf(BlogService.titles.get(i)));
    		mainTitle.setId(990);
    		mainTitle.setTypeface(MainActivity.openSans);
    		
    		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
    		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
    		
    		mainTitle.setTextColor(Color.parseColor("#003880")); 	 
    		whiteMainContainer.addView(mainTitle, mainTitlePos);  		  		
    		
    		TextView datePosted = new TextView(getContext());
    		RelativeLayout.LayoutParams datePostedPos = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		datePostedPos.setMargins((int) (17*pixelDensity),(int) (5*pixelDensity),(int) (17*pixelDensity),0);
    		datePosted.setText(String.valueOf(BlogService.dates.get(i)+" | "+BlogService.speaker.get(i))); 
    		datePosted.setTypeface(MainActivity.openSans);
    		datePostedPos.addRule(RelativeLayout.BELOW, 990);
    		
    		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) datePosted.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) datePosted.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    		datePosted.setId(991);
    		datePosted.setTextColor(Color.parseColor("#AAAAAA")); 	 
    		whiteMainContainer.addView(datePosted, datePostedPos);
    		
    		Log.v("Adding Item", "Should Update checkpoint 3");
    		
			 Boolean hasImage = false;   		
            // Here the banner block has its own try. An exception from the image entry ends only
            // this block, and the rest of this card and the following cards are still built. In
            // setFeatureItems the same exception ends the whole build.
            try{
    		
    		if(BlogService.seriesImage.get(i).equals("N/A") || !(BlogService.seriesImage.get(i).toString().contains("android.graphics.Bitmap"))){
    		}
    		else{
    			hasImage = true;
    			ImageView blogImage = new ImageView(getContext());   			
    			blogImage.setAdjustViewBounds(true);
    			RelativeLayout.LayoutParams bannerPos = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    			bannerPos.setMargins((int) (17*pixelDensity),(int) (5*pixelDensity),(int) (17*pixelDensity),0);
    			bannerPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			bannerPos.addRule(RelativeLayout.BELOW, 991);
    			blogImage.setId(i+995);
    			blogImage.setImageBitmap((Bitmap) (BlogService.seriesImage.get(i)));  			
    			blogImage.setAdjustViewBounds(true);
    			blogImage.setScaleType(ScaleType.FIT_XY);
    			
    			blogImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                           
                    	MainActivity.blogActiveIndex = v.getId()-995;

            			Log.v("Changing Index", "Changing to New Blog Index: "+ MainActivity.blogActiveIndex);
            			
            			Intent i = new Intent();	
            			i.setAction("SHOW_BLOG_DETAILS");
            						
            			getContext().sendBroadcast(i);
                    }
               });
    			
    			whiteMainContainer.addView(blogImage, bannerPos);
    			
    			ImageView imgBottomShadow = new ImageView(getContext());
    			imgBottomShadow.setAdjustViewBounds(true);
    			RelativeLayout.LayoutParams imgBottomShadowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    			imgBottomShadowParams.setMargins((int) (17*pixelDensity),0,(int) (17*pixelDensity),0);
    			imgBottomShadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			imgBottomShadowParams.addRule(RelativeLayout.BELOW, i+995);
    			imgBottomShadow.setImageResource(R.drawable.socialshadow3);
    			whiteMainContainer.addView(imgBottomShadow, imgBottomShadowParams);
        		}
            }catch(Exception e){            	
            }    		  
            
    		Log.v("Adding Item", "Should Update checkpoint 4");     				

            ImageView learnMore = new ImageView(getContext());   			
            learnMore.setAdjustViewBounds(true);            
            RelativeLayout.LayoutParams learnMorePos = new RelativeLayout.LayoutParams((int) (120*pixelDensity),(int) (32*pixelDensity));				
		    learnMorePos.setMargins(0,0,0,(int) (15*pixelDensity));
		    learnMorePos.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    learnMorePos.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    learnMore.setId(i+2500);
		    learnMore.setImageResource(R.drawable.blog_read_more);
		    
		    learnMore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                       
                	// Decodes the card index from the button ID set above; ID 2502 gives index 2.
                	MainActivity.blogActiveIndex = v.getId()-2500;

        			Log.v("Changing Index", "Changing to New Blog Index: "+MainActivity.blogActiveIndex);
            		
        			Intent i = new Intent();	
        			i.setAction("SHOW_BLOG_DETAILS");
        						
        			getContext().sendBroadcast(i);
                }
            });
            
		    whiteMainContainer.addView(learnMore,learnMorePos);
		    
		    ImageView iphoneDivider = new ImageView(getContext());
		    iphoneDivider.setAdjustViewBounds(true);
		    iphoneDivider.setId(992);
    		RelativeLayout.LayoutParams iphoneDividerPos = new RelativeLayout.LayoutParams((int)((MainActivity.width*0.85)/2),LayoutParams.WRAP_CONTENT);
    		iphoneDividerPos.setMargins(0,0,0,(int) (62*pixelDensity));
    		iphoneDividerPos.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		iphoneDividerPos.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		iphoneDivider.setImageResource(R.drawable.iphone_divider);
    		whiteMainContainer.addView(iphoneDivider, iphoneDividerPos);
    		
            TextView contentDescription = new TextView(getContext());    		
    		RelativeLayout.LayoutParams contentDescriptionPos = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		
    		contentDescriptionPos.setMargins((int) (17*pixelDensity),(int) (15*pixelDensity),(int) (17*pixelDensity),(int) (5*pixelDensity));
    		contentDescription.setText(String.valueOf(BlogService.descriptions.get(i)));  
    		    contentDescription.setTypeface(MainActivity.openSans);
    		
    		if(!hasImage){ 
    		contentDescriptionPos.addRule(RelativeLayout.BELOW, 991);
    		}
    		else
    		{
    			contentDescriptionPos.addRule(RelativeLayout.BELOW, i+995);
    		}
    		contentDescriptionPos.addRule(RelativeLayout.ABOVE, 992);
    		
    		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) contentDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) contentDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
    		
    		contentDescription.setEllipsize(TruncateAt.END);    		
    		   		
    		contentDescription.setTextColor(Color.parseColor("#555555")); 	 
    		
    		whiteMainContainer.addView(contentDescription, contentDescriptionPos);
    		
    		
            
        	internalWrapper.addView(featureLayout, featureLayoutParams);
        	
        }
        
        // Installs a fresh touch listener with the same fling-or-snap logic. It replaces the
        // earlier one, since a view holds a single OnTouchListener.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Snap to the nearest feature once the finger is lifted
                    int scrollX = getScrollX();
                    int featureWidth = (int)((MainActivity.width*0.86)/2);
                    // Nearest-card rounding as in the first build: half a slot is added before
                    // dividing by the slot width.
                    mActiveFeature = ((scrollX + ((int)((MainActivity.width*0.86)/2)/2)) / (int)((MainActivity.width*0.86)/2));
                    smoothScrollTo(featureWidth * mActiveFeature, 0);
                    return true;
                }
                else {
                    return false;
                }
            }
        });
        
        // A new detector wraps a new MyGestureDetector. scrollingDirection and mActiveFeature are
        // outer fields, so they keep their values across the rebuild.
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());          
    }
}
