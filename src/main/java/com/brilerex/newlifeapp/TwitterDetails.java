/*
 * Holds one tweet row's icon resource, HTML message text and display date for TwitterArrayAdapter.
 */
package com.brilerex.newlifeapp;

public class TwitterDetails {
	
	public int icon;
	public String message;
	public String date;
	
	public TwitterDetails(){
		super();
	}
	
	public TwitterDetails(int icon, String message, String date){
		super();
		this.icon = icon;
		this.message = message;
		this.date = date;
	}
}
