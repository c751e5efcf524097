/*
 * Turns an image Uri into a filesystem path. getRealFilePath uses the path directly for file and
 * scheme-less Uris, and for content Uris asks the content resolver for the media DATA column.
 * fromAlbumGetFilePath keeps that path when the file can be read; otherwise it copies the stream
 * into a new file in the cache directory.
 */
package com.ralvivo.app.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由 Uri 得到本地文件路径
 */
public final class FileHandler {

    private FileHandler() {
    }

    /**
     * file:// 直接取路径；content:// 查询媒体库的 DATA 列，查不到时为 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 相册返回的 Uri：先按 getRealFilePath 取路径；取不到或文件读不到时，把内容复制到缓存目录并返回该文件路径
     */
    public static String fromAlbumGetFilePath(Activity activity, Uri uri) {
        String path = getRealFilePath(activity, uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // The timestamp in the name keeps copies apart, as in album_<millis>.jpg. The .jpg suffix
        // is fixed whatever the content is.
        File file = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // If the copy fails, the path from the query is returned instead; it may be null or
            // unreadable.
            return path;
        }
        return file.getAbsolutePath();
    }
}
