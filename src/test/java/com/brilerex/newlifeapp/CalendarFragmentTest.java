/*
 * Exercises the Calendar section against the served events feed, along with the back and leave
 * behaviour it shares with Social and Videos. Setup opens Calendar before CalendarService has
 * loaded any events. It then advances the main looper and waits until the shown CalendarFragment
 * has built its scroll list sv. Tests read rows from that list, click them to fill the event
 * panel, and check the panel's views and the intents its buttons start. The helpers all go through
 * activity.shownFragment and the current view tree, so they see whichever fragment is shown at the
 * moment of the call.
 */
package com.brilerex.newlifeapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Calendar section against the stand-in's events feed (stubs/data/api.serviceu.com). */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest
{
	/**
	 * Full expected order of the list: each month header followed by its events in feed order, as
	 * rows() reports them.
	 */
	static final List<String> ALL = asList("MARCH 2025", "Men's Breakfast", "Youth Game Night", "Couples Workshop",
			"APRIL 2025", "Women's Bible Study", "Youth Car Wash", "Men's Prayer Walk", "Preschool Story Time");

	/**
	 * Path of the events feed, relative to a data root; one test copies it into the temporary
	 * folder and edits it.
	 */
	static final String FEED = "api.serviceu.com/rest/events/occurrences";

	@Rule
	public TemporaryFolder otherData = new TemporaryFolder();

	MainActivity activity;
	/**
	 * The fragment shown right after the menu click, kept so the first test can check it was
	 * replaced once the feed arrived.
	 */
	CalendarFragment openedBeforeTheFeed;

	/** Opens Calendar from its menu entry before the feed is in, then plays the system's part until a list shows. */
	@Before
	public void openCalendar() throws Exception
	{
		Host.settle();
		// eventArray is static; clearing it makes Calendar open with no events, which the first
		// test relies on.
		CalendarService.eventArray.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.calendarLayoutInFrontMenu).performClick();
		openedBeforeTheFeed = calendar();
		// 800 ms covers the 700 ms delay before a calendar fragment builds its list; the wait
		// after it then allows up to 20000 for the feed and the redrawn fragment.
		idle(800);
		assertTrue(Host.runUntil(() -> calendar().sv != null, 20000));
	}

	@After
	public void sampleData()
	{
		// Tests that serve an edited feed set this property; clearing it sends the next test back
		// to stubs/data.
		System.clearProperty("standin.data");
	}

	CalendarFragment calendar()
	{
		return (CalendarFragment) activity.shownFragment;
	}

	void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	LinearLayout list()
	{
		// The rows are the children of the scroll view's first child.
		return (LinearLayout) calendar().sv.getChildAt(0);
	}

	/** Month headers by their text, event rows by their title. */
	List<String> rows()
	{
		List<String> rows = new ArrayList<String>();
		for(int i = 0; i < list().getChildCount(); i++)
		{
			ViewGroup row = (ViewGroup) list().getChildAt(i);
			// A row without a tag is taken as a month header, and its text is read from child 1; a
			// tagged row is an event, and its title is read from the view with id 987987.
			rows.add(((TextView) (row.getTag() == null ? row.getChildAt(1) : row.findViewById(987987))).getText().toString());
		}
		return rows;
	}

	void tap(int id)
	{
		activity.findViewById(id).performClick();
		// Advances the main looper 500 ms after the click, so the work the click posted has run.
		idle(500);
	}

	void openEvent(String title)
	{
		// A title not in the list gives index -1, getChildAt returns null and the click throws,
		// failing the test.
		list().getChildAt(rows().indexOf(title)).performClick();
		idle(100);
	}

	String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int shown(int id)
	{
		return activity.findViewById(id).getVisibility();
	}

	int resource(int id)
	{
		View view = activity.findViewById(id);
		// Reads which drawable resource an ImageView's image, or any other view's background, was
		// created from, so highlight and weekday art can be compared by resource id.
		return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	Intent started()
	{
		Intent started = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity consumes the intent it returns; a chooser is unwrapped to the
		// intent it wraps, so tests check the same thing whether or not the app used a chooser,
		// and the call throws if nothing was started.
		return Intent.ACTION_CHOOSER.equals(started.getAction()) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
	}

	@Test
	public void eventsAppearUnderTheirMonthHeadersAndAHeaderTapOpensNothing()
	{
		// The fragment opened before the feed found no events; CALENDAR_RETRIEVED showed it anew.
		assertNull(openedBeforeTheFeed.sv);
		assertNotSame(openedBeforeTheFeed, calendar());
		assertEquals(ALL, rows());
		// Row 3 of ALL is Couples Workshop: child 2 holds its time span, child 3 its weekday and
		// day, and child 0 two views.
		ViewGroup couples = (ViewGroup) list().getChildAt(3);
		assertEquals("10:00AM to 12:00PM", ((TextView) couples.getChildAt(2)).getText().toString());
		assertEquals("Sat 22", ((TextView) couples.getChildAt(3)).getText().toString());
		assertEquals(2, ((ViewGroup) couples.getChildAt(0)).getChildCount());

		// A month header carries no event: a tap threw (or showed the last event) before.
		list().getChildAt(4).performClick();
		// Clicks APRIL 2025 and then MARCH 2025; neither may open the event panel.
		list().getChildAt(0).performClick();
		idle(100);
		assertEquals(View.GONE, shown(R.id.mainContainer));
	}

	@Test
	public void aFilterShowsItsDepartmentsEventsUnderTheirOwnMonthsAndEveryoneRestoresAll()
	{
		tap(R.id.filterButton);
		assertEquals(View.VISIBLE, shown(R.id.magical_filter_container));

		// The Prayer Walk follows a Youth event of April, yet it gets its own April header.
		tap(R.id.men);
		// Couples Workshop shows under both Men and Women, and the men icon switches to its
		// highlighted drawable.
		assertEquals(asList("MARCH 2025", "Men's Breakfast", "Couples Workshop", "APRIL 2025", "Men's Prayer Walk"), rows());
		assertEquals(R.drawable.men_highlighted, resource(R.id.men));
		// A filtered month header carries no event either.
		list().getChildAt(3).performClick();
		idle(100);
		assertEquals(View.GONE, shown(R.id.mainContainer));
		openEvent("Men's Prayer Walk");
		assertEquals("Men's Prayer Walk", text(R.id.eventTitle));

		// A second tap on men followed by women leaves the women's events and Couples Workshop,
		// each under its month header.
		tap(R.id.men);
		tap(R.id.women);
		assertEquals(asList("MARCH 2025", "Couples Workshop", "APRIL 2025", "Women's Bible Study"), rows());
		tap(R.id.everyone);
		assertEquals(ALL, rows());
		// Everyone brings back every row, and the women icon returns to its plain drawable.
		assertEquals(R.drawable.women, resource(R.id.women));
	}

	@Test
	public void tappingAnEventFillsThePanelAndItsEmailLinkMailsTheContact()
	{
		openEvent("Men's Breakfast");
		assertEquals(View.VISIBLE, shown(R.id.mainContainer));
		assertEquals("Men's Breakfast", text(R.id.eventTitle));
		// Mar 08 2025 is a Saturday, so the panel uses the Saturday art; a one-day event shows the
		// same start and end date.
		assertEquals(R.drawable.calendar_popup_saturday, resource(R.id.dayOfWeek));
		assertEquals(asList("Mar", "08", "Sat Mar 08", "Sat Mar 08", "8:00AM", "9:30AM"), asList(text(R.id.monthOfYear),
				text(R.id.dayOfMonth), text(R.id.startDate), text(R.id.endDate), text(R.id.startTime), text(R.id.endTime)));
		assertEquals("Pancakes, coffee and a short talk. All men welcome.", text(R.id.description).trim());
		assertEquals(asList("Daniel Brooks", "555-555-0142", "men@harborchapel.example", "100 Example Road", "Springfield, OH 45501"),
				asList(text(R.id.contactName), text(R.id.contactPhone), text(R.id.contactEmail), text(R.id.addressOne), text(R.id.addressTwo)));
		// The register button uses the men's variant, matching the event's department.
		assertEquals(R.drawable.calendar_popup_register_button_men, resource(R.id.registerButton));

		tap(R.id.contactEmail);
		Intent email = started();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals("men@harborchapel.example", email.getData().getSchemeSpecificPart());
		// The subject is "Question about " followed by the event title.
		assertEquals("Question about Men's Breakfast", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void registerDirectionsAndAddToCalendarStartTheirIntentsAndRegisterHidesWithoutALink()
	{
		openEvent("Men's Breakfast");
		tap(R.id.registerButton);
		assertEquals("https://events.example/register/mens-breakfast", started().getDataString());
		tap(R.id.getDirectionsButton);
		// The address lines are joined with ", " and URL-encoded into daddr: spaces become %20 and
		// the comma becomes %2C.
		assertEquals("http://maps.google.com?daddr=100%20Example%20Road%2C%20Springfield%2C%20OH%2045501", started().getDataString());
		tap(R.id.addToCalendarButton);
		Intent insert = started();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
		assertEquals("Men's Breakfast", insert.getStringExtra(CalendarContract.Events.TITLE));
		// GregorianCalendar months start at 0, so 2 is March: the begin is 08 Mar 2025 08:00 local
		// time and the end is 09:30.
		assertEquals(new GregorianCalendar(2025, 2, 8, 8, 0).getTimeInMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(new GregorianCalendar(2025, 2, 8, 9, 30).getTimeInMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals(View.VISIBLE, shown(R.id.registerButton));

		openEvent("Youth Game Night");
		// Youth Game Night has no registration link, so its panel hides the button.
		assertEquals(View.GONE, shown(R.id.registerButton));
	}

	/** The details fragment (not joined) shows the same event's description as the panel. */
	@Test
	public void theDetailsFragmentShowsTheDescription()
	{
		openEvent("Men's Breakfast");
		activity.show(new CalendarDetailsFragment());
		idle(100);
		assertEquals("Pancakes, coffee and a short talk. All men welcome.", text(R.id.description).trim());
	}

	/** A tap on the filter button before the list is built threw; now it does nothing, and a tap once the list is there opens the filters. */
	@Test
	public void theFilterButtonWaitsForTheList()
	{
		activity.findViewById(R.id.calendarLayoutInFrontMenu).performClick();
		// The menu click makes a fresh fragment; tap's 500 ms is short of the 700 ms delay, so sv
		// is still null and the filters stay hidden, and 300 ms more brings it to 800 ms, past the
		// delay, so the next tap opens them.
		tap(R.id.filterButton);
		assertNull(calendar().sv);
		assertEquals(View.GONE, shown(R.id.magical_filter_container));
		idle(300);
		tap(R.id.filterButton);
		assertEquals(View.VISIBLE, shown(R.id.magical_filter_container));
	}

	/** An event without an end time showed the event opened before it. */
	@Test
	public void anEventWithoutAnEndTimeShowsItsOwnDetails() throws Exception
	{
		File feed = new File(otherData.getRoot(), FEED);
		feed.getParentFile().mkdirs();
		// Copies the sample feed with the OccurrenceEndTime of 03/14/2025 8:30 PM removed, which
		// the check below shows to be Youth Game Night's.
		Files.writeString(feed.toPath(), Files.readString(new File("stubs/data", FEED).toPath()).replace("<OccurrenceEndTime>03/14/2025 8:30:00 PM</OccurrenceEndTime>", ""));
		System.setProperty("standin.data", otherData.getRoot().getPath());
		// CalendarService is started again so it reads the edited copy; the reopened Calendar then
		// gets 800 ms to build its list.
		activity.startService(new Intent(activity, CalendarService.class));
		Host.runServices();
		Host.settle();
		activity.findViewById(R.id.calendarLayoutInFrontMenu).performClick();
		idle(800);
		// Men's Breakfast is opened first so its end date is on the panel; Youth Game Night must
		// then replace it with "none".
		openEvent("Men's Breakfast");
		openEvent("Youth Game Night");
		assertEquals(asList("Youth Game Night", "Fri Mar 14", "none"), asList(text(R.id.eventTitle), text(R.id.startDate), text(R.id.endDate)));
	}

	@Test
	public void anEventWithoutCityOrStateShowsNoAddressAndNoDirections()
	{
		openEvent("Women's Bible Study");
		// Women's Bible Study has no city or state, so the second address line is empty and no
		// directions button is offered.
		assertEquals("", text(R.id.addressTwo));
		assertEquals(View.GONE, shown(R.id.getDirectionsButton));
	}

	/** Calendar, Social and Videos build their lists 700 ms after they were made, also when they were left by then. */
	@Test
	public void leavingCalendarSocialOrVideosAtOnceDoesNotCrash()
	{
		activity.findViewById(R.id.calendarLayoutInFrontMenu).performClick();
		activity.onBackPressed();
		// 1000 ms passes the 700 ms build delay after the fragment was left.
		idle(1000);
		assertNull(activity.shownFragment);

		activity.findViewById(R.id.socialLayoutInFrontMenu).performClick();
		activity.findViewById(R.id.homeLayoutInFrontMenu).performClick();
		idle(1000);
		assertNull(activity.shownFragment);

		activity.findViewById(R.id.videosLayoutInFrontMenu).performClick();
		// Sent while Videos is shown; the app answers by showing InfoFragment, and Videos' delayed
		// build must not disturb that.
		activity.sendBroadcast(new Intent("SWIPED_LEFT"));
		idle(1000);
		assertTrue(activity.shownFragment instanceof InfoFragment);
	}

	@Test
	public void backClosesThePanelThenGoesHome()
	{
		openEvent("Couples Workshop");
		// The first back hides the panel and keeps Calendar; the second goes home, where no
		// fragment is shown and homeContent is visible.
		activity.onBackPressed();
		idle(500);
		assertEquals(View.GONE, shown(R.id.mainContainer));
		assertTrue(activity.shownFragment instanceof CalendarFragment);
		activity.onBackPressed();
		idle(100);
		assertNull(activity.shownFragment);
		assertEquals(View.VISIBLE, shown(R.id.homeContent));
	}
}
