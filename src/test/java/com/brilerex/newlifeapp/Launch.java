package com.brilerex.newlifeapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
		Host.runUntil(() -> false, 5000);

		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		new File("target/screens").mkdirs();
		try(FileOutputStream out = new FileOutputStream("target/screens/home.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screens/home.png");
		System.out.println("Sermon: " + SermonServiceViaScript.sermonListArray.size() + " events, " + SermonServiceViaScript.sermonArrayList.size() + " rows");
	}
}
