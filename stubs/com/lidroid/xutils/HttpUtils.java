// Stand-in for xUtils 2's HttpUtils: a plain GET client on HttpURLConnection, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private int soTimeout = 15000;

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * The method argument is never read, so every request goes out as a GET, with the parameters
     * appended to the URL after "?", or after "&" when the URL already has a query. Unlike xUtils
     * 2, whose send returns an HttpHandler that can cancel the request, this one returns nothing,
     * so a request cannot be cancelled once it is queued.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        String query = params == null ? "" : params.getQueryString();
        final String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        final int timeout = soTimeout;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body = null;
                HttpException error = null;
                String msg = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(fullUrl).openConnection();
                    c.setConnectTimeout(timeout > 0 ? timeout : 15000);
                    c.setReadTimeout(timeout);
                    c.setUseCaches(false);
                    code = c.getResponseCode();
                    if (code >= 300) {
                        msg = code + " " + c.getResponseMessage();
                        error = new HttpException(msg, null);
                    } else {
                        InputStream in = c.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        in.close();
                        body = new String(out.toByteArray(), "UTF-8");
                    }
                    c.disconnect();
                } catch (Exception e) {
                    msg = e.toString();
                    error = new HttpException(msg, e);
                }
                final int status = code;
                final String result = body;
                final HttpException failure = error;
                final String failureMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (failure != null) {
                            callBack.onFailure(failure, failureMsg);
                        } else {
                            callBack.onSuccess(new ResponseInfo<T>(status, (T) result));
                        }
                    }
                });
            }
        });
    }
}
