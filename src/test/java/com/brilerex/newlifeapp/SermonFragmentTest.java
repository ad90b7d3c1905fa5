/*
 * Tests the Live Notes section: the sermon list and event details that SermonServiceViaScript
 * loads, the rows SermonFragment builds from them, per-row notes, zoom, saving and mailing the
 * text, and how the services handle empty or missing data. Each test settles earlier background
 * work and clears the statics; openAndLoad then builds MainActivity, opens the section and polls
 * Host.runUntil until two fetched verses appear in the rows. Tests that need other responses write
 * files into a temporary folder and set the system property standin.data to its path; sampleData
 * clears that property after each test.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Live Notes against the stand-in's sermon (stubs/data/events.example, labs.bible.org): rows in
 * list order are 0 title, 1 Welcome, 2 Hebrews 6:19 (fetched), 3 Three Anchors (a notes body with
 * markup), 4 Psalm 46:1 (KJV in its text), 5 Romans 15:13 (fetched), 6 This Week.
 */
@RunWith(RobolectricTestRunner.class)
public class SermonFragmentTest
{
	/**
	 * A new folder for each test's replacement responses; the rule deletes it after the test.
	 */
	@Rule
	public TemporaryFolder otherData = new TemporaryFolder();

	/**
	 * Kept so that a test can run the first activity through to destroyed before it builds
	 * another.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** A new process: nothing in the app's statics. */
	@Before
	public void freshStart() throws Exception
	{
		Host.settle();
		freshStatics();
	}

	/**
	 * Resets the statics that the services fill and the fragment reads, as a new process would;
	 * without this, rows, notes and the no-sermon flag from an earlier test or an earlier start
	 * would show up in the next one.
	 */
	void freshStatics()
	{
		SermonServiceViaScript.sermonArrayList.clear();
		SermonServiceViaScript.sermonListArray.clear();
		SermonFragment.notesMap.clear();
		SermonFragment.takingNote = false;
		NewYouVersionService.foundLink = false;
		MainActivity.noSermonAvailable = false;
		MainActivity.zoomLevel = "0";
	}

	@After
	public void sampleData()
	{
		// Cleared after each test, so later tests read the default data.
		System.clearProperty("standin.data");
	}

