package com.bm.guirui.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bm.guirui.so.main.LoginActivity;
import com.bm.guirui.so.main.MainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * ChatHelper when the chat account is lost: removed, or logged in on another device. The chat
 * stand-in is one device and never reports either, so the test calls what the helper's
 * connection listener calls for those errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHelperTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	private static void assertLoggedOutBy(Intent lost, String message) throws Exception {
		MainActivity main = (MainActivity) StandIn.launch(lost);

		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", Config.getLoginU(main));
		assertFalse(EMClient.getInstance().isLoggedInBefore());
	}

	@Test
	public void aConflictOrARemovedAccountLogsOut() throws Exception {
		StandIn.mainAs("13800000000", "gr000000");
		ChatHelper helper = new ChatHelper(RuntimeEnvironment.getApplication());
		helper.onConnectionConflict();
		assertLoggedOutBy(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "帐号已在其他设备登录");

		StandIn.mainAs("13800000001", "gr111111");
		helper.onCurrentAccountRemoved();
		assertLoggedOutBy(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "帐号已被移除");
	}
}
