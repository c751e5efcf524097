/*
 * Shows the camera preview on a SurfaceView and reads codes from its frames. The camera lives from
 * onResume to onPause and the surface from surfaceCreated to surfaceDestroyed; the preview starts
 * from whichever of onResume and surfaceCreated finds the other already present. onPreviewFrame
 * decodes each frame with one shared MultiFormatReader and, on the first success, hands off and
 * finishes.
 */
package com.ralvivo.app.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralvivo.app.R;
import com.ralvivo.app.activity.curriculum.ShaoActivity;
import com.ralvivo.app.base.BaseActivity;
import com.ralvivo.app.widget.MyToast;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.IOException;

/**
 * 二维码扫码登陆：相机预览的每一帧交给 zxing 识别，识别出一个码后打开 ShaoActivity 显示结果。
 * 代码里没有确认扫码登录的接口，所以结果只在本机判断：读到的是二维码为成功（bool_get 为 true），
 * 读到的是其它条码（不是登录用的二维码）为失败。
 * MoreFragment 只在已登录且已有相机权限时打开本页。
 */
@ContentView(R.layout.capture_activity)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.capture_preview)
    private SurfaceView preview;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once a frame decodes; frames that arrive before finish takes effect return at once, so
     * only one result screen opens.
     */
    private boolean scanned;

    @Override
    public void initView() {
        initTitleBar(true, getString(R.string.capture_title));
        preview.getHolder().addCallback(this);
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // Rotates only what the preview shows; the bytes given to onPreviewFrame keep the sensor's
        // orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release so no frame reaches this activity with a released
        // camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder dropped, onResume waits for surfaceCreated before starting the preview
        // again.
        surfaceHolder = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // On failure only a toast shows; the camera stays open without a preview.
            MyToast.show(this, getString(R.string.capture_camera_failed));
        }
    }

    /**
     * 预览帧是 NV21 格式，前 width*height 个字节即亮度，整帧交给 zxing 识别；识别不出就等下一帧。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Crops nothing: the whole frame from (0, 0) at full size, not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // Without hints the reader tries its default formats, which is why a non-QR barcode
            // can decode here.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            scanned = true;
            Intent intent = new Intent(this, ShaoActivity.class);
            intent.putExtra("bool_get", result.getBarcodeFormat() == BarcodeFormat.QR_CODE);
            startActivity(intent);
            finish();
        } catch (ReaderException e) {
            // 这一帧里没有可识别的码
        } finally {
            // Runs after every frame, decoded or not, so no state from one attempt carries into
            // the next.
            reader.reset();
        }
    }
}
