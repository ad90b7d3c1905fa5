/*
 * Runs a full start of MainActivity and polls Host.runUntil until the lock dialog and every feed's
 * static results are there, then draws the decor view into a PNG and prints a summary read from
 * the same statics. posts and pictures count entries in the shared social and banner lists; posts
 * is also part of the waiting condition, so it runs while the services may still be filling those
 * lists.
 */
package com.brilerex.newlifeapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=Launch): launches MainActivity,
 * plays the system's part until the feeds are in, saves target/screens/home.png and prints what
 * each feed loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		// The player finds each episode 38:20 long, as a device would from the stream.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2300000, 500));
		// setup only records the services the activity starts; none of them runs until
		// Host.runUntil takes them from the queue.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The condition is checked every round for up to 30 s. It also asks that no sermon row
		// still contains "http", so rows that hold only a link and not yet the fetched text keep
		// the loop going, and that a CALENDAR_RETRIEVED broadcast was sent. The boolean result is
		// not checked, so after a timeout the test still saves the screen and prints whatever has
		// arrived.
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && EventBannerService.bannerArray.size() > 0
				&& activity.bannerInt >= 0 && BlogService.titles.size() > 0
				&& NewYouVersionService.foundLink && SermonServiceViaScript.sermonArrayList.size() > 0
				&& !java.util.Arrays.deepToString(SermonServiceViaScript.sermonArrayList.toArray()).contains("http")
				&& shadowOf(activity).getBroadcastIntents().stream().anyMatch(sent -> sent.getAction().equals("CALENDAR_RETRIEVED"))
				&& CalendarService.eventArray.size() > 0 && PodcastService.gotAllSermonInfo
				&& MainActivity.gotAllTwitter && posts("Flickr", true) == 20 && FacebookService.jsonArrayFacebook != null
				&& VimeoService.gotAllVideoInfo, 30000);

		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; with GraphicsMode NATIVE, draw puts
		// real pixels into it.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The result of mkdirs is not checked; a folder that already exists is fine, and if it
		// could not be made the stream below throws.
		new File("target/screens").mkdirs();
		try(FileOutputStream out = new FileOutputStream("target/screens/home.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screens/home.png");
		// A dialog that is present counts as the licence refusal, the same reading
		// MainActivityTest makes.
		System.out.println("Licence check: " + (ShadowDialog.getLatestDialog() != null ? "refused, the app is locked" : "no answer"));
		System.out.println("Banners: " + EventBannerService.bannerArray.size() + " (" + pictures(EventBannerService.bannerArray) + " with a picture)");
		System.out.println("Blog: " + BlogService.titles.size() + " articles (" + BlogService.seriesImage.stream().filter(image -> image instanceof Bitmap).count() + " with a picture)");
		System.out.println("Sermon: " + SermonServiceViaScript.sermonListArray.size() + " events, " + SermonServiceViaScript.sermonArrayList.size() + " rows"
				+ (SermonServiceViaScript.sermonArrayList.isEmpty() ? "" : ", \"" + SermonServiceViaScript.sermonArrayList.get(0)[1] + "\"") + "; notes link: " + NewYouVersionService.newYouVersionLinkToUse);
		System.out.println("Calendar: " + CalendarService.eventArray.size() + " events");
		System.out.println("Podcasts: " + PodcastService.titles.size() + " episodes, " + MainActivity.newMessagesMessages + " new since the last visit");
		System.out.println("Facebook: " + FacebookService.jsonArrayFacebook.length() + " posts, " + MainActivity.bitmapArray.size() + " pictures");
		System.out.println("Social: " + posts("Tweet", false) + " tweets, " + posts("Flickr", false) + " photos (" + posts("Flickr", true) + " with a picture)");
		System.out.println("Videos: " + VimeoService.videoArray.size() + " (" + MainActivity.newVideoMessages + " new since the last visit)");
	}

	/**
	 * Counts the posts whose "Type" equals type. With withPicture it keeps only posts whose
	 * "Picture Data" is already a Bitmap, so a post still waiting for its image does not count: 20
	 * Flickr posts with 18 decoded images give 20, or 18 with withPicture. The copy is taken in
	 * one step, so the filter walks a list that does not change while it runs.
	 */
	static long posts(String type, boolean withPicture)
	{
		return new ArrayList<HashMap<String,Object>>(MainActivity.socialPosts).stream()
				.filter(post -> type.equals(post.get("Type")) && (!withPicture || post.get("Picture Data") instanceof Bitmap)).count();
	}

	/**
	 * Unlike posts, any non-null "Picture Data" counts here, not only a Bitmap.
	 */
	static int pictures(List<HashMap<String,Object>> feed)
	{
		int pictures = 0;
		for(HashMap<String,Object> item : feed)
			if(item.get("Picture Data") != null)
				pictures++;
		return pictures;
	}
}
