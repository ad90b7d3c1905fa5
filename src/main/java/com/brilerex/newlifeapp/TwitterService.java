/*
 * Fetches a user timeline from the Twitter REST API and appends each tweet to
 * MainActivity.socialPosts as a map of HTML text, age and display date. Three AsyncTasks run in a
 * chain, each started from the previous one's onPostExecute. The first posts the app's credentials
 * to put a bearer token in the bearer field, the second GETs the timeline with that header, and
 * the third parses the JSON, turns links, mentions and hashtags into anchors and counts tweets
 * newer than MainActivity.socialDateToCompare. TWITTER_RETRIEVED and SOCIAL_LOADED broadcasts tell
 * other components when posts are ready. readJSONFeed is a separate fetch signed with the stored
 * user token.
 */
package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterService extends Service {
	/**
	 * Last timeline array parsed by DoBackgroundTask3; being static, it outlives the service
	 * instance.
	 */
	public static JSONArray jsonArray;
	public static Context context;
	public String urlToUse;
	public String bearer;
	public JSONObject tokenJson;
	/**
	 * Reset as the service starts and as it ends, so its text shows the latest lifecycle step
	 * reached.
	 */
	public static String stringToPass = "Pass this";
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		stringToPass = "Pass this with started service";
		// Asks for up to 30 tweets from one account's timeline.
		String urlString = "https://api.twitter.com/1.1/statuses/user_timeline.json?count=30&screen_name=newlifevaughan";
				
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial queue; the
		// thread pool lets this task run alongside other AsyncTasks.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
		}else{
			new DoBackgroundTask().execute(urlString);
		}
	    // START_STICKY lets the system recreate the service after killing it; the intent is not
	    // read here.
	    return START_STICKY;
	}
	
	private int DownloadFile(URL url) {
	   return 100;
	}
	
	public void sendSocialLoaded(){
		Log.v("Trying", "Testing Twitter Method");
		Intent broadcastSocialIntent = new Intent();
        broadcastSocialIntent.setAction("SOCIAL_LOADED");
        getBaseContext().sendBroadcast(broadcastSocialIntent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		stringToPass = "Pass this with service ended";
	}
	
	private class DoBackgroundTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			
			try {
				// The token reaches the next task through the bearer field, not through this
				// return value.
				return getBearer(params[0]);
			} catch (ClientProtocolException e) {
				Log.v("Failed in Do Background", "Bearer fail");
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("Failed in Do Background", "Bearer fail 2");
				e.printStackTrace();
			}
			return "fail";
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			try{
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// Starts the timeline request whatever getBearer produced; stopSelf below does
					// not cancel AsyncTasks already started.
					new DoBackgroundTask2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.twitter.com/1.1/statuses/user_timeline.json?count=30&screen_name=newlifevaughan");
				}else{
					new DoBackgroundTask2().execute("https://api.twitter.com/1.1/statuses/user_timeline.json?count=30&screen_name=newlifevaughan");
				}
			} catch(Exception e){
				e.printStackTrace();
			}

			stopSelf();
			
		}
	}
	
	private class DoBackgroundTask2 extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			
			try {
				Log.v("Using Bearer", "Using Bearer");
				// On an exception the string "fail" goes on to DoBackgroundTask3; it is not a JSON
				// array, so parsing throws and no tweets are added.
				return useBearer(params[0]);
			} catch (ClientProtocolException e) {
				Log.v("Failed in Do Background", "Bearer fail");
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("Failed in Do Background", "Bearer fail 2");
				e.printStackTrace();
			}
			return "fail";
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					new DoBackgroundTask3().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
				}else{
					new DoBackgroundTask3().execute(result);
				}
				
				// Sent right after DoBackgroundTask3 is queued and before it has parsed anything,
				// so receivers may find socialPosts without these tweets yet.
				Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("TWITTER_RETRIEVED");
                getBaseContext().sendBroadcast(broadcastIntent);
				
			} catch(Exception e){
				e.printStackTrace();
			}
			
			stopSelf();
		}
	}
	
	private class DoBackgroundTask3 extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			
			try{
				// Expects the body to be a top-level JSON array of tweet objects; an error object
				// or other text throws and skips the loop.
				jsonArray = new JSONArray(params[0]);
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					
					HashMap<String, Object> tweetInfo = new HashMap<String, Object>();
					
					// Parses created_at's English day and month names whatever the device's locale.
					DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.ENGLISH);
					DateFormat df2 = new SimpleDateFormat("MM/dd/yyyy");
					
					Date currentTime = new Date();
					
			        long date1 = currentTime.getTime();
			        // A created_at that does not match the pattern throws ParseException, caught
			        // below, which stops the loop; tweets added before it stay.
			        long date2 = df.parse(jsonObj.getString("created_at")).getTime();
			        long diff = date1 - date2;
					
					String twitterDate = "";
			    	// Age buckets: under 3,600,000 ms (1 hour) shows "Now", and under 86,400,000
			    	// ms (24 hours) shows whole hours, so 9,000,000 ms gives 9000000 / 3600000 =
			    	// 2, "2 hr". Anything older shows MM/dd/yyyy.
			    	if(diff < 3600000){
			    		twitterDate = "Now";
			    	}else if(diff < 86400000){
			            twitterDate = (int)(diff / 3600000)+" hr";
			    	}else{
			    		twitterDate = df2.format(df.parse(jsonObj.getString("created_at")));
			    	}
			    	// Negative when the tweet is newer than MainActivity.socialDateToCompare,
			    	// which counts it as a new message.
			    	long diff2 = MainActivity.socialDateToCompare.getTime() - date2;
			    	if(diff2 < 0){
			    		MainActivity.newSocialMessages = MainActivity.newSocialMessages+1;
			    	}
					String textToUse = jsonArray.getJSONObject(i).getString("text");
					
					// Turn links, @mentions and #hashtags into HTML anchors
					String regex3 = "([hH][tT][tT][pP][sS]?:\\/\\/[^\\s,'\">\\]\\)]*[^\\.\\s,'\">\\]\\)])";
					Pattern p3 = Pattern.compile(regex3);
					Matcher m3 = p3.matcher(textToUse);
					// Each match is wrapped once, where it stands.
					textToUse = m3.replaceAll("<a href=\"$1\">$1</a>");
					// A mention or hashtag followed by "</a>" with no "<" between is inside a link
					// made above, and stays as it is.
					String regex = "(@([a-zA-Z0-9_]+))(?![^<]*</a>)";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(textToUse);
					// Group 2, the name without the @, builds the profile path, while group 1
					// keeps the @ in the visible text.
					textToUse = m.replaceAll("<a href=\"http://twitter.com/$2\">$1</a>");
					String regex2 = "(#([a-zA-Z0-9_]+))(?![^<]*</a>)";
					Pattern p2 = Pattern.compile(regex2);
					Matcher m2 = p2.matcher(textToUse);
					// %23 is the URL-encoded #, so the search looks for the hashtag itself.
					textToUse = m2.replaceAll("<a href=\"https://twitter.com/search?q=%23$2&src=hash\">$1</a>");
					
					tweetInfo.put("Text", textToUse);
					tweetInfo.put("Date Formatted", twitterDate);
					// Stored as a Long holding the tweet's age in milliseconds; the sort below
					// orders on it.
					tweetInfo.put("Date Span", diff);
					tweetInfo.put("Type", "Tweet");
					tweetInfo.put("Picture Data", "None");
					tweetInfo.put("URL", "None");
					
					// Appended to whatever the list already holds; nothing here removes earlier
					// entries, so another run adds the same tweets again.
					MainActivity.socialPosts.add(tweetInfo);
				}
			}catch(Exception e){
				Log.v("Failed", "Failed with Tweet retrieval");
			}

			// onPostExecute does not read this value.
			return "fail";
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				
				// Set whether or not parsing succeeded.
				MainActivity.gotAllTwitter = true;
				
				// Sorts and announces only once the shared list holds at least 40 posts; with
				// fewer, nothing is broadcast from here. The comparator orders by ascending Date
				// Span, newest first, so a 60,000 ms post comes before a 7,200,000 ms one. A
				// non-numeric Date Span throws NumberFormatException, which is caught below.
				if(MainActivity.socialPosts.size() > 39){
					Collections.sort(MainActivity.socialPosts, new Comparator<HashMap<String, Object>>()
					{
					    public int compare(HashMap<String, Object> post1, HashMap<String, Object> post2)
					    {
					        return Long.valueOf(post1.get("Date Span").toString()).compareTo(Long.valueOf(post2.get("Date Span").toString()));
					    }
					}); 
					Intent broadcastIntent = new Intent();
	                broadcastIntent.setAction("TWITTER_RETRIEVED");
	                getBaseContext().sendBroadcast(broadcastIntent);
	                sendSocialLoaded();
				}
                
                Log.v("Supposedly", "Supposedly just finished Twitter with "+MainActivity.socialPosts.size());
				
			} catch(Exception e){
				e.printStackTrace();
				Log.v("Failed Twitter", "Retrying Twitter");
			}
			
			stopSelf();
		}
	}
	
	/**
	 * Requests the URL it is given. Returns the body with a newline after each line, whatever the
	 * status code.
	 */
	public String useBearer(String URL) throws ClientProtocolException, IOException{
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
    	HttpGet httpget = new HttpGet(URL);
    	// Reads the bearer field, so getBearer must have run first: before that the field is null,
    	// and after a failed token request it is "empty".
    	httpget.setHeader("Authorization", bearer);
    	httpget.setHeader("Content-type", "application/json");
    	
		// Shutting the client down closes its connection and the stream read from it.
		try {
			HttpResponse response = httpclient.execute(httpget);
			
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			// Decodes as UTF-8 with an 8-character buffer; readLine drops line endings, so each
			// line gets a single newline back.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			Log.v("Twitter Info", "Twitter: "+sb);
			
			return sb.toString();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
	}
	
	/**
	 * Posts the client-credentials grant to the OAuth 2 token endpoint and stores "Bearer " plus
	 * access_token in the bearer field. The token leaves through that field; the return value is a
	 * fixed string.
	 */
	public String getBearer(String URL) throws ClientProtocolException, IOException{
		Log.v("Trying Bearer", "Trying Bearer");
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
    	HttpPost httppost = new HttpPost("https://api.twitter.com/oauth2/token");
    	String apiString = "YOUR_CONSUMER_KEY:YOUR_CONSUMER_SECRET";
    	// The key:secret pair goes out as HTTP Basic credentials; NO_WRAP keeps Base64 from
    	// inserting line breaks, which would split the header.
    	httppost.setHeader("Authorization", "Basic " + Base64.encodeToString(apiString.getBytes(), Base64.NO_WRAP));
    	httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    	httppost.setEntity(new StringEntity("grant_type=client_credentials"));
    	
		StringBuilder sb = new StringBuilder();
		try {
			HttpResponse response = httpclient.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
        
        // Reset before parsing so a failed reply leaves "empty" rather than an earlier token.
        bearer = "empty";
		try {
			tokenJson = new JSONObject(sb.toString());
			// A reply without access_token throws JSONException here, leaving "empty".
			bearer = "Bearer "+tokenJson.getString("access_token");
		} catch (JSONException e) {
			Log.v("JSON Fail", "JSON!!!!!!!!!!");
			e.printStackTrace();
		}
        
        // Logs only whether a token arrived, never the token itself.
        Log.v("Got Bearer", "Bearer: "+("empty".equals(bearer) ? "empty" : "received"));
    	
    	return "bearer";
	}
	
	/**
	 * Signs the GET with the stored user token and secret. Returns "" without sending the request
	 * when signing fails, on a non-200 status or on an I/O error, and joins lines without newlines.
	 */
	public String readJSONFeed(String URL) {
	    
		StringBuilder stringBuilder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		
		final HttpParams reqParams = new BasicHttpParams();
		// Turns off Expect: 100-continue so the request goes out in one piece instead of waiting
		// for an interim reply.
		HttpProtocolParams.setUseExpectContinue(reqParams, false);
		httpGet.setParams(reqParams);
		
        String token = MainActivity.twitterUserKey;
        String secret = MainActivity.twitterUserSecret;
        
		try {
			
			try {
				// Signing with the user's token and secret adds the OAuth Authorization header to
				// httpGet, so it has to happen before execute.
				MainActivity.httpOauthConsumer.setTokenWithSecret(token, secret);
				MainActivity.httpOauthConsumer.sign(httpGet);
			} catch (Exception e) {
				e.printStackTrace();
				return stringBuilder.toString();
			}
			
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode(); 
			if (statusCode == 200) { 
			   HttpEntity entity = response.getEntity(); 
			   InputStream content = entity.getContent(); 
			   // Uses the platform default charset, and lines are joined with no separator.
			   BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			   String line; 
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
}
