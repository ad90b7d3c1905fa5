/*
 * Builds a horizontally scrolling strip of social-post cards from the static
 * MainActivity.socialPosts list, with two cards stacked in each column, and makes scrolling settle
 * on whole columns. setFeatureItems first picks a text-size group from the screen configuration;
 * then it and repopulateBlog each record the refresh time in preferences, build one column per
 * pair of posts and install a touch listener. blankTheBlog clears the single child before calling
 * repopulateBlog. Touches go first to a GestureDetector that remembers the scroll direction and
 * steps one column on a fling; when it does not consume the event, lifting the finger snaps to the
 * nearest column. Photo and share taps recover the post index from the tapped view's id, then
 * either broadcast SHOW_BIG_PIC or open a share chooser.
 */
package com.brilerex.newlifeapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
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
 * Both builders, the touch listener and MyGestureDetector share mActiveFeature and
 * scrollingDirection. Column geometry comes from the MainActivity statics width, height and
 * fragmentHeight, so those must hold real pixel values before a builder runs.
 */
public class SocialFeatureLayout extends HorizontalScrollView {

	private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
    /**
     * Dereferenced by the touch listener on every event, so it must be assigned before the first
     * touch arrives; each builder assigns it as its last step.
     */
    private GestureDetector mGestureDetector;
    int countUp = 0;
    /**
     * Only setFeatureItems assigns this, so repopulateBlog sizes text with whatever group the last
     * setFeatureItems call chose, or "normal" if it was never called.
     */
    String screenSizeLocal = "normal";
	private ArrayList mItems = null;
    /**
     * Index of the column the strip is snapped to. Both the release snap and the fling step write
     * it, and the fling steps from this stored value rather than from the current scroll offset.
     */
    private int mActiveFeature = 0;
    /**
     * Only onScroll in this class assigns it, and nothing resets it between gestures, so a fling
     * reads the direction of the most recent scroll event of any gesture. It stays "none" until
     * the first scroll.
     */
    String  scrollingDirection = "none";

