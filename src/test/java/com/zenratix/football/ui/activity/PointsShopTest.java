/*
 * Tests the 积分 tab's gift shop and the screens it leads to under Robolectric, against a test
 * server restarted for each test. Tests reach the shop through MainActivity or open a screen
 * straight from an intent with open, log in through Screens.login, and read rows by scrolling them
 * into view with row. scrollToEnd scrolls to the last row and reports the list as idle, so the
 * screen loads its next page. Assertions read both the views and the server's Store, whose gifts,
 * users and exchanges record each exchange.
 */
package com.zenratix.football.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.Screens;
import com.zenratix.football.TestServer;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ExchangeProtocol;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.server.Store;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.widget.SwipeMenuPullRefreshListView;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

/** J29–J35: the 积分 tab's gift shop, a gift's exchange, the address, the log, my points and the daily tasks. */
@RunWith(RobolectricTestRunner.class)
public class PointsShopTest {

	/**
	 * A new server for each test, so stock and points start from the seed every time.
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

	/**
	 * Keys and values come in pairs; an odd count runs past the array's end. The sorted map is the
	 * parameter form ExchangeProtocol takes below.
	 */
	private static TreeMap<String, String> map(String... kv) {
		TreeMap<String, String> m = new TreeMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Logs in as LoginActivity does (seed password 123456). */
	private static UserInfo login(String phone) {
		return Screens.login(phone);
	}

	/** The first shown view with the id, for tabs whose hidden fragments use the same ids. */
	private static View shown(View v, int id) {
		// Views of tabs that are not shown stay in the tree with the same ids, so matching only
		// shown views picks the visible tab's copy.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shop list on the 积分 tab once its gifts are in. */
	private static PullToRefreshListView shop(final MainActivity main) throws Exception {
		// Opening the tab builds its views; the shown my_log entry is the sign the shop's page has
		// loaded.
		main.findViewById(R.id.rb_account).performClick();
		Idle.until("the gifts", () -> shown(main.getWindow().getDecorView(), R.id.my_log) != null);
		return (PullToRefreshListView) shown(main.getWindow().getDecorView(), R.id.job_list);
	}

	/** Scrolls row i to the top and gives its view. */
	private static View row(ListView list, int i) {
		// Example: with 1 header, row 0 is list position 1; after setSelection(1) the first
		// visible position is 1, so child 0 is that row.
		int position = list.getHeaderViewsCount() + i;
		list.setSelection(position);
		// Runs the main looper's pending work so the list lays out its new children before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the end and lets the list come to rest there, as a fling does. */
	private static void scrollToEnd(AbsListView.OnScrollListener owner, ListView list) {
		// The last data row is the count minus footers minus one; reporting SCROLL_STATE_IDLE to
		// the screen's own listener is what makes it ask for the next page.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		owner.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A gift's detail screen as ShopHolder opens it, once loaded. */
	private static GiftDetailActivity detail(String gId) throws Exception {
		final GiftDetailActivity detail = open(GiftDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("gId", gId));
		Idle.until("gift " + gId, () -> detail.findViewById(R.id.btn_shop) != null);
		return detail;
	}

	private static Store.Gift gift(StandInServer server, String id) {
		// get() throws if the Store has no gift with that id.
		return server.store().gifts.stream().filter(g -> g.id.equals(id)).findFirst().get();
	}

	@Test
	public void shopShowsTwoGiftsARowPagesOnAndABannerOpensItsGift() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView ptr = shop(main);
		final ListView list = ptr.getRefreshableView();
		// Each shop row holds two gifts: the first row has the 500-point gift with 20 left on its
		// left side and a second gift with 50 left on its right.
		View first = row(list, 0);
		assertEquals("定制足球（5号球）", text(first, R.id.game_name));
		assertEquals("500", text(first, R.id.tv_price));
		assertEquals("20", text(first, R.id.left_tv_1));
		assertEquals("球队训练背心", text(first, R.id.game_name_1));
		assertEquals("50", text(first, R.id.left_tv));
		View second = row(list, 1);
		// The second row's left gift has no stock left, so its button shows the sold-out text and
		// is disabled.
		assertEquals("兑换完毕", text(second, R.id.progress_btn));
		assertFalse(second.findViewById(R.id.progress_btn).isEnabled());

		// At the end, page 2 brings the 11th gift alone into a sixth row.
		scrollToEnd(ptr, list);
		Idle.until("page 2", () -> rows(list) == 6);
		assertEquals("运动毛巾", text(row(list, 5), R.id.game_name));
		View single = row(list, 5);
		// Eleven gifts fill five full rows and one half row; the missing right gift is hidden but
		// keeps its space.
		assertEquals(View.INVISIBLE, single.findViewById(R.id.right_gift).getVisibility());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The banner's description is the first shown view with that id, read after scrolling back
		// to the top where the banner is.
		TextView banner = (TextView) shown(main.getWindow().getDecorView(), R.id.slider_description_layout);
		assertEquals("积分换定制足球", banner.getText().toString());
		((View) banner.getParent()).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20001", next.getStringExtra("gId"));

		// A pull-to-refresh binds the reloaded rows to the views the list reuses: the sold-out gift,
		// back in stock, reads 兑换 again, and the view of the single gift shows a full row whole.
		gift(server, "20003").num = 4;
		ptr.setRefreshing();
		Idle.until("the reload", () -> rows(list) == 5);
		// Passing the old row view as the view to reuse checks that binding clears the sold-out
		// state and not just that a new view is right.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, second, list);
		assertEquals("兑换", text(second, R.id.progress_btn));
		assertTrue(second.findViewById(R.id.progress_btn).isEnabled());
		list.getAdapter().getView(list.getHeaderViewsCount(), single, list);
		assertEquals(View.VISIBLE, single.findViewById(R.id.right_gift).getVisibility());

		// With no gifts left the reply leaves the list out, and a pull empties the shop.
		server.store().gifts.clear();
		ptr.setRefreshing();
		// Both an empty list and an ended refresh are needed, so a pull with no gifts does not
		// leave the list stuck refreshing.
		Idle.until("the empty shop", () -> rows(list) == 0 && !ptr.isRefreshing());
	}

	@Test
	public void exchangingOnTheDetailSpendsPointsAndStockEachTime() throws Exception {
		// This user starts with 620 points and the gift costs 200, so two exchanges leave 220
		// points and stock falls from 50 to 48.
		login("13800000001");
		final GiftDetailActivity detail = detail("20002");
		assertEquals("消耗积分:200", text(detail.getWindow().getDecorView(), R.id.tv_need_account));
		assertEquals("剩余数量:50", text(detail.getWindow().getDecorView(), R.id.tv_num));

		detail.findViewById(R.id.btn_shop).performClick();
		Idle.until("the exchange", () -> "申请兑换成功".equals(toast()));
		assertEquals("剩余数量:49", text(detail.getWindow().getDecorView(), R.id.tv_num));
		detail.findViewById(R.id.btn_shop).performClick();
		// The second exchange would show the same toast as the first, so this wait watches the
		// stock text instead.
		Idle.until("the second exchange", () -> text(detail.getWindow().getDecorView(), R.id.tv_num).equals("剩余数量:48"));
		assertEquals("220", FootBallApplication.user.account);
		assertEquals("220", server.store().userByPhone("13800000001").account);
		assertEquals(48, gift(server, "20002").num);
		assertEquals(2, server.store().exchanges.size());
	}

	@Test
	public void detailRefusesWithoutEnoughPointsSoldOutOffTheShelfOrLogin() throws Exception {
		// Without a login the exchange button only opens LoginActivity.
		GiftDetailActivity boots = detail("20004");
		boots.findViewById(R.id.btn_shop).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(boots).getNextStartedActivity().getComponent().getClassName());
		login("13800000001");
		// Boots cost 1500 of 620 points.
		boots.findViewById(R.id.btn_shop).performClick();
		// The stock stays at 5 after the refused exchange, so nothing was sent to the server.
		assertEquals("你的积分不足", toast());
		assertEquals(5, gift(server, "20004").num);

		// A sold-out gift and a gift taken off sale each show their own button text with the
		// button disabled.
		String[][] cases = {{"20003", "兑换完毕"}, {"20006", "商品下架"}};
		for (String[] c : cases) {
			GiftDetailActivity detail = detail(c[0]);
			assertEquals(c[1], text(detail.getWindow().getDecorView(), R.id.btn_shop));
			assertFalse(detail.findViewById(R.id.btn_shop).isEnabled());
		}
	}

	@Test
	public void exchangeFromTheListAsksForLoginFirstThenSpends() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = shop(main).getRefreshableView();
		final View first = row(list, 0);
		first.findViewById(R.id.progress_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The button stays enabled after the login prompt, so the same row can be tapped again
		// once logged in.
		assertTrue(first.findViewById(R.id.progress_btn).isEnabled());

		login("13800000001");
		first.findViewById(R.id.progress_btn).performClick();
		Idle.until("the exchange", () -> "兑换成功".equals(toast()));
		// The row shows the stock falling from 20 to 19 and disables the button; the server's 120
		// points are 620 minus the 500-point price.
		assertEquals("19", text(first, R.id.left_tv_1));
		assertFalse(first.findViewById(R.id.progress_btn).isEnabled());
		assertEquals(19, gift(server, "20001").num);
		assertEquals("120", server.store().userByPhone("13800000001").account);

		// The boots on the second row cost more than the 620 points the app knows of.
		row(list, 1).findViewById(R.id.progress_btn_1).performClick();
		assertEquals("您的积分不足", toast());
		assertEquals(5, gift(server, "20004").num);
	}

	@Test
	public void addressIsCheckedFieldByFieldAndThenLetsTheExchangeThrough() throws Exception {
		// This user has no delivery address yet, so the first exchange is refused until one is
		// saved.
		login("13800000002");
		final GiftDetailActivity detail = detail("20005");
		detail.findViewById(R.id.btn_shop).performClick();
		Idle.until("the refusal", () -> "请先填写收货地址".equals(toast()));

		GiftAddressActivity address = open(GiftAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GiftAddressActivity.class));
		int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_id, R.id.et_address};
		String[] missing = {"请输入收货人姓名", "请输入收货人电话", "请输入邮政编码", "请输入收货地址"};
		String[] values = {"李明", "13800000002", "200030", "上海市徐汇区龙腾大道2号"};
		// Each save attempt names and focuses the first empty field, in the order name, phone,
		// postcode, address; filling it moves the check to the next field.
		for (int i = 0; i < fields.length; i++) {
			address.findViewById(R.id.btn_ip).performClick();
			assertEquals(missing[i], toast());
			assertTrue(address.findViewById(fields[i]).hasFocus());
			((EditText) address.findViewById(fields[i])).setText(values[i]);
		}
		address.findViewById(R.id.btn_ip).performClick();
		Idle.until("the save", () -> "保存成功".equals(toast()));
		assertTrue(address.isFinishing());
		assertEquals("上海市徐汇区龙腾大道2号", server.store().userByPhone("13800000002").recAddress);
		assertEquals("200030", FootBallApplication.user.recZipCode);

		detail.findViewById(R.id.btn_shop).performClick();
		Idle.until("the exchange", () -> "申请兑换成功".equals(toast()));
		// With the address saved, the same exchange now goes through and takes its points on the
		// server.
		assertEquals("40", server.store().userByPhone("13800000002").account);
	}

