/*
 * Downloads one RSS feed per start and rebuilds the blog lists from it. On a pool thread, an
 * XmlPullParser walks the feed, and inside each item it adds title, creator, description, encoded
 * content, the enclosure's downloaded picture and the formatted publication date to fresh local
 * lists. It also counts the items published after the saved last visit. The fresh lists and that
 * count are then assigned to the shared statics together. On the main thread it broadcasts
 * BLOG_RETRIEVED and stops the service, so each start fetches exactly once.
 */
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the church's blog RSS feed into parallel lists, one entry per article: title, date
 * ("MMM dd yyyy"), author, excerpt, full text and picture (a Bitmap, or "N/A" when the article
 * has none). The lists are never null and are replaced together once the feed is read.
 */
public class BlogService extends Service {

	public static List<String> titles = new ArrayList<String>();
	public static List<String> dates = new ArrayList<String>();
	public static List<String> speaker = new ArrayList<String>();
	public static List<String> descriptions = new ArrayList<String>();
	/**
	 * Holds each item's content:encoded text, not a length.
	 */
	public static List<String> lengths = new ArrayList<String>();
	/**
	 * Each entry is a Bitmap or the String "N/A", so readers must check the type before casting.
	 */
	public static List<Object> seriesImage = new ArrayList<Object>();
	public static Bitmap placeholder;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.c3_church_placeholder);
		// The pool executor lets this download run beside the other services' tasks instead of
		// waiting in the default serial queue.
		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.congregation.example/blog/rss.xml");
		// The intent is never read, so a sticky restart with a null intent still fetches.
		return START_STICKY;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			// Readers keep seeing the previous lists until the assignments after parsing.
			List<String> newTitles = new ArrayList<String>();
			List<String> newDates = new ArrayList<String>();
			List<String> newSpeaker = new ArrayList<String>();
			List<String> newDescriptions = new ArrayList<String>();
			List<String> newLengths = new ArrayList<String>();
			List<Object> newImages = new ArrayList<Object>();
			// With no saved visit this is the epoch, so every dated item counts as new.
			Date lastVisit = MainActivity.lastVisit(getSharedPreferences("painesvillePrefs", MODE_PRIVATE), "lastArticlesDate");
			// English locale so day and month names in pubDate parse whatever the device language
			// is.
			DateFormat df1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.ENGLISH);
			DateFormat df2 = new SimpleDateFormat("MMM dd yyyy");
			int newArticles = 0;

			try {
				XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
				xpp.setInput(new URL(strings[0]).openConnection().getInputStream(), "UTF-8");
				// Tags are read only between an item's start and end, so the channel's own title
				// and description are skipped.
				boolean insideItem = false;

				for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
					if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("item")) {
						insideItem = true;
					} else if (eventType == XmlPullParser.START_TAG && insideItem) {
						// The default parser is not namespace aware, so the name keeps its prefix,
						// which is why "dc:creator" and "content:encoded" match.
						String name = xpp.getName();
						if (name.equalsIgnoreCase("title")) {
							newTitles.add(xpp.nextText().trim());
						} else if (name.equalsIgnoreCase("dc:creator")) {
							newSpeaker.add(xpp.nextText().trim());
						} else if (name.equalsIgnoreCase("description")) {
							newDescriptions.add(xpp.nextText().trim());
						} else if (name.equalsIgnoreCase("content:encoded")) {
							newLengths.add(xpp.nextText().trim());
						} else if (name.equalsIgnoreCase("enclosure")) {
							Bitmap picture = downloadImage(xpp.getAttributeValue(null, "url"));
							// A failed download still adds an entry, keeping the picture list
							// aligned with titles.
							newImages.add(picture != null ? picture : "N/A");
						} else if (name.equalsIgnoreCase("pubDate")) {
							try {
								Date published = df1.parse(xpp.nextText().trim());
								// Only dates strictly later than the last visit count toward the
								// badge.
								if (published.after(lastVisit)) {
									newArticles++;
								}
								newDates.add(df2.format(published));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")) {
						// Pad what the item lacked, so every list stays parallel to titles
						for (List list : new List[] { newDates, newSpeaker, newDescriptions, newLengths, newImages }) {
							// Example: the third item has no enclosure, so titles holds 3 and
							// images holds 2, and one "N/A" brings images to 3. At most one entry
							// is added per list per item.
							if (list.size() < newTitles.size()) {
								list.add("N/A");
							}
						}
						insideItem = false;
					}
				}
			} catch (Exception e) {
				// Items read before a network or parse failure are still assigned below.
				e.printStackTrace();
			}

			titles = newTitles;
			dates = newDates;
			speaker = newSpeaker;
			descriptions = newDescriptions;
			lengths = newLengths;
			seriesImage = newImages;
			// MainActivity shows this count in the articles badge after BLOG_RETRIEVED.
			MainActivity.newArticlesMessages = newArticles;
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("Blog", "Articles: " + titles.size());
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("BLOG_RETRIEVED");
			// MainActivity reloads a shown BlogFragment and refreshes the badges on this action.
			getBaseContext().sendBroadcast(broadcastIntent);
			BlogService.this.stopSelf();
		}
	}

	/**
	 * Runs on the task's pool thread; null for any failure or for data that does not decode as an
	 * image.
	 */
	private Bitmap downloadImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.v("Blog", "No picture from " + url);
			return null;
		}
	}
}
