/*
 * Shows the details of one calendar event, taking every value from static fields on MainActivity.
 * onCreateView inflates the layout, and onActivityCreated adds a global layout listener to the
 * activity's main container. That listener runs once the container has been laid out. It removes
 * itself, sizes three spacer views from the container's height, then fills the day image, date,
 * time, description, contact and address views and shows or hides the directions and register
 * buttons. All lookups go through getActivity(), so these views must already be attached to the
 * activity's hierarchy when the listener fires.
 */
package com.brilerex.newlifeapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CalendarDetailsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Root of the inflated layout, set in onCreateView and returned to the framework.
	 */
	View view;
	
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.calendar_details_fragment, container, false);
        return view;
    }
	/**
	 * The container's height is still zero until layout has run, so the sizing work is deferred to
	 * a global layout listener instead of being done here.
	 */
	public void onActivityCreated(Bundle savedInstanceState){
	    super.onActivityCreated(savedInstanceState);
	    
	    RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.mainContainer);
        ViewTreeObserver vto = rl.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(onGlobalLayoutListenerHere);
	    
	}
	
	/**
	 * Public field so that the same instance can be passed to both addOnGlobalLayoutListener and
	 * the later remove call, which needs that exact object.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerHere = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
        	RelativeLayout rl = (RelativeLayout)getActivity().findViewById(R.id.mainContainer);
        	// removeOnGlobalLayoutListener exists only from API 16, so older devices use the
        	// earlier name. Removing first makes the body run once; otherwise the setLayoutParams
        	// calls below would start another layout pass and fire this listener again.
        	if (Build.VERSION.SDK_INT < 16){
        		rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
            	rl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        	
            int newMargin = 5;
            float pixelDensity = getResources().getDisplayMetrics().density;
        	int rlHeight = rl.getHeight();
            int rlWidth = rl.getWidth();
            // 115 times 3 gives the same 345 used below; subtracting it from the raw pixel height
            // and dividing by density logs the leftover height in dp.
            Log.v("FragmentHeight", "Calendar Details Height: "+ (float)(rlHeight - (115 * 3))/pixelDensity);
            // Grow the margins with the height left over beyond the fixed content
            if ((float)rlHeight > 345f * pixelDensity){
            	// 345 dp is converted to pixels before comparing. With density 2 and a height of
            	// 1000 px: 1000 minus 690 is 310, divided by 2 and then 3 gives 51.67, which
            	// truncates to 51; 5 times 51 is 255, and 255 divided by 9 truncates to 28, so the
            	// margin is 33 px. Heights at or below the threshold keep 5 px, and the result is
            	// in raw pixels, not dp.
            	newMargin += (int)(5f * (int)((rlHeight - 345f * pixelDensity) / 2f / 3f) / 9f);
            	Log.v("FragmentHeight", "NEW Calendar Details Height: "+ newMargin);
            }
            
            // Replacing a view's LayoutParams drops the rules set in XML, so each spacer gets new
            // params whose BELOW rule anchors it under its section again. The three spacers go
            // under the title section, the time section and the description.
            RelativeLayout.LayoutParams layoutParamsMargins = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, newMargin);
            View margin1 = getActivity().findViewById(R.id.margin1);
            layoutParamsMargins.addRule(RelativeLayout.BELOW, R.id.titleSection);
            margin1.setLayoutParams(layoutParamsMargins);
            
            layoutParamsMargins = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, newMargin);
            View margin2 = getActivity().findViewById(R.id.margin2);
            layoutParamsMargins.addRule(RelativeLayout.BELOW, R.id.timeSection);
            margin2.setLayoutParams(layoutParamsMargins);
            
            layoutParamsMargins = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, newMargin);
            View margin3 = getActivity().findViewById(R.id.margin3);
            layoutParamsMargins.addRule(RelativeLayout.BELOW, R.id.description);
            margin3.setLayoutParams(layoutParamsMargins);
            
            ImageView dayOfWeek = (ImageView)getActivity().findViewById(R.id.dayOfWeek);
            String dayString = MainActivity.dayOfWeek;
            Log.v("Parsing", "Calendaer Day Parsing: "+dayString);
            // Only the first space-separated token is compared with the English abbreviations Mon
            // to Sat. Any other token, including an empty string, shows the Sunday image, and a
            // null dayOfWeek throws here.
            String[] split = dayString.split(" ");
            if (split[0].equals("Mon"))
            	dayOfWeek.setImageResource(R.drawable.calendar_popup_monday);
            else if (split[0].equals("Tue"))
            	dayOfWeek.setImageResource(R.drawable.calendar_popup_tuesday);
            else if (split[0].equals("Wed"))
            	dayOfWeek.setImageResource(R.drawable.calendar_popup_wednesday);
            else if (split[0].equals("Thu"))
            	dayOfWeek.setImageResource(R.drawable.calendar_popup_thursday);
            else if (split[0].equals("Fri"))
            	dayOfWeek.setImageResource(R.drawable.calendar_popup_friday);
            else if (split[0].equals("Sat"))
            	dayOfWeek.setImageResource(R.drawable.calendar_popup_saturday);
            else
            	dayOfWeek.setImageResource(R.drawable.calendar_popup_sunday);
            
            TextView monthOfYear = (TextView)getActivity().findViewById(R.id.monthOfYear);
            monthOfYear.setText(MainActivity.monthOfYear);
            monthOfYear.setTypeface(MainActivity.openSans);
            
            TextView dayOfMonth = (TextView)getActivity().findViewById(R.id.dayOfMonth);
            dayOfMonth.setText(MainActivity.dayOfMonth);
            dayOfMonth.setTypeface(MainActivity.openSans);
            
            TextView title = (TextView)getActivity().findViewById(R.id.eventTitle);
            title.setText(MainActivity.eventTitle);
            title.setTypeface(MainActivity.openSans);
            
            //Set time section
            TextView startDate = (TextView)getActivity().findViewById(R.id.startDate);
            startDate.setText(MainActivity.startDate);
            startDate.setTypeface(MainActivity.openSans);
            
            TextView endDate = (TextView)getActivity().findViewById(R.id.endDate);
            endDate.setText(MainActivity.endDate);
            endDate.setTypeface(MainActivity.openSans);
            
            // The start and end times get no typeface, so they keep the font from the layout.
            TextView startTime = (TextView)getActivity().findViewById(R.id.startTime);
            startTime.setText(MainActivity.startTime);
            TextView endTime = (TextView)getActivity().findViewById(R.id.endTime);
            endTime.setText(MainActivity.endTime);
            
            //Set description
            TextView description = (TextView)getActivity().findViewById(R.id.description);
            description.setText(MainActivity.description);
            description.setTypeface(MainActivity.openSans);
            // Lets a long description scroll inside the TextView's fixed bounds instead of growing
            // the layout.
            description.setMovementMethod(new ScrollingMovementMethod());
            
            
            //Set contact details
            TextView contactName = (TextView)getActivity().findViewById(R.id.contactName);
            contactName.setText(MainActivity.contactName);
            contactName.setTypeface(MainActivity.openSans);
            
            TextView contactPhone = (TextView)getActivity().findViewById(R.id.contactPhone);
            contactPhone.setText(MainActivity.contactPhone);
            contactPhone.setTypeface(MainActivity.openSans);
            
            TextView contactEmail = (TextView)getActivity().findViewById(R.id.contactEmail);
            contactEmail.setText(MainActivity.contactEmail);
            contactEmail.setTypeface(MainActivity.openSans);
            // Tapping the email address opens a chooser for a mailto SENDTO intent, so only email
            // apps are offered. The address is filled in and the subject names the event.
            contactEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",MainActivity.contactEmail, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Question about "+ MainActivity.eventTitle);
                    startActivity(Intent.createChooser(emailIntent, "Send email with..."));
                }
            });
            
            //Set address section
            TextView addressOne = (TextView)getActivity().findViewById(R.id.addressOne);
            addressOne.setText(MainActivity.addressOne);
            addressOne.setTypeface(MainActivity.openSans);
            TextView addressTwo = (TextView)getActivity().findViewById(R.id.addressTwo);
            addressTwo.setText(MainActivity.addressTwo);
            addressTwo.setTypeface(MainActivity.openSans);
            
            // The address value "N/A" means there is no location, and in that case the directions
            // button is removed from layout with GONE.
            if (!MainActivity.addressOne.equals("N/A")){
                Button getDirections = (Button)getActivity().findViewById(R.id.getDirectionsButton);
                getDirections.setVisibility(View.VISIBLE);
            } else {
                Button getDirections = (Button)getActivity().findViewById(R.id.getDirectionsButton);
                getDirections.setVisibility(View.GONE);
            }
            
            // A register link of "none" hides the register button. Any other value, including an
            // empty string, shows it.
            if (!MainActivity.registerLink.equals("none")){
                Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
                registerButton.setVisibility(View.VISIBLE);
            } else {
                Button registerButton = (Button)getActivity().findViewById(R.id.registerButton);
                registerButton.setVisibility(View.GONE);
            }
            
        }

    };
    
	/**
	 * Applies the same mapping from the first token to a day as the listener, but returns the
	 * resource reference as text rather than as a drawable id.
	 */
	public String day(String dayString){
		String dayToReturn;
		String[] split = dayString.split(" ");
        if (split[0].equals("Mon"))
        	dayToReturn = "R.drawable.calendar_popup_monday";
        else if (split[0].equals("Tue"))
        	dayToReturn = "R.drawable.calendar_popup_tuesday";
        else if (split[0].equals("Wed"))
        	dayToReturn = "R.drawable.calendar_popup_wednesday";
        else if (split[0].equals("Thu"))
        	dayToReturn = "R.drawable.calendar_popup_thursday";
        else if (split[0].equals("Fri"))
        	dayToReturn = "R.drawable.calendar_popup_friday";
        else if (split[0].equals("Sat"))
        	dayToReturn = "R.drawable.calendar_popup_saturday";
        else
        	dayToReturn = "R.drawable.calendar_popup_sunday";
        return dayToReturn;
	}
	
	/**
	 * Needed by AdapterView.OnItemClickListener; item clicks are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		
	}
	
	/**
	 * Needed by View.OnClickListener; clicks passed to the fragment itself are ignored. The email
	 * address uses its own listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
