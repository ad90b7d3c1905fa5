/*
 * Holds one list row's data: an HTML message, a date string, an icon drawable resource id and an
 * optional bitmap, whose view is hidden when null.
 */
package com.brilerex.newlifeapp;

import android.graphics.Bitmap;

public class FacebookDetails {
    public String message;
    public String date;
    public int icon;
    public Bitmap img;
    public FacebookDetails()
    {
        super();
    }

    public FacebookDetails(int icon, String message, String date, Bitmap img)
    {
    	super();
        this.icon = icon;
        this.message = message;
        this.date = date;
        this.img = img;
    }
    
}
