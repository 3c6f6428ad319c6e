package com.zenratix.football;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the main looper until a condition holds, while the app's background work and the server answer. */
public class Idle {

	public static void until(String what, Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds; the condition is checked after each pass over the main
		// looper.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The short sleep lets background threads and the server make progress between passes.
			Thread.sleep(20);
		}
	}

	/** Waits for the AsyncTasks started so far, which run one after another, and runs what they posted. */
	public static void tasksEnded() throws Exception {
		CountDownLatch ended = new CountDownLatch(1);
		// AsyncTask.execute uses the serial executor, so this runnable runs only after every task
		// queued before it; the idle that follows runs what those tasks posted back.
		AsyncTask.execute(ended::countDown);
		if (!ended.await(20, TimeUnit.SECONDS)) {
			throw new AssertionError("timed out waiting for the tasks");
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
