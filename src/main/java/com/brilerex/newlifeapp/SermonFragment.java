/*
 * Shows a sermon outline, held in SermonServiceViaScript.sermonArrayList, as a scrolling list of
 * title, Bible and notes rows, and lets the user attach a personal note to rows. onActivityCreated
 * wires the fixed views of the layout and builds the list when rows are already loaded. Otherwise
 * it raises the spinner, and gotSermon builds the same list later; gotSermon also rebuilds it
 * after each zoom change. Each row's tag counts the rows built so far, and its click listener
 * copies that tag into currentNote to open the shared notes panel. Save, Delete and
 * backIntercepted then change the static notesMap and mirror it to shared preferences through
 * storeNotes. Sideways drags on the list become SWIPED_LEFT or SWIPED_RIGHT broadcasts, and the
 * buttons under the list turn the sermon and its notes into plain text for an email app or for a
 * dated file in external storage.
 */
package com.brilerex.newlifeapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * The fragment's own onTouch and onItemClick callbacks take no action. Every gesture on the sermon
 * list is handled by anonymous listeners attached to the ScrollView and to each row view as the
 * list is built.
 */
public class SermonFragment extends Fragment implements OnItemClickListener, OnTouchListener {

	/**
	 * Both hold sv.getScrollY() divided by sv's layout height. oldScroll is taken on ACTION_DOWN
	 * and scrollPosition on ACTION_UP, so their difference tells a vertical scroll from a sideways
	 * swipe. scrollPosition also outlives each rebuild: gotSermon scrolls back to it and
	 * blankSermon resets it to 0.
	 */
	float scrollPosition = 0, oldScroll = 0;
	/**
	 * Tag, and so list index, of the row whose note panel was opened last. Save, Delete and
	 * backIntercepted read it to build the note key and to find the row's icon at id currentNote +
	 * 1000.
	 */
	int currentNote;
	/**
	 * Cleared on ACTION_DOWN and set on ACTION_CANCEL or on more than 20 px of vertical movement.
	 * A sideways drag only counts as a swipe while it stays false. Being static, it is shared by
	 * every listener in every instance.
	 */
	public static boolean scrolling = false;
	Button zoomIn, zoomOut, saveEmail, saveEmail2, cancelEmail, cancelEmail2, deleteEmail;
	ScrollView sv;
	EditText note;
	/**
	 * True from the moment a row opens the notes panel until 400 ms after the panel starts
	 * closing. While it is true, taps on other rows are ignored, so currentNote cannot change
	 * under an open note.
	 */
	public static boolean takingNote;
	/**
	 * Notes of the current sermon keyed by noteKey, plus one "dateOfSermon" entry holding the date
	 * field of the title row. Note keys begin with the row index digits, so they can never equal
	 * "dateOfSermon". Being static, the map outlives a single fragment instance and is replaced
	 * wholesale when preferences are loaded.
	 */
	public static HashMap<String, String> notesMap = new HashMap<String, String>();
	/**
	 * Container of the note editor and its buttons, looked up in onActivityCreated and again in
	 * gotSermon. It is faded in and out and hidden, never removed.
	 */
	LinearLayout notesView;
	/**
	 * Screen size class chosen in onActivityCreated: "small", "normal", "large" or "huge". Until
	 * then it is "Unknown", which matches none of the sizing branches, so text and margins keep
	 * their defaults.
	 */
	String screenSizeLocal = "Unknown";
	/**
	 * Counter that becomes each row's tag. It is reset to 0 before each build and advanced once
	 * per title, Bible or notes row, so it equals the loop index i as long as every row is one of
	 * those three kinds.
	 */
	int tagInt = 0;
	/**
	 * Guards the one-time load of notes from preferences. Once it is set, later onActivityCreated
	 * calls on the same instance keep the in-memory notesMap.
	 */
	boolean loadedFromSharedPreferences = false;
	/**
	 * Minimum sideways travel, in pixels, for a drag to count as a swipe. It is computed from 120
	 * dp in onActivityCreated and is 0 before that.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;
	/**
	 * Plain-text title of the last title row built. It names the folder the sermon file is written
	 * into and appears in the save dialog.
	 */
	String sermonNameToUse;
	public OnTouchListener gestureListener;
	/**
	 * Result of isExternalStorageWritable, taken once in onActivityCreated. The Save-as-file
	 * buttons read this stored value rather than checking storage again on each tap.
	 */
	boolean hasStorage = false;

