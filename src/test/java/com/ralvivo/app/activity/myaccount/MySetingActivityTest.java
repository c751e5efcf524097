/*
 * Drives the settings screen under Robolectric as a logged-in user, reached by tapping the More
 * tab and then the settings row on the main activity. It fills the cache directory and clears it,
 * then checks the version twice: once with a version row equal to the installed one, and once
 * against the seeded newer row. The newer case follows the update through DownApkServer's start
 * intent, the service's own start, the installer intent and the archive it saved. Finally it logs
 * out and resumes the main activity to check that the logged-out layout shows.
 */
package com.ralvivo.app.activity.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.utils.DownApkServer;
import com.ralvivo.app.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the More tab: clear the cache, check the version (same, then newer: the download), log out. */
public class MySetingActivityTest extends Screens {

    @Test
    public void clearsTheCacheChecksTheVersionDownloadsTheUpdateAndLogsOut() throws Exception {
        logIn();
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the test can pause and resume the same instance after logout.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get(), R.id.main_tab_more);
        click(main.get(), R.id.my_set_layout);
        Activity set = next(main.get());

        // A 2048-byte file in the cache directory gives the clear something real to delete and a
        // non-zero size to reset.
        File cached = new File(set.getCacheDir(), "page.html");
        Files.write(cached.toPath(), new byte[2048]);
        click(set, R.id.layout_clear);
        assertEquals("缓存已清除", toast());
        assertFalse(cached.exists());
        // The size label must read zero bytes once the clear has run.
        assertEquals("共0B 缓存", ((TextView) set.findViewById(R.id.clear)).getText().toString());

        // The stand-in's newest version is the installed one.
        JsonObject same = new JsonObject();
        same.addProperty("versionName", "1.0");
        same.addProperty("apkPath", "/app/app-v1.apk");
        same.addProperty("note", "");
        same.addProperty("inTime", System.currentTimeMillis());
        // The row is removed in the finally block, so the newer-version step below and later tests
        // see the seeded table again even if the wait fails.
        backend.store().table("appVersions").add(same);
        try {
            click(set, R.id.layout_version);
            // The toast is polled rather than read once, since it appears only after the version
            // check has had its reply.
            waitUntil("version checked", () -> "已是最新版本".equals(toast()));
        } finally {
            backend.store().table("appVersions").remove(same);
        }

        // The seeded 1.1 is newer: the update is downloaded by DownApkServer (the phone's download provider is
        // there) over https and handed to the installer.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // installPackage registers the package with Robolectric's package manager, so lookups for
        // that name find it installed.
        shadowOf(set.getPackageManager()).installPackage(downloads);
        click(set, R.id.layout_version);
        JsonObject newer = backend.store().find("appVersions", "versionName", "1.1");
        // The expected toast is the newer row's note text, so the update prompt shows that row's
        // note.
        waitUntil("update started", () -> newer.get("note").getAsString().equals(toast()));
        Intent download = shadowOf(set).getNextStartedService();
        assertEquals(DownApkServer.class.getName(), download.getComponent().getClassName());
        // Only the scheme of the URL in the "download" bundle is checked, not its host or path.
        assertTrue(download.getBundleExtra("download").getString("downloadUrl").startsWith("https://"));
        // The service is built from the very intent the activity started and given start id 1,
        // which runs its start command on the test thread.
        DownApkServer server = Robolectric.buildService(DownApkServer.class, download).create().startCommand(0, 1).get();
        assertEquals("开始下载：学苑版本更新", toast());
        File apk = new File(server.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-v2018020601.apk");
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found, since a lambda may
        // capture only effectively final locals; the application's started activities are polled
        // because the service, not an activity, opens the installer.
        waitUntil("installer opened", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        try (ZipFile zip = new ZipFile(apk)) {
            // The archive's version.txt must begin with "1.1" and a newline, which ties the
            // downloaded bytes to the seeded newer version.
            assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8").startsWith("1.1\n"));
        }

        click(set, R.id.layout_quite);
        assertTrue(set.isFinishing());
        assertFalse(UserInfoUtils.isLogin());
        // The main activity is paused and resumed, as on coming back from settings, before its
        // More tab is expected to show the logged-out layout.
        main.pause().resume();
        settle();
        assertTrue(main.get().findViewById(R.id.is_not_login_layout).isShown());
        assertFalse(main.get().findViewById(R.id.is_login_layout).isShown());
    }
}
