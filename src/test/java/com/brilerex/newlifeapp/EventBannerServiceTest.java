/*
 * Checks the home banner rotation fed by EventBannerService. The service parses the served banner
 * list into its static bannerArray: one map per banner with its url, its image path and, when the
 * image decoded, a Bitmap under "Picture Data". MainActivity shows the banner at bannerInt, moves
 * on after each 5000 ms of main-looper time, and opens the shown banner's url on a tap. Tests vary
 * which image files are served, to check that banners without a picture are passed over.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Real image decoding, so that an answer that is no picture gives none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventBannerServiceTest
{
	@Rule
	public TemporaryFolder otherData = new TemporaryFolder();

	@Before
	public void noBannersYet() throws Exception
	{
		Host.settle();
		// bannerArray is static, and startAndLoad waits for an exact size, so banners left from
		// another test must go first.
		EventBannerService.bannerArray.clear();
	}

	@After
	public void sampleData()
	{
		// Resets the data root that serveBannersWithPictures set.
		System.clearProperty("standin.data");
	}

	MainActivity startAndLoad(int banners) throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 20000 for the given number of banners; the size also counts banners whose
		// picture is missing.
		assertTrue(Host.runUntil(() -> EventBannerService.bannerArray.size() == banners, 20000));
		return activity;
	}

	Bitmap shownBanner(MainActivity activity)
	{
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.defaultImage)).getDrawable()).getBitmap();
	}

	@Test
	public void homeShowsTheBannersInTurnAndATapOpensTheShownOne() throws Exception
	{
		MainActivity activity = startAndLoad(3);
		for(HashMap<String,Object> banner : EventBannerService.bannerArray)
			assertEquals(640, ((Bitmap) banner.get("Picture Data")).getWidth());

		HashMap<String,Object> shown = EventBannerService.bannerArray.get(activity.bannerInt);
		assertSame(shown.get("Picture Data"), shownBanner(activity));
		activity.findViewById(R.id.defaultImage).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(shown.get("url"), opened.getDataString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// After 5000 ms the next banner in list order shows, wrapping round: if banner 2 was
		// shown, banner 0 follows.
		assertSame(EventBannerService.bannerArray.get((EventBannerService.bannerArray.indexOf(shown) + 1) % 3).get("Picture Data"), shownBanner(activity));
	}

	/** Serves the sample banner list with only the given pictures. */
	void serveBannersWithPictures(String... pictures) throws Exception
	{
		// Copies banner.xml and only the named files under banners/, so any other banner's image
		// has no file to be served from.
		File sample = new File("stubs/data/www.congregation.example/app");
		File other = new File(otherData.getRoot(), "www.congregation.example/app");
		new File(other, "banners").mkdirs();
		Files.copy(new File(sample, "banner.xml").toPath(), new File(other, "banner.xml").toPath());
		for(String picture : pictures)
			Files.copy(new File(sample, "banners/" + picture).toPath(), new File(other, "banners/" + picture).toPath());
		System.setProperty("standin.data", otherData.getRoot().getPath());
	}

	@Test
	public void aBannerWithoutItsImageIsPassedOverSoEveryTapOpensTheShownOne() throws Exception
	{
		serveBannersWithPictures("easter.png", "youth-camp.png");
		MainActivity activity = startAndLoad(3);
		// Finds which of the three banners points to food-drive.png, the image left out above.
		int missing = -1;
		for(int i = 0; i < 3; i++)
			if(EventBannerService.bannerArray.get(i).get("largePhonePic").toString().endsWith("food-drive.png"))
				missing = i;
		assertNull(EventBannerService.bannerArray.get(missing).get("Picture Data"));

		// Four turns go through the list more than once, so the rotation must step past the banner
		// with no picture each time, and each tap must open the banner actually shown.
		for(int turn = 0; turn < 4; turn++)
		{
			int before = activity.bannerInt;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
			assertNotEquals(before, activity.bannerInt);
			HashMap<String,Object> shown = EventBannerService.bannerArray.get(activity.bannerInt);
			assertSame(shown.get("Picture Data"), shownBanner(activity));
			activity.findViewById(R.id.defaultImage).performClick();
			assertEquals(shown.get("url"), shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void withNoPictureAtAllThePlaceholderStaysAndATapOpensNothing() throws Exception
	{
		serveBannersWithPictures();
		MainActivity activity = startAndLoad(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// With no decoded picture the view keeps the placeholder drawable, and a tap starts no
		// activity.
		assertEquals(R.drawable.home_banner_placeholder, shadowOf(((ImageView) activity.findViewById(R.id.defaultImage)).getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.defaultImage).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