	@Test
	public void exchangeLogListsMineNewestFirstAndPages() throws Exception {
		login("13800000002");
		// A user with no exchanges gets the empty-log message.
		final ShopLogActivity none = open(ShopLogActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopLogActivity.class));
		Idle.until("the empty page", () -> hasText(none.getWindow().getDecorView(), "您还没有兑换过任何礼品~"));

		UserInfo user = login("13800000001");
		// Eleven exchanges made straight through ExchangeProtocol, each of which must reply status
		// 200; the last, 20009, is the newest.
		for (String id : new String[] {"20011", "20008", "20008", "20008", "20008", "20008", "20008", "20008", "20008", "20008", "20009"}) {
			assertEquals(200, new ExchangeProtocol().loadInfo(RuntimeEnvironment.getApplication(),
					map("cId", id, "uId", user.uId, "accessToken", user.accessToken), BaseProtocol.ResultType.USE_DATA_FROM_SERVER).status);
		}
		final ShopLogActivity log = open(ShopLogActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopLogActivity.class));
		Idle.until("the log", () -> log.findViewById(R.id.swipe_list) != null);
		SwipeMenuPullRefreshListView ptr = (SwipeMenuPullRefreshListView) log.findViewById(R.id.swipe_list);
		final ListView list = ptr.getRefreshableView();
		View newest = row(list, 0);
		assertEquals("足球袜两双", text(newest, R.id.tv_title));
		assertEquals("消耗: 80积分", text(newest, R.id.tv_pay));
		assertTrue(text(newest, R.id.tv_time).startsWith("兑换时间: 20"));
		// The first page holds ten entries; scrolling to the end loads the eleventh.
		assertEquals(10, rows(list));
		scrollToEnd(ptr, list);
		Idle.until("page 2", () -> rows(list) == 11);
	}

	/**
	 * Depth-first like find: only a shown text view with exactly this text counts.
	 */
	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (hasText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void myPointsChartTheMonthsAndOpeningTheAppDoesTodaysFirstTaskOnce() throws Exception {
		login("13800000001");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the app while logged in sends one app-open event, which raises the account from
		// 620 to 625.
		Idle.until("the app-open event", () -> server.store().events.size() == 1);
		synchronized (server.store()) { // until the call is done
			assertEquals("625", server.store().userByPhone("13800000001").account);
		}
		shop(main);
		shown(main.getWindow().getDecorView(), R.id.my_account).performClick();
		final MyAccountActivity account = open(MyAccountActivity.class, shadowOf(main).getNextStartedActivity());
		Idle.until("my points", () -> account.findViewById(R.id.user_account) != null);
		assertEquals("625", text(account.getWindow().getDecorView(), R.id.user_account));
		// The points screen draws its monthly chart as a GraphicalView inside line_chart.
		assertTrue(((LinearLayout) account.findViewById(R.id.line_chart)).getChildAt(0) instanceof GraphicalView);

		account.findViewById(R.id.tv_need_account).performClick();
		final MyTaskActivity tasks = open(MyTaskActivity.class, shadowOf(account).getNextStartedActivity());
		Idle.until("the tasks", () -> tasks.findViewById(R.id.job_list) != null);
		// The app-open event counts as one of three daily tasks.
		assertEquals("每日任务: 1/3", text(tasks.getWindow().getDecorView(), R.id.tv_need_account));

		// A second app start the same day sends another event, but the account stays at 625, so
		// the task's points are given only once a day.
		Robolectric.buildActivity(MainActivity.class).setup();
		Idle.until("the second app-open event", () -> server.store().events.size() == 2);
		synchronized (server.store()) {
			assertEquals("625", server.store().userByPhone("13800000001").account);
		}
	}
}
