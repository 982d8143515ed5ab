/*
 * Checks the login screen against the server's account data. A wrong password must keep the user
 * logged out and the screen open. Registration must be refused until the code sent for that number
 * is typed in. click resets the toast shadow and waits for the exact toast. stored looks up an
 * entry in StandInServer.data() by mobile number, which is how the test reads the sent code and
 * the new account.
 */
package com.ralsafen.finance.m151.ui;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserLoginATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private UserLoginA login;

    @Before
    public void open() {
        login = Robolectric.setupActivity(UserLoginA.class);
    }

    private void fill(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id, String toast) {
        ShadowToast.reset();
        login.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Scans the named list under accounts and returns the first object whose mobile matches. It
     * returns null when none does, which would make the caller's get throw.
     */
    private static JsonObject stored(String list, String mobile) {
        for (JsonElement e : StandInServer.data().list("accounts", list)) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aWrongPasswordIsRefused() {
        fill(R.id.login_mobile, "13800000001");
        fill(R.id.login_password, "654321");
        click(R.id.login_submit, "手机号或密码错误");
        assertFalse(LoginPrefs.isLoggedIn(app));
        // A refused login must leave the screen open for another attempt.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewAccountIsRegisteredWithTheSentCode() {
        fill(R.id.login_mobile, "13900000007");
        fill(R.id.login_password, "pw1");
        fill(R.id.login_nickname, "新用户");
        click(R.id.login_get_code, "验证码已发送");
        // Registering before the code is filled in must be refused with a prompt for it.
        click(R.id.login_register, "请输入验证码");
        // Types the code that the server recorded for this number under sms.
        fill(R.id.login_code, stored("sms", "13900000007").get("code").getAsString());
        click(R.id.login_register, "注册成功");
        // The new account's nickname shows that registration sent the nickname field.
        assertEquals("新用户", stored("accounts", "13900000007").get("nickname").getAsString());
    }
}
