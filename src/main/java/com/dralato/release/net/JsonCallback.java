/*
 * Subclasses implement onSuccess and onFail; NetTask calls onResponse only with the body of a 2xx
 * answer.
 */
package com.dralato.release.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the release server's envelope {"code":0,"msg":"...","data":{...}}: code 0 gives
 * onSuccess(data); another code, an unreadable answer or a network error gives onFail(msg).
 */
public abstract class JsonCallback implements IHttpResponse {

    @Override
    public void onResponse(String body) {
        JSONObject data;
        try {
            JSONObject json = new JSONObject(body);
            // A missing code reads as -1 and so counts as a failure; a missing msg gives an empty
            // message.
            if (json.optInt("code", -1) != 0) {
                onFail(json.optString("msg"));
                return;
            }
            data = json.optJSONObject("data");
        } catch (JSONException e) {
            onFail(e.getMessage());
            return;
        }
        // Code 0 with no data object still succeeds, with an empty object. onSuccess runs outside
        // the try, so a runtime exception it throws reaches the caller instead of becoming onFail.
        onSuccess(data == null ? new JSONObject() : data);
    }

    public abstract void onSuccess(JSONObject jsonObject);
}
