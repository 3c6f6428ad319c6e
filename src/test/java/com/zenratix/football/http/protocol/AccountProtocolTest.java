/*
 * Calls the captcha, register and login protocols against a fresh local server per test and
 * asserts on the status and info of the beans they return, reading the server's store to learn the
 * issued captcha and token. Two tests stop the server mid-test to show what loadInfo returns with
 * no server, with and without a reply saved earlier, and restart it before asserting so the @After
 * stop always has a running server.
 */
package com.zenratix.football.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenratix.football.TestServer;
import com.zenratix.football.server.StandInServer;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.UserBean;
import com.zenratix.football.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

/** The account protocols against the stand-in server: the replies the screens act on. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtocolTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// A new server per test keeps the accounts one test registers out of the next.
		server = TestServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Takes alternating keys and values; an odd number of arguments throws on kv[i + 1].
	 */
	private static TreeMap<String, String> map(String... kv) {
		TreeMap<String, String> m = new TreeMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Passwords travel as their MD5, as Screens.login sends them.
	 */
	private static String md5(String s) {
		return Md5Utils.getMD5(s.getBytes());
	}

	@Test
	public void registerWithTheIssuedCaptchaThenLogInOnlyWithThatPassword() {
		Model sent = new CaptchaProtocol().loadInfo(RuntimeEnvironment.getApplication(),
				map("phone", "13912345678", "type", "0"), BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		assertEquals(200, sent.status);

		// A captcha unlike the issued one is refused with the server's info text.
		UserBean wrongCode = new RegistProtocol().loadInfo(RuntimeEnvironment.getApplication(),
				map("phone", "13912345678", "password", md5("secret"), "captcha", "000000x", "type", "0",
						"invitationCode", ""), BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		assertEquals("验证码错误", wrongCode.info);

		// The code the server issued for this phone and type, read straight from its store.
		String code = server.store().captcha("13912345678", "0");
		// This and the later calls each use a different result type or overload, and each still
		// has to see this server's answers.
		UserBean registered = new RegistProtocol().loadInfo(RuntimeEnvironment.getApplication(),
				map("phone", "13912345678", "password", md5("secret"), "captcha", code, "type", "0",
						"invitationCode", ""), BaseProtocol.ResultType.USE_CACHE_ANYWAY);
		assertEquals(200, registered.status);

		UserBean wrong = new LoginProtocol().loadInfo(RuntimeEnvironment.getApplication(),
				map("phone", "13912345678", "password", md5("other")), BaseProtocol.ResultType.USE_CACHE_NOT_EXPIRED);
		assertEquals("密码错误", wrong.info);
		assertNull(wrong.user);

		UserBean ok = new LoginProtocol().loadInfo(RuntimeEnvironment.getApplication(),
				map("phone", "13912345678", "password", md5("secret")), true);
		assertEquals(200, ok.status);
		// The token in the login reply must be the one the store holds for the new user.
		assertEquals(server.store().userByPhone("13912345678").accessToken, ok.user.accessToken);
	}

	@Test
	public void captchaForABadOrRegisteredPhoneIsRefusedWithTheServersInfo() {
		Model bad = new CaptchaProtocol().loadInfo(RuntimeEnvironment.getApplication(),
				map("phone", "1234", "type", "0"), BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		assertNotNull(bad.info);
		// A malformed phone gets a status other than 200, with some info text.
		assertEquals(false, bad.status == 200);

		Model taken = new CaptchaProtocol().loadInfo(RuntimeEnvironment.getApplication(),
				map("phone", "13800000001", "type", "0"), BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		assertEquals("手机号已注册", taken.info);
	}

	@Test
	public void everyResultTypeGivesNullWhenTheServerIsDown() throws Exception {
		// With nothing listening, every result type must give null rather than a bean.
		server.stop();
		for (BaseProtocol.ResultType type : BaseProtocol.ResultType.values()) {
			assertNull(type.name(), new LoginProtocol().loadInfo(RuntimeEnvironment.getApplication(),
					map("phone", "13800000001", "password", md5("123456")), type));
		}
		// Restarted so that stopServer has a running server to stop.
		server = TestServer.start();
	}

	@Test
	public void aSavedReplyIsReadFromTheCacheWhenTheServerIsDown() throws Exception {
		TreeMap<String, String> login = map("phone", "13800000001", "password", md5("123456"));
		// This first login reply is saved, and is read back below.
		UserBean saved = new LoginProtocol().loadInfo(RuntimeEnvironment.getApplication(), login,
				BaseProtocol.ResultType.USE_CACHE_ANYWAY);
		server.stop();
		// With the server down, even USE_DATA_FROM_SERVER returns the saved reply.
		UserBean cached = new LoginProtocol().loadInfo(RuntimeEnvironment.getApplication(), login,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// Restarted before the assertions, so a failing one still leaves a server for stopServer.
		server = TestServer.start();
		assertNotNull(cached);
		assertEquals(saved.user.accessToken, cached.user.accessToken);
	}
}
