package com.turbomanage.httpclient.android;

import android.os.Handler;
import android.os.Looper;

import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.HttpRequestException;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.RequestHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Android flavour of basic-http-client's AsyncHttpClient, which Maven Central does not serve
 * (only http-client-java is published): each request runs on a background thread and its callback
 * is delivered on the main looper.
 */
public class AndroidHttpClient extends AsyncHttpClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final AsyncRequestExecutorFactory EXECUTOR_FACTORY = (client, callback) -> request ->
            EXECUTOR.execute(() -> {
                final Handler mainThread = new Handler(Looper.getMainLooper());
                try {
                    final HttpResponse response = client.tryMany(request);
                    mainThread.post(() -> callback.onComplete(response));
                } catch (final HttpRequestException e) {
                    mainThread.post(() -> callback.onError(e));
                }
            });

    public AndroidHttpClient() {
        super(EXECUTOR_FACTORY);
    }

    public AndroidHttpClient(final String baseUrl, final RequestHandler requestHandler) {
        super(EXECUTOR_FACTORY, baseUrl, requestHandler);
    }
}
