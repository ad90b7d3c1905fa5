/*
 * Shows a 25-cell photo grid with a fading full-size overlay, and turns horizontal swipes over the
 * grid into broadcasts. onCreateView inflates the layout. onActivityCreated then looks up the
 * views through the activity, lays out the top bar and close button for the current orientation,
 * tiles the backgrounds, attaches the adapter and installs the touch and item-click listeners.
 * onConfigurationChanged repeats the orientation layout when the device rotates. Cells and overlay
 * read bitmaps from index 1 of the entries in the static MainActivity.bitmapPhotoArray, and show a
 * loading image until that list holds more than 24 entries.
 */
package com.brilerex.newlifeapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PhotoFragment extends Fragment {

	View view;
	GridView photoGrid;
	ImageView bigPhoto;
	RelativeLayout fadeInLayout;
	/**
	 * Set by a grid tap that opens the overlay and cleared by the close button's delayed hide;
	 * grid taps are ignored while it is true.
	 */
	boolean viewingBigPhoto = false;
	Button closePhoto;
	/**
	 * Swipe thresholds in pixels, derived in onActivityCreated from the screen density.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	/**
	 * Built and attached to the grid in onActivityCreated, so it is null before that runs.
	 */
	public View.OnTouchListener gestureListener;

	public PhotoFragment() {
	}

	// This method is called once the view is ready to be displayed
	// Returns the inflated photo fragment layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This inflates the initial fragment view with a layout resource
		view = inflater.inflate(R.layout.photo_fragment, container, false);
		// The view is returned unattached (attachToRoot false) so the fragment manager can add it
		// to the container itself.
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape hides the top bar and, on phones, puts the close button to the right of the
		// big photo, centred vertically; portrait shows the bar and puts the button below, centred
		// horizontally. Sizes are dp times density: at density 2.0 the button is 320 by 90 pixels,
		// with a 20 pixel left margin in landscape or a 40 pixel top margin in portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ImageView topBar = (ImageView) getActivity().findViewById(R.id.photoTopBar);
			topBar.setVisibility(View.GONE);
			// Tablets keep the close button where the layout file places it.
			if (!MainActivity.isTablet) {
				// Set the close photo button to match
				float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
				// Fresh params carry no rules from the layout, so the anchor and the centring rule
				// must both be added each time.
				RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams((int) (160 * pixelDensity),
						(int) (45 * pixelDensity));
				Button closePhoto = (Button) getActivity().findViewById(R.id.closePhoto);
				tp.addRule(RelativeLayout.RIGHT_OF, R.id.bigPhoto);
				tp.addRule(RelativeLayout.CENTER_VERTICAL);
				tp.setMargins((int) (10 * pixelDensity), 0, 0, 0);
				closePhoto.setLayoutParams(tp);
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ImageView topBar = (ImageView) getActivity().findViewById(R.id.photoTopBar);
			topBar.setVisibility(View.VISIBLE);
			if (!MainActivity.isTablet) {
				// Set the close photo button to match
				float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
				RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams((int) (160 * pixelDensity),
						(int) (45 * pixelDensity));
				Button closePhoto = (Button) getActivity().findViewById(R.id.closePhoto);
				tp.addRule(RelativeLayout.BELOW, R.id.bigPhoto);
				tp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tp.setMargins(0, (int) (20 * pixelDensity), 0, 0);
				closePhoto.setLayoutParams(tp);
			}
		}

	}

	// This is called when the fragment's parent activity has completed its
	// onCreate method
	// This means the views that the fragment builds upon are available inside
	// here
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentActivity activity = PhotoFragment.this.getActivity();
		if (activity != null) {
			// Applies the same orientation layout once at startup, because onConfigurationChanged
			// only fires on a change; portrait only needs the bar shown and keeps the button's
			// layout-defined params.
			if (PhotoFragment.this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ImageView topBar = (ImageView) getActivity().findViewById(R.id.photoTopBar);
				topBar.setVisibility(View.VISIBLE);
			} else {
				ImageView topBar = (ImageView) getActivity().findViewById(R.id.photoTopBar);
				topBar.setVisibility(View.GONE);
				if (!MainActivity.isTablet) {
					// Set the close photo button to match
					float pixelDensity = getActivity().getResources().getDisplayMetrics().density;
					RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams((int) (160 * pixelDensity),
							(int) (45 * pixelDensity));
					Button closePhoto = (Button) getActivity().findViewById(R.id.closePhoto);
					tp.addRule(RelativeLayout.RIGHT_OF, R.id.bigPhoto);
					tp.addRule(RelativeLayout.CENTER_VERTICAL);
					tp.setMargins((int) (10 * pixelDensity), 0, 0, 0);
					closePhoto.setLayoutParams(tp);
				}
			}
		}

		// Make the background bitmap repeat as tiles
		LinearLayout backLL = (LinearLayout) PhotoFragment.this.getActivity().findViewById(R.id.tiledPhotoBackground);
		fixBackgroundRepeat(backLL);

		// Starts with no overlay open, matching the overlay that is hidden just below.
		viewingBigPhoto = false;

		// Find the big photo view and close photo button; the big photo
		// overlay starts hidden
		bigPhoto = (ImageView) PhotoFragment.this.getActivity().findViewById(R.id.bigPhoto);
		fadeInLayout = (RelativeLayout) PhotoFragment.this.getActivity().findViewById(R.id.fadeInPhoto);
		fadeInLayout.setVisibility(View.INVISIBLE);
		closePhoto = (Button) PhotoFragment.this.getActivity().findViewById(R.id.closePhoto);
		closePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Fade out the big photo overlay, then hide it
				AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(400);
				fadeInLayout.startAnimation(aa);
				// The hide is posted at 399 ms, just inside the 400 ms fade, so the layout goes
				// invisible as the animation ends. An AlphaAnimation does not keep its end state,
				// so without this the overlay would snap back to opaque. Grid taps stay blocked
				// until this runs.
				fadeInLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						fadeInLayout.setVisibility(View.INVISIBLE);
						viewingBigPhoto = false;
					}
				}, 399);
			}
		});

		// Instantiate the custom photoGrid adapter
		photoGrid = (GridView) PhotoFragment.this.getActivity().findViewById(R.id.photoGrid);
		// Each adapter reads the static photo list when a cell is bound, so a new adapter rebinds
		// every cell.
		photoGrid.setAdapter(new ImageAdapter(getActivity()));

		// Make the background bitmap repeat as tiles
		fixBackgroundRepeat(photoGrid);

		// Instantiate the REL_SWIPE params
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts dp to pixels with rounding: at densityDpi 320, 120 * 320 / 160 + 0.5 = 240.5,
		// which the cast truncates to 240 pixels.
		REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm.densityDpi / 160.0f + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dm.densityDpi / 160.0f + 0.5);

		gestureListener = new View.OnTouchListener() {
			// Per-gesture state. Only the x axis is tracked, so vertical movement never affects
			// the swipe decision.
			private int initialx = 0;
			private int currentx = 0;
			private int padding = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					padding = 0;
					initialx = (int) event.getX();
					currentx = (int) event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					currentx = (int) event.getX();
				}

				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A leftward move beyond the minimum broadcasts SWIPED_LEFT. With a 240 pixel
					// minimum, going from x=400 to x=100 gives 300 and counts as a swipe.
					// Returning true keeps the up event from the grid's own touch handling, so
					// that gesture does not also report an item click.
					if (initialx - currentx > REL_SWIPE_MIN_DISTANCE) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_LEFT");
						getActivity().sendBroadcast(broadcastIntent);

						padding = 0;
						initialx = 0;
						currentx = 0;
						return true;
					} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_RIGHT");
						getActivity().sendBroadcast(broadcastIntent);

						padding = 0;
						initialx = 0;
						currentx = 0;
						return true;
					}
					// A short move resets the state and returns false, so the grid scrolls and
					// clicks normally.
					padding = 0;
					initialx = 0;
					currentx = 0;
				}
				return false;
			}
		};

		photoGrid.setOnTouchListener(gestureListener);

		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Ignores taps while the overlay is already open or still fading out.
				if (!viewingBigPhoto) {
					viewingBigPhoto = true;
					// More than 24 entries means all 25 grid positions have an entry, so indexing
					// by position cannot go out of range.
					if (MainActivity.bitmapPhotoArray.size() > 24) {
						bigPhoto.setImageBitmap((Bitmap) MainActivity.bitmapPhotoArray.get(position)[1]);
					} else {
						bigPhoto.setImageResource(R.drawable.loading_polaroid);
					}
					fadeInLayout.setVisibility(View.VISIBLE);
					AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
					aa.setDuration(400);
					fadeInLayout.startAnimation(aa);
				}
			}
		});
	}

	/**
	 * Replacing the adapter makes every cell bind again and pick up bitmaps that have arrived
	 * since. photoGrid must already be set, so this needs onActivityCreated to have run first.
	 */
	public void refreshPhotos() {
		photoGrid.setAdapter(new ImageAdapter(getActivity()));
	}

	// Sets a bitmap background to repeat in both directions
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		// Null and non-bitmap backgrounds are left untouched. mutate() keeps the tile mode from
		// changing other drawables loaded from the same resource.
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}

	/**
	 * Always reports 25 cells, and each item and its id is just the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context ctx) {
			context = ctx;
		}

		// How many total items are there in this adapter?
		@Override
		public int getCount() {
			// Fixed at 25, which matches the "more than 24" checks guarding the photo list
			// lookups.
			return 25;
		}

		// Return the individual obj
		@Override
		public Object getItem(int position) {
			return position;
		}

		// Return the unique id of the individual obj
		@Override
		public long getItemId(int position) {
			return position;
		}

		// ImageView for the image sent in
		// Get density pixel size of device
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float pixelDensity = PhotoFragment.this.getResources().getDisplayMetrics().density;
			ImageView imageView;
			// Recycled views keep their earlier size and padding. New ones are 140 dp square with
			// 5 dp padding, for example 280 pixels with 10 pixel padding at density 2.0.
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(context);
				imageView
						.setLayoutParams(new AbsListView.LayoutParams((int) (140 * pixelDensity), (int) (140 * pixelDensity)));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding((int) (5 * pixelDensity), (int) (5 * pixelDensity), (int) (5 * pixelDensity),
						(int) (5 * pixelDensity));
			} else {
				imageView = (ImageView) convertView;
			}
			// Same rule as the overlay: the bitmap is at index 1 of the entry for this position,
			// and the loading image is shown until more than 24 entries exist.
			if (MainActivity.bitmapPhotoArray.size() > 24) {
				imageView.setImageBitmap((Bitmap) MainActivity.bitmapPhotoArray.get(position)[1]);
			} else {
				imageView.setImageResource(R.drawable.loading_polaroid);
			}
			return imageView;

		}
	}

}