	public SocialFeatureLayout(Context context) {
		super(context);
	}
	public SocialFeatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SocialFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Expects the view to be empty, because HorizontalScrollView accepts a single direct child.
	 * The cards are built from MainActivity.socialPosts; the items argument is only stored in
	 * mItems.
	 */
	public void setFeatureItems(ArrayList items)
	{

		Log.v("Creating","Creating Blog Horiscroll with screen width: "+MainActivity.width/2);
		
		// Maps the platform size bucket to the label that picks text sizes below. If reading the
		// configuration throws, the label keeps its previous value ("normal" by default). An
		// unlisted bucket becomes "huge".
		try{int sizeOfScreen = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		screenSizeLocal = "large";
		 switch(sizeOfScreen) {
	      case Configuration.SCREENLAYOUT_SIZE_SMALL:
	    	  Log.v("SMALL SCREEN","We have a small screen");
	    	  screenSizeLocal = "small";
	          break;
	      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	    	  Log.v("NORMAL SCREEN","We have a normal screen");
	    	  screenSizeLocal = "normal";
	          break;
	      case Configuration.SCREENLAYOUT_SIZE_LARGE:
	    	  Log.v("LARGE SCREEN","We have a large screen");
	    	  screenSizeLocal = "large";
	          break;
	      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	    	  Log.v("XLARGE SCREEN","We have a XLARGE screen");
	    	  screenSizeLocal = "huge";
	          break;
	      default:
	          screenSizeLocal = "huge";
	          break;
	      }
		}catch(Exception e){}
		
		// Any exception from here on silently ends the build. Columns already added stay, and the
		// touch listener and gesture detector are not installed.
		try {
			LinearLayout internalWrapper = new LinearLayout(getContext());
			internalWrapper.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
			// This wrapper becomes the scroll view's one child, and every column is added to it
			// side by side.
			addView(internalWrapper);
			
			mItems = items;
			
			
			SimpleDateFormat sdf;
			sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

			String dateToParse = "empty";

			// Preferences are written only when there is at least one post, so an empty fetch
			// leaves the stored value unchanged.
			if (MainActivity.socialPosts.size() > 0) {

				try {

					// Stores the current time, not the date of any post. If formatting throws, the
					// placeholder "empty" is saved instead.
					MainActivity.lastSocialDate = new Date();

					dateToParse = sdf.format(MainActivity.lastSocialDate);

				} catch (Exception e) {
				}

				// commit writes to disk synchronously on the calling thread before the build
				// continues.
				SharedPreferences settings = getContext().getSharedPreferences(
						"painesvillePrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putString("lastSocialDate", dateToParse);

				editor.commit();
				
			}

			// Multiplier from dp to pixels used by every fixed size below; at density 2.0, the
			// 25dp logo becomes 50px.
			float pixelDensity = getResources().getDisplayMetrics().density;
			// Each feature column shows two posts, one above the other
			for (int i = 0; i < MainActivity.socialPosts.size()/2; i++) {
				
				// Column i holds post 2i in the top card and post 2i+1 in the bottom card. With
				// five posts, 5/2 gives 2 columns, so post 4 gets no card.
				RelativeLayout featureLayout = new RelativeLayout(getContext());
			
				// Column width is 43% of MainActivity.width. At width 1080, 1080*0.86/2 = 464.4,
				// truncated to 464, the same step the snap code uses.
				LinearLayout.LayoutParams featureParams = new LinearLayout.LayoutParams(
			            (int)((float)(MainActivity.width*0.86)/2), LayoutParams.MATCH_PARENT);   
					
	            // Only the first column gets a left margin of 5% of the width; at 1080 that is
	            // (int)(108/2) = 54px.
	            if (i==0) {
	            	Log.v("Adding Margin","Should add margin");
	            	featureParams.setMargins((int)((float)(MainActivity.width*0.1)/2),0,0,0);
	            }
	            
	            // The last column gets the matching right margin. With exactly one column, both
	            // conditions hold and this call replaces the earlier margins, leaving only the
	            // right one.
	            if (i==MainActivity.socialPosts.size()/2-1){
					featureParams.setMargins(0,0,(int)((float)(MainActivity.width*0.1)/2),0);
				}
	            
				RelativeLayout whiteMainContainer = new RelativeLayout(getContext());
				// Top card is 40% of the width wide and height/5.3 tall; at 1080 by 1920 that is
				// 432 by 362px. The top and bottom margins are each 5% of fragmentHeight.
				RelativeLayout.LayoutParams whiteContainerParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int) ((float)(MainActivity.height/ 5.3)));
				whiteContainerParams.setMargins(0,(int) (MainActivity.fragmentHeight*0.05),0,(int) (MainActivity.fragmentHeight*0.05));
				whiteContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				whiteMainContainer.setBackgroundResource(R.drawable.blog_box_background);
				// The shadow's BELOW rule refers to this id. Ids only need to be unique among the
				// children of one RelativeLayout, which is why every column can reuse 1919.
				whiteMainContainer.setId(1919);
				
				featureLayout.addView(whiteMainContainer,whiteContainerParams);
				
				
				ImageView shadow = new ImageView(getContext());
				shadow.setAdjustViewBounds(true);
				// The shadow matches the card width but is capped at 665px. For example, at width
				// 2000 the card width is 800, so the shadow uses 665.
				int widthToUse = (int) (MainActivity.width*0.80/2);
				
				if ((int) (MainActivity.width*0.80/2)>665){
					widthToUse = 665;
				}
				
				RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(widthToUse,LayoutParams.WRAP_CONTENT); 
				// BELOW places the shadow under the card's bottom edge plus the card's bottom
				// margin. This negative top margin equals that margin, so the shadow starts right
				// at the card's edge; with a fragmentHeight of 800 the two are 40 and -40.
				shadowParams.setMargins(0,(int) (MainActivity.fragmentHeight*0.05*-1),0,0);
				shadowParams.addRule(RelativeLayout.BELOW, 1919);
				shadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				shadow.setImageResource(R.drawable.socialshadow3);
				featureLayout.addView(shadow,shadowParams);
				
				
				ImageView logo = new ImageView(getContext());
				logo.setAdjustViewBounds(true);
				// The logo id 2200 anchors the label, date and title rules inside this card, so
				// the logo must be added before those views are laid out against it.
				logo.setId(2200);
				// The logo is a 25dp square pinned to the card's bottom-left corner with 15dp
				// margins.
				RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(25 * pixelDensity),(int)(25 * pixelDensity));
				logoParams.setMargins((int)(15 * pixelDensity),(int)(15 * pixelDensity),0,(int)(15 * pixelDensity));
				logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				logo.setImageResource(R.drawable.social_butterfly_ipad);
				whiteMainContainer.addView(logo,logoParams);
				
				TextView churchText = new TextView(getContext());
				RelativeLayout.LayoutParams churchParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				// The -3dp top margin lifts the label slightly above the logo's top edge.
				churchParams.setMargins((int)(7 * pixelDensity),(int)(-3 * pixelDensity),0,0);
				churchParams.addRule(RelativeLayout.RIGHT_OF, 2200);
				churchParams.addRule(RelativeLayout.ALIGN_TOP, 2200);
				churchText.setText("Harbor Grace Fellowship");
				churchText.setTypeface(MainActivity.openSans);
				// Both size groups end up at 12dp for this label.
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				churchText.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainer.addView(churchText,churchParams);
				
				TextView titleText = new TextView(getContext());
				// The title fills the height above the logo row, so CENTER_VERTICAL centres it in
				// the space left over.
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				titleParams.setMargins((int)(17 * pixelDensity),(int)(15 * pixelDensity),(int)(17 * pixelDensity),0);
				titleParams.addRule(RelativeLayout.ABOVE, 2200);
				titleText.setGravity(Gravity.CENTER_VERTICAL);
				// The post's "Text" is parsed as HTML. The movement method on the next line makes
				// any links in it tappable.
				titleText.setText(Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(i*2).get("Text"))));
				titleText.setMovementMethod(LinkMovementMethod.getInstance());
				titleText.setId(990);
				titleText.setTypeface(MainActivity.openSans);
				titleText.setBackgroundColor(Color.TRANSPARENT);
				// Titles are 20dp on small or normal screens and 40dp on large or huge ones.
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);}
				titleText.setTextColor(Color.parseColor("#003880"));

				whiteMainContainer.addView(titleText,titleParams);
				
				
				TextView dateText = new TextView(getContext());
				RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				dateParams.setMargins((int)(7 * pixelDensity),0,0,(int)(-3 * pixelDensity));
				// String.valueOf turns a missing "Date Formatted" value into the text "null"
				// rather than throwing.
				dateText.setText(String.valueOf(MainActivity.socialPosts.get(i*2).get("Date Formatted")));
				dateText.setTypeface(MainActivity.openSans);
				dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2200);
				dateParams.addRule(RelativeLayout.RIGHT_OF, 2200);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				dateText.setId(991);
				dateText.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainer.addView(dateText,dateParams);
				
				
				// Photo cards are posts whose "Type" equals "Flickr". Every post needs a Type
				// value: a missing one throws here, and the outer catch ends the build.
				if (MainActivity.socialPosts.get(i*2).get("Type").equals("Flickr")){
					ImageView postImage = new ImageView(getContext());
					postImage.setAdjustViewBounds(true);
					// The photo fills the card above the logo row, inset by 12dp on three sides.
					// Its -3dp bottom margin lets it reach slightly into that row.
					RelativeLayout.LayoutParams postParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					postParams.setMargins((int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(-3 * pixelDensity));
					postParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					
					postParams.addRule(RelativeLayout.ABOVE, 2200);
					// The id encodes the post index as 995 + index, so the click handler can
					// recover it; post 4 (column 2, top card) gets id 999.
					postImage.setId(995+(i*2));
					// "Picture Data" must hold a Bitmap, or this cast throws.
					postImage.setImageBitmap((Bitmap) MainActivity.socialPosts.get(i*2).get("Picture Data"));
					postImage.setAdjustViewBounds(true);
					// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect
					// ratio.
					postImage.setScaleType(ScaleType.FIT_XY);
					postImage.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View v) {
			            	
			            	// Reverses the id encoding; id 999 gives index 4. The index is written
			            	// to the shared static before the broadcast is sent.
			            	MainActivity.bigPicInt = v.getId()-995;
							Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SHOW_BIG_PIC"); 
							// Broadcasts a plain SHOW_BIG_PIC action with no extras; the chosen
							// index travels only through MainActivity.bigPicInt.
							getContext().sendBroadcast(broadcastIntent);

			            }
			        });

					whiteMainContainer.addView(postImage,postParams);
					
				}
				
				
				ImageView shareButton = new ImageView(getContext());
				shareButton.setAdjustViewBounds(true);
				// The share button is 68 by 25dp and pinned to the card's bottom-right corner with
				// 15dp margins.
				RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams((int)(68 * pixelDensity), (int)(25 * pixelDensity));
				shareParams.setMargins(0,0,(int)(15 * pixelDensity),(int)(15 * pixelDensity));
				shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				shareButton.setImageResource(R.drawable.share_button_ipad);
				// Share ids use 2500 + post index, kept apart from the 995 range that photos use.
				shareButton.setId(2500+i*2);
				shareButton.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {
		            	
		            	// Recovers the post index; id 2504 gives post 4. The index is also left in
		            	// MainActivity.socialActiveIndex.
		            	MainActivity.socialActiveIndex = v.getId()-2500;
						Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);                           
						String shareBody ="";
						// Photo posts are shared as a fixed sentence followed by the post's "URL";
						// other posts share their text.
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							shareBody = "Here's a picture I like from Harbor Grace Fellowship. "+MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("URL");
						}else{
						// toString on the parsed HTML drops the markup, so only plain text goes
						// into the share.
						shareBody = Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Text"))).toString();
						}				    
						// A text/plain ACTION_SEND lets any app that accepts shared text appear in
						// the chooser.
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);        
						
						// Only the chooser title depends on the post type; the intent itself is
						// built the same way for both.
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Photo Using..."));
						}else{
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Tweet Using..."));
						}
		            	
		            }
		        });
				
				whiteMainContainer.addView(shareButton,shareParams);
				
			
				
				// The bottom card mirrors the top one but is pinned to the column's bottom edge,
				// which works because the column is MATCH_PARENT tall.
				RelativeLayout whiteMainContainerBottom = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams whiteContainerBottomParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int) ((float)(MainActivity.height/ 5.3)));
				whiteContainerBottomParams.setMargins(0,(int) (MainActivity.fragmentHeight*0.05),0,(int) (MainActivity.fragmentHeight*0.05));
				whiteContainerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				whiteMainContainerBottom.setBackgroundResource(R.drawable.blog_box_background);
				// The bottom shadow's BELOW rule refers to this id, just as the top shadow uses
				// 1919.
				whiteMainContainerBottom.setId(19191);
				
				featureLayout.addView(whiteMainContainerBottom,whiteContainerBottomParams);
				
				
				ImageView shadowBottom = new ImageView(getContext());
				shadowBottom.setAdjustViewBounds(true);
				// Reuses widthToUse from the top shadow, so both shadows get the same 665px cap.
				RelativeLayout.LayoutParams shadowParamsBottom = new RelativeLayout.LayoutParams(widthToUse,LayoutParams.WRAP_CONTENT); 
				shadowParamsBottom.setMargins(0,(int) (MainActivity.fragmentHeight*0.05*-1),0,0);
				shadowParamsBottom.addRule(RelativeLayout.BELOW, 19191);
				shadowParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				shadowBottom.setImageResource(R.drawable.socialshadow3);
				featureLayout.addView(shadowBottom,shadowParamsBottom);
				
				
				
				ImageView logoBottom = new ImageView(getContext());
				logoBottom.setAdjustViewBounds(true);
				// This logo id anchors the bottom card's label, date and title.
				logoBottom.setId(22200);
				RelativeLayout.LayoutParams logoBottomParams = new RelativeLayout.LayoutParams((int)(25 * pixelDensity),(int)(25 * pixelDensity));
				logoBottomParams.setMargins((int)(15 * pixelDensity),(int)(15 * pixelDensity),0,(int)(15 * pixelDensity));
				logoBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				logoBottom.setImageResource(R.drawable.social_butterfly_ipad);
				whiteMainContainerBottom.addView(logoBottom,logoBottomParams);
				
				TextView churchTextBottom = new TextView(getContext());
				RelativeLayout.LayoutParams churchBottomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				churchBottomParams.setMargins((int)(7 * pixelDensity),(int)(-3 * pixelDensity),0,0);
				churchBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
				churchBottomParams.addRule(RelativeLayout.ALIGN_TOP, 22200);
				churchTextBottom.setText("Harbor Grace Fellowship");
				churchTextBottom.setTypeface(MainActivity.openSans);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				churchTextBottom.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainerBottom.addView(churchTextBottom,churchBottomParams);
				
				TextView titleTextBottom = new TextView(getContext());
				RelativeLayout.LayoutParams titleBottomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				titleBottomParams.setMargins((int)(17 * pixelDensity),(int)(15 * pixelDensity),(int)(17 * pixelDensity),0);
				titleBottomParams.addRule(RelativeLayout.ABOVE, 22200);
				// The bottom card shows the odd-indexed post of the pair, 2i+1.
				titleTextBottom.setText(Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(i*2+1).get("Text"))));
				titleTextBottom.setMovementMethod(LinkMovementMethod.getInstance());
				titleTextBottom.setId(990);
				titleTextBottom.setTypeface(MainActivity.openSans);
				titleTextBottom.setGravity(Gravity.CENTER_VERTICAL);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);}
				titleTextBottom.setTextColor(Color.parseColor("#003880"));

				whiteMainContainerBottom.addView(titleTextBottom,titleBottomParams);
				
				
				TextView dateTextBottom = new TextView(getContext());
				RelativeLayout.LayoutParams dateBottomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				dateBottomParams.setMargins((int)(7 * pixelDensity),0,0,(int)(-3 * pixelDensity));
				dateTextBottom.setText(String.valueOf(MainActivity.socialPosts.get(i*2+1).get("Date Formatted")));
				dateTextBottom.setTypeface(MainActivity.openSans);
				dateBottomParams.addRule(RelativeLayout.ALIGN_BOTTOM, 22200);
				dateBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				dateTextBottom.setId(991);
				dateTextBottom.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainerBottom.addView(dateTextBottom,dateBottomParams);
				
				if (MainActivity.socialPosts.get(i*2+1).get("Type").equals("Flickr")){
					ImageView postImage = new ImageView(getContext());
					postImage.setAdjustViewBounds(true);
					RelativeLayout.LayoutParams postParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					postParams.setMargins((int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(-3 * pixelDensity));
					postParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					postParams.addRule(RelativeLayout.ABOVE, 22200);
					// The odd post's id is 995 + 2i + 1. In column 2 that is 1000, which the
					// handler turns back into post 5.
					postImage.setId(995+i*2+1);
					postImage.setImageBitmap((Bitmap) MainActivity.socialPosts.get(i*2+1).get("Picture Data"));
					postImage.setAdjustViewBounds(true);
					postImage.setScaleType(ScaleType.FIT_XY);
					postImage.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View v) {
			            	
			            	MainActivity.bigPicInt = v.getId()-995;
							Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SHOW_BIG_PIC"); 
							getContext().sendBroadcast(broadcastIntent);

			            }
			        });

					whiteMainContainerBottom.addView(postImage,postParams);
				}
				
				
				ImageView shareButtonBottom = new ImageView(getContext());
				shareButtonBottom.setAdjustViewBounds(true);
				RelativeLayout.LayoutParams shareBottomParams = new RelativeLayout.LayoutParams((int)(68 * pixelDensity), (int)(25 * pixelDensity));
				shareBottomParams.setMargins(0,0,(int)(15 * pixelDensity),(int)(15 * pixelDensity));
				shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				shareButtonBottom.setImageResource(R.drawable.share_button_ipad);
				// The bottom share id is 2500 + 2i + 1, so column 2's bottom button is 2505.
				shareButtonBottom.setId(2500+i*2+1);
				shareButtonBottom.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {
		            	
		            	MainActivity.socialActiveIndex = v.getId()-2500;
						Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);                           
						String shareBody ="";
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							shareBody = "Here's a picture I like from Harbor Grace Fellowship. "+MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("URL");
						}else{
						shareBody = Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Text"))).toString();
						}				    
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);        
						
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Photo Using..."));
						}else{
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Tweet Using..."));
						}
		            	
		            }
		        });
				
				whiteMainContainerBottom.addView(shareButtonBottom,shareBottomParams);
				
				// Columns are appended left to right, so column i starts at about i times the
				// column width after the first column's margin.
				internalWrapper.addView(featureLayout,featureParams);
			}
			
		        // Returning false lets HorizontalScrollView run its own drag handling. Returning
		        // true consumes the event, so on release the view's own fling does not compete
		        // with the snap.
		        setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	
		            	boolean toReturn = false;
		            	
		                // The detector sees every event first. Only a handled fling returns true
		                // here, since onDown and onScroll return false.
		                if (mGestureDetector.onTouchEvent(event)) {
		                    
		                	toReturn = true;
		                    
		                } else if (event.getAction() == MotionEvent.ACTION_UP
		                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
		                    	// Snap to the nearest feature column when the touch ends
		                    	int scrollX = getScrollX();
		                        int featureWidth = (int)(MainActivity.width*0.86/2);
		                        // Adding half a column before dividing rounds to the nearest
		                        // column. With a 464px column, scrollX 700 gives (700+232)/464 =
		                        // 2, and scrollX 600 gives 832/464 = 1.
		                        mActiveFeature = (scrollX + (int)(MainActivity.width*0.86/2)/2) / (int)(MainActivity.width*0.86/2);
		            
		                        // The target is index × the column width, which puts that column
		                        // where the first one starts: at index 2 and width 1080, 928.
		                        smoothScrollTo(mActiveFeature*featureWidth, 0);
		                        // Consuming the release keeps HorizontalScrollView from starting
		                        // its own fling after the snap begins.
		                        toReturn = true;
		                    }
		                
		                return toReturn;
		            }
		        });
		        // Created after the listener is set, but still inside this synchronous call, so it
		        // is assigned before any touch can reach the listener.
		        mGestureDetector = new GestureDetector(getContext(),new MyGestureDetector());
		} catch (Exception e) {}
		       
	}
	
	/**
	 * Turns a fling into a one-column step in the direction of the last scroll, and records that
	 * direction in scrollingDirection on every scroll event.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


                try {
                	Log.v("Swipe Details","Swipe details: "+(e1.getX() - e2.getX())+" and: "+Math.abs(velocityX));

                    // If both x positions truncate to the same int, the integer division below
                    // throws ArithmeticException. The catch block then performs the same
                    // one-column step.
                    int difference = (int) (e1.getX() - e2.getX());
                    
                    if ((difference/Math.abs(difference)==(velocityX/Math.abs(velocityX)))&&scrollingDirection.equals("positive")){
                    	
                    	difference = difference*-1;
                    }
                    
                    // Direction comes from onScroll, not from the fling velocity. A positive
                    // distance means the finger moved left, so the strip advances to the next
                    // column.
                    if (scrollingDirection.equals("positive")){
                    	
                    	int   featureWidth = (int)(MainActivity.width*0.86/2);
			            // Clamped to the last column. With 8 posts there are 4 columns, so from
			            // column 3 it stays at 3; from column 1 it moves to 2 and scrolls to 2 ×
			            // 464 = 928 at width 1080.
			            mActiveFeature = (mActiveFeature < (MainActivity.socialPosts.size()/2 - 1))? mActiveFeature + 1:MainActivity.socialPosts.size()/2 -1;
			            smoothScrollTo(mActiveFeature*featureWidth, 0);
			            return true;	
                    }else if (scrollingDirection.equals("negative")){
                    	
                    	int   featureWidth = (int)(MainActivity.width*0.86/2);
			            // Clamped at 0, so a backward fling on the first column scrolls back to
			            // offset 0.
			            mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
			            smoothScrollTo(mActiveFeature*featureWidth, 0);
			            return true;
                    }
                    
                    
                    
                } catch (Exception e) {
                	// Any exception in the fling handling, including the division by zero above,
                	// falls back to the same direction-based step.
                	Log.e("Fling","There was an error processing the Fling event:" + e.getMessage());
                	
                	if (scrollingDirection.equals("positive")){
                    	
                    	int   featureWidth = (int)(MainActivity.width*0.86/2);
			            mActiveFeature = (mActiveFeature < (MainActivity.socialPosts.size()/2 - 1))? mActiveFeature + 1:MainActivity.socialPosts.size()/2 -1;
			            smoothScrollTo(mActiveFeature*featureWidth, 0);
			            return true;	
                    }else if (scrollingDirection.equals("negative")){
                    	
                    	int   featureWidth = (int)(MainActivity.width*0.86/2);
			            mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
			            smoothScrollTo(mActiveFeature*featureWidth, 0);
			            return true;
                    }
                	
                }
            // Reached only while scrollingDirection is still "none". The touch listener then
            // handles the release with the nearest-column snap.
            return false;
        }

        /**
         * Returning false leaves the down event unconsumed, so the touch listener returns false
         * and HorizontalScrollView still receives it and can start a drag.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        
        
        /**
         * The GestureDetector reports distanceX as the previous x minus the current x. It is
         * negative when the finger moves right and positive when it moves left; a distance of 0
         * also counts as positive.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	
        	Log.v("Scrolled","Scrolled the distance: "+distanceX);
        	
        	// Remember the last scroll direction so a following fling knows which way to snap
        	if (distanceX<0){
        		
        		scrollingDirection = "negative";
        		
        	}else{
        		
        		scrollingDirection = "positive";
        		
        	}
        	
        	// Returning false keeps moves unconsumed, so HorizontalScrollView scrolls the strip
        	// with the finger.
        	return false;
        }
    }
	
	
/**
 * Rebuilds the strip from the current MainActivity.socialPosts.
 */
