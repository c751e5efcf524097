package com.ralvivo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.activity.myaccount.LoginActivity;
import com.ralvivo.app.utils.UserInfoUtils;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the jobs' tests share: the backend stand-in, screens opened as Android opens them, the main
 * looper run while xUtils answers on its own threads, and a log-in through the real login screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class Screens {
    /** The seeded user with a phone (stubs/standin/seed-account.json). */
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the given one started last, with its intent, as Android would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The class name of the screen the given one started last, or null; the intent is taken. */
    protected String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper while the HTTP threads answer, until the condition holds (15 s at the most). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("waited in vain for: " + what);
    }

    /** Runs the main looper for a short while, so that answers already on their way arrive. */
    protected void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list inside an XRecyclerView. */
    protected static RecyclerView list(Activity activity, int id) {
        return ((XRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    /** The row at the position, scrolled to. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen, as a user would. */
    protected void logIn() {
        logIn(PHONE);
    }

    /** Logs in through the login screen as the user with this phone number (password 123456, as every seeded user). */
    protected void logIn(String phone) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.myaccount_login_editext_username, phone);
        type(login, R.id.myaccount_login_editext_userpassword, PASSWORD);
        click(login, R.id.myaccount_login_button_login);
        waitUntil("logged in", UserInfoUtils::isLogin);
    }

    /** A user of its own: a copy of the given seeded user with its own id, name 学员{id} and phone number. */
    protected JsonObject newUser(int like) {
        Store s = backend.store();
        JsonObject u = s.find("users", "sysNo", like).deepCopy();
        int id = s.nextId("users", "sysNo");
        u.addProperty("sysNo", id);
        u.addProperty("name", "学员" + id);
        u.addProperty("phone", "139" + String.format("%08d", id));
        s.table("users").add(u);
        return u;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
