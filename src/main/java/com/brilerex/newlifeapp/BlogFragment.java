/*
 * Shows a horizontal strip of blog items and a slide-up panel with one article's details.
 * onActivityCreated adds a loading spinner, loads the panel animations and adds a
 * BlogFeatureLayout strip. It also wires the zoom buttons and registers a one-shot layout listener
 * on infoContainer. Once infoContainer has real dimensions, that listener works out the screen
 * size class, hides the panel and builds its scrolling title, date, image, shadow and description
 * views. showDetails and refreshFontSizes fill those views from the parallel BlogService lists at
 * MainActivity.blogActiveIndex, and zoom changes MainActivity.zoomLevelBlog, so neither may run
 * before the listener has built the views.
 */
package com.brilerex.newlifeapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class BlogFragment extends Fragment 
{
	/**
	 * Built and added to the horizantolScroll container in onActivityCreated; reloadBlog calls
	 * blankTheBlog on it.
	 */
	BlogFeatureLayout featureLayout;
	 /**
	  * Loaded from anim resources in onActivityCreated. showDetails uses hideBlogDown then
	  * slideBlogUp to bring infoContainer in, and both back paths use slideBlogDown before hiding
	  * it.
	  */
	 public Animation slideBlogDown;
	 public Animation slideBlogUp;
	 public Animation hideBlogDown;
	 /**
	  * Created by onGlobalLayoutListenerHere and null until it runs; showDetails and
	  * refreshFontSizes dereference them without checks.
	  */
	 TextView title, description, dateText;
	 ImageView postImage;
	 ImageView imageShadow;
	 /**
	  * Added centred in blogMainContainer; hidden either by the layout listener when titles are
	  * already loaded or by reloadBlog.
	  */
	 ProgressBar spinner;
	 Button zoomIn, zoomOut;
	 /**
	  * Built by the layout listener with the exact pixel size infoContainer had at that layout
	  * pass.
	  */
	 ScrollView sv;
	/**
	 * Holds one of "small", "normal", "large" or "huge". Small and normal share 45 dp side margins
	 * and text offsets 25/14/16, while large and huge share 70 dp and 45/24/26. The layout
	 * listener overwrites the initial "normal" before the panel is built.
	 */
	String screenSizeLocal = "normal";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment machinery adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.blog_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		// The lookups below go through getActivity().findViewById, so they rely on this fragment's
		// inflated layout already being in the activity's hierarchy, which holds by
		// onActivityCreated.
		super.onActivityCreated(savedInstanceState);
		
		// Progress Spinner
		RelativeLayout rlm = (RelativeLayout)getActivity().findViewById(R.id.blogMainContainer);
		ContextThemeWrapper themedContext;
		// Theme_Holo_Light_Dialog_NoActionBar exists from Honeycomb (API 11); older devices fall
		// back to Theme_Light_NoTitleBar. The themed context only decides how the spinner is
		// styled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			themedContext = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else
		{
			themedContext = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light_NoTitleBar);
		}
		// Built in code rather than inflated so it can be centred over whatever blogMainContainer
		// already holds.
		spinner = new ProgressBar(themedContext);
		RelativeLayout.LayoutParams layoutParamsForSpinner = new RelativeLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsForSpinner.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlm.addView(spinner, layoutParamsForSpinner);
		
		// Clear New Items
		MainActivity.newArticlesMessages = 0;
		
		// Load Animations
		slideBlogUp = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_blog_up);
		slideBlogDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_blog_down);
		hideBlogDown = AnimationUtils.loadAnimation(getActivity(), R.anim.blog_offscreen_no_animation);
		Log.v("Firing","Blog Frag HERE");
		
		// Instantiate Feature Layout
		featureLayout = new BlogFeatureLayout(getActivity());
		// MATCH_PARENT on both axes makes the strip fill the horizantolScroll container it is
		// added to below.
		RelativeLayout.LayoutParams featureParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		featureLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
		
		// hide the horizontal scroll bar
		featureLayout.setHorizontalScrollBarEnabled(false);
		
		// Add the featureLayout
		RelativeLayout mainContainer = (RelativeLayout)getActivity().findViewById(R.id.horizantolScroll);
		mainContainer.addView(featureLayout, featureParams);
		
		// Draw Feature Layout
		featureLayout.setFeatureItems(null);
		
		// Views have zero width and height until laid out, so the panel is built in a global
		// layout callback. There getWidth and getHeight of infoContainer are real, and the
		// callback removes itself so it runs once.
		RelativeLayout infoContainer =(RelativeLayout)getActivity().findViewById(R.id.infoContainer);
		ViewTreeObserver vto = infoContainer.getViewTreeObserver();		
		vto.addOnGlobalLayoutListener(onGlobalLayoutListenerHere);		

		// This is where we add article info listeners
		
			// Get Zoom Buttons
			zoomIn = (Button)getActivity().findViewById(R.id.zoomIn);
			// The level is a String in MainActivity, so each click parses it, adds 1 and writes it
			// back. For example "0" becomes "1", and the title on a normal screen grows from 25 to
			// 26 dp when refreshFontSizes runs.
			zoomIn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					Log.v("Clicked Zoom In Button", "Zoom In Blog");
					// Zooming is allowed only while BlogService.titles has items; otherwise the
					// click does nothing.
					if(BlogService.titles.size() > 0)
					{
						// Integer.parseInt throws NumberFormatException if zoomLevelBlog is not a
						// decimal integer string.
						Integer zooming = Integer.parseInt(MainActivity.zoomLevelBlog) + 1;
						
						MainActivity.zoomLevelBlog = zooming.toString();
						
						// set zoom preferences
						SharedPreferences settings = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Persisted under "blog zoom" in the private "painesvillePrefs" file so
						// the level can be restored later.
						editor.putString("blog zoom",MainActivity.zoomLevelBlog);
						// apply
						editor.commit();
						
						// refreshFontSizes reads titles at blogActiveIndex, which the size check
						// above keeps from indexing an empty list.
						refreshFontSizes();	
					}	
				}

			});
			zoomOut = (Button)getActivity().findViewById(R.id.zoomOut);
			zoomOut.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					Log.v("Clicked Zoom Out Button", "Zoom Out Blog");
					if(BlogService.titles.size() > 0)
					{
						// Same as zoom in but subtracts 1 with no lower bound here. "0" becomes
						// "-1", so a normal-screen description drops from 16 to 15 dp.
						Integer zooming = Integer.parseInt(MainActivity.zoomLevelBlog) - 1;
					
						MainActivity.zoomLevelBlog = zooming.toString();
						
						// set zoom preferences
						SharedPreferences settings = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("blog zoom",MainActivity.zoomLevelBlog);
						// apply
						editor.commit();
						
						refreshFontSizes();
					}
				}

			});
	}
	/**
	 * Hides the spinner whether or not titles have arrived and asks the strip to reset itself
	 * through blankTheBlog.
	 */
	public void reloadBlog() 
	{
		spinner.setVisibility(View.GONE);
		featureLayout.blankTheBlog();
	}
	/**
	 * Needs blogActiveIndex to be in range for titles, dates, speaker, seriesImage and lengths,
	 * which are read as parallel lists. The description text comes from lengths. After filling the
	 * views it runs a timed animation sequence that brings infoContainer on screen.
	 */
	public void showDetails()
	{
		// flurry event article read
		FlurryAgent.logEvent("Reading_Full_Article");
		
		//add the title
		title.setText(BlogService.titles.get(MainActivity.blogActiveIndex));
		// Add date and speaker
		dateText.setText(BlogService.dates.get(MainActivity.blogActiveIndex) + " | " + BlogService.speaker.get(MainActivity.blogActiveIndex));
		
		// density for layout params
		float pixelDensity = getResources().getDisplayMetrics().density;
		
		// Place Image and Description in 
		if( (BlogService.seriesImage.get(MainActivity.blogActiveIndex).equals("N/A")) || !(BlogService.seriesImage.get(MainActivity.blogActiveIndex).toString().contains("android.graphics.Bitmap") ))
		{
			// set no image
			postImage.setVisibility(View.GONE);
			// No-bitmap branch: the image and its shadow take no space, and the description gets a
			// normal 10 dp top margin.
			imageShadow.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams descriptionParams;
			descriptionParams= new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
			// The listener assigns only the four known size values, so exactly one of these two
			// conditions matches; any other value would leave all margins at 0.
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
				descriptionParams.setMargins((int)(45 * pixelDensity),(int)(10*pixelDensity),(int)(45 * pixelDensity),(int)(5*pixelDensity));
			if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
				descriptionParams.setMargins((int)(70 * pixelDensity),(int)(10*pixelDensity),(int)(70 * pixelDensity),(int)(5*pixelDensity));
			description.setLayoutParams(descriptionParams);
			
		}
		else
		{

			// Setup the image and make it visible
			postImage.setImageBitmap((Bitmap)BlogService.seriesImage.get(MainActivity.blogActiveIndex));
			// The else branch casts the entry to Bitmap, so it is reached only when the entry's
			// toString names that class. A negative top margin of -40 dp or -70 dp pulls the
			// description up over the bottom of the shadow image; at density 2.0, -40 dp becomes
			// -80 px.
			postImage.setVisibility(View.VISIBLE);
			imageShadow.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams descriptionParams;
			descriptionParams= new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
				descriptionParams.setMargins((int)(45 * pixelDensity),(int)(-40*pixelDensity),(int)(45 * pixelDensity),(int)(5*pixelDensity));
			if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
				descriptionParams.setMargins((int)(70 * pixelDensity),(int)(-70*pixelDensity),(int)(70 * pixelDensity),(int)(5*pixelDensity));
			description.setLayoutParams(descriptionParams);
		}

		
		// add the description
		description.setText(BlogService.lengths.get(MainActivity.blogActiveIndex));
		
		// resize if needed
		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
		{
			// Text size is the zoom level plus a per-size base. With zoom "2" on a large screen,
			// the title, date and description become 47, 26 and 28 dp.
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 25);
			dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 14);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 16);
		}
		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
		{
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 45);
			dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 24);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 26);
		}
		
		// set up animation
		Log.v("Attempting","Attempting actual translation Blog Details");
		// hideBlogDown with fillAfter holds the panel at that animation's end position. Visibility
		// is turned on 10 ms later, and slideBlogUp starts 20 ms after that, also with fillAfter
		// so the panel stays where the slide ends.
		RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.infoContainer);
		rl.startAnimation(hideBlogDown);
		hideBlogDown.setFillAfter(true);
		
		rl.postDelayed(new Runnable(){
            public void run() {
            	
 		        // The panel is looked up again through getActivity() inside each delayed task
 		        // rather than reusing the outer reference.
 		        final RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.infoContainer);
 		       rl.setVisibility(View.VISIBLE);
 		      rl.postDelayed(new Runnable(){
 	                public void run() {
 	        		       final RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.infoContainer);
 	        		       rl.startAnimation(slideBlogUp);
 	        		       slideBlogUp.setFillAfter(true);
 	                	
 	                }
 	            }, 20);
            }
        }, 10);
	}
	/**
	 * Repeats showDetails' text, image, margin and size steps without the Flurry event or the
	 * animation. The zoom buttons use it to redraw the open panel in place at the new level.
	 */
	public void refreshFontSizes()
	{
		//add the title
		title.setText(BlogService.titles.get(MainActivity.blogActiveIndex));
		//add the date and speaker
		dateText.setText(BlogService.dates.get(MainActivity.blogActiveIndex) + " | " + BlogService.speaker.get(MainActivity.blogActiveIndex));
		
		// density for layout params
		float pixelDensity = getResources().getDisplayMetrics().density;
		
		// Place Image and Description in 
		if( (BlogService.seriesImage.get(MainActivity.blogActiveIndex).equals("N/A")) || !(BlogService.seriesImage.get(MainActivity.blogActiveIndex).toString().contains("android.graphics.Bitmap") ))
		{
			// set no image
			postImage.setVisibility(View.GONE);
			imageShadow.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams descriptionParams;
			descriptionParams= new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
				descriptionParams.setMargins((int)(45 * pixelDensity),(int)(10*pixelDensity),(int)(45 * pixelDensity),(int)(5*pixelDensity));
			if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
				descriptionParams.setMargins((int)(70 * pixelDensity),(int)(10*pixelDensity),(int)(70 * pixelDensity),(int)(5*pixelDensity));
			description.setLayoutParams(descriptionParams);
			
		}
		else
		{

			// Setup the image and make it visible
			postImage.setImageBitmap((Bitmap)BlogService.seriesImage.get(MainActivity.blogActiveIndex));
			postImage.setVisibility(View.VISIBLE);
			imageShadow.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams descriptionParams;
			descriptionParams= new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
				descriptionParams.setMargins((int)(45 * pixelDensity),(int)(-40*pixelDensity),(int)(45 * pixelDensity),(int)(5*pixelDensity));
			if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
				descriptionParams.setMargins((int)(70 * pixelDensity),(int)(-70*pixelDensity),(int)(70 * pixelDensity),(int)(5*pixelDensity));
			description.setLayoutParams(descriptionParams);
		}
		
		// add the description
		description.setText(BlogService.lengths.get(MainActivity.blogActiveIndex));
		
		// resize if needed
		if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
		{
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 25);
			dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 14);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 16);
		}
		if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
		{
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 45);
			dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 24);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 26);
		}
	}
	/**
	 * A GONE panel means no article is open, so the press turns into a "GO_HOME" broadcast for
	 * whatever receiver the app registers. Otherwise the panel slides down and is set GONE only
	 * after 400 ms, letting the slide play out. A second press inside that window still sees it
	 * visible and restarts the slide.
	 */
	public void backIntercepted() 
	{
		// if article information is visible, hide article information
		final RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.infoContainer);
		if(rl.getVisibility() == View.GONE)
		{    
			// go home
			Intent broadcastIntent = new Intent();
		    broadcastIntent.setAction("GO_HOME");
		    getActivity().sendBroadcast(broadcastIntent);
		}
		else
		{
			rl.startAnimation(slideBlogDown);	
			rl.postDelayed(new Runnable(){
	            public void run() {

	            	((RelativeLayout)getActivity().findViewById(R.id.infoContainer)).setVisibility(View.GONE);
	                
	            }
	        }, 400);
		}
	}
	/**
	 * Only forces blogMainContainer visible; nothing here reloads content.
	 */
	public void checkForActive() 
	{	
		RelativeLayout rlm = (RelativeLayout)getActivity().findViewById(R.id.blogMainContainer);
		rlm.setVisibility(View.VISIBLE);
	}
	
	public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerHere = new ViewTreeObserver.OnGlobalLayoutListener() 
	{	
		// removeOnGlobalLayoutListener exists only from API 16; the SuppressLint covers it, and
		// the SDK_INT check below keeps older devices on the deprecated name.
		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() 
		{			
			// Check for screen sized
			try 
			{
				 
				// Masking screenLayout keeps only the size bits. Each case assigns a value, and
				// unknown ones such as SCREENLAYOUT_SIZE_UNDEFINED fall to default and become
				// "huge". If getResources throws, the catch leaves the previous value in place.
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				screenSizeLocal = "large";
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					Log.v("SMALL SCREEN", "We have a small screen"); 
					screenSizeLocal = "small";
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					Log.v("NORMAL SCREEN", "We have a normal screen"); 
					screenSizeLocal = "normal";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					Log.v("LARGE SCREEN", "We have a large screen"); 
					screenSizeLocal = "large";
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					// extra large screen
					Log.v("XLARGE SCREEN", "We have a XLARGE screen"); 
					screenSizeLocal = "huge";
				break;
				default:
				{
					screenSizeLocal = "huge";
				}
					
				}
			}
			catch (Exception ex) 
			{
			}										
			try
			{
				// The spinner is hidden here only if titles already has items. Any exception, for
				// instance from a list that is not yet created, is swallowed and the spinner
				// stays.
				if(BlogService.titles.size() > 0)
				{
					spinner.setVisibility(View.GONE);
				}
			}
			catch(Exception ex)
			{
			
			}
			
			// Reset Active Index
			MainActivity.blogActiveIndex = 0;
			
			// Get Info Container
			RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.infoContainer);
			// Hide it
			rl.setVisibility(View.GONE);
			// Setting GONE does not change getWidth or getHeight until the next layout pass, so
			// the logged height and the sizes read below still come from the pass that fired this
			// callback.
			Log.v("Blog Height","Blog Content Height: " + rl.getHeight());
			
			// Remove Listener
			if (Build.VERSION.SDK_INT < 16) 
			{
				// Pre-16 name of the same removal; removing the listener stops the whole panel
				// from being rebuilt and re-added on every later layout.
				rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    } 
			else 
			{
				rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    }
			
			// Make layout params
			float pixelDensity = getResources().getDisplayMetrics().density;
			// Fixed pixel values, not MATCH_PARENT, so the scroll view keeps this size even if
			// infoContainer is later resized.
			int rlHeight = rl.getHeight();
			int rlWidth = rl.getWidth();
			sv = new ScrollView(getActivity());
			LayoutParams rlParams = new RelativeLayout.LayoutParams(rlWidth,rlHeight);
			sv.setLayoutParams(rlParams);
			sv.setBackgroundColor(Color.TRANSPARENT);
			sv.setVerticalFadingEdgeEnabled(false);
			
			// add the content to the scroll view
			LinearLayout LL = new LinearLayout(getActivity());
			// Width matches the container and height wraps the content, so the column can grow
			// taller than sv and be scrolled.
			ViewGroup.LayoutParams LLParams = new ViewGroup.LayoutParams(rlWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
			LL.setLayoutParams(LLParams);
			LL.setBackgroundColor(Color.WHITE);
			LL.setOrientation(LinearLayout.VERTICAL);
			// Add LinearLayout
			sv.addView(LL);	
			// Title
				// Relative Layout Container for Title and Button
				RelativeLayout titleAndButton = new RelativeLayout(getActivity());
				LinearLayout.LayoutParams titleButtonParams= new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				// TEXT VIEW TITLE
				title = new TextView(getActivity());
				// The title takes two thirds of the container width, so 720 px gives 480 px. Its
				// right margin of 120 dp or 180 dp leaves room for the back button aligned to the
				// right.
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams( ( rlWidth * 2) / 3,LayoutParams.WRAP_CONTENT);
				
				title.setBackgroundColor(Color.TRANSPARENT);
				// Filler text stays until showDetails replaces it with the active article's title.
				title.setText("This is some filler text");
				title.setTypeface(MainActivity.openSans);
				title.setTextColor(Color.parseColor("#003880"));
				if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
				{
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 25);
					titleParams.setMargins((int)(45 * pixelDensity), (int)(20 * pixelDensity), (int)(120 * pixelDensity), 0);
				}
				if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
				{
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 45);
					titleParams.setMargins((int)(70 * pixelDensity), (int)(20 * pixelDensity), (int)(180 * pixelDensity), 0);
				}
				titleAndButton.addView(title,titleParams);

				// BACK BUTTON
				ImageView backButton = new ImageView(getActivity());
				backButton.setAdjustViewBounds(true);
				RelativeLayout.LayoutParams backButtonParams;
				
				// Only large and huge get 101x42 dp; every other size,
				// normal and small included, ends in the else branch with 67x28 dp, so the first
				// block is always overwritten. The else also makes backButtonParams definitely
				// assigned, which Java requires before it is used below.
				if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
				{
					backButtonParams = new RelativeLayout.LayoutParams((int)(67 * pixelDensity),(int)(28 * pixelDensity));
					backButtonParams.setMargins(0,(int)(30*pixelDensity),(int)(45 * pixelDensity),0);
				}
				
				if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
				{
					backButtonParams = new RelativeLayout.LayoutParams((int)(101 * pixelDensity),(int)(42 * pixelDensity));
					backButtonParams.setMargins(0,(int)(30*pixelDensity),(int)(70 * pixelDensity),0);
				}
				else
				{
					backButtonParams = new RelativeLayout.LayoutParams((int)(67 * pixelDensity),(int)(28 * pixelDensity));
					backButtonParams.setMargins(0,(int)(30*pixelDensity),(int)(45 * pixelDensity),0);
				}
				// Pins the button to the right edge of titleAndButton, beside the two-thirds-width
				// title.
				backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				backButton.setImageResource(R.drawable.blog_back_button);
				// Hides the panel the same way as backIntercepted's else branch: slide down, then
				// GONE after 400 ms. It never sends GO_HOME.
				backButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{	
						final RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.infoContainer);
						rl.startAnimation(slideBlogDown);
						rl.postDelayed(new Runnable(){
				            public void run() {
				            	((RelativeLayout)getActivity().findViewById(R.id.infoContainer)).setVisibility(View.GONE);
				            }
				        }, 400);
					}

				});
				titleAndButton.addView(backButton,backButtonParams);
			
			// Add Title RL
			LL.addView(titleAndButton, titleButtonParams);
			// Date Text
			dateText  = new TextView(getActivity());
			LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
			{
				dateParams.setMargins((int)(45 * pixelDensity), (int)(5 * pixelDensity), (int)(45 * pixelDensity), 0);
				// Same date offsets as showDetails: 14 for small or normal, 24 for large or huge.
				dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 14);
			}
			if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
			{
				dateParams.setMargins((int)(70 * pixelDensity), (int)(5 * pixelDensity), (int)(70 * pixelDensity), 0);
				dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 24);
			}
			dateText.setText("And yet | More filler text");
			dateText.setTypeface(MainActivity.openSans);
			dateText.setId(991);
			dateText.setTextColor(Color.parseColor("#AAAAAA"));
			LL.addView(dateText,dateParams);
			// Image View (Picture)
			postImage = new ImageView(getActivity());
			LinearLayout.LayoutParams postParams;			
			
			// Unlike the text views, this uses if/else, so any size other than small or normal
			// gets the 70 dp margins.
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
			{
				postParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				postParams.setMargins((int)(45 * pixelDensity), (int)(10 * pixelDensity),(int)(45 * pixelDensity), 0);
			}
			else
			{
				postParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				postParams.setMargins((int)(70 * pixelDensity), (int)(10 * pixelDensity),(int)(70 * pixelDensity), 0);
			}
			postParams.gravity = Gravity.CENTER_HORIZONTAL;
			
			
			// The width fills the space between the margins. With adjustViewBounds, the
			// wrap-content height follows the bitmap's aspect ratio, and FIT_XY stretches the
			// bitmap into those bounds.
			postImage.setAdjustViewBounds(true);
			postImage.setScaleType(ScaleType.FIT_XY);
			postImage.setId(995);
			
			
			
			// Setup Placeholder image
			postImage.setImageBitmap(BlogService.placeholder);
			// BlogService.placeholder shows until showDetails sets the article's bitmap or hides
			// the view.
			LL.addView(postImage,postParams);
		
			//ImageShadow
			imageShadow = new ImageView(getActivity());
			imageShadow.setAdjustViewBounds(true);
			LinearLayout.LayoutParams shadowImageParams;
			
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
			{
				shadowImageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				shadowImageParams.setMargins((int)(45 * pixelDensity), 0, (int)(45 * pixelDensity), 0);
			}
			else
			{
				shadowImageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				shadowImageParams.setMargins((int)(70 * pixelDensity), 0, (int)(70 * pixelDensity), 0);
			}
			shadowImageParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Same side margins as postImage so the shadow lines up under it; showDetails hides
			// both together.
			imageShadow.setImageResource(R.drawable.socialshadow3);
			LL.addView(imageShadow,shadowImageParams);
			
			// Text View (Description)
			description = new TextView(getActivity());
			// The 10 dp top margin here matches showDetails' no-image branch, and that method
			// replaces these params on every call.
			LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			description.setText("And this is where the Long Description will go");
			description.setTypeface(MainActivity.openSans);
			
			if(screenSizeLocal.equals("normal") || screenSizeLocal.equals("small"))
			{
				description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 16);
				descriptionParams.setMargins((int)(45 * pixelDensity), (int)(10 * pixelDensity), (int)(45 * pixelDensity),(int)(5*pixelDensity));
			}
			if(screenSizeLocal.equals("large") || screenSizeLocal.equals("huge"))
			{
				description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevelBlog) + 26);
				descriptionParams.setMargins((int)(70 * pixelDensity), (int)(10 * pixelDensity), (int)(70 * pixelDensity),(int)(5*pixelDensity));
			}
			description.setTextColor(Color.parseColor("#555555"));
			LL.addView(description,descriptionParams);			
			// Add LinearLayout
			rl.addView(sv);	
			// Bring z indexed items to front 
			ImageView zoomButtons = (ImageView)getActivity().findViewById(R.id.zoomButtons);
			// sv was added last, so it would draw over earlier children; bringing the zoomButtons
			// image to the front keeps it drawn above the scrolling content.
			rl.bringChildToFront(zoomButtons);
		}		 
	 };

}
