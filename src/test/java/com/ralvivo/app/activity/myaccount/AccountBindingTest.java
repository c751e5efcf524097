/*
 * Tests WeChat log-in and phone binding against the test backend. The first test taps the WeChat
 * button without and then with WeChat installed, delivers a successful auth answer through
 * WXEntryActivity, binds a new phone by SMS code on a rebuilt bind screen, then checks the stored
 * user, the cached login, the More tab header and both binding screens. The second clears the
 * cached phone so that signing up for an activity opens the bind dialog, then shows that the phone
 * screen sends a code but does not change the stored phone.
 */
package com.ralvivo.app.activity.myaccount;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.msg.ActiveDetailActivity;
import com.ralvivo.app.entity.UserAllInfo;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.wxapi.WXEntryActivity;
import com.ralvivo.app.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WeChat log-in (WeChat's answer handed to WXEntryActivity as WeChat sends it), binding a phone by SMS code, the
 * binding state in the settings, and the phone-binding screen the bind dialog opens.
 */
public class AccountBindingTest extends Screens {

    @Test
    public void weChatLoginBindsAPhoneLogsInAndShowsAsBound() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.login_or_regist_tv);
        LoginActivity login = (LoginActivity) next(main);
        click(login, R.id.login_weixin_layout);
        // Without WeChat installed, the button only shows a toast; after installWeChat the same
        // tap proceeds.
        assertEquals("您还没有安装微信", toast());

        WXEntryActivityTest.installWeChat();
        click(login, R.id.login_weixin_layout);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A code unique to this run, so the openId lookup below finds only this run's user.
        resp.code = "h5-" + System.nanoTime();
        // Opening WXEntryActivity with the answer delivers it; the login screen then finishes and
        // starts the bind screen.
        open(WXEntryActivity.class, WXEntryActivityTest.answer(resp));
        waitUntil("WeChat login answered", login::isFinishing);
        Activity bind = next(login);
        assertEquals(AccountBindActivity.class, bind.getClass());

        String phone = newPhone();
        type(bind, R.id.myaccount_login_editext_username, phone);
        // The view with this id acts as the send-code button.
        click(bind, R.id.myaccount_login_editext_code);
        waitUntil("code sent", () -> backend.smsCode(phone) != null);
        // The countdown starts at 60 seconds once the code is sent.
        assertEquals("(60s)后重新发送", text(bind, R.id.myaccount_login_text_code));
        // The screen is built anew, as when the phone is turned, before the code is typed.
        Activity rebuilt = open(AccountBindActivity.class, bind.getIntent());
        // The rebuilt screen gets the same intent but not the typed phone, so the phone is typed
        // again.
        type(rebuilt, R.id.myaccount_login_editext_username, phone);
        click(rebuilt, R.id.myaccount_login_button_login);
        // Submitting without a code is refused by toast before anything is bound.
        assertEquals("请输入验证码", toast());
        type(rebuilt, R.id.myaccount_login_editext_userpassword, backend.smsCode(phone));
        click(rebuilt, R.id.myaccount_login_button_login);
        waitUntil("bound and logged in", UserInfoUtils::isLogin);
        assertTrue(rebuilt.isFinishing());
        // The user is looked up by openId "wx-" plus the auth code, and its phone must be the one
        // just bound.
        JsonObject user = backend.store().find("users", "weChatOpenId", "wx-" + resp.code);
        assertEquals(phone, user.get("phone").getAsString());
        // The cached login belongs to that same stored user.
        assertEquals(user.get("sysNo").getAsInt(), UserInfoUtils.getUserInfo().getSysNo());

        // A new main screen reads the now logged-in state for its More tab header.
        MainActivity again = open(MainActivity.class);
        click(again, R.id.main_tab_more);
        waitUntil("logged-in header", () -> again.findViewById(R.id.is_login_layout).isShown());
        assertEquals(user.get("name").getAsString(), text(again, R.id.customer_name_tv));
        click(again, R.id.my_set_layout);
        Activity set = next(again);
        assertEquals("当前已绑定", text(set, R.id.mycount_bing));
        // The settings show the bound phone in the field with this id.
        assertEquals(phone, text(set, R.id.qq_binding));
        click(set, R.id.layout_bindding);
        Activity binding = next(set);
        assertEquals(BandingUserActivity.class, binding.getClass());
        // On the binding screen WeChat shows as bound, while the second entry still offers
        // binding.
        assertEquals("已绑定", text(binding, R.id.weixin_binding));
        assertEquals("去绑定", text(binding, R.id.qq_binding));
    }

    @Test
    public void theBindDialogOpensThePhoneScreenWhichSendsACodeButDoesNotBindYet() {
        logIn();
        UserAllInfo me = UserInfoUtils.getUserInfo();
        // Clearing the cached phone makes signing up for activity 1 show the bind dialog instead.
        me.setPhone("");
        UserInfoUtils.cacheUserInfo(me);
        ActiveDetailActivity detail = open(ActiveDetailActivity.class, new Intent().putExtra("sysno", "1"));
        click(detail, R.id.bt_active_sign);
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_bind_confirm).performClick();
        Activity bind = next(detail);
        assertEquals(BandingPhoneActivity.class, bind.getClass());

        // A number containing a letter is refused with a toast.
        type(bind, R.id.myaccount_login_editext_username, "1390000000a");
        click(bind, R.id.myaccount_login_editext_code);
        assertEquals("请输入正确的手机号", toast());
        String phone = newPhone();
        type(bind, R.id.myaccount_login_editext_username, phone);
        click(bind, R.id.myaccount_login_editext_code);
        waitUntil("code sent", () -> backend.smsCode(phone) != null);
        type(bind, R.id.myaccount_login_editext_userpassword, backend.smsCode(phone));
        click(bind, R.id.myaccount_login_button_login);
        // Submitting a valid code only shows this toast; user 1 keeps its seeded phone, so this
        // screen does not bind.
        assertEquals("暂未开放", toast());
        assertEquals(PHONE, backend.store().find("users", "sysNo", 1).get("phone").getAsString());
    }

    private static String newPhone() {
        // 139 followed by the last 8 digits of nanoTime, zero-padded to 11 digits in all; for
        // example, 1234567890123 gives 13967890123.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }
}
