/*
 * Drives the activity detail, member, invitation, collection and my-activities screens against a
 * local server and asserts both on views and on the server's Store objects, which the tests also
 * change before building screens. Each test starts with a fresh server, a logged-out application
 * and needRefresh cleared. The helpers at the end build each next screen from the intent the
 * previous one started, hand results back with receiveResult, read list rows through adapters past
 * their headers, and compare the latest toast. Background work is awaited with Idle.until polling
 * the main looper, so most checks follow a wait on a toast, a row count or a store change.
 */
package com.zenratix.football.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photo.CropImageActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.Screens;
import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.server.Store;
import com.zenratix.football.server.User;
import com.zenratix.football.ui.adapter.DiscoveryFragmentPagerAdapter;
import com.zenratix.football.widget.SwipeMenuPullRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** J19–J25, J48, J49: the jobs around one activity, and my activities. */
@RunWith(RobolectricTestRunner.class)
public class ActionMoreTest {

	private StandInServer server;
	/**
	 * The live data the server answers from: changing it before a screen is built changes what
	 * that screen loads, and the tests read it to check what requests did.
	 */
	private Store store;
	private Store.Activity chaoyang;
	private User wang, li, mei;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		store = server.store();
		chaoyang = store.activity("30001"); // 老王's; 小李 and 阿杰 joined
		wang = store.userByPhone("13800000001");
		li = store.userByPhone("13800000002");
		mei = store.userByPhone("13800000004"); // launched 30005 and 30003
		((FootBallApplication) app()).logout();
		FootBallApplication.needRefresh = false; // static: as a new process starts
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aCommentWithAPictureAndAMentionShowsInTheList() throws Exception {
		// Makes wang a friend of li, so the mention picker shows wang in its first row.
		store.befriend(li.uId, wang.uId);
		int before = chaoyang.comments.size();
		login(li);
		ActionDetailActivityNew d = detail();
		click(d, R.id.btn_add_comment);
		click(d, R.id.menu_at);
		// Peeked, not taken: opened below still needs the intent in the queue, and pick is the
		// request to answer with the picker's result.
		Intent pick = shadowOf(d).peekNextStartedActivity();
		ContactActivityNew2 c = opened(d, ContactActivityNew2.class);
		Idle.until("the friends", () -> c.findViewById(R.id.friend_listview) != null);
		ListView friends = (ListView) c.findViewById(R.id.friend_listview);
		// Tapping the first friend row sets the picker's result.
		friends.getAdapter().getView(0, null, friends).performClick();
		shadowOf(d).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		((EditText) d.findViewById(R.id.et_sendmessage)).append("好球");
		addPicture(d);
		click(d, R.id.menu_send);
		// before counts the store's comments, so one more row means the new comment is listed.
		Idle.until("the comment", () -> toast("发布成功") && rows(d, R.id.comment_list) == before + 1);
		// The new comment is the first row, its mention written before the text.
		assertEquals("@老王/好球", text(row(d, R.id.comment_list, 0), R.id.tv_content));
		// The server stored the mentioned user's id, and the picture below.
		assertEquals(Arrays.asList(wang.uId), chaoyang.comments.get(0).ats);
		assertEquals(1, chaoyang.comments.get(0).pics.size());
	}

	@Test
	public void aCommentWhoseReloadFailsLeavesTheButtonsWorking() throws Exception {
		login(li);
		ActionDetailActivityNew d = detail();
		click(d, R.id.btn_add_comment);
		((EditText) d.findViewById(R.id.et_sendmessage)).append("好球");
		// The reload after the comment fails on the server.
		server.on("activity", (req, out) -> {
			throw new IOException("the reload fails");
		});
		click(d, R.id.menu_send);
		Idle.until("the comment", () -> toast("发布成功"));
		// Waits for the failed reload to end before tapping again, so the check sees the screen as
		// the failure left it.
		Idle.tasksEnded();
		click(d, R.id.btn_add_comment);
		// The bottom buttons hide when the comment box opens, so the button still works.
		assertEquals(View.GONE, d.findViewById(R.id.bottom_buttons).getVisibility());
	}

