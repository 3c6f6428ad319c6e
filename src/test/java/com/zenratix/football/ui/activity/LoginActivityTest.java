/*
 * Robolectric tests for logging in, registering and resetting a password, each through the
 * screens' own fields and buttons and checked against the server's store and the user the
 * application holds. The helpers next, fill, toast, myTab and md5 are static and package-visible;
 * fill only sets the fields it is given, so later calls can change one field and leave the rest.
 * The server is started before each test and stopped after, and forgetScreens then clears the
 * app's static screen list and refresh flag.
 */
package com.zenratix.football.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.Idle;
import com.zenratix.football.R;
import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.server.User;
import com.zenratix.football.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2 log in (phone and password, or a third-party account), J3 register, J4 reset the password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Replaced by each test's own server.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		// Runs after every test in this class, with the server already stopped.
		forgetScreens();
	}

	/** The app's statics outlive a test here, not a process: a fresh start has no screens and no refresh pending. */
	static void forgetScreens() {
		BaseActivity.mActivities.clear();
		FootBallApplication.needRefresh = false;
	}

	/** The screen the activity has just started, built from the intent it gave. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes the intent off the activity's started queue, so each call consumes one started
		// screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test if a different screen was started.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen is live.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Fills the fields (id, text, id, text...) and taps the button. */
	static void fill(Activity screen, int button, Object... fields) {
		// fields alternate an Integer view id and a String text; an odd count or the wrong types
		// throw.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		// Fields not named keep whatever text earlier fills left.
		screen.findViewById(button).performClick();
	}

	/** Waits until the latest toast says text. */
	static void toast(String text) throws Exception {
		// The whole toast text must match, not just part of it.
		Idle.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The 我的 tab of the started app, with the entry tapped: settings, or login when logged out. */
	static MainActivity myTab(int entry) throws Exception {
		// The main screen is built fresh, and the chosen entry must exist on the 我的 tab before it
		// is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_my).performClick();
		Idle.until("the 我的 tab", () -> main.findViewById(entry) != null);
		main.findViewById(entry).performClick();
		return main;
	}

	static String md5(String s) {
		// Hashes the string's bytes in the platform's default charset, the form in which the store
		// keeps passwords.
		return Md5Utils.getMD5(s.getBytes());
	}

	@Test
	public void logInWithPhoneAndPasswordThenThroughQq() throws Exception {
		// Logged out, the settings entry opens the login screen.
		MainActivity main = myTab(R.id.setting_layout);
		LoginActivity login = next(main, LoginActivity.class);
		PushAgent.getInstance(login).disable(); // as a logout leaves it
		// A wrong password is refused first; the next fill changes only the password and keeps the
		// phone.
		fill(login, R.id.btn_login, R.id.et_phone, "13800000001", R.id.et_psw, "654321");
		toast("密码错误");
		fill(login, R.id.btn_login, R.id.et_psw, "123456");
		toast("登录成功");
		// The login screen closes and push is turned back on.
		assertTrue(login.isFinishing() && PushAgent.getInstance(login).isEnabled());
		assertEquals(server.store().userByPhone("13800000001").accessToken, FootBallApplication.user.accessToken);
		// The 我的 tab, still open, now shows the user's name.
		assertEquals("老王", ((TextView) main.findViewById(R.id.user_name)).getText().toString());

		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The QQ button logs in an account stored under a QQ key, which replaces the phone login
		// as the current user.
		third.findViewById(R.id.tv_qq).performClick();
		Idle.until("the QQ login", third::isFinishing);
		User qq = server.store().find(u -> "QQ:standin_qq".equals(u.thirdKey));
		assertEquals(qq.uId, FootBallApplication.user.uId);
		assertEquals("QQ用户", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void registerWithTheSmsCaptchaThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		// A 17x number: the captcha button and the register button take the same numbers (S18).
		fill(register, R.id.btn_captcha, R.id.et_username, "17712345678");
		toast("验证码已以短信形式发送至您的手机，请注意查收");
		// After sending, the captcha button turns into a countdown.
		assertTrue(((TextView) register.findViewById(R.id.btn_captcha)).getText().toString().startsWith("倒计时:"));
		User inviter = server.store().userByPhone("13800000002");
		// A wrong captcha, sent along with an invitation code from a seeded user.
		fill(register, R.id.btn_regist, R.id.et_captcha, "x", R.id.et_psw, "secret", R.id.et_confirm, "secret",
				R.id.et_invent_code, inviter.invitationCode);
		toast("验证码错误");
		// The store's captcha for this number under kind "0", the one registering checks; only the
		// captcha field changes.
		fill(register, R.id.btn_regist, R.id.et_captcha, server.store().captcha("17712345678", "0"));
		Idle.until("the registration", register::isFinishing);
		User user = server.store().userByPhone("17712345678");
		// The password is stored as its MD5 hash and the inviter is recorded.
		assertEquals(md5("secret"), user.password);
		assertEquals(inviter.uId, user.inviter);

		// Back on the login screen that opened registration, the new account logs in.
		fill(login, R.id.btn_login, R.id.et_phone, "17712345678", R.id.et_psw, "secret");
		Idle.until("the login", login::isFinishing);
		assertEquals(user.uId, FootBallApplication.user.uId);
	}

	@Test
	public void resetThePasswordFromSettingsThenOnlyTheNewOneLogsIn() throws Exception {
		SettingActivity settings = SettingActivityTest.settings("13800000002");
		settings.findViewById(R.id.change_psw).performClick();
		FindPswActivity reset = next(settings, FindPswActivity.class);
		fill(reset, R.id.btn_captcha, R.id.et_username, "13800000002");
		toast("验证码已以短信形式发送至您的手机，请注意查收");
		// Here the captcha is looked up under kind "1", the one the reset checks.
		fill(reset, R.id.btn_regist, R.id.et_captcha, server.store().captcha("13800000002", "1"),
				R.id.et_psw, "newpass", R.id.et_confirm, "newpass");
		toast("密码重置成功");
		assertTrue(reset.isFinishing());
		// The server now holds the new password's hash.
		assertEquals(md5("newpass"), server.store().userByPhone("13800000002").password);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old password no longer works.
		fill(login, R.id.btn_login, R.id.et_phone, "13800000002", R.id.et_psw, "123456");
		toast("密码错误");
		fill(login, R.id.btn_login, R.id.et_psw, "newpass");
		Idle.until("the login", login::isFinishing);
		// The login screen also leads to the reset.
		login.findViewById(R.id.tv_find_psw).performClick();
		next(login, FindPswActivity.class);
	}

	@Test
	public void eachMissingOrWrongFieldShowsItsToastAndSendsNothing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Rows come in pairs: phone and password, then the toast they must give; a ten-digit phone
		// is refused as a wrong number.
		String[][] loginCases = {{"", "1"}, {"请输入您的手机号"}, {"1380000000", "1"}, {"请输入正确的手机号"},
				{"13800000001", ""}, {"请输入密码"}};
		for (int i = 0; i < loginCases.length; i += 2) {
			fill(login, R.id.btn_login, R.id.et_phone, loginCases[i][0], R.id.et_psw, loginCases[i][1]);
			assertEquals(loginCases[i + 1][0], ShadowToast.getTextOfLatestToast());
		}
		// No case got as far as logging in.
		assertNull(FootBallApplication.user);

		// phone, captcha, password, confirmation → toast, on the register and the reset screens alike.
		String[][] cases = {{"", "1", "a", "a"}, {"请输入您的手机号"}, {"2771234567", "1", "a", "a"}, {"请输入正确的手机号"},
				{"17712345678", "", "a", "a"}, {"请输入验证码"}, {"17712345678", "1", "", "a"}, {"请输入密码"},
				{"17712345678", "1", "a", ""}, {"请输入确认密码"}, {"17712345678", "1", "a", "b"}, {"两次密码不一致"}};
		// Both screens share field ids and messages, so one table serves both.
		for (Class<? extends Activity> screen : new Class[] {RegisterActivity.class, FindPswActivity.class}) {
			Activity form = Robolectric.buildActivity(screen).setup().get();
			for (int i = 0; i < cases.length; i += 2) {
				fill(form, R.id.btn_regist, R.id.et_username, cases[i][0], R.id.et_captcha, cases[i][1],
						R.id.et_psw, cases[i][2], R.id.et_confirm, cases[i][3]);
				assertEquals(screen.getSimpleName(), cases[i + 1][0], ShadowToast.getTextOfLatestToast());
			}
			// The captcha button checks the number too, here ten digits.
			fill(form, R.id.btn_captcha, R.id.et_username, "1771234567");
			assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		}
		// No case created the account.
		assertNull(server.store().userByPhone("17712345678"));
	}
}
