/*
 * Tests the profile editor reached from my profile's edit button. The first test picks the album
 * entry from the avatar popup. It answers the pick and crop requests with a 40 by 40 PNG written
 * to the cache, then types a nickname padded with spaces and a description and saves. It then
 * checks the toast and the users row, and what the profile shows after receiving the editor's
 * result. The second test checks that a blank nickname leaves the editor open. The users row with
 * sysNo 1 is deep-copied when the profile is opened, and its name, note and avatarUrl are written
 * back after each test.
 */
package com.ralvivo.app.activity.myinformation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing my profile: a new avatar from the album, nickname and profile text, saved and shown again.
 */
@Config(shadows = CustomerInformationEditActivityTest.FileImages.class)
public class CustomerInformationEditActivityTest extends Screens {
    /** The host decodes no image from a file descriptor (ImageView.setImageURI of a file); Android does. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImages extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
            // Wraps the descriptor in a stream and hands it to the stream overload with a
            // 16384-byte buffer, so the stream path of ShadowImageDecoder does the decoding.
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
        }
    }

    /**
     * Snapshot of user 1's row taken by myProfile; it stays null if a test never opens the
     * profile, and then putMeBack changes nothing.
     */
    private JsonObject saved;

    @Test
    public void aNewAvatarNicknameAndTextAreSavedAndShownAgain() throws Exception {
        Activity profile = myProfile();
        click(profile, R.id.bianji);
        Activity edit = next(profile);
        // The editor's nickname field must start with the name the profile shows.
        assertEquals(text(profile, R.id.customer_name_tv), text(edit, R.id.nick_name_et));

        // Granted on the application before the avatar tap, so any check the editor makes for
        // these permissions finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.customer_head_image_iv);
        // The popup is the latest one shown after the tap; choose() clicks its entry whose text
        // equals the label exactly.
        choose(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "从相册中选择");
        Intent album = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = new File(edit.getCacheDir(), "picked.png");
        // A real 40 by 40 PNG is written so that decoding the file later yields a valid bitmap.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the album's answer to the editor as if the user had picked that
        // file.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request must target the same file URI the album returned.
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop result carries the decoded bitmap in the "data" extra.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(picture.getPath())));
        settle();

        type(edit, R.id.nick_name_et, "  张老师 ");
        type(edit, R.id.dec_et, "创业导师，欢迎交流。");
        click(edit, R.id.base_title_right);
        waitUntil("saved", edit::isFinishing);
        assertEquals("保存成功", toast());
        JsonObject me = backend.store().find("users", "sysNo", 1);
        // The typed nickname had spaces around it; the stored name must be trimmed.
        assertEquals("张老师", me.get("name").getAsString());
        assertEquals("创业导师，欢迎交流。", me.get("note").getAsString());
        // The avatar path must match /files/avatar/<digits>/<digits>_temp.jpg; for example
        // "/files/avatar/12/345_temp.jpg" matches and a .png name does not. The first argument
        // shows the actual value if it fails.
        assertTrue(me.get("avatarUrl").getAsString(), me.get("avatarUrl").getAsString().matches("/files/avatar/\\d+/\\d+_temp\\.jpg"));

        // The profile receives result code 2 for the editor's intent and is then expected to show
        // the saved name and description.
        shadowOf(profile).receiveResult(edit.getIntent(), 2, new Intent());
        waitUntil("shown again", () -> text(profile, R.id.customer_name_tv).equals("张老师"));
        assertEquals("创业导师，欢迎交流。", text(profile, R.id.customer_dec_tv));
        // The cached logged-in user's avatar must be the stored path as well.
        assertEquals(me.get("avatarUrl").getAsString(), UserInfoUtils.getUserInfo().getAvatarUrl());
    }

    @Test
    public void aBlankNicknameIsNotSaved() {
        Activity profile = myProfile();
        click(profile, R.id.bianji);
        Activity edit = next(profile);
        // A nickname of spaces alone counts as blank: the toast is read at once without a wait,
        // and the editor stays open.
        type(edit, R.id.nick_name_et, "  ");
        click(edit, R.id.base_title_right);
        assertEquals("昵称不能为空", toast());
        assertTrue(!edit.isFinishing());
    }

    @After
    public void putMeBack() {
        // Only the three fields the editor changes are written back from the snapshot;
        // JsonObject.add replaces each existing value.
        if (saved != null) {
            JsonObject me = backend.store().find("users", "sysNo", 1);
            for (String k : new String[]{"name", "note", "avatarUrl"}) {
                me.add(k, saved.get(k));
            }
        }
    }

    /** My profile, from the more tab, loaded. */
    private Activity myProfile() {
        // Copied before login and before any edit; deepCopy keeps the snapshot separate from the
        // row the save changes.
        saved = backend.store().find("users", "sysNo", 1).deepCopy();
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        click(main, R.id.customer_name_tv);
        Activity profile = next(main);
        // Any non-empty name counts as loaded.
        waitUntil("my profile", () -> !text(profile, R.id.customer_name_tv).isEmpty());
        return profile;
    }

    private static void choose(PopupWindow popup, String item) {
        // Only the direct children of the popup's select layout are searched, and only TextViews
        // among them are compared.
        ViewGroup items = popup.getContentView().findViewById(R.id.select_popu_select_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(item)) {
                v.performClick();
                return;
            }
        }
        // Reached when no entry's text equals the label exactly.
        throw new AssertionError("no item " + item);
    }
}
