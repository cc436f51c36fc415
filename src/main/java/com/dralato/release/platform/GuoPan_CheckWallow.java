/*
 * Sends a POST to the guopan wallow endpoint. The static check method builds a request whose map
 * holds the app id from the platform's activity, the platform id and the caller's params. It then
 * hands the request to a new NetTask to execute. The overrides supply the URL, the method and that
 * same map.
 */
package com.dralato.release.platform;

import com.dralato.release.api.Url;
import com.dralato.release.net.HttpEngine;
import com.dralato.release.net.IHttpResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.net.StringRequest;
import com.dralato.release.util.SDKUtils;

import java.util.HashMap;
import java.util.Map;

public class GuoPan_CheckWallow extends StringRequest {
	private Map<String, String>paramMap = new HashMap<String, String>();
	
	private GuoPan_CheckWallow(BasePlatform platform, HashMap<String, String>params, IHttpResponse response){
		paramMap.put("ygAppId", SDKUtils.getAppId(platform.getActivity()));
		paramMap.put("platformId", platform.getPlatformId());
		// Caller params merge last, so a duplicate key from the caller overrides the app id or
		// platform id set above.
		paramMap.putAll(params);
		setResponse(response);
	}
	
	public static void check( BasePlatform platform, HashMap<String, String>params, IHttpResponse response){		
		new NetTask().execute(
				new GuoPan_CheckWallow(platform, params, response));
	}

	@Override
	public String getUrl() {
		return Url.BASE_URL+"platform/guopan/wallow";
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
