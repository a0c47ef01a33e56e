/*
 * Lazy singleton around one shared OkHttpClient. downloadAsyn enqueues a GET and reports through
 * ResultCallback with the final file or the exception. OkHttp runs enqueue callbacks on its
 * background threads, so UI work in either callback needs a hop to the main thread.
 */
package com.jalrenix.bibicar.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files in the background. A download is written beside its target and renamed into
 * place when complete, so the target file only ever exists whole.
 */
public class OkHttpClientManager {

    public interface ResultCallback {
        void onResponse(File file);

        void onError(Exception e);
    }

    private static OkHttpClientManager sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * synchronized so two threads asking at once cannot each create an instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClientManager();
        }
        return sInstance;
    }

    public void downloadAsyn(String url, final File destFile, final ResultCallback callback) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = null;
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 404", which the catch
                    // below sends to onError.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    destFile.getParentFile().mkdirs();
                    // createTempFile adds a random number between the prefix and suffix, e.g.
                    // a.apk1234567.part. It sits in the target's folder, which keeps the later
                    // rename within one directory.
                    tmp = File.createTempFile(destFile.getName(), ".part", destFile.getParentFile());
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at end of stream.
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    }
                    // A false return is turned into an exception, so the partial file is deleted
                    // and onError fires.
                    if (!tmp.renameTo(destFile)) throw new IOException("rename failed: " + destFile);
                    if (callback != null) callback.onResponse(destFile);
                } catch (IOException e) {
                    // tmp is null when the failure came before the temp file existed.
                    if (tmp != null) tmp.delete();
                    if (callback != null) callback.onError(e);
                } finally {
                    // Runs on success and failure alike and releases the connection; the body
                    // stream may already be closed by the try above.
                    response.close();
                }
            }
        });
    }
}
