/*
 * Walks the authentication flow from MainActivity's More tab for a newly created, unauthenticated
 * user. The teacher form and the student form are each filled, checked, given two uploaded ID
 * photos and submitted, and the authentications row is compared with what was entered. enter()
 * builds screens from the started intent with Robolectric controllers, so pausing and resuming a
 * caller re-runs its resume step and shows a picked value. pickSchool() pages the colleges list
 * until the wanted index exists. pickPhoto() answers the album request with a temporary PNG and
 * waits for the uploaded path to appear in the slot's label.
 */
package com.ralvivo.app.activity.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Authentication from the More tab: the teacher and the student forms with their checks, schools from the colleges
 * pages, ID photos picked from the album (the result Android hands back, with a small image file) and uploaded, the
 * submit, and the state shown afterwards.
 */
public class UserAuthenticationTest extends Screens {
    /**
     * A small PNG kept as bytes; pickPhoto writes it to a new temporary file for each photo.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Test
    public void aTeacherSubmitsAndSeesItPendingThenPassed() throws Exception {
        // me is the user's live store row, so the properties set on it later are what the app
        // reads on its next load.
        JsonObject me = logInAsNewUser();
        ActivityController<MainActivity> main = more();
        click(main.get(), R.id.identification_layout);
        ActivityController<? extends Activity> auth = enter(main.get());
        Activity a = auth.get();
        // The teacher page is the one shown on entry; the student test clicks a layout first to
        // switch pages.
        View teacher = page(a, TeacherFragment.class);
        type(a, R.id.teach_name, "李老师");
        click(a, R.id.teach_school);
        String school = pickSchool(a, 1);
        // The school picked on the list screen shows on the form only after it resumes, which this
        // pause and resume bring about.
        auth.pause().resume();
        assertEquals(school, text(a, R.id.teach_school));
        // The first button only checks the fields: a missing position gives a toast here, while a
        // complete form reveals the photo section.
        tap(teacher.findViewById(R.id.myaccount_login_button_login));
        assertEquals("请输入职位", toast());
        type(a, R.id.teach_work, "副教授");
        tap(teacher.findViewById(R.id.myaccount_login_button_login));
        assertTrue(teacher.findViewById(R.id.bottom_layout).isShown());
        String front = pickPhoto(a, teacher.findViewById(R.id.uploadThumbLayout), R.id.text1);
        String back = pickPhoto(a, teacher.findViewById(R.id.uploadThumbLayout2), R.id.text2);
        tap(teacher.findViewById(R.id.myaccount_login_button_complet));
        // The form finishes only after a successful submit, so finishing is the wait condition.
        waitUntil("submitted", a::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        JsonObject held = backend.store().find("authentications", "userSysNo", me.get("sysNo").getAsInt());
        // The five fields are joined with '|' so a single assertion compares them all and a
        // failure shows every value.
        assertEquals("李老师|" + school + "|副教授|" + front + "|" + back, held.get("name").getAsString() + "|"
                + held.get("collegesName").getAsString() + "|" + held.get("professionalTitle").getAsString() + "|"
                + held.get("positiveUrl").getAsString() + "|" + held.get("backUrl").getAsString());

        Activity info = infoFromMore(main);
        assertEquals("待审核", text(info, R.id.suer_check));
        assertEquals("导师认证", text(info, R.id.id_user));
        assertEquals(school, text(info, R.id.gaoxiao_user));
        assertEquals("副教授", text(info, R.id.zhicheng_user));

        // The stand-in's review passes it: More shows the teacher badge, Settings leads to the passed state.
        held.addProperty("status", 2);
        // Both the authentication row and the user row are marked passed (status 2); type 1 is the
        // teacher kind that the badge below expects.
        me.addProperty("attestationStatus", 2);
        me.addProperty("attestationType", 1);
        // Pausing and resuming More makes it reload the user and show the new state.
        main.pause().resume();
        waitUntil("teacher badge", () -> "导师".equals(text(main.get(), R.id.customer_flag_tv)));
        // Once authentication has passed, More hides the authentication row.
        assertFalse(main.get().findViewById(R.id.identification_layout).isShown());
        click(main.get(), R.id.my_set_layout);
        Activity set = next(main.get());
        click(set, R.id.layout_authen);
        Activity passed = next(set);
        waitUntil("passed", () -> "认证通过".equals(text(passed, R.id.suer_check)));
    }

    @Test
    public void aStudentAddsAtMostThreeEducationsAWorkAndPhotosAndSeesThemPending() throws Exception {
        JsonObject me = logInAsNewUser();
        ActivityController<MainActivity> main = more();
        click(main.get(), R.id.identification_layout);
        ActivityController<? extends Activity> auth = enter(main.get());
        Activity a = auth.get();
        click(a, R.id.tab_topic_detail_all_put_question_layout);
        View student = page(a, StudentFragment.class);
        type(a, R.id.edt_name, "王同学");
        tap(student.findViewById(R.id.myaccount_login_button_login));
        assertEquals("请先添加教育经历", toast());

        String[] schools = new String[3];
        // Three educations are added, each with its own school at index 0, 10 and 20 of the
        // colleges list.
        for (int i = 0; i < 3; i++) {
            tap(student.findViewById(R.id.edu_add));
            ActivityController<? extends Activity> edu = enter(a);
            click(edu.get(), R.id.activity_student_education_school_layout);
            schools[i] = pickSchool(edu.get(), i * 10);
            // The education screen is resumed to show its picked school, and after it finishes the
            // form is resumed to add the new education row.
            edu.pause().resume();
            type(edu.get(), R.id.activity_student_education_major_name, "专业" + i);
            click(edu.get(), R.id.activity_student_education_complete);
            assertTrue(edu.get().isFinishing());
            auth.pause().resume();
        }
        ViewGroup educations = student.findViewById(R.id.education_layout);
        assertEquals(3, educations.getChildCount());
        assertEquals(schools[2], ((TextView) educations.getChildAt(2).findViewById(R.id.school_name)).getText().toString());
        // A fourth add is refused with a toast and opens no screen.
        tap(student.findViewById(R.id.edu_add));
        assertEquals("教育经历已达上限", toast());

        tap(student.findViewById(R.id.job_add));
        // The work experience is entered in a dialog, not a screen; call_phone is the id of its
        // confirm button.
        Dialog job = ShadowDialog.getLatestDialog();
        ((EditText) job.findViewById(R.id.myaccount_job)).setText("示例科技");
        ((EditText) job.findViewById(R.id.myaccount_school)).setText("实习生");
        tap(job.findViewById(R.id.call_phone));
        assertEquals(1, ((ViewGroup) student.findViewById(R.id.job_layout)).getChildCount());
        tap(student.findViewById(R.id.myaccount_login_button_login));
        assertTrue(student.findViewById(R.id.bottom_layout).isShown());
        String front = pickPhoto(a, student.findViewById(R.id.zhengmian_id_lin), R.id.text1_sub);
        // Only the front photo's path is compared with the stored row, so the back one's return
        // value is not kept.
        pickPhoto(a, student.findViewById(R.id.fanmian_id_lin), R.id.text2_sub);
        tap(student.findViewById(R.id.myaccount_login_button_complet));
        waitUntil("submitted", a::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        JsonObject held = backend.store().find("authentications", "userSysNo", me.get("sysNo").getAsInt());
        JsonArray education = held.getAsJsonArray("education");
        assertEquals(3, education.size());
        assertEquals(schools[0], education.get(0).getAsJsonObject().get("collegeName").getAsString());
        assertEquals("专业0", education.get(0).getAsJsonObject().get("major").getAsString());
        assertEquals("示例科技", held.getAsJsonArray("workExperience").get(0).getAsJsonObject().get("companyName").getAsString());
        assertEquals(front, held.get("positiveUrl").getAsString());

        Activity info = infoFromMore(main);
        assertEquals("待审核", text(info, R.id.suer_check));
        assertEquals("学生认证", text(info, R.id.id_user));
        assertEquals(3, ((ViewGroup) info.findViewById(R.id.layout_education)).getChildCount());
        assertEquals("实习生", text(info.findViewById(R.id.layout_compay), R.id.zhiwei));
    }

    /** A new user, not yet authenticated, logged in through the login screen. */
    private JsonObject logInAsNewUser() {
        // A new user marked unauthenticated, so More offers the authentication row.
        JsonObject u = newUser(1);
        u.addProperty("attestationType", 0);
        u.addProperty("attestationStatus", 0);
        // Logged in by the new user's phone, so the app's session belongs to this user rather than
        // to a seeded one.
        logIn(u.get("phone").getAsString());
        return u;
    }

