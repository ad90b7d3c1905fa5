package com.brilerex.newlifeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * Plays the system's part that Robolectric leaves out: runs each service the app started, idles
 * the main looper, moves its clock on for the postDelayed waits and gives the AsyncTasks' threads
 * time, until a condition holds or the time runs out. The stand-in web server answers their calls.
 */
final class Host
{
	static int startId = 0;

	@SuppressWarnings("unchecked")
	static void runServices() throws Exception
	{
		StandIn.start();
		Intent started;
		while((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			Robolectric.buildService(cls, started).create().startCommand(0, ++startId);
		}
	}

	/**
	 * Waits until the tasks that earlier tests' services left on the background threads are done,
	 * and drops what they posted to the main looper, so that they no longer fill the lists a test
	 * starts from.
	 */
	static void settle() throws Exception
	{
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		while(pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper().getQueue()).reset();
	}

	/** A quick horizontal stroke across the view, a fling where a gesture detector reads it. */
	static void swipe(View view, float fromX, float toX)
	{
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** A slow drag of 350 px to the left, held still before the release, so the strip snaps and does not fling. */
	static void dragSlowly(View strip)
	{
		long t = SystemClock.uptimeMillis();
		float y = strip.getHeight() / 2f;
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 0, y, 0));
	}

	/**
	 * Where the strip's item starts on the screen once its smooth scroll has ended (no frame is
	 * drawn here to move it).
	 */
	static int restingLeft(ViewGroup strip, int item)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		strip.computeScroll();
		return ((ViewGroup) strip.getChildAt(0)).getChildAt(item).getLeft() - strip.getScrollX();
	}

	/** Returns whether the condition came true within the time. */
	static boolean runUntil(Callable<Boolean> done, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while(true)
		{
			runServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if(done.call())
				return true;
			if(System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}
}
