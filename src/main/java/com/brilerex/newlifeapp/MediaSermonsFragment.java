/*
 * Builds the sermon list for the series chosen in MainActivity: a scrolling column holding the
 * series banner and one tappable cell per matching sermon, added to the activity's layout once the
 * activity exists. Sermon rows are gathered from PodcastService's parallel lists by matching
 * series name. Each cell's tag is its row index, which lets its click handler find that sermon's
 * audio and video links. Touch listeners on the column and on each cell turn a horizontal drag
 * into a SWIPED_LEFT or SWIPED_RIGHT broadcast unless the gesture was a vertical scroll. They
 * share the static scrolling flag and the scroll fields to tell the two apart.
 */
package com.brilerex.newlifeapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MediaSermonsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Set false on every touch down, and true when the scroll view cancels the touch or the scroll
	 * moved more than 20 pixels; a true value blocks the swipe broadcast on release. It is static,
	 * so all listeners and all instances of this fragment share one value.
	 */
	public static boolean scrolling;

	// Inflated fragment view
	View view; 

	Handler handler = new Handler();

	/**
	 * Created in onActivityCreated; the touch listeners read its scroll offset, so they only work
	 * after it exists.
	 */
	ScrollView sv;

	// Keeps track of scrolling
	float scrollPosition = 0;
	// Scroll value at touch down, compared on release to tell a vertical scroll from a swipe
	float oldScroll = 0;

	Button backToSermonsButton;

	// Define view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This is needed to make it a fragment
		view = inflater.inflate(R.layout.media_sermons_fragment, container, false);
		return view;

	}

	/**
	 * Hides the banner in landscape and shows it in portrait, the same rule applied when the
	 * banner is built; it finds the banner by its id 4000 in the activity's view tree.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Get bannerImage
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((ImageView)getActivity().findViewById(4000)).setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			((ImageView)getActivity().findViewById(4000)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Counter used as each cell's tag; it restarts at 0 and rises by one per cell, so a cell's tag
	 * equals its sermon's index in tempSermons.
	 */
	int sermonTag;
	
	/**
	 * Builds the whole list once the activity's views exist, since the container and the series
	 * name view are looked up in the activity rather than in this fragment's own view; the scroll
	 * view is attached to the container only after the banner and every cell are added to it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onActivityCreated (Bundle savedInstanceState){ 
		super.onActivityCreated(savedInstanceState);
		// Variable to find out screen density
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		float pixelDensity = dm.density;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 120 dp to pixels with rounding, where densityDpi divided by 160 is the dp
		// scale; at 320 dpi the minimum swipe is (int)(240 + 0.5) = 240 px. The next two lines
		// apply the same conversion to 250 and 200 dp.
		REL_SWIPE_MIN_DISTANCE = (int)(120.0f * metrics.densityDpi / 160.0f + 0.5);
		REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * metrics.densityDpi / 160.0f + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * metrics.densityDpi / 160.0f + 0.5);

		// 1 - Set RelativeLayout to main activity
		RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMediaSermons);

		// 2- Add ScrollView to RelativeLayout
		sv = new ScrollView(getActivity());
		sv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.TRANSPARENT);
		sv.setVerticalFadingEdgeEnabled(false);



		// 4- Create a Linear Layout and assign as HLL LayoutParams
		LinearLayout LL = new LinearLayout(getActivity());
		// Vertical column holding the banner first and then one cell per sermon; it wraps its
		// content so the scroll view can scroll it.
		LL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		LL.setBackgroundColor(Color.TRANSPARENT);
		LL.setOrientation(LinearLayout.VERTICAL);
		sv.addView(LL);




		TextView seriesName = (TextView)getActivity().findViewById(R.id.seriesName); //currently showing the series name
		seriesName.setSingleLine(true);
		seriesName.setEllipsize(TextUtils.TruncateAt.END);
		// The chosen series name is shown upper-cased on a single line and cut with an ellipsis
		// when too long.
		seriesName.setText(MainActivity.chosenSeries.toUpperCase());

		pixelDensity = getActivity().getResources().getDisplayMetrics().density;


		ImageView banner = new ImageView(getActivity());
		// The banner is 179 dp tall and spans the width; the -1 px side margins push it one pixel
		// past each edge.
		LinearLayout.LayoutParams layoutParamsForBanner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (179 * pixelDensity));
		// This id is how onConfigurationChanged finds the banner again to hide or show it.
		banner.setId(4000);
		layoutParamsForBanner.setMargins(-1, 0, -1, 0);
		// Element 1 of the chosen series' entry in seriesBitmapArray, picked by chosenSeriesInt,
		// is used as the banner bitmap.
		banner.setImageBitmap((Bitmap) MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);

		// Applies the same orientation rule as onConfigurationChanged, so the banner starts hidden
		// in landscape.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			banner.setVisibility(View.VISIBLE);
		else
			banner.setVisibility(View.GONE);


		// Swipe detection for touches on the column itself: it records where a touch starts and
		// tracks the latest x while moving. On release it sends a swipe broadcast if the finger
		// moved more than REL_SWIPE_MIN_DISTANCE sideways without scrolling. It returns true for
		// every event, so the column consumes them all.
		LL.setOnTouchListener(new View.OnTouchListener() {
			private int padding = 0, initialx = 0, currentx = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					padding = 0;
					scrolling = false;
					initialx = (int) event.getX();
					currentx = (int) event.getX();
					// The scroll view's height parameter is MATCH_PARENT, which is -1, so this
					// integer division yields the negated scroll offset in pixels; the same
					// happens on release, so the difference compared later is a pixel distance.
					oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

				}
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					currentx = (int) event.getX();

				// The scroll view cancels a child's touch when it takes over a vertical drag, so a
				// cancel counts as scrolling and clears the start x.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					scrolling = true;
					initialx = 0;
				}

				if(event.getAction() == MotionEvent.ACTION_UP) {

					scrollPosition = sv.getScrollY() / sv.getLayoutParams().height - 0;
					if (scrolling)
						Log.v("Scroll Check", "Was Scrolling");

					float absDiff = 0;

					// Takes the absolute scroll change; for example, offsets of 100 at touch down
					// and 130 at release give 30, which exceeds 20 and marks the gesture as a
					// scroll.
					if(scrollPosition - oldScroll < 0) {
						absDiff = -(scrollPosition - oldScroll);
					} else {
						absDiff = scrollPosition - oldScroll;
					}

					// VERY IMPORTANT, will make sure to not swipe if it's scrolling up or down
					if(absDiff > 20 * 1) {
						scrolling = true;
					}

					if (initialx == 0) {
						Log.v("Returned", "Falsed");
					}


					// Left swipe when the finger ended more than the minimum distance left of its
					// start; at 320 dpi, moving from x 500 to x 200 gives 300 > 240. It is sent as
					// a broadcast so any receiver registered for that action can react.
					if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling == true) { // Left swipe
						//we swiped left across so notify the activity
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_LEFT");
						getActivity().sendBroadcast(broadcastIntent);


						padding = 0; //reset the padding back to 0 - for the event when the user scrolls left etc
						initialx = 0;
						currentx = 0; 
						return true;


					} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling == true) { // We swiped right
						Log.v("Swiped Right", "Media Swiped Right");

						// Right swipe mirrors the left test: end x minus start x must exceed the
						// minimum distance.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_RIGHT");
						getActivity().sendBroadcast(broadcastIntent);

						padding = 0; //reset the padding back to 0 - for the event when the user scrolls left etc
						initialx = 0;
						currentx = 0;

					}  else {
						if (scrolling)
							Log.v("Flipped Scrolling", "Flipped");
						// Neither swipe matched, so the tracked positions are cleared and the next
						// gesture starts fresh.
						padding = 0; //reset the padding back to 0 - for the event when the user scrolls left etc
						initialx = 0;
						currentx = 0;
						return true;
					}

				}
				return true;

			}

		});



		LL.addView(banner, layoutParamsForBanner);

		// Each entry holds, in order, title, speaker, date, audio link and video link, taken from
		// PodcastService's parallel lists at the same index.
		List<Object[]> tempSermons = new ArrayList<Object[]>();


		// loop through everything and find ones that coincide.

		for (int i = 0; i < PodcastService.series.size(); i++) {
			// Keeps only sermons whose series name equals the chosen one exactly; if none match,
			// the list stays empty and only the banner is shown.
			if (MainActivity.chosenSeries.equals(PodcastService.series.get(i)))
			{
				Log.v("Vimeo Link Count", "Count: " + PodcastService.speaker.size());
				Object[] array = {PodcastService.titles.get(i), PodcastService.speaker.get(i), PodcastService.dates.get(i), PodcastService.links.get(i), PodcastService.vimeoLink.get(i)};
				tempSermons.add(array);
			}
		}      
		sermonTag = 0;

		for (int i = 0; i < tempSermons.size(); i++) {
			RelativeLayout cellRL = new RelativeLayout(getActivity());
			// Cells are 80 dp tall on phones and 120 dp on tablets.
			if (!MainActivity.isTablet)
				cellRL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (80 * pixelDensity)));
			else //is tablet
				cellRL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (120 * pixelDensity)));

			if (i == 0) {
				// The first cell gets a different background drawable from the rest.
				cellRL.setBackgroundResource(R.drawable.podcast_cell_no_sides);
			} else
				cellRL.setBackgroundResource(R.drawable.podcast_cell_fixed);


			cellRL.setTag(sermonTag); //keep htis startTag based on number of sermons for this series.
			RelativeLayout.LayoutParams layoutParamsForseriesText;
			TextView title = new TextView(getActivity().getBaseContext());
			// Id 400 lets the details text be placed below the title; every cell reuses it, which
			// works because the rule is resolved inside each cell's own RelativeLayout.
			title.setId(400);
			title.setTextColor(Color.BLACK);
			if (!MainActivity.isTablet) {
				layoutParamsForseriesText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (40 * pixelDensity));
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				layoutParamsForseriesText.setMargins((int) (10 * pixelDensity), ((int) (8 * pixelDensity)), (int) (10 * pixelDensity), 0);
			} else {
				layoutParamsForseriesText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (60 * pixelDensity));
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
				layoutParamsForseriesText.setMargins((int) (10 * pixelDensity), ((int) (8 * pixelDensity)), (int) (10 * pixelDensity), 0);

			}
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setText((String) tempSermons.get(i)[0]);
			title.setTypeface(MainActivity.openSans);
			title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			cellRL.addView(title, layoutParamsForseriesText);


			RelativeLayout.LayoutParams layoutParamsForSeriesDetails;

			TextView details = new TextView(getActivity().getBaseContext());
			details.setTextColor(Color.GRAY);


			if (!MainActivity.isTablet) {
				layoutParamsForSeriesDetails = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (40 * pixelDensity));
				details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				// The negative top margin of 15 dp pulls the details line up into the title's
				// space.
				layoutParamsForSeriesDetails.setMargins((int) (10 * pixelDensity), (int) (-15 * pixelDensity), 0, 0);
			} else {
				layoutParamsForSeriesDetails = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (60 * pixelDensity));
				details.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
				layoutParamsForSeriesDetails.setMargins((int) (10 * pixelDensity), (int) (-15 * pixelDensity), 0, 0);
			}


			// Shows the sermon date, element 2, followed by a fixed label.
			details.setText((String) tempSermons.get(i)[2] + " | " + "C3 Church");
			details.setTypeface(MainActivity.openSans);
			details.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			layoutParamsForSeriesDetails.addRule(RelativeLayout.BELOW, 400);

			cellRL.addView(details, layoutParamsForSeriesDetails);




			// Reads the tapped cell's tag as the row index into tempSermons, then either offers a
			// format choice or opens the audio at once.
			cellRL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A video link of "N/A" means audio only; any other value makes the dialog
					// offer both formats.
					if (!tempSermons.get((Integer) v.getTag())[4].toString().equals("N/A")) { //has vimeo
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						alert.setCancelable(true);

						alert.setTitle("This sermon has multiple formats. Please pick one.");



						alert.setPositiveButton("Audio", new DialogInterface.OnClickListener() { //Play Podcast

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								Intent podcastIntent = new Intent(Intent.ACTION_VIEW);
								podcastIntent.setDataAndType(Uri.parse((String) tempSermons.get((Integer) v.getTag())[3]), "audio/*");
								startActivity(podcastIntent);
							}
						});

					alert.setNegativeButton("Video", new DialogInterface.OnClickListener() { //Watch Video Stream

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();


							Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) tempSermons.get((Integer) v.getTag())[4]));
							// Element 4 is the video link, opened through a chooser so the user
							// picks the app.
							startActivity(Intent.createChooser(websiteIntent, "View video with..."));
						}
					});

					AlertDialog dialog = alert.create();
					dialog.show();

				} else { //No Vimeo, so launch straight to Audio


					Intent podcastIntent = new Intent(Intent.ACTION_VIEW);
					podcastIntent.setDataAndType(Uri.parse((String) tempSermons.get((Integer) v.getTag())[3]), "audio/*");
					startActivity(podcastIntent);
					Log.v("Touched Cell", "Tag: " + (Integer) v.getTag());

				}



			}
			
		});

			// Same swipe detection as the column's listener, but it returns false except on a
			// detected swipe, so the cell's own touch handling still runs and turns a plain tap
			// into a click. Returning true on a swipe release keeps that release from also firing
			// the click.
			cellRL.setOnTouchListener(new View.OnTouchListener() {

				private int padding = 0, initialx = 0, currentx = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						padding = 0;
						scrolling = false;
						initialx = (int) event.getX();
						currentx = (int) event.getX();
						oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

					}
					if (event.getAction() == MotionEvent.ACTION_MOVE)
						currentx = (int) event.getX();

					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling = true;
						initialx = 0;
					}

					if(event.getAction() == MotionEvent.ACTION_UP) {

						scrollPosition = sv.getScrollY() / sv.getLayoutParams().height - 0;

						float absDiff = 0;

						if(scrollPosition - oldScroll < 0) {
							absDiff = -(scrollPosition - oldScroll);
						} else {
							absDiff = scrollPosition - oldScroll;
						}

						// VERY IMPORTANT, will make sure to not swipe if it's scrolling up or down
						if(absDiff > 20 * 1) {
							scrolling = true;
						}


						if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling == true) { // Left swipe
							//we swiped left across so notify the activity
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(broadcastIntent);


							padding = 0; //reset the padding back to 0 - for the event when the user scrolls left etc
							initialx = 0;
							currentx = 0; 
							return true;


						} else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling == true) { // We swiped right
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_RIGHT");
						getActivity().sendBroadcast(broadcastIntent);

						padding = 0; //reset the padding back to 0 - for the event when the user scrolls left etc
						initialx = 0;
						currentx = 0;
						return true;

					}  else {
							padding = 0; //reset the padding back to 0 - for the event when the user scrolls left etc
							initialx = 0;
							currentx = 0;
							// Returning false lets the cell's default handling finish a tap as a
							// click.
							return false;
						}

					}
					return false;
				}

			});

			LL.addView(cellRL);


			// Incremented after the cell is added, keeping each tag equal to its index i.
			sermonTag++;
		}



		// Attached last, after the banner and all cells are in place.
		rl.addView(sv);          
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Swipe thresholds in pixels, set in onActivityCreated from dp values scaled by screen
	 * density.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;

	public View.OnTouchListener gestureListener;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
