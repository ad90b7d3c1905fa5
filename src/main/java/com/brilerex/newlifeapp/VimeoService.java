/*
 * Downloads a playlist feed of up to 20 videos when the service starts, builds a shared list of
 * video entries from it, then fetches each entry's thumbnail. Control passes through a chain of
 * AsyncTasks: DoBackgroundTask reads the feed, its onPostExecute starts DoBackgroundParsing, and
 * parseJSONFeed starts one DownloadImageTask per parsed item. State is shared with other classes
 * through the static videoArray, gotAllVideoInfo and stringToPass, and through MainActivity's
 * compare date and new-video counter. Listeners learn of progress from "VIMEO_RETRIEVED" and
 * "VIDEO_LOADED" broadcasts rather than by binding.
 */
package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoService extends Service {

	/**
	 * Static, so other classes can read it without binding; onStartCommand and onDestroy overwrite
	 * it to mark the service's state.
	 */
	public static String stringToPass = "Pass this";
	public static Context context;

	/** Filled by the parse thread while the thumbnail threads update it. */
	public static List<HashMap<String,Object>> videoArray = Collections.synchronizedList(new ArrayList<HashMap<String,Object>>());
	public static JSONArray jsonArray;
	/**
	 * Decoded in onStartCommand before any task starts, so every parsed entry can carry it as
	 * "bitmap" until its own thumbnail replaces it.
	 */
	Bitmap placeholder;

	/**
	 * Counts finished thumbnail attempts, failed ones included, and is only incremented inside the
	 * videoArray lock.
	 */
	int videoImageCount = 0;

	/**
	 * False from each start until the parse task's onPostExecute sets it on the main thread.
	 */
	public static boolean gotAllVideoInfo;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reset on every start so a restart builds a fresh list and batch count instead of
		// appending to the last run.
		videoArray.clear();
		videoImageCount = 0;
		stringToPass = "Pass this with started service";
		placeholder = BitmapFactory.decodeResource(getResources(),
				R.drawable.youtube_newlife_placeholder);
		gotAllVideoInfo = false;

		// fetch the playlist feed, then parse it in a second task
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {"https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=20&playlistId=UUavuZCiIW3seoYAobdZGisA&key=YOUR_API_KEY"
			});
		} else {
			new DoBackgroundTask().execute(new String[] { "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=20&playlistId=UUavuZCiIW3seoYAobdZGisA&key=YOUR_API_KEY"
			});
		}
		// If the system kills the process, it may recreate the service and call this again with a
		// null intent, which the code does not read.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable.
		return null;
	}

	private int DownloadFile(URL url) {
		return 100;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stringToPass = "Pass this with service ended";

	}

	/**
	 * Returns the body only for status 200; any other status, or a request error, gives an empty
	 * string, which later fails JSON parsing and yields no entries.
	 */
	public String readJSONFeed(String URL) {
		StringBuilder stringBuilder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				// Lines are joined without separators, which leaves JSON valid because its
				// newlines are only whitespace.
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return stringBuilder.toString();
	}

	public String parseJSONFeed(String result) {
		Log.v("YoutTube JSON Feed", "Getting here?: " + result);
		try {
			Log.v("YoutTube JSON Feed", "Getting here2?: " + result);
			// The first block only logs the top-level keys and their count; the entries are built
			// in the second block.
			JSONObject testing2 = new JSONObject(result);
			// For reading all possible nodes
			Iterator<String> iter = testing2.keys();
			while (iter.hasNext()) {
				String key = iter.next();

				try {

					Object value = testing2.get(key);

					Log.v("YoutTube JSON Feed", "Getting here3?: " + key);
				} catch (JSONException e) {
					// Something went wrong!
				}
			}
			Log.v("YoutTube JSON Feed", "Getting here?: " + testing2.length());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			JSONObject testing = new JSONObject(result);
			Log.i("YouTube JSON",
					"Number of surveys in feed: "
							+ testing.getJSONArray("items").length());

			// A missing "items" key throws out of the whole loop to the outer catch, so no entries
			// are built at all.
			for (int i = 0; i < testing.getJSONArray("items").length(); i++) {
				try {
				HashMap<String, Object> tempVideoDict = new HashMap();

				String dateString1 = testing.getJSONArray("items")
						.getJSONObject(i).getJSONObject("snippet").get("publishedAt").toString();
				// Turns "yyyy-MM-ddTHH:mm:ss.000Z" into "yyyy-MM-dd HH:mm:ss" to match the
				// parser's pattern.
				dateString1 = dateString1.replace("T", " ");
				dateString1 = dateString1.replace(".000Z", "");
				
				// The "Z" is stripped, and the time is read in UTC, the zone it is written in.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

				long output=sdf.parse(dateString1).getTime();
				
				// Negative means the video was published after MainActivity.videoDateToCompare, so
				// it counts as new; an equal time is not counted.
				long compareMilisOutput = MainActivity.videoDateToCompare.getTime()-output;
				if(compareMilisOutput<0){
					MainActivity.newVideoMessages++;
				}
				
				// This formatter keeps the default time zone, so the month, two-digit day and year
				// shown are in device-local time.
				DateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
				dateString1 = formatter.format(sdf.parse(dateString1));
				
				Log.v("Check Date", "Date is: " + dateString1);
				
				tempVideoDict.put("date", dateString1);
				tempVideoDict.put("title", testing.getJSONArray("items")
						.getJSONObject(i).getJSONObject("snippet").get("title")
						.toString());
				tempVideoDict.put("description", testing.getJSONArray("items")
						.getJSONObject(i).getJSONObject("snippet").get("description")
						.toString());
				tempVideoDict.put("id", testing.getJSONArray("items")
						.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").get("videoId")
						.toString());
				tempVideoDict.put("thumbnail", testing.getJSONArray("items")
						.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").get("url")
						.toString());
				tempVideoDict.put("bitmap", placeholder);
				// Listed before its thumbnail's download starts, so that DownloadImage finds it. An
				// item with a missing field or a bad date is skipped; the others are listed.
				videoArray.add(tempVideoDict);
				// Each item gets its own task with one URL, so the thumbnails download in
				// parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new DownloadImageTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { testing.getJSONArray("items")
											.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").get("url")
											.toString() });
				} else {
					new DownloadImageTask().execute(new String[] {testing.getJSONArray("items")
							.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").get("url")
							.toString()});
				}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		
		// Called even when parsing failed; download tasks already queued keep running on their
		// pool threads.
		stopSelf();
		
		// Passed to DoBackgroundParsing.onPostExecute, which ignores it.
		return "unused string";
	}

	/**
	 * Reads the whole body into memory through BufferedHttpEntity before decoding; every exception
	 * is swallowed, leaving bm null.
	 */
	private Object[] DownloadImage(String URL) {

		Bitmap bm = null;
		HttpClient httpclient = new DefaultHttpClient();
		
		try {
			HttpGet httpRequest = null;
			httpRequest = new HttpGet(URL);

			HttpResponse response = httpclient
					.execute(httpRequest);

			HttpEntity entity = response.getEntity();
			BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
			InputStream input = b_entity.getContent();

			bm = BitmapFactory.decodeStream(input);
			input.close();

		} catch (IOException e) {

		} catch (Exception e) {

		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// Every entry with this thumbnail URL is updated; if the download failed, bm is null and
		// the placeholder stays. The downloads run on parallel threads, so one at a time updates
		// the list and counts.
		synchronized(videoArray){
		for (int i = 0; i < videoArray.size(); i++) {
			if (bm != null && videoArray.get(i).get("thumbnail").equals(URL)) {
				videoArray.get(i).put("bitmap", bm);
			}
		}

		try {
			videoImageCount++;
		Log.v("Got YouTube Image", "New YouTube Image with URL: "
				+ videoArray.size());
			 // notify listeners after every fifth downloaded thumbnail, and after the last one
			 if(videoImageCount%5 == 0 || videoImageCount == videoArray.size()){
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("VIMEO_RETRIEVED");
			getBaseContext().sendBroadcast(broadcastIntent);
			 Intent broadcastSocialIntent = new Intent();
			 broadcastSocialIntent.setAction("VIDEO_LOADED");
			 getBaseContext().sendBroadcast(broadcastSocialIntent);
			 }
		} catch (Exception e) {

		}
		}

		// The caller ignores this array.
		return new Object[] { URL, URL };
	}

	/**
	 * doInBackground fetches each given URL in turn; progress is never published, and the String
	 * result is empty.
	 */
	private class DownloadImageTask extends
			AsyncTask<String, Bitmap, String> {

		@Override
		protected String doInBackground(String... urls) {

			for (int i = 0; i < urls.length; i++) {

				DownloadImage(urls[i]);

			}

			return "";
		}

		@Override
		protected void onProgressUpdate(Bitmap... progress) {

		}

		protected void onPostExecute(Object[] images) {

		}
	}

	/**
	 * Parses off the main thread, then on the main thread marks the list complete and broadcasts,
	 * possibly before any thumbnails have arrived.
	 */
	private class DoBackgroundParsing extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			 return parseJSONFeed(urls[0]);

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				gotAllVideoInfo = true;
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("VIMEO_RETRIEVED");
				getBaseContext().sendBroadcast(broadcastIntent);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads the feed off the main thread; its onPostExecute runs on the main thread and starts the
	 * parse task with the raw text, which may be empty.
	 */
	private class DoBackgroundTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			return readJSONFeed(urls[0]);

		}

		@Override
		protected void onPostExecute(String result) {
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			 {
			    new DoBackgroundParsing().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{result});
			 } else
			 {
			    new DoBackgroundParsing().execute(new String[]{result});
			 }
		
		}
	}

}
