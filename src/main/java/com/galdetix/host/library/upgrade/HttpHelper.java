/*
 * Runs form-encoded POST requests and file downloads on the shared thread pool, and calls back on
 * that worker thread. Both paths open a connection with a 15 s connect timeout and a 30 s read
 * timeout. Any status other than 200 is treated as failure and passed on as the error code, while
 * exceptions map to -1. Bodies are streamed through a 10 KB buffer, and the connection is
 * disconnected once the request ends.
 */
package com.galdetix.host.library.upgrade;

import com.galdetix.host.library.ThreadPool;
import com.galdetix.host.library.common.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 检查更新与下载的网络请求，在子线程中执行并在子线程中回调
 */
public class HttpHelper {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * onFailed receives the non-200 HTTP status, or -1 when an exception occurs, including one
     * thrown from onResponse.
     */
    public interface RequestCallback {
        void onResponse(String response);

        void onFailed(int errorCode);
    }

    /**
     * onStart fires on the worker thread before the connection is opened; failures use the same
     * status-or-minus-one convention.
     */
    public interface DownloadCallback {
        void onStart();

        void onSuccess();

        void onFailed(int errorCode);
    }

    public static void post(final String url, final Map<String, String> params, final Map<String, String> headers,
                            final RequestCallback callback) {
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = open(url);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            // 请求头中不能有换行
                            connection.setRequestProperty(header.getKey(), header.getValue().replace("\n", ""));
                        }
                    }
                    // The body is written and its stream closed before the status is read, because
                    // getResponseCode sends the request and waits for the reply.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(formBody(params).getBytes("UTF-8"));
                    }
                    int code = connection.getResponseCode();
                    // Any code other than 200, even 201 or 204, is reported as failure with that
                    // code.
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(code);
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        copy(in, body);
                        // The whole response is buffered in memory and decoded as UTF-8 before it
                        // is delivered.
                        callback.onResponse(body.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    LogUtils.e("请求失败：" + url + ", " + e);
                    callback.onFailed(-1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public static void download(final String url, final File file, final DownloadCallback callback) {
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                callback.onStart();
                try {
                    connection = open(url);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(code);
                        return;
                    }
                    // The target file is created or truncated. If the copy throws midway, the
                    // partial file stays on disk and onFailed(-1) is reported.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    }
                    callback.onSuccess();
                } catch (Exception e) {
                    LogUtils.e("下载失败：" + url + ", " + e);
                    callback.onFailed(-1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    /**
     * Joins URL-encoded key=value pairs with &, in the map's iteration order: {a: "x y", b: "1"}
     * gives a=x+y&b=1. A null key or value throws, which post reports as -1.
     */
    private static String formBody(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return body.toString();
    }

    /**
     * Copies until end of stream without closing either stream; callers close both through
     * try-with-resources.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[10 * 1024];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
    }
}
