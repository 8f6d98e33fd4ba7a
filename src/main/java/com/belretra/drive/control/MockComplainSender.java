package com.belretra.drive.control;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

public class MockComplainSender {

	/**
	 * Sends one request with mock=true, reusing the uploader tag and session cookies. The response
	 * is not checked.
	 */
	public static void sendMockComplain(){
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("mock", String.valueOf(Boolean.TRUE));

		HttpRequest httpRequest = new HttpRequest("car_data_uploader", WybHttpConstants.host + "/discuss/complain.do", reqParams, WybHttpConstants.getCookies());
		WYBHttpClient.hcPost(httpRequest);
	}
	
}
