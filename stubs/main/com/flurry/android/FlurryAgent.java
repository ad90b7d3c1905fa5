/*
 * Stand-in for the Flurry Analytics SDK, which is not served by any registry the build reaches.
 * It sends nothing anywhere: logEvent writes the event's name to the log, tag "FlurryAgent".
 */
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent
{
	public static void logEvent(String eventName)
	{
		Log.i("FlurryAgent", eventName);
	}
}
