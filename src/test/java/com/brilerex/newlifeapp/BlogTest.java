/*
 * Drives the app's Blog section under Robolectric with native graphics, so feed pictures decode
 * into real bitmaps. Each test starts MainActivity and waits until BlogService has parsed the
 * served feed into its static lists (titles, lengths, seriesImage). It then works the carousel and
 * the article panel through clicks and main-looper idling. Because those lists are static, setup
 * resets them before every test. The helpers texts, panel and readMore read the view tree in the
 * same way for every test.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlogTest
{
	/**
	 * Set by openBlog, or by a test that builds the activity itself; the helpers read views
	 * through it.
	 */
	MainActivity activity;

	@Rule
	public TemporaryFolder otherData = new TemporaryFolder();

	@Before
	public void noArticlesYet() throws Exception
	{
		Host.settle();
		// Clears any other data root a previous test set, so the app reads the sample data under
		// stubs/data again; this class has no @After, so this line alone undoes the property set
		// in releasingOrFlingingTheCardsLandsOnACard.
		System.clearProperty("standin.data");
		// A fresh, empty list: openBlog waits for exactly three titles, so titles left from an
		// earlier test would make that wait pass at once.
		BlogService.titles = new ArrayList<String>();
		VimeoService.videoArray.clear();
	}

	/** Starts the app, lets BlogService load the stand-in's feed and opens the Blog section. */
	void openBlog() throws Exception
	{
		// setup() runs the activity through create, start and resume; the feed arrives later, so
		// the next line waits up to 20000 for the three sample titles.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> BlogService.titles.size() == 3, 20000));
		activity.findViewById(R.id.blogLayoutInFrontMenu).performClick();
		// Runs the main-looper work posted by the click, so the Blog fragment and its cards exist
		// before the caller looks them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects, depth first and in child order, the text of every TextView at or under the view,
	 * so a card's or panel's text can be checked without knowing its layout; a group with no text
	 * views gives an empty list.
	 */
	static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		if(view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	View panel()
	{
		return activity.findViewById(R.id.infoContainer);
	}

	void readMore(int article)
	{
		// Clicks the view whose id is 2500 plus the article index, which these tests use as that
		// article's Read more control, then advances the clock 100 ms so the panel has opened.
		activity.findViewById(2500 + article).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void cardsShowTitleDateAuthorAndExcerpt() throws Exception
	{
		openBlog();
		List<String> cards = texts(activity.findViewById(R.id.horizantolScroll));
		assertTrue(cards.contains("Waiting Well This Advent"));
		assertTrue(cards.contains("Dec 07 2026 | Pastor Dana Reyes"));
		assertTrue(cards.contains("Together we filled two vans for the county food pantry. See what your gifts made possible."));
		assertTrue(cards.contains("Nov 05 2026 | Jordan Miles"));
	}

	@Test
	public void readMoreOpensTheArticleWithItsPictureAndBackClosesThenGoesHome() throws Exception
	{
		openBlog();
		// Drops earlier log lines, so the check below sees only what opening this article logged.
		ShadowLog.clear();
		readMore(0);
		assertEquals(View.VISIBLE, panel().getVisibility());
		List<String> shown = texts(panel());
		assertTrue(shown.contains("Waiting Well This Advent"));
		// The panel text must equal entry 0 of BlogService.lengths, the parsed full article.
		assertTrue(shown.contains(BlogService.lengths.get(0)));
		assertTrue(BlogService.lengths.get(0).contains("leave an empty chair"));
		ImageView picture = (ImageView) panel().findViewById(995);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// assertSame: the panel shows the very bitmap held in seriesImage, not a new decode.
		assertSame(BlogService.seriesImage.get(0), ((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(log -> log.msg.equals("Reading_Full_Article")));

		activity.onBackPressed();
		// The 500 ms lets the panel close; the first back only closes the panel and leaves Blog
		// shown, and the second returns home, where shownFragment is null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, panel().getVisibility());
		assertTrue(activity.shownFragment instanceof BlogFragment);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.shownFragment == null);
	}

	@Test
	public void anArticleWithoutAPictureShowsNone() throws Exception
	{
		openBlog();
		// seriesImage mixes types: an article without a picture holds the string "N/A", and one
		// with a picture holds its Bitmap, as the last line checks.
		assertEquals("N/A", BlogService.seriesImage.get(2));
		readMore(2);
		assertEquals(View.GONE, panel().findViewById(995).getVisibility());
		assertTrue(BlogService.seriesImage.get(1) instanceof Bitmap);
	}

	@Test
	public void zoomChangesTheTextSizeAndIsKept() throws Exception
	{
		// zoomLevelBlog is static, so it is set to "0" here and put back at the end to keep other
		// tests at the base size.
		MainActivity.zoomLevelBlog = "0";
		openBlog();
		// The blog's zoom does not wait for a sermon.
		Host.settle();
		SermonServiceViaScript.sermonArrayList.clear();
		readMore(1);
		float before = ((TextView) panel().findViewById(991)).getTextSize();
		activity.findViewById(R.id.zoomIn).performClick();
		activity.findViewById(R.id.zoomIn).performClick();
		float density = activity.getResources().getDisplayMetrics().density;
		// Each zoom step adds one density-independent pixel: from level 0, two steps give level
		// "2" and a size of before plus 2 dp, e.g. 4 px more at density 2.
		assertEquals(before + 2 * density, ((TextView) panel().findViewById(991)).getTextSize(), 0.01);
		// The level is also written to the painesvillePrefs preferences under "blog zoom".
		assertEquals("2", activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).getString("blog zoom", null));
		activity.findViewById(R.id.zoomOut).performClick();
		// One step out from "2" leaves "1".
		assertEquals("1", MainActivity.zoomLevelBlog);
		MainActivity.zoomLevelBlog = "0";
	}

	@Test
	@Config(qualifiers = "de") // the feed's English dates are read on a German device too
	public void badgeCountsArticlesSinceTheLastVisitAndOpeningClearsIt() throws Exception
	{
		// A last visit on 11/20/2026 08:00: of the three sample articles, two are newer (Dec 07
		// 2026 is one, Nov 05 2026 is not), so the badge must read 2.
		RuntimeEnvironment.getApplication().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).edit()
			.putString("lastArticlesDate", "11/20/2026 08:00").commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> BlogService.titles.size() == 3, 20000));
		assertEquals("2", ((TextView) activity.findViewById(R.id.articlesNotificationCount)).getText().toString());
		assertTrue(activity.findViewById(R.id.articlesNotificationCircle).isShown());

		// Opening Blog clears the count; the back press and idle return home, where the circle
		// must then be hidden.
		activity.findViewById(R.id.blogLayoutInFrontMenu).performClick();
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.findViewById(R.id.articlesNotificationCircle).isShown());
	}

	@Test
	public void aFlingThatThrowsMovesOneCardWithinTheArticles() throws Exception
	{
		openBlog();
		BlogFeatureLayout carousel = (BlogFeatureLayout) ((ViewGroup) activity.findViewById(R.id.horizantolScroll)).getChildAt(0);
		// Forces the positive direction, so the move goes one card forward and mActiveFeature
		// becomes 1.
		carousel.scrollingDirection = "positive";
		// No first event: onFling throws and its catch makes the move.
		carousel.new MyGestureDetector().onFling(null, null, 500, 0);
		// mActiveFeature is private, so it is read by reflection.
		Field activeFeature = BlogFeatureLayout.class.getDeclaredField("mActiveFeature");
		activeFeature.setAccessible(true);
		assertEquals(1, activeFeature.getInt(carousel));
	}

	@Test
	public void releasingOrFlingingTheCardsLandsOnACard() throws Exception
	{
		// The sample's three articles twice over.
		String rss = "www.congregation.example/blog/rss.xml";
		String feed = Files.readString(new File("stubs/data", rss).toPath());
		// Copies everything from the first <item> up to </channel> and inserts it again before
		// </channel>, turning three items into six with the same content.
		feed = feed.replace("</channel>", feed.substring(feed.indexOf("<item>"), feed.indexOf("</channel>")) + "</channel>");
		File file = new File(otherData.getRoot(), rss);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), feed);
		// Points the app at the temporary copy instead of stubs/data; noArticlesYet clears this
		// before the next test.
		System.setProperty("standin.data", otherData.getRoot().getPath());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> BlogService.titles.size() == 6, 20000));
		activity.findViewById(R.id.blogLayoutInFrontMenu).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		BlogFeatureLayout carousel = (BlogFeatureLayout) ((ViewGroup) activity.findViewById(R.id.horizantolScroll)).getChildAt(0);
		// The resting left of card 0 before any move is the reference: after the drag card 2, and
		// after the fling card 3, must report that same value.
		int margin = Host.restingLeft(carousel, 0);
		// A little over two cards.
		Host.dragSlowly(carousel);
		assertEquals(margin, Host.restingLeft(carousel, 2));
		// A fling moves one card on.
		Host.swipe(carousel, 300, 100);
		assertEquals(margin, Host.restingLeft(carousel, 3));
	}
}
