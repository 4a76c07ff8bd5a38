// Stand-in for the ezy.boost.update library, written for this app (not the library's code):
// check() fetches the URL and parses it off the main thread; with an update it shows an AlertDialog
// (立即更新 / 以后再说); 立即更新 downloads info.url with a progress notification and opens the installer.
package ezy.boost.update;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String url;
        private int notifyId;
        private boolean manual;
        private IUpdateParser parser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        public Builder setManual(boolean manual) {
            this.manual = manual;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public void check() {
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        copy(in, body, 0, null);
                    }
                    UpdateInfo info = parser.parse(body.toString("UTF-8"));
                    main.post(() -> {
                        if (info.hasUpdate) prompt(info);
                        else if (manual) Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                    });
                } catch (Exception e) {
                    Log.e("UpdateManager", "check failed", e);
                    if (manual) main.post(() -> Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show());
                }
            }).start();
        }

        private void prompt(UpdateInfo info) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + info.versionName)
                    .setMessage("新版本大小：" + Formatter.formatShortFileSize(context, info.size) + "\n\n" + info.updateContent)
                    .setCancelable(!info.isForce)
                    .setPositiveButton("立即更新", (d, w) -> new Thread(() -> download(info)).start());
            if (!info.isForce) builder.setNegativeButton("以后再说", null);
            builder.show();
        }

        private void download(UpdateInfo info) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "update")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在下载 " + info.versionName)
                    .setOngoing(true);
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File apk = new File(dir != null ? dir : context.getCacheDir(), "update_" + info.versionCode + ".apk");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
                long total = connection.getContentLength() > 0 ? connection.getContentLength() : info.size;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    copy(in, out, total, percent -> nm.notify(notifyId, notification.setProgress(100, percent, false).build()));
                }
                nm.cancel(notifyId);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                main.post(() -> context.startActivity(install));
            } catch (Exception e) {
                Log.e("UpdateManager", "download failed", e);
                nm.cancel(notifyId);
                main.post(() -> Toast.makeText(context, "下载新版本失败", Toast.LENGTH_SHORT).show());
            }
        }

        private interface Progress {
            void on(int percent);
        }

        private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
            byte[] buffer = new byte[8192];
            long done = 0;
            int last = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != null && percent != last) progress.on(last = percent);
            }
        }
    }
}
