/*
 * Covers the detail sections of the logged-in user's profile, each opened from the profile screen
 * or its edit screen. Each section is edited through drop-downs, date dialogs and text fields,
 * saved, then opened again to read the values back. keepMyDetails and putMyDetailsBack copy and
 * restore every row of the six section tables around each test. profile() logs in and opens the
 * profile at most once per test. section(), fromEditor() and start() open screens from it, and
 * pick(), date() and row() drive the popup lists, date dialogs and recycler rows.
 */
package com.ralvivo.app.activity.curriculum;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.authentication.ActiveListAutnenActivity;
import com.ralvivo.app.widget.recycle.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My details, reached from my profile (or its edit screen): each section read, edited, saved and read back.
 */
public class MyDetailsTest extends Screens {
    /**
     * The store tables holding the sections these tests edit; each one is saved before and
     * restored after every test.
     */
    private static final String[] SECTIONS = {"baseInfo", "contactInfo", "educationInfo", "experience", "honors", "enterprise"};
    /**
     * Table name to copied rows; the linked map restores the tables in the order they were saved.
     */
    private final Map<String, List<JsonObject>> before = new LinkedHashMap<>();
    private Activity profile;

    @Before
    public void keepMyDetails() {
        for (String t : SECTIONS) {
            List<JsonObject> rows = new ArrayList<>();
            // Rows are deep-copied because tests and the app change the live JsonObjects in place;
            // plain references would change along with them.
            backend.store().table(t).forEach(r -> rows.add(r.deepCopy()));
            before.put(t, rows);
        }
    }

    @After
    public void putMyDetailsBack() {
        before.forEach((t, rows) -> {
            // Clearing before adding back also undoes rows that a test added or deleted, not only
            // edits.
            backend.store().table(t).clear();
            backend.store().table(t).addAll(rows);
        });
    }

    @Test
    public void baseInfoWithItsPickersIsSavedAndReadBack() {
        // Birthday is set to 0 before the screen loads, and the date field is then expected to
        // stay invisible until edit mode.
        mine("baseInfo").addProperty("birthday", 0);
        Activity base = section(R.id.base_info);
        String name = mine("baseInfo").get("name").getAsString();
        waitUntil("base info", () -> text(base, R.id.nick_name_et).equals(name));
        assertEquals(View.INVISIBLE, base.findViewById(R.id.tv_value5).getVisibility());
        // The title's right button switches to edit mode here, and the same button saves later.
        click(base, R.id.base_title_right);
        assertEquals(View.VISIBLE, base.findViewById(R.id.tv_value5).getVisibility());
        click(base, R.id.tv_value);
        pick("女");
        click(base, R.id.tv_value7);
        pick("在职人员");
        click(base, R.id.tv_value8);
        pick("护照");
        click(base, R.id.tv_value5);
        // The month is zero-based, so 4 is read back below as 05.
        date(1990, 4, 20);
        click(base, R.id.tv_value6);
        PopupWindow provinces = pick("广东");
        // The city list opens in a new popup, so the wait lasts until the latest popup is no
        // longer the provinces one.
        waitUntil("cities", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != provinces);
        pick("深圳");
        type(base, R.id.nick_name_et, "张明明");
        type(base, R.id.jinji_name_et, "不吃辣");
        // An empty ID number must block the save with a toast, and the screen stays open.
        type(base, R.id.id_name_et, "");
        click(base, R.id.base_title_right);
        assertEquals("请输入证件号码", toast());
        type(base, R.id.id_name_et, "E12345678");
        click(base, R.id.base_title_right);
        waitUntil("saved", base::isFinishing);
        assertEquals("保存成功", toast());

        Activity again = section(R.id.base_info);
        waitUntil("read back", () -> text(again, R.id.nick_name_et).equals("张明明"));
        assertEquals("女", text(again, R.id.tv_value));
        assertEquals("在职人员", text(again, R.id.tv_value7));
        assertEquals("护照", text(again, R.id.tv_value8));
        assertEquals("1990/05/20", text(again, R.id.tv_value5));
        assertEquals("广东 深圳", text(again, R.id.tv_value6));
        assertEquals("E12345678", text(again, R.id.id_name_et));
        assertEquals("不吃辣", text(again, R.id.jinji_name_et));
        // The saved place is stored as a number, 12 for this pick, not as the label text.
        assertEquals(12, mine("baseInfo").get("nativePlace").getAsInt());
    }

