/*
 * Shows the Twitter login layout. Once the activity exists, it gives the spacing view full width,
 * zero height and weight 5, doing the same in either orientation and again on each configuration
 * change. It then shows or hides the progress spinner and its background image to match
 * MainActivity.authenticatingTwitter. Both steps look views up through the activity, so the
 * fragment's layout must already be in the activity's view hierarchy.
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
import android.widget.ProgressBar;

public class TwitterLoginFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.twitter_login, container, false);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs only when the activity handles configuration changes itself instead of being
		// recreated.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Zero height with a weight lets the parent LinearLayout share leftover space by
			// weight; these params apply only if the spacing view's parent is a LinearLayout.
			LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
			tpa.weight = 5;
			spacing.setLayoutParams(tpa);
		} else {
			LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
			tpa.weight = 5;
			spacing.setLayoutParams(tpa);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(getActivity() != null){
			if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
				LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
				tpa.weight = 5;
				spacing.setLayoutParams(tpa);
			} else {
				LinearLayout.LayoutParams tpa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
				LinearLayout spacing = (LinearLayout) getActivity().findViewById(R.id.twitterLoginSpacing);
				tpa.weight = 5;
				spacing.setLayoutParams(tpa);
			}
		}
		
		// Follows MainActivity.authenticatingTwitter, so a fragment recreated mid-login shows the
		// spinner again.
		if(!MainActivity.authenticatingTwitter){
			ImageView loginSpinnerBG = (ImageView)getActivity().findViewById(R.id.twitterLoginProgressBackground);
			ProgressBar loginSpinner = (ProgressBar)getActivity().findViewById(R.id.loadingTwitterLoginSpinner);
			loginSpinnerBG.setVisibility(View.GONE);
			loginSpinner.setVisibility(View.GONE);
		}else{
			ImageView loginSpinnerBG = (ImageView)getActivity().findViewById(R.id.twitterLoginProgressBackground);
			ProgressBar loginSpinner = (ProgressBar)getActivity().findViewById(R.id.loadingTwitterLoginSpinner);
			loginSpinnerBG.setVisibility(View.VISIBLE);
			loginSpinner.setVisibility(View.VISIBLE);
		}
		
	}
}
