/*
 * Shows a feed of posts from a shared JSON array that FacebookService holds, keeping only posts
 * whose author name contains a fixed page name, in a pull-to-refresh list. onActivityCreated sets
 * the bars for the current orientation, the background toggle and the refresh listener, then
 * builds the rows, attaches the adapter, footer and swipe listener. gotFacebookFeed repeats the
 * build later and reloads the same adapter in place. It reads loadingSpinner and view, so it must
 * run only after onActivityCreated. The toggle, swipe detection and image lookup share static
 * state in MainActivity and FacebookArrayAdapter.
 */
package com.brilerex.newlifeapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The listener interfaces the fragment implements all have empty or do-nothing bodies; the list's
 * real touch and scroll handling comes from the anonymous listeners set in onActivityCreated and
 * gotFacebookFeed.
 */
public class FacebookFragment extends ListFragment implements OnTouchListener, OnItemClickListener, AbsListView.OnScrollListener{

	/**
	 * Assigned in onActivityCreated. gotFacebookFeed hides it without a null check, so calling
	 * gotFacebookFeed before onActivityCreated throws.
	 */
	ProgressBar loadingSpinner;
	ImageView loadingSpinnerBG;
	/**
	 * Created in onActivityCreated when the first build succeeds; gotFacebookFeed reuses it
	 * through reload and creates one only if it is still null.
	 */
	FacebookArrayAdapter adapter;
	/**
	 * matchingPostCount is the number of matching posts found by the date pass; filledRowCount is
	 * the number of rows filled so far.
	 */
	int matchingPostCount = 0;
	int filledRowCount = 0;
	/**
	 * Replaced by a new instance on every build and set on the list each time, so only the newest
	 * one receives touches.
	 */
	public OnTouchListener gestureListener;
	/**
	 * Set in both build paths; once true, gotFacebookFeed skips adding the blank footer, because
	 * every addFooterView call adds another row.
	 */
	boolean addedFooter = false;
	/**
	 * Set by the pull-to-refresh callback and cleared at the end of gotFacebookFeed, so the pull
	 * header is closed only for refreshes the user started by pulling.
	 */
	boolean retrievingFeedFromPull = false;
	/**
	 * Read and set only in gotFacebookFeed; onActivityCreated attaches the adapter itself without
	 * touching this flag.
	 */
	boolean addedAdapter = false;
	/**
	 * Root of the inflated layout, used to find the list; it is null until onCreateView runs.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.facebook_fragment, container, false);
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		//reset layout params
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			ImageView topBar = (ImageView)getActivity().findViewById(R.id.facebookTopBar);
			topBar.setVisibility(View.GONE);
			
			RelativeLayout nameBar = (RelativeLayout)getActivity().findViewById(R.id.facebookNameBar);
			ImageView shadow = (ImageView)getActivity().findViewById(R.id.facebookShadow);
			nameBar.setVisibility(View.GONE);
			shadow.setVisibility(View.GONE);
			
			ImageView colorButton = (ImageView)getActivity().findViewById(R.id.backgroundColorButton);
			colorButton.setVisibility(View.GONE);
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			ImageView topBar = (ImageView)getActivity().findViewById(R.id.facebookTopBar);
			topBar.setVisibility(View.VISIBLE);
			
			RelativeLayout nameBar = (RelativeLayout)getActivity().findViewById(R.id.facebookNameBar);
			ImageView shadow = (ImageView)getActivity().findViewById(R.id.facebookShadow);
			nameBar.setVisibility(View.VISIBLE);
			shadow.setVisibility(View.VISIBLE);
			// bringToFront moves the shadow to the top of its parent's drawing order, so it draws
			// over the views it overlaps once they are visible again.
			shadow.bringToFront();
			
			ImageView colorButton = (ImageView)getActivity().findViewById(R.id.backgroundColorButton);
			colorButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Applies the same visibility choice for the orientation at creation time. Here any
		// orientation other than portrait takes the hidden branch, unlike onConfigurationChanged.
		if (getActivity() != null) {
			if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				ImageView topBar = (ImageView)getActivity().findViewById(R.id.facebookTopBar);
				topBar.setVisibility(View.VISIBLE);
				
				RelativeLayout nameBar = (RelativeLayout)getActivity().findViewById(R.id.facebookNameBar);
				ImageView shadow = (ImageView)getActivity().findViewById(R.id.facebookShadow);
				nameBar.setVisibility(View.VISIBLE);
				shadow.setVisibility(View.VISIBLE);
				shadow.bringToFront();
				
				ImageView colorButton = (ImageView)getActivity().findViewById(R.id.backgroundColorButton);
				colorButton.setVisibility(View.VISIBLE);
			}
			else{
				ImageView topBar = (ImageView)getActivity().findViewById(R.id.facebookTopBar);
				topBar.setVisibility(View.GONE);
				
				RelativeLayout nameBar = (RelativeLayout)getActivity().findViewById(R.id.facebookNameBar);
				ImageView shadow = (ImageView)getActivity().findViewById(R.id.facebookShadow);
				nameBar.setVisibility(View.GONE);
				shadow.setVisibility(View.GONE);
				
				ImageView colorButton = (ImageView)getActivity().findViewById(R.id.backgroundColorButton);
				colorButton.setVisibility(View.GONE);
			}
		}
		
		// The tiled background needs its bitmap set to repeat, or the image would be drawn once
		// and stretched.
		LinearLayout backLL = (LinearLayout)getActivity().findViewById(R.id.tiledFacebookBackground);
		fixBackgroundRepeat(backLL);

		// Both counters are reset before the build, because the second pass indexes its arrays
		// from filledRowCount.
		matchingPostCount = 0;
		filledRowCount = 0;

		TextView facebookName = (TextView)getActivity().findViewById(R.id.facebookName);
		facebookName.setText("Riverside Community Church");
		// Tapping the page name opens the page in whichever app handles a VIEW intent for that web
		// address.
		facebookName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent facebookPageIntent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://www.facebook.com/pages/Riverside-Community-Church/1000000000?fref=ts"));
				startActivity(facebookPageIntent);
			}
		});
		
		// These outer references are used only to set the initial icons below; the click handler
		// looks the views up again.
		final ImageView twitFlipper = (ImageView)getActivity().findViewById(R.id.flippingImage);
		final ImageView twitFlipper2 = (ImageView)getActivity().findViewById(R.id.flippingImage2);
		final ImageView backgroundButton = (ImageView)getActivity().findViewById(R.id.backgroundColorButton);
		// Flips the theme each tap: it stores the choice under the "background" key, updates the
		// shared static flag, swaps the list background and icons, then rebuilds the rows through
		// gotFacebookFeed.
		backgroundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ListView facebookListView = (ListView)view.findViewById(android.R.id.list);
				
				ImageView twitFlipper = (ImageView)getActivity().findViewById(R.id.flippingImage);
				ImageView twitFlipper2 = (ImageView)getActivity().findViewById(R.id.flippingImage2);
				
				if(MainActivity.whiteBackground){
					SharedPreferences settings;
					Editor editor;
					settings = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
					editor = settings.edit();
					
					editor.putString("background", "dark");
					// commit writes the preference synchronously on this thread; its boolean
					// result is not checked.
					editor.commit();
					
					MainActivity.whiteBackground = false;
					
					// Transparent lets the tiled background behind the list show;
					// fixBackgroundRepeat then sets repeat tiling on the list's own background if
					// it is a bitmap.
					facebookListView.setBackgroundColor(Color.TRANSPARENT);
					fixBackgroundRepeat(facebookListView);
					
					((ImageView)getActivity().findViewById(R.id.backgroundColorButton)).setImageResource(R.drawable.background_color_white);
					
					twitFlipper2.setImageResource(R.drawable.twit_face_flipper);
					twitFlipper.setImageResource(R.drawable.twit_face_flipper_flipped);
					gotFacebookFeed();
				}
				else{
					SharedPreferences settings;
					Editor editor;
					settings = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
					editor = settings.edit();
					
					editor.putString("background", "white");
					editor.commit();
					
					MainActivity.whiteBackground = true;
					facebookListView.setBackgroundColor(Color.WHITE);
					
					((ImageView)getActivity().findViewById(R.id.backgroundColorButton)).setImageResource(R.drawable.background_color_dark);
					
					twitFlipper2.setImageResource(R.drawable.twit_face_flipper_dark);
					twitFlipper.setImageResource(R.drawable.twit_face_flipper_flipped_dark);

					gotFacebookFeed();

				}

			}
		});

		ListView facebookListView = (ListView)view.findViewById(android.R.id.list);

		// The starting theme comes from the static flag in MainActivity, so it matches whatever
		// the toggle last set.
		if(MainActivity.whiteBackground){
			backgroundButton.setImageResource(R.drawable.background_color_dark);
			
			twitFlipper2.setImageResource(R.drawable.twit_face_flipper_dark);
			twitFlipper.setImageResource(R.drawable.twit_face_flipper_flipped_dark);
			
			facebookListView.setBackgroundColor(Color.WHITE);
		}
		else{
			backgroundButton.setImageResource(R.drawable.background_color_white);
			facebookListView.setBackgroundColor(Color.TRANSPARENT);
			fixBackgroundRepeat(facebookListView);
			
			twitFlipper2.setImageResource(R.drawable.twit_face_flipper);
			twitFlipper.setImageResource(R.drawable.twit_face_flipper_flipped);
		}
		
		((PullToRefreshListView)getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				retrievingFeedFromPull = true;
				getActivity().startService(new Intent(getActivity().getBaseContext(), FacebookService.class));
			}
		});

		//get date, format it, and put into list
		List<String> facebookDate = new ArrayList<String>();
		// Any other exception, such as a missing "from", stops this pass at that post, so later
		// posts get no date.
		try{
			// If the shared array is null, length() throws, the catch below ends the pass and the
			// list stays empty.
			for(int i = 0; i<FacebookService.jsonArrayFacebook.length(); i++){
				String fromInfo = String.valueOf(FacebookService.jsonArrayFacebook.getJSONObject(i).getJSONObject("from").getString("name"));
				// contains, not equals, so any author name that includes the page name also counts
				// as a match.
				if(fromInfo.contains("Riverside Community Church")){
					matchingPostCount++;

					JSONObject jsonObject = FacebookService.jsonArrayFacebook.getJSONObject(i);

					// ZZZZ in SimpleDateFormat reads an RFC 822 offset such as +0000, so a
					// created_time ending in that form parses to an absolute time.
					DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ");
					DateFormat df2 = new SimpleDateFormat("MM/dd/yyyy");

					long end = new Date().getTime();
					
					long start = 0;
					try{
						start = df1.parse(jsonObject.getString("created_time")).getTime();
					}
					catch(Exception e){
						// A post with no readable date gets an empty date, so that each row keeps
						// its own date.
						facebookDate.add("");
						continue;
					}

					long difference = end - start;
					
					// 3600000 ms is one hour and 86400000 ms is one day. A post 9000000 ms old
					// gives 9000000 / 3600000 = 2, so "2 hr". Under an hour, including a time
					// ahead of the clock, gives "Now".
					if(difference < 3600000){
						facebookDate.add("Now");
					}
					else if(difference < 86400000){
						facebookDate.add(String.valueOf((int)(difference/3600000))+" hr");
					}
					else{
						// Posts a day or older show the date as MM/dd/yyyy in the device's default
						// time zone; the string is parsed a second time for this.
						facebookDate.add(df2.format(df1.parse(jsonObject.getString("created_time"))));
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		loadingSpinner = (ProgressBar)getActivity().findViewById(R.id.loadingFacebookSpinner);
		loadingSpinnerBG = (ImageView)getActivity().findViewById(R.id.facebookProgressBackground);
		
		try{
			// With a non-empty feed the spinner is hidden. A null array throws here and the catch
			// shows the spinner; an empty array leaves it as it was.
			if(FacebookService.jsonArrayFacebook.length() > 0){
				loadingSpinner.setVisibility(View.INVISIBLE);
				loadingSpinnerBG.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e){
			loadingSpinner.setVisibility(View.VISIBLE);
			loadingSpinnerBG.setVisibility(View.VISIBLE);
		}

		try{			
			// Sized by matchingPostCount from the date pass. Both passes must use the same name
			// filter, because filledRowCount indexes this array and facebookDate, so both must list
			// the same posts in the same order.
			FacebookDetails facebook_data[] = new FacebookDetails[matchingPostCount];

			// Second pass over the same array, turning each matching post into a row in the same
			// order as the date labels.
			for(int i = 0; i<FacebookService.jsonArrayFacebook.length(); i++){
				String fromInfo = String.valueOf(FacebookService.jsonArrayFacebook.getJSONObject(i).getJSONObject("from").getString("name"));
				if(fromInfo.contains("Riverside Community Church")){

					String textToUse = "";
					if(!FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
						textToUse = FacebookService.jsonArrayFacebook.getJSONObject(i).getString("message");

						Pattern pattern3 = Pattern.compile("([hH][tT][tT][pP][sS]?:\\/\\/[^\\s,'\">\\]\\)]*[^\\.\\s,'\">\\]\\)])");
						Matcher m3 = pattern3.matcher(textToUse);
						// Each match is linked where it stands, so a link given twice is linked
						// once in each place.
						StringBuffer linked3 = new StringBuffer();
						while(m3.find()){
							m3.appendReplacement(linked3, "<a href=\"$1\">$1</a>");
						}
						textToUse = m3.appendTail(linked3).toString();

						// Runs after URL linking; a mention or tag followed by "</a>" with no "<"
						// between is inside a link made above and stays as it is.
						// Example: "@abc" links to twitter.com/abc.
						Pattern pattern = Pattern.compile("(@[a-zA-Z0-9_]+)(?![^<]*</a>)"); 
						Matcher m = pattern.matcher(textToUse);
						StringBuffer linked = new StringBuffer();
						while(m.find()){
							// The @ is dropped only for the profile path; $1 keeps it in the link
							// text, so "@abc" still shows as "@abc".
							String modifiedString = m.group(1).replace("@", "");
							m.appendReplacement(linked, "<a href=\"http://twitter.com/"+modifiedString+"\">$1</a>");
						}
						textToUse = m.appendTail(linked).toString();

						// Hashtags become search links, with %23 as the encoded # in the query:
						// "#news" searches for %23news. The same lookahead as for mentions leaves
						// tags inside links made above untouched.
						Pattern pattern2 = Pattern.compile("(#[a-zA-Z0-9_]+)(?![^<]*</a>)"); 
						Matcher m2 = pattern2.matcher(textToUse);
						StringBuffer linked2 = new StringBuffer();
						while(m2.find()){
							String modifiedString = m2.group(1).replace("#", "");
							m2.appendReplacement(linked2, "<a href=\"https://twitter.com/search?q=%23"+modifiedString+"&src=hash\">$1</a>");
						}
						textToUse = m2.appendTail(linked2).toString();
					}

					// Each row gets one of three images: a cached bitmap found for the post's
					// picture address, none when the post has no picture, or a freshly decoded
					// loading placeholder when the address is not yet cached.
					boolean foundImage = false;
					int bitmapIndex = 0;
					ImageView imgToUse = new ImageView(getActivity().getBaseContext());
					boolean noPic = false;
					if(!FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("picture")){
						String urlStringToUse = FacebookService.jsonArrayFacebook.getJSONObject(i).getString("picture");

						//request the larger image variant
						if(!MainActivity.lowMemoryDevice){
							urlStringToUse = urlStringToUse.replace("_s.", "_n.");

							String[] split = urlStringToUse.split("/");
							for (int s = 0; s < split.length; s++) {
								if(s==0){
									urlStringToUse = split[0];
								}
								else if(s!=3){
									urlStringToUse = urlStringToUse+"/"+split[s];
								}
								else if(s==3){
									urlStringToUse = urlStringToUse+"/"+split[s]+"/"+"s320x320";
								}
							}
						}

						// Each cache entry holds the address at index 0 and the bitmap at index 1.
						// The whole list is scanned, so if several entries contain the address,
						// the last one wins.
						for(int y=0; y<MainActivity.bitmapArray.size(); y++){
							String imageToCompare = String.valueOf(MainActivity.bitmapArray.get(y)[0]);
							if(imageToCompare.contains(urlStringToUse)){
								foundImage = true;
								imgToUse.setImageBitmap((Bitmap)MainActivity.bitmapArray.get(y)[1]);
								bitmapIndex = y;
							}			
						}
					}
					else{
						noPic = true;
					}

					// When message is null, textToUse is still the empty string, so both inner
					// branches pass empty text.
					if(foundImage){
						if(FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
							// If the date pass stopped early, facebookDate has fewer labels than
							// rows; get then throws, the catch ends this build and no adapter is
							// created.
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, "", facebookDate.get(filledRowCount),(Bitmap)MainActivity.bitmapArray.get(bitmapIndex)[1]);
						}
						else{
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, textToUse, facebookDate.get(filledRowCount),(Bitmap)MainActivity.bitmapArray.get(bitmapIndex)[1]);
						}
					}
					else if(noPic){
						if(FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, "", facebookDate.get(filledRowCount),null);
						}
						else{
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, textToUse, facebookDate.get(filledRowCount),null);
						}
					}
					else{
						if(FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, "", facebookDate.get(filledRowCount),BitmapFactory.decodeResource(getResources(), R.drawable.loading));
						}
						else{
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, textToUse, facebookDate.get(filledRowCount),BitmapFactory.decodeResource(getResources(), R.drawable.loading));
						}
					}

					// Counts rows filled so far, and so also picks the slot and date label for the
					// next matching post.
					filledRowCount++;
				}
			}		

			// Every slot is filled only when both passes matched the same posts; otherwise the
			// build already ended in the catch.
			adapter = new FacebookArrayAdapter(getActivity(), R.layout.facebook_list_view, facebook_data);
			
			// Any scroll callback marks the shared scrolling flag, which the touch listener reads
			// to tell a list scroll apart from a sideways swipe.
			facebookListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			    @Override
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
			    }

			    @Override
			    public void onScroll(AbsListView view, int firstVisibleItem,
			            int visibleItemCount, int totalItemCount) {
			        FacebookArrayAdapter.scrolling = true;
			    }
			});
			
			// Converts density-independent distances to pixels, rounding by adding 0.5 before the
			// cast. At densityDpi 320: 120 * 320 / 160 + 0.5 = 240.5, so 240 px; the other two
			// give 500 and 400.
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);

			// On ACTION_DOWN it records x and clears scrolling; MOVE tracks x; UP compares them.
			// With a 240 px threshold, down at 400 and up at 100 moves 300 left, so SWIPED_LEFT is
			// broadcast and the event consumed. Up at 700 gives SWIPED_RIGHT. Any scroll in
			// between blocks both.
			gestureListener = new OnTouchListener() {
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						padding = 0;
						
						FacebookArrayAdapter.scrolling = false;
						initialx = (int) event.getX();
						currentx = (int) event.getX();
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int) event.getX();
					}
					// A cancelled gesture marks scrolling, so the next UP cannot count as a swipe
					// unless a new DOWN clears the flag first.
					if (event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						FacebookArrayAdapter.scrolling = true;
						initialx = 0;
					}
					else if( event.getAction() == MotionEvent.ACTION_UP )
					{
						if( initialx - currentx > REL_SWIPE_MIN_DISTANCE && !FacebookArrayAdapter.scrolling )
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(broadcastIntent);
							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;
						}
						else if( initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !FacebookArrayAdapter.scrolling )
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SWIPED_RIGHT");
							getActivity().sendBroadcast(broadcastIntent);
							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;
						}
						else
						{
							// A release that is not a swipe clears scrolling and returns false, so
							// the list still handles the tap or scroll normally.
							if(FacebookArrayAdapter.scrolling){
								FacebookArrayAdapter.scrolling = false;
							}
							
							padding = 0;
							initialx = 0;
							currentx = 0;
						}
					}
					return false;
				}
			};

			facebookListView.setOnTouchListener(gestureListener);

			// Adds a blank row after the posts. On older Android versions addFooterView must be
			// called before setAdapter, which this order keeps.
			View footer = getActivity().getLayoutInflater().inflate(R.layout.blank_footer, null);
			facebookListView.addFooterView(footer);

			facebookListView.setAdapter(adapter);

			// The footer is in, so gotFacebookFeed adds no other.
			addedFooter = true;

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all rows from the current shared array with the same two passes as
	 * onActivityCreated, then swaps the data into the existing adapter. It needs loadingSpinner
	 * and view from the earlier lifecycle calls, and it finishes a pending pull refresh even when
	 * the build fails.
	 */
	public void gotFacebookFeed(){
		matchingPostCount = 0;
		filledRowCount = 0;

		// The spinner is hidden unconditionally, since this method runs only once a feed is on
		// hand, even an empty one.
		loadingSpinner.setVisibility(View.INVISIBLE);
		loadingSpinnerBG.setVisibility(View.INVISIBLE);
		
		//get date, format it, and put into list
		List<String> facebookDate = new ArrayList<String>();
		try{
			for(int i = 0; i<FacebookService.jsonArrayFacebook.length(); i++){
				String fromInfo = String.valueOf(FacebookService.jsonArrayFacebook.getJSONObject(i).getJSONObject("from").getString("name"));
				if(fromInfo.contains("Riverside Community Church")){
					matchingPostCount++;

					JSONObject jsonObject = FacebookService.jsonArrayFacebook.getJSONObject(i);

					DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ");
					DateFormat df2 = new SimpleDateFormat("MM/dd/yyyy");

					long end = new Date().getTime();
					
					long start = 0;
					try{
						start = df1.parse(jsonObject.getString("created_time")).getTime();
					}
					catch(Exception e){
						// A post with no readable date gets an empty date, so that each row keeps
						// its own date.
						facebookDate.add("");
						continue;
					}

					long difference = end - start;
					
					if(difference < 3600000){
						facebookDate.add("Now");
					}
					else if(difference < 86400000){
						facebookDate.add(String.valueOf((int)(difference/3600000))+" hr");
					}
					else{
						facebookDate.add(df2.format(df1.parse(jsonObject.getString("created_time"))));
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		try{			
			// Same sizing rule as in onActivityCreated: both passes must match the same posts, or
			// the date lookups below go out of range.
			FacebookDetails facebook_data[] = new FacebookDetails[matchingPostCount];

			for(int i = 0; i<FacebookService.jsonArrayFacebook.length(); i++){
				String fromInfo = String.valueOf(FacebookService.jsonArrayFacebook.getJSONObject(i).getJSONObject("from").getString("name"));
				if(fromInfo.contains("Riverside Community Church")){

					String textToUse = "";
					if(!FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
						textToUse = FacebookService.jsonArrayFacebook.getJSONObject(i).getString("message");

						Pattern pattern3 = Pattern.compile("([hH][tT][tT][pP][sS]?:\\/\\/[^\\s,'\">\\]\\)]*[^\\.\\s,'\">\\]\\)])");
						Matcher m3 = pattern3.matcher(textToUse);
						StringBuffer linked3 = new StringBuffer();
						while(m3.find()){
							m3.appendReplacement(linked3, "<a href=\"$1\">$1</a>");
						}
						textToUse = m3.appendTail(linked3).toString();

						Pattern pattern = Pattern.compile("(@[a-zA-Z0-9_]+)(?![^<]*</a>)"); 
						Matcher m = pattern.matcher(textToUse);
						StringBuffer linked = new StringBuffer();
						while(m.find()){
							String modifiedString = m.group(1).replace("@", "");
							m.appendReplacement(linked, "<a href=\"http://twitter.com/"+modifiedString+"\">$1</a>");
						}
						textToUse = m.appendTail(linked).toString();

						Pattern pattern2 = Pattern.compile("(#[a-zA-Z0-9_]+)(?![^<]*</a>)"); 
						Matcher m2 = pattern2.matcher(textToUse);
						StringBuffer linked2 = new StringBuffer();
						while(m2.find()){
							String modifiedString = m2.group(1).replace("#", "");
							m2.appendReplacement(linked2, "<a href=\"https://twitter.com/search?q=%23"+modifiedString+"&src=hash\">$1</a>");
						}
						textToUse = m2.appendTail(linked2).toString();
					}

					boolean foundImage = false;
					int bitmapIndex = 0;
					ImageView imgToUse = new ImageView(getActivity().getBaseContext());
					boolean noPic = false;
					if(!FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("picture")){
						String urlStringToUse = FacebookService.jsonArrayFacebook.getJSONObject(i).getString("picture");

						//request the larger image variant
						if(!MainActivity.lowMemoryDevice){
							urlStringToUse = urlStringToUse.replace("_s.", "_n.");

							String[] split = urlStringToUse.split("/");
							for (int s = 0; s < split.length; s++) {
								if(s==0){
									urlStringToUse = split[0];
								}
								else if(s!=3){
									urlStringToUse = urlStringToUse+"/"+split[s];
								}
								else if(s==3){
									urlStringToUse = urlStringToUse+"/"+split[s]+"/"+"s320x320";
								}
							}
						}

						for(int y=0; y<MainActivity.bitmapArray.size(); y++){
							String imageToCompare = String.valueOf(MainActivity.bitmapArray.get(y)[0]);
							if(imageToCompare.contains(urlStringToUse)){
								foundImage = true;
								imgToUse.setImageBitmap((Bitmap)MainActivity.bitmapArray.get(y)[1]);
								bitmapIndex = y;
							}			
						}
					}
					else{
						noPic = true;
					}

					if(foundImage){
						if(FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, "", facebookDate.get(filledRowCount),(Bitmap)MainActivity.bitmapArray.get(bitmapIndex)[1]);
						}
						else{
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, textToUse, facebookDate.get(filledRowCount),(Bitmap)MainActivity.bitmapArray.get(bitmapIndex)[1]);
						}
					}
					else if(noPic){
						if(FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, "", facebookDate.get(filledRowCount),null);
						}
						else{
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, textToUse, facebookDate.get(filledRowCount),null);
						}
					}
					else{
						if(FacebookService.jsonArrayFacebook.getJSONObject(i).isNull("message")){
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, "", facebookDate.get(filledRowCount),BitmapFactory.decodeResource(getResources(), R.drawable.loading));
						}
						else{
							facebook_data[filledRowCount] = new FacebookDetails(R.drawable.android_icon, textToUse, facebookDate.get(filledRowCount),BitmapFactory.decodeResource(getResources(), R.drawable.loading));
						}
					}

					filledRowCount++;
				}
			}		

			// The null case arises only when the first build failed; then a new adapter is made,
			// and addedAdapter, still false, makes the code below attach it.
			if(adapter==null){
				adapter = new FacebookArrayAdapter(getActivity(), R.layout.facebook_list_view, facebook_data);
			}
			else{
				adapter.reload(facebook_data);
				adapter.notifyDataSetChanged();
			}

			ListView facebookListView = (ListView)view.findViewById(android.R.id.list);
			
			// Tiling is set again because the theme toggle may have just changed the list
			// background.
			fixBackgroundRepeat(facebookListView);
			
			facebookListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			    @Override
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
			    }

