/*
 * Inflates the login layout and sizes its spacer by orientation: weight 5 in portrait, and in
 * landscape 4 on phones or 5.2 on tablets. The weight is set once when the activity is created and
 * again on each configuration change. The twitterButtonOnLogin image is shown or hidden by the
 * static hideTwitterButton flag, read only in onActivityCreated.
 */
package com.brilerex.newlifeapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FacebookLoginFragment extends Fragment{
	
	/**
	 * Must be set before onActivityCreated runs; a later change takes effect only when the
	 * fragment is set up again.
	 */
	public static boolean hideTwitterButton = false;
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.facebook_login, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(getActivity() != null){
			if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// A height of 0 with a weight lets the parent LinearLayout give this spacer its
				// weighted share of the free space.
				LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
				LinearLayout spacing = (LinearLayout)(getActivity().findViewById(R.id.facebookLoginSpacing));
				tpa.weight = 5;
				spacing.setLayoutParams(tpa);
			}
			else{
				LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
				LinearLayout spacing = (LinearLayout)(getActivity().findViewById(R.id.facebookLoginSpacing));
				if(!MainActivity.isTablet)tpa.weight = 4;
				else tpa.weight = (float)5.2;
				spacing.setLayoutParams(tpa);
			}
		}
		
		if(hideTwitterButton){
			ImageView localTwitterButton = (ImageView)getActivity().findViewById(R.id.twitterButtonOnLogin);
			localTwitterButton.setVisibility(View.GONE);
		}
		
		else {
			ImageView localTwitterButton = (ImageView)getActivity().findViewById(R.id.twitterButtonOnLogin);
			localTwitterButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This tests for landscape while onActivityCreated tests for portrait, so an orientation
		// that is neither gets the landscape weights at creation and the portrait weight here.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			LinearLayout spacing = (LinearLayout)(getActivity().findViewById(R.id.facebookLoginSpacing));
			if(!MainActivity.isTablet)tpa.weight = 4;
			else tpa.weight = (float)5.2;
			spacing.setLayoutParams(tpa);
		}
		else{
			LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			LinearLayout spacing = (LinearLayout)(getActivity().findViewById(R.id.facebookLoginSpacing));
			tpa.weight = 5;
			spacing.setLayoutParams(tpa);
		}
	}
}
