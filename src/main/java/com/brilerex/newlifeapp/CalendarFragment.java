/*
 * Builds a scrolling list of event rows in code from the shared list CalendarService.eventArray,
 * puts a month header wherever the start month changes, and opens a details panel for a tapped
 * row. onActivityCreated resets the filter state, shows a spinner and, 700 ms later on the main
 * thread, creates the ScrollView sv and fills it. Later, reloadForEveryone and reloadForCategory
 * empty that same sv and refill it, either with every event or only with events whose
 * departmentName contains a chosen department. The nine department press methods toggle an entry
 * in chosenDepartments and choose one of those two rebuilds, and each of them needs sv to exist. A
 * row tap copies its event's fields into static fields of MainActivity and then calls
 * displayDetails, which reads them back from there, so the copy has to happen first.
 */
package com.brilerex.newlifeapp;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Event calendar screen. Its rows are built in code from CalendarService.eventArray, grouped
 * under month headers, and can be filtered by department. A tapped row copies its event into
 * MainActivity's static fields and opens the details panel. The listener interfaces are
 * implemented with empty bodies.
 */
public class CalendarFragment extends Fragment implements OnItemClickListener, OnClickListener, OnCompletionListener {
	
	/**
	 * Created in onActivityCreated and added centred to outerContainer. The builders in this class
	 * only set it INVISIBLE, so it stays a child of outerContainer after the list appears.
	 */
	ProgressBar loadingSpinner;
	
	/** These booleans will track which filter buttons are selected **/
	public static boolean preschoolHighlighted=false;
	/**
	 * All nine flags are static, so every instance of this fragment shares them.
	 * onActivityCreated, reloadForEveryone and everyonePressed set each one to false, while each
	 * department press method flips only its own flag and uses the new value to pick the button
	 * image.
	 */
	public static boolean elementaryHighlighted=false;
	public static boolean juniorHighHighlighted=false;
	public static boolean youthHighlighted=false;
	public static boolean yountAdultsHighlighted=false;
	public static boolean singlesHighlighted=false;
	public static boolean menHighlighted=false;
	public static boolean womenHighlighted=false;
	public static boolean seniorsHighlighted=false;
	
	/**
	 * Next tag to give an event row. Each builder sets it to 0 before its loop and adds one after
	 * each event row, so headers never use up a number. After a full build it equals
	 * eventArray.size(); after a filtered build it equals categorizedEventArray.size().
	 */
	int eventTag=0;
	
	/**
	 * True while the filter menu is open. The filterButton listener reads it to choose between its
	 * open and close paths, and onActivityCreated sets it back to false each time it runs.
	 */
	boolean menuOpened=false;
    /**
     * slideDetailsUp, slideDetailsDown and hideDetailsDown are played on the details panel
     * mainContainer, and openMenu and closeMenu are played on sv when the filter menu toggles. All
     * of them are loaded again in every onActivityCreated.
     */
    public Animation closeMenu,openMenu,slideDetailsUp,slideDetailsDown,hideDetailsDown,openMenuFAST;
    /**
     * Created only inside the delayed build in onActivityCreated, and added to
     * addToScrollActualMedia there. Both reload methods empty and refill this same instance and
     * call methods on it directly, which is why every filter press method and the filterButton
     * listener return early while it is null.
     */
    ScrollView sv;
    /**
     * The inflated root returned by onCreateView. The builders below find their views through
     * getActivity().findViewById, which searches the whole activity window, including this
     * fragment's views once attached.
     */
    View view;
    
    /** Array to hold chosen departments to display **/
    public ArrayList<String> chosenDepartments = new ArrayList<String>();
    
    /**
     * Events that passed the latest filtered build, in eventArray order. A filtered row's tag is
     * its index in this list. add stores references to the maps held by eventArray, so both lists
     * point at the same event objects. Only reloadForCategory clears and fills it; the full-list
     * handlers never read it.
     */
    public ArrayList<HashMap<String, Object>> categorizedEventArray = new ArrayList<HashMap<String, Object>>();
    
