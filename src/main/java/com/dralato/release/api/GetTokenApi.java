/*
 * Fill the fields with the setters; BasePlatform.getToken then attaches a TokenListener and runs
 * the request through NetTask as a form POST.
 */
package com.dralato.release.api;

import com.dralato.release.net.HttpEngine;
import com.dralato.release.net.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Trades a checked channel account for the release server's session id and pid.
 */
public class GetTokenApi extends StringRequest {

    /**
     * One entry per field: setting a field again replaces its value, and a field never set is not
     * sent at all.
     */
    private final Map<String, String> paramMap = new HashMap<String, String>();

    public void setUid(String uid) {
        paramMap.put("uid", uid);
    }

    public void setIsAuthenticated(boolean isAuthenticated) {
        // Sent as the text true or false.
        paramMap.put("isAuthenticated", String.valueOf(isAuthenticated));
    }

    public void setBirthday(String birthday) {
        paramMap.put("birthday", birthday);
    }

    @Override
    public String getUrl() {
        // Read when the request runs, so BASE_URL must be set by then; a BASE_URL ending in "/"
        // gives .../user/token.
        return Url.BASE_URL + "user/token";
    }

    @Override
    public HttpEngine.Method getMethod() {
        return HttpEngine.Method.POST;
    }

    @Override
    public Map<String, String> getParams() {
        return paramMap;
    }
}