    private ActivityController<MainActivity> more() {
        // Built with a controller rather than open(), so the tests can pause and resume More to
        // refresh it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get(), R.id.main_tab_more);
        // The row appears only once More has loaded the user, so waiting for it also waits for
        // that load.
        waitUntil("authentication row", () -> main.get().findViewById(R.id.identification_layout).isShown());
        return main;
    }

    /** Back on More (refreshed from the stand-in), its authentication row opens the state screen. */
    private Activity infoFromMore(ActivityController<MainActivity> main) {
        main.pause().resume();
        // The More row must show the pending state before it is clicked, so the state screen opens
        // after the store has the submission.
        waitUntil("pending on More", () -> "身份认证 ，待审核".equals(text(main.get(), R.id.renzheng_id)));
        click(main.get(), R.id.identification_layout);
        Activity info = next(main.get());
        assertEquals(UserAuthenInfoActivity.class, info.getClass());
        // Waits until the placeholder label is replaced by a loaded, non-empty state.
        waitUntil("state shown", () -> !"审核状态".equals(text(info, R.id.suer_check)) && !text(info, R.id.suer_check).isEmpty());
        return info;
    }

    /** Opens the screen the given one started last, keeping its controller for coming back to it. */
    private ActivityController<? extends Activity> enter(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so a later next() on the same
        // screen won't see it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        settle();
        return c;
    }

