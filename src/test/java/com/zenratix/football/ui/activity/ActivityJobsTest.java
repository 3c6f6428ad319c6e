/*
 * Robolectric tests that drive the launch form, the map picker and the activity detail screen by
 * tapping their views, then check what the screens show or toast and what the server's store holds
 * afterwards. Each test gets a fresh server from start and loses it in stop, and the application's
 * refresh flag is cleared so that only the code under test can set it. The private helpers wrap
 * multi-step gestures: pick turns a date dialog's wheels, map opens the place picker and waits for
 * its geocode toast, detail builds the detail screen from the extras a home row passes, and join
 * taps its join button.
 */
package com.zenratix.football.ui.activity;

import static com.zenratix.football.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photo.CropImageActivity;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.server.Store;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.widget.wheelview.TimePicker;
import com.zenratix.football.widget.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** J13 launching an activity, J14 its place on the map, J17 an activity's detail, J18 joining it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

	/**
	 * Replaced in every test by start, so store changes made by one test do not reach the next.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = TestServer.start();
		// needRefresh is static, so a value left by an earlier test would leak into the joining
		// test's check that a join sets it.
		FootBallApplication.needRefresh = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** days ahead at hour:00, moved on to a day of month that every month has. */
	private static Calendar day(int days, int hour) {
		// Starts from the current time; seconds and milliseconds are left as they are, and only
		// hour and minute are set below.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// From the 29th, 30th or 31st this steps forward until the month rolls over, landing on
		// the 1st of the next month, so the result can be up to three days later than the days
		// asked for.
		while (c.get(Calendar.DAY_OF_MONTH) > 28) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The hour is set after the day has moved, so the day loop never changes it.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	/** Turns the wheels of the field's picker (year, month, day, hour, minute) and confirms. */
	private static void pick(Activity a, int field, Calendar c) {
		// Tapping the field opens its picker dialog, which is then the latest dialog.
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) d.findViewById(R.id.timepicker);
		// Wheel indexes, not raw values: the year counts from the current year (0 now, 1 next
		// year), the month is Calendar's 0-based month, and the day is shifted down by one, so the
		// 5th of a month selects index 4; hour and minute are used as they are.
		int[] at = {c.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH) - 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
		// The five wheels are read from child positions 0, 2, 4, 6 and 8 of the picker, so the
		// layout must keep them at those even positions.
		for (int i = 0; i < at.length; i++) {
			((WheelView) picker.getChildAt(2 * i)).setSelected(at[i]);
		}
		// Confirming writes the chosen time back to the field; the form's time checks may toast at
		// this point, which the mistakes test reads without publishing.
		d.findViewById(R.id.btn_ok).performClick();
	}

	private static String publish(Activity a) {
		// tv_right acts as the publish button; the form's check result, or the publish outcome, is
		// read from the latest toast.
		a.findViewById(R.id.tv_right).performClick();
		// This is whatever toast came last, so a tap that shows none returns an earlier toast's
		// text.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The map picker as the form opens it, with the place typed and looked up. */
	private static GetLoactionActivity map(Activity form, String address) throws Exception {
		// Tapping the place field starts the map picker, and next builds it from the intent the
		// form fired.
		form.findViewById(R.id.et_play_area).performClick();
		GetLoactionActivity map = next(form, GetLoactionActivity.class).get();
		type(map, R.id.filter_edit, address);
		map.findViewById(R.id.geocode).performClick();
		// Any toast ends the wait: a found place toasts its coordinates and a failed lookup toasts
		// that nothing was found, and the callers assert which.
		Idle.until("the geocoder", () -> ShadowToast.getTextOfLatestToast() != null);
		return map;
	}

	@Test
	public void launchedActivityWithPlaceAndPictureShowsAtHome() throws Exception {
		login("13800000001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View home = jobList(main.get());
		// The home list must show its three seeded rows before launching, so the fourth row later
		// can only come from this publish.
		Idle.until("the home rows", () -> rows(home) == 3);
		plus(main.get(), R.id.tv_add_action);
		// The plus menu's launch entry starts the form; this next hands back a controller, hence
		// the get.
		LaunchActionActivity form = next(main.get(), LaunchActionActivity.class).get();
		type(form, R.id.et_action, "工体周末约球");
		// Play time three days ahead at 18:00 and sign-up cutoff one day ahead at 10:00, so the
		// cutoff falls before the play time as the form requires.
		pick(form, R.id.tv_play_time, day(3, 18));
		pick(form, R.id.tv_cutofftime, day(1, 10));
		GetLoactionActivity map = map(form, "北京东城区工人体育场");
		// The geocoder reports the found place as latitude and longitude with six decimals.
		assertEquals("纬度：39.904200 经度：116.407400", ShadowToast.getTextOfLatestToast());
		// Confirms the place; back then hands the map's result to the form.
		map.findViewById(R.id.tv_right).performClick();
		back(form, map);
		form.findViewById(R.id.tv_num).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.item)).setSelected(9);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		type(form, R.id.et_pay, "30");
		type(form, R.id.et_detail, "7人制，分两队");
		type(form, R.id.et_notice, "自带球衣");
		// The picture slot offers a source dialog; choosing local pictures fires a gallery intent,
		// which is answered by hand below.
		form.findViewById(R.id.iv_showImg).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地图片");
		Intent gallery = shadowOf(form).getNextStartedActivity();
		// A small real PNG is written to the cache directory so the form receives a file URI that
		// decodes to an image.
		File picture = new File(form.getCacheDir(), "pitch.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The form passes the picture on to the crop screen, whose result is returned to the form
		// before publishing.
		back(form, next(form, CropImageActivity.class).get());

		publish(form);
		// The form finishes once the server accepts the activity, so waiting on isFinishing covers
		// the upload and the publish.
		Idle.until("the publish", form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The new activity is stored under city code 131, and the assertion reads it from index 0
		// of that list.
		Store.Activity made = server.store().activities.get("131").get(0);
		// The six-decimal latitude from the toast is stored as 39.9042, and wheel index 9 as ten
		// people.
		assertEquals("工体周末约球 北京东城区工人体育场 39.9042 10",
				made.activityTheme + " " + made.playArea + " " + made.latitude + " " + made.peopleNumber);
		// The picture is kept as a URL, not as the local file the form picked.
		assertTrue(made.showImg.startsWith("http"));
		// Pausing and resuming the main screen makes the home list load again, now with the new
		// activity as a fourth row.
		main.pause().resume();
		Idle.until("the new row", () -> rows(home) == 4);
	}

	@Test
	public void eachMistakeIsNamedAndLeavingKeepsADraft() throws Exception {
		// Built without logging in; the checks run before any request, and the store check at the
		// end relies on nothing being sent.
		LaunchActionActivity form = Robolectric.buildActivity(LaunchActionActivity.class).setup().get();
		// Each empty or wrong field is reported by its own toast, in the form's order: theme, play
		// time, cutoff, place, people, cost, detail, notice.
		assertEquals("请添加活动主题", publish(form));
		type(form, R.id.et_action, "周末约球");
		assertEquals("请输入约球时间", publish(form));
		// One minute in the past, which both time fields refuse.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -1);
		pick(form, R.id.tv_play_time, past);
		assertEquals("约球时间不能小于当前时间", publish(form));
		// Forty days ahead breaks the thirty-day limit, and this one is toasted on picking,
		// without publishing.
		pick(form, R.id.tv_play_time, day(40, 18));
		assertEquals("约球时间应该在30天以内", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.tv_play_time, day(3, 18));
		assertEquals("请输入报名截止时间", publish(form));
		pick(form, R.id.tv_cutofftime, past);
		assertEquals("报名截止时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		// A cutoff ten days ahead comes after the three-day play time and is refused when picked.
		pick(form, R.id.tv_cutofftime, day(10, 10));
		assertEquals("报名截止时间要小于活动时间", ShadowToast.getTextOfLatestToast());
		pick(form, R.id.tv_cutofftime, day(1, 10));
		assertEquals("请输入约球地点", publish(form));
		form.findViewById(R.id.et_play_area).performClick();
		// The map picker's answer is given straight as a result with lat, lng and address extras,
		// skipping the geocoder.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("lat", "39.9").putExtra("lng", "116.4").putExtra("address", "东城体育馆"));
		assertEquals("请选择参与人数", publish(form));
		// Choosing the team type fixes the count at one and locks the people field.
		form.findViewById(R.id.rb_team).performClick();
		assertEquals("1", text(form, R.id.tv_num));
		assertFalse(form.findViewById(R.id.tv_num).isEnabled());
		assertEquals("请输入人均费用", publish(form));
		// A decimal amount is refused because the cost field takes digits only, and the form moves
		// focus back to it.
		type(form, R.id.et_pay, "3.5");
		assertEquals("金额只能输入数字", publish(form));
		assertTrue(form.findViewById(R.id.et_pay).hasFocus());
		type(form, R.id.et_pay, "30");
		assertEquals("请输入约球详情", publish(form));
		// 201 copies of one character, one over the 200-character limit that detail and notice
		// share.
		String tooLong = new String(new char[201]).replace('\0', '踢');
		type(form, R.id.et_detail, tooLong);
		assertEquals("约球详情不超过200字", publish(form));
		type(form, R.id.et_detail, "友谊赛");
		assertEquals("请输入约球须知", publish(form));
		type(form, R.id.et_notice, tooLong);
		assertEquals("约球须知不超过200字", publish(form));

		// Leaving an unpublished form asks first, and confirming finishes it.
		form.onBackPressed();
		View leave = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("您未发布该活动，确定退出吗？", text(leave, R.id.alert_message));
		leave.findViewById(R.id.btn_ok).performClick();
		assertTrue(form.isFinishing());
		// A new form is filled from the draft the last one left: theme, place and the team choice
		// come back.
		LaunchActionActivity again = Robolectric.buildActivity(LaunchActionActivity.class).setup().get();
		assertEquals("周末约球 东城体育馆", text(again, R.id.et_action) + " " + text(again, R.id.et_play_area));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_team)).isChecked());
		// City 131 still holds only its three seeded activities, so none of the refused publishes
		// reached the server.
		assertEquals(3, server.store().activities.get("131").size());
	}

	@Test
	public void theMapPickerKeepsTheAddressItIsGivenAndLeavesOnlyWithOne() throws Exception {
		LaunchActionActivity form = Robolectric.buildActivity(LaunchActionActivity.class).setup().get();
		GetLoactionActivity map = map(form, "火星基地");
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(map, R.id.filter_edit));
		map.findViewById(R.id.iv_left).performClick();
		assertEquals("还没有确认地址！", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
		map.findViewById(R.id.reversegeocode).performClick();
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		type(map, R.id.filter_edit, "上海徐汇滨江");
		map.findViewById(R.id.geocode).performClick();
		Idle.until("the geocoder", () -> ShadowToast.getTextOfLatestToast().startsWith("纬度"));
		map.findViewById(R.id.iv_left).performClick();
		assertTrue(map.isFinishing());
		back(form, map);
		assertEquals("上海徐汇滨江", text(form, R.id.et_play_area));

		form.findViewById(R.id.et_play_area).performClick();
		GetLoactionActivity again = next(form, GetLoactionActivity.class).get();
		assertEquals("上海徐汇滨江", text(again, R.id.filter_edit));
		again.findViewById(R.id.iv_left).performClick();
		Intent place = shadowOf(again).getResultIntent();
		assertEquals("上海徐汇滨江 31.2304", place.getStringExtra("address") + " " + place.getStringExtra("lat"));
	}

	/** The detail screen as a home row opens it. */
	private static ActionDetailActivityNew detail(String aId, String peopleNum) throws Exception {
		// aId picks the activity and peopleNum carries the count the row showed.
		Intent intent = new Intent().putExtra("aId", aId).putExtra("peopleNum", peopleNum);
		ActionDetailActivityNew detail = Robolectric.buildActivity(ActionDetailActivityNew.class, intent).setup().get();
		// The join button only appears once the screen has loaded the activity, so the wait covers
		// that request.
		Idle.until("the detail", () -> detail.findViewById(R.id.btn_join_action) != null);
		return detail;
	}

	private static void join(Activity detail, boolean confirm) {
		detail.findViewById(R.id.btn_join_action).performClick();
		if (confirm) {
			// With confirm, OK is tapped on the dialog the join button opens; callers passing
			// false either inspect that dialog themselves or expect none, as for a visitor or a
			// full activity.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		}
	}

	@Test
	public void detailShowsIssuerFieldsMembersAndComments() throws Exception {
		// Logged out: the home list and the detail screen are open to visitors.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView home = jobList(main);
		Idle.until("the home rows", () -> rows(home) == 3);
		// The row tapped below is looked for only after the list has been scrolled to its end.
		scrollToEnd(home);
		click(main.getWindow().getDecorView(), "周六朝阳公园5人制约球");
		ActionDetailActivityNew detail = next(main, ActionDetailActivityNew.class).get();
		Idle.until("the detail", () -> detail.findViewById(R.id.tv_had_people) != null);
		// One string checks title, cost, joined-over-total players, join type, notice and comment
		// count together.
		assertEquals("周六朝阳公园5人制约球 30元 2/10 自由组队 请穿碎钉鞋，自带饮用水。 共2人评论",
				text(detail, R.id.player_title) + " " + text(detail, R.id.tv_pay) + " " + text(detail, R.id.tv_person_num)
						+ " " + text(detail, R.id.tv_action_type) + " " + text(detail, R.id.tv_action_notice) + " "
						+ text(detail, R.id.tv_had_people));
		// The grid holds one cell per member, two here to match 2/10.
		assertEquals(2, ((GridView) detail.findViewById(R.id.grid_view)).getAdapter().getCount());
		ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.comment_list)).getRefreshableView();
		assertEquals(2, rows(comments));
		// getView is asked for the first row after the list's headers, so the header count is
		// added to the index.
		assertEquals("我带两个球过去。", text(comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments), R.id.tv_content));
		// Tapping the issuer's header starts that user's page with the issuer's uId.
		detail.findViewById(R.id.player_header).performClick();
		assertEquals(server.store().userByPhone("13800000001").uId,
				shadowOf(detail).getNextStartedActivity().getStringExtra("uId"));
	}

	@Test
	public void joiningGrowsTheRosterUnlessFullOrWithoutATeam() throws Exception {
		// No user is logged in yet, so the join tap sends the visitor to the login screen instead
		// of a dialog.
		ActionDetailActivityNew visitor = detail("30001", "2");
		join(visitor, false);
		next(visitor, LoginActivity.class);

		UserInfo mei = login("13800000004");
		// Logged in, the same tap opens a confirm dialog, and the join only goes to the server
		// after OK.
		ActionDetailActivityNew detail = detail("30001", "2");
		join(detail, false);
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("报名成功后如要取消，请联系发布人", text(confirm, R.id.alert_message));
		confirm.findViewById(R.id.btn_ok).performClick();
		// The join button is hidden once the server accepts.
		Idle.until("the join", () -> detail.findViewById(R.id.btn_join_action).getVisibility() == View.GONE);
		assertTrue(server.store().activity("30001").members.contains(mei.uId));
		// The count rises from 2/10 to 3/10 and the member grid gains the new user.
		assertEquals("3/10", text(detail, R.id.tv_person_num));
		assertEquals(3, ((GridView) detail.findViewById(R.id.grid_view)).getAdapter().getCount());
		// start cleared this flag, so only the join can have set it.
		assertTrue(FootBallApplication.needRefresh);
		detail.onBackPressed();
		// Going back returns result code 200 with the new count as text, for the caller's row to
		// show.
		assertEquals(200, shadowOf(detail).getResultCode());
		assertEquals("3", shadowOf(detail).getResultIntent().getStringExtra("peopleNum"));

		// 30006 is full: its refusal toast comes without a confirm dialog.
		join(detail("30006", "2"), false);
		assertEquals("报名已满", ShadowToast.getTextOfLatestToast());

		login("13800000003");
		// 30002 shows a count of 1 and no comments yet; this user passes the dialog, is refused by
		// toast and is sent to the team screen.
		ActionDetailActivityNew teamMatch = detail("30002", "1");
		assertEquals("活动还没有人评论,快去发表吧!", text(teamMatch, R.id.tv_had_people));
		join(teamMatch, true);
		// The wait matches only part of the toast's text.
		Idle.until("the refusal", () -> ShadowToast.getTextOfLatestToast().contains("创建"));
		next(teamMatch, MyTeamActivityNew.class);
		// The activity keeps just the one member it had.
		assertEquals(1, server.store().activity("30002").members.size());

		// A refusal the server explains is shown alone: here the issuer has cancelled meanwhile.
		ActionDetailActivityNew cancelled = detail("30003", "0");
		// Cancelled after the screen has loaded, so the screen still offers the join and only the
		// server can refuse it.
		server.store().activity("30003").cancelled = true;
		join(cancelled, true);
		Idle.until("the reason", () -> "活动已取消".equals(ShadowToast.getTextOfLatestToast()));
		// The refused join adds no member.
		assertEquals(0, server.store().activity("30003").members.size());
	}
}
