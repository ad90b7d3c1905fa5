/*
 * Runs as a started Android service that downloads a list of events as XML, then downloads the
 * details of one event and turns them into records in the static sermonArrayList, each an
 * Object[4] of {type, title, body, info}. Control passes through a chain of AsyncTasks:
 * onStartCommand launches DoBackgroundTask, whose onPostExecute either retries the list fetch or
 * launches DoBackgroundTask2, and DoBackgroundTask2 launches one GetVerse per passage record.
 * GetVerse calls readJSONFeed, which swaps the record's lookup URL for the fetched passage text.
 * Progress goes out as broadcasts such as START_SERVICES, CHOOSE_SERMON and SERMON_RETRIEVED, and
 * the shared retryCount, verseCount, parse fields and static lists tie the stages together.
 */
package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SermonServiceViaScript extends Service {
	/**
	 * title and body are instance fields that DoBackgroundTask2 fills as it walks the tags; the
	 * date branch resets both to empty after adding the title record.
	 */
	String title = "";
	String body = "";
	String type = "";
	/**
	 * Fourth slot of the record being built: empty for notes, a passage lookup URL, or verse text
	 * with its translation tag.
	 */
	String info = "";
	Context context = this;
	/**
	 * Number of GetVerse tasks started and not yet finished; raised in DoBackgroundTask2 and
	 * lowered in GetVerse.onPostExecute, both under a lock on the service.
	 */
	int verseCount = 0;
	/**
	 * Attempts left for the current stage; set to 3 on each start and again once the event list
	 * comes back non-empty.
	 */
	int retryCount = 3;
	/**
	 * Flags recording which translation abbreviations appear in the bible content being parsed;
	 * all are cleared before each content tag is checked.
	 */
	boolean nivVerse;
	boolean esvVerse;
	boolean nasbVerse;
	boolean netVerse;
	boolean kjvVerse;
	boolean hcsbVerse;
	/**
	 * Set to true as each event list fetch begins.
	 */
	public static boolean retrievingSermon;


	/**
	 * One map per event element, holding its "id" and, when present, its "name".
	 */
	public static List<HashMap<String, String>> sermonListArray = new ArrayList<HashMap<String,String>>();
	/**
	 * Parsed records; slot 0 is "title", "item notes" or "item bible".
	 */
	public static List<Object[]> sermonArrayList = new ArrayList<Object[]>();
	public static JSONArray jsonArray;
	
	DateFormat df1;
	DateFormat df2;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("Starting Via Script" ,"Starting Via Script");
		sermonArrayList.clear();
		sermonListArray.clear();
		retryCount = 3;
		MainActivity.noSermonAvailable = false;
		// From Honeycomb on, execute() runs AsyncTasks one at a time, so the thread pool executor
		// is used to let the service's tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://events.example/yvl/youversion_live.php?mode=listEvents&yv_group=samplegroup");
		} else {
			new DoBackgroundTask().execute("http://events.example/yvl/youversion_live.php?mode=listEvents&yv_group=samplegroup");
		}
		// START_STICKY asks the system to restart the service if it is killed while started.
		return START_STICKY;
	}

	/**
	 * Parses the event list feed into sermonListArray; the returned string is not used, and
	 * onPostExecute reads the static list instead.
	 */
	public class DoBackgroundTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... feedUrl) {
			retrievingSermon = true;
			HashMap<String, String> basicSermonInfo = new HashMap<String, String>();
			try {
				URL url = new URL(feedUrl[0]);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(url.openConnection().getInputStream(), "UTF-8");
				int eventType = xpp.getEventType();
				boolean insideItem = false;

				while (eventType != XmlPullParser.END_DOCUMENT){
				

				if (eventType == XmlPullParser.START_TAG){
					// An "events" start tag switches on insideItem, and only "event" tags seen
					// after it become entries.
					if (xpp.getName().equalsIgnoreCase("events")) {
						insideItem = true;
					} else if (xpp.getName().equalsIgnoreCase("event") && insideItem) {
						basicSermonInfo = new HashMap<String, String>();
						basicSermonInfo.put("id", xpp.getAttributeValue(null, "id"));
						// A missing name attribute makes length() throw; the empty catch swallows
						// it, so the map keeps only its id but is still added.
						try{
						if(xpp.getAttributeValue(null, "name").length()>0){
							basicSermonInfo.put("name", xpp.getAttributeValue(null, "name"));
						} else {
							basicSermonInfo.put("name", "No Name Given");
						}
						}catch (Exception e){}
						sermonListArray.add(basicSermonInfo);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equalsIgnoreCase("item")){
							insideItem = false;
					}
				}
				eventType = xpp.next();
				}
				return "Filler";
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}   
			return "Filler"; 
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty list counts as a failed attempt: from 3 the count goes 2 and 1 with a
			// refetch each time, and at 0 CHOOSE_SERMON is sent, so three failed fetches in all.
			if(sermonListArray.size()==0){
				Log.v("Going for main Sermon" ,"Getting Sermon Details Failed, load other stuff");
				Intent intent3 = new Intent();
				intent3.setAction("START_SERVICES");
				getBaseContext().sendBroadcast(intent3);
				retryCount--;
				Log.v("No Sermon Found" ,"Will try again " + retryCount + " more times");
				if(retryCount>0){
					MainActivity.noSermonAvailable = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://events.example/yvl/youversion_live.php?mode=listEvents&yv_group=samplegroup");
					} else {
						new DoBackgroundTask().execute("http://events.example/yvl/youversion_live.php?mode=listEvents&yv_group=samplegroup");
					}
				}
				if(retryCount==0){
					// noSermonAvailable is set when at most one record is already held before
					// CHOOSE_SERMON goes out.
					if(sermonArrayList.size()>1){
						Intent intent4 = new Intent();
						intent4.setAction("CHOOSE_SERMON");
						getBaseContext().sendBroadcast(intent4);
					} else {
						MainActivity.noSermonAvailable = true;
						Intent intent4 = new Intent();
						intent4.setAction("CHOOSE_SERMON");
						getBaseContext().sendBroadcast(intent4);
					}
				}
			}

			try{
			// With exactly one event its details are fetched; with several, the last event in the
			// list is used.
			if (sermonListArray.size()>0) {
				retryCount = 3;
				if(sermonListArray.size()==1){
					Log.v("Going for main Sermon Details" ,"Getting Sermon Details");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(0).get("id").toString());
					} else {
						new DoBackgroundTask2().execute("http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(0).get("id").toString());
					}
				} else if(sermonListArray.size()>1){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(sermonListArray.size()-1).get("id").toString());
					} else {
						new DoBackgroundTask2().execute("http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(sermonListArray.size()-1).get("id").toString());
					}
				}
				}
			}catch (Exception e){e.printStackTrace();}
		}

	}

	/**
	 * Parses one event's detail feed into records, starts a passage fetch for each record holding
	 * a URL, and decides which result broadcast to send.
	 */
	public class DoBackgroundTask2 extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... feedUrl) {
			HashMap<String, String> basicSermonInfo = new HashMap<String, String>();
			try {
				URL url = new URL(feedUrl[0]);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(url.openConnection().getInputStream(), "UTF-8");
				int eventType = xpp.getEventType();
				boolean insideItem = false;
				boolean insideItem2 = false;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG){
						// Tags are read only after an "event" start tag; an "item" end tag
						// switches this off again.
						if (xpp.getName().equalsIgnoreCase("event")) {
							insideItem = true;
						} else if (xpp.getName().equalsIgnoreCase("title")) {
							if (insideItem){
								title = xpp.nextText();
							}
						} else if (xpp.getName().equalsIgnoreCase("date")) {
							if (insideItem){
								body = xpp.nextText();
								
								// Condense the event's date text
								String [] array = body.split(",");
								
								// The date is condensed only when it has more than three comma
								// parts, the third has more than five space parts and the fourth
								// more than two; otherwise the raw text is kept. For "A, B, c0 c1
								// c2 c3 c4 c5, d0 d1 d2" the result is "A B to c4 d0 d1".
								if(array.length>3){
									String newBody = array[0]+array[1];

									String[] array2 = array[2].split(" ");
									
									if(array2.length>5){
										String newBody2 = "to " + array2[5];
										
										String[] array3 = array[3].split(" ");
										if(array3.length>2){
											String newBody3 = array3[1] + " " + array3[2];
											body = newBody + " " + newBody2 + " " + newBody3;
										}
									}
								}
								
								
								Log.v("Got Sermon Title" ,"Sermon NameNDate: " + body);
								// Info is left empty so the verse loop below never fetches
								// anything for the title record.
								Object[] entry = {"title", title, body, ""};
								sermonArrayList.add(entry);
								title = "";
								body = "";
							}
						} else if (xpp.getName().equalsIgnoreCase("note")) {
							// The note's type attribute picks the mode for the headers and
							// contents that follow: "notes" for plain text, "bible" for passages.
							if (insideItem && xpp.getAttributeValue(null, "type").equals("notes")){
								insideItem2 = true;
							} else if (insideItem && xpp.getAttributeValue(null, "type").equals("bible")){
								insideItem2 = false;
							}
						} else if (xpp.getName().equalsIgnoreCase("header")) {
							// In both modes the header text becomes the title of the next content
							// record.
							if (insideItem && insideItem2){
								title = xpp.nextText();
							} else if (insideItem && !insideItem2){
								title = xpp.nextText();
							}
						} else if (xpp.getName().equalsIgnoreCase("content")) {
							// This local type hides the field and defaults to "item notes"; only
							// the bible branches change it.
							String type = "item notes";
							if (insideItem && insideItem2){
								body = xpp.nextText();
								info = "";
							} else if (insideItem && !insideItem2){
								String temp = xpp.nextText();
								
								nivVerse = false;
								esvVerse = false;
								nasbVerse = false;
								netVerse = false;
								kjvVerse = false;
								hcsbVerse = false;

								// Newlines are removed before each check, and more than one flag
								// can be set when several abbreviations appear.
								if(temp.replace("\n", "").contains("NIV")){
									Log.v("We have NIV" ,"NIV VERSE");
									nivVerse = true;
									info = body;
								} 
								if(temp.replace("\n", "").contains("ESV")){
									Log.v("We have ESV" ,"ESV VERSE");
									esvVerse = true;
									info = body;
								}
								if(temp.replace("\n", "").contains("NASB")){
									Log.v("We have NASB" ,"NASB VERSE");
									nasbVerse = true;
									info = body;
								}
								if(temp.replace("\n", "").contains("HCSB")){
									Log.v("We have HCSB" ,"HCSB VERSE");
									hcsbVerse = true;
									info = body;
								}
								if(temp.replace("\n", "").contains("KJV")){
									Log.v("We have KJV" ,"KJV VERSE");
									kjvVerse = true;
									info = body;
								}
								// With no abbreviation, the text is cut after the first colon's
								// first word and turned into a lookup URL. For "John 3:16 For God"
								// this gives body "John+3:16" and info ending in
								// "passage=John+3:16".
								if(!nivVerse&&!esvVerse && !nasbVerse && !kjvVerse && !hcsbVerse){
									String splitString = temp;
									String outputString = splitString;
					        		String[] array = splitString.split(":");
									for(int i =0; i<array.length; i++){
										if(i == 0){
											outputString = array[0];
										}else if(i==1){
											String[] array2 = array[1].split(" ");
											outputString += ":" + array2[0]; 
										}
									}
									temp = outputString.replace("item", "");
									body = temp.replace(" ", "+");
									type = "item bible";
									info ="http://labs.bible.org/api/?passage=" + body.replace("item", "").replace(" ", "+");
								} else {
									temp = temp.replace("\n", "");
									String sTemp = "";
									if(nivVerse){
										temp = temp.replace("NIV", "\n");
										sTemp = "NIV";
									}
									else if(esvVerse){
										temp = temp.replace("ESV", "\n");
										sTemp = "ESV";
									}
									else if(nasbVerse){
										temp = temp.replace("NASB", "\n");
										sTemp = "NASB";
									}
									else if(kjvVerse){
										temp = temp.replace("KJV", "\n");
										sTemp = "KJV";
									}
									else if(hcsbVerse){
										temp = temp.replace("HCSB", "\n");
										sTemp = "HCSB";
									}
									else {
										temp = temp.replace("NIV", "\n");
										sTemp = "NIV";
									}
									type = "item bible";
									info = temp + " (" + sTemp + ")";
									// Only the first two colon parts are kept. "John 3:16 \n For
									// God" becomes body "John 3:16".
									String[] array = temp.split(":");
									String outputString = temp;
									for(int i =0; i<array.length; i++){
										if(i == 0){
											outputString = array[0];
										}else if(i==1){
											String[] array2 = array[1].split(" ");
											outputString += ":" + array2[0]; 
										}
									}
									temp = outputString;
									body = outputString;
								}
							}
							// A record is added for every content tag, using whatever title was
							// last set.
							Object[] entry = {type, title, body, info};
							sermonArrayList.add(entry);
						}

					} else if (eventType == XmlPullParser.END_TAG) {
						if (xpp.getName().equalsIgnoreCase("item")){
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
			// Runs even after a parse error, over whatever records were collected.
			boolean foundVerse = false;
			// Every verse is counted before the first GetVerse can count down, so the count reaches
			// 0 only after the last one.
			synchronized(SermonServiceViaScript.this){
			// START_SERVICES is broadcast once per record; a passage fetch starts only for "item
			// bible" records whose info contains "http".
			for(int i=0; i<sermonArrayList.size(); i++){
				Intent intent3 = new Intent();
				intent3.setAction("START_SERVICES");
				getBaseContext().sendBroadcast(intent3);
				if(String.valueOf(sermonArrayList.get(i)[0]).equals("item bible") && String.valueOf(sermonArrayList.get(i)[3]).contains("http")){
					Log.v("Going for main Sermon Details" ,"Getting Sermon Details Verses");
					foundVerse = true;
					verseCount++;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new GetVerse().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sermonArrayList.get(i)[3].toString());
					} else {
						new GetVerse().execute(sermonArrayList.get(i)[3].toString());
					}
				}
			}
			}
			// With no passages to fetch, two or more records count as success, and
			// SERMON_RETRIEVED goes out at once.
			if(!foundVerse){
				// Fewer than two records means at most a title was found; the records are cleared
				// and the same event choice is fetched again while retries remain.
				if(sermonArrayList.size()<2){
					if(retryCount>0){
						retryCount = retryCount-1;
						sermonArrayList.clear();
						MainActivity.noSermonAvailable = false;
						if(sermonListArray.size()==1){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(0).get("id").toString());
							} else {
								new DoBackgroundTask2().execute("http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(0).get("id").toString());
							}
						} else if(sermonListArray.size()>1){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(sermonListArray.size()-1).get("id").toString());
							} else {
								new DoBackgroundTask2().execute("http://events.example/yvl/youversion_live.php?mode=getEvent&yv_event=" + sermonListArray.get(sermonListArray.size()-1).get("id").toString());
							}
						}
					} else {
						// Retries are used up: START_SERVICES goes out, followed by a failure
						// broadcast.
						Intent intent3 = new Intent();
						intent3.setAction("START_SERVICES");
						getBaseContext().sendBroadcast(intent3);
						if(sermonArrayList.size()>1){
							Intent intent4 = new Intent();
							intent4.setAction("FAILED_TO_RETRIEVE_SERMON");
							getBaseContext().sendBroadcast(intent4);
						} else {
							MainActivity.noSermonAvailable = true;
							Intent intent4 = new Intent();
							intent4.setAction("NO_SERMON_TO_RETRIEVED");
							getBaseContext().sendBroadcast(intent4);
						}
					}
				} else {
					Intent intent3 = new Intent();
					intent3.setAction("START_SERVICES");
					getBaseContext().sendBroadcast(intent3);
					Intent intent4 = new Intent();
					intent4.setAction("SERMON_RETRIEVED");
					getBaseContext().sendBroadcast(intent4);
				}
			}
			return "Filler"; 
		}

		@Override
		protected void onPostExecute(String result) {
			// Asks the service to stop once the detail pass is done; each GetVerse also calls
			// stopSelf when it finishes.
			stopSelf();
		}

	}
	
	/**
	 * Fetches one passage URL through readJSONFeed, which writes the text into the matching record
	 * itself, so the returned string is not used.
	 */
	private class GetVerse extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Counts GetVerse tasks in flight. It is raised before each task starts and lowered in
			// onPostExecute, and SERMON_RETRIEVED goes out when it drops back to 0.
			return readJSONFeed(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			// The catch makes sure stopSelf still runs. With three passages the count goes 3, 2,
			// 1, 0, and the broadcast is sent only after the third finishes.
			try{
			synchronized(SermonServiceViaScript.this){
			verseCount--;
			if(verseCount==0){
				Intent intent = new Intent();
				intent.setAction("SERMON_RETRIEVED");
				getBaseContext().sendBroadcast(intent);
			}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
			stopSelf();
		}
	}

	/**
	 * Sends a GET to URL and, on status 200, joins the response lines without separators. It then
	 * replaces the info of every record whose info equals URL with the passage heading and the
	 * text. It returns the raw body, or "" on failure.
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
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
			} else {
				// A failed fetch leaves the record's URL, so the verse shows as still loading
				// and not as an empty verse.
				return "";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the early returns, so each call's client is shut down.
			client.getConnectionManager().shutdown();
		}
		try{
			// Bold tags are stripped before Html.fromHtml, which turns the remaining markup into
			// plain text.
			String temp = stringBuilder.toString().replace("<b>", "");
			temp = temp.replace("</b>", "");
			for(int i = 0 ; i<sermonArrayList.size(); i++){
				// Records are matched by exact info string, so two records with the same passage
				// URL both receive the fetched text.
				if(String.valueOf(sermonArrayList.get(i)[3]).equals(URL)){
					for(int ii =0; ii<3; ii++){
						String type = sermonArrayList.get(i)[0].toString();
						String title = sermonArrayList.get(i)[1].toString();
						String body = sermonArrayList.get(i)[2].toString();
						// For body "John+3:16" this gives "John 3:16", a newline, then the fetched
						// text with bold tags and "(AV)" removed and HTML converted to plain text.
						String verse = sermonArrayList.get(i)[2].toString().replace("+", " ") + "\n" + Html.fromHtml(temp.replace("(AV)", ""));
						Object[] entry = {type, title, body, verse};
						sermonArrayList.set(i, entry);
					}
				}
			}
		} catch (Exception e){							
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Opens the URL's stream and returns null on IOException, so callers must check for null.
	 */
	public InputStream getInputStream(URL url)
	{
		try {
			return url.openConnection().getInputStream();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
