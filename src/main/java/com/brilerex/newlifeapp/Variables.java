/*
 * Extends Activity but overrides nothing; it only holds twelve package-private boolean flags,
 * three defaulting to true and nine to false.
 */
package com.brilerex.newlifeapp;

import android.app.Activity;

public class Variables extends Activity {

	boolean hasPhotos = false;
	boolean hasTwitter = false;
	boolean hasFacebook = false;
	boolean hasYouVersion = true;
	boolean hasYouTube = false;
	boolean hasVimeo = true;
	boolean hasBlog = false;
	boolean hasGiving = false;
	boolean hasPodcastFeed = true;
	
	boolean loggingIntoFacebook = false;
	boolean loggedIntoFacebook = false;
	boolean gotFacebookFeed = false;
	
}
