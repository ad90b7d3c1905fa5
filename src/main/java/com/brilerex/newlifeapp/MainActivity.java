package com.brilerex.newlifeapp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oauth.signpost.OAuthConsumer;

/**
 * The launcher screen. It holds the state that the fragments and services share, shows home or
 * one section fragment at a time in defaultContainer, receives every broadcast they send and
 * starts the services.
 */
public class MainActivity extends FragmentActivity
{
	public static int width, height, fragmentHeight;
	public static boolean isTablet, lowMemoryDevice, limitedMemoryDevice, whiteBackground, gotAddress;
	public static boolean noSermonAvailable, sermonShowing, failedToGetPodcasts, gotAllTwitter, authenticatingTwitter;
	public static double latitude, longitude;
	public static Typeface openSans;

	public static String zoomLevel = "0";
	public static String zoomLevelBlog = "0";
	public static String mediaAction = "stop";
	public static String podcastURL, chosenSeries, twitterUserKey, twitterUserSecret;
	public static String departmentName, eventStartTime, eventEndTime, endTime, endDate, dayOfWeek, dayOfMonth,
			monthOfYear, startDate, startTime, description, contactPhone, contactName, contactEmail, eventTitle,
			registerLink, addressOne, addressTwo;

	public static int blogActiveIndex, socialActiveIndex, bigPicInt, currentPlayingPodcastInt, chosenSeriesInt;
	public static int newSocialMessages, newMessagesMessages, newArticlesMessages, newVideoMessages;

	public static Date lastSocialDate, lastMessagesDate, lastArticlesDate, lastVideoDate;
	public static Date socialDateToCompare, messagesDateToCompare, videoDateToCompare;

	public static List<HashMap<String,Object>> socialPosts = new ArrayList<HashMap<String,Object>>();
	public static List<Object[]> bitmapArray = new ArrayList<Object[]>();
	public static List<Object[]> bitmapPhotoArray = new ArrayList<Object[]>();
	public static List<Object[]> seriesBitmapArray = new ArrayList<Object[]>();
	public static MediaPlayer mediaPlayer;
	public static OAuthConsumer httpOauthConsumer;

	/**
	 * The menu entries in section order, which is also the order that swipes move through.
	 */
	static final int[] menuEntries = {R.id.calendarLayoutInFrontMenu, R.id.liveNotesLayoutInFrontMenu,
			R.id.socialLayoutInFrontMenu, R.id.podcastsLayoutInFrontMenu, R.id.blogLayoutInFrontMenu,
			R.id.videosLayoutInFrontMenu, R.id.contactLayoutInFrontMenu};
	static final int VIDEOS = 5;
	static final int CONTACT = 6;

	static final String[] actions = {"GO_HOME", "SWIPED_LEFT", "SWIPED_RIGHT", "START_SERVICES", "SERMON_RETRIEVED",
			"NO_SERMON_TO_RETRIEVED", "FAILED_TO_RETRIEVE_SERMON", "CHOOSE_SERMON", "CALENDAR_RETRIEVED",
			"RSS_RETRIEVED", "MEDIA_ACTION", "TWITTER_RETRIEVED", "SOCIAL_LOADED", "SHOW_BIG_PIC", "VIMEO_RETRIEVED",
			"SHOW_BLOG_DETAILS", "BLOG_RETRIEVED", "FACEBOOK_RETRIEVED", "MESSAGES_LOADED", "VIDEO_LOADED",
			"ROTATE_BANNER", "RENEWAL_FAILED"};

	/**
	 * Started on the first START_SERVICES, once.
	 */
	static final Class<?>[] services = {EventBannerService.class, VimeoService.class};

	Fragment shownFragment;
	int shownSection = -1;
	boolean servicesStarted = false;
	int bannerInt = -1;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The top bar is 50 dp high; the sections fill the rest.
		fragmentHeight = height - (int)(50 * dm.density);
		isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		lowMemoryDevice = memoryClass <= 32;
		limitedMemoryDevice = memoryClass <= 64;

		SharedPreferences prefs = getSharedPreferences("painesvillePrefs", MODE_PRIVATE);
		zoomLevel = prefs.getString("zoom", "0");
		zoomLevelBlog = prefs.getString("blog zoom", "0");
		whiteBackground = prefs.getString("background", "dark").equals("white");
		lastSocialDate = socialDateToCompare = lastVisit(prefs, "lastSocialDate");
		lastMessagesDate = messagesDateToCompare = lastVisit(prefs, "lastMessagesDate");
		lastArticlesDate = lastVisit(prefs, "lastArticlesDate");
		lastVideoDate = videoDateToCompare = lastVisit(prefs, "lastVideoDate");

		openSans = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

