package com.zenratix.football;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.LoginProtocol;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.util.Md5Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TreeMap;

/** What the job tests do on screens: log in, find, type and tap, open the screen the app started. */
public class Screens {

	/** Logs a seed user (password 123456) in the way LoginActivity does. */
	public static UserInfo login(String phone) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("phone", phone);
		// The password goes as the MD5 digest of its plain text, not as the text itself.
		map.put("password", Md5Utils.getMD5("123456".getBytes()));
		UserInfo user = new LoginProtocol().loadInfo(RuntimeEnvironment.getApplication(), map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER).user;
		((FootBallApplication) RuntimeEnvironment.getApplication()).savelogin(user);
		return user;
	}

	/** The shown TextView under root whose text is text, or null. */
	public static TextView find(View root, String text) {
		// isShown leaves out hidden views with the same text, such as those on other pages; the
		// search is depth-first, so the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the text: the first view from it up that handles taps gets the click. */
	public static void click(View root, String text) {
		View v = find(root, text);
		// Needs the text to be shown and some view from it up to have a click listener; otherwise
		// the walk fails.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps an item of the home tab's "+" popup, which closes. */
	public static void plus(Activity main, int item) {
		main.findViewById(R.id.iv_add).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
		// The tap on the item must also have closed the popup.
		assertEquals(false, pop.isShowing());
	}

	/** Builds the activity that from started last, after checking its class. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent, so each started activity is checked and built
		// once.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands what the started activity returned to the one that started it. */
	public static void back(Activity to, Activity started) {
		// The started activity's own intent is handed back as the request it answers.
		shadowOf(to).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	/** Flings the list to its end: it reports its scroll, then that it has stopped. */
	public static void scrollToEnd(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		int end = list.getAdapter().getCount() - 1;
		// At most 50 scrolls of half a screen each, stopping as soon as the last row is visible.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < end; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		// Scrolling from code does not report a scroll state, so the idle state is sent by hand.
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Rows of a list, its headers and footers left aside. */
	public static int rows(ListView list) {
		// No adapter counts as no rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static int rows(View view) {
		return rows(((PullToRefreshListView) view).getRefreshableView());
	}

	/** The screen's list, once its page has loaded in the background and built it. */
	public static PullToRefreshListView jobList(Activity a) throws Exception {
		// The list does not exist until the background page load has built it.
		Idle.until("the list", () -> a.findViewById(R.id.job_list) != null);
		return (PullToRefreshListView) a.findViewById(R.id.job_list);
	}
}
