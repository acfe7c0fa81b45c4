/*
 * Drives the two-screen password reset. The first screen sends the phone and starts the second for
 * a result, and the test takes the code from that intent's "code" extra. The second screen is
 * built from the same intent and is given first a wrong code, then the real one. A login with the
 * new password must then reach MainActivity.
 */
package com.bm.guirui.so.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password: the phone gets a code, the code and a new password change it, the new one logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void theCodeFromThePhoneSetsANewPasswordThatLogsIn() throws Exception {
		ForgetPasswordActivity1 first = Robolectric.buildActivity(ForgetPasswordActivity1.class).setup().get();
		first.findEditTextById(R.id.ed_phone_fp1).setText("13800000001");
		first.findButtonById(R.id.commit_bt).performClick();
		// The click sends a request and the next screen starts only when it answers, so this waits
		// for the start; peek leaves the record in place for the get on the next line.
		StandIn.idleUntil(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = shadowOf(first).getNextStartedActivityForResult();
		assertEquals(ForgetPasswordActivity2.class.getName(), next.intent.getComponent().getClassName());
		String code = next.intent.getStringExtra("code");

		ForgetPasswordActivity2 second = Robolectric.buildActivity(ForgetPasswordActivity2.class, next.intent).setup().get();
		second.findEditTextById(R.id.password_et_0).setText("newpass1");
		second.findEditTextById(R.id.password_et_1).setText("newpass1");
		// Picks a code sure to differ from the real one: "111111" if the real code is "000000",
		// otherwise "000000".
		second.findEditTextById(R.id.check_code_et).setText("000000".equals(code) ? "111111" : "000000");
		second.findButtonById(R.id.commit_bt_fp2).performClick();
		// No wait before this check: the mismatch toast is expected straight from the click.
		assertEquals("您输入的验证码不正确！", ShadowToast.getTextOfLatestToast());

		second.findEditTextById(R.id.check_code_et).setText(code);
		second.findButtonById(R.id.commit_bt_fp2).performClick();
		// The screen finishes only once the change succeeds, so finishing marks the end of the
		// request.
		StandIn.idleUntil(second::isFinishing);

		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// RESULT_OK is what the second screen hands back to the first.
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
		// The new password must now log in, and the intent that login returns must open
		// MainActivity.
		Intent main = StandIn.login("13800000001", "newpass1");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