    /**
     * Per-event counter used only in reloadForCategory and set to 0 before the department loop of
     * each event. Once a match has raised it to 1, any later department that also matches the same
     * event is skipped, so an event that matches two chosen departments is added and drawn once,
     * not twice.
     */
    int repeatCount;
    
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		// attachToRoot is false, so inflate only builds the view tree from calendar_fragment; the
		// fragment manager adds the returned view to container itself.
		view = inflater.inflate(R.layout.calendar_fragment, container, false);
        return view;
	}
	
	/**
	 * Runs after the host activity's onCreate, so getActivity() is set and findViewById can reach
	 * both the activity layout and this fragment's inflated view. The work splits into immediate
	 * setup (state reset, animations, filter button, spinner) and the list build, which is posted
	 * to run 700 ms later.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		/** Clear the array of departments to display **/
		chosenDepartments.clear();
        
        // The flags are static and can still hold values from an earlier instance of this
        // fragment. Clearing them here together with chosenDepartments starts every new instance
        // unfiltered. The filter button images are not touched here.
        preschoolHighlighted=false;
		elementaryHighlighted=false;
		juniorHighHighlighted=false;
		youthHighlighted=false;
		yountAdultsHighlighted=false;
		singlesHighlighted=false;
		menHighlighted=false;
		womenHighlighted=false;
		seniorsHighlighted=false;

        // On phones the filter container is hidden straight away; the filterButton listener shows
        // it when the menu opens. findViewById returns null when the id is absent, and the
        // resulting NullPointerException is swallowed by the empty catch, so setup goes on.
        try{
        	// If the user is not on a tablet, hide the filter container.
        	if(!MainActivity.isTablet)
	        	((RelativeLayout) getActivity().findViewById(R.id.magical_filter_container)).setVisibility(View.GONE);
        }catch(Exception c){
        }
		// The details panel mainContainer starts hidden. displayDetails makes it visible, and the
		// details back button and backIntercepted hide it again after their slide-down animation.
		try{((RelativeLayout)getActivity().findViewById(R.id.mainContainer)).setVisibility(View.GONE);}catch(Exception e){}
		menuOpened = false;
		
        // Each call loads six new Animation objects and replaces the ones held in the fields.
        // Listeners set up later read the fields when they run, so they always play the newest
        // objects.
        openMenu = AnimationUtils.loadAnimation(getActivity(), R.anim.open_filter_menu);
        openMenuFAST = AnimationUtils.loadAnimation(getActivity(), R.anim.open_filter_menu_flash);
        closeMenu = AnimationUtils.loadAnimation(getActivity(), R.anim.close_filter_menu);
        slideDetailsUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_blog_up);
        slideDetailsDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_blog_down);
        hideDetailsDown = AnimationUtils.loadAnimation(getActivity(), R.anim.blog_offscreen_no_animation);
	    
        // The listener toggles sv between two placements. Opening moves sv's top edge down to 19%
        // of MainActivity.height and shows the filter container; closing puts the top margin back
        // to 50 dp and hides the container. Each tap swaps menuOpened, so taps alternate between
        // the two paths.
        ImageView filterButton = (ImageView) getActivity().findViewById(R.id.filterButton);
        filterButton.setOnClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			// This handler uses sv, which is only assigned once the delayed build has run, so
    			// a tap before that (or when no events were there to build) does nothing.
    			if(sv==null) return;
    			// On the open path openMenu plays first, while sv is still in its old place. The
    			// layout change and the filter container each wait in a delayed post.
    			if(!menuOpened){
    				menuOpened=true;
    				
    				// After 400 ms the animation is cleared and sv gets new MATCH_PARENT params
    				// with a top margin of 19% of MainActivity.height. For example, a height of
    				// 1280 px gives (int)(1280 * 0.19) = 243 px. The new params replace the old
    				// ones, including the 50 dp phone margin set by the build.
    				sv.postDelayed(new Runnable(){
						@Override
						public void run() {
							sv.clearAnimation();
							RelativeLayout.LayoutParams layoutParamsForSV = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				        	layoutParamsForSV.setMargins(0, (int)(MainActivity.height *.19), 0, 0);
				            sv.setLayoutParams(layoutParamsForSV);
						}
    				}, 400);
    				
    				// setFillBefore(true) is set right after the start call, on the same object
    				// that is now running on sv.
    				sv.startAnimation(openMenu);
    				openMenu.setFillBefore(true);
				    
					RelativeLayout magicalFilters = (RelativeLayout)getActivity().findViewById(R.id.magical_filter_container);
					// The container is shown at 401 ms, one millisecond after the post that moves
					// sv. Both runnables go to the main thread's queue, so sv has already moved
					// when the filters appear.
					magicalFilters.postDelayed(new Runnable(){

						@Override
						public void run() {
			            	((RelativeLayout)getActivity().findViewById(R.id.magical_filter_container)).setVisibility(View.VISIBLE);
						}
			    		
			    	}, 401);
    				
    			}else{
    				// On the close path the order is the reverse of opening: sv moves back and the
    				// container disappears at once, then closeMenu plays on sv in its new place.
    				menuOpened=false;
				    
	    			float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
	                RelativeLayout.LayoutParams layoutParamsForSV = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		        	// The top margin returns to 50 dp, the same value the build gives sv on
		        	// phones. With a density of 2.0 that is (int)(50 * 2.0) = 100 px.
		        	layoutParamsForSV.setMargins(0, (int)(50 * pixelDensity), 0, 0);
		            sv.setLayoutParams(layoutParamsForSV);
		            
			    	((RelativeLayout)getActivity().findViewById(R.id.magical_filter_container)).setVisibility(View.GONE);

	    			// setFillAfter(true) makes sv keep closeMenu's end state after the animation
	    			// ends. The next open path clears that state in its delayed runnable.
	    			sv.startAnimation(closeMenu);
	    			closeMenu.setFillAfter(true);
    			}
    		}
    	});
        
        /** Initialize the series tag that keeps track of which event to display details for **/
        eventTag=0;
        
    	//Get parent relative layout for the outer spinner.
    	ContextThemeWrapper themedContext;
    	// From API 11 (HONEYCOMB) on, the Holo light dialog theme is used; older versions get the
    	// plain light no-title theme. The ProgressBar below is built on this wrapper, so it takes
    	// its style from the chosen theme.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
    		themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    	}else{themedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);}

    	//Prepare the spinner
    	RelativeLayout rlm = (RelativeLayout) getActivity().findViewById(R.id.outerContainer);
    	// The spinner is added centred in outerContainer and shows until a build hides it. If
    	// eventArray is empty when the delayed build runs, nothing hides it.
    	loadingSpinner = new ProgressBar(themedContext);
    	RelativeLayout.LayoutParams layoutParamsForSpinner = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	layoutParamsForSpinner.addRule(RelativeLayout.CENTER_IN_PARENT);
    	rlm.addView(loadingSpinner, layoutParamsForSpinner);
    	
    	// new Handler() binds to the looper of the calling thread. onActivityCreated runs on the
    	// main thread, so the posted build can create and add views.
    	Handler handler = new Handler();
    	// The build runs once, 700 ms after this call, and is not posted again. Every view lookup
    	// inside goes through getActivity() when it runs, not when it is posted.
    	handler.postDelayed(new Runnable(){
			@Override
			public void run() 
			{	    	
				// If eventArray is still empty when the build runs, nothing is built, the
				// spinner stays, and sv is never created; nor once the fragment was left.
				if(getActivity() != null && CalendarService.eventArray.size()>0) 
				{
					// density converts dp to px for every size below. On a 2.0 density screen, 30
					// dp headers are 60 px tall and 40 dp event rows are 80 px.
					float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
					// Counts the headers and rows built in this pass. Here it is only incremented;
					// reloadForCategory is the builder that reads its zero value to place the
					// first header.
					int monthOffput=0;
					// Attempt to hide loading view
					try{loadingSpinner.setVisibility(View.INVISIBLE);}catch(Exception e){}
					// loadingView is set GONE, so it neither draws nor takes space. The list then
					// takes its place in addToScrollActualMedia.
					RelativeLayout loadingView = (RelativeLayout)getActivity().findViewById(R.id.loadingView);
					loadingView.setVisibility(View.GONE);
					
					RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
					RelativeLayout.LayoutParams layoutParamsForSV = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	                // sv is created here, on the first build that finds events, and this is the
	                // only place it is assigned. From this point on the filter press methods and
	                // the reload methods can run.
	                sv = new ScrollView(getActivity());
	                sv.setLayoutParams(layoutParamsForSV);

	                // Phones get a light grey #f0f0f0 list background and tablets get white. The
	                // reload methods keep sv, so these colours stay for the life of this instance.
	                if(!MainActivity.isTablet)
			        	sv.setBackgroundColor(Color.parseColor("#f0f0f0"));
			        else
			        	sv.setBackgroundColor(Color.parseColor("#FFFFFF"));
	                
	                // setOverScrollMode exists from API 9, hence the version check.
	                // OVER_SCROLL_NEVER turns off the overscroll glow at the list ends.
	                if(Build.VERSION.SDK_INT>=9)
	                	sv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
	                
	                sv.setVerticalScrollBarEnabled(false);
	                sv.setVerticalFadingEdgeEnabled(false);
	                
	                // The params object was already handed to sv above. Changing its margins still
	                // takes effect because sv holds that same object and is laid out only after it
	                // is added to rl at the end.
	                if(!MainActivity.isTablet)
	                	layoutParamsForSV.setMargins(0, (int)(50 * pixelDensity), 0, 0);
	                
	                // A ScrollView takes a single direct child, so LL is the one container that
	                // stacks every header and row vertically in eventArray order.
	                LinearLayout LL = new LinearLayout(getActivity());
	                LL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	                LL.setBackgroundColor(Color.TRANSPARENT);
	                LL.setOrientation(LinearLayout.VERTICAL);

	                sv.addView(LL);
	                
	                // On tablets a 50 dp dark #434343 band is added above the first header, and a
	                // matching band is added after the last row.
	                if(MainActivity.isTablet){
		            	View spaceAtTop = new View(getActivity());
		                LinearLayout.LayoutParams spaceAtTopParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*pixelDensity));
		                spaceAtTop.setBackgroundColor(Color.parseColor("#434343"));
		                
		        		LL.addView(spaceAtTop,spaceAtTopParams);
	                }
	    					
					// Set to 0 just before the loop so the first event row gets tag 0 and each
					// later row gets the next integer.
					eventTag=0;
					
					// Events are walked in stored order, and a header is placed by comparing each
					// event's month with the one before it, so grouping depends on that order. For
					// example, months 3, 3, 4, 3 produce headers before indexes 0, 2 and 3, and
					// March shows up twice.
					for(int i=0;i<CalendarService.eventArray.size();i++) 
					{
						// Index 0 always opens the list with a header for its own month, whatever
						// the month.
						if(i==0){
							monthOffput++;
							RelativeLayout cellRL = new RelativeLayout(getActivity());
							RelativeLayout.LayoutParams layoutParamsForCell;
					    	// Both branches make the header 30 dp tall and full width; phones and
					    	// tablets get the same size.
					    	if(MainActivity.isTablet)
					    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					    	else
					    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					        
					    	cellRL.setBackgroundResource(R.drawable.calendar_month_bar);
					    	ImageView monthIcon = new ImageView(getActivity());
					        RelativeLayout.LayoutParams layoutParamsForMonthIcon = new RelativeLayout.LayoutParams((int)(20*pixelDensity), (int)(20*pixelDensity));
					        monthIcon.setPadding(0, -1, 0, 0);
					        // 9090 is a sibling id inside this one cell: the title below is placed
					        // RIGHT_OF it. Every cell reuses 9090, which works because a
					        // RelativeLayout resolves its rules only among its own children.
					        monthIcon.setId(9090);
					        // Margins are 20 dp on the left and 5 dp on the other sides, so in a
					        // 30 dp header the 20 dp icon sits 5 dp from the top.
					        layoutParamsForMonthIcon.setMargins((int)(20 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity));
					        monthIcon.setImageResource(R.drawable.calendar_month_icon);
					        monthIcon.setAdjustViewBounds(true);
					        monthIcon.setScaleType(ScaleType.FIT_XY);
					        cellRL.addView(monthIcon,layoutParamsForMonthIcon);
					        
					        // The text views are built on the activity's base Context, while the
					        // other views in each cell use the activity itself.
					        TextView title = new TextView(getActivity().getBaseContext());
									title.setTextColor(Color.rgb(140, 140, 140));
						        	title.setSingleLine(true);
						        	title.setEllipsize(TruncateAt.END);
						        	RelativeLayout.LayoutParams layoutParamsForseriesText;
				        		if(!MainActivity.isTablet){
				        			layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
						        	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							    }else{
							    	layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
							    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							    }
				        		layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
				        		// The header reads the month name from month(), a space, then the
				        		// raw eventStartYear value. For example, an eventStartMonth of "3"
				        		// gives "MARCH " followed by the year. parseInt throws
				        		// NumberFormatException for a month value that is not a whole
				        		// number, and nothing in this runnable catches it.
				        		title.setText(month(Integer.parseInt(CalendarService.eventArray.get(i).get("eventStartMonth").toString())) + " " + CalendarService.eventArray.get(i).get("eventStartYear"));
				        		title.setTypeface(MainActivity.openSans);
				        		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				            	title.setPadding((int)(0 * pixelDensity),0, 0, 0);
							    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
							    
				            	cellRL.addView(title,layoutParamsForseriesText);
						    	
						    	// Only event rows call setTag. A header's tag is null, so this
						    	// handler returns at its first line; the rest has the same steps
						    	// as the event row handler further down.
						    	cellRL.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										if(v.getTag()==null) return; // a month header has no event
										
										try{
											//Get department name
											MainActivity.departmentName = CalendarService.eventArray.get((Integer)v.getTag()).get("departmentName").toString();
											// Grab the event's start time
											MainActivity.eventStartTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
											// Grab the event's end time
											MainActivity.eventEndTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
											//Get the event's end time
											MainActivity.endTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
											//Get the event's end date
											MainActivity.endDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
											//Get the event's special start
											MainActivity.dayOfWeek = CalendarService.eventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
											//Get the event's day of month
											MainActivity.dayOfMonth = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
											//Get the event's month of year
											MainActivity.monthOfYear = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
											//Get the event's start date
											MainActivity.startDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
											//Get the event's start time
											MainActivity.startTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
											//Get the event's description
											MainActivity.description = CalendarService.eventArray.get((Integer)v.getTag()).get("eventDescription").toString();
											//Get the event's contact phone
											MainActivity.contactPhone = CalendarService.eventArray.get((Integer)v.getTag()).get("contactPhone").toString();
											//Get the event's contact name
											MainActivity.contactName = CalendarService.eventArray.get((Integer)v.getTag()).get("contactName").toString();
											//Get the event's contact email
											MainActivity.contactEmail = CalendarService.eventArray.get((Integer)v.getTag()).get("contactEmail").toString();
											//Get the event's title
											MainActivity.eventTitle = CalendarService.eventArray.get((Integer)v.getTag()).get("name").toString();
											//Get the event's registerLink
											MainActivity.registerLink = CalendarService.eventArray.get((Integer)v.getTag()).get("eventURL").toString();
												if(MainActivity.registerLink.length()<1)
													MainActivity.registerLink = "none";
										}catch(Exception e1){}

										if((CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
											MainActivity.addressOne = "N/A";
											MainActivity.addressTwo = "";
										}else{
											MainActivity.addressOne = CalendarService.eventArray.get((Integer)v.getTag()).get("eventLocation").toString();
											MainActivity.addressTwo = CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
													+ CalendarService.eventArray.get((Integer)v.getTag()).get("eventZip").toString();
										}
										
										Log.v("Description","Event Description: " + CalendarService.eventArray.get((Integer) v.getTag()).get("eventDescription"));

								        displayDetails();

									}});
				        	
				        	LL.addView(cellRL,layoutParamsForCell);
					        
					    // Display a new month header when the month changes.
						}else if(!CalendarService.eventArray.get(i).get("eventStartMonth").equals(CalendarService.eventArray.get(i-1).get("eventStartMonth"))){
							
							// This branch runs for i > 0 when event i's month value is not equal
							// to event i-1's. The values are compared with Object.equals, so equal
							// months must be stored in the same form to count as the same month.
							RelativeLayout cellRL = new RelativeLayout(getActivity());
							RelativeLayout.LayoutParams layoutParamsForCell;
					    	// The header is built the same way as the one for index 0. This branch
					    	// also increments monthOffput after adding the cell, and the index 0
					    	// branch does so before building.
					    	if(MainActivity.isTablet)
					    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					    	else
					    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					        
					    	cellRL.setBackgroundResource(R.drawable.calendar_month_bar);
					    	ImageView monthIcon = new ImageView(getActivity());
					        RelativeLayout.LayoutParams layoutParamsForMonthIcon = new RelativeLayout.LayoutParams((int)(20*pixelDensity), (int)(20*pixelDensity));
					        monthIcon.setPadding(0, -1, 0, 0);
					        monthIcon.setId(9090);
					        layoutParamsForMonthIcon.setMargins((int)(20 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity));
					        monthIcon.setImageResource(R.drawable.calendar_month_icon);
					        monthIcon.setAdjustViewBounds(true);
					        monthIcon.setScaleType(ScaleType.FIT_XY);
					        cellRL.addView(monthIcon,layoutParamsForMonthIcon);
					        
					        TextView title = new TextView(getActivity().getBaseContext());
									title.setTextColor(Color.rgb(140, 140, 140));
						        	title.setSingleLine(true);
						        	title.setEllipsize(TruncateAt.END);
						        	RelativeLayout.LayoutParams layoutParamsForseriesText;
				        		if(!MainActivity.isTablet){
				        			layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
						        	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							    }else{
							    	layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
							    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							    }
				        		layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
				        		// month() returns an empty string for values outside 1 to 12, so
				        		// such a header shows only the leading space and the year.
				        		title.setText(month(Integer.parseInt(CalendarService.eventArray.get(i).get("eventStartMonth").toString())) + " " + CalendarService.eventArray.get(i).get("eventStartYear"));
				        		title.setTypeface(MainActivity.openSans);
				        		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				            	title.setPadding((int)(0 * pixelDensity),0, 0, 0);
				            	
							    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
							    
							    cellRL.addView(title,layoutParamsForseriesText);
						    	
						    	// This header handler has the same null-tag check as the first
						    	// one. Unlike that one, it wraps the address step in a try that
						    	// falls back to "N/A".
						    	cellRL.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										if(v.getTag()==null) return; // a month header has no event
										
										try{
											//Get department name
											MainActivity.departmentName = CalendarService.eventArray.get((Integer)v.getTag()).get("departmentName").toString();
											// Grab the event's start time
											MainActivity.eventStartTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
											// Grab the event's end time
											MainActivity.eventEndTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
											//Get the event's end time
											MainActivity.endTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
											//Get the event's end date
											MainActivity.endDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
											//Get the event's special start
											MainActivity.dayOfWeek = CalendarService.eventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
											//Get the event's day of month
											MainActivity.dayOfMonth = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
											//Get the event's month of year
											MainActivity.monthOfYear = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
											//Get the event's start date
											MainActivity.startDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
											//Get the event's start time
											MainActivity.startTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
											//Get the event's description
											MainActivity.description = CalendarService.eventArray.get((Integer)v.getTag()).get("eventDescription").toString();
											//Get the event's contact phone
											MainActivity.contactPhone = CalendarService.eventArray.get((Integer)v.getTag()).get("contactPhone").toString();
											//Get the event's contact name
											MainActivity.contactName = CalendarService.eventArray.get((Integer)v.getTag()).get("contactName").toString();
											//Get the event's contact email
											MainActivity.contactEmail = CalendarService.eventArray.get((Integer)v.getTag()).get("contactEmail").toString();
											//Get the event's title
											MainActivity.eventTitle = CalendarService.eventArray.get((Integer)v.getTag()).get("name").toString();
											//Get the event's registerLink
											MainActivity.registerLink = CalendarService.eventArray.get((Integer)v.getTag()).get("eventURL").toString();
												if(MainActivity.registerLink.length()<1)
													MainActivity.registerLink = "none";
										}catch(Exception e1){}

										// If city, state, location or zip is missing, the catch
										// sets "N/A" with an empty second line, the same result as
										// an event with no city and no state.
										try{
											if((CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
												MainActivity.addressOne = "N/A";
												MainActivity.addressTwo = "";
											}else{
												MainActivity.addressOne = CalendarService.eventArray.get((Integer)v.getTag()).get("eventLocation").toString();
												MainActivity.addressTwo = CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
														+ CalendarService.eventArray.get((Integer)v.getTag()).get("eventZip").toString();
											}
											
											Log.v("Description","Event Description: " + CalendarService.eventArray.get((Integer) v.getTag()).get("eventDescription"));
										}catch(Exception c){
											MainActivity.addressOne = "N/A";
											MainActivity.addressTwo = "";
										}

								        displayDetails();
									}});
				        	
				        	LL.addView(cellRL,layoutParamsForCell);
				        	// monthOffput is raised once for each month header from index 1
				        	// onward, and once more after each event row below.
				        	monthOffput++;
						}
						
						// Event rows are the only cells given a tag. eventTag counts event rows
						// only, skipping month headers, so in the full list a tag equals the
						// event's index in CalendarService.eventArray.
						RelativeLayout cellRL = new RelativeLayout(getActivity());
						RelativeLayout.LayoutParams layoutParamsForCell;
				    	// Event rows are 40 dp tall on both kinds of device, 10 dp more than the
				    	// month headers.
				    	if(MainActivity.isTablet)
				    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
				    	else
				    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
				        
				    	//Set background of cell.
				    	cellRL.setBackgroundResource(R.drawable.calendar_cell);
				    	
				    	//Tag the cell with the event's index
				    	cellRL.setTag(eventTag);

				    	// A departmentName containing " | " names several departments and gets a
				    	// stripe with one coloured band per department. Any other name gets a
				    	// single plain band in one colour.
				    	if(CalendarService.eventArray.get(i).get("departmentName").toString().contains(" | ")){
				    		
				    		LinearLayout departmentIcon = new LinearLayout(getActivity());
					        // The stripe container is 10 dp wide and 39.5 dp tall, half a dp
					        // shorter than the 40 dp row. At density 2.0 that is 20 by 79 px.
					        RelativeLayout.LayoutParams layoutParamsForDepartmentIcon = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)(39.5*pixelDensity));
					        departmentIcon.setOrientation(LinearLayout.VERTICAL);
					        departmentIcon.setPadding(0, -1, 0, 0);
					        departmentIcon.setId(9090);
					        layoutParamsForDepartmentIcon.setMargins((int)(0 * pixelDensity), (int)(0 * pixelDensity), (int)(5 * pixelDensity), (int)(0 * pixelDensity));
					        
					        
					        // The spaces around each bar are removed first, so each part after
					        // split matches a name in color() exactly. For example, "Connect
					        // Group: Men | Connect Group: Women" gives two bands, #7176E6 and
					        // #FA4FA0. split takes a regular expression, which is why the bar is
					        // escaped.
					        String modifiedDepartment = CalendarService.eventArray.get(i).get("departmentName").toString().replace(" | ", "|");
					        String[] split = modifiedDepartment.split("\\|");
					        for(int k=0;k<(split.length);k++){

					        	View departmentIconColor = new View(getActivity());
					    		RelativeLayout.LayoutParams layoutParamsForDepartmentIconColor;
					    		// Every band except the last gets an equal share of the height;
					    		// the last is MATCH_PARENT and covers the rest of the container.
					    		// With three parts at density 2.0, the first two bands get
					    		// (int)(79 / 3) = 26 px each and the last covers the remaining 27
					    		// px.
					    		if(k<split.length-1){
					    		   layoutParamsForDepartmentIconColor = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)((39.5*pixelDensity)/split.length));
					    		}else{
					    		   layoutParamsForDepartmentIconColor = new RelativeLayout.LayoutParams((int)(10*pixelDensity), LayoutParams.MATCH_PARENT);
					    		}
					    		
					    		Log.v("Checking Department","Department Name: " + split[k]);
					    		
					    		// color() returns grey #848484 for any name it does not list, so
					    		// parseColor always receives one of its fixed hex strings.
					    		departmentIconColor.setBackgroundColor(Color.parseColor(color(split[k])));
								departmentIcon.addView(departmentIconColor,layoutParamsForDepartmentIconColor);
					        }
					        
					        cellRL.addView(departmentIcon,layoutParamsForDepartmentIcon);

				    	}else{
					    	// Single-department rows get one plain View carrying the 9090 id, so
					    	// the title's RIGHT_OF rule finds it the same way as the multi-band
					    	// container.
					    	View departmentIcon = new View(getActivity());
					        RelativeLayout.LayoutParams layoutParamsForDepartmentIcon = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)(39.5*pixelDensity));
					        departmentIcon.setPadding(0, -1, 0, 0);
					        departmentIcon.setId(9090);
					        layoutParamsForDepartmentIcon.setMargins((int)(0 * pixelDensity), (int)(0 * pixelDensity), (int)(5 * pixelDensity), (int)(0 * pixelDensity));
					        
					        //Color by department.
					        departmentIcon.setBackgroundColor(Color.parseColor(color(CalendarService.eventArray.get(i).get("departmentName").toString())));
					        cellRL.addView(departmentIcon,layoutParamsForDepartmentIcon);
				        }
				        
						
						//Event title
			        	TextView title = new TextView(getActivity().getBaseContext());
			        	title.setTextColor(Color.parseColor("#777777"));
			        	title.setSingleLine(true);
			        	title.setEllipsize(TruncateAt.END);
			        	RelativeLayout.LayoutParams layoutParamsForseriesText;
			        	if(!MainActivity.isTablet){
			        	   // The title is MainActivity.width / 5 px wide on both kinds of device;
			        	   // a width of 1080 gives 216 px. A longer name is cut with an ellipsis,
			        	   // which keeps the time and date text from being pushed out of the row.
			        	   layoutParamsForseriesText = new RelativeLayout.LayoutParams(MainActivity.width/5, (int)(40*pixelDensity));
			        	   title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			            }else{
			        	   layoutParamsForseriesText = new RelativeLayout.LayoutParams(MainActivity.width/5, (int)(40*pixelDensity));
			        	   title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			            }
			        	title.setId(987987);
				        title.setBackgroundColor(Color.TRANSPARENT);
				        // RIGHT_OF 9090 places the title right after the department stripe, the
				        // view that carries 9090 in this cell.
				        layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
				        // The name is read with toString(), so a missing "name" key throws. This
				        // line is outside any try, so the exception leaves the build.
				        title.setText(CalendarService.eventArray.get(i).get("name").toString());
				        title.setTypeface(MainActivity.openSans);
				        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				        title.setPadding((int)(0 * pixelDensity),0, 0, 0);
					    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(title,layoutParamsForseriesText);
					    
					    //Time of event.
					    try{
					    	TextView timeRangeText = new TextView(getActivity().getBaseContext());
						        timeRangeText.setTextColor(Color.parseColor("#777777"));
						        timeRangeText.setSingleLine(true);
						        timeRangeText.setEllipsize(TruncateAt.END);
						        RelativeLayout.LayoutParams layoutParamsForTimeRange;
				        		if(!MainActivity.isTablet){
				        			// The time box is MATCH_PARENT wide and aligned to the
				        			// parent's right edge, so it spans the row and its RIGHT
				        			// gravity puts the text at the right end, 10 dp in from the
				        			// padding.
				        			layoutParamsForTimeRange = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
							        	timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							    }else{
							    	layoutParamsForTimeRange = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
							        timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
							    }
				        		layoutParamsForTimeRange.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					            // This view shows the time range as "start to
					            // end". It is right-aligned with 10 dp of right padding. A missing
					            // key makes toString throw, and the row is then added without this
					            // text.
					            timeRangeText.setText(CalendarService.eventArray.get(i).get("eventStartFormattedTime").toString() + " to " + CalendarService.eventArray.get(i).get("eventEndFormattedTime").toString());
						        timeRangeText.setTypeface(MainActivity.openSans);
						        timeRangeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						        timeRangeText.setPadding((int)(0 * pixelDensity),0, (int)(10 * pixelDensity), 0);
							    layoutParamsForTimeRange.addRule(RelativeLayout.CENTER_VERTICAL);
							    
							    cellRL.addView(timeRangeText,layoutParamsForTimeRange);
					    }catch(Exception e){}
					    
					    //Date of event
					    try{
					    	
			        	   TextView dateText = new TextView(getActivity().getBaseContext());
						        dateText.setTextColor(Color.parseColor("#444444"));
						        dateText.setSingleLine(true);
						        dateText.setEllipsize(TruncateAt.END);
						        RelativeLayout.LayoutParams layoutParamsForDateText;
							    
						        if(!MainActivity.isTablet){
						        	// WRAP_CONTENT width lets CENTER_IN_PARENT centre the box on
						        	// the text's own width.
						        	layoutParamsForDateText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(40*pixelDensity));
						        	dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							    }else{
							    	layoutParamsForDateText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(40*pixelDensity));
									dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							    }

							    // This view shows the formatted start date,
							    // centred in the cell between the title and the time range.
							    dateText.setText(CalendarService.eventArray.get(i).get("eventStartFormattedDate").toString());
							    dateText.setTypeface(MainActivity.openSans);
							    dateText.setGravity(Gravity.CENTER);

						        // With CENTER_IN_PARENT already set, the 10 dp left margin moves
						        // the centred box slightly to the right, and CENTER_VERTICAL adds
						        // nothing further.
						        layoutParamsForDateText.addRule(RelativeLayout.CENTER_IN_PARENT);
						        layoutParamsForDateText.setMargins((int)(10 * pixelDensity), 0, 0, 0);
							    layoutParamsForDateText.addRule(RelativeLayout.CENTER_VERTICAL);
							    
							    cellRL.addView(dateText,layoutParamsForDateText);
					    }catch(Exception e){}
					    
					    // The tag gives this row's event index in CalendarService.eventArray.
					    cellRL.setOnClickListener(new OnClickListener(){
							// The listener reads CalendarService.eventArray when the row is
							// tapped, not when it was built, so the tag must still be a valid
							// index into that shared list at tap time.
							@Override
							public void onClick(View v) {
								
								// The fields are read one after another in one try. A missing key
								// makes toString throw and ends the block there, so the
								// MainActivity fields after it keep whatever the previous tap
								// stored.
								try{
									//Get department name
									MainActivity.departmentName = CalendarService.eventArray.get((Integer)v.getTag()).get("departmentName").toString();
									// Grab the event's start time
									MainActivity.eventStartTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
									// Grab the event's end time
									MainActivity.eventEndTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
									//Get the event's end time
									MainActivity.endTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
									//Get the event's end date
									MainActivity.endDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
									//Get the event's special start
									MainActivity.dayOfWeek = CalendarService.eventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
									//Get the event's day of month
									MainActivity.dayOfMonth = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
									//Get the event's month of year
									MainActivity.monthOfYear = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
									//Get the event's start date
									MainActivity.startDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
									//Get the event's start time
									MainActivity.startTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
									//Get the event's description
									MainActivity.description = CalendarService.eventArray.get((Integer)v.getTag()).get("eventDescription").toString();
									//Get the event's contact phone
									MainActivity.contactPhone = CalendarService.eventArray.get((Integer)v.getTag()).get("contactPhone").toString();
									//Get the event's contact name
									MainActivity.contactName = CalendarService.eventArray.get((Integer)v.getTag()).get("contactName").toString();
									//Get the event's contact email
									MainActivity.contactEmail = CalendarService.eventArray.get((Integer)v.getTag()).get("contactEmail").toString();
									//Get the event's title
									MainActivity.eventTitle = CalendarService.eventArray.get((Integer)v.getTag()).get("name").toString();
									//Get the event's registerLink
									MainActivity.registerLink = CalendarService.eventArray.get((Integer)v.getTag()).get("eventURL").toString();
										// An empty eventURL is stored as "none". displayDetails
										// shows the register button only when registerLink is not
										// "none".
										if(MainActivity.registerLink.length()<1)
											MainActivity.registerLink = "none";
								}catch(Exception e1){}

								// When both city and state are empty, the panel shows "N/A" and no
								// second line, which also hides the directions button in
								// displayDetails. Otherwise line two reads "city, state zip". This
								// step is outside the try, so a missing key here throws out of
								// onClick.
								if((CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
									MainActivity.addressOne = "N/A";
									MainActivity.addressTwo = "";
								}else{
									MainActivity.addressOne = CalendarService.eventArray.get((Integer)v.getTag()).get("eventLocation").toString();
									MainActivity.addressTwo = CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
											+ CalendarService.eventArray.get((Integer)v.getTag()).get("eventZip").toString();
								}
								
								Log.v("Description","Event Description: " + CalendarService.eventArray.get((Integer) v.getTag()).get("eventDescription"));

						        // Called after all the copying above, because displayDetails reads
						        // only the MainActivity fields and not the event map.
						        displayDetails();

							}});
			        	
			        	// Each row is appended right after any header added earlier in this
			        	// iteration, so every header sits directly above the first row of its
			        	// month.
			        	LL.addView(cellRL,layoutParamsForCell);
			        	
			        // monthOffput goes up once per row, in addition to once per header.
			        monthOffput++;
			        // eventTag grows only after an event row, so it equals the number of event
			        // rows built so far.
			        eventTag++;
			        
			    }
				
				// The tablet bottom band closes the list the same way the top band opened it, so
				// tablets show 50 dp of dark space at each end.
				if(MainActivity.isTablet){
					   View spaceAtBottom = new View(getActivity());
		               LinearLayout.LayoutParams spaceAtBottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*pixelDensity));
		               spaceAtBottom.setBackgroundColor(Color.parseColor("#434343"));
		                
		               LL.addView(spaceAtBottom,spaceAtBottomParams);
				}			
				
				// sv is attached to rl only now, after it is fully filled. The reload methods
				// refill the same sv and do not add it again.
				rl.addView(sv);
			}
		  }
		}, 700);

    	
	}
	
	/** Function to reload the calendar **/
	public void reloadForEveryone(){
		
		// Needs sv to exist; every caller in this class checks that first. removeAllViews drops
		// the old LL, and with it every row and its listener.
		sv.removeAllViews();
		
		// The flags are cleared here as well as by the callers, so calling this method alone also
		// leaves every filter unselected.
		preschoolHighlighted=false;
		elementaryHighlighted=false;
		juniorHighHighlighted=false;
		youthHighlighted=false;
		yountAdultsHighlighted=false;
		singlesHighlighted=false;
		menHighlighted=false;
		womenHighlighted=false;
		seniorsHighlighted=false;

        // Each filter button gets its plain, unselected image back, so the buttons match the
        // cleared flags and the cleared chosenDepartments below.
        Button filterButton = (Button) getActivity().findViewById(R.id.preschool);
        filterButton.setBackgroundResource(R.drawable.preschool);
        filterButton = (Button) getActivity().findViewById(R.id.elementary);
        filterButton.setBackgroundResource(R.drawable.elementary);
        filterButton = (Button) getActivity().findViewById(R.id.junior_high);
        filterButton.setBackgroundResource(R.drawable.junior_high);
        filterButton = (Button) getActivity().findViewById(R.id.youth);
        filterButton.setBackgroundResource(R.drawable.youth);
        filterButton = (Button) getActivity().findViewById(R.id.young_adult);
        filterButton.setBackgroundResource(R.drawable.young_adult);
        filterButton = (Button) getActivity().findViewById(R.id.single);
        filterButton.setBackgroundResource(R.drawable.single);
        filterButton = (Button) getActivity().findViewById(R.id.men);
        filterButton.setBackgroundResource(R.drawable.men);
        filterButton = (Button) getActivity().findViewById(R.id.women);
        filterButton.setBackgroundResource(R.drawable.women);
        filterButton = (Button) getActivity().findViewById(R.id.seniors);
        filterButton.setBackgroundResource(R.drawable.seniors);
        
        /** Clear the array of departments **/
        chosenDepartments.clear();
    	
		// Get list of events
		if(CalendarService.eventArray.size()>0){
			
			// The same sizes in dp are used as in the first build, converted with the current
			// display density.
			float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
			int monthOffput=0;
			
			// Attempt to hide loading view
			try{loadingSpinner.setVisibility(View.INVISIBLE);}catch(Exception e){}
			// The spinner and loadingView are hidden again. If they are already hidden, they
			// simply stay that way.
			RelativeLayout loadingView = (RelativeLayout)getActivity().findViewById(R.id.loadingView);
			loadingView.setVisibility(View.GONE);
			
			RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
			
            // A new LL replaces the one removed above. sv keeps its layout params, so a margin set
            // by the filter menu stays in place through the rebuild.
            LinearLayout LL = new LinearLayout(getActivity());
            LL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            LL.setBackgroundColor(Color.TRANSPARENT);
            LL.setOrientation(LinearLayout.VERTICAL);

            sv.addView(LL);
            
            if(MainActivity.isTablet){
            	View spaceAtTop = new View(getActivity());
                LinearLayout.LayoutParams spaceAtTopParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*pixelDensity));
                spaceAtTop.setBackgroundColor(Color.parseColor("#434343"));
                
        		LL.addView(spaceAtTop,spaceAtTopParams);
            }
			
			// The tag count restarts at 0 so the rebuilt rows get the same tags, 0 to size-1, as
			// the first build.
			eventTag=0;
			
			// The walk and month grouping are the same as in the first build. No event is skipped,
			// so the row handlers below can still index eventArray directly.
			for(int i=0;i<CalendarService.eventArray.size();i++) 
			{
				if(i==0){
					// Incremented before the header is built; this pass never reads the value.
					monthOffput++;
					RelativeLayout cellRL = new RelativeLayout(getActivity());
					RelativeLayout.LayoutParams layoutParamsForCell;
			    	if(MainActivity.isTablet)
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			    	else
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			        
			    	cellRL.setBackgroundResource(R.drawable.calendar_month_bar);
			    	ImageView monthIcon = new ImageView(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForMonthIcon = new RelativeLayout.LayoutParams((int)(20*pixelDensity), (int)(20*pixelDensity));
			        monthIcon.setPadding(0, -1, 0, 0);
			        monthIcon.setId(9090);
			        layoutParamsForMonthIcon.setMargins((int)(20 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity));
			        monthIcon.setImageResource(R.drawable.calendar_month_icon);
			        monthIcon.setAdjustViewBounds(true);
			        monthIcon.setScaleType(ScaleType.FIT_XY);
			        cellRL.addView(monthIcon,layoutParamsForMonthIcon);
			        
			        TextView title = new TextView(getActivity().getBaseContext());
							title.setTextColor(Color.rgb(140, 140, 140));
				        	title.setSingleLine(true);
				        	title.setEllipsize(TruncateAt.END);
				        	RelativeLayout.LayoutParams layoutParamsForseriesText;
		        		if(!MainActivity.isTablet){
		        			layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
				        	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }else{
					    	layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }
		        		layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
		        		// The header text is again the month name plus the raw year. A month value
		        		// that does not parse throws here, and no try covers it.
		        		title.setText(month(Integer.parseInt(CalendarService.eventArray.get(i).get("eventStartMonth").toString())) + " " + CalendarService.eventArray.get(i).get("eventStartYear"));
		        		title.setTypeface(MainActivity.openSans);
		        		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		            	title.setPadding((int)(0 * pixelDensity),0, 0, 0);
					    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(title,layoutParamsForseriesText);
				    	
				    	// Headers built in this pass are again left without a tag, so the first
				    	// line of this handler ends every tap on them.
				    	cellRL.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(v.getTag()==null) return; // a month header has no event
								
								try{
									//Get department name
									MainActivity.departmentName = CalendarService.eventArray.get((Integer)v.getTag()).get("departmentName").toString();
									// Grab the event's start time
									MainActivity.eventStartTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
									// Grab the event's end time
									MainActivity.eventEndTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
									//Get the event's end time
									MainActivity.endTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
									//Get the event's end date
									MainActivity.endDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
									//Get the event's special start
									MainActivity.dayOfWeek = CalendarService.eventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
									//Get the event's day of month
									MainActivity.dayOfMonth = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
									//Get the event's month of year
									MainActivity.monthOfYear = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
									//Get the event's start date
									MainActivity.startDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
									//Get the event's start time
									MainActivity.startTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
									//Get the event's description
									MainActivity.description = CalendarService.eventArray.get((Integer)v.getTag()).get("eventDescription").toString();
									//Get the event's contact phone
									MainActivity.contactPhone = CalendarService.eventArray.get((Integer)v.getTag()).get("contactPhone").toString();
									//Get the event's contact name
									MainActivity.contactName = CalendarService.eventArray.get((Integer)v.getTag()).get("contactName").toString();
									//Get the event's contact email
									MainActivity.contactEmail = CalendarService.eventArray.get((Integer)v.getTag()).get("contactEmail").toString();
									//Get the event's title
									MainActivity.eventTitle = CalendarService.eventArray.get((Integer)v.getTag()).get("name").toString();
									//Get the event's registerLink
									MainActivity.registerLink = CalendarService.eventArray.get((Integer)v.getTag()).get("eventURL").toString();
										if(MainActivity.registerLink.length()<1)
											MainActivity.registerLink = "none";
								}catch(Exception e1){}

								if((CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
									MainActivity.addressOne = "N/A";
									MainActivity.addressTwo = "";
								}else{
									MainActivity.addressOne = CalendarService.eventArray.get((Integer)v.getTag()).get("eventLocation").toString();
									MainActivity.addressTwo = CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
											+ CalendarService.eventArray.get((Integer)v.getTag()).get("eventZip").toString();
								}
								
								Log.v("Description","Event Description: " + CalendarService.eventArray.get((Integer) v.getTag()).get("eventDescription"));
		
						        displayDetails();
		
							}});
		        	
		        	LL.addView(cellRL,layoutParamsForCell);
			        
			    // Display a new month header when the month changes.
				}else if(!CalendarService.eventArray.get(i).get("eventStartMonth").equals(CalendarService.eventArray.get(i-1).get("eventStartMonth"))){
					
					// The header is added only when event i's month differs from event i-1's, so
					// one header covers a whole run of events from the same month.
					RelativeLayout cellRL = new RelativeLayout(getActivity());
					RelativeLayout.LayoutParams layoutParamsForCell;
			    	if(MainActivity.isTablet)
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			    	else
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			        
			    	cellRL.setBackgroundResource(R.drawable.calendar_month_bar);
			    	ImageView monthIcon = new ImageView(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForMonthIcon = new RelativeLayout.LayoutParams((int)(20*pixelDensity), (int)(20*pixelDensity));
			        monthIcon.setPadding(0, -1, 0, 0);
			        monthIcon.setId(9090);
			        layoutParamsForMonthIcon.setMargins((int)(20 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity));
			        monthIcon.setImageResource(R.drawable.calendar_month_icon);
			        monthIcon.setAdjustViewBounds(true);
			        monthIcon.setScaleType(ScaleType.FIT_XY);
			        cellRL.addView(monthIcon,layoutParamsForMonthIcon);
			        
			        TextView title = new TextView(getActivity().getBaseContext());
							title.setTextColor(Color.rgb(140, 140, 140));
				        	title.setSingleLine(true);
				        	title.setEllipsize(TruncateAt.END);
				        	RelativeLayout.LayoutParams layoutParamsForseriesText;
		        		if(!MainActivity.isTablet){
		        			layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
				        	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }else{
					    	layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }
		        		layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
		        		// The same month() lookup as for index 0; an unknown month number leaves
		        		// just the year after a leading space.
		        		title.setText(month(Integer.parseInt(CalendarService.eventArray.get(i).get("eventStartMonth").toString())) + " " + CalendarService.eventArray.get(i).get("eventStartYear"));
		        		title.setTypeface(MainActivity.openSans);
		        		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		            	title.setPadding((int)(0 * pixelDensity),0, 0, 0);
					    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(title,layoutParamsForseriesText);
				    	
				    	// Like the first header handler in the initial build, this one has its
				    	// address step outside a try.
				    	cellRL.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(v.getTag()==null) return; // a month header has no event
								
								try{
									//Get department name
									MainActivity.departmentName = CalendarService.eventArray.get((Integer)v.getTag()).get("departmentName").toString();
									// Grab the event's start time
									MainActivity.eventStartTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
									// Grab the event's end time
									MainActivity.eventEndTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
									//Get the event's end time
									MainActivity.endTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
									//Get the event's end date
									MainActivity.endDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
									//Get the event's special start
									MainActivity.dayOfWeek = CalendarService.eventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
									//Get the event's day of month
									MainActivity.dayOfMonth = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
									//Get the event's month of year
									MainActivity.monthOfYear = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
									//Get the event's start date
									MainActivity.startDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
									//Get the event's start time
									MainActivity.startTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
									//Get the event's description
									MainActivity.description = CalendarService.eventArray.get((Integer)v.getTag()).get("eventDescription").toString();
									//Get the event's contact phone
									MainActivity.contactPhone = CalendarService.eventArray.get((Integer)v.getTag()).get("contactPhone").toString();
									//Get the event's contact name
									MainActivity.contactName = CalendarService.eventArray.get((Integer)v.getTag()).get("contactName").toString();
									//Get the event's contact email
									MainActivity.contactEmail = CalendarService.eventArray.get((Integer)v.getTag()).get("contactEmail").toString();
									//Get the event's title
									MainActivity.eventTitle = CalendarService.eventArray.get((Integer)v.getTag()).get("name").toString();
									//Get the event's registerLink
									MainActivity.registerLink = CalendarService.eventArray.get((Integer)v.getTag()).get("eventURL").toString();
										if(MainActivity.registerLink.length()<1)
											MainActivity.registerLink = "none";
								}catch(Exception e1){}

								if((CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
									MainActivity.addressOne = "N/A";
									MainActivity.addressTwo = "";
								}else{
									MainActivity.addressOne = CalendarService.eventArray.get((Integer)v.getTag()).get("eventLocation").toString();
									MainActivity.addressTwo = CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
											+ CalendarService.eventArray.get((Integer)v.getTag()).get("eventZip").toString();
								}
								
								Log.v("Description","Event Description: " + CalendarService.eventArray.get((Integer) v.getTag()).get("eventDescription"));
		
						        displayDetails();
		
							}});
		        	
		        	LL.addView(cellRL,layoutParamsForCell);
		        	// The header is counted after it is added, the same order as in the first
		        	// build.
		        	monthOffput++;
				}
				
				RelativeLayout cellRL = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams layoutParamsForCell;
		    	// Event rows are 40 dp tall here too; the two branches give the same size.
		    	if(MainActivity.isTablet)
		    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
		    	else
		    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
		        
		    	//Set background of cell.
		    	cellRL.setBackgroundResource(R.drawable.calendar_cell);
		    	
		    	//Tag the cell with the event's index
		    	cellRL.setTag(eventTag);

		    	// Multi-department names get stacked bands and single names get one band, the same
		    	// way as in the first build.
		    	if(CalendarService.eventArray.get(i).get("departmentName").toString().contains(" | ")){
		    		
		    		LinearLayout departmentIcon = new LinearLayout(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForDepartmentIcon = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)(39.5*pixelDensity));
			        departmentIcon.setOrientation(LinearLayout.VERTICAL);
			        departmentIcon.setPadding(0, -1, 0, 0);
			        departmentIcon.setId(9090);
			        layoutParamsForDepartmentIcon.setMargins((int)(0 * pixelDensity), (int)(0 * pixelDensity), (int)(5 * pixelDensity), (int)(0 * pixelDensity));
			        
			        
			        // The normalise and split step matches the first build, so the same name
			        // always gets the same bands in the same order.
			        String modifiedDepartment = CalendarService.eventArray.get(i).get("departmentName").toString().replace(" | ", "|");
			        String[] split = modifiedDepartment.split("\\|");
			        for(int k=0;k<(split.length);k++){

			        	View departmentIconColor = new View(getActivity());
			    		RelativeLayout.LayoutParams layoutParamsForDepartmentIconColor;
			    		// The equal-share rule is the same: every band except the last is an
			    		// integer slice of 39.5 dp, and the last one covers the rest.
			    		if(k<split.length-1){
			    		   layoutParamsForDepartmentIconColor = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)((39.5*pixelDensity)/split.length));
			    		}else{
			    		   layoutParamsForDepartmentIconColor = new RelativeLayout.LayoutParams((int)(10*pixelDensity), LayoutParams.MATCH_PARENT);
			    		}
			    		
			    		Log.v("Checking Department","Department Name: " + split[k]);
			    		
			    		departmentIconColor.setBackgroundColor(Color.parseColor(color(split[k])));
						departmentIcon.addView(departmentIconColor,layoutParamsForDepartmentIconColor);
			        }
			        
			        cellRL.addView(departmentIcon,layoutParamsForDepartmentIcon);

		    	}else{
			    	View departmentIcon = new View(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForDepartmentIcon = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)(39.5*pixelDensity));
			        departmentIcon.setPadding(0, -1, 0, 0);
			        departmentIcon.setId(9090);
			        layoutParamsForDepartmentIcon.setMargins((int)(0 * pixelDensity), (int)(0 * pixelDensity), (int)(5 * pixelDensity), (int)(0 * pixelDensity));
			        
			        //Color by department.
			        departmentIcon.setBackgroundColor(Color.parseColor(color(CalendarService.eventArray.get(i).get("departmentName").toString())));
			        cellRL.addView(departmentIcon,layoutParamsForDepartmentIcon);
		        }
		        
				
				//Event title
	        	TextView title = new TextView(getActivity().getBaseContext());
	        	title.setTextColor(Color.parseColor("#777777"));
	        	title.setSingleLine(true);
	        	title.setEllipsize(TruncateAt.END);
	        	RelativeLayout.LayoutParams layoutParamsForseriesText;
	        	if(!MainActivity.isTablet){
	        	   // As in the first build, the title width is a fifth of MainActivity.width; long
	        	   // names end with an ellipsis.
	        	   layoutParamsForseriesText = new RelativeLayout.LayoutParams(MainActivity.width/5, (int)(40*pixelDensity));
	        	   title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	            }else{
	        	   layoutParamsForseriesText = new RelativeLayout.LayoutParams(MainActivity.width/5, (int)(40*pixelDensity));
	        	   title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	            }
	        	title.setId(987987);
		        title.setBackgroundColor(Color.TRANSPARENT);
		        layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
		        // A missing "name" key throws here, outside any try.
		        title.setText(CalendarService.eventArray.get(i).get("name").toString());
		        title.setTypeface(MainActivity.openSans);
		        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		        title.setPadding((int)(0 * pixelDensity),0, 0, 0);
			    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
			    
			    cellRL.addView(title,layoutParamsForseriesText);
			    
			    //Time of event.
			    try{
			    	TextView timeRangeText = new TextView(getActivity().getBaseContext());
				        timeRangeText.setTextColor(Color.parseColor("#777777"));
				        timeRangeText.setSingleLine(true);
				        timeRangeText.setEllipsize(TruncateAt.END);
				        RelativeLayout.LayoutParams layoutParamsForTimeRange;
		        		if(!MainActivity.isTablet){
		        			layoutParamsForTimeRange = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
					        	timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					    }else{
					    	// On tablets this pass makes the time box 60 dp tall, where the other
					    	// builders use 40 dp. The time text is still centred vertically by its
					    	// gravity and the CENTER_VERTICAL rule.
					    	layoutParamsForTimeRange = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(60*pixelDensity));
					        timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					    }
		        		layoutParamsForTimeRange.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			            // The text joins the formatted start and end times with " to ". If either
			            // key is missing, toString throws and the catch leaves this row without a
			            // time.
			            timeRangeText.setText(CalendarService.eventArray.get(i).get("eventStartFormattedTime").toString() + " to " + CalendarService.eventArray.get(i).get("eventEndFormattedTime").toString());
				        timeRangeText.setTypeface(MainActivity.openSans);
				        timeRangeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				        timeRangeText.setPadding((int)(0 * pixelDensity),0, (int)(10 * pixelDensity), 0);
					    layoutParamsForTimeRange.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(timeRangeText,layoutParamsForTimeRange);
			    }catch(Exception e){}
			    
			    //Date of event
			    try{
			    	
	        	   TextView dateText = new TextView(getActivity().getBaseContext());
				        dateText.setTextColor(Color.parseColor("#444444"));
				        dateText.setSingleLine(true);
				        dateText.setEllipsize(TruncateAt.END);
				        RelativeLayout.LayoutParams layoutParamsForDateText;
					    
				        if(!MainActivity.isTablet){
				        	layoutParamsForDateText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(40*pixelDensity));
				        	dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					    }else{
					    	// On tablets the date box here is MATCH_PARENT wide, so CENTER gravity
					    	// centres the text across the row.
					    	layoutParamsForDateText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
							dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					    }

					    // A missing eventStartFormattedDate key throws here, and the catch leaves
					    // the row without a date.
					    dateText.setText(CalendarService.eventArray.get(i).get("eventStartFormattedDate").toString());
					    dateText.setTypeface(MainActivity.openSans);
					    dateText.setGravity(Gravity.CENTER);

				        layoutParamsForDateText.addRule(RelativeLayout.CENTER_IN_PARENT);
				        layoutParamsForDateText.setMargins((int)(10 * pixelDensity), 0, 0, 0);
					    layoutParamsForDateText.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(dateText,layoutParamsForDateText);
			    }catch(Exception e){}
			    
			    // This builder skips no event, so tag i still matches eventArray index i when the
			    // row is tapped.
			    cellRL.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					
						// A missing key stops the copy part way through, and the fields after it
						// keep the values from the previous tap.
						try{
							//Get department name
							MainActivity.departmentName = CalendarService.eventArray.get((Integer)v.getTag()).get("departmentName").toString();
							// Grab the event's start time
							MainActivity.eventStartTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
							// Grab the event's end time
							MainActivity.eventEndTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
							//Get the event's end time
							MainActivity.endTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
							//Get the event's end date
							MainActivity.endDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
							//Get the event's special start
							MainActivity.dayOfWeek = CalendarService.eventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
							//Get the event's day of month
							MainActivity.dayOfMonth = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
							//Get the event's month of year
							MainActivity.monthOfYear = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
							//Get the event's start date
							MainActivity.startDate = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
							//Get the event's start time
							MainActivity.startTime = CalendarService.eventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
							//Get the event's description
							MainActivity.description = CalendarService.eventArray.get((Integer)v.getTag()).get("eventDescription").toString();
							//Get the event's contact phone
							MainActivity.contactPhone = CalendarService.eventArray.get((Integer)v.getTag()).get("contactPhone").toString();
							//Get the event's contact name
							MainActivity.contactName = CalendarService.eventArray.get((Integer)v.getTag()).get("contactName").toString();
							//Get the event's contact email
							MainActivity.contactEmail = CalendarService.eventArray.get((Integer)v.getTag()).get("contactEmail").toString();
							//Get the event's title
							MainActivity.eventTitle = CalendarService.eventArray.get((Integer)v.getTag()).get("name").toString();
							//Get the event's registerLink
							MainActivity.registerLink = CalendarService.eventArray.get((Integer)v.getTag()).get("eventURL").toString();
								if(MainActivity.registerLink.length()<1)
									MainActivity.registerLink = "none";
						}catch(Exception e1){}

						// The address rule is the same as in the other handlers: "N/A" with an
						// empty second line when there is no city and no state, which hides the
						// directions button.
						if((CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
							MainActivity.addressOne = "N/A";
							MainActivity.addressTwo = "";
						}else{
							MainActivity.addressOne = CalendarService.eventArray.get((Integer)v.getTag()).get("eventLocation").toString();
							MainActivity.addressTwo = CalendarService.eventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + CalendarService.eventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
									+ CalendarService.eventArray.get((Integer)v.getTag()).get("eventZip").toString();
						}
						
						Log.v("Description","Event Description: " + CalendarService.eventArray.get((Integer) v.getTag()).get("eventDescription"));
						
						// displayDetails reads the MainActivity fields set just above.
						displayDetails();
						
					}});
			
			// The row goes into the new LL right after any month header built in this iteration.
			LL.addView(cellRL,layoutParamsForCell);
			
			monthOffput++;
			// eventTag goes up by exactly one per event, keeping it equal to i for the next row.
			eventTag++;
			
		}
		
		// The closing tablet band is added after the last row, as in the first build.
		if(MainActivity.isTablet){
		   View spaceAtBottom = new View(getActivity());
           LinearLayout.LayoutParams spaceAtBottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*pixelDensity));
           spaceAtBottom.setBackgroundColor(Color.parseColor("#434343"));
            
           LL.addView(spaceAtBottom,spaceAtBottomParams);
		}
		
	}
	}
	
	
	/** Function to reload the calendar for chosen category **/
	public void reloadForCategory(){
		
		// Precondition: sv must already exist and be attached. That happens only in the delayed
		// build in onActivityCreated, and only when eventArray was non-empty at that moment. The
		// same sv is refilled here and is not added to rl again.
		sv.removeAllViews();
		
		// Cleared on every rebuild so that positions restart at 0, matching eventTag.
		categorizedEventArray.clear();
		
		// Get list of events
		if(CalendarService.eventArray.size()>0){
			
			// Sizes are converted with the current display density, as in the other builders.
			float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
			int monthOffput=0;
			
			// Attempt to hide loading view
			try{loadingSpinner.setVisibility(View.INVISIBLE);}catch(Exception e){}
			// loadingView is set GONE again. Nothing in this method shows it.
			RelativeLayout loadingView = (RelativeLayout)getActivity().findViewById(R.id.loadingView);
			loadingView.setVisibility(View.GONE);
			
			RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
			
            // A new LL is put into the emptied sv. If no event matches, it holds nothing but the
            // tablet bands, and the list shows no headers and no rows.
            LinearLayout LL = new LinearLayout(getActivity());
            LL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            LL.setBackgroundColor(Color.TRANSPARENT);
            LL.setOrientation(LinearLayout.VERTICAL);

            sv.addView(LL);
            
            if(MainActivity.isTablet){
            	View spaceAtTop = new View(getActivity());
                LinearLayout.LayoutParams spaceAtTopParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*pixelDensity));
                spaceAtTop.setBackgroundColor(Color.parseColor("#434343"));
                
        		LL.addView(spaceAtTop,spaceAtTopParams);
            }
			
			// The tag counter starts at 0 to line up with the cleared categorizedEventArray.
			eventTag=0;
			
			// For each event the inner loop tries the chosen departments in the order they were
			// pressed. The first match adds the event and builds its header and row inside that
			// same branch.
			for(int i=0;i<CalendarService.eventArray.size();i++) 
			{
				// Reset for each event, so a match on one event does not block matches on the
				// next.
				repeatCount=0;
				
				for(int j=0;j<chosenDepartments.size();j++){
					// contains is a substring test, so an event whose departmentName lists several
					// departments is shown when any one of them is chosen.
					if((CalendarService.eventArray.get(i).get("departmentName").toString().contains(chosenDepartments.get(j))) && (repeatCount==0)){
						repeatCount++;
						
						// The add comes right before the row is built and eventTag grows after
						// it, so a row's tag always equals its event's position in
						// categorizedEventArray. The click handlers below depend on this to read
						// the right map.
						categorizedEventArray.add(CalendarService.eventArray.get(i));
					
			
				
				// monthOffput is 0 only until the first matching event is drawn, so the first
				// shown event always gets a header, even when it is not the first event in
				// eventArray. Example: months Mar, Mar, Apr with departments Men, Women, Men and
				// only Men chosen give a MARCH header with tag 0, then an APRIL header with tag 1.
				if(monthOffput==0){
					monthOffput++;
					RelativeLayout cellRL = new RelativeLayout(getActivity());
					RelativeLayout.LayoutParams layoutParamsForCell;
			    	if(MainActivity.isTablet)
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			    	else
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			        
			    	cellRL.setBackgroundResource(R.drawable.calendar_month_bar);
			    	ImageView monthIcon = new ImageView(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForMonthIcon = new RelativeLayout.LayoutParams((int)(20*pixelDensity), (int)(20*pixelDensity));
			        monthIcon.setPadding(0, -1, 0, 0);
			        monthIcon.setId(9090);
			        layoutParamsForMonthIcon.setMargins((int)(20 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity));
			        monthIcon.setImageResource(R.drawable.calendar_month_icon);
			        monthIcon.setAdjustViewBounds(true);
			        monthIcon.setScaleType(ScaleType.FIT_XY);
			        cellRL.addView(monthIcon,layoutParamsForMonthIcon);
			        
			        TextView title = new TextView(getActivity().getBaseContext());
							title.setTextColor(Color.rgb(140, 140, 140));
				        	title.setSingleLine(true);
				        	title.setEllipsize(TruncateAt.END);
				        	RelativeLayout.LayoutParams layoutParamsForseriesText;
		        		if(!MainActivity.isTablet){
		        			layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
				        	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }else{
					    	layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }
		        		layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
		        		// Header text comes from eventArray.get(i), the same map that was just
		        		// added to categorizedEventArray, so the month and year shown are the
		        		// matching event's.
		        		title.setText(month(Integer.parseInt(CalendarService.eventArray.get(i).get("eventStartMonth").toString())) + " " + CalendarService.eventArray.get(i).get("eventStartYear"));
		        		title.setTypeface(MainActivity.openSans);
		        		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		            	title.setPadding((int)(0 * pixelDensity),0, 0, 0);
					    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(title,layoutParamsForseriesText);
				    	
				    	// Filtered headers also have no tag, so this handler stops at its null
				    	// check.
				    	cellRL.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(v.getTag()==null) return; // a month header has no event
								
								try{
									//Get department name
									MainActivity.departmentName = categorizedEventArray.get((Integer)v.getTag()).get("departmentName").toString();
									// Grab the event's start time
									MainActivity.eventStartTime = categorizedEventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
									// Grab the event's end time
									MainActivity.eventEndTime = categorizedEventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
									//Get the event's end time
									MainActivity.endTime = categorizedEventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
									//Get the event's end date
									MainActivity.endDate = categorizedEventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
									//Get the event's special start
									MainActivity.dayOfWeek = categorizedEventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
									//Get the event's day of month
									MainActivity.dayOfMonth = categorizedEventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
									//Get the event's month of year
									MainActivity.monthOfYear = categorizedEventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
									//Get the event's start date
									MainActivity.startDate = categorizedEventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
									//Get the event's start time
									MainActivity.startTime = categorizedEventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
									//Get the event's description
									MainActivity.description = categorizedEventArray.get((Integer)v.getTag()).get("eventDescription").toString();
									//Get the event's contact phone
									MainActivity.contactPhone = categorizedEventArray.get((Integer)v.getTag()).get("contactPhone").toString();
									//Get the event's contact name
									MainActivity.contactName = categorizedEventArray.get((Integer)v.getTag()).get("contactName").toString();
									//Get the event's contact email
									MainActivity.contactEmail = categorizedEventArray.get((Integer)v.getTag()).get("contactEmail").toString();
									//Get the event's title
									MainActivity.eventTitle = categorizedEventArray.get((Integer)v.getTag()).get("name").toString();
									//Get the event's registerLink
									MainActivity.registerLink = categorizedEventArray.get((Integer)v.getTag()).get("eventURL").toString();
										if(MainActivity.registerLink.length()<1)
											MainActivity.registerLink = "none";
								}catch(Exception e1){}

								// The address rule is the same as in the full list, but this
								// handler reads through categorizedEventArray.
								if((categorizedEventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (categorizedEventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
									MainActivity.addressOne = "N/A";
									MainActivity.addressTwo = "";
								}else{
									MainActivity.addressOne = categorizedEventArray.get((Integer)v.getTag()).get("eventLocation").toString();
									MainActivity.addressTwo = categorizedEventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + categorizedEventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
											+ categorizedEventArray.get((Integer)v.getTag()).get("eventZip").toString();
								}
								
								Log.v("Description","Event Description: " + categorizedEventArray.get((Integer) v.getTag()).get("eventDescription"));
		
						        displayDetails();
		
							}});
		        	
		        	LL.addView(cellRL,layoutParamsForCell);
			        
			    // Display a new month header when the month changes.
				}else if(!CalendarService.eventArray.get(i).get("eventStartMonth").equals(categorizedEventArray.get(categorizedEventArray.size()-2).get("eventStartMonth"))){
					
					// The month test compares event i with the event shown before it, the one
					// added to categorizedEventArray before event i, so filtered-out events do
					// not count.
					RelativeLayout cellRL = new RelativeLayout(getActivity());
					// Worked case: with matches at eventArray indexes 2 and 5, at i=5 the list
					// holds those two events and size-2 = 0 points to event 2. A second match can
					// only get here once monthOffput is above zero, so the list then holds at
					// least two entries and size-2 is never negative.
					RelativeLayout.LayoutParams layoutParamsForCell;
			    	if(MainActivity.isTablet)
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			    	else
			    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
			        
			    	cellRL.setBackgroundResource(R.drawable.calendar_month_bar);
			    	ImageView monthIcon = new ImageView(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForMonthIcon = new RelativeLayout.LayoutParams((int)(20*pixelDensity), (int)(20*pixelDensity));
			        monthIcon.setPadding(0, -1, 0, 0);
			        monthIcon.setId(9090);
			        layoutParamsForMonthIcon.setMargins((int)(20 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity), (int)(5 * pixelDensity));
			        monthIcon.setImageResource(R.drawable.calendar_month_icon);
			        monthIcon.setAdjustViewBounds(true);
			        monthIcon.setScaleType(ScaleType.FIT_XY);
			        cellRL.addView(monthIcon,layoutParamsForMonthIcon);
			        
			        TextView title = new TextView(getActivity().getBaseContext());
							title.setTextColor(Color.rgb(140, 140, 140));
				        	title.setSingleLine(true);
				        	title.setEllipsize(TruncateAt.END);
				        	RelativeLayout.LayoutParams layoutParamsForseriesText;
		        		if(!MainActivity.isTablet){
		        			layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
				        	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }else{
					    	layoutParamsForseriesText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(30*pixelDensity));
					    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					    }
		        		layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
		        		// The header shows event i's own month and year, taken from eventArray.
		        		title.setText(month(Integer.parseInt(CalendarService.eventArray.get(i).get("eventStartMonth").toString())) + " " + CalendarService.eventArray.get(i).get("eventStartYear"));
		        		title.setTypeface(MainActivity.openSans);
		        		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		            	title.setPadding((int)(0 * pixelDensity),0, 0, 0);
					    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(title,layoutParamsForseriesText);
				    	
				    	// This header handler reads categorizedEventArray, matching the index
				    	// scheme of the filtered rows.
				    	cellRL.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(v.getTag()==null) return; // a month header has no event
								
								try{
									//Get department name
									MainActivity.departmentName = categorizedEventArray.get((Integer)v.getTag()).get("departmentName").toString();
									// Grab the event's start time
									MainActivity.eventStartTime = categorizedEventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
									// Grab the event's end time
									MainActivity.eventEndTime = categorizedEventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
									//Get the event's end time
									MainActivity.endTime = categorizedEventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
									//Get the event's end date
									MainActivity.endDate = categorizedEventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
									//Get the event's special start
									MainActivity.dayOfWeek = categorizedEventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
									//Get the event's day of month
									MainActivity.dayOfMonth = categorizedEventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
									//Get the event's month of year
									MainActivity.monthOfYear = categorizedEventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
									//Get the event's start date
									MainActivity.startDate = categorizedEventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
									//Get the event's start time
									MainActivity.startTime = categorizedEventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
									//Get the event's description
									MainActivity.description = categorizedEventArray.get((Integer)v.getTag()).get("eventDescription").toString();
									//Get the event's contact phone
									MainActivity.contactPhone = categorizedEventArray.get((Integer)v.getTag()).get("contactPhone").toString();
									//Get the event's contact name
									MainActivity.contactName = categorizedEventArray.get((Integer)v.getTag()).get("contactName").toString();
									//Get the event's contact email
									MainActivity.contactEmail = categorizedEventArray.get((Integer)v.getTag()).get("contactEmail").toString();
									//Get the event's title
									MainActivity.eventTitle = categorizedEventArray.get((Integer)v.getTag()).get("name").toString();
									//Get the event's registerLink
									MainActivity.registerLink = categorizedEventArray.get((Integer)v.getTag()).get("eventURL").toString();
										if(MainActivity.registerLink.length()<1)
											MainActivity.registerLink = "none";
								}catch(Exception e1){}

								if((categorizedEventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (categorizedEventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
									MainActivity.addressOne = "N/A";
									MainActivity.addressTwo = "";
								}else{
									MainActivity.addressOne = categorizedEventArray.get((Integer)v.getTag()).get("eventLocation").toString();
									MainActivity.addressTwo = categorizedEventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + categorizedEventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
											+ categorizedEventArray.get((Integer)v.getTag()).get("eventZip").toString();
								}
								
								Log.v("Description","Event Description: " + categorizedEventArray.get((Integer) v.getTag()).get("eventDescription"));
		
						        displayDetails();
		
							}});
		        	
		        	LL.addView(cellRL,layoutParamsForCell);
		        	// monthOffput keeps rising with every header and row, so after the first match
		        	// it never returns to 0 during this pass.
		        	monthOffput++;
				}
				
				RelativeLayout cellRL = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams layoutParamsForCell;
		    	// Filtered rows are 40 dp tall, the same as in the full list.
		    	if(MainActivity.isTablet)
		    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
		    	else
		    		layoutParamsForCell = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
		        
		    	//Set background of cell.
		    	cellRL.setBackgroundResource(R.drawable.calendar_cell);
		    	
		    	//Tag the cell with the event's index in the filtered list
		    	cellRL.setTag(eventTag);

		    	// Row text and colours still come from eventArray.get(i). That is the same map
		    	// that was just added to categorizedEventArray, so both lists describe the same
		    	// event.
		    	if(CalendarService.eventArray.get(i).get("departmentName").toString().contains(" | ")){
		    		
		    		LinearLayout departmentIcon = new LinearLayout(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForDepartmentIcon = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)(39.5*pixelDensity));
			        departmentIcon.setOrientation(LinearLayout.VERTICAL);
			        departmentIcon.setPadding(0, -1, 0, 0);
			        departmentIcon.setId(9090);
			        layoutParamsForDepartmentIcon.setMargins((int)(0 * pixelDensity), (int)(0 * pixelDensity), (int)(5 * pixelDensity), (int)(0 * pixelDensity));
			        
			        
			        // Bands are split the same way as in the full list; an event shown under one
			        // chosen department still draws the bands for every department it names.
			        String modifiedDepartment = CalendarService.eventArray.get(i).get("departmentName").toString().replace(" | ", "|");
			        String[] split = modifiedDepartment.split("\\|");
			        for(int k=0;k<(split.length);k++){

			        	View departmentIconColor = new View(getActivity());
				        RelativeLayout.LayoutParams layoutParamsForDepartmentIconColor;
				        
				        if(k<split.length-1){
				    		   // Band heights follow the same rule: equal integer slices, with the
				    		   // last band MATCH_PARENT.
				    		   layoutParamsForDepartmentIconColor = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)((39.5*pixelDensity)/split.length));
				    		}else{
				    		   layoutParamsForDepartmentIconColor = new RelativeLayout.LayoutParams((int)(10*pixelDensity), LayoutParams.MATCH_PARENT);
				    		}
				    		
				    		Log.v("Checking Department","Department Name: " + split[k]);
				    		
				    		departmentIconColor.setBackgroundColor(Color.parseColor(color(split[k])));
							departmentIcon.addView(departmentIconColor,layoutParamsForDepartmentIconColor);
			        }
			        
			        cellRL.addView(departmentIcon,layoutParamsForDepartmentIcon);

		    	}else{
			    	View departmentIcon = new View(getActivity());
			        RelativeLayout.LayoutParams layoutParamsForDepartmentIcon = new RelativeLayout.LayoutParams((int)(10*pixelDensity), (int)(39.5*pixelDensity));
			        departmentIcon.setPadding(0, -1, 0, 0);
			        departmentIcon.setId(9090);
			        layoutParamsForDepartmentIcon.setMargins((int)(0 * pixelDensity), (int)(0 * pixelDensity), (int)(5 * pixelDensity), (int)(0 * pixelDensity));
			        
			        //Color by department.
			        departmentIcon.setBackgroundColor(Color.parseColor(color(CalendarService.eventArray.get(i).get("departmentName").toString())));
			        cellRL.addView(departmentIcon,layoutParamsForDepartmentIcon);
		        }
		        
				
				//Event title
	        	TextView title = new TextView(getActivity().getBaseContext());
	        	title.setTextColor(Color.parseColor("#777777"));
	        	title.setSingleLine(true);
	        	title.setEllipsize(TruncateAt.END);
	        	RelativeLayout.LayoutParams layoutParamsForseriesText;
	        	if(!MainActivity.isTablet){
	        	   // The title is a fifth of MainActivity.width wide, as in the other builders.
	        	   layoutParamsForseriesText = new RelativeLayout.LayoutParams(MainActivity.width/5, (int)(40*pixelDensity));
	        	   title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	            }else{
	        	   layoutParamsForseriesText = new RelativeLayout.LayoutParams(MainActivity.width/5, (int)(40*pixelDensity));
	        	   title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	            }
	        	title.setId(987987);
		        title.setBackgroundColor(Color.TRANSPARENT);
		        layoutParamsForseriesText.addRule(RelativeLayout.RIGHT_OF, 9090);
		        title.setText(CalendarService.eventArray.get(i).get("name").toString());
		        title.setTypeface(MainActivity.openSans);
		        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		        title.setPadding((int)(0 * pixelDensity),0, 0, 0);
			    layoutParamsForseriesText.addRule(RelativeLayout.CENTER_VERTICAL);
			    
			    cellRL.addView(title,layoutParamsForseriesText);
			    
			    //Time of event.
			    try{
			    	TextView timeRangeText = new TextView(getActivity().getBaseContext());
				        timeRangeText.setTextColor(Color.parseColor("#777777"));
				        timeRangeText.setSingleLine(true);
				        timeRangeText.setEllipsize(TruncateAt.END);
				        RelativeLayout.LayoutParams layoutParamsForTimeRange;
		        		if(!MainActivity.isTablet){
		        			layoutParamsForTimeRange = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
					        	timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					    }else{
					    	layoutParamsForTimeRange = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
					        timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					    }
		        		layoutParamsForTimeRange.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			            // Time text is "start to end". If a key is missing, the catch leaves the
			            // row without it.
			            timeRangeText.setText(CalendarService.eventArray.get(i).get("eventStartFormattedTime").toString() + " to " + CalendarService.eventArray.get(i).get("eventEndFormattedTime").toString());
				        timeRangeText.setTypeface(MainActivity.openSans);
				        timeRangeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				        timeRangeText.setPadding((int)(0 * pixelDensity),0, (int)(10 * pixelDensity), 0);
					    layoutParamsForTimeRange.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(timeRangeText,layoutParamsForTimeRange);
			    }catch(Exception e){}
			    
			    //Date of event
			    try{
			    	
	        	   TextView dateText = new TextView(getActivity().getBaseContext());
				        dateText.setTextColor(Color.parseColor("#444444"));
				        dateText.setSingleLine(true);
				        dateText.setEllipsize(TruncateAt.END);
				        RelativeLayout.LayoutParams layoutParamsForDateText;
					    
				        if(!MainActivity.isTablet){
				        	layoutParamsForDateText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(40*pixelDensity));
				        	dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					    }else{
					    	layoutParamsForDateText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(40*pixelDensity));
							dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					    }

					    // On tablets the date box is MATCH_PARENT wide in this pass too, so the
					    // text is centred across the row.
					    dateText.setText(CalendarService.eventArray.get(i).get("eventStartFormattedDate").toString());
					    dateText.setTypeface(MainActivity.openSans);
					    dateText.setGravity(Gravity.CENTER);

				        layoutParamsForDateText.addRule(RelativeLayout.CENTER_IN_PARENT);
				        layoutParamsForDateText.setMargins((int)(10 * pixelDensity), 0, 0, 0);
					    layoutParamsForDateText.addRule(RelativeLayout.CENTER_VERTICAL);
					    
					    cellRL.addView(dateText,layoutParamsForDateText);
			    }catch(Exception e){}
			    
			    // Filtered rows look up categorizedEventArray, not eventArray, because their
			    // tags count only the events that passed the filter.
			    cellRL.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					
						// The tag indexes categorizedEventArray. A missing key stops the copy
						// early and leaves the later MainActivity fields unchanged.
						try{
							//Get department name
							MainActivity.departmentName = categorizedEventArray.get((Integer)v.getTag()).get("departmentName").toString();
							// Grab the event's start time
							MainActivity.eventStartTime = categorizedEventArray.get((Integer)v.getTag()).get("eventStartTime").toString();
							// Grab the event's end time
							MainActivity.eventEndTime = categorizedEventArray.get((Integer)v.getTag()).get("eventEndTime").toString();
							//Get the event's end time
							MainActivity.endTime = categorizedEventArray.get((Integer)v.getTag()).get("eventEndFormattedTime").toString();
							//Get the event's end date
							MainActivity.endDate = categorizedEventArray.get((Integer)v.getTag()).get("eventEndFormattedDate").toString();
							//Get the event's special start
							MainActivity.dayOfWeek = categorizedEventArray.get((Integer)v.getTag()).get("eventSpecialStart").toString();
							//Get the event's day of month
							MainActivity.dayOfMonth = categorizedEventArray.get((Integer)v.getTag()).get("eventStartDay").toString();
							//Get the event's month of year
							MainActivity.monthOfYear = categorizedEventArray.get((Integer)v.getTag()).get("eventStartShortMonth").toString();
							//Get the event's start date
							MainActivity.startDate = categorizedEventArray.get((Integer)v.getTag()).get("eventStartFormattedDate").toString();
							//Get the event's start time
							MainActivity.startTime = categorizedEventArray.get((Integer)v.getTag()).get("eventStartFormattedTime").toString();
							//Get the event's description
							MainActivity.description = categorizedEventArray.get((Integer)v.getTag()).get("eventDescription").toString();
							//Get the event's contact phone
							MainActivity.contactPhone = categorizedEventArray.get((Integer)v.getTag()).get("contactPhone").toString();
							//Get the event's contact name
							MainActivity.contactName = categorizedEventArray.get((Integer)v.getTag()).get("contactName").toString();
							//Get the event's contact email
							MainActivity.contactEmail = categorizedEventArray.get((Integer)v.getTag()).get("contactEmail").toString();
							//Get the event's title
							MainActivity.eventTitle = categorizedEventArray.get((Integer)v.getTag()).get("name").toString();
							//Get the event's registerLink
							MainActivity.registerLink = categorizedEventArray.get((Integer)v.getTag()).get("eventURL").toString();
								// An empty URL becomes "none", which hides the register button in
								// displayDetails.
								if(MainActivity.registerLink.length()<1)
									MainActivity.registerLink = "none";
						}catch(Exception e1){}

						// This address check is outside the try; it fills addressOne and
						// addressTwo, or "N/A" and an empty line.
						if((categorizedEventArray.get((Integer)v.getTag()).get("eventCity").toString().length()<=0) && (categorizedEventArray.get((Integer)v.getTag()).get("eventState").toString().length()<=0)){
							MainActivity.addressOne = "N/A";
							MainActivity.addressTwo = "";
						}else{
							MainActivity.addressOne = categorizedEventArray.get((Integer)v.getTag()).get("eventLocation").toString();
							MainActivity.addressTwo = categorizedEventArray.get((Integer)v.getTag()).get("eventCity").toString() + ", " + categorizedEventArray.get((Integer)v.getTag()).get("eventState").toString() + " "
									+ categorizedEventArray.get((Integer)v.getTag()).get("eventZip").toString();
						}
						
						Log.v("Description","Event Description: " + categorizedEventArray.get((Integer) v.getTag()).get("eventDescription"));
						
						// The panel is filled from the MainActivity fields written above.
						displayDetails();
						
					}});
			
			// The row is appended inside the match branch, so only events that passed the filter
			// get a row.
			LL.addView(cellRL,layoutParamsForCell);
			
			monthOffput++;
			// Counts matched events only. With matches at eventArray indexes 2 and 5, the rows get
			// tags 0 and 1, which are their positions in categorizedEventArray.
			eventTag++;
			
					}
				}
			}
		
		// The closing tablet band is still added when nothing matched, so an empty filtered list
		// on a tablet shows the two dark bands with nothing between them.
		if(MainActivity.isTablet){
		   View spaceAtBottom = new View(getActivity());
           LinearLayout.LayoutParams spaceAtBottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(50*pixelDensity));
           spaceAtBottom.setBackgroundColor(Color.parseColor("#434343"));
            
           LL.addView(spaceAtBottom,spaceAtBottomParams);
		}
		
	}
	}
	
	/**
	 * Turns a month number into its upper-case English name for the headers. The checks are
	 * separate ifs on one value, so at most one of them appends.
	 */
	public String month(int monthInt){
    	String dateToReturn="";
    	
    	// Values outside 1 to 12, such as 0 or 13, match no check and leave the empty string.
    	if(monthInt==1){dateToReturn+="JANUARY";}
    	if(monthInt==2){dateToReturn+="FEBRUARY";}
    	if(monthInt==3){dateToReturn+="MARCH";}
    	if(monthInt==4){dateToReturn+="APRIL";}
    	if(monthInt==5){dateToReturn+="MAY";}
    	if(monthInt==6){dateToReturn+="JUNE";}
    	if(monthInt==7){dateToReturn+="JULY";}
    	if(monthInt==8){dateToReturn+="AUGUST";}
    	if(monthInt==9){dateToReturn+="SEPTEMBER";}
    	if(monthInt==10){dateToReturn+="OCTOBER";}
    	if(monthInt==11){dateToReturn+="NOVEMBER";}
    	if(monthInt==12){dateToReturn+="DECEMBER";}
    	
    	// The result is used as is in the header text, followed by a space and the year.
    	return dateToReturn;
    }
	
	/**
	 * Maps an exact department name to the hex colour used for row bands. The match is
	 * whole-string and case-sensitive, so a name with extra spaces or several departments falls to
	 * the grey default. Every return value is a valid argument for Color.parseColor.
	 */
	public String color(String group){
		String hexColor;
		
		// These nine names are the same strings the department press methods add to
		// chosenDepartments and displayDetails compares against, so a name change must be made in
		// all three places.
		if(group.equals("Connect Group: Preschool")){
			hexColor="#DA6565";
		}else if(group.equals("Connect Group: Elementary")){
			hexColor="#5DAFA6";
		}else if(group.equals("Connect Group: Junior High")){
			hexColor="#00C08C";
		}else if(group.equals("Connect Group: Youth")){
			hexColor="#70BE5B";
		}else if(group.equals("Connect Group: Young Adults")){
			hexColor="#C0B500";
		}else if(group.equals("Connect Group: Singles 35+")){
			hexColor = "#A55DD3";
		}else if(group.equals("Connect Group: Men")){
			hexColor = "#7176E6";
		}else if(group.equals("Connect Group: Women")){
			hexColor = "#FA4FA0";
		}else if(group.equals("Connect Group: Seniors")){
			hexColor = "#E99d31";
		}else{
			// Any name not listed above, including an empty one, gets grey #848484.
			hexColor = "#848484";
		}
		
		return hexColor;
		
	}
	
	
	/**
	 * Toggles the preschool filter: it flips the flag, swaps the button image, adds or removes the
	 * department name, and rebuilds the list. While sv is null it returns before changing
	 * anything, so the flag, image and list stay in step.
	 */
	public void preschoolPressed(){
		if(sv==null) return; // no list yet
		Button filterButton = (Button) getActivity().findViewById(R.id.preschool);
        // The new flag value decides both the button image and whether the name is added or
        // removed.
        preschoolHighlighted=!preschoolHighlighted;
        
        if(preschoolHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.preschool_highlighted);
				// The added string must match departmentName text, because reloadForCategory tests
				// it with contains.
				chosenDepartments.add("Connect Group: Preschool");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.preschool);
				// remove(Object) removes the first equal string. Because add and remove alternate
				// with the flag, the list never holds two copies of this name.
				chosenDepartments.remove("Connect Group: Preschool");
	        }
	        
	        // With nothing chosen, the full list is rebuilt, which also resets every button.
	        // Otherwise only events matching at least one chosen name are shown.
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }
        
	}
	
	/**
	 * Same toggle and rebuild as preschoolPressed, for the elementary department and its button.
	 */
	public void elementaryPressed(){
		if(sv==null) return; // no list yet
		Button filterButton = (Button) getActivity().findViewById(R.id.elementary);
        elementaryHighlighted=!elementaryHighlighted;
        
        if(elementaryHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.elementary_highlighted);
				// Added in press order; the order only decides which chosen name is tried first in
				// reloadForCategory, not which events appear.
				chosenDepartments.add("Connect Group: Elementary");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.elementary);
				chosenDepartments.remove("Connect Group: Elementary");
	        }
	        
	        // Removing the last chosen name brings back the full list through reloadForEveryone.
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Same toggle and rebuild as the other press methods, for the junior high department.
	 */
	public void juniorHighPressed(){
		if(sv==null) return; // no list yet
		Button filterButton = (Button) getActivity().findViewById(R.id.junior_high);
        juniorHighHighlighted=!juniorHighHighlighted;
        
        if(juniorHighHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.junior_high_highlighted);
				// This string is also the key that color() and displayDetails use for this
				// department's colour.
				chosenDepartments.add("Connect Group: Junior High");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.junior_high);
				chosenDepartments.remove("Connect Group: Junior High");
	        }
	        
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Same toggle and rebuild as the other press methods, for the youth department.
	 */
	public void youthPressed(){
		if(sv==null) return; // no list yet
		Button filterButton = (Button) getActivity().findViewById(R.id.youth);
        youthHighlighted=!youthHighlighted;
        
        if(youthHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.youth_highlighted);
				// A substring match, so an event naming youth among several departments is
				// included.
				chosenDepartments.add("Connect Group: Youth");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.youth);
				chosenDepartments.remove("Connect Group: Youth");
	        }
	        
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Same toggle and rebuild as the other press methods, for the young adults department and its
	 * flag yountAdultsHighlighted.
	 */
	public void youngAdultsPressed(){
        if(sv==null) return; // no list yet
        Button filterButton = (Button) getActivity().findViewById(R.id.young_adult);
        // The flag flips only after the null check passes, so it still matches the button image.
        yountAdultsHighlighted=!yountAdultsHighlighted;
        
        if(yountAdultsHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.young_adult_highlighted);
				chosenDepartments.add("Connect Group: Young Adults");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.young_adult);
				chosenDepartments.remove("Connect Group: Young Adults");
	        }
	        
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Same toggle and rebuild as the other press methods, for the singles department.
	 */
	public void singlesPressed(){
        if(sv==null) return; // no list yet
        Button filterButton = (Button) getActivity().findViewById(R.id.single);
        singlesHighlighted=!singlesHighlighted;
        
        if(singlesHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.single_highlighted);
				// The name includes " 35+", and departmentName must contain that exact text to
				// match.
				chosenDepartments.add("Connect Group: Singles 35+");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.single);
				chosenDepartments.remove("Connect Group: Singles 35+");
	        }
	        
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Same toggle and rebuild as the other press methods, for the men department.
	 */
	public void menPressed(){
        if(sv==null) return; // no list yet
        Button filterButton = (Button) getActivity().findViewById(R.id.men);
        menHighlighted=!menHighlighted;
        
        if(menHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.men_highlighted);
				// contains on "Connect Group: Men" does not match "Connect Group: Women", because
				// the text after the colon differs.
				chosenDepartments.add("Connect Group: Men");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.men);
				chosenDepartments.remove("Connect Group: Men");
	        }
	        
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Same toggle and rebuild as the other press methods, for the women department.
	 */
	public void womenPressed(){
        if(sv==null) return; // no list yet
        Button filterButton = (Button) getActivity().findViewById(R.id.women);
        womenHighlighted=!womenHighlighted;
        
        if(womenHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.women_highlighted);
				// Added only on the select path, so one press adds and the next press removes.
				chosenDepartments.add("Connect Group: Women");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.women);
				chosenDepartments.remove("Connect Group: Women");
	        }
	        
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Same toggle and rebuild as the other press methods, for the seniors department.
	 */
	public void seniorsPressed(){
        if(sv==null) return; // no list yet
        Button filterButton = (Button) getActivity().findViewById(R.id.seniors);
        seniorsHighlighted=!seniorsHighlighted;
        
        if(seniorsHighlighted){
				// Change the image
				filterButton.setBackgroundResource(R.drawable.seniors_highlighted);
				// This name matches color()'s seniors entry and displayDetails' seniors branch.
				chosenDepartments.add("Connect Group: Seniors");
	        } else {
				// Change the image
				filterButton.setBackgroundResource(R.drawable.seniors);
				chosenDepartments.remove("Connect Group: Seniors");
	        }
	        
	        if(chosenDepartments.size()==0){
	        	reloadForEveryone();
	        }else{
	        	reloadForCategory();
	        }

	}
	
	/**
	 * Clears every filter and shows the full list. reloadForEveryone repeats the same flag and
	 * image resets, so the result is the same either way. It does nothing while sv is null.
	 */
	public void everyonePressed(){
		
		if(sv==null) return; // no list yet
		preschoolHighlighted=false;
		elementaryHighlighted=false;
		juniorHighHighlighted=false;
		youthHighlighted=false;
		yountAdultsHighlighted=false;
		singlesHighlighted=false;
		menHighlighted=false;
		womenHighlighted=false;
		seniorsHighlighted=false;
		
		Button filterButton = (Button) getActivity().findViewById(R.id.preschool);
		filterButton.setBackgroundResource(R.drawable.preschool);
		filterButton = (Button) getActivity().findViewById(R.id.elementary);
		filterButton.setBackgroundResource(R.drawable.elementary);
		filterButton = (Button) getActivity().findViewById(R.id.junior_high);
		filterButton.setBackgroundResource(R.drawable.junior_high);
		filterButton = (Button) getActivity().findViewById(R.id.youth);
		filterButton.setBackgroundResource(R.drawable.youth);
		filterButton = (Button) getActivity().findViewById(R.id.young_adult);
		filterButton.setBackgroundResource(R.drawable.young_adult);
		filterButton = (Button) getActivity().findViewById(R.id.single);
		filterButton.setBackgroundResource(R.drawable.single);
		filterButton = (Button) getActivity().findViewById(R.id.men);
		filterButton.setBackgroundResource(R.drawable.men);
		filterButton = (Button) getActivity().findViewById(R.id.women);
		filterButton.setBackgroundResource(R.drawable.women);
		filterButton = (Button) getActivity().findViewById(R.id.seniors);
		filterButton.setBackgroundResource(R.drawable.seniors);
		
		// The list is cleared before the rebuild so no filter is still active afterwards.
		chosenDepartments.clear();
	
		// It always rebuilds the full list, even when no filter was selected.
		reloadForEveryone();

	}
	
	/**
	 * Fills the details panel from the MainActivity fields written by a row tap, themes its
	 * buttons by department, and slides it into view. The fields must be set before this call,
	 * because nothing here reads the event map.
	 */
	public void displayDetails(){
		RelativeLayout rlDetails = (RelativeLayout) getActivity().findViewById(R.id.outerContainer);
		float pixelDensity = getResources().getDisplayMetrics().density;

		// getHeight is in pixels and is 0 until outerContainer has been laid out; any height up to
		// 345 dp leaves the spacing at its minimum.
		int rlHeight = rlDetails.getHeight();
		rlDetails.getWidth();
		
		Log.v("FragmentHeight", "Calendar Details Height: " + ((rlHeight-(69*5))/pixelDensity));
		
		// newMargin is a height in pixels for three spacer views and starts at 5 px.
		int newMargin=5;
		
		// Extra space above 345 dp is split into sixths, and five ninths of a sixth goes to each
		// spacer. At density 2.0 and a height of 1000 px: (1000 - 690) / 2 / 3 = 51.67, cut to 51;
		// 5 * 51 / 9 = 28.33, cut to 28; so newMargin = 33 px.
		if(rlHeight>(69*5)*pixelDensity){
			int extraHeight = (int)((rlHeight-(69*5)*pixelDensity)/2.0f/3.0f);
			newMargin+=(int)(5*extraHeight/9.0f);
			
			Log.v("FragmentHeight", "NEW Calendar Details Height: " + newMargin);
		}
		
		// Each spacer gets new params, replacing any from the layout file, so only full width, the
		// computed height and one BELOW rule remain.
		RelativeLayout.LayoutParams layoutParamsMargins = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, newMargin);
		View margin1 = (View) getActivity().findViewById(R.id.margin1);
	    layoutParamsMargins.addRule(RelativeLayout.BELOW,R.id.titleSection);
		margin1.setLayoutParams(layoutParamsMargins);
		
		layoutParamsMargins = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, newMargin);
		View margin2 = (View) getActivity().findViewById(R.id.margin2);
	    layoutParamsMargins.addRule(RelativeLayout.BELOW,R.id.timeSection);
		margin2.setLayoutParams(layoutParamsMargins);
		
		layoutParamsMargins = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, newMargin);
		View margin3 = (View) getActivity().findViewById(R.id.margin3);
	    layoutParamsMargins.addRule(RelativeLayout.BELOW,R.id.description);
		margin3.setLayoutParams(layoutParamsMargins);
			
		//Display the day of week image
        ImageView dayOfWeek = (ImageView) getActivity().findViewById(R.id.dayOfWeek);
        String dayString = MainActivity.dayOfWeek;
        Log.v("Parsing","Calendaer Day Parsing: " + dayString);
        // Only the first word of the eventSpecialStart text decides the image.
        String [] split = dayString.split(" ");
        
        // Mon to Sat have their own images. "Sun", an empty string or any other first word gets
        // the Sunday image.
        if (split[0].equals("Mon"))
            dayOfWeek.setImageResource(R.drawable.calendar_popup_monday);
        else if (split[0].equals("Tue"))
            dayOfWeek.setImageResource(R.drawable.calendar_popup_tuesday);
        else if (split[0].equals("Wed"))
            dayOfWeek.setImageResource(R.drawable.calendar_popup_wednesday);
        else if (split[0].equals("Thu"))
            dayOfWeek.setImageResource(R.drawable.calendar_popup_thursday);
        else if (split[0].equals("Fri"))
            dayOfWeek.setImageResource(R.drawable.calendar_popup_friday);
        else if (split[0].equals("Sat"))
            dayOfWeek.setImageResource(R.drawable.calendar_popup_saturday);
        else
            dayOfWeek.setImageResource(R.drawable.calendar_popup_sunday);


        //Display the month of year
        TextView monthOfYear = (TextView) getActivity().findViewById(R.id.monthOfYear);
        // The month and day values are shown exactly as copied from eventStartShortMonth and
        // eventStartDay.
        monthOfYear.setText(MainActivity.monthOfYear);
        // Set typeface
        monthOfYear.setTypeface(MainActivity.openSans);
        
        //Display the day of month
        TextView dayOfMonth = (TextView) getActivity().findViewById(R.id.dayOfMonth);
        dayOfMonth.setText(MainActivity.dayOfMonth);
        // Set typeface
        dayOfMonth.setTypeface(MainActivity.openSans);
        
        //Display the event title
        TextView title = (TextView) getActivity().findViewById(R.id.eventTitle);
        title.setText(MainActivity.eventTitle);
        // Set typeface
        title.setTypeface(MainActivity.openSans);
        
        //Display the start date
        TextView startDate = (TextView) getActivity().findViewById(R.id.startDate);
        // This field is filled from MainActivity.dayOfWeek, the eventSpecialStart text copied on
        // tap.
        startDate.setText(MainActivity.dayOfWeek);
        // Set typeface
        startDate.setTypeface(MainActivity.openSans);
        
        //Display the end date
        TextView endDate = (TextView) getActivity().findViewById(R.id.endDate);
        endDate.setText(MainActivity.endDate);
        // Set typeface
        endDate.setTypeface(MainActivity.openSans);
        
        //Display the start time
        TextView startTime = (TextView) getActivity().findViewById(R.id.startTime);
        // The start and end time views get no typeface call here, so they keep whatever the layout
        // gives them.
        startTime.setText(MainActivity.startTime);
        
        //Display the end time
        TextView endTime = (TextView) getActivity().findViewById(R.id.endTime);
        endTime.setText(MainActivity.endTime);
        Log.v("End Time","Event End Time: " + MainActivity.eventEndTime);   
        
        //Display the event description
        TextView description = (TextView) getActivity().findViewById(R.id.description);
        description.setText(MainActivity.description);
        description.setTypeface(MainActivity.openSans);
        
        // ScrollingMovementMethod lets a long description scroll inside its own TextView.
        description.setMovementMethod(new ScrollingMovementMethod());
        
        //Display the contact name
        TextView contactName = (TextView) getActivity().findViewById(R.id.contactName);
        contactName.setText(MainActivity.contactName);
        // Set typeface
        contactName.setTypeface(MainActivity.openSans);
        
        //Display the contact phone
        TextView contactPhone = (TextView) getActivity().findViewById(R.id.contactPhone);
        contactPhone.setText(MainActivity.contactPhone);
        // Set typeface
        contactPhone.setTypeface(MainActivity.openSans);
        
        //Display the contact email
        TextView contactEmail = (TextView) getActivity().findViewById(R.id.contactEmail);
        contactEmail.setText(MainActivity.contactEmail);
        // Set typeface
        contactEmail.setTypeface(MainActivity.openSans);
    	// Every call sets a new listener, replacing the previous one on the same view.
    	contactEmail.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v) {   
    			// ACTION_SENDTO with a mailto URI offers only apps that handle mailto links, and
    			// the address is read from MainActivity.contactEmail when the view is tapped.
    			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts( 
                        "mailto",MainActivity.contactEmail, null));
                // The subject is "Question about " followed by the title stored at tap time, and
                // the chooser lets the user pick the app.
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Question about " + MainActivity.eventTitle);
                startActivity(Intent.createChooser(emailIntent, "Send email with..."));
				
			}
    	});
        
        //Display the address
        TextView addressOne = (TextView) getActivity().findViewById(R.id.addressOne);
        addressOne.setText(MainActivity.addressOne);
        // Set typeface
        addressOne.setTypeface(MainActivity.openSans);
        
        //Display the address
        TextView addressTwo = (TextView) getActivity().findViewById(R.id.addressTwo);
        addressTwo.setText(MainActivity.addressTwo);
        // Set typeface
        addressTwo.setTypeface(MainActivity.openSans);
        
        // The directions button is shown unless the address is the "N/A" marker set by the row
        // handlers when there is no city and no state.
        if(MainActivity.addressOne.equals("N/A")==false){
        	Button getDirections = (Button)getActivity().findViewById(R.id.getDirectionsButton);
        	getDirections.setVisibility(View.VISIBLE);
        }else{
        	Button getDirections = (Button)getActivity().findViewById(R.id.getDirectionsButton);
        	getDirections.setVisibility(View.GONE);
        }
        
        // departmentName is compared with the nine exact names. A multi-department name such as "X
        // | Y", or any other text, matches none of them and takes the grey default branch at the
        // end.
        if(MainActivity.departmentName.equals("Connect Group: Preschool")){
        	
	        	//Color the register button to match the department
	        	Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
	    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_preschool);
	    		//Color the add to calendar button to match the department
	        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
	    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_preschool);
	    		
	    		//Color the titleSeparator to match the department
	            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
	            // Each branch sets the register button, the add-to-calendar button and the title
	            // separator colour for its department.
	            separator.setBackgroundColor((Color.rgb(218,101,132)));
	    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Elementary")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_elementary);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_elementary);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(93,175,166)));
    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Junior High")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_juniorhigh);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_juniorhigh);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(0,192,140)));
    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Youth")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_youth);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_youth);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(112,190,91)));
    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Young Adults")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_youngadult);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_youngadult);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(192,181,0)));
    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Singles 35+")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_adult35plus);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_single35plus);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(165,93,211)));
    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Men")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_men);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_men);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(113,118,230)));
    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Women")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_women);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_women);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(250,79,160)));
    		
        }else
        if(MainActivity.departmentName.equals("Connect Group: Seniors")){
        		
        	//Color the register button to match the department
    		Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_senior);
    		//Color the add to calendar button to match the department
        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_senior);
    		
    		//Color the titleSeparator to match the department
            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
            separator.setBackgroundColor((Color.rgb(233,157,47)));
    		
        }else{
	        	//Color the register button to match the department
	        	Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
	    		// The default branch uses the everyone images and grey rgb(132, 132, 132).
	    		registerButton.setBackgroundResource(R.drawable.calendar_popup_register_button_everyone);
	    		//Color the add to calendar button to match the department
	        	Button addToCalButton = (Button)getActivity().findViewById(R.id.addToCalendarButton);
	    		addToCalButton.setBackgroundResource(R.drawable.popup_add_to_calendar_everyone);
	    		
	    		//Color the titleSeparator to match the department
	            View separator = (View)getActivity().findViewById(R.id.titleSeparator);
	            separator.setBackgroundColor((Color.rgb(132,132,132)));
        }
        
        // The register button's visibility is decided after its background is set; "none" marks an
        // event with an empty eventURL.
        if(MainActivity.registerLink.equals("none") == false){
            Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
            registerButton.setVisibility(View.VISIBLE);
        }else{
            Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
            registerButton.setVisibility(View.GONE);
        }

		// The back button gets a new listener each time the panel opens; it slides the panel down
		// and hides it.
		ImageView detailsBackButton = (ImageView) getActivity().findViewById(R.id.detailsBackButton);
		detailsBackButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.mainContainer);
                rl.startAnimation(slideDetailsDown);
                
                // The panel is set GONE 400 ms after the slide starts. backIntercepted uses the
                // same wait.
                rl.postDelayed(new Runnable(){

					@Override
					public void run() {
                        ((RelativeLayout)getActivity().findViewById(R.id.mainContainer)).setVisibility(View.GONE);
					}
                	
                }, 400);
			}
		});
		
		//Set first animation
		final RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.mainContainer);
		
		// hideDetailsDown is started on the still hidden panel and held with fillAfter, so when
		// the panel becomes visible its first frames show that held state.
		rl.startAnimation(hideDetailsDown);
		hideDetailsDown.setFillAfter(true);
		
		// The panel becomes visible 10 ms after this call, and slideDetailsUp starts 20 ms after
		// that.
		rl.postDelayed(new Runnable(){

				@Override
				public void run() {
					((RelativeLayout)getActivity().findViewById(R.id.mainContainer)).setVisibility(View.VISIBLE);
					
					// slideDetailsUp replaces the held animation and keeps its own end state with
					// fillAfter, so the panel stays in place after the slide.
					rl.postDelayed(new Runnable(){

						@Override
						public void run() {
							RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.mainContainer);
			                rl.startAnimation(slideDetailsUp);
			                slideDetailsUp.setFillAfter(true);
						}
						
					}, 20);
				}
			
		}, 10);
		
	}
	
	/**
	 * Back handling for this screen: if the details panel is GONE, a broadcast with action GO_HOME
	 * is sent. Otherwise back closes only the panel and the list stays on screen.
	 */
	public void backIntercepted(){
		RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.mainContainer);
    	// Only GONE counts as closed; a VISIBLE or INVISIBLE panel takes the close path.
    	if(rl.getVisibility()==View.GONE){
    		Intent broadcastIntent = new Intent();
            // The broadcast carries no extras, only the action string.
            broadcastIntent.setAction("GO_HOME");
    	    getActivity().sendBroadcast(broadcastIntent);
    	}else{
			// The slide and the 400 ms hide are the same as the details back button's, so both
			// ways of closing look alike.
			rl.startAnimation(slideDetailsDown);
			
			rl.postDelayed(new Runnable(){

				@Override
				public void run() {
					((RelativeLayout)getActivity().findViewById(R.id.mainContainer)).setVisibility(View.GONE);
				}
	        	
	        }, 400);

    	}
	}
	
	/**
	 * Makes outerContainer visible again. Nothing is rebuilt, so the list and panel stay as they
	 * were.
	 */
	public void checkForActive(){
		RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.outerContainer);
		rl.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}
	
	@Override
	public void onClick(View v){
		
	}
	
}
