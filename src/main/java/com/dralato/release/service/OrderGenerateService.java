/*
 * generate builds the request, fills its form from the purchase and the manifest's app id, and
 * queues it on NetTask. When the release server answers code 0, the JsonCallback calls
 * platform.pay with the server's orderId. Any failure before that point goes straight to
 * listener.onFail. The listener given to generate is also the one handed to pay, so the platform's
 * success or payment failure reaches it as well.
 */
package com.dralato.release.service;

import android.app.Activity;

import com.dralato.release.api.Url;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.net.HttpEngine;
import com.dralato.release.net.JsonCallback;
import com.dralato.release.net.NetTask;
import com.dralato.release.net.StringRequest;
import com.dralato.release.platform.BasePlatform;
import com.dralato.release.util.SDKUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the release server for an order id for one purchase, then has the platform charge it.
 */
public class OrderGenerateService extends StringRequest {

    /**
     * Passed through to BasePlatform.pay, so the platform decides when onSuccess fires and with
     * which id.
     */
    public interface OrderGenerateListener {
        void onSuccess(String orderId);

        void onFail(String msg);
    }

    private final Map<String, String> paramMap = new HashMap<String, String>();

    /**
     * Private, so generate is the only way in and every request is queued as soon as it is built.
     */
    private OrderGenerateService(final BasePlatform platform, final Activity activity, final GameInfo gameInfo,
                                 final GamePayInfo gamePayInfo, final OrderGenerateListener listener) {
        // Read from the manifest meta-data YYSDK_APP_ID; an absent key is sent as an empty value.
        paramMap.put("ygAppId", SDKUtils.getAppId(activity));
        paramMap.put("platformId", platform.getPlatformId());
        paramMap.put("cpOrderId", gamePayInfo.getCpOrderId());
        paramMap.put("money", gamePayInfo.getMoney());
        paramMap.put("productId", gamePayInfo.getProductId());
        paramMap.put("productName", gamePayInfo.getProductName());
        paramMap.put("notifyUrl", gamePayInfo.getNotifyUrl());
        // extInfo goes out as ext and is also passed to pay as its ext argument.
        paramMap.put("ext", gamePayInfo.getExtInfo());
        paramMap.put("sign", gamePayInfo.getSign());
        // The response is set in the constructor, before generate hands the request to NetTask.
        setResponse(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Runs on the main thread. A missing orderId in data gives an empty string, which
                // still goes to pay.
                platform.pay(activity, gamePayInfo, jsonObject.optString("orderId"), gameInfo,
                        gamePayInfo.getExtInfo(), listener);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    public static void generate(BasePlatform platform, Activity activity, GameInfo gameInfo,
                                GamePayInfo gamePayInfo, OrderGenerateListener listener) {
        new NetTask().execute(new OrderGenerateService(platform, activity, gameInfo, gamePayInfo, listener));
    }

    @Override
    public String getUrl() {
        // BASE_URL must already hold the address that YYSDKApplication sets.
        return Url.BASE_URL + "order/generate";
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
