/*
 * Drives MainActivity under Robolectric with native graphics, opens the Social section and checks
 * the carousel built from the static MainActivity.socialPosts list. It covers the column layout,
 * tweet links, photo bitmaps, the share and view intents, swipes, the notification badge and
 * rebuilds. Most tests call start to build the activity and wait until both feeds have filled the
 * list, then openSocial to click the menu entry and advance the main looper past the carousel
 * build. The list and feed flags are static and live on between tests, so noPostsYet resets them
 * first. sampleData clears the standin.data property, which one test points at a copied data
 * folder.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest
{
	/**
	 * A new folder for each test; the credentials test copies the sample data into it and replaces
	 * the accepted Twitter key file.
	 */
	@Rule
	public TemporaryFolder otherData = new TemporaryFolder();

	MainActivity activity;
	/**
	 * The very list the app fills, so clearing it below and reading it in assertions both act on
	 * the app's posts.
	 */
	List<HashMap<String,Object>> posts = MainActivity.socialPosts;

	/** Lets the feed tasks of earlier tests finish, then starts with no posts. */
	@Before
	public void noPostsYet() throws Exception
	{
		// Must come before the clear, or a task left over from the previous test could refill the
		// list afterwards.
		Host.settle();
		posts.clear();
		// These static values survive between tests in one JVM; left set, loaded() could report
		// finished feeds before this test fetched anything, and the badge would start from the old
		// count.
		MainActivity.gotAllTwitter = false;
		MainActivity.newSocialMessages = 0;
	}

	@After
	public void sampleData()
	{
		// Tests that do not set the property then read the default data folder again.
		System.clearProperty("standin.data");
	}

	long count(String type)
	{
		// Counts over a copy because feed tasks may still be adding to the list while the stream
		// runs; e.g. posts typed Tweet, Flickr, Tweet give count("Tweet") == 2.
		return new ArrayList<HashMap<String,Object>>(posts).stream().filter(post -> type.equals(post.get("Type"))).count();
	}

	/** Both feeds are in: every photo has its picture and, with 40 posts or more, the newest comes first. */
	boolean loaded(int tweets)
	{
		// A snapshot, as in count, so the index checks below read a list that cannot grow under
		// them.
		List<HashMap<String,Object>> now = new ArrayList<HashMap<String,Object>>(posts);
		// Fails at the first pair out of order (Date Span must not fall from one post to the next,
		// e.g. 700 then 500 fails), checked only once 40 or more posts are in, or at the first
		// Flickr post whose picture is not yet a Bitmap.
		for(int i = 0; i < now.size(); i++)
			if((i > 0 && now.size() > 39 && (Long) now.get(i - 1).get("Date Span") > (Long) now.get(i).get("Date Span"))
					|| ("Flickr".equals(now.get(i).get("Type")) && !(now.get(i).get("Picture Data") instanceof Bitmap)))
				return false;
		// start(0) therefore expects the Twitter flag set with no tweet at all.
		return MainActivity.gotAllTwitter && count("Tweet") == tweets && count("Flickr") == 20;
	}

	void start(int tweets) throws Exception
	{
		// setup() takes the activity through create, start and resume until it is visible.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 30000 ms is the limit passed to Host.runUntil; a false result fails the test here,
		// before any view is read.
		assertTrue(Host.runUntil(() -> loaded(tweets), 30000));
	}

	void openSocial()
	{
		activity.findViewById(R.id.socialLayoutInFrontMenu).performClick();
		// 800 ms runs past the 700 ms that the carousel build waits, so the columns exist once
		// this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	/** The carousel's columns, two boxes (1919 on top, 19191 below) each. */
	ViewGroup columns()
	{
		// horizantolScroll, then its strip (child 0), then the strip's first child, which holds
		// one view per column.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizantolScroll)).getChildAt(0)).getChildAt(0);
	}

	Bitmap shown(int id)
	{
		// Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	Intent share(int post)
	{
		// Share buttons have the id 2500 plus the post's index, so share(1) clicks view 2501.
		activity.findViewById(2500 + post).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", sent.getType());
		// The chooser's title is copied onto the inner intent so callers can check title and text
		// on one object.
		return sent.putExtra(Intent.EXTRA_TITLE, chooser.getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void carouselHoldsTweetsAndPhotosNewestFirstTwoAColumnWithLinks() throws Exception
	{
		// The timeline holds 32 tweets; the app asks for count=30.
		start(30);
		openSocial();
		// 30 tweets plus 20 photos make 50 posts, two a column, hence 25 columns.
		assertEquals(25, columns().getChildCount());
		ViewGroup first = (ViewGroup) columns().getChildAt(0);
		// 990 is the text view inside the top box.
		TextView tweet = (TextView) first.findViewById(1919).findViewById(990);
		assertEquals("Christmas Eve candlelight services at 5 and 7 pm with the @HarborGraceKids choir. Details: https://t.co/Xm4Rk2Lp9Q #ChristmasEve",
				tweet.getText().toString());
		List<String> links = new ArrayList<String>();
		for(URLSpan link : ((Spanned) tweet.getText()).getSpans(0, tweet.length(), URLSpan.class))
			links.add(link.getURL());
		// Sorted so that the check does not depend on the order getSpans returns; one span each
		// for the mention, the t.co link and the hashtag.
		assertEquals(List.of("http://twitter.com/HarborGraceKids", "https://t.co/Xm4Rk2Lp9Q", "https://twitter.com/search?q=%23ChristmasEve&src=hash"), links.stream().sorted().toList());
		ImageView photo = (ImageView) first.findViewById(19191).findViewById(996);
		// Post 1 is the first photo, drawn in the first column's lower box; assertSame proves the
		// view shows the very Bitmap stored in the post.
		assertSame(posts.get(1).get("Picture Data"), ((BitmapDrawable) photo.getDrawable()).getBitmap());
		assertEquals(240, ((Bitmap) posts.get(1).get("Picture Data")).getWidth());
		// The second column's top box holds post 2, the next tweet.
		assertEquals("Thank you @HarborFoodPantry for partnering with us on Saturday. 212 families served! #LoveYourNeighbor",
				((TextView) columns().getChildAt(1).findViewById(1919).findViewById(990)).getText().toString());
	}

	@Test
	public void shareSendsTheTweetsTextOrThePhotosUrl() throws Exception
	{
		start(30);
		openSocial();
		Intent tweet = share(0);
		assertEquals("Share Tweet Using...", tweet.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Christmas Eve candlelight services at 5 and 7 pm with the @HarborGraceKids choir. Details: https://t.co/Xm4Rk2Lp9Q #ChristmasEve",
				tweet.getStringExtra(Intent.EXTRA_TEXT));
		Intent photo = share(1);
		assertEquals("Share Photo Using...", photo.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Here's a picture I like from Harbor Grace Fellowship. http://farm1.staticflickr.com/65535/53412876501_9a3c5e7f1b_m.jpg",
				photo.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tappingAPhotoOpensItBigASwipeMovesToTheNextAndBackClosesThenGoesHome() throws Exception
	{
		start(30);
		openSocial();
		// 996 is the photo view of post 1, as photo views take 995 plus the post's index.
		activity.findViewById(996).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View viewer = activity.findViewById(R.id.largeFlickr);
		assertTrue(viewer.isShown());
		assertSame(posts.get(1).get("Picture Data"), shown(R.id.flickrPicBig));

		// Right to left: the next photo, past the two tweets between.
		Host.swipe(viewer, viewer.getWidth() - 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		// bigPicInt is an index into socialPosts: from post 1, posts 2 and 3 are tweets, so the
		// next photo is 4.
		assertEquals(4, MainActivity.bigPicInt);
		assertEquals(List.of("Tweet", "Tweet", "Flickr"), List.of(posts.get(2).get("Type"), posts.get(3).get("Type"), posts.get(4).get("Type")));
		assertSame(posts.get(4).get("Picture Data"), shown(R.id.flickrPicBigSwitch));
		assertSame(posts.get(4).get("Picture Data"), shown(R.id.flickrPicBig));
		Host.swipe(viewer, 10, viewer.getWidth() - 10);
		// Checked with no looper idle after the swipe.
		assertEquals(1, MainActivity.bigPicInt);

		// The first back press only hides the viewer; the second leaves the section.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, viewer.getVisibility());
		assertTrue(activity.shownFragment instanceof SocialFragment);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.shownFragment == null);
		assertTrue(activity.findViewById(R.id.homeContent).isShown());
	}

	@Test
	public void releasingOrFlingingTheStripLandsOnAColumn() throws Exception
	{
		start(30);
		openSocial();
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizantolScroll)).getChildAt(0);
		// The column 0 result is the reference that the later columns' resting positions must
		// equal.
		int margin = Host.restingLeft(strip, 0);
		// A little over two columns.
		Host.dragSlowly(strip);
		assertEquals(margin, Host.restingLeft(strip, 2));
		// A fling moves one column on.
		Host.swipe(strip, 300, 100);
		assertEquals(margin, Host.restingLeft(strip, 3));
	}

	@Test
	public void badgeCountsPostsSinceTheLastVisitAndOpeningClearsIt() throws Exception
	{
		// Written before start so that the count below is taken from it; the format is
		// month/day/year hour:minute.
		RuntimeEnvironment.getApplication().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).edit()
			.putString("lastSocialDate", "12/01/2026 00:00").commit();
		start(30);
		// The badge appears only after the feeds are counted, so the test waits for it before
		// reading the number.
		assertTrue(Host.runUntil(() -> activity.findViewById(R.id.socialNotificationCircle).isShown(), 5000));
		// 14 tweets and 8 photos are newer than December 1.
		assertEquals("22", ((TextView) activity.findViewById(R.id.socialNotificationCount)).getText().toString());

		openSocial();
		// Opening and then leaving the section is what must hide the badge.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.findViewById(R.id.socialNotificationCircle).isShown());
	}

	@Test
	public void withTheCredentialsRefusedNoTweetIsAddedAndThePhotosStillShow() throws Exception
	{
		Path sample = new File("stubs/data").toPath();
		try(Stream<Path> files = Files.walk(sample))
		{
			// The cast lets a for-each loop walk the stream, so Files.copy can throw IOException
			// straight out of the test.
			for(Path file : (Iterable<Path>) files::iterator)
				if(Files.isRegularFile(file))
				{
					// Keeps each file's path relative to stubs/data, so every answer except the
					// token file stays as usual.
					Path copy = otherData.getRoot().toPath().resolve(sample.relativize(file).toString());
					Files.createDirectories(copy.getParent());
					Files.copy(file, copy);
				}
		}
		// Replaces the accepted key:secret list, so the token request gets 403 and no timeline is
		// fetched.
		Files.writeString(otherData.getRoot().toPath().resolve("api.twitter.com/oauth2/token"), "OTHER_KEY:OTHER_SECRET\n");
		// The server's data() reads this property on every request, so it applies from the next
		// fetch.
		System.setProperty("standin.data", otherData.getRoot().getPath());

		start(0);
		openSocial();
		// With only the 20 photos, two a column, there are 10 columns.
		assertEquals(10, columns().getChildCount());
		// Without tweets the photos are posts 0 to 19, shown in views 995 to 1014.
		for(int post = 0; post < 20; post++)
			assertSame(posts.get(post).get("Picture Data"), shown(995 + post));
	}

	@Test
	@Config(qualifiers = "de")
	public void tweetsAreReadOnADeviceInAnotherLanguage() throws Exception
	{
		// The wait in start is the whole check: 30 tweets must still load and sort under the
		// German qualifier.
		start(30);
	}

	@Test
	public void theTweetListHasTheRowsOfTheArrayLastGiven() throws Exception
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TwitterDetails tweet = new TwitterDetails(R.drawable.social_butterfly_ipad, "Hello", "Now");
		TwitterArrayAdapter adapter = new TwitterArrayAdapter(activity, R.layout.facebook_list_view, new TwitterDetails[] {tweet, tweet});
		// reload replaces the two-row array with one row; the loop then checks every row the
		// adapter reports.
		adapter.reload(new TwitterDetails[] {tweet});
		ListView list = new ListView(activity);
		for(int row = 0; row < adapter.getCount(); row++)
			assertEquals("Hello", ((TextView) adapter.getView(row, null, list).findViewById(R.id.message)).getText().toString());
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void aFeedThatArrivesWhileSocialIsOpenRebuildsTheCarousel() throws Exception
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.socialLayoutInFrontMenu).performClick();
		// Before the carousel is built (700 ms) a reload waits for the build, which is empty: no service ran yet.
		activity.sendBroadcast(new Intent("TWITTER_RETRIEVED"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// Still no column, since the feeds have not arrived by this point.
		assertEquals(0, columns().getChildCount());
		// The feeds then arrive and a rebuilt carousel must show all 25 columns, newest tweet
		// first.
		assertTrue(Host.runUntil(() -> loaded(30) && columns().getChildCount() == 25
				&& ((TextView) columns().getChildAt(0).findViewById(1919).findViewById(990)).getText().toString().startsWith("Christmas Eve"), 30000));
	}
}
