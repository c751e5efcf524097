/*
 * Checks SplashActivity's timed hand-off by advancing the main looper 2.1 seconds, just past the
 * two-second delay. With a network, the splash must then have started MainActivity and be
 * finishing. With no active network, it must have started nothing, shown a toast and be finishing.
 */
package com.ralvivo.app.activity;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralvivo.app.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends Screens {

    @Test
    public void opensTheMainScreenAfterTwoSeconds() {
        SplashActivity splash = open(SplashActivity.class);
        // Nothing is started before the clock moves, so the hand-off is posted with a delay rather
        // than done while the screen opens.
        assertNull(started(splash));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutANetworkOnlyAsksToCheckIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the splash take its no-network branch.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = open(SplashActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(started(splash));
        assertEquals("请检查网络", toast());
        assertTrue(splash.isFinishing());
    }
}
