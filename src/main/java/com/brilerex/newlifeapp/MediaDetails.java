/*
 * Plain data holder for one media list entry, with public fields set directly or through the full
 * constructor.
 */
package com.brilerex.newlifeapp;

public class MediaDetails {
	public int icon;
	public String title;
	public String message;
	public String date;
	public String link;
	public String length;
	
	public MediaDetails()
	{
		
	}
	
	/**
	 * Note that length comes before link in the parameters.
	 */
	public MediaDetails(int iconIn, String titleIn, String messageIn, String dateIn, String lengthIn, String linkIn)
	{
		this.icon = iconIn;
		this.title = titleIn;
		this.message = messageIn;
		this.date = dateIn;
		this.link = linkIn;
		this.length = lengthIn;
	}
}
