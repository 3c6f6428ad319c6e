/*
 * Checks the query string CaptchaProtocol's getParams builds against one worked out by hand.
 */
package com.zenratix.football.http.protocol;

import static org.junit.Assert.assertEquals;

import com.zenratix.football.util.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {

	@Test
	public void getParamsSortsKeysEncodesValuesTwiceAndAppendsTheDigestLast() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", "中 x");
		params.put("accessToken", null);
		params.put("type", "0");

		String query = new CaptchaProtocol().getParams(params);

		// Keys sorted, null sent as empty; the space becomes + and the character three %XX bytes,
		// then a second encoding turns each % into %25 and + into %2B.
		String body = "accessToken=&phone=%25E4%25B8%25AD%2Bx&type=0";
		// The digest covers the body without the leading "?".
		assertEquals("?" + body + "&imieId=" + Md5Utils.getMD5(body.getBytes()), query);
	}
}
