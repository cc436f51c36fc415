/*
 * Subclasses supply the address, method and form fields. The response is attached with setResponse
 * before NetTask runs the request.
 */
package com.dralato.release.net;

import java.util.Map;

/**
 * A request to the release server: where, how, which form fields, and who gets the answer.
 */
public abstract class StringRequest {

    /**
     * NetTask reads this back on the main thread once the answer arrives.
     */
    private IHttpResponse response;

    public abstract String getUrl();

    public abstract HttpEngine.Method getMethod();

    public abstract Map<String, String> getParams();

    public void setResponse(IHttpResponse response) {
        this.response = response;
    }

    public IHttpResponse getResponse() {
        return response;
    }
}
