package com.dralato.release.net;

/**
 * The answer to one StringRequest, delivered on the main thread.
 */
public interface IHttpResponse {
    /**
     * The server answered with a 2xx status; body is the raw text.
     */
    void onResponse(String body);

    /**
     * The request did not get a 2xx answer.
     */
    void onFail(String msg);
}