    @Test
    public void contactIsSavedAndReadBack() {
        Activity contact = section(R.id.contact);
        waitUntil("contact", () -> !text(contact, R.id.phone_name_et).isEmpty());
        click(contact, R.id.base_title_right);
        click(contact, R.id.tv_value);
        pick("+852");
        type(contact, R.id.phone_name_et, "91234567");
        type(contact, R.id.emali_name_et, "zm@mail.example");
        type(contact, R.id.address_name_et, "香港九龙弥敦道1号");
        type(contact, R.id.jincontect_name_et, "李华");
        type(contact, R.id.jinphoone_name_et, "13700000000");
        // A single space is rejected like an empty field, so the field's text is trimmed before
        // the check.
        type(contact, R.id.emali_name_et2, " ");
        click(contact, R.id.base_title_right);
        assertEquals("微信号不能为空", toast());
        type(contact, R.id.emali_name_et2, "zm_hk");
        click(contact, R.id.base_title_right);
        waitUntil("saved", contact::isFinishing);

        Activity again = section(R.id.contact);
        waitUntil("read back", () -> text(again, R.id.phone_name_et).equals("91234567"));
        assertEquals("+852", text(again, R.id.tv_value));
        assertEquals("zm@mail.example", text(again, R.id.emali_name_et));
        assertEquals("香港九龙弥敦道1号", text(again, R.id.address_name_et));
        assertEquals("zm_hk", text(again, R.id.emali_name_et2));
        assertEquals("李华", text(again, R.id.jincontect_name_et));
        assertEquals("13700000000", text(again, R.id.jinphoone_name_et));
    }

    @Test
    public void educationWithASchoolFromTheCollegesPagesIsSavedAndReadBack() {
        click(profile(), R.id.edu);
        // The education screen is kept as a controller so it can be resumed after the school list
        // closes.
        ActivityController<? extends Activity> controller = start(profile);
        Activity edu = controller.get();
        waitUntil("education", () -> text(edu, R.id.tv_value2).equals("北京大学"));
        click(edu, R.id.base_title_right);
        click(edu, R.id.tv_value8);
        pick("硕士");
        click(edu, R.id.tv_value7);
        PopupWindow provinces = pick("广东");
        waitUntil("cities", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != provinces);
        pick("深圳");
        click(edu, R.id.tv_value2);
        ActiveListAutnenActivity schools = (ActiveListAutnenActivity) next(edu);
        RecyclerView list = ((XRecyclerView) schools.findViewById(R.id.recycler_view)).getRecyclerView();
        // The first page holds 20 schools and the load-more adds 5, so position 24 is the last
        // row.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        schools.onLoadMore();
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        settle();
        View school = list.findViewHolderForAdapterPosition(24).itemView;
        assertEquals("杭州电子科技大学", text(school, R.id.name_text));
        school.performClick();
        assertTrue(schools.isFinishing());
        // Resuming shows the school picked on the closed list screen.
        controller.pause().resume();
        assertEquals("杭州电子科技大学", text(edu, R.id.tv_value2));
        type(edu, R.id.nick_name_et, "教育技术学");
        click(edu, R.id.base_title_right);
        waitUntil("saved", edu::isFinishing);

        Activity again = section(R.id.edu);
        waitUntil("read back", () -> text(again, R.id.nick_name_et).equals("教育技术学"));
        assertEquals("杭州电子科技大学", text(again, R.id.tv_value2));
        assertEquals("硕士", text(again, R.id.tv_value8));
        assertEquals("广东 深圳", text(again, R.id.tv_value7));
        // The school is stored as a number, 25 for this pick, not as its name.
        assertEquals(25, mine("educationInfo").get("university").getAsInt());
    }