    private String pickSchool(Activity from, int index) {
        Activity list = next(from);
        assertEquals(ActiveListAutnenActivity.class, list.getClass());
        RecyclerView rows = ((XRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        // Scrolled to the end, the list loads the next page.
        waitUntil("schools", () -> {
            // Each poll scrolls to the last row, which makes the list load its next page, until a
            // row exists at index: for index 10 at least 11 rows.
            rows.scrollToPosition(Math.max(0, rows.getAdapter().getItemCount() - 1));
            return rows.getAdapter().getItemCount() > index;
        });
        rows.scrollToPosition(index);
        settle();
        tap(rows.findViewHolderForAdapterPosition(index).itemView);
        assertTrue(list.isFinishing());
        // The expected name is read from the colleges table at the same index, so the list must
        // show the table in its stored order.
        return backend.store().table("colleges").get(index).get("schoolName").getAsString();
    }

    /** Camera and storage allowed, the album chosen in the picker, and the album's answer: a small image file. */
    private String pickPhoto(Activity host, View slot, int label) throws Exception {
        // Both permissions are granted before the tap, so the slot opens the picker instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(slot);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = picker.getContentView().findViewById(R.id.select_popu_select_layout);
        // Every item with the album label is tapped; other children, such as ones that are not
        // TextViews, are skipped.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && "从相册中选择".equals(((TextView) items.getChildAt(i)).getText().toString())) {
                tap(items.getChildAt(i));
            }
        }
        // The album choice must start an ACTION_PICK request for a result, which is answered
        // below.
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), PNG);
        // The file URI is delivered as the album's answer, as Android would return it to the host.
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Once uploaded, the label shows the server path under /files/identity/; that path is
        // returned to compare with the stored URL.
        waitUntil("photo uploaded", () -> text(host, label).startsWith("/files/identity/"));
        return text(host, label);
    }

    /** A tap, then time for the answer (xUtils ignores a second click within 300 ms). */
    private void tap(View view) {
        view.performClick();
        settle();
    }

    private View page(Activity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given class; the assertion error names the
        // class when there is none.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
