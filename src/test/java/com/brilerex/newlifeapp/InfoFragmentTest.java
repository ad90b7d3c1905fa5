/*
 * Checks where the contact section's buttons lead. Each test builds MainActivity, opens the
 * contact entry from the front menu, taps a button and reads the next activity start that
 * Robolectric recorded. tap unwraps a chooser, so the assertions see the intent inside it. The
 * second test seeds the location manager's last known network fix before the activity is built, so
 * the directions start from that fix rather than from the coordinates the first test expects.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest
{
	MainActivity activity;

	/**
	 * setup runs the activity through create, start, resume and visible before the menu tap; both
	 * tests call this first, so activity is set before any tap.
	 */
	void showContact()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.contactLayoutInFrontMenu).performClick();
	}

	/** The intent that a tap on the button starts, unwrapped from its chooser. */
	Intent tap(int button)
	{
		activity.findViewById(button).performClick();
		// getNextStartedActivity pops the oldest recorded start, so each tap is read right after
		// it happens and the checks stay in step with the order of the taps.
		Intent started = shadowOf(activity).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(started.getAction()) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
	}

	@Test
	public void eachButtonStartsItsIntent()
	{
		showContact();
		assertEquals("https://www.facebook.com/pages/Harbor-Chapel/100000000000", tap(R.id.facebookButton).getDataString());
		assertEquals("https://twitter.com/harborchapel", tap(R.id.twitterButton).getDataString());
		Intent email = tap(R.id.emailButton);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals("info@harborchapel.example", email.getData().getSchemeSpecificPart());
		assertEquals("Question for Harbor Chapel", email.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent call = tap(R.id.callButton);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:1-555-555-0100", call.getDataString());
		assertEquals("http://maps.google.com?saddr=40.15307,-83.0159102&daddr=43.0000000,-79.0000000", tap(R.id.getDirectionsButton).getDataString());
	}

	@Test
	public void directionsStartFromTheDevicesLocation()
	{
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(41.5);
		here.setLongitude(-81.25);
		// The fix must be in place before showContact builds the activity; the expected URL
		// differs from the first test only in its start point.
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		showContact();
		assertEquals("http://maps.google.com?saddr=41.5,-81.25&daddr=43.0000000,-79.0000000", tap(R.id.getDirectionsButton).getDataString());
	}
}
