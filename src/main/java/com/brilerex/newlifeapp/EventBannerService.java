/*
 * Reads a banner list from XML and downloads one image per banner in parallel, collecting each
 * banner's links and bitmap in the static bannerArray. Each start runs DoBackgroundTask, which
 * resets the list and counters and collects the four link texts of each banner element into
 * fields. At the banner's end tag it hands a new map to its own DownloadImageTask. Each download
 * calls DownloadImage, which fetches the large-phone image, stores the bitmap and appends the map
 * under the list's lock, sending ROTATE_BANNER for the first banner of a run only. Receivers of
 * that broadcast read bannerArray while it keeps growing.
 */
package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EventBannerService extends Service
{
	/**
	 * Filled by parallel download tasks, so entries follow download completion order rather than
	 * their order in the XML; synchronized, as the tasks add to it at once.
	 */
	public static List<HashMap<String,Object>> bannerArray = Collections.synchronizedList(new ArrayList<HashMap<String,Object>>());
	
	public List imageLink;
	public List largePhonePic;
	public List smallPhonePic;
	public List tabletPic;

	int imageCountDown;
	/**
	 * Hold the text of the banner being parsed. They are reset after each banner end tag, so a tag
	 * missing from one banner yields an empty string instead of the previous banner's value.
	 */
	String currentURL, currentTabletImage, currentPhoneImage, currentLargePhoneImage;
	
	/**
	 * Zero until the first banner of a run is appended; DoBackgroundTask resets it so that each
	 * run broadcasts once.
	 */
	int rotationCallCount = 0;
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		//No binding provided
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.v("Starting Banner", "Starting Event Banner For banner url");
				
		
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool keeps
		// this parse from queueing behind other tasks.
		if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.congregation.example/app/banner.xml");
	    }
	    else
	    {
	    	new DoBackgroundTask().execute("http://www.congregation.example/app/banner.xml");
	    }
		
		
		return android.app.Service.START_STICKY;
	}
	
	
	
	
	/**
	 * Each instance here receives one map, so every banner's download runs as its own pool task,
	 * and the downloads finish in no fixed order.
	 */
	private class DownloadImageTask extends AsyncTask<HashMap, Bitmap, String> 
	{
	    @Override
	    protected String doInBackground(HashMap... banners) 
	    { 

			for (int i = 0; i < banners.length; i++)
			{
				DownloadImage(banners[i]);
			}
			
			return "";
	    }
		
	    
	    @Override
	    protected void onProgressUpdate(Bitmap... bitmap) 
	    {
	     }
	    
	    protected void onPostExecute(Object[] picDownloadSuccess) 
	    {

	    }
	}
	
	
	/**
	 * Only the URL under "largePhonePic" is fetched; the other links travel in the map unchanged.
	 * Any failure is logged and leaves the bitmap null, and the banner is still appended. The
	 * returned array is discarded by doInBackground.
	 */
	private Object[] DownloadImage(HashMap<String, Object> bannerInfo)
	{
		Bitmap banner = null;
		HttpClient httpclient = new DefaultHttpClient();
		
		try
		{
			HttpGet httpRequest = new HttpGet((String) bannerInfo.get("largePhonePic"));
			
			HttpResponse response = httpclient.execute(httpRequest);
			
			HttpEntity entity = response.getEntity();
			// Buffers the whole response body in memory before decoding, so the decoder reads from
			// a complete copy instead of the live connection.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
			InputStream in = bufferedHttpEntity.getContent();
			
			// decodeStream returns null when the bytes are not a decodable image, the same outcome
			// as a network failure.
			banner = BitmapFactory.decodeStream(in);
				
			in.close();
		}
		catch(IOException e)
		{
			Log.d("NetworkingActivity", e.toString());
		}
		catch(Exception e)
		{
			Log.v("Other Exception type for photos", "Catch?");
		}
		finally
		{
			// Each call builds its own client, so shutting it down here frees only this download's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		try
		{
			// Stored even when null, so readers of "Picture Data" must allow for a banner without
			// an image.
			bannerInfo.put("Picture Data", banner);
			
			
			// One thread at a time adds its banner and counts, so ROTATE_BANNER is sent once.
			synchronized(bannerArray)
			{
			bannerArray.add(bannerInfo);
			
			// Trace: with three banners, whichever download finishes first sees 0, raises it to 1
			// and broadcasts; the other two see 1 and only append.
			if (rotationCallCount == 0)
			{
				rotationCallCount++;
				
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("ROTATE_BANNER");
				getBaseContext().sendBroadcast(broadcastIntent);
			}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		

		
		Log.v("Got to end of retrieval", "For banner url: " + bannerInfo.get("largePhonePic"));
		
		if (banner != null)
		{
			//good Picture
			Log.d("Good Bitmap In Array?", "YES");
		}
	    
		return new Object[] {"filler", "filler"};
	}

	
	private class DoBackgroundTask extends AsyncTask<String, Void, String>    
	{	
		@Override
		protected String doInBackground(String... urls) 
		{				
			// Each run empties the list before parsing, so banners from an earlier run are
			// dropped.
			bannerArray.clear();
			
			currentURL = "";
			currentTabletImage = "";
			currentPhoneImage = "";
			currentLargePhoneImage = "";
			rotationCallCount = 0;
			
			try
			{		
				URL url = new URL(urls[0]);
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			    factory.setNamespaceAware(false); 
			    XmlPullParser xpp = factory.newPullParser();
			    
			    // The connection's stream goes straight to the parser, so read failures surface as
			    // an IOException in the catch below.
			    xpp.setInput(url.openConnection().getInputStream(), "UTF-8");
	
			    int eventType = xpp.getEventType();
			    
			    
			    boolean insideItem = false; 
			    
			    while (eventType != XmlPullParser.END_DOCUMENT)
				{
					if (eventType == XmlPullParser.START_TAG)
					{
						// Only tags inside a banner element are recorded; the four link tags are
						// matched by exact name, ignoring case.
						if(xpp.getName().equalsIgnoreCase("banner")) 
						{ 
							insideItem = true;
						} 
						else if(xpp.getName().equalsIgnoreCase("imagesourcetablet"))
						{							
							if(insideItem) 
							{
								currentTabletImage = xpp.nextText();
							}
						}
						else if(xpp.getName().equalsIgnoreCase("imagesourcephonelarge")) 
						{							
							if(insideItem) 
							{
								currentLargePhoneImage = xpp.nextText();
							}
						}
						else if(xpp.getName().equalsIgnoreCase("imagesourcephone")) 
						{							
							if(insideItem) 
							{
								currentPhoneImage = xpp.nextText();
							}
						}
						else if(xpp.getName().equalsIgnoreCase("URL")) 
						{							
							if(insideItem) 
							{
								currentURL = xpp.nextText();
							}
						}
						
						
						
						
					} 
					else if(eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("banner")) 
					{
						// Built at the end tag, once all of this banner's texts have been read,
						// and handed off whole, so the download never sees fields from the next
						// banner.
						HashMap<String,Object> bannerInfo = new HashMap<String, Object>(); //Banner Dictionary Filled With Keys and Values

						bannerInfo.put("tabletPic", currentTabletImage);
						bannerInfo.put("smallPhonePic", currentPhoneImage);
						bannerInfo.put("largePhonePic", currentLargePhoneImage);
						bannerInfo.put("url", currentURL);
												
						Log.v("Should Start", "Should start downloading Pic step one For banner url: " + bannerInfo.get("largePhonePic"));
						
						if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
						{
							new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bannerInfo);
					    }
					    else
					    {
					    	new DownloadImageTask().execute(bannerInfo);
					    }
						
						
						
						currentURL = "";
						currentTabletImage = "";
						currentPhoneImage = "";
						currentLargePhoneImage = "";
						insideItem = false;
						
					}
					eventType = xpp.next();
				}
			}  
			
			catch (MalformedURLException e) 
			{
				// A failure mid-document keeps the banners whose downloads already started;
				// banners after the failure are never read.
				Log.v("Error", "Error with For banner url");
				e.printStackTrace();
			}
			catch (XmlPullParserException e)
			{
				Log.v("Error", "Error with For banner url");
				e.printStackTrace();
			}
			catch (IOException e)
			{
				Log.v("Error", "Error with For banner url");
				e.printStackTrace();
			}
			
						
			// Nothing reads this result, since DoBackgroundTask defines no onPostExecute.
			return "nothing";
		}
		
	 }
	
}
