/*
 * Robolectric tests for the friends, profile, chat, jokes and discovery screens, each run against
 * a fresh test server whose store the tests seed directly, for example with befriend or added
 * chats, before logging in. The helpers wait for views that appear after asynchronous loads
 * (await), unwrap pull-to-refresh lists (list) and index adapter rows past any header views (rows,
 * row, column). That way row 0 is always the first data row. toast waits for a toast's text, and
 * send types into the dialog opened last. After each test the server stops and StandInPosition
 * goes back to fixed coordinates, so a test that moves it cannot affect later ones.
 */
package com.zenratix.football.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.StandInPosition;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.Screens;
import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.server.Store;
import com.zenratix.football.ui.fragment.JokesFragment;
import com.zenratix.football.widget.FaceRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/**
 * Players, friends, chat and discovery: J26 my friends, J27 a profile (add, accept, remove), J28
 * chat, J36 jokes, J37 a joke's detail, J38 players nearby, J39 recommended players. The seed's
 * players: 老王 …01, 小李 …02, 阿杰 …03, 小美 …04.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private StandInServer server;
	private Store store;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		// The store is kept so tests can seed it and later check what the screens sent.
		store = server.store();
	}

	@After
	public void stopServer() {
		server.stop();
		// Restores the position that playersNearTheReportedPositionComeNearestFirst changes, so
		// every test starts from the same reported position.
		StandInPosition.latitude = 39.9042;
		StandInPosition.longitude = 116.4074;
	}

	private String uId(String phone) {
		// The two-digit suffix completes the seed phone, for example "03" gives 13800000003.
		return store.userByPhone("138000000" + phone).uId;
	}

	/** Logs the seed player 138000000<phone> in as LoginActivity does. */
	private static void logIn(String phone) {
		Screens.login("138000000" + phone);
	}

	private static View await(final Activity a, final int id) throws Exception {
		// Views filled in after a network load may not exist yet when setup() returns, so this
		// waits until findViewById finds one.
		Idle.until("view " + id, () -> a.findViewById(id) != null);
		return a.findViewById(id);
	}

	private static ListView list(View view) {
		// A PullToRefreshListView wraps a ListView, and the adapter, header counts and selection
		// used below live on the inner list.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	private static int rows(ListView list) {
		// The adapter's count includes header and footer views, for example 5 with one header and
		// one footer gives 3 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the list's adapter makes it, with the app's listeners on it. */
	private static View row(ListView list, int i) {
		// Passing null as the convertView makes the adapter build a new row, and clicks on it
		// reach the listeners the adapter sets, even though the row is not attached to the list.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String[] column(ListView list, int id) {
		// Each cell comes from a freshly built row, so the array reflects the adapter's current
		// data in its order.
		String[] texts = new String[rows(list)];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = text(row(list, i), id);
		}
		return texts;
	}

	private static void toast(final String text) throws Exception {
		// Only the latest toast is compared, so the wait ends once this text is the one most
		// recently shown.
		Idle.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types into the dialog last opened and sends. */
	private static void send(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText(text);
		dialog.findViewById(R.id.btn_send_comment).performClick();
	}

	/** 发现's page, chosen on its tab. */
	private static ListView discovery(final MainActivity main, int position) throws Exception {
		main.findViewById(R.id.rb_discovery).performClick();
		((ViewGroup) ((ViewGroup) await(main, R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
		// The wait below depends on getItem returning the fragment that is on screen, since it
		// needs that fragment's view to appear.
		final Fragment page = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(position);
		Idle.until("the page", () -> page.getView() != null && page.getView().findViewById(R.id.job_list) != null);
		return list(page.getView().findViewById(R.id.job_list));
	}

	@Test
	public void friendsAreSortedByPinyinInLetterSectionsAndFilteredByPinyinOrName() throws Exception {
		// Friends are added out of name order, so the sorted order checked below has to come from
		// the screen.
		for (String phone : new String[] { "04", "02", "03" }) {
			store.befriend(uId("01"), uId(phone));
		}
		logIn("01");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_my).performClick();
		await(main, R.id.my_firends).performClick();
		ActivityController<ContactActivityNew2> screen = Robolectric.buildActivity(ContactActivityNew2.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ContactActivityNew2 contacts = screen.get();
		final ListView list = list(await(contacts, R.id.friend_listview));

		// ajie, xiaoli, xiaomei: a letter header on the first row of each letter.
		assertArrayEquals(new String[] { "阿杰", "小李", "小美" }, column(list, R.id.cityName));
		// Row 1 (小李) is the first X row, so it shows the X header, and 小美 on row 2 shares the
		// letter and hides it.
		assertEquals("X", text(row(list, 1), R.id.sectionTextView));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.sectionTextView).getVisibility());
		// The index bar's X (the 24th of A-Z and #) jumps to the first X row.
		View bar = contacts.findViewById(R.id.MyLetterListView01);
		// The bar has 27 equal cells, A–Z then #, so X is cell index 23 and y = height × 23.5 / 27
		// is its middle; with a height of 270 the touch lands at y = 235, inside cell 230–240.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 23.5f / 27, 0));
		Idle.until("the jump", () -> list.getSelectedItemPosition() == 1);

		EditText filter = (EditText) contacts.findViewById(R.id.filter_edit);
		// The filter matches a pinyin prefix, a Chinese character and upper-case pinyin ("JIE"
		// finds ajie), and each case must leave exactly that one friend.
		for (final String[] c : new String[][] { { "xiaom", "小美" }, { "李", "小李" }, { "JIE", "阿杰" } }) {
			filter.setText(c[0]);
			Idle.until("filter " + c[0], () -> rows(list) == 1 && c[1].equals(text(row(list, 0), R.id.cityName)));
		}
		filter.setText("");
		Idle.until("all again", () -> rows(list) == 3);

		row(list, 0).performClick();
		// Once the filter is cleared, row 0 is 阿杰 again, and tapping it starts a screen with his
		// id as tId.
		assertEquals(uId("03"), shadowOf(contacts).getNextStartedActivity().getStringExtra("tId"));
		// The letter overlay leaves the window manager with the screen.
		ShadowWindowManagerImpl windows = Shadow.extract(contacts.getSystemService(Context.WINDOW_SERVICE));
		// The letter overlay is the only TextView added to the window manager, and destroying the
		// screen must remove it.
		assertEquals(1, windows.getViews().stream().filter(v -> v instanceof TextView).count());
		screen.destroy();
		assertEquals(0, windows.getViews().stream().filter(v -> v instanceof TextView).count());
	}

	@Test
	public void aRowTappedWhileTheNextSearchRunsIsTheOneShown() throws Exception {
		store.befriend(uId("01"), uId("02"));
		store.befriend(uId("01"), uId("04"));
		logIn("01");
		// Both contact screens take type 2 and must behave the same way when a row is tapped
		// during a search.
		for (Class<? extends Activity> screen : Arrays.asList(ContactActivityNew.class, ContactActivityNew2.class)) {
			Activity contacts = Robolectric.buildActivity(screen, new Intent().putExtra("type", 2)).setup().get();
			final ListView list = list(await(contacts, R.id.friend_listview));
			EditText filter = (EditText) contacts.findViewById(R.id.filter_edit);
			filter.setText("xiaom");
			Idle.until("小美 alone", () -> rows(list) == 1);
			filter.setText("Z"); // no one; 小美's row is still shown when this search is done
			CountDownLatch searched = new CountDownLatch(1);
			// Tasks on SERIAL_EXECUTOR run one after another, so this latch is released only after
			// any filter task already queued there.
			AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
			assertTrue(searched.await(20, TimeUnit.SECONDS));
			// The search for "Z" finds no one, yet the row built from the adapter still has to
			// open 小美's profile.
			row(list, 0).findViewById(R.id.riv_icon).performClick();
			assertEquals(uId("04"), shadowOf(contacts).getNextStartedActivity().getStringExtra("uId"));
		}
	}

	@Test
	public void withTheServerGoneTheFriendsStayFilterableAndBackClosesTheChat() throws Exception {
		store.befriend(uId("01"), uId("02"));
		store.befriend(uId("01"), uId("03"));
		logIn("01");
		ContactActivity friends = Robolectric.buildActivity(ContactActivity.class).setup().get();
		final PullToRefreshListView refresh = (PullToRefreshListView) await(friends, R.id.job_list);
		final ListView list = list(refresh);
		// With the server gone the refresh fails, and the friends from the first load must remain
		// in the list.
		server.stop();
		refresh.setRefreshing();
		Idle.until("the failed refresh", () -> !refresh.isRefreshing());
		((EditText) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).setText("阿"); // the filter box
		// Only 阿杰's name starts with 阿, so he is the one row left.
		assertArrayEquals(new String[] { "阿杰" }, column(list, R.id.tv_name));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("tId", uId("02")).putExtra("tName", "小李")).setup().get();
		// The chat's history load fails without the server, and the test waits for the retry text
		// to appear.
		Idle.until("the failed load", () -> Screens.find(chat.getWindow().getDecorView(), "加载失败，点击重试") != null);
		// Both the down and the up events are dispatched, as a real back press produces them.
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aFriendRequestIsAcceptedUnderMessagesFriendRequests() throws Exception {
		Intent profileOfJie = new Intent().putExtra("uId", uId("03"));
		UserInfoActivity guest = Robolectric.buildActivity(UserInfoActivity.class, profileOfJie).setup().get();
		// No one is logged in yet, so adding a friend only shows the join toast and opens
		// LoginActivity.
		await(guest, R.id.btn_add).performClick();
		assertEquals("想认识更多球友？赶快加入我们吧。", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		logIn("01");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileOfJie).setup().get();
		View add = await(profile, R.id.btn_add);
		add.performClick();
		toast("好友申请成功");
		// The add button is disabled after a successful request, so the same request cannot be
		// sent twice from this screen.
		assertFalse(add.isEnabled());
		assertTrue(store.requestsTo(uId("03")).contains(uId("01")));

		logIn("03");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		await(messages, R.id.tv_friend).performClick();
		// The request list is built from the intent that MessageActivity started when friend
		// requests were tapped.
		ApplyActivity applys = Robolectric.buildActivity(ApplyActivity.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		final ListView list = list(await(applys, R.id.job_list));
		assertEquals("老王", text(row(list, 0), R.id.tv_name));
		row(list, 0).findViewById(R.id.btn_yes).performClick();
		// An accepted request leaves the list, and the store must now list 老王 as 阿杰's friend.
		Idle.until("accepted", () -> rows(list) == 0);
		assertTrue(store.friendsOf(uId("03")).contains(uId("01")));
	}

	@Test
	public void aFriendRemovedOnTheirProfileLeavesTheList() throws Exception {
		store.befriend(uId("01"), uId("02"));
		store.befriend(uId("01"), uId("03"));
		logIn("01");
		ContactActivityNew2 contacts = Robolectric.buildActivity(ContactActivityNew2.class,
				new Intent().putExtra("type", 2)).setup().get();
		final ListView list = list(await(contacts, R.id.friend_listview));
		// Sorted by pinyin, row 0 is 阿杰 and row 1 is 小李, so this opens 小李's profile.
		row(list, 1).findViewById(R.id.riv_icon).performClick();
		// The profile is started for a result, which is how the list learns on return that it must
		// reload.
		ShadowActivity.IntentForResult opened = shadowOf(contacts).getNextStartedActivityForResult();

		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, opened.intent).setup().get();
		TextView remove = (TextView) await(profile, R.id.btn_add);
		assertEquals("解除好友关系", remove.getText().toString());
		remove.performClick();
		toast("删除好友成功");
		assertEquals("加好友", remove.getText().toString());
		assertFalse(store.friendsOf(uId("01")).contains(uId("02")));

		profile.onBackPressed();
		// Robolectric does not deliver results between activities by itself, so the profile's
		// result code and intent are handed to the contacts screen here.
		shadowOf(contacts).receiveResult(opened.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		Idle.until("the list without 小李", () -> rows(list) == 1);
		assertEquals("阿杰", text(row(list, 0), R.id.cityName));
	}

	@Test
	public void chatHistoryPagesOlderMessagesAndASentMessageReachesTheOtherSide() throws Exception {
		// Twenty messages from 小李 to 老王, with 消息20 the newest.
		for (int i = 1; i <= 20; i++) {
			store.chats.add(new Store.ChatMessage(uId("02"), uId("01"), "消息" + i));
		}
		logIn("01");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("tId", uId("02")).putExtra("tName", "小李")).setup().get();
		final ListView list = list(await(chat, R.id.listview));
		// The first page holds the 15 newest messages, 消息6 to 消息20, in time order with the newest
		// at the bottom.
		assertEquals(15, rows(list));
		assertEquals("消息20", text(row(list, 14), R.id.tv_text));
		// Reaching the end loads the 5 older messages, giving 20 rows with 消息1 on top.
		chat.onLastItemVisible();
		Idle.until("the older page", () -> rows(list) == 20);
		assertEquals("消息1", text(row(list, 0), R.id.tv_text));

		final EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("明天踢球吗");
		chat.findViewById(R.id.btn_send).performClick();
		// A sent message is appended as row 20 and the input box is cleared.
		Idle.until("the sent message", () -> rows(list) == 21 && input.length() == 0);
		assertEquals("明天踢球吗", text(row(list, 20), R.id.tv_text));

		// Nothing is sent without text; a refused send says so.
		chat.findViewById(R.id.btn_send).performClick();
		// Gives 老王 a new token in the store, after which the send below is refused.
		store.newToken(store.user(uId("01")));
		input.setText("在吗");
		chat.findViewById(R.id.btn_send).performClick();
		toast("留言失败");
		// 20 seeded messages plus the one sent above; neither the empty send nor the refused one
		// was stored.
		assertEquals(21, store.chats.size());

		// Back closes the emoji panel first.
		chat.findViewById(R.id.btn_face).performClick();
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The check expects hideFaceView to find nothing left to hide, because back has already
		// closed the panel.
		assertFalse(((FaceRelativeLayout) chat.findViewById(R.id.FaceRelativeLayout)).hideFaceView());

		logIn("02");
		ChatActivity other = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("tId", uId("01")).putExtra("tName", "老王")).setup().get();
		// Of the 21 stored messages, 小李's first page shows the newest 15, with 明天踢球吗 last at row
		// 14.
		assertEquals("明天踢球吗", text(row(list(await(other, R.id.listview)), 14), R.id.tv_text));
	}

	@Test
	public void jokesArePraisedOnceCommentedSharedAndPaged() throws Exception {
		logIn("01");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = discovery(main, 0);
		// The first page shows 10 jokes and the next adds 2, for 12 in all.
		assertEquals(10, rows(list));
		((JokesFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(0))
				.onLastItemVisible();
		Idle.until("the second page", () -> rows(list) == 12);

		Store.Joke newest = store.jokes.get(0);
		View row = row(list, 0);
		row.findViewById(R.id.ll_praise).performClick();
		toast("点赞成功");
		row.findViewById(R.id.ll_praise).performClick();
		assertEquals("已经赞过了，亲", ShadowToast.getTextOfLatestToast());
		// Both the screen and the store show 14 after the two taps, since the second praise is
		// refused.
		assertEquals("(14)", text(row, R.id.tv_praise_num));
		assertEquals(14, newest.praiseNum);

		row.findViewById(R.id.ll_comment).performClick();
		// An empty comment is refused with a toast and the dialog stays open for the next send.
		send("");
		toast("请输入评论内容");
		send("哈哈哈");
		toast("评论成功");
		assertEquals("(1)", text(row, R.id.tv_comment_num));
		assertEquals("哈哈哈", newest.comments.get(0).content);

		row.findViewById(R.id.ll_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq).performClick();
		toast("分享成功");
		// Sharing through QQ is counted on both the row and the store.
		assertEquals("(4)", text(row, R.id.tv_share_num));
		assertEquals(4, newest.shareNum);
		// A row's share dialog shares its own joke, also when opened again after another row's.
		row(list, 1).findViewById(R.id.ll_share).performClick();
		row.findViewById(R.id.ll_share).performClick();
		assertEquals(newest.content, UMServiceFactory.getUMSocialService("com.umeng.share").getShareContent());
	}

	@Test
	public void aJokesDetailPagesCommentsTakesRepliesAndOnePraise() throws Exception {
		Store.Joke joke = store.jokes.get(0);
		for (int i = 1; i <= 25; i++) {
			// Inserting at index 0 puts 评论25 first among the 25 comments, more than the 20 of one
			// page.
			joke.comments.add(0, store.newComment(uId("02"), "评论" + i));
		}
		logIn("01");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		row(discovery(main, 0), 0).performClick();
		JokeDetailActivity detail = Robolectric.buildActivity(JokeDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = list(await(detail, R.id.job_list));
		assertEquals(20, rows(list));
		// A page that the server fails is asked for again at the next end of the list.
		StandInServer.Handler comments = server.handler("comments");
		// Every comments request now fails with a 503, until the saved handler is put back below.
		server.on("comments", (req, out) -> { throw new StandInServer.ApiError(503, "服务器繁忙"); });
		detail.onLastItemVisible();
		// Waits for the failed request to finish, so the retry below is a separate request.
		Idle.tasksEnded();
		server.on("comments", comments);
		detail.onLastItemVisible();
		// The page that failed is requested again rather than skipped, bringing the list to 25
		// rows.
		Idle.until("the second page", () -> rows(list) == 25);
		View comment = row(list, 0);
		assertEquals("评论25", text(comment, R.id.tv_content));
		// The comment was created moments before, and its time is shown as 1分钟前.
		assertEquals("1分钟前", text(comment, R.id.tv_time));

		detail.findViewById(R.id.ll_praise).performClick();
		toast("点赞成功");
		// The second praise is refused on the screen, before any request.
		detail.findViewById(R.id.ll_praise).performClick();
		assertEquals("已经赞过了，亲", ShadowToast.getTextOfLatestToast());
		// The praise count is read from the detail screen's header, outside the list rows.
		assertEquals("14", text(detail.getWindow().getDecorView(), R.id.tv_prase_number));
		assertEquals(14, joke.praiseNum);

		comment.findViewById(R.id.comment_like).performClick();
		toast("点赞成功");
		comment.findViewById(R.id.comment_like).performClick();
		assertEquals("您已经点过赞了,亲", ShadowToast.getTextOfLatestToast());
		// Only one like is stored, since the second tap is refused on the screen.
		assertEquals(1, joke.comments.get(0).likedBy.size());

		comment.findViewById(R.id.tv_send_comment).performClick();
		send("同感");
		toast("评论成功");
		// After a reply is sent, the reply dialog's input box is cleared.
		assertEquals("", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_content));
		assertEquals("同感", joke.comments.get(0).replies.get(0).content);

		detail.findViewById(R.id.ll_comment).performClick();
		send("");
		toast("请输入评论内容");
		send("好笑");
		// After the new comment, the list shows a first page of 20 again, with the new comment on
		// top.
		Idle.until("the new comment on top", () -> rows(list) == 20 && text(row(list, 0), R.id.tv_content).equals("好笑"));
	}

	@Test
	public void playersNearTheReportedPositionComeNearestFirst() throws Exception {
		// The position is set before MainActivity starts, so this is the position the app reports
		// to the server.
		StandInPosition.latitude = 31.2304;
		StandInPosition.longitude = 121.4737;
		logIn("01");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = discovery(main, 1);
		// Players come nearest first, and 小美 reports the same spot, so she is 0m away.
		assertArrayEquals(new String[] { "小美", "小李", "阿杰" }, column(list, R.id.tv_name));
		assertEquals("0m", text(row(list, 0), R.id.tv_range));
		assertEquals(31.2304, store.positions.get(uId("01"))[0], 1e-9);

		View row = row(list, 1);
		row.performClick();
		// Tapping the row opens the profile with uId, and the row's member button opens a chat
		// with tId.
		assertEquals(uId("02"), shadowOf(main).getNextStartedActivity().getStringExtra("uId"));
		row.findViewById(R.id.item_member_btn).performClick();
		assertEquals(uId("02"), shadowOf(main).getNextStartedActivity().getStringExtra("tId"));
	}

	@Test
	public void recommendedPlayersAreThoseNotYetFriendsAndCanBeAsked() throws Exception {
		store.befriend(uId("01"), uId("02"));
		logIn("01");
		ListView list = discovery(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		// 小李 is already a friend and 老王 is the user himself, so only 阿杰 and 小美 are recommended.
		assertArrayEquals(new String[] { "阿杰", "小美" }, column(list, R.id.tv_name));
		// The phone is shown with its middle four digits replaced by stars.
		assertEquals("手机联系人：138****0003", text(row(list, 0), R.id.tv_from));

		row(list, 0).findViewById(R.id.btn_add).performClick();
		toast("好友申请成功");
		assertTrue(store.requestsTo(uId("03")).contains(uId("01")));
	}
}
