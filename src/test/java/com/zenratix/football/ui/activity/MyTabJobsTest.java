/*
 * Drives the screens behind the 我的 tab under Robolectric against a test server restarted for each
 * test, checking both what the screens show and what the server's Store holds afterwards. Each
 * test seeds the Store directly with users, friends, teams, invitations or pushes, opens a screen
 * with show or follows the intent the previous screen started with next, taps views by id or by
 * shown text, and waits for replies with until. Each screen built is kept with its controller in
 * the shown map so reshow can run its lifecycle again, and back hands a finished screen's result
 * to the screen that started it.
 */
package com.zenratix.football.ui.activity;

import static com.zenratix.football.Idle.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photo.CropImageActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.Screens;
import com.zenratix.football.TestServer;
import com.zenratix.football.db.DBHelper;
import com.zenratix.football.server.*;
import com.zenratix.football.widget.wheelview.TimePicker;
import com.zenratix.football.widget.wheelview.WheelView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

/** J40–J47, J50–J54: the jobs under the 我的 tab, from its entries, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {
	/**
	 * Phone numbers of three seeded users, looked up by login and user.
	 */
	private static final String WANG = "13800000001", LI = "13800000002", JIE = "13800000003";
	/**
	 * Filled only by show, read by reshow; a screen built any other way has no controller here, so
	 * reshow cannot replay its lifecycle.
	 */
	private final Map<Activity, ActivityController<?>> shown = new HashMap<>();
	private StandInServer server;
	private Store store;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		// The same Store the server replies from: tests change it before opening a screen and read
		// it after a tap to see what the app sent.
		store = server.store();
		// Each test is a new start of the app, whose shared flags start down.
		FootBallApplication.needRefresh = FootBallApplication.fromPush = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A picture that the gallery's query finds no row for. */
	private static Uri noRows(Activity picker) {
		// The picker's result points at this URI, and the shadow resolver answers its query with a
		// cursor that has the DATA column but no rows, so the screen cannot find a file path for
		// the picked image.
		Uri gone = Uri.parse("content://media/external/images/media/9");
		RoboCursor none = new RoboCursor();
		none.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		shadowOf(picker.getContentResolver()).setCursor(gone, none);
		return gone;
	}

	@Test
	public void myProfileIsEditedWithACroppedAvatarThePickersAndItsLabelsKept() throws Exception {
		// The label is set on the server's copy before the profile opens; the final assertions
		// check that saving the edited profile leaves it in place.
		User wang = login(WANG);
		wang.label = new String[] { "门神" };
		MainActivity main = myTab();
		tap(main, R.id.rl_login);
		MyInfoActivity info = next(main, MyInfoActivity.class);
		until("my profile", () -> info.findViewById(R.id.tv_nickName) != null);
		assertEquals(Arrays.asList("老王", wang.userCode, "1988-03-12"),
				texts(info, R.id.tv_nickName, R.id.tv_id, R.id.tv_birthday));

		tap(info, R.id.tv_right);
		EditMyInfoActivity edit = next(info, EditMyInfoActivity.class);
		tap(edit, R.id.riv_header);
		// The dialog's "本地图片" item starts a picker; its intent is taken from the started queue and
		// answered with RESULT_OK as a gallery would.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地图片").performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(noRows(edit)));
		// The first pick uses the row-less URI, so the screen reports the missing picture instead
		// of cropping.
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		tap(edit, R.id.riv_header);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地图片").performClick();
		// The second pick is a real 40 by 30 PNG in the cache directory, given as a file URI,
		// which makes the edit screen go on to CropImageActivity.
		File picture = new File(edit.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// Hands the crop screen's result straight back to the edit screen, which then holds the
		// avatar that the save uploads.
		back(edit, next(edit, CropImageActivity.class));
		tap(edit, R.id.tv_birthday);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) ((TimePicker) dialog.findViewById(R.id.timepicker)).getChildAt(0)).setSelected(40);
		dialog.findViewById(R.id.btn_ok).performClick();
		tap(edit, R.id.tv_goodAt);
		dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.item)).setSelected(3);
		dialog.findViewById(R.id.btn_ok).performClick();
		// Twenty-one characters, one over the limit the toast names, so the save is refused and
		// nothing reaches the server.
		type(edit, R.id.et_nickName, "一二三四五六七八九十一二三四五六七八九十一");
		right(edit, "昵称太长啦！请不要超过20个字");
		type(edit, R.id.et_nickName, "王队");
		right(edit, "保存成功");
		// Checks the server's user record rather than the screen, so the assertion proves the save
		// request carried every field.
		assertEquals(Arrays.asList("王队", "中场", "门神"), Arrays.asList(wang.nickName, wang.goodAt, wang.label[0]));
		assertTrue(wang.headerImg.startsWith(store.fileBase) && wang.birthday.startsWith("1990-"));
		// The edit screen's result goes back to the profile screen, which shows the new name and
		// position; the main screen's header is checked too.
		back(info, edit);
		assertEquals(Arrays.asList("王队", "中场"), texts(info, R.id.tv_nickName, R.id.tv_goodAt));
		assertEquals("王队", texts(main, R.id.user_name).get(0));
	}

	@Test
	public void myQrCodeCarriesMyId() throws Exception {
		User wang = login(WANG);
		MyInfoActivity info = show(MyInfoActivity.class, null);
		until("my profile", () -> info.findViewById(R.id.my_code) != null);
		tap(info, R.id.my_code);
		MyQRCodeActivity qr = next(info, MyQRCodeActivity.class);
		// The QR image is read as 600 by 600 pixels, so the bitmap must be at least that size;
		// ZXing decodes those pixels back into the text.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
		int[] pixels = new int[600 * 600];
		code.getPixels(pixels, 0, 600, 0, 0, 600, 600);
		assertEquals("ZENRATIX_" + wang.uId, new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(600, 600, pixels)))).getText());
	}

	@Test
	public void myTeamIsCreatedInTwoStepsThenFriendsAreInvitedFromItsCard() throws Exception {
		User wang = login(WANG), li = user(LI), jie = user(JIE);
		friends(wang, li, jie);
		MainActivity main = myTab();
		tap(main, R.id.my_football);
		MyTeamActivityNew teams = next(main, MyTeamActivityNew.class);
		// Both the empty-team message and the add-team button must be shown before the create
		// button is tapped.
		until("my teams", () -> find(teams, "您尚未参加任何球队~") != null && teams.findViewById(R.id.add_team_button) != null);
		tap(teams, R.id.btn_create_team);
		NewTeamOneActivity one = next(teams, NewTeamOneActivity.class);
		tap(one, R.id.riv_header);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地图片").performClick();
		shadowOf(one).receiveResult(shadowOf(one).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(noRows(one)));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		// Tapping the next step with an empty name and then with an empty slogan gives one toast
		// each; only with both filled does the second step open.
		right(one, "请输入球队名称");
		type(one, R.id.et_name, "周末联队");
		right(one, "请输入球队口号");
		type(one, R.id.et_slogan, "踢得开心");
		tap(one, R.id.tv_right);
		NewTeamTwoActivity two = next(one, NewTeamTwoActivity.class);
		until("my friends", () -> find(two, "小李") != null);
		// Only the first friend is ticked, so only that friend should hold a pending team
		// invitation afterwards.
		row(two, "小李").findViewById(R.id.cb).performClick();
		right(two, "创建成功");
		Store.Team team = store.teams.values().stream().filter(t -> t.teamName.equals("周末联队")).findFirst().get();
		assertEquals(Arrays.asList("周末联队", "踢得开心", wang.uId), Arrays.asList(team.teamName, team.teamSlogan, team.creatorId));
		assertTrue(invited(li, team.teamId) && !invited(jie, team.teamId));
		// The second step's result makes the first step finish, so the two-step creation closes
		// together.
		back(one, two);
		assertTrue(one.isFinishing());
		// Running the team list through its lifecycle again makes it reload and show the new team
		// with its empty-member prompt.
		reshow(teams);
		until("the new team", () -> find(teams, "周末联队") != null && find(teams, "还没有队员 ! 去邀请好友...") != null);

		// J45: inviting from the team's card
		find(teams, "还没有队员 ! 去邀请好友...").performClick();
		NewTeamTwoActivity invite = next(teams, NewTeamTwoActivity.class);
		until("my friends", () -> find(invite, "阿杰") != null);
		// Tapping the action with no friend ticked only gives a toast and sends nothing.
		right(invite, "请选择想邀请的好友");
		row(invite, "阿杰").findViewById(R.id.cb).performClick();
		right(invite, "邀请成功");
		assertTrue(invited(jie, team.teamId) && invite.isFinishing());
	}

	@Test
	public void aTeamIsCreatedWithoutAFriendListAndAFailedRefreshKeepsTheFriends() throws Exception {
		User wang = login(WANG);
		// The real friend-list handler is kept so it can be put back; meanwhile a handler that
		// writes nothing makes the screen show its no-friends message.
		StandInServer.Handler friendList = server.handler("friendList");
		server.on("friendList", (req, out) -> { }); // a reply without the list
		NewTeamTwoActivity two = show(NewTeamTwoActivity.class,
				new Intent().putExtra("teamName", "周末联队").putExtra("teamSlogan", "踢得开心"));
		until("no friends", () -> find(two, "您暂时没有好友哦！") != null);
		// Creating still succeeds with no friends to invite.
		right(two, "创建成功");
		Store.Team team = store.teams.values().stream().filter(t -> t.teamName.equals("周末联队")).findFirst().get();

		server.on("friendList", friendList);
		friends(wang, user(LI));
		NewTeamTwoActivity invite = show(NewTeamTwoActivity.class,
				new Intent().putExtra("inviteType", 1).putExtra("id", team.teamId));
		until("my friends", () -> find(invite, "小李") != null);
		// With the server stopped, the refresh below fails; the wait ends once the list stops
		// showing its refresh state.
		server.stop();
		PullToRefreshListView list = (PullToRefreshListView) invite.findViewById(R.id.job_list);
		list.setRefreshing();
		until("the failed refresh", () -> !list.isRefreshing());
		ListView shown = list.getRefreshableView();
		((EditText) ((ViewGroup) shown.getAdapter().getView(1, null, shown)).getChildAt(0)).setText("小");
		assertEquals(1, rows(shown));
	}

	@Test
	public void theManagerRemovesTheFilteredMemberAndAMemberLeaves() throws Exception {
		User li = user(LI);
		// The creator is logged in, with two members, so the member list below shows the manager's
		// controls.
		Store.Team team = team(login(WANG), "周末联队", li, user(JIE));
		MyTeamActivityNew teams = show(MyTeamActivityNew.class, null);
		until("my team", () -> find(teams, "共有2名队员>>") != null);
		find(teams, "共有2名队员>>").performClick();
		TeamMemberActivity members = next(teams, TeamMemberActivity.class);
		until("the members", () -> members.findViewById(R.id.swipe_list) != null);
		ListView list = (ListView) members.findViewById(R.id.swipe_list);
		// the filter box heads the list; then the delete item of the one row's swipe menu
		((EditText) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).setText("阿杰");
		assertEquals(1, rows(list));
		((ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1)).getChildAt(0).performClick();
		// After the removal only the second member is left in the Store, and the filtered list has
		// no rows.
		until("阿杰 removed", () -> team.members.equals(Arrays.asList(li.uId)) && rows(list) == 0);
		// The static flag tells the team list to reload when it is shown again.
		assertTrue(MyTeamActivityNew.myTeamRefresh);

		// Logging in as a plain member shows the joined team and an exit button instead of the
		// manager's swipe menu.
		login(LI);
		MyTeamActivityNew joined = show(MyTeamActivityNew.class, null);
		until("the joined team", () -> find(joined, "周末联队") != null);
		row(joined, "周末联队").performClick();
		TeamMemberActivity mine = next(joined, TeamMemberActivity.class);
		until("the members", () -> mine.findViewById(R.id.btn_exit_team) != null);
		tap(mine, R.id.btn_exit_team);
		until("left", () -> mine.isFinishing());
		assertTrue(team.members.isEmpty() && MyTeamActivityNew.joinTeamRefresh);
	}

	@Test
	public void theSwipeListRemovesTheFilteredMembersDismissedTogether() throws Exception {
		User jie = user(JIE);
		// A fourth seeded user is looked up by phone, so the filter "小" matches two members.
		Store.Team team = team(login(WANG), "周末联队", jie, user(LI), user("13800000004"));
		TeamMemberActivityNew members = show(TeamMemberActivityNew.class, new Intent()
				.putExtra("tId", team.teamId).putExtra("isManager", true));
		until("the members", () -> members.findViewById(R.id.example_lv_list) != null);
		ListView list = (ListView) members.findViewById(R.id.example_lv_list);
		((EditText) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).setText("小");
		assertEquals(2, rows(list)); // 小李 and 小美; both are dismissed before the first kick returns
		list.getAdapter().getView(1, null, list).findViewById(R.id.swipe_kick).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.swipe_kick).performClick();
		// Both kicks must land on the server, leaving only the first member, and neither dismissed
		// row may come back.
		until("both removed", () -> team.members.equals(Arrays.asList(jie.uId)) && rows(list) == 0);
	}

	@Test
	public void myTeamIsEditedFromMyTeamActivity() throws Exception {
		Store.Team team = team(login(JIE), "周末联队"); // 阿杰 has created no team of the seed's
		// Another user's team already has this name, which is why the first rename below is
		// refused.
		team(user(LI), "雷霆");
		MyTeamActivity mine = show(MyTeamActivity.class, null);
		until("my team", () -> mine.findViewById(R.id.swipe_list) != null);
		tap(mine, R.id.tv_right);
		EditTeamActivity edit = next(mine, EditTeamActivity.class);
		type(edit, R.id.et_name, "雷霆");
		right(edit, "修改失败");
		type(edit, R.id.et_name, "周末二队");
		right(edit, "修改成功");
		// Result code 50 is what the edit screen finishes with after a successful save.
		assertEquals(Arrays.asList("周末二队", 50), Arrays.asList(team.teamName, shadowOf(edit).getResultCode()));
		server.stop(); // a refresh that fails meanwhile ends and keeps the team the edit comes back to
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) mine.findViewById(R.id.swipe_list);
		list.setRefreshing();
		until("the failed refresh", () -> !list.isRefreshing());
		// The edit's result reaches the team screen after its failed refresh, and the screen still
		// shows the new name.
		back(mine, edit);
		assertEquals("周末二队", texts(mine, R.id.tv_name).get(0));
	}

	@Test
	public void myCollectionListsWhatICollected() throws Exception {
		// The collector is added to the Store before the app asks for the collection, so the list
		// holds exactly that one activity.
		store.activity("30002").collectors.add(login(WANG).uId);
		MainActivity main = myTab();
		tap(main, R.id.my_fav);
		CollectionActivity collection = next(main, CollectionActivity.class);
		until("the collection", () -> collection.findViewById(R.id.job_list) != null);
		assertEquals(1, rows(((PullToRefreshListView) collection.findViewById(R.id.job_list)).getRefreshableView()));
		assertEquals("海淀周日球队对抗赛", texts(collection, R.id.player_title).get(0));
		// The collection count on the app's logged-in user also follows the list.
		assertEquals(1, FootBallApplication.user.cNum);
	}

	@Test
	public void invitationsAndRequestsAreAnsweredAndTheirBadgesGo() throws Exception {
		User li = login(LI), wang = user(WANG), jie = user(JIE);
		Store.Team team = team(wang, "周末联队");
		Store.Activity act = store.activity("30003");
		// One team invitation and one activity invitation to the logged-in user, plus a friend
		// request from the third user.
		invite(1, wang.uId, li, team.teamId);
		invite(2, act.issuerId, li, act.activityId);
		store.requestsTo(li.uId).add(jie.uId);
		// Pushes of types 1 to 3 are delivered once each, raising the messages count to three and
		// one badge per kind.
		for (String type : new String[] { "1", "2", "3" }) {
			push(type, "");
		}
		MainActivity main = myTab();
		// The trailing spaces are part of the label the screen writes.
		assertEquals("我的消息(3)   ", texts(main, R.id.my_my_news).get(0));
		tap(main, R.id.my_tips);
		MessageActivity messages = next(main, MessageActivity.class);
		// Badge order is teams, activities, friends, system; "1" means shown with that count and
		// null means hidden.
		until("the badges", () -> badges(messages, "1", "1", "1", null));

		tap(messages, R.id.tv_activity);
		ApplyActivity acts = next(messages, ApplyActivity.class);
		until("the invitation", () -> find(acts, "小美邀请您参加活动!") != null);
		row(acts, "小美邀请您参加活动!").findViewById(R.id.btn_yes).performClick();
		// Accepting must add the user to the activity's members and drop the invitation's row from
		// the list.
		until("joined", () -> act.members.contains(li.uId) && find(acts, "小美邀请您参加活动!") == null);
		reshow(messages);
		// After reshow only the activities badge is gone; the team and friend badges stay until
		// those lists are opened.
		assertTrue(badges(messages, "1", null, "1", null));

		tap(messages, R.id.tv_team);
		ApplyActivity teams = next(messages, ApplyActivity.class);
		until("the invitation", () -> find(teams, "老王邀请您加入球队!") != null);
		row(teams, "老王邀请您加入球队!").findViewById(R.id.btn_yes).performClick();
		until("a member", () -> team.members.contains(li.uId) && find(teams, "老王邀请您加入球队!") == null);
		tap(messages, R.id.tv_friend);
		ApplyActivity friends = next(messages, ApplyActivity.class);
		until("the request", () -> find(friends, "请求添加您为好友!") != null);
		// Answering the request empties the Store's request list, yet the assertion below expects
		// no friendship to be stored.
		row(friends, "请求添加您为好友!").findViewById(R.id.btn_add).performClick();
		until("answered", () -> store.requestsTo(li.uId).isEmpty() && find(friends, "请求添加您为好友!") == null);
		assertFalse(store.friendsOf(li.uId).contains(jie.uId));
		reshow(messages);
		assertTrue(badges(messages, null, null, null, null));
	}

	@Test
	public void pushedSystemMessagesAreListedAndCleared() throws Exception {
		login(LI);
		// A type 4 push carries a system message with HTML tags; the list shows it as plain text.
		push("4", "今晚<b>22点</b>停机维护");
		MainActivity main = myTab();
		tap(main, R.id.my_tips);
		MessageActivity messages = next(main, MessageActivity.class);
		until("the badge", () -> badges(messages, null, null, null, "1"));
		tap(messages, R.id.tv_sys_msg);
		WarnActivity warns = next(messages, WarnActivity.class);
		until("the message", () -> find(warns, "今晚22点停机维护") != null);
		right(warns, "删除成功");
		// After the delete the local database returns nothing for this query.
		assertTrue(DBHelper.getSingleton().find(15, 0).isEmpty());
		// A second tap on the emptied list only gives the empty-list toast.
		right(warns, "暂时没有没有提醒记录");
		reshow(messages);
		assertTrue(badges(messages, null, null, null, null));
	}

	@Test
	public void aTappedPushOpensItsScreen() throws Exception {
		login(LI);
		PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
		// Tapping a type 2 push opens the activity invitations list and clears fromPush.
		agent.tap(push("2", ""));
		assertEquals("活动邀请", texts(next(RuntimeEnvironment.getApplication(), ApplyActivity.class), R.id.tv_title).get(0));
		assertFalse(FootBallApplication.fromPush);
		// A chat push needs the sender's uId and nickName in its extras; the chat screen takes its
		// title from the nickname.
		UMessage chat = push("5", "在吗");
		chat.extra.put("uId", user(WANG).uId);
		chat.extra.put("nickName", "老王");
		agent.tap(chat);
		assertEquals("老王", texts(next(RuntimeEnvironment.getApplication(), ChatActivity.class), R.id.tv_title).get(0));
		agent.tap(push("4", "维护"));
		assertEquals("系统消息", texts(next(RuntimeEnvironment.getApplication(), WarnActivity.class), R.id.tv_title).get(0));
	}

	@Test
	public void favouriteClubsAreToggledAndSaved() throws Exception {
		User wang = login(WANG);
		// With club 2 already chosen, tapping the first three clubs turns 1 and 3 on and 2 off,
		// leaving two chosen clubs, which the save sends as the set {1, 3}.
		wang.favTeamIds.add("2");
		MainActivity main = myTab();
		tap(main, R.id.my_fav_team);
		MyFavTeamsActivity fav = next(main, MyFavTeamsActivity.class);
		until("the clubs", () -> fav.findViewById(R.id.team_grid) != null);
		GridView grid = (GridView) fav.findViewById(R.id.team_grid);
		assertEquals(8, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).findViewById(R.id.gridview_id).performClick();
		}
		assertEquals(2, ((ViewGroup) fav.findViewById(R.id.my_fav_team_layout)).getChildCount());
		tap(fav, R.id.btn_join);
		toast("设置成功");
		assertEquals(new HashSet<>(Arrays.asList("1", "3")), new HashSet<>(wang.favTeamIds));
	}

	@Test
	public void realNameIsCheckedThenSubmitted() throws Exception {
		User wang = login(WANG);
		ValidateActivity validate = show(ValidateActivity.class, null);
		// Each step is a name, an ID number and the toast expected: an empty name, then an empty
		// ID, then a 10-digit ID are refused, and only the 18-digit ID is submitted.
		String[][] steps = { { "", "", "请输入您的姓名" }, { "王大力", "", "请输入您的身份证号码" },
				{ "王大力", "1101051988", "请输入正确的身份证号码" }, { "王大力", "11010519880312123X", "实名认证申请已提交" } };
		for (String[] step : steps) {
			type(validate, R.id.et_username, step[0]);
			type(validate, R.id.et_idcard, step[1]);
			tap(validate, R.id.commit);
			toast(step[2]);
		}
		// After the submit, validate is 2 on both the server and the app's user, and the screen
		// finishes with result code 200.
		assertEquals(Arrays.asList(2, 2, 200), Arrays.asList(wang.validate, FootBallApplication.user.validate,
				shadowOf(validate).getResultCode()));
	}

	/** Logs in as LoginActivity does; the seed's password is 123456. */
	private User login(String phone) {
		// Screens.login gives the app-side UserInfo; its uId is used to fetch the server's own
		// User, so tests can edit what the server will reply.
		return store.user(Screens.login(phone).uId);
	}

	private User user(String phone) {
		return store.userByPhone(phone);
	}

	private void friends(User a, User... others) {
		for (User b : others) {
			// Befriends a with each of the others only, not the others with one another.
			store.befriend(a.uId, b.uId);
		}
	}

	/** A pending invitation of this kind (1 team, 2 activity) on the server. */
	private void invite(int kind, String from, User to, String target) {
		Store.Apply a = new Store.Apply();
		a.kind = kind;
		a.from = from;
		a.to = to.uId;
		a.targetId = target;
		store.applies.add(a);
	}

	private boolean invited(User u, String teamId) {
		// Counts only team invitations (kind 1) in state 0 that are addressed to u for that team.
		return store.applies.stream().anyMatch(a -> a.kind == 1 && a.state == 0 && a.to.equals(u.uId) && a.targetId.equals(teamId));
	}

	private Store.Team team(User creator, String name, User... members) {
		Store.Team team = new Store.Team();
		team.creatorId = creator.uId;
		team.teamName = name;
		team.teamSlogan = "一起踢球";
		for (User m : members) {
			team.members.add(m.uId);
		}
		// The returned team is the one the Store keeps, so its teamId and members reflect later
		// changes made through the app.
		return store.addTeam(team);
	}

	/** A message of this type, as the push service hands it to the app. */
	private static UMessage push(String type, String text) {
		UMessage msg = new UMessage();
		msg.extra.put("type", type);
		msg.text = text;
		// Delivered through the push agent as a received message would be; the message is returned
		// so a test can also tap it.
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(msg);
		return msg;
	}

	/** The badges of 我的消息 show these counts (null: hidden): teams, activities, friends, system. */
	private static boolean badges(Activity a, String... counts) {
		int[] ids = { R.id.teams_tips, R.id.activity_tips, R.id.friends_tips, R.id.sys_tips };
		for (int i = 0; i < 4; i++) {
			View badge = a.findViewById(ids[i]);
			// A badge fails if it is missing, if its shown state disagrees with whether a count is
			// given, or if a given count differs from its text; counts must have four entries.
			if (badge == null || badge.isShown() != (counts[i] != null)
					|| counts[i] != null && !counts[i].equals(((TextView) badge).getText().toString())) {
				return false;
			}
		}
		return true;
	}

	private MainActivity myTab() throws Exception {
		MainActivity main = show(MainActivity.class, null);
		tap(main, R.id.rb_my);
		// The tab's content is built after the tap, so the wait ends once the messages entry
		// exists.
		until("the 我的 tab", () -> main.findViewById(R.id.my_tips) != null);
		return main;
	}

	/** Builds the screen that from started last, with its intent; it must be a c. */
	private <T extends Activity> T next(ContextWrapper from, Class<T> c) {
		// Robolectric removes the intent from the started queue here, so each started screen can
		// be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return show(c, intent);
	}

	private <T extends Activity> T show(Class<T> c, Intent intent) {
		// setup runs the screen through create, start and resume, and the controller is kept so
		// reshow can replay the lifecycle.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		shown.put(controller.get(), controller);
		return controller.get();
	}

	private void reshow(Activity a) {
		// Runs the same pause, stop, restart, start and resume order that leaving and coming back
		// would.
		shown.get(a).pause().stop().restart().start().resume();
	}

	/** Hands the result that done finished with to the screen that started it. */
	private static void back(Activity from, Activity done) {
		// The finished screen's own intent stands in as the request, along with its result code
		// and data.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Taps the action bar's right item; the toast it shows says text. */
	private static void right(Activity a, String text) throws Exception {
		tap(a, R.id.tv_right);
		toast(text);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		// Only shown text views match, so copies in hidden views are skipped; the search is
		// depth-first and returns the first match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View row(Activity a, String text) {
		View v = find(a, text);
		// Climbs until the parent is an AdapterView, giving the whole list row; the text must be
		// inside a list row.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static List<String> texts(Activity a, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(((TextView) a.findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static void toast(String text) throws Exception {
		// If the latest toast already carries this text, the wait ends at once, even if the toast
		// came from an earlier step.
		until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int rows(ListView list) {
		// For example, 7 adapter items with 1 header and 0 footers give 6 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