		try
		{
			Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			gotAddress = location != null;
			if(gotAddress)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
		catch(Exception e)
		{
			Log.v("Location", "No location: " + e);
		}

		setContentView(R.layout.activity_main);

		for(int i = 0; i < menuEntries.length; i++)
		{
			final int section = i;
			findViewById(menuEntries[i]).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showSection(section);
				}
			});
		}
		findViewById(R.id.homeLayoutInFrontMenu).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showHome();
			}
		});
		findViewById(R.id.defaultImage).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(bannerInt >= 0)
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) EventBannerService.bannerArray.get(bannerInt).get("url"))));
			}
		});

		IntentFilter filter = new IntentFilter();
		for(String action : actions)
			filter.addAction(action);
		registerReceiver(receiver, filter);

		startService(new Intent(this, RenewCheckService.class));
		startService(new Intent(this, SermonServiceViaScript.class));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
		handler.removeCallbacks(bannerRotater);
	}

	/**
	 * The date a section was last visited, as its fragment saved it ("MM/dd/yyyy HH:mm"); never
	 * visited gives the epoch, so everything counts as new.
	 */
	static Date lastVisit(SharedPreferences prefs, String key)
	{
		try
		{
			return new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(prefs.getString(key, ""));
		}
		catch(Exception e)
		{
			return new Date(0);
		}
	}

	/**
	 * A new fragment for the section, or null for a section that is not shown.
	 */
	Fragment sectionFragment(int section)
	{
		switch(section)
		{
			case VIDEOS: return new VimeoFragment();
			case CONTACT: return new InfoFragment();
		}
		return null;
	}

	boolean showSection(int section)
	{
		Fragment fragment = sectionFragment(section);
		if(fragment == null)
			return false;
		shownSection = section;
		shownFragment = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.defaultContainer, fragment).commit();
		getSupportFragmentManager().executePendingTransactions();
		findViewById(R.id.homeContent).setVisibility(View.GONE);
		findViewById(R.id.homeLayoutInFrontMenu).setVisibility(View.VISIBLE);
		if(fragment instanceof InfoFragment) ((InfoFragment) fragment).checkForActive();
		if(fragment instanceof VimeoFragment) ((VimeoFragment) fragment).checkForActive();
		return true;
	}

	void showHome()
	{
		if(shownFragment != null)
			getSupportFragmentManager().beginTransaction().remove(shownFragment).commit();
		shownFragment = null;
		shownSection = -1;
		findViewById(R.id.homeContent).setVisibility(View.VISIBLE);
		findViewById(R.id.homeLayoutInFrontMenu).setVisibility(View.GONE);
		showBadges();
	}

	/**
	 * Moves to the next (step 1) or previous (step -1) section that is shown; past the last or
	 * first one it goes home.
	 */
	void moveSection(int step)
	{
		for(int s = shownSection + step; s >= 0 && s < menuEntries.length; s += step)
			if(showSection(s))
				return;
		showHome();
	}

	@Override
	public void onBackPressed()
	{
		if(shownFragment instanceof InfoFragment) ((InfoFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof VimeoFragment) ((VimeoFragment) shownFragment).backIntercepted();
		else if(shownFragment == null) finish();
	}

	void showBadges()
	{
		showBadge(R.id.socialNotificationCircle, R.id.socialNotificationCount, newSocialMessages);
		showBadge(R.id.messagesNotificationCircle, R.id.messagesNotificationCount, newMessagesMessages);
		showBadge(R.id.articlesNotificationCircle, R.id.articlesNotificationCount, newArticlesMessages);
		showBadge(R.id.videosNotificationCircle, R.id.videosNotificationCount, newVideoMessages);
	}

	void showBadge(int circleId, int countId, int count)
	{
		int visibility = count > 0 ? View.VISIBLE : View.INVISIBLE;
		findViewById(circleId).setVisibility(visibility);
		TextView countView = (TextView) findViewById(countId);
		countView.setText(String.valueOf(count));
		countView.setVisibility(visibility);
	}

	/**
	 * Shows the next banner that EventBannerService has downloaded, every 5000 ms.
	 */
	Runnable bannerRotater = new Runnable()
	{
		@Override
		public void run()
		{
			List<HashMap<String,Object>> banners = EventBannerService.bannerArray;
			if(banners.size() > 0)
			{
				bannerInt = (bannerInt + 1) % banners.size();
				Bitmap picture = (Bitmap) banners.get(bannerInt).get("Picture Data");
				if(picture != null)
					((ImageView) findViewById(R.id.defaultImage)).setImageBitmap(picture);
			}
			handler.postDelayed(this, 5000);
		}
	};

	void showRenewalFailed()
	{
		new AlertDialog.Builder(this)
			.setTitle("Renewal failed")
			.setMessage("This app's renewal failed, so it can no longer be used.")
			.setCancelable(false)
			.setPositiveButton("Close", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			})
			.show();
	}

	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.v("MainActivity", "Received " + action);
			if(action.equals("GO_HOME"))
				showHome();
			else if(action.equals("SWIPED_LEFT"))
				moveSection(1);
			else if(action.equals("SWIPED_RIGHT"))
				moveSection(-1);
			else if(action.equals("START_SERVICES") && !servicesStarted)
			{
				servicesStarted = true;
				for(Class<?> service : services)
					startService(new Intent(MainActivity.this, service));
			}
			else if(action.equals("ROTATE_BANNER"))
			{
				handler.removeCallbacks(bannerRotater);
				bannerRotater.run();
			}
			else if(action.equals("VIMEO_RETRIEVED") && shownFragment instanceof VimeoFragment)
				((VimeoFragment) shownFragment).reloadVideos();
			else if(action.equals("RENEWAL_FAILED"))
				showRenewalFailed();
			else if(action.endsWith("_LOADED") || action.equals("BLOG_RETRIEVED"))
				showBadges();
		}
	};
}
