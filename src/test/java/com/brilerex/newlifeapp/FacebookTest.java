/*
 * Tests the Facebook feed shown behind Social. FacebookService fetches the page feed into its
 * static jsonArrayFacebook, and FacebookFragment's adapter builds one row per post by the church
 * page. Each test writes its own feed JSON under a temporary data root with serveFeed and starts
 * the app with flipToFacebook. It then reads rows straight from the adapter, measuring them when
 * layout matters. The static feed, the bitmap list and the background flag are reset before each
 * test so that no state carries over.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest
{
	@Rule
	public TemporaryFolder otherData = new TemporaryFolder();

	MainActivity activity;
	/**
	 * The fragment shown after the flip; its adapter and list view are what the helpers read.
	 */
	FacebookFragment facebook;

	@Before
	public void noFeedYet() throws Exception
	{
		Host.settle();
		// Null marks the feed as not yet loaded, which flipToFacebook waits on; the bitmap list
		// and the background flag are static too.
		FacebookService.jsonArrayFacebook = null;
		MainActivity.bitmapArray.clear();
		MainActivity.whiteBackground = false;
	}

	@After
	public void sampleData()
	{
		System.clearProperty("standin.data");
	}

	/** Serves a page feed of the given posts, each {author, message or null, picture or null, minutes ago}. */
	void serveFeed(Object[]... posts) throws Exception
	{
		// Z writes a numeric zone offset such as +0100.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		StringBuilder feed = new StringBuilder("{\"data\":[");
		for(Object[] post : posts)
			feed.append(feed.length() > 10 ? "," : "").append("{\"from\":{\"name\":\"").append(post[0]).append("\"}")
				.append(post[1] == null ? "" : ",\"message\":\"" + post[1] + "\"")
				.append(post[2] == null ? "" : ",\"picture\":\"http://scontent.example/hphotos/" + post[2] + "\"")
				.append(",\"created_time\":\"").append(format.format(new Date(System.currentTimeMillis() - 60000L * (Integer) post[3]))).append("\"}");
		// The feed file for page 1000000000 under the temporary data root.
		File file = new File(otherData.getRoot(), "graph.facebook.com/1000000000/feed");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), feed.append("]}").toString().getBytes("UTF-8"));
		System.setProperty("standin.data", otherData.getRoot().getPath());
	}

	static final String CHURCH = "Riverside Community Church";

	/** Starts the app with the feed served, opens Social and flips to the Facebook feed. */
	void flipToFacebook() throws Exception
	{
		// Serves one picture file under s320x320, copied from the sample data.
		File pictures = new File(otherData.getRoot(), "scontent.example/hphotos/s320x320");
		pictures.mkdirs();
		Files.copy(new File("stubs/data/scontent.example/hphotos/s320x320/choir_n.png").toPath(), new File(pictures, "choir_n.png").toPath());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The larger pictures, as on a device with memory to spare.
		MainActivity.lowMemoryDevice = false;
		assertTrue(Host.runUntil(() -> FacebookService.jsonArrayFacebook != null, 20000));
		activity.findViewById(R.id.socialLayoutInFrontMenu).performClick();
		// The flipping image must be visible on Social before it is clicked to bring up the
		// Facebook feed.
		assertTrue(activity.findViewById(R.id.flippingImage).isShown());
		activity.findViewById(R.id.flippingImage).performClick();
		facebook = (FacebookFragment) activity.shownFragment;
	}

	View row(int position)
	{
		// A fresh row from the adapter, with no view to reuse, so each call reflects the current
		// feed and colours.
		return facebook.adapter.getView(position, null, facebook.getListView());
	}

	/** The row laid out in the screen's width. */
	View measured(int position)
	{
		View row = row(position);
		// Measured at exactly the screen width with unbounded height, then laid out at that size,
		// so positions and sizes can be compared.
		row.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row;
	}

	String date(int row)
	{
		return ((TextView) row(row).findViewById(R.id.date)).getText().toString();
	}

	@Test
	public void onlyTheChurchsPostsShowWithTheirAgeAndPicture() throws Exception
	{
		// Four posts: Maria Lopez's is dropped, leaving three, and ages of 10 minutes, 5 h 10 min
		// and 3 days give "Now", "5 hr" and a date; the last church post has no message but still
		// gets a row.
		serveFeed(new Object[] {CHURCH, "Choir tonight", "choir_s.png", 10}, new Object[] {"Maria Lopez", "Lovely service", null, 20},
				new Object[] {CHURCH, "Volunteers needed", null, 5 * 60 + 10}, new Object[] {CHURCH, null, null, 3 * 24 * 60});
		flipToFacebook();
		assertEquals(3, facebook.adapter.getCount());
		assertEquals("Now", date(0));
		assertEquals("Choir tonight", ((TextView) row(0).findViewById(R.id.message)).getText().toString());
		// The served picture decodes to a bitmap 320 pixels wide.
		assertEquals(320, ((BitmapDrawable) ((ImageView) row(0).findViewById(R.id.picture)).getDrawable()).getBitmap().getWidth());
		assertEquals("5 hr", date(1));
		assertNull(((BitmapDrawable) ((ImageView) row(1).findViewById(R.id.picture)).getDrawable()).getBitmap());

		// A post without a picture ends with its text; one with a picture shows its square picture
		// whole, as wide as the text.
		View text = measured(1).findViewById(R.id.message);
		View textBlock = (View) text.getParent();
		// With no picture, the message is the last thing in its block: its bottom equals the
		// block's height.
		assertEquals(text.getBottom(), textBlock.getMeasuredHeight());
		ImageView picture = (ImageView) measured(0).findViewById(R.id.picture);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(((View) picture.getParent()).getWidth(), picture.getWidth());
		assertEquals(picture.getWidth(), picture.getHeight());
		// A post three days old shows as MM/dd/yyyy; the expected date is computed from the same
		// clock.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - 3 * 86400000L)), date(2));

		// A second click on the flipping image goes back to Social.
		activity.findViewById(R.id.flippingImage).performClick();
		assertTrue(activity.shownFragment instanceof SocialFragment);
	}

	@Test
	public void aLinkThatEndsALineOpensThatLinkAlone() throws Exception
	{
		// The Java "\\n" puts backslash-n into the JSON, which decodes to a newline, so the link
		// must end before it and not run into "See".
		serveFeed(new Object[] {CHURCH, "Sign up: http://www.congregation.example/choir\\nSee you there", null, 10});
		flipToFacebook();
		Spanned message = (Spanned) ((TextView) row(0).findViewById(R.id.message)).getText();
		assertEquals("http://www.congregation.example/choir", message.getSpans(0, message.length(), URLSpan.class)[0].getURL());
	}

	@Test
	public void pullToRefreshFetchesAgainShowsTheNewFeedAndClosesTheHeader() throws Exception
	{
		serveFeed(new Object[] {CHURCH, "One", null, 10}, new Object[] {CHURCH, "Two", null, 20}, new Object[] {CHURCH, "Three", null, 30});
		flipToFacebook();
		assertEquals(3, facebook.adapter.getCount());
		// Served now, so that the refresh below, not the first load, fetches it.
		serveFeed(new Object[] {CHURCH, "Only this one now", null, 5});

		PullToRefreshListView list = (PullToRefreshListView) facebook.getListView();
		long time = SystemClock.uptimeMillis();
		// A drag from y 20 to 400 in 40-pixel steps, followed by a release, pulls the header far
		// enough to start a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for(int y = 40; y <= 400; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		// While refreshing, the header is fully open with top padding 0 and shows the refreshing
		// label.
		assertEquals(0, list.header.getPaddingTop());
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), list.text.getText().toString());

		// Once refreshing ends, the adapter holds the one new post, and the header is hidden again
		// by a top padding of minus its height.
		assertTrue(Host.runUntil(() -> !list.refreshing, 20000));
		assertEquals(1, facebook.adapter.getCount());
		assertEquals("Only this one now", ((TextView) row(0).findViewById(R.id.message)).getText().toString());
		assertEquals(-list.headerHeight, list.header.getPaddingTop());
	}

	@Test
	public void theBackgroundButtonFlipsTheColoursAndIsKept() throws Exception
	{
		serveFeed(new Object[] {CHURCH, "Hello", null, 10});
		flipToFacebook();
		activity.findViewById(R.id.backgroundColorButton).performClick();
		// The choice is kept in the static flag and saved as "white" or "dark" under "background";
		// a white list gets grey #595959 text.
		assertTrue(MainActivity.whiteBackground);
		assertEquals("white", activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).getString("background", null));
		assertEquals(Color.WHITE, ((ColorDrawable) facebook.getListView().getBackground()).getColor());
		assertEquals(Color.parseColor("#595959"), ((TextView) row(0).findViewById(R.id.message)).getCurrentTextColor());

		activity.findViewById(R.id.backgroundColorButton).performClick();
		assertEquals("dark", activity.getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE).getString("background", null));
		// The second click goes back to dark, which gives a transparent list background.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) facebook.getListView().getBackground()).getColor());
	}

	@Test
	public void tappingThePageNameOpensThePage() throws Exception
	{
		serveFeed(new Object[] {CHURCH, "Hello", null, 10});
		flipToFacebook();
		activity.findViewById(R.id.facebookName).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The page link is built from the page name, with spaces as hyphens, and the page id
		// 1000000000.
		assertEquals("https://www.facebook.com/pages/Riverside-Community-Church/1000000000?fref=ts", opened.getDataString());
	}
}