    @Test
    public void companyIsSavedAndReadBack() {
        Activity company = section(R.id.company);
        waitUntil("company", () -> !text(company, R.id.current1_xin).isEmpty());
        click(company, R.id.base_title_right);
        type(company, R.id.current1_xin, "");
        click(company, R.id.base_title_right);
        assertEquals("请输入单位名称", toast());
        type(company, R.id.current1_xin, "明日未来科技有限公司");
        type(company, R.id.current6_xin, "B轮");
        click(company, R.id.tv_value);
        // Month 8 is zero-based, and the company date keeps only year and month, so it reads back
        // as 2020/09.
        date(2020, 8, 1);
        click(company, R.id.base_title_right);
        waitUntil("saved", company::isFinishing);

        Activity again = section(R.id.company);
        waitUntil("read back", () -> text(again, R.id.current1_xin).equals("明日未来科技有限公司"));
        assertEquals("B轮", text(again, R.id.current6_xin));
        assertEquals("2020/09", text(again, R.id.tv_value));
    }

    @Test
    public void workHistoryIsAddedEditedAndDeletedThreeAtMost() {
        ActivityController<? extends Activity> controller = fromEditor(R.id.wanshan_4);
        Activity work = controller.get();
        RecyclerView list = ((XRecyclerView) work.findViewById(R.id.recycler_view)).getRecyclerView();
        assertEquals(2, mineCount("experience"));
        // The store holds two entries for user 1, and the list must show the same two.
        waitUntil("work history", () -> list.getAdapter().getItemCount() == 2);

        click(work, R.id.base_title_right);
        Activity add = next(work);
        // The button that deletes an existing entry must be hidden while adding.
        assertEquals("no delete on a new entry", View.GONE, add.findViewById(R.id.myaccount_login_button_login).getVisibility());
        type(add, R.id.honner_position, "顾问");
        type(add, R.id.honner2_xin2, "青年创业基金会");
        type(add, R.id.honner2_xin3, "评审创业项目");
        click(add, R.id.info_ll_time);
        date(2023, 2, 1);
        click(add, R.id.info_ll_time2);
        // An end date before the start is rejected with a toast; the end is then set to a later
        // date and the save succeeds.
        date(2022, 0, 1);
        click(add, R.id.base_title_right);
        assertEquals("开始时间不能晚于结束时间", toast());
        click(add, R.id.info_ll_time2);
        date(2024, 5, 1);
        click(add, R.id.base_title_right);
        waitUntil("added", add::isFinishing);
        // The work list reloads only when the activity passes through stop, restart and resume, as
        // on return from the added screen.
        controller.pause().stop().restart().resume();
        waitUntil("three", () -> list.getAdapter().getItemCount() == 3);
        click(work, R.id.base_title_right);
        // With three entries, the add button only shows a toast.
        assertEquals("最多只能添加3条工作经历", toast());

        View added = row(list, "顾问");
        // Months 2 and 5 are zero-based, so the row shows 2023/03~2024/06.
        assertEquals("2023/03~2024/06", text(added, R.id.title_data));
        added.performClick();
        Activity edit = next(work);
        type(edit, R.id.honner_position, "高级顾问");
        click(edit, R.id.base_title_right);
        waitUntil("edited", edit::isFinishing);
        controller.pause().stop().restart().resume();
        waitUntil("edited row", () -> row(list, "高级顾问") != null);

        row(list, "高级顾问").performClick();
        Activity delete = next(work);
        click(delete, R.id.myaccount_login_button_login);
        waitUntil("deleted", delete::isFinishing);
        controller.pause().stop().restart().resume();
        waitUntil("two", () -> list.getAdapter().getItemCount() == 2);
        // After one add and one delete the store is back to two entries for user 1.
        assertEquals(2, mineCount("experience"));
    }

