package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the church page's feed from the Graph API into jsonArrayFacebook (its "data" array) and
 * each post's picture into MainActivity.bitmapArray, under the URL that FacebookFragment looks
 * for, then broadcasts FACEBOOK_RETRIEVED.
 */
public class FacebookService extends Service {

	public static JSONArray jsonArrayFacebook;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://graph.facebook.com/1000000000/feed?access_token=YOUR_ACCESS_TOKEN");
		return START_STICKY;
	}

	/**
	 * The picture's URL as FacebookFragment rewrites it: the larger variant ("_n." and
	 * "/s320x320" after the fourth segment) unless the device is low on memory.
	 */
	static String pictureKey(String url) {
		if (MainActivity.lowMemoryDevice) {
			return url;
		}
		String[] split = url.replace("_s.", "_n.").split("/");
		String key = split[0];
		for (int s = 1; s < split.length; s++) {
			key = key + "/" + split[s] + (s == 3 ? "/s320x320" : "");
		}
		return key;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, JSONArray> {
		List<Object[]> pictures = new ArrayList<Object[]>();

		@Override
		protected JSONArray doInBackground(String... urls) {
			try {
				Scanner scanner = new Scanner(new URL(urls[0]).openStream(), "UTF-8").useDelimiter("\\A");
				JSONArray feed = new JSONObject(scanner.next()).getJSONArray("data");
				scanner.close();
				for (int i = 0; i < feed.length(); i++) {
					JSONObject post = feed.getJSONObject(i);
					if (!post.isNull("picture")) {
						String key = pictureKey(post.getString("picture"));
						try {
							InputStream in = new URL(key).openStream();
							pictures.add(new Object[] { key, BitmapFactory.decodeStream(in) });
							in.close();
						} catch (Exception e) {
							Log.v("Facebook", "No picture from " + key);
						}
					}
				}
				return feed;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONArray feed) {
			if (feed != null) {
				jsonArrayFacebook = feed;
				MainActivity.bitmapArray.addAll(pictures);
			}
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("FACEBOOK_RETRIEVED");
			getBaseContext().sendBroadcast(broadcastIntent);
			FacebookService.this.stopSelf();
		}
	}
}
