/*
 * Runs the app's single screen and keeps the static state that fragments and services share.
 * onCreate fills screen size, memory class, saved preferences, last-visit dates and location,
 * wires the menu and banner taps, registers one receiver for every action name, and starts only
 * the renewal and sermon services. The other services wait for START_SERVICES. Sections are built
 * anew by sectionFragment and swapped into defaultContainer by show. The receiver routes each
 * service's broadcast to the shown fragment only when that fragment has the matching type. A
 * main-thread Handler drives banner rotation, and driveMediaPlayer controls the static
 * MediaPlayer.
 */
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
	/**
	 * fragmentHeight is the screen height minus the 50 dp top bar.
	 */
	public static int width, height, fragmentHeight;
	/**
	 * lowMemoryDevice is a memory class of at most 32 and makes FacebookService keep the smaller
	 * pictures; limitedMemoryDevice is at most 64.
	 */
	public static boolean isTablet, lowMemoryDevice, limitedMemoryDevice, whiteBackground, gotAddress;
	public static boolean noSermonAvailable, sermonShowing, failedToGetPodcasts, gotAllTwitter, authenticatingTwitter;
	public static double latitude, longitude;
	public static Typeface openSans;

	public static String zoomLevel = "0";
	public static String zoomLevelBlog = "0";
	/**
	 * "play" or "stop", set before MEDIA_ACTION is broadcast and read by driveMediaPlayer.
	 */
	public static String mediaAction = "stop";
	public static String podcastURL, chosenSeries, twitterUserKey, twitterUserSecret;
	public static String departmentName, eventStartTime, eventEndTime, endTime, endDate, dayOfWeek, dayOfMonth,
			monthOfYear, startDate, startTime, description, contactPhone, contactName, contactEmail, eventTitle,
			registerLink, addressOne, addressTwo;

	public static int blogActiveIndex, socialActiveIndex, bigPicInt, currentPlayingPodcastInt, chosenSeriesInt;
	/**
	 * Badge counts; BlogService sets the articles count and showBadges displays all four.
	 */
	public static int newSocialMessages, newMessagesMessages, newArticlesMessages, newVideoMessages;

	public static Date lastSocialDate, lastMessagesDate, lastArticlesDate, lastVideoDate;
	public static Date socialDateToCompare, messagesDateToCompare, videoDateToCompare;

	/** Filled by the Twitter and Flickr services' threads at once. */
	public static List<HashMap<String,Object>> socialPosts = Collections.synchronizedList(new ArrayList<HashMap<String,Object>>());
	/**
	 * Pairs of {picture URL key, Bitmap}; FacebookService appends to this and FacebookFragment
	 * looks pictures up by key.
	 */
	public static List<Object[]> bitmapArray = new ArrayList<Object[]>();
	public static List<Object[]> bitmapPhotoArray = new ArrayList<Object[]>();
	public static List<Object[]> seriesBitmapArray = new ArrayList<Object[]>();
	/**
	 * Static, so it outlives a recreated activity; onCreate then reattaches its listeners.
	 */
	public static MediaPlayer mediaPlayer;
	/** The URL that mediaPlayer has loaded, and whether it is still preparing it. */
	static String playerURL;
	/**
	 * While true, a "play" does not call start, because the player is not prepared yet.
	 */
	static boolean playerPreparing;
	public static OAuthConsumer httpOauthConsumer;

	/**
	 * The menu entries in section order, which is also the order that swipes move through.
	 */
	static final int[] menuEntries = {R.id.calendarLayoutInFrontMenu, R.id.liveNotesLayoutInFrontMenu,
			R.id.socialLayoutInFrontMenu, R.id.podcastsLayoutInFrontMenu, R.id.blogLayoutInFrontMenu,
			R.id.videosLayoutInFrontMenu, R.id.contactLayoutInFrontMenu};
	/**
	 * Indexes into menuEntries; sectionFragment maps each one to its fragment.
	 */
	static final int CALENDAR = 0;
	static final int LIVE_NOTES = 1;
	static final int SOCIAL = 2;
	static final int PODCASTS = 3;
	static final int BLOG = 4;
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
	static final Class<?>[] services = {CalendarService.class, EventBannerService.class, BlogService.class, NewYouVersionService.class,
			PodcastService.class, TwitterService.class, FlickrService.class, FacebookService.class, VimeoService.class};

	/**
	 * null while home is shown.
	 */
	Fragment shownFragment;
	/**
	 * -1 means home, so moveSection(1) from home reaches index 0 and moveSection(-1) from home
	 * goes straight back home.
	 */
	int shownSection = -1;
	/**
	 * Guards against starting the services twice within this activity instance.
	 */
	boolean servicesStarted = false;
	/**
	 * Stays -1 until bannerRotater shows a banner, so a tap before then does nothing.
	 */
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
		// SIZE_XLARGE is above SIZE_LARGE in the size mask, so both large and extra-large screens
		// count as tablets.
		isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		// Example: a memory class of 48 makes lowMemoryDevice false and limitedMemoryDevice true.
		int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		lowMemoryDevice = memoryClass <= 32;
		limitedMemoryDevice = memoryClass <= 64;

		SharedPreferences prefs = getSharedPreferences("painesvillePrefs", MODE_PRIVATE);
		zoomLevel = prefs.getString("zoom", "0");
		zoomLevelBlog = prefs.getString("blog zoom", "0");
		// Any value other than "white", including a missing one, means the dark theme.
		whiteBackground = prefs.getString("background", "dark").equals("white");
		// The chained assignment makes both statics refer to one and the same Date object.
		lastSocialDate = socialDateToCompare = lastVisit(prefs, "lastSocialDate");
		lastMessagesDate = messagesDateToCompare = lastVisit(prefs, "lastMessagesDate");
		lastArticlesDate = lastVisit(prefs, "lastArticlesDate");
		lastVideoDate = videoDateToCompare = lastVisit(prefs, "lastVideoDate");

		openSans = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

		try
		{
			Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// If the lookup throws, gotAddress keeps its previous value, which is false on a first
			// start.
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
			// Each listener captures its own copy of the index, which matches the menu order.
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
		findViewById(R.id.flippingImage).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flips between a new Social fragment and the Facebook feed; shownSection stays
				// SOCIAL, so the flipper stays visible.
				show(shownFragment instanceof FacebookFragment ? sectionFragment(SOCIAL) : new FacebookFragment());
			}
		});
		findViewById(R.id.defaultImage).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// bannerInt is set only by bannerRotater, so it indexes the banner currently on
				// screen.
				if(bannerInt >= 0)
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) EventBannerService.bannerArray.get(bannerInt).get("url"))));
			}
		});

		IntentFilter filter = new IntentFilter();
		for(String action : actions)
			filter.addAction(action);
		registerReceiver(receiver, filter);
		// Reattaches the callbacks of a player left over from a previous instance to this
		// activity.
		if(mediaPlayer != null)
			listenToMediaPlayer();

		// Only these two services start at once; the rest wait for START_SERVICES.
		startService(new Intent(this, RenewCheckService.class));
		startService(new Intent(this, SermonServiceViaScript.class));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
		// Stops the self-reposting banner rotation so it no longer touches this activity.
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
			// Text that does not match the pattern throws and is caught below; the pattern uses
			// the device's default time zone.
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
		// Handles all seven section indexes; any other value returns null.
		switch(section)
		{
			case CALENDAR: return new CalendarFragment();
			case LIVE_NOTES: return new SermonFragment();
			case SOCIAL: return new SocialFragment();
			case PODCASTS: return new MediaFragment();
			case BLOG: return new BlogFragment();
			case VIDEOS: return new VimeoFragment();
			case CONTACT: return new InfoFragment();
		}
		return null;
	}

	boolean showSection(int section)
	{
		// A fresh fragment is made on every visit, so a section keeps no view state between
		// visits.
		Fragment fragment = sectionFragment(section);
		if(fragment == null)
			return false;
		// Set before show, because show decides the flipper's visibility from shownSection.
		shownSection = section;
		show(fragment);
		findViewById(R.id.homeContent).setVisibility(View.GONE);
		findViewById(R.id.homeLayoutInFrontMenu).setVisibility(View.VISIBLE);
		// This check runs only when entering through a section, not through the flipper.
		if(fragment instanceof VimeoFragment) ((VimeoFragment) fragment).checkForActive();
		return true;
	}

	/**
	 * Shows the fragment in defaultContainer. In the Social section the top bar's flippingImage
	 * flips between Social and the Facebook feed; the Facebook feed sets its image itself.
	 */
	void show(Fragment fragment)
	{
		shownFragment = fragment;
		sermonShowing = fragment instanceof SermonFragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.defaultContainer, fragment).commit();
		// commit only schedules the swap; running it now attaches the fragment before the
		// checkForActive calls below.
		getSupportFragmentManager().executePendingTransactions();
		ImageView flipper = (ImageView) findViewById(R.id.flippingImage);
		flipper.setVisibility(shownSection == SOCIAL ? View.VISIBLE : View.GONE);
		if(!(fragment instanceof FacebookFragment))
			flipper.setImageResource(whiteBackground ? R.drawable.twit_face_flipper_dark : R.drawable.twit_face_flipper);
		if(fragment instanceof SocialFragment) ((SocialFragment) fragment).checkForActive();
		if(fragment instanceof BlogFragment) ((BlogFragment) fragment).checkForActive();
		if(fragment instanceof InfoFragment) ((InfoFragment) fragment).checkForActive();
		if(fragment instanceof SermonFragment) ((SermonFragment) fragment).checkForActive();
		if(fragment instanceof CalendarFragment) ((CalendarFragment) fragment).checkForActive();
		if(fragment instanceof MediaFragment) ((MediaFragment) fragment).checkForActive();
	}

	void showHome()
	{
		// Removing the fragment here empties defaultContainer so the home content underneath
		// shows.
		if(shownFragment != null)
			getSupportFragmentManager().beginTransaction().remove(shownFragment).commit();
		shownFragment = null;
		sermonShowing = false;
		shownSection = -1;
		findViewById(R.id.flippingImage).setVisibility(View.GONE);
		findViewById(R.id.homeContent).setVisibility(View.VISIBLE);
		findViewById(R.id.homeLayoutInFrontMenu).setVisibility(View.GONE);
		// Refreshes the counts that services may have changed while a section was shown.
		showBadges();
	}

	/**
	 * Moves to the next (step 1) or previous (step -1) section that is shown; past the last or
	 * first one it goes home.
	 */
	void moveSection(int step)
	{
		// Example: from CONTACT (6), step 1 gives 7 and ends the loop, so home is shown; from
		// SOCIAL, step -1 shows LIVE_NOTES.
		for(int s = shownSection + step; s >= 0 && s < menuEntries.length; s += step)
			if(showSection(s))
				return;
		showHome();
	}

	@Override
	public void onBackPressed()
	{
		// Most fragments handle back themselves; the Facebook feed goes home, and only home
		// finishes the activity.
		if(shownFragment instanceof BlogFragment) ((BlogFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof SocialFragment) ((SocialFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof InfoFragment) ((InfoFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof SermonFragment && SermonFragment.takingNote) ((SermonFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof SermonFragment) ((SermonFragment) shownFragment).backInterceptedWithouNote();
		else if(shownFragment instanceof CalendarFragment) ((CalendarFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof MediaFragment) ((MediaFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof VimeoFragment) ((VimeoFragment) shownFragment).backIntercepted();
		else if(shownFragment instanceof FacebookFragment) showHome();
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
		// INVISIBLE keeps the badge's layout space, so the menu does not shift when a count
		// appears.
		int visibility = count > 0 ? View.VISIBLE : View.INVISIBLE;
		findViewById(circleId).setVisibility(visibility);
		TextView countView = (TextView) findViewById(countId);
		countView.setText(String.valueOf(count));
		countView.setVisibility(visibility);
	}

	/**
	 * Shows the next banner that EventBannerService has downloaded with its picture, every 5000 ms;
	 * a banner without one is passed over, so that a tap opens the link of the banner shown.
	 */
	Runnable bannerRotater = new Runnable()
	{
		@Override
		public void run()
		{
			// With no banners the loop is skipped, but the task still reposts and retries later.
			List<HashMap<String,Object>> banners = EventBannerService.bannerArray;
			for(int i = 1; i <= banners.size(); i++)
			{
				// Example: bannerInt 2 with three banners tries index 0, then 1, then 2; with none
				// holding a picture, bannerInt stays unchanged.
				int next = (bannerInt + i) % banners.size();
				Bitmap picture = (Bitmap) banners.get(next).get("Picture Data");
				if(picture != null)
				{
					bannerInt = next;
					((ImageView) findViewById(R.id.defaultImage)).setImageBitmap(picture);
					break;
				}
			}
			// Reposts itself indefinitely until onDestroy or ROTATE_BANNER removes it.
			handler.postDelayed(this, 5000);
		}
	};

	/**
	 * The calendar's android:onClick buttons: the department filters, Register, Get directions
	 * and Add to calendar, for the event that the shown CalendarFragment copied into the statics.
	 */
	CalendarFragment calendar()
	{
		// Requires the shown fragment to be a CalendarFragment; with any other fragment the cast
		// throws a ClassCastException.
		return (CalendarFragment) shownFragment;
	}

	public void preschoolPressed(View v)
	{
		calendar().preschoolPressed();
	}

	public void elementaryPressed(View v)
	{
		calendar().elementaryPressed();
	}

	public void juniorHighPressed(View v)
	{
		calendar().juniorHighPressed();
	}

	public void youthPressed(View v)
	{
		calendar().youthPressed();
	}

	public void youngAdultsPressed(View v)
	{
		calendar().youngAdultsPressed();
	}

	public void singlesPressed(View v)
	{
		calendar().singlesPressed();
	}

	public void menPressed(View v)
	{
		calendar().menPressed();
	}

	public void womenPressed(View v)
	{
		calendar().womenPressed();
	}

	public void seniorsPressed(View v)
	{
		calendar().seniorsPressed();
	}

	public void everyonePressed(View v)
	{
		calendar().everyonePressed();
	}

	public void registerPressed(View v)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(registerLink)));
	}

	public void getDirectionsPressed(View v)
	{
		// The address lines are joined and URL-encoded as the maps destination parameter.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com?daddr=" + Uri.encode(addressOne + ", " + addressTwo))));
	}

	public void addToCalendarPressed(View v)
	{
		Intent insert = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.Events.TITLE, eventTitle);
		try
		{
			// Event times are 12-hour with AM/PM, so the English locale is needed to parse the
			// marker.
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", java.util.Locale.ENGLISH);
			insert.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(eventStartTime).getTime());
			insert.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(eventEndTime).getTime());
		}
		catch(Exception e)
		{
			// On a parse failure the insert screen still opens, with the title and any time that
			// was set before the failure.
			Log.v("Calendar", "No event times: " + e);
		}
		startActivity(insert);
	}

	void showRenewalFailed()
	{
		// Not cancelable, so the only way out is Close, which finishes the activity.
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

	/**
	 * MEDIA_ACTION: drives the shared player from podcastURL and mediaAction. Another URL than the
	 * loaded one is loaded whatever the action, and the shown MediaFragment is told once it is
	 * prepared; the loaded URL with "play" starts (not while it prepares: the fragment then shows
	 * play), with "stop" pauses.
	 */
	void driveMediaPlayer()
	{
		try
		{
			// A null podcastURL throws here, and the exception is logged below.
			if(mediaPlayer == null || !podcastURL.equals(playerURL))
			{
				if(mediaPlayer == null)
					mediaPlayer = new MediaPlayer();
				else
					mediaPlayer.reset();
				playerURL = podcastURL;
				// Cleared in onPrepared; until then a "play" for this URL is ignored.
				playerPreparing = true;
				listenToMediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(podcastURL);
				// Prepares without blocking the main thread; onPrepared tells the MediaFragment
				// when it can play.
				mediaPlayer.prepareAsync();
			}
			else if(mediaAction.equals("play") && !playerPreparing)
				mediaPlayer.start();
			else if(mediaPlayer.isPlaying())
				mediaPlayer.pause();
		}
		catch(Exception e)
		{
			Log.v("MainActivity", "Player: " + e);
		}
	}

	/**
	 * The player's news reaches this activity (again after it was made anew): once prepared, the
	 * shown MediaFragment; at the end of an episode the action is "stop" and the button shows play.
	 */
	void listenToMediaPlayer()
	{
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				playerPreparing = false;
				if(shownFragment instanceof MediaFragment)
					((MediaFragment) shownFragment).onPreparedFromMain();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mediaAction = "stop";
				ImageView playPauseButton = (ImageView) findViewById(R.id.playPauseButton);
				// The button exists only while the podcast layout is shown.
				if(playPauseButton != null)
					playPauseButton.setImageResource(R.drawable.podcast_play_button);
			}
		});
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
				// Set before the loop, so a second START_SERVICES is ignored.
				servicesStarted = true;
				for(Class<?> service : services)
					startService(new Intent(MainActivity.this, service));
			}
			else if(action.equals("SERMON_RETRIEVED") && shownFragment instanceof SermonFragment)
				((SermonFragment) shownFragment).gotSermon();
			else if((action.equals("NO_SERMON_TO_RETRIEVED") || action.equals("FAILED_TO_RETRIEVE_SERMON") || action.equals("CHOOSE_SERMON"))
					&& shownFragment instanceof SermonFragment)
				((SermonFragment) shownFragment).hideLoadingWheel();
			else if(action.equals("CALENDAR_RETRIEVED") && shownFragment instanceof CalendarFragment)
			{
				// The fragment builds its list once, 700 ms after it was made: after that time, one
				// that found no events is shown anew.
				final CalendarFragment calendar = (CalendarFragment) shownFragment;
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The calendar is rebuilt only if the same fragment is still shown, it has
						// built no list, and events have now arrived.
						if(shownFragment == calendar && calendar.sv == null && CalendarService.eventArray.size() > 0)
							showSection(CALENDAR);
					}
				}, 700);
			}
			else if(action.equals("ROTATE_BANNER"))
			{
				// Removing the pending run first keeps a single repost chain; running now shows a
				// banner at once.
				handler.removeCallbacks(bannerRotater);
				bannerRotater.run();
			}
			else if(action.equals("RSS_RETRIEVED") && shownFragment instanceof MediaFragment)
				((MediaFragment) shownFragment).refreshPlayer();
			else if(action.equals("MEDIA_ACTION"))
				driveMediaPlayer();
			else if(action.equals("VIMEO_RETRIEVED") && shownFragment instanceof VimeoFragment)
				((VimeoFragment) shownFragment).reloadVideos();
			else if(action.equals("RENEWAL_FAILED"))
				showRenewalFailed();
			else if(action.equals("SHOW_BLOG_DETAILS") && shownFragment instanceof BlogFragment)
				((BlogFragment) shownFragment).showDetails();
			else if(action.equals("FACEBOOK_RETRIEVED") && shownFragment instanceof FacebookFragment)
				((FacebookFragment) shownFragment).gotFacebookFeed();
			else if(action.equals("SHOW_BIG_PIC") && shownFragment instanceof SocialFragment)
				((SocialFragment) shownFragment).showBigPic();
			// These are separate ifs rather than part of the chain above, so SOCIAL_LOADED both
			// reloads the feed and, through the check below, updates the badges; a null
			// featureLayout means the fragment's view is not built yet.
			if((action.equals("TWITTER_RETRIEVED") || action.equals("SOCIAL_LOADED")) && shownFragment instanceof SocialFragment
					&& ((SocialFragment) shownFragment).featureLayout != null)
				((SocialFragment) shownFragment).reloadSocial();
			if(action.equals("BLOG_RETRIEVED") && shownFragment instanceof BlogFragment)
				((BlogFragment) shownFragment).reloadBlog();
			// The "_LOADED" suffix covers SOCIAL_LOADED, MESSAGES_LOADED and VIDEO_LOADED;
			// BLOG_RETRIEVED carries the new articles count.
			if(action.endsWith("_LOADED") || action.equals("BLOG_RETRIEVED"))
				showBadges();
		}
	};
}
