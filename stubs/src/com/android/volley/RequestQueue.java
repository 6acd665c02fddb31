// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the Volley fork's RequestQueue, written from the app's callers. Each request is
 * sent over HttpURLConnection on a worker thread and parsed there; the result or the error is
 * delivered on the main thread.
 */
public class RequestQueue {
    private static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE"};
    private static final int THREAD_POOL_SIZE = 4;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    // Daemon threads, so an idle queue never keeps the process alive.
                    Thread thread = new Thread(runnable, "volley-network");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Work starts at once on one of four daemon threads, with no cache lookup, no retry and no way
     * to cancel. Volley's queue dispatches only after start() and consults its cache for cacheable
     * requests.
     */
    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                performRequest(request);
            }
        });
        return request;
    }

    private <T> void performRequest(final Request<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(METHOD_NAMES[request.getMethod()]);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() != Request.Method.GET) {
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }

            int statusCode = connection.getResponseCode();
            InputStream in = statusCode >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            // Header names are matched without regard to case, as servers differ in it.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            NetworkResponse networkResponse = new NetworkResponse(statusCode, readFully(in), headers);

            // Any status outside 200 to 299 gives a plain VolleyError carrying the response.
            // Volley's network layer throws subclasses instead, such as AuthFailureError for 401
            // and 403.
            if (statusCode < 200 || statusCode > 299) {
                postError(request, new VolleyError(networkResponse));
                return;
            }
            final Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response.mError != null) {
                postError(request, response.mError);
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(response.mResult);
                }
            });
        } catch (AuthFailureError e) {
            postError(request, e);
        } catch (IOException e) {
            // No response at all: the error has no networkResponse.
            postError(request, new VolleyError(e));
        } catch (UncheckedIOException e) {
            postError(request, new VolleyError(e.getCause()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private static byte[] readFully(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }
}
