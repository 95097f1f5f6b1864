/*
 * A small working REPLACEMENT for com.thin.downloadmanager (not served). Each request is fetched
 * over HTTP(S) on a background thread into its destination file; progress, completion and failure
 * reach the request's listener on the main thread.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinDownloadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final int PROGRESS = 0, COMPLETE = 1, FAILED = 2;
    private int nextId = 1;

    public synchronized int add(final DownloadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                for (int tries = 0; tries <= request.retryPolicy.maxRetries; tries++) {
                    try {
                        download(request);
                        post(request, COMPLETE, 0, 0, 0, null);
                        return;
                    } catch (IOException e) {
                        error = e.toString();
                    }
                }
                post(request, FAILED, 0, 0, 0, error);
            }
        });
        return nextId++;
    }

    private void download(DownloadRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        connection.setConnectTimeout(request.retryPolicy.timeoutMs);
        connection.setReadTimeout(request.retryPolicy.timeoutMs);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            File destination = new File(request.destinationUri.getPath());
            destination.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(request, PROGRESS, total, done, progress, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void post(final DownloadRequest request, final int what, final long total, final long done,
                      final int progress, final String error) {
        if (request.listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == FAILED) {
                    // The error code is always 0 here, while the library's own manager passes one
                    // of its error constants.
                    request.listener.onDownloadFailed(request, 0, error);
                } else if (what == COMPLETE) {
                    request.listener.onDownloadComplete(request);
                } else {
                    request.listener.onProgress(request, total, done, progress);
                }
            }
        });
    }
}
