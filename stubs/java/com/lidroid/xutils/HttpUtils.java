/*
 * Each download runs on a fixed thread pool that is built once, with its own OkHttp client made
 * from the timeouts set so far. Every event goes to the callback through a main-thread Handler and
 * is dropped once the returned handler is cancelled.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves and which needs
 * Apache HttpClient: downloads go to OkHttp on a small thread pool, and the callback hears start,
 * progress, success and failure on the main thread, as in xUtils.
 */
public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private int poolSize = 3;
    private int timeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private ExecutorService executor;

    public HttpUtils configRequestThreadPoolSize(int size) {
        poolSize = Math.max(1, size);
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }

    /**
     * Downloads url into target. autoResume asks for the rest of an existing file (a server that sends
     * the whole file again overwrites it); autoRename moves the file to the name the server gives in
     * Content-Disposition.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        // The pool size is read only here, when the first download creates the executor, so a
        // later configRequestThreadPoolSize call changes nothing for this instance.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(poolSize);
        }
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .build();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                File file = new File(target);
                long existing = autoResume && file.exists() ? file.length() : 0;
                Request.Builder request = new Request.Builder().url(url);
                if (existing > 0) {
                    request.header("Range", "bytes=" + existing + "-");
                }
                Call call = client.newCall(request.build());
                handler.setCall(call);
                try (Response response = call.execute()) {
                    if (response.code() == 416) {
                        fail(handler, callBack, new HttpException(416, response.message()),
                                "maybe the file has downloaded completely");
                        return;
                    }
                    if (!response.isSuccessful()) {
                        fail(handler, callBack, new HttpException(response.code(), response.message()),
                                response.message());
                        return;
                    }
                    boolean append = existing > 0 && response.code() == 206;
                    long current = append ? existing : 0;
                    long length = response.body().contentLength();
                    final long total = length < 0 ? -1 : current + length;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        // onLoading is posted after every buffer of up to 8 KB, with no spacing
                        // between calls, while xUtils limits how often its callback hears
                        // progress.
                        progress(handler, callBack, total, current);
                        for (int n; (n = in.read(buffer)) > 0 && !handler.isCancelled(); ) {
                            out.write(buffer, 0, n);
                            current += n;
                            progress(handler, callBack, total, current);
                        }
                    }
                    if (handler.isCancelled()) {
                        return;
                    }
                    File result = file;
                    String disposition = response.header("Content-Disposition");
                    if (autoRename && disposition != null) {
                        Matcher matcher = FILE_NAME.matcher(disposition);
                        if (matcher.find()) {
                            File renamed = new File(file.getParentFile(), matcher.group(1));
                            if (file.renameTo(renamed)) {
                                result = renamed;
                            }
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<>(response.code(), result);
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    fail(handler, callBack, new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    private static void progress(HttpHandler<File> handler, final RequestCallBack<File> callBack,
                                 final long total, final long current) {
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static void fail(HttpHandler<File> handler, final RequestCallBack<File> callBack,
                             final HttpException error, final String msg) {
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    // 取消之后回调不再收到任何消息
    private static void deliver(final HttpHandler<File> handler, final Runnable call) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    call.run();
                }
            }
        });
    }
}
