/*
 * Opens the Videos section of MainActivity under Robolectric and checks the carousel that
 * VimeoFragment builds from the static VimeoService.videoArray. It covers two cards a page with
 * title, date and downloaded thumbnail, the intents a tap starts, the notification badge, and what
 * happens on a failed feed, a broken item or overlay steps that run late. openVideos clicks the
 * menu entry, idles past the 700 ms build while the page list is still empty, then waits for the
 * condition it is given. The video list and flags are static, so noVideosYet resets them before
 * each test, and sampleData clears the data folder property that some tests point at a temporary
 * folder.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Real image decoding, so that the downloaded thumbnails can be told from the placeholder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VimeoFragmentTest
{
	/**
	 * The file under a data folder that the playlist request is answered from; the broken-item
	 * test edits a copy of it.
	 */
	static final String FEED = "www.googleapis.com/youtube/v3/playlistItems";

	/**
	 * Empty for each test; with the data property pointed at it, every feed request finds no file
	 * and gets 404.
	 */
	@Rule
	public TemporaryFolder otherData = new TemporaryFolder();

	MainActivity activity;

	@Before
	public void noVideosYet() throws Exception
	{
		// Settles before clearing, so tasks from an earlier test cannot refill the list
		// afterwards.
		Host.settle();
		VimeoService.videoArray.clear();
		VimeoService.gotAllVideoInfo = false;
		MainActivity.newVideoMessages = 0;
	}

	@After
	public void sampleData()
	{
		System.clearProperty("standin.data");
	}

	SharedPreferences prefs()
	{
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("painesvillePrefs", 0);
	}

	void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	VimeoFeatureLayout carousel()
	{
		// Reads the fragment's field directly; the cast holds only while Videos is the shown
		// fragment.
		return ((VimeoFragment) activity.shownFragment).featureLayout;
	}

	LinearLayout pages()
	{
		// The carousel's first child holds one view per page.
		return (LinearLayout) carousel().getChildAt(0);
	}

	Bitmap shown(View card, int video)
	{
		// Thumbnail views take the id 995 plus the video's index, e.g. video 3 is 998; a card
		// without that view gives null.
		ImageView picture = card.findViewById(995 + video);
		return picture == null ? null : ((BitmapDrawable) picture.getDrawable()).getBitmap();
	}

	/** Every video's card shows its own downloaded thumbnail. */
	boolean thumbnailsShown()
	{
		// Decoded anew to compare by pixels with sameAs, since a stored thumbnail that still
		// equals the placeholder means its download has not replaced it yet.
		Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.youtube_newlife_placeholder);
		for(int i = 0; i < VimeoService.videoArray.size(); i++)
		{
			Bitmap thumbnail = (Bitmap) VimeoService.videoArray.get(i).get("bitmap");
			// Fails on a missing bitmap, one equal to the placeholder, or a view showing a
			// different object than the one stored, compared by identity.
			if(thumbnail == null || thumbnail.sameAs(placeholder) || shown(activity.getWindow().getDecorView(), i) != thumbnail)
				return false;
		}
		return true;
	}

	/**
	 * Starts the app and opens Videos from its menu; the carousel is built, still empty, before the
	 * services run and the feed comes in.
	 */
	void openVideos(Callable<Boolean> until) throws Exception
	{
		start();
		activity.findViewById(R.id.videosLayoutInFrontMenu).performClick();
		// 700 ms lets the build run; zero pages then proves it ran before any video arrived.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(0, pages().getChildCount());
		assertTrue(Host.runUntil(until, 30000));
		// Runs main-thread work queued by the last update before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent that a tap on the view starts, unwrapped from its chooser, whose title is given. */
	Intent tap(int id, String chooserTitle)
	{
		activity.findViewById(id).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void carouselShowsTwoVideosAPageWithTitleDateAndDownloadedThumbnail() throws Exception
	{
		openVideos(() -> VimeoService.gotAllVideoInfo && thumbnailsShown());
		assertEquals(20, VimeoService.videoArray.size());
		// 20 videos at two a page make 10 pages.
		assertEquals(10, pages().getChildCount());
		for(int page = 0; page < 10; page++)
		{
			View top = pages().getChildAt(page).findViewById(1919), bottom = pages().getChildAt(page).findViewById(19191);
			// Even indexes sit in the top box (1919) and odd ones in the bottom box (19191);
			// titles use view 990 on top and 1990 below, while the date is 991 in both.
			for(int video : new int[] {2 * page, 2 * page + 1})
			{
				View card = video % 2 == 0 ? top : bottom;
				HashMap<String,Object> item = VimeoService.videoArray.get(video);
				assertEquals(item.get("title"), ((TextView) card.findViewById(video % 2 == 0 ? 990 : 1990)).getText().toString());
				assertEquals(item.get("date"), ((TextView) card.findViewById(991)).getText().toString());
				assertSame(item.get("bitmap"), shown(card, video));
				// 320 is the width of each thumbnail served, telling it apart from the
				// placeholder.
				assertEquals(320, shown(card, video).getWidth());
			}
		}
		assertEquals("Rooted, Part 4: Bearing Fruit", VimeoService.videoArray.get(0).get("title"));
		assertEquals("May 04 2014", VimeoService.videoArray.get(0).get("date"));
		assertEquals("Dec 24 2013", VimeoService.videoArray.get(19).get("date"));
		assertTrue(pages().getChildAt(0).findViewById(1919).isShown());
	}

	@Test
	public void aThumbnailDownloadedBeforeParsingListsItsVideoStillReplacesThePlaceholder() throws Exception
	{
		// Every task runs at once where it is started: each download ends before the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With tasks run inline, a download can end before parsing lists its video, yet each card
		// must still show its own thumbnail.
		openVideos(() -> VimeoService.gotAllVideoInfo && thumbnailsShown());
		assertEquals(20, VimeoService.videoArray.size());
	}

	@Test
	public void tappingAThumbnailOpensTheVideo() throws Exception
	{
		openVideos(() -> pages().getChildCount() == 10);
		// 998 is video 3's thumbnail.
		Intent view = tap(995 + 3, "View video with...");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.youtube.com/watch?v=c4TgU9hJk7C", view.getDataString());
	}

	@Test
	public void shareSendsTheTextWithTheVideosLink() throws Exception
	{
		openVideos(() -> pages().getChildCount() == 10);
		// 2504 is the share button of video 4, 2500 plus its index.
		Intent send = tap(2500 + 4, "Share Video Using...");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Here's a video I like from Riverside Chapel. http://m.youtube.com/watch?v=Ra6vB3nMx8D", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void badgeCountsVideosNewerThanTheLastVisitAndOpeningTheSectionClearsIt() throws Exception
	{
		// Set before start; the badge below must count the 3 videos newer than this time.
		prefs().edit().putString("lastVideoDate", "04/19/2014 09:00").commit();
		start();
		View circle = activity.findViewById(R.id.videosNotificationCircle);
		TextView count = (TextView) activity.findViewById(R.id.videosNotificationCount);
		// A thumbnail can be loaded, and the badge shown, while later videos are still being counted.
		assertTrue(Host.runUntil(() -> "3".equals(count.getText().toString()), 30000));
		assertTrue(circle.isShown());

		activity.findViewById(R.id.videosLayoutInFrontMenu).performClick();
		// Waits until the Videos fragment is shown with its carousel before leaving.
		assertTrue(Host.runUntil(() -> carousel() != null, 5000));
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.homeContent).isShown());
		assertFalse(circle.isShown());
		// Leaving must store the time of this visit, no more than 120000 ms ago.
		assertTrue(MainActivity.lastVisit(prefs(), "lastVideoDate").getTime() > System.currentTimeMillis() - 120000);
	}

	@Test
	public void feedAnswerThatIsNot200LeavesTheCarouselEmpty() throws Exception
	{
		// The empty folder makes the playlist request get 404.
		System.setProperty("standin.data", otherData.getRoot().getPath());
		// Only the flag is awaited, since no thumbnail will ever load.
		openVideos(() -> VimeoService.gotAllVideoInfo);
		assertEquals(0, VimeoService.videoArray.size());
		assertEquals(0, pages().getChildCount());
		assertTrue(carousel().isShown());
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.homeContent).isShown());
		assertFalse(activity.findViewById(R.id.videosNotificationCircle).isShown());
	}

	@Test
	public void aBrokenItemIsSkippedKeepingTheVideosBeforeAndAfterIt() throws Exception
	{
		File feed = new File(otherData.getRoot(), FEED);
		feed.getParentFile().mkdirs();
		// Copies the feed with one item's publishedAt field removed; the rest of the file is
		// unchanged.
		Files.writeString(feed.toPath(), Files.readString(new File("stubs/data", FEED).toPath()).replace("\"publishedAt\": \"2014-03-23T16:06:31.000Z\", ", ""));
		System.setProperty("standin.data", otherData.getRoot().getPath());
		openVideos(() -> VimeoService.gotAllVideoInfo && pages().getChildCount() > 0);
		// One fewer than the usual 20 videos.
		assertEquals(19, VimeoService.videoArray.size());
		assertEquals("Mar 16 2014", VimeoService.videoArray.get(8).get("date"));
		assertEquals(9, pages().getChildCount());
	}

	/**
	 * The fragment's picture overlay steps are not reached from the Videos section, so they are
	 * called directly; the section is left before their 401 and 600 ms steps (and its 700 ms build) run.
	 */
	@Test
	public void theOverlaysDelayedStepsDoNothingOnceVideosIsLeft() throws Exception
	{
		MainActivity.socialPosts.clear();
		// One Flickr post with a 4×4 bitmap gives the overlay steps a picture to act on.
		HashMap<String,Object> photo = new HashMap<String,Object>();
		photo.put("Type", "Flickr");
		photo.put("Picture Data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		MainActivity.socialPosts.add(photo);
		start();
		activity.findViewById(R.id.videosLayoutInFrontMenu).performClick();
		VimeoFragment videos = (VimeoFragment) activity.shownFragment;
		videos.hideBigPic();
		videos.swipePicLeft();
		videos.swipePicRight();
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.homeContent).isShown());
		// Runs the delayed steps and the build; featureLayout must stay null after them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(null, videos.featureLayout);
	}
}