	/** Opens Live Notes at once, as a person would, and lets the sermon arrive while it shows. */
	void openAndLoad() throws Exception
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.liveNotesLayoutInFrontMenu).performClick();
		// The spinner shows because the sermon has not arrived yet when the section opens.
		assertTrue(activity.findViewById(R.id.sermonSpinner).isShown());
		// Waits for both fetched verses, from rows 2 and 5; they arrive separately, so the plain
		// rows alone do not end the wait.
		assertTrue(Host.runUntil(() -> shown().contains("anchor of the soul") && shown().contains("God of hope fill you"), 20000));
	}

	/** The text of every TextView of the sermon, one a line. */
	String shown()
	{
		StringBuilder text = new StringBuilder();
		collect(activity.findViewById(R.id.addToScrollActual), text);
		return text.toString();
	}

	/**
	 * Depth-first in child order, so the lines come out in the order the rows were added; a
	 * ViewGroup without text adds only its children's text.
	 */
	static void collect(View view, StringBuilder text)
	{
		if(view instanceof TextView)
			text.append(((TextView) view).getText()).append('\n');
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}

	void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps row's block (the row's outer layout, which holds its note icon, id row + 1000). */
	void open(int row)
	{
		((View) activity.findViewById(row + 1000).getParent()).performClick();
	}

	EditText editor()
	{
		return (EditText) activity.findViewById(R.id.noteEditText);
	}

	void tap(int button)
	{
		activity.findViewById(button).performClick();
		// 500 ms lets the panel's posted show or hide work finish.
		idle(500);
	}

	boolean panelShown()
	{
		return activity.findViewById(R.id.notesViewContainer).getVisibility() == View.VISIBLE;
	}

	boolean iconShown(int row)
	{
		// A row's note icon is visible once that row has a saved note.
		return activity.findViewById(row + 1000).getVisibility() == View.VISIBLE;
	}

	@Test
	public void liveNotesShowsTheSermonAndBackGoesHome() throws Exception
	{
		openAndLoad();
		assertTrue(activity.shownFragment instanceof SermonFragment);
		assertTrue(MainActivity.sermonShowing);
		assertFalse(activity.findViewById(R.id.sermonSpinner).isShown());
		String shown = shown();
		assertTrue(shown.startsWith("Anchored in Hope\nSunday, March 9, 2025\nWelcome\nGrab a seat"));
		assertTrue(shown.contains("Hope That Holds\nHebrews 6:19\n6:19 This hope we have as an anchor of the soul, a hope both sure and steadfast and entering into that which is within the veil; (NET)\n"));
		assertTrue(shown.contains("Three Anchors\n1. God's promise\n2. God's presence\n3. God's people\nWe hold on because He holds on to us.\n"));
		// Psalm 46:1 already carries (KJV) in its text, so no (NET) may be added after it, unlike
		// the fetched verses.
		assertTrue(shown.contains("\nPsalm 46:1 \n God is our refuge and strength, a very present help in trouble. (KJV)\nRomans 15:13\n15:13 Now may"));
		assertFalse(shown.contains("(KJV) (NET)"));

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.shownFragment);
		assertFalse(MainActivity.sermonShowing);
	}

	@Test
	public void aTapThatMovesAPixelStaysOnTheSermonAndASwipeLeavesIt() throws Exception
	{
		openAndLoad();
		View scroll = ((ViewGroup) activity.findViewById(R.id.addToScrollActual)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Two gestures: a 1 px move to the right, after which the sermon must still show, and a
		// 280 px move to the left, which must leave it; the assert ties the outcome to x[1] >
		// x[0].
		int[][] gestures = {{100, 101}, {300, 20}};
		for(int[] x : gestures)
		{
			scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x[0], 100, 0));
			scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x[1], 100, 0));
			scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x[1], 100, 0));
			// Runs what the gesture posted, such as a swipe broadcast, before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(x[1] > x[0], activity.shownFragment instanceof SermonFragment);
		}
	}

	/** Row 3's body has markup, so its key differs from the raw text (one key for all uses). */
	@Test
	public void aRowsNoteIsSavedReopenedDiscardedDeletedAndKeptOnBack() throws Exception
	{
		openAndLoad();
		assertFalse(panelShown());
		assertFalse(iconShown(3));
		// Tapping the row's outer layout opens the note panel and sets takingNote.
		open(3);
		assertTrue(panelShown() && SermonFragment.takingNote);
		editor().setText("He holds on");
		tap(R.id.saveEmail);
		assertFalse(panelShown() || SermonFragment.takingNote);
		assertTrue(iconShown(3));

		open(3);
		assertEquals("He holds on", editor().getText().toString());
		editor().setText("typed, then cancelled");
		// Cancel throws away the typed text; reopening shows the saved note again.
		tap(R.id.cancelEmail);
		assertFalse(panelShown());
		open(3);
		assertEquals("He holds on", editor().getText().toString());
		// Delete removes the note and hides the icon; reopening gives an empty editor.
		tap(R.id.deleteEmail);
		assertFalse(iconShown(3));
		open(3);
		assertEquals("", editor().getText().toString());

		editor().setText("Kept by back");
		// Back while the panel is open keeps the typed text as the note and stays on the sermon
		// instead of going home.
		activity.onBackPressed();
		idle(500);
		assertTrue(activity.shownFragment instanceof SermonFragment);
		assertFalse(panelShown());
		assertTrue(iconShown(3));
		open(3);
		assertEquals("Kept by back", editor().getText().toString());
	}

	@Test
	public void savedNotesAreThereAfterTheAppStartsAgain() throws Exception
	{
		openAndLoad();
		for(int row : new int[] {2, 3})
		{
			open(row);
			editor().setText("Note on row " + row);
			tap(R.id.saveEmail);
		}
		// The first activity is destroyed and notesMap is cleared, so any notes found after the
		// second openAndLoad must come from storage.
		controller.pause().stop().destroy();
		freshStatics();

		openAndLoad();
		assertTrue(iconShown(2) && iconShown(3));
		// Row 1 never had a note, so its icon stays hidden.
		assertFalse(iconShown(1));
		open(2);
		assertEquals("Note on row 2", editor().getText().toString());
	}

	@Test
	public void zoomInAndOutResizeTheTextAndAreKept() throws Exception
	{
		openAndLoad();
		float density = activity.getResources().getDisplayMetrics().density;
		tap(R.id.zoomIn);
		// The title size is 25 plus the zoom level, times density: one zoom in gives 26 * density,
		// and two zooms out from 1 give level -1 and 24 * density.
		assertEquals((25 + 1) * density, title().getTextSize(), 0.01);
		assertEquals("1", activity.getSharedPreferences("painesvillePrefs", 0).getString("zoom", null));
		tap(R.id.zoomOut);
		tap(R.id.zoomOut);
		assertEquals((25 - 1) * density, title().getTextSize(), 0.01);
		assertEquals("-1", activity.getSharedPreferences("painesvillePrefs", 0).getString("zoom", null));
		// A new activity reads the stored zoom back into the static.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("-1", MainActivity.zoomLevel);
	}

	TextView title()
	{
		// The first view inside the scroll content's first child, which is the sermon title.
		return (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.addToScrollActual)).getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void saveAsFileWritesTheSermonWithItsNotesAndEmailSendsThatText() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openAndLoad();
		open(3);
		editor().setText("He holds on");
		tap(R.id.saveEmail);
		// The footer buttons share a parent with the view of this id; child 2 saves to a file and
		// child 1 sends an email.
		ViewGroup buttons = (ViewGroup) activity.findViewById(100110011).getParent();
		buttons.getChildAt(2).performClick();

		// The file is named after today's date, so the expected path is built the same way at run
		// time.
		String date = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Saved at: sdcard/Sermons/Anchored in Hope/" + date, shadowOf(dialog).getTitle().toString());
		String saved = new String(Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory("Sermons"), "Anchored in Hope/" + date).toPath()));
		// In the file, headings are framed by ---, fetched verses lose their (NET) mark, the note
		// follows its row inside lines of asterisks, and each row's block ends with five newlines.
		assertEquals("Anchored in Hope\n\n\n\n\n\n"
				+ "--- Welcome ---\n\nGrab a seat and open your notes. Tap any part of the message to write your own note.\n\n\n\n\n"
				+ "--- Hope That Holds ---\n\nHebrews 6:19\n6:19 This hope we have as an anchor of the soul, a hope both sure and steadfast and entering into that which is within the veil;\n\n\n\n\n"
				+ "--- Three Anchors ---\n\n1. God's promise\n2. God's presence\n3. God's people\nWe hold on because He holds on to us.\n\n\n\n\n"
				+ "********************\nPERSONAL NOTE:\nHe holds on\n********************\n\n\n\n\n"
				+ "Psalm 46:1 \n God is our refuge and strength, a very present help in trouble. (KJV)\n\n\n\n\n"
				+ "Romans 15:13\n15:13 Now may the God of hope fill you with all joy and peace in believing, that you may abound in hope, in the power of the Holy Spirit.\n\n\n\n\n"
				+ "--- This Week ---\n\nWrite down one worry and one promise that answers it.\n\n\n\n\n", saved);

		buttons.getChildAt(1).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The email comes wrapped in a chooser; the inner intent is the one checked.
		Intent email = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		assertEquals("Sermon", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The email body is exactly the saved file's text, note included.
		assertEquals(saved, email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anEmptyEventListHidesTheWheelAndShowsNoSermon() throws Exception
	{
		// The file is named after the host, path and query of the list request.
		File list = new File(otherData.getRoot(), "events.example/yvl/youversion_live.php?mode=listEvents&yv_group=samplegroup");
		list.getParentFile().mkdirs();
		Files.write(list.toPath(), "<?xml version=\"1.0\"?>\n<events>\n</events>\n".getBytes());
		System.setProperty("standin.data", otherData.getRoot().getPath());

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.liveNotesLayoutInFrontMenu).performClick();
		assertTrue(activity.findViewById(R.id.sermonSpinner).isShown());
		// The spinner hiding ends the wait; the no-sermon flag must be set by then, with no rows
		// added.
		assertTrue(Host.runUntil(() -> !activity.findViewById(R.id.sermonSpinner).isShown(), 20000));
		assertTrue(MainActivity.noSermonAvailable);
		assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.addToScrollActual)).getChildCount());
	}

	@Test
	public void newYouVersionServiceKeepsTheSheetsLastNotesLink() throws Exception
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> NewYouVersionService.foundLink, 20000));
		// The link ends with the id of the last listed event, the second id that
		// eachEventKeepsItsId checks.
		assertEquals("http://events.example/yvl/live/4121", NewYouVersionService.newYouVersionLinkToUse);
	}

	/** The rebuilt footer of a large screen: the email button keeps its 30 dp top margin. */
	@Test
	@Config(qualifiers = "large")
	public void largeScreenEmailButtonKeepsItsMarginWhenTheSermonArrivesLater() throws Exception
	{
		openAndLoad();
		float density = activity.getResources().getDisplayMetrics().density;
		ViewGroup buttons = (ViewGroup) activity.findViewById(100110011).getParent();
		// Cast to int, since layout params hold whole pixels.
		assertEquals((int) (30 * density), ((RelativeLayout.LayoutParams) buttons.getChildAt(1).getLayoutParams()).topMargin);
	}

	/** Serves the page to SermonService (not joined) and lets it read it. */
	void sermonServiceReads(String page) throws Exception
	{
		File file = new File(otherData.getRoot(), "www.congregation.example/groups/examplegroup");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), page.getBytes());
		System.setProperty("standin.data", otherData.getRoot().getPath());
		// runServices is called for its first step, StandIn.start, and also runs any service that
		// is already queued.
		Host.runServices();
		// readXML is called directly on a created service, without startCommand, so only the
		// parsing of this page is exercised.
		Robolectric.buildService(SermonService.class).create().get().readXML("http://www.congregation.example/groups/examplegroup");
	}

	@Test
	public void sermonServiceKeepsAReferenceWithTwoColons() throws Exception
	{
		// The reference John 3:16-4:2 holds two colons; row 1, the first row after the title, must
		// keep the whole range.
		sermonServiceReads("<h3 class=\"event_title\">T</h3><div class=\"event_date\">D</div><div class=\"event\">"
				+ "<div class=\"item bible\"><strong>Love</strong><p>John 3:16-4:2 NIV</p><em>For God so loved</em></div>"
				+ "<div class=\"item notes\"><strong>N</strong><p>B</p></div></div>");
		Object[] verse = SermonServiceViaScript.sermonArrayList.get(1);
		// The lookup form joins words with + and ends with a newline; the shown form adds the
		// verse text and the version in parentheses.
		assertEquals("John+3:16-4:2\n", verse[2]);
		assertEquals("John 3:16-4:2\nFor God so loved(NIV)", verse[3]);
	}

	@Test
	public void sermonServiceTellsOfNoSermonOnlyForAnEmptyPage() throws Exception
	{
		sermonServiceReads("<div class=\"event\"></div>");
		assertTrue(MainActivity.noSermonAvailable);
		// No SERMON_RETRIEVED broadcast may have been sent for an empty page.
		for(Intent sent : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents())
			assertFalse(sent.getAction().equals("SERMON_RETRIEVED"));
	}

	/** A save that cannot write its file (a folder stands where it goes) says nothing of "Saved at". */
	@Test
	public void aSaveThatCannotWriteShowsNoSavedDialog() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openAndLoad();
		String date = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
		// A folder made at the file's path makes the write fail.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory("Sermons"), "Anchored in Hope/" + date).mkdirs());
		// The dialog count from before the tap; an unchanged count shows that no dialog opened.
		int dialogs = ShadowDialog.getShownDialogs().size();
		((ViewGroup) activity.findViewById(100110011).getParent()).getChildAt(2).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Each listed event keeps its own id; a later start whose list is empty shows no sermon, not the old one. */
	@Test
	public void eachEventKeepsItsIdAndALaterEmptyListBringsNoOldSermon() throws Exception
	{
		openAndLoad();
		// The ids follow the list order.
		assertEquals("4107", SermonServiceViaScript.sermonListArray.get(0).get("id"));
		assertEquals("4121", SermonServiceViaScript.sermonListArray.get(1).get("id"));
		controller.pause().stop().destroy();

		File list = new File(otherData.getRoot(), "events.example/yvl/youversion_live.php?mode=listEvents&yv_group=samplegroup");
		list.getParentFile().mkdirs();
		Files.write(list.toPath(), "<events>\n</events>\n".getBytes());
		String event = "events.example/yvl/youversion_live.php?mode=getEvent&yv_event=4121";
		// The details of event 4121 can still be fetched, so an empty result shows that the empty
		// list decides, and no sermon is loaded from those details.
		Files.copy(new File("stubs/data", event).toPath(), new File(otherData.getRoot(), event).toPath());
		System.setProperty("standin.data", otherData.getRoot().getPath());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> MainActivity.noSermonAvailable, 20000));
		// No rows are left from the first start either.
		assertTrue(SermonServiceViaScript.sermonArrayList.isEmpty());
	}

	/** The event's details never come: one "no sermon", after the last attempt. */
	@Test
	public void detailsThatNeverComeSendNoSermonOnce() throws Exception
	{
		File list = new File(otherData.getRoot(), "events.example/yvl/youversion_live.php?mode=listEvents&yv_group=samplegroup");
		list.getParentFile().mkdirs();
		// One event is listed, but no details file is written for it.
		Files.write(list.toPath(), "<events>\n<event id=\"4121\" name=\"Sunday\"/>\n</events>\n".getBytes());
		System.setProperty("standin.data", otherData.getRoot().getPath());

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> MainActivity.noSermonAvailable, 20000));
		// settle waits out the remaining background work, so a second broadcast would be counted
		// too.
		Host.settle();
		assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().stream().filter(sent -> "NO_SERMON_TO_RETRIEVED".equals(sent.getAction())).count());
	}
}
