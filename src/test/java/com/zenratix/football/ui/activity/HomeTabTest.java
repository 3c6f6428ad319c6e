/*
 * Robolectric tests for the home tab: its paged activity list and banner, the city chooser, the
 * scan entry and the search screen with its "more" lists. Each test starts a fresh server and
 * builds the main screen's controller without creating it, so a test can set the located city
 * before openHome calls setup. Screens are moved through the lifecycle by hand, paused and stopped
 * when a child screen opens and restarted to come back, and list waits are written against the
 * server's store. Some tests swap a server handler for one that fails, to check that a failed page
 * keeps the rows and can be asked for again.
 */
package com.zenratix.football.ui.activity;

import static com.zenratix.football.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.StandInPosition;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hugo.android.scanner.CaptureActivity;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.server.Store;
import com.zenratix.football.widget.slider.SliderLayout;
import com.zenratix.football.widget.slider.Tricks.ViewPagerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;
import java.util.List;

/** J10 the home list, J11 its banners, J12 picking the city, J15 scanning, J16 searching. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private StandInServer server;
	/**
	 * Built in start but created only by openHome, so tests can change the located city first.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Set by openHome once the list holds rows.
	 */
	private PullToRefreshListView home;

	@Before
	public void start() throws Exception {
		server = TestServer.start();
		FootBallApplication.needRefresh = false;
		main = Robolectric.buildActivity(MainActivity.class);
	}

	@After
	public void stop() {
		// The located city is static and the city test changes it, so it is put back to 北京 and 131
		// for the next test.
		StandInPosition.city = "北京";
		StandInPosition.cityCode = "131";
		server.stop();
	}

	private void openHome() throws Exception {
		// setup creates, starts and resumes the main screen, which starts the list load.
		main.setup();
		// The list view may not exist until the home tab is built, so the wait checks for it
		// before counting rows.
		Idle.until("the home rows", () -> main.get().findViewById(R.id.job_list) != null
				&& rows((View) main.get().findViewById(R.id.job_list)) > 0);
		home = (PullToRefreshListView) main.get().findViewById(R.id.job_list);
	}

	private String firstTitle() {
		ListView list = home.getRefreshableView();
		// The first data row sits after the list's header views.
		return text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.player_title);
	}

	/** What another user publishes meanwhile. */
	private void publish(String theme) {
		// Added straight to the store, as if another user had published, so only a reload can show
		// it.
		Store.Activity a = new Store.Activity();
		a.playCity = "131";
		a.issuerId = server.store().userByPhone("13800000004").uId;
		a.activityTheme = theme;
		// Play time five days ahead in the store's time format, with the cutoff at the same
		// moment.
		a.playTime = LocalDateTime.now().plusDays(5).format(Store.TIME);
		a.cutoffTime = a.playTime;
		// Cost and people number both become "10".
		a.cost = a.peopleNumber = "10";
		server.store().addActivity(a);
	}

	@Test
	public void homeListPagesByTenReloadsWhenPulledAndItsBannerOpensTheActivity() throws Exception {
		// Nine more on top of the three seeded ones make twelve.
		for (int i = 1; i <= 9; i++) {
			publish("约球" + i);
		}
		openHome();
		// The first page holds ten of the twelve, and scrolling to the end loads the other two.
		assertEquals(10, rows(home));
		scrollToEnd(home);
		Idle.until("page 2", () -> rows(home) == 12);
		publish("新发布的约球");
		// A pull goes back to page one: ten rows, with the newest publish first.
		home.setRefreshing();
		Idle.until("page 1 again", () -> rows(home) == 10 && firstTitle().equals("新发布的约球"));

		SliderLayout slider = (SliderLayout) main.get().findViewById(R.id.slider);
		slider.stopAutoCycle(); // back at the first banner, whatever time the paging took
		// The slider's first child is its pager.
		ViewPagerEx pager = (ViewPagerEx) slider.getChildAt(0);
		// false turns off the smooth scroll, so the jump has no animation to wait for.
		pager.setCurrentItem(0, false);
		// A turn the cycle began never settles under Robolectric and keeps the descriptions hidden,
		// so the first banner's slide itself is tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Slides are matched by their description text, so the tap reaches the first banner
			// wherever the pager placed its view.
			if (text(pager.getChildAt(i), R.id.slider_description_layout).equals("周六朝阳公园约球，还差几个人！")) {
				pager.getChildAt(i).performClick();
			}
		}
		// The banner opens the detail of activity 30001.
		assertEquals("30001", next(main.get(), ActionDetailActivityNew.class).get().getIntent().getStringExtra("aId"));
	}

	@Test
	public void theLocatedOrPickedCityRulesTitleAndList() throws Exception {
		// The device locates to 上海 with code 289 before the home screen is created.
		StandInPosition.city = "上海";
		StandInPosition.cityCode = "289";
		openHome();
		// The title still shows 北京 at first, not the located city.
		assertEquals("北京", text(main.get(), R.id.tv_address));
		// The 积分 tab, once shown, must not swallow the refresh (S1).
		main.get().findViewById(R.id.rb_account).performClick();
		main.get().findViewById(R.id.rb_home).performClick();

		// The city screen marks the located city in tv_choose.
		CityActivity city = openCities();
		Idle.until("the located city", () -> city.findViewById(R.id.tv_choose) != null
				&& "上海".equals(text(city, R.id.tv_choose)));
		// Backing out of the city screen brings the home back on the located 上海, with city 289's
		// activities.
		city.onBackPressed();
		backHome("上海", server.store().activities.get("289"));

		CityActivity again = openCities();
		Idle.until("the city rows", () -> find(again.getWindow().getDecorView(), "广州") != null);
		// Tapping a city row picks it and closes the screen.
		click(again.getWindow().getDecorView(), "广州");
		assertEquals(true, again.isFinishing());
		backHome("广州", server.store().activities.get("257"));

		// 深圳 has no activities: its reply leaves the list out, and the list empties.
		CityActivity none = openCities();
		Idle.until("the city rows", () -> find(none.getWindow().getDecorView(), "深圳") != null);
		click(none.getWindow().getDecorView(), "深圳");
		// The same return path as backHome, with the title checked only after the empty list
		// settles.
		main.restart().start().resume();
		// Waiting for the refresh to end as well keeps the check from passing on a list that is
		// empty only mid-load.
		Idle.until("深圳's empty list", () -> rows(home) == 0 && !home.isRefreshing());
		assertEquals("深圳", text(main.get(), R.id.tv_address));
	}

	@Test
	public void aCityListWithoutCitiesCloses() throws Exception {
		openHome();
		// Without the seeded cities the city request replies with none.
		server.store().seed.remove("cities");
		main.get().findViewById(R.id.tv_address).performClick();
		ActivityController<CityActivity> city = next(main.get(), CityActivity.class);
		Idle.until("the empty list", () -> find(city.get().getWindow().getDecorView(), "暂时没有开通服务的城市~") != null);
		city.get().onBackPressed();
		// After back, the city screen is taken through the rest of its lifecycle so its teardown
		// also runs with an empty list.
		city.pause().stop().destroy();
	}

	private CityActivity openCities() {
		main.get().findViewById(R.id.tv_address).performClick();
		// The main screen is paused and stopped as when a child screen covers it, so backHome's
		// restart runs the path that returns to it.
		main.pause().stop();
		return next(main.get(), CityActivity.class).get();
	}

	private void backHome(String name, List<Store.Activity> shown) throws Exception {
		main.restart().start().resume();
		assertEquals(name, text(main.get(), R.id.tv_address));
		// The list must match the store's activities for that city in count and in first title.
		Idle.until(name + "'s list", () -> rows(home) == shown.size() && firstTitle().equals(shown.get(0).activityTheme));
	}

	@Test
	public void scanIsForUsersAndReloadsTheList() throws Exception {
		openHome();
		// Logged out, the scan entry leads to login.
		plus(main.get(), R.id.tv_add_friend);
		next(main.get(), LoginActivity.class);
		login("13800000002");
		// Published after logging in, so only a reload after the scan can put it at the top.
		publish("扫码后出现的约球");
		plus(main.get(), R.id.tv_add_friend);
		// Returning from the scanner reloads the home list.
		back(main.get(), next(main.get(), CaptureActivity.class).get());
		Idle.until("the reloaded list", () -> firstTitle().equals("扫码后出现的约球"));
	}

	private SearchActivity search;
	private ListView results;

	private View search(String words, int rows) throws Exception {
		// The adapter from before typing is kept so the wait needs a new one, since the old
		// adapter could already hold the same count.
		Object before = results.getAdapter();
		type(search, R.id.filter_edit, words);
		Idle.until(rows + " results for " + words, () -> results.getAdapter() != before
				&& results.getAdapter().getCount() == rows && results.getVisibility() == View.VISIBLE);
		return results;
	}

	private View row(int i) {
		// Rows are built fresh with no convertView, and the index goes straight to the adapter.
		return results.getAdapter().getView(i, null, results);
	}

	/** Opens a row's "more" list, which must show rows rows. */
	private View more(int row, int link, Class<? extends BaseActivity> type, int rows) throws Exception {
		// The link inside the row opens its "more" screen, built with next.
		row(row).findViewById(link).performClick();
		BaseActivity screen = next(search, type).get();
		// The screen's job_list may be absent until its layout loads, so it is checked for before
		// counting.
		Idle.until(rows + " rows", () -> screen.findViewById(R.id.job_list) != null
				&& rows((View) screen.findViewById(R.id.job_list)) == rows);
		return screen.findViewById(R.id.job_list);
	}

	/** The server fails key's requests; a pull of the list ends and keeps its rows rows. */
	private void failedRefresh(String key, View view, int rows) throws Exception {
		// Every request under key now fails with a 503 error until the handler is put back.
		server.on(key, (req, out) -> { throw new StandInServer.ApiError(503, "服务器繁忙"); });
		PullToRefreshListView list = (PullToRefreshListView) view;
		list.setRefreshing();
		// The pull must end rather than spin, and no rows may be lost.
		Idle.until("the failed refresh", () -> !list.isRefreshing() && rows(list) == rows);
	}

	@Test
	public void searchShowsActivitiesTeamsAndPlayersAndOpensEach() throws Exception {
		openHome();
		plus(main.get(), R.id.tv_search);
		search = next(main.get(), SearchActivity.class).get();
		results = (ListView) search.findViewById(R.id.search_listview);
		// "朝阳" gives two rows: row 0 is an activity and opens its detail, row 1 a team and opens
		// its page.
		search("朝阳", 2);
		assertEquals("朝阳公园足球场", text(row(0), R.id.tv_addr));
		row(0).performClick();
		assertEquals("30001", shadowOf(search).getNextStartedActivity().getStringExtra("aId"));
		row(1).performClick();
		TeamDetailActivity team = next(search, TeamDetailActivity.class).get();
		assertEquals("朝阳老炮队", text(team, R.id.nickName));
		assertEquals("踢到踢不动为止", text(team, R.id.idcard));
		// The team's icon has been loaded into its view.
		assertNotNull(((ImageView) team.findViewById(R.id.iv_icon)).getDrawable());
		// A player row opens that user's page with the uId.
		search("小李", 1);
		row(0).performClick();
		assertEquals(server.store().userByPhone("13800000002").uId,
				shadowOf(search).getNextStartedActivity().getStringExtra("uId"));
		// Text that matches nothing shows the tips and hides the results list.
		type(search, R.id.filter_edit, "没有这样的东西");
		Idle.until("the tips", () -> search.findViewById(R.id.tips).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void theMoreListsPageThroughPlayersTeamsAndActivities() throws Exception {
		// Twenty-five extra users, 球友10 to 球友34, with numbers 13900000010 to 13900000034.
		for (int i = 10; i < 35; i++) {
			server.store().newUser("139000000" + i, "", "球友" + i);
		}
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		results = (ListView) search.findViewById(R.id.search_listview);
		search("球友", 3);
		// The players list opens with twenty rows; the other five wait for page 2.
		View players = more(0, R.id.tv_more_team, SearchUserActivity.class, 20);
		// The working handler is kept so it can be put back after the failure.
		StandInServer.Handler users = server.handler("searchUsers");
		failedRefresh("searchUsers", players, 20);
		// a page that the server fails is asked for again at the next end of the list
		scrollToEnd((PullToRefreshListView) players);
		// Lets the failing page request finish before the handler is restored.
		Idle.tasksEnded();
		server.on("searchUsers", users);
		scrollToEnd((PullToRefreshListView) players);
		// Twenty plus the remaining five makes 25 rows.
		Idle.until("page 2 of the players", () -> rows(players) == 25);

		search("队", 3);
		View teamList = more(1, R.id.tv_more_team, SearchTeamActivity.class, 2);
		failedRefresh("searchTeams", teamList, 2);
		ListView teams = ((PullToRefreshListView) teamList).getRefreshableView();
		// The second team row, after the headers, is 海淀雄鹰队.
		assertEquals("海淀雄鹰队", text(teams.getAdapter().getView(teams.getHeaderViewsCount() + 1, null, teams),
				R.id.team_name));

		search("足球", 3);
		// The activities list from the 足球 search opens with four rows.
		more(0, R.id.tv_more_activity, SearchActionActivity.class, 4);
	}
}
