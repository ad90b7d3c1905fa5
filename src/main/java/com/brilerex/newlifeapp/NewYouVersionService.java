/*
 * Runs a background fetch of a public Google Sheets list feed and pulls a notes link out of it,
 * publishing the result through static fields that other code can poll. onStartCommand resets the
 * flags and starts DoBackgroundTask, whose doInBackground parses the XML and stores the text of
 * each gsx:noteslink element found inside an entry. onPostExecute then clears findingLink, sets
 * foundLink when the stored link is longer than five characters, and stops the service.
 */
package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewYouVersionService extends Service {

	public static Context context;

	/**
	 * findingLink is true from start until the task finishes; foundLink becomes true only when a
	 * stored link is longer than five characters.
	 */
	public static boolean foundLink = false;
	public static boolean findingLink = false;

	/**
	 * Holds the last notes link parsed, since each matching element inside an entry overwrites it;
	 * it is reset to empty on every start.
	 */
	public static String newYouVersionLinkToUse = "";

	public static List serviceTime;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reset before the fetch so readers see a search in progress rather than a stale link from
		// an earlier run.
		findingLink = true;
		foundLink = false;
		newYouVersionLinkToUse = "";
		Log.d("Starting Service", "Starting Notification Servie");


		// From Honeycomb on, the task runs on the thread pool so it is not queued behind other
		// tasks on the default serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://spreadsheets.google.com/feeds/list/1cfM6LWrp1enDL1W17i_zVMovCorgPG7w36KEdoCj4Ug/default/public/full");
		} else {
			new DoBackgroundTask().execute("https://spreadsheets.google.com/feeds/list/1cfM6LWrp1enDL1W17i_zVMovCorgPG7w36KEdoCj4Ug/default/public/full");
		}


		// Asks the system to recreate the service if its process is killed while started.
		return Service.START_STICKY;
	}



	/**
	 * Returns the response stream only for a 200 status and null for any other status; any failure
	 * while connecting is rethrown as an IOException.
	 */
	private InputStream OpenHttpConnection(String strurl) throws IOException  {
		InputStream in = null;

		int response = -1;

		URL url = new URL(strurl);
		URLConnection conn = url.openConnection();

		if(!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();
		}catch(Exception ex){
			Log.d("Networking", ex.toString());
			throw new IOException("Error connection");
		}

		return in;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, String>{

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {

			serviceTime = new ArrayList();

			URL url;
			HttpURLConnection huc = null;
			try {
				url = new URL(params[0]);
				XmlPullParserFactory pullParserFactory;
				pullParserFactory = XmlPullParserFactory.newInstance();
				pullParserFactory.setNamespaceAware(false);

				XmlPullParser xpp = pullParserFactory.newPullParser();  
				InputStream input;
				try {

					huc = (HttpURLConnection) url.openConnection();
					// Five-second connect and read limits; failing to connect or open the stream
					// ends the task early with the link still empty, so onPostExecute reports none
					// found.
					huc.setConnectTimeout(5000);
					huc.setReadTimeout(5000);
					huc.setRequestMethod("GET");
					huc.connect();
					input = huc.getInputStream();
					xpp.setInput(input, "UTF-8");
				}
				catch (IOException e) {
					Log.v("Failed", "Failed to get Podcast Feed");
					return "nothing";
				}



				boolean insideItem = false;

				// Returns the type of current event: START_TAG, END_TAG, etc..
				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {

						Log.v("Pased while", "Start checkpoint");

						// Only notes links inside an entry element are taken; insideItem is
						// cleared again at each entry's end tag.
						if (xpp.getName().equalsIgnoreCase("entry")) {
							insideItem = true;
							Log.v("Inside", "Inside Start Tag");
						} else if (xpp.getName().equalsIgnoreCase("gsx:noteslink")) {
							if (insideItem)
								newYouVersionLinkToUse = xpp.nextText(); //extract the notes link of the item
							Log.v("Got Service Item", "Got Service Item");
						}
					} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("entry")) {
						// Counts completed entry elements.
						iterationCount++;
						insideItem = false;
					}
					eventType = xpp.next(); //move to next element
				}
				Log.v("Pased while", "Passed WHile loop for checkpoint");
			}
			catch (MalformedURLException e) {
				Log.v("Failed because of malformed URL Exception:", "Malformed Exception: " + e.toString());
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				Log.v("Failed because of pull parser Exception:", "Pull Parser Exception: " + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("Failed because of IO Exception:", "IO Exception: " + e.toString());
				e.printStackTrace();
			} finally {
				if (huc != null)
					huc.disconnect();
			}
			Log.v("RSS is here?", "Services: " + serviceTime.toString());

			return serviceTime.toString();
		}

		protected void onPostExecute(String result) {
			try {

				findingLink = false;

				// Any stored text longer than five characters counts as a link; shorter or empty
				// text leaves foundLink false.
				if (newYouVersionLinkToUse.length() > 5) {

					Log.v("Found Link", "We found the YouVersion Link: " + newYouVersionLinkToUse);
					foundLink = true;
				} else {
					Log.v("No Link", "No YouVersion Link Found");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stops the service after each fetch, whether or not a link was found.
			stopSelf();
		}


	}



	int iterationCount = 0;

	/**
	 * Opens the URL and returns its stream, or null if opening fails.
	 */
	public InputStream getInputStream(URL url) {
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
}