public void blankTheBlog()
{
	Log.v("Trying to update","Should Update Blog in blank stage");
	// Must come before repopulateBlog, because HorizontalScrollView accepts one direct child and
	// the rebuild adds a new wrapper.
	removeAllViews();
	repopulateBlog();
	
}
	
	/**
	 * Builds the same two-cards-per-column strip as setFeatureItems but does not reread the screen
	 * size. Its photos use a 12dp bottom margin instead of -3dp, and the bottom card's label and
	 * date grow to 15dp on large or huge screens.
	 */
	public void repopulateBlog()
	{
		Log.v("Trying to update","Should Update Social in repopulate stage with title count: "+BlogService.titles.size());
		
		// As in setFeatureItems, an exception stops the rebuild silently and can leave the strip
		// without a touch listener.
		try {
			LinearLayout internalWrapper = new LinearLayout(getContext());
			internalWrapper.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
			// The scroll view must be empty at this point, as blankTheBlog ensures.
			addView(internalWrapper);
			

			
			SimpleDateFormat sdf;
			sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

			String dateToParse = "empty";

			// Refreshes the stored time on each rebuild that has posts, using the same preference
			// key as the first build.
			if (MainActivity.socialPosts.size() > 0) {

				try {

					MainActivity.lastSocialDate = new Date();

					dateToParse = sdf.format(MainActivity.lastSocialDate);

				} catch (Exception e) {
				}

				SharedPreferences settings = getContext().getSharedPreferences(
						"painesvillePrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putString("lastSocialDate", dateToParse);

				editor.commit();
				
			}

			float pixelDensity = getResources().getDisplayMetrics().density;
			for (int i = 0; i < MainActivity.socialPosts.size()/2; i++) {
				
				// Column i again pairs posts 2i and 2i+1, and an odd final post is left out.
				RelativeLayout featureLayout = new RelativeLayout(getContext());
			
				LinearLayout.LayoutParams featureParams = new LinearLayout.LayoutParams(
			            (int)((float)(MainActivity.width*0.86)/2), LayoutParams.MATCH_PARENT);   
					
	            if (i==0) {
	            	Log.v("Adding Margin","Should add margin");
	            	featureParams.setMargins((int)((float)(MainActivity.width*0.1)/2),0,0,0);
	            }
	            
	            // With a single column this replaces the left margin from the previous check, as
	            // in the first build.
	            if (i==MainActivity.socialPosts.size()/2-1){
					featureParams.setMargins(0,0,(int)((float)(MainActivity.width*0.1)/2),0);
				}
	            
				RelativeLayout whiteMainContainer = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams whiteContainerParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int) ((float)(MainActivity.height/ 5.3)));
				whiteContainerParams.setMargins(0,(int) (MainActivity.fragmentHeight*0.05),0,(int) (MainActivity.fragmentHeight*0.05));
				whiteContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				whiteMainContainer.setBackgroundResource(R.drawable.blog_box_background);
				whiteMainContainer.setId(1919);
				
				featureLayout.addView(whiteMainContainer,whiteContainerParams);
				
				
				ImageView shadow = new ImageView(getContext());
				shadow.setAdjustViewBounds(true);
				int widthToUse = (int) (MainActivity.width*0.80/2);
				
				if ((int) (MainActivity.width*0.80/2)>665){
					widthToUse = 665;
				}
				
				RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(widthToUse,LayoutParams.WRAP_CONTENT); 
				shadowParams.setMargins(0,(int) (MainActivity.fragmentHeight*0.05*-1),0,0);
				shadowParams.addRule(RelativeLayout.BELOW, 1919);
				shadowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				shadow.setImageResource(R.drawable.socialshadow3);
				featureLayout.addView(shadow,shadowParams);
				
				
				ImageView logo = new ImageView(getContext());
				logo.setAdjustViewBounds(true);
				logo.setId(2200);
				RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(25 * pixelDensity),(int)(25 * pixelDensity));
				logoParams.setMargins((int)(15 * pixelDensity),(int)(15 * pixelDensity),0,(int)(15 * pixelDensity));
				logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				logo.setImageResource(R.drawable.social_butterfly_ipad);
				whiteMainContainer.addView(logo,logoParams);
				
				TextView churchText = new TextView(getContext());
				RelativeLayout.LayoutParams churchParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				churchParams.setMargins((int)(7 * pixelDensity),(int)(-3 * pixelDensity),0,0);
				churchParams.addRule(RelativeLayout.RIGHT_OF, 2200);
				churchParams.addRule(RelativeLayout.ALIGN_TOP, 2200);
				churchText.setText("Harbor Grace Fellowship");
				churchText.setTypeface(MainActivity.openSans);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					churchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				churchText.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainer.addView(churchText,churchParams);
				
				TextView titleText = new TextView(getContext());
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				titleParams.setMargins((int)(17 * pixelDensity),(int)(15 * pixelDensity),(int)(17 * pixelDensity),0);
				titleParams.addRule(RelativeLayout.ABOVE, 2200);
				titleText.setGravity(Gravity.CENTER_VERTICAL);
				titleText.setText(Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(i*2).get("Text"))));
				titleText.setMovementMethod(LinkMovementMethod.getInstance());
				titleText.setId(990);
				titleText.setTypeface(MainActivity.openSans);
				titleText.setBackgroundColor(Color.TRANSPARENT);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);}
				titleText.setTextColor(Color.parseColor("#003880"));

				whiteMainContainer.addView(titleText,titleParams);
				
				
				TextView dateText = new TextView(getContext());
				RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				dateParams.setMargins((int)(7 * pixelDensity),0,0,(int)(-3 * pixelDensity));
				dateText.setText(String.valueOf(MainActivity.socialPosts.get(i*2).get("Date Formatted")));
				dateText.setTypeface(MainActivity.openSans);
				dateParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2200);
				dateParams.addRule(RelativeLayout.RIGHT_OF, 2200);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				dateText.setId(991);
				dateText.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainer.addView(dateText,dateParams);
				
				
				if (MainActivity.socialPosts.get(i*2).get("Type").equals("Flickr")){
					ImageView postImage = new ImageView(getContext());
					postImage.setAdjustViewBounds(true);
					RelativeLayout.LayoutParams postParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					// Unlike the first build, the photo keeps a 12dp bottom gap above the logo
					// row.
					postParams.setMargins((int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(12 * pixelDensity));
					postParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					
					postParams.addRule(RelativeLayout.ABOVE, 2200);
					// Keeps the 995 + index encoding so the shared click handling recovers the
					// right post.
					postImage.setId(995+(i*2));
					postImage.setImageBitmap((Bitmap) MainActivity.socialPosts.get(i*2).get("Picture Data"));
					postImage.setAdjustViewBounds(true);
					postImage.setScaleType(ScaleType.FIT_XY);
					postImage.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View v) {
			            	
			            	// Writes the recovered index before broadcasting; id 1001 gives post
			            	// 6.
			            	MainActivity.bigPicInt = v.getId()-995;
							Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SHOW_BIG_PIC"); 
							getContext().sendBroadcast(broadcastIntent);

			            }
			        });

					whiteMainContainer.addView(postImage,postParams);
					
				}
				
				
				ImageView shareButton = new ImageView(getContext());
				shareButton.setAdjustViewBounds(true);
				RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams((int)(68 * pixelDensity), (int)(25 * pixelDensity));
				shareParams.setMargins(0,0,(int)(15 * pixelDensity),(int)(15 * pixelDensity));
				shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				shareButton.setImageResource(R.drawable.share_button_ipad);
				shareButton.setId(2500+i*2);
				shareButton.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {
		            	
		            	// Share ids keep the 2500 + index scheme, so 2503 selects post 3.
		            	MainActivity.socialActiveIndex = v.getId()-2500;
						Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);                           
						String shareBody ="";
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							shareBody = "Here's a picture I like from Harbor Grace Fellowship. "+MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("URL");
						}else{
						shareBody = Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Text"))).toString();
						}				    
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);        
						
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Photo Using..."));
						}else{
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Tweet Using..."));
						}
		            	
		            }
		        });
				
				whiteMainContainer.addView(shareButton,shareParams);
				
			
				
				RelativeLayout whiteMainContainerBottom = new RelativeLayout(getContext());
				// The bottom card sits at the column's bottom edge, with the same 5%
				// fragmentHeight margins as the top card.
				RelativeLayout.LayoutParams whiteContainerBottomParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.8/2), (int) ((float)(MainActivity.height/ 5.3)));
				whiteContainerBottomParams.setMargins(0,(int) (MainActivity.fragmentHeight*0.05),0,(int) (MainActivity.fragmentHeight*0.05));
				whiteContainerBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				whiteMainContainerBottom.setBackgroundResource(R.drawable.blog_box_background);
				whiteMainContainerBottom.setId(19191);
				
				featureLayout.addView(whiteMainContainerBottom,whiteContainerBottomParams);
				
				
				ImageView shadowBottom = new ImageView(getContext());
				shadowBottom.setAdjustViewBounds(true);
				RelativeLayout.LayoutParams shadowParamsBottom = new RelativeLayout.LayoutParams(widthToUse,LayoutParams.WRAP_CONTENT); 
				shadowParamsBottom.setMargins(0,(int) (MainActivity.fragmentHeight*0.05*-1),0,0);
				shadowParamsBottom.addRule(RelativeLayout.BELOW, 19191);
				shadowParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				shadowBottom.setImageResource(R.drawable.socialshadow3);
				featureLayout.addView(shadowBottom,shadowParamsBottom);
				
				
				
				ImageView logoBottom = new ImageView(getContext());
				logoBottom.setAdjustViewBounds(true);
				logoBottom.setId(22200);
				RelativeLayout.LayoutParams logoBottomParams = new RelativeLayout.LayoutParams((int)(25 * pixelDensity),(int)(25 * pixelDensity));
				logoBottomParams.setMargins((int)(15 * pixelDensity),(int)(15 * pixelDensity),0,(int)(15 * pixelDensity));
				logoBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				logoBottom.setImageResource(R.drawable.social_butterfly_ipad);
				whiteMainContainerBottom.addView(logoBottom,logoBottomParams);
				
				TextView churchTextBottom = new TextView(getContext());
				RelativeLayout.LayoutParams churchBottomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				churchBottomParams.setMargins((int)(7 * pixelDensity),(int)(-3 * pixelDensity),0,0);
				churchBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
				churchBottomParams.addRule(RelativeLayout.ALIGN_TOP, 22200);
				churchTextBottom.setText("Harbor Grace Fellowship");
				churchTextBottom.setTypeface(MainActivity.openSans);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					// On large or huge screens, this bottom-card label uses 15dp, while the top
					// card's label stays at 12dp.
					churchTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);}
				churchTextBottom.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainerBottom.addView(churchTextBottom,churchBottomParams);
				
				TextView titleTextBottom = new TextView(getContext());
				RelativeLayout.LayoutParams titleBottomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				titleBottomParams.setMargins((int)(17 * pixelDensity),(int)(15 * pixelDensity),(int)(17 * pixelDensity),0);
				titleBottomParams.addRule(RelativeLayout.ABOVE, 22200);
				titleTextBottom.setText(Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(i*2+1).get("Text"))));
				titleTextBottom.setMovementMethod(LinkMovementMethod.getInstance());
				titleTextBottom.setId(990);
				titleTextBottom.setTypeface(MainActivity.openSans);
				titleTextBottom.setGravity(Gravity.CENTER_VERTICAL);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					titleTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);}
				titleTextBottom.setTextColor(Color.parseColor("#003880"));

				whiteMainContainerBottom.addView(titleTextBottom,titleBottomParams);
				
				
				TextView dateTextBottom = new TextView(getContext());
				RelativeLayout.LayoutParams dateBottomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				dateBottomParams.setMargins((int)(7 * pixelDensity),0,0,(int)(-3 * pixelDensity));
				dateTextBottom.setText(String.valueOf(MainActivity.socialPosts.get(i*2+1).get("Date Formatted")));
				dateTextBottom.setTypeface(MainActivity.openSans);
				dateBottomParams.addRule(RelativeLayout.ALIGN_BOTTOM, 22200);
				dateBottomParams.addRule(RelativeLayout.RIGHT_OF, 22200);
				if (screenSizeLocal.equals("normal")||screenSizeLocal.equals("small")){
					dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);}
				if (screenSizeLocal.equals("large")||screenSizeLocal.equals("huge")){
					// The bottom-card date follows the same 12dp or 15dp split as its label.
					dateTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);}
				dateTextBottom.setId(991);
				dateTextBottom.setTextColor(Color.parseColor("#AAAAAA"));

				whiteMainContainerBottom.addView(dateTextBottom,dateBottomParams);
				
				if (MainActivity.socialPosts.get(i*2+1).get("Type").equals("Flickr")){
					ImageView postImage = new ImageView(getContext());
					postImage.setAdjustViewBounds(true);
					RelativeLayout.LayoutParams postParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					// The bottom photo also keeps the 12dp bottom gap.
					postParams.setMargins((int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(12 * pixelDensity),(int)(12 * pixelDensity));
					postParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					postParams.addRule(RelativeLayout.ABOVE, 22200);
					// The odd post id is 995 + 2i + 1; in column 0 that is 996, which maps back to
					// post 1.
					postImage.setId(995+i*2+1);
					postImage.setImageBitmap((Bitmap) MainActivity.socialPosts.get(i*2+1).get("Picture Data"));
					postImage.setAdjustViewBounds(true);
					postImage.setScaleType(ScaleType.FIT_XY);
					postImage.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View v) {
			            	
			            	// Reverses the 995 offset to select the bottom post for the broadcast.
			            	MainActivity.bigPicInt = v.getId()-995;
							Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SHOW_BIG_PIC"); 
							getContext().sendBroadcast(broadcastIntent);

			            }
			        });

					whiteMainContainerBottom.addView(postImage,postParams);
				}
				
				
				ImageView shareButtonBottom = new ImageView(getContext());
				shareButtonBottom.setAdjustViewBounds(true);
				RelativeLayout.LayoutParams shareBottomParams = new RelativeLayout.LayoutParams((int)(68 * pixelDensity), (int)(25 * pixelDensity));
				shareBottomParams.setMargins(0,0,(int)(15 * pixelDensity),(int)(15 * pixelDensity));
				shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				shareBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				shareButtonBottom.setImageResource(R.drawable.share_button_ipad);
				shareButtonBottom.setId(2500+i*2+1);
				shareButtonBottom.setOnClickListener(new OnClickListener() {

		            @Override
		            public void onClick(View v) {
		            	
		            	// Reverses the 2500 offset; in column 0 the bottom button's id 2501
		            	// selects post 1.
		            	MainActivity.socialActiveIndex = v.getId()-2500;
						Log.v("Changing Index","Changing to New Blog Index: "+MainActivity.blogActiveIndex);
							
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);                           
						String shareBody ="";
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							shareBody = "Here's a picture I like from Harbor Grace Fellowship. "+MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("URL");
						}else{
						shareBody = Html.fromHtml(String.valueOf(MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Text"))).toString();
						}				    
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);        
						
						if (MainActivity.socialPosts.get(MainActivity.socialActiveIndex).get("Type").equals("Flickr")){
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Photo Using..."));
						}else{
							getContext().startActivity(Intent.createChooser(sharingIntent, "Share Tweet Using..."));
						}
		            	
		            }
		        });
				
				whiteMainContainerBottom.addView(shareButtonBottom,shareBottomParams);
				
				internalWrapper.addView(featureLayout,featureParams);
			}
			
		        // Replaces the listener from the previous build. Events still go to the detector
		        // first, and an unconsumed release snaps to the nearest column.
		        setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	
		            	boolean toReturn = false;
		            	
		                if (mGestureDetector.onTouchEvent(event)) {
		                    
		                	toReturn = true;
		                    
		                } else if (event.getAction() == MotionEvent.ACTION_UP
		                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
		                    	// Snap to the nearest feature column when the touch ends
		                    	int scrollX = getScrollX();
		                        int featureWidth = (int)(MainActivity.width*0.86/2);
		                        // Same nearest-column rounding as the first build. With a 464px
		                        // column, scrollX 250 gives (250+232)/464 = 1.
		                        mActiveFeature = (scrollX + (int)(MainActivity.width*0.86/2)/2) / (int)(MainActivity.width*0.86/2);
		            
		                        smoothScrollTo(mActiveFeature*featureWidth, 0);
		                        toReturn = true;
		                    }
		                
		                return toReturn;
		            }
		        });
		        // A new detector replaces the previous one, and the shared scrollingDirection and
		        // mActiveFeature fields carry over.
		        mGestureDetector = new GestureDetector(getContext(),new MyGestureDetector());
		} catch (Exception e) {}
		
	}
	
	
}
