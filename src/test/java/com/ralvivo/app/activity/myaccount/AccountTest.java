/*
 * Covers the account screens against the test backend: log in from the More tab with a dialling
 * code picked from a popup, register with an SMS code, reset a forgotten password, and change the
 * password from the settings. Each test creates its own user or phone, so password changes leave
 * the seeded accounts alone. The helpers type into the same two field ids and tap the same button,
 * which on these screens mean phone and password, or new password and confirmation. Steps that
 * wait on the server use waitUntil before reading toasts or the next started screen.
 */
package com.ralvivo.app.activity.myaccount;

import android.app.Activity;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account: log in, register, a forgotten password and a password changed while logged in.
 */
public class AccountTest extends Screens {

    @Test
    public void logInFromMoreWithThePickedDiallingCodeThenThePhoneIsRemembered() {
        String phone = newUser();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.login_or_regist_tv);
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.myaccount_login_editext_username, phone);
        click(login, R.id.myaccount_login_button_login);
        // A missing password is refused by toast before any login request.
        assertEquals("请输入密码", toast());
        type(login, R.id.myaccount_login_editext_userpassword, "123456");

        EditText password = login.findViewById(R.id.myaccount_login_editext_userpassword);
        // The eye button toggles masking: the first tap shows the password as plain text and the
        // second masks it again.
        click(login, R.id.activity_login_password_img);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.activity_login_password_img);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The codes of the SJHMQZ dictionary; +852 sends +852136..., which no account has.
        pickCode(login, "+852");
        // With +852 picked, the same phone does not match any account, so the server answers not
        // registered.
        click(login, R.id.myaccount_login_button_login);
        waitUntil("the answer", () -> "该手机号未注册".equals(toast()));
        // Switching back to +86 sends the number the account was created with, and the login
        // succeeds.
        pickCode(login, "+86");
        click(login, R.id.myaccount_login_button_login);
        waitUntil("logged in", login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(phone, UserInfoUtils.getUserInfo().getPhone());

        // The session: the More tab's header shows the name now on the server, which it reads with it.
        backend.store().find("users", "phone", phone).addProperty("name", "改过的名字");
        // The new main screen's header must show the name changed on the server, proving the saved
        // session is used to read it.
        MainActivity again = open(MainActivity.class);
        click(again, R.id.main_tab_more);
        waitUntil("the header", () -> "改过的名字".equals(text(again, R.id.customer_name_tv)));
        login = open(LoginActivity.class);
        // A reopened login screen pre-fills the phone last logged in with.
        assertEquals(phone, text(login, R.id.myaccount_login_editext_username));
        type(login, R.id.myaccount_login_editext_username, "");
        // With the account field emptied, login is refused by toast.
        click(login, R.id.myaccount_login_button_login);
        assertEquals("请输入账号或手机号", toast());
    }

    @Test
    public void registerWithAnSmsCodeThenLogInWithThePassword() {
        // 137 plus the next user id padded to 8 digits; an id of 42 gives 13700000042.
        String phone = "137" + String.format("%08d", backend.store().nextId("users", "sysNo"));
        Activity first = next(fromLogin(R.id.login_register));
        assertEquals(RegisterFirstActivity.class, first.getClass());
        click(first, R.id.green_details);
        // The agreement link opens the help screen, while the first step stays usable below.
        assertEquals(UserHelpActivity.class, next(first).getClass());

        type(first, R.id.myaccount_login_editext_username, phone);
        // Sending the code swaps the send button for the 60 second countdown.
        click(first, R.id.myaccount_login_editext_code);
        TextView countdown = first.findViewById(R.id.myaccount_login_text_code);
        waitUntil("the countdown", countdown::isShown);
        assertEquals("(60s)后重新发送", countdown.getText().toString());
        assertFalse(first.findViewById(R.id.myaccount_login_editext_code).isShown());
        // Advancing the main looper 61 seconds, past the 60 second countdown, brings the send
        // button back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(first.findViewById(R.id.myaccount_login_editext_code).isShown());

        type(first, R.id.myaccount_login_editext_userpassword, backend.smsCode(phone));
        click(first, R.id.myaccount_login_button_login);
        // The agreement box must be checked before the code is submitted.
        assertEquals("请先同意用户协议", toast());
        ((CheckBox) first.findViewById(R.id.checkbox_green)).setChecked(true);
        click(first, R.id.myaccount_login_button_login);
        // The code check is asynchronous, so the test waits until the next screen has been
        // started.
        waitUntil("the next step", () -> shadowOf(first).peekNextStartedActivity() != null);
        Activity second = next(first);
        assertEquals(RegisterSecondActivity.class, second.getClass());
        setPasswordTwice(second, "abc123");
        waitUntil("registered", () -> "注册成功".equals(toast()));
        // The backend stores the password as typed, so it can be compared directly.
        assertEquals("abc123", backend.store().find("users", "phone", phone).get("password").getAsString());

        Activity login = next(second);
        assertEquals(LoginActivity.class, login.getClass());
        logInAs(login, phone, "abc123");
        waitUntil("logged in", UserInfoUtils::isLogin);
        assertEquals(phone, UserInfoUtils.getUserInfo().getPhone());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() {
        String phone = newUser();
        Activity first = next(fromLogin(R.id.login_forget_pwd));
        assertEquals(ForgetPhonePwdFirstActivity.class, first.getClass());
        type(first, R.id.myaccount_login_editext_username, phone);
        click(first, R.id.myaccount_login_editext_code);
        waitUntil("the code", () -> backend.smsCode(phone) != null);
        type(first, R.id.myaccount_login_editext_userpassword, backend.smsCode(phone));
        click(first, R.id.myaccount_login_button_login);
        waitUntil("the next step", () -> shadowOf(first).peekNextStartedActivity() != null);
        Activity second = next(first);
        assertEquals(ForgetPasswordSecondActivity.class, second.getClass());
        type(second, R.id.myaccount_login_editext_username, "new456");
        type(second, R.id.myaccount_login_editext_userpassword, "new457");
        click(second, R.id.myaccount_login_button_login);
        // Two different passwords are refused by toast before any request.
        assertEquals("两次输入的密码不一致", toast());
        setPasswordTwice(second, "new456");
        waitUntil("changed", () -> "密码修改成功".equals(toast()));

        Activity login = next(second);
        assertEquals(LoginActivity.class, login.getClass());
        // The old password 123456 must now fail and leave the user logged out, while the new one
        // logs in.
        logInAs(login, phone, "123456");
        waitUntil("refused", () -> "手机号或密码错误".equals(toast()));
        assertFalse(UserInfoUtils.isLogin());
        logInAs(login, phone, "new456");
        waitUntil("logged in", UserInfoUtils::isLogin);
    }

    @Test
    public void theSettingsChangeThePasswordAfterAnSmsCheck() {
        String phone = newUser();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.my_set_layout);
        // Settings opened while logged out lead to the login screen first; after logging in, the
        // same tap opens the settings.
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());
        logInAs(login, phone, "123456");
        waitUntil("logged in", UserInfoUtils::isLogin);
        click(main, R.id.my_set_layout);
        Activity settings = next(main);
        assertEquals(MySetingActivity.class, settings.getClass());
        click(settings, R.id.layout_update);
        Activity verify = next(settings);
        assertEquals(VerificationPhoneActivity.class, verify.getClass());
        // The verification screen is pre-filled with the logged-in user's phone.
        assertEquals(phone, text(verify, R.id.myaccount_login_editext_username));
        click(verify, R.id.myaccount_login_editext_code);
        waitUntil("the code", () -> backend.smsCode(phone) != null);
        click(verify, R.id.myaccount_login_button_login);
        // Submitting without typing the sent code is refused.
        assertEquals("请输入验证码", toast());
        type(verify, R.id.myaccount_login_editext_userpassword, backend.smsCode(phone));
        click(verify, R.id.myaccount_login_button_login);
        waitUntil("the next step", () -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity set = next(verify);
        assertEquals(UserSetPasswordActivity.class, set.getClass());
        setPasswordTwice(set, "new789");
        waitUntil("changed", () -> "密码修改成功".equals(toast()));
        // After the change, the screen starts the settings screen.
        assertEquals(MySetingActivity.class.getName(), started(set));
        assertEquals("new789", backend.store().find("users", "phone", phone).get("password").getAsString());
    }

    /** The login screen, opened from the More tab while logged out, after tapping one of its links. */
    private Activity fromLogin(int link) {
        // The caller taps a link on the returned login screen and then gets the screen that link
        // opened through next.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.login_or_regist_tv);
        Activity login = next(main);
        click(login, link);
        return login;
    }

    /** A user of its own (password 123456), so that changing its password leaves the seeded ones alone. */
    private String newUser() {
        // Creates user kind 3 on the backend and returns its phone.
        return newUser(3).get("phone").getAsString();
    }

    private void pickCode(Activity login, String code) {
        // The picker opens once the codes have come.
        waitUntil("the codes", () -> {
            login.findViewById(R.id.tv_value).performClick();
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The list must hold one entry per dictionary row with this typeCode.
        assertEquals(backend.store().table("dictionary").stream()
                .filter(d -> "SJHMQZ".equals(d.get("typeCode").getAsString())).count(), list.getCount());
        int at = 0;
        // Walks the entries until one equals the wanted code and clicks that position.
        while (!code.equals(list.getAdapter().getItem(at))) {
            at++;
        }
        list.performItemClick(null, at, at);
        settle();
        // Picking closes the popup and shows the code on the picker label.
        assertFalse(popup.isShowing());
        assertEquals(code, text(login, R.id.tv_value));
    }

    /**
     * Fills phone and password, then submits; callers wait for the result themselves.
     */
    private void logInAs(Activity login, String phone, String password) {
        type(login, R.id.myaccount_login_editext_username, phone);
        type(login, R.id.myaccount_login_editext_userpassword, password);
        click(login, R.id.myaccount_login_button_login);
    }

    /**
     * The two fields take the new password and its confirmation, so the same value is typed twice.
     */
    private void setPasswordTwice(Activity screen, String password) {
        type(screen, R.id.myaccount_login_editext_username, password);
        type(screen, R.id.myaccount_login_editext_userpassword, password);
        click(screen, R.id.myaccount_login_button_login);
    }
}
