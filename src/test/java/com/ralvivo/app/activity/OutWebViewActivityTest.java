/*
 * Checks that tapping a home-page link opens OutWebViewActivity on that link's href, read from the
 * backend store, and that the cookie jar holds the login token for that address only when logged
 * in. Both tests open MainActivity, wait for the loaded content, click it, then pass MainActivity
 * to page(), which asserts the class of the started screen and reads the last URL its WebView
 * loaded.
 */
package com.ralvivo.app.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.cache.MySharedCache;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutWebViewActivityTest extends Screens {

    @Test
    public void theHomeBannerTitleOpensItsPageWithTheLoginCookie() {
        logIn();
        MainActivity main = open(MainActivity.class);
        TextView title = main.findViewById(R.id.text_name);
        // The title is filled in from the banner request after the screen opens, so a click on the
        // empty view would have nothing to open.
        waitUntil("the banner", () -> title.getText().length() > 0);
        title.performClick();

        String href = backend.store().find("banners", "sysNo", 1).get("href").getAsString();
        assertEquals(href, page(main));
        String cookie = CookieManager.getInstance().getCookie(href);
        // The cookie string is the failure message, so a mismatch shows what the jar holds. The
        // next assertion rules out a pass on an empty token, since the bare key followed by "="
        // would match any cookie that carries it.
        assertTrue(cookie, cookie.contains("RalviVoAuth=" + MySharedCache.get("RalviVoAuth", "")));
        assertTrue(MySharedCache.get("RalviVoAuth", "").length() > 0);
    }

    @Test
    public void theAdvertOpensItsPageWithoutACookieWhenLoggedOut() {
        MainActivity main = open(MainActivity.class);
        ViewPager advert = main.findViewById(R.id.home_advert_viewpager);
        waitUntil("the advert", () -> advert.getChildCount() > 0);
        advert.getChildAt(0).performClick();

        String href = backend.store().find("adverts", "sysNo", 1).get("href").getAsString();
        assertEquals(href, page(main));
        // Logged out, nothing at all is stored for the href, so getCookie must return null rather
        // than a cookie without the token.
        assertNull(CookieManager.getInstance().getCookie(href));
    }

    /** Opens the web page screen the given one started, and gives the address its WebView loads. */
    private String page(Activity from) {
        // next(from) gives the activity that the given one started, so this must run after the
        // click.
        Activity web = next(from);
        assertEquals(OutWebViewActivity.class, web.getClass());
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
