/*
 * Lets an activity get an image from the camera or the system gallery through a two-item popup,
 * optionally crop it, and turn the result into a local path. A select call first asks for camera
 * and storage permissions, shows the popup, and on a choice starts the matching system activity
 * for result under PHOTO_TAKE or PHOTO_FILE, then closes the popup through the handler. The host
 * activity must pass its onActivityResult arguments to onResultImage, which fills imgPath.
 * startPhotoZoom starts a crop under PHOTO_RESULT, and saveTempFile writes a bitmap as JPEG into a
 * per-package folder on external storage.
 */
package com.ralvivo.app.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.ralvivo.app.widget.MyaccountPopupWindow;
import com.ralvivo.app.widget.inter.PopupWindowCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImgHandler {

    public String mExternalStorageDirectory;
    /**
     * Request code sent with the permission request, so the activity's permission-result callback
     * can tell this request apart from others.
     */
    public final int SDK_PERMISSION_REQUEST = 127;

    private MyaccountPopupWindow myPopupWindow;


    /**
     * The popup is closed through a message, not inside the popup callback. The Handler is bound
     * to the looper of the thread that builds this object, so the close runs on a later pass of
     * that loop. Any message closes it, whatever its what value.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myPopupWindow.closePopupWindow();
        }
    };

    /**
     * 精简版图片选择（拍照与相册）
     */
    public static final String ALL_IMAGE_MATCH = "image/*";
    /**
     * Request codes passed to startActivityForResult and matched again in onResultImage: camera
     * capture, gallery pick and crop.
     */
    public static final int PHOTO_TAKE = 1;
    public static final int PHOTO_FILE = 2;
    public static final int PHOTO_RESULT = 3;

    /**
     * Content URI of the empty MediaStore entry that the camera writes into. getImageByPhoto sets
     * it and getImageUri returns it.
     */
    private Uri imageUri;
    public File saveFile;
    public String imgPath;
    private Activity activity;
    private static final String PHOTO_SUFFIX = ".jpg";// 照片后缀名
    /**
     * Joined once at class load into "_temp.jpg".
     */
    public static final String TEMP_IMAGE_SUFFIX = "_temp" + PHOTO_SUFFIX;

    /**
     * The popup lists the camera item first and the gallery item second, so indices 0 and 1 in the
     * select callbacks depend on this order.
     */
    public ImgHandler(Activity activity) {
        List<String> avatarList = new ArrayList<>();
        avatarList.add("拍照");
        avatarList.add("从相册中选择");
        myPopupWindow = new MyaccountPopupWindow(activity,avatarList);

        this.activity = activity;
    }
    /**
     * 选择上传或更换相片
     */
    @TargetApi(23)
    @Deprecated
    public void selectImg(){
        // The permission request is asynchronous, so the popup shows at once and a choice can be
        // made before the user answers the dialog.
        getPersimmions();
        myPopupWindow.showPopupWindow(new PopupWindowCallBack() {
            @Override
            public void popupWindowSelect(int index) {
                // Index 0 is the camera item and 1 is the gallery item; any other index sends no
                // message, so the popup stays open.
                switch (index){
                    case 0:{//拍照
                        getImageByPhoto();
                        handler.sendEmptyMessage(1);
                    }
                    break;
                    case 1:{
                        getImageByLocal();
                        handler.sendEmptyMessage(1);
                    }
                    break;
                }
            }
        });
    }
    /**
     * 选择图片（不裁剪）
     * @param cramUtils  CramUtils
     */
    @TargetApi(23)
    public void selectNotCutImg(final CramUtils cramUtils){
        // Uses the same popup as selectImg but passes the choice to the given CramUtils instead of
        // starting this class's intents.
        getPersimmions();
        myPopupWindow.showPopupWindow(new PopupWindowCallBack() {
            @Override
            public void popupWindowSelect(int index) {
                switch (index){
                    case 0:{
                        cramUtils.camera();

                        handler.sendEmptyMessage(1);
                    }
                    break;
                    case 1:{
                        cramUtils.album();
                        handler.sendEmptyMessage(1);
                    }
                    break;
                }
            }
        });
    }

    /**
     * 6.0Android动态权限,拍照需要的两项权限说明
     */
    @TargetApi(23)
    public void getPersimmions() {
        // Runtime permissions exist only from API 23; on older versions nothing is requested here.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Only the missing permissions are requested, together in one dialog; if both are
            // already held, no request is made.
            if (permissions.size() > 0) {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * 从系统图库选择图片
     */
    public void getImageByLocal() {

        // 跳到系统的图库获取图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImgHandler.ALL_IMAGE_MATCH);
        activity.startActivityForResult(intent, PHOTO_FILE);

    }

    /**
     * 调用系统相机拍照
     */
    public void getImageByPhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no activity can handle the capture intent, and then no PHOTO_TAKE
        // result arrives.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

            // Inserts a new, empty image row into MediaStore first. Its URI goes to the camera as
            // EXTRA_OUTPUT so the full-size photo is written there, and the grant flags let the
            // camera app write and read it.
            imageUri = activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(takePictureIntent, PHOTO_TAKE);
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri        图片
     */
    public void startPhotoZoom(Uri uri) {

        try {
            // Equal aspect values of 5 and 5 give a square crop, scaled to 300 by 300 pixels. With
            // return-data true, the cropped bitmap is asked for in the result intent. If no app
            // handles the action, the exception is caught and logged, and no PHOTO_RESULT arrives.
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 5);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);

            activity.startActivityForResult(intent, PHOTO_RESULT);
        } catch (Exception e) {
            Log.i("TAG", "startPhotoZoom: " + e.toString());

        }
    }


    /**
     * 裁剪图片方法实现
     *  @param uri        图片
     * @param aspectX 宽的比例
     * @param aspectY 高的比例
     */
    public void startPhotoZoom(Uri uri, int aspectX, int aspectY) {

        try {
            // Same as the square version, but the caller picks the ratio and the output is fixed
            // at 345 by 170. For example, aspect 69:34 matches that output exactly, while other
            // ratios are scaled to it.
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 345);
            intent.putExtra("outputY", 170);
            intent.putExtra("return-data", true);

            activity.startActivityForResult(intent, PHOTO_RESULT);
        } catch (Exception e) {
            Log.i("TAG", "startPhotoZoom: " + e.toString());

        }
    }

    /**
     * 上传照片后返回本地图片地址
     */

    public boolean onResultImage(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, returns false and leaves imgPath
        // unchanged. PHOTO_RESULT and unknown codes fall to default and also return false.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_TAKE:
                    if (data != null) {
                        Uri originalUri = data.getData();
                        // If the path part of the returned URI has no file behind it on disk,
                        // FileHandler resolves the URI to a path instead.
                        imgPath = originalUri.getPath();
                        File file = new File(imgPath);
                        if (!file.exists()) {
                            imgPath = FileHandler.getRealFilePath(activity, originalUri);
                        }
                        return true;
                    } else {
                        Uri originalUri = data.getData();
                        imgPath = FileHandler.fromAlbumGetFilePath(activity, originalUri);
                    }
                    break;
                case PHOTO_FILE:
                    if (this.saveFile != null) {
                        // Goes through a file URI and back, so imgPath ends up as the absolute
                        // path of saveFile, which must be set before this result arrives.
                        Uri uri = Uri.fromFile(new File(this.saveFile
                                .getAbsolutePath()));
                        imgPath = uri.getPath();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public File saveTempFile(String tempFileName, Bitmap bitmap) {
        // Also records the storage root in mExternalStorageDirectory; getExternalStorageDirectory
        // returns null until this method has run once.
        mExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        File folder = new File(mExternalStorageDirectory, activity.getPackageName());//APP包名
        if (!folder.exists()) {
            // mkdir creates only this one folder level. An existing file with the same name is
            // reused and truncated by the stream below.
            folder.mkdir();
        }
        File file = new File(folder, tempFileName);
        try {
            file.createNewFile();
        } catch (IOException e) {

        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);

        } catch (FileNotFoundException e) {
            Log.i("TAG", "FileNotFoundException: " + e.toString());

        }
        try {
            // Quality 100 is the highest JPEG quality setting. The same File is returned whether
            // or not the write succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (Exception e) {
            Log.i("TAG", "saveTempFile: " + e.toString());

        }
        // Flushed and closed only if the stream opened; errors at either step are ignored.
        if (os != null) {
            try {
                os.flush();
            } catch (IOException e) {

            }
            try {
                os.close();
            } catch (IOException e) {

            }
        }
        return file;
    }
    public String getExternalStorageDirectory() {
        return mExternalStorageDirectory;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
