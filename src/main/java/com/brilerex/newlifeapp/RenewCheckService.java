/*
 * Reads the first line from a renewal-check URL on a background AsyncTask and, when that line
 * equals a fixed expected string, broadcasts RENEWAL_FAILED.
 */
package com.brilerex.newlifeapp;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class RenewCheckService extends Service{

	/**
	 * Keeps "blank" if the request fails or returns no line, and then no broadcast is sent.
	 */
	String renewalString = "blank";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("Starting Renew Check", "Checking for renewal status");
		new DoBackgroundTask().execute("http://renewals.example/aiinfo/renew_check.php?renewal_key=com.brilerex.NewLifeVaughan");
		// 1 is the value of START_STICKY, so the system restarts the service after it is killed.
		return 1;
	}

	public class DoBackgroundTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings) {
			try {

				URL renewCheck = new URL(strings[0]);
				BufferedReader in = new BufferedReader(new InputStreamReader(renewCheck.openStream()));
				// readLine returns null on an empty response; calling toString on it throws, the
				// catch handles it, and renewalString keeps its old value.
				renewalString = in.readLine().toString();
				Log.v("Renew Check Result", "1");
				Log.v("Renew Check Result", "2");
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Filler";
		}

		// This is called when the doInBackground() returns a value, it sends the
		// variable as a parameter
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the read, comparing the stored line against the
			// expected string.
			if(renewalString.equals("RENEWAL_TOKEN_PLACEHOLDER")){
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("RENEWAL_FAILED");
				getBaseContext().sendBroadcast(broadcastIntent);
			}
		}

	}

}