			    @Override
			    public void onScroll(AbsListView view, int firstVisibleItem,
			            int visibleItemCount, int totalItemCount) {
			        FacebookArrayAdapter.scrolling = true;
			    }
			});
			
			// White for the white theme; transparent lets the tiled background show in the dark
			// theme.
			if(MainActivity.whiteBackground){
				facebookListView.setBackgroundColor(Color.WHITE);
			}
			else{
				facebookListView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// Thresholds are recomputed on each build from the current display density.
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);

			// Same swipe logic as in onActivityCreated; setting it again replaces the earlier
			// listener on the list.
			gestureListener = new OnTouchListener() {
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						padding = 0;
						FacebookArrayAdapter.scrolling = false;
						initialx = (int) event.getX();
						currentx = (int) event.getX();
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int) event.getX();
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						FacebookArrayAdapter.scrolling = true;
						initialx = 0;
					}
					else if( event.getAction() == MotionEvent.ACTION_UP )
					{
						if( initialx - currentx > REL_SWIPE_MIN_DISTANCE && !FacebookArrayAdapter.scrolling )
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(broadcastIntent);
							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;
						}
						else if( initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !FacebookArrayAdapter.scrolling )
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SWIPED_RIGHT");
							getActivity().sendBroadcast(broadcastIntent);
							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;
						}
						else
						{
							if(FacebookArrayAdapter.scrolling){
								FacebookArrayAdapter.scrolling = false;
							}
							
							padding = 0;
							initialx = 0;
							currentx = 0;
						}
					}
					return false;
				}
			};

			facebookListView.setOnTouchListener(gestureListener);

			if(!addedFooter){
				View footer = getActivity().getLayoutInflater().inflate(R.layout.blank_footer, null);
				facebookListView.addFooterView(footer);
				addedFooter = true;
			}

			//set the adapter only once
			if(!addedAdapter){
				addedAdapter = true;
				facebookListView.setAdapter(adapter);
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// Closes the pull header only for a refresh started by a pull, then clears the flag so a
		// later rebuild from the toggle does not call it.
		if(retrievingFeedFromPull){
			((PullToRefreshListView)getListView()).onRefreshComplete();
			retrievingFeedFromPull = false;
		}
	}
	
	/**
	 * Sets repeat tiling on both axes when the view's background is a BitmapDrawable; a null
	 * background or any other drawable type is left unchanged.
	 */
	public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if(bg != null) {
            if(bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }
	
	/**
	 * Returns false so nothing is consumed; the swipe handling on the list lives in
	 * gestureListener, not here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Pixel thresholds set from the display density on each build; they stay zero until a build
	 * reaches that step.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;

	/**
	 * Row taps do nothing here; links inside the message text are the only tappable content that
	 * this code creates.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * The fragment's own scroll callbacks are empty; the list uses the anonymous scroll listener
	 * that sets the shared scrolling flag.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
