/*
 * Starts the app's main screen under Robolectric against a fresh test server per test, then checks
 * that the home list shows the server's activities for city "131" and that back presses finish the
 * screen only the second time.
 */
package com.zenratix.football.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.Screens;
import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the start shows the chosen city's activities; two back presses within two seconds leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Created before each test and stopped after it, so every test starts from the server's seed
	 * data.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void homeListsTheCitysActivitiesAndASecondBackPressFinishes() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = Screens.jobList(activity).getRefreshableView();
		// The adapter can be missing or hold only header views until the home reply arrives, so
		// the wait needs both a set adapter and more items than headers.
		Idle.until("the home rows", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount());

		// Counts data rows only: for example, 8 adapter items with 1 header and 1 footer give 6
		// rows.
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertEquals(server.store().activities.get("131").size(), rows);
		// The first data row sits at the position right after the headers, so asking the adapter
		// for that position gives the first activity's view.
		TextView firstTitle = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.player_title);
		assertEquals(server.store().activities.get("131").get(0).activityTheme, firstTitle.getText().toString());

		// After one press the screen must still be running; only the next press, made at once,
		// finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
