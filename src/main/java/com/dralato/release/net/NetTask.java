/*
 * Each execute submits one job to a shared pool. The job blocks in HttpEngine, then posts exactly
 * one of onResponse or onFail to the main looper.
 */
package com.dralato.release.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a StringRequest off the main thread and hands its answer to the request's IHttpResponse on
 * the main thread.
 */
public class NetTask {

    /**
     * Shared by every NetTask instance. A cached pool reuses idle threads and starts new ones when
     * all are busy, so parallel requests do not wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void execute(final StringRequest request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = HttpEngine.execute(request);
                } catch (Exception e) {
                    error = e.toString();
                }
                // Copied into final locals so the main-thread Runnable can capture them; a null
                // failure is what marks success.
                final String answer = body;
                final String failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            request.getResponse().onResponse(answer);
                        } else {
                            request.getResponse().onFail(failure);
                        }
                    }
                });
            }
        });
    }
}
