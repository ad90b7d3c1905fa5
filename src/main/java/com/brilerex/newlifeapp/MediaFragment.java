/*
 * Shows a scrolling list of podcast entries built from PodcastService's parallel lists (titles,
 * dates, speaker, descriptions, links), and a player panel that slides up over the list when an
 * entry is tapped. Playback of the shared MainActivity.mediaPlayer is requested, not performed,
 * here: handlers set MainActivity.podcastURL, toggle MainActivity.mediaAction between "play" and
 * "stop" and broadcast MEDIA_ACTION, while onBufferingFromMain, startPlayingPodcast and
 * onPreparedFromMain update the panel when called from outside. Horizontal swipes on the list
 * become SWIPED_LEFT or SWIPED_RIGHT broadcasts unless the same gesture scrolled the list. A
 * self-reposting one-second runnable keeps the time labels and the margin-positioned progress bar
 * in step, held back by flags such as preparing, buffering and movingSlider. A second path loads
 * tracks into a MediaPlayer owned by the fragment through confirmToSwitch, onPrepared and
 * onCompletion.
 */
package com.brilerex.newlifeapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listener interfaces let the fragment register itself with its own MediaPlayer. Nearly every
 * handler looks its views up again through getActivity().findViewById right before use, so the
 * view fields below hold whatever was fetched last and are not bound once in onCreateView.
 */
public class MediaFragment extends Fragment implements OnItemClickListener, OnCompletionListener, OnPreparedListener, View.OnTouchListener, OnBufferingUpdateListener{
	//Declare Instance Variables
	MediaPlayer mediaPlayer;
	ImageView fastForwardButton;
	ImageView rewindButton;
	ImageView pauseButton;
	ImageView playButton;
	TextView title;
	TextView currentTime;
	TextView endTime;
	/**
	 * Set to true just before prepareAsync and cleared in onPrepared and onPreparedFromMain; while
	 * it is true, seek drags on the player background are refused and the timer skips its updates.
	 */
	boolean preparing;
	boolean playingNow;
	/**
	 * Index into PodcastService.links of the track loaded by confirmToSwitch; onCompletion reloads
	 * this same index.
	 */
	int trackPosition;
	ProgressBar timeline;
	ImageView slider;
	RelativeLayout.LayoutParams rlParams;
	/**
	 * Scratch buffer reused by getTimeString so that each one-second tick does not allocate a new
	 * one.
	 */
	StringBuffer buf;
	/**
	 * True while a finger drags across the player background, so that onEverySecond does not
	 * overwrite the labels the drag is writing.
	 */
	boolean movingSlider;
	boolean fastForwardPressed;
	ProgressBar preppingPodcastSpinner;
	ProgressBar loadingSpinner;
	boolean rewindPressed;
	/**
	 * Once hideFragment sets it, the timer stops refreshing the labels and the progress bar but
	 * keeps rescheduling itself.
	 */
	boolean fragmentHidden;
	MediaController mediaController;
	VideoView videoView;
	ImageView playPauseButton;  
	View playerProgressBar;
	String lengthTime;
	/**
	 * Set when playback is asked to start or when the played percentage passes the buffered
	 * percentage (see onBufferingUpdate); the timer skips updates while it is true.
	 */
	boolean buffering;
	/**
	 * Screen size in portrait terms, filled in onActivityCreated. The seek band and the progress
	 * bar margins are fixed fractions of Measuredwidth (0.21, 0.23, 0.56, 0.77, 0.78).
	 */
	int Measuredwidth;
	int Measuredheight;
	View view;
	int timelineWidth;
	int positionToSwitchTo = 0;
	int locationMovingTo = 0;
	/**
	 * Step in ms that each fastForwarding or rewinding tick seeks by; it grows with the iteration
	 * counters below.
	 */
	int searchSpeed = 1000;
	int fastForwardIterations = 0;
	int rewindIterations = 0;
	
	public Animation slidePlayerUp;
	public Animation slidePlayerDown;
	public Animation hidePlayerDown;
	/**
	 * Swipe thresholds in pixels, scaled from values given at 160 dpi; the list touch listeners
	 * compare horizontal travel against REL_SWIPE_MIN_DISTANCE.
	 */
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public OnTouchListener gestureListener;
	
	boolean timerCreated;
	String playTime;
	
	/**
	 * Shared by every list touch listener, which is why it is static: ACTION_DOWN clears it, while
	 * ACTION_CANCEL or a vertical scroll of more than 20 px sets it, and a set flag blocks the
	 * swipe broadcasts on ACTION_UP.
	 */
	public static boolean scrolling;
	
	/**
	 * Recreated in onActivityCreated and cleared by refreshPlayer; changeImages reads it by index
	 * alongside MainActivity.seriesBitmapArray.
	 */
	public static List<ImageView> imageViews;
	
