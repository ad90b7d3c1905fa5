package com.brilerex.newlifeapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && EventBannerService.bannerArray.size() > 0
				&& activity.bannerInt >= 0 && VimeoService.gotAllVideoInfo, 30000);

		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		new File("target/screens").mkdirs();
		try(FileOutputStream out = new FileOutputStream("target/screens/home.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screens/home.png");
		System.out.println("Licence check: " + (ShadowDialog.getLatestDialog() != null ? "refused, the app is locked" : "no answer"));
		System.out.println("Banners: " + EventBannerService.bannerArray.size() + " (" + pictures(EventBannerService.bannerArray) + " with a picture)");
		System.out.println("Videos: " + VimeoService.videoArray.size() + " (" + MainActivity.newVideoMessages + " new since the last visit)");
		System.out.println("Sermon: " + SermonServiceViaScript.sermonListArray.size() + " events, " + SermonServiceViaScript.sermonArrayList.size() + " rows");
	}

	static int pictures(List<HashMap<String,Object>> feed)
	{
		int pictures = 0;
		for(HashMap<String,Object> item : feed)
			if(item.get("Picture Data") != null)
				pictures++;
		return pictures;
	}
}
