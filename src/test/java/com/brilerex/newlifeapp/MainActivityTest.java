/*
 * Exercises MainActivity's navigation on one activity per test: the home screen and the services
 * it starts, moving between sections by menu taps, the SWIPED_LEFT, SWIPED_RIGHT and GO_HOME
 * broadcasts and Back, the badges refreshed on SOCIAL_LOADED, and the lock dialog that closes the
 * app. broadcast sends an action and then idles the main looper, so the receivers have run before
 * the next assert.
 */
package com.brilerex.newlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Built in a field initialiser; JUnit makes a new instance for each test method, so every test
	 * gets its own activity.
	 */
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	void broadcast(String action)
	{
		activity.sendBroadcast(new Intent(action));
		// The broadcast is delivered through the main looper, so without this idle its effect
		// would not show yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean homeShown()
	{
		// Home counts as shown only when the home content is visible and no section fragment is
		// held, so a fragment left behind a visible home fails the check.
		return activity.findViewById(R.id.homeContent).getVisibility() == View.VISIBLE && activity.shownFragment == null;
	}

	@Test
	public void startsOnHomeWithItsMenuAndTheFirstServices()
	{
		assertTrue(homeShown());
		for(int entry : MainActivity.menuEntries)
			assertTrue(activity.findViewById(entry).isShown());
		assertTrue(activity.findViewById(R.id.topBar).isShown());
		assertTrue(activity.findViewById(R.id.defaultImage).isShown());
		// Exactly these two services, in this order: each getNextStartedService pops one, and the
		// null after them shows that setup started no third.
		assertEquals(RenewCheckService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(SermonServiceViaScript.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void contactEntryShowsInfoAndSwipesGoHomeAndBackMoveBetweenThem()
	{
		activity.findViewById(R.id.contactLayoutInFrontMenu).performClick();
		assertTrue(activity.shownFragment instanceof InfoFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.homeContent).getVisibility());
		assertTrue(activity.findViewById(R.id.facebookButton).isShown());

		// Contact is the last section: the next one is home, the previous one Videos.
		broadcast("SWIPED_LEFT");
		assertTrue(homeShown());
		activity.findViewById(R.id.contactLayoutInFrontMenu).performClick();
		broadcast("SWIPED_RIGHT");
		assertTrue(activity.shownFragment instanceof VimeoFragment);
		broadcast("SWIPED_LEFT");
		assertTrue(activity.shownFragment instanceof InfoFragment);

		activity.findViewById(R.id.contactLayoutInFrontMenu).performClick();
		broadcast("GO_HOME");
		assertTrue(homeShown());

		activity.findViewById(R.id.contactLayoutInFrontMenu).performClick();
		// The first Back only closes the section, which is posted to the looper; the second, with
		// home shown, finishes the activity.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(homeShown());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void badgeShowsItsCountAndHidesAtZero()
	{
		// A static that the receiver reads when SOCIAL_LOADED arrives; setting it and then
		// broadcasting is how the badge gets its count.
		MainActivity.newSocialMessages = 3;
		broadcast("SOCIAL_LOADED");
		assertEquals("3", ((TextView) activity.findViewById(R.id.socialNotificationCount)).getText().toString());
		assertTrue(activity.findViewById(R.id.socialNotificationCircle).isShown());
		// Only the social badge reacts to this broadcast; the videos badge stays hidden.
		assertFalse(activity.findViewById(R.id.videosNotificationCircle).isShown());

		MainActivity.newSocialMessages = 0;
		broadcast("SOCIAL_LOADED");
		assertFalse(activity.findViewById(R.id.socialNotificationCircle).isShown());
		assertFalse(activity.findViewById(R.id.socialNotificationCount).isShown());
	}

	@Test
	public void licenceServerRefusesSoTheAppIsLockedUntilItCloses() throws Exception
	{
		// The dialog comes only after the started services have run, so runUntil runs them and
		// idles until it exists, for up to 20 s.
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog cannot be cancelled, so the app stays locked until the positive button is
		// tapped, and that finishes the activity.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
