/*
 * Turns an image Uri into a readable file path by trying, in order, the file path itself, a path
 * built from the document id, the MediaStore _data column, and finally a copy into the app cache.
 * Each step is reached only when the ones before it gave no path.
 */
package com.telvaren.reporterstation.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由相机或相册返回的 Uri（file:// 或 content://，含 DocumentsContract）得到图片文件路径
 */
public class GetImagePathUtil {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest, for example primary:DCIM/a.jpg or image:42.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(split[0])) {
                // primary:DCIM/a.jpg becomes <external storage>/DCIM/a.jpg; non-primary volumes
                // fall through to the generic query below.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For image:42 the Images table is queried for _ID = 42.
                String path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                return path != null ? path : copyToCache(context, uri);
            }
        }
        // Plain content URIs, and document URIs not matched above, are asked for their own _data
        // column.
        String path = getDataColumn(context, uri, null, null);
        return path != null ? path : copyToCache(context, uri);
    }

    /**
     * Returns the _data value of the first row, or null when the query gives no cursor, no rows,
     * has no such column, or throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** 没有文件路径的 content:// 图片，复制到缓存目录 */
    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "IMG" + System.currentTimeMillis() + ".jpeg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns 0 or -1; try-with-resources closes both
            // streams even on failure.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
