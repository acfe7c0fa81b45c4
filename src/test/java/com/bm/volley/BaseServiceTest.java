package com.bm.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.model.UserInfo;
import com.bm.guirui.so.utils.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseService (through HttpService, as the screens call it) against the running server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	/** What the callback received: done's (msg, what, data) or error's message. */
	static class Answer implements ServiceResponseCallback {
		boolean called;
		String msg;
		int what = -1;
		String data;
		String error;

		@Override
		public void done(String msg, int what, String jsonData) {
			called = true;
			this.msg = msg;
			this.what = what;
			this.data = jsonData;
		}

		@Override
		public void error(String errorMsg) {
			called = true;
			error = errorMsg;
		}
	}

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	private static Answer post(String url, int what, String... keyValues) throws InterruptedException {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		final Answer answer = new Answer();
		HttpService.getInstance().postMap(url, answer, map, what);
		StandIn.idleUntil(() -> answer.called);
		assertTrue("no answer from " + url, answer.called);
		return answer;
	}

	@Test
	public void loginReachesDoneWithTheEmployee() throws Exception {
		Answer a = post(Urls.API_LOGIN, 1, "phone", "13800000003", "password", "gr333333");

		assertNull(a.error);
		assertEquals(1, a.what);
		UserInfo user = JsonUtil.getModle(a.data, UserInfo.class);
		assertEquals("张敏", user.getFullName());
		assertEquals("2", user.getLevel());
		assertEquals("1", user.getIsHouseKeeper());
		assertEquals("西山家园", user.getProjectName());
		assertFalse(a.data.contains("gr333333"));
	}

	@Test
	public void wrongPasswordReachesErrorWithTheServersMessage() throws Exception {
		Answer a = post(Urls.API_LOGIN, 1, "phone", "13800000003", "password", "wrong1");

		assertEquals("用户名或密码错误", a.error);
		assertEquals(-1, a.what);
	}

	@Test
	public void forgotPasswordTakesOnlyTheIssuedCode() throws Exception {
		String phone = "13800000004";
		String code = post(Urls.GETCODE, 0, "phone", phone).data;
		assertTrue(code, code.matches("\\d{6}"));

		String other = code.equals("000000") ? "111111" : "000000";
		assertEquals("验证码错误", post(Urls.FORGET_PASSWORD, 0, "phone", phone, "verifycode", other,
				"password", "newpass1").error);
		assertEquals("用户名或密码错误", post(Urls.API_LOGIN, 1, "phone", phone, "password", "newpass1").error);

		Answer changed = post(Urls.FORGET_PASSWORD, 0, "phone", phone, "verifycode", code, "password", "newpass1");
		assertNull(changed.error);
		assertEquals("密码修改成功", changed.msg);

		assertEquals("用户名或密码错误", post(Urls.API_LOGIN, 1, "phone", phone, "password", "gr444444").error);
		assertNull(post(Urls.API_LOGIN, 1, "phone", phone, "password", "newpass1").error);
	}
}
