/*
 * Downloads a group's web page, turns its events into sermon records and, where needed, fetches
 * verse text to fill them in. onStartCommand clears the shared lists and counters, then
 * DoBackgroundTask runs readXML off the main thread. readXML cleans the HTML into a W3C DOM,
 * selects nodes with one XPath union and walks them in document order, building {type, title,
 * body, info} records in SermonServiceViaScript.sermonArrayList. For each bible record whose info
 * is a passage-API URL, it starts a GetVerse task; readJSONFeed then swaps in the fetched text.
 * verseCount, updated under the service's lock, tracks outstanding fetches so SERMON_RETRIEVED is
 * broadcast once, after the last one.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SermonService extends Service {
	public static List<Object[]> sermonArrayListFinal = new ArrayList<Object[]>(); 
	/**
	 * title, body, type and info hold the record being built while readXML walks the node list.
	 * onStartCommand does not reset them; readXML clears title and body at each item marker.
	 */
	String title = "";
	String body = "";
	String type = "";
	String info = "";
	/**
	 * Position of the current node within its item: a marker sets it to 0, so the next node, at 1,
	 * becomes the title, and later nodes feed the body.
	 */
	int index = 0;
	public static Context context;

	int timeout = 5;

	public static JSONArray jsonArray;
	public static boolean retrievingSermon = false;
	/**
	 * Number of GetVerse fetches started and not yet finished.
	 */
	int verseCount = 0;

	/**
	 * Stays 0 until the first body node of a bible item is parsed. After that, only nodes of a
	 * detected translation are kept, and they go into info.
	 */
	int bodyIndex = 0;
	/**
	 * Set by the else-if chain in readXML, so at most one is true per item. They decide whether
	 * info holds labelled verse text or a passage-API URL.
	 */
	boolean nivVerse;
	boolean esvVerse;
	boolean nasbVerse;
	boolean kjvVerse;
	boolean hcsbVerse;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Clearing first keeps results from an earlier start from piling up. On Honeycomb and later,
	 * executeOnExecutor lets this task and the GetVerse tasks run in parallel rather than one
	 * after another.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start AsyncTask
		SermonServiceViaScript.sermonArrayList.clear();
		SermonService.sermonArrayListFinal.clear();
		verseCount = 0;
		timeout = 5;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.m.youversion.com/groups/examplegroup");
		} else {
			new DoBackgroundTask().execute("http://www.m.youversion.com/groups/examplegroup");
		}

		return START_STICKY;
	}
	

	/**
	 * Sets retrievingSermon, leaves all parsing and broadcasting to readXML, then stops the
	 * service when it returns.
	 */
	private class DoBackgroundTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... address) {
			SermonService.retrievingSermon = true;
			return readXML(address[0]);
		}

		protected void onPostExecute(String feed) {
			stopSelf();
		}
	}
	public String readXML(String URL){
		HtmlCleaner htmlCleaner = new HtmlCleaner();

		CleanerProperties props = htmlCleaner.getProperties();
		// These settings let the cleaner keep attribute text and resolve entities, so text
		// comparisons such as "item bible" match.
		props.setAllowHtmlInsideAttributes(true); 
		props.setAllowMultiWordAttributes(true); 
		props.setRecognizeUnicodeChars(true); 
		props.setOmitComments(true); 
		props.setTranslateSpecialEntities(true); 
		props.setTransResCharsToNCR(true);
		HttpURLConnection connection = null;
		try {
			URL correctURL = new URL(URL); 
			// Open connection 
			connection = (HttpURLConnection)correctURL.openConnection();


			TagNode node = htmlCleaner.clean(new InputStreamReader(connection.getInputStream()));
			DomSerializer domSerializer = new DomSerializer(new CleanerProperties());

			// Given a TagNode, create a W3C Document  	
			Document doc = domSerializer.createDOM(node);

			// Evaluate XPath against Document itself  	
			XPath xpath = XPathFactory.newInstance().newXPath();




			// The union yields nodes in document order. An attribute node comes right after its
			// element, before that element's children, so each item's class value ("item bible" or
			// "item notes") arrives ahead of its strong, p[1] and em nodes and can act as a record
			// separator.
			NodeList nodeListEverything = (NodeList) xpath.evaluate("//div[@class='event']/div/@class | //div[@class='item bible']/strong | //div[@class='item notes']/strong | //div[@class='item bible']/p[1] | //div[@class='item notes']/p[1] | //h3[@class='event_title'] | //div[@class='event_date'] | //div[@class='item bible']/em", 
					doc, 
					XPathConstants.NODESET);				
			for(int i=0; i<nodeListEverything.getLength(); i++) { 
				Node item = nodeListEverything.item(i); 

				index++;

				// The event_date class value is a marker too, but it must not count as a title or
				// body part.
				if(item.getTextContent().equals("event_date")){
					index--;
					item.getTextContent();
				}


				// A new item marker first saves the previous item, if it has a title, then resets
				// the state for the new one.
				if(item.getTextContent().equals("item notes") || (item.getTextContent().equals("item bible"))){



					if(title.length() > 0){		


						// The first record saved is stored with the type "title", and its info is
						// left as it was.
						if(SermonServiceViaScript.sermonArrayList.size() == 0){
							Object[] arrBuilder = {"title", title, body, info};
							SermonServiceViaScript.sermonArrayList.add(arrBuilder);
							body = "";
							type = "";
							index=0;
						}else{

							// Html.fromHtml folds newlines into whitespace. Swapping them for a
							// token before the call and back afterwards keeps the line breaks in
							// the verse text.
							if(nivVerse || esvVerse || nasbVerse || kjvVerse || hcsbVerse){
								if (info.contains("\n")) {
									Log.v("Have space", "Have ENTER in Info");
								}
								info = info.replace("\n", "1983JCH");
							}

							if(nivVerse){
								info = Html.fromHtml(info)+"(NIV)";
							}else if(esvVerse){
								info = Html.fromHtml(info)+"(ESV)";		
							}else if(nasbVerse){
								info = Html.fromHtml(info)+"(NASB)";		
							}else if(kjvVerse){
								info = Html.fromHtml(info)+"(KJV)";		
							}else if(hcsbVerse){
								info = Html.fromHtml(info)+"(HCSB)";		
							}else{
								// With no translation found, info becomes a passage-API URL. For
								// example, body "John 3:16" gives "...?passage=John+3:16". The
								// GetVerse loop later picks out these URLs by their "http".
								info = "http://labs.bible.org/api/?passage="+body.replace(" ", "+");
							}

							if(nivVerse || esvVerse || nasbVerse || kjvVerse || hcsbVerse)
								info = info.replace("1983JCH", "\n");

							// Bible bodies are stored with '+' for spaces. readJSONFeed turns them
							// back into spaces when it builds info.
							if(type.equals("item bible"))
								body = body.replace(" ", "+");

							if(nivVerse)
								Log.v("Body Being Used", "Body is: "+body);

							Object[] arrBuilder = {type, title, body, info};
							SermonServiceViaScript.sermonArrayList.add(arrBuilder);
						}
					}


					title = "";
					body = "";
					type = item.getTextContent();
					index=0;

					bodyIndex = 0;
					Log.v("Resetting NIV", "Resetting NIV");
					nivVerse = false;
					esvVerse = false;
					nasbVerse = false;
					kjvVerse = false;
					hcsbVerse = false;
				}
				if(nodeListEverything.getLength() > 0){

				}

				if(index == 1){
					title = item.getTextContent();
				}
				if(index > 1){
					// The first body node is appended to body. Each later node of a detected
					// translation overwrites info with body plus that node's text, so info ends up
					// holding the last one.
					if( nivVerse || nasbVerse || esvVerse || kjvVerse || hcsbVerse || bodyIndex == 0){
						if(bodyIndex == 0)
							body = body +item.getTextContent().replace("\n", "");
						else
							info = body +item.getTextContent().replace("\n", "");
					}

					Log.v("Body has: ", "Verse Body is: "+body.replace("\n", ""));

					// The checks run in the order NIV, ESV, NASB, HCSB, KJV, so the first match in
					// body wins.
					if(type.equals("item bible") && bodyIndex == 0){
						if(body.contains("NIV")){
							Log.v("Detected Verse", "Detected NIV Verse");
							nivVerse = true;
						}else if(body.contains("ESV")){
							Log.v("Detected Verse", "Detected ESV Verse");
							esvVerse = true;
						}else if(body.contains("NASB")){
							Log.v("Detected Verse", "Detected NASB Verse");
							nasbVerse = true;
						}else if(body.contains("HCSB")){
							Log.v("Detected Verse", "Detected HCSB Verse");
							hcsbVerse = true;
						}else if(body.contains("KJV")){
							Log.v("Detected Verse", "Detected KJV Verse");
							kjvVerse = true;
						}

						// This keeps the reference and drops the trailing words. For example,
						// "John 3:16 NIV" becomes "John 3" and "16 NIV", so body becomes "John
						// 3:16" plus a newline when a translation was found. Each further colon
						// part adds its first word, so "John 3:16-4:2" stays whole.
						String[] seperated = body.split(":");

						for(int y=0; y <seperated.length; y++){

							if(y == 0){
								body = seperated[0];
							}else{
								String bodyExtra = seperated[y];
								String[] seperated2 = bodyExtra.split(" ");
								body = body+":"+seperated2[0];

								if((nivVerse || esvVerse || nasbVerse || kjvVerse || hcsbVerse) && y == seperated.length-1)
									body = body+"\n";
							}
						}

						// Only bible items advance bodyIndex. For notes items it stays 0, so every
						// later node is appended to body.
						bodyIndex++;
					}

				}

			}

			// The last item has no marker after it, so it is saved here. It uses the flags left
			// from that item. If a translation was found, the label falls through to "(HCSB)" when
			// none of the first four flags is set.
			if(title.length() > 0){		
				Log.v("Using Checked NIV info", "Using checked NIV info");
				if(!nivVerse && !esvVerse && !nasbVerse && !kjvVerse && !hcsbVerse)
					info = "http://labs.bible.org/api/?passage="+body.replace("item", "").replace(" ", "+");
				else
					info = (Html.fromHtml(info.replace("\n", "1983JCH"))+(nivVerse ? "(NIV)" : esvVerse ? "(ESV)" : nasbVerse ? "(NASB)" : kjvVerse ? "(KJV)" : "(HCSB)")).replace("1983JCH", "\n");

				if(type.equals("item bible"))
					body = body.replace("item", "").replace(" ", "+");
				else
					body.replace("item", "");
				Object[] arrBuilder = {type, title, body, info};
				SermonServiceViaScript.sermonArrayList.add(arrBuilder);

			}

			// An empty page sets noSermonAvailable, and the broadcast is sent only while
			// MainActivity.sermonShowing is true.
			if(SermonServiceViaScript.sermonArrayList.size() == 0){
				MainActivity.noSermonAvailable = true;
				SermonService.retrievingSermon = false;
				if(MainActivity.sermonShowing){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("NO_SERMON_TO_RETRIEVED");
					getBaseContext().sendBroadcast(broadcastIntent);
				}
			}else{
				MainActivity.noSermonAvailable = false;
			}				


			boolean hasVerse = false;
			// Each fetch is counted before it starts, and all of them before the first can finish
			// and count down.
			synchronized(this){
			for(int i = 0; i<SermonServiceViaScript.sermonArrayList.size(); i++){
				// Only bible records whose info still contains "http", meaning those that still
				// hold a passage URL, need a fetch.
				if(String.valueOf(SermonServiceViaScript.sermonArrayList.get(i)[0]).equals("item bible") && String.valueOf(SermonServiceViaScript.sermonArrayList.get(i)[3]).contains("http")){
					Log.v("Retrieving With", "Getting Verse with: "+String.valueOf(SermonServiceViaScript.sermonArrayList.get(i)[3]));
					hasVerse = true;
					verseCount++;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new GetVerse().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SermonServiceViaScript.sermonArrayList.get(i)[3].toString());
					} else {
						new GetVerse().execute(SermonServiceViaScript.sermonArrayList.get(i)[3].toString());
					}
				}
			}
			}

			// When no fetch was started, this is the only completion signal. Otherwise the last
			// GetVerse to finish sends it. A page with no sermon has sent its own signal above.
			if(!hasVerse && SermonServiceViaScript.sermonArrayList.size() > 0){
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("SERMON_RETRIEVED");
				getBaseContext().sendBroadcast(broadcastIntent);
				
			}

			return "Bummer";
		}catch (Exception e) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("FAILED_TO_RETRIEVE_SERMON");
			getBaseContext().sendBroadcast(broadcastIntent);
			return "Bummer";
		}finally {
			if(connection != null)
				connection.disconnect();
		}
	}
	private class GetVerse extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... address) {
			// readXML counts every verse fetch before it starts, and onPostExecute counts it
			// down. SERMON_RETRIEVED is sent when it returns to 0.
			return readJSONFeed(address[0].toString());
		}

		/**
		 * onPostExecute runs on the main thread. It takes the same lock as readXML's start-up
		 * loop, so the count cannot reach 0 until every fetch has been counted.
		 */
		protected void onPostExecute(String feed) {
			try {
				synchronized(SermonService.this){
				verseCount--;
				if(verseCount == 0){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("SERMON_RETRIEVED");
					getBaseContext().sendBroadcast(broadcastIntent);

				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each finished GetVerse asks the service to stop.
			stopSelf();
		}
	}
	/**
	 * Only a 200 response is read. Any other status, or a protocol or I/O error, returns "" and
	 * leaves the records unchanged.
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
				reader.close();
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
			// This runs on every path, including the early returns, so the client's connections
			// are released.
			client.getConnectionManager().shutdown();
		}


		try{

			// Every record whose info equals this URL is updated, so two items citing the same
			// passage both receive the text.
			String finalVerse = stringBuilder.toString().replace("<b>", "").replace("</b>", "");
			for(int i = 0; i<SermonServiceViaScript.sermonArrayList.size(); i++){
				if(String.valueOf(SermonServiceViaScript.sermonArrayList.get(i)[3]).equals(URL)){ //only put verse into the specific body 
					for(int y=0; y<3; y++){
						String typeName = SermonServiceViaScript.sermonArrayList.get(i)[0].toString();
						String titleName = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
						String body = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();

						// The new info is the body with '+' turned back into spaces, then a
						// newline, then the verse text with "(AV)" removed. For example, body
						// "John+3:16" gives "John 3:16" followed by the verse. The record is
						// replaced with a new array rather than changed in place.
						Object[] arrBuilder = {typeName, titleName, body, SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " ") +"\n"+Html.fromHtml(finalVerse.replace("(AV)", ""))};
						SermonServiceViaScript.sermonArrayList.set(i, arrBuilder);
					}
				}
			}
		} catch (Exception e) {
		}
		//full response 
		return stringBuilder.toString(); 
	}
}
