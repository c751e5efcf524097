/*
 * Starts the camera or the gallery picker from an Activity and turns the result into a readable
 * local file path. camera() first inserts an empty JPEG entry into the media store and passes its
 * Uri to the camera as the output target, keeping it in imageUri; album() asks for any image type.
 * The host must forward onActivityResult to onResultImage, which resolves the Uri through
 * FileHandler and stores the path in imgPath.
 */
package com.ralvivo.app.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照或从相册选图（不裁剪）。结果回到传入的 Activity（Fragment 由宿主 Activity 转发），
 * 交给 onResultImage 处理，成功后本地文件路径在 imgPath。
 */
public class CramUtils {

    /**
     * 与 ImgHandler 的 1、2、3 不同，同一个页面两者的结果不会混淆
     */
    public static final int CAMERA_REQUEST = 21;
    public static final int ALBUM_REQUEST = 22;

    public String imgPath;
    private Activity activity;
    private Uri imageUri;

    public CramUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 拍照：照片写入先在媒体库中新建的条目
     */
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 没有相机应用时什么也不启动
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The new entry's Uri is kept in the field because the camera result carries no data,
            // so onResultImage reads the photo back from it.
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * 从系统图库选图
     */
    public void album() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImgHandler.ALL_IMAGE_MATCH);
        activity.startActivityForResult(intent, ALBUM_REQUEST);
    }

    /**
     * 只有本类的请求码且 RESULT_OK 时返回 true，并把图片的本地路径写入 imgPath
     */
    public boolean onResultImage(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return false for both request codes before any path is
        // looked up.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == CAMERA_REQUEST) {
            // 指定了 EXTRA_OUTPUT 时相机不返回 data，照片在 imageUri
            imgPath = FileHandler.fromAlbumGetFilePath(activity, imageUri);
            return imgPath != null;
        }
        // An album result without a Uri counts as no image and falls through to false.
        if (requestCode == ALBUM_REQUEST && data != null && data.getData() != null) {
            imgPath = FileHandler.fromAlbumGetFilePath(activity, data.getData());
            return imgPath != null;
        }
        return false;
    }
}
