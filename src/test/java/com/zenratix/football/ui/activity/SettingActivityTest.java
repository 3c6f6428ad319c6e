/*
 * Robolectric tests that drive the settings screen against a test server started fresh for each
 * test and stopped afterwards. Each test logs a seed user in through Screens.login and reaches
 * SettingActivity by tapping setting_layout on the my tab, using the next and myTab helpers from
 * LoginActivityTest. It then clicks one entry and checks the result on screen, in toasts, in
 * shared preferences, in the update agent's flag or in the server's store. settings and text are
 * package-level static helpers, so other tests in this package can reuse them.
 */
package com.zenratix.football.ui.activity;

import static com.zenratix.football.ui.activity.LoginActivityTest.myTab;
import static com.zenratix.football.ui.activity.LoginActivityTest.next;
import static com.zenratix.football.ui.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.Screens;
import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.server.Store;
import com.zenratix.football.server.User;
import com.zenratix.football.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** 设置: J5 log out, J6 feedback, J7 about, J8 the Wi-Fi-only switch, J9 my invite code and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// A new server per test means the store's feedbacks and shares lists start from the seed,
		// so the size checks of 1 below hold.
		server = TestServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		LoginActivityTest.forgetScreens();
	}

	/** Logs the seed user in as LoginActivity does (password 123456). */
	static void logIn(String phone) {
		Screens.login(phone);
	}

	/** 我的 → 设置 for the logged-in seed user. */
	static SettingActivity settings(String phone) throws Exception {
		logIn(phone);
		// The SettingActivity returned is the screen that was started when setting_layout on the
		// my tab was tapped.
		return next(myTab(R.id.setting_layout), SettingActivity.class);
	}

	static String text(Activity screen, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// view is absent from the screen.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void logOutShowsNotLoggedInOnMyTab() throws Exception {
		logIn("13800000001");
		MainActivity main = myTab(R.id.setting_layout);
		assertEquals("老王", text(main, R.id.user_name));
		SettingActivity settings = next(main, SettingActivity.class);
		assertEquals("退出登录", text(settings, R.id.logout));
		settings.findViewById(R.id.logout).performClick();
		// The user name is read from the same MainActivity instance, so logging out must update
		// that screen without rebuilding it.
		assertEquals("未登录", text(main, R.id.user_name));
		assertNull(FootBallApplication.user);
		assertFalse(PushAgent.getInstance(main).isEnabled());
		assertTrue(settings.isFinishing());
		// Fails unless the settings screen started LoginActivity as it finished.
		next(settings, LoginActivity.class);
	}

	@Test
	public void feedbackIsSentAndKeptOnlyWithText() throws Exception {
		SettingActivity settings = settings("13800000001");
		settings.findViewById(R.id.feedback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText content = dialog.findViewById(R.id.et_content);
		// Text made only of spaces counts as empty, so the send below is refused with a toast.
		content.setText("   ");
		dialog.findViewById(R.id.btn_send_comment).performClick();
		assertEquals("请输入反馈的内容", ShadowToast.getTextOfLatestToast());
		content.setText("希望能按区县筛选活动");
		dialog.findViewById(R.id.btn_send_comment).performClick();
		// Success is told only when the server has it (S17).
		assertTrue(dialog.isShowing());
		// Waits until this toast is the latest one, which the screen shows only after the server
		// answers.
		toast("反馈成功！感谢您的意见");
		assertFalse(dialog.isShowing());
		assertEquals(1, server.store().feedbacks.size());
		Store.Feedback kept = server.store().feedbacks.get(0);
		assertEquals("希望能按区县筛选活动", kept.content);
		// The stored feedback carries the id of the logged-in user.
		assertEquals(FootBallApplication.user.uId, kept.uId);
	}

	@Test
	public void aboutShowsTheManifestVersion() throws Exception {
		SettingActivity settings = settings("13800000001");
		settings.findViewById(R.id.assess).performClick();
		assertEquals("V1.0版本", text(next(settings, AboutUs.class), R.id.about_versions));
	}

	@Test
	public void wifiOnlySwitchIsStoredAndAppliedAtTheNextStart() throws Exception {
		SettingActivity settings = settings("13800000001");
		assertFalse(UmengUpdateAgent.isUpdateOnlyWifi());
		// sw_radio is looked up inside the allow_download_show view, so the click reaches that
		// row's switch even if the id is used elsewhere on the screen.
		settings.findViewById(R.id.allow_download_show).findViewById(R.id.sw_radio).performClick();
		// The preference key is "updateOnlyWifi", with false as the default when nothing is
		// stored.
		assertTrue(SharedPreferencesUtils.getBoolean(settings, "updateOnlyWifi", false));
		assertTrue(UmengUpdateAgent.isUpdateOnlyWifi());
		// The next start: a new process's agent knows nothing of the choice until MainActivity applies it.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// setup() takes the activity through create, start and resume, which is where the stored
		// choice must be applied.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(UmengUpdateAgent.isUpdateOnlyWifi());
	}

	@Test
	public void myInviteCodeIsShownAndSharingTheAppIsReported() throws Exception {
		SettingActivity settings = settings("13800000001");
		settings.findViewById(R.id.remmend_firend).performClick();
		// Opening the invite screen also finishes the settings screen.
		assertTrue(settings.isFinishing());
		MyInventCodeActivity invite = next(settings, MyInventCodeActivity.class);
		// The code view only appears once the code has loaded, so the test waits for it before
		// reading it.
		Idle.until("the code", () -> invite.findViewById(R.id.my_invent_code) != null);
		User me = server.store().userByPhone("13800000001");
		assertEquals(me.invitationCode, text(invite, R.id.my_invent_code));

		invite.findViewById(R.id.iv_add).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.tv_qq).performClick();
		toast("分享成功");
		assertFalse(sheet.isShowing());
		assertEquals(1, server.store().shares.size());
		// The share is stored with the id and type values the invite screen sends when the app
		// itself is shared.
		assertEquals("-1", server.store().shares.get(0).id);
		assertEquals("2", server.store().shares.get(0).type);
	}
}
