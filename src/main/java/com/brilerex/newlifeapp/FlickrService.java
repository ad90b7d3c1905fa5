/*
 * Fetches a user's public photo list from the Flickr REST API and merges the first 20 photos, with
 * their images, into MainActivity.socialPosts. Work passes through three AsyncTask stages:
 * DoBackgroundTask downloads the JSON text, DoBackgroundTask2 turns it into maps in
 * tempFlickrArray, and one DownloadImageTask per map fetches the picture. Each download ends in
 * DownloadImage, which stores the bitmap, appends the map to socialPosts and decrements
 * imageCountDown under a lock on the service. When the count reaches zero and socialPosts holds at
 * least 40 posts or MainActivity.gotAllTwitter is set, the posts are sorted newest first and two
 * broadcasts announce them.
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class FlickrService extends Service {
	
	public static Context context;
	/**
	 * Holds one map per parsed photo with keys URL, Date Formatted, Date Span, Type, Picture Data
	 * and Text; filled by the parse stage, updated by each download, cleared after the final
	 * broadcast.
	 */
	public ArrayList<HashMap<String,Object>> tempFlickrArray = new ArrayList<HashMap<String,Object>>();
	public static JSONArray jsonArray;
	public JSONObject tokenJson;
	public static String stringToPass = "Pass this";
	public String urlToUse;
	public String bearer;
	/**
	 * Set to the number of maps just before the downloads start; each DownloadImage call lowers it
	 * once, success or not, so zero means every download has ended.
	 */
	int imageCountDown;
	public Comparator<HashMap<String,String>> mapComparator = new Comparator<HashMap<String,String>>() {
		@Override
		public int compare(HashMap<String,String> m1, HashMap<String,String> m2) {
			return m1.get("Date Span").compareTo(m2.get("Date Span"));
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stringToPass = "Pass this with started service";
		Log.v("Starting Flickr Service","Starting Flickr Service");
		String url="https://api.flickr.com/services/rest/?method=flickr.people.getPublicPhotos" +
				"&api_key=YOUR_FLICKR_API_KEY&user_id=YOUR_FLICKR_USER_ID&extras=date_upload&format=json&nojsoncallback=1";
		// From Honeycomb on, execute() runs AsyncTasks one after another on a single thread; the
		// thread pool executor lets these stages and the image downloads run in parallel.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}
		else new DoBackgroundTask().execute(url);
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, which starts a fresh fetch.
		return START_STICKY;
	}
	  private class DoBackgroundTask extends AsyncTask<String, Void, String> 
	  {

	      protected String doInBackground(String... urls) 
	      {

	          DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
	    	  try 
	    	  {        
	              Log.v("Flickr Request", "Flickr Requesting: "+urls[0]);
	          HttpGet httpget = new HttpGet(urls[0]);
	          HttpResponse response = httpclient.execute(httpget);
	          HttpEntity entity = response.getEntity();
	         
	  
	          InputStream inputStream = entity.getContent();
	          BufferedReader reader = new BufferedReader(
	                      new InputStreamReader(inputStream, "UTF-8"), 8);
	                  StringBuilder sb = new StringBuilder();
	  
	                  String line = null;
	                  while ((line = reader.readLine()) != null)
	                  {
	                      sb.append(line + "\n");
	                  }
	                  reader.close();
	                        		  
	                  Log.v("Flickr Info","Flickr: "+sb);
	                  return sb.toString();
	                  
	    	  } 
	    	  catch (Exception e) 
	    	  {
	              Log.v("Failed in Do Background"," Flickr Fail 1");
	          
	              e.printStackTrace();
	  
	          }
	    	  finally
	    	  {
	    		  httpclient.getConnectionManager().shutdown();
	    	  }
		 // Any failure above reaches here and yields "fail"; the next stage cannot parse that as
		 // JSON, stores no maps, starts no downloads, and so sends no broadcast.
		 try{
	    	 return "fail";
		 }
		 	catch (Exception ze) {
           return "fail";
	    	  }
	       }



	      protected void onPostExecute(String result) 
	      {
	    		  try
	    		  {
	    			  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    			    	new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
	    			    	}
	    			    	else new DoBackgroundTask2().execute(result);
	    		  }
	    		  catch(Exception e)
	    		  {
	    			  e.printStackTrace();
	    		  }
	    	  
	           // stopSelf does not cancel the parse task just started; it goes on in its own
	           // thread.
	           FlickrService.this.stopSelf();	
	      }
	  }
	  private class DoBackgroundTask2 extends AsyncTask<String, Void, String> 
	  {

	      protected String doInBackground(String... urls) 
	      {

           try
           {
	    	   
        	   // urls[0] holds the response body passed on by DoBackgroundTask, not a URL.
        	   JSONObject photosJson = new JSONObject (urls[0]);
        	   
        	  
        	     int x = 0;
        	      // Reads exactly indexes 0 to 19; with fewer photos, say 12, getJSONObject(12)
        	      // throws, the catch below ends the loop, and maps 0 to 11 stay stored.
        	      while (x < 20) {
        	    	  HashMap<String,Object> flickrInfo = new HashMap<String,Object>();
								
        	    	  // dateupload is read as a String of seconds, so it is multiplied by 1000
        	    	  // wherever milliseconds are needed.
        	    	  long dateUploaded = Long.parseLong((String)photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("dateupload"));
    		    		Calendar cl = Calendar.getInstance();
    		    		cl.setTimeInMillis(dateUploaded*1000);
    		    		
    		    		String date = ""+cl.getTime();
    		    		Log.v("Flickr Date","Flickr Date: "+date);
    		    		DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy");
    		    		
    		    		DateFormat df2 = new SimpleDateFormat("MM/dd/yyyy");
						
						Date currentTime = new Date();
						
					
						long diff = (currentTime.getTime())-(dateUploaded*1000);
						String dateToParse = "";
						// diff is the age in milliseconds: under 3,600,000 (one hour) shows Now,
						// under 86,400,000 (one day) shows whole hours, so 9,000,000 gives 2 hr,
						// and anything older shows the upload date as MM/dd/yyyy.
						if(diff < 3600000){
							dateToParse = "Now";
						}
						else if(diff < 86400000){
							dateToParse = (int)(diff/3600000)+" hr";
						}
						else {
							dateToParse = df2.format(cl.getTime());
						}
						
		    		Log.v("Parsed Date","Flickr Parsed Date: "+dateToParse);
				
								// Count photos uploaded after the last seen social date as new
								// socialDateToCompare must be set; if it is null, the exception
								// ends the loop and later photos are skipped.
								long lastSeenDiff = (MainActivity.socialDateToCompare.getTime()-(dateUploaded*1000));
									if(lastSeenDiff < 0){MainActivity.newSocialMessages++;
									}
									
								// The image URL is built from the photo's farm, server, id and
								// secret, with limited-memory devices getting the _m file name;
								// this string is also the key DownloadImage uses to find the map
								// again.
								if(!MainActivity.limitedMemoryDevice)flickrInfo.put("URL", "http://farm"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("farm").toString()+".staticflickr.com/"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("server").toString()+"/"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("id").toString()+"_"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("secret").toString()+".jpg");
								else flickrInfo.put("URL", "http://farm"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("farm").toString()+".staticflickr.com/"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("server").toString()+"/"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("id").toString()+"_"+photosJson.getJSONObject("photos").getJSONArray("photo").getJSONObject(x).get("secret").toString()+"_m.jpg");
								
		  
								flickrInfo.put("Date Formatted",dateToParse);
								// Stored as a boxed long; the final sort reads it back through
								// toString, and a smaller age sorts first.
								flickrInfo.put("Date Span", diff);
								flickrInfo.put("Type", "Flickr");
								
								
								// Placeholder until DownloadImage replaces it with the decoded
								// Bitmap, or with null when the download fails.
								flickrInfo.put("Picture Data","Incoming");
								flickrInfo.put("Text", "There was an issue loading this image...");
								tempFlickrArray.add(flickrInfo);
	        	      x++;
        	      }
        	    	  
        	      Log.v("Stored Flickr","Flickr Count: "+tempFlickrArray.size());
	       return "fail";
         
         }
	       
       		catch(Exception e)
       		{
       			Log.v("Failed","Failed with "+" Flickr retrieval");
       		 e.printStackTrace();		
       		}
	    	  
    	  return "fail";

	      }

	      protected void onPostExecute(String result) 
	      {
	           try
	           {
	        	   // The count is set before any download is started, so no finishing download can
	        	   // read it before it holds the full number.
	        	   imageCountDown = tempFlickrArray.size();
	        	   for(int i = 0; i < tempFlickrArray.size(); i++){
	        		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        			new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String)tempFlickrArray.get(i).get("URL"));
	        			}
	        			else new DownloadImageTask().execute((String)tempFlickrArray.get(i).get("URL"));
	        	   }
	           }
	           catch(Exception e)
	           {
	        	   e.printStackTrace();
	           }

	           FlickrService.this.stopSelf();	
	      }
	  }
	  private class DownloadImageTask extends AsyncTask<String,Bitmap,String> {
			// Do the long-running work in here
			protected String doInBackground(String... urls) {

		
				for(int i = 0;i<urls.length;i++){
					Log.v("Trying to download","Image: "+urls[i]);
					DownloadImage(urls[i]);
				}
				return "";
			}

			// This is called each time you call publishProgress()
			protected void onProgressUpdate(Bitmap... progress) {

			
			}
		protected void onPostExecute(Object[] result) {
		}

	}

	  private int DownloadFile(URL url) 
	    { 
	         return 100;
	       }
	    
	    
	    private Object[] DownloadImage(String URL) {
			
			Bitmap bitmap = null;
			InputStream in = null;        
			HttpClient httpclient = new DefaultHttpClient();
			try {
			    HttpGet httpRequest = null;

			    httpRequest = new HttpGet(URL);

			    HttpResponse response = httpclient
			            .execute(httpRequest);

			    HttpEntity entity = response.getEntity();
			    // BufferedHttpEntity reads the whole response into memory before decoding.
			    BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
			    in = b_entity.getContent();

			    // decodeStream returns null when the bytes are not an image it can decode; that
			    // null is still stored below.
			    bitmap = BitmapFactory.decodeStream(in);
			    
			    in.close();
			} catch (IOException e1) {
			    Log.d("NetworkingActivity", e1.toString());
			    }catch(Exception e1){
			    	Log.v("Other Exception type for photos","Catch?");
			    }finally{
			    	httpclient.getConnectionManager().shutdown();
			    }
			

			// A failed download still adds its entry, with null Picture Data. Entries that share a
			// URL are all added on each download of it. The downloads run on parallel threads, so
			// one at a time adds its entries and counts down.
			synchronized(this){
			for(int i =0; i < tempFlickrArray.size(); i++){
				if(tempFlickrArray.get(i).get("URL").equals(URL)){
					tempFlickrArray.get(i).put("Picture Data", bitmap);
					Log.v("Got Flickr Image","Got Flickr Image For Index: "+i+" and URL: "+URL);
					
					MainActivity.socialPosts.add(tempFlickrArray.get(i));
				}
			}
			Log.v("Got to end of retrieval", "For url: "+URL);
			if(bitmap != null) Log.d("Good Bitmap In Array?", "YES");
			
			imageCountDown--;
			// Example: if the last download ends with 35 posts and gotAllTwitter still false,
			// nothing is sorted or broadcast here, only the log below.
			if((imageCountDown==0 && MainActivity.socialPosts.size() > 39) || (imageCountDown == 0 && MainActivity.gotAllTwitter)){
				Collections.sort(MainActivity.socialPosts, new Comparator<HashMap<String, Object>>() {
				    @Override
				    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
				       // Ascending by age puts the most recent post at index 0.
				       return Long.valueOf(o1.get("Date Span").toString()).compareTo(Long.valueOf(o2.get("Date Span").toString()));
				    }
				});
				
				// get(39) throws when fewer than 40 posts exist, which can happen on the
				// gotAllTwitter path; the empty catch keeps that from stopping the broadcasts.
				try{
					Log.v("Got Flickr","Supposedly we got all of the FLickr Pics: "+MainActivity.socialPosts.size()+" with object Old date: "+MainActivity.socialPosts.get(39).get("Date Formatted")+" and with newest Date: "+MainActivity.socialPosts.get(0).get("Date Formatted"));
				}
				catch(Exception e){}
				// The maps now live in socialPosts, so the working list is emptied.
				tempFlickrArray.clear();
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("TWITTER_RETRIEVED");
				getBaseContext().sendBroadcast(broadcastIntent);
				
				Intent broadcastSocialIntent = new Intent();
				broadcastSocialIntent.setAction("SOCIAL_LOADED");
				getBaseContext().sendBroadcast(broadcastSocialIntent);
			}
			else if(imageCountDown == 0){
				Log.v("Slow Twitter","Supposedly got Flickr before Twitter with "+MainActivity.socialPosts.size()+"");
			}
			}
			
			Object[] arrayFiller = new Object[2];
			arrayFiller[0] = URL;
			arrayFiller[1] = URL;
			return arrayFiller;
		}

}