    @Test
    public void honoursAreAddedEditedAndDeleted() {
        ActivityController<? extends Activity> controller = fromEditor(R.id.wanshan_5);
        Activity honours = controller.get();
        RecyclerView list = ((XRecyclerView) honours.findViewById(R.id.recycler_view)).getRecyclerView();
        assertEquals(1, mineCount("honors"));
        waitUntil("honours", () -> list.getAdapter().getItemCount() == 1);

        click(honours, R.id.base_title_right);
        Activity add = next(honours);
        assertEquals("no delete on a new entry", View.GONE, add.findViewById(R.id.myaccount_login_button_login).getVisibility());
        type(add, R.id.honner2_xin2, "青年创业基金会");
        type(add, R.id.honner2_xin3, "年度公益导师");
        click(add, R.id.base_title_right);
        // Saving without an award date gives a toast, and the screen stays open.
        assertEquals("请选择获奖时间", toast());
        click(add, R.id.tv_value);
        // Month 11 is zero-based, so it reads back as 2024/12.
        date(2024, 11, 1);
        click(add, R.id.base_title_right);
        waitUntil("added", add::isFinishing);
        controller.pause().stop().restart().resume();
        waitUntil("two", () -> list.getAdapter().getItemCount() == 2);

        View added = row(list, "年度公益导师");
        assertEquals("2024/12", text(added, R.id.title_data));
        added.performClick();
        Activity edit = next(honours);
        type(edit, R.id.honner2_xin3, "年度优秀导师");
        click(edit, R.id.base_title_right);
        waitUntil("edited", edit::isFinishing);
        controller.pause().stop().restart().resume();
        waitUntil("edited row", () -> row(list, "年度优秀导师") != null);

        row(list, "年度优秀导师").performClick();
        Activity delete = next(honours);
        click(delete, R.id.myaccount_login_button_login);
        waitUntil("deleted", delete::isFinishing);
        controller.pause().stop().restart().resume();
        waitUntil("one", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, mineCount("honors"));
    }

    /** My profile, from the more tab, loaded. */
    private Activity profile() {
        // The field is null at the start of each test, so login and opening happen once per test
        // and later calls reuse the screen.
        if (profile == null) {
            logIn();
            MainActivity main = open(MainActivity.class);
            click(main, R.id.main_tab_more);
            click(main, R.id.customer_name_tv);
            profile = next(main);
            waitUntil("my profile", () -> !text(profile, R.id.customer_name_tv).isEmpty());
        }
        return profile;
    }

    /** The section that my profile's row opens. */
    private Activity section(int row) {
        click(profile(), row);
        // next(profile) must directly follow the click, since it returns the screen the profile
        // started.
        return next(profile);
    }

    /** The list that a completion row of my profile's edit screen opens. */
    private ActivityController<? extends Activity> fromEditor(int row) {
        click(profile(), R.id.bianji);
        Activity editor = next(profile);
        click(editor, row);
        // Returned as a controller so the list can be paused, stopped, restarted and resumed to
        // reload after each change.
        return start(editor);
    }

    /** The screen the given one started, as Android starts it, kept to be paused, stopped and resumed. */
    private ActivityController<? extends Activity> start(Activity from) {
        // The started intent is used as is, so the list screen gets the extras the editor passed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            settle();
            return c;
        } catch (ClassNotFoundException e) {
            // The class name comes from the intent, so a missing class fails the test as an
            // assertion error.
            throw new AssertionError(e);
        }
    }

    /** Picks the entry of the drop-down list shown last. */
    private PopupWindow pick(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content view is expected to be a ListView; a different content view fails
        // the cast.
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            // Labels must match exactly; with no match the loop ends and an assertion error names
            // the label.
            if (items.getItemAtPosition(i).toString().equals(label)) {
                // No item view is passed, only the position and id, which is enough for the list's
                // item click listener.
                items.performItemClick(null, i, i);
                settle();
                return popup;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Sets the date dialog shown last (month from 0) and confirms it. */
    private void date(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so callers pass 4 for May.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The list's row showing the text, or null. */
    private View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and laid out so its view holder exists; null is
            // returned when no row's title matches.
            list.scrollToPosition(i);
            settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.title).equals(text)) {
                return row;
            }
        }
        return null;
    }

    private long mineCount(String table) {
        // Counts the rows of user 1, the user logIn() signs in as in these tests.
        return backend.store().table(table).stream().filter(r -> r.get("userSysNo").getAsInt() == 1).count();
    }

    private JsonObject mine(String table) {
        // Returns the first row of the table whose userSysNo is 1.
        return backend.store().find(table, "userSysNo", 1);
    }
}
