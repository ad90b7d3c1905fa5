/*
 * Tests the podcasts section and its player, working through MainActivity's static player state.
 * freshStart waits out earlier background work and resets those statics; start waits for
 * PodcastService.gotAllSermonInfo. The tests then tap cells and buttons and move the main looper
 * clock on with idle, so the shadow player's preparation delay and playback time pass.
 * ShadowMediaPlayer's media info provider sets each episode's length, 38:20 unless a test calls
 * streams.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest
{
	/**
	 * The enclosure of the second cell's episode; the tests compare the player's data source
	 * against it.
	 */
	static final String FAITH_AND_DOUBT = "http://church-podcast.example/audio/2024-05-12-faith-and-doubt.mp3";
	MainActivity activity;

	/**
	 * The statics outlive a test: no player and no feed yet. Each episode streams 38:20 (the media
	 * info a device finds in the stream) unless a test says otherwise.
	 */
	@Before
	public void freshStart() throws Exception
	{
		// settle runs first, so tasks left by an earlier test's services cannot write into these
		// statics after they are reset here.
		Host.settle();
		MainActivity.mediaPlayer = null;
		MainActivity.playerURL = null;
		MainActivity.playerPreparing = false;
		// "stop" is the resting action that the tests expect again after a close or at the end of
		// an episode.
		MainActivity.mediaAction = "stop";
		MainActivity.newMessagesMessages = 0;
		PodcastService.gotAllSermonInfo = false;
		streams(2300000);
	}

	static void streams(int millis)
	{
		// MediaInfo takes the length and the preparation delay in ms. The 500 ms delay is why load
		// idles 550 ms, and why the tests wait 500 ms or more before the player counts as
		// prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 500));
	}

	void start() throws Exception
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The feed arrives only once runUntil has run the started services; idle(0) then runs what
		// they posted, so the list is built.
		assertTrue(Host.runUntil(() -> PodcastService.gotAllSermonInfo, 20000));
		idle(0);
	}

	void openPodcasts() throws Exception
	{
		start();
		activity.findViewById(R.id.podcastsLayoutInFrontMenu).performClick();
	}

	void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	View view(int id)
	{
		return activity.findViewById(id);
	}

	String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	ViewGroup cell(int i)
	{
		// The container's first child is a ScrollView whose only child holds the cells in feed
		// order, so cell(i).getParent() is that list and its child count is the number of
		// episodes.
		return (ViewGroup) ((ViewGroup) ((ScrollView) ((ViewGroup) view(R.id.addToScrollActualMedia)).getChildAt(0)).getChildAt(0)).getChildAt(i);
	}

	void tap(int id)
	{
		view(id).performClick();
		// 50 ms lets the click's posted work run but stays under the 500 ms preparation delay.
		idle(50);
	}

	/** Taps the episode and lets the player prepare it. */
	void load(int episode)
	{
		cell(episode).performClick();
		// 550 ms covers the 500 ms preparation delay, so after load the episode is prepared and
		// its play button shows.
		idle(550);
	}

	int playPauseIcon()
	{
		// Compares the resource id that the shadow records for the drawable, not the drawables
		// themselves.
		return shadowOf(((ImageView) view(R.id.playPauseButton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void episodesFromTheStandInShowWithDateAndSpeaker() throws Exception
	{
		openPodcasts();
		// Three cells, with the newest episode first.
		assertEquals(3, ((ViewGroup) cell(0).getParent()).getChildCount());
		assertEquals("Living Water", text(cell(0).getChildAt(0)));
		assertEquals("May 19 2024 | Pastor Dana Whitfield", text(cell(0).getChildAt(1)));
		assertEquals("Faith & Doubt", text(cell(1).getChildAt(0)));
		assertEquals("May 12 2024 | Elder Marcus Bell", text(cell(1).getChildAt(1)));
		assertEquals("May 05 2024 | Rev. Lucia Moreno", text(cell(2).getChildAt(1)));
		assertEquals(View.INVISIBLE, view(R.id.loadingRSSSpinner).getVisibility());
		assertEquals(View.GONE, view(R.id.playerLayout).getVisibility());
	}

	@Test
	public void tappingAnEpisodeLoadsItsEnclosureAndOncePreparedShowsPlayAndTheDuration() throws Exception
	{
		openPodcasts();
		cell(1).performClick();
		// Only 50 ms have passed, less than the preparation delay, so the data source is set and
		// the spinner shows while play is still hidden.
		idle(50);
		assertEquals(DataSource.toDataSource(FAITH_AND_DOUBT), shadowOf(MainActivity.mediaPlayer).getDataSource());
		assertEquals(View.VISIBLE, view(R.id.playerLayout).getVisibility());
		assertEquals("Faith & Doubt", text(view(R.id.playerTitle)));
		assertEquals("May 12 2024 | Elder Marcus Bell", text(view(R.id.playerDetails)));
		assertEquals("Thomas, honest questions and a faith that can hold them.", text(view(R.id.descriptionText)));
		assertEquals(View.VISIBLE, view(R.id.loadingRSSSpinnerPlayer).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.playPauseButton).getVisibility());

		// 500 more ms pass the delay: the prepared player swaps the spinner for play and shows the
		// length as remaining time, 2,300,000 ms giving -38:20.
		idle(500);
		assertEquals(View.INVISIBLE, view(R.id.loadingRSSSpinnerPlayer).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.playPauseButton).getVisibility());
		assertEquals(R.drawable.podcast_play_button, playPauseIcon());
		assertEquals("-38:20", text(view(R.id.endTime)));
		assertFalse(MainActivity.mediaPlayer.isPlaying());
	}

	@Test
	public void playStartsPausePausesANewEpisodeLoadsWhateverTheActionAndTheEndStops() throws Exception
	{
		// A 60 s episode, so the idle(60000) below plays it to its end.
		streams(60000);
		openPodcasts();
		load(0);
		tap(R.id.playPauseToPress);
		assertTrue(MainActivity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.podcast_pause_button, playPauseIcon());
		idle(4000);
		// The shadow player moves on with the looper clock; the 600 ms margin covers the short
		// idles around the taps.
		assertEquals(4000, MainActivity.mediaPlayer.getCurrentPosition(), 600);
		assertNotEquals("00:00", text(view(R.id.currentTime)));
		tap(R.id.playPauseToPress);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(MainActivity.mediaPlayer).getState());
		assertEquals(R.drawable.podcast_play_button, playPauseIcon());

		// While one plays, a tap on another flips the action to "stop", yet that one is loaded.
		tap(R.id.playPauseToPress);
		// The episode is playing again at this point, so this tap on cell 1 is a switch during
		// playback.
		cell(1).performClick();
		idle(50);
		assertEquals("stop", MainActivity.mediaAction);
		assertEquals(DataSource.toDataSource(FAITH_AND_DOUBT), shadowOf(MainActivity.mediaPlayer).getDataSource());
		assertFalse(MainActivity.mediaPlayer.isPlaying());
		idle(500);
		assertEquals(View.VISIBLE, view(R.id.playPauseButton).getVisibility());

		tap(R.id.playPauseToPress);
		// The 60 s idle plays the whole episode; at the end the action goes back to stop and the
		// icon to play, and one more tap starts it again.
		idle(60000);
		assertFalse(MainActivity.mediaPlayer.isPlaying());
		assertEquals("stop", MainActivity.mediaAction);
		assertEquals(R.drawable.podcast_play_button, playPauseIcon());
		tap(R.id.playPauseToPress);
		assertTrue(MainActivity.mediaPlayer.isPlaying());
	}

	@Test
	public void draggingTheBarSeeksAndPastAnHourShowsTheHours() throws Exception
	{
		// 7,200,000 ms is two hours, shown as -2:00:00, which brings in the hours form under test.
		streams(7200000);
		openPodcasts();
		load(0);
		assertEquals("-2:00:00", text(view(R.id.endTime)));

		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		View bar = view(R.id.playerBackgroundNew);
		long now = SystemClock.uptimeMillis();
		// The touch lands at half the display width; the expected times and position below follow
		// from how the bar maps that x onto the two-hour length.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0.5f * size.x, 30, 0));
		// A drag sends many moves; the player reports a seek once it has done it.
		for(int move = 0; move < 2; move++, idle(0))
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0.5f * size.x, 30, 0));
		// Elapsed and remaining times are each rounded down: 3,728,571 ms shows as 1:02:08, and
		// the 3,471,429 ms left show as -57:51, so the two add up to 1:59:59.
		assertEquals("1:02:08", text(view(R.id.currentTime)));
		assertEquals("-57:51", text(view(R.id.endTime)));
		assertFalse(MainActivity.mediaPlayer.isPlaying());
		// Lifting the finger starts playback from the seek point, with the action set to play.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0.5f * size.x, 30, 0));
		assertTrue(MainActivity.mediaPlayer.isPlaying());
		assertEquals("play", MainActivity.mediaAction);
		assertEquals(R.drawable.podcast_pause_button, playPauseIcon());
		idle(1000);
		// 1000 ms after the release, the position is the seek point 3,728,571 ms plus the second
		// played, within 1000 ms.
		assertEquals(3728571 + 1000, MainActivity.mediaPlayer.getCurrentPosition(), 1000);
	}

	@Test
	public void theFragmentsOwnPlayerLoadsTheChosenEpisode() throws Exception
	{
		openPodcasts();
		MediaFragment fragment = (MediaFragment) activity.shownFragment;
		// The two empty details only give the test an adapter whose selectedPosition it can read
		// back; the loaded episode is still the feed's episode at index 1.
		MediaArrayAdapter adapter = new MediaArrayAdapter(activity, R.layout.media_list_view, new MediaDetails[] { new MediaDetails(), new MediaDetails() });
		fragment.confirmToSwitch(1, adapter);
		// Checks the fragment's own mediaPlayer field, not MainActivity.mediaPlayer.
		assertEquals(DataSource.toDataSource(FAITH_AND_DOUBT), shadowOf(fragment.mediaPlayer).getDataSource());
		assertEquals("Faith & Doubt", text(view(R.id.playerTitle)));
		idle(550);
		assertEquals("-38:20", text(view(R.id.endTime)));
		assertEquals(1, adapter.selectedPosition);
	}

	@Test
	public void closeAndHideStopAndHideThePanelAlsoWhenTheListCameLate() throws Exception
	{
		// Skips start(), so Podcasts opens before the feed is in: the spinner shows and the list
		// fills in later.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.podcastsLayoutInFrontMenu).performClick();
		assertEquals(View.VISIBLE, view(R.id.loadingRSSSpinner).getVisibility());
		// Waits until the container gets its first child, the list that is added once the feed
		// arrives.
		assertTrue(Host.runUntil(() -> ((ViewGroup) view(R.id.addToScrollActualMedia)).getChildCount() > 0, 20000));

		load(0);
		tap(R.id.playPauseToPress);
		// The details back button stops the playing episode at once; the panel is gone only after
		// the idle(400) below.
		tap(R.id.detailsBackButton);
		assertFalse(MainActivity.mediaPlayer.isPlaying());
		assertEquals("stop", MainActivity.mediaAction);
		assertEquals(R.drawable.podcast_play_button, playPauseIcon());
		idle(400);
		assertEquals(View.GONE, view(R.id.playerLayout).getVisibility());

		load(1);
		tap(R.id.playPauseToPress);
		((MediaFragment) activity.shownFragment).hideMediaPlayer();
		idle(400);
		assertEquals("stop", MainActivity.mediaAction);
		assertEquals(View.GONE, view(R.id.playerLayout).getVisibility());

		// Back with the panel hidden goes home.
		activity.onBackPressed();
		// idle(0) runs the posted back navigation, which clears shownFragment.
		idle(0);
		assertNull(activity.shownFragment);
	}

	@Test
	@Config(qualifiers = "de") // the feed's English dates are read on a German device too
	public void badgeCountsEpisodesNewerThanTheLastVisitAndOpeningTheSectionClearsIt() throws Exception
	{
		// The stored last visit falls between the newest and the second episode, so only the
		// newest counts and the badge reads 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).edit()
				.putString("lastMessagesDate", "05/15/2024 12:00").commit();
		start();
		assertEquals("1", text(view(R.id.messagesNotificationCount)));
		assertTrue(view(R.id.messagesNotificationCircle).isShown());

		// Opening the section zeroes the count at once and stores a new last-visit stamp; the
		// badge itself hides only after going back home below.
		activity.findViewById(R.id.podcastsLayoutInFrontMenu).performClick();
		assertEquals(0, MainActivity.newMessagesMessages);
		assertNotEquals("05/15/2024 12:00", RuntimeEnvironment.getApplication().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE)
				.getString("lastMessagesDate", ""));
		tap(R.id.homeLayoutInFrontMenu);
		assertFalse(view(R.id.messagesNotificationCircle).isShown());
	}
}