	@Test
	public void commentPicturesFillTheFreedSlotAndStopAtThree() throws Exception {
		// Logged out, the comment button starts LoginActivity instead, which next asserts.
		ActionDetailActivityNew d = detail();
		click(d, R.id.btn_add_comment);
		next(d, LoginActivity.class);
		login(li);
		// A new detail screen, since the first one was built while logged out.
		d = detail();
		click(d, R.id.btn_add_comment);
		addPicture(d);
		addPicture(d);
		// Frees the first of the two filled slots.
		click(d, R.id.img_comment_1_del);
		// The third picture goes into the freed first slot, so the third slot stays hidden.
		addPicture(d);
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_comment_1).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.img_comment_3).getVisibility());
		addPicture(d);
		// With three pictures the add button only shows a toast.
		click(d, R.id.menu_add_pic);
		assertTrue(toast("最多只能添加三张图片"));
		click(d, R.id.menu_send);
		Idle.until("the comment", () -> !chaoyang.comments.isEmpty());
		// All three pictures reached the server with the comment.
		assertEquals(3, chaoyang.comments.get(0).pics.size());
	}

	@Test
	public void aCommentIsPraisedOnce() throws Exception {
		// The store's new comment is the first row of the list.
		Store.ActComment comment = store.addComment(chaoyang, wang, "周六见");
		login(li);
		View row = row(detail(), R.id.comment_list, 0);
		row.findViewById(R.id.tv_comment_fav).performClick();
		// The praise count on the row goes from empty to 1.
		Idle.until("the praise", () -> "1".equals(text(row, R.id.tv_comment_fav)));
		assertTrue(toast("点赞成功") && comment.praisedBy.contains(li.uId));
		row.findViewById(R.id.tv_comment_fav).performClick();
		// The second tap is refused, checked right after the tap with no wait.
		assertTrue(toast("已经赞过了，亲"));
	}

	@Test
	public void aTappedPictureOpensFullScreenAtThatPicture() throws Exception {
		Store.ActComment comment = store.addComment(chaoyang, wang, "看图");
		for (String name : new String[] { "act_chaoyang.png", "act_haidian.png", "act_aosen.png" }) {
			// fileBase prefixes each name to make a picture address.
			comment.pics.add(store.fileBase + name);
		}
		ActionDetailActivityNew d = detail();
		// The third of three pictures is item 2, counted from zero.
		row(d, R.id.comment_list, 0).findViewById(R.id.img_three).performClick();
		ViewPager pager = (ViewPager) opened(d, FullScreenShotsActivity.class).findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(((Activity) pager.getContext()).isFinishing());
	}

	@Test
	public void theStarCollectsAndUncollectsAndMyCollectionShowsIt() throws Exception {
		login(li);
		ActionDetailActivityNew d = detail();
		click(d, R.id.cb_fav);
		Idle.until("collected", () -> toast("收藏成功"));
		assertTrue(chaoyang.collectors.contains(li.uId));
		// The logged-in user's collection count follows the star.
		assertEquals(1, FootBallApplication.user.cNum);
		CollectionActivity mine = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		Idle.until("my collection", () -> rows(mine, R.id.job_list) == 1);
		assertEquals(chaoyang.activityTheme, text(row(mine, R.id.job_list, 0), R.id.player_title));
		// Tapping the same star again on the still open detail screen uncollects.
		click(d, R.id.cb_fav);
		Idle.until("uncollected", () -> toast("收藏已取消"));
		assertFalse(chaoyang.collectors.contains(li.uId));
		assertEquals(0, FootBallApplication.user.cNum);
	}

	@Test
	public void sharingAnActivityLinksItAndIsCounted() throws Exception {
		click(detail(), R.id.btn_share);
		// The share dialog's button for one target.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
		Idle.until("the share", () -> toast("分享成功"));
		assertEquals(1, chaoyang.shareNum);
		// The shared link carries the activity's id.
		assertTrue(sharedLink().endsWith("activity.html?id=30001"));
	}

	@Test
	public void thePlaceShowsOnTheMap() throws Exception {
		ActionDetailActivityNew d = detail();
		click(d, R.id.tv_addr);
		LocationActivity map = opened(d, LocationActivity.class);
		assertEquals("朝阳公园足球场", text(map.getWindow().getDecorView(), R.id.tv_title));
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		Idle.until("the marker", () -> !view.getMap().getOverlays().isEmpty());
		// The first overlay is the marker at the place's latitude, within 1e-9.
		assertEquals(39.9434, ((Marker) view.getMap().getOverlays().get(0)).getPosition().latitude, 1e-9);
	}

	@Test
	public void theIssuerRemovesTheFilteredMember() throws Exception {
		chaoyang.comments.clear(); // members and no comments: the label still opens the member list
		login(wang);
		ActionDetailActivityNew d = detail();
		assertEquals("活动还没有人评论,快去发表吧!", Screens.text(d, R.id.tv_had_people));
		click(d, R.id.tv_had_people);
		ActionMemberActivity m = opened(d, ActionMemberActivity.class);
		// The list is built only after the members load.
		Idle.until("the members", () -> m.findViewById(R.id.swipe_list) != null);
		ListView list = ((SwipeMenuPullRefreshListView) m.findViewById(R.id.swipe_list)).getRefreshableView();
		assertEquals(3, list.getAdapter().getCount()); // the filter box and two members
		((EditText) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).setText("阿"); // the filter
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals("阿杰", text(row, R.id.tv_name));
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // the swiped row's delete
		// Removing the only match leaves the filter box as the adapter's single item.
		Idle.until("the removal", () -> list.getAdapter().getCount() == 1);
		// Only li remains a member.
		assertEquals(Arrays.asList(li.uId), chaoyang.members);
	}

	@Test
	public void theIssuerInvitesAFriendWhoFindsTheInvitation() throws Exception {
		// Makes mei wang's only friend, so the invitation screen lists one row.
		store.befriend(wang.uId, mei.uId);
		login(wang);
		Intent members = new Intent(app(), ActionMemberActivity.class).putExtra("aId", "30001").putExtra("isManager", true);
		ActionMemberActivity m = Robolectric.buildActivity(ActionMemberActivity.class, members).setup().get();
		click(m, R.id.tv_right);
		NewTeamTwoActivity invite = opened(m, NewTeamTwoActivity.class);
		Idle.until("the friends", () -> rows(invite, R.id.job_list) == 1);
		click(invite, R.id.tv_right);
		// With no friend ticked, sending is refused.
		assertTrue(toast("请选择想邀请的好友"));
		row(invite, R.id.job_list, 0).findViewById(R.id.cb).performClick();
		click(invite, R.id.tv_right);
		// Sending both finishes the screen and shows the success toast.
		Idle.until("the invitation", () -> invite.isFinishing() && toast("邀请成功"));

		// Logged in as the invited friend, whose inbox must list the invitation.
		login(mei);
		ApplyActivity inbox = Robolectric.buildActivity(ApplyActivity.class,
				new Intent(app(), ApplyActivity.class).putExtra("type", 2)).setup().get();
		Idle.until("the invitation", () -> rows(inbox, R.id.job_list) == 1);
		assertEquals("老王邀请您参加活动!", text(row(inbox, R.id.job_list, 0), R.id.tv_from));

		// With actionStatus 3 in the extras, the same button is refused.
		m = Robolectric.buildActivity(ActionMemberActivity.class, members.putExtra("actionStatus", 3)).setup().get();
		click(m, R.id.tv_right);
		assertTrue(toast("该活动已经取消或过期"));
	}

	@Test
	public void myActivitiesListTheLaunchedAndTheJoinedOnesAPageAtATime() throws Exception {
		for (int i = 0; i < 11; i++) { // with 30001, 老王 has launched 12
			Store.Activity a = new Store.Activity();
			a.playCity = "131";
			a.issuerId = wang.uId;
			a.playTime = chaoyang.playTime;
			a.cutoffTime = chaoyang.cutoffTime;
			store.addActivity(a);
		}
		login(wang);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab's views exist only once the tab is shown.
		main.findViewById(R.id.rb_my).performClick();
		Idle.until("the 我的 tab", () -> main.findViewById(R.id.my_activity) != null);
		click(main, R.id.my_activity);
		MyActionActivity my = opened(main, MyActionActivity.class);
		View launched = page(my, 0), joined = page(my, 1); // joined: 30004, 30005 and 广州's 30006
		// The launched tab shows a first page of 10 of wang's 12.
		Idle.until("both tabs", () -> rows(launched, R.id.job_list) == 10 && rows(joined, R.id.job_list) == 3);
		assertEquals("天河周五夜场3人小场", text(row(joined, R.id.job_list, 0), R.id.player_title));

		PullToRefreshListView list = (PullToRefreshListView) launched.findViewById(R.id.job_list);
		ListView rows = list.getRefreshableView();
		// First visible row 0 and as many visible as there are makes the last row visible.
		list.onScroll(rows, 0, rows.getCount(), rows.getCount()); // scrolled to the last row
		// The idle scroll state then asks for the next page.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds the remaining 2, making 12.
		Idle.until("page 2", () -> rows(launched, R.id.job_list) == 12);
		// 30001 comes last, as row 11.
		assertEquals(chaoyang.activityTheme, text(row(launched, R.id.job_list, 11), R.id.player_title));

		// 老王 logs in on another phone: each tab's pull gets a reply without a list and still ends.
		store.newToken(wang);
		for (View tab : new View[] { launched, joined }) {
			PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.job_list);
			// Each tab's pull must end even though the reply has no list.
			pull.setRefreshing();
			Idle.until("the refresh", () -> !pull.isRefreshing());
		}
	}

	@Test
	public void theIssuerManagesSharesEditsAndCancelsALaunchedActivity() throws Exception {
		login(mei);
		MyActionActivity my = Robolectric.buildActivity(MyActionActivity.class).setup().get();
		View launched = page(my, 0);
		// mei launched two activities.
		Idle.until("my launched activities", () -> rows(launched, R.id.job_list) == 2);
		ListView list = ((PullToRefreshListView) launched.findViewById(R.id.job_list)).getRefreshableView();
		View row = row(launched, R.id.job_list, 0);
		row.findViewById(R.id.manager).performClick();
		// The manage button opens the member screen as its manager.
		assertTrue(next(my, ActionMemberActivity.class).getBooleanExtra("isManager", false));

		share(row);
		// The row is bound to 30005, so the share is counted there.
		assertEquals(1, store.activity("30005").shareNum);
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list); // the row's holder now shows 30003
		share(row);
		assertEquals(1, store.activity("30003").shareNum);
		assertTrue(sharedLink().endsWith("id=30003"));

		// The edit opens for 30003, the activity the row now shows.
		menu(row, R.id.tv_edit);
		EditActionActivity edit = opened(my, EditActionActivity.class);
		((EditText) edit.findViewById(R.id.et_action)).setText("奥森周三夜场8人制");
		click(edit, R.id.tv_right);
		Idle.until("the edit", () -> edit.isFinishing() && toast("修改成功"));
		assertEquals("奥森周三夜场8人制", store.activity("30003").activityTheme);

		menu(row, R.id.tv_delete);
		Idle.until("the cancel", () -> toast("活动取消成功"));
		assertTrue(store.activity("30003").cancelled);
		// A cancelled row is grayed with the normal tab text color.
		assertEquals(my.getResources().getColor(R.color.tab_text_normal_color),
				((ColorDrawable) row.findViewById(R.id.ll).getBackground()).getColor());
		// The menu of a cancelled activity is refused.
		row.findViewById(R.id.iv_more).performClick();
		assertTrue(toast("该活动已经取消或过期"));

		// The list rebinds the row to 30003 while 30005's cancel runs: 30005 is the one grayed.
		list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
		// The cancel is asked while the row shows 30005.
		menu(row, R.id.tv_delete);
		// The row shows 30003 before the reply comes.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		Idle.until("the cancel", () -> toast("活动取消成功"));
		assertTrue(store.activity("30005").cancelled);
		// Rebound to 30005 to check that its row is the grayed one.
		list.getAdapter().getView(list.getHeaderViewsCount(), row, list);
		assertEquals(my.getResources().getColor(R.color.tab_text_normal_color),
				((ColorDrawable) row.findViewById(R.id.ll).getBackground()).getColor());
	}

	private static void login(User u) {
		Screens.login(u.phone);
	}

	/** 30001's detail screen as a home row opens it, once loaded. */
	private static ActionDetailActivityNew detail() throws Exception {
		// Carries the extras a home row passes.
		Intent intent = new Intent(app(), ActionDetailActivityNew.class).putExtra("aId", "30001").putExtra("peopleNum", "2");
		ActionDetailActivityNew d = Robolectric.buildActivity(ActionDetailActivityNew.class, intent).setup().get();
		// The comment list appears only once the detail has loaded.
		Idle.until("the detail", () -> d.findViewById(R.id.comment_list) != null);
		return d;
	}

	/** Picks a new picture in the gallery and lets the crop screen return it. */
	private static void addPicture(ActionDetailActivityNew d) throws Exception {
		// A new file each time, so each pick is a distinct picture.
		File picture = new File(d.getCacheDir(), System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(d, R.id.menu_add_pic);
		// Taken from the queue, so next finds the crop screen after it.
		Intent gallery = shadowOf(d).getNextStartedActivity(); // the gallery
		shadowOf(d).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = next(d, CropImageActivity.class);
		// Only created: its result is read right away.
		Activity c = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
		shadowOf(d).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		Thread.sleep(2); // the crop screen names its file by the millisecond
	}

	private static View page(MyActionActivity my, int i) {
		// Each tab's fragment view, from the pager's adapter.
		return ((DiscoveryFragmentPagerAdapter) ((ViewPager) my.findViewById(R.id.pager)).getAdapter()).getItem(i).getView();
	}

	/** Taps an item of the row's "…" menu. */
	private static void menu(View row, int item) {
		row.findViewById(R.id.iv_more).performClick();
		// performClick returns true only if the item has a click listener.
		assertTrue(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick());
	}

	private static void share(View row) throws Exception {
		menu(row, R.id.tv_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq).performClick();
		Idle.until("the share", () -> toast("分享成功"));
		// Cleared so the next share's wait cannot match this toast.
		ShadowToast.reset();
	}

	private static String sharedLink() {
		// The link the last share set on the share service.
		return UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia().getTargetUrl();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the last tap started, built with the intent it was started with. */
	private static <T extends Activity> T opened(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
	}

	private static void click(Activity a, int id) {
		// True means some listener took the click.
		assertTrue(a.findViewById(id).performClick());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Rows of the pull-to-refresh list in a screen or view, headers and footers aside; -1 before it loads. */
	private static int rows(Object in, int id) {
		ListView list = list(in, id);
		// -1 before the list exists tells "not loaded" apart from an empty list.
		return list == null || list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(Object in, int id, int i) {
		ListView list = list(in, id);
		// Row i counts from after the headers.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static ListView list(Object in, int id) {
		// A null parent gives a null list, and so -1 rows.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in == null ? null : ((View) in).findViewById(id);
		return v == null ? null : ((PullToRefreshListView) v).getRefreshableView();
	}
}