	/**
	 * Only inflates the layout. Every view inside it is looked up later through
	 * getActivity().findViewById in onActivityCreated.
	 */
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.sermon_fragment, container, false);
		Log.d("Sermon", "Creating");

		return v;
	}

	/**
	 * Resizes the notes bar and editor when the orientation changes while this fragment stays
	 * alive. Phones only change the bar text size and re-center the button row. Tablets also hide
	 * the Save and Cancel buttons and shrink the editor in landscape, then restore them in
	 * portrait. onActivityCreated applies the landscape sizes for the orientation the screen
	 * starts in.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Scale from dp to pixels, e.g. 2.0 on a 320 dpi screen, so 250 dp below becomes 500 px.
		float pixelDensity = getActivity().getResources().getDisplayMetrics().density;

		if (!MainActivity.isTablet) {

			// Phone layout: between orientations only the bar text size differs, 18 sp in
			// landscape and 12 sp in portrait.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((TextView) getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

				//Resize notes to fit
				RelativeLayout.LayoutParams tp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 

				RelativeLayout buttonContainer = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);
				// New params replace whatever the layout file set, so the vertical centering rule
				// must be added again on every change.
				tp3.addRule(RelativeLayout.CENTER_VERTICAL);

				buttonContainer.setLayoutParams(tp3);

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

				((TextView) getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

				//Resize notes to fit
				RelativeLayout.LayoutParams tp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 

				RelativeLayout buttonContainer = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);
				tp3.addRule(RelativeLayout.CENTER_VERTICAL);

				buttonContainer.setLayoutParams(tp3);
			}
		} else {
			// Tablet landscape: the Save and Cancel buttons and their container are set to GONE,
			// so they take no space and leave room for the editor.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//Handle Landscape
				((TextView) getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

				((Button) getActivity().findViewById(R.id.saveEmail)).setVisibility(View.GONE);
				((Button) getActivity().findViewById(R.id.cancelEmail)).setVisibility(View.GONE);
				((RelativeLayout) getActivity().findViewById(R.id.buttonContainer)).setVisibility(View.GONE);

				RelativeLayout notesTextBar = (RelativeLayout) getActivity().findViewById(R.id.notesTextBar);

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

				// Editor height is 9/32 of the screen height minus the notes bar height scaled by
				// density. With heightPixels 1280, 1280 * 9 / 32 is 360 in integer math; a bar
				// height of 40 at density 1.5 subtracts 60, giving 300 px.
				int height = (int) (dm.heightPixels * 9 / 32 - notesTextBar.getLayoutParams().height * pixelDensity) ;

				RelativeLayout.LayoutParams tp5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height); 

				EditText editText = (EditText) getActivity().findViewById(R.id.noteEditText);
				// The BELOW rule keeps the editor under the notes bar. It must be set on the fresh
				// params because they replace the ones from the layout file.
				tp5.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
				editText.setLayoutParams(tp5);

			} else {
				//Handle Portrait

				((Button) getActivity().findViewById(R.id.saveEmail)).setVisibility(View.VISIBLE);
				((Button) getActivity().findViewById(R.id.cancelEmail)).setVisibility(View.VISIBLE);
				((RelativeLayout) getActivity().findViewById(R.id.buttonContainer)).setVisibility(View.VISIBLE);

				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

				// Tablet portrait uses a fixed editor height of 250 dp, e.g. 500 px at density
				// 2.0, and shows the buttons again.
				int height = (int) (250 * pixelDensity) ;
				RelativeLayout.LayoutParams tp5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height); 

				EditText editText = (EditText) getActivity().findViewById(R.id.noteEditText);
				tp5.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
				editText.setLayoutParams(tp5);

				((TextView) getActivity().findViewById(R.id.notesBarText)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

				LinearLayout.LayoutParams layout22 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			} 
		}	
	}


	/**
	 * Wires every fixed view of the layout, then builds the sermon list if rows are already
	 * loaded. The steps run in this order: orientation tweaks, one-time note loading, buttons and
	 * the notes panel, screen size, swipe distances, and finally the list. Most lookups sit in
	 * their own try block, so a view missing from the current layout skips only that step.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Checked once here. A storage card mounted later is not noticed until onActivityCreated
		// runs again.
		hasStorage = isExternalStorageWritable();

		FragmentActivity activity = getActivity();


		// Only the orientation tweaks are guarded by this null check. Later steps call
		// getActivity() without it.
		if(activity != null){

			float pixelDensity = getActivity().getResources().getDisplayMetrics().density;

			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				if (MainActivity.isTablet) {
				}

			} else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				// A landscape start gets the same 18 sp bar text as onConfigurationChanged. The
				// try lets layouts without the bar skip this step.
				try {
					TextView notesBarText = (TextView) getActivity().findViewById(R.id.notesBarText);
					notesBarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				} catch (Exception eee) {
					//We weren't adjusting the textView if it wasn't there
				}

				// Phones re-center the button row; tablets hide the buttons and resize the editor.
				// This matches the landscape branches of onConfigurationChanged.
				if (!MainActivity.isTablet) {
					//Resize notes to fit
					RelativeLayout.LayoutParams tp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 

					RelativeLayout buttonContainer = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);
					tp3.addRule(RelativeLayout.CENTER_VERTICAL);

					buttonContainer.setLayoutParams(tp3);

					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				} else {

					try {
						Button saveButton = (Button) getActivity().findViewById(R.id.saveEmail);
						saveButton.setVisibility(View.GONE);

						Button cancelButton = (Button) getActivity().findViewById(R.id.cancelEmail);
						cancelButton.setVisibility(View.GONE);

						RelativeLayout buttonContainer = (RelativeLayout) getActivity().findViewById(R.id.buttonContainer);
						buttonContainer.setVisibility(View.GONE);
					} catch (Exception eee) {
						//We weren't adjusting the saveEmail button if it wasn't there
					}

					try {
						RelativeLayout notesTextBar = (RelativeLayout) getActivity().findViewById(R.id.notesTextBar);

						DisplayMetrics dm = new DisplayMetrics();
						getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

						// Same formula as onConfigurationChanged: 9/32 of the screen height minus
						// the bar height scaled by density.
						int height = (int) (dm.heightPixels * 9 / 32 - notesTextBar.getLayoutParams().height * pixelDensity) ;

						RelativeLayout.LayoutParams tp5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height); 

						EditText editText = (EditText) getActivity().findViewById(R.id.noteEditText);
						tp5.addRule(RelativeLayout.BELOW, R.id.notesTextBar);
						editText.setLayoutParams(tp5);
					} catch (Exception eeee) {
						//We weren't adjusting the notesTextBar or noteEditText if it wasn't there
					}
				}
			}
		}

		// Notes are read from preferences only the first time this instance runs
		// onActivityCreated. Any failure here is swallowed, and notesMap keeps its earlier
		// contents.
		try {
			if (loadedFromSharedPreferences == false) {
				loadedFromSharedPreferences = true;
				//Load data from shared preferences
				SharedPreferences settings = getActivity().getSharedPreferences("painesvilleAGNotes", Context.MODE_PRIVATE);
				// getAll returns every stored pair, so the "dateOfSermon" entry comes back with
				// the notes. The title row can then compare it against the new sermon's date.
				notesMap = (HashMap<String, String>) settings.getAll();

				for (String temp : notesMap.keySet()) {
				}
			}
		} catch (Exception e) {}

		tagInt = 0; //Brand new page, clear the tags

		// One try block covers the editor and the Zoom, Save and Delete buttons. If a lookup
		// fails, the buttons after it in this block stay without listeners.
		try {
			// The shared note editor: every row's click listener loads text into it, and every
			// closing path clears it.
			note = (EditText) getActivity().findViewById(R.id.noteEditText);

			note.setClickable(true);
			note.setFocusable(true);

			zoomIn = (Button) getActivity().findViewById(R.id.zoomIn);
			// Each zoom tap changes MainActivity.zoomLevel by one, stores it and rebuilds the list
			// through gotSermon. A rebuild is needed because every text size is zoomLevel plus a
			// fixed offset.
			zoomIn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.v("Clicked Zoom In Button", "Zoom In");

					// With no rows there is no list to rebuild, so the tap is ignored and the
					// level stays as it was.
					if (SermonServiceViaScript.sermonArrayList.size() > 0) {
						//Zoom In
						Integer zooming = Integer.parseInt(MainActivity.zoomLevel) + 1;
						// zoomLevel is kept as a string and parsed on each tap, e.g. "2" becomes 3
						// and is stored back as "3".
						MainActivity.zoomLevel = zooming.toString(); 

						// Zoom goes to a different preferences file from the notes, so clearing
						// notes for a new sermon leaves the zoom level alone.
						SharedPreferences settings = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("zoom", MainActivity.zoomLevel);

						// Commit the edits!
						editor.commit();

						// Rebuilds the whole list at the new size. gotSermon then scrolls back to
						// the last scrollPosition.
						gotSermon();
					} 
				}
			});

			zoomOut = (Button) getActivity().findViewById(R.id.zoomOut);
			// No lower bound is applied: starting from 0, five taps give -5, and a sermon title on
			// a normal screen drops from 25 to 20 dip.
			zoomOut.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.v("Clicked Zoom Out Button", "Zoom Out");

					if (SermonServiceViaScript.sermonArrayList.size() > 0) {
						//Zoom Out
						Integer zooming = Integer.parseInt(MainActivity.zoomLevel) - 1;
						MainActivity.zoomLevel = zooming.toString(); 

						SharedPreferences settings = getActivity().getSharedPreferences("painesvillePrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("zoom", MainActivity.zoomLevel);

						// Commit the edits!
						editor.commit();

						gotSermon();
					} 
				}
			});

			saveEmail = (Button) getActivity().findViewById(R.id.saveEmail);

			// Save stores or removes the open row's note, updates its icon, then closes the panel.
			// backIntercepted repeats the same steps.
			saveEmail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.v("Clicked Save Button", "Text is: " +  SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().replace(" ", "").length());
					// Field 2 with spaces removed must be non-empty; matches("") is true only for
					// the empty string. A blank field 2 skips storing, but the panel still closes
					// below.
					if (!SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().replace(" ", "").matches("")) {
						// Builds the same key as noteKey(currentNote), e.g. row 5 with field 2
						// "Acts 2" gives "5Acts2".
						String tempString = currentNote + SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString();
						tempString = Html.fromHtml(tempString).toString();
						tempString = tempString.replace(" ", ""); 

						Log.v("Save", "Saving to: " + tempString + " with length: " + tempString.length());

						// An emptied editor deletes the entry instead of storing an empty string,
						// so containsKey stays a test for a real note.
						if (note.getText().toString().equals("")) {
							Log.v("YIKES", "Deleting Notes!?!?");
							notesMap.remove(String.valueOf(tempString));

						} else {
							notesMap.put(String.valueOf(tempString), note.getText().toString());
						}
						// Written to preferences right away, so the note survives even if the app
						// is closed before Back is pressed.
						storeNotes();

						//Show or hide the note icon for this item
						try {

							// Each note-capable row has its icon at id tag + 1000. If no such icon
							// is found, the exception is caught and only the stored note changes.
							ImageView noteImage = ((ImageView) getActivity().findViewById(currentNote+1000));

							if (note.getText().toString().equals("")) {
								noteImage.setVisibility(View.GONE);
							} else {
								noteImage.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							//Presumably we were here and not on the notes screen
						}

					} else {
						Log.v("Need to account for blank note", "Blank Note Body for: " + currentNote);
					}

					// The keyboard is hidden first, so it does not stay up over the fading panel.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(note.getWindowToken(), 0);

					// Fades the panel out over 400 ms; the delayed runnable below waits for the
					// same duration.
					AlphaAnimation aa = new AlphaAnimation(1f, 0.0f);
					aa.setDuration(400);
					notesView.startAnimation(aa);
					// After the fade, the panel is hidden, the editor cleared and takingNote
					// released. A new tap during the fade is therefore still ignored.
					notesView.postDelayed(new Runnable() { 
						public void run() { 
							notesView.setVisibility(View.INVISIBLE);
							note.setText("");
							takingNote = false;
						} 
					}, 400);
				}
			});

			deleteEmail = (Button) getActivity().findViewById(R.id.deleteEmail);


			// Delete removes the note for the open row whatever the editor holds, with no check on
			// field 2. It then hides the row's icon and closes the panel the same way Save does.
			deleteEmail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String tempString = currentNote + SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString();
					tempString = Html.fromHtml(tempString).toString();
					tempString = tempString.replace(" ", ""); 

					Log.v("Save", "Saving to (DELETE): " + tempString + " with note: " + notesMap.get(String.valueOf(tempString)));

					notesMap.remove(String.valueOf(tempString));
					storeNotes();

					//Hide the note icon for this item
					try {

						ImageView noteImage = ((ImageView) getActivity().findViewById(currentNote+1000));
						noteImage.setVisibility(View.GONE);

					} catch (Exception e) {
						//Presumably we were here and not on the notes screen
					}

					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(note.getWindowToken(), 0);

					AlphaAnimation aa = new AlphaAnimation(1f, 0.0f);
					aa.setDuration(400);
					notesView.startAnimation(aa);
					notesView.postDelayed(new Runnable() { 
						public void run() { 
							notesView.setVisibility(View.INVISIBLE);
							note.setText("");
							takingNote = false;
						} 
					}, 400);
				}
			});
		} catch (Exception eee) {
			//We weren't adjusting the saveEmail if it wasn't there
		}

		try {
			cancelEmail = (Button) getActivity().findViewById(R.id.cancelEmail);
			// Cancel closes the panel without touching notesMap. Both branches below do the same
			// thing, so typed text is discarded either way.
			cancelEmail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (note.getText().toString().matches("")) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(note.getWindowToken(), 0);

						AlphaAnimation aa = new AlphaAnimation(1f, 0.0f);
						aa.setDuration(400);
						notesView.startAnimation(aa);
						notesView.postDelayed(new Runnable() { 
							public void run() { 
								notesView.setVisibility(View.INVISIBLE);
								note.setText("");
								takingNote = false;
							} 
						}, 400);
					} else {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(note.getWindowToken(), 0);

						AlphaAnimation aa = new AlphaAnimation(1f, 0.0f);
						aa.setDuration(400);
						notesView.startAnimation(aa);
						notesView.postDelayed(new Runnable() { 
							public void run() { 
								notesView.setVisibility(View.INVISIBLE);
								note.setText("");
								takingNote = false;
							} 
						}, 400);
					}

				}
			});
		} catch (Exception eee) {
			//We weren't adjusting the cancel button if it wasn't there
		}

		try {
			// Hidden at start; a row tap makes it visible and fades it in.
			notesView = (LinearLayout) getActivity().findViewById(R.id.notesViewContainer);
			notesView.setVisibility(View.INVISIBLE);
		} catch (Exception eee) {
			//We weren't adjusting the notes view if it wasn't there
		}

		try {

			// Masks out the size bits of screenLayout. The switch maps them to the four names that
			// every sizing branch tests.
			int screenSize = getResources().getConfiguration().screenLayout &
					Configuration.SCREENLAYOUT_SIZE_MASK;

			// Preset to "large" before the switch. Any size value not listed, such as an undefined
			// size, ends as "huge" through the default branch.
			screenSizeLocal = "large";
			switch(screenSize) 
			{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				Log.v("SMALL SCREEN","We have a small screen");
				screenSizeLocal = "small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				Log.v("NORMAL SCREEN","We have a normal screen");
				screenSizeLocal = "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE: 
				Log.v("LARGE SCREEN","We have a large screen");
				screenSizeLocal = "large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE: //Extra large screen
				Log.v("XLARGE SCREEN","We have a XLARGE screen");
				screenSizeLocal = "huge";
				break;
			default:
				screenSizeLocal = "huge";
			}
		} catch (Exception eee) {
			//We weren't adjusting the screenSizeLocal if it wasn't there
		}

		if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {

		} else if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {

		}

		for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {

		}

		// Convert the swipe distances from dp to pixels
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dp = 120f;
		// Converts dp to pixels with rounding: at 320 dpi, 120 dp is 120 * 2 + 0.5 = 240.5,
		// truncated to 240 px. They are set before the empty-list return below, so gotSermon has
		// them when the sermon arrives after the screen opened.
		REL_SWIPE_MIN_DISTANCE= (int)(dp * metrics.densityDpi/ 160.0f + 0.5);

		// Same rounding conversion for the other two distances: at 320 dpi, 250 dp gives 500 px
		// and 200 dp gives 400 px.
		dp = 250f;
		REL_SWIPE_MAX_OFF_PATH = (int)(dp * metrics.densityDpi/ 160.0f + 0.5);

		dp = 200f;
		REL_SWIPE_THRESHOLD_VELOCITY = (int)(dp * metrics.densityDpi/ 160.0f + 0.5);

		// With no sermon yet, only the spinner is raised and setup stops before the scroll view
		// exists. gotSermon can build the view later.
		if (SermonServiceViaScript.sermonArrayList.size() < 1) {
			//Adjust Spinner accordingly
			try {

				// The return sits inside the try, so it only happens when the spinner view exists.
				// Otherwise setup continues below.
				final ProgressBar sermonSpinner = (ProgressBar) getActivity().findViewById(R.id.sermonSpinner);
				sermonSpinner.bringToFront();
				return;
			} catch (Exception e) {
				//We weren't adjusting the spinner if it wasn't there
			}
		}

		// From here on the rows exist, so the spinner is hidden and the list is built directly.
		final ProgressBar sermonSpinner = (ProgressBar) getActivity().findViewById(R.id.sermonSpinner);
		sermonSpinner.setVisibility(View.INVISIBLE);

		RelativeLayout rbody = (RelativeLayout) getActivity().findViewById(R.id.addToScroll);
		// Sets the container's bitmap background to tile in both directions.
		fixBackgroundRepeat(rbody); //Fixes Background Repeating
		// rl is the host the finished ScrollView is added to at the end of this method. gotSermon
		// clears and refills the same host.
		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActual);

		// A new ScrollView is created on every build. The field sv points at the newest one, and
		// that is what the touch listeners read.
		sv = new ScrollView(getActivity());
		sv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		sv.setBackgroundColor(Color.TRANSPARENT);
		sv.setVerticalFadingEdgeEnabled(false);

		float pixelDensity = getActivity().getResources().getDisplayMetrics().density;

		// Turns a sideways drag on the list into a swipe broadcast. DOWN records the start x and
		// scroll, MOVE tracks the latest x, and UP measures both and decides. At 320 dpi the
		// minimum distance is 240 px, so a finger moving from x = 500 to x = 200 travels 300 px
		// and sends SWIPED_LEFT unless the list scrolled.
		sv.setOnTouchListener(new OnTouchListener() {

			// initialx and currentx belong to this one listener, while scrolling, oldScroll and
			// scrollPosition are fields shared by every listener in the fragment.
			private int padding = 0, initialx = 0, currentx = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A new gesture clears scrolling, so a scroll from the previous gesture cannot
				// block this one.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					padding = 0;
					scrolling = false;
					initialx = (int) event.getX();
					currentx = (int) event.getX();

					// sv's layout height was set to FILL_PARENT, the constant -1, so this integer
					// division gives the scroll offset with its sign flipped, e.g. 600 px scrolled
					// gives -600.
					oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

					Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
				}

				// Only the latest x matters; intermediate positions are not kept.
				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					currentx = (int) event.getX();
				}

				// A child gets ACTION_CANCEL when the ScrollView takes over the gesture to scroll.
				// A cancel is therefore treated as scrolling, and the start x is dropped.
				if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
					scrolling = true;
					initialx = 0;
				}

				if (event.getAction()==MotionEvent.ACTION_UP) {
					// Stored in the field, so it is also the position gotSermon restores after a
					// rebuild.
					scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

					float areWeScrolling = 0;
					// Absolute difference of the two readings. With the sign-flipped values above,
					// this is the vertical distance in pixels, e.g. going from -100 to -150 gives
					// 50.
					if (scrollPosition - oldScroll < 0) {
						areWeScrolling = -(scrollPosition - oldScroll);
					} else {
						areWeScrolling = scrollPosition - oldScroll;
					}

					// More than 20 px of vertical movement marks the gesture as a scroll, which
					// blocks both swipe branches.
					if (areWeScrolling > 20) {
						scrolling = true;
					}

					// initialx minus currentx is positive for a leftward drag. It must exceed
					// REL_SWIPE_MIN_DISTANCE, and the gesture must not be a scroll.
					if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_LEFT");
						getActivity().sendBroadcast(broadcastIntent);

						padding = 0;
						initialx = 0;
						currentx = 0;
						// Returning true consumes the up event, so the view's normal touch
						// handling does not run for it.
						return true;
					} else if (-(initialx - currentx) >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_RIGHT");
						getActivity().sendBroadcast(broadcastIntent);

						padding = 0;
						initialx = 0;
						currentx= 0;
						return true;
					} else {
						// A short or vertical gesture only resets the positions and falls through
						// to return false.
						padding = 0;
						initialx = 0;
						currentx= 0;
					}
				}

				// Returning false leaves DOWN and MOVE to the ScrollView's own handling, so normal
				// scrolling keeps working.
				return false;
			}

		}); 

		// A ScrollView holds a single child, so every row goes into this vertical column.
		LinearLayout LL = new LinearLayout(getActivity());
		LL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		LL.setBackgroundColor(Color.TRANSPARENT);
		LL.setOrientation(LinearLayout.VERTICAL);
		sv.addView(LL);



		// Any exception while building rows, such as a Bible row with fewer than four fields,
		// stops adding rows. The divider, buttons and spacer below are still added.
		try {

			for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {

				// Field 0 names the row kind, and each branch below reads fields 1 to 3 according
				// to that kind. A title row adds the sermon title from field 1 and its date from
				// field 2.
				if (SermonServiceViaScript.sermonArrayList.get(i)[0].equals("title")) {

					// Field 2 of the title row is compared with the stored "dateOfSermon". Any
					// difference, including a first run with no stored date, wipes every stored
					// note.
					if (!SermonServiceViaScript.sermonArrayList.get(i)[2].toString().equals(notesMap.get("dateOfSermon"))) {
						//All of these notes must be blown away because we have a brand new sermon
						SharedPreferences settings2 = getActivity().getSharedPreferences("painesvilleAGNotes", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings2.edit();
						editor.clear();
						editor.commit();

						notesMap.clear();
					}

					// Recorded in memory right away; it reaches preferences on the next storeNotes
					// call.
					notesMap.put("dateOfSermon", SermonServiceViaScript.sermonArrayList.get(i)[2].toString());

					LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
					TextView title = new TextView(getActivity().getBaseContext());
					title.setTextColor(Color.BLACK);
					//Line breaks are swapped for a marker so Html.fromHtml keeps them
					String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
					tempString0 = tempString0.replace("\n", "06161983");
					title.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
							);

					//Name of Sermon
					sermonNameToUse = Html.fromHtml(tempString0).toString().replace("06161983", "\n");

					// Text size is zoomLevel plus an offset, e.g. zoom "2" gives a 27 dip title on
					// small and normal screens and a 42 dip title on large and huge ones.
					if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
						//Set Normal Sizings
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 25);
						title.setPadding(0, (int) (15 * pixelDensity), 0, (int) (0 * pixelDensity));

						// Side margins scale with density, but the top margin of 30 is in raw
						// pixels.
						tp.setMargins((int) (45 * pixelDensity), 30, (int) (45 * pixelDensity), 0);
					} 
					if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
						//Set Large Sizings
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 40);
						title.setPadding(0, (int) (15 * pixelDensity), 0, (int) (0 * pixelDensity));

						tp.setMargins((int) (70 * pixelDensity), 30, (int) (70 * pixelDensity), 0);
					}

					title.setTextColor(Color.parseColor("#35659d")); //Title Text Created and Added Here
					title.setTypeface(null, Typeface.BOLD);
					title.setGravity(Gravity.LEFT);
					// The title's tag equals its row index. It has no click listener, so no note
					// can be attached to a title row.
					title.setTag(tagInt);

					LL.addView(title,tp); //Text Added

					// The date view below gets the next row's tag value, but it has no listeners,
					// so that tag is never read.
					tagInt++;

					LinearLayout.LayoutParams tpDate = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
					TextView date = new TextView(getActivity().getBaseContext());
					date.setTextColor(Color.BLACK);
					// The date is shown as stored, without passing through Html.fromHtml.
					date.setText(SermonServiceViaScript.sermonArrayList.get(i)[2].toString());


					if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
						//Set Normal Sizings
						date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 15);
						date.setPadding(0, 0, 0, (int) (15 * pixelDensity));

						tpDate.setMargins((int) (45 * pixelDensity), 0, (int)( 45 * pixelDensity), (int) (0 * pixelDensity));
					} 
					if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
						//Set Large Sizings
						date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 20);
						date.setPadding(0, 0, 0, (int) (15 * pixelDensity));

						tpDate.setMargins((int) (70 * pixelDensity), 0, (int) (70 * pixelDensity), (int) (0 * pixelDensity));
					}

					date.setTextColor(Color.parseColor("#999999"));
					date.setTypeface(null, Typeface.BOLD);
					date.setGravity(Gravity.LEFT);
					date.setTag(tagInt);

					LL.addView(date,tpDate); //Text Added

				}

				// A Bible row holds an optional heading from field 1, the verse text from field 3
				// and a note icon. Tapping any part of the row opens the note panel.
				if (SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item bible")) { 

					LinearLayout.LayoutParams outerRLParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

					RelativeLayout outerRL = new RelativeLayout(getActivity());

					// Tapping anywhere in the row opens the note panel for the row whose index is
					// in the tag.
					outerRL.setTag(tagInt);
					outerRL.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Ignored while another note is open, so currentNote cannot switch
							// under the editor.
							if (!takingNote) {

								currentNote = (Integer) v.getTag();
								Log.v("Clicked Title with tag: ", "Viewing verse HERERE: " + v.getTag() + " And checking for: " + currentNote + SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().replace(" ", "")); 
								// Set before the animations start, so a second tap during the 400
								// ms fade-in is also ignored.
								takingNote = true;

								// Note keys (noteKey) are the row index followed by field 2 as plain
								// text without spaces, e.g. index 3 and "John 3:16" give "3John3:16".
								if (notesMap.containsKey(noteKey(currentNote))) {
									// No else is needed: every closing path clears the editor, so
									// it is already empty for a row without a note.
									note.setText(notesMap.get(noteKey(currentNote)));

									// Puts the cursor after the last character, so typing
									// continues the existing note.
									note.setSelection(note.getText().length());
								}

								// Raised above its siblings so the list does not cover the panel.
								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);

								AlphaAnimation aa = new AlphaAnimation(0f, 1f);
								aa.setDuration(400);
								notesView.startAnimation(aa);
								// Focus is requested now, but the keyboard is only forced open in
								// the delayed runnable, after the fade-in finishes.
								note.requestFocus();
								notesView.postDelayed(new Runnable() { 
									public void run() { 
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
												Context.INPUT_METHOD_SERVICE);
										// SHOW_FORCED keeps the keyboard up until it is hidden
										// explicitly, which every closing path does with
										// hideSoftInputFromWindow.
										imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
									} 
								}, 400);
							}
						}
					});

					// Icon shown beside rows that already have a stored note.
					ImageView notesIcon = new ImageView(getActivity());

					RelativeLayout.LayoutParams notesIconParams;
					// The first if is overwritten by the if/else that follows. The result is 70 by
					// 93 dp for "large" and 40 by 53 dp for every other size, "huge" included.
					if (screenSizeLocal.equals("normal")) {
						notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
					}

					if (screenSizeLocal.equals("large")) {
						notesIconParams = new RelativeLayout.LayoutParams((int) (70 * pixelDensity), (int) (93 * pixelDensity));
					} else {
						notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
					}



					notesIcon.setAdjustViewBounds(true);
					notesIcon.setScaleType(ScaleType.FIT_XY);
					notesIcon.setImageResource(R.drawable.live_note_icon_big);
					notesIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

					// The id tag + 1000 lets Save, Delete and backIntercepted find this icon from
					// currentNote alone.
					notesIcon.setId(tagInt + 1000);

					// The icon shows only when a note is already stored for this row, under the
					// same key that Save uses.
					if (!notesMap.containsKey(noteKey(tagInt))) {
						//Note doesn't exist for this yet
						notesIcon.setVisibility(View.GONE);
					}


					outerRL.addView(notesIcon, notesIconParams);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

					//Projection Layout For Verse and Title
					LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
					// Vertical column holding the optional heading above the verse.
					LinearLayout OL = new LinearLayout(getActivity());

					RelativeLayout.LayoutParams lpop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					// The 5 px top margin is in raw pixels, not scaled by density.
					lpop.setMargins(0, 5, 0, 0);

					OL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					OL.setOrientation(LinearLayout.VERTICAL);

					//If title and verse reference match we only show the verse, otherwise we show both.
					boolean hasTitle = false;
					Log.v("Compare Title and Verse", "Title and Verse: " + SermonServiceViaScript.sermonArrayList.get(i)[1] + " vs " + SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", "").replace(" ", "").replace("\n", "").replace("NIV",""));
					// The heading is shown only when field 1 differs from the reference in field
					// 2. Field 1 loses line breaks and spaces; field 2 loses "+", spaces, line
					// breaks and five translation abbreviations. So "Romans 8:28" and
					// "Romans+8:28+NIV" both become "Romans8:28", and the heading is left out.
					if (!SermonServiceViaScript.sermonArrayList.get(i)[1].toString().replace("\n", "").replace(" ", "").equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", "").replace(" ", "").replace("\n", "").replace("NIV","").replace("ESV","").replace("NASB","").replace("KJV","").replace("HCSB",""))) {
						//Title and Verse aren't equal. We should output

						hasTitle = true;
						TextView title = new TextView(getActivity().getBaseContext());
						title.setTextColor(Color.BLACK);
						String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
						tempString0 = tempString0.replace("\n", "06161983");
						title.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
								);

						// Only "normal" and "large" set a size and margins here. On "small" and
						// "huge" screens the heading keeps the default text size and no margins.
						if (screenSizeLocal.equals("normal")) {
							//Set Normal Sizings
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 20);
							title.setPadding(0, (int) (0 * pixelDensity), 0, (int) (5 * pixelDensity));

							tp.setMargins((int) (45 * pixelDensity), (int) (5 * pixelDensity), (int) (45 * pixelDensity), 0);
						} 
						if (screenSizeLocal.equals("large")) {
							//Set Large Sizings
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 30);
							title.setPadding(0, (int) (0 * pixelDensity), 0, (int) (5 * pixelDensity));

							tp.setMargins((int) (70 * pixelDensity), (int) (5 * pixelDensity), (int) (70 * pixelDensity), 0);
						}
						title.setTypeface(null, Typeface.BOLD);
						title.setGravity(Gravity.LEFT);
						// Tagged with the row index, so its own click listener opens the same note
						// as the row.
						title.setTag(tagInt);

						// Clickable children take the touch before the ScrollView's listener can
						// see it, so each clickable view repeats the same swipe test.
						title.setOnTouchListener(new OnTouchListener() {

							private int padding = 0, initialx = 0, currentx = 0;

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction()==MotionEvent.ACTION_DOWN) {
									padding = 0;
									scrolling = false;
									initialx = (int) event.getX();
									currentx = (int) event.getX();
									oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

									Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
								}

								if (event.getAction()==MotionEvent.ACTION_MOVE) {
									currentx = (int) event.getX();
								}

								if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
									scrolling = true;
									initialx = 0;
								}

								if (event.getAction()==MotionEvent.ACTION_UP) {
									scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

									float areWeScrolling = 0;
									if (scrollPosition - oldScroll < 0) {
										areWeScrolling = -(scrollPosition - oldScroll);
									} else {
										areWeScrolling = scrollPosition - oldScroll;
									}

									if (areWeScrolling > 20) {
										scrolling = true;
									}

									if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
										Intent broadcastIntent = new Intent();
										broadcastIntent.setAction("SWIPED_LEFT");
										getActivity().sendBroadcast(broadcastIntent);

										padding = 0;
										initialx = 0;
										currentx = 0;
										return true;
									} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling) {
										Intent broadcastIntent = new Intent();
										broadcastIntent.setAction("SWIPED_RIGHT");
										getActivity().sendBroadcast(broadcastIntent);

										padding = 0;
										initialx = 0;
										currentx= 0;
										return true;
									} else {
										padding = 0;
										initialx = 0;
										currentx= 0;
									}
								}

								return false;
							}

						});

						// Same note-opening steps as the row's own listener, so tapping the
						// heading or the row gives the same result.
						title.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (!takingNote) {

									currentNote = (Integer) v.getTag();
									takingNote = true;

									if (notesMap.containsKey(noteKey(currentNote))) {
										note.setText(notesMap.get(noteKey(currentNote)));

										note.setSelection(note.getText().length());
									}

									notesView.bringToFront();
									notesView.setVisibility(View.VISIBLE);

									AlphaAnimation aa = new AlphaAnimation(0f, 1f);
									aa.setDuration(400);
									notesView.startAnimation(aa);
									note.requestFocus();
									notesView.postDelayed(new Runnable() { 
										public void run() { 
											InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
													Context.INPUT_METHOD_SERVICE);
											imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
										} 
									}, 400);
								}
							}
						});

						OL.addView(title,tp); //Text Added
					}

					//Layout For Verse
					RelativeLayout verseRL = new RelativeLayout(getActivity());
					// Wraps the verse to its content and centers it horizontally inside its
					// holder.
					RelativeLayout.LayoutParams layoutParamsForVerse = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParamsForVerse.addRule(RelativeLayout.CENTER_HORIZONTAL);  
					verseRL.setBackgroundColor(Color.TRANSPARENT);

					TextView tv = new TextView(getActivity());

					// Both orientations use the same padding: 25 dp at the sides and 20 dp below.
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						tv.setPadding((int) (25 * pixelDensity), (int) (0 * pixelDensity), (int) (25 * pixelDensity), (int) (20 * pixelDensity));
					} else {
						tv.setPadding((int) (25 * pixelDensity), (int) (0 * pixelDensity), (int) (25 * pixelDensity), (int) (20 * pixelDensity));
					}

					tv.setTextColor(Color.DKGRAY);	

					// A link in field 3 means the verse text has not arrived yet, so a placeholder
					// is shown.
					if (SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("http")) {

						tv.setText("Loading Verse...");

					} else if (SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NIV") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("ESV") ||SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NASB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("HCSB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("KJV") ) {

						// Verse text naming one of the five checked translations is shown as it
						// is.
						tv.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString());
					} else {
						// Any other verse text gets " (NET)" appended to name its translation.
						tv.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString() + " (NET)"); //Tagline about the NET
					}

					// Margins are the same whether or not a heading is shown: 30 dp on normal
					// screens and 70 dp on large ones. Small and huge screens get neither a size
					// nor margins here.
					if (screenSizeLocal.equals("normal")) {
						//Set Normal Sizings
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 15);

						if (hasTitle) {
							lp.setMargins((int) (30 * pixelDensity), 0, (int) (30 * pixelDensity), 0);
						} else {
							lp.setMargins((int) (30 * pixelDensity), 0, (int) (30 * pixelDensity), 0);
						} 
					}

					if (screenSizeLocal.equals("large")) {
						//Set Large Sizings
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 22);
						if (hasTitle) {
							lp.setMargins((int) (70 * pixelDensity), 0, (int) (70 * pixelDensity), 0);

						} else {
							lp.setMargins((int) (70 * pixelDensity), 0, (int) (70 * pixelDensity), 0);
						} 
					}

					tv.setTextColor(Color.parseColor("#999999"));
					tv.setTypeface(null, Typeface.ITALIC);
					tv.setGravity(Gravity.LEFT);
					tv.setTag(tagInt);
					// This id is replaced by setId(400) further down, so the verse view ends with
					// id 400.
					tv.setId(5000); //Setting Id for layout

					// Same swipe test as the ScrollView listener, for drags that start on the
					// verse text.
					tv.setOnTouchListener(new OnTouchListener() {

						private int padding = 0, initialx = 0, currentx = 0;

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction()==MotionEvent.ACTION_DOWN) {
								padding = 0;
								scrolling = false;
								initialx = (int) event.getX();
								currentx = (int) event.getX();
								oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

								Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
							}

							if (event.getAction()==MotionEvent.ACTION_MOVE) {
								currentx = (int) event.getX();
							}

							if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
								scrolling = true;
								initialx = 0;
							}

							if (event.getAction()==MotionEvent.ACTION_UP) {
								scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

								float areWeScrolling = 0;
								if (scrollPosition - oldScroll < 0) {
									areWeScrolling = -(scrollPosition - oldScroll);
								} else {
									areWeScrolling = scrollPosition - oldScroll;
								}

								if (areWeScrolling > 20) {
									scrolling = true;
								}

								if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("SWIPED_LEFT");
									getActivity().sendBroadcast(broadcastIntent);

									padding = 0;
									initialx = 0;
									currentx = 0;
									return true;
								} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling) {
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("SWIPED_RIGHT");
									getActivity().sendBroadcast(broadcastIntent);

									padding = 0;
									initialx = 0;
									currentx= 0;
									return true;
								} else {
									padding = 0;
									initialx = 0;
									currentx= 0;
								}
							}

							return false;
						}

					});

					// Tapping the verse opens the same row note as tapping the row.
					tv.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (!takingNote) {
								currentNote = (Integer) v.getTag();
								takingNote = true;

								if (notesMap.containsKey(noteKey(currentNote))) {
									note.setText(notesMap.get(noteKey(currentNote)));

									note.setSelection(note.getText().length());
								}

								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);

								AlphaAnimation aa = new AlphaAnimation(0f, 1f);
								aa.setDuration(400);
								notesView.startAnimation(aa);
								note.requestFocus();
								notesView.postDelayed(new Runnable() { 
									public void run() { 
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
												Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
									} 
								}, 400);
							}
						}
					});

					tv.setId(400); //Setting Id for layout

					verseRL.addView(tv, layoutParamsForVerse);

					OL.setTag(tagInt);
					// outerRL already carries this tag from above; setting it again leaves it
					// unchanged.
					outerRL.setTag(tagInt);

					// Nesting: the verse sits in verseRL, verseRL and the heading in OL, OL and
					// the icon in outerRL, and outerRL in the main column.
					OL.addView(verseRL, lp);

					outerRL.addView(OL,lpop);

					LL.addView(outerRL,outerRLParams);

					// Advanced only after every view of this row got its tag, so the next row
					// starts at the next index.
					tagInt++;
					tv.measure(0,0);

				}

				// A notes row is a bold heading from field 1 over body text from field 2, with the
				// same note icon and note panel as a Bible row.
				if (SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item notes")) {

					LinearLayout.LayoutParams outerRLParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					// A 15 dp bottom margin, e.g. 30 px at density 2.0, separates consecutive
					// notes rows.
					outerRLParams.setMargins(0, 0, 0, (int) (15 * pixelDensity));

					RelativeLayout outerRL = new RelativeLayout(getActivity());

					outerRL.setTag(tagInt);
					outerRL.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (!takingNote) {
								currentNote = (Integer) v.getTag();
								takingNote = true;

								if (notesMap.containsKey(noteKey(currentNote))) {
									note.setText(notesMap.get(noteKey(currentNote)));

									note.setSelection(note.getText().length());
								}

								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);

								AlphaAnimation aa = new AlphaAnimation(0f, 1f);
								aa.setDuration(400);
								notesView.startAnimation(aa);
								note.requestFocus();
								notesView.postDelayed(new Runnable() { 
									public void run() { 
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
												Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
									} 
								}, 400);
							}
						}
					});

					ImageView notesIcon = new ImageView(getActivity());

					RelativeLayout.LayoutParams notesIconParams;
					if (screenSizeLocal.equals("normal")) {
						notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
					}

					if (screenSizeLocal.equals("large")) {
						notesIconParams = new RelativeLayout.LayoutParams((int) (70 * pixelDensity), (int) (93 * pixelDensity));
					} else {
						notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
					}

					notesIcon.setAdjustViewBounds(true);
					notesIcon.setScaleType(ScaleType.FIT_XY);
					notesIcon.setImageResource(R.drawable.live_note_icon_big);
					notesIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
					notesIcon.setId(tagInt + 1000);

					// Same visibility rule as the Bible row: the icon shows only if
					// noteKey(tagInt) is already stored.
					if (!notesMap.containsKey(noteKey(tagInt))) {
						//Note doesn't exist for this yet
						notesIcon.setVisibility(View.GONE);
					}

					outerRL.addView(notesIcon, notesIconParams);

					// One params object serves both heading and body, and its margins are set
					// twice. The body's 3 dp values therefore apply to both views, e.g. 45 by 3 dp
					// on a normal screen.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

					TextView title = new TextView(getActivity().getBaseContext());
					title.setTextColor(Color.BLACK);
					String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
					tempString0 = tempString0.replace("\n", "06161983");
					title.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
							);

					if (screenSizeLocal.equals("normal")) {
						//Set Normal Sizings
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 20);
						lp.setMargins((int) (45 * pixelDensity), (int) (5 * pixelDensity), (int) (45 * pixelDensity), (int) (5 * pixelDensity));
					} 
					if (screenSizeLocal.equals("large")) {
						//Set Large Sizings
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 30);
						lp.setMargins((int) (70 * pixelDensity), (int) (5 * pixelDensity), (int) (70 * pixelDensity), (int) (5 * pixelDensity));
					}
					title.setTypeface(null, Typeface.BOLD);
					title.setGravity(Gravity.LEFT);

					TextView tv = new TextView(getActivity().getBaseContext());
					tv.setTextColor(Color.BLACK);
					// Field 2 is the body text, shown as plain text with its line breaks kept.
					tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
					tempString0 = tempString0.replace("\n", "06161983");
					tv.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
							);
					if (screenSizeLocal.equals("normal")) {
						//Set Normal Sizings
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 15);
						lp.setMargins((int) (45 * pixelDensity), (int) (3 * pixelDensity), (int) (45 * pixelDensity), (int) (3 * pixelDensity));
					} 
					if (screenSizeLocal.equals("large")) {
						//Set Large Sizings
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 25);
						lp.setMargins((int) (70 * pixelDensity), (int) (3 * pixelDensity), (int) (70 * pixelDensity), (int) (3 * pixelDensity));
					}
					tv.setGravity(Gravity.LEFT);
					tv.setTypeface(null, Typeface.NORMAL);

					LinearLayout OL = new LinearLayout(getActivity());

					RelativeLayout.LayoutParams lpop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					lpop.setMargins((int) (0 * pixelDensity), (int) (15 * pixelDensity), (int) (0 * pixelDensity), (int) (15 * pixelDensity));

					// The column is WRAP_CONTENT wide, unlike the full-width column of the Bible
					// row.
					OL.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					OL.setOrientation(LinearLayout.VERTICAL);


					OL.addView(title,lp);
					OL.setTag(tagInt);
					OL.addView(tv, lp);

					// The same swipe test once more, for drags on the notes text.
					OL.setOnTouchListener(new OnTouchListener() {

						private int padding = 0;
						private int initialx = 0;
						private int currentx = 0;

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction()==MotionEvent.ACTION_DOWN) {
								padding = 0;
								scrolling = false;
								initialx = (int) event.getX();
								currentx = (int) event.getX();
								oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
								Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
							}

							if (event.getAction()==MotionEvent.ACTION_MOVE) {
								currentx = (int) event.getX();
							}

							if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
								scrolling = true;
								initialx = 0;
							}

							if (event.getAction()==MotionEvent.ACTION_UP) {
								scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

								float areWeScrolling = 0;
								if (scrollPosition - oldScroll < 0) {
									areWeScrolling = -(scrollPosition - oldScroll);
								} else {
									areWeScrolling = scrollPosition - oldScroll;
								}

								if (areWeScrolling > 20) {
									scrolling = true;
								}

								if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("SWIPED_LEFT");
									getActivity().sendBroadcast(broadcastIntent);

									padding = 0;
									initialx = 0;
									currentx = 0;
									return true;
								} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling) {
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("SWIPED_RIGHT");
									getActivity().sendBroadcast(broadcastIntent);

									padding = 0;
									initialx = 0;
									currentx= 0;
									return true;
								} else {
									padding = 0;
									initialx = 0;
									currentx= 0;
								}
							}

							return false;
						}

					});

					// Builds the key inline the same way noteKey does, then opens the panel like
					// the other rows.
					OL.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (!takingNote) {
								currentNote = (Integer) v.getTag();
								takingNote = true;

								String tempString = currentNote + SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString();
								tempString = Html.fromHtml(tempString).toString();
								tempString = tempString.replace(" ", ""); 

								if (notesMap.containsKey(tempString)) {
									note.setText(notesMap.get(tempString));

									note.setSelection(note.getText().length());
								} 

								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);

								AlphaAnimation aa = new AlphaAnimation(0f, 1f);
								aa.setDuration(400);
								notesView.startAnimation(aa);
								note.requestFocus();
								notesView.postDelayed(new Runnable() { 
									public void run() { 
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
												Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
									} 
								}, 400);
							}
						}
					});

					outerRL.addView(OL,lpop);

					LL.addView(outerRL,outerRLParams);

					// One tag per notes row, as for Bible rows.
					tagInt++;


				}
			}
		} catch (Exception e) {

		}

		//Spacer Line
		ImageView spacerLine = new ImageView(getActivity());
		// A 280 by 1 dp divider image, centered under the last row.
		LinearLayout.LayoutParams spacerLineParams = new LinearLayout.LayoutParams((int) (280 * pixelDensity), (int) (1 * pixelDensity));
		spacerLineParams.setMargins(0,(int) (20 * pixelDensity),0,(int) (10 * pixelDensity));

		spacerLine.setImageResource(R.drawable.blog_divider);
		spacerLineParams.gravity = Gravity.CENTER_HORIZONTAL;
		LL.addView(spacerLine, spacerLineParams);

		// Anything thrown while building the buttons is swallowed, and the bottom spacer is still
		// added.
		try {

			RelativeLayout saveRL = new RelativeLayout(getActivity());
			saveRL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			saveRL.setBackgroundColor(Color.TRANSPARENT);

			ImageView spacer = new ImageView(getActivity());
			// The fixed id lets the email button sit LEFT_OF and the save button RIGHT_OF this
			// centered 20 dp spacer.
			spacer.setId(100110011);
			RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams((int) (20 * pixelDensity), (int) (45 * pixelDensity));
			spacerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			saveRL.addView(spacer, spacerParams);

			// Small and normal screens get 150 by 40 dp buttons with 17 dip text; large and huge
			// screens get 200 by 53 dp buttons with 24 dip text. The button code is otherwise the
			// same.
			if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
				//Set Normal Sizings
				RelativeLayout.LayoutParams lpStore = new RelativeLayout.LayoutParams((int) (150 * pixelDensity), (int) (40 * pixelDensity));
				lpStore.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
				lpStore.addRule(RelativeLayout.CENTER_VERTICAL);
				lpStore.setMargins(0, (int) (30 * pixelDensity), 0, 20);

				Button storeButton = new Button(getActivity());
				storeButton.setTextColor(Color.WHITE);
				storeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				storeButton.setBackgroundResource(R.drawable.save_as_file);

				// Save as file rebuilds the sermon as plain text from the current rows and notes,
				// writes it with saveSermonToFile and reports the path.
				storeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String wholeSermon = "";
						for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
							// Row 0 is taken as the title whatever its kind and is followed by six
							// line breaks. Its note, if any, is not exported.
							if (i == 0) {
								//Title of Sermon
								String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");

								wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
							} else if (i > 0 ) {

								String tempString0;

								// A notes row becomes "--- heading ---", a blank line and then the
								// body, followed by five line breaks.
								if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
									tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString0 = tempString0.replace("\n", "06161983");
									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
									tempString2 = tempString2.replace("\n", "06161983");

									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
								} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
									// The verse alone is written when field 1 equals field 2 with
									// "+" read as a space. This test is exact, unlike the one on
									// screen. "Romans+8:28" matches "Romans 8:28", but
									// "Romans+8:28+NIV" becomes "Romans 8:28 NIV", does not match,
									// and takes the heading branch below.
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");

									wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
								} else {

									// Otherwise the heading from field 1 is framed with dashes and
									// followed by the verse from field 3.
									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString2 = tempString2.replace("\n", "06161983");
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");


									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon
								}

								// Same key as noteKey(i), so a note saved from the panel is found
								// here.
								String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString = Html.fromHtml(tempString).toString();
								tempString = tempString.replace(" ", ""); 

								// A stored note is appended between two lines of asterisks under a
								// PERSONAL NOTE heading.
								if (notesMap.containsKey(tempString)) {
									tempString0 = notesMap.get(tempString).toString();
									tempString0 = tempString0.replace("\n", "06161983");
									wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
								} 
							}
						}

						// Uses the storage state recorded in onActivityCreated, not a fresh check.
						if (hasStorage) {

							try {
								// The file is written on the UI thread. If the folder name is
								// refused or the file cannot be written, only the stack trace is
								// printed and the dialog below is not shown.
								File file = saveSermonToFile(wholeSermon, sermonNameToUse);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								// On failure the method returns here, so neither dialog is shown.
								return;
							}

							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

							alert.setCancelable(true);

							// Same date pattern as the file name in saveSermonToFile, so on the
							// same day the path shown names the file just written.
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
							String currentDate = sdf.format(new Date(System.currentTimeMillis()));

							// The title spells the path with a fixed "sdcard" prefix. The real
							// directory comes from Environment.getExternalStoragePublicDirectory
							// in saveSermonToFile.
							alert.setTitle("Saved at: sdcard/Sermons/" + sermonNameToUse + "/" + currentDate);

							alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});

							AlertDialog dialog = alert.create();
							dialog.show();
						} else {
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

							alert.setCancelable(true);

							alert.setTitle("There is no SD Card available for saving");

							alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});

							AlertDialog dialog = alert.create();
							dialog.show();
						}
					}
				});

				// The email button sits left of the spacer, and the save button right of it.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (150 * pixelDensity), (int) (40 * pixelDensity));

				lp.addRule(RelativeLayout.LEFT_OF, spacer.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.setMargins(15, (int) (30 * pixelDensity), 0, 20);

				Button button = new Button(getActivity());
				button.setTextColor(Color.WHITE);
				button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

				button.setBackgroundResource(R.drawable.email_sermon);

				// Email builds exactly the same text as the save button and hands it to an email
				// app.
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						String wholeSermon = "";
						for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
							if (i == 0) {
								//Title of Sermon
								String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");

								wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
							} else if (i > 0 ) {
								String tempString0;

								if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
									tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString0 = tempString0.replace("\n", "06161983");
									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
									tempString2 = tempString2.replace("\n", "06161983");

									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
								} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");

									wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
								} else {

									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString2 = tempString2.replace("\n", "06161983");
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");


									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon
								}

								String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString = Html.fromHtml(tempString).toString();
								tempString = tempString.replace(" ", ""); 

								if (notesMap.containsKey(tempString)) {
									tempString0 = notesMap.get(tempString).toString();
									tempString0 = tempString0.replace("\n", "06161983");
									wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
								} 
							}
						}

						//Launching with Sending String
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto","", null));
						// A mailto: URI with an empty address limits the chooser to apps that
						// handle email and leaves the recipient to the user. The subject is fixed.
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
						emailIntent.putExtra(Intent.EXTRA_TEXT, wholeSermon);
						// createChooser shows the app picker on every tap instead of going
						// straight to a default app.
						startActivity(Intent.createChooser(emailIntent, "Send email with..."));

					}
				});

				saveRL.addView(button, lp);
				// Both buttons go into saveRL, which is added to the column next.
				saveRL.addView(storeButton, lpStore);

				LL.addView(saveRL);
			}

			// Large and huge screens get the same two buttons at 200 by 53 dp with 24 dip text.
			// Only the save dialog title differs from the small-screen version.
			if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
				RelativeLayout.LayoutParams lpStore = new RelativeLayout.LayoutParams((int) (200 * pixelDensity), (int) (53 * pixelDensity));
				lpStore.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
				lpStore.addRule(RelativeLayout.CENTER_VERTICAL);
				lpStore.setMargins(0, (int) (30 * pixelDensity), 0, 20);

				Button storeButton = new Button(getActivity());
				storeButton.setTextColor(Color.WHITE);
				storeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

				storeButton.setBackgroundResource(R.drawable.save_as_file);

				storeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String wholeSermon = "";
						for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
							if (i == 0) {
								//Title of Sermon
								String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");

								wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
							} else if (i > 0 ) {

								String tempString0;

								if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
									tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString0 = tempString0.replace("\n", "06161983");
									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
									tempString2 = tempString2.replace("\n", "06161983");

									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
								} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");

									wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
								} else {

									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString2 = tempString2.replace("\n", "06161983");
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");


									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon
								}

								String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString = Html.fromHtml(tempString).toString();
								tempString = tempString.replace(" ", ""); 

								if (notesMap.containsKey(tempString)) {
									tempString0 = notesMap.get(tempString).toString();
									tempString0 = tempString0.replace("\n", "06161983");
									wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
								} 
							}
						}

						if (hasStorage) {

							try {
								File file = saveSermonToFile(wholeSermon, sermonNameToUse);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								return;
							}

							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

							alert.setCancelable(true);

							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
							String currentDate = sdf.format(new Date(System.currentTimeMillis()));

							// Same path text as the smaller buttons, with a line break after the
							// label.
							alert.setTitle("Sermon saved at: \nsdcard/Sermons/" + sermonNameToUse + "/" + currentDate);

							alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});

							AlertDialog dialog = alert.create();
							dialog.show();
						} else {
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

							alert.setCancelable(true);
							alert.setTitle("There is no SD Card available for saving");
							alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});

							AlertDialog dialog = alert.create();
							dialog.show();
						}
					}
				});


				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (200 * pixelDensity), (int) (53 * pixelDensity));

				lp.addRule(RelativeLayout.LEFT_OF, spacer.getId());
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.setMargins(0, (int) (30 * pixelDensity), 0, 20);

				Button button = new Button(getActivity());
				button.setTextColor(Color.WHITE);
				button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

				button.setBackgroundResource(R.drawable.email_sermon);

				// Same email text and intent as the button built for smaller screens.
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String wholeSermon = "";
						for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
							if (i == 0) {
								//Title of Sermon
								String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");

								wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
							} else if (i > 0 ) {
								String tempString0;

								if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
									tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString0 = tempString0.replace("\n", "06161983");
									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
									tempString2 = tempString2.replace("\n", "06161983");

									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
								} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");

									wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
								} else {

									String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
									tempString2 = tempString2.replace("\n", "06161983");
									String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
									tempString3 = tempString3.replace("\n", "06161983");


									wholeSermon = wholeSermon + "--- " + 
											Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
											Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon
								}

								String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString = Html.fromHtml(tempString).toString();
								tempString = tempString.replace(" ", ""); 

								if (notesMap.containsKey(tempString)) {
									tempString0 = notesMap.get(tempString).toString();
									tempString0 = tempString0.replace("\n", "06161983");
									wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
											Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
								} 
							}
						}

						//Launching with Sending String
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto","", null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
						emailIntent.putExtra(Intent.EXTRA_TEXT, wholeSermon);
						startActivity(Intent.createChooser(emailIntent, "Send email with..."));
					}
				});

				saveRL.addView(button, lp);
				saveRL.addView(storeButton, lpStore);

				LL.addView(saveRL);

			}
		} catch (Exception e) {

		}

		//Add Buffer Space
		try {
			// A 50 dp blank view at the end lets the buttons scroll clear of the bottom edge of
			// the screen.
			LinearLayout.LayoutParams LLFinal = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (50 * pixelDensity));
			TextView blankSpacer = new TextView(getActivity());
			blankSpacer.setLayoutParams(LLFinal);
			LL.addView(blankSpacer);
		} catch (Exception e) {

		}

		// The list becomes visible only once it is added here. The empty-list return above never
		// reaches this line.
		rl.addView(sv);
	}




	/**
	 * Rebuilds the whole list from sermonArrayList and swaps it into the host. It runs when rows
	 * arrive after the screen opened and after each zoom change. It relies on onActivityCreated
	 * having run first, because screenSizeLocal, the swipe distance and the note editor are set
	 * only there. Nothing here is wrapped in try, so an exception while building reaches the
	 * caller, and the host keeps its old list.
	 */
	public void gotSermon() {

		float pixelDensity = getActivity().getResources().getDisplayMetrics().density;

		// Restarting at 0 keeps the tags equal to the row indexes for the new build.
		tagInt = 0;

		// Looked up again, so the panel can be raised above the new list at the end.
		notesView = (LinearLayout) getActivity().findViewById(R.id.notesViewContainer);

		final ProgressBar sermonSpinner = (ProgressBar) getActivity().findViewById(R.id.sermonSpinner);
		sermonSpinner.setVisibility(View.INVISIBLE);

		// The old ScrollView stays in the host until the removal near the end. From here, sv
		// points at the new one, which every listener created below reads.
		sv = new ScrollView(getActivity());
		sv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		sv.setBackgroundColor(Color.TRANSPARENT);
		sv.setVerticalFadingEdgeEnabled(false);

		sv.setOnTouchListener(new OnTouchListener() {

			private int padding = 0, initialx = 0, currentx = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					padding = 0;
					scrolling = false;
					initialx = (int) event.getX();
					currentx = (int) event.getX();

					// Same sign-flipped scroll reading as in the listener built by
					// onActivityCreated.
					oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

					Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));


				}

				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					currentx = (int) event.getX();
				}

				if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
					scrolling = true;
					initialx = 0;
				}

				if (event.getAction()==MotionEvent.ACTION_UP) {
					scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

					float areWeScrolling = 0;
					if (scrollPosition - oldScroll < 0) {
						areWeScrolling = -(scrollPosition - oldScroll);
					} else {
						areWeScrolling = scrollPosition - oldScroll;
					}

					if (areWeScrolling > 20) {
						scrolling = true;
					}

					if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_LEFT");
						getActivity().sendBroadcast(broadcastIntent);

						padding = 0;
						initialx = 0;
						currentx = 0;
						return true;
					} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("SWIPED_RIGHT");
						getActivity().sendBroadcast(broadcastIntent);


						padding = 0;
						initialx = 0;
						currentx= 0;
						return true;
					} else {
						padding = 0;
						initialx = 0;
						currentx= 0;
					}
				}

				return false;
			}

		}); 

		LinearLayout LL = new LinearLayout(getActivity());
		LL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		LL.setBackgroundColor(Color.TRANSPARENT);
		LL.setOrientation(LinearLayout.VERTICAL);
		sv.addView(LL);

		// Same row loop as in onActivityCreated: title, Bible and notes rows, each with the same
		// views and listeners.
		for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {

			if (SermonServiceViaScript.sermonArrayList.get(i)[0].equals("title")) {

				// A new sermon date wipes the stored notes here too, so notes never carry over
				// between sermons.
				if (!SermonServiceViaScript.sermonArrayList.get(i)[2].toString().equals(notesMap.get("dateOfSermon"))) {
					//All of these notes must be blown away because we have a brand new sermon
					SharedPreferences settings2 = getActivity().getSharedPreferences("painesvilleAGNotes", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings2.edit();
					editor.clear();
					editor.commit();

					notesMap.clear();
				}

				notesMap.put("dateOfSermon", SermonServiceViaScript.sermonArrayList.get(i)[2].toString());

				LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
				TextView title = new TextView(getActivity().getBaseContext());
				title.setTextColor(Color.BLACK);
				String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
				tempString0 = tempString0.replace("\n", "06161983");
				title.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
						);

				//Name of Sermon
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
				String currentDate = sdf.format(new Date(System.currentTimeMillis()));

				// Updated on every rebuild, so the save folder follows the current title.
				sermonNameToUse = Html.fromHtml(tempString0).toString().replace("06161983", "\n");

				if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
					//Set Normal Sizings
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 25);
					title.setPadding(0, (int) (15 * pixelDensity), 0, (int) (0 * pixelDensity));

					tp.setMargins((int) (45 * pixelDensity), 30, (int) (45 * pixelDensity), 0);
				} 
				if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
					//Set Large Sizings
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 40);
					title.setPadding(0, (int) (15 * pixelDensity), 0, (int) (0 * pixelDensity));

					tp.setMargins((int) (70 * pixelDensity), 30, (int) (70 * pixelDensity), 0);
				}

				title.setTextColor(Color.parseColor("#35659d")); //Title Text Created and Added Here
				title.setTypeface(null, Typeface.BOLD);
				title.setGravity(Gravity.LEFT);
				title.setTag(tagInt);

				LL.addView(title,tp); //Text Added

				tagInt++;

				LinearLayout.LayoutParams tpDate = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
				TextView date = new TextView(getActivity().getBaseContext());
				date.setTextColor(Color.BLACK);
				date.setText(SermonServiceViaScript.sermonArrayList.get(i)[2].toString());


				if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
					//Set Normal Sizings
					date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 15);
					date.setPadding(0, 0, 0, (int) (15 * pixelDensity));

					tpDate.setMargins((int) (45 * pixelDensity), 0, (int)( 45 * pixelDensity), (int) (0 * pixelDensity));
				} 
				if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
					//Set Large Sizings
					date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 20);
					date.setPadding(0, 0, 0, (int) (15 * pixelDensity));

					tpDate.setMargins((int) (70 * pixelDensity), 0, (int) (70 * pixelDensity), (int) (0 * pixelDensity));
				}

				date.setTextColor(Color.parseColor("#999999"));
				date.setTypeface(null, Typeface.BOLD);
				date.setGravity(Gravity.LEFT);
				date.setTag(tagInt);

				LL.addView(date,tpDate); //Text Added

			}

			if (SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item bible")) { 

				LinearLayout.LayoutParams outerRLParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

				RelativeLayout outerRL = new RelativeLayout(getActivity());

				// A row tap opens its note, as in onActivityCreated.
				outerRL.setTag(tagInt);
				outerRL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!takingNote) {

							currentNote = (Integer) v.getTag();
							takingNote = true;

							if (notesMap.containsKey(noteKey(currentNote))) {
								note.setText(notesMap.get(noteKey(currentNote)));

								note.setSelection(note.getText().length());
							}

							notesView.bringToFront();
							notesView.setVisibility(View.VISIBLE);

							AlphaAnimation aa = new AlphaAnimation(0f, 1f);
							aa.setDuration(400);
							notesView.startAnimation(aa);
							note.requestFocus();
							notesView.postDelayed(new Runnable() { 
								public void run() { 
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
								} 
							}, 400);
						}
					}
				});

				ImageView notesIcon = new ImageView(getActivity());

				RelativeLayout.LayoutParams notesIconParams;
				if (screenSizeLocal.equals("normal")) {
					notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
				}

				// As before, only "large" gets the bigger 70 by 93 dp icon.
				if (screenSizeLocal.equals("large")) {
					notesIconParams = new RelativeLayout.LayoutParams((int) (70 * pixelDensity), (int) (93 * pixelDensity));
				} else {
					notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
				}

				notesIcon.setAdjustViewBounds(true);
				notesIcon.setScaleType(ScaleType.FIT_XY);
				notesIcon.setImageResource(R.drawable.live_note_icon_big);
				notesIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

				notesIcon.setId(tagInt + 1000);

				// The icon stays hidden unless a note for this row is stored.
				if (!notesMap.containsKey(noteKey(tagInt))) {
					//Note doesn't exist for this yet
					notesIcon.setVisibility(View.GONE);
				}


				outerRL.addView(notesIcon, notesIconParams);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

				//Projection Layout For Verse and Title
				LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
				LinearLayout OL = new LinearLayout(getActivity());

				RelativeLayout.LayoutParams lpop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				lpop.setMargins(0, 5, 0, 0);

				OL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				OL.setOrientation(LinearLayout.VERTICAL);

				//If title and verse reference match we only show the verse, otherwise we show both.
				boolean hasTitle = false;

				// Same heading test as before. Here "+" is turned into a space and spaces are then
				// removed, which ends with the same string as removing "+" directly.
				if (!SermonServiceViaScript.sermonArrayList.get(i)[1].toString().replace("\n", "").replace(" ", "").equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " ").replace(" ", "").replace("\n", "").replace("NIV","").replace("ESV","").replace("NASB","").replace("KJV","").replace("HCSB",""))) {
					//Title and Verse aren't equal. We should output

					hasTitle = true;
					TextView title = new TextView(getActivity().getBaseContext());
					title.setTextColor(Color.BLACK);
					String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
					tempString0 = tempString0.replace("\n", "06161983");
					title.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
							);

					if (screenSizeLocal.equals("normal")) {
						//Set Normal Sizings
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 20);
						title.setPadding(0, (int) (0 * pixelDensity), 0, (int) (5 * pixelDensity));

						tp.setMargins((int) (45 * pixelDensity), (int) (5 * pixelDensity), (int) (45 * pixelDensity), 0);
					} 
					if (screenSizeLocal.equals("large")) {
						//Set Large Sizings
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 30);
						title.setPadding(0, (int) (0 * pixelDensity), 0, (int) (5 * pixelDensity));

						tp.setMargins((int) (70 * pixelDensity), (int) (5 * pixelDensity), (int) (70 * pixelDensity), 0);
					}
					title.setTypeface(null, Typeface.BOLD);
					title.setGravity(Gravity.LEFT);
					title.setTag(tagInt);

					// Drags on the heading feed the same swipe test.
					title.setOnTouchListener(new OnTouchListener() {

						private int padding = 0, initialx = 0, currentx = 0;

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction()==MotionEvent.ACTION_DOWN) {
								padding = 0;
								scrolling = false;
								initialx = (int) event.getX();
								currentx = (int) event.getX();

								oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

								Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
							}

							if (event.getAction()==MotionEvent.ACTION_MOVE) {
								currentx = (int) event.getX();
							}

							if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
								scrolling = true;
								initialx = 0;
							}

							if (event.getAction()==MotionEvent.ACTION_UP) {
								scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

								float areWeScrolling = 0;
								if (scrollPosition - oldScroll < 0) {
									areWeScrolling = -(scrollPosition - oldScroll);
								} else {
									areWeScrolling = scrollPosition - oldScroll;
								}

								if (areWeScrolling > 20) {
									scrolling = true;
								}

								if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("SWIPED_LEFT");
									getActivity().sendBroadcast(broadcastIntent);

									padding = 0;
									initialx = 0;
									currentx = 0;
									return true;
								} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling) {
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("SWIPED_RIGHT");
									getActivity().sendBroadcast(broadcastIntent);

									padding = 0;
									initialx = 0;
									currentx= 0;
									return true;
								} else {
									padding = 0;
									initialx = 0;
									currentx= 0;
								}
							}

							return false;
						}

					});

					title.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (!takingNote) {

								currentNote = (Integer) v.getTag();
								takingNote = true;
								if (notesMap.containsKey(noteKey(currentNote))) {
									note.setText(notesMap.get(noteKey(currentNote)));

									note.setSelection(note.getText().length());
								}

								notesView.bringToFront();
								notesView.setVisibility(View.VISIBLE);

								AlphaAnimation aa = new AlphaAnimation(0f, 1f);
								aa.setDuration(400);
								notesView.startAnimation(aa);
								note.requestFocus();
								notesView.postDelayed(new Runnable() { 
									public void run() { 
										InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
												Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
									} 
								}, 400);
							}
						}
					});

					OL.addView(title,tp); //Text Added
				}

				//Layout For Verse
				RelativeLayout verseRL = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams layoutParamsForVerse = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParamsForVerse.addRule(RelativeLayout.CENTER_HORIZONTAL);  
				verseRL.setBackgroundColor(Color.TRANSPARENT);

				TextView tv = new TextView(getActivity());
				tv.setTextColor(Color.BLACK);

				// Same padding in both orientations.
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					tv.setPadding((int) (25 * pixelDensity), (int) (0 * pixelDensity), (int) (25 * pixelDensity), (int) (20 * pixelDensity));
				} else {
					tv.setPadding((int) (25 * pixelDensity), (int) (0 * pixelDensity), (int) (25 * pixelDensity), (int) (20 * pixelDensity));

				}

				// Placeholder until the verse text replaces the link in field 3.
				if (SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("http")) {

					tv.setText("Loading Verse...");

				} else if (SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NIV") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("ESV") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("NASB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("HCSB") || SermonServiceViaScript.sermonArrayList.get(i)[3].toString().contains("KJV")) {
					tv.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString());
				} else {
					tv.setText(SermonServiceViaScript.sermonArrayList.get(i)[3].toString() + " (NET)"); //Tagline about the NET
				}

				if (screenSizeLocal.equals("normal")) {
					//Set Normal Sizings
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 15);

					if (hasTitle) {
						lp.setMargins((int) (30 * pixelDensity), 0, (int) (30 * pixelDensity), 0);
					} else {
						lp.setMargins((int) (30 * pixelDensity), 0, (int) (30 * pixelDensity), 0);
					} 


				} 

				if (screenSizeLocal.equals("large")) {
					//Set Large Sizings
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 22);
					if (hasTitle) {
						lp.setMargins((int) (70 * pixelDensity), 0, (int) (70 * pixelDensity), 0);

					} else {
						lp.setMargins((int) (70 * pixelDensity), 0, (int) (70 * pixelDensity), 0);
					} 


				}

				tv.setTextColor(Color.parseColor("#999999"));
				tv.setTypeface(null, Typeface.ITALIC);
				tv.setGravity(Gravity.LEFT);
				tv.setTag(tagInt);
				tv.setId(5000); //Setting Id for layout

				// Drags on the verse feed the same swipe test.
				tv.setOnTouchListener(new OnTouchListener() {

					private int padding = 0, initialx = 0, currentx = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							padding = 0;
							scrolling = false;
							initialx = (int) event.getX();
							currentx = (int) event.getX();
							oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

							Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
						}

						if (event.getAction()==MotionEvent.ACTION_MOVE) {
							currentx = (int) event.getX();
						}

						if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
							scrolling = true;
							initialx = 0;
						}

						if (event.getAction()==MotionEvent.ACTION_UP) {
							scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

							float areWeScrolling = 0;
							if (scrollPosition - oldScroll < 0) {
								areWeScrolling = -(scrollPosition - oldScroll);
							} else {
								areWeScrolling = scrollPosition - oldScroll;
							}

							if (areWeScrolling > 20) {
								scrolling = true;
							}

							if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("SWIPED_LEFT");
								getActivity().sendBroadcast(broadcastIntent);

								padding = 0;
								initialx = 0;
								currentx = 0;
								return true;
							} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("SWIPED_RIGHT");
								getActivity().sendBroadcast(broadcastIntent);

								padding = 0;
								initialx = 0;
								currentx= 0;
								return true;
							} else {
								padding = 0;
								initialx = 0;
								currentx= 0;
							}
						}

						return false;
					}

				});

				tv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!takingNote) {

							currentNote = (Integer) v.getTag();
							takingNote = true;

							if (notesMap.containsKey(noteKey(currentNote))) {
								note.setText(notesMap.get(noteKey(currentNote)));

								note.setSelection(note.getText().length());
							}

							notesView.bringToFront();
							notesView.setVisibility(View.VISIBLE);

							AlphaAnimation aa = new AlphaAnimation(0f, 1f);
							aa.setDuration(400);
							notesView.startAnimation(aa);
							note.requestFocus();
							notesView.postDelayed(new Runnable() { 
								public void run() { 
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
								} 
							}, 400);
						}
					}
				});

				// Final id of the verse view, replacing 5000.
				tv.setId(400); //Setting Id for layout

				verseRL.addView(tv, layoutParamsForVerse);

				OL.setTag(tagInt);
				outerRL.setTag(tagInt);

				OL.addView(verseRL, lp);

				outerRL.addView(OL,lpop);

				LL.addView(outerRL,outerRLParams);

				tagInt++;
				tv.measure(0,0);

			}

			// Notes row, built as in onActivityCreated.
			if (SermonServiceViaScript.sermonArrayList.get(i)[0].equals("item notes")) {

				LinearLayout.LayoutParams outerRLParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				outerRLParams.setMargins(0, 0, 0, (int) (15 * pixelDensity));

				RelativeLayout outerRL = new RelativeLayout(getActivity());

				outerRL.setTag(tagInt);
				outerRL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!takingNote) {
							currentNote = (Integer) v.getTag();
							takingNote = true;

							if (notesMap.containsKey(noteKey(currentNote))) {
								note.setText(notesMap.get(noteKey(currentNote)));

								note.setSelection(note.getText().length());
							}

							notesView.bringToFront();
							notesView.setVisibility(View.VISIBLE);

							AlphaAnimation aa = new AlphaAnimation(0f, 1f);
							aa.setDuration(400);
							notesView.startAnimation(aa);
							note.requestFocus();
							notesView.postDelayed(new Runnable() { 
								public void run() { 
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
								} 
							}, 400);
						}
					}
				});

				ImageView notesIcon = new ImageView(getActivity());

				RelativeLayout.LayoutParams notesIconParams;
				if (screenSizeLocal.equals("normal")) {
					notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
				}

				if (screenSizeLocal.equals("large")) {
					notesIconParams = new RelativeLayout.LayoutParams((int) (70 * pixelDensity), (int) (93 * pixelDensity));
				} else {
					notesIconParams = new RelativeLayout.LayoutParams((int) (40 * pixelDensity), (int) (53 * pixelDensity));
				}

				notesIcon.setAdjustViewBounds(true);
				notesIcon.setScaleType(ScaleType.FIT_XY);
				notesIcon.setImageResource(R.drawable.live_note_icon_big);
				notesIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
				notesIcon.setId(tagInt + 1000);

				if (!notesMap.containsKey(noteKey(tagInt))) {
					//Note doesn't exist for this yet
					notesIcon.setVisibility(View.GONE);
				}

				outerRL.addView(notesIcon, notesIconParams);

				// Shared params again: the body's 3 dp margins also apply to the heading.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

				TextView title = new TextView(getActivity().getBaseContext());
				title.setTextColor(Color.BLACK);
				String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
				tempString0 = tempString0.replace("\n", "06161983");
				title.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
						);

				if (screenSizeLocal.equals("normal")) {
					//Set Normal Sizings
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 20);
					lp.setMargins((int) (45 * pixelDensity), (int) (5 * pixelDensity), (int) (45 * pixelDensity), (int) (5 * pixelDensity));
				} 
				if (screenSizeLocal.equals("large")) {
					//Set Large Sizings
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 30);
					lp.setMargins((int) (70 * pixelDensity), (int) (5 * pixelDensity), (int) (70 * pixelDensity), (int) (5 * pixelDensity));
				}
				title.setTypeface(null, Typeface.BOLD);
				title.setGravity(Gravity.LEFT);

				TextView tv = new TextView(getActivity().getBaseContext());
				tv.setTextColor(Color.BLACK);
				tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
				tempString0 = tempString0.replace("\n", "06161983");
				tv.setText(Html.fromHtml(tempString0).toString().replace("06161983", "\n")
						);
				if (screenSizeLocal.equals("normal")) {
					//Set Normal Sizings
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 15);
					lp.setMargins((int) (45 * pixelDensity), (int) (3 * pixelDensity), (int) (45 * pixelDensity), (int) (3 * pixelDensity));
				} 
				if (screenSizeLocal.equals("large")) {
					//Set Large Sizings
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(MainActivity.zoomLevel) + 25);
					lp.setMargins((int) (70 * pixelDensity), (int) (3 * pixelDensity), (int) (70 * pixelDensity), (int) (3 * pixelDensity));
				}
				tv.setGravity(Gravity.LEFT);
				tv.setTypeface(null, Typeface.NORMAL);

				LinearLayout OL = new LinearLayout(getActivity());

				RelativeLayout.LayoutParams lpop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				lpop.setMargins((int) (0 * pixelDensity), (int) (15 * pixelDensity), (int) (0 * pixelDensity), (int) (15 * pixelDensity));

				OL.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				OL.setOrientation(LinearLayout.VERTICAL);


				OL.addView(title,lp);
				OL.setTag(tagInt);
				OL.addView(tv, lp);

				// Drags on the notes text feed the same swipe test. initialx is an Integer here,
				// but it unboxes, so the arithmetic gives the same results.
				OL.setOnTouchListener(new OnTouchListener() {

					private int padding = 0;
					private Integer initialx = 0;
					private int currentx = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							scrolling = false;
							padding = 0;
							initialx = (int) event.getX();
							currentx = (int) event.getX();

							oldScroll = sv.getScrollY() / sv.getLayoutParams().height;

							Log.v("Start Scroll Position", "Position: " + String.valueOf(scrollPosition));
						}

						if (event.getAction()==MotionEvent.ACTION_MOVE) {
							currentx = (int) event.getX();
						}

						if (event.getAction() == MotionEvent.ACTION_CANCEL)  {
							scrolling = true;
							initialx = 0;
						}

						if (event.getAction()==MotionEvent.ACTION_UP) {
							scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;

							float areWeScrolling = 0;
							if (scrollPosition - oldScroll < 0) {
								areWeScrolling = -(scrollPosition - oldScroll);
							} else {
								areWeScrolling = scrollPosition - oldScroll;
							}

							if (areWeScrolling > 20) {
								scrolling = true;
							}

							if (initialx - currentx >  REL_SWIPE_MIN_DISTANCE && !scrolling) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("SWIPED_LEFT");
								getActivity().sendBroadcast(broadcastIntent);

								padding = 0;
								initialx = 0;
								currentx = 0;
								return true;
							} else if (initialx - currentx < -REL_SWIPE_MIN_DISTANCE && !scrolling) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("SWIPED_RIGHT");
								getActivity().sendBroadcast(broadcastIntent);

								padding = 0;
								initialx = 0;
								currentx= 0;
								return true;
							} else {
								padding = 0;
								initialx = 0;
								currentx= 0;
							}
						}

						return false;
					}

				});

				// Inline key, the same as noteKey(currentNote).
				OL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!takingNote) {
							currentNote = (Integer) v.getTag();
							takingNote = true;

							String tempString = currentNote + SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString();
							tempString = Html.fromHtml(tempString).toString();
							tempString = tempString.replace(" ", ""); 

							if (notesMap.containsKey(tempString)) {
								note.setText(notesMap.get(tempString));

								note.setSelection(note.getText().length());
							} 

							notesView.bringToFront();
							notesView.setVisibility(View.VISIBLE);

							AlphaAnimation aa = new AlphaAnimation(0f, 1f);
							aa.setDuration(400);
							notesView.startAnimation(aa);
							note.requestFocus();
							notesView.postDelayed(new Runnable() { 
								public void run() { 
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInputFromWindow(note.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0); 
								} 
							}, 400);
						}
					}
				});

				outerRL.addView(OL,lpop);

				LL.addView(outerRL,outerRLParams);

				tagInt++;


			}
		}

		//Spacer Line
		ImageView spacerLine = new ImageView(getActivity());
		LinearLayout.LayoutParams spacerLineParams = new LinearLayout.LayoutParams((int) (280 * pixelDensity), (int) (1 * pixelDensity));
		spacerLineParams.setMargins(0,(int) (20 * pixelDensity),0,(int) (10 * pixelDensity));

		spacerLine.setImageResource(R.drawable.blog_divider);
		spacerLineParams.gravity = Gravity.CENTER_HORIZONTAL;
		LL.addView(spacerLine, spacerLineParams);

		// The save row is built without a try, unlike in onActivityCreated.
		RelativeLayout saveRL = new RelativeLayout(getActivity());
		saveRL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		saveRL.setBackgroundColor(Color.TRANSPARENT);

		ImageView spacer = new ImageView(getActivity());
		spacer.setId(100110011);
		RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams((int) (20 * pixelDensity), (int) (45 * pixelDensity));
		spacerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		saveRL.addView(spacer, spacerParams);

		if (screenSizeLocal.equals("normal") || screenSizeLocal.equals("small")) {
			//Set Normal Sizings
			RelativeLayout.LayoutParams lpStore = new RelativeLayout.LayoutParams((int) (150 * pixelDensity), (int) (40 * pixelDensity));
			lpStore.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
			lpStore.addRule(RelativeLayout.CENTER_VERTICAL);
			lpStore.setMargins(0, (int) (30 * pixelDensity), 0, 20);

			Button storeButton = new Button(getActivity());
			storeButton.setTextColor(Color.WHITE);
			storeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

			storeButton.setBackgroundResource(R.drawable.save_as_file);

			// Same text and file writing as the save button built in onActivityCreated.
			storeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String wholeSermon = "";
					for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
						if (i == 0) {
							//Title of Sermon
							String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
							tempString0 = tempString0.replace("\n", "06161983");

							wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
						} else if (i > 0 ) {

							String tempString0;

							if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
								tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");
								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString2 = tempString2.replace("\n", "06161983");

								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
							} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");

								wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
							} else {

								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString2 = tempString2.replace("\n", "06161983");
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");


								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon
							}

							String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
							tempString = Html.fromHtml(tempString).toString();
							tempString = tempString.replace(" ", ""); 

							if (notesMap.containsKey(tempString)) {
								tempString0 = notesMap.get(tempString).toString();
								tempString0 = tempString0.replace("\n", "06161983");
								wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							} 
						}
					}

					if (hasStorage) {

						try {
							File file = saveSermonToFile(wholeSermon, sermonNameToUse);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}

						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

						alert.setCancelable(true);

						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
						String currentDate = sdf.format(new Date(System.currentTimeMillis()));

						alert.setTitle("Saved at: sdcard/Sermons/" + sermonNameToUse + "/" + currentDate);

						alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});

						AlertDialog dialog = alert.create();
						dialog.show();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

						alert.setCancelable(true);

						alert.setTitle("There is no SD Card available for saving");

						alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});

						AlertDialog dialog = alert.create();
						dialog.show();
					}

				}
			});

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (150 * pixelDensity), (int) (40 * pixelDensity));

			lp.addRule(RelativeLayout.LEFT_OF, spacer.getId());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(0, (int) (30 * pixelDensity), 0, 20);

			Button button = new Button(getActivity());
			button.setTextColor(Color.WHITE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

			button.setBackgroundResource(R.drawable.email_sermon);

			// Same email text as the button built in onActivityCreated.
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String wholeSermon = "";
					for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
						if (i == 0) {
							//Title of Sermon
							String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
							tempString0 = tempString0.replace("\n", "06161983");

							wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
						} else if (i > 0 ) {
							String tempString0;

							if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
								tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");
								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString2 = tempString2.replace("\n", "06161983");

								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
							} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");

								wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
							} else {

								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString2 = tempString2.replace("\n", "06161983");
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");


								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon
							}

							String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
							tempString = Html.fromHtml(tempString).toString();
							tempString = tempString.replace(" ", ""); 

							if (notesMap.containsKey(tempString)) {
								tempString0 = notesMap.get(tempString).toString();
								tempString0 = tempString0.replace("\n", "06161983");
								wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							} 
						}
					}

					//Launching with Sending String
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto","", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
					emailIntent.putExtra(Intent.EXTRA_TEXT, wholeSermon);
					startActivity(Intent.createChooser(emailIntent, "Send email with..."));
				}
			});

			saveRL.addView(button, lp);
			saveRL.addView(storeButton, lpStore);

			LL.addView(saveRL);
		}

		// Large and huge button sizes, as in onActivityCreated.
		if (screenSizeLocal.equals("large") || screenSizeLocal.equals("huge")) {
			RelativeLayout.LayoutParams lpStore = new RelativeLayout.LayoutParams((int) (200 * pixelDensity), (int) (53 * pixelDensity));
			lpStore.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
			lpStore.addRule(RelativeLayout.CENTER_VERTICAL);
			lpStore.setMargins(0, (int) (30 * pixelDensity), 0, 20);

			Button storeButton = new Button(getActivity());
			storeButton.setTextColor(Color.WHITE);
			storeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

			storeButton.setBackgroundResource(R.drawable.save_as_file);

			// Same export as the smaller save button, with the two-line dialog title.
			storeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String wholeSermon = "";
					for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
						if (i == 0) {
							//Title of Sermon
							String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
							tempString0 = tempString0.replace("\n", "06161983");

							wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
						} else if (i > 0 ) {

							String tempString0;

							if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
								tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");
								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString2 = tempString2.replace("\n", "06161983");

								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
							} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");

								wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
							} else {

								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString2 = tempString2.replace("\n", "06161983");
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");


								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon

							}

							String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
							tempString = Html.fromHtml(tempString).toString();
							tempString = tempString.replace(" ", ""); 

							if (notesMap.containsKey(tempString)) {
								tempString0 = notesMap.get(tempString).toString();
								tempString0 = tempString0.replace("\n", "06161983");

								wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							} 
						}
					}

					if (hasStorage) {

						try {
							File file = saveSermonToFile(wholeSermon, sermonNameToUse);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return;
						}

						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

						alert.setCancelable(true);

						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
						String currentDate = sdf.format(new Date(System.currentTimeMillis()));

						alert.setTitle("Sermon saved at: \nsdcard/Sermons/" + sermonNameToUse + "/" + currentDate);

						alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});

						AlertDialog dialog = alert.create();

						dialog.show();

					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 

						alert.setCancelable(true);

						alert.setTitle("There is no SD Card available for saving");

						alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});

						AlertDialog dialog = alert.create();
						dialog.show();
					}
								
				}
			});


			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (200 * pixelDensity), (int) (53 * pixelDensity));

			lp.addRule(RelativeLayout.LEFT_OF, spacer.getId());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(0, (int) (30 * pixelDensity), 0, 20);

			Button button = new Button(getActivity());
			button.setTextColor(Color.WHITE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

			button.setBackgroundResource(R.drawable.email_sermon);

			// Same email export for large and huge screens.
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String wholeSermon = "";
					for (int i = 0; i < SermonServiceViaScript.sermonArrayList.size(); i++) {
						if (i == 0) {
							//Title of Sermon
							String tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
							tempString0 = tempString0.replace("\n", "06161983");

							wholeSermon = Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n\n\n\n\n\n"; //Add To Sermon
						} else if (i > 0 ) {
							String tempString0;

							if (SermonServiceViaScript.sermonArrayList.get(i)[0].toString().equals("item notes")) {
								tempString0 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString0 = tempString0.replace("\n", "06161983");
								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
								tempString2 = tempString2.replace("\n", "06161983");

								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") +  "\n\n\n\n\n"; //Add To Sermon
							} else if (SermonServiceViaScript.sermonArrayList.get(i)[1].equals(SermonServiceViaScript.sermonArrayList.get(i)[2].toString().replace("+", " "))) {
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");

								wholeSermon = wholeSermon + Html.fromHtml(tempString3).toString().replace("06161983", "\n") +  "\n\n\n\n\n";
							} else {

								String tempString2 = SermonServiceViaScript.sermonArrayList.get(i)[1].toString();
								tempString2 = tempString2.replace("\n", "06161983");
								String tempString3 = SermonServiceViaScript.sermonArrayList.get(i)[3].toString();
								tempString3 = tempString3.replace("\n", "06161983");


								wholeSermon = wholeSermon + "--- " + 
										Html.fromHtml(tempString2).toString().replace("06161983", "\n") + " ---" + "\n\n" + 
										Html.fromHtml(tempString3).toString().replace("06161983", "\n") + "\n\n\n\n\n"; //Add To Sermon
							}

							String tempString = i + SermonServiceViaScript.sermonArrayList.get(i)[2].toString();
							tempString = Html.fromHtml(tempString).toString();
							tempString = tempString.replace(" ", ""); 

							if (notesMap.containsKey(tempString)) {
								tempString0 = notesMap.get(tempString).toString();
								tempString0 = tempString0.replace("\n", "06161983");
								wholeSermon = wholeSermon + "********************\n" + "PERSONAL NOTE:\n" +
										Html.fromHtml(tempString0).toString().replace("06161983", "\n") + "\n********************\n\n\n\n\n";
							} 
						}
					}

					//Launching with Sending String
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto","", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sermon");
					emailIntent.putExtra(Intent.EXTRA_TEXT, wholeSermon);
					startActivity(Intent.createChooser(emailIntent, "Send email with..."));
				}
			});

			saveRL.addView(button, lp);
			saveRL.addView(storeButton, lpStore);

			LL.addView(saveRL);

		}

		//Add Buffer Space
		LinearLayout.LayoutParams LLFinal = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (50 * pixelDensity));
		TextView blankSpacer = new TextView(getActivity());
		blankSpacer.setLayoutParams(LLFinal);
		LL.addView(blankSpacer);

		Log.v("Scrolled to", "Scrolled to " + scrollPosition);

		//Restore the previous scroll position once the view is laid out
		sv.post(new Runnable() {
			// Posted so it runs after the new list is attached and laid out. Before layout the
			// content has no height to scroll into.
			public void run() {
				Log.v("Starting Scroll", "Starting");
				// Undoes the division made on ACTION_UP: with height -1, a stored -600 gives 600
				// px again. After blankSermon the value is 0, the top.
				sv.scrollTo(0, (int) (scrollPosition * sv.getLayoutParams().height));
				Log.v("Ending Scroll", "Ending");

				sv.setVisibility(View.VISIBLE);

			}
		});

		Log.v("Starting remove", "Removing Subviews");

		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActual);
		// Removes the previous list, and anything else in the host, before adding the new one, so
		// only one list is shown.
		rl.removeAllViews();


		rl.addView(sv);

		// Keeps the notes panel above the newly added list.
		notesView.bringToFront();
	}

	/**
	 * Empties the current list and shows the spinner while a new sermon loads. sv must already
	 * exist, either from onActivityCreated past its empty-list return or from gotSermon.
	 */
	public void blankSermon() {
		sv.removeAllViews();



		// Resetting the position makes the next gotSermon start at the top.
		scrollPosition = 0;

		ProgressBar spinner = (ProgressBar) getActivity().findViewById(R.id.sermonSpinner);
		spinner.setVisibility(View.VISIBLE);

	}

	/**
	 * Raises and shows the spinner and removes the list from its host, for a reload after some
	 * time has passed. If either view is missing, the exception is only logged.
	 */
	public void refreshingAfterElapsedTime() {

		try {
			ProgressBar spinner = (ProgressBar) getActivity().findViewById(R.id.sermonSpinner);
			spinner.bringToFront();
			spinner.setVisibility(View.VISIBLE);

			RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActual);
			rl.removeAllViews();
		} catch (Exception e) {
			Log.v("Spinner & RL Not Playing Nice", "Spinner & RL must not have been created yet");
		}
	}

	/**
	 * Hides the spinner and leaves the list as it is.
	 */
	public void hideLoadingWheel() {
		ProgressBar spinner = (ProgressBar) getActivity().findViewById(R.id.sermonSpinner);
		spinner.setVisibility(View.INVISIBLE);
	}


	/**
	 * Writes notesMap, its "dateOfSermon" entry included, to "painesvilleAGNotes", where
	 * onActivityCreated loads it, so the notes are still there when the app starts again.
	 */
	void storeNotes() {
		// Clearing first makes the stored set match notesMap exactly, so deleted notes disappear
		// from preferences too.
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("painesvilleAGNotes", Context.MODE_PRIVATE).edit();
		editor.clear();
		for (String key : notesMap.keySet()) {
			editor.putString(key, notesMap.get(key));
		}
		// commit writes synchronously, so the notes are on disk when this method returns.
		editor.commit();
	}

	/**
	 * The key of a row's note, the same for saving, opening, the icon and the export: the index
	 * plus field 2, passed through Html.fromHtml, without spaces.
	 */
	String noteKey(int row) {
		// Html.fromHtml turns markup and entities into plain text before spaces are removed, so
		// the key follows the visible text of field 2.
		return Html.fromHtml(row + SermonServiceViaScript.sermonArrayList.get(row)[2].toString()).toString().replace(" ", "");
	}

	/**
	 * Called when Back is pressed with the notes panel open. It saves or removes the note like
	 * Save, updates the icon and closes the panel.
	 */
	public void backIntercepted() {
		//Grab note and store it locally
		Log.v("Note", "Note is: " + SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString() + "With Length: " +  SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().length());
		// Unlike Save, spaces are not removed before this test. A field 2 made only of spaces
		// therefore still gets a note, keyed by the bare row index.
		if (!SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString().matches("")) {
			String tempString = currentNote + SermonServiceViaScript.sermonArrayList.get(currentNote)[2].toString();
			tempString = Html.fromHtml(tempString).toString();
			tempString = tempString.replace(" ", ""); 

			// An empty editor removes the note, as in Save.
			if (note.getText().toString().equals("")) {
				Log.v("YIKES", "Deleting Notes!?!?");
				notesMap.remove(String.valueOf(tempString));

			} else {
				notesMap.put(String.valueOf(tempString), note.getText().toString());
			}
			storeNotes();

			//Show or hide the note icon for this item
			try {

				ImageView noteImage = ((ImageView) getActivity().findViewById(currentNote+1000));

				if (note.getText().toString().equals("")) {
					noteImage.setVisibility(View.GONE);
				} else {
					noteImage.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				//Presumably we were here and not on the notes screen
			}

		}

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard that was forced open when the panel was shown.
		imm.hideSoftInputFromWindow(note.getWindowToken(), 0);

		AlphaAnimation aa = new AlphaAnimation(1f, 0.0f);
		aa.setDuration(400);
		notesView.startAnimation(aa);
		// Same 400 ms fade-out and reset as the panel buttons.
		notesView.postDelayed(new Runnable() { 
			public void run() { 
				notesView.setVisibility(View.INVISIBLE);
				note.setText("");
				takingNote = false;
			} 
		}, 400);
	}

	/**
	 * Back with no note open only sends a GO_HOME broadcast; nothing else happens in this method.
	 */
	public void backInterceptedWithouNote() {
		//Jump to the home screen completely
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("GO_HOME");
		getActivity().sendBroadcast(broadcastIntent);

	}

	/**
	 * Returning false leaves the event to other handlers. The list uses per-view listeners instead
	 * of this one.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	/**
	 * Makes a bitmap background repeat in both directions, so the image is tiled across the view.
	 */
	public static void fixBackgroundRepeat(View view) {
		//Fixes Repeating background
		Drawable bg = view.getBackground();
		// Views without a background, or with one that is not a bitmap, are left unchanged.
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			}
		}
	}

	/**
	 * Only MEDIA_MOUNTED counts. A card mounted read-only reports MEDIA_MOUNTED_READ_ONLY and
	 * gives false.
	 */
	public boolean isExternalStorageWritable() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			return true;
		}

		return false;
	}

	/**
	 * Writes the sermon text to Sermons/<sermonName>/<date> in public external storage and returns
	 * that file. It throws FileNotFoundException when the name resolves outside the Sermons folder,
	 * a path cannot be resolved or the file cannot be written.
	 */
	public File saveSermonToFile(String sermon, String sermonName) throws FileNotFoundException {

		// Directory for this sermon in the public "Sermons" folder
		File baseDir = Environment.getExternalStoragePublicDirectory("Sermons");
		// sermonName is used as a path below Sermons, so a title containing a separator creates
		// nested folders.
		File file = new File(baseDir, sermonName);

		String basePath;
		String dirPath;
		try {
			// Canonical paths resolve ".." segments and symbolic links, so the check below sees
			// where the folder really is.
			basePath = baseDir.getCanonicalPath();
			dirPath = file.getCanonicalPath();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		// The folder must be Sermons itself or lie inside it. With base
		// /storage/emulated/0/Sermons, a title "Easter" passes. "../Music" resolves to
		// /storage/emulated/0/Music and fails. A sibling such as /storage/emulated/0/SermonsOld
		// fails too, because the separator is required.
		if (!dirPath.equals(basePath) && !dirPath.startsWith(basePath + File.separator)) {
			throw new FileNotFoundException(dirPath);
		}

		// mkdirs returns false when the folders already exist or cannot be made. A real failure
		// shows up as the stream below failing to open.
		file.mkdirs();
		file.mkdirs();

		//Name the file after the current date

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		// The file name is the current date in MM-dd-yyyy form, so each sermon folder holds one
		// file per day.
		String currentDate = sdf.format(new Date(System.currentTimeMillis()));

		File sermonFile = new File(file, currentDate);

		try
		{

			// FileOutputStream without the append flag truncates an existing file, so a second
			// save on the same day replaces the first.
			FileOutputStream stream = new FileOutputStream(sermonFile);

			// OutputStreamWriter without a charset uses the platform default.
			OutputStreamWriter osw = new OutputStreamWriter(stream);
			try {
				osw.write(sermon);
				osw.flush();
			} finally {
				// Closed in finally, so the file handle is released even when write fails.
				osw.close();
			}
		} catch (Exception e)
		{
			// Any write failure is rethrown as FileNotFoundException, the only exception the
			// button listeners catch.
			throw new FileNotFoundException(e.getMessage());
		}
		return sermonFile;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Makes the main content container visible again.
	 */
	public void checkForActive() {
		((RelativeLayout) getActivity().findViewById(R.id.addToScroll)).setVisibility(View.VISIBLE);
	}

	/**
	 * Only logs. notesMap and the static flags keep their values after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.v("Destroying Sermon", "Triggered");
	}


}
