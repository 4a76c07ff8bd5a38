// Stand-in for the CompressHelper library, written for this app (not the library's code):
// writes a scaled-down (at most 720x960) JPEG copy of the image into the cache dir; the source stays.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private static CompressHelper instance;
    private final Context context;

    private CompressHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) instance = new CompressHelper(context);
        return instance;
    }

    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return file;
        float scale = Math.min(1f, Math.min(720f / options.outWidth, 960f / options.outHeight));
        int w = Math.max(1, Math.round(options.outWidth * scale)), h = Math.max(1, Math.round(options.outHeight * scale));
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= w && options.outHeight / (options.inSampleSize * 2) >= h) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return file;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return file;
        }
        return out;
    }
}
