/*
 * Drives WXEntryActivity with intents shaped like WeChat's callbacks and checks that it finishes
 * at once and passes each answer on. An auth code reaches the waiting log-in, which ends on the
 * account-bind screen with a user row keyed by that code, while a cancelled auth and a share
 * answer each show a toast. installWeChat registers a package carrying the signature read from the
 * SDK, and answer builds the extras the SDK reads; both are public static so other tests can reuse
 * them. The auth tests start the WeChat log-in first, so a login screen is waiting for the answer.
 */
package com.ralvivo.app.wxapi;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.myaccount.AccountBindActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's answers, handed to WXEntryActivity as WeChat sends them: an intent with the SDK's
 * response Bundle and WeChat's message checksum.
 */
public class WXEntryActivityTest extends Screens {
    private static final String WECHAT = "com.tencent.mm";

    @Test
    public void anAuthAnswerHandsItsCodeToTheLogin() {
        LoginActivity login = startWeChatLogin();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        String code = "k2-" + System.nanoTime();
        resp.code = code;
        WXEntryActivity entry = open(WXEntryActivity.class, answer(resp));
        assertTrue(entry.isFinishing());
        // The login screen finishes only after the backend has answered the code, which happens
        // after the entry activity has returned, so the test waits instead of asserting at once.
        waitUntil("login answered", login::isFinishing);
        // A new WeChat user has an empty phone, so ThirdPartyLogin does not log them in, and the
        // login sends them on to bind an account.
        assertEquals(AccountBindActivity.class.getName(), started(login));
        assertNotNull(backend.store().find("users", "weChatOpenId", "wx-" + code));
    }

    @Test
    public void aCancelledAuthSaysSo() {
        startWeChatLogin();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = open(WXEntryActivity.class, answer(resp));
        assertTrue(entry.isFinishing());
        assertEquals("用户取消", toast());
    }

    @Test
    public void aShareAnswerShowsItsResult() {
        // No log-in is started here, because a share answer only shows its toast.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = open(WXEntryActivity.class, answer(resp));
        assertTrue(entry.isFinishing());
        assertEquals("分享成功", toast());
    }

    /** WeChat installed (with the signature the SDK checks), and its login started from the login screen. */
    private LoginActivity startWeChatLogin() {
        installWeChat();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_weixin_layout);
        return login;
    }

    /** WeChat installed, with the signature the SDK checks. */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        try {
            // The signature is read from the SDK's own class, so the fake package passes the SDK's
            // comparison without the value being copied here; if the class or field is missing,
            // the test fails with an AssertionError.
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // After this call, Robolectric's package manager reports WeChat as installed with that
        // signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The intent WeChat starts the app's entry with: the response and the message's checksum. */
    public static Intent answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + RuntimeEnvironment.getApplication().getString(R.string.wx_app_id);
        int sdkVersion = 0x27000D00;
        // The response's own keys from the Bundle sit beside the _mmessage_ extras, and the last
        // extra is computed from the same content, sdkVersion and package as the extras before it,
        // so changing one of them without the others makes the intent inconsistent.
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, WECHAT));
    }
}
