/*
 * Downloads upcoming event occurrences as XML and fills the static eventArray with one map of
 * strings per Occurrence element, for other components to read. onStartCommand refuses to start
 * while a fetch is running, clears the list and launches DoBackgroundTask. That task connects,
 * pull-parses the feed and writes each child tag's text into the most recently added map, deriving
 * several display forms from the start and end timestamps. A failed connection makes the task
 * launch a fresh task and return early, until the attempt count reaches six. Only the attempt that
 * ends the run broadcasts CALENDAR_RETRIEVED, clears the fetching flag and stops the service, so
 * readers should wait for that broadcast.
 */
package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the next 90 days of event occurrences as XML and turns each Occurrence into one map in
 * eventArray. It then broadcasts CALENDAR_RETRIEVED and stops itself.
 */
public class CalendarService extends Service
{
	/**
	 * Static, so it outlives the service instance and is read directly by other classes. Maps
	 * appear in feed order, each holding String values under the keys seeded in doInBackground. It
	 * is cleared on the main thread in onStartCommand and filled on a background thread.
	 */
	public static ArrayList<HashMap<String,Object>> eventArray = new ArrayList<HashMap<String,Object>>();
	
	/**
	 * df1 parses the feed's timestamp text and df2 formats the result. Both are replaced with a
	 * new pair before each conversion, so no pattern carries over from one block to the next.
	 */
	DateFormat df1, df2;
	/**
	 * Counts connection failures across every DoBackgroundTask this service instance runs.
	 * onPostExecute reads it to tell a failure that launched a retry from the final one.
	 */
	int feedRetrievalCount = 0;
	/** True from a start until its fetch, retries included, has reported. */
	boolean fetching = false;
	
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		//No binding provided
		return null;
	}
	
	/**
	 * Returns START_STICKY, so after the system kills the process it may recreate the service and
	 * call this again, which starts a new fetch.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.v("Starting Calendar", "Starting Calendar Service NOW");
		
		// A start while a fetch is still running starts no second one: the running one fills the
		// list, and two at once would clear it and write into each other's entries and formatters.
		if(fetching) return android.app.Service.START_STICKY;
		// Set here on the main thread and cleared only in onPostExecute, also on the main thread,
		// so this check and set cannot interleave with another start.
		fetching = true;
		
		//Reset the array this is recreating the array from scratch each time it is called.
		eventArray.clear(); 
				
		// From Honeycomb on, plain execute queues AsyncTasks on one shared serial executor, so the
		// thread pool executor keeps this fetch from waiting behind other tasks; older versions
		// only have execute.
		if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.serviceu.com/rest/events/occurrences?nextDays=90&orgkey=YOUR_ORG_KEY");
	    }
	    else
	    {
	    	new DoBackgroundTask().execute("https://api.serviceu.com/rest/events/occurrences?nextDays=90&orgkey=YOUR_ORG_KEY");
	    }
				
		return android.app.Service.START_STICKY;
	}
	
	
	
	
	
	
	/**
	 * Runs on a background thread. The String it returns is a signal to onPostExecute: "nothing"
	 * marks a connection failure, and anything else marks a finished parse, whether it succeeded
	 * or stopped on an error.
	 */
	private class DoBackgroundTask extends AsyncTask<String, Void, String>    
	{	
		@Override
		protected String doInBackground(String... feedURL) 
		{				
			HttpURLConnection huc = null;
			InputStream input = null;
			try
			{		
				URL url = new URL(feedURL[0]);
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			    // With namespaces off, getName returns each tag exactly as written, and every
			    // comparison below ignores case.
			    factory.setNamespaceAware(false); 
			    XmlPullParser xpp = factory.newPullParser();
			    
			    try 
			    {
			    	Log.v("What","Calendar URL is: " + url);
			    	
			    	huc = (HttpURLConnection) url.openConnection(); 
			    	huc.setConnectTimeout(5000); //set timeout to 5 seconds
			    	// The read timeout also covers every read the parser makes while walking the
			    	// document. A stream that stalls mid-feed therefore surfaces as an IOException
			    	// in the outer catch, which does not retry.
			    	huc.setReadTimeout(5000); 
			    	huc.setRequestMethod("GET");
			    	huc.connect(); 
			    	// Only IOExceptions raised up to this point, while opening the connection,
			    	// reach the retry branch below.
			    	input = huc.getInputStream();
					
					 xpp.setInput(input, "UTF-8");
				
				}
				catch (IOException e1)
				{
					//Error Connecting (time-out)
					Log.v("Failed", "Failed to get Podcast Feed");

					// Trace: failures one to five leave the count at 1 to 5, each below 6, so each
					// one launches a new task. The sixth failure makes it 6 and the run gives up,
					// for at most six attempts in all.
					feedRetrievalCount++;
					
					if (feedRetrievalCount<6) //Repeat 5 Times at most
					{
						if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
						{
							// The new task starts while this one is still in doInBackground. It
							// does not clear eventArray, and this task returns before parsing, so
							// only one task at a time writes entries.
							new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.serviceu.com/rest/events/occurrences?nextDays=90&orgkey=YOUR_ORG_KEY");
					    }
					    else
					    {
					    	new DoBackgroundTask().execute("https://api.serviceu.com/rest/events/occurrences?nextDays=90&orgkey=YOUR_ORG_KEY");
					    }
					}
					else
					{
						Log.v("Failed Retrieval Altogether","We timed out 5 times for feed retrieval and gave up!");
					}
					

					// Parsing is skipped for this attempt; onPostExecute reports only if no retry
					// was started.
					return "nothing";
				}
				
 
			    // Starts at START_DOCUMENT, and next() at the bottom of the loop advances one
			    // event per pass. Each nextText call inside also advances, leaving the parser on
			    // the child's END_TAG.
			    int eventType = xpp.getEventType();
			    
			    
			    // True between an Occurrence start tag and its end tag. Child tags seen while it
			    // is false, such as any before the first Occurrence, are ignored, which also means
			    // eventArray has an element whenever size()-1 is used below.
			    boolean insideItem = false; 
			    Log.v("Description", "Some Calendar Stuff - Entering While Loop with Event Type: " + eventType + " and name: " + xpp.getName());
			    
			    Log.v("What can xpp tell me", "Some Calendar Stuff: " + xpp.getAttributeCount());
			    
			    		
			    while (eventType != XmlPullParser.END_DOCUMENT)
				{
			    	Log.v("Description", "Some Calendar Stuff - Inside While Loop!");

					if (eventType == XmlPullParser.START_TAG)
					{
						Log.v("Description", "Some Calendar Stuff - Inside Start Tag!");

						if(xpp.getName().equalsIgnoreCase("Occurrence")) 
						{ 
							Log.v("Description", "Some Calendar Stuff - Entered Occurrence!");
							insideItem = true;
							
							
							HashMap<String,Object> eventDict = new HashMap<String, Object>(); //Event Dictionary Filled With Keys and Values
							eventDict.clear();

							// Every key gets a default so readers can call get() on any of them
							// without a null check when the feed omits a tag. Month "1" and year
							// "2014" are numeric defaults.
							eventDict.put("name", "none");
							eventDict.put("contactEmail", "none");
							eventDict.put("contactName", "none");
							eventDict.put("contactPhone", "none");
							eventDict.put("departmentName", "none");
							eventDict.put("eventDescription", "none");
							eventDict.put("eventStartTime", "none");
							eventDict.put("eventStartMonth", "1");
							eventDict.put("eventStartYear", "2014");
							eventDict.put("eventStartFormattedTime", "none");
							eventDict.put("eventStartFormattedDate", "none");
							eventDict.put("eventStartShortMonth", "none");
							eventDict.put("eventStartDay", "none");
							eventDict.put("eventSpecialStart", "none");
							eventDict.put("eventEndFormattedTime", "none");
							eventDict.put("eventEndFormattedDate", "none");
							eventDict.put("eventSpecialEnd", "none");
							eventDict.put("eventEndTime", "none");
							eventDict.put("eventAddress1", "none");
							eventDict.put("eventAddress2", "none");
							eventDict.put("eventCity", ""); // empty city and state: the fragment shows no address
							eventDict.put("eventState", "");
							eventDict.put("eventZip", "none");
							eventDict.put("eventLocation", "none");
							eventDict.put("eventURL", "none");
							
							
							// Added as soon as the start tag is seen, before its children, so
							// every later tag in this Occurrence reaches it as the last element of
							// the list.
							eventArray.add(eventDict);
						} 
						else if(xpp.getName().equalsIgnoreCase("Name")) 
						{							
							if(insideItem) 
							{
								// nextText returns the element's text and throws if the element
								// holds nested tags. That exception ends the whole parse through
								// the outer catch and keeps the entries gathered so far.
								eventArray.get(eventArray.size()-1).put("name", xpp.nextText());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("ContactEmail")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("contactEmail", xpp.nextText());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("ContactName")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("contactName", xpp.nextText());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("ContactPhone")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("contactPhone", xpp.nextText());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("DepartmentName")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("departmentName", xpp.nextText());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("Description")) 
						{							
							if(insideItem) 
							{
								// Html.fromHtml turns markup and character entities in the
								// description into plain text. Fields stored without it, such as
								// the contact ones, keep any markup as sent.
								eventArray.get(eventArray.size()-1).put("eventDescription", Html.fromHtml(xpp.nextText()).toString());
								
							}
						}
						else if(xpp.getName().equalsIgnoreCase("OccurrenceStartTime")) 
						{							
							if(insideItem) 
							{
								try
								{
									// The raw text is read once and reused: the stored copy goes
									// through Html.fromHtml, while the split and the parses below
									// work on the unconverted string.
									String startTime = xpp.nextText();
									eventArray.get(eventArray.size()-1).put("eventStartTime", Html.fromHtml(startTime).toString());
					                
									String[] split;
					                String delimiter;
									String[] split2;
									
					                delimiter = "/"; 
					                // For text shaped "MM/dd/yyyy h:mm:ss aa", the split yields
					                // the month, the day, and the year followed by the time. The
					                // month is stored as written, leading zero included, and
					                // splitting the third piece on spaces leaves the year first.
					                split = startTime.split(delimiter);
					                
					                //Get start event month
					                eventArray.get(eventArray.size()-1).put("eventStartMonth", split[0]);

					                //Get start event year
					            	if (split.length > 1)
					            	{
					            		split2 = split[2].split(" ");
						                eventArray.get(eventArray.size()-1).put("eventStartYear", split2[0]);
					            	}
					                
					                
					                
					                // Format From: 02/12/2014 9:30:00 AM To: 9:30AM
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("h:mmaa", Locale.ENGLISH);
									// The feed writes AM/PM in English and the fragment reads the
									// English day names ("Mon"), so both use English whatever the
									// device's locale. Each block below re-parses the same text with
									// its own formatter pair.
									eventArray.get(eventArray.size()-1).put("eventStartFormattedTime", df2.format(df1.parse(startTime)).toString());
									
									
					                // From: 02/12/2014 9:30:00 AM To: Wed 12
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("EEE dd", Locale.ENGLISH);
									eventArray.get(eventArray.size()-1).put("eventStartFormattedDate", df2.format(df1.parse(startTime)).toString());	
									
									
					                // From: 02/12/2014 9:30:00 AM To: Feb
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("MMM", Locale.ENGLISH);
									eventArray.get(eventArray.size()-1).put("eventStartShortMonth", df2.format(df1.parse(startTime)).toString());
									
									
					                // From: 02/12/2014 9:30:00 AM To: 12
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("dd", Locale.ENGLISH);
									eventArray.get(eventArray.size()-1).put("eventStartDay", df2.format(df1.parse(startTime)).toString());
									
									
					                // From: 02/12/2014 9:30:00 AM To: Wed Feb 12
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("EEE MMM dd", Locale.ENGLISH);
									eventArray.get(eventArray.size()-1).put("eventSpecialStart", df2.format(df1.parse(startTime)).toString());
									
								}
								catch (Exception e)
								{
									// A start time that fails to parse only costs this Occurrence
									// its formatted start fields; the loop goes on with the next
									// tag.
									e.printStackTrace();
									
								}
								
							
							}
						}
						else if(xpp.getName().equalsIgnoreCase("OccurrenceEndTime")) 
						{							
							if(insideItem) 
							{
								try
								{
									String endTime = xpp.nextText();
									// Follows the start-time pattern with the end keys. All three
									// conversions parse the same text, so if it fails to parse,
									// the raw end time is kept and all three formatted keys stay
									// "none".
									eventArray.get(eventArray.size()-1).put("eventEndTime", Html.fromHtml(endTime).toString());
					                
					                
					                // Format From: 02/12/2014 9:30:00 AM To: Wed 12
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("EEE dd", Locale.ENGLISH);
									eventArray.get(eventArray.size()-1).put("eventSpecialEnd", df2.format(df1.parse(endTime)).toString());
									
									
									// Gives eventEndFormattedTime the "h:mmaa" form, matching
									// eventStartFormattedTime.
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("h:mmaa", Locale.ENGLISH);
									eventArray.get(eventArray.size()-1).put("eventEndFormattedTime", df2.format(df1.parse(endTime)).toString());
									
									
									// Gives eventEndFormattedDate the "EEE MMM dd" form, which
									// eventSpecialStart uses on the start side, while
									// eventSpecialEnd above took the "EEE dd" form.
									df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.ENGLISH);
									df2 = new SimpleDateFormat("EEE MMM dd", Locale.ENGLISH);
									eventArray.get(eventArray.size()-1).put("eventEndFormattedDate", df2.format(df1.parse(endTime)).toString());
								}
								catch (Exception e)
								{
									e.printStackTrace();
									
								}
								
								
								
							}
						}
						else if(xpp.getName().equalsIgnoreCase("LocationAddress")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("eventAddress1", Html.fromHtml(xpp.nextText()).toString());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("LocationAddress2")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("eventAddress2", Html.fromHtml(xpp.nextText()).toString());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("LocationCity")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("eventCity", Html.fromHtml(xpp.nextText()).toString());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("LocationState")) 
						{							
							if(insideItem) 
							{
								try
								{
									// If reading the state's text throws, the failure is dropped
									// and eventState keeps its empty default.
									eventArray.get(eventArray.size()-1).put("eventState", Html.fromHtml(xpp.nextText()).toString());
								}
								catch (Exception e)
								{
									
								}
							}
						}
						else if(xpp.getName().equalsIgnoreCase("LocationZip")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("eventZip", Html.fromHtml(xpp.nextText()).toString());
							}
						}
						else if(xpp.getName().equalsIgnoreCase("LocationName")) 
						{							
							if(insideItem) 
							{
								String locName = xpp.nextText();
								
								// The plain-text name is compared exactly, case included, against
								// two fixed spellings. A match stores a fixed street line in place
								// of the name.
								if (Html.fromHtml(locName).toString().equals("Hillside Chapel") || (Html.fromHtml(locName).toString().equals("HillsideChapel")))
								{
									//Location only names the congregation itself, so use its street address instead
									eventArray.get(eventArray.size()-1).put("eventLocation", "100 Example Road");
								}
								else
								{
									//Actual Location
									try
									{
										eventArray.get(eventArray.size()-1).put("eventLocation", Html.fromHtml(locName).toString());
									}
									catch (Exception e)
									{
										
									}
									
								}
								
							}
						}
						else if(xpp.getName().equalsIgnoreCase("ExternalEventUrl")) 
						{							
							if(insideItem) 
							{
								eventArray.get(eventArray.size()-1).put("eventURL", Html.fromHtml(xpp.nextText()).toString());
								
							}
						}
						

						
						
						
					} 
					else if(eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("Occurrence")) 
					{
						// Closing the Occurrence keeps stray child tags that come before the next
						// Occurrence from overwriting its fields.
						insideItem = false;
						Log.v("Description", "Some Calendar Stuff - Name: "+ eventArray.get(eventArray.size()-1).get("name") +" && Start Date: " + eventArray.get(eventArray.size()-1).get("eventStartMonth") + " " + eventArray.get(eventArray.size()-1).get("eventStartYear"));
						
					}
					// This also moves past the END_TAG that a nextText call left as the current
					// event, so child end tags never reach the checks above.
					eventType = xpp.next();
					Log.v("Description", "Some Calendar Stuff - NEXT While Loop with Event Type: " + eventType + " and name: " + xpp.getName());

				}
			}  
			
			catch (MalformedURLException e) 
			{
				// Errors here end the parse early instead of retrying. Entries already added stay,
				// and the method falls through to return "Filler", so the broadcast still goes out
				// with a partial list.
				Log.v("Failed because of malformed URL Exception:", "Malformed Calendar Exception: " + e.toString());
				e.printStackTrace();
			}
			catch (XmlPullParserException e)
			{
				Log.v("Failed because of pull parser Exception:", "Pull Parser Calendar Exception: " + e.toString());
				e.printStackTrace();
			}
			catch (IOException e)
			{
				Log.v("Failed because of IO Exception:", "IO Calendar Exception: " + e.toString());
				e.printStackTrace();
			}
			finally
			{
				// The stream and the connection are released after every attempt.
				try{if(input != null) input.close();}catch(IOException e){}
				if(huc != null) huc.disconnect();
			}
			
			
			
			Log.v("Description", "Some Calendar Stuff at END - Size: " + eventArray.size());
			
			
			// Any value other than "nothing" makes onPostExecute broadcast and stop the service.
			return "Filler";
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// A failed attempt that started a retry reports nothing: the retry reports.
			if(result.equals("nothing") && feedRetrievalCount<6) return;
	        
	        // Runs on the main thread after doInBackground. The broadcast carries only an action,
	        // so receivers learn that eventArray is ready and read it directly.
	        try 
	        {  	
	        	Intent broadcastIntent = new Intent();
	        	broadcastIntent.setAction("CALENDAR_RETRIEVED");
	        	getBaseContext().sendBroadcast(broadcastIntent);
	        	Log.v("Calendar Events Count", "Calendar Events: " + eventArray.size());
			} 
	        catch (Exception e) 
		    {
					e.printStackTrace();
		    }
		    

	        // Cleared even when the broadcast throws, so a later start can fetch again; stopSelf
	        // then ends the service until the next start.
	        fetching = false;
	        CalendarService.this.stopSelf();
	        
			
		}

	 }
	
	/**
	 * Opens the URL and returns its stream, or null if opening throws an IOException. The caller
	 * owns closing the stream.
	 */
	public InputStream getInputStream(URL url) 
	{
		InputStream urlInfo = null;
		try 
		{
			urlInfo = url.openConnection().getInputStream();
		} 
		catch (IOException e)
		{
		}
		
		return urlInfo;
	}
	
	
}