	/**
	 * Running index that is stored as each cell's tag, so a click handler can find its entry in
	 * the PodcastService lists.
	 */
	int seriesTag;
	boolean wasPlaying;
	/**
	 * Set by playPressed; onEverySecond skips updating while it is set, then clears it on the
	 * first tick where buffering is false.
	 */
	boolean movedSlider;
	/**
	 * Scroll view of the list that was built last. Every build replaces it, and blankList empties
	 * it.
	 */
	ScrollView sv;
	
	
	/**
	 * Both values come from getScrollY() divided by sv's layout height, which is MATCH_PARENT
	 * (-1). Integer division therefore yields the negated scroll offset in pixels, and only the
	 * difference between them is ever used.
	 */
	float scrollPosition;
	float oldScroll;
	/**
	 * Inflates media_fragment and keeps its root in view; every other view lookup in this class
	 * goes through the activity instead.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate the media fragment layout
		view = inflater.inflate(R.layout.media_fragment, container, false);
		return view;	
	}
	
	
	/**
	 * Hides the activity view with id 4000 in landscape and shows it again in portrait. Any
	 * exception is swallowed, including the NullPointerException raised when that view is absent,
	 * so a layout without it changes nothing.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	try{
        		ImageView banner = (ImageView) getActivity().findViewById(4000);
            	banner.setVisibility(View.GONE);
        	}catch(Exception e){
        		
        	}
        	
        	
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        	try{
        		ImageView banner = (ImageView) getActivity().findViewById(4000);
            	banner.setVisibility(View.VISIBLE);
        	}catch(Exception e){
        		
        	}
        	
        	
        }
    }
	
	/**
	 * Runs the setup in this order: restore the panel if the shared player is already playing,
	 * load the animations, compute swipe thresholds, build the list if the data is ready, then
	 * wire the close button, the play/pause toggle and the drag-to-seek area. The list setup here
	 * matches refreshPlayer's.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Clears the activity's counter of new messages, since opening this screen counts as
		// viewing them.
		MainActivity.newMessagesMessages = 0;
		imageViews = new ArrayList<ImageView>();
		
		getActivity();
		 // Everything in this block is best-effort: a missing view or an index past the end of the
		 // PodcastService lists is caught, the panel is simply left as it was, and setup goes on.
		 try{
	    		// When playback outlived a previous instance of this fragment, the panel is filled
	    		// from MainActivity.currentPlayingPodcastInt and shown with the pause icon.
	    		if(MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()){
	    				currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
	    				endTime = (TextView) getActivity().findViewById(R.id.endTime);
	    				preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
	    				playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
	    				playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
	    				
	    				TextView description = (TextView) getActivity().findViewById(R.id.descriptionText);
	    				description.setText(PodcastService.descriptions.get(MainActivity.currentPlayingPodcastInt).toString());
	    				
	    				// A description equal to the placeholder "N/A" is displayed as blank.
	    				if(description.getText().equals("N/A")){
	    					description.setText("");
	    				}
	    				
	    				
	    				TextView playerTitle = (TextView) getActivity().findViewById(R.id.playerTitle);
	    				playerTitle.setText(PodcastService.titles.get(MainActivity.currentPlayingPodcastInt).toString());
	    				TextView playerDetails = (TextView) getActivity().findViewById(R.id.playerDetails);
	    	
	    	 
	    				playerDetails.setText(PodcastService.dates.get(MainActivity.currentPlayingPodcastInt)
	    						.toString()+" | "+PodcastService.speaker.get(MainActivity.currentPlayingPodcastInt).toString());
	    				playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
	    				playPauseButton.setImageResource(R.drawable.podcast_pause_button);
	    				
	    				preppingPodcastSpinner.setVisibility(View.GONE);

	    				// Starts the label and progress timer almost at once; from then on
	    				// onEverySecond reposts itself every 1000 ms.
	    				playerProgressBar.postDelayed(onEverySecond, 1);
	    				
	    			}else{
	    				// With nothing playing, the panel stays hidden until a cell is tapped.
	    				RelativeLayout playerRL = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
	    				playerRL.setVisibility(View.GONE);
	    			}
	    	} catch (Exception e){
	    		
	    	}


		//Inflate Animations
		slidePlayerUp  = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_blog_up);
		slidePlayerDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_blog_down);
		hidePlayerDown = AnimationUtils.loadAnimation(getActivity(), R.anim.blog_offscreen_no_animation);
		
		
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Rounds the dp-based value to pixels. At 320 dpi: 120 × 320 / 160 + 0.5 = 240.5, which
		// truncates to 240 px, so a swipe must move the finger more than 240 px sideways.
		REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
		
		
		// The list is built only after PodcastService has every entry; if it has not,
		// refreshPlayer builds the list once called again.
		if(PodcastService.gotAllSermonInfo){
			// Stores the moment this list was shown as "MM/dd/yyyy HH:mm" under lastMessagesDate
			// in the painesvillePrefs file; if formatting throws, the literal "empty" is stored
			// instead. commit writes synchronously.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			String dateToParse = "empty";
			
			try{
				MainActivity.lastMessagesDate = new Date();
				dateToParse = sdf.format(MainActivity.lastMessagesDate);
			} catch (Exception e){
				
			}
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("lastMessagesDate", dateToParse);
			editor.commit();
		
				loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinner);
				loadingSpinner.setVisibility(View.INVISIBLE);
				RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);
				
					// Builds a transparent ScrollView holding one vertical LinearLayout, to which
					// one cell per entry is appended.
					sv = new ScrollView(getActivity());
					sv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					sv.setBackgroundColor(Color.TRANSPARENT);
					sv.setVerticalFadingEdgeEnabled(false);
					
					
					LinearLayout LL = new LinearLayout(getActivity());
					LL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					LL.setBackgroundColor(Color.TRANSPARENT);
					LL.setOrientation(LinearLayout.VERTICAL);
					// Detects swipes that start on the list background between cells. DOWN records
					// the x position and the scroll offset, MOVE tracks x, CANCEL (the scroll view
					// took over the gesture) marks scrolling, and UP decides. Returning true keeps
					// every event of the gesture flowing here.
					LL.setOnTouchListener(new OnTouchListener() { 
					    private int padding = 0;
					    private int initialx = 0;
					    private int currentx = 0;
					    
					    @Override
					    public boolean onTouch(View v, MotionEvent event) {
					    if (event.getAction() == MotionEvent.ACTION_DOWN)
					    {
					    	padding = 0;
					    	scrolling = false;
					    	initialx = (int) event.getX();
					    	currentx = (int) event.getX();
					    	oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
					    }
					    
					    if (event.getAction() == MotionEvent.ACTION_MOVE)
					    {
					    	currentx = (int) event.getX();
					    }
					    
					    // The horizontal start is zeroed on CANCEL, so the UP that follows
					    // compares currentx against 0.
					    if (event.getAction() == MotionEvent.ACTION_CANCEL){
							scrolling = true;
							initialx = 0;
						}


					    
					    if (event.getAction() == MotionEvent.ACTION_UP)
					    {
					    	scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
					    	
					    	if(scrolling) Log.v("Scroll Check", "Was Scrolling");
					    	
					    	float absDiff;
					    	if(scrollPosition - oldScroll < 0){
					    		absDiff = -(scrollPosition - oldScroll);
					    	} else {
					    		absDiff = scrollPosition - oldScroll;
					    	}
					    	// A change of more than 20 in the scroll offset (px, sign reversed) between
					    	// down and up is treated as a scroll, not a swipe.
					    	if (absDiff > 20){
								scrolling = true;
							}
					    	
					    	if(initialx == 0) Log.v("Returned", "Falsed");
					    	
					    	
					        // The finger travelled left by more than the threshold. Example at 320
					        // dpi: down at x=500, up at x=200 gives 300 > 240, so SWIPED_LEFT is
					        // broadcast.
					        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
					        	Intent broadcastIntent = new Intent();
					            broadcastIntent.setAction("SWIPED_LEFT");
					            getActivity().sendBroadcast(broadcastIntent);
					        	
					                  padding = 0;
					                  initialx = 0;
					                  currentx = 0;
					                  
					        } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
					        	
					        	Log.v("Swiped Right", "Media Swiped Right");
					        	Intent broadcastIntent = new Intent();
					            broadcastIntent.setAction("SWIPED_RIGHT");
					            getActivity().sendBroadcast(broadcastIntent);
					        	
					        	padding = 0;
			                    initialx = 0;
			                    currentx = 0;
					        }else{
					        	if(scrolling) Log.v("Flipped Scrolling", "Flipped");
					        	padding = 0;
			                    initialx = 0;
			                    currentx = 0;
					        }
					    }
					    return true;
					    }
					});
					
					//convert these dp to pixels
					sv.addView(LL);
					// Multiplier from dp to pixels. For example, at density 2.0 a phone cell is 80
					// × 2 = 160 px tall.
					float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
					
					//try to make a view for each cell
					seriesTag = 0;
					// One cell per title. dates, speaker, descriptions and links are read at the
					// same index, so each must hold at least as many entries as titles does, or an
					// IndexOutOfBoundsException ends the build part-way.
					for(int i = 0; i<PodcastService.titles.size(); i++){
						
						
						
						RelativeLayout cellRL = new RelativeLayout(getActivity());
						RelativeLayout.LayoutParams layoutParamsForCell;
						
						// Tablets get 120 dp cells and phones 80 dp; the title and details heights
						// below scale the same way.
						if(MainActivity.isTablet){
							layoutParamsForCell = new RelativeLayout.LayoutParams(
				        			LayoutParams.MATCH_PARENT,
				        			(int)(120*pixelDensity)
				        			);
						}else{
							layoutParamsForCell = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int)(80*pixelDensity)
									);
						}
						
						cellRL.setBackgroundResource(R.drawable.podcast_arrow_cell);
						
						// The tag equals i, since seriesTag restarts at 0 and grows once per cell.
						cellRL.setTag(seriesTag);
						
						
						
						// The title sits on one line, ending in an ellipsis when it is too long.
						// The right padding (80 dp on a phone, 110 dp on a tablet) keeps the text
						// clear of the cell's right side.
						TextView title = new TextView(getActivity().getBaseContext());
						
			            title.setTextColor(Color.BLACK);
			            title.setSingleLine(true);
			            title.setEllipsize(TruncateAt.END);
						
						RelativeLayout.LayoutParams layoutParamsForseriesText;
						if(!MainActivity.isTablet){
								layoutParamsForseriesText = new RelativeLayout.LayoutParams(
						        			LayoutParams.MATCH_PARENT,
						        			(int)(55*pixelDensity)
						        			);
								
								title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					            title.setPadding((int)(20*pixelDensity),(int) (15*pixelDensity), (int)(80*pixelDensity), 0);
							}else{
								layoutParamsForseriesText = new RelativeLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										(int)(70*pixelDensity)
										);
								title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
					            title.setPadding((int)(30*pixelDensity),(int) (20*pixelDensity), (int)(110*pixelDensity), 0);
							}
			            
						
						title.setText(PodcastService.titles.get(i).toString());
						title.setTypeface(MainActivity.openSans);
						title.setTextColor(Color.rgb(0, 56, 128));
						title.setGravity(Gravity.LEFT);
						cellRL.addView(title, layoutParamsForseriesText);
						
						
						
						
						// The second line, "date | speaker", uses the full cell height with a
						// larger top padding, so it sits below the title.
						TextView details = new TextView(getActivity().getBaseContext());
						details.setTextColor(Color.BLACK);
						details.setSingleLine(true);
						details.setEllipsize(TruncateAt.END);

						RelativeLayout.LayoutParams layoutParamsForDetails;
						if(!MainActivity.isTablet){
								layoutParamsForDetails  = new RelativeLayout.LayoutParams(
						        			LayoutParams.MATCH_PARENT,
						        			(int)(80*pixelDensity)
						        			);
								
								details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
								details.setPadding((int)(20*pixelDensity),(int) (40*pixelDensity), (int)(80*pixelDensity), 0);
					            
					           
							}else{
								layoutParamsForDetails  = new RelativeLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										(int)(120*pixelDensity)
										);
								
								details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
								details.setPadding((int)(30*pixelDensity),(int) (60*pixelDensity), (int)(110*pixelDensity), 0);
					            
							}
						
						details.setText(PodcastService.dates.get(i).toString()+" | "+PodcastService.speaker.get(i).toString());
						details.setTypeface(MainActivity.openSans);
						details.setTextColor(Color.parseColor("#999999"));
						details.setGravity(Gravity.LEFT);
						cellRL.addView(details, layoutParamsForDetails);
						
							
						// A tap loads the tagged entry into the panel, asks the activity to toggle
						// playback of its link, and animates the panel in. The spinner replaces
						// the play/pause button until onPreparedFromMain restores it.
						cellRL.setOnClickListener(new OnClickListener() {

							
							@Override
							public void onClick(final View v) {
								
								currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
								endTime = (TextView) getActivity().findViewById(R.id.endTime);
								preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
								playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
								playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
								
								// The selected index is the cell's tag.
								MainActivity.currentPlayingPodcastInt = (Integer) v.getTag();
								
								TextView description = (TextView) getActivity().findViewById(R.id.descriptionText);
			    				description.setText(PodcastService.descriptions.get(MainActivity.currentPlayingPodcastInt).toString());
			    				
			    				if(description.getText().equals("N/A")){
			    					description.setText("");
			    				}
			    				
			    				TextView playerTitle = (TextView) getActivity().findViewById(R.id.playerTitle);
			    				playerTitle.setText(PodcastService.titles.get(MainActivity.currentPlayingPodcastInt).toString());
			    				
			    				TextView playerDetails = (TextView) getActivity().findViewById(R.id.playerDetails);
			    				playerDetails.setText(PodcastService.dates.get(MainActivity.currentPlayingPodcastInt)
			    						.toString()+" | "+PodcastService.speaker.get(MainActivity.currentPlayingPodcastInt).toString());
			    				
			    				currentTime.setText("00:00");
								endTime.setText("--:--");
								playTime = "00:00";
								lengthTime = "--:--";
			    				
								if(MainActivity.isTablet){
									playerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
									playerDetails.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
									description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
									currentTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
									endTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
								}
								preppingPodcastSpinner.setVisibility(View.VISIBLE);
								playPauseButton.setVisibility(View.INVISIBLE);
								
								MainActivity.podcastURL = PodcastService.links.get((Integer) v.getTag()).toString();
								
								// Toggle: "stop" becomes "play", and any other value becomes
								// "stop". So tapping a cell while mediaAction is "play" sends a
								// stop request, even for a different entry.
								if(MainActivity.mediaAction.equals("stop")){
									MainActivity.mediaAction = "play";
								}else{
									MainActivity.mediaAction = "stop";
								}
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("MEDIA_ACTION");
								getActivity().sendBroadcast(broadcastIntent);
							
								// Animation chain: hidePlayerDown runs at once with fill-after,
								// the panel becomes visible 10 ms later, and 20 ms after that
								// slidePlayerUp runs with fill-after, leaving the panel in its
								// final position.
								final RelativeLayout detailsRL = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
						   		detailsRL.startAnimation(hidePlayerDown);
						   		hidePlayerDown.setFillAfter(true);
						   		detailsRL.postDelayed(new Runnable() {
						            public void run() {
						               
						            	final RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
						            	rl.setVisibility(View.VISIBLE);
						            	
						            	rl.postDelayed(new Runnable() {
								            public void run() {
								               
								            	RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
								            	rl.startAnimation(slidePlayerUp);
								            	slidePlayerUp.setFillAfter(true);
								            	
								            }
								       }, 20);
						            }
						       }, 10);
							}
							
							
						});
						
						// Same swipe logic as the list listener, but the result depends on the
						// outcome: it returns true only on an ACTION_UP that was a swipe. Every
						// other event returns false, so the view's own handling still runs and a
						// plain tap reaches the click listener, while a swipe's UP is consumed and
						// triggers no click.
						cellRL.setOnTouchListener(new OnTouchListener() { 
							   private int padding = 0;
							   private int initialx = 0;
							   private int currentx = 0;
							   @Override
							   public boolean onTouch(View v, MotionEvent event) {
							   if (event.getAction() == MotionEvent.ACTION_DOWN)
							   {
								   padding = 0;
							    	scrolling = false;
								   initialx = (int) event.getX();
								   currentx = (int) event.getX();
								   Log.v("Touched Down", "Touched Down in media cell: "+currentx+" "+initialx);
								   oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
							   }
							   
							   if (event.getAction() == MotionEvent.ACTION_MOVE)
							   {
							    
								   currentx = (int) event.getX();
							   }
							   
							   if (event.getAction() == MotionEvent.ACTION_CANCEL){
									scrolling = true;
									initialx = 0;
								}
							   
							   if (event.getAction() == MotionEvent.ACTION_UP)
							   {
							    Log.v("Touched Up", "Touched Down in media: "+currentx+" "+initialx);
							    // Same scroll comparison as the list background; more than 20 px
							    // of vertical movement between DOWN and UP cancels the swipe.
							    scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
						    	float absDiff;
						    	if(scrollPosition - oldScroll < 0){
						    		absDiff = -(scrollPosition - oldScroll);
						    	} else {
						    		absDiff = scrollPosition - oldScroll;
						    	}
						    	if (absDiff > 20){
									scrolling = true;
								}
						    	
							   if (initialx - currentx> REL_SWIPE_MIN_DISTANCE && !scrolling){
							   		Intent broadcastIntent = new Intent();
							   		broadcastIntent.setAction("SWIPED_LEFT");
							   		getActivity().sendBroadcast(broadcastIntent);
							       
						                 padding = 0;
						                 initialx = 0;
						                 currentx = 0;
								       
						             return true;
							   } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
								   
							   		Intent broadcastIntent = new Intent();
							   		broadcastIntent.setAction("SWIPED_RIGHT");
							   		getActivity().sendBroadcast(broadcastIntent);
							       
						                 padding = 0;
						                 initialx = 0;
						                 currentx = 0;
								       
						             return true;
							   }else{
						        padding = 0;
						           initialx = 0;
						           currentx = 0;
							   }
							   }
							   return false;
							   }
							   });
						

						
						
					LL.addView(cellRL, layoutParamsForCell);
					
					seriesTag++;
					}
				
				// The finished scroll view is added to addToScrollActualMedia; neither this build
				// nor refreshPlayer removes children that are already there first.
				rl.addView(sv);
		}
		
						// The close button is wired once, whether the list is built here or later by
						// refreshPlayer.
						ImageView backButton = (ImageView) getActivity().findViewById(R.id.detailsBackButton);
						  // The close button asks for the current entry to stop, shows the play
						  // icon and slides the panel down. It is wired whether or not the list
						  // was built above.
						  backButton.setOnClickListener(new OnClickListener() {

						   @Override
						   public void onClick(View v) {
							   
							   playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
						   
						   		MainActivity.podcastURL = PodcastService.links.get(MainActivity.currentPlayingPodcastInt).toString();
								MainActivity.mediaAction = "stop";
								playPauseButton.setImageResource(R.drawable.podcast_play_button);
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("MEDIA_ACTION");
								getActivity().sendBroadcast(broadcastIntent);
						   
						       final RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
						       rl.startAnimation(slidePlayerDown);
						       
						       // GONE is set 400 ms after the slide starts, not at once, so the
						       // panel is still showing while slidePlayerDown begins.
						       rl.postDelayed(new Runnable() {
						            public void run() {
						               
						            	RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
						            	  rl.setVisibility(View.GONE);
						            }
						       }, 400);
						   }
						  });
		
		// Reads the screen size and swaps the axes in landscape, so the values always describe
		// portrait. Example: a 1920×1080 landscape screen gives Measuredwidth 1080 and
		// Measuredheight 1920. Below HONEYCOMB_MR2, Display.getWidth/getHeight supply the same
		// numbers.
		Point size = new Point();
		WindowManager w = getActivity().getWindowManager();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
		    w.getDefaultDisplay().getSize(size);
		    if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	            Measuredwidth = size.x;
	            Measuredheight = size.y;
	        }else{
	            Measuredwidth = size.y;
	            Measuredheight = size.x;
	        }
		}else{
		    Display d = w.getDefaultDisplay(); 
		    
		    if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	            Measuredwidth = d.getWidth();
	            Measuredheight = d.getHeight();
	        }else{
	            Measuredwidth = d.getHeight();
	            Measuredheight = d.getWidth();
	        }
		}
		
		
		
		
		playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
			
			ImageView playPauseToPress = (ImageView) getActivity().findViewById(R.id.playPauseToPress);

			// Play/pause toggle for the current entry. The icon is switched right away to match
			// the requested state (pause icon when asking to play), before the activity acts on
			// the broadcast.
			playPauseToPress.setOnClickListener(new OnClickListener() {

			   @Override
			   public void onClick(View v) {
		    
				   playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
				
					MainActivity.podcastURL = PodcastService.links.get(MainActivity.currentPlayingPodcastInt).toString();
					if(MainActivity.mediaAction.equals("stop")){
						MainActivity.mediaAction = "play";
						playPauseButton.setImageResource(R.drawable.podcast_pause_button);
					}else{
						MainActivity.mediaAction = "stop";
						playPauseButton.setImageResource(R.drawable.podcast_play_button);
					}
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("MEDIA_ACTION");
					getActivity().sendBroadcast(broadcastIntent);
				  }
		   	 });
			
	
			//Add a Touch Listener to Drag the Slider
				ImageView bgForTouch = (ImageView) getActivity().findViewById(R.id.playerBackgroundNew);
				
				// Dragging across the player background seeks the shared player. Touches only
				// count inside the band from 23% to 78% of Measuredwidth; outside it the event is
				// consumed and nothing happens.
				bgForTouch.setOnTouchListener(new View.OnTouchListener() {

		            @Override
		            public boolean onTouch(View v, MotionEvent event) { 
		            	
		            	currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
						endTime = (TextView) getActivity().findViewById(R.id.endTime);
						preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
						playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
						playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
						
		            	int action = MotionEventCompat.getActionMasked(event);
		            	
						if(event.getX() > 0.23 * Measuredwidth && event.getX() < 0.78 * Measuredwidth)
						{
							// While a track is preparing the listener returns false, so no seek is
							// tried on a player that is not yet prepared.
							if(!preparing)
							{
								switch(action){ 
									case (MotionEvent.ACTION_DOWN) : 
										
										return true;      
									case (MotionEvent.ACTION_UP) : 
										movingSlider = false;
										// Maps x to a time: (x − 0.21W) × duration / (0.56W). With
										// W=1000 and x=490: (490−210)/560 = 0.5, so the seek goes
										// to the middle of the track. After the seek, playback is
										// forced to "play" and started.
										MainActivity.mediaPlayer.seekTo((int) ((event.getX() - (float)(.21 * Measuredwidth))*MainActivity.mediaPlayer.getDuration()/(float)(.56 * Measuredwidth)));
										try{
											MainActivity.mediaAction = "play";
											MainActivity.mediaPlayer.start();
											playPauseButton.setImageResource(R.drawable.podcast_pause_button);
										}catch(IllegalStateException e){
											e.printStackTrace();
										}
										return true;      
									// While dragging, the player is paused and the labels and bar
									// follow the finger; movingSlider keeps the timer from
									// overwriting them.
									case (MotionEvent.ACTION_MOVE) :     
										movingSlider = true;
										playPauseButton.setImageResource(R.drawable.podcast_play_button);
										if(MainActivity.mediaPlayer.isPlaying()){
											MainActivity.mediaPlayer.pause();
										}
										
										MainActivity.mediaPlayer.seekTo((int) ((event.getX() - (float)(.21 * Measuredwidth))*MainActivity.mediaPlayer.getDuration()/(float)(.56 * Measuredwidth)));
										
										
										endTime.setText("-"+getTimeString(MainActivity.mediaPlayer.getDuration() - MainActivity.mediaPlayer.getCurrentPosition()));
										currentTime.setText(getTimeString(MainActivity.mediaPlayer.getCurrentPosition()));
										playTime = currentTime.getText().toString();
										lengthTime = endTime.getText().toString();
										
										playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
										rlParams = (RelativeLayout.LayoutParams) playerProgressBar.getLayoutParams();
										// Places the progress bar by margins: left = position ×
										// 0.56W / duration − 0.77W, and right is its negation.
										// With W=1000: at the start left is −770, halfway it is
										// −490, at the end −210.
										rlParams.setMargins((int) ((float) (MainActivity.mediaPlayer.getCurrentPosition() * (0.56*Measuredwidth))/MainActivity.mediaPlayer.getDuration() - (float) (.77*Measuredwidth)),0,-(int) ((float) (MainActivity.mediaPlayer.getCurrentPosition() * (0.56*Measuredwidth))/MainActivity.mediaPlayer.getDuration() - (float) (.77*Measuredwidth)),0);
										playerProgressBar.setLayoutParams(rlParams);
										
										return true;   
									default :      
										return true;      
								}
							}else{
								return false;
							} 
						}
		            	
		            	// Touches outside the seek band are consumed as well, so they never reach
		            	// views underneath.
		            	return true;
		            }
		            });
	}
	
	
	/**
	 * Formats milliseconds as "mm:ss" and reuses one StringBuffer across calls. For example,
	 * 125000 ms gives minutes 2 and seconds 5, producing "02:05"; from an hour on the hours come
	 * first, so 3900000 ms gives "1:05:00".
	 */
	private String getTimeString(long millis) {
        // The buffer is cleared, not recreated; toString returns a new String, so strings returned
        // earlier are not changed by later calls.
        if (buf == null)
            buf = new StringBuffer();
        else
            buf.setLength(0);
        
        
        // Minutes and seconds come from remainders, so they stay within 0–59 and the hour part
        // takes everything above.
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000*60*60)) / (1000*60));
        int seconds = (int) (((millis % (1000*60*60)) % (1000*60)) / 1000);

        if (hours > 0)
            buf.append(hours).append(":");
        buf	
        .append(String.format("%02d", minutes))
        .append(":")
        .append(String.format("%02d", seconds));

        return buf.toString();
    }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	/**
	 * After release, the field is set to null so that confirmToSwitch builds a new player the next
	 * time it runs.
	 */
	public void destroyMediaPlayer(){
		if (mediaPlayer != null){
			
        	mediaPlayer.release();
            mediaPlayer = null;
        }
	}
	
	/**
	 * Callback for this fragment's own MediaPlayer. It clears preparing, sizes the timeline (when
	 * there is one) to the track length in ms and shows that length.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		preparing = false;
		if(timeline != null){
			timeline.setProgress(0);
			timeline.setMax(mediaPlayer.getDuration());
		}
		// The full length is shown as time remaining, e.g. 125000 ms shows "-02:05".
		endTime.setText("-"+getTimeString(mediaPlayer.getDuration()));
		lengthTime = endTime.getText().toString();
		preppingPodcastSpinner.setVisibility(View.INVISIBLE);
	}

	/**
	 * Acts on the shared player and only when it is neither preparing nor already playing. It sets
	 * movedSlider and buffering so the timer leaves the labels alone until buffering clears.
	 */
	public void playPressed(){
		if(!preparing){
			if(!MainActivity.mediaPlayer.isPlaying()){
				movedSlider = true;
				buffering = true;
				playingNow = true;
				MainActivity.mediaPlayer.start();
				pauseButton.setImageResource(R.drawable.android_icon);
				playButton.setImageResource(R.drawable.play_pressed);
			}
		}
	}
	
	/**
	 * Unlike playPressed, this pauses the fragment's own player.
	 */
	public void pausePressed(){
		if(!preparing){
			if(mediaPlayer.isPlaying()){
				playingNow = false;
				mediaPlayer.pause();
				pauseButton.setImageResource(R.drawable.android_icon);
				playButton.setImageResource(R.drawable.play_unpressed);
			}
		}
	}
	
	
	/**
	 * When the finished track was started here, the UI returns to zero and trackPosition is loaded
	 * again into the fragment's player, ready but not playing. onPrepared clears preparing
	 * afterwards, and any failure is only printed.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(playingNow){
			playPauseButton.setImageResource(R.drawable.podcast_play_button);
			playButton.setImageResource(R.drawable.play_unpressed);
			currentTime.setText("00:00:00");
			endTime.setText("-"+getTimeString(mediaPlayer.getDuration()));
			playTime = currentTime.getText().toString();
			lengthTime = endTime.getText().toString();
			timeline.setProgress(0);
			rlParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
			rlParams.leftMargin = 0;
			slider.setLayoutParams(rlParams);
			try{
				preppingPodcastSpinner.setVisibility(View.VISIBLE);
				playPauseButton.setVisibility(View.INVISIBLE);
				// stop followed by reset returns the player to its idle state, which setDataSource
				// requires.
				mediaPlayer.stop();
				mediaPlayer.reset();
				playingNow = false;
				mediaPlayer.setDataSource(PodcastService.links.get(trackPosition).toString());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				preparing = true;
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnCompletionListener(this);
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Consumes every touch given to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Compares the percentage already played with the percentage buffered. Position 30000 of
		// 100000 is 30: a buffer of 25% sets buffering, while 40% clears it and hides the spinner.
		if((mediaPlayer.getCurrentPosition()*100)/mediaPlayer.getDuration() > percent){
			buffering = true;
		}else{
			buffering = false;
			preppingPodcastSpinner.setVisibility(View.INVISIBLE);
		}
	
	
	}
	
	Handler handler = new Handler();
	
	/**
	 * Counts timer ticks; onEverySecond increments it on every run.
	 */
	int progressInt = 0;
	
	//Timer to update the time sliders
	private Runnable onEverySecond = new Runnable() { 
	     public void run() { 
	    	 try{
	    		 currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
	    		 endTime = (TextView) getActivity().findViewById(R.id.endTime);
	    		 preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
	    		 playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
	    		 playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
	    		 
	    		 //the actual timer which gets the duration and current position about every second
	    		 
	    		 timerCreated = true;
	    		 progressInt++;
	    		 // Any of these flags skips the update for this tick: preparing, a drag in
	    		 // progress, buffering, hidden fragment, a recent play request or fast forward.
	    		 if(MainActivity.mediaPlayer != null && !preparing && !movingSlider && !buffering && !fragmentHidden && !movedSlider && !fastForwardPressed){
					 	endTime.setText("-"+getTimeString(MainActivity.mediaPlayer.getDuration() - MainActivity.mediaPlayer.getCurrentPosition()));
						currentTime.setText(getTimeString(MainActivity.mediaPlayer.getCurrentPosition()));
						
						playTime = currentTime.getText().toString();
						lengthTime = endTime.getText().toString();
						
						playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
						rlParams = (RelativeLayout.LayoutParams) playerProgressBar.getLayoutParams();
						rlParams.setMargins((int) ((float) (MainActivity.mediaPlayer.getCurrentPosition() * (0.56*Measuredwidth))/MainActivity.mediaPlayer.getDuration() - (float) (.77*Measuredwidth)),0,-(int) ((float) (MainActivity.mediaPlayer.getCurrentPosition() * (0.56*Measuredwidth))/MainActivity.mediaPlayer.getDuration() - (float) (.77*Measuredwidth)),0);
						Log.v("Check this" , "Media Played details: "+MainActivity.mediaPlayer.getCurrentPosition()+" and: " +MainActivity.mediaPlayer.getDuration());
						playerProgressBar.setLayoutParams(rlParams);
					}else if (movedSlider && !buffering){
						movedSlider = false;
					}
					
	    		playerProgressBar.postDelayed(onEverySecond, 1000);
	    	} catch (Exception e){

	    	}
	     } 
	};
	
	//Keeps seeking forward while fast forward is held, speeding up the longer it is held
	private Runnable fastForwarding = new Runnable() {
		public void run() {
			if(fastForwardPressed){
				int currentPosition = mediaPlayer.getCurrentPosition();
				fastForwardIterations++;
				if(fastForwardIterations < 10){
					searchSpeed = 1000;
				}else if(fastForwardIterations < 20){
					searchSpeed = 5000;
				}else if(fastForwardIterations < 30){
					searchSpeed = 10000;
				}else if(fastForwardIterations < 40){
					searchSpeed = 50000;
				}
				// If the step would pass the end, the player seeks to the duration and no further
				// tick is posted.
				if(searchSpeed + currentPosition <= mediaPlayer.getDuration()){
					mediaPlayer.seekTo(searchSpeed + currentPosition);
					endTime.setText("-"+getTimeString(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
					currentTime.setText(getTimeString(mediaPlayer.getCurrentPosition()));
					timeline.setProgress(mediaPlayer.getCurrentPosition());
					playTime = currentTime.getText().toString();
					lengthTime = endTime.getText().toString();
					timelineWidth = timeline.getWidth();
					// Centres the slider on the new position: position × width / duration − half
					// the slider width + timeline left. Example: 30000 of 120000, width 400,
					// slider 20, left 50 gives 100 − 10 + 50 = 140.
					rlParams.leftMargin = mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration() - slider.getWidth() / 2 + timeline.getLeft();
					slider.setLayoutParams(rlParams);
					fastForwardButton.postDelayed(fastForwarding, 200);
				}else{
					mediaPlayer.seekTo(mediaPlayer.getDuration());
					endTime.setText("-"+getTimeString(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
					currentTime.setText(getTimeString(mediaPlayer.getCurrentPosition()));
					timeline.setProgress(mediaPlayer.getCurrentPosition());
					playTime = currentTime.getText().toString();
					lengthTime = endTime.getText().toString();
					timelineWidth = timeline.getWidth();
					rlParams.leftMargin = mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration() - slider.getWidth() / 2 + timeline.getLeft();
					slider.setLayoutParams(rlParams);
				}
			}
		}
	};
	
	//Keeps seeking backward while rewind is held, speeding up the longer it is held
	private Runnable rewinding = new Runnable() {
		public void run() {
			if(rewindPressed){
				int currentPosition = mediaPlayer.getCurrentPosition();
				rewindIterations++;
				if(rewindIterations < 10){
					searchSpeed = 1000;
				}else if(rewindIterations < 20){
					searchSpeed = 5000;
				}else if(rewindIterations < 30){
					searchSpeed = 10000;
				}else if(rewindIterations < 40){
					searchSpeed = 50000;
				}
				if(currentPosition - searchSpeed >= 0){
					mediaPlayer.seekTo(currentPosition - searchSpeed);
					endTime.setText("-"+getTimeString(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
					currentTime.setText(getTimeString(mediaPlayer.getCurrentPosition()));
					timeline.setProgress(mediaPlayer.getCurrentPosition());
					playTime = currentTime.getText().toString();
					lengthTime = endTime.getText().toString();
					timelineWidth = timeline.getWidth();
					rlParams.leftMargin = mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration() - slider.getWidth() / 2 + timeline.getLeft();
					slider.setLayoutParams(rlParams);
					rewindButton.postDelayed(rewinding, 200);
				}else{
					mediaPlayer.seekTo(0);
					endTime.setText("-"+getTimeString(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
					currentTime.setText(getTimeString(mediaPlayer.getCurrentPosition()));
					timeline.setProgress(mediaPlayer.getCurrentPosition());
					playTime = currentTime.getText().toString();
					lengthTime = endTime.getText().toString();
					timelineWidth = timeline.getWidth();
					rlParams.leftMargin = mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration() - slider.getWidth() / 2 + timeline.getLeft();
					slider.setLayoutParams(rlParams);
				}
			}
		}
	};
	
	/**
	 * Only sets the flag; it stops the timer's updates and does not change the layout.
	 */
	public void hideFragment(){
		fragmentHidden = true;
	}
	
	/**
	 * Removes the list's content from the current scroll view and shows the loading spinner;
	 * refreshPlayer later builds a fresh scroll view.
	 */
	public void blankList(){
		sv.removeAllViews();
		loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinner);
		loadingSpinner.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Sets mediaAction to "stop" without broadcasting it, then slides the panel down and hides it
	 * after 400 ms.
	 */
	public void hideMediaPlayer(){
			Log.v("Hiding", "Hiding the Media Player");
			MainActivity.mediaAction = "stop";
			
		   	 
		   final RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
		   rl.startAnimation(slidePlayerDown);
		   
		   rl.postDelayed(new Runnable() {
		        public void run() {
		           
		        	RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
		        	  rl.setVisibility(View.GONE);
		        }
		   }, 400);
		
	}
	
    /**
     * Shows the spinner while PodcastService is still loading; once it has every entry, records
     * the viewing time and builds the list as onActivityCreated does.
     */
    public void refreshPlayer() {
    	if(!PodcastService.gotAllSermonInfo){
		
			loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinner);
			loadingSpinner.setVisibility(View.VISIBLE);
			
		}else if(PodcastService.gotAllSermonInfo){
				

				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				String dateToParse = "empty";
				
				try{
					MainActivity.lastMessagesDate = new Date();
					dateToParse = sdf.format(MainActivity.lastMessagesDate);
				} catch (Exception e){
					
				}
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("lastMessagesDate", dateToParse);
				editor.commit();
				
			
				// Resetting to "stop" means the next cell tap toggles to "play", so the first tap
				// on the rebuilt list always requests playback.
				MainActivity.mediaAction = "stop";
				
				final DisplayMetrics dm = getResources().getDisplayMetrics();
				REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
		        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
		        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
				
				//clear out the array of image views
				imageViews.clear();
				
				loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinner);
				loadingSpinner.setVisibility(View.INVISIBLE);
				RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);

				
					sv = new ScrollView(getActivity());
					sv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					sv.setBackgroundColor(Color.TRANSPARENT);
					sv.setVerticalFadingEdgeEnabled(false);
					
					LinearLayout LL = new LinearLayout(getActivity());
					LL.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					LL.setBackgroundColor(Color.TRANSPARENT);
					LL.setOrientation(LinearLayout.VERTICAL);

					
					// Same background swipe detection as in onActivityCreated, using the swipe
					// thresholds just computed.
					LL.setOnTouchListener(new OnTouchListener() { 
					  private int padding = 0;
					  private int initialx = 0;
					  private int currentx = 0;
					   @Override
					  public boolean onTouch(View v, MotionEvent event) {
					  if (event.getAction() == MotionEvent.ACTION_DOWN)
					  {
					   padding = 0;
					   scrolling = false;
					   initialx = (int) event.getX();
					   currentx = (int) event.getX();
					   oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
					  }
					  if (event.getAction() == MotionEvent.ACTION_MOVE)
					  {
					   currentx = (int) event.getX();
					  }
					  
					  if (event.getAction() == MotionEvent.ACTION_CANCEL){
							scrolling = true;
							initialx = 0;
						}

					  
					  if (event.getAction() == MotionEvent.ACTION_UP)
					  {
						  scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
						  
						  if(scrolling) Log.v("Scroll Check", "Was Scrolling");
						  
						  float absDiff;
							if(scrollPosition - oldScroll < 0){
					    		absDiff = -(scrollPosition - oldScroll);
					    	} else {
					    		absDiff = scrollPosition - oldScroll;
					    	}
							
						  
						  if (absDiff > 20){
							  scrolling = true;
						  }
					   if(initialx == 0) Log.v("Returned", "Falsed");
					  
					   if((initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling)){
					    	Intent broadcastIntent = new Intent();
					            broadcastIntent.setAction("SWIPED_LEFT");
					            getActivity().sendBroadcast(broadcastIntent);
					                 padding = 0;
					                 initialx = 0;
					                 currentx = 0;
					   } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
					    
						   Log.v("Swiped Right", "Media Swiped Right");
				        	Intent broadcastIntent = new Intent();
				            broadcastIntent.setAction("SWIPED_RIGHT");
				            getActivity().sendBroadcast(broadcastIntent);
				        	
						   padding = 0;
								         initialx = 0;
								         currentx = 0;
					   }else{
						   if(scrolling) Log.v("Flipped Scrolling", "Flipped");
					   padding = 0;
					           initialx = 0;
					           currentx = 0;
					   }
					  }
					  return true;
					  }
					});
					
					sv.addView(LL);
					float pixelDensity2 = getActivity().getResources().getDisplayMetrics().density;
					
					//try to make a view for each cell
					seriesTag = 0;
					// Same cell construction as in onActivityCreated: one cell per title, tagged
					// with its index, with parallel lists read at that index.
					for(int i = 0; i<PodcastService.titles.size(); i++){
						
						
						
						RelativeLayout cellRL = new RelativeLayout(getActivity());
						RelativeLayout.LayoutParams layoutParamsForCell;
						
				        	if(MainActivity.isTablet){
				        		layoutParamsForCell = new RelativeLayout.LayoutParams(
					        			LayoutParams.MATCH_PARENT,
					        			(int)(120*pixelDensity2)
					        			);
				        	}else{
				        		layoutParamsForCell = new RelativeLayout.LayoutParams(
					        			LayoutParams.MATCH_PARENT,
					        			(int)(80*pixelDensity2)
					        			);
				        	}
				        
				        cellRL.setBackgroundResource(R.drawable.podcast_arrow_cell);
				        
				        cellRL.setTag(seriesTag);
				        
				        TextView title = new TextView(getActivity().getBaseContext());
				        
				        title.setTextColor(Color.BLACK);
				        title.setSingleLine(true);
				        title.setEllipsize(TruncateAt.END);
				        
				        RelativeLayout.LayoutParams layoutParamsForseriesText;
				        if(!MainActivity.isTablet){
							layoutParamsForseriesText = new RelativeLayout.LayoutParams(
					        			LayoutParams.MATCH_PARENT,
					        			(int)(55*pixelDensity2)
					        			);
							
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						    title.setPadding((int)(20*pixelDensity2),(int) (15*pixelDensity2), (int)(80*pixelDensity2), 0);
						}else{
							layoutParamsForseriesText = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int)(70*pixelDensity2)
									);
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
						    title.setPadding((int)(30*pixelDensity2),(int) (20*pixelDensity2), (int)(110*pixelDensity2), 0);
						}
				       
				        	title.setText(PodcastService.titles.get(i).toString());
							title.setTypeface(MainActivity.openSans);
							title.setTextColor(Color.rgb(0, 56, 128));
							title.setGravity(Gravity.LEFT);
							cellRL.addView(title, layoutParamsForseriesText);
				        
				        TextView details = new TextView(getActivity().getBaseContext());

				        details.setTextColor(Color.BLACK);
				        details.setSingleLine(true);
				        details.setEllipsize(TruncateAt.END);
				        
				        RelativeLayout.LayoutParams layoutParamsForDetails;
				        if(!MainActivity.isTablet){
							layoutParamsForDetails  = new RelativeLayout.LayoutParams(
					        			LayoutParams.MATCH_PARENT,
					        			(int)(80*pixelDensity2)
					        			);
							
							details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
							details.setPadding((int)(20*pixelDensity2),(int) (40*pixelDensity2), (int)(80*pixelDensity2), 0);
				           
						}else{
							layoutParamsForDetails  = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									(int)(120*pixelDensity2)
									);
							
							details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
							details.setPadding((int)(30*pixelDensity2),(int) (60*pixelDensity2), (int)(110*pixelDensity2), 0);
				            
						}
				        details.setText(PodcastService.dates.get(i).toString()+" | "+PodcastService.speaker.get(i).toString());
				        details.setTypeface(MainActivity.openSans);
						details.setTextColor(Color.parseColor("#999999"));
						details.setGravity(Gravity.LEFT);
						cellRL.addView(details, layoutParamsForDetails);

				        // Same click sequence as in onActivityCreated, except that on tablets the
				        // panel title is set to 32 dp and the description keeps its size.
				        cellRL.setOnClickListener(new OnClickListener() {

				            
				            @Override
				            public void onClick(final View v) {
				                
				            	currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
								endTime = (TextView) getActivity().findViewById(R.id.endTime);
								preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
								playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
								playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
								
								MainActivity.currentPlayingPodcastInt = (Integer) v.getTag();
								
								TextView description = (TextView) getActivity().findViewById(R.id.descriptionText);
			    				description.setText(PodcastService.descriptions.get(MainActivity.currentPlayingPodcastInt).toString());
			    				
			    				if(description.getText().equals("N/A")){
			    					description.setText("");
			    				}
			    				
			    				TextView playerTitle = (TextView) getActivity().findViewById(R.id.playerTitle);
			    				playerTitle.setText(PodcastService.titles.get(MainActivity.currentPlayingPodcastInt).toString());
			    				
			    				TextView playerDetails = (TextView) getActivity().findViewById(R.id.playerDetails);
			    				playerDetails.setText(PodcastService.dates.get(MainActivity.currentPlayingPodcastInt)
			    						.toString()+" | "+PodcastService.speaker.get(MainActivity.currentPlayingPodcastInt).toString());
			    				
			    				if(MainActivity.isTablet){
									playerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
									playerDetails.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
									currentTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
									endTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
								}
			    				
			    				currentTime.setText("00:00");
								endTime.setText("--:--");
								playTime = "00:00";
								lengthTime = "--:--";
								preppingPodcastSpinner.setVisibility(View.VISIBLE);
								playPauseButton.setVisibility(View.INVISIBLE);
								
								MainActivity.podcastURL = PodcastService.links.get((Integer) v.getTag()).toString();
								
								if(MainActivity.mediaAction.equals("stop")){
									Log.v("Trying", "Trying to Play");
									MainActivity.mediaAction = "play";
								}else{
									Log.v("Trying", "Trying to Stop");
									MainActivity.mediaAction = "stop";
								}
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("MEDIA_ACTION");
								getActivity().sendBroadcast(broadcastIntent);
				                
				            	
				            	final RelativeLayout detailsRL = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
						   		detailsRL.startAnimation(hidePlayerDown);
						   		hidePlayerDown.setFillAfter(true);
						   		detailsRL.postDelayed(new Runnable() {
						            public void run() {
						               
						            	final RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
						            	rl.setVisibility(View.VISIBLE);
						            	
						            	rl.postDelayed(new Runnable() {
								            public void run() {
								               
								            	RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
								            	rl.startAnimation(slidePlayerUp);
								            	slidePlayerUp.setFillAfter(true);
								            	
								            }
								       }, 20);
						            }
						       }, 10);
				            }
				        });
				        
				      
				 // Returns true only when ACTION_UP completes a swipe, so plain taps still reach
				 // the click listener above.
				 cellRL.setOnTouchListener(new OnTouchListener() { 
				  private int padding = 0;
				  private int initialx = 0;
				  private int currentx = 0;
				   @Override
				  public boolean onTouch(View v, MotionEvent event) {
				  if (event.getAction() == MotionEvent.ACTION_DOWN)
				  {
				   padding = 0;
				    scrolling = false;
				   initialx = (int) event.getX();
				   currentx = (int) event.getX();
				   oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
				  }
				  if (event.getAction() == MotionEvent.ACTION_MOVE)
				  {
				   
				   currentx = (int) event.getX();
				  }
				  
				  if (event.getAction() == MotionEvent.ACTION_CANCEL){
						scrolling = true;
						initialx = 0;
					}

				  
				  if (event.getAction() == MotionEvent.ACTION_UP)
				  {
				    scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
				    float absDiff;
					if(scrollPosition - oldScroll < 0){
			    		absDiff = -(scrollPosition - oldScroll);
			    	} else {
			    		absDiff = scrollPosition - oldScroll;
			    	}
					
				    
					if (absDiff > 20){
						  scrolling = true;
					  }
				  
				    
				   if((initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling)){
				    	Intent broadcastIntent = new Intent();
				            broadcastIntent.setAction("SWIPED_LEFT");
				            getActivity().sendBroadcast(broadcastIntent);
			                  padding = 0;
			                  initialx = 0;
			                  currentx = 0;
				                   
				             return true;
				   } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
			        	Intent broadcastIntent = new Intent();
			            broadcastIntent.setAction("SWIPED_RIGHT");
			            getActivity().sendBroadcast(broadcastIntent);
			        	
					   padding = 0;
			                    initialx = 0;
			                    currentx = 0;
								      
					       
								  
				             return true;
				   } else{
				        padding = 0;
				           initialx = 0;
				           currentx = 0;
				            return false;
				   }
				   
				  }
				  return false;
				  }
				  });
				        	
				        LL.addView(cellRL, layoutParamsForCell);

						seriesTag++;
						}
				// The new scroll view becomes sv, so later touch listeners and blankList work on
				// this list.
				rl.addView(sv);
				
		}
    }
	
	
	
	/**
	 * Copies element [1] of each seriesBitmapArray entry into the image view at the same index.
	 * imageViews must hold at least as many views as seriesBitmapArray has entries, or get(i)
	 * throws.
	 */
	public void changeImages(){
		for(int i = 0; i<MainActivity.seriesBitmapArray.size(); i++){
			ImageView iView = imageViews.get(i);
			iView.setImageBitmap((Bitmap) MainActivity.seriesBitmapArray.get(i)[1]);	
		}
		
	}
	
	/**
	 * Tiles the view's background in both directions when it is a BitmapDrawable; a null
	 * background or any other drawable type is left as it is.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if(bg != null) {
			if(bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			}
		}
	}
	
	/**
	 * Back handling: with the panel hidden, GO_HOME is broadcast; otherwise the panel slides down
	 * and is hidden after 400 ms. Unlike the close button, this leaves mediaAction and playback as
	 * they are.
	 */
	public void backIntercepted(){
		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
		if(rl.getVisibility() == View.GONE){
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("GO_HOME");
			getActivity().sendBroadcast(broadcastIntent);
		}else{
			 rl.startAnimation(slidePlayerDown);
		       
		       rl.postDelayed(new Runnable() {
		            public void run() {
		               
		            	RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.playerLayout);
		        		   
		        		
		            	  rl.setVisibility(View.GONE);
		            }
		       }, 400);
		}
		
		
	}
	
	/**
	 * Makes the list container visible again.
	 */
	public void checkForActive(){
		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);
		rl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loads the chosen track into this fragment's own player. A new player is created the first
	 * time; later calls stop and reset the existing one. The adapter's selection is updated even
	 * if setup throws. The layout has no separate play and pause buttons, timeline or slider, so
	 * those are reset only when they are there.
	 */
	public void confirmToSwitch(int position, MediaArrayAdapter adaptor){
		try{
			currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
			endTime = (TextView) getActivity().findViewById(R.id.endTime);
			preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
			playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
			title = (TextView) getActivity().findViewById(R.id.playerTitle);
			
			preppingPodcastSpinner.setVisibility(View.VISIBLE);
			playPauseButton.setVisibility(View.INVISIBLE);
			// A first call creates the player; later calls stop and reset it, since setDataSource
			// is only allowed in the idle state.
			if(mediaPlayer == null){
				mediaPlayer = new MediaPlayer();
			}else{
				playPauseButton.setImageResource(R.drawable.podcast_play_button);
				mediaPlayer.stop();
				mediaPlayer.reset();
				playingNow = false;
			}
			
			trackPosition = position;
			
			currentTime.setText("00:00:00");
			endTime.setText("--:--:--");
			playTime = "00:00:00";
			lengthTime = "--:--:--";
			if(pauseButton != null){
				pauseButton.setImageResource(R.drawable.android_icon);
				playButton.setImageResource(R.drawable.android_icon);
				timeline.setProgress(0);
				
				rlParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
				rlParams.leftMargin = 0;
				slider.setLayoutParams(rlParams);
			}
	
			title.setText(PodcastService.titles.get(position).toString());
			
			// prepareAsync returns right away; onPrepared then clears preparing. The completion
			// listener is registered afterwards, still before playback can start.
			mediaPlayer.setDataSource(PodcastService.links.get(position).toString());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			preparing = true;
			mediaPlayer.prepareAsync();
				
			mediaPlayer.setOnCompletionListener(this);
			
		
		}catch(Exception e){ e.printStackTrace(); }
				// Outside the try, so the adapter shows the new selection even when loading the
				// track failed.
				adaptor.setSelectedPosition(position);
	}
	
	/**
	 * Shows the spinner in place of the play/pause button while the shared player buffers.
	 */
	public void onBufferingFromMain(){
		preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
		playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
		
		preppingPodcastSpinner.setVisibility(View.VISIBLE);
		playPauseButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Resets the panel for a new request: zero labels, spinner shown, bar at its start position,
	 * then the same mediaAction toggle and MEDIA_ACTION broadcast as a cell tap.
	 */
	public void startPlayingPodcast(){
		currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
		endTime = (TextView) getActivity().findViewById(R.id.endTime);
		preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
		playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
		
		preppingPodcastSpinner.setVisibility(View.VISIBLE);
		playPauseButton.setVisibility(View.INVISIBLE);
		
		currentTime.setText("00:00");
		endTime.setText("--:--");
		playTime = "00:00";
		lengthTime = "--:--";
		
			
		playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
		rlParams = (RelativeLayout.LayoutParams) playerProgressBar.getLayoutParams();
		// Start position of the progress bar, the same as the timer formula at position 0. For
		// W=1080: −1080 × 0.77 = −831.6, cast to −831 on the left and 831 on the right.
		rlParams.setMargins((int) (float) (-Measuredwidth*.77),0,(int) (float) (Measuredwidth*.77),0);
		playerProgressBar.setLayoutParams(rlParams);
		
		MainActivity.podcastURL = PodcastService.links.get(MainActivity.currentPlayingPodcastInt).toString();
		if(MainActivity.mediaAction.equals("stop")){
			MainActivity.mediaAction = "play";
		}else{
			MainActivity.mediaAction = "stop";
		}
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("MEDIA_ACTION");
		getActivity().sendBroadcast(broadcastIntent);
		
	}
	
	/**
	 * Finishes a prepare of the shared player: clears preparing, puts the bar at its start, shows
	 * the full length and brings back the button with the play icon. mediaAction is set to "stop",
	 * so playback does not start here; the next toggle requests "play".
	 */
	public void onPreparedFromMain(){
		Log.i("Prepared","Prepared! "+String.valueOf(MainActivity.mediaPlayer.getDuration()));
		currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
		endTime = (TextView) getActivity().findViewById(R.id.endTime);
		preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
		playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
		playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
		
		preparing = false;
		preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.loadingRSSSpinnerPlayer);
		preppingPodcastSpinner.setVisibility(View.GONE);
		
		playerProgressBar = getActivity().findViewById(R.id.playerProgressBar);
		rlParams = (RelativeLayout.LayoutParams) playerProgressBar.getLayoutParams();
		// Right margin: −(int)(−0.77W) gives +0.77W, the same placement as startPlayingPodcast.
		rlParams.setMargins((int) (float) (-Measuredwidth*.77),0,-(int) (float) (-Measuredwidth*.77),0);
		playerProgressBar.setLayoutParams(rlParams);
		
		endTime.setText("-"+getTimeString(MainActivity.mediaPlayer.getDuration()));
		lengthTime = endTime.getText().toString();
		preppingPodcastSpinner.setVisibility(View.INVISIBLE);
		MainActivity.mediaAction = "stop";
		// Starts another timer chain with its first tick after one second.
		playerProgressBar.postDelayed(onEverySecond, 1000);
		playPauseButton.setImageResource(R.drawable.podcast_play_button);
		playPauseButton.setVisibility(View.VISIBLE);
	}
	
}
