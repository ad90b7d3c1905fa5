/*
 * Fetches a podcast RSS feed on a background AsyncTask and publishes each item's fields through
 * public static lists. onStartCommand launches DoBackgroundTask, whose doInBackground replaces
 * every list and pulls item tags with XmlPullParser. At each item's end it pads the other lists up
 * to the length of titles, so an item missing a tag still takes a slot. onPostExecute sets
 * gotAllSermonInfo, sends the RSS_RETRIEVED and MESSAGES_LOADED broadcasts and stops the service.
 * DownloadImage fetches one bitmap, writes it into the matching MainActivity.seriesBitmapArray
 * entries and broadcasts GOT_NEW_RSS_IMAGE; DownloadImageTask runs it off the main thread.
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PodcastService extends Service {

	public static Context context;

	// Podcast feed data, filled in by the background task
	public static List titles;
	public static List descriptions;
	public static List lengths;
	public static List links;
	public static List dates;
	public static List vimeoLink;
	public static List series;
	public static List seriesImage;
	public static List speaker;
	public static List listOfSeries;
	/**
	 * Set false when a parse starts and true when onPostExecute runs or any image download
	 * finishes.
	 */
	public static boolean gotAllSermonInfo;
	/**
	 * df1 parses the feed's pubDate format and df2 formats the short date stored in dates; both
	 * are rebuilt for each date.
	 */
	DateFormat df1;
	DateFormat df2;
	/**
	 * Decremented once per DownloadImage call.
	 */
	int podcastPicCountdown = 0;
	/**
	 * Parsing stops at the next item start once listOfSeries holds more than this many entries.
	 */
	int maxSeries = 99;

	public PodcastService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool executor
		// is named to run this in parallel with other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://church-podcast.example/audio/?podcast");
		} else {
			new DoBackgroundTask().execute("http://church-podcast.example/audio/?podcast");
		}

		// START_STICKY asks the system to restart the service after it is killed, and the restart
		// calls onStartCommand again, which begins a fresh parse.
		return START_STICKY;
	}

	///////////////////////////////////////////////////
	// Function to open connection and return the data stream
	private InputStream OpenHttpConnection(String urlString) throws IOException {
		// Returns null for any response other than 200, so callers must check for it. Any failure
		// after the connection opens is logged and rethrown as a plain IOException.
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();
		} catch (Exception ex) {
			Log.d("Networking", ex.toString());
			throw new IOException("Error connection");
		}
		return in;
	}

	/**
	 * If the request or decode fails, bitmap stays null. Matching entries are still replaced with
	 * that null and the broadcast is still sent.
	 */
	private Object[] DownloadImage(final String URL) {
		HttpGet httpRequest = null;
		Bitmap bitmap = null;

		try {
			// Directly from the URL line, set the bitmap to the object we're
			// making
			httpRequest = new HttpGet(URL);
			HttpClient httpclient = new DefaultHttpClient();

			// Grab the URL and return a response
			HttpResponse response = httpclient.execute(httpRequest);

			// Get the entity of the response
			HttpEntity entity = response.getEntity();

			// Buffer the entity content
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);

			// Now for the type of image grab
			InputStream in = bufferedHttpEntity.getContent();

			// Make the original URL image into a bitmap
			bitmap = BitmapFactory.decodeStream(in);

			// Close the inputStream after we create the bitmap
			in.close();

		} catch (IOException e1) {
			Log.d("NetworkingActivity", e1.toString());
		} catch (Exception e) {
			Log.v("Other Exception type for photos", "Catch?");
		}

		// Replace each entry for this URL with one holding the downloaded bitmap
		for (int i = 0; i < MainActivity.seriesBitmapArray.size(); i++) {
			if (MainActivity.seriesBitmapArray.get(i)[0].equals(URL)) {
				// Each entry is an array of the URL, the bitmap and a third value, which is
				// carried over unchanged into the new array.
				MainActivity.seriesBitmapArray.set(i, new Object[] { URL, bitmap, MainActivity.seriesBitmapArray.get(i)[2] });
			}
		}
		Log.v("Got to end of retrieval", "For url: " + URL);
		podcastPicCountdown--;
		// Set true after every single image download, not only after the last one.
		gotAllSermonInfo = true;
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("GOT_NEW_RSS_IMAGE");
		getBaseContext().sendBroadcast(broadcastIntent);
		return new Object[] { URL, URL };
	}

	///////////////////////////////////////////////////
	// Function to retrieve input stream from a URL
	public InputStream getInputStream(URL url) {
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	// ////////////////////////////////////
	// AsyncClass to extract rss and make infoArray
	// ////////////////////////////////////
	private class DoBackgroundTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {

			// Every run creates fresh lists, so old list objects keep their old contents and the
			// new results appear only under the new references.
			titles = new ArrayList();
			links = new ArrayList();
			descriptions = new ArrayList();
			lengths = new ArrayList();
			dates = new ArrayList();
			series = new ArrayList();
			seriesImage = new ArrayList();
			speaker = new ArrayList();
			vimeoLink = new ArrayList();
			listOfSeries = new ArrayList();
			gotAllSermonInfo = false;
			// Tags outside an item, such as the channel's own title and description, are skipped
			// while this is false.
			boolean insideItem = false;

			try {
				URL url = new URL(strings[0]);

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(url.openConnection().getInputStream(), "UTF-8");

				int eventType = xpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG) {

						if (xpp.getName().equalsIgnoreCase("item")) {
							// Returning here skips the failedToGetPodcasts update at the end.
							if (listOfSeries.size() > maxSeries) {
								return ("nothing");
							}
							insideItem = true;
						} else if (xpp.getName().equalsIgnoreCase("title")) {
							// nextText reads the element's text and moves the parser to its end
							// tag.
							if (insideItem)
								titles.add(xpp.nextText());
						} else if (xpp.getName().equalsIgnoreCase("description")) {
							if (insideItem)
								descriptions.add(xpp.nextText());
						} else if (xpp.getName().equalsIgnoreCase("itunes:author")) {
							if (insideItem)
								speaker.add(xpp.nextText());
						} else if (xpp.getName().equalsIgnoreCase("pubDate")) {
							if (insideItem) {
								try {
									// Locale.ENGLISH lets English day and month names parse on any
									// device locale; df2 formats with the device's default locale.
									df1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.ENGLISH);
									df2 = new SimpleDateFormat("MMM dd yyyy");

									String dateToParse = xpp.nextText();
									long dpl = df1.parse(dateToParse).getTime();
									// Compare to original login date, and
									// determine if it should be in the new
									// bracket

									if (MainActivity.messagesDateToCompare.getTime() - dpl < 0) {
										MainActivity.newMessagesMessages++;
									}

									// If parsing throws, no date is added here, and the
									// end-of-item padding adds "N/A" instead.
									dates.add(df2.format(df1.parse(dateToParse)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else if (xpp.getName().equalsIgnoreCase("enclosure")) {
							// The media link comes from the enclosure's url attribute, not from
							// element text.
							if (insideItem)
								links.add(xpp.getAttributeValue(null, "url"));
						}

					} else if (eventType == XmlPullParser.END_TAG) {
						if (xpp.getName().equalsIgnoreCase("item")) {
							// Add default values so that everything is loaded
							// equally
							if (descriptions.size() < titles.size()) {
								descriptions.add("N/A");
							}
							if (lengths.size() < titles.size()) {
								lengths.add("N/A");
							}
							if (dates.size() < titles.size()) {
								dates.add("N/A");
							}
							if (links.size() < titles.size()) {
								links.add("http://www.google.com");
							}
							if (series.size() < titles.size()) {
								series.add("N/A");
							}
							if (speaker.size() < titles.size()) {
								speaker.add("N/A");
							}
							if (vimeoLink.size() < titles.size()) {
								vimeoLink.add("N/A");
							}
							insideItem = false;
						}
					}

					eventType = xpp.next();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Failure means no title was parsed, whether the fetch failed or the feed had no
			// items.
			if (titles.size() < 1) {
				MainActivity.failedToGetPodcasts = true;
			} else {
				MainActivity.failedToGetPodcasts = false;
			}

			return titles.toString();
		}

		// This is called when the doInBackground() returns a value, it sends the
		// variable as a parameter
		@Override
		protected void onPostExecute(String result) {
			try {

				// Runs on the main thread. Both broadcasts are sent whether or not parsing
				// succeeded; failure is signalled only through MainActivity.failedToGetPodcasts.
				gotAllSermonInfo = true;
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("RSS_RETRIEVED");
				getBaseContext().sendBroadcast(broadcastIntent);
				Intent broadcastSocialIntent = new Intent();
				broadcastSocialIntent.setAction("MESSAGES_LOADED");
				getBaseContext().sendBroadcast(broadcastSocialIntent);

				Log.v("Series Count", "Series: " + series.size());

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed outside the try, so the service stops even if sending a broadcast throws.
			PodcastService.this.stopSelf();
		}

	}

	// ////////////////////////////////////
	// Class to run DownloadImage section in a separate thread
	// ////////////////////////////////////
	private class DownloadImageTask extends AsyncTask<String, Bitmap, String> {

		/**
		 * Both branches call DownloadImage once per URL in order, one after another on this task's
		 * thread.
		 */
		@Override
		protected String doInBackground(String... url) {

			// If only 1 URL to download
			if (url.length == 1) {
				DownloadImage(url[0]);
			} else {
				for (int i = 0; i < url.length; i++) {
					DownloadImage(url[i]);
				}
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Bitmap... mBitmaps) {
		}

		protected void onPostExecute(Object[] urlAndBitmap) {
		}
	}
}
