/*
 * Walks scan-to-log-in through MainActivity's More tab. With camera and storage granted, the
 * logged-in scan entry opens CaptureActivity, and frames pushed through its camera's preview
 * callback decide the result: a blank frame starts nothing, while a frame holding a QR code ends
 * the scanner and opens ShaoActivity with the confirm text and icon. When logged out, the scan
 * entry leads to LoginActivity; when logged in without permissions, the system permission request
 * starts in place of the scanner. frame draws a code into NV21 preview bytes of the fixed 640 by
 * 480 size.
 */
package com.ralvivo.app.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvivo.app.R;
import com.ralvivo.app.Screens;
import com.ralvivo.app.activity.MainActivity;
import com.ralvivo.app.activity.curriculum.ShaoActivity;
import com.ralvivo.app.activity.myaccount.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan to log in: the More tab's scan entry, the scanner fed through the camera, and the result screen. */
public class CaptureActivityTest extends Screens {
    /**
     * frame centres the code in this size, so a code wider than 640 or taller than 480 gives
     * negative offsets.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    @Test
    public void aQrCodeInTheCameraFrameShowsTheLoginConfirmed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = moreTab();
        click(main, R.id.login_or_regist_shao2);
        Activity capture = next(main);
        assertTrue(capture instanceof CaptureActivity);
        // The scanner's camera is read from its private field so the test can push preview frames
        // through Robolectric's camera shadow.
        Camera camera = ReflectionHelpers.getField(capture, "camera");

        // BitMatrix(1) is a single unset module, so this frame is all white and holds no code.
        shadowOf(camera).invokePreviewCallback(frame(new BitMatrix(1)));
        assertNull("an empty frame is not a result", started(capture));
        // The 300 by 300 matrix is drawn one pixel per module, at left 170 and top 90 within the
        // 640 by 480 frame.
        shadowOf(camera).invokePreviewCallback(frame(new QRCodeWriter().encode("https://gw.app.example/qrlogin/7f3a", BarcodeFormat.QR_CODE, 300, 300)));
        assertTrue(capture.isFinishing());
        Activity result = next(capture);
        assertTrue(result instanceof ShaoActivity);
        assertEquals(result.getString(R.string.shao_one), ((TextView) result.findViewById(R.id.txt_shao)).getText().toString());
        // The confirm icon is checked through the resource id its background drawable was created
        // from.
        assertEquals(R.mipmap.icon_scan_confirm, shadowOf(result.findViewById(R.id.shao_image).getBackground()).getCreatedFromResId());
    }

    @Test
    public void loggedOutScanLeadsToLoginAndWithoutPermissionsTheyAreAskedFor() {
        MainActivity out = open(MainActivity.class);
        click(out, R.id.main_tab_more);
        click(out, R.id.login_or_regist_shao);
        // While logged out, this entry goes to log-in rather than to the scanner.
        assertEquals(LoginActivity.class.getName(), started(out));

        MainActivity main = moreTab();
        click(main, R.id.login_or_regist_shao2);
        // The system's permission screen is what opens, not the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // The queue is empty after the permission request, so the scanner was not started behind
        // it.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(127, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    /**
     * The user is logged in before MainActivity opens, so the tab is built for a logged-in user
     * and shows the second scan entry.
     */
    private MainActivity moreTab() {
        logIn();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.main_tab_more);
        return main;
    }

    /** A camera preview frame (NV21: luminance, then neutral colour) showing the code in black on white, centred. */
    private static byte[] frame(BitMatrix code) {
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter size, so
        // 640 by 480 takes 460800 bytes: 307200 of luminance and 153600 of chroma.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 255);
        // A chroma value of 128 means no colour, so the picture is grey-scale and only luminance
        // carries the code.
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only luminance is written: set modules become black pixels and unset ones
                    // stay white.
                    nv21[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return nv21;
    }
}
